/*
 * Opens the system chooser with a plain-text share of a title and link, then reports through the
 * optional callback whether the chooser opened.
 */
package com.mivaro.mobile.hkebuy.base.host.media.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Shares a page (its title and link) through the system's share sheet.
 */
public class MediaShareHelper {

    public interface ShareResultCallback {
        /** true when the share sheet opened. */
        void result(boolean isSuccess);
    }

    public static void share(Activity activity, String title, String url, ShareResultCallback callback) {
        boolean shared = false;
        // With no activity or an empty link, the callback gets false and nothing is opened.
        if (activity != null && !TextUtils.isEmpty(url)) {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_SUBJECT, title);
            // With a title, the text is the title, a space and the link, so title "Sale" and link
            // L give "Sale L"; without a title it is the link alone.
            send.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(title) ? url : title + " " + url);
            try {
                activity.startActivity(Intent.createChooser(send, title));
                shared = true;
            } catch (ActivityNotFoundException e) {
                shared = false;
            }
        }
        if (callback != null) {
            callback.result(shared);
        }
    }
}
