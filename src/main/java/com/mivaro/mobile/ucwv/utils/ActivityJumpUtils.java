/*
 * Static navigation helpers. toHome asks the PageRouterUtils singleton to route with fixed
 * arguments, so it needs no context.
 */
package com.mivaro.mobile.ucwv.utils;

import android.content.Context;

import com.mivaro.mobile.pageroute.routerUtil.PageRouterUtils;

public class ActivityJumpUtils {

    public static void toShare(Context context,String shareWX, String content, String shareImageUrl,
                               String shareWebUrl, String shareType, String mShareChannel,
                               String mShareResultCallbackUrl, int pageCode,
                               String pageName, String shareDesc, int autoClose) {
    }

   public static void toHome() {
       //跳转到首页
       PageRouterUtils.getInstance().route(0, 1001, "");
   }
}
