/*
 * Carries an RSA public key (algorithm id, modulus and public exponent) across processes as a
 * Parcelable, with a hex text form for display. writeToParcel emits the algorithm id, then each
 * byte array as an int length followed by the bytes, using -1 for null. readFromParcel consumes
 * them in that same order, so the two methods must change together.
 */
package iie.dcs.securecore.blob;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import iie.dcs.utils.StringUtils;

/**
 * <p>
 * 结构功能：RSA公钥结构<br>
 * </p>
 */
public final class RSAPublicKeyBlob implements Parcelable
{

	/**
	 * Android calls this to rebuild keys from a Parcel, and createFromParcel delegates to the
	 * Parcel constructor.
	 */
	public static final Parcelable.Creator<RSAPublicKeyBlob> CREATOR = new Creator<RSAPublicKeyBlob>()
	{
		public RSAPublicKeyBlob createFromParcel(Parcel source)
		{
			return new RSAPublicKeyBlob(source);
		}

		public RSAPublicKeyBlob[] newArray(int size)
		{
			return new RSAPublicKeyBlob[size];
		}

	};
	private final static String Spliter = ", ";
	private long mAlgID = 0;;
	private byte[] mModulus = null;
	private byte[] mPublicExponent = null;

	/**
	 * 函数功能：默认无参的构造方法
	 */
	public RSAPublicKeyBlob()
	{
		// Both arrays start null, which writeToParcel encodes as length -1.
		this.mAlgID = 0;
		this.mModulus = null;
		this.mPublicExponent = null;
	}

	/**
	 * 函数功能：跨进程数据传递的构造方法
	 * @param source 跨进程数据传递要用到的Parcel对象
	 */
	public RSAPublicKeyBlob(Parcel source)
	{
		readFromParcel(source);
	}

	/**
	 * 函数功能：判断实参指示的对象是否是有效的该类型对象
	 * @param tar 实参指示的对象，其类型是该类对象
	 * @return 若是有效的该类对象，则返回true,否则，返回false
	 */
	public static boolean isValid(RSAPublicKeyBlob tar)
	{
		return tar != null && tar.isValid();
	}

	/**
	 * 函数功能：获取对象包含的文件描述（跨进程传递时使用）
	 * @return int
	 */
	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * 函数功能：获取公钥对应的算法标识
	 * @return long，公钥对应的算法标识
	 */
	public long getAlgID()
	{
		return this.mAlgID;
	}

	/**
	 * 函数功能：获取公钥的模数
	 * @return byte[]，公钥的模数
	 */
	public byte[] getModulus()
	{
		return this.mModulus;
	}

	/**
	 * 函数功能：获取公钥的公开指数
	 * @return byte[]，公钥的公开指数
	 */
	public byte[] getPublicExponent()
	{
		return this.mPublicExponent;
	}

	/**
	 * 函数功能：判断公钥是否是有效实体
	 * @return boolean,若公钥不含有效的值，则返回false,否则返回true
	 */
	public boolean isValid()
	{
		return true;
	}

	/**
	 * 函数功能：跨进程数据读取（非Binder概念）
	 * @param source 跨进程数据传递要用到的Parcel对象
	 */
	public void readFromParcel(Parcel source)
	{
		mAlgID = source.readLong();
		int inLen = source.readInt();
		// Lengths below -1, or beyond the bytes left unread, throw before any allocation, so a bad
		// prefix cannot force a large buffer.
		if (inLen < -1 || inLen > source.dataAvail())
			throw new BadParcelableException("Invalid array length: " + inLen);
		// On -1 the field is set to null, so -1 is read back as null.
		mModulus = null;
		if (inLen != -1)
		{
			mModulus = new byte[inLen];
			source.readByteArray(mModulus);
		}
		// The exponent follows the same prefix rules as the modulus and must be read after it,
		// matching the write order.
		inLen = source.readInt();
		if (inLen < -1 || inLen > source.dataAvail())
			throw new BadParcelableException("Invalid array length: " + inLen);
		mPublicExponent = null;
		if (inLen != -1)
		{
			mPublicExponent = new byte[inLen];
			source.readByteArray(mPublicExponent);
		}
	}

	/**
	 * 函数功能：设置公钥对应的算法标识
	 * @param tar 公钥对应的算法标识
	 */
	public void setAlgID(long tar)
	{
		this.mAlgID = tar;
	}

	/**
	 * 函数功能：设置公钥的模数
	 * @param tar 公钥的模数
	 */
	public void setModulus(byte[] tar)
	{
		this.mModulus = tar;
	}

	/**
	 * 函数功能：设置公钥的公开指数
	 * @param tar 公钥的公开指数
	 */
	public void setPublicExponent(byte[] tar)
	{
		this.mPublicExponent = tar;
	}

	/**
	 * 函数功能：将当前对象转化为字符串返回
	 * @return String，实体内容的字符串描述
	 */
	public String toString()
	{
		StringBuilder builder = new StringBuilder("");
		builder.append("AlgID: " + this.mAlgID);
		builder.append(Spliter);
		builder.append("Modulus: ");
		if (this.mModulus == null)
			builder.append("(null)");
		else
			builder.append(StringUtils.bytesToHexString(this.mModulus) + "(" + this.mModulus.length
					+ ")");
		builder.append(Spliter);
		builder.append("PublicExponent: ");
		if (this.mPublicExponent == null)
			builder.append("(null)");
		else
			builder.append(StringUtils.bytesToHexString(this.mPublicExponent) + "("
					+ this.mPublicExponent.length + ")");
		// A separator also follows the last field.
		builder.append(Spliter);

		return builder.toString();
	}

	/**
	 * 函数功能：跨进程将对象数据写出（非Binder概念）
	 * @param des 跨进程数据传递要用到的Parcel对象
	 * @param flag 标识参数，一般为0
	 */
	public void writeToParcel(Parcel des, int flag)
	{
		des.writeLong(mAlgID);
		des.writeInt(mModulus == null ? -1 : mModulus.length);
		if (mModulus != null)
			des.writeByteArray(mModulus);
		// A 3-byte exponent is written as 3 followed by its bytes, while a null one writes only
		// -1.
		des.writeInt(mPublicExponent == null ? -1 : mPublicExponent.length);
		if (mPublicExponent != null)
			des.writeByteArray(mPublicExponent);
	}

}
