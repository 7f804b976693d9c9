/*
 * Full-width popup that lists tabs in a grid and reports the tapped one. The constructor inflates
 * the layout, attaches the adapter and click handler, then configures the window. The adapter
 * reads the same tab list and highlights the index given at construction. A tap passes the grid
 * position to the listener, if any, and dismisses the popup.
 */
package com.mivaro.mobile.hkebuy.transaction.couponscenter.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.transaction.couponscenter.bean.TabModel;

import java.util.List;

public class TabPopupWindow extends PopupWindow {
    private int selectedIndex;
    private TabSelectListener listener;
    private List<TabModel> tabs;
    private Context context;
    private View contentView;

    /**
     * The list is stored as given and read by the adapter whenever rows are built.
     */
    public TabPopupWindow(final Context context, List<TabModel> tabs, int selectedIndex) {
        super(context);
        this.context = context;
        this.tabs = tabs;
        this.selectedIndex = selectedIndex;

        contentView = View.inflate(context, R.layout.coupon_center_tab_list_popup, null);

        initTabGrid();

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable with outside touches enabled, so a tap outside or the back key can dismiss it.
        // The background is a transparent colour.
        setOutsideTouchable(true);
        setFocusable(true);

        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.djh_color_transparent)));
    }

    public void setTabSelectListener(TabSelectListener listener) {
        this.listener = listener;
    }

    private void initTabGrid() {
        GridView titleGrid = contentView.findViewById(R.id.coupon_title_gridview);
        titleGrid.setAdapter(new TabAdapter(context));
        titleGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener is read at click time, so it may be set after construction. A tap
                // does not change selectedIndex.
                if (listener != null) {
                    listener.onTabSelected(position);
                }

                if (TabPopupWindow.this.isShowing()) {
                    TabPopupWindow.this.dismiss();
                }
            }
        });
    }

    public interface TabSelectListener {
        void onTabSelected(int index);
    }

    private class TabAdapter extends BaseAdapter {
        Context context;

        public TabAdapter(Context context) {
            this.context = context;
        }

        /**
         * A null or empty list yields 0 items.
         */
        @Override
        public int getCount() {
            if (tabs != null && tabs.size() > 0) {
                return tabs.size();
            }

            return 0;
        }

        /**
         * Returns the position itself, not the TabModel.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TabViewHolder holder;
            View contentView;
            // Reuses recycled rows through the holder kept in the view tag, inflating only when no
            // row is given.
            if (convertView == null) {
                holder = new TabViewHolder();
                contentView = View.inflate(context, R.layout.coupon_center_tab_list_popup_item, null);
                holder.titleText = contentView.findViewById(R.id.coupon_title_popup_item_name);
                contentView.setTag(holder);
            } else {
                contentView = convertView;
                holder = (TabViewHolder) contentView.getTag();
            }

            TabModel model = tabs.get(position);
            holder.titleText.setText(model.getSaleCatgName());

            // Only the index fixed at construction gets the highlight colour. Every other row is
            // reset to the normal colour, which matters for recycled rows.
            if (position == selectedIndex) {
                holder.titleText.setTextColor(TabPopupWindow.this.context.getResources().getColor(R.color.coupon_soon_expire));
            } else {
                holder.titleText.setTextColor(TabPopupWindow.this.context.getResources().getColor(R.color.djh_title_normal));
            }

            return contentView;
        }
    }

    private class TabViewHolder {
        private TextView titleText;
    }
}
