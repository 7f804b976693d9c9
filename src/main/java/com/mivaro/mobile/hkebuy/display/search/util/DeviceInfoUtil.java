/*
 * Supplies device identifiers, and builds page URLs and the ad verification cookie for the
 * configured environment. The environment value picks the host: "sit" and "pre" select their own
 * hosts, and any other value uses the production host. addVerifyCookie combines getDeviceId,
 * getMacAddress and a timestamp from SearchViewUtil into one encoded cookie value.
 */
package com.mivaro.mobile.hkebuy.display.search.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.util.Base64;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.service.ebuy.config.SuningUrl;

public class DeviceInfoUtil {

	/**
	 * 获取设备标识码
	 */
	public static String getDeviceId() {
		return SuningApplication.getInstance().getDeviceInfoService().deviceId;
	}

	/**
	 * 获取AndroidId
	 */
	public static String getAndroidId() {
		String androidID = Settings.System.getString(SuningApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
		// Never returns null: a missing id becomes the empty string, so callers can concatenate it
		// directly.
		return androidID == null ? "" : androidID;
	}

	/**
	 * 获取图书详情页地址
	 */
	public static String getBookDetailUrl(String isbn) {
		if ("sit".equals(SuningUrl.ENVIRONMENT)) {
			// The isbn is appended without encoding, so "9787" gives the path
			// bookDetail/9787.page.
			return "http://book-sit.shop.example/m/lapp/bookDetail/" + isbn + ".page";
		} else if ("pre".equals(SuningUrl.ENVIRONMENT)) {
			return "http://book-pre.shop.example/m/lapp/bookDetail/" + isbn + ".page";
		} else {
			return "http://book.shop.example/m/lapp/bookDetail/" + isbn + ".page";
		}
	}

	/**
	 * 获取项目详情页地址
	 */
	public static String getProjectDetailUrl(String projectId) {
		return SuningUrl.ZC_M_SUNING_COM + "project/detail.htm?projectId=" + projectId;
	}

	/**
	 * 获取b2c列表地址
	 */
	public static String getB2cListUrl(String code) {
		if ("sit".equals(SuningUrl.ENVIRONMENT)) {
			return "http://list-sit.shop.example/wap/b2cList/" + code + ".htm";
		} else if ("pre".equals(SuningUrl.ENVIRONMENT)) {
			return "http://list-pre.shop.example/wap/b2cList/" + code + ".htm";
		} else {
			return "http://list.shop.example/wap/b2cList/" + code + ".htm";
		}
	}

	/**
	 * 获取mac地址
	 */
	public static String getMacAddress() {
		String macString = "";
		WifiInfo info = null;
		WifiManager wifi = (WifiManager) SuningApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		info = wifi.getConnectionInfo();
		// Missing connection info and a null address both yield the empty string.
		if (info != null) {
			macString = info.getMacAddress();
		}
		return macString != null ? macString : "";
	}

	/**
	 * 添加ad_VerifyId cookie
	 */
	public static void addVerifyCookie(String tid) {
		// Builds deviceId|mac|tid|time, with the time formatted as yyyy-MM-dd HH:mm:ss, then
		// Base64-encodes its bytes in the platform default charset.
		String advest = Base64.encode((getDeviceId() + "|" + getMacAddress() + "|" + tid + "|" + SearchViewUtil.getCurrentTime()).getBytes());
		String domain = "track.shop.example";
		// The production domain is the default, and only "pre" and "sit" override it.
		if("pre".equals(SuningUrl.ENVIRONMENT)){
			domain = "ads-pre.shop.example";
		}else if("sit".equals(SuningUrl.ENVIRONMENT)){
			domain = "ads-sit.shop.example";
		}
		SuningCaller.getInstance().addPublicCookie("ad_VerifyId", advest, domain);
	}
}
