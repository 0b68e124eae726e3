/*
 * Builds one tappable ImageView per URL from the intent and hands each to PicassUtil for loading.
 * The list then goes to a MyViewPageAdapter, and the pager jumps to the start page.
 */
package com.peltanor.dingdongjiaxiusg.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.nz.baseutils.PicassUtil;
import com.peltanor.dingdongjiaxiusg.R;
import com.peltanor.dingdongjiaxiusg.adapter.MyViewPageAdapter;

import java.util.ArrayList;

/**
 * Full-screen pager over the picture URLs in extra "pics", starting at "currentPosition". A tap
 * closes it.
 */
public class PhotoViewActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        ViewPager viewPager = (ViewPager) findViewById(R.id.photo_view_pager);

        // A missing "pics" extra yields null, which leaves the pager empty rather than failing.
        ArrayList<String> pics = getIntent().getStringArrayListExtra("pics");
        // Defaults to the first picture when the extra is absent.
        int currentPosition = getIntent().getIntExtra("currentPosition", 0);

        ArrayList<ImageView> views = new ArrayList<>();
        if (pics != null) {
            for (String url : pics) {
                ImageView imageView = new ImageView(this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Every page closes the whole viewer, not just its own picture.
                        finish();
                    }
                });
                PicassUtil.loadImg(this, url, imageView);
                views.add(imageView);
            }
        }
        viewPager.setAdapter(new MyViewPageAdapter<ImageView>(views));
        // Must follow setAdapter, since the pager has no pages to move to before it.
        viewPager.setCurrentItem(currentPosition);
    }
}
