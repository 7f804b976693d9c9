/*
 * Submits a checkout cart as an order with a GET request and parses the returned cart into
 * Cart2Info. setCart2No must be called before the body is built, or the cart2No parameter is sent
 * as null. The other parameters are fixed literals plus a publishDate read from AppConfig at build
 * time. The reply is handled the same way as in EditQuantityRequest: code "1" with a data object
 * returns the cart as a success whether or not it passed checkout.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.request;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.hkebuy.config.AppConfig;
import com.mivaro.mobile.hkebuy.common.net.task.TrackedJsonTask;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2Info;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OrderRequest extends TrackedJsonTask {
	private String cart2No;

	public OrderRequest(int reqTag) {
		// reqTag is handed straight to the superclass; this class does not read it.
		super(reqTag);
	}

	public void setCart2No(String cart2No) {
		this.cart2No = cart2No;
	}

	@Override
	public List<NameValuePair> getRequestBody() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cart2No", this.cart2No));
		// These terminal, equipment, version, collocation and channel values are sent verbatim on
		// every order.
		params.add(new BasicNameValuePair("operationTerminal", "09"));
		params.add(new BasicNameValuePair("operationEquipment", "02"));
		params.add(new BasicNameValuePair("versionNo", "1"));
		params.add(new BasicNameValuePair("supportFixedCollocation", "1"));
		params.add(new BasicNameValuePair("publishDate", AppConfig.getOrderPublishDate()));
		params.add(new BasicNameValuePair("channelType", "02"));
		return params;
	}

	@Override
	public int getMethod() {
		return METHOD_GET;
	}

	@Override
	public String getUrl() {
		return SuningUrl.SHOPPING_SUNING_COM + "hk/app/cart2/private/orderHKApp.do";
	}

	@Override
	public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
		return super.onNetErrorResponse(suningNetError);
	}

	@Override
	public SuningNetResult onNetResponse(JSONObject jsonObject) {
		String code = jsonObject.optString("code");
		if ("1".equals(code)) {
			JSONObject data = jsonObject.optJSONObject("data");
			if (data != null) {
				Cart2Info info = new Cart2Info(data);
				// A cart that fails checkout reports only its first error, yet the result below is
				// still a success carrying the full info.
				if (info.isCheckedOut()) {
					getTrackEntity();
				} else {
					handlerNetErrorDataInfo(info.getFirstError());
				}
				return new BasicNetResult(true, info);
			}
		}
		// Reached when the code is not "1" or when data is missing or not an object; the top-level
		// msg becomes the result message.
		String msg = jsonObject.optString("msg");
		handlerNetErrorDataInfo(code, msg);
		return new BasicNetResult(msg);
	}
}
