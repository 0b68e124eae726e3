/*
 * Shows an order's status history as two-line rows, with the status text and the time it was set.
 * Rows are inflated once and their two TextViews cached in a ViewHold tag for recycling. The list
 * is read directly on each call and must not be null.
 */
package com.peltanor.dingdongjiaxiusg.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltanor.dingdongjiaxiusg.R;
import com.peltanor.dingdongjiaxiusg.mode.OrderStatusInfo;

import java.util.ArrayList;

public class OrderStatusAdapter extends BaseAdapter {
    private ArrayList<OrderStatusInfo> OrderStatusInfoes;
    private Context context;

    public OrderStatusAdapter(Context context, ArrayList<OrderStatusInfo> OrderStatusInfoes) {
        // Keeps the caller's list, not a copy; later changes to it show after the list next
        // redraws.
        this.OrderStatusInfoes = OrderStatusInfoes;
        this.context = context;
    }

    @Override
    public int getCount() {
        return OrderStatusInfoes.size();
    }

    @Override
    public Object getItem(int i) {
        return OrderStatusInfoes.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is only the position, so ids change whenever the list is reordered or replaced.
        return i;
    }

    @NonNull
    @Override
    public View getView(int i, @Nullable View convertView, @NonNull ViewGroup viewGroup) {
        ViewHold viewHold;
        if (convertView == null) {
            viewHold = new ViewHold();
            // attachToRoot false lets the inflater use the list's layout params while the ListView
            // adds the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.order_status_item, viewGroup, false);
            viewHold.tv_order_stutus = (TextView) convertView.findViewById(R.id.tv_order_stutus);
            viewHold.tv_order_time = (TextView) convertView.findViewById(R.id.tv_order_time);
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
        }
        // Both fields are set on every bind, so a recycled row never keeps the text of an earlier
        // entry.
        OrderStatusInfo orderStatusInfo = OrderStatusInfoes.get(i);
        viewHold.tv_order_stutus.setText(orderStatusInfo.getOrder_status_text());
        viewHold.tv_order_time.setText(orderStatusInfo.getOrder_status_time());

        return convertView;
    }

    public static class ViewHold {
        public TextView tv_order_stutus;
        public TextView tv_order_time;
    }
}
