// Stand-in for the vivo push SDK's client: with no vendor service on the device, turning push on hands a
// reg id kept for this install to the app's OpenClientPushMessageReceiver; alias and topic calls succeed locally.
package com.vivo.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class PushClient {
    private static PushClient instance;
    private Context context;
    private String regId;
    private String alias;
    private Set<String> topics = new HashSet<>();

    private PushClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient(context);
        }
        return instance;
    }

    /**
     * Loads the reg id of this install, creating it on the first run.
     */
    public void initialize() {
        SharedPreferences sp = context.getSharedPreferences("vivo_push_client", Context.MODE_PRIVATE);
        regId = sp.getString("reg_id", null);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("reg_id", regId).apply();
        }
    }

    public void turnOnPush(IPushActionListener listener) {
        if (regId == null) {
            initialize();
        }
        Intent intent = new Intent(OpenClientPushMessageReceiver.ACTION_RECEIVE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(OpenClientPushMessageReceiver.EXTRA_KIND, OpenClientPushMessageReceiver.KIND_REG_ID);
        intent.putExtra(OpenClientPushMessageReceiver.EXTRA_REG_ID, regId);
        context.sendBroadcast(intent);
        listener.onStateChanged(0);
    }

    public void setTopic(String topic, IPushActionListener listener) {
        topics.add(topic);
        listener.onStateChanged(0);
    }

    public void bindAlias(String alias, IPushActionListener listener) {
        this.alias = alias;
        listener.onStateChanged(0);
    }
}
