/*
 * Shared helpers for the Mine-tab tests. They log users in through the backend held in server,
 * send requests as a given user, open the Mine tab and tap its rows, read and set text views, and
 * drive dialogs, the photo picker and the bind broadcast. The helpers are meant to be chained: a
 * UserInfo from login, relogin or company feeds call and submitMaterials. openMine returns the
 * MainActivity that openRow and tapRow act on. The dialog helpers always read the newest dialog,
 * so each must follow the tap that opened it.
 */
package com.peltanor.dingdongjiaxiusg;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.view.*;
import android.widget.*;

import com.alibaba.fastjson.*;
import com.nz.baseutils.SharedPreferencesUtil;
import com.peltanor.dingdongjiaxiusg.activity.MainActivity;
import com.peltanor.dingdongjiaxiusg.manager.LoginManager;
import com.peltanor.dingdongjiaxiusg.mode.*;
import com.peltanor.dingdongjiaxiusg.utils.Contanst;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.*;

import okhttp3.*;

import static org.robolectric.Shadows.shadowOf;

/** Helpers for the Mine tab jobs. */
public abstract class MineAreaTest extends AppTest {

    /** Logs this phone in again by SMS and stores the login. */
    protected void relogin(String phone) throws Exception {
        // sendSms has to go first so that server.lastCode has a code for this number to put into
        // the SMS login below.
        post("/sms/sendSms", "area_code", "86", "mobile", phone);
        JSONObject reply = post("/worker/login/sms", "mobile_fix", "86", "mobile", phone, "code", server.lastCode("86", phone));
        // The result part of the reply is read as text and parsed into UserInfo. It is then stored
        // through LoginManager, so screens opened afterwards see this user.
        LoginManager.getInstance().setLoginInfo(app(), JSON.parseObject(reply.getString("result"), UserInfo.class));
    }

    /**
     * Logs in the fixed company account by password and returns it without storing it. Callers
     * store it themselves when the screens should act as the company.
     */
    protected UserInfo company() throws Exception {
        JSONObject reply = post("/worker/login/account", "mobile_fix", "86", "mobile", "13900000001", "password", "123456");
        return JSON.parseObject(reply.getString("result"), UserInfo.class);
    }

    /**
     * kv holds name/value pairs in turn. Each pair goes both into the form body and into the query
     * string, after user_id. An odd count throws ArrayIndexOutOfBoundsException on kv[i + 1]. For
     * example, call(u, "GET", "/worker/user/city") requests /worker/user/city?user_id=<id>.
     */
    protected JSONObject call(UserInfo user, String method, String path, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder().add("user_id", user.getUser_id());
        StringBuilder query = new StringBuilder("?user_id=" + user.getUser_id());
        for (int i = 0; i < kv.length; i += 2) {
            form.add(kv[i], kv[i + 1]);
            query.append('&').append(kv[i]).append('=').append(kv[i + 1]);
        }
        Request.Builder request = new Request.Builder().header("access_token", user.getAccessToken().getAccess_token());
        // Only "GET" uses the query string. Any other method value posts the form instead.
        request = method.equals("GET") ? request.url(server.baseUrl() + path + query) : request.url(server.baseUrl() + path).post(form.build());
        return JSON.parseObject(new OkHttpClient().newCall(request.build()).execute().body().string());
    }

    /** Sends materials as the form does, anchored to this company uid (or ""). */
    protected void submitMaterials(UserInfo user, String anchoredUid) throws Exception {
        // editInfo carries an SMS code, so one is first requested for the user's own phone and
        // then read back through server.lastCode.
        post("/sms/sendSms", "area_code", "86", "mobile", user.getPhone());
        // anchoredUid is sent as anchored_uid: "" sends the materials with no company, while a
        // company's uid links the worker to it. companySeesItsMastersAndPullRefreshEnds relies on
        // that link when it lists the company's masters.
        call(user, "POST", "/worker/user/editInfo", "real_name", "张三", "phone", user.getPhone(), "phone_fix", "86",
                "code", server.lastCode("86", user.getPhone()), "province_id", "440000", "city_id", "440300", "area_id", "440305",
                "address", "科技园1号", "card_no", "440301199001011234", "skill_city_id", "98", "skill_service_ids", "1",
                "labour_service", "1", "anchored_uid", anchoredUid);
    }

    /** Launches the app past the guide and opens the Mine tab. */
    protected MainActivity openMine() throws Exception {
        // Written before launch, so the app start already reads the flag as set.
        SharedPreferencesUtil.getInstance(app()).putBoolean("is_used_app", true);
        MainActivity main = follow(launch(), MainActivity.class);
        ((BottomNavigationView) main.findViewById(R.id.m_bottom_navigation)).setSelectedItemId(R.id.action_mine);
        // With no stored login, the tab counts as ready once the list exists. With a login, the
        // wait also covers the profile filling user_name_tv, so tests never read a half-filled
        // header.
        boolean in = LoginManager.getInstance().getLoginInfo(app()) != null;
        waitUntil("the Mine tab", () -> main.findViewById(R.id.mine_list) != null && (!in || text(main, R.id.user_name_tv).length() > 0));
        return main;
    }

    /**
     * follow waits for the activity that the tap starts and checks that it is of the expected
     * class.
     */
    protected <T extends Activity> T openRow(Activity main, MineListItem.TYPE type, Class<T> expected) throws Exception {
        tapRow(main, type);
        return follow(main, expected);
    }

    protected void tapRow(Activity main, MineListItem.TYPE type) {
        ListView list = main.findViewById(R.id.mine_list);
        // Rows are matched by their MineListItem type rather than by index, and only the first
        // match is tapped. A type that is not in the list fails the test.
        for (int i = 0; i < list.getCount(); i++) {
            if (((MineListItem) list.getItemAtPosition(i)).getType() == type) {
                tapItem(list, i);
                return;
            }
        }
        throw new AssertionError("no row " + type);
    }

    protected static void tapItem(ListView list, int position) {
        // getChildAt counts only the views on screen, so the adapter position is shifted by the
        // first visible position. The position is also passed as the id.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected void waitForToast(int text) throws Exception {
        waitForToast(app().getString(text));
    }

    /** Read only where nothing shows the state (an upload, a server flag). */
    protected static Object field(Object target, String name) throws Exception {
        // getDeclaredField only sees fields of the target's own class, not of its superclasses;
        // any other name throws NoSuchFieldException.
        java.lang.reflect.Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    /** Views of the latest dialog of this type (and showing this text). */
    protected static <V extends View> List<V> inDialog(Class<V> type, String text) {
        List<V> found = new ArrayList<>();
        // Searches the whole view tree of the newest dialog that ShadowDialog recorded, depth
        // first. So get(0) is the first match from the top.
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), type, text, found);
        return found;
    }

    private static <V extends View> void collect(View view, Class<V> type, String text, List<V> out) {
        // A null text matches every view of the type. A given text is compared through a TextView
        // cast, so text may only be used with TextView kinds. The children of a matched view are
        // not searched.
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            out.add(type.cast(view));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, text, out);
            }
        }
    }

    protected static void tapInDialog(String text) {
        // Clicks the first TextView whose text matches exactly. If there is none, get(0) throws
        // IndexOutOfBoundsException.
        inDialog(TextView.class, text).get(0).performClick();
    }

    protected static void pick(int... rows) {
        // rows[i] sets the i-th NumberPicker in tree order. For example, pick(0, 0, 1) sets the
        // first two columns to 0 and the third to 1. Columns past rows.length keep their value.
        List<NumberPicker> columns = inDialog(NumberPicker.class, null);
        for (int i = 0; i < rows.length; i++) {
            columns.get(i).setValue(rows[i]);
        }
        tapInDialog("确定");
    }

    /** Answers the photo picker with a real image file. */
    protected void answerPhotoPicker(Activity activity) throws Exception {
        // The decoded bytes go into a temp file whose path is later handed back as the picked
        // photo.
        File photo = File.createTempFile("photo", ".png");
        java.nio.file.Files.write(photo.toPath(), java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg=="));
        Intent[] request = new Intent[1];
        // The picker starts after the dialog tap, so this polls for the next started intent. It
        // keeps the intent in a one-slot array that the lambda can assign.
        waitUntil("the photo picker", () -> (request[0] = shadowOf(activity).getNextStartedActivity()) != null);
        // Answers that same request intent with RESULT_OK and a SELECTED_PHOTOS list holding the
        // single path.
        shadowOf(activity).receiveResult(request[0], Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Arrays.asList(photo.getPath()))));
    }

    /** What WXEntryActivity does once the user agrees in WeChat: swaps the code for a token, broadcasts the bind. */
    protected void weChatAgrees() throws Exception {
        // server.wxCode() is traded for a token with an empty POST; the reply supplies openid and
        // access_token.
        JSONObject token = JSON.parseObject(new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl()
                + "/sns/oauth2/access_token?code=" + server.wxCode()).post(RequestBody.create(null, "")).build()).execute().body().string());
        // setPackage keeps the broadcast inside this app.
        app().sendBroadcast(new Intent(Contanst.BIND_WX_ACTION).setPackage(app().getPackageName())
                .putExtra("openid", token.getString("openid")).putExtra("wx_token", token.getString("access_token")));
    }
}
