/*
 * Holds one satisfaction label with an id and a name, plus a checked flag for selection.
 */
package com.mivaro.mobile.hkebuy.review;

import java.io.Serializable;

/**
 * 满意度标签
 */
public class ReviewLabel implements Serializable {
    private int labelId;//标签id
    private String labelName;//标签名称
    private boolean checked;//标签选中与否的标识

    /**
     * Leaves labelId at 0, labelName null and the label unchecked.
     */
    public ReviewLabel() {
    }

    public void toggleChecked() {
        checked = !checked;
    }

    public boolean isChecked() {
        return checked ;
    }

    public int getLabelId() {
        return labelId;
    }

    public String getLabelName() {
        return labelName;
    }

    /**
     * Labels built from data always start unchecked; toggleChecked flips the flag on each call.
     */
    public ReviewLabel(int labelID, String labelName) {
        this.labelId = labelID;
        this.labelName = labelName;
        checked = false;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
