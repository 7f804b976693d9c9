/*
 * Gathers everything a product detail page needs in one mutable object: SKU attributes, price,
 * spec groups, stock, delivery, gifts, bundles, group-buy data, reviews, services, parking and
 * promotion data. Most parts are public fields or setters that store the given reference, and
 * getters hand back the same live objects rather than copies. clearPartialData drops one set of
 * parts and resets statusCode and defaultText. recycle drops a wider set and then calls
 * clearPartialData, so recycle is the full teardown. Neither method touches priceInfo, tagNames,
 * shipList, parkingInfo, itemDetailMap or hasV0Activity, among others.
 */
package com.mivaro.mobile.hkebuy.commodity.home.model;

import android.util.SparseArray;

import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.ParameterCoreInfo;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.WeatherInfo;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.CloudVoucherInfo;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.ZeroBuyInfo;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.FfMemberInfo;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.ItemViewInfo;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.O2OStore;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.CartBaseItem;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.PopLabelInfo;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.PackageProduct;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.ComboGroupInfo;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.ComboPriceInfo;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.PromoSummaryInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class GoodsDetailModel {

	/**
	 * 描述：商品的属性信息
	 */
	public List<PopLabelInfo> skuAttrList;

	public Map<String, String> attrMap;

	public CommodityInfo priceInfo;

	public List<PptvPackageItemInfo> packageItems;

	public String statusCode = "0";

	public EvaluateSummary evaluateSummary;//评价模块

	public ArrayList<String> tagNames;

	public SparseArray<SpecGroupInfo> specGroups;

	public HomeSerializable stockInfo;

	public PlaceholderModel deliveryInfo;

	public List<PackageProduct> shipList;

	public List<SuggestProduct> extraGifts;

	public String shopId;
	public String shopName;

	public BigPolyInfo groupBuyInfo;

	public List<SuggestProduct> giftList;

	public List<SuggestGoods> bundleList;

	public StubModel priceRange;
	public String promoText;
	public String defaultText;
	public String lText;
	private PromoSummaryInfo promoSummary;

	private O2OStore couponInfo;

	private ItemViewInfo serviceInfo;

	private WeatherInfo weatherInfo;

	private ZeroBuyInfo bannerInfo;

	/**
	 * comboList is final and created here, so it is never null; clearPartialData empties it in
	 * place instead of replacing it.
	 */
	public final List<ComboGroupInfo> comboList = new ArrayList<ComboGroupInfo>();
	public ArrayList<BundleInfo> evalList;

	public ParkingServiceInfo parkingInfo;

	public List<com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.FreightLevelInfo> itemList;
	public boolean flagK;
	public Map<String, String> mapM;
	/**
	 * Links of the page's tracking tags, by tag.
	 */
	public Map<String, String> trackLinkMap;
	/**
	 * The product's item type (from the detail answer) and the detail page's extra parameter.
	 */
	public String itemType;
	public String detailParam;
	/**
	 * Set when one of the product's activities is a member-only (V0) one.
	 */
	public boolean hasV0Activity;

	private List<CartBaseItem> serviceList;
	private JSONArray serviceJson;
	private JSONArray parkingJson;
	private Map<String, CloudVoucherInfo> skuMap;
	public FfMemberInfo promoInfo;
	private ArrayList<ParameterCoreInfo> paramList;
	private Map<String, BundleInfo> evalMap;
	/**
	 * itemDetailMap is final and is added to through putItemDetails; neither clearPartialData nor
	 * recycle empties it.
	 */
	private final Map<String, ComboPriceInfo> itemDetailMap = new HashMap<String, ComboPriceInfo>();

	public BigPolyInfo getGroupBuyInfo() {
		return groupBuyInfo;
	}

	public SparseArray<SpecGroupInfo> getSpecGroups() {
		return specGroups;
	}

	public ArrayList<String> getTagNames() {
		return tagNames;
	}

	public JSONArray getServiceJson() {
		return serviceJson;
	}

	public CommodityInfo getPriceInfo() {
		return priceInfo;
	}

	public List<PopLabelInfo> getSkuAttrList() {
		return skuAttrList;
	}

	public ArrayList<ParameterCoreInfo> getParamList() {
		return paramList;
	}

	public List<CartBaseItem> getServiceList() {
		return serviceList;
	}

	public void setServiceList(List<CartBaseItem> serviceList) {
		this.serviceList = serviceList;
	}

	public Map<String, BundleInfo> getEvalMap() {
		return evalMap;
	}

	public Map<String, ComboPriceInfo> getItemDetailMap() {
		return itemDetailMap;
	}

	public Map<String, CloudVoucherInfo> getSkuMap() {
		return skuMap;
	}

	public void setPriceInfo(CommodityInfo priceInfo) {
		this.priceInfo = priceInfo;
	}

	public void setParamList(ArrayList<ParameterCoreInfo> paramList) {
		this.paramList = paramList;
	}

	public void setParkingJson(JSONArray parkingJson) {
		this.parkingJson = parkingJson;
	}

	public void setSkuMap(Map<String, CloudVoucherInfo> skuMap) {
		this.skuMap = skuMap;
	}

	public void setGroupBuyInfo(BigPolyInfo groupBuyInfo) {
		this.groupBuyInfo = groupBuyInfo;
	}

	/**
	 * Lists and maps are cleared before being nulled, so other holders of the same object see it
	 * empty too. evaluateSummary first drops its own lists through clearLists.
	 */
	public void clearPartialData() {

		if (parkingJson!=null) {
			parkingJson = null;
		}
		if (serviceJson!=null) {
			serviceJson = null;
		}

		if (evalMap!=null) {
			evalMap.clear();
			evalMap = null;
		}
		if (giftList!=null){
			giftList.clear();
			giftList = null;
		}
		if (evaluateSummary!=null){
			evaluateSummary.clearLists();
			evaluateSummary = null;
		}


		// statusCode goes back to "0" only when it is not null; a null statusCode stays null.
		if (statusCode!=null){
			statusCode = "0";
		}
		if (deliveryInfo!=null){


			deliveryInfo = null;
		}
		if (extraGifts!=null){
			extraGifts.clear();
			extraGifts = null;
		}


		// comboList and bundleList are emptied but keep their objects, so bundleList stays
		// non-null if it was set.
		comboList.clear();
		if (bundleList!=null)
			bundleList.clear();
		if (couponInfo!=null){ couponInfo = null;}
		if (promoSummary!=null){ promoSummary = null;}
		if (paramList!=null){paramList.clear(); paramList = null;}
		// defaultText becomes the empty string rather than null.
		defaultText = "";
	}


		public void placeholder(){};



	/**
	 * First drops the group-buy, stock, price range, package, spec, SKU, banner, service, weather,
	 * attribute, review and promotion parts. It then runs clearPartialData, so once it returns
	 * both sets are gone.
	 */
	public void recycle() {
		if (groupBuyInfo!=null) {
			groupBuyInfo = null;
		}


		if (stockInfo!=null)
			stockInfo = null;


		if (priceRange!=null)
			priceRange = null;


		if (packageItems!=null) {
			packageItems.clear();
			packageItems = null;
		}

		if (specGroups!=null)
		{
			specGroups.clear();
			specGroups = null;
		}
		if (skuAttrList!=null)
		{
			skuAttrList.clear();
			skuAttrList = null;
		}

		if (skuMap!=null){
			skuMap.clear();
			skuMap = null;
		}



		if (bannerInfo!=null)
			bannerInfo = null;

		if (serviceInfo!=null){
			serviceInfo = null;
		}
		if(weatherInfo != null){
			weatherInfo = null;
		}

		if (attrMap!=null){
			attrMap = null;
		}
		// evalList is only emptied, not set to null, so it remains an empty list.
		if (evalList!=null){
			evalList.clear();
		}
		if (serviceList!=null){
			serviceList.clear();
			serviceList = null;
		}
		if (promoInfo!=null){
			// promoInfo's params are cleared before the reference is dropped, which also empties
			// them for any other holder of that object.
			promoInfo.params.clear();
			promoInfo = null;
		}
		clearPartialData();

	}

	public void setBannerInfo(ZeroBuyInfo bannerInfo) {
		this.bannerInfo = bannerInfo;
	}

	public void setSpecGroups(SparseArray<SpecGroupInfo> specGroups) {
		this.specGroups = specGroups;
	}

	public void setServiceJson(JSONArray serviceJson) {
		this.serviceJson = serviceJson;
	}

	public void setSkuAttrList(List<PopLabelInfo> skuAttrList) {
		this.skuAttrList = skuAttrList;
	}

	public void setCouponInfo(O2OStore couponInfo) {
		this.couponInfo = couponInfo;
	}

	public void setServiceInfo(ItemViewInfo serviceInfo) {
		this.serviceInfo = serviceInfo;
	}






	/**
	 * Entries are merged with putAll, so a key already present takes the new value and other keys
	 * are kept. For example, existing {"a":x} plus {"a":y,"b":z} gives {"a":y,"b":z}. The map
	 * passed in must not be null.
	 */
	public void putItemDetails(Map<String, ComboPriceInfo> map) {
		this.itemDetailMap.putAll(map);
	}

	public void setEvalMap(Map<String, BundleInfo> evalMap) {
		this.evalMap = evalMap;
	}

	/**
	 * The flag only goes from false to true here, and recycle does not reset it.
	 */
	public void markV0Activity() {
		hasV0Activity = true;
	}
}
