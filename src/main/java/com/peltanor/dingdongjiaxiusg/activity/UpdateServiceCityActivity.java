/*
 * Loads the worker's service cities from the server, lets the user toggle cities in a list, and on
 * commit either hands the chosen cities back to the caller or posts them to the server, depending
 * on the "type" extra. getListData fills serviceClasses, which both the item click listener and
 * the commit button read. Each item's choose flag (1 chosen, 0 not) is the only selection state.
 * With type 0 the result goes back through setResult, and skipping offers to open MainActivity;
 * with type 1 updateService posts the ids, and skipping just closes the screen.
 */
package com.peltanor.dingdongjiaxiusg.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.nz.baseutils.NoticeDialogUtil;
import com.nz.baseutils.OkHttpUtils;
import com.nz.baseutils.interfaces.BaseCallBack;
import com.peltanor.dingdongjiaxiusg.R;
import com.peltanor.dingdongjiaxiusg.adapter.CitysAdapter;
import com.peltanor.dingdongjiaxiusg.interfaces.HttpArrayObjectCallBack;
import com.peltanor.dingdongjiaxiusg.interfaces.HttpNoObjectCallBack;
import com.peltanor.dingdongjiaxiusg.manager.LoginManager;
import com.peltanor.dingdongjiaxiusg.mode.ServiceCityInfo;
import com.peltanor.dingdongjiaxiusg.utils.Contanst;

import java.util.ArrayList;
import java.util.HashMap;

public class UpdateServiceCityActivity extends ActionBarActivity {
    private static final String TAG = "ServiceActivity";
    private ListView listView;
    private Button bt_commit;
    private CitysAdapter adapter;

    /**
     * Replaced as a whole when the list request succeeds; until then it is empty, so a commit
     * finds no choice and shows the "no city" toast.
     */
    private ArrayList<ServiceCityInfo> serviceClasses = new ArrayList<>();
    private int type=0;

    @Override
    protected void onActionBarCreate() {
        super.onActionBarCreate();
        setActionBarTitle(R.string.jd_district);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_service;
    }

    @Override
    protected void initView() {
        bt_commit=(Button)findViewById(R.id.bt_commit);
        listView=(ListView)findViewById(R.id.list_service);
    }

    @Override
    protected void initData() {
        // Defaults to 0 when the extra is absent, so callers that pass nothing get the
        // return-result flow.
        type=getIntent().getIntExtra("type",0);
        initView();
        getListData();
        bt_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<ServiceCityInfo> choice=new ArrayList<>();
                // Collects the items flagged 1 in list order, so the result keeps the server's
                // ordering.
                for (int i = 0; i <serviceClasses.size() ; i++) {
                    if (serviceClasses.get(i).getChoose()==1){
                        choice.add(serviceClasses.get(i));
                    }
                }
                // An empty selection stops here with a toast and keeps the screen open.
                if (choice.size()==0){
                    Toast.makeText(UpdateServiceCityActivity.this,getString(R.string.select_service_city_null),Toast.LENGTH_LONG).show();
                    return;
                }
                // If type is neither 0 nor 1, a non-empty selection reaches neither branch and
                // nothing further happens.
                if (type==0){
                    Intent intent=new Intent();
                    intent.putExtra("choice_service",choice);
                    // The caller receives the chosen items under the "choice_service" key with
                    // result code 400, and must check both.
                    setResult(400,intent);
                    finish();
                }else if (type==1){
                    updateService(choice);
                }

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Any value other than 0 is treated as chosen and flips back to 0.
                if (serviceClasses.get(i).getChoose()==0){
                    serviceClasses.get(i).setChoose(1);
                }else {
                    serviceClasses.get(i).setChoose(0);
                }
                // adapter is only assigned once the list loads, and rows only exist after that, so
                // a click never reaches this line while adapter is still unset.
                adapter.updateServiceChoice(serviceClasses.get(i));
            }
        });
    }

    private void getListData() {

        HashMap<String,String> parm=new HashMap<>();

        // Concatenating with "" turns the user id into the String the map requires.
        parm.put("user_id",""+ LoginManager.getInstance().getLoginInfo(this).getUser_id());
        OkHttpUtils.getInstance().getAsync("https://api.example/worker/user/city", parm, new HttpArrayObjectCallBack<ServiceCityInfo>(this,ServiceCityInfo.class) {
            
            @Override
            public void updateUi(ArrayList<ServiceCityInfo> object) {
                serviceClasses = object;
                // The adapter gets the same list object that the click listener mutates, so
                // toggles made through serviceClasses are the ones the adapter sees.
                adapter= new CitysAdapter(UpdateServiceCityActivity.this,serviceClasses);
                listView.setAdapter(adapter);
            }

            @Override
            public void updateUiNoData() {

            }
        }, Contanst.getHeads(this));
    }
    /*
    * 跳过*/
    public void onSkip(View view){
        // Type 0 asks for confirmation first; on OK it opens MainActivity and finishes, and on
        // cancel it stays. Every other type finishes at once.
        if (type==0){
            NoticeDialogUtil.showNoticeDialog(this, getString(R.string.skip_notice), new BaseCallBack() {
                @Override
                public void onOk() {
                    startActivity(new Intent(UpdateServiceCityActivity.this, MainActivity.class));
                    finish();
                }

                @Override
                public void onCancel() {

                }
            });

        }else {
            finish();
        }

    }
        private void updateService(ArrayList<ServiceCityInfo> choice) {
            HashMap<String,String> parms=new HashMap<>();
            parms.put("user_id",LoginManager.getInstance().getLoginInfo(this).getUser_id());
            String skill_city_ids="";
            // Joins the chosen ids with commas and no trailing separator; for example, ids 3, 7
            // and 12 give "3,7,12".
            for (int i = 0; i < choice.size(); i++) {
                if (i==0){
                    skill_city_ids=choice.get(i).getId()+"";
                }else {
                    skill_city_ids+=","+choice.get(i).getId();
                }
            }
            parms.put("skill_city_ids",skill_city_ids);


            OkHttpUtils.getInstance().postAsyncForFormParms("https://api.example/worker/user/receivingArea", parms, new HttpNoObjectCallBack(this){


                @Override
                public void updateUi() {
                // Shows a toast and closes only after the server accepts the update.
                Toast.makeText(UpdateServiceCityActivity.this,R.string.update_service_district,Toast.LENGTH_LONG).show();
                finish();
                }
            },Contanst.getHeads(this));
        }
}
