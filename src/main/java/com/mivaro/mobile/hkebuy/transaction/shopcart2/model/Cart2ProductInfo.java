/*
 * Models one checkout-cart product line built from a server JSON object, which can be a main
 * product, an attached sub product or a gift, and lets it travel between Android components as a
 * Parcelable. The JSON constructor picks the kind from whichever header key is present and reads
 * the common fields from that header. It then builds child sub products and gifts by calling
 * itself recursively, and derives service flags, a seven-day window of free arrival intervals and
 * a seven-day install window from the strategies and unavailable times. Afterwards callers read
 * display hints and availability counts, and build JSON fragments for later requests.
 * restoreSavedInfo re-reads times and saved selections and rebuilds both windows. Writing and
 * reading the parcel must list the fields in exactly the same order.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.config.AppConfig;
import com.mivaro.mobile.hkebuy.config.switches.arrival.ArrivalSwitch;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.PriceFormatter;
import com.mivaro.mobile.hkebuy.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances are compared by cmmdtyCode alone (see equals and hashCode). List operations such as
 * remove and contains therefore treat two lines with the same code as the same product, even when
 * shop or item number differ.
 */
public class Cart2ProductInfo extends BaseJsonModel implements ExtendInfo, Parcelable {

    /**
     * Parcel uses this to rebuild instances. The Parcel constructor also passes it back to itself
     * to rebuild the nested subProducts and giftProducts lists.
     */
    public static final Creator<Cart2ProductInfo> CREATOR = new Creator<Cart2ProductInfo>() {
        @Override
        public Cart2ProductInfo createFromParcel(Parcel in) {
            return new Cart2ProductInfo(in);
        }

        @Override
        public Cart2ProductInfo[] newArray(int size) {
            return new Cart2ProductInfo[size];
        }
    };

    // 主货品
    public String headItemNo;
    /**
     * Filled only for main products, by parseHeadInfo from the outer cmmdtyHeadInfo object,
     * together with headItemNo, activityId and subActivityType. The isActivityXX helpers and
     * isTimedDelivery compare it against fixed codes.
     */
    public String activityType;
    public String activityId;
    public String subActivityType;
    /**
     * Allocated only when this is a main product and null for sub and gift lines. sortMainFirst
     * may reorder it so the entry sharing the parent's cmmdtyCode comes first.
     */
    public List<Cart2ProductInfo> subProducts;
    /**
     * Allocated for main and sub products, empty when there is no giftInfos array, and null for
     * gifts.
     */
    public List<Cart2ProductInfo> giftProducts;
    /**
     * Read from the header key accessoryRelationID, for sub products only.
     */
    public String accessoryRelationId;
    /**
     * Read from giftInfoHeader, for gift lines only, together with giftProductType.
     */
    public String giftSalesPrice;
    public String giftProductType;
    public String itemNo;
    public String cmmdtyCode;
    public String cmmdtyName;
    public String cmmdtyCategory;
    public String shopCode;
    /**
     * Parsed as an int, but toOrderJson sends it back as a string.
     */
    public int cmmdtyQty;
    public String cmmdtyBrand;
    /**
     * Read from the cmmdtyGroup key and sent under the name catalogCode by toCatalogJson.
     */
    public String catalogCode;

    /**
     * The value "02" makes isOnSale and hasPriceType return true.
     */
    public String priceType;
    /**
     * Kept as the raw string. getPrice parses it, and getBrand returns it unchanged.
     */
    public String salesPrice;
    public String salesAmount;
    public String pptvPrice;
    public String energySubsidiesAmount;
    public String energySubsidiesTickStatus;
    /**
     * The value "1" makes isDeliverable return false.
     */
    public String swlFlag;
    public String locatCode;
    /**
     * isHwgSize and isHwg1Size compare it against two fixed flags.
     */
    public String overSeasFlag;
    public String goodsSize;
    /**
     * Only "0" lets hasArrivalInterval report true.
     */
    public String supplierDeliveryFlag;
    public String saleOrg;
    public String  supplierCode;
    public String needInstall;
    /**
     * Raw dash-separated value: the first three parts are a date and an optional fourth part is an
     * interval code. getDeliveryHint and getArrivalHint read it. toSelectionJson overwrites it for
     * non-main lines, and restoreSavedInfo may replace it.
     */
    public String selectedArrivalTime;
    public String selectedInstallTime;
    public String combinedRelation;
    /**
     * isStrategy40 and isStrategy70 compare it. restoreSavedInfo may replace it from savedInfo.
     */
    public String selectStrategy;
    public String intervalFlag;
    public String removeId;
    public String imageVersion;
    public String pictureUrl;
    public String grossWeight;
    /**
     * When storeFlag is true, updateAvailableQty takes the smaller of this and availableQty.
     */
    public int remanentQty;            //可用库存
    public int availableQty;
    /**
     * When storeFlag is false, updateAvailableQty uses this value as the whole count.
     */
    public int arrivalQty;             //可达数量
    // 货品级
    public List<String> availDeliveryTypes;
    public List<String> availPayTypes;
    public List<String> availInvoiceTypes;
    /**
     * Allocated only when the install time object exists. Entries use the same dash format as
     * selectedArrivalTime, and isDateAvailable reads them.
     */
    public List<String> unavailableInstallTimes;
    /**
     * Unavailable arrival entries. An entry with a fourth part removes just that interval from its
     * day; an entry without one removes the whole day (see removeInterval).
     */
    public List<String> unavailableArrivalTimes;
    /**
     * Never null after JSON parsing. hasPairedLabels is true only when both of two fixed label ids
     * occur in this list.
     */
    public List<RemoveOldLabel> labels;
    public boolean hasPairedLabels;
    /**
     * JSON parsing never sets this; it only travels through the parcel.
     */
    public boolean optionalFlag;
    public String earliestArrivalServiceDate;
    public String earliestInstallServiceDate;
    public String serviceType;
    public String serviceText;
    public String extraServiceText;
    public String selectedArrivalDate;
    public String selectedArrivalInterval;
    public String supplierTel;
    /**
     * Built from the server's arrivalDates array, and only while ArrivalSwitch is open. Otherwise
     * it keeps its previous value, which is null on a fresh object.
     */
    public List<Cart2Date> arrivalDateList;
    public List<Cart2ExtendProductInfo> extendProducts;
    /**
     * Computed locally by buildArrivalDates: up to seven consecutive days, each holding the
     * intervals still free on that day.
     */
    public List<Cart2Date> arrivalIntervalDates;
    /**
     * Computed by buildInstallDates: up to seven consecutive days, each holding a single full-day
     * interval.
     */
    public List<Cart2Date> installDates;

    /**
     * Source of the service flags set in applyServiceProperties. It is null only when parseProduct
     * returned early.
     */
    public List<Cart2ServicePropertie> servicePropertyList;

    public String punctualityFee;
    public boolean hasSpecialService;
    public String specialServiceType;

    public String deliveryToVillageFlag;

    /**
     * Three writers can set this. applyServiceProperties writes it for isFlag9 and isFlag16
     * entries, and later entries win. A parent's parseSubItems then overwrites it on every sub
     * product when any sibling is a pptv card.
     */
    public String pptvHint;

    /**
     * Null until a distributionStrategys array is seen. A later parse without that array keeps the
     * previous list.
     */
    public List<Cart2Strategy> distributionStrategies;

    public boolean hasSpecialFlag;

    public String providerFlag;
    /**
     * Set by the parent's sortMainFirst, not by this object's own parsing. isAccessoryChild and
     * isSelected both return it.
     */
    public boolean isSecondary;//是否配件
    /**
     * When true, toOrderJson sends serviceFlag "2" and leaves out serviceType.
     */
    public boolean serviceFlag;

    public boolean isProviderFlagOne() {
        return "01".equals(providerFlag);
    }

    public boolean isActivity04() {
        return "04".equals(activityType);
    }

    public boolean isActivity02() {
        return "02".equals(activityType);
    }

    public boolean isActivity16() {
        return "16".equals(activityType);
    }

    public boolean isInstallThree() {
        return "3".equals(needInstall);
    }

    public boolean isInstallService2() {
        return "2".equals(needInstall);
    }

    public boolean isActivity06() {
        return "06".equals(activityType);
    }

    public String getServiceTypeName() {
        return serviceTypeName;
    }

    /**
     * Holds the text of the last isFlag15 service entry.
     */
    public String serviceTypeName;

    /**
     * Set by an isFlag16 service entry. The parent reads it in parseSubItems right after building
     * this child.
     */
    public boolean isPptvCard;

    /**
     * A count of zero or less is reported as 99, so callers see the upper limit rather than zero.
     * This includes the default value before updateAvailableQty has run. Example: availableCount 0
     * gives 99, and 7 gives 7.
     */
    public int getAvailableCount() {
        int num = availableCount > 0 ? availableCount : 99;
        return num;
    }

    /**
     * Written only by updateAvailableQty and by the parcel, and capped at 99 in
     * updateAvailableQty.
     */
    public int availableCount;

    public String getAvailableHint() {
        return availableHint;
    }

    /**
     * Keeps its previous value when updateAvailableQty computes a count of zero or less.
     */
    public String availableHint;

    public boolean hasGiftService;

    public boolean hasWarranty;

    public boolean isMedical() {
        return hasExtendedService;
    }

    /**
     * Set by an isFlag14 service entry. isMedical returns it.
     */
    public boolean hasExtendedService;

    public String getExtraServiceText() {
        return extraServiceText;
    }

    /**
     * The sort must follow parsing, because it needs activityType, cmmdtyCode and the finished
     * subProducts list. Every nested sub product and gift runs this same constructor, so the tree
     * is built depth first and each child is complete before its parent continues.
     */
    public Cart2ProductInfo(JSONObject json) {
        parseProduct(json);
        sortMainFirst();
    }

    /**
     * 子商品排序，主商品放在第一个
     */
    private void sortMainFirst() {
        // Only activity "04" lines are reordered. Children whose cmmdtyCode differs from the
        // parent's are marked isSecondary. The loop keeps the last matching child as mainProduct.
        // Because remove relies on equals, which compares only cmmdtyCode, it removes the first
        // element with that code before reinserting at index 0. Example: parent code A with
        // children [B, A, C] becomes [A, B, C], with B and C marked secondary.
        if (isActivity04() && subProducts != null) {
            if (!TextUtils.isEmpty(cmmdtyCode)) {
                Cart2ProductInfo mainProduct = null;
                for (Cart2ProductInfo subItem : subProducts) {
                    if (subItem == null) {
                        continue;
                    }
                    if (cmmdtyCode.equals(subItem.cmmdtyCode)) {
                        //如果是主商品
                        mainProduct = subItem;
                    } else {
                        //是配件
                        subItem.isSecondary = true;
                    }
                }
                if (mainProduct != null) {
                    subProducts.remove(mainProduct);
                    subProducts.add(0, mainProduct);
                }
            }
        }
    }

    /**
     * The outer object holds one of three header keys, checked in the order main, sub, gift; the
     * first one present decides the kind. With none present the method returns early and the
     * object keeps default values, leaving most lists null. Scalar fields come from the header
     * object. Labels, strategies, type lists, times and extend items come from the outer object.
     */
    private void parseProduct(JSONObject json) {
        JSONObject productJson = null;
        boolean isMain = false;
        boolean isGift = false;
        if (json.has("mainCmmdtyHeadInfo")) {
            //主商品
            isMain = true;
            productJson = getJsonObject(json, "mainCmmdtyHeadInfo");
        } else if (json.has("subCmmdtyHeadInfo")) {
            //附加商品
            productJson = getJsonObject(json, "subCmmdtyHeadInfo");
        } else if (json.has("giftInfoHeader")) {
            //赠品
            productJson = getJsonObject(json, "giftInfoHeader");
            isGift = true;
        } else {
            //非已知货品类型，不做解析
            return;
        }
        // Main lines read activity info and recursively build sub products and gifts. Sub lines
        // build only gifts. Gift lines only read their two gift fields.
        if (isMain) {
            //主货品解析
            parseHeadInfo(json);
            parseSubItems(json);
            parseGifts(json);
        } else if (isGift){
            //赠品解析
            giftProductType = getString(productJson, "giftProductType");
            giftSalesPrice = getString(productJson, "giftSalesPrice");
        } else {
            //附加商品解析
            parseGifts(json);
            accessoryRelationId = getString(productJson, "accessoryRelationID");
        }


        // These common header fields are read for all three kinds.
        itemNo = getString(productJson, "itemNo");
        cmmdtyCode = getString(productJson, "cmmdtyCode");
        cmmdtyName = getString(productJson, "cmmdtyName");
        cmmdtyCategory = getString(productJson, "cmmdtyCategory");
        shopCode = getString(productJson, "shopCode");
        cmmdtyQty = getInt(productJson, "cmmdtyQty");
        cmmdtyBrand = getString(productJson, "cmmdtyBrand");
        catalogCode = getString(productJson, "cmmdtyGroup");

        priceType = getString(productJson, "priceType");
        salesPrice = getString(productJson, "salesPrice");
        salesAmount = getString(productJson, "salesAmount");
        pptvPrice = getString(productJson, "pptvPrice");
        energySubsidiesAmount = getString(productJson, "energySubsidiesAmount");
        energySubsidiesTickStatus = getString(productJson, "energySubsidiesTickStatus");
        swlFlag = getString(productJson, "swlFlag");
        locatCode = getString(productJson, "locatCode");
        overSeasFlag = getString(productJson, "overSeasFlag");
        goodsSize = getString(productJson, "goodsSize");
        supplierDeliveryFlag = getString(productJson, "supplierDeliveryFlag");
        saleOrg = getString(productJson, "saleOrg");
        supplierCode = getString(productJson, "supplierCode");
        needInstall = getString(productJson, "needInstall");
        selectedArrivalTime = getString(productJson, "selectedArrivalTime");
        selectedInstallTime = getString(productJson, "selectedInstallTime");
        combinedRelation = getString(productJson, "combinedRelation");
        selectStrategy = getString(productJson, "selectStrategy");
        intervalFlag = getString(productJson, "intervalFlag");
        removeId = getString(productJson, "removeId");
        imageVersion = getString(productJson, "imageVersion");
        pictureUrl = getString(productJson, "pictureUrl");
        grossWeight = getString(productJson, "grossWeight");

        remanentQty = getInt(productJson, "remanentQty");
        availableQty = getInt(productJson, "availableQty");
        arrivalQty = getInt(productJson, "arrivalQty");//可达数量
        selectedArrivalDate = getString(productJson, "selectedArrivalDate");
        selectedArrivalInterval = getString(productJson, "selectedArrivalInterval");
        punctualityFee = getString(productJson, "punctualityFee");
        deliveryToVillageFlag = getString(productJson, "deliveryToVillageFlag");
        providerFlag = getString(productJson, "providerFlag");

        // Order matters here. shopCode must be set before parseExtendItems passes it to each
        // extend product. Strategies and both time lists must be parsed before the two build calls
        // below use them.
        parseLabels(json);
        parseServiceProperties(json);
        parseStrategies(json);
        parseDeliveryTypes(json);
        parsePayTypes(json);
        parseInvoiceTypes(json);
        parseArrivalDates(json);
        parseArrivalTimes(json, isMain, isGift);
        parseInstallTimes(json, isMain, isGift);
        parseExtendItems(json, isMain, isGift);

        // Both windows are rebuilt from scratch here, and again in restoreSavedInfo.
        buildArrivalDates();
        buildInstallDates();

        // Runs last so the flags reflect the service list just parsed.
        applyServiceProperties();

    }

    /**
     * Reads cmmdtyHeadInfo from the outer object, not from the product header. If it is absent,
     * the activity fields stay null and sortMainFirst does nothing.
     */
    private void parseHeadInfo(JSONObject json) {
        JSONObject headInfo = getJsonObject(json, "cmmdtyHeadInfo");
        if (headInfo != null) {
            headItemNo = getString(headInfo, "itemNo");
            activityType = getString(headInfo, "activityType");
            activityId = getString(headInfo, "activityId");
            subActivityType = getString(headInfo, "subActivityType");
            supplierTel = getString(headInfo, "supplierTel");
        }
    }

    /**
     * Always replaces giftProducts with a new list. Each gift object goes through the full
     * constructor, so it is parsed only if it carries a giftInfoHeader key.
     */
    private void parseGifts(JSONObject json) {
        giftProducts = new ArrayList<>();
        JSONArray giftArray = getJsonArray(json, "giftInfos");
        if (giftArray != null) {
            for (int i = 0; i < giftArray.length(); i++) {
                JSONObject giftJson = getJsonObjectAt(giftArray, i);
                if (giftJson != null) {
                    giftProducts.add(new Cart2ProductInfo(giftJson));
                }
            }
        }
    }

    /**
     * Each child is fully built, including its own service flags, before it is inspected here.
     */
    private void parseSubItems(JSONObject json) {
        subProducts = new ArrayList<>();
        JSONArray subProductArray = getJsonArray(json, "subCmmdtyItems");
        if (subProductArray != null) {
            boolean hasPptvCard = false;
            // Holds the combinedRelation of the last non-card child in array order. It stays empty
            // if every child is a pptv card.
            String lastRalation = "";
            for (int i = 0; i < subProductArray.length(); i++) {
                JSONObject subJson = getJsonObjectAt(subProductArray, i);
                if (subJson != null) {
                    Cart2ProductInfo product = new Cart2ProductInfo(subJson);
                    subProducts.add(product);
                    if(product.isPptvCard){
                        hasPptvCard = true;
                    }else {
                        lastRalation = product.combinedRelation;
                    }
                }
            }
            // When any child is a pptv card, every child gets the return-package hint, replacing
            // any pptvHint it set itself. Each card child also takes lastRalation as its
            // combinedRelation. Example: children [X with r1, card, Y with r2] leave the card with
            // r2.
            if(hasPptvCard){
                for (Cart2ProductInfo subProduct: subProducts) {
                    subProduct.pptvHint = StringUtil.getStringRes(R.string.act_cart2_return_pptv_package);
                    if(subProduct.isPptvCard){
                        subProduct.combinedRelation = lastRalation;
                    }
                }
            }
        }
    }

    /**
     * Always allocates the list, so after a completed parse applyServiceProperties can iterate it
     * without a null check.
     */
    private void parseServiceProperties(JSONObject json) {
        servicePropertyList = new ArrayList<>();
        JSONArray serviceArray = getJsonArray(json, "serviceProperties");
        if (serviceArray != null) {
            for (int i = 0; i < serviceArray.length(); i++) {
                JSONObject jsonObject = getJsonObjectAt(serviceArray, i);
                if (jsonObject != null) {
                    Cart2ServicePropertie item = new Cart2ServicePropertie(jsonObject);
                    servicePropertyList.add(item);
                }
            }
        }
    }

    /**
     * Every flag is tested on every entry, so one entry can set several fields, and for string
     * fields the last matching entry wins. Booleans are only ever set to true here, never reset.
     * isFlag16 overwrites any pptvHint that isFlag9 set on the same or an earlier entry.
     */
    private void applyServiceProperties() {
        for (Cart2ServicePropertie item : servicePropertyList) {
            if (item.isFlag1()) {
                serviceType = item.getServiceType();
            }
            if (item.isFlagThree()) {
                serviceText = item.getServiceText();
            }
            if (item.isFlag8()) {
                hasSpecialFlag = true;
            }
            if (item.isFlag10()) {
                extraServiceText = item.getServiceText();
            }
            if (item.isFlag9()) {
                pptvHint = item.getServiceType();
            }
            if(item.isFlag2()){
                serviceFlag = true;
            }

            if(item.isFlag14()){
                hasExtendedService = true;
            }
            if(item.isFlag7()){
                hasSpecialService = true;
                specialServiceType = item.getServiceType();
            }
            if (item.isFlag13()){
                hasWarranty = true;
            }
            if(item.isFlag15()){
                serviceTypeName = item.getServiceText();
            }
            if(item.isFlag16()){
                isPptvCard = true;
                pptvHint = StringUtil.getStringRes(R.string.act_cart2_return_pptv_card);
            }
            if(item.isFlag17()){
                hasGiftService = true;
            }
        }
    }

    /**
     * Unlike the other list parsers, this allocates its list only when the distributionStrategys
     * array exists.
     */
    private void parseStrategies(JSONObject json) {
        JSONArray strategyArray = getJsonArray(json, "distributionStrategys");
        if (strategyArray != null) {
            distributionStrategies = new ArrayList<>();
            for (int i = 0; i < strategyArray.length(); i++) {
                JSONObject jsonObject = getJsonObjectAt(strategyArray, i);
                if (jsonObject != null) {
                    Cart2Strategy item = new Cart2Strategy(jsonObject);
                    distributionStrategies.add(item);
                }
            }
        }
    }

    /**
     * Appends the availableDeliveryType field of each object. The pay and invoice parsers follow
     * the same pattern with their own keys.
     */
    private void parseDeliveryTypes(JSONObject json) {
        availDeliveryTypes = new ArrayList<>();
        JSONArray deliveryArray = getJsonArray(json, "availDeliveryTypes");
        if (deliveryArray != null) {
            for (int i = 0; i < deliveryArray.length(); i++) {
                JSONObject jsonObject = getJsonObjectAt(deliveryArray, i);
                if (jsonObject != null) {
                    availDeliveryTypes.add(getString(jsonObject, "availableDeliveryType"));
                }
            }
        }
    }

    private void parsePayTypes(JSONObject json) {
        availPayTypes = new ArrayList<>();
        JSONArray payArray = getJsonArray(json, "availPayTypes");
        if (payArray != null) {
            for (int i = 0; i < payArray.length(); i++) {
                JSONObject jsonObject = getJsonObjectAt(payArray, i);
                if (jsonObject != null) {
                    availPayTypes.add(getString(jsonObject, "availablePayType"));
                }
            }
        }
    }

    /**
     * Replaces the invoice list on each call, with the same pattern as the delivery and pay
     * parsers.
     */
    public void parseInvoiceTypes(JSONObject json) {
        availInvoiceTypes = new ArrayList<>();
        JSONArray invoiceArray = getJsonArray(json, "availInvoiceTypes");
        if (invoiceArray != null) {
            for (int i = 0; i < invoiceArray.length(); i++) {
                JSONObject jsonObject = getJsonObjectAt(invoiceArray, i);
                if (jsonObject != null) {
                    availInvoiceTypes.add(getString(jsonObject, "availableInvoiceType"));
                }
            }
        }
    }

    /**
     * Reads labelBaseInfos with optJSONArray directly rather than through the base helpers. An
     * absent or empty array yields an empty list. Otherwise every element becomes a label, and
     * hasPairedLabels needs both fixed ids among them; either id alone leaves it false.
     */
    private void parseLabels(JSONObject json) {
        JSONArray jsonArray = json.optJSONArray("labelBaseInfos");
        if (jsonArray == null || jsonArray.length() == 0) {
            labels = new ArrayList<>();
            hasPairedLabels = false;
        } else {
            List<RemoveOldLabel> list = new ArrayList<>();
            boolean labelSl043 = false;
            boolean labelSl044 = false;
            for (int i = 0; i < jsonArray.length(); i++) {
                RemoveOldLabel item = new RemoveOldLabel(jsonArray.optJSONObject(i));
                if ("SL00000043".equals(item.labelId)) {
                    labelSl043 = true;
                } else if ("SL00000044".equals(item.labelId)) {
                    labelSl044 = true;
                }
                list.add(item);
            }
            hasPairedLabels = labelSl043 && labelSl044;
            labels = list;
        }
    }

    public boolean hasWarrantyFlag() {
        return hasWarranty;
    }

    /**
     * Does nothing while ArrivalSwitch is closed, leaving arrivalDateList as it was.
     */
    private void parseArrivalDates(JSONObject json) {

        if(!ArrivalSwitch.isOpen()){
            return;
        }

        JSONArray arrivalArray = getJsonArray(json, "arrivalDates");
        if (arrivalArray != null) {
            arrivalDateList = new ArrayList<>();
            for (int i = 0; i < arrivalArray.length(); i++) {
                JSONObject jsonObject = getJsonObjectAt(arrivalArray, i);
                if (jsonObject != null) {
                    arrivalDateList.add(new Cart2Date(jsonObject));
                }
            }
        }
    }

    /**
     * Main and gift lines read the arrivalTime object, and sub lines read subArrivalTime. The
     * inner array key depends on isMain alone, so a gift reads subUnarrivalTimes. Fields change
     * only when the time object exists; otherwise earlier values, possibly null, remain.
     */
    private void parseArrivalTimes(JSONObject json, boolean isMain, boolean isGift) {
        JSONObject timeJson = getJsonObject(json, isMain || isGift ? "arrivalTime" : "subArrivalTime");
        if (timeJson != null) {
            earliestArrivalServiceDate = getString(timeJson, "earliestServiceDate");
            unavailableArrivalTimes = new ArrayList<>();
            JSONArray unavailableArray = getJsonArray(timeJson, isMain ? "unArrivalTimes" : "subUnarrivalTimes");
            if (unavailableArray != null) {
                for (int i = 0; i < unavailableArray.length(); i++) {
                    JSONObject jsonObject = getJsonObjectAt(unavailableArray, i);
                    if (jsonObject != null) {
                        // An entry with neither key adds nothing. An entry with both keys uses the
                        // correctly spelled one.
                        if (jsonObject.has("unavailableServiceTime")) {
                            unavailableArrivalTimes.add(getString(jsonObject, "unavailableServiceTime"));
                        } else if (jsonObject.has("unavaliableServiceTime")) {
                            // 兼容接口字段的拼写错误
                            unavailableArrivalTimes.add(getString(jsonObject, "unavaliableServiceTime"));
                        }
                    }
                }
            }
        }
    }

    /**
     * Works like parseArrivalTimes but uses the installTime and subInstallTime keys and fills the
     * install-side fields.
     */
    private void parseInstallTimes(JSONObject json, boolean isMain, boolean isGift) {
        JSONObject timeJson = getJsonObject(json, isMain || isGift ? "installTime" : "subInstallTime");
        if (timeJson != null) {
            earliestInstallServiceDate = getString(timeJson, "earliestServiceDate");
            unavailableInstallTimes = new ArrayList<>();
            JSONArray unavailableArray = getJsonArray(timeJson, isMain ? "unInstallTimes" : "subUnInstallTimes");
            if (unavailableArray != null) {
                for (int i = 0; i < unavailableArray.length(); i++) {
                    JSONObject jsonObject = getJsonObjectAt(unavailableArray, i);
                    if (jsonObject != null) {
                        if (jsonObject.has("unavailableServiceTime")) {
                            unavailableInstallTimes.add(getString(jsonObject, "unavailableServiceTime"));
                        } else if (jsonObject.has("unavaliableServiceTime")) {
                            // 兼容接口字段的拼写错误
                            unavailableInstallTimes.add(getString(jsonObject, "unavaliableServiceTime"));
                        }
                    }
                }
            }
        }
    }

    /**
     * Main and gift lines read extendCmmdtyItems, and sub lines read subExtendCmmdtyItems. Each
     * extend product receives this line's shopCode, which must already be parsed.
     */
    private void parseExtendItems(JSONObject json, boolean isMain, boolean isGift) {
        String arrayName;
        if (isMain || isGift) {
            arrayName = "extendCmmdtyItems";
        } else {
            arrayName = "subExtendCmmdtyItems";
        }

        extendProducts = new ArrayList<>();
        JSONArray itemsArray = getJsonArray(json, arrayName);
        if (itemsArray != null) {
            for (int i = 0; i < itemsArray.length(); i++) {
                JSONObject jsonObject = getJsonObjectAt(itemsArray, i);
                if (jsonObject != null) {
                    extendProducts.add(new Cart2ExtendProductInfo(shopCode, jsonObject));
                }
            }
        }
    }

    /**
     * Keeps the first three dash-separated parts and drops the rest. Example: yyyy-MM-dd-3 gives
     * yyyy-MM-dd. With fewer than three parts the result is just two dashes. Calling split on null
     * throws, which is why the callers check for empty first.
     */
    private String formatDate(String dateStr) {
        String[] dates = dateStr.split("-");
        String year = "";
        String month = "";
        String day = "";
        if (dates.length >= 3) {
            year = dates[0];
            month = dates[1];
            day = dates[2];
        }
        return year + "-" + month + "-" + day;
    }

    /**
     * Takes the fourth dash-separated part and turns it into a time-range label through
     * intervalLabel. Example: yyyy-MM-dd-2 gives 09:00-14:00. Without a fourth part, or with an
     * unknown code, the result is empty.
     */
    private String parseIntervalCode(String dateStr) {
        String[] dates = dateStr.split("-");
        String intervalCode = "";
        if (dates.length >= 4) {
            intervalCode = dates[3];
        }
        return intervalLabel(intervalCode);
    }

    /**
     * Codes 1 to 4 map to four fixed ranges. removeInterval and getIntervalsForCode compare
     * against these same strings, so the strings must stay identical in all three places.
     */
    private String intervalLabel(String intervalCode) {
        String label = "";
        if ("1".equals(intervalCode)) {
            label = "09:00-18:00";
        } else if ("2".equals(intervalCode)) {
            label = "09:00-14:00";
        } else if ("3".equals(intervalCode)) {
            label = "14:00-18:00";
        } else if ("4".equals(intervalCode)) {
            label = "18:00-22:00";
        }
        return label;
    }

    /**
     * An explicit pictureUrl takes priority. Otherwise the URL is assembled from shop code,
     * product code and image version.
     */
    @Override
    public String getImageUrl() {
        if (TextUtils.isEmpty(pictureUrl)) {
            return PriceFormatter.buildImageUrl(shopCode, cmmdtyCode, imageVersion);
        } else {
            return PriceFormatter.resolveImageUrl(pictureUrl);
        }
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public int getQuantity() {
        return cmmdtyQty;
    }

    @Override
    public double getWeight() {
        return PriceFormatter.toDouble(grossWeight);
    }

    @Override
    public String getStockText() {
        return removeId;
    }

    /**
     * A virtual-shop line is never deliverable. For any other line, swlFlag "1" makes it
     * undeliverable.
     */
    public boolean isDeliverable() {
        if (isVirtualShop()) {
            return false;
        }
        return !isSwlFlagSet();
    }

    @Override
    public boolean isGift() {
        return false;
    }

    @Override
    public boolean isOnSale() {
        return "02".equals(priceType);
    }

    @Override
    public String getProductName() {
        return cmmdtyName;
    }

    @Override
    public double getPrice() {
        return PriceFormatter.parseDouble(salesPrice);
    }

    @Override
    public boolean hasPriceType() {
        return isOnSale();
    }

    @Override
    public boolean isAccessoryChild() {
        return isSecondary;
    }

    @Override
    public boolean isExtendProduct() {
        return false;
    }

    @Override
    public String getColorKey() {
        return cmmdtyCode;
    }

    public boolean isTimedDelivery() {
        return "12".equals(activityType) || "13".equals(activityType);
    }

    public boolean isInstallOptional() {
        return "1".equals(needInstall);
    }

    /**
     * Needs both the virtual shop code and the 927HWG flag. 927HWG1 does not count here, although
     * isHwgProduct accepts it. getDeliveryHint uses this check to choose the detailed hint.
     */
    public boolean isVirtualHwg() {
        return isVirtualShop() && isHwgSize();
    }

    public boolean isVirtualShop() {
        return "0000000000".equals(shopCode);
    }

    public boolean isHwgProduct() {
        // 927HWG / 927HWG1
        return isHwg1Size() || isHwgSize();
    }

    public boolean isHwg1Size() {
        return "927HWG1".equals(overSeasFlag);
    }

    public boolean isHwgSize() {
        return "927HWG".equals(overSeasFlag);
    }

    public boolean isSpecialActivity14() {
        return isActivity02() && "14".equals(subActivityType);
    }

    /**
     * Compares against the shop code from AppConfig. A null shopCode therefore gives false, as
     * long as that configured code is non-null.
     */
    public boolean isOwnShop() {
        return AppConfig.getOwnShopCode().equals(shopCode);
    }

    public boolean hasSubProducts() {
        return subProducts != null && !subProducts.isEmpty();
    }

    public boolean isSpecialServiceSet() {
        return hasSpecialService;
    }

    public boolean isSwlFlagSet() {
        return "1".equals(swlFlag);
    }

    public boolean isSupplierDeliveryOne() {
        return "1".equals(supplierDeliveryFlag);
    }

    public boolean isSupplierDeliveryNone() {
        return "0".equals(supplierDeliveryFlag);
    }

    public boolean isSupplierDeliveryTwo() {
        return "2".equals(supplierDeliveryFlag);
    }

    /**
     * True only when supplierDeliveryFlag is "0", some strategy is a promo strategy, and
     * buildArrivalDates produced at least one day. The date check does not depend on the strategy
     * being examined, so it reduces to a single test once a promo strategy is found.
     */
    public boolean hasArrivalInterval() {
        if (isSupplierDeliveryNone()
                && distributionStrategies != null
                && !distributionStrategies.isEmpty()) {
            for (Cart2Strategy strategy : distributionStrategies) {
                if (strategy.isPromoStrategy()
                        && arrivalIntervalDates != null
                        && !arrivalIntervalDates.isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reports whether any strategy is marked as a special interval. Null or empty strategies give
     * false.
     */
    public boolean hasStrategyFlag() {
        if (distributionStrategies != null && !distributionStrategies.isEmpty()) {
            for (Cart2Strategy strategy : distributionStrategies) {
                if (strategy.isSpecialInterval()) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isStrategy40() {
        return "40".equals(selectStrategy);
    }

    public boolean isStrategy70() {
        return "70".equals(selectStrategy);
    }

    /**
     * Needs both a selected install time and a non-empty install window. installDates is always
     * allocated after JSON parsing, because buildInstallDates creates it.
     */
    public boolean hasInstallDates() {
        return !TextUtils.isEmpty(selectedInstallTime) && !installDates.isEmpty();
    }

    public boolean hasExtendProducts() {
        return extendProducts != null && !extendProducts.isEmpty();
    }

    public boolean hasGifts() {
        return giftProducts != null && !giftProducts.isEmpty();
    }

    public String getServiceText() {
        if (serviceText == null) {
            return "";
        }
        return serviceText;
    }

    /**
     * Prefers the selected arrival time, falls back to the earliest arrival date, and returns an
     * empty string when both are empty. Virtual 927HWG lines get the date, the weekday and the
     * interval label in their own hint resource. All other lines get only the date in the express
     * hint. Example: yyyy-MM-dd-4 gives date(week)18:00-22:00 in the first case and just the date
     * in the second.
     */
    public String getDeliveryHint() {
        String selected;
        if (!TextUtils.isEmpty(selectedArrivalTime)) {
            selected = selectedArrivalTime;
        } else if (!TextUtils.isEmpty(earliestArrivalServiceDate)) {
            selected = earliestArrivalServiceDate;
        } else {
            return "";
        }
        if (isVirtualHwg()) {
            String date = formatDate(selected);
            String interval = parseIntervalCode(selected);
            String week = PriceFormatter.getWeekday(date);
            String hint = StringUtil.getFormattedString(R.string.act_cart2_delivery_hwg_hint, date + "(" + week + ")" + interval);
            return hint;
        }
        return StringUtil.getFormattedString(R.string.act_cart2_delivery_express_hint, formatDate(selected));
    }

    /**
     * Formats the selected arrival as month-day, then the weekday in parentheses, then the
     * interval label. The label is empty when the value has no fourth part.
     */
    public String getArrivalHint() {
        if (TextUtils.isEmpty(selectedArrivalTime)) {
            return "";
        }
        String date = formatDate(selectedArrivalTime);
        String interval = parseIntervalCode(selectedArrivalTime);
        String week = PriceFormatter.getWeekday(date);
        String month = PriceFormatter.formatMonthDay(date);
        return month + "(" + week + ")" + interval;
    }

    /**
     * Install selections carry no interval code, so the label is always the full-day range for
     * code 1.
     */
    public String getInstallHint() {
        if (TextUtils.isEmpty(selectedInstallTime)) {
            return "";
        }
        String date = formatDate(selectedInstallTime);
        String week = PriceFormatter.getWeekday(date);
        String month = PriceFormatter.formatMonthDay(date);
        return month + "(" + week + ")" + intervalLabel("1");
    }

    @Override
    public String getSubtitle() {
        return cmmdtyCode;
    }

    /**
     * The brand slot carries the sales price, as Cart2ExtendProductInfo's carries its warranty
     * price.
     */
    @Override
    public String getBrand() {
        return salesPrice;
    }

    /**
     * Sends catalogCode, which was read from cmmdtyGroup. A null value leaves the key out, because
     * JSONObject.put with a null value removes the mapping.
     */
    public JSONObject toCatalogJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("cmmdtyCode", cmmdtyCode);
            json.put("catalogCode", catalogCode);
        } catch (JSONException e) {
        }
        return json;
    }

    /**
     * Uses headItemNo rather than itemNo, so its fields are filled only for main lines, where
     * parseHeadInfo ran.
     */
    public JSONObject toActivityJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("itemNo", headItemNo);
            json.put("activityType", activityType);
            json.put("activityId", activityId);
            json.put("subActivityType", subActivityType);
        } catch (JSONException e) {
        }
        return json;
    }

    /**
     * Quantity is sent as a string. serviceFlag "2" wins over a service type. Only when
     * serviceFlag is false and serviceType is non-empty are serviceFlag "1" and serviceType added;
     * otherwise neither key appears.
     */
    public JSONObject toOrderJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("itemNo", itemNo);
            json.put("cmmdtyCode", cmmdtyCode);
            json.put("shopCode", shopCode);
            json.put("cmmdtyQty", String.valueOf(cmmdtyQty));
            json.put("salesPrice", salesPrice);
            json.put("salesAmount", salesAmount);
            json.put("locatCode", locatCode);
            json.put("overSeasFlag", overSeasFlag);
            json.put("saleOrg", saleOrg);
            json.put("supplierCode", "");
            if (serviceFlag) {
                json.put("serviceFlag", "2");
            } else if (!TextUtils.isEmpty(serviceType)) {
                json.put("serviceFlag", "1");
                json.put("serviceType", serviceType);
            }
        } catch (JSONException e) {
        }
        return json;
    }

    /**
     * Main lines send their stored arrival time, with strategy 40 when isGift is true and 10
     * otherwise. Other lines always send strategy 10 with the given interval, and also store that
     * interval in selectedArrivalTime. Calling this therefore changes the object and any later
     * hints.
     */
    public JSONObject toSelectionJson(boolean isMain, boolean isGift, String interval) {
        JSONObject json = new JSONObject();
        try {
            json.put("itemNo", itemNo);
            json.put("selectedInstallTime", selectedInstallTime);
            json.put("combinedRelation", combinedRelation);
            if (isMain) {
                json.put("selectStrategy", isGift ? "40" : "10");
                json.put("selectedArrivalTime", selectedArrivalTime);
            } else {
                json.put("selectStrategy", "10");
                json.put("selectedArrivalTime", interval);
                selectedArrivalTime = interval;
            }
        } catch (JSONException e) {
            SuningLog.e(this, e);
        }
        return json;
    }

    /**
     * An empty value or "0" means no install. Any other value, including the 1, 2 and 3 checked by
     * the helpers above, counts as needing one.
     */
    public boolean needsInstall() {
        return !TextUtils.isEmpty(needInstall) && !"0".equals(needInstall);
    }

    public boolean isVillageDelivery() {
        return "2".equals(deliveryToVillageFlag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is a contract with the Parcel constructor: every field must be read back at
     * the same position with the matching type. Lists are written as typed or string lists, so a
     * null list comes back as null. Two booleans are written as "1"/"0" strings and the rest as
     * bytes; changing either encoding means changing its reader too.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.headItemNo);
        dest.writeString(this.activityType);
        dest.writeString(this.activityId);
        dest.writeString(this.subActivityType);
        dest.writeString(this.supplierTel);
        dest.writeTypedList(this.subProducts);
        dest.writeTypedList(this.giftProducts);
        dest.writeString(this.accessoryRelationId);
        dest.writeString(this.giftSalesPrice);
        dest.writeString(this.giftProductType);
        dest.writeString(this.itemNo);
        dest.writeString(this.cmmdtyCode);
        dest.writeString(this.cmmdtyName);
        dest.writeString(this.cmmdtyCategory);
        dest.writeString(this.shopCode);
        dest.writeInt(this.cmmdtyQty);
        dest.writeString(this.cmmdtyBrand);
        dest.writeString(this.catalogCode);
        dest.writeString(this.priceType);
        dest.writeString(this.salesPrice);
        dest.writeString(this.salesAmount);
        dest.writeString(this.pptvPrice);
        dest.writeString(this.energySubsidiesAmount);
        dest.writeString(this.energySubsidiesTickStatus);
        dest.writeString(this.swlFlag);
        dest.writeString(this.locatCode);
        dest.writeString(this.overSeasFlag);
        dest.writeString(this.goodsSize);
        dest.writeString(this.supplierDeliveryFlag);
        dest.writeString(this.saleOrg);
        dest.writeString(this.supplierCode);
        dest.writeString(this.needInstall);
        dest.writeString(this.selectedArrivalTime);
        dest.writeString(this.selectedInstallTime);
        dest.writeString(this.combinedRelation);
        dest.writeString(this.selectStrategy);
        dest.writeString(this.intervalFlag);
        dest.writeString(this.removeId);
        dest.writeString(this.imageVersion);
        dest.writeString(this.pictureUrl);
        dest.writeString(this.grossWeight);
        // availableQty is written before remanentQty, unlike the field declarations; the reader
        // uses this same order.
        dest.writeInt(this.availableQty);
        dest.writeInt(this.remanentQty);
        dest.writeInt(this.arrivalQty);
        dest.writeString(this.selectedArrivalDate);
        dest.writeString(this.selectedArrivalInterval);
        dest.writeString(this.punctualityFee);
        dest.writeString(this.deliveryToVillageFlag);
        dest.writeString(this.providerFlag);

        dest.writeTypedList(this.distributionStrategies);
        dest.writeStringList(this.availDeliveryTypes);
        dest.writeStringList(this.availPayTypes);
        dest.writeStringList(this.availInvoiceTypes);
        dest.writeString(this.earliestArrivalServiceDate);
        dest.writeStringList(this.unavailableArrivalTimes);
        dest.writeTypedList(this.arrivalDateList);
        dest.writeString(this.earliestInstallServiceDate);
        dest.writeStringList(this.unavailableInstallTimes);
        dest.writeTypedList(this.labels);
        dest.writeString(this.hasPairedLabels ? "1" : "0");
        dest.writeString(this.optionalFlag ? "1" : "0");
        dest.writeTypedList(this.extendProducts);
        dest.writeTypedList(this.servicePropertyList);
        dest.writeTypedList(this.arrivalIntervalDates);
        dest.writeTypedList(this.installDates);


        dest.writeByte((byte) (this.isSecondary ? 1 : 0));
        dest.writeString(this.serviceType);
        dest.writeByte((byte) (this.serviceFlag ? 1 : 0));
        dest.writeString(this.serviceText);

        dest.writeByte((byte) (this.hasSpecialService ? 1 : 0));
        dest.writeString(this.specialServiceType);
        dest.writeByte((byte) (this.hasSpecialFlag ? 1 : 0));
        dest.writeString(this.pptvHint);
        dest.writeString(this.extraServiceText);

        dest.writeByte((byte) (this.hasWarranty ? 1 : 0));

        dest.writeByte((byte) (this.hasExtendedService ? 1 : 0));
        dest.writeString(this.serviceTypeName);
        dest.writeByte((byte) (this.isPptvCard ? 1 : 0));
        // Carrying the count and hint lets a restored object keep the last updateAvailableQty
        // result.
        dest.writeInt(availableCount);
        dest.writeString(availableHint);
        dest.writeByte((byte) (this.hasGiftService ? 1 : 0));
    }

    /**
     * Nested sub products and gifts are rebuilt through CREATOR, which calls this constructor
     * again, so the whole tree is restored. No parsing, sorting or date building runs here; the
     * computed windows and flags come straight from the parcel.
     */
    protected Cart2ProductInfo(Parcel in) {
        this.headItemNo = in.readString();
        this.activityType = in.readString();
        this.activityId = in.readString();
        this.subActivityType = in.readString();
        this.supplierTel = in.readString();
        this.subProducts = in.createTypedArrayList(CREATOR);
        this.giftProducts = in.createTypedArrayList(CREATOR);
        this.accessoryRelationId = in.readString();
        this.giftSalesPrice = in.readString();
        this.giftProductType = in.readString();
        this.itemNo = in.readString();
        this.cmmdtyCode = in.readString();
        this.cmmdtyName = in.readString();
        this.cmmdtyCategory = in.readString();
        this.shopCode = in.readString();
        this.cmmdtyQty = in.readInt();
        this.cmmdtyBrand = in.readString();
        this.catalogCode = in.readString();
        this.priceType = in.readString();
        this.salesPrice = in.readString();
        this.salesAmount = in.readString();
        this.pptvPrice = in.readString();
        this.energySubsidiesAmount = in.readString();
        this.energySubsidiesTickStatus = in.readString();
        this.swlFlag = in.readString();
        this.locatCode = in.readString();
        this.overSeasFlag = in.readString();
        this.goodsSize = in.readString();
        this.supplierDeliveryFlag = in.readString();
        this.saleOrg = in.readString();
        this.supplierCode = in.readString();
        this.needInstall = in.readString();
        this.selectedArrivalTime = in.readString();
        this.selectedInstallTime = in.readString();
        this.combinedRelation = in.readString();
        this.selectStrategy = in.readString();
        this.intervalFlag = in.readString();
        this.removeId = in.readString();
        this.imageVersion = in.readString();
        this.pictureUrl = in.readString();
        this.grossWeight = in.readString();
        this.availableQty = in.readInt();
        this.remanentQty = in.readInt();
        this.arrivalQty = in.readInt();
        this.selectedArrivalDate = in.readString();
        this.selectedArrivalInterval = in.readString();
        this.punctualityFee = in.readString();
        this.deliveryToVillageFlag = in.readString();
        this.providerFlag = in.readString();
        this.distributionStrategies = in.createTypedArrayList(Cart2Strategy.CREATOR);
        this.availDeliveryTypes = in.createStringArrayList();
        this.availPayTypes = in.createStringArrayList();
        this.availInvoiceTypes = in.createStringArrayList();
        this.earliestArrivalServiceDate = in.readString();
        this.unavailableArrivalTimes = in.createStringArrayList();
        this.arrivalDateList = in.createTypedArrayList(Cart2Date.CREATOR);
        this.earliestInstallServiceDate = in.readString();
        this.unavailableInstallTimes = in.createStringArrayList();
        this.labels = in.createTypedArrayList(RemoveOldLabel.CREATOR);
        // Decodes the two string-encoded booleans. Any value other than "1" reads as false.
        this.hasPairedLabels = "1".equals(in.readString());
        this.optionalFlag = "1".equals(in.readString());
        this.extendProducts = in.createTypedArrayList(Cart2ExtendProductInfo.CREATOR);
        this.servicePropertyList = in.createTypedArrayList(Cart2ServicePropertie.CREATOR);
        this.arrivalIntervalDates = in.createTypedArrayList(Cart2Date.CREATOR);
        this.installDates = in.createTypedArrayList(Cart2Date.CREATOR);
        this.isSecondary = in.readByte() != 0;
        this.serviceType = in.readString();
        this.serviceFlag = in.readByte() != 0;
        this.serviceText = in.readString();
        this.hasSpecialService = in.readByte() != 0;
        this.specialServiceType = in.readString();
        this.hasSpecialFlag = in.readByte() != 0;
        this.pptvHint = in.readString();
        this.extraServiceText = in.readString();

        this.hasWarranty = in.readByte() != 0;
        this.hasExtendedService = in.readByte() != 0;
        this.serviceTypeName = in.readString();
        this.isPptvCard = in.readByte() != 0;
        this.availableCount = in.readInt();
        this.availableHint = in.readString();
        this.hasGiftService = in.readByte() != 0;
    }

    /**
     * Only exact class matches qualify, and then only cmmdtyCode is compared.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || Cart2ProductInfo.class != obj.getClass()) {
            return false;
        }
        return cmmdtyCode.equals(((Cart2ProductInfo) obj).cmmdtyCode);
    }

    /**
     * Hashes a one-element array holding cmmdtyCode, which keeps it consistent with equals. A null
     * code gives 31 (31 * 1 + 0).
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{cmmdtyCode});
    }

    /**
     * Joins code and shop. Example: code A and shop S give A-S.
     */
    @Override
    public String getUnit() {
        return cmmdtyCode + "-" + shopCode;
    }

    @Override
    public String getCode() {
        return itemNo;
    }

    @Override
    public String getSkuName() {
        return cmmdtyName;
    }

    /**
     * Reports the accessory mark that the parent's sortMainFirst set.
     */
    @Override
    public boolean isSelected() {
        return isSecondary;
    }

    /**
     * Re-reads arrival times, strategies, install times and arrival dates from another object,
     * always using main-line keys. Values in savedInfo then replace the current selections. The
     * two windows are rebuilt last because they depend on the strategies and unavailable times
     * just read. A null argument leaves everything unchanged.
     */
    public void restoreSavedInfo(JSONObject json) {
        if (json == null) {
            return;
        }
        parseArrivalTimes(json, true, false);
        parseStrategies(json);
        parseInstallTimes(json, true, false);
        parseArrivalDates(json);

        JSONObject savedJson = getJsonObject(json, "savedInfo");
        if (savedJson != null) {
            combinedRelation = getString(savedJson, "combinedRelation");
            intervalFlag = getString(savedJson, "intervalFlag");
            needInstall = getString(savedJson, "needInstall");
            selectStrategy = getString(savedJson, "selectStrategy");
            selectedArrivalTime = getString(savedJson, "selectedArrivalTime");
            selectedInstallTime = getString(savedJson, "selectedInstallTime");

            // The saved keys deliveryDate and deliveryTime map onto selectedArrivalDate and
            // selectedArrivalInterval.
            selectedArrivalDate = getString(savedJson, "deliveryDate");
            selectedArrivalInterval = getString(savedJson, "deliveryTime");
        }

        buildArrivalDates();
        buildInstallDates();
    }

    /**
     * Returns a new list on each call, so days in the install window never share one list.
     */
    private List<Cart2Interval> defaultIntervals() {
        List<Cart2Interval> list = new ArrayList<>();
        list.add(new Cart2Interval("09:00-18:00", ""));
        return list;
    }

    /**
     * A day is unavailable when compareTo finds it equal to the date part of any unavailable
     * install entry. Empty entries are skipped, and a null list makes every day available.
     * Equality needs both Date values to carry the same time of day.
     */
    private boolean isDateAvailable(Date date) {
        if (unavailableInstallTimes != null) {
            for (String unavailableTime : unavailableInstallTimes) {
                if (TextUtils.isEmpty(unavailableTime)) {
                    continue;
                }
                Date availDate = PriceFormatter.parseDate(formatDate(unavailableTime));
                if (date.compareTo(availDate) == 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Starts from the earliest install date and checks it plus the next six days, so at most seven
     * entries. Unavailable days are skipped rather than replaced, so the window can be shorter. An
     * empty earliest date leaves the list empty but non-null.
     */
    private void buildInstallDates() {
        installDates = new ArrayList<>();
        if (TextUtils.isEmpty(earliestInstallServiceDate)) {
            return;
        }
        Date date = PriceFormatter.parseDate(formatDate(earliestInstallServiceDate));
        Calendar calendar = PriceFormatter.toCalendar(date);

        if (isDateAvailable(date)) {
            installDates.add(new Cart2Date(PriceFormatter.formatCalendar(calendar), defaultIntervals()));
        }
        for (int i = 0; i < 6; i++) {
            PriceFormatter.nextDay(calendar);
            if (isDateAvailable(calendar.getTime())) {
                installDates.add(new Cart2Date(PriceFormatter.formatCalendar(calendar), defaultIntervals()));
            }
        }
    }

    /**
     * Starts from the strategy's interval set. For each unavailable arrival entry on this date, it
     * removes that entry's interval, or everything when the entry has no interval code. Example:
     * strategy 13 gives three slots, and a same-day entry with code 3 leaves 09:00-14:00 and
     * 18:00-22:00.
     */
    private List<Cart2Interval> getIntervalsForDate(Date date) {
        List<Cart2Interval> list = getIntervalsForCode();
        if (list.isEmpty()) {
            return list;
        }
        if (unavailableArrivalTimes != null) {
            for (String unavailTime : unavailableArrivalTimes) {
                if (TextUtils.isEmpty(unavailTime)) {
                    continue;
                }
                Date availDate= PriceFormatter.parseDate(formatDate(unavailTime));
                String intervalCode = parseIntervalCode(unavailTime);
                if (date.compareTo(availDate) == 0) {
                    removeInterval(list, intervalCode);
                }
            }
        }
        return list;
    }

    /**
     * A lone full-day slot is split instead. Losing the full day empties the list, and any other
     * label, such as 18:00-22:00, leaves it unchanged. For other lists, only the first slot whose
     * label matches exactly is removed.
     */
    private void removeInterval(List<Cart2Interval> list, String intervalCode) {
        if (list.isEmpty()) {
            return;
        }
        if (TextUtils.isEmpty(intervalCode)) {
            list.clear();
            return;
        }
        if (list.size() == 1 && "09:00-18:00".equals(list.get(0).arrivalInterval)) {
            // 全天时段被占用一部分时，保留剩余的半天时段
            if ("09:00-18:00".equals(intervalCode)) {
                list.clear();
            } else if ("09:00-14:00".equals(intervalCode)) {
                list.clear();
                list.add(new Cart2Interval("14:00-18:00", ""));
            } else if ("14:00-18:00".equals(intervalCode)) {
                list.clear();
                list.add(new Cart2Interval("09:00-14:00", ""));
            }
            return;
        }
        Cart2Interval found = null;
        for (Cart2Interval item : list) {
            if (item.arrivalInterval.equals(intervalCode)) {
                found = item;
                break;
            }
        }
        if (found != null) {
            list.remove(found);
        }
    }

    /**
     * Strategy 11 gives one full-day slot, 12 gives two half-day slots, and 13 gives those two
     * plus the evening. Any other code, including empty, gives an empty list, and then
     * buildArrivalDates adds no days. A new list is built on each call, so removals for one day
     * never reach the next.
     */
    private List<Cart2Interval> getIntervalsForCode() {
        List<Cart2Interval> intervals = new ArrayList<>();
        String strategyCode = getSelectedStrategyCode();
        if ("11".equals(strategyCode)) {
            Cart2Interval item = new Cart2Interval("09:00-18:00", "");
            intervals.add(item);
        }else if ("12".equals(strategyCode)) {
            Cart2Interval item = new Cart2Interval("09:00-14:00", "");
            intervals.add(item);
            item = new Cart2Interval("14:00-18:00", "");
            intervals.add(item);
        }else if ("13".equals(strategyCode)) {
            Cart2Interval item = new Cart2Interval("09:00-14:00", "");
            intervals.add(item);
            item = new Cart2Interval("14:00-18:00", "");
            intervals.add(item);
            item = new Cart2Interval("18:00-22:00", "");
            intervals.add(item);
        }
        return intervals;
    }

    /**
     * Uses the first promo strategy in list order. Without one it returns an empty string.
     */
    private String getSelectedStrategyCode() {
        if (distributionStrategies != null && !distributionStrategies.isEmpty()) {
            for (Cart2Strategy strategy : distributionStrategies) {
                if (strategy.isPromoStrategy()) {
                    return strategy.getIntervalFlag();
                }
            }
        }
        return "";
    }

    /**
     * Same seven-day walk as buildInstallDates, but each day keeps its remaining intervals, and a
     * day with none left is dropped.
     */
    private void buildArrivalDates() {
        arrivalIntervalDates = new ArrayList<>();
        if (TextUtils.isEmpty(earliestArrivalServiceDate)) {
            return;
        }
        Date date = PriceFormatter.parseDate(formatDate(earliestArrivalServiceDate));
        Calendar calendar = PriceFormatter.toCalendar(date);

        List<Cart2Interval> intervals = getIntervalsForDate(calendar.getTime());
        if (!intervals.isEmpty()) {
            arrivalIntervalDates.add(new Cart2Date(PriceFormatter.formatCalendar(calendar), intervals));
        }

        for (int i = 0; i < 6; i++) {
            PriceFormatter.nextDay(calendar);
            intervals = getIntervalsForDate(calendar.getTime());
            if(!intervals.isEmpty()){
                arrivalIntervalDates.add(new Cart2Date(PriceFormatter.formatCalendar(calendar), intervals));
            }
        }
    }

    /**
     * With storeFlag the count is the smaller of availableQty and remanentQty; otherwise it is
     * arrivalQty. The hint is formatted only for a positive count. Example: availableQty 5 and
     * remanentQty 3 give 3 with a hint.
     */
    public void updateAvailableQty(boolean storeFlag){

        if(storeFlag){
            availableCount = Math.min(availableQty, remanentQty);
            if(availableCount > 0){
                availableHint = StringUtil.getFormattedString(R.string.cart1_product_available_qty, availableCount);
            }
        }else {
            availableCount = arrivalQty;
            if(availableCount > 0){
                availableHint = StringUtil.getFormattedString(R.string.cart1_product_arrival_qty, availableCount);
            }
        }

        // A count of 99 or more is capped at 99 and the hint is cleared. Example: arrivalQty 150
        // gives 99 with an empty hint.
        if(availableCount >= 99){
            availableCount = 99;
            availableHint = "";
        }

    }
}
