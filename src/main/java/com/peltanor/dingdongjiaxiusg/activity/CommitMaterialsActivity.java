/*
 * Collects a repair worker's profile and submits it as one form post to the editInfo endpoint. The
 * form holds name, phone with an SMS code, a province/city/area address from a three-level picker
 * built from an assets JSON file, uploaded ID card photos, service skills and cities, and the
 * responsible person or company. Fields filled by asynchronous callbacks are read later by
 * commitReview, which refuses to post until they are set: the ids and label from the picker
 * confirm, card_font/card_back from upload responses, skill_service_ids and skill_city_id from
 * activity results, and selectPos from the company picker. initData must build both pickers before
 * their listeners or the company response use them.
 */
package com.peltanor.dingdongjiaxiusg.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.nz.baseutils.BitmapUtils;
import com.nz.baseutils.NoticeDialogUtil;
import com.nz.baseutils.OkHttpUtils;
import com.nz.baseutils.PicassUtil;
import com.nz.baseutils.SystemUtil;
import com.nz.baseutils.interfaces.BaseCallBack;
import com.peltanor.dingdongjiaxiusg.R;
import com.peltanor.dingdongjiaxiusg.interfaces.HttpArrayObjectCallBack;
import com.peltanor.dingdongjiaxiusg.interfaces.HttpNoObjectCallBack;
import com.peltanor.dingdongjiaxiusg.interfaces.HttpObjectCallBack;
import com.peltanor.dingdongjiaxiusg.manager.LoginManager;
import com.peltanor.dingdongjiaxiusg.mode.AreaInfo;
import com.peltanor.dingdongjiaxiusg.mode.CityBean;
import com.peltanor.dingdongjiaxiusg.mode.CityInfo;
import com.peltanor.dingdongjiaxiusg.mode.CommitMaterialResultInfo;
import com.peltanor.dingdongjiaxiusg.mode.CompanyInfo;
import com.peltanor.dingdongjiaxiusg.mode.ProvinceInfo;
import com.peltanor.dingdongjiaxiusg.mode.ServiceCityInfo;
import com.peltanor.dingdongjiaxiusg.mode.ServiceClass;
import com.peltanor.dingdongjiaxiusg.mode.UserInfo;
import com.peltanor.dingdongjiaxiusg.popwindow.SelectPicPopupWindow;
import com.peltanor.dingdongjiaxiusg.utils.Contanst;
import com.peltanor.dingdongjiaxiusg.utils.GetJsonDataUtil;
import com.peltanor.dingdongjiaxiusg.view.PhoneDistrict;
import com.peltanor.dingdongjiaxiusg.weiget.MyActionBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 维修师傅资料完善界面
 */
public class CommitMaterialsActivity extends ActionBarActivity {

    EditText et_master_name;
    EditText et_master_phone;
    TextView tv_address_district;
    EditText et_address_street;
    EditText et_people_id;
    EditText et_sms;
    EditText et_urgent_people;
    EditText et_urgent_people_phone;
    ImageView iv_people_id_font, iv_people_id_back;
    RelativeLayout rl_select_service;
    RelativeLayout rl_accept_city;
    Button commit_button;
    TextView tv_swtich_service;
    TextView tv_service_city;
    TextView tv_send_code;
    PhoneDistrict pd_master_phone;
    PhoneDistrict pd_urgent_person;

    CityInfo cityInfo;
    ArrayList<CityInfo> openCity;

    /**
     * Lists returned by the skill and city selection screens; each matching result replaces the
     * previous list wholesale.
     */
    ArrayList<ServiceCityInfo> serviceCitys;
    ArrayList<ServiceClass> serviceClasses;
    OptionsPickerView selectCity;

    /**
     * Comma-joined ids of the chosen skills, rebuilt in onActivityResult; it starts empty, so
     * commitReview rejects submission until a skill result has arrived.
     */
    String skill_service_ids = "";
    //判断哪里拿起的相机和相册
    private int picType = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.completion_review_activity;
    }

    /**
     * Binds every view field, including the radio buttons, company label and company container
     * declared near the end of the class; initEvent and commitReview dereference these fields
     * directly.
     */
    @Override
    protected void initView() {
        super.initView();
        tv_send_code = (TextView) findViewById(R.id.tv_send_code);
        tv_service_city = (TextView) findViewById(R.id.tv_service_city);
        tv_swtich_service = (TextView) findViewById(R.id.tv_swtich_service);
        pd_master_phone = (PhoneDistrict) findViewById(R.id.pd_master_phone);
        pd_urgent_person = (PhoneDistrict) findViewById(R.id.pd_urgent_person);
        et_master_name = (EditText) findViewById(R.id.et_master_name);
        et_master_phone = (EditText) findViewById(R.id.et_master_phone);
        tv_address_district = (TextView) findViewById(R.id.tv_address_district);
        et_address_street = (EditText) findViewById(R.id.et_address_street);
        et_people_id = (EditText) findViewById(R.id.et_people_id);
        et_sms = (EditText) findViewById(R.id.et_sms);
        et_urgent_people = (EditText) findViewById(R.id.et_urgent_people);
        et_urgent_people_phone = (EditText) findViewById(R.id.et_urgent_people_phone);
        iv_people_id_font = (ImageView) findViewById(R.id.iv_people_id_font);
        iv_people_id_back = (ImageView) findViewById(R.id.iv_people_id_back);
        rl_select_service = (RelativeLayout) findViewById(R.id.rl_select_service);
        rl_accept_city = (RelativeLayout) findViewById(R.id.rl_accept_city);
        commit_button = (Button) findViewById(R.id.commit_button);
        //证件类型对象
        rb_certificate_id = (RadioButton) findViewById(R.id.rb_certificate_id);
        rb_passport_type = (RadioButton) findViewById(R.id.rb_passport_type);
        rb_driving_licence = (RadioButton) findViewById(R.id.rb_driving_licence);
        rb_certificate_other = (RadioButton) findViewById(R.id.rb_certificate_other);
        //负责人对象
        rb_person_master = (RadioButton) findViewById(R.id.rb_person_master);
        rb_company_master = (RadioButton) findViewById(R.id.rb_company_master);
        tv_commpany = (TextView) findViewById(R.id.tv_commpany);
        ll_company = (LinearLayout) findViewById(R.id.ll_company);
        tv_master_flag = (TextView) findViewById(R.id.tv_master_flag);
    }


    /**
     * Adds the title and a skip action; the skip goes through skip(), which asks for confirmation
     * before leaving.
     */
    @Override
    protected void onActionBarCreate() {
        super.onActionBarCreate();
        setActionBarTitle(R.string.txzl_name);
        setActionBarSkip(new MyActionBar.OnSkip() {
            @Override
            public void onSkip() {
                skip();
            }
        });

    }

    /**
     * Order matters: initJsonData builds pvOptions before the district listener can show it, and
     * initCommpay builds pvCompany before getCompany's asynchronous response calls
     * pvCompany.setPicker on it.
     */
    @Override
    protected void initData() {
        super.initData();
        initJsonData();
        initEvent();
        initCommpay();
        getCompany();
    }

    private void initEvent() {
        //提交信息
        commit_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitReview();
            }
        });
        //拍照
        iv_people_id_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tells setPhoto and upPhoto that the back side was tapped. It has to
                // be set before the picker opens.
                picType = 1;
                // The popup's first choice opens the album picker and the second opens the camera;
                // either result returns through onActivityResult, where picType decides which card
                // side it fills.
                new SelectPicPopupWindow(CommitMaterialsActivity.this, getString(R.string.photo), getString(R.string
                        .camera), new SelectPicPopupWindow.SelectPos() {
                    @Override
                    public void clickfirst() {
                        selectPhoto();
                    }

                    @Override
                    public void clickTwo() {
                        takePhoto();
                    }
                });
            }
        });
        //拍照
        iv_people_id_font.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Front-side counterpart of the back-image handler: 0 marks the front card, read
                // later by setPhoto and captured by upPhoto.
                picType = 0;
                new SelectPicPopupWindow(CommitMaterialsActivity.this, getString(R.string.photo), getString(R.string
                        .camera), new SelectPicPopupWindow.SelectPos() {
                    @Override
                    public void clickfirst() {
                        selectPhoto();
                    }

                    @Override
                    public void clickTwo() {
                        takePhoto();
                    }
                });
            }
        });
        //选择技能
        rl_select_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CommitMaterialsActivity.this, ServiceActivity.class);
                // The skill list comes back through onActivityResult, which matches it on the
                // result code REQUEST_SERVIC_CODE, not on this request code.
                startActivityForResult(intent, REQUEST_SERVIC_CODE);
            }
        });

        //接受城市
        rl_accept_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToSelectCity();
            }
        });
        //获取验证码
        tv_send_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sendSmsCode does nothing when the phone field is empty, so no toast or request
                // follows.
                sendSmsCode();
            }
        });

        //选择省市区
        tv_address_district.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //开启联动选择器
                pvOptions.show();
            }
        });
        //本人
        rb_person_master.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing a personal responsible party shows the company row so a company can be
                // picked; commitReview then sends labour_service 1 and, if a row was confirmed,
                // its anchored_uid.
                tv_master_flag.setText(R.string.linkman);
                ll_company.setVisibility(View.VISIBLE);
            }
        });
        //公司
        rb_company_master.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing a company hides the company row; commitReview then sends labour_service
                // 2 and no anchored_uid, whatever selectPos holds.
                tv_master_flag.setText(R.string.principal);
                ll_company.setVisibility(View.GONE);
            }
        });
        //负责公司联动
        tv_commpany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker's items are set only when getCompany's response arrives, and a
                // confirm reads mData at the chosen index.
                pvCompany.show();
            }
        });
    }

    //提审
    private void commitReview() {
        // Inputs are trimmed, so whitespace-only fields count as empty; the checks run in order
        // (text fields and district, both card URLs, service city, skills) and the first failure
        // shows its toast and returns.
        String name = et_master_name.getText().toString().trim();
        String phone = et_master_phone.getText().toString().trim();
        String sms = et_sms.getText().toString().trim();
        String address = et_address_street.getText().toString().trim();
        String id = et_people_id.getText().toString().trim();
        String urgent_people = et_urgent_people.getText().toString().trim();
        String urgent_people_phone = et_urgent_people_phone.getText().toString().trim();

        // A non-empty district label means the picker's confirm ran, so province_id, city_id and
        // area_id are set as well (area_id is empty for a city without areas).
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(sms) || TextUtils.isEmpty
                (address) || TextUtils.isEmpty(id) || TextUtils.isEmpty(urgent_people) || TextUtils.isEmpty
                (urgent_people_phone) || TextUtils.isEmpty(tv_address_district.getText().toString())) {
            Toast.makeText(this, R.string.write_msg_null, Toast.LENGTH_LONG).show();
            return;
        }

        // These hold server URLs, set only by upload responses, so choosing a photo is not enough:
        // its upload must have succeeded first.
        if (TextUtils.isEmpty(card_font) || TextUtils.isEmpty(card_back)) {
            Toast.makeText(this, R.string.pleas_people_id, Toast.LENGTH_LONG).show();
            return;
        }

        // skill_city_id starts as null and TextUtils.isEmpty treats null as empty, so the check
        // fails until a city result has been received.
        if (TextUtils.isEmpty(skill_city_id)) {
            Toast.makeText(this, R.string.pleas_service_city, Toast.LENGTH_LONG).show();
            return;
        }

        if (TextUtils.isEmpty(skill_service_ids)) {
            Toast.makeText(this, R.string.pleas_service_skill, Toast.LENGTH_LONG).show();
            return;
        }

        HashMap<String, String> map = new HashMap<>();

        // The user id comes from the stored login info; the other values come from the fields
        // checked above and from state set by the pickers and results.
        map.put("user_id", LoginManager.getInstance().getLoginInfo(this).getUser_id());
        map.put("real_name", name);
        map.put("phone", phone);
        // The district selected in the phone's PhoneDistrict control, the same value sendSmsCode
        // sends as area_code.
        map.put("phone_fix", pd_master_phone.getSelectDistrict());
        map.put("code", sms);
        map.put("province_id", province_id);
        map.put("city_id", city_id);
        map.put("area_id", area_id);
        map.put("address", address);
        map.put("card_no", id);
        map.put("emergency", urgent_people);
        map.put("emergency_phone", urgent_people_phone);
        map.put("card_font", card_font);
        map.put("card_back", card_back);
        map.put("skill_city_id", skill_city_id);
        map.put("skill_service_ids", skill_service_ids);
        //负责人
        if (rb_person_master.isChecked()) {
            //负责人为个人
            map.put("labour_service", "1");
            // selectPos is -1 before any confirm and after a cancel, so anchored_uid is only sent
            // for a confirmed row; for example, confirming row 2 sends the user id of
            // mData.get(2).
            if (selectPos > -1)
                map.put("anchored_uid", "" + mData.get(selectPos).getUser_id());
        } else {
            //负责人为公司
            map.put("labour_service", "2");
        }
        //证件类型
        if (rb_certificate_id.isChecked()) {
            //身份证证件号
            map.put("card_type", "1");
        } else if (rb_passport_type.isChecked()) {
            //护照证件号
            map.put("card_type", "2");
        } else if (rb_driving_licence.isChecked()) {
            //驾驶本
            map.put("card_type", "3");
        } else {
            //其他类型
            map.put("card_type", "4");
        }

        // On success the returned worker_is_agree is written into the stored login info, saved,
        // and the app moves to MainActivity and finishes this screen; updateUiNoData does nothing,
        // so the user stays on the form.
        OkHttpUtils.getInstance().postAsyncForFormParms("https://api.example/worker/user/editInfo", map, new
                HttpObjectCallBack<CommitMaterialResultInfo>(this, CommitMaterialResultInfo.class) {
                    @Override
                    public void updateUi(CommitMaterialResultInfo data) {
                        UserInfo info = LoginManager.getInstance().getLoginInfo(activity);
                        info.setWorker_is_agree(data.getWorker_is_agree());
                        LoginManager.getInstance().setLoginInfo(CommitMaterialsActivity.this, info);
                        Intent intent = new Intent(CommitMaterialsActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();

                    }

                    @Override
                    public void updateUiNoData() {
                    }
                }, Contanst.getHeads(this));
    }

    //发送验证码
    private void sendSmsCode() {
        // Requests an SMS code for the entered phone; the code typed back into et_sms is sent as
        // code by commitReview.
        String phone = et_master_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("area_code", pd_master_phone.getSelectDistrict());
        map.put("mobile", et_master_phone.getText().toString().trim());

        // Only success is handled here with a toast; the send button stays enabled, so each tap
        // posts another request.
        OkHttpUtils.getInstance().postAsyncForFormParms("https://api.example/sms/sendSms", map, new HttpNoObjectCallBack
                (this) {
            @Override
            public void updateUi() {
                Toast.makeText(CommitMaterialsActivity.this, getString(R.string.send_sms_ok), Toast.LENGTH_LONG).show
                        ();
            }
        }, Contanst.getHeads(this));
    }


    //===============================展示城市选择器===============================
    private ArrayList<ProvinceInfo> options1Items = new ArrayList<>();
    /**
     * Kept parallel to options1Items: options2Items.get(i) holds the cities of province i and
     * options3Items.get(i).get(c) holds the areas of city c in that province.
     */
    private ArrayList<ArrayList<CityBean>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<AreaInfo>>> options3Items = new ArrayList<>();
    /**
     * Set only in the district picker's confirm handler and null until then; commitReview sends
     * them as province_id, city_id and area_id.
     */
    String province_id, city_id, area_id;

    //解析城市数据
    private void initJsonData() {
        // Reads the bundled district.json from assets and parses it with fastjson into provinces,
        // each carrying its city list and each city its area list.
        String JsonData = new GetJsonDataUtil().getJson(this, "district.json");//获取assets目录下的json文件数据
        options1Items = (ArrayList<ProvinceInfo>) JSON.parseArray(JsonData, ProvinceInfo.class);
        // setJsonData must fill the second and third levels before showPickerView hands all three
        // lists to the picker.
        setJsonData();
        showPickerView();
    }

    OptionsPickerView pvOptions;

    /**
     * Flattens the parsed tree into the picker's nested lists; for example, a province whose two
     * cities have areas [a, b] and none gives options2Items entry [c0, c1] and options3Items entry
     * [[a, b], [null]].
     */
    private void setJsonData() {
        for (int i = 0; i < options1Items.size(); i++) {//遍历省份
            ArrayList<CityBean> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<AreaInfo>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）

            for (int c = 0; c < options1Items.get(i).getCity_list().size(); c++) {//遍历该省份的所有城市
                CityList.add(options1Items.get(i).getCity_list().get(c));//添加城市
                ArrayList<AreaInfo> City_AreaList = new ArrayList<>();//该城市的所有地区列表
                //无地区数据时添加一个null占位，使三级选项长度一致

                if (options1Items.get(i).getCity_list().get(c).getArea_list() == null || options1Items
                        .get(i).getCity_list().get(c).getArea_list().size() == 0) {
                    City_AreaList.add(null);
                } else {
                    City_AreaList.addAll(options1Items.get(i).getCity_list().get(c).getArea_list());
                }
                Province_AreaList.add(City_AreaList);//添加该省所有地区数据
            }
            options2Items.add(CityList);
            options3Items.add(Province_AreaList);
        }
    }

    private void showPickerView() {//弹出选择器
        // The three indexes are positions in options1Items, options2Items.get(options1) and
        // options3Items.get(options1).get(options2), so all three lists must keep the same shape.
        pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // A city without areas has only the null placeholder: no area name and an empty
                // area_id.
                AreaInfo area = options3Items.get(options1).get(options2).get(options3);
                // Names are joined with no separator, so the label is province, city and area
                // names run together.
                tv_address_district.setText(options1Items.get(options1).getPickerViewText() +
                        options2Items.get(options1).get(options2).getPickerViewText() +
                        (area == null ? "" : area.getPickerViewText()));

                // Ids are turned into strings by appending an empty string, which is how they are
                // posted in the form.
                province_id = options1Items.get(options1).getId() + "";
                city_id = options2Items.get(options1).get(options2).getId() + "";
                area_id = area == null ? "" : area.getId() + "";
            }
        })
                .setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();
        // Passing all three nested lists makes the picker cascade: changing a province reloads its
        // cities, and a city its areas.
        pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
    }
    //=============================结束展示城市选择器==============================

    //选择技能
    final static int REQUEST_SERVIC_CODE = 300;
    //跳转城市选择器
    final static int REQUEST_SELECT_SERVIC_CODE = 400;

    /**
     * The type extra is 0; the chosen cities come back through onActivityResult, matched on the
     * result code REQUEST_SELECT_SERVIC_CODE.
     */
    private void goToSelectCity() {
        Intent intent = new Intent(this, UpdateServiceCityActivity.class);
        intent.putExtra("type", 0);
        startActivityForResult(intent, REQUEST_SELECT_SERVIC_CODE);
    }


    /**
     * REQUEST_ING_RESULT and REQUEST_CORP are handled together as results carrying
     * SELECTED_PHOTOS, while REQUEST_CAMERA_RESULT carries CAMEAR_PATH.
     */
    final static int REQUEST_ING_RESULT = 233;
    final static int REQUEST_CAMERA_RESULT = 101;
    final static int REQUEST_CORP = 666;

    /**
     * Photo results are checked by request code and RESULT_OK; skill and city results are
     * recognised by their result code alone and only when data is non-null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && (requestCode == REQUEST_ING_RESULT || requestCode == REQUEST_CORP)) {
            // Only the first selected path is used, matching the single-photo limit set in
            // selectPhoto.
            List<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            if (photos != null)
                setPhoto(photos.get(0));
        }
        if (resultCode == RESULT_OK && requestCode == REQUEST_CAMERA_RESULT) {
            setPhoto(data.getStringExtra("CAMEAR_PATH"));
        }

        // Rebuilds the label and the id string together; for example, classes A with id 3 and B
        // with id 7 give the label A,B and skill_service_ids 3,7. An empty list clears the label
        // but leaves the previous ids in place.
        if (data != null && resultCode == REQUEST_SERVIC_CODE) {
            serviceClasses = (ArrayList<ServiceClass>) data.getSerializableExtra("choice_service");
            //将选择好的技能显示出来
            String skill_name = "";
            for (int i = 0; i < serviceClasses.size(); i++) {
                if (i == 0) {
                    //id拼接
                    skill_name += serviceClasses.get(i).getClass_name();
                    skill_service_ids = "" + serviceClasses.get(i).getId();
                } else {
                    //id拼接
                    skill_name += ("," + serviceClasses.get(i).getClass_name());
                    skill_service_ids += ("," + serviceClasses.get(i).getId());
                }
            }

            tv_swtich_service.setText(skill_name);
        }

        // Same pattern for cities: cities X with id 5 and Y with id 9 show X,Y and set
        // skill_city_id to 5,9; an empty list leaves skill_city_id unchanged.
        if (data != null && resultCode == REQUEST_SELECT_SERVIC_CODE) {
            serviceCitys = (ArrayList<ServiceCityInfo>) data.getSerializableExtra("choice_service");
            //将选择好的城市显示出来
            String city_name = "";
            for (int i = 0; i < serviceCitys.size(); i++) {
                if (i == 0) {
                    //id拼接
                    city_name += serviceCitys.get(i).getName();
                    skill_city_id = serviceCitys.get(i).getId() + "";
                } else {
                    //id拼接
                    city_name += ("," + serviceCitys.get(i).getName());
                    skill_city_id += ("," + serviceCitys.get(i).getId());
                }
            }
            tv_service_city.setText(city_name);
        }
    }

    /**
     * Comma-joined ids of the chosen service cities; null until the first city result.
     */
    String skill_city_id;

    /**
     * Asks for confirmation, then opens MainActivity without calling finish, unlike the success
     * path of commitReview; cancelling does nothing.
     */
    public void skip() {
        NoticeDialogUtil.showNoticeDialog(this, getString(R.string.skip_notice), new BaseCallBack() {
            @Override
            public void onOk() {
                Intent intent = new Intent(CommitMaterialsActivity.this, MainActivity.class);
                startActivity(intent);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    //从相册选择
    private void selectPhoto() {
        // Album picker limited to one photo, with a camera tile and preview; the result returns
        // through onActivityResult.
        PhotoPicker.builder().setPhotoCount(1).setShowCamera(true).setPreviewEnabled(true).start(this);
    }

    //开启相机
    private void takePhoto() {
        // Camera capture with cropping enabled; the captured path returns through
        // onActivityResult.
        PhotoPicker.builder().setOpenCamera(true).setCrop(true).start(this);
    }


    /**
     * URLs of the uploaded front and back card images, set in upPhoto's success callback and
     * required by commitReview.
     */
    String card_font;
    String card_back;

    /**
     * Compresses the chosen image, shows it on the side given by picType (0 front, anything else
     * back) and starts its upload.
     */
    private void setPhoto(String path) {
        File file = BitmapUtils.zipFileToSize(path, 100);
        if (picType == 0)
            PicassUtil.loadImg(this, file, iv_people_id_font, R.dimen.dp200, R.dimen.dp100);
        else
            PicassUtil.loadImg(this, file, iv_people_id_back, R.dimen.dp200, R.dimen.dp100);
        upPhoto(file);
    }


    private void upPhoto(final File file) {
        // The side tapped for this photo, kept for its upload response.
        final int side = picType;
        // The upload is sent under the form field file with the compressed file's own name.
        String filename = SystemUtil.getPathFileName(file.getAbsolutePath());
        OkHttpUtils.getInstance().upFile("https://api.example/upload/file", "file", filename, file, new
                HttpObjectCallBack<String>(this, String.class) {
                    @Override
                    public void updateUi(String data) {
                        // The compressed local copy is deleted once the server has answered, since
                        // only the returned URL is needed afterwards.
                        if (file != null)
                            file.delete();
                        try {
                            JSONObject json = new JSONObject(data);
                            String picUrl = json.getString("url");
                            // The URL goes to the side tapped when the upload started, even if the
                            // other side was tapped since: 0 is the front card, anything else is
                            // the back.
                            if (side == 0)
                                card_font = picUrl;
                            else
                                card_back = picUrl;

                        } catch (JSONException e) {
                            // On a malformed response the card URL is not set, so commitReview
                            // keeps asking for the ID photos.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void updateUiNoData() {
                    }
                }, Contanst.getHeads(this));
    }

    //负责人选择控件
    OptionsPickerView pvCompany;
    //证件类型按钮
    private RadioButton rb_certificate_id, rb_passport_type, rb_driving_licence, rb_certificate_other;
    //负责人类型按钮
    private RadioButton rb_person_master, rb_company_master;
    //选择的负责公司
    private TextView tv_commpany;
    /**
     * Replaced wholesale by getCompany's response; selectPos indexes into this list when
     * commitReview reads the chosen user id.
     */
    private ArrayList<CompanyInfo> mData = new ArrayList<>();
    private ArrayList<String> mDataTxt = new ArrayList<>();
    private TextView tv_master_flag;
    private LinearLayout ll_company;

    //获取负责公司
    private void getCompany() {
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", "" + LoginManager.getInstance().getLoginInfo(this).getUser_id());
        OkHttpUtils.getInstance().getAsync(Contanst.GET_COMPANY_MASTER, map, new HttpArrayObjectCallBack<CompanyInfo>
                (this, CompanyInfo.class) {
            @Override
            public void updateUi(ArrayList<CompanyInfo> data) {
                mData = data;
                pvCompany.setPicker(mData);
            }

            @Override
            public void updateUiNoData() {

            }
        }, Contanst.getHeads(this));
    }

    //被选中的行
    private int selectPos = -1;

    //初始化负责人选择项
    private void initCommpay() {
        pvCompany = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                tv_commpany.setText(mData.get(options1).getReal_name());
                selectPos = options1;
            }
        }).addOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_commpany.setText(getString(R.string.select_rincipal));
                selectPos = -1;
            }
        })
                .setTitleText(getString(R.string.select_rincipal))
                .build();
    }
}
