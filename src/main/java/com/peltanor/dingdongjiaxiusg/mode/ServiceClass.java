/*
 * Holds one selectable service skill, shaped like ServiceCityInfo with class_name in place of
 * name; Serializable so it can be passed in an Intent or Bundle.
 */
package com.peltanor.dingdongjiaxiusg.mode;

import java.io.Serializable;

/**
 * A service skill; choose is 1 when selected.
 */
public class ServiceClass implements Serializable {

    public int id;
    public String class_name;
    /**
     * Defaults to 0, which reads as not selected.
     */
    public int choose;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public int getChoose() {
        return choose;
    }

    public void setChoose(int choose) {
        this.choose = choose;
    }
}
