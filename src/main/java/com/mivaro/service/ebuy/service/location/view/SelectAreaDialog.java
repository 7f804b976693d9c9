/*
 * Lets the user walk down the area hierarchy one level at a time and returns the chosen level as
 * an SNAddress. Builder fills the dialog's fields before showing it. onCreateView builds a title
 * and a list, then start picks the first level. Each click goes to onSelected, which either asks
 * LocationService for the next level, whose callback feeds show, or ends the walk by calling the
 * listener and dismissing. show refills mItems and the adapter together, so a list position always
 * maps back to the object it names.
 */
package com.mivaro.service.ebuy.service.location.view;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.service.ebuy.SNApplication;
import com.mivaro.service.ebuy.service.location.LocationService;
import com.mivaro.service.ebuy.service.location.model.City;
import com.mivaro.service.ebuy.service.location.model.District;
import com.mivaro.service.ebuy.service.location.model.Province;
import com.mivaro.service.ebuy.service.location.model.SNAddress;
import com.mivaro.service.ebuy.service.location.model.Store;
import com.mivaro.service.ebuy.service.location.model.Town;

import java.util.ArrayList;
import java.util.List;

/**
 * 逐级选择地区的对话框。选择的深度由 areaType 定：1 到市，2 到区县，3 到街道，4 到自提门店。给出的地址带有城市且要选到
 * 区县以下时，从该城市的区县开始，否则从省开始。选定最后一级后回调并关闭。
 */
public class SelectAreaDialog extends DialogFragment {

    public interface OnAreaSelectedListener {
        void onAreaSelected(SNAddress address);
    }

    /**
     * Builder passes its values straight into the new dialog's fields, not through fragment
     * arguments.
     */
    public static class Builder {
        private SNAddress address;
        /**
         * Without setAreaType, the walk goes down to districts.
         */
        private int areaType = 2;
        private OnAreaSelectedListener listener;

        public Builder setAddress(SNAddress address) {
            this.address = address;
            return this;
        }

        public Builder setAreaType(int areaType) {
            this.areaType = areaType;
            return this;
        }

        public Builder setOnAreaSelectedListener(OnAreaSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Each call creates and shows a fresh dialog under the tag SelectAreaDialog. A null
         * listener means a final selection only closes the dialog.
         */
        public SelectAreaDialog show(FragmentManager manager) {
            SelectAreaDialog dialog = new SelectAreaDialog();
            dialog.mAddress = address;
            dialog.mAreaType = areaType;
            dialog.mListener = listener;
            dialog.show(manager, "SelectAreaDialog");
            return dialog;
        }
    }

    private SNAddress mAddress;
    private int mAreaType;
    private OnAreaSelectedListener mListener;
    private TextView mTitle;
    private ArrayAdapter<String> mAdapter;
    /** 当前列出的一级地区（Province、City、District、Town 或 Store） */
    private final List<Object> mItems = new ArrayList<Object>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        mTitle = new TextView(getActivity());
        root.addView(mTitle);
        ListView listView = new ListView(getActivity());
        mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes mItems, which show fills in the same order as the
                // adapter's names.
                onSelected(mItems.get(position));
            }
        });
        root.addView(listView);
        // start must run after mTitle and mAdapter exist, because a query callback may call show,
        // which writes to both.
        start();
        return root;
    }

    private LocationService getLocationService() {
        // The application must be an SNApplication whose location service is a LocationService, or
        // these casts throw ClassCastException.
        return (LocationService) ((SNApplication) getActivity().getApplication()).getLocationService();
    }

    private void start() {
        // The walk starts at the city only when it must go below city level and the address has a
        // non-empty city B2C code. Type 1, a null address or a missing code starts from the
        // province list.
        if (mAreaType >= 2 && mAddress != null && !TextUtils.isEmpty(mAddress.getCityB2CCode())) {
            long time = System.currentTimeMillis();
            // Province and City are rebuilt from the address fields, with the current time as
            // their update time. Handing the City to onSelected lists its districts at once, so
            // the province and city lists are skipped.
            Province province = new Province(mAddress.getProvinceName(), mAddress.getProvinceB2CCode(),
                    mAddress.getProvincePDCode(), mAddress.getProvinceMDMCode(), time);
            onSelected(new City(province, mAddress.getCityName(), mAddress.getCityB2CCode(),
                    mAddress.getCityPDCode(), mAddress.getCityMDMCode(), time));
        } else {
            getLocationService().queryProvinceList(false, new LocationService.QueryProvinceCallback() {
                @Override
                public void onQueryResult(List<Province> provinces) {
                    // The province list is shown with an empty title.
                    show("", provinces);
                }
            });
        }
    }

    /**
     * 选中一项：已到要求的深度则回调并关闭，否则列出下一级。
     */
    private void onSelected(Object item) {
        LocationService service = getLocationService();
        // A Province never ends the walk: its cities are always listed next, whatever mAreaType
        // is.
        if (item instanceof Province) {
            final Province province = (Province) item;
            service.queryCityList(province, false, new LocationService.QueryCityCallback() {
                @Override
                public void onQueryResult(List<City> cities) {
                    show(province.getName(), cities);
                }
            });
        } else if (item instanceof City && mAreaType >= 2) {
            final City city = (City) item;
            service.queryDistrictList(city, false, new LocationService.QueryDistrictCallback() {
                @Override
                public void onQueryResult(List<District> districts) {
                    show(city.getName(), districts);
                }
            });
        } else if (item instanceof District && mAreaType == 3) {
            final District district = (District) item;
            service.queryHongkongStreetqueryHongkongStreet(district, false, new LocationService.QueryTownCallback() {
                @Override
                public void onQueryResult(List<Town> towns) {
                    show(district.getName(), towns);
                }
            });
        } else if (item instanceof District && mAreaType == 4) {
            final District district = (District) item;
            service.queryStoreList(district, false, new LocationService.QueryStoreCallback() {
                @Override
                public void onQueryResult(List<Store> stores) {
                    show(district.getName(), stores);
                }
            });
        } else {
            if (mListener != null) {
                mListener.onAreaSelected(toAddress(item));
            }
            // dismissAllowingStateLoss closes the dialog even after the activity has saved its
            // state, where a plain dismiss would throw.
            dismissAllowingStateLoss();
        }
    }

    /**
     * Anything that is not a City, District or Town is cast to Store.
     */
    private static SNAddress toAddress(Object item) {
        if (item instanceof City) {
            return new SNAddress((City) item);
        } else if (item instanceof District) {
            return new SNAddress((District) item);
        } else if (item instanceof Town) {
            return new SNAddress((Town) item);
        }
        return new SNAddress((Store) item);
    }

    private void show(String title, List<?> items) {
        // Query results that arrive after the dialog is detached are dropped.
        if (!isAdded()) {
            return;
        }
        mTitle.setText(title);
        // Both lists are cleared together so click positions stay aligned. A null result leaves an
        // empty list under the new title.
        mItems.clear();
        mAdapter.clear();
        if (items == null) {
            return;
        }
        for (Object item : items) {
            mItems.add(item);
            mAdapter.add(nameOf(item));
        }
    }

    private static String nameOf(Object item) {
        if (item instanceof Province) {
            return ((Province) item).getName();
        } else if (item instanceof City) {
            return ((City) item).getName();
        } else if (item instanceof District) {
            return ((District) item).getName();
        } else if (item instanceof Town) {
            return ((Town) item).getName();
        }
        return ((Store) item).getName();
    }
}
