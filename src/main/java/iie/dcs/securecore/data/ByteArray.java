/*
 * Wraps a single byte array, possibly null, so it can be passed between processes as a Parcelable
 * and printed as hex.
 */
package iie.dcs.securecore.data;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import iie.dcs.utils.StringUtils;

/**
 * <p>
 * 结构功能：字节数组类<br>
 * </p>
 */
public final class ByteArray implements Parcelable
{
	/**
	 * Android uses this to rebuild instances, and createFromParcel reads through the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<ByteArray> CREATOR = new Parcelable.Creator<ByteArray>()
	{
		@Override
		public ByteArray createFromParcel(Parcel source)
		{
			return new ByteArray(source);
		}

		@Override
		public ByteArray[] newArray(int size)
		{
			return new ByteArray[size];
		}
	};
	private byte[] mByteArray = null;

	/**
	 * 函数功能：默认无参的构造方法
	 */
	public ByteArray()
	{
		mByteArray = null;
	}

	/**
	 * 函数功能：跨进程数据传递的构造方法
	 * @param source 跨进程数据传递要用到的Parcel对象
	 */
	public ByteArray(Parcel source)
	{
		readFromParcel(source);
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
	 * 函数功能：获取字节数组内容
	 * @return byte[]，字节数组内容
	 */
	public byte[] getByteArray()
	{
		return mByteArray;
	}

	/**
	 * 函数功能：跨进程数据读取（非Binder概念）
	 * @param source 跨进程数据传递要用到的Parcel对象
	 */
	public void readFromParcel(Parcel source)
	{
		int inLen = source.readInt();
		// -1 stands for null. Other negatives, and lengths greater than the unread data, throw, so
		// nothing is allocated from a corrupt prefix.
		if (inLen < -1 || inLen > source.dataAvail())
			throw new BadParcelableException("Invalid array length: " + inLen);
		if (inLen == -1)
			mByteArray = null;
		else
		{
			// The array is sized first because readByteArray fills an array of the stored length.
			mByteArray = new byte[inLen];
			source.readByteArray(mByteArray);
		}
	}

	/**
	 * 函数功能：设置字节数组内容
	 * @param tar 字节数组内容
	 */
	public void setByteArray(byte[] tar)
	{
		this.mByteArray = tar;
	}

	/**
	 * 函数功能：将当前对象转化为字符串返回
	 * @return String，实体内容的字符串描述
	 */
	@Override
	public String toString()
	{
		// A null array prints as "(null)", while an empty one still goes to the hex helper.
		if (mByteArray == null)
			return "(null)";
		else
			return StringUtils.bytesToHexString(mByteArray);
	}

	/**
	 * 函数功能：跨进程将对象数据写出（非Binder概念）
	 * @param des 跨进程数据传递要用到的Parcel对象
	 * @param flags 标识参数，一般为0
	 */
	@Override
	public void writeToParcel(Parcel des, int flags)
	{
		// Null is written as -1 with no bytes, matching the check in readFromParcel.
		des.writeInt(mByteArray == null ? -1 : mByteArray.length);
		if (mByteArray != null)
			des.writeByteArray(mByteArray);
	}
}
