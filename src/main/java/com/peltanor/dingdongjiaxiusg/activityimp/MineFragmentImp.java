/*
 * Backs a worker profile page built on a MineLayoutView. The constructor builds a ten-entry menu
 * list and wires the click handlers, and update() fetches the logged-in user's profile over HTTP
 * and fills the header. The entry list, its adapter and the fetched MyInfo are shared state: the
 * wallet and service entries read myInfo, so they do nothing until a profile response has arrived.
 * Entry positions are fixed by the add order in initList, and updatePageLanguge and the profile
 * callback address entries by those indexes. Switching language rewrites titles in place, saves
 * the choice, refetches the profile and notifies the host through SwitchLanguage.
 */
package com.peltanor.dingdongjiaxiusg.activityimp;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.bigkoo.pickerview.view.OptionsPickerView;
import com.nz.baseutils.LanguageUtil;
import com.nz.baseutils.OkHttpUtils;
import com.nz.baseutils.PhoneUtils;
import com.nz.baseutils.PicassUtil;
import com.nz.baseutils.SharedPreferencesUtil;
import com.peltanor.dingdongjiaxiusg.R;
import com.peltanor.dingdongjiaxiusg.activity.CommitMaterialsActivity;
import com.peltanor.dingdongjiaxiusg.activity.MyMasterListActivity;
import com.peltanor.dingdongjiaxiusg.activity.ReviewedActivity;
import com.peltanor.dingdongjiaxiusg.activity.ServiceActivity;
import com.peltanor.dingdongjiaxiusg.activity.SettingActivity;
import com.peltanor.dingdongjiaxiusg.activity.UpdateServiceCityActivity;
import com.peltanor.dingdongjiaxiusg.activity.WalletActivity;
import com.peltanor.dingdongjiaxiusg.activity.WebViewActivity;
import com.peltanor.dingdongjiaxiusg.adapter.MyItemAdapter;
import com.peltanor.dingdongjiaxiusg.interfaces.HttpNoObjectCallBack;
import com.peltanor.dingdongjiaxiusg.interfaces.HttpObjectCallBack;
import com.peltanor.dingdongjiaxiusg.layoutview.MineLayoutView;
import com.peltanor.dingdongjiaxiusg.manager.LoginManager;
import com.peltanor.dingdongjiaxiusg.mode.CityInfo;
import com.peltanor.dingdongjiaxiusg.mode.MineListItem;
import com.peltanor.dingdongjiaxiusg.mode.MyInfo;
import com.peltanor.dingdongjiaxiusg.popwindow.SelectPicPopupWindow;
import com.peltanor.dingdongjiaxiusg.utils.Contanst;
import com.peltanor.dingdongjiaxiusg.wxapi.WXLoadActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class MineFragmentImp {
    private Activity activity;
    private SwitchLanguage switchLanguage;
    MineLayoutView layoutView;
    /**
     * Menu entries in display order. updatePageLanguge and getPerson index into this list by
     * position, so reordering the adds in initList changes which entry each index refers to.
     */
    private ArrayList<MineListItem> data = new ArrayList<>();

    private MyItemAdapter mineListAdapter;
    /**
     * Last profile returned by getPerson. It is null until the first response with data, and it
     * keeps its old value when a response carries no data or the user is logged out.
     */
    private MyInfo myInfo;
    OptionsPickerView selectCity;
    ArrayList<CityInfo> openCity;
    CityInfo cityInfo;

    /**
     * Host callback, fired after the language entry has changed locale, saved the choice and
     * refreshed the titles, so the host can reload its own text.
     */
    public interface SwitchLanguage {
        void onSwitchLanguage();
    }

    /**
     * Everything is wired here, but no profile is fetched. The header and the entries that need
     * myInfo stay empty until update() is called.
     */
    public MineFragmentImp(Activity activity, MineLayoutView layoutView, SwitchLanguage switchLanguage) {
        this.activity = activity;
        this.layoutView = layoutView;
        this.switchLanguage = switchLanguage;
        initView();
    }

    protected void initView() {
        // The adapter must exist before initList runs, because initList ends by calling
        // mineListAdapter.update(data).
        if (mineListAdapter == null) {
            mineListAdapter = new MyItemAdapter(activity, data);
        }
        initList();
        layoutView.getMine_list().setAdapter(mineListAdapter);
        layoutView.getMine_list().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Every entry first requires login info, the language toggle included. Without it,
                // a tap opens WXLoadActivity and no entry action runs.
                if (LoginManager.getInstance().getLoginInfo(activity) == null) {
                    activity.startActivity(new Intent(activity, WXLoadActivity.class));
                    return;
                }
                // The tapped position is looked up in data, and the entry's TYPE, not its
                // position, picks the action.
                MineListItem item = data.get(i);
                switch (item.getType()) {
                    case ORDER_WX_NOTICE:
                        activity.startActivity(WebViewActivity.getIntent(activity, "http://guide.example/guide/index.html", activity.getString(R.string.wx_order_notice)));
                        break;
                    case REVIEW_INFO:
                        openMaterial();
                        break;
                    case WALLET:
                        // myInfo is only assigned when the profile request in getPerson returns
                        // data. Status 2 opens the wallet, while 0, 1 and -1 show a toast. Any
                        // other value does nothing, and so does a profile not yet loaded.
                        if (myInfo == null) break;
                        int status = myInfo.getWorker_is_agree();
                        if (status == 2) {
                            Intent walletActivity = new Intent(activity, WalletActivity.class);
                            activity.startActivity(walletActivity);
                        } else if (status == 0) {
                            Toast.makeText(activity, R.string.no_commit_status_material, Toast.LENGTH_LONG).show();
                        } else if (status == 1) {
                            Toast.makeText(activity, R.string.commit_status_checking, Toast.LENGTH_LONG).show();
                        } else if (status == -1) {
                            Toast.makeText(activity, R.string.check_material_no_success, Toast.LENGTH_LONG).show();
                        }
                        break;
                    case MASTER_LIST:
                        Intent masterIntent = new Intent(activity, MyMasterListActivity.class);
                        activity.startActivity(masterIntent);
                        break;
                    case YSZC:
                        Intent webviewintent = new Intent(activity, WebViewActivity.class);
                        webviewintent.putExtra("webUrl", "https://service.example/view/agreement");
                        webviewintent.putExtra("title", activity.getString(R.string.my_yszc));
                        activity.startActivity(webviewintent);
                        break;
                    case SERVICE:
                        // The first popup option dials the service number from myInfo. This
                        // relies on getPerson having already stored the profile, so nothing opens
                        // before that. The second option only closes the popup.
                        if (myInfo == null) break;
                        new SelectPicPopupWindow(activity, myInfo.getService_mobile(), activity.getString(R.string.pickerview_cancel), new SelectPicPopupWindow.SelectPos() {
                            @Override
                            public void clickfirst() {
                                PhoneUtils.skipToDial(activity, myInfo.getService_mobile());
                            }

                            @Override
                            public void clickTwo() {

                            }
                        });
                        break;
                    case SETTING:
                        Intent settingActivity = new Intent(activity, SettingActivity.class);
                        activity.startActivity(settingActivity);
                        break;
                    case FONT:
                        // Toggle between simplified and traditional Chinese
                        if (item.isSwitchSatus()) {

                            // A switch that is on means traditional is active. Turning it off
                            // selects Locale.CHINESE with code zh_CN, and turning it on selects
                            // Locale.TAIWAN with code zh_MO.
                            LanguageUtil.initI18(activity, Locale.CHINESE);
                            Contanst.LANGUAGE_TYPE = "zh_CN";
                        } else {
                            LanguageUtil.initI18(activity, Locale.TAIWAN);
                            Contanst.LANGUAGE_TYPE = "zh_MO";
                        }
                        boolean switchStatus = !item.isSwitchSatus();
                        // The code is saved under "langue_type" and also kept in
                        // Contanst.LANGUAGE_TYPE. initList derives the switch state from that
                        // field: off for zh_CN, on for any other value.
                        SharedPreferencesUtil.getInstance(activity).putString("langue_type", Contanst.LANGUAGE_TYPE);
                        item.setSwitchSatus(switchStatus);
                        // Titles are re-read after initI18, so getString returns the new language.
                        // The adapter update that follows redraws them together with the flipped
                        // switch.
                        updatePageLanguge();
                        mineListAdapter.update(data);
                        if (switchLanguage != null) {
                            switchLanguage.onSwitchLanguage();
                        }
                        break;
                    case SERVICE_DISTRICT:
                        Intent updateintent = new Intent(activity, UpdateServiceCityActivity.class);
                        // This entry and the THO entry both pass an int extra "type" of 1 to the
                        // screen they open.
                        updateintent.putExtra("type", 1);
                        activity.startActivity(updateintent);
                        break;
                    case THO:
                        Intent intent = new Intent(activity, ServiceActivity.class);
                        intent.putExtra("type", 1);
                        activity.startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });
        layoutView.getUser_info_login_btn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(activity, WXLoadActivity.class);
                activity.startActivity(in);
            }
        });
        // The user info block is only made visible by getPerson when login info exists, so this
        // handler opens settings without rechecking login.
        layoutView.getUser_info().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(activity, SettingActivity.class);
                activity.startActivity(it);
            }
        });

        layoutView.getProfile_image().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the user info block, the avatar tap checks login itself and does nothing
                // when logged out.
                if (LoginManager.getInstance().getLoginInfo(activity) != null) {
                    Intent it = new Intent(activity, SettingActivity.class);
                    activity.startActivity(it);
                }

            }
        });

    }

    /**
     * Branches on worker_is_agree from the stored login info, not from myInfo, so it works before
     * the profile request returns. Status 2 opens ReviewedActivity, 0 and -1 show a toast and then
     * open CommitMaterialsActivity, and 1 only shows a toast. Any other value does nothing.
     */
    private void openMaterial() {
        if (LoginManager.getInstance().getLoginInfo(activity) != null) {
            if (LoginManager.getInstance().getLoginInfo(activity).getWorker_is_agree() == 2) {
                Intent materialActivity = new Intent(activity, ReviewedActivity.class);
                activity.startActivity(materialActivity);
            } else if (LoginManager.getInstance().getLoginInfo(activity).getWorker_is_agree() == 0) {
                Toast.makeText(activity, R.string.no_commit_status_material, Toast.LENGTH_LONG).show();
                activity.startActivity(new Intent(activity, CommitMaterialsActivity.class));
            } else if (LoginManager.getInstance().getLoginInfo(activity).getWorker_is_agree() == 1) {
                Toast.makeText(activity, R.string.commit_status_checking, Toast.LENGTH_LONG).show();
            } else if (LoginManager.getInstance().getLoginInfo(activity).getWorker_is_agree() == -1) {
                Toast.makeText(activity, R.string.check_material_no_success, Toast.LENGTH_LONG).show();
                activity.startActivity(new Intent(activity, CommitMaterialsActivity.class));
            }
        } else {
            // The list click handler already redirects logged-out taps, so this branch is a second
            // guard for the same case.
            activity.startActivity(new Intent(activity, WXLoadActivity.class));
        }
    }

    /**
     * Rebuilds data from scratch with titles in the current language. Clearing first keeps a
     * repeated call from appending a second set of ten entries.
     */
    private void initList() {
        data.clear();
        MineListItem wallet = new MineListItem();
        wallet.setIcon(R.mipmap.ic_wallet);
        wallet.setTitle(activity.getString(R.string.wallet));
        wallet.setType(MineListItem.TYPE.WALLET);
        MineListItem order_wx_notice = new MineListItem();
        order_wx_notice.setIcon(R.mipmap.wx_order_notice);
        order_wx_notice.setTitle(activity.getString(R.string.wx_order_notice));
        order_wx_notice.setType(MineListItem.TYPE.ORDER_WX_NOTICE);
        MineListItem yszc = new MineListItem();
        yszc.setIcon(R.mipmap.ic_address);
        yszc.setTitle(activity.getString(R.string.my_yszc));
        yszc.setType(MineListItem.TYPE.YSZC);

        MineListItem review = new MineListItem();
        review.setIcon(R.mipmap.ic_review);
        review.setTitle(activity.getString(R.string.review));
        review.setType(MineListItem.TYPE.REVIEW_INFO);
        MineListItem tho = new MineListItem();
        tho.setIcon(R.mipmap.ic_t);
        tho.setTitle(activity.getString(R.string.tho));
        tho.setType(MineListItem.TYPE.THO);
        MineListItem serviceCity = new MineListItem();
        serviceCity.setIcon(R.mipmap.ic_service_district);
        serviceCity.setTitle(activity.getString(R.string.service_district));
        serviceCity.setType(MineListItem.TYPE.SERVICE_DISTRICT);
        MineListItem language = new MineListItem();
        language.setIcon(R.mipmap.ic_language);
        language.setTitle(activity.getString(R.string.font_langugage));
        language.setType(MineListItem.TYPE.FONT);
        // The switch state encodes the active language, and this matches the FONT click branch,
        // which treats on as traditional.
        if (Contanst.LANGUAGE_TYPE.equals("zh_CN")) {
            language.setSwitchSatus(false);
        } else {
            language.setSwitchSatus(true);
        }
        language.setHasSwitch(true);
        MineListItem setting = new MineListItem();
        setting.setIcon(R.mipmap.ic_setting);
        setting.setTitle(activity.getString(R.string.setting));
        setting.setType(MineListItem.TYPE.SETTING);
        MineListItem service = new MineListItem();
        service.setIcon(R.mipmap.ic_service);
        service.setTitle(activity.getString(R.string.service));
        service.setType(MineListItem.TYPE.SERVICE);
        MineListItem masterList = new MineListItem();
        masterList.setIcon(R.mipmap.my_master);
        masterList.setTitle(activity.getString(R.string.master_list));
        masterList.setType(MineListItem.TYPE.MASTER_LIST);
        // Hidden by default. getPerson unhides it at index 9 when labour_service is 2.
        masterList.setHide(true);
        // The add order, not the creation order above, fixes the positions: wallet 0,
        // order_wx_notice 1, review 2, yszc 3, tho 4, serviceCity 5, language 6, setting 7,
        // service 8, masterList 9. updatePageLanguge and getPerson rely on these indexes.
        data.add(wallet);
        data.add(order_wx_notice);
        data.add(review);
        data.add(yszc);
        data.add(tho);
        data.add(serviceCity);
        data.add(language);
        data.add(setting);
        data.add(service);
        data.add(masterList);
        mineListAdapter.update(data);
    }

    /**
     * Posts the user id and the given skill_city_ids string as form fields, with the shared
     * headers, and shows a toast from the callback's updateUi. The user id is read from login info
     * without a null check, so a user must be logged in.
     */
    private void updateServiceCity(String id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", LoginManager.getInstance().getLoginInfo(activity).getUser_id());
        map.put("skill_city_ids", id);
        OkHttpUtils.getInstance().postAsyncForFormParms("https://service.example/worker/user/receivingArea", map, new HttpNoObjectCallBack(activity) {
            @Override
            public void updateUi() {

                Toast.makeText(activity, R.string.update_service_city_ok, Toast.LENGTH_LONG).show();
            }
        }, Contanst.getHeads(activity));
    }


    private void getPerson() {

        // Logged out: show the login button, hide the user block and skip the request entirely.
        if (LoginManager.getInstance().getLoginInfo(activity) == null) {
            layoutView.getUser_info_login_btn().setVisibility(View.VISIBLE);
            layoutView.getUser_info().setVisibility(View.GONE);
            return;
        }
        layoutView.getUser_info_login_btn().setVisibility(View.GONE);
        layoutView.getUser_info().setVisibility(View.VISIBLE);
        // The profile is requested by passing the user id as a GET query parameter, with the same
        // headers as the other calls.
        String personUrl = "https://service.example/worker/user/info?user_id=" + LoginManager.getInstance().getLoginInfo(activity).getUser_id();
        OkHttpUtils.getInstance().getAsync(personUrl, new HttpObjectCallBack<MyInfo>(activity, MyInfo.class) {
            @Override
            public void updateUi(MyInfo myInfo) {
                // Storing the response enables the wallet and service entries, which break out
                // early while myInfo is null.
                MineFragmentImp.this.myInfo = myInfo;
                layoutView.getUser_name_tv().setText(myInfo.getNickname());
                layoutView.getUser_phone_tv().setText(myInfo.getPhone());
                // Reputation, order count and user id are each filled into a localized format
                // string. This is why a language switch refetches the profile, so these lines are
                // redrawn in the new language.
                String stars = String.format(activity.getString(R.string.star_level), myInfo.getReputation());
                layoutView.getUser_star_tv().setText(stars);
                String orderSum = String.format(activity.getString(R.string.order_count), myInfo.getOrder_num());
                layoutView.getTv_order_sum().setText(orderSum);
                String uid = String.format(activity.getString(R.string.account_uid), myInfo.getUser_id());
                layoutView.getTv_user_id().setText((uid));
                Log.e("avatar", "avatar=" + myInfo.avatar);
                // The avatar is loaded only for a non-empty URL. Otherwise the image view keeps
                // whatever it already shows.
                if (!TextUtils.isEmpty(myInfo.getAvatar())) {
                    Log.e("avatar", "avatar.is not null");
                    PicassUtil.loadImg(activity, myInfo.getAvatar(), layoutView.getProfile_image());
                }
                // Index 9 is the master list entry, shown only for labour service accounts
                if (myInfo.getLabour_service() == 2) {
                    data.get(9).setHide(false);
                    mineListAdapter.update(data);
                }
            }

            @Override
            public void updateUiNoData() {

            }
        }, Contanst.getHeads(activity));
    }

    /**
     * Public refresh point for the host. It reloads the header and myInfo through getPerson.
     */
    public void update() {
        getPerson();
    }

    /**
     * Resets each title by fixed index after a locale change, using the same positions initList
     * creates. It then refetches the profile so the formatted header strings switch language too.
     */
    private void updatePageLanguge() {
        data.get(0).setTitle(activity.getString(R.string.wallet));
        data.get(1).setTitle(activity.getString(R.string.wx_order_notice));
        data.get(2).setTitle(activity.getString(R.string.review));
        data.get(3).setTitle(activity.getString(R.string.my_yszc));
        data.get(4).setTitle(activity.getString(R.string.tho));
        data.get(5).setTitle(activity.getString(R.string.service_district));
        data.get(6).setTitle(activity.getString(R.string.font_langugage));
        data.get(7).setTitle(activity.getString(R.string.setting));
        data.get(8).setTitle(activity.getString(R.string.service));
        data.get(9).setTitle(activity.getString(R.string.master_list));
        getPerson();

    }
}
