/*
 * Saves delivery time and installation choices for a cart by POSTing the cart number, combined
 * delivery type and an info string. All three come only through the constructor, which also passes
 * a string resource id to the base request. The reply is read in three tiers. An isSuccess of "Y"
 * under data.cartHeadInfo means success and returns the whole data object. Otherwise the first
 * parsed entry of data.errorInfos is reported and its message returned. Failing both, the
 * top-level code and msg are reported.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.request;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.config.AppConfig;
import com.mivaro.mobile.hkebuy.config.net.request.BaseNetRequest;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2ErrorInfo;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 保存时间安装信息
 */
public class RecDeliAndInstallInfoRequest extends BaseNetRequest {

    private String cart2No;
    private String combineDeliveryType;
    /**
     * Passed through unchanged as one form value; this request neither parses nor checks it.
     */
    private String deliveryAndInstallInfos;

    public RecDeliAndInstallInfoRequest(String cart2No, String combineDeliveryType, String deliveryAndInstallInfos) {
        super(R.string.bps_emodule_save_time);
        this.cart2No = cart2No;
        this.combineDeliveryType = combineDeliveryType;
        this.deliveryAndInstallInfos = deliveryAndInstallInfos;
    }

    @Override
    public int getMethod() {
        // POST
        return METHOD_POST;
    }

    @Override
    public String getUrl() {
        return SuningUrl.SHOPPING_SUNING_COM + "hk/app/cart2/private/recdeliAndInstallInfoHKApp.do";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> requestParams = new ArrayList<>();
        requestParams.add(new BasicNameValuePair("cart2No", cart2No));
        requestParams.add(new BasicNameValuePair("combineDeliveryType", combineDeliveryType));
        requestParams.add(new BasicNameValuePair("deliveryAndInstallInfos", deliveryAndInstallInfos));
        // showGift is always "1", and publishDate is read from AppConfig each time the body is
        // built.
        requestParams.add(new BasicNameValuePair("showGift", "1"));
        requestParams.add(new BasicNameValuePair("publishDate", AppConfig.getPublishDate()));
        return requestParams;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        JSONObject data = null;
        JSONObject cartHeadInfo = null;

        List<Cart2ErrorInfo> errorList = null;
        data = json.optJSONObject("data");
        if (data != null) {
            cartHeadInfo = data.optJSONObject("cartHeadInfo");
            // Only the exact string "Y" counts as success; a missing flag or a non-string value
            // such as boolean true does not.
            if (cartHeadInfo != null && "Y".equals(cartHeadInfo.opt("isSuccess"))) {
                reportSuccess();
                return new BasicNetResult(true, data);
            }

            // Reached when the head info is missing or not flagged "Y". Entries that are not JSON
            // objects are skipped, so the list can end up empty.
            if (data.has("errorInfos")) {
                JSONArray errorArray = data.optJSONArray("errorInfos");
                if (errorArray != null) {
                    errorList = new ArrayList<>();
                    int errorSize = errorArray.length();
                    for (int i = 0; i < errorSize; i++) {
                        JSONObject errorObject = errorArray.optJSONObject(i);
                        if (errorObject != null) {
                            Cart2ErrorInfo errorInfo = new Cart2ErrorInfo(errorObject);
                            errorList.add(errorInfo);
                        }
                    }
                }
            }

        }

        // Only the first error is reported and returned. An empty or missing list falls through to
        // the top-level code and msg, as does a reply with no data object, and optString gives ""
        // for either key when it is absent.
        if (errorList != null && !errorList.isEmpty()) {
            reportCart2Error(errorList.get(0));
            return new BasicNetResult(errorList.get(0).errorMessage);
        }

        String code = json.optString("code");
        String msg = json.optString("msg");

        reportFailure(code, msg);
        return new BasicNetResult(msg);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return super.onNetErrorResponse(error);
    }
}
