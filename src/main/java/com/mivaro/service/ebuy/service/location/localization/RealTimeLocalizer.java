/*
 * Performs a single location request that ignores cached data and reports a freshly built
 * EBuyLocation to one callback. locate clears the interrupt flag, stores the callback and starts
 * the executor with a 5000 ms timeout. A fix with province and city is copied into a new
 * EBuyLocation and resolved to city codes through the location service before delivery, while a
 * missing or incomplete fix reports failure with null. The main-thread handler reports failure on
 * timeout and blocks later deliveries until locate is called again.
 */
package com.mivaro.service.ebuy.service.location.localization;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.mivaro.service.ebuy.SNApplication;
import com.mivaro.service.ebuy.service.location.LocationService;
import com.mivaro.service.ebuy.service.location.model.SNAddress;

public class RealTimeLocalizer extends BaseLocationListener implements AMapLocationListener {

    /**
     * Holds this class's fully qualified name as a string.
     */
    public static final String REAL_TIME_LOCALIZER_CLASS_NAME = "com.mivaro.service.ebuy.service.location.localization.RealTimeLocalizer";
    private LocationExecutor mExecutor;
    private LocationService mLocationService;
    private Localizer.OnInterceptedCallback mOnInterceptedCallback;
    private Context mContext;
    private boolean mIsInterrupted = false;
    private EBuyLocation mEBuyLocation;
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message code 2 is the timeout: it delivers failure with null data, then blocks the
            // city-lookup path from delivering a second time.
            if (msg.what == 2) {
                if (null != mOnInterceptedCallback) {
                    mOnInterceptedCallback.onDataDelivered(false, null);
                    mOnInterceptedCallback = null;
                }
                mIsInterrupted = true;
            }
        }
    };

    protected RealTimeLocalizer(SNApplication app) {
        // Each instance builds its own executor and delivery object instead of sharing the app's
        // cached ones.
        mExecutor = new LocationExecutor(app.getApplication());
        mLocationService = (LocationService) app.getLocationService();
        mDataDelivery = new LocationDataDelivery(app.getApplication());
        mContext = app.getApplication().getApplicationContext();
    }

    private void doOnGetCityId(SNAddress snAddress) {
        // When city codes are missing, the location is still reported as success, just without
        // cityId, cityCodePd or snCityName.
        if (snAddress == null
                || TextUtils.isEmpty(snAddress.getCityB2CCode())
                || TextUtils.isEmpty(snAddress.getCityPDCode())) {
            doOnInterceptedCallback(true);
        } else {
            mEBuyLocation.cityId = snAddress.getCityB2CCode();
            mEBuyLocation.cityCodePd = snAddress.getCityPDCode();
            mEBuyLocation.snCityName = snAddress.getCityName();
            // Starts the store distance request, but this class's doOnGetStoreDistanceListCallback
            // is empty, so its result is never reported here.
            postStoreDistanceList(mEBuyLocation.cityCodePd, mEBuyLocation.latitude, mEBuyLocation.longitude);
            doOnInterceptedCallback(true);
        }
    }

    private void doOnInterceptedCallback(boolean success) {
        if (mOnInterceptedCallback != null && !mIsInterrupted) {
            mOnInterceptedCallback.onDataDelivered(success, mEBuyLocation);
            mOnInterceptedCallback = null;
        }
    }

    /**
     * 根据城市名称查询城市编号
     */
    private void queryLocationCityId(AMapLocation location) {
        mLocationService.queryAddressByCityName(location.getCity(), new LocationService.QueryAddressCallback() {
            @Override
            public void onQueryResult(SNAddress snAddress) {
                doOnGetCityId(snAddress);
            }
        });
    }

    /**
     * 单次定位,不使用任何缓存数据
     */
    public void locate(Localizer.OnInterceptedCallback lsn) {
        // Resetting the flag lets a new request deliver after an earlier one timed out.
        mIsInterrupted = false;
        mOnInterceptedCallback = lsn;
        mExecutor.start(this, mHandler, 5000);

    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        mExecutor.stop();
        // Fixes that arrive with no pending callback, or after a timeout, are ignored.
        if (null != mOnInterceptedCallback && !mIsInterrupted) {
            mEBuyLocation = new EBuyLocation();
            if (null != location) {
                mEBuyLocation.longitude = location.getLongitude();
                mEBuyLocation.latitude = location.getLatitude();
                mEBuyLocation.province = location.getProvince();
                mEBuyLocation.cityName = location.getCity();
                mEBuyLocation.district = location.getDistrict();
                mEBuyLocation.street = location.getStreet();
                if (!TextUtils.isEmpty(mEBuyLocation.province) && !TextUtils.isEmpty(mEBuyLocation.cityName)) {
                    // Returns so that the callback is answered only by doOnGetCityId after the
                    // lookup finishes.
                    queryLocationCityId(location);
                    return;
                }
            }
            mOnInterceptedCallback.onDataDelivered(false, null);
            mOnInterceptedCallback = null;

        }
    }

    @Override
    protected void doOnGetStoreDistanceListCallback(boolean success) {

    }
}
