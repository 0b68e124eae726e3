/*
 * Holds an order's service type as a display name and an image URL; both are plain strings with
 * direct getters and setters and no checks.
 */
package com.peltanor.dingdongjiaxiusg.mode;

/**
 * Service type of an order.
 */
public class ServiceInfo {

    public String service_name;
    public String service_image;

    public String getService_name() {
        return service_name;
    }

    public void setService_name(String service_name) {
        this.service_name = service_name;
    }

    public String getService_image() {
        return service_image;
    }

    public void setService_image(String service_image) {
        this.service_image = service_image;
    }
}
