/*
 * Shows a horizontal RecyclerView of thumbnails from pics, and tapping one opens PhotoViewActivity
 * at that position. The viewer gets bigPics when that list is non-null and non-empty, and
 * otherwise gets the thumbnail list. bigPics is indexed by the same position, so it has to line up
 * with pics. The item count always follows pics.
 */
package com.peltanor.dingdongjiaxiusg.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nz.baseutils.PicassUtil;
import com.peltanor.dingdongjiaxiusg.R;
import com.peltanor.dingdongjiaxiusg.activity.PhotoViewActivity;

import java.util.ArrayList;

/**
 * 横向图片列表
 */
public class HorGrallyAdapter extends RecyclerView.Adapter<HorGrallyAdapter.ViewHolder> {
    /**
     * These defaults keep both lists non-null when a constructor does not set them. With the
     * one-list constructor bigPics stays empty, so the viewer falls back to pics.
     */
    ArrayList<String> pics=new ArrayList<>();
    ArrayList<String> bigPics=new ArrayList<>();
    private Activity context;
    private LayoutInflater layoutInflater;
    private OnItemClick onItemClick;
    /**
     * Selected position, stored by setSelect and returned by getSelectPos; it starts at 0.
     */
    private int clickPos = 0;
    public HorGrallyAdapter(Activity context, ArrayList<String> pics) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.pics=pics;
    }

    public HorGrallyAdapter(Activity context, ArrayList<String> pics,ArrayList<String> bigPics) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.pics=pics;
        this.bigPics=bigPics;
    }

    public void update(ArrayList<String> pics) {
        this.pics = pics;
        notifyDataSetChanged();
    }

    public void updateBigPics(ArrayList<String> bigPics){
        this.bigPics=bigPics;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return pics.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
        // 通过布局文件获取子View，这里指定parent也是为了方便的获取设置的layout_width和layout_height属性
        View view = layoutInflater.inflate(R.layout.pics_grally_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder,final int position) {
        // Loads the thumbnail at this position and passes the detail_image_width dimension
        // resource for both size arguments.
        PicassUtil.loadImg(context, pics.get(position), holder.iv_pic, R.dimen.detail_image_width, R.dimen.detail_image_width);
        // The listener captures this bind's position, and the viewer opens at that index.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statPhotoViewActivity(position);
            }
        });

    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        public ImageView iv_pic;
        public ViewHolder(View view) {
            super(view);
            iv_pic=(ImageView)view.findViewById(R.id.iv_pic);
        }
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public interface OnItemClick {
        void onItemClickPos(int pos);
    }

    public void setSelect(int pos){
        clickPos=pos;
        notifyDataSetChanged();
    }

    public int getSelectPos(){
        return clickPos;
    }


    private void statPhotoViewActivity(int position){
        Intent intent =new Intent(context, PhotoViewActivity.class);
        Bundle bundle = new Bundle();
        // A null or empty bigPics falls back to the thumbnail list, so the viewer always gets a
        // list.
        if(bigPics!=null&&bigPics.size()>0){
            bundle.putStringArrayList("pics", bigPics);
        }else{
            bundle.putStringArrayList("pics", pics);
        }
        intent.putExtras(bundle);
        // currentPosition picks the starting image. When bigPics is used, this index points into
        // bigPics, so bigPics must be at least as long as pics.
        intent.putExtra("currentPosition", position);
        context.startActivity(intent);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just adapter positions, so an item's id changes when items shift.
        return position;
    }
}
