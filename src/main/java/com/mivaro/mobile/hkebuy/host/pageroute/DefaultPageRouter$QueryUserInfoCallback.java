/*
 * Checks whether the account that is already signed in is the one named by the expected login ID
 * before a route continues. If the lookup fails, the loading indicator is hidden and a fresh
 * login-and-verify starts. On a case-insensitive match, the held intent continues and the router
 * finishes. On a mismatch, a logout starts and a loading indicator is shown; the logout callback
 * hides that indicator.
 */
package com.mivaro.mobile.hkebuy.host.pageroute;

import android.content.Intent;

import com.mivaro.service.ebuy.service.user.UserService;
import com.mivaro.service.ebuy.service.user.model.UserInfo;

class DefaultPageRouter$QueryUserInfoCallback
        implements UserService.QueryUserInfoCallback {
    final DefaultPageRouter router;
    final String loginId;
    final Intent transferIntent;

    DefaultPageRouter$QueryUserInfoCallback(DefaultPageRouter pageRouter, String loginId, Intent intent) {
        this.router = pageRouter;
        this.loginId = loginId;
        this.transferIntent = intent;
    }

    @Override
    public void onQueryFail(int code, String msg) {
        this.router.hideLoading();
        this.router.loginThenVerifyUser(this.transferIntent, this.loginId);
    }

    @Override
    public void onQuerySuccess(UserInfo info) {
        if (this.loginId.equalsIgnoreCase(info.logonId)) {
            this.router.continueRoute(this.transferIntent);
            this.router.finishIfNeeded();
        } else {
            // The logout callback receives this object and reads its router, login ID and intent
            // to log in again with the same values.
            this.router.getUserService().logout(new DefaultPageRouter$QueryUserInfoCallback$LogoutResultCallback(this));
            this.router.showLoading();
        }
    }
}
