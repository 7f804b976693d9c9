/*
 * Describes one selectable label for an installation worker. The id, name and type are fixed at
 * construction, and a selection flag starts false and can be changed.
 */
package com.mivaro.mobile.hkebuy.review;

import java.io.Serializable;

public class InstallPersonLabel implements Serializable {


    private int labelId;
    //标签名字
    private String labelName;
    //标签类型
    private String labelType;
    private boolean selected;

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getLabelName() {
        return labelName;
    }

    public String getLabelType() {
        return labelType;
    }

    public boolean isSelected() {
        return selected;
    }

    public int getLabelId() {
        return labelId;
    }
    /**
     * labelCnt and labelReviewType are accepted but not stored.
     */
    public InstallPersonLabel(int labelId, String labelName, String labelType, int labelCnt, String labelReviewType){
        this.labelId = labelId;
        this.labelName = labelName;
        this.labelType = labelType;
    }
}
