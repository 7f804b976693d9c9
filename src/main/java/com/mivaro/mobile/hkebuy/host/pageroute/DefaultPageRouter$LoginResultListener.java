/*
 * Receives the result of the login that loginThenVerifyUser requests, and holds the router, the
 * expected login ID and the route intent for the next step. Result 1 queries user info and hands
 * the answer to the barcode user-info callback. Result 3 only finishes. Any other result routes to
 * the default page and then finishes.
 */
package com.mivaro.mobile.hkebuy.host.pageroute;

import android.content.Intent;

import com.mivaro.service.ebuy.service.user.LoginListener;
import com.mivaro.service.ebuy.service.user.UserService;

class DefaultPageRouter$LoginResultListener
        implements LoginListener {
    final DefaultPageRouter router;
    final String loginId;
    final Intent transferIntent;

    DefaultPageRouter$LoginResultListener(DefaultPageRouter pageRouter, String loginId, Intent intent) {
        this.router = pageRouter;
        this.loginId = loginId;
        this.transferIntent = intent;
    }

    @Override
    public void onLoginResult(int result) {
        switch (result) {
            case 1: {
                UserService userService = this.router.getUserService();
                // The new callback gets this listener, so it reads the same router, login ID and
                // intent.
                userService.queryUserInfo(false, new DefaultPageRouter$LoginResultListener$BarcodeUserInfoCallback(this));
                break;
            }
            case 3: {
                this.router.finishIfNeeded();
                break;
            }
            default: {
                this.router.routeToDefault();
                this.router.finishIfNeeded();
            }
        }
    }
}
