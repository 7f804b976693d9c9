/*
 * Shows a single remote image in a dialog with close and confirm buttons. The caller supplies one
 * click listener, which receives clicks from the close button, the confirm button and the image
 * itself. A touch outside the dialog also closes it.
 */
package com.mivaro.mobile.hkebuy.display.home.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.display.home.util.HomeUtils;

public class HomeImageDialog extends Dialog {

	private SuningActivity activity;
	private View.OnClickListener clickListener;
	private String imageUrl;

	public HomeImageDialog(SuningActivity activity, String imageUr1,
			View.OnClickListener clickListener) {
		super(activity, R.style.chat_evaluate_dialog);
		this.activity = activity;
		this.clickListener = clickListener;
		this.imageUrl = imageUr1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(activity).inflate(R.layout.hk_home_dialog, null);

		// All three views share this one listener, so the caller must tell them apart by view id.
		view.findViewById(R.id.close_dialog).setOnClickListener(clickListener);
		ImageView iv = (ImageView)view.findViewById(R.id.bg_dialog);
		view.findViewById(R.id.ok_dialog).setOnClickListener(clickListener);
		view.findViewById(R.id.bg_dialog).setOnClickListener(clickListener);

    // The stored URL is passed through HomeUtils.prefixImageHost before loading.
    String url1=HomeUtils.prefixImageHost(imageUrl);

    Meteor.with(activity).loadImage(url1, iv, -1);

		setCanceledOnTouchOutside(true);
		setContentView(view);
	}

}
