/*
 * Lists service classes with a choice marker on each row except the first. A class counts as
 * chosen when its choose field is 1. updateServiceChoice copies a new choose value into the list
 * entry with the same id and redraws the list. Rows reuse a cached ViewHold, so every bind sets
 * the marker's visibility and image again.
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
import com.peltanor.dingdongjiaxiusg.mode.ServiceClass;

import java.util.ArrayList;

public class ServiceAdapter extends BaseAdapter {
    private ArrayList<ServiceClass> serviceClasses;
    private Context context;

    public ServiceAdapter(Context context, ArrayList<ServiceClass> serviceClasses) {
        // Stores the list reference; updateServiceChoice edits these same objects in place.
        this.serviceClasses = serviceClasses;
        this.context = context;
    }

    @Override
    public int getCount() {
        return serviceClasses.size();
    }

    @Override
    public Object getItem(int i) {
        return serviceClasses.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids come from the service classes and are what updateServiceChoice matches on.
        return serviceClasses.get(i).getId();
    }

    @NonNull
    @Override
    public View getView(int i, @Nullable View convertView, @NonNull ViewGroup viewGroup) {
        ViewHold viewHold;
        if (convertView == null) {
            viewHold = new ViewHold();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_service_list, viewGroup, false);
            viewHold.item_tv_service_name = (TextView) convertView.findViewById(R.id.item_tv_service_name);
            viewHold.item_check_service = (TextView) convertView.findViewById(R.id.item_check_service);
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
        }
        // Row 0 never shows a marker. Visibility is also reset on every other row, because a
        // recycled row may have come from position 0.
        if (i == 0)
            viewHold.item_check_service.setVisibility(View.GONE);
        else
            viewHold.item_check_service.setVisibility(View.VISIBLE);
        ServiceClass serviceClass = serviceClasses.get(i);
        viewHold.item_tv_service_name.setText(serviceClass.getClass_name());
        // Only 1 means chosen; 0 or any other value shows the unchosen image.
        if (serviceClass.getChoose() == 1) {
            viewHold.item_check_service.setBackgroundResource(R.mipmap.service_choice);
        } else {
            viewHold.item_check_service.setBackgroundResource(R.mipmap.service_no_choice);
        }
        return convertView;
    }

    /**
     * Every entry whose id matches gets the new choose value, so duplicate ids all change
     * together. An unknown id changes nothing but still redraws the list.
     */
    public void updateServiceChoice(ServiceClass serviceClass) {
        for (int i = 0; i < serviceClasses.size(); i++) {
            if (serviceClass.getId() == serviceClasses.get(i).getId()) {
                serviceClasses.get(i).setChoose(serviceClass.getChoose());
            }
        }
        notifyDataSetChanged();
    }

    public static class ViewHold {
        public TextView item_tv_service_name;
        public TextView item_check_service;
    }
}
