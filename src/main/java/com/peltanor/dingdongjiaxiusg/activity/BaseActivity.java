/*
 * Base screen for activities that builds the content view, styles the status bar by API level,
 * asks for runtime permissions and reacts to pushes from the socket service. onCreate requests a
 * titleless window, styles the status bar, locks portrait, sets the content from getResLayoutView
 * or getResLayoutId and calls initData. It then creates a sound player and a Handler that passes
 * each received SocketPushInfo to handlerSocket. initView binds views to fields by reflection,
 * matching field names to view ids.
 */
package com.peltanor.dingdongjiaxiusg.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.nz.baseutils.NoticeDialogUtil;
import com.peltanor.dingdongjiaxiusg.R;
import com.peltanor.dingdongjiaxiusg.mode.SocketPushInfo;
import com.peltanor.dingdongjiaxiusg.receiver.SocketMessageReceiver;
import com.peltanor.dingdongjiaxiusg.service.JWebSocketClientService;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends AppCompatActivity {
    private View layoutView;
    private Activity mContext;
    private PermissionsResultListener mPermissionListener;
    /**
     * Holds the permissions still ungranted during the latest checkPermissions call; it is cleared
     * at the start of each call.
     */
    List<String> mPermissionList = new ArrayList<>();

    /**
     * Reused for every new-order sound; created in onCreate and released in onDestroy.
     */
    MediaPlayer orderVoicePlayer;

    /**
     * Opened from the come_new_order.mp3 asset in onCreate; stays null if opening throws.
     */
    AssetFileDescriptor fileDescriptor;

    IntentFilter intentFilter;
    private SocketMessageReceiver socketMessageReceiver;
    private Handler socketHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Window features must be requested before the content view is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setStatusColor();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // A non-null view from getResLayoutView wins; otherwise the layout id from getResLayoutId
        // is used.
        layoutView = getResLayoutView();
        if (layoutView != null)
            setContentView(layoutView);
        else
            setContentView(getResLayoutId());

        ViewGroup contentLayout = (ViewGroup) getWindow().findViewById(android.R.id.content);
        // The first child of the content frame is the subclass layout; fitting system windows lets
        // it take padding for the status bar.
        View view = contentLayout.getChildAt(0);

        if (view != null)
            view.setFitsSystemWindows(true);
        // initData runs before the player, sound file and socket receiver are built below, so
        // subclass code in initData cannot use them yet.
        initData();

        //准备工作
        orderVoicePlayer = new MediaPlayer();

        try {
            fileDescriptor = this.getAssets().openFd("come_new_order.mp3");
        } catch (IOException e) {
            e.printStackTrace();
        }


        // Created on the thread running onCreate, so handleMessage runs on the main thread; it
        // expects the push under the bundle key "message".
        socketHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                SocketPushInfo info = (SocketPushInfo) msg.getData().getSerializable("message");
                handlerSocket(info);

            }
        };

        // The receiver gets this activity and the handler; the filter matches only the service's
        // SOCKET_MESSAGE action.
        socketMessageReceiver = new SocketMessageReceiver(this, socketHandler);
        intentFilter = new IntentFilter(JWebSocketClientService.SOCKET_MESSAGE);
    }

    /**
     * Callbacks for checkPermissions. Granted means every permission is held. Forbid-show means
     * the result came back empty or a refusal can no longer be asked again. Denied means every
     * refusal can still be asked again.
     */
    public interface PermissionsResultListener {
        void onPermissionGranted();

        void onPermissionForbidShow();

        void onPermissionDenied();
    }

    protected abstract int getResLayoutId();

    protected abstract View getResLayoutView();

    protected abstract void initData();

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // requestCode is not checked, so any permission result reaches the listener stored by the
        // latest checkPermissions call.
        if (mPermissionListener == null) return;

        // An empty result array, as when the request is interrupted, is reported as
        // onPermissionForbidShow.
        if (grantResults.length == 0) {
            mPermissionListener.onPermissionForbidShow();
            return;
        }

        int denied = 0;
        int gotoSetting = 0;

        // A refusal still eligible for a rationale counts as denied, and any other refusal (never
        // ask again) counts as gotoSetting. gotoSetting outranks denied. Example: one of each gives
        // onPermissionForbidShow.
        for (int i = 0, size = grantResults.length; i < size; i++) {
            if (PackageManager.PERMISSION_GRANTED != grantResults[i]) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    denied++;
                } else {
                    gotoSetting++;
                }
            }
        }

        if (gotoSetting > 0) {
            mPermissionListener.onPermissionForbidShow();
        } else if (denied > 0) {
            mPermissionListener.onPermissionDenied();
        } else {
            mPermissionListener.onPermissionGranted();
        }
    }


    public void checkPermissions(String[] permissions, PermissionsResultListener permissionListener) {
        // Below API 23 permissions are granted at install time, and this returns without storing
        // or calling the listener.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        mPermissionList.clear();
        this.mPermissionListener = permissionListener;
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(mContext, permissions[i]) !=
                    PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);
            }
        }
        if (mPermissionList.isEmpty()) {//未授予的权限为空，表示都授予了
            mPermissionListener.onPermissionGranted();
        } else {//请求权限方法
            String[] mPermissions = mPermissionList.toArray(new String[mPermissionList.size()]);
            // Only the missing permissions are requested, with request code 1; the answer arrives
            // in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, mPermissions, 1);
        }
    }


    /**
     * Lays a transparent view, as high as the status bar, across the top of the decor view. It is
     * used on the 4.4 to 6.0 path, where the status bar is made translucent.
     */
    public void addStatus() {

        //获取到根视图
        ViewGroup mContentView = (ViewGroup) getWindow().getDecorView();

        //创建新的 View
        View view = new View(getWindow().getContext());

        //获取状态栏的高度
        int statusHeight = getStatusBarHeight();

        //重新设置布局的参数 设置 LayoutParams
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusHeight);
        params.gravity = Gravity.TOP;
        view.setLayoutParams(params);

        view.setBackgroundColor(getResources().getColor(R.color.transparent));
        mContentView.addView(view);
    }

    /**
     * Reads the system dimen status_bar_height in pixels. It returns 0 when the platform has no
     * such resource, which makes the spacer from addStatus zero high.
     */
    private int getStatusBarHeight() {
        int result = 0;
        Resources res = this.getResources();
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = res.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each activity instance creates its own player and descriptor in onCreate, so both are
        // freed here.
        orderVoicePlayer.release();
        try {
            if (fileDescriptor != null)
                fileDescriptor.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * On API 24 and up, sets the private mSemiTransparentStatusBarColor field of the platform
     * DecorView to transparent by reflection. Any failure, such as the class or field not
     * existing, is silently ignored and leaves the color unchanged.
     */
    public void statusBarColor7() {
        Log.e("laod", "come base 7.0 above");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Class decorViewClazz = Class.forName("com.android.internal.policy.DecorView");
                Field field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");
                field.setAccessible(true);
                field.setInt(getWindow().getDecorView(), Color.TRANSPARENT);  //改为透明
            } catch (Exception e) {
            }
        }
    }

    /**
     * Inflates the layout with no parent, keeps it as layoutView, then binds fields from it.
     */
    public void initView(Activity activity, int id) {
        Log.e("laod", "come base" + activity);
        layoutView = activity.getLayoutInflater().inflate(id, null);
        initView(activity, layoutView);
    }

    /**
     * Takes each field declared by the runtime subclass, not inherited ones, and looks up a view
     * id of the same name. It then calls the setter named set plus the capitalized field name with
     * the found view. Example: a field titleText needs R.id.titleText and a public setTitleText
     * taking the field's type. The first failure ends the loop and is logged, so later fields stay
     * unbound.
     */
    public void initView(Activity activity, View view) {
        layoutView = view;
        //当前对象的Class对象
        Class cls = this.getClass();
        //获取当前类的所有声明的字段
        Field[] fields = cls.getDeclaredFields();
        try {
            for (int i = 0; i < fields.length; i++) {

                String name = fields[i].getName();
                String initname = name.substring(0, 1).toUpperCase() + name.substring(1);

                int id = activity.getResources().getIdentifier(fields[i].getName(), "id",
                        activity.getPackageName());

                // getMethod finds only public methods, inherited ones included, so a non-public
                // setter throws and stops the binding.
                Method method = cls.getMethod("set" + initname, fields[i].getType());


                method.invoke(this, this.layoutView.findViewById(id));

            }
        } catch (Exception e) {
            Log.e("setview", e.getMessage());
        }

    }

    /**
     * Chooses the status bar style by API level. isFullScreen set to true gives fullscreen.
     * Otherwise 8.0+ gets a transparent drawn bar, 7.x the reflection tweak, 4.4 to 6.0 a
     * translucent bar plus top spacer, and below 4.4 nothing. On 6.0+ dark status icons are then
     * requested in the non-fullscreen case.
     */
    private void setStatusColor() {
        if (isFullScreen())
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Log.e("base", "this is 8.0");
                //8.0以上状态栏背景颜色
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(getResources().getColor(R.color.transparent, null));
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                statusBarColor7();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                //4.4-6.0
                Log.e("base", "this is 4.4");
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                addStatus();
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //Android 6.0及以上状态栏图标颜色
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }

    /**
     * Subclasses return true to hide the status bar; the default keeps it.
     */
    protected boolean isFullScreen() {
        return false;
    }

    /**
     * Unregisters what onStart registered, so pushes are handled only between onStart and
     * onStop.
     */
    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(socketMessageReceiver);

    }

    @Override
    protected void onStart() {
        super.onStart();
        registerReceiver(socketMessageReceiver, intentFilter);

    }


    /**
     * Static helper for any activity. On 5.0+ it lets the layout extend under a transparent status
     * bar while keeping stable insets; on 4.4 it only adds the translucent-status flag to the
     * window attributes.
     */
    @TargetApi(19)
    public static void setTranslucentStatus(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);//设置透明
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = activity.getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;//设置透明
            winParams.flags |= bits;
            window.setAttributes(winParams);
        }
    }


    /**
     * Acts on the push type: grabOrder replays the new-order sound from the start, and each of the
     * three confirmations shows a notice dialog with its string. The checks are independent ifs,
     * and any other type does nothing.
     */
    private void handlerSocket(SocketPushInfo info) {
        if (info.getType().equals("grabOrder")) {
            try {
                // 播放器重新回到初始状态才能再次设置数据源
                orderVoicePlayer.reset();
                orderVoicePlayer.setDataSource(fileDescriptor.getFileDescriptor(),
                        fileDescriptor.getStartOffset(), fileDescriptor.getLength());
                // prepare runs synchronously, so start can follow directly; an IOException is
                // printed and no sound plays.
                orderVoicePlayer.prepare();
                orderVoicePlayer.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        //用户同意取消
        if (info.getType().equals("cancelOrderConfirm")) {
            NoticeDialogUtil.showNoticeDialog(this, mContext.getString(R.string.cancel_order_argee));
        }

        //用户同意结束
        if (info.getType().equals("endServiceOrderConfirm")) {
            NoticeDialogUtil.showNoticeDialog(this, mContext.getString(R.string.order_end_argee));
        }

        if (info.getType().equals("paymentCompleted")) {
            NoticeDialogUtil.showNoticeDialog(this,mContext.getString(R.string.user_pay_ok));
        }
    }


}
