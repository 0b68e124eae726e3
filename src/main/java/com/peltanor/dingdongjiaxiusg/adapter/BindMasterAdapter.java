/*
 * Shows bound masters in a list, one row each with real name, phone and avatar. Rows are recycled
 * through a ViewHold stored as the view tag, and update() swaps in a new list and redraws.
 */
package com.peltanor.dingdongjiaxiusg.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nz.baseutils.PicassUtil;
import com.peltanor.dingdongjiaxiusg.R;
import com.peltanor.dingdongjiaxiusg.mode.BindCompanyMasterInfo;

import java.util.ArrayList;

/**
 * 绑定的大师
 */

public class BindMasterAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<BindCompanyMasterInfo> bindCompanyMasterInfos;

    public BindMasterAdapter(Context context, ArrayList<BindCompanyMasterInfo> bindCompanyMasterInfos) {
        this.bindCompanyMasterInfos = bindCompanyMasterInfos;
        this.context=context;
    }

    /**
     * Keeps the passed list itself, so later changes to that list appear on the next redraw.
     */
    public void update(ArrayList<BindCompanyMasterInfo> bindCompanyMasterInfos){
        this.bindCompanyMasterInfos=bindCompanyMasterInfos;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return bindCompanyMasterInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return bindCompanyMasterInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from each master's user_id, so two masters with the same user_id get the
        // same id.
        return bindCompanyMasterInfos.get(position).getUser_id();
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHold holder=null;
        // A new row is inflated and its views are looked up once. A recycled row reuses the holder
        // kept in its tag.
        if(convertView==null){
            holder=new ViewHold();
            convertView=LayoutInflater.from(context).inflate(R.layout.bind_master_item,parent,false);
            holder.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
            holder.tv_phone=(TextView)convertView.findViewById(R.id.tv_phone);
            holder.iv_phone=(ImageView)convertView.findViewById(R.id.iv_phone);
            convertView.setTag(holder);
        }else
            holder = (ViewHold) convertView.getTag();

        BindCompanyMasterInfo bindCompanyMasterInfo = bindCompanyMasterInfos.get(position);
        holder.tv_name.setText(bindCompanyMasterInfo.getReal_name());
        holder.tv_phone.setText(bindCompanyMasterInfo.getPhone());
        // An empty or null avatar string skips the image load, and the image view is not reset
        // here, so it keeps whatever it already shows.
        if(!TextUtils.isEmpty(bindCompanyMasterInfo.getAvatar()))
            PicassUtil.loadImg(context, bindCompanyMasterInfo.getAvatar(), holder.iv_phone);
        return convertView;
    }

    public static class ViewHold{
        public ImageView iv_phone;
        public TextView tv_name;
        public TextView tv_phone;
    }

}
