/*
 * Holds block cipher parameters and carries them through a Parcel, writing and reading the IV,
 * padding type and feedback bit length in that order, which readFromParcel and writeToParcel must
 * keep in step.
 */
package iie.dcs.securecore.blob;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p>
 * 结构功能：分组密码参数：初始向量、填充方式与反馈位长<br>
 * </p>
 */
public final class BlockCipherParam implements Parcelable
{
	public static final Parcelable.Creator<BlockCipherParam> CREATOR = new Parcelable.Creator<BlockCipherParam>()
	{
		@Override
		public BlockCipherParam createFromParcel(Parcel source)
		{
			return new BlockCipherParam(source);
		}

		@Override
		public BlockCipherParam[] newArray(int size)
		{
			return new BlockCipherParam[size];
		}
	};
	private byte[] mIV = null;
	private long mPaddingType = 0;
	private long mFeedBitLen = 0;

	public BlockCipherParam()
	{
	}

	public BlockCipherParam(Parcel source)
	{
		readFromParcel(source);
	}

	/**
	 * Null-safe form of isValid for callers that may have no parameter object.
	 */
	public static boolean isValid(BlockCipherParam tar)
	{
		return tar != null && tar.isValid();
	}

	public boolean isValid()
	{
		// Accepts a null IV or one of at most 32 bytes, and padding type 0 or 1; the feedback
		// length is not checked, so a default-constructed object is valid.
		return (mIV == null || mIV.length <= 32) && (mPaddingType == 0 || mPaddingType == 1);
	}

	public byte[] getIV()
	{
		return mIV;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public void readFromParcel(Parcel source)
	{
		// createByteArray returns null when null was written, so an absent IV survives the round
		// trip.
		mIV = source.createByteArray();
		mPaddingType = source.readLong();
		mFeedBitLen = source.readLong();
	}

	@Override
	public void writeToParcel(Parcel des, int flags)
	{
		des.writeByteArray(mIV);
		des.writeLong(mPaddingType);
		des.writeLong(mFeedBitLen);
	}
}
