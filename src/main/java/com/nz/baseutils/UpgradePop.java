/*
 * Shows an upgrade dialog that reads the package size in the background, downloads the file when
 * the user confirms, and hands it to the system installer. Background threads report to the UI
 * through one Handler using message codes: 1 for progress, 2 for failure, 3 for size known and 4
 * for dismiss. The confirm button reuses a file already saved in the app's external files
 * directory, or downloads it first. Either way, checkIsAndroidO installs the file or, on Android
 * 8.0+ without unknown-source permission, opens the settings screen for that permission.
 */
package com.nz.baseutils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class UpgradePop extends BasePop {
    private TextView tvContent, tvOrder1, tvOrder2, tvTitle, tvDownSize;
    private Handler handler;
    private String downUrl;
    private int force_update;
    private Activity activity;
    private ProgressBar pbUpgrade;
    /**
     * Byte count from the server's Content-Length, written by the size thread and read when
     * message 3 is handled.
     */
    private int totalSize;
    private double totalSizeForDouble;
    private String showTotalSize;
    /**
     * Request code for the unknown-sources settings screen; the result reaches the activity's
     * onActivityResult under this code.
     */
    private static final int INSTALL_PACKAGES_REQUESTCODE = 60000;

    /**
     * force_update 0:正常提示升级，1：强制升级
     */
    public UpgradePop(final Activity activity, String content, final String downUrl, int force_update) {
        // Must run first, since the view fields set in findViewById are used on the next lines.
        super.onCreate(activity);
        this.activity = activity;
        this.force_update = force_update;
        // A value of 1 hides tvOrder1, the button whose click only dismisses, so the dialog can't
        // be closed that way.
        if (force_update == 1) {
            tvOrder1.setVisibility(View.GONE);
        }
        tvContent.setText(content);
        tvDownSize.setVisibility(View.GONE);
        this.downUrl = downUrl;
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    pbUpgrade.setProgress(msg.arg1);
                    // The progress value is scaled as a percentage of the total, e.g. progress 50
                    // of 10.00 MB gives 0.01*50*10 = 5.00, shown as "5.00M/10.00M".
                    String downSize = String.format("%.2f", 0.01 * msg.arg1 * totalSizeForDouble);
                    tvDownSize.setText(downSize + "M/" + showTotalSize + "M");
                }
                if (msg.what == 2) {
                    tvOrder2.setEnabled(true);
                    Toast.makeText(activity, activity.getString(R.string.down_error), Toast.LENGTH_LONG).show();
                }
                if (msg.what == 3) {
                    tvDownSize.setVisibility(View.VISIBLE);
                    // Bytes are converted to megabytes, e.g. 5242880 / 1024 / 1024 = 5.0, shown as
                    // "5.00".
                    totalSizeForDouble = 1.0 * totalSize / 1024 / 1024;
                    showTotalSize = String.format("%.2f", totalSizeForDouble);
                    tvDownSize.setText("0M/" + showTotalSize + "M");
                }
                if (msg.what == 4) {
                    dismiss();
                }
            }
        };
        // Started after the handler exists, because the thread posts message 3 to it.
        getFileSize(downUrl);

    }

    @Override
    public int getResId() {
        return R.layout.upgrade_pop_layout;
    }

    @Override
    public void findViewById() {
        tvTitle = (TextView) findViewById(R.id.title);
        tvContent = (TextView) findViewById(R.id.content);
        tvDownSize = (TextView) findViewById(R.id.down_total_size);
        tvOrder1 = (TextView) findViewById(R.id.tvOrder1);
        tvOrder2 = (TextView) findViewById(R.id.tvOrder2);
        pbUpgrade = (ProgressBar) findViewById(R.id.pb_down);
    }

    @Override
    public void setEvent() {
        tvOrder1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvOrder2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled to block repeat taps; it is enabled again on download failure (message
                // 2) or right after a permission request.
                tvOrder2.setEnabled(false);
                if (ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    //申请READ_EXTERNAL_STORAGE权限
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.
                                    READ_EXTERNAL_STORAGE},
                            321);
                    // Re-enabled at once so the user can tap again after granting; the result
                    // arrives at the activity under request code 321.
                    tvOrder2.setEnabled(true);
                } else {
                    // The file name comes from the URL, so a file already downloaded from the same
                    // URL is installed without downloading again.
                    File file = new File(activity.getExternalFilesDir(null).getAbsolutePath(), DownloadUtil.getInstance().getNameFromUrl(downUrl));
                    Log.e("savafile", file.getAbsolutePath() + "__file.exists()=" + file.exists());
                    if (file.exists()) {
                        checkIsAndroidO(file);
                    } else {
                        DownloadUtil.getInstance().download(activity, downUrl, activity.getExternalFilesDir(null).getAbsolutePath(), new DownloadUtil.OnDownloadListener() {
                            @Override
                            public void onDownloadSuccess(File file) {
                                // The dismiss is posted to the handler, while the install check
                                // runs directly on the callback's thread.
                                handler.sendEmptyMessage(4);
                                checkIsAndroidO(file);
                            }

                            @Override
                            public void onDownloading(int progress) {
                                Message msg = new Message();
                                msg.what = 1;
                                msg.arg1 = progress;
                                // Each progress update reaches the progress bar 200 ms after it is
                                // reported.
                                handler.sendMessageDelayed(msg, 200);
                            }

                            @Override
                            public void onDownloadFailed() {
                                handler.sendEmptyMessage(2);
                            }
                        });
                    }

                }
            }
        });
    }

    private HashMap<String, String> getParms() {
        HashMap<String, String> parms = new HashMap<>();
        return parms;
    }

    /**
     * 获取文件总大小
     */
    private void getFileSize(final String fileUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(fileUrl);
                    Log.e("upgrade", "url1:" + url);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    // 获取文件大小
                    int length = conn.getContentLength();
                    totalSize = length;
                    conn.disconnect();
                    handler.sendEmptyMessage(3);
                } catch (Exception e) {
                    Log.e("getLength e", "exception=" + e.getMessage());
                }
            }
        }).start();
    }

    /*
    8.0及以上需有安装未知来源应用的权限才安装，否则跳转设置页
     */
    private void checkIsAndroidO(File file) {
        // Android 8.0 and later need the per-app install-unknown-apps permission before
        // installing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (activity.getPackageManager().canRequestPackageInstalls()) {
                SystemUtil.installApk(activity, file);
                dismiss();
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    toInstallPermissionSettingIntent();
                }
            }
        } else {
            SystemUtil.installApk(activity, file);
            dismiss();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void toInstallPermissionSettingIntent() {
        // The "package:" URI points the settings screen at this app's own entry.
        Uri packageURI = Uri.parse("package:" + activity.getPackageName());
        //注意这个是8.0新API
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        activity.startActivityForResult(intent, INSTALL_PACKAGES_REQUESTCODE);
    }
}
