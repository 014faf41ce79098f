/*
 * Defines integer status codes and turns a code into a Chinese message. getErrorMessage picks one
 * of three message tables by the code's high bits, indexes that table with the low byte, and falls
 * back to the hex code.
 */
package com.quavovia.businessmodule.utils;

public class ErrorCode {
	//全局错误码
	public static final int FALSE = 0;
	public static final int SUCCESS = 1;
	public static final int NOT_SUPPORT = -1;


	//用户验证错误
	public static final int ERROR_PIN = 0x80000000;


	//服务端错误码
	public static final int AUTH_REQUESRT = 0x80000007;  //未取得授权,需要用户授权

    //SDK错误码

    public static final int SDK_UNINITALIZE = 0x80000000+0x10000000;  //SDK未初化
    /**
     * Each SDK code is 0x90000000 plus an index, since the int addition yields exactly that bit
     * pattern; SERVICE_BUSY, for example, is 0x9000000A.
     */
    public static final int SERVICE_UNAVAILABEL = 0x80000001+0x10000000; //未启动服务
    public static final int APP_CHECK_FAILURE = 0x80000002+0x10000000; //应用未获得设备授权
    public static final int USER_CANCEL = 0x80000003+0x10000000;        //用户已取消操作
    public static final int REMOTE_EXCEPTION = 0x80000004+0x10000000;  //调用云服务的过程中出现错误
    public static final int PARAMETER_ERROR = 0x80000005+0x10000000;   //参数错误
    public static final int UNSUPPORT_CIPHER_TYPE = 0x80000006+0x10000000; //密钥不支持算法要求
    public static final int MESSAGE_AUTH_ERROR = 0x80000007+0x10000000;  //消息内容有错
    public static final int KEY_NOT_EXIST = 0x80000008+0x10000000;    //不存在用户密钥
    public static final int CONT_ACCESS_KEY_FILE = 0x80000009+0x10000000;  //不能访问用户的密钥文件；
    public static final int SERVICE_BUSY = 0x8000000A+0x10000000;   //服务繁忙

    //SDK、服务端、客户端错误信息
	private static final String[] sdk_error ={
		"未初始化SDK，请调用SecurityCenter.initialize进行初始化",
		"服务未启动，请稍候重试",
		"应用未获得授权",
		"用户已取消",
		"调用服务的过程中出现错误",
		"参数错误",
		"密钥不支持请求的计算类型",
		"消息内容错误",
		"密钥不存在",
		"无法读写密钥文件",
		"服务忙"
	};
	private static final String[] server_error = {
		"PIN错误",
		"已经存在相同名字的用户",
		"注册用户数量已经超过限制",
		"用户名或口令错误",
		"不支持的云服务功能调用",
		"服务端参数错误", 
		"验证码错误", 
		"需要认证" ,
		"密钥已经被锁定",
		"尚未生成用户凭证密钥"
	};

	private static final String[] client_error = {
		"客户端参数错误",
		"缓冲区不足",
		"网络错误", 
		"协议错误", 
		"数据包签名错误",
		"时间戳错误"
	};

	public static String getErrorMessage(int code) {
		// Only the top byte is compared here, so 0x9000000A passes and its low byte 10 selects the
		// last sdk_error entry.
		if ((0xFF000000 & code) == SDK_UNINITALIZE) {
			int error = 0xFF & code;
			if (error < sdk_error.length){
				return sdk_error[error];
			}
		}else if ((~0xFFF0FF & code) == ERROR_PIN){			
			int error = 0xFF & code;
			if (error < server_error.length){
				return server_error[error];
			}		
		}else if ((~0xFFF0FF & code) == 0x80000100){			
			//客户端错误
			int error = 0xFF & code;
			if (error < client_error.length){
				return client_error[error];
			}		
		}
		// Low bytes past a table's end land here, as do codes outside all three ranges; 0 gives
		// 错误[0] and 0x9000000B gives 错误[9000000b].
		return "错误["+Integer.toHexString(code)+"]";
	}
	
}
