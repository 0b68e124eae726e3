/*
 * Foreground service that keeps a websocket open while a user is logged in, relays pushed messages
 * as app-local broadcasts, plays sounds for new orders and payments, and reports location.
 * onCreate prepares the sound player, starts location, connects, and schedules heartBeatRunnable.
 * Each 10-second tick reconnects a closed socket, sends the connect message if the server has not
 * acknowledged it, or sends a ping. isLogin is the shared state: "online" or "pong" messages set
 * it, while code 201, a close or a teardown clear it. An order-status broadcast switches
 * continuous location tracking on or off. Location changes are posted over HTTP.
 */
package com.peltanor.dingdongjiaxiusg.service;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.nz.baseutils.MapAddressInfo;
import com.nz.baseutils.MapUtils;
import com.nz.baseutils.OkHttpUtils;
import com.peltanor.dingdongjiaxiusg.JWebSocketClient;
import com.peltanor.dingdongjiaxiusg.R;
import com.peltanor.dingdongjiaxiusg.activity.MainActivity;
import com.peltanor.dingdongjiaxiusg.interfaces.HttpNoObjectCallBack;
import com.peltanor.dingdongjiaxiusg.manager.LoginManager;
import com.peltanor.dingdongjiaxiusg.mode.SocketPushInfo;
import com.peltanor.dingdongjiaxiusg.utils.Contanst;

import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.List;

import org.java_websocket.handshake.ServerHandshake;

public class JWebSocketClientService extends Service {
    /**
     * Null until createWebSock finds a login, and set back to null by closeConnect; it is public,
     * so bound clients reach it through the binder.
     */
    public JWebSocketClient client;
    /**
     * Action used for the relayed messages; SocketMessageReceiver matches on this same string.
     */
    public static final String SOCKET_MESSAGE = "dong.master.socket_msg";
    private int noticeid = 1000;
    public String SOCKET_URL = "wss://service.example/wss?token=";
    private int time = 10000;
    private JWebSocketClientBinder mBinder = new JWebSocketClientBinder();

    /**
     * True once the server has answered with "online" or "pong". While it is false, each heartbeat
     * resends the connect message instead of a ping.
     */
    private boolean isLogin = false;

    MapUtils mapUtils;


    private boolean startService = false;
    //心跳Handler
    private Handler mHandler = new Handler();
    //心跳间隔，10秒
    private static final long HEART_BEAT_RATE = 10000;
    private URI uri;
    /**
     * sendSocket reposts this runnable at its end, so the single post in onCreate keeps the loop
     * going until onDestroy removes it; a second post would start a second parallel loop.
     */
    private Runnable heartBeatRunnable = new Runnable() {
        @Override
        public void run() {

            sendSocket();

            //每隔一定的时间，对长连接进行一次心跳检测
        }
    };

    /**
     * Each tick takes one branch. With no client it tries to create one, which does nothing
     * without a login. With a closed client and a login it reconnects. With a client that is not
     * closed, a login, and isLogin false it sends the connect message; with isLogin true it pings.
     * With no login and an existing client nothing is sent.
     */
    private void sendSocket() {
        Log.e("JWebSClientService", "start ping__handler=" + mHandler + "___heartBeatRunnable=" + heartBeatRunnable);
        if (client != null) {
            if (client.isClosed() && LoginManager.getInstance().getLoginInfo(this) != null) {
                // Runs on its own thread because reconnectBlocking waits for the handshake, and
                // this code runs on the main-thread Handler.
                reconnectWs();
            } else {
                if (LoginManager.getInstance().getLoginInfo(this) != null && !isLogin) {
                    sendLoad();
                } else {
                    if (LoginManager.getInstance().getLoginInfo(this) != null && isLogin) {
                        client.send(skipHeart);
                    }
                }
            }
        } else {
            //如果client已为空，重新初始化连接
            createWebSock();
        }
        //每隔一定的时间，对长连接进行一次心跳检测
        mHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE);
    }

    /**
     * Reconnects the same client instance, so the overridden callbacks created in createWebSock
     * stay in effect.
     */
    private void reconnectWs() {
        new Thread() {
            @Override
            public void run() {
                try {
                    //重连
                    client.reconnectBlocking();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Payload sent on each heartbeat once isLogin is true.
     */
    private String skipHeart = "{\"type\":\"androidping\"}";

    MediaPlayer orderVoicePlayer;
    AssetFileDescriptor fileDescriptor;
    OrderStatusReceiver orderStatusReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        orderVoicePlayer = new MediaPlayer();
        try {
            // The asset is opened once and reused for every new-order sound; if opening fails,
            // fileDescriptor stays null and isNewOrder's generic catch only logs the failure.
            fileDescriptor = getAssets().openFd("come_new_order.mp3");
        } catch (IOException e) {
            e.printStackTrace();
        }
        initMap();
        //初始化websocket
        createWebSock();
        //开启心跳检测
        mHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE);
        //初始化订单的广播监听
        registerOrderStatus();
    }

    public static final String CHANNEL_ID_STRING = "nzd002";
    private static final int GRAY_SERVICE_ID = 1001;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Below API 18 and from 18 to 25 the service goes foreground with an empty Notification;
        // from API 26 it builds a channel notification. This runs on every start command.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            startForeground(GRAY_SERVICE_ID, new Notification());//API < 18 ，此方法能有效隐藏Notification上的图标
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setForegroundService();
        } else {
            startForeground(GRAY_SERVICE_ID, new Notification());
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.e("onBind", "onBind intent");
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.e("onUnbind", "unbind service");
        return super.onUnbind(intent);
    }

    public class JWebSocketClientBinder extends Binder {
        public JWebSocketClientService getService() {
            return JWebSocketClientService.this;
        }
    }

    /**
     * 初始化websocket连接
     */
    private void createWebSock() {
        // Without a login no client is made; the heartbeat calls this again on each tick, so the
        // socket opens on the first tick after login.
        if (LoginManager.getInstance().getLoginInfo(this) == null) {
            return;
        }
        // -Ddingdong.server points the socket at that server too, keeping path and query.
        String server = System.getProperty("dingdong.server");
        URI socketUri = URI.create(server == null ? "wss://service.example/wss?token=YOUR_SOCKET_TOKEN"
                : server.replaceFirst("^http", "ws") + "/wss?token=YOUR_SOCKET_TOKEN");

        client = new JWebSocketClient(socketUri) {

            @Override
            public void onMessage(String message) {
                Log.e("JWebSClientService", "onMessage=" + message);
                // The 201 code is found by substring before any parsing; clearing isLogin makes
                // the next heartbeat send the connect message again.
                if (message.contains("\"code\":201")) {
                    isLogin = false;
                    return;
                }

                SocketPushInfo socketPushInfo = JSON.parseObject(message, SocketPushInfo.class);
                // "online" and "pong" only mark the session as logged in and are not broadcast or
                // sounded.
                if (socketPushInfo.getType().equals("online")) {
                    isLogin = true;
                    return;
                }
                if (socketPushInfo.getType().equals("pong")) {
                    isLogin = true;
                    return;
                }


                /*
                 检查是否是新订单
                 */
                isNewOrder(socketPushInfo);


                /**
                 * 检查是否是支付这单
                 */
                isPayMoneyOkNotice(socketPushInfo);

               /*
                消息推送透传
                 */
                Intent intent = new Intent();
                intent.setAction(SOCKET_MESSAGE);
                // The package restricts delivery to this app's receivers.
                intent.setPackage(getPackageName());
                // Put as a Serializable, which is how SocketMessageReceiver reads it back.
                intent.putExtra("message", socketPushInfo);
                sendBroadcast(intent);
            }

            @Override
            public void onOpen(ServerHandshake handshakedata) {
                Log.e("JWebSClientService", "open");
                // The connect message goes out as soon as the socket opens, rather than waiting up
                // to 10 seconds for the next heartbeat.
                sendLoad();
                super.onOpen(handshakedata);
            }

            @Override
            public void onError(Exception ex) {
                super.onError(ex);
                Log.e("JWebSClientService", "ex=" + ex.getMessage());
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                Log.e("JWebSClientService", "code=" + code + "___reason=" + reason);
                // Clearing it here means that after a reconnect the heartbeat sends the connect
                // message again before any ping.
                isLogin = false;
                super.onClose(code, reason, remote);
            }
        };

        // connect() returns without waiting, so onOpen, and the login message with it, arrive
        // later on the socket's own thread.
        client.connect();

    }

    /**
     * 关闭连接
     */
    private void closeConnect() {
        // The finally block clears isLogin and client even if close throws.
        try {
            if (null != client) {
                client.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            isLogin = false;
            client = null;
        }
    }

    private void sendLoad() {
        //连接成功,上发login ,登录
        if (client != null) {
            if (client != null && client.isOpen() && LoginManager.getInstance().getLoginInfo(this) != null) {
                // With user id 42 this builds {"type":"connect","identity":"worker","user_id":42};
                // the id is written into the JSON without quotes.
                String msg = "{\"type\":\"connect\"," +
                        "\"identity\":\"worker\"," +
                        "\"user_id\":" + LoginManager.getInstance().getLoginInfo(this).getUser_id() + "}";
                client.send(msg);
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The heartbeat is removed before the socket is closed; otherwise a pending tick could
        // find client null and create a new connection.
        mHandler.removeCallbacksAndMessages(null);
        stopForeground(true);
        closeConnect();
        // Pairs with registerOrderStatus in onCreate.
        unregisterReceiver(orderStatusReceiver);
        orderVoicePlayer.release();
        try {
            if (fileDescriptor != null)
                fileDescriptor.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }




    /**
     * 判断app是否在前台
     *
     * @return
     */
    private boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device

        ActivityManager activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = this.getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检查是否是新订单
     *
     * @param socketPushInfo
     */
    public void isNewOrder(SocketPushInfo socketPushInfo) {
        // reset() returns the shared player to the idle state, which setDataSource requires; the
        // offset and length select the sound inside the packaged assets.
        if (socketPushInfo.getType().equals("grabOrder")) {
            try {
                //播放新订单提示音
                orderVoicePlayer.reset();
                orderVoicePlayer.setDataSource(fileDescriptor.getFileDescriptor(),
                        fileDescriptor.getStartOffset(), fileDescriptor.getLength());
                orderVoicePlayer.prepare();
                orderVoicePlayer.start();
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("ex", "ex=" + e.getMessage());
            } catch (Exception e) {
                // This catch-all handles non-IO failures such as player state errors or a null
                // fileDescriptor, and only logs them.
                Log.e("ex", "ex=" + e.getMessage());

            }
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    public void setForegroundService() {
        // The runtime check keeps the channel calls, which need API 26, off older devices even
        // though the annotation names API 24.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = getResources().getString(R.string.app_name);
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID_STRING,
                    channelName, NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("ddjxmaster");
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID_STRING);
            builder.setSmallIcon(R.mipmap.ic_logo)
                    .setContentTitle(getResources().getString(R.string.app_notice_title))
                    .setContentText(getResources().getString(R.string.app_notice_content))
                    .setAutoCancel(true)
                    .setOngoing(true);

            NotificationManager manager = (NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
            Intent intent = new Intent(this, MainActivity.class);
            // Tapping the ongoing notification opens MainActivity.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                    intent, 0);
            builder.setContentIntent(pendingIntent);
            Notification notification = builder.build();
            // Uses the same id as the other startForeground calls, so this replaces the
            // notification rather than adding a second one.
            startForeground(GRAY_SERVICE_ID, notification);
        }
    }


    private void isPayMoneyOkNotice(SocketPushInfo socketPushInfo) {
        // The sound comes from the audio file named in the message; an empty value plays nothing.
        // It shares orderVoicePlayer, so reset() cuts off a new-order sound that is still playing.
        if (socketPushInfo.getType().equals("paymentCompleted")) {
            try {
                if (!TextUtils.isEmpty(socketPushInfo.getData().getAudio_file())) {
                    //播放支付完成提示音
                    orderVoicePlayer.reset();

                    orderVoicePlayer.setDataSource(socketPushInfo.getData().getAudio_file());
                    // prepare() is synchronous, so loading the audio blocks the thread that
                    // delivered the socket message until it is ready.
                    orderVoicePlayer.prepare();
                    orderVoicePlayer.start();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    private void initMap() {
        // A fix is uploaded only when latitude or longitude differ exactly from the last one seen,
        // compared as doubles.
        mapUtils = new MapUtils(this, new MapUtils.MapUtilCallBack() {
            @Override
            public void getAddressDetail(MapAddressInfo info) {
                //位置未变化时不上传
                if (null != lastLocation && lastLocation.getLat() == info.getLat()
                        && lastLocation.getLtu() == info.getLtu()) {
                    return;
                }
                // lastLocation is updated before the upload is tried, so an unchanged position is
                // not sent again even when upLocation returns early for lack of a login.
                lastLocation = info;
                upLocation(info);
            }

            @Override
            public void address2JW(double lat, double ltu) {

            }

            @Override
            public void jW2Address(String info) {

            }

            @Override
            public void onLoadError() {

            }
        });
        mapUtils.initLocation(this);
    }

    MapAddressInfo lastLocation;

    /**
     * 上传位置给服务端
     *
     * @param info
     */
    private void upLocation(MapAddressInfo info) {
        // Latitude 31.2 and longitude 121.5 are posted as the form fields lat="31.2", lon="121.5",
        // type="1", together with the user id and the shared request headers.
        HashMap<String, String> pa = new HashMap<>();
        if (LoginManager.getInstance().getLoginInfo(this) == null) {
            return;
        }
        String user_id = LoginManager.getInstance().getLoginInfo(this).getUser_id();
        if (TextUtils.isEmpty(user_id)) {
            return;
        }
        pa.put("user_id", user_id);
        pa.put("type", "1");
        pa.put("lon", "" + info.getLtu());
        pa.put("lat", "" + info.getLat());
        OkHttpUtils.getInstance().postAsyncForFormParms("https://service.example/index/report", pa,
                new HttpNoObjectCallBack(null) {
                    @Override
                    public void updateUi() {
                        //上传定位到服务器成功
                    }
                }, Contanst.getHeads(this));
    }


    /**
     * 开始定位，
     * 停止定位，
     */
    private void registerOrderStatus() {
        // Registered in onCreate and unregistered in onDestroy, so order-status broadcasts reach
        // the service only while it is alive.
        orderStatusReceiver = new OrderStatusReceiver();
        IntentFilter intentFilter = new IntentFilter(ORDER_STATUS);
        registerReceiver(orderStatusReceiver, intentFilter);
    }

    public static final String ORDER_STATUS = "order_status";

    class OrderStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != intent) {
                if ((ORDER_STATUS).equals(intent.getAction())) {
                    // A missing extra reads as 0 and, like every value other than 40, turns
                    // continuous location off.
                    int status = intent.getIntExtra("status", 0);
                    Log.e("OrderStatusReceiver", "get status=" + status);
                    if (status == 40) {
                        Log.e("OrderStatusReceiver", "start location");
                        //师傅接到开始订单，开启持续定位
                        mapUtils.setContinueLocation(true);
                        // Asks for a fresh fix right away so tracking starts without waiting for
                        // the next scheduled update.
                        mapUtils.reLocation(JWebSocketClientService.this);
                    } else {
                        mapUtils.setContinueLocation(false);
                        //其他状态，停止持续定位
                    }
                }
            }
        }
    }
}
