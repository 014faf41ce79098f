// Stand-in for the "framework.core.pki" PKI library (com.framework.core.pki): certificate-request data holders.
package com.framework.core.pki.util;

import com.framework.core.pki.algo.AsymmAlgo;
import com.framework.core.pki.algo.HashAlgo;

/**
 * Subject attributes and algorithms of a certificate request.
 */
public class RequestData {
    public Subject[] subject;
    private AsymmAlgo.asymmAlgo keyAlgo;
    private HashAlgo.hashAlgo hashAlgo;

    public Subject[] getSubject() {
        return subject;
    }

    public AsymmAlgo.asymmAlgo getKeyAlgo() {
        return keyAlgo;
    }

    public void setKeyAlgo(AsymmAlgo.asymmAlgo keyAlgo) {
        this.keyAlgo = keyAlgo;
    }

    public HashAlgo.hashAlgo getHashAlgo() {
        return hashAlgo;
    }

    public void setHashAlgo(HashAlgo.hashAlgo hashAlgo) {
        this.hashAlgo = hashAlgo;
    }
}
