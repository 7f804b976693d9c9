/*
 * Builds one search-result entry from JSON. The constructor picks a parser by goodsType: "p" uses
 * parseBasicInfo, "ebook" uses parseEbookInfo, and every other value uses parseFullInfo.
 * parseFullInfo hands extenalFileds to ExtraFields, an inner class that writes straight into this
 * item's fields (hasSubs, specifiedSub, catentDesc and others), and only after that builds
 * productKey, so the order of these steps matters. The other two constructors parse nothing: ad
 * entries get goodsType "0" and recommend-word entries get "100".
 */
package com.mivaro.mobile.hkebuy.search.result;

import android.text.TextUtils;

import com.mivaro.mobile.hkebuy.display.search.util.NullTextChecker;
import com.mivaro.mobile.hkebuy.display.search.util.SearchViewUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索结果商品
 */
public class GoodsItem implements Serializable{


    /**
     * hasSubs and specifiedSub are set only by ExtraFields. parseFullInfo reads them afterwards to
     * choose which part number goes into productKey.
     */
    public boolean hasSubs= false;
    public String subPartNumber;
    public boolean snFlag;
    public boolean favorite;
    public String cover;
    public String completeFlag;
    /*是否苏宁自营*/
    public boolean suningSale;
    /**
     * The JSON constructor overwrites this default, but it also falls back to "1" when the key is
     * missing.
     */
    public String goodsType = "1";
    public boolean overseasFlag;
    public boolean bondedFlag;
    public String price;
    public String salesCode;
    public String salesName;
    public String catentDesc;
    public String partNumber;
    public String specifiedSub;
    /*跨境购商品的备案商品*/
    public String bondedGoods;
    /*商品视频地址*/
    public String url;
    /*是否是全球购商品标签*/
    public String overseasTag;
    public String freeFlag;
    /*是否有合约机*/
    public String contractFlag;
    /*好评占比*/
    public String praiseRate;

    /**
     * The first title is stored as it is, and later ones get a "| " prefix. For example, ["A","B"]
     * becomes ["A","| B"].
     */
    public List<String> appAttrTitles;
    /*
        全店铺满一定金额移动版优惠聚合标识
     */
    public boolean isMptm = false;
    /*
        广东专供商品标识
     */
    public boolean isGd = false;
    /*
        图片版本号
     */
    public String picVersion;
    public String productKey;
    public String commentShow;
    public String buyType;
	public String contractInfos;
    public String contractPrimary;
    public String contractLast;
    public String contractPenultimate;
    public String mobilePic;
    public boolean isType06;
    public boolean isBusiness07;

    /**CPC广告商品标记*/
    public CpcGoodsList.AdInfo adInfo;

    public GoodsItem() {
    }

    public GoodsItem(JSONObject itemObj) {
        goodsType = itemObj.optString("goodsType", "1");
        if ("1".equals(goodsType)) {
            parseFullInfo(itemObj);
        } else if ("p".equals(goodsType)) {
            parseBasicInfo(itemObj);
        } else if ("4".equals(goodsType)) {
            parseFullInfo(itemObj);
        } else if ("5".equals(goodsType)) {
            parseFullInfo(itemObj);
        } else if("ebook".equals(goodsType)){
            parseEbookInfo(itemObj);
        } else {
            parseFullInfo(itemObj);
        }
    }

    /**
     * Basic entries take only a few text fields plus mobilePic from the extended fields. The flags
     * and contract data keep their defaults.
     */
    private void parseBasicInfo(JSONObject itemObj) {
        catentDesc = itemObj.optString("catentdesc");
        partNumber = itemObj.optString("partnumber");
        salesCode = itemObj.optString("salesCode");
        salesName = itemObj.optString("salesName");
        // This is a plain concatenation. parseFullInfo passes partNumber through
        // SearchViewUtil.padTo18Digits first.
        productKey = partNumber + salesCode;
        JSONObject extendObj = itemObj.optJSONObject("extenalFileds");
        if (extendObj != null) {
            mobilePic = extendObj.optString("goodMobilePic");
        }
    }


    private void parseFullInfo(JSONObject itemObj) {
        catentDesc = itemObj.optString("catentdesc");
        partNumber = itemObj.optString("partnumber");
        suningSale = itemObj.optBoolean("suningSale");
        salesCode = itemObj.optString("salesCode");
        salesName = itemObj.optString("salesName");
        snFlag = itemObj.optBoolean("snFlag");
        favorite = itemObj.optBoolean("isFav");
        praiseRate = itemObj.optString("praiseRate");

        contractInfos = itemObj.optString("contractInfos");
        // When NullTextChecker reports the value empty, it is stored as "". Otherwise it is split
        // on "@" into parts.
        if(NullTextChecker.isNullOrEmpty(contractInfos)) {
            contractInfos = "";
        }else {
            String[] contractArr = contractInfos.split("@");
            int len = contractArr.length;
            // Part 0 is never read. For "a@b@c", primary is "b", last is "c" and penultimate is
            // "b"; for "a@b", primary and last are both "b" and penultimate is "a".
            if (len >= 2) {
                contractPrimary = contractArr[1];
                contractLast = contractArr[len - 1];
                contractPenultimate = contractArr[len - 2];
            }
            // contractFlag is set to "1" even when the split gives fewer than two parts and the
            // three contract fields stay null.
            contractFlag = "1";
        }
        JSONObject extendObj = itemObj.optJSONObject("extenalFileds");
        if (extendObj != null) {
            // The new object is discarded because its constructor writes this item's fields
            // directly. It must run before the key is built below, since it sets hasSubs and
            // specifiedSub.
            new ExtraFields(extendObj);
        }
        StringBuffer buffer = new StringBuffer();
        // An item with subs and a non-empty specifiedSub keys on specifiedSub instead of
        // partNumber. The chosen number is padded to 18 digits and salesCode is appended to it.
        if(hasSubs&&!TextUtils.isEmpty(specifiedSub)){
            buffer.append(SearchViewUtil.padTo18Digits(specifiedSub)).append(salesCode);
        }else{
            buffer.append(SearchViewUtil.padTo18Digits(partNumber)).append(salesCode);
        }
        productKey = buffer.toString();
    }

    /**
     * Ebook entries fill partNumber, price, catentDesc and the cover, free and complete flags.
     * productKey stays null for them.
     */
    private void parseEbookInfo(JSONObject itemObj){
        partNumber = itemObj.optString("partnumber");
        price = itemObj.optString("price");
        catentDesc = itemObj.optString("catentdesc");
        JSONObject extendObj = itemObj.optJSONObject("extenalFileds");
        if (extendObj != null) {
            cover = extendObj.optString("cover");
            freeFlag= extendObj.optString("isFree");
            completeFlag= extendObj.optString("completeFlag");
        }
    }

    /**
     * No JSON fields are parsed here, so all display data for an ad entry lives in adInfo.
     */
    public GoodsItem(CpcGoodsList.AdInfo ad) {
        adInfo = ad;
        goodsType = "0";
    }

    /**
     * The word list is not stored. This item only holds a place with goodsType "100", and the
     * words themselves stay in SearchResult.recommendWords.
     */
    public GoodsItem(List<String> recomentWords) {
        goodsType = "100";
    }

    public class ExtraFields{
        public ExtraFields(JSONObject jsonObject) {
            url = jsonObject.optString("url");
            String businessField1 = jsonObject.optString("businessField1");
            //业务类型
            if ("06".equals(businessField1)) {
                isType06 = true;
            } else if ("07".equals(businessField1)) {
                isBusiness07 = true;
            }
            commentShow = jsonObject.optString("commentShow");
            JSONArray titleArray = jsonObject.optJSONArray("appAttrTitle");
            if (titleArray != null && titleArray.length() > 0) {
                appAttrTitles = new ArrayList<String>();
                int len = titleArray.length();
                for (int i = 0; i < len; i++) {
                    String content = titleArray.optString(i);
                    if(i != 0) {
                        content = "| " + content;
                    }
                    appAttrTitles.add(content);
                }
            }

            JSONArray overseasTags = jsonObject.optJSONArray("overseas");
            if (overseasTags != null && overseasTags.length() > 0) {
                // Only the first tag of the overseas array is kept.
                overseasTag = overseasTags.optString(0);
            }
            isMptm = "1".equals(jsonObject.optString("mptm"));
            isGd = "1".equals(jsonObject.optString("GD"));
            picVersion = jsonObject.optString("picVersion");
            // A non-empty "subs" value turns on hasSubs. The item title then replaces catentDesc,
            // but only when that title is non-empty.
            if(!TextUtils.isEmpty(jsonObject.optString("subs"))){
                hasSubs = true;
                subPartNumber = jsonObject.optString("subPartnumber");
                specifiedSub = jsonObject.optString("specifiedSub");
                String title;
                if(!TextUtils.isEmpty((title = jsonObject.optString("title")))){
                    catentDesc = title;
                }
            }

            // A non-empty ZYHWG value sets both bondedFlag and overseasFlag, while HWG below sets
            // only overseasFlag. Neither check ever clears a flag.
            if (!TextUtils.isEmpty((bondedGoods = jsonObject.optString("ZYHWG")))) {
                bondedFlag = true;
                overseasFlag =true;
            }

            if (!TextUtils.isEmpty(jsonObject.optString("HWG"))) {
                overseasFlag =true;
            }

            buyType = jsonObject.optString("buyType");
            // contractFlag can also be set from contractInfos in parseFullInfo. Either path only
            // ever sets it to "1".
            if ("3".equals(buyType) || "4".equals(buyType) || "8".equals(buyType)) {
                contractFlag = "1";
            }
        }
    }
}
