/*
 * Fetches one page of product consultation entries from the consultation service and turns them
 * into ConsultItem objects. Callers must call setConsultQuery first, because its values become the
 * GET parameters, together with a fixed page size of 10. onNetResponse first checks returnCode
 * against two AppConstants error codes, then checks the total count, and only then parses the list
 * through parseConsults. The early exits give result codes 256 and 257, and network errors give
 * -1.
 */
package com.mivaro.mobile.hkebuy.review.net;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.constants.AppConstants;
import com.mivaro.mobile.hkebuy.consultation.ConsultationUrls;
import com.mivaro.mobile.hkebuy.review.ConsultItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取商品详情咨询列表
 *
 */
public class ConsultListTask extends SuningJsonTask{


	private String supplierCode;
	private String isBook;
	private String partNumber;
	private String modelType;
	private String currentPage;

	public void setConsultQuery(String supplierCode, String isBook, String partNumber, String modelType, String currentPage) {
		this.supplierCode = supplierCode;
		this.isBook = isBook;
		this.partNumber = partNumber;
		this.modelType = modelType;
		this.currentPage = currentPage;
	}


	@Override
	public int getMethod() {
		return METHOD_GET;
	}

	@Override
	public List<NameValuePair> getRequestBody() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// subcodeflag is always "1", and pagesize is fixed at "10", so a caller paging by
		// currentPage asks for ten entries per page.
		params.add(new BasicNameValuePair("subcodeflag", "1"));
		params.add(new BasicNameValuePair("suppliercode", supplierCode));
		params.add(new BasicNameValuePair("isbook", isBook));
		params.add(new BasicNameValuePair("partnumber", partNumber));
		params.add(new BasicNameValuePair("modeltype", modelType));
		params.add(new BasicNameValuePair("currentpage",  currentPage));
		params.add(new BasicNameValuePair("pagesize",  "10"));
		return params;
	}

	@Override
	public String getUrl() {
		return ConsultationUrls.getUrl() + "getConsultList.do";
	}

	@Override
	public SuningNetResult onNetErrorResponse(SuningNetError error) {
		return new BasicNetResult(-1, "");
	}

	@Override
	public SuningNetResult onNetResponse(JSONObject json) {
		try {
			String resultCode = json.optString("returnCode");
			// Either matching error code ends parsing with result code 256 before any list
			// handling. The try only wraps this check: anything it throws is logged, and parsing
			// then continues.
			if(AppConstants.errorCode.equals(resultCode) || AppConstants.errorMemberType.equals(resultCode)){
				return new BasicNetResult(256, "");
			}
		} catch (Exception e) {
			SuningLog.e(this, e);
		}


		int totalCount = 0;
		// totalcnt is only parsed and checked when the key is present. A zero count or an empty
		// consulationList then gives code 257. When the key is absent, the count stays 0 and the
		// list is parsed anyway.
		if(json.has("totalcnt")){
			totalCount = Integer.valueOf(json.optString("totalcnt"));
			if(totalCount == 0 || json.optJSONArray("consulationList").length() == 0){
				return new BasicNetResult(257, "");
			}
		}
		JSONArray ja= json.optJSONArray("consulationList");
		// On success the result carries totalCount as well as the parsed page. For example,
		// totalcnt "23" with ten entries yields a count of 23 and a list of 10.
		return new BasicNetResult(true,totalCount,  parseConsults(ja));
	}

	private List<ConsultItem> parseConsults(JSONArray jsonProducts){
		List<ConsultItem> list = new ArrayList<ConsultItem>();
		int len;
		// A null array is treated as length 0, so the result is an empty list rather than an
		// error.
		if (jsonProducts == null) {
			len = 0;
		} else {
			len = jsonProducts.length();
		}
		for (int i = 0; i < len; i++) {
			// An element that cannot be read as a JSON object is logged and skipped, so the list
			// can be shorter than the array.
			try {
				JSONObject jo = jsonProducts.getJSONObject(i);
				// The constructor arguments follow these JSON keys in order. Any key that is
				// missing becomes an empty string through optString.
				ConsultItem item = new ConsultItem(
						jo.optString("suppliername"),
						jo.optString("nickname"),
						jo.optString("createtime"),
						jo.optString("content"),
						jo.optString("answer"),
						jo.optString("usefulcount"),
						jo.optString("unusefulcount"),
						jo.optString("articleId")
						);
				list.add(item);
			} catch (JSONException e) {
				SuningLog.e(this, e);
			}
		}
		return list;
	}
}
