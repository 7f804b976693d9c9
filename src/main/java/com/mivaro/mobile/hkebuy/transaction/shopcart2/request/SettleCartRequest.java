/*
 * POSTs a cart number and an itemNos string, both passed through as given, to an endpoint that
 * changes which cart items are settled. Success is decided only by a top-level result field equal
 * to "Y"; the code field is not read.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.request;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.hkebuy.common.net.task.TrackedJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SettleCartRequest extends TrackedJsonTask {
	private String cart2No;
	private String itemNos;

	public SettleCartRequest(String cart2No, String itemNos) {
		// The -1 goes straight to the superclass; this class gives it no meaning of its own.
		super(-1);
		this.cart2No = cart2No;
		this.itemNos = itemNos;
	}

	@Override
	public List<NameValuePair> getRequestBody() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cart2NO", cart2No));
		params.add(new BasicNameValuePair("itemNos", itemNos));
		return params;
	}

	@Override
	public int getMethod() {
		return METHOD_POST;
	}

	@Override
	public String getUrl() {
		return SuningUrl.SHOPPING_SUNING_COM + "hk/app/cart2/modifySettleCartHKApp.do";
	}

	@Override
	public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
		return super.onNetErrorResponse(suningNetError);
	}

	@Override
	public SuningNetResult onNetResponse(JSONObject jsonObject) {
		String result = jsonObject.optString("result");
		if ("Y".equals(result)) {
			return new BasicNetResult(true);
		}
		// Any other reply, including one with no result field, fails with an empty message.
		// Nothing is reported through handlerNetErrorDataInfo.
		return new BasicNetResult("");
	}
}
