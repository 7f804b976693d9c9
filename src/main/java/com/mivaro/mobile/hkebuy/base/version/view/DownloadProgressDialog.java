/*
 * Wraps a full-width progress dialog for an APK download. create must be called before any other
 * method, since it builds the Dialog and looks up the percent, size and progress bar views that
 * updateProgress fills. show, dismiss, isShowing and the listener setter all act on that one
 * dialog.
 */
package com.mivaro.mobile.hkebuy.base.version.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;

import java.math.BigDecimal;
import java.text.NumberFormat;

public class DownloadProgressDialog {

	private Dialog dialog;
	private TextView progressText, percentText;
	private ProgressBar progressBar;

	public void create(Context context) {
		// The catedialog style and dialog_progress layout set the look; the title is fixed to the
		// downloading text.
		dialog = new Dialog(context, R.style.catedialog);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_progress, null);
		percentText = (TextView) layout.findViewById(R.id.percent);
		progressText = (TextView) layout.findViewById(R.id.progress);
		progressBar = (ProgressBar) layout.findViewById(R.id.progressBar1);
		TextView title = (TextView) layout.findViewById(R.id.title);
		dialog.setContentView(layout);
		title.setText(R.string.act_update_download_downloading);
		// The width is set to the full display width and the dialog becomes non-cancelable;
		// without a window it keeps its default size and stays cancelable.
		if (dialog.getWindow() != null) {
			int deviceWidth = dialog.getWindow().getWindowManager().getDefaultDisplay().getWidth();
			WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
			params.width = deviceWidth;
			dialog.getWindow().setAttributes(params);
			dialog.setCancelable(false);
		}
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}

	public void show() {
		this.dialog.show();
	}

	/**
	 * Formats current/total as a percent with at most two decimals, for example 1 of 3 gives
	 * 33.33% and 512 of 2048 gives 25%.
	 */
	private String formatPercent(int total, int current) {
		NumberFormat format = NumberFormat.getInstance();
		format.setMaximumFractionDigits(2);
		float percent = ((float) current) / ((float) total);
		String result = format.format(percent * 100) + "%";
		return result;
	}

	/**
	 * Converts both byte counts to megabytes rounded half up to two places, for example 1572864 of
	 * 5242880 gives 1.50M/5.00M.
	 */
	private String formatSize(int total, int current) {
		return new StringBuffer().append(String.valueOf(new BigDecimal(current / (double) (1024 * 1024)).setScale(2, BigDecimal.ROUND_HALF_UP))).append("M/").append(String.valueOf(new BigDecimal(total / (double) (1024 * 1024)).setScale(2, BigDecimal.ROUND_HALF_UP)))
				.append("M").toString();
	}

	public void dismiss() {
		if (null != dialog)
			dialog.dismiss();
	}

	public void setDismissListener(DialogInterface.OnDismissListener listener) {
		dialog.setOnDismissListener(listener);
	}

	public void updateProgress(int total, int current) {
		// Skipped when current is negative or above total, so such a value never moves the bar or
		// texts.
		if (current >= 0 && current <= total) {
			progressBar.setMax(total);
			progressBar.setProgress(current);
			percentText.setText(formatPercent(total, current));
			progressText.setText(formatSize(total, current));
		}
	}

}
