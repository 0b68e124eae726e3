/*
 * Shows the worker's settings list and profile picture, fills the rows from a profile request and
 * acts on row taps by position. initData builds nine rows in a fixed order that onItemClick's
 * switch relies on, then loads the profile, registers with WeChat and listens for a broadcast
 * carrying WeChat credentials, which bindWxAccount sends to the server. Choosing or taking a
 * picture leads through onActivityResult to compression, upload and a profile update with the
 * address the upload returns. The no-disturb row flips a stored flag and reports it to the server;
 * logging out clears the login data and opens the WeChat login screen.
 */
package com.peltanor.dingdongjiaxiusg.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nz.baseutils.BitmapUtils;
import com.nz.baseutils.OkHttpUtils;
import com.nz.baseutils.PicassUtil;
import com.nz.baseutils.SharedPreferencesUtil;
import com.nz.baseutils.SystemUtil;
import com.nz.baseutils.view.RoundImageView;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.peltanor.dingdongjiaxiusg.R;
import com.peltanor.dingdongjiaxiusg.adapter.SettingListAdapter;
import com.peltanor.dingdongjiaxiusg.interfaces.HttpNoObjectCallBack;
import com.peltanor.dingdongjiaxiusg.interfaces.HttpObjectCallBack;
import com.peltanor.dingdongjiaxiusg.manager.LoginManager;
import com.peltanor.dingdongjiaxiusg.mode.DefaultListItem;
import com.peltanor.dingdongjiaxiusg.mode.MyInfo;
import com.peltanor.dingdongjiaxiusg.popwindow.SelectPicPopupWindow;
import com.peltanor.dingdongjiaxiusg.utils.Contanst;
import com.peltanor.dingdongjiaxiusg.wxapi.WXLoadActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends ActionBarActivity implements IWXAPIEventHandler {

    private ListView settingList;
    /**
     * Row order is fixed by initData and must match the case numbers in onItemClick and the
     * indices 0 to 3 written in getPerson.
     */
    private ArrayList<DefaultListItem> defaultListItems = new ArrayList<>();
    private RelativeLayout rl_photo;
    private RoundImageView profile_image;
    private SettingListAdapter adapter;
    /**
     * Null until the profile request succeeds; set from the callback in getPerson.
     */
    MyInfo myInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void onActionBarCreate() {
        super.onActionBarCreate();
        setActionBarTitle(R.string.setting);
    }

    @Override
    protected void initView() {
        settingList = (ListView) findViewById(R.id.setting_list);
        rl_photo = (RelativeLayout) findViewById(R.id.rl_photo);
        profile_image = (RoundImageView) findViewById(R.id.profile_image);
        adapter = new SettingListAdapter(this, defaultListItems);
        settingList.setAdapter(adapter);
        settingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // currentItem is used only by the no-disturb case.
                DefaultListItem currentItem = defaultListItems.get(position);
                switch (position) {
                    case 0:  //昵称修改
                        startActivity(new Intent(SettingActivity.this, UpdateNicknameActivity.class));
                        break;
                    case 1:  //性别
                        startActivity(new Intent(SettingActivity.this, UpdateSexActivity.class));
                        break;
                    case 2:  //手机号
                        // Changing the phone is offered only when the stored login info has a
                        // number; otherwise a notice is shown instead.
                        if (TextUtils.isEmpty(LoginManager.getInstance().getLoginInfo(SettingActivity.this).getPhone())) {
                            Toast.makeText(SettingActivity.this, R.string.no_phone_load, Toast.LENGTH_LONG).show();
                        } else
                            startActivity(new Intent(SettingActivity.this, UpdatePhoneActivity.class));
                        break;
                    case 3:  //微信绑定
                        // Starts WeChat authorisation only when the profile does not report "1".
                        // An already bound account, or a profile not yet loaded, does nothing here.
                        if (myInfo != null && !"1".equals(myInfo.getWechat_bind())) {
                            sendAutoWx();
                        }
                        break;
                    case 4:  //修改密码
                        startActivity(new Intent(SettingActivity.this, UpdatePassActivity.class));
                        break;
                    case 5:  //勿扰模式
                        // The new value is the negation of the stored flag and is saved before the
                        // request goes out, so the switch and preference change whatever the
                        // server replies.
                        boolean isDisturb = !SharedPreferencesUtil.getInstance(SettingActivity.this).getBoolean(Contanst.IS_DISTURB);
                        SharedPreferencesUtil.getInstance(SettingActivity.this).putBoolean(Contanst.IS_DISTURB, isDisturb);
                        currentItem.setSwitchStatus(isDisturb);
                        adapter.update(defaultListItems);
                        HashMap<String, String> params = new HashMap<>();
                        params.put("user_id", LoginManager.getInstance().getLoginInfo(SettingActivity.this).getUser_id());
                        // Example: turning no-disturb on sends allow=2; turning it off sends
                        // allow=1.
                        if (isDisturb) {
                            params.put("allow", "2");
                        } else params.put("allow", "1");
                        OkHttpUtils.getInstance().postAsyncForFormParms("https://dingdong.example/worker/user/allow", params, new HttpNoObjectCallBack(SettingActivity.this) {
                            @Override
                            public void updateUi() {
                            }
                        }, Contanst.getHeads(SettingActivity.this));
                        break;
                    case 6: //关于
                        startActivity(new Intent(SettingActivity.this, AboutActivity.class));
                        break;
                    case 7:  //删除账号
                        startActivity(new Intent(SettingActivity.this, DeleteAccountActivity.class));
                        break;
                    case 8://退出登录
                        // Login data is cleared before the login screen opens, and finish removes
                        // this screen from the back stack.
                        LoginManager.getInstance().setClear(SettingActivity.this);
                        startActivity(new Intent(SettingActivity.this, WXLoadActivity.class));
                        finish();
                        break;
                }
            }
        });
        //设置头像
        rl_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup's first option picks from the gallery and the second opens the camera.
                new SelectPicPopupWindow(SettingActivity.this, getString(R.string.photo), getString(R.string.camera), new SelectPicPopupWindow.SelectPos() {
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
    }

    /**
     * 选择图片
     */
    private void selectPhoto() {
        // Limited to one picture, so only the first returned path matters.
        PhotoPicker.builder()
                .setPhotoCount(1)
                .setShowCamera(true)
                .setPreviewEnabled(true)
                .start(this);
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        // Opens the camera directly with cropping instead of the gallery.
        PhotoPicker.builder()
                .setOpenCamera(true)
                .setCrop(true)
                .start(this);
    }

    @Override
    protected void initData() {
        // Clearing first keeps the rows from doubling if initData runs again on the same instance.
        defaultListItems.clear();

        DefaultListItem startItem1 = new DefaultListItem();
        startItem1.setTitle(getString(R.string.username));
        defaultListItems.add(startItem1);

        DefaultListItem startItem2 = new DefaultListItem();
        startItem2.setTitle(getString(R.string.sex));
        defaultListItems.add(startItem2);

        DefaultListItem startItem3 = new DefaultListItem();
        startItem3.setTitle(getString(R.string.user_phone_num1));
        defaultListItems.add(startItem3);

        DefaultListItem startItem4 = new DefaultListItem();
        startItem4.setTitle(getString(R.string.bind_wx));
        startItem4.setSubTitle("");
        defaultListItems.add(startItem4);

        DefaultListItem startItem5 = new DefaultListItem();
        startItem5.setTitle(getString(R.string.change_password));
        defaultListItems.add(startItem5);

        DefaultListItem startItem6 = new DefaultListItem();
        startItem6.setTitle(getString(R.string.no_disturb));
        startItem6.setHasSwitch(true);
        startItem6.setSwitchStatus(SharedPreferencesUtil.getInstance(this).getBoolean(Contanst.IS_DISTURB));
        defaultListItems.add(startItem6);

        // startItem8 and startItem9 are added before startItem7, so logout ends up last at
        // position 8, matching case 8.
        DefaultListItem startItem8 = new DefaultListItem();
        startItem8.setTitle(getString(R.string.about));
        startItem8.setSubTitle("" + SystemUtil.getAppVersionName(this));
        defaultListItems.add(startItem8);

        DefaultListItem startItem9 = new DefaultListItem();
        startItem9.setTitle(getString(R.string.delete_account));
        defaultListItems.add(startItem9);

        DefaultListItem startItem7 = new DefaultListItem();
        startItem7.setTitle(getString(R.string.logout));
        startItem7.setSingText(true);
        defaultListItems.add(startItem7);
        // The profile loads asynchronously; rows show titles only until it returns.
        getPerson();
        regToWx();

        IntentFilter intentFilter = new IntentFilter(Contanst.BIND_WX_ACTION);
        bindWx = new BindWx();
        // RECEIVER_NOT_EXPORTED exists only from API 33, hence the check; below it the app's own
        // signature permission does the same. Either way only this app can deliver
        // BIND_WX_ACTION. The receiver is registered here and unregistered in onDestroy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(bindWx, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(bindWx, intentFilter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    /**
     * 拿到个人信息
     */
    private void getPerson() {
        // user_id goes in the query string here, unlike the parameter maps used by the other
        // requests.
        String url = "https://dingdong.example/worker/user/info?user_id=" + LoginManager.getInstance().getLoginInfo(this).getUser_id();
        OkHttpUtils.getInstance().getAsync(url, new HttpObjectCallBack<MyInfo>(this, MyInfo.class) {
            @Override
            public void updateUi(MyInfo myInfo) {
                SettingActivity.this.myInfo = myInfo;
                // The avatar is loaded only when the address is non-empty, leaving the image view
                // as it was otherwise.
                if (!TextUtils.isEmpty(myInfo.avatar)) {
                    PicassUtil.loadImg(activity, myInfo.getAvatar(), profile_image);
                }
                defaultListItems.get(0).setSubTitle(myInfo.getNickname());  //昵称
                // Any gender value other than 1 is shown as women.
                if (myInfo.getGender() == 1)    //性别
                    defaultListItems.get(1).setSubTitle(getString(R.string.men));
                else defaultListItems.get(1).setSubTitle(getString(R.string.women));

                defaultListItems.get(2).setSubTitle(myInfo.getPhone());   //手机号

                // Only the exact string "1" counts as bound; any other value shows the not-bound
                // text.
                if (myInfo.getWechat_bind().equals("1")) {
                    defaultListItems.get(3).setSubTitle(getString(R.string.bind_wx_ok));
                } else
                    defaultListItems.get(3).setSubTitle(getString(R.string.bind_wx_no));

                adapter.update(defaultListItems);
            }

            @Override
            public void updateUiNoData() {
            }
        }, Contanst.getHeads(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 233: 选择图片, 666: 预览图片
        if (resultCode == RESULT_OK && (requestCode == 233 || requestCode == 666)) {
            List<String> photos =
                    data.getStringArrayListExtra("SELECTED_PHOTOS");
            // Only the first selected path is used.
            if (photos != null) {
                setPhoto(photos.get(0));

            }
        }
        if (resultCode == RESULT_OK && requestCode == 101) {
            // The picture path is read from the "CAMEAR_PATH" extra for this request code.
            setPhoto(data.getStringExtra("CAMEAR_PATH"));

        }
    }

    private void setPhoto(String phonto) {
        // The returned file is both shown and uploaded; upPhoto deletes it after a successful
        // upload.
        File photo = BitmapUtils.zipFileToSize(phonto, 50);
        PicassUtil.loadImg(this, photo, profile_image, R.dimen.dp80, R.dimen.dp80);
        upPhoto(photo);
    }

    /**
     * 文件上传
     *
     * @param file
     */
    private void upPhoto(File file) {

        // The upload is sent under the form field "file" with the file's own name.
        String fileName = SystemUtil.getPathFileName(file.getAbsolutePath());
        OkHttpUtils.getInstance().upFile("https://dingdong.example/upload/file", "file", fileName, file, new HttpObjectCallBack<String>(this, String.class) {
            @Override
            public void updateUi(String s) {
                // The file is removed only in the success callback; when no data comes back it
                // stays on disk.
                if (file != null)
                    file.delete();
                try {
                    // The reply is parsed as JSON and its "url" field becomes the new avatar
                    // through updatePhoto; a reply without that field only prints a stack trace
                    // and the profile is not updated.
                    JSONObject jsonObject = new JSONObject(s);
                    String url = jsonObject.getString("url");
                    Log.e("photoUrl", "photoUrl=" + url);
                    updatePhoto(url);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void updateUiNoData() {
            }
        }, Contanst.getHeads(this));
    }

    private void updatePhoto(String imgUrl) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", LoginManager.getInstance().getLoginInfo(this).getUser_id());
        params.put("avatar", imgUrl);
        // Success only shows a toast, since setPhoto already put the new picture in the image
        // view.
        OkHttpUtils.getInstance().postAsyncForFormParms("https://dingdong.example/worker/user/editPersonal", params, new HttpNoObjectCallBack(this) {
            @Override
            public void updateUi() {
                Toast.makeText(SettingActivity.this, R.string.update_success, Toast.LENGTH_LONG).show();
            }
        }, Contanst.getHeads(this));
    }


    private BindWx bindWx;


    /**
     * 绑定微信账号
     */
    private void bindWxAccount(String accessToken, String openId) {
        // Called from the BindWx receiver with the token and openid taken from the broadcast, plus
        // the logged-in user's id and a fixed client type.
        HashMap<String, String> params = new HashMap<>();
        params.put("accessToken", accessToken);
        params.put("openid", openId);
        params.put("user_id", "" + LoginManager.getInstance().getLoginInfo(this).getId());
        params.put("client_type", "android");
        OkHttpUtils.getInstance().postAsyncForFormParms("https://dingdong.example/worker/login/wechat", params, new HttpNoObjectCallBack(this) {
            @Override
            public void updateUi() {
                Toast.makeText(SettingActivity.this, getString(R.string.wx_bind_ok), Toast.LENGTH_LONG).show();
            }
        }, Contanst.getHeads(this));
    }

    private IWXAPI iwxapi;

    /**
     * Creates the WeChat API object, registers the app id and passes the starting intent to
     * handleIntent with this activity as handler, so onReq and onResp get any WeChat event it
     * carries. Must run before sendAutoWx, which uses iwxapi.
     */
    private void regToWx() {
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        iwxapi.registerApp("YOUR_WX_APP_ID");
        iwxapi.handleIntent(getIntent(), this);
    }


    /**
     * 请求微信授权
     */
    public void sendAutoWx() {
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "456";
        iwxapi.sendReq(req);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.e("LoginWx.onReq", "openId:" + baseReq.openId);
    }

    /**
     * Does nothing; binding is driven by the BindWx broadcast instead.
     */
    @Override
    public void onResp(BaseResp baseResp) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData.
        unregisterReceiver(bindWx);
    }

    public class BindWx extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only BIND_WX_ACTION triggers a bind; the "openid" and "wx_token" extras are passed
            // on unchanged.
            if (intent.getAction().equals(Contanst.BIND_WX_ACTION)) {
                String openId = intent.getStringExtra("openid");
                String accessToken = intent.getStringExtra("wx_token");
                bindWxAccount(accessToken, openId);
            }
        }
    }
}
