/*
 * Shows a short Toast with the message on the given activity and does nothing for a null or empty
 * message; Toast needs a Looper thread, so run it on the UI thread, e.g. through runOnUiThread.
 */
package com.nz.baseutils;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

public class ErrorMsgRunable implements Runnable {
    private Activity activity;
    private String msg;

    public ErrorMsgRunable(Activity activity, String msg) {
        this.activity = activity;
        this.msg = msg;
    }

    @Override
    public void run() {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
