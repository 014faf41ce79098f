package iie.dcs.securecore.request.requests;

/**
 * Request "Recover" to the secure-core server (serialised with Gson).
 */
public class RecoverRequest {
    public String op = "Recover";
    public String serialNumber;
    public String keyId;

    public RecoverRequest(String serialNumber, String keyId) {
        this.serialNumber = serialNumber;
        this.keyId = keyId;
    }
}
