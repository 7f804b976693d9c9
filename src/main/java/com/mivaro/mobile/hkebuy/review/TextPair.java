package com.mivaro.mobile.hkebuy.review;

import java.io.Serializable;

/**
 * Serializable key and value string pair with public fields, both initially null.
 */
public class TextPair implements Serializable {
        public String key;
        public String value;
    }
