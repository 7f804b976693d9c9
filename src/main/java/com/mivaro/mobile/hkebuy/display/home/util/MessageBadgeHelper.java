/*
 * Shows or hides a message badge from a MessageEvent. Type 0 or a logged-out user hides it, and
 * type 1 shows an empty 16-unit dot. Other types show numText in a 24-unit badge, or hide the
 * badge when numText is empty.
 */
package com.mivaro.mobile.hkebuy.display.home.util;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.mobile.components.view.MessageTextView;
import com.mivaro.mobile.event.MessageEvent;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.base.host.layout.ScreenAdapter;

public class MessageBadgeHelper {
    public static void updateBadge(MessageTextView view, MessageEvent event) {
        if (view == null || event == null) {
            return;
        }

        if (event.messageType == 0) {
            view.setVisibility(View.GONE);
            return;
        }

        boolean isLoggedIn = SuningApplication.getInstance().getUserService().isLogin();

        if (!isLoggedIn) {
            view.setVisibility(View.GONE);
            return;
        }

        if (event.messageType == 1) {
            // Clearing the text removes any count left over from an earlier numeric event before
            // the dot is shown.
            view.setText("");
            view.setVisibility(View.VISIBLE);
            setBadgeSize(view, 16);
        } else if (TextUtils.isEmpty(event.numText)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(event.numText);
            view.setVisibility(View.VISIBLE);
            setBadgeSize(view, 24);
        }
    }

    /**
     * Makes the badge square, with both sides passed through ScreenAdapter's width scaling, so 16
     * and 24 are in its design units rather than raw pixels.
     */
    private static void setBadgeSize(MessageTextView view, int size) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int scaledPx = (int) ScreenAdapter.getInstance().scaleWidth(size);
        params.height = scaledPx;
        params.width = scaledPx;
        view.setLayoutParams(params);
    }
}
