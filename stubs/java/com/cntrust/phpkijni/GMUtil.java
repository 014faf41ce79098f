// Stand-in for the CNTrust PKI library (com.cntrust): hands the work on to BouncyCastle.
package com.cntrust.phpkijni;

/**
 * Object identifiers of the Chinese (GM) algorithms.
 */
public class GMUtil {
    public static final String ECCPubKey = "1.2.840.10045.2.1";
    public static final String sm2 = "1.2.156.10197.1.301";
}
