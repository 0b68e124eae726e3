/*
 * Wraps an OrderLayoutView and an OrderFragmentImp that are created together in onCreateView. Each
 * resume resets the order list's paging before asking the Imp to reload.
 */
package com.peltanor.dingdongjiaxiusg.activity.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltanor.dingdongjiaxiusg.activityimp.OrderFragmentImp;
import com.peltanor.dingdongjiaxiusg.layoutview.OrderLayoutView;

/**
 * Order tab: frag_order driven by OrderFragmentImp.
 */
public class OrderFragment extends Fragment {

    private OrderLayoutView layoutView;
    private OrderFragmentImp orderFragmentImp;

    /**
     * Both arguments are ignored.
     */
    public static OrderFragment newInstance(int type, boolean isRefresh) {
        return new OrderFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layoutView = new OrderLayoutView(getActivity());
        orderFragmentImp = new OrderFragmentImp(getActivity(), layoutView);
        return layoutView.getLayoutView();
    }

    @Override
    public void onResume() {
        super.onResume();
        update();
    }

    /**
     * Reloads the selected tab from its first page.
     */
    public void update() {
        // Before onCreateView both fields are null; checking the Imp alone suffices because both
        // are set together.
        if (orderFragmentImp == null) {
            return;
        }
        // Order matters: the Imp's update must run after paging is reset.
        layoutView.getOrder_list().initPageAndTotalPage();
        orderFragmentImp.update();
    }
}
