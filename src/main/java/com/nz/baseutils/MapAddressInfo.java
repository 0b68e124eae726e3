/*
 * Mutable holder for a position. MapUtils.onFix stores the latitude in lat and the longitude in
 * ltu and does not set address.
 */
package com.nz.baseutils;

public class MapAddressInfo {
    private double lat;
    private double ltu;
    private String address;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLtu() {
        return ltu;
    }

    public void setLtu(double ltu) {
        this.ltu = ltu;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
