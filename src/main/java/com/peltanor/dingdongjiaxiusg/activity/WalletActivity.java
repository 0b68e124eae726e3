/*
 * Shows the worker's wallet figures, fetched once when the screen starts. initView binds the views
 * and wires two rows to WithdrawActivity and DetailActivity. initData then calls getData, whose
 * callback fills each value view and formats each label with the currency symbol from the
 * response.
 */
package com.peltanor.dingdongjiaxiusg.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nz.baseutils.OkHttpUtils;
import com.peltanor.dingdongjiaxiusg.R;
import com.peltanor.dingdongjiaxiusg.interfaces.HttpObjectCallBack;
import com.peltanor.dingdongjiaxiusg.manager.LoginManager;
import com.peltanor.dingdongjiaxiusg.mode.WalletInfo;
import com.peltanor.dingdongjiaxiusg.utils.Contanst;

import java.util.HashMap;

public class WalletActivity extends ActionBarActivity {

    /**
     * Value views; each is paired with the _flag label view below that names the figure and shows
     * the currency.
     */
    private TextView tv_able_money;
    private TextView tv_enable_money;
    private TextView tv_total;
    private TextView tv_last_month_total;
    private TextView tv_current_month_total;

    private TextView tv_able_money_flag;
    private TextView tv_enable_money_flag;
    private TextView tv_total_flag;
    private TextView tv_last_month_total_flag;

    private TextView tv_current_month_total_flag;
    private LinearLayout withdraw;
    private LinearLayout detail;
    /**
     * Shows the deposit amount prefixed with the currency symbol.
     */
    private TextView tv_yj;

    @Override
    protected void onActionBarCreate() {
        super.onActionBarCreate();
        setActionBarTitle(R.string.wallet);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallet;
    }

    @Override
    protected void initView() {
        super.initView();
        tv_able_money= (TextView) findViewById(R.id.tv_able_money);
        tv_enable_money= (TextView) findViewById(R.id.tv_enable_money);
        tv_total= (TextView) findViewById(R.id.tv_total);
        tv_last_month_total= (TextView) findViewById(R.id.tv_last_month_total);
        tv_current_month_total= (TextView) findViewById(R.id.tv_current_month_total);

        tv_able_money_flag= (TextView) findViewById(R.id.tv_able_money_flag);
        tv_enable_money_flag= (TextView) findViewById(R.id.tv_enable_money_flag);
        tv_total_flag= (TextView) findViewById(R.id.tv_total_flag);
        tv_last_month_total_flag= (TextView) findViewById(R.id.tv_last_month_total_flag);
        tv_current_month_total_flag= (TextView) findViewById(R.id.tv_current_month_total_flag);
        tv_yj=(TextView)findViewById(R.id.tv_yj);


        withdraw= (LinearLayout) findViewById(R.id.withdraw_lv);
        detail= (LinearLayout) findViewById(R.id.withdraw_detail_lv);
        // Opening the withdraw screen does not refresh this one, because getData runs only from
        // initData.
        withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(WalletActivity.this,WithdrawActivity.class);
                startActivity(intent);
            }
        });
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(WalletActivity.this,DetailActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        getData();
    }

    private void getData() {
        HashMap<String,String> parm=new HashMap<>();
        parm.put("user_id",LoginManager.getInstance().getLoginInfo(this).getUser_id());
        // TextUtils.isEmpty covers both null and "", so a login without a city id sends the fixed
        // fallback "96" instead.
        if (TextUtils.isEmpty(LoginManager.getInstance().getLoginInfo(this).getCity_id())){
            parm.put("city_id","96");
        }else {
            parm.put("city_id",LoginManager.getInstance().getLoginInfo(this).getCity_id());
        }

        OkHttpUtils.getInstance().getAsync("https://api.example/worker/user/wallet", parm, new HttpObjectCallBack<WalletInfo>(this,WalletInfo.class) {
            @Override
            public void updateUi(WalletInfo info) {
                // The values are shown as returned, with no formatting or currency prefix; the
                // currency appears only in the label views.
                tv_able_money.setText(info.getMoney());
                tv_enable_money.setText(info.getFrozen_money());
                tv_total.setText(info.getGross_income());
                tv_last_month_total.setText(info.getLast_month_income());
                tv_current_month_total.setText(info.getMonth_income());
                // Each label resource is used as a format pattern, with the symbol as its single
                // argument; for example, a pattern "Available (%s)" with symbol "$" gives
                // "Available ($)".
                String able_money_str=String.format(getString(R.string.able_money),info.getSymbol());
                tv_able_money_flag.setText(able_money_str);
                String enable_money_str=String.format(getString(R.string.enable_money),info.getSymbol());
                tv_enable_money_flag.setText(enable_money_str);
                String total_money_str=String.format(getString(R.string.total_money),info.getSymbol());
                tv_total_flag.setText(total_money_str);
                String last_month_str=String.format(getString(R.string.last_month_money),info.getSymbol());
                tv_last_month_total_flag.setText(last_month_str);
                String current_month_str=String.format(getString(R.string.current_month_money),info.getSymbol());
                tv_current_month_total_flag.setText(current_month_str);
                // Plain concatenation: symbol "$" and deposit "50.00" give "$50.00".
                tv_yj.setText(info.getSymbol()+info.getDeposit_money());
            }

            @Override
            public void updateUiNoData() {

            }
        }, Contanst.getHeads(this));
    }
}
