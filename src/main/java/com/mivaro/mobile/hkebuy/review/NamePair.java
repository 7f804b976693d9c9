package com.mivaro.mobile.hkebuy.review;

import java.io.Serializable;

/**
 * Serializable pair of name and value strings, stored as given to the constructor.
 */
public class NamePair implements Serializable {
        public String name;
        public String value;

        public NamePair(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }
