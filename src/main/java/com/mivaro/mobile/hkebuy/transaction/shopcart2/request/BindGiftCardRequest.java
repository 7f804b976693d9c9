/*
 * Binds a gift card to a checkout cart. It POSTs the cart number, the card number and the
 * RSA-encrypted password. On success it builds a Cart2Card from the reply's data object and
 * returns it. On failure it gathers an error code and message, first from data and then from the
 * top-level fields for each one still empty, reports them through handlerNetErrorDataInfo and
 * returns them as a name/value pair.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.request;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.config.AppConfig;
import com.mivaro.mobile.hkebuy.common.net.task.TrackedJsonTask;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2Card;
import com.mivaro.mobile.utils.SNEncryptionUtil;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BindGiftCardRequest extends TrackedJsonTask {
	private String cart2No;
	private String cardNum;
	private String password;

	public BindGiftCardRequest(String cart2No, String num, String pwd) {
		super(R.string.bps_emodule_bind_card);
		this.cart2No = cart2No;
		this.cardNum = num;
		this.password = pwd;
	}

	@Override
	public List<NameValuePair> getRequestBody() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cart2No", cart2No));
		params.add(new BasicNameValuePair("cardNum", cardNum));
		try {
			// Only the password is encrypted; cart2No and cardNum above go into the body as given.
			params.add(new BasicNameValuePair("password", SNEncryptionUtil.encryptRSA(password, AppConfig.getRsaPublicKey())));
		} catch (Exception e) {
			// Encryption failed: the value is sent as given
			params.add(new BasicNameValuePair("password", password));
		}
		return params;
	}

	@Override
	public int getMethod() {
		return METHOD_POST;
	}

	@Override
	public String getUrl() {
		return SuningUrl.SHOPPING_SUNING_COM + "app/cardcoupon/private/bandGiftCard.do";
	}

	@Override
	public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
		return super.onNetErrorResponse(suningNetError);
	}

	@Override
	public SuningNetResult onNetResponse(JSONObject jsonObject) {
		String errCode = "";
		String errMessage = "";
		// With no data key, or a data value that is not an object, both error fields stay empty
		// and are filled from the top level below.
		boolean hasData = jsonObject.has("data");
		if (hasData) {
			JSONObject data = jsonObject.optJSONObject("data");
			if (data != null) {
				// Success depends only on data.isSuccess being "1"; the top-level code is not read
				// on this path.
				if (data.has("isSuccess") && "1".equals(data.optString("isSuccess"))) {
					Cart2Card card = new Cart2Card(data);
					// Gives the card the password held by this request, as passed to the
					// constructor and not in its encrypted form.
					card.password = password;
					getTrackEntity();
					return new BasicNetResult(true, card);
				} else {
					if (data.has("errorCode")) {
						errCode = data.optString("errorCode");
					}
					if (data.has("errorDesc")) {
						errMessage = data.optString("errorDesc");
					}
				}
			}
		}
		// Each field falls back on its own. Example: data {"errorCode":"E1"} with no errorDesc and
		// a top-level msg of "Bad card" yields the pair ("E1", "Bad card").
		if (TextUtils.isEmpty(errCode)) {
			errCode = jsonObject.optString("code");
		}
		if (TextUtils.isEmpty(errMessage)) {
			errMessage = jsonObject.optString("msg");
		}
		handlerNetErrorDataInfo(errCode, errMessage);
		// The failure result carries both the code and the message, so callers can read either
		// one.
		return new BasicNetResult(false, new BasicNameValuePair(errCode, errMessage));
	}
}
