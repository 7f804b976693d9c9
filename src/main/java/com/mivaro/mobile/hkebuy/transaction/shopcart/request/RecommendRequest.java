/*
 * Builds and parses cart recommendation requests whose GET parameters, endpoint and result shape
 * all depend on the RecommendType passed to the constructor. getRequestBody sends each type to one
 * parameter builder, which reads fields set beforehand, such as those set by setParams. getUrl
 * picks one of three endpoint paths. onNetResponse reads the "sugGoods" array. SN_FARE_MAKE_ORDER
 * gets a map from sceneId to product lists. CSHOP_FARE_MAKE_ORDER gets ActivityInfoModel objects
 * from the first entry. Every other type gets SuggestGoodsModel objects from the first entry.
 * Every result carries resultCode.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart.request;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.config.net.request.BaseNetRequest;
import com.mivaro.mobile.hkebuy.service.shopcart.model.CartItem;
import com.mivaro.mobile.hkebuy.transaction.shopcart.model.ActivityInfoModel;
import com.mivaro.mobile.hkebuy.transaction.shopcart.model.SuggestGoodsModel;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 购物车推荐商品接口请求类
 *
 */
@Deprecated
public class RecommendRequest extends BaseNetRequest {
    private String userId;           //用户id
    private String categoryId;       //商品品类Code
    private String sceneIds;         //推荐场景
    private String cityId;           //区域id
    private String count;            //返回商品个数。
    private String vendorId;
    private String activityId;
    private String flag;
    /**
     * The builders for the cshop and purchase types iterate this list, adding one repeated
     * "parameters" pair per entry, so it must be non-null for those types.
     */
    private List<String> parameters;
    /**
     * The footer builder reads at most the first two entries and needs a non-null list.
     */
    private List<CartItem> products; // 购物车产品
    private String parameter;        //商品id
    /**
     * This value is copied into every result. For CART1_FOOTER_REC it also sets the footer flag: 0
     * sends "1", anything else sends an empty string.
     */
    private int resultCode;          //请求结果码
    private String priceSpread;
    private String weight;

    /**
     * Each constant selects the parameter builder, the endpoint and how the response is parsed.
     */
    public enum RecommendType {
        CART1_FOOTER_REC(1), //购物车底部推荐
        SN_FARE_MAKE_ORDER(2), //配运费接口
        SN_PURCHASE(3),
        SN_PURCHASE_MAKE_ORDER(4),
        NO_STORE_RECOM(5), //购物车底部无库存商品推荐
        SMART_RECOM(6),//智能变价
        CSHOP_MAKE_ORDER(7),
        CSHOP_FARE_MAKE_ORDER(8);

        RecommendType(int value) {
        }
    }

    private RecommendType requestType;

    /**
     * Five types get a page resource id. CSHOP_MAKE_ORDER and CSHOP_FARE_MAKE_ORDER share the same
     * one. CART1_FOOTER_REC, NO_STORE_RECOM and SMART_RECOM set none.
     */
    public RecommendRequest(RecommendType recommendType) {
        super(-1);
        this.requestType = recommendType;
        if (recommendType == RecommendType.SN_FARE_MAKE_ORDER) {
            super.setPageResId(R.string.cp_cart_suning_makeorder);
        } else if (recommendType == RecommendType.SN_PURCHASE) {
            super.setPageResId(R.string.cp_cart_suning_pruchase);
        } else if (recommendType == RecommendType.SN_PURCHASE_MAKE_ORDER) {
            super.setPageResId(R.string.cp_cart_suning_purchase_makeorder);
        } else if (recommendType == RecommendType.CSHOP_MAKE_ORDER) {
            super.setPageResId(R.string.cp_cart_cshop_makeorder);
        } else if (recommendType == RecommendType.CSHOP_FARE_MAKE_ORDER) {
            super.setPageResId(R.string.cp_cart_cshop_makeorder);
        }
    }

    /**
     * For each of the eight constants, exactly one branch assigns params. A null request type
     * would return null.
     */
    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = null;
        if (requestType == RecommendType.CART1_FOOTER_REC ||
                requestType == RecommendType.SN_FARE_MAKE_ORDER) {
            params = buildFooterParams();
        } else if (requestType == RecommendType.SN_PURCHASE ||
                requestType == RecommendType.SN_PURCHASE_MAKE_ORDER) {
            params = buildPurchaseParams();
        }
        if (this.requestType == RecommendType.NO_STORE_RECOM) {
            params = buildNoStoreParams();
        }

        if (this.requestType == RecommendType.SMART_RECOM) {
            params = buildSmartParams();
        }
        if (requestType == RecommendType.CSHOP_MAKE_ORDER) {
            params = buildCshopParams();
        }
        if (requestType == RecommendType.CSHOP_FARE_MAKE_ORDER) {
            params = buildFareParams();
        }
        return params;
    }

    /**
     * All nine keys are added whatever the field values are, in this fixed order.
     */
    private List<NameValuePair> buildFareParams() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("u", userId));
        params.add(new BasicNameValuePair("c", categoryId));
        params.add(new BasicNameValuePair("vendorId", vendorId));
        params.add(new BasicNameValuePair("activityId", activityId));
        params.add(new BasicNameValuePair("sceneIds", sceneIds));
        params.add(new BasicNameValuePair("cityId", cityId));
        params.add(new BasicNameValuePair("priceSpread", priceSpread));
        params.add(new BasicNameValuePair("flag", flag));
        params.add(new BasicNameValuePair("count", count));
        return params;
    }

    /**
     * Same as the purchase builder, plus vendorId.
     */
    private List<NameValuePair> buildCshopParams() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("activityId", activityId));
        for (String str : parameters) {
            params.add(new BasicNameValuePair("parameters", str));//商品ID
        }
        params.add(new BasicNameValuePair("sceneIds", sceneIds));//推荐场景
        params.add(new BasicNameValuePair("vendorId", vendorId));//商家ID
        params.add(new BasicNameValuePair("count", count));//返回商品个数
        params.add(new BasicNameValuePair("cityId", cityId));//区域ID
        return params;
    }

    /**
     * The product ids go out as repeated "parameters" pairs, before the scene, count and city.
     */
    private List<NameValuePair> buildPurchaseParams() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("activityId", activityId));
        for (String str : parameters) {
            params.add(new BasicNameValuePair("parameters", str));//商品ID
        }
        params.add(new BasicNameValuePair("sceneIds", sceneIds));//推荐场景
        params.add(new BasicNameValuePair("count", count));//返回商品个数
        params.add(new BasicNameValuePair("cityId", cityId));//区域ID
        return params;
    }

    /**
     * Scene and count are fixed literals here. Only parameter and cityId come from fields.
     */
    private List<NameValuePair> buildNoStoreParams() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("parameter", parameter));//商品ID
        params.add(new BasicNameValuePair("sceneIds", "10-53"));//推荐场景
        params.add(new BasicNameValuePair("count", "16"));//返回商品个数
        params.add(new BasicNameValuePair("cityId", cityId));//区域ID
        return params;
    }

    /**
     * Two "parameters" pairs are always sent, taken from the first two cart products and padded
     * with empty strings when there are fewer. VendorId joins the supplier codes with "_" and is
     * empty only when every used code is empty. For example, products ("100", "S1") and ("200",
     * "") give parameters 100 and 200 and VendorId "S1_". A single product with "S1" also gives
     * "S1_".
     */
    private List<NameValuePair> buildFooterParams() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("u", userId));
        if (requestType == RecommendType.CART1_FOOTER_REC) {
            params.add(new BasicNameValuePair("flag", resultCode == 0 ? "1" : ""));
        }
        params.add(new BasicNameValuePair("c", categoryId));
        String productCode1, productCode2, vendorCode1, vendorCode2;
        int size = products.size();
        if (size >= 2) {
            productCode1 = products.get(0).getItemNo();
            vendorCode1 = products.get(0).supplierCode;
            productCode2 = products.get(1).getItemNo();
            vendorCode2 = products.get(1).supplierCode;
            params.add(new BasicNameValuePair("parameters", productCode1));
            params.add(new BasicNameValuePair("parameters", productCode2));
            if ("".equals(vendorCode1) && "".equals(vendorCode2)) {
                params.add(new BasicNameValuePair("VendorId", ""));
            } else {
                params.add(new BasicNameValuePair("VendorId", vendorCode1 + "_" + vendorCode2));
            }
        } else if (size == 1) {
            productCode1 = products.get(0).getItemNo();
            vendorCode1 = products.get(0).supplierCode;
            params.add(new BasicNameValuePair("parameters", productCode1));
            params.add(new BasicNameValuePair("parameters", ""));
            if ("".equals(vendorCode1)) {
                params.add(new BasicNameValuePair("VendorId", ""));
            } else {
                params.add(new BasicNameValuePair("VendorId", vendorCode1 + "_"));
            }
        } else {
            params.add(new BasicNameValuePair("parameters", ""));
            params.add(new BasicNameValuePair("parameters", ""));
            params.add(new BasicNameValuePair("VendorId", ""));
        }
        // The type-specific tail is added here. The footer type gets its fixed count and scene.
        // SN_FARE_MAKE_ORDER also sends priceSpread and weight. cityId always comes last.
        if (requestType == RecommendType.CART1_FOOTER_REC) {
            params.add(new BasicNameValuePair("count", "16"));
            params.add(new BasicNameValuePair("sceneIds", "18-1"));
        } else if (requestType == RecommendType.SN_FARE_MAKE_ORDER) {
            params.add(new BasicNameValuePair("priceSpread", priceSpread));
            params.add(new BasicNameValuePair("weight", weight));
            params.add(new BasicNameValuePair("count", "18"));
            params.add(new BasicNameValuePair("sceneIds", "4-22"));
        }
        params.add(new BasicNameValuePair("cityId", cityId));
        return params;
    }

    /**
     * Sends exactly the five values that setParams fills.
     */
    private List<NameValuePair> buildSmartParams() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("u", userId));
        params.add(new BasicNameValuePair("c", categoryId));
        params.add(new BasicNameValuePair("sceneIds", sceneIds));
        params.add(new BasicNameValuePair("cityId", cityId));
        params.add(new BasicNameValuePair("count", count));
        return params;
    }

    /**
     * This covers every field that buildSmartParams needs. The other builders also read vendor,
     * activity, product or price fields.
     */
    public void setParams(String userId, String categoryId, String sceneIds, String cityId, String count) {
        this.userId = userId;
        this.categoryId = categoryId;
        this.sceneIds = sceneIds;
        this.cityId = cityId;
        this.count = count;
    }

    /**
     * All eight types map to a path. The two fare types, the footer and the smart type share
     * paramsBiz. The purchase and cshop make-order types share dyBase. NO_STORE_RECOM has its own
     * path.
     */
    @Override
    public String getUrl() {
        String url = SuningUrl.TUIJIAN_SUNING_COM;
        if (requestType == RecommendType.CART1_FOOTER_REC ||
                requestType == RecommendType.SN_FARE_MAKE_ORDER ||
                requestType == RecommendType.SMART_RECOM ||
                requestType == RecommendType.CSHOP_FARE_MAKE_ORDER
                ) {
            url += "recommend-portal/recommend/paramsBiz.jsonp";
        } else if (requestType == RecommendType.SN_PURCHASE ||
                requestType == RecommendType.SN_PURCHASE_MAKE_ORDER ||
                requestType == RecommendType.CSHOP_MAKE_ORDER
                ) {
            url += "recommend-portal/dyBase.jsonp";
        } else if (requestType == RecommendType.NO_STORE_RECOM) {
            url += "recommend-portal/recommendv2/biz.jsonp";
        }
        return url;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        SuningNetResult result = super.onNetErrorResponse(error);
        return result;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject data) {
        // A missing "sugGoods" array goes straight to the failure path below.
        JSONArray sugGoods = data.optJSONArray("sugGoods");
        if (sugGoods != null) {
            // Every entry is walked. Entries count only with a non-empty sceneId and a resCode
            // other than "02". An entry without "skus" is left out, and a repeated sceneId
            // overwrites the earlier list. Success is returned even when the map ends up empty.
            if (requestType == RecommendType.SN_FARE_MAKE_ORDER) {
                Map<String, List<SuggestGoodsModel>> list = new HashMap<>();
                int length = sugGoods.length();
                JSONObject sugGood;
                for (int i = 0; i < length; i++) {
                    sugGood = sugGoods.optJSONObject(i);
                    if (sugGood != null) {
                        String resCode = sugGood.optString("resCode", "");
                        String sceneId = sugGood.optString("sceneId", "");
                        if (!TextUtils.isEmpty(sceneId) && !"02".equals(resCode)) {
                            List<SuggestGoodsModel> skus = new ArrayList<>();
                            JSONArray jsonArray = sugGood.optJSONArray("skus");
                            if (jsonArray != null) {
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    JSONObject jsonObj = jsonArray.optJSONObject(j);
                                    if (jsonObj != null) {
                                        skus.add(new SuggestGoodsModel(jsonObj));
                                    }
                                }
                                list.put(sceneId, skus);
                            }
                        }
                    }
                }
                return new BasicNetResult(true, resultCode, list);
            } else {
                // Only the first entry is read. A missing first entry, resCode "02" or a missing
                // "skus" array all fall through to failure. An empty skus array gives success with
                // an empty list.
                JSONObject sugGood = sugGoods.optJSONObject(0);
                if (sugGood != null && !"02".equals(sugGood.optString("resCode", ""))) {
                    if (requestType == RecommendType.CSHOP_FARE_MAKE_ORDER) {
                        List<ActivityInfoModel> list = new ArrayList<>();
                        JSONArray jsonArray = sugGood.optJSONArray("skus");
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObj = jsonArray.optJSONObject(i);
                                if (jsonObj != null) {
                                    list.add(new ActivityInfoModel(jsonObj));
                                }
                            }
                            return new BasicNetResult(true, resultCode, list);
                        }
                    } else {
                        List<SuggestGoodsModel> list = new ArrayList<>();
                        JSONArray jsonArray = sugGood.optJSONArray("skus");
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObj = jsonArray.optJSONObject(i);
                                if (jsonObj != null) {
                                    list.add(new SuggestGoodsModel(jsonObj));
                                }
                            }
                            return new BasicNetResult(true, resultCode, list);
                        }
                    }
                }
            }
        }
        // Only these five types report the server's "code" and "msg". The footer, no-stock and
        // smart types fail without a report.
        if (requestType == RecommendType.SN_FARE_MAKE_ORDER
                || requestType == RecommendType.SN_PURCHASE
                || requestType == RecommendType.SN_PURCHASE_MAKE_ORDER
                || requestType == RecommendType.CSHOP_MAKE_ORDER
                || requestType == RecommendType.CSHOP_FARE_MAKE_ORDER
                ) {
            String errorCode = data.optString("code");
            String errorMessage = data.optString("msg");
            reportError(errorCode, errorMessage);
        }
        // Failure still carries resultCode, with no data.
        return new BasicNetResult(false, resultCode, null);
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

}
