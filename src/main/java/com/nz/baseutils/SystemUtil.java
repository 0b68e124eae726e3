/*
 * Static helpers for Android apps: they take a file name from a path, start APK installation,
 * check GPS, convert dp to px and read version info. isNeedUpdate compares dotted version strings
 * part by part, and setGridViewMatchParent sizes a GridView so that every row is visible.
 */
package com.nz.baseutils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.io.File;

public class SystemUtil {

    public static String getPathFileName(String path) {
        // With no '/', lastIndexOf returns -1 and the whole path is returned.
        return path.substring(path.lastIndexOf("/") + 1);
    }

    public static void installApk(Activity activity, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK makes the installer start in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }

    public static boolean gpsIsOpen(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static int dip2px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel; 1 dp at density 2.625 gives
        // 3.125, which becomes 3.
        return (int) (dp * scale + 0.5f);
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Needed for the checked exception; the callers map null to "" and 0.
            return null;
        }
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * True when server is a newer dotted version than local (missing parts count as 0).
     */
    public static boolean isNeedUpdate(String local, String server) {
        // Splits on literal dots; a null version becomes an empty array, so all of its parts count
        // as 0.
        String[] l = local == null ? new String[0] : local.trim().split("\\.");
        String[] s = server == null ? new String[0] : server.trim().split("\\.");
        int n = Math.max(l.length, s.length);
        for (int i = 0; i < n; i++) {
            int lv = i < l.length ? parseNum(l[i]) : 0;
            int sv = i < s.length ? parseNum(s[i]) : 0;
            // The first differing part decides: local "1.2.10" against server "1.10" compares 2
            // with 10 and returns true, while "1.2" against "1.2.0" returns false.
            if (sv != lv) {
                return sv > lv;
            }
        }
        return false;
    }

    private static int parseNum(String part) {
        // Non-digits are stripped rather than ending the number, so "3-beta2" becomes 32; a part
        // that is empty after stripping, or too large for an int, counts as 0.
        String digits = part.replaceAll("[^0-9]", "");
        if (digits.isEmpty()) {
            return 0;
        }
        try {
            return Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Sets the GridView height so that all rows of its adapter are shown.
     */
    public static void setGridViewMatchParent(GridView gridView, int numColumns) {
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        // Ceiling division; 7 items in 3 columns give 3 rows.
        int rows = (count + numColumns - 1) / numColumns;
        // Before layout the view's width is 0, so the screen width is used instead.
        int width = gridView.getWidth() > 0 ? gridView.getWidth() : getScreenWith(gridView.getContext()).widthPixels;
        int childWidthSpec = View.MeasureSpec.makeMeasureSpec(width / numColumns, View.MeasureSpec.AT_MOST);
        int totalHeight = 0;
        for (int row = 0; row < rows; row++) {
            // Only the first item of each row is measured, so that item's height is taken as the
            // height of the whole row.
            View item = adapter.getView(row * numColumns, null, gridView);
            // UNSPECIFIED height lets the item report its full content height.
            item.measure(childWidthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        if (rows > 1) {
            // n rows have n - 1 gaps between them.
            totalHeight += gridView.getVerticalSpacing() * (rows - 1);
        }
        totalHeight += gridView.getPaddingTop() + gridView.getPaddingBottom();
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight;
        gridView.setLayoutParams(params);
    }

    public static DisplayMetrics getScreenWith(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
