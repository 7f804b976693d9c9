/*
 * Holds one client pack record from the pack-list service. The JSON constructor copies each string
 * field with optString, so a missing key gives an empty string, while the no-argument constructor
 * leaves them null for the setters to fill. packNVersion is the only numeric field, and
 * getVersionCode exposes it as text. packageName and appName start with fixed defaults that the
 * JSON constructor does not change.
 */
package com.mivaro.mobile.hkebuy.base.config;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import org.json.JSONObject;

public class PackInfo {
	/**
	 * 标识
	 */
	private String packType;
	/**
	 * 文件id
	 */
	private String packId;
	/**
	 * 包版本号
	 */
	private String packVersion;
	private String remark;
	/**
	 * 下载地址
	 */
	private String resourceAddrAll;
	/**
	 * 状态
	 */
	private String switchType;
	/**
	 * times, currentTime and dayTimes have getters but no setters, so only the JSON constructor
	 * fills them.
	 */
	private String times;
	/**
	 *签名
	 */
	private String sign;
	/**
	 *当前时间；
	 */
	private String currentTime;

	private String dayTimes;
	private String packageName = "com.mivaro.mobile.hkebuy"; //包名
	private String appName = "香港易购"; //app名称
	/**
	 * Defaults to 0 and stays 0 whenever packnversion is absent, empty or not a whole number.
	 */
	private int packNVersion;

	public String getAppName() {
		return appName;
	}

	public void setResourceAddrAll(String resourceAddrAll) {
		this.resourceAddrAll = resourceAddrAll;
	}

	public void setPackId(String packId) {
		this.packId = packId;
	}

	public String getResourceAddrAll() {
		return resourceAddrAll;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getPackId() {
		return packId;
	}

	public void setPackVersion(String packVersion) {
		this.packVersion = packVersion;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackType(String packType) {
		this.packType = packType;
	}

	public String getPackVersion() {
		return packVersion;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getPackType() {
		return packType;
	}

	public void setSwitchType(String switchType) {
		this.switchType = switchType;
	}

	public String getSign() {
		return sign;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getSwitchType() {
		return switchType;
	}

	public String getTimes() {
		return times;
	}

	public String getRemark() {
		return remark;
	}

	public int getPackNVersion() {
		return packNVersion;
	}

	/** The version number (packnversion) as text. */
	public String getVersionCode() {
		return String.valueOf(packNVersion);
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getCurrentTime() {
		return currentTime;
	}

	public String getDayTimes() {
		return dayTimes;
	}

	public void setPackNVersion(int packNVersion) {
		this.packNVersion = packNVersion;
	}

	public PackInfo(JSONObject jsonObject) {
		if (jsonObject != null){
			packType = jsonObject.optString("packtype");
			packId = jsonObject.optString("packid");
			packVersion = jsonObject.optString("packversion");
			remark = jsonObject.optString("remark");
			resourceAddrAll = jsonObject.optString("resourceaddrall");
			switchType = jsonObject.optString("switchtype");
			times = jsonObject.optString("times");
			sign = jsonObject.optString("sign");
			currentTime = jsonObject.optString("currentTime");
			dayTimes = jsonObject.optString("daytimes");
			// Read as text and parsed here: "12" gives 12, an empty value skips parsing, and "1.5"
			// or "abc" throws NumberFormatException, which is logged and leaves packNVersion at 0.
			String packNVersionStr = jsonObject.optString("packnversion");
			try {
				if (!TextUtils.isEmpty(packNVersionStr))
					packNVersion = Integer.valueOf(packNVersionStr);
			} catch (Exception e) {
				SuningLog.e(this,e);
			}
		}
	}

	/**
	 * Leaves every string field except packageName and appName at null, with packNVersion at 0.
	 */
	public PackInfo() {

	}
}
