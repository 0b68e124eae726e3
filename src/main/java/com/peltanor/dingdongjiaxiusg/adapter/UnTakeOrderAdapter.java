/*
 * Shows orders not yet taken as list rows, each with an expandable bottom section and a take-order
 * button, and reuses recycled rows through a cached view holder. Row taps go through MyClick,
 * whose type code picks one of three actions: open the detail screen, flip the order's expand
 * flag, or send the accept request. The order list is shared state: update replaces it, the expand
 * toggle changes its items, and acceptOrder's callback removes the accepted order. Each of these
 * changes is followed by notifyDataSetChanged, so getView binds the rows again. After an accept,
 * the adapter broadcasts an "order_status" intent and asks the user to turn on location if it is
 * off.
 */
package com.peltanor.dingdongjiaxiusg.adapter;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.support.constraint.ConstraintLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nz.baseutils.NoticeDialogUtil;
import com.nz.baseutils.OkHttpUtils;
import com.nz.baseutils.PicassUtil;
import com.nz.baseutils.SystemUtil;
import com.nz.baseutils.interfaces.BaseCallBack;
import com.peltanor.dingdongjiaxiusg.R;
import com.peltanor.dingdongjiaxiusg.activity.OrderDetailActivity;
import com.peltanor.dingdongjiaxiusg.interfaces.HttpNoObjectCallBack;
import com.peltanor.dingdongjiaxiusg.manager.LoginManager;
import com.peltanor.dingdongjiaxiusg.mode.AddressInfo;
import com.peltanor.dingdongjiaxiusg.mode.UnTakeOrderInfo;
import com.peltanor.dingdongjiaxiusg.utils.Contanst;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 未接受的订单
 */
public class UnTakeOrderAdapter extends BaseAdapter {
    /**
     * Holds the caller's list object, not a copy, so the removal in acceptOrder also shrinks the
     * list the caller passed in.
     */
    private ArrayList<UnTakeOrderInfo> unTakenOrders = new ArrayList<>();
    private Activity activity;

    public UnTakeOrderAdapter(Activity activity, ArrayList<UnTakeOrderInfo> unTakenOrders) {
        this.activity = activity;
        this.unTakenOrders = unTakenOrders;
    }

    /**
     * Swaps in the new list reference and redraws, so later edits to that list show up on the next
     * redraw.
     */
    public void update(ArrayList<UnTakeOrderInfo> unTakenOrders) {
        this.unTakenOrders = unTakenOrders;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return unTakenOrders.size();
    }

    @Override
    public Object getItem(int position) {
        return unTakenOrders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the order's own id as the row id, not the row position.
        return unTakenOrders.get(position).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHold holder = null;
        // A view is inflated and its findViewById lookups are cached in the tag only when the list
        // has no recycled row to reuse.
        if (convertView == null) {
            holder = new ViewHold();
            convertView = LayoutInflater.from(activity).inflate(R.layout.elastic_flex_item,parent ,false);
            holder.cl_item = (ConstraintLayout) convertView.findViewById(R.id.cl_item);
            holder.serviceImg = (ImageView) convertView.findViewById(R.id.m_service_img);
            holder.iv_expand_arrow = (ImageView) convertView.findViewById(R.id.iv_expand_arrow);
            holder.iv_no_expand_arrow = (ImageView) convertView.findViewById(R.id.iv_no_expand_arrow);
            holder.serviceName = (TextView) convertView.findViewById(R.id.m_unTake_server_name);
            holder.appointTime = (TextView) convertView.findViewById(R.id.m_unTake_appointTime);

            holder.address = (TextView) convertView.findViewById(R.id.m_unTake_address);
            holder.remark = (TextView) convertView.findViewById(R.id.m_unTake_remark);
            holder.bottom = (ConstraintLayout) convertView.findViewById(R.id.ef_item_bottom);

            holder.m_btn_take_order = (Button) convertView.findViewById(R.id.m_btn_take_order);
            holder.rl_arrow = (RelativeLayout) convertView.findViewById(R.id.rl_arrow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHold) convertView.getTag();
        }
        // Every field is set in both branches below because a recycled row keeps whatever the
        // previous order left in it. For example, the address is reset to "" and the alpha is set
        // back to 1.0.
        UnTakeOrderInfo unTakeOrderInfo = unTakenOrders.get(position);

        PicassUtil.loadImg(activity, unTakeOrderInfo.getService_image(), holder.serviceImg);

        holder.serviceName.setText(unTakeOrderInfo.getService_name());

        //地址
        AddressInfo address = unTakeOrderInfo.getAddress();
        if (address != null) {
            // Province, city, area and street are joined with no separator and placed into the
            // localized address format.
            String location = String.format(activity.getString(R.string.order_yy_address), address.getProvince_name() + address.getCity_name() + address.getArea_name() + address.getAddress());
            holder.address.setText(location);
        } else {
            holder.address.setText("");
        }

        //备注
        if(!TextUtils.isEmpty(unTakeOrderInfo.getRemark())) {
            holder.remark.setText(unTakeOrderInfo.getRemark());
        }else{
            holder.remark.setText(R.string.no_remak_msg);
        }

        // The model's isExpand flag decides whether the bottom section is shown and which of the
        // two arrows is visible.
        if (unTakeOrderInfo.isExpand) {
            holder.bottom.setVisibility(View.VISIBLE);
            holder.iv_expand_arrow.setVisibility(View.VISIBLE);
            holder.iv_no_expand_arrow.setVisibility(View.GONE);
        } else {
            holder.bottom.setVisibility(View.GONE);
            holder.iv_expand_arrow.setVisibility(View.GONE);
            holder.iv_no_expand_arrow.setVisibility(View.VISIBLE);
        }

        // An is_receiving value of 1 gets the grey, 40% opaque style and the already-accepted
        // label. Any other value gets the normal style. Both time format strings go through
        // Html.fromHtml, so markup in them is rendered.
        if(unTakeOrderInfo.is_receiving == 1){
            holder.cl_item.setBackgroundResource(R.drawable.black_white);
            holder.m_btn_take_order.setText(R.string.order_has_accept);
            holder.m_btn_take_order.setBackgroundResource(R.drawable.grey_rectang_solid_5r);
            String time = String.format(activity.getString(R.string.order_yy_time_grey), unTakeOrderInfo.getAppointment_time());
            holder.appointTime.setText(Html.fromHtml(time));

            holder.iv_expand_arrow.setBackgroundResource(R.mipmap.top_img_grey);
            holder.iv_no_expand_arrow.setBackgroundResource(R.mipmap.bottom_img_grey);
            //备注
            holder.remark.setBackgroundResource(R.color.line_grey);
            convertView.setAlpha(0.4f);
        }else{
            String time = String.format(activity.getString(R.string.order_yy_time), unTakeOrderInfo.getAppointment_time());
            holder.appointTime.setText(Html.fromHtml(time));

            holder.cl_item.setBackgroundResource(R.drawable.white_shade_bg);
            holder.m_btn_take_order.setText(R.string.take_order);
            holder.m_btn_take_order.setBackgroundResource(R.drawable.take_order_btn_background);
            holder.iv_expand_arrow.setBackgroundResource(R.mipmap.top_img);
            holder.iv_no_expand_arrow.setBackgroundResource(R.mipmap.bottom_img);
            //备注
            holder.remark.setBackgroundResource(R.color.remark_bg);

            convertView.setAlpha(1.0f);
        }

        // New listeners are attached on every bind so that each one holds this row's current
        // position. The codes used are 0 for the row, 1 for the arrow and 3 for the button.
        holder.cl_item.setOnClickListener(new MyClick(0, position));
        holder.rl_arrow.setOnClickListener(new MyClick(1, position));

        holder.m_btn_take_order.setOnClickListener(new MyClick(3, position));
        return convertView;
    }

    /**
     * Posts the logged-in user id and the order id as form fields, with headers from
     * Contanst.getHeads. The list is only changed inside the callback's updateUi.
     */
    private void acceptOrder(final int pos) {
        final UnTakeOrderInfo order = unTakenOrders.get(pos);
        // Turns the numeric id into a string by concatenating it with "", because the form
        // parameters are strings.
        final String orderId = order.getId()+"";
        HashMap<String, String> parmse = new HashMap<>();
        parmse.put("user_id", LoginManager.getInstance().getLoginInfo(activity).getUser_id());
        parmse.put("order_id", orderId);

        OkHttpUtils.getInstance().postAsyncForFormParms("https://service.example/worker/order/receiptOrder", parmse, new HttpNoObjectCallBack(activity) {
            @Override
            public void updateUi() {
                Toast.makeText(activity, R.string.get_order, Toast.LENGTH_LONG).show();
                // Removes the order by object, the one captured before the request, rather than by
                // position.
                unTakenOrders.remove(order);
                notifyDataSetChanged();
                //发送订单状态广播
                sendOrderStatus(40);

                // If GPS is off, a dialog offers the location settings screen. Opening it with
                // startActivityForResult and code 887 sends the result to the hosting activity's
                // onActivityResult. Cancel does nothing.
                if(!SystemUtil.gpsIsOpen(activity)){
                        NoticeDialogUtil.showNoticeDialog(activity, activity.getString(R.string.please_open_gps), activity.getString(R.string.cancel),activity.getString(R.string.notice_ok), new BaseCallBack() {
                            @Override
                            public void onOk() {
                                Intent callGPSSettingIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                activity.startActivityForResult(callGPSSettingIntent,887);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    }
                }
        }, Contanst.getHeads(activity));
    }

    /**
     * Caches the row's child views so that getView does not repeat findViewById on recycled rows.
     */
    public static class ViewHold {
        public ConstraintLayout cl_item;
        public ImageView serviceImg,iv_expand_arrow,iv_no_expand_arrow;
        public TextView serviceName, appointTime, address, remark;
        public Button m_btn_take_order;
        public ConstraintLayout bottom;
        public RelativeLayout rl_arrow;
    }

    /**
     * Any receiver registered for the "order_status" action gets the int passed here in the
     * "status" extra.
     */
    private void sendOrderStatus(int status) {
        Intent intent = new Intent("order_status");
        intent.putExtra("status", status);
        activity.sendBroadcast(intent);
    }

    /**
     * Each instance holds one action code and the row position it was bound to. onClick reads the
     * current list at that position.
     */
    public class MyClick implements View.OnClickListener {
        public int type;
        public int pos;

        public MyClick(int type, int pos) {
            this.type = type;
            this.pos = pos;
        }

        @Override
        public void onClick(View v) {
            switch (type) {
                case 0:
                    // An order that is already taken opens only for the worker whose id matches
                    // the logged-in user. The worker id is compared as a string, so user "12" with
                    // worker_id 12 gives "12" equals "12", and the detail screen opens.
                    if(unTakenOrders.get(pos).is_receiving == 1 && !LoginManager.getInstance().getLoginInfo(activity).getUser_id().equals(unTakenOrders.get(pos).getWorker_id()+"")){
                        Toast.makeText(activity, activity.getString(R.string.no_your_order), Toast.LENGTH_LONG).show();
                        return;
                    }

                    //点击了条目
                    Intent intent = new Intent(activity, OrderDetailActivity.class);
                    intent.putExtra("order_id", unTakenOrders.get(pos).getId());
                    activity.startActivity(intent);
                    break;
                case 1:
                    // The flag is stored on the model, so the expanded state survives row
                    // recycling and is applied by getView after the redraw.
                    if(unTakenOrders.get(pos).isExpand()){
                        unTakenOrders.get(pos).setExpand(false);
                    }else{
                        unTakenOrders.get(pos).setExpand(true);
                    }
                    notifyDataSetChanged();
                    break;

                case 3:
                    // Already taken orders ignore the button, so no second accept request is sent.
                    if(unTakenOrders.get(pos).is_receiving == 1){
                        return;
                    }
                    //点击了接单
                    acceptOrder(pos);
                    break;
            }
        }
    }
}
