/*
 * Names two padding modes by numeric id and supplies PKCS#5-style padding to a 16-byte block size.
 */
package iie.dcs.securecore.data;

import java.util.Arrays;

/**
 * <p>
 * 类型功能：对数据进行填充时所采用的填充机制类型定义<br>
 * </p>
 */
public enum PaddingType
{
	/**
	 * 不填充
	 */
	NoPadding(0x00),
	/**
	 * 按照PKCS#5要求填充
	 */
	PKCS5Padding(0x01);

	/**
	 * 函数功能：按照PKCS#5的规则对待处理数据进行填充处理
	 * @param srcData 原始数据
	 * @return 填充后的数据,以16个字节对齐
	 */
	public static byte[] PKCS5Pad(byte[] srcData)
	{
		byte[] retData = null;
		if (srcData == null)
			return retData;
		// This always adds 1 to 16 bytes. For example, 5 bytes pad to 16 with the value 11, and 16
		// bytes pad to 32 with the value 16.
		int padLen = 16 * (srcData.length / 16 + 1);
		retData = new byte[padLen];
		if (srcData.length > 0)
			System.arraycopy(srcData, 0, retData, 0, srcData.length);
		byte padData = (byte) (retData.length - srcData.length);
		Arrays.fill(retData, srcData.length, retData.length, padData);
		return retData;
	}

	/**
	 * 函数功能：按照PKCS#5的规则对待处理数据进行解填充处理
	 * @param srcData 原始数据
	 * @return 解填充后的数据
	 */
	public static byte[] PKCS5Unpad(byte[] srcData)
	{
		if (srcData == null || srcData.length == 0 || srcData.length % 16 != 0)
			return null;
		// The last byte is read as a signed byte, so 0, values above 16 and 0x80 to 0xFF all yield
		// null.
		int padLen = srcData[srcData.length - 1];
		if (padLen <= 0 || padLen > 16)
			return null;
		return Arrays.copyOfRange(srcData, 0, srcData.length - padLen);
	}

	private int mType = 0;

	private PaddingType(int value)
	{
		mType = value;
	}

	public String toString()
	{
		// Prints the numeric id, for example "1" for PKCS5Padding.
		return "" + mType;
	}

	/**
	 * 函数功能：获取当前填充机制的标识
	 * @return int，当前填充机制的标识
	 */
	public int value()
	{
		return mType;
	}

}
