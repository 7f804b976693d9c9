/*
 * Two-column province and city picker fed by the LocationService obtained from the application.
 * refreshCityUI starts the flow: it queries provinces unless already cached, the result is stored
 * and code 103 is posted to mHandler, and showProvince then fills the province list, locates the
 * current province and queries its cities. The city result is posted as code 105 and shown by
 * showCity. Routing callbacks through the Handler runs the view updates on the looper of the
 * thread that built the view. Picking a city writes a new SNAddress to LocationService and informs
 * OnCityClickListener. The view registers as a CityWatcher in its constructor and unregisters on
 * detach.
 */
package com.mivaro.mobile.hkebuy.display.search.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.display.search.util.SearchViewUtil;
import com.mivaro.mobile.hkebuy.search.adapter2.CityAdapter;
import com.mivaro.mobile.hkebuy.search.adapter2.ProvinceAdapter;
import com.mivaro.service.ebuy.service.location.LocationService;
import com.mivaro.service.ebuy.service.location.model.City;
import com.mivaro.service.ebuy.service.location.model.Province;
import com.mivaro.service.ebuy.service.location.model.SNAddress;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 选择城市
 */

public class SearchCityView extends FrameLayout implements LocationService.CityWatcher {
    private static final String TAG = "SearchCityView";
    private CityViewHolder mViewHolder;
    private Context mContext;
    private Handler mHandler;
    private List<Province> mProvinceList;
    /**
     * Row index of the current province, written only as a side effect of getCurrentProvince. If
     * no row matches, it keeps its earlier value (0 at first).
     */
    private int mProvinceSelection = 0;
    private ProvinceAdapter mProvinceAdapter;
    private CityAdapter mCityAdapter;
    private OnCityClickListener mListener;
    private String mLocationCityId = "025";

    public SearchCityView(Context context) {
        super(context);
        init(context);
    }

    public SearchCityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SearchCityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Created before initView so it exists before any query callback can post to it.
        mHandler = new CityHandler(this);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_new_search_city, this);
        initView();
    }

    private void initView() {
        mViewHolder = new CityViewHolder();
        mViewHolder.provinceList = (SearchListView) findViewById(R.id.list_new_search_province);
        mViewHolder.cityList = (SearchListView) findViewById(R.id.list_new_search_city);
        mViewHolder.backButton = (ImageView) findViewById(R.id.img_new_filter_city_back);
        mViewHolder.provinceList.setOnItemClickListener(povinceClickListener);
        mViewHolder.cityList.setOnItemClickListener(cityClickListener);
        mViewHolder.backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onBackClick();
                }
            }
        });
        getLocationService().addCityChangedListener(this);
    }

    /**
     * Linear search for the province whose B2C code equals SearchViewUtil.getProvinceB2cCode(). On
     * a match it also records the index in mProvinceSelection. Otherwise it returns a fresh
     * Province built here, which is not in the list, so the selection index is not changed.
     */
    private Province getCurrentProvince() {
        if (mProvinceList != null && mProvinceList.size() > 0) {
            int size = mProvinceList.size();
            for (int i = 0; i < size; i++) {
                Province p = mProvinceList.get(i);
                if (SearchViewUtil.getProvinceB2cCode().equals(p.getB2cCode())) {
                    mProvinceSelection = i;
                    return p;
                }
            }
        }
        return new Province("江苏", "100", "", "", System.currentTimeMillis());
    }

    /**
     * 103 means mProvinceList has already been filled; 105 carries the city list in obj, cast
     * without a check.
     */
    private void handleMessage(Message message) {
        switch (message.what) {
            case 103:
                showProvince();
                break;
            case 105:
                List<City> list = (List<City>) message.obj;
                showCity(list);
                break;
            default:
                break;
        }
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep the view alive;
     * messages that arrive after the view is collected are dropped.
     */
    private static class CityHandler extends Handler {
        WeakReference<SearchCityView> viewRef;

        CityHandler(SearchCityView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            SearchCityView view = viewRef.get();
            if (view != null) {
                view.handleMessage(msg);
            }
        }
    }

    /**
     * Nothing happens if the service is absent. The result is not applied in the callback but
     * posted as code 105, so showCity runs on the handler's looper.
     */
    private void queryCity(Province province) {
        LocationService ls = getLocationService();
        if (ls != null) {
            ls.queryCityList(province, false, new LocationService.QueryCityCallback() {
                @Override
                public void onQueryResult(List<City> cityList) {
                    Message message = Message.obtain();
                    message.what = 105;
                    message.obj = cityList;
                    mHandler.sendMessage(message);
                }
            });
        }
    }

    /**
     * The list is assigned before 103 is posted, because handleMessage reads it from the field
     * rather than from the message.
     */
    private void queryProvince() {
        LocationService ls = getLocationService();
        if (ls != null) {
            ls.queryProvinceList(false, new LocationService.QueryProvinceCallback() {
                @Override
                public void onQueryResult(List<Province> provinceList) {
                    mProvinceList = provinceList;
                    mHandler.sendEmptyMessage(103);
                }
            });
        }
    }

    /**
     * getCurrentProvince runs while the queryCity argument is evaluated, which sets
     * mProvinceSelection before it is applied to the adapter and list below. A null or empty list
     * changes nothing.
     */
    private void showProvince() {
        if (mProvinceList != null && mProvinceList.size() > 0) {
            mProvinceAdapter = new ProvinceAdapter(mContext, mProvinceList);
            mViewHolder.provinceList.setAdapter(mProvinceAdapter);
            queryCity(getCurrentProvince());
            mProvinceAdapter.setSelectedPosition(mProvinceSelection);
            mViewHolder.provinceList.setSelection(mProvinceSelection);
        }
    }

    /**
     * A null or empty result keeps the previous adapter, so the earlier province's cities stay on
     * screen.
     */
    private void showCity(List<City> list) {
        if (list != null && list.size() > 0) {
            mCityAdapter = new CityAdapter(mContext, list);
            mViewHolder.cityList.setAdapter(mCityAdapter);
        }
    }

    public LocationService getLocationService() {
        return (LocationService) SuningApplication.getInstance().getService("location");
    }

    /**
     * Highlights the tapped row and loads its cities; mProvinceSelection is not updated here.
     */
    AdapterView.OnItemClickListener povinceClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mProvinceAdapter != null) {
                mProvinceAdapter.setSelectedPosition(position);
                queryCity(mProvinceAdapter.getItem(position));
            }
        }
    };

    AdapterView.OnItemClickListener cityClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CityAdapter cityAdapter = (CityAdapter) parent.getAdapter();
            if (cityAdapter != null) {
                City city = cityAdapter.getItem(position);
                if (city != null) {
                    updateAddress(city);
                    if (mListener != null) {
                        mListener.onCitySelected(city);
                    }
                }
            }
        }
    };

    private void updateAddress(City city) {
        SNAddress address = new SNAddress(city);
        getLocationService().updateAddress(address);
    }

    /**
     * 城市选择
     */
    public interface OnCityClickListener {
        void onCitySelected(City city);

        void onBackClick();
    }

    public void setOnCityClickListener(OnCityClickListener listener) {
        mListener = listener;
    }

    public class CityViewHolder {
        SearchListView provinceList;
        SearchListView cityList;
        ImageView backButton;
    }

    /**
     * selected city changed callback
     */
    @Override
    public void onCityChanged(SNAddress fromCity, SNAddress toCity) {
        // Rows are only redrawn when there was a previous address; toCity is not read, and the
        // adapter's existing data is simply rendered again.
        if (fromCity != null) {
            if (mCityAdapter != null) {
                mCityAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registration in initView. Registration happens only during construction,
        // so a view that is attached again does not register again.
        getLocationService().removeCityChangedListener(this);
    }

    /**
     * With a cached province list this rebuilds both adapters and queries the cities again;
     * otherwise it starts a fresh province query.
     */
    public void refreshCityUI() {
        if (mProvinceList != null && mProvinceList.size() > 0) {
            showProvince();
        } else {
            queryProvince();
        }
    }
}
