/*
 * Loads item detail and promotion data for a product from a hk02 path and writes it into the
 * GoodsDetailModel passed to the constructor. Some URL fields come from the caller through
 * setParams. Others come from the model's priceInfo: the brand override and shop name when
 * setParams runs, and the brand id and seller flag each time getUrl runs. A response with data is
 * handed to ProductPromotionAnalysis.parseItemDetail and returns success. Missing data and network
 * errors both return 3002.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.network;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.commodity.home.model.CommodityInfo;
import com.mivaro.mobile.hkebuy.commodity.home.model.GoodsDetailModel;
import com.mivaro.mobile.hkebuy.commodity.productdetail.parser.PasConfig;
import com.mivaro.mobile.hkebuy.commodity.productdetail.parser.ProductPromotionAnalysis;

import java.util.List;

import org.json.JSONObject;

/**
 * 商品信息接口
 *
 */
public class GoodsInfoTask extends SuningJsonTask {

	private final GoodsDetailModel detailModel;
	private CommodityInfo goodsInfo;
	private String provinceCode, cityCode, countyCode, regionCode, channel, categoryCode, sourceCode, brandName;
	private String productCode, shopCode, pageType, orderType, keyword, sortOrder, itemCode, supplierCode, sellerType, saleType;
	private String stockFlag, hasPromotion, shopName, pageIndex, pageSize, activityCode;
	private String deliveryType, placeholderParam;
	private String suffixCode;

	public GoodsInfoTask(GoodsDetailModel detailModel) {
		this.detailModel = detailModel;
		// Keeps a reference to priceInfo, so later changes to that object show up in the brand id
		// and seller flag that getUrl sends.
		this.goodsInfo = detailModel.priceInfo;
	}

	public void setParams(String provinceCode, String cityCode, String countyCode,
						  String regionCode, String categoryCode, String sourceCode,
						  String brandName, String productCode, String shopCode,
						  String pageType, String activityCode, String orderType,
						  String keyword, String sortOrder, String itemCode,
						  String deliveryType, String supplierCode, String sellerType,
						  String saleType, String stockFlag, String hasPromotion,
						  String pageIndex, String pageSize, String suffixCode) {
		this.provinceCode = provinceCode;
		this.cityCode = cityCode;
		this.countyCode = countyCode;
		this.regionCode = TextUtils.isEmpty(regionCode) ? "" : regionCode.length() == 5 ? regionCode + "01" : regionCode;
		// The channel is fixed at "2" whatever the caller passes.
		this.channel = "2";
		this.categoryCode = categoryCode;
		this.sourceCode = sourceCode;
		this.brandName = brandName;
		// When the model carries a brand override, the override replaces the brand name passed in,
		// and the "?" replacement below then applies to it.
		if(goodsInfo.brandOverrideFlag){
			this.brandName = goodsInfo.brandOverride;
		}
		if(this.brandName!=null) {//兼容品牌？标识
			this.brandName = this.brandName.replace("?","？");
		}
		this.productCode = productCode;
		this.shopCode = shopCode;
		this.pageType = pageType;
		this.activityCode = activityCode;
		this.orderType = orderType;
		this.keyword = keyword;  //只取“-”之前的部分
		// keyword must be non-null here. Splitting with limit -1 keeps empty parts, so "abc-def"
		// gives "abc" and "-x" gives "".
		if(keyword.contains("-")){
			this.keyword = keyword.split("-", -1)[0];
		}
		if(this.keyword!=null) {//兼容关键字？标识
			this.keyword = this.keyword.replace("?","？");
		}
		this.sortOrder = sortOrder;
		// An empty item code falls back to the province code, so that slot is never empty when the
		// province is set.
		if (TextUtils.isEmpty(itemCode)) {
			this.itemCode = provinceCode;
		} else {
			this.itemCode = itemCode;
		}
		this.deliveryType = deliveryType;
		this.supplierCode = supplierCode;
		// sellerType must be non-null, and it is trimmed so that padding does not enter the path.
		this.sellerType = sellerType.trim();
		this.saleType = saleType;
		this.stockFlag = stockFlag;
		this.hasPromotion = hasPromotion;
		this.pageSize = pageSize;
		// The shop name comes from the model, not from the caller, and a missing value becomes ""
		// so the URL never contains "null" in that slot.
		this.shopName = goodsInfo.shopNameRaw;
		if (TextUtils.isEmpty(shopName)) {
			this.shopName = "";
		}
		this.pageIndex = pageIndex;
		// Always empty, which keeps the slot before suffixCode present but blank.
		placeholderParam = "";
		this.suffixCode = suffixCode;
	}

	@Override
	public String getUrl() {
		// The underscore-joined slots are positional, so adding or removing one shifts every later
		// field. Fields that were never set appear as "null".
		return PasConfig.getPasUrl() + "hk02_" + provinceCode + "_" + cityCode + "_" + countyCode  + "_" + regionCode + "_"
				+ channel + "_" + categoryCode + "_" + sourceCode + "_" + brandName + "_" + productCode + "_" + shopCode + "_" + pageType + "_"
				+ activityCode + "_" + orderType + "_" + keyword + "_" + sortOrder + "_" + itemCode + "_" + PasConfig.channelCode + "_"
				+ deliveryType + "_" + supplierCode + "_" + sellerType + "_" + saleType + "_" + stockFlag + "_" + hasPromotion + "_"
				+ goodsInfo.brandId + "_" + shopName + "_" + goodsInfo.sellerFlag + "_" + pageIndex + "_" + pageSize +  "_" + placeholderParam + "_"
				 + suffixCode +".html";
	}

	@Override
	public int getMethod() {
		return METHOD_GET;
	}

	@Override
	public List<NameValuePair> getRequestBody() {
		return null;
	}

	@Override
	public SuningNetResult onNetResponse(JSONObject json) {
		JSONObject data = json.optJSONObject("data");
		if (data != null) {
			BasicNetResult result;
			ProductPromotionAnalysis promotionAnalysis = new ProductPromotionAnalysis();
			// The model is filled in place, and the success result carries no data of its own.
			promotionAnalysis.parseItemDetail(data,detailModel);
			result = new BasicNetResult(true, null);
			return result;
		}
		return new BasicNetResult(3002, "");
	}

	@Override
	public SuningNetResult onNetErrorResponse(SuningNetError error) {
		return new BasicNetResult(3002, "");
	}

}
