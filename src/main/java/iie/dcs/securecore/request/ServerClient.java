/*
 * Client that keeps a list of server addresses and a serial number, persisted to a two-line data
 * file, and sends JSON requests to the servers in turn. Each request method first calls
 * ensureLoaded, which reads the file once, then serializes a request with Gson, hands it to
 * sendToServers, and parses responseBody into a response whose code goes through ServerCodeMapper.
 * sendToServers writes the JSON over TLS; sendEncryptedRequest instead prepends an ECC-encrypted
 * random session key, sends over a plain socket and decrypts the reply with that key. A server
 * that answers moves to the front of the list, and every call shares the singleton's reply fields.
 */
package iie.dcs.securecore.request;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.squareup.okhttp.internal.tls.OkHostnameVerifier;

import iie.dcs.securecore.CoreLib;
import iie.dcs.securecore.request.requests.ChangePinRequest;
import iie.dcs.securecore.request.requests.DataRequest;
import iie.dcs.securecore.request.requests.DevAuthRequest;
import iie.dcs.securecore.request.requests.GenerateKeyRequest;
import iie.dcs.securecore.request.requests.RecoverRequest;
import iie.dcs.securecore.request.requests.SignRequest;
import iie.dcs.securecore.request.responses.ChangePinResponse;
import iie.dcs.securecore.request.responses.DataResponse;
import iie.dcs.securecore.request.responses.DataResponse2;
import iie.dcs.securecore.request.responses.DevAuthResponse;
import iie.dcs.securecore.request.responses.RecoverResponse;
import iie.dcs.securecore.request.responses.SignResponse;
import iie.dcs.securecore.blob.ECCCipherBlob;
import iie.dcs.securecore.blob.ECCPublicKeyBlob;
import iie.dcs.securecore.data.ResultCode;
import iie.dcs.utils.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public final class ServerClient {
    private static final String TAG = "SC-SVR";
    private static final int PROTOCOL_VERSION = 1;
    private static ServerClient INSTANCE = null;
    /**
     * Reported by every request method when ensureLoaded fails, whether no data file path is set
     * or the file could not be loaded.
     */
    public static final long NOT_LOGGED_IN_CODE = ResultCode.SAR_SERVERNOLOGINAUTH.value();
    /**
     * Timeouts in milliseconds, static and so shared by every instance; connectTimeout bounds
     * socket connects and readTimeout each blocking read.
     */
    private static int connectTimeout = 3000;
    private static int readTimeout = 5000;
    /**
     * Full path of data.txt once setDataDirectory succeeds; while empty, ensureLoaded cannot load
     * and returns 2.
     */
    public String filePath = "";
    /**
     * Taken from a successful login reply or from the data file, and sent in every later request.
     */
    public String serialNumber = "";
    /**
     * Set after a successful login or once the data file has been read; ensureLoaded then skips
     * the file.
     */
    public boolean loggedIn = false;
    /**
     * Order is preference: each send tries addresses front to back and moves the first one that
     * answers to index 0.
     */
    public List<InetSocketAddress> serverAddresses = new ArrayList<>();
    private SSLSocketFactory sslSocketFactory = null;
    /**
     * Used only to check that a decrypted reply is JSON; the parse tree is discarded.
     */
    private JsonParser jsonParser = new JsonParser();
    public Gson gson = new Gson();
    /**
     * Holds the last reply text and is cleared before each attempt; request methods parse it right
     * after sendToServers, because the next send overwrites it.
     */
    public String responseBody = "";
    /**
     * Raw reply bytes filled by sendPlain and decrypted in place by decryptResponse.
     */
    private byte[] responseBuffer = null;
    private boolean useSsl = true;
    /**
     * Source of the 16-byte session keys.
     */
    private Random random = new SecureRandom();
    /**
     * Server public key, parsed once in the constructor and used by every ExtECCEncrypt call.
     */
    private ECCPublicKeyBlob publicKey = new ECCPublicKeyBlob();
    /**
     * Reused output of ExtECCEncrypt; its bytes are copied into the frame before the next
     * encryption overwrites it.
     */
    private ECCCipherBlob cipherBlob = new ECCCipherBlob();

    /**
     * Private, so getInstance is the only way to build the client.
     */
    private ServerClient() {
        this.serialNumber = "";
        this.loggedIn = false;
        try {
            // Null key and trust managers make the context fall back to the platform defaults; the
            // resulting socket factory is what sendOverSsl uses.
            SSLContext context = SSLContext.getInstance("SSL");
            context.init(null, null, new SecureRandom());
            this.sslSocketFactory = context.getSocketFactory();
        } catch (Exception e) {

        }

        // Loads the fixed server public key from a hex constant.
        this.publicKey.readFromByteArray(StringUtils.hexStringToBytes("09f9df311e5421a150dd7d161e4bc5c672179fad1833fc076bb08ff356f35020ccea490ce26775a52dc6ea718cc1aa600aed05fbf35e084a6632f6072da9ad13"));
    }

    /**
     * Sends the credentials as JSON and, when the mapped server code is 0, stores the returned
     * serial number, persists it with the address list and marks the client logged in. A transport
     * failure returns a blank response that carries only the transport code.
     */
    @NonNull
    private DevAuthResponse login(@NonNull String userName, @NonNull String password, @NonNull String keyPassword) {
        DevAuthRequest request = new DevAuthRequest(userName, password, keyPassword);
        String requestBodyString = this.gson.toJson(request, DevAuthRequest.class);
        DevAuthResponse response = new DevAuthResponse();

        long result = sendToServers(requestBodyString);
        if (result != ResultCode.SAR_OK.value()) {
            response.code = result;
        } else {
            response = this.gson.fromJson(this.responseBody, DevAuthResponse.class);
            response.code = ServerCodeMapper.mapServerCode(response.code);

            if (response.code == 0) {
                // serialNumber is set before saveServerConfig so the file records the new serial.
                this.serialNumber = response.serialNumber;
                saveServerConfig();
                this.loggedIn = true;
            }
        }

        return response;
    }

    /**
     * Lazily creates the single shared instance; synchronized so that concurrent first calls build
     * only one.
     */
    @NonNull
    public static synchronized ServerClient getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ServerClient();
        }

        return INSTANCE;
    }

    private static void setConnectTimeout(int timeout) {
        connectTimeout = timeout;
    }

    /**
     * Replaces the whole list with one address and writes it to the data file together with the
     * current serial.
     */
    @Deprecated
    private void setServerAddress(@NonNull String host, int port) {
        this.serverAddresses.clear();
        this.serverAddresses.add(new InetSocketAddress(host, port));
        saveServerConfig();
    }

    /**
     * Adopts the caller's list itself rather than a copy, so later reordering by the send methods
     * changes that list; null leaves the current list in place.
     */
    private void setServerAddresses(@NonNull List<InetSocketAddress> addresses) {
        if (addresses != null) {
            this.serverAddresses = addresses;
        }
    }

    /**
     * Decrypts the buffer in place with the session key. The reply is accepted only if the
     * plaintext parses as JSON. responseBody is set only on success.
     */
    private boolean decryptResponse(@NonNull byte[] buffer, @NonNull byte[] sessionKey) {
        boolean ok = false;
        // Any status other than SAR_OK rejects the reply before parsing.
        if (buffer != null && ResultCode.SAR_OK.value() == CoreLib.getInstance().SM3KDFDecrypt(buffer, sessionKey, 1)) {
            // Decoded with the platform default charset.
            String text = new String(buffer);
            try {
                jsonParser.parse(text);
                responseBody = text;
                ok = true;
            } catch (Exception e) { }
        }
        return ok;
    }

    /**
     * Builds an encrypted request frame, or returns null when there is no key array, when the
     * frame would not fit a 16-bit length, or when encryption fails. The passed array is
     * overwritten with a fresh random session key, which the caller must keep in order to decrypt
     * the reply.
     */
    private byte[] encryptRequest(@NonNull String jsonRequest, @NonNull byte[] sessionKey) {
        if (sessionKey == null) {
            return null;
        } else {
            byte[] plain = jsonRequest.getBytes(Charset.forName("UTF-8"));
            // Frame size is the body plus a fixed 120 bytes; e.g. a 100-byte body gives 220, and
            // 220 - 2 = 218 goes into the prefix as 0x00 0xDA.
            int length = plain.length + 120;
            // Larger frames are refused because the remaining length must fit in two bytes.
            if (length > 65535) {
                return null;
            } else {
                // Plain payload: 4-byte timestamp, 16-byte session key, request body
                byte[] wrapped = new byte[plain.length + 20];
                byte[] timeBytes = new byte[4];
                long timestamp = new Date().getTime();
                // Only the low 32 bits of the millisecond clock are kept, in big-endian order.
                timeBytes[0] = (byte) (timestamp >> 24);
                timeBytes[1] = (byte) (timestamp >> 16);
                timeBytes[2] = (byte) (timestamp >> 8);
                timeBytes[3] = (byte) (timestamp >> 0);
                // The caller's key array is filled here, and the same bytes go into the payload at
                // offset 4.
                random.nextBytes(sessionKey);
                System.arraycopy(timeBytes, 0, wrapped, 0, 4);
                System.arraycopy(sessionKey, 0, wrapped, 4, 16);
                System.arraycopy(plain, 0, wrapped, 20, plain.length);

                if (ResultCode.SAR_OK.value() != CoreLib.getInstance().ExtECCEncrypt(this.publicKey, wrapped, this.cipherBlob)) {
                    return null;
                } else {
                    // Frame: 2-byte remaining length, one zero byte, ECC cipher blob
                    byte[] buffer = this.cipherBlob.toByteArray();
                    // Sized to the full frame, so the 2-byte prefix counts every byte after
                    // itself.
                    byte[] result = new byte[length];
                    int remaining = length - 2;
                    result[0] = (byte) (remaining >> 8);
                    result[1] = (byte) remaining;
                    result[2] = 0;
                    System.arraycopy(buffer, 0, result, 3, buffer.length);
                    return result;
                }
            }
        }
    }

    /**
     * Sends a ready frame over a plain TCP socket and reads into responseBuffer a reply framed by
     * a 2-byte big-endian length. Status is advanced before each stage, so an exception returns
     * the code of the stage that failed: create or connect, send, receive, then parse.
     */
    private long sendPlain(@NonNull SocketAddress address, @NonNull byte[] payload) {
        long status = ResultCode.SAR_SERVERCREATESOCKETERR.value();
        responseBody = "";
        Socket socket = null;
        OutputStream output = null;
        InputStream input = null;

        // Early returns keep their status even if releasing the socket fails
        try {
            socket = new Socket();
            socket.connect(address, connectTimeout);
            socket.setSoTimeout(readTimeout);
            status = ResultCode.SAR_SERVERSENDERR.value();
            output = socket.getOutputStream();
            output.write(payload);
            output.flush();
            status = ResultCode.SAR_SERVERRECVERR.value();
            input = socket.getInputStream();
            byte[] lengthPrefix = new byte[2];
            // A single read must return both prefix bytes; a short read counts as a receive error.
            if (2 != input.read(lengthPrefix)) {
                return status;
            } else {
                status = ResultCode.SAR_SERVERPARSERESPONSEERR.value();

                // E.g. prefix bytes 0x01 0x2C give 1 * 256 + 44 = 300 body bytes.
                int length = (lengthPrefix[0] & 0xff) * 256 + (lengthPrefix[1] & 0xff);
                // An empty reply counts as a parse error.
                if (length == 0) {
                    return status;
                } else {
                    this.responseBuffer = new byte[length];
                    // The body is read until complete or end of stream. Fewer bytes than announced
                    // counts as a parse error.
                    int read = 0;
                    // Loops because one read may return only part of the body; it stops early at
                    // end of stream.
                    for (int n; read < length && (n = input.read(this.responseBuffer, read, length - read)) > 0; read += n) {
                    }
                    if (length != read) {
                        return status;
                    } else {
                        status = ResultCode.SAR_OK.value();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (output != null) {
                    output.close();
                }

                if (input != null) {
                    input.close();
                }

                if (socket != null) {
                    socket.close();
                }
            } catch (Exception e) {
                // Also reached on the fall-through path, so a failed close after a full read turns
                // SAR_OK into this code.
                status = ResultCode.SAR_SERVERRELEASESOCKETERR.value();
            }

        }
        return status;
    }

     /**
      * Asks the server to generate a key for the current serial number. Any ensureLoaded failure
      * becomes NOT_LOGGED_IN_CODE, a transport failure keeps its own code, and otherwise the
      * parsed reply's code is mapped through ServerCodeMapper; changePin, recover, sign and
      * requestData follow the same flow.
      */
     @NonNull
     private DataResponse2 generateKey(@NonNull final String name, @NonNull final String password) {
         DataResponse2 response = new DataResponse2();
         long result = ensureLoaded();
         if (result != 0) {
             response.code = NOT_LOGGED_IN_CODE;
         } else {
             GenerateKeyRequest request = new GenerateKeyRequest(this.serialNumber, name, password);
             String requestBodyString = this.gson.toJson(request, GenerateKeyRequest.class);
             result = sendToServers(requestBodyString);
             if (result != ResultCode.SAR_OK.value()) {
                 response.code = result;
             } else {
                 // fromJson replaces the blank response, so fields absent from the reply keep the
                 // defaults of a freshly built DataResponse2.
                 response = this.gson.fromJson(this.responseBody, DataResponse2.class);
                 response.code = ServerCodeMapper.mapServerCode(response.code);
             }
         }

         return response;
     }

    /**
     * Opens a connected socket to the host and port, through the TLS factory when useSsl is set
     * and over plain TCP otherwise.
     */
    private Socket createSocket(@NonNull String name, int port) throws IOException {
         return useSsl ? sslSocketFactory.createSocket(name, port) : new Socket(name, port);
    }

    private static void setReadTimeout(int timeout) {
         readTimeout = timeout;
    }

    /**
     * Points the client at data.txt inside an existing directory and adds a separator when the
     * path lacks one; e.g. /sdcard/app becomes /sdcard/app/data.txt. A missing directory returns
     * false and leaves filePath unchanged.
     */
    private boolean setDataDirectory(@NonNull String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            return false;
        } else {
            char end = path.charAt(path.length() - 1);
            this.filePath = path;
            if (end != '/' && end != '\\') {
                this.filePath += "/";
            }

            this.filePath += "data.txt";
            return true;
        }
    }

     /**
      * Sends the new and old PIN hex strings with the serial number, following the generateKey
      * flow.
      */
     @NonNull
     private ChangePinResponse changePin(@NonNull String newPinHex, @NonNull String oldPinHex) {
        ChangePinResponse response = new ChangePinResponse();
        long result = ensureLoaded();
        if (result != 0) {
            response.code = NOT_LOGGED_IN_CODE;
        } else {
            ChangePinRequest request = new ChangePinRequest(serialNumber, newPinHex, oldPinHex);
            String requestBodyString = this.gson.toJson(request, ChangePinRequest.class);
            result = sendToServers(requestBodyString);
            if (result != ResultCode.SAR_OK.value()) {
                response.code = result;
            } else {
                response = this.gson.fromJson(this.responseBody, ChangePinResponse.class);
                response.code = ServerCodeMapper.mapServerCode(response.code);
            }
        }

        return response;
    }

    /**
     * Sends a new PIN hex string with the serial number, following the generateKey flow.
     */
    @NonNull
    private RecoverResponse recover(@NonNull String newPinHex) {
        RecoverResponse response = new RecoverResponse();
        long result = ensureLoaded();
        if (result != 0) {
            response.code = NOT_LOGGED_IN_CODE;
        } else {
            RecoverRequest request = new RecoverRequest(this.serialNumber, newPinHex);
            String requestBodyString = this.gson.toJson(request, RecoverRequest.class);
            result = sendToServers(requestBodyString);
            if (result != ResultCode.SAR_OK.value()) {
                response.code = result;
            } else {
                response = this.gson.fromJson(this.responseBody, RecoverResponse.class);
                response.code = ServerCodeMapper.mapServerCode(response.code);
            }
        }

        return response;
    }

    /**
     * Reads the file written by saveServerConfig. Returns 2 when the file does not exist, 3 when
     * it cannot be read or either line lacks its prefix, and 0 otherwise, because count never
     * changes.
     */
    private int loadServerConfig() {
        int count = 0;
        File file = new File(this.filePath);
        if (!file.exists()) {
            return 2;
        } else {
            String serial;
            String servers;
            InputStreamReader reader = null;
            try {
                reader = new InputStreamReader(new FileInputStream(file));
                BufferedReader buffer = new BufferedReader(reader);
                serial = buffer.readLine();
                servers = buffer.readLine();
            } catch (Exception e) {
                return 3;
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) { }
                }
            }

            // Both lines must be present; a file holding only the serial line fails here.
            if (serial == null || servers == null) {
                return 3;
            }

            int serialIndex = serial.indexOf("sn:");
            if (serialIndex == -1) {
                return 3;
            }

            int serversIndex = servers.indexOf("sv:");
            if (serversIndex == -1) {
                return 3;
            }

            // The old list is cleared before parsing, so a server line with no usable entry leaves
            // the list empty while still returning 0.
            this.serverAddresses.clear();
            serversIndex += 3;
            String serverList = servers.substring(serversIndex);
            // E.g. "sv:a@1,b@2," yields "a@1" and "b@2"; split drops the trailing empty entry that
            // saveServerConfig leaves.
            String[] serverArray = serverList.split(",");
            for (int i = 0; i < serverArray.length; i++) {
                String[] segments = serverArray[i].split("@");
                // Entries without exactly one '@', or with a non-numeric port, are skipped.
                if (2 == segments.length) {
                    try {
                        int port = Integer.parseInt(segments[1]);
                        this.serverAddresses.add(new InetSocketAddress(segments[0], port));
                    } catch (NumberFormatException e) { }
                }
            }

            // The serial is everything after the first "sn:" on the first line.
            this.serialNumber = serial.substring(serialIndex + 3);
            return count;
        }
    }

    /**
     * Builds the same frame as encryptRequest with a local session key, then tries each server in
     * order over plain TCP with sendPlain. A server counts as answering only if the transport
     * succeeds and its reply decrypts to JSON under that key; otherwise the next server is tried.
     */
    private long sendEncryptedRequest(@NonNull String jsonRequest) {
        byte[] sessionKey = new byte[16];
        this.random.nextBytes(sessionKey);
        byte[] plain = jsonRequest.getBytes(Charset.forName("UTF-8"));
        int length = plain.length + 120;

        byte[] wrapped = null;
        // A frame over 65535 bytes leaves wrapped null, which becomes SAR_SERVERMAKEREQUESTERR
        // below.
        if (length > 65535) {
            Integer.valueOf(length);
        } else {
            wrapped = new byte[plain.length + 20];
            byte[] timeBytes = new byte[4];
            long timestamp = new Date().getTime();
            timeBytes[0] = (byte) (timestamp >> 24);
            timeBytes[1] = (byte) (timestamp >> 16);
            timeBytes[2] = (byte) (timestamp >> 8);
            timeBytes[3] = (byte) (timestamp >> 0);
            this.random.nextBytes(sessionKey);
            System.arraycopy(timeBytes, 0, wrapped, 0, 4);
            System.arraycopy(sessionKey, 0, wrapped, 4, 16);
            System.arraycopy(plain, 0, wrapped, 20, plain.length);

            // An encryption failure also leaves wrapped null.
            if (ResultCode.SAR_OK.value() != CoreLib.getInstance().ExtECCEncrypt(this.publicKey, wrapped, this.cipherBlob)) {
                wrapped = null;
            } else {
                byte[] buffer = this.cipherBlob.toByteArray();
                wrapped = new byte[length];
                int remaining = length - 2;
                wrapped[0] = (byte) (remaining >> 8);
                wrapped[1] = (byte) remaining;
                wrapped[2] = 0;
                System.arraycopy(buffer, 0, wrapped, 3, buffer.length);
            }
        }

        long result;
        if (wrapped == null) {
            result = ResultCode.SAR_SERVERMAKEREQUESTERR.value();
        } else {
            int size = this.serverAddresses.size();
            if (size != 0) {
                for (int i = 0; i < size; i++) {
                    InetSocketAddress address = serverAddresses.get(i);
                    address.getHostName().trim();
                    this.responseBody = "";
                    result = sendPlain(address, wrapped);
                    // Decryption reads responseBuffer from this attempt, so it has to run before
                    // the next sendPlain replaces the buffer.
                    if (result == ResultCode.SAR_OK.value() && decryptResponse(responseBuffer, sessionKey)) {
                        // Move the answering server to the front of the list
                        if (i > 0) {
                            serverAddresses.remove(i);
                            serverAddresses.add(0, address);
                        }

                        return result;
                    }
                }

                // Reached when every server failed either the transport or the decryption.
                result = ResultCode.SAR_SERVERNOTAVAILABLE.value();
            } else {
                result = ResultCode.SAR_SERVERLISTEMPTY.value();
            }
        }

        return result;
    }

    /**
     * Sends the random hex and private key hex strings with the serial number, following the
     * generateKey flow.
     */
    @NonNull
     private SignResponse sign(@NonNull String randomHex, @NonNull String privateKeyHex) {
        SignResponse response = new SignResponse();
        long result = ensureLoaded();
        if (result != 0) {
            response.code = NOT_LOGGED_IN_CODE;
        } else {
            SignRequest request = new SignRequest(this.serialNumber, randomHex, privateKeyHex);
            String requestBodyString = this.gson.toJson(request, SignRequest.class);
            result = sendToServers(requestBodyString);
            if (result != ResultCode.SAR_OK.value()) {
                response.code = result;
            } else {
                response = this.gson.fromJson(this.responseBody, SignResponse.class);
                response.code = ServerCodeMapper.mapServerCode(response.code);
            }
        }
        return response;
    }

     @NonNull
     private List<InetSocketAddress> getServerAddresses() {
         return this.serverAddresses;
     }

     private static int getConnectTimeout() {
         return connectTimeout;
     }

     private static int getReadTimeout() {
         return readTimeout;
     }

    /**
     * Sends the JSON bytes, encoded with the platform default charset, over TLS to each server in
     * list order and stops at the first SAR_OK, leaving the reply in responseBody. Returns
     * SAR_SERVERLISTEMPTY for an empty list and SAR_SERVERNOTAVAILABLE when every server fails.
     */
    public final long sendToServers(@NonNull String requestBodyString) {
        int size = this.serverAddresses.size();
        long result;
        if (size == 0) {
            result = ResultCode.SAR_SERVERLISTEMPTY.value();
        } else {
            byte[] converted = requestBodyString.getBytes();
            for (int i = 0; i < size; i++) {
                InetSocketAddress address = this.serverAddresses.get(i);
                address.getHostName().trim();
                this.responseBody = "";
                result = sendOverSsl(address, converted);
                if (result == ResultCode.SAR_OK.value()) {
                    // Move the answering server to the front of the list
                    if (i > 0) {
                        this.serverAddresses.remove(i);
                        this.serverAddresses.add(0, address);
                    }

                    return result;
                }
            }

            result = ResultCode.SAR_SERVERNOTAVAILABLE.value();
        }

        return result;
    }

    /**
     * Connects through the TLS factory, checks the certificate against the address's host string,
     * writes the request, and reads the reply as text until the server closes the stream. As in
     * sendPlain, status is advanced before each stage, so an exception reports the stage that
     * failed.
     */
    private long sendOverSsl(@NonNull SocketAddress address, @NonNull byte[] plain) {
        long status = ResultCode.SAR_SERVERCONNECTERR.value();
        responseBody = "";

        SSLSocket socket = null;
        try {
            socket = (SSLSocket) this.sslSocketFactory.createSocket();
            socket.connect(address, connectTimeout);
            socket.setSoTimeout(readTimeout);
            // getHostString returns the name or literal the address was built from, with no
            // reverse lookup; a mismatch throws, so status stays SAR_SERVERCONNECTERR.
            if (!OkHostnameVerifier.INSTANCE.verify(((InetSocketAddress) address).getHostString(), socket.getSession())) {
                throw new IOException("Host name mismatch");
            }
            status = ResultCode.SAR_SERVERSENDERR.value();
            OutputStream output = socket.getOutputStream();
            output.write(plain);
            output.flush();
            status = ResultCode.SAR_SERVERRECVERR.value();
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));

            String line;
            // Lines are joined without their line breaks, so a multi-line reply arrives as one
            // string.
            for (line = ""; (line = reader.readLine()) != null; this.responseBody += line) {
            }

            // Set before closing, so a failing close returns this code instead of SAR_OK.
            status = ResultCode.SAR_SERVERRELEASESOCKETERR.value();
            reader.close();
            output.close();
            socket.close();
            // Only a non-empty reply counts as success; a server that closes without sending data
            // leaves SAR_SERVERRELEASESOCKETERR.
            if (!this.responseBody.equals("")) {
                status = ResultCode.SAR_OK.value();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (socket != null) {
                try {
                    // Closes again after an exception; closing a socket that is already closed has
                    // no effect.
                    socket.close();
                } catch (IOException e) { }
            }
        }
        return status;
    }

    /**
     * Requests data for a key index and password, following the generateKey flow.
     */
    @NonNull
     public final DataResponse requestData(@NonNull String keyIndex, @NonNull String password) {
         DataResponse response = new DataResponse();
         long result = ensureLoaded();
         if (result != 0) {
             response.code = NOT_LOGGED_IN_CODE;
         } else {
             DataRequest request = new DataRequest(this.serialNumber, keyIndex, password);
             String requestBodyString = this.gson.toJson(request, DataRequest.class);
             result = sendToServers(requestBodyString);
             if (result != ResultCode.SAR_OK.value()) {
                 response.code = result;
             } else {
                 response = this.gson.fromJson(this.responseBody, DataResponse.class);
                 response.code = ServerCodeMapper.mapServerCode(response.code);
             }
         }

         return response;
     }

    // Writes "sn:<serial>" and "sv:host@port,..." lines to the data file
    public final int saveServerConfig() {
        // E.g. serial X with servers a:1 and b:2 writes "sn:X" and then "sv:a@1,b@2,", with a
        // trailing comma and no final newline; an empty list writes just "sv:".
        String serialRow = "sn:" + this.serialNumber + "\n";
        String serversRow = "sv:";

        for (int i = 0; i < this.serverAddresses.size(); i++) {
            InetSocketAddress address = this.serverAddresses.get(i);
            serversRow = serversRow + address.getHostName() + "@" + address.getPort() + ",";
        }

        try {
            // The file is overwritten in full; the method returns 1 if opening or writing throws
            // and 0 otherwise.
            OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(this.filePath));
            writer.write(serialRow, 0, serialRow.length());
            writer.write(serversRow, 0, serversRow.length());
            writer.flush();
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }

        return 0;
    }

    /**
     * Loads the serial and server list from the data file once, unless login already ran. Returns
     * 2 when no data directory was set and 3 when the file is missing or malformed.
     */
    public final int ensureLoaded() {
        if (!this.loggedIn) {
            if (this.filePath.length() == 0) {
                return 2;
            }

            int result = loadServerConfig();
            if (result != 0) {
                return 3;
            }

            // Later calls reuse the loaded state without rereading the file.
            this.loggedIn = true;
        }

        return 0;
    }

    @Override
    protected final void finalize() throws Throwable {
        super.finalize();
    }
}
