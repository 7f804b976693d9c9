/*
 * Shows a dialog that lists service promises. onViewCreated builds the list from two parallel
 * string arrays, the static icon table and the arguments that show writes, and stores it in the
 * items field. ServiceAdapter then reads items and binds each entry's icon, title and description
 * into one row. Open the dialog through show, because onViewCreated reads getArguments() without a
 * null check.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.view.BaseDialogFragment;
import com.mivaro.mobile.hkebuy.util.ClickStatHelper;

import java.util.ArrayList;
import java.util.List;

public class ServiceDialog extends BaseDialogFragment {
    private List<ServiceItem> items;

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_fragment_service;
    }

    @Override
    protected int[] getContentSize() {
        // The content is full screen width and 65.5% of screen height, truncated to an int. For
        // example, a 1920 px tall screen gives 1920 * 0.655 = 1257.6, so 1257 px.
        return new int[]{screenSize.x, (int) ((double) screenSize.y * 0.655)};
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        /*
         * 曝光
         */
        ClickStatHelper.trackExposure("140", "1", "14000014");
        RecyclerView recyclerView = view.findViewById(R.id.rv_fragment_service_dialog);
        view.findViewById(R.id.iv_dialog_fragment_back_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissAllowingStateLoss lets the close button work even after the host's
                // instance state has been saved.
                dismissAllowingStateLoss();
                /*
                 * 关闭
                 */
                ClickStatHelper.trackClick("140", "1", "14000014");
            }
        });

        // Keys, values and serviceIcons are matched by index. The non-C-shop loop reads
        // serviceIcons[i] for every key, so serviceIcons needs at least as many entries as there
        // are keys.
        String[] serviceKeys = getResources().getStringArray(R.array.hkebuy_commodity_services_key);
        String[] serviceValues = getResources().getStringArray(R.array.hkebuy_commodity_services_value);
        boolean isCshop = getArguments().getBoolean("isCshop");
        String fareTitle = getArguments().getString("fareTitle");
        String fareDes = getArguments().getString("fareDes");
        String payDes = getArguments().getString("payDes");
        // The extra slot in the non-C-shop capacity is for the optional fare row. The list grows
        // if the C-shop case also adds a fare row.
        items = new ArrayList<>(isCshop ? 2 : serviceKeys.length + 1);
        // A C-shop shows only the first entry and the second-to-last entry. With six keys, that is
        // index 0 and index 4.
        if (isCshop) {
            items.add(new ServiceItem(serviceKeys[0], serviceValues[0], serviceIcons[0]));
            String key = serviceKeys[serviceKeys.length - 2];
            String desc = serviceValues[serviceKeys.length - 2];
            // The caller's payDes replaces the stock text only when it is non-empty and the key
            // equals the payment key string.
            if (!TextUtils.isEmpty(payDes) && TextUtils.equals(key, getResources().getString(R.string.hkebuy_commodity_service_payment_key))) {
                desc = payDes;
            }
            items.add(new ServiceItem(key, desc, serviceIcons[serviceKeys.length - 2]));
        } else {
            for (int i = 0; i < serviceKeys.length; i++) {
                String key = serviceKeys[i];
                String desc = serviceValues[i];
                if (!TextUtils.isEmpty(payDes) && TextUtils.equals(key, getResources().getString(R.string.hkebuy_commodity_service_payment_key))) {
                    desc = payDes;
                }
                items.add(new ServiceItem(key, desc, serviceIcons[i]));
            }
        }
        // The fare row is appended last, and only when both title and description are non-empty.
        // It always uses the free-shipping icon.
        if (!TextUtils.isEmpty(fareTitle) && !TextUtils.isEmpty(fareDes)) {
            items.add(new ServiceItem(fareTitle, fareDes, R.drawable.icon_free_shipping));
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is attached after items is fully built, so getItemCount sees the final size.
        recyclerView.setAdapter(new ServiceAdapter());
    }

    /**
     * Reads the enclosing dialog's items list directly and keeps no copy of its own.
     */
    private class ServiceAdapter extends RecyclerView.Adapter<ServiceViewHolder> {

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public ServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ServiceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dialog_service, parent, false));
        }

        @Override
        public void onBindViewHolder(ServiceViewHolder holder, int position) {
            ServiceItem item = items.get(position);
            holder.iconView.setImageResource(item.iconRes);
            holder.titleView.setText(item.title);
            holder.descView.setText(item.desc);
        }
    }

    private class ServiceViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final TextView descView;
        private final ImageView iconView;

        ServiceViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_item_service);
            descView = itemView.findViewById(R.id.tv_item_service_des);
            iconView = itemView.findViewById(R.id.iv_item_service);
        }
    }

    /**
     * Holds one row's title text, description text and drawable resource id.
     */
    private class ServiceItem {
        String title;
        String desc;
        int iconRes;

        public ServiceItem(String title, String desc, int iconRes) {
            this.title = title;
            this.desc = desc;
            this.iconRes = iconRes;
        }
    }

    /**
     * Six drawables, matched by position with the service key and value arrays.
     */
    private static final int[] serviceIcons = {
            R.drawable.icon_authentic_guaranteed,
            R.drawable.icon_quality_service,
            R.drawable.icon_commodity_custody,
            R.drawable.icon_shopping_security,
            R.drawable.icon_payment,
            R.drawable.icon_commodity_caiwu};

    /**
     * Packs the flags and texts under the same keys that onViewCreated reads. payDes overrides the
     * payment row, and fareTitle with fareDes adds the fare row.
     */
    public static void show(Activity activity, boolean isCshop, String fareTitle,
                            String fareDes, String payDes) {
        ServiceDialog fragment = new ServiceDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isCshop", isCshop);
        bundle.putString("fareTitle", fareTitle);
        bundle.putString("fareDes", fareDes);
        bundle.putString("payDes", payDes);
        fragment.setArguments(bundle);
        fragment.showIfNotSaved(activity.getFragmentManager(), "tag_service_dialog");
    }
}
