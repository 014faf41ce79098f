// Stand-in for the native secure-core library libsc-lib.so behind iie.dcs.securecore.CoreLib (a
// device): a Robolectric shadow that keeps a small secure core in memory, in plain Java on any
// CPU. Keys are SM2 (BouncyCastle). One root key protected by a PIN (retry count 10, default PIN
// set by GenerateRootKey); applications hold containers with a signing key pair, a certificate and
// files. The co-signing / co-decryption with the secure-core server becomes local work: a wrong PIN
// gives a signature or plain text that does not match, which the device layer reports as
// SAR_PININCORRECT, as with the real split key. Register in robolectric.properties:
// shadows=stubshadows.ShadowCoreLib
package stubshadows;

import android.content.Context;

import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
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

    private static final class App {
        final Map<String, Container> containers = new LinkedHashMap<>();
    }

    private static final class Container {
        final String name;
        AsymmetricCipherKeyPair signKey;
        byte[] signCert;
        final Map<String, byte[]> files = new LinkedHashMap<>();

        Container(String name) {
            this.name = name;
        }
    }

    private static final class Digest {
        final SM3Digest sm3 = new SM3Digest();
    }

    // The device: kept for the process, like the files of the real core, cleared between tests.
    private static boolean initialized;
    private static AsymmetricCipherKeyPair rootKey;
    private static String rootKeyId;
    private static String pin;
    private static int retryLeft = MAX_RETRY;
    private static boolean dataKeyReady;
    private static final Map<String, App> apps = new LinkedHashMap<>();
    private static final Map<Long, Object> handles = new HashMap<>();
    private static long nextHandle = 1;

    /**
     * Wipes the keys, PIN and applications (a fresh device). The initialised state stays, as the
     * SecureCoreDevice singleton that initialised it stays for the process.
     */
    @Resetter
    public static synchronized void reset() {
        rootKey = null;
        rootKeyId = null;
        pin = null;
        retryLeft = MAX_RETRY;
        dataKeyReady = false;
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

    // Device authentication at the secure-core server: accepted (the server is part of the core here).
    @Implementation
    protected long DevAuth(String strDeviceName, String strDevName, String strDevClientType) {
        return ok();
    }

    // ---------------------------------------------------------------- root key and PIN

    @Implementation
    protected long CheckRootKeyExistence() {
        synchronized (ShadowCoreLib.class) {
            return rootKey != null ? ok() : ResultCode.SAR_KEYNOTFOUNDERR.value();
        }
    }

    @Implementation
    protected long GenerateRootKey(String strPin) {
        synchronized (ShadowCoreLib.class) {
            rootKey = newKeyPair();
            byte[] id = new byte[16];
            RANDOM.nextBytes(id);
            rootKeyId = BigIntegers.fromUnsignedByteArray(id).toString(16);
            pin = strPin;
            retryLeft = MAX_RETRY;
            return ok();
        }
    }

    @Implementation
    protected String GetRootKeyID() {
        synchronized (ShadowCoreLib.class) {
            return rootKeyId == null ? "" : rootKeyId;
        }
    }

    @Implementation
    protected long ChangeRootKeyPIN(String oldPin, String newPin) {
        synchronized (ShadowCoreLib.class) {
            if (rootKey == null) {
                return ResultCode.SAR_KEYNOTFOUNDERR.value();
            }
            if (!checkPin(oldPin)) {
                return retryLeft == 0 ? ResultCode.SAR_PINLOCKED.value() : ResultCode.SAR_PININCORRECT.value();
            }
            pin = newPin;
            return ok();
        }
    }

    // Recovery from the server's backup: the backup is found by the root key id and opened by the PIN.
    @Implementation
    protected long RecoveryRootKey(String oriPin, String strKeyId) {
        synchronized (ShadowCoreLib.class) {
            if (rootKey == null || !strKeyId.equals(rootKeyId)) {
                return ResultCode.SAR_SERVERITEMNOTFOUND.value();
            }
            return checkPin(oriPin) ? ok() : ResultCode.SAR_PININCORRECT.value();
        }
    }

    @Implementation
    protected long CheckDataEncryptionKeyStatus() {
        return dataKeyReady ? ok() : ResultCode.SAR_DATAKEYERR.value();
    }

    @Implementation
    protected long RecoveryDataEncryptionKey(String strPin) {
        synchronized (ShadowCoreLib.class) {
            if (rootKey == null) {
                return ResultCode.SAR_KEYNOTFOUNDERR.value();
            }
            if (!checkPin(strPin)) {
                return ResultCode.SAR_PININCORRECT.value();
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
        pulContainerType.setValue(c.signKey == null ? 0 : 2);
        return ok();
    }

    // ---------------------------------------------------------------- keys and certificates

    @Implementation
    protected long GenECCKeyPair(long keyHandle, long algIdType, ECCPublicKeyBlob ppPublicKeyBlob) {
        Container c = get(keyHandle, Container.class);
        if (c == null) {
            return ResultCode.SAR_INVALIDHANDLEERR.value();
        }
        c.signKey = newKeyPair();
        c.signCert = null;
        ppPublicKeyBlob.readFromByteArray(xy(c.signKey));
        return ok();
    }

    @Implementation
    protected long CheckKeyPairExistence(long keyHandle, boolean isSignFlag) {
        Container c = get(keyHandle, Container.class);
        return c != null && c.signKey != null ? ok() : ResultCode.SAR_KEYNOTFOUNDERR.value();
    }

    // Handle 0 is the root key; otherwise the container's signing key, as X||Y (64 bytes).
    @Implementation
    protected long ExportPublicKey(long pContainerHandle, boolean bSignFlag, ByteArray pbPublicKeyBlob) {
        AsymmetricCipherKeyPair key = keyOf(pContainerHandle);
        if (key == null) {
            return ResultCode.SAR_KEYNOTFOUNDERR.value();
        }
        pbPublicKeyBlob.setByteArray(xy(key));
        return ok();
    }

    @Implementation
    protected long ImportCertificate(long pContainerHandle, boolean bSignFlag, byte[] pbCert) {
        Container c = get(pContainerHandle, Container.class);
        if (c == null) {
            return ResultCode.SAR_INVALIDHANDLEERR.value();
        }
        if (c.signKey == null) {
            return ResultCode.SAR_KEYNOTFOUNDERR.value();
        }
        c.signCert = pbCert.clone();
        return ok();
    }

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

    // ---------------------------------------------------------------- signing (co-signing done locally)

    // Signs 32 bytes as the SM2 "e" value.
    @Implementation
    protected long ECCSignData(long keyHandle, String userName, byte[] preSignData, ECCSignatureBlob eccSignatureBlob) {
        return sign(keyHandle, userName, preSignData, false, eccSignatureBlob);
    }

    // SM3 with the SM2 user id (default id), then SM2.
    @Implementation
    protected long ECCHashAndSignData(long keyHandle, String userName, byte[] data, ECCSignatureBlob signatureBlob) {
        return sign(keyHandle, userName, data, true, signatureBlob);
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
        try {
            SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
            engine.init(true, new ParametersWithRandom(new ECPublicKeyParameters(point(publicKeyBlob), DOMAIN), RANDOM));
            byte[] c = engine.processBlock(pbPlainText, 0, pbPlainText.length);
            eccCipherBlob.setXCoordinate(Arrays.copyOfRange(c, 1, 33));
            eccCipherBlob.setYCoordinate(Arrays.copyOfRange(c, 33, 65));
            eccCipherBlob.setHash(Arrays.copyOfRange(c, 65, 97));
            eccCipherBlob.setCipher(Arrays.copyOfRange(c, 97, c.length));
            return ok();
        } catch (InvalidCipherTextException e) {
            return ResultCode.SAR_FAIL.value();
        }
    }

    // Decryption with the root key (the co-decryption of the real core). With a wrong PIN the
    // plain text comes out wrong, like the split key gives.
    @Implementation
    protected long ECCDecryptBySignKeyPair(long keyHandle, String userName, ECCCipherBlob cipherBlob, ByteArray plainText) {
        AsymmetricCipherKeyPair key;
        synchronized (ShadowCoreLib.class) {
            if (rootKey == null) {
                return ResultCode.SAR_KEYNOTFOUNDERR.value();
            }
            if (!checkPin(userName)) {
                byte[] wrong = new byte[cipherBlob.getCipher().length];
                RANDOM.nextBytes(wrong);
                plainText.setByteArray(wrong);
                return ok();
            }
            key = rootKey;
        }
        try {
            SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
            engine.init(false, key.getPrivate());
            byte[] c = concat(concat(new byte[]{0x04}, concat(cipherBlob.getXCoordinate(), cipherBlob.getYCoordinate())),
                    concat(cipherBlob.getHash(), cipherBlob.getCipher()));
            plainText.setByteArray(engine.processBlock(c, 0, c.length));
            return ok();
        } catch (InvalidCipherTextException e) {
            return ResultCode.SAR_DECRYPTERR.value();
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

    // A right PIN restores the retry count; a wrong one uses one try; none left: locked.
    private static boolean checkPin(String given) {
        if (retryLeft == 0) {
            return false;
        }
        if (pin != null && pin.equals(given)) {
            retryLeft = MAX_RETRY;
            return true;
        }
        retryLeft--;
        return false;
    }

    private long sign(long keyHandle, String userPin, byte[] data, boolean hashFirst, ECCSignatureBlob blob) {
        AsymmetricCipherKeyPair key;
        synchronized (ShadowCoreLib.class) {
            Container c = get(keyHandle, Container.class);
            if (c == null || c.signKey == null) {
                return ResultCode.SAR_KEYNOTFOUNDERR.value();
            }
            if (rootKey == null) {
                return ResultCode.SAR_KEYNOTFOUNDERR.value();
            }
            if (retryLeft == 0) {
                return ResultCode.SAR_PINLOCKED.value();
            }
            // The local share comes from the PIN: a wrong PIN signs with a key that is not the container's.
            key = checkPin(userPin) ? c.signKey : newKeyPair();
        }
        byte[] rs;
        if (hashFirst) {
            SM2Signer signer = new SM2Signer(PlainDSAEncoding.INSTANCE);
            signer.init(true, new ParametersWithRandom(key.getPrivate(), RANDOM));
            signer.update(data, 0, data.length);
            try {
                rs = signer.generateSignature();
            } catch (CryptoException e) {
                return ResultCode.SAR_FAIL.value();
            }
        } else {
            rs = signRaw((ECPrivateKeyParameters) key.getPrivate(), data);
        }
        blob.setR(Arrays.copyOfRange(rs, 0, 32));
        blob.setS(Arrays.copyOfRange(rs, 32, 64));
        return ok();
    }

    // SM2 signature of a given e (GM/T 0003.2): r = (e + x1) mod n, s = (1 + d)^-1 (k - r d) mod n.
    private static byte[] signRaw(ECPrivateKeyParameters priv, byte[] eBytes) {
        BigInteger n = DOMAIN.getN();
        BigInteger d = priv.getD();
        BigInteger e = new BigInteger(1, eBytes);
        while (true) {
            BigInteger k = BigIntegers.createRandomInRange(BigInteger.ONE, n.subtract(BigInteger.ONE), RANDOM);
            BigInteger x1 = DOMAIN.getG().multiply(k).normalize().getAffineXCoord().toBigInteger();
            BigInteger r = e.add(x1).mod(n);
            if (r.signum() == 0 || r.add(k).equals(n)) {
                continue;
            }
            BigInteger s = d.add(BigInteger.ONE).modInverse(n).multiply(k.subtract(r.multiply(d))).mod(n);
            if (s.signum() != 0) {
                return concat(BigIntegers.asUnsignedByteArray(32, r), BigIntegers.asUnsignedByteArray(32, s));
            }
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

    private static AsymmetricCipherKeyPair newKeyPair() {
        ECKeyPairGenerator generator = new ECKeyPairGenerator();
        generator.init(new ECKeyGenerationParameters(DOMAIN, RANDOM));
        return generator.generateKeyPair();
    }

    private static byte[] xy(AsymmetricCipherKeyPair key) {
        ECPoint q = ((ECPublicKeyParameters) key.getPublic()).getQ().normalize();
        return concat(BigIntegers.asUnsignedByteArray(32, q.getAffineXCoord().toBigInteger()),
                BigIntegers.asUnsignedByteArray(32, q.getAffineYCoord().toBigInteger()));
    }

    private static ECPoint point(ECCPublicKeyBlob blob) {
        return CURVE.getCurve().createPoint(new BigInteger(1, blob.getXCoordinate()), new BigInteger(1, blob.getYCoordinate()));
    }

    private static AsymmetricCipherKeyPair keyOf(long handle) {
        synchronized (ShadowCoreLib.class) {
            if (handle == 0) {
                return rootKey;
            }
            Container c = get(handle, Container.class);
            return c == null ? null : c.signKey;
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
