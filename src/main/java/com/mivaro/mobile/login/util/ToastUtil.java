/*
 * Two overloads pass text or a string resource id to the shared SDK toast helper, using the login
 * environment's application, so callers need no Context.
 */
package com.mivaro.mobile.login.util;

import com.mivaro.mobile.login.LoginEnvironment;

/**
 * Toast工具类
 */
public class ToastUtil {
    /**
     * 显示提示
     *
     * @param text 文本内容
     */
    public static void showToast(CharSequence text) {
        common.sdk.base.ui.util.toast.ToastUtil.show(LoginEnvironment.getApplication(), text);
    }

    /**
     * 显示提示
     *
     * @param id 文本资源ID
     */
    public static void showToast(int id) {
        common.sdk.base.ui.util.toast.ToastUtil.show(LoginEnvironment.getApplication(), id);
    }
}
