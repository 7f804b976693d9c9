/*
 * Shows an order search input dialog pinned to the top of the window, whose history list comes
 * from the RecentSearchList handed in by the caller rather than from the store. onCreate inflates
 * the layout itself, fills the SearchViews holder, shows the history, and only then sets the
 * content view and window layout. A typed keyword and a tapped history row both go through search,
 * which saves the keyword to the shared preferences store under
 * MyOrderListActivity.SEARCH_HISTORY_KEY and then opens one of two result activities chosen by
 * AppConfig.isNewOrderSearchEnabled(). The inner adapter copies the keywords and shows them in
 * reverse list order.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.config.AppConfig;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.MyOrderListActivity;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.MyOrderSearchResultActivity;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.OrderListSearchResultActivity;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.RecentSearchList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 订单搜索输入弹出框
 */
public class OrderSearchHistoryDialog extends Dialog implements View.OnClickListener {

    private Context context;

    private RecentSearchList searchHistory; // 搜索历史

    /**
     * Holds the view references, which are filled only in onCreate, so onClick and showHistory
     * rely on onCreate having run.
     */
    private SearchViews views;

    /**
     * The dialog keeps the caller's history object itself; a save adds to that same object, while
     * a clear swaps in a new list, so the caller's object sees added keywords but not a clear. A
     * null history is allowed.
     */
    public OrderSearchHistoryDialog(Context context, RecentSearchList history) {
        super(context, R.style.dialog_float_up);
        this.context = context;
        searchHistory = history;
        views = new SearchViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.view_my_order_search_cancle: // 清空搜索框
            views.searchEdit.setText("");
            break;
        case R.id.btn_my_order_search_text_search: // 提交搜索
            // Trimming turns input made only of spaces into an empty string, which search ignores.
            String value = views.searchEdit.getText().toString().trim();
            search(value);
            break;
        case R.id.view_order_search_history_clear:
            clearHistory();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating with a null parent means the layout root's own size parameters are not
        // applied; the window size is set further down instead.
        View view = LayoutInflater.from(context).inflate(R.layout.view_my_order_list_search_layout, null);

        views.searchEdit = (EditText) view.findViewById(R.id.view_my_order_search_text_search);
        views.clearButton = (ImageView) view.findViewById(R.id.view_my_order_search_cancle);
        views.searchButton = (TextView) view.findViewById(R.id.btn_my_order_search_text_search);
        views.historyLayout = (LinearLayout) view.findViewById(R.id.layout_order_search_history);
        views.historyList = (ListView) view.findViewById(R.id.view_order_search_history_list);
        views.clearHistoryButton = (TextView) view.findViewById(R.id.view_order_search_history_clear);

        views.searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    views.clearButton.setVisibility(View.VISIBLE);
                } else {
                    views.clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Works before setContentView because every view comes from the inflated tree held in
        // views, not from the dialog's findViewById.
        showHistory();

        views.clearButton.setOnClickListener(this);
        views.searchButton.setOnClickListener(this);
        views.clearHistoryButton.setOnClickListener(this);
        setContentView(view);

        if (getWindow() != null) {
            // Anchors the dialog to the top edge, full width and only as tall as its content; this
            // step is skipped when the dialog has no window.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.gravity = Gravity.TOP;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        }
        setCanceledOnTouchOutside(true);
    }

    /**
     * 显示搜索历史
     */
    private void showHistory() {
        // Only a non-null object with a non-null, non-empty keyword list shows the history block;
        // anything else hides it.
        if (searchHistory != null && searchHistory.getKeywords() != null && searchHistory.getKeywords().size() > 0) {
            views.historyLayout.setVisibility(View.VISIBLE);
            // The adapter gets its own copy of getKeywords(), so later saves do not change the
            // rows already shown.
            SearchHistoryAdapter adapter = new SearchHistoryAdapter(searchHistory.getKeywords());
            views.historyList.setAdapter(adapter);
        } else {
            views.historyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 清除历史
     */
    private void clearHistory() {
        searchHistory = null;
        // Stores a freshly built RecentSearchList instead of removing the key, so later reads of
        // the key return an object rather than nothing.
        searchHistory = new RecentSearchList();
        SuningSP.getInstance().putPreferencesObj(MyOrderListActivity.SEARCH_HISTORY_KEY, searchHistory);
        // Only the block is hidden; the list keeps its old adapter until showHistory runs again.
        views.historyLayout.setVisibility(View.GONE);
    }

    private void search(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        saveHistory(value);
        // The feature switch picks the result screen: when enabled the keyword goes as search_key
        // with enter_from_flag 3 to OrderListSearchResultActivity, otherwise it goes as condition
        // to MyOrderSearchResultActivity.
        if(AppConfig.isNewOrderSearchEnabled()){

            Intent intent = new Intent();
            intent.setClass(context, OrderListSearchResultActivity.class);
            intent.putExtra("enter_from_flag",3);
            intent.putExtra("search_key", value);
            context.startActivity(intent);

        } else{
            Intent intent = new Intent();
            intent.setClass(context,MyOrderSearchResultActivity.class);
            intent.putExtra("condition",value);
            context.startActivity(intent);
        }
        dismiss();
    }

    /**
     * 保存搜索历史
     */
    private void saveHistory(String history) {
        // Creates the list on first use when the caller passed null, so the first search is still
        // recorded.
        if (searchHistory == null) {
            searchHistory = new RecentSearchList();
        }

        searchHistory.addKeyword(history);
        // The whole object is written back after each keyword, replacing what was stored under the
        // key.
        SuningSP.getInstance().putPreferencesObj(MyOrderListActivity.SEARCH_HISTORY_KEY, searchHistory);
    }


    class SearchViews {
        EditText searchEdit;
        ImageView clearButton;
        TextView searchButton;
        LinearLayout historyLayout;
        ListView historyList;
        TextView clearHistoryButton;
    }

    /**
     * Adapter for the history ListView whose rows are plain keyword strings; each row tap runs the
     * dialog's search with that keyword.
     */
    class SearchHistoryAdapter extends BaseAdapter {

        private List<String> items = new ArrayList<String>();

        /**
         * One holder field serves every row; getView overwrites it on each call, so it only means
         * the row being bound right now.
         */
        private HistoryItemHolder holder = null;

        public SearchHistoryAdapter(List<String> list) {
            for (String item : list) {
                items.add(item);
            }
            // Reversing the copy puts the last keyword of getKeywords() in row 0; for example [a,
            // b, c] is shown as c, b, a.
            Collections.reverse(items);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row reuses the holder stored in its tag, so the child views are looked up
            // only once per inflated row.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.view_my_order_search_list_item, null);
                holder = new HistoryItemHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.view_order_search_list_item);
                holder.layout = (LinearLayout) convertView.findViewById(R.id.layout_order_list_search_item);
                convertView.setTag(holder);
            } else {
                holder = (HistoryItemHolder) convertView.getTag();
            }

            holder.titleView.setText(items.get(position));
            // A new listener is set on every bind, so a recycled row searches the keyword at its
            // current position rather than the one it first showed.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    search(items.get(position));
                }
            });
            return convertView;
        }

        class HistoryItemHolder {
            TextView titleView;
            LinearLayout layout;
        }

    }
}
