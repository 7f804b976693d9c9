/*
 * Robolectric tests of the barcode share activity, each started from the same intent carrying a
 * share origin, a title, a description and a link. The first test builds the activity, runs the
 * main looper's posted work, checks the shown text and the barcode image, and clicks the close
 * view. The second test registers a package with the shadow package manager and sets the static
 * wxApi field of ShareUtils to a proxy that queues each sendReq request. It then clicks each share
 * button on a fresh activity, checks the scene of the queued request, and finally sets the field
 * back to null.
 */
package com.mivaro.mobile.hkebuy.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ImageView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.Screen;
import com.mivaro.mobile.hkebuy.base.host.share.main.BarCodeShareActivity;
import com.mivaro.service.ebuy.share.ShareUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The QR-code share card: the product's name and QR code, a close button, and WeChat buttons that send the card's
 * picture to a chat (微信好友) or to the timeline (朋友圈).
 */
@RunWith(RobolectricTestRunner.class)
public class BarCodeShareTest {

    /** As the share sheet opens the card for a product (its shareFrom 4354). */
    private final Intent start = new Intent(RuntimeEnvironment.getApplication(), BarCodeShareActivity.class)
            .putExtra("shareFrom", 101).putExtra("title", "Rice cooker").putExtra("desc", "3 L, HK$499")
            .putExtra("url", "http://m.acmeshop.example/p/1.html");

    @Test
    public void theProductCardShowsItsNameAndQrCodeAndCloses() {
        BarCodeShareActivity card = Robolectric.buildActivity(BarCodeShareActivity.class, start).setup().get();
        // Runs the work the activity posted while it was set up, so the text and image checks see
        // the finished screen and not a half-built one.
        shadowOf(Looper.getMainLooper()).idle();
        // The title and description are expected as one visible text joined by a newline; the
        // whole visible text is passed as the failure message.
        assertTrue(Screen.visibleTexts(card), Screen.visibleTexts(card).contains("Rice cooker\n3 L, HK$499"));
        assertNotNull(((ImageView) card.findViewById(R.id.share_barcode)).getDrawable());
        card.findViewById(R.id.share_close).performClick();
        assertTrue(card.isFinishing());
    }

    @Test
    public void theFriendButtonSharesToAChatAndTheCircleButtonToTheTimeline() throws Exception {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        // Capacity two, one slot per button; ArrayBlockingQueue.add throws IllegalStateException
        // once full, so a third request would fail inside the proxy.
        BlockingQueue<SendMessageToWX.Req> sent = new ArrayBlockingQueue<>(2);
        Field api = ShareUtils.class.getDeclaredField("wxApi"); // the share sheet sets it before it opens this card
        api.setAccessible(true);
        // The handler's result is the && expression: for sendReq it queues the request and returns
        // add's true, and for any other IWXAPI method it returns false without touching args.
        api.set(null, Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> "sendReq".equals(method.getName()) && sent.add((SendMessageToWX.Req) args[0])));

        // A fresh activity is built for each button; the first id is expected to give the chat
        // scene and the second the timeline scene.
        for (int button : new int[]{R.id.barcode_weixin_shareBtn, R.id.barcode_weixin_friend_shareBtn}) {
            BarCodeShareActivity card = Robolectric.buildActivity(BarCodeShareActivity.class, start).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            card.findViewById(button).performClick();
            // poll waits up to ten seconds; if nothing was sent it returns null and reading
            // req.scene then fails the test with a NullPointerException.
            SendMessageToWX.Req req = sent.poll(10, TimeUnit.SECONDS);
            assertEquals(button == R.id.barcode_weixin_shareBtn ? SendMessageToWX.Req.WXSceneSession
                    : SendMessageToWX.Req.WXSceneTimeline, req.scene);
        }
        // Clears the static field so later tests do not reach the proxy; it is reached only if
        // every assertion above passed.
        api.set(null, null);
    }
}
