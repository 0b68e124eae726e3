// Stand-in for Huawei's push instance id: with no vendor service on the device, getToken returns a token
// generated once per app id and scope and kept for this install.
package com.huawei.hms.aaid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class HmsInstanceId {
    private Context context;

    private HmsInstanceId(Context context) {
        this.context = context.getApplicationContext();
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    public String getToken(String appId, String scope) {
        SharedPreferences sp = context.getSharedPreferences("hms_instance_id", Context.MODE_PRIVATE);
        String key = "token_" + appId + "_" + scope;
        String token = sp.getString(key, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(key, token).commit();
        }
        return token;
    }
}
