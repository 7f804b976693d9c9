/*
 * Reads the optional extra sections of a product-detail JSON response and writes them into a
 * GoodsDetailModel that the caller already holds. Only the object's fields are changed; the model
 * itself is never replaced. parseAffiliatedInfo is the single public entry point. It checks for
 * each key in turn and hands each section it finds to a private helper, and each helper fills one
 * or more model fields. parseRecommendation and parseSuggestedSkus both edit model.comboList, so
 * their call order decides the order of the combo groups. The O2O branch uses distances from the
 * location service to pick one store.
 */
package com.mivaro.mobile.hkebuy.commodity.productdetail.parser;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.commodity.home.model.EveLuateToplabel;
import com.mivaro.mobile.hkebuy.commodity.home.model.EvaluateSummary;
import com.mivaro.mobile.hkebuy.commodity.home.model.FirstGoodEveluateInfo;
import com.mivaro.mobile.hkebuy.commodity.home.model.GoodsDetailModel;
import com.mivaro.mobile.hkebuy.commodity.home.model.PlaceholderModel;
import com.mivaro.mobile.hkebuy.commodity.home.model.SuggestGoods;
import com.mivaro.mobile.hkebuy.commodity.home.model.SuggestProduct;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.O2OStore;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.CartBaseItem;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.ComboGroupInfo;
import com.mivaro.mobile.hkebuy.review.ReviewItem;
import com.mivaro.service.ebuy.service.location.localization.Localizer;
import com.mivaro.service.ebuy.service.location.localization.StoreAndDistance;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsDetailParser {

	/**
	 * 补充解析商品详情附加数据
	 * 
	 * @param object
	 *            最外层请求数据
	 * @param model
	 *            --商品信息,原值引用，不可替换对象
	 */
	public void parseAffiliatedInfo(final JSONObject object, final GoodsDetailModel model,
			final String cityId) {
		// Shop fields are written through getPriceInfo(), so a null price info would make
		// parseShopInfo throw. The response object itself is not checked, so callers must pass a
		// non-null one.
		if (model == null || model.getPriceInfo() == null) {
			return;
		}
		
		// 店铺信息
		parseShopInfo(object, model);
		
		// 推荐搭配
		if (object.optJSONArray("sugGoodlxph") != null
				&& object.optJSONArray("sugGoodlxph").length() > 0) {
			// Only the first entry of sugGoodlxph is read. This call comes before
			// parseSuggestedSkus, which compares its own order with comboList element 0, and this
			// call may have just added or removed that element.
			parseRecommendation(object.optJSONArray("sugGoodlxph").optJSONObject(0), model);
		}
		
		// 相关推荐
		if (object.optJSONArray("sugGoodcnxh") != null) {
			// parseSuggestedSkus checks for an empty array itself, so only a null array is
			// filtered out here.
			parseSuggestedSkus(object.optJSONArray("sugGoodcnxh"), model);
		}
		
		// o2o
		parseO2oStores(model, object);
		
		// 推荐商品列表
        if (object.optJSONArray("sugGoodjgtj") != null) {
        	// optJSONObject(0) returns null for an empty array. That case and an empty skus list
        	// both reset bundleList to an empty list. If the sugGoodjgtj key is missing,
        	// bundleList is left as it was.
        	final JSONObject cmmdtyJsonOuter = object.optJSONArray("sugGoodjgtj").optJSONObject(0);
        	
        	if(cmmdtyJsonOuter != null){
        		final JSONArray cmmdtyJsonSkuList = cmmdtyJsonOuter.optJSONArray("skus");
        		if (cmmdtyJsonSkuList != null && cmmdtyJsonSkuList.length() > 0){
        			parseSkuList(model, cmmdtyJsonSkuList);
        		}else{
        			// 初始化为空
                	model.bundleList = new ArrayList<>();
        		}
        	}else{
        		// 初始化为空
        		model.bundleList = new ArrayList<>();
        	}
        }
        
        // 商品评价信息
		if (object.optJSONObject("reviewInfo") != null) {
			// The outer reviewInfo object is passed in. The helper reads againCount from it and
			// the other review fields from the reviewInfo object nested inside it.
			parseReviewInfo(object.optJSONObject("reviewInfo"), model);
        }
        
		// 商品咨询
		if (object.optJSONObject("consult") != null) {
			parseTotalCount(object.optJSONObject("consult"), model);
        }
		
		// 店铺评分
		if (object.optJSONArray("shopReviewScoreList") != null) {
			parseShopScores(object.optJSONArray("shopReviewScoreList"), model);
		}
		
		// shopName gets the first sugGoodsMobile entry as serialized JSON text, or an empty string
		// when that entry lacks non-empty accCatgroups and skus arrays.
		if(object.optJSONArray("sugGoodsMobile")!= null && object.optJSONArray("sugGoodsMobile").length() >0){
			 JSONArray featuredProducts = object.optJSONArray("sugGoodsMobile");
			 model.shopName = extractCatGroupJson(featuredProducts.optJSONObject(0));
		 }
		
		if(object.optJSONArray("sjpjObj") != null){
			JSONArray sortedItems = object.optJSONArray("sjpjObj");
			// A null array is skipped here, and parseSortedItems also skips an empty one, so in
			// both cases the model's service list is left unchanged.
			this.parseSortedItems(sortedItems, model);
		}
		
	}
	/**
	 * Builds one CartBaseItem per array element and sorts them by percent in descending order
	 * before storing the list on the model.
	 */
	private void parseSortedItems(JSONArray sortedItems, GoodsDetailModel model){
		if(sortedItems != null && sortedItems.length() > 0){
			List<CartBaseItem> serviceList = new ArrayList<CartBaseItem>();
			CartBaseItem service = null;
			for (int i = 0; i < sortedItems.length(); i++) {
				service = new CartBaseItem(sortedItems.optJSONObject(i));
				serviceList.add(service);
			}
			Collections.sort(serviceList, new Comparator<CartBaseItem>() {//按服务倒排序
				@Override
				public int compare(CartBaseItem lhs, CartBaseItem rhs) {
					if (lhs.getPercent() == rhs.getPercent()) {
						return 0;
					}
					// rhs minus lhs is positive when rhs is larger, so larger percents come first.
					// For example, lhs 20 and rhs 80 give 60, which puts rhs ahead.
					return (int) (rhs.getPercent() - lhs.getPercent());
				}
			});
			model.setServiceList(serviceList);
		}
	}
	/**
	 * Builds a fresh EvaluateSummary holding counts, rating, every label and up to three reviews,
	 * then replaces model.evaluateSummary with it.
	 */
	private void parseReviewInfo(JSONObject reviewInfo, GoodsDetailModel model) {
    	EvaluateSummary evaluateSummary = new EvaluateSummary();
    	List<EveLuateToplabel> labelList = new ArrayList<EveLuateToplabel>();
        List<FirstGoodEveluateInfo> evalList = new ArrayList<FirstGoodEveluateInfo>();
        List<ReviewItem> resultList = new ArrayList<ReviewItem>();
        JSONObject json = reviewInfo.optJSONObject("reviewInfo");
        // If the nested object is missing, an empty JSONObject stands in for it, so the opt calls
        // below return their defaults (0, empty string, null arrays) and nothing throws.
        if (json == null) {
            json = new JSONObject();
        }
        evaluateSummary.onCountSet(reviewInfo.optInt("againCount"));
        try {
            evaluateSummary.setCount(json.optInt("reviewCount"));
            evaluateSummary.setSummaryText(json.optString("newReviewCount"));
            evaluateSummary.setScore(json.optInt("goodRate"));
            evaluateSummary.onIndexSet(json.optInt("orderShowCount"));
        } catch (NumberFormatException e) {
            SuningLog.e("ProductAffiliatedAnalysis", e);
        }

        JSONArray labelList2 = json.optJSONArray("labelList");
        JSONArray reviewList2 = json.optJSONArray("reviewList");
        int labelSize = labelList2 == null ? 0 : labelList2.length();
        int reviewSize = reviewList2 == null ? 0 : reviewList2.length();
        // Only the labels are kept in full; reviews are capped at three. For example, five reviews
        // in the response produce three entries in evalList and three in resultList.
        reviewSize = reviewSize > 3 ? 3 : reviewSize;
        EveLuateToplabel eveLuate;
        JSONObject labelJson;
        for (int i = 0; i < labelSize; i++) {
            eveLuate = new EveLuateToplabel();
            labelJson = labelList2.optJSONObject(i);
            try {
                eveLuate.setLabelCnt(labelJson.optInt("labelCnt"));
                eveLuate.setLabelName(labelJson.optString("labelName"));
                eveLuate.setLabelId(labelJson.optInt("labelId"));

            } catch (NumberFormatException e) {
                SuningLog.e("ProductAffiliatedAnalysis", e);
            }
            labelList.add(eveLuate);
        }
        evaluateSummary.setLabelList(labelList);

        FirstGoodEveluateInfo temp;
        JSONObject reviewJson;
        JSONObject picVideInfoObjTemp;
        JSONArray imageInfos;
        StringBuilder tagBuilder = new StringBuilder();
        double stars;
        String publishDate;
        ReviewItem reviewItem;
        for (int i = 0; i < reviewSize; i++) {
            reviewJson = reviewList2.optJSONObject(i);
            
            publishDate = reviewJson.optString("publishTime");
            // publishTime is cut to its first ten characters. Values that are ten characters or
            // shorter are kept as they are.
            if (publishDate != null && publishDate.length() > 10) {
                publishDate = publishDate.substring(0, 10);

            }
            
            temp = new FirstGoodEveluateInfo();
            temp.setEvalId(reviewJson.optString("content"));
            temp.setEvalUserName(publishDate);
            temp.setEvalTime(reviewJson.optString("nickName"));
            temp.setEvalImage(reviewJson.optString("levelName"));
            picVideInfoObjTemp = reviewJson.optJSONObject("picVideInfo");
            if (picVideInfoObjTemp != null) {
                // Up to the first three image URLs are stored, one each through setEvalTag,
                // setEvalReply and setEvalLabel, in that order. Missing positions are not set.
                imageInfos = picVideInfoObjTemp.optJSONArray("imageInfo");
                if (imageInfos != null) {
                    if (imageInfos.length() > 0) {
                        temp.setEvalTag(imageInfos.optJSONObject(0).optString("url"));
                    }
                    if (imageInfos.length() > 1) {
                        temp.setEvalReply(imageInfos.optJSONObject(1).optString("url"));
                    }
                    if (imageInfos.length() > 2) {
                        temp.setEvalLabel(imageInfos.optJSONObject(2).optString("url"));
                    }
                }
            }
            // stars is reset for each review. optDouble returns the 0 default when the value is
            // missing or not numeric, so a review without a rating scores 0.
            stars = 0;
            try {
                stars = reviewJson.optDouble("qualityStar", 0D);

            } catch (NumberFormatException e) {

            }
            
            JSONObject commodityInfo = reviewJson.optJSONObject("commodityInfo");            
            if (commodityInfo != null) {                
            	// A new builder for each review keeps one review's descriptions from being added
            	// to the next. When commodityInfo is missing, evalNote is not set.
            	tagBuilder = new StringBuilder();
            	
                if (commodityInfo.has("charaterDesc1")) {
                    tagBuilder.append(commodityInfo.optString("charaterDesc1"));
                }
                
                if (commodityInfo.has("charaterDesc2")) {
                	
                	// The comma is added only when the second description is non-empty. For
                	// example, "Red" and "XL" give "Red,XL", while "Red" and an empty second value
                	// give "Red".
                	if (!TextUtils.isEmpty(commodityInfo.optString("charaterDesc2")))
                	{
                		tagBuilder.append(",");
                    	tagBuilder.append(commodityInfo.optString("charaterDesc2"));
                	} else {
                		tagBuilder.append(commodityInfo.optString("charaterDesc2"));
                	}
                }
                temp.setEvalNote(tagBuilder.toString());
            }
            
            temp.setEvalScore(stars);
            evalList.add(temp);
            
            // Besides the summary entry, the raw review JSON is also wrapped in a ReviewItem. The
            // two lists stay parallel, one entry each per review.
            reviewItem = new ReviewItem(reviewJson);
            resultList.add(reviewItem);
        }
        evaluateSummary.setEvalList(evalList);
        evaluateSummary.onListSet(resultList);
        model.evaluateSummary = evaluateSummary;
    }
	
	/**
	 * Acts only on resCode "01" or "03" with more than three skus. In that case giftList always
	 * gets every product. The combo group is added only when there are at least six products;
	 * otherwise the current head of comboList is removed. For example, five skus set giftList to
	 * five products and drop comboList element 0. The module name falls back to a string resource,
	 * and sceneId falls back to "26-14".
	 */
	private void parseRecommendation(JSONObject recommendation,GoodsDetailModel model){
		String resCode = recommendation.optString("resCode");
		String moduleName = recommendation.optString("moduleName",
				SuningApplication.getInstance().getString(R.string.act_goods_detail_recommend_charts));
		int order = recommendation.optInt("order", 0);
		
		if("01".equals(resCode) || "03".equals(resCode)){
			JSONArray skus = recommendation.optJSONArray("skus");
			
			if(skus != null && skus.length() > 3){
				int length = skus.length();
				List<SuggestProduct> suggestProductList = new ArrayList<SuggestProduct>();
				for(int i = 0 ; i < length ; i++){
					SuggestProduct product = new SuggestProduct(skus.optJSONObject(i));
					suggestProductList.add(product);
				}
				
				model.giftList = suggestProductList;
				ComboGroupInfo suggestProducts = new ComboGroupInfo();
				suggestProducts.itemList = suggestProductList;
				suggestProducts.moduleName = moduleName;
				suggestProducts.sceneId = recommendation.optString("sceneId", "26-14");
				suggestProducts.order = order;
				if(suggestProductList.size() >= 6){
					model.comboList.add(suggestProducts);
				}else if(model.comboList.size() > 0){
					model.comboList.remove(0);
				}
			}
		}
	}
	
	private void parseTotalCount(JSONObject consult, GoodsDetailModel model) {
        // optString returns an empty string for a missing key, so statusCode becomes empty rather
        // than keeping its old value.
        if (consult.optString("totalCount") != null) {
            model.statusCode = consult.optString("totalCount");
        }
    }


	/**
	 * Elements that are not JSON objects are skipped. The resulting list replaces bundleList
	 * completely, even if it ends up empty.
	 */
	private void parseSkuList(GoodsDetailModel model, JSONArray outerResult) {
		final List<SuggestGoods> mOuterPackages = new ArrayList<>();
		for (int i = 0; i < outerResult.length(); i++) {
			final JSONObject jsonObject = outerResult.optJSONObject(i);
			if (jsonObject != null) {
				mOuterPackages.add(new SuggestGoods(jsonObject));
			}
		}
		model.bundleList = mOuterPackages;
	}

	/**
	 * Copies six top-level strings into the price info, and each missing key becomes an empty
	 * string. The lowercase key "onoff" fills onOff.
	 */
	private void parseShopInfo(JSONObject object, GoodsDetailModel model) {
		model.getPriceInfo().shopNew = object.optString("shopNew");
		model.getPriceInfo().shopCollect = object.optString("shopCollect");
		model.getPriceInfo().shopNewUrl = object.optString("shopNewUrl");
		model.getPriceInfo().shopAllUrl = object.optString("shopAllUrl");
		model.getPriceInfo().onOff = object.optString("onoff");
		model.getPriceInfo().mobileCateId = object.optString("mobileCateId");
	}

	/**
	 * Like parseRecommendation, this needs more than three skus and only adds a group when it has
	 * at least six products. With four or five, the list is built and then thrown away. Its
	 * position depends on order compared with the current head of comboList.
	 */
	private void parseSuggestedSkus(JSONArray suggestGoodsJsonArray,
			GoodsDetailModel model) {
		if(suggestGoodsJsonArray!= null && suggestGoodsJsonArray.length()>0){
			JSONArray jsonArray = suggestGoodsJsonArray.optJSONObject(0).optJSONArray("skus");
			String moduleName = suggestGoodsJsonArray.optJSONObject(0).optString("moduleName",
					SuningApplication.getInstance().getString(R.string.myebuy_guess_your_favo_top));
			// order is read as a string and parsed below. A value that is not an integer falls
			// back to 0 instead of aborting the parse.
			String order = suggestGoodsJsonArray.optJSONObject(0).optString("order","0");
			if(jsonArray!=null && jsonArray.length() > 3){
				int length = jsonArray.length();
				ArrayList<SuggestProduct> suggestProductList = new ArrayList<SuggestProduct>();
				JSONObject suggestJson = null;
				for(int i=0;i < length ; i++){
					suggestJson = jsonArray.optJSONObject(i);
					SuggestProduct product = new SuggestProduct();
					product.setGoodsName(suggestJson.optString("sugGoodsName"));
	        		product.setHandwork(suggestJson.optString("handwork"));
	        		product.setGoodsCode(suggestJson.optString("sugGoodsCode"));
	        		product.setReserved(suggestJson.optString("promotionId"));
	        		product.setPromotionInfo(suggestJson.optString("promotionInfo"));
	        		product.setPromotionType(suggestJson.optString("promotionType"));
	        		product.setPrice(suggestJson.optString("price"));
	        		product.setVendorId(suggestJson.optString("vendorId"));
	        		product.setShopCode(suggestJson.optString("shopCode"));
	        		product.setProductType(suggestJson.optString("productType"));
	        		suggestProductList.add(product);
				}
				ComboGroupInfo suggestProducts = new ComboGroupInfo();
				suggestProducts.itemList = suggestProductList;
				suggestProducts.moduleName = moduleName;
				suggestProducts.sceneId = suggestGoodsJsonArray.optJSONObject(0).optString("sceneId", "26-12");
				try {
					suggestProducts.order = Integer.parseInt(order);	
				} catch (NumberFormatException e) {
					suggestProducts.order = 0;
				}
				if(model.comboList.size()>0){
					// A head with a larger order pushes this group to the front. For example, head
					// order 5 and this order 2 insert at index 0, while equal orders append at the
					// end.
					if(model.comboList.get(0).order > suggestProducts.order){
						if(suggestProductList.size() >= 6){
							model.comboList.add(0,suggestProducts);
						}
					} else {
						if(suggestProductList.size() >= 6){
							model.comboList.add(suggestProducts);
						}
					}
				}else {
					if(suggestProductList.size() >= 6){
						model.comboList.add(suggestProducts);
					}
				}
			}
		}
	}
	
	/**
	 * When the array is non-empty, deliveryInfo is set to a new PlaceholderModel. Only the first
	 * entry of the array is read.
	 */
	private void parseShopScores(JSONArray jsonArray,GoodsDetailModel model){
		if (jsonArray == null || jsonArray.length() <= 0)
            return;
		PlaceholderModel delivery = new PlaceholderModel();
		
		final JSONObject pmObject = jsonArray.optJSONObject(0);
		final String qualityStar = pmObject.optString("qualityStar");
		final String qualitySup = pmObject.optString("qualitySup");
		final String attitudeStar = pmObject.optString("attitudeStar");
		final String attitudeSup = pmObject.optString("attitudeSup");
		final String deliverySpeedStar = pmObject.optString("deliverySpeedStar");
		final String deliverySpeedSup = pmObject.optString("deliverySpeedSup");
		final String shopStar = pmObject.optString("shopStar");
		model.deliveryInfo = delivery;
	}

	/**
	 * Turns each entry of o2ovm.vstore2ndInfos into an O2OStore, and every store gets the same
	 * top-level o2ovideo URL. The chosen store is then passed to setCouponInfo. With no o2ovm
	 * object or no stores, the model is not touched.
	 */
	private void parseO2oStores(GoodsDetailModel goodsDetailModel,
                                              JSONObject o2oRootObject) {
		final JSONObject o2oObject = o2oRootObject.optJSONObject("o2ovm");
		final String videoUrl= o2oRootObject.optString("o2ovideo");
		if (o2oObject != null) {
			final ArrayList<O2OStore> o2OStores = new ArrayList<O2OStore>();
			o2oObject.optString("searchStore");
			final JSONArray storesArray = o2oObject.optJSONArray("vstore2ndInfos");
			final int size = storesArray == null ? 0 : storesArray.length();
			for (int i = 0; i < size; i++) {
				final JSONObject storeObject = storesArray.optJSONObject(i);
				final O2OStore store = new O2OStore();
				store.guideId = storeObject.optString("guideId");
				storeObject.optString("starLevel");
				storeObject.optString("storeAddress");
				store.guideName = storeObject.optString("guideName");
				store.storeName = storeObject.optString("storeName");
				store.storeCode = storeObject.optString("storeCode");
				store.guidePhoto = storeObject.optString("guidePhoto");
				store.orderNum = storeObject.optString("orderNum");
				store.storeImage = storeObject.optString("storeImage");
				store.videoUrl = videoUrl;

				o2OStores.add(store);
			}
			
			if(o2OStores.size() > 0){
				goodsDetailModel.setCouponInfo(pickNearestStore(o2OStores));
			}
		}
	}
	/**
	 * 取距离最近的一个店铺
	 */
	private O2OStore pickNearestStore(ArrayList<O2OStore> o2OStores) {
		// Without a distance list from the location service, the first parsed store is returned.
		// Otherwise each listed distance is matched by storeCode, and the break moves on after the
		// first match.
		O2OStore minDisStore = null;
		ArrayList<StoreAndDistance> storeAndDisList = Localizer.getSmartLocalizer(SuningApplication.getInstance()).getStoreDistanceList();
		if(storeAndDisList == null || storeAndDisList.size() == 0){
			return o2OStores.get(0);
		}
		final int sortedSize = storeAndDisList.size();
		final int size = o2OStores.size();
		for (int i = 0; i < sortedSize; i++) {
			StoreAndDistance sortedStore = storeAndDisList.get(i);
			for (int j = 0; j < size; j++) {
				O2OStore targetStore = o2OStores.get(j);
				if (sortedStore.storeId.equals(targetStore.storeCode)) {
					double disDouble = 0;
					try {
						// A distance string that cannot be parsed becomes 0, and the selection
						// rule below treats 0 as unknown.
						disDouble = Double.parseDouble(sortedStore.storeDistance);
					} catch (NumberFormatException e) {
						disDouble = 0;
					}
					targetStore.distance = disDouble;
					// The rule keeps the smallest non-zero distance. A current pick of 0 is
					// replaced by any later match. For example, matches at "0", "3.5" and "1.2"
					// pick 0, then 3.5 (because the pick was 0), then 1.2 (because it is smaller),
					// so 1.2 wins.
					if (minDisStore == null || minDisStore.distance == 0 || (minDisStore.distance > disDouble && disDouble != 0)) {
						minDisStore = targetStore;
					}
					break;
				}
			}
		}
		// If no listed store ID matched any parsed store, the first parsed store is used.
		if (minDisStore == null) {
			minDisStore = o2OStores.get(0);
		}
		return minDisStore;
	}
	
	/**
	 * Returns the whole object as JSON text only when both accCatgroups and skus are present and
	 * non-empty. Otherwise, including for a null object, it returns an empty string.
	 */
	private String extractCatGroupJson(JSONObject featuredProduct) {
		if (featuredProduct == null) {
			return "";
		}
		
		// get accCatgroups and skus arrays
		JSONArray groups = featuredProduct.optJSONArray("accCatgroups");
		JSONArray skus = featuredProduct.optJSONArray("skus");	
		
		// check catgroup and skus are valid
		if (groups == null || groups.length() <= 0 || skus == null || skus.length() <= 0) {
			return "";
		}
		return featuredProduct.toString();
	}

}
