package iie.dcs.securecore.request.requests;

/**
 * Request "GenerateKey" to the secure-core server (serialised with Gson).
 */
public class GenerateKeyRequest {
    public String op = "GenerateKey";
    public String serialNumber;
    public String random;
    public String localPubKey;

    public GenerateKeyRequest(String serialNumber, String random, String localPubKey) {
        this.serialNumber = serialNumber;
        this.random = random;
        this.localPubKey = localPubKey;
    }
}
