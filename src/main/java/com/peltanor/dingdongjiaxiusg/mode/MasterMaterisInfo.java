/*
 * Plain holder for a submitted review form: name, phone, an address split into province, city,
 * area and street, card number, an emergency contact and the review state, all strings with
 * getters and setters.
 */
package com.peltanor.dingdongjiaxiusg.mode;

/**
 * Submitted review materials of the master; is_agree is "1", "2" or "-1".
 */
public class MasterMaterisInfo {

    public String real_name;
    public String phone;
    public String province_name;
    public String city_name;
    public String area_name;
    /**
     * Street line only; the three region names sit in their own fields.
     */
    public String address;
    public String card_no;
    public String emergency;
    public String emergency_phone;
    /**
     * A string, unlike the int worker_is_agree in MyInfo and CommitMaterialResultInfo, so checks
     * must compare the string values "1", "2" or "-1" with equals, not ==.
     */
    public String is_agree;

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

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

    public String getCard_no() {
        return card_no;
    }

    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }

    public String getEmergency() {
        return emergency;
    }

    public void setEmergency(String emergency) {
        this.emergency = emergency;
    }

    public String getEmergency_phone() {
        return emergency_phone;
    }

    public void setEmergency_phone(String emergency_phone) {
        this.emergency_phone = emergency_phone;
    }

    public String getIs_agree() {
        return is_agree;
    }

    public void setIs_agree(String is_agree) {
        this.is_agree = is_agree;
    }
}
