/*
 * Loads one page of product reviews by GET, with every query value built into the URL path instead
 * of sent as parameters. Callers set the filter, sort type and page through setQuery or
 * setFromParams before the task runs. getUrl then chooses between the label path and the general
 * list path. onNetResponse turns the commodityReviews array into ReviewItem objects.
 */
package com.mivaro.mobile.hkebuy.review.net;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.review.EvaListRequestParam;
import com.mivaro.mobile.hkebuy.review.ReviewItem;
import com.mivaro.mobile.hkebuy.review.ReviewOption;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取商品详情评价列表
 *
 */
public class ReviewListTask extends SuningJsonTask{

	private ReviewOption reviewFilter;
	private String sortType;
	private int pageIndex;

	@Override
	public int getMethod() {
		return METHOD_GET;
	}

	@Override
	public List<NameValuePair> getRequestBody() {
		return null;
	}

	/**
	 * Segments are joined with "-" in this order: value, code, name, sortType, pageIndex, type,
	 * then the page size 10, ending with "-.htm". For example, value "A", code "B", name "C", sort
	 * "total", page 2 and type "1" give ".../reviewsByLables/A-B-C-total-2-1-10-.htm".
	 */
	private String buildLabelUrl() {
		StringBuffer sb = new StringBuffer();
		sb.append(SuningUrl.REVIEW_SUNING_COM).append("mobile/reviewsByLables/");
		sb.append(reviewFilter.value).append("-");
		sb.append(reviewFilter.code).append("-");
		sb.append(reviewFilter.name).append("-");
		sb.append(sortType).append("-");
		sb.append(pageIndex).append("-");
		sb.append(reviewFilter.type).append("-");
		sb.append("10").append("-");
		sb.append(".htm");
		return sb.toString();
	}

	/**
	 * The first five segments match the label path. They are followed by "default", the page size
	 * 10 and "-----.htm", so the same values give
	 * ".../getReviewList/A-B-C-total-2-default-10-----.htm".
	 */
	private String buildListUrl() {
		StringBuffer sb = new StringBuffer();
		sb.append(SuningUrl.REVIEW_SUNING_COM).append("mobile/getReviewList/");
		sb.append(reviewFilter.value).append("-");
		sb.append(reviewFilter.code).append("-");
		sb.append(reviewFilter.name).append("-");
		sb.append(sortType).append("-");
		sb.append(pageIndex).append("-");
		sb.append("default").append("-");
		sb.append("10");
		sb.append("-----.htm");
		return sb.toString();
	}

	/**
	 * pageNo is shifted up by one, so pageNo 0 requests page 1. setQuery stores pageIndex as
	 * given, with no shift.
	 */
	public void setFromParams(EvaListRequestParam param) {
		reviewFilter = param.reviewFilter;
		sortType = param.sortType;
		pageIndex = param.pageNo + 1;
	}

	public void setQuery(ReviewOption reviewFilter, String sortType, int pageIndex) {
		this.reviewFilter = reviewFilter;
		this.sortType = sortType;
		this.pageIndex = pageIndex;
	}

	@Override
	public String getUrl() {
		// A filter with status -1 always uses the list path. Any other status uses the label path
		// only when sortType is "total", and the list path otherwise. reviewFilter must already be
		// set.
		if (reviewFilter.status == -1) {//全部
			return buildListUrl();
		} else {
			if ("total".equals(sortType)) {//按标签
				return buildLabelUrl();
			} else {
				return buildListUrl();
			}
		}
	}

	@Override
	public SuningNetResult onNetErrorResponse(SuningNetError error) {
		return new BasicNetResult(-1, "");
	}
	
	@Override
	public SuningNetResult onNetResponse(JSONObject json) {
		String code = json.optString("returnCode");

		// Success needs code "1" and a commodityReviews key. If that key's value is not an array,
		// ja is null and the result falls through to -1. Elements that are not objects are logged
		// and skipped.
		if (code != null && "1".equals(code) && json.has("commodityReviews")) {
			JSONArray ja = json.optJSONArray("commodityReviews");
			List<ReviewItem> reviewItems = new ArrayList<ReviewItem>();
			if (ja != null) {
				int len = ja.length();
				for (int i = 0; i < len; i++) {
					try {
						reviewItems.add(new ReviewItem(ja.getJSONObject(i)));
					} catch (JSONException e) {
						SuningLog.e(this, e);
					}
				}
				return new BasicNetResult(true, reviewItems);
			}
		}
		return new BasicNetResult(-1, "");
	}
}
