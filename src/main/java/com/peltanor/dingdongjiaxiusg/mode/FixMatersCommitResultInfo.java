/*
 * Holds an order id and three cost strings; being Serializable lets the whole object travel in an
 * Intent extra to the next screen.
 */
package com.peltanor.dingdongjiaxiusg.mode;

import java.io.Serializable;

/**
 * Costs returned after committing the materials; passed on to PayInfoActivity.
 */
public class FixMatersCommitResultInfo implements Serializable {

    /**
     * Kept as a string here, unlike the int ids in other holders.
     */
    public String order_id;
    /**
     * All three costs stay as strings, so any total must parse each one.
     */
    public String labor_cost;
    public String material_cost;
    public String appointment_cost;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getLabor_cost() {
        return labor_cost;
    }

    public void setLabor_cost(String labor_cost) {
        this.labor_cost = labor_cost;
    }

    public String getMaterial_cost() {
        return material_cost;
    }

    public void setMaterial_cost(String material_cost) {
        this.material_cost = material_cost;
    }

    public String getAppointment_cost() {
        return appointment_cost;
    }

    public void setAppointment_cost(String appointment_cost) {
        this.appointment_cost = appointment_cost;
    }
}
