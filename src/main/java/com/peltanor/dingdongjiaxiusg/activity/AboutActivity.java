/*
 * Shows the about screen from the activity_about layout; tapping the left icon of its action bar
 * closes the activity.
 */
package com.peltanor.dingdongjiaxiusg.activity;

import com.peltanor.dingdongjiaxiusg.R;
import com.peltanor.dingdongjiaxiusg.weiget.MyActionBar;

public class AboutActivity extends com.peltanor.dingdongjiaxiusg.base.BaseActivity {

    private MyActionBar actionBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initData() {
        // The bar is looked up in initData, so the layout must contain a MyActionBar with id
        // bar_about.
        actionBar = (MyActionBar) findViewById(R.id.bar_about);
        actionBar.setLeftIconClickListener(new MyActionBar.OnLeftIconClickListener() {
            @Override
            public void onLeftIconClick() {
                finish();
            }
        });
    }
}
