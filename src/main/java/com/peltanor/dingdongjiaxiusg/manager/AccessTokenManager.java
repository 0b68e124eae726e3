/*
 * Keeps one shared AccessTokenManager per process, created lazily on the first getInstance call.
 * Reads use the in-memory token first and fall back to shared preferences. Writes go to both
 * stores. Callers must pass a Context on every call, because storage access goes through the
 * application context derived from it.
 */
package com.peltanor.dingdongjiaxiusg.manager;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.nz.baseutils.SharedPreferencesUtil;
import com.peltanor.dingdongjiaxiusg.mode.AccessToken;

/**
 * Process-wide holder for the AccessToken. It caches the token in memory and persists it in shared
 * preferences under "access_token".
 */
public class AccessTokenManager {

    /**
     * Public and non-final, so code outside the class can also read or replace the shared instance
     * directly.
     */
    public static AccessTokenManager instance = null;

    public static AccessTokenManager getInstance() {
        if (instance == null) {
            instance = new AccessTokenManager();
        }
        return instance;
    }

    private AccessTokenManager() {
    }

    private AccessToken accessToken;

    /**
     * If the preference read yields null, the cache stays null and every later call reads storage
     * again, until setAccessToken fills it.
     */
    public AccessToken getAccessToken(Context context) {
        if (accessToken == null) {
            accessToken = SharedPreferencesUtil.getInstance(context.getApplicationContext()).
                    getObject("access_token", AccessToken.class);
        }
        return accessToken;
    }

    /**
     * Takes raw JSON text and parses it with fastjson into an AccessToken. The parsed object is
     * then persisted before it replaces the cached one.
     */
    public void setAccessToken(Context context, String accessToken) {
        AccessToken token = JSON.parseObject(accessToken,AccessToken.class);
        SharedPreferencesUtil.getInstance(context.getApplicationContext()).
                putObject("access_token", token);
        this.accessToken = token;
    }

}
