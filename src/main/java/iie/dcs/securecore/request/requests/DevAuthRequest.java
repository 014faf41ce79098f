package iie.dcs.securecore.request.requests;

/**
 * Request "DevAuth" to the secure-core server (serialised with Gson).
 */
public class DevAuthRequest {
    public String op = "DevAuth";
    public String deviceName;
    public String devName;
    public String clientType;

    public DevAuthRequest(String deviceName, String devName, String clientType) {
        this.deviceName = deviceName;
        this.devName = devName;
        this.clientType = clientType;
    }
}
