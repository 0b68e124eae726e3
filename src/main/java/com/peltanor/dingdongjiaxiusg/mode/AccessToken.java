package com.peltanor.dingdongjiaxiusg.mode;

/**
 * Login token, nested in UserInfo as accessToken.
 */
public class AccessToken {

    public String access_token;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }
}
