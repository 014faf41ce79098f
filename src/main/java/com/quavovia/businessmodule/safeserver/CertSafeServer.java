/*
 * Runs personal-certificate operations in the secure core, with one container per ID card number
 * inside the application named by APP_NAME. Each operation opens the device, application and
 * container through CommonSafeServer, closes them before returning, and reports errorCode and
 * errorInfo through CommonSafeServer.ok and fail. The usual order is issueCert, then importCert
 * with the CA certificate for that key, then exportCert, loginCert or exportPublic. cancelCert
 * deletes the container. The package-level static helpers take the application name as a
 * parameter, while the public methods fix it to APP_NAME.
 */
package com.quavovia.businessmodule.safeserver;

import android.content.Context;

import com.quavovia.businessmodule.utils.ByteAarryChangeToString;
import com.quavovia.businessmodule.utils.CommConstant;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import iie.dcs.securecore.blob.ECCPublicKeyBlob;
import iie.dcs.securecore.blob.ECCSignatureBlob;
import iie.dcs.securecore.cls.ILocalApplication;
import iie.dcs.securecore.cls.ILocalContainer;
import iie.dcs.securecore.data.ResultCode;
import iie.dcs.securecore.data.SMAlgorithm;
import iie.dcs.securecore.excep.SecureCoreException;

/**
 * 个人数字证书的安全核操作：应用 "safeCoreCert"，每张证书一个以身份证号命名的容器。
 */
public class CertSafeServer {
    static final String APP_NAME = "safeCoreCert";

    /**
     * 生成签名密钥对：返回 basePubKey（Base64 的 64 字节公钥 X||Y）与 strSignature（以 PIN 对公钥的签名，Base64 DER）
     */
    public Map<String, String> issueCert(Context context, String pin, String idCard) {
        return issueKey(context, APP_NAME, pin, idCard);
    }

    // 证书与执照共用：在容器中生成 SM2 密钥对并用 PIN 签名公钥；容器已有密钥时先用它验证 PIN，PIN 错误时不动原有密钥与证书；其后失败时删除容器
    static Map<String, String> issueKey(Context context, String appName, String pin, String containerName) {
        Map<String, String> map = new HashMap<>();
        try {
            // create = true, because issuing is the step that brings the container into existence.
            ILocalContainer container = CommonSafeServer.openContainer(context, appName, containerName, true);
            // If a key pair already exists, signing the container name with the supplied PIN
            // serves only as a PIN check, and that signature is thrown away.
            if (container.SKF_CheckKeyPairExistence(true) == ResultCode.SAR_OK) {
                ResultCode check = container.SKF_ECCHashAndSignData(pin, containerName.getBytes(StandardCharsets.UTF_8), new ECCSignatureBlob());
                if (check != ResultCode.SAR_OK) {
                    CommonSafeServer.close(container);
                    return CommonSafeServer.fail(map, CommonSafeServer.code(check), "生成密钥失败");
                }
            }
            ECCPublicKeyBlob pubKey = new ECCPublicKeyBlob();
            // SGD_SM2_1 selects SM2, and pubKey receives the new public key.
            ResultCode ret = container.SKF_GenECCKeyPair(SMAlgorithm.SGD_SM2_1.value(), pubKey);
            ECCSignatureBlob signature = new ECCSignatureBlob();
            if (ret == ResultCode.SAR_OK) {
                // Signing runs only if generation succeeded, so ret holds the first failure of the
                // two steps.
                ret = container.SKF_ECCHashAndSignData(pin, pubKey.toByteArray(), signature);
            }
            // Closed before the result check, so the application is released on both success and
            // failure.
            CommonSafeServer.close(container);
            if (ret != ResultCode.SAR_OK) {
                // The deletion's own result is ignored; the caller sees the generation or signing
                // error.
                deleteContainer(context, appName, containerName);
                return CommonSafeServer.fail(map, CommonSafeServer.code(ret), "生成密钥失败");
            }
            map.put("basePubKey", Base64.getEncoder().encodeToString(pubKey.toByteArray()));
            map.put("strSignature", CommonSafeServer.signatureToBase64(signature));
            return CommonSafeServer.ok(map);
        } catch (SecureCoreException e) {
            return CommonSafeServer.fail(map, e.getErrorCode(), "生成密钥失败");
        }
    }

    /**
     * 导入 CA 签发的证书（Base64 DER）
     */
    public Map<String, String> importCert(Context context, String idCard, String cert) {
        return importCertificate(context, APP_NAME, idCard, cert);
    }

    static Map<String, String> importCertificate(Context context, String appName, String containerName, String cert) {
        Map<String, String> map = new HashMap<>();
        try {
            // create = false, so without an earlier issueCert the container is missing and the
            // call fails with the key-not-found code.
            ILocalContainer container = CommonSafeServer.openContainer(context, appName, containerName, false);
            // The MIME decoder accepts line breaks in the Base64 text. true selects the signing
            // certificate, as the other flagged calls in this class do.
            ResultCode ret = container.SKF_ImportCertificate(true, Base64.getMimeDecoder().decode(cert));
            CommonSafeServer.close(container);
            if (ret != ResultCode.SAR_OK) {
                return CommonSafeServer.fail(map, CommonSafeServer.code(ret), "导入证书失败");
            }
            return CommonSafeServer.ok(map);
        } catch (SecureCoreException e) {
            return CommonSafeServer.fail(map, e.getErrorCode(), "导入证书失败");
        }
    }

    /**
     * 导出证书，Base64 存入 CommConstant.cert
     */
    public Map<String, String> exportCert(Context context, String idCard) {
        Map<String, String> map = new HashMap<>();
        try {
            ILocalContainer container = CommonSafeServer.openContainer(context, APP_NAME, idCard, false);
            try {
                byte[] cert = container.SKF_ExportCertificate(true);
                // Callers read the certificate from this static field; the returned map carries
                // only the result codes.
                CommConstant.cert = Base64.getEncoder().encodeToString(cert);
            } finally {
                // Runs in finally, so the application is closed even when the export throws.
                CommonSafeServer.close(container);
            }
            return CommonSafeServer.ok(map);
        } catch (SecureCoreException e) {
            return CommonSafeServer.fail(map, e.getErrorCode(), "导出证书失败");
        }
    }

    /**
     * 登录签名：对随机文本 hashtext 签名，返回 hashtext 与 strSignature
     */
    public Map<String, String> loginCert(Context context, String pin, String idCard) {
        return login(context, APP_NAME, pin, idCard);
    }

    static Map<String, String> login(Context context, String appName, String pin, String containerName) {
        // 32 random bytes Base64-encode to a 44-character challenge.
        byte[] random = new byte[32];
        new SecureRandom().nextBytes(random);
        String hashtext = Base64.getEncoder().encodeToString(random);
        Map<String, String> map = sign(context, appName, containerName, pin, hashtext);
        // Added after signing, so hashtext is present on failure as well as on success.
        map.put("hashtext", hashtext);
        return map;
    }

    // 用容器的签名私钥（SM3 杂凑后 SM2 签名）对 UTF-8 文本签名，结果 strSignature 为 Base64 DER
    static Map<String, String> sign(Context context, String appName, String containerName, String pin, String text) {
        Map<String, String> map = new HashMap<>();
        try {
            ILocalContainer container = CommonSafeServer.openContainer(context, appName, containerName, false);
            ECCSignatureBlob signature = new ECCSignatureBlob();
            // getBytes(String) declares UnsupportedEncodingException, which the second catch turns
            // into SAR_FAIL.
            ResultCode ret = container.SKF_ECCHashAndSignData(pin, text.getBytes("UTF-8"), signature);
            CommonSafeServer.close(container);
            if (ret != ResultCode.SAR_OK) {
                return CommonSafeServer.fail(map, CommonSafeServer.code(ret), "签名失败");
            }
            map.put("strSignature", CommonSafeServer.signatureToBase64(signature));
            return CommonSafeServer.ok(map);
        } catch (SecureCoreException e) {
            return CommonSafeServer.fail(map, e.getErrorCode(), "签名失败");
        } catch (java.io.UnsupportedEncodingException e) {
            return CommonSafeServer.fail(map, ResultCode.SAR_FAIL.value(), "签名失败");
        }
    }

    /**
     * 注销：删除证书容器
     */
    public Map<String, String> cancelCert(Context context, String idCard) {
        return deleteContainer(context, APP_NAME, idCard);
    }

    static Map<String, String> deleteContainer(Context context, String appName, String containerName) {
        Map<String, String> map = new HashMap<>();
        try {
            // openApplication creates the application when it is absent, so this step does not
            // fail just because the application is missing.
            ILocalApplication application = CommonSafeServer.openApplication(context, appName);
            ResultCode ret = application.SKF_DeleteContainer(containerName);
            application.SKF_CloseApplication();
            if (ret != ResultCode.SAR_OK) {
                return CommonSafeServer.fail(map, CommonSafeServer.code(ret), "删除密钥失败");
            }
            return CommonSafeServer.ok(map);
        } catch (SecureCoreException e) {
            return CommonSafeServer.fail(map, e.getErrorCode(), "删除密钥失败");
        }
    }

    /**
     * 导出签名公钥：publickey 为 64 字节 X||Y 的大写十六进制
     */
    public Map<String, String> exportPublic(Context context, String pin, String idCard) {
        Map<String, String> map = new HashMap<>();
        try {
            ILocalContainer container = CommonSafeServer.openContainer(context, APP_NAME, idCard, false);
            try {
                // true requests the signing public key; the container is closed in finally even if
                // the export throws.
                map.put("publickey", ByteAarryChangeToString.toHexString1(container.SKF_ExportPublicKey(true)));
            } finally {
                CommonSafeServer.close(container);
            }
            return CommonSafeServer.ok(map);
        } catch (SecureCoreException e) {
            return CommonSafeServer.fail(map, e.getErrorCode(), "导出公钥失败");
        }
    }
}
