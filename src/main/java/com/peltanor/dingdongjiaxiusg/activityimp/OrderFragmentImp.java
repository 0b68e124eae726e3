/*
 * Drives the order list screen: three tab views pick an order status code (0, 5 or 9), and each
 * fetch asks the server for one page of that status and shows it through one OrderListAdapter.
 * Each code has its own list; a reply for the first page replaces that list, later pages are
 * appended, and then the adapter is pointed at it. The field status is shared by the click
 * handlers, the pull-to-refresh handler and the async callbacks, which drop replies for a code no
 * longer selected. Page numbers live in the list view, and tab switches and pull-down reset them
 * before fetching. The constructor only styles the tabs and wires listeners, so the first load
 * needs update(), a tab click or a pull.
 */
package com.peltanor.dingdongjiaxiusg.activityimp;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.nz.baseutils.OkHttpUtils;
import com.peltanor.dingdongjiaxiusg.R;
import com.peltanor.dingdongjiaxiusg.adapter.OrderListAdapter;
import com.peltanor.dingdongjiaxiusg.interfaces.HttpArrayObjectCallBack;
import com.peltanor.dingdongjiaxiusg.layoutview.OrderLayoutView;
import com.peltanor.dingdongjiaxiusg.manager.LoginManager;
import com.peltanor.dingdongjiaxiusg.mode.OrderListItemInfo;
import com.peltanor.dingdongjiaxiusg.utils.Contanst;
import com.peltanor.dingdongjiaxiusg.view.MyPullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderFragmentImp {
    private Activity activity;
    private OrderLayoutView layoutView;
    private ArrayList<OrderListItemInfo> allData=new ArrayList<>();
    private ArrayList<OrderListItemInfo> noFinishData=new ArrayList<>();
    private ArrayList<OrderListItemInfo> finishData=new ArrayList<>();
    private OrderListAdapter orderAdapter;
    /**
     * Currently selected status code. It starts at 0, which matches the All tab that the
     * constructor styles as selected.
     */
    private int status=0;
    public OrderFragmentImp(Activity activity,OrderLayoutView layoutView){
        this.activity=activity;
        this.layoutView=layoutView;
        // The adapter starts on allData. Which list it shows later depends on the last reply that
        // was accepted.
        orderAdapter=new OrderListAdapter(activity,allData);
        layoutView.getOrder_list().setAdapter(orderAdapter);
        showAllData();
        onClick();
    }
    /**
     * The status is a final parameter so the callbacks can compare the code this request was made
     * for with the code selected when the reply arrives.
     */
    public void getListData(final int order_status){
        // Without login info no request is sent, so neither callback runs for this call.
        if(LoginManager.getInstance().getLoginInfo(activity)==null)return;
        HashMap<String,String> map=new HashMap<>();
        map.put("user_id",""+LoginManager.getInstance().getLoginInfo(activity).getUser_id());
        // The page is read from the list view when the request is built, and limit fixes each page
        // at 10 items.
        map.put("page",""+layoutView.getOrder_list().getPage());
        map.put("limit","10");
        map.put("order_status",""+order_status);
        OkHttpUtils.getInstance().getAsync("https://service.example/worker/order/list", map, new HttpArrayObjectCallBack<OrderListItemInfo>(activity,OrderListItemInfo.class) {
            @Override
            public void updateUi(ArrayList<OrderListItemInfo>data) {
                // A late answer for a tab no longer selected is dropped.
                if(order_status!=status)return;
                layoutView.getOrder_list().onRefreshComplete();
                // A reply with data always hides the empty-state view, even if an earlier empty
                // first page showed it.
                layoutView.getLl_no_order().setVisibility(View.GONE);
                layoutView.getOrder_list().setVisibility(View.VISIBLE);
                // Branches key on the order_status captured by this request, which equals the
                // current status here. Page 1 replaces that tab's list with the response; later
                // pages append to it.
                if(order_status==0){
                    if(layoutView.getOrder_list().getPage()>1){
                        allData.addAll(data);
                    }else {
                        // This assigns the reply's list instead of refilling the old one, so
                        // allData now refers to the callback's list; the adapter is given that
                        // reference just below.
                        allData = data;
                    }
                    orderAdapter.update(allData);
                }
                if(order_status==5){
                    if(layoutView.getOrder_list().getPage()>1){
                        noFinishData.addAll(data);
                    }else {
                        noFinishData = data;
                    }
                    orderAdapter.update(noFinishData);
                }
                if(order_status==9){
                    if(layoutView.getOrder_list().getPage()>1){
                        finishData.addAll(data);
                    }else {
                        finishData = data;
                    }
                    orderAdapter.update(finishData);
                }
                // Keeps the total one page ahead of the current page: page 2 with data sets it to
                // 3, so the current page is not treated as the last. A no-data reply sets it equal
                // to the page instead.
                layoutView.getOrder_list().setTotalPageCount(layoutView.getOrder_list().getPage() + 1);
            }

            @Override
            public void updateUiNoData() {
                if(order_status!=status)return;
                // Setting the total to the current page marks that page as the end; for example,
                // an empty page 4 sets it to 4.
                layoutView.getOrder_list().setTotalPageCount(layoutView.getOrder_list().getPage());
                layoutView.getOrder_list().onRefreshComplete();
                Log.e("onPullUpToRefresh","updateUiNoData.page="+layoutView.getOrder_list().getPage()+"_totalPageCount="+layoutView.getOrder_list().getTotalPageCount());
                // An empty first page means this status has no orders, so the empty view replaces
                // the list. An empty later page keeps the rows already shown.
                if(layoutView.getOrder_list().getPage()==1){
                    layoutView.getLl_no_order().setVisibility(View.VISIBLE);
                    layoutView.getOrder_list().setVisibility(View.GONE);
                }else{
                    layoutView.getLl_no_order().setVisibility(View.GONE);
                    layoutView.getOrder_list().setVisibility(View.VISIBLE);
                }
            }

        }, Contanst.getHeads(activity));
    }
    /**
     * Refetches the selected status at the page the list view currently holds. It does not reset
     * paging itself.
     */
    public void update(){
        getListData(status);
    }
    /**
     * Styles All as the selected tab and resets paging. It does not change status; the All click
     * handler sets that afterwards.
     */
    private void showAllData() {
        layoutView.getTv_order_list_tab_all().setBackgroundResource(R.drawable.background_button_gradient);
        layoutView.getTv_order_list_tab_all().setTextColor(activity.getResources().getColor(R.color.white));
        layoutView.getTv_order_list_tab_done().setBackgroundColor(activity.getResources().getColor(R.color.white));
        layoutView.getTv_order_list_tab_done().setTextColor(activity.getResources().getColor(R.color.fontContent));
        layoutView.getTv_order_list_tab_uncomp().setBackgroundColor(activity.getResources().getColor(R.color.white));
        layoutView.getTv_order_list_tab_uncomp().setTextColor(activity.getResources().getColor(R.color.fontContent));
        layoutView.getLl_no_order().setVisibility(View.GONE);
        layoutView.getOrder_list().setVisibility(View.VISIBLE);
        layoutView.getOrder_list().initPageAndTotalPage();
    }

    /**
     * Registers every listener. Each tab resets paging before it sets status and fetches, so both
     * the request and the reply's choice between replace and append use the reset page.
     */
    public void onClick() {
        layoutView.getTv_order_list_tab_all().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAllData();
                status=0;
                getListData(status);
            }
        });
        layoutView.getTv_order_list_tab_uncomp().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutView.getTv_order_list_tab_uncomp().setBackgroundResource(R.drawable.background_button_gradient);
                layoutView.getTv_order_list_tab_uncomp().setTextColor(activity.getResources().getColor(R.color.white));
                layoutView.getTv_order_list_tab_done().setBackgroundColor(activity.getResources().getColor(R.color.white));
                layoutView.getTv_order_list_tab_done().setTextColor(activity.getResources().getColor(R.color.fontContent));
                layoutView.getTv_order_list_tab_all().setBackgroundColor(activity.getResources().getColor(R.color.white));
                layoutView.getTv_order_list_tab_all().setTextColor(activity.getResources().getColor(R.color.fontContent));
                layoutView.getLl_no_order().setVisibility(View.GONE);
                layoutView.getOrder_list().setVisibility(View.VISIBLE);
                layoutView.getOrder_list().initPageAndTotalPage();
                status=5;
                getListData(status);
            }
        });
        layoutView.getTv_order_list_tab_done().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutView.getTv_order_list_tab_done().setBackgroundResource(R.drawable.background_button_gradient);
                layoutView.getTv_order_list_tab_done().setTextColor(activity.getResources().getColor(R.color.white));
                layoutView.getTv_order_list_tab_uncomp().setBackgroundColor(activity.getResources().getColor(R.color.white));
                layoutView.getTv_order_list_tab_uncomp().setTextColor(activity.getResources().getColor(R.color.fontContent));
                layoutView.getTv_order_list_tab_all().setBackgroundColor(activity.getResources().getColor(R.color.white));
                layoutView.getTv_order_list_tab_all().setTextColor(activity.getResources().getColor(R.color.fontContent));
                layoutView.getLl_no_order().setVisibility(View.GONE);
                layoutView.getOrder_list().setVisibility(View.VISIBLE);
                layoutView.getOrder_list().initPageAndTotalPage();
                status=9;
                getListData(status);
            }
        });
        layoutView.getOrder_list().setPullRefreshHandle(new MyPullToRefreshListView.PullRefresh() {
            @Override
            public void pullUpfresh() {
                getListData(status);
            }
            @Override
            public void pullDownfresh() {
                // Pull-down resets paging first, so the reply is handled by the replace branch
                // instead of being appended.
                layoutView.getOrder_list().initPageAndTotalPage();
                getListData(status);
            }
        });
    }
}
