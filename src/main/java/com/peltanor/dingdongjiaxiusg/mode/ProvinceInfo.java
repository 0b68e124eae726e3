/*
 * A province entry for a picker. It extends AreaInfo and holds the cities in it, each a CityBean
 * that in turn holds its areas.
 */
package com.peltanor.dingdongjiaxiusg.mode;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;

public class ProvinceInfo extends AreaInfo implements IPickerViewData{

    private  ArrayList<CityBean> city_list;

    public ArrayList<CityBean> getCity_list() {
        return city_list;
    }

    public void setCity_list(ArrayList<CityBean> city_list) {
        this.city_list = city_list;
    }


    /**
     * Prints only the inherited name field under a "JsonBean" label. The city list is left out of
     * the output.
     */
    @Override
    public String toString() {
        return "JsonBean{" +
                "name='" + name + '\'' +
                ", }";
    }
}
