package com.mivaro.mobile.hkebuy.commodity.home.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Plain data holder for one commodity. It is Serializable so the whole object can be passed
 * through Java serialization. Any element put into the list fields must also be Serializable, or
 * writing the object fails.
 */
public class CommodityInfo implements Serializable{

    /**
     * Fields from here down to qualityReportUrl have no initializer, so they start as null, 0 or
     * false. Readers must null-check the strings.
     */
    public String brandId;
    public String brandName;
    public String catalogId;
    public String categoryCode;
    public String categoryName;
    public String shopId;
    public String shopName;
    public String supplierCode;
    public String supplierName;
    public String productCode;
    public String productName;
    public String productId;
    public String partNumber;
    public String skuCode;
    public String skuName;
    public String modelCode;
    public boolean isOverseas;
    public String storeCode;
    public String storeName;
    public String warehouseCode;
    public String warehouseName;
    public String cityCode;
    public String cityName;
    public String districtCode;
    public String districtName;
    public String provinceCode;
    public String provinceName;
    public int buyType;
    public boolean canBuy;
    public String deliveryType;
    public String deliveryText;
    public String deliveryTime;
    public boolean showDelivery;
    public String arrivalText;
    public String stockState;
    public int stockCount;
    public String stockText;
    public String salesVolume;
    public String reviewCount;
    public String goodRate;
    public String commentText;
    public String sellPoint;
    public String subTitle;
    public String promotionText;
    public String promotionId;
    public String promotionType;
    public String promotionLabel;
    public String couponText;
    public String couponId;
    public String giftText;
    public String giftCode;
    public String activityId;
    public String activityType;
    public boolean isActivity;
    public String activityStartTime;
    public String activityEndTime;
    public String vendorCode;
    public String vendorName;
    public String vendorType;
    public String vendorLevel;
    public String originCountry;
    public String originFlagUrl;
    public String taxRate;
    public String taxText;
    public String taxPrice;
    public String weight;
    public String unitText;
    public String color;
    public String size;
    public String version;
    public String specText;
    public String paramText;
    public String installText;
    public String serviceText;
    public String warrantyText;
    public String returnPolicy;
    public String invoiceText;
    public String payTypeText;
    public String installmentText;
    public String installmentCount;
    public String installmentFee;
    public String depositPrice;
    public String finalPayment;
    public String presaleStartTime;
    public String presaleEndTime;
    public String presaleText;
    public String bigImageUrl;
    public String smallImageUrl;
    public String videoUrl;
    public boolean hasVideo;
    public String shareUrl;
    public String shareTitle;
    public String shareContent;
    public String detailUrl;
    public String detailText;
    public String mobileDetailUrl;
    public String packageText;
    public String afterSaleText;
    public String marketPrice;
    public String netPrice;
    public String memberPrice;
    public String vipPrice;
    public String groupPrice;
    public String groupCount;
    public boolean isGroupBuy;
    public String groupId;
    public boolean isPresale;
    public String presaleId;
    public boolean isFlashSale;
    public String flashSaleId;
    public String flashSaleStartTime;
    public String flashSaleEndTime;
    public String flashSalePrice;
    public String limitText;
    public String limitCount;
    public String minBuyCount;
    public String maxBuyCount;
    public String freightText;
    public String freightPrice;
    public boolean isFreeShipping;
    public String shipFrom;
    public String shipTo;
    public String shipTime;
    public boolean isCrossBorder;
    public String customsText;
    public String bondedArea;
    public String contractCode;
    public String contractName;
    public boolean isContract;
    public String contractPrice;
    public String bundleCode;
    public String bundleName;
    public String bundlePrice;
    public String accessoryCode;
    public String accessoryName;
    public String serviceCode;
    public String serviceName;
    public String servicePrice;
    public String labelText;
    public String labelColor;
    public String labelImageUrl;
    public String tagText;
    public String tagCode;
    public String reserveId;
    public String reserveText;
    public String reserveStartTime;
    public String reserveEndTime;
    public String reserveCount;
    public String saleStartTime;
    public String saleEndTime;
    public String saleStatus;
    public String statusText;
    public String errorCode;
    public String errorMessage;
    public String remark;
    public String extraInfo;
    public String pageSource;
    public String trackCode;
    public int position;
    public String recommendCode;
    public String recommendTitle;
    public String channelCode;
    public String channelName;
    public String cmmdtyType;
    public String productType;
    public String businessType;
    public String orderType;
    public String buttonText;
    public String buttonType;
    public String noticeText;
    public String noticeUrl;
    public String announcementText;
    public String energyLabelUrl;
    public String qualityReportUrl;
    
    /**
     * Fields from here on start as "" or a fixed value, so text reads need no null check unless a
     * caller assigns null.
     */
    public String itemCode = "";
    public String itemName = "";
    public String cityId = "";
    public String districtId = "";
    public String addressText = "";
    public boolean isDefaultAddress = false;
    public String storeId = "";
    public boolean isSelfPickup = false;
    public String pickupText = "";
    public String mainImageUrl = "";
    public String baseName = "";
    public String brandCode = "";
    public String categoryId = "";
    public String supplierId = "";
    public String shopType = "";
    public String shopLogoUrl = "";
    public String sellerName = "";
    public String sellerCode = "";
    public String sellerLevel = "";
    public  String imageUrl = "" ;          //图片URL
    public boolean showMore = false;
    public String promoImageUrl = "";
    public String specialSalePriceText = "";
    public String validPeriod = "";
    public String deliveryName = "";
    public String selfPickupText = "";
    public boolean isOfficial = false;
    
    /**
     * getPromotionFlag returns this "Y" default unless special pricing is active with priceMode 0.
     */
    public String promotionFlag = "Y";
    /**
     * Only priceMode 0 lets the special price text and special flag override the normal values.
     * Any other value keeps priceText and promotionFlag.
     */
    public int priceMode = 0;
    public String currencyType = "0";
    public String priceTitle = "";
    public String price = "";
    public String originalPrice = "";
    public boolean hasRefundCard = false;
    public String refundDays = "";
    public String freeInstallment = "";
    public String freeInstallmentMonths = "";
    public String settleAreaText = "";
    public String gvFlag = "";
    public String gvText = "";
    public String buyIconUrl = "";
    public String buyIconText = "";
    public String hookGuideText = "";
    public String hookGuideUrl = "";
    public String reserveIconUrl = "";
    public String reserveIconText = "";
    public String reserveActivityId = "";
    public boolean isReserve = false;
    public String recentPriceTitle = "";
    public String priceText = "" ;          //价格
    public int priceType = -1;
    public String promotionPrice = "";
    public String promotionPriceText = "";
    public String displayCode = "";
    public String saleable = "1";
    public String detailInfo = "";
    public String startTime = "";
    public String updateTime = "";
    public String endTime = "";
    public String serverTime = "";
    public String hourText = "";
    public String minuteText = "";
    /**
     * The option lists start empty and are never null at construction. itemRelations and
     * extendInfos start null and must be checked before iterating.
     */
    public List<ItemOptionInfo> specOptions = new ArrayList<>();
    public List<ItemOptionInfo> paramOptions = new ArrayList<>();
    public List<ItemRelation> itemRelations = null;
    public List<ExtendInfo> extendInfos = null;
    
    public String installmentPeriods = "";
    public String installmentMonthlyPay = "";
    public String installmentRate = "";
    public String outOfStockFlag = "";
    public String otherAddressBuyable = "";
    public String otherAddressOutOfStock = "";
    public String deliveryAddress = "";
    public String multiItemCode = "";
    public String highPriceFlag = "";
    public String queryTime = "";
    public String allChannelFlag = "";
    public String sourceFlag = "";
    public String servicePromise = "";
    public String reserveButtonTip = "";
    public String defaultServicePack = "";
    public String searchResultText = "";
    
    public boolean resumeReserve = false;
    /**
     * When true, the name, image, price and promotion flag getters read the special* fields
     * instead of the normal ones.
     */
    public boolean useSpecial = false;        //促销价格使用标记
    public String specialName = "";         //促销页面添加商品名称
    public String specialFlag = "";
    public String specialPriceText = "";    //促销页面添加商品价格文字描述
    public String specialImage = "";        //促销页面使用图片
    public int customType = -1;
    public String nameSuffix = "";          //主品后缀
    public String mainProductCode = "";
    public String mainProductVendorCode = "";
    public int accessoryIndex = 0;
    public boolean isReserveOnly = false;
    public String collectionData = "";
    public String collectionExtra = "";
    public String sellCount = "";
    public long syncTime = 0;
    public String initPriceFlag = "N";
    public String entityCode = "";
    public String entityName = "";
    public int defaultCount = 0;
    public boolean showCode = true;
    public boolean showPrice = true;
    public boolean showInstallment = true;
    public boolean showCount = true;
    public boolean showEntity = true;
    public boolean hasServicePack = false;
    public String imageDesc = "";
    public String showCartAnimation = "N";
    public String extFlag = "0";
    public String recommendInfo = "";
    public boolean isOfficialTag = false;
    
    /**
     * isPriceEqual compares this field with compareValue. Both start as "", so a fresh object
     * reports equal.
     */
    public String priceValue = "";        //价格标签 初始值
    public String compareValue = "";      //用于比较的价格
    public String channelNo = "";
    public String warehouseNo = "";
    public String useInitCount = "N";
    public String extraCode = "";
    public String linkCode = "";
    public boolean isRental = false;
    public boolean isSubsidy = false;
    public boolean isDiscountHelp = false;
    public boolean isDiscountJoined = false;
    public boolean isRetailStore = false;
    
    /**
     * 来源标记为"0"时返回"0"，否则返回编号
     * @return
     */
    public String getDisplayCode(){
        // Returns "0" only when sourceFlag is exactly "0"; null or any other value returns
        // displayCode. Example: sourceFlag "0" and displayCode "123" give "0".
        return !"0".equals(sourceFlag) ? displayCode : "0";
    }
    
    /**
     * 获取显示名称
     * @return
     */
    public String getDisplayName(){
        // The special name depends on useSpecial alone, not on priceMode. Java concatenation turns
        // a null part into the text "null": baseName "A" with nameSuffix null gives "Anull".
        return useSpecial ? specialName : (baseName + nameSuffix);
    }
    
    /**
     * 获取显示图片URL
     * @return
     */
    public String getDisplayImage(){
        // Like the name, the image ignores priceMode and follows useSpecial alone.
        return useSpecial ? specialImage : imageUrl;
    }
    
    /**
     * 获取显示价格
     * @return
     */
    public String getDisplayPrice(){
        // The special price text needs both useSpecial and priceMode 0. With useSpecial on and
        // priceMode 1, priceText is still returned.
        return useSpecial && (priceMode == 0) ? specialPriceText : priceText;
    }
    
    /**
     * 获取促销标示
     * @return
     */
    public String getPromotionFlag(){
        if(useSpecial && (priceMode == 0)){
            // specialFlag "1" gives "Y"; anything else, including "" or null, gives "Z". The
            // promotionFlag field is ignored on this branch.
            return  "1".equals(specialFlag) ? "Y" : "Z";
        }else{
            return promotionFlag;
        }
    }
    
    /**
     * 初始化价格与当前价格比较是否相等
     * @return true 相等  false 不相等
     */
    public boolean isPriceEqual(){
        // TextUtils.equals treats two nulls as equal, but null and "" as different.
        return TextUtils.equals(priceValue,compareValue);
    }
    
}
