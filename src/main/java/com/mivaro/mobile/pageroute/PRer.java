/*
 * Base for per-module routers registered in PRManager. Subclasses implement route and can use the
 * helpers to split underscore- or asterisk-delimited parameter strings into trimmed fields.
 */
package com.mivaro.mobile.pageroute;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

public abstract class PRer {
    public final static String KEY_ADID = "adId";
    protected int mSource;

    /**
     * 路由条件，封装方法，可通过订阅方法参数拆解、使用其他得分条件等，只需返回新路由参数即可
     * @param context 上下文Context
     * @param source 转发来源
     * @param adTypeCode pagerouter特征字段
     * @param bundle 页面参数
     */
    public abstract boolean route(Context context, int source, int adTypeCode, Bundle bundle);

    protected String[] splitParam(String s) {
        String[] strings = null;
        if (!TextUtils.isEmpty(s)) {
            s = s.replace("--", "- -");
            s = s.replace("--", "- -");
            // String.split drops trailing empty fields, so appending a blank field keeps one: "a_"
            // gives ["a", ""]; null or empty input returns null.
            if (s.endsWith("_")) {
                s = s + " _";
            }
            strings = s.split("_");
            for (int i = 0, len = strings.length; i < len; i++) {
                strings[i] = strings[i].trim();
            }
        }
        return strings;
    }

    protected String[] splitParam2(String s) {
        String[] strings = null;
        if (!TextUtils.isEmpty(s)) {
            s = s.replace("**", "* *");
            // Same trailing handling as splitParam: "a*" gives ["a", ""].
            if (s.endsWith("*")) {
                s = s + " *";
            }
            strings = s.split("\\*");
            for (int i = 0, len = strings.length; i < len; i++) {
                strings[i] = strings[i].trim();
            }
        }
        return strings;
    }
}
