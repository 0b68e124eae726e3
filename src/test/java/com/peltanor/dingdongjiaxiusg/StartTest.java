package com.peltanor.dingdongjiaxiusg;

import android.app.Activity;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;

import com.nz.baseutils.SharedPreferencesUtil;
import com.peltanor.dingdongjiaxiusg.activity.GuidePageActivity;
import com.peltanor.dingdongjiaxiusg.activity.LauncherActivity;
import com.peltanor.dingdongjiaxiusg.activity.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTest {

    @Test
    public void firstRunShowsTheGuidePagesThenMain() throws Exception {
        Activity launcher = launch();
        assertTrue(launcher instanceof LauncherActivity);
        GuidePageActivity guide = follow(launcher, GuidePageActivity.class);
        ViewPager pages = guide.findViewById(R.id.vp_guide);
        assertEquals(3, pages.getAdapter().getCount());
        guide.findViewById(R.id.tv_skip).performClick();
        follow(guide, MainActivity.class);
    }

    @Test
    public void laterRunLogsInWithTheTokenAndShowsThreeTabs() throws Exception {
        SharedPreferencesUtil.getInstance(app()).putBoolean("is_used_app", true);
        login();
        MainActivity main = follow(launch(), MainActivity.class);
        BottomNavigationView tabs = main.findViewById(R.id.m_bottom_navigation);
        assertEquals(3, tabs.getMenu().size());
    }
}
