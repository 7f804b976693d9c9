package com.mivaro.service.ebuy.service.user;

/**
 * 登录请求的结果：1 为已登录，2 为无法发起登录，3 为未登录（取消或失败）。
 */
public interface LoginListener {
    void onLoginResult(int result);
}
