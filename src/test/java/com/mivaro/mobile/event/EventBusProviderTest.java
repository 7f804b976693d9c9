/*
 * Checks EventBusProvider against the default EventBus. A registered Subscriber gets each posted
 * event on the onSuningEvent overload for its type and records it; unregistering stops delivery.
 * Sticky events keep only the latest per class, are handed to registerSticky at once, and are
 * removed only by the kept instance. tearDown unregisters and clears sticky events, because the
 * default bus is shared by every test.
 */
package com.mivaro.mobile.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mivaro.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/** Events posted through EventBusProvider reach the onSuningEvent methods of their type. */
public class EventBusProviderTest {

    public static class Subscriber implements EventBusSubscriber {
        final List<Object> received = new ArrayList<>();

        @Override
        public void onSuningEvent(UserEvent event) {
            received.add(event);
        }

        @Override
        public void onSuningEvent(ExitAppEvent event) {
            received.add(event);
        }

        /**
         * Not part of EventBusSubscriber, yet it receives the sticky MessageEvent below, so
         * delivery follows the onSuningEvent method for the event's type.
         */
        public void onSuningEvent(MessageEvent event) {
            received.add(event);
        }
    }

    private final Subscriber subscriber = new Subscriber();

    @After
    public void tearDown() {
        EventBusProvider.unregister(subscriber);
        EventBusProvider.removeAllStickyEvents();
    }

    @Test
    public void postedEventsReachMatchingSubscribersOnlyWhileRegistered() {
        EventBusProvider.register(subscriber);
        // Registering the same subscriber twice must not double delivery: the login event is
        // recorded once.
        EventBusProvider.register(subscriber);
        UserEvent login = new UserEvent(UserEvent.TYPE_LOGIN);
        EventBusProvider.postEvent(login);
        // No overload takes a plain SuningEvent, so this post adds nothing to received.
        EventBusProvider.postEvent(new SuningEvent(1001));
        assertEquals(1, subscriber.received.size());
        assertSame(login, subscriber.received.get(0));

        EventBusProvider.unregister(subscriber);
        assertFalse(EventBusProvider.isRegistered(subscriber));
        EventBusProvider.postEvent(new ExitAppEvent());
        assertEquals(1, subscriber.received.size());
    }

    @Test
    public void stickyEventsStayForLaterReadersAndStickySubscribers() {
        MessageEvent first = new MessageEvent(MessageEvent.TYPE_SHOW_NUM, "3");
        EventBusProvider.postSticky(first);
        MessageEvent latest = new MessageEvent(MessageEvent.TYPE_SHOW_POINT);
        // A second sticky event of the same class replaces the first, so getStickyEvent returns
        // latest.
        EventBusProvider.postSticky(latest);
        assertSame(latest, EventBusProvider.getStickyEvent(MessageEvent.class));

        // registerSticky hands the kept MessageEvent to the new subscriber straight away, without
        // a new post.
        EventBusProvider.registerSticky(subscriber);
        assertEquals(1, subscriber.received.size());
        assertSame(latest, subscriber.received.get(0));

        // only the kept instance is removed
        assertFalse(EventBusProvider.removeStickyEvent((Object) first));
        assertTrue(EventBusProvider.removeStickyEvent((Object) latest));
        assertNull(EventBusProvider.getStickyEvent(MessageEvent.class));
        // Reading the default bus directly shows the sticky event is gone there too, since
        // EventBusProvider keeps its sticky events on that bus.
        assertNull(EventBus.getDefault().removeStickyEvent(MessageEvent.class));
    }
}
