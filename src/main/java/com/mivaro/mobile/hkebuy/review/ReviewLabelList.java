package com.mivaro.mobile.hkebuy.review;

import java.util.List;

/**
 * A total count together with review tag groups.
 */
public class ReviewLabelList {
        public int total;
        public List<ReviewTagGroup> groups;
    }
