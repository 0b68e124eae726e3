/*
 * Builds the rows of an order list: a service image, name, appointment time, full address, a
 * status badge and an optional worker/income line. Rows reuse a cached ViewHold, and each bind
 * attaches a click listener that opens OrderDetailActivity for the tapped order. update swaps in a
 * new list, and clicks read the order id from that current list.
 */
package com.peltanor.dingdongjiaxiusg.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nz.baseutils.PicassUtil;
import com.peltanor.dingdongjiaxiusg.R;
import com.peltanor.dingdongjiaxiusg.activity.OrderDetailActivity;
import com.peltanor.dingdongjiaxiusg.mode.AddressInfo;
import com.peltanor.dingdongjiaxiusg.mode.OrderListItemInfo;

import java.util.ArrayList;

public class OrderListAdapter extends BaseAdapter {
    private ArrayList<OrderListItemInfo> orderListItemInfos = new ArrayList<>();
    private Activity activity;

    public OrderListAdapter(Activity activity, ArrayList<OrderListItemInfo> list) {
        this.activity = activity;
        // The list is used as given; getCount calls size on it, so it must not be null.
        orderListItemInfos = list;
    }

    public void update(ArrayList<OrderListItemInfo> list) {
        orderListItemInfos = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return orderListItemInfos.size();
    }

    @Override
    public Object getItem(int i) {
        return orderListItemInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Uses the order's own id, so a row keeps its id even when its position changes.
        return orderListItemInfos.get(i).getId();
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHold viewHold;
        if (convertView == null) {
            viewHold = new ViewHold();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_order_list, viewGroup, false);
            viewHold.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
            viewHold.iv_service = (ImageView) convertView.findViewById(R.id.iv_service);
            viewHold.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            viewHold.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHold.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHold.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            viewHold.tv_work_info = (TextView) convertView.findViewById(R.id.tv_work_info);
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
        }
        OrderListItemInfo info = orderListItemInfos.get(i);
        // PicassUtil loads the service image from its source into the reused ImageView of this
        // row.
        PicassUtil.loadImg(activity, info.getService_image(), viewHold.iv_service);
        viewHold.tv_name.setText(info.getService_name());
        // The yy_time string is a format pattern, filled with the appointment time as its only
        // argument.
        String yuyue_time = String.format(activity.getString(R.string.yy_time), info.getAppointment_time());
        viewHold.tv_time.setText(yuyue_time);
        AddressInfo addressInfo = info.getAddress_info();
        // The label and the four address parts are joined with no separators. Every order must
        // carry address info, because a null one throws here.
        viewHold.tv_address.setText(activity.getString(R.string.service_address) +
                addressInfo.getProvince_name() + addressInfo.getCity_name() + addressInfo.getArea_name() + addressInfo.getAddress());
        // Status codes are compared as strings: "40" or "50" share one badge, "70" and "90" each
        // have their own, and any other code, unknown ones included, shows the in-service badge. A
        // null status throws.
        if (info.getOrder_status().equals("40") || info.getOrder_status().equals("50")) {
            viewHold.tv_status.setBackgroundResource(R.mipmap.dzc_icon);
        } else if (info.getOrder_status().equals("70")) {
            viewHold.tv_status.setBackgroundResource(R.mipmap.dzf_icon);
        } else if (info.getOrder_status().equals("90")) {
            viewHold.tv_status.setBackgroundResource(R.mipmap.finish_icon);
        } else {
            viewHold.tv_status.setBackgroundResource(R.mipmap.serviceing_icon);
        }

        // The worker line needs a worker and non-empty values for both income and its label. For
        // example, it shows "<master_list>: name" on one line and "label: income" on the next, and
        // if any part is missing the line is hidden.
        if (info.getWorker_info()== null || TextUtils.isEmpty(info.getLabour_income()) || TextUtils.isEmpty(info.getLabour_income_text())) {
            viewHold.tv_work_info.setVisibility(View.GONE);
        } else {
            viewHold.tv_work_info.setVisibility(View.VISIBLE);
            viewHold.tv_work_info.setText(activity.getString(R.string.master_list) + ": " + info.getWorker_info().getReal_name() + "\n" + info.getLabour_income_text() +
                    ": " + info.getLabour_income());
        }
        viewHold.tv_status.setText(info.getOrder_status_label());
        // A new listener is made on every bind, because a recycled row must open the order at its
        // new position, not its old one.
        viewHold.rl_item.setOnClickListener(new ItemClick(i));
        return convertView;
    }

    /**
     * Inner class, so it can reach the adapter's activity and current list when tapped.
     */
    class ItemClick implements View.OnClickListener {
        int pos;

        public ItemClick(int pos) {
            this.pos = pos;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(activity, OrderDetailActivity.class);
            // The id is read at click time, so after update the position points into the new list.
            intent.putExtra("order_id", orderListItemInfos.get(pos).getId());
            activity.startActivity(intent);
        }
    }

    public static class ViewHold {
        public RelativeLayout rl_item;
        public ImageView iv_service;
        public TextView tv_status;
        public TextView tv_name;
        public TextView tv_time;
        public TextView tv_address;
        public TextView tv_work_info;
    }
}
