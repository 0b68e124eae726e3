/*
 * Bottom-sheet dialog that offers two choice rows and a cancel row. Construction inflates the
 * layout, wires the clicks, widens the window to the screen width near the bottom edge and shows
 * the dialog at once, so callers never call show(). A choice first reports to the SelectPos
 * callback and then dismisses; cancel only dismisses. The four-argument constructor relabels the
 * two rows after init.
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
import android.widget.TextView;

import com.nz.baseutils.SystemUtil;
import com.peltanor.dingdongjiaxiusg.R;

/**
 * 选择图片提示框
 *
 */
public class SelectPicPopupWindow extends Dialog {
    private Context context;
    private TextView camera, pic, cancel;
    private SelectPos selecPos;
    private View inflate;

    public SelectPicPopupWindow(@NonNull Context context, SelectPos selecPos) {
        super(context, R.style.BottomDialog);
        this.context = context;
        this.selecPos = selecPos;
        init();
    }
    public SelectPicPopupWindow(@NonNull Activity context, String firstText, String secondText, SelectPos selecPos) {
        super(context, R.style.BottomDialog);
        this.context = context;
        this.selecPos = selecPos;
        init();
        // init has to run first because camera and pic are null until it inflates the layout;
        // since init has already shown the dialog, the labels change on views that are visible.
        camera.setText(firstText);
        pic.setText(secondText);
    }

    private void init() {
        inflate = LayoutInflater.from(context).inflate(R.layout.bottom_pic_select, null);
        camera = (TextView) inflate.findViewById(R.id.tv_one);
        pic = (TextView) inflate.findViewById(R.id.tv_two);
        cancel = (TextView) inflate.findViewById(R.id.cancel);


        // The callback runs before dismiss, so the handler is called while the dialog is still on
        // screen.
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selecPos.clickfirst();
                dismiss();
            }
        });
        pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selecPos.clickTwo();
                dismiss();
            }
        });
        // Cancel does not notify selecPos, so the caller is told nothing when the user backs out
        // this way.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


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

    /**
     * clickfirst answers the tv_one row and clickTwo the tv_two row; neither is called for cancel.
     */
    public interface SelectPos {
        void clickfirst();

        void clickTwo();
    }
}
