/*
 * Collects up to nine repair photos and an optional remark for one order, uploads them, then moves
 * the order on. Tapping the grid opens a popup that launches either an album picker or the camera,
 * and onActivityResult merges the returned paths into mPics. Pressing upload clears orderParms,
 * shows a loading dialog and compresses the photos on a worker thread, which posts ZIP_CODE to
 * mHandler so that sendPicReq runs on the main thread. After a successful upload, or on skip, type
 * decides whether startService posts the order start or FixMatersCommitActivity opens.
 */
package com.peltanor.dingdongjiaxiusg.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.nz.baseutils.BitmapUtils;
import com.nz.baseutils.LoadingDialogUtils;
import com.nz.baseutils.OkHttpUtils;
import com.nz.baseutils.SystemUtil;
import com.peltanor.dingdongjiaxiusg.R;
import com.peltanor.dingdongjiaxiusg.adapter.WriteOrderPicAdapter;
import com.peltanor.dingdongjiaxiusg.interfaces.HttpNoObjectCallBack;
import com.peltanor.dingdongjiaxiusg.manager.LoginManager;
import com.peltanor.dingdongjiaxiusg.mode.UpPhotoInfo;
import com.peltanor.dingdongjiaxiusg.popwindow.SelectPicPopupWindow;
import com.peltanor.dingdongjiaxiusg.utils.Contanst;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

import okhttp3.Call;

public class UpFixPicAcitivity extends Activity {

    private GridView gv_up_pic;
    private WriteOrderPicAdapter writeOrderPicAdapter;
    /**
     * Index 0 holds the type -1 placeholder added in initOrder, so real pictures start at index 1
     * and every loop over them begins there. Album picks are type 0 and camera shots are type 1.
     */
    private ArrayList<UpPhotoInfo> mPics = new ArrayList<>();
    private ArrayList<File> upFilePic = new ArrayList<>();
    private ArrayList<String> selectedPhotos = new ArrayList<>();

    /**
     * Upload form fields: images1, images2 and so on come from zipUpPic, and sendPicReq adds
     * order_id, user_id, remark and status. Each upload tap clears the map first, so keys from an
     * earlier attempt are not resent.
     */
    private HashMap<String, String> orderParms = new HashMap<>();
    private EditText et_bz;
    private TextView tv_bz_input_sum, tv_skip, tv_up;
    private Dialog mLoadingDialog;
    /**
     * The message code the compression step sends to mHandler to trigger sendPicReq.
     */
    private int ZIP_CODE = 100;
    private Handler mHandler;
    private int type = 1; // sent as the order status
    private int order_id;
    private int is_appointment_cost;
    private String appointment_cost;
    private final String FIRST_NORMAL_PIC = "11111";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.up_fix_pic);
        // Stretches the window to full width and height once the content view is set.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        initData();

    }

    protected void initData() {
        // type defaults to 1 when the extra is missing. Later it chooses between the order start
        // request and the materials commit screen.
        type = getIntent().getIntExtra("type", 1);
        order_id = getIntent().getIntExtra("order_id", 0);
        appointment_cost = getIntent().getStringExtra("appointment_cost");
        // The handler is built on the main thread during onCreate, so handleMessage and therefore
        // sendPicReq run there. The compression thread only signals it.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == ZIP_CODE) {
                    sendPicReq();
                }

            }
        };
        initView();
        initOrder();
        tv_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping uploads nothing. Type 1 posts the order start directly, and any other
                // type opens the materials screen with the same order extras and closes this one.
                if (type == 1) {
                    startService();
                } else {
                    Intent intent = new Intent(UpFixPicAcitivity.this, FixMatersCommitActivity.class);
                    intent.putExtra("order_id", order_id);
                    intent.putExtra("appointment_cost", appointment_cost);
                    startActivity(intent);
                    finish();
                }
            }
        });

        tv_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderParms.clear();
                // The dialog is kept in a field so that the sendPicReq callbacks can dismiss it.
                mLoadingDialog = LoadingDialogUtils.createLoadingDialog(UpFixPicAcitivity.this, getString(R.string.pic_up));
                zipUpPic();
            }
        });

        et_bz.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                Log.e("sy", editable.toString().length() + "");
                int size = editable.toString().length();
                // The counter shows remaining characters only near the limit. For 195 characters
                // it shows 200 - 195 = 5 through the sy_count format, and at 190 or fewer it is
                // blank.
                if (size > 190) {
                    String txt = String.format(getString(R.string.sy_count), (200 - size) + "");
                    tv_bz_input_sum.setText(txt);

                } else {
                    tv_bz_input_sum.setText("");
                }
            }
        });
    }


    private void zipUpPic() {
        // With only the placeholder there is nothing to compress, so the request starts at once
        // and carries no image fields.
        if (mPics.size() > 1) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Each picture is shrunk to fit 720 by 1280 and its path stored under "images"
                    // plus its index. For example, mPics of [placeholder, a, b] gives images1 and
                    // images2.
                    for (int i = 1; i < mPics.size(); i++) {
                        File file = BitmapUtils.zipFileToSize(mPics.get(i).getPath(), 720, 1280);
                        upFilePic.add(file);
                        orderParms.put("images" + i, file.getAbsolutePath());
                    }
                    // Sent only after the loop, so sendPicReq sees every image key.
                    mHandler.sendEmptyMessage(ZIP_CODE);
                }
            }).start();

        } else {
            mHandler.sendEmptyMessage(ZIP_CODE);
        }
    }

    private void initView() {
        tv_bz_input_sum = (TextView) findViewById(R.id.tv_bz_input_sum);
        tv_skip = (TextView) findViewById(R.id.tv_skip);
        tv_up = (TextView) findViewById(R.id.tv_up);
        et_bz = (EditText) findViewById(R.id.et_bz);
        gv_up_pic = (GridView) findViewById(R.id.gv_up_pic);
    }

    private void selectPhoto() {
        ArrayList<String> selectPic = new ArrayList<>();
        int cameraCount = 0;
        // Album picks go back to the picker as preselected, while camera shots only use up quota.
        // With 2 camera shots the picker allows 9 - 2 = 7 selections.
        for (int i = 1; i < mPics.size(); i++) {
            if (mPics.get(i).getType() == 0) {
                selectPic.add(mPics.get(i).getPath());
            } else {
                cameraCount++;
            }
        }
        PhotoPicker.builder()
                .setPhotoCount(9 - cameraCount)
                .setShowCamera(true)
                .setPreviewEnabled(true)
                .setSelected(selectPic)
                .start(UpFixPicAcitivity.this);
    }


    private void takePhoto() {
        PhotoPicker.builder()
                .setOpenCamera(true)
                .setCrop(true)
                .start(UpFixPicAcitivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes are handled alike. The returned SELECTED_PHOTOS list is the whole new
        // album selection, so every type 0 entry is removed and the list is appended after the
        // placeholder and the camera shots.
        if (resultCode == RESULT_OK && (requestCode == 233 || requestCode == 666)) {
            List<String> photos = null;
            if (data != null) {
                photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            }
            if (photos != null) { //相册
                ArrayList<UpPhotoInfo> albumPics = new ArrayList<>();
                for (int i = 0; i < mPics.size(); i++) {
                    if (mPics.get(i).getType() == 0) {
                        Log.e("remove", i + "___" + mPics.get(i).getPath());
                        albumPics.add(mPics.get(i));
                    }

                }
                if (albumPics.size() > 0 && mPics.size() > 0) {
                    mPics.removeAll(albumPics);
                }
                for (int i = 0; i < photos.size(); i++) {
                    Log.e("add", i + "___" + photos.get(i));
                    UpPhotoInfo info = new UpPhotoInfo(0, photos.get(i));
                    mPics.add(info);
                }
                writeOrderPicAdapter.update(mPics);
                SystemUtil.setGridViewMatchParent(gv_up_pic, 5);

            }
        }

        // A camera result is appended as type 1, and an empty path adds nothing.
        if (resultCode == RESULT_OK && requestCode == 101 && data != null) {
            String cameraPath = data.getStringExtra("CAMEAR_PATH");
            if (!TextUtils.isEmpty(cameraPath)) {
                UpPhotoInfo pi = new UpPhotoInfo(1, cameraPath);
                mPics.add(pi);
                Log.e("takephoto", "takephoto=" + data.getStringExtra("CAMEAR_PATH"));
                writeOrderPicAdapter.update(mPics);
                SystemUtil.setGridViewMatchParent(gv_up_pic, 5);
            }
        }

    }


    private void initOrder() {
        // The placeholder must come first because selectPhoto, zipUpPic and the size check in
        // clickTwo all skip or count index 0.
        mPics.add(new UpPhotoInfo(-1, ""));
        writeOrderPicAdapter = new WriteOrderPicAdapter(UpFixPicAcitivity.this, mPics);
        gv_up_pic.setAdapter(writeOrderPicAdapter);
        gv_up_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SelectPicPopupWindow menuWindow = new SelectPicPopupWindow(UpFixPicAcitivity.this, getString(R.string.photo), getString(R.string.camera), new SelectPicPopupWindow.SelectPos() {

                    @Override
                    public void clickfirst() {
                        selectPhoto();
                    }

                    @Override
                    public void clickTwo() {
                        // Ten entries means the placeholder plus nine pictures, the same ceiling
                        // selectPhoto gives the album picker.
                        if (mPics.size() >= 10) {
                            Toast.makeText(UpFixPicAcitivity.this, R.string.max_pic_sum, Toast.LENGTH_LONG).show();
                            return;
                        }
                        takePhoto();
                    }
                });

            }
        });
    }


    private void sendPicReq() {
        // The fixed fields are added after the image keys, and remark is sent as typed, possibly
        // empty.
        orderParms.put("order_id", order_id + "");
        orderParms.put("user_id", LoginManager.getInstance().getLoginInfo(this).getUser_id());
        orderParms.put("remark", et_bz.getText().toString());
        orderParms.put("status", type + "");
        OkHttpUtils.getInstance().upFile("https://api.example/worker/order/commitImage", orderParms, new HttpNoObjectCallBack(UpFixPicAcitivity.this) {
            @Override
            public void updateUi() {
                mLoadingDialog.dismiss();
                // Only type 2 opens the materials screen and only type 1 starts the order. For
                // other types a successful upload just closes the dialog and stays on this screen.
                if (type == 2) {
                    Intent intent = new Intent(UpFixPicAcitivity.this, FixMatersCommitActivity.class);
                    intent.putExtra("order_id", order_id);
                    intent.putExtra("appointment_cost", appointment_cost);
                    startActivity(intent);
                    finish();
                }
                if (type == 1) {
                    startService();
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure closes the dialog before the base handling runs.
                mLoadingDialog.dismiss();
                super.onFailure(call, e);
            }

            @Override
            public void onFail() {
                // A server-reported error closes the loading dialog too.
                mLoadingDialog.dismiss();
            }
        }, Contanst.getHeads(this));
    }

    private void startService() {
        // Posts order_id and user_id to the order start path and closes the screen on success. It
        // is called after an upload and on skip whenever type is 1.
        HashMap<String, String> parms = new HashMap<>();
        parms.put("order_id", order_id + "");
        parms.put("user_id", LoginManager.getInstance().getLoginInfo(this).getUser_id());
        OkHttpUtils.getInstance().postAsyncForFormParms("https://api.example/worker/order/startOrder", parms, new HttpNoObjectCallBack(UpFixPicAcitivity.this) {
            @Override
            public void updateUi() {
                finish();

            }
        }, Contanst.getHeads(UpFixPicAcitivity.this));
    }
}
