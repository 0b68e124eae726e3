/*
 * Runs the withdrawal screen. It loads page data (balance, usable amount, rate and bound
 * accounts), lets the user pick WeChat or Alipay, and posts a withdrawal of the typed amount.
 * drawCashPageInfo, filled by getPageData, gates the actions: the Alipay, withdraw and "all"
 * clicks return early while it is null. Choosing WeChat with no stored openid starts WeChat
 * authorization. A later broadcast with BIND_WX_ACTION carrying openid and wx_token reaches
 * BindWx, which binds the account on the server and then calls draw. The receiver registered in
 * initView is removed in onDestroy.
 */
package com.peltanor.dingdongjiaxiusg.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nz.baseutils.OkHttpUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.peltanor.dingdongjiaxiusg.R;
import com.peltanor.dingdongjiaxiusg.interfaces.HttpNoObjectCallBack;
import com.peltanor.dingdongjiaxiusg.interfaces.HttpObjectCallBack;
import com.peltanor.dingdongjiaxiusg.manager.LoginManager;
import com.peltanor.dingdongjiaxiusg.mode.DrawCashPageInfo;
import com.peltanor.dingdongjiaxiusg.utils.Contanst;

import java.util.HashMap;

public class WithdrawActivity extends ActionBarActivity implements IWXAPIEventHandler {
    private EditText mk_et_tx_money;
    private TextView tv_all_tx;
    private TextView mk_tv_tx_notice;
    private Button mk_tv_tx;
    private RelativeLayout mk_rl_cz_zfb;
    private RelativeLayout mk_rl_cz_wx;
    private TextView tv_zfb_select;
    private TextView tv_wx_select;
    private BindWx bindWx;
    private IWXAPI iwxapi;
    private DrawCashPageInfo drawCashPageInfo;
    private EditText et_alipay;
    /**
     * Starts at 0, so WeChat is the method used until the Alipay row is tapped.
     */
    private int drawType;   //0  微信 1 支付宝

    @Override
    protected void onActionBarCreate() {
        super.onActionBarCreate();
        setActionBarTitle(R.string.withdraw);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_withdraw;
    }

    @Override
    protected void initView() {
        super.initView();
        mk_et_tx_money = (EditText) findViewById(R.id.mk_et_tx_money);
        tv_all_tx = (TextView) findViewById(R.id.tv_all_tx);
        mk_tv_tx_notice = (TextView) findViewById(R.id.mk_tv_tx_notice);

        mk_tv_tx = (Button) findViewById(R.id.mk_tv_tx);
        mk_rl_cz_zfb = (RelativeLayout) findViewById(R.id.mk_rl_cz_zfb);
        mk_rl_cz_wx = (RelativeLayout) findViewById(R.id.mk_rl_cz_wx);
        tv_zfb_select = (TextView) findViewById(R.id.tv_zfb_select);
        tv_wx_select = (TextView) findViewById(R.id.tv_wx_select);
        et_alipay = (EditText) findViewById(R.id.et_alipay);
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        iwxapi.registerApp("YOUR_WX_APP_ID");
        iwxapi.handleIntent(getIntent(), this);


        mk_rl_cz_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switching back to WeChat hides the Alipay account field, because draw ignores it
                // for WeChat.
                drawType = 0;
                tv_zfb_select.setBackgroundResource(R.mipmap.circle_no_select);
                tv_wx_select.setBackgroundResource(R.mipmap.circle_select);
                if (et_alipay.getVisibility() == View.VISIBLE) {
                    et_alipay.setVisibility(View.GONE);
                }
            }
        });

        mk_rl_cz_zfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Alipay needs page data to know whether a phone is already bound, so the tap is
                // ignored until the data loads.
                if (drawCashPageInfo == null) {
                    return;
                }
                drawType = 1;
                tv_zfb_select.setBackgroundResource(R.mipmap.circle_select);
                tv_wx_select.setBackgroundResource(R.mipmap.circle_no_select);
                // The account field appears only when no Alipay phone is bound; draw then reads
                // the account from this field.
                if (TextUtils.isEmpty(drawCashPageInfo.getAlipay_phone())) {
                    et_alipay.setVisibility(View.VISIBLE);
                }

            }
        });
        mk_tv_tx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawCashPageInfo == null) {
                    return;
                }
                // Only emptiness is checked here; the text goes to the server unchanged as
                // cash_amount.
                if (TextUtils.isEmpty(mk_et_tx_money.getText().toString())) {
                    Toast.makeText(WithdrawActivity.this, R.string.draw_cash_no_null, Toast.LENGTH_LONG).show();
                } else {
                    if (drawType == 0) {
                        // WeChat without a stored openid authorizes first; the withdrawal then
                        // continues from bindWxAccount once the broadcast arrives.
                        if (TextUtils.isEmpty(drawCashPageInfo.getWechat_openid())) {
                            sendAutoWx();
                        } else {
                            draw();
                        }
                    } else {
                        draw();
                    }
                }
            }
        });
        tv_all_tx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawCashPageInfo == null) {
                    return;
                }
                // Fills the amount field with the usable cash amount from the last page load.
                mk_et_tx_money.setText(drawCashPageInfo.getUsable_cash_amount());
            }
        });
        regToWx();
        // Page data loads here, and the click guards above depend on it.
        getPageData();
        IntentFilter bindWxFilter = new IntentFilter(Contanst.BIND_WX_ACTION);
        bindWx = new BindWx();
        // From API 33 a runtime receiver must declare its export state. Not exported means only
        // this app's own broadcast can reach it; below 33 the app's own signature permission
        // does the same.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(bindWx, bindWxFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(bindWx, bindWxFilter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }

    }

    @Override
    protected void initData() {
        super.initData();

    }

    private void draw() {

        HashMap<String, String> parm = new HashMap<>();
        parm.put("user_id", "" + LoginManager.getInstance().getLoginInfo(this).getUser_id());
        // For Alipay the bound phone takes priority over the typed field; for WeChat no
        // withdraw_account is sent.
        if (drawType == 1) {
            if (TextUtils.isEmpty(drawCashPageInfo.getAlipay_phone())) {
                parm.put("withdraw_account", et_alipay.getText().toString());
            } else {
                parm.put("withdraw_account", drawCashPageInfo.getAlipay_phone());
            }
            parm.put("withdraw_type", "alipay");
        } else {
            parm.put("withdraw_type", "wechat");
        }
        parm.put("cash_amount", "" + mk_et_tx_money.getText().toString());
        // Same "96" city fallback as getPageData.
        if (TextUtils.isEmpty(LoginManager.getInstance().getLoginInfo(this).getCity_id())) {
            parm.put("city_id", "96");
        } else {
            parm.put("city_id", "" + LoginManager.getInstance().getLoginInfo(this).getCity_id());
        }
        OkHttpUtils.getInstance().postAsyncForFormParms("https://api.example/worker/user/withdraw", parm, new HttpNoObjectCallBack(this) {
            @Override
            public void updateUi() {
                // Reloads the page data so the shown balances update, then opens the in-progress
                // screen; this activity stays open beneath it.
                getPageData();
                startActivity(new Intent(WithdrawActivity.this, WithDrawwingActivity.class));
            }
        }, Contanst.getHeads(this));

    }

    private void getPageData() {
        HashMap<String, String> parm = new HashMap<>();
        parm.put("user_id", "" + LoginManager.getInstance().getLoginInfo(this).getUser_id());
        if (TextUtils.isEmpty(LoginManager.getInstance().getLoginInfo(this).getCity_id())) {
            parm.put("city_id", "96");
        } else {
            parm.put("city_id", LoginManager.getInstance().getLoginInfo(this).getCity_id() + "");
        }
        OkHttpUtils.getInstance().getAsync("https://api.example/worker/user/withdraw", parm, new HttpObjectCallBack<DrawCashPageInfo>(this, DrawCashPageInfo.class) {

            @Override
            public void updateUi(DrawCashPageInfo object) {
                drawCashPageInfo = object;
                // Fills the tx_money pattern with three arguments: symbol plus balance, symbol
                // plus usable amount, and the rate. For example, symbol "$", money "100" and
                // usable "80" give "$100" and "$80".
                String moneyNotice = String.format(getString(R.string.tx_money), drawCashPageInfo.getSymbol() + drawCashPageInfo.getMoney(), drawCashPageInfo.getSymbol() + drawCashPageInfo.getUsable_cash_amount(), drawCashPageInfo.getRate()
                );
                mk_tv_tx_notice.setText(moneyNotice);

            }

            @Override
            public void updateUiNoData() {

            }
        }, Contanst.getHeads(this));
    }

    /**
     * An inner, non-static class, so onReceive can call this activity's bindWxAccount.
     */
    public class BindWx extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Contanst.BIND_WX_ACTION)) {
                String openid = intent.getStringExtra("openid");
                String wxToken = intent.getStringExtra("wx_token");
                // Extras missing from the broadcast arrive here as null and are put into the
                // request as they are.
                bindWxAccount(wxToken, openid);
            }
        }
    }

    private void bindWxAccount(String wxToken, String openid) {
        HashMap<String, String> parm = new HashMap<>();
        parm.put("accessToken", wxToken);
        parm.put("openid", openid);
        // This request takes the user id from getId(), while the other requests in this file use
        // getUser_id().
        parm.put("user_id", LoginManager.getInstance().getLoginInfo(this).getId() + "");
        OkHttpUtils.getInstance().postAsyncForFormParms("https://api.example/worker/login/wechat", parm, new HttpNoObjectCallBack(this) {
            @Override
            public void updateUi() {
                // After binding, the withdrawal runs with the drawType and amount field values
                // current at that moment.
                draw();


            }
        }, Contanst.getHeads(this));
    }


    private void regToWx() {
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        iwxapi.registerApp("YOUR_WX_APP_ID");
        iwxapi.handleIntent(getIntent(), this);
    }

    /**
     * Requests WeChat authorization with the snsapi_userinfo scope. Because onResp below is empty,
     * this screen continues only through the BIND_WX_ACTION broadcast.
     */
    public void sendAutoWx() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "456";
        iwxapi.sendReq(req);
    }

    @Override
    public void onResp(BaseResp baseResp) {

    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Only logs the request's openId; no other handling happens here.
        Log.e("LoginWx.onReq", "openId:" + baseReq.openId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This call pairs with the registration in initView; unregistering a receiver that was
        // never registered would throw.
        unregisterReceiver(bindWx);

    }
}
