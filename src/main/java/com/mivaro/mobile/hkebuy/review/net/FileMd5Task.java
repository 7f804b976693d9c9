/*
 * Sends a file's md5 and feature value to the cloud-play file service for the file named in the
 * URL path. setFeatureParams must run before the request is built. The id goes into the URL and
 * the other two values into the form body. A reply whose err is "0" is success; other replies fail
 * with an empty message, and transport errors fail with a generic string resource.
 */
package com.mivaro.mobile.hkebuy.review.net;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.media.ProductNameFormatter;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FileMd5Task extends SuningJsonTask {
    private String fileId;
    private String feature;
    private String md5;

    public void setFeatureParams(String fileId, String feature, String md5) {
        this.fileId = fileId;
        this.feature = feature;
        this.md5 = md5;
    }

    @Override
    public String getUrl() {
        // fileId is inserted without encoding, and a null id appears as "null" in the path.
        return SuningUrl.API_CLOUDPLAY_PPTV_COM + "fsvc/1/file/" + fileId + "/md5?";
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject object) {
        String err = object.optString("err");
        // optString returns "" when err is missing, which counts as failure here.
        if ("0".equals(err)) {
            return new BasicNetResult(true, "success");
        } else {
            return new BasicNetResult(-1, "");
        }
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(-1, ProductNameFormatter.getString(R.string.errror_msg));
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The feature uses the same key name that the features task puts in its query string.
        params.add(new BasicNameValuePair("feature_pplive", feature));
        params.add(new BasicNameValuePair("md5", md5));
        return params;
    }
}
