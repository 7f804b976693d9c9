/*
 * Fetches the useful count for one reply id and tags the answer with a request code chosen by the
 * caller. Both outcomes carry that code, success as the first value of an IntPair and failure
 * through the three-argument BasicNetResult, so the caller can tell which request a result belongs
 * to. setIds must run before the GET path is built.
 */
package com.mivaro.mobile.hkebuy.review.net;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.review.IntPair;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UsefulReplyCountTask extends SuningJsonTask{
	
	private String replyId;
	private int requestCode;
	
	/**
	 * The int id is turned into text for the path, so id 42 gives
	 * mobile/getUsefulReplyCnt/42-.htm.
	 */
	public void setIds(int code, int replyId) {
		this.replyId = "" + replyId;
		this.requestCode = code;
	}

	@Override
	public String getUrl() {
		return SuningUrl.REVIEW_SUNING_COM + "mobile/getUsefulReplyCnt/" + replyId + "-.htm";
	}

	@Override
	public SuningNetResult onNetErrorResponse(SuningNetError error) {
		return new BasicNetResult(requestCode, -1, "");
	}

	@Override
	public SuningNetResult onNetResponse(JSONObject responseValue) {
		if (responseValue.has("returnCode")) {
			String codeR = responseValue.optString("returnCode");
			if ("1".equals(codeR)) {
				JSONObject item = null;
				if (responseValue.has("reviewUsefuAndReplylList")) {
					JSONArray jsonItems = responseValue.optJSONArray("reviewUsefuAndReplylList");
					// Only the first list element is read; an element that is not an object is
					// logged and leaves item null.
					if (jsonItems.length() > 0) {
						try {
							item = jsonItems.getJSONObject(0);
						} catch (JSONException e) {
							SuningLog.e(this, e);
						}
					}
				}
				// Success also needs commodityReviewId on that element, though only usefulCount
				// goes into the result.
				if (item != null && item.has("commodityReviewId") && item.has("usefulCount")) {
					return new BasicNetResult(true, new IntPair(requestCode,item.optInt("usefulCount")));
				}
			}
		}
		return new BasicNetResult(requestCode, -1, "");
	}
	
	@Override
	public int getMethod() {
		return METHOD_GET;
	}

	@Override
	public List<NameValuePair> getRequestBody() {
		return null;
	}

}
