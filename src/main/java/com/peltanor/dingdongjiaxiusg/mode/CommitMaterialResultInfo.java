/*
 * Carries only the new worker_is_agree review state, an int like MyInfo's field of the same name.
 */
package com.peltanor.dingdongjiaxiusg.mode;

/**
 * Result of submitting the review materials.
 */
public class CommitMaterialResultInfo {

    public int worker_is_agree;

    public int getWorker_is_agree() {
        return worker_is_agree;
    }

    public void setWorker_is_agree(int worker_is_agree) {
        this.worker_is_agree = worker_is_agree;
    }
}
