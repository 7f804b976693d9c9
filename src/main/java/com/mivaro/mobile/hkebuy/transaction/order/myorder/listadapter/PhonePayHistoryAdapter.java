package com.mivaro.mobile.hkebuy.transaction.order.myorder.listadapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.mobile.hkebuy.custom.pading.LoadMoreAdapter;

import org.json.JSONObject;

/**
 * The phone top-up history, page by page: each record shows the number, the amount and the time.
 * The owner loads a page when its handler gets message 30002.
 */
public class PhonePayHistoryAdapter extends LoadMoreAdapter<JSONObject> {

    private final Context context;
    private final Handler handler;
    private int totalPages = 1;

    public PhonePayHistoryAdapter(Context context, Handler handler) {
        super(context);
        this.context = context;
        this.handler = handler;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    @Override
    public void loadPage(int pageIndex) {
        handler.sendEmptyMessage(30002);
    }

    @Override
    public boolean hasMoreData() {
        return getPage() <= totalPages;
    }

    @Override
    public View getDataView(int position, View convertView, ViewGroup parent) {
        return OrderRecordRow.bind(context, convertView, parent, items.get(position));
    }
}
