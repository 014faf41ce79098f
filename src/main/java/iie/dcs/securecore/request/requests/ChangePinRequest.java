package iie.dcs.securecore.request.requests;

/**
 * Request "ChangePin" to the secure-core server (serialised with Gson).
 */
public class ChangePinRequest {
    public String op = "ChangePin";
    public String serialNumber;
    public String keyId;
    public String random;

    public ChangePinRequest(String serialNumber, String keyId, String random) {
        this.serialNumber = serialNumber;
        this.keyId = keyId;
        this.random = random;
    }
}
