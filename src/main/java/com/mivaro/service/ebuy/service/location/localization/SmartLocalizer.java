/*
 * locate and trigger differ only in the flag they pass to a new LocationStrategyInterceptor. Every
 * interceptor shares one executor and one LocationDataDelivery, so all requests read and write the
 * same saved fix, city and store distances.
 */
package com.mivaro.service.ebuy.service.location.localization;

import com.mivaro.service.ebuy.SNApplication;

import java.util.ArrayList;

/**
 * 智能定位：locate 在上次定位未超过时间阈值时返回缓存，trigger 总是重新定位。每次请求用一个新的拦截器，
 * 一次超时只影响那一次请求。
 */
public class SmartLocalizer extends Localizer {

    private final SNApplication mApp;
    private final LocationExecutor mExecutor;
    private final LocationDataDelivery mDataDelivery;

    /**
     * Package-private, so outside this package instances come only through
     * Localizer.getSmartLocalizer.
     */
    SmartLocalizer(SNApplication app) {
        mApp = app;
        mExecutor = new LocationExecutor(app.getApplication());
        mDataDelivery = new LocationDataDelivery(app.getApplication());
    }

    @Override
    public void locate(OnInterceptedCallback lsn) {
        new LocationStrategyInterceptor(mApp, mExecutor, mDataDelivery).intercepte(true, lsn, null);
    }

    /**
     * 重新定位，不看缓存是否够新。
     */
    public void trigger(OnInterceptedCallback lsn) {
        new LocationStrategyInterceptor(mApp, mExecutor, mDataDelivery).intercepte(false, lsn, null);
    }

    /**
     * 上次定位的数据。
     */
    public EBuyLocation getLocationData() {
        // Reads the saved preferences without starting a locate, so it returns the last fix even
        // after a restart.
        return mDataDelivery.getLastLocationData();
    }

    /**
     * 上次取到的定位城市内门店距离。
     */
    public ArrayList<StoreAndDistance> getStoreDistanceList() {
        return mDataDelivery.getStoreDistanceList();
    }
}
