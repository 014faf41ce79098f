// Stand-in for the "framework.core.pki" PKI library (com.framework.core.pki): certificate-request data holders.
package com.framework.core.pki.util;

/**
 * One subject attribute of a certificate request: OID, short name, value and string coding.
 */
public class Subject {
    private String subjectOid;
    private String subjectName;
    private String subjectValue;
    private ExtentionObject.stringcode subjectCoding;

    public String getSubjectOid() {
        return subjectOid;
    }

    public void setSubjectOid(String subjectOid) {
        this.subjectOid = subjectOid;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getSubjectValue() {
        return subjectValue;
    }

    public void setSubjectValue(String subjectValue) {
        this.subjectValue = subjectValue;
    }

    public void setSubjectCoding(ExtentionObject.stringcode subjectCoding) {
        this.subjectCoding = subjectCoding;
    }
}
