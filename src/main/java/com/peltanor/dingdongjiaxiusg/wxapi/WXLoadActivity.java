/*
 * Login screen that offers SMS-code, password and WeChat sign-in and sends a successful login on
 * to the next screen. initData wires the views, registers LoadReciver for the WeChat login
 * broadcast and registers the WeChat SDK. Both form logins validate the phone field and post to
 * the backend, while the WeChat button sends an auth request with state 1234. Its token arrives
 * either through this class's own onResp or through the broadcast that WXEntryActivity sends, and
 * both paths end in sendToLoadWx. Every successful login is stored through LoginManager before the
 * next screen starts and this one finishes.
 */
package com.peltanor.dingdongjiaxiusg.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nz.baseutils.CountDownUtil;
import com.nz.baseutils.NoticeDialogUtil;
import com.nz.baseutils.OkHttpUtils;
import com.nz.baseutils.interfaces.BaseCallBack;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.peltanor.dingdongjiaxiusg.R;
import com.peltanor.dingdongjiaxiusg.activity.CommitMaterialsActivity;
import com.peltanor.dingdongjiaxiusg.activity.MainActivity;
import com.peltanor.dingdongjiaxiusg.activity.RegisterActivity;
import com.peltanor.dingdongjiaxiusg.base.BaseActivity;
import com.peltanor.dingdongjiaxiusg.interfaces.HttpNoObjectCallBack;
import com.peltanor.dingdongjiaxiusg.interfaces.HttpObjectCallBack;
import com.peltanor.dingdongjiaxiusg.manager.LoginManager;
import com.peltanor.dingdongjiaxiusg.mode.UserInfo;
import com.peltanor.dingdongjiaxiusg.mode.WxTokenInfo;
import com.peltanor.dingdongjiaxiusg.utils.Contanst;
import com.peltanor.dingdongjiaxiusg.weiget.MyActionBar;
import com.peltanor.dingdongjiaxiusg.weiget.MyPhoneEdit;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class WXLoadActivity extends BaseActivity implements IWXAPIEventHandler, View.OnClickListener {

    private EditText password;
    private Button toRegister;
    private Button toForgetPass;
    private ImageView iv_wx_load;
    /**
     * Registered in registerLoadSuccess and unregistered in onDestroy.
     */
    private LoadReciver loadReciver;
    /**
     * Last parsed token reply from sendReqToWxGetToken.
     */
    private WxTokenInfo wxTokenInfo;
    private IWXAPI iwxapi;
    private EditText code;
    private TextView errorMsg;
    private TextView errorMsg1;
    private MyPhoneEdit phoneEdit;
    private MyPhoneEdit phoneEdit1;
    private Button codeLogin;
    private Button passwordLoad;
    /**
     * Time of the last back press that did not exit; 0 until the first press.
     */
    private long firstTime = 0;
    private MyActionBar actionBar;
    private TextView getCode;
    private TextView passwordLogin;
    private TextView smsCodeLogin;
    private LinearLayout ll_password_load;
    private LinearLayout ll_sms_load;
    /**
     * Runs the resend countdown on the getCode view; started only after an SMS request succeeds.
     */
    CountDownUtil countDownUtil;

    /**
     * Re-enables the WeChat button when the delayed message posted after the user agrees arrives.
     */
    private Handler handler;

    /**
     * Switches between the two login forms by swapping text colours and visibility, or opens
     * RegisterActivity with an action extra.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pass_login://密码登陆
                passwordLogin.setTextColor(getResources().getColor(R.color.fontSelected));
                smsCodeLogin.setTextColor(getResources().getColor(R.color.fontContent));
                ll_password_load.setVisibility(View.VISIBLE);
                ll_sms_load.setVisibility(View.GONE);
                break;

            case R.id.btn_code_login://验证码登陆
                smsCodeLogin.setTextColor(getResources().getColor(R.color.fontSelected));
                passwordLogin.setTextColor(getResources().getColor(R.color.fontContent));
                ll_password_load.setVisibility(View.GONE);
                ll_sms_load.setVisibility(View.VISIBLE);
                break;

            case R.id.to_register://跳注册
                HashMap<String, String> param = new HashMap<>();
                param.put("action", "register");
                Intent intent = new Intent(this, RegisterActivity.class);
                intent.putExtra("action", "register");
                startActivity(intent);
                break;

            case R.id.to_forget_password://去忘记密码
                // The same activity serves both links; only the action extra differs, register or
                // forgetPass.
                Intent intent1 = new Intent(this, RegisterActivity.class);
                intent1.putExtra("action", "forgetPass");
                startActivity(intent1);
                break;
        }
    }


    /**
     * Creates the handler, finds and wires the views, registers the login receiver and the WeChat
     * SDK; countDownUtil is built last because it wraps getCode, which findView assigns.
     */
    @Override
    protected void initData() {
        super.initData();

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The only message posted to this handler is the delayed one from the WeChat
                // dialog, so any message restores the button.
                iv_wx_load.setClickable(true);
            }
        };
        Log.e("WXEntryActivity", "onCreate");
        findView();
        setEvent();
        registerLoadSuccess();
        regToWx();
        countDownUtil = new CountDownUtil(getCode);
    }

    /**
     * Looks up both login forms and their buttons, attaches the listeners, and ends by showing the
     * SMS form as the default tab.
     */
    protected void findView() {
        iv_wx_load = findViewById(R.id.iv_wx_load);


        //验证码登陆
        errorMsg = findViewById(R.id.code_login_error);
        phoneEdit = findViewById(R.id.code_login_phone);
        code = findViewById(R.id.login_code);
        getCode = findViewById(R.id.login_get_code);
        codeLogin = findViewById(R.id.code_login);


        //获取验证码
        getCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSmsCode();
            }
        });
//验证码登陆
        codeLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                smdCodeLoad();
            }
        });


        //密码登陆
        errorMsg1 = findViewById(R.id.login_error);
        password = findViewById(R.id.login_password);
        phoneEdit1 = findViewById(R.id.login_phone);
        passwordLoad = findViewById(R.id.login_btn);
        passwordLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountLoad();
            }
        });

//去登陆
        iv_wx_load.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoticeDialogUtil.showNoticeDialog(WXLoadActivity.this, getString(R.string.is_vister_wx), getString(R.string.not_agree_wx), getString(R.string.agree_wx), new BaseCallBack() {
                    @Override
                    public void onOk() {
                        // Disabling the button for 7000 ms blocks repeated auth requests while
                        // WeChat opens; the handler turns it back on even if no reply comes.
                        iv_wx_load.setClickable(false);
                        handler.sendEmptyMessageDelayed(1, 7000);
                        sendAutoWx();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        });


        actionBar = findViewById(R.id.login_action_bar);
        actionBar.setLeftIconClickListener(new MyActionBar.OnLeftIconClickListener() {
            @Override
            public void onLeftIconClick() {
                WXLoadActivity.this.finish();
            }
        });

        //切换登陆方式
        passwordLogin = findViewById(R.id.btn_pass_login);
        passwordLogin.setOnClickListener(this);
        smsCodeLogin = findViewById(R.id.btn_code_login);
        smsCodeLogin.setOnClickListener(this);

        //跳转忘记密码和注册
        toRegister = findViewById(R.id.to_register);
        toRegister.setOnClickListener(this);

        toForgetPass = findViewById(R.id.to_forget_password);
        toForgetPass.setOnClickListener(this);


        //账号密码登陆
        ll_password_load = findViewById(R.id.ll_password_load);

        //验证码登陆
        ll_sms_load = findViewById(R.id.ll_sms_load);


        // Same state as the btn_code_login branch of onClick, so the screen opens on SMS login.
        smsCodeLogin.setTextColor(getResources().getColor(R.color.fontSelected));
        passwordLogin.setTextColor(getResources().getColor(R.color.fontContent));
        ll_password_load.setVisibility(View.GONE);
        ll_sms_load.setVisibility(View.VISIBLE);
    }


    /**
     * Validates the SMS form before posting: both fields must be non-empty, the phone must have 6,
     * 8 or 11 digits, 6 or 8 digits are rejected with district 86, and 11 digits require 86. For
     * example 11 digits with district 852 shows phone_district_error, while 8 digits with 852 is
     * sent.
     */
    private void smdCodeLoad() {
        if (!TextUtils.isEmpty(code.getText().toString()) && !TextUtils.isEmpty(phoneEdit.getPhone())) {
            if (phoneEdit.getPhone().length() != 6 && phoneEdit.getPhone().length() != 8 && phoneEdit.getPhone().length() != 11) {
                Toast.makeText(this, R.string.phone_error, Toast.LENGTH_LONG).show();
            } else if ((phoneEdit.getPhone().length() == 6 || phoneEdit.getPhone().length() == 8) && phoneEdit.getSelectDistrict().equals("86")) {
                Toast.makeText(this, R.string.phone_district_error, Toast.LENGTH_LONG).show();
            } else if (phoneEdit.getPhone().length() == 11 && !phoneEdit.getSelectDistrict().equals("86")) {
                Toast.makeText(this, R.string.phone_district_error, Toast.LENGTH_LONG).show();
            } else {
                HashMap<String, String> param = new HashMap<>();
                param.put("code", code.getText().toString());
                param.put("mobile_fix", phoneEdit.getSelectDistrict());
                param.put("mobile", phoneEdit.getPhone());
                param.put("client_type","android");
                // On success the user info is stored and MainActivity opens directly; this path
                // does not look at worker_is_agree the way loadSuccess does.
                OkHttpUtils.getInstance().postAsyncForFormParms("https://api.repair.example/worker/login/sms", param, new HttpObjectCallBack<UserInfo>(WXLoadActivity.this, UserInfo.class) {

                    @Override
                    public void updateUi(UserInfo loginEntity) {
                        LoginManager.getInstance().setLoginInfo(WXLoadActivity.this, loginEntity);
                        Intent mainIntent = new Intent(WXLoadActivity.this, MainActivity.class);
                        startActivity(mainIntent);
                        finish();
                    }

                    @Override
                    public void updateUiNoData() {

                    }

                    @Override
                    public void getErrorMsg(String msg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                }, Contanst.getHeads(this));
            }
        } else {
            Toast.makeText(this, R.string.req_data_has_empty, Toast.LENGTH_LONG).show();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    private void regToWx() {
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        iwxapi.registerApp("YOUR_WX_APP_ID");
        // The intent is not cleared here, so onResume passes the same intent to handleIntent
        // again.
        iwxapi.handleIntent(getIntent(), this);
    }

    /**
     * 分享文字到微信
     *
     * @param text 文字
     */
    private void initWxSendData(String text) {
        //初始化一个 WXTextObject 对象，填写分享的文本内容
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;

        //用 WXTextObject 对象初始化一个 WXMediaMessage 对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = text;

        //构造一个 req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());//transaction 字段用于唯一标识一个请求
        req.message = msg;
        // A successful share comes back through the non-auth branch of onResp, which finishes this
        // screen.
        iwxapi.sendReq(req);
    }

    /**
     * Starts WeChat authorization for user info; state 1234 marks it as a login, so the token step
     * calls sendToLoadWx rather than the bind broadcast.
     */
    public void sendAutoWx() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "1234";
        iwxapi.sendReq(req);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.e("LoginWx.onReq", "openId:" + baseReq.openId);
    }

    /**
     * Only successful responses are acted on; errors and cancels are just logged and the screen
     * stays open. An auth reply hands its code and state to the token exchange.
     */
    @Override
    public void onResp(BaseResp baseResp) {
        Log.e("onResp", "wx=" + baseResp.errCode);
        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                //授权回调
                SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                Log.e("LoginWx", "openId:" + resp.openId + "__errCode=" + resp.errCode + "__code=" + resp.code + "__state=" + resp.state);
                sendReqToWxGetToken(resp.code, resp.state);
            } else {  //分享回调
                WXLoadActivity.this.finish();
                Toast.makeText(WXLoadActivity.this, "分享成功", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Exchanges the auth code for a token and stores token and openid in the static fields of
     * Contanst. State 1234 then logs in; any other state broadcasts WX_BIND_OK and finishes.
     * Network failures and errcode replies only show a message and leave the screen open.
     */
    private void sendReqToWxGetToken(String code, final String state) {
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code=" + code
                + "&grant_type=authorization_code";
        OkHttpUtils.getInstance().postAsyncFoString(url, "", new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                OkHttpUtils.getInstance().onMsgShow(WXLoadActivity.this, e.getMessage());
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read once into parms and reused, since a response body cannot be
                // consumed twice.
                String parms = response.body().string();
                if (!parms.contains("errcode")) {
                    wxTokenInfo = JSON.parseObject(parms, WxTokenInfo.class);
                    Contanst.WX_TOKEN = wxTokenInfo.getAccess_token();
                    Contanst.WX_OPEN_ID = wxTokenInfo.getOpenid();
                    if (state.equals("1234")) {
                        sendToLoadWx(wxTokenInfo.getOpenid(), wxTokenInfo.access_token);
                    } else {
                        Intent bindIntent = new Intent("WX_BIND_OK");
                        bindIntent.setPackage(getPackageName());
                        sendBroadcast(bindIntent);
                        WXLoadActivity.this.finish();
                    }
                } else {
                    OkHttpUtils.getInstance().onMsgShow(WXLoadActivity.this, JSON.parseObject(parms).getString("errmsg"));
                }
            }
        });
    }

    /**
     * Passes the current intent to the SDK on every resume and logs whether it was handled.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.e("getininent", "" + getIntent());
        if (getIntent() != null) {
            Log.e("handle", "" + iwxapi.handleIntent(getIntent(), this));
        }

    }

    /**
     * Form fields for the WeChat login endpoint: accessToken, openid and client_type set to
     * android.
     */
    public HashMap<String, String> getWxLoadParms(String openid, String access_token) {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("accessToken", access_token);
        parms.put("openid", openid);
        parms.put("client_type","android");
        return parms;
    }

    /**
     * Posts openid and token to the backend WeChat login; both the broadcast receiver and the
     * direct token exchange end here, and a returned user goes to loadSuccess.
     */
    private void sendToLoadWx(String openid, String access_token) {
        OkHttpUtils.getInstance().postAsyncForFormParms("https://api.repair.example/worker/login/wechat", getWxLoadParms(openid, access_token), new HttpObjectCallBack<UserInfo>(WXLoadActivity.this, UserInfo.class, false) {
            @Override
            public void updateUi(UserInfo userInfo) {
                loadSuccess(userInfo);

            }

            @Override
            public void updateUiNoData() {

            }
        }, Contanst.getHeads(this));
    }

    /**
     * Stores the login, then opens CommitMaterialsActivity when worker_is_agree is 0 and
     * MainActivity for any other value; this screen finishes in both cases.
     */
    private void loadSuccess(UserInfo userInfo) {
        LoginManager.getInstance().setLoginInfo(this, userInfo);
        //未签订协议则去签订协议
        if (userInfo.getWorker_is_agree() == 0) {
            Intent intent = new Intent(this, CommitMaterialsActivity.class);
            startActivity(intent);
        } else {
            Intent mainIntent = new Intent(this, MainActivity.class);
            startActivity(mainIntent);
        }
        finish();
    }


    @Override
    protected void onDestroy() {
        // Pending messages are removed so the 7000 ms re-enable message is not delivered after
        // destruction; the receiver and the countdown are released along with the SDK handle.
        handler.removeCallbacksAndMessages(null);
        iwxapi.unregisterApp();
        iwxapi.detach();
        unregisterReceiver(loadReciver);
        countDownUtil.onDestroy();
        super.onDestroy();
    }

    /**
     * 双击退出
     */
    @Override
    public void onBackPressed() {
        // super is never called, so one press never closes the screen. A press more than 2000 ms
        // after the recorded time only records the new time; since firstTime starts at 0, the
        // first press always does this. For example, presses at t and t+1500 end the process,
        // while presses at t and t+2500 only record t+2500.
        long currTime = System.currentTimeMillis();
        if (currTime - firstTime > 2000) {
            //两秒内有效
            firstTime = currTime;
        } else {
            //强制退出
            System.exit(0);
        }
    }


    /**
     * Applies the same phone and district checks as smdCodeLoad to the password form. A valid form
     * posts district, phone, password and client_type, and success goes through loadSuccess.
     */
    private void accountLoad() {
        if (!TextUtils.isEmpty(password.getText().toString()) && !TextUtils.isEmpty(phoneEdit1.getPhone())) {
            if (phoneEdit1.getPhone().length() != 6 && phoneEdit1.getPhone().length() != 8 && phoneEdit1.getPhone().length() != 11) {
                Toast.makeText(this, R.string.phone_error, Toast.LENGTH_LONG).show();
            } else if ((phoneEdit1.getPhone().length() == 6 || phoneEdit1.getPhone().length() == 8) && phoneEdit1.getSelectDistrict().equals("86")) {
                Toast.makeText(this, R.string.phone_district_error, Toast.LENGTH_LONG).show();
            } else if (phoneEdit1.getPhone().length() == 11 && !phoneEdit1.getSelectDistrict().equals("86")) {
                Toast.makeText(this, R.string.phone_district_error, Toast.LENGTH_LONG).show();
            } else {
                HashMap<String, String> params = new HashMap<>();
                params.put("mobile_fix", phoneEdit1.getSelectDistrict());
                params.put("mobile", phoneEdit1.getPhone());
                params.put("password", password.getText().toString());
                params.put("client_type","android");
                OkHttpUtils.getInstance().postAsyncForFormParms("https://api.repair.example/worker/login/account", params, new HttpObjectCallBack<UserInfo>(WXLoadActivity.this, UserInfo.class) {
                    @Override
                    public void updateUi(UserInfo userInfo) {
                        loadSuccess(userInfo);
                    }

                    @Override
                    public void updateUiNoData() {

                    }

                    @Override
                    public void getErrorMsg(String msg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                }, Contanst.getHeads(this));
            }
        } else {
            Toast.makeText(this, R.string.req_data_has_empty, Toast.LENGTH_LONG).show();
        }
    }

    private void registerLoadSuccess() {
        // Listens for the WX_LOAD_ACTION broadcast that WXEntryActivity sends after a token
        // exchange with state 1234.
        IntentFilter filter = new IntentFilter(Contanst.WX_LOAD_ACTION);
        loadReciver = new LoadReciver();
        // Only this app may deliver the WeChat login: not exported from API 33, the app's own
        // signature permission below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(loadReciver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(loadReciver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    /**
     * Turns the openid and wx_token extras of the login broadcast into a backend WeChat login.
     */
    class LoadReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Contanst.WX_LOAD_ACTION)) {
                String openid = intent.getStringExtra("openid");
                String access_token = intent.getStringExtra("wx_token");
                sendToLoadWx(openid, access_token);
            }
        }
    }

    /**
     * Requests an SMS code for the district and phone of the SMS form; the countdown starts only
     * in updateUi.
     */
    private void sendSmsCode() {
        HashMap<String, String> params = new HashMap<>();
        params.put("area_code", phoneEdit.getSelectDistrict());
        params.put("mobile", phoneEdit.getPhone());
        params.put("client_type","android");
        OkHttpUtils.getInstance().postAsyncForFormParms("https://api.repair.example/sms/sendSms", params, new HttpNoObjectCallBack(WXLoadActivity.this) {
            @Override
            public void updateUi() {
                Toast.makeText(WXLoadActivity.this, getString(R.string.send_sms_ok), Toast.LENGTH_LONG).show();
                countDownUtil.start();
            }
        }, Contanst.getHeads(this));
    }

    /**
     * Layout in which findView looks up every view.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    protected void setEvent() {


    }


}
