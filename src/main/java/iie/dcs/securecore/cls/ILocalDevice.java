/*
 * Declares the device-level operations. These cover initialisation with an Android Context, device
 * and application authentication, and root-key generation, recovery and lookup. They also cover
 * PIN change, creating, opening, listing and deleting applications, and calls that need no
 * container: random bytes, ECC and RSA verification, external ECC encryption and raw command
 * transmission. SKF_DigestInit, SKF_CreateApplication and SKF_OpenApplication hand out IHash and
 * ILocalApplication elements. Server settings are given either as one host and port or as a list
 * of socket addresses.
 */
package iie.dcs.securecore.cls;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import iie.dcs.securecore.blob.ECCCipherBlob;
import iie.dcs.securecore.blob.ECCPublicKeyBlob;
import iie.dcs.securecore.blob.ECCSignatureBlob;
import iie.dcs.securecore.blob.RSAPublicKeyBlob;
import iie.dcs.securecore.data.DeviceInfo;
import iie.dcs.securecore.data.ResultCode;
import iie.dcs.securecore.excep.SecureCoreException;
import java.net.InetSocketAddress;
import java.util.List;

/**
 * Secure-core object of this kind; SecureCoreDevice implements it.
 */
public interface ILocalDevice extends IElement {
    ResultCode AppAuthenticate(@NonNull String appId, @NonNull String appSecret, @NonNull String authData);

    ResultCode ChangePIN(@NonNull String oldPin, @NonNull String newPin);

    ResultCode CheckRootKeyExistence();

    ResultCode GenerateRootKey(@NonNull String pin);

    String GetRootKeyID();

    ResultCode Initialize(@NonNull Context context);

    ResultCode RecoveryRootKey(@NonNull String pin, @NonNull String keyId);

    ResultCode SKF_ChangeDevAuthKey(@NonNull byte[] NewDevAuthkey);

    ILocalApplication SKF_CreateApplication(@NonNull String appName) throws SecureCoreException;

    ResultCode SKF_DeleteApplication(@NonNull String appName);

    ResultCode SKF_DevAuth(@NonNull String key, @NonNull String data);

    /**
     * Both the public key and the key bytes may be null, unlike the parameters of every other
     * method here.
     */
    IHash SKF_DigestInit(long digestAlgID, @Nullable ECCPublicKeyBlob publicKey, @Nullable byte[] key) throws SecureCoreException;

    ResultCode SKF_DisconnectDev();

    ResultCode SKF_ECCHashAndVerify(@NonNull ECCPublicKeyBlob publicKey, @NonNull byte[] hash, @NonNull ECCSignatureBlob signature);

    ResultCode SKF_ECCVerify(@NonNull ECCPublicKeyBlob publicKey, @NonNull byte[] data, @NonNull ECCSignatureBlob signature);

    ResultCode SKF_EnumApplication(@NonNull List<String> appNameList);

    ResultCode SKF_ExtECCEncrypt(@NonNull ECCPublicKeyBlob publicKey, @NonNull byte[] plain, @NonNull ECCCipherBlob cipher);

    ResultCode SKF_GenRandom(@NonNull byte[] data);

    /**
     * Returns DeviceInfo directly, with no ResultCode and no exception.
     */
    DeviceInfo SKF_GetDevInfo();

    ResultCode SKF_LockDev(long timeOut);

    ILocalApplication SKF_OpenApplication(@NonNull String appName) throws SecureCoreException;

    ResultCode SKF_RSAVerify(@NonNull RSAPublicKeyBlob publicKey, @NonNull byte[] data, @NonNull byte[] signature);

    ResultCode SKF_SetLabel(@NonNull String label);

    byte[] SKF_Transmit(@NonNull byte[] commandData) throws SecureCoreException;

    ResultCode SKF_UnlockDev();

    /**
     * Reports its outcome as a boolean rather than a ResultCode.
     */
    boolean SetAppAuthInfo(@NonNull String appId, @NonNull String appSecret);

    /**
     * This gives one host and port, while SetServerList gives a list of addresses.
     */
    void SetServerInfo(@NonNull String host, int port);

    void SetServerList(@NonNull List<InetSocketAddress> _serverList);
}
