/*
 * Shows the screen that follows a finished order and forwards to that order's detail screen.
 * initData reads the order id from the launching intent. Both the detail button and the action
 * bar's left icon pass that id to goDetailAct, which starts OrderDetailActivity and closes this
 * screen.
 */
package com.peltanor.dingdongjiaxiusg.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.peltanor.dingdongjiaxiusg.R;

public class OrderFinishActivity extends ActionBarActivity{
    private int order_id;
    private Button btGoOrderDetail;

    @Override
    protected void onActionBarCreate() {
        super.onActionBarCreate();
        setActionBarTitle(R.string.order_finish);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_finish;
    }

    @Override
    protected void initData() {
        // With no "order_id" extra the default is the field's current value, which is 0 here, so
        // the detail screen is then opened with id 0.
        order_id = this.getIntent().getIntExtra("order_id", order_id);
        btGoOrderDetail = (Button)findViewById(R.id.bt_to_order_detail);
        btGoOrderDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goDetailAct();
                OrderFinishActivity.this.finish();
            }
        });
    }

    private void goDetailAct(){
        Intent intent = new Intent(this,OrderDetailActivity.class);
        intent.putExtra("order_id",order_id);
        startActivity(intent);
        this.finish();
    }
    @Override
    public void onLeftIconClick() {
        super.onLeftIconClick();
        goDetailAct();
    }
}
