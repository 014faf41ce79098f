package cn.gov.zenvimex.portal.mode.jsqynb;

import java.io.Serializable;

/**
 * result of the SMS login and of the token refresh
 */
public class LoginResult implements Serializable {
    private String accessToken;
    private String expiry;
    private CorpAagentDetail corporation;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getExpiry() {
        return expiry;
    }

    public void setExpiry(String expiry) {
        this.expiry = expiry;
    }

    public CorpAagentDetail getCorporation() {
        return corporation;
    }

    public void setCorporation(CorpAagentDetail corporation) {
        this.corporation = corporation;
    }
}
