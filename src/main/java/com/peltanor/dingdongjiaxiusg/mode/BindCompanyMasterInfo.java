/*
 * Plain holder for one bound master: a numeric user id plus name, phone and avatar as strings,
 * each with a getter and setter.
 */
package com.peltanor.dingdongjiaxiusg.mode;

/**
 * A master bound to this company account.
 */
public class BindCompanyMasterInfo {

    /**
     * Numeric here, while MyInfo keeps user_id as a string.
     */
    public int user_id;
    public String real_name;
    public String phone;
    public String avatar;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
