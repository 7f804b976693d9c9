/*
 * Shows two city lines for a channel search filter: the current city from the app's "location"
 * service and the city from the smart localizer. showLocationAddress stores the search parameters
 * and fills both lines. A tap on the current city or the title goes to an AddressListener, and a
 * tap on refresh starts a new location fix that updates the located-city text and sends a tracking
 * event using the stored parameters.
 */
package com.mivaro.mobile.hkebuy.display.channelsearch.custom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.search.model.ChannelSearchParam;
import com.mivaro.mobile.hkebuy.channelsearch.tracker.SearchStatistics;
import com.mivaro.service.ebuy.service.location.LocationService;
import com.mivaro.service.ebuy.service.location.localization.EBuyLocation;
import com.mivaro.service.ebuy.service.location.localization.Localizer;
import com.mivaro.service.ebuy.service.location.localization.SmartLocalizer;

public class ChannelSearchAdressView extends FrameLayout implements View.OnClickListener {
    private static final String TAG = "ChannelSearchAdressView";

    private TextView mTvCurCityName;
    private TextView mTvLocationCityName;

    private View mLine;

    private AddressListener mAdressListener;
    private ChannelSearchParam mParam;

    public ChannelSearchAdressView(Context context) {
        super(context);
        init(context);
    }

    public ChannelSearchAdressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ChannelSearchAdressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_channel_search_adress, this);
        initView();
    }

    private void initView() {
        mTvCurCityName = (TextView) findViewById(R.id.tv_channel_search_cur_city_name);
        mTvLocationCityName = (TextView) findViewById(R.id.tv_channel_search_location_city_name);
        // The refresh view is kept only as a local, since it needs a click listener and no later
        // updates.
        TextView mTvRefreshLocation = (TextView) findViewById(R.id.tv_channel_search_refresh_location);
        mLine = findViewById(R.id.view_city_line);
        mTvCurCityName.setOnClickListener(this);
        mTvLocationCityName.setOnClickListener(this);
        mTvRefreshLocation.setOnClickListener(this);
        // The title row gives the same result as tapping the current city name.
        findViewById(R.id.layout_channel_search_arress_title).setOnClickListener(this);
    }

    private void showDefaultCity() {
        mTvCurCityName.setVisibility(View.VISIBLE);
        // Reads the city name from the service registered under "location" on each call.
        mTvCurCityName.setText(getLocationService().getCityName());
    }

    private void showLocationCity() {
        SmartLocalizer mLocalizer = Localizer.getSmartLocalizer(SuningApplication.getInstance());
        // With no localizer, the located-city text is left as it was. With no location or an empty
        // city name, it shows the locate-failed string.
        if (mLocalizer != null) {
            EBuyLocation location = mLocalizer.getLocationData();
            if (location != null) {
                if (!TextUtils.isEmpty(location.cityName)) {
                    mTvLocationCityName.setText(location.cityName);
                } else {
                    mTvLocationCityName.setText(R.string.act_store_home_locate_fail_toast);
                }
            } else {
                mTvLocationCityName.setText(R.string.act_store_home_locate_fail_toast);
            }
        }
    }

    public LocationService getLocationService() {
        return (LocationService) SuningApplication.getInstance().getService("location");
    }

    private void clickLocation() {
        // The callback may arrive later. A null location leaves the text unchanged, unlike
        // showLocationCity, and an empty city name shows the locate-failed string.
        Localizer.getSmartLocalizer(SuningApplication.getInstance()).trigger(new Localizer.OnInterceptedCallback() {
            @Override
            public void onDataDelivered(boolean b, EBuyLocation eBuyLocation) {
                if (eBuyLocation != null) {
                    if (!TextUtils.isEmpty(eBuyLocation.cityName)) {
                        mTvLocationCityName.setText(eBuyLocation.cityName);
                    } else {
                        mTvLocationCityName.setText(R.string.act_store_home_locate_fail_toast);
                    }
                }
            }
        });
        // Tracking is sent right after the request starts, not when a location arrives, and it
        // uses whatever mParam showLocationAddress last stored.
        SearchStatistics.trackClickWithPrefix(mParam, "filterPage", "city_refresh");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_channel_search_cur_city_name:
                if (mAdressListener != null) {
                    mAdressListener.onAddressClicked();
                }
                break;
            case R.id.tv_channel_search_refresh_location:
                clickLocation();
                break;
            case R.id.layout_channel_search_arress_title:
                if (mAdressListener != null) {
                    mAdressListener.onAddressClicked();
                }
                break;
        }
    }

    public void setOnClickAddressListener(AddressListener addressListener) {
        mAdressListener = addressListener;
    }

    public void showAddressName(String name) {
        // An empty name hides both the city text and its divider line, and clears the text.
        if (!TextUtils.isEmpty(name)) {
            mTvCurCityName.setVisibility(View.VISIBLE);
            mLine.setVisibility(View.VISIBLE);
            mTvCurCityName.setText(name);
        } else {
            mTvCurCityName.setVisibility(View.GONE);
            mLine.setVisibility(View.GONE);
            mTvCurCityName.setText("");
        }
    }

    public void showLocationAddress(ChannelSearchParam param) {
        // Stored so a later refresh tap can attach these parameters to its tracking event. This
        // needs a call before refresh is tapped.
        mParam = param;
        showDefaultCity();
        showLocationCity();
    }

    public interface AddressListener {
        void onAddressClicked();
    }
}
