/*
 * Persists everything the locators share in one private preferences file: the last fix and its
 * time, the matched city codes, the raw store-distance reply and three tuning thresholds. Writers
 * use apply, so later reads see a value at once while the disk write happens in the background.
 * Thresholds reach the getters only through updateThreshold, which copies switch values into the
 * same file.
 */
package com.mivaro.service.ebuy.service.location.localization;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.switchs.util.SwitchManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定位数据的存取：上次定位的结果与时刻、对应的城市、附近门店的距离，以及定位策略的阈值。
 * 存在应用的 SharedPreferences 中，重启后仍可作缓存返回。
 */
public class LocationDataDelivery {

    private static final String PREFS = "location_data";

    /** 门店距离列表在接口应答中的字段 */
    static final String KEY_STORE_LIST = "storeList";

    /** 阈值的开关名与缺省值：缓存有效 30 分钟、移动 1000 米算位置变化、定位 10 秒超时 */
    private static final String SW_TIME = "SW_LOCATE_TIME_THRESHOLD";
    private static final String SW_DISTANCE = "SW_LOCATE_DISTANCE_THRESHOLD";
    private static final String SW_INTERRUPT = "SW_LOCATE_INTERRUPT_THRESHOLD";
    /**
     * In milliseconds, the defaults are 1,800,000 for cache age and 10,000 for the locate timeout.
     */
    private static final int DEFAULT_TIME = 30 * 60 * 1000;
    private static final int DEFAULT_DISTANCE = 1000;
    private static final int DEFAULT_INTERRUPT = 10 * 1000;

    private final Context mContext;
    private final SharedPreferences mPrefs;

    public LocationDataDelivery(Context context) {
        mContext = context;
        // MODE_PRIVATE keeps the file to this app, and every instance opened on the same file name
        // shares its contents.
        mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The preference keys reuse the switch names, so each getter reads the value last saved by
     * updateThreshold, or the default if that method has never run.
     */
    public int getTimeThreshold() {
        return mPrefs.getInt(SW_TIME, DEFAULT_TIME);
    }

    public int getDistanceThreshold() {
        return mPrefs.getInt(SW_DISTANCE, DEFAULT_DISTANCE);
    }

    public int getTimeInterruptThreshold() {
        return mPrefs.getInt(SW_INTERRUPT, DEFAULT_INTERRUPT);
    }

    /**
     * 从开关配置取新的阈值存下，下一次定位起生效。开关没有或不是数字时用缺省值。
     */
    public void updateThreshold() {
        SwitchManager switches = SwitchManager.getInstance(mContext);
        // All three values go through one editor, so they are saved together.
        mPrefs.edit()
                .putInt(SW_TIME, parse(switches.getSwitchValue(SW_TIME, ""), DEFAULT_TIME))
                .putInt(SW_DISTANCE, parse(switches.getSwitchValue(SW_DISTANCE, ""), DEFAULT_DISTANCE))
                .putInt(SW_INTERRUPT, parse(switches.getSwitchValue(SW_INTERRUPT, ""), DEFAULT_INTERRUPT))
                .apply();
    }

    /**
     * Example: "" or null gives the default, " 500 " is trimmed to 500, and "5km" fails to parse
     * and gives the default.
     */
    private static int parse(String value, int defaultValue) {
        try {
            return TextUtils.isEmpty(value) ? defaultValue : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public void putLocationData(AMapLocation location) {
        // SharedPreferences has no double type, so the coordinates are stored as strings and
        // parsed back by getLastLatitude and getLastLongitude.
        mPrefs.edit()
                .putString("latitude", String.valueOf(location.getLatitude()))
                .putString("longitude", String.valueOf(location.getLongitude()))
                .putString("province", location.getProvince())
                .putString("cityName", location.getCity())
                .putString("district", location.getDistrict())
                .putString("street", location.getStreet())
                .apply();
    }

    public void putLocateTimeMillis(long timeMillis) {
        mPrefs.edit().putLong("locateTime", timeMillis).apply();
    }

    public long getLastLocateTimeMillis() {
        // Gives 0 until putLocateTimeMillis has been called once.
        return mPrefs.getLong("locateTime", 0);
    }

    public void putLocateCityId(String cityId) {
        mPrefs.edit().putString("cityId", cityId).apply();
    }

    public void putLocateSnCityName(String snCityName) {
        mPrefs.edit().putString("snCityName", snCityName).apply();
    }

    public void putLocateCityCodePd(String cityCodePd) {
        mPrefs.edit().putString("cityCodePd", cityCodePd).apply();
    }

    public String getLocateCityCodePd() {
        return mPrefs.getString("cityCodePd", "");
    }

    public double getLastLatitude() {
        // The default "0" makes the coordinate 0.0 before the first fix is saved.
        return Double.parseDouble(mPrefs.getString("latitude", "0"));
    }

    public double getLastLongitude() {
        return Double.parseDouble(mPrefs.getString("longitude", "0"));
    }

    /**
     * 上次定位的结果；从未定位时坐标为 0、各名称为空串。
     */
    public EBuyLocation getLastLocationData() {
        // Builds a new object from the current preferences on each call, so changes made to it are
        // not written back.
        EBuyLocation location = new EBuyLocation();
        location.latitude = getLastLatitude();
        location.longitude = getLastLongitude();
        location.province = mPrefs.getString("province", "");
        location.cityName = mPrefs.getString("cityName", "");
        location.district = mPrefs.getString("district", "");
        location.street = mPrefs.getString("street", "");
        location.cityId = mPrefs.getString("cityId", "");
        location.cityCodePd = getLocateCityCodePd();
        location.snCityName = mPrefs.getString("snCityName", "");
        location.locateTimeMillion = getLastLocateTimeMillis();
        return location;
    }

    /**
     * 存下门店距离接口的应答。
     */
    public void putStoreDistanceList(JSONObject response) {
        // The whole reply is stored, not only the array; getStoreDistanceList extracts storeList
        // again on every read.
        mPrefs.edit().putString(KEY_STORE_LIST, response.toString()).apply();
    }

    /**
     * 最近一次取到的门店距离，没有时为空列表。
     */
    public ArrayList<StoreAndDistance> getStoreDistanceList() {
        String saved = mPrefs.getString(KEY_STORE_LIST, "");
        if (!TextUtils.isEmpty(saved)) {
            try {
                // Saved text that cannot be parsed is logged and treated like no data, giving an
                // empty list rather than null.
                return StoreAndDistance.parseStoreDistanceList(new JSONObject(saved), KEY_STORE_LIST);
            } catch (JSONException e) {
                SuningLog.e(this, e);
            }
        }
        return new ArrayList<StoreAndDistance>();
    }
}
