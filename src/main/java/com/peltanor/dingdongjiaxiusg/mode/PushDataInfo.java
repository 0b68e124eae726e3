/*
 * Push message payload naming an order, a worker, a user and an audio file. Being Serializable
 * lets it travel in an Intent extra or a Bundle.
 */
package com.peltanor.dingdongjiaxiusg.mode;

import java.io.Serializable;

/**
 * Ids are ints that default to 0 until set, so a 0 cannot be told apart from an id that was never
 * filled in.
 */
public class PushDataInfo implements Serializable{

    public int order_id;
    public int worker_uid;
    public int user_id;
    public String audio_file;

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public int getWorker_uid() {
        return worker_uid;
    }

    public void setWorker_uid(int worker_uid) {
        this.worker_uid = worker_uid;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getAudio_file() {
        return audio_file;
    }

    public void setAudio_file(String audio_file) {
        this.audio_file = audio_file;
    }
}
