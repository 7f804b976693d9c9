/*
 * Fetches a member flag for the current user with a GET request whose path embeds the customer
 * number from SearchViewUtil, sending no body. The response is reduced to a result that succeeds
 * only when the "rs" object holds a non-empty "flag". The flag string becomes the result's
 * payload. Every other case, including network errors, yields a failed result with an empty
 * string.
 */
package com.mivaro.mobile.hkebuy.search.history2;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.display.search.util.SearchViewUtil;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.List;

import org.json.JSONObject;

public class MemberFlagTask extends SuningJsonTask {
    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public String getUrl() {
        // The customer number sits between the fixed path and the "-.json" suffix, so an empty
        // number gives a path ending in "ds/newmember/-.json".
        return SuningUrl.DS_SUNING_CN + "ds/newmember/" + SearchViewUtil.getUserCustNum() + "-.json";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // The URL carries all request data, so there are no body parameters.
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // A network error and a response without a usable flag produce the same failed result, so
        // a caller cannot tell them apart.
        return new BasicNetResult(false, "");
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        JSONObject resultJb = response.optJSONObject("rs");
        if (resultJb != null) {
            // optString returns an empty string for a missing key, so a missing flag and an empty
            // flag both fall to the failure branch.
            String flag = resultJb.optString("flag");
            if (!TextUtils.isEmpty(flag)) {
                return new BasicNetResult(true, flag);
            } else {
                return new BasicNetResult(false, "");
            }
        }
        return new BasicNetResult(false, "");
    }
}
