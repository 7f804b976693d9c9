/*
 * Removes one product from favorites, identified by the partNumber and shopId fixed in the
 * constructor. The pair is sent as a single GET parameter. A returnCode of "0" gives code 2043.
 * Any other reply is reported to FailStatistics and gives code 2044 with an empty message, the
 * same result a network error gets.
 */
package com.mivaro.mobile.hkebuy.commerce.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.helper.FailStatistics;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RemoveProductFavoriteTask extends SuningJsonTask {

    private final String partNumber;
    private final String shopId;


    public RemoveProductFavoriteTask(String partNumber, String shopId) {
        this.partNumber = partNumber;
        this.shopId = shopId;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> formparams = new ArrayList<>();
        // Joins the two ids with "_". For example, "123" and "456" become "123_456". String
        // concatenation turns a null id into "null".
        formparams.add(new BasicNameValuePair("globalDelProductFavorite", partNumber + "_" + shopId));
        return formparams;
    }

    @Override
    public int getMethod() {
        // GET
        return METHOD_GET;
    }

    @Override
    public String getUrl() {
        return SuningUrl.FAVORITE_SUNING_COM+"hk/mobile/removeProductFavorite.do";
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(2044, "");
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        boolean isSuccess;
        String msg = "";
        // "-2" stands in only while "returnCode" is absent, so a reply without that key falls into
        // the failure branch.
        String returnCode = "-2";
        if (json.has("returnCode")) {
            returnCode = json.optString("returnCode");
        }

        if ("0".equals(returnCode)) {
            isSuccess = true;
            return new BasicNetResult(isSuccess, 2043);
        } else {
            // The report carries only empty strings and null, so it records that a failure
            // happened, with no detail. msg is never assigned, so the result message is always "".
            FailStatistics.reportFail("", "", "", "", "", null);
            return new BasicNetResult(2044, msg);
        }
    }
}
