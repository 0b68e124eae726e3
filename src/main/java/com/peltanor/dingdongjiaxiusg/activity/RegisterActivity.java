/*
 * Runs three phone-based flows on one screen, chosen by the "action" intent extra. "register"
 * creates a worker account, while "forgetPass" and "fixPass" set a new password. initData relabels
 * the title, password hint and button for the two password flows and attaches a CountDownUtil to
 * the get-code view. The get-code click sends an SMS code through the registration or the
 * password-recovery endpoint and starts the countdown only after a successful send. The main
 * button validates phone, code and password, then posts to the registration or reset endpoint; any
 * other or missing action makes both buttons do nothing.
 */
package com.peltanor.dingdongjiaxiusg.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nz.baseutils.CountDownUtil;
import com.nz.baseutils.OkHttpUtils;
import com.peltanor.dingdongjiaxiusg.R;
import com.peltanor.dingdongjiaxiusg.base.BaseActivity;
import com.peltanor.dingdongjiaxiusg.interfaces.HttpNoObjectCallBack;
import com.peltanor.dingdongjiaxiusg.interfaces.HttpObjectCallBack;
import com.peltanor.dingdongjiaxiusg.manager.LoginManager;
import com.peltanor.dingdongjiaxiusg.mode.UserInfo;
import com.peltanor.dingdongjiaxiusg.utils.Contanst;
import com.peltanor.dingdongjiaxiusg.weiget.MyActionBar;
import com.peltanor.dingdongjiaxiusg.weiget.MyPhoneEdit;

import java.util.HashMap;

public class RegisterActivity extends BaseActivity {
    private MyActionBar actionBar;
    private TextView errorMsg, getCode;
    private EditText smsCode, password;
    private MyPhoneEdit phoneEdit;
    private Button register;
    private TextView mTitle;
    /**
     * Holds the flow name read in initData; both click handlers compare it against "register",
     * "forgetPass" and "fixPass".
     */
    private String action;
    private CheckBox agreementCheck;
    private TextView agreement;

    @Override
    protected void initView() {
        actionBar = (MyActionBar) findViewById(R.id.register_action_bar);
        actionBar.setLeftIconClickListener(new MyActionBar.OnLeftIconClickListener() {
            @Override
            public void onLeftIconClick() {
                RegisterActivity.this.finish();
            }
        });
        errorMsg = (TextView) findViewById(R.id.register_error);
        phoneEdit = (MyPhoneEdit) findViewById(R.id.register_phone);
        smsCode = (EditText) findViewById(R.id.register_sms_code);
        getCode = (TextView) findViewById(R.id.register_get_code);
        password = (EditText) findViewById(R.id.register_password);
        register = (Button) findViewById(R.id.register_btn);
        mTitle = (TextView) findViewById(R.id.tv_register_title);
        agreementCheck = (CheckBox) findViewById(R.id.check_agreement);
        agreement = (TextView) findViewById(R.id.tv_agreement);

        // The agreement link opens the terms page in WebViewActivity and leaves the checkbox
        // unchanged; registration still requires the box to be ticked.
        agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent toWeb = new Intent(RegisterActivity.this, WebViewActivity.class);
                toWeb.putExtra("webUrl", "http://www.company.example/agreement.html");
                toWeb.putExtra("title", getString(R.string.agree_introduce));
                startActivity(toWeb);
            }
        });

        getCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action != null) {
                    if (action.equals("register")) {
                        // 0 selects the registration SMS endpoint in sendSmsCode, and 1 selects
                        // the password-recovery one.
                        sendSmsCode(0);
                    } else if (action.equals("forgetPass")
                            || action.equals("fixPass")) {
                        sendSmsCode(1);
                    }

                }
            }
        });

        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action != null) {
                    if (action.equals("register")) {
                        registerRequest();
                    } else if (action.equals("forgetPass")
                            || action.equals("fixPass")) {
                        newPassWordRequest();
                    }

                }
            }
        });
    }

    @Override
    protected void initData() {
        Intent intent = this.getIntent();
        // A null action keeps the default register layout, but the click handlers then ignore both
        // buttons.
        if (intent != null)
            action = intent.getStringExtra("action");
        if (action != null) {
            if (action.equals("forgetPass")) {
                mTitle.setText(R.string.forget_password);
                phoneEdit.hideRight(true);
                password.setHint(R.string.new_password);
                register.setText(R.string.submit);
            } else if (action.equals("fixPass")) {
                // Changing the password starts with an empty phone field, and the right part of
                // the phone editor is hidden in both password flows.
                phoneEdit.setPhone("");
                phoneEdit.hideRight(true);
                mTitle.setText(R.string.change_password);
                password.setHint(R.string.new_password);
                register.setText(R.string.submit);
            }
        }
        // Created after the views are bound because it drives the get-code view; onDestroy
        // releases it.
        countDownUtil = new CountDownUtil(getCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    /**
     * Checks only that a phone is present and that it is 6, 8 or 11 characters long. Unlike the
     * submit requests, it sends the district without matching it to the length, so an 11-digit
     * number with district 852 passes here.
     */
    private void sendSmsCode(int src) {
        if (TextUtils.isEmpty(phoneEdit.getPhone())) {
            Toast.makeText(this, R.string.hint_phone, Toast.LENGTH_LONG).show();
            return;
        }

        if (phoneEdit.getPhone().length() != 6 && phoneEdit.getPhone().length() != 8 &&
                phoneEdit.getPhone().length() != 11) {
            Toast.makeText(this, R.string.hint_phone, Toast.LENGTH_LONG).show();
            return;
        }
        HashMap<String, String> postParams = new HashMap<>();
        postParams.put("area_code", phoneEdit.getSelectDistrict());
        postParams.put("mobile", phoneEdit.getPhone());
        // area_code comes from the district picker, and client_type marks the request as sent from
        // Android.
        postParams.put("client_type", "android");
        String url;
        if (src == 1) {
            url = "https://api.service.example/user/forgotMobile";
        } else {
            url = "https://api.service.example/sms/sendSms";
        }
        OkHttpUtils.getInstance().postAsyncForFormParms(url, postParams, new HttpNoObjectCallBack(this) {
            @Override
            public void updateUi() {
                Toast.makeText(RegisterActivity.this, getString(R.string.send_sms_ok), Toast.LENGTH_LONG).show();
                // The countdown starts only after the server accepts the request, so a failed send
                // leaves the get-code view without a countdown.
                countDownUtil.start();
            }
        }, Contanst.getHeads(this));

    }

    /**
     * Checks in this order: all three fields filled, agreement ticked, phone length 6, 8 or 11,
     * then district matching the length. Each failure shows its own message and returns before any
     * request is sent.
     */
    private void registerRequest() {
        errorMsg.setVisibility(View.GONE);
        if (TextUtils.isEmpty(phoneEdit.getPhone()) ||
                TextUtils.isEmpty(smsCode.getText()) ||
                TextUtils.isEmpty(password.getText())) {
            errorMsg.setText(getString(R.string.please_edit_all_info));
            // Missing fields are reported in the inline error view, which is hidden again at the
            // start of each attempt; the later checks use toasts instead.
            errorMsg.setVisibility(View.VISIBLE);
            return;
        }
        if (!agreementCheck.isChecked()) {
            Toast.makeText(this, R.string.agree_register_pro, Toast.LENGTH_LONG).show();
            return;
        }
        if (phoneEdit.getPhone().length() != 6 && phoneEdit.getPhone().length() != 8 &&
                phoneEdit.getPhone().length() != 11) {
            Toast.makeText(this, R.string.phone_error, Toast.LENGTH_LONG).show();
            return;
        }
        // 6- and 8-digit numbers must not use the 86 district code
        if ((phoneEdit.getPhone().length() == 6 || phoneEdit.getPhone().length() == 8) &&
                phoneEdit.getSelectDistrict().equals("86")) {
            Toast.makeText(this, R.string.phone_district_error, Toast.LENGTH_LONG).show();
            return;
        }
        // 11-digit numbers are accepted only with district 86; for example, an 11-digit number
        // with district 852 is rejected here.
        if (phoneEdit.getPhone().length() == 11 && !phoneEdit.getSelectDistrict().equals("86")) {
            Toast.makeText(this, R.string.phone_district_error, Toast.LENGTH_LONG).show();
            return;
        }
        // The button stays disabled while the request is pending, so a second tap cannot send a
        // duplicate registration. It is re-enabled only on failure.
        register.setEnabled(false);
        String url = "https://api.service.example/worker/login/smsReg";
        HashMap<String, String> postParams = new HashMap<>();
        // The district is sent as mobile_fix here, whereas the SMS and password requests send it
        // as area_code.
        postParams.put("mobile_fix", phoneEdit.getSelectDistrict());
        postParams.put("mobile", phoneEdit.getPhone());
        postParams.put("code", smsCode.getText().toString());
        postParams.put("password", password.getText().toString());
        postParams.put("client_type", "android");
        OkHttpUtils.getInstance().postAsyncForFormParms(url, postParams,
                new HttpObjectCallBack<UserInfo>(this, UserInfo.class) {
                    @Override
                    public void updateUi(final UserInfo userInfo) {
                        // The returned UserInfo is stored as the login info before the screen
                        // closes, so the user is logged in straight after registering.
                        LoginManager.getInstance().setLoginInfo(RegisterActivity.this, userInfo);
                        Toast.makeText(RegisterActivity.this, getString(R.string.register_ok), Toast.LENGTH_LONG).show();
                        RegisterActivity.this.finish();
                    }

                    @Override
                    public void updateUiNoData() {

                    }

                    @Override
                    public void onFailData() {
                        super.onFailData();
                        // The failure callback posts the re-enable to the UI thread, so the button
                        // is touched only from the main thread, whichever thread reports the
                        // failure.
                        RegisterActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                register.setEnabled(true);
                            }
                        });

                    }
                }, Contanst.getHeads(this));
    }

    /**
     * Runs the same field, length and district checks as registerRequest but skips the agreement
     * checkbox. It then disables the button and posts the phone, code and new password to the
     * reset endpoint.
     */
    private void newPassWordRequest() {
        errorMsg.setVisibility(View.GONE);
        if (TextUtils.isEmpty(phoneEdit.getPhone()) ||
                TextUtils.isEmpty(smsCode.getText()) ||
                TextUtils.isEmpty(password.getText())) {
            errorMsg.setText(getString(R.string.please_edit_all_info));
            errorMsg.setVisibility(View.VISIBLE);
            return;
        }
        if (phoneEdit.getPhone().length() != 6 && phoneEdit.getPhone().length() != 8 &&
                phoneEdit.getPhone().length() != 11) {
            Toast.makeText(this, R.string.phone_error, Toast.LENGTH_LONG).show();
            return;
        }
        // 6- and 8-digit numbers must not use the 86 district code
        if ((phoneEdit.getPhone().length() == 6 || phoneEdit.getPhone().length() == 8) &&
                phoneEdit.getSelectDistrict().equals("86")) {
            Toast.makeText(this, R.string.phone_district_error, Toast.LENGTH_LONG).show();
            return;
        }
        if (phoneEdit.getPhone().length() == 11 && !phoneEdit.getSelectDistrict().equals("86")) {
            Toast.makeText(this, R.string.phone_district_error, Toast.LENGTH_LONG).show();
            return;
        }
        register.setEnabled(false);
        String url = "https://api.service.example/worker/login/forget";
        HashMap<String, String> postParams = new HashMap<>();
        postParams.put("area_code", phoneEdit.getSelectDistrict());
        postParams.put("mobile", phoneEdit.getPhone());
        postParams.put("password", password.getText().toString());
        postParams.put("code", smsCode.getText().toString());
        postParams.put("client_type", "android");

        OkHttpUtils.getInstance().postAsyncForFormParms(url, postParams, new HttpNoObjectCallBack(this) {
            @Override
            public void updateUi() {
                Toast.makeText(RegisterActivity.this, getString(R.string.password_update_ok), Toast.LENGTH_LONG).show();
                // On success the screen closes; on failure onFail re-enables the button so the
                // user can try again.
                RegisterActivity.this.finish();
            }

            @Override
            public void onFail() {
                RegisterActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        register.setEnabled(true);
                    }
                });
            }
        }, Contanst.getHeads(this));
    }

    /**
     * Assigned in initData and released in onDestroy; it is started by the SMS success callback in
     * sendSmsCode.
     */
    CountDownUtil countDownUtil;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        countDownUtil.onDestroy();
    }


}
