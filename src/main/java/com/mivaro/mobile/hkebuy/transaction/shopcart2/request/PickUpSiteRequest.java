/*
 * Looks up pickup sites for a district with a GET and wraps the data object in a
 * Cart2PickUpSiteModel. The body carries zsnRun, districtCode and the publish date the caller
 * passes in. Success needs both code "1" and a data object; any other reply is reported as a
 * failure with its code and msg.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.request;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.base.net.task.BusinessJsonTask;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2PickUpSiteModel;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Request 自提点查询
 */
public class PickUpSiteRequest extends BusinessJsonTask {
    private String zsnRun;
    private String districtCode;
    private String publishDate;

    /**
     * date is sent as publishDate, whereas ContactListRequest reads its date from AppConfig.
     */
    public PickUpSiteRequest(String zsnRun, String districtCode, String date) {
        super(R.string.bps_emodule_query_sites);
        this.zsnRun = zsnRun;
        this.districtCode = districtCode;
        this.publishDate = date;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> body = new ArrayList<>();
        body.add(new BasicNameValuePair("zsnRun", zsnRun));
        body.add(new BasicNameValuePair("districtCode", districtCode));
        body.add(new BasicNameValuePair("publishDate", publishDate));
        return body;
    }

    @Override
    public String getUrl() {
        return SuningUrl.SHOPPING_SUNING_COM +
                "hk/app/address/private/queryPickupSitesHKApp.do";
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return super.onNetErrorResponse(error);
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {

        if ("1".equals(response.optString("code"))) {

            reportSuccess();

            JSONObject data = response.optJSONObject("data");
            // A code of "1" without a data object falls through to the failure path, so
            // reportFailure is then called with code "1".
            if (data != null) {
                Cart2PickUpSiteModel siteModel = new Cart2PickUpSiteModel(data);
                return new BasicNetResult(true, siteModel);
            }
        }

        reportFailure(response.optString("code"), response.optString("msg"));

        // The result carries only msg, which optString gives as an empty string when the reply has
        // none.
        return new BasicNetResult(response.optString("msg"));
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }
}
