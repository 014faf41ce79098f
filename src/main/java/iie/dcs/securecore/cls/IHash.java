/*
 * Declares the hash operations of an element: a one-shot SKF_Digest, or SKF_DigestUpdate calls
 * that take data followed by SKF_DigestFinal, which alone returns bytes; Digest and Final throw
 * SecureCoreException on failure, while Update returns a ResultCode.
 */
package iie.dcs.securecore.cls;

import android.support.annotation.NonNull;
import iie.dcs.securecore.data.ResultCode;
import iie.dcs.securecore.excep.SecureCoreException;

/**
 * Secure-core object of this kind; SecureCoreDevice implements it.
 */
public interface IHash extends IElement {
    byte[] SKF_Digest(@NonNull byte[] data) throws SecureCoreException;

    byte[] SKF_DigestFinal() throws SecureCoreException;

    ResultCode SKF_DigestUpdate(@NonNull byte[] data);
}
