/*
 * Tells the cloud upload service that a file's upload has finished. setParams supplies the file
 * id, which goes into the URL path, plus the range hash and bid that travel in the POST body.
 * onNetResponse treats an err field of "0" as success.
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

public class UploadCompleteTask extends SuningJsonTask {

	private String fileId;
	private String rangeMd5;
	private String bid;

	public void setParams(String fileId, String rangeMd5, String bid) {
		this.fileId = fileId;
		this.rangeMd5 = rangeMd5;
		this.bid = bid;
	}

	@Override
	public List<NameValuePair> getRequestBody() {
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(new BasicNameValuePair("range_md5", rangeMd5));
		postParams.add(new BasicNameValuePair("bid", bid));
		postParams.add(new BasicNameValuePair("uploadid", rangeMd5));
		return postParams;
	}

	@Override
	public String getUrl() {
		// Uses the same fsvc/2/file/<fileId>/action path as the range request, ending in uploaded
		// with a trailing question mark.
		return SuningUrl.API_CLOUDPLAY_PPTV_COM + "fsvc/2/file/" + fileId + "/action/uploaded?";
	}

	@Override
	public int getMethod() {
		return METHOD_POST;
	}

	@Override
	public SuningNetResult onNetErrorResponse(SuningNetError error) {
		// A transport failure yields -1 with a localized message from the string resources, while
		// a server-side failure gets an empty message.
		return new BasicNetResult(-1, ProductNameFormatter.getString(R.string.errror_msg));
	}

	@Override
	public SuningNetResult onNetResponse(JSONObject json) {
		if ("0".equals(json.optString("err"))) {
			return new BasicNetResult(true, "success");// 成功
		}
		return new BasicNetResult(-1, "");// 失败
	}

}
