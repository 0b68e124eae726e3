/*
 * Sets up process-wide state when the application starts. It handles the saved language choice,
 * the interface locale on older systems, a patch folder and hot fix, the socket service and crash
 * reporting. The language type saved under "langue_type" in shared preferences is copied into
 * Contanst.LANGUAGE_TYPE first. On systems below API 24, initI18 then maps that value to a locale,
 * or fills it with a default when nothing was saved.
 */
package com.peltanor.dingdongjiaxiusg;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.nz.baseutils.HotFixUtils;
import com.nz.baseutils.LanguageUtil;
import com.nz.baseutils.SharedPreferencesUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.peltanor.dingdongjiaxiusg.service.JWebSocketClientService;
import com.peltanor.dingdongjiaxiusg.utils.Contanst;

import java.io.File;
import java.util.Locale;

public class MyApplication extends Application {


    @Override
    public void onCreate() {
        super.onCreate();

        String type = SharedPreferencesUtil.getInstance(this).getString("langue_type");
        if (!TextUtils.isEmpty(type)) {
            Contanst.LANGUAGE_TYPE = type;
        }

        // Only runs below API 24; from N onward this class does not force a locale.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            initI18();
        }

        // The patch folder under the app's external files directory is created up front, so it
        // exists before the hot fix step runs.
        File file = new File(getExternalFilesDir(null), "patch");
        if (!file.exists()) {
            file.mkdirs();
        }
        // Failures from the hot fix are logged and startup continues, so the socket service and
        // crash reporting still start.
        try {
            HotFixUtils utils = new HotFixUtils();
            utils.doHotFix(MyApplication.this);

        } catch (IllegalAccessException e) {
            Log.e("ex", e.getMessage());
        } catch (NoSuchFieldException e) {
            Log.e("ex", e.getMessage());
        } catch (ClassNotFoundException e) {
            Log.e("ex", e.getMessage());
        }

        // The socket service is requested from application start, not from any activity, so it is
        // asked for on every process launch.
        startService(new Intent(MyApplication.this, JWebSocketClientService.class));

        // 初始化Bugly
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

    }

    /**
     * Reads the saved type again and maps it to a locale. An empty value falls back on the device
     * country: "TW" gives Locale.TAIWAN with type "zh_MO", and anything else gives Locale.CHINESE
     * with "zh_CN". A saved "zh_MO" gives Locale.TAIWAN, and any other saved value gives
     * Locale.CHINESE.
     */
    private void initI18() {

        Resources resources = getResources();
        //配置语言信息
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        Contanst.LANGUAGE_TYPE = SharedPreferencesUtil.getInstance(this).getString("langue_type");

        if (TextUtils.isEmpty(Contanst.LANGUAGE_TYPE)) {
            if (LanguageUtil.getCountry(getApplicationContext()).equals("TW")) {
                config.locale = Locale.TAIWAN;
                Contanst.LANGUAGE_TYPE = "zh_MO";
            } else {
                config.locale = Locale.CHINESE;
                Contanst.LANGUAGE_TYPE = "zh_CN";
            }
            // In both branches updateConfiguration applies the chosen locale to the app's
            // resources, together with the current display metrics.
            resources.updateConfiguration(config, dm);
        } else {
            if (Contanst.LANGUAGE_TYPE.equals("zh_MO")) {
                config.locale = Locale.TAIWAN;
                Log.e("init18", "__TAIWAN");

            } else {
                config.locale = Locale.CHINESE;
                Log.e("init18", "__CHINESE");
            }
            resources.updateConfiguration(config, dm);
        }
    }
}
