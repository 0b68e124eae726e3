/*
 * Holds a WeChat user's profile: openid and unionid identify the user, nickname is the display
 * name and headimgurl is the avatar image URL.
 */
package com.peltanor.dingdongjiaxiusg.mode;

/**
 * WeChat user info.
 */
public class WxUserInfo {

    public String openid;
    public String nickname;
    public String headimgurl;
    /**
     * Matches the unionid in WxTokenInfo for the same user, so the two responses can be joined on
     * it.
     */
    public String unionid;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }
}
