package com.mivaro.mobile.hkebuy.address;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.service.ebuy.service.user.model.SNReceiver;

import java.util.List;

import org.json.JSONObject;

/**
 * Changes one of the member's addresses, with the signed parameters the edit page built; the
 * result's data is the address as the back end now holds it.
 */
public class ModifyAddressTask extends AddressTask {

    private List<NameValuePair> params;

    public void setParams(List<NameValuePair> params) {
        this.params = params;
    }

    @Override
    protected String getPath() {
        return "updateAddress.do";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        return params;
    }

    @Override
    protected SuningNetResult onSuccess(JSONObject json) {
        JSONObject address = json.optJSONObject("address");
        return new BasicNetResult(true, address != null ? new SNReceiver(address) : null);
    }
}
