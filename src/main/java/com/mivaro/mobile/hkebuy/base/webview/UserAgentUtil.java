/*
 * Builds the user-agent suffix for the app's web views from fixed tokens and the installed
 * package's version code.
 */
package com.mivaro.mobile.hkebuy.base.webview;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

public class UserAgentUtil {

	/**
	 * The version code sits between fixed tokens: a code of 42 gives ";HKSNEBUY-APP;HKSNEBUY-APP
	 * 42;SNCLIENT-WAP;". A failed lookup puts -1 in its place.
	 */
	public static String getUserAgent(Context context) {
		StringBuilder sb = new StringBuilder("");
		sb.append(";HKSNEBUY-APP");
		sb.append(";HKSNEBUY-APP ");
		sb.append(getVersionCode(context));
		sb.append(";");
		sb.append("SNCLIENT-WAP");
		sb.append(";");
		return sb.toString();
	}

	/**
	 * Returns -1 when the package name is empty or the package manager cannot find the package.
	 * That exception is logged, not thrown.
	 */
	private static final int getVersionCode(Context context) {
		String packageName = context.getPackageName();
		if (TextUtils.isEmpty(packageName)) {
			return -1;
		}
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			SuningLog.e("SuningWebView", e);
		}
		if (packageInfo != null) {
			return packageInfo.versionCode;
		}
		return -1;
	}
}
