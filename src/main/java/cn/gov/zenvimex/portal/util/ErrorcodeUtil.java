/*
 * Turns numeric status codes from server responses into Chinese messages for display, using two
 * static lookup tables that Init fills. getErrorMsg reads the integer-keyed table, and may act
 * before it returns: the two-argument form sends a local TIME_OUT broadcast for code 3, and the
 * three-argument form shows a one-button dialog for code 4. getErrorCodeMsg reads the string-keyed
 * table of detailed business codes. Init must run before any lookup, because both tables stay null
 * until then.
 */
package cn.gov.zenvimex.portal.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.util.HashMap;

/**
 * 错误码工具类
 */
public class ErrorcodeUtil {
    /**
     * Keyed by Integer status and read by both getErrorMsg overloads; its codes overlap in number
     * with errormap but carry different meanings.
     */
    private static HashMap<Integer, String> map;
    /**
     * Keyed by the decimal string of a status, so getErrorCodeMsg converts with toString before
     * the lookup; for example, -101 becomes "-101".
     */
    private static HashMap<String, String> errormap;
    //-------------------------返回报错消息-------------------------

    public static String getErrorMsg(Integer status, Context act) {
        // The status is unboxed for this comparison. Only this two-argument overload reacts to 3,
        // and the three-argument overload reacts only to 4.
        if (status == 3) {
            //需要授权时广播超时，需重新登陆
            Intent intent = new Intent();
            intent.setAction("TIME_OUT");
            // Sent through the app-local broadcast channel, so only receivers registered in this
            // process for the TIME_OUT action see it. The message is still returned afterwards.
            LocalBroadcastManager.getInstance(act).sendBroadcast(intent);
        }
        // A code absent from the table, or mapped to an empty string, falls back to the generic
        // server-error text. For example, 3 returns 需要授权 after the broadcast, and 7 returns the
        // fallback.
        return StringUtil.isEmpty(map.get(status)) ? "服务器异常，请稍后再试" : map.get(status);
    }

    public static String getErrorMsg(Integer status, Context act,String msg) {
        // The dialog is shown before the text is returned, so for 4 the caller gets 参数错误 while the
        // dialog carries msg as its title.
        if (status == 4) {
            //需实名认证
            certificationDialog(act,msg);
        }
        return StringUtil.isEmpty(map.get(status)) ? "服务器异常，请稍后再试" : map.get(status);
    }

    /**
     * 需实名认证
     * 弹出提示对话框
     */
    public static void certificationDialog(Context act,String msg) {
        CustomDialog.Builder builder = new CustomDialog.Builder(act);
        builder.setTitle(msg);
        builder.edtshow(false);
        // The single button only dismisses the dialog; nothing else runs when it is pressed.
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
            }
        });

        builder.create("one").show();
    }

    //-------------------------返回报错消息-------------------------
    public static String getErrorCodeMsg(Integer status, Context act) {
        // There are three outcomes: a translated entry, the code followed by 错误码未翻译 (for example,
        // 42 gives 42错误码未翻译), or the generic text when the status is null.
        if (status != null && !StringUtil.isEmpty(errormap.get(status.toString())))
            return errormap.get(status.toString());
        else if (status != null)
            return status.toString() + "错误码未翻译";
        else
            return "服务器异常，请稍后再试";
    }

    public static void Init() {

        // Each table is built only while it is null, so repeated Init calls keep the existing
        // tables.
        if (map == null) {
            map = new HashMap<Integer, String>();
            map.put(-2, "未知错误");
            map.put(-1, "系统内部错误");
            map.put(1, "成功");
            map.put(2, "服务已停用");
            map.put(3, "需要授权");
            map.put(4, "参数错误");
            map.put(5, "签名错误");

        }

        // Keys are negative codes written as strings. Gaps such as -117 or -508 have no entry, so
        // getErrorCodeMsg reports them as untranslated.
        if (errormap == null) {
            errormap = new HashMap<String, String>();
            errormap.put("-1", "非法的鉴权码");
            errormap.put("-2", "鉴权码已过期");
            errormap.put("-101", "用户账号或密码错误");
            errormap.put("-102", "当前登录的设备与账号已绑定的设备不一致");
            errormap.put("-103", "用户不存在");
            errormap.put("-104", "用户密码不正确");
            errormap.put("-105", "该手机号尚未注册，请先注册");
            errormap.put("-106", "原密码错误");
            errormap.put("-107", "验证码错误");
            errormap.put("-108", "身份证号已被使用");
            errormap.put("-109", "手机号已被使用");
            errormap.put("-110", "用户已实名认证");
            errormap.put("-111", "用户还没有实名认证");
            errormap.put("-112", "用户实名认证照片未上传成功");
            errormap.put("-113", "用户实名认证照片获取失败");
            errormap.put("-114", "用户实名认证人脸比对失败");
            errormap.put("-115", "用户实名认证公安验证失败");
            errormap.put("-116", "该手机号尚未注册账号");
            errormap.put("-118", "请不要频繁更换证件");
            errormap.put("-119", "身份证已过期,请更新身份证");
            errormap.put("-120", "实名认证失败,请核对身份证信息");
            errormap.put("-502", "登记申请保存失败");
            errormap.put("-503", "未找到指定的登记业务");
            errormap.put("-504", "成员信息重复");
            errormap.put("-505", "您选择注销的主体为非本局登记的主体，请查验或向登记机关提出申请");
            errormap.put("-506", "该企业正在办理网上其他业务！请办理完上述业务再办理此业务");
            errormap.put("-507", "该个体户不存在");
            errormap.put("-509", "该业务不能进行终止操作");
            errormap.put("-510", "数据提交至地方业务系统失败");
            errormap.put("-512", "暂时不能申请开业，请检查是否有开业申请正在处理");
            errormap.put("-513", "该笔业务暂时无法终止");
            errormap.put("-514", "身份证件照片未上传成功");
            errormap.put("-516", "与示例厂商同步企业登记信息失败");
            errormap.put("-517", "主体尚未核准通过，暂时无法下载电子营业执照");
            errormap.put("-519", "名称申报数据提交至地方业务系统失败");
            errormap.put("-521", "获取城市信息失败");
            errormap.put("-522", "获取地方业务系统名称申报信息失败");
            errormap.put("-527", "服务已停用");
            errormap.put("-528", "文书传送至地方业务系统失败，请稍后再试");
            errormap.put("-529", "更新地方业务系统签名结果失败，请稍后再试");
            errormap.put("-530", "系统正在更新业务数据，数据已锁定，请稍后再试");
            errormap.put("-533", "输入的网店网址格式错误");
            errormap.put("-534", "为了提供更为优质的服务，软件将进行升级维护，期间系统暂停服务，给您带来的不便，敬请谅解。");
            errormap.put("-701", "业务还未进入签名环节，请稍后再试");
            errormap.put("-702", "电子签名原文或结果错误");
            errormap.put("-703", "该业务相关文书已签名，无需再次签名");
            errormap.put("-704", "业务相关文书正在生成中，请稍后再试");
            errormap.put("-705", "您的身份信息与待签名人员信息不符，这可能是因为您最近更新了身份证，请与登记机关确认后终止业务，重新办理");
            errormap.put("-706", "更新网上登记系统签名结果失败");
            errormap.put("-707", "连接超时，请稍后再试");
            errormap.put("-708", "读取超时，请稍后再试");
            errormap.put("-709", "网上登记系统，获取签名文件为空");
            errormap.put("-710", "网上登记系统，签名材料为空");
            errormap.put("-711", "网上登记系统，签名文件错误");
            errormap.put("-712", "网上登记系统，更新签名结果系统内部错误");
            errormap.put("-713", "获取内网已申报名称失败");
            errormap.put("-714", "获取外网已申报名称失败");
            errormap.put("-715", "文书合成PDF失败");
            errormap.put("-801", "短信验证码已过期");
            errormap.put("-802", "短信验证码已超过当日最大次数");
            errormap.put("-803", "距离上一次发送验证码的时间间隔过小");
            errormap.put("-804", "发送短信失败");
            errormap.put("-805", "短信内容过长");
            errormap.put("-806", "短信验证码错误");

        }
    }
}
