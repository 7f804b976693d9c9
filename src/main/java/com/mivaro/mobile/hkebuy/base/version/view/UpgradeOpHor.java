/*
 * Inflates the one-button horizontal upgrade layout to fill this LinearLayout and caches its
 * button during construction. setButton1 then sets that button's label and click handler, so it
 * relies on initView having run from the constructor.
 */
package com.mivaro.mobile.hkebuy.base.version.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mivaro.mobile.hkebuy.R;

/**
 * 版本更新 横向按钮
 * 
 */

public class UpgradeOpHor extends LinearLayout {
	private Button mButton1;

	public UpgradeOpHor(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_upgrade_op_hor, null);
		addView(view, new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		initView(context);
	}

	public void initView(Context context) {
		mButton1 = (Button) findViewById(R.id.button1);
	}

	public void setButton1(String text, OnClickListener listener) {
		mButton1.setText(text);
		mButton1.setOnClickListener(listener);
	}
}
