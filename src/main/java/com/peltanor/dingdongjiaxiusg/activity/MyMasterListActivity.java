/*
 * List screen that loads the workers linked to the current user from the "depend" endpoint and
 * shows them through BindMasterAdapter in a pull-to-refresh list. initView wires the pulls: a pull
 * down resets the list view's paging and reloads, and a pull up reloads. Both send the same
 * request, which carries only user_id. Each response, with or without data, ends the refresh
 * indicator.
 */
package com.peltanor.dingdongjiaxiusg.activity;

import com.nz.baseutils.OkHttpUtils;
import com.peltanor.dingdongjiaxiusg.R;
import com.peltanor.dingdongjiaxiusg.adapter.BindMasterAdapter;
import com.peltanor.dingdongjiaxiusg.interfaces.HttpArrayObjectCallBack;
import com.peltanor.dingdongjiaxiusg.manager.LoginManager;
import com.peltanor.dingdongjiaxiusg.mode.BindCompanyMasterInfo;
import com.peltanor.dingdongjiaxiusg.mode.UserInfo;
import com.peltanor.dingdongjiaxiusg.utils.Contanst;
import com.peltanor.dingdongjiaxiusg.view.MyPullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @description 我的师傅
 */
public class MyMasterListActivity extends ActionBarActivity {
    private ArrayList<BindCompanyMasterInfo> mData = new ArrayList<>();
    private BindMasterAdapter bindMasterAdapter;
    private MyPullToRefreshListView pullToRefreshListView;

    @Override
    protected int getLayoutId() {
        return R.layout.my_master;
    }

    @Override
    protected void onActionBarCreate() {
        super.onActionBarCreate();
        setActionBarTitle( R.string.master_my_list );
    }

    @Override
    protected void initView() {
        super.initView();
        pullToRefreshListView = ( MyPullToRefreshListView ) findViewById( R.id.master_list );
        pullToRefreshListView.setPullRefreshHandle( new MyPullToRefreshListView.PullRefresh() {
            @Override
            public void pullUpfresh() {
                getData();
            }

            @Override
            public void pullDownfresh() {
                // Resets the list view's paging state before reloading, so a pull down starts from
                // the first page.
                pullToRefreshListView.initPageAndTotalPage();
                getData();
            }
        } );
    }

    @Override
    protected void initData() {
        super.initData();
        bindMasterAdapter = new BindMasterAdapter( this, mData );
        // Relies on initView having run first, because it uses the list view found there; the
        // first load starts only after the adapter is attached.
        pullToRefreshListView.setAdapter( bindMasterAdapter );
        getData();
    }

    private void getData() {
        HashMap<String, String> params = new HashMap<>();
        // Requires a stored login, because the user id is read from it directly.
        UserInfo userInfo = LoginManager.getInstance().getLoginInfo( this );
        params.put( "user_id", userInfo.getUser_id() );
        OkHttpUtils.getInstance().getAsync( "https://app.example/worker/user/depend", params, new HttpArrayObjectCallBack<BindCompanyMasterInfo>( this, BindCompanyMasterInfo.class ) {
            @Override
            public void updateUi( ArrayList<BindCompanyMasterInfo> data ) {
                // The field is replaced with the response list and the adapter is given that same
                // list, so both refer to the latest data.
                mData = data;
                bindMasterAdapter.update( mData );
                pullToRefreshListView.onRefreshComplete();
            }

            @Override
            public void updateUiNoData() {
                // Without data, the list keeps its previous contents and only the refresh
                // indicator stops.
                pullToRefreshListView.onRefreshComplete();
            }

        }, Contanst.getHeads( this ) );
    }
}
