/*
 * The base for the Robolectric tests. Before each test it points the app at a backend and clears
 * the app's singletons. The backend is either one named by -Ddingdong.server, or one this class
 * starts once and keeps in a static field. Helpers make accounts through direct HTTP calls to that
 * backend and start activities from intents through controllers kept per activity. Others follow
 * the intent an activity fires, and run the main looper with a wall-clock timeout while the app's
 * background requests finish.
 */
package com.peltanor.dingdongjiaxiusg;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.peltanor.dingdongjiaxiusg.manager.LoginManager;
import com.peltanor.dingdongjiaxiusg.mode.UserInfo;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in Robolectric against the stand-in backend (started once, in-process, unless
 * -Ddingdong.server names one), and follows the activities it starts as Android would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Null when -Ddingdong.server names the backend; otherwise started in the first resetApp and
     * reused by every later test.
     */
    protected static standin.StandInBackend server;
    /**
     * Counter for newPhone; it only grows during a run.
     */
    private static int phones;
    /**
     * Holds whether -Ddingdong.server was set at the first resetApp, so the property check and the
     * backend start happen once.
     */
    private static boolean given;
    /**
     * Maps each started activity to its controller, so follow can take a finishing activity
     * through pause, stop and destroy.
     */
    private final java.util.Map<Activity, ActivityController<? extends Activity>> controllers = new java.util.HashMap<>();

    @Before
    public void resetApp() throws Exception {
        if (server == null && !given) {
            given = System.getProperty("dingdong.server") != null;
            if (!given) {
                server = standin.StandInBackend.start(0);
            }
        }
        if (server != null) {
            // Cleared before each test so no earlier test's setting carries over.
            server.holding = null;
            // The app reads the backend address from this property, and a test may change it
            // (LoginJobsTest points it at a closed port), so it is set again each time.
            System.setProperty("dingdong.server", server.baseUrl());
        }
        // The app's own singletons outlive Robolectric's per-test application: start each test afresh.
        for (String name : new String[]{"com.nz.baseutils.SharedPreferencesUtil", "com.nz.baseutils.DownloadUtil",
                "com.nz.baseutils.OkHttpUtils", "com.peltanor.dingdongjiaxiusg.manager.LoginManager",
                "com.base.push.MyPushManager"}) {
            // Each class keeps its singleton in a static field named instance; nulling it keeps no
            // object made during an earlier test.
            java.lang.reflect.Field field = Class.forName(name).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        // Reset so a test that changes the language, such as the zh_MO process-start test, does
        // not affect the others.
        com.peltanor.dingdongjiaxiusg.utils.Contanst.LANGUAGE_TYPE = "zh_CN";
    }

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A new phone number for each account a test makes. */
    protected String newPhone() {
        // The number is 1380000 plus four digits: the counter plus a time-based multiple of ten.
        // For example, counter 3 and nanoTime % 500 of 42 give 3 + 420 = 423, formatted 0423, so
        // 13800000423.
        return "1380000" + String.format("%04d", ++phones + (int) (System.nanoTime() % 500) * 10);
    }

    /** Signs a new worker up through the stand-in's SMS login and stores the login as the app does. */
    protected UserInfo login() throws Exception {
        String phone = newPhone();
        // Asks for an SMS code, then reads the code the backend issued through lastCode and logs
        // in with it. The reply's result field holds the UserInfo JSON.
        post("/sms/sendSms", "area_code", "86", "mobile", phone);
        JSONObject reply = post("/worker/login/sms", "mobile_fix", "86", "mobile", phone,
                "code", server.lastCode("86", phone), "client_type", "android");
        UserInfo user = JSON.parseObject(reply.getString("result"), UserInfo.class);
        // Stored through LoginManager as the app stores a login, so screens see a logged-in
        // worker.
        LoginManager.getInstance().setLoginInfo(app(), user);
        return user;
    }

    protected JSONObject post(String path, String... keyValues) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        // keyValues alternate name and value; an odd count throws on keyValues[i + 1].
        for (int i = 0; i < keyValues.length; i += 2) {
            form.add(keyValues[i], keyValues[i + 1]);
        }
        // A blocking call on the test thread, straight to the backend rather than through the app.
        String body = new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + path)
                .post(form.build()).build()).execute().body().string();
        return JSON.parseObject(body);
    }

    /** Starts the launcher activity that the manifest names, as the home screen would. */
    protected Activity launch() throws Exception {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertNotNull("the manifest names a launcher", intent);
        return start(intent);
    }

    protected Activity start(Intent intent) throws Exception {
        // The class comes from the intent's component, so the intent must be explicit. setup takes
        // the activity through create, start, resume and visible.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /** Waits for the activity to start another, then starts that one as Android would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Activity from, Class<T> expected) throws Exception {
        // A one-element array lets the polling lambda hand the intent back out.
        final Intent[] next = new Intent[1];
        waitUntil("an activity started from " + from.getClass().getSimpleName(), () -> {
            next[0] = shadowOf(from).getNextStartedActivity();
            return next[0] != null;
        });
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        T started = (T) start(next[0]);
        // Only an activity that finished itself is torn down, and only once, since remove drops
        // its controller.
        if (from.isFinishing() && controllers.containsKey(from)) {
            controllers.remove(from).pause().stop().destroy();
        }
        return started;
    }

    /** Runs the main looper (and its clock) while the app talks to the stand-in, until the condition holds. */
    protected void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        // Gives up after 15 s of wall-clock time. Each round runs main-looper tasks due within the
        // next 100 ms of looper time, then sleeps 20 ms so background threads can post their
        // results.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    protected void waitForToast(String text) throws Exception {
        // Only the latest toast is compared, so an earlier toast with this text still counts if
        // none came after it.
        waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** All text the screen shows, for assertions and for printing. */
    protected static String screenText(View view) {
        StringBuilder text = new StringBuilder();
        // A view that is not VISIBLE adds nothing, and neither do its children.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Each non-empty text is followed by " | ", in depth-first child order.
            text.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(screenText(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    protected static String screenText(Activity activity) {
        return screenText(activity.getWindow().getDecorView());
    }
}
