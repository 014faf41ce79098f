/*
 * Carries a device's description across Android Parcels. It holds four strings (manufacturer,
 * issuer, label and serial number) and five longs for the symmetric, asymmetric and hash algorithm
 * capabilities and for total and free space. The fields are private and have neither getters nor
 * setters, so they are filled only by readFromParcel.
 */
package iie.dcs.securecore.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p>
 * 结构功能：设备信息<br>
 * </p>
 */
public final class DeviceInfo implements Parcelable
{
	public static final Parcelable.Creator<DeviceInfo> CREATOR = new Parcelable.Creator<DeviceInfo>()
	{
		@Override
		public DeviceInfo createFromParcel(Parcel source)
		{
			return new DeviceInfo(source);
		}

		@Override
		public DeviceInfo[] newArray(int size)
		{
			return new DeviceInfo[size];
		}
	};
	private String mManufacturer = "";
	private String mIssuer = "";
	private String mLabel = "";
	private String mSerialNumber = "";
	private long mAlgSymCap = 0;
	private long mAlgAsymCap = 0;
	private long mAlgHashCap = 0;
	private long mTotalSpace = 0;
	private long mFreeSpace = 0;

	public DeviceInfo()
	{
	}

	public DeviceInfo(Parcel source)
	{
		readFromParcel(source);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Fields must be read in exactly the order writeToParcel writes them, because a Parcel stores
	 * no field names; reordering either method scrambles every field after the change.
	 */
	public void readFromParcel(Parcel source)
	{
		mManufacturer = source.readString();
		mIssuer = source.readString();
		mLabel = source.readString();
		mSerialNumber = source.readString();
		mAlgSymCap = source.readLong();
		mAlgAsymCap = source.readLong();
		mAlgHashCap = source.readLong();
		mTotalSpace = source.readLong();
		mFreeSpace = source.readLong();
	}

	@Override
	public void writeToParcel(Parcel des, int flags)
	{
		des.writeString(mManufacturer);
		des.writeString(mIssuer);
		des.writeString(mLabel);
		des.writeString(mSerialNumber);
		des.writeLong(mAlgSymCap);
		des.writeLong(mAlgAsymCap);
		des.writeLong(mAlgHashCap);
		des.writeLong(mTotalSpace);
		des.writeLong(mFreeSpace);
	}
}
