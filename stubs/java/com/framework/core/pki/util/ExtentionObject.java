// Stand-in for the "framework.core.pki" PKI library (com.framework.core.pki): certificate-request data holders.
package com.framework.core.pki.util;

public class ExtentionObject {
    public enum stringcode {
        utf_code
    }
}
