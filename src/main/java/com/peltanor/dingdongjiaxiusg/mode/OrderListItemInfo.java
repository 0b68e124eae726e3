/*
 * Holds one row of the order list as the fields of a server record, with the address and the
 * assigned master kept as nested objects. Getters and setters read and write the public fields
 * directly, with no checks or conversion.
 */
package com.peltanor.dingdongjiaxiusg.mode;

/**
 * A row of the my-orders list; order_status is a digit string such as "40" or "90".
 */
public class OrderListItemInfo {

    /**
     * A primitive int, so an unset id reads as 0 rather than null.
     */
    public int id;
    public String service_image;
    public String service_name;
    public String appointment_time;
    public AddressInfo address_info;
    /**
     * A digit string, not a number: compare it with equals against values such as "40", since ==
     * on strings compares references.
     */
    public String order_status;
    /**
     * Display text for the status, kept apart from the code in order_status, so logic should test
     * the code rather than this label.
     */
    public String order_status_label;
    /**
     * Null until set, so code reading the master's name must check it first.
     */
    public WorkerInfo worker_info;
    public String labour_income;
    public String labour_income_text;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getService_image() {
        return service_image;
    }

    public void setService_image(String service_image) {
        this.service_image = service_image;
    }

    public String getService_name() {
        return service_name;
    }

    public void setService_name(String service_name) {
        this.service_name = service_name;
    }

    public String getAppointment_time() {
        return appointment_time;
    }

    public void setAppointment_time(String appointment_time) {
        this.appointment_time = appointment_time;
    }

    public AddressInfo getAddress_info() {
        return address_info;
    }

    public void setAddress_info(AddressInfo address_info) {
        this.address_info = address_info;
    }

    public String getOrder_status() {
        return order_status;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public String getOrder_status_label() {
        return order_status_label;
    }

    public void setOrder_status_label(String order_status_label) {
        this.order_status_label = order_status_label;
    }

    public WorkerInfo getWorker_info() {
        return worker_info;
    }

    public void setWorker_info(WorkerInfo worker_info) {
        this.worker_info = worker_info;
    }

    public String getLabour_income() {
        return labour_income;
    }

    public void setLabour_income(String labour_income) {
        this.labour_income = labour_income;
    }

    public String getLabour_income_text() {
        return labour_income_text;
    }

    public void setLabour_income_text(String labour_income_text) {
        this.labour_income_text = labour_income_text;
    }

    /**
     * The master who took the order.
     */
    public static class WorkerInfo {

        /**
         * The only field of WorkerInfo; a null worker_info and a null real_name are separate cases
         * to check.
         */
        public String real_name;

        public String getReal_name() {
            return real_name;
        }

        public void setReal_name(String real_name) {
            this.real_name = real_name;
        }
    }
}
