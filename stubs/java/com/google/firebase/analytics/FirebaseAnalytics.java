// Stand-in for Firebase Analytics (com.google.firebase.analytics). Maven Central serves
// com.google.firebase:firebase-analytics, but it brings the androidx libraries, whose resources
// clash with the support library's in aapt (fontStyle, layout_anchorGravity, ...); so this
// stand-in. It is an analytics service with no back end here: logEvent checks the event name as
// Firebase does (1 to 40 letters, digits or underscores, starting with a letter) and writes each
// event with its parameters to the log.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public static class Event {
        public static final String ADD_TO_WISHLIST = "add_to_wishlist";
        public static final String LOGIN = "login";
        public static final String SHARE = "share";
        public static final String VIEW_ITEM_LIST = "view_item_list";
    }

    public static class Param {
        public static final String CURRENCY = "currency";
        public static final String ITEM_CATEGORY = "item_category";
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_LOCATION_ID = "item_location_id";
        public static final String ITEM_NAME = "item_name";
        public static final String PRICE = "price";
        public static final String SIGN_UP_METHOD = "sign_up_method";
        public static final String TRANSACTION_ID = "transaction_id";
    }

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        if (name == null || !name.matches("[A-Za-z][A-Za-z0-9_]{0,39}")) {
            Log.w("FirebaseAnalytics", "event not logged, invalid name: " + name);
            return;
        }
        StringBuilder sb = new StringBuilder(name);
        if (params != null) {
            for (String key : params.keySet()) {
                sb.append(' ').append(key).append('=').append(params.get(key));
            }
        }
        Log.i("FirebaseAnalytics", "event " + sb);
    }
}
