package iie.dcs.securecore.request.responses;

import iie.dcs.securecore.request.KeyBackupData;

/**
 * Reply of the secure-core server to "Recover": the stored root-key backup.
 */
public class RecoverResponse extends BaseResponse {
    public KeyBackupData backupData;
}
