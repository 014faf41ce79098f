/*
 * Declares the key operations of an opened container element: generating or importing ECC and RSA
 * key pairs, exporting public keys and certificates, signing, decrypting, and setting up session
 * keys. Methods that return keys, key material or plain text throw SecureCoreException. The rest
 * return a ResultCode and, where they produce a value, fill a blob or PLong the caller passes in.
 * The session-key methods return ISessionKey elements, and SKF_GenerateAgreementDataWithECC
 * returns an ILocalAgreement whose single method yields the ISessionKey.
 */
package iie.dcs.securecore.cls;

import android.support.annotation.NonNull;
import iie.dcs.securecore.blob.ECCCipherBlob;
import iie.dcs.securecore.blob.ECCPublicKeyBlob;
import iie.dcs.securecore.blob.ECCSignatureBlob;
import iie.dcs.securecore.blob.EnvelopedKeyBlob;
import iie.dcs.securecore.blob.RSAPublicKeyBlob;
import iie.dcs.securecore.data.PLong;
import iie.dcs.securecore.data.ResultCode;
import iie.dcs.securecore.excep.SecureCoreException;

/**
 * Secure-core object of this kind; SecureCoreDevice implements it.
 */
public interface ILocalContainer extends IElement {
    /**
     * The boolean chooses the signing key pair when true and the other pair when false; the
     * certificate and public-key export and import methods take the same flag.
     */
    ResultCode SKF_CheckKeyPairExistence(boolean isSignKey);

    ResultCode SKF_CloseContainer();

    byte[] SKF_ECCDecrypt(@NonNull String pin, @NonNull ECCCipherBlob cipherText) throws SecureCoreException;

    byte[] SKF_ECCDecryptBySignKeyPair(@NonNull String pin, @NonNull ECCCipherBlob cipherText) throws SecureCoreException;

    ISessionKey SKF_ECCExportSessionKey(long symAlgID, @NonNull ECCPublicKeyBlob publicKey, @NonNull ECCCipherBlob cipherText) throws SecureCoreException;

    /**
     * Unlike SKF_RSASignData, which returns its bytes, both ECC signing calls fill the
     * ECCSignatureBlob passed in and return a ResultCode.
     */
    ResultCode SKF_ECCHashAndSignData(@NonNull String pin, @NonNull byte[] hash, @NonNull ECCSignatureBlob signatureBuffer);

    ResultCode SKF_ECCSignData(@NonNull String pin, @NonNull byte[] data, @NonNull ECCSignatureBlob signature);

    byte[] SKF_ExportCertificate(boolean isSignKey) throws SecureCoreException;

    byte[] SKF_ExportPublicKey(boolean isSignKey) throws SecureCoreException;

    ResultCode SKF_GenECCKeyPair(long algId, @NonNull ECCPublicKeyBlob pEccpubKeyBlob);

    ResultCode SKF_GenRSAKeyPair(long bits, @NonNull RSAPublicKeyBlob rsaPubKey);

    ISessionKey SKF_GenerateAgreementDataAndKeyWithECC(@NonNull String pin, long symAlgID, @NonNull ECCPublicKeyBlob signPubKey, @NonNull ECCPublicKeyBlob encPubKey, @NonNull ECCPublicKeyBlob tmpECCPubKey, @NonNull byte[] sponsorID, @NonNull byte[] sponsorTmpECCPubKey) throws SecureCoreException;

    /**
     * This is the only method here that returns an ILocalAgreement rather than a session key.
     */
    ILocalAgreement SKF_GenerateAgreementDataWithECC(long proID, @NonNull ECCPublicKeyBlob tmpECCPubKey, @NonNull byte[] selfID) throws SecureCoreException;

    ResultCode SKF_GetContainerType(@NonNull PLong containerType);

    ResultCode SKF_ImportCertificate(boolean isSignKey, @NonNull byte[] certificate);

    ResultCode SKF_ImportECCKeyPair(@NonNull String pin, @NonNull EnvelopedKeyBlob envelopedKeyBlob);

    ResultCode SKF_ImportRSAKeyPair(long algID, @NonNull byte[] key, @NonNull byte[] data);

    ISessionKey SKF_ImportSessionKey(@NonNull String pin, long algID, @NonNull byte[] keyData) throws SecureCoreException;

    ISessionKey SKF_RSAExportSessionKey(long symAlgorithm, @NonNull RSAPublicKeyBlob signer, @NonNull byte[] key) throws SecureCoreException;

    byte[] SKF_RSASignData(@NonNull byte[] hash) throws SecureCoreException;
}
