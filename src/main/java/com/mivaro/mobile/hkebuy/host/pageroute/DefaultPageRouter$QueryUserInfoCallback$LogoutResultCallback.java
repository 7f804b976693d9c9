/*
 * Handles the logout that starts when the signed-in account differs from the expected login ID.
 * The loading indicator is hidden first on both outcomes. A successful logout restarts the
 * login-and-verify step with the same intent and ID. A failed logout shows a network-error toast
 * and finishes.
 */
package com.mivaro.mobile.hkebuy.host.pageroute;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.util.ToastUtil;
import com.mivaro.service.ebuy.service.user.UserService;

class DefaultPageRouter$QueryUserInfoCallback$LogoutResultCallback
        implements UserService.LogoutCallback {
    final DefaultPageRouter$QueryUserInfoCallback callback;

    DefaultPageRouter$QueryUserInfoCallback$LogoutResultCallback(DefaultPageRouter$QueryUserInfoCallback queryUserInfoCallback) {
        this.callback = queryUserInfoCallback;
    }

    @Override
    public void onLogoutResult(boolean success) {
        this.callback.router.hideLoading();
        if (success) {
            this.callback.router.loginThenVerifyUser(this.callback.transferIntent, this.callback.loginId);
        } else {
            ToastUtil.showToast(R.string.network_neterror);
            this.callback.router.finishIfNeeded();
        }
    }
}
