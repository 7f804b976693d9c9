/*
 * Wraps a pack-list reply; a non-null object feeds both PackInfo and HotfixInfo, while null leaves
 * getPackInfo returning null.
 */
package com.mivaro.mobile.hkebuy.base.config;

import org.json.JSONObject;

public class PackResponse {

	private PackInfo packInfo;
	
	public PackResponse(JSONObject object){
		if(null != object){
			packInfo = new PackInfo(object);
			HotfixInfo hotfixInfo=new HotfixInfo(object);
		}
	}

	public PackInfo getPackInfo() {
		return packInfo;
	}
}
