// Stand-in for the "framework.core.pki" PKI library (com.framework.core.pki): certificate-request data holders.
package com.framework.core.pki.algo;

public class HashAlgo {
    public enum hashAlgo {
        sm3
    }
}
