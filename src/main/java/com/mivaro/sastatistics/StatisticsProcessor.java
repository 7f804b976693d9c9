/*
 * Collects statistics events in memory and sends them in batches. Each public set/on method builds
 * an Event (type and time stamp), and record adds its JSON to sEvents. A repeating task on sTimer
 * hands sendRecorded to HttpTaskManager's single thread; it takes the whole batch, and send wraps
 * it with the configuration and the user and device data and posts it. Until start has run,
 * sendRecorded keeps the events and send throws. sEvents is guarded by its own monitor, the other
 * static state by the class monitor.
 */
package com.mivaro.sastatistics;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.mivaro.sastatistics.http.HttpTaskManager;
import com.mivaro.sastatistics.http.SendResultCallback;
import com.mivaro.sastatistics.tools.StatLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The SA statistics: records page views, clicks and the app's custom events with the user's and
 * the device's data, and sends them in batches to the collection server of the environment
 * (every setTimelySendMode seconds, 120 by default). setTimelyCustomEvent sends one event at once.
 * The trail of the pages last seen is kept in the preferences named after this class, key "page".
 */
public class StatisticsProcessor {

    private static final String TAG = "StatisticsProcessor";

    /** Collection hosts by environment: 0 sit, 1 prd, 2 prexg, 3 pre. */
    static final String[] SERVER_HOSTS = {"sasit.mivaro.com", "sa.mivaro.com", "saprexg.mivaro.com", "sapre.mivaro.com"};
    static final String SERVER_PATH = "/sa/collect.do";

    private static final String KEY_PAGE_TRAIL = "page";
    /**
     * clean strips this separator from field values, so a stored node never splits in two when the
     * trail is read back.
     */
    private static final String TRAIL_SEPARATOR = "#@#";
    /**
     * addToTrail drops nodes from the front until at most this many remain.
     */
    private static final int TRAIL_SIZE = 10;

    /**
     * Set by start; while it is null, sendRecorded does not send and send throws.
     */
    private static Builder sConfig;
    private static Application sApplication;

    private static final List<JSONObject> sEvents = new ArrayList<>();
    /**
     * Weak keys, so a page that is resumed but never paused does not keep its Activity or Fragment
     * from being collected.
     */
    private static final Map<Object, Long> sResumeTimes = new WeakHashMap<>();
    /**
     * Counts pauses since the process started; each page view takes the next number.
     */
    private static int sPageIndex;

    private static String sLoginName = "";
    private static String sMembershipNumber = "";
    private static String sCellPhoneType = "";
    /**
     * Province, city, district, street, latitude and longitude, in the order send reads them.
     */
    private static String[] sLocation = {"", "", "", "", "", ""};

    private static final ScheduledExecutorService sTimer = Executors.newSingleThreadScheduledExecutor();
    /**
     * Kept so that a new schedule cancels the old task instead of running two side by side.
     */
    private static ScheduledFuture<?> sSendTask;
    private static int sSendPeriodSeconds = 120;

    /**
     * The settings of the statistics; start applies them.
     */
    public static class Builder {
        private String channel = "";
        private boolean locationEnabled;
        private boolean debug;
        /**
         * Index into SERVER_HOSTS, 1 by default.
         */
        private int urlsitOrprd = 1;
        private String appKey = "";
        /**
         * 0 by default, so reports go over http until this is set to 1.
         */
        private int httpsSwitch;

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder enableLocation(boolean enabled) {
            this.locationEnabled = enabled;
            return this;
        }

        public Builder enableDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        /**
         * 0 sit, 1 prd, 2 prexg, 3 pre.
         */
        public Builder setUrlsitOrprd(int urlsitOrprd) {
            this.urlsitOrprd = urlsitOrprd;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        /**
         * 1 sends over https, 0 over http.
         */
        public Builder setHttpsSwitch(int httpsSwitch) {
            this.httpsSwitch = httpsSwitch;
            return this;
        }

        /**
         * Applying the settings under the class lock lets send see the new configuration as one
         * change. Calling start again replaces the configuration and restarts the send timer.
         */
        public void start(Application application) {
            synchronized (StatisticsProcessor.class) {
                sConfig = this;
                sApplication = application;
                StatLogger.enabled = debug;
                scheduleSend();
            }
        }
    }

    public static Builder init() {
        return new Builder();
    }

    /**
     * Zero or less makes scheduleWithFixedDelay throw IllegalArgumentException, and by then the
     * previous task has already been cancelled.
     */
    public static synchronized void setTimelySendMode(int seconds) {
        sSendPeriodSeconds = seconds;
        scheduleSend();
    }

    private static synchronized void scheduleSend() {
        if (sSendTask != null) {
            // false lets a send that is already running finish.
            sSendTask.cancel(false);
        }
        // sTimer only enqueues. The send itself runs on HttpTaskManager's thread, so batch sends,
        // voice files and timely events are posted one after another. The first send comes one
        // full period after scheduling, for example 120 s after start with the default.
        sSendTask = sTimer.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                HttpTaskManager.getInstance().getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        sendRecorded();
                    }
                });
            }
        }, sSendPeriodSeconds, sSendPeriodSeconds, TimeUnit.SECONDS);
    }

    public static synchronized void setCellPhoneType(String cellPhoneType) {
        sCellPhoneType = cellPhoneType;
    }

    public static synchronized void setLocation(String province, String city, String district, String street, String latitude, String longitude) {
        // A new array each time, so send never reads a mix of an old and a new location.
        sLocation = new String[]{province, city, district, street, latitude, longitude};
    }

    public static synchronized void setLoginName(String loginName) {
        sLoginName = loginName;
    }

    public static synchronized void setMembershipNumber(String membershipNumber) {
        sMembershipNumber = membershipNumber;
    }

    /**
     * Clears only the user fields; recorded events and the page trail stay.
     */
    public static synchronized void setLogout() {
        sLoginName = "";
        sMembershipNumber = "";
    }

    public static void setRegistr(String registration) {
        // Event.putOpt leaves out a field whose value is null, so a null argument is missing from
        // the JSON rather than sent as null.
        record(event("register").putOpt("registration", registration));
    }

    public static void setOrder(String order, String orderDetail) {
        record(event("order").putOpt("order", order).putOpt("orderDetail", orderDetail));
    }

    public static void setSearch(String keyWord, String result, String searchType, String zsSearchType, String zsKeyWord,
                                 String tgSearchType, String tgKeyword, String testNumber) {
        record(event("search").putOpt("keyWord", keyWord).putOpt("result", result).putOpt("searchType", searchType)
                .putOpt("zsSearchType", zsSearchType).putOpt("zsKeyWord", zsKeyWord).putOpt("tgSearchType", tgSearchType)
                .putOpt("tgKeyword", tgKeyword).putOpt("testNumber", testNumber));
    }

    /**
     * names and values are lists joined by "$@$", in the same order.
     */
    public static void setCustomEvent(String eventName, String names, String values) {
        record(event("custom").putOpt("eventName", eventName).putOpt("names", names).putOpt("values", values));
    }

    public static void setAdvertSource(String source, String medium, String content, String campaign, String term) {
        record(event("advert").putOpt("utm_source", source).putOpt("utm_medium", medium).putOpt("utm_content", content)
                .putOpt("utm_campaign", campaign).putOpt("utm_term", term));
    }

    public static void onResume(Activity activity, String pageName) {
        resume(activity);
    }

    public static void onResume(Fragment fragment, String pageName) {
        resume(fragment);
    }

    public static void onPause(Activity activity, String pageName, String testCode, String layerData, String pageUrl) {
        pause(activity, pageName, testCode, layerData, pageUrl);
    }

    public static void onPause(Fragment fragment, String pageName, String testCode, String layerData, String pageUrl) {
        pause(fragment, pageName, testCode, layerData, pageUrl);
    }

    private static synchronized void resume(Object page) {
        // A second resume of the same page before a pause overwrites the start time.
        sResumeTimes.put(page, System.currentTimeMillis());
    }

    /**
     * Records the page view with the time it was shown, and adds the page to the trail.
     */
    private static void pause(Object page, String pageName, String testCode, String layerData, String pageUrl) {
        long now = System.currentTimeMillis();
        Long start;
        int index;
        synchronized (StatisticsProcessor.class) {
            // remove pairs one resume with one pause; a pause with no resume before it gets a stay
            // of 0.
            start = sResumeTimes.remove(page);
            index = ++sPageIndex;
        }
        record(event("pv").putOpt("pageName", pageName).putOpt("testCode", testCode).putOpt("layer", layerData)
                .putOpt("pageUrl", pageUrl).putOpt("stay", start != null ? now - start : 0));
        // For index 7, page "Home", testCode "A|B", layer null and url "u", the node is
        // "P:7|Home||A/B|7|u".
        addToTrail("P:" + index + "|" + clean(pageName) + "|" + clean(layerData) + "|" + clean(testCode) + "|" + index + "|" + clean(pageUrl));
    }

    private static String clean(String field) {
        // "|" becomes "/" and the separator is removed, so "a|b#@#c" becomes "a/bc"; null becomes
        // "".
        return field == null ? "" : field.replace("|", "/").replace(TRAIL_SEPARATOR, "");
    }

    private static synchronized void addToTrail(String node) {
        // Before start there is no Context to open the preferences, so the node is dropped.
        if (sApplication == null) {
            return;
        }
        SharedPreferences prefs = sApplication.getSharedPreferences(StatisticsProcessor.class.getCanonicalName(), Context.MODE_PRIVATE);
        String trail = prefs.getString(KEY_PAGE_TRAIL, "");
        List<String> nodes = new ArrayList<>();
        // split takes a regex, and "#@#" has no special characters, so it splits literally. An
        // empty trail yields one empty string, which the length check skips.
        for (String n : trail.split(TRAIL_SEPARATOR)) {
            if (n.length() > 0) {
                nodes.add(n);
            }
        }
        nodes.add(node);
        // With ten nodes stored, the new one makes eleven and the oldest is removed.
        while (nodes.size() > TRAIL_SIZE) {
            nodes.remove(0);
        }
        prefs.edit().putString(KEY_PAGE_TRAIL, TextUtils.join(TRAIL_SEPARATOR, nodes)).commit();
    }

    /**
     * Sends the recorded voice file with its recognised text at once.
     */
    public static void setVoiceFile(final File file, final String voiceText) {
        HttpTaskManager.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The array is sized from the file's length; if fewer bytes arrive, only those
                    // read are encoded.
                    byte[] data = new byte[(int) file.length()];
                    FileInputStream in = new FileInputStream(file);
                    int read = 0;
                    while (read < data.length) {
                        int n = in.read(data, read, data.length - read);
                        if (n < 0) {
                            break;
                        }
                        read += n;
                    }
                    in.close();
                    List<JSONObject> events = new ArrayList<>();
                    events.add(event("voice").putOpt("text", voiceText).putOpt("fileName", file.getName())
                            .putOpt("file", Base64.encodeToString(data, 0, read, Base64.NO_WRAP)).json);
                    // Posted on its own, not through sEvents; a failure is only logged, and the
                    // file is not sent again.
                    send(events);
                } catch (IOException | JSONException e) {
                    StatLogger.log(TAG, "voice file not sent: " + e);
                }
            }
        });
    }

    /**
     * Sends one event at once and tells the callback (which may be null) how it went.
     */
    public static void setTimelyCustomEvent(final SendResultCallback callback, String portal, String tag, String type, String location) {
        final List<JSONObject> events = new ArrayList<>();
        // Built on the caller's thread, so the time stamp is the moment of the call, not of the
        // send.
        events.add(event("timely").putOpt("portal", portal).putOpt("tag", tag).putOpt("eventType", type).putOpt("location", location).json);
        HttpTaskManager.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                String info;
                try {
                    info = send(events);
                    success = true;
                } catch (IOException | JSONException e) {
                    // String.valueOf turns a null message into "null".
                    info = String.valueOf(e.getMessage());
                }
                if (callback != null) {
                    // Called on HttpTaskManager's thread, not the main thread; on success info
                    // holds the url the report went to.
                    callback.sendResultCallback(success, info);
                }
            }
        });
    }

    private static Event event(String type) {
        return new Event(type);
    }

    private static void record(Event event) {
        // sEvents has its own monitor, so recording does not wait on the class lock that the
        // setters and send use.
        synchronized (sEvents) {
            sEvents.add(event.json);
        }
        StatLogger.log(TAG, "record " + event.json);
    }

    /**
     * Sends what was recorded; what could not be sent stays for the next time.
     */
    static void sendRecorded() {
        List<JSONObject> events;
        synchronized (sEvents) {
            // Without a configuration the events stay in sEvents for a later run.
            if (sEvents.isEmpty() || sConfig == null) {
                return;
            }
            // Copying and clearing under the lock sends events recorded during the post in the
            // next batch.
            events = new ArrayList<>(sEvents);
            sEvents.clear();
        }
        try {
            send(events);
        } catch (IOException | JSONException e) {
            StatLogger.log(TAG, "send failed: " + e);
            synchronized (sEvents) {
                // Put back at the front, so they stay ahead of events recorded meanwhile and keep
                // their order.
                sEvents.addAll(0, events);
            }
        }
    }

    /**
     * Posts the events with the app's, user's and device's data; returns the url they went to.
     */
    private static String send(List<JSONObject> events) throws IOException, JSONException {
        Builder config;
        JSONObject report = new JSONObject();
        // The user and location fields are read under the lock, so a report never mixes values
        // from before and after a concurrent setLogout or setLocation.
        synchronized (StatisticsProcessor.class) {
            config = sConfig;
            if (config == null) {
                throw new IOException("statistics not started");
            }
            report.put("appKey", config.appKey);
            report.put("channel", config.channel);
            report.put("cellPhoneType", sCellPhoneType);
            report.put("loginName", sLoginName);
            report.put("membershipNumber", sMembershipNumber);
            JSONObject location = new JSONObject();
            String[] names = {"province", "city", "district", "street", "latitude", "longitude"};
            for (int i = 0; i < names.length; i++) {
                // A null location part is sent as "".
                location.put(names[i], sLocation[i] != null ? sLocation[i] : "");
            }
            report.put("location", location);
        }
        report.put("events", new JSONArray(events));
        // Any httpsSwitch other than 1 means http. An environment outside 0 to 3 falls back to
        // index 1, so urlsitOrprd 5 uses SERVER_HOSTS[1].
        String url = (config.httpsSwitch == 1 ? "https://" : "http://") + SERVER_HOSTS[config.urlsitOrprd >= 0
                && config.urlsitOrprd < SERVER_HOSTS.length ? config.urlsitOrprd : 1] + SERVER_PATH;
        // Throws IOException for a network failure or a non-2xx answer, which makes sendRecorded
        // put the batch back.
        HttpTaskManager.getInstance().post(url, report.toString());
        StatLogger.log(TAG, "sent " + events.size() + " to " + url);
        return url;
    }

    /**
     * One event's JSON, filled field by field.
     */
    private static final class Event {
        final JSONObject json = new JSONObject();

        Event(String type) {
            // Every event starts with its type and the time in milliseconds.
            putOpt("type", type);
            putOpt("time", System.currentTimeMillis());
        }

        Event putOpt(String name, Object value) {
            try {
                // JSONObject.putOpt does nothing when the value is null. A JSONException is logged
                // and that field skipped, so the call chain goes on.
                json.putOpt(name, value);
            } catch (JSONException e) {
                StatLogger.log(TAG, e.toString());
            }
            return this;
        }
    }
}
