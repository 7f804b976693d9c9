package com.mivaro.mobile.hkebuy.review;

/**
 * Pair of name and value strings that does not implement Serializable.
 */
public class NamedValue {
        public String name;
        public String value;

        public NamedValue(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }
