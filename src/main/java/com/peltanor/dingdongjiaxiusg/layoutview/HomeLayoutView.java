/*
 * Holds the widgets of the home screen tied to the frag_home layout: a pull-to-refresh order list,
 * a notice bar with its text view, an empty-order panel with a text and an image, and a panel with
 * a commit button. The constructor passes the activity and that layout resource to initView, which
 * it inherits from BaseLayoutView. The eight widget fields are reached through getter and setter
 * pairs. Within this class, only those setters assign the fields.
 */
package com.peltanor.dingdongjiaxiusg.layoutview;

import android.app.Activity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nz.baseutils.BaseLayoutView;
import com.peltanor.dingdongjiaxiusg.R;
import com.peltanor.dingdongjiaxiusg.view.MyPullToRefreshListView;

public class HomeLayoutView extends BaseLayoutView{

    /**
     * Package-private, like every widget field here, so classes in the same package can read it
     * without the getter. Its type is the app's own pull-to-refresh list, not a plain ListView.
     */
    MyPullToRefreshListView accept_order_list;
    TextView home_notice_tv;
    TextView tv_no_order;
    LinearLayout home_notice;
    /**
     * The empty-order panel; the text and image views for that state are separate fields, so
     * callers change each one on its own.
     */
    LinearLayout ll_no_order;
    RelativeLayout rl_no_commit_maters;
    Button bt_commit_mater;
    ImageView iv_no_photo;

    public LinearLayout getLl_no_order() {
        return ll_no_order;
    }

    public void setLl_no_order(LinearLayout ll_no_order) {
        this.ll_no_order = ll_no_order;
    }

    public RelativeLayout getRl_no_commit_maters() {
        return rl_no_commit_maters;
    }

    public void setRl_no_commit_maters(RelativeLayout rl_no_commit_maters) {
        this.rl_no_commit_maters = rl_no_commit_maters;
    }

    public Button getBt_commit_mater() {
        return bt_commit_mater;
    }

    public void setBt_commit_mater(Button bt_commit_mater) {
        this.bt_commit_mater = bt_commit_mater;
    }

    public MyPullToRefreshListView getAccept_order_list() {
        return accept_order_list;
    }

    public void setAccept_order_list(MyPullToRefreshListView accept_order_list) {
        this.accept_order_list = accept_order_list;
    }

    public TextView getHome_notice_tv() {
        return home_notice_tv;
    }

    public void setHome_notice_tv(TextView home_notice_tv) {
        this.home_notice_tv = home_notice_tv;
    }

    public TextView getTv_no_order() {
        return tv_no_order;
    }

    public void setTv_no_order(TextView tv_no_order) {
        this.tv_no_order = tv_no_order;
    }

    public LinearLayout getHome_notice() {
        return home_notice;
    }

    public void setHome_notice(LinearLayout home_notice) {
        this.home_notice = home_notice;
    }

    public ImageView getIv_no_photo() {
        return iv_no_photo;
    }

    public void setIv_no_photo(ImageView iv_no_photo) {
        this.iv_no_photo = iv_no_photo;
    }

    /**
     * Needs a live Activity. The layout resource is fixed, so each instance always stands for one
     * frag_home screen.
     */
    public HomeLayoutView(Activity activity) {
        initView(activity,R.layout.frag_home);
    }
}
