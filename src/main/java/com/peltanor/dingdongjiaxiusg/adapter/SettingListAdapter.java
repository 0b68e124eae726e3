/*
 * Shows settings rows in one of two layouts. The first is a single centred text. The second has a
 * left title, an optional right subtitle, and either a switch image or an arrow. For each item,
 * getView hides the views of the layout it does not use and shows the others, because a recycled
 * row may last have been used for the other layout. update swaps in a new list and redraws.
 */
package com.peltanor.dingdongjiaxiusg.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltanor.dingdongjiaxiusg.R;
import com.peltanor.dingdongjiaxiusg.mode.DefaultListItem;

import java.util.ArrayList;

public class SettingListAdapter extends BaseAdapter {
    private ArrayList<DefaultListItem> data = new ArrayList<DefaultListItem>();
    private LayoutInflater layoutInflater;
    public Activity activity;
    MyItemAdapter.OnItemClick onItemClick;

    public SettingListAdapter(Activity activity, ArrayList<DefaultListItem> data) {
        // Keeps the caller's list as given; a null list makes getCount throw.
        this.data = data;
        this.activity = activity;
        layoutInflater = LayoutInflater.from(activity);
    }
    public void update(ArrayList<DefaultListItem> data) {
        this.data = data;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so it does not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // attachToRoot false gives the row the list's layout params without adding it to the
            // list yet.
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.setting_list_item, parent, false);
            holder.left_tv = (TextView) convertView
                    .findViewById(R.id.left_tv);
            holder.right_tv = (TextView) convertView
                    .findViewById(R.id.right_tv);
            holder.tv_switch = (TextView) convertView
                    .findViewById(R.id.tv_switch);
            holder.tv_singe = (TextView) convertView
                    .findViewById(R.id.tv_singe);
            holder.tv_right_arrow = (TextView) convertView
                    .findViewById(R.id.tv_right_arrow);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DefaultListItem listItem = data.get(position);

        // Single-text mode hides all four other views and shows only tv_singe with the title.
        if (listItem.isSingText()) {
            holder.tv_singe.setVisibility(View.VISIBLE);
            holder.left_tv.setVisibility(View.GONE);
            holder.right_tv.setVisibility(View.GONE);
            holder.tv_switch.setVisibility(View.GONE);
            holder.tv_right_arrow.setVisibility(View.GONE);
            holder.tv_singe.setText(listItem.getTitle());
        } else {
            // The switch and the arrow exclude each other; the switch image follows
            // isSwitchStatus.
            if (listItem.isHasSwitch()) {
                if (listItem.isSwitchStatus()) {
                    holder.tv_switch.setBackgroundResource(R.mipmap.open_swtich);
                } else {
                    holder.tv_switch.setBackgroundResource(R.mipmap.close_swtich);
                }
                holder.tv_switch.setVisibility(View.VISIBLE);
                holder.tv_right_arrow.setVisibility(View.GONE);
            } else {
                holder.tv_switch.setVisibility(View.GONE);
                holder.tv_right_arrow.setVisibility(View.VISIBLE);
            }
            // All views are reset on every bind because recycled rows carry the last row's
            // visibility.
            holder.tv_singe.setVisibility(View.GONE);
            holder.left_tv.setVisibility(View.VISIBLE);
            // An empty or null subtitle hides right_tv, so the title row stands alone.
            if (!TextUtils.isEmpty(listItem.getSubTitle())) {
                holder.right_tv.setVisibility(View.VISIBLE);
            } else {
                holder.right_tv.setVisibility(View.GONE);
            }
        }

        // These two run for both layouts. In single-text mode they only fill views that are
        // already hidden.
        holder.left_tv.setText(listItem.getTitle());
        holder.right_tv.setText(listItem.getSubTitle());

        return convertView;
    }

    /**
     * Caches the five TextViews so recycled rows skip findViewById.
     */
    static class ViewHolder {
        public TextView left_tv;
        public TextView right_tv;
        public TextView tv_singe;
        public TextView tv_switch;
        public TextView tv_right_arrow;
    }

    /**
     * Takes MyItemAdapter's listener type and replaces any earlier one; getView does not attach it
     * to the rows.
     */
    public void setOnItemClick(MyItemAdapter.OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public interface OnItemClick {
        void onItemClickPos(int pos);
    }
}
