/*
 * Holds an SM2 signature as two byte arrays, r and s, and carries it across Android Parcels.
 * writeToParcel puts r and then s as length-prefixed byte arrays, and readFromParcel takes them
 * back in the same order, so a blob that CREATOR rebuilds from a parcel matches the one written.
 * The setters accept arrays of any length or null; only isValid requires both parts to be exactly
 * 32 bytes.
 */
package iie.dcs.securecore.blob;

import android.os.Parcel;
import android.os.Parcelable;

import iie.dcs.utils.StringUtils;

/**
 * <p>
 * 结构功能：ECC（SM2）签名值结构：r、s（各 32 字节）<br>
 * </p>
 */
public final class ECCSignatureBlob implements Parcelable
{
	public static final Parcelable.Creator<ECCSignatureBlob> CREATOR = new Parcelable.Creator<ECCSignatureBlob>()
	{
		@Override
		public ECCSignatureBlob createFromParcel(Parcel source)
		{
			return new ECCSignatureBlob(source);
		}

		@Override
		public ECCSignatureBlob[] newArray(int size)
		{
			return new ECCSignatureBlob[size];
		}
	};
	private byte[] mR = null;
	private byte[] mS = null;

	public ECCSignatureBlob()
	{
	}

	public ECCSignatureBlob(Parcel source)
	{
		readFromParcel(source);
	}

	public static boolean isValid(ECCSignatureBlob tar)
	{
		return tar != null && tar.isValid();
	}

	public boolean isValid()
	{
		return mR != null && mR.length == 32 && mS != null && mS.length == 32;
	}

	public byte[] getR()
	{
		return mR;
	}

	public byte[] getS()
	{
		return mS;
	}

	public void setR(byte[] tar)
	{
		mR = tar;
	}

	public void setS(byte[] tar)
	{
		mS = tar;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public void readFromParcel(Parcel source)
	{
		// r must be read before s to mirror writeToParcel; an array written as null comes back as
		// null rather than empty.
		mR = source.createByteArray();
		mS = source.createByteArray();
	}

	@Override
	public void writeToParcel(Parcel des, int flags)
	{
		des.writeByteArray(mR);
		des.writeByteArray(mS);
	}

	@Override
	public String toString()
	{
		// Shows each part as lowercase hex, or "(null)" when that part is unset.
		return "r: " + (mR == null ? "(null)" : StringUtils.bytesToHexString(mR)) + ", s: "
				+ (mS == null ? "(null)" : StringUtils.bytesToHexString(mS));
	}
}
