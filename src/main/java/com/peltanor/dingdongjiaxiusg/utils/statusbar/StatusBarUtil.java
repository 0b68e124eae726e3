/*
 * Makes an activity's layout extend under the status bar, and reports that bar's height so content
 * can be padded below it.
 */
package com.peltanor.dingdongjiaxiusg.utils.statusbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {

    /**
     * Lets the layout draw under a transparent status bar.
     */
    public static void setTranslucentStatus(Activity activity) {
        // On Lollipop and later, the layout flags put content under the bar, and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat the only option is the translucent-status flag, which leaves a system
            // tint; below KitKat nothing changes.
            Window window = activity.getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(winParams);
        }
    }

    /**
     * Height of the system status bar in pixels, 0 if unknown.
     */
    public static int getStatusBarHeight(Context context) {
        // Looks up the platform dimen by name; getIdentifier returns 0 when the dimen is absent,
        // hence the check.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }
}
