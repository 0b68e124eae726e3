/*
 * Shows AlertDialogs. The first is an information dialog whose OK button only closes it. The other
 * two show a confirm dialog that cannot be cancelled, whose buttons call BaseCallBack.onCancel or
 * onOk. The shorter confirm overload takes its button labels from string resources.
 */
package com.nz.baseutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.nz.baseutils.interfaces.BaseCallBack;
import com.peltanor.dingdongjiaxiusg.R;

public class NoticeDialogUtil {

    public static void showNoticeDialog(Activity activity, String msg) {
        new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setPositiveButton(R.string.notice_ok, null)
                .show();
    }

    public static void showNoticeDialog(Activity activity, String msg, BaseCallBack cb) {
        showNoticeDialog(activity, msg, activity.getString(R.string.cancel), activity.getString(R.string.notice_ok), cb);
    }

    public static void showNoticeDialog(Activity activity, String msg, String cancelText, String okText, final BaseCallBack cb) {
        new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setCancelable(false)
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cb.onCancel();
                    }
                })
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cb.onOk();
                    }
                })
                .show();
    }
}
