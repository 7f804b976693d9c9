/*
 * Queries three review-related counts from getMyRelatedReviewCnt.do with a GET that has no
 * parameters. On returnCode "1", the counts are packed into an IntTriple. Any other code, and any
 * network error, gives a plain false result with no data.
 */
package com.mivaro.mobile.hkebuy.review.net;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.review.IntTriple;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.List;

import org.json.JSONObject;

/**
 * 评价有关的数量查询：评价、视频播放、小视频
 *
 */
public class ReviewCountTask extends SuningJsonTask{//获取对应数量
	
	@Override
	public int getMethod() {
		return METHOD_GET;
	}
	
	@Override
	public List<NameValuePair> getRequestBody() {
		return null;
	}

	@Override
	public String getUrl() {
		return SuningUrl.REVIEW_SUNING_COM + "mobile/getMyRelatedReviewCnt.do";
	}
	
	@Override
	public SuningNetResult onNetErrorResponse(SuningNetError error) {
		return new BasicNetResult(false);
	}
	
	@Override
	public SuningNetResult onNetResponse(JSONObject json) {
		String code = json.optString("returnCode", "-1");
		if ("1".equals(code)) {
			// first holds reviewCnt, second holds videoPlayCnt and third holds smallVideoCnt. A
			// missing or non-numeric value becomes 0 through optInt.
			IntTriple tri = new IntTriple();
			tri.first = json.optInt("reviewCnt");
			tri.second = json.optInt("videoPlayCnt");
			tri.third = json.optInt("smallVideoCnt");
			return new BasicNetResult(true, tri);
		}
		return new BasicNetResult(false);
	}
}
