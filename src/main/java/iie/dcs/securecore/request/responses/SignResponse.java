package iie.dcs.securecore.request.responses;

/**
 * Reply of the secure-core server (read with Gson).
 */
public class SignResponse extends BaseResponse {
    public String signature;
}
