/*
 * Builds a Gson that writes null fields on output and hands String values to
 * StringTypeAdapterFactory.
 */
package com.mivaro.mobile.hkebuy.coupon.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * 用于生成gson
 */
public class GsonFactory {
	public static Gson createGson() {
		return new GsonBuilder().serializeNulls().registerTypeAdapterFactory(new StringTypeAdapterFactory()).create();
	}
}
