/*
 * Plain holder for the master's profile: strings for display values and ids, ints for gender,
 * worker_is_agree and labour_service, each with a getter and setter.
 */
package com.peltanor.dingdongjiaxiusg.mode;

/**
 * Profile of the logged-in master.
 */
public class MyInfo {

    public String avatar;
    public String nickname;
    public String phone;
    /**
     * A string, not a boolean; its values are not checked here.
     */
    public String wechat_bind;
    public String service_mobile;
    public int gender;
    /**
     * Same int review state as UserInfo's worker_is_agree, which HomeFragment compares with 2; the
     * string is_agree of MasterMaterisInfo must be compared differently.
     */
    public int worker_is_agree;
    public int labour_service;
    /**
     * reputation and order_num are strings, so sorting or adding them needs a parse first; as text
     * "10" sorts before "9".
     */
    public String reputation;
    public String order_num;
    /**
     * A string here but an int in BindCompanyMasterInfo, so matching the two needs a conversion.
     */
    public String user_id;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getWechat_bind() {
        return wechat_bind;
    }

    public void setWechat_bind(String wechat_bind) {
        this.wechat_bind = wechat_bind;
    }

    public String getService_mobile() {
        return service_mobile;
    }

    public void setService_mobile(String service_mobile) {
        this.service_mobile = service_mobile;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getWorker_is_agree() {
        return worker_is_agree;
    }

    public void setWorker_is_agree(int worker_is_agree) {
        this.worker_is_agree = worker_is_agree;
    }

    public int getLabour_service() {
        return labour_service;
    }

    public void setLabour_service(int labour_service) {
        this.labour_service = labour_service;
    }

    public String getReputation() {
        return reputation;
    }

    public void setReputation(String reputation) {
        this.reputation = reputation;
    }

    public String getOrder_num() {
        return order_num;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
