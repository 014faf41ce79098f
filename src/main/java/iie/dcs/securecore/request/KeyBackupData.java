package iie.dcs.securecore.request;

/**
 * Root-key backup held by the secure-core server (hex strings), read with Gson.
 */
public class KeyBackupData {
    public String localRandom;
    public String localPubKey;
    public String serverPubKey;
    public String rootKeyId;
}
