package iie.dcs.securecore.request.requests;

/**
 * Request "Data" to the secure-core server (serialised with Gson).
 */
public class DataRequest {
    public String op = "Data";
    public String serialNumber;
    public String keyId;
    public String data;

    public DataRequest(String serialNumber, String keyId, String data) {
        this.serialNumber = serialNumber;
        this.keyId = keyId;
        this.data = data;
    }
}
