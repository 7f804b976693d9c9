/*
 * A title plus a final map of string parameters. The map reference cannot change, but its entries
 * can be added or removed.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model;

import java.util.HashMap;
import java.util.Map;

public class FfMemberInfo {

	public FfMemberInfo() {
	}

	public String title;
	public final Map<String, String> params = new HashMap<String, String>();

}
