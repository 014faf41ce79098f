/*
 * Maps the named SM1, SM4, SM2 and SM3 modes to the long identifiers that value() returns;
 * EnumUtils.getEnum can turn such an identifier back into its constant.
 */
package iie.dcs.securecore.data;

/**
 * <p>
 * 类型功能：国密算法标识（GM/T 0006）<br>
 * </p>
 */
public enum SMAlgorithm
{
	SGD_SM1_ECB(0x00000101L),
	SGD_SM1_CBC(0x00000102L),
	SGD_SM4_ECB(0x00000401L),
	SGD_SM4_CBC(0x00000402L),
	SGD_SM4_MAC(0x00000410L),
	SGD_SM2_1(0x00020200L),
	SGD_SM3(0x00000001L);

	private long mValue = 0;

	private SMAlgorithm(long value)
	{
		mValue = value;
	}

	public long value()
	{
		return mValue;
	}
}
