/*
 * Holds the logged-in master's profile, the VersionInfo sent with it and the AccessToken used for
 * later requests. Contanst.getHeads reads the stored instance and adds accessToken's token as the
 * access_token header only when both this object and accessToken are non-null.
 */
package com.peltanor.dingdongjiaxiusg.mode;

/**
 * The logged-in master, as returned by the login calls and stored by LoginManager.
 */
public class UserInfo {

    /**
     * user_id and id are separate string fields; nothing here links them or converts one to the
     * other.
     */
    public String user_id;
    public String id;
    public String phone;
    public String phone_fix;
    public String city_id;
    public String nickname;
    /**
     * An int that defaults to 0 when unset.
     */
    public int worker_is_agree;
    public VersionInfo version;
    /**
     * While this is null, getHeads sends requests with only the language header.
     */
    public AccessToken accessToken;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone_fix() {
        return phone_fix;
    }

    public void setPhone_fix(String phone_fix) {
        this.phone_fix = phone_fix;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getWorker_is_agree() {
        return worker_is_agree;
    }

    public void setWorker_is_agree(int worker_is_agree) {
        this.worker_is_agree = worker_is_agree;
    }

    public VersionInfo getVersion() {
        return version;
    }

    public void setVersion(VersionInfo version) {
        this.version = version;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(AccessToken accessToken) {
        this.accessToken = accessToken;
    }
}
