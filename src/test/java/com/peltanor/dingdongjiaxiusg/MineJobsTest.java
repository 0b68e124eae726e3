/*
 * Tests of the Mine tab that drive real screens against the backend held in server; several also
 * read back what the backend stored. They cover logged-out and logged-in states, a company's view
 * of its masters, the materials form from an empty submit to review, and the approved-materials
 * page. They also cover saving skills and cities, switching the language and tapping rows before
 * the profile arrives. Most follow one path: log in, openMine, openRow, then act and wait with
 * waitUntil or waitForToast. Setting server.holding to a path delays those requests so that taps
 * can land while one is open.
 */
package com.peltanor.dingdongjiaxiusg;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.view.*;
import android.widget.*;

import com.alibaba.fastjson.JSONObject;
import com.nz.baseutils.SharedPreferencesUtil;
import com.peltanor.dingdongjiaxiusg.activity.*;
import com.peltanor.dingdongjiaxiusg.manager.LoginManager;
import com.peltanor.dingdongjiaxiusg.mode.UserInfo;
import com.peltanor.dingdongjiaxiusg.wxapi.WXLoadActivity;

import org.junit.Test;

import static com.peltanor.dingdongjiaxiusg.mode.MineListItem.TYPE.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MineJobsTest extends MineAreaTest {

    @Test
    public void loggedOutMineOffersLoginFromButtonAndRows() throws Exception {
        MainActivity main = openMine();
        // Logged out, the profile block stays hidden. Both the login button and a row that needs a
        // login lead to WXLoadActivity.
        assertEquals(View.GONE, main.findViewById(R.id.user_info).getVisibility());
        main.findViewById(R.id.user_info_login_btn).performClick();
        follow(main, WXLoadActivity.class);
        openRow(main, WALLET, WXLoadActivity.class);
    }

    @Test
    public void loggedInMineShowsProfileMenuInfoPagesAndHotline() throws Exception {
        UserInfo user = login();
        MainActivity main = openMine();
        String phone = user.getPhone();
        // The header text is expected as 师傅 plus the phone from its eighth digit on, then the
        // phone, a 5.0 rating, zero orders and the user id. For example, phone 13800001234 gives
        // 师傅1234.
        assertEquals("师傅" + phone.substring(7) + " | " + phone + " | 星级：5.0 | 接单数：0 | ID：" + user.getUser_id() + " | ",
                screenText(main.findViewById(R.id.user_info)));
        ImageView avatar = main.findViewById(R.id.profile_image);
        // The avatar counts as loaded only once the drawable's class is Picasso's own, checked by
        // simple name. Any other drawable keeps the wait going.
        waitUntil("the avatar", () -> avatar.getDrawable() != null && avatar.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
        ListView list = main.findViewById(R.id.mine_list);
        // Position 9 is built straight from the adapter with getView, so it works even when that
        // row is off screen. For a plain worker its rl_item is GONE, whereas the company test
        // expects it VISIBLE.
        assertEquals(View.GONE, list.getAdapter().getView(9, null, list).findViewById(R.id.rl_item).getVisibility());
        main.findViewById(R.id.user_info).performClick();
        follow(main, SettingActivity.class);
        // openRow leaves main in place, so several rows can be opened in turn from the same
        // activity.
        assertEquals("接单指南", text(openRow(main, ORDER_WX_NOTICE, WebViewActivity.class), R.id.bar_title));
        assertEquals("隐私政策", text(openRow(main, YSZC, WebViewActivity.class), R.id.bar_title));
        tapRow(main, SERVICE);
        tapInDialog("400-800-8888");
        // The hotline tap must start an ACTION_DIAL intent with a tel: URI rather than place a
        // call.
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:400-800-8888", dial.getAction() + " " + dial.getDataString());
    }

    @Test
    public void companySeesItsMastersAndPullRefreshEnds() throws Exception {
        UserInfo worker = login();
        // The worker gets an avatar on the backend and sends materials linked to the company
        // account's uid, before the session switches to that company.
        call(worker, "POST", "/worker/user/editPersonal", "avatar", server.baseUrl() + "/files/avatar.png");
        submitMaterials(worker, server.userIdOf("86", "13900000001"));
        // Replacing the stored login makes openMine show the company's Mine tab.
        LoginManager.getInstance().setLoginInfo(app(), company());
        MainActivity main = openMine();
        ListView rows = main.findViewById(R.id.mine_list);
        assertEquals(View.VISIBLE, rows.getAdapter().getView(9, null, rows).findViewById(R.id.rl_item).getVisibility());
        ListView list = openRow(main, MASTER_LIST, MyMasterListActivity.class).findViewById(R.id.master_list);
        waitUntil("the master", () -> screenText(list).contains("张三 | " + worker.getPhone()));
        // The first child of the list's first child is taken as the refresh header whose height
        // grows during the pull.
        View header = ((ViewGroup) list.getChildAt(0)).getChildAt(0);
        // A down at y 10, then a move and an up at y 400, all at x 50, drag the list 390 pixels
        // down. That leaves the header open with a height above 0.
        for (int[] touch : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, touch[0], 50, touch[1], 0));
        }
        assertTrue(header.getLayoutParams().height > 0);
        // The test passes once the header closes back to height 0.
        waitUntil("the refresh to end", () -> header.getLayoutParams().height == 0);
    }

    @Test
    public void materialsFormChecksEachPartThenGoesForReview() throws Exception {
        UserInfo user = login();
        CommitMaterialsActivity form = openRow(openMine(), REVIEW_INFO, CommitMaterialsActivity.class);
        // Each commitShows expects the toast for the first part still missing. So the steps below
        // fill the form in the order the checks run: contact fields and district, ID photos,
        // service city, skill.
        commitShows(form, R.string.write_msg_null);
        type(form, R.id.et_master_phone, user.getPhone());
        form.findViewById(R.id.tv_send_code).performClick();
        waitForToast(R.string.send_sms_ok);
        // The code the form just requested is read back from the backend and typed into et_sms
        // with the other fields.
        String code = server.lastCode("86", user.getPhone());
        int[] ids = {R.id.et_master_name, R.id.et_sms, R.id.et_address_street, R.id.et_people_id, R.id.et_urgent_people, R.id.et_urgent_people_phone};
        String[] values = {"张三", code, "科技园1号", "440301199001011234", "李四", "13700000001"};
        for (int i = 0; i < ids.length; i++) {
            type(form, ids[i], values[i]);
        }
        form.findViewById(R.id.tv_address_district).performClick();
        // Picks index 0, 0 and 1 in the three columns, which the next line expects to read as
        // 广东省深圳市福田区.
        pick(0, 0, 1);
        assertEquals("广东省深圳市福田区", text(form, R.id.tv_address_district));
        commitShows(form, R.string.pleas_people_id);
        // For each side, the image is tapped, the album option chosen and the picker answered.
        // Nothing on screen shows the upload, so it counts as done once the field card_font or
        // card_back is set.
        for (String side : new String[]{"font", "back"}) {
            form.findViewById(side.equals("font") ? R.id.iv_people_id_font : R.id.iv_people_id_back).performClick();
            tapInDialog("从相册选择");
            answerPhotoPicker(form);
            waitUntil("the upload", () -> field(form, "card_" + side) != null);
        }
        commitShows(form, R.string.pleas_service_city);
        form.findViewById(R.id.rl_accept_city).performClick();
        // choose takes row 2 of the city screen and passes its result back to the form, which must
        // then show 深圳.
        choose(form, follow(form, UpdateServiceCityActivity.class), 2);
        assertEquals("深圳", text(form, R.id.tv_service_city));
        commitShows(form, R.string.pleas_service_skill);
        form.findViewById(R.id.rl_select_service).performClick();
        choose(form, follow(form, ServiceActivity.class), 1);
        assertEquals("空调维修", text(form, R.id.tv_swtich_service));
        // With rb_person_master checked, tv_commpany opens a one-column picker, and index 0 is
        // taken.
        form.findViewById(R.id.rb_person_master).performClick();
        form.findViewById(R.id.tv_commpany).performClick();
        pick(0);
        assertEquals("示例劳务公司", text(form, R.id.tv_commpany));
        form.findViewById(R.id.commit_button).performClick();
        follow(form, MainActivity.class);
        // After the commit, the stored login reports worker_is_agree 1. The backend record from
        // GET editInfo must hold the name, city, district and is_agree 1.
        assertEquals(1, LoginManager.getInstance().getLoginInfo(app()).getWorker_is_agree());
        JSONObject sent = call(user, "GET", "/worker/user/editInfo").getJSONObject("result");
        assertEquals("张三 深圳市 福田区 1", sent.getString("real_name") + " " + sent.getString("city_name") + " " + sent.getString("area_name") + " " + sent.getString("is_agree"));
        // The company's depend list must contain this user's id, matched as raw JSON text with no
        // space after the colon.
        assertTrue(call(company(), "GET", "/worker/user/depend").getString("result").contains("\"user_id\":" + user.getUser_id()));
    }

    @Test
    public void frontCardUploadStaysFrontWhenTheBackIsTappedMeanwhile() throws Exception {
        login();
        CommitMaterialsActivity form = openRow(openMine(), REVIEW_INFO, CommitMaterialsActivity.class);
        form.findViewById(R.id.iv_people_id_font).performClick();
        tapInDialog("从相册选择");
        server.holding = "/upload/file"; // the front upload waits while the back is tapped
        answerPhotoPicker(form);
        form.findViewById(R.id.iv_people_id_back).performClick();
        server.holding = null;
        // Either field being set means the single upload has finished. It must have landed in
        // card_font, even though the back image was tapped while it ran.
        waitUntil("the upload", () -> field(form, "card_font") != null || field(form, "card_back") != null);
        assertNull(field(form, "card_back"));
    }

    /**
     * A commit with the form incomplete must show exactly this toast.
     */
    private void commitShows(Activity form, int toast) throws Exception {
        form.findViewById(R.id.commit_button).performClick();
        waitForToast(toast);
    }

    /**
     * The chooser is started for a result, but nothing routes its result back to the form here. So
     * after bt_commit finishes the screen, its result code and intent are passed to the form by
     * hand, keyed by the screen's starting intent.
     */
    private void choose(Activity form, Activity screen, int row) throws Exception {
        ListView list = screen.findViewById(R.id.list_service);
        // getCount() > row makes sure the row to tap is loaded. For example, row 2 needs at least
        // three items.
        waitUntil("the choices", () -> list.getCount() > row);
        tapItem(list, row);
        screen.findViewById(R.id.bt_commit).performClick();
        assertTrue(screen.isFinishing());
        shadowOf(form).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void approvedMaterialsShowWithAWayBackToEditing() throws Exception {
        UserInfo user = login();
        // An empty anchored uid sends the materials with no company. server.review with 2 then
        // approves them, and relogin fetches a login that carries that state.
        submitMaterials(user, "");
        server.review(user.getUser_id(), 2);
        relogin(user.getPhone());
        ReviewedActivity review = openRow(openMine(), REVIEW_INFO, ReviewedActivity.class);
        waitUntil("the materials", () -> screenText(review).contains("审核已通过"));
        String shown = screenText(review);
        // shown is the failure message, so the whole page prints if any part is missing. The
        // address is the province, city and district names followed by the street.
        assertTrue(shown, shown.contains("张三") && shown.contains("广东省深圳市南山区科技园1号") && shown.contains("440301199001011234"));
        // tv_skip leads back to the editable materials form.
        review.findViewById(R.id.tv_skip).performClick();
        follow(review, CommitMaterialsActivity.class);
    }

    @Test
    public void skillsAndCitiesChosenFromMineAreSaved() throws Exception {
        UserInfo user = login();
        MainActivity main = openMine();
        // THO opens the skill chooser and SERVICE_DISTRICT the city chooser. flags is each saved
        // item's choose value in order, so "0101" means only the second and fourth skills are
        // saved as chosen.
        save(user, openRow(main, THO, ServiceActivity.class), R.string.select_service_not_null, "/worker/user/scope", "0101", 0, 2, 4);
        save(user, openRow(main, SERVICE_DISTRICT, UpdateServiceCityActivity.class), R.string.select_service_city_null, "/worker/user/city", "1100", 0, 1);
    }

    /**
     * A commit with nothing picked must show the none toast and keep the screen open. Then the
     * rows are tapped, and the next commit must finish the screen. Finally the saved flags are
     * read back from path.
     */
    private void save(UserInfo user, Activity screen, int none, String path, String flags, int... rows) throws Exception {
        ListView list = screen.findViewById(R.id.list_service);
        waitUntil("the choices", () -> list.getCount() > 0);
        screen.findViewById(R.id.bt_commit).performClick();
        waitForToast(none);
        for (int row : rows) {
            tapItem(list, row);
        }
        screen.findViewById(R.id.bt_commit).performClick();
        waitUntil("the choices saved", screen::isFinishing);
        StringBuilder chosen = new StringBuilder();
        // Each element of result is a JSON object whose choose integer is appended in list order.
        // For example, a four-item reply with 0, 1, 0, 1 reads "0101".
        for (Object item : call(user, "GET", path).getJSONArray("result")) {
            chosen.append(((JSONObject) item).getIntValue("choose"));
        }
        assertEquals(flags, chosen.toString());
    }

    @Test
    public void languageRowSwitchesToTraditionalAndBack() throws Exception {
        login();
        MainActivity main = openMine();
        ListView list = main.findViewById(R.id.mine_list);
        Menu tabs = ((BottomNavigationView) main.findViewById(R.id.m_bottom_navigation)).getMenu();
        tapRow(main, FONT);
        // Only the start of the list text, the first three row titles, is compared.
        waitUntil("traditional titles", () -> screenText(list).startsWith("我的錢包 | 接單指南 | 我的資料 |"));
        // The tab title and the stored langue_type are joined into one string, so a failure shows
        // both.
        assertEquals("首頁 zh_MO", tabs.getItem(0).getTitle() + " " + SharedPreferencesUtil.getInstance(app()).getString("langue_type"));
        assertEquals("設置", text(openRow(main, SETTING, SettingActivity.class), R.id.bar_title));
        // A second tap on FONT switches back to simplified titles and zh_CN.
        tapRow(main, FONT);
        waitUntil("simplified titles", () -> screenText(list).startsWith("我的钱包 | 接单指南 | 我的资料 |"));
        assertEquals("首页 zh_CN", tabs.getItem(0).getTitle() + " " + SharedPreferencesUtil.getInstance(app()).getString("langue_type"));
    }

    @Test
    public void walletAndServiceRowsWaitForTheProfile() throws Exception {
        login();
        SharedPreferencesUtil.getInstance(app()).putBoolean("is_used_app", true);
        // Holding the profile request keeps it open, so the WALLET and SERVICE taps below land
        // before any profile is known. The test only needs those taps to throw nothing.
        server.holding = "/worker/user/info";
        // openMine is not used here, because with a stored login it waits for user_name_tv, which
        // the held request leaves empty.
        MainActivity main = follow(launch(), MainActivity.class);
        ((BottomNavigationView) main.findViewById(R.id.m_bottom_navigation)).setSelectedItemId(R.id.action_mine);
        waitUntil("the Mine rows", () -> main.findViewById(R.id.mine_list) != null);
        tapRow(main, WALLET);
        tapRow(main, SERVICE);
        server.holding = null;
        waitUntil("the profile", () -> text(main, R.id.user_name_tv).length() > 0);
        // Once the profile is in, WALLET shows no_commit_status_material for this user, who has
        // sent no materials.
        tapRow(main, WALLET);
        waitForToast(R.string.no_commit_status_material);
    }
}
