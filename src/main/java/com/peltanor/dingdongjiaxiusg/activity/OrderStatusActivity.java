/*
 * Lists the logged-in worker's order status entries. initData binds the ListView and calls
 * getListData, which sends the user id as a GET parameter along with the shared headers. The
 * callback replaces mData with the returned list and builds a new OrderStatusAdapter over it. When
 * the server returns no data, nothing is shown, because updateUiNoData is empty.
 */
package com.peltanor.dingdongjiaxiusg.activity;

import android.widget.ListView;

import com.nz.baseutils.OkHttpUtils;
import com.peltanor.dingdongjiaxiusg.R;
import com.peltanor.dingdongjiaxiusg.adapter.OrderStatusAdapter;
import com.peltanor.dingdongjiaxiusg.interfaces.HttpArrayObjectCallBack;
import com.peltanor.dingdongjiaxiusg.manager.LoginManager;
import com.peltanor.dingdongjiaxiusg.mode.OrderStatusInfo;
import com.peltanor.dingdongjiaxiusg.mode.ServiceClass;
import com.peltanor.dingdongjiaxiusg.utils.Contanst;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderStatusActivity extends ActionBarActivity {
    private ListView listView;
    private ArrayList<OrderStatusInfo> mData = new ArrayList<>();
    private OrderStatusAdapter adapter;

    @Override
    protected void onActionBarCreate() {
        super.onActionBarCreate();
        setActionBarTitle(R.string.order_status);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_status;
    }

    @Override
    protected void initData() {
        listView = (ListView) findViewById(R.id.lv_status);
        getListData();
    }


    private void getListData(){
        HashMap<String,String> map = new HashMap<>();
        // The numeric user id is concatenated with an empty string to get the string value that
        // the parameter map needs.
        String userId = LoginManager.getInstance().getLoginInfo(this).getUser_id()+"";
        map.put("user_id",userId);
        String url = "https://api.service.example/worker/user/scope";
        OkHttpUtils.getInstance().getAsync(url, map, new HttpArrayObjectCallBack<OrderStatusInfo>(this, ServiceClass.class) {
            @Override
            public void updateUi(ArrayList<OrderStatusInfo> list) {
                // The field is replaced by the response list rather than filled, so the adapter
                // always wraps the latest response; the initial empty list is never attached to
                // the ListView.
                mData = list;
                adapter = new OrderStatusAdapter(OrderStatusActivity.this,mData);
                listView.setAdapter(adapter);
            }

            @Override
            public void updateUiNoData() {

            }
        }, Contanst.getHeads(this));

    }
}
