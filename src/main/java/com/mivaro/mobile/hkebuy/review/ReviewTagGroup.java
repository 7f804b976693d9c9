package com.mivaro.mobile.hkebuy.review;

import java.util.List;

/**
 * A coded, named group of tags held as OrderItem entries.
 */
public class ReviewTagGroup {
        public String code;
        public String name;
        public List<OrderItem> tags;
    }
