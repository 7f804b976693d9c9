/*
 * Exposes a list of ReviewActivity entries to AutoSwitchADView through its AdAdapter interface,
 * treating a null list as empty: getCount returns 0 and getItem returns null.
 */
package com.mivaro.mobile.hkebuy.evaluate.adapter;

import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.custom.AutoSwitchADView;
import com.mivaro.mobile.hkebuy.review.ReviewActivity;

import java.util.List;

public class ADItemAdapter implements AutoSwitchADView.AdAdapter {
    private List<ReviewActivity> items;

    public ADItemAdapter(List<ReviewActivity> items) {
        super();
        this.items = items;
    }

    @Override
    public ReviewActivity getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

}
