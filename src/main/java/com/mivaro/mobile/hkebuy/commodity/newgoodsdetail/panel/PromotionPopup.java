/*
 * Shows promotion rows in a RecyclerView inside a BottomPopupDialog supplied by the caller, and
 * routes taps on rows. The constructor inflates the content view and wires it to a
 * PromotionAdapter. setItems fills the adapter. show places the content at two thirds of the
 * screen height, swaps the dialog's dismiss callback for a no-op and shows the dialog. A tap on a
 * row either opens its link in a web view or, for the qyj row, sends a refresh event through the
 * BundleCallback.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.panel;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.commodity.home.custom.BundleCallback;
import com.mivaro.mobile.hkebuy.commodity.home.model.ItemGroup;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.adapter.PromotionAdapter;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.listener.ActionListener;
import com.mivaro.mobile.hkebuy.util.ClickStatHelper;
import com.mivaro.mobile.statistics.StatisticsTools;

import java.util.List;

public class PromotionPopup implements View.OnClickListener,
        PromotionAdapter.OnPromotionClickListener {

    private final SuningActivity activity;
    private final BottomPopupDialog dialog;
    private final View contentView;
    private final BundleCallback listener;
    private PromotionAdapter adapter;
    /**
     * show installs this in place of whatever dismiss callback the dialog held, so dismissing this
     * popup runs nothing.
     */
    private final ActionListener emptyListener = new ActionListener() {
        @Override
        public void execute() {

        }
    };

    // 通过回调下发 flag=12 的事件
    private void notifyRefresh() {
        // Uses event id 1005 for the bundle; with a null callback this does nothing.
        if (listener != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("flag", 12);
            listener.deliverBundle(1005, bundle);
        }
    }

    public PromotionPopup(SuningActivity activity, BottomPopupDialog dialog, BundleCallback listener) {
        this.activity = activity;
        this.dialog = dialog;
        this.listener = listener;
        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflated once; every call to show reuses this same view.
        contentView = inflater.inflate(R.layout.layout_commodity_hwgpromotion_popwindow, null);
        initView();
    }

    private void initView() {
        ImageView shadowView = (ImageView) contentView.findViewById(R.id.iv_dialog_shadow);
        RecyclerView rcv = (RecyclerView) contentView.findViewById(R.id.rcv_commodity_promotion_pop);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        rcv.setLayoutManager(linearLayoutManager);
        adapter = new PromotionAdapter(activity);
        rcv.setAdapter(adapter);
        // The popup itself receives row taps, through onPromotionClick.
        adapter.setOnPromotionClickListener(this);

        shadowView.setOnClickListener(this);
    }

    public void setItems(List<ItemGroup> sns, String rebateNum) {
        adapter.setPromotions(sns, rebateNum);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_dialog_shadow:
                // The stats fire only while the dialog is showing, so a tap while it is hidden
                // records nothing.
                if (dialog.isShowing()) {
                    ClickStatHelper.trackExposure("140", "1", "14000119");
                    ClickStatHelper.trackClick("140", "1", "14000119");
                    dialog.dismiss();
                }
                break;
        }
    }

    public void show() {
        // Example: a screen height of 1920 gives a 1280 panel. setContent removes earlier content
        // first, so the last caller of setContent on this dialog decides what it shows.
        dialog.setContent(contentView, (activity.getScreenHeight() * 2) / 3);
        dialog.setOnDismissCallback(emptyListener);
        dialog.show();
    }

    private void openUrl(String url) {
        // A new navigator is built for each tap.
        ActivityNavigator router = new ActivityNavigator(activity, false);
        router.openWebViewClearTop(url, false);
    }


    @Override
    public void onPromotionClick(RecyclerView.ViewHolder viewHolder, ItemGroup itemGroup, int position) {
        if (itemGroup == null) {
            return;
        } else if (itemGroup.getCount() == 1 && !TextUtils.isEmpty(itemGroup.getCode())) {
            if ("qyj".equals(itemGroup.getRemark())) {
                StatisticsTools.setClickEvent("14000246");
                notifyRefresh();
            } else if ("smlq".equals(itemGroup.getRemark())) {
                StatisticsTools.setClickEvent("14000250");
                openUrl(itemGroup.getCode());
            } else {
                openUrl(itemGroup.getCode());
            }
        }


    }
}
