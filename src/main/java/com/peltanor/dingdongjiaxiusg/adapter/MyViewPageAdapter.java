/*
 * Pages a fixed set of already-built views in a ViewPager. instantiateItem adds the view for a
 * position to the pager, and destroyItem removes it, so each object returned is the page view
 * itself. When the data changes, getItemPosition reports every current page as gone, which makes
 * the pager rebuild them all.
 */
package com.peltanor.dingdongjiaxiusg.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * viewpager 适配器
 */
public class MyViewPageAdapter<T extends View> extends PagerAdapter {
    private ArrayList<T> mViews = new ArrayList<>();
    /**
     * Counts how many more getItemPosition calls should return POSITION_NONE after a data change.
     */
    private int mChildCount = 0;

    /**
     * 若是构造函数没有传入可适用 updateData方法更新数据
     *
     * @param newViews
     */
    public MyViewPageAdapter(ArrayList<T> newViews) {
        // A null list leaves the empty default in place, so getCount returns 0 instead of
        // throwing.
        if (newViews != null) {
            mViews = newViews;
        }
    }


    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        View view = mViews.get(position);
        // A view can have only one parent. A view still attached elsewhere is detached by clearing
        // that whole parent, which removes its other children too.
        ViewGroup parent = (ViewGroup) view.getParent();
        ViewGroup.LayoutParams vl = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        if (parent != null) {
            parent.removeAllViews();
        }
        container.addView(view, vl);
        return view;

    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }


    /**
     * 数据更新时候调用
     *
     * @param newViews
     */
    public void updateData(ArrayList<T> newViews) {
        // Null or empty lists are ignored, so this method can never clear the pager to zero pages.
        if (newViews != null && newViews.size() > 0) {
            this.mViews = newViews;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // After notifyDataSetChanged sets the count to, say, 3, the next three calls return
        // POSITION_NONE. Later calls return the default answer, unchanged.
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public void notifyDataSetChanged() {
        // The counter must be set before super runs, because super triggers the getItemPosition
        // calls.
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }
}
