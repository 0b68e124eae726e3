/*
 * Adapts a list of UpPhotoInfo entries to grid cells, caching each cell's ImageView in its tag;
 * update swaps the list and redraws. Picasso loads each local file resized to the dp80 dimension
 * and centre-cropped.
 */
package com.peltanor.dingdongjiaxiusg.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.peltanor.dingdongjiaxiusg.R;
import com.peltanor.dingdongjiaxiusg.mode.UpPhotoInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * Photo grid of the upload screen. An entry of type -1 is the "add photo" tile; the others show
 * the local picture file.
 */
public class WriteOrderPicAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<UpPhotoInfo> pics;

    public WriteOrderPicAdapter(Activity activity, ArrayList<UpPhotoInfo> pics) {
        this.activity = activity;
        this.pics = pics;
    }

    public void update(ArrayList<UpPhotoInfo> pics) {
        this.pics = pics;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pics.size();
    }

    @Override
    public Object getItem(int position) {
        return pics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView iv_pic;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_write_order_pic, parent, false);
            iv_pic = (ImageView) convertView.findViewById(R.id.iv_write_order_pic);
            // The tag holds the ImageView so recycled cells skip findViewById.
            convertView.setTag(iv_pic);
        } else {
            iv_pic = (ImageView) convertView.getTag();
        }
        UpPhotoInfo info = pics.get(position);
        if (info.getType() == -1) {
            // A recycled cell may still have a file load in flight; cancelling stops it from
            // overwriting the add icon when it finishes.
            Picasso.with(activity).cancelRequest(iv_pic);
            // CENTER keeps the small system add icon at its own size instead of stretching it.
            iv_pic.setScaleType(ImageView.ScaleType.CENTER);
            iv_pic.setImageResource(android.R.drawable.ic_input_add);
        } else {
            iv_pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // resizeDimen decodes to the cell size, so large photo files are not loaded in full.
            Picasso.with(activity).load(new File(info.getPath()))
                    .resizeDimen(R.dimen.dp80, R.dimen.dp80).centerCrop().into(iv_pic);
        }
        return convertView;
    }
}
