/*
 * Shows the user's chosen city next to the device-located city in a search filter panel and lets
 * the user refresh the located city. showLocationAddress fills both labels: the chosen city comes
 * from the location service looked up on the application instance, and the located city comes from
 * the smart localizer's current location data. Taps on the refresh label start a new localization
 * and report a statistic, while taps on the chosen city or the title row go to
 * AddressClickListener. showAddressName can replace or hide the chosen city together with its
 * divider line.
 */
package com.mivaro.mobile.hkebuy.display.newsearch.custom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.display.search.model.SearchParams;
import com.mivaro.mobile.hkebuy.search.stat.SearchStatisticsReporter;
import com.mivaro.service.ebuy.service.location.LocationService;
import com.mivaro.service.ebuy.service.location.localization.EBuyLocation;
import com.mivaro.service.ebuy.service.location.localization.Localizer;
import com.mivaro.service.ebuy.service.location.localization.SmartLocalizer;
import com.mivaro.service.ebuy.service.location.model.City;
import com.mivaro.service.ebuy.service.location.model.SNAddress;

public class NewSearchAdressView extends FrameLayout implements View.OnClickListener {
    private static final String TAG = "NewSearchAdressView";

    private TextView mTvCurCityName;
    private TextView mTvLocationCityName;
    private AddressClickListener mAdressListener;
    private View mLine;
    /**
     * Set by showLocationAddress and read only when reporting the refresh click, so a refresh
     * before that call passes null params to the reporter.
     */
    private SearchParams mParam;



    public NewSearchAdressView(Context context) {
        super(context);
        init(context);
    }

    public NewSearchAdressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NewSearchAdressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_new_search_adress, this);
        initView();
    }

    private void initView() {
        RelativeLayout adressLayout = (RelativeLayout) findViewById(R.id.layout_new_search_arress_title);
        mTvCurCityName = (TextView) findViewById(R.id.tv_new_search_cur_city_name);
        mTvLocationCityName = (TextView) findViewById(R.id.tv_new_search_location_city_name);
        TextView tvReLocation = (TextView) findViewById(R.id.tv_new_search_refresh_location);
        mLine = findViewById(R.id.view_city_line);
        mTvCurCityName.setOnClickListener(this);
        mTvLocationCityName.setOnClickListener(this);
        tvReLocation.setOnClickListener(this);
        adressLayout.setOnClickListener(this);
    }

    public void setOnClickAddressListener(AddressClickListener adressListener) {
        mAdressListener = adressListener;
    }

    /**
     * Stores the params first so a later refresh can report them, then fills both labels.
     */
    public void showLocationAddress(SearchParams param) {
        mParam = param;
        showDefaultCity();
        showLocationCity();
    }

    /**
     * Forces the label visible but leaves mLine as it is; showAddressName is the method that shows
     * or hides both together.
     */
    private void showDefaultCity() {
        mTvCurCityName.setVisibility(VISIBLE);
        mTvCurCityName.setText(getLocationService().getCityName());
    }

    public LocationService getLocationService() {
        return (LocationService) SuningApplication.getInstance().getService("location");
    }

    /**
     * A null location or an empty city name shows the locate-failed text. If no localizer is
     * returned, the label keeps whatever text it already had.
     */
    private void showLocationCity() {
        SmartLocalizer localizer = Localizer.getSmartLocalizer(SuningApplication.getInstance());
        if (localizer != null) {
            EBuyLocation result = localizer.getLocationData();
            if (result != null) {
                // 城市
                if (!TextUtils.isEmpty(result.cityName)) {
                    mTvLocationCityName.setText(result.cityName);
                } else {
                    mTvLocationCityName.setText(R.string.act_store_home_locate_fail_toast);
                }
            } else {
                mTvLocationCityName.setText(R.string.act_store_home_locate_fail_toast);
            }
        }
    }

    private void updateAddress(City city) {
        SNAddress address = new SNAddress(city);
        this.getLocationService().updateAddress(address);
    }


    /**
     * 刷新当前位置
     */
    private void clickLocation() {
        SmartLocalizer localizer = Localizer.getSmartLocalizer(SuningApplication.getInstance());
        // Only the delivered result is checked, not the success flag, and a null result leaves the
        // previous label text in place, whereas showLocationCity shows the failure text. The
        // statistic below is sent right after triggering, without waiting for the callback.
        localizer.trigger(new Localizer.OnInterceptedCallback() {
            @Override
            public void onDataDelivered(boolean success, EBuyLocation result) {
                if (result != null) {
                    // 城市
                    if (!TextUtils.isEmpty(result.cityName)) {
                        mTvLocationCityName.setText(result.cityName);
                    } else {
                        mTvLocationCityName.setText(R.string.act_store_home_locate_fail_toast);
                    }
                }
            }
        });
        SearchStatisticsReporter.reportHexinClickWithPrefix("", mParam, "newfilterPage", "city_refresh");
    }

    @Override
    public void onClick(View v) {
        // The chosen-city label and the title row lead to the same callback, and both are skipped
        // when no listener is set.
        switch (v.getId()) {
            case R.id.tv_new_search_refresh_location:
                clickLocation();
                break;
            case R.id.tv_new_search_cur_city_name:
                if (mAdressListener != null) {
                    mAdressListener.onAddressClick();
                }
                break;
            case R.id.layout_new_search_arress_title:
                if (mAdressListener != null) {
                    mAdressListener.onAddressClick();
                }
                break;

            default:
                break;
        }
    }

    /**
     * A null or empty name hides the label and the divider and clears the text, so neither takes
     * up space; a non-empty name shows both.
     */
    public void showAddressName(String name) {
        if (!TextUtils.isEmpty(name)) {
            mTvCurCityName.setVisibility(VISIBLE);
            mLine.setVisibility(VISIBLE);
            mTvCurCityName.setText(name);
        } else {
            mTvCurCityName.setVisibility(GONE);
            mLine.setVisibility(GONE);
            mTvCurCityName.setText("");
        }
    }


    public interface AddressClickListener {
        void onAddressClick();
    }
}
