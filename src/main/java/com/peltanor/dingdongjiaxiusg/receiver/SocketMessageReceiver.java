/*
 * Forwards the socket service's broadcasts to an activity's Handler. For the SOCKET_MESSAGE action
 * it reads the SocketPushInfo extra and sends it on as a Message with what set to 3, under the
 * same "message" key.
 */
package com.peltanor.dingdongjiaxiusg.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.peltanor.dingdongjiaxiusg.mode.SocketPushInfo;
import com.peltanor.dingdongjiaxiusg.service.JWebSocketClientService;

public class SocketMessageReceiver extends BroadcastReceiver {

    Activity activity;
    Handler socketHandler;

    /**
     * The activity is used only in the log line, to name which screen received the push.
     */
    public SocketMessageReceiver(Activity activity, Handler handler) {
        this.activity = activity;
        this.socketHandler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is checked so that any other broadcast delivered to this receiver is ignored.
        if (intent.getAction().equals(JWebSocketClientService.SOCKET_MESSAGE)) {
            SocketPushInfo socketPushInfo = (SocketPushInfo) intent.getSerializableExtra("message");
            Log.e("onReceive","activity.name="+activity.getClass().getSimpleName()+"__"+socketPushInfo.toString());
            //将收到的socket消息转发给Handler
            Message message = new Message();
            // The Handler has to switch on what == 3 and read the Bundle key "message" to get the
            // SocketPushInfo back.
            message.what = 3;
            Bundle bundle = new Bundle();
            bundle.putSerializable("message", socketPushInfo);
            message.setData(bundle);
            socketHandler.sendMessage(message);
        }
    }
}
