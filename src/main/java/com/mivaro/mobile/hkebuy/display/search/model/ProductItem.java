/*
 * Parses a product shown in a list: its codes, prices, stock and cart state, up to two explosion
 * labels and up to two promotion tags. The constructor reads the raw fields first and then derives
 * state in a fixed order. A special price type overrides invStatus before availability is judged,
 * and a pin price replaces price and adds the first tag. The promotion labels and the energy tag
 * follow, and finally the tag list is cut to two entries. Pin and energy tag texts come from
 * string resources through the application instance, so that instance must exist when such items
 * are parsed.
 */
package com.mivaro.mobile.hkebuy.display.search.model;

import android.text.TextUtils;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品（列表展示用）
 */
public class ProductItem {

    /**
     * 商品码
     */
    public String productCode;
    /**
     * 实际售价
     */
    public String price;
    /**
     * 会员价
     */
    public String vipPrice;
    /**
     * 库存状态
     */
    public String invStatus;
    /**
     * 经营标识
     */
    public String bizCode;
    /**
     * 是否在购物车中
     */
    public boolean inCart = false;
    /**
     * 库存状态为2或3时为true
     */
    public boolean unavailable = false;
    /**
     * 库存
     */
    public String storeStock;
    /**
     * 爆款文案数量
     */
    public int explosionCount;

    public String promotionLabel;
    public String promotionColor;
    /**
     * 爆款类型
     */
    public String patternCss;
    /**
     * 爆款位置
     */
    public String labelPlaceArea;
    /**
     * 爆款图片url
     */
    public String imageUrl;
    /**
     * 其他爆款爆款类型
     */
    public String secondPatternCss;
    /**
     * 其他爆款位置
     */
    public String secondLabelPlaceArea;
    public String secondImageUrl;

    public String remark;

    /**
     * 拼购商品价格
     */
    public String pinPrice;
    /**
     * 0: 否 1：是
     */
    public String energySubsidy;

    public String priceType;
    /**
     * 是否有优惠标签
     */
    public boolean promotionLimited = false;
    /**
     * 优惠信息标签
     */
    public List<String> promotionTags = new ArrayList<String>();

    public ProductItem(JSONObject jsonObject) {
        this.productCode = jsonObject.optString("cmmdtyCode");
        this.price = jsonObject.optString("price");
        this.vipPrice = jsonObject.optString("vipPrice");
        this.bizCode = jsonObject.optString("bizCode");
        jsonObject.optString("vendorName");
        jsonObject.optString("collection");
        this.invStatus = jsonObject.optString("invStatus");
        jsonObject.optString("oversea");
        String inCart = jsonObject.optString("shoppingCart");
        if ("1".equals(inCart)) {
            this.inCart = true;
        }
        // 试衣功能
        jsonObject.optString("distance");
        this.storeStock = jsonObject.optString("storeStock");
        jsonObject.optString("storeStockName");
        jsonObject.optString("prototype");
        jsonObject.optString("prototypeStoreName");
        jsonObject.optString("prototypeDistance");
        // 爆款
        JSONArray explosionJSONArray = jsonObject.optJSONArray("explosion");
        if (explosionJSONArray != null && explosionJSONArray.length() > 0) {
            // explosionCount keeps the full array length, but only the first two entries are read.
            // With a single entry, the second-label fields stay null.
            explosionCount = explosionJSONArray.length();
            if (explosionCount < 2) {
                patternCss = explosionJSONArray.optJSONObject(0).optString(
                        "patternCss");
                labelPlaceArea = explosionJSONArray.optJSONObject(0).optString(
                        "labelPlaceArea");
                imageUrl = explosionJSONArray.optJSONObject(0).optString("imageUrl");

            } else {
                patternCss = explosionJSONArray.optJSONObject(0).optString(
                        "patternCss");
                labelPlaceArea = explosionJSONArray.optJSONObject(0).optString(
                        "labelPlaceArea");
                imageUrl = explosionJSONArray.optJSONObject(0).optString("imageUrl");

                secondPatternCss = explosionJSONArray.optJSONObject(1).optString("patternCss");
                secondLabelPlaceArea = explosionJSONArray.optJSONObject(1).optString("labelPlaceArea");
                secondImageUrl = explosionJSONArray.optJSONObject(1).optString("imageUrl");
            }
        }
        pinPrice = jsonObject.optString("pinPrice");
        energySubsidy = jsonObject.optString("energySubsidy");
        priceType = jsonObject.optString("priceType");
        promotionLabel = jsonObject.optString("promotionLable");
        promotionColor = jsonObject.optString("promotionColor");
        // Special price types force invStatus to "1", so the check below never marks such items
        // unavailable.
        if (isSpecialPriceType(priceType)) {
            invStatus = "1";
        }
        if ("2".equals(invStatus) || "3".equals(invStatus)) {
            unavailable = true;
        }
        // A non-empty pinPrice replaces price, and its tag is added first, ahead of any promotion
        // labels.
        if (!TextUtils.isEmpty(pinPrice)) {
            price = pinPrice;
            promotionTags.add(getStringRes(R.string.act_search_pin_buy));
        }
        addPromotions(promotionLabel, jsonObject.optJSONArray("promotionList"));
        if ("1".equals(energySubsidy)) {
            promotionTags.add(getStringRes(R.string.act_search_energy));
        }
        // Tags are added in the order pin, promotionLabel, promotionList entries, energy, and only
        // the first two survive. For example, pin plus one label plus energy keeps pin and the
        // label. promotionLimited is true whenever at least one tag exists.
        if (hasPromotionTags()) {
            promotionLimited = true;
            if (promotionTags.size() > 2) {
                // subList returns a view backed by the original list rather than a separate list.
                promotionTags = promotionTags.subList(0, 2);
            }
        }
    }

    /**
     * Appends promotionLabel when it is non-empty, then the non-empty "simple" text of each
     * promotion object, skipping elements that are not objects.
     */
    private void addPromotions(String promotionLabel, JSONArray promotionList) {
        if (!TextUtils.isEmpty(promotionLabel)) {
            promotionTags.add(promotionLabel);
        }
        if (promotionList != null && promotionList.length() > 0) {
            int length = promotionList.length();
            for (int j = 0; j < length; j++) {
                JSONObject promotion = promotionList.optJSONObject(j);
                if (promotion != null) {
                    String label = promotion.optString("simple");
                    if (!TextUtils.isEmpty(label)) {
                        promotionTags.add(label);
                    }
                }
            }
        }
    }

    private boolean hasPromotionTags() {
        return promotionTags != null && !promotionTags.isEmpty();
    }


    /**
     * 判断当前商品priceCode是否为活动
     *
     * @param priceCode 7-1 7-2 7-3 7-4 8-1 8-2 8-3 8-4
     * @return 活动返回true，非活动返回false
     */
    private boolean isSpecialPriceType(String priceCode) {
        // Recognises only the eight 7-x and 8-x codes. Unlike isSpecialPriceCode, it excludes the
        // 12-x and 13-x codes, so those codes do not force invStatus.
        return priceCode.equals("7-1") || priceCode.equals("7-2") || priceCode.equals("7-3") || priceCode.equals("7-4")
                || priceCode.equals("8-1") || priceCode.equals("8-2") || priceCode.equals("8-3") || priceCode.equals("8-4");
    }

    private String getStringRes(int resId) {
        // Resolves the text through the application singleton.
        return SuningApplication.getInstance().getString(resId);
    }

    /**
     * Checks the priceType stored at construction against the eight 7-x and 8-x codes plus 12-1,
     * 12-2, 13-1 and 13-2.
     */
    public boolean isSpecialPriceCode() {
        return this.priceType.equals("7-1") || this.priceType.equals("7-2") || this.priceType.equals("7-3") ||
                this.priceType.equals("7-4") || this.priceType.equals("8-1") || this.priceType.equals("8-2") ||
                this.priceType.equals("8-3") || this.priceType.equals("8-4") || this.priceType.equals("12-1") ||
                this.priceType.equals("12-2") || this.priceType.equals("13-1") || this.priceType.equals("13-2");
    }
}
