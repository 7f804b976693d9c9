/*
 * Centered dialog fragment with cancel and exit buttons; each button logs a click event and
 * dismisses. The exit button also calls onExit on the host activity when that activity implements
 * ExitConfirmListener.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.view.BaseDialogFragment;
import com.mivaro.mobile.statistics.StatisticsTools;

public class RemoveOldExitDialog extends BaseDialogFragment {
	public static void showDialog(Activity activity){
		new RemoveOldExitDialog().showIfNotSaved(activity.getFragmentManager(),"RemoveOldExitDialog");
	}

	@Override
	protected int[] getContentSize() {
		int []size=super.getContentSize();
		// Width is the base width times 0.771428, truncated, so 1080 gives 833; height is a fixed
		// dimension resource. The base array is only read for its width.
		size=new int[]{(int)(size[0]*0.771428d),
				getResources().getDimensionPixelSize(R.dimen.android_public_space_116dp)};
		return size;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.findViewById(R.id.btn_dialog_exit_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				StatisticsTools.setClickEvent("772058010");
				dismissAllowingStateLoss();
			}
		});
		view.findViewById(R.id.btn_dialog_exit_exactly).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				StatisticsTools.setClickEvent("772058009");
				dismissAllowingStateLoss();
				// The fragment is dismissed first, then the activity is asked to exit; an activity
				// without the interface gets no call.
				Activity activity=getActivity();
				if (null!=activity&&activity instanceof ExitConfirmListener){
					((ExitConfirmListener) activity).onExit();
				}
			}
		});
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.dialog_fragment_remove_old_exit;
	}

	@Override
	protected int getGravity() {
		return Gravity.CENTER;
	}

	/**
	 * Implemented by the host activity rather than passed in, so the dialog reaches it through
	 * getActivity.
	 */
	public interface ExitConfirmListener{
		void onExit();
	}
}
