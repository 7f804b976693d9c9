/*
 * Dialog fragment with a single button that dismisses it; showDialog creates a new instance and
 * passes it to showIfNotSaved under a fixed tag.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.view.BaseDialogFragment;

public class RemoveOldDialog extends BaseDialogFragment {
	public static void showDialog(Activity activity){
		new RemoveOldDialog().showIfNotSaved(activity.getFragmentManager(),"RemoveOldDialog");
	}

	@Override
	protected int[] getContentSize() {
		// Keeps the base width and replaces only the height with a fixed dimension resource.
		int[] size=super.getContentSize();
		size[1]=getResources().getDimensionPixelSize(R.dimen.android_public_space_300dp);
		return size;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.findViewById(R.id.btn_dialog_remove_old).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// dismissAllowingStateLoss lets the dismissal go through even after the activity's
				// state has been saved.
				dismissAllowingStateLoss();
			}
		});
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.dialog_fragment_remove_old;
	}
}
