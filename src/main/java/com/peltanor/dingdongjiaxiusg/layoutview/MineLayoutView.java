/*
 * Holds the widgets of the profile screen tied to the frag_mine layout: a round avatar image, a
 * user-info block with name, phone, star, id and order-count text views, a login button, and a
 * plain ListView of menu rows. The constructor passes the activity and that layout resource to
 * initView, inherited from BaseLayoutView. The nine widget fields are exposed only as getter and
 * setter pairs, with no logic between them. The login button and the user-info block sit side by
 * side as separate fields, so callers pick which one to show.
 */
package com.peltanor.dingdongjiaxiusg.layoutview;

import android.app.Activity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nz.baseutils.BaseLayoutView;
import com.nz.baseutils.view.RoundImageView;
import com.peltanor.dingdongjiaxiusg.R;

public class MineLayoutView extends BaseLayoutView{

    /**
     * RoundImageView comes from the shared baseutils library, not from this app's view package.
     */
    RoundImageView profile_image;
    LinearLayout user_info;
    Button user_info_login_btn;
    TextView user_name_tv;
    TextView user_phone_tv;
    TextView user_star_tv;
    TextView tv_user_id;
    TextView tv_order_sum;
    /**
     * A standard ListView, unlike the pull-to-refresh lists on the home and order screens.
     */
    ListView mine_list;

    public TextView getTv_order_sum() {
        return tv_order_sum;
    }

    public void setTv_order_sum(TextView tv_order_sum) {
        this.tv_order_sum = tv_order_sum;
    }

    public TextView getTv_user_id() {
        return tv_user_id;
    }

    public void setTv_user_id(TextView tv_user_id) {
        this.tv_user_id = tv_user_id;
    }

    public RoundImageView getProfile_image() {
        return profile_image;
    }

    public void setProfile_image(RoundImageView profile_image) {
        this.profile_image = profile_image;
    }

    public Button getUser_info_login_btn() {
        return user_info_login_btn;
    }

    public void setUser_info_login_btn(Button user_info_login_btn) {
        this.user_info_login_btn = user_info_login_btn;
    }

    public TextView getUser_name_tv() {
        return user_name_tv;
    }

    public void setUser_name_tv(TextView user_name_tv) {
        this.user_name_tv = user_name_tv;
    }

    public TextView getUser_phone_tv() {
        return user_phone_tv;
    }

    public void setUser_phone_tv(TextView user_phone_tv) {
        this.user_phone_tv = user_phone_tv;
    }

    public TextView getUser_star_tv() {
        return user_star_tv;
    }

    public void setUser_star_tv(TextView user_star_tv) {
        this.user_star_tv = user_star_tv;
    }

    public LinearLayout getUser_info() {
        return user_info;
    }

    public void setUser_info(LinearLayout user_info) {
        this.user_info = user_info;
    }

    public ListView getMine_list() {
        return mine_list;
    }

    public void setMine_list(ListView mine_list) {
        this.mine_list = mine_list;
    }

    /**
     * The layout resource is fixed, so this class always describes a frag_mine screen built for
     * the given activity.
     */
    public MineLayoutView(Activity activity) {
        initView(activity,R.layout.frag_mine);
    }
}
