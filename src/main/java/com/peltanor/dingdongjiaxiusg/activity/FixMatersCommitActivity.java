/*
 * Lists the materials for one repair order and submits them, then hands the result to
 * PayInfoActivity. order_id and appointment_cost arrive as Intent extras. getListData fills the
 * list from the server and sets listLoaded, and the commit button stays inert until that happens.
 * commitMaters posts the material ids and quantities as two comma-joined strings. It forwards the
 * server's result, with appointment_cost added, to PayInfoActivity. The action bar skip opens
 * PayInfoActivity with zero labour and material costs and makes no request.
 */
package com.peltanor.dingdongjiaxiusg.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.nz.baseutils.OkHttpUtils;
import com.peltanor.dingdongjiaxiusg.R;
import com.peltanor.dingdongjiaxiusg.adapter.FixMatersDetailAdapter;
import com.peltanor.dingdongjiaxiusg.interfaces.HttpArrayObjectCallBack;
import com.peltanor.dingdongjiaxiusg.interfaces.HttpObjectCallBack;
import com.peltanor.dingdongjiaxiusg.manager.LoginManager;
import com.peltanor.dingdongjiaxiusg.mode.FixMaterInfo;
import com.peltanor.dingdongjiaxiusg.mode.FixMatersCommitResultInfo;
import com.peltanor.dingdongjiaxiusg.utils.Contanst;
import com.peltanor.dingdongjiaxiusg.weiget.MyActionBar;

import java.util.ArrayList;
import java.util.HashMap;

public class FixMatersCommitActivity extends ActionBarActivity {

    private static final String TAG = "ServiceActivity";

    private ListView listView;

    private Button bt_commit;

    private FixMatersDetailAdapter adapter;

    /**
     * Read with a default of 0 when the launching Intent has no order_id.
     */
    private int order_id;

    /**
     * Passed through unchanged into the result for PayInfoActivity, on both the skip path and the
     * commit path.
     */
    private String appointment_cost;

    /**
     * Stays the initial empty list if the load reports no data. A commit then sends empty
     * materials_id and number strings.
     */
    private ArrayList<FixMaterInfo> fixMaterInfos = new ArrayList<>();

    // Set once the material list request has answered; commit waits for it.
    private boolean listLoaded;

    @Override
    protected void onActionBarCreate() {
        super.onActionBarCreate();
        setActionBarTitle(R.string.weixiuminxi);
        // The skip button in the action bar bypasses the material commit entirely.
        setActionBarSkip(new MyActionBar.OnSkip() {
            @Override
            public void onSkip() {
                skip();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fix_detail;
    }

    @Override
    protected void initData() {
        order_id = getIntent().getIntExtra("order_id", 0);
        appointment_cost = getIntent().getStringExtra("appointment_cost");

        // The views are looked up here rather than in initView, before the list request that fills
        // listView.
        bt_commit = (Button) findViewById(R.id.bt_commit);
        listView = (ListView) findViewById(R.id.lv_fix_maters);

        getListData();

        bt_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before the list request answers are ignored without any message.
                if (listLoaded) {
                    commitMaters();
                }
            }
        });
    }
    private void getListData() {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("user_id", "" + LoginManager.getInstance().getLoginInfo(this).getUser_id());
        parms.put("order_id", "" + order_id);
        OkHttpUtils.getInstance().getAsync("https://server.example/worker/order/materialDetail", parms, new HttpArrayObjectCallBack<FixMaterInfo>(this, FixMaterInfo.class) {
            @Override
            public void updateUi(ArrayList<FixMaterInfo> fixMaterInfos) {
                // The server list replaces the local one. commitMaters reads this field, so commit
                // is blocked until the load finishes.
                FixMatersCommitActivity.this.fixMaterInfos = fixMaterInfos;
                listLoaded = true;
                // The adapter receives the same list instance that commitMaters later reads.
                adapter = new FixMatersDetailAdapter(FixMatersCommitActivity.this, FixMatersCommitActivity.this.fixMaterInfos);
                listView.setAdapter(adapter);
            }

            @Override
            public void updateUiNoData() {
                // A no-data answer still unblocks commit, with the list left empty.
                listLoaded = true;
            }
        }, Contanst.getHeads(this));
    }

    /**
     * Builds the result locally instead of asking the server, with both costs set to "0".
     */
    public void skip() {
        Intent intent = new Intent(FixMatersCommitActivity.this, PayInfoActivity.class);
        FixMatersCommitResultInfo fixMatersCommitResultInfo = new FixMatersCommitResultInfo();
        fixMatersCommitResultInfo.setOrder_id(""+order_id);
        fixMatersCommitResultInfo.setLabor_cost("0");
        fixMatersCommitResultInfo.setMaterial_cost("0");
        fixMatersCommitResultInfo.setAppointment_cost(appointment_cost);
        intent.putExtra("commit_result", fixMatersCommitResultInfo);
        startActivity(intent);
        finish();
    }

    private void commitMaters(){
         HashMap<String, String> parms = new HashMap<>();
         parms.put("order_id",""+ order_id);
         parms.put("user_id", LoginManager.getInstance().getLoginInfo(FixMatersCommitActivity.this).getUser_id());
         String maters_ids = "";
         String nums = "";
         // The ids and quantities are joined in list order, so their positions match. For example,
         // materials 5 (num 2) and 9 (num 1) give "5,9" and "2,1".
         for (int i = 0; i < fixMaterInfos.size(); i++) {
             if (i == 0) {
                 maters_ids = fixMaterInfos.get(i).getMaterials_id() + "";
                 nums = fixMaterInfos.get(i).getNum() + "";
             } else {
                 maters_ids += "," + fixMaterInfos.get(i).getMaterials_id();
                 nums += "," + fixMaterInfos.get(i).getNum();
             }
         }
         parms.put("materials_id", maters_ids);
         parms.put("number", nums);
         OkHttpUtils.getInstance().postAsyncForFormParms("https://server.example/worker/order/createMaintenance", parms, new HttpObjectCallBack<FixMatersCommitResultInfo>(this, FixMatersCommitResultInfo.class) {
             @Override
             public void updateUi(FixMatersCommitResultInfo fixMatersCommitResultInfo) {
                 Intent intent = new Intent(FixMatersCommitActivity.this, PayInfoActivity.class);
                 // The appointment cost from the launching Intent is added to the server's result
                 // before forwarding.
                 fixMatersCommitResultInfo.setAppointment_cost(appointment_cost);
                 intent.putExtra("commit_result", fixMatersCommitResultInfo);
                 startActivity(intent);
                 // Finishing means Back from the payment screen skips this screen.
                 finish();
             }

             // When the commit returns no data, nothing happens and the screen stays open.
             @Override
             public void updateUiNoData() {

             }
         }, Contanst.getHeads(this));
    }
}
