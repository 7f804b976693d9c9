package com.mivaro.mobile.hkebuy.review;

import java.io.Serializable;

/**
 * One picture of a review in the big-picture viewer, with the review it belongs to.
 */
public class EvaluateImage implements Serializable {
    /**
     * The reviewer's nick name, shown as the viewer's title.
     */
    public String title;
    public int reviewId;
    public int rating;
    public String content;
    public String commodityCode;
    public String imageUrl;
    public String imageId;
    /**
     * Position text, e.g. "2/5".
     */
    public String numInfo;
    /**
     * Set once the user reported the picture.
     */
    public boolean reported;

    public EvaluateImage(String title, int reviewId, int rating, String content, String commodityCode,
                         String imageUrl, String imageId, String numInfo) {
        this.title = title;
        this.reviewId = reviewId;
        this.rating = rating;
        this.content = content;
        this.commodityCode = commodityCode;
        this.imageUrl = imageUrl;
        this.imageId = imageId;
        this.numInfo = numInfo;
    }
}
