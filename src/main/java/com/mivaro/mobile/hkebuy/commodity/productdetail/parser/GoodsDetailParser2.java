/*
 * Fills a GoodsDetailModel from a product-detail JSON response and returns false when the
 * itemInfoVo object is absent. parseGoodsDetail first installs a new CommodityInfo built from
 * top-level fields. It then reads item info, main pictures, category and item view, and, depending
 * on the normalized item type, either the cluster display or the character info, to build color
 * and version options and their relations. The private parsers share state through the model's
 * CommodityInfo: partNumber from item info, and selectedKey and selectedValueId from the cluster
 * map, are read later to mark options as checked, so the call order in parseGoodsDetail matters. A
 * missing or empty main picture list is reported through FailStatistics and does not stop the
 * parse.
 */
package com.mivaro.mobile.hkebuy.commodity.productdetail.parser;

import android.text.TextUtils;

import com.mivaro.mobile.hkebuy.commodity.home.model.CommodityInfo;
import com.mivaro.mobile.hkebuy.commodity.home.model.GoodsDetailModel;
import com.mivaro.mobile.hkebuy.commodity.home.model.ItemOptionInfo;
import com.mivaro.mobile.hkebuy.commodity.home.model.ItemRelation;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.helper.FailStatistics;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.helper.ImageUrlUtils;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.helper.ImageUrls;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.ItemViewInfo;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

class GoodsDetailParser2 {
    /**
     * Returns true once itemInfoVo is found and parsed. On false the model still holds the brand
     * info, hkType, promoText, flagK and itemType written before the check.
     */
    public boolean parseGoodsDetail(JSONObject json, GoodsDetailModel model) {
        // Must run first: it replaces the model's CommodityInfo with a new instance, so anything
        // written to priceInfo before this call would be lost, and every later getPriceInfo()
        // reads this instance.
        this.parseBrandInfo(json, model);
        CommodityInfo info = model.getPriceInfo();
        String hkType = json.optString("hkType");
        info.hkType = hkType;
        model.promoText = hkType;
        // promoText holds the same value as hkType, so flagK is true exactly when hkType is "1" or
        // "3".
        boolean isHkType = "1".equals(hkType) || "3".equals(model.promoText);
        model.flagK = isHkType;
        // model.itemType keeps the raw value, while priceInfo.itemType was normalized by
        // parseBrandInfo; for example, a raw "4" here is "4-0" there.
        model.itemType = json.optString("itemType");
        if(json.optJSONObject("itemInfoVo")!=null) {
            this.parseItemInfo(json.optJSONObject("itemInfoVo"), model);
            // Gets the whole response, not itemInfoVo, because mainPictureList is looked up at the
            // top level.
            this.parseMainPictureList(json, model);
            if(json.optJSONObject("groupInfoVO")!=null) {
                this.parseCategory(json.optJSONObject("groupInfoVO"), model);
            }
            if(json.optJSONObject("itemViewOne")!=null) {
                this.parseItemView(json.optJSONObject("itemViewOne"), model);
            }
            // The normalized type picks the variant source: "3", "4-0" or "4-1" read
            // ItemClusterDisplayVO with plain names, and "1" or "2" read CharacterInfoVO with
            // display names. These sets do not overlap, so at most one of the two blocks runs.
            String itemType = model.getPriceInfo().itemType;
            if(json.optJSONObject("ItemClusterDisplayVO")!=null&&("3".equals(itemType)||itemType.contains("4-"))) {
                JSONObject object = json.optJSONObject("ItemClusterDisplayVO");
                // The cluster map is parsed before the lists, so selectedKey and selectedValueId
                // are already set when parseColorList and parseVersionList compare against them.
                this.parseClusterPartMap(object.optJSONObject("clusterPartMap"), model);
                this.parseColorList(object.optJSONArray("colorList"), false, model);
                this.parseVersionList(object.optJSONArray("versionList"), false, model);
            }
            if(json.optJSONObject("CharacterInfoVO")!=null&&("1".equals(itemType)||"2".equals(itemType))) {
                JSONObject object = json.optJSONObject("CharacterInfoVO").optJSONObject("uniqueSubs");
                if(object!=null) {
                    JSONArray colorMap = object.optJSONArray("colorMap");
                    if(colorMap!=null&&colorMap.length()>0) {
                        // Only the first object of colorMap is used as the color-to-version map.
                        this.parseClusterPartMap(colorMap.optJSONObject(0), model);
                    }
                    this.parseColorList(object.optJSONArray("color"), true, model);
                    this.parseVersionList(object.optJSONArray("version"), true, model);
                }
                JSONObject object2 = json.optJSONObject("CharacterInfoVO").optJSONObject("itemSubCount");
                // Falls back to itemSubCount only when itemInfoVo gave neither itemDisplayName nor
                // itemName. The same two keys are then tried in the same order.
                if(object2!=null && model.getPriceInfo() != null && TextUtils.isEmpty(model.getPriceInfo().itemDisplayName)) {
                    model.getPriceInfo().itemDisplayName = object2.optString("itemDisplayName");
                    if (TextUtils.isEmpty(model.getPriceInfo().itemDisplayName)) {
                        model.getPriceInfo().itemDisplayName = object2.optString("itemName");
                    }
                }
            }
            if(json.optJSONObject("bundleRel")!=null&&json.optJSONObject("bundleRel").optJSONObject("bundleDto")!=null) {
                this.parseBundleType(json.optJSONObject("bundleRel").optJSONObject("bundleDto"), model);
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Stores the bundleDto value under the key "bundelType" in priceInfo.priceValue.
     */
    private void parseBundleType(JSONObject json, GoodsDetailModel model) {
        model.priceInfo.priceValue = json.optString("bundelType");
    }

    /**
     * Reads a nested map of color id to (version id to part number) and makes one ItemRelation per
     * pair. For example, {"c1":{"v1":"P1","v2":"P2"}} gives two relations. If priceInfo.partNumber
     * equals the normalized "P2", selectedKey becomes "c1" and selectedValueId becomes "v2". When
     * several entries match, the last one visited wins.
     */
    private void parseClusterPartMap(JSONObject jsonObject, GoodsDetailModel model) {
        if(jsonObject!=null) {
            CommodityInfo priceInfo = model.getPriceInfo();
            Iterator<String> colorKeys = jsonObject.keys();
            ArrayList<ItemRelation> itemRelations = new ArrayList<>();
            while(colorKeys.hasNext()) {
                String colorKey = colorKeys.next();
                JSONObject colorAttr = jsonObject.optJSONObject(colorKey);
                Iterator<String> versionKeys = colorAttr.keys();
                while(versionKeys.hasNext()) {
                    String versionKey = versionKeys.next();
                    ItemRelation itemRelation = new ItemRelation();
                    itemRelation.setColorValueId(colorKey);
                    itemRelation.setVersionValueId(versionKey);
                    String partNumber = ImageUrlUtils.normalizeCode(colorAttr.optString(versionKey));
                    // partNumber was set by parseItemInfo, which runs earlier in parseGoodsDetail.
                    String currentPartNumber = priceInfo.partNumber;
                    itemRelation.setPartNumber(partNumber);
                    // The entry for the current item marks the selected color and version
                    if(!TextUtils.isEmpty(partNumber)&&partNumber.equals(currentPartNumber)) {
                        priceInfo.selectedKey = colorKey;
                        priceInfo.selectedValueId = versionKey;
                    }
                    itemRelations.add(itemRelation);
                }
            }
            // The relation list is replaced whenever the map object exists, so an empty map leaves
            // an empty list; a null map keeps whatever itemRelations held.
            priceInfo.itemRelations = itemRelations;
        }

    }

    private void parseCategory(JSONObject jsonObject, GoodsDetailModel model) {
        CommodityInfo priceInfo = model.getPriceInfo();
        priceInfo.categoryId = jsonObject.optString("categoryId");
        priceInfo.categoryName = jsonObject.optString("categoryName");
    }

    /**
     * Builds an ItemViewInfo from itemViewOne and stores it as the model's service info.
     * model.shopId receives the whole object serialized as JSON text.
     */
    private void parseItemView(JSONObject jsonObject, GoodsDetailModel model) {
        ItemViewInfo itemView = new ItemViewInfo();
        itemView.url = jsonObject.optString("url");
        itemView.terminer = jsonObject.optString("terminer");
        itemView.partNumber = jsonObject.optString("partNumber");
        itemView.vendorCode = jsonObject.optString("vendorCode");
        itemView.type = jsonObject.optString("type");
        itemView.sequence = jsonObject.optString("sequence");
        itemView.firstPic = jsonObject.optString("firstPic");
        itemView.position = jsonObject.optString("position");
        // A missing or non-numeric picNums leaves picNums at the ItemViewInfo default.
        try {
            itemView.picNums = Integer.parseInt(jsonObject.optString("picNums"));
        } catch (NumberFormatException ignored) {
        }
        jsonObject.optString("contentId");
        model.shopId = jsonObject.toString();
        model.setServiceInfo(itemView);
    }

    private void parseItemInfo(JSONObject jsonObject, GoodsDetailModel model) {
        CommodityInfo priceInfo = model.getPriceInfo();
        priceInfo.partNumber = jsonObject.optString("partNumber");
        priceInfo.categoryCode = jsonObject.optString("categoryCode");
        priceInfo.itemDisplayName = jsonObject.optString("itemDisplayName");
        // An empty or missing itemDisplayName falls back to itemName, which may itself be empty.
        if(TextUtils.isEmpty(priceInfo.itemDisplayName)) {
            priceInfo.itemDisplayName = jsonObject.optString("itemName");
        }
        // The page, the cart and the history read the product as productCode and productName.
        priceInfo.productCode = priceInfo.partNumber;
        priceInfo.productName = priceInfo.itemDisplayName;
        // A product is shared by a link made of its part number (and its name as the title).
        priceInfo.shareEnabled = !TextUtils.isEmpty(priceInfo.partNumber);
        // A missing field parses the default "1"; a non-numeric value such as "abc" is caught and
        // also gives 1.
        try {
            priceInfo.imageCount = Integer.parseInt(jsonObject.optString("imageCount", "1"));
        } catch (NumberFormatException e) {
            priceInfo.imageCount = 1;
        }
        // Together with the fallback above, imageCount is 1 when the field is missing, non-numeric
        // or "0"; negative numbers pass through unchanged.
        if(priceInfo.imageCount == 0) {
            priceInfo.imageCount = 1;
        }
        priceInfo.published = jsonObject.optString("published");
        priceInfo.sizeAttribute = jsonObject.optString("sizeAttribute");
        priceInfo.brandId = jsonObject.optString("brandId");
        priceInfo.itemPrice = jsonObject.optString("itemPrice");
        priceInfo.brandName = jsonObject.optString("brandName");
        priceInfo.brandCode = jsonObject.optString("brandCode");
    }

    private void parseMainPictureList(JSONObject jsonObject, GoodsDetailModel model) {
        // has() is true even when the value is not an array. In that case optJSONArray yields null
        // and parsePictureList sends the report instead, so a bad or missing list is reported once
        // per call.
        if(jsonObject.has("mainPictureList") ) {
            JSONArray arr = jsonObject.optJSONArray("mainPictureList");
            this.parsePictureList(arr, model);
        } else {
            // Reports the missing main picture list to FailStatistics with fixed page, activity
            // and event arguments; parsing continues.
            FailStatistics.reportFail("\u56db\u7ea7\u9875",
                    "com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.NewGoodsDetailActivity",
                    "", "pdshk-spxq-2wzt", "\u5546\u54c1\u65e0\u4e3b\u56fe",
                    null);
        }

    }

    /**
     * Rebuilds model.tagNames as the 800x800 picture URLs in array order, skipping entries that
     * lack a domain or a pictureUrl. If the first entry is usable, it also supplies a 400x400
     * mainPictureUrl; otherwise mainPictureUrl is left untouched.
     */
    private void parsePictureList(JSONArray jsonArray, GoodsDetailModel model) {
        if (jsonArray != null && jsonArray.length() != 0) {
            model.tagNames = new ArrayList<>();// 商品主图存储集合
            String secondUrl = "";
            String thirdUrl = "";
            int length = jsonArray.length();
            for (int i = 0; i < length; ++i) {
                JSONObject picture = jsonArray.optJSONObject(i);
                // optInt gives 0 when pictureLocation is absent, so such pictures never count as
                // location 1 or 2. If several pictures share a location, the last one wins.
                int location = picture.optInt("pictureLocation");
                String domain = picture.optString("domain");
                String pictureUrl = picture.optString("pictureUrl");
                if (!TextUtils.isEmpty(domain) && !TextUtils.isEmpty(pictureUrl)) {
                    // Both sizes come from the same unsized URL, because url is reassigned only
                    // after the 400x400 variant is built.
                    String url = ImageUrls.ensureHttp(domain + pictureUrl);
                    if (i == 0) {
                        model.priceInfo.mainPictureUrl = ImageUrls.buildSizedUrl(url, 400, 400);
                    }
                    // 主图正方形
                    url = ImageUrls.buildSizedUrl(url, 800, 800);
                    if (location == 1) {
                        secondUrl = url;
                    } else if (location == 2) {
                        thirdUrl = url;
                    }
                    model.tagNames.add(url);
                }
            }
            // Drop the first picture and put the location-1 picture in second place
            if (!TextUtils.isEmpty(thirdUrl) && !TextUtils.isEmpty(secondUrl) && !"2".equals(model.priceInfo.itemType) && !model.priceInfo.keepPictureOrder) {
                model.tagNames.remove(0);
                model.tagNames.add(1, secondUrl);
            }
        } else {
            FailStatistics.reportFail("\u56db\u7ea7\u9875",
                    "com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.NewGoodsDetailActivity",
                    "", "pdshk-spxq-2wzt", "\u5546\u54c1\u65e0\u4e3b\u56fe",
                    null);
        }
    }

    /**
     * Normalizes itemType and splits it into mainType and subType. "4" and "4-0" both end as
     * mainType "4" with subType "2", and "4-1" gives "4" and "1". Any other value, including an
     * empty one, is copied to mainType with an empty subType.
     */
    private void parseBrandInfo(JSONObject jsonObject, GoodsDetailModel model) {
        CommodityInfo priceInfo = new CommodityInfo();
        priceInfo.passPartNumber = jsonObject.optString("passPartNumber");
        priceInfo.newDetailFlag = jsonObject.optString("newDetailFlag");
        priceInfo.itemType = jsonObject.optString("itemType");
        if (TextUtils.equals("4", priceInfo.itemType)) {
            priceInfo.itemType = "4-0";
        }
        if ("4-0".equals(priceInfo.itemType)) {
            priceInfo.mainType = "4";
            priceInfo.subType = "2";
        } else if ("4-1".equals(priceInfo.itemType)) {
            priceInfo.mainType = "4";
            priceInfo.subType = "1";
        } else {
            priceInfo.subType = "";
            priceInfo.mainType = priceInfo.itemType;
        }

        priceInfo.catalogId = jsonObject.optString("catalogId");
        priceInfo.twoCategoryId = jsonObject.optString("twoCategoryId");
        priceInfo.brandNameText = jsonObject.optString("brandName");
        priceInfo.brandCodeText = jsonObject.optString("brandCode");
        priceInfo.brandUrl = jsonObject.optString("brandUrl");
        jsonObject.optString("brandStatus");
        jsonObject.optString("imgVideoUrl");
        jsonObject.optString("detailsUrl");
        jsonObject.optString("dcczUrl");
        // Replaces the model's price info; the instance set here is the one later parsers fill.
        model.setPriceInfo(priceInfo);
    }

    /**
     * useDisplayName true reads the characterDisplayName and characterValueDisplayName keys, used
     * for CharacterInfoVO. False reads characterName and characterValueName, used for
     * ItemClusterDisplayVO.
     */
    private void parseVersionList(JSONArray jsonArray, boolean useDisplayName, GoodsDetailModel model) {
        CommodityInfo priceInfo = model.getPriceInfo();
        ArrayList<ItemOptionInfo> versionOptions = new ArrayList<>();
        int count = jsonArray == null ? 0 : jsonArray.length();

        if(count > 0) {
            for(int i = 0; i < count; ++i) {
                ItemOptionInfo option = new ItemOptionInfo();
                JSONObject item = jsonArray.optJSONObject(i);
                String partNumber = ImageUrlUtils.normalizeCode(item.optString("partNumber"));
                String currentPartNumber = priceInfo.partNumber;
                // An entry is checked when its characterValueId equals the version id chosen from
                // the cluster map, or when its normalized part number matches the current item.
                // More than one entry can be checked, and selectedValueId ends as the id of the
                // last match.
                boolean selected = item.optString("characterValueId").equals(priceInfo.selectedValueId) || currentPartNumber != null && currentPartNumber.equals(partNumber);
                if(selected) {
                    priceInfo.selectedValueId = item.optString("characterValueId");
                    option.setChecked(true);
                    if(useDisplayName) {
                        priceInfo.versionTitle = item.optString("characterDisplayName");
                        priceInfo.versionValueTitle = item.optString("characterValueDisplayName");
                    } else {
                        priceInfo.versionTitle = item.optString("characterName");
                        priceInfo.versionValueTitle = item.optString("characterValueName");
                    }
                } else {
                    option.setChecked(false);
                }

                option.setSubTitle(item.optString("characterValueId"));
                if(useDisplayName) {
                    // versionTitle is rewritten for every entry, so it ends with the last entry's
                    // character name, while versionValueTitle comes only from a checked entry.
                    priceInfo.versionTitle = item.optString("characterDisplayName");
                    option.setTitle(item.optString("characterValueDisplayName"));
                } else {
                    priceInfo.versionTitle = item.optString("characterName");
                    option.setTitle(item.optString("characterValueName"));
                }
                // The url keeps the raw partNumber, while the matching above uses the normalized
                // form.
                option.setUrl(item.optString("partNumber"));
                versionOptions.add(option);
            }
        }

        // The existing list is cleared and refilled rather than replaced, so code holding a
        // reference to versionOptions sees the new options. A null or empty array leaves it empty.
        if(priceInfo.versionOptions != null) {
            priceInfo.versionOptions.clear();
        } else {
            priceInfo.versionOptions = new ArrayList<>();
        }

        priceInfo.versionOptions.addAll(versionOptions);
    }

    private void parseColorList(JSONArray jsonArray, boolean useDisplayName, GoodsDetailModel model) {
        CommodityInfo priceInfo = model.getPriceInfo();
        ArrayList<ItemOptionInfo> colorOptions = new ArrayList<>();
        int count = jsonArray == null ? 0 : jsonArray.length();
        if (count > 0) {
            for (int i = 0; i < count; ++i) {
                ItemOptionInfo option = new ItemOptionInfo();
                JSONObject item = jsonArray.optJSONObject(i);
                String valueId = item.optString("characterValueId");
                String partNumber = ImageUrlUtils.normalizeCode(item.optString("partNumber"));
                String currentPartNumber = priceInfo.partNumber;
                // Uses the same selection rule as versions, keyed on the selectedKey set by the
                // cluster map; selectedKey ends as the value id of the last matching entry.
                if (priceInfo.selectedKey.equals(valueId) || currentPartNumber != null && currentPartNumber.equals(partNumber)) {
                    priceInfo.selectedKey = valueId;
                    option.setChecked(true);
                    if (useDisplayName) {
                        priceInfo.colorValueTitle = item.optString("characterValueDisplayName");
                    } else {
                        priceInfo.colorValueTitle = item.optString("characterValueName");
                    }
                } else {
                    option.setChecked(false);
                }
                if (useDisplayName) {
                    // colorTitle is rewritten for every entry and so ends with the last entry's
                    // name; colorValueTitle comes only from a checked entry.
                    priceInfo.colorTitle = item.optString("characterDisplayName");
                    option.setTitle(item.optString("characterValueDisplayName"));
                } else {
                    priceInfo.colorTitle = item.optString("characterName");
                    option.setTitle(item.optString("characterValueName"));
                }
                option.setSubTitle(valueId);
                // Unlike the version options, the url here is the normalized part number.
                option.setUrl(partNumber);
                colorOptions.add(option);
            }
        }
        // Cleared and refilled in place, as with versionOptions, so existing references to
        // colorOptions see the new options.
        if (priceInfo.colorOptions != null) {
            priceInfo.colorOptions.clear();
        } else {
            priceInfo.colorOptions = new ArrayList<>();
        }
        priceInfo.colorOptions.addAll(colorOptions);
    }
}
