/*
 * Holds one order of the home feed with its address and who took it. Every field except isExpand
 * comes from the order record, while isExpand only tracks whether the row is shown expanded.
 */
package com.peltanor.dingdongjiaxiusg.mode;

/**
 * An order in the home feed; is_receiving is 1 once taken, isExpand is the row's UI state.
 */
public class UnTakeOrderInfo {

    public int id;
    public String service_image;
    public String service_name;
    public String appointment_time;
    public String remark;
    public AddressInfo address;
    /**
     * Primitive int, so an unset value reads 0 rather than null.
     */
    public int worker_id;
    /**
     * Compare against 1 to test whether the order is taken; any other value, including the default
     * 0, means it is not.
     */
    public int is_receiving;
    /**
     * Defaults to false, so each row starts collapsed until setExpand(true) is called.
     */
    public boolean isExpand;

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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public AddressInfo getAddress() {
        return address;
    }

    public void setAddress(AddressInfo address) {
        this.address = address;
    }

    public int getWorker_id() {
        return worker_id;
    }

    public void setWorker_id(int worker_id) {
        this.worker_id = worker_id;
    }

    public int getIs_receiving() {
        return is_receiving;
    }

    public void setIs_receiving(int is_receiving) {
        this.is_receiving = is_receiving;
    }

    /**
     * The accessors are named isExpand and setExpand, so the bean property is "expand" while the
     * field is isExpand.
     */
    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }
}
