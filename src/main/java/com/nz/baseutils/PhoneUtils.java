/*
 * Opens the dialer with the number filled in through ACTION_DIAL, which needs no call permission
 * and does not place the call.
 */
package com.nz.baseutils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class PhoneUtils {

    public static void skipToDial(Activity activity, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        activity.startActivity(intent);
    }
}
