/*
 * Exception that carries a long result code and shows it in hex in its message, so code 255 gives
 * "SecureCore error 0xff".
 */
package iie.dcs.securecore.excep;

/**
 * <p>
 * 类功能：安全核接口异常，携带执行结果码<br>
 * </p>
 */
public class SecureCoreException extends Exception
{
	private long mErrorCode = 0;

	public SecureCoreException(long errorCode)
	{
		super("SecureCore error 0x" + Long.toHexString(errorCode));
		mErrorCode = errorCode;
	}

	/**
	 * 函数功能：获取结果码
	 * @return long，结果码
	 */
	public long getErrorCode()
	{
		return mErrorCode;
	}
}
