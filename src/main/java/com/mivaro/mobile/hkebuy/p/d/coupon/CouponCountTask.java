/*
 * Fetches coupon counts per status with a GET request and turns the JSON reply into a map from
 * status code to count string. The request always sends status -1, and a network error or a result
 * other than "1" yields a failed result with no data. On success the map holds every status the
 * reply listed plus zero defaults for statuses 2 to 5, so callers can read those four keys without
 * null checks.
 */
package com.mivaro.mobile.hkebuy.p.d.coupon;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponCountTask extends SuningJsonTask {

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList();
        params.add(new BasicNameValuePair("status", "-1"));
        return params;
    }

    @Override
    public String getUrl() {
        return SuningUrl.QUAN_SUNING_COM + "hk/getCouponCount.do";
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(false);
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        if ("1".equals(json.optString("result"))) {
            // Keys are couponStatus values and a status listed twice keeps its last count; for
            // example [{couponStatus:"2", couponNumber:"7"}] gives {2=7, 3=0, 4=0, 5=0}.
            Map<String, String> detailMap = new HashMap<>();
            JSONArray statuss = json.optJSONArray("couponStatusDetailsResDtoList");
            if (statuss != null) {
                for (int i = 0; i < statuss.length(); i++) {
                    JSONObject statusJson = statuss.optJSONObject(i);
                    detailMap.put(statusJson.optString("couponStatus"), statusJson.optString("couponNumber"));
                }
            }

            // 缺少的状态数量默认为0
            if (!detailMap.containsKey("2")) {
                detailMap.put("2", "0");
            }
            if (!detailMap.containsKey("3")) {
                detailMap.put("3", "0");
            }
            if (!detailMap.containsKey("4")) {
                detailMap.put("4", "0");
            }
            if (!detailMap.containsKey("5")) {
                detailMap.put("5", "0");
            }
            return new BasicNetResult(true, detailMap);
        }
        return new BasicNetResult(false);
    }
}
