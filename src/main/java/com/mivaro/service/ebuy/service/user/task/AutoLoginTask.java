/*
 * Sends a cookie-based automatic login as a POST to the passport ids/login endpoint and turns the
 * reply into a BasicNetResult. getRequestBody adds the channel, the client, the cached city
 * coordinates and a service URL, while getUrl and getMethod complete the request. onRedirect sets
 * isRedirect, and once it is set both onNetResponse and onNetErrorResponse report success. On a
 * refused login, onNetResponse maps known error codes to a security page URL stored in SuningSP.
 * When the SW_LOGIN_LOG switch is "1", it also uploads the cookie values through
 * setLoginCloudyData.
 */
package com.mivaro.service.ebuy.service.user.task;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.switchs.util.SwitchManager;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.user.util.CookieKeeper;
import com.mivaro.statistics.CloudytraceStatisticsProcessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AutoLoginTask extends SuningJsonTask {
    private Context context;
    /**
     * Set by onRedirect and never reset, so one redirect makes every later reply or error of this
     * task count as a successful login.
     */
    private boolean isRedirect = false;
    public static final String LOCATION_CITY_LONGITUDE = "initialLocationCityLongitude";
    public static final String LOCATION_CITY_LATITUDE = "initialLocationCityLatitude";

    public AutoLoginTask(Context context) {
        this.context = context;
    }

    // 自动登录数据上报
    private void setLoginCloudyData() {
        // The cookie bundle is read only when the idrmeNewCookie preference is non-empty;
        // otherwise bundle stays null, idrme stays empty and nothing is uploaded.
        Bundle bundle = null;
        String idrme = "";
        String tgc = "";
        String authId = "";
        if (!TextUtils.isEmpty(SuningSP.getInstance().getPreferencesVal("idrmeNewCookie", ""))) {
            bundle = CookieKeeper.getCookiesNew();
        }

        if (bundle != null) {
            idrme = bundle.getString("idrme");
            tgc = bundle.getString("tgc");
            authId = bundle.getString("authId");
            SuningLog.i("---cookieLogin", "upload cloudy trace");
        }

        // The upload depends on idrme alone; tgc and authId go in as the bundle holds them,
        // possibly null.
        if (!TextUtils.isEmpty(idrme)) {
            HashMap map = new HashMap();
            map.put("ids_r_me", idrme);
            map.put("TGC", tgc);
            map.put("authId", authId);
            CloudytraceStatisticsProcessor.setCustomData("AUTOLOGIN_Android", "AUTOLOGIN", map, true);
        }
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("jsonViewType", "true"));
        list.add(new BasicNameValuePair("loginChannel", "208000202003"));
        list.add(new BasicNameValuePair("client", "app"));
        // Longitude comes first, then latitude, joined by a comma; with neither stored the value
        // is "0.0,0.0".
        String locationValue = SuningSP.getInstance().getPreferencesVal(LOCATION_CITY_LONGITUDE, "0.0")
                + "," + SuningSP.getInstance().getPreferencesVal(LOCATION_CITY_LATITUDE, "0.0");
        list.add(new BasicNameValuePair("lotAndLat", locationValue));
        StringBuilder serviceValue = new StringBuilder();
        // The service value is the auth page on AQ_SUNING_COM with a targetUrl pointing at the
        // myAuth endpoint; only the sit environment, matched case-insensitively, adds the msi-web/
        // prefix.
        serviceValue.append(SuningUrl.AQ_SUNING_COM).append("asc/auth?targetUrl=");
        if("sit".equalsIgnoreCase(SuningUrl.ENVIRONMENT)){
            serviceValue.append(SuningUrl.MY_API_SUNING_COM).append("msi-web/api/member/myAuth.do");
        }else{
            serviceValue.append(SuningUrl.MY_API_SUNING_COM).append("api/member/myAuth.do");
        }
        list.add(new BasicNameValuePair("service", serviceValue.toString()));
        return list;
    }


    @Override
    public String getUrl() {
        StringBuilder url = new StringBuilder();
        url.append(SuningUrl.PASSPORT_SUNING_COM).append("ids/login");
        return url.toString();
    }


    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // An error after a redirect counts as a completed login with no data; otherwise the error
        // message becomes the failure result.
        SuningLog.i("AutoLoginTask .......isRedirect " + isRedirect);
        if (isRedirect) {
            return new BasicNetResult(true, null);
        } else {
            return new BasicNetResult(error.getMessage());
        }
    }

    @Override
    protected boolean onRedirect(String location) {
        SuningLog.i("AutoLoginTask onRedirect " + location);
        // The flag is recorded before delegating so the response callbacks can see that the server
        // redirected; the base class's return value passes through unchanged.
        isRedirect = true;
        return super.onRedirect(location);
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i("AutoLoginTask response " + jsonObject);
        boolean success = jsonObject.optBoolean("success");
        String code = jsonObject.optString("code");
        String errorCode = jsonObject.optString("errorCode");
        // status stays "-1" unless code is "1" and data holds a first element with a status field.
        String status = "-1";
        String snapshotId = jsonObject.optString("snapshotId");
        if ("1".equals(code)) {
            JSONArray mJSONArray;
            try {
                mJSONArray = jsonObject.optJSONArray("data");
                if (null != mJSONArray && mJSONArray.length() > 0) {
                    // A first element that is not an object throws JSONException, which is only
                    // logged and leaves status at "-1".
                    JSONObject mJSONObject = mJSONArray.getJSONObject(0);
                    status = mJSONObject.optString("status");
                }
            } catch (JSONException e) {
                SuningLog.d("autologintask", e.getMessage());
            }
        }
        // Any one of three signals is enough: data[0].status "1", success true, or an earlier
        // redirect. For example {"code":"1","data":[{"status":"1"}]} succeeds without a success
        // field.
        if ("1".equals(status) || success || isRedirect) {
            return new BasicNetResult(true, null);
        } else {
            String secureUrl = "";
            int type = 0;
            // With an empty errorCode no security page is stored, but the log upload below can
            // still run.
            if (!TextUtils.isEmpty(errorCode)) {
                if ("highRiskAccount".equalsIgnoreCase(errorCode) || "suspectedHighRiskAccount".equalsIgnoreCase(errorCode)) {
                    // Type 1 covers the three risk codes and type 2 the self-locked account; each
                    // code picks its own page under AQ_SUNING_COM.
                    type = 1;
                    secureUrl = SuningUrl.AQ_SUNING_COM + "asc/wap/highrisk/getinfo_1.do?ticket=";
                } else if ("suspiciousLogin".equalsIgnoreCase(errorCode)) {
                    type = 1;
                    secureUrl = SuningUrl.AQ_SUNING_COM + "asc/wap/loginpro/getinfo.do?ticket=";
                } else if ("maliciousRegister".equalsIgnoreCase(errorCode)) {
                    type = 1;
                    secureUrl = SuningUrl.AQ_SUNING_COM + "asc/wap/maliciousreg/getinfo_1.do?ticket=";
                } else if ("lockedBySelf".equalsIgnoreCase(errorCode)) {
                    type = 2;
                    secureUrl = SuningUrl.AQ_SUNING_COM + "asc/wap/lockaccount/show_1.do?ticket=";
                }
                // 未识别的错误码直接返回失败
                if (TextUtils.isEmpty(secureUrl)) {
                    // Returning here skips both the preference writes and the log upload.
                    return new BasicNetResult(false);
                }
                // The snapshotId is appended as the ticket. For example, errorCode lockedBySelf
                // with snapshotId abc stores type 2 under sucureType and a URL ending in
                // show_1.do?ticket=abc under sucureUrl.
                secureUrl = secureUrl + snapshotId;
                SuningSP.getInstance().putPreferencesVal("sucureType", type);
                SuningSP.getInstance().putPreferencesVal("sucureUrl", secureUrl);
            }
            // The switch defaults to "0", so the upload runs only when it is explicitly "1".
            String loginLogSwitch = SwitchManager.getInstance(context).getSwitchValue("SW_LOGIN_LOG", "0");
            if ("1".equals(loginLogSwitch)) {
                setLoginCloudyData();
            }
            return new BasicNetResult(false);
        }
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }
}
