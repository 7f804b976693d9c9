/*
 * Decides whether a cached location is still good enough or a fresh AMap fix is needed, and
 * delivers the outcome to two one-shot callbacks. intercepte stores the callbacks and calls start,
 * which either answers from cache or starts the executor with a timeout. A fix arriving in
 * onLocationChanged is saved and resolved to city codes only if it is valid and the device moved
 * far enough or changed city. The main-thread handler turns a timeout into a cached answer and
 * sets mIsInterrupted, which silences every later delivery from this instance.
 */
package com.mivaro.service.ebuy.service.location.localization;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.service.ebuy.SNApplication;
import com.mivaro.service.ebuy.service.location.LocationService;
import com.mivaro.service.ebuy.service.location.model.SNAddress;

/**
 * 自动定位拦截器
 *
 */

public class LocationStrategyInterceptor extends BaseLocationListener implements AMapLocationListener {
    private SNApplication mSNApplication;
    private Localizer.OnInterceptedCallback mOnInterceptedCallback;
    private Localizer.OnGetStoreDistanceListCallback mOnGetStoreDistanceListCallback;
    private int mTimeThreshold;
    private int mDistanceThreshold;
    private int mTimeInterruptThreshold;
    /**
     * Once true, both delivery methods ignore their callbacks, so a late fix or city lookup after
     * a timeout reports nothing.
     */
    private boolean mIsInterrupted = false;
    private LocationExecutor mExecutor;
    private boolean mIsStrategyMode;

    // 定位超时: 停止定位并回调缓存数据
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                if (mExecutor != null) {
                    mExecutor.stop();
                }
                doCacheCallback("");
                mIsInterrupted = true;
            }
        }
    };


    protected LocationStrategyInterceptor(SNApplication app, LocationExecutor executor, LocationDataDelivery dataDelivery) {
        this.mSNApplication = app;
        mExecutor = executor;
        mDataDelivery = dataDelivery;
        // The three thresholds are read before updateThreshold runs, so this instance keeps the
        // values it read here.
        mTimeThreshold = mDataDelivery.getTimeThreshold();
        mDistanceThreshold = mDataDelivery.getDistanceThreshold();
        mTimeInterruptThreshold = mDataDelivery.getTimeInterruptThreshold();
        mDataDelivery.updateThreshold();
    }


    /**
     * The msg argument is unused; both callbacks receive success false with whatever the delivery
     * object currently caches.
     */
    private void doCacheCallback(String msg) {
        doOnInterceptedCallback(false);
        doOnGetStoreDistanceListCallback(false);
    }

    /**
     * Missing codes clear the stored city id, name and PD code but still report success true,
     * because the coordinates were already saved; the store distance list is requested only when
     * both codes exist.
     */
    private void doOnGetCityId(SNAddress snAddress) {
        if (snAddress == null
                || TextUtils.isEmpty(snAddress.getCityB2CCode())
                || TextUtils.isEmpty(snAddress.getCityPDCode())) {
            mDataDelivery.putLocateCityId("");
            mDataDelivery.putLocateSnCityName("");
            mDataDelivery.putLocateCityCodePd("");
            doOnInterceptedCallback(true);
        } else {
            mDataDelivery.putLocateCityId(snAddress.getCityB2CCode());
            mDataDelivery.putLocateSnCityName(snAddress.getCityName());
            mDataDelivery.putLocateCityCodePd(snAddress.getCityPDCode());
            postStoreDistanceList(mDataDelivery.getLocateCityCodePd(), mDataDelivery.getLastLatitude(), mDataDelivery.getLastLongitude());
            doOnInterceptedCallback(true);
        }
    }

    /**
     * Fires at most once per registration, because the callback is nulled after use.
     */
    private void doOnInterceptedCallback(boolean success) {
        if (null != mOnInterceptedCallback && !mIsInterrupted) {
            mOnInterceptedCallback.onDataDelivered(success, mDataDelivery.getLastLocationData());
            mOnInterceptedCallback = null;
        }
    }

    private boolean hasLocationData(AMapLocation location) {
        if (null == location) {
            StatisticsTools.customEvent("TestLocation", "success", "0");
            // A null fix zeroes the stored locate time.
            mDataDelivery.putLocateTimeMillis(0);
            return false;
        }
        return true;
    }

    private boolean isCorrectLocationData(AMapLocation location) {
        // Because && binds tighter than ||, a fix is rejected when both coordinates are below
        // 0.001 or the city is empty; for example lat 0.0005, lng 0.0002 is rejected, while lat
        // 31.2 with a city name passes and records the current time.
        if ((location.getLatitude() - 0) < 0.001 &&
                (location.getLongitude() - 0) < 0.001 || TextUtils.isEmpty(location.getCity())) {
            mDataDelivery.putLocateTimeMillis(0);
            return false;
        }
        mDataDelivery.putLocateTimeMillis(System.currentTimeMillis());
        return true;
    }

    private boolean isCityChanged(AMapLocation location) {
        // getCity is non-empty here because isCorrectLocationData runs earlier in the same &&
        // chain.
        return !location.getCity().equals(mDataDelivery.getLastLocationData().cityName);

    }

    /**
     * Compares the new fix with the previously stored point; with a threshold of 1000 and a
     * computed distance of 1200 this returns true.
     */
    private boolean isOutOfDistance(AMapLocation location) {
        double distance = DistanceUtil.getDistanceWith2Point(location.getLatitude(), location.getLongitude(),
                mDataDelivery.getLastLatitude(), mDataDelivery.getLastLongitude());
        if (distance >= mDistanceThreshold) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isOutOfTime() {
        long timeFlick = System.currentTimeMillis() - mDataDelivery.getLastLocateTimeMillis();
        // Outside strategy mode the limit is 0, so any non-negative elapsed time forces a fresh
        // fix; in strategy mode with a threshold of 600000, a locate 300000 ms ago returns false
        // and the cache is used.
        if (timeFlick >= (mIsStrategyMode ? mTimeThreshold : 0)) {
            return true;
        }
        return false;
    }

    private void queryLocationCityId(AMapLocation location) {
        // If no location service is available, no lookup runs and neither callback is invoked from
        // here.
        LocationService locationService = (LocationService) mSNApplication.getLocationService();
        if (locationService != null) {
            locationService.queryAddressByCityName(location.getCity(), new LocationService.QueryAddressCallback() {
                @Override
                public void onQueryResult(SNAddress snAddress) {
                    doOnGetCityId(snAddress);
                }
            });
        }
    }

    private void saveLocationData(AMapLocation location) {
        SuningLog.w(this, "" + location.getLocationType());
        SuningLog.w(this, "********刷新的定位省份为：" + location.getProvince());
        SuningLog.w(this, "********刷新的定位城市为：" + location.getCity());
        SuningLog.w(this, "********刷新的定位区域为：" + location.getDistrict());
        SuningLog.w(this, "********刷新的定位街道为：" + location.getStreet());
        SuningLog.w(this, "********刷新的定位城市纬度为：" + location.getLatitude());
        SuningLog.w(this, "********刷新的定位城市经度为：" + location.getLongitude());
        // The fix is stored before the city lookup starts.
        mDataDelivery.putLocationData(location);
    }

    private void start() {
        if (isOutOfTime()) {
            // The interrupt threshold becomes the executor's timeout; if the executor refuses to
            // start, the cached answer is delivered at once.
            if (!mExecutor.start(this, mHandler, mTimeInterruptThreshold)) {
                doCacheCallback("");
            }
        } else {
            doCacheCallback("");
        }
    }

    @Override
    protected void doOnGetStoreDistanceListCallback(boolean success) {
        // Skipped after a timeout and fired at most once, like the intercepted callback.
        if (null != mOnGetStoreDistanceListCallback && !mIsInterrupted) {
            mOnGetStoreDistanceListCallback.onDataDelivered(success, mDataDelivery.getStoreDistanceList());
            mOnGetStoreDistanceListCallback = null;
        }
    }

    protected void intercepte(boolean isStrategyMode, Localizer.OnInterceptedCallback lsn, Localizer.OnGetStoreDistanceListCallback storeDistanceLsn) {
        // Callbacks are stored before start because start may deliver to them synchronously.
        this.mIsStrategyMode = isStrategyMode;
        this.mOnInterceptedCallback = lsn;
        this.mOnGetStoreDistanceListCallback = storeDistanceLsn;
        start();
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Only one fix per request is used, so locating stops before the fix is examined.
        mExecutor.stop();
        // Short-circuit order matters: later checks assume a non-null fix with a city, and the
        // distance check must run before saveLocationData replaces the stored point.
        if (hasLocationData(location) && isCorrectLocationData(location) &&
                (isOutOfDistance(location) || isCityChanged(location))) {
            saveLocationData(location);
            queryLocationCityId(location);
        } else {
            if (null != mSNApplication) {
                doCacheCallback("");
            }
        }
    }


}
