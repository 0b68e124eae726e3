/*
 * Picks a push service by the device maker in Build.MANUFACTURER, registers with it, and passes
 * the resulting token or registration id to the app through the UpHWToken callback, together with
 * the stored alias and tags. One shared instance holds the alias, tags and callback. The receiver
 * classes also read them through getInstance when a registration result arrives, so their values
 * at that moment are the ones applied and reported. Huawei reports from a background thread, oppo
 * from its register callback, and xiaomi and vivo from their receivers.
 */
package com.base.push;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.heytap.mcssdk.PushManager;
import com.heytap.mcssdk.callback.PushAdapter;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hms.aaid.HmsInstanceId;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;

public class MyPushManager {
    /**
     * Created on the first getInstance call and shared with the receivers, which read alias, tags
     * and callback from it.
     */
    public static MyPushManager instance;
    private String alias;
    /**
     * Applied as tags or topics by the vendor SDKs and passed on in every report; may stay null,
     * which the receivers check before looping.
     */
    private ArrayList<String> tags;
    /**
     * Despite its name, this callback gets the result of each vendor path, not only the Huawei
     * one.
     */
    public UpHWToken upHWToken;

    public ArrayList<String> getTags() {
        return tags;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    public UpHWToken getUpHWToken() {
        return upHWToken;
    }

    public void setUpHWToken(UpHWToken upHWToken) {
        this.upHWToken = upHWToken;
    }

    /**
     * The first call creates the instance; each later call returns that same object.
     */
    public static MyPushManager getInstance() {
        if (instance == null) {
            instance = new MyPushManager();
        }
        return instance;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }

    private MyPushManager() {

    }

    /**
     * Maker names are compared ignoring case, and any other maker gets no registration. appId and
     * appKey are used only by the xiaomi and oppo calls; Huawei reads its app id from its own
     * config.
     */
    public void init(Context context, String appId, String appKey) {
        String manufacturer = Build.MANUFACTURER;
        if ("huawei".equalsIgnoreCase(manufacturer)) {
            getHWToken(context);
        } else if ("xiaomi".equalsIgnoreCase(manufacturer)) {
            // The registration id comes back later in
            // MiPushMessageReceiver.onReceiveRegisterResult, which then applies alias and tags and
            // reports.
            MiPushClient.registerPush(context, appId, appKey);
        } else if ("vivo".equalsIgnoreCase(manufacturer)) {
            // initialize runs before turnOnPush; the regId is delivered to
            // VivoPushMessageReceiver.onReceiveRegId.
            PushClient.getInstance(context).initialize();
            PushClient.getInstance(context).turnOnPush(new IPushActionListener() {
                @Override
                public void onStateChanged(int i) {

                }
            });

        } else if ("oppo".equalsIgnoreCase(manufacturer)) {
            // Registration is attempted only when the SDK reports that the device supports this
            // push service.
            if (PushManager.isSupportPush(context)){
                PushManager.getInstance().register(context, appId,appKey, new PushAdapter() {
                    @Override
                    public void onRegister(int i, String s) {
                        super.onRegister(i, s);
                        Log.e("oppopregister","i="+i+"__code s="+s);
                        // Aliases and tags are set and the result is reported only when an alias
                        // is non-empty. The reported regId is s and the token is empty.
                        if (!TextUtils.isEmpty(alias)){
                            // This local list shadows the tags field and wraps the single alias,
                            // because setAliases takes a list.
                            ArrayList<String> tags = new ArrayList<>();
                            tags.add(alias);
                            PushManager.getInstance().setAliases(tags);
                            PushManager.getInstance().setTags(MyPushManager.this.tags);
                            MyPushManager.getInstance().getUpHWToken().upToken("oppo", "",s, MyPushManager.getInstance().getAlias(),MyPushManager.getInstance().getTags());
                        }
                    }
                });
            }
        }else if ("meizu".equalsIgnoreCase(manufacturer)){

        }
    }

    /**
     * Runs the token lookup on a new thread so that init returns at once. The callback is
     * therefore invoked from that thread, not the caller's.
     */
    private void getHWToken(Context context) {
        new Thread() {
            @Override
            public void run() {
                try {
                    String appId = AGConnectServicesConfig.fromContext(context).getString("client/app_id");
                    Log.e("getToken","__appid="+appId);
                    String token = HmsInstanceId.getInstance(context).getToken(appId, "HCM");
                    Log.e("getToken", "get token:" + token);
                    // Reports only a non-empty token and only if a callback is set, with empty
                    // regId and alias and null tags. Any exception is logged and dropped.
                    if (!TextUtils.isEmpty(token)) {
                        if (MyPushManager.this.upHWToken != null) {
                            MyPushManager.this.upHWToken.upToken("huawei", token, "", "", null);
                        }
                    }
                } catch (Exception e) {
                    Log.e("getToken", "getToken failed, " + e);
                }
            }
        }.start();
    }



    /**
     * devicetype is "huawei", "xiaomi", "vivo" or "oppo". The Huawei path fills token, and the
     * others fill regId with an empty token.
     */
    public interface UpHWToken {
        void upToken(String devicetype, String token, String regId, String alias, ArrayList<String> tags);
    }

}
