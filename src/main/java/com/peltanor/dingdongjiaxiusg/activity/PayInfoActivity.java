/*
 * Lets a worker review and confirm an order's material and labor costs before they are sent.
 * initData takes a FixMatersCommitResultInfo from the "commit_result" extra and prefills the
 * material, labor and appointment cost views. The submit button parses all three values and shows
 * the material plus labor total in a confirmation dialog. Only on OK does commitTotalFree post the
 * costs to the confirm-order endpoint, and a successful post shows a toast and closes the screen.
 */
package com.peltanor.dingdongjiaxiusg.activity;

import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nz.baseutils.NoticeDialogUtil;
import com.nz.baseutils.OkHttpUtils;
import com.nz.baseutils.interfaces.BaseCallBack;
import com.peltanor.dingdongjiaxiusg.R;
import com.peltanor.dingdongjiaxiusg.interfaces.HttpNoObjectCallBack;
import com.peltanor.dingdongjiaxiusg.manager.LoginManager;
import com.peltanor.dingdongjiaxiusg.mode.FixMatersCommitResultInfo;
import com.peltanor.dingdongjiaxiusg.utils.Contanst;

import java.math.BigDecimal;
import java.util.HashMap;

public class PayInfoActivity extends ActionBarActivity {
    private EditText material_cost;
    private EditText people_cost;
    private Button submit;
    private TextView tv_yy_cost, tv_notice;
    private FixMatersCommitResultInfo fixMatersCommitResultInfo;

    @Override
    protected void onActionBarCreate() {
        super.onActionBarCreate();
        setActionBarTitle(R.string.order_cost);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_payinfo;
    }

    @Override
    protected void initView() {
        material_cost = (EditText) findViewById(R.id.et_material_cost);
        people_cost = (EditText) findViewById(R.id.et_people_cost);
        submit = (Button) findViewById(R.id.btn_y_cost);
        tv_yy_cost = (TextView) findViewById(R.id.tv_yy_cost);
        tv_notice = (TextView) findViewById(R.id.tv_notice);
        tv_notice.setText(Html.fromHtml(getString(R.string.commit_pay_money)));
    }

    @Override
    protected void initData() {
        // The activity requires the "commit_result" extra, which is cast and dereferenced at once.
        // This method also relies on the views bound in initView.
        fixMatersCommitResultInfo = (FixMatersCommitResultInfo) this.getIntent().getSerializableExtra("commit_result");
        material_cost.setText(fixMatersCommitResultInfo.getMaterial_cost());
        people_cost.setText(fixMatersCommitResultInfo.getLabor_cost());
        tv_yy_cost.setText(fixMatersCommitResultInfo.getAppointment_cost());

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                BigDecimal yCost, mCost, pCost;
                // An emptied or non-numeric cost field is not sent; the worker is asked to fill it.
                try {
                    // The appointment cost view is parsed as well, so an unparsable value there
                    // also blocks the dialog.
                    yCost = new BigDecimal(tv_yy_cost.getText().toString().trim());
                    mCost = new BigDecimal(material_cost.getText().toString().trim());
                    pCost = new BigDecimal(people_cost.getText().toString().trim());
                } catch (NumberFormatException e) {
                    Toast.makeText(PayInfoActivity.this, R.string.please_edit_all_info, Toast.LENGTH_LONG).show();
                    return;
                }
                // mCost is reused to hold the material plus labor total shown in the dialog; for
                // example "12.5" and "30" give 42.5. The appointment cost is not added.
                mCost = mCost.add(pCost);
                NoticeDialogUtil.showNoticeDialog(PayInfoActivity.this, getString(R.string.material_people_cost_total) + mCost, new BaseCallBack() {

                    @Override
                    public void onOk() {
                        commitTotalFree();
                    }

                    @Override
                    public void onCancel() {

                    }
                });

            }
        });
    }

    /**
     * Posts the field text as typed, not the parsed BigDecimal values. It also sends the order id,
     * the user id and the material cost first received in the intent, so the server gets both the
     * original and the possibly edited material cost. The appointment cost is not sent.
     */
    private void commitTotalFree() {
        String url = "https://api.service.example/worker/order/confirmOrder";
        HashMap<String, String> postParams = new HashMap<>();
        postParams.put("order_id", fixMatersCommitResultInfo.getOrder_id());
        postParams.put("user_id", LoginManager.getInstance().getLoginInfo(this).getUser_id());
        postParams.put("material_cost", material_cost.getText().toString());
        postParams.put("labor_cost", people_cost.getText().toString());
        postParams.put("original_material_cost", fixMatersCommitResultInfo.getMaterial_cost());
        OkHttpUtils.getInstance().postAsyncForFormParms(url, postParams, new HttpNoObjectCallBack(this) {
            @Override
            public void updateUi() {
                Toast.makeText(PayInfoActivity.this, R.string.commit_material_people_cost, Toast.LENGTH_LONG).show();
                // finish runs only in the success callback, so after a failed post the worker
                // stays on this screen and can submit again.
                finish();
            }
        }, Contanst.getHeads(this));
    }
}
