/*
 * POST task that fetches user details for a customer number. It wraps the reply's result object in
 * a UserInfo together with the logon account stored in preferences. The number comes from
 * setCustNum, or, when that was set to an empty string, from the stored hk_custno preference.
 * Success needs status "success" and a non-null result object.
 */
package com.mivaro.mobile.hkebuy.home.task;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.user.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UserInfoTask extends SuningJsonTask {

    private String custNum;

    public void setCustNum(String custNum) {
        this.custNum = custNum;
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nvps = new ArrayList<>();
        // Only the exact empty string triggers the fallback; an unset (null) custNum is not equal
        // to "" and is sent as is.
        if (!"".equals(custNum)) {
            nvps.add(new BasicNameValuePair("custNum", custNum));
        } else {
            String custno = SuningSP.getInstance().getPreferencesVal("hk_custno", "");
            if (!TextUtils.isEmpty(custno)) {
                nvps.add(new BasicNameValuePair("custNum", custno));
                // When the stored number is used, it is also copied under logonCustnum. If no
                // number is stored, no custNum parameter is sent at all.
                SuningSP.getInstance().putPreferencesVal("logonCustnum", custno);
            }
        }

        return nvps;
    }

    @Override
    public String getUrl() {
        // In the sit environment, compared without regard to case, the path needs the extra
        // msi-web segment.
        if ("sit".equalsIgnoreCase(SuningUrl.ENVIRONMENT)) {
            return SuningUrl.MY_SUNING_COM + "msi-web/hk/queryUserInfo.do";
        } else {
            return SuningUrl.MY_SUNING_COM + "hk/queryUserInfo.do";
        }
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(false);
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        if ("success".equals(json.optString("status"))) {
            JSONObject rootObject = json.optJSONObject("result");
            if (rootObject == null) {
                return new BasicNetResult(false);
            }

            // The logon account is read from preferences when the reply is parsed, and is empty if
            // it was never stored.
            UserInfo result = new UserInfo(rootObject, SuningSP.getInstance().getPreferencesVal("logonAccount", ""));
            return new BasicNetResult(true, result);
        } else {
            return new BasicNetResult(false);
        }
    }
}
