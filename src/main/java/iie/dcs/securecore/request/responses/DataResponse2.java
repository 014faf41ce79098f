package iie.dcs.securecore.request.responses;

/**
 * Reply of the secure-core server (read with Gson).
 */
public class DataResponse2 extends BaseResponse {
    public String serverPubKey;
    public String rootKeyId;
}
