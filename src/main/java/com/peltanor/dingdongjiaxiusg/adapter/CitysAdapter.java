/*
 * Lists service cities, each with a name and a chosen or not-chosen marker, and recycles rows
 * through a ViewHold kept in the view tag. updateServiceChoice copies a choice flag onto matching
 * entries and redraws.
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
import com.peltanor.dingdongjiaxiusg.mode.ServiceCityInfo;

import java.util.ArrayList;

/**
 * 城市列表
 */
public class CitysAdapter extends BaseAdapter {
    private ArrayList<ServiceCityInfo> ServiceCityInfoes;
    private Context context;

    public CitysAdapter(Context context, ArrayList<ServiceCityInfo> ServiceCityInfoes) {
        this.ServiceCityInfoes = ServiceCityInfoes;
        this.context=context;
    }

    @Override
    public int getCount() {
        return ServiceCityInfoes.size();
    }

    @Override
    public Object getItem(int position) {
        return ServiceCityInfoes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the cities' own ids.
        return ServiceCityInfoes.get(position).getId();
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHold holder=null;
        if(convertView==null){
            holder=new ViewHold();
            convertView= LayoutInflater.from(context).inflate(R.layout.item_service_list,parent,false);
            holder.item_tv_service_name=(TextView)convertView.findViewById(R.id.item_tv_service_name);
            holder.item_check_service=(TextView)convertView.findViewById(R.id.item_check_service);
            convertView.setTag(holder);
        }else
            holder = (ViewHold) convertView.getTag();

        ServiceCityInfo ServiceCityInfo=ServiceCityInfoes.get(position);
        holder.item_tv_service_name.setText(ServiceCityInfo.getName());
        // Only a choose value of 1 shows the chosen image. Any other value, such as 0 or 2, shows
        // the not-chosen one.
        if(ServiceCityInfo.getChoose()==1){
            holder.item_check_service.setBackgroundResource(R.mipmap.service_choice);
        }else{
            holder.item_check_service.setBackgroundResource(R.mipmap.service_no_choice);
        }
        return convertView;
    }

    public static class ViewHold{
        public TextView item_tv_service_name;
        public TextView item_check_service;
    }

    /**
     * Scans the whole list and copies the given choose flag onto every entry with the same id, so
     * all duplicates change and a missing id changes nothing. Entries are changed in place, so the
     * caller's list holds the new flags.
     */
    public void updateServiceChoice(ServiceCityInfo ServiceCityInfo){
        for(int i=0;i<ServiceCityInfoes.size();i++){
            if(ServiceCityInfo.getId()==ServiceCityInfoes.get(i).getId()){
                ServiceCityInfoes.get(i).setChoose(ServiceCityInfo.getChoose());
            }
        }
        notifyDataSetChanged();
    }

}
