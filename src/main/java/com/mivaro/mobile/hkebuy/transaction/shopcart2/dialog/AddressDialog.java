/*
 * Drives a bottom-anchored, step-by-step area picker: province, then city, then district, then
 * either a town or a pickup store. Each step is a radio button in one RadioGroup. Checking a radio
 * loads that level from the "shop_cart" CartService into the shared AreaAdapter list. Tapping a
 * row stores the item, writes its name and id onto the radio (the id goes in the tag), and checks
 * the next radio. Each loader reads its parent id from the previous radio's tag, so the tags carry
 * state between steps. A pick on the last shown level goes to AreaSelectListener and dismisses the
 * dialog. Builder packs the start-up values into fragment arguments, which restoreSelection reads
 * in onCreateView.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.view.BaseDialogFragment;
import com.mivaro.mobile.hkebuy.cart.CartService;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2Address;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2PickUpSite;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.TypedItem;
import com.mivaro.mobile.hkebuy.util.ToastUtil;

import java.util.List;

/**
 * 选择地区对话框
 *
 */
public class AddressDialog extends BaseDialogFragment implements RadioGroup.OnCheckedChangeListener,
        AdapterView.OnItemClickListener {

    /**
     * One adapter is reused for every level; each loader empties it before its request and refills
     * it on success.
     */
    private AreaAdapter adapter;
    private ListView listView;
    private RadioButton provinceRadio;
    private RadioButton cityRadio;
    private RadioButton districtRadio;
    private RadioButton townRadio;
    /**
     * Underline bar beneath the radios, a quarter of the screen wide; slideToStep moves it to the
     * active step.
     */
    private View selectorView;
    private AreaSelectListener areaListener;
    private ShipClickListener shipListener;
    /**
     * Chosen items for the first three levels, passed to AreaSelectListener when the selection
     * completes; the clear methods reset them to null.
     */
    private TypedItem province;
    private TypedItem city;
    private TypedItem district;
    private View emptyView;
    /**
     * Address of the previously chosen store, matched against pickup sites to highlight and scroll
     * to that row.
     */
    private String detailAddress;
    /**
     * Set when restoreSelection fills in a saved district, so that a single-town result is not
     * committed automatically while a saved address is being shown.
     */
    private boolean autoSelected;
    private TextView titleView;
    // 2: 不显示乡镇, 3: 选择乡镇, 4: 选择门店
    private int areaType = 3;
    /**
     * Cart number from the arguments, passed to queryDelivery when stores are loaded; null when
     * the "cart2_no" key is absent.
     */
    private String cartNo;

    /**
     * Receives the final choice; the town and pickup arguments are null unless that level produced
     * the selection.
     */
    public interface AreaSelectListener {
        /**
         * 地区选择完毕监听
         *
         * @param province 省
         * @param city     市
         * @param district 区/县
         * @param town     乡镇
         * @param pickUp   取货点
         */
        void onAreaSelected(TypedItem province, TypedItem city, TypedItem district, TypedItem town,
                            TypedItem pickUp);
    }

    /**
     * Notified when the ship button is pressed, just before the dialog dismisses itself.
     */
    public interface ShipClickListener {
        void onBtnShipClicked();
    }

    /**
     * Applies the frameless style before the base class builds the Dialog, so the style affects
     * the created window.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dialog_float_up);
        return super.onCreateDialog(savedInstanceState);
    }

    /**
     * Inflates the picker, wires the radios and list to this fragment, and then restores the
     * starting selection. The restore must run last because it uses the radios and the adapter set
     * up above.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_select_area, container, false);
        titleView = (TextView) view.findViewById(R.id.tv_dialog_sa_title);
        selectorView = view.findViewById(R.id.view_dialog_sa_selector);
        emptyView = view.findViewById(R.id.ll_store_empty);
        // The listener is optional; the dialog closes whether or not one is set.
        view.findViewById(R.id.btn_ship).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shipListener != null) {
                    shipListener.onBtnShipClicked();
                }
                dismiss();
            }
        });

        // The group listener is attached before any radio is checked, so every later check
        // (including posted ones) reaches onCheckedChanged and starts a load.
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.rg_dialog_select_area);
        radioGroup.setOnCheckedChangeListener(this);
        provinceRadio = (RadioButton) radioGroup.findViewById(R.id.rb_dialog_sa_province);
        cityRadio = (RadioButton) radioGroup.findViewById(R.id.rb_dialog_sa_city);
        districtRadio = (RadioButton) radioGroup.findViewById(R.id.rb_dialog_sa_district);
        townRadio = (RadioButton) radioGroup.findViewById(R.id.rb_dialog_sa_town_or_store);

        adapter = new AreaAdapter(getActivity());
        listView = (ListView) view.findViewById(R.id.lv_dialog_select_area);
        listView.setOnItemClickListener(this);
        // The list shows this view while the adapter is empty, for example between a reset and the
        // server reply.
        listView.setEmptyView(view.findViewById(R.id.view_dialog_sa_empty));
        listView.setAdapter(adapter);
        view.findViewById(R.id.iv_dialog_sa_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
            }
        });

        restoreSelection();

        return view;
    }

    /**
     * Reads the arguments, adapts the title and fourth radio to areaType, and picks the first step
     * to open. Args must hold Cart2Address parcelables because of the casts.
     */
    private void restoreSelection() {
        Bundle args = getArguments();
        boolean isReset = false;
        if (args != null) {
            areaType = args.getInt("area_type", 3);
            isReset = args.getBoolean("select_from_start", false);
            province = (Cart2Address) args.getParcelable("area_province");
            city = (Cart2Address) args.getParcelable("area_city");
            district = (Cart2Address) args.getParcelable("area_district");
            detailAddress = args.getString("area_detail");
            // containsKey lets a missing key give null explicitly.
            cartNo = args.containsKey("cart2_no") ? args.getString("cart2_no") : null;
        }
        // Type 2 hides the fourth step, which makes district the last level; type 4 relabels it as
        // store; any other value uses the area title.
        if (areaType == 2) {
            townRadio.setVisibility(View.GONE);
        } else if (areaType == 4) {
            titleView.setText(R.string.chooseStore);
            townRadio.setText(R.string.store);
        } else {
            titleView.setText(R.string.chooseArea);
        }

        // With a reset request or no saved province or city, the dialog starts from the province
        // list, whose load clears every lower level.
        if (isReset || province == null || city == null) {
            setCheckedDelayed(provinceRadio, true);
        } else {
            provinceRadio.setText(province.getName());
            provinceRadio.setTag(province.getId());
            cityRadio.setText(city.getName());
            cityRadio.setTag(city.getId());

            // A saved district with a non-empty id lets the dialog jump straight to the fourth
            // step; without one, the district list of the saved city opens.
            if (district != null && !TextUtils.isEmpty(district.getId())) {
                districtRadio.setText(district.getName());
                districtRadio.setTag(district.getId());

                // The jump happens only if the fourth radio is shown, so with areaType 2 no step
                // is checked here.
                if (isVisible(townRadio)) {
                    setCheckedDelayed(townRadio, true);
                }
                autoSelected = true;
            } else {
                setCheckedDelayed(districtRadio, true);
            }
        }
    }

    /**
     * clearProvince, clearCity, clearDistrict and resetTown form a cascade: clearing a level
     * resets every level below it. Each stops early if its radio is not VISIBLE, and that also
     * skips the levels below it.
     */
    private void clearCity() {
        if (!isVisible(cityRadio)) {
            return;
        }
        cityRadio.setTag(null);
        cityRadio.setText(R.string.chooseCity);
        city = null;
        clearDistrict();
    }

    private void clearDistrict() {
        if (!isVisible(districtRadio)) {
            return;
        }
        districtRadio.setTag(null);
        districtRadio.setText(R.string.chooseDistrict);
        district = null;
        resetTown();
    }

    private void clearProvince() {
        if (!isVisible(provinceRadio)) {
            return;
        }
        provinceRadio.setTag(null);
        provinceRadio.setText(R.string.chooseProvince);
        province = null;
        clearCity();
    }

    /**
     * Only the label is restored here; the fourth radio never carries a tag or a stored item.
     */
    private void resetTown() {
        if (!isVisible(townRadio)) {
            return;
        }
        if (areaType == 4) {
            townRadio.setText(R.string.store);
        } else {
            townRadio.setText(R.string.street);
        }
    }

    /**
     * Sizes the window on each start: full width, three fifths of the height, anchored to the
     * bottom. On a 1080x1920 screen that is 1080x1152. Taps outside the window cancel it.
     */
    @Override
    public void onStart() {
        super.onStart();
        getDialog().setCanceledOnTouchOutside(true);
        Window window = getDialog().getWindow();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        if (window != null) {
            window.getAttributes().width = dm.widthPixels;
            window.getAttributes().height = dm.heightPixels * 3 / 5;
            window.setGravity(Gravity.BOTTOM);
        }
        // A quarter width, so on 1080 px the bar is 270 px and step 3 moves it 810 px, under the
        // fourth radio.
        selectorView.getLayoutParams().width = dm.widthPixels / 4;
    }


    /**
     * Each branch hides the store-empty view and loads the checked level, using the parent's id
     * from the previous radio's tag. A missing tag is only logged, and the list stays as it was.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_dialog_sa_province:
                emptyView.setVisibility(View.GONE);
                loadProvinces();
                break;
            case R.id.rb_dialog_sa_city:
                emptyView.setVisibility(View.GONE);
                Object province = provinceRadio.getTag();
                if (province instanceof String) {
                    loadCities((String) province);
                } else {
                    SuningLog.e("selectCity", "province is null.");
                }
                break;
            case R.id.rb_dialog_sa_district:
                emptyView.setVisibility(View.GONE);
                Object city = cityRadio.getTag();
                if (city instanceof String) {
                    loadDistricts((String) city);
                } else {
                    SuningLog.e("selectDistrict", "City is null.");
                }
                break;
            case R.id.rb_dialog_sa_town_or_store:
                emptyView.setVisibility(View.GONE);
                Object district = districtRadio.getTag();
                if (district instanceof String) {
                    // In store mode two extra flags come from the arguments: "support_cshop"
                    // defaults to false and "show_pick_flag" to true, and both are passed on to
                    // loadStores.
                    if (areaType == 4) {
                        boolean isNerbyFlag = false;
                        boolean isPickFlag = true;
                        Bundle bundle = getArguments();
                        if (bundle != null) {
                            isNerbyFlag = bundle.getBoolean("support_cshop", false);
                            isPickFlag = bundle.getBoolean("show_pick_flag", true);
                        }
                        loadStores((String) district, isNerbyFlag, isPickFlag);
                    } else {
                        loadTowns((String) district);
                    }
                } else {
                    SuningLog.e("selectStoreOrTown", "district is null.");
                }
                break;
        }
    }

    /**
     * Used for real taps and for the synthetic tap made by loadTowns (parent and view null,
     * position 0). Types 1 to 3 record the item and move on by a posted check, while types 4 and 5
     * finish the selection.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TypedItem item = adapter.getItem(position);
        // 1 省, 2 市, 3 区/县, 4 乡镇, 5 取货点
        switch (item.getType()) {
            case 1:
                provinceRadio.setText(item.getName());
                provinceRadio.setTag(item.getId());
                province = item;
                // The check is posted so it runs after this click handler returns; the change then
                // starts loadCities.
                setCheckedDelayed(cityRadio, true);
                break;
            case 2:
                cityRadio.setText(item.getName());
                cityRadio.setTag(item.getId());
                city = item;
                setCheckedDelayed(districtRadio, true);
                break;
            case 3:
                districtRadio.setTag(item.getId());
                districtRadio.setText(item.getName());
                district = item;
                // When the fourth step is hidden, the district is the last level, so the result is
                // reported here with null town and pickup.
                if (isVisible(townRadio)) {
                    setCheckedDelayed(townRadio, true);
                } else {
                    if (areaListener != null) {
                        areaListener.onAreaSelected(province, city, district, null, null);
                    }
                    dismissAllowingStateLoss();
                }
                break;
            case 4:
                if (areaListener != null) {
                    areaListener.onAreaSelected(province, city, district, item, null);
                }
                dismissAllowingStateLoss();
                break;
            case 5:
                if (areaListener != null) {
                    areaListener.onAreaSelected(province, city, district, null, item);
                }
                dismissAllowingStateLoss();
                break;
        }
    }

    /**
     * Opening the province step discards every earlier choice through clearProvince, then shows an
     * empty list while the request runs.
     */
    private void loadProvinces() {
        clearProvince();
        slideToStep(0);
        adapter.setItems(null);

        CartService cartService = (CartService) SuningApplication.getInstance().getService("shop_cart");
        cartService.loadProvinces(new CartService.AreaCallback() {
            @Override
            public void onResult(boolean success, List<TypedItem> items) {
                // A reply is used only if the fragment still has an activity and the province
                // radio is still checked; otherwise a late reply would overwrite another step's
                // list.
                if (success && !isDetachedOrNoActivity() && provinceRadio.isChecked()) {
                    adapter.setItems(items);
                    listView.setAdapter(adapter);
                }
            }
        });

    }

    /**
     * Re-entering the city step clears the city and everything below it before reloading.
     */
    private void loadCities(String provinceId) {
        clearCity();
        slideToStep(1);
        adapter.setItems(null);

        CartService cartService = (CartService) SuningApplication.getInstance().getService("shop_cart");
        cartService.loadCities(provinceId, new CartService.AreaCallback() {
            @Override
            public void onResult(boolean success, List<TypedItem> items) {
                if (isDetachedOrNoActivity() || !cityRadio.isChecked()) {
                    return;
                }
                if (success) {
                    // A province with exactly one city skips the city list: that city is taken and
                    // the radio is disabled, so the user cannot reopen a step with one choice. A
                    // later load with several cities enables it again.
                    if (items.size() == 1) {
                        cityRadio.setEnabled(false);
                        city = items.get(0);
                        cityRadio.setText(city.getName());
                        cityRadio.setTag(city.getId());
                        setCheckedDelayed(districtRadio, true);
                    } else {
                        cityRadio.setEnabled(true);
                        adapter.setItems(items);
                        listView.setAdapter(adapter);
                    }
                } else {
                    ToastUtil.showToast(R.string.cityChoose_noCity);
                }
            }
        });

    }

    /**
     * Loads towns for the district id; like loadStores it resets only the fourth label and moves
     * the bar to step 3.
     */
    private void loadTowns(String districtId) {
        resetTown();
        slideToStep(3);
        adapter.setItems(null);

        CartService cartService = (CartService) SuningApplication.getInstance().getService("shop_cart");
        cartService.loadTowns(districtId, new CartService.AreaCallback() {
            @Override
            public void onResult(boolean success, List<TypedItem> items) {
                if (isDetachedOrNoActivity() || !townRadio.isChecked()) {
                    return;
                }
                if (success) {
                    adapter.setItems(items);
                    listView.setAdapter(adapter);

                    if (items.size() == 1) { // 镇区只有一个
                        // 如果已选内容回显时，当前项被设置选中,不需要回调
                        if (autoSelected) {
                            autoSelected = false;
                        } else {
                            // Simulates a tap on the only town, which in onItemClick reports the
                            // result and closes the dialog.
                            onItemClick(null, null, 0, -1);
                        }
                    }
                } else {
                    ToastUtil.showToast(R.string.cityChoose_noTown);
                    // On failure the dialog returns to the district step; this is a direct check,
                    // so loadDistricts runs again and clears the current district.
                    districtRadio.setChecked(true);
                }
            }
        });
    }

    /**
     * Loads the city's districts after clearing the district and town choices.
     */
    private void loadDistricts(String cityId) {
        clearDistrict();
        slideToStep(2);
        adapter.setItems(null);

        CartService cartService = (CartService) SuningApplication.getInstance().getService("shop_cart");
        cartService.loadAreas(cityId, new CartService.AreaCallback() {
            @Override
            public void onResult(boolean success, List<TypedItem> items) {
                if (isDetachedOrNoActivity() || !districtRadio.isChecked()) {
                    return;
                }
                // A single district is taken automatically only when a fourth step exists; if
                // district is the last level, the one-row list is shown so the user confirms it by
                // tapping.
                if (success && isVisible(townRadio) && items.size() == 1) {
                    district = items.get(0);
                    districtRadio.setTag(district.getId());
                    districtRadio.setText(district.getName());
                    setCheckedDelayed(townRadio, true);
                } else if (success) {
                    adapter.setItems(items);
                    listView.setAdapter(adapter);
                } else {
                    ToastUtil.showToast(getString(R.string.cityChoose_noDistrict));
                }
            }
        });
    }

    /**
     * Posting defers the check until the radio's queued messages run, so calls made during
     * onCreateView or inside a click or callback take effect after the current work returns.
     */
    private void setCheckedDelayed(final RadioButton radioButton, final boolean checked) {
        if (radioButton == null) {
            return;
        }
        radioButton.post(new Runnable() {
            @Override
            public void run() {
                radioButton.setChecked(checked);
            }
        });
    }

    /**
     * Queries pickup stores using the province and city ids from the radio tags plus the district
     * id. Both tags must hold Strings, which the earlier steps set.
     */
    private void loadStores(String districtId, final boolean isNearBy, final boolean isPickFlag) {
        resetTown();
        slideToStep(3);
        adapter.setItems(null);

        CartService cartService = (CartService) SuningApplication.getInstance().getService("shop_cart");
        cartService.queryDelivery(this.cartNo, (String) provinceRadio.getTag(), (String) cityRadio.getTag(),
                districtId, isNearBy, isPickFlag, new CartService.AreaCallback() {
                    @Override
                    public void onResult(boolean success, List<TypedItem> items) {
                        if (isDetachedOrNoActivity() || !townRadio.isChecked()) {
                            return;
                        }
                        if (success) {
                            // An empty successful result shows the store-empty view instead of the
                            // list; a non-empty one also highlights the previous store.
                            if (items.isEmpty()) {
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                adapter.setItems(items);
                                listView.setAdapter(adapter);
                                scrollToSelectedStore(items);
                            }
                        } else {
                            ToastUtil.showToast(getString(R.string.cityChoose_noStore));
                            // A failed store query sends the user back to the district step, which
                            // reloads districts.
                            districtRadio.setChecked(true);
                        }
                    }
                });
    }

    /**
     * Guards the async callbacks: after detach or without an activity, no views or resources are
     * touched.
     */
    private boolean isDetachedOrNoActivity() {
        return isDetached() || getActivity() == null;
    }

    /**
     * Moves the bar to the given step index (0 to 3) in 200 ms. The steps after it get touch
     * listeners that swallow taps and show a hint, so the user cannot skip ahead. Steps up to the
     * current one are unblocked.
     */
    private void slideToStep(int step) {
        selectorView.animate().translationX(step * selectorView.getWidth()).setDuration(200).start();
        if (step == 0) {
            ToastTouchListener touchListener = new ToastTouchListener(R.string.chooseYourProvince);
            cityRadio.setOnTouchListener(touchListener);
            districtRadio.setOnTouchListener(touchListener);
            townRadio.setOnTouchListener(touchListener);
        } else if (step == 1) {
            cityRadio.setOnTouchListener(null);
            ToastTouchListener touchListener = new ToastTouchListener(R.string.chooseYourCity);
            districtRadio.setOnTouchListener(touchListener);
            townRadio.setOnTouchListener(touchListener);
        } else if (step == 2) {
            cityRadio.setOnTouchListener(null);
            districtRadio.setOnTouchListener(null);
            ToastTouchListener touchListener = new ToastTouchListener(R.string.chooseDistrict);
            townRadio.setOnTouchListener(touchListener);
        } else {
            // Step 3 unblocks only the fourth radio; the earlier radios were unblocked when steps
            // 1 and 2 ran, or were never blocked if the flow began at step 3.
            townRadio.setOnTouchListener(null);
        }
    }

    /**
     * Only VISIBLE counts; INVISIBLE and GONE both read as hidden.
     */
    private boolean isVisible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    public void setAreaListener(AreaSelectListener areaListener) {
        this.areaListener = areaListener;
    }

    public void setShipListener(ShipClickListener shipListener) {
        this.shipListener = shipListener;
    }

    /**
     * Highlights and scrolls to the store whose site address equals detailAddress. Nothing happens
     * if no address is known or nothing matches.
     */
    private void scrollToSelectedStore(List<TypedItem> items) {
        if (TextUtils.isEmpty(detailAddress)) {
            return;
        }
        Cart2PickUpSite pickUpSite;
        // The scan stops at the first entry that is not a Cart2PickUpSite, so only a leading run
        // of pickup sites is searched.
        for (int i = 0; i < items.size(); i++) {
            if (!(items.get(i) instanceof Cart2PickUpSite)) {
                break;
            }
            pickUpSite = (Cart2PickUpSite) items.get(i);
            if (detailAddress.equals(pickUpSite.getSiteAddress())) {
                adapter.setSelectedIndex(i);
                // setSelectedIndex does not redraw rows, so the rows are refreshed here.
                adapter.notifyDataSetChanged();
                final int position = i;
                // setSelection is posted so it runs after the list has taken the new adapter and
                // items.
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        listView.setSelection(position);
                    }
                });
                break;
            }
        }
    }

    @Override
    public String getFragmentTag() {
        return "AddressDialog";
    }

    /**
     * Touch blocker for steps not yet reachable. It returns true for every event, so the radio
     * never sees the touch and is never checked. The toast appears only on ACTION_DOWN, so each
     * touch shows it once.
     */
    class ToastTouchListener implements View.OnTouchListener {
        private int messageRes;

        public ToastTouchListener(int messageRes) {
            this.messageRes = messageRes;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                ToastUtil.showToast(getString(messageRes));
            }
            return true;
        }
    }

    /**
     * Collects start-up values into the argument keys that restoreSelection reads; build attaches
     * the Bundle and the listeners to a new dialog.
     */
    public static class Builder {

        private Bundle args;
        private AreaSelectListener areaListener;
        private ShipClickListener shipListener;

        public Builder() {
            args = new Bundle();
        }

        public Builder setAreaType(int type) {
            args.putInt("area_type", type);
            return this;
        }

        public Builder setDistrict(Cart2Address district) {
            args.putParcelable("area_district", district);
            return this;
        }

        public Builder setProvince(Cart2Address province) {
            args.putParcelable("area_province", province);
            return this;
        }

        public Builder setCity(Cart2Address city) {
            args.putParcelable("area_city", city);
            return this;
        }

        public Builder setAreaListener(AreaSelectListener areaListener) {
            this.areaListener = areaListener;
            return this;
        }

        public AddressDialog build() {
            AddressDialog dialog = new AddressDialog();
            dialog.setArguments(args);
            dialog.setAreaListener(this.areaListener);
            dialog.setShipListener(this.shipListener);
            return dialog;
        }

        /**
         * A null manager is logged and nothing is shown; otherwise the dialog is added under its
         * fixed tag.
         */
        public void show(FragmentManager fm) {
            if (fm == null) {
                SuningLog.e("AddressDialog", "show error : fragment manager is null.");
                return;
            }
            AddressDialog dialog = build();
            SuningLog.d("AddressDialog", "show custom dialog.");
            dialog.show(fm, dialog.getFragmentTag());
        }
    }
}
