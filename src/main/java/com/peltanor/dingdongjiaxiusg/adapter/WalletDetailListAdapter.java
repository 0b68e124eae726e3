/*
 * Binds wallet transaction entries to list rows showing an avatar, a source title, a time and a
 * signed amount. Each row caches its child views in a holder kept in the view's tag. update
 * replaces the backing list and redraws.
 */
package com.peltanor.dingdongjiaxiusg.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nz.baseutils.PicassUtil;
import com.peltanor.dingdongjiaxiusg.R;
import com.peltanor.dingdongjiaxiusg.mode.WalletDetailItemInfo;
import com.peltanor.dingdongjiaxiusg.weiget.RoundImageView;

import java.util.ArrayList;

public class WalletDetailListAdapter extends BaseAdapter {
    /**
     * Holds the caller's list object, not a copy. The constructor and update only reassign this
     * reference.
     */
    ArrayList<WalletDetailItemInfo> datas = new ArrayList<>();
    Activity activity;

    public WalletDetailListAdapter(Activity activity, ArrayList<WalletDetailItemInfo> datas) {
        this.activity = activity;
        this.datas = datas;
    }

    public void update(ArrayList<WalletDetailItemInfo> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold holder = null;
        // A row is inflated only when there is no recycled view to reuse.
        if(convertView == null){
            holder = new ViewHold();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_detail,parent,false);
            holder.item_detail_header = (RoundImageView) convertView.findViewById(R.id.item_detail_header);
            holder.item_detail_title = (TextView) convertView.findViewById(R.id.item_detail_title);
            holder.item_detail_time = (TextView) convertView.findViewById(R.id.item_detail_time);
            holder.item_detail_money = (TextView) convertView.findViewById(R.id.item_detail_money);
            convertView.setTag(holder);

        }else{
            holder = (ViewHold) convertView.getTag();
        }
        WalletDetailItemInfo walletDetailItemInfo = datas.get(position);

        // The default header is set explicitly for an empty avatar because a recycled row could
        // still show the previous entry's image.
        if(TextUtils.isEmpty(walletDetailItemInfo.getAvatar())){
            holder.item_detail_header.setImageResource(R.mipmap.default_header);
        }else {
            PicassUtil.loadImg(activity,walletDetailItemInfo.getAvatar(),holder.item_detail_header);
        }
        String from = String.format(activity.getString(R.string.detail_money_from),walletDetailItemInfo.getData_type_text());
        holder.item_detail_title.setText(from);
        holder.item_detail_time.setText(walletDetailItemInfo.getDate_time());
        // Only the type "inc" gets a plus sign, and every other type gets a minus. The amount is
        // appended as given, so a money value of "5.00" shows "+5.00" for "inc" and "-5.00"
        // otherwise.
        if(walletDetailItemInfo.getType().equals("inc")){
            holder.item_detail_money.setText("+"+walletDetailItemInfo.getMoney());
        }else{
            holder.item_detail_money.setText("-"+walletDetailItemInfo.getMoney());
        }
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position, since the entries carry no id used here.
        return position;
    }

    public static class ViewHold{
        private RoundImageView item_detail_header;
        private TextView item_detail_title, item_detail_time, item_detail_money;
    }
}
