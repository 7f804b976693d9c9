/*
 * Shows a strip of product category tabs, highlights one and reports taps. The selected index
 * lives here and changes only through setSelectedPosition, which rebinds every tab. A tap only
 * passes its position and category to the listener, so the highlight moves only when the caller
 * then calls setSelectedPosition.
 */
package com.mivaro.mobile.hkebuy.barcode.capture.result;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.barcode.model.CaptureBuyResult.ProductCategory;

import java.util.List;

public class CaptureTabAdapter extends RecyclerView.Adapter<CaptureTabAdapter.TabViewHolder> {

    /**
     * Starts at 0, so the first tab is highlighted before any selection is set.
     */
    private int selectedPosition;
    private LayoutInflater inflater;
    private List<ProductCategory> tabs;
    private OnTabClickListener tabClickListener;

    public CaptureTabAdapter(Context context, List<ProductCategory> tabs) {
        this.inflater = LayoutInflater.from(context);
        this.tabs = tabs;
    }

    private void bindTab(TabViewHolder holder, final int position) {
        final ProductCategory category = tabs.get(position);
        holder.label.setText(category.name);

        // Selection is set in both directions because holders are reused across positions and may
        // carry an earlier tab's state.
        if (selectedPosition == position) {
            holder.label.setSelected(true);
        } else {
            holder.label.setSelected(false);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until a listener is set.
                if (tabClickListener != null) {
                    tabClickListener.onTabClick(position, category);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null tab list yields an empty strip instead of throwing.
        return tabs != null ? tabs.size() : 0;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The label is looked up once here and kept on the holder so bindTab does not search the
        // view tree on each bind.
        View view = inflater.inflate(R.layout.layout_capture_tab_item, null);
        TabViewHolder tabViewHolder = new TabViewHolder(view);
        tabViewHolder.label = (TextView) view.findViewById(R.id.tv_capture_tab_item);
        return tabViewHolder;
    }

    @Override
    public void onBindViewHolder(TabViewHolder holder, int position) {
        bindTab(holder, position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setTabClickListener(OnTabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    public interface OnTabClickListener {

        void onTabClick(int position, ProductCategory tab);
    }

    public static class TabViewHolder extends RecyclerView.ViewHolder {

        TextView label;

        public TabViewHolder(View itemView) {
            super(itemView);
        }
    }
}
