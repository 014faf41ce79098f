// Stand-in server: the standalone annual-report app's servlets (/province/loginServlet.json, DomesticCompanyServlet.json, InformationCorrectionServlet.json).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The servlets of cn.com.zennelia.annual. Each call is a form POST whose operation is the one
 * parameter set to "true" (e.g. checkCorpIsRegis=true); lists and records come as Base64 (with "="
 * written "$1") of Gson JSON. Companies come from seed/annual_corps.json, shareholder types from
 * seed/annual_stock_types.json. The liaison logged in with an SMS code is kept in a session cookie;
 * the report calls act on that company's reports.
 *
 * Kept in memory: registered liaisons, SMS codes sent, sessions, and per company its reports (main
 * record list, publish flags, and the sections websites, contributions, equity changes, outward
 * investments, guarantees, audits, branches and social security). A report saved is status "02";
 * submitAnnualReport(Other) publishes it ("01"); the correction calls replace what they carry.
 */
public final class AnnualServletApi implements Api {

    public static final String PREFIX = "/province/";
    private static final String COOKIE = "ANNUALSESSION";

    /** A company of the register. */
    public static final class Corp {
        public String regNo;
        public String corpName;
        public String admit_main;
        public String econKind;
        public String operManName;
        public String operManIdentNo;
        public String capiType;
        public boolean cancelled;
        public Liaison liaison;
    }

    /** The registered liaison of a company. */
    public static final class Liaison {
        public String liaisonMan;
        public String certType;
        public String certNo;
        public String phone;
    }

    /** One annual report of a company. */
    public static final class Report {
        public int id;
        public String regNo;
        public String year;
        public String status = "02";
        public String createDate;
        public String reportDate = "";
        public JsonArray reportValue = new JsonArray();
        public JsonArray publishValue = new JsonArray();
        /** Sections by their list parameter name (PARAMS_WEBSITE, STOCK, ...); SHEBAO holds an object. */
        public final Map<String, JsonElement> sections = new ConcurrentHashMap<>();

        /** The main record (first of REPORT_VALUE). */
        public JsonObject detail() {
            return reportValue.size() > 0 ? reportValue.get(0).getAsJsonObject() : null;
        }
    }

    private static final Map<String, Corp> CORPS = new ConcurrentHashMap<>();
    private static final Map<String, String> SMS = new ConcurrentHashMap<>();
    private static final Map<String, String> SESSIONS = new ConcurrentHashMap<>();
    private static final Map<Integer, Report> REPORTS = new ConcurrentHashMap<>();
    private static JsonArray stockTypes;
    private static int nextId = 1;
    private static final Random RANDOM = new Random();
    private static final Pattern DATE = Pattern.compile("(\\d{4})年(\\d{1,2})月(\\d{1,2})日");

    static {
        reset();
    }

    /** Back to the seed: the seed companies and liaisons, no reports, codes or sessions. */
    public static synchronized void reset() {
        CORPS.clear();
        SMS.clear();
        SESSIONS.clear();
        REPORTS.clear();
        for (JsonElement e : JsonParser.parseString(Http.seed("annual_corps.json")).getAsJsonArray()) {
            Corp corp = Http.GSON.fromJson(e, Corp.class);
            CORPS.put(corp.regNo, corp);
        }
        stockTypes = JsonParser.parseString(Http.seed("annual_stock_types.json")).getAsJsonArray();
    }

    /** The last SMS code sent for the company's liaison, or null. */
    public static String smsCode(String regNo) {
        return SMS.get(regNo);
    }

    /** The reports a company holds, oldest first. */
    public static List<Report> reports(String regNo) {
        List<Report> list = new ArrayList<>();
        for (int id = 1; id < nextId; id++) {
            Report r = REPORTS.get(id);
            if (r != null && r.regNo.equals(regNo)) {
                list.add(r);
            }
        }
        return list;
    }

    @Override
    public Object handle(Req req) {
        String servlet = req.path.substring(req.path.lastIndexOf('/') + 1);
        String op = null;
        for (Map.Entry<String, String> e : req.params.entrySet()) {
            if ("true".equals(e.getValue())) {
                op = e.getKey();
                break;
            }
        }
        if (op == null) {
            return null;
        }
        switch (servlet) {
            case "loginServlet.json":
                return login(op, req);
            case "DomesticCompanyServlet.json":
                return domestic(op, req);
            case "InformationCorrectionServlet.json":
                return correction(op, req);
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- loginServlet

    private Object login(String op, Req req) {
        String regNo = req.param("regNo", req.param("reg_no", ""));
        Corp corp = CORPS.get(regNo);
        switch (op) {
            case "checkCorpState":
                return status(corp != null && !corp.cancelled ? "0" : "1");
            case "checkCorpIsRegis":
                return status(corp != null && corp.liaison != null ? "1" : "0");
            case "findCorpNameAndLiaison": {
                if (corp == null || corp.liaison == null || !corp.liaison.certNo.equalsIgnoreCase(req.param("liaisonCertNo", ""))) {
                    return status("0");
                }
                JsonObject content = new JsonObject();
                content.addProperty("CORP_NAME", corp.corpName);
                content.addProperty("LIAISON_MAN", corp.liaison.liaisonMan);
                content.addProperty("LIAISON_PHONE", corp.liaison.phone);
                JsonObject o = statusObject("1");
                o.add("content", content);
                return o.toString();
            }
            case "sendMsgCodeForPhone": {
                JsonObject o = new JsonObject();
                if (!liaisonMatches(corp, req.param("liaison_cert_no", ""), req.param("phoneNum", ""))) {
                    o.addProperty("status", "fail");
                    o.addProperty("tip", "联络员信息有误，无法发送验证码！");
                } else {
                    // Unlike a real verification service, this stub sends no text message to the
                    // phone. It only stores the six-digit code under the registration number, and
                    // tests read it back through smsCode.
                    String code = String.format("%06d", RANDOM.nextInt(1000000));
                    SMS.put(regNo, code);
                    o.addProperty("status", "success");
                    o.addProperty("tip", "验证码已发送");
                }
                return o.toString();
            }
            case "userLogin": {
                JsonObject o = new JsonObject();
                String code = SMS.get(regNo);
                if (!liaisonMatches(corp, req.param("liaison_cert_no", ""), req.param("liaison_phone", ""))) {
                    o.addProperty("status", "0");
                    o.addProperty("errorTip", "联络员信息有误！");
                } else if (code == null || !code.equals(req.param("phoneCode", ""))) {
                    o.addProperty("status", "0");
                    o.addProperty("errorTip", "验证码错误！");
                } else {
                    SMS.remove(regNo);
                    String session = UUID.randomUUID().toString();
                    SESSIONS.put(session, regNo);
                    req.exchange.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + session + "; Path=/");
                    o.addProperty("status", "1");
                }
                return o.toString();
            }
            case "addCorpUser":
                return addCorpUser(corp, req);
            case "checkQyReport": {
                if (corp == null) {
                    return status("0");
                }
                JsonObject bean = new JsonObject();
                bean.addProperty("admit_main", corp.admit_main);
                bean.addProperty("econKind", corp.econKind);
                JsonArray years = new JsonArray();
                for (String year : openYears()) {
                    Report r = find(regNo, year);
                    if (r == null || !"01".equals(r.status)) {
                        years.add(year);
                    }
                }
                bean.add("showYears", years);
                JsonObject o = statusObject("1");
                o.addProperty("success", true);
                o.add("bean", bean);
                return o.toString();
            }
            case "checkQyReportFlow": {
                if (corp == null) {
                    return status("0");
                }
                String year = req.param("selectedYear", "");
                Report r = find(regNo, year);
                JsonObject bean = new JsonObject();
                bean.addProperty("status", r == null ? null : r.status);
                bean.addProperty("econKind", corp.econKind);
                bean.addProperty("currentYear", year);
                bean.addProperty("isReported", r != null && "01".equals(r.status));
                JsonObject o = statusObject("1");
                o.addProperty("success", true);
                o.add("bean", bean);
                return o.toString();
            }
            default:
                return null;
        }
    }

    private static boolean liaisonMatches(Corp corp, String certNo, String phone) {
        return corp != null && corp.liaison != null && corp.liaison.certNo.equalsIgnoreCase(certNo)
                && corp.liaison.phone.equals(phone);
    }

    /** add=add registers the company's liaison; add=update replaces it, given the legal representative and the old liaison. */
    private Object addCorpUser(Corp corp, Req req) {
        if (corp == null) {
            return status("8");
        }
        if (corp.cancelled) {
            return status("5");
        }
        boolean update = "update".equals(req.param("add"));
        if (!update && corp.liaison != null) {
            return status("6");
        }
        if (update && corp.liaison == null) {
            return status("8");
        }
        if (!corp.operManName.equals(req.param("oper_man_name", "")) || !corp.operManIdentNo.equalsIgnoreCase(req.param("oper_man_ident_no", ""))) {
            return status("7");
        }
        if (update && (!corp.liaison.liaisonMan.equals(req.param("old_liaison_man", ""))
                || !corp.liaison.certNo.equalsIgnoreCase(req.param("old_liaison_cert_no", ""))
                || !corp.liaison.phone.equals(req.param("old_liaison_phone", "")))) {
            return status("7");
        }
        Liaison liaison = new Liaison();
        liaison.liaisonMan = req.param("liaison_man", "");
        liaison.certType = req.param("liaison_cert_type", "1");
        liaison.certNo = req.param("liaison_cert_no", "");
        liaison.phone = req.param("liaison_phone", "");
        if (liaison.liaisonMan.isEmpty() || liaison.certNo.isEmpty() || liaison.phone.isEmpty()) {
            return status("2");
        }
        corp.liaison = liaison;
        return status("1");
    }

    /** The years open for filing: the two years before this one. */
    static List<String> openYears() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        List<String> years = new ArrayList<>();
        years.add(String.valueOf(year - 1));
        years.add(String.valueOf(year - 2));
        return years;
    }

    // ---------------------------------------------------------------- DomesticCompanyServlet

    private Object domestic(String op, Req req) {
        String regNo = sessionCorp(req);
        switch (op) {
            case "queryStockType":
                return stockTypes.toString();
            case "getUserInfo": {
                JsonObject o = new JsonObject();
                Corp corp = regNo == null ? null : CORPS.get(regNo);
                o.addProperty("CAPI_TYPE_NAME", corp == null ? "" : corp.capiType);
                return o.toString();
            }
            default:
                break;
        }
        if (regNo == null) {
            return timeOut();
        }
        switch (op) {
            case "queryIfGetBeforStockInfo": {
                // whether last year's report holds contributions to take over
                int year = Integer.parseInt(req.param("REPORT_YEAR", "0"));
                Report before = find(regNo, String.valueOf(year - 1));
                JsonElement stock = before == null ? null : before.sections.get("STOCK");
                JsonObject o = new JsonObject();
                o.addProperty("status", stock != null && stock.getAsJsonArray().size() > 0 ? "1" : "0");
                return o.toString();
            }
            case "saveAnnualReportDetail":
                return saveReport(regNo, req);
            case "queryAnnualReportDetail": {
                Report r = req.param("ID") != null ? own(regNo, req.param("ID")) : find(regNo, req.param("REPORT_YEAR", ""));
                return r == null ? "[]" : r.reportValue.toString();
            }
            case "queryIfPublish": {
                Report r = own(regNo, req.param("ID"));
                return r == null ? "[]" : r.publishValue.toString();
            }
            case "query_tzcz":
                return section(regNo, req.param("MAIN_ID"), "STOCK");
            case "queryWebSite":
                return section(regNo, req.param("MAIN_ID"), "PARAMS_WEBSITE");
            case "queryInvestmentChange":
                return section(regNo, req.param("MAIN_ID"), "PARAMS_CHANGE");
            case "queryForeign":
                return section(regNo, req.param("MAIN_ID"), "PARAMS_FOREIGN");
            case "queryGuarantee":
                return section(regNo, req.param("MAIN_ID"), "PARAMS_GUARANTEE");
            case "queryAudit":
                return section(regNo, req.param("MAIN_ID"), "PARAMS_AUDIT");
            case "queryBranches":
                return section(regNo, req.param("MAIN_ID"), "PARAMS_BRANCHES");
            case "findSheBaoInfo": {
                Report r = own(regNo, req.param("ID"));
                JsonElement shebao = r == null ? null : r.sections.get("PARAMS_SHEBAO");
                return shebao == null ? "{}" : shebao.toString();
            }
            case "save_tzcz":
                return saveSection(regNo, req, "STOCK");
            case "saveWebSite":
                return saveSection(regNo, req, "PARAMS_WEBSITE");
            case "saveInvestmentChange":
                return saveSection(regNo, req, "PARAMS_CHANGE");
            case "saveForeign":
                return saveSection(regNo, req, "PARAMS_FOREIGN");
            case "saveGuarantee":
                return saveSection(regNo, req, "PARAMS_GUARANTEE");
            case "saveAudit":
                return saveSection(regNo, req, "PARAMS_AUDIT");
            case "saveBranches":
                return saveSection(regNo, req, "PARAMS_BRANCHES");
            case "addSheBaoInfo": {
                // the report's ID travels inside the record (the editor sends no ID beside it)
                JsonElement shebao = decode(req.param("PARAMS_SHEBAO"));
                boolean record = shebao != null && shebao.isJsonObject() && shebao.getAsJsonObject().has("ID");
                Report r = own(regNo, record ? shebao.getAsJsonObject().get("ID").getAsString() : req.param("ID"));
                if (r == null || shebao == null || !shebao.isJsonObject()) {
                    return saveResult(false, "社保信息保存失败", 0);
                }
                r.sections.put("PARAMS_SHEBAO", shebao);
                return saveResult(true, null, r.id);
            }
            case "submitAnnualReport":
            case "submitAnnualReportOther": {
                Report r = own(regNo, req.param("ID"));
                if (r == null) {
                    return saveResult(false, "年报不存在", 0);
                }
                String missing = missingForPublish(r);
                if (missing != null) {
                    return saveResult(false, missing, r.id);
                }
                r.status = "01";
                r.reportDate = today();
                setField(r, "STATUS", "01");
                setField(r, "REPORT_DATE", r.reportDate);
                return saveResult(true, null, r.id);
            }
            default:
                return null;
        }
    }

    /** Saves the main record and its publish flags; ID 0 or empty makes the company's report of that year. */
    private Object saveReport(String regNo, Req req) {
        JsonElement value = decode(req.param("REPORT_VALUE"));
        JsonElement publish = decode(req.param("IFPUBLISH_VALUE"));
        if (value == null || !value.isJsonArray() || value.getAsJsonArray().size() == 0) {
            return saveResult(false, "年报信息有误", 0);
        }
        String year = req.param("REPORT_YEAR", "");
        Report r;
        String id = req.param("ID", "");
        synchronized (AnnualServletApi.class) {
            if (id.isEmpty() || id.equals("0") || id.equals("null")) {
                r = find(regNo, year);
                if (r == null) {
                    r = new Report();
                    r.id = nextId++;
                    r.regNo = regNo;
                    r.year = year;
                    r.createDate = today();
                    REPORTS.put(r.id, r);
                }
            } else {
                r = own(regNo, id);
            }
        }
        if (r == null) {
            return saveResult(false, "年报不存在", 0);
        }
        if ("01".equals(r.status)) {
            return saveResult(false, "年报已公示，请通过信息更正修改", r.id);
        }
        r.reportValue = value.getAsJsonArray();
        if (publish != null && publish.isJsonArray()) {
            r.publishValue = publish.getAsJsonArray();
        }
        stamp(r, req, "02");
        return saveResult(true, null, r.id);
    }

    /** Writes ID, year, company and status into the records, and the 2016 fields sent beside them. */
    private static void stamp(Report r, Req req, String status) {
        Corp corp = CORPS.get(r.regNo);
        for (JsonElement e : r.reportValue) {
            JsonObject o = e.getAsJsonObject();
            o.addProperty("ID", String.valueOf(r.id));
            o.addProperty("REPORT_YEAR", r.year);
            o.addProperty("REG_NO", r.regNo);
            o.addProperty("STATUS", status);
            if (corp != null && (!o.has("CORP_NAME") || o.get("CORP_NAME").getAsString().isEmpty())) {
                o.addProperty("CORP_NAME", corp.corpName);
            }
            for (String f : new String[]{"MAIN_BUSIACT", "WOM_EMP_NUM", "HOLDINGS_MSG", "PARENT_REG_NO", "NZ_EMP_NUM"}) {
                if (req.param(f) != null) {
                    o.addProperty(f, req.param(f));
                }
            }
            if (req.param("IF_DWBZDB_all") != null) {
                o.addProperty("IF_DWBZDB", req.param("IF_DWBZDB_all"));
            }
        }
        for (JsonElement e : r.publishValue) {
            JsonObject o = e.getAsJsonObject();
            o.addProperty("ID", String.valueOf(r.id));
            if (req.param("WOM_EMP_NUM_Y_N_all") != null) {
                o.addProperty("WOM_EMP_NUM", req.param("WOM_EMP_NUM_Y_N_all"));
            }
            if (req.param("HOLDINGS_MSG_all") != null) {
                o.addProperty("HOLDINGS_MSG", req.param("HOLDINGS_MSG_all"));
            }
            if (req.param("NZ_EMP_NUM_all") != null) {
                o.addProperty("NZ_EMP_NUM", req.param("NZ_EMP_NUM_all"));
            }
        }
        publishDefaults(r);
    }

    /** The 2016 publish flags the first record lacks are public ("Y") until chosen otherwise. */
    private static void publishDefaults(Report r) {
        for (JsonElement e : r.publishValue) {
            JsonObject o = e.getAsJsonObject();
            for (String f : new String[]{"WOM_EMP_NUM", "HOLDINGS_MSG", "NZ_EMP_NUM"}) {
                if (!o.has(f) || o.get(f).isJsonNull()) {
                    o.addProperty(f, "Y");
                }
            }
        }
    }

    /** Why the report can't be published yet (basic information without a telephone), or null. */
    private static String missingForPublish(Report r) {
        JsonObject d = r.detail();
        if (d == null) {
            return "请先填写基本信息";
        }
        if (!d.has("TEL") || d.get("TEL").isJsonNull() || d.get("TEL").getAsString().isEmpty()) {
            return "请先填写基本信息";
        }
        return null;
    }

    private String section(String regNo, String mainId, String name) {
        Report r = own(regNo, mainId);
        JsonElement list = r == null ? null : r.sections.get(name);
        return list == null ? "[]" : list.toString();
    }

    private Object saveSection(String regNo, Req req, String name) {
        Report r = own(regNo, req.param("MAIN_ID"));
        JsonElement list = decode(req.param(name));
        if (r == null || list == null || !list.isJsonArray()) {
            return saveResult(false, "保存失败", 0);
        }
        r.sections.put(name, dates(list));
        return saveResult(true, null, r.id);
    }

    /** Dates come as the pickers write them (2023年3月5日) and are kept as dates, returned as yyyy-MM-dd. */
    private static JsonElement dates(JsonElement list) {
        for (JsonElement e : list.isJsonArray() ? list.getAsJsonArray() : new JsonArray()) {
            for (Map.Entry<String, JsonElement> f : e.isJsonObject() ? e.getAsJsonObject().entrySet() : new JsonObject().entrySet()) {
                Matcher m = DATE.matcher(f.getValue().isJsonPrimitive() ? f.getValue().getAsString() : "");
                if (m.matches()) {
                    f.setValue(new JsonPrimitive(String.format("%s-%02d-%02d", m.group(1), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)))));
                }
            }
        }
        return list;
    }

    // ---------------------------------------------------------------- InformationCorrectionServlet

    private Object correction(String op, Req req) {
        if (op.equals("reportList")) {
            String regNo = req.param("regNo", "");
            JsonArray data = new JsonArray();
            for (Report r : reports(regNo)) {
                JsonObject o = new JsonObject();
                o.addProperty("ID", r.id);
                o.addProperty("REG_NO", r.regNo);
                o.addProperty("YEAR", r.year);
                o.addProperty("REPORT_YEAR", r.year);
                o.addProperty("STATUS", r.status);
                o.addProperty("STATUS_NAME", "01".equals(r.status) ? "已公示" : "未公示");
                o.addProperty("REPORT_DATE", r.reportDate);
                o.addProperty("C_DATE", r.createDate);
                o.addProperty("CREATE_DATE", r.createDate);
                Corp corp = CORPS.get(regNo);
                o.addProperty("ADMIT_MAIN", corp == null ? "" : corp.admit_main);
                data.add(o);
            }
            JsonObject o = statusObject("1");
            o.addProperty("success", true);
            o.add("data", data);
            return o.toString();
        }
        String regNo = sessionCorp(req);
        if (regNo == null) {
            return timeOut();
        }
        switch (op) {
            case "queryAnnualReportDetail": {
                Report r = own(regNo, req.param("ID"));
                return r == null ? "[]" : r.reportValue.toString();
            }
            case "submitInforCorrection":
            case "submitNonCompany":
            case "submitDomesticBranches":
            case "submitCooperatives":
            case "submitIndividual": {
                Report r = own(regNo, req.param("ID"));
                if (r == null || !"01".equals(r.status)) {
                    return saveResult(false, "只能更正已公示的年报", 0);
                }
                JsonElement value = decode(req.param("REPORT_VALUE"));
                JsonElement publish = decode(req.param("IFPUBLISH_VALUE"));
                if (value == null || !value.isJsonArray() || value.getAsJsonArray().size() == 0) {
                    return saveResult(false, "年报信息有误", r.id);
                }
                r.reportValue = value.getAsJsonArray();
                if (publish != null && publish.isJsonArray()) {
                    r.publishValue = publish.getAsJsonArray();
                }
                for (String name : new String[]{"PARAMS_WEBSITE", "STOCK", "PARAMS_FOREIGN", "PARAMS_CHANGE",
                        "PARAMS_GUARANTEE", "PARAMS_AUDIT", "PARAMS_BRANCHES", "PARAMS_SHEBAO"}) {
                    JsonElement section = decode(req.param(name));
                    if (section != null && !section.isJsonNull()) {
                        r.sections.put(name, dates(section));
                    }
                }
                stamp(r, req, "01");
                setField(r, "REPORT_DATE", r.reportDate);
                return saveResult(true, null, r.id);
            }
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- helpers

    private static String sessionCorp(Req req) {
        String cookies = req.exchange.getRequestHeaders().getFirst("Cookie");
        if (cookies == null) {
            return null;
        }
        for (String c : cookies.split(";")) {
            String[] kv = c.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals(COOKIE)) {
                return SESSIONS.get(kv[1]);
            }
        }
        return null;
    }

    /** The company's report of a year, or null. */
    private static Report find(String regNo, String year) {
        for (Report r : reports(regNo)) {
            if (r.year.equals(year)) {
                return r;
            }
        }
        return null;
    }

    /** The report with this ID if it belongs to the company, else null. */
    private static Report own(String regNo, String id) {
        try {
            Report r = REPORTS.get(Integer.parseInt(id == null ? "" : id.trim()));
            return r != null && r.regNo.equals(regNo) ? r : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static void setField(Report r, String field, String value) {
        for (JsonElement e : r.reportValue) {
            e.getAsJsonObject().addProperty(field, value);
        }
    }

    /** Base64 of JSON as the app sends it ("=" written "$1"); null when absent. */
    static JsonElement decode(String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        byte[] bytes = Base64.getMimeDecoder().decode(value.replace("$1", "="));
        String json = new String(bytes, StandardCharsets.UTF_8);
        return json.isEmpty() ? JsonNull.INSTANCE : JsonParser.parseString(json);
    }

    private static String saveResult(boolean result, String errorTip, int id) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("result", result);
        if (errorTip != null) {
            o.put("errorTip", errorTip);
        }
        o.put("ID", id);
        return Http.GSON.toJson(o);
    }

    private static JsonObject statusObject(String status) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        return o;
    }

    private static String status(String status) {
        return statusObject(status).toString();
    }

    /** No session: the liaison has to log in again. */
    private static Object timeOut() {
        return new Http.Reply(HttpURLConnection.HTTP_UNAUTHORIZED, "application/json; charset=utf-8",
                "{\"status\":\"timeout\"}".getBytes(StandardCharsets.UTF_8));
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
