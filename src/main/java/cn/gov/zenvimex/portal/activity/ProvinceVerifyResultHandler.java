package cn.gov.zenvimex.portal.activity;

/**
 *  认证结果处理接口
 */
public interface ProvinceVerifyResultHandler {
    /**
     * 认证结果处理。
     * @param flag 认证结果。
     */
    void handleResult(boolean flag);
}
