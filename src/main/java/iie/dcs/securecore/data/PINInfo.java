/*
 * Carries a PIN's maximum and remaining retry counts and an int default-PIN flag across Android
 * Parcels, as two longs followed by an int. It has no accessors, so the values are reachable only
 * through the parcel form.
 */
package iie.dcs.securecore.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p>
 * 结构功能：PIN 信息（最大重试次数、剩余重试次数、是否为默认 PIN）<br>
 * </p>
 */
public final class PINInfo implements Parcelable
{
	public static final Parcelable.Creator<PINInfo> CREATOR = new Parcelable.Creator<PINInfo>()
	{
		@Override
		public PINInfo createFromParcel(Parcel source)
		{
			return new PINInfo(source);
		}

		@Override
		public PINInfo[] newArray(int size)
		{
			return new PINInfo[size];
		}
	};
	private long mMaxRetryCount = 0;
	private long mRemainRetryCount = 0;
	private int mDefaultPin = 0;

	public PINInfo()
	{
	}

	public PINInfo(Parcel source)
	{
		readFromParcel(source);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public void readFromParcel(Parcel source)
	{
		mMaxRetryCount = source.readLong();
		mRemainRetryCount = source.readLong();
		// This is read as an int to match writeInt; reading it with readLong would shift the
		// layout.
		mDefaultPin = source.readInt();
	}

	@Override
	public void writeToParcel(Parcel des, int flags)
	{
		des.writeLong(mMaxRetryCount);
		des.writeLong(mRemainRetryCount);
		des.writeInt(mDefaultPin);
	}
}
