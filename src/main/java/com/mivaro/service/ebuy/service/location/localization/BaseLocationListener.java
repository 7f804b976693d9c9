/*
 * Subclasses call postStoreDistanceList once a city is known. It sends a GET with the city's PD
 * code and the coordinates, and counts the reply as successful only when it carries a storeList
 * array. A successful reply is saved whole through mDataDelivery, and then
 * doOnGetStoreDistanceListCallback reports the outcome in every case.
 */
package com.mivaro.service.ebuy.service.location.localization;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 定位监听的公共部分：定到城市后查询该城市门店与当前位置的距离，存入定位数据。
 */
public abstract class BaseLocationListener {

    /**
     * Must be set by the subclass before a successful reply arrives, since the result listener
     * writes to it without a null check.
     */
    protected LocationDataDelivery mDataDelivery;

    /**
     * 查询城市（PD 编码）内各门店到给定坐标的距离。应答含 storeList 时存下并以 true 回调，否则以 false 回调。
     */
    protected void postStoreDistanceList(final String cityCodePd, final double latitude,
            final double longitude) {
        SuningJsonTask task = new SuningJsonTask() {
            @Override
            public int getMethod() {
                return METHOD_GET;
            }

            @Override
            public String getUrl() {
                return SuningUrl.WWW_SUNING_COM + "webapp/wcs/stores/servlet/SNiPhoneAppGetShopsDistanceView";
            }

            @Override
            public List<NameValuePair> getRequestBody() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // storeId is the same fixed value on every request; only cityCode and the
                // coordinates vary.
                params.add(new BasicNameValuePair("storeId", "10052"));
                params.add(new BasicNameValuePair("cityCode", cityCodePd));
                params.add(new BasicNameValuePair("latitude", String.valueOf(latitude)));
                params.add(new BasicNameValuePair("longitude", String.valueOf(longitude)));
                return params;
            }

            @Override
            public SuningNetResult onNetResponse(JSONObject json) {
                // A reply without the storeList array, or with no JSON at all, counts as failure
                // even when the request itself went through.
                if (json != null && json.optJSONArray(LocationDataDelivery.KEY_STORE_LIST) != null) {
                    return new BasicNetResult(true, json);
                }
                return new BasicNetResult(false);
            }

            @Override
            public SuningNetResult onNetErrorResponse(SuningNetError error) {
                // Network errors take the same failure path, so the abstract callback still runs,
                // with false.
                return new BasicNetResult(false);
            }
        };
        task.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
                if (result.isSuccess()) {
                    // The reply is saved before the callback runs, so a subclass that reads
                    // getStoreDistanceList inside the callback already sees the new list.
                    mDataDelivery.putStoreDistanceList((JSONObject) result.getData());
                }
                doOnGetStoreDistanceListCallback(result.isSuccess());
            }
        });
        task.execute();
    }

    /**
     * 门店距离查询结束时调用，success 表示是否取到。
     */
    protected abstract void doOnGetStoreDistanceListCallback(boolean success);
}
