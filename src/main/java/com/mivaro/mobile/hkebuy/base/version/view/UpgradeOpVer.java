/*
 * Inflates the vertical upgrade layout into this LinearLayout and holds three clickable rows:
 * incremental upgrade, normal upgrade and cancel, each with its own label. All rows start hidden,
 * and each setter reveals one row, sets its text and attaches a listener. Only the options a
 * caller configures appear.
 */
package com.mivaro.mobile.hkebuy.base.version.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;

/**
 * 版本更新 竖向按钮
 * 
 */

public class UpgradeOpVer extends LinearLayout {
	private LinearLayout mLayoutIncUpgrade, mLayoutNorUpgrade, mLayoutCancel;
	private TextView mTxtIncUpgrade, mTxtNorUpgrade, mTxtCancel;

	public UpgradeOpVer(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_upgrade_op_ver, null);
		addView(view, new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		initView(context);
	}

	public void initView(Context context) {
		mLayoutIncUpgrade = (LinearLayout) findViewById(R.id.layout_upgrade_incremental);
		mTxtIncUpgrade = (TextView) findViewById(R.id.txt_upgrade_incremental);
		mLayoutNorUpgrade = (LinearLayout) findViewById(R.id.layout_upgrade_normal);
		mTxtNorUpgrade = (TextView) findViewById(R.id.txt_upgrade_normal);
		mLayoutCancel = (LinearLayout) findViewById(R.id.layout_cancel);
		mTxtCancel = (TextView) findViewById(R.id.txt_cancel);

		// Hiding all three here means a row stays GONE and takes no space unless its setter is
		// called.
		mLayoutIncUpgrade.setVisibility(View.GONE);
		mLayoutNorUpgrade.setVisibility(View.GONE);
		mLayoutCancel.setVisibility(View.GONE);
	}

	public void setIncBtnListener(String text, OnClickListener listener) {
		mLayoutIncUpgrade.setVisibility(View.VISIBLE);
		mTxtIncUpgrade.setText(text);
		// The listener goes on the whole row layout rather than on the label, so a tap anywhere in
		// the row triggers it.
		mLayoutIncUpgrade.setOnClickListener(listener);
	}

	public void setNorBtnListener(String text, OnClickListener listener) {
		mLayoutNorUpgrade.setVisibility(View.VISIBLE);
		mTxtNorUpgrade.setText(text);
		mLayoutNorUpgrade.setOnClickListener(listener);
	}

	public void setCancelBtnListener(String text, OnClickListener listener) {
		mLayoutCancel.setVisibility(View.VISIBLE);
		mTxtCancel.setText(text);
		mLayoutCancel.setOnClickListener(listener);
	}
}
