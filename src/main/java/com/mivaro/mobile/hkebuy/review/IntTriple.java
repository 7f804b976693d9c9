package com.mivaro.mobile.hkebuy.review;

import java.io.Serializable;

/**
 * Serializable mutable triple of ints, each starting at zero.
 */
public class IntTriple implements Serializable {
        public int first;
        public int second;
        public int third;
    }
