// Stand-in server: the licence / certificate front server (BasePath.mobileFuWu + "/mobileFuwu/...",
// JSON message_header / message_content). A small CA (BouncyCastle, SM2) issues certificates from
// the PKCS#10 the app sends and electronic business licences from the stored company data (seed
// licence.json, and the self-employed openings the portal's authority approves); revoked
// certificates and returned licences are gone; signatures are checked with the keys that were
// issued; SMS codes are kept and checked; certificate applications made at a web
// system come from the seed; a web system's signing request goes to the phone of a scan-code login
// through the IM stand-in, and the signature sent back is checked.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.CertificationRequest;
import org.bouncycastle.asn1.pkcs.CertificationRequestInfo;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.SM2Signer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public final class LicenceFrontApi implements Api {
    public static final String PREFIX = "/mobileFuwu/";

    private static final X9ECParameters CURVE = GMNamedCurves.getByName("sm2p256v1");
    private static final ECDomainParameters DOMAIN = new ECDomainParameters(CURVE.getCurve(), CURVE.getG(), CURVE.getN(), CURVE.getH());
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String OID_BASE = "0.6.3.1040.";

    /** A certificate record as queryCert 206 lists it. status: 2 issued, 3 downloaded to the phone. */
    public static final class CertRecord {
        public String token, idcard, name, phone, phoneCode, areaCode, p10, cer, status, applyTime, uploadTime;
        ECPublicKeyParameters key;
    }

    /** An issued licence: the device holding it, its key and the DER entity. */
    public static final class LicenceRecord {
        public String orgCode, companyName, mobileIdentify, telephone, entity;
        ECPublicKeyParameters key;
        boolean downloaded;
    }

    private final AsymmetricCipherKeyPair caKey = newKeyPair();
    private final X500Name caName = new X500Name("CN=Zenvimex Test SM2 CA,O=Zenvimex,C=CN");
    private final Map<String, JsonObject> companies = new LinkedHashMap<>();
    private final Map<String, JsonObject> persons = new LinkedHashMap<>();
    private final String callPhone;
    final List<CertRecord> certs = new ArrayList<>();
    final Map<String, LicenceRecord> licences = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, String> handSigns = new ConcurrentHashMap<>();
    private final Map<String, String> backups = new ConcurrentHashMap<>();
    private final Map<String, String[]> uniqueIds = new ConcurrentHashMap<>();
    private final Map<String, String> logins = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> signRequests = new ConcurrentHashMap<>();
    private final JsonObject seed = JsonParser.parseString(Http.seed("licence.json")).getAsJsonObject();
    private static LicenceFrontApi last;

    public LicenceFrontApi() {
        for (JsonElement e : seed.getAsJsonArray("companies")) {
            companies.put(e.getAsJsonObject().get("societyCode").getAsString(), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("persons")) {
            persons.put(e.getAsJsonObject().get("idcard").getAsString(), e.getAsJsonObject());
        }
        callPhone = seed.get("callPhone").getAsString();
        applications();
        last = this;
    }

    /** The instance registered in StubServer (for tests: what the server holds). */
    public static LicenceFrontApi instance() {
        return last;
    }

    /** Forgets every certificate, licence, code and login issued (the seed stays): a fresh server for each test. */
    public synchronized void reset() {
        certs.clear();
        licences.clear();
        smsCodes.clear();
        handSigns.clear();
        backups.clear();
        uniqueIds.clear();
        logins.clear();
        signRequests.clear();
        applications();
    }

    /** A company registered after the seed (an opening approved by PortalBusinessApi.advance: one back office), kept as the seed's are. */
    public synchronized void register(JsonObject company) {
        companies.put(company.get("societyCode").getAsString(), company);
    }

    /** The SMS code last "sent" to a phone, or null. */
    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /**
     * The certificate applications made outside the app (seed "applications": real-name check by bank
     * U-key or eID at a web system), status "1" (applied, not issued); the token is what that system
     * puts in the QR code that the app scans (queryCert 204, then 203 issues it).
     */
    private void applications() {
        for (JsonElement e : seed.getAsJsonArray("applications")) {
            JsonObject a = e.getAsJsonObject();
            JsonObject p = persons.get(s(a, "idcard"));
            CertRecord r = new CertRecord();
            r.token = s(a, "token");
            r.idcard = s(a, "idcard");
            r.name = s(p, "name");
            r.phone = s(p, "phone");
            r.phoneCode = "";
            r.areaCode = s(a, "areaCode");
            r.p10 = "";
            r.cer = "";
            r.status = "1";
            r.applyTime = s(a, "applyTime");
            r.uploadTime = "";
            certs.add(r);
        }
    }

    @Override
    public synchronized Object handle(Req req) throws Exception {
        JsonObject msg = JsonParser.parseString(req.text()).getAsJsonObject();
        JsonObject h = msg.getAsJsonObject("message_header");
        JsonObject c = msg.has("message_content") ? msg.getAsJsonObject("message_content") : new JsonObject();
        String buss = s(h, "buss_id");
        String action = req.path.substring(PREFIX.length() - 1);
        switch (action) {
            case "/queryCert.action":
                return queryCert(buss, h, c);
            case "/findPersonInfo.action":
                return findPersonInfo(buss, c);
            case "/sendMessage.action":
                return sendSms(buss, s(c, "phoneNum"), new JsonObject());
            case "/verifyMessage.action":
            case "/appDownVerify.action":
                return verifySms(buss, c);
            case "/appDownLicence.action":
                return downLicenceSms(buss, c);
            case "/appLicApply/licenceApply.action":
                return licenceApply(buss, c);
            case "/appLicApply/cancleLicence.action":
                return cancelLicence(buss, c);
            case "/appLicApply/recordDownInfo.action":
                return recordDownInfo(buss, c);
            case "/appLicApply/licencePublicity.action":
                return licencePublicity(buss, c);
            case "/appLicApply/showLicence.action":
                return showLicence(buss, c);
            case "/licence/licenceVerify.action":
                return licenceVerify(buss, c);
            case "/cert/digitalCertVertify.action":
                return certVerify(buss, c);
            case "/licence/getCachetImg.action":
                return cachetImg(buss, c);
            case "/cert/handSign.action":
                handSigns.put(s(c, "idCard"), s(c, "handSign"));
                return reply(buss, "0", "手写签名已保存", new JsonObject());
            case "/sign/retAllowLogin.action":
                if (!"00".equals(s(c, "status_code"))) {
                    return reply(buss, "1", "未授权登录", new JsonObject());
                }
                logins.put(s(c, "rq_content"), s(c, "user_id"));
                return reply(buss, "0", "已记录", new JsonObject());
            case "/sign/pushSign.action":
                return pushSign(buss, c);
            case "/sign/retAllowSign.action":
                return retAllowSign(buss, c);
            case "/appLicApply/backupRecord.action":
                backups.put(s(c, "mobileIdentify"), s(c, "keyID"));
                return reply(buss, "0", "备份已记录", new JsonObject());
            case "/appLicApply/getBackupKid.action":
                return backupKid(buss, c);
            case "/appLicApply/createUniqueId.action":
                return createUniqueId(buss, c);
            case "/appLicApply/getInfoByUniqueId.action":
                return infoByUniqueId(buss, c);
            case "/appLicApply/getLicenceInfo.action":
                return licenceInfo(buss, c);
            case "/appLicApply/updateLicTelephone.action":
                return updateTelephone(buss, c);
            case "/licence/getPdfLic.action":
                return pdfLic(buss, c);
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------ certificates

    private String queryCert(String buss, JsonObject h, JsonObject c) throws Exception {
        switch (buss) {
            case "206": {
                // by ID card and status (download screen), or all of one phone (safety centre)
                JsonArray list = new JsonArray();
                for (CertRecord r : certs) {
                    boolean match = c.has("idcard") ? r.idcard.equals(s(c, "idcard")) && r.status.equals(s(c, "status"))
                            : !r.phoneCode.isEmpty() && r.phoneCode.equals(s(c, "phoneCode"));
                    if (match) {
                        list.add(certJson(r).toString());
                    }
                }
                JsonObject out = new JsonObject();
                out.addProperty("size", String.valueOf(list.size()));
                out.add("cerList", list);
                return reply(buss, "0", "查询成功", out);
            }
            case "212":
            case "203":
                return issueCert(buss, h, c);
            case "204": {
                CertRecord r = byToken(s(c, "token"));
                if (r == null) {
                    return reply(buss, "1", "二维码无效", new JsonObject());
                }
                JsonObject out = new JsonObject();
                out.addProperty("certCode", r.status);
                out.addProperty("userName", r.name);
                out.addProperty("idCard", r.idcard);
                return reply(buss, "0", "查询成功", out);
            }
            case "205": {
                CertRecord r = byToken(s(c, "token"));
                if (r == null) {
                    return reply(buss, "1", "证书不存在", new JsonObject());
                }
                if ("0".equals(s(c, "downloadCode"))) {
                    r.status = "3";
                    r.uploadTime = now();
                }
                return reply(buss, "0", "已记录", new JsonObject());
            }
            case "211": {
                CertRecord r = byToken(s(c, "token"));
                if (r == null) {
                    return reply(buss, "1", "证书不存在", new JsonObject());
                }
                certs.remove(r);
                return reply(buss, "0", "证书已注销", new JsonObject());
            }
            case "214": {
                JsonObject out = new JsonObject();
                out.addProperty("callPhone", callPhone);
                return reply(buss, "0", "成功", out);
            }
            default:
                return reply(buss, "9", "未知业务", new JsonObject());
        }
    }

    // Issues an SM2 certificate for the key and subject of the PKCS#10; a downloaded certificate of
    // the same person must be revoked first (82010401).
    private String issueCert(String buss, JsonObject h, JsonObject c) throws Exception {
        String idcard = s(c, "certSN");
        for (CertRecord r : certs) {
            if (r.idcard.equals(idcard) && "3".equals(r.status)) {
                return reply(buss, "82010401", "该用户已下载数字证书", new JsonObject());
            }
        }
        CertificationRequest p10;
        try {
            p10 = CertificationRequest.getInstance(Base64.getMimeDecoder().decode(s(c, "certP10")));
        } catch (RuntimeException e) {
            return reply(buss, "10", "证书请求格式错误", new JsonObject());
        }
        CertificationRequestInfo info = p10.getCertificationRequestInfo();
        SubjectPublicKeyInfo spki = info.getSubjectPublicKeyInfo();
        V3TBSCertificateGenerator tbs = new V3TBSCertificateGenerator();
        tbs.setSerialNumber(new ASN1Integer(new BigInteger(64, RANDOM)));
        tbs.setIssuer(caName);
        tbs.setSubject(info.getSubject());
        tbs.setSubjectPublicKeyInfo(spki);
        tbs.setStartDate(new Time(new Date(System.currentTimeMillis() - 60000L)));
        tbs.setEndDate(new Time(new Date(System.currentTimeMillis() + 365L * 24 * 3600 * 1000)));
        AlgorithmIdentifier alg = new AlgorithmIdentifier(GMObjectIdentifiers.sm2sign_with_sm3);
        tbs.setSignature(alg);
        byte[] tbsDer = tbs.generateTBSCertificate().getEncoded();
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(tbs.generateTBSCertificate());
        v.add(alg);
        v.add(new DERBitString(sm2Sign(tbsDer)));
        Certificate cert = Certificate.getInstance(new DERSequence(v));
        for (CertRecord old : new ArrayList<>(certs)) {
            if (old.idcard.equals(idcard)) {
                certs.remove(old);
            }
        }
        CertRecord r = new CertRecord();
        r.token = s(c, "token");
        r.idcard = idcard;
        r.name = s(c, "name");
        r.phone = s(c, "phoneNum");
        r.phoneCode = s(c, "phoneCode");
        r.areaCode = s(c, "areaCode");
        r.p10 = s(c, "certP10");
        r.cer = Base64.getEncoder().encodeToString(cert.getEncoded());
        r.status = "2";
        r.applyTime = now();
        r.uploadTime = "";
        r.key = publicKey(spki);
        certs.add(r);
        JsonObject out = new JsonObject();
        out.addProperty("certEntity", r.cer);
        return reply(buss, "0", "证书签发成功", out);
    }

    private String certVerify(String buss, JsonObject c) {
        String entity = s(c, "certEntity").replace("\n", "");
        CertRecord found = null;
        for (CertRecord r : certs) {
            if (r.cer.equals(entity)) {
                found = r;
            }
        }
        if (found == null) {
            return reply(buss, "2", "证书无效或已注销", new JsonObject());
        }
        if (!verify(found.key, s(c, "signText"), s(c, "signValue"))) {
            return reply(buss, "3", "签名验证失败", new JsonObject());
        }
        return reply(buss, "0", "验证成功", new JsonObject());
    }

    private String findPersonInfo(String buss, JsonObject c) {
        JsonObject p = persons.get(s(c, "idcard"));
        if (p == null || !s(p, "name").equals(s(c, "name"))) {
            return reply(buss, "1", "身份信息不匹配", new JsonObject());
        }
        if (!s(p, "phone").equals(s(c, "phoneNum"))) {
            return reply(buss, "2", "手机号码与身份信息不匹配", new JsonObject());
        }
        JsonObject out = new JsonObject();
        out.addProperty("idcard", s(p, "idcard"));
        out.addProperty("name", s(p, "name"));
        return reply(buss, "0", "查询成功", out);
    }

    // ------------------------------------------------------------------ SMS

    private String sendSms(String buss, String phone, JsonObject out) {
        if (phone.isEmpty()) {
            return reply(buss, "1", "手机号码为空", new JsonObject());
        }
        smsCodes.put(phone, String.format("%06d", RANDOM.nextInt(1000000)));
        return reply(buss, "0", "验证码已发送", out);
    }

    private String verifySms(String buss, JsonObject c) {
        String code = smsCodes.get(s(c, "phoneNum"));
        if (code == null || !code.equals(s(c, "verifyCode"))) {
            return reply(buss, "1", "验证码错误", new JsonObject());
        }
        smsCodes.remove(s(c, "phoneNum"));
        return reply(buss, "0", "验证成功", new JsonObject());
    }

    // The phone must be the legal representative's ("bearer") or the liaison's ("liaison").
    private String downLicenceSms(String buss, JsonObject c) {
        JsonObject company = companies.get(s(c, "companyCode"));
        if (company == null) {
            for (JsonObject co : companies.values()) {
                if (s(co, "name").equals(s(c, "companyName"))) {
                    company = co;
                }
            }
        }
        if (company == null) {
            return reply(buss, "1", "未找到该企业", new JsonObject());
        }
        String phone = "liaison".equals(s(c, "type")) ? s(company, "liaisonPhone") : s(company, "deputyPhone");
        if (!phone.equals(s(c, "phoneNum"))) {
            return reply(buss, "2", "手机号码与企业登记信息不符", new JsonObject());
        }
        JsonObject out = new JsonObject();
        out.addProperty("companyName", s(company, "name"));
        out.addProperty("companyCode", s(company, "societyCode"));
        return sendSms(buss, phone, out);
    }

    // ------------------------------------------------------------------ licences

    private String licenceApply(String buss, JsonObject c) throws Exception {
        String orgCode = s(c, "orgCode");
        JsonObject company = companies.get(orgCode);
        if (company == null || (!s(c, "companyName").isEmpty() && !s(company, "name").equals(s(c, "companyName")))) {
            return reply(buss, "1", "未找到该企业的登记信息", new JsonObject());
        }
        LicenceRecord held = licences.get(orgCode);
        if (held != null && !held.mobileIdentify.equals(s(c, "mobileIdentify"))) {
            return reply(buss, "01", "此公司营业执照已被其他设备下载", new JsonObject());
        }
        byte[] key;
        try {
            key = Base64.getMimeDecoder().decode(s(c, "publicKey"));
        } catch (IllegalArgumentException e) {
            key = new byte[0];
        }
        if (key.length != 64) {
            return reply(buss, "2", "公钥格式错误", new JsonObject());
        }
        LicenceRecord r = new LicenceRecord();
        r.orgCode = orgCode;
        r.companyName = s(company, "name");
        r.mobileIdentify = s(c, "mobileIdentify");
        r.telephone = s(c, "telephone");
        r.key = new ECPublicKeyParameters(CURVE.getCurve().createPoint(new BigInteger(1, java.util.Arrays.copyOfRange(key, 0, 32)),
                new BigInteger(1, java.util.Arrays.copyOfRange(key, 32, 64))), DOMAIN);
        r.entity = licenceEntity(company, r);
        licences.put(orgCode, r);
        JsonObject out = new JsonObject();
        out.addProperty("licenceEntity", r.entity);
        out.addProperty("PDFentity", Base64.getEncoder().encodeToString(licenceImage(orgCode)));
        return reply(buss, "0", "下载成功", out);
    }

    // SEQUENCE { SEQUENCE { version, serial, issuer name, [0] SEQUENCE OF SEQUENCE { OID, OCTET STRING } }, signature }
    private String licenceEntity(JsonObject company, LicenceRecord r) throws Exception {
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("13", s(company, "societyCode"));
        fields.put("18", s(company, "name"));
        fields.put("19", s(company, "type"));
        fields.put("20", s(company, "deputy"));
        fields.put("25", s(company, "money"));
        fields.put("29", s(company, "address"));
        fields.put("33", s(company, "foundDate"));
        fields.put("35", s(company, "startDate"));
        fields.put("38", s(company, "endDate"));
        fields.put("39", s(company, "scope"));
        fields.put("42", s(company, "registerOffice"));
        fields.put("43", s(company, "foundDate"));
        fields.put("46", "DZZZ" + s(company, "societyCode"));
        fields.put("47", "V2.0");
        ASN1EncodableVector ext = new ASN1EncodableVector();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            ASN1EncodableVector item = new ASN1EncodableVector();
            item.add(new ASN1ObjectIdentifier(OID_BASE + e.getKey()));
            item.add(new DEROctetString(e.getValue().getBytes(StandardCharsets.UTF_8)));
            ext.add(new DERSequence(item));
        }
        ASN1EncodableVector main = new ASN1EncodableVector();
        main.add(new ASN1Integer(2));
        main.add(new ASN1Integer(new BigInteger(64, RANDOM)));
        main.add(new DERUTF8String(caName.toString()));
        main.add(new DERTaggedObject(true, 0, new DERSequence(ext)));
        DERSequence body = new DERSequence(main);
        ASN1EncodableVector all = new ASN1EncodableVector();
        all.add(body);
        all.add(new DERBitString(sm2Sign(body.getEncoded())));
        return Base64.getEncoder().encodeToString(new DERSequence(all).getEncoded());
    }

    private String cancelLicence(String buss, JsonObject c) {
        LicenceRecord r = licences.get(s(c, "orgCode"));
        if (r == null) {
            return reply(buss, "1", "未找到该执照", new JsonObject());
        }
        licences.remove(r.orgCode);
        return reply(buss, "0", "执照已交回", new JsonObject());
    }

    private String recordDownInfo(String buss, JsonObject c) {
        LicenceRecord r = licences.get(s(c, "orgCode"));
        if (r != null && r.mobileIdentify.equals(s(c, "mobileIdentify"))) {
            r.downloaded = "0".equals(s(c, "downSuccess"));
        }
        return reply(buss, "0", "已记录", new JsonObject());
    }

    private LicenceRecord held(JsonObject c, String deviceKey) {
        LicenceRecord r = licences.get(s(c, "orgCode"));
        return r != null && r.mobileIdentify.equals(s(c, deviceKey)) ? r : null;
    }

    private String licencePublicity(String buss, JsonObject c) throws Exception {
        LicenceRecord r = held(c, "mobileIdentify");
        if (r == null) {
            return reply(buss, "1", "本机未持有该执照", new JsonObject());
        }
        JsonObject out = new JsonObject();
        out.addProperty("licenceShow", Base64.getEncoder().encodeToString(licenceImage(r.orgCode)));
        return reply(buss, "0", "成功", out);
    }

    // Another phone's licence QR: the signature must verify with the key issued with the licence.
    private String showLicence(String buss, JsonObject c) throws Exception {
        LicenceRecord r = licences.get(s(c, "orgCode"));
        if (r == null) {
            return reply(buss, "1", "执照不存在或已交回", new JsonObject());
        }
        if (!verify(r.key, s(c, "signText"), s(c, "signValue"))) {
            return reply(buss, "2", "执照验证失败", new JsonObject());
        }
        JsonObject out = new JsonObject();
        out.addProperty("licenceShow", Base64.getEncoder().encodeToString(licenceImage(r.orgCode)));
        return reply(buss, "0", "验证成功", out);
    }

    // The licence sent must be the one issued (and not returned), the signature made with its key.
    private String licenceVerify(String buss, JsonObject c) {
        String entity = s(c, "licenceEntity").replace("\n", "");
        LicenceRecord found = null;
        for (LicenceRecord r : licences.values()) {
            if (r.entity.equals(entity)) {
                found = r;
            }
        }
        if (found == null) {
            return reply(buss, "2", "执照无效或已交回", new JsonObject());
        }
        if (!verify(found.key, s(c, "signText"), s(c, "signValue"))) {
            return reply(buss, "3", "签名验证失败", new JsonObject());
        }
        return reply(buss, "0", "验证成功", new JsonObject());
    }

    // type "0": the company seal; "1": the person's saved hand signature.
    private String cachetImg(String buss, JsonObject c) throws Exception {
        JsonObject out = new JsonObject();
        if ("1".equals(s(c, "type"))) {
            String sign = handSigns.get(s(c, "idCard"));
            if (sign == null) {
                return reply(buss, "1", "未保存手写签名", new JsonObject());
            }
            out.addProperty("cachetImg", sign);
        } else {
            if (!companies.containsKey(s(c, "idCard"))) {
                return reply(buss, "1", "未找到企业印章", new JsonObject());
            }
            out.addProperty("cachetImg", Base64.getEncoder().encodeToString(sealImage(s(c, "idCard"))));
        }
        return reply(buss, "0", "成功", out);
    }

    private String pdfLic(String buss, JsonObject c) throws Exception {
        LicenceRecord r = licences.get(s(c, "orgCode"));
        if (r == null) {
            return reply(buss, "1", "执照不存在", new JsonObject());
        }
        JsonObject out = new JsonObject();
        out.addProperty("PDFentity", Base64.getEncoder().encodeToString(licenceImage(r.orgCode)));
        return reply(buss, "0", "成功", out);
    }

    private String backupKid(String buss, JsonObject c) {
        String keyID = backups.get(s(c, "mobileIdentify"));
        if (keyID == null) {
            return reply(buss, "1", "未找到备份", new JsonObject());
        }
        JsonObject out = new JsonObject();
        out.addProperty("keyID", keyID);
        return reply(buss, "0", "成功", out);
    }

    private String createUniqueId(String buss, JsonObject c) {
        LicenceRecord r = held(c, "mobileIdentify");
        if (r == null) {
            return reply(buss, "1", "本机未持有该执照", new JsonObject());
        }
        String id = UUID.randomUUID().toString().replace("-", "");
        uniqueIds.put(id, new String[]{r.companyName, r.orgCode, r.telephone, r.mobileIdentify});
        JsonObject out = new JsonObject();
        out.addProperty("uniqueId", id);
        return reply(buss, "0", "成功", out);
    }

    private String infoByUniqueId(String buss, JsonObject c) {
        String[] v = uniqueIds.remove(s(c, "uniqueId"));
        if (v == null) {
            return reply(buss, "1", "二维码无效或已使用", new JsonObject());
        }
        JsonObject out = new JsonObject();
        out.addProperty("companyName", v[0]);
        out.addProperty("orgCode", v[1]);
        out.addProperty("telephone", v[2]);
        out.addProperty("oldMobileIdentify", v[3]);
        // the licence may now be downloaded by the new phone
        LicenceRecord r = licences.get(v[1]);
        if (r != null) {
            licences.remove(v[1]);
        }
        return reply(buss, "0", "成功", out);
    }

    private String licenceInfo(String buss, JsonObject c) {
        LicenceRecord r = held(c, "phoneID");
        if (r == null) {
            return reply(buss, "1", "本机未持有该执照", new JsonObject());
        }
        JsonObject out = new JsonObject();
        out.addProperty("phoneNum", r.telephone);
        return reply(buss, "0", "成功", out);
    }

    private String updateTelephone(String buss, JsonObject c) {
        LicenceRecord r = held(c, "phoneID");
        if (r == null) {
            return reply(buss, "1", "本机未持有该执照", new JsonObject());
        }
        r.telephone = s(c, "newPhoneNum");
        return reply(buss, "0", "更换成功", new JsonObject());
    }

    // ------------------------------------------------------------------ web systems

    // A web system's signing request (request: the IM message, buss_id 106) pushed through the IM server to
    // the phone whose scan-code login answered the QR with this random (sign/retAllowLogin).
    private String pushSign(String buss, JsonObject c) {
        String user = logins.get(s(c, "loginRandom"));
        if (user == null) {
            return reply(buss, "1", "未找到该登录", new JsonObject());
        }
        JsonObject request = c.getAsJsonObject("request");
        signRequests.put(s(request.getAsJsonObject("message_content"), "random"), request.getAsJsonObject("message_content"));
        ImApi.instance().push(Integer.parseInt(user), request.toString());
        return reply(buss, "0", "已推送", new JsonObject());
    }

    // The phone's answer to a pushed request: the signature of the text asked for, made with the key of the
    // licence or certificate it sends (entity).
    private String retAllowSign(String buss, JsonObject c) {
        JsonObject asked = signRequests.remove(s(c, "random"));
        if (asked == null || !"00".equals(s(c, "status_code"))) {
            return reply(buss, "1", "未找到签名请求", new JsonObject());
        }
        String entity = s(c, "entity").replace("\n", "");
        ECPublicKeyParameters key = null;
        for (LicenceRecord r : licences.values()) {
            key = r.entity.equals(entity) ? r.key : key;
        }
        for (CertRecord r : certs) {
            key = r.cer.equals(entity) ? r.key : key;
        }
        if (key == null || !verify(key, s(asked, "signData"), s(c, "sign_ret"))) {
            return reply(buss, "3", "签名验证失败", new JsonObject());
        }
        return reply(buss, "0", "签名已验证", new JsonObject());
    }

    // ------------------------------------------------------------------ helpers

    private CertRecord byToken(String token) {
        for (CertRecord r : certs) {
            if (r.token != null && r.token.equals(token)) {
                return r;
            }
        }
        return null;
    }

    private static JsonObject certJson(CertRecord r) {
        JsonObject o = new JsonObject();
        o.addProperty("address", r.areaCode == null ? "" : r.areaCode);
        o.addProperty("applyTime", r.applyTime);
        o.addProperty("cer", r.cer);
        o.addProperty("idcard", r.idcard);
        o.addProperty("name", r.name);
        o.addProperty("p10", r.p10);
        o.addProperty("phone", r.phone);
        o.addProperty("phoneCode", r.phoneCode);
        o.addProperty("status", r.status);
        o.addProperty("token", r.token);
        o.addProperty("uploadTime", r.uploadTime);
        o.addProperty("xxCa", "410001"); // the issuing CA's code, as the app names it (OrganizationCode)
        return o;
    }

    private static String reply(String buss, String code, String info, JsonObject content) {
        JsonObject h = new JsonObject();
        h.addProperty("buss_id", buss);
        h.addProperty("errorCode", code);
        h.addProperty("errorInfo", info);
        JsonObject msg = new JsonObject();
        msg.add("message_header", h);
        msg.add("message_content", content);
        return msg.toString();
    }

    private static String s(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static AsymmetricCipherKeyPair newKeyPair() {
        ECKeyPairGenerator g = new ECKeyPairGenerator();
        g.init(new ECKeyGenerationParameters(DOMAIN, RANDOM));
        return g.generateKeyPair();
    }

    private static ECPublicKeyParameters publicKey(SubjectPublicKeyInfo spki) {
        return new ECPublicKeyParameters(CURVE.getCurve().decodePoint(spki.getPublicKeyData().getOctets()), DOMAIN);
    }

    // SM3withSM2 (default user id), DER SEQUENCE { r, s }
    private byte[] sm2Sign(byte[] data) throws Exception {
        SM2Signer signer = new SM2Signer();
        signer.init(true, new ParametersWithRandom(caKey.getPrivate(), RANDOM));
        signer.update(data, 0, data.length);
        return signer.generateSignature();
    }

    // The app signs the UTF-8 text; signValue is Base64 DER SEQUENCE { r, s }.
    private static boolean verify(ECPublicKeyParameters key, String text, String signValue) {
        try {
            SM2Signer signer = new SM2Signer();
            signer.init(false, key);
            byte[] data = text.getBytes(StandardCharsets.UTF_8);
            signer.update(data, 0, data.length);
            return signer.verifySignature(Base64.getMimeDecoder().decode(signValue));
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static byte[] licenceImage(String orgCode) throws Exception {
        BufferedImage img = new BufferedImage(320, 220, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 320, 220);
        g.setColor(new Color(0xB0, 0x20, 0x20));
        g.drawRect(6, 6, 307, 207);
        g.drawRect(10, 10, 299, 199);
        g.setColor(Color.BLACK);
        g.drawString("BUSINESS LICENCE", 100, 50);
        g.drawString(orgCode, 80, 110);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static byte[] sealImage(String code) throws Exception {
        BufferedImage img = new BufferedImage(160, 160, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xD0, 0x10, 0x10));
        g.drawOval(8, 8, 143, 143);
        g.drawOval(12, 12, 135, 135);
        g.fillPolygon(new int[]{80, 88, 105, 91, 96, 80, 64, 69, 55, 72}, new int[]{55, 72, 72, 82, 100, 90, 100, 82, 72, 72}, 10);
        g.drawString(code.length() > 8 ? code.substring(code.length() - 8) : code, 52, 125);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
