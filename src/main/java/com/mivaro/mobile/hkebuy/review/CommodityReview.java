/*
 * Turns one JSON object describing a product review into a flat, serializable record. The
 * constructor walks the nested objects (order, voice, small video, labels, commodity, pictures,
 * follow-up review, shop) and copies values into public fields. When one of these objects is
 * absent, its fields keep their defaults. buildImageUrl turns image ids into full-size and
 * thumbnail URLs, and parseLabels turns label entries into ReviewLabel objects.
 */
package com.mivaro.mobile.hkebuy.review;

import android.os.Environment;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待评价，已评价接口对应的商品实体
 */
public class CommodityReview implements Serializable {
    public String commodityReviewId;//待评价id
    public String orderId;//订单号
    public String orderItemId;//订单item id
    public String omsOrderId;//oms订单号
    public String omsOrderItemId;//oms订单item id
    public String orderTime;//下单时间
    public String publishTime;//评价时间
    public int qualityStar;//商品星级
    public String content;//商品评价内容
    public ArrayList<String> imageUrls;//商品图片url
    public ArrayList<String> againImageUrls;//追评图片的url
    /**
     * Thumbnail URLs at 100x100, built from the same ids and in the same order as imageUrls, so
     * index i of both lists refers to one picture.
     */
    public ArrayList<String> thumbUrls;
    public ArrayList<String> againThumbUrls;
    /**
     * Raw url values from picVideInfo, one slot per imgCount; unlike imageUrls it keeps empty
     * strings and null slots, so it can be longer.
     */
    public String[] imageUrlArray;
    public String commodityCode;//商品编码
    public String commodityName;//商品名称
    public boolean smallVideoFlag;//是否有小视频标识
    public JSONObject smallVideo;//小视频对象(里面封装的有小视频号、状态等)
    public String channelWebId;//小视频id，指 smallVideo 对象中的channelWebId 字段
    public int playNumber;//播放量
    public int cloudDiamondFlag;//绿钻标识
    public String auditStatus;//小视频当前状态
    public boolean pointOutDisplay;//小视频是否精选
    public String duration;//小视频长度
    public String transCode;//转码状态
    public int operateStatus;//小视频上下线状态
    public String auditStat;//审核状态
    public String screenShot;//视频封面图
    public String againPublishTime;//追加评时间
    public String againContent;//追加评内容
    public String voiceId = "";//语音标识
    public String voiceUrl = "";//语音下载地址
    public String voiceFilePath = "";//语音文件的本地路径
    public ArrayList<ReviewLabel> labels;//评价标签
    public String shopId;//店铺id
    public String shopName = "";//店铺名字
    public String shopType = "";//店铺类型
    public int sortIndex = -1;//排序号

    /**
     * Missing keys fall back to the opt defaults: "" for strings, 0 for ints, false for booleans,
     * null for objects. commodityInfo is read without a null check, and so is reviewVoice when
     * voiceFlag is true, so the input is expected to contain them.
     */
    public CommodityReview(JSONObject object) {
        commodityReviewId = object.optString("commodityReviewId");
        JSONObject orderDto = object.optJSONObject("reviewOrderDTO");
        if (orderDto != null) {
            orderId = orderDto.optString("orderId");
            orderDto.optString("orderType");
            orderItemId = orderDto.optString("orderItemId");
            orderDto.optString("sourceOrderId");
            orderDto.optString("sourceOrderItemId");
            omsOrderId = orderDto.optString("omsOrderId");
            omsOrderItemId = orderDto.optString("omsOrderItemId");
            publishTime = orderDto.optString("publishTime");
            orderTime = orderDto.optString("orderTime");
        }
        boolean voiceFlag = object.optBoolean("voiceFlag");
        if (voiceFlag) {//有语音标识
            JSONObject reviewVoice = object.optJSONObject("reviewVoice");
            voiceId = reviewVoice.optString("voiceId");
            // The download URL is the image host base from the URL config plus a voice path and
            // the id, e.g. id v1 gives base + uimg/review/voice/v1.mp3.
            voiceUrl = SuningUrl.IMAGE_SUNING_CN_EVA + "uimg/review/voice/" + voiceId + ".mp3";
            voiceFilePath = Environment.getExternalStorageDirectory().getPath()
                    + "/suning/audio/" + voiceId + ".mp3";
        }
        smallVideoFlag = object.optBoolean("smallVideoFlag");
        smallVideo = object.optJSONObject("smallVideo");
        if (smallVideo != null) {
            channelWebId = smallVideo.optString("channelWebId");
            smallVideo.optString("channelId");
            smallVideo.optString("deviceType");
            playNumber = smallVideo.optInt("playNumber");
            auditStatus = smallVideo.optString("auditStatus");
            screenShot = smallVideo.optString("screenShot");
            operateStatus = smallVideo.optInt("operateStatus");
            cloudDiamondFlag = smallVideo.optInt("cloudDiamondFlag");
            pointOutDisplay = smallVideo.optBoolean("pointOutDisplay");
            duration = smallVideo.optString("duration");
            transCode = smallVideo.optString("transCode");
        }
        JSONArray labelsArray = object.optJSONArray("labelNames");
        // parseLabels returns an empty list when labelNames is missing, so labels is never null
        // after construction.
        labels = parseLabels(labelsArray);
        JSONObject commodityInfo = object.optJSONObject("commodityInfo");
        commodityCode = commodityInfo.optString("commodityCode");
        commodityName = commodityInfo.optString("commodityName");
        qualityStar = object.optInt("qualityStar");
        content = object.optString("content");
        auditStat = object.optString("auditStat");
        JSONObject picVideinfo = object.optJSONObject("picVideInfo");
        if (picVideinfo != null) {
            // Both keys must be present; imgCount, not the length of imageInfo, sets the loop
            // count and the size of imageUrlArray.
            if (picVideinfo.has("imgCount") && picVideinfo.has("imageInfo")) {
                int imgcount = picVideinfo.optInt("imgCount");
                JSONArray imageinfos = picVideinfo.optJSONArray("imageInfo");
                JSONObject imageinfo;
                imageUrls = new ArrayList<String>();
                thumbUrls = new ArrayList<String>();
                imageUrlArray = new String[imgcount];
                String url;
                // Example: imgCount 3 with imageInfo [{url:a},{},{url:c}] gives imageUrls and
                // thumbUrls two entries each, for a and c, and imageUrlArray [a, "", c].
                for (int i = 0; i < imgcount; ++i) {
                    imageinfo = null;
                    try {
                        // If imgCount exceeds the array, get throws JSONException for the missing
                        // index; it is logged, imageinfo stays null and that slot of imageUrlArray
                        // becomes null.
                        imageinfo = (JSONObject) imageinfos.get(i);
                    } catch (JSONException e) {
                        SuningLog.e(this, e);
                    }
                    if (imageinfo != null && imageinfo.has("url")) {
                        url = imageinfo.optString("url");
                        if (url != null && !"".equals(url)) {
                            imageUrls.add(buildImageUrl(url, 640));
                            thumbUrls.add(buildImageUrl(url, 100));
                        }
                    }
                    imageUrlArray[i] = imageinfo == null ? null : imageinfo.optString("url");
                }
            }
        }
        boolean againFlag = object.optBoolean("againFlag");
        // The follow-up lists are created only when againFlag is true and againReview exists;
        // otherwise againImageUrls and againThumbUrls stay null.
        if (againFlag) {
            JSONObject againReview = object.optJSONObject("againReview");
            if (againReview != null) {
                againContent = againReview.optString("againContent");
                againPublishTime = againReview.optString("publishTimeStr");
                // The follow-up image list is read from the top-level object, not from inside
                // againReview.
                JSONArray againImageUrgs = object.optJSONArray("againReviewImgList");
                String url;
                int pictureCount = againImageUrgs == null ? 0 : againImageUrgs.length();
                againThumbUrls = new ArrayList<String>();
                againImageUrls = new ArrayList<String>();
                // Each imgId yields one thumbnail and one full-size URL; an empty id adds "" to
                // both, so these lists keep one entry per array element.
                for (int i = 0; i < pictureCount; ++i) {
                    url = againImageUrgs.optJSONObject(i).optString("imgId");
                    againThumbUrls.add(buildImageUrl(url, 100));
                    againImageUrls.add(buildImageUrl(url, 640));
                }
            }
        }
        JSONObject shopInfo = object.optJSONObject("shopInfo");
        if (shopInfo != null) {
            // The has checks keep the defaults when a key is absent: shopId stays null, shopName
            // and shopType stay "".
            if (shopInfo.has("shopId")) {
                shopId = shopInfo.optString("shopId");
            }
            if (shopInfo.has("shopName")) {
                shopName = shopInfo.optString("shopName");
            }
            if (shopInfo.has("shopType")) {
                shopType = shopInfo.optString("shopType");
            }
        }
    }

    /**
     * Returns "" for a null or empty id; otherwise it returns a square image URL on the image
     * host. For example, id abc at size 100 gives base +
     * uimg/ZR/share_order/abc_100x100.jpg?from=mobile.
     */
    private String buildImageUrl(String imageID, int size) {
        if (imageID == null || "".equals(imageID)) {
            return "";
        }
        return SuningUrl.IMAGE_SUNING_CN_EVA + "uimg/ZR/share_order/"
                + imageID + "_" + size + "x" + size + ".jpg?from=mobile";
    }

    /**
     * Builds one unchecked ReviewLabel per element from labelId (0 if missing) and labelName (""
     * if missing); a null array gives an empty list.
     */
    private ArrayList<ReviewLabel> parseLabels(JSONArray array) {
        ArrayList<ReviewLabel> labels = new ArrayList<ReviewLabel>();
        int count = array == null ? 0 : array.length();
        JSONObject object;
        for (int i = 0; i < count; ++i) {
            try {
                // getJSONObject throws when an element is not an object; the error is logged and
                // the element skipped, so the list can be shorter than the array.
                object = array.getJSONObject(i);
                labels.add(new ReviewLabel(
                        object.optInt("labelId"),
                        object.optString("labelName")));
            } catch (JSONException e) {
                SuningLog.e(this, e);
            }
        }
        return labels;
    }

}
