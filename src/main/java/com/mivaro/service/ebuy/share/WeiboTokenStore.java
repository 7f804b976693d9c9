/*
 * Keeps a Weibo access token across app runs: saveToken writes its uid, access token, refresh
 * token and expiry time into one private preferences file, and loadToken builds a new token from
 * the same four keys. Both methods must use the same file name and keys.
 */
package com.mivaro.service.ebuy.share;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 微博授权令牌的保存与读取（应用私有的偏好文件）。
 */
class WeiboTokenStore {

    private static final String PREFS = "weibo_access_token";

    /**
     * 保存令牌，null 不保存。
     */
    static void saveToken(Context context, Oauth2AccessToken token) {
        if (token == null) {
            return;
        }
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a later loadToken in the same process sees the new values.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("uid", token.getUid())
                .putString("access_token", token.getToken())
                .putString("refresh_token", token.getRefreshToken())
                .putLong("expires_time", token.getExpiresTime())
                .apply();
    }

    /**
     * 读出保存的令牌；从未保存时得到一个无效（空）令牌，不返回 null。
     */
    static Oauth2AccessToken loadToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setUid(prefs.getString("uid", ""));
        token.setToken(prefs.getString("access_token", ""));
        token.setRefreshToken(prefs.getString("refresh_token", ""));
        token.setExpiresTime(prefs.getLong("expires_time", 0));
        return token;
    }
}
