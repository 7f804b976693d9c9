/*
 * Rewrites request URLs for the network caller, optionally upgrading http to https and redirecting
 * hosts named in a remote switch config to replacement hosts. configHttps2 reads the app version
 * name, then applies the config from the cached switch value or, when nothing is cached, from a
 * network task whose result is applied and then cached. setHttps2Enable fills the host map only
 * when the config is enabled and lists the current version, and performModify applies both
 * rewrites to each URL. The host map is written from the config path and read on each request, and
 * both sides synchronize on it.
 */
package com.mivaro.mobile.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.mivaro.mobile.config.url.ModuleUrl;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.switchs.task.SwitchConfigTask;
import com.mivaro.mobile.switchs.util.SwitchConfigManager;

import cronet.model.BaseModel2;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Http2Internal implements SuningCaller.UrlModifier {
    private static final String TAG = "Http2Internal";
    private static final String NAME_HTTPS2_SWITCH = "agw_http_2";
    private static final String KEY_HTTPS2_SWITCH = "agw_http_2_switch_value";
    private boolean httpsEnabled = false;

    private static Http2Internal mInstance;
    /**
     * Maps a source host to the host requests should go to instead; an empty map means no host
     * rewriting.
     */
    private Map<String, String> https2Map = new HashMap<>();
    private String https2FastHost = "";
    private String versionName;
    private BaseModel2 mInternal;

    private Http2Internal(BaseModel2 hurricane) {
        mInternal = hurricane;
    }

    /**
     * Lazily creates the single instance under the class lock, wrapping BaseModel2.DEFAULT.
     */
    public static Http2Internal getInstance() {
        synchronized (Http2Internal.class) {
            if (null == mInstance) {
                mInstance = new Http2Internal(BaseModel2.DEFAULT);
            }
        }
        return mInstance;
    }

    public void setHttpsEnable(boolean httpsEnabled) {
        this.httpsEnabled = httpsEnabled;
        SuningLog.d(TAG, "setHttpsEnable : " + this.httpsEnabled);
    }

    private void setHttps2Enable(JSONObject json) {
        int time = 0;
        synchronized (https2Map) {
            // Cleared first, so a disabled config, or one that does not list this version, leaves
            // host rewriting off.
            https2Map.clear();

            int isEnable = json.optInt("enable", 0);
            // Versions must match exactly: with appVersion "9.1.0,9.2.0" and versionName "9.2.0",
            // time becomes 1.
            String[] apps = json.optString("appVersion", "").split(",");
            for(int i = 0;i < apps.length;i ++) {
                if(apps[i].equals(versionName)) {
                    time = 1;
                    break;
                }
            }

            if (isEnable == 1 && time == 1) {
                JSONObject list = json.optJSONObject("domainList");
                if (list != null) {
                    Iterator<String> sites = list.keys();
                    while (sites.hasNext()) {
                        String sourceHost = sites.next();
                        String targetHost = list.optString(sourceHost);
                        // Entries whose source or target host is empty are skipped.
                        if (!TextUtils.isEmpty(sourceHost) && !TextUtils.isEmpty(targetHost)) {
                            SuningLog.d(TAG, "setHttps2Enable : " + sourceHost + " ---> " + targetHost);
                            https2Map.put(sourceHost, targetHost);
                        }
                    }
                }
            }
        }
    }

    /**
     * Must run before performModify can redirect hosts, and versionName is read first because
     * setHttps2Enable compares against it. Once a config is cached, later calls use it and skip
     * the network.
     */
    public void configHttps2(final Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "";
        }
        SuningLog.d(TAG, "configHttps2 [version name] : " + versionName);

        try {
            URL fastUrl = new URL(ModuleUrl.FAST_SUNING_COM);
            https2FastHost = fastUrl.getHost();
        } catch (MalformedURLException e) {
            https2FastHost = "gateway.example";
        }
        SuningLog.d(TAG, "configHttps2 [fast host] : " + https2FastHost);

        final SwitchConfigManager scm = SwitchConfigManager.getInstance(context);
        String value = scm.getSwitchValue(KEY_HTTPS2_SWITCH, "");
        if (TextUtils.isEmpty(value)) {
            SuningNetTask<JSONObject> task = new SwitchConfigTask(NAME_HTTPS2_SWITCH);
            task.setLoadingType(0);
            task.setOnResultListener(new SuningNetTask.OnResultListener() {
                @Override
                public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
                    // The result is applied and cached only on success with a JSONObject payload;
                    // a failed fetch leaves the map as it was.
                    if (result.isSuccess()) {
                        Object data = result.getData();
                        if (data != null && data instanceof JSONObject) {
                            setHttps2Enable((JSONObject) data);
                            scm.putString(KEY_HTTPS2_SWITCH, data.toString());
                            scm.saveSwitchConfigPreference();
                            SuningLog.d(TAG, "configHttps2 [Network] : " + data.toString());
                        }
                    }
                }
            });
            task.execute();
        } else {
            SuningLog.d(TAG, "configHttps2 [Local] : " + value);
            try {
                setHttps2Enable(new JSONObject(value));
            } catch (JSONException e) {
                SuningLog.e(TAG, e);
            }
        }
    }

    @Override
    public String performModify(String url) {
        // With nothing to rewrite, the URL is returned unchanged; a URL that cannot be parsed
        // below is also returned as given.
        if (!httpsEnabled && https2Map.isEmpty()) {
            return url;
        }

        URL sourceUrl = null;
        try {
            sourceUrl = new URL(url);
        } catch (MalformedURLException e) {
            SuningLog.e(TAG, e);
        }
        if (sourceUrl == null) {
            return url;
        }

        String sourceScheme = sourceUrl.getProtocol();
        if (httpsEnabled && "http".equals(sourceScheme)) {
            String httpsUrl = "https" + sourceUrl.toString().substring(sourceScheme.length());
            try {
                sourceUrl = new URL(httpsUrl);
                SuningLog.d(TAG, "performModify [HTTPS] : " + url + " ---> " + httpsUrl);
            } catch (MalformedURLException e) {
                SuningLog.e(TAG, e);
                sourceUrl = null;
            }
        }
        if (sourceUrl == null) {
            return url;
        }

        if (!https2Map.isEmpty()) {
            synchronized (https2Map) {
                String host = https2Map.get(sourceUrl.getHost());
                if (!TextUtils.isEmpty(host)) {
                    String targetUrl = "https://" + host + sourceUrl.getFile();
                    SuningLog.d(TAG, "performModify [HTTPS2] : " + url + " ---> " + targetUrl);
                    return targetUrl;
                }
            }
        }

        return sourceUrl.toString();
    }
}
