/*
 * Holds an SM2 public key as a bit length and two 32-byte coordinates, converts it to and from the
 * 64-byte X||Y form, and carries it through a Parcel as bit length, X, then Y. readFromByteArray
 * copies its input, while the setters keep the caller's arrays.
 */
package iie.dcs.securecore.blob;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

import iie.dcs.utils.StringUtils;

/**
 * <p>
 * 结构功能：ECC（SM2）公钥结构：模长与 X、Y 坐标（各 32 字节）<br>
 * </p>
 */
public final class ECCPublicKeyBlob implements Parcelable
{
	public static final Parcelable.Creator<ECCPublicKeyBlob> CREATOR = new Parcelable.Creator<ECCPublicKeyBlob>()
	{
		@Override
		public ECCPublicKeyBlob createFromParcel(Parcel source)
		{
			return new ECCPublicKeyBlob(source);
		}

		@Override
		public ECCPublicKeyBlob[] newArray(int size)
		{
			return new ECCPublicKeyBlob[size];
		}
	};
	private final static int COORDINATE_LEN = 32;
	/**
	 * Defaults to 256, the only value isValid accepts; readFromParcel can load any other value.
	 */
	private long mBitLen = 256;
	private byte[] mXCoordinate = null;
	private byte[] mYCoordinate = null;

	public ECCPublicKeyBlob()
	{
	}

	public ECCPublicKeyBlob(Parcel source)
	{
		readFromParcel(source);
	}

	public static boolean isValid(ECCPublicKeyBlob tar)
	{
		return tar != null && tar.isValid();
	}

	public boolean isValid()
	{
		return mBitLen == 256 && mXCoordinate != null && mXCoordinate.length == COORDINATE_LEN
				&& mYCoordinate != null && mYCoordinate.length == COORDINATE_LEN;
	}

	/**
	 * 函数功能：从 X||Y（64 字节）读取公钥
	 * @return 长度不符时返回false
	 */
	public boolean readFromByteArray(byte[] data)
	{
		// Null or any length other than 64 leaves the current fields unchanged and returns false.
		if (data == null || data.length != 2 * COORDINATE_LEN)
			return false;
		mBitLen = 256;
		// copyOfRange makes new arrays, so later changes to data do not affect the key.
		mXCoordinate = Arrays.copyOfRange(data, 0, COORDINATE_LEN);
		mYCoordinate = Arrays.copyOfRange(data, COORDINATE_LEN, 2 * COORDINATE_LEN);
		return true;
	}

	/**
	 * 函数功能：输出 X||Y（64 字节）
	 */
	public byte[] toByteArray()
	{
		byte[] out = new byte[2 * COORDINATE_LEN];
		// An invalid key, for example one with a missing coordinate, yields 64 zero bytes rather
		// than partial data, so check isValid first to tell the two apart.
		if (isValid())
		{
			System.arraycopy(mXCoordinate, 0, out, 0, COORDINATE_LEN);
			System.arraycopy(mYCoordinate, 0, out, COORDINATE_LEN, COORDINATE_LEN);
		}
		return out;
	}

	public byte[] getXCoordinate()
	{
		return mXCoordinate;
	}

	public byte[] getYCoordinate()
	{
		return mYCoordinate;
	}

	public void setXCoordinate(byte[] tar)
	{
		mXCoordinate = tar;
	}

	public void setYCoordinate(byte[] tar)
	{
		mYCoordinate = tar;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public void readFromParcel(Parcel source)
	{
		// Reads in the order writeToParcel writes: bit length, X, Y.
		mBitLen = source.readLong();
		mXCoordinate = source.createByteArray();
		mYCoordinate = source.createByteArray();
	}

	@Override
	public void writeToParcel(Parcel des, int flags)
	{
		des.writeLong(mBitLen);
		des.writeByteArray(mXCoordinate);
		des.writeByteArray(mYCoordinate);
	}

	@Override
	public String toString()
	{
		// Null coordinates print as "(null)" instead of being passed to the hex converter.
		return "BitLen: " + mBitLen + ", X: " + (mXCoordinate == null ? "(null)" : StringUtils.bytesToHexString(mXCoordinate))
				+ ", Y: " + (mYCoordinate == null ? "(null)" : StringUtils.bytesToHexString(mYCoordinate));
	}
}
