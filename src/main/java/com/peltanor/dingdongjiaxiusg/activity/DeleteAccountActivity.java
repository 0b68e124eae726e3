/*
 * Lets the signed-in worker close their account after confirming in a notice dialog. The worker
 * picks a phone district in pd_phone and enters a phone number and an SMS code. sendSmsCode posts
 * the number and district so the server sends a code. deleteAccount checks the number against the
 * district, then posts user id, number, code and district to the write-off endpoint. On success it
 * shows a toast, opens MainActivity and closes this screen. initData attaches listeners to views
 * that initView looks up, so initView must run first.
 */
package com.peltanor.dingdongjiaxiusg.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nz.baseutils.NoticeDialogUtil;
import com.nz.baseutils.OkHttpUtils;
import com.nz.baseutils.interfaces.BaseCallBack;
import com.peltanor.dingdongjiaxiusg.R;
import com.peltanor.dingdongjiaxiusg.interfaces.HttpNoObjectCallBack;
import com.peltanor.dingdongjiaxiusg.manager.LoginManager;
import com.peltanor.dingdongjiaxiusg.utils.Contanst;
import com.peltanor.dingdongjiaxiusg.view.PhoneDistrict;

import java.util.HashMap;

/**
 * @Describe 注销账号
 */
public class DeleteAccountActivity extends ActionBarActivity{

    /**
     * The selected district code is used in two places: the validation in deleteAccount compares
     * it with "86", and it is sent as mobile_fix or area_code.
     */
    PhoneDistrict pd_phone;
    EditText et_phone;
    EditText et_code;
    TextView tv_send_code;
    TextView tv_delete_account;

    @Override
    protected void onActionBarCreate() {
        super.onActionBarCreate();
        setActionBarTitle(R.string.delete_account);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_delete_account;
    }

    @Override
    protected void initView() {
        pd_phone = (PhoneDistrict)findViewById(R.id.pd_phone);
        et_phone = (EditText)findViewById(R.id.et_phone);
        et_code = (EditText)findViewById(R.id.et_code);
        tv_send_code = (TextView)findViewById(R.id.tv_send_code);
        tv_delete_account = (TextView)findViewById(R.id.tv_delete_account);
    }

    @Override
    protected void initData() {
        tv_delete_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion runs only after the worker confirms the notice dialog; cancelling
                // leaves everything unchanged.
                NoticeDialogUtil.showNoticeDialog(DeleteAccountActivity.this, getString(R.string.delete_account_notice), new BaseCallBack() {
                    @Override
                    public void onOk() {
                        deleteAccount();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });

        tv_send_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No check runs before the SMS request, so an empty or wrong-length number is
                // still posted.
                sendSmsCode();
            }
        });
    }

    private void deleteAccount() {
        // The empty-data message appears when the phone or the code is blank. Once both are
        // filled, the length checks below decide instead.
        if (TextUtils.isEmpty(et_phone.getText().toString())||TextUtils.isEmpty(et_code.getText().toString())) {
            Toast.makeText(this, R.string.req_data_has_empty, Toast.LENGTH_LONG).show();
        } else if (et_phone.getText().toString().length() == 8 && pd_phone.getSelectDistrict().equals("86")) {
            Toast.makeText(this, R.string.phone_district_error, Toast.LENGTH_LONG).show();
        } else if (et_phone.getText().toString().length() == 11 && !pd_phone.getSelectDistrict().equals("86")) {
            Toast.makeText(this, R.string.phone_district_error, Toast.LENGTH_LONG).show();
        } else if (et_phone.getText().toString().length() == 8 || et_phone.getText().toString().length() == 11) {
            HashMap<String, String> parms = new HashMap<>();
            // The user id comes from the login info stored by LoginManager.
            parms.put("user_id", LoginManager.getInstance().getLoginInfo(this).getUser_id());
            parms.put("mobile", et_phone.getText().toString().trim());
            parms.put("code", et_code.getText().toString().trim());
            parms.put("mobile_fix", pd_phone.getSelectDistrict());
            // The headers from Contanst.getHeads are sent with the form; the server decides
            // whether the code matches.
            OkHttpUtils.getInstance().postAsyncForFormParms("https://server.example/worker/user/writeOff", parms, new HttpNoObjectCallBack(this) {
                @Override
                public void updateUi() {
                    Toast.makeText(activity, R.string.delete_account_success, Toast.LENGTH_LONG).show();
                    startActivity(new Intent(DeleteAccountActivity.this, MainActivity.class));
                    // finish removes this screen, so pressing Back from MainActivity does not
                    // return to a deleted account.
                    finish();
                }
            },Contanst.getHeads(this));
        } else {
            Toast.makeText(this, R.string.phone_error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Posts the district as area_code together with the trimmed number, and reports success with a
     * toast only.
     */
    private void sendSmsCode() {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("area_code", pd_phone.getSelectDistrict());
        parms.put("mobile", et_phone.getText().toString().trim());
        OkHttpUtils.getInstance().postAsyncForFormParms("https://server.example/sms/sendSms", parms, new HttpNoObjectCallBack(this) {
            @Override
            public void updateUi() {
                Toast.makeText(DeleteAccountActivity.this, getString(R.string.send_sms_ok), Toast.LENGTH_LONG).show();
            }
        },Contanst.getHeads(this));
    }


}
