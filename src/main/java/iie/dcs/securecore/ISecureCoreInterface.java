/*
 * Carries a fixed set of calls between processes over Binder: the calls take application,
 * container, file, PIN, key, cipher, digest and MAC arguments. A client gets an
 * ISecureCoreInterface from Stub.asInterface. In the serving process that is the Stub subclass
 * itself, called directly. Elsewhere it is a Proxy that writes the arguments into a Parcel, sends
 * them under the method's transaction code and reads the reply. Stub.onTransact reads the same
 * fields in the same order, calls the abstract method, then writes a no-exception header, the long
 * result and any objects the caller expects back. The two sides share only the descriptor token
 * and the TRANSACTION_ codes, so any change to a field, flag or order must be made in both places.
 */
package iie.dcs.securecore;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import iie.dcs.securecore.blob.BlockCipherParam;
import iie.dcs.securecore.blob.ECCCipherBlob;
import iie.dcs.securecore.blob.ECCPublicKeyBlob;
import iie.dcs.securecore.blob.ECCSignatureBlob;
import iie.dcs.securecore.blob.EnvelopedKeyBlob;
import iie.dcs.securecore.blob.RSAPublicKeyBlob;
import iie.dcs.securecore.data.ByteArray;
import iie.dcs.securecore.data.DeviceInfo;
import iie.dcs.securecore.data.FileAttribute;
import iie.dcs.securecore.data.Handle;
import iie.dcs.securecore.data.PINInfo;
import iie.dcs.securecore.data.PLong;

import java.util.List;

/**
 * Every method but GetDeviceInfo returns a long. Other results travel back through mutable
 * arguments: Handle, ByteArray, PLong, the key and cipher blobs, string lists, and in two methods
 * a byte array. Across processes the Proxy copies the reply into those same argument objects, and
 * in-process the implementation receives them directly, so callers read results from the objects
 * they passed in either way.
 */
public interface ISecureCoreInterface extends IInterface {
	/**
	 * The new key is sent as a length-prefixed byte array, and only the long result comes back.
	 */
	public abstract long ChangeDevAuthKey(byte[] newDevAuthKey) throws RemoteException;

	/**
	 * The handle, PIN type and both PIN strings are one-way. retryCount is the only argument the
	 * reply can carry back; the caller's object receives that data when it was non-null on the way
	 * in.
	 */
	public abstract long ChangePIN(long applicationHandle,
			long PINType, String oldPIN, String newPIN, PLong retryCount)
			throws RemoteException;

	/**
	 * The boolean crosses the wire as an int, 1 or 0, because the transport here writes no
	 * booleans directly.
	 */
	public abstract long CheckKeyPairExistence(long containerHandle,
			boolean isSignaturePair) throws RemoteException;

	public abstract long ClearSecureState(long applicationHandle)
			throws RemoteException;
	
	public abstract long CloseApplication(long applicationHandle) throws RemoteException;

	public abstract long CloseContainer(long containerHandle) throws RemoteException;

	/**
	 * The two longs are sent and read in this order, handle first and handleClass second; swapping
	 * them on one side only would silently exchange their values.
	 */
	public abstract long CloseHandle(long handle, long handleClass) throws RemoteException;

	/**
	 * applicationHandle is in/out: it is sent if non-null and, after a remote call, the caller's
	 * same object is given the Handle data the serving side wrote back.
	 */
	public abstract long CreateApplication(String applicationName,
			Handle applicationHandle) throws RemoteException;

	public abstract long CreateContainer(long applicationHandle,
			String containerName, Handle containerHandle) throws RemoteException;

	/**
	 * All five values are plain and one-way, and they travel in declared order: handle, name,
	 * access flag, create flag, count.
	 */
	public abstract long CreateFile(long applicationHandle, String fileName,
			long accessFlag, long createFlag, long fileCount) throws RemoteException;;

	/**
	 * in is sent one-way; out is in/out and is the only place the processed bytes come back
	 * besides the long result.
	 */
	public abstract long Decrypt(long cipherHandle, byte[] in, ByteArray out)
			throws RemoteException;;

	public abstract long DecryptFinal(long cipherHandle, ByteArray out)
			throws RemoteException;

	/**
	 * The BlockCipherParam is sent one-way and nothing but the long comes back, so no new handle
	 * is produced by this call.
	 */
	public abstract long DecryptInit(long symmetricAlgorithmHandle,
			BlockCipherParam blockCipherParam) throws RemoteException;;

	public abstract long DecryptUpdate(long cipherHandle, byte[] in,
			ByteArray out) throws RemoteException;;

	public abstract long DeleteApplication(String applicationName)
			throws RemoteException;;

	public abstract long DeleteContainer(long applicationHandle,
			String containerName) throws RemoteException;;

	public abstract long DeleteFile(long applicationHandle, String fileName)
			throws RemoteException;;

	public abstract long DevAuth(String applicationName, String applicationKey)
			throws RemoteException;;

	/**
	 * The input bytes go one-way, and digestValue is the in/out object that receives the value in
	 * the reply.
	 */
	public abstract long Digest(long digestHandle, byte[] dataIn,
			ByteArray digestValue) throws RemoteException;;

	public abstract long DigestFinal(long digestHandle, ByteArray digestValue)
			throws RemoteException;;

	/**
	 * pubKey and userId are one-way inputs. newDigestHandle is the only object written back, and
	 * the later Digest, DigestUpdate and DigestFinal calls take a plain long handle.
	 */
	public abstract long DigestInit(long pubKeyHandle, ECCPublicKeyBlob pubKey,
			byte[] userId, Handle newDigestHandle) throws RemoteException;;

	public abstract long DigestUpdate(long digestHandle, byte[] in)
			throws RemoteException;;

	public abstract long ECCDecrypt(long containerHandle,
			ECCCipherBlob cipherBlob, ByteArray out) throws RemoteException;

	public abstract long ECCDecryptBySignKeyPair(long containerHandle,
			ECCCipherBlob cipherBlob, ByteArray out) throws RemoteException;

	/**
	 * signerPubkey is one-way. cipherBlob and keyHandle are both in/out and come back in that
	 * order in the reply.
	 */
	public abstract long ECCExportSessionKey(long containerHandle,
			long algoID, ECCPublicKeyBlob signerPubkey,
			ECCCipherBlob cipherBlob, Handle keyHandle) throws RemoteException;

	public abstract long ECCHashAndSignData(long containerHandle, byte[] in,
			ECCSignatureBlob eccSignatureBob) throws RemoteException;

	/**
	 * Verification calls return only the long; neither the key nor the signature blob is written
	 * back.
	 */
	public abstract long ECCHashAndVerify(ECCPublicKeyBlob pubKey,
			byte[] in, ECCSignatureBlob eccSignatureBlob) throws RemoteException;

	public abstract long ECCSignData(long containerHandle, byte[] in,
			ECCSignatureBlob eccSignatureBlob) throws RemoteException;

	public abstract long ECCVerify(ECCPublicKeyBlob pubKey,
			byte[] inData, ECCSignatureBlob eccSignatureBlob) throws RemoteException;

	public abstract long Encrypt(long cipherHandle, byte[] in, ByteArray out)
			throws RemoteException;

	public abstract long EncryptFinal(long cipherHandle, ByteArray out)
			throws RemoteException;

	public abstract long EncryptInit(long SymmetricAlgorithmHandle,
			BlockCipherParam blockCipherParam) throws RemoteException;;

	public abstract long EncryptUpdate(long cipherHandle, byte[] in,
			ByteArray out) throws RemoteException;;

	/**
	 * The caller's list is sent and, after the call, made to hold exactly the entries of the list
	 * the serving side sends back.
	 */
	public abstract long EnumApplications(List<String> applicationNames)
			throws RemoteException;;

	public abstract long EnumContainers(long applicationHandle,
			List<String> containerNames) throws RemoteException;;

	public abstract long EnumFiles(long applicationHandle,
			List<String> fileNames) throws RemoteException;

	public abstract long ExportCertificate(long containerHandle,
			boolean isSignaturePair, ByteArray cert) throws RemoteException;;

	public abstract long ExportPublicKey(long containerHandle,
			boolean isSignaturePair, ByteArray publicKey) throws RemoteException;;

	public abstract long ExtECCEncrypt(ECCPublicKeyBlob pubKey, byte[] in,
			ECCCipherBlob cipherBlob) throws RemoteException;

	public abstract long GenECCKeyPair(long containerHandle, long bits,
			ECCPublicKeyBlob pubKey) throws RemoteException;

	public abstract long GenRSAKeyPair(long containerHandle, long keyBits,
			RSAPublicKeyBlob rsaPublicKeyBlob) throws RemoteException;

	/**
	 * The caller's array sets how many bytes are requested. The serving side fills an array of the
	 * same length, and the reply is copied back into the caller's array.
	 */
	public abstract long GenRandom(byte[] randomData) throws RemoteException;

	/**
	 * Only sponsorPubKey and keyHandle are written back; the other two key blobs and both byte
	 * arrays are one-way inputs.
	 */
	public abstract long GenerateAgreementDataAndKeyWithECC(
			long containerHandle, long algoId, ECCPublicKeyBlob tAccessPubKey,
			ECCPublicKeyBlob Tb, ECCPublicKeyBlob sponsorPubKey, byte[] sponsorID,
			byte[] tAccessID, Handle keyHandle) throws RemoteException;

	/**
	 * Unlike the call above, tAccessPubKey here is in/out, together with keyHandle.
	 */
	public abstract long GenerateAgreementDataWithECC(long containerHandle,
			long algoId, ECCPublicKeyBlob pubKey, byte[] userID, Handle keyHandle)
			throws RemoteException;

	public abstract long GenerateKeyWithECC(long containerHandle,
			ECCPublicKeyBlob pubKey, ECCPublicKeyBlob RespPubKey, byte[] userID,
			Handle keyHandle) throws RemoteException;

	public abstract long GetContainerType(long containerHandle, PLong containerType)
			throws RemoteException;

	/**
	 * The only method whose result is an object rather than a long; it takes no arguments and may
	 * yield null.
	 */
	public abstract DeviceInfo GetDeviceInfo() throws RemoteException;

	public abstract long GetFileInfo(long applicationHandle, String fileName,
			FileAttribute fileAttribute) throws RemoteException;

	public abstract long GetPINInfo(long applicationHandle,
			long PINType, PINInfo PINInfo) throws RemoteException;

	public abstract long ImportCertificate(long containerHandle,
			boolean isSignatureKeyPair, byte[] cert) throws RemoteException;;

	public abstract long ImportECCKeyPair(long containerHandle,
			EnvelopedKeyBlob envelopedKeyBlob) throws RemoteException;;

	public abstract long ImportRSAKeyPair(long containerHandle,
			long keyLength, byte[] pucWrappedKey, byte[] pbEncryptedData) throws RemoteException;;

	public abstract long ImportSessionKey(long containerHandle, long algoID,
			byte[] wrappedKey, Handle keyHandle) throws RemoteException;

	public abstract long Mac(long MACHandle, byte[] in, ByteArray MACData)
			throws RemoteException;;

	public abstract long MacFinal(long MACHandle, ByteArray MACData)
			throws RemoteException;;

	public abstract long MacInit(long symmetricAlgorithmHandle,
			BlockCipherParam blockCipherParam, Handle newMACHandle) throws RemoteException;;

	public abstract long MacUpdate(long MACHandle, byte[] in)
			throws RemoteException;;

	public abstract long OpenApplication(String applicationName,
			Handle applicationHandle) throws RemoteException;;

	public abstract long OpenContainer(long applicationHandle,
			String containerName, Handle containerHandle) throws RemoteException;;

	/**
	 * wrappedKey is sent and, after the call, the reply's bytes are copied into the same caller
	 * array, so its length must match what comes back. sessionKeyHandle is also in/out.
	 */
	public abstract long RSAExportSessionKey(long RSAPublicKeyHandle,
			long keyLength, RSAPublicKeyBlob pubKey,
			byte[] wrappedKey, Handle sessionKeyHandle) throws RemoteException;

	public abstract long RSASignData(long containerHandle, byte[] hashValue,
			ByteArray signature) throws RemoteException;

	/**
	 * All three arguments are one-way; the result is only the long.
	 */
	public abstract long RSAVerify(RSAPublicKeyBlob pubKey, byte[] in,
			byte[] signValue) throws RemoteException;

	/**
	 * offset and readSize are one-way longs sent before the ByteArray, which is the in/out object
	 * carrying the data back.
	 */
	public abstract long ReadFile(long applicationHandle, String fileName,
			long offset, long readSize, ByteArray readData) throws RemoteException;

	public abstract long Register() throws RemoteException;;

	public abstract long UnlockPIN(long applicationHandle, String
			adminPIN, String userPIN, PLong retryCount) throws RemoteException;

	public abstract long VerifyPIN(long applicationHandle, long pinType,
			String PIN, PLong retryCount) throws RemoteException;;

	/**
	 * The byte array sits between offset and writeSize on the wire, and the order must stay the
	 * same on both sides.
	 */
	public abstract long WriteFile(long applicationHandle, String fileName,
			long offset, byte[] in, long writeSize) throws RemoteException;;

	/**
	 * Serving-side base class: a subclass implements the abstract methods, and incoming
	 * transactions are decoded in onTransact and routed to them. It is also a Binder, so the same
	 * object is what gets handed out and what asInterface finds locally.
	 */
	public static abstract class Stub extends Binder implements ISecureCoreInterface {
		/**
		 * Each constant names the method a transaction is for: the Proxy passes it to transact and
		 * onTransact switches on it, so both must use the same value. The 67 codes cover 1 through
		 * 67 with each value used once; they are listed by name, not in numeric order.
		 */
		static final int TRANSACTION_ChangeDevAuthKey				= 3;
		static final int TRANSACTION_ChangePIN                                  = 10;
		static final int TRANSACTION_CheckKeyPairExistence                      = 49;
		static final int TRANSACTION_ClearSecureState                           = 14;
		static final int TRANSACTION_CloseApplication                           = 9;
		static final int TRANSACTION_CloseContainer                             = 19;
		static final int TRANSACTION_CloseHandle                                = 67;
		static final int TRANSACTION_CreateApplication                          = 5;
		static final int TRANSACTION_CreateContainer                            = 15;
		static final int TRANSACTION_CreateFile                                 = 23;
		static final int TRANSACTION_Decrypt                                    = 56;
		static final int TRANSACTION_DecryptFinal                               = 58;
		static final int TRANSACTION_DecryptInit                                = 55;
		static final int TRANSACTION_DecryptUpdate                              = 57;
		static final int TRANSACTION_DeleteApplication                          = 7;
		static final int TRANSACTION_DeleteContainer                            = 16;
		static final int TRANSACTION_DeleteFile                                 = 24;
		static final int TRANSACTION_DevAuth                                    = 4;
		static final int TRANSACTION_Digest                                     = 60;
		static final int TRANSACTION_DigestFinal                                = 62;
		static final int TRANSACTION_DigestInit                                 = 59;
		static final int TRANSACTION_DigestUpdate                               = 61;
		static final int TRANSACTION_ECCDecrypt                                 = 41;
		static final int TRANSACTION_ECCDecryptBySignKeyPair                    = 42;
		static final int TRANSACTION_ECCExportSessionKey                        = 43;
		static final int TRANSACTION_ECCHashAndSignData                         = 38;
		static final int TRANSACTION_ECCHashAndVerify                           = 40;
		static final int TRANSACTION_ECCSignData                                = 37;
		static final int TRANSACTION_ECCVerify                                  = 39;
		static final int TRANSACTION_Encrypt                                    = 52;
		static final int TRANSACTION_EncryptFinal                               = 54;
		static final int TRANSACTION_EncryptInit                                = 51;
		static final int TRANSACTION_EncryptUpdate                              = 53;
		static final int TRANSACTION_EnumApplications                           = 6;
		static final int TRANSACTION_EnumContainers                             = 17;
		static final int TRANSACTION_EnumFiles                                  = 25;
		static final int TRANSACTION_ExportCertificate                          = 22;
		static final int TRANSACTION_ExportPublicKey                            = 48;
		static final int TRANSACTION_ExtECCEncrypt                              = 44;
		static final int TRANSACTION_GenECCKeyPair                              = 35;
		static final int TRANSACTION_GenRSAKeyPair                              = 30;
		static final int TRANSACTION_GenRandom                                  = 29;
		static final int TRANSACTION_GenerateAgreementDataAndKeyWithECC         = 46;
		static final int TRANSACTION_GenerateAgreementDataWithECC               = 45;
		static final int TRANSACTION_GenerateKeyWithECC                         = 47;
		static final int TRANSACTION_GetContainerType                           = 20;
		static final int TRANSACTION_GetDeviceInfo						= 2;
		static final int TRANSACTION_GetFileInfo                                = 28;
		static final int TRANSACTION_GetPINInfo                                 = 11;
		static final int TRANSACTION_ImportCertificate                          = 21;
		static final int TRANSACTION_ImportECCKeyPair                           = 36;
		static final int TRANSACTION_ImportRSAKeyPair                           = 31;
		static final int TRANSACTION_ImportSessionKey                           = 50;
		static final int TRANSACTION_Mac                                        = 64;
		static final int TRANSACTION_MacFinal                                   = 66;
		static final int TRANSACTION_MacInit                                    = 63;
		static final int TRANSACTION_MacUpdate                                  = 65;
		static final int TRANSACTION_OpenApplication                            = 8;
		static final int TRANSACTION_OpenContainer                              = 18;
		static final int TRANSACTION_RSAExportSessionKey                        = 34;
		static final int TRANSACTION_RSASignData                                = 32;
		static final int TRANSACTION_RSAVerify                                  = 33;
		static final int TRANSACTION_ReadFile                                   = 26;
		static final int TRANSACTION_Register						= 1;
		static final int TRANSACTION_UnlockPIN                                  = 13;
		static final int TRANSACTION_VerifyPIN                                  = 12;
		static final int TRANSACTION_WriteFile                                  = 27;

		/**
		 * Token written first in every request and checked by enforceInterface at the top of every
		 * method case. The Proxy writes the same text as a string literal, so the two spellings
		 * must stay identical or every call fails the check.
		 */
		private static final String DESCRIPTOR = "iie.dcs.securecore.ISecureCoreInterface";

		/**
		 * attachInterface ties this object to DESCRIPTOR, which is what lets queryLocalInterface
		 * in asInterface return it without going through a Proxy.
		 */
		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Chooses between a direct object and a Proxy. Example: inside the serving process the
		 * binder is this Stub, queryLocalInterface returns it, and calls skip marshalling. A
		 * binder received from another process yields null there, so a Proxy wraps it.
		 */
		public static ISecureCoreInterface asInterface(IBinder binder) {
			if (binder == null) {
				// A null binder gives a null interface rather than a Proxy around nothing.
				return ((ISecureCoreInterface) null);
			}
			// Only a binder that called attachInterface with this exact descriptor answers here;
			// the instanceof test guards against some other interface registered under the same
			// name.
			IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
			if ((localInterface != null)
					&& (localInterface instanceof ISecureCoreInterface)) {
				return ((ISecureCoreInterface) localInterface);
			}
			// A new Proxy is made on each call for a remote binder, and it keeps no state other
			// than the binder.
			return new Proxy(binder);
		}

		/**
		 * The stub is itself the Binder, so it returns itself.
		 */
		@Override
		public IBinder asBinder() {
			return this;
		}

		/**
		 * Decodes one request. Each case checks the token, reads fields in exactly the order the
		 * matching Proxy method wrote them, calls the implementation, then writes the no-exception
		 * header, the long result and any write-back objects. Returning true tells Binder the code
		 * was handled.
		 */
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flag) throws RemoteException {
			switch (code) {
			// Codes outside this set go to Binder's own handling, which deals with the
			// system-defined codes and reports unknown ones as not handled.
			default:
				return super.onTransact(code, data, reply, flag);
			// It answers a descriptor query, and it carries no interface token, so no
			// enforceInterface runs here.
			case IBinder.INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			// The byte array is read straight into the call; the reply holds only the no-exception
			// header and the long.
			case TRANSACTION_ChangeDevAuthKey: {
				data.enforceInterface(DESCRIPTOR);
				long localChangeDevAuthKeyRet = ChangeDevAuthKey(data.createByteArray());
				reply.writeNoException();
				reply.writeLong(localChangeDevAuthKeyRet);
				return true;
			}
			// Reads handle, PIN type, old PIN, new PIN, then the PLong flag, the same order in
			// which Proxy.ChangePIN writes them.
			case TRANSACTION_ChangePIN: {
				data.enforceInterface(DESCRIPTOR);
				long applicationHandle = data.readLong();
				long pinType = data.readLong();
				String oldPIN = data.readString();
				String newPIN = data.readString();
				PLong retryCount;
				// The int before an object tells whether one follows: 1 means the Proxy wrote the
				// object's fields next, 0 means the caller passed null and nothing follows, so the
				// implementation also sees null.
				if (data.readInt() != 0) {
					// createFromParcel builds a new instance from the request bytes; the
					// implementation works on this copy, not the caller's object, and changes
					// reach the caller only through the write-back below.
					retryCount = PLong.CREATOR
							.createFromParcel(data);
				} else {
					retryCount = null;
				}
				long ret = ChangePIN(applicationHandle,
						pinType, oldPIN, newPIN, retryCount);
				reply.writeNoException();
				reply.writeLong(ret);
				// The object is written back behind a 1 flag, and Proxy.ChangePIN reads a flag at
				// this position. A 0 is sent when the request carried no object, so the Proxy
				// never reads data into a null argument.
				if (retryCount != null) {
					reply.writeInt(1);
					// Parcelable.PARCELABLE_WRITE_RETURN_VALUE marks this as a reply write.
					retryCount.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			// Any nonzero int is taken as true; the Proxy only ever sends 1 or 0.
			case TRANSACTION_CheckKeyPairExistence: {
				data.enforceInterface(DESCRIPTOR);
				long containerHandle  = data.readLong();
				boolean isSignaturePair;
				if(data.readInt() != 0){
					isSignaturePair = true;
				}else{
					isSignaturePair = false;
				}
				long ret = CheckKeyPairExistence(containerHandle, isSignaturePair);
				reply.writeNoException();
				reply.writeLong(ret);
				return true;
			}
			// A single long argument goes straight into the call, and only the result is written
			// back.
			case TRANSACTION_ClearSecureState: {
				data.enforceInterface(DESCRIPTOR);
				long localClearSecureStateRet = ClearSecureState(data.readLong());
				reply.writeNoException();
				reply.writeLong(localClearSecureStateRet);
				return true;
			}
			case TRANSACTION_CloseApplication: {
				data.enforceInterface(DESCRIPTOR);
				long localCloseApplicationRet = CloseApplication(data.readLong());
				reply.writeNoException();
				reply.writeLong(localCloseApplicationRet);
				return true;
			}
			case TRANSACTION_CloseContainer: {
				data.enforceInterface(DESCRIPTOR);
				long localCloseContainerRet = CloseContainer(
						data.readLong());
				reply.writeNoException();
				reply.writeLong(localCloseContainerRet);
				return true;
			}
			// Java evaluates arguments left to right, so the first readLong is the handle and the
			// second handleClass, matching the Proxy's write order.
			case TRANSACTION_CloseHandle: {
				data.enforceInterface(DESCRIPTOR);
				long localCloseHandleRet = CloseHandle(data.readLong(),
						data.readLong());
				reply.writeNoException();
				reply.writeLong(localCloseHandleRet);
				return true;
			}
			// The Handle rebuilt from the request is passed to the implementation and then written
			// back behind a flag, so a handle assigned there reaches the caller's object.
			case TRANSACTION_CreateApplication: {
				data.enforceInterface(DESCRIPTOR);
				String applicationName = data.readString();
				Handle applicationHandle;
				if (data.readInt() != 0) {
					applicationHandle = Handle.CREATOR
							.createFromParcel(data);
				} else {
					applicationHandle = null;
				}
				long localCreateApplicationRet = CreateApplication(
						applicationName, applicationHandle);
				reply.writeNoException();
				reply.writeLong(localCreateApplicationRet);
				if (applicationHandle != null) {
					reply.writeInt(1);
					applicationHandle.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			case TRANSACTION_CreateContainer: {
				data.enforceInterface(DESCRIPTOR);
				long applicationHandle = data.readLong();
				String containerName = data.readString();
				Handle containerHandle;
				if (data.readInt() != 0) {
					containerHandle = Handle.CREATOR
							.createFromParcel(data);
				} else {
					containerHandle = null;
				}
				long localCreateContainerRet = CreateContainer(
						applicationHandle, containerName, containerHandle);
				reply.writeNoException();
				reply.writeLong(localCreateContainerRet);
				if (containerHandle != null) {
					reply.writeInt(1);
					containerHandle.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			case TRANSACTION_CreateFile: {
				data.enforceInterface(DESCRIPTOR);
				// Five reads evaluated left to right: handle, file name, access flag, create flag,
				// count. Reordering these arguments would mis-assign the three flag and count
				// longs without any error.
				long localCreateFileRet = CreateFile(
						data.readLong(), data.readString(), data.readLong(),
						data.readLong(), data.readLong());
				reply.writeNoException();
				reply.writeLong(localCreateFileRet);
				return true;
			}
			// Input bytes are read before the output flag because the Proxy writes them in that
			// order; only the ByteArray is written back.
			case TRANSACTION_Decrypt: {
				data.enforceInterface(DESCRIPTOR);
				long cipherHandle = data.readLong();
				// createByteArray reads the length prefix and allocates a new array of that size.
				byte[] input = data.createByteArray();
				ByteArray output;
				if (data.readInt() != 0) {
					output = ByteArray.CREATOR
							.createFromParcel(data);
				} else {
					output = null;
				}
				long localDecryptRet = Decrypt(cipherHandle,
						input, output);
				reply.writeNoException();
				reply.writeLong(localDecryptRet);
				if (output != null) {
					reply.writeInt(1);
					output.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			// No input bytes here: after the handle comes only the output ByteArray, which is
			// written back after the long.
			case TRANSACTION_DecryptFinal: {
				data.enforceInterface(DESCRIPTOR);
				long cipherHandle = data.readLong();
				ByteArray output;
				if (data.readInt() != 0) {
					output = ByteArray.CREATOR
							.createFromParcel(data);
				} else {
					output = null;
				}
				long ret = DecryptFinal(cipherHandle, output);
				reply.writeNoException();
				reply.writeLong(ret);
				if (output != null) {
					reply.writeInt(1);
					output.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			// The parameter object is read and used only as input; the reply holds just the long,
			// so nothing the implementation changes in it returns to the caller.
			case TRANSACTION_DecryptInit: {
				data.enforceInterface(DESCRIPTOR);
				long keyHandle = data.readLong();
				BlockCipherParam blockCipherParam;
				if (data.readInt() != 0) {
					blockCipherParam = BlockCipherParam.CREATOR
							.createFromParcel(data);
				} else {
					blockCipherParam = null;
				}
				long ret = DecryptInit(keyHandle, blockCipherParam);
				reply.writeNoException();
				reply.writeLong(ret);
				return true;
			}
			// Same layout as Decrypt: handle, input bytes, flagged output object, and the output
			// written back after the long.
			case TRANSACTION_DecryptUpdate: {
				data.enforceInterface(DESCRIPTOR);
				long cipherHandle = data.readLong();
				byte[] input = data.createByteArray();
				ByteArray output;
				if (data.readInt() != 0) {
					output = ByteArray.CREATOR
							.createFromParcel(data);
				} else {
					output = null;
				}
				long ret = DecryptUpdate(cipherHandle, input,
						output);
				reply.writeNoException();
				reply.writeLong(ret);
				if (output != null) {
					reply.writeInt(1);
					output.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			// A single string argument; only the long result is returned.
			case TRANSACTION_DeleteApplication: {
				data.enforceInterface(DESCRIPTOR);
				long localDeleteApplicationRet = DeleteApplication(data
						.readString());
				reply.writeNoException();
				reply.writeLong(localDeleteApplicationRet);
				return true;
			}
			// Handle first, then name, matching the Proxy order.
			case TRANSACTION_DeleteContainer: {
				data.enforceInterface(DESCRIPTOR);
				long localDeleteContainerRet = DeleteContainer(
						data.readLong(), data.readString());
				reply.writeNoException();
				reply.writeLong(localDeleteContainerRet);
				return true;
			}
			case TRANSACTION_DeleteFile: {
				data.enforceInterface(DESCRIPTOR);
				long localDeleteFileRet = DeleteFile(
						data.readLong(), data.readString());
				reply.writeNoException();
				reply.writeLong(localDeleteFileRet);
				return true;
			}
			// Two strings read left to right, application name first and key second.
			case TRANSACTION_DevAuth: {
				data.enforceInterface(DESCRIPTOR);
				long localDevAuthRet = DevAuth(data.readString(),
						data.readString());
				reply.writeNoException();
				reply.writeLong(localDevAuthRet);
				return true;
			}
			// Handle, input bytes, then the flagged ByteArray; only digestValue is written back.
			case TRANSACTION_Digest: {
				data.enforceInterface(DESCRIPTOR);
				long digestHandle = data.readLong();
				byte[] input = data.createByteArray();
				ByteArray digestValue;
				if (data.readInt() != 0) {
					digestValue = ByteArray.CREATOR
							.createFromParcel(data);
				} else {
					digestValue = null;
				}
				long ret = Digest(digestHandle, input, digestValue);
				reply.writeNoException();
				reply.writeLong(ret);
				if (digestValue != null) {
					reply.writeInt(1);
					digestValue.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			// Only the handle and the flagged ByteArray are sent; the result bytes come back in
			// that same object.
			case TRANSACTION_DigestFinal: {
				data.enforceInterface(DESCRIPTOR);
				long digestHandle = data.readLong();
				ByteArray digestValue;
				if (data.readInt() != 0) {
					digestValue = ByteArray.CREATOR
							.createFromParcel(data);
				} else {
					digestValue = null;
				}
				long ret = DigestFinal(digestHandle, digestValue);
				reply.writeNoException();
				reply.writeLong(ret);
				if (digestValue != null) {
					reply.writeInt(1);
					digestValue.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			// Reads the pubKeyHandle long, flagged key blob, userId bytes and flagged Handle in
			// that order. Only the Handle is written back, so changes to the key blob stay on the
			// serving side.
			case TRANSACTION_DigestInit: {
				data.enforceInterface(DESCRIPTOR);
				long pubKeyHandle = data.readLong();
				ECCPublicKeyBlob pubKey;
				if (data.readInt() != 0) {
					pubKey = ECCPublicKeyBlob.CREATOR
							.createFromParcel(data);
				} else {
					pubKey = null;
				}
				byte[] userId = data.createByteArray();
				Handle digestHandle;
				if (data.readInt() != 0) {
					digestHandle = Handle.CREATOR
							.createFromParcel(data);
				} else {
					digestHandle = null;
				}
				long ret = DigestInit(pubKeyHandle, pubKey,
						userId, digestHandle);
				reply.writeNoException();
				reply.writeLong(ret);
				if (digestHandle != null) {
					reply.writeInt(1);
					digestHandle.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			// No write-back objects: the input bytes are consumed and only the long returns.
			case TRANSACTION_DigestUpdate: {
				data.enforceInterface(DESCRIPTOR);
				long digestHandle = data.readLong();
				byte[] input = data.createByteArray();
				long ret = DigestUpdate(digestHandle, input);
				reply.writeNoException();
				reply.writeLong(ret);
				return true;
			}
			// The cipher blob is read as input and not echoed; the output ByteArray is the only
			// object in the reply after the long.
			case TRANSACTION_ECCDecrypt: {
				data.enforceInterface(DESCRIPTOR);
				long containerHandle = data.readLong();
				ECCCipherBlob cipherBlob;
				if (data.readInt() != 0) {
					cipherBlob = ECCCipherBlob.CREATOR
							.createFromParcel(data);
				} else {
					cipherBlob = null;
				}
				ByteArray output;
				if (data.readInt() != 0) {
					output = ByteArray.CREATOR
							.createFromParcel(data);
				} else {
					output = null;
				}
				long localECCDecryptRet = ECCDecrypt(containerHandle,
						cipherBlob, output);
				reply.writeNoException();
				reply.writeLong(localECCDecryptRet);
				if (output != null) {
					reply.writeInt(1);
					output.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			// Wire layout is identical to ECCDecrypt; only the transaction code, and so the
			// implementation method called, differs.
			case TRANSACTION_ECCDecryptBySignKeyPair: {
				data.enforceInterface(DESCRIPTOR);
				long containerHandle = data.readLong();
				ECCCipherBlob cipherBlob;
				if (data.readInt() != 0) {
					cipherBlob = ECCCipherBlob.CREATOR
							.createFromParcel(data);
				} else {
					cipherBlob = null;
				}
				ByteArray output;
				if (data.readInt() != 0) {
					output = ByteArray.CREATOR
							.createFromParcel(data);
				} else {
					output = null;
				}
				long localECCDecryptBySignKeyPairRet = ECCDecryptBySignKeyPair(
						containerHandle, cipherBlob, output);
				reply.writeNoException();
				reply.writeLong(localECCDecryptBySignKeyPairRet);
				if (output != null) {
					reply.writeInt(1);
					output.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			// Reads two longs and then three flagged objects. The reply writes cipherBlob before
			// keyHandle, and Proxy.ECCExportSessionKey reads them in the same order; signerPubKey
			// is not written back.
			case TRANSACTION_ECCExportSessionKey: {
				data.enforceInterface(DESCRIPTOR);
				long containerHandle = data.readLong();
				long algoId = data.readLong();
				ECCPublicKeyBlob signerPubKey;
				if (data.readInt() != 0) {
					signerPubKey = ECCPublicKeyBlob.CREATOR
							.createFromParcel(data);
				} else {
					signerPubKey = null;
				}
				ECCCipherBlob cipherBlob;
				if (data.readInt() != 0) {
					cipherBlob = ECCCipherBlob.CREATOR
							.createFromParcel(data);
				} else {
					cipherBlob = null;
				}
				Handle keyHandle;
				if (data.readInt() != 0) {
					keyHandle = Handle.CREATOR
							.createFromParcel(data);
				} else {
					keyHandle = null;
				}
				long localECCExportSessionKeyRet = ECCExportSessionKey(
						containerHandle, algoId, signerPubKey,
						cipherBlob, keyHandle);
				reply.writeNoException();
				reply.writeLong(localECCExportSessionKeyRet);
				// Each write-back has its own flag, so a null cipherBlob still leaves the
				// keyHandle flag in the expected position for the Proxy.
				if (cipherBlob != null) {
					reply.writeInt(1);
					cipherBlob.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				if (keyHandle != null) {
					reply.writeInt(1);
					keyHandle.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			// Handle, input bytes, then the flagged signature blob, which is written back after
			// the long.
			case TRANSACTION_ECCHashAndSignData: {
				data.enforceInterface(DESCRIPTOR);
				long containerHandle = data.readLong();
				byte[] input = data.createByteArray();
				ECCSignatureBlob signature;
				if (data.readInt() != 0) {
					signature = ECCSignatureBlob.CREATOR
							.createFromParcel(data);
				} else {
					signature = null;
				}
				long localECCHashAndSignDataRet = ECCHashAndSignData(
						containerHandle, input, signature);
				reply.writeNoException();
				reply.writeLong(localECCHashAndSignDataRet);
				if (signature != null) {
					reply.writeInt(1);
					signature.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			// Key blob, input bytes and signature blob are all inputs; the reply is just the
			// header and the long.
			case TRANSACTION_ECCHashAndVerify: {
				data.enforceInterface(DESCRIPTOR);
				ECCPublicKeyBlob pubKey;
				if (data.readInt() != 0) {
					pubKey = ECCPublicKeyBlob.CREATOR
							.createFromParcel(data);
				} else {
					pubKey = null;
				}
				byte[] input = data.createByteArray();
				ECCSignatureBlob signature;
				if (data.readInt() != 0) {
					signature = ECCSignatureBlob.CREATOR
							.createFromParcel(data);
				} else {
					signature = null;
				}
				long localECCHashAndVerifyRet = ECCHashAndVerify(
						pubKey, input,
						signature);
				reply.writeNoException();
				reply.writeLong(localECCHashAndVerifyRet);
				return true;
			}
			// resultObj holds the first long of the request, which Proxy.ECCSignData fills from
			// containerHandle.
			case TRANSACTION_ECCSignData: {
				data.enforceInterface(DESCRIPTOR);
				long resultObj = data.readLong();
				byte[] inputData = data.createByteArray();
				ECCSignatureBlob signatureObj;
				if (data.readInt() != 0) {
					signatureObj = ECCSignatureBlob.CREATOR
							.createFromParcel(data);
				} else {
					signatureObj = null;
				}
				long localECCSignDataRet = ECCSignData(
						resultObj, inputData, signatureObj);
				reply.writeNoException();
				reply.writeLong(localECCSignDataRet);
				if (signatureObj != null) {
					reply.writeInt(1);
					signatureObj.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			// Same layout as ECCHashAndVerify, separated only by the transaction code.
			case TRANSACTION_ECCVerify: {
				data.enforceInterface(DESCRIPTOR);
				ECCPublicKeyBlob pubKey;
				if (data.readInt() != 0) {
					pubKey = ECCPublicKeyBlob.CREATOR
							.createFromParcel(data);
				} else {
					pubKey = null;
				}
				byte[] input = data.createByteArray();
				ECCSignatureBlob signature;
				if (data.readInt() != 0) {
					signature = ECCSignatureBlob.CREATOR
							.createFromParcel(data);
				} else {
					signature = null;
				}
				long localECCVerifyRet = ECCVerify(
						pubKey, input,
						signature);
				reply.writeNoException();
				reply.writeLong(localECCVerifyRet);
				return true;
			}
			// Handle, input bytes, flagged output; the ByteArray is written back after the long.
			case TRANSACTION_Encrypt: {
				data.enforceInterface(DESCRIPTOR);
				long cipherHandle = data.readLong();
				byte[] input = data.createByteArray();
				ByteArray output;
				if (data.readInt() != 0) {
					output = ByteArray.CREATOR
							.createFromParcel(data);
				} else {
					output = null;
				}
				long ret = Encrypt(cipherHandle, input, output);
				reply.writeNoException();
				reply.writeLong(ret);
				if (output != null) {
					reply.writeInt(1);
					output.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			// Like DecryptFinal: handle and flagged output only, with the output returned in the
			// reply.
			case TRANSACTION_EncryptFinal: {
				data.enforceInterface(DESCRIPTOR);
				long cipherHandle = data.readLong();
				ByteArray output;
				if (data.readInt() != 0) {
					output = ByteArray.CREATOR
							.createFromParcel(data);
				} else {
					output = null;
				}
				long ret = EncryptFinal(cipherHandle, output);
				reply.writeNoException();
				reply.writeLong(ret);
				if (output != null) {
					reply.writeInt(1);
					output.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			// Like DecryptInit: the parameter object is input only and the reply carries just the
			// long.
			case TRANSACTION_EncryptInit: {
				data.enforceInterface(DESCRIPTOR);
				long keyHandle = data.readLong();
				BlockCipherParam blockCipherParam;
				if (data.readInt() != 0) {
					blockCipherParam = BlockCipherParam.CREATOR
							.createFromParcel(data);
				} else {
					blockCipherParam = null;
				}
				long ret = EncryptInit(keyHandle, blockCipherParam);
				reply.writeNoException();
				reply.writeLong(ret);
				return true;
			}
			// Like Encrypt: the output ByteArray is the single write-back.
			case TRANSACTION_EncryptUpdate: {
				data.enforceInterface(DESCRIPTOR);
				long cipherHandle = data.readLong();
				byte[] input = data.createByteArray();
				ByteArray output;
				if (data.readInt() != 0) {
					output = ByteArray.CREATOR
							.createFromParcel(data);
				} else {
					output = null;
				}
				long localEncryptUpdateRet = EncryptUpdate(cipherHandle,
						input, output);
				reply.writeNoException();
				reply.writeLong(localEncryptUpdateRet);
				if (output != null) {
					reply.writeInt(1);
					output.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			// createStringArrayList builds a new list from the strings the caller sent. The
			// implementation can change it, and writeStringList sends the whole list back with no
			// presence flag, so the Proxy always reads a list at this position.
			case TRANSACTION_EnumApplications: {
				data.enforceInterface(DESCRIPTOR);
				List<String> enumApplicationNames = data
						.createStringArrayList();
				long localEnumApplicationsRet = EnumApplications(enumApplicationNames);
				reply.writeNoException();
				reply.writeLong(localEnumApplicationsRet);
				reply.writeStringList(enumApplicationNames);
				return true;
			}
			// Handle, then the string list; the list is written back in full after the long.
			case TRANSACTION_EnumContainers: {
				data.enforceInterface(DESCRIPTOR);
				long applicationHandle = data.readLong();
				List<String> containerNames = data.createStringArrayList();
				long ret = EnumContainers(applicationHandle, containerNames);
				reply.writeNoException();
				reply.writeLong(ret);
				reply.writeStringList(containerNames);
				return true;
			}
			// Same pattern as EnumContainers: the list goes in, and whatever it holds afterward
			// comes back.
			case TRANSACTION_EnumFiles: {
				data.enforceInterface(DESCRIPTOR);
				long applicationHandle = data.readLong();
				List<String> fileNames = data.createStringArrayList();
				long localEnumFilesRet = EnumFiles(applicationHandle, fileNames);
				reply.writeNoException();
				reply.writeLong(localEnumFilesRet);
				reply.writeStringList(fileNames);
				return true;
			}
			// The boolean int comes before the ByteArray flag; only cert is written back.
			case TRANSACTION_ExportCertificate: {
				data.enforceInterface(DESCRIPTOR);
				long containerHandle = data.readLong();
				boolean isSignaturePair;
				if(data.readInt() != 0){
					isSignaturePair = true;
				}else{
					isSignaturePair = false;
				}
				ByteArray cert;
				if (data.readInt() != 0) {
					cert = ByteArray.CREATOR
							.createFromParcel(data);
				} else {
					cert = null;
				}
				long ret = ExportCertificate(containerHandle, isSignaturePair, cert);
				reply.writeNoException();
				reply.writeLong(ret);
				if (cert != null) {
					reply.writeInt(1);
					cert.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			// rec holds the first long of the request and isSign the int after it; publicKey is
			// the only write-back object.
			case TRANSACTION_ExportPublicKey: {
				data.enforceInterface(DESCRIPTOR);
				long rec;
				rec  = data.readLong();
				boolean isSign;
				if(data.readInt() != 0){
					isSign = true;
				}else{
					isSign = false;
				}
				ByteArray publicKey;
				if (data.readInt() != 0) {
					publicKey = ByteArray.CREATOR
							.createFromParcel(data);
				} else {
					publicKey = null;
				}
				long ret = ExportPublicKey(rec, isSign, publicKey);
				reply.writeNoException();
				reply.writeLong(ret);
				if (publicKey != null) {
					reply.writeInt(1);
					publicKey.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			// The key blob and input bytes are inputs; cipherBlob is sent and then written back,
			// so the Proxy can read the result into the caller's object.
			case TRANSACTION_ExtECCEncrypt: {
				data.enforceInterface(DESCRIPTOR);
				ECCPublicKeyBlob publickkey;
				if(data.readInt() != 0){
					publickkey = ECCPublicKeyBlob.CREATOR.createFromParcel(data);
				}else{
					publickkey = null;
				}
				byte[] in;
				in = data.createByteArray();
				ECCCipherBlob cipherBlob;
				if (data.readInt() != 0) {
					cipherBlob = ECCCipherBlob.CREATOR.createFromParcel(data);
				} else {
					cipherBlob = null;
				}
				long ret = ExtECCEncrypt(publickkey, in, cipherBlob);
				reply.writeNoException();
				reply.writeLong(ret);
				if (cipherBlob != null) {
					reply.writeInt(1);
					cipherBlob.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			// bits is read as a long after the handle; the public key blob is written back after
			// the long result.
			case TRANSACTION_GenECCKeyPair: {
				data.enforceInterface(DESCRIPTOR);
				long containerHandle = data.readLong();
				long bits;
				bits = data.readLong();
				ECCPublicKeyBlob publicKey;
				if (data.readInt() != 0) {
					publicKey = ECCPublicKeyBlob.CREATOR
							.createFromParcel(data);
				} else {
					publicKey = null;
				}
				long ret = GenECCKeyPair(containerHandle, bits, publicKey);
				reply.writeNoException();
				reply.writeLong(ret);
				if (publicKey != null) {
					reply.writeInt(1);
					publicKey.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			// Same pattern as GenECCKeyPair with an RSA public key blob as the write-back object.
			case TRANSACTION_GenRSAKeyPair: {
				data.enforceInterface(DESCRIPTOR);
				long containerHandle;
				containerHandle = data.readLong();
				long keyBits;
				keyBits = data.readLong();
				RSAPublicKeyBlob rsaPublicKeyBlob;
				if (data.readInt() != 0) {
					rsaPublicKeyBlob = RSAPublicKeyBlob.CREATOR
							.createFromParcel(data);
				} else {
					rsaPublicKeyBlob = null;
				}
				long ret = GenRSAKeyPair(containerHandle, keyBits, rsaPublicKeyBlob);
				reply.writeNoException();
				reply.writeLong(ret);
				if (rsaPublicKeyBlob != null) {
					reply.writeInt(1);
					rsaPublicKeyBlob.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			// createByteArray gives an array of the length the caller sent. The implementation
			// fills it in place, and the whole array goes back with no flag. Example: a caller
			// passing byte[16] gets a request and reply each carrying 16 bytes, copied into that
			// same array.
			case TRANSACTION_GenRandom: {
				data.enforceInterface(DESCRIPTOR);
				byte[] randoomData = data.createByteArray();
				long ret = GenRandom(randoomData);
				reply.writeNoException();
				reply.writeLong(ret);
				reply.writeByteArray(randoomData);
				return true;
			}
			// Reads two longs, three flagged key blobs, two byte arrays and a flagged Handle, in
			// the Proxy's order. Of these, only sponsorPubKey and keyHandle are written back.
			case TRANSACTION_GenerateAgreementDataAndKeyWithECC: {
				data.enforceInterface(DESCRIPTOR);
				long containerHandle = data.readLong();
				long algoId;
				algoId = data.readLong();
				ECCPublicKeyBlob tAccessPubKey;
				if(data.readInt() != 0){
					tAccessPubKey = ECCPublicKeyBlob.CREATOR.createFromParcel(data);
				}else{
					tAccessPubKey = null;
				}
				ECCPublicKeyBlob Tb;
				if(data.readInt() != 0){
					Tb = ECCPublicKeyBlob.CREATOR.createFromParcel(data);
				}else{
					Tb = null;
				}
				ECCPublicKeyBlob sponsorPubKey;
				if (data.readInt() != 0) {
					sponsorPubKey = ECCPublicKeyBlob.CREATOR
							.createFromParcel(data);
				} else {
					sponsorPubKey = null;
				}
				byte[] sponsorID;
				sponsorID = data.createByteArray();
				byte[] tAccessID;
				tAccessID = data.createByteArray();
				Handle keyHandle;
				if (data.readInt() != 0) {
					keyHandle = Handle.CREATOR
							.createFromParcel(data);
				} else {
					keyHandle = null;
				}
				long ret = GenerateAgreementDataAndKeyWithECC(containerHandle, algoId, tAccessPubKey,
						Tb, sponsorPubKey, sponsorID, tAccessID, keyHandle);
				reply.writeNoException();
				reply.writeLong(ret);
				// sponsorPubKey is written first and keyHandle second, the order in which
				// Proxy.GenerateAgreementDataAndKeyWithECC reads them.
				if (sponsorPubKey != null) {
					reply.writeInt(1);
					sponsorPubKey.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				if (keyHandle != null) {
					reply.writeInt(1);
					keyHandle.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			// Reads handle, algoId, flagged key blob, ID bytes and flagged Handle. Both the key
			// blob and the Handle are written back, key blob first.
			case TRANSACTION_GenerateAgreementDataWithECC: {
				data.enforceInterface(DESCRIPTOR);
				long containerHandle = data.readLong();
				long algoId;
				algoId = data.readLong();
				ECCPublicKeyBlob tAccessPubKey;
				if (data.readInt() != 0) {
					tAccessPubKey = ECCPublicKeyBlob.CREATOR
							.createFromParcel(data);
				} else {
					tAccessPubKey = null;
				}
				byte[] tAccessID;
				tAccessID = data.createByteArray();
				Handle keyHandle;
				if (data.readInt() != 0) {
					keyHandle = Handle.CREATOR
							.createFromParcel(data);
				} else {
					keyHandle = null;
				}
				long ret = GenerateAgreementDataWithECC(containerHandle, algoId, tAccessPubKey,
						tAccessID, keyHandle);
				reply.writeNoException();
				reply.writeLong(ret);
				if (tAccessPubKey != null) {
					reply.writeInt(1);
					tAccessPubKey.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				if (keyHandle != null) {
					reply.writeInt(1);
					keyHandle.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			// The two key blobs and userID are inputs; only keyHandle is written back.
			case TRANSACTION_GenerateKeyWithECC: {
				data.enforceInterface(DESCRIPTOR);
				long containerHandle = data.readLong();
				ECCPublicKeyBlob pubKey;
				if (data.readInt() != 0) {
					pubKey = ECCPublicKeyBlob.CREATOR
							.createFromParcel(data);
				} else {
					pubKey = null;
				}
				ECCPublicKeyBlob respKey;
				if(data.readInt() != 0){
					respKey = ECCPublicKeyBlob.CREATOR.createFromParcel(data);
				}else{
					respKey = null;
				}
				byte[] userID;
				userID = data.createByteArray();
				Handle keyHandle;
				if (data.readInt() != 0) {
					keyHandle = Handle.CREATOR
							.createFromParcel(data);
				} else {
					keyHandle = null;
				}
				long ret = GenerateKeyWithECC(containerHandle, pubKey, respKey, userID, keyHandle);
				reply.writeNoException();
				reply.writeLong(ret);
				if (keyHandle != null) {
					reply.writeInt(1);
					keyHandle.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			// The PLong is an in/out holder; it is written back behind a flag after the long.
			case TRANSACTION_GetContainerType: {
				data.enforceInterface(DESCRIPTOR);
				long containerHandle = data.readLong();
				PLong containerType;
				if (data.readInt() != 0) {
					containerType = PLong.CREATOR
							.createFromParcel(data);
				} else {
					containerType = null;
				}
				long ret = GetContainerType(containerHandle, containerType);
				reply.writeNoException();
				reply.writeLong(ret);
				if (containerType != null) {
					reply.writeInt(1);
					containerType.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			// No arguments follow the token and no long is written. The reply is the header, then
			// a flag and the DeviceInfo if the implementation returned one, or a 0 flag for null.
			case TRANSACTION_GetDeviceInfo: {
					data.enforceInterface(DESCRIPTOR);
					DeviceInfo ret = GetDeviceInfo();
					reply.writeNoException();
					if (ret != null) {
						reply.writeInt(1);
						ret.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
					} else {
						reply.writeInt(0);
					}
					return true;
				}
			// Handle, name, then the flagged FileAttribute, which carries the result back.
			case TRANSACTION_GetFileInfo: {
				data.enforceInterface(DESCRIPTOR);
				long applicationHandle = data.readLong();
				String fileName = data.readString();
				FileAttribute fileAttribute;
				if (data.readInt() != 0) {
					fileAttribute = FileAttribute.CREATOR
							.createFromParcel(data);
				} else {
					fileAttribute = null;
				}
				long ret = GetFileInfo(applicationHandle, fileName, fileAttribute);
				reply.writeNoException();
				reply.writeLong(ret);
				if (fileAttribute != null) {
					reply.writeInt(1);
					fileAttribute.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			// Handle, PIN type, then the flagged PINInfo, which is written back after the long.
			case TRANSACTION_GetPINInfo: {
				data.enforceInterface(DESCRIPTOR);
				long applicationHandle = data.readLong();
				long pinType = data.readLong();
				PINInfo pinInfo;
				if (data.readInt() != 0) {
					pinInfo = PINInfo.CREATOR
							.createFromParcel(data);
				} else {
					pinInfo = null;
				}
				long ret = GetPINInfo(applicationHandle, pinType, pinInfo);
				reply.writeNoException();
				reply.writeLong(ret);
				if (pinInfo != null) {
					reply.writeInt(1);
					pinInfo.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			// The boolean int precedes the certificate bytes; nothing but the long returns.
			case TRANSACTION_ImportCertificate: {
				data.enforceInterface(DESCRIPTOR);
				long containerHandle = data.readLong();
				boolean isSignPair;
				if(data.readInt() != 0){
					isSignPair = true;
				}else{
					isSignPair = false;
				}
				byte[] cert = data.createByteArray();
				long ret = ImportCertificate(containerHandle, isSignPair, cert);
				reply.writeNoException();
				reply.writeLong(ret);
				return true;
			}
			// The enveloped key blob is input only.
			case TRANSACTION_ImportECCKeyPair: {
				data.enforceInterface(DESCRIPTOR);
				long containerHandle = data.readLong();
				EnvelopedKeyBlob envelopedKeyBlob;
				if (data.readInt() != 0) {
					envelopedKeyBlob = EnvelopedKeyBlob.CREATOR
							.createFromParcel(data);
				} else {
					envelopedKeyBlob = null;
				}
				long ret = ImportECCKeyPair(containerHandle, envelopedKeyBlob);
				reply.writeNoException();
				reply.writeLong(ret);
				return true;
			}
			// The two byte arrays are read in order, wrapped key first and encrypted data second.
			case TRANSACTION_ImportRSAKeyPair: {
				data.enforceInterface(DESCRIPTOR);
				long containerHandle = data.readLong();
				long keyLength;
				keyLength = data.readLong();
				byte[] pucWrappedKey;
				pucWrappedKey = data.createByteArray();
				byte[] pbEncryptedData;
				pbEncryptedData = data.createByteArray();
				long ret = ImportRSAKeyPair(containerHandle, keyLength, pucWrappedKey, pbEncryptedData);
				reply.writeNoException();
				reply.writeLong(ret);
				return true;
			}
			// Handle, algoId and wrapped key bytes are inputs; keyHandle is the only object
			// returned.
			case TRANSACTION_ImportSessionKey: {
				data.enforceInterface(DESCRIPTOR);
				long containerHandle = data.readLong();
				long algoId;
				algoId = data.readLong();
				byte[] wrappedKey;
				wrappedKey = data.createByteArray();
				Handle keyHandle;
				if (data.readInt() != 0) {
					keyHandle = Handle.CREATOR
							.createFromParcel(data);
				} else {
					keyHandle = null;
				}
				long ret = ImportSessionKey(containerHandle, algoId, wrappedKey, keyHandle);
				reply.writeNoException();
				reply.writeLong(ret);
				if (keyHandle != null) {
					reply.writeInt(1);
					keyHandle.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			// Handle, input bytes and flagged ByteArray; the MAC output comes back in that object.
			case TRANSACTION_Mac: {
				data.enforceInterface(DESCRIPTOR);
				long macHandle = data.readLong();
				byte[] input = data.createByteArray();
				ByteArray macData;
				if (data.readInt() != 0) {
					macData = ByteArray.CREATOR
							.createFromParcel(data);
				} else {
					macData = null;
				}
				long ret = Mac(macHandle, input, macData);
				reply.writeNoException();
				reply.writeLong(ret);
				if (macData != null) {
					reply.writeInt(1);
					macData.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			// Handle and flagged ByteArray only; the ByteArray is written back.
			case TRANSACTION_MacFinal: {
				data.enforceInterface(DESCRIPTOR);
				long macHandle = data.readLong();
				ByteArray macData;
				if (data.readInt() != 0) {
					macData = ByteArray.CREATOR
							.createFromParcel(data);
				} else {
					macData = null;
				}
				long ret = MacFinal(macHandle, macData);
				reply.writeNoException();
				reply.writeLong(ret);
				if (macData != null) {
					reply.writeInt(1);
					macData.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			// The parameter object is input only; macHandle is the single write-back object.
			case TRANSACTION_MacInit: {
				data.enforceInterface(DESCRIPTOR);
				long keyHandle = data.readLong();
				BlockCipherParam blockCipherParam;
				if (data.readInt() != 0) {
					blockCipherParam = BlockCipherParam.CREATOR
							.createFromParcel(data);
				} else {
					blockCipherParam = null;
				}
				Handle macHandle;
				if (data.readInt() != 0) {
					macHandle = Handle.CREATOR
							.createFromParcel(data);
				} else {
					macHandle = null;
				}
				long ret = MacInit(keyHandle, blockCipherParam,
						macHandle);
				reply.writeNoException();
				reply.writeLong(ret);
				if (macHandle != null) {
					reply.writeInt(1);
					macHandle.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			// Like DigestUpdate: bytes in, long out, nothing written back.
			case TRANSACTION_MacUpdate: {
				data.enforceInterface(DESCRIPTOR);
				long macHandle = data.readLong();
				byte[] input = data.createByteArray();
				long ret = MacUpdate(macHandle, input);
				reply.writeNoException();
				reply.writeLong(ret);
				return true;
			}
			// Name, then flagged Handle; the Handle is written back so the caller's object
			// receives it.
			case TRANSACTION_OpenApplication: {
				data.enforceInterface(DESCRIPTOR);
				String applicationName = data.readString();
				Handle applicationHandle;
				if (data.readInt() != 0) {
					applicationHandle = Handle.CREATOR
							.createFromParcel(data);
				} else {
					applicationHandle = null;
				}
				long ret = OpenApplication(applicationName, applicationHandle);
				reply.writeNoException();
				reply.writeLong(ret);
				if (applicationHandle != null) {
					reply.writeInt(1);
					applicationHandle.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			// Handle, name, flagged Handle; the container Handle is written back.
			case TRANSACTION_OpenContainer: {
				data.enforceInterface(DESCRIPTOR);
				long applicationHandle = data.readLong();
				String containerName = data.readString();
				Handle containerHandle;
				if (data.readInt() != 0) {
					containerHandle = Handle.CREATOR
							.createFromParcel(data);
				} else {
					containerHandle = null;
				}
				long ret = OpenContainer(applicationHandle, containerName, containerHandle);
				reply.writeNoException();
				reply.writeLong(ret);
				if (containerHandle != null) {
					reply.writeInt(1);
					containerHandle.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			// The two leading longs are read in the order the Proxy writes them. The reply then
			// writes the long, the wrappedKey bytes with no flag, and the flagged Handle, in the
			// order the Proxy reads them.
			case TRANSACTION_RSAExportSessionKey: {
				data.enforceInterface(DESCRIPTOR);
				long containerHandle = data.readLong();
				long algoId = data.readLong();
				RSAPublicKeyBlob pubKey;
				if (data.readInt() != 0) {
					pubKey = RSAPublicKeyBlob.CREATOR
							.createFromParcel(data);
				} else {
					pubKey = null;
				}
				byte[] wrappedKey = data.createByteArray();
				Handle sessionKeyHandle;
				if (data.readInt() != 0) {
					sessionKeyHandle = Handle.CREATOR
							.createFromParcel(data);
				} else {
					sessionKeyHandle = null;
				}
				long ret = RSAExportSessionKey(containerHandle, algoId,
						pubKey, wrappedKey,
						sessionKeyHandle);
				reply.writeNoException();
				reply.writeLong(ret);
				// wrappedKey is the array built from the request, so it has the same length the
				// caller sent; that lets the Proxy copy it back into the caller's array.
				reply.writeByteArray(wrappedKey);
				if (sessionKeyHandle != null) {
					reply.writeInt(1);
					sessionKeyHandle.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			// The hash bytes are input; the signature ByteArray is written back after the long.
			case TRANSACTION_RSASignData: {
				data.enforceInterface(DESCRIPTOR);
				long containerHandle = data.readLong();
				byte[] hashValue = data.createByteArray();
				ByteArray signature;
				if (data.readInt() != 0) {
					signature = ByteArray.CREATOR
							.createFromParcel(data);
				} else {
					signature = null;
				}
				long ret = RSASignData(containerHandle, hashValue,
						signature);
				reply.writeNoException();
				reply.writeLong(ret);
				if (signature != null) {
					reply.writeInt(1);
					signature.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			// Flagged key blob, then input bytes, then signature bytes; all are inputs.
			case TRANSACTION_RSAVerify: {
				data.enforceInterface(DESCRIPTOR);
				RSAPublicKeyBlob pubKey;
				if (data.readInt() != 0) {
					pubKey = RSAPublicKeyBlob.CREATOR
							.createFromParcel(data);
				} else {
					pubKey = null;
				}
				byte[] input = data.createByteArray();
				byte[] signValue = data.createByteArray();
				long ret = RSAVerify(pubKey, input,
						signValue);
				reply.writeNoException();
				reply.writeLong(ret);
				return true;
			}
			// Handle, name, offset and size precede the flagged ByteArray, which carries the read
			// data back.
			case TRANSACTION_ReadFile: {
				data.enforceInterface(DESCRIPTOR);
				long applicationHandle = data.readLong();
				String fileName = data.readString();
				long offset = data.readLong();
				long readSize = data.readLong();
				ByteArray readData;
				if (data.readInt() != 0) {
					readData = ByteArray.CREATOR
							.createFromParcel(data);
				} else {
					readData = null;
				}
				long ret = ReadFile(applicationHandle, fileName, offset, readSize, readData);
				reply.writeNoException();
				reply.writeLong(ret);
				if (readData != null) {
					reply.writeInt(1);
					readData.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			// Only the token is read; the reply carries the long result.
			case TRANSACTION_Register: {
				data.enforceInterface(DESCRIPTOR);
				long ret = Register();
				reply.writeNoException();
				reply.writeLong(ret);
				return true;
			}
			// Handle and two PIN strings, admin first, then the flagged PLong, which is written
			// back.
			case TRANSACTION_UnlockPIN: {
				data.enforceInterface(DESCRIPTOR);
				long applicationHandle = data.readLong();
				String adminPIN = data.readString();
				String userPIN = data.readString();
				PLong retryCount;
				if (data.readInt() != 0) {
					retryCount = PLong.CREATOR
							.createFromParcel(data);
				} else {
					retryCount = null;
				}
				long ret = UnlockPIN(applicationHandle, adminPIN, userPIN, retryCount);
				reply.writeNoException();
				reply.writeLong(ret);
				if (retryCount != null) {
					reply.writeInt(1);
					retryCount.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			// Handle, PIN type, PIN string, flagged PLong; the PLong is written back after the
			// long.
			case TRANSACTION_VerifyPIN: {
				data.enforceInterface(DESCRIPTOR);
				long applicationHandle = data.readLong();
				long pinType = data.readLong();
				String pin = data.readString();
				PLong retryCount;
				if (data.readInt() != 0) {
					retryCount = PLong.CREATOR
							.createFromParcel(data);
				} else {
					retryCount = null;
				}
				long ret = VerifyPIN(applicationHandle, pinType, pin, retryCount);
				reply.writeNoException();
				reply.writeLong(ret);
				if (retryCount != null) {
					reply.writeInt(1);
					retryCount.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			// offset is read before the bytes and writeSize after them, mirroring Proxy.WriteFile.
			case TRANSACTION_WriteFile: {
				data.enforceInterface(DESCRIPTOR);
				long applicationHandle = data.readLong();
				String fileName = data.readString();
				long offset = data.readLong();
				byte[] inputDat = data.createByteArray();
				long writeSize = data.readLong();
				long ret = WriteFile(applicationHandle, fileName, offset, inputDat, writeSize);
				reply.writeNoException();
				reply.writeLong(ret);
				return true;
			}
			}
		}

		/**
		 * Client side used when the service lives in another process. Each method packs its
		 * arguments in a fixed order, makes a blocking transact call and unpacks the reply into
		 * the long result and the caller's own argument objects.
		 */
		private static class Proxy implements ISecureCoreInterface {
			/**
			 * The binder every call goes through; also what asBinder hands back.
			 */
			private IBinder remote;

			Proxy(IBinder binder) {
				this.remote = binder;
			}

			/**
			 * Every Proxy method follows the same steps: obtain two pooled parcels, write the
			 * token and arguments, transact, rethrow any remote exception, read the results, and
			 * recycle both parcels in finally.
			 */
			@Override
			public long ChangeDevAuthKey(byte[] newKey) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					// Must equal Stub's DESCRIPTOR, since enforceInterface on the serving side
					// rejects any other token.
					data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					data.writeByteArray(newKey);
					// A flags value of 0 makes the call synchronous, so transact returns only
					// after the serving side has filled the reply.
					this.remote.transact(ISecureCoreInterface.Stub.TRANSACTION_ChangeDevAuthKey, data, reply, 0);
					// readException throws if the reply starts with an exception header instead of
					// the marker written by writeNoException, so the later reads only run on a
					// successful reply.
					reply.readException();
					long ret = reply.readLong();
					return ret;
				} finally {
					// Both parcels go back to the pool even when transact or a read throws;
					// neither may be used after this.
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * The PLong is sent behind a 1 or 0 flag and, if the reply flags it, is given the
			 * reply data through readFromParcel on the caller's object.
			 */
			@Override
			public long ChangePIN(long applicationHandle, long pinType,	String oldPIN, String newPIN, PLong retryCount) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					data.writeLong(applicationHandle);
					data.writeLong(pinType);
					data.writeString(oldPIN);
					data.writeString(newPIN);
					// The flag lets the Stub tell a null argument from an object; without it the
					// Stub could not know whether object fields follow.
					if (retryCount != null) {
						data.writeInt(1);
						retryCount.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					this.remote.transact(ISecureCoreInterface.Stub.TRANSACTION_ChangePIN, data, reply, 0);
					reply.readException();
					long ret = reply.readLong();
					// The Stub writes a nonzero flag only when it received an object, which
					// happens only when retryCount was non-null here, so readFromParcel is reached
					// only with an object.
					if (reply.readInt() != 0) {
						retryCount.readFromParcel(reply);
					}
					return ret;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * The boolean is encoded as 1 or 0, which the Stub reads back as nonzero or zero.
			 */
			@Override
			public long CheckKeyPairExistence(long containerHandle,	boolean isSignPair) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					data.writeLong(containerHandle);
					data.writeInt(isSignPair?1:0);
					this.remote.transact(ISecureCoreInterface.Stub.TRANSACTION_CheckKeyPairExistence, data, reply, 0);
					reply.readException();
					long ret = reply.readLong();
					return ret;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public long ClearSecureState(long applicationHandle) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					data.writeLong(applicationHandle);
					this.remote.transact(ISecureCoreInterface.Stub.TRANSACTION_ClearSecureState, data, reply, 0);
					reply.readException();
					long ret = reply.readLong();
					return ret;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public long CloseApplication(long applicationHandle) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					data.writeLong(applicationHandle);
					this.remote.transact(ISecureCoreInterface.Stub.TRANSACTION_CloseApplication, data, reply, 0);
					reply.readException();
					long ret = reply.readLong();
					return ret;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public long CloseContainer(long containerHandle) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					data.writeLong(containerHandle);
					this.remote.transact(ISecureCoreInterface.Stub.TRANSACTION_CloseContainer, data, reply, 0);
					reply.readException();
					long ret = reply.readLong();
					return ret;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public long CloseHandle(long handle, long handleClass) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					data.writeLong(handle);
					data.writeLong(handleClass);
					this.remote.transact(ISecureCoreInterface.Stub.TRANSACTION_CloseHandle, data, reply, 0);
					reply.readException();
					long ret = reply.readLong();
					return ret;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * The caller's Handle is sent and, once the reply flags it, receives the reply data in
			 * place; no new Handle is returned.
			 */
			@Override
			public long CreateApplication(String applicationName, Handle applicationHandle) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					data.writeString(applicationName);
					if (applicationHandle != null) {
						data.writeInt(1);
						applicationHandle.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					this.remote.transact(ISecureCoreInterface.Stub.TRANSACTION_CreateApplication, data, reply, 0);
					reply.readException();
					long ret = reply.readLong();
					// Reading the long before this flag matches the Stub, which writes the result
					// before the write-back object.
					if (reply.readInt() != 0){
						applicationHandle.readFromParcel(reply);
					}
					return ret;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public long CreateContainer(long applicationHandle,
					String containerName, Handle containerHandle) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					data.writeLong(applicationHandle);
					data.writeString(containerName);
					if (containerHandle != null) {
						data.writeInt(1);
						containerHandle.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					this.remote.transact(ISecureCoreInterface.Stub.TRANSACTION_CreateContainer, data, reply, 0);
					reply.readException();
					long ret = reply.readLong();
					if (reply.readInt() != 0) {
						containerHandle.readFromParcel(reply);
					}
					return ret;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * All five arguments are written in declared order and only the long is read back.
			 */
			@Override
			public long CreateFile(long applicationHandle, String fileName,
					long accessFlag, long createFlag, long fileCount) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					data.writeLong(applicationHandle);
					data.writeString(fileName);
					data.writeLong(accessFlag);
					data.writeLong(createFlag);
					data.writeLong(fileCount);
					this.remote.transact(ISecureCoreInterface.Stub.TRANSACTION_CreateFile, data, reply, 0);
					reply.readException();
					long ret = reply.readLong();
					return ret;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * The input bytes go before the output flag, matching the Stub's read order.
			 */
			@Override
			public long Decrypt(long cipherHandle, byte[] in, ByteArray out) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					data.writeLong(cipherHandle);
					data.writeByteArray(in);
					if (out != null) {
						data.writeInt(1);
						out.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					this.remote.transact(ISecureCoreInterface.Stub.TRANSACTION_Decrypt, data, reply, 0);
					reply.readException();
					long ret = reply.readLong();
					if (reply.readInt() != 0) {
						out.readFromParcel(reply);
					}
					return ret;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public long DecryptFinal(long cipherHandle, ByteArray out) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					data.writeLong(cipherHandle);
					if (out != null) {
						data.writeInt(1);
						out.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					this.remote.transact(ISecureCoreInterface.Stub.TRANSACTION_DecryptFinal, data, reply, 0);
					reply.readException();
					long ret = reply.readLong();
					if (reply.readInt() != 0) {
						out.readFromParcel(reply);
					}
					return ret;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * Nothing is read back except the long; changes the serving side makes to its copy of
			 * blockCipherParam do not reach this object.
			 */
			@Override
			public long DecryptInit(long symmetricAlgorithmHandle, BlockCipherParam blockCipherParam) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					data.writeLong(symmetricAlgorithmHandle);
					if (blockCipherParam != null) {
						data.writeInt(1);
						blockCipherParam.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					this.remote.transact(ISecureCoreInterface.Stub.TRANSACTION_DecryptInit, data, reply, 0);
					reply.readException();
					long ret = reply.readLong();
					return ret;
				}finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public long DecryptUpdate(long cipherHandle, byte[] in,
					ByteArray out) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					data.writeLong(cipherHandle);
					data.writeByteArray(in);
					if (out != null) {
						data.writeInt(1);
						out.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					this.remote.transact(ISecureCoreInterface.Stub.TRANSACTION_DecryptUpdate, data, reply, 0);
					reply.readException();
					long ret = reply.readLong();
					if (reply.readInt() != 0) {
						out.readFromParcel(reply);
					}
					return ret;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public long DeleteApplication(String applicationName) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					data.writeString(applicationName);
					this.remote.transact(ISecureCoreInterface.Stub.TRANSACTION_DeleteApplication, data, reply, 0);
					reply.readException();
					long ret = reply.readLong();
					return ret;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public long DeleteContainer(long applicationHandle,
					String containerName) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					data.writeLong(applicationHandle);
					data.writeString(containerName);
					this.remote.transact(ISecureCoreInterface.Stub.TRANSACTION_DeleteContainer, data, reply, 0);
					reply.readException();
					long ret = reply.readLong();
					return ret;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public long DeleteFile(long applicationHandle, String fileName)	throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					data.writeLong(applicationHandle);
					data.writeString(fileName);
					this.remote.transact(ISecureCoreInterface.Stub.TRANSACTION_DeleteFile, data, reply, 0);
					reply.readException();
					long ret = reply.readLong();
					return ret;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * Two strings written in order: name first, key second.
			 */
			@Override
			public long DevAuth(String applicationName, String applicationKey) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					data.writeString(applicationName);
					data.writeString(applicationKey);
					this.remote.transact(ISecureCoreInterface.Stub.TRANSACTION_DevAuth, data, reply, 0);
					reply.readException();
					long ret = reply.readLong();
					return ret;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public long Digest(long digestHandle, byte[] dataIn, ByteArray digestValue) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					data.writeLong(digestHandle);
					data.writeByteArray(dataIn);
					if (digestValue != null) {
						data.writeInt(1);
						digestValue.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					this.remote.transact(ISecureCoreInterface.Stub.TRANSACTION_Digest, data, reply, 0);
					reply.readException();
					long ret = reply.readLong();
					if (reply.readInt() != 0) {
						digestValue.readFromParcel(reply);
					}
					return ret;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public long DigestFinal(long digestHandle, ByteArray digestValue) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					data.writeLong(digestHandle);
					if (digestValue != null) {
						data.writeInt(1);
						digestValue.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					this.remote.transact(ISecureCoreInterface.Stub.TRANSACTION_DigestFinal, data, reply, 0);
					reply.readException();
					long ret = reply.readLong();
					if (reply.readInt() != 0) {
						digestValue.readFromParcel(reply);
					}
					return ret;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * The key blob and the Handle each get their own flag, and the userId bytes sit
			 * between them, so the Stub can read all four in order. Only the Handle is read back.
			 */
			@Override
			public long DigestInit(long pubKeyHandle, ECCPublicKeyBlob pubKey, byte[] userId, Handle newDigestHandle) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					data.writeLong(pubKeyHandle);
					if (pubKey != null) {
						data.writeInt(1);
						pubKey.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					data.writeByteArray(userId);
					if (newDigestHandle != null) {
						data.writeInt(1);
						newDigestHandle.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					this.remote.transact(ISecureCoreInterface.Stub.TRANSACTION_DigestInit, data, reply, 0);
					reply.readException();
					long ret = reply.readLong();
					if (reply.readInt() != 0) {
						newDigestHandle.readFromParcel(reply);
					}
					return ret;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public long DigestUpdate(long digestHandle, byte[] in) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					data.writeLong(digestHandle);
					data.writeByteArray(in);
					this.remote.transact(ISecureCoreInterface.Stub.TRANSACTION_DigestUpdate, data, reply, 0);
					reply.readException();
					long ret = reply.readLong();
					return ret;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public long ECCDecrypt(long containerHandle, ECCCipherBlob cipherBlob, ByteArray out) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					data.writeLong(containerHandle);
					if (cipherBlob != null) {
						data.writeInt(1);
						cipherBlob.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					if (out != null) {
						data.writeInt(1);
						out.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					this.remote.transact(ISecureCoreInterface.Stub.TRANSACTION_ECCDecrypt, data, reply, 0);
					reply.readException();
					long ret = reply.readLong();
					if (reply.readInt() != 0) {
						out.readFromParcel(reply);
					}
					return ret;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public long ECCDecryptBySignKeyPair(long containerHandle,
					ECCCipherBlob cipherBlob, ByteArray out) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					data.writeLong(containerHandle);
					if (cipherBlob != null) {
						data.writeInt(1);
						cipherBlob.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					if (out != null) {
						data.writeInt(1);
						out.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					this.remote.transact(ISecureCoreInterface.Stub.TRANSACTION_ECCDecryptBySignKeyPair, data, reply, 0);
					reply.readException();
					long ret = reply.readLong();
					if (reply.readInt() != 0) {
						out.readFromParcel(reply);
					}
					return ret;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * The reply holds two flagged objects after the long. They are read cipherBlob first
			 * and keyHandle second, the order the Stub writes them; signerPubkey is never read
			 * back.
			 */
			@Override
			public long ECCExportSessionKey(long containerHandle, long algoID,
					ECCPublicKeyBlob signerPubkey, ECCCipherBlob cipherBlob,
					Handle keyHandle) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					data.writeLong(containerHandle);
					data.writeLong(algoID);
					if (signerPubkey != null) {
						data.writeInt(1);
						signerPubkey.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					if (cipherBlob != null) {
						data.writeInt(1);
						cipherBlob.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					if (keyHandle != null) {
						data.writeInt(1);
						keyHandle.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					this.remote.transact(ISecureCoreInterface.Stub.TRANSACTION_ECCExportSessionKey, data, reply, 0);
					reply.readException();
					long ret = reply.readLong();
					// If this flag is 0 the cipher blob data is skipped, but the keyHandle flag is
					// still read next.
					if (reply.readInt() != 0) {
						cipherBlob.readFromParcel(reply);
					}
					if (reply.readInt() != 0) {
						keyHandle.readFromParcel(reply);
					}
					return ret;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public long ECCHashAndSignData(long containerHandle, byte[] in, ECCSignatureBlob eccSignatureBob) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					data.writeLong(containerHandle);
					data.writeByteArray(in);
					if (eccSignatureBob != null) {
						data.writeInt(1);
						eccSignatureBob.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					this.remote.transact(ISecureCoreInterface.Stub.TRANSACTION_ECCHashAndSignData, data, reply, 0);
					reply.readException();
					long ret = reply.readLong();
					if (reply.readInt() != 0) {
						eccSignatureBob.readFromParcel(reply);
					}
					return ret;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * No objects come back, so after the long the reply is left unread and recycled.
			 */
			@Override
			public long ECCHashAndVerify(ECCPublicKeyBlob pubKey, byte[] in, ECCSignatureBlob eccSignatureBlob)	throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					if (pubKey != null) {
						data.writeInt(1);
						pubKey.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					data.writeByteArray(in);
					if (eccSignatureBlob != null) {
						data.writeInt(1);
						eccSignatureBlob.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					this.remote.transact(ISecureCoreInterface.Stub.TRANSACTION_ECCHashAndVerify, data, reply, 0);
					reply.readException();
					long ret = reply.readLong();
					return ret;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public long ECCSignData(long containerHandle, byte[] in, ECCSignatureBlob eccSignatureBlob) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					data.writeLong(containerHandle);
					data.writeByteArray(in);
					if (eccSignatureBlob != null) {
						data.writeInt(1);
						eccSignatureBlob.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					this.remote.transact(ISecureCoreInterface.Stub.TRANSACTION_ECCSignData, data, reply, 0);
					reply.readException();
					long ret = reply.readLong();
					if (reply.readInt() != 0) {
						eccSignatureBlob.readFromParcel(reply);
					}
					return ret;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public long ECCVerify(ECCPublicKeyBlob pubKey, byte[] inData, ECCSignatureBlob eccSignatureBlob)	throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					if (pubKey != null) {
						data.writeInt(1);
						pubKey.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					data.writeByteArray(inData);
					if (eccSignatureBlob != null) {
						data.writeInt(1);
						eccSignatureBlob.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					this.remote.transact(ISecureCoreInterface.Stub.TRANSACTION_ECCVerify, data, reply, 0);
					reply.readException();
					long ret = reply.readLong();
					return ret;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public long Encrypt(long cipherHandle, byte[] in, ByteArray out) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					data.writeLong(cipherHandle);
					data.writeByteArray(in);
					if (out != null) {
						data.writeInt(1);
						out.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					this.remote.transact(ISecureCoreInterface.Stub.TRANSACTION_Encrypt, data, reply, 0);
					reply.readException();
					long ret = reply.readLong();
					if (reply.readInt() != 0) {
						out.readFromParcel(reply);
					}
					return ret;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public long EncryptFinal(long cipherHandle, ByteArray out) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					data.writeLong(cipherHandle);
					if (out != null) {
						data.writeInt(1);
						out.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					this.remote.transact(ISecureCoreInterface.Stub.TRANSACTION_EncryptFinal, data, reply, 0);
					reply.readException();
					long ret = reply.readLong();
					if (reply.readInt() != 0) {
						out.readFromParcel(reply);
					}
					return ret;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public long EncryptInit(long SymmetricAlgorithmHandle, BlockCipherParam blockCipherParam) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					data.writeLong(SymmetricAlgorithmHandle);
					if (blockCipherParam != null) {
						data.writeInt(1);
						blockCipherParam.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					this.remote.transact(ISecureCoreInterface.Stub.TRANSACTION_EncryptInit, data, reply, 0);
					reply.readException();
					long ret = reply.readLong();
					return ret;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public long EncryptUpdate(long cipherHandle, byte[] in, ByteArray out) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					data.writeLong(cipherHandle);
					data.writeByteArray(in);
					if (out != null) {
						data.writeInt(1);
						out.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					this.remote.transact(ISecureCoreInterface.Stub.TRANSACTION_EncryptUpdate, data, reply, 0);
					reply.readException();
					long ret = reply.readLong();
					if (reply.readInt() != 0) {
						out.readFromParcel(reply);
					}
					return ret;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * The caller's list is written with writeStringList and then overwritten from the
			 * reply.
			 */
			@Override
			public long EnumApplications(List<String> applicationNames) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					data.writeStringList(applicationNames);
					this.remote.transact(ISecureCoreInterface.Stub.TRANSACTION_EnumApplications, data, reply, 0);
					reply.readException();
					long ret = reply.readLong();
					// readStringList makes the caller's list hold exactly the reply's strings,
					// adding or dropping entries as needed. The Stub always writes a list here, so
					// this read is unconditional.
					reply.readStringList(applicationNames);
					return ret;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public long EnumContainers(long applicationHandle, List<String> containerNames)	throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					data.writeLong(applicationHandle);
					data.writeStringList(containerNames);
					this.remote.transact(ISecureCoreInterface.Stub.TRANSACTION_EnumContainers, data, reply, 0);
					reply.readException();
					long ret = reply.readLong();
					reply.readStringList(containerNames);
					return ret;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public long EnumFiles(long applicationHandle, List<String> fileNames) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					data.writeLong(applicationHandle);
					data.writeStringList(fileNames);
					this.remote.transact(ISecureCoreInterface.Stub.TRANSACTION_EnumFiles, data, reply, 0);
					reply.readException();
					long ret = reply.readLong();
					reply.readStringList(fileNames);
					return ret;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public long ExportCertificate(long containerHandle,
					boolean isSignaturePair, ByteArray cert)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					data.writeLong(containerHandle);
					data.writeInt(isSignaturePair?1:0);
					if (cert != null) {
						data.writeInt(1);
						cert.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					this.remote.transact(ISecureCoreInterface.Stub.TRANSACTION_ExportCertificate, data, reply, 0);
					reply.readException();
					long ret = reply.readLong();
					if (reply.readInt() != 0) {
						cert.readFromParcel(reply);
					}
					return ret;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * The value in the parameter named ExportCertificate is written as the first long, the
			 * slot the Stub reads into rec. The boolean follows as 1 or 0, and the ByteArray
			 * follows behind a flag.
			 */
			@Override
			public long ExportPublicKey(long ExportCertificate,	boolean isSignaturePair, ByteArray publicKey)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					data.writeLong(ExportCertificate);
					data.writeInt(isSignaturePair?1:0);
					if (publicKey != null) {
						data.writeInt(1);
						publicKey.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					this.remote.transact(ISecureCoreInterface.Stub.TRANSACTION_ExportPublicKey, data, reply, 0);
					reply.readException();
					long ret = reply.readLong();
					if (reply.readInt() != 0) {
						publicKey.readFromParcel(reply);
					}
					return ret;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * The key blob and input bytes are sent; only cipherBlob is read back from the reply.
			 */
			@Override
			public long ExtECCEncrypt(ECCPublicKeyBlob pubKey, byte[] in,
					ECCCipherBlob cipherBlob) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					if (pubKey != null) {
						data.writeInt(1);
						pubKey.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					data.writeByteArray(in);
					if (cipherBlob != null) {
						data.writeInt(1);
						cipherBlob.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					this.remote.transact(ISecureCoreInterface.Stub.TRANSACTION_ExtECCEncrypt, data, reply, 0);
					reply.readException();
					long ret = reply.readLong();
					if (reply.readInt() != 0) {
						cipherBlob.readFromParcel(reply);
					}
					return ret;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public long GenECCKeyPair(long containerHandle, long bits,
					ECCPublicKeyBlob pubKey) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					data.writeLong(containerHandle);
					data.writeLong(bits);
					if (pubKey != null) {
						data.writeInt(1);
						pubKey.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					this.remote.transact(ISecureCoreInterface.Stub.TRANSACTION_GenECCKeyPair, data, reply, 0);
					reply.readException();
					long ret = reply.readLong();
					if (reply.readInt() != 0) {
						pubKey.readFromParcel(reply);
					}
					return ret;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public long GenRSAKeyPair(long containerHandle, long keyBits,
					RSAPublicKeyBlob rsaPublicKeyBlob) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					data.writeLong(containerHandle);
					data.writeLong(keyBits);
					if (rsaPublicKeyBlob != null) {
						data.writeInt(1);
						rsaPublicKeyBlob.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					this.remote.transact(ISecureCoreInterface.Stub.TRANSACTION_GenRSAKeyPair, data, reply, 0);
					reply.readException();
					long ret = reply.readLong();
					if (reply.readInt() != 0) {
						rsaPublicKeyBlob.readFromParcel(reply);
					}
					return ret;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * The caller's array is sent so the serving side knows the requested length; the
			 * reply's bytes are then copied into this same array.
			 */
			@Override
			public long GenRandom(byte[] randomData) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					data.writeByteArray(randomData);
					this.remote.transact(ISecureCoreInterface.Stub.TRANSACTION_GenRandom, data, reply, 0);
					reply.readException();
					long ret = reply.readLong();
					// readByteArray copies into the existing array instead of allocating, so the
					// array the caller holds is the one that receives the result.
					reply.readByteArray(randomData);
					return ret;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * Writes two longs, three flagged key blobs, two byte arrays and a flagged Handle.
			 * Only sponsorPubKey and keyHandle are read back, in that order.
			 */
			@Override
			public long GenerateAgreementDataAndKeyWithECC(
					long containerHandle, long algoId,
					ECCPublicKeyBlob tAccessPubKey, ECCPublicKeyBlob Tb, ECCPublicKeyBlob sponsorPubKey,
					byte[] sponsorID, byte[] tAccessID, Handle keyHandle)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					data.writeLong(containerHandle);
					data.writeLong(algoId);
					if (tAccessPubKey != null) {
						data.writeInt(1);
						tAccessPubKey.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					if (Tb != null) {
						data.writeInt(1);
						Tb.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					if (sponsorPubKey != null) {
						data.writeInt(1);
						sponsorPubKey.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					data.writeByteArray(sponsorID);
					data.writeByteArray(tAccessID);
					if (keyHandle != null) {
						data.writeInt(1);
						keyHandle.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					this.remote.transact(ISecureCoreInterface.Stub.TRANSACTION_GenerateAgreementDataAndKeyWithECC, data, reply, 0);
					reply.readException();
					long ret = reply.readLong();
					// sponsorPubKey is read first because the Stub writes it before keyHandle.
					if (reply.readInt() != 0) {
						sponsorPubKey.readFromParcel(reply);
					}
					if (reply.readInt() != 0) {
						keyHandle.readFromParcel(reply);
					}
					return ret;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * Both tAccessPubKey and keyHandle are read back after the long, key blob first.
			 */
			@Override
			public long GenerateAgreementDataWithECC(
					long containerHandle, long algoId,
					ECCPublicKeyBlob tAccessPubKey, byte[] tAccessID, Handle keyHandle)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					data.writeLong(containerHandle);
					data.writeLong(algoId);
					if (tAccessPubKey != null) {
						data.writeInt(1);
						tAccessPubKey.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					data.writeByteArray(tAccessID);
					if (keyHandle != null) {
						data.writeInt(1);
						keyHandle.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					this.remote.transact(ISecureCoreInterface.Stub.TRANSACTION_GenerateAgreementDataWithECC, data, reply, 0);
					reply.readException();
					long ret = reply.readLong();
					// A 0 flag here skips the key blob, and the keyHandle flag is read next
					// regardless.
					if (reply.readInt() != 0) {
						tAccessPubKey.readFromParcel(reply);
					}
					if (reply.readInt() != 0) {
						keyHandle.readFromParcel(reply);
					}
					return ret;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * Only keyHandle is read back; both key blobs and userID stay one-way.
			 */
			@Override
			public long GenerateKeyWithECC(long containerHandle,
					ECCPublicKeyBlob pubKey, ECCPublicKeyBlob RespPubKey, byte[] userID,
					Handle keyHandle) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					data.writeLong(containerHandle);
					if (pubKey != null) {
						data.writeInt(1);
						pubKey.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					if (RespPubKey != null) {
						data.writeInt(1);
						RespPubKey.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					data.writeByteArray(userID);
					if (keyHandle != null) {
						data.writeInt(1);
						keyHandle.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					this.remote.transact(ISecureCoreInterface.Stub.TRANSACTION_GenerateKeyWithECC, data, reply, 0);
					reply.readException();
					long ret = reply.readLong();
					if (reply.readInt() != 0) {
						keyHandle.readFromParcel(reply);
					}
					return ret;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public long GetContainerType(long containerHandle, PLong containerType)	throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					data.writeLong(containerHandle);
					if (containerType != null) {
						data.writeInt(1);
						containerType.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					this.remote.transact(ISecureCoreInterface.Stub.TRANSACTION_GetContainerType, data, reply, 0);
					reply.readException();
					long ret = reply.readLong();
					if (reply.readInt() != 0) {
						containerType.readFromParcel(reply);
					}
					return ret;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * No arguments besides the token, and no long result: the reply is a flag and, if set,
			 * a DeviceInfo built fresh by its CREATOR.
			 */
			@Override
			public DeviceInfo GetDeviceInfo() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					this.remote.transact(ISecureCoreInterface.Stub.TRANSACTION_GetDeviceInfo, data, reply, 0);
					reply.readException();
					DeviceInfo ret;
					// A 0 flag means the implementation returned null, and the caller gets null
					// too.
					if (reply.readInt() != 0){
						ret = DeviceInfo.CREATOR.createFromParcel(reply);
					}else {
						ret = null;
					}
					return ret;
					
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * The FileAttribute is sent behind a flag and read back in place when the reply flags
			 * it.
			 */
			@Override
			public long GetFileInfo(long applicationHandle,
					String fileName, FileAttribute fileAttribute)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					data.writeLong(applicationHandle);
					data.writeString(fileName);
					if (fileAttribute != null) {
						data.writeInt(1);
						fileAttribute.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					this.remote.transact(ISecureCoreInterface.Stub.TRANSACTION_GetFileInfo, data, reply, 0);
					reply.readException();
					long ret = reply.readLong();
					if (reply.readInt() != 0) {
						fileAttribute.readFromParcel(reply);
					}
					return ret;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * The PINInfo argument is the in/out holder, read back after the long when flagged.
			 */
			@Override
			public long GetPINInfo(long applicationHandle,
					long PINType, PINInfo PINInfo) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					data.writeLong(applicationHandle);
					data.writeLong(PINType);
					if (PINInfo != null) {
						data.writeInt(1);
						PINInfo.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					this.remote.transact(ISecureCoreInterface.Stub.TRANSACTION_GetPINInfo, data, reply, 0);
					reply.readException();
					long ret = reply.readLong();
					if (reply.readInt() != 0) {
						PINInfo.readFromParcel(reply);
					}
					return ret;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * Boolean as 1 or 0, then the certificate bytes; only the long returns.
			 */
			@Override
			public long ImportCertificate(long containerHandle,
					boolean isSignaturePair, byte[] cert) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					data.writeLong(containerHandle);
					data.writeInt(isSignaturePair?1:0);
					data.writeByteArray(cert);
					this.remote.transact(ISecureCoreInterface.Stub.TRANSACTION_ImportCertificate, data, reply, 0);
					reply.readException();
					long ret = reply.readLong();
					return ret;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public long ImportECCKeyPair(long containerHandle,
					EnvelopedKeyBlob envelopedKeyBlob) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					data.writeLong(containerHandle);
					if (envelopedKeyBlob != null) {
						data.writeInt(1);
						envelopedKeyBlob.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					this.remote.transact(ISecureCoreInterface.Stub.TRANSACTION_ImportECCKeyPair, data, reply, 0);
					reply.readException();
					long ret = reply.readLong();
					return ret;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * The two byte arrays are written wrapped key first and encrypted data second, and the
			 * Stub reads them in that order.
			 */
			@Override
			public long ImportRSAKeyPair(long containerHandle, long keyLength,
					byte[] pucWrappedKey, byte[] pbEncryptedData)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					data.writeLong(containerHandle);
					data.writeLong(keyLength);
					data.writeByteArray(pucWrappedKey);
					data.writeByteArray(pbEncryptedData);
					this.remote.transact(ISecureCoreInterface.Stub.TRANSACTION_ImportRSAKeyPair, data, reply, 0);
					reply.readException();
					long ret = reply.readLong();
					return ret;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * Only keyHandle is read back; the wrapped key bytes are one-way.
			 */
			@Override
			public long ImportSessionKey(long containerHandle, long algoID,
					byte[] wrappedKey, Handle keyHandle) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					data.writeLong(containerHandle);
					data.writeLong(algoID);
					data.writeByteArray(wrappedKey);
					if (keyHandle != null) {
						data.writeInt(1);
						keyHandle.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					this.remote.transact(ISecureCoreInterface.Stub.TRANSACTION_ImportSessionKey, data, reply, 0);
					reply.readException();
					long ret = reply.readLong();
					if (reply.readInt() != 0) {
						keyHandle.readFromParcel(reply);
					}
					return ret;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public long Mac(long MACHandle, byte[] in, ByteArray MACData) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					data.writeLong(MACHandle);
					data.writeByteArray(in);
					if (MACData != null) {
						data.writeInt(1);
						MACData.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					this.remote.transact(ISecureCoreInterface.Stub.TRANSACTION_Mac, data, reply, 0);
					reply.readException();
					long ret = reply.readLong();
					if (reply.readInt() != 0) {
						MACData.readFromParcel(reply);
					}
					return ret;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public long MacFinal(long MACHandle, ByteArray MACData)	throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					data.writeLong(MACHandle);
					if (MACData != null) {
						data.writeInt(1);
						MACData.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					this.remote.transact(ISecureCoreInterface.Stub.TRANSACTION_MacFinal, data, reply, 0);
					reply.readException();
					long ret = reply.readLong();
					if (reply.readInt() != 0) {
						MACData.readFromParcel(reply);
					}
					return ret;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * The parameter object and the Handle each carry a flag, and only the Handle is read
			 * back.
			 */
			@Override
			public long MacInit(long symmetricAlgorithmHandle,
					BlockCipherParam blockCipherParam, Handle newMACHandle)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					data.writeLong(symmetricAlgorithmHandle);
					if (blockCipherParam != null) {
						data.writeInt(1);
						blockCipherParam.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					if (newMACHandle != null) {
						data.writeInt(1);
						newMACHandle.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					this.remote.transact(ISecureCoreInterface.Stub.TRANSACTION_MacInit, data, reply, 0);
					reply.readException();
					long ret = reply.readLong();
					if (reply.readInt() != 0) {
						newMACHandle.readFromParcel(reply);
					}
					return ret;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public long MacUpdate(long MACHandle, byte[] in) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					data.writeLong(MACHandle);
					data.writeByteArray(in);
					this.remote.transact(ISecureCoreInterface.Stub.TRANSACTION_MacUpdate, data, reply, 0);
					reply.readException();
					long ret = reply.readLong();
					return ret;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public long OpenApplication(String applicationName,	Handle applicationHandle) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					data.writeString(applicationName);
					if (applicationHandle != null) {
						data.writeInt(1);
						applicationHandle.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					this.remote.transact(ISecureCoreInterface.Stub.TRANSACTION_OpenApplication, data, reply, 0);
					reply.readException();
					long ret = reply.readLong();
					if (reply.readInt() != 0) {
						applicationHandle.readFromParcel(reply);
					}
					return ret;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public long OpenContainer(long applicationHandle, String containerName, Handle containerHandle)	throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					data.writeLong(applicationHandle);
					data.writeString(containerName);
					if (containerHandle != null) {
						data.writeInt(1);
						containerHandle.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					this.remote.transact(ISecureCoreInterface.Stub.TRANSACTION_OpenContainer, data, reply, 0);
					reply.readException();
					long ret = reply.readLong();
					if (reply.readInt() != 0) {
						containerHandle.readFromParcel(reply);
					}
					return ret;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * Both leading longs are written in declared order. The reply carries the long, then
			 * wrappedKey bytes with no flag, then the flagged Handle.
			 */
			@Override
			public long RSAExportSessionKey(long RSAPublicKeyHandle, long keyLength, RSAPublicKeyBlob pubKey, byte[] wrappedKey, Handle sessionKeyHandle) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					data.writeLong(RSAPublicKeyHandle);
					data.writeLong(keyLength);
					if (pubKey != null) {
						data.writeInt(1);
						pubKey.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					data.writeByteArray(wrappedKey);
					if (sessionKeyHandle != null) {
						data.writeInt(1);
						sessionKeyHandle.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					this.remote.transact(ISecureCoreInterface.Stub.TRANSACTION_RSAExportSessionKey, data, reply, 0);
					reply.readException();
					long ret = reply.readLong();
					// The reply's bytes are copied into the caller's wrappedKey array; the Stub
					// sends back an array of the same length it received, which keeps the copy
					// possible.
					reply.readByteArray(wrappedKey);
					if (reply.readInt() != 0) {
						sessionKeyHandle.readFromParcel(reply);
					}
					return ret;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public long RSASignData(long containerHandle, byte[] hashValue,	ByteArray signature) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					data.writeLong(containerHandle);
					data.writeByteArray(hashValue);
					if (signature != null) {
						data.writeInt(1);
						signature.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					this.remote.transact(ISecureCoreInterface.Stub.TRANSACTION_RSASignData, data, reply, 0);
					reply.readException();
					long ret = reply.readLong();
					if (reply.readInt() != 0) {
						signature.readFromParcel(reply);
					}
					return ret;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public long RSAVerify(RSAPublicKeyBlob pubKey, byte[] in, byte[] signValue)	throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					if (pubKey != null) {
						data.writeInt(1);
						pubKey.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					data.writeByteArray(in);
					data.writeByteArray(signValue);
					this.remote.transact(ISecureCoreInterface.Stub.TRANSACTION_RSAVerify, data, reply, 0);
					reply.readException();
					long ret = reply.readLong();
					return ret;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * offset and readSize are written before the flagged ByteArray, which receives the
			 * read data.
			 */
			@Override
			public long ReadFile(long applicationHandle, String fileName,
					long offset, long readSize, ByteArray readData)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					data.writeLong(applicationHandle);
					data.writeString(fileName);
					data.writeLong(offset);
					data.writeLong(readSize);
					if (readData != null) {
						data.writeInt(1);
						readData.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					this.remote.transact(ISecureCoreInterface.Stub.TRANSACTION_ReadFile,data, reply, 0);
					reply.readException();
					long ret = reply.readLong();
					if (reply.readInt() != 0) {
						readData.readFromParcel(reply);
					}
					return ret;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * Only the token is written, and only the long is read back.
			 */
			@Override
			public long Register() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					this.remote.transact(ISecureCoreInterface.Stub.TRANSACTION_Register, data, reply, 0);
					reply.readException();
					long ret = reply.readLong();
					return ret;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * Admin PIN then user PIN, then the flagged PLong, which is read back in place.
			 */
			@Override
			public long UnlockPIN(long applicationHandle, String adminPIN, String userPIN, PLong retryCount) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					data.writeLong(applicationHandle);
					data.writeString(adminPIN);
					data.writeString(userPIN);
					if (retryCount != null) {
						data.writeInt(1);
						retryCount.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					this.remote.transact(ISecureCoreInterface.Stub.TRANSACTION_UnlockPIN, data, reply, 0);
					reply.readException();
					long ret = reply.readLong();
					if (reply.readInt() != 0) {
						retryCount.readFromParcel(reply);
					}
					return ret;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * Handle, PIN type, PIN string and flagged PLong; the PLong receives the reply data
			 * when flagged.
			 */
			@Override
			public long VerifyPIN(long applicationHandle, long pinType, String PIN, PLong retryCount) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					data.writeLong(applicationHandle);
					data.writeLong(pinType);
					data.writeString(PIN);
					if (retryCount != null) {
						data.writeInt(1);
						retryCount.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					this.remote.transact(ISecureCoreInterface.Stub.TRANSACTION_VerifyPIN, data, reply, 0);
					reply.readException();
					long ret = reply.readLong();
					if (reply.readInt() != 0) {
						retryCount.readFromParcel(reply);
					}
					return ret;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * offset, bytes and writeSize are written in that order to match the Stub's reads;
			 * only the long comes back.
			 */
			@Override
			public long WriteFile(long applicationHandle, String fileName,
					long offset, byte[] in, long writeSize) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					data.writeLong(applicationHandle);
					data.writeString(fileName);
					data.writeLong(offset);
					data.writeByteArray(in);
					data.writeLong(writeSize);
					this.remote.transact(ISecureCoreInterface.Stub.TRANSACTION_WriteFile, data, reply, 0);
					reply.readException();
					long ret = reply.readLong();
					return ret;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * Returns the same token text every request starts with.
			 */
			public String getInterfaceDescriptor() {
				return "iie.dcs.securecore.ISecureCoreInterface";
			}

			/**
			 * Hands back the remote binder rather than the Proxy, so the caller gets the
			 * underlying connection.
			 */
			@Override
			public IBinder asBinder() {
				return this.remote;
			}
		}
	}
}
