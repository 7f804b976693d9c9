/*
 * Builds one first-level category from JSON: its name, link, image and colour, and its
 * second-level list parsed from "children". Any child whose showType is "3" is left out of that
 * list. children stays null when the array is missing or empty, so code that reads it by position
 * must handle null.
 */
package com.mivaro.mobile.hkebuy.category.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FirstCategory {

	/**
	 * 一级类目名称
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
     * 颜色配置
     */
	public String color;

	/**
	 * 二级列表
	 */
	public List<SecondCategory> children;

	public List<AdvertInfo> advts;

	public FirstCategory(JSONObject object) {
		name = object.optString("dirName");

        targetApp = object.optString("gotoApp");

        imageWap = object.optString("imgWap");

        object.optString("showType");

        color = object.optString("color");
		
		JSONArray childrenArray = object.optJSONArray("children");
		if(null != childrenArray && childrenArray.length() > 0){
			children = new ArrayList<SecondCategory>();
			int length = childrenArray.length();
			for(int i = 0; i < length; i++){
				SecondCategory category = new SecondCategory(childrenArray.optJSONObject(i));
                // Left-out children move the later entries forward, so a position in children can
                // differ from the same entry's position in the JSON array.
                if (!"3".equals(category.showType))
				    children.add(category);
			}
		}
	}

}
