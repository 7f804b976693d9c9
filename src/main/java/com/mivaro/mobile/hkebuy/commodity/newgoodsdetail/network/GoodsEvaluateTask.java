/*
 * Loads the review entry information for the shared GoodsDetailModel from a hk03 path. setParams
 * normalizes and stores the values that getUrl joins into that path. On a response with data,
 * GoodsDetailParser.parseAffiliatedInfo writes into the model and the task returns success. A
 * missing data object is recorded through FailStatistics and returns 3003. A network error also
 * returns 3003, but without recording statistics.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.network;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.commodity.home.model.GoodsDetailModel;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.helper.FailStatistics;
import com.mivaro.mobile.hkebuy.commodity.productdetail.parser.GoodsDetailParser;
import com.mivaro.mobile.hkebuy.commodity.productdetail.parser.PasConfig;

import java.util.List;

import org.json.JSONObject;

public class GoodsEvaluateTask extends SuningJsonTask {

	private final GoodsDetailModel goodsModel;
	private String promotionId, productId, skuId, channelCode, sourceCode, brandCode, categoryCode, supplierCode, sellerCode;
	private String pageType, cityCode,regionCode, keyword, sortOrder, priceRange, itemCode, saleType;
	private String stockFlag, hasPromotion, extraParam, tabType;

	public GoodsEvaluateTask(GoodsDetailModel goodsModel){
		this.goodsModel = goodsModel;
	}

	public void setParams(String promotionId, String productId, String skuId, String channelCode,
						  String sourceCode, String brandCode, String categoryCode, String supplierCode, String sellerCode,
						  String pageType, String cityCode, String keyword, String sortOrder, String priceRange, String itemCode,
						  String regionCode, String stockFlag, String saleType, String hasPromotion, String extraParam, String tabType){
		this.promotionId = promotionId;
		this.productId = productId;
		this.skuId = skuId;
		this.channelCode = channelCode;
		this.sourceCode = sourceCode;
		this.brandCode = brandCode;
		this.categoryCode = categoryCode;
		this.supplierCode = supplierCode;
		this.sellerCode = sellerCode;
		this.pageType = pageType;
		this.cityCode = cityCode;
		this.keyword = keyword;
		this.sortOrder = sortOrder;
		if(this.sortOrder!=null) {//兼容？标识
			// Swaps every ASCII "?" for the full-width "？", because a "?" in the URL path would
			// start the query string and drop every later segment.
			this.sortOrder = this.sortOrder.replace("?","？");
		}
		this.priceRange = priceRange;
		this.itemCode = itemCode;
		// A five-character code such as 12345 becomes 1234501, empty or null becomes "", and other
		// lengths pass through.
		this.regionCode = TextUtils.isEmpty(regionCode) ? "" : regionCode.length() == 5 ? regionCode + "01" : regionCode;
		this.stockFlag = stockFlag;
		this.saleType = saleType;
		this.hasPromotion = hasPromotion;
		this.extraParam = extraParam;
		this.tabType = tabType;
	}

	@Override
	public String getUrl() {
		// The order of the underscore-separated slots must match the server's expectation. The
		// constant 2 holds its own slot between sellerCode and pageType, and unset fields appear
		// as the text "null".
		return PasConfig.getPasUrl() + "hk03_" + productId + "_" + skuId + "_" + channelCode + "_" + sourceCode + "_"
				+ brandCode + "_" + categoryCode + "_" + supplierCode + "_" + promotionId + "_" + sellerCode + "_"
				+ 2 + "_" + pageType + "_" + cityCode + "_" + keyword + "_" + sortOrder + "_"
				+ PasConfig.channelCode  + "_" + regionCode + "_" + priceRange + "_" + itemCode + "_"
				+ stockFlag + "_" + saleType + "_" + hasPromotion + "_" + tabType + "_" + extraParam + ".html";
	}

	@Override
	public List<NameValuePair> getRequestBody() {
		return null;
	}

	@Override
	public int getMethod() {
		return METHOD_GET;
	}

	@Override
	public SuningNetResult onNetResponse(JSONObject json) {
		BasicNetResult result;
		JSONObject data = json.optJSONObject("data");
		if (data != null) {
			GoodsDetailParser mDetailParser = new GoodsDetailParser();
			// The promotion id given to setParams is passed to the parser along with the data, and
			// the model is updated in place.
			mDetailParser.parseAffiliatedInfo(data, goodsModel, promotionId);
			result = new BasicNetResult(true, null);
		}else {
			FailStatistics.reportFail("四级页第三个接口", "com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.NewGoodsDetailActivity",
					"","pdshk-spxq-2pjrkyc","评价入口点击，调用信息接口调用失败",null);
			result = new BasicNetResult(3003, "");
		}
		return result;
	}

	@Override
	public SuningNetResult onNetErrorResponse(SuningNetError error) {
		return new BasicNetResult(3003, "");
	}

}
