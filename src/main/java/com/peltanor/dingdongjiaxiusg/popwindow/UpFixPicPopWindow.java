/*
 * Bottom dialog built from up_fix_pic, holding a note field, an input counter, skip and upload
 * views and a picture grid. Either constructor inflates the layout, sets the window to the full
 * screen width near the bottom edge and shows it, so creating one displays it.
 */
package com.peltanor.dingdongjiaxiusg.popwindow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.nz.baseutils.SystemUtil;
import com.peltanor.dingdongjiaxiusg.R;

public class UpFixPicPopWindow extends Dialog {

    private Context context;
    private View inflate;
    private TextView tv_bz_input_sum,tv_skip,tv_up;
    private EditText et_bz;
    private GridView gv_up_pic;

    public UpFixPicPopWindow(@NonNull Activity context) {
        super(context, R.style.BottomDialog);
        this.context = context;

        // init ends with show(), so the constructor alone puts the dialog on screen.
        init();
    }
    public UpFixPicPopWindow(@NonNull Context context) {
        super(context, R.style.BottomDialog);
        this.context = context;
        init();
    }

    private void init() {
        // Inflated with a null parent, so the root's XML layout attributes are not applied; the
        // window width is set explicitly further down.
        inflate = LayoutInflater.from(context).inflate(R.layout.up_fix_pic, null);
        tv_bz_input_sum = (TextView) inflate.findViewById(R.id.tv_bz_input_sum);
        tv_skip = inflate.findViewById(R.id.tv_skip);
        tv_up = inflate.findViewById(R.id.tv_up);
        et_bz = inflate.findViewById(R.id.et_bz);
        gv_up_pic = inflate.findViewById(R.id.gv_up_pic);



        //将布局设置给Dialog
        setContentView(inflate);
        //获取Dialog所在的窗体
        Window dialogWindow = getWindow();
        //设置Dialog从窗体底部弹出
        dialogWindow.setGravity(Gravity.BOTTOM);
        //获得窗体的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //窗口的宽度
        lp.width = SystemUtil.getScreenWith(context).widthPixels;
        //设置窗口位置距离底部距离
        lp.y = 20;
        //将属性设置给窗体
        dialogWindow.setAttributes(lp);
        //显示对话框
        show();
    }
}
