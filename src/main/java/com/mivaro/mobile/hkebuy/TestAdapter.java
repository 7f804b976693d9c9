/*
 * A RecyclerView adapter that reads TestActivity's static items list on every call. Each row is a
 * plain TextView built in code. Region headings show a name and don't react to taps; product rows
 * open the goods detail through ActivityNavigator. Any change to the list needs a notify call on
 * this adapter.
 */
package com.mivaro.mobile.hkebuy;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The rows of TestActivity.items: a region heading shows its name, a product row its shop code
 * and product id and opens that product's detail page when tapped.
 */
class TestAdapter extends RecyclerView.Adapter<TestAdapter.RowHolder> {

    /**
     * Used as the Context for new views and for navigation.
     */
    private final TestActivity activity;

    TestAdapter(TestActivity activity) {
        this.activity = activity;
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView text;

        RowHolder(TextView text) {
            super(text);
            this.text = text;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes from the item itself; 0 marks a heading.
        return TestActivity.items.get(position).getItemType();
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(activity);
        // Turns 12 dp into pixels; for example, density 2.0 gives 24 px on each side.
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        // Headings get 18 sp and other rows 14 sp. Binding instead checks instanceof RegionItem,
        // so item types and classes must agree.
        text.setTextSize(viewType == 0 ? 18 : 14);
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RowHolder(text);
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        TestActivity.ListItem item = TestActivity.items.get(position);
        if (item instanceof TestActivity.RegionItem) {
            holder.text.setText(((TestActivity.RegionItem) item).name);
            // The listener is cleared because holders are recycled; a holder that last showed a
            // product would otherwise still open it.
            holder.text.setOnClickListener(null);
        } else {
            // Any item that is not a RegionItem is assumed to be a ProductItem; another subtype
            // would fail this cast.
            final TestActivity.ProductItem product = (TestActivity.ProductItem) item;
            holder.text.setText(product.code + " / " + product.productId);
            holder.text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new navigator is built on each tap, using the code and id captured when
                    // the row was bound.
                    new ActivityNavigator(activity).openGoodsDetail(product.code, product.productId);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return TestActivity.items.size();
    }
}
