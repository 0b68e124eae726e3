/*
 * Drives the worker's settings screen through its UI and checks each change against the test
 * server, either through the app's own API via info() or by reading the server's fields. Every
 * test logs in first, then openSettings opens the screen from the Mine page and waits until the
 * profile has filled the list, so later taps by row position land on real rows. The tests address
 * rows as 0 nickname, 1 gender, 2 phone, 3 WeChat binding, 4 password, 5 do-not-disturb and 7
 * account deletion, so a change in the list's order breaks them. Setting server.holding, as the
 * last test does, delays one path's replies so taps can be made before the data arrives.
 */
package com.peltanor.dingdongjiaxiusg;

import android.app.Activity;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.nz.baseutils.SharedPreferencesUtil;
import com.peltanor.dingdongjiaxiusg.activity.*;
import com.peltanor.dingdongjiaxiusg.mode.UserInfo;
import com.peltanor.dingdongjiaxiusg.utils.Contanst;

import org.junit.Test;

import java.util.Map;

import static com.peltanor.dingdongjiaxiusg.mode.MineListItem.TYPE.SETTING;
import static org.junit.Assert.*;

public class SettingsJobsTest extends MineAreaTest {

    /**
     * The gender value comes from the profile request, as weChatRowWaitsForTheProfile shows by
     * holding /worker/user/info, so waiting for it means the list has loaded.
     */
    private SettingActivity openSettings() throws Exception {
        SettingActivity settings = openRow(openMine(), SETTING, SettingActivity.class);
        waitUntil("the profile rows", () -> screenText(settings).contains("性别 | 女 |"));
        return settings;
    }

    /**
     * Taps the row by position and returns the activity that the tap starts, typed as the expected
     * class.
     */
    private <T extends Activity> T open(SettingActivity settings, int row, Class<T> expected) throws Exception {
        tapItem(settings.findViewById(R.id.setting_list), row);
        return follow(settings, expected);
    }

    /**
     * Asks the server afresh on every call, so a value read after a save is what the server
     * stored, not what the screen shows.
     */
    private JSONObject info(UserInfo user) throws Exception {
        return call(user, "GET", "/worker/user/info").getJSONObject("result");
    }

    @Test
    public void settingsListBindsWeChatAndSwitchesDoNotDisturb() throws Exception {
        UserInfo user = login();
        SettingActivity settings = openSettings();
        ListView list = settings.findViewById(R.id.setting_list);
        String rows = screenText(list);
        // The default nickname is 师傅 plus the phone from index 7: for 13812345678 that gives
        // 师傅5678. The whole row text is the failure message.
        assertTrue(rows, rows.startsWith("昵称 | 师傅" + user.getPhone().substring(7) + " | > | 性别 | 女 | > | 手机号 | " + user.getPhone()));
        assertTrue(rows.contains("未绑定"));
        tapItem(list, 3);
        weChatAgrees();
        waitForToast(R.string.wx_bind_ok);
        assertEquals("1", info(user).getString("wechat_bind"));
        // Reads the server's stored account by reflection; the map is keyed by Integer, so the id
        // is boxed as one, since a key of another type would never match.
        Object account = ((Map<?, ?>) field(field(server, "st"), "accounts")).get(Integer.valueOf(user.getUser_id()));
        // The first tap turns do-not-disturb on (local flag true, server allow 2) and the second
        // turns it off (false, 1). The local flag is checked at once, while the server value is
        // waited for because it arrives by request.
        for (String allow : new String[]{"2", "1"}) {
            tapItem(list, 5);
            assertEquals(allow.equals("2"), SharedPreferencesUtil.getInstance(app()).getBoolean(Contanst.IS_DISTURB));
            waitUntil("allow " + allow, () -> allow.equals(field(account, "allow")));
        }
    }

    @Test
    public void avatarNicknameAndGenderAreSaved() throws Exception {
        UserInfo user = login();
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.rl_photo).performClick();
        tapInDialog("从相册选择");
        answerPhotoPicker(settings);
        waitForToast(R.string.update_success);
        // The avatar is uploaded to the test server and stored as a URL under its files path.
        assertTrue(info(user).getString("avatar").startsWith(server.baseUrl() + "/files/u"));
        UpdateNicknameActivity nickname = open(settings, 0, UpdateNicknameActivity.class);
        type(nickname, R.id.edit_nickname, "王师傅");
        nickname.findViewById(R.id.save_nickname).performClick();
        waitForToast(R.string.set_success);
        assertTrue(nickname.isFinishing());
        UpdateSexActivity sex = open(settings, 1, UpdateSexActivity.class);
        sex.findViewById(R.id.select_men).performClick();
        sex.findViewById(R.id.save_sex_btn).performClick();
        waitUntil("the gender saved", sex::isFinishing);
        assertEquals("王师傅 1", info(user).getString("nickname") + " " + info(user).getString("gender"));
    }

    @Test
    public void passwordThenPhoneAreChangedWithSmsCodes() throws Exception {
        UserInfo user = login();
        SettingActivity settings = openSettings();
        UpdatePassActivity pass = open(settings, 4, UpdatePassActivity.class);
        pass.findViewById(R.id.tv_send_code).performClick();
        waitForToast(R.string.send_sms_ok);
        type(pass, R.id.et_code, server.lastCode("86", user.getPhone()));
        type(pass, R.id.et_psd, "654321");
        pass.findViewById(R.id.update_pass_button).performClick();
        waitUntil("the password saved", pass::isFinishing);
        assertEquals(0, post("/worker/login/account", "mobile_fix", "86", "mobile", user.getPhone(), "password", "654321").getIntValue("errorCode"));

        UpdatePhoneActivity phone = open(settings, 2, UpdatePhoneActivity.class);
        String newPhone = newPhone();
        type(phone, R.id.et_phone, newPhone);
        phone.findViewById(R.id.tv_send_code).performClick();
        waitUntil("the code", () -> server.lastCode("86", newPhone) != null);
        type(phone, R.id.et_code, server.lastCode("86", newPhone));
        phone.findViewById(R.id.btn_next).performClick();
        waitUntil("the phone saved", phone::isFinishing);
        assertEquals(user.getUser_id(), server.userIdOf("86", newPhone));
    }

    @Test
    public void deletedAccountChecksThePhoneThenCanNoLongerLogIn() throws Exception {
        UserInfo user = login();
        DeleteAccountActivity delete = open(openSettings(), 7, DeleteAccountActivity.class);
        type(delete, R.id.et_phone, user.getPhone());
        delete.findViewById(R.id.tv_send_code).performClick();
        waitForToast(R.string.send_sms_ok);
        type(delete, R.id.et_code, server.lastCode("86", user.getPhone()));
        // Seven digits fail the format check, eight fail the match with region 86, and only the
        // real phone deletes the account; the code typed above stays in its field for all three
        // tries.
        for (String[] phone : new String[][]{{"1380000", "请输入正确的手机号"}, {"13800000", "手机号与所选区号不匹配"}, {user.getPhone(), "账号已注销"}}) {
            type(delete, R.id.et_phone, phone[0]);
            delete.findViewById(R.id.tv_delete_account).performClick();
            tapInDialog("确定");
            waitForToast(phone[1]);
        }
        follow(delete, MainActivity.class);
        assertNull(server.userIdOf("86", user.getPhone()));
        assertEquals(202, post("/worker/login/tokenLogin", "access_token", user.getAccessToken().getAccess_token()).getIntValue("errorCode"));
    }

    @Test
    public void weChatRowWaitsForTheProfile() throws Exception {
        login();
        MainActivity main = openMine();
        // Holds the profile reply so the WeChat row is tapped before the list has data; the test
        // passes if the rows still fill once the reply is released.
        server.holding = "/worker/user/info";
        SettingActivity settings = openRow(main, SETTING, SettingActivity.class);
        tapItem(settings.findViewById(R.id.setting_list), 3);
        server.holding = null;
        waitUntil("the profile rows", () -> screenText(settings).contains("性别 | 女 |"));
    }
}
