/*
 * Shared string constants used as JSON keys for the request envelope (message_header,
 * message_content, buss_id, status_code), as business codes placed under buss_id to pick a server
 * operation, and as display labels and type codes for certificate carriers. Every field is a
 * public static final String, so call sites compare or send these by value, and several names
 * share one value.
 */
package com.quavovia.businessmodule.contants;

public class Constant {
    /**
     * 权限管理id
     */
    public static final String PREMISSION_ID = "permissionID";

    //权限管理项
    public static final String PREMISSION_PWD = "permissionPWD";

    /**
     * 获取证书接口id
     */
    public static final String APP_CERT_REQUEST = "30000";

    //加密设备编号
    public static final String APP_P10_STROU = "certSN";

    //用户名称
    public static final String APP_P10_STRCN = "name";

    //申请证书
    public static final String APP_P10_CONTENT = "certP10";

    // 应用注册
    public static final String APP_ZZ_RES_LOGIN = "01";

    //消息类型
    public static final String MSG_HEADER = "message_header";

    //消息内容
    public static final String MSG_CONTENT = "message_content";

    //token交易ID
    public static final String APP_BUSS_ID = "buss_id";

    //申请证书
    public static final String APP_APPLY_CERT = "203";

    //模拟登陆接口
    public static final String APP_SIM_TOSERVICE = "20000";

    /**
     * Holds the same key as APP_Status, so either name reads the same status field.
     */
    public static final String APP_STASUS_CODE = "status_code";

    //获取P10密文信息
    public static final String APP_TOKEN_INFO = "204";

    //下载证书信息
    public static final String APP_CERTDOWN_CODE = "205";

    //查询下载证书(安全模块、sim卡)
    public static final String APP_QUERY_DOWN = "206";

    //三方登录接口
    public static final String APP_ENTRUSTOR_LOGIN = "51";

    /**
     * Equal to APP_ENTRUSTOR_LOGIN, APP_ENTRUSTOR_QUERY and PC_scanner_login, so a code of "51"
     * cannot show which of these four names a sender meant.
     */
    public static final String APP_ENTRUSTOR_LIST = "51";

    public static final String APP_ENTRUSTOR_QUERY = "51";

    //删除签章
    public static final String APP_TOKEN_DELETE = "208";

    //在线图片印章
    public static final String ZZ_CACHET_IMG = "112";

    //取消证件授权书
    public static final String APP_CANCEL_LICENSE = "209";

    //校验证件授权书
    public static final String APP_CHECK_LICENSE = "210";

    //双向身份认证接口
    public static final String APP_MESSAGE_Bearer = "310";

    //授权书列表、下载
    public static final String ZZ_DOWNLOAD_BUSS = "101";

    /**
     * Sits one above APP_MESSAGE_Bearer in the same 3xx run of codes.
     */
    public static final String APP_VERIFY_Bearer = "311";

    //本地印章列表
    public static final String APP_LOCAL_LICENCE = "313";

    //双向身份认证接口
    public static final String APP_MESSAGE_VERIFY = "211";

    //安全模块
    public static final String QY_SAFE_ZZ = "手机";

    //安全模块类型
    public static final String QY_SAFE_ZZ_TYPE = "2";

    //联名卡
    public static final String QY_LMK_ZZ = "联名卡";

    //联名卡类型
    public static final String QY_LMK_ZZ_TYPE = "3";

    //联名卡eid
    public static final String QY_LMK_EID = "联名卡eID";

    //标准卡证书
    public static final String QY_IC_ZZ = "标准卡";

    //标准卡类型
    public static final String QY_IC_ZZ_TYPE = "1";

    //sim卡证书类型
    public static final String QY_SIM_ZZ_TYPE = "4";

    //sim卡证书
    public static final String QY_SIM_ZZ = "sim卡";

    //本地安全证书
    public static final String QY_LOCAL_CERT_TYPE = "5";

    //本地安全证书
    public static final String GR_LOCAL_CERT_TYPE = "9";

    //本地设备证书
    public static final String QY_LOCAL_CERT = "证书";

    //办事人安全证书
    public static final String GR_SAFE_CERT = "移动证书";

    //办事人安全证书
    public static final String GR_SAFE_ZZ_TYPE = "7";

    //办事人证书
    public static final String GR_BSR_CERT = "办事人";

    //办事人eID证书类型
    public static final String GR_IC_EID_TYPE = "6";

    public static final String GR_IC_EID = "eID";

    //办事人sim卡证书类型
    public static final String GR_SIM_CERT_TYPE = "8";

    public static final String GR_SIM_CERT = "电信sim卡证书";

    //文件证书
    public static final String GR_FILE_CERT = "文件证书";

    //电子委托办事人
    public static final String GR_DZ_WTS = "电子委托书";

    //安全模块
    public static final String DOWNLOAD_SAFE = "安全模块";

    //sim卡
    public static final String DOWNLOAD_SIM = "sim卡";

    /**
     * A key name rather than a code, like MSG_HEADER and MSG_CONTENT.
     */
    public static final String PC_scanner_rq_content = "rq_content";

    public static final String PC_scanner_login = "51";

    /**
     * Shares "212" with APP_FACEVERIFY_CERT, so a server that branches on buss_id sees both as one
     * operation.
     */
    public static final String APP_GETIP_PORT = "212";

    public static final String APP_FACEVERIFY_CERT = "212";

    /**
     * Same value as APP_STASUS_CODE.
     */
    public static final String APP_Status = "status_code";

    //直接跳转下载证书 directDownload
    public static final String DIRECTDOWNLOAD = "directDownload";

    //选择数据
    public static final String APP_SELECT_DATA = "108";

    /**
     * Sent as buss_id by IInterfaceImpl.checkLicense when it posts to getPdfLic.action.
     */
    public static final String APP_SELECT_PDF = "109";

    /**
     * Lies in the 107 to 110 run with APP_SELECT_DATA, APP_SELECT_PDF and APP_SIGN_PDF, and no two
     * of these four share a value.
     */
    public static final String APP_SIGN_HAND = "107";

    public static final String APP_SIGN_PDF = "110";
}
