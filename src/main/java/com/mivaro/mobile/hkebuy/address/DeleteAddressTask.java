/*
 * Sends the delete request for one address as two form pairs, addrNum and custNum. Both must be
 * set before getRequestBody builds the pairs. getPath gives deleteAddress.do to the parent
 * AddressTask.
 */
package com.mivaro.mobile.hkebuy.address;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Deletes one of the member's addresses; the result's data is the deleted address number.
 */
public class DeleteAddressTask extends AddressTask {

    private String addrNum;
    private String custNum;

    public void setAddrNum(String addrNum) {
        this.addrNum = addrNum;
    }

    public void setCustNum(String custNum) {
        this.custNum = custNum;
    }

    @Override
    protected String getPath() {
        return "deleteAddress.do";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("addrNum", addrNum));
        params.add(new BasicNameValuePair("custNum", custNum));
        return params;
    }

    @Override
    protected SuningNetResult onSuccess(JSONObject json) {
        // The reply is not read: a success always reports the addrNum set earlier, so an unset
        // number comes back as null.
        return new BasicNetResult(true, addrNum);
    }
}
