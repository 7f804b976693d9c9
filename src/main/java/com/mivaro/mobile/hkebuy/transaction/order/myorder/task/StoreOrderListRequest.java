/*
 * Requests one page of store orders for a selected date and turns the reply into a StoreOrderPage.
 * The caller supplies the date, page size and page number through setQueryParams, and the
 * remaining filters are fixed. onNetResponse has three outcomes. A parsed page gives code 1, a
 * reply without an order list gives code 2, and anything else gives a failed result.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyStoreOrder;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.StoreOrderPage;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * StoreOrderListRequest
 */
public class StoreOrderListRequest extends SuningJsonTask {

	private String selectDate;

	private String perPageRecordNumber;

	private String currentPageNumber;

	public void setQueryParams(String selectDate, String perPageRecordNumber, String currentPageNumber) {
		this.selectDate = selectDate;
		this.perPageRecordNumber = perPageRecordNumber;
		this.currentPageNumber = currentPageNumber;
	}

	@Override
	public List<NameValuePair> getRequestBody() {
		List<NameValuePair> params = new ArrayList<>();
		// The six filter keys here are sent empty, and the status, source system and channel keys
		// below carry fixed values.
		params.add(new BasicNameValuePair("tranDttm", ""));
		params.add(new BasicNameValuePair("queryOrderId", ""));
		params.add(new BasicNameValuePair("updatedDttm", ""));
		params.add(new BasicNameValuePair("transCode", ""));
		params.add(new BasicNameValuePair("commodityName", ""));
		params.add(new BasicNameValuePair("createdDttm", ""));
		params.add(new BasicNameValuePair("orderSourceSystem", "1"));
		params.add(new BasicNameValuePair("selectDate", selectDate));
		params.add(new BasicNameValuePair("perPageRecordNumber", perPageRecordNumber));
		params.add(new BasicNameValuePair("currentPageNumber", currentPageNumber));
		params.add(new BasicNameValuePair("queryOrderItemStatus", "ALL"));
		params.add(new BasicNameValuePair("distChannel", "10"));
		return params;
	}

	@Override
	public String getUrl() {
		return SuningUrl.API_M_SUNING_COM + "myorder/private/queryOrderList.do";
	}

	@Override
	public SuningNetResult onNetErrorResponse(SuningNetError snError) {
		return new BasicNetResult(snError.errorType, "");
	}

	@Override
	public SuningNetResult onNetResponse(JSONObject json) {
		String code = json.optString("code");
		JSONObject data = json.optJSONObject("data");
		// Only a code of "1" together with a data object is parsed. Anything else yields a failed
		// result with an empty message.
		if ("1".equals(code) && null != data) {
			String totalPage = data.optString("totalPage");
			JSONArray array = data.optJSONArray("orderList");
			if (array != null) {
				List<MyStoreOrder> orders = new ArrayList<>();
				/** 当前这一页的订单列表 */
				for (int i = 0; i < array.length(); i++) {
					JSONObject order = array.optJSONObject(i);
					orders.add(new MyStoreOrder(order));
				}
				// totalPage must be an integer string here for Integer.parseInt.
				int totalPageCount = Integer.parseInt(totalPage);
				boolean empty = false;
				// empty is true only when this page has no orders and totalPage is 0 or less. For
				// example, orderList [] with totalPage "0" is empty, while [] with totalPage "3"
				// is not.
				if (orders.size() <= 0 && totalPageCount <= 0) {
					empty = true;
				}
				StoreOrderPage page = new StoreOrderPage();
				page.setPageData(true, totalPage, empty, orders);
				return new BasicNetResult(true, 1, page);
			}
			// With data but no orderList array, the result is still successful but has code 2, and
			// the page is marked false with no orders.
			StoreOrderPage page = new StoreOrderPage();
			page.setPageData(false, totalPage, false, null);
			return new BasicNetResult(true, 2, page);
		}
		return new BasicNetResult(false, "");
	}

	@Override
	public int getMethod() {
		return METHOD_GET;
	}

}
