/*
 * Shows one service order to a worker and moves it through its status steps. onResume and update()
 * call getOrderData, which fetches the order only when a login exists. setData then stores the
 * result in orderDetailInfo, fills the views, broadcasts the numeric status and relabels the two
 * action buttons for that status. The click handlers read the same stored status to pick a server
 * action, and each action refetches the order on success, except collecting money, which opens the
 * finish screen. The order_id read once in initData is sent with every request.
 */
package com.peltanor.dingdongjiaxiusg.activity;

import android.content.Intent;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nz.baseutils.NoticeDialogUtil;
import com.nz.baseutils.OkHttpUtils;
import com.nz.baseutils.PhoneUtils;
import com.nz.baseutils.PicassUtil;
import com.nz.baseutils.SystemUtil;
import com.nz.baseutils.interfaces.BaseCallBack;
import com.peltanor.dingdongjiaxiusg.R;
import com.peltanor.dingdongjiaxiusg.adapter.HorGrallyAdapter;
import com.peltanor.dingdongjiaxiusg.interfaces.HttpNoObjectCallBack;
import com.peltanor.dingdongjiaxiusg.interfaces.HttpObjectCallBack;
import com.peltanor.dingdongjiaxiusg.manager.LoginManager;
import com.peltanor.dingdongjiaxiusg.mode.AddressInfo;
import com.peltanor.dingdongjiaxiusg.mode.OrderDetailInfo;
import com.peltanor.dingdongjiaxiusg.utils.Contanst;
import com.peltanor.dingdongjiaxiusg.view.OrdertailMaterialView;
import com.peltanor.dingdongjiaxiusg.wxapi.WXLoadActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Click handlers depend on orderDetailInfo and on the button labels that setData chose for the
 * same status, so both must change together.
 */
public class OrderDetailActivity extends ActionBarActivity {
    private TextView order_status_label;//订单状态
    private TextView order_status_time;//订单状态时间
    private TextView user_name;//用户姓名
    private TextView order_phone;//联系方式
    private TextView order_address;//服务地址
    private TextView order_service_name;//服务类型
    private TextView order_appointment_time;//预约时间
    private TextView order_remark;//用户备注
    private TextView order_no;//订单号
    private TextView order_pay_type;//支付方式
    private TextView pay_no;//支付单号
    private TextView order_time;//下单时间
    private TextView tv_door_free;//上门费
    private TextView total_free_flag;//合计标题
    private TextView tv_total_free;//合计
    private ImageView order_service_icon;
    private Button bt_contacts;
    /**
     * Read from the "order_id" intent extra and defaults to 0 when that extra is absent; requests
     * send it as a decimal string.
     */
    private int order_id = 0;
    private int statusCode = 0;
    private RecyclerView rv_photos;
    private TextView tv_order_first;//订单状态右边第一个
    private TextView tv_order_two;//订单状态右边第2个
    private RelativeLayout rl_my_bz;
    private RelativeLayout rl_door_free;
    private LinearLayout ll_cl_free;
    /**
     * Stays null until the first successful fetch; every click handler that reads it returns early
     * while it is null.
     */
    private OrderDetailInfo orderDetailInfo;
    private HorGrallyAdapter picAdapter;
    private ScrollView order_content;
    LinearLayoutManager linearLayoutManager;
    private LinearLayout order_status_bar;
    private LinearLayout order_tool;
    @Override
    protected void onActionBarCreate() {
        super.onActionBarCreate();
        setActionBarTitle(R.string.order_detail);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.order_detail;
    }

    /**
     * Binds every view field; initEvent and setData dereference these fields, so this must run
     * first, and initData calls it before building the adapter and listeners.
     */
    @Override
    protected void initView() {
        order_content = (ScrollView) this.findViewById(R.id.order_content);
        order_status_label = (TextView) findViewById(R.id.order_status_label);
        order_status_time = (TextView) findViewById(R.id.order_status_time);
        user_name = (TextView) findViewById(R.id.user_name);
        order_phone = (TextView) findViewById(R.id.order_phone);
        order_address = (TextView) findViewById(R.id.order_address);
        order_service_name = (TextView) findViewById(R.id.order_service_name);
        order_appointment_time = (TextView) findViewById(R.id.order_appointment_time);
        order_remark = (TextView) findViewById(R.id.order_remark);
        order_no = (TextView) findViewById(R.id.order_no);
        order_pay_type = (TextView) findViewById(R.id.order_pay_type);
        pay_no = (TextView) findViewById(R.id.pay_no);
        order_time = (TextView) findViewById(R.id.order_time);
        tv_door_free = (TextView) findViewById(R.id.tv_door_free);
        total_free_flag = (TextView) findViewById(R.id.total_free_flag);
        tv_total_free = (TextView) findViewById(R.id.tv_total_free);
        order_service_icon = (ImageView) findViewById(R.id.order_service_icon);
        bt_contacts = (Button) findViewById(R.id.bt_contacts);
        rv_photos = (RecyclerView) findViewById(R.id.rv_photos);
        ll_cl_free = (LinearLayout) findViewById(R.id.ll_cl_free);
        rl_my_bz = (RelativeLayout) findViewById(R.id.rl_my_bz);
        order_tool = (LinearLayout) findViewById(R.id.order_tool);
        tv_order_first = (TextView) findViewById(R.id.tv_order_first);
        tv_order_two = (TextView) findViewById(R.id.tv_order_two);
        order_status_bar = (LinearLayout) findViewById(R.id.order_status_bar);
        rl_door_free = (RelativeLayout) findViewById(R.id.rl_door_free);
    }

    /**
     * Listeners read orderDetailInfo at click time rather than capturing it, so they always act on
     * the most recently fetched order.
     */
    private void initEvent() {
        bt_contacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderDetailInfo == null) {
                    return;
                }
                // Asks for confirmation, then dials the service mobile from the loaded order.
                NoticeDialogUtil.showNoticeDialog(OrderDetailActivity.this, getString(R.string.confirm_dial_phone), new BaseCallBack() {
                    @Override
                    public void onOk() {
                        PhoneUtils.skipToDial(OrderDetailActivity.this, orderDetailInfo.getService_mobile());
                    }

                    @Override
                    public void onCancel() {

                    }
                });

            }
        });
        rl_my_bz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderDetailInfo == null) {
                    return;
                }
                Intent intent = new Intent(OrderDetailActivity.this, MyRemarkActivity.class);
                // The receiving screen must read exactly these extra keys, spelled as written
                // here.
                intent.putExtra("before_remark", orderDetailInfo.getBefore_service_remark());
                intent.putExtra("after_remak", orderDetailInfo.getAfter_service_remark());
                startActivity(intent);
            }
        });
        tv_order_first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderDetailInfo == null) {
                    return;
                }
                // The status arrives as a string and is parsed with Integer.valueOf, so a
                // non-numeric value throws NumberFormatException. The branches match the labels
                // set in setData: 30 accepts, 40 cancels after confirmation, 50/85/90 dial, and 55
                // ends the service.
                int order_status = Integer.valueOf(orderDetailInfo.getOrder_status());
                if (order_status == 30) {
                    acceptOrder();
                } else if (order_status == 40) {
                    NoticeDialogUtil.showNoticeDialog(OrderDetailActivity.this, getString(R.string.cancel_order_notice), new BaseCallBack() {
                        @Override
                        public void onOk() {
                            cancelOrder();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } else if (order_status == 50 || order_status == 90 || order_status == 85) {
                    NoticeDialogUtil.showNoticeDialog(OrderDetailActivity.this, getString(R.string.confirm_dial_phone), new BaseCallBack() {
                        @Override
                        public void onOk() {
                            PhoneUtils.skipToDial(OrderDetailActivity.this, orderDetailInfo.getService_mobile());
                        }

                        @Override
                        public void onCancel() {

                        }
                    });

                } else if (order_status == 55) {
                    String end_service_notice = getString(R.string.end_service_notice);
                    // When no appointment fee has been paid (flag 0), a different notice text is
                    // shown before ending the service; setData treats flag 1 as paid.
                    if (orderDetailInfo.getIs_appointment_cost() == 0) {//没交预约费
                        end_service_notice = getString(R.string.end_service_pay_door_notice);
                    }
                    NoticeDialogUtil.showNoticeDialog(OrderDetailActivity.this, end_service_notice, new BaseCallBack() {
                        @Override
                        public void onOk() {
                            endService();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });

                }
            }
        });
        tv_order_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderDetailInfo == null) {
                    return;
                }
                // Second button by status: 40 marks the worker as arrived; 50 and 55 open the
                // photo upload screen with type 1 and type 2 respectively, so status 55 sends type
                // 2; 60/100 dial; 85 collects money after confirmation.
                int order_status = Integer.valueOf(orderDetailInfo.getOrder_status());
                if (order_status == 40) {
                    visited();
                } else if (order_status == 50 || order_status == 55) {
                    Intent intent = new Intent(OrderDetailActivity.this, UpFixPicAcitivity.class);
                    intent.putExtra("order_id", order_id);
                    intent.putExtra("appointment_cost", orderDetailInfo.getAppointment_cost());
                    if (order_status == 50) {
                        intent.putExtra("type", 1);
                    } else {
                        intent.putExtra("type", 2);
                    }
                    startActivity(intent);
                } else if (order_status == 60 || order_status == 100) {//打电话联系上门人员
                    PhoneUtils.skipToDial(OrderDetailActivity.this, orderDetailInfo.getService_mobile());
                } else if (order_status == 70 || order_status == 80) {//待收款

                } else if (order_status == 85) {//已收
                    NoticeDialogUtil.showNoticeDialog(OrderDetailActivity.this, getString(R.string.get_cash_money), new BaseCallBack() {
                        @Override
                        public void onOk() {
                        getMoney();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });


                }
            }
        });
        order_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Dials whatever number the phone view currently shows, trimmed. The emptiness
                // check uses the untrimmed text, and the view stays empty until an order with
                // address info has loaded.
                if (!TextUtils.isEmpty(order_phone.getText().toString())) {
                    PhoneUtils.skipToDial(OrderDetailActivity.this, order_phone.getText().toString().trim());
                }


            }
        });
    }

    @Override
    protected void initData() {
        // The adapter is built over the pics list, and setData later refills that list and passes
        // it to picAdapter.update. The layout manager is horizontal, so images scroll sideways in
        // one row.
        order_id = getIntent().getIntExtra("order_id", 0);
        initView();
        picAdapter = new HorGrallyAdapter(this, pics);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_photos.setLayoutManager(linearLayoutManager);
        rv_photos.setAdapter(picAdapter);
        initEvent();
    }

    /**
     * Builds the query from order_id and the logged-in user id. With no login info it makes no
     * request and offers the login screen instead.
     */
    private void getOrderData() {
        String parms = "?order_id=" + order_id;
        if (LoginManager.getInstance().getLoginInfo(this) != null) {
            parms += "&user_id=" + LoginManager.getInstance().getLoginInfo(this).getUser_id();
            // A parsed response goes to setData. An empty response leaves every view as it was.
            OkHttpUtils.getInstance().getAsync("https://api.example/worker/order/detail" + parms,
                    new HttpObjectCallBack<OrderDetailInfo>(this, OrderDetailInfo.class) {
                        @Override
                        public void updateUi(OrderDetailInfo orderDetailInfo) {
                            setData(orderDetailInfo);
                        }

                        @Override
                        public void updateUiNoData() {
                        }
                    }, Contanst.getHeads(this));
            // Returns here so the login prompt below appears only when no login info exists.
            return;
        }
        // 未登录时提示跳转登录
        NoticeDialogUtil.showNoticeDialog(this, getString(R.string.load_notice), new BaseCallBack() {
            @Override
            public void onOk() {
                startActivity(new Intent(OrderDetailActivity.this, WXLoadActivity.class));
                // Finishes this screen so going back from login does not return to an empty detail
                // view.
                finish();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Only delegates to super. Returning from the location settings opened in acceptOrder is
     * handled through onResume, which refetches the order.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Thumbnail URLs. bigPics holds the full-size URLs in the same index order, both taken from
     * one pass over the image list.
     */
    private ArrayList<String> pics = new ArrayList<>();
    private ArrayList<String> bigPics = new ArrayList<>();

    /**
     * Runs after every fetch, on resume and after each action, so each section resets or rebuilds
     * its views instead of appending to earlier state.
     */
    private void setData(OrderDetailInfo orderDetailInfo) {
        this.orderDetailInfo = orderDetailInfo;
        if (this.orderDetailInfo.getOrder_status_info() != null) {//订单状态
            order_status_label.setText(this.orderDetailInfo.getOrder_status_info().getOrder_status_text());//订单状态
            order_status_time.setText(this.orderDetailInfo.getOrder_status_info().getOrder_status_time());//时间
        } else {
            // Cleared so that status text from an earlier fetch does not remain when this block is
            // missing.
            order_status_label.setText("");//订单状态
            order_status_time.setText("");//时间
        }
        AddressInfo addressInfo = this.orderDetailInfo.getAddress_info();
        // User name, phone and address are only written when their blocks are present, so a
        // missing block leaves the previous text in place.
        if (this.orderDetailInfo.getUser_info() != null) {//用户姓名
            user_name.setText(this.orderDetailInfo.getUser_info().getNickname());
        }
        if (addressInfo != null) {//有地址信息
            order_phone.setText(addressInfo.getPhone());
            // The parts are concatenated with no separators: province, city, area, then the street
            // address.
            String address = addressInfo.getProvince_name() + addressInfo.getCity_name() + addressInfo.getArea_name() + addressInfo.getAddress();
            order_address.setText(address);//联系人地址
        }
        // Service info is dereferenced without a null check here and again for the icon, so the
        // response must include it.
        order_service_name.setText(this.orderDetailInfo.getService_info().getService_name());//服务类型
        // String.format inserts the value into the resource pattern.
        String parmString = String.format(getString(R.string.yy_time), this.orderDetailInfo.getAppointment_time());
        order_appointment_time.setText(parmString);//预约时间
        order_remark.setText(this.orderDetailInfo.getRemark());//用户备注
        //订单号
        String order_no_parm = String.format(getString(R.string.order_no_parms), this.orderDetailInfo.getOrder_no());
        order_no.setText(order_no_parm);
        //支付方式
        String pay_type_parm = String.format(getString(R.string.pay_type_parms), this.orderDetailInfo.getPay_type());
        order_pay_type.setText(pay_type_parm);
        // The transaction number row is shown only when a non-empty transaction id exists, and is
        // hidden otherwise.
        if (!TextUtils.isEmpty(this.orderDetailInfo.getTransaction_id())) {//有流水单号
            pay_no.setVisibility(View.VISIBLE);
            String pay_no_parm = String.format(getString(R.string.pay_no_parms), this.orderDetailInfo.getTransaction_id());
            pay_no.setText(pay_no_parm);
        } else {
            pay_no.setVisibility(View.GONE);
        }
        //下单时间
        String order_time_parm = String.format(getString(R.string.order_time_parms), this.orderDetailInfo.getOrder_time());
        this.order_time.setText(order_time_parm);
        // The door fee row appears only when flag 1 marks the fee as paid. Its text is the symbol
        // followed by the amount, so symbol "¥" and cost "30" show "¥30".
        if (this.orderDetailInfo.getIs_appointment_cost() == 1) {//已支付预约费
            rl_door_free.setVisibility(View.VISIBLE);
            tv_door_free.setText(this.orderDetailInfo.getSymbol() + this.orderDetailInfo.getAppointment_cost());
        } else {
            rl_door_free.setVisibility(View.GONE);
        }
        // Both lists are emptied first so that repeated fetches do not duplicate images.
        pics.clear();
        bigPics.clear();
        if (this.orderDetailInfo.getImages_list() != null && this.orderDetailInfo.getImages_list().size() > 0) {
            for (int i = 0; i < this.orderDetailInfo.getImages_list().size(); i++) {
                pics.add(this.orderDetailInfo.getImages_list().get(i).getImage_thumb());
                bigPics.add(this.orderDetailInfo.getImages_list().get(i).getImage_url());
            }
        }
        // The list is always non-null, so this reduces to hiding the image row when the order has
        // no images.
        if (pics != null && pics.size() > 0) {//订单图片
            rv_photos.setVisibility(View.VISIBLE);
            picAdapter.update(pics);
        } else {
            rv_photos.setVisibility(View.GONE);
        }
        // Full-size URLs go to the adapter separately from the thumbnails; their indices line up
        // with the thumbnails.
        if (bigPics != null && bigPics.size() > 0) {
            picAdapter.updateBigPics(bigPics);
        }
        PicassUtil.loadImg(this, this.orderDetailInfo.getService_info().getService_image(), order_service_icon);
        //材料费
        ll_cl_free.removeAllViews();
        // A non-null but empty list still makes the container visible, with no rows in it.
        if (this.orderDetailInfo.getOrder_materials() != null) {
            ll_cl_free.setVisibility(View.VISIBLE);
            for (int i = 0; i < this.orderDetailInfo.getOrder_materials().size(); i++) {
                OrdertailMaterialView view = new OrdertailMaterialView(this);
                // Each material row is formatted by the custom view together with the currency
                // symbol.
                view.setText(orderDetailInfo.getOrder_materials().get(i), orderDetailInfo.getSymbol());
                ll_cl_free.addView(view);
            }
        } else {
            ll_cl_free.setVisibility(View.GONE);
        }
        // 优惠金额
        if (!TextUtils.isEmpty(orderDetailInfo.getCoupon_fee())) {
            addDiscountLayout();
        }
        tv_total_free.setText(orderDetailInfo.getSymbol() + orderDetailInfo.getTotal_cost());

        // Both buttons are reset to visible and enabled before branching. Any status not matched
        // below keeps these defaults along with whatever text and background the buttons already
        // had.
        tv_order_first.setVisibility(View.VISIBLE);
        tv_order_first.setEnabled(true);
        tv_order_two.setVisibility(View.VISIBLE);
        tv_order_two.setEnabled(true);
        // Parsed once and broadcast before the buttons are configured, so listeners receive every
        // status this screen loads, unknown ones included.
        int order_status = Integer.valueOf(this.orderDetailInfo.getOrder_status());
        sendOrderStatus(order_status);
        if (order_status == 30) {//待接单
            tv_order_first.setText(R.string.i_want_order);
            tv_order_first.setBackgroundColor(getResources().getColor(R.color.blue_button));
            tv_order_two.setVisibility(View.GONE);
        } else if (order_status == 40) {//待预约
            tv_order_first.setText(R.string.order_cancel);
            tv_order_first.setBackgroundColor(getResources().getColor(R.color.btn_grey));
            tv_order_two.setText(R.string.order_get_home);
            tv_order_two.setBackgroundColor(getResources().getColor(R.color.blue_button));
        } else if (order_status == 45) {//约预失败
            tv_order_first.setVisibility(View.GONE);
            tv_order_two.setVisibility(View.GONE);
        } else if (order_status == 50) {//已上门
            tv_order_first.setText(getString(R.string.lxkf));
            tv_order_first.setBackgroundColor(getResources().getColor(R.color.btn_grey));

            tv_order_two.setText(R.string.start_servie);
            tv_order_two.setBackgroundColor(getResources().getColor(R.color.blue_button));
        } else if (order_status == 55) {//待维修
            tv_order_first.setText(R.string.order_end);
            tv_order_first.setBackgroundColor(getResources().getColor(R.color.red_error));

            tv_order_two.setText(R.string.commit_order);
            tv_order_two.setBackgroundColor(getResources().getColor(R.color.blue_button));
        } else if (order_status == 60 || order_status == 100) {//待结束
            tv_order_first.setBackgroundColor(getResources().getColor(R.color.btn_grey));
            tv_order_first.setText(R.string.wait_service_end_confirm);
            // Disabled so that taps do nothing while the worker waits for confirmation; the second
            // button still dials.
            tv_order_first.setEnabled(false);

            tv_order_two.setText(getString(R.string.lxkf));
            tv_order_two.setBackgroundColor(getResources().getColor(R.color.blue_button));
        } else if (order_status == 70 || order_status == 80) {//待支付
            tv_order_first.setEnabled(false);
            tv_order_first.setBackgroundColor(getResources().getColor(R.color.btn_grey));
            tv_order_first.setText(R.string.waitting_pay);
            tv_order_two.setVisibility(View.GONE);
        } else if (order_status == 85) {//已支付

            tv_order_first.setEnabled(true);
            tv_order_first.setBackgroundColor(getResources().getColor(R.color.btn_grey));
            tv_order_first.setText(R.string.lxkf);

            tv_order_two.setText(R.string.get_moneyed);
            tv_order_two.setBackgroundColor(getResources().getColor(R.color.red_error));
        } else if (order_status == 90) {//已完成
            tv_order_two.setVisibility(View.GONE);
            tv_order_first.setEnabled(true);
            tv_order_first.setBackgroundColor(getResources().getColor(R.color.btn_grey));
            tv_order_first.setText(R.string.lxkf);

        }
    }

    /**
     * Posts order_id and user_id as form fields, then refetches on success so the status and
     * buttons update. getLoginInfo is dereferenced directly, which relies on the login that
     * getOrderData required before any order could load. visited and endService follow the same
     * pattern with different endpoints.
     */
    private void cancelOrder() {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("order_id", order_id + "");
        parms.put("user_id", LoginManager.getInstance().getLoginInfo(this).getUser_id());
        OkHttpUtils.getInstance().postAsyncForFormParms("https://api.example/worker/order/cancelOrder", parms,
                new HttpNoObjectCallBack(this) {
                    @Override
                    public void updateUi() {
                        getOrderData();
                    }
                }, Contanst.getHeads(this));
    }

    /**
     * Marks the worker as having arrived (reached from status 40), then refetches the order.
     */
    private void visited() {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("order_id", order_id + "");
        parms.put("user_id", LoginManager.getInstance().getLoginInfo(this).getUser_id());
        OkHttpUtils.getInstance().postAsyncForFormParms("https://api.example/worker/order/doorOrder", parms,
                new HttpNoObjectCallBack(this) {
                    @Override
                    public void updateUi() {
                        getOrderData();
                    }
                }, Contanst.getHeads(this));
    }

    /**
     * Ends the service (reached from status 55 after confirmation), then refetches the order.
     */
    private void endService() {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("order_id", order_id + "");
        parms.put("user_id", LoginManager.getInstance().getLoginInfo(this).getUser_id());
        OkHttpUtils.getInstance().postAsyncForFormParms("https://api.example/worker/order/endOrder", parms,
                new HttpNoObjectCallBack(this) {
                    @Override
                    public void updateUi() {
                        getOrderData();
                    }
                }, Contanst.getHeads(this));
    }

    /**
     * Same form post as the other actions, but success leads to the finish screen instead of a
     * refetch.
     */
    private void getMoney() {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("order_id", order_id + "");
        parms.put("user_id", LoginManager.getInstance().getLoginInfo(this).getUser_id());
        OkHttpUtils.getInstance().postAsyncForFormParms("https://api.example/worker/order/collectMoney", parms,
                new HttpNoObjectCallBack(this) {
                    @Override
                    public void updateUi() {
                        goToFinish();
                    }
                }, Contanst.getHeads(this));
    }
    /**
     * Passes the same order id on, and finishes this screen so Back does not return to a detail
     * view for an order already settled.
     */
    private void goToFinish() {
        Intent intent = new Intent(this, OrderFinishActivity.class);
        intent.putExtra("order_id", order_id);
        startActivity(intent);
        finish();
    }

    /**
     * Refetches each time the screen becomes visible, so changes made on the upload or remark
     * screens appear on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getOrderData();
    }

    /**
     * On success it shows a toast and refetches. If GPS is off, it offers to open the system
     * location settings with request code 887.
     */
    private void acceptOrder() {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("user_id", LoginManager.getInstance().getLoginInfo(this).getUser_id());
        parms.put("order_id", order_id + "");
        OkHttpUtils.getInstance().postAsyncForFormParms("https://api.example/worker/order/receiptOrder", parms
                , new HttpNoObjectCallBack(this) {
                    @Override
                    public void updateUi() {
                        Toast.makeText(activity, R.string.get_order, Toast.LENGTH_LONG).show();
                        getOrderData();
                        // Checked only after a successful accept, not on every load.
                        if (!SystemUtil.gpsIsOpen(activity)) {
                            NoticeDialogUtil.showNoticeDialog(activity, activity.getString(R.string.please_open_gps), activity.getString(R.string.cancel), activity.getString(R.string.notice_ok), new BaseCallBack() {
                                @Override
                                public void onOk() {
                                    Intent gpsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    activity.startActivityForResult(gpsIntent, 887);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        }
                    }
                }, Contanst.getHeads(this));
    }

    /**
     * Base-class refresh hook; it reloads the order the same way onResume does.
     */
    @Override
    protected void update() {
        super.update();
        getOrderData();
    }
    /**
     * Sends an implicit broadcast with action "order_status" and an int extra "status" each time
     * setData runs.
     */
    private void sendOrderStatus(int order_status){
        Intent intent = new Intent("order_status");
        intent.putExtra("status", order_status);
        sendBroadcast(intent);
    }
    /**
     * Builds the discount row in code: a label on the left and the symbol plus coupon fee aligned
     * to the right. dip2px converts the 10 dp top margin and the 15 dp right margin to pixels. The
     * row goes into the same container as the material rows, which setData empties before each
     * rebuild.
     */
    private void addDiscountLayout() {
        ll_cl_free.setVisibility(View.VISIBLE);
        RelativeLayout relativeLayout = new RelativeLayout(this);
        LinearLayout.LayoutParams relatParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        relatParams.topMargin = SystemUtil.dip2px(this, 10);
        TextView tv_discount = new TextView(this);
        tv_discount.setText(getResources().getString(R.string.coupon_fee));
        tv_discount.setTextSize(14);
        tv_discount.setTextColor(getResources().getColor(R.color.text_black));
        relativeLayout.addView(tv_discount);

        TextView tv_discount_price = new TextView(this);
        tv_discount_price.setText(orderDetailInfo.getSymbol() + orderDetailInfo.getCoupon_fee());
        RelativeLayout.LayoutParams priceParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        priceParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        priceParams.rightMargin = SystemUtil.dip2px(this, 15);
        tv_discount_price.setTextSize(14);
        tv_discount_price.setTextColor(getResources().getColor(R.color.red_money));
        relativeLayout.addView(tv_discount_price, priceParams);

        ll_cl_free.addView(relativeLayout, relatParams);
    }


}
