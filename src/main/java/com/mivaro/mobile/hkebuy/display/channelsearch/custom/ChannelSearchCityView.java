/*
 * Shows a two-pane picker of provinces and their cities, fills both lists from the "location"
 * LocationService, and saves the tapped city back to it. refreshCityUI is the entry point: it
 * reuses a cached province list or queries for one. The query callbacks post messages 103 and 105
 * to a Handler, so showProvince and showCity run on the thread that built the view. showProvince
 * loads the cities of the province that matches SearchViewUtil's current code, and a province tap
 * loads that province's cities. The view registers as a city watcher when it is constructed and
 * unregisters when it is detached from its window.
 */
package com.mivaro.mobile.hkebuy.display.channelsearch.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.display.search.util.SearchViewUtil;
import com.mivaro.mobile.hkebuy.search.adapter.CityAdapter;
import com.mivaro.mobile.hkebuy.search.adapter.ProvinceAdapter;
import com.mivaro.service.ebuy.service.location.LocationService;
import com.mivaro.service.ebuy.service.location.model.City;
import com.mivaro.service.ebuy.service.location.model.Province;
import com.mivaro.service.ebuy.service.location.model.SNAddress;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 频道搜索 -- 城市选择界面
 */
public class ChannelSearchCityView extends FrameLayout implements LocationService.CityWatcher {

    private static final String TAG = "ChannelSearchCityView";

    private Context mContext;
    private CityViewHolder mViewHolder;
    /**
     * Cached result of the province query; once it is non-empty, refreshCityUI shows it without
     * querying again.
     */
    private List<Province> mProvinceList;
    private CityAdapter mCityAdapter;
    private ProvinceAdapter mProvinceAdapter;
    /**
     * Row that is highlighted and scrolled to in the province list. Only getCurrentProvince writes
     * it, and only when it finds a match, so otherwise it keeps its last value (0 at first).
     */
    private int mProvinceSelection = 0;

    private CityClickListener mListener;

    /**
     * Created in init, so it is bound to the Looper of the thread that constructed the view;
     * LocationService results reach the lists only through it.
     */
    private Handler mHandler;

    private String mLocationCityId = "025";

    public class CityViewHolder {
        ListView provinceList;
        ListView cityList;
        ImageView backView;
    }

    public interface CityClickListener {
        void onBackClick();

        void onCitySelected(City city);
    }

    public ChannelSearchCityView(Context context) {
        super(context);
        init(context);
    }

    public ChannelSearchCityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChannelSearchCityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

        // The handler must exist before initView registers this view with LocationService, because
        // the callbacks post to it.
        mHandler = new CityHandler(this);

        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_channel_search_city, this);
        initView();
    }

    private void initView() {
        mViewHolder = new CityViewHolder();
        mViewHolder.provinceList = (ListView) findViewById(R.id.list_channel_search_province);
        mViewHolder.cityList = (ListView) findViewById(R.id.list_channel_search_city);
        mViewHolder.backView = (ImageView) findViewById(R.id.img_channel_filter_city_back);
        mViewHolder.provinceList.setOnItemClickListener(povinceClickListener);
        mViewHolder.cityList.setOnItemClickListener(cityClickListener);
        mViewHolder.backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onBackClick();
                }
            }
        });
        // Paired with the removal in onDetachedFromWindow.
        getLocationService().addCityChangedListener(this);
    }

    /**
     * 获取地址服务对象，方便获取地址功能
     *
     * @return LocationService
     */
    public LocationService getLocationService() {
        // Looked up again on every call rather than cached; queryProvince and queryCity skip their
        // work when this returns null.
        LocationService locationService = (LocationService) SuningApplication.getInstance().getService("location");
        return locationService;
    }

    public void setOnCityClickListener(CityClickListener clickListener) {
        mListener = clickListener;
    }

    private void queryProvince() {
        LocationService ls = getLocationService();
        if (ls != null) {
            ls.queryProvinceList(false, new LocationService.QueryProvinceCallback() {
                @Override
                public void onQueryResult(List<Province> provinces) {
                    // Stored before the message is sent, so showProvince finds the list when
                    // message 103 is handled.
                    mProvinceList = provinces;
                    // 103: 省份列表已查询完成
                    mHandler.sendEmptyMessage(103);
                }
            });
        }
    }

    private void showProvince() {
        // A null or empty list leaves the province pane untouched.
        if (mProvinceList != null && mProvinceList.size() > 0) {
            mProvinceAdapter = new ProvinceAdapter(mContext, mProvinceList);
            mViewHolder.provinceList.setAdapter(mProvinceAdapter);
            // getCurrentProvince runs before the two selection lines because it is what updates
            // mProvinceSelection. For example, if the matching code belongs to the third province,
            // index 2 is highlighted and scrolled to.
            queryCity(getCurrentProvince());
            mProvinceAdapter.setSelectedIndex(mProvinceSelection);
            mViewHolder.provinceList.setSelection(mProvinceSelection);
        }
    }

    public void refreshCityUI() {

        // With a cached list the UI is rebuilt at once; otherwise the query's message 103 calls
        // showProvince later.
        if (mProvinceList != null && mProvinceList.size() > 0) {
            showProvince();
        } else {
            queryProvince();
        }
    }

    /**
     * 在省列表中找到与当前省份编码一致的省份并记录其位置，找不到时返回默认省份
     *
     * @return Province
     */
    private Province getCurrentProvince() {
        if (mProvinceList != null && mProvinceList.size() > 0) {
            int count = mProvinceList.size();
            for (int i = 0; i < count; i++) {
                Province province = mProvinceList.get(i);
                // The first province whose B2C code equals the code held by SearchViewUtil wins,
                // and its index is saved.
                if (SearchViewUtil.getProvinceB2cCode().equals(province.getB2cCode())) {
                    mProvinceSelection = i;
                    return province;
                }
            }
        }
        // A new fallback is built on each miss, so cities are still queried for a default province
        // while mProvinceSelection stays unchanged.
        return new Province("江苏", "100", "", "", System.currentTimeMillis());
    }


    /**
     * 查询城市信息
     *
     * @param province province
     */
    private void queryCity(Province province) {

        LocationService ls = getLocationService();
        if (ls != null) {
            ls.queryCityList(province, false, new LocationService.QueryCityCallback() {
                @Override
                public void onQueryResult(List<City> cities) {
                    // obtain reuses a pooled Message; the city list travels in obj and is cast
                    // back in handleMessage.
                    Message message = Message.obtain();
                    // 105: 城市列表已查询完成
                    message.what = 105;
                    message.obj = cities;
                    mHandler.sendMessage(message);
                }
            });
        }
    }

    private void showCity(List<City> cities) {
        // A null or empty result keeps whatever city adapter was shown before.
        if (cities != null && cities.size() > 0) {
            mCityAdapter = new CityAdapter(mContext, cities);
            mViewHolder.cityList.setAdapter(mCityAdapter);
        }
    }

    AdapterView.OnItemClickListener povinceClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Guarded because the province adapter exists only after showProvince has run with a
            // non-empty list. The tapped row is highlighted, but mProvinceSelection is not
            // changed, so a later showProvince selects again from SearchViewUtil's code.
            if (mProvinceAdapter != null) {
                mProvinceAdapter.setSelectedIndex(position);
                queryCity(mProvinceAdapter.getItem(position));
            }

        }
    };

    AdapterView.OnItemClickListener cityClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The adapter is read from the clicked list, not from mCityAdapter.
            CityAdapter adapter = (CityAdapter) parent.getAdapter();
            if (adapter != null) {
                City city = adapter.getItem(position);
                if (city != null) {
                    // The address is saved in LocationService before the listener hears of the
                    // choice.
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
        LocationService ls = getLocationService();
        ls.updateAddress(address);
    }

    private static class CityHandler extends Handler {
        /**
         * Held weakly so that pending messages do not keep a discarded view from being collected;
         * messages that arrive after collection are dropped.
         */
        WeakReference<ChannelSearchCityView> viewRef;

        CityHandler(ChannelSearchCityView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {

            ChannelSearchCityView view = viewRef.get();
            if (view != null) {
                view.handleMessage(msg);
            }
        }
    }

    private void handleMessage(Message msg) {
        // Dispatches the two query results; other message codes are ignored.
        switch (msg.what) {
            case 105:
                @SuppressWarnings("unchecked")
                List<City> city = (List<City>) msg.obj;
                showCity(city);
                break;
            case 103:
                showProvince();
                break;
        }
    }


    @Override
    public void onCityChanged(SNAddress before, SNAddress stateAfter) {
        // A change with no previous address is skipped; otherwise the current city rows are
        // redrawn without a new query.
        if (before != null) {
            if (mCityAdapter != null) {
                mCityAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops city-change callbacks once the view leaves the window; registration happens only
        // in initView, so attaching the view again does not restore it.
        getLocationService().removeCityChangedListener(this);
    }
}
