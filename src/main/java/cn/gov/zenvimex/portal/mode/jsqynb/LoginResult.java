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

    public String getExpiry() {
        return expiry;
    }

    public CorpAagentDetail getCorporation() {
        return corporation;
    }
}
