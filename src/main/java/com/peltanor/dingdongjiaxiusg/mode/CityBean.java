/*
 * A city entry for a picker: it inherits its own area fields from AreaInfo and carries the list of
 * areas inside it.
 */
package com.peltanor.dingdongjiaxiusg.mode;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;

public class CityBean extends AreaInfo implements IPickerViewData{

    private ArrayList<AreaInfo> area_list;

    public ArrayList<AreaInfo> getArea_list() {
        return area_list;
    }

    public void setArea_list(ArrayList<AreaInfo> area_list) {
        this.area_list = area_list;
    }
}
