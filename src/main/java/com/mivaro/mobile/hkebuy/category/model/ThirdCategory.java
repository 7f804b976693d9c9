/*
 * Holds one third-level tile read from JSON. categoryInfo and seoConfig come from "pcCi" and
 * "seoCf", and are passed to the search page as ci and cf when targetApp is empty.
 */
package com.mivaro.mobile.hkebuy.category.model;

import org.json.JSONObject;

public class ThirdCategory {

	/**
	 * 三级类目名称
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
     * 商品搜索页的参数ci
     */
    public String categoryInfo;

    /**
     * 商品搜索页的参数cf
     */
    public String seoConfig;

	public ThirdCategory(JSONObject object) {
		name = object.optString("dirName");

		targetApp = object.optString("gotoApp");

        imageWap = object.optString("imgWap");

        categoryInfo = object.optString("pcCi");
        seoConfig = object.optString("seoCf");
	}

}
