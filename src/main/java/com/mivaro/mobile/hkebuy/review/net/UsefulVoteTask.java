/*
 * Posts a vote on a review to the addUseful endpoint, with the review id placed in the URL path
 * and no body parameters. Both setters store the id as a string. voteFlag is not sent; it is
 * carried into every result so the caller can match the result to the vote it made.
 */
package com.mivaro.mobile.hkebuy.review.net;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.List;

import org.json.JSONObject;

/**
 * 评价是否赞同投票
 *
 */
public class UsefulVoteTask extends SuningJsonTask {

	private String reviewId;
	private int voteFlag;

	public void setReviewIdVote(String reviewId, int voteFlag) {
		this.reviewId = reviewId;
		this.voteFlag = voteFlag;
	}
	
	/**
	 * The int id becomes a string by concatenation, so 42 gives "42" and the URL
	 * ".../addUseful/42-.do".
	 */
	public void setReviewVote(int reviewId, int voteFlag) {
		this.reviewId = reviewId + "";
		this.voteFlag = voteFlag;
	}
	
	@Override
	public List<NameValuePair> getRequestBody() {
		return null;
	}

	@Override
	public String getUrl() {
		return SuningUrl.REVIEW_SUNING_COM + "mobile/addUseful/" + reviewId + "-.do";
	}

	@Override
	public int getMethod() {
		return METHOD_POST;
	}
	
	@Override
	public SuningNetResult onNetErrorResponse(SuningNetError error) {
		return new BasicNetResult(voteFlag, -1, "");
	}

	@Override
	public SuningNetResult onNetResponse(JSONObject json) {
		String code = "";
		String message = "";

			// Only returnCode "1" is success. Other codes take returnMsg as the message, and a
			// missing returnCode leaves the message empty. The success result lists the arguments
			// as (true, voteFlag, null), but the failure result lists them as (voteFlag, -1,
			// message).
			if (json.has("returnCode")) {
				code = json.optString("returnCode");
				if ("1".equals(code))//成功
					return new BasicNetResult(true, voteFlag, null);
				else
					message = json.optString("returnMsg");
			}
			
			return new BasicNetResult(voteFlag,-1, message);
	}

}
