/*
 * Holds one process-wide map from string keys to arbitrary objects, created on the first
 * getInstance call. Callers use the public entries map directly, and remove ignores keys that are
 * absent.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart.util;

import java.util.HashMap;

/**
 * 内存缓存
 */
public class CartMemoryCache {
    private static CartMemoryCache instance = null;

    // 保存缓存数据
    public HashMap<String, Object> entries = new HashMap<String, Object>();

    private CartMemoryCache() {
    }

    public static CartMemoryCache getInstance() {
        if (instance == null)
            instance = new CartMemoryCache();
        return instance;
    }

    // 移除缓存
    public void remove(String key) {
        if (entries == null) {
            return;
        }
        if (entries.containsKey(key)) {
            entries.remove(key);
        }
    }
}
