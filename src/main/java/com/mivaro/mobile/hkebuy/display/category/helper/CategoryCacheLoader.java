/*
 * Reports whether a stored category list exists for an id and whether its stored local and server
 * version strings match. load calls exactly one method of CategoryLoadCallback before it returns.
 * Id "999999" reads the "category" keys, and every other id reads the "overseas_category" keys.
 */
package com.mivaro.mobile.hkebuy.display.category.helper;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.display.category.model.CategoryList;

/**
 * 判断分类数据是否有数据库缓存，版本是否更新
 */
public class CategoryCacheLoader {
	/**
	 * No stored object leads to onNoCache, equal versions to onCacheFresh, and anything else to
	 * onCacheStale. The stored object is cast to CategoryList, so it must be of that type.
	 */
	public static void load(CategoryLoadCallback callback, String categoryId) {
		Object cachedData = getCachedData(categoryId);
		CategoryList catList = null;
		if (null == cachedData) {
			SuningLog.w("数据库无分类数据，后台请求服务器", "数据库无分类数据，后台请求服务器");
			callback.onNoCache();
		} else {
			SuningLog.w("缓存有分类数据", "缓存有分类数据");
			catList = (CategoryList) cachedData;
			if (isCacheVersionCurrent(categoryId)) {
				SuningLog.w("缓存有分类数据,且不需要更新", "缓存有分类数据,且不需要更新");
				callback.onCacheFresh(catList);
			} else {
				SuningLog.w("缓存有分类数据,但需要更新请求服务器", "缓存有分类数据,但需要更新请求服务器");
				callback.onCacheStale(catList);
			}
		}
	}

	// 获取缓存数据
	public static Object getCachedData(String categoryId) {
		// Returns null when nothing is stored for the chosen key.
		Object preferencesObj = null;
		if ("999999".equals(categoryId)) {
			preferencesObj = SuningSP.getInstance().getPreferencesObj("category");
		} else {
			preferencesObj = SuningSP.getInstance().getPreferencesObj("overseas_category");
		}
		return preferencesObj;
	}

	/**
	 * 是否缓存有分类，且不需要更新 version
	 * */
	private static boolean isCacheVersionCurrent(String categoryId) {
		// Freshness rests only on string equality of the two values read for the id's key pair.
		// Any difference at all, not just a higher server value, counts as stale.
		String localVersion = "";
		String serverVersion = "";
		if ("999999".equals(categoryId)) {
			localVersion = SuningSP.getInstance().getPreferencesVal("category_version_code", "localCategoryVersion");
			serverVersion = SuningSP.getInstance().getPreferencesVal("category_last_version_code",
					"serverCategoryVersion");
		} else {
			localVersion = SuningSP.getInstance().getPreferencesVal("overseas_category_version_code",
					"localCategoryVersion");
			serverVersion = SuningSP.getInstance().getPreferencesVal("overseas_category_last_version_code",
					"serverCategoryVersion");
		}
		SuningLog.w("localCategoryVersion", "localCategoryVersion=" + localVersion);
		SuningLog.w("serverCategoryVersion", "serverCategoryVersion=" + serverVersion);
		return localVersion.equals(serverVersion);
	}

	public interface CategoryLoadCallback {
		void onNoCache();

		void onCacheFresh(CategoryList result);

		void onCacheStale(CategoryList result);
	}
}
