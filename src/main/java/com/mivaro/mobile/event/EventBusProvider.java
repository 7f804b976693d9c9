/*
 * Static facade over the default EventBus instance, fetched afresh on each call through
 * getEventBus. The register variants skip null subscribers and those the bus already reports as
 * registered, so calling them twice registers only once, while unregister and the remaining calls
 * pass straight through.
 */
package com.mivaro.mobile.event;

import com.mivaro.event.EventBus;

public class EventBusProvider {
    private static EventBus getEventBus(){
        return EventBus.getDefault();
    }
    public static <T> T getStickyEvent(Class<T> eventType){
        return getEventBus().getStickyEvent(eventType);
    }

    public static boolean isRegistered(EventBusSubscriber subscriber){
        return getEventBus().isRegistered(subscriber);
    }

    /**
     * Accepts only SuningEvent subclasses, whereas postSticky takes any object.
     */
    public static void postEvent(SuningEvent event){
        getEventBus().post(event);
    }
    public static void postSticky(Object event){
        getEventBus().postSticky(event);
    }
    /**
     * Accepts only EventBusSubscriber implementations; registerSticky takes any object.
     */
    public static void register(EventBusSubscriber subscriber){
        if (subscriber!=null && !getEventBus().isRegistered(subscriber)){
            getEventBus().register(subscriber);
        }
    }
    public static void registerSticky(Object subscriber){
        if (subscriber!=null && !getEventBus().isRegistered(subscriber)){
            getEventBus().registerSticky(subscriber);
        }
    }
    public static void removeAllStickyEvents(){
        getEventBus().removeAllStickyEvents();
    }

    public static <T> T removeStickyEvent(Class<T> eventType){
        return getEventBus().removeStickyEvent(eventType);
    }
    public static void unregister(Object subscriber){
        getEventBus().unregister(subscriber);
    }

    public static boolean removeStickyEvent(Object event){
        return getEventBus().removeStickyEvent(event);
    }

    /**
     * Same guard as the other register methods, forwarding the priority to the bus.
     */
    public static void registerSticky(Object subscriber,int priority){
        if (subscriber!=null && !getEventBus().isRegistered(subscriber)){
            getEventBus().registerSticky(subscriber,priority);
        }
    }

}
