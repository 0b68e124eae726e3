/*
 * Splash screen that goes full screen, paints a decoded launcher bitmap as its background, and
 * then routes the user onward through delayed messages on a main-thread Handler. On first use it
 * opens GuidePageActivity after 3 seconds. Otherwise, after 1 second, checkAutoLogin may refresh
 * the stored login's version through a token-login request, and every branch of it ends by opening
 * MainActivity and finishing. A permission popup path, when the permissions are granted, reruns
 * the same routing. onDestroy drops pending messages and recycles the background bitmap.
 */
package com.peltanor.dingdongjiaxiusg.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.nz.baseutils.OkHttpUtils;
import com.nz.baseutils.SharedPreferencesUtil;
import com.peltanor.dingdongjiaxiusg.R;
import com.peltanor.dingdongjiaxiusg.interfaces.HttpObjectCallBack;
import com.peltanor.dingdongjiaxiusg.manager.LoginManager;
import com.peltanor.dingdongjiaxiusg.mode.UserInfo;
import com.peltanor.dingdongjiaxiusg.popwindow.PermissionNoticePop;
import com.peltanor.dingdongjiaxiusg.utils.Contanst;
import com.peltanor.dingdongjiaxiusg.utils.StartCountDownTimer;

import java.util.HashMap;

public class LauncherActivity extends BaseActivity {

    private static final String TAG = "LauncherActivity";
    /**
     * Message codes handled in initHandler; each value is distinct, so a message triggers at most
     * one branch.
     */
    private final static int TO_GUIDE_CODE = 1;
    private final static int TO_LOGIN_CODE = 2;
    private static final int TO_CHECK_PERMISSION = 3;
    private static final int TO_AUTO_LOGIN_CODE = 4;
    private StartCountDownTimer startCountDownTimer;
    /**
     * Delay in milliseconds before the guide page opens on first use; the returning-user path uses
     * a fixed 1000 ms instead.
     */
    private final static int STAY_TIME = 3 * 1000;
    //动态权限相关
    private static final String[] permissions = new String[0];
    private Handler handler;
    private LinearLayout llBg;
    private BitmapDrawable bd;

    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState ) {
        // The window flag hides the status bar; it is set before super.onCreate so the window is
        // already full screen when the base class builds the screen.
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN );
        super.onCreate( savedInstanceState );
        // The lookup follows super.onCreate and relies on it having set the layout from
        // getResLayoutId; otherwise llBg would be null and the next lines would fail.
        llBg = ( LinearLayout ) findViewById( R.id.ll_bg );
        // The bitmap is decoded by hand and wrapped, rather than set as a resource, so onDestroy
        // can recycle it explicitly.
        Bitmap bm = BitmapFactory.decodeResource( getResources(), R.mipmap.launcher_img );
        bd = new BitmapDrawable( getResources() , bm);
        llBg.setBackgroundDrawable( bd );

        // The handler must exist before goToGuidOrLogin posts to it.
        initHandler();
        goToGuidOrLogin();
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_launcher;
    }

    @Override
    protected View getResLayoutView() {
        return null;
    }

    @Override
    protected void initData() {

    }


    protected void initHandler() {
        // Created on the main thread in onCreate, so handleMessage runs on the UI thread and may
        // start activities directly.
        handler = new Handler() {
            @Override
            public void handleMessage( Message msg ) {
                super.handleMessage( msg );
                if ( msg.what == TO_GUIDE_CODE ) {
                    startActivity( new Intent( LauncherActivity.this, GuidePageActivity.class ) );
                    finish();
                }
                if ( msg.what == TO_AUTO_LOGIN_CODE ) {
                    checkAutoLogin();
                }
                if ( msg.what == TO_CHECK_PERMISSION ) {
                    showPermissionDialog();
                }
            }
        };
    }

    /**
     * Every branch opens MainActivity and finishes; they differ only in whether the stored login's
     * version is refreshed first. A missing login, a missing token object, or an empty token
     * string skips the request.
     */
    protected void checkAutoLogin() {
        UserInfo loginInfo = LoginManager.getInstance().getLoginInfo( LauncherActivity.this );
        if ( loginInfo == null || loginInfo.getAccessToken() == null ) {
            startActivity( new Intent( LauncherActivity.this, MainActivity.class ) );
            finish();
        } else {
            String access_token = loginInfo.getAccessToken().getAccess_token();
            HashMap<String, String> params = new HashMap<>();
            params.put( "access_token", access_token );
            params.put( "client_type", "android" );
            if ( !TextUtils.isEmpty( access_token ) ) {
                OkHttpUtils.getInstance().postAsyncForFormParms( "https://app.example/worker/login/tokenLogin", params, new HttpObjectCallBack<UserInfo>( LauncherActivity.this, UserInfo.class, false ) {
                    @Override
                    public void updateUi( UserInfo data ) {
                        // Re-reads the stored login and copies only the version from the response,
                        // so the other stored fields are kept; MainActivity.checkVersion later
                        // reads this version.
                        final UserInfo loginInfo = LoginManager.getInstance().getLoginInfo( LauncherActivity.this );
                        loginInfo.setVersion( data.getVersion() );
                        LoginManager.getInstance().setLoginInfo( LauncherActivity.this, loginInfo );
                        startActivity( new Intent( LauncherActivity.this, MainActivity.class ) );
                        finish();
                    }


                    @Override
                    public void updateUiNoData() {
                        onFailData();
                    }

                    @Override
                    public void onFailData( int errorCode ) {// an expired token (202) comes only here
                        // Error codes other than 202 take no action here.
                        if ( errorCode == 202 ) {
                            onFailData();
                        }
                    }

                    @Override
                    public void onFailData() {//failure
                        startActivity( new Intent( LauncherActivity.this, MainActivity.class ) );
                        finish();
                    }
                }, Contanst.getHeads( LauncherActivity.this ) );
            } else {
                startActivity( new Intent( LauncherActivity.this, MainActivity.class ) );
                finish();
            }
        }
    }

    public void goToGuidOrLogin() {
        // A missing flag counts as first use. The flag is written as soon as the guide is
        // scheduled, so an app killed during the 3-second splash still skips the guide on its next
        // launch.
        if ( !SharedPreferencesUtil.getInstance( this ).getBoolean( "is_used_app" ) ) {
            //未使用过app 进入引导页
            handler.sendEmptyMessageDelayed( TO_GUIDE_CODE, STAY_TIME );
            SharedPreferencesUtil.getInstance( this ).putBoolean( "is_used_app", true );
        } else {
            //自动登陆操作
            handler.sendEmptyMessageDelayed( TO_AUTO_LOGIN_CODE, 1000 );
        }
    }


    /**
     * Cancel closes the launcher outright. OK requests the permissions array through
     * checkPermissions; a grant reruns goToGuidOrLogin, a denial does nothing, and a blocked
     * request opens the settings dialog below.
     */
    private void showPermissionDialog() {

        final PermissionNoticePop permissionNoticePop = new PermissionNoticePop( this );
        permissionNoticePop.getTvCancel().setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                permissionNoticePop.dismiss();
                finish();
            }
        } );
        permissionNoticePop.getTvOk().setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                permissionNoticePop.dismiss();
                checkPermissions( permissions, new PermissionsResultListener() {
                    @Override
                    public void onPermissionGranted() {
                        goToGuidOrLogin();
                    }

                    @Override
                    public void onPermissionDenied() {
                    }

                    @Override
                    public void onPermissionForbidShow() {
                        showPermissionDialog( getString( R.string.find_forbid_pression ) );
                    }
                } );
            }
        } );
        permissionNoticePop.showPop();

    }

    /**
     * Built once on first use and reused afterwards, so it keeps the message it was created with.
     */
    AlertDialog mPermissionDialog;

    private void showPermissionDialog( String message ) {
        if ( mPermissionDialog == null ) {
            mPermissionDialog = new AlertDialog.Builder( this )
                    .setMessage( message )
                    .setPositiveButton( getString( R.string.setting ), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick( DialogInterface dialog, int which ) {
                            dialog.dismiss();
                            // A "package:" URI for this app opens its details page in system
                            // settings, where the user can grant permissions by hand.
                            Uri packageURI = Uri.parse( "package:" + getPackageName() );
                            Intent intent = new Intent( Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI );
                            startActivity( intent );
                        }
                    } )
                    .setNegativeButton( getString( R.string.cancel ), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick( DialogInterface dialog, int which ) {
                            dialog.dismiss();
                        }
                    } )
                    .create();

        }
        mPermissionDialog.show();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any delayed routing message so it cannot start an activity after this one is
        // destroyed.
        handler.removeCallbacksAndMessages( null );
        // The cast requires the background to still be the BitmapDrawable set in onCreate.
        BitmapDrawable bd = (BitmapDrawable) llBg.getBackground();
        // The background is detached and the drawable's callback cleared before recycling, so the
        // view no longer draws or references the bitmap that is about to be freed.
        llBg.setBackgroundResource( 0 );
        bd.setCallback( null );
        // The recycled check keeps the bitmap from being recycled twice.
        if (!bd.getBitmap().isRecycled()){
            Log.e( "onDestrory", "start recycle" );
            bd.getBitmap().recycle();
            Log.e( "onDestrory", "end recycle" );

        }
    }
}
