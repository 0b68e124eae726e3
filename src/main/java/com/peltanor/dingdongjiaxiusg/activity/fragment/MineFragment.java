/*
 * Creates a MineLayoutView and hands it, with the activity and the language callback from
 * newInstance, to MineFragmentImp, which does the work. onResume and update both forward to the
 * Imp's update.
 */
package com.peltanor.dingdongjiaxiusg.activity.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltanor.dingdongjiaxiusg.activityimp.MineFragmentImp;
import com.peltanor.dingdongjiaxiusg.layoutview.MineLayoutView;

/**
 * Mine tab: frag_mine driven by MineFragmentImp.
 */
public class MineFragment extends Fragment {

    private MineLayoutView layoutView;
    private MineFragmentImp mineFragmentImp;
    /**
     * Handed in by newInstance: MainActivity retitles its tabs through it after a language switch.
     */
    private MineFragmentImp.SwitchLanguage switchLanguage;

    /**
     * type and isRefresh are ignored; only the callback is kept.
     */
    public static MineFragment newInstance(int type, boolean isRefresh, MineFragmentImp.SwitchLanguage switchLanguage) {
        MineFragment fragment = new MineFragment();
        fragment.switchLanguage = switchLanguage;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layoutView = new MineLayoutView(getActivity());
        // Must come after layoutView exists, since the Imp works on that view.
        mineFragmentImp = new MineFragmentImp(getActivity(), layoutView, switchLanguage);
        return layoutView.getLayoutView();
    }

    @Override
    public void onResume() {
        super.onResume();
        update();
    }

    public void update() {
        // mineFragmentImp is created in onCreateView, so an earlier call does nothing.
        if (mineFragmentImp != null) {
            mineFragmentImp.update();
        }
    }
}
