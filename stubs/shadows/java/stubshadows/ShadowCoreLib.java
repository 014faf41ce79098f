// Stand-in for the native secure-core library libsc-lib.so behind iie.dcs.securecore.CoreLib (a
// device): a Robolectric shadow of CoreLib's native methods only, in plain Java on any CPU, keeping
// a small secure core in memory. CoreLib's own Java (device authentication, root key, co-signing,
// co-decryption, PIN change, recovery) runs as written and reaches the secure-core server, whose
// stand-in is stubserver.SecureCoreServer. The keys are split SM2 keys: the root key is
// d = (d1*d2)^-1 - 1, the server keeps d2, the device keeps no d1 but derives it from the PIN and two
// randoms, d1 = (SM3(PIN || r1) + r2) mod n, and checks it against localPub = d1*G. A container's
// key uses the share d1*u (u its own random), so its public key is u^-1*W - G with
// W = (d1*d2)^-1*G = d1^-1*serverPub. A wrong PIN gives a wrong d1: signatures that do not verify
// and plain texts that come out wrong, which the device layer reports as SAR_PININCORRECT; wrong
// PINs use up the retry count (10). Applications hold containers with a key pair, a certificate and
// files. Register in robolectric.properties: shadows=stubshadows.ShadowCoreLib
package stubshadows;

import android.content.Context;

import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.PlainDSAEncoding;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.BigIntegers;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import iie.dcs.securecore.CoreLib;
import iie.dcs.securecore.blob.ECCCipherBlob;
import iie.dcs.securecore.blob.ECCPublicKeyBlob;
import iie.dcs.securecore.blob.ECCSignatureBlob;
import iie.dcs.securecore.data.ByteArray;
import iie.dcs.securecore.data.FileAttribute;
import iie.dcs.securecore.data.Handle;
import iie.dcs.securecore.data.PLong;
import iie.dcs.securecore.data.ResultCode;

@Implements(CoreLib.class)
public class ShadowCoreLib {
    private static final X9ECParameters CURVE = GMNamedCurves.getByName("sm2p256v1");
    private static final ECDomainParameters DOMAIN = new ECDomainParameters(CURVE.getCurve(), CURVE.getG(), CURVE.getN(), CURVE.getH());
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final int MAX_RETRY = 10;
    private static final byte[] DEFAULT_USER_ID = "1234567812345678".getBytes(StandardCharsets.US_ASCII);

    private static final class App {
        final Map<String, Container> containers = new LinkedHashMap<>();
    }

    private static final class Container {
        final String name;
        BigInteger share; // u: the container's factor of the device's share
        ECPoint publicKey;
        byte[] signCert;
        final Map<String, byte[]> files = new LinkedHashMap<>();

        Container(String name) {
            this.name = name;
        }
    }

    private static final class Digest {
        final SM3Digest sm3 = new SM3Digest();
    }

    // A co-signature or co-decryption between its two halves (named by the keyId the halves pass).
    private static final class CoSign {
        final Container container;
        final BigInteger k1;

        CoSign(Container container, BigInteger k1) {
            this.container = container;
            this.k1 = k1;
        }
    }

    private static final class CoDecrypt {
        final ECPoint c1;
        final BigInteger t;

        CoDecrypt(ECPoint c1, BigInteger t) {
            this.c1 = c1;
            this.t = t;
        }
    }

    // The device: kept for the process, like the files of the real core, cleared between tests.
    private static boolean initialized;
    private static String rootKeyId;
    private static byte[] rand1;
    private static byte[] rand2;
    private static ECPoint localPub;
    private static ECPoint rootW; // (d1*d2)^-1*G; the root public key is rootW - G
    private static BigInteger pendingD1; // between GenerateRootKeyLocalPart and GenerateRootKeyWithRandom
    private static byte[] pendingRand1;
    private static byte[] pendingRand2;
    private static byte[] changedRand2; // between ChangeRootKeyPINWithRandom and ChangePINUpdateRootKey
    private static Container signing; // the container CheckKeyPairExistence found, which co-signs
    private static int retryLeft = MAX_RETRY;
    private static boolean dataKeyReady;
    private static byte[] dataKeyCipher; // the data encryption key, encrypted with the root key
    private static final Map<String, App> apps = new LinkedHashMap<>();
    private static final Map<Long, Object> handles = new HashMap<>();
    private static long nextHandle = 1;

    /**
     * Wipes the keys, PIN and applications (a fresh device). The initialised state stays, as the
     * SecureCoreDevice singleton that initialised it stays for the process.
     */
    @Resetter
    public static synchronized void reset() {
        rootKeyId = null;
        rand1 = null;
        rand2 = null;
        localPub = null;
        rootW = null;
        pendingD1 = null;
        changedRand2 = null;
        signing = null;
        retryLeft = MAX_RETRY;
        dataKeyReady = false;
        dataKeyCipher = null;
        apps.clear();
        handles.clear();
        nextHandle = 1;
    }

    // Class init of CoreLib loads libsc-lib.so; there is no library here, the shadow is the core.
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected void init() {
    }

    @Implementation
    protected long InitializeJNI(Context appContext, String homeDir, String devName) {
        synchronized (ShadowCoreLib.class) {
            initialized = true;
        }
        return ok();
    }

    @Implementation
    protected void Finalize() {
    }

    @Implementation
    protected long CheckCallingAppDirectory(String szDirectory) {
        return initialized ? ok() : ResultCode.SAR_NOTINITIALIZEERR.value();
    }

    // ---------------------------------------------------------------- root key and PIN

    @Implementation
    protected long CheckRootKeyExistence() {
        synchronized (ShadowCoreLib.class) {
            return rootW != null ? ok() : ResultCode.SAR_KEYNOTFOUNDERR.value();
        }
    }

    // The local part: d1 from the PIN and the two randoms; out: d1*G, which the server keeps in the backup.
    @Implementation
    protected long GenerateRootKeyLocalPart(String strPin, byte[] bytesRand1, byte[] bytesRand2, byte[] localPubKey) {
        synchronized (ShadowCoreLib.class) {
            pendingD1 = d1(strPin, bytesRand1, bytesRand2);
            pendingRand1 = bytesRand1.clone();
            pendingRand2 = bytesRand2.clone();
            System.arraycopy(xy(DOMAIN.getG().multiply(pendingD1)), 0, localPubKey, 0, 64);
            return ok();
        }
    }

    // With the server's answer (key id, d2^-1*G) the root key is complete; a data encryption key is made under it.
    @Implementation
    protected long GenerateRootKeyWithRandom(String strRootKeyId, byte[] bytesPinKey) {
        synchronized (ShadowCoreLib.class) {
            ECPoint serverPub = point(bytesPinKey);
            if (pendingD1 == null || serverPub == null) {
                return ResultCode.SAR_KEYBACKUPDATAERR.value();
            }
            rootW = serverPub.multiply(pendingD1.modInverse(DOMAIN.getN())).normalize();
            localPub = DOMAIN.getG().multiply(pendingD1).normalize();
            rand1 = pendingRand1;
            rand2 = pendingRand2;
            rootKeyId = strRootKeyId;
            pendingD1 = null;
            retryLeft = MAX_RETRY;
            byte[] dataKey = new byte[16];
            RANDOM.nextBytes(dataKey);
            dataKeyCipher = encrypt(rootW.subtract(DOMAIN.getG()), dataKey);
            return ok();
        }
    }

    @Implementation
    protected String GetRootKeyID() {
        synchronized (ShadowCoreLib.class) {
            return rootKeyId == null ? "" : rootKeyId;
        }
    }

    // The old PIN must be right; d1 stays, a new r2 makes the new PIN give it: r2' = d1 - SM3(new || r1).
    // Out: the old and the new r2, for the server's backup.
    @Implementation
    protected long ChangeRootKeyPINWithRandom(String oldPassword, String newPassword, byte[] oriPinKey, byte[] newPinKey) {
        synchronized (ShadowCoreLib.class) {
            if (rootW == null) {
                return ResultCode.SAR_KEYNOTFOUNDERR.value();
            }
            if (!checkPin(oldPassword)) {
                return retryLeft == 0 ? ResultCode.SAR_PINLOCKED.value() : ResultCode.SAR_PININCORRECT.value();
            }
            BigInteger d1 = d1(oldPassword, rand1, rand2);
            changedRand2 = BigIntegers.asUnsignedByteArray(32, d1.subtract(h(newPassword, rand1)).mod(DOMAIN.getN()));
            System.arraycopy(rand2, 0, oriPinKey, 0, 32);
            System.arraycopy(changedRand2, 0, newPinKey, 0, 32);
            return ok();
        }
    }

    // The server took the change: the new r2 holds from now on.
    @Implementation
    protected long ChangePINUpdateRootKey() {
        synchronized (ShadowCoreLib.class) {
            if (changedRand2 == null) {
                return ResultCode.SAR_FAIL.value();
            }
            rand2 = changedRand2;
            changedRand2 = null;
            return ok();
        }
    }

    @Implementation
    protected long CheckDataEncryptionKeyStatus() {
        return dataKeyReady ? ok() : ResultCode.SAR_DATAKEYERR.value();
    }

    // The data encryption key is co-decrypted: the first half of a co-decryption of its cipher.
    @Implementation
    protected long RecoveryDataEncryptionKeyInitialize(ByteArray bytesKeyId, ByteArray bytesMessage) {
        synchronized (ShadowCoreLib.class) {
            if (dataKeyCipher == null) {
                return ResultCode.SAR_KEYNOTFOUNDERR.value();
            }
            return coDecryptStart(Arrays.copyOfRange(dataKeyCipher, 1, 33), Arrays.copyOfRange(dataKeyCipher, 33, 65), bytesKeyId, bytesMessage);
        }
    }

    // The second half, with the PIN (CoreLib passes it as the container name): ready if the key's hash matches.
    @Implementation
    protected long RecoveryDataEncryptionKeyIntegrate(String pin, byte[] keyId, byte[] serverPart) {
        synchronized (ShadowCoreLib.class) {
            CoDecrypt cd = take(keyId, CoDecrypt.class);
            if (cd == null || rootW == null) {
                return ResultCode.SAR_INVALIDHANDLEERR.value();
            }
            if (!checkPin(pin)) {
                return retryLeft == 0 ? ResultCode.SAR_PINLOCKED.value() : ResultCode.SAR_PININCORRECT.value();
            }
            ECPoint s = coDecryptPoint(cd, pin, serverPart);
            if (s == null) {
                return ResultCode.SAR_DECRYPTERR.value();
            }
            byte[] key = xorKdf(s, Arrays.copyOfRange(dataKeyCipher, 97, dataKeyCipher.length));
            SM3Digest sm3 = new SM3Digest();
            byte[] x2y2 = xy(s);
            sm3.update(x2y2, 0, 32);
            sm3.update(key, 0, key.length);
            sm3.update(x2y2, 32, 32);
            byte[] c3 = new byte[32];
            sm3.doFinal(c3, 0);
            if (!Arrays.equals(c3, Arrays.copyOfRange(dataKeyCipher, 65, 97))) {
                return ResultCode.SAR_DECRYPTERR.value();
            }
            dataKeyReady = true;
            return ok();
        }
    }

    @Implementation
    protected long EraseDataEncryptionKey() {
        dataKeyReady = false;
        return ok();
    }

    // ---------------------------------------------------------------- applications and containers

    @Implementation
    protected long EnumApplications(String szDirectory, List<String> pszAppNames) {
        synchronized (ShadowCoreLib.class) {
            for (String name : apps.keySet()) {
                pszAppNames.add(name.startsWith(szDirectory + "/") ? name.substring(szDirectory.length() + 1) : name);
            }
            return ok();
        }
    }

    /**
     * In the SKF interface (GM/T 0016) these arguments set the new application's admin and user
     * PINs, their retry counts and its create rights. This stub ignores all of them, and the only
     * PIN it ever checks is the root-key PIN, through checkPin.
     */
    @Implementation
    protected long CreateApplication(String szAppName, String szAdminPIN, int dwAdminPinRetryCount, String szUserPIN, int dwUserPinRetryCount, int dwCreateRights, Handle phApplicationHandle) {
        synchronized (ShadowCoreLib.class) {
            if (apps.containsKey(szAppName)) {
                return ResultCode.SAR_APPLICATIONEXISTS.value();
            }
            App app = new App();
            apps.put(szAppName, app);
            phApplicationHandle.setHandle(newHandle(app));
            return ok();
        }
    }

    @Implementation
    protected long OpenApplication(String szAppName, Handle phApplicationHandle) {
        synchronized (ShadowCoreLib.class) {
            App app = apps.get(szAppName);
            if (app == null) {
                return ResultCode.SAR_APPLICATIONNOTEXISTS.value();
            }
            phApplicationHandle.setHandle(newHandle(app));
            return ok();
        }
    }

    @Implementation
    protected long DeleteApplication(String szAppName) {
        synchronized (ShadowCoreLib.class) {
            return apps.remove(szAppName) != null ? ok() : ResultCode.SAR_APPLICATIONNOTEXISTS.value();
        }
    }

    @Implementation
    protected long CloseApplication(long pApplicationHandle) {
        return close(pApplicationHandle);
    }

    @Implementation
    protected long CloseHandle(long type, long hHandle) {
        return close(hHandle);
    }

    @Implementation
    protected long EnumContainers(long applicationHandle, List<String> containerNames) {
        synchronized (ShadowCoreLib.class) {
            App app = get(applicationHandle, App.class);
            if (app == null) {
                return ResultCode.SAR_INVALIDHANDLEERR.value();
            }
            containerNames.addAll(app.containers.keySet());
            return ok();
        }
    }

    @Implementation
    protected long CreateContainer(long pApplicationHandle, String szContainerName, Handle pContainerHandle) {
        synchronized (ShadowCoreLib.class) {
            App app = get(pApplicationHandle, App.class);
            if (app == null) {
                return ResultCode.SAR_INVALIDHANDLEERR.value();
            }
            Container container = app.containers.get(szContainerName);
            if (container == null) {
                container = new Container(szContainerName);
                app.containers.put(szContainerName, container);
            }
            pContainerHandle.setHandle(newHandle(container));
            return ok();
        }
    }

    @Implementation
    protected long OpenContainer(long pApplicationHandle, String szContainerName, Handle pContainerHandle) {
        synchronized (ShadowCoreLib.class) {
            App app = get(pApplicationHandle, App.class);
            if (app == null) {
                return ResultCode.SAR_INVALIDHANDLEERR.value();
            }
            Container container = app.containers.get(szContainerName);
            if (container == null) {
                return ResultCode.SAR_CONTAINERNOTEXISTS.value();
            }
            pContainerHandle.setHandle(newHandle(container));
            return ok();
        }
    }

    @Implementation
    protected long DeleteContainer(long pApplicationHandle, String szContainerName) {
        synchronized (ShadowCoreLib.class) {
            App app = get(pApplicationHandle, App.class);
            if (app == null) {
                return ResultCode.SAR_INVALIDHANDLEERR.value();
            }
            return app.containers.remove(szContainerName) != null ? ok() : ResultCode.SAR_CONTAINERNOTEXISTS.value();
        }
    }

    @Implementation
    protected long CloseContainer(long pContainerHandle) {
        return close(pContainerHandle);
    }

    // Container type 2: ECC (SM2); 0: no key pair yet.
    @Implementation
    protected long GetContainerType(long pContainerHandle, PLong pulContainerType) {
        Container c = get(pContainerHandle, Container.class);
        if (c == null) {
            return ResultCode.SAR_INVALIDHANDLEERR.value();
        }
        pulContainerType.setValue(c.publicKey == null ? 0 : 2);
        return ok();
    }

    // ---------------------------------------------------------------- keys and certificates

    @Implementation
    protected long GenECCKeyPair(long keyHandle, long algIdType, ECCPublicKeyBlob ppPublicKeyBlob) {
        Container c = get(keyHandle, Container.class);
        if (c == null) {
            return ResultCode.SAR_INVALIDHANDLEERR.value();
        }
        synchronized (ShadowCoreLib.class) {
            if (rootW == null) {
                return ResultCode.SAR_KEYNOTFOUNDERR.value();
            }
            c.share = BigIntegers.createRandomInRange(BigInteger.ONE, DOMAIN.getN().subtract(BigInteger.ONE), RANDOM);
            c.publicKey = rootW.multiply(c.share.modInverse(DOMAIN.getN())).subtract(DOMAIN.getG()).normalize();
        }
        c.signCert = null;
        ppPublicKeyBlob.readFromByteArray(xy(c.publicKey));
        return ok();
    }

    // The container found here is the one the co-signature that follows signs with.
    @Implementation
    protected long CheckKeyPairExistence(long keyHandle, boolean isSignFlag) {
        Container c = get(keyHandle, Container.class);
        if (c == null || c.publicKey == null) {
            return ResultCode.SAR_KEYNOTFOUNDERR.value();
        }
        synchronized (ShadowCoreLib.class) {
            signing = c;
        }
        return ok();
    }

    // Handle 0 is the root key; otherwise the container's signing key, as X||Y (64 bytes).
    @Implementation
    protected long ExportPublicKey(long pContainerHandle, boolean bSignFlag, ByteArray pbPublicKeyBlob) {
        ECPoint key = keyOf(pContainerHandle);
        if (key == null) {
            return ResultCode.SAR_KEYNOTFOUNDERR.value();
        }
        pbPublicKeyBlob.setByteArray(xy(key));
        return ok();
    }

    /**
     * In SKF, bSignFlag chooses between a container's signing certificate and its encryption
     * certificate. Here bSignFlag is ignored, so both kinds share the one signCert slot, and
     * importing either replaces it.
     */
    @Implementation
    protected long ImportCertificate(long pContainerHandle, boolean bSignFlag, byte[] pbCert) {
        Container c = get(pContainerHandle, Container.class);
        if (c == null) {
            return ResultCode.SAR_INVALIDHANDLEERR.value();
        }
        if (c.publicKey == null) {
            return ResultCode.SAR_KEYNOTFOUNDERR.value();
        }
        c.signCert = pbCert.clone();
        return ok();
    }

    /**
     * bSignFlag is ignored here too, so asking for the encryption certificate returns whatever
     * certificate was last imported, where SKF keeps the two apart.
     */
    @Implementation
    protected long ExportCertificate(long pContainerHandle, boolean bSignFlag, ByteArray pbCert) {
        Container c = get(pContainerHandle, Container.class);
        if (c == null) {
            return ResultCode.SAR_INVALIDHANDLEERR.value();
        }
        if (c.signCert == null) {
            return ResultCode.SAR_FILE_NO_EXIST.value();
        }
        pbCert.setByteArray(c.signCert.clone());
        return ok();
    }

    // ---------------------------------------------------------------- co-signing (the device's halves)

    // e (the 32 bytes given, or SM3 of Z and the data) and Q1 = k1*G go to the server as "hash".
    @Implementation
    protected long SM2CoSignInitialize(byte[] data, ByteArray keyId, ByteArray hash, boolean isHashFirstFlag) {
        synchronized (ShadowCoreLib.class) {
            Container c = signing;
            if (c == null || c.publicKey == null) {
                return ResultCode.SAR_KEYNOTFOUNDERR.value();
            }
            byte[] e = data;
            if (isHashFirstFlag) {
                SM3Digest sm3 = new SM3Digest();
                byte[] z = z(c.publicKey, DEFAULT_USER_ID);
                sm3.update(z, 0, z.length);
                sm3.update(data, 0, data.length);
                e = new byte[32];
                sm3.doFinal(e, 0);
            }
            if (e.length != 32) {
                return ResultCode.SAR_INDATALENERR.value();
            }
            BigInteger k1 = BigIntegers.createRandomInRange(BigInteger.ONE, DOMAIN.getN().subtract(BigInteger.ONE), RANDOM);
            keyId.setByteArray(ByteBuffer.allocate(8).putLong(newHandle(new CoSign(c, k1))).array());
            hash.setByteArray(concat(e, xy(DOMAIN.getG().multiply(k1))));
            return ok();
        }
    }

    // With the server's r, s2, s3: s = d*k1*s2 + d*s3 - r, d = d1*u the device's share (from the PIN).
    @Implementation
    protected long SM2CoSignIntegrate(String userName, byte[] keyId, byte[] serverSignature, ECCSignatureBlob signatureBlob) {
        synchronized (ShadowCoreLib.class) {
            CoSign cs = take(keyId, CoSign.class);
            if (cs == null || rootW == null) {
                return ResultCode.SAR_INVALIDHANDLEERR.value();
            }
            if (serverSignature == null || serverSignature.length != 96) {
                return ResultCode.SAR_INDATALENERR.value();
            }
            if (retryLeft == 0) {
                return ResultCode.SAR_PINLOCKED.value();
            }
            checkPin(userName);
            BigInteger n = DOMAIN.getN();
            BigInteger d = d1(userName, rand1, rand2).multiply(cs.container.share).mod(n);
            BigInteger r = new BigInteger(1, Arrays.copyOfRange(serverSignature, 0, 32));
            BigInteger s2 = new BigInteger(1, Arrays.copyOfRange(serverSignature, 32, 64));
            BigInteger s3 = new BigInteger(1, Arrays.copyOfRange(serverSignature, 64, 96));
            BigInteger s = d.multiply(cs.k1).multiply(s2).add(d.multiply(s3)).subtract(r).mod(n);
            signatureBlob.setR(BigIntegers.asUnsignedByteArray(32, r));
            signatureBlob.setS(BigIntegers.asUnsignedByteArray(32, s));
            return ok();
        }
    }

    @Implementation
    protected long ECCVerify(ECCPublicKeyBlob pubKeyBlob, byte[] preSignData, ECCSignatureBlob signatureBlob) {
        ECPoint q = point(pubKeyBlob);
        BigInteger r = new BigInteger(1, signatureBlob.getR());
        BigInteger s = new BigInteger(1, signatureBlob.getS());
        BigInteger n = DOMAIN.getN();
        if (r.signum() <= 0 || r.compareTo(n) >= 0 || s.signum() <= 0 || s.compareTo(n) >= 0) {
            return ResultCode.SAR_FAIL.value();
        }
        BigInteger t = r.add(s).mod(n);
        if (t.signum() == 0) {
            return ResultCode.SAR_FAIL.value();
        }
        ECPoint p = DOMAIN.getG().multiply(s).add(q.multiply(t)).normalize();
        BigInteger e = new BigInteger(1, preSignData);
        return e.add(p.getAffineXCoord().toBigInteger()).mod(n).equals(r) ? ok() : ResultCode.SAR_FAIL.value();
    }

    @Implementation
    protected long ECCHashAndVerify(ECCPublicKeyBlob pubKeyBlob, byte[] preSignData, ECCSignatureBlob signatureBlob) {
        SM2Signer signer = new SM2Signer(PlainDSAEncoding.INSTANCE);
        signer.init(false, new ECPublicKeyParameters(point(pubKeyBlob), DOMAIN));
        signer.update(preSignData, 0, preSignData.length);
        byte[] rs = concat(signatureBlob.getR(), signatureBlob.getS());
        return signer.verifySignature(rs) ? ok() : ResultCode.SAR_FAIL.value();
    }

    // ---------------------------------------------------------------- encryption

    @Implementation
    protected long ExtECCEncrypt(ECCPublicKeyBlob publicKeyBlob, byte[] pbPlainText, ECCCipherBlob eccCipherBlob) {
        byte[] c = encrypt(point(publicKeyBlob), pbPlainText);
        if (c == null) {
            return ResultCode.SAR_FAIL.value();
        }
        eccCipherBlob.setXCoordinate(Arrays.copyOfRange(c, 1, 33));
        eccCipherBlob.setYCoordinate(Arrays.copyOfRange(c, 33, 65));
        eccCipherBlob.setHash(Arrays.copyOfRange(c, 65, 97));
        eccCipherBlob.setCipher(Arrays.copyOfRange(c, 97, c.length));
        return ok();
    }

    // ---------------------------------------------------------------- co-decryption with the root key (the device's halves)

    // C1 is blinded, T1 = t*C1, and goes to the server, which answers d2^-1*T1.
    @Implementation
    protected long SM2CoDecryptInitialize(byte[] xCoordinate, byte[] yCoordinate, ByteArray keyId, ByteArray hash) {
        synchronized (ShadowCoreLib.class) {
            return coDecryptStart(xCoordinate, yCoordinate, keyId, hash);
        }
    }

    // (d1*t)^-1 * the server's part - C1 = d*C1, then C2 xor KDF. The hash C3 is not checked: with a
    // wrong PIN the plain text comes out wrong and the caller compares it (as ChangePIN does).
    @Implementation
    protected long SM2CoDecryptIntegrate(String userName, byte[] keyId, ECCCipherBlob cipherBlob, byte[] serverPart, ByteArray plainText) {
        synchronized (ShadowCoreLib.class) {
            CoDecrypt cd = take(keyId, CoDecrypt.class);
            if (cd == null || rootW == null) {
                return ResultCode.SAR_INVALIDHANDLEERR.value();
            }
            if (retryLeft == 0) {
                return ResultCode.SAR_PINLOCKED.value();
            }
            checkPin(userName);
            ECPoint s = coDecryptPoint(cd, userName, serverPart);
            if (s == null) {
                return ResultCode.SAR_DECRYPTERR.value();
            }
            plainText.setByteArray(xorKdf(s, cipherBlob.getCipher()));
            return ok();
        }
    }

    @Implementation
    protected long GenRandom(byte[] random) {
        RANDOM.nextBytes(random);
        return ok();
    }

    // ---------------------------------------------------------------- digest (SM3)

    @Implementation
    protected long DigestInit(long keyHandle, ECCPublicKeyBlob sponsorPubKey, byte[] userId, Handle digestHandleRet) {
        Digest d = new Digest();
        if (sponsorPubKey != null && userId != null) {
            byte[] z = z(point(sponsorPubKey), userId);
            d.sm3.update(z, 0, z.length);
        }
        synchronized (ShadowCoreLib.class) {
            digestHandleRet.setHandle(newHandle(d));
        }
        return ok();
    }

    @Implementation
    protected long DigestUpdate(long digestHandle, byte[] pData) {
        Digest d = get(digestHandle, Digest.class);
        if (d == null) {
            return ResultCode.SAR_INVALIDHANDLEERR.value();
        }
        d.sm3.update(pData, 0, pData.length);
        return ok();
    }

    @Implementation
    protected long DigestFinal(long digestHandle, ByteArray pbHash) {
        Digest d = get(digestHandle, Digest.class);
        if (d == null) {
            return ResultCode.SAR_INVALIDHANDLEERR.value();
        }
        byte[] out = new byte[32];
        d.sm3.doFinal(out, 0);
        pbHash.setByteArray(out);
        return ok();
    }

    @Implementation
    protected long Digest(long digestHandle, byte[] pbData, ByteArray pbHashData) {
        long ret = DigestUpdate(digestHandle, pbData);
        return ret != ok() ? ret : DigestFinal(digestHandle, pbHashData);
    }

    // ---------------------------------------------------------------- files in a container

    @Implementation
    protected long CreateFile(long pContainerHandle, String szFileName, long ulFileSize, long ulReadRights, long ulWriteRights) {
        Container c = get(pContainerHandle, Container.class);
        if (c == null) {
            return ResultCode.SAR_INVALIDHANDLEERR.value();
        }
        if (c.files.containsKey(szFileName)) {
            return ResultCode.SAR_FILEALREADYEXIST.value();
        }
        c.files.put(szFileName, new byte[(int) ulFileSize]);
        return ok();
    }

    @Implementation
    protected long WriteFile(long pContainerHandle, String szFileName, long ulOffset, byte[] pbData, long ulSize) {
        Container c = get(pContainerHandle, Container.class);
        byte[] file = c == null ? null : c.files.get(szFileName);
        if (file == null) {
            return ResultCode.SAR_FILE_NO_EXIST.value();
        }
        if (ulOffset + ulSize > file.length || ulSize > pbData.length) {
            return ResultCode.SAR_INDATALENERR.value();
        }
        System.arraycopy(pbData, 0, file, (int) ulOffset, (int) ulSize);
        return ok();
    }

    @Implementation
    protected long ReadFile(long pContainerHandle, String szFileName, long ulOffset, long ulSize, ByteArray pbOutData) {
        Container c = get(pContainerHandle, Container.class);
        byte[] file = c == null ? null : c.files.get(szFileName);
        if (file == null) {
            return ResultCode.SAR_FILE_NO_EXIST.value();
        }
        if (ulOffset > file.length) {
            return ResultCode.SAR_INDATALENERR.value();
        }
        pbOutData.setByteArray(Arrays.copyOfRange(file, (int) ulOffset, (int) Math.min(file.length, ulOffset + ulSize)));
        return ok();
    }

    @Implementation
    protected long DeleteFile(long pContainerHandle, String szFileName) {
        Container c = get(pContainerHandle, Container.class);
        return c != null && c.files.remove(szFileName) != null ? ok() : ResultCode.SAR_FILE_NO_EXIST.value();
    }

    @Implementation
    protected long EnumFiles(long pContainerHandle, List<String> fileNames) {
        Container c = get(pContainerHandle, Container.class);
        if (c == null) {
            return ResultCode.SAR_INVALIDHANDLEERR.value();
        }
        fileNames.addAll(c.files.keySet());
        return ok();
    }

    @Implementation
    protected long GetFileInfo(long pContainerHandle, String szFileName, FileAttribute pFileAttribute) {
        Container c = get(pContainerHandle, Container.class);
        byte[] file = c == null ? null : c.files.get(szFileName);
        if (file == null) {
            return ResultCode.SAR_FILE_NO_EXIST.value();
        }
        pFileAttribute.setFileName(szFileName);
        pFileAttribute.setFileSize(file.length);
        return ok();
    }

    // ---------------------------------------------------------------- helpers

    private static long ok() {
        return ResultCode.SAR_OK.value();
    }

    // A right PIN (one that gives d1*G = localPub) restores the retry count; a wrong one uses one
    // try; none left: locked.
    private static boolean checkPin(String given) {
        if (retryLeft == 0 || localPub == null) {
            return false;
        }
        if (DOMAIN.getG().multiply(d1(given, rand1, rand2)).normalize().equals(localPub)) {
            retryLeft = MAX_RETRY;
            return true;
        }
        retryLeft--;
        return false;
    }

    // d1 = (SM3(PIN || r1) + r2) mod n
    private static BigInteger d1(String pin, byte[] r1, byte[] r2) {
        return h(pin, r1).add(new BigInteger(1, r2)).mod(DOMAIN.getN());
    }

    private static BigInteger h(String pin, byte[] r1) {
        SM3Digest sm3 = new SM3Digest();
        byte[] p = pin.getBytes(StandardCharsets.UTF_8);
        sm3.update(p, 0, p.length);
        sm3.update(r1, 0, r1.length);
        byte[] out = new byte[32];
        sm3.doFinal(out, 0);
        return new BigInteger(1, out);
    }

    private static long coDecryptStart(byte[] x, byte[] y, ByteArray keyId, ByteArray hash) {
        ECPoint c1 = point(concat(x, y));
        if (c1 == null) {
            return ResultCode.SAR_INVALIDPARAMERR.value();
        }
        BigInteger t = BigIntegers.createRandomInRange(BigInteger.ONE, DOMAIN.getN().subtract(BigInteger.ONE), RANDOM);
        keyId.setByteArray(ByteBuffer.allocate(8).putLong(newHandle(new CoDecrypt(c1, t))).array());
        hash.setByteArray(xy(c1.multiply(t)));
        return ok();
    }

    // (d1*t)^-1 * serverPart - C1; null when the server's part is no point.
    private static ECPoint coDecryptPoint(CoDecrypt cd, String pin, byte[] serverPart) {
        ECPoint part = point(serverPart);
        if (part == null) {
            return null;
        }
        BigInteger n = DOMAIN.getN();
        return part.multiply(d1(pin, rand1, rand2).multiply(cd.t).mod(n).modInverse(n)).subtract(cd.c1).normalize();
    }

    // C2 xor KDF(x2 || y2) (GM/T 0003.4: SM3 of Z and a 32-bit counter from 1)
    private static byte[] xorKdf(ECPoint s, byte[] c2) {
        byte[] z = xy(s);
        byte[] out = new byte[c2.length];
        byte[] block = new byte[32];
        for (int i = 0, ct = 1; i < out.length; ct++) {
            SM3Digest sm3 = new SM3Digest();
            sm3.update(z, 0, z.length);
            sm3.update(ByteBuffer.allocate(4).putInt(ct).array(), 0, 4);
            sm3.doFinal(block, 0);
            for (int j = 0; j < 32 && i < out.length; j++, i++) {
                out[i] = (byte) (c2[i] ^ block[j]);
            }
        }
        return out;
    }

    // SM2 encryption, C1 (04 || X || Y) || C3 || C2; null on failure.
    private static byte[] encrypt(ECPoint key, byte[] plain) {
        try {
            SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
            engine.init(true, new ParametersWithRandom(new ECPublicKeyParameters(key, DOMAIN), RANDOM));
            return engine.processBlock(plain, 0, plain.length);
        } catch (InvalidCipherTextException | RuntimeException e) {
            return null;
        }
    }

    // Z = SM3(ENTL || ID || a || b || xG || yG || xA || yA)
    private static byte[] z(ECPoint q, byte[] userId) {
        SM3Digest sm3 = new SM3Digest();
        int bits = userId.length * 8;
        sm3.update((byte) (bits >> 8));
        sm3.update((byte) bits);
        sm3.update(userId, 0, userId.length);
        for (BigInteger v : new BigInteger[]{CURVE.getCurve().getA().toBigInteger(), CURVE.getCurve().getB().toBigInteger(),
                DOMAIN.getG().getAffineXCoord().toBigInteger(), DOMAIN.getG().getAffineYCoord().toBigInteger(),
                q.getAffineXCoord().toBigInteger(), q.getAffineYCoord().toBigInteger()}) {
            byte[] b = BigIntegers.asUnsignedByteArray(32, v);
            sm3.update(b, 0, b.length);
        }
        byte[] out = new byte[32];
        sm3.doFinal(out, 0);
        return out;
    }

    private static byte[] xy(ECPoint point) {
        ECPoint q = point.normalize();
        return concat(BigIntegers.asUnsignedByteArray(32, q.getAffineXCoord().toBigInteger()),
                BigIntegers.asUnsignedByteArray(32, q.getAffineYCoord().toBigInteger()));
    }

    // A point given as X||Y (64 bytes); null when it is none on the curve.
    private static ECPoint point(byte[] xy) {
        if (xy == null || xy.length != 64) {
            return null;
        }
        try {
            ECPoint p = CURVE.getCurve().createPoint(new BigInteger(1, Arrays.copyOfRange(xy, 0, 32)), new BigInteger(1, Arrays.copyOfRange(xy, 32, 64)));
            return p.isValid() ? p : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static ECPoint point(ECCPublicKeyBlob blob) {
        return CURVE.getCurve().createPoint(new BigInteger(1, blob.getXCoordinate()), new BigInteger(1, blob.getYCoordinate()));
    }

    // Handle 0: the root key's public key, rootW - G.
    private static ECPoint keyOf(long handle) {
        synchronized (ShadowCoreLib.class) {
            if (handle == 0) {
                return rootW == null ? null : rootW.subtract(DOMAIN.getG()).normalize();
            }
            Container c = get(handle, Container.class);
            return c == null ? null : c.publicKey;
        }
    }

    private static long newHandle(Object o) {
        long h = nextHandle++;
        handles.put(h, o);
        return h;
    }

    private static long close(long handle) {
        synchronized (ShadowCoreLib.class) {
            return handles.remove(handle) != null ? ok() : ResultCode.SAR_INVALIDHANDLEERR.value();
        }
    }

    // The pending half-operation a keyId (8 bytes) names, removed from the table.
    private static <T> T take(byte[] keyId, Class<T> type) {
        if (keyId == null || keyId.length != 8) {
            return null;
        }
        long handle = ByteBuffer.wrap(keyId).getLong();
        T found = get(handle, type);
        if (found != null) {
            handles.remove(handle);
        }
        return found;
    }

    private static <T> T get(long handle, Class<T> type) {
        synchronized (ShadowCoreLib.class) {
            Object o = handles.get(handle);
            return type.isInstance(o) ? type.cast(o) : null;
        }
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = new byte[a.length + b.length];
        System.arraycopy(a, 0, out, 0, a.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }
}
