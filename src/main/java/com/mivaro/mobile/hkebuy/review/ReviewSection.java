/*
 * Groups ReviewDetail entries under a title and subtitle so a list can show them as one block;
 * unlike the other review classes it is not Serializable.
 */
package com.mivaro.mobile.hkebuy.review;

import java.util.List;

/**
 * 评价列表中的一组评价，包括标题和副标题
 */
public class ReviewSection {
    public String title;
    public String subtitle;
    public List<ReviewDetail> reviews;

    public ReviewSection(String title, String subtitle, List<ReviewDetail> reviews, int sectionNumber) {
        this.title = title;
        this.subtitle = subtitle;
        this.reviews = reviews;
    }

}
