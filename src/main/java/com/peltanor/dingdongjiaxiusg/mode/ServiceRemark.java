/*
 * Holds a remark and its image URLs; Serializable so it can be passed between screens.
 */
package com.peltanor.dingdongjiaxiusg.mode;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Remark and image urls written before or after the service.
 */
public class ServiceRemark implements Serializable {

    public String remark;
    /**
     * The setter stores the given list and the getter returns it as is, with no copy, so edits
     * made through either change this object.
     */
    public ArrayList<String> images;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }
}
