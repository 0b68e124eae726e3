/*
 * A single process-wide wrapper over the private preferences file base_utils_sp. It stores
 * strings, booleans, and objects serialized to JSON strings with fastjson. Writes use apply, so
 * they reach disk asynchronously, while reads see them at once.
 */
package com.nz.baseutils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

public class SharedPreferencesUtil {
    private static final String FILE_NAME = "base_utils_sp";
    private static SharedPreferencesUtil instance;
    private SharedPreferences sp;

    private SharedPreferencesUtil(Context context) {
        // The application context is used, so the singleton does not hold on to an activity.
        sp = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The context only matters on the first call; later calls return the existing instance.
     */
    public static synchronized SharedPreferencesUtil getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPreferencesUtil(context);
        }
        return instance;
    }

    public String getString(String key) {
        return sp.getString(key, null);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void putObject(String key, Object value) {
        // null is stored as an empty string, which getObject treats like a missing key and returns
        // null.
        sp.edit().putString(key, value == null ? "" : JSON.toJSONString(value)).apply();
    }

    public <T> T getObject(String key, Class<T> clazz) {
        String json = sp.getString(key, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // There is no catch here, so fastjson parse errors for malformed or mismatched JSON reach
        // the caller.
        return JSON.parseObject(json, clazz);
    }
}
