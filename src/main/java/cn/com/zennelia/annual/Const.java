/*
 * Holds app-wide constants: the server base address, the servlet paths that are joined to it, a
 * set of string keys for time-out and refresh events, the refresh permission name and a
 * compile-time SMS flag. Most keys hold their own constant name as their value.
 */
package cn.com.zennelia.annual;

public class Const {
    /**
     * No trailing slash here, and each path constant starts with "/", so plain concatenation
     * yields exactly one separator.
     */
    public final static String BASE_URL = "https://www.zenvimex.gov.cn:58889/province";

    public final static String LOGIN_SERVLET = "/loginServlet.json";
    public final static String DOMESTIC_COMPANY_SERVLET = "/DomesticCompanyServlet.json";

    /**
     * Each value from here through REFRESH_AUDIT equals its constant's name. A new key that
     * repeats an existing value could not be told apart from it.
     */
    public final static String TIME_OUT = "TIME_OUT";
    public final static String REFRESH_WEBSITE = "REFRESH_WEBSITE";
    public final static String REFRESH_UPDATE_WEBSITE = "REFRESH_UPDATE_WEBSITE";
    public final static String REFRESH_UPDATE_GDJCZ ="REFRESH_UPDATE_GDJCZ";
    public final static String REFRESH_UPDATE_PARTY = "REFRESH_UPDATE_PARTY";
    public final static String REFRESH_INVEST = "REFRESH_INVEST";
    public final static String REFRESH_UPDATE_INVEST = "REFRESH_UPDATE_INVEST";
    public final static String REFRESH_UPDATE_BRANCH = "REFRESH_UPDATE_BRANCH";
    public final static String REFRESH_UPDATE_DWBZDB = "REFRESH_UPDATE_DWBZDB";
    public final static String REFRESH_DWBZDB = "REFRESH_DWBZDB";
    public final static String REFRESH_UPDATE_SOCIAL_SECURITY = "REFRESH_UPDATE_SOCIAL_SECURITY";
    public final static String REFRESH_UPDATE_ASSET = "REFRESH_UPDATE_ASSET";
    public final static String REFRESH_UPDATE_ESSENTIAL = "REFRESH_UPDATE_ESSENTIAL";
    public final static String REFRESH_UPDATE_EQUITY = "REFRESH_UPDATE_EQUITY";
    public final static String REFRESH_EQUITY= "REFRESH_EQUITY";
    public final static String REFRESH_AUDIT = "REFRESH_AUDIT";
    /**
     * Signature-level permission (declared in AndroidManifest.xml) that the fill-information screens' refresh
     * receivers require below API 33, where they cannot be registered as not exported: only this app's
     * broadcasts reach them.
     */
    public final static String REFRESH_PERMISSION = "cn.com.zennelia.annual.permission.REFRESH";
    /**
     * Unlike the keys above, the value drops the "FRESH_" prefix and is just "REPORT_LIST". Match
     * against the value, not the constant name.
     */
    public final static String FRESH_REPORT_LIST = "REPORT_LIST";
    /* 信息更正*/
    public final static String INFORMATION_CORRECTION = "/InformationCorrectionServlet.json";

    /* 是否启用短信验证 */
    public final static boolean ENABLE_SMS = true;

}
