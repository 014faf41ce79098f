// Stand-in server: the annual-report API (:8081, /api/corps/ and /api/corp/) and the app metadata (/api/app/) of the portal's annual module.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * Companies and their liaisons come from seed/annual_report.json; registrations, liaison changes, SMS
 * codes and reports are kept in memory. A report is the JSON the app sends (AnnualReportInfo:
 * identifier, status "02" new / "01" published, year, corporation); every section save writes into
 * it and report/details returns it, list items get server ids and are removed by their delete call.
 * Every call is signed (sign = SHA-1 hex of the sorted "name=value&..." of the signed parameters);
 * a wrong sign gets transport code 5.
 */
public class AnnualReportApi implements Api {

    /** The path prefixes it answers, all by one instance. */
    public static final String[] PREFIXES = {"/api/corps/", "/api/corp/", "/api/app/"};

    private static final Random RANDOM = new Random();

    private final JsonObject seed;
    private final Map<String, JsonObject> corps = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, JsonObject> reports = new LinkedHashMap<>();
    private long nextId = 1000;

    private static AnnualReportApi instance;

    public AnnualReportApi() {
        seed = JsonParser.parseString(Http.seed("annual_report.json")).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("corps")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            corps.put(c.get("registerNumber").getAsString(), c);
        }
        instance = this;
    }

    /** The last SMS code "sent" to a company's liaison (for runs and tests), or null. */
    public static synchronized String smsCode(String registerNumber) {
        return instance == null ? null : instance.smsCodes.get(registerNumber);
    }

    @Override
    public synchronized Object handle(Req req) throws Exception {
        String path = req.path;
        if (path.startsWith("/api/app/")) {
            return appMetadata(path);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (!signOk(req, name)) {
            return Http.code(5);
        }
        if (path.startsWith("/api/corps/agents/") || path.startsWith("/api/corp/")) {
            return agents(req, path);
        }
        if (path.equals("/api/corps/shareholders/types")) {
            return Http.ok(seed.get("shareholderTypes"));
        }
        if (isDictionary(name)) {
            return dictionary(req, name);
        }
        String owner = Http.tokenOwner(req.param("access_token"));
        if (owner == null) {
            return Http.fail(Http.tokenExpiry(req.param("access_token")) > 0 ? -2 : -1, null);
        }
        JsonObject corp = corps.get(owner);
        if (corp == null) {
            return Http.fail(-1, null);
        }
        switch (path) {
            case "/api/corps/reports":
                return reportList(owner);
            case "/api/corps/reports/exists":
                return yearsToReport(corp);
            case "/api/corps/reports/show/tips":
                return Http.ok(seed.get("tips").getAsString());
            case "/api/corps/report/details":
                return reportOf(owner, req.param("report_id")) == null ? Http.fail(-101, null)
                        : Http.ok(reportOf(owner, req.param("report_id")));
            case "/api/corps/reports/save_basic":
                return saveBasic(owner, req);
            case "/api/corps/reports/open":
                return open(owner, req.param("report_id"));
            case "/api/corps/reports/correct_report":
                return correct(owner, req);
            case "/api/corps/reports/judge_customs":
                JsonObject customs = new JsonObject();
                customs.addProperty("haiguanCustom", corp.get("customs").getAsBoolean());
                customs.addProperty("haiguanGoods", corp.get("customsGoods").getAsBoolean());
                return Http.ok(customs);
            case "/api/corps/reports/get_tdict_wstz_corp":
                return Http.ok(corp.get("foreign").getAsBoolean());
            case "/api/corps/reports/get_business_scope":
                return Http.ok(corp.get("fareScope").getAsString());
            case "/api/corps/reports/get_corp_licenses":
                return Http.ok(licencesOf(corp.getAsJsonArray("licenses"), req.param("type")));
            case "/api/corps/reports/get_report_licenses":
                return reportLicences(owner, req.param("year"), req.param("type"));
            default:
                break;
        }
        if (name.startsWith("save_")) {
            return save(owner, req, name.substring(5));
        }
        if (name.startsWith("delete_")) {
            return delete(owner, req, name.substring(7));
        }
        return null;
    }

    // ---- signing ----

    static String canonical(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
        }
        return sb.toString();
    }

    static String sha1(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * The sign must be the digest over what the app signs: all the form fields but the ids of the item
     * to delete, or for JSON bodies the access token alone (some screens sign an empty map). The option
     * dictionaries are signed with the canonical text itself.
     */
    private boolean signOk(Req req, String name) throws Exception {
        String sign = req.param("sign");
        Map<String, String> all = new TreeMap<>(req.params);
        all.remove("sign");
        if (sign == null) {
            return all.isEmpty() || req.path.equals("/api/corps/shareholders/types");
        }
        List<Map<String, String>> candidates = new ArrayList<>();
        candidates.add(all);
        Map<String, String> withoutIds = new TreeMap<>(all);
        withoutIds.keySet().removeIf(k -> !k.equals("report_id") && (k.endsWith("_id") || k.equals("invid")));
        candidates.add(withoutIds);
        Map<String, String> token = new TreeMap<>();
        if (all.containsKey("access_token")) {
            token.put("access_token", all.get("access_token"));
        }
        candidates.add(token);
        candidates.add(new TreeMap<>());
        for (Map<String, String> c : candidates) {
            String text = canonical(c);
            if (sign.equals(sha1(text)) || (isDictionary(name) && sign.equals(text))) {
                return true;
            }
        }
        return false;
    }

    // ---- liaison, login ----

    private Object agents(Req req, String path) {
        JsonObject corp = corps.get(req.param("corp_identifier", ""));
        switch (path) {
            case "/api/corp/joint_venture":
                return Http.ok(corp != null && "14".equals(corp.get("adminMain").getAsString()));
            case "/api/corps/agents/refresh_token": {
                String owner = Http.tokenOwner(req.param("access_token"));
                if (owner == null) {
                    return Http.fail(-2, null);
                }
                return Http.ok(login(corps.get(owner), req.param("interval", "10080")));
            }
            default:
                break;
        }
        if (corp == null) {
            return Http.fail(-401, null);
        }
        JsonObject agent = corp.has("agent") && corp.get("agent").isJsonObject() ? corp.getAsJsonObject("agent") : null;
        switch (path) {
            case "/api/corps/agents/details":
                if (agent == null) {
                    return Http.fail(-406, null);
                }
                if (!req.param("agent_id_number", "").equalsIgnoreCase(agent.get("idNumber").getAsString())) {
                    return Http.fail(-402, null);
                }
                return Http.ok(detail(corp));
            case "/api/corps/agents/validate/send": {
                if (agent == null || !req.param("agent_id_number", "").equalsIgnoreCase(agent.get("idNumber").getAsString())) {
                    return Http.fail(-402, null);
                }
                // Unlike a real verification service, this stub sends no text message to the
                // liaison's phone. It only prints the six-digit code and stores it for the
                // company, so a run or test reads it from the console or from smsCode.
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                smsCodes.put(corp.get("registerNumber").getAsString(), code);
                System.out.println("[annual stub] SMS code for " + agent.get("mobile").getAsString() + ": " + code);
                return Http.ok(null);
            }
            case "/api/corps/agents/validate": {
                if (agent == null || !req.param("agent_id_number", "").equalsIgnoreCase(agent.get("idNumber").getAsString())) {
                    return Http.fail(-402, null);
                }
                String code = smsCodes.get(corp.get("registerNumber").getAsString());
                if (code == null || !code.equals(req.param("validate_code"))) {
                    return Http.fail(-801, null);
                }
                smsCodes.remove(corp.get("registerNumber").getAsString());
                return Http.ok(login(corp, req.param("interval", "10080")));
            }
            case "/api/corps/agents/register":
                if (!legalRepOk(corp, req)) {
                    return Http.fail(-403, null);
                }
                if (agent != null) {
                    return Http.fail(-405, null);
                }
                corp.add("agent", newAgent(req, "agent_"));
                return Http.ok(null);
            case "/api/corps/agents/change":
                if (!legalRepOk(corp, req) || agent == null
                        || !req.param("agent_id_number", "").equalsIgnoreCase(agent.get("idNumber").getAsString())
                        || !req.param("agent_name", "").equals(agent.get("name").getAsString())) {
                    return Http.fail(-407, null);
                }
                corp.add("agent", newAgent(req, "new_agent_"));
                return Http.ok(null);
            default:
                return null;
        }
    }

    private static boolean legalRepOk(JsonObject corp, Req req) {
        JsonObject rep = corp.getAsJsonObject("legalRep");
        return req.param("legal_rep_name", "").equals(rep.get("name").getAsString())
                && req.param("legal_rep_identifier", "").equalsIgnoreCase(rep.get("idNumber").getAsString());
    }

    private static JsonObject newAgent(Req req, String prefix) {
        JsonObject agent = new JsonObject();
        agent.addProperty("name", req.param(prefix + "name", ""));
        agent.addProperty("idNumber", req.param(prefix + "id_number", ""));
        agent.addProperty("mobile", req.param(prefix + "phone_number", ""));
        return agent;
    }

    /** CorpAagentDetail: the company and its liaison. */
    private static JsonObject detail(JsonObject corp) {
        JsonObject d = new JsonObject();
        for (String k : new String[]{"name", "registerNumber", "adminMain", "econKind"}) {
            d.add(k, corp.get(k));
        }
        d.add("agent", corp.get("agent"));
        return d;
    }

    /** LoginResult: a token valid for interval minutes, its expiry (epoch ms as text) and the company. */
    private static JsonObject login(JsonObject corp, String interval) {
        long ttl = Long.parseLong(interval) * 60_000L;
        String token = Http.issueToken(corp.get("registerNumber").getAsString(), ttl);
        JsonObject r = new JsonObject();
        r.addProperty("accessToken", token);
        r.addProperty("expiry", String.valueOf(Http.tokenExpiry(token)));
        r.add("corporation", detail(corp));
        return r;
    }

    // ---- reports ----

    private JsonObject reportOf(String owner, String id) {
        JsonObject r = id == null ? null : reports.get(id);
        if (r == null) {
            return null;
        }
        JsonObject c = r.getAsJsonObject("corporation");
        return c != null && owner.equals(str(c, "registerNumber")) ? r : null;
    }

    private Object reportList(String owner) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : reports.values()) {
            if (owner.equals(str(r.getAsJsonObject("corporation"), "registerNumber"))) {
                JsonObject row = new JsonObject();
                row.add("identifier", r.get("identifier"));
                row.add("year", r.get("year"));
                row.add("status", r.get("status"));
                rows.add(row);
            }
        }
        rows.sort((a, b) -> str(b, "year").compareTo(str(a, "year")));
        return Http.ok(rows);
    }

    /** Years from the company's founding (at most the last three) to last year that have no report yet. */
    private Object yearsToReport(JsonObject corp) {
        int last = Calendar.getInstance().get(Calendar.YEAR) - 1;
        int from = Math.max(Integer.parseInt(corp.get("estYear").getAsString()), last - 2);
        boolean coopBranch = "31".equals(corp.get("adminMain").getAsString());
        JsonArray years = new JsonArray();
        for (int y = last; y >= from; y--) {
            if (coopBranch && y >= 2016) {
                continue;
            }
            boolean done = false;
            for (JsonObject r : reports.values()) {
                if (corp.get("registerNumber").getAsString().equals(str(r.getAsJsonObject("corporation"), "registerNumber"))
                        && String.valueOf(y).equals(str(r, "year"))) {
                    done = true;
                }
            }
            if (!done) {
                years.add(String.valueOf(y));
            }
        }
        return years.size() == 0 ? Http.fail(coopBranch ? -105 : -106, null) : Http.ok(years);
    }

    private String newId() {
        return String.valueOf(++nextId);
    }

    /** Sections with their own save call, which save_basic leaves as they are. */
    private static final String[] OWN_SECTIONS = {"websites", "debts", "investments", "shareholders", "stockChanges",
            "licenses", "branches", "partyInfo", "socialEnsurance", "propertyInfo", "corpCustomInfo", "corpCustomGoodsInfo",
            "vaccineLicenses", "fillingUnitPermitLicenses", "specialEquipmentLicense", "specialEquipment", "foreignBasicInfo",
            "investorInformation", "debtObligation", "foreignInvestmentOperation", "importedEquipmentTaxRelief", "assetLiability"};

    private Object saveBasic(String owner, Req req) {
        JsonObject body = req.json().getAsJsonObject();
        JsonObject sent = body.has("corporation") && body.get("corporation").isJsonObject() ? body.getAsJsonObject("corporation") : new JsonObject();
        String id = req.param("report_id");
        if (id == null || id.isEmpty()) {
            id = str(body, "identifier");
        }
        JsonObject report = reportOf(owner, id);
        if (report == null) {
            // a new report of the company for the year
            report = new JsonObject();
            id = newId();
            report.addProperty("identifier", id);
            report.addProperty("status", "02");
            report.add("year", body.get("year"));
            JsonObject corp = corps.get(owner);
            JsonObject c = new JsonObject();
            c.addProperty("name", corp.get("name").getAsString());
            c.addProperty("registerNumber", owner);
            c.addProperty("adminMain", corp.get("adminMain").getAsString());
            c.addProperty("econKind", corp.get("econKind").getAsString());
            JsonObject rep = new JsonObject();
            rep.add("name", corp.getAsJsonObject("legalRep").get("name"));
            c.add("legalRep", rep);
            // the parts of a report that the server always holds, filled in later by the app
            c.add("contact", new JsonObject());
            c.add("employeeStats", new JsonObject());
            JsonObject investors = new JsonObject();
            investors.add("naturalPersons", new JsonArray());
            investors.add("nonNaturalPersons", new JsonArray());
            c.add("investorInformation", investors);
            for (String section : new String[]{"foreignBasicInfo", "propertyInfo", "socialEnsurance", "partyInfo",
                    "foreignInvestmentOperation", "debtObligation", "assetLiability", "importedEquipmentTaxRelief", "corpCustomInfo",
                    "corpCustomGoodsInfo"}) {
                c.add(section, new JsonObject());
            }
            report.add("corporation", c);
            reports.put(id, report);
        }
        JsonObject c = report.getAsJsonObject("corporation");
        for (Map.Entry<String, JsonElement> e : sent.entrySet()) {
            if (!isOwnSection(e.getKey()) && !e.getKey().equals("registerNumber") && !e.getValue().isJsonNull()) {
                c.add(e.getKey(), e.getValue());
            }
        }
        return Http.ok(id);
    }

    private static boolean isOwnSection(String key) {
        for (String s : OWN_SECTIONS) {
            if (s.equals(key)) {
                return true;
            }
        }
        return false;
    }

    private Object open(String owner, String id) {
        JsonObject report = reportOf(owner, id);
        if (report == null) {
            return Http.fail(-101, null);
        }
        report.addProperty("status", "01");
        return Http.ok(report);
    }

    /** The corrected whole report replaces the published one under a new id; it stays published. */
    private Object correct(String owner, Req req) {
        JsonObject body = req.json().getAsJsonObject();
        String oldId = req.param("report_id") != null ? req.param("report_id") : str(body, "identifier");
        JsonObject old = reportOf(owner, oldId);
        if (old == null) {
            return Http.fail(-101, null);
        }
        String id = newId();
        body.addProperty("identifier", id);
        body.addProperty("status", "01");
        body.add("year", old.get("year"));
        body.getAsJsonObject("corporation").addProperty("registerNumber", owner);
        reports.remove(oldId);
        reports.put(id, body);
        return Http.ok(id);
    }

    /** One-form sections: the body replaces the section. */
    private static final Map<String, String> SECTIONS = new HashMap<>();
    /** List sections: list in the corporation and the id field of its items. */
    private static final Map<String, String[]> LISTS = new HashMap<>();

    static {
        SECTIONS.put("property_info", "propertyInfo");
        SECTIONS.put("party_info", "partyInfo");
        SECTIONS.put("social_ensurance", "socialEnsurance");
        SECTIONS.put("custom_info", "corpCustomInfo");
        SECTIONS.put("custom_goods_info", "corpCustomGoodsInfo");
        SECTIONS.put("special_equipment", "specialEquipment");
        SECTIONS.put("foreign_basicInfo", "foreignBasicInfo");
        SECTIONS.put("foreign_investment_operation", "foreignInvestmentOperation");
        SECTIONS.put("debt_obligation", "debtObligation");
        SECTIONS.put("asset_liability", "assetLiability");
        SECTIONS.put("imported_equipment_tax_relief", "importedEquipmentTaxRelief");
        LISTS.put("website", new String[]{"websites", "id", "website_id"});
        LISTS.put("debt", new String[]{"debts", "id", "debt_id"});
        LISTS.put("investment", new String[]{"investments", "id", "investment_id"});
        LISTS.put("shareholder", new String[]{"shareholders", "id", "shareholder_id"});
        LISTS.put("stockchange", new String[]{"stockChanges", "id", "stockchange_id"});
        LISTS.put("license", new String[]{"licenses", "id", "license_id"});
        LISTS.put("branch", new String[]{"branches", "id", "branch_id"});
        LISTS.put("vaccine_license", new String[]{null, "licId", "Lic_id"});
        LISTS.put("foreign_investors_report", new String[]{null, "invid", "invid"});
    }

    private Object save(String owner, Req req, String what) {
        JsonObject report = reportOf(owner, req.param("report_id"));
        if (report == null) {
            return Http.fail(-101, null);
        }
        JsonObject c = report.getAsJsonObject("corporation");
        JsonElement body = req.json();
        if (SECTIONS.containsKey(what)) {
            c.add(SECTIONS.get(what), body);
            return Http.ok(report.get("identifier").getAsString());
        }
        if (what.equals("product_licenses")) {
            JsonArray saved = new JsonArray();
            for (JsonElement e : body.getAsJsonArray()) {
                JsonObject lic = e.getAsJsonObject();
                lic.addProperty("licId", newId());
                listOf(c, licenceList(str(lic, "type"))).add(lic);
                saved.add(lic);
            }
            return Http.ok(saved);
        }
        String[] list = LISTS.get(what);
        if (list == null) {
            return null;
        }
        JsonObject item = body.getAsJsonObject();
        String listName = list[0];
        if (what.equals("vaccine_license")) {
            listName = licenceList(str(item, "type"));
        } else if (what.equals("foreign_investors_report")) {
            JsonObject info = c.has("investorInformation") && c.get("investorInformation").isJsonObject()
                    ? c.getAsJsonObject("investorInformation") : new JsonObject();
            c.add("investorInformation", info);
            c = info;
            listName = "1".equals(str(item, "tzzxx")) ? "naturalPersons" : "nonNaturalPersons";
        }
        JsonArray items = listOf(c, listName);
        String id = str(item, list[1]);
        int at = indexOf(items, list[1], id);
        if (at < 0) {
            id = newId();
            item.addProperty(list[1], id);
            items.add(item);
        } else {
            items.set(at, item);
        }
        return Http.ok(id);
    }

    private Object delete(String owner, Req req, String what) {
        String[] list = LISTS.get(what);
        if (list == null) {
            return null;
        }
        String id = req.param(list[2]);
        for (JsonObject r : reports.values()) {
            if (!owner.equals(str(r.getAsJsonObject("corporation"), "registerNumber"))) {
                continue;
            }
            JsonObject c = r.getAsJsonObject("corporation");
            List<JsonArray> lists = new ArrayList<>();
            if (what.equals("vaccine_license")) {
                for (String t : new String[]{"1", "2", "3"}) {
                    lists.add(listOf(c, licenceList(t)));
                }
            } else if (what.equals("foreign_investors_report")) {
                if (c.has("investorInformation") && c.get("investorInformation").isJsonObject()) {
                    lists.add(listOf(c.getAsJsonObject("investorInformation"), "naturalPersons"));
                    lists.add(listOf(c.getAsJsonObject("investorInformation"), "nonNaturalPersons"));
                }
            } else {
                lists.add(listOf(c, list[0]));
            }
            for (JsonArray items : lists) {
                int at = indexOf(items, list[1], id);
                if (at >= 0) {
                    items.remove(at);
                    return Http.ok(id);
                }
            }
        }
        return Http.fail(3, null);
    }

    private static String licenceList(String type) {
        return "1".equals(type) ? "vaccineLicenses" : "2".equals(type) ? "specialEquipmentLicense" : "fillingUnitPermitLicenses";
    }

    private Object reportLicences(String owner, String year, String type) {
        for (JsonObject r : reports.values()) {
            if (owner.equals(str(r.getAsJsonObject("corporation"), "registerNumber")) && String.valueOf(year).equals(str(r, "year"))) {
                return Http.ok(listOf(r.getAsJsonObject("corporation"), licenceList(type)));
            }
        }
        return Http.ok(new JsonArray());
    }

    private static JsonArray licencesOf(JsonArray all, String type) {
        JsonArray out = new JsonArray();
        if (all != null) {
            for (JsonElement e : all) {
                if (String.valueOf(type).equals(str(e.getAsJsonObject(), "type"))) {
                    out.add(e.deepCopy());
                }
            }
        }
        return out;
    }

    // ---- dictionaries ----

    private boolean isDictionary(String name) {
        return name.equals("get_option") || name.equals("get_general_options") || name.equals("get_sp_area")
                || seed.getAsJsonObject("dictionaries").has(name);
    }

    private Object dictionary(Req req, String name) {
        switch (name) {
            case "get_option":
                return Http.ok(seed.get("option"));
            case "get_general_options":
                return Http.ok(seed.get("generalOptions"));
            case "get_sp_area": {
                JsonArray found = filter(seed.getAsJsonArray("specialAreas"), req.param("keyword", ""));
                int page = Integer.parseInt(req.param("page", "1"));
                int count = Integer.parseInt(req.param("count", "10"));
                JsonArray content = new JsonArray();
                for (int i = (page - 1) * count; i < Math.min(found.size(), page * count); i++) {
                    content.add(found.get(i));
                }
                JsonObject result = new JsonObject();
                result.add("content", content);
                result.addProperty("totalElements", found.size());
                return Http.ok(result);
            }
            default:
                return Http.ok(filter(seed.getAsJsonObject("dictionaries").getAsJsonArray(name), req.param("key_word", "")));
        }
    }

    private static JsonArray filter(JsonArray all, String keyword) {
        JsonArray out = new JsonArray();
        for (JsonElement e : all) {
            if (keyword.isEmpty() || str(e.getAsJsonObject(), "name").contains(keyword)) {
                out.add(e);
            }
        }
        return out;
    }

    // ---- app metadata ----

    private Object appMetadata(String path) {
        if (!path.equals("/api/app/jsqynb.android/metadata")) {
            return null;
        }
        JsonObject app = seed.getAsJsonObject("app").deepCopy();
        app.addProperty("id", 1);
        return Http.ok(app);
    }

    // ---- JSON helpers ----

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e instanceof JsonNull ? null : e.getAsString();
    }

    private static JsonArray listOf(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonArray()) {
            o.add(key, new JsonArray());
        }
        return o.getAsJsonArray(key);
    }

    private static int indexOf(JsonArray items, String idField, String id) {
        if (id == null || id.isEmpty()) {
            return -1;
        }
        for (int i = 0; i < items.size(); i++) {
            if (id.equals(str(items.get(i).getAsJsonObject(), idField))) {
                return i;
            }
        }
        return -1;
    }
}
