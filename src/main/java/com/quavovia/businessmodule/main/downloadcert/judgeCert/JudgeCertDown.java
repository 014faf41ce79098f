/*
 * Checks whether the local secure core holds a usable credential for an identifier and hands one
 * result map to the callback. An empty or null identifier fails at once with 30001. For "company",
 * the containers are enumerated and searched for the code. Any other roleType, including null,
 * tries to export the personal certificate.
 */
package com.quavovia.businessmodule.main.downloadcert.judgeCert;

import android.content.Context;

import com.quavovia.businessmodule.safeserver.CertSafeServer;
import com.quavovia.businessmodule.safeserver.LicenseSafeServer;

import java.util.HashMap;
import java.util.Map;

/**
 * 判断本机安全核中是否已有可用的个人数字证书（"person"，按身份证号）或电子营业执照（"company"，按统一社会信用代码）。
 * 结果在返回前同步交给回调：errorCode "0" 表示存在。
 */
public class JudgeCertDown {

    public void judgeCertDown(Context context, String roleType, String id, JudgeCertManage judgeCertManage) {
        Map<String, String> result = new HashMap<>();
        if (id == null || id.equals("")) {
            result.put("errorCode", "30001");
            result.put("errorInfo", "证件号码为空");
        } else if ("company".equals(roleType)) {
            LicenseSafeServer licenseSafeServer = new LicenseSafeServer();
            Map<String, String> map = licenseSafeServer.enumContainer(context, "company");
            if (!"0".equals(map.get("errorCode"))) {
                // Enumeration errors pass through unchanged, so their errorCode comes from the
                // secure core layer, not the 3000x range.
                result = map;
            } else if (licenseSafeServer.getEnumContainerList().contains(id)) {
                result.put("errorCode", "0");
                result.put("errorInfo", "已下载电子营业执照");
            } else {
                result.put("errorCode", "30002");
                result.put("errorInfo", "未下载电子营业执照");
            }
        } else {
            // 证书须已导入安全核（能导出证书）
            Map<String, String> map = new CertSafeServer().exportCert(context, id);
            if ("0".equals(map.get("errorCode"))) {
                result.put("errorCode", "0");
                result.put("errorInfo", "已下载数字证书");
            } else {
                result.put("errorCode", "30003");
                result.put("errorInfo", "未下载数字证书");
            }
        }
        judgeCertManage.result(result);
    }
}
