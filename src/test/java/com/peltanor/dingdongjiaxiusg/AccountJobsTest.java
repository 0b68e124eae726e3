/*
 * Robolectric tests that drive the app end to end against the backend prepared by AppTest. They
 * cover process start, the bottom tabs, the forced-update popup with a download that succeeds or
 * fails, patch downloads and logout from settings. Most tests reach the main screen through the
 * launcher with the used-app flag set. They run the main looper until the app's network work shows
 * on screen. Because the backend is shared by every test in the run, version and patch settings
 * are put back in finally blocks.
 */
package com.peltanor.dingdongjiaxiusg;

import android.Manifest;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nz.baseutils.SharedPreferencesUtil;
import com.peltanor.dingdongjiaxiusg.activity.MainActivity;
import com.peltanor.dingdongjiaxiusg.activity.SettingActivity;
import com.peltanor.dingdongjiaxiusg.manager.LoginManager;
import com.peltanor.dingdongjiaxiusg.mode.DefaultListItem;
import com.peltanor.dingdongjiaxiusg.service.JWebSocketClientService;
import com.peltanor.dingdongjiaxiusg.utils.Contanst;
import com.peltanor.dingdongjiaxiusg.wxapi.WXLoadActivity;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Process start, the main tabs, update and patch, logout. */
public class AccountJobsTest extends AppTest {

    /**
     * The folder under the app's external files dir where downloaded patch files land; process
     * start is expected to create it.
     */
    private File patchDir() {
        return new File(app().getExternalFilesDir(null), "patch");
    }

    /**
     * With the used-app flag stored, the launcher activity is expected to start MainActivity,
     * which follow waits for, checks and starts.
     */
    private MainActivity mainAfterSplash() throws Exception {
        SharedPreferencesUtil.getInstance(app()).putBoolean("is_used_app", true);
        return follow(launch(), MainActivity.class);
    }

    /**
     * Acts as a fresh process start. The started-service record is cleared first, so the next
     * getNextStartedService sees only what this onCreate starts.
     */
    private void restartProcess() {
        shadowOf(app()).clearStartedServices();
        ((MyApplication) app()).onCreate();
    }

    @Test
    public void processStartAppliesTheLanguageAndStartsTheServices() throws Exception {
        // A language other than the zh_CN that resetApp sets, so the assertion shows onCreate read
        // the stored value.
        SharedPreferencesUtil.getInstance(app()).putString("langue_type", "zh_MO");
        File dir = patchDir();
        // Removing the patch folder first lets the isDirectory check show that onCreate made it.
        dir.delete();
        restartProcess();
        assertEquals("zh_MO", Contanst.LANGUAGE_TYPE);
        assertTrue(dir.isDirectory());
        assertEquals(JWebSocketClientService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppID());
    }

    @Test
    public void bottomNavigationSwitchesTheTabs() throws Exception {
        MainActivity main = mainAfterSplash();
        BottomNavigationView tabs = main.findViewById(R.id.m_bottom_navigation);
        ViewPager pages = main.findViewById(R.id.vp);
        // Items are clicked out of menu order, and expected holds the page each one should show:
        // order → 1, mine → 2, home → 0.
        int[] items = {R.id.action_order, R.id.action_mine, R.id.action_home};
        int[] expected = {1, 2, 0};
        for (int i = 0; i < items.length; i++) {
            tabs.findViewById(items[i]).performClick();
            assertEquals(items[i], tabs.getSelectedItemId());
            assertEquals(expected[i], pages.getCurrentItem());
        }
    }

    @Test
    public void forcedUpdateShowsTheUpgradePopWithoutLaterDownloadsAndInstalls() throws Exception {
        // 200000 seeded random bytes served as the APK; the byte comparison later proves the saved
        // file matches them exactly.
        byte[] apk = new byte[200000];
        new Random(7).nextBytes(apk);
        String url = server.putFile("dingdong-9.9.9.apk", apk);
        // Login comes first; the stored login is then checked to carry the 9.9.9 version from the
        // backend's reply.
        login();
        server.setVersion("9.9.9", url, "修复若干问题", 1);
        try {
            MainActivity main = mainAfterSplash();
            assertEquals("9.9.9", LoginManager.getInstance().getLoginInfo(app()).getVersion().getVersion_number());
            // The pop appears only after the app's requests return, so the looper runs until the
            // latest PopupWindow exists and is showing.
            waitUntil("the upgrade pop", () -> shadowOf(app()).getLatestPopupWindow() != null
                    && shadowOf(app()).getLatestPopupWindow().isShowing());
            PopupWindow pop = shadowOf(app()).getLatestPopupWindow();
            View content = pop.getContentView();
            assertEquals("修复若干问题", ((TextView) content.findViewById(R.id.content)).getText().toString());
            // With the later button gone, tvOrder2 is the only way on.
            assertEquals(View.GONE, content.findViewById(R.id.tvOrder1).getVisibility());
            // The upgrade click comes only after down_total_size is shown.
            waitUntil("the size probe", () -> content.findViewById(R.id.down_total_size).isShown());

            // Storage permission and package-install rights are granted before the click, so the
            // run takes the path where both are held.
            shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
            shadowOf(app().getPackageManager()).setCanRequestPackageInstalls(true);
            content.findViewById(R.id.tvOrder2).performClick();
            // A one-element array lets the lambda keep the intent it polled, since a lambda can
            // capture only effectively final locals.
            Intent[] install = new Intent[1];
            waitUntil("the install request", () -> (install[0] = shadowOf(main).getNextStartedActivity()) != null);
            assertEquals(Intent.ACTION_VIEW, install[0].getAction());
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            // The file is saved under the app's external files dir with the same name it was
            // served under.
            assertArrayEquals(apk, Files.readAllBytes(new File(app().getExternalFilesDir(null), "dingdong-9.9.9.apk").toPath()));
            // Once progress reaches 100 the pop is expected to have been dismissed.
            waitUntil("the progress at 100", () -> ((ProgressBar) content.findViewById(R.id.pb_down)).getProgress() == 100);
            assertFalse(pop.isShowing());
        } finally {
            // Puts the backend back to 1.0.0 with no URL, so the 9.9.9 update does not carry into
            // later tests on the shared backend.
            server.setVersion("1.0.0", "", "", 0);
        }
    }

    @Test
    public void failedUpgradeDownloadLetsTheUserPressUpgradeAgain() throws Exception {
        login();
        // Points the update at a file the backend was never given, so the download fails.
        server.setVersion("9.9.9", server.baseUrl() + "/files/missing-9.9.9.apk", "修复若干问题", 1);
        try {
            mainAfterSplash();
            waitUntil("the upgrade pop", () -> shadowOf(app()).getLatestPopupWindow() != null
                    && shadowOf(app()).getLatestPopupWindow().isShowing());
            PopupWindow pop = shadowOf(app()).getLatestPopupWindow();
            View content = pop.getContentView();
            shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
            content.findViewById(R.id.tvOrder2).performClick();
            waitForToast(app().getString(R.string.down_error));
            // After the down_error toast, the upgrade button is enabled again and the pop still
            // shows, so the user can retry.
            assertTrue(content.findViewById(R.id.tvOrder2).isEnabled());
            assertTrue(pop.isShowing());
        } finally {
            server.setVersion("1.0.0", "", "", 0);
        }
    }

    @Test
    public void newerPatchLandsInThePatchFolderAndTheNextStartRuns() throws Exception {
        // The patch bytes are plain text, not a dex; the test checks where the file lands and that
        // the next start still runs.
        byte[] patch = "not a dex file".getBytes("UTF-8");
        File old = new File(patchDir(), "old.jar");
        Files.write(old.toPath(), patch);
        try {
            // A patch versioned 1.2 is expected to be refused with patch_vesion_code_error,
            // leaving old.jar in place.
            server.setPatch("1.2", server.putFile("patch-1.2.jar", patch));
            start(new Intent(app(), MainActivity.class));
            waitForToast(app().getString(R.string.patch_vesion_code_error));
            assertTrue(old.exists());

            // Patch 2 is saved as patch-2.jar. The wait ends when its length equals the served
            // bytes, and by then old.jar is gone.
            server.setPatch("2", server.putFile("patch-2.jar", patch));
            start(new Intent(app(), MainActivity.class));
            File fresh = new File(patchDir(), "patch-2.jar");
            waitUntil("the patch file", () -> fresh.length() == patch.length);
            assertFalse(old.exists());
            // A restart with this non-dex patch in the folder still starts the web socket service.
            restartProcess();
            assertEquals(JWebSocketClientService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        } finally {
            server.setPatch("0", "");
        }
    }

    @Test
    public void logoutFromSettingsClearsTheLoginAndOpensTheLoginScreen() throws Exception {
        login();
        MainActivity main = mainAfterSplash();
        ((BottomNavigationView) main.findViewById(R.id.m_bottom_navigation)).setSelectedItemId(R.id.action_mine);
        // The mine tab is selected in code and its list is built afterwards, so the test waits for
        // mine_list.
        waitUntil("the mine list", () -> main.findViewById(R.id.mine_list) != null);
        ListView mine = main.findViewById(R.id.mine_list);
        // Row 7 of the mine list opens SettingActivity. Its row 8 is checked by title to be logout
        // before it is clicked.
        mine.performItemClick(null, 7, 7);
        SettingActivity settings = follow(main, SettingActivity.class);
        ListView rows = settings.findViewById(R.id.setting_list);
        assertEquals(app().getString(R.string.logout), ((DefaultListItem) rows.getAdapter().getItem(8)).getTitle());
        rows.performItemClick(null, 8, 8);
        // Logout clears both the login held in memory and the stored user_info string.
        assertNull(LoginManager.getInstance().getLoginInfo(app()));
        assertEquals("", SharedPreferencesUtil.getInstance(app()).getString("user_info"));
        follow(settings, WXLoadActivity.class);
        // The settings screen finishes after starting the login screen.
        assertTrue(settings.isFinishing());
    }
}
