package com.mivaro.mobile.hkebuy.display.search.util;

import com.mivaro.mobile.utils.SNEncryptionUtil;

/**
 * 搜索历史接口的动态校验码: the MD5 (lower-case hex) of the source string the history tasks build
 * (keyword plus "+add", "+del" ...), appended to their URLs.
 */
public class SearchSignUtil {

    private SearchSignUtil() {
    }

    public static String sign(String source) {
        return SNEncryptionUtil.getMD5Str(source);
    }
}
