/*
 * Declares the operations of an opened application element: PIN change, verification, unblocking
 * and queries, creating, opening, listing and deleting containers, and file storage. Two error
 * styles are used: methods returning ILocalContainer or byte[] throw SecureCoreException, and the
 * rest return a ResultCode. Other outputs come back through holders the caller passes in, such as
 * PLong for retry counts, PINInfo, FileAttribute and name lists.
 */
package iie.dcs.securecore.cls;

import android.support.annotation.NonNull;
import iie.dcs.securecore.data.FileAttribute;
import iie.dcs.securecore.data.PINInfo;
import iie.dcs.securecore.data.PLong;
import iie.dcs.securecore.data.ResultCode;
import iie.dcs.securecore.excep.SecureCoreException;
import java.util.List;

/**
 * Secure-core object of this kind; SecureCoreDevice implements it.
 */
public interface ILocalApplication extends IElement {
    ResultCode SKF_ChangePIN(long pinType, @NonNull String oldPin, @NonNull String newPin, @NonNull PLong retryCount);

    ResultCode SKF_ClearSecureState();

    ResultCode SKF_CloseApplication();

    ILocalContainer SKF_CreateContainer(@NonNull String containerName) throws SecureCoreException;

    ResultCode SKF_CreateFile(@NonNull String fileName, long fileSize);

    ResultCode SKF_DeleteContainer(@NonNull String containerName);

    ResultCode SKF_DeleteFile(@NonNull String fileName);

    /**
     * The caller supplies the list, and the names come back through it rather than as a return
     * value; SKF_EnumFiles works the same way.
     */
    ResultCode SKF_EnumContainer(@NonNull List<String> containerNameList);

    ResultCode SKF_EnumFiles(@NonNull List<String> fileNameList);

    ResultCode SKF_GetFileInfo(@NonNull String filenName, @NonNull FileAttribute fileAtt);

    ResultCode SKF_GetPINInfo(long pinType, @NonNull PINInfo pinInfo);

    ILocalContainer SKF_OpenContainer(@NonNull String containerName) throws SecureCoreException;

    /**
     * Both reading and writing take a PIN together with the file name, an offset and a size.
     */
    byte[] SKF_ReadFile(@NonNull String pin, @NonNull String filename, long offset, long size) throws SecureCoreException;

    ResultCode SKF_UnblockPIN(@NonNull String adminPin, @NonNull String pin, @NonNull PLong retryCount);

    ResultCode SKF_VerifyPIN(long pinType, @NonNull String pin, @NonNull PLong retryCount);

    ResultCode SKF_WriteFile(@NonNull String pin, @NonNull String filename, long offset, @NonNull byte[] data, long size);
}
