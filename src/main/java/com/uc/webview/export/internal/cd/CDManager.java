/*
 * Collects configuration consumers parsed from strings or files, keyed by the origin they came
 * from, and answers key lookups across them. Raw data flows through parseCDOrigin, or a file is
 * loaded directly, into addOrigin. addOrigin persists, records and encrypts the data through
 * CDControllerAdapter, stores the consumer under its origin and then notifies every registered
 * callback. Three static locks guard the consumer map, the ready flag and the callback map
 * separately. Each parse attempt and each stage tracks a named statistic via CDStatistics.tracker,
 * so success and failure paths can be told apart.
 */
package com.uc.webview.export.internal.cd;

import android.os.Bundle;
import android.util.Pair;
import android.webkit.ValueCallback;

import com.uc.webview.export.internal.utility.Log;
import com.uc.webview.export.internal.utility.ReflectionUtil;
import com.uc.webview.export.internal.utility.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class CDManager {
    /**
     * Singleton created lazily by getInstance; ensureInstance routes to it while it is unset.
     */
    private static CDManager instance;
    private static final Object consumersLock = new Object();
    private static final Object stateLock = new Object();
    private static final Object callbacksLock = new Object();
    /**
     * Holds one consumer per origin, so adding again for the same origin replaces the earlier
     * consumer; guarded by consumersLock.
     */
    private Map<CDOrigin, CDConsumer> consumers = new HashMap<>();
    private boolean ready = false;
    /**
     * Origins must be listed in non-decreasing priority; getInstance checks this right after
     * filling the list.
     */
    private static ArrayList<CDOrigin> origins = new ArrayList(4);
    /**
     * Callbacks keyed by name and guarded by callbacksLock; registering a key again replaces the
     * old callback.
     */
    private Map<String, ValueCallback<Bundle>> callbacks = new HashMap<>();

    private CDManager() {}

    /**
     * Synchronized so that only the first call builds the instance and fills the origins list.
     */
    public static synchronized CDManager getInstance() {
        if (instance == null) {
            try {
                // The instance is assigned before the priority check and adapter setup, so a
                // failure in either is only logged and the instance is still returned.
                instance = new CDManager();

                origins.add(CDOrigin.UCCore_SetParam);
                origins.add(CDOrigin.UC_MIDDLEWARE_CD);
                int maxPriority = 0;
                for (CDOrigin origin : origins) {
                    // Only a drop in priority throws, and equal values pass; with the two origins
                    // added above, 1 then 2 passes.
                    if (origin.priority < maxPriority)
                        throw new RuntimeException("Priority of CDOrigins not incremental in list of cd origin.");
                    maxPriority = origin.priority;
                }

                CDControllerAdapter.initialize();
            } catch (Throwable e) {
                Log.d("CDManager", "initInstance cd exception : " + e);
            }
        }
        return instance;
    }

    public static CDManager ensureInstance() {
        if (instance == null) {
            getInstance();
        }
        return instance;
    }

    public static boolean isAvailable() {
        return CDControllerAdapter.isAvailable();
    }

    // Signals every registered callback that the set of consumers has changed.
    private void notifyCallbacks() {
        synchronized(callbacksLock) {
            Map.Entry<String, ValueCallback<Bundle>> entry;
            // The callback call sits in the loop's update step, so it runs after each entry is
            // fetched. Each callback receives null rather than a Bundle, and callbacksLock stays
            // held while the callbacks run.
            for (Iterator iterator = callbacks.entrySet().iterator(); iterator.hasNext(); entry.getValue().onReceiveValue(null)) {
                entry = (Map.Entry)iterator.next();
            }
        }
    }

    /**
     * The flag is only ever set here and never cleared; CDMiddlewareManager ignores dispatch
     * responses until it is set.
     */
    public final void markReady() {
        synchronized (stateLock) {
            ready = true;
        }
    }

    public final boolean isReady() {
        synchronized (stateLock) {
            return ready;
        }
    }

    public final void addParamCD(String cdOriginData) {
        new StringBuilder("addParamCD (").append(cdOriginData).append(")");
        // Empty data skips parsing and tracks no statistic.
        if (!StringUtils.isEmpty(cdOriginData)) {
            CDStatistics.tracker.track("setparam_cd_parse");
            // parseCDOrigin already stores any parsed consumer through addOrigin, so the check
            // below only decides which statistic is tracked.
            CDConsumer cdConsumer = parseCDOrigin(CDOrigin.UCCore_SetParam, cdOriginData);
            if ((cdConsumer != null) && (cdConsumer.getParam("webview_cd") != null)) {
                CDStatistics.tracker.track("setparam_cd_parse_success");
            } else {
                CDStatistics.tracker.track("setparam_cd_parse_failure");
                // On failure, the raw data is handed to SetParamDataSupplier together with the
                // failure statistic.
                CDStatistics.tracker.track(new Pair<String, HashMap<String, String>>("setparam_cd_parse_failure_da", new SetParamDataSupplier(this, cdOriginData)));
                return;
            }
        }
    }

    public final void addMiddlewareCD(String cdOriginData, String filesDir) {
        new StringBuilder("addMiddlewareCD (").append(filesDir).append(", ").append(cdOriginData).append(")");
        // Data shorter than 10 characters is treated as ill-formed: a 9-character string tracks
        // mid_cd_parse_ill and is never parsed.
        if (!StringUtils.isEmpty(cdOriginData) && cdOriginData.length() >= 10) {
            try {
                CDStatistics.tracker.track("mid_cd_parse");
                CDControllerAdapter.prepare();
                try {
                    // A failure to set the save directory is logged but does not stop parsing.
                    ReflectionUtil.invoke(Class.forName("com.uc.webview.export.cd.CDController"), "setCDSaveDir", new Class[] { String.class }, new Object[] { filesDir });
                } catch (Exception e) {
                    Log.d("CDControllerAdapter", "setCDSaveDir cd exception :" + e);
                }

                CDConsumer consumer = parseCDOrigin(CDOrigin.UC_MIDDLEWARE_CD, cdOriginData);
                // Success here needs a pub_key entry, not the webview_cd param used for set-param
                // data.
                if (consumer != null && consumer.get("pub_key") != null) {
                    CDStatistics.tracker.track("mid_cd_parse_suc");
                } else {
                    CDStatistics.tracker.track("mid_cd_parse_fai");
                    CDStatistics.tracker.track(new Pair<String, HashMap<String, String>>("mid_cd_parse_fai_da", new MiddlewareDataSupplier(this, cdOriginData)));
                }

            } catch (Throwable e) {
                CDStatistics.tracker.track("mid_cd_parse_ex");
                Log.d("CDManager", "addMiddlewareCD cd exception : " + e);
            }
        } else {
            CDStatistics.tracker.track("mid_cd_parse_ill");
        }
    }

    public final void addCDOriginFromFile(String filePath) {
        Log.d("CDManager", "addCDOriginFromFile (" + filePath + ")");
        try {
            // A missing path, or a file that CDStatistics.isFileValid rejects, tracks
            // mid_file_cd_exi and stops.
            if (!StringUtils.isEmpty(filePath) && CDStatistics.isFileValid(filePath)) {
                CDStatistics.tracker.track("mid_file_cd_parse");
                CDControllerAdapter.prepare();

                Object consumer = CDControllerAdapter.loadConsumerFile(filePath);
                if (consumer == null) {
                    CDStatistics.tracker.track("mid_file_cd_parse_consumer_null");
                    return;
                }

                CDConsumer cdConsumer = CDConsumer.create(consumer);
                // No raw string is passed because the consumer came from a file; addOrigin returns
                // early if create yields null.
                addOrigin(CDOrigin.UC_MIDDLEWARE_CD, null, cdConsumer);
                if (cdConsumer != null && cdConsumer.get("pub_key") != null)
                    CDStatistics.tracker.track("mid_file_cd_parse_suc");
                else
                    CDStatistics.tracker.track("mid_file_cd_parse_fai");
            } else {
                CDStatistics.tracker.track("mid_file_cd_exi");
            }
        } catch (Throwable e) {
            CDStatistics.tracker.track("mid_file_cd_parse_ex");
            Log.d("CDManager", "addCDOriginFromFile cd exception : " + e);
        }
    }

    /**
     * Returns true if any stored consumer holds exactly this value under key; a null value never
     * matches because equals(null) is false.
     */
    public final boolean matchesValue(String key, String value) {
        synchronized (consumersLock) {
            for (Iterator iterator = consumers.entrySet().iterator(); iterator.hasNext();) {
                CDConsumer consumer = (CDConsumer)((Map.Entry)iterator.next()).getValue();
                String consumerValue = consumer.get(key);
                if (consumerValue != null && consumerValue.equals(value))
                    return true;
            }
            return false;
        }
    }

    /**
     * Returns the first non-null value found, in HashMap iteration order, which is not origin
     * priority order.
     */
    public final String findValue(String key) {
        synchronized (consumersLock) {
            for (Iterator iterator = consumers.entrySet().iterator(); iterator.hasNext();) {
                String str;
                CDConsumer consumer = (CDConsumer)((Map.Entry)iterator.next()).getValue();
                str = consumer.get(key);
                if (str != null)
                    return str;
            }
            return null;
        }
    }

    public final boolean hasValue(String key) {
        synchronized (consumersLock) {
            for (Iterator iterator = consumers.entrySet().iterator(); iterator.hasNext();) {
                if (((CDConsumer)((Map.Entry)iterator.next()).getValue()).get(key) != null)
                    return true;
            }
            return false;
        }
    }

    public static void setEnablePrintLog(boolean printLog) {
        try {
            ReflectionUtil.invoke(Class.forName("com.uc.webview.export.cd.CDController"), "setEnablePrintLog", new Class[] { Boolean.TYPE }, new Object[] { Boolean.valueOf(printLog) });
        } catch (Exception e) {
            Log.d("CDControllerAdapter", "setEnablePrintLog cd exception :" + e);
        }
    }

    public final void registerCallback(String key, ValueCallback<Bundle> value) {
        synchronized(callbacksLock) {
            callbacks.put(key, value);
        }
    }

    public final ValueCallback<Bundle> getCallback(String key) {
        synchronized(callbacksLock) {
            if (callbacks.containsKey(key))
                return (ValueCallback)callbacks.get(key);
            else
                return null;
        }
    }

    public final CDConsumer getOriginConsumer(CDOrigin cdOrigin) {
        synchronized (consumersLock) {
            if (consumers.containsKey(cdOrigin))
                return (CDConsumer)consumers.get(cdOrigin);
            else
                return null;

        }
    }

    /**
     * Returns null for null or empty data, when the adapter parses nothing, or when any step
     * throws; otherwise the returned consumer has already been stored via addOrigin.
     */
    private CDConsumer parseCDOrigin(CDOrigin cdOrigin, String cdOriginData) {
        new StringBuilder("parseCDOrigin (").append(cdOrigin).append(", cdOriginData != null : ").append(cdOriginData != null).append(")");
        try {
            CDConsumer consumer = null;
            if ((cdOriginData != null) && (cdOriginData.length() != 0)) {
                CDControllerAdapter.prepare();
                // The origin's cdKey selects the parse format; for UCCore_SetParam it is null.
                Object cdConsumer = CDControllerAdapter.parseConsumer(cdOrigin.cdKey, cdOriginData);
                if (cdConsumer == null) {
                    CDStatistics.tracker.track("init_origin_cd_consumer_null");
                } else {
                    consumer = CDConsumer.create(cdConsumer);
                    addOrigin(cdOrigin, cdOriginData, consumer);
                }
            }
            return consumer;
        } catch (Throwable e) {
            Log.d("CDManager", "initOriginCD cd exception : " + e);
        }

        return null;
    }

    /**
     * Order matters here: persist, record and encrypt all run before the consumer is stored. If
     * any adapter call throws, the map stays unchanged and no callback is notified. Each stage
     * tracks its own statistic, so the last one recorded shows how far a call got.
     */
    private void addOrigin(CDOrigin cdOrigin, String cdOriginData, CDConsumer consumer) {
        new StringBuilder("addCDOrigin (").append(cdOrigin).append(", consumer != null : ").append(consumer != null).append(", cdOriginData.length: ").append(cdOriginData != null ? (Object) Integer.valueOf(cdOriginData.length()) : "null").append(")");
        if (consumer == null)
            return;

        CDStatistics.tracker.track("add_cd_pv");
        //persist cdOriginData
        if (!StringUtils.isEmpty(cdOriginData) && (cdOrigin.persistable)) {
            CDControllerAdapter.prepare();
            CDControllerAdapter.saveOriginFile(cdOriginData, consumer.getData());

            CDStatistics.tracker.track("add_cd_per_pv");
        }

        CDControllerAdapter.prepare();
        CDControllerAdapter.recordConsumer(consumer.getData());
        CDStatistics.tracker.track("add_cd_rec_pv");

        CDControllerAdapter.prepare();
        CDControllerAdapter.encryptConsumer(consumer.getData());
        CDStatistics.tracker.track("add_cd_enc_pv");

        // The lock covers only the put, not the adapter calls or the notification that follows.
        synchronized (consumersLock) {
            consumers.put(cdOrigin, consumer);
        }
        CDStatistics.tracker.track("add_cd_list_pv");
        notifyCallbacks();
        CDStatistics.tracker.track("add_cd_suc_pv");
    }

    /**
     * priority orders origins in the static list, cdKey is passed to the adapter's parser, and
     * persistable decides whether raw data is saved.
     */
    public enum CDOrigin {
        UCCore_SetParam("UCCoreSetParam", 1, (String)null, false),
        UC_MIDDLEWARE_CD("UC_MIDDLEWARE_CD", 2, "JSON_CD", true);

        public String label;
        public int priority;
        public String cdKey;
        public boolean persistable;

        CDOrigin(String label, int priority, String cdKey, boolean persistable) {
            this.label = label;
            this.priority = priority;
            this.cdKey = cdKey;
            this.persistable = persistable;
        }
    }
}
