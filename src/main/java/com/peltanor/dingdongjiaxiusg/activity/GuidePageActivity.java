/*
 * Shows a full-screen, three-page introduction and then moves on to MainActivity. The pages are
 * ImageViews whose backgrounds come from three mipmaps. A ViewPager shows them, and three dot
 * views mark the current page. Selecting the last page posts a delayed message, and the handler
 * then opens MainActivity. The skip text opens MainActivity at once. onDestroy removes any pending
 * message, then detaches and recycles the background bitmaps.
 */
package com.peltanor.dingdongjiaxiusg.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltanor.dingdongjiaxiusg.R;
import com.peltanor.dingdongjiaxiusg.adapter.MyViewPageAdapter;

import java.util.ArrayList;

public class GuidePageActivity extends Activity {

    private ViewPager viewPager;

    private ArrayList<ImageView> imageViews = new ArrayList<>();
    private ArrayList<Bitmap> bpPages = new ArrayList<>();

    private Handler handler;

    private TextView tv_skip;

    /**
     * There is one dot per page; setSelectPoint indexes this array by page position.
     */
    private ImageView[] ivPointS = new ImageView[3];
    private static final int PAGE_COUNT = 3;
    /**
     * The delay, in milliseconds, before the last page moves on by itself.
     */
    private static final int STAY_TIME = 3000;

    private int[] bitmaResId = {R.mipmap.guid1,R.mipmap.guid2,R.mipmap.guid3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.guide_page_layout);
        // The handler and the page images are created before the pager and its listener use them.
        initHandler();
        initGuideImage();
        viewPager = (ViewPager) findViewById(R.id.vp_guide);
        tv_skip = (TextView) findViewById(R.id.tv_skip);
        ivPointS[0] = (ImageView) findViewById(R.id.iv_point1);
        ivPointS[1] = (ImageView) findViewById(R.id.iv_point2);
        ivPointS[2] = (ImageView) findViewById(R.id.iv_point3);
        MyViewPageAdapter adapter = new MyViewPageAdapter(imageViews);
        viewPager.setAdapter(adapter);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.e("onPageScrolled", position + "__end");
            }

            @Override
            public void onPageSelected(int position) {
                Log.e("onPageSelected", position + "__end");
                setSelectPoint(position);
                // Leaving the last page cancels its pending message, so only the last page still
                // selected after 3 seconds starts MainActivity, and only once.
                handler.removeMessages(1);
                if (position == imageViews.size() - 1) {
                    handler.sendEmptyMessageDelayed(1, STAY_TIME);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tv_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GuidePageActivity.this,MainActivity.class));
                finish();
            }
        });
    }
    private void initHandler(){
        // Any message opens MainActivity and finishes this screen; only message 1 is ever sent.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                startActivity(new Intent(GuidePageActivity.this,MainActivity.class));
                finish();
            }
        };
    }

    private void initGuideImage(){
        for (int i = 0; i < PAGE_COUNT; i++) {
            ImageView imageView = new ImageView(this);
            // The image is set as the background, not as the source, which is why onDestroy reads
            // getBackground.
            imageView.setBackgroundResource(bitmaResId[i]);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            imageViews.add(imageView);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending delayed message, so MainActivity is not started after this screen is
        // gone.
        handler.removeCallbacksAndMessages(null);
        for (int i = 0; i < imageViews.size(); i++) {
            // The cast requires each background set in initGuideImage to be a BitmapDrawable.
            BitmapDrawable drawable = (BitmapDrawable) imageViews.get(i).getBackground();
            // The drawable is detached from its view before its bitmap is recycled, so the view
            // never draws a recycled bitmap.
            imageViews.get(i).setBackgroundResource(0);
            drawable.setCallback(null);
            // Bitmaps that are already recycled are skipped.
            if (!drawable.getBitmap().isRecycled()){
                drawable.getBitmap().recycle();
            }
        }
    }
    /**
     * Marks only the dot at the given position as selected. For example, position 1 selects the
     * middle dot and clears dots 0 and 2.
     */
    private void setSelectPoint(int position){
        for (int i = 0; i < ivPointS.length; i++) {
            if (i==position){
                ivPointS[position].setBackgroundResource(R.mipmap.xyd_s);
            }else{
                ivPointS[i].setBackgroundResource(R.mipmap.xyd_no_s);
            }
        }
    }
}
