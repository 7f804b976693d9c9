/*
 * Shows an order search dialog that reads saved keyword history from the shared preferences object
 * store when it is constructed, shows it in a grid, and turns a typed or tapped keyword into a
 * launch of OrderListSearchResultActivity. onCreate sets the layout first and then initViews finds
 * every view, wires the listeners and shows or hides the history section. Each search and each
 * clear writes the searchHistory field back to the store under
 * MyOrderListActivity.SEARCH_HISTORY_KEY, so later dialogs built from the store see the change. A
 * tap on any recommend grid item opens AlwaysBuyListNewActivity instead of searching.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.components.view.EbuyGridView;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.MyOrderListActivity;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.OrderListSearchResultActivity;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.adapter.SearchHistoryAdapter;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.alwaysbuy.AlwaysBuyListNewActivity;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.RecentSearchList;

public class OrderSearchDialog extends Dialog implements View.OnClickListener {

    private Context context;

    private RecentSearchList searchHistory; // 搜索历史

    /**
     * These public view fields are only assigned in initViews, so they stay null until onCreate
     * has run.
     */
    public ImageView backButton;
    public ImageView clearInputButton;
    public EditText inputEdit;
    public TextView searchButton;
    public View historyLine;
    public RelativeLayout tipLayout;
    public ImageView clearHistoryIcon;
    public EbuyGridView historyGrid;
    public View recommendLine;
    public TextView recommendTipText;
    public EbuyGridView recommendGrid;

    public OrderSearchDialog(Context context) {
        super(context, R.style.dialog_float_up);
        this.context = context;
        // The store may hold nothing for this key, so searchHistory can be null here;
        // refreshHistoryVisibility and saveHistory both handle that case.
        searchHistory = (RecentSearchList)SuningSP.getInstance().getPreferencesObj(MyOrderListActivity.SEARCH_HISTORY_KEY);
    }

    /**
     * Must run after setContentView in onCreate, because findViewById searches the dialog's
     * content and returns null before it is set.
     */
    private void initViews(){
        backButton = (ImageView) findViewById(R.id.image_back);
        clearInputButton = (ImageView) findViewById(R.id.image_order_search_cancle);
        inputEdit = (EditText) findViewById(R.id.edit_order_search_text_search);
        searchButton = (TextView) findViewById(R.id.text_order_search_btn);
        historyLine = findViewById(R.id.view_search_history_line);
        tipLayout = (RelativeLayout) findViewById(R.id.relative_search_tip);
        clearHistoryIcon = (ImageView) findViewById(R.id.image_clear_history);
        historyGrid = (EbuyGridView) findViewById(R.id.gridview_search_history);
        recommendLine = findViewById(R.id.view_recommend_line);
        recommendTipText = (TextView) findViewById(R.id.text_recommend_tip);
        recommendGrid = (EbuyGridView) findViewById(R.id.gridview_recommend);


        backButton.setOnClickListener(this);
        clearInputButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        clearHistoryIcon.setOnClickListener(this);

        historyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A history tap passes the adapter item as it is, without the trim applied to
                // typed text; an empty item is still ignored by search.
                search((String) historyGrid.getAdapter().getItem(position));
            }
        });
        recommendGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every recommend item opens the same screen; position and id are not used.
                context.startActivity(new Intent(context, AlwaysBuyListNewActivity.class));
            }
        });
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear-input button shows only while the box holds at least one character;
                // the watcher reacts only to changes, so the starting visibility comes from the
                // layout.
                if (s.length() > 0) {
                    clearInputButton.setVisibility(View.VISIBLE);
                } else {
                    clearInputButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Runs after the views are bound because it sets their visibility and attaches the
        // adapter.
        refreshHistoryVisibility();

        setCanceledOnTouchOutside(true);
    }

    private void refreshHistoryVisibility(){
        // History counts as present only when the object, its keyword list and at least one
        // keyword all exist; otherwise the divider, tip row and grid are hidden together.
        if (searchHistory != null && searchHistory.getKeywords() != null && searchHistory.getKeywords().size() > 0) {
            historyLine.setVisibility(View.VISIBLE);
            tipLayout.setVisibility(View.VISIBLE);
            historyGrid.setVisibility(View.VISIBLE);
            // A new adapter is built over the whole RecentSearchList each time this branch runs.
            historyGrid.setAdapter(new SearchHistoryAdapter(context,searchHistory));
        } else {
            historyLine.setVisibility(View.GONE);
            tipLayout.setVisibility(View.GONE);
            historyGrid.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.image_back:
                dismiss();
                break;
            case R.id.image_order_search_cancle: // 清空搜索框
                inputEdit.setText("");
                break;
            case R.id.text_order_search_btn: // 提交搜索
                // Trimming turns input made only of spaces into an empty string, so search returns
                // without saving or navigating.
                String value = inputEdit.getText().toString().trim();
                search(value);
                break;
            case R.id.image_clear_history:
                clearHistory();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_order_search);
        initViews();

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void search(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            if (imm.isActive()) {
                // The keyboard is hidden through the search button's window token before the
                // dialog goes away; the null and isActive checks skip this when there is nothing
                // to hide.
                imm.hideSoftInputFromWindow(searchButton.getWindowToken(), 0); // 隐藏键盘
            }
        }
        // The keyword is saved before the result screen starts, so it is stored even though the
        // dialog is dismissed right after.
        saveHistory(value);
        Intent intent = new Intent();
        intent.setClass(context,OrderListSearchResultActivity.class);
        intent.putExtra("enter_from_flag",3);
        intent.putExtra("search_key", value);

        context.startActivity(intent);
        // Dismissing after startActivity leaves the result screen in front and the dialog gone
        // when the user comes back.
        dismiss();

    }

    /**
     * 清除历史
     */
    private void clearHistory() {
        searchHistory = null;
        // Clearing stores a freshly built RecentSearchList instead of removing the key, so the
        // next read gets an object that refreshHistoryVisibility hides whether its keyword list is
        // null or empty.
        searchHistory = new RecentSearchList();
        SuningSP.getInstance().putPreferencesObj(MyOrderListActivity.SEARCH_HISTORY_KEY, searchHistory);
        // Only visibility changes here; the grid keeps its old adapter items until
        // refreshHistoryVisibility runs again.
        historyLine.setVisibility(View.GONE);
        tipLayout.setVisibility(View.GONE);
        historyGrid.setVisibility(View.GONE);
    }

    /**
     * 保存搜索历史
     */
    private void saveHistory(String history) {
        // Creates the list on first use when the store held nothing, so the very first search is
        // still recorded.
        if (searchHistory == null) {
            searchHistory = new RecentSearchList();
        }

        searchHistory.addKeyword(history);
        // The whole object is written back after each keyword; this method adds no limit or
        // duplicate check of its own, so the list holds whatever addKeyword keeps.
        SuningSP.getInstance().putPreferencesObj(MyOrderListActivity.SEARCH_HISTORY_KEY, searchHistory);
    }

}
