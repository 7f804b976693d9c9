/*
 * Adds an item to the cart through a single GET request whose path carries every argument as an
 * underscore-separated segment, then turns the JSON reply into a BasicNetResult. loadArguments
 * must run before getUrl, because getUrl reads only the fields it fills. getRequestBody adds
 * nothing, so the URL is the whole request. A returnCode of "0" gives a success result with code
 * 2039. Any other reply, and any network error, gives code 2040, and only the message differs.
 */
package com.mivaro.mobile.hkebuy.commerce.task;

import android.os.Bundle;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AddContractCartTask extends SuningJsonTask {
    private String partNumber;
    private String provinceId;
    private String cityId;
    private String districtId;
    private String operatorId;
    private String contractTypeCode;
    private String phoneProductId;
    private String phoneSupplierCode;
    private String treatyParam;
    private String activityId;
    private String activityType;

    /**
     * Copies eleven keys from the Bundle. Only activityId and activityType fall back to "" when a
     * key is absent. The other nine fields stay null, and StringBuilder appends a null String as
     * the text "null".
     */
    public void loadArguments(Bundle args) {
        partNumber = args.getString("partNumber");
        provinceId = args.getString("provinceId");
        cityId = args.getString("cityId");
        districtId = args.getString("districtId");
        operatorId = args.getString("operatorId");
        contractTypeCode = args.getString("contractTypeCode");
        phoneProductId = args.getString("phoneProductId");
        phoneSupplierCode = args.getString("phoneSupplierCode");
        treatyParam = args.getString("treatyParam");
        activityId = args.getString("activityId", "");
        activityType = args.getString("activityType", "");
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // The empty list is intentional: getUrl puts every value into the path.
        List<NameValuePair> formparams = new ArrayList<>();
        return formparams;
    }

    @Override
    public int getMethod() {
        // GET
        return METHOD_GET;
    }

    /**
     * The segment order differs from the field order: activityId and activityType come before
     * treatyParam. For example, partNumber "P1", provinceId "10", … activityId "", activityType
     * "", treatyParam "T" ends in "…_P1_10_…__" + "_T". An empty activity therefore shows up as
     * consecutive underscores, not as a missing segment.
     */
    @Override
    public String getUrl() {
        // all parameters are passed in the path, separated by "_"
        return new StringBuilder().append(SuningUrl.CDOSS_SUNING_COM).append("wap/contractShoppingCart/addForClientBigPloy_")
                .append(partNumber).append("_")
                .append(provinceId)
                .append("_").append(cityId)
                .append("_").append(districtId)
                .append("_").append(operatorId)
                .append("_").append(contractTypeCode)
                .append("_").append(phoneProductId)
                .append("_").append(phoneSupplierCode)
                .append("_").append(activityId)
                .append("_").append(activityType)
                .append("_").append(treatyParam)
                .append("").toString();
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // Network failures use the same code 2040 as a server-side refusal, with an empty message,
        // so callers can tell them apart only by the message.
        return new BasicNetResult(2040,
                "");
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        boolean isSuccess;
        // If "returnCode" is missing, the default "1" sends the reply down the failure branch.
        String returnCode = json.optString("returnCode", "1");
        if ("0".equals(returnCode)) {
            isSuccess = true;
            return new BasicNetResult(isSuccess,
                    2039);
        } else {
            // optString returns "" when "returnMsg" is absent, so the failure message can be
            // empty.
            String msg = json.optString("returnMsg");
            return new BasicNetResult(2040, msg);
        }
    }
}
