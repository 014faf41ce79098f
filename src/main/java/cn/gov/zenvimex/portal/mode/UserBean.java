package cn.gov.zenvimex.portal.mode;

import java.io.Serializable;

/**
 * The sign-in reply: the session token, its expiry (epoch milliseconds) and the user.
 */
public class UserBean implements Serializable {
    private String accessToken;
    private String expiry;
    private User user;

    public String getAccessToken() {
        return accessToken;
    }

    public String getExpiry() {
        return expiry;
    }

    public User getUser() {
        return user;
    }
}
