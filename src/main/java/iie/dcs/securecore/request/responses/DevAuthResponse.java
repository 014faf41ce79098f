package iie.dcs.securecore.request.responses;

/**
 * Reply of the secure-core server (read with Gson).
 */
public class DevAuthResponse extends BaseResponse {
    public String serialNumber;
}
