/*
 * Lets the user pick male or female by tapping one of two rows that drive a pair of radio buttons,
 * then posts the choice to the server. The row handlers keep the radios exclusive: each tap checks
 * one radio and clears the other. Saving reads only radio_men.
 */
package com.peltanor.dingdongjiaxiusg.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import com.nz.baseutils.OkHttpUtils;
import com.peltanor.dingdongjiaxiusg.R;
import com.peltanor.dingdongjiaxiusg.interfaces.HttpNoObjectCallBack;
import com.peltanor.dingdongjiaxiusg.manager.LoginManager;
import com.peltanor.dingdongjiaxiusg.utils.Contanst;

import java.util.HashMap;

public class UpdateSexActivity extends ActionBarActivity implements View.OnClickListener {

    private LinearLayout select_men;
    private LinearLayout select_women;
    private RadioButton radio_men;
    private RadioButton radio_women;
    private Button save;

    @Override
    protected void onActionBarCreate() {
        super.onActionBarCreate();
        setActionBarTitle(R.string.edit_user_sex);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_sex;
    }

    @Override
    protected void initView() {
        select_men= (LinearLayout) findViewById(R.id.select_men);
        select_women= (LinearLayout) findViewById(R.id.select_women);
        select_men.setOnClickListener(this);
        select_women.setOnClickListener(this);
        radio_men= (RadioButton) findViewById(R.id.radio_men);
        radio_women= (RadioButton) findViewById(R.id.radio_women);
        save= (Button) findViewById(R.id.save_sex_btn);
        save.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // Each row checks its own radio and clears the other, so the code here keeps at most one
        // checked.
        if (view.getId()==R.id.select_men){

            radio_men.setChecked(true);
            radio_women.setChecked(false);

        }else if (view.getId()==R.id.select_women){

            radio_women.setChecked(true);
            radio_men.setChecked(false);

        }else if (view.getId()==R.id.save_sex_btn){
            updateSave();
        }
    }

    private void updateSave() {
        HashMap<String,String> parms=new HashMap<>();
        parms.put("user_id",LoginManager.getInstance().getLoginInfo(this).getUser_id());
        // "1" is sent when the men radio is checked and "2" otherwise, which includes the case
        // where neither radio is checked.
        if (radio_men.isChecked()){
            parms.put("gender","1");

        }else {
            parms.put("gender","2");
        }
        OkHttpUtils.getInstance().postAsyncForFormParms("https://api.example/worker/user/editPersonal", parms, new HttpNoObjectCallBack(this) {
            @Override
            public void updateUi() {
                // The screen closes only after a successful response; on failure it stays open so
                // the user can retry.
                Toast.makeText(UpdateSexActivity.this, R.string.set_success,Toast.LENGTH_LONG).show();
                finish();
            }
        },Contanst.getHeads(this));
    }
}
