/*
 * Shares one servlet path prefix as a public, non-final static string.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.config;

public class ServletPaths {

	public static String servletPath = "webapp/wcs/stores/servlet/";

}
