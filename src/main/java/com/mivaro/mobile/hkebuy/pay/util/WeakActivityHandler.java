/*
 * An Android Handler subclass built with an Activity. The no-argument super binds it to the
 * creating thread's Looper, and message handling defers to the base Handler.
 */
package com.mivaro.mobile.hkebuy.pay.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 基础Handler，构造时创建Activity的弱引用
 */
public class WeakActivityHandler extends Handler {
	
	public WeakActivityHandler(Activity activity) {
		super();
		new WeakReference<Activity>(activity);
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
	}
}
