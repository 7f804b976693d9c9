/*
 * Builds a full server URL from a path. It uses https when a_2.a().j().n() is true and http
 * otherwise, and picks the host from the numeric server setting a_2.a().r().
 */
package com.mivaro.statistics.http;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class UrlPath {

    /* 拼接服务器地址 */
    public static String a(@Path String path) {
        String protocol = "http://";
        if (com.mivaro.statistics.a_2.a().j().n()) {
            protocol = "https://";
        }
        // r() must hold a decimal integer, or valueOf throws NumberFormatException. The value 1
        // picks the first host, 0 the second, and any other value, such as 2, the third.
        int serverConfig = Integer.valueOf(com.mivaro.statistics.a_2.a().r());
        String host;
        if (1 == serverConfig) {
            host = "apm.monitor.example";
        } else if (0 == serverConfig) {
            host = "apmpre.monitor.example";
        } else {
            host = "apmxgpre.monitor.example";
        }
        return protocol + host + path;
    }

    /**
     * This is a source-only marker for path arguments and has no runtime effect.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface Path {

    }
}
