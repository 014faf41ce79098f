// Stand-in server: the secure-core server that iie.dcs.securecore.request.ServerClient talks to, the
// server half of the split SM2 keys whose device half is stubshadows.ShadowCoreLib. A TLS socket
// server on loopback (plain Java, JSSE); its certificate is made at start with BouncyCastle and the
// run trusts it through the JVM's trust-store setting (javax.net.ssl.trustStore, a file written at
// start), so ServerClient's own SSL context is used as written. One JSON request per connection
// (iie.dcs.securecore.request.requests, field "op"), one JSON reply ({"code":n,...}, n as
// ServerCodeMapper reads it), then the connection is closed. It keeps, per device serial, the root
// keys the device made: the server's share and the backup that PIN change and recovery need.
//
// The arithmetic (SM2 curve, n its order, G its base point): the root key is d = (d1*d2)^-1 - 1,
// the device's share d1 comes from the PIN, the server's share d2 stays here.
//   DevAuth      hands out a serial number
//   GenerateKey  random = r1||r2, localPubKey = d1*G: d2 is made, serverPubKey = d2^-1*G, rootKeyId
//   Sign         hash = e||Q1 (Q1 = k1*G): r = (x(k3*Q1 + k2*G) + e) mod n, s2 = d2*k3, s3 = d2*(r + k2)
//   Data         data = a point P: d2^-1*P (the server's step of co-decryption)
//   ChangePin    random = old r2||new r2: the backup's r2 is replaced (d1 and d2 stay)
//   Recover      the backup: localRandom (r1||r2), localPubKey, serverPubKey, rootKeyId
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.BigIntegers;
import org.bouncycastle.util.encoders.Hex;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

public final class SecureCoreServer {
    private static final X9ECParameters CURVE = GMNamedCurves.getByName("sm2p256v1");
    private static final BigInteger N = CURVE.getN();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final char[] PASSWORD = "stubserver".toCharArray();
    /** Names the trust-store file this stand-in wrote, so a later start (another sandbox) adds to it. */
    private static final String OWN_TRUST_STORE = "stubserver.truststore";

    /** What the server keeps of one root key. */
    public static final class RootKey {
        BigInteger d2;
        public String localRandom;
        public String localPubKey;
        public String serverPubKey;
    }

    private static SecureCoreServer last;
    private final Map<String, Map<String, RootKey>> devices = new ConcurrentHashMap<>();
    private int port;

    /** The instance StubServer started. */
    public static SecureCoreServer instance() {
        return last;
    }

    /** The root keys held for a device serial (key id to root key); null for an unknown serial. */
    public Map<String, RootKey> rootKeys(String serial) {
        return devices.get(serial);
    }

    int port() {
        return port;
    }

    /** Starts on a loopback port with a fresh certificate, which the JVM's trust-store setting then names. */
    static SecureCoreServer start() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"), RANDOM);
        KeyPair key = generator.generateKeyPair();
        X509Certificate cert = certificate(key);
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setKeyEntry("securecore", key.getPrivate(), PASSWORD, new java.security.cert.Certificate[]{cert});
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, RANDOM);
        SSLServerSocket socket = (SSLServerSocket) context.getServerSocketFactory().createServerSocket(0, 50, InetAddress.getLoopbackAddress());
        SecureCoreServer server = new SecureCoreServer();
        server.port = socket.getLocalPort();
        trust(cert, server.port);
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket client = socket.accept();
                    Thread t = new Thread(() -> server.serve(client), "securecore");
                    t.setDaemon(true);
                    t.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "securecore-accept");
        accept.setDaemon(true);
        accept.start();
        last = server;
        return server;
    }

    // Self-signed, for 127.0.0.1 and localhost.
    private static X509Certificate certificate(KeyPair key) throws Exception {
        X500Name name = new X500Name("CN=secure-core stand-in");
        AlgorithmIdentifier alg = new AlgorithmIdentifier(X9ObjectIdentifiers.ecdsa_with_SHA256);
        V3TBSCertificateGenerator tbs = new V3TBSCertificateGenerator();
        tbs.setSerialNumber(new ASN1Integer(new BigInteger(64, RANDOM)));
        tbs.setIssuer(name);
        tbs.setSubject(name);
        tbs.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(key.getPublic().getEncoded()));
        tbs.setStartDate(new Time(new Date(System.currentTimeMillis() - 60000L)));
        tbs.setEndDate(new Time(new Date(System.currentTimeMillis() + 24L * 3600 * 1000)));
        tbs.setSignature(alg);
        GeneralNames names = new GeneralNames(new GeneralName[]{new GeneralName(GeneralName.iPAddress, "127.0.0.1"),
                new GeneralName(GeneralName.dNSName, "localhost")});
        tbs.setExtensions(new Extensions(new Extension(Extension.subjectAlternativeName, false, names.getEncoded())));
        TBSCertificate body = tbs.generateTBSCertificate();
        Signature signer = Signature.getInstance("SHA256withECDSA");
        signer.initSign(key.getPrivate());
        signer.update(body.getEncoded());
        byte[] der = new DERSequence(new org.bouncycastle.asn1.ASN1Encodable[]{body, alg, new DERBitString(signer.sign())}).getEncoded();
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
    }

    // The JVM's trust-store setting names a file holding this certificate (and those of earlier starts).
    private static void trust(X509Certificate cert, int port) throws Exception {
        String path = System.getProperty("javax.net.ssl.trustStore");
        KeyStore store = KeyStore.getInstance("PKCS12");
        if (path != null && path.equals(System.getProperty(OWN_TRUST_STORE))) {
            try (InputStream in = new FileInputStream(path)) {
                store.load(in, PASSWORD);
            }
        } else {
            File file = File.createTempFile("securecore-trust", ".p12");
            file.deleteOnExit();
            path = file.getPath();
            store.load(null, null);
        }
        store.setCertificateEntry("securecore-" + port, cert);
        try (OutputStream out = new FileOutputStream(path)) {
            store.store(out, PASSWORD);
        }
        System.setProperty(OWN_TRUST_STORE, path);
        System.setProperty("javax.net.ssl.trustStore", path);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
    }

    // One request (read as one JSON object: the client does not close its side), one reply, close.
    private void serve(Socket client) {
        try (Socket s = client) {
            s.setSoTimeout(5000);
            JsonReader reader = new JsonReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            JsonObject reply;
            try {
                reply = answer(JsonParser.parseReader(reader).getAsJsonObject());
            } catch (RuntimeException e) {
                reply = code(2);
            }
            OutputStream out = s.getOutputStream();
            out.write(reply.toString().getBytes(StandardCharsets.UTF_8));
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    synchronized JsonObject answer(JsonObject req) {
        String op = text(req, "op");
        if ("DevAuth".equals(op)) {
            // the device id is what the device authenticates with
            if (text(req, "clientType").isEmpty()) {
                return code(1);
            }
            String serial = Hex.toHexString(BigIntegers.asUnsignedByteArray(8, new BigInteger(64, RANDOM)));
            devices.put(serial, new ConcurrentHashMap<>());
            JsonObject reply = code(0);
            reply.addProperty("serialNumber", serial);
            return reply;
        }
        Map<String, RootKey> keys = devices.get(text(req, "serialNumber"));
        if (keys == null) {
            return code(5);
        }
        if ("GenerateKey".equals(op)) {
            String random = text(req, "random");
            String localPubKey = text(req, "localPubKey");
            if (random.length() != 128 || point(localPubKey) == null) {
                return code(1);
            }
            RootKey key = new RootKey();
            key.d2 = BigIntegers.createRandomInRange(BigInteger.ONE, N.subtract(BigInteger.ONE), RANDOM);
            key.localRandom = random;
            key.localPubKey = localPubKey;
            key.serverPubKey = hex(CURVE.getG().multiply(key.d2.modInverse(N)));
            String keyId = Hex.toHexString(BigIntegers.asUnsignedByteArray(16, new BigInteger(128, RANDOM)));
            keys.put(keyId, key);
            JsonObject reply = code(0);
            reply.addProperty("serverPubKey", key.serverPubKey);
            reply.addProperty("rootKeyId", keyId);
            return reply;
        }
        RootKey key = keys.get(text(req, "Sign".equals(op) ? "rootKeyId" : "keyId"));
        if (key == null) {
            return code(3);
        }
        JsonObject reply = code(0);
        switch (op) {
            case "Sign": {
                String hash = text(req, "hash");
                ECPoint q1 = hash.length() == 192 ? point(hash.substring(64)) : null;
                if (q1 == null) {
                    return code(2);
                }
                BigInteger e = new BigInteger(hash.substring(0, 64), 16);
                BigInteger r, k2, k3;
                do {
                    k2 = BigIntegers.createRandomInRange(BigInteger.ONE, N.subtract(BigInteger.ONE), RANDOM);
                    k3 = BigIntegers.createRandomInRange(BigInteger.ONE, N.subtract(BigInteger.ONE), RANDOM);
                    ECPoint p = q1.multiply(k3).add(CURVE.getG().multiply(k2)).normalize();
                    r = p.getAffineXCoord().toBigInteger().add(e).mod(N);
                } while (r.signum() == 0);
                BigInteger s2 = key.d2.multiply(k3).mod(N);
                BigInteger s3 = key.d2.multiply(r.add(k2)).mod(N);
                reply.addProperty("signature", Hex.toHexString(BigIntegers.asUnsignedByteArray(32, r))
                        + Hex.toHexString(BigIntegers.asUnsignedByteArray(32, s2)) + Hex.toHexString(BigIntegers.asUnsignedByteArray(32, s3)));
                return reply;
            }
            case "Data": {
                ECPoint p = point(text(req, "data"));
                if (p == null) {
                    return code(2);
                }
                reply.addProperty("data", hex(p.multiply(key.d2.modInverse(N))));
                return reply;
            }
            case "ChangePin": {
                String random = text(req, "random");
                if (random.length() != 128 || !random.substring(0, 64).equalsIgnoreCase(key.localRandom.substring(64))) {
                    return code(2);
                }
                key.localRandom = key.localRandom.substring(0, 64) + random.substring(64);
                return reply;
            }
            case "Recover": {
                JsonObject backup = new JsonObject();
                backup.addProperty("localRandom", key.localRandom);
                backup.addProperty("localPubKey", key.localPubKey);
                backup.addProperty("serverPubKey", key.serverPubKey);
                backup.addProperty("rootKeyId", text(req, "keyId"));
                reply.add("backupData", backup);
                return reply;
            }
            default:
                return code(9);
        }
    }

    private static JsonObject code(int code) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        return reply;
    }

    private static String text(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    // X||Y, 64 bytes as hex, of a point on the curve; null when it is none.
    private static ECPoint point(String hex) {
        try {
            if (hex.length() != 128) {
                return null;
            }
            ECPoint p = CURVE.getCurve().createPoint(new BigInteger(hex.substring(0, 64), 16), new BigInteger(hex.substring(64), 16));
            return p.isValid() ? p : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String hex(ECPoint p) {
        ECPoint q = p.normalize();
        return Hex.toHexString(BigIntegers.asUnsignedByteArray(32, q.getAffineXCoord().toBigInteger()))
                + Hex.toHexString(BigIntegers.asUnsignedByteArray(32, q.getAffineYCoord().toBigInteger()));
    }
}
