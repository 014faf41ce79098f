/*
 * Holds an SM2 ciphertext as four byte arrays, checks their lengths, packs them into one flat byte
 * layout, and carries them through a Parcel in the order X, Y, hash, cipher. The setters store the
 * given arrays without copying, so later changes made by the caller show up here.
 */
package iie.dcs.securecore.blob;

import android.os.Parcel;
import android.os.Parcelable;

import iie.dcs.utils.StringUtils;

/**
 * <p>
 * 结构功能：ECC（SM2）密文结构：C1 的 X、Y 坐标（各 32 字节）、C3 杂凑值（32 字节）与 C2 密文<br>
 * </p>
 */
public final class ECCCipherBlob implements Parcelable
{
	public static final Parcelable.Creator<ECCCipherBlob> CREATOR = new Parcelable.Creator<ECCCipherBlob>()
	{
		@Override
		public ECCCipherBlob createFromParcel(Parcel source)
		{
			return new ECCCipherBlob(source);
		}

		@Override
		public ECCCipherBlob[] newArray(int size)
		{
			return new ECCCipherBlob[size];
		}
	};
	private byte[] mXCoordinate = null;
	private byte[] mYCoordinate = null;
	private byte[] mHash = null;
	private byte[] mCipher = null;

	public ECCCipherBlob()
	{
	}

	public ECCCipherBlob(Parcel source)
	{
		readFromParcel(source);
	}

	public static boolean isValid(ECCCipherBlob tar)
	{
		return tar != null && tar.isValid();
	}

	public boolean isValid()
	{
		// Valid needs X, Y and hash of exactly 32 bytes each and a non-empty cipher.
		return mXCoordinate != null && mXCoordinate.length == 32 && mYCoordinate != null
				&& mYCoordinate.length == 32 && mHash != null && mHash.length == 32 && mCipher != null
				&& mCipher.length > 0;
	}

	/**
	 * 函数功能：按 X||Y||HASH||4 字节密文长度（大端）||密文 输出
	 */
	public byte[] toByteArray()
	{
		// A null cipher is written as length 0, giving a 100-byte result.
		int len = mCipher == null ? 0 : mCipher.length;
		byte[] out = new byte[96 + 4 + len];
		// Fixed slots: X at offset 0, Y at 32, hash at 64, each assuming a field of at most 32
		// bytes as isValid requires; a null field leaves its slot as zeros.
		if (mXCoordinate != null)
			System.arraycopy(mXCoordinate, 0, out, 0, mXCoordinate.length);
		if (mYCoordinate != null)
			System.arraycopy(mYCoordinate, 0, out, 32, mYCoordinate.length);
		if (mHash != null)
			System.arraycopy(mHash, 0, out, 64, mHash.length);
		// Big-endian length: a 300-byte cipher (0x12C) is stored as 00 00 01 2C in bytes 96 to 99,
		// and the cipher starts at byte 100.
		out[96] = (byte) (len >> 24);
		out[97] = (byte) (len >> 16);
		out[98] = (byte) (len >> 8);
		out[99] = (byte) len;
		if (len > 0)
			System.arraycopy(mCipher, 0, out, 100, len);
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

	public byte[] getCipher()
	{
		return mCipher;
	}

	public void setXCoordinate(byte[] tar)
	{
		mXCoordinate = tar;
	}

	public void setYCoordinate(byte[] tar)
	{
		mYCoordinate = tar;
	}

	public void setHash(byte[] tar)
	{
		mHash = tar;
	}

	public void setCipher(byte[] tar)
	{
		mCipher = tar;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public void readFromParcel(Parcel source)
	{
		// Fields are read in the order writeToParcel writes them; changing one order without the
		// other swaps fields.
		mXCoordinate = source.createByteArray();
		mYCoordinate = source.createByteArray();
		mHash = source.createByteArray();
		mCipher = source.createByteArray();
	}

	@Override
	public void writeToParcel(Parcel des, int flags)
	{
		des.writeByteArray(mXCoordinate);
		des.writeByteArray(mYCoordinate);
		des.writeByteArray(mHash);
		des.writeByteArray(mCipher);
	}

	@Override
	public String toString()
	{
		// Prints the packed layout from toByteArray, not the separate fields.
		return "Cipher: " + StringUtils.bytesToHexString(toByteArray());
	}
}
