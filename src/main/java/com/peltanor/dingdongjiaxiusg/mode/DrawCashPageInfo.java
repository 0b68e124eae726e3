/*
 * Holds the withdraw screen's values, all as strings. Amounts and rate stay text, so any
 * arithmetic must parse them first, and any field not set is null.
 */
package com.peltanor.dingdongjiaxiusg.mode;

/**
 * Withdraw page data.
 */
public class DrawCashPageInfo {

    /**
     * symbol is kept apart from the amount strings, so display code must join them.
     */
    public String symbol;
    public String money;
    public String usable_cash_amount;
    public String rate;
    /**
     * The two account fields are independent; either may be null when not set.
     */
    public String alipay_phone;
    public String wechat_openid;

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getUsable_cash_amount() {
        return usable_cash_amount;
    }

    public void setUsable_cash_amount(String usable_cash_amount) {
        this.usable_cash_amount = usable_cash_amount;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getAlipay_phone() {
        return alipay_phone;
    }

    public void setAlipay_phone(String alipay_phone) {
        this.alipay_phone = alipay_phone;
    }

    public String getWechat_openid() {
        return wechat_openid;
    }

    public void setWechat_openid(String wechat_openid) {
        this.wechat_openid = wechat_openid;
    }
}
