/*
 * Shows the worker's income list for one year and month, loaded ten items per page. It starts on
 * the current month. A picker offers years 2019 to 2048 and months 1 to 12. Choosing an entry, or
 * pulling down, resets paging and calls getData; pulling up calls getData on the list view's
 * current page. Each response overwrites year, month, the title and the monthly total. Page 1
 * replaces the list and later pages append to it. The total page count is kept at page+1 while
 * items arrive, so more pages can load.
 */
package com.peltanor.dingdongjiaxiusg.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.nz.baseutils.OkHttpUtils;
import com.peltanor.dingdongjiaxiusg.R;
import com.peltanor.dingdongjiaxiusg.adapter.WalletDetailListAdapter;
import com.peltanor.dingdongjiaxiusg.interfaces.HttpObjectCallBack;
import com.peltanor.dingdongjiaxiusg.manager.LoginManager;
import com.peltanor.dingdongjiaxiusg.mode.WalletDetailInfo;
import com.peltanor.dingdongjiaxiusg.mode.WalletDetailItemInfo;
import com.peltanor.dingdongjiaxiusg.utils.Contanst;
import com.peltanor.dingdongjiaxiusg.view.MyPullToRefreshListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class DetailActivity extends ActionBarActivity{

    /**
     * Owns the page counter and total page count that getData reads and updateUi adjusts.
     */
    private MyPullToRefreshListView pullToRefreshListView;
    /**
     * A page-1 response replaces this reference with the server's list, so the adapter is handed
     * the current list through update on every change.
     */
    ArrayList<WalletDetailItemInfo> data = new ArrayList<>();
    private WalletDetailListAdapter adapter;
    private TextView tv_time;
    private TextView tv_total_money;
    /**
     * Holds the month being shown, counted from 1; each response overwrites it with the server's
     * year and month.
     */
    private int year;
    private int month;
    private LinearLayout ll_select_month;

    /**
     * The picker's wheel contents; the selected indexes are mapped back to values through these
     * lists.
     */
    ArrayList<Integer> years = new ArrayList<>();
    ArrayList<Integer> months = new ArrayList<>();
    OptionsPickerView selectYearMonth;


    @Override
    protected void onActionBarCreate() {
        super.onActionBarCreate();
        setActionBarTitle(R.string.withdraw_detail);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_detail;
    }

    @Override
    protected void initView() {
        super.initView();
        pullToRefreshListView = (MyPullToRefreshListView) findViewById(R.id.detail_list);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_total_money = (TextView) findViewById(R.id.tv_total_money);
        ll_select_month = (LinearLayout) findViewById(R.id.ll_select_month);
        adapter = new WalletDetailListAdapter(this, data);
        pullToRefreshListView.setAdapter(adapter);

        ll_select_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectYearMonth is built by initYearMonth during initData, so the picker exists
                // only after initData has run.
                selectYearMonth.show();
            }
        });

        pullToRefreshListView.setPullRefreshHandle(new MyPullToRefreshListView.PullRefresh() {
            @Override
            public void pullUpfresh() {

                // Requests whatever page the list view currently reports, without resetting.
                getData();
            }

            @Override
            public void pullDownfresh() {
                // Resets paging before reloading, so the response takes the page-1 branch and
                // replaces the list.
                pullToRefreshListView.initPageAndTotalPage();
                getData();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so March gives 2 and is stored as 3.
        month = calendar.get(Calendar.MONTH) + 1;

        initYearMonth();
        getData();
    }

    private void getData() {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("user_id", LoginManager.getInstance().getLoginInfo(this).getUser_id());
        if (TextUtils.isEmpty(LoginManager.getInstance().getLoginInfo(this).getCity_id())) {
            // When the login info has no city id, this fixed id is sent instead.
            parms.put("city_id", "96");
        }else{
            parms.put("city_id", LoginManager.getInstance().getLoginInfo(this).getCity_id());
        }
        parms.put("limit", "10");
        parms.put("page", "" + pullToRefreshListView.getPage());
        parms.put("year", "" + year);
        parms.put("month", "" + month);
        OkHttpUtils.getInstance().getAsync("https://server.example/worker/user/income", parms, new HttpObjectCallBack<WalletDetailInfo>(this, WalletDetailInfo.class) {
            @Override
            public void updateUi(WalletDetailInfo walletDetailInfo) {
                pullToRefreshListView.onRefreshComplete();
                // Later page requests use the year and month the server returned, not the ones
                // that were asked for.
                year = Integer.valueOf(walletDetailInfo.getYear());
                month = Integer.valueOf(walletDetailInfo.getMonth());
                tv_time.setText(walletDetailInfo.getYear() + "年" + walletDetailInfo.getMonth() + "月");
                // The detail_money format receives the currency symbol first and the month's
                // income second.
                String totalMoney = String.format(getString(R.string.detail_money), walletDetailInfo.getSymbol(), walletDetailInfo.getMonth_income());
                tv_total_money.setText(totalMoney);
                // Later pages append. For example, if page 3 returns items, the total becomes 4 so
                // another pull-up can load; if page 4 comes back empty, the total stays 4.
                if (pullToRefreshListView.getPage() > 1) {
                    if (walletDetailInfo.getList() != null && walletDetailInfo.getList().size() > 0) {
                        pullToRefreshListView.setTotalPageCount(pullToRefreshListView.getPage() + 1);
                        data.addAll(walletDetailInfo.getList());
                        adapter.update(data);
                    } else {
                        pullToRefreshListView.setTotalPageCount(pullToRefreshListView.getPage());
                    }
                } else {

                    if (walletDetailInfo.getList() != null && walletDetailInfo.getList().size() > 0) {
                        pullToRefreshListView.setTotalPageCount(pullToRefreshListView.getPage() + 1);
                        // Later pages append into this server-provided list.
                        data = walletDetailInfo.getList();

                    } else {
                        // An empty first page clears the list, so items from the previous month do
                        // not stay on screen.
                        data.clear();
                    }
                    adapter.update(data);
                }
            }

            @Override
            public void updateUiNoData() {
                // Ends the refresh animation and caps the total page count at the current page;
                // the list itself is left as it was.
                pullToRefreshListView.onRefreshComplete();
                pullToRefreshListView.setTotalPageCount(pullToRefreshListView.getPage());
            }
        },Contanst.getHeads(this));
    }

    private void initYearMonth() {
        // Fills 30 years (2019 to 2048) and months 1 to 12. The lists are appended to, so the
        // method is meant to run once.
        for (int i = 2019; i < 2049; i++) {
            years.add(i);
        }
        for (int i = 1; i < 13; i++) {
            months.add(i);
        }
        selectYearMonth = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 indexes years and options2 indexes months. For example, indexes 1 and 0
                // give January 2020.
                year = years.get(options1);
                month = months.get(options2);
                tv_time.setText(year + "年" + month + "月");
                // Paging restarts, so the newly chosen month loads from its first page and
                // replaces the list.
                pullToRefreshListView.initPageAndTotalPage();
                getData();
            }
        }).setTitleText("").setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();
        // Passing null for the third wheel leaves the picker with two wheels, year and month.
        selectYearMonth.setNPicker(years, months, null);
    }
}
