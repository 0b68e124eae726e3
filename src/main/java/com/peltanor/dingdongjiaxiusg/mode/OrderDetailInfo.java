/*
 * Plain data holder for one order's full detail: its ids and status, the address, user and service
 * info, timing, before and after service remarks, the cost breakdown, images and materials. Every
 * field is public and also has a getter and setter with no checks, so code can bypass the
 * accessors. Money amounts are kept as Strings, and is_appointment_cost is an int. Nested objects
 * and lists are held by reference, so a change made through a getter's result shows up in this
 * object.
 */
package com.peltanor.dingdongjiaxiusg.mode;

import java.util.ArrayList;

public class OrderDetailInfo {

    /**
     * Numeric id, defaulting to 0 when never set. It sits apart from order_no, the String order
     * number further down.
     */
    public int order_id;
    /**
     * The status is carried twice: as this String and as the structured order_status_info. Nothing
     * here checks that the two agree.
     */
    public String order_status;
    public OrderStatusInfo order_status_info;
    public AddressInfo address_info;
    public UserInfo user_info;
    public ServiceInfo service_info;
    public String appointment_time;
    public String remark;
    public String order_no;
    public String pay_type;
    public String order_time;
    public String service_mobile;
    /**
     * Before and after remarks share the ServiceRemark type and differ only by field.
     */
    public ServiceRemark before_service_remark;
    public ServiceRemark after_service_remark;
    /**
     * A separate symbol String. The cost Strings are stored without it, and they are never
     * combined here.
     */
    public String symbol;
    public String appointment_cost;
    /**
     * An int flag beside appointment_cost. Its values are not checked or restricted here.
     */
    public int is_appointment_cost;
    /**
     * Labor, material, coupon, total and paid amounts are stored as independent Strings.
     * total_cost is not derived from the others here.
     */
    public String labor_cost;
    public String material_cost;
    public String coupon_fee;
    public String total_cost;
    public String paid_fee;
    /**
     * The getter returns this same list, so items added through it change this order's images.
     */
    public ArrayList<OrderDetailFixImageInfo> images_list;
    /**
     * Materials list. Its accessors come first in the class, but they behave the same as the rest.
     */
    public ArrayList<FixMaterInfo> order_materials;
    public String transaction_id;


    public ArrayList<FixMaterInfo> getOrder_materials() {
        return order_materials;
    }

    public void setOrder_materials(ArrayList<FixMaterInfo> order_materials) {
        this.order_materials = order_materials;
    }

    public String getTransaction_id() {
        return transaction_id;
    }

    public void setTransaction_id(String transaction_id) {
        this.transaction_id = transaction_id;
    }

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public String getOrder_status() {
        return order_status;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public OrderStatusInfo getOrder_status_info() {
        return order_status_info;
    }

    public void setOrder_status_info(OrderStatusInfo order_status_info) {
        this.order_status_info = order_status_info;
    }

    public AddressInfo getAddress_info() {
        return address_info;
    }

    public void setAddress_info(AddressInfo address_info) {
        this.address_info = address_info;
    }

    public UserInfo getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfo user_info) {
        this.user_info = user_info;
    }

    public ServiceInfo getService_info() {
        return service_info;
    }

    public void setService_info(ServiceInfo service_info) {
        this.service_info = service_info;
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

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getOrder_time() {
        return order_time;
    }

    public void setOrder_time(String order_time) {
        this.order_time = order_time;
    }

    public String getService_mobile() {
        return service_mobile;
    }

    public void setService_mobile(String service_mobile) {
        this.service_mobile = service_mobile;
    }

    public ServiceRemark getBefore_service_remark() {
        return before_service_remark;
    }

    public void setBefore_service_remark(ServiceRemark before_service_remark) {
        this.before_service_remark = before_service_remark;
    }

    public ServiceRemark getAfter_service_remark() {
        return after_service_remark;
    }

    public void setAfter_service_remark(ServiceRemark after_service_remark) {
        this.after_service_remark = after_service_remark;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getAppointment_cost() {
        return appointment_cost;
    }

    public void setAppointment_cost(String appointment_cost) {
        this.appointment_cost = appointment_cost;
    }

    public int getIs_appointment_cost() {
        return is_appointment_cost;
    }

    public void setIs_appointment_cost(int is_appointment_cost) {
        this.is_appointment_cost = is_appointment_cost;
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

    public String getCoupon_fee() {
        return coupon_fee;
    }

    public void setCoupon_fee(String coupon_fee) {
        this.coupon_fee = coupon_fee;
    }

    public String getTotal_cost() {
        return total_cost;
    }

    public void setTotal_cost(String total_cost) {
        this.total_cost = total_cost;
    }

    public String getPaid_fee() {
        return paid_fee;
    }

    public void setPaid_fee(String paid_fee) {
        this.paid_fee = paid_fee;
    }

    public ArrayList<OrderDetailFixImageInfo> getImages_list() {
        return images_list;
    }

    public void setImages_list(ArrayList<OrderDetailFixImageInfo> images_list) {
        this.images_list = images_list;
    }
}
