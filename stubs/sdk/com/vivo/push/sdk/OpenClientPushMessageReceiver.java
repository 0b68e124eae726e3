// Stand-in for the vivo push SDK's receiver base: turns the broadcasts sent by PushClient (and notification
// taps in the same form) into the hook calls; both hooks are empty by default.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE = "com.vivo.pushclient.action.RECEIVE";
    public static final String EXTRA_KIND = "vivo_push_kind";
    public static final String EXTRA_REG_ID = "vivo_push_reg_id";
    public static final String EXTRA_MESSAGE = "vivo_push_message";
    public static final String KIND_REG_ID = "reg_id";
    public static final String KIND_CLICKED = "clicked";

    @Override
    public void onReceive(Context context, Intent intent) {
        String kind = intent.getStringExtra(EXTRA_KIND);
        if (KIND_REG_ID.equals(kind)) {
            onReceiveRegId(context, intent.getStringExtra(EXTRA_REG_ID));
        } else if (KIND_CLICKED.equals(kind)) {
            onNotificationMessageClicked(context, (UPSNotificationMessage) intent.getSerializableExtra(EXTRA_MESSAGE));
        }
    }

    public void onReceiveRegId(Context context, String regId) {
    }

    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
    }
}
