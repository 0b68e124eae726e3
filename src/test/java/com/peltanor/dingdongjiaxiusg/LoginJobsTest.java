/*
 * Robolectric tests for the login screen and the screens it opens: SMS-code and password login,
 * WeChat login through WXEntryActivity, registration and password reset in RegisterActivity, and
 * the handling of an expired stored token. Local input checks are asserted by the toast a click
 * raises at once. Backend answers are awaited with waitUntil and waitForToast while the app's
 * requests complete. Success is judged by the login LoginManager holds, by the next activity a
 * screen starts (read without starting it) and by whether a screen is finishing.
 */
package com.peltanor.dingdongjiaxiusg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.nz.baseutils.SharedPreferencesUtil;
import com.peltanor.dingdongjiaxiusg.activity.CommitMaterialsActivity;
import com.peltanor.dingdongjiaxiusg.activity.MainActivity;
import com.peltanor.dingdongjiaxiusg.activity.RegisterActivity;
import com.peltanor.dingdongjiaxiusg.manager.LoginManager;
import com.peltanor.dingdongjiaxiusg.mode.UserInfo;
import com.peltanor.dingdongjiaxiusg.weiget.MyPhoneEdit;
import com.peltanor.dingdongjiaxiusg.wxapi.WXEntryActivity;
import com.peltanor.dingdongjiaxiusg.wxapi.WXLoadActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login screen, its sub-screens and session expiry. */
public class LoginJobsTest extends AppTest {

    private String text(int id) {
        return app().getString(id);
    }

    /** Clicks and returns the toast the click showed at once, or null. */
    private static String click(View view) {
        // Resetting first keeps a toast from before the click from passing as its result; null
        // means the click raised no toast straight away.
        ShadowToast.reset();
        view.performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    private static void type(Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    private static void phone(Activity screen, int id, String number) {
        ((MyPhoneEdit) screen.findViewById(id)).setPhone(number);
    }

    /** Waits for the activity to start another and returns its class name, without starting it. */
    private String nextStarted(Activity from) throws Exception {
        // A one-element array lets the lambda keep the intent it polled.
        final Intent[] next = new Intent[1];
        waitUntil("an activity started from " + from.getClass().getSimpleName(),
                () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0].getComponent().getClassName();
    }

    private WXLoadActivity loginScreen() throws Exception {
        return (WXLoadActivity) start(new Intent(app(), WXLoadActivity.class));
    }

    private boolean loggedOut() {
        // Logged out means no login in memory and an empty stored user_info string.
        return LoginManager.getInstance().getLoginInfo(app()) == null
                && "".equals(SharedPreferencesUtil.getInstance(app()).getString("user_info"));
    }

    private void storeExpiredLogin() throws Exception {
        UserInfo user = login();
        // Replaces the token with "expired" plus the user id and stores the changed login; the
        // tests that use it expect the backend to refuse it with the load_dealine toast.
        user.getAccessToken().setAccess_token("expired" + user.getUser_id());
        LoginManager.getInstance().setLoginInfo(app(), user);
    }

    @Test
    public void splashWithAnExpiredTokenGoesOnToMainAndClearsTheLogin() throws Exception {
        SharedPreferencesUtil.getInstance(app()).putBoolean("is_used_app", true);
        storeExpiredLogin();
        Activity splash = launch();
        // Even with an expired token the splash goes on to MainActivity; the login is cleared
        // afterwards, when the token is refused.
        assertEquals(MainActivity.class.getName(), nextStarted(splash));
        waitUntil("the login cleared", this::loggedOut);
        waitForToast(text(R.string.load_dealine));
    }

    @Test
    public void anExpiredTokenOnAnyCallShowsTheToastAndClearsTheLogin() throws Exception {
        storeExpiredLogin();
        MainActivity main = (MainActivity) start(new Intent(app(), MainActivity.class));
        ((BottomNavigationView) main.findViewById(R.id.m_bottom_navigation)).setSelectedItemId(R.id.action_mine);
        // Selecting the mine tab makes a request with the expired token, which brings the toast.
        waitForToast(text(R.string.load_dealine));
        assertTrue(loggedOut());
    }

    @Test
    public void smsCodeLoginFromTheMineTab() throws Exception {
        SharedPreferencesUtil.getInstance(app()).putBoolean("is_used_app", true);
        MainActivity main = follow(launch(), MainActivity.class);
        ((BottomNavigationView) main.findViewById(R.id.m_bottom_navigation)).setSelectedItemId(R.id.action_mine);
        // The mine tab builds its views after it is selected, so the wait ends only when the login
        // button exists and is shown.
        waitUntil("the mine tab's login button", () -> main.findViewById(R.id.user_info_login_btn) != null
                && main.findViewById(R.id.user_info_login_btn).isShown());
        main.findViewById(R.id.user_info_login_btn).performClick();
        WXLoadActivity login = follow(main, WXLoadActivity.class);
        String number = newPhone();
        phone(login, R.id.code_login_phone, number);
        login.findViewById(R.id.login_get_code).performClick();
        waitForToast(text(R.string.send_sms_ok));
        // Right after the success toast, the get-code button is disabled.
        assertFalse(login.findViewById(R.id.login_get_code).isEnabled());
        // The code typed is the one the backend issued for this number.
        type(login, R.id.login_code, server.lastCode("86", number));
        login.findViewById(R.id.code_login).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(login));
        UserInfo user = LoginManager.getInstance().getLoginInfo(app());
        assertEquals(server.userIdOf("86", number), user.getUser_id());
        // A successful SMS login starts MainActivity, stores the backend's user and finishes the
        // login screen.
        assertTrue(login.isFinishing());
    }

    @Test
    public void smsCodeLoginChecksThePhoneAgainstTheAreaCode() throws Exception {
        WXLoadActivity login = loginScreen();
        MyPhoneEdit phone = login.findViewById(R.id.code_login_phone);
        View submit = login.findViewById(R.id.code_login);
        // With both fields empty the click stops at req_data_has_empty; the phone checks only come
        // into play once a code is typed.
        assertEquals(text(R.string.req_data_has_empty), click(submit));
        type(login, R.id.login_code, "123456");
        phone.setPhone("1380000");
        // 1380000 is too short and fails the general phone check.
        assertEquals(text(R.string.phone_error), click(submit));
        phone.setPhone("61234567");
        // 61234567 fails under the default area code, and 13800000000 fails once setCurrentCode(2)
        // is set.
        assertEquals(text(R.string.phone_district_error), click(submit));
        phone.setCurrentCode(2);
        phone.setPhone("13800000000");
        assertEquals(text(R.string.phone_district_error), click(submit));
        phone.setPhone("61234567");
        // 61234567 under area code 2 passes every local check, so no toast appears at once. The
        // request goes out and the backend refuses the code with its own message.
        assertNull(click(submit));
        waitForToast("验证码错误");
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(LoginManager.getInstance().getLoginInfo(app()));
    }

    @Test
    public void passwordLoginOfAnApprovedWorkerOpensMain() throws Exception {
        WXLoadActivity login = loginScreen();
        // Switches to the password panel.
        login.findViewById(R.id.btn_pass_login).performClick();
        assertTrue(login.findViewById(R.id.ll_password_load).isShown());
        // The backend knows this number with password 123456. The wrong password first brings the
        // backend's error and no stored login.
        phone(login, R.id.login_phone, "13900000001");
        type(login, R.id.login_password, "wrong");
        login.findViewById(R.id.login_btn).performClick();
        waitForToast("密码错误");
        assertNull(LoginManager.getInstance().getLoginInfo(app()));
        type(login, R.id.login_password, "123456");
        login.findViewById(R.id.login_btn).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(login));
        assertEquals(server.userIdOf("86", "13900000001"), LoginManager.getInstance().getLoginInfo(app()).getUser_id());
    }

    @Test
    public void weChatLoginOfANewUserOpensTheMaterialsForm() throws Exception {
        WXLoadActivity login = loginScreen();
        View icon = login.findViewById(R.id.iv_wx_load);
        icon.performClick();
        // Clicking the icon asks for confirmation; the positive button makes the request.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(text(R.string.is_vister_wx), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // sendReq returns false without WeChat installed; the code ignores it and only blocks the icon for 7 s.
        assertFalse(icon.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertTrue(icon.isClickable());

        // WeChat answers through WXEntryActivity: a cancel closes it, an agreement logs in.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp cancel = new SendAuth.Resp();
        // -2 is the WeChat SDK's user-cancel code, and a cancel only finishes the entry.
        cancel.errCode = -2;
        entry.onResp(cancel);
        assertTrue(entry.isFinishing());
        entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        // A fresh backend code with state 1234 succeeds.
        resp.code = server.wxCode();
        resp.state = "1234";
        entry.onResp(resp);
        // The materials form is started from the login screen, not from the entry activity.
        assertEquals(CommitMaterialsActivity.class.getName(), nextStarted(login));
        assertTrue(entry.isFinishing());
        // The new user's worker_is_agree is 0.
        assertEquals(0, LoginManager.getInstance().getLoginInfo(app()).getWorker_is_agree());
    }

    @Test
    public void weChatTokenFailuresCloseTheEntryAndTheLoginScreenTakesItsOwnAnswer() throws Exception {
        WXLoadActivity login = loginScreen();
        // A code the token endpoint refuses, then a token request that can't connect: each closes the entry.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "used";
        resp.state = "1234";
        WXEntryActivity refused = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        refused.onResp(resp);
        waitUntil("refused entry closed", refused::isFinishing);
        waitForToast("invalid code");
        // A closed port makes the second token request fail to connect; the property is restored
        // right after.
        System.setProperty("dingdong.server", "http://127.0.0.1:1");
        WXEntryActivity offline = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        offline.onResp(resp);
        waitUntil("offline entry closed", offline::isFinishing);
        System.setProperty("dingdong.server", server.baseUrl());
        // Neither failure stored a login.
        assertNull(LoginManager.getInstance().getLoginInfo(app()));
        // The login screen's own handler logs in on the state its request set.
        resp.code = server.wxCode();
        // The same response, now with a valid code, goes to WXLoadActivity's own onResp.
        login.onResp(resp);
        assertEquals(CommitMaterialsActivity.class.getName(), nextStarted(login));
        assertEquals(0, LoginManager.getInstance().getLoginInfo(app()).getWorker_is_agree());
    }

    @Test
    public void registerFromTheLoginScreenStoresTheNewLogin() throws Exception {
        WXLoadActivity login = loginScreen();
        login.findViewById(R.id.to_register).performClick();
        RegisterActivity register = follow(login, RegisterActivity.class);
        String number = newPhone();
        phone(register, R.id.register_phone, number);
        register.findViewById(R.id.register_get_code).performClick();
        waitForToast(text(R.string.send_sms_ok));
        type(register, R.id.register_sms_code, server.lastCode("86", number));
        type(register, R.id.register_password, "pass1234");
        ((CheckBox) register.findViewById(R.id.check_agreement)).setChecked(true);
        // The agreement box is ticked before submitting; without it the click only toasts
        // agree_register_pro, as the next test shows.
        register.findViewById(R.id.register_btn).performClick();
        waitForToast(text(R.string.register_ok));
        // A successful registration finishes RegisterActivity and stores the new login.
        assertTrue(register.isFinishing());
        assertEquals(server.userIdOf("86", number), LoginManager.getInstance().getLoginInfo(app()).getUser_id());
    }

    @Test
    public void registerChecksLeaveTheButtonUsable() throws Exception {
        // The action extra chooses the mode: "register" here, "forgetPass" in the reset tests.
        RegisterActivity register = (RegisterActivity) start(new Intent(app(), RegisterActivity.class).putExtra("action", "register"));
        View button = register.findViewById(R.id.register_btn);
        TextView error = register.findViewById(R.id.register_error);
        button.performClick();
        // With every field empty, the error appears in register_error instead of a toast.
        assertTrue(error.isShown());
        assertEquals(text(R.string.please_edit_all_info), error.getText().toString());
        MyPhoneEdit phone = register.findViewById(R.id.register_phone);
        phone.setPhone("61234567");
        type(register, R.id.register_sms_code, "000000");
        type(register, R.id.register_password, "pass1234");
        // Checks run in order, so the agreement is reported before the area-code mismatch.
        assertEquals(text(R.string.agree_register_pro), click(button));
        ((CheckBox) register.findViewById(R.id.check_agreement)).setChecked(true);
        assertEquals(text(R.string.phone_district_error), click(button));
        // A failed local check leaves the button enabled.
        assertTrue(button.isEnabled());
        phone.setCurrentCode(2);
        button.performClick();
        // Area code 2 makes 61234567 valid, so the request goes out and the button stays disabled
        // until the backend's error arrives.
        assertFalse(button.isEnabled());
        waitForToast("验证码错误");
        waitUntil("the button enabled again", button::isEnabled);
        assertNull(LoginManager.getInstance().getLoginInfo(app()));
    }

    @Test
    public void passwordResetChecksAndFailureLeaveTheButtonUsable() throws Exception {
        // In forgetPass mode no agreement box is ticked, yet the first failure is the area code.
        RegisterActivity reset = (RegisterActivity) start(new Intent(app(), RegisterActivity.class).putExtra("action", "forgetPass"));
        View button = reset.findViewById(R.id.register_btn);
        phone(reset, R.id.register_phone, "61234567");
        type(reset, R.id.register_sms_code, "000000");
        type(reset, R.id.register_password, "newpass1");
        assertEquals(text(R.string.phone_district_error), click(button));
        assertTrue(button.isEnabled());
        phone(reset, R.id.register_phone, newPhone());
        // A number the backend has never seen passes the local checks. The backend answers that it
        // is not registered, and the button comes back.
        button.performClick();
        assertFalse(button.isEnabled());
        waitForToast("该手机号未注册");
        waitUntil("the button enabled again", button::isEnabled);
    }

    @Test
    public void forgottenPasswordIsResetAndThenLogsIn() throws Exception {
        // Makes an account and keeps its number, then clears the login so the screens start logged
        // out.
        String number = login().getPhone();
        LoginManager.getInstance().setClear(app());
        WXLoadActivity login = loginScreen();
        login.findViewById(R.id.to_forget_password).performClick();
        RegisterActivity reset = follow(login, RegisterActivity.class);
        // The reset screen shows the forget_password title.
        assertEquals(text(R.string.forget_password), ((TextView) reset.findViewById(R.id.tv_register_title)).getText().toString());
        phone(reset, R.id.register_phone, number);
        reset.findViewById(R.id.register_get_code).performClick();
        waitForToast(text(R.string.send_sms_ok));
        type(reset, R.id.register_sms_code, server.lastCode("86", number));
        type(reset, R.id.register_password, "newpass1");
        reset.findViewById(R.id.register_btn).performClick();
        waitForToast(text(R.string.password_update_ok));
        // A successful reset finishes the reset screen.
        assertTrue(reset.isFinishing());

        login.findViewById(R.id.btn_pass_login).performClick();
        phone(login, R.id.login_phone, number);
        type(login, R.id.login_password, "newpass1");
        login.findViewById(R.id.login_btn).performClick();
        // Logging in with the new password succeeds, and this new account is sent to the materials
        // form rather than to main.
        assertEquals(CommitMaterialsActivity.class.getName(), nextStarted(login));
        assertEquals(number, LoginManager.getInstance().getLoginInfo(app()).getPhone());
    }
}
