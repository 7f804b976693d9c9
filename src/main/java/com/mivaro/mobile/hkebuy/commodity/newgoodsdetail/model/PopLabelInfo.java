/*
 * Keeps only a title and a code. setPosition, setRemark, setQuantity, setSubtitle and setHint have
 * empty bodies, so the values passed to them are discarded.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model;

public class PopLabelInfo {

    private String title;
    private String code;

    public String getTitle() {
        return title;
    }

    public String getCode() {
        return code;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setPosition(int position) {
    }

    public void setRemark(String remark) {
    }

    public void setQuantity(int quantity) {
    }

    public void setSubtitle(String subtitle) {
    }

    public void setHint(String hint) {
    }
}
