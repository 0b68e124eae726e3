/*
 * Main screen that hosts three fragments (home, order, mine) in a NoScrollViewPager, switched only
 * through the bottom navigation, with pages 0 to 2 matched to menu items 0 to 2. Three seconds
 * after initData, checkVersion may show an UpgradePop based on the version stored by the
 * launcher's token login. It then always runs downPatch, which fetches patch info, clears the
 * local patch folder, and downloads a patch whose integer version is above the app's version code.
 * Each resume runs initPush, which reports the push token once per user id. update forwards a
 * refresh to the fragment of the selected tab.
 */
package com.peltanor.dingdongjiaxiusg.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.base.push.MyPushManager;
import com.nz.baseutils.DownloadUtil;
import com.nz.baseutils.OkHttpUtils;
import com.nz.baseutils.SystemUtil;
import com.nz.baseutils.UpgradePop;
import com.peltanor.dingdongjiaxiusg.JWebSocketClient;
import com.peltanor.dingdongjiaxiusg.R;
import com.peltanor.dingdongjiaxiusg.activity.fragment.HomeFragment;
import com.peltanor.dingdongjiaxiusg.activity.fragment.MineFragment;
import com.peltanor.dingdongjiaxiusg.activity.fragment.OrderFragment;
import com.peltanor.dingdongjiaxiusg.activityimp.MineFragmentImp;
import com.peltanor.dingdongjiaxiusg.adapter.ViewPagerAdapter;
import com.peltanor.dingdongjiaxiusg.interfaces.HttpNoObjectCallBack;
import com.peltanor.dingdongjiaxiusg.interfaces.HttpObjectCallBack;
import com.peltanor.dingdongjiaxiusg.manager.LoginManager;
import com.peltanor.dingdongjiaxiusg.mode.PatchInfo;
import com.peltanor.dingdongjiaxiusg.mode.UserInfo;
import com.peltanor.dingdongjiaxiusg.mode.VersionInfo;
import com.peltanor.dingdongjiaxiusg.service.JWebSocketClientService;
import com.peltanor.dingdongjiaxiusg.utils.Contanst;
import com.peltanor.dingdongjiaxiusg.weiget.NoScrollViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends com.peltanor.dingdongjiaxiusg.base.BaseActivity {
    BottomNavigationView bottomNavigationView;
    JWebSocketClient client;
    ViewPagerAdapter viewPagerAdapter;
    NoScrollViewPager viewPager;
    MineFragment mineFragment;
    OrderFragment orderFragment;
    HomeFragment homeFragment;
    private Handler handler;
    /**
     * Message code for the delayed version check posted in initData.
     */
    private final int CHECK_VERSION_CODE = 1;
    private JWebSocketClientService jWebSClientService;
    private JWebSocketClientService.JWebSocketClientBinder binder;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    private static String[] ALL_PERMISSIONS = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE};


    @Override
    protected void initData() {
        bottomNavigationView = ( BottomNavigationView ) findViewById( R.id.m_bottom_navigation );
        bottomNavigationView.setOnNavigationItemSelectedListener( mOnNavigationItemSelectedListener );
        viewPager = ( NoScrollViewPager ) findViewById( R.id.vp );
        viewPagerAdapter = new ViewPagerAdapter( getSupportFragmentManager() );
        viewPager.setAdapter( viewPagerAdapter );
        // The order fragments are added in must match the navigation indices 0, 1 and 2 used by
        // the item listener and the titles list below.
        homeFragment = new HomeFragment().newInstance( 1, false );
        orderFragment = new OrderFragment().newInstance( 1, true );
        // After a language switch, this callback re-reads the three title strings so the menu
        // items follow the new language; indices 0 to 2 match the pages in the pager.
        mineFragment = new MineFragment().newInstance( 1, true, new MineFragmentImp.SwitchLanguage() {
            @Override
            public void onSwitchLanguage() {
                bottomNavigationView.getMenu().getItem( 0 ).setTitle( R.string.home );
                bottomNavigationView.getMenu().getItem( 1 ).setTitle( R.string.order );
                bottomNavigationView.getMenu().getItem( 2 ).setTitle( R.string.mine );
            }
        } );
        List<Fragment> fragments = new ArrayList<>();
        fragments.add( homeFragment );
        fragments.add( orderFragment );
        fragments.add( mineFragment );
        List<String> titles = new ArrayList<>();
        titles.add( getString( R.string.home ) );
        titles.add( getString( R.string.order ) );
        titles.add( getString( R.string.mine ) );
        viewPagerAdapter.setList( fragments, titles );

        handler = new Handler() {
            @Override
            public void handleMessage( Message msg ) {
                super.handleMessage( msg );
                if ( msg.what == CHECK_VERSION_CODE ) {
                    checkVersion();
                }
            }
        };
        // The version and patch check starts 3 seconds after the screen is built.
        handler.sendEmptyMessageDelayed( CHECK_VERSION_CODE, 3 * 1000 );
        // Runs after the listener and pager are wired; it only resizes the navigation's child
        // views.
        adjustNavigationIcoSize( bottomNavigationView );
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e( "onDestroy", "mainActivity is detroy" );
        // Removes a pending version check so it cannot run after the activity is destroyed.
        handler.removeCallbacksAndMessages( null );
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume; the alias guard inside initPush keeps repeat resumes from
        // registering again.
        initPush();
    }

    /**
     * Once a login is stored, the push service of the device's maker is set up with the user id as
     * alias, and the token or reg id it gives is reported to the backend.
     */
    private void initPush() {
        final UserInfo userInfo = LoginManager.getInstance().getLoginInfo( this );
        // Returns when no login is stored, or when the push alias already equals this user id. The
        // comparison calls equals on the user id, so a stored login must carry a non-null user id.
        if ( userInfo == null || userInfo.getUser_id().equals( MyPushManager.getInstance().getAlias() ) ) {
            return;
        }
        // The alias and the token callback are set before init, so both are in place when the push
        // service starts.
        MyPushManager.getInstance().setAlias( userInfo.getUser_id() );
        MyPushManager.getInstance().setUpHWToken( new MyPushManager.UpHWToken() {
            @Override
            public void upToken( String devicetype, String token, String regId, String alias, ArrayList<String> tags ) {
                HashMap<String, String> params = new HashMap<>();
                params.put( "user_id", userInfo.getUser_id() );
                params.put( "brand", devicetype );
                params.put( "token", token );
                params.put( "reg_id", regId );
                params.put( "alias", alias );
                // The report's result is ignored: updateUi is empty.
                OkHttpUtils.getInstance().postAsyncForFormParms( "https://api.example/worker/user/pushToken", params, new HttpNoObjectCallBack( null ) {
                    @Override
                    public void updateUi() {
                    }
                }, Contanst.getHeads( getApplicationContext() ) );
            }
        } );
        MyPushManager.getInstance().init( getApplicationContext(), "YOUR_PUSH_APP_ID", "YOUR_PUSH_APP_KEY" );
    }

    @Override
    protected void update() {
        // The selected navigation item, not the pager position, decides which fragment refreshes;
        // each fragment is null-checked before the call.
        if ( bottomNavigationView.getSelectedItemId() == R.id.action_order ) {
            Log.e( "mainact", "refresh order" );
            if ( orderFragment != null )
                orderFragment.update();
        } else if ( bottomNavigationView.getSelectedItemId() == R.id.action_home ) {
            Log.e( "mainact", "refresh home" );

            if ( homeFragment != null )
                homeFragment.update();
        } else if ( bottomNavigationView.getSelectedItemId() == R.id.action_mine ) {
            Log.e( "mainact", "refresh mine" );

            if ( mineFragment != null )
                mineFragment.update();
        }
    }

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected( @NonNull MenuItem item ) {
            // Returning true marks the tapped item as selected; unknown ids return false and the
            // selection stays as it was.
            switch ( item.getItemId() ) {
                case R.id.action_home://首页
                    viewPager.setCurrentItem( 0 );
                    return true;
                case R.id.action_order:
                    viewPager.setCurrentItem( 1 );
                    return true;
                case R.id.action_mine:
                    viewPager.setCurrentItem( 2 );
                    return true;
            }
            return false;
        }
    };


    private void checkVersion() {
        // With no stored login there is no version to compare, so only the patch check runs.
        if ( LoginManager.getInstance().getLoginInfo( this )==null ) {
            downPatch();
            return;
        }
        VersionInfo versionInfo = LoginManager.getInstance().getLoginInfo( this ).getVersion();
        Log.e( "checkVersion", ( versionInfo != null ? versionInfo.getVersion_number() : null ) + "___" + SystemUtil.getAppVersionName( this ) );

        // The popup needs a non-empty server version that isNeedUpdate judges newer than the
        // installed version name; the forced-update value is passed on to UpgradePop.
        if ( versionInfo != null && !TextUtils.isEmpty( versionInfo.getVersion_number() ) && SystemUtil.isNeedUpdate( SystemUtil.getAppVersionName( this ), versionInfo.getVersion_number() ) ) {
            new UpgradePop( this, versionInfo.getUpdate_content(), versionInfo.getUpdate_uri(), versionInfo.getForced_update() ).showPop();
        }
        // The patch check runs whether or not the upgrade popup was shown.
        downPatch();

    }

    private void downPatch() {
        // Patches live in a "patch" folder under the app's external files directory, which is also
        // the download target below.
        final File patchFileDir = new File( getExternalFilesDir( null ), "patch" );
        final String finalLoadPatchPath = patchFileDir.getAbsolutePath();
        HashMap<String, String> params = new HashMap<>();
        params.put( "app_type", "2" );
        params.put( "client_type", "1" );
        OkHttpUtils.getInstance().getAsync( "https://app.example/utils/patch", params, new HttpObjectCallBack<PatchInfo>( this, PatchInfo.class ) {
            @Override
            public void updateUi( PatchInfo data ) {

                // A patch version must be a plain integer code; a dotted value such as "1.2" is
                // rejected with a toast and the folder is left untouched.
                if ( data.getVersion().contains( "." ) ) {
                    Toast.makeText( MainActivity.this, getString( R.string.patch_vesion_code_error ), Toast.LENGTH_LONG ).show();
                } else {
                    // Every file in the patch folder is deleted before the version comparison, so
                    // old patches are cleared even when nothing new is downloaded. listFiles
                    // returns null when the folder does not exist.
                    File[] files = patchFileDir.listFiles();
                    if ( files != null ) {
                        for ( int i = 0; i < files.length; i++ ) {
                            files[ i ].delete();
                        }
                    }
                    // A non-numeric version makes Integer.valueOf throw. For example, patch "105"
                    // against app version code 104 downloads the patch, while "104" only clears
                    // the folder.
                    if ( Integer.valueOf( data.getVersion() ) > SystemUtil.getAppVersionCode( MainActivity.this ) ) {
                        DownloadUtil.getInstance().download( MainActivity.this, data.getUrl(), finalLoadPatchPath, null );
                    }
                }
            }

            @Override
            public void updateUiNoData() {

            }
        }, Contanst.getHeads( this ) );
    }

    /**
     * Reaches into the design library's internal menu view, which is why the restricted-API lint
     * check is suppressed.
     */
    @SuppressLint("RestrictedApi")
    private void adjustNavigationIcoSize( BottomNavigationView navigation ) {
        // The first child of the navigation view is taken to be its menu view, and each item view
        // is expected to contain the library's icon, smallLabel and largeLabel ids.
        BottomNavigationMenuView menuView = ( BottomNavigationMenuView ) navigation.getChildAt( 0 );
        for ( int i = 0; i < menuView.getChildCount(); i++ ) {
            View iconView = menuView.getChildAt( i ).findViewById( R.id.icon );
            ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            // 24 dp is converted to pixels for the current density and truncated by the int cast;
            // at a density of 2.0 this gives 48 px.
            layoutParams.height = ( int ) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 24, displayMetrics );
            layoutParams.width = ( int ) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 24, displayMetrics );
            iconView.setLayoutParams( layoutParams );
            TextView smallLabel = ( TextView ) menuView.getChildAt( i ).findViewById( R.id.smallLabel );
            TextView largeLabel = ( TextView ) menuView.getChildAt( i ).findViewById( R.id.largeLabel );
            // Both labels are set to 18 sp, so the selected and unselected items show text of the
            // same size.
            smallLabel.setTextSize( TypedValue.COMPLEX_UNIT_SP, 18 );
            largeLabel.setTextSize( TypedValue.COMPLEX_UNIT_SP, 18 );
        }
    }

}
