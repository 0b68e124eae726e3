/*
 * Holds one selectable service city; it is Serializable so it can be put in an Intent or Bundle.
 */
package com.peltanor.dingdongjiaxiusg.mode;

import java.io.Serializable;

/**
 * A city the master can serve; choose is 1 when selected.
 */
public class ServiceCityInfo implements Serializable {

    public int id;
    public String name;
    /**
     * An int flag that defaults to 0, so a new instance starts unselected.
     */
    public int choose;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getChoose() {
        return choose;
    }

    public void setChoose(int choose) {
        this.choose = choose;
    }
}
