/*
 * Hands out two kinds of locator. One is a lazily created SmartLocalizer shared by the whole
 * process; the other is a fresh real-time locator built on each call and wrapped so that callers
 * see only locate.
 */
package com.mivaro.service.ebuy.service.location.localization;

import com.mivaro.service.ebuy.SNApplication;

import java.util.ArrayList;

/**
 * 定位入口。智能定位在缓存够新时直接返回缓存；实时定位每次都重新定位。
 */
public abstract class Localizer {

    /**
     * 定位结果回调：success 表示取到了新的定位，location 为定位数据（可能为缓存或 null）。
     */
    public interface OnInterceptedCallback {
        void onDataDelivered(boolean success, EBuyLocation location);
    }

    /**
     * 门店距离回调：success 表示取到了新的距离列表。
     */
    public interface OnGetStoreDistanceListCallback {
        void onDataDelivered(boolean success, ArrayList<StoreAndDistance> storeDistanceList);
    }

    private static SmartLocalizer sSmartLocalizer;

    /**
     * 进程内唯一的智能定位。
     */
    public static synchronized SmartLocalizer getSmartLocalizer(SNApplication app) {
        // Synchronized so two threads calling at once cannot create two instances; the app passed
        // after the first call is ignored.
        if (sSmartLocalizer == null) {
            sSmartLocalizer = new SmartLocalizer(app);
        }
        return sSmartLocalizer;
    }

    /**
     * 一次性的实时定位，不用缓存。
     */
    public static Localizer getRealTimeLocalizer(SNApplication app) {
        // Each call builds a new RealTimeLocalizer, and the anonymous wrapper exposes only locate,
        // hiding the concrete type.
        final RealTimeLocalizer localizer = new RealTimeLocalizer(app);
        return new Localizer() {
            @Override
            public void locate(OnInterceptedCallback lsn) {
                localizer.locate(lsn);
            }
        };
    }

    /**
     * 定位，结果交给 lsn。
     */
    public abstract void locate(OnInterceptedCallback lsn);
}
