/*
 * Callback that receives whether a certificate check succeeded.
 */
package cn.gov.zenvimex.portal.base;

/**
 * 证件信息处理结果接口
 */
public interface CertificateCheckResultHandler {
    void handleResult(boolean succeed);
}
