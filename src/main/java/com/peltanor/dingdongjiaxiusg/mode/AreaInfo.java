package com.peltanor.dingdongjiaxiusg.mode;

import com.contrarywind.interfaces.IPickerViewData;

/**
 * One node of the district tree read from district.json; the picker shows its name.
 */
public class AreaInfo implements IPickerViewData {

    public int id;
    protected String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
