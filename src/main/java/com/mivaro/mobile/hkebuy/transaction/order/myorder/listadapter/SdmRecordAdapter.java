package com.mivaro.mobile.hkebuy.transaction.order.myorder.listadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.mobile.hkebuy.custom.pading.LoadMoreAdapter;

import org.json.JSONObject;

/**
 * The water, electricity or gas payments of one fee type (queryCode), all in one page: each record
 * shows the account, the amount and the time.
 */
public class SdmRecordAdapter extends LoadMoreAdapter<JSONObject> {

    private final Context context;

    public SdmRecordAdapter(Context context, String queryCode) {
        super(context);
        this.context = context;
    }

    /** The payments come in one answer, so there is no further page to ask for. */
    @Override
    public void loadPage(int pageIndex) {
    }

    @Override
    public boolean hasMoreData() {
        return false;
    }

    @Override
    public View getDataView(int position, View convertView, ViewGroup parent) {
        return OrderRecordRow.bind(context, convertView, parent, items.get(position));
    }
}
