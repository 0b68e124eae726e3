/*
 * Holds one wallet record with every field a string as received; type marks income with the value
 * "inc".
 */
package com.peltanor.dingdongjiaxiusg.mode;

/**
 * One wallet record; type "inc" is income.
 */
public class WalletDetailItemInfo {

    public String avatar;
    public String data_type_text;
    public String date_time;
    /**
     * Test with "inc".equals(type), which gives false rather than an exception when type is null.
     */
    public String type;
    /**
     * A string, so parse it before any sum or comparison.
     */
    public String money;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getData_type_text() {
        return data_type_text;
    }

    public void setData_type_text(String data_type_text) {
        this.data_type_text = data_type_text;
    }

    public String getDate_time() {
        return date_time;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
