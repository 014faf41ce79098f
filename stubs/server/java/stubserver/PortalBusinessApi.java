// Stand-in server: the portal API's business part (:8002): 办事 list and details, name declaration, self-employed opening and closing, documents, signing, dictionaries (seed/business.json).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

/**
 * The business API. Everything a user submits is held here (in memory) per account (the session
 * of access_token, see PortalUserApi) and is what the 办事 list and the detail screens read back:
 * <ul>
 * <li>name declarations (POST JSON /api/businesses/name_declare) become businessType "04", status
 * E 名称已保留, with a 名称预选号 (nameRegNo); individual ones ("01") are offered again by
 * /api/search_name_report to 个体户开业.</li>
 * <li>self-employed openings (POST JSON /api/businesses/gth) become "01", cancellations
 * (/api/businesses/gth/close) "02"; both start at B 已提交.</li>
 * <li>The registration authority is not here. While {@link #authorityOnline} is false a
 * submission is kept but not received (success false, error -510); re_sumbit_request sends it
 * again. Its later decisions are made by {@link #advance} (tests and runs stand in for it): e.g. L
 * 已核准 gives the entity its registration number, and the entity can then be closed.</li>
 * <li>cancel terminates an ongoing business (S 已终止).</li>
 * <li>Online registrations (网上登记) are made on the registration website, not here: their sign
 * tasks (source "2") are made by {@link #onlineRegistration} / {@link #onlineCompanyRegistration} (tests and runs stand in for it), listed
 * to their signer with the app's own, and signed by /api/wsdj/sign_tasks/{id}/update_result.</li>
 * </ul>
 * Status groups as the app shows them: finished (category 2) are E H L W F I J M Z S, everything
 * else is in progress (category 1). Dictionaries and searches filter the seed. Signatures are not
 * checked here; the session is.
 */
public class PortalBusinessApi implements Api {

    public static final String[] PREFIXES = {"/api/businesses/", "/api/businesses", "/api/user/businesses",
            "/api/user/sign_tasks", "/api/wsdj/", "/api/user/mobile", "/api/users/entities", "/api/show/cancel_details",
            "/api/search_name_report", "/api/name_check", "/api/political_regions", "/api/register_authorities",
            "/api/towns/search", "/api/industries", "/api/industry_characteristics", "/api/organization_forms",
            "/api/district_type/search", "/api/district/search", "/api/country/search", "/api/audit_items"};

    /** Status codes of finished businesses (the 已完成 tab). */
    private static final String FINISHED = "EHLWFIJMZS";
    /** Whether the authority's system receives submissions now. */
    public static volatile boolean authorityOnline = true;

    /** All businesses by identifier; each holds "owner" (account identifier) besides its fields. */
    static final Map<String, JsonObject> BUSINESSES = new ConcurrentHashMap<>();
    /** Name declarations by nameRegNo. */
    static final Map<String, JsonObject> DECLARATIONS = new ConcurrentHashMap<>();
    /** Sign tasks of online registrations by identifier; each holds "signer" and "signed". */
    static final Map<String, JsonObject> ONLINE_TASKS = new ConcurrentHashMap<>();
    private static final AtomicLong IDS = new AtomicLong(1);
    private static JsonObject seed;

    static synchronized JsonObject seed() {
        if (seed == null) {
            seed = JsonParser.parseString(Http.seed("business.json")).getAsJsonObject();
        }
        return seed;
    }

    /** The businesses held, newest last (tests read them). */
    public static List<JsonObject> businesses() {
        List<JsonObject> out = new ArrayList<>(BUSINESSES.values());
        out.sort((a, b) -> Long.compare(a.get("seq").getAsLong(), b.get("seq").getAsLong()));
        return out;
    }

    /**
     * The authority's decision on a business: sets its status. Approving an opening (L) gives the
     * entity its registration number and registers it with the licence front server
     * ({@link LicenceFrontApi}), so its licence can be downloaded; approving a closing (L)
     * closes the entity.
     */
    public static void advance(String identifier, String statusCode, String statusName, String opinion) {
        JsonObject b = BUSINESSES.get(identifier);
        b.addProperty("statusCode", statusCode);
        b.addProperty("statusName", statusName);
        b.addProperty("opinion", opinion);
        b.addProperty("success", true);
        b.addProperty("lastSyncTime", String.valueOf(System.currentTimeMillis()));
        b.addProperty("cancellable", FINISHED.indexOf(statusCode) < 0);
        if ("L".equals(statusCode) && "01".equals(str(b, "businessType"))) {
            b.addProperty("entityIdentifier", "92" + str(b, "regionCode") + String.format("MA%08d", b.get("seq").getAsLong()));
            b.addProperty("canDownloadLicense", true);
            // one back office: the licence front server now knows the entity, as it knows the seed's
            JsonObject company = new JsonObject();
            company.addProperty("societyCode", str(b, "entityIdentifier"));
            company.addProperty("name", str(b, "entityName"));
            company.addProperty("type", "个体工商户");
            company.addProperty("deputy", str(b.getAsJsonObject("operator"), "name"));
            company.addProperty("deputyPhone", str(b.getAsJsonObject("operator"), "phoneNumber"));
            company.addProperty("address", str(b, "corpAddress"));
            company.addProperty("foundDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            company.addProperty("registerOffice", str(b.getAsJsonObject("registeredAuthority"), "name"));
            LicenceFrontApi.instance().register(company);
        }
        if ("L".equals(statusCode) && "02".equals(str(b, "businessType"))) {
            JsonObject opened = openedEntity(str(b, "owner"), str(b, "entityIdentifier"));
            if (opened != null) {
                opened.addProperty("closed", true);
            }
        }
    }

    /**
     * The registration website's sign task for an online registration of a self-employed business
     * in a district, to be signed by a person; returns its identifier.
     */
    public static String onlineRegistration(String entityName, String districtId, String signerName, String signerIdNumber) {
        JsonObject signer = new JsonObject();
        signer.addProperty("type", 1);
        signer.addProperty("name", signerName);
        signer.addProperty("idNumber", signerIdNumber);
        return onlineTask(business(IDS.getAndIncrement(), null, "01", "个体户开业", entityName, districtId), signer);
    }

    /**
     * The registration website's sign task for an online registration of a company in a district
     * whose shareholder is a company (法人股东): signed with that company's business licence, listed
     * to the phones holding it (reg_no); returns its identifier.
     */
    public static String onlineCompanyRegistration(String entityName, String districtId, String shareholderName, String shareholderCode) {
        JsonObject signer = new JsonObject();
        signer.addProperty("type", 2);
        signer.addProperty("entityName", shareholderName);
        signer.addProperty("entityIdNumber", shareholderCode);
        return onlineTask(business(IDS.getAndIncrement(), null, "03", "公司设立登记", entityName, districtId), signer);
    }

    private static String onlineTask(JsonObject t, JsonObject signer) {
        t.add("signer", signer);
        t.addProperty("signed", false);
        ONLINE_TASKS.put(str(t, "identifier"), t);
        return str(t, "identifier");
    }

    /** An online registration's sign task (tests read it). */
    public static JsonObject onlineTask(String identifier) {
        return ONLINE_TASKS.get(identifier);
    }

    @Override
    public Object handle(Req req) throws Exception {
        String path = req.path;
        switch (path) {
            case "/api/political_regions":
                return politicalRegions(req);
            case "/api/political_regions/alias":
                return aliases(req);
            case "/api/register_authorities":
                return authorities(req.param("region_id"));
            case "/api/towns/search":
                return towns(req.param("regionId"));
            case "/api/industries":
            case "/api/industry_characteristics":
                return page(req, filter(seed().getAsJsonArray(path.equals("/api/industries") ? "industries" : "industryCharacteristics"),
                        req.param("keyword")));
            case "/api/organization_forms":
                return page(req, filter(seed().getAsJsonObject("organizationForms").getAsJsonArray(req.param("entity_type", "1")),
                        req.param("keyword")));
            case "/api/country/search":
                return page(req, filter(seed().getAsJsonArray("countries"), req.param("keyword")));
            case "/api/district/search":
                return page(req, districtValues(req.param("region_id", "2")));
            case "/api/district_type/search":
                return page(req, regionalisms(req.param("region_id", "2"), req.param("type", "1")));
            case "/api/audit_items":
                return auditItems(req);
            case "/api/user/mobile":
                return mobile(req);
            default:
                break;
        }
        PortalUserApi.Account user = PortalUserApi.session(req.param("access_token"));
        if (user == null) {
            return Http.code(3);
        }
        switch (path) {
            case "/api/name_check":
                return Http.ok(nameCheck(req.param("name", "")));
            case "/api/businesses/name_declare":
                return declare(req, user);
            case "/api/businesses/gth/name_declare_detail_by_reg_no":
                JsonObject declaration = DECLARATIONS.get(req.param("name_RegNo", ""));
                return declaration == null || !user.identifier.equals(str(declaration, "owner")) ? Http.fail(-404, "没有该名称")
                        : Http.ok(declaration);
            case "/api/search_name_report":
                return Http.ok(nameReports(user, req.param("region_id", "2")));
            case "/api/businesses/gth":
                return open(req, user);
            case "/api/user/businesses":
                return list(req, user);
            case "/api/users/entities":
                return entities(req, user);
            case "/api/businesses/gth/is_closeable":
                return closeable(user, req.param("reg_no"));
            case "/api/show/cancel_details":
                return cancelDetails(user, req.param("reg_no"));
            case "/api/businesses/gth/close":
                return close(req, user);
            case "/api/businesses/re_sumbit_request":
                return resubmit(user, req.param("id"));
            case "/api/user/sign_tasks":
                return signTasks(user, req.param("reg_no", ""));
            default:
                break;
        }
        if (path.startsWith("/api/wsdj/sign_tasks/") && path.endsWith("/update_result")) {
            return signOnline(req, user, path.substring("/api/wsdj/sign_tasks/".length(), path.length() - "/update_result".length()));
        }
        if (path.startsWith("/api/businesses/docs/")) {
            return document(path.substring("/api/businesses/docs/".length()));
        }
        if (path.startsWith("/api/businesses/gth/")) {
            String identifier = path.substring("/api/businesses/gth/".length());
            JsonObject b = owned(user, identifier) != null ? owned(user, identifier) : onlineTaskOf(user, identifier, null);
            return b == null ? Http.fail(-404, "没有该业务") : Http.ok(b);
        }
        if (path.startsWith("/api/businesses/")) {
            String[] parts = path.substring("/api/businesses/".length()).split("/");
            JsonObject b = owned(user, parts[0]);
            if (b == null || parts.length < 2) {
                return Http.fail(-404, "没有该业务");
            }
            return businessAction(req, b, parts[1]);
        }
        return null;
    }

    // ---- dictionaries -------------------------------------------------------------------------

    private static JsonArray districts(String parentId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : seed().getAsJsonArray("districts")) {
            if (str(e.getAsJsonObject(), "parentId").equals(parentId)) {
                out.add(e);
            }
        }
        return out;
    }

    private static JsonObject district(String id) {
        for (JsonElement e : seed().getAsJsonArray("districts")) {
            if (str(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject city(String id) {
        for (JsonElement e : PortalRegionApi.regions()) {
            if (str(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject idName(long id, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        return o;
    }

    /** region_id: list of {id,name}; parent_id: {"Location": [...]}. */
    private static String politicalRegions(Req req) {
        String parent = req.param("parent_id");
        JsonArray list = new JsonArray();
        for (JsonElement e : districts(parent != null ? parent : req.param("region_id", "2"))) {
            list.add(idName(e.getAsJsonObject().get("id").getAsLong(), str(e.getAsJsonObject(), "name")));
        }
        if (parent != null) {
            JsonObject o = new JsonObject();
            o.add("Location", list);
            return Http.ok(o);
        }
        return Http.ok(list);
    }

    /** How a district may be written in a name: 南京市玄武区 (all kinds), 南京玄武 and 玄武 (个体 only). */
    private static String aliases(Req req) {
        JsonObject d = district(req.param("region_id", ""));
        if (d == null) {
            return Http.fail(-1, "region_id");
        }
        JsonObject c = city(str(d, "parentId"));
        JsonArray out = new JsonArray();
        out.add(alias(str(c, "name") + str(d, "name"), str(d, "code"), "1"));
        out.add(alias(str(c, "shortName") + str(d, "shortName"), str(d, "code"), "0"));
        out.add(alias(str(d, "shortName"), str(d, "code"), "0"));
        return Http.ok(out);
    }

    private static JsonObject alias(String name, String code, String enterprise) {
        JsonObject o = new JsonObject();
        o.addProperty("choiceName", name);
        o.addProperty("code", code);
        o.addProperty("ifQiYe", enterprise);
        o.addProperty("ifNongZhuan", enterprise);
        o.addProperty("ifGeTi", "1");
        return o;
    }

    /** Each district has its market regulation bureau and its administrative approval bureau. */
    private static String authorities(String districtId) {
        JsonObject d = districtId == null ? null : district(districtId);
        if (d == null) {
            return Http.fail(-1, "region_id");
        }
        JsonArray out = new JsonArray();
        long id = d.get("id").getAsLong();
        out.add(idName(id * 10 + 1, authorityName(id * 10 + 1)));
        out.add(idName(id * 10 + 2, authorityName(id * 10 + 2)));
        return Http.ok(out);
    }

    static String authorityName(long authorityId) {
        JsonObject d = district(String.valueOf(authorityId / 10));
        JsonObject c = d == null ? null : city(str(d, "parentId"));
        if (d == null || c == null) {
            return null;
        }
        return str(c, "name") + str(d, "name") + (authorityId % 10 == 1 ? "市场监督管理局" : "行政审批局");
    }

    private static String towns(String districtId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : seed().getAsJsonArray("towns")) {
            if (str(e.getAsJsonObject(), "regionId").equals(districtId)) {
                out.add(e);
            }
        }
        return Http.ok(out);
    }

    private static JsonArray districtValues(String cityId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : districts(cityId)) {
            out.add(idName(e.getAsJsonObject().get("id").getAsLong(), str(e.getAsJsonObject(), "name")));
        }
        return out;
    }

    /** 冠名 of a city: its name and short name; an enterprise (type 3) may also use the province. */
    private static JsonArray regionalisms(String cityId, String type) {
        JsonArray out = new JsonArray();
        JsonObject c = city(cityId);
        if (c == null) {
            return out;
        }
        long id = c.get("id").getAsLong();
        out.add(idName(id * 10 + 1, str(c, "name")));
        out.add(idName(id * 10 + 2, str(c, "shortName")));
        if ("3".equals(type)) {
            JsonObject p = city(str(c, "parentId"));
            if (p != null) {
                out.add(idName(p.get("id").getAsLong() * 10 + 1, str(p, "name")));
            }
        }
        return out;
    }

    private static JsonArray filter(JsonArray all, String keyword) {
        JsonArray out = new JsonArray();
        for (JsonElement e : all) {
            if (keyword == null || keyword.isEmpty() || str(e.getAsJsonObject(), "name").contains(keyword)) {
                out.add(e);
            }
        }
        return out;
    }

    /** One page (page from 1, count per page) as {count, totalElements, content}. */
    private static String page(Req req, JsonArray all) {
        JsonObject o = new JsonObject();
        o.addProperty("count", all.size());
        o.addProperty("totalElements", all.size());
        o.add("content", slice(all, req));
        return Http.ok(o);
    }

    private static JsonArray slice(JsonArray all, Req req) {
        int page = Math.max(1, Integer.parseInt(req.param("page", "1")));
        int count = Math.max(1, Integer.parseInt(req.param("count", "20")));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * count; i < Math.min(all.size(), page * count); i++) {
            out.add(all.get(i));
        }
        return out;
    }

    private static String auditItems(Req req) {
        JsonArray found = new JsonArray();
        String key = req.param("key_word", "");
        for (JsonElement e : seed().getAsJsonArray("auditItems")) {
            if (key.isEmpty() || str(e.getAsJsonObject(), "itemName").contains(key)) {
                found.add(e);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("totalElements", found.size());
        o.add("content", slice(found, req));
        return Http.ok(o);
    }

    /** Whether the account of a mobile number has been certified (远程核验 is then not needed). */
    private static String mobile(Req req) {
        PortalUserApi.Account account = PortalUserApi.byMobile(req.param("mobile", ""));
        JsonObject o = new JsonObject();
        o.addProperty("certified", String.valueOf(account != null && account.certified));
        return Http.ok(o);
    }

    // ---- names --------------------------------------------------------------------------------

    /** Names held (seed, declared, opened) that equal name, and the forbidden words and trademarks it contains. */
    static JsonObject nameCheck(String name) {
        JsonArray duplicates = new JsonArray();
        List<String> held = new ArrayList<>();
        for (JsonElement e : seed().getAsJsonArray("existingNames")) {
            held.add(e.getAsString());
        }
        for (JsonObject d : DECLARATIONS.values()) {
            held.add(str(d, "corpName"));
        }
        for (JsonObject b : BUSINESSES.values()) {
            if ("01".equals(str(b, "businessType")) && !"S".equals(str(b, "statusCode"))) {
                held.add(str(b, "entityName"));
            }
        }
        for (String h : held) {
            if (name.equals(h)) {
                JsonObject dup = new JsonObject();
                dup.addProperty("corpName", h);
                duplicates.add(dup);
            }
        }
        JsonObject o = new JsonObject();
        o.add("nameDuplicates", duplicates);
        o.add("matchedForbiddenWords", contained(name, seed().getAsJsonArray("forbiddenWords")));
        o.add("matchedTrademark", contained(name, seed().getAsJsonArray("trademarks")));
        return o;
    }

    private static JsonArray contained(String name, JsonArray words) {
        JsonArray out = new JsonArray();
        for (JsonElement w : words) {
            if (name.contains(w.getAsString())) {
                out.add(w);
            }
        }
        return out;
    }

    private static String declare(Req req, PortalUserApi.Account user) {
        JsonObject d = req.json().getAsJsonObject();
        String corpName = str(d, "corpName");
        if (corpName == null || corpName.isEmpty()) {
            return Http.fail(-1, "corpName");
        }
        JsonObject check = nameCheck(corpName);
        if (check.getAsJsonArray("nameDuplicates").size() > 0 || check.getAsJsonArray("matchedForbiddenWords").size() > 0) {
            return Http.fail(-534, "名称“" + corpName + "”不可使用");
        }
        long seq = IDS.getAndIncrement();
        String now = String.valueOf(System.currentTimeMillis());
        String regNo = "(" + new SimpleDateFormat("yyyy").format(new Date()) + ")名称预核私字第" + String.format("%06d", seq) + "号";
        String cityId = req.param("region_id", "2");
        String districtId = str(d, "district");
        d.addProperty("owner", user.identifier);
        d.addProperty("nameRegNo", regNo);
        d.addProperty("createDate", now);
        d.addProperty("regionParentId", cityId);
        if (districtId != null && district(districtId) != null) {
            long authority = Long.parseLong(districtId) * 10 + 1;
            d.addProperty("setOrg", String.valueOf(authority));
            d.addProperty("setOrgName", authorityName(authority));
        }
        DECLARATIONS.put(regNo, d);

        JsonObject b = business(seq, user, "04", "名称自主申报", corpName, cityId);
        b.addProperty("receipt", regNo);
        b.addProperty("statusCode", "E");
        b.addProperty("statusName", "名称已保留");
        b.addProperty("cancellable", false);
        b.addProperty("registeredCapital", d.has("nameCapi") ? d.get("nameCapi").getAsBigDecimal() : BigDecimal.ZERO);
        b.addProperty("corpAddress", str(d, "addr"));
        BUSINESSES.put(str(b, "identifier"), b);
        return Http.ok(regNo);
    }

    /** The user's individual (01) declared names of a city that no opening has used yet, as ReportInfo. */
    private static JsonArray nameReports(PortalUserApi.Account user, String cityId) {
        JsonArray out = new JsonArray();
        for (JsonObject d : DECLARATIONS.values()) {
            if (!user.identifier.equals(str(d, "owner")) || !"01".equals(str(d, "adminMain"))
                    || !cityId.equals(str(d, "regionParentId")) || used(str(d, "nameRegNo"))) {
                continue;
            }
            JsonObject r = new JsonObject();
            r.addProperty("name", str(d, "corpName"));
            r.addProperty("chineseName", str(d, "chinaName"));
            r.addProperty("nameRegNo", str(d, "nameRegNo"));
            r.addProperty("regionId", str(d, "district"));
            r.addProperty("regionName", str(d, "districtName"));
            r.addProperty("regionParentId", cityId);
            r.addProperty("industryCharacteristic", str(d, "tradeDictionName"));
            r.addProperty("organizeMode", str(d, "organizeModeName"));
            r.addProperty("registeredAuthorityId", str(d, "setOrg"));
            r.add("registeredCapital", d.has("nameCapi") ? d.get("nameCapi") : JsonNull.INSTANCE);
            long days = 180 - (System.currentTimeMillis() - Long.parseLong(str(d, "createDate"))) / 86400000L;
            r.addProperty("expiryLength", String.valueOf(days));
            out.add(r);
        }
        return out;
    }

    private static boolean used(String nameRegNo) {
        for (JsonObject b : BUSINESSES.values()) {
            if ("01".equals(str(b, "businessType")) && nameRegNo.equals(str(b, "nameRegNo"))
                    && !"S".equals(str(b, "statusCode"))) {
                return true;
            }
        }
        return false;
    }

    // ---- businesses ---------------------------------------------------------------------------

    private static JsonObject business(long seq, PortalUserApi.Account user, String type, String typeName, String entityName,
                                       String regionId) {
        JsonObject b = new JsonObject();
        b.addProperty("seq", seq);
        b.addProperty("identifier", String.valueOf(1000 + seq));
        b.addProperty("owner", user == null ? null : user.identifier);   // none: an online registration
        b.addProperty("businessType", type);
        b.addProperty("businessName", typeName);
        b.addProperty("entityName", entityName);
        b.addProperty("entityTypeCode", "77");
        String now = String.valueOf(System.currentTimeMillis());
        b.addProperty("createTime", now);
        b.addProperty("lastSyncTime", now);
        JsonObject district = district(regionId);
        JsonObject city = district != null ? city(str(district, "parentId")) : city(regionId);
        JsonObject region = new JsonObject();
        region.addProperty("id", city != null ? str(city, "id") : regionId);
        region.addProperty("code", district != null ? str(district, "code") : city != null ? str(city, "code") : "");
        b.add("region", region);
        b.addProperty("regionCode", str(region, "code"));
        b.addProperty("locked", false);
        b.addProperty("canDownloadLicense", false);
        JsonArray docs = new JsonArray();
        JsonObject doc = new JsonObject();
        doc.addProperty("uuid", UUID.randomUUID().toString().replace("-", ""));
        doc.addProperty("name", typeName + "申请书");
        doc.addProperty("hasPdf", true);
        doc.addProperty("size", documentBytes(typeName + "申请书 " + entityName).length);
        docs.add(doc);
        b.add("documents", docs);
        return b;
    }

    /** Submitted: B 已提交; not received while the authority is off line (success false, -510). */
    private static String submitted(JsonObject b) {
        b.addProperty("statusCode", "B");
        b.addProperty("statusName", "已提交");
        b.addProperty("cancellable", true);
        b.addProperty("success", authorityOnline);
        BUSINESSES.put(str(b, "identifier"), b);
        return authorityOnline ? Http.ok(str(b, "identifier")) : Http.fail(-510, "系统繁忙，稍后会自动再次报送");
    }

    private static String open(Req req, PortalUserApi.Account user) {
        JsonObject info = req.json().getAsJsonObject();
        JsonArray participants = info.has("participants") ? info.getAsJsonArray("participants") : new JsonArray();
        if (str(info, "name") == null || participants.size() == 0) {
            return Http.fail(-1, "name / participants");
        }
        JsonObject b = business(IDS.getAndIncrement(), user, "01", "个体户开业", str(info, "name"), str(info, "regionId"));
        JsonObject operator = participants.get(0).getAsJsonObject();
        JsonObject op = new JsonObject();
        op.addProperty("name", str(operator, "name"));
        op.addProperty("idNumber", str(operator, "idNumber"));
        op.addProperty("phoneNumber", str(operator, "phoneNumber"));
        b.add("operator", op);
        b.add("registeredCapital", info.has("registeredCapital") ? info.get("registeredCapital") : JsonNull.INSTANCE);
        boolean online = info.has("isOnline") && info.get("isOnline").getAsBoolean();
        b.addProperty("isOnline", online);
        if (online && info.has("businessOnline")) {
            b.add("businessOnlineList", info.get("businessOnline"));
        }
        JsonObject site = info.has("businessSite") && info.get("businessSite").isJsonObject() ? info.getAsJsonObject("businessSite") : null;
        b.addProperty("corpAddress", site != null ? str(site, "streetAddress") : null);
        String authorityId = str(info, "registeredAuthorityId");
        JsonObject authority = new JsonObject();
        authority.addProperty("name", authorityId == null ? null : authorityName(Long.parseLong(authorityId)));
        b.add("registeredAuthority", authority);
        b.addProperty("nameRegNo", str(info, "nameRegNo"));
        b.addProperty("notice", "请留意短信通知，审核通过后可下载电子营业执照。");
        b.add("application", info);
        return submitted(b);
    }

    private static String list(Req req, PortalUserApi.Account user) {
        String category = req.param("category");
        JsonArray found = new JsonArray();
        List<JsonObject> mine = businesses();
        for (int i = mine.size() - 1; i >= 0; i--) {
            JsonObject b = mine.get(i);
            boolean finished = FINISHED.indexOf(str(b, "statusCode")) >= 0;
            if (user.identifier.equals(str(b, "owner"))
                    && (category == null || ("1".equals(category) && !finished) || ("2".equals(category) && finished))) {
                found.add(b);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("totalElements", found.size());
        o.add("content", slice(found, req));
        return Http.ok(o);
    }

    private static JsonObject owned(PortalUserApi.Account user, String identifier) {
        JsonObject b = BUSINESSES.get(identifier);
        return b != null && user.identifier.equals(str(b, "owner")) ? b : null;
    }

    /** The user's opened (approved, not closed) self-employed business with that registration number. */
    private static JsonObject openedEntity(String owner, String regNo) {
        for (JsonObject b : BUSINESSES.values()) {
            if (owner.equals(str(b, "owner")) && "01".equals(str(b, "businessType")) && "L".equals(str(b, "statusCode"))
                    && regNo != null && regNo.equals(str(b, "entityIdentifier"))) {
                return b;
            }
        }
        return null;
    }

    private static String entities(Req req, PortalUserApi.Account user) {
        JsonArray found = new JsonArray();
        for (JsonObject b : businesses()) {
            if (user.identifier.equals(str(b, "owner")) && "01".equals(str(b, "businessType")) && "L".equals(str(b, "statusCode"))
                    && !(b.has("closed") && b.get("closed").getAsBoolean())) {
                JsonObject c = new JsonObject();
                c.addProperty("corpId", str(b, "identifier"));
                c.addProperty("corpIdentifier", str(b, "entityIdentifier"));
                c.addProperty("name", str(b, "entityName"));
                found.add(c);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("total", found.size());
        o.add("content", slice(found, req));
        return Http.ok(o);
    }

    private static String closeable(PortalUserApi.Account user, String regNo) {
        JsonObject opened = openedEntity(user.identifier, regNo);
        if (opened == null || (opened.has("closed") && opened.get("closed").getAsBoolean())) {
            return Http.fail(-534, "该个体户不能注销");
        }
        for (JsonObject b : BUSINESSES.values()) {
            if ("02".equals(str(b, "businessType")) && regNo.equals(str(b, "entityIdentifier"))
                    && FINISHED.indexOf(str(b, "statusCode")) < 0) {
                return Http.fail(-534, "该个体户已有正在办理的注销申请");
            }
        }
        return Http.ok(true);
    }

    private static String cancelDetails(PortalUserApi.Account user, String regNo) {
        JsonObject opened = openedEntity(user.identifier, regNo);
        if (opened == null) {
            return Http.fail(-404, "没有该个体户");
        }
        JsonObject application = opened.getAsJsonObject("application");
        JsonObject e = new JsonObject();
        e.addProperty("id", str(opened, "identifier"));
        e.addProperty("name", str(opened, "entityName"));
        e.add("registeredCapital", opened.get("registeredCapital"));
        e.addProperty("streetAddress", str(opened, "corpAddress"));
        e.addProperty("corpIdentifier", regNo);
        e.addProperty("regionId", str(application, "regionId"));
        e.addProperty("registeredAuthorityId", str(application, "registeredAuthorityId"));
        e.addProperty("registeredAuthorityName", str(opened.getAsJsonObject("registeredAuthority"), "name"));
        e.add("operator", opened.get("operator"));
        return Http.ok(e);
    }

    private static String close(Req req, PortalUserApi.Account user) {
        JsonObject c = req.json().getAsJsonObject();
        String regNo = str(c, "individualIdentifier");
        JsonObject opened = openedEntity(user.identifier, regNo);
        if (opened == null) {
            return Http.fail(-534, "该个体户不能注销");
        }
        if (str(c, "reasonCode") == null || str(c, "taxSettleNumber") == null) {
            return Http.fail(-1, "reasonCode / taxSettleNumber");
        }
        JsonObject b = business(IDS.getAndIncrement(), user, "02", "个体户注销", str(opened, "entityName"),
                str(opened.getAsJsonObject("application"), "regionId"));
        b.addProperty("entityIdentifier", regNo);
        b.add("operator", opened.get("operator"));
        b.add("registeredCapital", opened.get("registeredCapital"));
        b.addProperty("corpAddress", str(opened, "corpAddress"));
        b.add("registeredAuthority", opened.get("registeredAuthority"));
        b.addProperty("closeReason", str(c, "reasonStr"));
        b.addProperty("taxSettleNumber", str(c, "taxSettleNumber"));
        b.add("application", c);
        return submitted(b);
    }

    private static String resubmit(PortalUserApi.Account user, String identifier) {
        JsonObject b = owned(user, identifier == null ? "" : identifier);
        if (b == null || !"B".equals(str(b, "statusCode"))) {
            return Http.fail(-534, "该业务无需重新报送");
        }
        if (!authorityOnline) {
            return Http.fail(-510, "系统繁忙，稍后会自动再次报送");
        }
        b.addProperty("success", true);
        b.addProperty("lastSyncTime", String.valueOf(System.currentTimeMillis()));
        return Http.ok(identifier);
    }

    private static Object businessAction(Req req, JsonObject b, String action) throws Exception {
        switch (action) {
            case "docs":
                JsonObject o = new JsonObject();
                o.add("documents", b.get("documents"));
                o.addProperty("canSign", "N".equals(str(b, "statusCode")) || "O".equals(str(b, "statusCode")));
                return Http.ok(o);
            case "cancel":
                if (!b.get("cancellable").getAsBoolean()) {
                    return Http.fail(-534, "该业务不能终止");
                }
                b.addProperty("statusCode", "S");
                b.addProperty("statusName", "已终止");
                b.addProperty("cancellable", false);
                b.addProperty("lastSyncTime", String.valueOf(System.currentTimeMillis()));
                return Http.ok(str(b, "identifier"));
            case "prepare_license_download":
                return b.get("canDownloadLicense").getAsBoolean() ? Http.ok(str(b, "entityIdentifier"))
                        : Http.fail(-534, "营业执照尚不能下载");
            case "get_sign_type":
                return Http.ok(b.has("signType") ? str(b, "signType") : null);
            case "update_sign_type":
                b.addProperty("signType", req.param("sign_type", "1"));
                return Http.ok(str(b, "signType"));
            case "sign":
                if (!"N".equals(str(b, "statusCode")) && !"O".equals(str(b, "statusCode"))) {
                    return Http.fail(-534, "该业务无需签名");
                }
                b.addProperty("signerIdNumber", req.param("signer_id_number", ""));
                b.addProperty("signResult", req.param("sign_result", ""));
                b.addProperty("signature", req.param("signature", ""));
                advance(str(b, "identifier"), "A", "待受理", null);
                return Http.ok(str(b, "identifier"));
            case "qr_code.png":
                return new Http.Reply(HttpURLConnection.HTTP_OK, "image/png", qrCode(req.path.replace("/qr_code.png", "") + "?sign=" + str(b, "identifier")));
            default:
                return null;
        }
    }

    /** Sign tasks: the user's businesses waiting for signatures (N, O) of the entities named in reg_no or their own, then the unsigned online registrations the user signs. */
    private static String signTasks(PortalUserApi.Account user, String regNos) {
        JsonArray out = new JsonArray();
        for (JsonObject b : businesses()) {
            String code = str(b, "statusCode");
            boolean mine = user.identifier.equals(str(b, "owner")) || (str(b, "entityIdentifier") != null
                    && ("," + regNos + ",").contains("," + str(b, "entityIdentifier") + ","));
            if (mine && ("N".equals(code) || "O".equals(code))) {
                JsonObject signer = new JsonObject();
                signer.addProperty("type", 1);
                signer.addProperty("name", user.name);
                signer.addProperty("idNumber", user.idNumber);
                out.add(signTask(b, "1", signer));   // submitted through this app
            }
        }
        for (JsonObject t : ONLINE_TASKS.values()) {
            if (!t.get("signed").getAsBoolean() && onlineTaskOf(user, str(t, "identifier"), regNos) != null) {
                out.add(signTask(t, "2", t.getAsJsonObject("signer")));
            }
        }
        return Http.ok(out);
    }

    private static JsonObject signTask(JsonObject b, String source, JsonObject signer) {
        JsonObject t = new JsonObject();
        t.addProperty("businessId", str(b, "identifier"));
        t.addProperty("businessType", str(b, "businessType"));
        t.addProperty("businessName", str(b, "businessName"));
        t.addProperty("entityName", str(b, "entityName"));
        t.addProperty("createDate", str(b, "createTime"));
        t.addProperty("source", source);   // 1: submitted through this app, 2: 网上登记
        t.add("region", b.get("region"));
        t.add("documents", b.get("documents"));
        t.addProperty("needSign", true);
        t.add("signer", signer);
        return t;
    }

    /** The online registration's sign task whose signer is the user, or a company among the comma-joined codes, or null. */
    private static JsonObject onlineTaskOf(PortalUserApi.Account user, String identifier, String codes) {
        JsonObject t = ONLINE_TASKS.get(identifier);
        JsonObject signer = t == null ? null : t.getAsJsonObject("signer");
        if (signer != null && signer.get("type").getAsInt() == 2) {
            return codes != null && !codes.isEmpty() && ("," + codes + ",").contains("," + str(signer, "entityIdNumber") + ",") ? t : null;
        }
        return t != null && user.idNumber != null && user.idNumber.equals(str(signer, "idNumber")) ? t : null;
    }

    /** The signer's result for an online registration's documents: kept on the task, which is then signed. */
    private static String signOnline(Req req, PortalUserApi.Account user, String identifier) {
        JsonObject t = onlineTaskOf(user, identifier, req.param("signer_id_number", ""));
        if (t == null) {
            return Http.fail(-404, "没有该签名任务");
        }
        if (t.get("signed").getAsBoolean()) {
            return Http.fail(-534, "该业务无需签名");
        }
        t.addProperty("signerName", req.param("name", ""));
        t.addProperty("signerIdNumber", req.param("signer_id_number", ""));
        t.addProperty("originalText", req.param("original_text", ""));
        t.addProperty("signResult", req.param("sign_result", ""));
        t.addProperty("signature", req.param("signature", ""));
        t.addProperty("certificate", req.param("certificate", ""));
        t.addProperty("regionId", req.param("region_id", ""));
        t.addProperty("signed", true);
        return Http.ok(identifier);
    }

    private static Object document(String file) {
        String uuid = file.replaceAll("\\.(pdf|html)$", "");
        List<JsonObject> all = new ArrayList<>(BUSINESSES.values());
        all.addAll(ONLINE_TASKS.values());
        for (JsonObject b : all) {
            for (JsonElement d : b.getAsJsonArray("documents")) {
                if (uuid.equals(str(d.getAsJsonObject(), "uuid"))) {
                    byte[] data = documentBytes(str(d.getAsJsonObject(), "name") + " " + str(b, "entityName"));
                    return new Http.Reply(HttpURLConnection.HTTP_OK, file.endsWith(".html") ? "text/html; charset=utf-8" : "application/pdf", data);
                }
            }
        }
        return null;
    }

    /** A one-page PDF holding text (the document's title and the entity). */
    private static byte[] documentBytes(String text) {
        String escaped = text.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
        return ("%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n"
                + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]/Contents 4 0 R>>endobj\n"
                + "4 0 obj<</Length " + (escaped.length() + 20) + ">>stream\nBT 72 770 Td (" + escaped + ") Tj ET\nendstream endobj\n"
                + "trailer<</Root 1 0 R>>\n%%EOF\n").getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] qrCode(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) {
                img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static String str(JsonObject o, String name) {
        if (o == null) {
            return null;
        }
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
