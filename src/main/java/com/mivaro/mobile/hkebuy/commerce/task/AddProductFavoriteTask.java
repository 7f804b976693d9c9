/*
 * Posts a product to the favorites endpoint as form fields and maps the reply to a result code.
 * Every path except the "already a favorite" case also writes the outcome into the shared static
 * AppConstants.defaultFlag. setParams must be called first, because getRequestBody reads those
 * fields.
 */
package com.mivaro.mobile.hkebuy.commerce.task;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.constants.AppConstants;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AddProductFavoriteTask extends SuningJsonTask {
    private String partNumber;
    private String shopId;
    private String pdType;
    private String shopType;

    public void setParams(String partNumber, String shopId, String pdType, String shopType) {
        this.partNumber = partNumber;
        this.shopId = shopId;
        this.pdType = pdType;
        this.shopType = shopType;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> formparams = new ArrayList<>();
        // channel "2", entrance "productDetail" and an empty region are fixed. The key "shoptType"
        // is sent exactly as spelled here.
        formparams.add(new BasicNameValuePair("partnumber", partNumber));
        formparams.add(new BasicNameValuePair("shopId", shopId));
        formparams.add(new BasicNameValuePair("channel",  "2"));
        formparams.add(new BasicNameValuePair("entrance", "productDetail"));
        // TextUtils.isEmpty is true for both null and "", so pdType is left out entirely in either
        // case rather than sent empty.
        if(!TextUtils.isEmpty(pdType)) {
        	formparams.add(new BasicNameValuePair("pdType", pdType));
        }
        formparams.add(new BasicNameValuePair("shoptType", shopType));
        formparams.add(new BasicNameValuePair("region", ""));
        return formparams;
    }

    @Override
    public int getMethod() {
        // POST
        return METHOD_POST;
    }

    @Override
    public String getUrl() {
        return SuningUrl.FAVORITE_SUNING_COM+"hk/mobile/addProductFavorite.do";
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // Records "error" in the shared static flag before returning failure code 2006.
        AppConstants.defaultFlag = "error";
        return new BasicNetResult(false, 2006);
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        String msg = json.optString("returnCode");
        String errorCode = json.optString("errorCode");

        // returnCode "0" and "1" both count as success. For example, "1" still yields code 2007
        // and sets the flag to "success".
        if ("0".equals(msg) || "1".equals(msg)) {
            AppConstants.defaultFlag = "success";
            return new BasicNetResult(true, 2007);
        } else {
            // 5015: the product is already a favorite
            if ("5015".equals(errorCode)) {
                // This branch returns 2005 without touching AppConstants.defaultFlag, so the flag
                // keeps whatever value it had before.
                return new BasicNetResult(false, 2005);
            }
            AppConstants.defaultFlag = "error";
            return new BasicNetResult(false, 2006);
        }
    }
}
