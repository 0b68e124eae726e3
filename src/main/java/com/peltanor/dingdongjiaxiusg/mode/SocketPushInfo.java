/*
 * Holds one web-socket push as a type string plus a PushDataInfo payload; toString renders both on
 * one line.
 */
package com.peltanor.dingdongjiaxiusg.mode;

import java.io.Serializable;

/**
 * A message pushed over the web socket.
 */
public class SocketPushInfo implements Serializable {

    public String type;
    public PushDataInfo data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public PushDataInfo getData() {
        return data;
    }

    public void setData(PushDataInfo data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // String concatenation prints "null" for an unset type or data, and data is rendered by
        // its own toString.
        return "SocketPushInfo{" +
                "type='" + type + '\'' +
                ", data=" + data +
                '}';
    }
}
