package com.mivaro.mobile.hkebuy.review;

import java.io.Serializable;

public class CourierLabel implements Serializable {
    /**标签名字*/
    private String labelName;

    public CourierLabel() {
    }

    /**
     * labelName and useCount (how many reviews gave the label) are stored. The other two arguments
     * are ignored.
     */
    public CourierLabel(String  labelName,  String useCount, int labelId, String labelScoreType) {
        this.labelName = labelName;
        this.useCount = useCount;
    }

    private String useCount;

    public String getUseCount() {
        return useCount;
    }

    public String getLabelName() {
        return labelName;
    }
}
