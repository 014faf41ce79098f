/*
 * Compares the running package's signing certificate with an expected fingerprint:
 * getCertificateSHA1Fingerprint builds the fingerprint string and check compares it with the value
 * given to the constructor. Any failure while reading the certificate yields null, which check
 * treats as a mismatch.
 */
package cn.gov.zenvimex.portal.base;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Checks the installed package's signing certificate: its SHA1 fingerprint
 * ("AA:BB:..", upper-case hex) must equal the expected value.
 */
public class SignCheck {
    private static final Logger logger = LoggerFactory.getLogger(SignCheck.class);
    private final Context context;
    private final String realCer;

    public SignCheck(Context context, String realCer) {
        this.context = context;
        this.realCer = realCer;
    }

    /** SHA1 fingerprint of the package's first signing certificate, or null if there is none. */
    public String getCertificateSHA1Fingerprint() {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            if (signatures == null || signatures.length == 0) {
                return null;
            }
            CertificateFactory factory = CertificateFactory.getInstance("X509");
            // Only the first signature is used; its bytes are parsed as an X.509 certificate.
            X509Certificate cert = (X509Certificate) factory.generateCertificate(
                    new ByteArrayInputStream(signatures[0].toByteArray()));
            // The digest covers the whole encoded certificate, the input of the usual SHA1
            // certificate fingerprint.
            byte[] digest = MessageDigest.getInstance("SHA1").digest(cert.getEncoded());
            StringBuilder hex = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                if (i > 0) {
                    hex.append(':');
                }
                // Masking with 0xff makes a negative byte such as -1 print as FF; e.g. bytes 0x0A
                // and 0xFF give "0A:FF".
                hex.append(String.format("%02X", digest[i] & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any failure (missing package info, unparsable certificate, unknown algorithm) is
            // logged and turned into null.
            logger.error("signature check: " + e);
            return null;
        }
    }

    public boolean check() {
        // Without an expected value the check fails instead of passing.
        if (realCer == null) {
            return false;
        }
        String cer = getCertificateSHA1Fingerprint();
        // Surrounding spaces in the expected value and letter case are ignored, e.g. " aa:bb "
        // matches "AA:BB"; a null fingerprint never matches.
        return cer != null && realCer.trim().equalsIgnoreCase(cer);
    }
}
