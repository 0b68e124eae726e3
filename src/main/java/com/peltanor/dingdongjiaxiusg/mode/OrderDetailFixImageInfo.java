/*
 * Holds one order image as two URL strings, the full image and its thumbnail, with getters and
 * setters that read and write the public fields directly.
 */
package com.peltanor.dingdongjiaxiusg.mode;

/**
 * An order image with its thumbnail.
 */
public class OrderDetailFixImageInfo {

    public String image_thumb;
    public String image_url;

    public String getImage_thumb() {
        return image_thumb;
    }

    public void setImage_thumb(String image_thumb) {
        this.image_thumb = image_thumb;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }
}
