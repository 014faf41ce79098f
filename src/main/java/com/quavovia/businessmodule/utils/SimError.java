/*
 * Turns a numeric result code from the security device interface into a readable name with a
 * Chinese description. Success is 0, and the known errors run one after another from 0x0A000001 to
 * 0x0A000037; any other value comes back as its decimal text.
 */
package com.quavovia.businessmodule.utils;

public class SimError {
    /**
     * 根据错误码生成错误信息
     * @param Rv 错误码
     * @return 错误信息
     */
    public static String G_getRvMeaning(long Rv)
    {
        String tmp_Rv = null;
        // The cast keeps only the low 32 bits. 0x10A000001L therefore matches the same case as
        // 0x0A000001, and 0xFFFFFFFFL becomes -1, which falls through to default as "-1".
        int my_Rv = (int)Rv;
        switch(my_Rv)
        {
            // Case labels must be distinct int constants. A new code needs its own case before
            // default, or it will only be shown as a number.
            case 0x00000000:
                tmp_Rv = "SAR_OK（成功）";
                break;
            // The codes from 0x0A000001 to 0x0A000014 cover general failures, file and handle
            // errors, bad parameters or lengths, missing initialisation, memory, timeout, input
            // data, random number generation and hashing.
            case 0x0A000001:
                tmp_Rv = "SAR_FAIL（失败）";
                break;
            case 0x0A000002:
                tmp_Rv = "SAR_UNKNOWNERR（异常错误）";
                break;
            case 0x0A000003:
                tmp_Rv = "SAR_NOTSUPPORTYETERR（不支持的服务）";
                break;
            case 0x0A000004:
                tmp_Rv = "SAR_FILEERR（文件操作错误）";
                break;
            case 0x0A000005:
                tmp_Rv = "SAR_INVALIDHANDLEERR（无效的句柄）";
                break;
            case 0x0A000006:
                tmp_Rv = "SAR_INVALIDPARAMERR（无效的参数）";
                break;
            case 0x0A000007:
                tmp_Rv = "SAR_READFILEERR（读文件错误）";
                break;
            case 0x0A000008:
                tmp_Rv = "SAR_WRITEFILEERR（写文件错误）";
                break;
            case 0x0A000009:
                tmp_Rv = "SAR_NAMELENERR（名称长度错误）";
                break;
            case 0x0A00000A:
                tmp_Rv = "SAR_KEYUSAGEERR（密钥用途错误）";
                break;
            case 0x0A00000B:
                tmp_Rv = "SAR_MODULUSLENERR（模的长度错误）";
                break;
            case 0x0A00000C:
                tmp_Rv = "SAR_NOTINITIALIZEERR（未初始化）";
                break;
            case 0x0A00000D:
                tmp_Rv = "SAR_OBJERR（对象错误）";
                break;
            case 0x0A00000E:
                tmp_Rv = "SAR_MEMORYERR（内存错误）";
                break;
            case 0x0A00000F:
                tmp_Rv = "SAR_TIMEOUTERR（超时）";
                break;
            case 0x0A000010:
                tmp_Rv = "SAR_INDATALENERR（输入数据长度错误）";
                break;
            case 0x0A000011:
                tmp_Rv = "SAR_INDATAERR（输入数据错误）";
                break;
            case 0x0A000012:
                tmp_Rv = "SAR_GENRANDERR（生成随机数错误）";
                break;
            case 0x0A000013:
                tmp_Rv = "SAR_HASHOBJERR（HASH对象错）";
                break;
            case 0x0A000014:
                tmp_Rv = "SAR_HASHERR（HASH运算错误）";
                break;
            // The codes from 0x0A000015 to 0x0A00001F cover RSA key generation, modulus length,
            // public key import, RSA encryption and decryption, unequal hashes, keys, certificates
            // or objects that are missing or cannot be exported, decryption padding and MAC
            // length.
            case 0x0A000015:
                tmp_Rv = "SAR_GENRSAKEYERR（产生RSA密钥错误）";
                break;
            case 0x0A000016:
                tmp_Rv = "SAR_RSAMODULUSLENERR（RSA密钥模长错误）";
                break;
            case 0x0A000017:
                tmp_Rv = "SAR_CSPIMPRTPUBKEYERR（CSP服务导入公钥错误）";
                break;
            case 0x0A000018:
                tmp_Rv = "SAR_RSAENCERR（RSA加密错误）";
                break;
            case 0x0A000019:
                tmp_Rv = "SAR_RSADECERR（RSA解密错误）";
                break;
            case 0x0A00001A:
                tmp_Rv = "SAR_HASHNOTEQUALERR（HASH值不相等）";
                break;
            case 0x0A00001B:
                tmp_Rv = "SAR_KEYNOTFOUNTERR（密钥未发现）";
                break;
            case 0x0A00001C:
                tmp_Rv = "SAR_CERTNOTFOUNTERR（证书未发现）";
                break;
            case 0x0A00001D:
                tmp_Rv = "SAR_NOTEXPORTERR（对象未导出）";
                break;
            case 0x0A00001E:
                tmp_Rv = "SAR_DECRYPTPADERR（解密时作补丁错误）";
                break;
            case 0x0A00001F:
                tmp_Rv = "SAR_MACLENERR（MAC长度错误）";
                break;
            case 0x0A000020:
                tmp_Rv = "SAR_BUFFER_TOO_SMALL（缓冲区不足）";
                break;
            case 0x0A000021:
                tmp_Rv = "SAR_KEYINFOTYPEERR（密钥类型错误）";
                break;
            case 0x0A000022:
                tmp_Rv = "SAR_NOT_EVENTERR（无事件错误）";
                break;
            case 0x0A000023:
                tmp_Rv = "SAR_DEVICE_REMOVED（设备已移除）";
                break;
            // The codes from 0x0A000024 to 0x0A00002A are PIN and login states: wrong, locked,
            // invalid, bad length, already logged in, no PIN set, and wrong PIN type.
            case 0x0A000024:
                tmp_Rv = "SAR_PIN_INCORRECT（PIN不正确）";
                break;
            case 0x0A000025:
                tmp_Rv = "SAR_PIN_LOCKED（PIN被锁死）";
                break;
            case 0x0A000026:
                tmp_Rv = "SAR_PIN_INVALID（PIN无效）";
                break;
            case 0x0A000027:
                tmp_Rv = "SAR_PIN_LEN_RANGE（PIN长度错误）";
                break;
            case 0x0A000028:
                tmp_Rv = "SAR_USER_ALREADY_LOGGED_IN(用户已经登录长度错误)";
                break;
            case 0x0A000029:
                tmp_Rv = "SAR_USER_PIN_NOT_INITIALIZED（没有初始化用户口令）";
                break;
            case 0x0A00002A:
                tmp_Rv = "SAR_USER_TYPE_INVALID（PIN类型错误）";
                break;
            // The codes from 0x0A00002B to 0x0A000037 cover applications, files, storage space,
            // the container limit, ECC encryption, decryption and key generation, reading PIN
            // information, and missing containers.
            case 0x0A00002B:
                tmp_Rv = "SAR_APPLICATION_NAME_INVALID（应用名称无效）";
                break;
            case 0x0A00002C:
                tmp_Rv = "SAR_APPLICATION_EXISTS（应用已经存在）";
                break;
            case 0x0A00002D:
                tmp_Rv = "SAR_USER_NOT_LOGGED_IN（用户没有登录）";
                break;
            case 0x0A00002E:
                tmp_Rv = "SAR_APPLICATION_NOT_EXISTS（应用不存在）";
                break;
            case 0x0A00002F:
                tmp_Rv = "SAR_FILE_ALREADY_EXIST（文件已经存在）";
                break;
            case 0x0A000030:
                tmp_Rv = "SAR_NO_ROOM（空间不足）";
                break;
            case 0x0A000031:
                tmp_Rv = "SAR_FILE_NOT_EXIST（文件不存在）";
                break;
            case 0x0A000032:
                tmp_Rv = "SAR_REACH_MAX_CONTAINER_COUNT（已达到最大可管理容器数）";
                break;
            case 0x0A000033:
                tmp_Rv = "SAR_ECCDECERR（ECC解密错误）";
                break;
            case 0x0A000034:
                tmp_Rv = "SAR_ECCENERR（ECC加密错误）";
                break;
            case 0x0A000035:
                tmp_Rv = "SAR_PIN_INFO_ERR（获取pin的信息出错）";
                break;
            case 0x0A000036:
                tmp_Rv = "SAR_CONTAINER_NOT_EXISTS（容器不存在）";
                break;
            case 0x0A000037:
                tmp_Rv = "SAR_GENECCKEYERR（产生ECC密钥错误）";
                break;
            default:
                // An unknown code is printed in decimal, not hex: 0x0A000038 gives "167772216",
                // which is 0x0A000000 (167772160) plus 56.
                tmp_Rv = String.valueOf(my_Rv);
                break;
        }
        return tmp_Rv;

    }
}
