/*
 * Shows payment methods in Cart3NewActivity as a single-choice list. Each real row uses
 * PayMethodHolder, whose clicks go to selectItem. selectItem marks the clicked method as default,
 * clears the flag on the others, redraws the list and then informs the outside selectionListener.
 */
package com.mivaro.mobile.hkebuy.pay.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.pay.holder.PayMethodHolder;
import com.mivaro.mobile.hkebuy.pay.holder.PayMethodSimpleHolder;
import com.mivaro.mobile.hkebuy.pay.model.PayTypeInfo;
import com.mivaro.mobile.hkebuy.service.pay.ui.Cart3NewActivity;

import java.util.List;

public class PayTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Cart3NewActivity activity;
    /** 支付方式列表 **/
    private List<PayTypeInfo> items;

    @FunctionalInterface
    public interface OnSelectionListener {

        /** @param item 选中项 **/
        void onSelected(PayTypeInfo item);
    }

    private OnSelectionListener selectionListener;
    /** item行点击回调 **/
    private OnSelectionListener itemClickListener = this::selectItem;

    public PayTypeAdapter(Cart3NewActivity activity, List<PayTypeInfo> items,
                          OnSelectionListener selectionListener) {
        this.activity = activity;
        this.selectionListener = selectionListener;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 inflates a full row; any other type gets an empty View whose holder binds
        // nothing.
        if (viewType == 1) {
            View view = LayoutInflater.from(activity).inflate(R.layout.ts_cart3_list_item_pay_type_revision,
                    parent, false);
            return new PayMethodHolder(activity, view, itemClickListener);
        } else {
            return new PayMethodSimpleHolder(new View(parent.getContext()));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every valid position yields 1; 0 appears only for an empty list or an out-of-range
        // position.
        if (items == null || items.isEmpty() || position >= items.size()) return 0;
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PayTypeInfo item = items.get(position);
        if (holder instanceof PayMethodHolder) {
            ((PayMethodHolder) holder).bindData(item, position, items.size());
        }
    }

    /** @param item 选中支付项 **/
    private void selectItem(PayTypeInfo item) {
        if (item == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            // Items are matched by pay type code, not identity, so every item sharing the clicked
            // code becomes default; TextUtils.equals also treats two null codes as equal.
            if (TextUtils.equals(items.get(i).getPayTypeCode(), item.getPayTypeCode())) {
                items.get(i).setDefault(true);
            } else {
                items.get(i).setDefault(false);
            }
        }
        // The whole list is refreshed because the previously selected row can be at any position.
        notifyDataSetChanged();

        // The listener is called last, so it sees the updated default flags.
        if (selectionListener != null) {
            selectionListener.onSelected(item);
        }
    }

}
