package com.peltanor.dingdongjiaxiusg.mode;

import com.contrarywind.interfaces.IPickerViewData;

/**
 * A company a master can be anchored to; the picker shows its real_name.
 */
public class CompanyInfo implements IPickerViewData {

    public int user_id;
    public String real_name;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    @Override
    public String getPickerViewText() {
        return real_name;
    }
}
