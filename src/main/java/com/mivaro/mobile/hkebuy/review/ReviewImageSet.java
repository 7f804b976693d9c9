/*
 * Picks the image and thumbnail URL lists to show for a review. It takes the follow-up lists when
 * isAgain is true and the first-review lists otherwise. The lists are taken by reference from a
 * CommodityReview or ReviewItem, not copied.
 */
package com.mivaro.mobile.hkebuy.review;

import java.io.Serializable;
import java.util.ArrayList;

public class ReviewImageSet implements Serializable {
    public ArrayList<String> imageUrls;
    public ArrayList<String> thumbUrls;
    public ArrayList<EvaluateImage> attachments ;

    /**
     * isAgain 为 true 时取追评图片，否则取评价图片
     *
     * @param commodity
     * @param isAgain
     */
    public ReviewImageSet(CommodityReview commodity, boolean isAgain) {
        // With a CommodityReview that has no follow-up, the again lists are null, so both fields
        // end up null.
        if (isAgain) {
            imageUrls = commodity.againImageUrls;
            thumbUrls = commodity.againThumbUrls;
        } else {
            imageUrls = commodity.imageUrls;
            thumbUrls = commodity.thumbUrls;
        }
    }

    public ReviewImageSet(ReviewItem commodity, boolean isAgain) {
    	if (isAgain) {
            imageUrls = commodity.againImageUrls;
            thumbUrls = commodity.againThumbUrls;
        } else {
            imageUrls = commodity.imageUrls;
            thumbUrls = commodity.thumbUrls;
        }
    }
    
    /**
     * Also keeps the given EvaluateImage list, which the other two constructors leave null.
     */
    public ReviewImageSet(ReviewItem review, boolean isAgain, ArrayList<EvaluateImage> attachments) {
        if (isAgain) {
            imageUrls = review.againImageUrls;
            thumbUrls = review.againThumbUrls;
        } else {
            imageUrls = review.imageUrls;
            thumbUrls = review.thumbUrls;
        }
        this.attachments = attachments ;
    }
}
