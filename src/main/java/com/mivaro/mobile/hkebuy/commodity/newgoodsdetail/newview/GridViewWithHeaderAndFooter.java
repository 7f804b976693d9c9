/*
 * Wraps the caller's adapter in an inner adapter that appends footer cells after the data, and
 * hands that wrapper to GridView instead. Footers live in a list read by the wrapper; adding or
 * removing one notifies the wrapper so the grid lays out again. The wrapper follows the data
 * adapter's changes through an observer it registers. Each footer fills a whole row: the row's
 * first cell shows the footer view and the remaining cells get invisible empty views.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.newview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView that shows views after its adapter's items (footers): each footer starts a new row.
 * Footer cells report position -1 to item listeners' adapter lookups through getItem (null).
 */
public class GridViewWithHeaderAndFooter extends GridView {

    private final List<View> footers = new ArrayList<>();
    private ListAdapter dataAdapter;
    private FooterAdapter wrapper;

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addFooterView(View view) {
        footers.add(view);
        // Before any adapter is set there is no wrapper; the footer is simply counted once one is
        // created.
        if (wrapper != null) {
            wrapper.notifyDataSetChanged();
        }
    }

    public void removeFooterView(View view) {
        footers.remove(view);
        if (wrapper != null) {
            wrapper.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        dataAdapter = adapter;
        // A null adapter clears the wrapper too, so footer changes notify nothing until a non-null
        // adapter is set.
        wrapper = adapter == null ? null : new FooterAdapter();
        super.setAdapter(wrapper);
    }

    private int columns() {
        int columns = getNumColumns();
        // A column count of zero or less is treated as one, so the divisions and modulo below
        // never divide by zero.
        return columns > 0 ? columns : 1;
    }

    private class FooterAdapter extends BaseAdapter {

        FooterAdapter() {
            // Forwards the data adapter's change and invalidation to the grid, so data updates
            // reach it through the wrapper.
            dataAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        /**
         * Data cells, padded to a whole row, then one row per footer.
         */
        private int dataCells() {
            int count = dataAdapter.getCount();
            int columns = columns();
            // e.g. 7 items in 3 columns: (7 + 2) / 3 * 3 = 9, so cells 7 and 8 pad the last data
            // row and footers start at cell 9; with no footers there is no padding.
            return footers.isEmpty() ? count : (count + columns - 1) / columns * columns;
        }

        @Override
        public int getCount() {
            // e.g. 7 items, 3 columns and 2 footers: 9 + 2 * 3 = 15 cells.
            return dataCells() + footers.size() * columns();
        }

        @Override
        public Object getItem(int position) {
            // Padding and footer cells give null here, -1 as id and false from isEnabled, so they
            // don't act like data items.
            return position < dataAdapter.getCount() ? dataAdapter.getItem(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position < dataAdapter.getCount() ? dataAdapter.getItemId(position) : -1;
        }

        @Override
        public boolean isEnabled(int position) {
            return position < dataAdapter.getCount() && dataAdapter.isEnabled(position);
        }

        @Override
        public int getViewTypeCount() {
            // One extra type is counted for non-data cells, which report IGNORE_ITEM_VIEW_TYPE so
            // the grid never recycles a footer or filler view into a data cell.
            return dataAdapter.getViewTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position < dataAdapter.getCount() ? dataAdapter.getItemViewType(position) : IGNORE_ITEM_VIEW_TYPE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < dataAdapter.getCount()) {
                return dataAdapter.getView(position, convertView, parent);
            }
            // e.g. 9 data cells in 3 columns: position 12 gives footerCell 3, the first cell of
            // the second footer row, so footer 1 is returned; padding positions 7 and 8 give
            // negative values and positions 13 and 14 leave a remainder, so they all get empty
            // views.
            int footerCell = position - dataCells();
            if (footerCell >= 0 && footerCell % columns() == 0) {
                View footer = footers.get(footerCell / columns());
                // A view can have only one parent, so a footer still attached elsewhere is
                // detached first; adding a view that already has a parent throws.
                if (footer.getParent() instanceof ViewGroup && footer.getParent() != parent) {
                    ((ViewGroup) footer.getParent()).removeView(footer);
                }
                return footer;
            }
            // A fresh invisible view fills padding and the rest of each footer row, keeping the
            // row's other cells empty.
            View empty = new View(parent.getContext());
            empty.setVisibility(INVISIBLE);
            return empty;
        }
    }
}
