/*
 * Reads the resultStatus entry from a payment result map and turns that status code into a message
 * or a yes/no check. A null map, or one without that key, leaves the status null, and then every
 * equals test below fails.
 */
package com.mivaro.mobile.hkebuy.service.pay.model;

import android.text.TextUtils;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.util.StringUtil;

import java.util.Map;
import java.util.Set;

public class AliPayResult {

    private String resultStatus;

    /**
     * Keys are compared with TextUtils.equals, so only an exact "resultStatus" key is taken and
     * every other entry is ignored.
     */
    public AliPayResult(Map<String, String> map) {
        if (map == null) return;
        Set<String> keys = map.keySet();
        for (String key : keys) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = map.get(key);
            }
        }
    }

    public String getMessage() {
        // Codes 8000, 5000, 6002 and 6004 each get their own string; any other code, including
        // 9000, 6001 and null, gets the generic one.
        if ("8000".equals(resultStatus)) {
            return StringUtil.getStringRes(R.string.pay_ali_status_8000);
        } else if ("5000".equals(resultStatus)) {
            return StringUtil.getStringRes(R.string.pay_ali_status_5000);
        } else if ("6002".equals(resultStatus)) {
            return StringUtil.getStringRes(R.string.pay_ali_status_6002);
        } else if ("6004".equals(resultStatus)) {
            return StringUtil.getStringRes(R.string.pay_ali_status_6004);
        } else {
            return StringUtil.getStringRes(R.string.pay_ali_status_other);
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public boolean isCancelled() {
        return "6001".equals(resultStatus);
    }

    public boolean isNotNetworkError() {
        // True for every status except 6002, and true for null as well.
        return !"6002".equals(resultStatus);
    }

    public boolean isSuccess() {
        return "9000".equals(resultStatus);
    }
}
