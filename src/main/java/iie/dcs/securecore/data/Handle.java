/*
 * Wraps one long handle value so it can be passed around and across Android Parcels; a default
 * instance holds 0 until setHandle or readFromParcel changes it.
 */
package iie.dcs.securecore.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p>
 * 结构功能：句柄（本地库输出的对象句柄）<br>
 * </p>
 */
public final class Handle implements Parcelable
{
	public static final Parcelable.Creator<Handle> CREATOR = new Parcelable.Creator<Handle>()
	{
		@Override
		public Handle createFromParcel(Parcel source)
		{
			return new Handle(source);
		}

		@Override
		public Handle[] newArray(int size)
		{
			return new Handle[size];
		}
	};
	/**
	 * The parcel form is only this long: eight bytes with no marker before them.
	 */
	private long mHandle = 0;

	public Handle()
	{
	}

	public Handle(long handle)
	{
		this.mHandle = handle;
	}

	public Handle(Parcel source)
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
		mHandle = source.readLong();
	}

	@Override
	public void writeToParcel(Parcel des, int flags)
	{
		des.writeLong(mHandle);
	}

	public long getHandle()
	{
		return mHandle;
	}

	public void setHandle(long tar)
	{
		this.mHandle = tar;
	}
}
