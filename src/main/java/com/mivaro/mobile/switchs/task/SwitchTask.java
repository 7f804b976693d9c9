/*
 * The request is a GET with no body, and its url is built from the channel and the app's version
 * name. On an answer, onNetResponse writes each switch into SwitchManager's pending edits and
 * commits them in one save.
 */
package com.mivaro.mobile.switchs.task;

import android.content.Context;

import com.mivaro.mobile.config.url.ModuleUrl;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.switchs.util.SwitchManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Fetches the switches of the app's channel and version and keeps them in SwitchManager. The
 * answer lists them as {"switchList": [{"key", "value", "url"}]}; a switch with a url keeps it
 * for SwitchManager.getSwitchUrl. An answer without the list fails and keeps nothing.
 */
public class SwitchTask extends SuningJsonTask {

    private final Context context;
    private final String channelId;

    public SwitchTask(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public String getUrl() {
        SwitchManager manager = SwitchManager.getInstance(context);
        // With channel 100010 and version name 1.2.0 the path ends in switch/100010_1.2.0.json;
        // the version part is a name, not a code.
        return ModuleUrl.MPCS_SUNING_COM + "switch/" + channelId + "_" + manager.getEbuyVersionCode(context) + ".json";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        return null;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        JSONArray switchList = response.optJSONArray("switchList");
        if (switchList == null) {
            return new BasicNetResult(false, response.optString("msg"));
        }
        SwitchManager manager = SwitchManager.getInstance(context);
        for (int i = 0; i < switchList.length(); i++) {
            JSONObject item = switchList.optJSONObject(i);
            // Entries that are not objects or have an empty key are skipped.
            if (item == null || item.optString("key").length() == 0) {
                continue;
            }
            String key = item.optString("key");
            // A missing value is kept as "", and a key listed twice keeps its later value.
            manager.putString(key, item.optString("value"));
            // A url from an earlier fetch is not removed when the switch now comes without one.
            if (item.optString("url").length() > 0) {
                manager.putString(key + SwitchManager.URL_SUFFIX, item.optString("url"));
            }
        }
        // One commit writes every pending put, including any made through SwitchManager.putString
        // before this answer arrived.
        manager.saveSwitchPreference();
        return new BasicNetResult(true, response);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(false, error.getMessage());
    }
}
