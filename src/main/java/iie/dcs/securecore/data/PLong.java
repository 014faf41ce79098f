/*
 * Mutable long holder that the interfaces take as an out-parameter: the caller passes it in and
 * reads getValue afterwards. It crosses Android Parcels as a single long.
 */
package iie.dcs.securecore.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p>
 * 结构功能：长整型输出参数（如重试次数、容器类型）<br>
 * </p>
 */
public final class PLong implements Parcelable
{
	public static final Parcelable.Creator<PLong> CREATOR = new Parcelable.Creator<PLong>()
	{
		@Override
		public PLong createFromParcel(Parcel source)
		{
			return new PLong(source);
		}

		@Override
		public PLong[] newArray(int size)
		{
			return new PLong[size];
		}
	};
	/**
	 * Starts at 0, so a call that never sets it leaves 0 for getValue.
	 */
	private long mValue = 0;

	public PLong()
	{
	}

	public PLong(long value)
	{
		this.mValue = value;
	}

	public PLong(Parcel source)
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
		mValue = source.readLong();
	}

	@Override
	public void writeToParcel(Parcel des, int flags)
	{
		des.writeLong(mValue);
	}

	public long getValue()
	{
		return mValue;
	}

	public void setValue(long tar)
	{
		this.mValue = tar;
	}
}
