/*
 * Static helpers around the package manager: launching the system installer for an APK file,
 * checking whether a package is installed, and reading the version code or name of a package or of
 * this app. The version getters go through getPackageInfo, which turns a missing package into
 * null, so they fall back to -1 or "-1" instead of throwing.
 */
package com.mivaro.mobile.hkebuy.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.File;
import java.util.List;

public class ApkUtils  {

	/**
	 * 安装应用
	 * @param context
	 * @param apkFile	文件
	 */
	public static void installApk(Context context, File apkFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The new-task flag lets this start an activity from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The package-archive MIME type lets the system route the file Uri to the package
		// installer.
		intent.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		context.startActivity(intent);

	}
	
	/**
	 * 依据packagename获得app版本号
	 */
	@SuppressWarnings("unused")
	public static int getVersionCode(Context context, String pkgName) {
		int versionCode = -1;
		// A null or empty name returns -1 without querying the package manager.
		if (pkgName == null || "".equals(pkgName)) {
			return versionCode;
		}

		PackageInfo pi = getPackageInfo(context, pkgName);
		if (null != pi) {
			versionCode = pi.versionCode;
		}
		return versionCode;
	}

	/**
	 * 依据packagename获得app版本名
	 */
	@SuppressWarnings("unused")
	public static String getVersionName(Context context, String pkgName) {
		String versionName = "-1";
		if (pkgName == null || "".equals(pkgName)) {
			return versionName;
		}

		PackageInfo pi = getPackageInfo(context, pkgName);
		if (null != pi) {
			versionName = pi.versionName;
		}

		return versionName;
	}
	
	/**
	 * 检测某个已安装的包是否存在
	 * @param context
	 * @param packagename	包名
	 * @return true---安装了 false---未安装
	 */
	public static boolean isPackageInstalled(Context context, String packagename) {
		List<PackageInfo> packages = context.getPackageManager()
				.getInstalledPackages(0);
		// Scans every installed package and compares names exactly; flags 0 ask for no extra
		// package details.
		for (int i = 0, count = packages.size(); i < count; i++) {
			PackageInfo packageInfo = packages.get(i);
			if (packageInfo.applicationInfo.packageName.equals(packagename))
				return true;
		}
		return false;
	}

	/**
	 * 获得本app版本名
	 */
	public static String getAppVersionName(Context context) {
		return getVersionName(context, context.getPackageName());
	}

	/**
	 * 获得本app版本号
	 */
	public static int getAppVersionCode(Context context) {
		return getVersionCode(context, context.getPackageName());
	}

	/**
	 * 依据packagename获得package info
	 */
	public static PackageInfo getPackageInfo(Context context, String packageName) {
		PackageInfo packageInfo = null;
		try {
			// A package that is not found is logged and null is returned.
			packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			SuningLog.e("APKUtils", e);
		}
		return packageInfo;
	}
}
