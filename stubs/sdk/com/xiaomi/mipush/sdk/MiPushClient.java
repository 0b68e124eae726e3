// Stand-in for the Xiaomi push SDK's client: with no vendor service on the device, registration and alias
// commands are answered locally and delivered to the app's own PushMessageReceiver as a broadcast.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.UUID;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_SET_ALIAS = "set-alias";

    /**
     * Gives the reg id kept for this install (created on the first call) to the receiver as a
     * "register" command result with code 0.
     */
    public static void registerPush(Context context, String appId, String appKey) {
        SharedPreferences sp = context.getSharedPreferences("mipush_client", Context.MODE_PRIVATE);
        String regId = sp.getString("reg_id", null);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("reg_id", regId).putString("app_id", appId).apply();
        }
        sendCommand(context, new MiPushCommandMessage(COMMAND_REGISTER, Arrays.asList(regId), 0));
    }

    public static void setAlias(Context context, String alias, String category) {
        sendCommand(context, new MiPushCommandMessage(COMMAND_SET_ALIAS, Arrays.asList(alias), 0));
    }

    private static void sendCommand(Context context, MiPushCommandMessage message) {
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_KIND, PushMessageReceiver.KIND_COMMAND);
        intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
