/*
 * Carries a file's name, size, read rights and write rights across Android Parcels, in that order
 * on both write and read. Only the name and size have setters, and no field has a getter.
 */
package iie.dcs.securecore.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p>
 * 结构功能：文件属性<br>
 * </p>
 */
public final class FileAttribute implements Parcelable
{
	public static final Parcelable.Creator<FileAttribute> CREATOR = new Parcelable.Creator<FileAttribute>()
	{
		@Override
		public FileAttribute createFromParcel(Parcel source)
		{
			return new FileAttribute(source);
		}

		@Override
		public FileAttribute[] newArray(int size)
		{
			return new FileAttribute[size];
		}
	};
	private String mFileName = "";
	private long mFileSize = 0;
	private long mReadRights = 0;
	private long mWriteRights = 0;

	public FileAttribute()
	{
	}

	public FileAttribute(Parcel source)
	{
		readFromParcel(source);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * readString returns null where a null name was written, so the empty-string default does not
	 * survive that case.
	 */
	public void readFromParcel(Parcel source)
	{
		mFileName = source.readString();
		mFileSize = source.readLong();
		mReadRights = source.readLong();
		mWriteRights = source.readLong();
	}

	@Override
	public void writeToParcel(Parcel des, int flags)
	{
		des.writeString(mFileName);
		des.writeLong(mFileSize);
		des.writeLong(mReadRights);
		des.writeLong(mWriteRights);
	}

	public void setFileName(String tar)
	{
		this.mFileName = tar;
	}

	public void setFileSize(long tar)
	{
		this.mFileSize = tar;
	}
}
