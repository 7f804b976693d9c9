package com.mivaro.mobile.hkebuy.review.evaluate.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.review.ReviewDraft;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Opens the upload of a review video on the video cloud: a channel for the file. On success the
 * payload is the answer's data object (fId, ppfeature, channelId) for the range upload.
 */
public class VideoUploadTask extends SuningJsonTask {

    private ReviewDraft draft;

    /**
     * The draft holds the file's name (title), category (tag), description (note), size in bytes
     * (extra) and key (subtitle).
     */
    public void setParams(ReviewDraft draft) {
        this.draft = draft;
    }

    @Override
    public String getUrl() {
        return SuningUrl.SVC_PPTVYUN_COM + "svc/api/channel/upload";
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("name", draft.getTitle()));
        params.add(new BasicNameValuePair("categoryname", draft.getTag()));
        params.add(new BasicNameValuePair("summary", draft.getNote()));
        params.add(new BasicNameValuePair("length", draft.getExtra()));
        params.add(new BasicNameValuePair("fileKey", draft.getSubtitle()));
        return params;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        if ("0".equals(json.optString("err")) && data != null) {
            return new BasicNetResult(true, data);
        }
        return new BasicNetResult(-1, json.optString("msg"));
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(-1, "");
    }
}
