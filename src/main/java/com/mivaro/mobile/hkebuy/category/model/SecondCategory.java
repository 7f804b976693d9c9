/*
 * Builds one second-level category from JSON: name, link, image and showType, plus an advert list
 * from "advts" and a third-level list from "children". Each list is created only when its array is
 * present and non-empty, so it is null, never empty, when there is no data. FirstCategory reads
 * showType to leave out entries whose value is "3".
 */
package com.mivaro.mobile.hkebuy.category.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SecondCategory {
	
	/**
	 * 二级类目名称
	 */
	public String name;

    /**
     * 跳转链接
     */
    public String targetApp;

	/**
	 * 图片url
	 */
	public String imageWap;

	/**
	 * 二级显示类型
	 */
	public String showType;

	/**
	 * 广告列表
	 */
	public List<AdvertInfo> advts;

	/**
	 * 三级列表
	 */
	public List<ThirdCategory> children;

	public SecondCategory(JSONObject object) {
		name = object.optString("dirName");

		targetApp = object.optString("gotoApp");

        imageWap = object.optString("imgWap");
		
		showType = object.optString("showType");

        String color = object.optString("color");
		
		JSONArray advtsArray = object.optJSONArray("advts");
		if(null != advtsArray && advtsArray.length() > 0){
			advts = new ArrayList<AdvertInfo>();
			int length = advtsArray.length();
			for(int i = 0; i < length; i++){
				AdvertInfo advertInfo = new AdvertInfo(advtsArray.optJSONObject(i));
				advts.add(advertInfo);
			}
		}

		JSONArray childrenArray = object.optJSONArray("children");
		if(null != childrenArray && childrenArray.length() > 0){
			children = new ArrayList<ThirdCategory>();
			int length = childrenArray.length();
			for(int i = 0; i < length; i++){
				ThirdCategory category = new ThirdCategory(childrenArray.optJSONObject(i));
				children.add(category);
			}
		}
	}

}
