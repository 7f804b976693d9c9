/*
 * Requests a gift card list by POSTing a single paramData string, passed through as given, and
 * parses the reply's data object into CardsInfo. Success depends only on data being present as an
 * object; the top-level code is not read on that path.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.request;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.hkebuy.common.net.task.TrackedJsonTask;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.CardsInfo;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GiftCardListRequest extends TrackedJsonTask {
	private String paramData;

	public GiftCardListRequest(int messageID, String paramData) {
		// messageID is passed straight to the superclass; this class does not read it.
		super(messageID);
		this.paramData = paramData;
	}

	@Override
	public List<NameValuePair> getRequestBody() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("paramData", paramData));
		return params;
	}

	@Override
	public int getMethod() {
		return METHOD_POST;
	}

	@Override
	public String getUrl() {
		return SuningUrl.SHOPPING_SUNING_COM + "hk/app/cardcoupon/private/queryGiftCardListHK.do";
	}

	@Override
	public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
		return super.onNetErrorResponse(suningNetError);
	}

	@Override
	public SuningNetResult onNetResponse(JSONObject jsonObject) {
		JSONObject data = jsonObject.optJSONObject("data");
		if (data != null) {
			getTrackEntity();
			CardsInfo cardsInfo = new CardsInfo(data);
			return new BasicNetResult(true, cardsInfo);
		} else {
			// The failure is reported with the top-level code and msg, but the returned result
			// carries neither of them.
			handlerNetErrorDataInfo(jsonObject.optString("code"), jsonObject.optString("msg"));
		}
		return new BasicNetResult(false);
	}
}
