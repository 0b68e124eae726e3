/*
 * Plain holder for a settings row: title, subtitle and three flags, each with a getter and setter.
 * Nothing is validated, so on a new item every flag is false and the strings are null.
 */
package com.peltanor.dingdongjiaxiusg.mode;

/**
 * One row of the settings list.
 */
public class DefaultListItem {

    private String title;
    private String subTitle;
    /**
     * switchStatus is stored apart from hasSwitch; nothing here ties the two together.
     */
    private boolean hasSwitch;
    private boolean switchStatus;
    private boolean singText;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public boolean isHasSwitch() {
        return hasSwitch;
    }

    public void setHasSwitch(boolean hasSwitch) {
        this.hasSwitch = hasSwitch;
    }

    public boolean isSwitchStatus() {
        return switchStatus;
    }

    public void setSwitchStatus(boolean switchStatus) {
        this.switchStatus = switchStatus;
    }

    public boolean isSingText() {
        return singText;
    }

    public void setSingText(boolean singText) {
        this.singText = singText;
    }
}
