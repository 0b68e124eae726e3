/*
 * Builds a full-screen popup around a layout chosen by a subclass. onCreate must run first: it
 * stores the activity, inflates the getResId() layout into a match-parent RelativeLayout wrapper,
 * and only then calls the subclass's findViewById() and setEvent() hooks. showPop toggles the
 * popup, and findViewById(int) searches the wrapper.
 */
package com.nz.baseutils;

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
	private int screenW;
	private int screenH;
	protected Activity act;
	RelativeLayout popBgLayout;
	private View conentView;

	/**
	 * The order matters: init reads act, and the two hooks look up views that only exist once init
	 * has built popBgLayout.
	 */
	public void onCreate(Activity act) {
		this.act = act;
		init(getResId());
		findViewById();
		setEvent();
	}

	public abstract int getResId();

	public abstract void findViewById();

	public abstract void setEvent();

	private void init(int resId) {
		LayoutInflater mLayoutInflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = mLayoutInflater.inflate(resId, null);
		DisplayMetrics dm = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenH = dm.heightPixels;
		screenW = dm.widthPixels;
		popBgLayout = new RelativeLayout(act);
		RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		popBgLayout.setLayoutParams(lParams);
		RelativeLayout.LayoutParams callParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		callParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		conentView.setLayoutParams(callParams);
		// The inflated layout fills the wrapper and is centered in it.
		popBgLayout.addView(conentView, callParams);
		// 设置弹出窗体的View
		this.setContentView(popBgLayout);
		// 设置弹出窗体的宽
		this.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
		// // 设置弹出窗体的高
		this.setHeight(RelativeLayout.LayoutParams.MATCH_PARENT);
		// Lets the soft keyboard open for inputs inside the popup and pans the window instead of
		// resizing it.
		this.setInputMethodMode(INPUT_METHOD_NEEDED);
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// // 设置弹出窗体可点击
		this.setFocusable(true);
		this.update();
		// // 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x000000);
		// // 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
	}

	/**
	 * A second call while the popup is showing dismisses it instead of showing it again.
	 */
	public void showPop() {
		if (!this.isShowing()) {
			 this.showAtLocation(popBgLayout, Gravity.CENTER, 0, 0);
		} else {
			this.dismiss();
		}
	}
	
	/**
	 * The cast is unchecked, so a wrong T fails with a ClassCastException at the caller; before
	 * onCreate, popBgLayout is null.
	 */
	public <T extends View> T findViewById(int id){  
		return (T) popBgLayout.findViewById(id); 
	}

}
