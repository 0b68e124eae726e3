/*
 * Data holder for a contact phone and an address split into province, city and area names plus the
 * street line, all strings with plain getters and setters.
 */
package com.peltanor.dingdongjiaxiusg.mode;

/**
 * Service address of an order.
 */
public class AddressInfo {

    public String phone;
    public String province_name;
    public String city_name;
    public String area_name;
    /**
     * The street part only; province, city and area sit in their own fields and must be joined by
     * the caller for a full address.
     */
    public String address;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
