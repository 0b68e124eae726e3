/*
 * Handles an OkHttp response that carries no payload to parse. On success, updateUi runs on the UI
 * thread; network failures and server errors call the onFail and onError hooks and show a message
 * through OkHttpUtils.
 */
package com.peltanor.dingdongjiaxiusg.interfaces;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;

import com.nz.baseutils.OkHttpUtils;
import com.peltanor.dingdongjiaxiusg.R;
import com.peltanor.dingdongjiaxiusg.manager.LoginManager;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 请求接口回来
 */
public abstract class HttpNoObjectCallBack implements Callback {
    public Activity activity;
    public Class clazz = Object.class;
    private Dialog mLoadingDialog;

    public HttpNoObjectCallBack(Activity activity) {
        this.activity = activity;
    }

    public abstract void updateUi();

    /**
     * Called for a network failure and for any non-success response, code 202 included, on the
     * thread OkHttp calls back on, not the UI thread.
     */
    public void onFail() {

    }
    /**
     * Receives the server's error message, before it is shown, only for errors other than 202.
     */
    public void onError(String msg){

    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.e("onFailure", "message=" + e.getMessage());
        onFail();
        if (activity != null) {
            OkHttpUtils.getInstance().onMsgShow(activity, e.getMessage(), mLoadingDialog);
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String result = response.body().string();
        Log.e("onResponse", "result=" + result);
        try {
            // With no activity, nothing is parsed or shown and none of the hooks run.
            if (activity == null) {
                return;
            }
            if (OkHttpUtils.getInstance().checkResponsIsOk(result)) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateUi();
                    }
                });

            } else {
                onFail();
                int errorCode = OkHttpUtils.getInstance().getErrorCode(result);
                if (errorCode == 202) {
                    try {
                        OkHttpUtils.getInstance().onMsgShow(activity, activity.getString(R.string.load_dealine));
                        LoginManager.getInstance().setClear(activity);
                    } catch (Exception e) {
                    }
                } else {
                    String errorMsg = OkHttpUtils.getInstance().getErrorMsg(result);
                    onError(errorMsg);
                    OkHttpUtils.getInstance().onMsgShow(activity, errorMsg, mLoadingDialog);
                }
            }

        } catch (Exception ex) {
            // Exceptions land here without calling onFail, so subclasses see only the generic
            // message.
            Log.e("ex", "ex=" + ex.getMessage());
            OkHttpUtils.getInstance().onMsgShow(activity, "服务器数据异常", mLoadingDialog);

        }
    }
}
