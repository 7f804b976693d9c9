/*
 * Fetches images through the base connector after normalising the URL with an optional
 * HttpsUrlFilter, and opens every connection through SNInstrumentation.
 */
package com.mivaro.mobile.hkebuy.image;

import com.mivaro.mobile.ebuy.snsdk.cache.net.BaseNetConnector;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetResponse;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.statistics.tools.SNInstrumentation;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageNetConnector extends BaseNetConnector {

    private HttpsUrlFilter urlFilter;

    /**
     * Create the new ImageNetConnector.
     */
    public ImageNetConnector(HttpsUrlFilter urlFilter) {
        this.urlFilter = urlFilter;

    }

    @Override
    public NetResponse fetch(String url) {
        if (null != urlFilter) {
            // Protocol-relative strings gain "http:" first so that the URL constructor below can
            // parse them.
            url = urlFilter.performModify(url);
            // Without upgradeHttp the normalised string is fetched as is, so performFiltering and
            // its forceHttps branch are not reached from here.
            if (!urlFilter.upgradeHttp){
                return super.fetch(url);
            }

            URL newUrl=null;
            try {
                newUrl = new URL(url);
                return super.fetch(urlFilter.performFiltering(newUrl).toString());

            } catch (MalformedURLException e) {
                // If the string can't be parsed, control reaches the final fetch with the
                // normalised string.
                SuningLog.e("ImageNetConnector",e);
            }

        }
        return super.fetch(url);
    }


    @Override
    protected HttpURLConnection openConnection(URL url) throws IOException {
        HttpURLConnection httpURLConnection = (HttpURLConnection) SNInstrumentation.openConnection(url);
        return httpURLConnection;
    }
}
