// Stand-in server: the portal user API on :8002 (accounts, SMS codes, log-in and sessions, profile, password and
// phone changes, uploaded ID / face photos, real-name checks), kept in memory.
package stubserver;

import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The user side of the portal API. Every call but download and upload is a form POST signed as the
 * app's util.SHA1 does it: the parameters sorted by name, "name=URL-encoded value" joined by '&',
 * the shared secret appended, lower-case hex SHA-1. The check here is written on its own (the
 * server does not use the app's class) and accepts a sign taken with or without access_token,
 * because the app adds the token after signing on some calls. A bad sign is answered with code 5.
 * SMS delivery, the face comparison and the public-security check are plain stand-ins: a "sent"
 * code is kept in {@link #outbox} and checked by the later calls; a face matches when the photos
 * were uploaded; an ID is accepted when its number is well formed and its card has not expired.
 * Sessions are {@link Http#issueToken} tokens owned by the account's identifier.
 */
public class PortalUserApi implements Api {

    /** The path prefixes this handler serves (StubServer routes them here). */
    public static final String[] PREFIXES = {"/api/user/", "/api/new/sms/", "/api/sms/", "/api/upload_file", "/api/download_photos",
            "/api/download_license_idno"};

    /** The secret the app's util.SHA1 appends (SIGN_SECRET). */
    static final String SIGN_SECRET = "YOUR_SIGN_SECRET";
    private static final long CODE_TTL = 5 * 60 * 1000L;

    /** Accounts by identifier. */
    static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();
    /** Uploaded photos by id. */
    static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();
    /** Offline real-name records collected without an account (collect_real_name_info). */
    static final List<Map<String, String>> COLLECTED = Collections.synchronizedList(new ArrayList<>());
    /** Last SMS "sent" per "mobile/type": {code, sentAt, validated}. */
    private static final Map<String, Object[]> SMS = new ConcurrentHashMap<>();
    /** What was "delivered" to each phone, latest last. */
    private static final Map<String, List<String>> OUTBOX = new ConcurrentHashMap<>();
    private static final AtomicLong IDS = new AtomicLong(1000);
    private static final Random RANDOM = new Random();

    /** One portal account. */
    static final class Account {
        String identifier;
        String mobile;
        String password;
        String name;
        String idNumber;
        String address;
        String gender;
        String zipCode;
        String email;
        String landline;
        String birthday;
        String signDate;
        String expiryDate;
        String issueAuthority;
        boolean certified;
        String idCardFront;
        String idCardBack;
        String facePhoto;
        final Set<String> devices = new HashSet<>();

        Map<String, Object> user() {
            Map<String, Object> u = new LinkedHashMap<>();
            u.put("identifier", identifier);
            u.put("type", "1");
            u.put("name", name);
            u.put("mobile", mobile);
            u.put("idTypeCode", "10");
            u.put("idNumber", idNumber);
            u.put("address", address);
            u.put("zipCode", zipCode);
            u.put("signDate", signDate);
            u.put("expiryDate", expiryDate);
            u.put("certified", certified);
            u.put("test", false);
            u.put("gender", gender);
            u.put("email", email);
            u.put("landline", landline);
            return u;
        }
    }

    /** The SMS texts delivered to mobile (the latest last); tests read codes from here. */
    public static List<String> outbox(String mobile) {
        List<String> box = OUTBOX.get(mobile);
        return box == null ? Collections.<String>emptyList() : new ArrayList<>(box);
    }

    /** The account of a valid access token, or null. Other handlers may use it. */
    static Account session(String token) {
        String owner = Http.tokenOwner(token);
        return owner == null ? null : ACCOUNTS.get(owner);
    }

    static Account byMobile(String mobile) {
        for (Account a : ACCOUNTS.values()) {
            if (a.mobile != null && a.mobile.equals(mobile)) {
                return a;
            }
        }
        return null;
    }

    static Account byIdNumber(String idNumber) {
        for (Account a : ACCOUNTS.values()) {
            if (a.idNumber != null && a.idNumber.equalsIgnoreCase(idNumber)) {
                return a;
            }
        }
        return null;
    }

    /** Whether the request's sign matches its parameters (with or without access_token), extra added. */
    static boolean signed(Req req, Map<String, String> extra) {
        String sign = req.param("sign");
        if (sign == null) {
            return false;
        }
        Map<String, String> p = new LinkedHashMap<>(req.params);
        p.remove("sign");
        p.putAll(extra);
        if (sign.equals(sign(p))) {
            return true;
        }
        p.remove("access_token");
        return sign.equals(sign(p));
    }

    static String sign(Map<String, String> params) {
        List<String> names = new ArrayList<>(params.keySet());
        Collections.sort(names);
        StringBuilder text = new StringBuilder();
        for (String name : names) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(name).append('=').append(URLEncoder.encode(params.get(name), StandardCharsets.UTF_8));
        }
        text.append(SIGN_SECRET);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Object handle(Req req) {
        String path = req.path;
        if (path.equals("/api/upload_file")) {
            return uploadFile(req);
        }
        if (path.equals("/api/download_photos")) {
            return downloadPhoto(req);
        }
        if (!signed(req, Collections.<String, String>emptyMap())) {
            return Http.code(5);
        }
        switch (path) {
            case "/api/new/sms/send":
                return smsSend(req);
            case "/api/sms/validate":
                return smsValidate(req);
            case "/api/user/sign_up":
                return signUp(req, false);
            case "/api/user/real_name_sign_up2":
            case "/api/user/offline_real_name_sign_up":
                return signUp(req, true);
            case "/api/user/auth":
                return auth(req);
            case "/api/user/sms_auth":
                return smsAuth(req);
            case "/api/user/change_pwd":
                return changePwd(req);
            case "/api/user/reset_pwd":
                return resetPwd(req);
            case "/api/user/modify_phone":
                return modifyPhone(req);
            case "/api/user/profile":
                return profile(req);
            case "/api/download_license_idno":
                return licences(req);
            case "/api/user/verify_face":
                return verifyFace(req);
            case "/api/user/face_match":
                return faceMatch(req);
            case "/api/user/province_verify":
                return provinceVerify(req);
            case "/api/user/real_name_auth":
                return realNameAuth(req);
            case "/api/user/collect_real_name_info":
                return collectRealNameInfo(req);
            case "/api/user/remote_verification":
                return remoteVerification(req);
            case "/api/user/replace_id_cards":
                return replaceIdCards(req);
            default:
                return null;
        }
    }

    // ---- SMS codes ----

    private Object smsSend(Req req) {
        String mobile = req.param("mobile", "");
        String type = req.param("type", "");
        if (!mobile.matches("1\\d{10}") || type.isEmpty()) {
            return Http.code(4);
        }
        boolean registered = byMobile(mobile) != null;
        // sign-up, remote verification and a new phone number need a free number; the rest an account
        if ((type.equals("1") || type.equals("7") || type.equals("14")) && registered) {
            return Http.fail(-109, null);
        }
        if ((type.equals("2") || type.equals("3")) && !registered) {
            return Http.fail(-105, null);
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        SMS.put(mobile + "/" + type, new Object[]{code, System.currentTimeMillis(), false});
        deliver(mobile, "验证码" + code + "，5分钟内有效。");
        Map<String, String> data = new LinkedHashMap<>();
        data.put("digits", "6");
        data.put("expiryInMinutes", "5");
        return Http.ok(data);
    }

    private static void deliver(String mobile, String text) {
        OUTBOX.computeIfAbsent(mobile, k -> Collections.synchronizedList(new ArrayList<>())).add(text);
    }

    /** 0 when code is the live code sent to mobile for type, else the error number. */
    private static int checkCode(String mobile, String type, String code) {
        Object[] sent = SMS.get(mobile + "/" + type);
        if (sent == null || code == null || !sent[0].equals(code)) {
            return -806;
        }
        if (System.currentTimeMillis() - (Long) sent[1] > CODE_TTL) {
            return -801;
        }
        return 0;
    }

    private Object smsValidate(Req req) {
        String mobile = req.param("mobile", "");
        String type = req.param("type", "");
        int error = checkCode(mobile, type, req.param("code"));
        if (error != 0) {
            return Http.fail(error, null);
        }
        SMS.get(mobile + "/" + type)[2] = true;
        return Http.ok(null);
    }

    private static void useCode(String mobile, String type) {
        SMS.remove(mobile + "/" + type);
    }

    // ---- accounts and sessions ----

    private Object signUp(Req req, boolean realName) {
        String mobile = req.param("mobile", "");
        String password = req.param("password", "");
        if (password.isEmpty() || req.param("id_number", "").isEmpty() || req.param("name", "").isEmpty()) {
            return Http.code(4);
        }
        int error = checkCode(mobile, req.param("sms_type", "1"), req.param("sms_code"));
        if (error != 0) {
            return Http.fail(error, null);
        }
        if (byMobile(mobile) != null) {
            return Http.fail(-109, null);
        }
        if (byIdNumber(req.param("id_number")) != null) {
            return Http.fail(-108, "身份证号已被使用，是否直接登录？");
        }
        Account a = newAccount(mobile, req);
        a.password = password;
        if (realName) {
            if (!uploaded(req.param("id_card_front"), req.param("id_card_back"), req.param("face_photo"))) {
                return Http.fail(-112, null);
            }
            a.idCardFront = req.param("id_card_front");
            a.idCardBack = req.param("id_card_back");
            a.facePhoto = req.param("face_photo");
            a.certified = true;
            if (!req.param("device_id", "").isEmpty()) {
                a.devices.add(req.param("device_id"));
            }
        }
        ACCOUNTS.put(a.identifier, a);
        useCode(mobile, req.param("sms_type", "1"));
        return Http.ok(null);
    }

    private static Account newAccount(String mobile, Req req) {
        Account a = new Account();
        a.identifier = String.valueOf(IDS.incrementAndGet());
        a.mobile = mobile;
        idFields(a, req);
        return a;
    }

    private static void idFields(Account a, Req req) {
        a.name = req.param("name", a.name);
        a.idNumber = req.param("id_number", a.idNumber);
        a.address = req.param("address", a.address);
        a.gender = req.param("gender", a.gender);
        a.birthday = req.param("birthday", a.birthday);
        a.signDate = req.param("sign_date", a.signDate);
        a.expiryDate = req.param("expiry_date", a.expiryDate);
        a.issueAuthority = req.param("issue_authority", a.issueAuthority);
    }

    /** A new session for a, valid for interval minutes: the UserBean the app reads. */
    private static String session(Account a, Req req) {
        long minutes;
        try {
            minutes = Long.parseLong(req.param("interval", "120"));
        } catch (NumberFormatException e) {
            minutes = 120;
        }
        String token = Http.issueToken(a.identifier, minutes * 60 * 1000L);
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("accessToken", token);
        bean.put("expiry", String.valueOf(Http.tokenExpiry(token)));
        bean.put("user", a.user());
        return Http.ok(bean);
    }

    private Object auth(Req req) {
        Account a = byMobile(req.param("mobile", ""));
        if (a == null) {
            return Http.fail(-105, null);
        }
        if (!a.password.equals(req.param("password"))) {
            return Http.fail(-101, null);
        }
        String device = req.param("device_id", "");
        if (!a.devices.isEmpty() && !a.devices.contains(device)) {
            return Http.fail(-102, null);
        }
        a.devices.add(device);
        return session(a, req);
    }

    private Object smsAuth(Req req) {
        String mobile = req.param("mobile", "");
        Account a = byMobile(mobile);
        if (a == null) {
            return Http.fail(-105, null);
        }
        int error = checkCode(mobile, req.param("sms_type", "3"), req.param("sms_code"));
        if (error != 0) {
            return Http.fail(error, null);
        }
        useCode(mobile, req.param("sms_type", "3"));
        a.devices.add(req.param("device_id", ""));
        return session(a, req);
    }

    private Object changePwd(Req req) {
        Account a = session(req.param("access_token"));
        if (a == null) {
            return Http.code(3);
        }
        if (!a.password.equals(req.param("old_pwd"))) {
            return Http.fail(-106, null);
        }
        if (req.param("new_pwd", "").isEmpty()) {
            return Http.code(4);
        }
        a.password = req.param("new_pwd");
        Http.dropToken(req.param("access_token"));
        return Http.ok(null);
    }

    private Object resetPwd(Req req) {
        String mobile = req.param("mobile", "");
        Account a = byMobile(mobile);
        if (a == null) {
            return Http.fail(-105, null);
        }
        int error = checkCode(mobile, req.param("sms_type", "2"), req.param("sms_code"));
        if (error != 0) {
            return Http.fail(error, null);
        }
        if (req.param("new_pwd", "").isEmpty()) {
            return Http.code(4);
        }
        useCode(mobile, req.param("sms_type", "2"));
        a.password = req.param("new_pwd");
        return Http.ok(null);
    }

    private Object modifyPhone(Req req) {
        Account a = session(req.param("access_token"));
        if (a == null) {
            return Http.code(3);
        }
        String newMobile = req.param("new_mobile", "");
        if (!a.mobile.equals(req.param("old_mobile"))) {
            return Http.fail(-103, null);
        }
        if (byMobile(newMobile) != null) {
            return Http.fail(-109, null);
        }
        // the new number must have passed its SMS check (type 14) just before
        Object[] sent = SMS.get(newMobile + "/14");
        if (sent == null || !(Boolean) sent[2]) {
            return Http.fail(-107, null);
        }
        useCode(newMobile, "14");
        a.mobile = newMobile;
        return Http.ok(a.user());
    }

    private Object profile(Req req) {
        Account a = session(req.param("access_token"));
        if (a == null) {
            return Http.code(3);
        }
        if (req.method.equals("POST")) {
            a.address = req.param("address", a.address);
            a.zipCode = req.param("zipCode", a.zipCode);
            a.email = req.param("email", a.email);
            a.landline = req.param("landline", a.landline);
        }
        return Http.ok(a.user());
    }

    // ---- photos, face and ID checks ----

    private Object uploadFile(Req req) {
        List<Req.Part> parts = req.parts("files");
        if (parts.isEmpty()) {
            return Http.code(4);
        }
        // Base64 photos sent as text are signed as a list "[a, b, c]"; files are signed by the query alone
        List<String> texts = new ArrayList<>();
        for (Req.Part p : parts) {
            if (p.filename == null) {
                texts.add(p.text());
            }
        }
        Map<String, String> query = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : req.params.entrySet()) {
            if (!e.getKey().equals("files")) {
                query.put(e.getKey(), e.getValue());
            }
        }
        boolean ok = signedBy(query, req.param("sign"), Collections.<String, String>emptyMap())
                || signedBy(query, req.param("sign"), Collections.singletonMap("files", texts.toString()));
        if (!ok) {
            return Http.code(5);
        }
        List<String> ids = new ArrayList<>();
        for (Req.Part p : parts) {
            byte[] data = p.filename == null ? decode(p.text()) : p.data;
            if (data == null || data.length == 0) {
                return Http.fail(-514, null);
            }
            String id = String.valueOf(IDS.incrementAndGet());
            FILES.put(id, data);
            ids.add(id);
        }
        return Http.ok(String.join(",", ids));
    }

    private static boolean signedBy(Map<String, String> params, String sign, Map<String, String> extra) {
        if (sign == null) {
            return false;
        }
        Map<String, String> p = new LinkedHashMap<>(params);
        p.remove("sign");
        p.putAll(extra);
        return sign.equals(sign(p));
    }

    private static byte[] decode(String base64) {
        try {
            return Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static boolean uploaded(String... ids) {
        for (String id : ids) {
            if (id == null || !FILES.containsKey(id)) {
                return false;
            }
        }
        return true;
    }

    /** The photo of one ID side (photo_type 1 front, 2 back) of the session's user. */
    private Object downloadPhoto(Req req) {
        if (!signed(req, Collections.<String, String>emptyMap())) {
            return new Http.Reply(HttpURLConnection.HTTP_FORBIDDEN, "text/plain", new byte[0]);
        }
        Account a = session(req.param("access_token"));
        if (a == null) {
            return new Http.Reply(HttpURLConnection.HTTP_UNAUTHORIZED, "text/plain", new byte[0]);
        }
        String id = "2".equals(req.param("photo_type")) ? a.idCardBack : a.idCardFront;
        byte[] data = id == null ? null : FILES.get(id);
        return data == null ? null : new Http.Reply(HttpURLConnection.HTTP_OK, "image/jpeg", data);
    }

    /**
     * The businesses of the region whose electronic licence the holder of id_no may download (approved
     * openings where he is the operator or the applicant), paged as {content, totalElements}.
     */
    private Object licences(Req req) {
        if (session(req.param("access_token")) == null) {
            return Http.code(3);
        }
        String idNo = req.param("id_no", "");
        List<com.google.gson.JsonObject> found = new ArrayList<>();
        for (com.google.gson.JsonObject b : PortalBusinessApi.businesses()) {
            Account owner = ACCOUNTS.get(b.get("owner").getAsString());
            boolean holder = (owner != null && idNo.equalsIgnoreCase(owner.idNumber)) || (b.has("operator")
                    && idNo.equalsIgnoreCase(b.getAsJsonObject("operator").get("idNumber").getAsString()));
            if (holder && b.get("canDownloadLicense").getAsBoolean()
                    && req.param("region_id", "2").equals(b.getAsJsonObject("region").get("id").getAsString())) {
                found.add(b);
            }
        }
        int page = Math.max(1, Integer.parseInt(req.param("page", "1")));
        int count = Math.max(1, Integer.parseInt(req.param("count", "10")));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("content", found.subList(Math.min(found.size(), (page - 1) * count), Math.min(found.size(), page * count)));
        data.put("totalElements", found.size());
        return Http.ok(data);
    }

    private Object verifyFace(Req req) {
        if (req.param("name", "").isEmpty() || !idNumberValid(req.param("id_number", ""))) {
            return Http.fail(-120, null);
        }
        if (!uploaded(req.param("id_card_front"), req.param("id_card_back"), req.param("face_photo"))) {
            return Http.fail(-112, null);
        }
        return Http.ok(null);
    }

    private Object faceMatch(Req req) {
        Account a = byIdNumber(req.param("id_number", ""));
        byte[] face = decode(req.param("face_photo", ""));
        if (a == null || a.facePhoto == null || face == null || face.length == 0) {
            return Http.fail(-114, null);
        }
        return Http.ok(null);
    }

    private Object provinceVerify(Req req) {
        if (req.param("name", "").isEmpty() || !idNumberValid(req.param("id_number", ""))) {
            return Http.fail(-120, null);
        }
        if (expired(req.param("expiry_date", ""))) {
            return Http.fail(-119, null);
        }
        return Http.ok(null);
    }

    /** 18-character resident ID number with a correct check character (GB 11643), or 15 digits. */
    static boolean idNumberValid(String id) {
        if (id.matches("\\d{15}")) {
            return true;
        }
        if (!id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    /** Whether an expiry date (yyyy-MM-dd or yyyyMMdd; "长期" or 00000000 = never) lies in the past. */
    static boolean expired(String date) {
        String digits = date.replaceAll("[^0-9]", "");
        if (digits.length() != 8 || digits.equals("00000000")) {
            return false;
        }
        String today = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
        return digits.compareTo(today) < 0;
    }

    private Object realNameAuth(Req req) {
        Account a = byMobile(req.param("mobile", ""));
        if (a == null) {
            return Http.fail(-116, null);
        }
        if (a.certified) {
            return Http.fail(-110, null);
        }
        Account other = byIdNumber(req.param("id_number", ""));
        if (other != null && other != a) {
            return Http.fail(-108, null);
        }
        byte[] front = decode(req.param("id_card_front", ""));
        byte[] back = decode(req.param("id_card_back", ""));
        byte[] face = decode(req.param("face_photo", ""));
        if (front == null || back == null || face == null || front.length == 0 || back.length == 0 || face.length == 0) {
            return Http.fail(-112, null);
        }
        idFields(a, req);
        a.idCardFront = store(front);
        a.idCardBack = store(back);
        a.facePhoto = store(face);
        a.certified = true;
        return Http.ok(null);
    }

    private static String store(byte[] data) {
        String id = String.valueOf(IDS.incrementAndGet());
        FILES.put(id, data);
        return id;
    }

    private Object collectRealNameInfo(Req req) {
        if (!uploaded(req.param("id_card_front"), req.param("id_card_back"), req.param("face_photo"))) {
            return Http.fail(-112, null);
        }
        COLLECTED.add(new LinkedHashMap<>(req.params));
        return Http.ok(null);
    }

    private Object remoteVerification(Req req) {
        String mobile = req.param("mobile", "");
        String type = req.param("sms_type", "7");
        int error = checkCode(mobile, type, req.param("sms_code"));
        if (error != 0) {
            return Http.fail(error, null);
        }
        if (byMobile(mobile) != null) {
            return Http.fail(-109, null);
        }
        if (byIdNumber(req.param("id_number", "")) != null) {
            return Http.fail(-108, "身份证号已被使用，是否直接登录？");
        }
        if (!uploaded(req.param("id_card_front"), req.param("id_card_back"), req.param("face_photo"))) {
            return Http.fail(-112, null);
        }
        Account a = newAccount(mobile, req);
        a.idCardFront = req.param("id_card_front");
        a.idCardBack = req.param("id_card_back");
        a.facePhoto = req.param("face_photo");
        a.certified = true;
        // the password goes to the phone; the app keeps only its MD5 (lower-case hex)
        String password = String.format("%08d", RANDOM.nextInt(100000000));
        a.password = md5(password);
        ACCOUNTS.put(a.identifier, a);
        useCode(mobile, type);
        deliver(mobile, "您的账号为" + mobile + "，密码为" + password + "。");
        return Http.ok(null);
    }

    private Object replaceIdCards(Req req) {
        Account a = byMobile(req.param("mobile", ""));
        if (a == null) {
            return Http.fail(-116, null);
        }
        Account other = byIdNumber(req.param("id_number", ""));
        if (other != null && other != a) {
            return Http.fail(-108, null);
        }
        if (!uploaded(req.param("id_card_front"), req.param("id_card_back"), req.param("face_photo"))) {
            return Http.fail(-514, null);
        }
        idFields(a, req);
        a.idCardFront = req.param("id_card_front");
        a.idCardBack = req.param("id_card_back");
        a.facePhoto = req.param("face_photo");
        return Http.ok(null);
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
