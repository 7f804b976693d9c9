package com.mivaro.mobile.hkebuy.barcode.model;

/**
 * One row of the scan history list: title, the scanned code shown as its feature line, the
 * picture, the scan time in seconds and the row's check state in edit mode.
 */
public class BarcodeItem {

    private String title;
    private String code;
    private String imageUrl;
    private String scanTime;
    private boolean checked;

    public BarcodeItem(ScanHistory history) {
        this.title = history.getName();
        this.code = history.getCode();
        this.imageUrl = history.getProductCode();
        this.scanTime = history.getScanTime();
    }

    public String getTitle() {
        return title;
    }

    public String getFeature() {
        return code;
    }

    public String getCode() {
        return code;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getScanTime() {
        return scanTime;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
