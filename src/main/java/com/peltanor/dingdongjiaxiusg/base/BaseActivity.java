/*
 * Gives every screen a shared setup. attachBaseContext swaps in a context whose locale follows
 * Contanst.LANGUAGE_TYPE, and onCreate applies the translucent status bar, sets the subclass
 * layout and builds the socket receiver and handler. A socket push goes from SocketMessageReceiver
 * to socketHandler on the main thread, then to handlerSocket, which calls update() and may show a
 * notice dialog. The permission helpers check and request permissions, then route the result to
 * onAllPermissionGranted or onPermissionDenied, which subclasses override.
 */
package com.peltanor.dingdongjiaxiusg.base;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.ViewGroup;

import com.nz.baseutils.NoticeDialogUtil;
import com.peltanor.dingdongjiaxiusg.R;
import com.peltanor.dingdongjiaxiusg.mode.SocketPushInfo;
import com.peltanor.dingdongjiaxiusg.receiver.SocketMessageReceiver;
import com.peltanor.dingdongjiaxiusg.service.JWebSocketClientService;
import com.peltanor.dingdongjiaxiusg.utils.Contanst;
import com.peltanor.dingdongjiaxiusg.utils.statusbar.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Base for all screens. Subclasses supply the layout through getLayoutId(). While the activity is
 * between onStart and onStop, it receives socket push broadcasts and turns them into notice
 * dialogs.
 */
public abstract class BaseActivity extends FragmentActivity {
    /**
     * 获取当前布局ID
     */
    @LayoutRes
    protected abstract int getLayoutId();
    /**
     * Frame inside activity_base that hosts the subclass layout; it is set only when
     * addActionBar() returns true.
     */
    private ViewGroup contain;
    protected Context context;
    /**
     * Matches only broadcasts with the JWebSocketClientService.SOCKET_MESSAGE action; it is built
     * in onCreate and used on every onStart.
     */
    IntentFilter intentFilter;

    /**
     * Created in onCreate and set to null in onDestroy, so it is valid only between those two
     * calls.
     */
    private Handler socketHandler;
    private SocketMessageReceiver socketMessageReceiver;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Below API 24 the context passes through unchanged, so the language setting has no effect
        // there; any LANGUAGE_TYPE other than zh_MO falls back to simplified Chinese.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 按设置的语言切换资源
            if(Contanst.LANGUAGE_TYPE.equals("zh_MO")){
                //繁体
                super.attachBaseContext(updateResources(newBase, Locale.TRADITIONAL_CHINESE));
            }else {
                //简体
                super.attachBaseContext(updateResources(newBase, Locale.SIMPLIFIED_CHINESE));
            }

        } else {
            super.attachBaseContext(newBase);
        }
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;
        StatusBarUtil.setTranslucentStatus(this);
        // With addActionBar() true, the subclass layout is inflated into the my_contain frame of
        // activity_base; otherwise it becomes the whole content view and initView then initData
        // run in that order.
        if (addActionBar()) {
            setContentView(R.layout.activity_base);
            contain = (ViewGroup) findViewById(R.id.my_contain);
            contain.addView(getLayoutInflater().inflate(getLayoutId(), null));
        } else {
            setContentView(getLayoutId());
            initView();
            initData();
        }

        // A Handler built with no Looper argument binds to the thread running onCreate, the main
        // thread, so handlerSocket and its dialogs run there; each message must carry a
        // SocketPushInfo under the key message.
        socketHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle bundle = msg.getData();
                SocketPushInfo socketPushInfo = (SocketPushInfo) bundle.getSerializable("message");
                handlerSocket(socketPushInfo);
            }
        };

        socketMessageReceiver = new SocketMessageReceiver(this, socketHandler);
        intentFilter = new IntentFilter(JWebSocketClientService.SOCKET_MESSAGE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("onDestroy", this.getClass().getSimpleName() + "socketHandler=" + socketHandler);
        // Dropping pending messages keeps a queued push from reaching handlerSocket and showing a
        // dialog after the activity is destroyed.
        socketHandler.removeCallbacksAndMessages(null);
        socketHandler = null;
    }
    /**
     * 检测某个权限是否已经被授予
     */
    @TargetApi(Build.VERSION_CODES.M)
    protected boolean checkPermission(String permission) {
        boolean result;
        // Before API 23 permissions are granted at install, so this returns true for any
        // permission, even null; on 23 and later a null permission returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (permission == null)
                return false;
            result = ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
        } else {
            result = true;
        }
        return result;
    }


    /**
     * 检查是否已经授予了所有权限
     */
    protected boolean isAllPermissionsGranted(String[] permissions) {
        // Throws IllegalArgumentException, through getDeniedPermissions, when the array is null or
        // empty.
        return getDeniedPermissions(permissions).length == 0;
    }

    /**
     * 获取未被授予的权限集合
     */
    protected String[] getDeniedPermissions(String[] permissions) {
        if (permissions == null || permissions.length == 0)
            throw new IllegalArgumentException("permissions is null or not have elements");
        // The denied entries keep their input order; for example {CAMERA, RECORD_AUDIO} with only
        // CAMERA granted yields {RECORD_AUDIO}.
        List<String> tempList = new ArrayList<>();
        for (String permission : permissions) {
            if (!checkPermission(permission)) {
                tempList.add(permission);
            }
        }
        String[] deniedPermissions = new String[tempList.size()];
        tempList.toArray(deniedPermissions);
        return deniedPermissions;
    }

    /**
     * 请求必要的权限。
     */
    protected void requestNecessaryPermissions(String[] permissions, int requestCode) {
        // Below API 23 nothing is requested and onRequestPermissionsResult is never called, so
        // callers get no grant or deny callback there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    /**
     * 请求权限的回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request delivers empty arrays; it counts as cancelled.
        if (permissions.length == 0) return;

        // The early return above also keeps isAllPermissionsGranted from throwing on an empty
        // array. The outcome is read from the current permission state through checkPermission,
        // not from grantResults.
        if (isAllPermissionsGranted(permissions)) {
            onAllPermissionGranted(requestCode);
        } else {
            onPermissionDenied(requestCode, permissions);
        }
    }

    /**
     * 当所有权限都被获取以后回调
     */
    protected void onAllPermissionGranted(int requestCode) {
    }

    /**
     * 有权限未被授予时回调
     *
     * @param requestCode 请求码
     * @param permissions 请求的权限数组
     */
    protected void onPermissionDenied(int requestCode, String[] permissions) {

    }

    /**
     * Shows a dialog whose positive button opens this app's system details page; the user's return
     * from there arrives in onActivityResult under requestCode.
     */
    public void notifyToOpenThePermissionAtSetting(String des, final int requestCode) {
        new AlertDialog.Builder(this)
                .setTitle(des)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("去启动", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent mIntent = new Intent();
                        mIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri mUri = Uri.fromParts("package", getPackageName(), null);
                        mIntent.setData(mUri);
                        startActivityForResult(mIntent, requestCode);
                    }
                })
                .show();
    }

    protected boolean addActionBar() {
        return false;
    }

    protected void initView() {

    }

    protected void initData() {

    }


    /**
     * update() runs for every push before the type checks, whatever the type; at most one dialog
     * follows, because each check compares against a different literal.
     */
    private void handlerSocket(SocketPushInfo info){
        update();

        if (info.getType().equals("cancelOrderConfirm")){
            NoticeDialogUtil.showNoticeDialog(this,getString(R.string.cancel_order_argee));
        }

        if (info.getType().equals("endServiceOrderConfirm")){
            NoticeDialogUtil.showNoticeDialog(this,getString(R.string.order_end_argee));
        }

        if (info.getType().equals("paymentCompleted")){
            //扫码支付消息
            NoticeDialogUtil.showNoticeDialog(this,getString(R.string.user_pay_ok));
        }

        // Shows the same text as paymentCompleted, so scan and cash payments look the same to the
        // user.
        if (info.getType().equals("cashPaymentCompleted")){
            //现金确认支付消息
            NoticeDialogUtil.showNoticeDialog(this,getString(R.string.user_pay_ok));
        }

        if (info.getType().equals("robbedOrder")){
        }

    }
    protected void update(){}

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so pushes are handled while paused
        // but still visible.
        registerReceiver(socketMessageReceiver, intentFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
        // the catch logs it and lets onStop finish.
        try {
            unregisterReceiver(socketMessageReceiver);
        }catch (Exception e){
            Log.e("exception",e.getMessage());
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Context updateResources(Context context, Locale locale) {
        // createConfigurationContext returns a new context with this locale, and attachBaseContext
        // installs it as the activity's base, so resources load in that language.
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        configuration.setLocales(new LocaleList(locale));
        return context.createConfigurationContext(configuration);
    }
}
