/*
 * Receives MiPush callbacks and copies message contents and successful command results into
 * instance fields. After a successful registration it applies the alias and tags held by
 * MyPushManager and reports the registration id through its callback. Clicking a notification
 * opens the app's main activity, which is looked up by class name.
 */
package com.base.push.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.base.push.MyPushManager;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

/**
 * MiPushMessageReceiver
 */
public class MiPushMessageReceiver extends PushMessageReceiver {

    /**
     * Set from the first argument of a successful "register" result; it is the regId passed in the
     * report.
     */
    private String mRegId;
    private String mMessage;
    private String mTopic;
    private String mAlias;
    private String mUserAccount;
    private long mResultCode = -1;
    private String mReason;
    private String mCommand;
    private String mEndTime;
    private String mStartTime;

    /**
     * The three message handlers use the same order: topic first, else alias, else user account.
     * Only the first non-empty one is stored, and the others keep their previous values. For
     * example, a message with topic "news" and alias "u1" sets mTopic to "news" and leaves mAlias
     * unchanged.
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        mMessage = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        mMessage = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }
        // The message fields are recorded before the app is brought to the front.
        skipToMain(context);

    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        mMessage = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }
    }

    /**
     * Each branch updates its fields only when the result code is 0, so a failed command leaves
     * the earlier values in place.
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Missing or short argument lists yield null instead of an index error. For example, ["a"]
        // gives cmdArg1 "a" and cmdArg2 null, and an empty list gives both null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
                // For "accept-time", the first argument becomes the start time and the second the
                // end time.
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
            }
        }
    }

    /**
     * Alias and tags are read from the shared manager now, not at init, so values set before this
     * result arrives are the ones applied.
     */
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                if (!TextUtils.isEmpty(MyPushManager.getInstance().getAlias())){
                    // The alias is applied only when it is non-empty.
                    MiPushClient.setAlias(context,MyPushManager.getInstance().getAlias(),null);
                }
                if (MyPushManager.getInstance().getTags()!=null&&MyPushManager.getInstance().getTags().size()>0){
                    for (int a=0;a<MyPushManager.getInstance().getTags().size();a++){
                        // Each stored tag is passed to PushClient.setTopic, and the listener
                        // ignores the returned state.
                        PushClient.getInstance(context).setTopic(MyPushManager.getInstance().getTags().get(a), new IPushActionListener() {
                            @Override
                            public void onStateChanged(int i) {

                            }
                        });
                    }
                }
                // The report is sent with devicetype "xiaomi" and an empty token. It happens
                // whether or not an alias or tags were applied.
                MyPushManager.getInstance().getUpHWToken().upToken("xiaomi", "",mRegId,MyPushManager.getInstance().getAlias(),MyPushManager.getInstance().getTags());

            }
        }
    }

    /**
     * The activity is loaded by name at run time. FLAG_ACTIVITY_NEW_TASK is needed because a
     * receiver's context is not an Activity. Any exception, such as a missing class, is dropped,
     * so the click then does nothing.
     */
    private void skipToMain(Context context) {

        try {
            Class c = Class.forName("com.peltanor.dingdongjiaxiusg.activity.MainActivity");
            Intent intent = new Intent(context, c);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {

        }

    }
}
