/*
 * Declares the single operation of the element that
 * ILocalContainer.SKF_GenerateAgreementDataWithECC returns: from an item name, two ECC public-key
 * blobs and the caller's ID bytes it yields an ISessionKey or throws SecureCoreException.
 */
package iie.dcs.securecore.cls;

import android.support.annotation.NonNull;
import iie.dcs.securecore.blob.ECCPublicKeyBlob;
import iie.dcs.securecore.excep.SecureCoreException;

/**
 * Secure-core object of this kind; SecureCoreDevice implements it.
 */
public interface ILocalAgreement extends IElement {
    ISessionKey SKF_GenerateKeyWithECC(@NonNull String item, @NonNull ECCPublicKeyBlob pubKey, @NonNull ECCPublicKeyBlob recvTmpPubKey, @NonNull byte[] selfID) throws SecureCoreException;
}
