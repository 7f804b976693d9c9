/*
 * Per-page statistics record: layer strings live in the SparseArray at keys 1 to 7, alongside the
 * page name, URL, layer-page name and test code. The string getters return "" instead of null or
 * empty values, and some of them rewrite separators into slashes.
 */
package com.mivaro.mobile.statistics;

import android.text.TextUtils;
import android.util.SparseArray;

/**
 *	抽象页面统计数据类,提供给需要统计的页面使用
 */
public class StatisticsData extends SparseArray<String>{

	private String layerPageName;
	private String pageUrl;
	private String pageName;
	private String testCode;

	/**
	 * getPageLayerData reads only keys 1 through 7, and an absent key gives null.
	 */
	public String getLayer(int index){
		return this.get(index);
	}
	public void setLayer(int index,String value){
		this.put(index, value);
	}

	public String getLayer1() {
		return this.getLayer(1);
	}

	public void setLayer1(String value) {
		this.setLayer(1, value);
	}

	public String getLayer2() {
		return this.getLayer(2);
	}

	public void setLayer2(String value) {
		this.setLayer(2, value);
	}

	public String getLayer3() {
		return this.getLayer(3);
	}

	public void setLayer3(String value) {
		this.setLayer(3, value);
	}

	public String getLayer4() {
		return this.getLayer(4);
	}

	public void setLayer4(String value) {
		this.setLayer(4, value);
	}

	public String getLayer5() {
		return this.getLayer(5);
	}

	public void setLayer5(String value) {
		this.setLayer(5, value);
	}

	public String getLayer6() {
		return this.getLayer(6);
	}

	public void setLayer6(String value) {
		this.setLayer(6, value);
	}

	public String getLayer7() {
		return this.getLayer(7);
	}

	public void setLayer7(String value) {
		this.setLayer(7, value);
	}
	
	/**
	 * @param layerPageName the layerPageName to set
	 */
	public void setLayerPageName(String layerPageName) {
		this.layerPageName = layerPageName;
	}
	/**
	 * Normalises the field and stores the result back, so every later read sees tabs and vertical
	 * bars as slashes; for example "a|b" becomes "a/b".
	 */
	public String getLayerPageName(){
		if(!TextUtils.isEmpty(layerPageName)){
			layerPageName = layerPageName.replaceAll("\t", "/");
			layerPageName = layerPageName.replaceAll("\\|", "/");
			return layerPageName;
		}
		return "";
	}

	/**
	 * @return the pageName
	 */
	public String getPageName() {
		return !TextUtils.isEmpty(pageName) ? pageName : "";
	}

	/**
	 * @param pageName the pageName to set
	 */
	public void setPageName(String pageName) {
		this.pageName = pageName;
	}
	
	/**
	 * @return the pageUrl
	 */
	public String getPageUrl() {
		// Hyphens become slashes and the result is stored back, so "shop-home" reads as
		// "shop/home".
		if(!TextUtils.isEmpty(pageUrl)){
			pageUrl = pageUrl.replaceAll("-", "/");
			return pageUrl;
		}
		return "";
	}
	/**
	 * @param pageUrl the pageUrl to set
	 */
	public void setPageUrl(String pageUrl) {
		this.pageUrl = pageUrl;
	}

	public String getPageLayerData() {
		// A non-empty layer-page name wins and is normalised exactly as in getLayerPageName.
		// Otherwise layers 1 to 7 are joined with hyphens.
		if(!TextUtils.isEmpty(layerPageName)){
			layerPageName = layerPageName.replaceAll("\t", "/");
			layerPageName = layerPageName.replaceAll("\\|", "/");
			return layerPageName;
		}
		String STR_NULL = "null";
		StringBuffer sbBuffer = new StringBuffer(32);
		for (int i = 1; i < 8;i++) {
			String layer = getLayer(i);
			if (TextUtils.isEmpty(layer)) {
				// A missing layer becomes "null", and a missing layer 3 becomes two segments. With
				// only layer 1 set to "home", the result is
				// home-null-null/null-null-null-null-null.
				if (i == 3) {
					layer = STR_NULL + "/" + STR_NULL;
				} else {
					layer = STR_NULL;
				}
			}
			// Only layer 4 has its hyphens turned into slashes. Layers 3 and 4 also turn tabs and
			// bars into slashes.
			if (i == 4) {
				layer = layer.replaceAll("-", "/");
			}
			if (i == 3 || i == 4) {
				layer = layer.replaceAll("\t", "/").replaceAll("\\|", "/");
			}
			sbBuffer.append(layer);
			if (i < 7) {
				sbBuffer.append("-");
			}
		}
		return sbBuffer.toString();
	}

	/**
	 * @return the testCode
	 */
	public String getTestCode() {
		return !TextUtils.isEmpty(testCode) ? testCode : "";
	}

	/**
	 * @param testCode the testCode to set
	 */
	public void setTestCode(String testCode) {
		this.testCode = testCode;
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
