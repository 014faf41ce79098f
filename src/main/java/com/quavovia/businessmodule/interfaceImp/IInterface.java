package com.quavovia.businessmodule.interfaceImp;

/**
 * IInterfaceImpl returns the raw response body and returns an empty string on any failure.
 */
public interface IInterface {

    /**
     * 验证授权书有效性
     */
    public String checkLicense(String sociologyCode,String companyName);

    /**
     * path is the full request URL; phone_ID is sent as "phoneCode".
     */
    public String queryDownCert(String path,String phone_ID);

    /**
     * 向指定地址提交请求内容
     * @param path 请求地址
     * @param content 请求JSON
     */
    public String moreVerifyDown(String path, String content);

    /**
     * 从服务器下载电子印章 PDF签名下载电子印章
     * @param timType 类型
     * @param idCard 证件号
     */
    public String obtainOfficialSeal(String timType, String idCard);
}
