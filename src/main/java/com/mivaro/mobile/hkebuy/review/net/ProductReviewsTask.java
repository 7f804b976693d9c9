/*
 * Loads product reviews a page at a time, grouped by order. setPage fixes the page number that
 * getUrl puts into the path, getRequestBody supplies no parameters, and onNetResponse builds one
 * ReviewGroup per order whose items parseReviews fills. The two parsers share reviewCount, which
 * onNetResponse zeroes and parseReviews increments; its total classifies the page.
 */
package com.mivaro.mobile.hkebuy.review.net;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.review.EvaluateInfo;
import com.mivaro.mobile.hkebuy.review.ReviewGroup;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductReviewsTask extends SuningJsonTask {

	@Override
	public String getUrl() {
		// For page "3" the path ends in getMyProductReviewsForAgain/3-.do. Without a setPage call,
		// the text null lands in the path.
		return SuningUrl.REVIEW_SUNING_COM + "mobile/getMyProductReviewsForAgain/" + page + "-.do";
	}

	@Override
	public List<NameValuePair> getRequestBody() {
		return null;
	}

	@Override
	public int getMethod() {
		return METHOD_POST;
	}

	private String page;

	@Override
	public SuningNetResult onNetErrorResponse(SuningNetError error) {
		return new BasicNetResult(false);

	}

	public void setPage(String page) {
		// A null page falls back to the first page, "1".
		this.page = page == null ? "1" : page;
	}

	/**
	 * Holds the total number of items across all orders of the latest response; onNetResponse
	 * zeroes it before parsing.
	 */
	private int reviewCount = 0;

	private List<EvaluateInfo> parseReviews(JSONArray reviews) {
		List<EvaluateInfo> list = new ArrayList<EvaluateInfo>();
		int length = reviews == null ? 0 : reviews.length();
		for (int i = 0; i < length; ++i) {
			reviewCount++;
			JSONObject oj = reviews.optJSONObject(i);
			EvaluateInfo evaluate = new EvaluateInfo();
			oj.optInt("orderType");
			oj.optString("omsOrderId");
			oj.optString("orderItemId");
			evaluate.reviewId = oj.optString("commodityReviewId");
			evaluate.omsOrderItemId = oj.optString("omsOrderItemId");

			JSONObject reviewInfo = oj.optJSONObject("reviewInfo");
			evaluate.publishTime = reviewInfo.optString("publishTime");
			evaluate.content = reviewInfo.optString("content");

			JSONObject shopInfo = reviewInfo.optJSONObject("shopInfo");
			evaluate.shopName = shopInfo.optString("shopName");
			String shopId = shopInfo.optString("shopId");
			if (!"0000000000".equals(shopId)) {
				shopInfo.optString("shopId");
			}
			shopInfo.optString("shopType");

			JSONObject product = reviewInfo.optJSONObject("commodityInfo");
			product.optString("commodityCode");
			evaluate.commodityName = product.optString("commodityName");

			if (reviewInfo.has("picVideInfo")) {
				JSONObject picVideInfo = reviewInfo.optJSONObject("picVideInfo");
				if (picVideInfo.has("imageInfo")) {
					JSONArray array = picVideInfo.optJSONArray("imageInfo");
					// The number of images read comes from imgCount, not from the array length: an
					// imgCount of 2 reads url from entries 0 and 1.
					int count = picVideInfo.optInt("imgCount");
					String[] images = new String[count];
					for (int j = 0; j < count; ++j) {
						images[j] = array.optJSONObject(j).optString("url");
					}
					evaluate.imageIds = images;
				}
			}

			list.add(evaluate);
		}
		return list;
	}

	@Override
	public SuningNetResult onNetResponse(JSONObject json) {
		String feedback = json.optString("returnCode", "-1");
		// Success here is returnCode "0", not "1". A missing code defaults to "-1" and fails.
		if ("0".equals(feedback)) {
			JSONArray orderArray = json.optJSONArray("orderList");
			int length = orderArray == null ? 0 : orderArray.length();

			List<Object> groups = new ArrayList<Object>();
			reviewCount = 0;

			for (int i = 0; i < length; ++i) {
				JSONObject group_oj = orderArray.optJSONObject(i);
				ReviewGroup group = new ReviewGroup();
				group.title = group_oj.optString("orderId");
				group.text = group_oj.optString("orderTime");
				group.items = parseReviews(group_oj.optJSONArray("orderItemList"));
				groups.add(group);
			}

			// The middle argument classifies the page: 2 for an absent or empty orderList, 0 for
			// fewer than 15 items, and 1 otherwise. Orders holding 5, 5 and 4 items total 14 and
			// give 0, while 5, 5 and 5 give 1.
			if (orderArray == null || length == 0) {
				return new BasicNetResult(true, 2, groups);// 没有更多的数据返回
			}
			if (reviewCount < 15) {
				return new BasicNetResult(true, 0, groups);// 存在数据
			}
			return new BasicNetResult(true, 1, groups);

		}
		return new BasicNetResult(false);
	}

}
