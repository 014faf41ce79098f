/*
 * Mutable record of one investor. The type, country and certificate each come as a code paired
 * with a display name. Each half of a pair has its own setter and the two are not linked. A screen
 * that changes one half must set the other as well, or the label shown will no longer match the
 * code stored.
 */
package cn.gov.zenvimex.portal.mode;

import java.io.Serializable;

/**
 * One investor (投资人 / 经营者 / 设立人) of a name declaration.
 */
public class NameStockInfo implements Serializable {
    private String stockName;
    /**
     * Code of the investor type; stockTypeName holds the label that goes with it.
     */
    private String stockType;
    private String stockTypeName;
    /**
     * Country code; countryName is its readable label. Set both from the same choice.
     */
    private String country;
    private String countryName;
    /**
     * Code of the ID document type; certificateTypeName is its label.
     */
    private String certificateType;
    private String certificateTypeName;
    /**
     * Free-text document number, kept as a String so leading zeros and letters survive.
     */
    private String certificateNo;

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public void setStockType(String stockType) {
        this.stockType = stockType;
    }

    public String getStockTypeName() {
        return stockTypeName;
    }

    public void setStockTypeName(String stockTypeName) {
        this.stockTypeName = stockTypeName;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setCertificateType(String certificateType) {
        this.certificateType = certificateType;
    }

    public String getCertificateTypeName() {
        return certificateTypeName;
    }

    public void setCertificateTypeName(String certificateTypeName) {
        this.certificateTypeName = certificateTypeName;
    }

    public String getCertificateNo() {
        return certificateNo;
    }

    public void setCertificateNo(String certificateNo) {
        this.certificateNo = certificateNo;
    }
}
