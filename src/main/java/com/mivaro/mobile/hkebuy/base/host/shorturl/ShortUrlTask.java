/*
 * Asks the T_SUNING_CN qrcode/buildShortUrl endpoint to shorten a URL, using a GET request with no
 * body parameters. It turns the JSON reply, or a network error, into a BasicNetResult.
 */
package com.mivaro.mobile.hkebuy.base.host.shorturl;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShortUrlTask extends SuningJsonTask {

    private String longUrl;

    public ShortUrlTask(String longUrl) {
        this.longUrl = longUrl;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        return new ArrayList<NameValuePair>();
    }

    @Override
    public String getUrl() {
        // longUrl is appended without encoding, so characters such as & or # in it change how the
        // query parses unless the caller has encoded it.
        return SuningUrl.T_SUNING_CN + "qrcode/buildShortUrl?longUrl=" + longUrl;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(error.getMessage());
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        // Success needs code to be exactly "1"; a missing or different code gives a failed result.
        // On success the data field is the payload, and optString gives an empty string when that
        // field is absent.
        String codeStr = json.optString("code");
        if (TextUtils.isEmpty(codeStr)) {
            return new BasicNetResult(false);
        }
        if (!"1".equals(codeStr)) {
            return new BasicNetResult(false);
        }
        String data = json.optString("data");
        return new BasicNetResult(true, data);
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }
}
