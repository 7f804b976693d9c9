/*
 * Models one shopping-cart line: a product, or a package or accessory main item with its sub
 * items, plus extension commodities and gifts. Instances are built from product detail data, a
 * recommendation model, bare codes, or server JSON. In the JSON case the public constructor builds
 * the main item and calls the private constructor once per sub item, passing itself as the parent.
 * The activityType code and the isSubItem flag drive getPackageType, getPromotionType and
 * getPreSaleState, and most predicates and display helpers build on these. toCartJson and
 * toCmmdtyJson turn the line back into request JSON, numbering every node through a counter array
 * that the caller shares across lines.
 */
package com.mivaro.mobile.hkebuy.service.shopcart.model;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.commodity.home.model.AccPackageInfo;
import com.mivaro.mobile.hkebuy.commodity.home.model.GoodsInfo;
import com.mivaro.mobile.hkebuy.commodity.home.model.PptvPackageItemInfo;
import com.mivaro.mobile.hkebuy.config.AppConfig;
import com.mivaro.mobile.hkebuy.recommend.data.model.ActivityProductModel;
import com.mivaro.mobile.hkebuy.price.tag.PriceTagHelper;
import com.mivaro.mobile.hkebuy.cart.CartService;
import com.mivaro.mobile.hkebuy.transaction.shopcart.model.CartItemQuantity;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.PriceFormatter;
import com.mivaro.mobile.hkebuy.util.StringUtil;
import com.mivaro.mobile.hkebuy.util.TextFormatUtil;
import com.mivaro.service.ebuy.service.user.UserService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are public and mutable, so callers set them directly as well as through constructors.
 * Only the JSON constructors fill payTypes and gifts, and only the main JSON constructor fills
 * flatItems and cartQuantity, so the other constructors leave these null.
 */
public class CartItem extends CartBaseItem {
    /**
     * Prefix for buildCacheKey; while it is null or empty, that method returns an empty key.
     */
    public String cacheKeyPrefix;

    /**
     * Not stored on the item: getPackageType derives it on each call from activityType and
     * isSubItem, and returns NORMAL when no code matches.
     */
    public static enum PackageType {
        /**
         * 普通商品
         */
        NORMAL,
        /**
         * 组合购买
         */
        ACCESSORY,
        /**
         * 超值购主商品
         */
        SMALLPACKAGE,
        /**
         * 优选馆包、整包商品
         */
        XNPACKAGE,
        /**
         * 组合购买子商品
         */
        ACCESSORY_CHILD,
        /**
         * Each *_CHILD value is returned in place of its main value when isSubItem is true.
         */
        SMALLPACKAGE_CHILD,
        XNPACKAGE_CHILD,
        /**
         * 固定样式套装
         */
        FIXEDPACKAGE,
        FIXEDPACKAGE_CHILD,
        FIXEDPACKAGE_ORDER,
        FIXEDPACKAGE_ORDER_CHILD,
        FIXEDPACKAGE_BOOK,
        FIXEDPACKAGE_BOOK_CHILD,
        /**
         * 跨店优选馆包、整包主商品
         */
        CROSS_SHOP_XNPACKAGE,
        /**
         * 跨店优选馆包、整包子商品
         */
        CROSS_SHOP_XNPACKAGE_CHILD,
    }

    /**
     * 预售的状态
     */
    public static enum PreSaleState {
        /**
         * getPreSaleState chooses among these values. PRE_ORDER goes with activity types 07 and
         * 20, and PRE_BOOK goes with 15 and 21.
         */
        OTHER(""), PRE_HOT(""), PRE_ORDER(""), PRE_BOOK(""), PRE_SALE("");

        private final String label;

        private PreSaleState(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * 促销标示
     */
    public static enum PromotionType {
        // 普通商品
        NORMAL,
        // 特价
        BIG_SALE,
        // 今日降价
        PRICIE_DOWN,
        // 限时抢购
        RUSH_BUY,
        // 团购
        GROUP_BUY,
        // 指定人抢购
        NAME_SALE,
        // 手机专享
        PHONE_SALE,
        // S 会员专享
        S_SALE,
        // S 会员专享
        S_BUY,
        // 预约抢购
        BOOK_RUSH,
        // 海购汇
        SEA_SALE,
        // 限时送
        TIME_SALE,
        // 国庆大放价
        BIG_HOT_SALE,
        // 双12大惊喜
        BIG_PALM_ROB,
        // 购买抢购
        PURCHASE_BUY,
        // 名牌特卖
        FAMOUS_BRAND_SALE,
    }

    /**
     * Set only by the private JSON sub-item constructor, so it is null on main items;
     * isParentPreSale and isParentPreSaleEmpty read its presaleState.
     */
    public CartItem parentItem;
 
    /**
     * Written into the head JSON by both serializers, which send "" when it is null.
     */
    public String activityId;
    /**
     * Two-digit code read by getPackageType, getPromotionType, getPreSaleState and
     * computeStockInfo. The comments in getPackageType name 04, 05, 06 and 12; a null value is
     * serialized as "01".
     */
    public String activityType;
    /**
     * Numeric code that getPromotionType turns into a promotion; the GoodsInfo constructors derive
     * it from strings such as "4-2" or "6-2".
     */
    public String subActivityType;
    public String activityName;
    /**
     * With activity type 06, the value "1" switches getPackageType to the cross-shop variants.
     */
    public String activityXNType;
    public String tagParam;
    /**
     * 商品地区
     */
    public String cityCode;

    public boolean tickFlag;

    public boolean fixedChildFlag;

    public boolean packageChild;

    public boolean taxFreeFlag;

    /**
     * 组合购买字段
     */
    public String accessoryRelationId;
    public String extraText1;
    public String extraText2;
    public String extraText3;
    /**
     * 服务属性
     */
    public String serviceFlag;
    /**
     * The JSON constructors copy tickStatus into it; isSelectedFlag treats "1" as selected. It is
     * kept apart from the boolean selectedFlag.
     */
    public String selectedStatus;

    /** 无货原因 */
    public String stockNotice;
    /**
     * findStockNotice may overwrite it with the error code of the matching settle error.
     */
    public String presaleState;
    /** 商品名称*/
    public String itemName;
    /** 商品编码*/
    public String cmmdtyCode;
    /** 行号*/
    public String itemNo;
    /** 商品数量*/
    public String quantity;
    public String shopCode;
    public String shopAddCode;
    /** 销售价格*/
    public String salesPrice;
    /** 首降价格*/
    public String firstSalesPrice;
    /**
     * Shown by getArrivalText and getStockDisplayText, and returned by getAvailableQtyInt, when
     * the line has a stock notice, hasNoPresale holds and it is not an accessory main item.
     */
    public String arrivalQty;
    /**
     * Read with remanentQty by computeStockInfo; both are capped at AppConfig.getMaxCount() there.
     */
    public String availableQty;
    public String freightAmount;
    /** 商品库存 */
    public String remanentQty;
    public String imageVersion;
    public String shopName;
    public String supplierCode;
    public String pictureUrl;

    /**
     * Stays null unless the main JSON constructor sets it. getStockDisplayText, getAvailableQtyInt
     * and getArrivalText fall back to other values when it is null.
     */
    public CartItemQuantity cartQuantity;

    /**
     * May stay null after the GoodsInfo constructors when cmmdtyWareh is empty, so readers go
     * through hasExtendInfos or a null check.
     */
    public List<CommodityInfo> extendInfos;

    public List<CartItem> subItems;
    /**
     * The main JSON constructor copies subItems into it before removing a sub item that shares the
     * main commodity code. That removed item therefore stays here while it is gone from subItems.
     */
    public List<CartItem> flatItems;//包括主商品在内的列表
    public List<GiftInfo2> gifts;

    /**
     * On a sub item, the itemNo of its main item. On a main item, the itemNo of the sub item
     * folded into it by the main JSON constructor.
     */
    public String parentItemNo;
    public boolean giftFlag;
    public List<String> payTypes;
    public String overSeasFlag;
    public boolean isSubItem;
    public String priceType;
    public String serviceType;
    public String onLineStatus;
    public String superPriceFlag;
    public String mainItemFlag;
    public boolean selectedFlag;
    public String promoTag;
    public String tickStatus;
    /**
     * True for the sub item built from the last element of the JSON array.
     */
    public boolean isLastSubItem;
    public String flagOne;
    public String grossWeight;
    /** 商品总计不含税的金额 */
    public String itemTaxFare;
    /** 商品优惠总计不含税的金额 */
    public String itemDiscountTaxFare;
    public String subText;

    public DiscountInfo discountInfo;

    // The line's key among pending quantity and tick updates.
    public String itemKey;
    // Sent with an add-to-cart: the image code and uuid of a verification, the recommendation
    // scene, the log content and the instalment periods.
    public String imageCode;
    public String uuid;
    public String sceneId;
    public String logContent;
    public String payPeriods;
    public String categoryName;
    public String sourceDetail;
    public String promotionId;
    public String orderSource;
    public String fromPage;
    // The settle error that names this line.
    public String errorCode;
    public String errorMessage;
    // Promotion state worked out by CartSummary2 for the list.
    public boolean promotionMatched;
    public boolean satisfied;
    public boolean firstMatched;
    public boolean discountApplied;
    public boolean showDiscount;
    public boolean lastInGroup;
    // Accessory rows: the line has accessories, and which one closes the list.
    public boolean hasAccessories;
    public boolean lastAccessory;

    /**
     * Leaves every field null; the GoodsInfo constructors fill package sub items created this way
     * field by field.
     */
    public CartItem() {

    }

    /**
     * Builds a one-unit line with an empty shop name. The activity type is "02" when the product
     * reports an activity and "01" otherwise.
     */
    public CartItem(ActivityProductModel product) {
        salesPrice = product.salesPrice;
        shopCode = product.getShopCode();
        cmmdtyCode = product.productCode;
        grossWeight = product.grossWeight;
        quantity = "1";
        shopName = "";
        activityType = "01";
        if (product.isActivity()) {
            activityType = "02";
        }
        itemName = product.productName;
        activityId = product.activityId;
    }

    /**
     * The shop code comes first here, while the four-argument constructor below takes the item
     * code first.
     */
    public CartItem(String shopCode, String itemCode) {
        this.cmmdtyCode = itemCode;
        this.shopCode = shopCode;
    }

    /**
     * One unit with an empty activity id; the caller supplies the activity type.
     */
    public CartItem(String itemCode, String shopCode, String salesPrice, String activityType) {
        this.salesPrice = salesPrice;
        this.shopCode = shopCode;
        this.cmmdtyCode = itemCode;
        this.quantity = "1";
        this.activityType = activityType;
        this.activityId = "";
    }

    /**
     * Display-only line for an extension commodity: it has no shop, price or activity fields.
     */
    public CartItem(CommodityInfo info, String presale, String subText) {
        this.itemNo = info.itemNo;
        this.cmmdtyCode = info.cmmdtyCode;
        this.itemName = info.cmmdtyName;
        this.quantity = info.cmmdtyQty;
        this.subText = subText;
        this.presaleState = presale;
    }

    /**
     * 礼品
     */
    public CartItem(GiftInfo2 info, String presale, String subText) {
        // Same fields as the extension constructor above, read from a gift.
        this.itemNo = info.itemNo;
        this.cmmdtyCode = info.cmmdtyCode;
        this.itemName = info.cmmdtyName;
        this.quantity = info.cmmdtyQty;
        this.subText = subText;
        this.presaleState = presale;
    }

    /**
     * 超值购活动类型05、固定样式套装12
     * 
     * @param info
     * @param extendPackagesInfo 优惠套装
     */
    public CartItem(GoodsInfo info, List<PptvPackageItemInfo> extendPackagesInfo, boolean hasCollocation) {
        // A null info leaves every field null instead of throwing.
        if (info == null)
            return;
        // fillFromProduct must run first: it sets quantity, cityCode, shopName and overSeasFlag,
        // which the sub items below copy.
        fillFromProduct(info);
        // priceMode 3 marks activity pricing. mapActivityType turns a sub activity such as "6-2"
        // into "2", and any unlisted value into "".
        if (info.priceMode == 3) {
            activityType = "02";
            subActivityType = mapActivityType(info.subActivity);
            activityId = nonNullOrEmpty(info.activityId);
        }
        promoTag = info.promoTag;
        String promoDesc = info.promoDesc;
        accessoryRelationId = "";

        // A non-empty package list overrides the type set just above: it becomes "12" for sales
        // type 4 with package style 2, and "05" otherwise.
        if (extendPackagesInfo != null && !extendPackagesInfo.isEmpty()) {
            if ("4".equals(info.salesType) && "2".equals(info.packageStyle)) {
                activityType = "12";
            } else {
                activityType = "05";
            }
            subItems = new ArrayList<CartItem>();
            // 如果选中了优选馆包、整包套装，则拆包回来
            if ("2".equals(info.priceValue) && extendPackagesInfo.size() == 2) {
                CartItem item = new CartItem();
                item.extendInfos = new ArrayList<CommodityInfo>();
                for (PptvPackageItemInfo extendPackageInfo : extendPackagesInfo) {
                    if ("2".equals(extendPackageInfo.getType())) {
                        String qty = "";
                        try {
                            // Scales the entry's count by the main quantity: a count of 2 with
                            // quantity "3" gives "6". A non-numeric quantity leaves the extension
                            // quantity empty.
                            qty = String.valueOf(extendPackageInfo.getCount() * Integer.parseInt(quantity));
                        } catch (NumberFormatException e) {
                            qty = "";
                        }
                        item.extendInfos.add(new CommodityInfo(extendPackageInfo.getProductCode(),
                                nonNullOrEmpty(info.shopCode), qty, "1"));
                    } else {
                        item.cityCode = cityCode;
                        item.activityType = activityType;
                        item.overSeasFlag = overSeasFlag;
                        item.shopName = shopName;
                        try {
                            item.quantity = String.valueOf(extendPackageInfo.getCount() * Integer.parseInt(quantity));
                        } catch (NumberFormatException e) {
                            // The item falls back to one unit when the main quantity cannot be
                            // parsed.
                            item.quantity = "1";
                        }
                        item.accessoryRelationId = "";
                        item.cmmdtyCode = extendPackageInfo.getProductCode();
                        item.shopCode = nonNullOrEmpty(info.shopCode);
                        item.shopAddCode = nonNullOrEmpty(info.shopAddCode);
                        item.itemName = extendPackageInfo.getProductName();
                    }
                }
                // This branch always adds one sub item, even if neither entry filled its code.
                subItems.add(item);
            } else {
                // Otherwise each package entry becomes its own sub item, and its quantity is
                // scaled by the main quantity in the same way.
                for (PptvPackageItemInfo extendPackageInfo : extendPackagesInfo) {
                    CartItem item = new CartItem();
                    item.cityCode = cityCode;
                    item.activityType = activityType;
                    item.overSeasFlag = overSeasFlag;
                    item.shopName = shopName;
                    try {
                        item.quantity = String.valueOf(extendPackageInfo.getCount() * Integer.parseInt(quantity));
                    } catch (NumberFormatException e) {
                        item.quantity = "1";
                    }
                    item.accessoryRelationId = "";
                    item.cmmdtyCode = extendPackageInfo.getProductCode();
                    item.shopCode = nonNullOrEmpty(info.shopCode);
                    item.shopAddCode = nonNullOrEmpty(info.shopAddCode);
                    item.itemName = extendPackageInfo.getProductName();
                    subItems.add(item);
                }
            }
        }
    }

    /**
     * 组合购买的活动类型04 超值购活动类型05
     * 
     * @param info
     */
    public CartItem(GoodsInfo info, List<AccPackageInfo> accessoriesInfo) {
        if (info == null)
            return;
        fillFromProduct(info);

        promoTag = info.promoTag;
        String promoDesc = info.promoDesc;

        // Sales type 4 gives "05". priceMode 3 then overrides it with "02" and maps sub activities
        // of the form "4-n" through mapSubActivityType.
        if ("4".equals(info.salesType)) {
            activityType = "05";
        }
        if (info.priceMode == 3) {//套装
            activityType = "02";
            subActivityType = mapSubActivityType(info.subActivity);
            activityId = nonNullOrEmpty(info.activityId);
        }

        accessoryRelationId = "";

        // 组合购买
        if (accessoriesInfo != null && !accessoriesInfo.isEmpty()) {
            activityType = "04";

            subItems = new ArrayList<>();

            // Each accessory becomes a sub item with the main quantity. Its relation id, commodity
            // code, shop code and name are taken from the package fields exactly as assigned
            // below.
            for (AccPackageInfo accInfo : accessoriesInfo) {
                CartItem item = new CartItem();
                item.cityCode = cityCode;
                item.activityType = activityType;
                item.overSeasFlag = overSeasFlag;
                item.quantity = quantity;
                item.shopName = shopName;
                item.accessoryRelationId = nonNullOrEmpty(accInfo.packageDesc);
                item.cmmdtyCode = accInfo.packageSubtitle;
                item.shopCode = nonNullOrEmpty(accInfo.packageOriginalPrice);
                item.shopAddCode = nonNullOrEmpty(info.shopAddCode);
                item.itemName = accInfo.packageId;
                subItems.add(item);
            }
            // The main product is added last as a sub item of itself, so n accessories produce n +
            // 1 sub items.
            CartItem item = new CartItem();
            item.cityCode = cityCode;
            item.activityType = activityType;
            item.overSeasFlag = overSeasFlag;
            item.shopName = shopName;
            item.accessoryRelationId = "";
            item.cmmdtyCode = info.productCode;
            item.shopCode = nonNullOrEmpty(info.shopCode);
            item.shopAddCode = nonNullOrEmpty(info.shopAddCode);
            item.itemName = info.productName;
            item.quantity = quantity;
            subItems.add(item);
        }
       
    }

    /**
     * Plain product line: sales type 4 gives "05", and priceMode 3 gives "02" with the activity
     * id. This constructor sets no subActivityType.
     */
    public CartItem(GoodsInfo info) {
        if (info == null)
            return;
        fillFromProduct(info);
        if ("4".equals(info.salesType)) {
            activityType = "05";
        }
        if (info.priceMode == 3) {
            activityType = "02";
            activityId = nonNullOrEmpty(info.activityId);
        }
        accessoryRelationId = "";
    }

    /**
     * Turns null into ""; any non-empty text is returned as it is.
     */
    private String nonNullOrEmpty(String text) {
        return TextUtils.isEmpty(text) ? "" : text;
    }

    /**
     * The caller's quantity is stored unparsed. When isPaidYuYue is false, activityType stays
     * null, which both serializers send as "01".
     */
    public CartItem(String itemCode, String quantity, String shopCode, boolean isPaidYuYue, String magentoItemCode) {
        this.cmmdtyCode = itemCode;
        this.quantity = quantity;
        this.shopCode = shopCode;
        if (isPaidYuYue) {
            this.activityType = "02";
            this.activityId = magentoItemCode;
        }
    }

    // 解析JSON创建的套餐主体商品项
    public CartItem(JSONObject json, List<ErrorItem> errorList, String cityCode) {
        // Set first so every sub item built below inherits the same city.
        this.cityCode = cityCode;

        JSONObject activityInfo = getJsonObjectByKey(json, "");
        if (activityInfo != null) {
            // This itemNo is replaced by the main detail's itemNo below whenever that detail is
            // present.
            itemNo = getString(activityInfo, "itemNo");
            activityType = getString(activityInfo, "activityType");
            activityId = getString(activityInfo, "activityId");
            subActivityType = getString(activityInfo, "subActivityType");
            activityName = getString(activityInfo, "activityName");
            activityXNType = getString(activityInfo, "activityXNType");
        }

        JSONObject infoHead = getJsonObjectByKey(json, "");

        if (infoHead != null) {
            JSONObject mainCmmdtyDetailInfo = getJsonObjectByKey(infoHead, "mainCmmdtyDetailInfo");
            if (mainCmmdtyDetailInfo != null) {
                itemNo = getString(mainCmmdtyDetailInfo, "itemNo");
                // The key used for pending quantity and tick updates starts equal to the line
                // number.
                itemKey = itemNo;
                cmmdtyCode = getString(mainCmmdtyDetailInfo, "");
                itemName = getString(mainCmmdtyDetailInfo, "");
                mainItemFlag = getString(mainCmmdtyDetailInfo, "");
                shopCode = getString(mainCmmdtyDetailInfo, "shopCode");
                shopAddCode = getString(mainCmmdtyDetailInfo, "shopAddCode");
                quantity = getString(mainCmmdtyDetailInfo, "");

                getString(mainCmmdtyDetailInfo, "");
                getString(mainCmmdtyDetailInfo, "");

                salesPrice = getString(mainCmmdtyDetailInfo, "salesPrice");
                flagOne = getString(mainCmmdtyDetailInfo, "");

                tickStatus = getString(mainCmmdtyDetailInfo, "tickStatus");

                overSeasFlag = getString(mainCmmdtyDetailInfo, "overSeasFlag");
                shopName = getString(mainCmmdtyDetailInfo, "shopName");
                getString(mainCmmdtyDetailInfo, "dispatchMode");
                firstSalesPrice = getString(mainCmmdtyDetailInfo, "firstSalesPrice");
                remanentQty = getString(mainCmmdtyDetailInfo, "remanentQty");
                getString(mainCmmdtyDetailInfo, "listPrice");
                freightAmount = getString(mainCmmdtyDetailInfo, "freightAmount");
                arrivalQty = getString(mainCmmdtyDetailInfo, "arrivalQty");
                availableQty = getString(mainCmmdtyDetailInfo, "availableQty");
                onLineStatus = getString(mainCmmdtyDetailInfo, "onLineStatus");
                getString(mainCmmdtyDetailInfo, "addTime");
                getString(mainCmmdtyDetailInfo, "activityDesc");
                getString(mainCmmdtyDetailInfo, "activityId");

                // 商品总计不含税的金额获取
                itemTaxFare = getString(mainCmmdtyDetailInfo, "itemTaxFare");
                itemDiscountTaxFare = getString(mainCmmdtyDetailInfo, "itemDiscountTaxFare");

                imageVersion = getString(mainCmmdtyDetailInfo, "imageVersion");
                supplierCode = getString(mainCmmdtyDetailInfo, "supplierCode");
                grossWeight = getString(mainCmmdtyDetailInfo, "grossWeight");

                getString(mainCmmdtyDetailInfo, "paidFlag");
                priceType = getString(mainCmmdtyDetailInfo, "priceType");
                pictureUrl = getString(mainCmmdtyDetailInfo, "pictureUrl");

                // Selection mirrors the server tick status until it is changed.
                selectedStatus = tickStatus;
                isSubItem = false;
                // Must run after activityId, activityType, subActivityType, remanentQty and
                // availableQty are read, because computeStockInfo decides from all of them.
                cartQuantity = computeStockInfo();
            }
           
            // Built even when infoHead has no pay types, so it is never null after this
            // constructor; each non-null element adds one entry.
            payTypes = new ArrayList<String>();
            JSONArray jsonArray = getJsonArray(infoHead, "payTypes");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); ++i) {
                    JSONObject payType = getJsonObject(jsonArray, i);
                    if (payType != null) {
                        payTypes.add(getString(payType, "availablePayType"));
                    }
                }
            }

            JSONArray serviceList = getJsonArray(infoHead, "serviceProperties");
            // With several service properties, each element overwrites the previous one, so the
            // last element wins.
            if (serviceList != null) {
                for (int i = 0; i < serviceList.length(); ++i) {
                    JSONObject serviceInfo = getJsonObject(serviceList, i);
                    if (serviceInfo != null) {
                        serviceFlag = getString(serviceInfo, "serviceFlag");
                        serviceType = getString(serviceInfo, "serviceType");
                    }
                }
            }
        }

        extendInfos = new ArrayList<CommodityInfo>();
        JSONArray infoExtend = getJsonArray(json, "extendInfos");

        // An extension entry is kept only when it has both a detail object and a pay-type array.
        if (infoExtend != null) {
            for (int i = 0; i < infoExtend.length(); ++i) {
                JSONObject info = getJsonObject(infoExtend, i);
                if (info != null) {
                    JSONObject detail = getJsonObjectByKey(info, "extendDetailInfo");
                    JSONArray payTypeJson = getJsonArray(info, "payTypes");
                    if (null != detail && null != payTypeJson) {
                        extendInfos.add(new CommodityInfo(detail, payTypeJson));
                    }
                }
            }
        }
        flatItems = new ArrayList<CartItem>();
        subItems = new ArrayList<CartItem>();
        JSONArray infoJson = getJsonArray(json, "");
        if (infoJson != null) {
            int count = infoJson.length();
            for (int i = 0; i < count; ++i) {
                JSONObject cartItemInfo = getJsonObject(infoJson, i);
                // Each sub item gets the main item's activity id and type, main-item flag, city,
                // and itemNo as its parentItemNo, plus a back reference to this object.
                subItems.add(new CartItem(cartItemInfo, activityId, activityType, errorList, mainItemFlag, cityCode,
                        itemNo, i + 1 == count, this));
            }

            // Reordering happens before the copy into flatItems, so both lists start in the same
            // order.
            moveMatchingFirst(subItems);
            flatItems.addAll(subItems);
        }

        gifts = new ArrayList<GiftInfo2>();
        JSONArray infoGift = getJsonArray(json, "giftInfos");
        if (infoGift != null) {
            for (int i = 0, size = infoGift.length(); i < size; ++i) {
                JSONObject gift = getJsonObject(infoGift, i);
                gifts.add(new GiftInfo2(gift));
            }

        }
        // Looks for the first sub item whose commodity code equals this line's code (getItemNo
        // returns cmmdtyCode). That sub item is folded into this line: its gifts and extensions
        // are merged, its number, freight and weight are taken over, and it is removed from
        // subItems but not from flatItems.
        Iterator<CartItem> iterator = subItems.iterator();
        while (iterator.hasNext()) {
            CartItem accItem = iterator.next();
            if (cmmdtyCode != null && cmmdtyCode.equals(accItem.getItemNo())) {//购物车中主商品没了，子商品当主商品。
                if (accItem.getGifts().size() > 0) {
                    gifts.addAll(accItem.getGifts());
                }
                // The sub item's extendInfos is never null, because the private constructor always
                // creates it.
                if (accItem.extendInfos.size() > 0) {
                    extendInfos.addAll(accItem.extendInfos);
                }
                this.parentItemNo = accItem.itemNo;
                freightAmount = accItem.freightAmount;
                grossWeight = accItem.grossWeight;
                iterator.remove();
                break;
            }
        }

        // Runs last, so it matches errors against the final itemNo; a match also replaces
        // presaleState.
        stockNotice = findStockNotice(errorList);
    }

    // 解析JSON创建的套餐子项
    private CartItem(JSONObject json, String activityId, String activityType, List<ErrorItem> errorList,
            String mainItemFlag, String cityCode, String parentItemNo, boolean isLastItem, CartItem parentItem) {

        // Context passed down from the main item is set before parsing, so it holds even when the
        // detail object is missing.
        this.activityId = activityId;
        this.activityType = activityType;
        this.mainItemFlag = mainItemFlag;
        this.cityCode = cityCode;
        this.parentItemNo = parentItemNo;
        this.isLastSubItem = isLastItem;
        this.parentItem = parentItem;

        JSONObject detail = getJsonObjectByKey(json, "subCmmdtyHeadInfo");
        // Without a subCmmdtyHeadInfo object, isSubItem stays false and no stock notice is looked
        // up, so getPackageType reports the main type for this item.
        if (detail != null) {
            itemNo = getString(detail, "itemNo");
             itemKey = itemNo;
            accessoryRelationId = getString(detail, "accessoryRelationID");
            cmmdtyCode = getString(detail, "");
            itemName = getString(detail, "");
            shopCode = getString(detail, "shopCode");
            shopAddCode = getString(detail, "shopAddCode");

            quantity = getString(detail, "");
            getString(detail, "");

            getString(detail, "");
            salesPrice = getString(detail, "salesPrice");

            flagOne = getString(detail, "");
            tickStatus = getString(detail, "tickStatus");
            overSeasFlag = getString(detail, "overSeasFlag");
            shopName = getString(detail, "shopName");
            getString(detail, "dispatchMode");
            firstSalesPrice = getString(detail, "firstSalesPrice");
            remanentQty = getString(detail, "remanentQty");
            getString(detail, "listPrice");
            freightAmount = getString(detail, "freightAmount");

            arrivalQty = getString(detail, "arrivalQty");
            availableQty = getString(detail, "availableQty");
            getString(detail, "addTime");

            getString(detail, "activityDesc");
            getString(detail, "activityId");
            // 商品总计不含税的金额获取
            itemTaxFare = getString(detail, "itemTaxFare");
            itemDiscountTaxFare = getString(detail, "itemDiscountTaxFare");
            imageVersion = getString(detail, "imageVersion");
            supplierCode = getString(detail, "supplierCode");
            grossWeight = getString(detail, "grossWeight");
            getString(detail, "");
            onLineStatus = getString(detail, "onLineStatus");
            getString(detail, "paidFlag");
            priceType = getString(detail, "priceType");
            pictureUrl = getString(detail, "pictureUrl");
           
            // Each sub item matches settle errors by its own itemNo.
            stockNotice = findStockNotice(errorList);
            isSubItem = true;
            selectedStatus = tickStatus;//页面按钮交给tickStatus
        }
      
        payTypes = new ArrayList<String>();
        JSONArray payJsonArray = getJsonArray(json, "payTypes");
        if (payJsonArray != null) {
            for (int i = 0; i < payJsonArray.length(); ++i) {
                JSONObject payType = getJsonObject(payJsonArray, i);
                if (payType != null) {
                    payTypes.add(getString(payType, "availablePayType"));
                }
            }
        }

        JSONArray servicesInfo = getJsonArray(json, "serviceProperties");
        // As on the main item, the last service property overwrites earlier ones.
        if (servicesInfo != null) {
            for (int i = 0; i < servicesInfo.length(); ++i) {
                JSONObject serviceInfo = getJsonObject(servicesInfo, i);
                if (serviceInfo != null) {
                    serviceFlag = getString(serviceInfo, "serviceFlag");
                    serviceType = getString(serviceInfo, "serviceType");
                }
            }
        }

        extendInfos = new ArrayList<CommodityInfo>();
        JSONArray extendJson = getJsonArray(json, "extendInfos");
        if (null != extendJson) {
            for (int i = 0; i < extendJson.length(); ++i) {
                JSONObject extendObject = getJsonObject(extendJson, i);
                if (null != extendObject) {
                    // Sub items read their extension details under subExtendDetailInfo rather than
                    // extendDetailInfo.
                    JSONObject info = getJsonObjectByKey(extendObject, "subExtendDetailInfo");
                    JSONArray payTypesJson = getJsonArray(extendObject, "payTypes");
                    if (null != info && null != payTypesJson) {
                        extendInfos.add(new CommodityInfo(info, payTypesJson));
                    }
                }
            }
        }

        // Every array element is handed to GiftInfo2 with no null check, unlike the extension loop
        // above.
        gifts = new ArrayList<GiftInfo2>();
        JSONArray infoGift = getJsonArray(json, "giftInfos");
        if (null != infoGift) {
            for (int i = 0; i < infoGift.length(); ++i) {
                JSONObject gift = getJsonObject(infoGift, i);
                gifts.add(new GiftInfo2(gift));
            }
        }

    }

    /**
     * Only an accessory main item (type "04", not a sub item) is reordered. The last sub item
     * sharing its commodity code moves to index 0. For example, [A, B, A2], where A and A2 share
     * the code, becomes [A2, A, B].
     */
    private void moveMatchingFirst(List<CartItem> list) {
        if (isAccessory() && list != null && !TextUtils.isEmpty(cmmdtyCode)) {
            CartItem item = null;
            for (CartItem cartItem : list) {
                if (cartItem != null && cmmdtyCode.equals(cartItem.cmmdtyCode)) {
                    item = cartItem;//cmmdtyCode相同的多个，取最后一个
                }
            }
            if (item != null) {
                list.remove(item);
                list.add(0, item);
            }
        }
    }
    
    private void fillFromProduct(GoodsInfo info) {
        // Resets itemNo and sets type "01"; the calling constructors override the type afterwards.
        itemNo = "";
        cmmdtyCode = nonNullOrEmpty(info.productCode);
        itemName = nonNullOrEmpty(info.productName);
        salesPrice = info.imageUrl;
        quantity = nonNullOrEmpty(info.quantity);
        cityCode = nonNullOrEmpty(info.cityCode);
        if("".equals(cityCode)){
            // An empty city falls back to the stored preference "cityCode", with the given
            // default.
            cityCode = SuningSP.getInstance().getPreferencesVal("cityCode", "9173");
        }

        shopCode = nonNullOrEmpty(info.shopCode);
        shopAddCode = nonNullOrEmpty(info.shopAddCode);
        shopName = nonNullOrEmpty(info.shopName);
        extraText2 = info.extraText2;
        extraText1 = info.extraText1;
        extraText3 = info.extraText3;

        activityType = "01";

        String tempOverSeasInfo = info.overseasTag;
        if ("2".equals(tempOverSeasInfo)) {
            overSeasFlag = "";
        } else if ("1".equals(tempOverSeasInfo)) {
            overSeasFlag = "";
        } else {
            overSeasFlag = "";
        }
        superPriceFlag = info.cmmdtyPriceMode;

        // Parses cmmdtyWareh as "_"-separated entries of two ":"-separated parts. "X:Y_Z:W" gives
        // two extensions with the current quantity; an entry without exactly two parts is skipped.
        if (!TextUtils.isEmpty(info.cmmdtyWareh)) {
            String[] strArray = info.cmmdtyWareh.split("_");
            extendInfos = new ArrayList<CommodityInfo>();
            for (String str : strArray) {
                String[] objArray = str.split(":");
                if (objArray.length == 2) {
                    extendInfos.add(new CommodityInfo(objArray[0], objArray[1], quantity, ""));
                }
            }
        }
    }

    /**
     * Maps "4-n" to "n" for n in 1–7, 9, 10 and 12; any other input, including null, gives "".
     */
    private String mapSubActivityType(String subActivity) {
        if ("4-1".equals(subActivity)) {
            return "1";
        } else if ("4-2".equals(subActivity)) {
            return "2";
        } else if ("4-3".equals(subActivity)) {
            return "3";
        } else if ("4-4".equals(subActivity)) {
            return "4";
        } else if ("4-5".equals(subActivity)) {
            return "5";
        } else if ("4-6".equals(subActivity)) {
            return "6";
        } else if ("4-7".equals(subActivity)) {
            return "7";
        } else if ("4-9".equals(subActivity)) {
            return "9";
        } else if ("4-10".equals(subActivity)) {
            return "10";
        } else if ("4-12".equals(subActivity)) {
            return "12";
        }
        return "";
    }

    /**
     * Maps "6-1", "6-2", "6-3" and "6-5" to their last digit; anything else gives "".
     */
    private String mapActivityType(String subActivity) {
        if ("6-1".equals(subActivity)) {
            return "1";
        } else if ("6-2".equals(subActivity)) {
            return "2";
        } else if ("6-3".equals(subActivity)) {
            return "3";
        } else if ("6-5".equals(subActivity)) {
            return "5";
        }
        return "";
    }

    /**
     * Both counts are first capped at AppConfig.getMaxCount(). An empty CartItemQuantity is
     * returned when no branch applies.
     */
    private CartItemQuantity computeStockInfo() {
        int qtyRemanent = PriceFormatter.toInt(remanentQty);
        if (qtyRemanent > AppConfig.getMaxCount()) {
            qtyRemanent = AppConfig.getMaxCount();
        }
        int qtyAvailable;
        qtyAvailable = PriceFormatter.toInt(availableQty);
        if (qtyAvailable > AppConfig.getMaxCount()) {
            qtyAvailable = AppConfig.getMaxCount();
        }

        CartItemQuantity cartItemQuantity = new CartItemQuantity();
        // && binds tighter than ||, so this reads as (activity id set and type "02") or (type "04"
        // with a sub activity type).
        if (!TextUtils.isEmpty(activityId) && "02".equals(activityType) || "04".equals(activityType)
                && !TextUtils.isEmpty(subActivityType)) {
            // A zero on either side returns the empty quantity. Otherwise the smaller of the two
            // counts is used, with remanent winning ties: remanent 3 and available 5 give 3 of
            // AVAILABLE_TYPE. Both counts are capped, so the max checks below hold.
            if (qtyRemanent == 0 || qtyAvailable == 0) {
                return cartItemQuantity;
            }
            if (qtyRemanent <= AppConfig.getMaxCount() && qtyRemanent <= qtyAvailable) {
                cartItemQuantity.quantity = qtyRemanent;
                cartItemQuantity.quantityType = CartItemQuantity.QuantityType.AVAILABLE_TYPE;
            } else if (qtyAvailable <= AppConfig.getMaxCount() && qtyAvailable <= qtyRemanent) {
                cartItemQuantity.quantity = qtyAvailable;
                cartItemQuantity.quantityType = CartItemQuantity.QuantityType.AVAILABLE_TYPE;
            }
        } else if ("12".equals(activityType)) {
            if (!TextUtils.isEmpty(subActivityType)) {
                if (qtyRemanent == 0 || qtyAvailable == 0) {
                    return cartItemQuantity;
                }
                if (qtyRemanent <= AppConfig.getMaxCount() && qtyRemanent <= qtyAvailable) {
                    cartItemQuantity.quantity = qtyRemanent;
                    cartItemQuantity.quantityType = CartItemQuantity.QuantityType.AVAILABLE_TYPE;
                } else if (qtyAvailable <= AppConfig.getMaxCount() && qtyAvailable <= qtyRemanent) {
                    cartItemQuantity.quantity = qtyAvailable;
                    cartItemQuantity.quantityType = CartItemQuantity.QuantityType.AVAILABLE_TYPE;
                }
            } else {
                if (qtyRemanent > 0 && qtyRemanent < AppConfig.getMaxCount()) {
                    cartItemQuantity.quantity = qtyRemanent;
                    cartItemQuantity.quantityType = CartItemQuantity.QuantityType.REMANENT_TYPE;
                }
            }
        } else {
            // Plain "01" lines, and "04" lines without a sub activity type, use available stock
            // only when it is above 0 and strictly below the cap; a count equal to the cap sets
            // nothing.
            if ("01".equals(activityType) && qtyAvailable > 0 && qtyAvailable < AppConfig.getMaxCount()) {
                cartItemQuantity.quantity = qtyAvailable;
                cartItemQuantity.quantityType = CartItemQuantity.QuantityType.AVAILABLE_TYPE;
            }else if("04".equals(activityType)&& qtyAvailable>0 && qtyAvailable<AppConfig.getMaxCount()){
                cartItemQuantity.quantity = qtyAvailable;
                cartItemQuantity.quantityType = CartItemQuantity.QuantityType.AVAILABLE_TYPE;
            }
        }
        return cartItemQuantity;
    }

    /**
     * 是否是预售中
     */
    private boolean isPresaleEligible() {
        // getPreSaleState checks this first, so an eligible line reports PRE_HOT before activity
        // types 07, 15, 20 or 21 are considered.
        return !"04".equals(activityType) && ("".equals(presaleState) || isParentPreSale());
    }

    /**
     * @return 父商品的预售状态是否为空串
     */
    private boolean isParentPreSale() {
        // Reads the parent's presaleState; main items have no parent and get false.
        boolean ret = false;
        if (parentItem != null) {
            ret = "".equals(parentItem.presaleState);
        }
        return ret;
    }

    public String getEsbText() {
        // Energy products get the cart_esb text; every other line gets "".
        if (isEnergyProduct()) {
            return StringUtil.getStringRes(R.string.cart_esb);
        }
        return "";
    }

    public int getEsbColor() {
        // Energy products use a different color resource from all other lines.
        if (isEnergyProduct()) {
            return SuningApplication.getInstance().getResources().getColor(R.color.cart1_text_ff6600);
        }
        return SuningApplication.getInstance().getResources().getColor(R.color.color_red_fa4b4b);
    }

    /**
     * @return 父商品的预售状态是否为空串
     */
    private boolean isParentPreSaleEmpty() {
        // Used by getPreSaleState; its body matches isParentPreSale.
        boolean ret = false;
        if (parentItem != null) {
            ret = "".equals(parentItem.presaleState);
        }
        return ret;
    }

    public boolean hasExtendInfos() {
        return extendInfos != null && !extendInfos.isEmpty();
    }

    /**
     * 包含延保商品
     * 
     * @return
     */
    public boolean hasCollocationExtend() {
        if (hasExtendInfos()) {
            // Only the first extension is consulted.
            return extendInfos.get(0).isCollocationItem();
        }
        return false;
    }

    public boolean hasGifts() {
        return gifts != null && gifts.size() > 0;
    }

    public boolean isPurchaseType() {
        // 购买抢购
        return "16".equals(activityType);
    }

    public boolean isAccessory() {
        return PackageType.ACCESSORY == getPackageType();
    }

    public boolean isAccessoryChild() {
        return PackageType.ACCESSORY_CHILD == getPackageType();
    }

    public boolean hasPromSubTypeOne() {
        // Reads discountInfo without a null check, so it needs discountInfo to be set.
        return "1".equals(discountInfo.promSubType);
    }

    public boolean hasPriceDrop() {
        // Both prices must be positive and the saving at least 1. First price 100 with sales price
        // 98.5 saves 1.5, which counts; 99.5 saves 0.5, which does not.
        return PriceFormatter.toDouble(salesPrice) > 0 && PriceFormatter.toDouble(firstSalesPrice) > 0
                && getSaveAmount() >= 1;
    }

    public boolean isBigSale() {
        // getPromotionTextRes returns -2 for BIG_SALE, so the first test holds whenever the type
        // is BIG_SALE.
        return getPromotionTextRes() != -1 && getPromotionType() == PromotionType.BIG_SALE;
    }

    public boolean isFixedPackageBook() {
        return PackageType.FIXEDPACKAGE_BOOK == getPackageType();
    }

    public boolean isSpecialActivity() {
        // Codes for the package and accessory activities that getPackageType distinguishes, plus
        // "05" and "06".
        return "04".equals(activityType) || "06".equals(activityType) || "05".equals(activityType)
                || "12".equals(activityType) || "20".equals(activityType) || "21".equals(activityType);
    }

    public boolean isMainItemFlag() {
        // The string "0" counts as main here, and toCmmdtyJson skips sub items that pass this
        // check.
        return "0".equals(mainItemFlag);
    }

    public boolean isTickSelected() {
        return "1".equals(tickStatus);
    }

    public boolean isSelectedFlag() {
        return "1".equals(selectedStatus);
    }

    public boolean isPackageChild() {
        PackageType type = getPackageType();
        return PackageType.ACCESSORY_CHILD == type || PackageType.SMALLPACKAGE_CHILD == type
                || PackageType.XNPACKAGE_CHILD == type || PackageType.FIXEDPACKAGE_CHILD == type
                || PackageType.FIXEDPACKAGE_BOOK_CHILD == type || PackageType.FIXEDPACKAGE_ORDER_CHILD == type
                || PackageType.CROSS_SHOP_XNPACKAGE_CHILD == type;
    }

    public boolean isCrossShopXnPackage() {
        return PackageType.CROSS_SHOP_XNPACKAGE == getPackageType();
    }

    public boolean isCrossShopXnPackageChild() {
        return PackageType.CROSS_SHOP_XNPACKAGE_CHILD == getPackageType();
    }

    public boolean isTickStatusSelected() {
        return "1".equals(tickStatus);
    }

    /**
     * 是否是能量产品
     */
    public boolean isEnergyProduct() {
        return ServiceType.SERVICE_ENERGY_PRODUCT.getCode().equals(serviceFlag);
    }

    public boolean isFamousBrandSale() {
        return PromotionType.FAMOUS_BRAND_SALE == getPromotionType();
    }

    public boolean isFixedPackageChild() {
        return PackageType.FIXEDPACKAGE_CHILD == getPackageType();
    }

    public boolean isFixedPackage() {
        return PackageType.FIXEDPACKAGE == getPackageType();
    }

    public boolean isGiftFlag() {
        return giftFlag;
    }

    /**
     * 判断是否是跨境商品
     * @return true 是跨境商品  false 非跨境
     */
    public boolean isOverseasFlag() {
        return "".equals(overSeasFlag) || "".equals(overSeasFlag);
    }

    public boolean isTaxFreeFlag() {
        return taxFreeFlag;
    }

    /**
     * 是否是非预售
     */
    public boolean hasNoPresale() {
        return "".equals(presaleState);
    }

    public boolean isNameSale() {
        return PromotionType.NAME_SALE == getPromotionType();
    }

    /**
     * 是否是ZeroShop或者FlagOne
     * 
     * @return
     */
    public boolean isZeroOrFlagOneSelected() {
        // The line must be selected (selectedStatus "1") and also either sit in the zero shop or
        // carry flagOne "1".
        return (isZeroShopCode() || isFlagOne()) && isSelectedFlag();
    }

    public boolean isFixedPackageOrder() {
        return PackageType.FIXEDPACKAGE_ORDER == getPackageType();
    }

    public String getPartNumber() {
        return cmmdtyCode;
    }

    public String getLogContent() {
        return logContent;
    }

    public boolean hasSubItems() {
        return subItems != null && !subItems.isEmpty();
    }

    public boolean hasSupplierCode() {
        return !TextUtils.isEmpty(supplierCode);
    }

    public boolean hasWeight() {
        return PriceFormatter.toDouble(grossWeight) > 0;
    }

    /** Taken off sale: the line is shown among the invalid items. */
    public boolean isAlreadyDown() {
        return "0".equals(onLineStatus);
    }

    /** A gift is not counted nor charged. */
    public boolean isChargeable() {
        // Gift lines are the only ones not chargeable.
        return !isGiftFlag();
    }

    public boolean isLocalItem() {
        return !isOverseasFlag();
    }

    public boolean isPackageActivity() {
        // Any main package from isPackageMain, or any child type from isPackageChild.
        return isPackageMain() || isPackageChild();
    }

    /** The promotion of the line is an exchange (pay a little more for another product). */
    public boolean isSwapPromotion() {
        // Null when the line has no discount information.
        return discountInfo != null && "11".equals(discountInfo.promotionType);
    }

    public boolean isTaxFareVisible() {
        return !isTaxFreeFlag();
    }

    public boolean isLastInGroup() {
        return lastInGroup;
    }

    public boolean isPromotionMatched() {
        return promotionMatched;
    }

    public String getStockNotice() {
        return stockNotice;
    }

    /**
     * 是否是生鲜商品
     * 
     * @return
     */
    public boolean isFreshProduct() {
        return ServiceType.SERVICE_FRESH_PRODUCT.getCode().equals(serviceFlag);
    }

    public int getSaleStatusCode() {
        // Returns -2 for the marked promotions and -1 for every other type.
        PromotionType type = getPromotionType();
        if (PromotionType.NAME_SALE == type || PromotionType.PHONE_SALE == type || PromotionType.TIME_SALE == type
                || PromotionType.RUSH_BUY == type || PromotionType.GROUP_BUY == type || PromotionType.BIG_SALE == type
                || PromotionType.S_SALE == type || PromotionType.SEA_SALE == type
                || PromotionType.BIG_HOT_SALE == type || PromotionType.BIG_PALM_ROB == type) {
            return -2;
        }
        return -1;
    }

    public boolean isRushBuy() {
        return getPromotionTextRes() != -1 && getPromotionType() == PromotionType.RUSH_BUY;
    }

    public List<GiftInfo2> getGifts() {
        return gifts;
    }

    public boolean isZeroShopOverseas() {
        return "0000000000".equals(shopCode) && "".equals(overSeasFlag);
    }

    /**
     * Returns -2 for the marked promotions, the package label resource for main items of types 04,
     * 05, 12, 20 and 21, and -1 otherwise. Type 06 main items do not get the label.
     */
    public int getPromotionTextRes() {
        PromotionType type = getPromotionType();
        switch (type) {
            case NAME_SALE:
            case PHONE_SALE:
            case RUSH_BUY:
            case GROUP_BUY:
            case BIG_SALE:
            case S_SALE:
            case SEA_SALE:
            case BIG_HOT_SALE:
            case BIG_PALM_ROB:
            case TIME_SALE:
                return -2;
            default:
                if (PackageType.ACCESSORY == getPackageType() 
                        || PackageType.SMALLPACKAGE == getPackageType()
                        || PackageType.FIXEDPACKAGE == getPackageType() 
                        || PackageType.FIXEDPACKAGE_ORDER == getPackageType()
                        || PackageType.FIXEDPACKAGE_BOOK == getPackageType()) {
                    return R.string.shoppingcart_package;
                }
                return -1;
        }
    }

    public boolean isUnionModel() {
        return ServiceType.SERVICE_UNION_MODEL.getCode().equals(serviceFlag);
    }

    public String getImageUrl() {
        // A stored picture URL wins. Otherwise the URL is built from shop code, commodity code and
        // image version; famous-brand sales and zero-shop union-model items without a service type
        // use the supplier code in place of the shop code.
        if (!TextUtils.isEmpty(pictureUrl)) {
            return PriceFormatter.formatImageUrl(pictureUrl);
        } else {
            String tempShopCode = shopCode;
            if (isFamousBrandSale() || (isZeroShopOverseas() && isUnionModelWithoutType())) {
                tempShopCode = supplierCode;
            }
            return PriceFormatter.buildImageUrl(tempShopCode, cmmdtyCode, imageVersion);
        }
    }

    /**
     * @return 返回是否是选中状态
     */
    public boolean isSelectedFlagValue() {
        return selectedFlag;
    }

    public PackageType getPackageType() {
        // Checked in the order 04, 05, 06, 12, 20, 21; any other code, including null, gives
        // NORMAL.
        if ("04".equals(activityType)) {//组合购买
            if (isSubItem) {
                return PackageType.ACCESSORY_CHILD;
            }
            return PackageType.ACCESSORY;
        } else if ("05".equals(activityType)) {//超值购
            if (isSubItem) {
                return PackageType.SMALLPACKAGE_CHILD;
            }
            return PackageType.SMALLPACKAGE;
        } else if ("06".equals(activityType)) {//优选馆包、整包
            if (isSubItem) {
              return  "1".equals(activityXNType) ? PackageType.CROSS_SHOP_XNPACKAGE_CHILD :PackageType.XNPACKAGE_CHILD;
            }
            return "1".equals(activityXNType) ? PackageType.CROSS_SHOP_XNPACKAGE : PackageType.XNPACKAGE;
        } else if ("12".equals(activityType)) {//固定样式套装
            if (isSubItem) {
                return PackageType.FIXEDPACKAGE_CHILD;
            }
            return PackageType.FIXEDPACKAGE;
        } else if ("20".equals(activityType)) {
            if (isSubItem) {
                return PackageType.FIXEDPACKAGE_ORDER_CHILD;
            }
            return PackageType.FIXEDPACKAGE_ORDER;            
        } else if ("21".equals(activityType)) {
            if (isSubItem) {
                return PackageType.FIXEDPACKAGE_BOOK_CHILD;
            }
            return PackageType.FIXEDPACKAGE_BOOK;
        }
        return PackageType.NORMAL;
    }

    public boolean isZeroShopCode() {
        return "0000000000".equals(shopCode);
    }

    public String getSalesPrice() {
        return salesPrice;
    }

    public boolean isSuperPrice() {
        return "02".equals(priceType);
    }

    public String getItemNo() {
        // Returns the commodity code, not itemNo; the main JSON constructor depends on this when
        // it matches sub items against its own code.
        return cmmdtyCode;
    }

    public boolean isFlagOne() {
        return "1".equals(flagOne);
    }

    public boolean isUnionModelWithoutType() {
        return isUnionModel() && "".equals(serviceType);
    }

    public PreSaleState getPreSaleState() {
        // Order matters: the presale-eligible check runs before the activity-type checks, and
        // PRE_SALE is considered only after them.
        if (isPresaleEligible()) {
            return PreSaleState.PRE_HOT;
        } else if ("07".equals(activityType) || "20".equals(activityType)) {
            return PreSaleState.PRE_ORDER;
        } else if ("15".equals(activityType) || "21".equals(activityType)) {
            return PreSaleState.PRE_BOOK;
        } else if ("".equals(presaleState) || isParentPreSaleEmpty()) {
            return PreSaleState.PRE_SALE;
        }
        return PreSaleState.OTHER;
    }

    public boolean isPackageMain() {
        // Types 04 and 05 are not treated as package mains here, although getPackageType gives
        // them package types.
        return ("06".equals(activityType) || "12".equals(activityType) || "20".equals(activityType) || "21"
                .equals(activityType)) && !isSubItem;
    }

    public String getItemName() {
        return itemName;
    }

    public boolean isXnPackage() {
        return PackageType.XNPACKAGE == getPackageType();
    }

    public double getFreightTotal() {
        // When flatItems has entries, their freights are summed and this line's own freight is
        // left out. For example, "5" and "3.5" give 8.5.
        double total = 0;
        int size = flatItems.size();
        if (size > 0) {
            for (CartItem item : flatItems) {
                total += PriceFormatter.toDouble(item.freightAmount);
            }
        } else {
            total += PriceFormatter.toDouble(freightAmount);
        }
        return total;
    }

    public boolean isXnPackageChild() {
        return PackageType.XNPACKAGE_CHILD == getPackageType();
    }

    /**
     * 获取含税的关税
     * 
     * @return
     */
    public String getTaxFareText() {
        double tax = 0;
        double taxDesc = 0;// 关税优惠
        // Tax and tax discount are summed over flatItems when it has entries, otherwise taken from
        // this line.
        if (flatItems.size() > 0) {
            for (CartItem item : flatItems) {
                tax += PriceFormatter.toDouble(item.itemTaxFare);
                taxDesc += PriceFormatter.toDouble(item.itemDiscountTaxFare);
            }
        } else {
            tax += PriceFormatter.toDouble(itemTaxFare);
            taxDesc += PriceFormatter.toDouble(itemDiscountTaxFare);
        }
        // A zero total formats as "0.00". Any other total is shown with comma grouping through the
        // "about" string: 12.5 is passed as "12.5".
        if (taxDesc > 0 && tax == 0) {
            return StringUtil.getFormattedString(R.string.shoppingcart_price_tax_fare, new Object[]{"0.00"});
        } else if (tax == 0) {
            return StringUtil.getFormattedString(R.string.shoppingcart_price_tax_fare, new Object[]{"0.00"});
        } else {
            return StringUtil.getFormattedString(R.string.shoppingcart_about_price_tax_fare,
                    new Object[]{TextFormatUtil.formatPriceWithComma(tax + "")});
        }
    }

    public String buildCacheKey() {
        // Builds prefix|customer|commodity|device, with an empty customer segment when nobody is
        // logged in. Prefix "P", customer "123", code "C1" and device "d" give "P|123|C1|d".
        if (TextUtils.isEmpty(cacheKeyPrefix)) {
            return "";
        } else {
            StringBuffer buff = new StringBuffer();
            buff.append(cacheKeyPrefix).append("|");
            UserService userService = SuningApplication.getInstance().getUserService();
            if (null != userService && userService.isLogin()) {
                buff.append(userService.getCustNum()).append("|");
            } else {
                buff.append("").append("|");
            }
            buff.append(cmmdtyCode).append("|")
                    .append(SuningApplication.getInstance().getDeviceInfoService().deviceId);
            return buff.toString();
        }
    }

    public String getActivityCode() {
        // Returns the promotion description, or "" when the line has no discount information.
        return discountInfo != null ? discountInfo.promotionDesc : "";
    }

    public String getWeightText() {
        double weight = PriceFormatter.toDouble(grossWeight);
        String ret;
        if (weight > 0) {
            ret = StringUtil.getFormattedString(R.string.cart1_product_weight_value,
                    new Object[]{String.format("", weight)});
        } else {
            ret = StringUtil.getStringRes(R.string.cart1_product_weight_none);
        }
        return ret;
    }

    public PromotionType getPromotionType() {
        // Types 02, 04, 12, 20 and 21 look at subActivityType. Only 02 maps "14" to
        // FAMOUS_BRAND_SALE, and an unmatched sub code falls through to NORMAL at the end.
        if ("01".equals(activityType)) {
            return PromotionType.NORMAL;
        } else if ("08".equals(activityType)) {
            return PromotionType.S_BUY;
        } else if ("07".equals(activityType)) {
            return PromotionType.BOOK_RUSH;
        } else if ("02".equals(activityType)) {
            if ("1".equals(subActivityType)) {
                return PromotionType.BIG_SALE;// 特价
            } else if ("2".equals(subActivityType)) {
                return PromotionType.RUSH_BUY; // 抢购
            } else if ("3".equals(subActivityType)) {
                return PromotionType.GROUP_BUY;// 团购
            } else if ("4".equals(subActivityType)) {
                return PromotionType.SEA_SALE;// 海购汇
            } else if ("5".equals(subActivityType)) {
                return PromotionType.PHONE_SALE;// 手机专享
            } else if ("6".equals(subActivityType)) {
                return PromotionType.NAME_SALE;// 指名抢购
            } else if ("7".equals(subActivityType)) {
                return PromotionType.S_SALE;// S会员抢购
            } else if ("9".equals(subActivityType)) {
                return PromotionType.TIME_SALE;// 限时送
            } else if ("10".equals(subActivityType)) {
                return PromotionType.BIG_HOT_SALE;// 国庆大放价
            } else if ("12".equals(subActivityType)) {
                return PromotionType.BIG_PALM_ROB;// 双12大惊喜
            } else if ("14".equals(subActivityType)) {
                return PromotionType.FAMOUS_BRAND_SALE;// 名牌特卖
            }
        } else if ("16".equals(activityType)) {
            return PromotionType.PURCHASE_BUY;// 购买抢购
        } else if ("04".equals(activityType)) {
            if ("1".equals(subActivityType)) {
                return PromotionType.BIG_SALE;// 特价
            } else if ("2".equals(subActivityType)) {
                return PromotionType.RUSH_BUY; // 抢购
            } else if ("3".equals(subActivityType)) {
                return PromotionType.GROUP_BUY;// 团购
            } else if ("4".equals(subActivityType)) {
                return PromotionType.SEA_SALE;// 海购汇
            } else if ("5".equals(subActivityType)) {
                return PromotionType.PHONE_SALE;// 手机专享
            } else if ("6".equals(subActivityType)) {
                return PromotionType.NAME_SALE;// 指名抢购
            } else if ("7".equals(subActivityType)) {
                return PromotionType.S_SALE;// S会员抢购
            } else if ("9".equals(subActivityType)) {
                return PromotionType.TIME_SALE;// 限时送
            } else if ("10".equals(subActivityType)) {
                return PromotionType.BIG_HOT_SALE;// 国庆大放价
            } else if ("12".equals(subActivityType)) {
                return PromotionType.BIG_PALM_ROB;// 双12大惊喜
            }
        } else if ("12".equals(activityType) || "20".equals(activityType) || "21".equals(activityType)) {
            if ("1".equals(subActivityType)) {
                return PromotionType.BIG_SALE;// 特价
            } else if ("2".equals(subActivityType)) {
                return PromotionType.RUSH_BUY; // 抢购
            } else if ("3".equals(subActivityType)) {
                return PromotionType.GROUP_BUY;// 团购
            } else if ("4".equals(subActivityType)) {
                return PromotionType.SEA_SALE;// 海购汇
            } else if ("5".equals(subActivityType)) {
                return PromotionType.PHONE_SALE;// 手机专享
            } else if ("6".equals(subActivityType)) {
                return PromotionType.NAME_SALE;// 指名抢购
            } else if ("7".equals(subActivityType)) {
                return PromotionType.S_SALE;// S会员抢购
            } else if ("9".equals(subActivityType)) {
                return PromotionType.TIME_SALE;// 限时送
            } else if ("10".equals(subActivityType)) {
                return PromotionType.BIG_HOT_SALE;// 国庆大放价
            } else if ("12".equals(subActivityType)) {
                return PromotionType.BIG_PALM_ROB;// 双12大惊喜
            }
        }
        return PromotionType.NORMAL;
    }

    public int getQuantityInt() {
        int intValue = 0;
        try {
            // A null or non-numeric quantity throws NumberFormatException, which is logged and
            // gives 0.
            intValue = Integer.valueOf(quantity);
        } catch (NumberFormatException e) {
            SuningLog.e("", e.getMessage());
        }
        return intValue;
    }

    public String getTransactionText() {
        // Wraps this line in a one-element list so it can reuse the cart service's buy-JSON
        // builder.
        CartService service = (CartService) SuningApplication.getInstance().getTransactionService();
        List<CartItem> list = new ArrayList<CartItem>();
        list.add(this);
        return service.buildBuyJson(list);
    }

    public String getStockDisplayText() {

        // Without a stock notice, the computed quantity label is shown, or a low-storage text for
        // lines with onLineStatus "1". With a notice, non-presale lines that are not accessory
        // mains show the arrival quantity instead of the notice.
        if (TextUtils.isEmpty(getStockNotice())) {
            if (cartQuantity != null) {
                return cartQuantity.getQuantityLabel();
            } else {
                if ("1".equals(onLineStatus)) {
                    return StringUtil.getStringRes(R.string.cart1_product_low_storage);
                }
                return "";
            }
        } else {
            if (hasNoPresale() && !isAccessory()) {
                return StringUtil.getFormattedString(R.string.cart1_product_arrival_qty, new Object[]{arrivalQty});
            }
            return getStockNotice();
        }
    }

    public String getSubText() {
        return subText;
    }

    public String getShopCode() {
        return shopCode;
    }

    public boolean isTickStatusOne() {
        return "1".equals(mainItemFlag);
    }

    public String getQuantity() {
        return quantity;
    }

    /**
     * 获取可用数量
     * 
     * @return 商品可用数量
     */
    public int getAvailableQtyInt() {
        // Arrival quantity is used only when there is a stock notice, hasNoPresale holds and the
        // line is not an accessory main item. Otherwise the computed available quantity is used,
        // or the configured maximum when none was computed.
        if (TextUtils.isEmpty(getStockNotice()) || !hasNoPresale() || isAccessory()) {
            if (cartQuantity != null) {
                return cartQuantity.getAvailableQuantity();
            }
            return AppConfig.getMaxCount();
        }
        return PriceFormatter.toInt(arrivalQty);
    }

    public String getArrivalText() {
        // Uses the same conditions as getAvailableQtyInt, giving the label that matches that
        // number.
        if (TextUtils.isEmpty(getStockNotice()) || !hasNoPresale() || isAccessory()) {
            if (cartQuantity != null) {
                return cartQuantity.getQuantityLabel();
            }
            return "";
        }
        return StringUtil.getFormattedString(R.string.cart1_product_arrival_qty, new Object[]{arrivalQty});
    }

    public String getCityCode() {
        return cityCode;
    }

    /**
     * @param flag 是否选中
     */
    public void setTickStatusFlag(boolean flag) {
        // Stores the flag as "1" or "0"; setTickStatus does the same.
        this.tickStatus = flag ? "1" : "0";
    }

    /**
     * @return the payTypeList
     */
    public List<CommodityInfo> getPayTypeList() {
        // Keeps only extensions with a non-empty itemNo, in their original order; it is never
        // null.
        List<CommodityInfo> ret = new ArrayList<CommodityInfo>();
        if (extendInfos != null && !extendInfos.isEmpty()) {
            for (CommodityInfo commodity : extendInfos) {
                String itemNo = commodity.itemNo;
                if (itemNo != null && !itemNo.isEmpty()) {
                    ret.add(commodity);
                }
            }
        }
        return ret;
    }

    public JSONObject toCartJson(final int[] itemNo) {
        JSONObject ret = new JSONObject();
        JSONObject headInfo = new JSONObject();
        JSONObject cmmdtyInfo = new JSONObject();
        try {
            // itemNo[0] is pre-incremented and shared with the caller. Starting at 0, a line with
            // one extension and one sub item that has one extension gives head 1, extension 2, sub
            // item 3 and sub extension 4, and leaves the counter at 4.
            headInfo.put("itemNo", String.valueOf(++itemNo[0]));
            headInfo.put("activityType", null == activityType ? "01" : activityType);
            headInfo.put("activityId", null == activityId ? "" : activityId);
            if (!TextUtils.isEmpty(subActivityType)) {
                headInfo.put("subActivityType", subActivityType);
            }
            // An empty shop code is written back to the field as the zero-shop code, so
            // serializing changes the item.
            if (TextUtils.isEmpty(shopCode)) {
                shopCode = "0000000000";
            }
            JSONObject basicInfo = new JSONObject();
            // The basic info repeats the head's number without incrementing.
            basicInfo.put("itemNo", String.valueOf(itemNo[0]));
            basicInfo.put("", cmmdtyCode);
            basicInfo.put("shopCode", shopCode);
            basicInfo.put("shopAddCode", null == shopAddCode ? "" : shopAddCode);
            basicInfo.put("shopName", null == shopName ? "" : shopName);
            basicInfo.put("overSeasFlag", null == overSeasFlag ? "" : overSeasFlag);
            basicInfo.put("", null == quantity ? "1" : quantity);

            cmmdtyInfo.put("basicInfo", basicInfo);

            if (null != extendInfos && 0 < extendInfos.size()) {
                JSONArray extendJson = new JSONArray();
                for (CommodityInfo info : extendInfos) {
                    JSONObject commodityInfoJson = new JSONObject();
                    commodityInfoJson.put("itemNo", String.valueOf(++itemNo[0]));
                    commodityInfoJson.put("", info.cmmdtyCode);
                    commodityInfoJson.put("", info.cmmdtyQty);
                    commodityInfoJson.put("supplierCode", info.supplierCode);
                    extendJson.put(commodityInfoJson);
                }
                cmmdtyInfo.put("extendCmmdtyItems", extendJson);
            }

            if (null != subItems && 0 < subItems.size()) {
                JSONArray subJsonArray = new JSONArray();
                for (int i = 0, size = subItems.size(); i < size; ++i) {
                    // Sub items are written in list order with their own shop fields and, unlike
                    // the main extensions, include the collocation flag on their extensions.
                    CartItem item = subItems.get(i);
                    JSONObject subJson = new JSONObject();
                    JSONObject subBasicInfo = new JSONObject();
                    subBasicInfo.put("itemNo", String.valueOf(++itemNo[0]));
                    subBasicInfo.put("", item.cmmdtyCode);
                    subBasicInfo.put("shopCode", item.shopCode);
                    subBasicInfo.put("shopName", item.shopName);
                    subBasicInfo.put("overSeasFlag", item.overSeasFlag);
                    subBasicInfo.put("", item.quantity);
                    subBasicInfo.put("accessoryRelationID", item.accessoryRelationId);
                    subJson.put("basicInfo", subBasicInfo);
                    if (null != item.extendInfos && 0 < item.extendInfos.size()) {
                        JSONArray subExtendJson = new JSONArray();
                        for (CommodityInfo info : item.extendInfos) {
                            JSONObject commodityInfoJson = new JSONObject();
                            commodityInfoJson.put("itemNo", String.valueOf(++itemNo[0]));
                            commodityInfoJson.put("", info.cmmdtyCode);
                            commodityInfoJson.put("", info.cmmdtyQty);
                            commodityInfoJson.put("supplierCode", info.supplierCode);
                            commodityInfoJson.put("isCollocation", info.isCollocation);
                            subExtendJson.put(commodityInfoJson);
                        }
                        subJson.put("subExtendCmmdtyItems", subExtendJson);
                    }
                    subJsonArray.put(subJson);
                }
                cmmdtyInfo.put("", subJsonArray);
            }
            // The two parts are attached only at the end, so a JSONException is logged and an
            // empty object is returned.
            ret.put("itemHeadInfo", headInfo);
            ret.put("", cmmdtyInfo);
        } catch (JSONException e) {
            SuningLog.e(this, e);
        }
        return ret;
    }

    public JSONObject toCmmdtyJson(final int[] itemNo) {
        JSONObject ret = new JSONObject();
        JSONObject headInfo = new JSONObject();
        JSONObject cmmdtyInfo = new JSONObject();
        JSONArray subJson = null;
        try {
            // 分品头信息
            headInfo.put("itemNo", String.valueOf(++itemNo[0]));
            headInfo.put("activityType", null == activityType ? "01" : activityType);
            // 活动id
            headInfo.put("activityId", null == activityId ? "" : activityId);

            if (TextUtils.isEmpty(shopCode)) {
                shopCode = "0000000000";
            }

            // 商品基础信息
            JSONObject basicInfo = new JSONObject();
            basicInfo.put("itemNo", String.valueOf(itemNo[0]));
            basicInfo.put("tickStatus", "1");// tickStatus是否选中
            basicInfo.put("", cmmdtyCode);
            basicInfo.put("shopAddCode", null == shopAddCode ? "" : shopAddCode);
            basicInfo.put("", null == itemName ? "" : itemName);// 商品名称
            basicInfo.put("shopCode", shopCode);
            basicInfo.put("shopName", null == shopName ? "" : shopName);// 店名
            basicInfo.put("overSeasFlag", null == overSeasFlag ? "" : overSeasFlag);
            basicInfo.put("", null == quantity ? "1" : quantity);
            cmmdtyInfo.put("mainCmmdtyBasicInfo", basicInfo);
            // 延保商品组合商品
            if (null != extendInfos && 0 < extendInfos.size()) {
                JSONArray extendArray = new JSONArray();
                for (CommodityInfo info : extendInfos) {
                    JSONObject commodityJson = new JSONObject();
                    commodityJson.put("itemNo", String.valueOf(++itemNo[0]));
                    commodityJson.put("", info.cmmdtyCode);
                    commodityJson.put("", info.cmmdtyQty);
                    commodityJson.put("supplierCode", info.supplierCode);
                    extendArray.put(commodityJson);
                }
                cmmdtyInfo.put("mainExtendInfos", extendArray);
            }
            // 优惠套装商品组合商品
            if (null != subItems && !subItems.isEmpty()) {
                subJson = new JSONArray();
                for (CartItem subItem : subItems) {
                    // Sub items that pass isMainItemFlag are skipped and take no number from the
                    // counter.
                    if (!subItem.isMainItemFlag()) {
                        JSONObject s = new JSONObject();
                        JSONObject subBasicInfo = new JSONObject();
                        subBasicInfo.put("itemNo", String.valueOf(++itemNo[0]));
                        subBasicInfo.put("tickStatus", "1");// tickStatus是否选中
                        subBasicInfo.put("", subItem.cmmdtyCode);
                        subBasicInfo.put("", subItem.itemName);
                        // Sub items here carry the main line's shop code, shop name and overseas
                        // flag, not their own.
                        subBasicInfo.put("shopCode", shopCode);
                        subBasicInfo.put("shopName", shopName);// 店名
                        subBasicInfo.put("overSeasFlag", overSeasFlag);
                        subBasicInfo.put("", subItem.quantity);
                        subBasicInfo.put("accessoryRelationID", subItem.accessoryRelationId);
                        s.put("subCmmdtyBasicInfo", subBasicInfo);
                        if (null != subItem.extendInfos && 0 < subItem.extendInfos.size()) {
                            JSONArray subExtendJson = new JSONArray();
                            for (CommodityInfo info : subItem.extendInfos) {
                                JSONObject commodityInfoJson = new JSONObject();
                                commodityInfoJson.put("itemNo", String.valueOf(++itemNo[0]));
                                commodityInfoJson.put("", info.cmmdtyCode);
                                commodityInfoJson.put("", info.cmmdtyQty);
                                commodityInfoJson.put("supplierCode", info.supplierCode);
                                commodityInfoJson.put("isCollocation", info.isCollocation);
                                subExtendJson.put(commodityInfoJson);
                            }
                            s.put("subExtendInfos", subExtendJson);
                        }
                        subJson.put(s);
                    }
                }

            }

            ret.put("cmmdtyHeadBasicInfo", headInfo);
            ret.put("", cmmdtyInfo);
            // The sub-item array is attached only when the line has sub items; it may still be
            // empty if every sub item was skipped.
            if (null != subJson) {
                ret.put("", subJson);
            }
        } catch (JSONException e) {
            SuningLog.e(this, e);
        }
        return ret;
    }

    /**
     * 设置商品选中状态
     * 
     * @param selectedFlag false未选中 true已选中
     */
    public void setTickStatus(boolean selectedFlag) {
        // Stores the flag as "1" or "0", the same as setTickStatusFlag.
        this.tickStatus = selectedFlag ? "1" : "0";
    }

    /**
     * 获取无货原因
     */
    private String findStockNotice(List<ErrorItem> errors) {
        // Returns the message of the first non-null error whose itemNo equals this line's, and
        // records its error code in presaleState. Without a match, "" is returned and presaleState
        // is left as it was.
        if (null != errors) {
            for (ErrorItem error : errors) {
                if (null != error && itemNo.equals(error.itemNo)) {
                    this.presaleState = error.errorCode;
                    return error.errorMessage;
                }
            }
        }
        return "";
    }

    public void bindPriceView(Context context, TextView view) {
        // A price that formats to "0" is shown as "--". A super price (priceType "02") gets a
        // suffix icon and its own color, and every other price gets the plain formatted text.
        String priceText = TextFormatUtil.formatPriceWithComma(salesPrice);
        if ("0".equals(priceText)) {
        	view.setText("--");
        } else {
            if (isSuperPrice()) {
                view.setTextColor(context.getResources().getColor(R.color.cart1_text_222531));
                PriceTagHelper.setSuffixImageText(
                		context,
                		view, 
                		StringUtil.getFormattedString(R.string.cart_price_flag, new Object[]{priceText}),
                        context.getResources().getDrawable(R.drawable.icon_cart_super_price));
            } else {
                view.setTextColor(context.getResources().getColor(R.color.cart1_text_ff6600));
                view.setText( StringUtil.getFormattedString(R.string.cart_price_flag, new Object[]{priceText}));
            }
        }
    }

    /**
	 * @param quantity the quantity to set
	 */
	public void setQuantity(String quantity) {
		// Stored as given with no parsing; getQuantityInt later turns a bad value into 0.
		this.quantity = quantity;
	}

    public double getSaveAmount() {
        // First price minus sales price. For example, 100 and 98.5 give 1.5; the result is
        // negative when the sales price is higher.
        return PriceFormatter.toDouble(firstSalesPrice) - PriceFormatter.toDouble(salesPrice);
    }
}
