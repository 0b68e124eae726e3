/*
 * Groups one month's wallet records under its year, month, symbol and month_income, all kept as
 * strings; the records themselves are the WalletDetailItemInfo entries in list.
 */
package com.peltanor.dingdongjiaxiusg.mode;

import java.util.ArrayList;

/**
 * One month of wallet records.
 */
public class WalletDetailInfo {

    public String year;
    public String month;
    public String symbol;
    public String month_income;
    /**
     * Stored and returned by reference with no copy, and null if never set, so check it before
     * iterating.
     */
    public ArrayList<WalletDetailItemInfo> list;

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getMonth_income() {
        return month_income;
    }

    public void setMonth_income(String month_income) {
        this.month_income = month_income;
    }

    public ArrayList<WalletDetailItemInfo> getList() {
        return list;
    }

    public void setList(ArrayList<WalletDetailItemInfo> list) {
        this.list = list;
    }
}
