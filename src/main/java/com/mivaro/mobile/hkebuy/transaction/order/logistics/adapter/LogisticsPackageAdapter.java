/*
 * Shows one tab per package, titled with a 1-based package number, and highlights the tab at
 * selectedIndex with a coloured title and a visible underline. setPackageCount sets how many tabs
 * exist, and setSelectedIndex moves the highlight and redraws. The adapter is also the click
 * listener for every tab: it reports the tapped tab's 0-based position to OnPackageClickListener.
 * The caller decides whether to move the selection.
 */
package com.mivaro.mobile.hkebuy.transaction.order.logistics.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;

/**
 *  包裹标签适配器
 */
public class LogisticsPackageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private Context context;
    private int packageCount = 0;
    /**
     * 0-based position of the highlighted tab, compared directly with the bind position.
     */
    private int selectedIndex = 0;
    private LayoutInflater inflater;
    private OnPackageClickListener onPackageClickListener;

    public interface OnPackageClickListener {
        void onPackageClick(int ndex);
    }

    public LogisticsPackageAdapter(Context ctx) {
        context = ctx;
        selectedIndex = 0;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Appends the number to the package title resource: a call with 2 yields the title text
     * followed by "2".
     */
    private String buildPackageTitle(int pos) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(context.getString(R.string.package_titile));
        buffer.append(pos);
        return buffer.toString();
    }



    public void setOnPackageClickListener(OnPackageClickListener onPackageClickListener) {
        this.onPackageClickListener = onPackageClickListener;
    }

    public class PackageViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView titleView;
        public View bottomLine;

        public PackageViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            titleView = (TextView) itemView.findViewById(R.id.text_package);
            bottomLine = itemView.findViewById(R.id.view_bottom_line);
        }
    }

    public void setSelectedIndex(int selectIndex) {
        this.selectedIndex = selectIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return packageCount;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        PackageViewHolder viewHolder = (PackageViewHolder) holder;
        // Titles are 1-based while selection and tags stay 0-based, so position 0 is labelled with
        // 1.
        viewHolder.titleView.setText(buildPackageTitle(pos + 1));
        // The selected tab gets the highlight colour and a visible underline. The others use
        // INVISIBLE rather than GONE, so every tab keeps the same height.
        if (selectedIndex == pos) {
            viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.search_color_four));
            viewHolder.bottomLine.setVisibility(View.VISIBLE);
        } else {
            viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.color_black_333333));
            viewHolder.bottomLine.setVisibility(View.INVISIBLE);
        }
        viewHolder.itemView.setTag(pos);
    }

    @Override
    public void onClick(View view) {
        if (null != onPackageClickListener) {
            // The tag is the 0-based position stored in onBindViewHolder, so a tap on the first
            // tab reports 0.
            onPackageClickListener.onPackageClick((Integer) view.getTag());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int pos) {
        View itemView = inflater.inflate(R.layout.list_item_logistics_package_btn, null);

        itemView.setOnClickListener(this);
        PackageViewHolder holder = new PackageViewHolder(itemView);
        return holder;
    }

    /**
     * Only stores the count; the caller must refresh the adapter for the tab strip to change.
     */
    public void setPackageCount(int count) {
        packageCount = count;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }
}
