// Stand-in for Huawei's AppGallery Connect config: no config file exists here, so "client/app_id" is an id
// generated once for this install and every other path is "".
package com.huawei.agconnect.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Random;

public class AGConnectServicesConfig {
    private Context context;

    private AGConnectServicesConfig(Context context) {
        this.context = context.getApplicationContext();
    }

    public static AGConnectServicesConfig fromContext(Context context) {
        return new AGConnectServicesConfig(context);
    }

    public String getString(String path) {
        if (!"client/app_id".equals(path)) {
            return "";
        }
        SharedPreferences sp = context.getSharedPreferences("agconnect_config", Context.MODE_PRIVATE);
        String appId = sp.getString("app_id", null);
        if (appId == null) {
            appId = String.valueOf(100000000 + new Random().nextInt(900000000));
            sp.edit().putString("app_id", appId).commit();
        }
        return appId;
    }
}
