/*
 * Describes one row of the mine page: an icon resource id, a title, a TYPE tag, switch flags and a
 * hide flag, each with a getter and setter.
 */
package com.peltanor.dingdongjiaxiusg.mode;

/**
 * One row of the mine page list.
 */
public class MineListItem {

    private int icon;
    private String title;
    private TYPE type;
    private boolean hasSwitch;
    /**
     * Spelled switchSatus, and the accessors follow that spelling, so code must call isSwitchSatus
     * and setSwitchSatus.
     */
    private boolean switchSatus;
    private boolean hide;

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public TYPE getType() {
        return type;
    }

    public void setType(TYPE type) {
        this.type = type;
    }

    public boolean isHasSwitch() {
        return hasSwitch;
    }

    public void setHasSwitch(boolean hasSwitch) {
        this.hasSwitch = hasSwitch;
    }

    public boolean isSwitchSatus() {
        return switchSatus;
    }

    public void setSwitchSatus(boolean switchSatus) {
        this.switchSatus = switchSatus;
    }

    public boolean isHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    /**
     * Ten tags naming what a row is; compare them with ==, as enum constants are singletons.
     */
    public enum TYPE {
        WALLET, ORDER_WX_NOTICE, YSZC, REVIEW_INFO, THO, SERVICE_DISTRICT, FONT, SETTING, SERVICE, MASTER_LIST
    }
}
