/*
 * Shows the worker's submitted profile details and their review state. initData sets the action
 * bar's skip text and makes that action open CommitMaterialsActivity for updating the details. It
 * then calls getMaterials, which fetches the profile with the user id in the query string. The
 * callback fills the text views and turns the is_agree code into a review message.
 */
package com.peltanor.dingdongjiaxiusg.activity;

import android.content.Intent;
import android.widget.TextView;

import com.nz.baseutils.OkHttpUtils;
import com.peltanor.dingdongjiaxiusg.R;
import com.peltanor.dingdongjiaxiusg.interfaces.HttpObjectCallBack;
import com.peltanor.dingdongjiaxiusg.manager.LoginManager;
import com.peltanor.dingdongjiaxiusg.mode.MasterMaterisInfo;
import com.peltanor.dingdongjiaxiusg.utils.Contanst;
import com.peltanor.dingdongjiaxiusg.weiget.MyActionBar;

public class ReviewedActivity extends ActionBarActivity {

    private TextView name;
    private TextView phone;
    private TextView address;
    private TextView idcard;
    private TextView emName;
    private TextView emPhone;
    private TextView isReviewed;

    @Override
    protected void onActionBarCreate() {
        super.onActionBarCreate();
        setActionBarTitle(R.string.review);

    }

    @Override
    protected void initView() {
        this.name =(TextView)findViewById(R.id.tv_name);
        this.phone =(TextView)findViewById(R.id.tv_phone);
        this.address =(TextView)findViewById(R.id.tv_address);
        this.idcard =(TextView)findViewById(R.id.tv_id_card);
        this.emName =(TextView)findViewById(R.id.tv_em_name);
        this.emPhone =(TextView)findViewById(R.id.tv_em_phone);
        this.isReviewed =(TextView)findViewById(R.id.tv_isReview);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reviewed;
    }

    @Override
    protected void initData() {
        // The skip action only starts CommitMaterialsActivity; the profile is fetched from
        // initData alone, so this screen's views show the result of that one fetch.
        setSkipText(getString(R.string.update_data));
        setActionBarSkip(new MyActionBar.OnSkip() {
            @Override
            public void onSkip() {
                Intent intent = new Intent(ReviewedActivity.this,CommitMaterialsActivity.class);
                startActivity(intent);
            }
        });
        getMaterials();
    }

    private void getMaterials(){
        // The user id is appended to the URL directly rather than passed in a parameter map.
        String url = "https://api.service.example/worker/user/editInfo" + "?user_id="+ LoginManager.getInstance().getLoginInfo(this).getUser_id();
        OkHttpUtils.getInstance().getAsync(url, new HttpObjectCallBack<MasterMaterisInfo>(ReviewedActivity.this, MasterMaterisInfo.class) {

            @Override
            public void updateUi(MasterMaterisInfo masterMaterisInfo) {
                name.setText(masterMaterisInfo.getReal_name());
                phone.setText(masterMaterisInfo.getPhone());
                // Province, city, area and street address are joined with no separator; for
                // example "A", "B", "C" and "D" give "ABCD".
                address.setText(masterMaterisInfo.getProvince_name()
                        +masterMaterisInfo.getCity_name()
                        +masterMaterisInfo.getArea_name()
                        +masterMaterisInfo.getAddress());
                idcard.setText(masterMaterisInfo.getCard_no());
                emName.setText(masterMaterisInfo.getEmergency());
                emPhone.setText(masterMaterisInfo.getEmergency_phone());
                // "1" means under review, "2" means approved and "-1" means rejected; any other
                // code leaves the review view with its layout text.
                if (masterMaterisInfo.getIs_agree().equals("1")){
                    isReviewed.setText(R.string.commit_material_checking);
                }else if (masterMaterisInfo.getIs_agree().equals("2")){
                    isReviewed.setText(R.string.commit_material_ok);
                }else if (masterMaterisInfo.getIs_agree().equals("-1")){
                    isReviewed.setText(R.string.commit_material_no_pass);
                }
            }

            // When no data is returned, every view keeps its layout text.
            @Override
            public void updateUiNoData() {

            }

        }, Contanst.getHeads(this));
    }
}
