/*
 * A process-wide singleton that wraps the "sc-lib" native library and exposes it through methods
 * returning long result codes, where 0 (SAR_OK) means success and outputs go into holder objects
 * such as ByteArray, Handle and PLong. Most methods are direct native calls. Signing, decryption,
 * root key generation, recovery, PIN change and data key recovery split the work into three steps:
 * a native step before the network call, a server request on a worker thread, and a native step
 * that uses the server's reply. The calling thread blocks on a CountDownLatch during the server
 * request, and the worker reports back through one-element arrays and holder objects. All server
 * traffic goes through the shared ServerClient singleton. Initialize sets its config file path,
 * DevAuth stores the serial number, and most later requests check ensureLoaded and send that
 * serial number.
 */
package iie.dcs.securecore;

import android.content.Context;
import android.support.annotation.NonNull;

import iie.dcs.securecore.request.ServerClient;
import iie.dcs.securecore.request.ServerCodeMapper;
import iie.dcs.securecore.request.KeyBackupData;
import iie.dcs.securecore.request.requests.ChangePinRequest;
import iie.dcs.securecore.request.requests.DevAuthRequest;
import iie.dcs.securecore.request.requests.GenerateKeyRequest;
import iie.dcs.securecore.request.requests.RecoverRequest;
import iie.dcs.securecore.request.requests.SignRequest;
import iie.dcs.securecore.request.responses.BaseResponse;
import iie.dcs.securecore.request.responses.ChangePinResponse;
import iie.dcs.securecore.request.responses.DataResponse;
import iie.dcs.securecore.request.responses.DataResponse2;
import iie.dcs.securecore.request.responses.DevAuthResponse;
import iie.dcs.securecore.request.responses.RecoverResponse;
import iie.dcs.securecore.request.responses.SignResponse;
import iie.dcs.securecore.blob.BlockCipherParam;
import iie.dcs.securecore.blob.ECCCipherBlob;
import iie.dcs.securecore.blob.ECCPublicKeyBlob;
import iie.dcs.securecore.blob.ECCSignatureBlob;
import iie.dcs.securecore.blob.EnvelopedKeyBlob;
import iie.dcs.securecore.data.ByteArray;
import iie.dcs.securecore.data.FileAttribute;
import iie.dcs.securecore.data.Handle;
import iie.dcs.securecore.data.PLong;
import iie.dcs.securecore.data.ResultCode;
import iie.dcs.utils.StringUtils;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Final, with a private constructor, so the only way to get an instance is getInstance.
 */
public final class CoreLib {
    private static final String TAG = "SC-LIB";

    static {
        // Runs when the class is initialized, so the native library is bound before any native
        // method below can be invoked; if it cannot be loaded, class initialization fails with an
        // UnsatisfiedLinkError.
        System.loadLibrary("sc-lib");
    }

    /**
     * Created lazily on first use and never reset.
     */
    private static CoreLib instance = null;

    /**
     * Synchronized so that two threads making the first call at the same time cannot both build an
     * instance, which also keeps the native init() in the constructor to one run.
     */
    public static synchronized CoreLib getInstance() {
        if (CoreLib.instance == null) {
            CoreLib.instance = new CoreLib();
        }
        return CoreLib.instance;
    }

    public final native long EncryptInit(long keyHandle, BlockCipherParam blockCipherParam);

    public final native long ExtECCEncrypt(ECCPublicKeyBlob publicKeyBlob, byte[] pbPlainText, ECCCipherBlob eccCipherBlob);

    public final native long GenRandom(byte[] random);

    public final native long CloseContainer(long pContainerHandle);

    public final native long EraseDataEncryptionKey();

    public final native long EncryptUpdate(long keyHandle, byte[] inpBuf, ByteArray outBuf);

    public final native long EnumFiles(long pContainerHandle, List<String> fileNames);

    public final native long GetContainerType(long pContainerHandle, PLong pulContainerType);

    /**
     * Private overload used only by the public ImportECCKeyPair, which passes in the key bytes it
     * recovered through co-decryption.
     */
    private native long ImportECCKeyPair(long keyHandle, EnvelopedKeyBlob envelopedKeyBlob, byte[] keyData);

    public final native long GenECCKeyPair(long keyHandle, long algIdType, ECCPublicKeyBlob ppPublicKeyBlob);

    public final native long EncryptFinal(long keyHandle, ByteArray output);

    public final native long CloseApplication(long pApplicationHandle);

    public final native long Encrypt(long keyHandle, byte[] pbData, ByteArray encryptedData);

    public final native long ExportPublicKey(long pContainerHandle, boolean bSignFlag, ByteArray pbPublicKeyBlob);

    public final native long OpenContainer(long pApplicationHandle, String szContainerName, Handle pContainerHandle);

    public final native long CheckCallingAppDirectory(String szDirectory);

    /**
     * ChangeRootKeyPIN passes two new 32-byte arrays here and afterwards hex-encodes their
     * contents and sends them to the server, so this call is expected to fill them.
     */
    private native long ChangeRootKeyPINWithRandom(String oldPassword, String newPassword, byte[] oriPinKey, byte[] newPinKey);

    public final native long CreateContainer(long pApplicationHandle, String szContainerName, Handle pContainerHandle);

    public final native long ImportSessionKey(long pContainerHandle, long alAlgId, byte[] pbWrappedKey, Handle hKey);
    public final native long GenerateKeyWithECC(long keyHandle, ECCPublicKeyBlob sponsorPubKey, ECCPublicKeyBlob responPubKey, byte[] userId, Handle keyHandleRet);
    public final native long DigestInit(long keyHandle, ECCPublicKeyBlob sponsorPubKey, byte[] userId, Handle digestHandleRet);

    public final native long EnumApplications(String szDirectory, List<String> pszAppNames);

    public final native long GenerateAgreementDataWithECC(long pContainerHandle, long ulKeyBits, ECCPublicKeyBlob sponsorPubKey, byte[] userId, Handle pAgreementHandle);

    public final native long DigestUpdate(long digestHandle, byte[] pData);

    public final native long Decrypt(long pKeyHandle, byte[] pbEncryptedData, ByteArray pbData);

    public final native long DeleteFile(long pContainerHandle, String szFileName);

    public final native long CreateFile(long pContainerHandle, String szFileName, long ulFileSize, long ulReadRights, long ulWriteRights);

    public final native long ECCDecrypt(long hContainer, ECCCipherBlob pECCCipherBlob, ByteArray outPlainTextBa);

    public final native long ExportCertificate(long pContainerHandle, boolean bSignFlag, ByteArray pbCert);

    public final native long ImportCertificate(long pContainerHandle, boolean bSignFlag, byte[] pbCert);

    public final native long CreateApplication(String szAppName, String szAdminPIN, int dwAdminPinRetryCount, String szUserPIN, int dwUserPinRetryCount, int dwCreateRights, Handle phApplicationHandle);

    public final native long GetFileInfo(long pContainerHandle, String szFileName, FileAttribute pFileAttribute);

    public final native long WriteFile(long pContainerHandle, String szFileName, long ulOffset, byte[] pbData, long ulSize);

    public final native long CloseHandle(long pContainerHandle, long hHandle);

    public final native long DeleteContainer(long pApplicationHandle, String szContainerName);

    public final native long CheckDataEncryptionKeyStatus();

    public final native long ECCVerify(ECCPublicKeyBlob pubKeyBlob, byte[] preSignData, ECCSignatureBlob signatureBlob);

    public final native void Finalize();

    /**
     * Passes hashFirst as false to coSign, so preSignData is handed to SM2CoSignInitialize as
     * given rather than being hashed first.
     */
    public final long ECCSignData(long keyHandle, String userName, byte[] preSignData, ECCSignatureBlob eccSignatureBlob) {
        return coSign(keyHandle, userName, preSignData, false, eccSignatureBlob);
    }

    /**
     * Same co-signature path as ECCSignData, but with hashFirst true, which SM2CoSignInitialize
     * receives as isHashFirstFlag.
     */
    public final long ECCHashAndSignData(long keyHandle, String userName, byte[] data, ECCSignatureBlob signatureBlob) {
        return coSign(keyHandle, userName, data, true, signatureBlob);
    }

    // SM2 co-signature: the local part is combined with the share returned by the server.
    private long coSign(long keyHandle, String userName, byte[] data, boolean hashFirst, ECCSignatureBlob signatureBlob) {
        // A one-element array, because the anonymous Runnable can capture only effectively final
        // locals yet must report a result code back. The latch's countDown/await pair makes the
        // worker's write visible to this thread.
        final long [] res = {ResultCode.SAR_OK.value()};
        // Any nonzero result from the existence check is replaced by SAR_KEYNOTFOUNDERR, so the
        // caller never sees the native code.
        if (0L != (res[0] = CheckKeyPairExistence(keyHandle, true))) {
            return ResultCode.SAR_KEYNOTFOUNDERR.value();
        }
        final ByteArray keyId = new ByteArray();
        final ByteArray hash = new ByteArray();
        // The native first step fills keyId and hash. A failure here becomes SAR_FAIL, and the
        // server is never contacted.
        if (0L != (res[0] = SM2CoSignInitialize(data, keyId, hash, hashFirst))) {
            return ResultCode.SAR_FAIL.value();
        }
        // Computed on the calling thread and captured as finals, so the worker only reads them.
        // The hash is sent as hex text inside the JSON request.
        final String rootKeyId = GetRootKeyID();
        final String hashHex = StringUtils.bytesToHexString(hash.getByteArray());
        final ByteArray sig = new ByteArray();
        // Count of one: await returns only after the worker's finally block runs, so the caller is
        // released even if the worker throws. The calling thread still blocks for the whole
        // network round trip.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        new Thread(new Runnable() {
            public final void run() {
                try {
                SignResponse r;
                ServerClient server = ServerClient.getInstance();
                r = new SignResponse();
                // If the client is not loaded, the request is not sent at all and the outcome is
                // reported as NOT_LOGGED_IN_CODE.
                if (server.ensureLoaded() != 0) {
                    r.code = ServerClient.NOT_LOGGED_IN_CODE;
                } else {
                    SignRequest req = new SignRequest(server.serialNumber, rootKeyId, hashHex);
                    // sendToServers returns only a status code. The reply body is then read from
                    // the singleton's responseBody field.
                    long sendRes = server.sendToServers(server.gson.toJson(req, SignRequest.class));
                    if (sendRes != ResultCode.SAR_OK.value()) {
                        r.code = sendRes;
                    } else {
                        r = server.gson.fromJson(server.responseBody, SignResponse.class);
                        // Server codes are translated by ServerCodeMapper.mapServerCode before being
                        // compared with 0.
                        r.code = ServerCodeMapper.mapServerCode(r.code);
                    }
                }
                // The server's signature hex is decoded into sig only on code 0. On any failure
                // sig stays empty and res[0] carries the code.
                if (0L != r.code) {
                    res[0] = r.code;
                } else {
                    sig.setByteArray(StringUtils.hexStringToBytes(r.signature));
                }
                } catch (RuntimeException e) {
                    // Catches runtime failures such as a JSON parse error or a null field during
                    // decoding, and reports them as SAR_FAIL instead of letting the worker thread
                    // die silently.
                    res[0] = ResultCode.SAR_FAIL.value();
                } finally {
                    countDownLatch.countDown();
                }
            }
        }).start();
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            // An interrupted wait is reported as SAR_THREADSYNCHRONIZEERR, whatever the worker
            // later produces.
            res[0] = ResultCode.SAR_THREADSYNCHRONIZEERR.value();
        }

        // SM2CoSignIntegrate runs only when every earlier step returned SAR_OK. It combines the
        // local keyId with the server's signature share and writes the final signature into
        // signatureBlob.
        if (res[0] != ResultCode.SAR_OK.value()) {
            Long.valueOf(res[0]);
        } else if (0L != (res[0] = SM2CoSignIntegrate(userName, keyId.getByteArray(), sig.getByteArray(), signatureBlob))) {
            Long.valueOf(res[0]);
        }

        // Either 0, or the code of the first step that failed.
        return res[0];
    }

    public final native long CheckRootKeyExistence();

    private native long GenerateRootKeyWithRandom(String strRootKeyId, byte[] bytesPinKey);
    private native long GenerateRootKeyLocalPart(String strPin, byte[] bytesRand1, byte[] bytesRand2, byte[] localPubKey);
    private native long RecoveryDataEncryptionKeyIntegrate(String strContainerName, byte[] key10, byte[] key11);
    private native long RecoveryDataEncryptionKeyInitialize(ByteArray bytesKeyId, ByteArray bytesMessage);

    /**
     * Unlike the other server calls, this one does not check ensureLoaded first, because it is the
     * call that obtains the serial number the others send.
     */
    public final long DevAuth(String strDeviceName, String strDevName, String strDevClientType) {
        final long[] res = {ResultCode.SAR_OK.value()};
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        new Thread(new Runnable() {
            public final void run() {
                try {
                ServerClient server = ServerClient.getInstance();
                DevAuthRequest req = new DevAuthRequest(strDeviceName, strDevName, strDevClientType);
                String json = server.gson.toJson(req, DevAuthRequest.class);
                DevAuthResponse r = new DevAuthResponse();
                long sendRes = server.sendToServers(json);
                if (sendRes != ResultCode.SAR_OK.value()) {
                    r.code = sendRes;
                } else {
                    r = server.gson.fromJson(server.responseBody, DevAuthResponse.class);
                    r.code = ServerCodeMapper.mapServerCode(r.code);
                    if (r.code == 0L) {
                        // On success the serial number is stored before saveServerConfig is
                        // called, and loggedIn is set last. A failed registration leaves all three
                        // untouched.
                        server.serialNumber = r.serialNumber;
                        server.saveServerConfig();
                        server.loggedIn = true;
                    }
                }
                // A nonzero code is copied out for the caller; on success res[0] keeps its initial
                // SAR_OK.
                if (r.code != 0L) {
                    res[0] = r.code;
                }
                } catch (RuntimeException e) {
                    res[0] = ResultCode.SAR_FAIL.value();
                } finally {
                    countDownLatch.countDown();
                }
            }
        }).start();
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            res[0] = ResultCode.SAR_THREADSYNCHRONIZEERR.value();
        }
        return res[0];
    }

    /**
     * Produces a root key in three steps: a native local part built from the PIN and two random
     * values, a server request that returns the root key id and the server public key, and a
     * native step that uses them.
     */
    public final long GenerateRootKey(String strPin) {
        final PubKey pubKey = new PubKey();
        final long[] res = {ResultCode.SAR_OK.value()};
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        // Two 32-byte random values and a 64-byte buffer for the local public key. RecoveryRootKey
        // later expects the same sizes when it rebuilds the local part.
        byte[] bytesRand1 = new byte[32];
        byte[] bytesRand2 = new byte[32];
        byte[] bytesLocalPubKey = new byte[64];
        this.GenRandom(bytesRand1);
        this.GenRandom(bytesRand2);
        String strRand1 = StringUtils.bytesToHexString(bytesRand1);
        String strRand2 = StringUtils.bytesToHexString(bytesRand2);
        // The local part is computed before any network work. If it fails, its code is returned
        // and the server is not contacted.
        if (ResultCode.SAR_OK.value() != (res[0] = this.GenerateRootKeyLocalPart(strPin, bytesRand1, bytesRand2, bytesLocalPubKey))) {
            Long.valueOf(res[0]);
        } else {
            String strLocalPubkey = StringUtils.bytesToHexString(bytesLocalPubKey);
            // Joins the two values in order as hex: 32 bytes each give 64 hex characters each, so
            // 128 in all. RecoveryRootKey splits a 64-byte localRandom the same way, with bytes
            // 0–31 as rand1 and bytes 32–63 as rand2.
            final String strRandom = strRand1 + strRand2;
            new Thread(new Runnable() {
                public final void run() {
                    try {
                    DataResponse2 r;
                    ServerClient server = ServerClient.getInstance();
                    r = new DataResponse2();
                    long result = server.ensureLoaded();
                    if (result != 0) {
                        r.code = ServerClient.NOT_LOGGED_IN_CODE;
                    } else {
                        GenerateKeyRequest req = new GenerateKeyRequest(server.serialNumber, strRandom, strLocalPubkey);
                        result = server.sendToServers(server.gson.toJson(req, GenerateKeyRequest.class));
                        if (result != ResultCode.SAR_OK.value()) {
                            r.code = result;
                        } else {
                            r = server.gson.fromJson(server.responseBody, DataResponse2.class);
                            r.code = ServerCodeMapper.mapServerCode(r.code);
                        }
                    }
                    if (0L != r.code) {
                        res[0] = r.code;
                    } else {
                        // The server's reply is kept in the PubKey holder, because the worker
                        // cannot return values and GenerateRootKeyWithRandom must run on the
                        // calling thread after the latch opens.
                        byte[] serverPubKey = StringUtils.hexStringToBytes(r.serverPubKey);
                        pubKey.keyId = r.rootKeyId;
                        pubKey.pubKey = serverPubKey;
                    }
                    } catch (RuntimeException e) {
                        res[0] = ResultCode.SAR_FAIL.value();
                    } finally {
                        countDownLatch.countDown();
                    }
                }
            }).start();

            try {
                countDownLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
                res[0] = ResultCode.SAR_THREADSYNCHRONIZEERR.value();
            }

            // The root key is finished locally only when the server step succeeded, using the
            // server-chosen key id and the decoded server public key.
            if (ResultCode.SAR_OK.value() == res[0]) {
                res[0] = this.GenerateRootKeyWithRandom(pubKey.keyId, pubKey.pubKey);
            }
        }

        return res[0];
    }

    /**
     * Restores a root key from server backup data. The PIN is checked by rebuilding the local
     * public key from the backed-up random values and comparing it with the backed-up public key.
     */
    public final long RecoveryRootKey(String oriPin, String strKeyId) {
        final long[] res = {ResultCode.SAR_OK.value()};
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        // Used as a holder for the single backup record, because the worker cannot assign a
        // captured local. The worker adds the record only on code 0, which is why get(0) is
        // reached only on SAR_OK.
        final List<KeyBackupData> dataList = new ArrayList<>();
        new Thread(new Runnable() {
            public final void run() {
                try {
                ServerClient server = ServerClient.getInstance();
                RecoverResponse r = new RecoverResponse();
                if (server.ensureLoaded() != 0) {
                    r.code = ServerClient.NOT_LOGGED_IN_CODE;
                } else {
                    RecoverRequest req = new RecoverRequest(server.serialNumber, strKeyId);
                    long sendRes = server.sendToServers(server.gson.toJson(req, RecoverRequest.class));
                    if (sendRes != ResultCode.SAR_OK.value()) {
                        r.code = sendRes;
                    } else {
                        r = server.gson.fromJson(server.responseBody, RecoverResponse.class);
                        r.code = ServerCodeMapper.mapServerCode(r.code);
                    }
                }

                if (0L != r.code) {
                    res[0] = r.code;
                } else {
                    dataList.add(r.backupData);
                }

                } catch (RuntimeException e) {
                    res[0] = ResultCode.SAR_FAIL.value();
                } finally {
                    countDownLatch.countDown();
                }
            }
        }).start();

        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            res[0] = ResultCode.SAR_THREADSYNCHRONIZEERR.value();
        }

        if (res[0] != ResultCode.SAR_OK.value()) {
            return res[0];
        } else {
            KeyBackupData data = dataList.get(0);
            byte[] localRandom = StringUtils.hexStringToBytes(data.localRandom);
            byte[] localPubKey = StringUtils.hexStringToBytes(data.localPubKey);
            // Both hex fields must decode to exactly 64 bytes (128 hex characters). Anything else
            // is reported as SAR_KEYBACKUPDATAERR before any native call.
            if (localRandom.length == 64 && localPubKey.length == 64) {
                byte[] serverPubKey = StringUtils.hexStringToBytes(data.serverPubKey);
                // Splits the 64 random bytes back into the two 32-byte values, in the same order
                // GenerateRootKey used when it joined them.
                byte[] rand1 = Arrays.copyOfRange(localRandom, 0, 32);
                byte[] rand2 = Arrays.copyOfRange(localRandom, 32, 64);
                byte[] regeneratedPubKey = new byte[64];
                // If the native step itself fails, the result is reported as SAR_KEYBACKUPDATAERR,
                // not as the native code.
                if (ResultCode.SAR_OK.value() == (res[0] = this.GenerateRootKeyLocalPart(oriPin, rand1, rand2, regeneratedPubKey))) {
                    // A different local public key means the PIN does not match the backup.
                    if (!Arrays.equals(localPubKey, regeneratedPubKey)) {
                        res[0] = ResultCode.SAR_PININCORRECT.value();
                        return res[0];
                    }

                    // Only after the PIN check passes is the root key rebuilt, from the backed-up
                    // key id and the server public key.
                    res[0] = this.GenerateRootKeyWithRandom(data.rootKeyId, serverPubKey);
                } else {
                    res[0] = ResultCode.SAR_KEYBACKUPDATAERR.value();
                }
            } else {
                res[0] = ResultCode.SAR_KEYBACKUPDATAERR.value();
            }

            return res[0];
        }
    }

    /**
     * Checks for the root key rather than the key pair and returns that code unchanged. The
     * decryption itself runs through the shared coDecrypt path with the server.
     */
    public final long ECCDecryptBySignKeyPair(long keyHandle, String userName, ECCCipherBlob cipherBlob, ByteArray plainText) {
        long res = this.CheckRootKeyExistence();
        if (0L != res) {
            return res;
        } else {
            res = coDecrypt(userName, cipherBlob, plainText);
            return res;
        }
    }

    /**
     * Takes the ECC cipher part of the enveloped blob, co-decrypts it with the server to get the
     * key bytes, then imports them natively. A missing key pair becomes SAR_KEYNOTFOUNDERR and any
     * decryption failure becomes SAR_DECRYPTERR.
     */
    public final long ImportECCKeyPair(long keyHandle, String userName, EnvelopedKeyBlob envelopedKeyBlob) {
        long res = CheckKeyPairExistence(keyHandle, true);
        if (0L != res) {
            return ResultCode.SAR_KEYNOTFOUNDERR.value();
        }
        ByteArray keyData = new ByteArray();
        long decryptRes = coDecrypt(userName, envelopedKeyBlob.getECCCipherBlob(), keyData);
        if (0L != decryptRes) {
            return ResultCode.SAR_DECRYPTERR.value();
        }
        // Resolves to the private native overload by its byte[] parameter; its code is returned as
        // is.
        res = ImportECCKeyPair(keyHandle, envelopedKeyBlob, keyData.getByteArray());
        return res;
    }

    // SM2 co-decryption: the local part is combined with the share returned by the server.
    private long coDecrypt(String userName, ECCCipherBlob cipherBlob, ByteArray plainText) {
        final long[] res = {ResultCode.SAR_OK.value()};
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final ByteArray keyId = new ByteArray();
        final ByteArray hash = new ByteArray();
        // The native first step takes the cipher's X and Y coordinates and fills keyId and hash. A
        // failure here becomes SAR_FAIL without a server request.
        if (0L != (res[0] = this.SM2CoDecryptInitialize(cipherBlob.getXCoordinate(), cipherBlob.getYCoordinate(), keyId, hash))) {
            return ResultCode.SAR_FAIL.value();
        } else {
            final String rootKeyId = GetRootKeyID();
            final String hashHex = StringUtils.bytesToHexString(hash.getByteArray());
            final ByteArray serverPart = new ByteArray();
            new Thread(new Runnable() {
                public final void run() {
                    try {
                    // The round trip goes through ServerClient.requestData, which returns a
                    // DataResponse whose code is checked here; the hex payload in data is the
                    // server's part.
                    DataResponse r = ServerClient.getInstance().requestData(rootKeyId, hashHex);
                    if (0L != r.code) {
                        res[0] = r.code;
                    } else {
                        serverPart.setByteArray(StringUtils.hexStringToBytes(r.data));
                    }

                    } catch (RuntimeException e) {
                        res[0] = ResultCode.SAR_FAIL.value();
                    } finally {
                        countDownLatch.countDown();
                    }
                }
            }).start();

            try {
                countDownLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
                res[0] = ResultCode.SAR_THREADSYNCHRONIZEERR.value();
            }

            if (ResultCode.SAR_OK.value() == res[0]) {
                // Runs only after the server part arrived. It combines userName, the local keyId,
                // the full cipher blob and the server part, and writes the result into the
                // caller's plainText holder.
                res[0] = this.SM2CoDecryptIntegrate(userName, keyId.getByteArray(), cipherBlob, serverPart.getByteArray(), plainText);
            }

            return res[0];
        }
    }

    /**
     * A mutable holder that the GenerateRootKey worker fills and the calling thread reads after
     * await. The latch provides the ordering, so no other synchronization is used.
     */
    private final class PubKey {
        String keyId;
        byte[] pubKey;

        private PubKey() {
        }
    }

    /**
     * Private, so getInstance is the only creator. The native init runs once here, after the
     * static block has loaded the library.
     */
    private CoreLib() {
        this.init();
    }

    private native void init();

    public final native String GetRootKeyID();

    /**
     * Replaces the whole server list with one address and persists the config. The
     * InetSocketAddress(String, int) constructor tries to resolve the host name and throws
     * IllegalArgumentException for a port outside 0–65535.
     */
    public final void SetServerInfo(String serverIP, int port) {
        ServerClient serverClient = ServerClient.getInstance();
        serverClient.serverAddresses.clear();
        serverClient.serverAddresses.add(new InetSocketAddress(serverIP, port));
        serverClient.saveServerConfig();
    }

    /**
     * A null list is ignored. Otherwise the caller's list is stored by reference, so later changes
     * the caller makes to it reach ServerClient. Nothing is persisted here, unlike SetServerInfo.
     */
    public final void SetServerList(List<InetSocketAddress> serverAddressList) {
        ServerClient client = ServerClient.getInstance();
        if (null != serverAddressList) {
            client.serverAddresses = serverAddressList;
        }
    }

    private native long InitializeJNI(Context appContext, String homeDir, String devName);

    /**
     * Sets the ServerClient config file path to "data.txt" inside homeDir, then initializes the
     * native side. If homeDir does not exist, it returns SAR_FILEERR and neither step happens.
     */
    public final long Initialize(Context context, String homeDir, String devName) {
        ServerClient serverClient = ServerClient.getInstance();
        int val = 0;
        File homeDirFile = new File(homeDir);
        if (homeDirFile.exists()) {
            // Adds a separator only when one is missing. For example, "/x/home" becomes
            // "/x/home/data.txt", and "/x/home/" becomes "/x/home/data.txt" without a doubled
            // slash.
            char ch = homeDir.charAt(homeDir.length() - 1);
            serverClient.filePath = homeDir;
            if (ch != '/' && ch != '\\') {
                serverClient.filePath = serverClient.filePath + "/";
            }
            serverClient.filePath = serverClient.filePath + "data.txt";
            val = 1;
        }
        // The native InitializeJNI receives the original homeDir, not the file path built above.
        return 0 == val ? ResultCode.SAR_FILEERR.value() : this.InitializeJNI(context, homeDir, devName);
    }

    public final native long CheckKeyPairExistence(long keyHandle, boolean isSignFlag);

    public final native long MacUpdate(long keyHandle, byte[] pbData);

    public final native long GenerateAgreementDataAndKeyWithECC(long ppNewKeyHandle, long alAlgId, ECCPublicKeyBlob sponsorPublicKey, ECCPublicKeyBlob sponsorTempPublicKey, ECCPublicKeyBlob responPublicKey, byte[] sponsorId, byte[] responderId, Handle agreementKeyHandle);

    public final native long EnumContainers(long applicationHandle, List<String> containerNames);

    public final native long MacFinal(long keyHandle, ByteArray pbMacData);

    public final native long MacInit(long keyHandle, BlockCipherParam blockCipherParam, Handle ppMacHandle);

    public final native long DigestFinal(long digestHandle, ByteArray pbHash);

    public final native long OpenApplication(String szAppName, Handle phApplicationHandle);

    public final native long Digest(long keyHandle, byte[] pbData, ByteArray pbHashData);

    public final native long DecryptUpdate(long keyHandle, byte[] inpBuf, ByteArray outBuf);

    public final native long ECCHashAndVerify(ECCPublicKeyBlob pubKeyBlob, byte[] preSignData, ECCSignatureBlob signatureBlob);

    public final native long Mac(long keyHandle, byte[] pbData, ByteArray pbMacData);

    public final native long DecryptFinal(long keyHandle, ByteArray output);

    public final native long ECCExportSessionKey(long pContainerHandle, long ulAlgID, ECCPublicKeyBlob pPubKey, ECCCipherBlob pData, Handle phSessionKey);

    public final native long DecryptInit(long keyHandle, BlockCipherParam blockCipherParam);

    public final native long DeleteApplication(String szAppName);

    public final native long ReadFile(long pContainerHandle, String szFileName, long ulOffset, long ulSize, ByteArray pbOutData);

    public final native int SM3KDFDecrypt(@NonNull byte[] bytesMac, @NonNull byte[] bytesCipher, int bytesCipherLen);

    /**
     * The first half of coSign: it fills the keyId and hash holders that coSign sends to the
     * server and later passes to SM2CoSignIntegrate.
     */
    private native long SM2CoSignInitialize(byte[] data, ByteArray keyId, ByteArray hash, boolean isHashFirstFlag);

    private native long SM2CoSignIntegrate(String userName, byte[] keyId, byte[] serverSignature, ECCSignatureBlob signatureBlob);

    /**
     * The first half of coDecrypt, using only the cipher's point coordinates to produce keyId and
     * the hash sent to the server.
     */
    private native long SM2CoDecryptInitialize(byte[] xCoordinate, byte[] yCoordinate, ByteArray keyId, ByteArray hash);

    private native long SM2CoDecryptIntegrate(String userName, byte[] keyId, ECCCipherBlob cipherBlob, byte[] serverPart, ByteArray plainText);

    /**
     * Called by ChangeRootKeyPIN only after both the local PIN change and the server notification
     * succeed.
     */
    private native long ChangePINUpdateRootKey();

    /**
     * Changes the PIN locally first, then sends the two random values from that step to the
     * server, and finishes with ChangePINUpdateRootKey. A failure at any stage stops the later
     * stages.
     */
    public final long ChangeRootKeyPIN(String oldPin, String newPin) {
        byte[] oriPinRand = new byte[32];
        byte[] newPinRand = new byte[32];
        final long[] res = {ResultCode.SAR_OK.value()};
        res[0] = this.ChangeRootKeyPINWithRandom(oldPin, newPin, oriPinRand, newPinRand);
        // Read before the result check. It is used only if the local step succeeded.
        final String keyId = GetRootKeyID();
        if (ResultCode.SAR_OK.value() == res[0]) {
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            // Both 32-byte values as hex, old then new, giving 128 characters in the request.
            final String hexRand = StringUtils.bytesToHexString(oriPinRand) + StringUtils.bytesToHexString(newPinRand);
            new Thread(new Runnable() {
                public final void run() {
                    try {
                    ServerClient server = ServerClient.getInstance();
                    BaseResponse r = new ChangePinResponse();
                    long result = server.ensureLoaded();
                    if (result != 0) {
                        r.code = ServerClient.NOT_LOGGED_IN_CODE;
                    } else {
                        ChangePinRequest req = new ChangePinRequest(server.serialNumber, keyId, hexRand);
                        result = server.sendToServers(server.gson.toJson(req, ChangePinRequest.class));
                        if (result != ResultCode.SAR_OK.value()) {
                            r.code = result;
                        } else {
                            r = server.gson.fromJson(server.responseBody, ChangePinResponse.class);
                            r.code = ServerCodeMapper.mapServerCode(r.code);
                        }
                    }

                    if (0L != r.code) {
                        res[0] = r.code;
                    }
                    } catch (RuntimeException e) {
                        res[0] = ResultCode.SAR_FAIL.value();
                    } finally {
                        countDownLatch.countDown();
                    }
                }
            }).start();

            try {
                countDownLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
                res[0] = ResultCode.SAR_THREADSYNCHRONIZEERR.value();
            }

            // ChangePINUpdateRootKey runs only when the server accepted the change. Otherwise the
            // server's or synchronization error code is returned.
            if (ResultCode.SAR_OK.value() != res[0]) {
                Long.valueOf(res[0]);
            } else {
                res[0] = this.ChangePINUpdateRootKey();
            }
            return res[0];
        } else {
            return res[0];
        }
    }

    /**
     * Recovers a data encryption key for the named container. The native step yields a key id and
     * a message, the server returns data for the message, and the native integrate step uses both.
     */
    public final long RecoveryDataEncryptionKey(String strContainerName) {
        final long[] res = {ResultCode.SAR_OK.value()};
        ByteArray bytesKeyId = new ByteArray();
        ByteArray bytesDecryptMessage = new ByteArray();
        // Any nonzero code from the native first step is reported as SAR_FAIL.
        if (ResultCode.SAR_OK.value() != (res[0] = this.RecoveryDataEncryptionKeyInitialize(bytesKeyId, bytesDecryptMessage))) {
            return ResultCode.SAR_FAIL.value();
        } else {
            // The server request is keyed by the root key id string, while the integrate step
            // later gets the key id bytes from the native first step.
            final String keyId = GetRootKeyID();
            final String message = StringUtils.bytesToHexString(bytesDecryptMessage.getByteArray());
            final ByteArray messageDecryptKey = new ByteArray();
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            new Thread(new Runnable() {
                public final void run() {
                    try {
                    DataResponse r = ServerClient.getInstance().requestData(keyId, message);
                    if (0L != r.code) {
                        res[0] = r.code;
                    } else {
                        // The server's hex data is decoded only on code 0. On failure the holder
                        // stays empty and integrate is skipped.
                        messageDecryptKey.setByteArray(StringUtils.hexStringToBytes(r.data));
                    }

                    } catch (RuntimeException e) {
                        res[0] = ResultCode.SAR_FAIL.value();
                    } finally {
                        countDownLatch.countDown();
                    }
                }
            }).start();

            try {
                countDownLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
                res[0] = ResultCode.SAR_THREADSYNCHRONIZEERR.value();
            }

            if (ResultCode.SAR_OK.value() == res[0]) {
                // Runs only when the server step succeeded, combining the container name, the
                // native key id and the server's data.
                res[0] = RecoveryDataEncryptionKeyIntegrate(strContainerName, bytesKeyId.getByteArray(), messageDecryptKey.getByteArray());
            }

            return res[0];
        }
    }
}
