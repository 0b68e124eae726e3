/*
 * Robolectric tests that drive the app's socket service, screens and vendor-push receivers against
 * a test server, checking connection and acknowledgement, heartbeat reconnects, order sounds,
 * rebroadcast pushes, location reports and notice dialogs. Each test takes the service intent
 * recorded by the shadow application, builds the service from it and keeps it in a shared
 * controller that the teardown destroys while restoring Build.MANUFACTURER. Helpers read private
 * service fields by reflection and advance the main looper's virtual clock to fire heartbeats, and
 * incoming socket text is seen through the service's log lines. Order steps are posted to the
 * server over HTTP, so the screens learn of them only through socket pushes.
 */
package com.peltanor.dingdongjiaxiusg;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nz.baseutils.SharedPreferencesUtil;
import com.peltanor.dingdongjiaxiusg.activity.AboutActivity;
import com.peltanor.dingdongjiaxiusg.activity.LauncherActivity;
import com.peltanor.dingdongjiaxiusg.activity.MainActivity;
import com.peltanor.dingdongjiaxiusg.activity.OrderDetailActivity;
import com.peltanor.dingdongjiaxiusg.manager.LoginManager;
import com.peltanor.dingdongjiaxiusg.mode.SocketPushInfo;
import com.peltanor.dingdongjiaxiusg.mode.UserInfo;
import com.peltanor.dingdongjiaxiusg.service.JWebSocketClientService;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RealtimeJobsTest extends AppTest {
    /**
     * Captured at construction so the vendor-push test, which overwrites this static field, can be
     * undone after every test.
     */
    private final String manufacturer = Build.MANUFACTURER;
    /**
     * Set only by startSocketService, so it stays null in tests that never start the service; the
     * teardown checks for that.
     */
    private ServiceController<JWebSocketClientService> controller;

    @After
    public void stopServiceAndRestoreMaker() {
        if (controller != null) {
            controller.destroy();
        }
        // Without this restore, a vendor name set by one test would reach the push registration of
        // the next.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", manufacturer);
    }

    /** Builds the service from the intent MyApplication started, as Android would. */
    private JWebSocketClientService startSocketService() {
        // The intent is taken off the shadow's queue of started services, and the assertion
        // confirms it targets the socket service rather than some other service.
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(JWebSocketClientService.class.getName(), started.getComponent().getClassName());
        // create then startCommand(0, 1) runs onCreate and then onStartCommand with no flags and
        // start id 1, as for a first start.
        controller = Robolectric.buildService(JWebSocketClientService.class, started).create().startCommand(0, 1);
        return controller.get();
    }

    private boolean acknowledged() {
        // The private "isLogin" flag serves as the server's acknowledgement; the login test shows
        // it stays false after a code 201 answer.
        return ReflectionHelpers.<Boolean>getField(controller.get(), "isLogin");
    }

    private void heartbeat() {
        // Ten seconds of virtual time run every delayed main-looper task due in that span; the
        // tests rely on this to trigger the service's heartbeat and reconnect step without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    private boolean socketGot(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JWebSClientService")) {
            // A line counts only when it has both the "onMessage=" prefix and the text, so other
            // log lines under the same tag that mention the text don't match.
            if (item.msg.startsWith("onMessage=") && item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private void online(UserInfo user) throws Exception {
        // Both conditions are needed: the server may already list the socket while the service has
        // not yet taken the acknowledgement.
        waitUntil("worker online", () -> server.isOnline(user.getUser_id()) && acknowledged());
    }

    /** An order step the worker takes on another screen (or the app of another job). */
    private void act(UserInfo user, String path, int orderId) throws Exception {
        // Posts order_id and user_id with the worker's access token straight to the server, so the
        // step happens without the app's screens.
        String body = new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + path)
                .header("access_token", user.getAccessToken().getAccess_token())
                .post(new FormBody.Builder().add("order_id", "" + orderId).add("user_id", user.getUser_id()).build())
                .build()).execute().body().string();
        // errorCode 0 is success; the raw body is the assertion message, so a rejected step shows
        // the server's answer.
        assertEquals(body, 0, (int) JSON.parseObject(body).getInteger("errorCode"));
    }

    private boolean playing(DataSource source) {
        ShadowMediaPlayer player = shadowOf((MediaPlayer) ReflectionHelpers.getField(controller.get(), "orderVoicePlayer"));
        // PLAYBACK_COMPLETED also counts, because with the 500 ms media info the sound can finish
        // before the poll sees STARTED.
        return source.equals(player.getDataSource()) && (player.getState() == ShadowMediaPlayer.State.STARTED
                || player.getState() == ShadowMediaPlayer.State.PLAYBACK_COMPLETED);
    }

    private List<String> pushedTypes() {
        List<String> types = new ArrayList<>();
        // The loop runs over a copy of the shadow's broadcast list, so broadcasts added while it
        // runs don't disturb the iteration.
        for (Intent intent : new ArrayList<>(shadowOf(app()).getBroadcastIntents())) {
            if (JWebSocketClientService.SOCKET_MESSAGE.equals(intent.getAction())) {
                // Every SOCKET_MESSAGE broadcast is expected to carry a SocketPushInfo under
                // "message"; one without it would throw here.
                types.add(((SocketPushInfo) intent.getSerializableExtra("message")).getType());
            }
        }
        return types;
    }

    private MainActivity openMain() throws Exception {
        // Stored before launch; the test then expects the launcher to go on to MainActivity.
        SharedPreferencesUtil.getInstance(app()).putBoolean("is_used_app", true);
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class, intent).setup();
        MainActivity main = follow(launcher.get(), MainActivity.class);
        // The finished launcher stops as on a device, dropping its socket receiver.
        assertTrue(launcher.get().isFinishing());
        // The launcher is taken through pause, stop and destroy in that order, as the lifecycle
        // requires.
        launcher.pause().stop().destroy();
        return main;
    }

    /** The home row that shows the address, or null. */
    private View findRow(MainActivity main, String address) {
        ViewGroup list = main.findViewById(R.id.accept_order_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each child's visible text is searched and the first row containing the address is
            // returned.
            if (screenText(list.getChildAt(i)).contains(address)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private View homeRow(MainActivity main, String address) throws Exception {
        waitUntil("home row " + address, () -> findRow(main, address) != null);
        // Looked up again after the wait because the condition lambda can't hand back the view it
        // found.
        return findRow(main, address);
    }

    private String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when there is no dialog or the latest one is no longer showing; only the
        // latest dialog is checked, so older ones are ignored.
        return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void socketConnectsWhileLoggedInKeepsItsHeartbeatAndReconnects() throws Exception {
        UserInfo user = login();
        JWebSocketClientService service = startSocketService();
        online(user);
        // A foreground notification id of 1001 shows the service went into the foreground on
        // start.
        assertEquals(1001, shadowOf(service).getLastForegroundNotificationId());
        heartbeat();
        waitUntil("pong for the heartbeat", () -> socketGot("\"pong\""));
        // Closing the client drops the socket; the second heartbeat must then connect again on its
        // own.
        service.client.closeBlocking();
        waitUntil("worker offline", () -> !server.isOnline(user.getUser_id()));
        heartbeat();
        waitUntil("worker back online", () -> server.isOnline(user.getUser_id()));
    }

    @Test
    public void serviceStartsWithoutWaitingForASlowSocketServer() throws Exception {
        login();
        // Port 0 lets the system pick a free port.
        try (ServerSocket slow = new ServerSocket(0)) {
            // Takes the connection and answers nothing for five seconds.
            new Thread(() -> {
                try (Socket held = slow.accept()) {
                    Thread.sleep(5000);
                } catch (Exception e) {
                }
            }).start();
            // The test expects the service to take its server address from this property.
            System.setProperty("dingdong.server", "http://127.0.0.1:" + slow.getLocalPort());
            long start = System.currentTimeMillis();
            startSocketService();
            // The 2500 ms bound is half of the five-second hold, so a start that blocked on the
            // connect would fail here.
            assertTrue(System.currentTimeMillis() - start < 2500);
        }
    }

    @Test
    public void socketWaitsForALoginAndForTheServersAcknowledgement() throws Exception {
        UserInfo user = login();
        LoginManager.getInstance().setClear(app());
        JWebSocketClientService service = startSocketService();
        // With the login cleared before start, no client is created.
        assertNull(service.client);
        // A stored login the server doesn't know: connected, answered with code 201, not acknowledged.
        LoginManager.getInstance().setLoginInfo(app(), JSON.parseObject("{\"user_id\":\"0\"}", UserInfo.class));
        heartbeat();
        waitUntil("code 201", () -> socketGot("\"code\":201"));
        assertFalse(acknowledged());
        // The connect goes again on the next beat, now for the real worker.
        LoginManager.getInstance().setLoginInfo(app(), user);
        heartbeat();
        online(user);
    }

    @Test
    public void newOrderAndPaymentPlayTheirSoundsAndPushesReachTheScreens() throws Exception {
        UserInfo user = login();
        JWebSocketClientService service = startSocketService();
        online(user);
        AssetFileDescriptor asset = ReflectionHelpers.getField(service, "fileDescriptor");
        assertNotNull("come_new_order.mp3 opened", asset);
        // Built from the asset's descriptor, offset and length so it equals the source the service
        // gives the player.
        DataSource newOrder = DataSource.toDataSource(asset.getFileDescriptor(), asset.getStartOffset(), asset.getLength());
        DataSource paid = DataSource.toDataSource(server.baseUrl() + "/files/pay.wav");
        // MediaInfo(500, 0) registers a 500 ms sound with no preparation delay for each source, so
        // the shadow player can treat them as playable.
        ShadowMediaPlayer.addMediaInfo(newOrder, new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowMediaPlayer.addMediaInfo(paid, new ShadowMediaPlayer.MediaInfo(500, 0));

        int order = server.createOrder();
        waitUntil("new-order sound", () -> playing(newOrder));
        for (String step : new String[]{"receiptOrder", "doorOrder", "startOrder", "endOrder"}) {
            act(user, "/worker/order/" + step, order);
        }
        server.confirmEnd(order);
        server.payOnline(order);
        waitUntil("payment audio", () -> playing(paid));
        waitUntil("pushes rebroadcast", () -> pushedTypes().size() == 3);
        // The three pushes arrive as the taken order, the end confirmation and the payment.
        assertEquals("[grabOrder, endServiceOrderConfirm, paymentCompleted]", pushedTypes().toString());
    }

    @Test
    public void takenOrderReportsEachNewFixUntilItsStatusMovesOn() throws Exception {
        // Permission, location and the GPS provider are enabled before login and service start so
        // location updates can be requested.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager locations = shadowOf(locationManager);
        locations.setLocationEnabled(true);
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        UserInfo user = login();
        startSocketService();
        online(user);
        // nanoTime makes the address unique, so rows of orders from earlier tests never match.
        String address = "测试路" + System.nanoTime() + "号";
        server.createOrder("address", address);
        MainActivity main = openMain();
        // The arrow expands the row; the take button is only shown after that.
        homeRow(main, address).findViewById(R.id.rl_arrow).performClick();
        waitUntil("take button", () -> findRow(main, address).findViewById(R.id.m_btn_take_order).isShown());
        homeRow(main, address).findViewById(R.id.m_btn_take_order).performClick();
        waitForToast(main.getString(R.string.get_order));

        for (double lat : new double[]{22.54, 22.55}) {
            // Eleven seconds of looper time pass before each fix, which is more than one
            // ten-second heartbeat span.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(lat);
            fix.setLongitude(113.94);
            fix.setTime(System.currentTimeMillis());
            // Both timestamps are set so the simulated fix is a complete Location.
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            locations.simulateLocation(fix);
            waitUntil("report of " + lat, () -> {
                Map<String, String> last = server.lastLocation(user.getUser_id());
                // The reported values are compared as strings: 22.54 becomes "22.54", and each
                // report must carry type "1".
                return last != null && ("" + lat).equals(last.get("lat")) && "113.94".equals(last.get("lon"))
                        && "1".equals(last.get("type"));
            });
        }
        // Any other status (as the order detail broadcasts on each load) turns continuous location off.
        app().sendBroadcast(new Intent(JWebSocketClientService.ORDER_STATUS).putExtra("status", 50));
        shadowOf(Looper.getMainLooper()).idle();
        // No remaining GPS requests means continuous location was switched off.
        assertTrue(locations.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
    }

    @Test
    public void openScreensRefreshAndShowTheCustomersAnswers() throws Exception {
        UserInfo user = login();
        startSocketService();
        online(user);
        // Two unique addresses let the test tell the first order's row from the one the push
        // brings in.
        String first = "第一路" + System.nanoTime() + "号", second = "第二路" + System.nanoTime() + "号";
        int order = server.createOrder("address", first);
        MainActivity main = openMain();
        homeRow(main, first);
        // The new-order push refreshes the selected tab.
        server.createOrder("address", second);
        homeRow(main, second);

        homeRow(main, first).findViewById(R.id.cl_item).performClick();
        OrderDetailActivity detail = follow(main, OrderDetailActivity.class);
        TextView firstButton = detail.findViewById(R.id.tv_order_first);
        // The detail counts as loaded once its first button shows the i_want_order text of an
        // order not yet taken.
        waitUntil("detail loaded", () -> main.getString(R.string.i_want_order).equals(firstButton.getText().toString()));
        for (String step : new String[]{"receiptOrder", "doorOrder", "startOrder", "endOrder"}) {
            act(user, "/worker/order/" + step, order);
        }
        server.confirmEnd(order);
        waitUntil("end notice and reload", () -> main.getString(R.string.order_end_argee).equals(dialogMessage())
                && main.getString(R.string.waitting_pay).equals(firstButton.getText().toString()));
        // Dismissed so the next dialogMessage check sees only the dialog the cash payment brings.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        server.payCash(order);
        waitUntil("payment notice", () -> main.getString(R.string.user_pay_ok).equals(dialogMessage()));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        int other = server.createOrder();
        // A second order is taken and cancelled through the server; the customer's confirmation
        // should bring the cancel notice on the open detail screen.
        act(user, "/worker/order/receiptOrder", other);
        act(user, "/worker/order/cancelOrder", other);
        server.confirmCancel(other);
        waitUntil("cancel notice", () -> main.getString(R.string.cancel_order_argee).equals(dialogMessage()));
    }

    @Test
    public void vendorPushReportsTheRegistrationOfXiaomiAndVivo() throws Exception {
        // Clearing the vivo PushClient singleton makes it initialise afresh in this test.
        ReflectionHelpers.setStaticField(com.vivo.push.PushClient.class, "instance", null);
        // Each pair holds the manufacturer value to set and the brand the server should record.
        String[][] makers = {{"Xiaomi", "xiaomi"}, {"vivo", "vivo"}};
        for (String[] maker : makers) {
            ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", maker[0]);
            // A fresh login for each maker, so each registration is checked against its own user
            // id.
            UserInfo user = login();
            openMain();
            waitUntil(maker[1] + " push token", () -> server.pushToken(user.getUser_id()) != null);
            Map<String, String> token = server.pushToken(user.getUser_id());
            assertEquals(maker[1], token.get("brand"));
            assertEquals(user.getUser_id(), token.get("alias"));
            // The registration id must be present and not empty.
            assertFalse(token.get("reg_id").isEmpty());
        }
    }

    @Test
    public void tappedPushNotificationOpensMain() throws Exception {
        Intent mi = new Intent(PushMessageReceiver.ACTION_RECEIVE).setPackage(app().getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_KIND, PushMessageReceiver.KIND_CLICKED)
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, new MiPushMessage("新订单", null, null, null));
        Intent vivo = new Intent(OpenClientPushMessageReceiver.ACTION_RECEIVE).setPackage(app().getPackageName())
                .putExtra(OpenClientPushMessageReceiver.EXTRA_KIND, OpenClientPushMessageReceiver.KIND_CLICKED)
                .putExtra(OpenClientPushMessageReceiver.EXTRA_MESSAGE, new UPSNotificationMessage("叮咚", "新订单"));
        for (Intent click : new Intent[]{mi, vivo}) {
            app().sendBroadcast(click);
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app()).getNextStartedActivity();
            assertNotNull("a tap on " + click.getAction() + " starts an activity", started);
            assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
            // The receivers start MainActivity from outside an activity, where Android requires
            // FLAG_ACTIVITY_NEW_TASK.
            assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
    }

    @Test
    public void screenPausedAndResumedShowsEachPushOnce() throws Exception {
        SocketPushInfo push = new SocketPushInfo();
        push.setType("cancelOrderConfirm");
        for (Class<? extends android.app.Activity> type : java.util.Arrays.asList(LauncherActivity.class, AboutActivity.class)) {
            // Pausing and resuming before the push checks that the screen's socket receiver still
            // shows the dialog exactly once, not twice.
            ActivityController<? extends android.app.Activity> screen = Robolectric.buildActivity(type).setup().pause().resume();
            int shown = ShadowDialog.getShownDialogs().size();
            app().sendBroadcast(new Intent(JWebSocketClientService.SOCKET_MESSAGE).setPackage(app().getPackageName()).putExtra("message", push));
            shadowOf(Looper.getMainLooper()).idle();
            // The screen's name labels the assertion, so a failure says which screen showed the
            // wrong count.
            assertEquals(type.getSimpleName(), shown + 1, ShadowDialog.getShownDialogs().size());
            // Torn down so the next screen's receiver is the only one left to react.
            screen.pause().stop().destroy();
        }
    }
}
