/*
 * Lets a worker choose service categories from a list fetched from the server, then either returns
 * the choice to the caller or posts it back as the worker's accepted range. initData reads the
 * "type" extra, starts the asynchronous list load and wires the commit button and row taps. Each
 * tap flips an entry's choose flag, and commit collects the flagged entries. A locally built
 * heading entry sits at index 0 of the fetched list. With type 0 the choice goes back through
 * setResult with code 300; with type 1 it is sent to the server and the screen closes when that
 * request succeeds.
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
import com.peltanor.dingdongjiaxiusg.adapter.ServiceAdapter;
import com.peltanor.dingdongjiaxiusg.interfaces.HttpArrayObjectCallBack;
import com.peltanor.dingdongjiaxiusg.interfaces.HttpNoObjectCallBack;
import com.peltanor.dingdongjiaxiusg.manager.LoginManager;
import com.peltanor.dingdongjiaxiusg.mode.ServiceClass;
import com.peltanor.dingdongjiaxiusg.utils.Contanst;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 描述   服务页面
 */
public class ServiceActivity extends ActionBarActivity {
    private final static String TAG = "ServiceActivity";
    /**
     * Replaced wholesale by the fetched list in getListData; until that callback runs it is empty,
     * so commit finds nothing chosen.
     */
    private ArrayList<ServiceClass> serviceClasses = new ArrayList<>();
    private Button bt_commit;
    private ListView listView;
    private ServiceAdapter adapter;
    /**
     * Any value other than 0 or 1 makes commit do nothing even with services chosen, and makes
     * onSkip just close the screen.
     */
    private int type = 0;   //0 初始化 1 修改

    @Override
    protected int getLayoutId() {
        return R.layout.activity_service;
    }

    @Override
    protected void onActionBarCreate() {
        super.onActionBarCreate();
        setActionBarTitle(R.string.js_accept);
    }

    @Override
    protected void initView() {
        bt_commit = (Button) findViewById(R.id.bt_commit);
        listView = (ListView) findViewById(R.id.list_service);
    }

    @Override
    protected void initData() {
        // Defaults to 0, so a caller that sets no extra gets the return-a-result mode.
        type = getIntent().getIntExtra("type", 0);
        initView();
        getListData();
        //提交按钮
        bt_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A row counts as picked only when its flag is exactly 1, the value the row-tap
                // handler writes.
                ArrayList<ServiceClass> choiceServices = new ArrayList<>();
                for (int i = 0; i < serviceClasses.size(); i++) {
                    if (serviceClasses.get(i).getChoose() == 1)
                        choiceServices.add(serviceClasses.get(i));
                }
                if (choiceServices.size() == 0) {
                    Toast.makeText(ServiceActivity.this, getString(R.string.select_service_not_null), Toast.LENGTH_LONG).show();
                } else {
                    // Example: type 0 with two rows picked finishes with result code 300 and a
                    // "choice_service" extra holding those two entries; type 1 sends them to the
                    // server instead.
                    if (type == 0) {
                    Intent intent = new Intent();
                        // 把返回数据存入 Intent
                        intent.putExtra("choice_service", choiceServices);
                        // 设置返回数据
                        ServiceActivity.this.setResult(300, intent);
                        // 关闭 Activity
                        finish();
                    } else if (type == 1)
                        updateService(choiceServices);
                }
            }
        });

        //item 的点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0)
                    return;  //主营技能不去点击
                // Flips between 0 and 1; any non-zero stored value is treated as chosen and
                // becomes 0.
                if (serviceClasses.get(i).getChoose() == 0)
                    serviceClasses.get(i).setChoose(1);
                else serviceClasses.get(i).setChoose(0);
                // The adapter gets the changed entry so it can redraw that row's choice state.
                adapter.updateServiceChoice(serviceClasses.get(i));
            }
        });
    }

    /**
     * 拿到服务类型列表
     */
    private void getListData() {

        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", "" + LoginManager.getInstance().getLoginInfo(ServiceActivity.this).getUser_id());
        OkHttpUtils.getInstance().getAsync("https://dingdong.example/worker/user/scope", params, new HttpArrayObjectCallBack<ServiceClass>(this, ServiceClass.class) {

            @Override
            public void updateUi(ArrayList<ServiceClass> t) {
                // The fetched list becomes the backing list itself, so list positions equal
                // indices into serviceClasses once the heading is inserted at 0 and shifts every
                // server entry up by one.
                serviceClasses = t;
                ServiceClass serviceClass = new ServiceClass();
                serviceClass.setClass_name(getString(R.string.master_skill));
                serviceClasses.add(0, serviceClass);
                adapter = new ServiceAdapter(ServiceActivity.this, serviceClasses);
                listView.setAdapter(adapter);
            }

            @Override
            public void updateUiNoData() {
            }
        }, Contanst.getHeads(ServiceActivity.this));

    }

    /**
     * 跳过
     */
    public void onSkip(View view) {
        // In setup mode (type 0) skipping asks for confirmation, then opens MainActivity and
        // closes; in any other mode the screen just closes.
        if (type == 0) {
            NoticeDialogUtil.showNoticeDialog(ServiceActivity.this, getString(R.string.skip_notice), new BaseCallBack() {
                @Override
                public void onOk() {
                    startActivity(new Intent(ServiceActivity.this, MainActivity.class));
                    finish();
                }

                @Override
                public void onCancel() {
                }
            });
        } else finish();
    }

    /**
     * 修改接单范围
     */
    private void updateService(ArrayList<ServiceClass> choiceServices) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", LoginManager.getInstance().getLoginInfo(this).getUser_id());
        String skill_service_id = "";
        // Builds a comma-separated id list in selection order, e.g. ids 3, 7 and 12 give "3,7,12";
        // only the first id has no leading comma. Commit never calls this with an empty choice.
        for (int i = 0; i < choiceServices.size(); i++) {
            if (i == 0) {
                skill_service_id = "" + choiceServices.get(i).getId();
            } else
                skill_service_id = skill_service_id + "," + choiceServices.get(i).getId();
        }
        params.put("skill_service_id", skill_service_id);
        OkHttpUtils.getInstance().postAsyncForFormParms("https://dingdong.example/worker/user/receivingArea", params, new HttpNoObjectCallBack(this) {
            @Override
            public void updateUi() {
                Toast.makeText(activity, R.string.update_service_skill, Toast.LENGTH_LONG).show();
                // The screen closes only inside the success callback.
                finish();
            }
        }, Contanst.getHeads(ServiceActivity.this));
    }
}
