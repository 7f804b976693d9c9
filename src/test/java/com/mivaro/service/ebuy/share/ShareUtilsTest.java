/*
 * Checks the Weibo share path of ShareUtils under Robolectric. The first share has no token, so it
 * starts SSO authorization for a result; completing that authorization with a token then starts
 * the share with the waiting text. A second share starts straight away with the kept token and an
 * image.
 */
package com.mivaro.service.ebuy.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Sharing to Weibo: authorize once, keep the token, then share straight away. */
@RunWith(RobolectricTestRunner.class)
public class ShareUtilsTest {

    @Test
    public void weiboShareAuthorizesOnceAndKeepsTheToken() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // The app key and the SDK are set on ShareUtils' static state before the first share.
        ShareUtils.weiboAppKey = "key";
        ShareUtils.initWeiboSdk(activity);

        ShareUtils.shareToWeibo(activity, "看看", null);
        assertEquals(SsoHandler.REQUEST_CODE_SSO_AUTH, shadow.getNextStartedActivityForResult().requestCode);
        Intent token = new Intent().putExtra("access_token", "tok1").putExtra("expires_in", "3600");
        // The SSO result is handed to the handler that ShareUtils keeps, as the Weibo app's answer
        // would be.
        ShareUtils.weiboSsoHandler.authorizeCallBack(SsoHandler.REQUEST_CODE_SSO_AUTH, Activity.RESULT_OK, token);
        Intent shared = shadow.getNextStartedActivity();
        assertEquals(WeiboShareSDK.ACTION_SHARE, shared.getAction());
        assertEquals("tok1", shared.getStringExtra("_weibo_token"));
        assertEquals("看看", shared.getStringExtra("_weibo_message_text"));

        // No authorization request comes first this time: the next started activity is already the
        // share, carrying the kept token.
        ShareUtils.shareToWeibo(activity, "再看", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
        shared = shadow.getNextStartedActivity();
        assertEquals(WeiboShareSDK.ACTION_SHARE, shared.getAction());
        assertEquals("tok1", shared.getStringExtra("_weibo_token"));
        assertTrue(shared.hasExtra("_weibo_message_image"));
    }
}
