package com.mivaro.mobile.event;

/**
 * Subscribers passed to EventBusProvider.register must handle user and exit-app events.
 */
public interface EventBusSubscriber {

    void onSuningEvent(UserEvent event);

    void onSuningEvent(ExitAppEvent event);

}
