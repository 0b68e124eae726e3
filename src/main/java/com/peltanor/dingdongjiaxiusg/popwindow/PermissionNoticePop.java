/*
 * Permission notice popup that builds itself through BasePop.onCreate using permission_pop_layout
 * and exposes its two text views, so callers attach their own click handlers; setEvent does
 * nothing.
 */
package com.peltanor.dingdongjiaxiusg.popwindow;

import android.app.Activity;
import android.widget.TextView;

import com.peltanor.dingdongjiaxiusg.R;

public class PermissionNoticePop extends BasePop {

    TextView tvCancel,tvOk;

    public PermissionNoticePop(Activity activity) {
       super.onCreate(activity);
    }

    @Override
    public int getResId() {
        return R.layout.permission_pop_layout;
    }


    @Override
    public void findViewById() {
        // The view with id tvOrder1 is exposed as the cancel control and tvOrder2 as the confirm
        // control.
        tvCancel = findViewById(R.id.tvOrder1);
        tvOk = findViewById(R.id.tvOrder2);
    }

    @Override
    public void setEvent() {

    }

    public TextView getTvCancel() {
        return tvCancel;
    }

    public TextView getTvOk() {
        return tvOk;
    }



}
