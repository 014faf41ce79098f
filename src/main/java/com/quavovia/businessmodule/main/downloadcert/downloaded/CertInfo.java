/*
 * Holds one certificate record as plain String fields, each null until its setter runs. There is
 * no logic or validation: every getter returns exactly what was last set. Times and status arrive
 * as text and must be parsed by whoever reads them.
 */
package com.quavovia.businessmodule.main.downloadcert.downloaded;

/**
 * 服务器上一张数字证书的记录（queryCert 206 返回的 cerList 中的一项）
 */
public class CertInfo {
    private String address;
    private String applyTime;
    /**
     * Certificate content kept as text; no decoding happens here.
     */
    private String certEntity;
    /**
     * Holder's ID card number; CertSafeServer names personal certificate containers by an ID card
     * number.
     */
    private String idcard;
    private String name;
    private String p10;
    private String phone;
    private String phoneCode;
    /**
     * Kept as text; no set of allowed values is defined here.
     */
    private String status;
    private String token;
    private String uploadTime;
    private String xxCa;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public String getCertEntity() {
        return certEntity;
    }

    public void setCertEntity(String certEntity) {
        this.certEntity = certEntity;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getP10() {
        return p10;
    }

    public void setP10(String p10) {
        this.p10 = p10;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    public String getXxCa() {
        return xxCa;
    }

    public void setXxCa(String xxCa) {
        this.xxCa = xxCa;
    }
}
