/*
 * Fetches the member's VAT invoice details with an empty-bodied GET and wraps the data object in a
 * Cart2VATInfo. Neither reportSuccess nor reportFailure is called, and -1 is passed to the base
 * task.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.request;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.hkebuy.base.net.task.BusinessJsonTask;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2VATInfo;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VatInfoRequest extends BusinessJsonTask {

    public VatInfoRequest() {
        super(-1);
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        return new ArrayList<>();
    }

    @Override
    public String getUrl() {
        return SuningUrl.SHOPPING_SUNING_COM +
                "hk/app/cart2/private/queryMemberVATInfoHKApp.do";
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return super.onNetErrorResponse(error);
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        // opt returns the raw value, so only a string "1" passes, not a numeric 1. has only checks
        // that the key exists, so a data value that is not an object reaches Cart2VATInfo as null.
        if ("1".equals(jsonObject.opt("code"))
                && jsonObject.has("data")) {
            Cart2VATInfo vatInfo = new Cart2VATInfo(jsonObject.optJSONObject("data"));
            return new BasicNetResult(true, vatInfo);
        }
        // Any other reply gives a result carrying only msg.
        return new BasicNetResult(jsonObject.optString("msg"));
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }
}
