package cn.gov.zenvimex.portal.mode.jsqynb;

import java.io.Serializable;

/**
 * Licence
 */
public class AppReportLicence implements Serializable {
    /**
     * This one class backs three licence lists in Corporation, so a field added here appears in
     * all three.
     */
    private String licId;
    private String licName;
    private String licNo;
    private String type;
    /**
     * The validity bounds are plain strings. No date format is checked here, and nothing checks
     * that valform comes before valto.
     */
    private String valform;
    private String valto;

    /**
     * LicId
     *
     * @return String
     */
    public String getLicId() {
        return licId;
    }

    /**
     * @param licId LicId
     */
    public void setLicId(String licId) {
        this.licId = licId;
    }

    /**
     * LicName
     *
     * @return String
     */
    public String getLicName() {
        return licName;
    }

    /**
     * @param licName LicName
     */
    public void setLicName(String licName) {
        this.licName = licName;
    }

    /**
     * ValFrom
     * @return String
     */
    public String getValform() {
        return valform;
    }

    /**
     * @param valform ValForm
     */
    public void setValform(String valform) {
        // The bean property is valform, spelled as the getter and setter spell it.
        this.valform = valform;
    }

    /**
     * ValTo
     *
     * @return String
     */
    public String getValto() {
        return valto;
    }

    /**
     * @param valto ValTo
     */
    public void setValto(String valto) {
        this.valto = valto;
    }

    /**
     * LicNo
     *
     * @return String
     */
    public String getLicNo() {
        return licNo;
    }

    /**
     * @param licNo LicNo
     */
    public void setLicNo(String licNo) {
        this.licNo = licNo;
    }

    /**
     * 许可证类型
     *
     * @return String
     */
    public String getType() {
        return type;
    }

    /**
     * set 许可证类型
     *
     * @param type type
     */
    public void setType(String type) {
        this.type = type;
    }
}
