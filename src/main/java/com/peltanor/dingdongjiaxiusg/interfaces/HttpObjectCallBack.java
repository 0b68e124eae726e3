/*
 * Handles an OkHttp response whose result field is a single JSON object of clazz. The loading
 * dialog, if any, is closed first; on success the object is parsed and updateUi or updateUiNoData
 * is posted to the UI thread through MyRunnable. Failures call the onFailData hooks and
 * getErrorMsg so subclasses can react, and isHideErrorMsg decides whether the server's message is
 * shown.
 */
package com.peltanor.dingdongjiaxiusg.interfaces;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nz.baseutils.LoadingDialogUtils;
import com.nz.baseutils.OkHttpUtils;
import com.peltanor.dingdongjiaxiusg.R;
import com.peltanor.dingdongjiaxiusg.manager.LoginManager;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 请求接口回来
 *
 * @param <T>
 */
public abstract class HttpObjectCallBack<T> implements Callback {

    public Class clazz = Object.class;

    public Activity activity;

    /**
     * Read only by the third constructor, to decide whether a loading dialog is created.
     */
    private boolean isShowDialog;

    private Dialog mLoadingDialog;

    /**
     * 错误的的请求提示信息 是否隐藏 <默认false 不隐藏> 显示提示信息
     */
    public boolean isHideErrorMsg;

    //有数据时的界面更新
    public abstract void updateUi(T object);

    //无数据时的界面更新
    public abstract void updateUiNoData();

    //请求失败的接口界面处理 子类实现使用
    public void onFailData() {
    }

    //根据不同错误码处理不同的数据 子类实现使用
    public void onFailData(int errorCode) {
    }

    //获取到服务器提示的错误信息 如果isHideErrorMsg 为true。不会提示
    public void getErrorMsg(String msg) {
    }

    public HttpObjectCallBack(Activity activity, Class clazz) {
        this.activity = activity;
        this.clazz = clazz;
    }

    public HttpObjectCallBack(Activity activity, Class clazz, boolean isHideErrorMsg) {
        this.activity = activity;
        this.clazz = clazz;
        this.isHideErrorMsg = isHideErrorMsg;
    }

    /**
     * The loading dialog is created here, when the callback is built, and closed at the start of
     * onFailure or onResponse.
     */
    public HttpObjectCallBack(Activity activity, boolean isShowDialog, Class clazz) {
        this.activity = activity;
        this.clazz = clazz;
        this.isShowDialog = isShowDialog;
        //显示
        if (isShowDialog) {
            mLoadingDialog = LoadingDialogUtils.createLoadingDialog(activity, activity.getString(R.string.loading));
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.e("onFailure", "onFailure=" + e.getMessage());
        if (mLoadingDialog != null) {
            LoadingDialogUtils.closeDialog(mLoadingDialog);
        }
        OkHttpUtils.getInstance().onMsgShow(activity, e.getMessage());
        // Runs on OkHttp's callback thread, so UI work in an onFailData override must post to the
        // UI thread itself.
        onFailData();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String result = response.body().string();
        if (mLoadingDialog != null) {
            LoadingDialogUtils.closeDialog(mLoadingDialog);
        }
        Log.e("response", clazz.toString() + ".result=" + result);
        try {


            if (OkHttpUtils.getInstance().checkResponsIsOk(result)) {
                final T object = (T) JSON.parseObject(OkHttpUtils.getInstance().getReuslt(result), clazz);
                activity.runOnUiThread(new MyRunnable(object, this));
            } else {
                JSONObject jsonObject = JSON.parseObject(result);
                // getInteger returns an Integer; if errorCode is absent, unboxing throws and the
                // catch below shows the generic message.
                int errorCode = jsonObject.getInteger("errorCode");
                // onFailData(errorCode) runs for every error code, 202 included, before the
                // code-specific handling.
                onFailData(errorCode);
                if (errorCode == 202) {
                    try {
                        OkHttpUtils.getInstance().onMsgShow(activity, activity.getString(R.string.load_dealine));
                        LoginManager.getInstance().setClear(activity);
                    } catch (Exception e) {
                    }
                } else {
                    String errorMsg = jsonObject.getString("errorMsg");
                    getErrorMsg(errorMsg);
                    // With isHideErrorMsg true, only onFailData(errorCode) and getErrorMsg run;
                    // for example, code 500 then shows no message and onFailData() is not called.
                    if (isHideErrorMsg == false) {
                        OkHttpUtils.getInstance().onMsgShow(activity, OkHttpUtils.getInstance().getErrorMsg(result));
                        onFailData();
                    }
                }
            }

        } catch (Exception ex) {
            Log.e("response", clazz.toString() + "error.data=" + ex.getMessage());
            OkHttpUtils.getInstance().onMsgShow(activity, "数据处理异常");
            // onFailData() here also covers parse errors on the success path, where updateUi is
            // never reached.
            onFailData();
        }
    }

    private static class MyRunnable<T> implements Runnable {
        T object;
        HttpObjectCallBack<T> callBack;

        public MyRunnable(T t, HttpObjectCallBack<T> callBack) {
            this.object = t;
            this.callBack = callBack;
        }

        @Override
        public void run() {
            // A null parse result goes to updateUiNoData instead of updateUi.
            if (object == null) {
                callBack.updateUiNoData();
            } else {
                callBack.updateUi(object);
            }
        }

    }
}
