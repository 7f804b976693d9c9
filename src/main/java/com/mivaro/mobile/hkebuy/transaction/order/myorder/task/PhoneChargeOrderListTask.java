/*
 * Fetches one page of phone top-up orders for an account, ten entries per page, with the page
 * number chosen by the caller through setQueryParams. The raw JSON reply is passed back unparsed.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PhoneChargeOrderListTask extends SuningJsonTask {

	private String accountNo;
	private String currentPage;

	public void setQueryParams(String accountNo, String currentPage) {
		this.accountNo = accountNo;
		this.currentPage = currentPage;
	}

	@Override
	public List<NameValuePair> getRequestBody() {
		List<NameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("storeId", "10052"));
		// The key is spelled accountNO, unlike the field. storeId, partner and the page size are
		// fixed values.
		params.add(new BasicNameValuePair("accountNO", accountNo));
		params.add(new BasicNameValuePair("partner", "SN_ANDROID"));
		params.add(new BasicNameValuePair("currentPage", currentPage));
		params.add(new BasicNameValuePair("pageNum", "10"));
		return params;
	}

	@Override
	public String getUrl() {
		return SuningUrl.ORDER_SUNING_COM + "mobile/v1/eppOrder/queryPhoneChargeOrderList.do";
	}

	@Override
	public SuningNetResult onNetErrorResponse(SuningNetError error) {
		// Failures keep only the error type, with an empty message.
		return new BasicNetResult(error.errorType, "");
	}

	@Override
	public SuningNetResult onNetResponse(JSONObject json) {
		// Success with code 1 is returned for any reply body, whatever status it carries, so
		// callers read the outcome from the JSON.
		return new BasicNetResult(true, 1, json);
	}

	@Override
	public int getMethod() {
		return METHOD_GET;
	}

}
