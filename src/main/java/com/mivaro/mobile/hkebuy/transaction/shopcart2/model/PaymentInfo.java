/*
 * Parses one payment option from JSON into its codes, its promotion texts and a list of
 * installment entries. Each object in the "payDetailVOs" array becomes an InstallmentInfo that
 * also receives this option's channel, type, provider and rcs codes.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentInfo extends BaseJsonModel {
    private String payChannelCode;
    private String payTypeCode;
    private String providerCode;
    private String rcsCode;
    private String promotionMsg;
    private String freeFees;

    /**
     * Stays null when the JSON has no "payDetailVOs" array, and is an empty list when the array
     * exists but holds no objects.
     */
    private List<InstallmentInfo> payDetails;

    public PaymentInfo(JSONObject json) {
        getString(json, "maxAmount");
        getString(json, "availAmount");
        getString(json, "usedAmount");
        // These four codes must be assigned before the loop below, because every InstallmentInfo
        // is built with them.
        payChannelCode = getString(json, "payChannelCode");
        payTypeCode = getString(json, "payTypeCode");
        providerCode = getString(json, "providerCode");
        rcsCode = getString(json, "rcsCode");
        promotionMsg = getString(json, "promotionMsg");
        freeFees = getString(json, "freeFees");
        JSONArray payDetailArray = getJsonArray(json, "payDetailVOs");
        if (payDetailArray != null) {
            payDetails = new ArrayList<>();
            int count = payDetailArray.length();
            for (int i = 0; i < count; i++) {
                // optJSONObject yields null for elements that are not objects, and those are
                // skipped, so the list can be shorter than the array.
                JSONObject temp = payDetailArray.optJSONObject(i);
                if (temp != null) {
                    InstallmentInfo info = new InstallmentInfo(payChannelCode,
                            payTypeCode, providerCode, rcsCode, temp);
                    payDetails.add(info);
                }
            }
        }
    }

    /**
     * 获取支付方式提示信息
     */
    public String getPromotionText() {
        // Joins whichever texts are present: "A" and "B" give "A\nB", only "A" gives "A", and
        // neither gives an empty string rather than null.
        if (!TextUtils.isEmpty(promotionMsg) && !TextUtils.isEmpty(freeFees)) {
            return promotionMsg + "\n" + freeFees;
        } else if (!TextUtils.isEmpty(promotionMsg)) {
            return promotionMsg;
        } else if (!TextUtils.isEmpty(freeFees)) {
            return freeFees;
        } else {
            return "";
        }
    }
}
