/*
 * Holds a digital envelope (version, symmetric algorithm id, encrypted private key, ECC public key
 * and ECC cipher) and moves it between processes as a Parcelable. writeToParcel and readFromParcel
 * share one field order: two longs, a length-prefixed byte array, then the public key blob and the
 * cipher blob. A change to one of them must be mirrored in the other. isValid checks the fields
 * against fixed rules.
 */
package iie.dcs.securecore.blob;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import iie.dcs.securecore.data.SMAlgorithm;
import iie.dcs.utils.StringUtils;

/**
 * <p>
 * 结构功能：数字信封结构<br>
 * </p>
 */
public final class EnvelopedKeyBlob implements Parcelable
{
	
	/**
	 * Android calls this to rebuild envelopes from a Parcel, and createFromParcel delegates to the
	 * Parcel constructor.
	 */
	public static final Parcelable.Creator<EnvelopedKeyBlob> CREATOR = new Creator<EnvelopedKeyBlob>()
	{
		public EnvelopedKeyBlob createFromParcel(Parcel source)
		{
			return new EnvelopedKeyBlob(source);
		}

		public EnvelopedKeyBlob[] newArray(int size)
		{
			return new EnvelopedKeyBlob[size];
		}

	};
	private final static String Spliter = ", ";
	private final static int DEFAULT_VERSION = 1;
	/**
	 * Starts at 1, the only version isValid accepts.
	 */
	private long mVersion = DEFAULT_VERSION;
	/**
	 * 0 matches neither SM4 id, so a fresh object fails isValid until this is set.
	 */
	private long mSymmAlgID = 0;
	private byte[] mEncryptedPriKey = null;
	private ECCPublicKeyBlob mPubKey = null;
	private ECCCipherBlob mECCCipherBlob = null;

	/**
	 * 函数功能：默认无参的构造方法
	 */
	public EnvelopedKeyBlob()
	{
		// The nested blobs are created empty rather than left null because writeToParcel calls
		// into them with no null check. The key array stays null and is written as length -1.
		this.mEncryptedPriKey = null;
		this.mPubKey = new ECCPublicKeyBlob();
		this.mECCCipherBlob = new ECCCipherBlob();
	}

	/**
	 * 函数功能：跨进程数据传递的构造方法
	 * @param source 跨进程数据传递要用到的Parcel对象
	 */
	public EnvelopedKeyBlob(Parcel source)
	{
		readFromParcel(source);
	}

	/**
	 * 函数功能：判断实参指示的对象是否是有效的该类型对象
	 * @param tar 实参指示的对象，其类型是该类对象
	 * @return 若是有效的该类对象，则返回true,否则，返回false
	 */
	public static boolean isValid(EnvelopedKeyBlob tar)
	{
		return tar != null && tar.isValid();
	}

	/**
	 * 函数功能：获取对象包含的文件描述（跨进程传递时使用）
	 * @return int
	 */
	public int describeContents()
	{
		return 0;
	}

	/**
	 * 函数功能：获取信封中的密文
	 * @return ECCCipherBlob
	 */
	public ECCCipherBlob getECCCipherBlob()
	{
		return this.mECCCipherBlob;
	}

	/**
	 * 函数功能：获取信封中的私钥密文
	 * @return byte[]，信封中的私钥密文
	 */
	public byte[] getEncryptedPriKey()
	{
		return this.mEncryptedPriKey;
	}

	/**
	 * 函数功能：获取信封中的公钥
	 * @return ECCPublicKeyBlob，信封中的公钥
	 */
	public ECCPublicKeyBlob getPubKey()
	{
		return this.mPubKey;
	}

	/**
	 * 函数功能：获取对称密钥加密引擎
	 * @return long，对称密钥的加密引擎
	 */
	public long getSymmAlgID()
	{
		return this.mSymmAlgID;
	}

	/**
	 * 函数功能：获取实体版本号
	 * @return long，表示实体的版本号
	 */
	public long getVersion()
	{
		return this.mVersion;
	}

	/**
	 * 函数功能：判断实体是否是有效实体
	 * @return boolean,若实体不含有效的值，则返回false,否则返回true
	 */
	public boolean isValid()
	{
		// Every condition must hold: version exactly 1, SM4 in ECB or CBC mode, a non-null key
		// array (an empty one passes), and both nested blobs valid by their own checks.
		return 1 == this.mVersion
				&& (SMAlgorithm.SGD_SM4_ECB.value() == this.mSymmAlgID || SMAlgorithm.SGD_SM4_CBC.value() == this.mSymmAlgID)
				&& this.mEncryptedPriKey != null && ECCPublicKeyBlob.isValid(this.mPubKey)
				&& ECCCipherBlob.isValid(this.mECCCipherBlob);
	}

	/**
	 * 函数功能：跨进程数据读取（非Binder概念）
	 * @param source 跨进程数据传递要用到的Parcel对象
	 */
	public void readFromParcel(Parcel source)
	{
		mVersion = source.readLong();
		mSymmAlgID = source.readLong();
		// This is the length prefix written by writeToParcel, where -1 marks a null array. Any
		// other negative, or a length larger than the unread bytes, is rejected before allocation,
		// so a corrupt prefix cannot request a huge buffer.
		int inLen = source.readInt();
		if (inLen < -1 || inLen > source.dataAvail())
			throw new BadParcelableException("Invalid array length: " + inLen);
		if (-1 == inLen)
			mEncryptedPriKey = null;
		else
		{
			// readByteArray fills an array already sized to the stored length, which is why the
			// length is read first.
			mEncryptedPriKey = new byte[inLen];
			source.readByteArray(mEncryptedPriKey);
		}
		// The nested blobs are read last, in the same order writeToParcel writes them.
		mPubKey = new ECCPublicKeyBlob();
		mPubKey.readFromParcel(source);
		mECCCipherBlob = new ECCCipherBlob();
		mECCCipherBlob.readFromParcel(source);
	}

	/**
	 * 函数功能：设置信封中的密文
	 * @param tar 密文
	 */
	public void setECCCipherBlob(ECCCipherBlob tar)
	{
		this.mECCCipherBlob = tar;
	}

	/**
	 * 函数功能：设置信封中的私钥密文
	 * @param tar 私钥密文
	 */
	public void setEncryptedPriKey(byte[] tar)
	{
		this.mEncryptedPriKey = tar;
	}

	/**
	 * 函数功能：设置信封中的公钥
	 * @param tar 公钥
	 */
	public void setPubKey(ECCPublicKeyBlob tar)
	{
		this.mPubKey = tar;
	}

	/**
	 * 函数功能：设置对称密钥加密引擎
	 * @param tar 加密引擎算法标识
	 */
	public void setSymmAlgID(long tar)
	{
		this.mSymmAlgID = tar;
	}

	/**
	 * 函数功能：设置实体版本号
	 * @param tar 实体版本号
	 */
	public void setVersion(long tar)
	{
		this.mVersion = tar;
	}

	/**
	 * 函数功能：将当前对象转化为字符串返回
	 * @return String，实体内容的字符串描述
	 */
	public String toString()
	{
		StringBuilder builder = new StringBuilder("");
		builder.append("Version: " + this.mVersion);
		builder.append(Spliter);
		builder.append("SymmAlgID: " + this.mSymmAlgID);
		builder.append(Spliter);
		builder.append("EncryptedPriKey: ");
		if (this.mEncryptedPriKey == null)
			builder.append("(null)");
		else
			builder.append(StringUtils.bytesToHexString(this.mEncryptedPriKey) + "("
					+ this.mEncryptedPriKey.length + ")");
		builder.append(Spliter);
		builder.append("PubKey:");
		if (this.mPubKey == null)
			builder.append("(null)");
		else
			builder.append("(" + this.mPubKey.toString() + ")");
		builder.append(Spliter);
		builder.append("Cipher:");
		if (this.mECCCipherBlob == null)
			builder.append("(null)");
		else
			builder.append("(" + this.mECCCipherBlob.toString() + ")");
		// A separator also follows the last field, so the text ends with ", ".
		builder.append(Spliter);

		return builder.toString();
	}

	/**
	 * 函数功能：跨进程将对象数据写出（非Binder概念）
	 * @param des 跨进程数据传递要用到的Parcel对象
	 * @param flag 标识参数，一般为0
	 */
	public void writeToParcel(Parcel des, int flag)
	{
		des.writeLong(mVersion);
		des.writeLong(mSymmAlgID);
		// Writes -1 for a null key so the reader can restore null. For example, a 32-byte key is
		// written as 32 followed by its bytes.
		des.writeInt(mEncryptedPriKey == null ? -1 : mEncryptedPriKey.length);
		if (mEncryptedPriKey != null)
			des.writeByteArray(mEncryptedPriKey);
		mPubKey.writeToParcel(des, flag);
		mECCCipherBlob.writeToParcel(des, flag);
	}
}
