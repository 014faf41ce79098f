package iie.dcs.securecore.request.requests;

/**
 * Request "Sign" to the secure-core server (serialised with Gson).
 */
public class SignRequest {
    public String op = "Sign";
    public String serialNumber;
    public String rootKeyId;
    public String hash;

    public SignRequest(String serialNumber, String rootKeyId, String hash) {
        this.serialNumber = serialNumber;
        this.rootKeyId = rootKeyId;
        this.hash = hash;
    }
}
