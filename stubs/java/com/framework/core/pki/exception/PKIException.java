// Stand-in for the "framework.core.pki" PKI library (com.framework.core.pki): certificate-request data holders.
package com.framework.core.pki.exception;

public class PKIException extends Exception {
    private final int code;

    public PKIException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
