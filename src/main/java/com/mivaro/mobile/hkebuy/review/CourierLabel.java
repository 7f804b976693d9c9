package com.mivaro.mobile.hkebuy.review;

import java.io.Serializable;

public class CourierLabel implements Serializable {
    /**标签名字*/
    private String labelName;

    public CourierLabel() {
    }

    /**
     * Only labelName is stored. The other three arguments are ignored.
     */
    public CourierLabel(String  labelName,  String useCount, int labelId, String labelScoreType) {
        this.labelName = labelName;
    }

    public String getLabelName() {
        return labelName;
    }
}
