/*
 * List adapter that always reports zero rows and creates no views. getItem and filterByKeyword
 * throw a NullPointerException when called, because throwing null raises one.
 */
package com.mivaro.mobile.hkebuy.search.adapter2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mivaro.mobile.hkebuy.display.search.model.PriceRange;

public class StubSearchAdapter extends BaseAdapter {
    @Override
    public PriceRange getItem(int position) {
        throw null;
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    public void filterByKeyword(String keyword) {
        throw null;
    }
}
