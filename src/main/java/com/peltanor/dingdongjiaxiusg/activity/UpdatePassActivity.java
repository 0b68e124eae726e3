/*
 * Changes the account password after SMS verification. initData finds the views, prefills the
 * district selector and phone number from the stored login, and wires two buttons. One requests a
 * code for the shown number. The other validates the form and posts user_id, district, phone, code
 * and new password to the editPassword path, closing the screen on success.
 */
package com.peltanor.dingdongjiaxiusg.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nz.baseutils.OkHttpUtils;
import com.peltanor.dingdongjiaxiusg.R;
import com.peltanor.dingdongjiaxiusg.interfaces.HttpNoObjectCallBack;
import com.peltanor.dingdongjiaxiusg.manager.LoginManager;
import com.peltanor.dingdongjiaxiusg.utils.Contanst;
import com.peltanor.dingdongjiaxiusg.view.PhoneDistrict;

import java.util.HashMap;

public class UpdatePassActivity extends ActionBarActivity {
    PhoneDistrict pd_phone;
    EditText et_phone, et_code, et_psd;
    TextView tv_send_code;
    Button update_pass_button;

    @Override
    protected void onActionBarCreate() {
        super.onActionBarCreate();
        setActionBarTitle(R.string.change_password);
    }

    @Override
    protected void initData() {
        pd_phone = (PhoneDistrict) findViewById(R.id.pd_phone);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        et_psd = (EditText) findViewById(R.id.et_psd);
        tv_send_code = (TextView) findViewById(R.id.tv_send_code);
        update_pass_button = (Button) findViewById(R.id.update_pass_button);
        update_pass_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatePassword();
            }
        });
        tv_send_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSmsCode();
            }
        });
        // Both values come from the login info, so the form starts with the number stored for the
        // account.
        pd_phone.setSelectDistrictNoWz(LoginManager.getInstance().getLoginInfo(this).getPhone_fix());
        et_phone.setText(LoginManager.getInstance().getLoginInfo(this).getPhone());
    }

    private void updatePassword() {
        // Phone, code and new password must all be non-empty, and spaces count as content.
        if (TextUtils.isEmpty(et_phone.getText().toString()) || TextUtils.isEmpty(et_code.getText().toString()) || TextUtils.isEmpty(et_psd.getText().toString())) {
            Toast.makeText(this, getString(R.string.req_data_has_empty), Toast.LENGTH_LONG).show();
            return;
        }
        // The required length depends on the district: "86" needs exactly 11 characters and every
        // other district exactly 8. For example, district 86 with an 8-digit number is rejected,
        // and so is any other district with 11 digits.
        if (pd_phone.getSelectDistrict().equals("86") && et_phone.getText().toString().length() != 11) {
            Toast.makeText(this, getString(R.string.phone_district_error), Toast.LENGTH_LONG).show();
            return;
        }
        if (!pd_phone.getSelectDistrict().equals("86") && et_phone.getText().toString().length() != 8) {
            Toast.makeText(this, getString(R.string.phone_district_error), Toast.LENGTH_LONG).show();
            return;
        }
        HashMap<String, String> parms = new HashMap<>();
        parms.put("user_id", LoginManager.getInstance().getLoginInfo(this).getUser_id());
        // This request names the fields phone_fix and phone, whereas the SMS request uses
        // area_code and mobile.
        parms.put("phone_fix", pd_phone.getSelectDistrict());
        parms.put("phone", et_phone.getText().toString());
        parms.put("code", et_code.getText().toString());
        parms.put("password", et_psd.getText().toString());
        OkHttpUtils.getInstance().postAsyncForFormParms("https://api.example/worker/user/editPassword", parms, new HttpNoObjectCallBack(UpdatePassActivity.this) {
            @Override
            public void updateUi() {
                Toast.makeText(UpdatePassActivity.this, R.string.set_success, Toast.LENGTH_LONG).show();
                finish();
            }
        }, Contanst.getHeads(this));
    }

    private void sendSmsCode() {
        // The code request goes out without any form checks, for whatever district and trimmed
        // number are shown. Success only shows a toast.
        HashMap<String, String> parms = new HashMap<>();
        parms.put("area_code", pd_phone.getSelectDistrict());
        parms.put("mobile", et_phone.getText().toString().trim());
        OkHttpUtils.getInstance().postAsyncForFormParms("https://api.example/sms/sendSms", parms, new HttpNoObjectCallBack(UpdatePassActivity.this) {
            @Override
            public void updateUi() {
                Toast.makeText(UpdatePassActivity.this, getString(R.string.send_sms_ok), Toast.LENGTH_LONG).show();
            }
        }, Contanst.getHeads(this));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.update_pass_activity;
    }
}
