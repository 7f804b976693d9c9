/*
 * Turns a product-detail JSON response into a GoodsDetailModel. The public parse method is the
 * only entry point. It needs a data1.data object with a non-empty itemType, lets
 * GoodsDetailParser2 fill the model from it, and then runs private section parsers over top-level
 * keys of the response. Each section parser writes into the shared CommodityInfo held in priceInfo
 * and into lists on the model. The order of calls matters: parseBasicInfo runs first and stores
 * the image index list in the masterMap field, the price parsers then settle vendor codes and
 * prices, and only after that do the build methods assemble page URLs and image URLs from those
 * fields.
 */
package com.mivaro.mobile.hkebuy.commodity.productdetail.parser;

import android.text.TextUtils;
import android.util.SparseArray;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.commodity.home.model.BigPolyInfo;
import com.mivaro.mobile.hkebuy.commodity.home.model.CommodityInfo;
import com.mivaro.mobile.hkebuy.commodity.home.model.FreightInfo;
import com.mivaro.mobile.hkebuy.commodity.home.model.GoodsDetailModel;
import com.mivaro.mobile.hkebuy.commodity.home.model.PptvPackageItemInfo;
import com.mivaro.mobile.hkebuy.commodity.home.model.SpecGroupInfo;
import com.mivaro.mobile.hkebuy.commodity.home.model.TreatyInfo;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.helper.FailStatistics;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.helper.ImageUrls;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.ComboPriceInfo;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.FfMemberInfo;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.FreightLevelInfo;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.PopLabelInfo;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.ZeroBuyInfo;
import com.mivaro.mobile.service.system.NetConnectService;
import com.mivaro.service.ebuy.ImageUrlBuilder;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CartBaseItem {

    /**
     * Comma-separated image index list from the response's mastermap key. parseBasicInfo
     * overwrites it on every parse that reaches it, and buildImageUrls reads it near the end of
     * the same call. An absent key gives an empty string, which makes buildImageUrls fall back to
     * the single "image" entry.
     */
    private String masterMap = "";

    /**
     * 解析套餐商品信息
     */
    private void parseSaleInfo(JSONObject data, GoodsDetailModel goodsDetailModel) {

        // Rebuilds packageItems from the saleInfo array. The list is created if needed and always
        // cleared, so a missing or non-array saleInfo leaves it empty. An entry without its own
        // vendor code inherits priceInfo.vendorCode, so priceInfo must already be set.
        JSONArray itemsObj = data.optJSONArray("saleInfo");

        if (goodsDetailModel.packageItems == null) {
            goodsDetailModel.packageItems = new ArrayList<>();
        }
        goodsDetailModel.packageItems.clear();
        if (itemsObj != null) {

            CommodityInfo commodityInfo = goodsDetailModel.priceInfo;

            PptvPackageItemInfo info;
            for (int i = 0, len = itemsObj.length(); i < len; i++) {
                info = new PptvPackageItemInfo(itemsObj.optJSONObject(i));
                if (TextUtils.isEmpty(info.getVendorCode())) {
                    info.setVendorCode(commodityInfo.vendorCode);
                }
                // Type 1 marks the main package: its name, image, description and part number are
                // copied onto priceInfo, and it is inserted at index 0. With saleInfo types
                // [2,1,3] the list ends as [1,2,3]. With two type 1 entries, the later one ends up
                // first and its fields win.
                if (info.getType() == 1) {
                    commodityInfo.packageName = info.getPackageName();
                    commodityInfo.packageImage = info.getPackageImage();
                    commodityInfo.packageDesc = info.getPackageDesc();
                    commodityInfo.packagePartNumber = info.getPartNumber();
                    goodsDetailModel.packageItems.add(0, info);
                } else if (info.getType() == 2 && "2".equals(goodsDetailModel.priceInfo.priceValue)) {
                    info.setPackageType("2");
                    goodsDetailModel.packageItems.add(info);
                } else {
                    goodsDetailModel.packageItems.add(info);
                }
            }
        }
    }

    /**
     * 解析 hkprice 价格信息
     */
    private void parseHkPrice(JSONObject itemsObj, GoodsDetailModel goodsDetailModel) {

        // Used by parse instead of parsePriceInfo only when the hkprice object exists and the
        // caller passes isSupportCurDisplay. A null object leaves priceInfo untouched.
        CommodityInfo commodityInfo = goodsDetailModel.getPriceInfo();

        if (itemsObj != null) {
            commodityInfo.btText = itemsObj.optString("bttext");
            // The price text goes into imageUrl, the same field parsePriceInfo fills with the
            // promotion price, and buildDetailUrl later writes it into a path segment.
            commodityInfo.imageUrl = itemsObj.optString("price");
            commodityInfo.priceText = itemsObj.optString("wlsxtext");
            commodityInfo.skuCode = itemsObj.optString("cmmdtyCode");

            // Only a literal "N" marks a non-C shop, so a missing isCShop key counts as true. This
            // overrides the value parseBasicInfo set from the top-level isCShop, which instead
            // requires a literal "Y". A non-C shop gets the fixed vendor code "0000000000".
            commodityInfo.isCShop = !("N".equals(itemsObj.optString("isCShop")));
            if (!commodityInfo.isCShop) {
                commodityInfo.vendorCode = "0000000000";
            }
        }
    }

    /**
     * 解析商品卖点标签列表
     */
    private void parsePopLabels(JSONArray labelList, GoodsDetailModel goodsDetailModel) {
        // skuAttrList is created if needed and cleared, then replaced by setSkuAttrList with a
        // fresh list, so labels never pile up across parses. Each array element yields one
        // PopLabelInfo, and a non-object element still adds a blank entry.
        if (goodsDetailModel.skuAttrList == null) {
            goodsDetailModel.skuAttrList = new ArrayList<>();
        }
        goodsDetailModel.skuAttrList.clear();
        /*商品卖点标签*/
        List<PopLabelInfo> popLabelList = new ArrayList<PopLabelInfo>();
        if (labelList != null) {
            for (int i = 0, length = labelList.length(); i < length; i++) {
                PopLabelInfo popInfo = new PopLabelInfo();
                JSONObject labelObj = labelList.optJSONObject(i);
                if (labelObj != null) {
                    popInfo.setSubtitle(labelObj.optString("channel"));
                    popInfo.setRemark(labelObj.optString("cmmdtyCode"));
                    popInfo.setHint(labelObj.optString("labelScene"));
                    if (labelObj.optJSONArray("labelList") != null) {
                        // Only the first object of the inner labelList supplies the label path,
                        // place and pixel size.
                        popInfo.setTitle(labelObj.optJSONArray("labelList").optJSONObject(0).optString("labelPath"));
                        popInfo.setCode(labelObj.optJSONArray("labelList").optJSONObject(0).optString("labelPlace"));
                        String size = labelObj.optJSONArray("labelList").optJSONObject(0).optString("labelPixel");
                        // Size is worked out only for place "01". Other places keep PopLabelInfo's
                        // default position and quantity, which here carry width and height.
                        if ("01".equals(popInfo.getCode())) {
                            if (!TextUtils.isEmpty(size) && size.contains("x")) {
                                String[] sizeAry = size.split("x");
                                if (sizeAry.length == 2) {
                                    try {
                                        int widthSize = Integer.parseInt(sizeAry[0]);
                                        int heightSize = Integer.parseInt(sizeAry[1]);
                                        // Small labels are enlarged by 1.5 when the result stays
                                        // under 180. "100x30" becomes 150 by 45, while "120x40"
                                        // gives exactly 180, is not under it, and stays 120 by 40.
                                        // The int cast truncates, so "101x31" becomes 151 by 46.
                                        if ((1.5 * widthSize) < 180) {
                                            popInfo.setPosition((int) (widthSize * 1.5));
                                            popInfo.setQuantity((int) (heightSize * 1.5));
                                        } else {
                                            popInfo.setPosition(widthSize);
                                            popInfo.setQuantity(heightSize);
                                        }

                                    } catch (NumberFormatException e) {
                                        // A size that is not two integers separated by "x" falls
                                        // back to 180 by 180. The branches below do the same for a
                                        // size without "x" or with other than two parts, such as
                                        // "1x2x3".
                                        popInfo.setQuantity(180);
                                        popInfo.setPosition(180);
                                    }
                                } else {
                                    popInfo.setQuantity(180);
                                    popInfo.setPosition(180);
                                }
                            } else {
                                popInfo.setQuantity(180);
                                popInfo.setPosition(180);
                            }
                        }
                    } else {
                        popInfo.setTitle(null);
                    }
                }
                popLabelList.add(popInfo);
            }
        }
        goodsDetailModel.setSkuAttrList(popLabelList);
    }

    /**
     * 解析商品价格促销等信息
     */
    private void parsePriceInfo(JSONObject data, GoodsDetailModel goodsDetailModel) {
        // Fills priceInfo from the first entry of the price object's saleInfo array. A null
        // object, a missing key or an empty array returns before anything is written. In that case
        // the values from parseBasicInfo stay and itemDetailMap is not cleared.
        CommodityInfo commodityInfo = goodsDetailModel.getPriceInfo();
        if (data == null || !data.has("saleInfo")) {
            return;
        }
        JSONArray itemsObj = data.optJSONArray("saleInfo");
        if (itemsObj == null || itemsObj.length() <= 0) {
            return;
        }
        JSONObject priceObj = itemsObj.optJSONObject(0);

        if (TextUtils.isEmpty(commodityInfo.vendorNew)) {
            // parseBasicInfo has already set vendorNew from the vendornew key, so the first
            // entry's vendor is only a fallback when that key was empty.
            commodityInfo.vendorNew = priceObj.optString("vendor");
        }

        /** 前台文案 **/
        commodityInfo.noPriceCode = priceObj.optString("noPriceCode");
        commodityInfo.noPriceCausation = priceObj.optString("noPriceCausation");

        commodityInfo.vendor = priceObj.optString("vendor");
        commodityInfo.skuCode = priceObj.optString("cmmdtyCode");
        commodityInfo.vendorCode = priceObj.optString("vendorCode");
        // An empty vendorCode is replaced by "0000000000", so once this method has run, the "00"
        // default in buildTab1Url and buildDetailUrl never applies to vendorCode.
        if (TextUtils.isEmpty(commodityInfo.vendorCode)) {
            commodityInfo.vendorCode = "0000000000";
        }
        commodityInfo.vendorType = priceObj.optString("vendorType");
        commodityInfo.priceType = priceObj.optString("priceType");

        // 捆绑拆套商品处理特殊价格
        if ("1".equals(commodityInfo.goodsType)) {
            // For goodsType "1", a promotionPrice written as "low-high" sets minRangePrice,
            // maxRangePrice and hasRangePrice before the same string is stored below.
            parseSizeRange(priceObj.optString("promotionPrice"), commodityInfo);
        }

        /** 商品促销价 */
        commodityInfo.imageUrl = priceObj.optString("promotionPrice");
        // imageUrl now holds the raw promotionPrice. bundleSecondPrice, read in parseBasicInfo,
        // falls back to it only when empty. displayPrice keeps this raw value even when the range
        // formatting further down rewrites imageUrl.
        if (TextUtils.isEmpty(commodityInfo.bundleSecondPrice)) {
            commodityInfo.bundleSecondPrice = commodityInfo.imageUrl;
        }
        commodityInfo.displayPrice = commodityInfo.imageUrl;

        commodityInfo.netPrice = priceObj.optString("netPrice");
        commodityInfo.sendCityId = priceObj.optString("sendCityId");
        commodityInfo.deptNo = priceObj.optString("deptNo");
        commodityInfo.manageInvFlag = priceObj.optString("manageInvFlag");
        commodityInfo.ownerPlace = priceObj.optString("ownerPlace");
        commodityInfo.cityId = priceObj.optString("cityId");
        commodityInfo.accountPlace = priceObj.optString("accountPlace");
        commodityInfo.sendAvalidTime = priceObj.optString("sendAvalidTime");
        commodityInfo.salesOrg = priceObj.optString("salesOrg");
        commodityInfo.refPrice = priceObj.optString("refPrice");

        /** 商品预约价 **/
        commodityInfo.bookPrice = priceObj.optString("bookPrice");
        /** 商品预约ID **/
        commodityInfo.bookActionId = priceObj.optString("bookActionID");
        /** 商品预约类型 **/
        commodityInfo.purchaseType = priceObj.optString("purChaseType");
        /** 商品预约GoodID **/
        commodityInfo.bookGoodId = priceObj.optString("bookGoodID");
        commodityInfo.finalPayment = priceObj.optString("finalPayment");
        commodityInfo.bookPriceSwell = priceObj.optString("bookPriceSwell");
        /** 商品上下线状态 **/
        commodityInfo.onLineStatus = priceObj.optString("onLineStatus");
        /*拼团活动id*/
        commodityInfo.pgActionId = priceObj.optString("pgActionId");
        /*拼团成团人数*/
        commodityInfo.pgNum = priceObj.optString("pgNum");
        /*拼团价*/
        commodityInfo.pgPrice = priceObj.optString("pgPrice");
        commodityInfo.govPrice = priceObj.optString("govPrice");
        /*VIP专享价*/
        commodityInfo.vipPrice = priceObj.optString("vipPrice");

        /** 价格类型非0且非空时，参考价为空则取设网价 */
        if ("0".equals(commodityInfo.priceType) || "".equals(commodityInfo.priceType)) {
        } else {
            // refPrice falls back to netPrice only when all three hold: priceType is neither "0"
            // nor empty, refPrice came back empty, and the item is not a booking. With priceType
            // "0", an empty refPrice stays empty.
            if (TextUtils.isEmpty(commodityInfo.refPrice) && !commodityInfo.isBook) {
                commodityInfo.refPrice = itemsObj.optJSONObject(0).optString("netPrice");
            }
        }

        commodityInfo.factorySendFlag = itemsObj.optJSONObject(0).optString("factorySendFlag");

        commodityInfo.juId = itemsObj.optJSONObject(0).optString("juId");
        // hasJuId mirrors whether the first entry's juId is non-empty.
        if (!TextUtils.isEmpty(commodityInfo.juId)) {
            commodityInfo.hasJuId = true;
        } else {
            commodityInfo.hasJuId = false;
            commodityInfo.juId = "";
        }

        // Example: goodsType "1" with promotionPrice "99.00-199.50". minRangePrice "99.00"
        // contains ".00" and is cut at its first dot to "99"; maxRangePrice "199.50" does not and
        // is kept. imageUrl becomes "99-199.50" while displayPrice stays "99.00-199.50". In this
        // class only parseSizeRange sets hasRangePrice.
        if ("1".equals(commodityInfo.goodsType)
                && commodityInfo.hasRangePrice) {
            StringBuilder bundleImgPrice = new StringBuilder();
            if (commodityInfo.minRangePrice.contains(".00")) {
                bundleImgPrice.append(commodityInfo.minRangePrice.substring(0, commodityInfo.minRangePrice.indexOf(".")));
            } else {
                bundleImgPrice.append(commodityInfo.minRangePrice);
            }
            bundleImgPrice.append("-");
            if (commodityInfo.maxRangePrice.contains(".00")) {
                bundleImgPrice.append(commodityInfo.maxRangePrice.substring(0, commodityInfo.maxRangePrice.indexOf(".")));
            } else {
                bundleImgPrice.append(commodityInfo.maxRangePrice);
            }
            commodityInfo.imageUrl = bundleImgPrice.toString();
        }
        /*联营商品前台文案*/
        if (SuningApplication.getInstance().getString(
                R.string.act_commotity_lianyin).equals(
                commodityInfo.vendorType)) {
            // isLianYin becomes true when vendorType equals the act_commotity_lianyin string
            // resource; nothing here sets it back to false.
            commodityInfo.isLianYin = true;
        }
        /** 多价格处理 **/
        if(goodsDetailModel.getItemDetailMap() != null){
            // The multi-price map is cleared for every item type, but only goodsType "1" refills
            // it.
            goodsDetailModel.getItemDetailMap().clear();
        }
        if ("1".equals(commodityInfo.goodsType)) {
            Map<String, ComboPriceInfo> itemDetails = new HashMap<String, ComboPriceInfo>();
            JSONArray itemDetailsObj = itemsObj;
            for (int i = 0; i < itemDetailsObj.length(); i++) {
                JSONObject itemObj = itemDetailsObj.optJSONObject(i);
                // Every saleInfo entry except those with priceType "7-1" or "12-1" is keyed by its
                // partNumber, with promotionPrice in label and priceType in url. A repeated
                // partNumber keeps the later entry.
                if (!"7-1".equals(itemObj.optString("priceType")) && !"12-1".equals(itemObj.optString("priceType"))) {
                    String vendorCode = itemObj.optString("partNumber");
                    ComboPriceInfo itemDetail = new ComboPriceInfo();
                    itemDetail.label = itemObj.optString("promotionPrice");
                    itemDetail.url = itemObj.optString("priceType");
                    itemDetails.put(vendorCode, itemDetail);
                }
            }
            // putItemDetails receives the new map even when every entry was filtered out.
            goodsDetailModel.putItemDetails(itemDetails);
        }
    }

    /**
     * VIP解析
     */
    private void parseFfMember(JSONObject data, GoodsDetailModel goodsDetailModel) {

        // Runs only when priceInfo has a non-empty vipPrice, which parsePriceInfo reads; otherwise
        // promoInfo keeps whatever it held. Each run installs a new FfMemberInfo, so a null
        // ffmemberobj still leaves a fresh, unfilled one.
        if (goodsDetailModel.priceInfo != null && !TextUtils.isEmpty(goodsDetailModel.priceInfo.vipPrice)) {
            goodsDetailModel.promoInfo = new FfMemberInfo();
            goodsDetailModel.priceInfo.vipPrice.trim();

            if (data == null) {
                return;
            }

            goodsDetailModel.promoInfo.title = data.optString("hyperlink");
            String v0 = data.optString("v0");
            String v1 = data.optString("v1");
            String v2 = data.optString("v2");
            String v3 = data.optString("v3");
            String v4 = data.optString("v4");

            /*免登陆权益*/
            String toLogin = data.optString("toLogin");

            // The params map is cleared and then receives only non-empty values, under the keys
            // VLogin and V0 to V4. For example, toLogin "a" and v2 "b" with the rest empty give
            // exactly two entries, VLogin=a and V2=b.
            goodsDetailModel.promoInfo.params.clear();
            if (!TextUtils.isEmpty(toLogin)) {
                goodsDetailModel.promoInfo.params.put("VLogin", toLogin);
            }
            if (!TextUtils.isEmpty(v0)) {
                goodsDetailModel.promoInfo.params.put("V0", v0);
            }
            if (!TextUtils.isEmpty(v1)) {
                goodsDetailModel.promoInfo.params.put("V1", v1);
            }
            if (!TextUtils.isEmpty(v2)) {
                goodsDetailModel.promoInfo.params.put("V2", v2);
            }
            if (!TextUtils.isEmpty(v3)) {
                goodsDetailModel.promoInfo.params.put("V3", v3);
            }
            if (!TextUtils.isEmpty(v4)) {
                goodsDetailModel.promoInfo.params.put("V4", v4);
            }
        }
    }

    /**
     * 解析合约购买方式
     */
    private void parseTreatyInfo(JSONObject data, GoodsDetailModel goodsDetailModel) {
        // Replaces the model's spec groups with one SpecGroupInfo per buyTypeList entry, keyed by
        // its position. A null object, or one without buyTypeList, sets them to null. A group gets
        // spec values only when its entry has treatyTypeList, with each TreatyInfo again keyed by
        // position.
        if (data != null && data.has("buyTypeList")) {
            SparseArray<SpecGroupInfo> treatyInfo = new SparseArray<SpecGroupInfo>();
            JSONArray buyTypeList = data.optJSONArray("buyTypeList");
            for (int j = 0, length = buyTypeList.length(); j < length; j++) {
                SpecGroupInfo specGroupInfo = new SpecGroupInfo();
                specGroupInfo.setGroupId(buyTypeList.optJSONObject(j).optString("buyTypeCode"));
                specGroupInfo.setGroupName(buyTypeList.optJSONObject(j).optString("buyTypeName"));
                if (buyTypeList.optJSONObject(j).has("treatyTypeList")) {
                    JSONArray treatyTypeList = buyTypeList.optJSONObject(j).optJSONArray("treatyTypeList");
                    int len = treatyTypeList.length();
                    SparseArray<TreatyInfo> items = new SparseArray<TreatyInfo>();
                    for (int i = 0; i < len; i++) {
                        TreatyInfo treatyTypeEntity = new TreatyInfo(treatyTypeList.optJSONObject(i));
                        items.put(i, treatyTypeEntity);
                    }
                    specGroupInfo.setSpecValues(items);
                }
                treatyInfo.put(j, specGroupInfo);
            }
            goodsDetailModel.setSpecGroups(treatyInfo);
        } else {
            goodsDetailModel.setSpecGroups(null);
        }
    }

    private void parseZeroBuy(JSONObject data, GoodsDetailModel goodsDetailModel) {
        if (data != null) {
            ZeroBuyInfo zeroBuyInfo = new ZeroBuyInfo();
            String url = data.optString("url");
            String desc = data.optString("Investment_Description");
            String supported = data.optString("isSupported");
            // Any non-null zeroBuy object replaces the model's banner info with a new ZeroBuyInfo.
            goodsDetailModel.setBannerInfo(zeroBuyInfo);
        }
    }

    /**
     * 解析商品运费信息
     */
    private void parseFreight(JSONObject data, GoodsDetailModel goodsDetailModel) {

        // Needs a non-null object and priceInfo; parse calls it only when freightObj is an object.
        // The shipping fields are copied as strings, and freeShippingFlag is cleared on every
        // call.
        CommodityInfo commodityInfo = goodsDetailModel.priceInfo;
        commodityInfo.snslt = data.optString("snslt");
        commodityInfo.fare = data.optString("fare");

        /** 是否包邮 **/
        commodityInfo.freeShippingFlag = "";

        commodityInfo.freightMsg = data.optString("freightMsg");
        commodityInfo.freightWeight = data.optString("freightWeight");
        commodityInfo.freightMode = data.optString("mode");

        /** 海外购分运信息 */
        if (TextUtils.isEmpty(commodityInfo.hwglc)) {
            // parseBasicInfo already stored hwglc from the top-level response, so the freight
            // object's value is used only when that one was empty.
            commodityInfo.hwglc = data.optString("hwglc");
        }

        if ("Y".equals(commodityInfo.freeShippingFlag)) {
            commodityInfo.freeShippingFlag = "";
        }

        // 详情页商品运费显示
        JSONArray freightObj = data.optJSONArray("freight");
        // freightList is replaced only when the freight array has entries; otherwise the list
        // already on priceInfo is left as it was. Each entry records fare, vendor code, snslt and
        // part number.
        if (freightObj != null && freightObj.length() > 0) {
            commodityInfo.freightList = new ArrayList<>();
            for (int i = 0, length = freightObj.length(); i < length; i++) {
                FreightInfo freightInfo = new FreightInfo();
                freightInfo.fare = freightObj.optJSONObject(i).optString("fare");
                freightInfo.vendorCode = freightObj.optJSONObject(i).optString("vendorCode");
                freightInfo.snslt = freightObj.optJSONObject(i).optString("snslt");
                freightInfo.partNumber = freightObj.optJSONObject(i).optString("partNumber");
                commodityInfo.freightList.add(freightInfo);
            }
        }

        JSONArray custLevelObj = data.optJSONArray("custLevel");
        // itemList, by contrast, is always cleared, so a missing or empty custLevel array leaves
        // it empty. Each level entry keeps its fare, level and snslt as strings.
        if (goodsDetailModel.itemList == null) {
            goodsDetailModel.itemList = new ArrayList<>();
        }
        goodsDetailModel.itemList.clear();
        if (custLevelObj != null && custLevelObj.length() > 0) {
            FreightLevelInfo levelInfo;
            for (int i = 0, length = custLevelObj.length(); i < length; i++) {
                levelInfo = new FreightLevelInfo();
                levelInfo.setFreightFare(custLevelObj.optJSONObject(i).optString("freightFare"));
                levelInfo.setLevel(custLevelObj.optJSONObject(i).optString("level"));
                levelInfo.setSnslt(custLevelObj.optJSONObject(i).optString("snslt"));
                goodsDetailModel.itemList.add(levelInfo);
            }
        }
    }

    /**
     * Copies the recommendation title, business type and jump URL onto priceInfo; parse calls it
     * only for a non-null recommend object.
     */
    private void parseRecommend(JSONObject data, GoodsDetailModel goodsDetailModel) {

        CommodityInfo commodityInfo = goodsDetailModel.priceInfo;
        commodityInfo.recommendTitle = data.optString("recommendTitle");
        commodityInfo.busiType = data.optString("busiType");
        commodityInfo.jumpUrl = data.optString("jumpUrl");
    }

    /**
     * 解析 bigPoly 活动信息
     */
    private void parseBigPoly(JSONObject data, GoodsDetailModel goodsDetailModel) {

        // Builds group-buy info only when bigPolyInfo is an object whose status is not "0" and
        // which has bigPolyPreResponseDTO. parse calls this only when priceMode is 3.
        BigPolyInfo bigPolyInfo = null;
        if (data != null && data.has("bigPolyInfo")) {
            JSONObject obj = data.optJSONObject("bigPolyInfo");
            if (obj != null) {
                if ("0".equals(obj.optString("status"))) {
                    // status 为 0 时不解析
                } else if (obj.has("bigPolyPreResponseDTO")) {
                    bigPolyInfo = new BigPolyInfo(data);
                    goodsDetailModel.setGroupBuyInfo(bigPolyInfo);
                }
            }
        }

        CommodityInfo commodityInfo = goodsDetailModel.priceInfo;
        // Once a begin date is known, the info is completed: priceType and stillChance come from
        // priceInfo, nowTime is turned into a string, and juBuyCount comes from the bigPoly
        // object. The begin date is also copied to bigPolyStartTime.
        if (bigPolyInfo != null && !TextUtils.isEmpty(bigPolyInfo.getGbBeginDate()) && commodityInfo != null) {
            bigPolyInfo.setPriceType(commodityInfo.priceType);
            bigPolyInfo.setCurrentDate(String.valueOf(commodityInfo.nowTime));
            bigPolyInfo.setJuSalesNum(data.optString("juBuyCount"));
            bigPolyInfo.setStillChance(commodityInfo.stillChance);
            if (!TextUtils.isEmpty(bigPolyInfo.getGbBeginDate())) {
                commodityInfo.bigPolyStartTime = bigPolyInfo.getGbBeginDate();
            }
        }
    }

    /**
     * Returns false when data1 is absent or not an object, when data1.data has no itemType, when
     * GoodsDetailParser2 rejects the data, or when priceInfo is null afterwards. True means every
     * step below has run. recycle() is called as soon as data1 exists, before any of those checks.
     * response must not be null.
     */
    public boolean parse(final JSONObject response, final GoodsDetailModel goodsDetailModel, boolean isSupportCurDisplay) {

        if (response.optJSONObject("data1") != null) {
            JSONObject data1 = response.optJSONObject("data1");
            if (goodsDetailModel != null) {
                goodsDetailModel.recycle();
            }
            // A missing data object yields an empty itemType and therefore false.
            String itemType = data1.optJSONObject("data") != null ? data1.optJSONObject("data").optString("itemType") : "";

            if (!TextUtils.isEmpty(itemType)) {
                // 调用新的解析类来做解析
                if (!new GoodsDetailParser2().parseGoodsDetail(data1.optJSONObject("data"), goodsDetailModel)) {
                    return false;
                }
                // A null model is replaced by a fresh one so the steps below have an object to
                // write to. The priceInfo check guards every later step, since they all write
                // through priceInfo.
                GoodsDetailModel data = null == goodsDetailModel ? new GoodsDetailModel() : goodsDetailModel;
                if (data.priceInfo == null) {
                    return false;
                }

                // parseBasicInfo must run first. It sets vendorNew, isBook, priceMode, imgVersion,
                // bundleSecondPrice and masterMap, which the price parsers, the bigPoly check and
                // the build steps read.
                parseBasicInfo(response, data);
                // Only one price source is used: hkprice when present and isSupportCurDisplay is
                // true, otherwise the price object. With neither, the price fields keep their
                // earlier values.
                if (response.optJSONObject("hkprice") != null && isSupportCurDisplay) {
                    parseHkPrice(response.optJSONObject("hkprice"), data);
                } else if (response.optJSONObject("price") != null) {
                    parsePriceInfo(response.optJSONObject("price"), data);
                }
                /**PG URL**/
                if (response.optString("pgurl") != null) {
                    // optString gives an empty string for a missing key, so pgUrl, pcPrice,
                    // dressFlag and colorCateFlag are written on every successful parse, empty
                    // when absent.
                    data.priceInfo.pgUrl = response.optString("pgurl");
                }

                /*pc端价格*/
                if (response.optString("pcPrice") != null) {
                    data.priceInfo.pcPrice = response.optString("pcPrice");
                }
                if (response.optJSONArray("popLabel") != null) {
                    parsePopLabels(response.optJSONArray("popLabel"), data);
                }
                // priceMode 3 comes only from activityType "2" in parseBasicInfo, so bigPoly is
                // parsed only for that activity type.
                if (data.priceInfo.priceMode == 3) {
                    if (response.has("bigPoly")) {
                        parseBigPoly(response.optJSONObject("bigPoly"), data);
                    }
                }
                if (response.has("treatyInfo")) {
                    parseTreatyInfo(response.optJSONObject("treatyInfo"), data);
                }
                if (response.optJSONObject("recommend") != null) {
                    parseRecommend(response.optJSONObject("recommend"), data);
                }
                if (response.optJSONObject("freightObj") != null) {
                    parseFreight(response.optJSONObject("freightObj"), data);
                }
                if (response.optJSONObject("prescription") != null) {
                    // Prescription runs after the price parsers and overwrites priceText, so its
                    // shipOffSetText wins over the hkprice wlsxtext.
                    parsePrescription(response.optJSONObject("prescription"), data);
                }

                // 套内搭配 针对固定搭配与多件多价搭配
                if ("4-0".equals(data.priceInfo.goodsType)
                        && response.optJSONObject("fixedPrice") != null) {
                    // parseSaleInfo rebuilds packageItems only on this path, for goodsType "4-0"
                    // with a fixedPrice object.
                    parseSaleInfo(response.optJSONObject("fixedPrice"), data);
                }

                // 捆绑拆套解析
                if ("4-1".equals(data.priceInfo.goodsType)
                        && response.optJSONObject("bunddelPrice") != null) {
                    // For goodsType "4-1" the bundled prices are applied only while priceValue is
                    // empty. parseComboPrice matches them against packageItems already on the
                    // model, since parseSaleInfo runs only for "4-0".
                    if (TextUtils.isEmpty(data.priceInfo.priceValue)) {/** 容错处理 **/
                        parseComboPrice(response.optJSONObject("bunddelPrice"),
                                data);
                    }
                }

                if (response.optJSONObject("policySellPoint") != null) {
                    data.priceInfo.sellPointInfo = response.optJSONObject(
                            "policySellPoint").optString("sellPointInfo");
                }

                if (response.optJSONArray("advert") != null) {
                    parseTagList(response.optJSONArray("advert"), data);
                }
                if (response.optString("dressFlag") != null) {
                    data.priceInfo.dressFlag = response.optString("dressFlag");
                }
                if (response.optString("isColorCateFlag") != null) {
                    /** 颜色分类标志 */
                    data.priceInfo.colorCateFlag = response
                            .optString("isColorCateFlag");
                }

                if (response.optJSONObject("zeroBuy") != null) {
                    parseZeroBuy(response.optJSONObject("zeroBuy"), data);
                }

                if (response.optJSONArray("bigPolyMsg") != null) {
                    parseBigPolyMsg(response.optJSONArray("bigPolyMsg"), data);
                }

                // 构建参数URL
                buildTab1Url(data);
                // The URL builders run after every section parser because they embed productCode,
                // vendor codes, prices, earliestArriveDate and allPowerful gathered above. They
                // overwrite fourthTab1Url, fourthTab3Url, fourthTab2Url and paramUrl on each
                // parse.
                buildFourthTabUrl(data);
                buildDetailUrl(data);
                buildParamUrl(data);
                /*解析VIP会员信息*/
                parseFfMember(response.optJSONObject("ffmemberobj"), data);

                // parseFfMember, just above, runs on every successful parse even without
                // ffmemberobj. Image URLs are built from masterMap only when tagNames is still
                // null or empty here, so a list already present is kept.
                if (data.tagNames == null || data.tagNames.isEmpty()) {
                    buildImageUrls(masterMap, data);
                }

                // dttRsp must be an array; optJSONArray returns null for any other type, so has()
                // alone does not let it through.
                if (response.has("dttRsp") && response.optJSONArray("dttRsp") != null) {
                    parseExtraMap(response.optJSONArray("dttRsp"), data);
                }

                return true;
            }
        }
        return false;
    }

    /**
     * 构建4级界面链接地址
     */
    private void buildFourthTabUrl(GoodsDetailModel data) {
        // Path segments in order: shopCode; productCode; vendorNew, or vendorCode when vendorNew
        // is empty; channelCode; areaCode. Each empty one is written as "00". Example: shopCode
        // empty, productCode "123", vendorNew "V1", channelCode "c" and areaCode empty give base +
        // "m/fourthtab3/00/123/V1/c/00".
        String path = "m/fourthtab3";
        CommodityInfo commodityInfo = data.priceInfo;
        StringBuilder sb = new StringBuilder();
        sb.append(SuningUrl.HK_HKSUNING_COM).append(path).append("/")
                .append(valueOrDefault(commodityInfo.shopCode)).append("/")
                .append(valueOrDefault(commodityInfo.productCode)).append("/")
                .append(valueOrDefault(TextUtils.isEmpty(commodityInfo.vendorNew) ? commodityInfo.vendorCode : commodityInfo.vendorNew))
                .append("/")
                .append(valueOrDefault(commodityInfo.channelCode)).append("/")
                .append(valueOrDefault(commodityInfo.areaCode));
        commodityInfo.fourthTab3Url = sb.toString();
    }

    /**
     * 解析 bigPoly 入口信息
     */
    private void parseBigPolyMsg(JSONArray data, GoodsDetailModel goodsDetailModel) {

        // Only the first entry of the bigPolyMsg array supplies the entry index, image, URL, entry
        // flag and title. An empty array or a non-object first entry leaves them unchanged.
        if (data != null && data.length() > 0) {
            JSONObject bigObj = data.optJSONObject(0);
            if (bigObj != null) {
                CommodityInfo commodityInfo = goodsDetailModel.priceInfo;
                commodityInfo.bigPolyIndex = bigObj.optString("bigPolyIndex");
                commodityInfo.bigPolyImg = bigObj.optString("bigPolyImg");
                commodityInfo.bigPolyUrl = bigObj.optString("bigPolyUrl");
                commodityInfo.bigPolyEntry = bigObj.optString("bigPolyEntry");
                commodityInfo.bigPolyEntryTitle = bigObj.optString("bigPolyEntryTitle");
            }
        }
    }

    private void parsePrescription(JSONObject prescriptionObj,
                                   GoodsDetailModel goodsDetailModel) {
        // Needs a non-null object, which parse ensures. prescriptionFlag is reset to "N" on every
        // call.
        CommodityInfo commodityInfo = goodsDetailModel.priceInfo;
        commodityInfo.sendCityName = prescriptionObj.optString("sendCityName");
        commodityInfo.priceText = prescriptionObj.optString("shipOffSetText");
        commodityInfo.inventoryText = prescriptionObj.optString("inventoryText");
        commodityInfo.bigPromotionDesc = prescriptionObj.optString("bigPromotionDesc");
        /** 最早到货时间 */
        commodityInfo.earliestArriveDate = prescriptionObj.optString("earliestArriveDate");
        commodityInfo.prescriptionFlag = "N";
        String offset = prescriptionObj.optString("shipOffSet");
        try {
            // An empty shipOffSet becomes parseInt(""), which throws. So a missing value and a
            // non-numeric value both end in -1 and a failure report, while "3" gives 3.
            commodityInfo.shipOffSet = Integer.parseInt(!TextUtils.isEmpty(offset) ? offset : "");
        } catch (NumberFormatException e) {
            commodityInfo.shipOffSet = -1;
            /*埋点暂不可售时效*/
            FailStatistics.reportFail("四级页",
                    "com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.NewGoodsDetailActivity",
                    "",
                    "pdshk-spxq-2zbxssx",
                    "暂不销售——时效", null);
        }
    }

    /**
     * 构建 商品详情H5链接地址
     */
    private void buildDetailUrl(GoodsDetailModel data) {
        // The imageUrl segment carries the price text written by parseHkPrice or parsePriceInfo,
        // and detailParam is read from the model as it stands, so this must run after those
        // parsers.
        String path = "m/fourthtab2";
        CommodityInfo commodityInfo = data.getPriceInfo();

        StringBuilder sb = new StringBuilder();
        // The detail URL is positional too, with vendorCode and productCode each written twice;
        // reordering a segment changes what the page reads.
        sb.append(SuningUrl.HK_HKSUNING_COM).append(path).append("/")
                .append(valueOrDefault(commodityInfo.productCode)).append("/")
                .append(valueOrDefault(commodityInfo.vendorCode)).append("/")
                .append(valueOrDefault(commodityInfo.vendorCode)).append("/")
                .append(valueOrDefault(commodityInfo.channelCode)).append("/")
                .append(valueOrDefault(commodityInfo.storeCode)).append("/")
                .append(valueOrDefault(commodityInfo.imageUrl)).append("/")
                .append(valueOrDefault(commodityInfo.salesOrg)).append("/")
                .append(valueOrDefault(commodityInfo.ownerPlace)).append("/")
                .append(valueOrDefault(commodityInfo.vendor)).append("/")
                .append(valueOrDefault(commodityInfo.netPrice)).append("/")
                .append(valueOrDefault(commodityInfo.productCode)).append("/")
                .append(valueOrDefault(commodityInfo.priceType)).append("/")
                .append(valueOrDefault(commodityInfo.areaCode)).append("/")
                .append(valueOrDefault(commodityInfo.provinceCode)).append("/")
                .append(valueOrDefault(commodityInfo.brandCode)).append("/")
                .append(valueOrDefault(data.detailParam)).append("/")
                .append(valueOrDefault(commodityInfo.earliestArriveDate))
                .append("/").append(valueOrDefault(commodityInfo.allPowerful));

        commodityInfo.fourthTab2Url = sb.toString();
    }

    /**
     * 构建参数URL
     */
    private void buildParamUrl(GoodsDetailModel data) {

        // Unlike the other builders, this one applies no "00" default, so an empty field leaves an
        // empty path segment. Segments: vendorNew when isAppMp or isLy, else vendorCode;
        // productCode, held in cityCode; storeCode for a booking, else "10051"; channelCode;
        // "1.html". Example: vendorCode "V", productCode "123", no booking and channelCode "c"
        // give base + "pds-web/product/paramCorrect/V/123/10051/c/1.html".
        CommodityInfo commodityInfo = data.priceInfo;
        String cityCode = commodityInfo.productCode;
        String channelCode = commodityInfo.channelCode;
        String vendorCode = commodityInfo.isBook ? commodityInfo.storeCode
                : "10051";

        StringBuilder sb = new StringBuilder();
        sb.append(SuningUrl.PRODUCT_M_SUNING_COM);
        sb.append("pds-web/product/paramCorrect/");
        if (commodityInfo.isAppMp || commodityInfo.isLy) {
            sb.append(commodityInfo.vendorNew);
        } else {
            sb.append(commodityInfo.vendorCode);
        }
        sb.append("/").append(cityCode).append("/").append(vendorCode)
                .append("/").append(channelCode).append("/").append("1").append(".html");

        commodityInfo.paramUrl = sb.toString();
    }

    /**
     * 构建商品图片地址
     */
    private void buildImageUrls(String masterMap, GoodsDetailModel goodsDetailModel) {
        // tagNames is created if needed and cleared, then filled with one URL per numeric entry of
        // masterMap. An empty masterMap or a null priceInfo leaves the single entry "image".
        if (goodsDetailModel.tagNames == null) {
            goodsDetailModel.tagNames = new ArrayList<>();
        }
        goodsDetailModel.tagNames.clear();

        CommodityInfo commodityInfo = goodsDetailModel.priceInfo;
        if (TextUtils.isEmpty(masterMap) || commodityInfo == null) {
            goodsDetailModel.tagNames.add("image");
            return;
        }

        String[] indexs = masterMap.split(",");
        // Gallery width is 400 unless the net service reports "4g" or "wifi", which raises it to
        // 800; firstImageUrl is always built at 400.
        int bestSize = 400;
        NetConnectService netService = SuningApplication.getInstance().getNetConnectService();
        if ("4g".equals(netService.getMobileNetType())
                || "wifi".equals(netService.getMobileNetType())) {
            bestSize = 800; // 4G或wifi下使用800尺寸大图
        }
        int perIndex = 0;
        for (String indexStr : indexs) {
            try {
                int originIndex = Integer.parseInt(indexStr);
                int index = originIndex;
                // Indices 1 and 2 swap places when masterMap contains "1,2", goodsType is not "2"
                // and the item is not a booking. Example: "1,2,3" gives gallery indices 2, 1, 3,
                // while firstImageUrl uses the unswapped index 1.
                if (index == 1 && !"2".equals(commodityInfo.goodsType)
                        && masterMap.contains("1,2") && !commodityInfo.isBook) {
                    index = 2;
                } else if (index == 2 && !"2".equals(commodityInfo.goodsType)
                        && masterMap.contains("1,2") && !commodityInfo.isBook) {
                    index = 1;
                }
                String imageURl;
                // isLy items build every URL with vendorNew, others with vendorCode.
                if (commodityInfo.isLy) {
                    imageURl = ImageUrlBuilder.buildImgMoreURI(commodityInfo.productCode,
                            commodityInfo.vendorNew, index, bestSize,
                            commodityInfo.imgVersion);
                    // perIndex counts only entries that parsed, so firstImageUrl comes from the
                    // first numeric entry; with "x,3" it uses index 3.
                    if (perIndex == 0) {
                        commodityInfo.firstImageUrl = ImageUrlBuilder
                                .buildImgMoreURI(commodityInfo.productCode,
                                        commodityInfo.vendorNew, originIndex, 400,
                                        commodityInfo.imgVersion);

                    }
                } else {
                    imageURl = ImageUrlBuilder.buildImgMoreURI(commodityInfo.productCode,
                            commodityInfo.vendorCode, index, bestSize,
                            commodityInfo.imgVersion);
                    if (perIndex == 0) {
                        commodityInfo.firstImageUrl = ImageUrlBuilder
                                .buildImgMoreURI(commodityInfo.productCode,
                                        commodityInfo.vendorCode, originIndex, 400,
                                        commodityInfo.imgVersion);
                    }
                }

                perIndex++;
                goodsDetailModel.tagNames.add(imageURl);
            } catch (NumberFormatException e) {
                // A non-numeric entry is logged and skipped without adding a URL.
                SuningLog.e("imageUrl index is error");
            }
        }
    }

    private String valueOrDefault(String value) {
        // An empty or null value becomes "00", so no URL path segment is blank; "0" and other
        // non-empty values pass through unchanged.
        return TextUtils.isEmpty(value) ? "00" : value;
    }

    /**
     * 解析广告标签
     */
    private void parseTagList(JSONArray previewArray, GoodsDetailModel goodsDetailModel) {

        // Uses only the first tag of the first advert entry. When the tag array is empty or
        // absent, tagPicUrl and tagLinkUrl keep their earlier values.
        CommodityInfo commodityInfo = goodsDetailModel.priceInfo;
        if (previewArray != null && previewArray.length() > 0) {
            JSONArray tagArray = previewArray.optJSONObject(0).optJSONArray("tag");
            if (tagArray != null && tagArray.length() > 0) {
                commodityInfo.tagPicUrl = tagArray.optJSONObject(0).optString("picUrl");
                commodityInfo.tagLinkUrl = tagArray.optJSONObject(0).optString("linkUrl");

                if (!TextUtils.isEmpty(commodityInfo.tagPicUrl)
                        && !commodityInfo.tagPicUrl.startsWith("http")) {
                    commodityInfo.tagPicUrl = "http:" + commodityInfo.tagPicUrl;
                }
            }
        }
    }
    /**
     * 解析捆绑价格
     */
    private void parseComboPrice(JSONObject data, GoodsDetailModel goodsDetailModel) {

        // refPrice is overwritten with the package total. For each combo entry and each package
        // item, a matching partNumber copies productPrice onto that item. An item matched by
        // several combo entries keeps the last price, and unmatched items keep theirs.
        goodsDetailModel.priceInfo.refPrice = data.optString("pacTotalPrice");
        JSONArray comboArray = data.optJSONArray("combo");
        if (comboArray != null && goodsDetailModel.packageItems != null) {
            for (int i = 0, length = comboArray.length(); i < length; i++) {
                for (int j = 0, size = goodsDetailModel.packageItems.size(); j < size; j++) {
                    String vendorCode = comboArray.optJSONObject(i)
                            .optString("partNumber");
                    String productPrice = comboArray.optJSONObject(i).optString(
                            "productPrice");
                    if (vendorCode.equals(goodsDetailModel.packageItems.get(j).getPartNumber())) {
                        goodsDetailModel.packageItems.get(j).setPrice(productPrice);
                    }
                }
            }
        }
    }

    /**
     * 构建 第一tab H5链接地址
     */
    private void buildTab1Url(GoodsDetailModel data) {
        // Path segments are productCode, vendorCode, channelCode and areaCode, each defaulted to
        // "00"; with areaCode empty this gives base + "m/fourthtab1/123/V/c/00".
        String path = "m/fourthtab1";
        CommodityInfo commodityInfo = data.priceInfo;
        StringBuilder sb = new StringBuilder();
        sb.append(SuningUrl.HK_HKSUNING_COM).append(path).append("/")
                .append(valueOrDefault(commodityInfo.productCode)).append("/")
                .append(valueOrDefault(commodityInfo.vendorCode)).append("/")
                .append(valueOrDefault(commodityInfo.channelCode)).append("/")
                .append(valueOrDefault(commodityInfo.areaCode));
        commodityInfo.fourthTab1Url = sb.toString();
    }

    /**
     * 解析商品基本信息
     */
    private void parseBasicInfo(JSONObject response, GoodsDetailModel data) {

        // Copies top-level response fields onto priceInfo. Fields already set are overwritten,
        // with an empty string when a key is absent.
        CommodityInfo commodityInfo = data.getPriceInfo();
        commodityInfo.isnpri = response.optString("isnpri");
        commodityInfo.snsltDesc = response.optString("snsltDesc");
        commodityInfo.snsltLabel = response.optString("snsltLable");
        commodityInfo.zitiLabel = response.optString("zitiLable");
        commodityInfo.zitiDesc = response.optString("zitiDesc");
        commodityInfo.limit = response.optString("limit");
        commodityInfo.limitDesc = response.optString("limitDesc");
        commodityInfo.minAmount = response.optString("minAmount");
        // A non-empty minAmount also becomes the starting quantity; otherwise quantity keeps its
        // value.
        if (!TextUtils.isEmpty(commodityInfo.minAmount))
            commodityInfo.quantity = commodityInfo.minAmount;
        commodityInfo.yjwjUrl = response.optString("yjwjurl");
        // vendorNew is written twice, from vendor here and from vendornew further down, and the
        // later write wins even when empty.
        commodityInfo.vendorNew = response.optString("vendor");
        commodityInfo.invStatus = response.optString("invStatus");
        // optLong yields 0 when nowTime is missing or not numeric; parseBigPoly passes this value
        // on as a string.
        commodityInfo.nowTime = response.optLong("nowTime");

        commodityInfo.omFlag = response.optString("omFlag");
        String activityType = response.optString("activityType");
        commodityInfo.bookOffSet = response.optString("bookOffSet");
        commodityInfo.myfDesc = response.optString("myfdesc");
        commodityInfo.appPayText = response.optString("appPayText");
        commodityInfo.hwgTax = response.optString("hwgTax");
        commodityInfo.hwgMsg = response.optString("hwgMsg");
        commodityInfo.imgVersion = response.optString("imgVersion");

        commodityInfo.cardFlag = response.optString("cardFlag");
        commodityInfo.footFlag = response.optString("footFlag");
        commodityInfo.jsdTitle = response.optString("jsdTitle");
        commodityInfo.jsdDesc = response.optString("jsdDesc");
        commodityInfo.juLogin = response.optString("juLogin");
        commodityInfo.hdfkTitle = response.optString("hdfkTitle");
        commodityInfo.hdfkDesc = response.optString("hdfkDesc");
        commodityInfo.stillChance = response.optString("stillChance");
        commodityInfo.luaItemType = response.optString("luaItemType");

        commodityInfo.paramCateFlag = response.optString("isParamCateFlag");
        /** 套内优惠价 **/
        commodityInfo.bundleSecondPrice = response.optString("bundleSecondePrice");
        /** 首付商品套内信息 **/
        commodityInfo.firstPayDetail = response.optString("firstPayDetail");
        /** 首付标题文案 **/
        commodityInfo.firstPayTitle = response.optString("firstPayTitle");
        commodityInfo.ybkFlag = response.optString("ybkFlag");
        commodityInfo.allPowerful = response.optString("allpowerful");
        commodityInfo.snhwgFlag = response.optString("snhwgFlag");
        commodityInfo.snhwgUrl = response.optString("snhwgUrl");
        // These flags are true only for the exact string "Y", and the ones below for hdFlag,
        // hwgIsBs, hwgIsBy, isMobile and isLy only for "1". Any other value, lowercase included,
        // gives false.
        commodityInfo.isPg = "Y".equals(response.optString("pgFlag"));
        commodityInfo.isWhtj = "Y".equals(response.optString("whtjFlag"));
        commodityInfo.isHangNum = "Y".equals(response.optString("hangNum"));

        commodityInfo.xhFlag = response.optString("xhFlag");
        commodityInfo.threeDUrl = response.optString("3durl");

        commodityInfo.isSupper = "Y".equals(response.optString("supperFlag"));
        commodityInfo.isAppMp = "Y".equals(response.optString("appMPFlag"));
        commodityInfo.vendorNew = response.optString("vendornew");
        commodityInfo.gid = response.optString("gid");
        commodityInfo.isHd = "1".equals(response.optString("hdFlag"));
        commodityInfo.categoryIds = response.optString("categoryIds");
        commodityInfo.isHwgBs = "1".equals(response.optString("hwgIsBs"));
        commodityInfo.isHwgBy = "1".equals(response.optString("hwgIsBy"));
        commodityInfo.isMobile = "1".equals(response.optString("isMobile"));
        commodityInfo.zsdTitle = response.optString("zsdTitle");
        commodityInfo.zsdDesc = response.optString("zsdDesc");
        commodityInfo.brdTitle = response.optString("brdTitle");
        commodityInfo.brdDesc = response.optString("brdDesc");
        commodityInfo.crdTitle = response.optString("crdTitle");
        commodityInfo.crdDesc = response.optString("crdDesc");
        /**更新提示文案**/
        commodityInfo.updateMsg = response.optString("updateMsg");
        commodityInfo.isLy = "1".equals(response.optString("isLy"));
        /**分运信息**/
        commodityInfo.hwglc = response.optString("hwglc");
        commodityInfo.isBook = "Y".equals(response.optString("isBook"));
        // activityType "2" maps to priceMode 3, and every other value, including "0" and empty,
        // maps to 0; parse checks for 3 before handling bigPoly.
        if ("0".equals(activityType)) {
            commodityInfo.priceMode = 0;
        } else if ("2".equals(activityType)) {
            commodityInfo.priceMode = 3;
        } else {
            commodityInfo.priceMode = 0;
        }

        // isCShop needs a literal "Y" here; parseHkPrice, when it runs, recomputes it with the
        // opposite default.
        commodityInfo.isCShop = "Y".equals(response.optString("isCShop"));

        // promotionFlag depends on published (set by GoodsDetailParser2): not "1" gives
        // "X", otherwise invStatus "1" gives "Y", "2" gives "N" and anything else "Z".
        if (!"1".equals(commodityInfo.published)) {
            commodityInfo.promotionFlag = "X";
        } else if ("1".equals(commodityInfo.invStatus)) {
            commodityInfo.promotionFlag = "Y";
        } else if ("2".equals(commodityInfo.invStatus)) {
            commodityInfo.promotionFlag = "N";
        } else {
            commodityInfo.promotionFlag = "Z";
        }

        // Kept in the instance field rather than the model; buildImageUrls reads it at the end of
        // parse.
        masterMap = response.optString("mastermap");
    }

    /**
     * 解析区间价格（格式：最低价-最高价）
     */
    private void parseSizeRange(String sizeRang, CommodityInfo commodityInfo) {
        // Needs exactly one "-": "99.00-199.50" sets min "99.00", max "199.50" and hasRangePrice,
        // while "99.00", "99-" or "1-2-3" leave all three fields as they were.
        if (sizeRang != null) {
            String[] rangePriceStr = sizeRang.split("-");
            if (rangePriceStr.length == 2) {
                commodityInfo.minRangePrice = rangePriceStr[0];
                commodityInfo.maxRangePrice = rangePriceStr[1];
                commodityInfo.hasRangePrice = true;
            }
        }
    }

    /**
     * 构建 extraMap
     */
    private void parseExtraMap(JSONArray data, GoodsDetailModel goodsDetailModel) {
        // mapM is replaced, not merged, with a new HashMap holding everything
        // ImageUrls.parseImageMap returns for the dttRsp array.
        goodsDetailModel.mapM = new HashMap<>();
        goodsDetailModel.mapM.putAll(ImageUrls.parseImageMap(data));
    }


}
