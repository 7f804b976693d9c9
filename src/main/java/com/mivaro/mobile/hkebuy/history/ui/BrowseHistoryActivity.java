/*
 * Shows the user's browsing history as a date-grouped expandable list and lets the user favorite,
 * unfavorite and delete entries one at a time, in a selection, or all at once. loadHistory fills
 * the flat historyList from the local database first, then either queries the server or asks for
 * login. Each network reply comes back through onNetResult, which dispatches on the task id set
 * when the request was sent. historyList is the source of truth; groupList is rebuilt from it by
 * refreshGroups after every change, and it is the same list the adapter reads, so it is refilled
 * in place and the adapter notified. selectedPosition, pendingDeletePosition, pendingLoginAction
 * and selectedItems carry state from a request to its reply or to the login callback.
 */
package com.mivaro.mobile.hkebuy.history.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.components.view.header.HeaderBuilder;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.commerce.task.AddProductFavoriteTask;
import com.mivaro.mobile.hkebuy.commerce.task.RemoveProductFavoriteTask;
import com.mivaro.mobile.hkebuy.history.model.CodePair;
import com.mivaro.mobile.hkebuy.history.model.HistoryInfo;
import com.mivaro.mobile.hkebuy.history.model.HistoryList;
import com.mivaro.mobile.hkebuy.history.adapter.ExpandableHistoryAdapter;
import com.mivaro.mobile.hkebuy.history.storage.HistoryDbManager;
import com.mivaro.mobile.hkebuy.history.network.DeleteAllTracesTask;
import com.mivaro.mobile.hkebuy.history.network.DeleteSelectedLocalTracesTask;
import com.mivaro.mobile.hkebuy.history.network.DeleteSelectedTracesTask;
import com.mivaro.mobile.hkebuy.history.network.DeleteTraceItemTask;
import com.mivaro.mobile.hkebuy.history.network.DeleteTraceTask;
import com.mivaro.mobile.hkebuy.history.network.QueryTracesTask;
import com.mivaro.mobile.hkebuy.util.ToastUtil;
import com.mivaro.service.ebuy.service.user.LoginListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class BrowseHistoryActivity extends SuningActivity {

    /**
     * Flat list of every shown entry, local rows first and server rows appended after them;
     * selectedPosition and pendingDeletePosition are indexes into this list.
     */
    private List<HistoryInfo> historyList = new ArrayList<>();
    /**
     * Set to null in onDestroy, which is why several result paths check it before refreshing.
     */
    private ExpandableHistoryAdapter adapter;
    private ExpandableListView historyListView;
    private ImageView goToTopView;
    private RelativeLayout emptyLayout;
    private RelativeLayout footerLayout;
    private CheckBox selectAllCheckBox;
    private TextView deleteAllText;
    /**
     * Date groups derived from historyList; this exact instance is handed to the adapter, so it
     * must be cleared and refilled, never replaced.
     */
    private List<HistoryList> groupList = new ArrayList<>();
    // 本地数据存储
    private HistoryDbManager localStore;
    // 选中的需要收藏的那个item
    private int selectedPosition = -1;

    /**
     * Values for pendingLoginAction, read by loginListener once login succeeds; -1 means nothing
     * is waiting.
     */
    private static final int LOGIN_ACTION_LOAD_HISTORY = 0;
    private static final int LOGIN_ACTION_FAVORITE_TOGGLE = 1;
    private int pendingLoginAction = -1;
    /**
     * Index of the server entry whose single delete request (id 3009) is in flight; the reply
     * handler reads the row at this index again, so historyList must not shift before the reply
     * arrives.
     */
    private int pendingDeletePosition = -1;

    private boolean editMode = false;
    /**
     * Filled by the footer delete button and read again when the selected-delete reply (id 3014)
     * arrives, so it must keep the same contents between request and reply.
     */
    private ArrayList<HistoryInfo> selectedItems = new ArrayList<>();
    private TextView editFinishText;
    private ImageView deleteIcon;

    /**
     * Shared by the header delete icon and the finish text, so one tap enters edit mode and the
     * other leaves it; with no groups it only shows a toast and the mode does not change.
     */
    private View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (groupList == null || groupList.size() <= 0) {
                ToastUtil.showToast(getResources().getString(R.string.phone_tv_prod_empty));
                return;
            }
            if (editMode) {
                editMode = false;
                footerLayout.setVisibility(View.GONE);
                editFinishText.setVisibility(View.GONE);
                deleteIcon.setVisibility(View.VISIBLE);
            } else {
                editMode = true;
                footerLayout.setVisibility(View.VISIBLE);
                // Entering edit mode starts with nothing selected, so select-all is unchecked and
                // the delete button is greyed.
                selectAllCheckBox.setChecked(false);
                deleteAllText.setBackgroundColor(getResources().getColor(R.color.color_cacaca));
                deleteAllText.setTextColor(getResources().getColor(R.color.cart_color_999999));
                editFinishText.setVisibility(View.VISIBLE);
                deleteIcon.setVisibility(View.GONE);
            }
            // Pushes the new flag onto every group, every item and the adapter, and redraws the
            // list.
            setEditMode(editMode);
        }
    };

    /**
     * May return null or an empty list; loadHistory treats both as no local rows.
     */
    private ArrayList<HistoryInfo> getLocalHistory() {
        return localStore.queryAll();
    }

    private void loadHistoryFromServer() {
        // The id 3008 is how onNetResult recognises this reply; results are appended to
        // historyList there.
        SuningNetTask<JSONObject> task = new QueryTracesTask(historyList);
        task.setId(3008);
        task.setLoadingType(0);
        executeNetTask(task);
    }

    /**
     * Estimates pixels scrolled by assuming every row has the height of the first visible child.
     * Example: first visible position 3, row height 100, child top -40 gives 40 + 300 = 340.
     * Returns 0 before any rows are laid out.
     */
    private int getScrollOffset() {

        View firstChild = historyListView.getChildAt(0);
        if (firstChild == null) {
            return 0;
        }
        final int firstVisiblePos = historyListView.getFirstVisiblePosition();
        int top = firstChild.getTop();
        int scrolled = -top + firstVisiblePos * firstChild.getHeight();

        return scrolled;
    }

    private void initViews() {

        historyListView = (ExpandableListView) findViewById(R.id.lst_history_list_expand);
        goToTopView = (ImageView) findViewById(R.id.iv_history_go_to_top);
        footerLayout = (RelativeLayout) findViewById(R.id.id_rl_foot);
        // 拦截底部栏的点击，避免穿透到列表
        footerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        selectAllCheckBox = (CheckBox) findViewById(R.id.id_cb_select_all);
        deleteAllText = (TextView) findViewById(R.id.id_tv_delete_all);
        deleteAllText.setBackgroundColor(getResources().getColor(R.color.color_cacaca));
        deleteAllText.setTextColor(getResources().getColor(R.color.cart_color_999999));
        // Collects every item that is both editable and selected across all groups, then lets
        // deleteSelected choose between clear-all, server delete and local-only removal.
        deleteAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedItems.clear();
                for (int n = 0; n < groupList.size(); n++) {
                    for (int k = 0; k < groupList.get(n).getItems().size(); k++) {
                        if (groupList.get(n).getItems().get(k).isEditAble()) {
                            if (groupList.get(n).getItems().get(k).isSelected()) {
                                selectedItems.add(groupList.get(n).getItems().get(k));
                            }
                        }
                    }
                }

                deleteSelected(selectedItems);

            }
        });

        emptyLayout = (RelativeLayout) findViewById(R.id.rl_empty_layout);
        TextView tv_emptyToHome = (TextView) findViewById(R.id.tv_empty_to_home);
        // The adapter gets groupList by reference, so later refreshGroups calls change what it
        // shows.
        adapter = new ExpandableHistoryAdapter(this);
        adapter.setGroups(groupList);
        historyListView.setAdapter(adapter);

        tv_emptyToHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ActivityNavigator(BrowseHistoryActivity.this, false).gotoMainTab0();
            }
        });

        goToTopView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides the button at once instead of waiting for a scroll-state change, since a
                // jump by setSelection may not report one.
                historyListView.setSelection(0);

                goToTopView.setVisibility(View.GONE);
            }
        });

        // The button appears when more than 5 px have been scrolled, checked when scrolling stops
        // or while dragging; the fling state leaves visibility as it was.
        historyListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

                        if (getScrollOffset() > 5) {
                            goToTopView.setVisibility(View.VISIBLE);
                        } else {
                            goToTopView.setVisibility(View.GONE);
                        }

                        break;

                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:

                        if (getScrollOffset() > 5) {
                            goToTopView.setVisibility(View.VISIBLE);
                        } else {
                            goToTopView.setVisibility(View.GONE);
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // Keeps the footer in step with the adapter: zero selected greys the delete button, any
        // selection turns it orange, and the select-all box follows the adapter's all-selected
        // state.
        adapter.setSelectionListener(new ExpandableHistoryAdapter.OnSelectionChangeListener() {
            @Override
            public void onCountChanged(int count) {
                if (count == 0) {
                    deleteAllText.setBackgroundColor(getResources().getColor(R.color.color_cacaca));
                    deleteAllText.setTextColor(getResources().getColor(R.color.cart_color_999999));
                } else {
                    deleteAllText.setBackgroundColor(getResources().getColor(R.color.color_ff6600));
                    deleteAllText.setTextColor(getResources().getColor(R.color.white));
                }
            }

            @Override
            public void onAllSelectedChanged(boolean allSelected) {
                selectAllCheckBox.setChecked(allSelected);
            }
        });
        selectAllCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!(v instanceof CheckBox)) {
                    return;
                }
                CheckBox cbSelectAll = (CheckBox) v;
                // A CheckBox toggles itself before its click listener runs, so isChecked is
                // already the new state.
                adapter.selectAll(cbSelectAll.isChecked());
            }
        });
    }

    /**
     * Checks the offset 200 ms later, on the main thread, so the list has had time to lay out its
     * rows after data changes before the offset is measured.
     */
    private void updateGoToTopVisibility() {

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                if (getScrollOffset() > 5) {
                    goToTopView.setVisibility(View.VISIBLE);
                } else {
                    goToTopView.setVisibility(View.GONE);
                }
            }
        }, 200);

    }

    private void showEmptyView() {

        // Does nothing if the empty layout was not found; otherwise hides the list and the
        // go-to-top button.
        if (emptyLayout != null) {

            emptyLayout.setVisibility(View.VISIBLE);
            historyListView.setVisibility(View.GONE);
            goToTopView.setVisibility(View.GONE);
        }
    }

    @Override
    public String getStatisticsTitle() {
        return getString(R.string.act_history_my_history);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The store must exist before loadHistory reads it below.
        initLocalStore();

        // The layout must be set before initViews looks up views, and initViews must create the
        // adapter before loadHistory fills it.
        setContentView(R.layout.activity_history_second_layout, true);
        setHeaderTitle(R.string.act_history_title_name);
        setSatelliteMenuVisible(true);

        initViews();

        // 设置页面统计
        getPageStatisticsData().setPageName(getResources().getString(R.string.act_history_my_history));
        getPageStatisticsData().setLayer1("10009");
        getPageStatisticsData().setLayer4(getResources().getString(R.string.act_history_title_name));

        // Runs last so local rows render at once with the adapter already attached.
        loadHistory();
    }

    @Override
    protected void onCreateHeader(HeaderBuilder builder) {
        // Both header actions use editClickListener; the finish text stays hidden until edit mode
        // starts.
        deleteIcon = builder.addIconAction(R.drawable.history_del, 0, 20, editClickListener);
        editFinishText = builder.addTextAction(R.string
                .shoppingcart_finish_edit_prompt, editClickListener);
        editFinishText.setVisibility(View.GONE);
        super.onCreateHeader(builder);
    }

    @Override
    protected void onDestroy() {
        if (adapter != null) {

            adapter = null;
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first back event finishes the page; held-key repeats go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            closeActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNetResult(SuningJsonTask task, SuningNetResult result) {

        // Replies that arrive while the page is closing are dropped.
        if (isFinishing()) {
            return;
        }
        switch (task.getId()) {

            case 3008:// 获取历史浏览列表
                // Server rows are appended after the local ones without comparing them to local
                // rows; setEditMode then reapplies the current mode, because refreshGroups creates
                // new group objects that do not carry the flag.
                if (result.isSuccess()) {

                    List<HistoryInfo> resultList = (List<HistoryInfo>) result.getData();
                    if (resultList != null && resultList.size() > 0) {
                        historyList.addAll(resultList);
                        if (adapter != null) {
                            try {
                                // A failure while regrouping is only logged, so the list keeps its
                                // previous groups.
                                refreshGroups(historyList);
                            } catch (Exception e) {
                                SuningLog.e(e.toString());
                            }
                            setEditMode(editMode);
                        }
                    } else {
                        // 服务器无数据
                        if (historyList.size() == 0) {
                            showEmptyView();
                        }
                    }

                } else {
                    if (historyList.size() == 0) {
                        showEmptyView();
                    }
                }
                break;
            case 3009:// 删除浏览商品记录

                // After the server deletes the entry, a matching local row, if any, is reported
                // with its own stored time (id 3011) and deleted from the database before the
                // entry leaves the list; nothing is done on failure and pendingDeletePosition
                // keeps its value.
                if (result.isSuccess()) {

                    HistoryInfo dataItem = localStore.findHistory(historyList.get(pendingDeletePosition)
                            .getGoodsCode(), historyList.get(pendingDeletePosition).getShopCode());
                    if (dataItem != null) {

                        DeleteTraceItemTask task1 = new DeleteTraceItemTask();
                        task1.setItemFields(dataItem.getGoodsCode(), dataItem.getShopCode(),
                                formatTime(dataItem.getTims()));

                        if (!TextUtils.isEmpty(historyList.get(pendingDeletePosition).getCatentryType())) {
                            task1.setCatentryType(historyList.get(pendingDeletePosition).getCatentryType());
                        }

                        task1.setId(3011);
                        executeNetTask(task1);

                        localStore.deleteHistory(dataItem.getGoodsCode(), dataItem.getShopCode());
                    }
                    removeItem(pendingDeletePosition);

                    pendingDeletePosition = -1;
                }
                break;
            case 3012:// 删除所有浏览历史
                // The local store, the flat list and the groups are all emptied, the empty view
                // shown and edit mode left; on failure the list is untouched.
                if (result.isSuccess()) {
                    localStore.clearAll();

                    historyList.clear();
                    try {
                        refreshGroups(historyList);
                    } catch (Exception e) {
                        SuningLog.e(e.toString());
                    }
                    adapter.notifyDataSetChanged();

                    showEmptyView();

                    editMode = false;
                    footerLayout.setVisibility(View.GONE);
                    editFinishText.setVisibility(View.GONE);
                    deleteIcon.setVisibility(View.VISIBLE);
                    setEditMode(editMode);

                } else {
                    displayToast(getString(R.string.act_history_del_all_error));
                }

                break;
            case 10010:// 加入收藏
                // On failure the error code is read from the result data as an Integer, unlike the
                // remove case below, which uses getErrorCode.
                if (result.isSuccess()) {
                    historyList.get(selectedPosition).setIsAddFave(true);
                    displayToast(getString(R.string.favor_success));
                    try {
                        refreshGroups(historyList);
                    } catch (Exception ex) {
                        SuningLog.e(ex.toString());
                    }
                    adapter.notifyDataSetChanged();
                    selectedPosition = -1;
                } else {
                    int errorCode = (Integer) result.getData();
                    handleFavoriteResult(errorCode);
                }
                break;
            case 10011:// 取消收藏
                if (result.isSuccess()) {
                    historyList.get(selectedPosition).setIsAddFave(false);
                    displayToast(getString(R.string.favor_cancel_success));
                    try {
                        refreshGroups(historyList);
                    } catch (Exception ex) {
                        SuningLog.e(ex.toString());
                    }
                    adapter.notifyDataSetChanged();
                    selectedPosition = -1;
                } else {
                    int errorCode = result.getErrorCode();
                    handleFavoriteResult(errorCode);
                }
                break;

            case 3014:// 删除选中的浏览记录
                // For each selected server entry that is also stored locally, a code pair of goods
                // code, shop code, formatted local time and optional type is built and the local
                // row deleted; the pairs go out in one batch (id 3013). removeHistoryItems then
                // removes the whole selection from the list and handles any local-only entries.
                if (result.isSuccess()) {
                    ArrayList<CodePair> codelist = new ArrayList<>();

                    DeleteSelectedLocalTracesTask task1 = new DeleteSelectedLocalTracesTask();

                    for (HistoryInfo historyInfo : selectedItems) {
                        if (!historyInfo.isLocalData()) {
                            HistoryInfo item = localStore.findHistory(historyInfo
                                    .getGoodsCode(), historyInfo.getShopCode());
                            if (item != null) {
                                CodePair pair = new CodePair();
                                pair.setFirstCode(item.getGoodsCode());
                                pair.setSecondCode(item.getShopCode());
                                pair.setFirstType(formatTime(item.getTims()));

                                if (!TextUtils.isEmpty(historyInfo.getCatentryType())) {
                                    pair.setSecondType(historyInfo.getCatentryType());
                                }
                                codelist.add(pair);

                                localStore.deleteHistory(item.getGoodsCode(), item.getShopCode());
                            }
                        }
                    }

                    if (codelist.size() > 0) {
                        task1.setItems(codelist);
                        task1.setId(3013);
                        executeNetTask(task1);
                    }
                    removeHistoryItems(selectedItems);
                } else {
                    displayToast(getString(R.string.act_history_del_error));

                }
                break;
            default:
                break;

        }
    }

    /**
     * Sends one entry's goods code, shop code, formatted time and optional type with id 3011;
     * onNetResult has no case for 3011, so the reply falls to default.
     */
    private void reportHistoryItem(int position) {
        DeleteTraceItemTask task = new DeleteTraceItemTask();
        HistoryInfo item = historyList.get(position);
        if (item == null) {
            return;
        }
        task.setItemFields(item.getGoodsCode(), item.getShopCode(), formatTime(item.getTims()));
        if (!TextUtils.isEmpty(item.getCatentryType())) {
            task.setCatentryType(item.getCatentryType());
        }
        task.setId(3011);
        executeNetTask(task);
    }

    /**
     * Error codes 2006 and 2044 only show a failure toast. Code 2005 starts login and keeps
     * selectedPosition for the retry. Codes 2004 and 2008 set the local favorite flag to the state
     * named and refresh, the same as a successful remove or add.
     */
    private void handleFavoriteResult(int errorCode) {

        switch (errorCode) {
            case 2006:// 加入收藏夹失败
                displayToast(getResources().getString(R.string.favor_fail));
                selectedPosition = -1;
                break;
            case 2005:// 未登录
                gotoLogin(loginListener);
                // selectedPosition is not reset here so loginListener can retry the same row.
                pendingLoginAction = LOGIN_ACTION_FAVORITE_TOGGLE;
                break;
            case 2004:// 标记为未收藏
                historyList.get(selectedPosition).setIsAddFave(false);
                displayToast(getString(R.string.favor_cancel_success));
                try {
                    refreshGroups(historyList);
                } catch (Exception ex) {
                    SuningLog.e(ex.toString());
                }
                adapter.notifyDataSetChanged();
                selectedPosition = -1;
                break;
            case 2044:// 取消收藏失败
                displayToast(getResources().getString(R.string.favor_cancel_fail));
                selectedPosition = -1;
                break;
            case 2008:// 标记为已收藏
                historyList.get(selectedPosition).setIsAddFave(true);
                displayToast(getString(R.string.favor_success));
                try {
                    refreshGroups(historyList);
                } catch (Exception ex) {
                    SuningLog.e(ex.toString());
                }
                adapter.notifyDataSetChanged();
                selectedPosition = -1;
                break;

            default:
                break;
        }
    }

    private void removeItem(int position) {
        // When the last row goes, groupList is cleared directly and the empty view shown instead
        // of regrouping.
        historyList.remove(position);
        if (historyList.size() == 0) {
            groupList.clear();
            showEmptyView();
        } else {
            if (adapter != null) {
                try {
                    refreshGroups(historyList);
                } catch (Exception e) {
                    SuningLog.e(e.toString());
                }
                adapter.notifyDataSetChanged();

                updateGoToTopVisibility();
            }
        }
    }

    private void clearAllHistory(String time) {
        DeleteAllTracesTask task = new DeleteAllTracesTask();
        // Sends a time stamp in the same 17-digit pattern used by formatTime.
        task.setDelTime(time);
        task.setId(3012);
        executeNetTask(task);
    }

    private void showClearAllDialog() {

        View.OnClickListener okListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Pattern gives year, month, day, 24-hour hour, minute, second and three
                // millisecond digits, 17 digits in all.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
                String delTime = sdf.format(new Date(System.currentTimeMillis()));
                clearAllHistory(delTime);
            }
        };

        // The cancel button has no listener, so only confirming sends the delete-all request.
        displayDialog(null, getResources().getString(R.string.act_history_del_all), getResources().getString
                (R.string.cancel), null, getResources().getString(R.string.btn_ok), okListener);
    }

    private void closeActivity() {
        finish();
    }

    private void loadHistory() {
        // Cleared first so a reload never doubles rows; local rows are shown before any server
        // reply.
        historyList.clear();
        ArrayList<HistoryInfo> localTraces = getLocalHistory();
        if (localTraces != null && localTraces.size() > 0) {

            historyList.addAll(localTraces);
            if (adapter != null) {
                try {
                    refreshGroups(historyList);
                } catch (Exception e) {
                    SuningLog.e(e.toString());
                }
                adapter.notifyDataSetChanged();
                historyListView.setVisibility(View.VISIBLE);
            }
            if (emptyLayout != null) {
                emptyLayout.setVisibility(View.GONE);
            }
        }
        // When logged out the server query waits for loginListener, which runs it after a
        // successful login.
        if (!isLogin()) {
            // 未登录，展示本地数据，且一次性设置标致，记住用户操作（此处加载数据）
            gotoLogin(loginListener);
            pendingLoginAction = LOGIN_ACTION_LOAD_HISTORY;
        } else {
            // 从服务器查询历史浏览记录
            loadHistoryFromServer();
        }
    }

    private void initLocalStore() {
        localStore = new HistoryDbManager();
    }

    private void deleteSelected(ArrayList<HistoryInfo> selected) {
        // Selecting as many items as the list holds is treated as clear-all, for example 5 of 5,
        // and goes through the confirmation dialog. Otherwise only server entries with a trace
        // value are sent for deletion, and the list is updated when the reply arrives; if there
        // are none, the selection is removed locally at once.
        if (selected.size() > 0) {
            if (selected.size() == historyList.size()) {
                showClearAllDialog();
                return;
            } else {
                ArrayList<String> traceValues = new ArrayList<>();
                for (HistoryInfo item : selected) {
                    if (!item.isLocalData() && !TextUtils.isEmpty(item.getTraceVlue())) {
                        traceValues.add(item.getTraceVlue());
                    }
                }

                if (traceValues.size() > 0) {
                    deleteTraceItems(traceValues);
                } else {
                    removeHistoryItems(selected);
                }
            }


        } else {
            // Reached when delete is tapped with nothing selected.
            ToastUtil.showToast(getResources().getString(R.string.act_history_nothing_del));
        }
    }

    /**
     * Matches by goods code and shop code, so the last matching row wins; that row's current
     * favorite flag decides whether to add or remove.
     */
    public void toggleFavorite(HistoryInfo goodsInfo) {

        for (int i = 0; i < historyList.size(); i++) {
            if (goodsInfo.getGoodsCode().equals(historyList.get(i)
                    .getGoodsCode()) && goodsInfo.getShopCode().equals(historyList
                    .get(i).getShopCode())) {
                selectedPosition = i;
            }
        }

        if (historyList.get(selectedPosition).isAddFave()) {
            cancelFavorite(selectedPosition);
        } else {
            addFavorite(selectedPosition);
        }
    }

    /**
     * Finds the last row with the same goods and shop codes, starting from index 0. A local entry
     * is deleted from the store, reported and removed at once; a server entry stays until the 3009
     * reply confirms deletion.
     */
    public void deleteItem(HistoryInfo goodsInfo) {

        int position = 0;

        for (int i = 0; i < historyList.size(); i++) {

            if (goodsInfo.getGoodsCode().equals(historyList.get(i)
                    .getGoodsCode()) && goodsInfo.getShopCode().equals(historyList
                    .get(i).getShopCode())) {
                position = i;
            }
        }

        if (goodsInfo.isLocalData()) {
            localStore.deleteHistory(historyList.get(position).getGoodsCode(), historyList.get(position).getShopCode());

            reportHistoryItem(position);

            removeItem(position);

        } else {

            pendingDeletePosition = position;
            DeleteTraceTask task = new DeleteTraceTask();
            task.setTraceId(historyList.get(position).getTraceVlue());
            task.setId(3009);
            executeNetTask(task);
        }
    }

    /**
     * Turns an epoch-millisecond string into the 17-digit pattern in the device's default time
     * zone; input that does not parse as a long, null included, returns "0".
     */
    public String formatTime(String tims) {

        long datetime;
        try {
            datetime = Long.parseLong(tims);
        } catch (NumberFormatException nfe) {
            return "0";
        }
        Date date = new Date(datetime);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
        return sdf.format(date);
    }

    /**
     * Leaving edit mode also clears the selection on every group and item; entering keeps existing
     * selections.
     */
    private void setEditMode(boolean isEditMode) {
        for (int i = 0; i < groupList.size(); i++) {
            groupList.get(i).setEditAble(isEditMode);
            if (!isEditMode) {
                groupList.get(i).setAllSelected(false);
            }
            for (int j = 0; j < groupList.get(i).getItems().size(); j++) {
                groupList.get(i).getItems().get(j).setEditAble(isEditMode);
                if (!isEditMode) {
                    groupList.get(i).getItems().get(j).setSelected(false);
                }
            }
        }
        adapter.setEditAble(isEditMode);
        adapter.notifyDataSetChanged();
    }

    private void cancelFavorite(int position) {
        SuningNetTask<JSONObject> task = new RemoveProductFavoriteTask(historyList.get(position).getGoodsCode(), historyList.get
                (position).getShopCode());
        task.setId(10011);
        executeNetTask(task);
    }

    /**
     * Groups by the entry's date string in a HashMap, keeping input order inside each group;
     * entries with an empty or null date string are left out of every group though they stay in
     * historyList.
     */
    private Map<String, List<HistoryInfo>> groupByTime(List<HistoryInfo> list) {

        Map<String, List<HistoryInfo>> map = new HashMap<>();

        for (HistoryInfo info : list) {
            if (!TextUtils.isEmpty(info.getTime_date())) {
                if (map.containsKey(info.getTime_date())) {
                    map.get(info.getTime_date()).add(info);
                } else {
                    List<HistoryInfo> arr = new ArrayList<>();
                    arr.add(info);
                    map.put(info.getTime_date(), arr);
                }
            }
        }
        return map;
    }

    private void addFavorite(int position) {

        // Sends goods code and shop code with the id 10010 that onNetResult matches.
        AddProductFavoriteTask task = new AddProductFavoriteTask();
        task.setParams(historyList.get(position).getGoodsCode(), historyList.get(position).getShopCode(), "", "N");
        task.setId(10010);
        executeNetTask(task);
    }

    private void removeHistoryItems(ArrayList<HistoryInfo> itemlist) {
        // Local-only entries are deleted from the store and sent in one batch (id 3013); then
        // every list row whose goods and shop codes match any item is removed. Edit mode is always
        // left afterwards, even if nothing was removed.
        if (itemlist != null && itemlist.size() > 0) {

            ArrayList<CodePair> codeList = new ArrayList<CodePair>();
            DeleteSelectedLocalTracesTask task1 = new DeleteSelectedLocalTracesTask();

            for (HistoryInfo historyInfo : itemlist) {
                if (historyInfo.isLocalData()) {
                    localStore.deleteHistory(historyInfo.getGoodsCode(), historyInfo.getShopCode());

                    CodePair pair = new CodePair();
                    pair.setFirstCode(historyInfo.getGoodsCode());
                    pair.setSecondCode(historyInfo.getShopCode());
                    pair.setFirstType(formatTime(historyInfo.getTims()));
                    if (!TextUtils.isEmpty(historyInfo.getCatentryType())) {
                        pair.setSecondType(historyInfo.getCatentryType());
                    }
                    codeList.add(pair);
                }
            }

            if (codeList.size() > 0) {
                task1.setItems(codeList);
                task1.setId(3013);
                executeNetTask(task1);
            }
            // 从后往前删除，避免删除后下标错位
            for (int k = historyList.size() - 1; k >= 0; k--) {
                // The break stops after the first match so each row is removed at most once.
                for (int j = 0; j < itemlist.size(); j++) {
                    if (itemlist.get(j).getGoodsCode().equals(historyList.get(k)
                            .getGoodsCode()) && itemlist.get(j).getShopCode().equals(historyList.get(k).getShopCode())) {
                        historyList.remove(k);
                        break;
                    }
                }
            }

            if (historyList.size() == 0) {
                groupList.clear();
                showEmptyView();
            } else {
                if (adapter != null) {
                    try {
                        refreshGroups(historyList);
                    } catch (Exception e) {
                        SuningLog.e(e.toString());
                    }
                    adapter.notifyDataSetChanged();
                    updateGoToTopVisibility();
                }
            }
            editMode = false;
            footerLayout.setVisibility(View.GONE);
            editFinishText.setVisibility(View.GONE);
            deleteIcon.setVisibility(View.VISIBLE);
            setEditMode(editMode);
        }
    }

    /**
     * Sends all trace values in one request with id 3014; null or empty input sends nothing.
     */
    private void deleteTraceItems(ArrayList<String> traceValues) {

        if (traceValues != null && traceValues.size() > 0) {

            DeleteSelectedTracesTask task1 = new DeleteSelectedTracesTask();
            if (traceValues.size() > 0) {
                task1.setTraceValues(traceValues);
                task1.setId(3014);
                executeNetTask(task1);
            }

        }

    }

    /**
     * Rebuilds groupList from the map and sorts groups by name in descending string order, so
     * names compare character by character: "2" comes before "10". Every group is then expanded so
     * all rows show without tapping.
     */
    private void refreshGroups(List<HistoryInfo> goodsList) {
        Map<String, List<HistoryInfo>> tmpGroups = groupByTime(goodsList);
        groupList.clear();
        for (Object o : tmpGroups.keySet()) {
            String key = o.toString();
            HistoryList cgGroup = new HistoryList();
            cgGroup.setName(key);
            // The group holds the same list object the map built, not a copy.
            cgGroup.setItems((ArrayList<HistoryInfo>) tmpGroups.get(key));
            groupList.add(cgGroup);
        }
        Collections.sort(groupList, new Comparator<HistoryList>() {
            @Override
            public int compare(HistoryList o1, HistoryList o2) {
                return o2.getName().compareTo(o1.getName());
            }
        });
        for (int i = 0; i < groupList.size(); i++) {
            historyListView.expandGroup(i);
        }
    }


    /**
     * Only result 1 runs the waiting action: reload from the server, or retry the favorite toggle
     * on selectedPosition. Any result clears pendingLoginAction afterwards.
     */
    private final LoginListener loginListener = new LoginListener() {

        @Override
        public void onLoginResult(int result) {

            if (1 == result) {

                switch (pendingLoginAction) {

                    case LOGIN_ACTION_LOAD_HISTORY:
                        loadHistoryFromServer();
                        break;
                    case LOGIN_ACTION_FAVORITE_TOGGLE:
                        if (historyList.get(selectedPosition).isAddFave()) {
                            cancelFavorite(selectedPosition);
                        } else {
                            addFavorite(selectedPosition);
                        }
                        break;
                }
            }

            pendingLoginAction = -1;
        }
    };
}
