/*
 * Parses one entry of a search result list, where "goodsType" selects what the entry holds. Sale
 * goods fill the top-level fields, "2" builds an AdBanner, "3" builds a ProjectInfo, "p" reads a
 * reduced set of fields and "ebook" reads the book fields. For sale goods, parseSaleGoods reads
 * the main fields and then hands "extenalFileds" to the inner GoodsExtension, which writes
 * straight into this object's fields. Only after that does it build combinedCode, because that
 * code depends on the hasSubs and specifiedSub values set by the extension. Fields that a given
 * type does not parse keep their defaults.
 */
package com.mivaro.mobile.hkebuy.display.search.model;

import android.text.TextUtils;

import com.mivaro.mobile.hkebuy.display.search.model.label.SearchLabelItem;
import com.mivaro.mobile.hkebuy.display.search.util.DeviceInfoUtil;
import com.mivaro.mobile.hkebuy.display.search.util.NullTextChecker;
import com.mivaro.mobile.hkebuy.display.search.util.SearchViewUtil;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsModel implements Serializable {

    public String partNumber;
    public String combinedCode;// 货号+供应商编码
    public String desc;
    public boolean suningSale;
    public String salesCode;
    public String salesName;
    public String price;
    public boolean mptm;
    public boolean hasHwg;
    public boolean hasZyhwg;
    public String zyhwgText;
    public String picVersion;
    public boolean hasSubs;
    public boolean snFlag;
    public boolean gdFlag;
    public String contractFlag;
    public boolean favorite;
    public String praiseRate;
    public String isFree;
    public String cover;
    public String completeFlag;
    public String itemUrl;
    public String commentShow;
    public List<String> attrTitles;

    public String goodMobilePic;
    public String buyType;

    public String contractInfos;
    public String contractStartInfo;
    public String contractEndInfo;
    public String contractMiddleInfo;
    public String subPartNumber;
    public String specifiedSub;
    public ProjectInfo projectInfo;
    public SearchLabelItem relatedInfo;
    public AdBanner adBanner;

    public boolean isBusinessType06;
    public boolean isBusinessType07;

    public String hkCmmdtyFlag;

    public GoodsModel() {
    }

    /**
     * 商品类型，决定解析方式
     */
    public String goodsType = "1";

    /**
     * Types "1", "4" and "5" and any unrecognised value all go through parseSaleGoods. A missing
     * key defaults to "1", so entries without a type are also parsed as sale goods.
     */
    public GoodsModel(JSONObject jsonObject) {
        goodsType = jsonObject.optString("goodsType", "1");
        if ("1".equals(goodsType)) {
            parseSaleGoods(jsonObject);
        } else if ("2".equals(goodsType)) {
            parseAd(jsonObject);
        } else if ("3".equals(goodsType)) {
            parseProject(jsonObject);
        } else if ("p".equals(goodsType)) {
            parseCommonInfo(jsonObject);
        } else if ("4".equals(goodsType)) {
            parseSaleGoods(jsonObject);
        } else if ("5".equals(goodsType)) {
            parseSaleGoods(jsonObject);
        } else if ("ebook".equals(goodsType)) {
            parseEbook(jsonObject);
        } else {
            parseSaleGoods(jsonObject);
        }
    }

    /**
     * Creates an entry whose goodsType is "100" and whose other fields are not parsed.
     */
    public GoodsModel(List<String> filterKey) {
        goodsType = "100";
    }

    /**
     * Reduced parse for type "p". Here combinedCode is the plain concatenation of partNumber and
     * salesCode, without the padTo18Digits step that parseSaleGoods applies.
     */
    private void parseCommonInfo(JSONObject jsonObject) {
        this.desc = jsonObject.optString("catentdesc");
        partNumber = jsonObject.optString("partnumber");
        salesCode = jsonObject.optString("salesCode");
        salesName = jsonObject.optString("salesName");
        combinedCode = partNumber + salesCode;
        final JSONObject fields = jsonObject.optJSONObject("extenalFileds");
        if (fields != null) {
            this.goodMobilePic = fields.optString("goodMobilePic");
        }
    }

    private void parseSaleGoods(JSONObject jsonObject) {
        this.desc = jsonObject.optString("catentdesc");
        partNumber = jsonObject.optString("partnumber");
        this.suningSale = jsonObject.optBoolean("suningSale");

        salesCode = jsonObject.optString("salesCode");
        salesName = jsonObject.optString("salesName");
        snFlag = jsonObject.optBoolean("snFlag");
        favorite = jsonObject.optBoolean("isFav");

        praiseRate = jsonObject.optString("praiseRate");

        this.contractInfos = jsonObject.optString("contractInfos");
        // When NullTextChecker reports the text as null or empty, it is stored as "" and
        // contractFlag is left unchanged.
        if (NullTextChecker.isNullOrEmpty(this.contractInfos)) {
            this.contractInfos = "";
        } else {
            // The text is split on "@". For "a@b@c", start is "b", middle is "b" and end is "c".
            // For "x@y", start and end are both "y" and middle is "x". A value with no "@" leaves
            // all three parts null but still sets contractFlag to "1".
            String[] splits = this.contractInfos.split("@");
            if (splits.length >= 2) {
                this.contractStartInfo = splits[1];
                this.contractEndInfo = splits[splits.length - 1];
                this.contractMiddleInfo = splits[splits.length - 2];
            }

            contractFlag = "1";
        }

        final JSONObject fields = jsonObject.optJSONObject("extenalFileds");
        if (fields != null) {
            // The GoodsExtension object itself is not kept; its effect is the fields its
            // constructor assigns on this GoodsModel, such as itemUrl, the flags, attrTitles, the
            // sub-item data, contractFlag and possibly desc.
            new GoodsExtension(fields);
        }
        // This must run after the extension. When a sub item was found and specifiedSub is
        // non-empty, specifiedSub replaces partNumber as the first part. Otherwise partNumber is
        // used, so without "extenalFileds" the code is always partNumber passed through
        // padTo18Digits, followed by salesCode.
        combinedCode = new StringBuffer()
                .append(SearchViewUtil.padTo18Digits(hasSubs && !TextUtils.isEmpty(specifiedSub) ? specifiedSub : partNumber))
                .append(salesCode).toString();
    }

    private void parseProject(JSONObject jsonObject) {
        projectInfo = new ProjectInfo(jsonObject);
    }

    private void parseAd(JSONObject jsonObject) {
        adBanner = new AdBanner(jsonObject);
    }

    private void parseEbook(JSONObject jsonObject) {
        this.partNumber = jsonObject.optString("partnumber");
        this.price = jsonObject.optString("price");
        this.desc = jsonObject.optString("catentdesc");
        JSONObject ext = jsonObject.optJSONObject("extenalFileds");
        if (ext != null) {
            this.cover = ext.optString("cover");
            this.isFree = ext.optString("isFree");
            this.completeFlag = ext.optString("completeFlag");
        }
    }

    public class ProjectInfo implements Serializable {

        public String price;
        public String mobilePicUrl;
        public String projectId;
        public String projectName;
        public String projectLink;// 项目链接
        public String projectType;
        public String status;

        public ProjectInfo(JSONObject jsonObject) {
            this.mobilePicUrl = jsonObject.optString("mobilePicUrl");
            this.price = jsonObject.optString("price");
            this.projectId = jsonObject.optString("projectId");
            this.projectName = jsonObject.optString("projectName");
            this.projectType = jsonObject.optString("projectType");
            this.status = jsonObject.optString("status");
            // projectLink does not come from the JSON; DeviceInfoUtil derives it from projectId.
            this.projectLink = DeviceInfoUtil.getProjectDetailUrl(projectId);
        }

    }

    public class AdBanner implements Serializable {

        public String gotoAppUrl;
        public String imgVision;
        public String partNumber;
        public String wapBigImage;
        public String wapSmallImage;

        public AdBanner(JSONObject jsonObject) {
            this.gotoAppUrl = jsonObject.optString("gotoAppUrl");
            this.imgVision = jsonObject.optString("imgVision");
            this.partNumber = jsonObject.optString("partnumber");
            // Both image URLs are assembled from the image host constant, a fixed path,
            // partNumber, a size suffix and imgVision as the "v" query value. For example,
            // partNumber "123" and imgVision "2" give the host followed by
            // "uimg/asbs/ad/wap2123_750x240.jpg?v=2" for the big image.
            this.wapBigImage = new StringBuffer().append(SuningUrl.IMAGE_SUNING_CN).append("uimg/asbs/ad/wap2")
                    .append(partNumber).append("_750x240.jpg?v=").append(imgVision).toString();
            this.wapSmallImage = new StringBuffer().append(SuningUrl.IMAGE_SUNING_CN).append("uimg/asbs/ad/wap1")
                    .append(partNumber).append("_370x550.jpg?v=").append(imgVision).toString();
        }

    }

    /**
     * Non-static inner class used only for its constructor, which reads "extenalFileds" and
     * assigns the enclosing GoodsModel's fields; it has to be created from a GoodsModel instance.
     */
    public class GoodsExtension {

        public GoodsExtension(JSONObject jsonObject) {
            itemUrl = jsonObject.optString("url");
            final String biz1 = jsonObject.optString("businessField1");
            // hkCmmdtyFlag is set to "" explicitly when the key is absent.
            hkCmmdtyFlag = jsonObject.has("hkCmmdtyFlag") ? jsonObject.optString("hkCmmdtyFlag") : "";

            // Only "06" or "07" sets a flag, and at most one of the two is set.
            if ("06".equals(biz1)) {
                isBusinessType06 = true;
            } else if ("07".equals(biz1)) {
                isBusinessType07 = true;
            }

            commentShow = jsonObject.optString("commentShow");

            JSONArray attrArray = jsonObject.optJSONArray("appAttrTitle");
            if (attrArray != null && attrArray.length() > 0) {
                attrTitles = new ArrayList<String>();
                int length = attrArray.length();
                for (int index = 0; index < length; ++index) {
                    String attr = attrArray.optString(index);
                    // Every title after the first gets a "| " prefix so that the list reads as
                    // separated items when joined; ["A","B","C"] becomes ["A","| B","| C"].
                    // attrTitles stays null when the array is missing or empty.
                    if (index != 0) {
                        attr = "| " + attr;
                    }
                    attrTitles.add(attr);
                }
            }

            mptm = "1".equals(jsonObject.optString("mptm"));

            gdFlag = "1".equals(jsonObject.optString("GD"));

            picVersion = jsonObject.optString("picVersion");
            // Any non-empty "subs" marks a sub item. Its "title", when present, replaces the desc
            // read earlier from "catentdesc".
            if (!TextUtils.isEmpty(jsonObject.optString("subs"))) {
                hasSubs = true;
                subPartNumber = jsonObject.optString("subPartnumber");
                specifiedSub = jsonObject.optString("specifiedSub");

                String subCatentDesc = jsonObject.optString("title");
                if (!TextUtils.isEmpty(subCatentDesc)) {
                    desc = subCatentDesc;
                }
            }

            zyhwgText = jsonObject.optString("ZYHWG");
            // Non-empty ZYHWG text sets both flags, while a non-empty HWG on its own sets only
            // hasHwg.
            if (!TextUtils.isEmpty(zyhwgText)) {
                hasZyhwg = true;
                hasHwg = true;
            }

            if (!TextUtils.isEmpty(jsonObject.optString("HWG"))) {
                hasHwg = true;
            }

            buyType = jsonObject.optString("buyType");
            // A buyType of "3", "4" or "8" sets contractFlag to "1" even without contractInfos;
            // this step never clears a flag set earlier.
            if ("3".equals(buyType) || "4".equals(buyType) || "8".equals(buyType)) {
                contractFlag = "1";
            }

        }
    }

}
