/*
 * Fetches the details of one order and item by GET and converts the reply's data object into a
 * StoreOrderInfo holding a list of MyStoreOrderItem. The ids come from setQueryParams and the rest
 * of the request is fixed. onNetResponse first validates the reply in three steps, then copies
 * fields from data into the order info. It also maps the invoice type code to a localized label
 * and derives one date flag that every item receives.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.display.search.util.StringFormatUtil;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyStoreOrderItem;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.StoreOrderInfo;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreOrderDetailTask extends SuningJsonTask {

	private String omsOrderId;

	private String omsOrderItemId;

	public void setQueryParams(String omsOrderId, String omsOrderItemId) {
		this.omsOrderId = omsOrderId;
		this.omsOrderItemId = omsOrderItemId;
	}

	@Override
	public List<NameValuePair> getRequestBody() {
		List<NameValuePair> params = new ArrayList<>();
		// storeId and orderSourceSystem are fixed values, and the two ids are sent as stored.
		params.add(new BasicNameValuePair("storeId", "10052"));
		params.add(new BasicNameValuePair("omsOrderId", omsOrderId));
		params.add(new BasicNameValuePair("omsOrderItemId", omsOrderItemId));
		params.add(new BasicNameValuePair("orderSourceSystem", "1"));
		return params;
	}

	@Override
	public String getUrl() {
		return SuningUrl.API_M_SUNING_COM + "myorder/private/queryOrderInfoByOrderID.do";
	}

	@Override
	public SuningNetResult onNetErrorResponse(SuningNetError snError) {
		// A transport error yields a failed result with the error type and an empty message.
		return new BasicNetResult(snError.errorType, "");
	}

	@Override
	public SuningNetResult onNetResponse(JSONObject json) {
		// Each of the three guards returns the same failed result with an empty message: when the
		// code key is missing, when the code is other than "1", or when there is no data object.
		if (!json.has("code")) {
			return new BasicNetResult(false, "");
		}
		String code = json.optString("code");
		if (code == null || !code.equals("1")) {
			return new BasicNetResult(false, "");
		}
		JSONObject jsonData = json.optJSONObject("data");
		if (null == jsonData) {
			return new BasicNetResult(false, "");
		}
		StoreOrderInfo orderInfo = new StoreOrderInfo();
		orderInfo.setShipStatus(jsonData.optString("invoiceTitle"));
		String invoiceType = jsonData.optString("invoiceType");
		// Each known invoice type code maps to one string resource stored with setPayStatus. Any
		// other value, including an absent one, leaves that field unset.
		if ("01".equals(invoiceType)) {
			orderInfo.setPayStatus(StringFormatUtil.getString(R.string.act_myebuy_order_invoince_type));
		} else if ("02".equals(invoiceType)) {
			orderInfo.setPayStatus(StringFormatUtil.getString(R.string.act_shopping_cart2_common_invoice));
		} else if ("03".equals(invoiceType)) {
			orderInfo.setPayStatus(StringFormatUtil.getString(R.string.act_myebuy_order_invoince_type_electric));
		} else if ("04".equals(invoiceType)) {
			orderInfo.setPayStatus(StringFormatUtil.getString(R.string.act_myebuy_order_electric_invoice_title));
		} else if("-1".equals(invoiceType)){
			orderInfo.setPayStatus(StringFormatUtil.getString(R.string.act_myebuy_order_invoince_type_month));
		}
		orderInfo.setRemark(jsonData.optString("orderChannel"));
		orderInfo.setStoreCode(jsonData.optString("orderDiscountAmount"));
		String orderDttm = jsonData.optString("orderDttm");
		orderInfo.setStoreStatus(orderDttm);
		orderInfo.setStoreType(jsonData.optString("orderPayAmount"));
		orderInfo.setStoreName(jsonData.optString("orderSaleAmount"));
		orderInfo.setReserved(jsonData.optString("paymentCode"));
		orderInfo.setPayTime(jsonData.optString("paymentDesc"));
		// Semicolons are removed from the address, so "A;B;" is stored as "AB". An address without
		// any semicolon is stored as is.
		orderInfo.setCancelStatus(jsonData.optString("receiveAddress").contains(";") ? jsonData.optString(
				"receiveAddress").replaceAll(";", "") : jsonData.optString("receiveAddress"));
		orderInfo.setReturnStatus(jsonData.optString("receiveMobile"));
		orderInfo.setOrderStatus(jsonData.optString("receiveName"));
		orderInfo.setCommentFlag(jsonData.optString("sourceOrderId"));
		// Orders placed before 2013-04-01 are flagged on each of their items
		boolean beforeModifyDate = false;
		// The order time must match the yyyy-MM-dd HH:mm:ss pattern, and the fixed cutoff is
		// parsed with the same pattern. A missing or malformed order time throws ParseException,
		// which is logged and leaves the flag false.
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			beforeModifyDate = format.parse(orderDttm).before(format.parse("2013-4-1 00:00:00"));
		} catch (ParseException e) {
			SuningLog.e(this, e);
		}
		JSONArray array = jsonData.optJSONArray("orderDetailItemList");
		// A missing item list counts as zero items, and then setItems is not called at all.
		int length = array == null ? 0 : array.length();
		if (length > 0) {
			ArrayList<MyStoreOrderItem> items = new ArrayList<MyStoreOrderItem>();
			for (int i = 0; i < length; i++) {
				JSONObject itemJson = array.optJSONObject(i);
				// Each item copies its fields by key from its JSON entry and gets the same
				// beforeModifyDate flag computed for the whole order.
				MyStoreOrderItem item = new MyStoreOrderItem();
				item.setOrderItemId(itemJson.optString("sourceOrderItemId"));
				item.setSapOrderId(itemJson.optString("sapOrderId"));
				item.setSapOrderType(itemJson.optString("sapOrderType"));
				item.setProductCode(itemJson.optString("commodityCode"));
				item.setProductName(itemJson.optString("commodityName"));
				item.setQuantity(itemJson.optString("saleCount"));
				item.setPrice(itemJson.optString("unitPrice"));
				item.setSaleAmount(itemJson.optString("saleAmount"));
				item.setPayAmount(itemJson.optString("payAmount"));
				item.setStatus(itemJson.optString("orderItemStatus"));
				item.setDistChannel(itemJson.optString("distChannel"));
				item.setPosOrderId(itemJson.optString("posOrderId"));
				item.setVerifyCode(itemJson.optString("verifyCode"));
				item.setDeliveryMode(itemJson.optString("shipCondition"));
				item.setInvoiceContent(itemJson.optString("invoiceContent"));
				item.setOrderItemClass(itemJson.optString("orderItemClass"));
				item.setBeforeModifyDate(beforeModifyDate);
				items.add(item);
			}
			orderInfo.setItems(items);
		}
		// Success with code 1 carries the filled order info.
		return new BasicNetResult(true, 1, orderInfo);
	}

	@Override
	public int getMethod() {
		return METHOD_GET;
	}
}
