/*
 * Runs business-license operations on the secure core. Most methods pass the license application
 * name, or CertSafeServer.APP_NAME for personal certificates, into CertSafeServer helpers and
 * return the String map those helpers give back. Only enumContainer opens an application itself:
 * it enumerates container names into the enumContainerList field, so getEnumContainerList shows
 * the result of the most recent enumContainer call. The two sign methods pick the application from
 * a type argument, and authorizeSignLicenseAndeCert takes the container name from global
 * CommConstant fields, which must already hold the logged-in license or certificate number.
 */
package com.quavovia.businessmodule.safeserver;

import android.content.Context;

import com.quavovia.businessmodule.utils.CommConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import iie.dcs.securecore.cls.ILocalApplication;
import iie.dcs.securecore.cls.ILocalDevice;
import iie.dcs.securecore.data.ResultCode;
import iie.dcs.securecore.excep.SecureCoreException;

/**
 * 电子营业执照的安全核操作：应用 "safeLicense"，每张执照一个以统一社会信用代码命名的容器；
 * 另有 PIN 修改与签名（执照或个人证书）。
 */
public class LicenseSafeServer {
    /**
     * Package-visible so other classes in this package can name the license application;
     * enumContainer and the sign methods switch between it and CertSafeServer.APP_NAME.
     */
    static final String APP_NAME = "safeLicense";

    /**
     * Replaced by a new list on each enumContainer call; after a failure it holds whatever the
     * enumeration added before returning.
     */
    private List<String> enumContainerList = new ArrayList<>();

    public Map<String, String> loginLicense(Context context, String pin, String societyCode) {
        return CertSafeServer.login(context, APP_NAME, pin, societyCode);
    }

    /**
     * 生成执照的签名密钥对，返回 basePubKey
     */
    public Map<String, String> issueLicense(Context context, String pin, String orgCode) {
        return CertSafeServer.issueKey(context, APP_NAME, pin, orgCode);
    }

    /**
     * 交回执照：删除执照容器
     */
    public Map<String, String> cancelLicense(Context context, String containerName) {
        return CertSafeServer.deleteContainer(context, APP_NAME, containerName);
    }

    /**
     * 列出执照（"company"）或个人证书（"person"）的容器，结果由 getEnumContainerList() 取得
     */
    public Map<String, String> enumContainer(Context context, String type) {
        Map<String, String> map = new HashMap<>();
        // A fresh list keeps names from an earlier enumeration, possibly of the other application,
        // out of this result.
        enumContainerList = new ArrayList<>();
        try {
            // Any type other than "person", including null, opens the license application.
            ILocalApplication application = CommonSafeServer.openApplication(context, "person".equals(type) ? CertSafeServer.APP_NAME : APP_NAME);
            ResultCode ret = application.SKF_EnumContainer(enumContainerList);
            // The application is closed before the result code is checked, so it is released on
            // both the success and the failure branch.
            application.SKF_CloseApplication();
            if (ret != ResultCode.SAR_OK) {
                return CommonSafeServer.fail(map, CommonSafeServer.code(ret), "枚举容器失败");
            }
            return CommonSafeServer.ok(map);
        } catch (SecureCoreException e) {
            return CommonSafeServer.fail(map, e.getErrorCode(), "枚举容器失败");
        }
    }

    public List<String> getEnumContainerList() {
        return enumContainerList;
    }

    /**
     * 修改 PIN（安全核的 PIN 由执照与证书共用）。新旧 PIN 相同时只验证原 PIN，正确则返回 "20001"
     */
    public Map<String, String> modifyPin(Context context, String oldPin, String newPin, String companyCode, String appType) {
        Map<String, String> map = new HashMap<>();
        try {
            ILocalDevice device = CommonSafeServer.openDevice(context);
            // With equal PINs the device is asked to change the PIN to itself, which only checks
            // the old PIN; a wrong old PIN therefore still takes the failure branch below.
            ResultCode ret = device.ChangePIN(oldPin, oldPin.equals(newPin) ? oldPin : newPin);
            if (ret != ResultCode.SAR_OK) {
                return CommonSafeServer.fail(map, CommonSafeServer.code(ret), "修改PIN失败");
            }
            // Reached only after the old PIN was accepted, so "20001" means the PIN is correct and
            // unchanged, not that the device reported an error.
            if (oldPin.equals(newPin)) {
                map.put("errorCode", "20001");
                map.put("errorInfo", "新PIN码与原PIN码相同");
                return map;
            }
            return CommonSafeServer.ok(map);
        } catch (SecureCoreException e) {
            return CommonSafeServer.fail(map, e.getErrorCode(), "修改PIN失败");
        }
    }

    /**
     * 签名：signType "company" 用执照容器（societyCode），"person" 用证书容器（身份证号）
     */
    public Map<String, String> signLicenseAndCert(Context context, String signType, String societyCode, String pin, String originalText) {
        // societyCode is used as the container name in both applications; any signType except
        // "person", including null, signs in the license application.
        return CertSafeServer.sign(context, "person".equals(signType) ? CertSafeServer.APP_NAME : APP_NAME, societyCode, pin, originalText);
    }

    /**
     * 服务器推送的签名：E1001 用当前登录的执照（CommConstant.safeZZNo），D1001 用当前登录的证书（CommConstant.safeCertNo）
     */
    public Map<String, String> authorizeSignLicenseAndeCert(Context context, String loginType, String pin, String originalText) {
        // Any loginType other than "D1001", including null or an unknown code, falls through to
        // the license container.
        if ("D1001".equals(loginType)) {
            return CertSafeServer.sign(context, CertSafeServer.APP_NAME, CommConstant.safeCertNo, pin, originalText);
        }
        return CertSafeServer.sign(context, APP_NAME, CommConstant.safeZZNo, pin, originalText);
    }
}
