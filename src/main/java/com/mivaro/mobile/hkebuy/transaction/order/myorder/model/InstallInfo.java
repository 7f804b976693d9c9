package com.mivaro.mobile.hkebuy.transaction.order.myorder.model;

import org.json.JSONObject;

/**
 * Installation of an order item: type "1" links to the installation page (linkText, url), type
 * "2" gives the installer's phone (phoneLabel, phone).
 */
public class InstallInfo extends JsonReaderBase {

    private String type;
    private String linkText;
    private String url;
    private String phoneLabel;
    private String phone;

    public InstallInfo(JSONObject json) {
        type = readString(json, "type");
        linkText = readString(json, "linkText");
        url = readString(json, "url");
        phoneLabel = readString(json, "phoneLabel");
        phone = readString(json, "phone");
    }

    public String getType() {
        return type;
    }

    public String getLinkText() {
        return linkText;
    }

    public String getUrl() {
        return url;
    }

    public String getPhoneLabel() {
        return phoneLabel;
    }

    public String getPhone() {
        return phone;
    }
}
