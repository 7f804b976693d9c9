package com.mivaro.mobile.service;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * A service of the app, registered by name in the ServerManager and told of the application's
 * life cycle.
 */
public interface SuningService {

    void onApplicationCreate(Application application);

    void onApplicationExit(Application application);

    void onApplicationDestroy(Application application);

    /**
     * Carries out the named operation; false when the service has no such operation.
     */
    boolean serve(Context context, String operation, Bundle params);

    boolean serve(Context context, String operation, Bundle params, ServeCallback callback);
}
