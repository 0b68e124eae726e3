/*
 * Full-screen PopupWindow base class. onCreate(activity) stores the activity, inflates the
 * subclass's layout from getResId into a match-parent RelativeLayout wrapper, sets up the window,
 * and then calls the findViewById() and setEvent() hooks. The hooks run after the wrapper exists,
 * so subclasses can look up their views through the generic findViewById(int), which searches
 * popBgLayout. showPop then toggles the popup, centred over the wrapper.
 */
package com.peltanor.dingdongjiaxiusg.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

public abstract class BasePop extends PopupWindow {
    //上下文
    protected Activity act;
    //获取自己在布局中声明的View
    private View conentView;

    //PopWindow布局
    RelativeLayout popBgLayout;

    //屏幕宽高
    private int screenW, screenH;

    /**
     * Must run before showPop or findViewById(int), because popBgLayout is null until init has
     * built it; subclasses call it from their constructor.
     */
    public void onCreate(Activity act) {
        this.act = act;
        init(getResId());
        findViewById();
        setEvent();
    }

    /**
     * 完成View初始化
     * 子类必须实现
     */
    public abstract int getResId();

    public abstract void findViewById();

    public abstract void setEvent();

    //初始化方法
    private void init(int resId) {
        //初始化View
        LayoutInflater inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(resId, null);
        // 获取屏幕的高宽
        DisplayMetrics dm = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenH = dm.heightPixels;
        screenW = dm.widthPixels;

        //初始化PopWindow背景布局
        popBgLayout = new RelativeLayout(act);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        popBgLayout.setLayoutParams(params);

        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params1.addRule(RelativeLayout.CENTER_IN_PARENT);

        conentView.setLayoutParams(params1);
        popBgLayout.addView(conentView, params1);
        // 设置弹出窗体的宽
        this.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(RelativeLayout.LayoutParams.MATCH_PARENT);

        // 设置弹出窗体的View
        this.setContentView(popBgLayout);
        // The popup asks for the input method and pans the window rather than resizing it, so a
        // text field in the layout can bring up the soft keyboard without the full-screen content
        // being squeezed.
        this.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Focus is needed for views inside the popup to take key input; update() applies the
        // changed flags to a popup that is already showing.
        this.setFocusable(true);
        this.update();

        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0x000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

    }

    /**
     * 弹出view，已显示时关闭
     */
    public void showPop() {
        // Calling this is a toggle: the first call shows the popup and a second call while it is
        // visible dismisses it.
        if (!this.isShowing()) {
            // 居中显示popupwindow
            this.showAtLocation(popBgLayout,
                    Gravity.CENTER,0,0);
        } else {
            this.dismiss();
        }
    }

    /**
     * 通过id获取控件
     *
     * @param id
     * @return
     */
    public <T extends View> T findViewById(int id) {
        // The cast is unchecked, so a wrong target type fails with ClassCastException at the
        // caller's assignment; an id not present in the layout returns null.
        return (T) popBgLayout.findViewById(id);
    }

}
