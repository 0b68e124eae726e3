/*
 * Result of the home order query: the list of untaken orders plus the not-finished count, held
 * both as a String and as an int.
 */
package com.peltanor.dingdongjiaxiusg.mode;

import java.util.ArrayList;

public class IndexOrderResult {

    /**
     * Kept alongside notFinishedNum. Nothing here keeps the two in step, so each one is only as
     * current as its setter call.
     */
    public String notFinished;
    public ArrayList<UnTakeOrderInfo> list;
    public int notFinishedNum;

    public int getNotFinishedNum() {
        return notFinishedNum;
    }

    public void setNotFinishedNum(int notFinishedNum) {
        this.notFinishedNum = notFinishedNum;
    }

    public String getNotFinished() {
        return notFinished;
    }

    public void setNotFinished(String notFinished) {
        this.notFinished = notFinished;
    }

    public ArrayList<UnTakeOrderInfo> getList() {
        return list;
    }

    public void setList(ArrayList<UnTakeOrderInfo> list) {
        this.list = list;
    }
}
