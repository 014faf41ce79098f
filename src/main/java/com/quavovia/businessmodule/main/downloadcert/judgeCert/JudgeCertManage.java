package com.quavovia.businessmodule.main.downloadcert.judgeCert;

import java.util.Map;

/**
 * Callback that receives a result map keyed by errorCode and errorInfo.
 */
public interface JudgeCertManage {
    /**
     * @param map errorCode 错误码
     *            errorInfo 错误信息
     */
    public void result(Map<String, String> map);
}
