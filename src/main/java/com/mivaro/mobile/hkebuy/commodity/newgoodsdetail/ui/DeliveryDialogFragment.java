/*
 * Shows a dialog, 3/5 of the screen tall, where the user picks a delivery location, either a
 * region on a district page or one of their saved receivers. The static show methods put a page
 * source into the arguments and give the caller's callback to a new instance. onViewCreated wires
 * the views and buttons, then onActivityCreated decides which pages the pager holds. Source values
 * 0, 1 and 2 give the district page alone, while any other value first asks the user service for
 * receivers. Whichever page reports a choice calls this fragment, which passes it to the callback
 * and dismisses.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.view.BaseDialogFragment;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.page.PageItem;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.page.PageItemAdapter;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.ui.delivery.DistrictSelectPage;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.ui.delivery.ReceiverSelectPage;
import com.mivaro.service.ebuy.service.location.model.SNAddress;
import com.mivaro.service.ebuy.service.user.UserService;
import com.mivaro.service.ebuy.service.user.model.SNReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for both page types and for pager changes, so every selection and page
 * switch goes through this one object before reaching the outside callback.
 */
public class DeliveryDialogFragment extends BaseDialogFragment implements DistrictSelectPage.OnAddressChangedListener, ReceiverSelectPage.OnReceiverSelectedListener, ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    /**
     * Held only in this field, not in the arguments bundle, so the null checks in the selection
     * handlers let a choice still dismiss when no callback is set.
     */
    private AddressSelectCallback callback;


    /**
     * Joins both page listener interfaces so one caller object receives either a picked region or
     * a picked receiver.
     */
    public interface AddressSelectCallback extends DistrictSelectPage.OnAddressChangedListener, ReceiverSelectPage.OnReceiverSelectedListener {

    }

    public static void showDistrictOnly(Activity activity, AddressSelectCallback callback) {
        // Page source 0 goes to onActivityCreated, which shows only the district page for it.
        show2(activity, "TYPE_ONLY_DISTRICT", 0, callback);
    }

    public static void showDistrictStreet(Activity activity, AddressSelectCallback callback) {
        show2(activity, "TYPE_DISTRICT_STREET", 1, callback);
    }

    /**
     * Uses the same tag as showDistrictStreet and differs only in page source. onActivityCreated
     * treats 0, 1 and 2 alike, so all three show methods open the district page alone.
     */
    public static void showDistrictAndStreet(Activity activity, AddressSelectCallback callback) {
        show2(activity, "TYPE_DISTRICT_STREET", 2, callback);
    }

    private View addressBackButton;
    private RelativeLayout addressLayout;

    @Override
    protected int[] getContentSize() {
        // Full screen width and three fifths of the height, e.g. a 1080x1920 screen gives
        // 1080x1152.
        return new int[]{screenSize.x, screenSize.y * 3 / 5};
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_fragment_delivery;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = (ViewPager) view.findViewById(R.id.vp_fragment_delivery_dialog);
        addressLayout = (RelativeLayout) view.findViewById(R.id.rl_fragment_delivery_dialog);
        // Closes the whole dialog, unlike the address back button below, which only changes pages.
        view.findViewById(R.id.iv_dialog_fragment_back_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        addressBackButton = view.findViewById(R.id.iv_dialog_fragment_back_address);
        // Paired with removeOnPageChangeListener in onDestroyView, so a recreated view does not
        // leave a stale registration behind.
        viewPager.addOnPageChangeListener(this);
        addressBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page 0 is the receiver list whenever two pages exist, so this returns from the
                // district page to the saved addresses.
                viewPager.setCurrentItem(0);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Missing arguments fall back to 0, which takes the district-only path below.
        int pageIndex = 0;
        if (getArguments() != null) {
            pageIndex = getArguments().getInt("page_source", 0);
        }

        // Only a page source outside 0 to 2 reaches the receiver query; its pages are set up
        // later, inside the asynchronous callback.
        if (pageIndex != 0
                && pageIndex != 1
                && pageIndex != 2) {
            //查询收货地址列表，失败时只显示区域选择页，成功且有可用地址时收货地址页在第一位

            SuningApplication suningApplication = ((SuningApplication) getActivity().getApplication());
            UserService userService = suningApplication.getUserService();

            userService.queryReceiverList2(false, new UserService.QueryReceiverListCallback() {
                @Override
                public void onQueryFail(int errorCode, String error) {
                    // On failure the user can still pick a region, so the pager gets the district
                    // page alone.
                    List<PageItem> pageItems = new ArrayList<>();
                    pageItems.add(new DistrictSelectPage((SuningActivity) getActivity(), DeliveryDialogFragment.this));
                    viewPager.setAdapter(new PageItemAdapter(pageItems));
                    viewPager.setVisibility(View.VISIBLE);
                    addressLayout.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onQuerySuccess(List<SNReceiver> list) {
                   // The query answers later, so by then the fragment may no longer be attached;
                   // returning early avoids building pages without an activity.
                   if (isDetached()){
                        return;
                    }

                    List<PageItem> pageItems = new ArrayList<>();
                    //地址列表为null或者空
                    if (list == null || list.isEmpty()) {
                        pageItems.add(new DistrictSelectPage((SuningActivity) getActivity(), DeliveryDialogFragment.this));
                    } else {
                        //地址列表并过滤了自提地址

                        List<SNReceiver> receivers = new ArrayList<>();
                        // Keeps a receiver only when it is neither flagged illegal nor a self-pick
                        // address; e.g. three saved entries with one self-pick leave two.
                        for (SNReceiver receiver : list) {
                            if (!receiver.isIllegal() && !receiver.isSelfPick()) {
                                receivers.add(receiver);
                            }
                        }

                        if (receivers.isEmpty()) {
                            pageItems.add(new DistrictSelectPage((SuningActivity) getActivity(), DeliveryDialogFragment.this));
                        } else {
                            // Receiver page first and district page second, so the pager opens on
                            // saved addresses and onPageSelected shows the back button on page 1.
                            pageItems.add(new ReceiverSelectPage((SuningActivity) getActivity(), receivers, DeliveryDialogFragment.this));
                            pageItems.add(new DistrictSelectPage((SuningActivity) getActivity(), DeliveryDialogFragment.this));
                        }
                    }

                    viewPager.setAdapter(new PageItemAdapter(pageItems));
                    viewPager.setVisibility(View.VISIBLE);
                    addressLayout.setVisibility(View.INVISIBLE);
                }
            });

            return;
        }

        // Path for page sources 0, 1 and 2: a single district page, and no receiver query.
        List<PageItem> pageItems = new ArrayList<>();
        pageItems.add(new DistrictSelectPage((SuningActivity) getActivity(), this));
        viewPager.setAdapter(new PageItemAdapter(pageItems));
        viewPager.setVisibility(View.VISIBLE);
        addressLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the listener added in onViewCreated, after the base class has torn down the
        // view.
        viewPager.removeOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Hidden by default on every page change, then shown again only in the one case below.
        if (addressBackButton.getVisibility() != View.INVISIBLE)
            addressBackButton.setVisibility(View.INVISIBLE);
        // True only for the receiver-then-district layout when the district page is shown; a
        // single-page pager never shows the button.
        if (viewPager.getAdapter().getCount() == 2 && position == 1) {
            addressBackButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * Page source decides the pages in onActivityCreated. The callback goes straight onto the
     * instance rather than into the bundle.
     */
    public static void show2(Activity activity, String deliveryShowTag, int pageSource, AddressSelectCallback callback) {
        DeliveryDialogFragment deliveryDialogFragment = new DeliveryDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString("delivery_show_tag", deliveryShowTag);
        arguments.putInt("page_source", pageSource);
        deliveryDialogFragment.setArguments(arguments);
        deliveryDialogFragment.setCallback(callback);
        deliveryDialogFragment.showIfNotSaved(activity.getFragmentManager(), "suning_delivery");
    }

    public void setCallback(AddressSelectCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAddressChanged(SNAddress snAddress) {
        // Passes the picked region on and then closes the dialog, so each pick ends the dialog.
        if (callback != null) {
            callback.onAddressChanged(snAddress);
        }
        dismiss();
    }

    @Override
    public void onReceiverSelected(SNReceiver snReceiver) {


        // Same order as for regions: tell the callback first, then dismiss.
        if (callback != null) {
            callback.onReceiverSelected(snReceiver);
        }
        dismiss();
    }
}
