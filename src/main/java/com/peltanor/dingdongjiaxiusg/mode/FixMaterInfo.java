/*
 * Plain holder for one material line: numeric id, name, price as a string and an int quantity,
 * each with a getter and setter.
 */
package com.peltanor.dingdongjiaxiusg.mode;

/**
 * A repair material with the chosen quantity.
 */
public class FixMaterInfo {

    public int materials_id;
    public String materials_name;
    /**
     * Stored as text, unlike the int num beside it, so arithmetic needs a parse first.
     */
    public String price;
    public int num;

    public int getMaterials_id() {
        return materials_id;
    }

    public void setMaterials_id(int materials_id) {
        this.materials_id = materials_id;
    }

    public String getMaterials_name() {
        return materials_name;
    }

    public void setMaterials_name(String materials_name) {
        this.materials_name = materials_name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
