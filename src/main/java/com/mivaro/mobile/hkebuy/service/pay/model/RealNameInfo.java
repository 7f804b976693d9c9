package com.mivaro.mobile.hkebuy.service.pay.model;

import org.json.JSONObject;

/**
 * The user's real-name verification state: a status ("0" verified), and the token id and source
 * that the banner link carries.
 */
public class RealNameInfo {

    private String status;
    private String tokenId;
    private String source;

    public RealNameInfo(JSONObject json) {
        status = json.optString("status");
        tokenId = json.optString("tokenId");
        source = json.optString("source");
    }

    public String getStatus() {
        return status;
    }

    public String getTokenId() {
        return tokenId;
    }

    public String getSource() {
        return source;
    }
}
