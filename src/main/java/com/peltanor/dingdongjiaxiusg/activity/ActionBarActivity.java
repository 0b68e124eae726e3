/*
 * Gives subclasses a shared action bar and an empty-state image. onCreate looks up the views with
 * ids my_action_bar and emptyImage, registers itself as the bar's icon listener, then runs
 * initView and initData. The protected setters forward to MyActionBar, so they work only after
 * onCreate has found the bar. The left icon closes the activity, and the right icon does nothing
 * unless a subclass overrides it.
 */
package com.peltanor.dingdongjiaxiusg.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.ImageView;

import com.peltanor.dingdongjiaxiusg.R;
import com.peltanor.dingdongjiaxiusg.weiget.MyActionBar;

public abstract class ActionBarActivity extends com.peltanor.dingdongjiaxiusg.base.BaseActivity implements MyActionBar.OnIconClickListener {

    private MyActionBar actionBar;

    private ImageView emptyImage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar = (MyActionBar) findViewById(R.id.my_action_bar);
        emptyImage = (ImageView) findViewById(R.id.emptyImage);
        actionBar.setOnIconClickListener(this);
        onActionBarCreate();
    }

    /**
     * Subclasses overriding this must still call initView and initData or do that work themselves,
     * because onCreate calls nothing else after it.
     */
    protected void onActionBarCreate() {
        initView();
        initData();
    }

    /**
     * Sets the picture and makes the image visible; hideEmptyImage reverses only the visibility,
     * not the picture.
     */
    protected void setEmptyImage(int resId) {
        emptyImage.setImageResource(resId);
        emptyImage.setVisibility(View.VISIBLE);
    }

    protected void hideEmptyImage() {
        emptyImage.setVisibility(View.GONE);
    }

    @Override
    protected boolean addActionBar() {
        return true;
    }

    protected void setActionBarTitle(@StringRes int titleRes) {
        actionBar.setTitle(titleRes);
    }

    protected void setActionBarTitle(String title) {
        actionBar.setTitle(title);
    }

    protected void setActionBarBackgroundColor(int color) {
        actionBar.setBackgroundColor(color);
    }

    protected void setActionBarType(int type) {
        actionBar.setType(type);
    }

    protected void setRightButtonImage(int resId) {
        actionBar.setRightBtnImg(resId);
    }

    protected void showActionBar(int visibility) {
        actionBar.setVisibility(visibility);
    }
    @Override
    public void onLeftIconClick() {
        finish();
    }

    @Override
    public void onRightIconClick() {

    }


    /**
     * Makes the bar's skip control visible and attaches the callback in one step.
     */
    public void setActionBarSkip(MyActionBar.OnSkip onSkip) {
        actionBar.setSkipVisible();
        actionBar.setOnSkip(onSkip);
    }


    public void setSkipText(String txt) {
        actionBar.setSkipText(txt);
    }


}
