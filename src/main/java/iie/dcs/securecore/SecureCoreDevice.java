/*
 * Wraps a native secure-core library as a tree of objects that each hold a kernel handle. The
 * device singleton opens applications and hash objects. Each Application opens containers, and
 * each Container opens session keys, MAC objects and ECC agreement objects. Every wrapper keeps
 * its open children in a list capped at maxOpenedObjects and adds a child only after the kernel
 * returns a handle. Closing a parent closes its children first, and each child removes itself from
 * the list it sits in. The nested objects make their kernel calls while synchronized on the one
 * SecureCoreDevice instance, so every level shares a single lock.
 */
package iie.dcs.securecore;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import iie.dcs.securecore.blob.BlockCipherParam;
import iie.dcs.securecore.blob.ECCCipherBlob;
import iie.dcs.securecore.blob.ECCPublicKeyBlob;
import iie.dcs.securecore.blob.ECCSignatureBlob;
import iie.dcs.securecore.blob.EnvelopedKeyBlob;
import iie.dcs.securecore.blob.RSAPublicKeyBlob;
import iie.dcs.securecore.cls.IElement;
import iie.dcs.securecore.cls.IHash;
import iie.dcs.securecore.cls.ILocalAgreement;
import iie.dcs.securecore.cls.ILocalApplication;
import iie.dcs.securecore.cls.ILocalContainer;
import iie.dcs.securecore.cls.ILocalDevice;
import iie.dcs.securecore.cls.IMac;
import iie.dcs.securecore.cls.ISessionKey;
import iie.dcs.securecore.data.ByteArray;
import iie.dcs.securecore.data.DeviceInfo;
import iie.dcs.securecore.data.ElementType;
import iie.dcs.securecore.data.FileAttribute;
import iie.dcs.securecore.data.Handle;
import iie.dcs.securecore.data.PINInfo;
import iie.dcs.securecore.data.PLong;
import iie.dcs.securecore.data.ResultCode;
import iie.dcs.securecore.data.SMAlgorithm;
import iie.dcs.securecore.excep.SecureCoreException;
import iie.dcs.securecore.tool.EnumUtils;
import iie.dcs.utils.PhoneStateUtils;
import iie.dcs.utils.RegexsUtils;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 加密设备接口实现类，实现了创建应用、授权验证等功能。
 */
public class SecureCoreDevice extends AbstractElement implements ILocalDevice {

    /**
     * Package name of the calling app, set only by Initialize. Every application name is built as
     * this value plus '/' plus the caller's name, and it is the directory handed to
     * CheckCallingAppDirectory. Because it is static, it outlives SKF_DisconnectDev and keeps its
     * value until Initialize sets it again.
     */
    private static String appPackageName = "";
    /**
     * Single native entry point shared by the device and by every nested wrapper; all kernel work
     * in this class goes through it.
     */
    private static CoreLib coreLib = CoreLib.getInstance();
    /**
     * Lazily created singleton returned by getInstance; the private constructor means no other
     * instance can exist.
     */
    private static ILocalDevice instance = null;

    /**
     * Applications currently opened or created through this device, at most maxOpenedObjects of
     * them. Open and delete compare against each entry's full "package/name", and
     * Application.SKF_CloseApplication removes an entry again.
     */
    private List<ILocalApplication> applications = new ArrayList<>();
    /**
     * Open hash objects created by SKF_DigestInit. Hash.SKF_CloseHandle removes an entry, and
     * SKF_DisconnectDev relies on that to empty the list.
     */
    private List<IHash> hashes = new ArrayList<>();
    /**
     * Servers handed to the kernel during Initialize. SetServerList replaces the list object
     * outright, while SetServerInfo empties it and adds a single entry.
     */
    private List<InetSocketAddress> serverList = new ArrayList<>();
    /**
     * Credentials stored by SetAppAuthInfo and sent to DevAuth during Initialize; AppAuthenticate
     * does not touch these fields.
     */
    private String appId = "";
    private String appSecret = "";
    /**
     * True only after every step of Initialize has succeeded; SKF_DisconnectDev sets it back to
     * false, and most device-level operations refuse to run while it is false.
     */
    private boolean initialized = false;

    /**
     * Upper bound for each list of open children: applications, hashes, and per application
     * containers, and per container session keys, MACs and agreements. Each limit is checked
     * separately, so a container may hold 16 session keys and 16 MACs at the same time.
     */
    private static final int maxOpenedObjects = 16;
    /**
     * Used both as the exact length SKF_ECCVerify and SKF_ECCSignData require for their data and
     * as the upper bound for ID arrays and the digest-init key. A 32-byte array passes both kinds
     * of check and a 33-byte array fails both.
     */
    private static final int maxDigestLength = 32;


    /**
     * Builds the root element with no parent and handle 0; only getInstance calls this.
     */
    private SecureCoreDevice() {
        super(null, 0, "SC-LOC");
        this.type = iie.dcs.securecore.data.ElementType.Device;
    }

    /**
     * 检查数据加密密钥状态，不可用时使用PIN恢复数据加密密钥。
     */
    private static long ensureDataKey(@NonNull String pin) {
        // This helper takes no lock itself. Every caller runs it inside
        // synchronized(SecureCoreDevice.this) and calls EraseDataEncryptionKey right after its
        // kernel operation, whatever that operation returned.
        long ret = ResultCode.SAR_OK.value();
        // Recovery with the PIN is attempted only when the status check reports anything other
        // than SAR_OK; a key that is already available is used as it is.
        if (ret != coreLib.CheckDataEncryptionKeyStatus()) {
            ret = ResultCode.SAR_OK.value();
            if (ret != coreLib.RecoveryDataEncryptionKey(pin)) {
                // Every recovery failure code is collapsed into SAR_FAIL here, so callers can only
                // report the generic SAR_DATAKEYERR and never the kernel's specific reason.
                return ResultCode.SAR_FAIL.value();
            }
        }
        return ResultCode.SAR_OK.value();
    }

    @NonNull
    public static synchronized ILocalDevice getInstance() {
        // The method is static synchronized, so two threads making the first call at the same time
        // still get the same single object.
        if (instance == null) {
            instance = new SecureCoreDevice();
        }
        return instance;
    }

    /**
     * 应用认证接口，用于调用者向服务器证明应用的身份，该接口会将应用程序信息传到服务器进行认证。
     *
     * @param appId     应用程序ID，由手机终端动态安全中心为应用程序分配的ID
     * @param appSecret 应用程序密钥，由手机终端动态安全中心为应用程序分配的密钥
     * @param authData  认证用的应用侧缓存的设备登录认证数据
     * @return 执行结果，保存为
     *                      成功:{@link ResultCode#SAR_OK}
     *                      失败:{@link ResultCode#SAR_NOTINITIALIZEERR},相应库没有被初始化。
     *                          {@link ResultCode#SAR_OBJERR},对象错误。
     *                          {@link ResultCode#SAR_INVALIDPARAMERR},参数错误。
     *                          {@link ResultCode#SAR_PING_FAILED},尝试连接服务器时候出错
     *                          {@link ResultCode#SAR_LOGIN_FAILED},用户登录出错，登录类型不对应
     *                          {@link ResultCode#SAR_PASSWORD_INCORRECT},密码错误
     *                          {@link ResultCode#SAR_LOGIN_ABNORMAL_SERVER},尝试登录时连接服务器出现异常
     *                          {@link ResultCode#SAR_LOGIN_ACCOUNT_INCORRECT},账户不存在
     */

    @Override
    public ResultCode AppAuthenticate(@NonNull String appId, @NonNull String appSecret, @NonNull String authData) {
        ResultCode result;
        long ret;

        // 检查相应库是否已经初始化
        if (!this.initialized) {
            return ResultCode.SAR_NOTINITIALIZEERR;
        }
        // The @NonNull annotations are not enforced at run time, so null arguments are caught here
        // and reported as SAR_OBJERR before any format check runs.
        if (appId == null || appSecret == null ||  authData==null) {
            return ResultCode.SAR_OBJERR;
        }
        // The format rules for the ID and the secret live in RegexsUtils; SetAppAuthInfo uses the
        // same two checks.
        if (!RegexsUtils.isValidAppID(appId)) {
            return ResultCode.SAR_INVALIDPARAMERR;
        }
        if (!RegexsUtils.isValidAppSecret(appSecret)) {
            return ResultCode.SAR_INVALIDPARAMERR;
        }
        synchronized (this) {
            // The caller's authData is sent as the third DevAuth argument. The credentials are
            // used only for this call and are not stored in the appId or appSecret fields.
            ret = coreLib.DevAuth(appId, appSecret, authData);
            result = EnumUtils.getEnum(ResultCode.class, ret);

        }
        return result;
    }

    @Override
    public ResultCode ChangePIN(@NonNull String oldPin, @NonNull String newPin) {
        ResultCode result;
        long ret;

        // 检查相应库是否已经初始化
        if (!this.initialized) {
            return ResultCode.SAR_NOTINITIALIZEERR;
        }
        // Both PINs must pass the format check before any kernel work is done, so a malformed new
        // PIN never reaches the old-PIN verification below.
        if (!RegexsUtils.isValidPIN(oldPin)) {
            return ResultCode.SAR_PININVALID;
        }
        if (!RegexsUtils.isValidPIN(newPin)) {
            return ResultCode.SAR_PININVALID;
        }
        synchronized (this) {
            //先验证口令
            ResultCode verifyResult = ResultCode.SAR_OK;
            // This known three-byte probe proves the old PIN without changing anything. It is
            // encrypted to the signing public key and must come back byte for byte after
            // decryption with oldPin.
            byte[] source = new byte[]{1, 2, 3};
            ByteArray publicKeyBuffer = new ByteArray();
            ret = ResultCode.SAR_OK.value();
            // Exports the signing public key (flag true, matching SKF_ExportPublicKey's signing
            // key) for handle 0 into publicKeyBuffer; any kernel failure here ends the check as
            // SAR_FAIL.
            if (ret != (coreLib.ExportPublicKey(0, true, publicKeyBuffer))) {
                verifyResult = ResultCode.SAR_FAIL;
            } else {
                //2.导入公钥
                ECCPublicKeyBlob eccPublicKeyBlob = new ECCPublicKeyBlob();
                // Parses the exported bytes into a blob, so the encryption below runs against the
                // device's own signing key.
                eccPublicKeyBlob.readFromByteArray(publicKeyBuffer.getByteArray());
                //3.加密
                ECCCipherBlob eccCipherBlob = new ECCCipherBlob();
                ret = ResultCode.SAR_OK.value();
                // Encrypts the probe in software with the parsed public key, so the decryption
                // step that follows is the only place where oldPin is involved.
                if (ret != (coreLib.ExtECCEncrypt(eccPublicKeyBlob, source, eccCipherBlob))) {
                    verifyResult = ResultCode.SAR_FAIL;
                } else {
                    //4.解密
                    ByteArray dataBuffer = new ByteArray();
                    ret = ResultCode.SAR_OK.value();
                    // Decryption with the signing key pair needs the PIN. A kernel error here is
                    // reported as SAR_FAIL, while a wrong PIN that still returns data is caught by
                    // the comparison below.
                    if (ret != (coreLib.ECCDecryptBySignKeyPair(0, oldPin, eccCipherBlob, dataBuffer))) {
                        verifyResult = ResultCode.SAR_FAIL;
                    } else {
                        // A successful decryption that does not return {1,2,3} is treated as a
                        // wrong old PIN (SAR_PININCORRECT), as distinct from the kernel failures
                        // above, which give SAR_FAIL.
                        if (!Arrays.equals(dataBuffer.getByteArray(), source)) {
                            verifyResult = ResultCode.SAR_PININCORRECT;
                        } else {
                            verifyResult = ResultCode.SAR_OK;
                        }
                    }
                }
            }
            // The method returns before ChangeRootKeyPIN unless the round trip proved the old PIN,
            // so the root key PIN is never changed on an unverified PIN.
            if (ResultCode.SAR_OK != verifyResult) {
                return verifyResult;
            }

            // The kernel's own result for the PIN change becomes the return value, converted to
            // ResultCode by EnumUtils.
            ret = coreLib.ChangeRootKeyPIN(oldPin, newPin);
            result = EnumUtils.getEnum(ResultCode.class, ret);

        }
        return result;
    }

    @Override
    public ResultCode CheckRootKeyExistence() {
        ResultCode result;
        long ret;

        // 检查相应库是否已经初始化
        if (!this.initialized) {
            return ResultCode.SAR_NOTINITIALIZEERR;
        }

        synchronized (this) {
            // Read-only query run under the device lock; the kernel code is converted as it
            // stands, so the caller sees exactly what the kernel reports.
            ret = coreLib.CheckRootKeyExistence();
            result = EnumUtils.getEnum(ResultCode.class, ret);

        }
        return result;
    }

    @Override
    public ResultCode GenerateRootKey(@NonNull String pin) {
        ResultCode result;
        long ret;

        // 检查相应库是否已经初始化
        if (!this.initialized) {
            return ResultCode.SAR_NOTINITIALIZEERR;
        }
        // Only the PIN format is checked here; whether a root key already exists is left to the
        // kernel.
        if (!RegexsUtils.isValidPIN(pin)) {
            return ResultCode.SAR_PININVALID;
        }
        synchronized (this) {
            ret = coreLib.GenerateRootKey(pin);
            result = EnumUtils.getEnum(ResultCode.class, ret);

        }
        return result;
    }

    @NonNull
    @Override
    public String GetRootKeyID() {
        String _result;

        // 检查相应库是否已经初始化
        if (!this.initialized) {
            // An empty string stands for "not initialized" here, because this method returns a
            // String rather than a ResultCode.
            return "";
        }

        synchronized (this) {
            // The ID string comes straight from the kernel and is returned without further checks.
            _result = coreLib.GetRootKeyID();
        }
        return _result;
    }

    /**
     * 初始化动态安全中心。本接口必须在调用其它接口前首先调用，执行成功后才可以进行接下来的操作。
     *
     * @param context 安卓开发APP上下文
     * @return 执行结果，保存为
     * 成功:{@link ResultCode#SAR_OK}
     * 失败:{@link ResultCode#SAR_OBJERR},安卓APP上下文对象空指针错误。
     * {@link ResultCode#SAR_INVALIDPARAMERR},参数错误。
     * {@link ResultCode#SAR_PING_FAILED},尝试连接服务器时候出错
     * {@link ResultCode#SAR_LOGIN_FAILED},用户登录出错，登录类型不对应
     * {@link ResultCode#SAR_PASSWORD_INCORRECT},密码错误
     * {@link ResultCode#SAR_LOGIN_ABNORMAL_SERVER},尝试登录时连接服务器出现异常
     * {@link ResultCode#SAR_LOGIN_ACCOUNT_INCORRECT},账户不存在
     */


    @Override
    public ResultCode Initialize(@NonNull Context context) {
        ResultCode result;
        long ret;

        // 检查相应库是否已经初始化
        if (this.initialized) {
            return ResultCode.SAR_OK;
        }
        if (context == null) {
            return ResultCode.SAR_OBJERR;
        }
        // Private files directory of the app and the public Downloads folder on external storage;
        // both paths are handed to the kernel in the next step.
        String absolutePath = context.getFilesDir().getPath();
        String downloadPath = (Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS);

        synchronized (this) {
            //初始化内核
            ret = ResultCode.SAR_OK.value();
            // This idiom first reads ret (still SAR_OK's value) and then assigns the kernel result
            // to ret, so the test means "kernel did not return SAR_OK" and ret keeps the kernel's
            // code for the return.
            if (ret != (ret = coreLib.Initialize(context, absolutePath, downloadPath))) {
                result = EnumUtils.getEnum(ResultCode.class, ret);
                return result;
            }
            //根据设备ID末位的奇偶调整服务器列表的顺序
            String deviceId = PhoneStateUtils.getDeviceID(context);

            // The swap needs a non-empty ID and at least two servers; with one server, or an empty
            // ID, the order stays as configured.
            if (deviceId.length() > 0 && serverList.size() > 1) {
                // The parity test uses the character's code value. '7' (55) is odd, so [A,B,C]
                // becomes [B,A,C], while '8' (56) is even and leaves the order alone. The list
                // object is changed in place, so running this step twice, after a later step
                // failed, restores the original order.
                if (deviceId.charAt(deviceId.length() - 1) % 2 != 0) {
                    InetSocketAddress remove = serverList.get(1);
                    serverList.remove(1);
                    serverList.add(0, remove);
                }
            }
            // The kernel receives the list after any reordering, so the order decided above is the
            // order passed to it.
            coreLib.SetServerList(serverList);

            //登陆认证
            ret = ResultCode.SAR_OK.value();
            // Authenticates with the credentials stored by SetAppAuthInfo and with the device ID
            // as the third argument. A failure returns before appPackageName is set and before
            // initialized becomes true.
            if (ret != (ret = coreLib.DevAuth(appId, appSecret, deviceId))) {
                result = EnumUtils.getEnum(ResultCode.class, ret);
                return result;
            }

            //创建并检查应用文件夹
            appPackageName = context.getApplicationInfo().packageName;
            ret = ResultCode.SAR_OK.value();
            if (ret != (ret = coreLib.CheckCallingAppDirectory(appPackageName))) {
                result = EnumUtils.getEnum(ResultCode.class, ret);
                return result;
            }


            // Only reached when all three steps returned SAR_OK. Any early return leaves the flag
            // false, so the next call repeats the whole sequence, kernel Initialize included.
            this.initialized = true;

        }
        return ResultCode.SAR_OK;
    }

    @Override
    public ResultCode RecoveryRootKey(@NonNull String pin, @NonNull String keyId) {
        ResultCode result;
        long ret;

        // 检查相应库是否已经初始化
        if (!this.initialized) {
            return ResultCode.SAR_NOTINITIALIZEERR;
        }
        // Both the PIN and the key ID are checked before the kernel call. A bad PIN gives
        // SAR_PININVALID and a bad key ID gives SAR_INVALIDPARAMERR, so a caller can tell which
        // input was rejected.
        if (!RegexsUtils.isValidPIN(pin)) {
            return ResultCode.SAR_PININVALID;
        }
        if (!RegexsUtils.isValidKeyID(keyId)) {
            return ResultCode.SAR_INVALIDPARAMERR;
        }
        synchronized (this) {
            // Kernel recovery of the root key from the PIN and key ID; the result is converted as
            // it stands.
            ret = coreLib.RecoveryRootKey(pin, keyId);
            result = EnumUtils.getEnum(ResultCode.class, ret);

        }
        return result;
    }

    /**
     * 动态密钥接口，更改用户的密钥。
     *
     * @param NewDevAuthkey 待调整的新的密钥数据
     * @return 执行结果，保存为
     * 所有接口都是当前不支持接口。
     */
    @Override
    public ResultCode SKF_ChangeDevAuthKey(@NonNull byte[] NewDevAuthkey) {
        return ResultCode.SAR_NOTSUPPORTYETERR;
    }


    /**
     * 创建应用接口，在指定设备上创建一个新的应用，同时为该应用设置管理员PIN和用户PIN。
     * 只有经过设备认证之后才能够成功调用。
     *
     * @param appName 指向应用名称的指针
     * @return 执行结果，保存为
     * 成功:应用对象
     * 失败：抛出异常，可以使用e.getErrorCode()获取错误代码。
     * {@link ResultCode#SAR_NOTINITIALIZEERR},相应库没有被初始化。
     * {@link ResultCode#SAR_CREATE_APP_FAIL},创建应用错误
     * {@link ResultCode#SAR_APPNAMEEXISTENCE},应用名称已经存在
     * {@link ResultCode#SAR_INVALIDPARAMERR},参数错误。
     * {@link ResultCode#SAR_MAXOPENEDCIPHEROBJCOUNT},打开的文件太多。
     * {@link ResultCode#SAR_NEEDAUTHERR},应用路径不正确
     */
    @Override
    public ILocalApplication SKF_CreateApplication(@NonNull String appName) throws SecureCoreException {
        ILocalApplication result = null;
        long ret;

        // 检查相应库是否已经初始化
        if (!this.initialized) {
            // Unlike most device methods, this one reports failures by throwing
            // SecureCoreException with the numeric code rather than by returning a ResultCode.
            throw new SecureCoreException(ResultCode.SAR_NOTINITIALIZEERR.value());
        }

        // 参数检查
        if (!RegexsUtils.isValidApplicationName(appName)) {
            throw new SecureCoreException(ResultCode.SAR_INVALIDPARAMERR.value());
        }
        synchronized (this) {
            // 检查是否超过最大值
            if (this.applications.size() >= maxOpenedObjects) {
                throw new SecureCoreException(ResultCode.SAR_MAXOPENEDCIPHEROBJCOUNT.value());
            }

            // The calling app's directory is checked before every creation, and its kernel code is
            // thrown unchanged when that check fails.
            ret = coreLib.CheckCallingAppDirectory(appPackageName);
            if (ResultCode.SAR_OK.value() != ret) {
                throw new SecureCoreException(ret);
            }

            Handle handle = new Handle();
            // The kernel sees the prefixed name: package "pkg" with appName "wallet" gives
            // "pkg/wallet". SKF_OpenApplication and SKF_DeleteApplication build the same form, so
            // their lookups match.
            String applicationName = appPackageName + '/' + appName;
            String adminPin = "123456";
            int adminPinRetryCount = 10;
            String userPin = "123456";
            int userPinRetryCount = 10;
            int createFileRights = 0;
            // The PIN values, retry counts and rights are fixed in the lines above and not taken
            // from the caller. The kernel writes the new application's handle into handle.
            ret = coreLib.CreateApplication(applicationName, adminPin, adminPinRetryCount, userPin, userPinRetryCount, createFileRights, handle);
            if (ResultCode.SAR_OK.value() != ret) {
                throw new SecureCoreException(ret);
            }

            // The wrapper is built and registered only after SAR_OK, so a kernel failure leaves
            // the applications list unchanged. A created application counts as open and must be
            // closed like one from SKF_OpenApplication.
            result = new Application(this, handle.getHandle(), applicationName);
            this.applications.add(result);
        }

        return result;
    }

    /**
     * 删除应用接口,删除指定设备上的指定应用。
     * 只有经过设备认证之后才能够成功调用。
     *
     * @param appName 应用名称
     * @return 执行结果，保存为
     * 成功:{@link ResultCode#SAR_OK}
     * 失败：{@link ResultCode#SAR_NOTINITIALIZEERR},相应库没有被初始化。
     * {@link ResultCode#SAR_APPLICATION_DEL_ERR},删除应用出错
     * {@link ResultCode#SAR_APPLICATIONALREADYOPENED},该应用已经被打开。
     * {@link ResultCode#SAR_INVALIDPARAMERR},参数错误。
     * {@link ResultCode#SAR_NEEDAUTHERR},应用路径不正确
     */
    @Override
    public ResultCode SKF_DeleteApplication(@NonNull String appName) {
        ResultCode result;
        long ret;

        // 检查相应库是否已经初始化
        if (!this.initialized) {
            return ResultCode.SAR_NOTINITIALIZEERR;
        }

        if (!RegexsUtils.isValidApplicationName(appName)) {
            return ResultCode.SAR_INVALIDPARAMERR;
        }
        synchronized (this) {
            // Builds the same "package/name" form that create and open store, so the open-check
            // loop below compares like with like.
            String applicationName = appPackageName + '/' + appName;
            // An application still open through this device cannot be deleted; the caller has to
            // close it first.
            for (ILocalApplication item : this.applications) {
                if (item.getName().equals(applicationName)) {
                    return ResultCode.SAR_APPLICATIONALREADYOPENED;
                }
            }

            // A failed directory check skips the delete, and its code becomes the result.
            ret = coreLib.CheckCallingAppDirectory(appPackageName);
            if (ResultCode.SAR_OK.value() == ret) {
                // Only reached when the directory check passed; the kernel deletes the application
                // by its full prefixed name.
                ret = coreLib.DeleteApplication(applicationName);
            }
            result = EnumUtils.getEnum(ResultCode.class, ret);

        }

        return result;
    }

    /**
     * 设备认证接口。在使用设备获取签名之前必须使用此接口完成设备认证。
     *
     * @param key  设备认证密钥，作为设备分配的认证密钥信息，该密钥对应用程序保密保存。用于设备认证
     * @param data 提供设备认证时应用侧缓存的设备认证数据
     * @return 执行结果，保存为
     * 成功:{@link ResultCode#SAR_OK}
     * 失败：{@link ResultCode#SAR_NOTINITIALIZEERR},相应库没有被初始化。
     * {@link ResultCode#SAR_INVALIDPARAMERR},参数错误。
     * {@link ResultCode#SAR_OBJERR},对象错误。
     * {@link ResultCode#SAR_FAIL},操作失败。
     * {@link ResultCode#SAR_INVALIDHANDLEERR},句柄错误。
     */
    @Override
    public ResultCode SKF_DevAuth(@NonNull String key, @NonNull String data) {
        ResultCode result;
        long ret;

        // 检查相应库是否已经初始化
        if (!this.initialized) {
            return ResultCode.SAR_NOTINITIALIZEERR;
        }

        // The same null guard as AppAuthenticate, since the annotations do not stop null at run
        // time.
        if (key == null || data == null) {
            return ResultCode.SAR_OBJERR;
        }
        synchronized (this) {
            // Unlike AppAuthenticate, the third DevAuth argument here is the package name captured
            // during Initialize rather than caller-supplied data.
            ret = coreLib.DevAuth(key, data, appPackageName);
            result = EnumUtils.getEnum(ResultCode.class, ret);

        }
        return result;
    }

    /**
     * 杂凑运算初始化。
     *
     * @param digestAlgID 指定杂凑算法标识符
     * @param publicKey   签名者的公钥。为NULL表示不考虑签名者
     * @param key         签名者ID值。长度不能超过32个字节。
     *                    若key为空，表示不考虑签名者，直接对消息做杂凑运算。
     * @return 执行结果，保存为
     * 成功:杂凑对象，可以直接用于杂凑运算接口和关闭句柄接口。
     * 失败:抛出异常，可以使用e.getErrorCode()获取错误代码。
     * {@link ResultCode#SAR_INVALIDPARAMERR},参数错误。
     * {@link ResultCode#SAR_MAXOPENEDCIPHEROBJCOUNT},最大数据对象个数。
     */
    @Override
    public IHash SKF_DigestInit(long digestAlgID, @Nullable ECCPublicKeyBlob publicKey, @Nullable byte[] key) throws SecureCoreException {
        IHash iHash = null;
        long ret;

        // The public key and the ID are checked only when an ID is given. With key null, publicKey
        // is passed to the kernel unchecked, which matches the documented meaning of plain hashing
        // with no signer.
        if (key != null) {
            if (!ECCPublicKeyBlob.isValid(publicKey)) {
                throw new SecureCoreException(ResultCode.SAR_INVALIDPARAMERR.value());
            }
            // The signer ID may be at most maxDigestLength bytes; a 32-byte ID is accepted and a
            // 33-byte ID is rejected.
            if (key.length > maxDigestLength) {
                throw new SecureCoreException(ResultCode.SAR_INVALIDPARAMERR.value());
            }
        }
        Handle handle = new Handle();
        synchronized (this) {
            // At most maxOpenedObjects hash objects may be open at once; closing one through
            // SKF_CloseHandle frees a slot.
            if (this.hashes.size() >= maxOpenedObjects) {
                throw new SecureCoreException(ResultCode.SAR_MAXOPENEDCIPHEROBJCOUNT.value());
            }

            // The kernel fills handle with the new digest context. The wrapper below is created
            // only on SAR_OK, so a failure leaves no entry behind.
            ret = coreLib.DigestInit(digestAlgID, publicKey, key, handle);
            if (ResultCode.SAR_OK.value() != ret) {
                throw new SecureCoreException(ret);
            }
            // The hash is parented to this device and added to hashes, which is how
            // SKF_DisconnectDev finds it later.
            iHash = new Hash(this, handle.getHandle());
            this.hashes.add(iHash);
        }
        return iHash;
    }

    /**
     * 断开设备连接，关闭所有已打开的杂凑对象和应用。
     *
     * @return 执行结果，保存为
     * 成功:{@link ResultCode#SAR_OK}
     * 失败：{@link ResultCode#SAR_NOTINITIALIZEERR},相应库没有被初始化。
     */
    @Override
    public ResultCode SKF_DisconnectDev() {
        ResultCode result;

        // 检查相应库是否已经初始化
        if (!this.initialized) {
            return ResultCode.SAR_NOTINITIALIZEERR;
        }

        synchronized (this) {
            // Each pass takes index 0 and closes it, and Hash.SKF_CloseHandle removes that item
            // from hashes, so the list shrinks until the loop ends. Java monitors are reentrant,
            // so the nested close may lock this device again.
            while (this.hashes.size() > 0) {
                IHash item = this.hashes.get(0);
                result = item.SKF_CloseHandle();
            }
            // Each application close first closes its containers, which close their keys, MACs and
            // agreements, so this loop tears down the whole tree below the device.
            while (this.applications.size() > 0) {
                ILocalApplication item = this.applications.get(0);
                // The individual close results are overwritten and not reported; the method ends
                // with SAR_OK.
                result = item.SKF_CloseApplication();
            }
            // Clearing the flag means the next Initialize runs its full sequence again instead of
            // returning early.
            this.initialized = false;
            result = ResultCode.SAR_OK;
        }
        return result;
    }

    /**
     * 对消息进行杂凑运算后验证签名。
     *
     * @param publicKey 签名者的公钥
     * @param hash      待验证签名的数据
     * @param signature 待验证的签名值
     * @return 执行结果，保存为
     * 成功:{@link ResultCode#SAR_OK}
     * 失败:{@link ResultCode#SAR_FAIL},验证错误
     * {@link ResultCode#SAR_INVALIDPARAMERR},参数错误。
     * {@link ResultCode#SAR_OBJERR},对象错误。
     */
    @Override
    public ResultCode SKF_ECCHashAndVerify(@NonNull ECCPublicKeyBlob publicKey, @NonNull byte[] hash, @NonNull ECCSignatureBlob signature) {
        ResultCode result;
        long ret;

        // Null guard first, then blob validity; no length rule is applied to hash here because the
        // kernel hashes the message itself.
        if (publicKey == null || hash == null || signature == null) {
            return ResultCode.SAR_OBJERR;
        }

        if (!publicKey.isValid() || !signature.isValid()) {
            return ResultCode.SAR_INVALIDPARAMERR;
        }

        synchronized (this) {
            // Hashes and verifies in one kernel call; a signature that does not match comes back
            // as the kernel's failure code, converted as it stands.
            ret = coreLib.ECCHashAndVerify(publicKey, hash, signature);
            result = EnumUtils.getEnum(ResultCode.class, ret);

        }

        return result;
    }

    /**
     * ECC签名验证运算接口。本操作仅提供签名验证功能。
     *
     * @param publicKey ECC公钥
     * @param data      待验证的杂凑数据，长度必须为32个字节。
     * @param signature 待验证的签名
     * @return 执行结果，保存为
     * 成功:{@link ResultCode#SAR_OK}
     * 失败:{@link ResultCode#SAR_FAIL},验证错误
     * {@link ResultCode#SAR_INVALIDPARAMERR},参数错误。
     * {@link ResultCode#SAR_OBJERR},对象错误。
     */
    @Override
    public ResultCode SKF_ECCVerify(@NonNull ECCPublicKeyBlob publicKey, @NonNull byte[] data, @NonNull ECCSignatureBlob signature) {
        ResultCode result;
        long ret;

        if (publicKey == null || data == null || signature == null) {
            return ResultCode.SAR_OBJERR;
        }

        if (!publicKey.isValid() || !signature.isValid()) {
            return ResultCode.SAR_INVALIDPARAMERR;
        }

        // The data must already be a digest of exactly maxDigestLength (32) bytes. A 20-byte
        // digest is rejected here without reaching the kernel.
        if (maxDigestLength != data.length) {
            return ResultCode.SAR_INVALIDPARAMERR;
        }

        synchronized (this) {
            ret = coreLib.ECCVerify(publicKey, data, signature);
            result = EnumUtils.getEnum(ResultCode.class, ret);

        }

        return result;
    }

    /**
     * 获取设备中可用应用名列表。
     *
     * @param appNameList 输出的应用名列表
     * @return 执行结果，保存为
     * 成功:{@link ResultCode#SAR_OK}
     * 失败：{@link ResultCode#SAR_NOTINITIALIZEERR},相应库没有被初始化。
     * {@link ResultCode#SAR_OBJERR},对象错误。
     * {@link ResultCode#SAR_NEEDAUTHERR},应用路径不正确
     */
    @Override
    public ResultCode SKF_EnumApplication(@NonNull List<String> appNameList) {
        ResultCode result;
        long ret;

        // 检查相应库是否已经初始化
        if (!this.initialized) {
            return ResultCode.SAR_NOTINITIALIZEERR;
        }
        if (appNameList == null) {
            return ResultCode.SAR_OBJERR;
        }
        synchronized (this) {
            // The directory check comes first. The caller's list is cleared only after it passes,
            // so on failure the list keeps whatever it held.
            ret = coreLib.CheckCallingAppDirectory(appPackageName);
            if (ResultCode.SAR_OK.value() == ret) {
                appNameList.clear();
                // The kernel fills the caller's list in place. Whether the returned names carry
                // the package prefix is up to the kernel.
                ret = coreLib.EnumApplications(appPackageName, appNameList);
            }
            result = EnumUtils.getEnum(ResultCode.class, ret);
        }

        return result;
    }

    /**
     * 使用外部输入的ECC公钥对数据进行加密。
     *
     * @param publicKey 外部输入的ECC公钥
     * @param plain     待加密的明文数据
     * @param cipher    输出的密文
     * @return 执行结果，保存为
     * 成功:{@link ResultCode#SAR_OK}
     * 失败：{@link ResultCode#SAR_INVALIDPARAMERR},参数错误。
     * {@link ResultCode#SAR_OBJERR},对象错误。
     */

    @Override
    public ResultCode SKF_ExtECCEncrypt(@NonNull ECCPublicKeyBlob publicKey, @NonNull byte[] plain, @NonNull ECCCipherBlob cipher) {
        ResultCode result;
        long ret;

        if (publicKey == null || plain == null || cipher == null) {
            return ResultCode.SAR_OBJERR;
        }

        // Only the public key gets a validity check. The plaintext may be any length, including
        // zero, and cipher is filled in place by the kernel.
        if (!publicKey.isValid()) {
            return ResultCode.SAR_INVALIDPARAMERR;
        }

        synchronized (this) {
            ret = coreLib.ExtECCEncrypt(publicKey, plain, cipher);
            result = EnumUtils.getEnum(ResultCode.class, ret);

        }

        return result;
    }

    /**
     * 获取随机数接口。
     *
     * @param data 存放随机数的缓冲区
     * @return 执行结果，保存为
     * 成功:{@link ResultCode#SAR_OK}
     * 失败：{@link ResultCode#SAR_OBJERR},对象错误。
     * {@link ResultCode#SAR_FAIL},操作失败。
     */
    @Override
    public ResultCode SKF_GenRandom(@NonNull byte[] data) {
        ResultCode result;
        long ret;

        if (data == null) {
            return ResultCode.SAR_OBJERR;
        }

        synchronized (this) {
            // The kernel writes random bytes into the caller's array in place. No length check is
            // made here, so a zero-length array reaches the kernel as it is.
            ret = coreLib.GenRandom(data);
            result = EnumUtils.getEnum(ResultCode.class, ret);

        }

        return result;
    }

    /**
     * 获取设备信息接口。
     *
     * @return 设备信息结构对象
     */
    @NonNull
    @Override
    public DeviceInfo SKF_GetDevInfo() {
        // Returns a new default DeviceInfo on each call without asking the kernel, so the fields
        // hold only what DeviceInfo's constructor sets.
        return new DeviceInfo();
    }

    /**
     * 锁定设备请求，等待使用设备。
     *
     * @param timeOut 超时时间，单位:毫秒。
     * @return 执行结果，保存为
     * 所有接口都是当前不支持接口。
     */
    @Override
    public ResultCode SKF_LockDev(long timeOut) {
        return ResultCode.SAR_NOTSUPPORTYETERR;
    }


    /**
     * 打开指定名称的应用。
     *
     * @param appName 应用名称
     * @return 执行结果，保存为
     * 成功:应用对象
     * 失败：抛出异常，可以使用e.getErrorCode()获取错误代码。
     * {@link ResultCode#SAR_NOTINITIALIZEERR},相应库没有被初始化。
     * {@link ResultCode#SAR_INVALIDPARAMERR},参数错误。
     * {@link ResultCode#SAR_MAXOPENEDCIPHEROBJCOUNT},打开的对象太多。
     * {@link ResultCode#SAR_APPLICATIONALREADYOPENED},该应用已经被打开。
     * {@link ResultCode#SAR_NEEDAUTHERR},应用路径不正确
     */

    @Override
    public ILocalApplication SKF_OpenApplication(@NonNull String appName) throws SecureCoreException {
        ILocalApplication result = null;
        long ret;

        // 检查相应库是否已经初始化
        if (!this.initialized) {
            throw new SecureCoreException(ResultCode.SAR_NOTINITIALIZEERR.value());
        }

        // 参数检查
        if (!RegexsUtils.isValidApplicationName(appName)) {
            throw new SecureCoreException(ResultCode.SAR_INVALIDPARAMERR.value());
        }

        // The name is built before taking the lock. It depends only on appPackageName, which is
        // written only by Initialize.
        String applicationName = appPackageName + '/' + appName;

        synchronized (this) {
            // 检查是否超过最大值
            if (this.applications.size() >= maxOpenedObjects) {
                throw new SecureCoreException(ResultCode.SAR_MAXOPENEDCIPHEROBJCOUNT.value());
            }

            // Opening the same prefixed name twice is refused; each application may have only one
            // open wrapper per device.
            for (ILocalApplication item : this.applications) {
                if (item.getName().equals(applicationName)) {
                    throw new SecureCoreException(ResultCode.SAR_APPLICATIONALREADYOPENED.value());
                }
            }

            // The same directory check as create and enumerate; its failure code is thrown as it
            // stands.
            ret = coreLib.CheckCallingAppDirectory(appPackageName);
            if (ResultCode.SAR_OK.value() != ret) {
                throw new SecureCoreException(ret);
            }

            // 调用内核接口
            Handle handle = new Handle();
            // On success the kernel writes the application handle into handle; on failure nothing
            // is registered.
            ret = coreLib.OpenApplication(applicationName, handle);
            if (ResultCode.SAR_OK.value() != ret) {
                throw new SecureCoreException(ret);
            }

            // 加入最新结果并添加计数
            result = new Application(this, handle.getHandle(), applicationName);
            this.applications.add(result);
        }
        return result;
    }

    /**
     * RSA签名验证运算接口。
     *
     * @param publicKey 外部输入的RSA公钥
     * @param data      待验证的杂凑数据
     * @param signature 外部输入的RSA签名
     * @return 执行结果，保存为
     * 所有接口都是当前不支持接口。
     */
    @Override
    public ResultCode SKF_RSAVerify(@NonNull RSAPublicKeyBlob publicKey, @NonNull byte[] data, @NonNull byte[] signature) {
        return ResultCode.SAR_NOTSUPPORTYETERR;
    }

    /**
     * 设置设备标签接口。
     *
     * @param label 新的设备的标签
     * @return 执行结果，保存为
     * 所有接口都是当前不支持接口。
     */
    @Override
    public ResultCode SKF_SetLabel(@NonNull String label) {
        return ResultCode.SAR_NOTSUPPORTYETERR;
    }

    /**
     * 透传通道接口，向设备发送指定的命令，并将设备做出的反应返回给上层应用程序。
     *
     * @param commandData 将要传送到设备的命令行数据
     * @return 执行结果，保存为
     * 所有接口都是当前不支持接口。
     */
    @NonNull
    @Override
    public byte[] SKF_Transmit(@NonNull byte[] commandData) throws SecureCoreException {
        throw new SecureCoreException(ResultCode.SAR_NOTSUPPORTYETERR.value());
    }

    /**
     * 释放使用设备的互斥对象。
     *
     * @return 执行结果，保存为
     * 所有接口都是当前不支持接口。
     */
    @Override
    public ResultCode SKF_UnlockDev() {
        return ResultCode.SAR_NOTSUPPORTYETERR;
    }


    /**
     * 设置应用认证信息。本接口在调用初始化接口前调用。
     *
     * @param appId     应用程序ID，由手机终端动态安全中心为应用程序分配的ID
     * @param appSecret 应用程序密钥，由手机终端动态安全中心为应用程序分配的密钥
     * @return 执行结果，保存为
     * 成功:true
     * 失败：false，参数错误。
     */
    @Override
    public boolean SetAppAuthInfo(@NonNull String appId, @NonNull String appSecret) {
        synchronized (this) {
            // The ID and the secret are validated together. If either fails, both stored values
            // stay as they were and false is returned.
            if (appId != null && appSecret != null
                    && RegexsUtils.isValidAppID(appId)
                    && RegexsUtils.isValidAppSecret(appSecret)) {

                this.appId = appId;
                this.appSecret = appSecret;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * 设置动态安全的服务器信息。只需要设置地址端口即可。
     *
     * @param host 服务器地址
     * @param port 服务器端口
     */
    @Override
    @Deprecated
    public void SetServerInfo(@NonNull String host, int port) {
        synchronized (this) {
            // Empties the current list object and puts one address in it. If SetServerList stored
            // a caller's list earlier, that caller's list is emptied too.
            this.serverList.clear();
            // The new entry takes effect only when Initialize next hands the list to the kernel.
            this.serverList.add(new InetSocketAddress(host, port));
        }
    }

    /**
     * 设置服务器列表信息
     *
     * @param _serverList 服务器地址列表
     */
    @Override
    public void SetServerList(@NonNull List<InetSocketAddress> _serverList) {
        synchronized (this) {
            // The caller's list object is stored as it is, not copied. Later SetServerInfo calls
            // and Initialize's reordering change that same list.
            this.serverList = _serverList;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        // 关闭内核
        coreLib.Finalize();
    }

    /**
     * Wraps one opened kernel application. Its handle comes from CreateApplication or
     * OpenApplication, its name is the full "package/name", and it owns the containers opened
     * inside it.
     */
    class Application extends AbstractElement implements ILocalApplication {

        /**
         * Containers opened or created in this application, capped at maxOpenedObjects.
         * Container.SKF_CloseContainer removes an entry again.
         */
        private List<ILocalContainer> containers = new ArrayList<>();

        /**
         * 应用对象构造器。应用对象用于封装内核应用对象，其中的句柄对象表示该应用句柄。
         */
        Application(IElement parent, long handle, String name) {
            // The parent is the device. The name passed here is the prefixed one, which the
            // device's duplicate checks compare against.
            super(parent, handle, name);
            this.type = iie.dcs.securecore.data.ElementType.Application;
        }

        /**
         * 改变应用中的PIN
         *
         * @param pinType    PIN类型
         * @param oldPin     原PIN值
         * @param newPin     新PIN值
         * @param retryCount 重试次数
         * @return 执行结果，保存为
         * 所有接口都是当前不支持接口。
         */
        @Override
        @Deprecated
        public ResultCode SKF_ChangePIN(long pinType, @NonNull String oldPin, @NonNull String newPin, @NonNull PLong retryCount) {
            return ResultCode.SAR_NOTSUPPORTYETERR;
        }

        /**
         * 清空应用安全状态接口。
         *
         * @return 执行结果，保存为
         * 所有接口都是当前不支持接口。
         */
        @Override
        @Deprecated
        public ResultCode SKF_ClearSecureState() {
            return ResultCode.SAR_NOTSUPPORTYETERR;
        }

        /**
         * 关闭已经打开的应用。
         *
         * @return 执行结果，保存为
         * 成功:{@link ResultCode#SAR_OK}
         * 失败：{@link ResultCode#SAR_ALREADYCLOSED},应用已经关闭。
         */
        @Override
        public ResultCode SKF_CloseApplication() {
            ResultCode result;

            // 检查应用是否已经打开
            if (!this.isOpened()) {
                // Closing twice is reported as SAR_ALREADYCLOSED, and the second call closes no
                // containers.
                return ResultCode.SAR_ALREADYCLOSED;
            }

            synchronized (SecureCoreDevice.this) {
                // Each Container.SKF_CloseContainer removes its entry from this list, so always
                // taking index 0 empties the list. This must happen before the application handle
                // is closed.
                while (this.containers.size() > 0) {
                    ILocalContainer item = this.containers.get(0);
                    result = item.SKF_CloseContainer();
                }
                // The application is removed from the device's list inside the same lock, so a new
                // open of the same name can succeed once this finishes.
                applications.remove(this);
            }

            // The kernel handle is closed last, outside the lock, after every child has been
            // closed and removed.
            result = super.SKF_CloseHandle();

            return result;
        }

        /**
         * 创建签名/加密密钥容器接口。在指定的应用中创建指定名称的密钥容器。
         *
         * @param containerName 密钥容器名称
         * @return 执行结果，保存为
         * 成功:容器对象
         * 失败：抛出异常，可以使用e.getErrorCode()获取错误代码。
         * {@link ResultCode#SAR_ALREADYCLOSED},应用已经关闭。
         * {@link ResultCode#SAR_INVALIDPARAMERR},参数错误。
         * {@link ResultCode#SAR_INVALIDHANDLEERR},句柄错误。
         * {@link ResultCode#SAR_MAXOPENEDCIPHEROBJCOUNT},打开的对象太多。
         */

        @Override
        public ILocalContainer SKF_CreateContainer(@NonNull String containerName) throws SecureCoreException {
            ILocalContainer result = null;
            long ret;
            // 检查应用是否已经打开
            if (!this.isOpened()) {
                throw new SecureCoreException(ResultCode.SAR_ALREADYCLOSED.value());
            }
            // 参数检查
            if (!RegexsUtils.isValidContainerName(containerName)) {
                throw new SecureCoreException(ResultCode.SAR_INVALIDPARAMERR.value());
            }
            Handle handle = new Handle();
            synchronized (SecureCoreDevice.this) {
                // 检查是否超过最大值
                if (this.containers.size() >= maxOpenedObjects) {
                    throw new SecureCoreException(ResultCode.SAR_MAXOPENEDCIPHEROBJCOUNT.value());
                }

                // 调用内核接口
                ret = coreLib.CreateContainer(this.handle, containerName, handle);
                if (ResultCode.SAR_OK.value() != ret) {
                    throw new SecureCoreException(ret);
                }

                // The container is parented to this application and keeps the plain container
                // name, with no prefix, for the duplicate checks below.
                result = new Container(this, handle.getHandle(), containerName);
                this.containers.add(result);
            }

            return result;
        }

        /**
         * 创建文件。
         *
         * @param fileName        文件名称
         * @param fileSize        文件大小，单位为字节
         * @return 执行结果。
         * 成功:{@link ResultCode#SAR_OK}
         * 失败：{@link ResultCode#SAR_ALREADYCLOSED},应用已经关闭。
         * {@link ResultCode#SAR_FAIL},创建文件错误
         * {@link ResultCode#SAR_FILEALREADYEXIST},文件已存在
         * {@link ResultCode#SAR_INVALIDHANDLEERR},句柄错误。
         * {@link ResultCode#SAR_INVALIDPARAMERR},参数错误。
         * {@link ResultCode#SAR_NOSPACE},空间不足
         */
        @Override
        public ResultCode SKF_CreateFile(@NonNull String fileName, long fileSize) {
            ResultCode result;
            long ret;

            // 检查应用是否已经打开
            if (!this.isOpened()) {
                return ResultCode.SAR_ALREADYCLOSED;
            }

            // 参数检查
            if (!RegexsUtils.isValidFileName(fileName)) {
                return ResultCode.SAR_INVALIDPARAMERR;
            }
            // The file size must be positive: 0 and negative sizes are rejected before the kernel
            // is called.
            if (fileSize <= 0) {
                return ResultCode.SAR_INVALIDPARAMERR;
            }

            synchronized (SecureCoreDevice.this) {
                // The two trailing arguments are always passed as 0, so callers cannot choose
                // them.
                ret = coreLib.CreateFile(this.handle, fileName, fileSize, 0, 0);
                result = EnumUtils.getEnum(ResultCode.class, ret);

            }
            return result;
        }

        /**
         * 删除指定的密钥容器。如果已经打开了该密钥容器，则返回错误。
         *
         * @param containerName 指定的密钥容器名称
         * @return 执行结果，保存为
         * 成功:{@link ResultCode#SAR_OK}
         * 失败：
         * {@link ResultCode#SAR_CONTAINERALREADYOPENED},已经打开容器
         * {@link ResultCode#SAR_ALREADYCLOSED},应用已经关闭。
         * {@link ResultCode#SAR_INVALIDPARAMERR},参数错误。
         * {@link ResultCode#SAR_INVALIDHANDLEERR},句柄错误。
         */
        @Override
        public ResultCode SKF_DeleteContainer(@NonNull String containerName) {
            ResultCode result;
            long ret;

            // 检查应用是否已经打开
            if (!this.isOpened()) {
                return ResultCode.SAR_ALREADYCLOSED;
            }

            // 参数检查
            if (!RegexsUtils.isValidContainerName(containerName)) {
                return ResultCode.SAR_INVALIDPARAMERR;
            }

            synchronized (SecureCoreDevice.this) {
                // Container names are compared as given, with no prefix. Deleting a container that
                // is open in this application returns SAR_CONTAINERALREADYOPENED.
                for (ILocalContainer item : this.containers) {
                    if (item.getName().equals(containerName)) {
                        return ResultCode.SAR_CONTAINERALREADYOPENED;
                    }
                }

                // Deletion is by name under this application's handle, and the kernel code is
                // returned as it stands.
                ret = coreLib.DeleteContainer(this.handle, containerName);
                result = EnumUtils.getEnum(ResultCode.class, ret);

            }

            return result;
        }

        /**
         * 删除文件接口。
         *
         * @param fileName 文件名称
         * @return 执行结果。
         * 成功:{@link ResultCode#SAR_OK}
         * 失败：{@link ResultCode#SAR_ALREADYCLOSED},应用已经关闭。
         * {@link ResultCode#SAR_FAIL},删除文件错误
         * {@link ResultCode#SAR_FILE_NO_EXIST},文件不存在
         * {@link ResultCode#SAR_INVALIDHANDLEERR},句柄错误。
         * {@link ResultCode#SAR_INVALIDPARAMERR},参数错误。
         */
        @Override
        public ResultCode SKF_DeleteFile(@NonNull String fileName) {
            ResultCode result;
            long ret;

            // 检查应用是否已经打开
            if (!this.isOpened()) {
                return ResultCode.SAR_ALREADYCLOSED;
            }

            // 参数检查
            if (!RegexsUtils.isValidFileName(fileName)) {
                return ResultCode.SAR_INVALIDPARAMERR;
            }

            synchronized (SecureCoreDevice.this) {
                ret = coreLib.DeleteFile(this.handle, fileName);
                result = EnumUtils.getEnum(ResultCode.class, ret);

            }
            return result;
        }

        /**
         * 枚举指定应用下的所有的密钥容器名称。
         *
         * @param containerNameList 返回的容器名称列表
         * @return 执行结果，保存为
         * 成功:{@link ResultCode#SAR_OK}
         * 失败：{@link ResultCode#SAR_ALREADYCLOSED},应用已经关闭。
         * {@link ResultCode#SAR_INVALIDHANDLEERR},句柄错误。
         * {@link ResultCode#SAR_OBJERR},对象错误。
         */
        @Override
        public ResultCode SKF_EnumContainer(@NonNull List<String> containerNameList) {
            ResultCode result;
            long ret;

            // 检查应用是否已经打开
            if (!this.isOpened()) {
                return ResultCode.SAR_ALREADYCLOSED;
            }

            // 参数检查
            if (containerNameList == null) {
                return ResultCode.SAR_OBJERR;
            }

            // The list is cleared before the kernel call, so on failure the caller gets an empty
            // list. SKF_EnumApplication instead leaves the list untouched on failure.
            containerNameList.clear();

            synchronized (SecureCoreDevice.this) {
                // The kernel appends container names under this application's handle into the
                // cleared list.
                ret = coreLib.EnumContainers(this.handle, containerNameList);
                result = EnumUtils.getEnum(ResultCode.class, ret);
            }

            return result;
        }

        /**
         * 枚举当前应用下的所有文件。
         *
         * @param fileNameList 存储文件名list
         * @return 执行结果。
         * 成功:{@link ResultCode#SAR_OK}
         * 失败：{@link ResultCode#SAR_ALREADYCLOSED},应用已经关闭。
         * {@link ResultCode#SAR_INVALIDHANDLEERR},句柄错误。
         * {@link ResultCode#SAR_FAIL},中间运算错误
         * {@link ResultCode#SAR_OBJERR},对象错误。
         */
        @Override
        public ResultCode SKF_EnumFiles(@NonNull List<String> fileNameList) {
            ResultCode result;
            long ret;

            // 检查应用是否已经打开
            if (!this.isOpened()) {
                return ResultCode.SAR_ALREADYCLOSED;
            }

            // 参数检查
            if (fileNameList == null) {
                return ResultCode.SAR_OBJERR;
            }

            // The same clear-then-fill pattern as SKF_EnumContainer, so a failed call also leaves
            // the caller's list empty.
            fileNameList.clear();

            synchronized (SecureCoreDevice.this) {
                ret = coreLib.EnumFiles(this.handle, fileNameList);
                result = EnumUtils.getEnum(ResultCode.class, ret);
            }

            return result;
        }

        /**
         * 获取文件信息。
         *
         * @param filenName 文件名称
         * @param fileAtt   文件属性
         * @return 执行结果。
         * 成功:{@link ResultCode#SAR_OK}
         * 失败：{@link ResultCode#SAR_ALREADYCLOSED},应用已经关闭。
         * {@link ResultCode#SAR_INVALIDPARAMERR},参数错误。
         * {@link ResultCode#SAR_INVALIDHANDLEERR},句柄错误。
         * {@link ResultCode#SAR_OBJERR},对象错误。
         */

        @Override
        public ResultCode SKF_GetFileInfo(@NonNull String filenName, @NonNull FileAttribute fileAtt) {
            ResultCode result;
            long ret;

            if (!this.isOpened()) {
                return ResultCode.SAR_ALREADYCLOSED;
            }

            // 参数检查
            if (!RegexsUtils.isValidFileName(filenName)) {
                return ResultCode.SAR_INVALIDPARAMERR;
            }

            if (fileAtt == null) {
                return ResultCode.SAR_OBJERR;
            }

            synchronized (SecureCoreDevice.this) {
                // The kernel fills the caller's FileAttribute in place; the object's fields are
                // valid only when SAR_OK comes back.
                ret = coreLib.GetFileInfo(this.handle, filenName, fileAtt);
                result = EnumUtils.getEnum(ResultCode.class, ret);
            }

            return result;
        }

        /**
         * 获取当前应用的PIN信息。
         *
         * @param pinType    PIN类型
         * @param pinInfo    PIN信息
         * @return 执行结果。
         * 所有接口都是当前不支持接口。
         */
        @Override
        @Deprecated
        public ResultCode SKF_GetPINInfo(long pinType, @NonNull PINInfo pinInfo) {
            return ResultCode.SAR_NOTSUPPORTYETERR;
        }

        /**
         * 打开指定名称的密钥容器。
         *
         * @param containerName 要打开的容器名称
         * @return 执行结果，保存为
         * 成功:容器对象
         * 失败：抛出异常，可以使用e.getErrorCode()获取错误代码。
         * {@link ResultCode#SAR_ALREADYCLOSED},应用已经关闭。
         * {@link ResultCode#SAR_INVALIDPARAMERR},参数错误。
         * {@link ResultCode#SAR_INVALIDHANDLEERR},句柄错误。
         * {@link ResultCode#SAR_MAXOPENEDCIPHEROBJCOUNT},打开的密码对象太多。
         * {@link ResultCode#SAR_CONTAINERALREADYOPENED},已经打开容器
         */
        @Override
        public ILocalContainer SKF_OpenContainer(@NonNull String containerName) throws SecureCoreException {
            ILocalContainer result = null;
            long ret;

            if (!this.isOpened()) {
                throw new SecureCoreException(ResultCode.SAR_ALREADYCLOSED.value());
            }

            // An invalid name only sets ret and skips the kernel work; control falls through to
            // the final throw, which reports SAR_INVALIDPARAMERR.
            if (!RegexsUtils.isValidContainerName(containerName)) {
                ret = ResultCode.SAR_INVALIDPARAMERR.value();
            } else {
                synchronized (SecureCoreDevice.this) {
                    // The cap is tested before the duplicate scan, as in SKF_OpenApplication, so
                    // at the limit an already-open name reports the count error.
                    if (this.containers.size() >= maxOpenedObjects) {
                        throw new SecureCoreException(ResultCode.SAR_MAXOPENEDCIPHEROBJCOUNT.value());
                    } else {
                        for (ILocalContainer item : this.containers) {
                            if (item.getName().equals(containerName)) {
                                throw new SecureCoreException(ResultCode.SAR_CONTAINERALREADYOPENED.value());
                            }
                        }

                        // 调用内核接口
                        Handle handle = new Handle();
                        // The kernel opens the named container under this application's handle and
                        // writes its handle into the local handle.
                        ret = coreLib.OpenContainer(this.handle, containerName, handle);
                        // Success is the only path that returns a value; a kernel failure leaves
                        // ret holding the kernel code and falls through to the throw.
                        if (ResultCode.SAR_OK.value() == ret) {
                            result = new Container(this, handle.getHandle(), containerName);
                            this.containers.add(result);
                            return result;
                        }
                    }
                }
            }

            // Reached for an invalid name or a kernel failure; the cap and duplicate errors are
            // thrown earlier, inside the lock.
            throw new SecureCoreException(ret);
        }

        /**
         * 读取文件。
         *
         * @param pin      文件PIN
         * @param filename 文件名称
         * @param offset   读取文件偏移
         * @param size     读取长度
         * @return 执行结果。
         * 成功:读取的数据
         * 失败：抛出异常，可以使用e.getErrorCode()获取错误代码。
         * {@link ResultCode#SAR_ALREADYCLOSED},应用已经关闭。
         * {@link ResultCode#SAR_DATAKEYERR},数据密钥错误。
         * {@link ResultCode#SAR_PININVALID},PIN错误。
         * {@link ResultCode#SAR_INVALIDPARAMERR},参数错误。
         * {@link ResultCode#SAR_FAIL},中间运算错误
         */

        @Override
        public byte[] SKF_ReadFile(@NonNull String pin, @NonNull String filename, long offset, long size) throws SecureCoreException {
            long ret;

            if (!this.isOpened()) {
                throw new SecureCoreException(ResultCode.SAR_ALREADYCLOSED.value());
            }

            // The PIN format is checked first because the PIN is later used to recover the
            // data-encryption key.
            if (!RegexsUtils.isValidPIN(pin)) {
                throw new SecureCoreException(ResultCode.SAR_PININVALID.value());
            }

            // 参数检查
            if (!RegexsUtils.isValidFileName(filename)) {
                throw new SecureCoreException(ResultCode.SAR_INVALIDPARAMERR.value());
            }

            // The offset must be at least 0 and the size at least 1. Reading 16 bytes from offset
            // 0 passes, and a size of 0 is rejected.
            if (offset < 0) {
                throw new SecureCoreException(ResultCode.SAR_INVALIDPARAMERR.value());
            }

            if (size <= 0) {
                throw new SecureCoreException(ResultCode.SAR_INVALIDPARAMERR.value());
            }

            ByteArray dataBuffer = new ByteArray();

            synchronized (SecureCoreDevice.this) {
                // The data-encryption key must be available before reading. When recovery with the
                // PIN fails, the read never runs and SAR_DATAKEYERR is thrown.
                if (ResultCode.SAR_OK.value() != ensureDataKey(pin)) {
                    throw new SecureCoreException(ResultCode.SAR_DATAKEYERR.value());
                }

                // The kernel reads size bytes starting at offset into dataBuffer; what comes back
                // is whatever the kernel placed there.
                ret = coreLib.ReadFile(this.handle, filename, offset, size, dataBuffer);

                // The data key is erased straight after the read, before ret is even looked at, so
                // both success and failure leave it erased.
                coreLib.EraseDataEncryptionKey();
            }

            // The result is checked outside the lock, once the key has been erased.
            if (ResultCode.SAR_OK.value() != ret) {
                throw new SecureCoreException(ret);
            }

            return dataBuffer.getByteArray();
        }

        /**
         * 解锁PIN。
         *
         * @param adminPin   管理员PIN
         * @param pin        新的用户PIN
         * @param retryCount 重试次数
         * @return 执行结果，保存为
         * 所有接口都是当前不支持接口。
         */
        @Override
        @Deprecated
        public ResultCode SKF_UnblockPIN(@NonNull String adminPin, @NonNull String pin, @NonNull PLong retryCount) {
            return ResultCode.SAR_NOTSUPPORTYETERR;
        }

        /**
         * 校验PIN接口。
         *
         * @param pinType    PIN类型
         * @param pin        输入的PIN值
         * @param retryCount 重试次数
         * @return 执行结果，保存为
         * 所有接口都是当前不支持接口。
         */
        @Override
        @Deprecated
        public ResultCode SKF_VerifyPIN(long pinType, @NonNull String pin, @NonNull PLong retryCount) {
            return ResultCode.SAR_NOTSUPPORTYETERR;
        }

        /**
         * 写文件。
         *
         * @param pin      文件PIN
         * @param filename 文件名称
         * @param offset   写入文件偏移
         * @param data     写入数据内容
         * @param size     写入长度
         * @return 执行结果。
         * 成功:{@link ResultCode#SAR_OK}
         * 失败：{@link ResultCode#SAR_ALREADYCLOSED},应用已经关闭。
         * {@link ResultCode#SAR_DATAKEYERR},数据密钥错误。
         * {@link ResultCode#SAR_PININVALID},PIN错误。
         * {@link ResultCode#SAR_INVALIDPARAMERR},参数错误。
         * {@link ResultCode#SAR_OBJERR},对象错误。
         * {@link ResultCode#SAR_FAIL},中间运算错误
         */
        @Override
        public ResultCode SKF_WriteFile(@NonNull String pin, @NonNull String filename, long offset, @NonNull byte[] data, long size) {
            ResultCode result;
            long ret;

            if (!this.isOpened()) {
                return ResultCode.SAR_ALREADYCLOSED;
            }
            // As in SKF_ReadFile, the PIN is validated before the other arguments because it is
            // needed for data-key recovery.
            if (!RegexsUtils.isValidPIN(pin)) {
                return ResultCode.SAR_PININVALID;
            }
            // 参数检查
            if (!RegexsUtils.isValidFileName(filename)) {
                return ResultCode.SAR_INVALIDPARAMERR;
            }
            if (data == null) {
                return ResultCode.SAR_OBJERR;
            }

            if (offset < 0) {
                return ResultCode.SAR_INVALIDPARAMERR;
            }

            // Exactly size bytes are written, so data must hold at least that many. A 10-byte
            // array allows sizes 1 to 10, and 12 is rejected.
            if (size <= 0 || data.length < size) {
                return ResultCode.SAR_INVALIDPARAMERR;
            }

            synchronized (SecureCoreDevice.this) {
                // A data-key recovery failure returns SAR_DATAKEYERR and skips the write.
                // EraseDataEncryptionKey is then not called, since nothing was recovered.
                if (ResultCode.SAR_OK.value() != ensureDataKey(pin)) {
                    return ResultCode.SAR_DATAKEYERR;
                }
                // The kernel writes the first size bytes of data at offset in the named file of
                // this application.
                ret = coreLib.WriteFile(this.handle, filename, offset, data, size);
                result = EnumUtils.getEnum(ResultCode.class, ret);

                // The key is erased before leaving the lock, whatever the write returned.
                coreLib.EraseDataEncryptionKey();
            }

            return result;
        }


        /**
         * 密钥容器对象。
         */
        class Container extends AbstractElement implements ILocalContainer {

            /**
             * Session keys owned by this container. Besides export, import and agreement-based
             * keys, keys derived through an ECCAgreement are counted here too, even though their
             * parent is the agreement.
             */
            private List<ISessionKey> sessionKeys = new ArrayList<>();
            /**
             * MAC objects started from this container's session keys. Mac.SKF_CloseHandle removes
             * an entry again.
             */
            private List<IMac> macs = new ArrayList<>();
            /**
             * Agreement objects from SKF_GenerateAgreementDataWithECC.
             * ECCAgreement.SKF_CloseHandle removes an entry again.
             */
            private List<ILocalAgreement> agreements = new ArrayList<>();

            Container(@NonNull IElement parent, long handle, String name) {
                // The parent is the Application, and the plain container name is kept for that
                // application's duplicate checks.
                super(parent, handle, name);
                this.type = iie.dcs.securecore.data.ElementType.Container;
            }

            /**
             * 检查内核中的签名密钥，加密密钥是否存在。
             *
             * @param isSignKey 指定是否签名密钥，true:签名密钥;false:交换密钥即加密密钥
             * @return 执行结果，保存为
             * 成功:{@link ResultCode#SAR_OK}
             * 失败：{@link ResultCode#SAR_ALREADYCLOSED},容器已经关闭。
             */
            @Override
            public ResultCode SKF_CheckKeyPairExistence(boolean isSignKey) {
                ResultCode result;
                long ret;

                if (!this.isOpened()) {
                    return ResultCode.SAR_ALREADYCLOSED;
                }

                synchronized (SecureCoreDevice.this) {
                    // The flag selects the signing pair (true) or the encryption pair (false); the
                    // kernel answer is returned as it stands.
                    ret = coreLib.CheckKeyPairExistence(this.handle, isSignKey);
                    result = EnumUtils.getEnum(ResultCode.class, ret);

                }
                return result;
            }

            /**
             * 关闭已经打开的容器。
             *
             * @return 执行结果，保存为
             * 成功:{@link ResultCode#SAR_OK}
             * 失败：{@link ResultCode#SAR_ALREADYCLOSED},容器已经关闭。
             */

            @Override
            public ResultCode SKF_CloseContainer() {
                ResultCode result;

                if (!this.isOpened()) {
                    return ResultCode.SAR_ALREADYCLOSED;
                }

                synchronized (SecureCoreDevice.this) {
                    // Children are closed in a fixed order: session keys, then MACs, then
                    // agreements. Each close removes its own entry, so every loop ends when its
                    // list is empty.
                    while (this.sessionKeys.size() > 0) {
                        ISessionKey item = this.sessionKeys.get(0);
                        result = item.SKF_CloseHandle();
                    }

                    while (this.macs.size() > 0) {
                        IMac item = this.macs.get(0);
                        result = item.SKF_CloseHandle();
                    }
                    while (this.agreements.size() > 0) {
                        ILocalAgreement item = this.agreements.get(0);
                        result = item.SKF_CloseHandle();
                    }

                    // This list is the enclosing Application's; removing the container frees both
                    // its slot and its name for a new open.
                    containers.remove(this);
                }

                // The container's own kernel handle is closed last, outside the lock, after all
                // children are gone.
                result = super.SKF_CloseHandle();

                return result;
            }

            /**
             * 使用容器内的ECC加密私钥解密给定的一段密文，并返回明文。
             *
             * @param pin        PIN值，用于恢复数据加密密钥
             * @param cipherText 需要被解密的密文数据
             * @return 执行结果，保存为
             * 成功:解密的数据
             * 失败：抛出异常，可以使用e.getErrorCode()获取错误代码。
             * {@link ResultCode#SAR_DATAKEYERR},数据密钥错误。
             * {@link ResultCode#SAR_INVALIDHANDLEERR},句柄错误。
             * {@link ResultCode#SAR_OBJERR},对象错误。
             * {@link ResultCode#SAR_FAIL},中间运算错误
             * {@link ResultCode#SAR_INVALIDPARAMERR},参数错误。
             */
            @Override
            public byte[] SKF_ECCDecrypt(@NonNull String pin, @NonNull ECCCipherBlob cipherText) throws SecureCoreException {
                long ret;

                if (!this.isOpened()) {
                    throw new SecureCoreException(ResultCode.SAR_ALREADYCLOSED.value());
                }
                if (!RegexsUtils.isValidPIN(pin)) {
                    throw new SecureCoreException(ResultCode.SAR_PININVALID.value());
                }
                if (cipherText == null) {
                    throw new SecureCoreException(ResultCode.SAR_OBJERR.value());
                }
                // The cipher blob must pass its own validity check before any key recovery is
                // tried.
                if (!cipherText.isValid()) {
                    throw new SecureCoreException(ResultCode.SAR_INVALIDPARAMERR.value());
                }

                synchronized (SecureCoreDevice.this) {
                    // A data-key failure does not throw here; ret becomes SAR_DATAKEYERR and the
                    // final throw reports it.
                    if (ResultCode.SAR_OK.value() != ensureDataKey(pin)) {
                        ret = ResultCode.SAR_DATAKEYERR.value();
                    } else {
                        ByteArray dataBuffer = new ByteArray();
                        // The kernel decrypts with this container's encryption private key into
                        // dataBuffer.
                        ret = coreLib.ECCDecrypt(this.handle, cipherText, dataBuffer);

                        // The key is erased before the result is examined, so it is gone on both
                        // success and failure.
                        coreLib.EraseDataEncryptionKey();

                        if (ResultCode.SAR_OK.value() == ret) {
                            return dataBuffer.getByteArray();
                        }
                    }
                }

                // Reached for a data-key failure or a kernel decryption failure; a successful
                // decryption has already returned.
                throw new SecureCoreException(ret);
            }

            /**
             * 使用容器内的ECC签名密钥对解密指定的一段密文，并返回明文。
             *
             * @param pin        签名私钥PIN
             * @param cipherText 需要被解密的密文数据
             * @return 执行结果，保存为
             * 成功:解密的数据
             * 失败：抛出异常，可以使用e.getErrorCode()获取错误代码。
             * {@link ResultCode#SAR_INVALIDHANDLEERR},句柄错误。
             * {@link ResultCode#SAR_OBJERR},对象错误。
             * {@link ResultCode#SAR_FAIL},中间运算错误
             * {@link ResultCode#SAR_INVALIDPARAMERR},参数错误。
             */

            @Override
            public byte[] SKF_ECCDecryptBySignKeyPair(@NonNull String pin, @NonNull ECCCipherBlob cipherText) throws SecureCoreException {
                long ret;

                if (!this.isOpened()) {
                    throw new SecureCoreException(ResultCode.SAR_ALREADYCLOSED.value());
                }
                if (!RegexsUtils.isValidPIN(pin)) {
                    throw new SecureCoreException(ResultCode.SAR_PININVALID.value());
                }
                if (cipherText == null) {
                    throw new SecureCoreException(ResultCode.SAR_OBJERR.value());
                }
                if (!cipherText.isValid()) {
                    throw new SecureCoreException(ResultCode.SAR_INVALIDPARAMERR.value());
                }
                ByteArray dataBuffer = new ByteArray();
                synchronized (SecureCoreDevice.this) {
                    // Unlike SKF_ECCDecrypt, no data-key recovery happens here: the PIN goes
                    // straight to the kernel with the signing key pair, and nothing is erased
                    // afterwards.
                    ret = coreLib.ECCDecryptBySignKeyPair(this.handle, pin, cipherText, dataBuffer);
                }

                if (ResultCode.SAR_OK.value() != ret) {
                    throw new SecureCoreException(ret);
                }

                return dataBuffer.getByteArray();
            }

            /**
             * 生成会话密钥并用外部ECC公钥加密输出。
             *
             * @param symAlgID   会话密钥的算法标识
             * @param publicKey  外部输入的ECC公钥
             * @param cipherText 输出的会话密钥密文
             * @return 执行结果，保存为
             * 成功:会话密钥对象
             * 失败：抛出异常，可以使用e.getErrorCode()获取错误代码。
             * {@link ResultCode#SAR_INVALIDPARAMERR},参数错误。
             * {@link ResultCode#SAR_OBJERR},对象错误。
             * {@link ResultCode#SAR_MAXOPENEDCIPHEROBJCOUNT},打开的对象太多。
             * {@link ResultCode#SAR_FAIL},中间运算错误
             */

            @Override
            public ISessionKey SKF_ECCExportSessionKey(long symAlgID, @NonNull ECCPublicKeyBlob publicKey, @NonNull ECCCipherBlob cipherText) throws SecureCoreException {
                ISessionKey result = null;
                long ret;

                if (!this.isOpened()) {
                    throw new SecureCoreException(ResultCode.SAR_ALREADYCLOSED.value());
                }
                if (publicKey == null || cipherText == null) {
                    throw new SecureCoreException(ResultCode.SAR_OBJERR.value());
                }
                if (!publicKey.isValid()) {
                    throw new SecureCoreException(ResultCode.SAR_INVALIDPARAMERR.value());
                }
                Handle handle = new Handle();

                synchronized (SecureCoreDevice.this) {
                    // The limit counts this container's session keys only, whatever call created
                    // them.
                    if (this.sessionKeys.size() >= maxOpenedObjects) {
                        throw new SecureCoreException(ResultCode.SAR_MAXOPENEDCIPHEROBJCOUNT.value());
                    }
                    // The kernel generates a session key of symAlgID, writes its encrypted form
                    // into cipherText, and returns a handle for the plain key.
                    ret = coreLib.ECCExportSessionKey(this.handle, symAlgID, publicKey, cipherText, handle);
                    if (ResultCode.SAR_OK.value() != ret) {
                        throw new SecureCoreException(ret);
                    }

                    // The key records symAlgID, so its Encrypt/Decrypt init methods can apply the
                    // SM4-CBC IV rule.
                    result = new SessionKey(this, handle.getHandle(), symAlgID);
                    this.sessionKeys.add(result);
                }

                return result;
            }

            /**
             * 对数据做杂凑运算并生成ECC数字签名，签名后使用容器公钥验证签名。
             *
             * @param pin             签名私钥PIN。用于验证密码后进行内部签名
             * @param hash            待签名的数据
             * @param signatureBuffer 输出的签名值
             * @return 执行结果，保存为
             * 成功:{@link ResultCode#SAR_OK}
             * 失败：{@link ResultCode#SAR_FAIL},失败标志。
             * {@link ResultCode#SAR_ALREADYCLOSED},容器已经关闭。
             * {@link ResultCode#SAR_PININVALID},PIN值无效。
             * {@link ResultCode#SAR_PININCORRECT},PIN值不正确。
             * {@link ResultCode#SAR_OBJERR},对象错误。
             * {@link ResultCode#SAR_INVALIDHANDLEERR},句柄错误。
             */
            @Override
            public ResultCode SKF_ECCHashAndSignData(@NonNull String pin, @NonNull byte[] hash, @NonNull ECCSignatureBlob signatureBuffer) {
                ResultCode result;
                long ret;

                if (!this.isOpened()) {
                    return ResultCode.SAR_ALREADYCLOSED;
                }
                if (!RegexsUtils.isValidPIN(pin)) {
                    return ResultCode.SAR_PININVALID;
                }
                if (hash == null || signatureBuffer == null) {
                    return ResultCode.SAR_OBJERR;
                }

                synchronized (SecureCoreDevice.this) {
                    ret = ResultCode.SAR_OK.value();

                    // The method signs first. If signing fails, ret keeps the kernel's code and
                    // none of the checks below run.
                    if (ResultCode.SAR_OK.value() == (ret = coreLib.ECCHashAndSignData(this.handle, pin, hash, signatureBuffer))) {
                        ByteArray pubKey = new ByteArray();
                        ECCPublicKeyBlob blob = new ECCPublicKeyBlob();
                        ret = ResultCode.SAR_OK.value();
                        // The container's signing public key is exported and parsed. A failed
                        // export or a failed parse is reported as SAR_PININCORRECT rather than as
                        // its own code.
                        if (ResultCode.SAR_OK.value() != (ret = coreLib.ExportPublicKey(this.handle, true, pubKey))
                                || !blob.readFromByteArray(pubKey.getByteArray())) {
                            ret = ResultCode.SAR_PININCORRECT.value();
                        } else {
                            ret = ResultCode.SAR_OK.value();
                            // The new signature is verified against the container's own key, so a
                            // signature made with the wrong PIN is reported as SAR_PININCORRECT
                            // even when signing returned SAR_OK.
                            if (ResultCode.SAR_OK.value() != (ret = coreLib.ECCHashAndVerify(blob, hash, signatureBuffer))) {
                                ret = ResultCode.SAR_PININCORRECT.value();
                            }
                        }
                    }
                }

                // Every path ends up here with ret holding either the signing failure,
                // SAR_PININCORRECT or the SAR_OK from verification.
                result = EnumUtils.getEnum(ResultCode.class, ret);
                return result;
            }

            /**
             * SKF提供生成ECC数字签名的接口，签名后使用容器公钥验证签名。
             *
             * @param pin       签名私钥PIN。用于验证密码后进行内部签名
             * @param data      待签名数据，长度必须为32个字节
             * @param signature 输出的签名值
             * @return 执行结果，保存为
             * 成功:{@link ResultCode#SAR_OK}
             * 失败：{@link ResultCode#SAR_FAIL},失败标志。
             * {@link ResultCode#SAR_ALREADYCLOSED},容器已经关闭。
             * {@link ResultCode#SAR_PININVALID},PIN值无效。
             * {@link ResultCode#SAR_PININCORRECT},PIN值不正确。
             * {@link ResultCode#SAR_INVALIDPARAMERR},参数错误。
             * {@link ResultCode#SAR_OBJERR},对象错误。
             * {@link ResultCode#SAR_INVALIDHANDLEERR},句柄错误。
             */
            @Override
            public ResultCode SKF_ECCSignData(@NonNull String pin, @NonNull byte[] data, @NonNull ECCSignatureBlob signature) {
                ResultCode result;
                long ret;

                if (!this.isOpened()) {
                    return ResultCode.SAR_ALREADYCLOSED;
                }
                if (!RegexsUtils.isValidPIN(pin)) {
                    return ResultCode.SAR_PININVALID;
                }
                if (data == null || signature == null) {
                    return ResultCode.SAR_OBJERR;
                }

                // The input must be a ready digest of exactly 32 bytes; use SKF_ECCHashAndSignData
                // for raw messages.
                if (maxDigestLength != data.length) {
                    return ResultCode.SAR_INVALIDPARAMERR;
                }

                synchronized (SecureCoreDevice.this) {
                    ret = ResultCode.SAR_OK.value();
                    // A signing failure returns the kernel's own code at once, before the public
                    // key is exported.
                    if (ResultCode.SAR_OK.value() != (ret = coreLib.ECCSignData(this.handle, pin, data, signature))) {
                        result = EnumUtils.getEnum(ResultCode.class, ret);
                        return result;
                    }

                    ByteArray pubKey = new ByteArray();
                    ECCPublicKeyBlob blob = new ECCPublicKeyBlob();
                    // Export or parse failure is mapped to SAR_PININCORRECT, the same rule as in
                    // SKF_ECCHashAndSignData.
                    if (ResultCode.SAR_OK.value() != (ret = coreLib.ExportPublicKey(this.handle, true, pubKey))
                            || !blob.readFromByteArray(pubKey.getByteArray())) {
                        ret = ResultCode.SAR_PININCORRECT.value();
                    } else {
                        ret = ResultCode.SAR_OK.value();
                        // Checking the signature over the same 32 bytes with the container's own
                        // key turns a signature that does not verify into SAR_PININCORRECT.
                        if (ResultCode.SAR_OK.value() != (ret = coreLib.ECCVerify(blob, data, signature))) {
                            ret = ResultCode.SAR_PININCORRECT.value();
                        }
                    }
                }

                result = EnumUtils.getEnum(ResultCode.class, ret);
                return result;
            }

            /**
             * 导出当前容器内存储的证书。
             *
             * @param isSignKey true:签名证书;false:加密证书
             * @return 执行结果，保存为
             * 成功:证书数据
             * 失败：抛出异常，可以使用e.getErrorCode()获取错误代码。
             */
            @Override
            public byte[] SKF_ExportCertificate(boolean isSignKey) throws SecureCoreException {
                long ret;

                if (!this.isOpened()) {
                    throw new SecureCoreException(ResultCode.SAR_ALREADYCLOSED.value());
                }

                ByteArray dataBuffer = new ByteArray();
                synchronized (SecureCoreDevice.this) {
                    // The flag selects the signing certificate (true) or the encryption
                    // certificate (false). The bytes are returned as the kernel wrote them and are
                    // not parsed here.
                    ret = coreLib.ExportCertificate(this.handle, isSignKey, dataBuffer);
                }

                if (ResultCode.SAR_OK.value() != ret) {
                    throw new SecureCoreException(ret);
                }

                return dataBuffer.getByteArray();
            }

            /**
             * 从容器中导出指定的公钥。
             *
             * @param isSignKey true:签名公钥;false:加密公钥
             * @return 执行结果，保存为
             * 成功:公钥数据
             * 失败：抛出异常，可以使用e.getErrorCode()获取错误代码。
             * {@link ResultCode#SAR_ALREADYCLOSED},容器已经关闭。
             * {@link ResultCode#SAR_FAIL},中间运算错误
             */

            @Override
            public byte[] SKF_ExportPublicKey(boolean isSignKey) throws SecureCoreException {
                long ret;

                if (!this.isOpened()) {
                    throw new SecureCoreException(ResultCode.SAR_ALREADYCLOSED.value());
                }

                ByteArray dataBuffer = new ByteArray();
                synchronized (SecureCoreDevice.this) {
                    // Returns the raw exported bytes. Callers in this class parse them with
                    // ECCPublicKeyBlob.readFromByteArray before use.
                    ret = coreLib.ExportPublicKey(this.handle, isSignKey, dataBuffer);
                }

                if (ResultCode.SAR_OK.value() != ret) {
                    throw new SecureCoreException(ret);
                }

                return dataBuffer.getByteArray();
            }

            /**
             * 生成ECC密钥对并输出公钥。
             *
             * @param algId          算法标识
             * @param pEccpubKeyBlob 输出的ECC公钥
             * @return 执行结果，保存为
             * 成功:{@link ResultCode#SAR_OK}
             * 失败：{@link ResultCode#SAR_ALREADYCLOSED},容器已经关闭。
             * {@link ResultCode#SAR_OBJERR},对象错误。
             * {@link ResultCode#SAR_FAIL},中间运算错误
             */
            @Override
            public ResultCode SKF_GenECCKeyPair(long algId, @NonNull ECCPublicKeyBlob pEccpubKeyBlob) {
                ResultCode result;
                long ret;

                if (!this.isOpened()) {
                    return ResultCode.SAR_ALREADYCLOSED;
                }

                if (pEccpubKeyBlob == null) {
                    return ResultCode.SAR_OBJERR;
                }

                synchronized (SecureCoreDevice.this) {
                    // The kernel writes the new public key into the caller's blob in place; the
                    // blob is meaningful only when SAR_OK comes back.
                    ret = coreLib.GenECCKeyPair(this.handle, algId, pEccpubKeyBlob);
                }

                result = EnumUtils.getEnum(ResultCode.class, ret);

                return result;
            }

            /**
             * 生成RSA签名密钥对并输出签名公钥。
             *
             * @param bits      密钥模长
             * @param rsaPubKey RSA公钥Blob数据结构
             * @return 执行结果，保存为
             * 所有接口都是当前不支持接口。
             */
            @Override
            public ResultCode SKF_GenRSAKeyPair(long bits, @NonNull RSAPublicKeyBlob rsaPubKey) {
                return ResultCode.SAR_NOTSUPPORTYETERR;
            }

            /**
             * SKF提供基于ECC算法生成协商数据并计算会话密钥的接口。
             *
             * @param pin                 PIN值，用于恢复数据加密密钥
             * @param symAlgID            会话密钥的算法标识
             * @param signPubKey          ECC公钥
             * @param encPubKey           ECC公钥
             * @param tmpECCPubKey        临时ECC公钥
             * @param sponsorID           发起方ID，长度不能超过32个字节
             * @param sponsorTmpECCPubKey 长度不能超过32个字节的数据
             * @return 执行结果，保存为
             * 成功:会话密钥对象
             * 失败：抛出异常，可以使用e.getErrorCode()获取错误代码。
             * {@link ResultCode#SAR_OBJERR},对象错误。
             * {@link ResultCode#SAR_INDATALENERR},数据长度错误。
             * {@link ResultCode#SAR_INVALIDPARAMERR},参数错误。
             * {@link ResultCode#SAR_DATAKEYERR},数据密钥错误。
             * {@link ResultCode#SAR_FAIL},中间运算错误
             */
            @Override
            public ISessionKey SKF_GenerateAgreementDataAndKeyWithECC(@NonNull String pin, long symAlgID, @NonNull ECCPublicKeyBlob signPubKey,
                                                                      @NonNull ECCPublicKeyBlob encPubKey, @NonNull ECCPublicKeyBlob tmpECCPubKey,
                                                                      @NonNull byte[] sponsorID, @NonNull byte[] sponsorTmpECCPubKey) throws SecureCoreException {
                ISessionKey result = null;
                long ret;

                if (!this.isOpened()) {
                    throw new SecureCoreException(ResultCode.SAR_ALREADYCLOSED.value());
                }

                if (!RegexsUtils.isValidPIN(pin)) {
                    throw new SecureCoreException(ResultCode.SAR_PININVALID.value());
                }

                if (signPubKey == null || encPubKey == null || tmpECCPubKey == null ||
                        sponsorID == null || sponsorTmpECCPubKey == null) {
                    throw new SecureCoreException(ResultCode.SAR_OBJERR.value());
                }

                // Both the sponsor ID and the sponsor temporary key are capped at 32 bytes. A
                // 33-byte array gives SAR_INDATALENERR rather than SAR_INVALIDPARAMERR.
                if (maxDigestLength < sponsorID.length ||
                        maxDigestLength < sponsorTmpECCPubKey.length) {
                    throw new SecureCoreException(ResultCode.SAR_INDATALENERR.value());
                }

                if (!signPubKey.isValid() || !encPubKey.isValid()) {
                    throw new SecureCoreException(ResultCode.SAR_INVALIDPARAMERR.value());
                }

                synchronized (SecureCoreDevice.this) {
                    // The session-key limit is checked before data-key recovery, so a full
                    // container never recovers the key.
                    if (this.sessionKeys.size() >= maxOpenedObjects) {
                        throw new SecureCoreException(ResultCode.SAR_MAXOPENEDCIPHEROBJCOUNT.value());
                    }

                    // The PIN serves only to make the data-encryption key available; the kernel
                    // call itself receives no PIN.
                    if (ResultCode.SAR_OK.value() != ensureDataKey(pin)) {
                        throw new SecureCoreException(ResultCode.SAR_DATAKEYERR.value());
                    }

                    Handle handle = new Handle();
                    // The kernel produces the responder's agreement data into tmpECCPubKey and
                    // derives a session key whose handle lands in handle.
                    ret = coreLib.GenerateAgreementDataAndKeyWithECC(this.handle, symAlgID, signPubKey, encPubKey,
                            tmpECCPubKey, sponsorID, sponsorTmpECCPubKey, handle);

                    // The key is erased before the result is checked, as in every data-key path.
                    coreLib.EraseDataEncryptionKey();

                    if (ResultCode.SAR_OK.value() != ret) {
                        throw new SecureCoreException(ret);
                    }

                    // The derived key is tied to symAlgID and registered in this container only
                    // after SAR_OK.
                    result = new SessionKey(this, handle.getHandle(), symAlgID);
                    this.sessionKeys.add(result);
                }

                return result;
            }

            /**
             * SKF提供基于ECC算法密钥协商生成协商参数的接口。
             *
             * @param proID        协商密钥的算法标识
             * @param tmpECCPubKey 发起方临时ECC密钥对的公钥
             * @param selfID       发起方ID值，长度不能超过32个字节
             * @return 执行结果，保存为
             * 成功:协商对象
             * 失败：抛出异常，可以使用e.getErrorCode()获取错误代码。
             * {@link ResultCode#SAR_OBJERR},对象错误。
             * {@link ResultCode#SAR_INDATALENERR},数据长度错误。
             * {@link ResultCode#SAR_MAXOPENEDCIPHEROBJCOUNT},打开的对象太多。
             * {@link ResultCode#SAR_FAIL},中间运算错误
             */

            @Override
            public ILocalAgreement SKF_GenerateAgreementDataWithECC(long proID, @NonNull ECCPublicKeyBlob tmpECCPubKey, @NonNull byte[] selfID) throws SecureCoreException {
                ILocalAgreement result = null;
                long ret;

                if (!this.isOpened()) {
                    throw new SecureCoreException(ResultCode.SAR_ALREADYCLOSED.value());
                }

                if (tmpECCPubKey == null || selfID == null) {
                    throw new SecureCoreException(ResultCode.SAR_OBJERR.value());
                }

                // selfID may be at most 32 bytes; longer IDs give SAR_INDATALENERR before any
                // kernel work.
                if (maxDigestLength < selfID.length) {
                    throw new SecureCoreException(ResultCode.SAR_INDATALENERR.value());
                }

                Handle handle = new Handle();
                synchronized (SecureCoreDevice.this) {
                    // The agreement limit is counted separately from session keys and MACs.
                    if (this.agreements.size() >= maxOpenedObjects) {
                        throw new SecureCoreException(ResultCode.SAR_MAXOPENEDCIPHEROBJCOUNT.value());
                    }

                    // The kernel writes the initiator's temporary public key into tmpECCPubKey and
                    // returns a handle for the agreement context.
                    ret = coreLib.GenerateAgreementDataWithECC(this.handle, proID, tmpECCPubKey, selfID, handle);
                    if (ResultCode.SAR_OK.value() != ret) {
                        throw new SecureCoreException(ret);
                    }

                    // The agreement remembers proID, and SKF_GenerateKeyWithECC later stamps that
                    // value on the session key it derives.
                    result = new ECCAgreement(this, handle.getHandle(), proID);
                    this.agreements.add(result);
                }

                return result;
            }

            /**
             * 获取容器类型。
             *
             * @param containerType 输出的容器类型
             * @return 执行结果，保存为
             * 成功:{@link ResultCode#SAR_OK}
             * 失败：{@link ResultCode#SAR_ALREADYCLOSED},容器已经关闭。
             * {@link ResultCode#SAR_INVALIDHANDLEERR},句柄错误。
             * {@link ResultCode#SAR_OBJERR},对象错误。
             */

            @Override
            public ResultCode SKF_GetContainerType(@NonNull PLong containerType) {
                ResultCode result;
                long ret;

                if (!this.isOpened()) {
                    return ResultCode.SAR_ALREADYCLOSED;
                }

                if (containerType == null) {
                    return ResultCode.SAR_OBJERR;
                }

                // The kernel writes the container type into the caller's PLong in place.
                ret = coreLib.GetContainerType(this.handle, containerType);
                result = EnumUtils.getEnum(ResultCode.class, ret);
                return result;
            }

            /**
             * 导入证书到当前容器。
             *
             * @param isSignKey   true:签名证书;false:加密证书
             * @param certificate 证书内容
             * @return 执行结果，保存为
             * 成功:{@link ResultCode#SAR_OK}
             * 失败：{@link ResultCode#SAR_FAIL},失败标志。
             * {@link ResultCode#SAR_ALREADYCLOSED},容器已经关闭。
             * {@link ResultCode#SAR_INVALIDHANDLEERR},句柄错误。
             * {@link ResultCode#SAR_OBJERR},对象错误。
             */

            @Override
            public ResultCode SKF_ImportCertificate(boolean isSignKey, @NonNull byte[] certificate) {
                ResultCode result;
                long ret;

                if (!this.isOpened()) {
                    return ResultCode.SAR_ALREADYCLOSED;
                }

                if (certificate == null) {
                    return ResultCode.SAR_OBJERR;
                }

                synchronized (SecureCoreDevice.this) {
                    // The flag picks the signing slot (true) or the encryption slot (false). The
                    // certificate bytes are passed through without parsing.
                    ret = coreLib.ImportCertificate(this.handle, isSignKey, certificate);
                    result = EnumUtils.getEnum(ResultCode.class, ret);
                }
                return result;
            }

            /**
             * 将加密的ECC密钥对导入容器中。
             *
             * @param pin              PIN值，用于恢复数据加密密钥
             * @param envelopedKeyBlob 加密保护的ECC密钥对
             * @return 执行结果，保存为
             * 成功:{@link ResultCode#SAR_OK}。
             * 失败:{@link ResultCode#SAR_DATAKEYERR},数据密钥错误。
             * {@link ResultCode#SAR_PININVALID},PIN值无效。
             * {@link ResultCode#SAR_INVALIDPARAMERR},参数错误。
             * {@link ResultCode#SAR_INVALIDHANDLEERR},句柄错误。
             * {@link ResultCode#SAR_OBJERR},对象错误。
             * {@link ResultCode#SAR_FAIL},中间运算错误
             */

            @Override
            public ResultCode SKF_ImportECCKeyPair(@NonNull String pin, @NonNull EnvelopedKeyBlob envelopedKeyBlob) {
                ResultCode result;
                long ret;

                if (!this.isOpened()) {
                    return ResultCode.SAR_ALREADYCLOSED;
                }

                if (!RegexsUtils.isValidPIN(pin)) {
                    return ResultCode.SAR_PININVALID;
                }

                if (envelopedKeyBlob == null) {
                    return ResultCode.SAR_OBJERR;
                }

                // The enveloped blob must pass its own validity check before the data key is
                // recovered.
                if (!envelopedKeyBlob.isValid()) {
                    return ResultCode.SAR_INVALIDPARAMERR;
                }

                synchronized (SecureCoreDevice.this) {
                    // The import needs the data-encryption key. A recovery failure returns early,
                    // and no erase is needed because nothing was recovered.
                    if (ResultCode.SAR_OK.value() != ensureDataKey(pin)) {
                        return ResultCode.SAR_DATAKEYERR;
                    }

                    // Unlike the other data-key users, the import also passes the PIN to the
                    // kernel alongside the recovered key.
                    ret = coreLib.ImportECCKeyPair(this.handle, pin, envelopedKeyBlob);
                    result = EnumUtils.getEnum(ResultCode.class, ret);

                    // The data key is erased before leaving the lock, whatever the import
                    // returned.
                    coreLib.EraseDataEncryptionKey();
                }

                return result;
            }

            /**
             * SKF提供导入RSA密钥对的接口。
             *
             * @param algID 对称算法标识
             * @param key   使用会话密钥加密保护的RSA密钥对
             * @param data  密钥数据
             * @return 执行结果，保存为
             * 所有接口都是当前不支持接口。
             */
            @Override
            public ResultCode SKF_ImportRSAKeyPair(long algID, @NonNull byte[] key, @NonNull byte[] data) {
                return ResultCode.SAR_NOTSUPPORTYETERR;
            }

            /**
             * 导入会话密钥，并且返回会话密钥对象。
             *
             * @param pin      PIN值，用于恢复数据加密密钥
             * @param algID    会话密钥算法标识
             * @param keyData  外部输入的会话密钥密文，长度必须为113个字节
             * @return 执行结果，保存为
             * 成功:会话密钥对象。
             * 失败:抛出异常，可以使用e.getErrorCode()获取错误代码。
             * {@link ResultCode#SAR_DATAKEYERR},数据密钥错误。
             * {@link ResultCode#SAR_INVALIDPARAMERR},参数错误。
             * {@link ResultCode#SAR_INVALIDHANDLEERR},句柄错误。
             * {@link ResultCode#SAR_OBJERR},对象错误。
             * {@link ResultCode#SAR_FAIL},中间运算错误
             */
            @Override
            public ISessionKey SKF_ImportSessionKey(@NonNull String pin, long algID, @NonNull byte[] keyData) throws SecureCoreException {
                ISessionKey result = null;
                long ret;

                if (!this.isOpened()) {
                    throw new SecureCoreException(ResultCode.SAR_ALREADYCLOSED.value());
                }

                if (!RegexsUtils.isValidPIN(pin)) {
                    throw new SecureCoreException(ResultCode.SAR_PININVALID.value());
                }

                if (keyData == null) {
                    throw new SecureCoreException(ResultCode.SAR_OBJERR.value());
                }

                // The wrapped key must be exactly 113 bytes; any other length is rejected before
                // the lock is taken.
                if (113 != keyData.length) {
                    throw new SecureCoreException(ResultCode.SAR_INVALIDPARAMERR.value());
                }

                synchronized (SecureCoreDevice.this) {
                    // The count limit is checked before data-key recovery, so a full container
                    // never touches the key.
                    if (this.sessionKeys.size() >= maxOpenedObjects) {
                        throw new SecureCoreException(ResultCode.SAR_MAXOPENEDCIPHEROBJCOUNT.value());
                    }

                    if (ResultCode.SAR_OK.value() != ensureDataKey(pin)) {
                        throw new SecureCoreException(ResultCode.SAR_DATAKEYERR.value());
                    }

                    Handle handle = new Handle();
                    // The kernel unwraps keyData under this container's handle and writes the new
                    // session key handle into handle.
                    ret = coreLib.ImportSessionKey(this.handle, algID, keyData, handle);

                    // The key is erased straight after the import, before its result is checked.
                    coreLib.EraseDataEncryptionKey();

                    if (ResultCode.SAR_OK.value() != ret) {
                        throw new SecureCoreException(ret);
                    }

                    // The imported key records algID, which decides whether the SM4-CBC IV check
                    // applies to it.
                    result = new SessionKey(this, handle.getHandle(), algID);
                    this.sessionKeys.add(result);
                }

                return result;
            }

            /**
             * @param symAlgorithm 会话密钥的算法标识
             * @param signer RSA公钥
             * @param key 密钥数据
             * @return 执行结果，保存为
             * 所有接口都是当前不支持接口。
             */
            @Override
            public ISessionKey SKF_RSAExportSessionKey(long symAlgorithm, @NonNull RSAPublicKeyBlob signer, @NonNull byte[] key) throws SecureCoreException {
                throw new SecureCoreException(ResultCode.SAR_NOTSUPPORTYETERR.value());
            }

            /**
             * 生成RSA数字签名接口。
             *
             * @param hash      待签名的杂凑数据
             * @return 执行结果，保存为
             * 所有接口都是当前不支持接口。
             */
            @Override
            public byte[] SKF_RSASignData(@NonNull byte[] hash) throws SecureCoreException {
                throw new SecureCoreException(ResultCode.SAR_NOTSUPPORTYETERR.value());
            }

            /**
             * Wraps one kernel session key. Its handle comes from export, import or agreement
             * calls, and it is registered in the enclosing container's sessionKeys list.
             */
            class SessionKey extends AbstractElement implements ISessionKey {

                /**
                 * Algorithm identifier supplied when the key was made; it is used only by
                 * EncryptInit and DecryptInit to decide whether the 16-byte IV rule applies.
                 */
                private long algorithm = 0;

                /**
                 * 会话密钥对象构造器
                 */
                private SessionKey(@NonNull IElement parent, long handle) {
                    // This constructor leaves algorithm at its initial 0; every creation site in
                    // this class uses the three-argument form.
                    super(parent, handle, "");
                    this.type = iie.dcs.securecore.data.ElementType.SessionKey;
                }

                SessionKey(@NonNull IElement parent, long handle, long algorithm) {
                    super(parent, handle, "");
                    this.type = iie.dcs.securecore.data.ElementType.SessionKey;

                    this.algorithm = algorithm;
                }


                /**
                 * 关闭句柄
                 *
                 * @return ResultCode
                 */
                @Override
                public ResultCode SKF_CloseHandle() {
                    ResultCode result;

                    if (!this.isOpened()) {
                        return ResultCode.SAR_ALREADYCLOSED;
                    }

                    synchronized (SecureCoreDevice.this) {
                        // Removes the key from the enclosing container's list, so the container's
                        // own close loop ends and a slot frees up.
                        sessionKeys.remove(this);
                    }

                    // The kernel handle is closed outside the lock, after the key has left the
                    // container's list.
                    result = super.SKF_CloseHandle();
                    return result;
                }


                /**
                 * 解密
                 *
                 * @param scrData 待解密数据
                 * @return 明文
                 */
                @Override
                public byte[] SKF_Decrypt(@NonNull byte[] scrData) throws SecureCoreException {
                    long ret;

                    if (!this.isOpened()) {
                        throw new SecureCoreException(ResultCode.SAR_ALREADYCLOSED.value());
                    }

                    if (scrData == null) {
                        throw new SecureCoreException(ResultCode.SAR_OBJERR.value());
                    }

                    ByteArray dataBuffer = new ByteArray();

                    synchronized (SecureCoreDevice.this) {
                        // One-shot decryption with this key's handle; the plaintext is whatever
                        // the kernel writes into dataBuffer.
                        ret = coreLib.Decrypt(handle, scrData, dataBuffer);
                    }

                    if (ResultCode.SAR_OK.value() == ret) {
                        return dataBuffer.getByteArray();
                    }

                    throw new SecureCoreException(ret);
                }

                /**
                 * 完成解密动作
                 *
                 * @return 明文
                 */

                @Override
                public byte[] SKF_DecryptFinal() throws SecureCoreException {
                    long ret;

                    if (!this.isOpened()) {
                        throw new SecureCoreException(ResultCode.SAR_ALREADYCLOSED.value());
                    }

                    ByteArray dataBuffer = new ByteArray();
                    synchronized (SecureCoreDevice.this) {
                        // Finishes a decryption started with SKF_DecryptInit and returns the
                        // remaining output bytes.
                        ret = coreLib.DecryptFinal(handle, dataBuffer);
                    }

                    if (ResultCode.SAR_OK.value() != ret) {
                        throw new SecureCoreException(ret);
                    }

                    return dataBuffer.getByteArray();
                }

                /**
                 * 解密初始化
                 *
                 * @param blockCipherParam 分组密码参数
                 * @return ResultCode
                 */

                @Override
                public ResultCode SKF_DecryptInit(@NonNull BlockCipherParam blockCipherParam) {
                    ResultCode result;
                    long ret;

                    if (!this.isOpened()) {
                        return ResultCode.SAR_ALREADYCLOSED;
                    }

                    if (blockCipherParam == null) {
                        return ResultCode.SAR_OBJERR;
                    }
                    // The parameter object must pass its own validity check before the IV length
                    // rule is applied.
                    if (!blockCipherParam.isValid()) {
                        return ResultCode.SAR_INVALIDPARAMERR;
                    }

                    // SM4 CBC模式要求16字节的IV
                    if (SMAlgorithm.SGD_SM4_CBC.value() == algorithm) {
                        // Only SM4-CBC keys get this IV length check; for every other algorithm
                        // the IV is passed to the kernel as it is.
                        if (blockCipherParam.getIV() == null || blockCipherParam.getIV().length != 16) {
                            return ResultCode.SAR_INVALIDPARAMERR;
                        }
                    }

                    synchronized (SecureCoreDevice.this) {
                        // Sets up the kernel's decryption state for this key handle; the Update
                        // and Final calls then continue from it.
                        ret = coreLib.DecryptInit(handle, blockCipherParam);
                        result = EnumUtils.getEnum(ResultCode.class, ret);
                    }
                    return result;
                }

                /**
                 * 执行解密动作
                 *
                 * @param scrData 待解密数据
                 * @return 明文
                 */
                @Override
                public byte[] SKF_DecryptUpdate(@NonNull byte[] scrData) throws SecureCoreException {
                    long ret;

                    if (!this.isOpened()) {
                        throw new SecureCoreException(ResultCode.SAR_ALREADYCLOSED.value());
                    }

                    if (scrData == null) {
                        throw new SecureCoreException(ResultCode.SAR_OBJERR.value());
                    }

                    ByteArray dataBuffer = new ByteArray();
                    synchronized (SecureCoreDevice.this) {
                        // Each update returns the output the kernel produced for this chunk, which
                        // may be empty while input is still buffered.
                        ret = coreLib.DecryptUpdate(handle, scrData, dataBuffer);
                    }

                    if (ResultCode.SAR_OK.value() != ret) {
                        throw new SecureCoreException(ret);
                    }

                    return dataBuffer.getByteArray();
                }

                /**
                 * 加密
                 *
                 * @param scrData 待加密数据
                 * @return 密文
                 */
                @Override
                public byte[] SKF_Encrypt(@NonNull byte[] scrData) throws SecureCoreException {
                    long ret;

                    if (!this.isOpened()) {
                        throw new SecureCoreException(ResultCode.SAR_ALREADYCLOSED.value());
                    }

                    if (scrData == null) {
                        throw new SecureCoreException(ResultCode.SAR_OBJERR.value());
                    }

                    ByteArray dataBuffer = new ByteArray();

                    synchronized (SecureCoreDevice.this) {
                        // One-shot encryption with this key's handle, the mirror image of
                        // SKF_Decrypt.
                        ret = coreLib.Encrypt(handle, scrData, dataBuffer);
                    }

                    if (ResultCode.SAR_OK.value() == ret) {
                        return dataBuffer.getByteArray();
                    }

                    throw new SecureCoreException(ret);
                }

                /**
                 * 完成加密动作
                 *
                 * @return 密文
                 */

                @Override
                public byte[] SKF_EncryptFinal() throws SecureCoreException {
                    long ret;

                    if (!this.isOpened()) {
                        throw new SecureCoreException(ResultCode.SAR_ALREADYCLOSED.value());
                    }

                    ByteArray dataBuffer = new ByteArray();
                    synchronized (SecureCoreDevice.this) {
                        // Finishes an encryption started with SKF_EncryptInit and returns the last
                        // output block.
                        ret = coreLib.EncryptFinal(handle, dataBuffer);
                    }

                    if (ResultCode.SAR_OK.value() != ret) {
                        throw new SecureCoreException(ret);
                    }

                    return dataBuffer.getByteArray();
                }

                /**
                 * 加密初始化
                 *
                 * @param blkCipherParam 分组密码参数
                 * @return ResultCode
                 */

                @Override
                public ResultCode SKF_EncryptInit(@NonNull BlockCipherParam blkCipherParam) {
                    ResultCode result;
                    long ret;

                    if (!this.isOpened()) {
                        return ResultCode.SAR_ALREADYCLOSED;
                    }

                    if (blkCipherParam == null) {
                        return ResultCode.SAR_OBJERR;
                    }
                    if (!blkCipherParam.isValid()) {
                        return ResultCode.SAR_INVALIDPARAMERR;
                    }

                    // SM4 CBC模式要求16字节的IV
                    if (algorithm == SMAlgorithm.SGD_SM4_CBC.value()) {
                        // The same SM4-CBC 16-byte IV rule as SKF_DecryptInit; a 12-byte IV is
                        // rejected here without reaching the kernel.
                        if (blkCipherParam.getIV() == null || blkCipherParam.getIV().length != 16) {
                            return ResultCode.SAR_INVALIDPARAMERR;
                        }
                    }

                    synchronized (SecureCoreDevice.this) {
                        // Sets up the kernel's encryption state for this key handle, which the
                        // Update and Final calls then use.
                        ret = coreLib.EncryptInit(handle, blkCipherParam);
                        result = EnumUtils.getEnum(ResultCode.class, ret);
                    }
                    return result;
                }

                /**
                 * 执行加密动作
                 *
                 * @param pbData 待加密数据
                 * @return 密文
                 */
                @Override
                public byte[] SKF_EncryptUpdate(@NonNull byte[] pbData) throws SecureCoreException {
                    long ret;

                    if (!this.isOpened()) {
                        throw new SecureCoreException(ResultCode.SAR_ALREADYCLOSED.value());
                    }

                    if (pbData == null) {
                        throw new SecureCoreException(ResultCode.SAR_OBJERR.value());
                    }

                    ByteArray dataBuffer = new ByteArray();
                    synchronized (SecureCoreDevice.this) {
                        // Feeds one chunk to the kernel and returns the ciphertext produced so
                        // far.
                        ret = coreLib.EncryptUpdate(handle, pbData, dataBuffer);
                    }

                    if (ResultCode.SAR_OK.value() != ret) {
                        throw new SecureCoreException(ret);
                    }

                    return dataBuffer.getByteArray();
                }

                /**
                 * 带密钥句柄的MAC初始化
                 *
                 * @param blkCipherParam 分组密码参数
                 * @return MAC初始对象
                 */

                @Override
                public IMac SKF_MacInit(@NonNull BlockCipherParam blkCipherParam) throws SecureCoreException {
                    long ret;

                    if (!this.isOpened()) {
                        throw new SecureCoreException(ResultCode.SAR_ALREADYCLOSED.value());
                    }

                    IMac result = null;

                    if (blkCipherParam == null) {
                        throw new SecureCoreException(ResultCode.SAR_OBJERR.value());
                    }
                    if (!blkCipherParam.isValid()) {
                        throw new SecureCoreException(ResultCode.SAR_INVALIDPARAMERR.value());
                    }
                    // Unlike Encrypt/DecryptInit, the 16-byte IV is required here whatever
                    // algorithm the key has.
                    if (blkCipherParam.getIV() == null || blkCipherParam.getIV().length != 16) {
                        throw new SecureCoreException(ResultCode.SAR_INVALIDPARAMERR.value());
                    }

                    Handle handle = new Handle();
                    synchronized (SecureCoreDevice.this) {
                        // The limit counts the container's MAC objects, not anything held per
                        // session key.
                        if (Container.this.macs.size() >= maxOpenedObjects) {
                            throw new SecureCoreException(ResultCode.SAR_MAXOPENEDCIPHEROBJCOUNT.value());
                        }
                        // The MAC context is derived from this session key's handle, and its own
                        // handle comes back in the local handle.
                        ret = coreLib.MacInit(this.handle, blkCipherParam, handle);
                        if (ResultCode.SAR_OK.value() != ret) {
                            throw new SecureCoreException(ret);
                        }

                        // The MAC is parented to this key's parent, not to the key itself, and is
                        // registered in the container's macs list.
                        result = new Mac(this.getParent(), handle.getHandle());
                        Container.this.macs.add(result);
                    }

                    return result;
                }
            }

            /**
             * MAC运算对象
             */

            class Mac extends AbstractElement implements IMac {


                /**
                 * Holds only a kernel MAC handle. All three MAC operations and the close use that
                 * handle.
                 */
                Mac(@NonNull IElement parent, long handle) {
                    super(parent, handle, "");
                    this.type = iie.dcs.securecore.data.ElementType.Mac;
                }

                /**
                 * 关闭句柄
                 * @return ResultCode
                 */
                @Override
                public ResultCode SKF_CloseHandle() {
                    ResultCode result;

                    if (!this.isOpened()) {
                        return ResultCode.SAR_ALREADYCLOSED;
                    }

                    synchronized (SecureCoreDevice.this) {
                        // Removes the MAC from the enclosing container's list, so the container's
                        // close loop ends and a slot frees up.
                        macs.remove(this);
                    }

                    // The kernel handle is closed outside the lock, after the MAC has left the
                    // list.
                    result = super.SKF_CloseHandle();
                    return result;
                }

                /**
                 * 对数据进行MAC操作
                 *
                 * @param pbData 待MAC的数据
                 * @return MAC数据
                 */

                @Override
                public byte[] SKF_Mac(@NonNull byte[] pbData) throws SecureCoreException {
                    long ret;

                    if (!this.isOpened()) {
                        throw new SecureCoreException(ResultCode.SAR_ALREADYCLOSED.value());
                    }

                    if (pbData == null) {
                        throw new SecureCoreException(ResultCode.SAR_OBJERR.value());
                    }

                    ByteArray hmacArray = new ByteArray();

                    synchronized (SecureCoreDevice.this) {
                        // Computes the MAC over the whole input in one call and returns the
                        // kernel's output bytes.
                        ret = coreLib.Mac(handle, pbData, hmacArray);
                    }

                    if (ResultCode.SAR_OK.value() == ret) {
                        return hmacArray.getByteArray();
                    }

                    throw new SecureCoreException(ret);
                }

                /**
                 * 完成MAC操作
                 *
                 * @return MAC数据
                 */

                @Override
                public byte[] SKF_MacFinal() throws SecureCoreException {
                    long ret;

                    if (!this.isOpened()) {
                        throw new SecureCoreException(ResultCode.SAR_ALREADYCLOSED.value());
                    }

                    ByteArray hmacArray = new ByteArray();
                    synchronized (SecureCoreDevice.this) {
                        // Finishes a MAC fed through SKF_MacUpdate and returns the final value.
                        ret = coreLib.MacFinal(handle, hmacArray);
                    }

                    if (ResultCode.SAR_OK.value() != ret) {
                        throw new SecureCoreException(ret);
                    }

                    return hmacArray.getByteArray();
                }

                /**
                 * MAC 消息摘要更新
                 *
                 * @param pbData 待MAC的数据
                 * @return ResultCode
                 */
                @Override
                public ResultCode SKF_MacUpdate(@NonNull byte[] pbData) {
                    ResultCode result;
                    long ret;

                    if (!this.isOpened()) {
                        return ResultCode.SAR_ALREADYCLOSED;
                    }

                    if (pbData == null) {
                        return ResultCode.SAR_OBJERR;
                    }

                    synchronized (SecureCoreDevice.this) {
                        // Adds one chunk to the running MAC; nothing is returned until
                        // SKF_MacFinal.
                        ret = coreLib.MacUpdate(handle, pbData);
                        result = EnumUtils.getEnum(ResultCode.class, ret);
                    }
                    return result;
                }
            }

            /**
             * ECC协商密钥
             */
            class ECCAgreement extends AbstractElement implements ILocalAgreement {
                /**
                 * Holds proID from SKF_GenerateAgreementDataWithECC and is passed on to the
                 * session key that SKF_GenerateKeyWithECC derives.
                 */
                private long algorithm = 0;

                /**
                 * This constructor leaves algorithm at 0; the creation site in this class uses the
                 * three-argument form.
                 */
                private ECCAgreement(@NonNull IElement parent, long handle) {
                    super(parent, handle, "");
                    this.type = ElementType.Agreement;
                }

                ECCAgreement(@NonNull IElement parent, long handle, long algID) {
                    super(parent, handle, "");
                    this.type = ElementType.Agreement;
                    this.algorithm = algID;
                }

                @Override
                public ResultCode SKF_CloseHandle() {
                    ResultCode result;
                    if (!this.isOpened()) {
                        return ResultCode.SAR_ALREADYCLOSED;
                    }

                    synchronized (SecureCoreDevice.this) {
                        // Removes the agreement from the enclosing container's list, so the
                        // container's close loop ends.
                        agreements.remove(this);
                    }

                    result = super.SKF_CloseHandle();
                    return result;
                }

                /**
                 * 计算协商密钥，并返回会话密钥对象。
                 *
                 * @param item          PIN值，用于恢复数据加密密钥
                 * @param pubKey        ECC公钥
                 * @param recvTmpPubKey 临时ECC公钥
                 * @param selfID        ID值，长度不能超过32个字节
                 * @return 会话密钥对象
                 */

                @Override
                public ISessionKey SKF_GenerateKeyWithECC(@NonNull String item, @NonNull ECCPublicKeyBlob pubKey, @NonNull ECCPublicKeyBlob recvTmpPubKey, @NonNull byte[] selfID) throws SecureCoreException {
                    long ret;

                    if (!this.isOpened()) {
                        throw new SecureCoreException(ResultCode.SAR_ALREADYCLOSED.value());
                    }

                    ISessionKey result = null;

                    // The argument named item is the PIN; it is format-checked like every other
                    // PIN and then used for data-key recovery.
                    if (!RegexsUtils.isValidPIN(item)) {
                        throw new SecureCoreException(ResultCode.SAR_PININVALID.value());
                    }

                    if (pubKey == null || recvTmpPubKey == null || selfID == null) {
                        throw new SecureCoreException(ResultCode.SAR_OBJERR.value());
                    }

                    // selfID may be at most 32 bytes; longer IDs give SAR_INDATALENERR.
                    if (maxDigestLength < selfID.length) {
                        throw new SecureCoreException(ResultCode.SAR_INDATALENERR.value());
                    }

                    // Both public keys must pass validity checks before the lock is taken.
                    if (!pubKey.isValid() || !recvTmpPubKey.isValid()) {
                        throw new SecureCoreException(ResultCode.SAR_INVALIDPARAMERR.value());
                    }
                    synchronized (SecureCoreDevice.this) {
                        // The derived key counts against the container's session-key limit, even
                        // though its parent will be this agreement.
                        if (Container.this.sessionKeys.size() >= maxOpenedObjects) {
                            throw new SecureCoreException(ResultCode.SAR_MAXOPENEDCIPHEROBJCOUNT.value());
                        }

                        // The PIN is used only to make the data-encryption key available for the
                        // derivation.
                        if (ResultCode.SAR_OK.value() != ensureDataKey(item)) {
                            throw new SecureCoreException(ResultCode.SAR_DATAKEYERR.value());
                        }

                        Handle handle = new Handle();
                        // The kernel derives the key from this agreement's handle and the
                        // responder's keys, writing the session key handle into handle.
                        ret = coreLib.GenerateKeyWithECC(this.handle, pubKey, recvTmpPubKey, selfID, handle);

                        // The key is erased before the result is checked.
                        coreLib.EraseDataEncryptionKey();

                        if (ResultCode.SAR_OK.value() != ret) {
                            throw new SecureCoreException(ret);
                        }

                        // The key's parent is this agreement, but it is listed in the container's
                        // sessionKeys, so closing the container closes it. Its algorithm is the
                        // agreement's proID.
                        result = new SessionKey(this, handle.getHandle(), algorithm);
                        Container.this.sessionKeys.add(result);
                    }
                    return result;
                }
            }
        }
    }


    /**
     * 杂凑运算对象
     */
    class Hash extends AbstractElement implements IHash {

        /**
         * 杂凑运算对象构造器
         */
        Hash(@NonNull IElement parent, long handle) {
            // The parent is the device, and the handle comes from DigestInit; the object is listed
            // in the device's hashes.
            super(parent, handle, "");
            this.type = iie.dcs.securecore.data.ElementType.Hash;
        }

        /**
         * 关闭句柄。
         *
         * @return 执行结果，保存为
         * 成功:{@link ResultCode#SAR_OK}
         * 失败：{@link ResultCode#SAR_ALREADYCLOSED},句柄已经关闭。
         */
        @Override
        public ResultCode SKF_CloseHandle() {
            ResultCode result;

            if (!this.isOpened()) {
                return ResultCode.SAR_ALREADYCLOSED;
            }

            synchronized (SecureCoreDevice.this) {
                // Removes the hash from the device's list, which is what lets SKF_DisconnectDev's
                // loop end.
                hashes.remove(this);
            }

            // The kernel handle is closed outside the lock, after removal from the list.
            result = super.SKF_CloseHandle();
            return result;
        }

        /**
         * 单一部分数据的杂凑运算。
         *
         * @param data 需要进行杂凑运算的消息数据
         * @return 经过杂凑的数据
         */
        @Override
        public byte[] SKF_Digest(@NonNull byte[] data) throws SecureCoreException {
            long ret;

            if (!this.isOpened()) {
                throw new SecureCoreException(ResultCode.SAR_ALREADYCLOSED.value());
            }

            if (data == null) {
                throw new SecureCoreException(ResultCode.SAR_OBJERR.value());
            }
            ByteArray dataBuffer = new ByteArray();
            synchronized (SecureCoreDevice.this) {
                // Single-call hashing: the digest of the whole message comes back in dataBuffer.
                ret = coreLib.Digest(this.handle, data, dataBuffer);
            }

            if (ResultCode.SAR_OK.value() != ret) {
                throw new SecureCoreException(ret);
            }

            return dataBuffer.getByteArray();
        }

        /**
         * 杂凑运算结束。
         *
         * @return 经过杂凑的数据
         */

        @Override
        public byte[] SKF_DigestFinal() throws SecureCoreException {
            long ret;

            if (!this.isOpened()) {
                throw new SecureCoreException(ResultCode.SAR_ALREADYCLOSED.value());
            }

            ByteArray dataBuffer = new ByteArray();
            synchronized (SecureCoreDevice.this) {
                // Finishes a hash fed through SKF_DigestUpdate and returns the digest bytes.
                ret = coreLib.DigestFinal(this.handle, dataBuffer);
            }

            if (ResultCode.SAR_OK.value() != ret) {
                throw new SecureCoreException(ret);
            }

            return dataBuffer.getByteArray();
        }

        /**
         * 对输入的消息分组进行杂凑。
         *
         * @param data 需要进行杂凑运算的消息分组
         * @return 执行结果，保存为
         * 成功:{@link ResultCode#SAR_OK}
         * 失败：{@link ResultCode#SAR_ALREADYCLOSED},句柄已经关闭。
         * {@link ResultCode#SAR_OBJERR},对象错误。
         */

        @Override
        public ResultCode SKF_DigestUpdate(@NonNull byte[] data) {
            ResultCode result;
            long ret;

            if (!this.isOpened()) {
                return ResultCode.SAR_ALREADYCLOSED;
            }

            if (data == null) {
                return ResultCode.SAR_OBJERR;
            }

            synchronized (SecureCoreDevice.this) {
                // Adds one message block to the running hash; the digest itself is returned only
                // by SKF_DigestFinal.
                ret = coreLib.DigestUpdate(this.handle, data);
                result = EnumUtils.getEnum(ResultCode.class, ret);
            }
            return result;
        }
    }
}
