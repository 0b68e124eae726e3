/*
 * Pairs an order's status text with its time, both kept as strings exactly as received; nothing
 * here parses or validates the time.
 */
package com.peltanor.dingdongjiaxiusg.mode;

/**
 * Current status text of an order and its time.
 */
public class OrderStatusInfo {

    public String order_status_text;
    public String order_status_time;

    public String getOrder_status_text() {
        return order_status_text;
    }

    public void setOrder_status_text(String order_status_text) {
        this.order_status_text = order_status_text;
    }

    public String getOrder_status_time() {
        return order_status_time;
    }

    public void setOrder_status_time(String order_status_time) {
        this.order_status_time = order_status_time;
    }
}
