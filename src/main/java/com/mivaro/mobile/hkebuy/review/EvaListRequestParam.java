package com.mivaro.mobile.hkebuy.review;

import java.io.Serializable;
import java.util.List;

/**
 * Where a review list stands (filter, sort, last loaded page of pageCount, the reviews loaded), so
 * that the picture viewer can go on loading the following pages.
 */
public class EvaListRequestParam implements Serializable {
    /**
     * Last loaded page, 1-based; ReviewListTask asks for the page after it.
     */
    public int pageNo;
    public int pageCount;
    public ReviewOption reviewFilter;
    public String sortType;
    public List<ReviewItem> reviews;

    public EvaListRequestParam(int pageNo, int pageCount, ReviewOption reviewFilter, String sortType,
                               List<ReviewItem> reviews) {
        this.pageNo = pageNo;
        this.pageCount = pageCount;
        this.reviewFilter = reviewFilter;
        this.sortType = sortType;
        this.reviews = reviews;
    }

    public boolean hasMore() {
        return pageNo < pageCount;
    }
}
