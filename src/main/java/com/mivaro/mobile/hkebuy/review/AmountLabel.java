/*
 * Serializable pair of a display label and an amount that may be null.
 */
package com.mivaro.mobile.hkebuy.review;

import java.io.Serializable;

public class AmountLabel implements Serializable {
        public String label;
        public Double amount;
    }
