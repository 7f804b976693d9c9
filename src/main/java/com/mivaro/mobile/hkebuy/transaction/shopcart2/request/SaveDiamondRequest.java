/*
 * Posts an amount to apply to a cart and returns the refreshed amount details and energy subsidy
 * entries in a map. Success needs cartHeadInfo.isSuccess equal to "Y" and an amountInfo object.
 * The map then holds basicInfo, energySubInfos and, unless the amount was "0", isSave set to true.
 * Failures report the header's errorCode and errorMessage, falling back to the top-level code and
 * msg when those are empty.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.request;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.base.net.task.BusinessJsonTask;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2BasicInfo;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2EnergySubInfo;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 使用云钻抵现金额接口,取消使用云钻合并此接口
 */
public class SaveDiamondRequest extends BusinessJsonTask {
    private String cart2No;
    private String usedAmount;

    public SaveDiamondRequest(String cart2No, String usedAmount) {
        super(R.string.bps_emodule_save_diamod);
        this.cart2No = cart2No;
        // usedAmount is sent as text. "0" is the value onNetResponse checks to leave out the
        // isSave flag.
        this.usedAmount = usedAmount;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> requestBody = new ArrayList<>();
        requestBody.add(new BasicNameValuePair("cart2No", cart2No));
        requestBody.add(new BasicNameValuePair("usedAmount", usedAmount));
        return requestBody;
    }

    @Override
    public String getUrl() {
        return SuningUrl.SHOPPING_SUNING_COM +
                "hk/app/cart2/private/saveCloudDiamondAmountHKApp.do";
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return super.onNetErrorResponse(error);
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        // These stay empty unless a header is present and unsuccessful, so otherwise the report
        // falls back to the top-level code and msg.
        String error = "", errorMsg = "";
        JSONObject data = response.optJSONObject("data");
        JSONObject headInfo = null, amountInfo = null;
        if (data != null) {
            headInfo = data.optJSONObject("cartHeadInfo");
            amountInfo = data.optJSONObject("amountInfo");
        }
        if (headInfo != null) {
            // opt returns the raw value, so only the string "Y" matches. A header with "Y" but no
            // amountInfo goes to the error branch.
            if ("Y".equals(headInfo.opt("isSuccess")) && null != amountInfo) {
                Cart2BasicInfo basicInfo = new Cart2BasicInfo(amountInfo);
                Map<String, Object> infoMap = new HashMap<>();
                infoMap.put("basicInfo", basicInfo);
                infoMap.put("energySubInfos", parseEnergySubInfos(data));
                // Example: usedAmount "0" gives a map with two keys and "150" gives three. With
                // "0" the isSave key is absent rather than false.
                if (!"0".equals(usedAmount)) {
                    infoMap.put("isSave", true);
                }
                reportSuccess();
                return new BasicNetResult(true, infoMap);
            } else {
                // optString gives "" for absent keys, so a header without these fields still falls
                // back to the top-level values.
                error = headInfo.optString("errorCode");
                errorMsg = headInfo.optString("errorMessage");
            }
        }
        reportFailure(TextUtils.isEmpty(error) ? response.optString("code") : error,
                TextUtils.isEmpty(errorMsg) ? response.optString("msg") : errorMsg);
        // The failure result carries an empty message; the detail goes only to reportFailure.
        return new BasicNetResult("");
    }

    /**
     * Returns an empty list, never null, when the key is missing or the array is empty. Entries
     * that are not JSON objects are skipped.
     */
    private List<Cart2EnergySubInfo> parseEnergySubInfos(JSONObject data) {
        List<Cart2EnergySubInfo> energySubInfos = new ArrayList<>();
        if (data.has("energySubsidiesProInfos")) {
            JSONArray energySubArr = data.optJSONArray("energySubsidiesProInfos");
            if (energySubArr != null && energySubArr.length() > 0) {
                for (int index = 0; index < energySubArr.length(); index++) {
                    JSONObject value = energySubArr.optJSONObject(index);
                    if (value == null) {
                        continue;
                    }
                    energySubInfos.add(new Cart2EnergySubInfo(value));
                }
            }
        }
        return energySubInfos;
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }
}
