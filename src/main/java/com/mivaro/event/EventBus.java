/*
 * Keeps two indexes under the bus's lock: subscriptions by the parameter type of each subscriber
 * method, and, per subscriber, the types it registered, which unregister uses to find its entries.
 * Posting walks the event's class, its superclasses and all their interfaces, copies the matching
 * subscriptions while holding the lock, then invokes them outside it, so a subscriber may
 * register, unregister or post from inside a delivery. Sticky events live in a separate concurrent
 * map that the sticky methods and registerSticky read. An exception thrown by a subscriber leaves
 * post wrapped in a RuntimeException.
 */
package com.mivaro.event;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's event bus. A subscriber receives an event through its public one-argument methods
 * named onSuningEvent whose parameter type is the event's class or one of its supertypes. Events
 * are delivered on the posting thread, to subscribers of higher priority first. A sticky event is
 * kept (the latest one per class) and handed to subscribers that register with registerSticky. An
 * event posted while the same thread delivers another is queued and delivered after that one.
 */
public class EventBus {

    /**
     * Only public, non-static methods of exactly this name with exactly one parameter count as
     * subscriber methods; the parameter type is the event type they receive.
     */
    private static final String METHOD_NAME = "onSuningEvent";

    /**
     * Volatile so the double-checked locking in getDefault never hands another thread a partly
     * built instance.
     */
    private static volatile EventBus defaultInstance;

    /**
     * Each list stays sorted by descending priority; being copy-on-write, it can be iterated by
     * unregister while entries are removed from it without a ConcurrentModificationException.
     */
    private final Map<Class<?>, CopyOnWriteArrayList<Subscription>> subscriptionsByEventType = new HashMap<>();
    /**
     * Keyed by the subscriber's own equals and hashCode; holds one entry per event type
     * registered, and isRegistered and unregister rely on it.
     */
    private final Map<Object, List<Class<?>>> typesBySubscriber = new HashMap<>();
    /**
     * One event per exact class; a concurrent map because the sticky getters and removers use it
     * without the bus lock.
     */
    private final Map<Class<?>, Object> stickyEvents = new ConcurrentHashMap<>();
    /**
     * Caches each event class's full type list; read and written only from deliver while it holds
     * the bus lock.
     */
    private final Map<Class<?>, List<Class<?>>> eventTypesCache = new HashMap<>();
    /** The events waiting on this thread while it delivers one; null while it delivers none. */
    private final ThreadLocal<List<Object>> queued = new ThreadLocal<>();

    public static EventBus getDefault() {
        if (defaultInstance == null) {
            synchronized (EventBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new EventBus();
                }
            }
        }
        return defaultInstance;
    }

    public void register(Object subscriber) {
        register(subscriber, false, 0);
    }

    public void register(Object subscriber, int priority) {
        register(subscriber, false, priority);
    }

    public void registerSticky(Object subscriber) {
        register(subscriber, true, 0);
    }

    public void registerSticky(Object subscriber, int priority) {
        register(subscriber, true, priority);
    }

    /**
     * Synchronized so both maps change together. Throws IllegalStateException when this subscriber
     * object already holds a subscription for the same method, so registering one object twice
     * fails.
     */
    private synchronized void register(Object subscriber, boolean sticky, int priority) {
        List<Method> methods = findSubscriberMethods(subscriber.getClass());
        for (Method method : methods) {
            Class<?> eventType = method.getParameterTypes()[0];
            CopyOnWriteArrayList<Subscription> subscriptions = subscriptionsByEventType.get(eventType);
            if (subscriptions == null) {
                subscriptions = new CopyOnWriteArrayList<>();
                subscriptionsByEventType.put(eventType, subscriptions);
            }
            Subscription newSubscription = new Subscription(subscriber, method, priority);
            if (subscriptions.contains(newSubscription)) {
                throw new IllegalStateException("Subscriber " + subscriber.getClass() + " already registered to event " + eventType);
            }
            // The insertion point is after every subscription of equal or higher priority, so
            // higher priorities run first and equal ones keep registration order; with priorities
            // [5, 0, 0], a new 0 goes to index 3 and a new 3 to index 1.
            int i = 0;
            while (i < subscriptions.size() && subscriptions.get(i).priority >= priority) {
                i++;
            }
            subscriptions.add(i, newSubscription);
            List<Class<?>> subscribedTypes = typesBySubscriber.get(subscriber);
            if (subscribedTypes == null) {
                subscribedTypes = new ArrayList<>();
                typesBySubscriber.put(subscriber, subscribedTypes);
            }
            subscribedTypes.add(eventType);
            // Every stored sticky event whose class is the parameter type or a subtype of it is
            // delivered at once, on the registering thread and still under the bus lock.
            if (sticky) {
                for (Map.Entry<Class<?>, Object> entry : stickyEvents.entrySet()) {
                    if (eventType.isAssignableFrom(entry.getKey())) {
                        invoke(newSubscription, entry.getValue());
                    }
                }
            }
        }
    }

    /**
     * Walks from the subscriber's class up through its superclasses and stops at the first class
     * whose name starts with java., so platform classes are never scanned.
     */
    private List<Method> findSubscriberMethods(Class<?> subscriberClass) {
        List<Method> methods = new ArrayList<>();
        Set<String> signatures = new LinkedHashSet<>();
        for (Class<?> clazz = subscriberClass; clazz != null && !clazz.getName().startsWith("java."); clazz = clazz.getSuperclass()) {
            for (Method method : clazz.getDeclaredMethods()) {
                int modifiers = method.getModifiers();
                if (!METHOD_NAME.equals(method.getName()) || (modifiers & Modifier.PUBLIC) == 0
                        || (modifiers & Modifier.STATIC) != 0 || method.isBridge() || method.isSynthetic()
                        || method.getParameterTypes().length != 1) {
                    continue;
                }
                // an override in a subclass hides the method it overrides
                if (signatures.add(method.getParameterTypes()[0].getName())) {
                    methods.add(method);
                }
            }
        }
        return methods;
    }

    public synchronized boolean isRegistered(Object subscriber) {
        return typesBySubscriber.containsKey(subscriber);
    }

    /**
     * Unknown subscribers are ignored. Each subscription is marked inactive before removal so that
     * a delivery that has already copied the list skips this subscriber from then on.
     */
    public synchronized void unregister(Object subscriber) {
        List<Class<?>> subscribedTypes = typesBySubscriber.remove(subscriber);
        if (subscribedTypes == null) {
            return;
        }
        for (Class<?> eventType : subscribedTypes) {
            List<Subscription> subscriptions = subscriptionsByEventType.get(eventType);
            if (subscriptions != null) {
                for (Subscription subscription : subscriptions) {
                    if (subscription.subscriber == subscriber) {
                        subscription.active = false;
                        subscriptions.remove(subscription);
                    }
                }
            }
        }
    }

    /**
     * A non-null queue means this thread is already delivering: the new event waits and is
     * delivered, in posting order, after the current one rather than nested inside it.
     */
    public void post(Object event) {
        if (queued.get() != null) {
            queued.get().add(event);
            return;
        }
        queued.set(new ArrayList<>());
        try {
            deliver(event);
            while (!queued.get().isEmpty()) {
                deliver(queued.get().remove(0));
            }
        } finally {
            // Clearing in finally ends this thread's delivery even when a subscriber throws; any
            // events still queued at that point are dropped.
            queued.remove();
        }
    }

    /**
     * Targets are gathered type by type in the order lookupAllEventTypes gives, so subscribers to
     * the event's own class come before those to its supertypes, and priority orders each type's
     * list only. A subscriber with methods for two matching types is called once per method.
     */
    private void deliver(Object event) {
        List<Subscription> targets = new ArrayList<>();
        synchronized (this) {
            for (Class<?> eventType : lookupAllEventTypes(event.getClass())) {
                List<Subscription> subscriptions = subscriptionsByEventType.get(eventType);
                if (subscriptions != null) {
                    targets.addAll(subscriptions);
                }
            }
        }
        for (Subscription subscription : targets) {
            // Skips subscriptions that unregister cleared after the copy was taken.
            if (subscription.active) {
                invoke(subscription, event);
            }
        }
    }

    /**
     * Stored before posting, so getStickyEvent already returns it during delivery; it replaces any
     * earlier sticky event of the same exact class.
     */
    public void postSticky(Object event) {
        stickyEvents.put(event.getClass(), event);
        post(event);
    }

    /**
     * Looks up by exact class: a sticky event of a subclass is not returned for its superclass,
     * and null comes back when none is stored.
     */
    public <T> T getStickyEvent(Class<T> eventType) {
        return eventType.cast(stickyEvents.get(eventType));
    }

    public <T> T removeStickyEvent(Class<T> eventType) {
        return eventType.cast(stickyEvents.remove(eventType));
    }

    /**
     * Removes only when the stored event of that class equals the given one, so a newer sticky
     * event of the class survives.
     */
    public boolean removeStickyEvent(Object event) {
        if (event == null) {
            return false;
        }
        Class<?> eventType = event.getClass();
        if (event.equals(stickyEvents.get(eventType))) {
            stickyEvents.remove(eventType);
            return true;
        }
        return false;
    }

    public void removeAllStickyEvents() {
        stickyEvents.clear();
    }

    private List<Class<?>> lookupAllEventTypes(Class<?> eventClass) {
        List<Class<?>> eventTypes = eventTypesCache.get(eventClass);
        if (eventTypes == null) {
            eventTypes = new ArrayList<>();
            for (Class<?> clazz = eventClass; clazz != null; clazz = clazz.getSuperclass()) {
                eventTypes.add(clazz);
                addInterfaces(eventTypes, clazz.getInterfaces());
            }
            eventTypesCache.put(eventClass, eventTypes);
        }
        return eventTypes;
    }

    /**
     * Recurses into superinterfaces; the contains check means an interface reached by two paths is
     * listed once.
     */
    private static void addInterfaces(List<Class<?>> eventTypes, Class<?>[] interfaces) {
        for (Class<?> interfaceClass : interfaces) {
            if (!eventTypes.contains(interfaceClass)) {
                eventTypes.add(interfaceClass);
                addInterfaces(eventTypes, interfaceClass.getInterfaces());
            }
        }
    }

    /**
     * setAccessible lets public methods of non-public subscriber classes be called. A subscriber's
     * exception is rethrown with it as the cause, which stops this event from reaching the
     * remaining subscribers.
     */
    private void invoke(Subscription subscription, Object event) {
        try {
            subscription.method.setAccessible(true);
            subscription.method.invoke(subscription.subscriber, event);
        } catch (InvocationTargetException e) {
            throw new RuntimeException("Invoking subscriber failed: " + subscription.subscriber.getClass(), e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Unexpected exception", e);
        }
    }

    /**
     * Equal when the subscriber object is the same and the method is the same; priority is
     * ignored, so registering again with another priority still counts as a duplicate.
     */
    private static final class Subscription {
        final Object subscriber;
        final Method method;
        final int priority;
        /**
         * Cleared by unregister; volatile because deliveries read it without the bus lock.
         */
        volatile boolean active = true;

        Subscription(Object subscriber, Method method, int priority) {
            this.subscriber = subscriber;
            this.method = method;
            this.priority = priority;
        }

        @Override
        public boolean equals(Object other) {
            if (!(other instanceof Subscription)) {
                return false;
            }
            Subscription that = (Subscription) other;
            return subscriber == that.subscriber && method.equals(that.method);
        }

        @Override
        public int hashCode() {
            return subscriber.hashCode() + method.hashCode();
        }
    }
}
