/*
 * Wraps the secure core device for the safeserver classes and turns its result codes into string
 * maps. openDevice configures and initialises the device and creates a root key on first use.
 * openApplication and openContainer build on openDevice, and close releases what openContainer
 * opened by closing the parent application. ok and fail fill the shared errorCode/errorInfo
 * format, and code maps a null result to SAR_FAIL. The open helpers throw SecureCoreException on
 * failure, so each public operation needs only one catch, which reports through fail.
 */
package com.quavovia.businessmodule.safeserver;

import android.content.Context;

import com.quavovia.businessmodule.base.BasePath;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERSequence;

import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.gov.zenvimex.portal.net.ServerSetting;
import iie.dcs.securecore.SecureCoreDevice;
import iie.dcs.securecore.blob.ECCSignatureBlob;
import iie.dcs.securecore.cls.ILocalApplication;
import iie.dcs.securecore.cls.ILocalContainer;
import iie.dcs.securecore.cls.ILocalDevice;
import iie.dcs.securecore.data.ResultCode;
import iie.dcs.securecore.excep.SecureCoreException;

/**
 * 安全核公共操作：设备初始化、应用/容器打开，以及根密钥的备份与恢复。
 * 结果以 Map 返回：errorCode（"0" 成功）、errorInfo 及各接口的数据项。
 */
public class CommonSafeServer {
    /**
     * Used only when openDevice has to generate a missing root key.
     */
    static final String DEFAULT_PIN = "123456";

    /**
     * 备份：返回安全核根密钥的标识 keyID（服务器据此保存备份）
     */
    public Map<String, String> backupsSafeKey(Context context) {
        Map<String, String> map = new HashMap<>();
        try {
            ILocalDevice device = openDevice(context);
            String keyID = device.GetRootKeyID();
            // A null or empty ID is reported as key-not-found instead of being returned.
            if (keyID == null || keyID.equals("")) {
                return fail(map, ResultCode.SAR_KEYNOTFOUNDERR.value(), "备份失败，未找到根密钥");
            }
            map.put("keyID", keyID);
            return ok(map);
        } catch (SecureCoreException e) {
            return fail(map, e.getErrorCode(), "备份失败");
        }
    }

    /**
     * 恢复：用 PIN 与备份的 keyID 恢复根密钥
     */
    public Map<String, String> recoverySafeKey(Context context, String pin, String keyID) {
        Map<String, String> map = new HashMap<>();
        try {
            ILocalDevice device = openDevice(context);
            ResultCode ret = device.RecoveryRootKey(pin, keyID);
            if (ret != ResultCode.SAR_OK) {
                return fail(map, code(ret), "恢复失败");
            }
            return ok(map);
        } catch (SecureCoreException e) {
            return fail(map, e.getErrorCode(), "恢复失败");
        }
    }

    /**
     * 恢复后检查容器中的密钥：容器须存在且含签名密钥对，PIN 须正确
     */
    public Map<String, String> recoveryContainerKey(Context context, String pin, String appName, String containerName) {
        Map<String, String> map = new HashMap<>();
        try {
            ILocalContainer container = openContainer(context, appName, containerName, false);
            // true asks about the signing key pair. If no pair exists, the PIN test is skipped and
            // that result code is reported.
            ResultCode ret = container.SKF_CheckKeyPairExistence(true);
            if (ret == ResultCode.SAR_OK) {
                ECCSignatureBlob blob = new ECCSignatureBlob();
                // Signing the container name under the PIN acts as the PIN check; the signature
                // itself is discarded.
                ret = container.SKF_ECCHashAndSignData(pin, containerName.getBytes("UTF-8"), blob);
            }
            close(container);
            if (ret != ResultCode.SAR_OK) {
                return fail(map, code(ret), "恢复容器密钥失败");
            }
            return ok(map);
        } catch (SecureCoreException e) {
            return fail(map, e.getErrorCode(), "恢复容器密钥失败");
        } catch (java.io.UnsupportedEncodingException e) {
            return fail(map, ResultCode.SAR_FAIL.value(), "恢复容器密钥失败");
        }
    }

    /**
     * 取得并初始化安全核设备；首次使用时以默认 PIN 生成根密钥。
     * 安全核服务器地址取 BasePath 中的移动安全核平台地址（经统一地址设置；端口为设置所指的安全核端口）。
     */
    static ILocalDevice openDevice(Context context) throws SecureCoreException {
        // Runs for every operation: the server list is set and Initialize is called each time
        // before the device is used.
        ILocalDevice device = SecureCoreDevice.getInstance();
        List<InetSocketAddress> list = new ArrayList<>();
        // Both address settings are trimmed and passed through ServerSetting, and the port string
        // is parsed as a decimal int.
        list.add(new InetSocketAddress(ServerSetting.host(BasePath.mobileSDKIP.trim()),
                Integer.parseInt(ServerSetting.secureCorePort(BasePath.mobileSDKPort.trim()))));
        device.SetServerList(list);
        ResultCode ret = device.Initialize(context);
        if (ret != ResultCode.SAR_OK) {
            // Turning a bad result into an exception lets each caller handle it in its single
            // catch.
            throw new SecureCoreException(code(ret));
        }
        // On first use of a device, the root key is created under DEFAULT_PIN.
        if (device.CheckRootKeyExistence() != ResultCode.SAR_OK) {
            ret = device.GenerateRootKey(DEFAULT_PIN);
            if (ret != ResultCode.SAR_OK) {
                throw new SecureCoreException(code(ret));
            }
        }
        return device;
    }

    /**
     * 打开应用（不存在时创建），再打开容器；create 为 true 时容器不存在即创建
     */
    static ILocalContainer openContainer(Context context, String appName, String containerName, boolean create) throws SecureCoreException {
        ILocalApplication application = openApplication(context, appName);
        List<String> names = new ArrayList<>();
        application.SKF_EnumContainer(names);
        try {
            if (names.contains(containerName)) {
                return application.SKF_OpenContainer(containerName);
            }
            if (!create) {
                throw new SecureCoreException(ResultCode.SAR_KEYNOTFOUNDERR.value());
            }
            return application.SKF_CreateContainer(containerName);
        } catch (SecureCoreException e) {
            // On failure the application is closed before rethrowing. On success it stays open,
            // and the caller must release it with close(container).
            application.SKF_CloseApplication();
            throw e;
        }
    }

    // 关闭容器及其所属应用
    static void close(ILocalContainer container) {
        ((ILocalApplication) container.getParent()).SKF_CloseApplication();
    }

    static ILocalApplication openApplication(Context context, String appName) throws SecureCoreException {
        ILocalDevice device = openDevice(context);
        List<String> apps = new ArrayList<>();
        device.SKF_EnumApplication(apps);
        for (String name : apps) {
            // Enumerated names may carry a path prefix, so a name ending in "/" plus appName also
            // matches. The application is still opened by the bare name.
            if (name.equals(appName) || name.endsWith("/" + appName)) {
                return device.SKF_OpenApplication(appName);
            }
        }
        return device.SKF_CreateApplication(appName);
    }

    // 签名值 r、s 转为 Base64 的 DER SEQUENCE{r,s}
    static String signatureToBase64(ECCSignatureBlob blob) {
        ASN1EncodableVector v = new ASN1EncodableVector();
        // Signum 1 reads r and s as unsigned, so a first byte of 0x80 or more still gives a
        // positive number. DER then adds a zero byte, so such a 32-byte r becomes a 33-byte
        // INTEGER.
        v.add(new ASN1Integer(new BigInteger(1, blob.getR())));
        v.add(new ASN1Integer(new BigInteger(1, blob.getS())));
        try {
            return Base64.getEncoder().encodeToString(new DERSequence(v).getEncoded());
        } catch (java.io.IOException e) {
            // An encoding error yields an empty string instead of an exception.
            return "";
        }
    }

    static long code(ResultCode ret) {
        return ret == null ? ResultCode.SAR_FAIL.value() : ret.value();
    }

    static Map<String, String> ok(Map<String, String> map) {
        map.put("errorCode", "0");
        map.put("errorInfo", "成功");
        return map;
    }

    // PIN 错误与 PIN 非法按调用方约定给出 "10010..." 错误码；未初始化为 "10001未初始化"；其余带上安全核错误码（十进制）
    static Map<String, String> fail(Map<String, String> map, long code, String info) {
        // Incorrect and locked PINs share one errorCode, so only errorInfo's numeric code tells
        // them apart.
        if (code == ResultCode.SAR_PININCORRECT.value() || code == ResultCode.SAR_PINLOCKED.value()) {
            map.put("errorCode", "10010PIN码错误");
        } else if (code == ResultCode.SAR_PININVALID.value()) {
            map.put("errorCode", "10010PIN码非法");
        } else if (code == ResultCode.SAR_NOTINITIALIZEERR.value()) {
            map.put("errorCode", "10001未初始化");
        } else {
            map.put("errorCode", String.valueOf(code));
        }
        // The decimal code follows the message in full-width parentheses, so every failure keeps
        // its raw secure core code.
        map.put("errorInfo", info + "（" + code + "）");
        return map;
    }
}
