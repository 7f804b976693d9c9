/*
 * Fetches the user's saved delivery contacts with a GET and returns them as a list with default
 * addresses moved to the front. getRequestBody sends opType, zsnRunType and the contact publish
 * date from AppConfig. onNetResponse builds the list when code is "1" and reports failure with the
 * code and msg otherwise. While parsing it records whether any default address appeared, which
 * hasDefaultAddress exposes afterwards.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.request;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.config.AppConfig;
import com.mivaro.mobile.hkebuy.base.net.task.BusinessJsonTask;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2DeliveryInfo;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactListRequest extends BusinessJsonTask {
    private String opType;
    private String zsnRunType;
    /**
     * Set only during parsing and never cleared, so it reads false until this instance has handled
     * a response containing a default address.
     */
    private boolean defaultFound;

    public ContactListRequest(String opType, String zsnRunType) {
        super(R.string.bps_emodule_query_contact);
        this.opType = opType;
        this.zsnRunType = zsnRunType;
    }

    /**
     * Only meaningful after onNetResponse has run; before that it returns false.
     */
    public boolean hasDefaultAddress() {
        return defaultFound;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> body = new ArrayList<>();
        body.add(new BasicNameValuePair("opType", opType));
        body.add(new BasicNameValuePair("zsnRunType", zsnRunType));
        body.add(new BasicNameValuePair("publishDate", AppConfig.getContactPublishDate()));
        return body;
    }

    @Override
    public String getUrl() {
        return SuningUrl.SHOPPING_SUNING_COM +
                "hk/app/address/private/queryContactsHKApp.do";
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return super.onNetErrorResponse(error);
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {

        // optString turns a numeric code into text, so both 1 and "1" pass this check.
        if ("1".equals(response.optString("code"))) {

            reportSuccess();

            List<Cart2DeliveryInfo> deliveryInfos = new ArrayList<>();
            JSONArray array = response.optJSONArray("data");
            // A missing data array still gives a success result with an empty list.
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    Cart2DeliveryInfo deliveryInfo = new Cart2DeliveryInfo(true, array.optJSONObject(i));
                    // the default address goes first
                    if (deliveryInfo.isDefaultAddress()) {
                        this.defaultFound = true;
                        // Each default is inserted at index 0, so with several defaults the last
                        // one ends up first. Example: A, B(default), C, D(default) becomes D, B,
                        // A, C.
                        deliveryInfos.add(0, deliveryInfo);
                    } else {
                        deliveryInfos.add(deliveryInfo);
                    }
                }
            }

            return new BasicNetResult(true, deliveryInfos);
        } else {
            reportFailure(response.optString("code"), response.optString("msg"));
            return new BasicNetResult(response.optString("msg"));
        }
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }
}
