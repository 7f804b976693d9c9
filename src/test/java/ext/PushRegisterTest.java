/*
 * Two Robolectric tests of the app's push set-up. The first waits for the Umeng device token that
 * the application start registers, then passes a custom UMessage to PushAgent's message handler
 * and expects its custom string on the event bus as a YXChannelEvent. The second installs the HMS
 * package, registers for Huawei push and expects exactly the token saved in preferences. It then
 * broadcasts a message intent and expects its msg_data bytes to reach the receiver set on
 * YXPushManager. Both poll the main looper, because the results arrive as tasks posted to it.
 */
package ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.text.TextUtils;

import com.huawei.hms.support.api.push.PushReceiver;
import com.jalnolia.umeng.lib.YXPushHWMessageReceiver;
import com.jalnolia.umeng.lib.YXPushManager;
import com.jalnolia.umeng.lib.YXPushRegisterResultReceiver;
import com.mivaro.mobile.event.EventBusProvider;
import com.mivaro.mobile.event.EventBusSubscriber;
import com.mivaro.mobile.event.ExitAppEvent;
import com.mivaro.mobile.event.UserEvent;
import com.mivaro.mobile.event.YXChannelEvent;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Push as the app registers it: the start gets a Umeng device token and a custom message reaches the
 * app's event bus; Huawei push hands its token and a pass-through message to YXPushManager's receivers.
 */
@RunWith(RobolectricTestRunner.class)
public class PushRegisterTest {

    /**
     * Collects the data of each YXChannelEvent it is given. User and exit events are ignored.
     */
    public static class Channel implements EventBusSubscriber {
        final List<Object> messages = new ArrayList<>();

        public void onSuningEvent(YXChannelEvent event) {
            messages.add(event.data);
        }

        @Override
        public void onSuningEvent(UserEvent event) {
        }

        @Override
        public void onSuningEvent(ExitAppEvent event) {
        }
    }

    /**
     * Polls up to 300 times, 10 ms apart (about 3 s), running the main looper's pending tasks each
     * round so work posted there from other threads gets run. On timeout it returns quietly and
     * leaves the caller's assertion to fail.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void umengTokenAtStartAndCustomMessageOnTheEventBus() throws Exception {
        Application app = RuntimeEnvironment.getApplication(); // SuningApplication.initPush has run
        // The token can arrive after the application start, so the test waits for it before
        // asserting.
        idleUntil(() -> !TextUtils.isEmpty(YXPushManager.getDeviceToken()));
        assertFalse(TextUtils.isEmpty(YXPushManager.getDeviceToken()));

        Channel channel = new Channel();
        EventBusProvider.register(channel);
        try {
            // The custom field holds a JSON string escaped twice, for Java and inside the outer
            // JSON, so the bus should receive {"type":"redpack"} as plain text.
            UMessage message = new UMessage(new JSONObject("{\"msg_id\":\"m2\",\"display_type\":\"custom\","
                    + "\"body\":{\"custom\":\"{\\\"type\\\":\\\"redpack\\\"}\"}}"));
            PushAgent.getInstance(app).getMessageHandler().handleMessage(app, message);
            idleUntil(() -> !channel.messages.isEmpty());
            assertEquals(List.of("{\"type\":\"redpack\"}"), channel.messages);
        } finally {
            // Unregistered in finally so that a failed assertion does not leave this subscriber on
            // the shared bus.
            EventBusProvider.unregister(channel);
        }
    }

    @Test
    public void huaweiTokenAndMessageReachTheReceivers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle(); // the start's Huawei connection fails first: no HMS Core yet
        PackageInfo hms = new PackageInfo();
        hms.packageName = "com.huawei.hwid";
        // Installed only after the start's connection attempt has failed. HuaweiApiClient checks
        // for this package when its posted connect task runs, so the connect made by
        // initHuaWeiPush below succeeds.
        shadowOf(app.getPackageManager()).installPackage(hms);
        final List<String> got = new ArrayList<>();
        YXPushManager.setYXPushHWMessageReceiver(new YXPushHWMessageReceiver() {
            @Override
            public void onMessageReceive(Context context, String content) {
                got.add("message " + content);
            }

            @Override
            public void onActionReceive(Context context, String content) {
            }
        });
        YXPushManager.initHuaWeiPush(app, new YXPushRegisterResultReceiver() {
            @Override
            public void onPushRegisterSuccess(String deviceToken) {
                got.add("token " + deviceToken);
            }

            @Override
            public void onPushRegisterFailure(String s, String s1) {
                got.add("failed " + s1);
            }
        });
        idleUntil(() -> !got.isEmpty());
        String token = YXPushManager.getHuaWeiTokenFromPref(app);
        assertFalse(token.isEmpty());
        // The list must hold only the token entry; a failure callback or a second token would make
        // it differ.
        assertEquals(List.of("token " + token), got);

        // the manifest's YXPushHWReceiver gets HMS's broadcasts
        app.sendBroadcast(new Intent(PushReceiver.ACTION_MESSAGE).setPackage(app.getPackageName())
                .putExtra("msg_data", "{\"adId\":\"7\"}".getBytes(StandardCharsets.UTF_8)));
        shadowOf(Looper.getMainLooper()).idle();
        // Index 1 because the registration's token entry is at index 0.
        assertEquals("message {\"adId\":\"7\"}", got.get(1));
    }
}
