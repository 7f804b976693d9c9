package com.mivaro.mobile.hkebuy.address;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;

import java.util.List;

import org.json.JSONObject;

/**
 * Adds an address to the member's list, with the signed parameters the edit page built; the
 * result's data is the new address number.
 */
public class NewAddressTask extends AddressTask {

    private List<NameValuePair> params;

    public void setParams(List<NameValuePair> params) {
        this.params = params;
    }

    @Override
    protected String getPath() {
        return "addAddress.do";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        return params;
    }

    @Override
    protected SuningNetResult onSuccess(JSONObject json) {
        return new BasicNetResult(true, json.optString("addressNo"));
    }
}
