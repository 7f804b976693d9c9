/*
 * Builds one product review for display from its JSON: author, score, text, product description,
 * voice clip, short video, images, follow-up review, merchant reply and a flat list of shared
 * images. Payload flags gate each optional block, and the fields of a block that is off keep their
 * defaults. Image ids become URLs through buildImageUrl at sizes 640, 400 and 100. Ids from the
 * first review and the follow-up are also collected, so shareItems can number every image as
 * "index/total".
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

public class ReviewItem implements Serializable {
    /**是否是精华评价*/
    public boolean best;
    /** 晒单内容*/
    public String content;
    /** 晒单时间*/
    public String publishTime;
    /** 商品评价ID*/
    public  int reviewId;
    /** 商品评分*/
    public int qualityStar;
    /** 用户昵称*/
    public String nickName;
    /** 用户等级名称*/
    public String levelName;
    /** 是否是会员*/
    public String vip;
    /** 描述商品*/
    public  String characterDesc;
    /** 晒图的url地址 640大图 */
    public ArrayList<String> imageUrls;
    /** 晒图的url地址*/
    public ArrayList<String> thumbUrls;
    public String commodityCode;

    /**语音相关  */
    public  String voiceId = "" ;
    /**
     * imageWidth starts at 266, and the constructor never changes it.
     */
    public  int imageWidth =  266;
    /**
     * voiceUrl and localVoicePath stay empty unless voiceFlag is true and a reviewVoice object is
     * present.
     */
    public  String  voiceUrl = "" ;
    public  String localVoicePath = "" ;

    /** 小视频  */
    public  boolean hasSmallVideo ;
    public  String channelWebId;
    public  String duration ;
    public  int playNumber ;
    public  String screenShot ;

    /** 回复内容*/
    public String replyContent;
    /** 回复者昵称*/
    public String replyNickName;
    /**父昵称*/
    public String parentNickName;
    /** 追加 图片地址*/
    public ArrayList<String> againImageUrls;
    /** 追加 图片缩略 */
    public ArrayList<String> againThumbUrls;
    /** 追加评价内容*/
    public String againContent;
    /** 追加评价时间*/
    public String  againPublishTime;
    /** 晒单图片*/
    public ArrayList<EvaluateImage> shareItems;
    /**
     * The constructor resets videoCount to 0; imageCount becomes the number of large URLs built
     * from the first review.
     */
    public int videoCount = 0;
    public int imageCount = 0;
    public ReviewItem(JSONObject goodsReview) {
        if (goodsReview.optBoolean("voiceFlag")) {
            JSONObject voiceFlagJson = goodsReview.optJSONObject("reviewVoice");
            if (voiceFlagJson != null) {
                this.voiceId = voiceFlagJson.optString("voiceId");
                // Both paths come from voiceId, e.g. voiceId "v1" gives image host +
                // "uimg/review/voice/v1.mp3" remotely and "<external
                // storage>/shopapp/audio/v1.mp3" locally.
                this.voiceUrl = SuningUrl.IMAGE_SUNING_CN_EVA + "uimg/review/voice/" + this.voiceId + ".mp3";
                // Only the local file name is computed here; nothing in this constructor downloads
                // the clip or checks that the file exists.
                this.localVoicePath = Environment.getExternalStorageDirectory().getPath() + "/shopapp/audio/" + this.voiceId + ".mp3";
            }
        }
        // hasSmallVideo is true only when smallVideoFlag is set and the smallVideo object is
        // present; the video fields below are filled only then.
        this.hasSmallVideo = goodsReview.optBoolean("smallVideoFlag") && goodsReview.optJSONObject("smallVideo") != null;
        if (this.hasSmallVideo) {
            JSONObject smallvideoflagjason = goodsReview.optJSONObject("smallVideo");
            this.channelWebId = smallvideoflagjason.optString("channelWebId");
             // These bare reads set nothing; only channelWebId, playNumber, screenShot and
             // duration are kept.
             smallvideoflagjason.optString("channelId");
             smallvideoflagjason.optString("reviewId");
             smallvideoflagjason.optString("shopType");
             smallvideoflagjason.optString("deviceType");
            this.playNumber = smallvideoflagjason.optInt("playNumber");
             smallvideoflagjason.optString("auditStatus");
            this.screenShot = smallvideoflagjason.optString("screenShot");
             smallvideoflagjason.optString("createTime");
             smallvideoflagjason.optString("updateTime");
            this.duration = smallvideoflagjason.optString("duration");
        }
        this.best = goodsReview.optBoolean("bestFlag");
        this.content = goodsReview.optString("content");
        this.publishTime = goodsReview.optString("publishTime");
        // reviewId comes from "commodityReviewId"; optInt gives 0 when the key is absent or not
        // numeric.
        this.reviewId = goodsReview.optInt("commodityReviewId");
         this.qualityStar = goodsReview.optInt("qualityStar");
        // User fields stay null when userInfo is missing, and a null nickName is then passed into
        // each EvaluateImage.
        JSONObject userInfo = goodsReview.optJSONObject("userInfo");
        if (userInfo != null) {
            this.nickName = userInfo.optString("nickName");
            this.levelName = userInfo.optString("levelName");
            this.vip = userInfo.optString("isVip");
        }
        JSONObject commodityInfo = goodsReview.optJSONObject("commodityInfo") ;
        if (commodityInfo != null) {
            this.commodityCode =  commodityInfo.optString("commodityCode");
        }
        // characterDesc starts empty and gathers charaterDesc1, then charaterDesc2, then the shop
        // name.
        characterDesc = "";
        JSONObject commodityCharacter = goodsReview.optJSONObject("commodityInfo");
        if (commodityCharacter != null) {
            if(commodityCharacter.has("charaterDesc1")){
                characterDesc = commodityCharacter.optString("charaterDesc1");
            }
            // charaterDesc2 gets a leading comma only when it is non-empty, e.g. "Red" and "XL"
            // give "Red,XL", and with charaterDesc1 absent "XL" alone gives ",XL".
            if (commodityCharacter.has("charaterDesc2")) {
                if (isNonEmpty(commodityCharacter.optString("charaterDesc2"))) {
                    characterDesc += ",";
                    characterDesc += commodityCharacter.optString("charaterDesc2");
                } else {
                    characterDesc += commodityCharacter.optString("charaterDesc2");
                }
            }
        }
        JSONObject shopInfo = goodsReview.optJSONObject("shopInfo");
        if (shopInfo != null) {
            String shopName = shopInfo.optString("shopName");
            if (isNonEmpty(shopName)) {
                // The shop name is joined with a comma and a space, unlike the bare comma before
                // charaterDesc2, e.g. "Red,XL" and shop "S" give "Red,XL, S"; an empty description
                // takes the shop name alone.
                if (isNonEmpty(characterDesc)) {
                    characterDesc +=  ", " + shopName;
                } else {
                    characterDesc = shopName;
                }
            }
        }
        boolean picVideoFlag = goodsReview.optBoolean("picVideoFlag");
        ArrayList<String> allSharedImages = new ArrayList<String>();
        if (picVideoFlag) {
            JSONObject pictureMovieInfo = goodsReview.optJSONObject("picVideInfo");
            // Images are read only when picVideInfo has both imgCount and imageInfo, and the loop
            // runs imgCount times, not the array's length.
            if (pictureMovieInfo != null && pictureMovieInfo.has("imgCount") &&
                    pictureMovieInfo.has("imageInfo")) {
                int imgCount = pictureMovieInfo.optInt("imgCount");
                JSONArray imageInfo = pictureMovieInfo.optJSONArray("imageInfo");
                imageUrls = new ArrayList<String>();
                thumbUrls = new ArrayList<String>();
                // If imgCount is larger than the array, get throws JSONException for each extra
                // index; it is logged and that index is skipped.
                for (int j = 0; j < imgCount; j++) {
                    JSONObject imageJSON = null;
                    try {
                        imageJSON = (JSONObject) imageInfo.get(j);
                    } catch (JSONException e) {
                        SuningLog.e(this, e);
                    }
                    if (imageJSON != null && imageJSON.has("url")) {
                        String imgId = imageJSON.optString("url");
                        if (imgId != null && !"".equals(imgId)) {
                            // 请求图片URL地址
                            String bigImageUrl = buildImageUrl(imgId, 640);

                            imageUrls.add(bigImageUrl);
                            thumbUrls.add(buildImageUrl(imgId, 400));
                            // The raw id, not the URL, is collected so that shareItems can rebuild
                            // a 640 URL later.
                            allSharedImages.add(imgId);
                        }
                    }
                }
            }
        }
        videoCount = 0;
        // imageCount is 0 when no picture block was read, because imageUrls is then still null.
        imageCount =  (imageUrls == null) ? 0 : imageUrls.size();
        // 评价追加
        if (goodsReview.optBoolean("againFlag")) {
            JSONObject againReview = goodsReview.optJSONObject("againReview");
            if (againReview != null) {
                againContent= againReview.optString("againContent");
                againPublishTime = againReview.optString("publishTimeStr");
                // The follow-up images are read from the top-level review object, not from
                // againReview.
                JSONArray againImgReview = goodsReview.optJSONArray("againReviewImgList");
                int len = (againImgReview == null ) ? 0 : againImgReview.length();
                againThumbUrls = new ArrayList<String>();
                againImageUrls = new ArrayList<String>();
                for (int i = 0; i < len; i++) {
                    // Each element must be a JSON object, or the imgId read below would throw.
                    JSONObject jsonObject = againImgReview.optJSONObject(i);
                    String imgId = jsonObject.optString("imgId");
                    // Follow-up thumbnails use size 100, smaller than the 400 used for the first
                    // review.
                    againThumbUrls.add(buildImageUrl(imgId,100));
                    againImageUrls.add(buildImageUrl(imgId,640));
                    allSharedImages.add(imgId);
                }
            }
        }
        JSONObject replyInfoJson = goodsReview.optJSONObject("replyInfo");
        if (replyInfoJson != null) {
            // Only reply user types 2, 3 and 4 fill the reply fields; any other type, or a missing
            // one read as 0, leaves them null.
            int replyUserType = replyInfoJson.optInt("replyUserType");
            if (replyUserType == 3 ||
                    replyUserType == 2 ||
                    replyUserType == 4) {
                replyContent= replyInfoJson.optString("replyContent");
                replyNickName= replyInfoJson.optString("replyUserNickName");
                parentNickName = replyInfoJson.optString("parentNickName");
            }
        }
        // shareItems lists first-review images and then follow-up images, each labelled by
        // position, e.g. with 3 images the second gets "2/3".
        int size = allSharedImages.size();
        shareItems = new ArrayList<EvaluateImage>(size);
        int count = size;
        for (int i = 0; i < count; i++) {
            String imgid = allSharedImages.get(i);
            // Each entry repeats the review's author, id, score, text and product code, with that
            // image's 640 URL and raw id.
            shareItems.add(
                    new EvaluateImage(nickName, reviewId, qualityStar, content, commodityCode,
                            buildImageUrl(imgid,640), imgid,(i+1)+"/" +size));
        }
    }
    /**
     * 拼装url地址
     *
     * @param imgId 图片id
     * @param size  宽
     * @return 构造url
     */
    private String buildImageUrl(String imgId, int size) {
        // Null or empty ids give an empty string; otherwise, e.g., id "abc" at size 400 gives
        // image host + "uimg/ZR/share_order/abc_400x400.jpg?from=mobile".
        if (imgId != null && !"".equals(imgId)) {

            return SuningUrl.IMAGE_SUNING_CN_EVA+"uimg/ZR/share_order/" + imgId + "_" + size + "x" + size + ".jpg?from=mobile";
        }
        return "";
    }
    /**
     * True only for a non-null string with at least one character; whitespace alone counts as
     * non-empty.
     */
    private boolean isNonEmpty(String param) {
        if (param != null && !"".equals(param)) {
            return true;
        }
        return false;
    }
}
