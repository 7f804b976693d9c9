/*
 * Shows the user's located city name in a text view. showLocationAddress stores the search
 * parameters and displays the city from the smart localizer's last location. Tapping the refresh
 * view triggers a new location request whose callback updates the text, and records a stat event
 * with those parameters. A missing location or empty city name shows a fail string instead.
 */
package com.mivaro.mobile.hkebuy.display.search.custom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.display.search.model.SearchParams;
import com.mivaro.mobile.hkebuy.display.search.util.SearchStatUtil;
import com.mivaro.service.ebuy.service.location.LocationService;
import com.mivaro.service.ebuy.service.location.localization.EBuyLocation;
import com.mivaro.service.ebuy.service.location.localization.Localizer;
import com.mivaro.service.ebuy.service.location.localization.SmartLocalizer;
import com.mivaro.service.ebuy.service.location.model.City;
import com.mivaro.service.ebuy.service.location.model.SNAddress;

public class SearchAdressView extends FrameLayout implements View.OnClickListener {

    private TextView mTvLocationCityName;
    private AddressClickListener mAdressListener;

    /**
     * Set by showLocationAddress and passed to the stat call on refresh; it is null if refresh is
     * tapped first.
     */
    private SearchParams mParam;

    private static final String TAG = "NewSearchAdressView";

    /**
     * Declares no methods; a listener passed to setOnClickAddressListener is only held in
     * mAdressListener.
     */
    public interface AddressClickListener {

    }

    public SearchAdressView(Context context) {
        super(context);
        init(context);
    }

    public SearchAdressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public SearchAdressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Runs asynchronously. The callback ignores the success flag, leaves the text unchanged on a
     * null result, and shows the fail string for an empty city name.
     */
    private void clickLocation() {
        Localizer.getSmartLocalizer(SuningApplication.getInstance()).trigger(new Localizer.OnInterceptedCallback() {

            public void onDataDelivered(boolean success,
                                        EBuyLocation ebuyAddress) {

                if (ebuyAddress == null) {
                    return;
                }

                String cityName = null;

                if (!TextUtils.isEmpty(ebuyAddress.cityName)) {
                    cityName = ebuyAddress.cityName;
                    mTvLocationCityName.setText(cityName);
                } else {
                    mTvLocationCityName.setText(R.string.act_store_home_locate_fail_toast);
                }
            }
        });

        // Recorded at once, without waiting for the location result.
        SearchStatUtil.trackCategoryClick("", mParam, "filterPage", "city_refresh");

    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_new_search_adress, this);
        initView();
    }

    private void initView() {
        mTvLocationCityName = (TextView) findViewById(R.id.tv_new_search_location_city_name);
        TextView tvRefreshLocation = (TextView) findViewById(R.id.tv_new_search_refresh_location);
        // Both views route to onClick, but only the refresh id is handled, so tapping the city
        // name does nothing.
        mTvLocationCityName.setOnClickListener(this);
        tvRefreshLocation.setOnClickListener(this);
    }

    /**
     * Reads the last location without requesting a new one. A null localizer leaves the text as it
     * was; a null location or empty city shows the fail string.
     */
    private void showLocationCity() {
        EBuyLocation ebuyAddress;
        SmartLocalizer localizer = Localizer.getSmartLocalizer(SuningApplication.getInstance());
        if (localizer != null) {
            ebuyAddress = localizer.getLocationData();

            if (ebuyAddress != null) {

                String cityName = null;

                if (!TextUtils.isEmpty(ebuyAddress.cityName)) {
                    cityName = ebuyAddress.cityName;
                    mTvLocationCityName.setText(cityName);
                } else {
                    mTvLocationCityName.setText(R.string.act_store_home_locate_fail_toast);
                }
            } else {
                mTvLocationCityName.setText(R.string.act_store_home_locate_fail_toast);
            }
        }
    }

    private void updateAddress(City city) {

        // Wraps the city in an SNAddress and hands it to the location service.
        SNAddress address = new SNAddress(city);

        getLocationService().updateAddress(address);

    }

    public LocationService getLocationService() {
        // Looks the service up by the name "location" and casts it to LocationService.
        return (LocationService) SuningApplication.getInstance().getService("location");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_new_search_refresh_location:
                clickLocation();
                break;
            default:
                break;
        }
    }

    public void setOnClickAddressListener(AddressClickListener listener) {
        mAdressListener = listener;

    }

    public void showLocationAddress(SearchParams param) {
        // Stored before display so that a later refresh reports its stat with these parameters.
        mParam = param;
        showLocationCity();
    }

}
