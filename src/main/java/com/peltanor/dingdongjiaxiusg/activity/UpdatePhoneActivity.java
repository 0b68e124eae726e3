/*
 * Changes the account phone number after SMS verification. initData prefills the district and
 * number from the stored login and wires two buttons. One asks the SMS path for a code. The other
 * checks the form and posts user_id, area_code, mobile and code to the personal mobile path,
 * showing a toast and closing on success.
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

public class UpdatePhoneActivity extends ActionBarActivity {
    PhoneDistrict pd_phone;
    EditText et_phone, et_code;
    TextView tv_send_code;
    Button btn_next;

    @Override
    protected void onActionBarCreate() {
        super.onActionBarCreate();
        setActionBarTitle(R.string.update_phone);
    }

    @Override
    protected void initData() {
        pd_phone = (PhoneDistrict) findViewById(R.id.pd_phone);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        tv_send_code = (TextView) findViewById(R.id.tv_send_code);
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatePhone();
            }
        });
        tv_send_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSmsCode();
            }
        });
        // Starts from the number stored at login, and the code goes to whatever number is in the
        // field when send is pressed.
        pd_phone.setSelectDistrictNoWz(LoginManager.getInstance().getLoginInfo(this).getPhone_fix());
        et_phone.setText(LoginManager.getInstance().getLoginInfo(this).getPhone());
    }

    private void updatePhone() {
        // Both the number and the code must be non-empty, and spaces count as content.
        if (TextUtils.isEmpty(et_phone.getText().toString()) || TextUtils.isEmpty(et_code.getText().toString())) {
            Toast.makeText(this, getString(R.string.req_data_has_empty), Toast.LENGTH_LONG).show();
            return;
        }
        // District "86" needs exactly 11 characters and every other district exactly 8. For
        // example, "86" with 12345678 fails, while another district with 12345678 passes.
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
        parms.put("area_code", pd_phone.getSelectDistrict());
        parms.put("mobile", et_phone.getText().toString());
        parms.put("code", et_code.getText().toString());
        // The field names area_code and mobile match those sent by sendSmsCode.
        OkHttpUtils.getInstance().postAsyncForFormParms("https://api.example/user/personal/mobile", parms, new HttpNoObjectCallBack(UpdatePhoneActivity.this) {
            @Override
            public void updateUi() {
                Toast.makeText(UpdatePhoneActivity.this, R.string.set_success, Toast.LENGTH_LONG).show();
                finish();
            }
        }, Contanst.getHeads(this));
    }

    private void sendSmsCode() {
        // The code is requested without any form checks. The number is trimmed here but sent as
        // typed by updatePhone.
        HashMap<String, String> parms = new HashMap<>();
        parms.put("area_code", pd_phone.getSelectDistrict());
        parms.put("mobile", et_phone.getText().toString().trim());
        OkHttpUtils.getInstance().postAsyncForFormParms("https://api.example/sms/sendSms", parms, new HttpNoObjectCallBack(UpdatePhoneActivity.this) {
            @Override
            public void updateUi() {
                Toast.makeText(UpdatePhoneActivity.this, getString(R.string.send_sms_ok), Toast.LENGTH_LONG).show();
            }
        }, Contanst.getHeads(this));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.update_phone_activity;
    }
}
