// Stand-in for the CNTrust PKI library (com.cntrust): hands the work on to BouncyCastle.
package com.cntrust.phpkijni;

import com.framework.core.pki.algo.AsymmAlgo;
import com.framework.core.pki.algo.HashAlgo;
import com.framework.core.pki.util.Subject;

/**
 * Version, subject and algorithms of a PKCS#10 request.
 */
public class PKCS10Object {
    int version;
    Subject[] subject;
    AsymmAlgo.asymmAlgo keyAlgo;
    HashAlgo.hashAlgo hashAlgo;

    public void setVersion(int version) {
        this.version = version;
    }

    public void setSubject(Subject[] subject) {
        this.subject = subject;
    }

    public void setKeyAlgo(AsymmAlgo.asymmAlgo keyAlgo) {
        this.keyAlgo = keyAlgo;
    }

    public void setHashAlgo(HashAlgo.hashAlgo hashAlgo) {
        this.hashAlgo = hashAlgo;
    }
}
