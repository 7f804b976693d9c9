/*
 * Holds one product's detail data as hundreds of public, mutable fields that callers read and
 * write directly; the class does no parsing or network work of its own. A few getters work out
 * what a page shows. The useSpecial switch, together with the inherited priceMode, chooses between
 * the promotion-page name, image, price text and flag and the regular ones. getDisplayCode hides
 * the code behind "0" when sourceFlag is "0", and isPriceEqual compares the inherited priceValue
 * with compareValue as text. Most fields these getters read start as empty strings or fixed codes,
 * so an untouched instance yields text rather than null.
 */
package com.mivaro.mobile.hkebuy.commodity.home.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * imageUrl, priceMode and priceValue are read below but not declared in this class, so they come
 * from the GoodsInfo side of the hierarchy. Java serialization covers every non-transient field
 * here, including the List fields. Writing an instance therefore fails with
 * NotSerializableException if any ItemOptionInfo, FreightInfo, ItemRelation or ExtendInfo object
 * held in those lists is not itself serializable.
 */
public class CommodityInfo extends GoodsInfo implements Serializable{

    /**
     * Fields from here down to qualityReportUrl have no initializer, so they start as null, false
     * or 0. No method in this class assigns them; they stay that way until a caller sets them.
     */
    public String brandId;
    public String brandName;
    public String catalogId;
    public String categoryCode;
    public String categoryName;
    public String shopId;
    public String supplierName;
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
    public String cityName;
    public String districtCode;
    public String districtName;
    public String provinceCode;
    public String provinceName;
    public String buyType;
    public boolean canBuy;
    public String deliveryType;
    public String deliveryText;
    public String deliveryTime;
    public boolean showDelivery;
    public String arrivalText;
    public String stockState;
    public String stockCount;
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
    /**
     * Prices in this class, here and in the later price fields, are kept as strings, so no
     * arithmetic or number formatting happens on them. Any comparison of them is an exact text
     * match: "10" and "10.00" count as different.
     */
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
    /**
     * position starts at 0, which is also a valid first index, so the value alone cannot tell an
     * unset position from the first one.
     */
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
     * Fields read and written by the goods detail parsers and panels; they start as null, 0 or
     * false.
     */
    public String B;
    public boolean P3;
    public String Z1;
    public String accountAmt;
    public String accountMsg;
    public String accountPlace;
    public String accountType;
    public String actImageUrl;
    public String activityText;
    public boolean addCartEnabled;
    public boolean addCartHighlighted;
    public String addCartText;
    public boolean allClickable;
    public String allPowerful;
    public String allianceId;
    public boolean allowBulkBuy;
    public String altProductName;
    public String appName;
    public String appPayText;
    public String areaCode;
    public String availCheckCode;
    public String b3;
    public String barCode;
    public String bigPolyEntry;
    public String bigPolyEntryTitle;
    public String bigPolyImg;
    public String bigPolyIndex;
    public String bigPolyStartTime;
    public String bigPolyUrl;
    public String bigPromotionDesc;
    public boolean bigSaleFlag;
    public String bigSaleFreight;
    public String bookActionId;
    public String bookChannelCode;
    public boolean bookFlag;
    public String bookGoodId;
    public String bookOffSet;
    public String bookPrice;
    public String bookPriceSwell;
    public String bookedText;
    public String bookingFlag;
    public String bracketText;
    public String brandCodeText;
    public String brandNameText;
    public String brandOverride;
    public boolean brandOverrideFlag;
    public String brandUrl;
    public String brdDesc;
    public String brdTitle;
    public String btText;
    public String bundleSecondPrice;
    public String busiType;
    public int buttonLayoutType;
    public int buttonState;
    public boolean buyClickable;
    public boolean buyEnabled;
    public boolean buyNowEnabled;
    public String buyNowText;
    public int buyState;
    public String buyText;
    public boolean canShip;
    public String cardFlag;
    public boolean cartClickable;
    public String cartText;
    public String categoryIds;
    public String channelType;
    public String chatCategory;
    public String cityPdCode;
    public String colorCateFlag;
    public String colorCode;
    public String colorImage;
    /**
     * colorList and the other List<ItemOptionInfo> fields in this block start as null. specOptions
     * and paramOptions further down start as empty lists instead, so only those can be looped over
     * without a null check.
     */
    public List<ItemOptionInfo> colorList;
    public List<ItemOptionInfo> colorOptions;
    public String colorTitle;
    public String colorUrl;
    public String colorValueTitle;
    public String commLimit;
    public String commLimitDesc;
    public String commodityName;
    public String companyName;
    public String companyPrice;
    public String contractOperator;
    public boolean contractPhone;
    public String contractPlan;
    public String contractTypeCode;
    public String couponPageFlag;
    public String couponShopCode;
    public String crdDesc;
    public String crdTitle;
    public boolean csjcEnabled;
    public String cspfTitle;
    public String cspfValue;
    public String customImageUrl;
    public String cxFlag;
    public String defaultQty;
    public String deliveryDays;
    public String deliveryFlag;
    public String deptNo;
    public String directRecommend;
    public boolean disabledFlag;
    public String displayMode;
    public String displayPrice;
    public String dressFlag;
    public String earliestArriveDate;
    public String electronicFlag;
    public String endFrom;
    public int evaluateTabType;
    public String exclusiveFlag;
    public boolean extraClickable;
    public String extraFee;
    public String extraParam;
    public String factorySendFlag;
    public String fare;
    public boolean favorOnly;
    public String favorPrice;
    public String favoriteFlag;
    public String firstImageUrl;
    public List<ItemOptionInfo> firstList;
    public String firstPayDetail;
    public String firstPayTitle;
    public String firstSubTitle;
    public String firstTitle;
    public String footFlag;
    public String forceDiscount;
    public String fourthTab1Url;
    public String fourthTab2Url;
    public String fourthTab3Url;
    public String freeDesc;
    public String freeShippingFlag;
    public List<FreightInfo> freightList;
    public String freightMode;
    public String freightMsg;
    public String freightPrefix;
    public String freightWeight;
    public String gid;
    public String goodsName;
    public String goodsType;
    public String govPrice;
    public boolean gqAvailable;
    public String groupBuyActId;
    public String groupCode;
    public boolean hasActivity;
    public boolean hasCustomImage;
    public boolean hasJuId;
    public boolean hasParamFlag;
    public String hasPhoneDetail;
    public String hasPromotion;
    public boolean hasPromotionPrice;
    public boolean hasRangePrice;
    public boolean hasSpecGroups;
    public boolean hasSpecialImage;
    public boolean hasSpecialPrice;
    public boolean hasTreaty;
    public String hdfkDesc;
    public String hdfkTitle;
    public String hideQtyHint;
    public String hideShare;
    public boolean hideShopInfo;
    public String hkType;
    public String homeForwardId;
    public String hwgDesc;
    public String hwgMsg;
    public String hwgTax;
    public String hwglc;
    public String i4;
    public int imageCount;
    public String imageSource;
    public String imageVersion;
    public String imgUrl;
    public String imgVersion;
    public String installFlag;
    public String invStatus;
    public String inventoryText;
    public boolean isAppMp;
    public boolean isBonded;
    public boolean isBook;
    public boolean isBundle;
    public boolean isCShop;
    public boolean isCrossBorderMerchant;
    public boolean isHangNum;
    public boolean isHd;
    public boolean isHwgBs;
    public boolean isHwgBy;
    public boolean isLianYin;
    public boolean isLy;
    public boolean isMerchantProduct;
    public boolean isMobile;
    public String isPass;
    public boolean isPg;
    public boolean isPriceRange;
    public boolean isRecProduct;
    public boolean isSelfOperated;
    public boolean isSelfRun;
    public boolean isShopProduct;
    public boolean isSupper;
    public boolean isSwl;
    public boolean isWhtj;
    public String isnpri;
    public String itemCategory;
    public String itemDisplayName;
    public String itemPrice;
    public String itemProperty;
    public String itemSource;
    public String itemType;
    public String jgbhTitle;
    public String jgbhValue;
    public String jnbtDetail;
    public String jnbtUrl;
    public String jsdDesc;
    public String jsdTitle;
    public String juId;
    public String juLogin;
    public String jumpUrl;
    public boolean keepPictureOrder;
    public String lcFlag;
    public String limit;
    public String limitDesc;
    public String limitFlag;
    public String limitValue;
    public String locationCityPdCode;
    public String locationType;
    public String loginRequired;
    public String lowPrice;
    public String lowStockFlag;
    public String luaItemType;
    public String luaLq;
    public String mainCode;
    public String mainPictureUrl;
    public String mainType;
    public String manageInvFlag;
    public String maxPrice;
    public String maxRangePrice;
    public boolean memberOnly;
    public String minAmount;
    public String minPrice;
    public String minRangePrice;
    public String mphtDesc;
    public String mphtTitle;
    public String mpjsdDesc;
    public String mpjsdTitle;
    public String mpwlyDesc;
    public String mpwlyTitle;
    public String mpzpDesc;
    public String mpzpTitle;
    public String myfDesc;
    public boolean needCluster;
    public boolean needOption;
    public String newDetailFlag;
    public boolean newParamStyle;
    public String noPriceCausation;
    public String noPriceCode;
    /**
     * nowTime is a long that starts at 0 until a caller stores a time in it.
     */
    public long nowTime;
    public String oldForNew;
    public String oldForNewDesc;
    public String oldForNewUrl;
    public String omFlag;
    public String onLineStatus;
    public String operatorId;
    public List<ItemOptionInfo> optionList;
    public boolean orgUser;
    public String ownerPlace;
    public String packageDesc;
    public String packageId;
    public String packageImage;
    public String packageName;
    public String packagePartNumber;
    public String packageSelected;
    public String pageMode;
    public String paramCateFlag;
    public String paramUrl;
    public String parkingDetail;
    public String passPartNumber;
    public String pcPrice;
    public boolean pendingFlag;
    public String pgActionId;
    public String pgNum;
    public String pgPrice;
    public String pgUrl;
    public String phoneSupplierCode;
    public String pickupFlag;
    public String presaleFlag;
    public String presaleImage;
    public String prescriptionFlag;
    public String priceRange;
    public boolean priceRangeFlag;
    public String priceRangeText;
    public String priceShowFlag;
    public boolean primaryCodeFlag;
    public String productCodeAlt;
    public String productDesc;
    public String productNote;
    public String productStatusDesc;
    public String productUrl;
    public String promoCode;
    public String promoPointCu;
    public String promoPointUrl;
    public String promoType;
    public boolean promotionDisabled;
    public boolean promotionPriceIsText;
    public String promotionTitle;
    public String provinceId;
    public String published;
    public String purchaseType;
    public String pushId;
    public boolean quickCartFlag;
    public String qyjText;
    public boolean rawPrice;
    public String rawPriceFlag;
    public String rebateNum;
    public String recProductCode;
    public String refPrice;
    public String referencePrice;
    public boolean refreshing;
    public String repositoryLabel;
    public boolean reserveSoldOut;
    public String returnCate;
    public String returnDesc;
    public boolean rightClickable;
    public String rightLabel;
    public String rightText;
    public String routeId;
    public String ruleStatus;
    public String saleFlag;
    public int saleMode;
    public String salePrice;
    public String saleSubType;
    public String saleType;
    public String salesOrg;
    public int savedPriceMode;
    public String sdfhTitle;
    public String sdfhValue;
    public List<ItemOptionInfo> secondList;
    public String secondSubTitle;
    public String secondTitle;
    public boolean secondaryCodeFlag;
    public String selectedBuyType;
    public int selectedGroupIndex;
    /**
     * selectedKey is the only field in this block with an initializer, so it starts as "" while
     * the fields around it start as null.
     */
    public String selectedKey = "";
    public String selectedOption;
    public String selectedServiceId;
    public String selectedServiceName;
    public String selectedServicePrice;
    public int selectedSpecIndex;
    public String selectedTreatyCode;
    public String selectedValueId;
    public String selfRunFlag;
    public String selfRunShopName;
    public String selfSupportImage;
    public String selfSupportLink;
    public String sellPointInfo;
    public String sellerFlag;
    public String sellerId;
    public String sellerType;
    public String sendAvalidTime;
    public String sendCityId;
    public String sendCityName;
    public String serviceDesc;
    public String serviceFlag;
    public String serviceGroupType;
    public String serviceLabel;
    public String serviceTitle;
    public String shareCode;
    public boolean shareEnabled;
    public String shelfStatus;
    public int shipOffSet;
    public String shopCategory;
    public String shopCount;
    public String shopDomain;
    public String shopLogoCode;
    public String shopNameRaw;
    public String shopNo;
    public String shopStatus;
    public String shoppingCartText;
    public boolean showBuyTypes;
    public boolean showCartButton;
    public boolean showCartIcon;
    public String showReference;
    public String sizeAttribute;
    public boolean sldShopFlag;
    public String snhwgFlag;
    public String snhwgUrl;
    public String snslt;
    public String snsltDesc;
    public String snsltLabel;
    public String specialImageUrl;
    public String specialLabel;
    public String specialMode;
    public boolean specialSale;
    public boolean specialSaleShop;
    public boolean specialShop;
    public String specialValue;
    public String startFrom;
    public String stillChance;
    public String stockFlag;
    public String stockSwitch;
    public String styleCode;
    public String subCode;
    public String subSwitch;
    public String subType;
    public String subtitle;
    public boolean subtitleDark;
    public String subtitleUrl;
    public String supplierNewId;
    public boolean supplierProduct;
    public String supplierType;
    public boolean sureBuyEnabled;
    public String sureBuyText;
    public String switchPartNumber;
    public boolean swlFlag;
    public boolean swlProduct;
    public boolean swlShop;
    public boolean swlStatus;
    public String szytDesc;
    public String szytTitle;
    public String tagLinkUrl;
    public String tagPicUrl;
    public String telphone;
    public String threeDUrl;
    public String titleFlag;
    public String treatyCode;
    public String treatyCommodityName;
    public boolean treatyEnabled;
    public boolean treatyFlag;
    public String treatyName;
    public String treatyParam;
    public String twoCategoryId;
    public String unSupReturn;
    public String unSupReturnDesc;
    public String updateMessage;
    public String updateMsg;
    public boolean useAltName;
    public boolean useDefaultQty;
    public String useHkPrice;
    public boolean useSalePrice;
    public boolean useSingleImage;
    public boolean useSkuCode;
    public boolean useSpecialPrice;
    public boolean useSubPanel;
    public String vendor;
    public boolean vendorFlag;
    public String vendorId;
    public String vendorNew;
    public String versionCode;
    public List<ItemOptionInfo> versionOptions;
    public String versionTitle;
    public String versionValueTitle;
    public String virtualFlag;
    public String weightText;
    public String xhFlag;
    public String ybkFlag;
    public String yfxLabelDesc;
    public String yfxLabelName;
    public String yjwjUrl;
    public String yunzuanNum;
    public String yunzuanText;
    public String yunzuanType;
    public String yzDesc;
    public String zitiDesc;
    public String zitiLabel;
    public String zsdDesc;
    public String zsdTitle;
    
    /**
     * From here on most fields have initializers: strings start as "" and booleans as false. Reads
     * therefore return text instead of null before data arrives, and calling equals on these
     * fields does not throw as long as no caller sets them to null.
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
    public boolean showMore = false;
    public String promoImageUrl = "";
    public String specialSalePriceText = "";
    public String validPeriod = "";
    public String deliveryName = "";
    public String selfPickupText = "";
    public boolean isOfficial = false;
    
    /**
     * promotionFlag starts as "Y", and getPromotionFlag returns it unchanged whenever the
     * special-price test there does not hold.
     */
    public String promotionFlag = "Y";
    /**
     * Non-empty starting codes such as "0" here, "-1" for priceType, "1" for saleable, "N" for
     * initPriceFlag and useInitCount, and "0" for extFlag are what an untouched instance reports.
     * Changing any of them changes that starting state for every new object.
     */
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
    /**
     * getDisplayPrice returns priceText except when useSpecial is true and priceMode is 0.
     */
    public String priceText = "" ;          //价格
    public String priceType = "-1";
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
     * specOptions and paramOptions start as empty ArrayLists, so callers can add to them or
     * iterate them straight away. itemRelations and extendInfos start as null and need a null
     * check first.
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
     * useSpecial alone switches getDisplayName and getDisplayImage, while getDisplayPrice and
     * getPromotionFlag also require priceMode == 0. For example, with useSpecial true and
     * priceMode 1, the name and image are the special ones but the price text and flag are the
     * regular ones.
     */
    public boolean useSpecial = false;        //促销价格使用标记
    public String specialName = "";         //促销页面添加商品名称
    public String specialFlag = "";
    public String specialPriceText = "";    //促销页面添加商品价格文字描述
    public String specialImage = "";        //促销页面使用图片
    /**
     * customType starts at -1, below the 0 that accessoryIndex and defaultCount start at, so a
     * negative value here marks it as not yet assigned.
     */
    public int customType = -1;
    /**
     * getDisplayName appends nameSuffix to baseName with no separator, so "Phone" and "Pro" give
     * "PhonePro".
     */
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
    /**
     * These five show flags start as true. Every other boolean with an initializer in the class
     * starts as false, so these must be turned off explicitly.
     */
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
     * compareValue starts as "", so before it is set isPriceEqual is true only when priceValue is
     * also "". A null priceValue against "" gives false.
     */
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
        // The test is written as "0".equals(sourceFlag), so a null sourceFlag does not throw and
        // counts as not "0". With sourceFlag null or "", the method returns displayCode (which
        // starts as ""); only an exact "0" makes it return "0".
        return !"0".equals(sourceFlag) ? displayCode : "0";
    }
    
    /**
     * 获取显示名称
     * @return
     */
    public String getDisplayName(){
        // Both parts start as "", so an untouched instance returns "". Java string concatenation
        // turns a part set to null into the text "null": baseName "Phone" with nameSuffix null
        // gives "Phonenull".
        return useSpecial ? specialName : (baseName + nameSuffix);
    }
    
    /**
     * 获取显示图片URL
     * @return
     */
    public String getDisplayImage(){
        // With useSpecial true the regular imageUrl is ignored even when specialImage is still its
        // starting "", so the result can be empty although a regular image exists.
        return useSpecial ? specialImage : imageUrl;
    }
    
    /**
     * 获取显示价格
     * @return
     */
    public String getDisplayPrice(){
        // Both conditions must hold: useSpecial true and the inherited priceMode exactly 0. For
        // example, useSpecial true with priceMode 2 still returns priceText.
        return useSpecial && (priceMode == 0) ? specialPriceText : priceText;
    }
    
    /**
     * 获取促销标示
     * @return
     */
    public String getPromotionFlag(){
        // Uses the same test as getDisplayPrice, so the flag and the price text always come from
        // the same side. Change both methods together to keep them in step.
        if(useSpecial && (priceMode == 0)){
            // Only specialFlag "1" maps to "Y"; any other value, including the starting "" or
            // null, yields "Z".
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
        // TextUtils.equals treats two nulls as equal and a null against any string as unequal, and
        // otherwise compares content exactly, so "99" and "99.0" are not equal.
        return TextUtils.equals(priceValue,compareValue);
    }
    

    /**
     * chatExtra is private with no initializer and no setter, so code outside the class can only
     * read it, through getChatExtra.
     */
    private String chatExtra;

    public String getChatExtra() {
        return chatExtra;
    }
    public String graphicTypeFlag;
    public String hkFlag;

    /**
     * Returns the inherited imageUrl and ignores useSpecial; getDisplayImage is the variant that
     * switches to specialImage.
     */
    public String getImageUrl() {
        return imageUrl;
    }
    public String mobileCateId;
    public String onOff;
    public boolean paramHidden;
    public boolean paramRequired;
    public boolean pgCoupon;
    public String shopAllUrl;
    public String shopCollect;
    public String shopNew;
    public String shopNewUrl;
    /**
     * statusDesc starts as "", unlike the fields just above it, which start as null, false or 0.
     */
    public String statusDesc = "";
}
