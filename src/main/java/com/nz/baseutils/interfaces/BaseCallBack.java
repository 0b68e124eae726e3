/*
 * Two no-argument notifications: one for confirm, one for cancel.
 */
package com.nz.baseutils.interfaces;

public interface BaseCallBack {
    void onOk();
     void onCancel();
}
