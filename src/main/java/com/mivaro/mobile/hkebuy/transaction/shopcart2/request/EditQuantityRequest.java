/*
 * POSTs a new quantity for one item of a checkout cart and parses the cart the server returns into
 * Cart2Info. The body pairs the cart and item numbers with fixed flags and a publishDate read from
 * AppConfig each time the body is built. A top-level code of "1" with a data object always returns
 * that Cart2Info as a success, even when the cart did not pass checkout. In that case the cart's
 * first error is reported.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.request;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.config.AppConfig;
import com.mivaro.mobile.hkebuy.common.net.task.TrackedJsonTask;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2Info;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EditQuantityRequest extends TrackedJsonTask {
	private String cart2No;
	private String itemNo;
	private int quantity;

	public EditQuantityRequest(String cart2No, String itemNo, int quantity) {
		super(R.string.bps_emodule_edit_num);
		this.cart2No = cart2No;
		this.itemNo = itemNo;
		this.quantity = quantity;
	}

	@Override
	public List<NameValuePair> getRequestBody() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("opEq", "02"));
		params.add(new BasicNameValuePair("supportFixedCollocation", "1"));
		params.add(new BasicNameValuePair("publishDate", AppConfig.getModifyQuantityPublishDate()));
		params.add(new BasicNameValuePair("cart2No", cart2No));
		params.add(new BasicNameValuePair("itemNo", itemNo));
		// No range check happens here, so zero or a negative quantity is sent unchanged.
		params.add(new BasicNameValuePair("quantity", String.valueOf(quantity)));
		return params;
	}

	@Override
	public int getMethod() {
		return METHOD_POST;
	}

	@Override
	public String getUrl() {
		return SuningUrl.SHOPPING_SUNING_COM + "hk/app/cart2/modifyQuantityHKApp.do";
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
				// The tracking call is made only when the returned cart passes checkout; otherwise
				// its first error goes to handlerNetErrorDataInfo.
				if (info.isCheckedOut()) {
					getTrackEntity();
				} else {
					handlerNetErrorDataInfo(info.getFirstError());
				}
				// Success does not mean the edit fully went through; callers must check the
				// returned Cart2Info themselves.
				return new BasicNetResult(true, info);
			}
		}
		// Reached when the code is not "1" or when data is missing or not an object.
		String msg = jsonObject.optString("msg");
		handlerNetErrorDataInfo(code, msg);
		return new BasicNetResult(msg);
	}
}
