/*
 * Turns the JSON of one review's detail into a serializable record that ReviewSection groups for
 * display. Order ids, score, audit state and the reject-reason URL are read from the top level.
 * The review itself comes from the nested reviewInfo object: voice, small video, commodity, reward
 * fields, text, pictures, follow-up and shop. Picture ids become full-size and thumbnail URLs
 * through buildImageUrl.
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
 * 评价详情接口对应的评价实体
 */
public class ReviewDetail implements Serializable {
    public String commodityReviewId;//评价id
    public String orderId;//订单号
    public String orderItemId;//订单item id
    public String omsOrderId;//oms订单号
    public String omsOrderItemId;//oms订单item id
    public String orderTime;//下单时间
    public String publishTime;//评价时间
    public String score;//评分
    public int qualityStar;//商品星级
    public String content;//商品评价内容
    public ArrayList<String> imageUrls;//商品图片url，不包含追评图片
    public ArrayList<String> againImageUrls;//追评图片的url
    public ArrayList<String> thumbUrls;//商品图片缩略图url，不包含追评图片
    public ArrayList<String> againThumbUrls;//追评图片缩略图url
    public String[] imageUrlArray;//评价图片的url数组
    public String commodityCode;//商品编码
    public String commodityName;//商品名称
    public boolean smallVideoFlag;//是否有小视频标识
    public JSONObject smallVideo;//小视频对象(里面封装的有小视频号、状态等)
    public int playNumber;//播放量
    public int cloudDiamondFlag;//绿钻标识
    public String auditStatus;//小视频当前状态
    public boolean pointOutDisplay;//小视频是否精选
    public String transCode;//转码状态
    public int operateStatus;//小视频上下线状态
    public String noPassUrl;//未审核通过原因的地址
    public String rewardAmount;//奖励金额
    public String isAudit;//审核状态
    public String deserveRewardType;//奖励类型
    public String auditStat;//审核状态
    public String shopId;//店铺id
    public String shopName = "";//店铺名字
    public String shopType;//店铺类型
    public String activityOrNot;//是否活动
    public String voiceId = "";//语音标识
    public boolean againFlag;//是否有追评

    /**
     * reviewInfo and its commodityInfo are read without null checks, as is reviewVoice when
     * voiceFlag is true, so the input is expected to hold them. Other nested objects are optional,
     * and missing keys fall back to "", 0 or false.
     */
    public ReviewDetail(JSONObject object) {
        JSONObject reviewInfo = object.optJSONObject("reviewInfo");
        // Unlike CommodityReview, the order fields here sit directly on the outer object rather
        // than inside an order DTO.
        commodityReviewId = object.optString("commodityReviewId");
        orderId = object.optString("orderId");
        orderTime = object.optString("orderTime");
        object.optString("orderType");
        orderItemId = object.optString("orderItemId");
        omsOrderId = object.optString("omsOrderId");
        omsOrderItemId = object.optString("omsOrderItemId");
        score = object.optString("score");
        auditStat = object.optString("auditStat");
        object.optString("isHasCould");
        noPassUrl = object.optString("noPassUrl");
        object.optString("processUrl");
        boolean voiceFlag = reviewInfo.optBoolean("voiceFlag");
        // voiceId keeps its "" default unless voiceFlag is true.
        if (voiceFlag) {//有语音标识
            JSONObject reviewVoice = reviewInfo.optJSONObject("reviewVoice");
            voiceId = reviewVoice.optString("voiceId");
            String voiceUrl = SuningUrl.IMAGE_SUNING_CN_EVA + "uimg/review/voice/"
                    + voiceId + ".mp3";
            String voiceFilePath = Environment.getExternalStorageDirectory().getPath()
                    + "/suning/audio/" + voiceId + ".mp3";
        }
        smallVideoFlag = reviewInfo.optBoolean("smallVideoFlag");
        smallVideo = reviewInfo.optJSONObject("smallVideo");
        // Video fields are read only when smallVideo exists; without it playNumber and
        // operateStatus stay 0, and auditStatus and transCode stay null.
        if (smallVideo != null) {
            smallVideo.optString("channelWebId");
            smallVideo.optString("channelId");
            smallVideo.optString("deviceType");
            playNumber = smallVideo.optInt("playNumber");
            auditStatus = smallVideo.optString("auditStatus");
            smallVideo.optString("screenShot");
            operateStatus = smallVideo.optInt("operateStatus");
            cloudDiamondFlag = smallVideo.optInt("cloudDiamondFlag");
            pointOutDisplay = smallVideo.optBoolean("pointOutDisplay");
            transCode = smallVideo.optString("transCode");
        }
        JSONArray labelsArray = reviewInfo.optJSONArray("labelNames");
        parseLabels(labelsArray);
        JSONObject commodityInfo = reviewInfo.optJSONObject("commodityInfo");
        commodityCode = commodityInfo.optString("commodityCode");
        commodityName = commodityInfo.optString("commodityName");
        qualityStar = reviewInfo.optInt("qualityStar");
        reviewInfo.optString("rewardFlag");
        // The reward fields are kept as raw strings from reviewInfo, "" when a key is missing.
        activityOrNot = reviewInfo.optString("activityOrNot");
        deserveRewardType = reviewInfo.optString("deserveRewardType");
        isAudit = reviewInfo.optString("isAudit");
        reviewInfo.optString("rewardType");
        rewardAmount = reviewInfo.optString("rewardAmount");
        content = reviewInfo.optString("content");
        publishTime = reviewInfo.optString("publishTime");
        JSONObject picInfo = reviewInfo.optJSONObject("picVideInfo");
        if (picInfo != null) {
            // Both imgCount and imageInfo must be present; imgCount, not the array length, sets
            // the loop count and the size of imageUrlArray.
            if (picInfo.has("imgCount") && picInfo.has("imageInfo")) {
                int imgcount = picInfo.optInt("imgCount");
                JSONArray imageinfos = picInfo.optJSONArray("imageInfo");
                JSONObject imageinfo;
                imageUrls = new ArrayList<String>();
                thumbUrls = new ArrayList<String>();
                imageUrlArray = new String[imgcount];
                String url = null;
                // Example: imgCount 2 with imageInfo [{url:x},{url:""}] gives one full-size and
                // one thumbnail URL for x, while imageUrlArray becomes [x, ""].
                for (int i = 0; i < imgcount; ++i) {
                    imageinfo = null;
                    try {
                        // A missing index makes get throw JSONException, which is logged; that
                        // slot of imageUrlArray is then null and no URL is added.
                        imageinfo = (JSONObject) imageinfos.get(i);
                    } catch (JSONException e) {
                        SuningLog.e(this, e);
                    }
                    if (imageinfo != null && imageinfo.has("url")) {
                        url = imageinfo.optString("url");
                        // Empty ids are skipped, so imageUrls and thumbUrls stay aligned with each
                        // other but not with imageUrlArray.
                        if (url != null && !"".equals(url)) {
                            imageUrls.add(buildImageUrl(url, 640));
                            thumbUrls.add(buildImageUrl(url, 100));
                        }
                    }
                    imageUrlArray[i] = imageinfo == null ? null : imageinfo.optString("url");
                }
            }
        }
        // againFlag is kept on the record; the follow-up image lists are created only when it is
        // true and againReview exists, otherwise they stay null.
        againFlag = reviewInfo.optBoolean("againFlag");
        if (againFlag) {
            JSONObject againReview = reviewInfo.optJSONObject("againReview");
            if (againReview != null) {
                againReview.optString("againContent");
                againReview.optString("publishTimeStr");
                // The follow-up images come from reviewInfo itself, beside againReview rather than
                // inside it.
                JSONArray againImageUrgs = reviewInfo.optJSONArray("againReviewImgList");
                String url;
                int pictureCount = againImageUrgs == null ? 0 : againImageUrgs.length();
                againThumbUrls = new ArrayList<String>();
                againImageUrls = new ArrayList<String>();
                // Each imgId yields a thumbnail and a full-size URL at the same index; an empty id
                // adds "" to both.
                for (int i = 0; i < pictureCount; ++i) {
                    url = againImageUrgs.optJSONObject(i).optString("imgId");
                    againThumbUrls.add(buildImageUrl(url, 100));
                    againImageUrls.add(buildImageUrl(url, 640));
                }
            }
        }
        JSONObject shopInfo = reviewInfo.optJSONObject("shopInfo");
        if (shopInfo != null) {
            // shopId and shopName keep their defaults, null and "", when their keys are absent.
            if (shopInfo.has("shopId")) {
                shopId = shopInfo.optString("shopId");
            }
            if (shopInfo.has("shopName")) {
                shopName = shopInfo.optString("shopName");
            }
            // shopType has no has check, so an absent key sets it to "" rather than leaving it
            // null.
            shopType = shopInfo.optString("shopType");
        }
    }

    /**
     * Returns "" for a null or empty id; otherwise, e.g., id p9 at size 640 gives the image host
     * base + uimg/ZR/share_order/p9_640x640.jpg?from=mobile.
     */
    private String buildImageUrl(String imageID, int size) {
        if (imageID == null || "".equals(imageID)) {
            return "";
        }
        return SuningUrl.IMAGE_SUNING_CN_EVA + "uimg/ZR/share_order/"
                + imageID + "_" + size + "x" + size + ".jpg?from=mobile";
    }

    /**
     * Maps each array element to an unchecked ReviewLabel from labelId and labelName; a null array
     * yields an empty list.
     */
    private ArrayList<ReviewLabel> parseLabels(JSONArray array) {
        ArrayList<ReviewLabel> labels = new ArrayList<ReviewLabel>();
        int count = array == null ? 0 : array.length();
        JSONObject object;
        for (int i = 0; i < count; ++i) {
            try {
                // An element that is not a JSON object makes getJSONObject throw; it is logged and
                // skipped.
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
