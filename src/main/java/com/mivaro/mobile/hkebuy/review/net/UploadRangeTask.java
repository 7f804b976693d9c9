/*
 * Queries the cloud upload service about upload ranges for one file. setParams gives the file id
 * placed in the URL path and the feature value sent as feature_pplive, along with fixed segs,
 * fromcp and inner values. onNetResponse reads the data object and decides success from its
 * status.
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

public class UploadRangeTask extends SuningJsonTask {

	private String fileId;
	private String feature;

	public void setParams(String fileId, String feature) {
		this.fileId = fileId;
		this.feature = feature;
	}

	@Override
	public List<NameValuePair> getRequestBody() {
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(new BasicNameValuePair("feature_pplive", feature));
		postParams.add(new BasicNameValuePair("segs", "1"));
		postParams.add(new BasicNameValuePair("fromcp", "ppcloud"));
		postParams.add(new BasicNameValuePair("inner", "false"));
		return postParams;
	}

	@Override
	public String getUrl() {
		return SuningUrl.API_CLOUDPLAY_PPTV_COM + "fsvc/2/file/" + fileId + "/action/uploadrange";
	}

	@Override
	public int getMethod() {
		return METHOD_GET;
	}

	@Override
	public SuningNetResult onNetErrorResponse(SuningNetError error) {
		// A transport failure carries a localized message from the string resources, unlike the
		// empty message of a rejected status.
		return new BasicNetResult(-1, ProductNameFormatter.getString(R.string.errror_msg));
	}

	@Override
	public SuningNetResult onNetResponse(JSONObject json) {
		if ("0".equals(json.optString("err"))) {
			JSONObject mData = json.optJSONObject("data");
			String status = mData.optString("status");
			// With err "0", only a status of "0" or "50" succeeds, and the whole data object is
			// returned. Any other status gives -1 with an empty message.
			if ("0".equals(status) || "50".equals(status)) {
				return new BasicNetResult(true, mData);// 成功
			}
			return new BasicNetResult(-1, "");// 失败
		}

		// When err is not "0", the data object, or null if it is absent, is still attached to the
		// false result.
		JSONObject data = json.optJSONObject("data");
		return new BasicNetResult(false, data);
	}

}
