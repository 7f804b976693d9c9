/*
 * Serializable holder for two codes, each paired with its own type string, exposed through plain
 * getters and setters with no validation.
 */
package com.mivaro.mobile.hkebuy.history.model;

import java.io.Serializable;

/**
 * Every field is a String, so a CodePair can go through Java serialization as a whole, and any
 * field may be null until it is set.
 */
public class CodePair implements Serializable {
    private String firstCode;
    private String secondCode;
    private String firstType;
    private String secondType;

    public String getSecondType() {
        return secondType;
    }

    public String getFirstCode() {
        return firstCode;
    }

    public String getSecondCode() {
        return secondCode;
    }

    public String getFirstType() {
        return firstType;
    }

    public void setSecondType(String secondType) {
        this.secondType = secondType;
    }

    public void setFirstCode(String firstCode) {
        this.firstCode = firstCode;
    }

    public void setSecondCode(String secondCode) {
        this.secondCode = secondCode;
    }

    public void setFirstType(String firstType) {
        this.firstType = firstType;
    }

}
