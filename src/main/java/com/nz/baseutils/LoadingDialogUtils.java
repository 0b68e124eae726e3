/*
 * Builds a modal loading dialog in code: a spinner and the message side by side on a white
 * background with 16 dp padding. The Dialog is shown before it is returned. Callers keep it and
 * later pass it to closeDialog, which ignores null.
 */
package com.nz.baseutils;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.support.v4.content.ContextCompat;

import com.peltanor.dingdongjiaxiusg.R;

public class LoadingDialogUtils {

    /**
     * Returns an already shown dialog with a spinner and msg.
     */
    public static Dialog createLoadingDialog(Activity activity, String msg) {
        // 16 dp converted to pixels, e.g. 48 px at density 3.
        int pad = SystemUtil.dip2px(activity, 16);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        layout.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
        layout.addView(new ProgressBar(activity));
        TextView text = new TextView(activity);
        text.setText(msg);
        text.setTextColor(ContextCompat.getColor(activity, R.color.text_black));
        text.setPadding(pad, 0, 0, 0);
        layout.addView(text);

        Dialog dialog = new Dialog(activity);
        // Must come before setContentView; Android throws if a window feature is requested after
        // content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        // Taps outside do not close it, but the back key still does because cancelable stays at
        // its default.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    /**
     * Null-safe; Dialog.dismiss may be called from any thread.
     */
    public static void closeDialog(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
