/*
 * Submits the confirmed order as a POST of name-value pairs and turns the reply into a result. The
 * caller sets the order parameters, and optionally the address parameters, before the body is
 * built. getRequestBody joins the two lists, and onNetResponse wraps the reply's "data" object in
 * a CartSubmitResult, reporting success or its first error before returning it.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.request;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.hkebuy.config.net.request.BaseNetRequest;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.CartSubmitResult;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 提交订单
 */
public class ConfirmOrderRequest extends BaseNetRequest {

    /**
     * Order fields from the caller; when no address is set this list itself is the whole body, and
     * in the combined case it is copied, so it is expected to be set before getRequestBody runs.
     */
    private List<NameValuePair> requestParams;

    public ConfirmOrderRequest(int id) {
        super(id);
    }

    /** The delivery address, sent after the order parameters. */
    private List<NameValuePair> addressParams;

    public void setAddressParams(List<NameValuePair> addressParams) {
        this.addressParams = addressParams;
    }

    public void setRequestParams(List<NameValuePair> requestParams) {
        this.requestParams = requestParams;
    }

    @Override
    public int getMethod() {
        // POST
        return METHOD_POST;
    }

    @Override
    public String getUrl() {
        return SuningUrl.SHOPPING_SUNING_COM + "hk/app/V2/private/confirmOrderHKApp.do";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // With no address the caller's own list is returned as is, not a copy.
        if (addressParams == null) {
            return requestParams;
        }
        // A new list keeps the caller's list unchanged when the address is appended; e.g. three
        // order pairs and two address pairs give five pairs, order fields first.
        List<NameValuePair> body = new ArrayList<>(requestParams);
        body.addAll(addressParams);
        return body;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        JSONObject data = null;
        data = json.optJSONObject("data");
        if (data != null) {
            CartSubmitResult result = new CartSubmitResult(data);
            // Even when the order fails, the result below is marked successful and carries the
            // parsed object, so callers see the error only through the CartSubmitResult.
            if (result.isSuccessful()) {
                reportSuccess();
            } else {
                reportFailure(result.getFirstErrorTitle(), result.getFirstErrorMessage());
            }

            return new BasicNetResult(true, result);
        } else {
            // No data object: the top-level code and msg are reported, and msg (empty when absent)
            // becomes the failure message.
            String code = json.optString("code");
            String msg = json.optString("msg");
            reportFailure(code, msg);
            return new BasicNetResult(json.optString("msg"));
        }
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return super.onNetErrorResponse(error);

    }
}
