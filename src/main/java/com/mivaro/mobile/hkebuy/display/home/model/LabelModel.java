/*
 * Holds a label code and name; each setter returns this so both can be set in one chain, e.g. new
 * LabelModel().setLabelCode(code).setLabelName(name), and both stay null until set.
 */
package com.mivaro.mobile.hkebuy.display.home.model;

import java.io.Serializable;

public class LabelModel implements Serializable {
    private String labelCode;
    private String labelName;

    public java.lang.String getLabelName() {
        return labelName;
    }

    public String getLabelCode() {
        return labelCode;
    }

    public LabelModel setLabelName(String labelName) {
        this.labelName = labelName;
        return this;
    }

    public LabelModel setLabelCode(String labelCode) {
        this.labelCode = labelCode;
        return this;
    }
}
