/*
 * Declares the operations of a session-key element: encryption and decryption, each either
 * one-shot or as Init, Update and Final, plus SKF_MacInit, which returns an IMac element. The Init
 * methods take a BlockCipherParam and return a ResultCode; every call that returns bytes throws
 * SecureCoreException.
 */
package iie.dcs.securecore.cls;

import android.support.annotation.NonNull;
import iie.dcs.securecore.blob.BlockCipherParam;
import iie.dcs.securecore.data.ResultCode;
import iie.dcs.securecore.excep.SecureCoreException;

/**
 * Secure-core object of this kind; SecureCoreDevice implements it.
 */
public interface ISessionKey extends IElement {
    byte[] SKF_Decrypt(@NonNull byte[] scrData) throws SecureCoreException;

    byte[] SKF_DecryptFinal() throws SecureCoreException;

    ResultCode SKF_DecryptInit(@NonNull BlockCipherParam blockCipherParam);

    byte[] SKF_DecryptUpdate(@NonNull byte[] scrData) throws SecureCoreException;

    byte[] SKF_Encrypt(@NonNull byte[] scrData) throws SecureCoreException;

    byte[] SKF_EncryptFinal() throws SecureCoreException;

    ResultCode SKF_EncryptInit(@NonNull BlockCipherParam blkCipherParam);

    byte[] SKF_EncryptUpdate(@NonNull byte[] pbData) throws SecureCoreException;

    IMac SKF_MacInit(@NonNull BlockCipherParam blkCipherParam) throws SecureCoreException;
}
