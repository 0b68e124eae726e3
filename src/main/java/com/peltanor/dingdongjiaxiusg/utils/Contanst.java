package com.peltanor.dingdongjiaxiusg.utils;

import android.content.Context;

import com.peltanor.dingdongjiaxiusg.manager.LoginManager;
import com.peltanor.dingdongjiaxiusg.mode.UserInfo;

import java.util.HashMap;

/**
 * App-wide constants and the common request headers.
 */
public class Contanst {
    /**
     * "zh_CN" simplified, "zh_MO" traditional. Sent as the "language" header.
     */
    public static String LANGUAGE_TYPE = "zh_CN";
    public static String WX_TOKEN;
    public static String WX_OPEN_ID;

    public static final String IS_DISTURB = "is_disturb";
    public static final String BIND_WX_ACTION = "com.peltanor.dingdongjiaxiusg.BIND_WX";
    public static final String WX_LOAD_ACTION = "com.peltanor.dingdongjiaxiusg.WX_LOAD";

    public static final String GET_COMPANY_MASTER = "https://api.example/worker/user/company";

    /**
     * Headers for every app request: the stored login's token (when logged in) and the language.
     */
    public static HashMap<String, String> getHeads(Context context) {
        HashMap<String, String> heads = new HashMap<>();
        UserInfo userInfo = LoginManager.getInstance().getLoginInfo(context);
        if (userInfo != null && userInfo.getAccessToken() != null) {
            heads.put("access_token", userInfo.getAccessToken().getAccess_token());
        }
        heads.put("language", LANGUAGE_TYPE);
        return heads;
    }
}
