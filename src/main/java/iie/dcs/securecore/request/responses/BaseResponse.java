package iie.dcs.securecore.request.responses;

/**
 * Reply of the secure-core server: a status code (0 = OK), mapped by ServerCodeMapper.
 */
public class BaseResponse {
    public long code;
}
