/*
 * Holds the widgets of the order-list screen tied to the frag_order layout: a pull-to-refresh
 * order list, three tab text views and an empty-order panel. The constructor hands the activity
 * and layout resource to initView from BaseLayoutView. The five fields are read and replaced only
 * through plain getters and setters.
 */
package com.peltanor.dingdongjiaxiusg.layoutview;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nz.baseutils.BaseLayoutView;
import com.peltanor.dingdongjiaxiusg.R;
import com.peltanor.dingdongjiaxiusg.view.MyPullToRefreshListView;

public class OrderLayoutView extends BaseLayoutView{

    MyPullToRefreshListView order_list;
    /**
     * Three separate TextView tabs, not a tab widget, so any selected-tab styling is up to the
     * code that uses them.
     */
    TextView tv_order_list_tab_all;
    TextView tv_order_list_tab_uncomp;
    TextView tv_order_list_tab_done;
    LinearLayout ll_no_order;

    public MyPullToRefreshListView getOrder_list() {
        return order_list;
    }

    public void setOrder_list(MyPullToRefreshListView order_list) {
        this.order_list = order_list;
    }

    public TextView getTv_order_list_tab_all() {
        return tv_order_list_tab_all;
    }

    public void setTv_order_list_tab_all(TextView tv_order_list_tab_all) {
        this.tv_order_list_tab_all = tv_order_list_tab_all;
    }

    public TextView getTv_order_list_tab_uncomp() {
        return tv_order_list_tab_uncomp;
    }

    public void setTv_order_list_tab_uncomp(TextView tv_order_list_tab_uncomp) {
        this.tv_order_list_tab_uncomp = tv_order_list_tab_uncomp;
    }

    public TextView getTv_order_list_tab_done() {
        return tv_order_list_tab_done;
    }

    public void setTv_order_list_tab_done(TextView tv_order_list_tab_done) {
        this.tv_order_list_tab_done = tv_order_list_tab_done;
    }

    public LinearLayout getLl_no_order() {
        return ll_no_order;
    }

    public void setLl_no_order(LinearLayout ll_no_order) {
        this.ll_no_order = ll_no_order;
    }

    /**
     * Each instance is bound to frag_order for the activity it is given.
     */
    public OrderLayoutView(Activity activity) {
        initView(activity,R.layout.frag_order);
    }
}
