/*
 * Reads parking details, service text, a phone-detail flag and up to three description lines from
 * a JSON object in its constructor, and keeps them as public fields.
 */
package com.mivaro.mobile.hkebuy.commodity.home.model;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 描述：停车服务信息
 */
public class ParkingServiceInfo {

	/**停车场信息*/
	public String parkingDetail;
	/**服务信息*/
	public String serviceDesc;
	/**是否有电话详情，默认"0"**/
	public String hasPhoneDetail = "0";

	//jgdesc1~jgdesc3 中非空项以换行拼接
	public String jgDescription = "";

	public ParkingServiceInfo(JSONObject result) {
		parkingDetail = result.optString("detailParkingList");
		serviceDesc = result.optString("service");
		// "0" is used only when the key is absent.
		hasPhoneDetail = result.optString("hasPhoneDetail","0");
		String jgDesc1 = result.optString("jgdesc1", "");
		String jgDesc2 = result.optString("jgdesc2", "");
		String jgDesc3 = result.optString("jgdesc3", "");

		if(!TextUtils.isEmpty(jgDesc1)){
			jgDescription = jgDesc1;
		}

		// The newline goes in only when text is already there, so the result never begins with a
		// newline. For example, jgdesc1 "A", jgdesc2 "" and jgdesc3 "C" give "A\nC".
		if(!TextUtils.isEmpty(jgDesc2)){
			if(!TextUtils.isEmpty(jgDescription)){
				jgDescription += "\n";
			}
			jgDescription += jgDesc2;
		}

		if(!TextUtils.isEmpty(jgDesc3)){
			if(!TextUtils.isEmpty(jgDescription)){
				jgDescription += "\n";
			}
			jgDescription += jgDesc3;
		}

		result.optString("tmsm", "");

	}



}
