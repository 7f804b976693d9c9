/*
 * Reads one product-detail JSON response into a GoodsDetailModel and its CommodityInfo price
 * record. parseItemDetail is the only public entry: it walks the response's sections in a fixed
 * order and hands each one to a private parser that writes fields on the shared model. The order
 * matters because later parsers read what earlier ones wrote. The conservation text, the
 * return-info accountAmt and the cloud-voucher map must all be in place before the sales
 * promotions become the evaluation list and map. Missing keys mostly leave fields as empty
 * strings, because the org.json optString getter returns "" rather than null.
 */
package com.mivaro.mobile.hkebuy.commodity.productdetail.parser;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.commodity.home.model.BundleInfo;
import com.mivaro.mobile.hkebuy.commodity.home.model.CommodityInfo;
import com.mivaro.mobile.hkebuy.commodity.home.model.GiftInfo;
import com.mivaro.mobile.hkebuy.commodity.home.model.GoodsDetailModel;
import com.mivaro.mobile.hkebuy.commodity.home.model.ParkingServiceInfo;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.helper.FailStatistics;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.helper.ImageUrls;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.CloudVoucherInfo;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.ParameterCoreInfo;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductPromotionAnalysis {
    /**
     * Copies the shop fields only when shopExist is "0". For any other value, or a missing key,
     * only itemProperty is copied and the rest of Info is left as it was.
     */
    private void parseShopInfo(JSONObject obj, CommodityInfo Info) {
        if (obj != null && obj.has("itemProperty")) {
            Info.itemProperty = obj.optString("itemProperty");
        }

        if (obj != null && obj.has("shopExist")) {
            if ("0".equals(obj.optString("shopExist"))) {
                Info.baseName = obj.optString("poromotionPointVo");
                Info.promoPointCu = obj.optString("poromotionPointCu");
                Info.promoPointUrl = obj.optString("poromotionPointUrl");
                Info.imgUrl = obj.optString("imgUrl");
                String shopId = obj.optString("shopId");
                // An empty shopId falls back to vendorCode, and shopCode then mirrors the chosen
                // value, so both end up equal.
                Info.shopId = TextUtils.isEmpty(shopId) ? obj.optString("vendorCode") : shopId;
                Info.shopCode = Info.shopId;
                Info.itemSource = obj.optString("itemSource");
                if (obj.has("shopInfo")) {
                    JSONObject shoppingInfo = obj.optJSONObject("shopInfo");
                    Info.shopName = shoppingInfo.optString("shopName");
                    Info.shopLogoUrl = shoppingInfo.optString("logoUrl");
                    Info.companyName = shoppingInfo.optString("companyName");
                    Info.shopStatus = shoppingInfo.optString("shopStatus");
                    Info.telphone = shoppingInfo.optString("telphone");
                    Info.shopDomain = shoppingInfo.optString("shopDomain");
                    Info.vendorName = shoppingInfo.optString("vendorName");
                    Info.categoryName = shoppingInfo.optString("categoryName");
                    Info.businessType = shoppingInfo.optString("businessType");

                    // The vendor label is set only when none is there yet, so a value written
                    // earlier wins. Type "2" also sets swlShop, and any type other than "1", "2"
                    // or "3" leaves vendorType empty.
                    if(TextUtils.isEmpty(Info.vendorType)){
                        String type = shoppingInfo.optString("vendorType");
                        if("1".equalsIgnoreCase(type)){
                            Info.vendorType = "921C店";
                        }else if("2".equalsIgnoreCase(type)){
                            Info.swlShop = true;
                            Info.vendorType = "925SWL";
                        }else if("3".equalsIgnoreCase(type)){
                            Info.vendorType = "927HWG1";
                        }
                    }
                }
            }
        }
    }

    /**
     * sldShopFlag is true only for "1" and hasParamFlag only for "Y". The parameter array is
     * chosen by bookFlag, so bookFlag must already be set on the price record. The chosen array
     * goes to setServiceJson even when the key is absent, as null, and parseItemDetail may replace
     * it from itemParam afterwards.
     */
    private void parseParamFlags(JSONObject jsonObject, GoodsDetailModel model) {
        CommodityInfo Info = model.getPriceInfo();
        String sldShopTag = jsonObject.optString("sldShopTag");
        Info.sldShopFlag = "1".equals(sldShopTag);
        String paramFlag = jsonObject.optString("paramFlag");
        Info.hasParamFlag = "Y".equals(paramFlag);
        String availCheckCode = jsonObject.optString("availCheckCode");
        Info.availCheckCode = availCheckCode;
        if (Info.bookFlag) {
            JSONArray jsonArray = jsonObject.optJSONArray("parametersBook");
            model.setServiceJson(jsonArray);
        } else {
            JSONArray jsonArray = jsonObject.optJSONArray("parametersElec");
            model.setServiceJson(jsonArray);
        }

    }

    /**
     * Turns the salesPromotion object into the model's evalList and, when there is anything to
     * show, its evalMap. bundleMap is keyed by activity type, so activities that share an ordinary
     * type fold into one bundle. Types 1060, 1030 and 7 each become a separate evalList entry, and
     * type 5 entries are gathered into bundles for appendSpecialActivities.
     */
    private void parsePromotions(JSONObject obj, GoodsDetailModel model) {
        ArrayList<GiftInfo> giftList = new ArrayList<GiftInfo>();
        ArrayList<BundleInfo> evalList = new ArrayList<BundleInfo>();
        ArrayList<BundleInfo> bundles = new ArrayList<BundleInfo>();
        Map<String, BundleInfo> bundleMap = new HashMap<String, BundleInfo>();
        // cxFlag defaults to "0" when the key is missing.
        model.priceInfo.cxFlag = obj.optString("cxFlag", "0");
        if (obj.optJSONArray("giftInfoList") != null) {
            giftList = parseGifts(model, obj.optJSONArray("giftInfoList"));
        }
        if (obj.optJSONArray("activityList") != null) {
            JSONArray activityArr = obj.optJSONArray("activityList");
            int len = activityArr.length();
            StringBuilder activityIds = new StringBuilder();
            for (int i = 0; i < len; i++) {
                JSONObject activityJSON = activityArr.optJSONObject(i);
                // Looking up the bundle already stored for this type lets repeated types merge.
                // Two type "8" activities described "A" and "B" end as one bundle with the
                // description "A;B", while the id, link and prices come from the last one.
                BundleInfo bi = bundleMap.get(activityJSON.optString("activityTypeId"));
                if (bi == null) {
                    bi = new BundleInfo();
                }
                bi.type = activityJSON.optString("activityTypeId");
                bi.activityId = activityJSON.optString("activityId");
                // 合并文案
                if (!TextUtils.isEmpty(bi.description)) {
                    bi.description = bi.description + ";" + activityJSON.optString("activityDescription");
                } else {
                    bi.description = activityJSON.optString("activityDescription");
                }
                bi.link = activityJSON.optString("activityLink");
                // Type "4" copies the joined description into activityText on the price record. An
                // activity link of "1" also sets sourceFlag to "0".
                if ("4".equals(bi.type)) {
                    if ("1".equals(bi.link)) {
                        model.getPriceInfo().sourceFlag = "0";
                    }
                    model.getPriceInfo().activityText = bi.description;
                } else if ("1060".equals(bi.type)) {
                    bi = new BundleInfo();
                    bi.activityId = activityJSON.optString("activityTypeId");
                    bi.activityId = activityJSON.optString("activityId");
                    bi.link = activityJSON.optString("activityLink");
                    bi.kind = "V0";
                    bi.description = activityJSON.optString("activityDescription");
                    model.markV0Activity();
                    evalList.add(bi);
                } else if ("1030".equals(bi.type)) {
                    bi = new BundleInfo();
                    bi.activityId = activityJSON.optString("activityTypeId");
                    bi.activityId = activityJSON.optString("activityId");
                    bi.link = activityJSON.optString("activityLink");
                    bi.kind = "CloundDiamond";
                    bi.description = activityJSON.optString("activityDescription");
                    // A cloud-diamond activity joins evalList only when three things hold: the
                    // voucher map from parseCloudVouchers is non-empty, promotionFlag is "Y", and
                    // the map holds this activityId. So yzdhlist has to be parsed before
                    // salesPromotion.
                    Map<String, CloudVoucherInfo> skuMap = model.getSkuMap();
                    if (skuMap != null && skuMap.size() > 0) {
                        if ("Y".equals(model.priceInfo.promotionFlag)) {
                            if (skuMap.get(bi.activityId) != null) {
                                evalList.add(bi);
                            }
                        }
                    }
                } else if ("7".equals(bi.type)) {
                    bi = new BundleInfo();
                    bi.activityId = activityJSON.optString("activityTypeId");
                    bi.activityId = activityJSON.optString("activityId");
                    bi.link = activityJSON.optString("activityLink");
                    bi.description = activityJSON.optString("activityDescription");
                    evalList.add(bi);
                } else if ("5".equals(bi.type)) {
                    // Type "5" keeps only the description of its current activity, unlike the
                    // joined text above. Like the entries above, each one gets a bundle of its
                    // own with no type, so a later activity does not overwrite it.
                    bi = new BundleInfo();
                    bi.activityId = activityJSON.optString("activityId");
                    bi.link = activityJSON.optString("activityLink");
                    bi.description = activityJSON.optString("activityDescription");
                    bundles.add(bi);
                }

                // The fields below land on whichever bundle bi now points to, either the merged
                // one or the fresh one made for a special type. optDouble yields NaN when a price
                // key is missing.
                bi.promotionPrice = activityJSON.optDouble("promotionPrice");
                if (!TextUtils.isEmpty(activityIds.toString())) {
                    activityIds.append("#");
                }
                activityIds.append(bi.activityId);
                String couponStartTime = activityJSON.optString("couponStartTime");
                String couponEndTime = activityJSON.optString("couponEndTime");
                bi.couponEndTime = couponEndTime;
                bi.couponStartTime = couponStartTime;
                // couponRange is set only when both times are present, as the start, a hyphen,
                // then the end. Otherwise a merged bundle keeps the range from an earlier activity
                // of the same type.
                if (!TextUtils.isEmpty(couponStartTime) && !TextUtils.isEmpty(couponEndTime)) {
                    bi.couponRange = couponStartTime + "-" + couponEndTime;
                }

                bi.salesPrice = activityJSON.optDouble("salesPrice");
                bi.startPrice = activityJSON.optDouble("startPrice");
                bi.discountAmount = activityJSON.optDouble("discountAmount");

                bundleMap.put(bi.type, bi);
            }

        }

        // evalList is replaced on every call, so a promotion object without activities leaves it
        // empty.
        model.evalList = evalList;

        // evalMap is written only when there is a return-account amount, an activity or a gift;
        // otherwise the model keeps whatever map it had. accountAmt comes from parseReturnInfo, so
        // dealMsg must be read first.
        if (!TextUtils.isEmpty(model.getPriceInfo().accountAmt) || bundleMap.size() > 0 || giftList.size() > 0) {
            bundleMap = appendSpecialActivities(bundleMap, giftList, bundles, model);
            model.setEvalMap(bundleMap);
        }

    }

    /**
     * Applies each section of the response to the model in a fixed order. A section whose key is
     * missing is skipped and leaves its fields unchanged, except for the flags below that are
     * derived even from absent keys.
     */
    public void parseItemDetail(JSONObject jsonObject, GoodsDetailModel model) {
        if (jsonObject.optJSONObject("itemShopInfo") != null) {
            parseShopInfo(jsonObject.optJSONObject("itemShopInfo"), model.priceInfo);
        }
        if (jsonObject.optJSONObject("shopLists") != null) {
            String lowPrice = jsonObject.optJSONObject("shopLists").optString("lowPrice");
            model.priceInfo.lowPrice = lowPrice;
            model.priceInfo.shopCount = jsonObject.optJSONObject("shopLists").optString("shopCount");
            JSONArray parkingList = jsonObject.optJSONObject("shopLists").optJSONArray("shopList");
            model.setParkingJson(parkingList);
        }
        parseParamFlags(jsonObject, model);

        // The conservation text is read before parsePromotions because appendSpecialActivities
        // turns a non-empty jnbtDetail into the "jn" entry of the eval map.
        if (jsonObject.optJSONObject("conServation") != null) {
            model.priceInfo.jnbtDetail = (jsonObject.optJSONObject("conServation").optString("jnbtDetail"));
            model.priceInfo.jnbtUrl = (jsonObject.optJSONObject("conServation").optString("jnbtUrl"));
        }
        // Only the first dealMsg entry is used, and an empty array skips return info entirely.
        if (jsonObject.optJSONArray("dealMsg") != null && jsonObject.optJSONArray("dealMsg").length() > 0) {
            parseReturnInfo(jsonObject.optJSONArray("dealMsg").optJSONObject(0), model.priceInfo);
        }

        // When itemParam is present, its parameter arrays replace the top-level ones that
        // parseParamFlags just set. bookFlag again picks between the book and electronics
        // parameters.
        if (jsonObject.optJSONObject("itemParam") != null) {
            if (model.priceInfo.bookFlag) {
                JSONArray paramArray = jsonObject.optJSONObject("itemParam").optJSONArray("parametersBook");
                model.setServiceJson(paramArray);
            } else {
                JSONArray paramArray = jsonObject.optJSONObject("itemParam").optJSONArray("parametersElec");
                model.setServiceJson(paramArray);
            }
        } else {
            // 商品无参数，上报错误埋点
            FailStatistics.reportFail("四级页", "com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.NewGoodsDetailActivity", "", "pdshk-spxq-2xj", "商品无参数", null);
        }

        // Cloud vouchers are parsed ahead of salesPromotion because type 1030 activities are
        // filtered against the map built here.
        if (jsonObject.optJSONArray("yzdhlist") != null) {
            parseCloudVouchers(jsonObject.optJSONArray("yzdhlist"), model);

        }

        if (jsonObject.optString("luaLq") != null) {
            model.priceInfo.luaLq = jsonObject.optString("luaLq");
        }

        if (jsonObject.optJSONObject("salesPromotion") != null) {
            parsePromotions(jsonObject.optJSONObject("salesPromotion"), model);
        }

        // gqFlag 为 0 且满足促销条件时可用
        if (jsonObject.optString("gqFlag") != null) {
            // optString returns "" for a missing key, so this block always runs and a missing
            // gqFlag ends as gqAvailable false. The flag is true only when gqFlag is "0",
            // promotionFlag is "Y", the item is not disabled and limitFlag is not "Y"; even then,
            // sale type "4" with subtype "1" turns it off. For example, gqFlag "0", promotionFlag
            // "Y", saleType "4" and saleSubType "2" give true.
            String gqFlag = jsonObject.optString("gqFlag");
            CommodityInfo Info = model.priceInfo;
            if ("0".equals(gqFlag) && "Y".equals(Info.promotionFlag) && !Info.disabledFlag && !"Y".equals(Info.limitFlag)) {
                if ("4".equals(Info.saleType) && "1".equals(Info.saleSubType)) {
                    Info.gqAvailable = false;
                } else {
                    Info.gqAvailable = true;
                }
            } else {
                Info.gqAvailable = false;
            }
        }
        if (jsonObject.optString("csjcFalg") != null) {
            String csjcFalg;
            // An empty or missing csjcFalg is treated as "1", so csjcEnabled is true only when the
            // response sends "0".
            if (!TextUtils.isEmpty(jsonObject.optString("csjcFalg"))) {
                csjcFalg = jsonObject.optString("csjcFalg");
            } else {
                csjcFalg = "1";
            }
            if ("0".equals(csjcFalg)) {
                model.priceInfo.csjcEnabled = true;
            } else {
                model.priceInfo.csjcEnabled = false;
            }
        }
        if (jsonObject.optJSONObject("itemDetail") != null) {
            parseProductLink(jsonObject.optJSONObject("itemDetail"), model);
        }

        // The purchase limit is copied only when no description was set earlier and the key is
        // present, so a value already on the price record is kept.
        if (TextUtils.isEmpty(model.priceInfo.commLimitDesc) && jsonObject.has("commLimitDesc")) {
            model.priceInfo.commLimit = jsonObject.optString("commLimit");
            model.priceInfo.commLimitDesc = jsonObject.optString("commLimitDesc");
        }

        if (jsonObject.optJSONArray("sjCoreList") != null) {
            parseParameterCores(jsonObject.optJSONArray("sjCoreList"), model);
        }

        // 获取商详埋点链接
        if (jsonObject.has("dttRsp") && jsonObject.optJSONArray("dttRsp") != null) {
            ImageUrls.parseImageMap(jsonObject.optJSONArray("dttRsp"));
        }

        // Tracking links are merged into a map created on first use. Entries from this response
        // replace entries with the same key, and other keys survive.
        if (jsonObject.has("dttRsp") && jsonObject.optJSONArray("dttRsp") != null) {
            if (model.trackLinkMap == null) {
                model.trackLinkMap = new HashMap<String, String>();
            }
            model.trackLinkMap.putAll(ImageUrls.parseImageMap(jsonObject.optJSONArray("dttRsp")));
        }

    }

    /**
     * Builds the voucher map keyed by activityId, holding voucherId and cloudValue; a repeated
     * activityId keeps the last entry. getJSONObject throws for an element that is not an object,
     * which logs the error and stops the loop, keeping the entries read so far. The map is set on
     * the model even when empty, so an empty yzdhlist clears earlier vouchers.
     */
    private void parseCloudVouchers(JSONArray array, GoodsDetailModel model) {
        int len = array.length();
        Map<String, CloudVoucherInfo> sku = new HashMap<String, CloudVoucherInfo>();
        if (len > 0) {
            for (int i = 0; i < len; i++) {

                try {
                    JSONObject data = array.getJSONObject(i);
                    CloudVoucherInfo cvi = new CloudVoucherInfo();
                    cvi.label = data.optString("activityId");
                    cvi.value = data.optString("voucherId");
                    cvi.key = data.optString("cloudValue");
                    sku.put(cvi.label, cvi);
                } catch (JSONException e) {
                    SuningLog.e("ProductPromotionAnalysis", "JSONException e ");
                    break;
                }
            }

        }
        model.setSkuMap(sku);
    }

    /**
     * 解析商品详情信息，有手机详情时拼接详情页链接
     */
    private void parseProductLink(JSONObject jsonObject, GoodsDetailModel model) {
        // The channel code is "10051" unless the item is a book, in which case the book channel
        // code from the price record is used.
        CommodityInfo Info = model.priceInfo;
        String channelCode = "10051";
        if (Info.bookFlag) {
            channelCode = Info.bookChannelCode;
        }
        ParkingServiceInfo parkingInfo = new ParkingServiceInfo(jsonObject);
        Info.parkingDetail = parkingInfo.parkingDetail;
        Info.serviceDesc = parkingInfo.serviceDesc;
        Info.hasPhoneDetail = parkingInfo.hasPhoneDetail;
        // The alternate product code is preferred, with the plain product code as the fallback
        // when it is empty.
        String productCodeAlt = TextUtils.isEmpty(Info.productCodeAlt) ? Info.productCode : Info.productCodeAlt;
        model.parkingInfo = parkingInfo;
        // A detail link is built only when hasPhoneDetail is "1": the product base URL, then
        // "pds-web/appPcDetail/", then the code, the sub or main code and the channel, joined by
        // underscores and ending "_.html". For product code "123", main code "456" and neither
        // code flag set, it ends "123_456_10051_.html". Otherwise productUrl is left as it was.
        if ("1".equals(Info.hasPhoneDetail)) {
            StringBuilder builder = new StringBuilder();
            builder.append(SuningUrl.PRODUCT_M_SUNING_COM).append("pds-web/appPcDetail/").append(productCodeAlt).append("_");

            if (Info.primaryCodeFlag || Info.secondaryCodeFlag) {
                builder.append(Info.subCode);
            } else {
                builder.append(Info.mainCode);
            }

            builder.append("_").append(channelCode).append("_.html");
            Info.productUrl = builder.toString();
        }
    }


    /**
     * Sets the parameter list only for a non-empty array, so an empty sjCoreList keeps any earlier
     * list. Each element is wrapped as given, including the null that optJSONObject returns for a
     * non-object element.
     */
    private void parseParameterCores(JSONArray paramJSON, GoodsDetailModel model) {
        if (paramJSON != null && paramJSON.length() > 0) {
            ArrayList<ParameterCoreInfo> paramList = new ArrayList<>();
            for (int i = 0; i < paramJSON.length(); i++) {
                paramList.add(new ParameterCoreInfo(paramJSON.optJSONObject(i)));
            }
            model.setParamList(paramList);
        }
    }

    /**
     * Adds entries that do not come from an activity type: "jn" for the conservation text, "zp"
     * for the gift list, "5" for the type 5 bundles, and "qyj" when qyjText is set and the item is
     * not disabled. Each put replaces any entry under the same key, and the map passed in is the
     * one returned.
     */
    private Map<String, BundleInfo> appendSpecialActivities(Map<String, BundleInfo> bundleMap, ArrayList<GiftInfo> giftList,
                                                            ArrayList<BundleInfo> bundles, GoodsDetailModel model) {

        if (!TextUtils.isEmpty(model.priceInfo.jnbtDetail)) {
            BundleInfo bi = new BundleInfo();
            bi.type = "jn";
            bi.link = model.priceInfo.jnbtUrl;
            bi.description = model.priceInfo.jnbtDetail;
            bundleMap.put("jn", bi);
        }
        // gift
        if (giftList != null && giftList.size() > 0) {
            BundleInfo bi = new BundleInfo();
            bi.type = "zp";
            bi.gifts = giftList;
            bundleMap.put("zp", bi);
        }

        // One entry holds every type "5" bundle of the activity loop.
        if (bundles.size() > 0) {
            BundleInfo bi = new BundleInfo();
            bi.type = "5";
            bi.children = bundles;
            bundleMap.put("5", bi);
        }

        if (!TextUtils.isEmpty(model.priceInfo.qyjText) && !model.priceInfo.disabledFlag) {
            BundleInfo bi = new BundleInfo();
            bi.type = "qyj";
            bundleMap.put("qyj", bi);
        }
        return bundleMap;
    }

    /**
     * Copies each gift object's fields as strings into a new GiftInfo, in array order. A null
     * array gives an empty list.
     */
    private ArrayList<GiftInfo> parseGifts(GoodsDetailModel model, JSONArray jsonArray) {

        String giftId = "";
        ArrayList<GiftInfo> giftList = new ArrayList<GiftInfo>();
        if (jsonArray != null) {
            int flength = jsonArray.length();
            for (int j = 0; j < flength; j++) {
                GiftInfo gi = new GiftInfo();
                giftId = jsonArray.optJSONObject(j).optString("giftId");
                gi.setGiftName(jsonArray.optJSONObject(j).optString("giftName"));
                gi.setGiftPrice(jsonArray.optJSONObject(j).optString("giftPrice"));
                gi.setGiftId(giftId);
                gi.setGiftNumberOnetime(jsonArray.optJSONObject(j).optString("giftNumberOnetime"));
                gi.setGiftProductType(jsonArray.optJSONObject(j).optString("giftProductType"));
                gi.setInvEnough(jsonArray.optJSONObject(j).optString("invEnough"));
                gi.setRemainGiftNumber(jsonArray.optJSONObject(j).optString("remainGiftNumber"));
                giftList.add(gi);
                try {
                    Integer.parseInt(gi.getGiftNumberOnetime());
                } catch (NumberFormatException e) {
                }
            }

        }
        return giftList;
    }

    /**
     * Copies the first dealMsg entry into flat fields of the price record, where a missing key
     * becomes an empty string; a null item leaves Info untouched. The accountAmt set here is later
     * checked by parsePromotions when deciding whether to write evalMap.
     */
    private void parseReturnInfo(JSONObject item, CommodityInfo Info) {
        if (item != null) {
            Info.unSupReturn = item.optString("unSupReturn");
            Info.unSupReturnDesc = item.optString("unSupReturnDesc");
            Info.returnCate = item.optString("returnCate");
            Info.accountAmt = item.optString("accountAmt");
            Info.accountType = item.optString("accountType");
            Info.accountMsg = item.optString("accountMsg");
            Info.returnDesc = item.optString("returnDesc");
            Info.hwgDesc = item.optString("hwgDesc");
            Info.freeDesc = item.optString("freeDesc");
            Info.yzDesc = item.optString("yzdesc");
            Info.lcFlag = item.optString("lcFlag");
            Info.productDesc = item.optString("productDesc");
            Info.productNote = item.optString("productNote");
            Info.oldForNew = item.optString("oldForNew");
            Info.oldForNewDesc = item.optString("oldForNewDesc");
            Info.oldForNewUrl = item.optString("oldForNewUrl");
            Info.szytDesc = item.optString("szytDesc");
            Info.szytTitle = item.optString("szytTitle");
            Info.installFlag = item.optString("installFlag");
            Info.mpzpTitle = item.optString("mpzpt");
            Info.mpzpDesc = item.optString("mpzpd");
            Info.mpwlyTitle = item.optString("mpwlyt");
            Info.mpwlyDesc = item.optString("mpwlyd");
            Info.mphtTitle = item.optString("mptht");
            Info.mphtDesc = item.optString("mpthd");
            Info.mpjsdTitle = item.optString("mpjsdt");
            Info.mpjsdDesc = item.optString("mpjsdd");
            Info.cspfTitle = item.optString("cspfT");
            Info.cspfValue = item.optString("cspfV");
            Info.sdfhTitle = item.optString("sdfhT");
            Info.sdfhValue = item.optString("sdfhV");
            Info.jgbhTitle = item.optString("jgbhT");
            Info.jgbhValue = item.optString("jgbhV");
            Info.yfxLabelDesc = item.optString("yfxlabelDesc");
            Info.yfxLabelName = item.optString("yfxlabelName");
        }
    }
}
