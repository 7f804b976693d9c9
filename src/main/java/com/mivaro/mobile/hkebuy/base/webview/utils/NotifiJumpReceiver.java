/*
 * Handles taps on the notifications built by JSForWapReceiver and opens the page named in the
 * broadcast. Web targets must be http or https: those carrying adTypeCode= go through the page
 * router, others open in WebViewActivity; weex targets open in WXPageActivity without a scheme
 * check.
 */
package com.mivaro.mobile.hkebuy.base.webview.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivaro.mobile.hkebuy.base.webview.WebViewActivity;
import com.mivaro.mobile.hkebuy.weex.WXPageActivity;
import com.mivaro.mobile.pageroute.routerUtil.PageRouterUtils;

public class NotifiJumpReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("baseApi_notice_jump".equals(action)) {
            String url = intent.getStringExtra("background");
            if (url == null || "".equals(url.trim())) {
                return;
            }
            if (url.startsWith("http://") || url.startsWith("https://")) {
                if (url.contains("adTypeCode=")) {
                    PageRouterUtils.homeBtnForward(url);
                } else {
                    Intent intent1 = new Intent(context, WebViewActivity.class);
                    // A receiver's Context is not an Activity, so starting an activity from it
                    // needs FLAG_ACTIVITY_NEW_TASK.
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent1.putExtra("background", url);
                    context.startActivity(intent1);
                }
            } else {
                return;
            }
        } else if ("weex_notice_jump".equals(action)) {
            String url = intent.getStringExtra("bundleUrl");
            if (url == null || "".equals(url.trim())) {
                return;
            }
            Intent intent1 = new Intent(context, WXPageActivity.class);
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent1.putExtra("bundleUrl", url);
            context.startActivity(intent1);
        }
    }
}
