/*
 * Row holder that caches findViewById results by id, so repeated lookups in bind calls skip the
 * view tree search.
 */
package com.mivaro.mobile.hkebuy.p.d.recycler;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    private SparseArray<View> views = new SparseArray<>();

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // A view that is not found is stored as null and searched again on the next call.
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }
}
