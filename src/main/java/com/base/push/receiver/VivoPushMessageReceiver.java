/*
 * Handles vivo push callbacks. When a regId arrives, it binds the stored alias, subscribes each
 * stored tag as a topic, and reports the regId with devicetype "vivo" through MyPushManager's
 * callback. A notification click opens the main activity by class name.
 */
package com.base.push.receiver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.base.push.MyPushManager;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class VivoPushMessageReceiver extends OpenClientPushMessageReceiver {


    /**
     * 得到regid,进行token转发
     *
     * @param context
     * @param regId
     */
    @Override
    public void onReceiveRegId(Context context, String regId) {

        // The alias is read from the shared manager at this moment. The listener only logs the
        // state code it receives.
        PushClient.getInstance(context).bindAlias(MyPushManager.getInstance().getAlias(), new IPushActionListener() {
            @Override
            public void onStateChanged(int i) {

                Log.e("state.i=","state="+i);
            }
        });

        // A null or empty tag list skips topic subscription.
        if (MyPushManager.getInstance().getTags()!=null&&MyPushManager.getInstance().getTags().size()>0){
            for (int a=0;a<MyPushManager.getInstance().getTags().size();a++){
                PushClient.getInstance(context).setTopic(MyPushManager.getInstance().getTags().get(a), new IPushActionListener() {
                    @Override
                    public void onStateChanged(int i) {

                    }
                });

            }
        }

        // The report is sent right away, without waiting for the bind or topic listeners, and its
        // token is empty.
        MyPushManager.getInstance().getUpHWToken().upToken("vivo", "",regId,MyPushManager.getInstance().getAlias(),MyPushManager.getInstance().getTags());
    }



    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
        skipToMain(context);
    }


    /**
     * Same as the MiPush receiver: the activity is started in a new task, and any failure is
     * dropped.
     */
    private void skipToMain(Context context) {

        try {
            Class c = Class.forName("com.peltanor.dingdongjiaxiusg.activity.MainActivity");
            Intent intent = new Intent(context, c);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {

        }

    }
}
