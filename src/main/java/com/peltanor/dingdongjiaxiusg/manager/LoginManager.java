/*
 * Lazily creates a single LoginManager that caches the logged-in UserInfo in memory and mirrors it
 * in shared preferences under "user_info". getLoginInfo reads storage only while the cache is
 * null. Both setLoginInfo overloads write storage first and then the cache. setClear empties both,
 * so the next getLoginInfo goes back to storage.
 */
package com.peltanor.dingdongjiaxiusg.manager;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.nz.baseutils.SharedPreferencesUtil;
import com.peltanor.dingdongjiaxiusg.mode.UserInfo;

public class LoginManager {

    public static LoginManager instance = null;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    private LoginManager() {
    }

    private UserInfo loginInfo;

    public UserInfo getLoginInfo(Context context) {
        if (loginInfo == null) {
            loginInfo = SharedPreferencesUtil.getInstance(context.getApplicationContext()).
                    getObject("user_info", UserInfo.class);
        }
        return loginInfo;
    }

    /**
     * Stores an already-built UserInfo as given. The string overload below parses JSON first and
     * then does the same two writes.
     */
    public void setLoginInfo(Context context, UserInfo loginInfo) {
        SharedPreferencesUtil.getInstance(context.getApplicationContext()).
                putObject("user_info", loginInfo);
        this.loginInfo = loginInfo;
    }

    /**
     * Parses the JSON text with fastjson into a UserInfo; whatever the parse yields is stored and
     * cached unchanged.
     */
    public void setLoginInfo(Context context, String loginInfo) {
        UserInfo userInfo = JSON.parseObject(loginInfo,UserInfo.class);
        SharedPreferencesUtil.getInstance(context.getApplicationContext()).
                putObject("user_info", userInfo);
        this.loginInfo = userInfo;
    }

    /**
     * Overwrites the key with an empty string instead of removing it. Because the cache is now
     * null, the next getLoginInfo call reads that stored value back.
     */
    public void setClear(Context context) {
        loginInfo = null;
        SharedPreferencesUtil.getInstance(context.getApplicationContext()).
                putString("user_info", "");
    }

}
