/*
 * Each handle kind carries a fixed integer code, from Unknown at 0 to Agreement at 7, which
 * value() returns.
 */
package iie.dcs.securecore.data;

/**
 * <p>
 * 类型功能：安全核对象（句柄）类型定义，关闭句柄时传给本地库<br>
 * </p>
 */
public enum ElementType
{
	Unknown(0),
	Device(1),
	Application(2),
	Container(3),
	SessionKey(4),
	Mac(5),
	Hash(6),
	Agreement(7);

	private int mType = 0;

	private ElementType(int value)
	{
		mType = value;
	}

	public int value()
	{
		return mType;
	}
}
