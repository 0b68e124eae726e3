/*
 * Shows the home tab from a HomeLayoutView and fills its order list through paged GET requests,
 * reloading on each resume. update(), pull-down and pull-up all end in getListData; update and
 * pull-down reset paging first, while pull-up requests whatever page the list view then reports.
 * The request callback rewrites the shared data list, the adapter, the unfinished-orders notice
 * and the empty view. The materials prompt follows the cached login info.
 */
package com.peltanor.dingdongjiaxiusg.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nz.baseutils.OkHttpUtils;
import com.peltanor.dingdongjiaxiusg.activity.CommitMaterialsActivity;
import com.peltanor.dingdongjiaxiusg.adapter.UnTakeOrderAdapter;
import com.peltanor.dingdongjiaxiusg.interfaces.HttpObjectCallBack;
import com.peltanor.dingdongjiaxiusg.layoutview.HomeLayoutView;
import com.peltanor.dingdongjiaxiusg.manager.LoginManager;
import com.peltanor.dingdongjiaxiusg.mode.IndexOrderResult;
import com.peltanor.dingdongjiaxiusg.mode.UnTakeOrderInfo;
import com.peltanor.dingdongjiaxiusg.mode.UserInfo;
import com.peltanor.dingdongjiaxiusg.utils.Contanst;
import com.peltanor.dingdongjiaxiusg.view.MyPullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Home tab: the order hall (orders to take), the unfinished-orders notice and the
 * "commit your materials" prompt.
 */
public class HomeFragment extends Fragment {

    private Activity activity;
    private HomeLayoutView layoutView;
    private UnTakeOrderAdapter unTakeOrderAdapter;
    /**
     * The rows the adapter shows; page 1 swaps in a new list and later pages append, so every
     * change is followed by unTakeOrderAdapter.update(data).
     */
    private ArrayList<UnTakeOrderInfo> data = new ArrayList<>();

    /**
     * Both arguments are ignored; each call returns a plain new fragment.
     */
    public static HomeFragment newInstance(int type, boolean isRefresh) {
        return new HomeFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        layoutView = new HomeLayoutView(activity);
        unTakeOrderAdapter = new UnTakeOrderAdapter(activity, data);
        layoutView.getAccept_order_list().setAdapter(unTakeOrderAdapter);
        // pullDownfresh resets paging before fetching, so page 1 is requested and the rows are
        // replaced.
        layoutView.getAccept_order_list().setPullRefreshHandle(new MyPullToRefreshListView.PullRefresh() {
            @Override
            public void pullUpfresh() {
                getListData();
            }

            @Override
            public void pullDownfresh() {
                layoutView.getAccept_order_list().initPageAndTotalPage();
                getListData();
            }
        });
        layoutView.getBt_commit_mater().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, CommitMaterialsActivity.class));
            }
        });
        return layoutView.getLayoutView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onCreateView fetches nothing, so this call also makes the first load.
        update();
    }

    /**
     * Reloads the first page and the materials prompt.
     */
    public void update() {
        // update is public and may run before onCreateView has built the layout; then there is
        // nothing to fill.
        if (layoutView == null) {
            return;
        }
        showCommitMaterials();
        layoutView.getAccept_order_list().initPageAndTotalPage();
        getListData();
    }

    /**
     * The prompt shows while a logged-in worker's materials are not approved (worker_is_agree != 2).
     */
    private void showCommitMaterials() {
        UserInfo userInfo = LoginManager.getInstance().getLoginInfo(activity);
        if (userInfo != null && userInfo.getWorker_is_agree() != 2) {
            layoutView.getRl_no_commit_maters().setVisibility(View.VISIBLE);
        } else {
            layoutView.getRl_no_commit_maters().setVisibility(View.GONE);
        }
    }

    private void getListData() {
        // Captured as finals for the anonymous callback, which keeps using these objects when the
        // response arrives.
        final HomeLayoutView homeView = layoutView;
        final MyPullToRefreshListView listView = homeView.getAccept_order_list();
        HashMap<String, String> map = new HashMap<>();
        UserInfo userInfo = LoginManager.getInstance().getLoginInfo(activity);
        if (userInfo != null) {
            // Without a login the request carries only page and limit.
            map.put("user_id", userInfo.getUser_id());
        }
        map.put("page", "" + listView.getPage());
        map.put("limit", "10");
        OkHttpUtils.getInstance().getAsync("https://service.example/worker/order/index", map, new HttpObjectCallBack<IndexOrderResult>(activity, IndexOrderResult.class) {
            @Override
            public void updateUi(IndexOrderResult result) {
                listView.onRefreshComplete();
                // A positive count shows the notice with the server's text; zero or below hides
                // it.
                if (result.getNotFinishedNum() > 0) {
                    homeView.getHome_notice().setVisibility(View.VISIBLE);
                    homeView.getHome_notice_tv().setText(result.getNotFinished());
                } else {
                    homeView.getHome_notice().setVisibility(View.GONE);
                }
                ArrayList<UnTakeOrderInfo> list = result.getList();
                boolean isEmpty = list == null || list.size() == 0;
                // Page 1 replaces the rows, later pages append. A non-empty page leaves room for
                // one more, an empty one is the last.
                if (listView.getPage() > 1) {
                    if (!isEmpty) {
                        data.addAll(list);
                    }
                } else {
                    // Page 1 adopts the returned list itself, so later pages append into that same
                    // list object.
                    data = isEmpty ? new ArrayList<UnTakeOrderInfo>() : list;
                }
                unTakeOrderAdapter.update(data);
                // For example page 3 with rows sets the total to 4, so another pull-up is allowed;
                // page 3 with no rows sets it to 3.
                listView.setTotalPageCount(isEmpty ? listView.getPage() : listView.getPage() + 1);
                showNoOrder(homeView, data.size() == 0);
            }

            // Treated as the end of the list: the total becomes the current page. On page 1 the
            // notice and rows are cleared; on later pages earlier rows stay.
            @Override
            public void updateUiNoData() {
                listView.onRefreshComplete();
                listView.setTotalPageCount(listView.getPage());
                if (listView.getPage() == 1) {
                    homeView.getHome_notice().setVisibility(View.GONE);
                    data = new ArrayList<>();
                    unTakeOrderAdapter.update(data);
                }
                showNoOrder(homeView, data.size() == 0);
            }
        }, Contanst.getHeads(activity));
    }

    /**
     * The parameter shadows the field; callers pass the HomeLayoutView they captured. noOrder
     * shows both empty-state views and hides the list.
     */
    private void showNoOrder(HomeLayoutView layoutView, boolean noOrder) {
        if (noOrder) {
            layoutView.getLl_no_order().setVisibility(View.VISIBLE);
            layoutView.getTv_no_order().setVisibility(View.VISIBLE);
            layoutView.getAccept_order_list().setVisibility(View.GONE);
        } else {
            layoutView.getLl_no_order().setVisibility(View.GONE);
            layoutView.getAccept_order_list().setVisibility(View.VISIBLE);
        }
    }
}
