/*
 * Lists repair materials with name, price and count, and lets each row's minus and plus images
 * change that material's count in place. Each bind attaches new MyClick listeners that carry the
 * row position and a type, 0 for minus and 1 for plus. A click edits the FixMaterInfo at that
 * position and redraws, so the list passed in always holds the current counts.
 */
package com.peltanor.dingdongjiaxiusg.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltanor.dingdongjiaxiusg.R;
import com.peltanor.dingdongjiaxiusg.mode.FixMaterInfo;

import java.util.ArrayList;

/**
 *维修师傅材料详情
 */

public class FixMatersDetailAdapter extends BaseAdapter {
    private ArrayList<FixMaterInfo> FixMaterInfoes;
    private Context context;

    public FixMatersDetailAdapter(Context context, ArrayList<FixMaterInfo> FixMaterInfoes) {
        this.FixMaterInfoes = FixMaterInfoes;
        this.context=context;
    }

    @Override
    public int getCount() {
        return FixMaterInfoes.size();
    }

    @Override
    public Object getItem(int position) {
        return FixMaterInfoes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from materials_id.
        return FixMaterInfoes.get(position).getMaterials_id();
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHold holder=null;
        if(convertView==null){
            holder=new ViewHold();
            convertView= LayoutInflater.from(context).inflate(R.layout.fix_detail_item,parent,false);
            holder.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
            holder.tv_price=(TextView)convertView.findViewById(R.id.tv_price);
            holder.tv_count=(TextView)convertView.findViewById(R.id.tv_count);
            holder.jin_image=(ImageView)convertView.findViewById(R.id.jin_image);
            holder.jia_image=(ImageView)convertView.findViewById(R.id.jia_image);
            convertView.setTag(holder);
        }else
            holder = (ViewHold) convertView.getTag();

        FixMaterInfo FixMaterInfo=FixMaterInfoes.get(position);
        holder.tv_name.setText(FixMaterInfo.getMaterials_name());
        holder.tv_price.setText(FixMaterInfo.getPrice());
        // Appending an empty string turns the numeric count into text, so setText does not take
        // the number as a resource id.
        holder.tv_count.setText(FixMaterInfo.getNum()+"");
        // Listeners are replaced on every bind because recycled rows move between positions, and
        // each listener must carry the position its row now shows.
        holder.jin_image.setOnClickListener(new MyClick(0,position));
        holder.jia_image.setOnClickListener(new MyClick(1,position));
        return convertView;
    }

    public static class ViewHold{
        public TextView tv_name;
        public TextView tv_price;
        public TextView tv_count;
        public ImageView jin_image;
        public ImageView jia_image;
    }

    /**
     * Click handler for one row's count buttons: type 0 decrements the count, and any other type
     * increments it.
     */
    class MyClick implements View.OnClickListener{
        int type;
        int pos;
        public MyClick(int type, int pos) {
            this.type=type;
            this.pos=pos;
        }
        @Override
        public void onClick(View v) {
            FixMaterInfo FixMaterInfo=FixMaterInfoes.get(pos);
            if(type==0){
                // The count never goes below zero: a minus click at 2 gives 1, while at 0 it stays
                // 0. Plus has no upper limit.
                if(FixMaterInfo.getNum()>0)FixMaterInfo.setNum(FixMaterInfo.getNum()-1);
            }else{
                FixMaterInfo.setNum(FixMaterInfo.getNum()+1);
            }
            notifyDataSetChanged();
        }
    }

}
