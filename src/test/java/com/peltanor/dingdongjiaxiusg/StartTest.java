/*
 * Covers startup. The first run without the is_used_app flag goes from the launcher through three
 * guide pages to Main, and a later run with a login goes straight to Main with three tabs.
 * BaseActivity.checkPermissions passes each denial to the matching listener method.
 */
package com.peltanor.dingdongjiaxiusg;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;

import com.nz.baseutils.SharedPreferencesUtil;
import com.peltanor.dingdongjiaxiusg.activity.BaseActivity;
import com.peltanor.dingdongjiaxiusg.activity.GuidePageActivity;
import com.peltanor.dingdongjiaxiusg.activity.LauncherActivity;
import com.peltanor.dingdongjiaxiusg.activity.MainActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    @Test
    public void firstRunShowsTheGuidePagesThenMain() throws Exception {
        Activity launcher = launch();
        assertTrue(launcher instanceof LauncherActivity);
        GuidePageActivity guide = follow(launcher, GuidePageActivity.class);
        ViewPager pages = guide.findViewById(R.id.vp_guide);
        assertEquals(3, pages.getAdapter().getCount());
        guide.findViewById(R.id.tv_skip).performClick();
        follow(guide, MainActivity.class);
    }

    @Test
    public void laterRunLogsInWithTheTokenAndShowsThreeTabs() throws Exception {
        // Set before launch so the launcher skips the guide; login() before launch gives it a
        // token to sign in with.
        SharedPreferencesUtil.getInstance(app()).putBoolean("is_used_app", true);
        login();
        MainActivity main = follow(launch(), MainActivity.class);
        BottomNavigationView tabs = main.findViewById(R.id.m_bottom_navigation);
        assertEquals(3, tabs.getMenu().size());
    }

    @Test
    public void permissionAnswersReachTheirCallbacksAndAnInterruptedRequestIsIgnored() throws Exception {
        SharedPreferencesUtil.getInstance(app()).putBoolean("is_used_app", true);
        LauncherActivity launcher = (LauncherActivity) launch();
        List<String> outcomes = new ArrayList<>();
        launcher.checkPermissions(new String[]{Manifest.permission.CAMERA}, new BaseActivity.PermissionsResultListener() {
            public void onPermissionGranted() {
                outcomes.add("granted");
            }

            public void onPermissionForbidShow() {
                outcomes.add("settings");
            }

            public void onPermissionDenied() {
                outcomes.add("denied");
            }
        });
        // Robolectric records the system permission request as a started activity with this
        // action, which shows that a request was really made.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(launcher).getNextStartedActivity().getAction());
        // Both answers deny under request code 1. With the rationale flag true, the listener gets
        // onPermissionDenied, and with it false, onPermissionForbidShow, which gives [denied,
        // settings].
        for (boolean askAgain : new boolean[]{true, false}) {
            shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, askAgain);
            launcher.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        }
        assertEquals("[denied, settings]", outcomes.toString());
        MainActivity main = follow(launcher, MainActivity.class);
        // Empty arrays model an interrupted request, and code 321 matches no request, so Main must
        // ignore it rather than finish.
        main.onRequestPermissionsResult(321, new String[0], new int[0]);
        assertFalse(main.isFinishing());
    }
}
