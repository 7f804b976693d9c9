/*
 * Shows a two-column province and city picker whose data comes from the app's location service.
 * queryProvince and queryCity ask the service asynchronously, and their callbacks post
 * MSG_PROVINCE or MSG_CITY to a Handler. handleMessage then builds the adapters on the Handler's
 * thread through showProvince and showCity. Tapping a province reloads the city column, and
 * tapping a city writes a new SNAddress to the service before telling the CityClickListener. The
 * view registers itself as a city watcher while it is built and unregisters when it is detached
 * from its window.
 */
package com.mivaro.mobile.hkebuy.display.newsearch.custom;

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
import com.mivaro.mobile.hkebuy.display.search.custom.SearchListView;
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
 * 类NewSearchCityView的实现描述：
 *
 *  嵌入子地区选择popview
 */
public class NewSearchCityView extends FrameLayout implements LocationService.CityWatcher{
    private static final String TAG = "SearchCityView";
    private Context mContext;

    /**
     * Cached result of the last province query; refreshCityUI reuses it instead of querying again
     * whenever it holds at least one entry.
     */
    private List<Province> mProvinceList;
    private CityAdapter mCityAdapter;
    private ProvinceAdapter mProvinceAdapter;

    /**
     * Created in init on the constructing thread, so it binds to that thread's Looper, and service
     * callbacks reach the views only through messages handled there.
     */
    private Handler mHandler;

    private CityViewHolder mViewHolder;

    private CityClickListener mListener;

    /**
     * Index of the province matched by getCurrentProvince; it keeps its previous value, initially
     * 0, when no province matches.
     */
    private int mProvinceSelection = 0;
    private String mLocationCityId = "025";

    public NewSearchCityView(Context context) {
        super(context);
        init(context);
    }

    public NewSearchCityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NewSearchCityView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    private void init(Context context) {
        mHandler = new CityHandler(this);
        mContext = context;
        // Inflating with this view as root attaches the layout's children here, which initView
        // needs because it finds them with findViewById.
        LayoutInflater.from(context).inflate(R.layout.layout_new_search_city, this);
        initView();
    }

    AdapterView.OnItemClickListener povinceClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The province adapter exists only after showProvince has run with a non-empty list;
            // the row is marked before the city query so the highlight changes while that query is
            // still pending.
            if(mProvinceAdapter != null){
                mProvinceAdapter.setSelectedPosition(position);
                queryCity(mProvinceAdapter.getItem(position));
            }
        }
    };

    AdapterView.OnItemClickListener cityClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The adapter is read from the clicked list rather than from the field, so this works
            // with whichever CityAdapter showCity set last.
            CityAdapter cityAdapter = (CityAdapter) parent.getAdapter();
            if(cityAdapter != null){
                City city = cityAdapter.getItem(position);
                if(city != null){
                    // The location service gets the new address before the listener hears of the
                    // choice.
                    updateAddress(city);
                    if(mListener != null){
                        mListener.onCitySelected(city);
                    }
                }
            }
        }
    };

    private void initView(){
        mViewHolder = new CityViewHolder();

        mViewHolder.provinceList = (SearchListView) findViewById(R.id.list_new_search_province);
        mViewHolder.cityList = (SearchListView) findViewById(R.id.list_new_search_city);
        mViewHolder.backButton = (ImageView) findViewById(R.id.img_new_filter_city_back);

        mViewHolder.provinceList.setOnItemClickListener(povinceClickListener);

        mViewHolder.cityList.setOnItemClickListener(cityClickListener);
        mViewHolder.backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    mListener.onBackClick();
                }
            }
        });

        // Registered as soon as the view is built; onDetachedFromWindow removes it again.
        getLocationService().addCityChangedListener(this);

    }

    /**
     * Searches the cached provinces for the one whose B2C code equals
     * SearchViewUtil.getProvinceB2cCode() and, as a side effect, stores its index in
     * mProvinceSelection. With no list or no match it returns a new Province built from fixed
     * literal values and the current time, and mProvinceSelection is left as it was.
     */
    private Province getCurrentProvince(){
        if (mProvinceList != null && mProvinceList.size() > 0) {
            int cityNum = mProvinceList.size();
            for (int i = 0; i < cityNum; i++) {
                Province province = mProvinceList.get(i);
                if (SearchViewUtil.getProvinceB2cCode().equals(province.getB2cCode())) {
                    mProvinceSelection = i;
                    return province;
                }
            }
        }
        return new Province("江苏","100","","",System.currentTimeMillis());
    }

    private void updateAddress(City city) {
        SNAddress currentAddress = new SNAddress(city);
        getLocationService().updateAddress(currentAddress);
    }

    public LocationService getLocationService() {
        // Fetched from the application's service registry under the key "location" and cast
        // without a type check.
        return (LocationService) SuningApplication.getInstance().getService("location");
    }
    private void queryProvince(){
        LocationService locationService = getLocationService();
        if(locationService != null){
            locationService.queryProvinceList(false, new LocationService.QueryProvinceCallback() {
                @Override
                public void onQueryResult(List<Province> provinceList) {
                    // The list is stored on whatever thread the service calls back on, and it is
                    // displayed only when the Handler processes MSG_PROVINCE.
                    mProvinceList = provinceList;
                    mHandler.sendEmptyMessage(MSG_PROVINCE);
                }
            });
        }
    }

    private void showProvince(){
        // A null or empty list leaves the column unchanged. The selection is applied after
        // queryCity(getCurrentProvince()) because getCurrentProvince is what updates
        // mProvinceSelection; applying it earlier would highlight the previous index.
        if(mProvinceList != null && mProvinceList.size() > 0){
            mProvinceAdapter = new ProvinceAdapter(mContext, mProvinceList);
            mViewHolder.provinceList.setAdapter(mProvinceAdapter);
            queryCity(getCurrentProvince());
            mProvinceAdapter.setSelectedPosition(mProvinceSelection);
            mViewHolder.provinceList.setSelection(mProvinceSelection);
        }
    }

    private void queryCity(Province province){
        LocationService locationService = getLocationService();
        if(locationService != null){
            locationService.queryCityList(province, false, new LocationService.QueryCityCallback() {
                @Override
                public void onQueryResult(List<City> cityList) {
                    // The list travels in message.obj and is cast back in handleMessage.
                    Message message = Message.obtain();
                    message.what = MSG_CITY;
                    message.obj = cityList;
                    mHandler.sendMessage(message);
                }
            });
        }
    }


    private void showCity(List<City> cityList){
        // A null or empty result keeps the previous city adapter on screen.
        if(cityList != null && cityList.size() > 0){
            mCityAdapter = new CityAdapter(mContext, cityList);
            mViewHolder.cityList.setAdapter(mCityAdapter);
        }
    }

    // 当有地址改变的时候
    @Override
    public void onCityChanged(SNAddress oldAddress, SNAddress newAddress) {
        // Redraws the current city rows only when an earlier address existed; the city list is not
        // queried again.
        if(oldAddress != null && mCityAdapter != null){
            mCityAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getLocationService().removeCityChangedListener(this);
    }

    private static final int MSG_PROVINCE = 0x67;
    private static final int MSG_CITY = 0x69;

    /**
     * Holds the view weakly so queued messages do not keep a detached view alive; once the view is
     * collected, its messages are dropped.
     */
    private static class CityHandler extends Handler {
        WeakReference<NewSearchCityView> viewRef;

        CityHandler(NewSearchCityView view) {
            viewRef = new WeakReference<NewSearchCityView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            NewSearchCityView view = viewRef.get();
            if(view != null){
                view.handleMessage(msg);
            }
        }
    }

    /**
     * Dispatches by message code; unknown codes are ignored.
     */
    private void handleMessage(Message msg){
        switch (msg.what){
            case MSG_PROVINCE:
                showProvince();
                break;

            case MSG_CITY:
                showCity((List<City>) msg.obj);
                break;
            default:
                break;
        }
    }

    public static interface CityClickListener{
        void  onBackClick();
        void onCitySelected(City city);
    }

    // 刷新城市覆盖物
    public void refreshCityUI() {
        // Reuses the cached provinces when there are any and queries them otherwise; both paths
        // end in showProvince, which also queries the cities of the current province.
        if (mProvinceList != null && mProvinceList.size() > 0) {
            showProvince();
        } else {
            queryProvince();
        }
    }

    public void setOnCityClickListener(CityClickListener listener){
        mListener = listener;
    }




    /**
     * Holds the three child views that initView finds and wires.
     */
    public class CityViewHolder {
        SearchListView provinceList;
        SearchListView cityList;
        ImageView backButton;
    }

}
