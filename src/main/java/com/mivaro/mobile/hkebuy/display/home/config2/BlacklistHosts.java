/*
 * Builds a host list for the HTTPS blacklist. When coreTradeUse is true, it parses the SuningUrl
 * constants QUAN_SUNING_COM, ORDER_SUNING_COM and SHOPPING_SUNING_COM into hosts, each followed by
 * a semicolon; when it is false, it returns an empty string.
 */
package com.mivaro.mobile.hkebuy.display.home.config2;

import com.mivaro.service.ebuy.config.SuningUrl;

import java.net.MalformedURLException;
import java.net.URL;

public class BlacklistHosts {

	public static String getBlacklistHosts(boolean coreTradeUse) {
		String hosts = "";
		if(coreTradeUse){
			hosts +=(getHost(SuningUrl.QUAN_SUNING_COM)+";");
			hosts +=(getHost(SuningUrl.ORDER_SUNING_COM)+";");
			hosts +=(getHost(SuningUrl.SHOPPING_SUNING_COM)+";");
		}
		return hosts;
	}

	/**
	 * A malformed URL prints its stack trace and yields "", so that entry in the list becomes a
	 * bare ";".
	 */
	private static String getHost(String url) {
		URL uri = null;
		try {
			uri = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return "";
		}
		String host = uri.getHost();
		return host;
	}

}
