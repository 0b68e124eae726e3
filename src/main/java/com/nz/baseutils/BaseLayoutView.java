package com.nz.baseutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Description 本地layout，封装一个子页面使用
 */
public class BaseLayoutView {

	public View layoutView;

	public void initView(Activity context,int layoutId) {
        Log.e("laod","come base"+context);
		layoutView = context.getLayoutInflater().inflate(layoutId,null);
		initView(context,layoutView);
	}
    //传布局对象进行设置
	public void initView(Activity context,View layout) {
		this.layoutView = layout;
		
		// Only fields declared on the runtime subclass are bound. Each field takes the view whose
		// id name matches the field name.
		Field[] fields = this.getClass().getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			try {
				String sName = fields[i].getName();
				sName = sName.substring(0, 1).toUpperCase()+sName.substring(1);
				//反射获取
				int viewId = context.getResources().getIdentifier(fields[i].getName(), "id", context.getPackageName());
				// A field named title needs a public setTitle(type) setter. A field without one
				// stays unbound, and the loop goes on with the next field.
				Method set = this.getClass().getMethod("set"+sName,fields[i].getType());
				set.invoke(this, layout.findViewById(viewId));
			} catch (Exception e) {
				Log.e("setview",String.valueOf(e));
			}
		}
	}
	
	public View getLayoutView() {
		return layoutView;
	}
}
