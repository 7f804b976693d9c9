/*
 * Registers feature values for a file on the cloud-play file service. The file id and one feature
 * go into the URL, and two more features go into a JSON body. setParams must be called first,
 * because getUrl and getPostBody read its fields. A reply whose err is "0" is success; any other
 * reply, and any transport error, is a failure.
 */
package com.mivaro.mobile.hkebuy.review.net;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.media.ProductNameFormatter;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FileFeaturesTask extends SuningJsonTask {
    private String fileId;
    private String ppliveFeature;
    private String gcid;
    private String cid;

    public void setParams(String fileId, String gcid, String cid, String ppliveFeature) {
        this.fileId = fileId;
        this.gcid = gcid;
        this.cid = cid;
        this.ppliveFeature = ppliveFeature;
    }

    @Override
    public String getUrl() {
        // fileId and ppliveFeature are concatenated without URL encoding, so they must already be
        // URL-safe. A null value appears in the URL as the text "null".
        return SuningUrl.API_CLOUDPLAY_PPTV_COM + "fsvc/1/file/" + fileId + "/features?feature_pplive=" + ppliveFeature;
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject object) {
        String err = object.optString("err");
        // A missing err reads as an empty string and counts as failure. The failure result carries
        // an empty message.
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
        // Returns no form parameters; getPostBody supplies the JSON body instead.
        return null;
    }

    @Override
    public String getPostBody() {
        JSONObject jsonParam = new JSONObject();
        try {
            // If gcid or cid is null, JSONObject.put removes the key instead of storing it, so the
            // body can be "{}". On an exception the error is logged and whatever was built is
            // still returned.
            jsonParam.put("feature_xunlei_gcid", gcid);
            jsonParam.put("feature_xunlei_cid", cid);
        } catch (JSONException e) {
            SuningLog.e(this, e);
        }
        return jsonParam.toString();
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }
}
