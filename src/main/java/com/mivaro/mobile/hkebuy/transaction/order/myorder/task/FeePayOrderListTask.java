/*
 * Requests a list of fee-payment orders filtered by type code, account number and time range, all
 * set through setQueryParams before sending, and hands the raw JSON reply back unparsed.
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

/**
 * @ClassName: FeePayOrderListTask
 * @Description: 缴费订单列表
 */
public class FeePayOrderListTask extends SuningJsonTask {

	private String typeCode;

	private String accountNo;

	private String timeRange;

	public void setQueryParams(String typeCode, String timeRange, String accountNo) {
		this.typeCode = typeCode;
		this.timeRange = timeRange;
		this.accountNo = accountNo;
	}

	@Override
	public List<NameValuePair> getRequestBody() {
		List<NameValuePair> params = new ArrayList<>();
		// storeId is a fixed value. The other three parameters are sent as stored, so they are
		// null if setQueryParams was not called.
		params.add(new BasicNameValuePair("storeId", "10052"));
		params.add(new BasicNameValuePair("typeCode", typeCode));
		params.add(new BasicNameValuePair("accountNo", accountNo));
		params.add(new BasicNameValuePair("timeRange", timeRange));
		return params;
	}

	@Override
	public String getUrl() {
		return SuningUrl.ORDER_SUNING_COM + "mobile/v1/eppOrder/queryFeePayOrderList.do";
	}

	@Override
	public SuningNetResult onNetErrorResponse(SuningNetError snError) {
		// A transport error becomes a failed result that keeps the error type and an empty
		// message.
		return new BasicNetResult(snError.errorType, "");
	}

	@Override
	public SuningNetResult onNetResponse(JSONObject json) {
		// Every response counts as success with code 1 and the whole JSON object as data, so the
		// caller must read the server's own status fields.
		return new BasicNetResult(true, 1, json);
	}

	@Override
	public int getMethod() {
		return METHOD_GET;
	}

}
