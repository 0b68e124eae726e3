/*
 * Tests of the order side of the app against the backend held in server. They cover the order hall
 * with paging, taking orders from the hall and the My orders tabs. One order is walked through
 * every status on the detail screen, and guards are checked for taps made before data arrives and
 * for a refused upload. Most tests start through home, which logs a worker in, can mark it
 * approved, opens MainActivity and finds each tab's view with tab. Steps taken off screen go
 * through call with the worker's token. Each screen a tap starts is picked up with next or open,
 * and reopen replays pause to resume so a screen loads again.
 */
package com.peltanor.dingdongjiaxiusg;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nz.baseutils.SharedPreferencesUtil;
import com.peltanor.dingdongjiaxiusg.activity.CommitMaterialsActivity;
import com.peltanor.dingdongjiaxiusg.activity.FixMatersCommitActivity;
import com.peltanor.dingdongjiaxiusg.activity.MainActivity;
import com.peltanor.dingdongjiaxiusg.activity.MyRemarkActivity;
import com.peltanor.dingdongjiaxiusg.activity.OrderDetailActivity;
import com.peltanor.dingdongjiaxiusg.activity.OrderFinishActivity;
import com.peltanor.dingdongjiaxiusg.activity.PayInfoActivity;
import com.peltanor.dingdongjiaxiusg.activity.PhotoViewActivity;
import com.peltanor.dingdongjiaxiusg.activity.UpFixPicAcitivity;
import com.peltanor.dingdongjiaxiusg.activity.fragment.HomeFragment;
import com.peltanor.dingdongjiaxiusg.activity.fragment.OrderFragment;
import com.peltanor.dingdongjiaxiusg.manager.LoginManager;
import com.peltanor.dingdongjiaxiusg.mode.FixMatersCommitResultInfo;
import com.peltanor.dingdongjiaxiusg.mode.UserInfo;
import com.peltanor.dingdongjiaxiusg.wxapi.WXLoadActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import me.iwf.photopicker.PhotoPickerActivity;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order jobs: hall, taking, my orders, the detail and its steps from 30 to 90. */
public class OrderJobsTest extends AppTest {
    /**
     * Image bytes decoded once and written out wherever pickPhoto needs a picture file.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
    /**
     * The logged-in worker whose id and token call uses. It is set by home or directly by a test
     * before call runs.
     */
    private UserInfo worker;

    @Test
    public void hallPagesOpenOrdersAndRefusesOnesOthersTook() throws Exception {
        // The shared backend is kept aside and restored in finally, after this test's own server,
        // started with port 0, is stopped.
        standin.StandInBackend shared = server;
        server = standin.StandInBackend.start(0); // a backend of its own, so the hall starts empty
        // Pointed at the new server before home launches anything.
        System.setProperty("dingdong.server", server.baseUrl());
        try {
            // home(false) leaves the worker unapproved, so the hall also shows
            // rl_no_commit_maters, whose button starts CommitMaterialsActivity.
            ActivityController<MainActivity> main = home(false);
            View hall = tab(main.get(), HomeFragment.class);
            ListView list = hall.findViewById(R.id.accept_order_list);
            waitUntil("the empty hall", () -> hall.findViewById(R.id.ll_no_order).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, list.getVisibility());
            assertEquals(View.GONE, hall.findViewById(R.id.home_notice).getVisibility());
            assertEquals(View.VISIBLE, hall.findViewById(R.id.rl_no_commit_maters).getVisibility());
            hall.findViewById(R.id.bt_commit_mater).performClick();
            assertEquals(CommitMaterialsActivity.class.getName(), next(main.get()).getComponent().getClassName());

            // Ten open orders plus an eleventh that robOrder marks as taken make exactly one page
            // of 10 and one more row. reopen makes the hall load them.
            for (int i = 0; i < 10; i++) {
                server.createOrder();
            }
            int taken = server.createOrder();
            server.robOrder(taken);
            reopen(main);
            waitUntil("page 1", () -> rows(list).getCount() == 10);
            assertEquals(View.GONE, hall.findViewById(R.id.ll_no_order).getVisibility());
            // pullUp scrolls to the last row and page 2 brings the count to 11. pullDown reloads
            // page 1 only, so the count drops back to 10, with the newest order first by item id.
            pullUp(list);
            waitUntil("page 2", () -> rows(list).getCount() == 11);
            int newest = server.createOrder();
            pullDown(list);
            waitUntil("page 1 again", () -> rows(list).getCount() == 10 && rows(list).getItemId(0) == newest);

            View takenRow = row(list, taken);
            // The order taken by another account shows order_has_accept. Tapping it gives
            // no_your_order and starts nothing.
            assertEquals(s(R.string.order_has_accept), ((TextView) takenRow.findViewById(R.id.m_btn_take_order)).getText().toString());
            takenRow.findViewById(R.id.cl_item).performClick();
            waitForToast(s(R.string.no_your_order));
            assertNull(shadowOf(main.get()).getNextStartedActivity());
            row(list, newest).findViewById(R.id.cl_item).performClick();
            // A free order opens its detail, with the order id passed as the order_id extra.
            assertEquals(newest, next(main.get()).getIntExtra("order_id", 0));
        } finally {
            server.stop();
            server = shared;
        }
    }

    @Test
    public void takingFromTheHallAsksForGpsAndShowsTheUnfinishedNotice() throws Exception {
        int id = server.createOrder();
        ActivityController<MainActivity> main = home(true);
        View hall = tab(main.get(), HomeFragment.class);
        ListView list = hall.findViewById(R.id.accept_order_list);
        waitUntil("the order in the hall", () -> row(list, id) != null);
        assertEquals(View.GONE, hall.findViewById(R.id.rl_no_commit_maters).getVisibility());
        assertEquals(View.GONE, hall.findViewById(R.id.home_notice).getVisibility());
        // GPS is off, so the take must still succeed and then ask for location to be turned on.
        gps(main.get(), false);
        // rl_arrow unfolds the row, and the take button is tapped only once it is shown.
        row(list, id).findViewById(R.id.rl_arrow).performClick();
        waitUntil("the row opened", () -> row(list, id).findViewById(R.id.m_btn_take_order).isShown());
        row(list, id).findViewById(R.id.m_btn_take_order).performClick();
        waitForToast(s(R.string.get_order));
        // The backend now has status 40, and the row has left the hall list.
        assertEquals("40", server.orderStatus(id));
        assertEquals(-1, position(list, id));
        // Confirming the GPS prompt starts the location settings for a result with request code
        // 887. forResult pairs that request with the started intent.
        confirm(s(R.string.please_open_gps));
        ShadowActivity.IntentForResult settings = forResult(main.get());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        assertEquals(887, settings.requestCode);

        // After a refresh, home_notice shows with a count containing 1, and the taken order is
        // listed again and opens its detail.
        pullDown(list);
        waitUntil("the notice", () -> hall.findViewById(R.id.home_notice).getVisibility() == View.VISIBLE);
        assertTrue(((TextView) hall.findViewById(R.id.home_notice_tv)).getText().toString().contains("1"));
        row(list, id).findViewById(R.id.cl_item).performClick();
        assertEquals(id, next(main.get()).getIntExtra("order_id", 0));
    }

    @Test
    public void takingTwoHallOrdersBeforeTheFirstReplyRemovesJustThoseTwo() throws Exception {
        int[] ids = {server.createOrder(), server.createOrder(), server.createOrder()};
        ActivityController<MainActivity> main = home(true);
        ListView list = tab(main.get(), HomeFragment.class).findViewById(R.id.accept_order_list);
        gps(main.get(), true);
        // The two newest rows, ids[2] and then ids[1], are unfolded first, so both take buttons
        // are ready before either request goes out.
        for (int i = 2; i > 0; i--) {
            int id = ids[i];
            waitUntil("the order in the hall", () -> row(list, id) != null);
            row(list, id).findViewById(R.id.rl_arrow).performClick();
            waitUntil("the row opened", () -> row(list, id).findViewById(R.id.m_btn_take_order).isShown());
        }
        row(list, ids[2]).findViewById(R.id.m_btn_take_order).performClick();
        // Polls the backend directly for up to 750 × 20 ms, which is 15 s, until ids[2] is at
        // status 40.
        for (int t = 0; t < 750 && !"40".equals(server.orderStatus(ids[2])); t++) {
            Thread.sleep(20); // the reply waits on the main looper, which does not run here
        }
        // A further half second before the second tap keeps the first reply waiting while the
        // second take is sent.
        Thread.sleep(500);
        row(list, ids[1]).findViewById(R.id.m_btn_take_order).performClick();
        // The first reply must remove ids[2]. The next wait passes when either ids[1] or ids[0]
        // leaves the list, and the asserts then require that it was ids[1] and that ids[0] is
        // still listed.
        waitUntil("the second take", () -> "40".equals(server.orderStatus(ids[1])) && position(list, ids[2]) == -1);
        waitUntil("both replies", () -> position(list, ids[1]) == -1 || position(list, ids[0]) == -1);
        assertEquals(-1, position(list, ids[1]));
        assertTrue(position(list, ids[0]) >= 0);
    }

    @Test
    public void myOrdersTabsFilterPageAndOpenTheDetail() throws Exception {
        ActivityController<MainActivity> main = home(true);
        View orders = tab(main.get(), OrderFragment.class);
        ListView list = orders.findViewById(R.id.order_list);
        ((BottomNavigationView) main.get().findViewById(R.id.m_bottom_navigation)).setSelectedItemId(R.id.action_order);
        waitUntil("no orders yet", () -> orders.findViewById(R.id.ll_no_order).getVisibility() == View.VISIBLE);
        int last = 0;
        // Eleven orders are created and taken off screen through call, and the last id is kept as
        // the newest.
        for (int i = 0; i < 11; i++) {
            last = server.createOrder();
            call("/worker/order/receiptOrder", last);
        }
        orders.findViewById(R.id.tv_order_list_tab_all).performClick();
        // The All tab holds 10 rows on page 1, and scrolling to the end loads the 11th.
        waitUntil("page 1", () -> list.isShown() && rows(list).getCount() == 10);
        pullUp(list);
        waitUntil("page 2", () -> rows(list).getCount() == 11);
        // None of the orders are finished, so the done tab is empty. The uncompleted tab then
        // lists page 1, including the newest order labelled 待上门.
        orders.findViewById(R.id.tv_order_list_tab_done).performClick();
        waitUntil("no finished orders", () -> orders.findViewById(R.id.ll_no_order).getVisibility() == View.VISIBLE);
        orders.findViewById(R.id.tv_order_list_tab_uncomp).performClick();
        int newest = last;
        waitUntil("unfinished orders", () -> list.isShown() && rows(list).getCount() == 10 && row(list, newest) != null);
        assertTrue(screenText(row(list, newest)).contains("待上门"));
        row(list, newest).findViewById(R.id.rl_item).performClick();
        assertEquals(newest, next(main.get()).getIntExtra("order_id", 0));
    }

    @Test
    public void orderWalksFrom30To90ThroughTheDetail() throws Exception {
        // createOrder takes name/value pairs: a 30 appointment cost and a customer phone that is
        // later dialled.
        int id = server.createOrder("appointment_cost", "30", "phone", "13712345678");
        ActivityController<MainActivity> main = home(true);
        ListView hall = tab(main.get(), HomeFragment.class).findViewById(R.id.accept_order_list);
        waitUntil("the order in the hall", () -> row(hall, id) != null);
        row(hall, id).findViewById(R.id.cl_item).performClick();
        // open waits for the started intent, checks its class and builds the activity.
        ActivityController<OrderDetailActivity> detail = open(main.get(), OrderDetailActivity.class);
        OrderDetailActivity d = detail.get();
        TextView first = d.findViewById(R.id.tv_order_first), two = d.findViewById(R.id.tv_order_two);
        // A fresh order shows only i_want_order. A twoText of 0 means the second button must be
        // GONE.
        waitForButtons(first, R.string.i_want_order, two, 0);

        gps(d, false); // GPS from the detail
        first.performClick();
        waitForToast(s(R.string.get_order));
        // Taken with GPS off, the buttons become cancel and at-the-door while the GPS alert is up.
        // Its negative button dismisses it without opening the settings.
        waitForButtons(first, R.string.order_cancel, two, R.string.order_get_home);
        AlertDialog gpsDialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(s(R.string.please_open_gps), shadowOf(gpsDialog).getMessage().toString());
        gpsDialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        first.performClick(); // cancel, the customer agrees, take it again
        // The cancel confirm moves the order to 45 and hides both buttons. server.confirmCancel
        // then frees it, and reopen reloads the detail with i_want_order again.
        confirm(s(R.string.cancel_order_notice));
        waitUntil("cancel requested", () -> first.getVisibility() == View.GONE && two.getVisibility() == View.GONE);
        assertEquals("45", server.orderStatus(id));
        server.confirmCancel(id);
        reopen(detail);
        waitForButtons(first, R.string.i_want_order, two, 0);
        gps(d, true);
        first.performClick();
        waitForButtons(first, R.string.order_cancel, two, R.string.order_get_home);
        // This time GPS is on, so no alert may be showing after the take.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        two.performClick(); // at the door
        // At status 50 the first button is lxkf, which dials the hotline after a confirm, while
        // order_phone dials the customer's number.
        waitForButtons(first, R.string.lxkf, two, R.string.start_servie);
        assertEquals("50", server.orderStatus(id));
        first.performClick();
        confirm(s(R.string.confirm_dial_phone));
        assertEquals("tel:400-800-8888", dial(d));
        d.findViewById(R.id.order_phone).performClick();
        assertEquals("tel:13712345678", dial(d));

        two.performClick(); // photo and remark, then start
        UpFixPicAcitivity before = open(d, UpFixPicAcitivity.class).get();
        pickPhoto(before, "door.png");
        // After one picture, the grid holds two items: the picture and the add tile that pickPhoto
        // taps.
        assertEquals(2, ((GridView) before.findViewById(R.id.gv_up_pic)).getAdapter().getCount());
        ((EditText) before.findViewById(R.id.et_bz)).setText("压缩机不转");
        before.findViewById(R.id.tv_up).performClick();
        // The upload finishes the screen and moves the order to 55. After reopen the buttons read
        // order_end and commit_order.
        waitUntil("the service started", before::isFinishing);
        assertEquals("55", server.orderStatus(id));
        reopen(detail);
        waitForButtons(first, R.string.order_end, two, R.string.commit_order);

        two.performClick(); // after the service: materials, charges
        UpFixPicAcitivity after = open(d, UpFixPicAcitivity.class).get();
        ((EditText) after.findViewById(R.id.et_bz)).setText("已更换铜管");
        // Submitting the after-service note leads on to the materials screen.
        after.findViewById(R.id.tv_up).performClick();
        FixMatersCommitActivity maters = open(after, FixMatersCommitActivity.class).get();
        ListView lines = maters.findViewById(R.id.lv_fix_maters);
        waitUntil("the materials", () -> lines.getAdapter() != null && lines.getChildCount() > 2);
        // Row 0 gets two adds, row 1 one add and one subtract, and row 2 one subtract from zero,
        // which stays at 0. So only row 0 ends with a count of 2.
        lines.getChildAt(0).findViewById(R.id.jia_image).performClick();
        lines.getChildAt(0).findViewById(R.id.jia_image).performClick();
        lines.getChildAt(1).findViewById(R.id.jia_image).performClick();
        lines.getChildAt(1).findViewById(R.id.jin_image).performClick();
        lines.getChildAt(2).findViewById(R.id.jin_image).performClick();
        waitUntil("the counts", () -> "2".equals(text(lines.getChildAt(0), R.id.tv_count)));
        assertEquals("0", text(lines.getChildAt(1), R.id.tv_count));
        assertEquals("0", text(lines.getChildAt(2), R.id.tv_count));
        maters.findViewById(R.id.bt_commit).performClick();
        PayInfoActivity pay = open(maters, PayInfoActivity.class).get();
        // The pay screen shows the material and labour costs it was given, plus the 30.00
        // appointment cost set when the order was created.
        assertEquals("50.00", text(pay.getWindow().getDecorView(), R.id.et_material_cost));
        assertEquals("80.00", text(pay.getWindow().getDecorView(), R.id.et_people_cost));
        assertEquals("30.00", text(pay.getWindow().getDecorView(), R.id.tv_yy_cost));
        ((EditText) pay.findViewById(R.id.et_people_cost)).setText("90");
        pay.findViewById(R.id.btn_y_cost).performClick();
        confirm(s(R.string.material_people_cost_total) + "140.00");
        waitForToast(s(R.string.commit_material_people_cost));
        assertTrue(pay.isFinishing());
        reopen(detail);

        first.performClick(); // end, the customer confirms and pays cash, collect
        confirm(s(R.string.end_service_notice));
        // Ending waits for the customer: the first button is disabled and shows
        // wait_service_end_confirm, the status is 60, and the second button dials the hotline.
        waitUntil("end requested", () -> !first.isEnabled() && shows(first, R.string.wait_service_end_confirm));
        assertEquals("60", server.orderStatus(id));
        two.performClick();
        assertEquals("tel:400-800-8888", dial(d));
        // confirmEnd and then payCash move the order on in the backend. After each reopen the
        // detail is expected to show waitting_pay with one button, and then get_moneyed.
        server.confirmEnd(id);
        reopen(detail);
        waitUntil("waiting for payment", () -> shows(first, R.string.waitting_pay) && two.getVisibility() == View.GONE);
        server.payCash(id);
        reopen(detail);
        waitForButtons(first, R.string.lxkf, two, R.string.get_moneyed);
        two.performClick();
        // Confirming cash collection opens OrderFinishActivity with the order at 90. Its button
        // leads back to a detail that shows only lxkf.
        confirm(s(R.string.get_cash_money));
        OrderFinishActivity finish = open(d, OrderFinishActivity.class).get();
        assertEquals("90", server.orderStatus(id));
        finish.findViewById(R.id.bt_to_order_detail).performClick();
        OrderDetailActivity done = open(finish, OrderDetailActivity.class).get();
        TextView doneFirst = done.findViewById(R.id.tv_order_first), doneTwo = done.findViewById(R.id.tv_order_two);
        waitForButtons(doneFirst, R.string.lxkf, doneTwo, 0);
        // The total of 170.00 is material 50 plus labour 90 plus the 30 door cost, which is also
        // shown on its own.
        assertEquals("¥170.00", text(done.getWindow().getDecorView(), R.id.tv_total_free));
        assertEquals("¥30.00", text(done.getWindow().getDecorView(), R.id.tv_door_free));

        RecyclerView photos = done.findViewById(R.id.rv_photos); // photo viewer and remarks
        waitUntil("the photo", () -> photos.getChildCount() == 1);
        // The single before-service photo opens PhotoViewActivity with one path in pics. The
        // remarks screen must list both notes.
        photos.getChildAt(0).performClick();
        Intent viewer = next(done);
        assertEquals(PhotoViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getStringArrayListExtra("pics").size());
        done.findViewById(R.id.rl_my_bz).performClick();
        MyRemarkActivity remarks = open(done, MyRemarkActivity.class).get();
        assertTrue(screenText(remarks).contains("压缩机不转 | "));
        assertTrue(screenText(remarks).contains("已更换铜管 | "));
    }

    @Test
    public void uploadErrorClosesTheLoadingDialogAndLoggedOutDetailAsksToLogIn() throws Exception {
        int id = server.createOrder();
        OrderDetailActivity loggedOut = (OrderDetailActivity) start(new Intent(app(), OrderDetailActivity.class).putExtra("order_id", id));
        // Logged out, the detail asks to log in. Confirming starts WXLoadActivity and finishes the
        // detail.
        confirm(s(R.string.load_notice));
        assertEquals(WXLoadActivity.class.getName(), next(loggedOut).getComponent().getClassName());
        assertTrue(loggedOut.isFinishing());

        // Now logged in, the order is taken and the door reached off screen, so the detail opens
        // at status 50.
        worker = login();
        call("/worker/order/receiptOrder", id);
        call("/worker/order/doorOrder", id);
        OrderDetailActivity d = (OrderDetailActivity) start(new Intent(app(), OrderDetailActivity.class).putExtra("order_id", id));
        TextView two = d.findViewById(R.id.tv_order_two);
        waitUntil("status 50", () -> shows(two, R.string.start_servie));
        two.performClick();
        UpFixPicAcitivity upload = open(d, UpFixPicAcitivity.class).get();
        call("/worker/order/startOrder", id); // started meanwhile on another phone
        upload.findViewById(R.id.tv_up).performClick();
        // The tap shows a loading dialog at once. The backend refuses because the order has moved
        // on, and the dialog must close along with the toast while the upload screen stays open.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        waitForToast("订单当前状态不能进行此操作");
        waitUntil("the loading dialog closed", () -> !loading.isShowing());
        assertFalse(upload.isFinishing());
    }

    @Test
    public void detailTapsBeforeTheOrderLoadsAndAnEmptyCostDoNothing() throws Exception {
        worker = login();
        int id = server.createOrder();
        server.holding = "/worker/order/detail"; // the detail request waits while the buttons are tapped
        OrderDetailActivity d = (OrderDetailActivity) start(new Intent(app(), OrderDetailActivity.class).putExtra("order_id", id));
        // Four taps that each need the loaded order; none may open an alert or start an activity.
        for (int button : new int[]{R.id.tv_order_first, R.id.tv_order_two, R.id.rl_my_bz, R.id.bt_contacts}) {
            d.findViewById(button).performClick();
        }
        server.holding = null;
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        TextView first = d.findViewById(R.id.tv_order_first), two = d.findViewById(R.id.tv_order_two);
        waitForButtons(first, R.string.i_want_order, two, 0);
        assertNull(shadowOf(d).getNextStartedActivity());

        // PayInfoActivity is started directly with a costs object. With labour emptied, it must
        // refuse with please_edit_all_info and show no confirm dialog.
        FixMatersCommitResultInfo costs = new FixMatersCommitResultInfo();
        costs.setOrder_id("" + id);
        costs.setMaterial_cost("50.00");
        costs.setLabor_cost("80.00");
        costs.setAppointment_cost("0.00");
        PayInfoActivity pay = (PayInfoActivity) start(new Intent(app(), PayInfoActivity.class).putExtra("commit_result", costs));
        ((EditText) pay.findViewById(R.id.et_people_cost)).setText("");
        pay.findViewById(R.id.btn_y_cost).performClick();
        waitForToast(s(R.string.please_edit_all_info));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    // ---- helpers

    private ActivityController<MainActivity> home(boolean approved) throws Exception {
        // Sets the guide flag, logs a worker in and keeps it in worker. With approved, both the
        // backend review and the stored login get worker_is_agree 2 before launch.
        SharedPreferencesUtil.getInstance(app()).putBoolean("is_used_app", true);
        worker = login();
        if (approved) {
            server.review(worker.getUser_id(), 2);
            worker.setWorker_is_agree(2);
            LoginManager.getInstance().setLoginInfo(app(), worker);
        }
        // The controller is returned so tests can reopen MainActivity later.
        return open(launch(), MainActivity.class);
    }

    /** Order actions sent by the worker's account outside the screen under test. */
    private void call(String path, int orderId) throws Exception {
        // Posts user_id and order_id with the worker's token, and fails unless errorCode is 0. The
        // body is the failure message, so the server's reply is shown.
        String body = new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + path)
                .header("access_token", worker.getAccessToken().getAccess_token())
                .post(new FormBody.Builder().add("user_id", worker.getUser_id()).add("order_id", "" + orderId).build())
                .build()).execute().body().string();
        assertEquals(body, 0, JSON.parseObject(body).getIntValue("errorCode"));
    }

    private Intent next(Activity from) throws Exception {
        // Polls until the activity has started something. Each read takes the intent off the
        // shadow's queue, so an intent is returned only once.
        Intent[] next = new Intent[1];
        waitUntil("an activity started from " + from.getClass().getSimpleName(),
                () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    private <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) throws Exception {
        Intent intent = next(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Started activities are recorded app-wide in two lists, one with the request codes: takes the next from both. */
    private ShadowActivity.IntentForResult forResult(Activity from) throws Exception {
        // Request-code entries are skipped until one matches the started intent by filterEquals.
        // An empty list returns null, which fails on request.intent.
        Intent started = next(from);
        ShadowActivity.IntentForResult request;
        do {
            request = shadowOf(from).getNextStartedActivityForResult();
        } while (!request.intent.filterEquals(started));
        return request;
    }

    /** The user leaves the screen and comes back to it. */
    private static void reopen(ActivityController<?> screen) {
        // Follows the platform's order of pause, stop, restart and resume, so code hooked on
        // restart or resume runs again.
        screen.pause().stop().restart().resume();
    }

    private String dial(Activity from) throws Exception {
        Intent intent = next(from);
        assertEquals(Intent.ACTION_DIAL, intent.getAction());
        return intent.getDataString();
    }

    private void confirm(String message) {
        // The latest alert's message must match exactly before its positive button is pressed, so
        // it has to be the alert the previous tap opened.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static void gps(Activity activity, boolean on) {
        // Sets the GPS provider state that the LocationManager shadow reports to the app.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    private void waitForButtons(TextView first, int firstText, TextView two, int twoText) throws Exception {
        // isShown also needs every parent to be visible. twoText 0 requires the second button to
        // be GONE, not just hidden.
        waitUntil("buttons " + s(firstText), () -> first.isShown() && shows(first, firstText)
                && (twoText == 0 ? two.getVisibility() == View.GONE : two.isShown() && shows(two, twoText)));
    }

    private boolean shows(TextView view, int res) {
        return s(res).equals(view.getText().toString());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private String s(int res) {
        return app().getString(res);
    }

    private static View tab(FragmentActivity main, Class<? extends Fragment> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static ListAdapter rows(ListView list) {
        // The list's adapter wraps the real one in a HeaderViewListAdapter. Counts and ids are
        // read from the wrapped adapter, so header rows don't shift them.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static int position(ListView list, int orderId) {
        for (int i = 0; i < rows(list).getCount(); i++) {
            // Relies on the row adapter's getItemId returning the order id. A result of -1 means
            // the order is not listed.
            if (rows(list).getItemId(i) == orderId) {
                return i;
            }
        }
        return -1;
    }

    /** The shown row of the order, or null while it is not on screen (then the list scrolls to it). */
    private static View row(ListView list, int orderId) {
        // The adapter position is shifted by the header count into a list position, then by the
        // first visible position into a child index. For example, with one header and first
        // visible 3, position 4 is child 2.
        int position = position(list, orderId);
        View row = position < 0 ? null : list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
        // When the row is off screen, setSelection scrolls to it and null is returned, so callers
        // poll again through waitUntil.
        if (position >= 0 && row == null) {
            list.setSelection(position + list.getHeaderViewsCount());
        }
        return row;
    }

    private void pullDown(ListView list) throws Exception {
        // Scrolls to the top first, so the drag starts from there.
        list.smoothScrollToPosition(0);
        waitUntil("the list at its top", () -> list.getFirstVisiblePosition() == 0);
        // Moves of 150 and 300 dp are scaled by density, so the pull covers the same distance on
        // any screen.
        float d = list.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 10 + 150 * d, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 10 + 300 * d, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, 10 + 300 * d, 0));
    }

    private void pullUp(ListView list) {
        // Used to load the next page; callers then wait for the row count to grow.
        list.smoothScrollToPosition(list.getCount() - 1);
    }

    /** Taps the add tile, picks a new picture in the picker stand-in and hands its answer back. */
    private void pickPhoto(Activity upload, String name) throws Exception {
        // The file goes into the public Pictures folder and read permission is granted, so the
        // photo picker can list it.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        Files.write(new File(pictures, name).toPath(), PNG);
        shadowOf(app()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        GridView grid = upload.findViewById(R.id.gv_up_pic);
        // Grid position 0 is tapped as the add tile, and tv_one in the dialog that follows starts
        // the picker for a result.
        grid.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_one).performClick();
        ShadowActivity.IntentForResult request = forResult(upload);
        // The picker is built from the very request intent. Its first ListView is scanned until an
        // item's path ends with name, and the last match wins if several do.
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, request.intent).setup().get();
        ListView files = find(picker.getWindow().getDecorView(), ListView.class);
        int[] at = {-1};
        waitUntil("the picture listed", () -> {
            for (int i = 0; i < files.getAdapter().getCount(); i++) {
                Object path = files.getAdapter().getItem(i);
                if (path != null && path.toString().endsWith(name)) {
                    at[0] = i;
                }
            }
            return at[0] >= 0;
        });
        files.performItemClick(null, at[0], at[0]);
        // The first Button in the picker finishes it, and its result is handed to the upload
        // screen against the same request intent.
        find(picker.getWindow().getDecorView(), Button.class).performClick();
        shadowOf(upload).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * Depth first: a view is checked before its children, and the first view of the type is
     * returned, or null when there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void lateAnswerOfThePreviousTabLeavesTheSelectedOne() throws Exception {
        ActivityController<MainActivity> main = home(true);
        View orders = tab(main.get(), OrderFragment.class);
        ListView list = orders.findViewById(R.id.order_list);
        ((BottomNavigationView) main.get().findViewById(R.id.m_bottom_navigation)).setSelectedItemId(R.id.action_order);
        waitUntil("no orders yet", () -> orders.findViewById(R.id.ll_no_order).getVisibility() == View.VISIBLE);
        int id = server.createOrder();
        call("/worker/order/receiptOrder", id);
        // Holds the done tab's request, made with order_status=9, so it is still open when the
        // uncompleted tab is chosen and loads.
        server.holding = "order_status=9";
        orders.findViewById(R.id.tv_order_list_tab_done).performClick();
        orders.findViewById(R.id.tv_order_list_tab_uncomp).performClick();
        waitUntil("unfinished orders", () -> list.isShown() && row(list, id) != null);
        // Counts onResponse log entries before the release, so the wait can tell when the held
        // answer has arrived.
        int answers = ShadowLog.getLogsForTag("onResponse").size();
        server.holding = null;
        waitUntil("the finished tab's late answer", () -> ShadowLog.getLogsForTag("onResponse").size() > answers);
        // The sleep and the looper idle let that late answer be handled. The list must still show
        // the uncompleted orders, and the empty view must stay GONE.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.isShown());
        assertEquals(View.GONE, orders.findViewById(R.id.ll_no_order).getVisibility());
    }
}
