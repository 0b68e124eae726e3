/*
 * Handles an OkHttp response whose payload is a JSON array. onResponse reads the body, checks
 * success with OkHttpUtils, parses the result field into a list of clazz with fastjson, and passes
 * it through MyRunnable on the UI thread. Error codes and exceptions end in a message shown
 * through OkHttpUtils, and code 202 also clears the login.
 */
package com.peltanor.dingdongjiaxiusg.interfaces;

import android.app.Activity;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.nz.baseutils.OkHttpUtils;
import com.peltanor.dingdongjiaxiusg.R;
import com.peltanor.dingdongjiaxiusg.manager.LoginManager;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * OkHttp callback that parses the response's result field into a list of clazz. OkHttp calls these
 * methods on a background thread, so UI updates are posted through runOnUiThread.
 */
public abstract class HttpArrayObjectCallBack<T> implements Callback {

    public Activity activity;

    /**
     * Element class that fastjson uses for parsing; the constructor always replaces the
     * Object.class default.
     */
    public Class clazz = Object.class;

    public HttpArrayObjectCallBack(Activity activity, Class clazz) {
        this.activity = activity;
        this.clazz = clazz;
    }

    //获取数据特定的对象的集合
    public abstract void updateUi(ArrayList<T> list);
    //无数据时的界面更新
    public abstract void updateUiNoData();

    @Override
    public void onFailure(Call call, IOException e) {
        OkHttpUtils.getInstance().onMsgShow(activity, e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // A response body can be read only once, so the text is kept in result for every later
        // check.
        final String result = response.body().string();
        Log.e("onResponse", clazz.getSimpleName() + "=" + result);
        try {
            if (OkHttpUtils.getInstance().checkResponsIsOk(result)) {

                final ArrayList<T> list = (ArrayList<T>) JSON.parseArray(OkHttpUtils.getInstance().getReuslt(result), clazz);
                activity.runOnUiThread(new MyRunnable(list, this));
            } else {
                int errorCode = OkHttpUtils.getInstance().getErrorCode(result);
                // Code 202 shows load_dealine and clears the login through LoginManager; any
                // exception from these two calls is ignored.
                if (errorCode == 202) {
                    try {
                        OkHttpUtils.getInstance().onMsgShow(activity, activity.getString(R.string.load_dealine));
                        LoginManager.getInstance().setClear(activity);
                    } catch (Exception e) {
                    }
                } else {
                    OkHttpUtils.getInstance().onMsgShow(activity, OkHttpUtils.getInstance().getErrorMsg(result));
                }
            }

        } catch (Exception ex) {
            // Parse errors and any other exception in the block end here with a generic message,
            // and neither updateUi nor updateUiNoData is called.
            Log.e("ex", "ex=" + ex.getMessage());
            OkHttpUtils.getInstance().onMsgShow(activity, "服务器数据异常");
        }
    }

    private static class MyRunnable<T> implements Runnable {
        ArrayList<T> items;
        HttpArrayObjectCallBack<T> callBack;

        public MyRunnable(ArrayList<T> list, HttpArrayObjectCallBack<T> callBack) {
            this.items = list;
            this.callBack = callBack;
        }

        @Override
        public void run() {
            // Null and empty lists are treated alike, so updateUi always receives at least one
            // item.
            if (this.items == null || this.items.size() == 0) {
                callBack.updateUiNoData();
            } else {
                callBack.updateUi(this.items);
            }
        }
    }
}
