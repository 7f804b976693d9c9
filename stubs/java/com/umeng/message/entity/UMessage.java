// Stand-in for the Umeng push SDK (com.umeng.message). Maven Central serves com.umeng.umsdk:push,
// but its registration runs over the ACCS channel (native libraries, the maker's servers) and it lacks
// setDebugMode, which the app calls; so this stand-in:
// a push message, read from the JSON the channel delivers:
// {"msg_id", "display_type" ("notification" or "custom"),
//  "body": {"title", "text", "ticker", "after_open", "custom", "url", "activity"}, "extra": {...}}.
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UMessage {
    public static final String DISPLAY_TYPE_NOTIFICATION = "notification";
    public static final String DISPLAY_TYPE_CUSTOM = "custom";
    public static final String NOTIFICATION_GO_APP = "go_app";
    public static final String NOTIFICATION_GO_URL = "go_url";
    public static final String NOTIFICATION_GO_ACTIVITY = "go_activity";
    public static final String NOTIFICATION_GO_CUSTOM = "go_custom";

    public String msg_id;
    public String display_type;
    public String title;
    public String text;
    public String ticker;
    public String after_open;
    public String custom;
    public String url;
    public String activity;
    public Map<String, String> extra = new HashMap<>();
    private final JSONObject raw;

    public UMessage(JSONObject json) throws JSONException {
        raw = json;
        msg_id = json.getString("msg_id");
        display_type = json.getString("display_type");
        JSONObject body = json.getJSONObject("body");
        title = body.optString("title");
        text = body.optString("text");
        ticker = body.optString("ticker");
        after_open = body.optString("after_open");
        custom = body.optString("custom");
        url = body.optString("url");
        activity = body.optString("activity");
        JSONObject ext = json.optJSONObject("extra");
        if (ext != null) {
            for (Iterator<String> it = ext.keys(); it.hasNext(); ) {
                String key = it.next();
                extra.put(key, ext.getString(key));
            }
        }
    }

    public JSONObject getRaw() {
        return raw;
    }
}
