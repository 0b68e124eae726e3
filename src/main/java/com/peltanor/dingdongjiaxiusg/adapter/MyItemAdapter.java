/*
 * Shows a list of menu rows, each with an icon, a title and either a switch image or an arrow.
 * Each row is inflated once, and its child views are cached in a ViewHolder stored as the view's
 * tag, so a recycled row skips the findViewById lookups. The adapter reads the caller's list
 * directly, so changes to that list show after the next redraw. update swaps in a new list and
 * redraws.
 */
package com.peltanor.dingdongjiaxiusg.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltanor.dingdongjiaxiusg.R;
import com.peltanor.dingdongjiaxiusg.mode.MineListItem;

import java.util.ArrayList;

public class MyItemAdapter extends BaseAdapter {
    private ArrayList<MineListItem> data = new ArrayList<MineListItem>();
    private LayoutInflater layoutInflater;
    public Activity activity;
    OnItemClick onItemClick;

    public MyItemAdapter(Activity activity, ArrayList<MineListItem> data) {
        // Keeps the caller's list, not a copy, so the list must not be null: getCount calls size
        // on it.
        this.data = data;
        this.activity = activity;
        layoutInflater = LayoutInflater.from(activity);
    }
    /**
     * Replaces the list wholesale and redraws every row from the new items.
     */
    public void update(ArrayList<MineListItem> data) {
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
        // The id is only the position, so ids do not follow an item when the list is reordered or
        // replaced.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Passing the parent with attachToRoot false gives the row the list's layout params
            // without adding it to the list.
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.item_mine_list, parent, false);
            holder.rl_item = (RelativeLayout) convertView
                    .findViewById(R.id.rl_item);
            holder.icon = (ImageView) convertView
                    .findViewById(R.id.mine_list_icon);
            holder.title = (TextView) convertView
                    .findViewById(R.id.mine_list_title);
            holder.iv_swtich = (ImageView) convertView
                    .findViewById(R.id.iv_switch);
            holder.iv_arrow = (ImageView) convertView
                    .findViewById(R.id.iv_arrrow);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MineListItem listItem = data.get(position);

        // Both visibilities are set on every bind, because a recycled row still shows whatever the
        // last row it displayed left behind.
        if (listItem.isHasSwitch()) {
            if (listItem.isSwitchSatus()) {
                holder.iv_swtich.setBackgroundResource(R.mipmap.open_swtich);
            } else {
                holder.iv_swtich.setBackgroundResource(R.mipmap.close_swtich);
            }
            holder.iv_swtich.setVisibility(View.VISIBLE);
            holder.iv_arrow.setVisibility(View.GONE);
        } else {
            holder.iv_swtich.setVisibility(View.GONE);
            holder.iv_arrow.setVisibility(View.VISIBLE);
        }

        // A hidden item still counts in getCount and keeps its position; only rl_item is
        // collapsed.
        if (listItem.isHide()) {
            holder.rl_item.setVisibility(View.GONE);
        } else {
            holder.rl_item.setVisibility(View.VISIBLE);
        }
        // getIcon must return a drawable resource id, not a bitmap or URL.
        holder.icon.setImageResource(listItem.getIcon());
        holder.title.setText(listItem.getTitle());

        return convertView;
    }

    static class ViewHolder {

        public RelativeLayout rl_item;
        public ImageView icon;
        public TextView title;
        public ImageView iv_swtich;
        public ImageView iv_arrow;
    }

    /**
     * Replaces any earlier listener; getView does not attach it to the rows.
     */
    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public interface OnItemClick {
        void onItemClickPos(int pos);
    }
}
