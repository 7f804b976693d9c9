/*
 * Holds one error from a cart operation and sorts its code into the groups callers branch on:
 * retryable, cart-limit, stock-limit and price errors. It also reports whether an image code is
 * needed and which hint string to show.
 */
package com.mivaro.mobile.hkebuy.service.shopcart.model;

import com.mivaro.mobile.hkebuy.R;

import org.json.JSONObject;

public class ErrorItem extends JsonModel {
	public String cmmdtyCode;
	public String errorCode;
	public String errorMessage;
	public String isRightImageCode;
	public String itemNo;
	public String needImageCode;
	public String sceneId;

	public ErrorItem(JSONObject jsonObject) {
		// Reads with optString directly, so absent keys give "" just as the JsonModel helpers
		// would.
		this.itemNo = jsonObject.optString("itemNo");
		this.errorCode = jsonObject.optString("errorCode");
		this.errorMessage = jsonObject.optString("errorMessage");
		this.needImageCode = jsonObject.optString("needImageCode");
		this.isRightImageCode = jsonObject
				.optString("isRightImageCode");
		this.sceneId = jsonObject.optString("sceneId");
		this.cmmdtyCode = jsonObject.optString("cmmdtyCode");
		String cmmdtyName = jsonObject.optString("cmmdtyName");
		String shopCode = jsonObject.optString("shopCode");
	}

	public int getImageCodeHintResId() {
		// "0" selects the wrong-image-code hint; any other value, including "", selects the
		// image-code-needed hint.
		if ("0".equals(this.isRightImageCode)) {
			return R.string.shoppingcart_error_imagecode;
		}
		return R.string.shoppingcart_need_imagecode;
	}

	public boolean isRetryableError() {
		// Each group check is an exact string match on errorCode, so an empty or unknown code
		// belongs to no group.
		return ("CSC-01-0004".equals(this.errorCode))
				|| ("CSC-32-0023".equals(this.errorCode))
				|| ("CSC-32-0018".equals(this.errorCode))
				|| ("CSC-32-0008".equals(this.errorCode));
	}

	public boolean isCartLimitError() {
		return ("CSC-22-0002".equals(this.errorCode))
				|| ("CSC-22-0010".equals(this.errorCode));
	}

	public boolean isNeedImageCode() {
		return "1".equals(this.needImageCode);
	}

	public boolean isStockLimitError() {
		return ("CSC-32-0027".equals(this.errorCode))
				|| ("CSC-32-0014".equals(this.errorCode));
	}

	public boolean isPriceError() {
		return ("CSC-32-0021".equals(this.errorCode))
				|| ("CSC-32-0024".equals(this.errorCode));
	}
}
