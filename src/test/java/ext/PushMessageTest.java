/*
 * Starts an app subclass of YXPushMessageService under Robolectric with two start intents, one
 * whose "body" extra is not JSON and one carrying a custom message. It checks that only the second
 * reaches onYXMessage, with its msg_id and custom text. The subclass reports through static fields
 * that the test resets before starting the service.
 */
package ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.jalnolia.umeng.lib.YXPushMessageService;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A push message handed to the app's message service reaches its onYXMessage. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    /**
     * Static because Robolectric builds the service itself. Copy-on-write because onYXMessage can
     * add from the service's worker while the test thread reads.
     */
    static final List<UMessage> received = new CopyOnWriteArrayList<>();
    static CountDownLatch arrived;

    public static class AppPushService extends YXPushMessageService {
        @Override
        public void onYXMessage(Context context, UMessage message) {
            received.add(message);
            // Counted down once per delivered message. A latch of one lets the test wait for the
            // first delivery only.
            arrived.countDown();
        }
    }

    private static Intent message(String body) {
        return new Intent().putExtra("body", body);
    }

    @Test
    public void messageReachesAppServiceAndMalformedOneIsDropped() throws Exception {
        received.clear();
        arrived = new CountDownLatch(1);
        // Intents are handled in order on the service's worker: the malformed one first.
        Robolectric.buildService(AppPushService.class).create()
                .withIntent(message("{not json")).startCommand(0, 1)
                .withIntent(message("{\"msg_id\":\"m1\",\"display_type\":\"custom\",\"body\":{\"custom\":\"order:42\"}}"))
                .startCommand(0, 2);
        assertTrue(arrived.await(5, TimeUnit.SECONDS));
        // The wait ends at the first delivery. Since the malformed intent was started first, a
        // size of exactly 1 then shows it produced no message.
        assertEquals(1, received.size());
        assertEquals("m1", received.get(0).msg_id);
        assertEquals("order:42", received.get(0).custom);
    }
}
