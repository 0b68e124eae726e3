package com.nz.baseutils;

import android.app.Activity;

/**
 * Description Presenter基类
 */
public abstract class BasePresenter<T> {
	private Activity activity;
	private T t;
    //拿到Activity和布局泛型t
	public BasePresenter(Activity activity, T t) {
		this.t = t;
		this.activity = activity;
		initData(t);
		initWidget(t);
		setEvent(t);
		initHandler(t);
	}

	public T getLayoutView() {
		return t;
	}

	public Activity getActivity() {
		return activity;
	}

	public T getT() {
		return t;
	}

	/**
	 * Description 获取数据
	 */
	public abstract void initData(T t);

	/**
	 * Description 拿到控件展示数据
	 * @param t
	 */
	public abstract void initWidget(T t);

	/**
	 * Description 设置事件
	 * @param t
	 */
	public abstract void setEvent(T t);
	/**
	 * Description 处理handler事件
	 *
	 */

	public abstract void initHandler(T t);

}
