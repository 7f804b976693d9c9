/*
 * Rewrites request URLs toward HTTPS for the networking stack. performModify turns
 * protocol-relative strings into http URLs. performFiltering then swaps the scheme of a parsed URL
 * for https when upgradeHttp or forceHttps is set. upgradeHttp touches only plain http URLs, while
 * forceHttps replaces whatever scheme is present.
 */
package com.mivaro.mobile.hkebuy.image;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.SuningHurlStack;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class HttpsUrlFilter implements SuningHurlStack.UrlFilter, SuningCaller.UrlModifier {
    protected boolean forceHttps;
    protected boolean upgradeHttp;

    public HttpsUrlFilter() {
        this(false, null);
    }

    public HttpsUrlFilter(boolean upgradeHttp, List<String> excludeDomains) {
        this.upgradeHttp = upgradeHttp;
    }

    public void setForceHttps(boolean forceHttps) {
        this.forceHttps = forceHttps;
    }

    @Override
    public URL performFiltering(URL originUrl) {
        if (originUrl == null) return null;
        if (upgradeHttp) {
            String protocol = originUrl.getProtocol();
            if ("https".equals(protocol)) return originUrl;
            // With upgradeHttp on, a non-http scheme such as file or ftp is returned unchanged and
            // also skips the forceHttps branch below.
            if (!"http".equals(protocol)) return originUrl;

            String httpsUrlStr = "https" + originUrl.toString().substring(protocol.length());
            SuningLog.e("HttpUrlFilter", "urlStr " + httpsUrlStr);
            try {
                return new URL(httpsUrlStr);
            } catch (MalformedURLException e) {
                // A parse failure falls through to the forceHttps branch, or else to the original
                // URL.
                SuningLog.e("HttpUrlFilter", e);
            }
        }

        if (forceHttps) {
            //强制图片切换https
            String protocol = originUrl.getProtocol();
            String httpsUrlStr = "https" + originUrl.toString().substring(protocol.length());
            SuningLog.e("HttpUrlFilter", "urlStr " + httpsUrlStr);
            try {
                return new URL(httpsUrlStr);
            } catch (MalformedURLException e) {
                SuningLog.e("HttpUrlFilter", e);
            }
        }

        return originUrl;
    }

    @Override
    public String performModify(String urlStr) {
        if (TextUtils.isEmpty(urlStr)) {
            return urlStr;
        }
        //兼容无协议类型问题
        if (urlStr.startsWith("//")) {
            urlStr = "http:" + urlStr;
        }
        return urlStr;
    }
}
