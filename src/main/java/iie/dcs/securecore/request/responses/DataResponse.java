package iie.dcs.securecore.request.responses;

/**
 * Reply of the secure-core server (read with Gson).
 */
public class DataResponse extends BaseResponse {
    public String data;
}
