/*
 * Declares MAC operations on the element that ISessionKey.SKF_MacInit returns: a one-shot SKF_Mac,
 * or SKF_MacUpdate calls followed by SKF_MacFinal.
 */
package iie.dcs.securecore.cls;

import android.support.annotation.NonNull;
import iie.dcs.securecore.data.ResultCode;
import iie.dcs.securecore.excep.SecureCoreException;

/**
 * Secure-core object of this kind; SecureCoreDevice implements it.
 */
public interface IMac extends IElement {
    byte[] SKF_Mac(@NonNull byte[] pbData) throws SecureCoreException;

    byte[] SKF_MacFinal() throws SecureCoreException;

    ResultCode SKF_MacUpdate(@NonNull byte[] pbData);
}
