package com.mivaro.mobile.service.sale;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.mivaro.mobile.service.ServeCallback;
import com.mivaro.mobile.service.SuningService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Where the current sale comes from: the first-level source of the page that led to it, and the
 * store and channel type of a scanned store code. Orders carry them to the server.
 */
public class SaleService implements SuningService {

    private String oneLevelSource = "";
    private String storeId = "";
    private String channelType = "";

    public String getOneLevelSource() {
        return oneLevelSource;
    }

    public void setOneLevelSource(String oneLevelSource) {
        this.oneLevelSource = oneLevelSource;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    /**
     * The sale's source, store and channel type as a JSON object for the order.
     */
    public String getAlliancePromoJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("source", oneLevelSource);
            json.put("storeId", storeId);
            json.put("channelType", channelType);
        } catch (JSONException e) {
            return "";
        }
        return json.toString();
    }

    @Override
    public void onApplicationCreate(Application application) {
    }

    @Override
    public void onApplicationExit(Application application) {
    }

    @Override
    public void onApplicationDestroy(Application application) {
    }

    @Override
    public boolean serve(Context context, String operation, Bundle params) {
        return false;
    }

    @Override
    public boolean serve(Context context, String operation, Bundle params, ServeCallback callback) {
        return false;
    }
}
