/*
 * Holds the wallet summary: balance, frozen amount, deposit, gross and monthly incomes, and a
 * symbol, all kept as strings exactly as received with no parsing or arithmetic here.
 */
package com.peltanor.dingdongjiaxiusg.mode;

/**
 * Wallet summary.
 */
public class WalletInfo {

    /**
     * Every amount here is text; convert with a decimal type such as BigDecimal before adding or
     * comparing, since string order differs from numeric order ("9" sorts after "10").
     */
    public String money;
    public String frozen_money;
    public String gross_income;
    public String last_month_income;
    public String month_income;
    /**
     * Kept apart from the amounts, so it is not included in money or the other values.
     */
    public String symbol;
    public String deposit_money;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getFrozen_money() {
        return frozen_money;
    }

    public void setFrozen_money(String frozen_money) {
        this.frozen_money = frozen_money;
    }

    public String getGross_income() {
        return gross_income;
    }

    public void setGross_income(String gross_income) {
        this.gross_income = gross_income;
    }

    public String getLast_month_income() {
        return last_month_income;
    }

    public void setLast_month_income(String last_month_income) {
        this.last_month_income = last_month_income;
    }

    public String getMonth_income() {
        return month_income;
    }

    public void setMonth_income(String month_income) {
        this.month_income = month_income;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getDeposit_money() {
        return deposit_money;
    }

    public void setDeposit_money(String deposit_money) {
        this.deposit_money = deposit_money;
    }
}
