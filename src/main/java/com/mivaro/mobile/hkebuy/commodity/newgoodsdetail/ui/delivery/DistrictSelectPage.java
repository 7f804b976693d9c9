/*
 * Provides a page for picking a delivery district and, when the host delivery dialog's arguments
 * ask for TYPE_DISTRICT_STREET, a street within that district. Each list comes from a
 * SharedPreferences JSON entry when one exists, and otherwise from DeliveryDistrictTask or
 * DeliveryStreetTask, whose results arrive in onResult. Both paths store the list in the in-memory
 * cache under 10086 for districts or 10089 for streets, preselect the entry that matches the
 * current location, and push it into one shared DistrictAdapter. Picks arrive in addressListener,
 * which either reports the address at once or, in street mode, records the district, loads its
 * streets and reports a Town built from both. createPage must run before any of this, because
 * every callback uses its views.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.ui.delivery;

import android.app.DialogFragment;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.adapter.DistrictAdapter;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.page.PageItem;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.network.DeliveryDistrictTask;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.network.DeliveryStreetTask;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.DistrictItem;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.ui.DeliveryDialogFragment;
import com.mivaro.service.ebuy.service.location.model.City;
import com.mivaro.service.ebuy.service.location.model.District;
import com.mivaro.service.ebuy.service.location.model.Province;
import com.mivaro.service.ebuy.service.location.model.SNAddress;
import com.mivaro.service.ebuy.service.location.model.Town;

import common.sdk.base.ui.util.toast.ToastUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

// 配送地址-选择香港
public class DistrictSelectPage implements PageItem, SuningNetTask.OnResultListener,
        View.OnClickListener {
    private final SuningActivity activity;
    private ProgressBar loadingBar;
    private LinearLayout contentLayout;
    private DeliveryDistrictTask districtTask;
    private DeliveryStreetTask streetTask;
    private TextView chosenDistrictView;
    private TextView chosenStreetView;
    private RecyclerView districtList;
    private DistrictAdapter adapter;
    /**
     * This comes from the host fragment's page_source argument and defaults to 0. In createPage,
     * the values 0, 1 and 2 all give the same label visibility.
     */
    private int sourcePage;
    /**
     * Handles every pick from DistrictAdapter. What it does depends on showTag and on whether the
     * district and street labels are currently selected.
     */
    private final OnAddressChangedListener addressListener = new OnAddressChangedListener() {
        @Override
        public void onAddressChanged(SNAddress address) {
            // When back-navigation has hidden the street label, it is shown again here, but only
            // in street mode.
            if (chosenStreetView.getVisibility() == View.GONE) {
                chosenStreetView.setVisibility("TYPE_ONLY_DISTRICT".equals(showTag) ? View.GONE : View.VISIBLE);
            }
            if ("TYPE_ONLY_DISTRICT".equals(showTag)) {
                if (listener != null) {
                    listener.onAddressChanged(address);
                }
            } else if ("TYPE_DISTRICT_STREET".equals(showTag)) {
                if (chosenDistrictView.isSelected()) {
                    // If no street is chosen yet, the pick is treated as the street. The street is
                    // combined with the district saved in the district label's tag into a Town,
                    // whose three codes are all the street's B2C code, and it is reported
                    // immediately.
                    if (!chosenStreetView.isSelected()) {
                        chosenStreetView.setSelected(true);
                        chosenStreetView.setText(address.getDistrictName());
                        SNAddress districtItem = (SNAddress) chosenDistrictView.getTag();
                        SNAddress item = new SNAddress(new Town(toDistrict(districtItem),
                                address.getDistrictName(), address.getDistrictB2CCode(),
                                address.getDistrictB2CCode(), address.getDistrictB2CCode(),
                                System.currentTimeMillis()));
                        if (listener != null) {
                            listener.onAddressChanged(item);
                        }
                    } else {
                        // If the street label is already selected, only the label text and its tag
                        // change, and the listener is not called.
                        chosenStreetView.setSelected(true);
                        chosenStreetView.setText(address.getDistrictName());
                        chosenStreetView.setTag(address);
                    }
                } else {
                    // The first pick in street mode becomes the district. The SNAddress is kept in
                    // the label's tag, where the street branch above reads it back. The list is
                    // then hidden behind the spinner while the streets load.
                    chosenDistrictView.setSelected(true);
                    chosenDistrictView.setText(address.getDistrictName());
                    chosenDistrictView.setTag(address);
                    contentLayout.setVisibility(View.INVISIBLE);
                    loadingBar.setVisibility(View.VISIBLE);
                    //加载街道
                    loadCache("DELIVERY_STREET_CACHE" + address.getDistrictB2CCode(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A new task is created for each district. Id 10089 makes onResult
                            // file the result under the street level.
                            streetTask = new DeliveryStreetTask(address.getDistrictB2CCode());
                            streetTask.setLoadingType(0);
                            streetTask.setOnResultListener(DistrictSelectPage.this);
                            streetTask.setId(10089);
                            streetTask.execute();
                        }
                    });
                }
            }
        }
    };
    /**
     * Keyed by level, 10086 for districts and 10089 for streets. onClick uses it to bring back an
     * earlier list without reloading.
     */
    private final SparseArray<List<DistrictItem>> cache = new SparseArray<>();
    private OnAddressChangedListener listener;
    private String showTag = "TYPE_ONLY_DISTRICT";

    /**
     * Reads showTag and sourcePage from the fragment tagged suning_delivery. If that fragment or
     * its arguments are absent, the defaults stay: district only, and source 0.
     */
    public DistrictSelectPage(SuningActivity host, OnAddressChangedListener listener) {
        this.activity = host;
        this.listener = listener;
        DialogFragment hkAddressFragment = (DeliveryDialogFragment) host.getFragmentManager().findFragmentByTag("suning_delivery");
        if (hkAddressFragment != null && hkAddressFragment.getArguments() != null) {
            showTag = hkAddressFragment.getArguments().getString("delivery_show_tag", "TYPE_ONLY_DISTRICT");
            sourcePage = hkAddressFragment.getArguments().getInt("page_source", 0);
        }
    }

    @Override
    public void onClick(View v) {
        // Only selected labels react. Clearing the flag makes a second tap do nothing until a new
        // pick selects the label again.
        if (!v.isSelected()) {
            return;
        }
        v.setSelected(false);
        switch (v.getId()) {
            // Going back to the district level hides and clears the street label, then restores
            // the cached district list.
            case R.id.tv_fragment_delivery_dialog_chosen_district:
                chosenStreetView.setVisibility(View.GONE);
                chosenStreetView.setSelected(false);
                adapter.setSelectedPosition(10086);
                adapter.setItems(cache.get(10086));
                break;
            case R.id.tv_fragment_delivery_dialog_chosen_street:
                adapter.setSelectedPosition(10089);
                adapter.setItems(cache.get(10089));
                break;
        }

    }


    /**
     * On success, the spinner gives way to the list and the data is cached under the task id. On
     * failure, only a toast is shown and the spinner stays visible.
     */
    @Override
    public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
        if (result.isSuccess()) {
            loadingBar.setVisibility(View.INVISIBLE);
            contentLayout.setVisibility(View.VISIBLE);
            // The unchecked cast relies on both task types returning a List of DistrictItem.
            List<DistrictItem> items = (List<DistrictItem>) result.getData();
            cache.put(task.getId(), items);
            int find = findSelectedIndex(task.getId(), items);
            refreshAdapter(items, task.getId(), find);
        } else {
            ToastUtil.show(loadingBar.getContext(), R.string.act_myebuy_content_voice_no_network);
        }
    }

    /**
     * The spinner is shown and the content hidden until loadCache or onResult fills the list.
     */
    @Override
    public View createPage(ViewGroup group) {
        View view = LayoutInflater.from(group.getContext())
                .inflate(R.layout.layout_goods_delivery_dialog_hk, group, false);
        districtList = view.findViewById(R.id.rv_dialog_fragment_district);
        loadingBar = view.findViewById(R.id.pb_hk_delivery_pager);
        contentLayout = view.findViewById(R.id.ll_hk_delivery_pager);
        loadingBar.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.INVISIBLE);

        chosenDistrictView = view.findViewById(R.id.tv_fragment_delivery_dialog_chosen_district);
        TextView tvProvince = view.findViewById(R.id.tv_fragment_delivery_dialog_province);
        TextView tvCity = view.findViewById(R.id.tv_fragment_delivery_dialog_city);
        switch (sourcePage) {
            case 0:
                tvProvince.setVisibility(View.GONE);
                tvCity.setVisibility(View.VISIBLE);
                break;
            case 1:
                tvProvince.setVisibility(View.GONE);
                tvCity.setVisibility(View.VISIBLE);
                break;
            case 2:
                tvProvince.setVisibility(View.GONE);
                tvCity.setVisibility(View.VISIBLE);
                break;
        }
        chosenStreetView = view.findViewById(R.id.tv_fragment_delivery_dialog_chosen_street);
        chosenDistrictView.setOnClickListener(this);
        chosenStreetView.setOnClickListener(this);
        districtList.setLayoutManager(new LinearLayoutManager(group.getContext()));
        // District data is loaded as soon as the page is built. When the persisted entry parses,
        // fetchDistricts is never called.
        loadCache("DELIVERY_CACHE", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchDistricts();
            }
        });
        return view;
    }

    /**
     * Rebuilds the Province, City and District chain from a flat SNAddress. The district's three
     * codes all take its B2C code, and every timestamp is the current time.
     */
    private District toDistrict(SNAddress districtItem) {
        Province province = new Province(districtItem.getProvinceName(), districtItem.getProvinceB2CCode(),
                districtItem.getProvincePDCode(), districtItem.getProvinceMDMCode(),
                System.currentTimeMillis());
        City city = new City(province, districtItem.getCityName(), districtItem.getCityB2CCode(),
                districtItem.getCityPDCode(), districtItem.getCityMDMCode(),
                System.currentTimeMillis());
        return new District(city, districtItem.getDistrictName(), districtItem.getDistrictB2CCode(),
                districtItem.getDistrictB2CCode(), districtItem.getDistrictB2CCode(),
                System.currentTimeMillis());
    }


    /**
     * Matches list entries by name against the location service's current address: district name
     * at level 10086, town name at any other level. As a side effect, it writes the match into the
     * matching label. For example, if the district name equals items.get(2).name, it returns 2. It
     * returns -1 when there is no address, the name is empty, or nothing matches.
     */
    private int findSelectedIndex(int position, List<DistrictItem> items) {
        SNAddress address = activity.getLocationService().getAddress();
        if (address != null) {
            for (int i = 0; i < items.size(); i++) {
                DistrictItem item = items.get(i);
                if (position == 10086) {
                    if (!TextUtils.isEmpty(address.getDistrictName())) {
                        if (address.getDistrictName().equals(item.name)) {
                            chosenDistrictView.setText(item.name);
                            return i;
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(address.getTownName())) {
                        if (address.getTownName().equals(item.name)) {
                            chosenStreetView.setText(item.name);
                            return i;
                        }
                    }
                }

            }
        }
        return -1;
    }

    /**
     * The first call creates the adapter and attaches it to the list. Later calls reuse that
     * adapter and only change its level, remembered row and items.
     */
    private void refreshAdapter(List<DistrictItem> items, int type, int selected) {
        if (adapter == null) {
            adapter = new DistrictAdapter(items, addressListener);
            adapter.setSelectedPosition(type);
            adapter.rememberPosition(selected);
            districtList.setAdapter(adapter);
        } else {
            adapter.setSelectedPosition(type);
            adapter.rememberPosition(selected);
            adapter.setItems(items);
        }
    }

    /**
     * r is a fallback action, called with a null view when the key is missing or empty or when its
     * JSON fails to parse. Only the exact key DELIVERY_CACHE maps to level 10086; every other key
     * maps to 10089.
     */
    private void loadCache(String key, View.OnClickListener r) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(SuningApplication.getInstance());
        String placeString = pref.getString(key, null);
        if (TextUtils.isEmpty(placeString)) {
            r.onClick(null);
        } else {
            try {
                List<DistrictItem> items = DistrictItem.fromJsonArray(new JSONArray(placeString));
                int level = "DELIVERY_CACHE".equals(key) ? 10086 : 10089;
                cache.put(level, items);
                int find = findSelectedIndex(level, items);
                refreshAdapter(items, level, find);
                loadingBar.setVisibility(View.INVISIBLE);
                contentLayout.setVisibility(View.VISIBLE);
            } catch (JSONException ignored) {
                r.onClick(null);
            }
        }
    }

    /**
     * The district task is created once and reused on later calls, until destroyPage sets it back
     * to null.
     */
    private void fetchDistricts() {
        if (districtTask == null) {
            districtTask = new DeliveryDistrictTask();
            districtTask.setLoadingType(0);
            districtTask.setId(10086);
            districtTask.setOnResultListener(this);
        }
        districtTask.execute();
    }


    /**
     * Cancels any running loads and drops the task references, so the next fetch creates fresh
     * tasks.
     */
    @Override
    public void destroyPage(ViewGroup group) {
        if (districtTask != null) {
            districtTask.cancel();
            districtTask = null;
        }
        if (streetTask != null) {
            streetTask.cancel();
            streetTask = null;
        }
    }

    public interface OnAddressChangedListener {
        void onAddressChanged(SNAddress districtItem);
    }
}
