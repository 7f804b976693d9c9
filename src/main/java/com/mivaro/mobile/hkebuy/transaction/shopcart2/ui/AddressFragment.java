/*
 * Fragment that lets the user pick a district for a cart address from a list overlay. The host
 * stores province, city and district addresses with the set…Arg methods and then calls
 * restoreSelection, which either shows the stored district or opens the picker. Tapping the
 * district label shows the overlay, and loadDistricts fetches regions from the cart service. A
 * single region is taken automatically; otherwise the list is filled and onItemClick accepts only
 * type-3 items. Each choice, or a tap on the empty area below, goes to AddressSelectListener, with
 * null meaning cancel.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.BaseFragment;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.cart.CartService;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.dialog.AreaAdapter;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2Address;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.TypedItem;
import com.mivaro.mobile.hkebuy.util.ToastUtil;
import com.mivaro.mobile.statistics.StatisticsTools;

import java.util.List;

/**
 * 地址选择
 **/
public class AddressFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        View.OnClickListener {

    private View bottomEmptyView;
    private View areaContainer;
    private ListView areaListView;
    private AreaAdapter areaAdapter;
    /**
     * Keyed by "area_province", "area_city" and "area_district". It is created in onCreateView, so
     * the set…Arg methods must be called only after the view exists.
     */
    private Bundle areaArgs;
    private TextView districtView;

    /**
     * Only district is ever displayed. Province and city are read just to check that all three are
     * present in restoreSelection.
     */
    private TypedItem province;
    private TypedItem city;
    private TypedItem district;

    private AddressSelectListener selectListener;

    /**
     * Used by the asynchronous region callback so it does not touch views once the fragment has
     * lost its activity.
     */
    private boolean isDetachedOrNoActivity() {
        return isDetached() || getActivity() == null;
    }

    private void hideAreaViews() {
        if (bottomEmptyView.getVisibility() == View.VISIBLE) {
            bottomEmptyView.setVisibility(View.GONE);
        }
        if (areaContainer.getVisibility() == View.VISIBLE) {
            areaContainer.setVisibility(View.GONE);
        }
    }

    private void resetDistrict() {
        // Resets only while the label is visible. A hidden label keeps its tag and the current
        // district.
        if (!isVisibleView(districtView)) {
            return;
        }
        districtView.setTag(null);
        // Level 2 targets the district label. reset=true draws the prompt with the "selected"
        // drawable and highlight colour.
        showSelectedArea(2, getString(R.string.req_chooseDistrict), true);
        district = null;
    }

    private void loadDistricts() {
        resetDistrict();
        // Clears the previous items so stale regions are not shown while the new request is
        // pending.
        areaAdapter.setItems(null);
        CartService cartService = (CartService) SuningApplication.getInstance().getService("shop_cart");
        cartService.loadAllRegions(new CartService.AreaCallback() {
            @Override
            public void onResult(boolean result, List<TypedItem> list) {
                if (isDetachedOrNoActivity()) {
                    return;
                }

                if (result) {
                    // A single region is chosen without showing the list. For a list holding only
                    // "X", the label shows "X", its tag becomes X's id, and the listener is told.
                    if (list.size() == 1) {
                        district = list.get(0);
                        districtView.setTag(district.getId());
                        showSelectedArea(2, district.getName(), false);
                        if (selectListener != null) {
                            selectListener.onSelected(district);
                            // The overlay hides only when a listener is set. Without one, the
                            // choice is kept and the overlay stays open.
                            hideAreaViews();
                        }
                    } else {
                        // The adapter is reattached before the items are set, so the ListView is
                        // bound to this adapter when the items arrive.
                        areaListView.setAdapter(areaAdapter);
                        areaAdapter.setItems(list);
                    }
                } else {
                    // On failure the list stays empty, so the empty view registered in
                    // onCreateView is shown with the toast.
                    ToastUtil.showToast(R.string.cityChoose_noDistrict);
                }
            }
        });
    }

    private void showAreaViews() {
        if (bottomEmptyView.getVisibility() == View.GONE) {
            bottomEmptyView.setVisibility(View.VISIBLE);
        }
        if (areaContainer.getVisibility() == View.GONE) {
            areaContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_address_bottom_empty:
                if (selectListener != null) {
                    // Passing null tells the listener the user dismissed the picker without
                    // choosing.
                    selectListener.onSelected(null);
                    hideAreaViews();
                }
                break;
            case R.id.tv_fragment_sa_district:
                StatisticsTools.setClickEvent("772005007");
                showAreaViews();
                loadDistricts();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_address_select_area, container, false);
        areaContainer = v.findViewById(R.id.fl_address_area);

        bottomEmptyView = v.findViewById(R.id.v_address_bottom_empty);
        bottomEmptyView.setOnClickListener(this);

        districtView = (TextView) v.findViewById(R.id.tv_fragment_sa_district);
        districtView.setOnClickListener(this);
        areaAdapter = new AreaAdapter(getActivity());
        areaListView = (ListView) v.findViewById(R.id.lv_fragment_select_area);
        areaListView.setOnItemClickListener(this);
        areaListView.setEmptyView(v.findViewById(R.id.view_fragment_sa_empty));
        areaListView.setAdapter(areaAdapter);
        areaArgs = new Bundle();
        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TypedItem item = areaAdapter.getItem(position);
        // Only items of type 3 are treated as districts. Taps on any other type change nothing.
        int level = item.getType();
        if (level == 3) {
            districtView.setTag(item.getId());
            showSelectedArea(2, item.getName(), false);
            district = item;
            if (selectListener != null) {
                selectListener.onSelected(item);
                hideAreaViews();
            }
        }
    }

    private boolean isVisibleView(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    public void setDistrictArg(Cart2Address address) {
        areaArgs.putParcelable("area_district", address);
    }

    /**
     * Does nothing while the fragment is detached or being removed. With all three addresses
     * stored, prefetch=true just shows the district with the overlay hidden, and prefetch=false
     * also opens the overlay and reloads regions.
     */
    public void restoreSelection(boolean prefetch) {
        if (isDetached() || isRemoving()) {
            return;
        }
        if (areaArgs != null) {
            // Overwrites the fields on each call. A key that was never set yields null, which
            // sends control to the picker branch below.
            province = (Cart2Address) areaArgs.getParcelable("area_province");
            city = (Cart2Address) areaArgs.getParcelable("area_city");
            district = (Cart2Address) areaArgs.getParcelable("area_district");
        }
        if (province == null || city == null || district == null) {
            // The posted click runs later, after resetDistrict has already shown the prompt. It
            // then opens the overlay and starts loading.
            performClickDeferred(districtView);
            resetDistrict();
        } else {
            showSelectedArea(2, district.getName(), false);
            districtView.setTag(district.getId());
            if (prefetch) {
                hideAreaViews();
            } else {
                showAreaViews();
                loadDistricts();
            }
        }
    }

    public void setProvinceArg(Cart2Address address) {
        areaArgs.putParcelable("area_province", address);
    }

    /**
     * Posting to the view's message queue defers performClick until the current work finishes,
     * instead of running the click handler right away.
     */
    private void performClickDeferred(final TextView textView) {
        if (textView == null) {
            return;
        }

        textView.post(new Runnable() {

            @Override
            public void run() {
                textView.performClick();
            }
        });
    }

    private void showSelectedArea(int level, String leg, boolean reset) {
        TextView txtView = null;
        switch (level) {
            case 2:
                txtView = districtView;
                break;
            default:
                break;
        }

        // Only level 2 is mapped to a view. Any other level, or empty text, leaves the label
        // unchanged.
        if (txtView == null || TextUtils.isEmpty(leg)) {
            return;
        }
        txtView.setText("");
        SpannableStringBuilder b = new SpannableStringBuilder();
        SpannableString legSpan = new SpannableString(leg);
        Drawable drawable;
        if (reset) {
            drawable = getResources().getDrawable(R.drawable.cart2_address_selfpick_selected);
        } else {
            drawable = getResources().getDrawable(R.drawable.cart2_address_selfpick_unselected);
        }
        // setCompoundDrawables draws nothing without bounds, so the intrinsic size is applied. The
        // drawable sits below the text.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

        txtView.setCompoundDrawables(null, null, null, drawable);
        b.append(legSpan);
        txtView.setText(b);
        if (reset) {
            // The reset style uses the highlight colour for the prompt. A chosen district uses the
            // normal area colour.
            txtView.setTextColor(getResources().getColor(R.color.cart1_text_ff6600));
        } else {
            txtView.setTextColor(getResources().getColor(R.color.text_area_color));
        }
    }

    public void setSelectListener(AddressSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setCityArg(Cart2Address address) {
        areaArgs.putParcelable("area_city", address);
    }

    public interface AddressSelectListener {
        // if regionItem is null, cancel
        void onSelected(TypedItem regionItem);
    }
}
