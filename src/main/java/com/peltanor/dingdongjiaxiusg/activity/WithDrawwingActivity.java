/*
 * Shows a fixed screen under the withdraw title, which WithdrawActivity opens after a withdrawal
 * request succeeds.
 */
package com.peltanor.dingdongjiaxiusg.activity;

import com.peltanor.dingdongjiaxiusg.R;

public class WithDrawwingActivity extends ActionBarActivity {
    @Override
    protected void onActionBarCreate() {
        super.onActionBarCreate();
        setActionBarTitle(R.string.withdraw);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_withdrawwing;
    }
}
