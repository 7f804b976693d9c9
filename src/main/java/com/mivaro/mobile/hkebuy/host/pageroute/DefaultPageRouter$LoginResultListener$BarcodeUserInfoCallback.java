/*
 * Handles the user-info lookup that runs after a login inside the login-ID check. A failed lookup
 * is logged and the router's finishIfNeeded is called. A successful lookup compares the account's
 * logon ID with the expected login ID, then either continues with the held intent or shows a toast
 * and finishes.
 */
package com.mivaro.mobile.hkebuy.host.pageroute;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.util.ToastUtil;
import com.mivaro.service.ebuy.service.user.UserService;
import com.mivaro.service.ebuy.service.user.model.UserInfo;

class DefaultPageRouter$LoginResultListener$BarcodeUserInfoCallback
        implements UserService.QueryUserInfoCallback {
    final DefaultPageRouter$LoginResultListener listener;

    DefaultPageRouter$LoginResultListener$BarcodeUserInfoCallback(DefaultPageRouter$LoginResultListener loginResultListener) {
        this.listener = loginResultListener;
    }

    @Override
    public void onQueryFail(int errorCode, String msg) {
        SuningLog.e(this, "--checkBarcodePayUserInfo--onQueryFail-");
        this.listener.router.finishIfNeeded();
    }

    @Override
    public void onQuerySuccess(UserInfo userInfo) {
        // The comparison ignores case, so "Abc" matches "abc"; any other difference counts as a
        // different account.
        if (this.listener.loginId.equalsIgnoreCase(userInfo.logonId)) {
            this.listener.router.continueRoute(this.listener.transferIntent);
        } else {
            ToastUtil.showToast(R.string.app_pagerout_user_info_error);
            this.listener.router.finishIfNeeded();
        }
    }
}
