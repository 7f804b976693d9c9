/*
 * Shows the saved barcode scan history as a list, opens a tapped code through ScanCodeAnalysis,
 * and deletes either the checked entries or the whole history. HistoryRepository is read or
 * written in AsyncTasks. Each call returns the list to show next, which replaces the contents of
 * the shared ScanHistoryAdapter on the main thread. The adapter is handed historyHandler, whose
 * message 123 carries an item's Boolean check state and triggers a rescan that sets hasSelection
 * and the bottom button's label. Edit mode is switched from the header action; it shows the bottom
 * bar and blocks navigation. The back key returns to CaptureActivity.
 */
package com.mivaro.mobile.hkebuy.barcode.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.mobile.components.view.header.HeaderBuilder;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.barcode.CaptureActivity;
import com.mivaro.mobile.hkebuy.barcode.analysis.ScanCodeAnalysis;
import com.mivaro.mobile.hkebuy.barcode.history.HistoryRepository;
import com.mivaro.mobile.hkebuy.barcode.history.ScanHistoryAdapter;
import com.mivaro.mobile.hkebuy.barcode.model.BarcodeItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 扫码记录页面
 */
public class ScanCodeHistoryActivity extends SuningActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private ImageLoader imageLoader;

    private ListView listView;

    private Button confirmButton;

    private ScanHistoryAdapter adapter;

    /**
     * True while the bottom delete bar is shown; toggleEditMode mirrors it into the adapter, and
     * onItemClick ignores taps while it is set.
     */
    private boolean editMode = false;

    /**
     * Whether the last updateConfirmButton scan found a checked item; reset to false whenever the
     * list is reloaded or replaced after a delete, and read by onClick to choose between clearing
     * all and deleting the checked entries.
     */
    private boolean hasSelection = false;

    private TextView manageButton;

    private ScanCodeAnalysis detailOpener;

    private TextView emptyView;
    private LinearLayout bottomLayout;

    /**
     * Read from the launching intent in onCreate and handed back unchanged to CaptureActivity by
     * backToCapture.
     */
    private boolean fromCoupon;
    private boolean fromDelivery;
    /**
     * Built while the activity is constructed, so it is bound to the main thread's looper and the
     * work posted to it runs on the UI thread.
     */
    private final Handler historyHandler = new HistoryHandler(this);

    /**
     * Holds the activity only weakly so queued messages do not keep a destroyed page alive, and
     * drops any message once the activity is gone or finishing.
     */
    private static class HistoryHandler extends Handler {

        private final WeakReference<ScanCodeHistoryActivity> activityRef;

        public HistoryHandler(ScanCodeHistoryActivity activity) {
            activityRef = new WeakReference<ScanCodeHistoryActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() == null) {
                return;
            }
            if (activityRef.get().isFinishing()) {
                return;
            }

            switch (msg.what) {
                case 123:
                    boolean checked = (Boolean) msg.obj;
                    // Rescans only when the reported state could change the button. Example:
                    // hasSelection is false and an item becomes checked, so the rescan sets it
                    // true and shows the delete label. If hasSelection is true and another item is
                    // checked, nothing is done. If one item is unchecked while another stays
                    // checked, the rescan keeps it true.
                    if ((activityRef.get().hasSelection && !checked)
                            || (!activityRef.get().hasSelection && checked)) {
                        activityRef.get().updateConfirmButton();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Starts a new CaptureActivity and finishes this page, so the history page is not left on the
     * back stack.
     */
    private void backToCapture() {
        Intent intent = new Intent(this, CaptureActivity.class);
        intent.putExtra("isFromShoppingCartCoppon", fromCoupon);
        intent.putExtra("isFromDelivery", fromDelivery);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 reacts only to the first event of a held key, and returning true
        // consumes it so the default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // 按手机返回键时，返回扫码界面
            backToCapture();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_barcode_history, true);
        setHeaderTitle(R.string.bracode_record);
        setHeaderBackVisible(true);
        setSatelliteMenuVisible(false);
        initViews();

        fromCoupon = getIntent().getBooleanExtra("isFromShoppingCartCoppon", false);
        fromDelivery = getIntent().getBooleanExtra("isFromDelivery", false);

        getPageStatisticsData().setPageName(getString(R.string.act_barcode_history_page_title));
    }

    /**
     * Returning false from both menu callbacks keeps the options menu from being shown.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * create header in activity
     */
    @Override
    protected void onCreateHeader(HeaderBuilder builder) {

        super.onCreateHeader(builder);
        // Kept in manageButton so its label can switch between choose and cancel, and so it can be
        // hidden when the list is empty.
        manageButton = builder.addTextAction(R.string.act_barcode_history_choice, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleEditMode();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        imageLoader.destory();
    }

    private void initViews() {
        imageLoader = new ImageLoader(this);
        listView = ((ListView) findViewById(R.id.barcode_history_list));
        emptyView = (TextView) findViewById(R.id.text_no_barcode);
        bottomLayout = (LinearLayout) findViewById(R.id.bar_layout_suer_bt);
        confirmButton = (Button) findViewById(R.id.bar_suer_bt);
        listView.setOnItemClickListener(this);
        confirmButton.setOnClickListener(this);
        confirmButton.setVisibility(View.VISIBLE);
        adapter = new ScanHistoryAdapter(this, historyHandler, imageLoader);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so the list is current after returning from a code's detail
        // page.
        loadHistory();
    }

    /**
     * Empties the adapter and hides both the list and the manage action, so edit mode cannot be
     * entered with nothing to edit.
     */
    private void showEmptyState() {
        if (adapter != null) {
            hasSelection = false;
            adapter.clearItems();
            adapter.notifyDataSetChanged();
            listView.setVisibility(View.GONE);
        }
        emptyView.setVisibility(View.VISIBLE);
        manageButton.setVisibility(View.GONE);
    }

    public void loadHistory() {
        new AsyncTask<Integer, Integer, ArrayList<BarcodeItem>>() {

            @Override
            protected ArrayList<BarcodeItem> doInBackground(Integer... params) {
                return HistoryRepository.getInstance().loadAll();
            }

            @Override
            protected void onPostExecute(final ArrayList<BarcodeItem> items) {
                super.onPostExecute(items);
                // onPostExecute already runs on the main thread; posting to historyHandler only
                // defers the view update to a later turn of the message loop.
                historyHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (items == null || items.size() <= 0) {

                            showEmptyState();
                        } else {
                            hasSelection = false;
                            emptyView.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            manageButton.setVisibility(View.VISIBLE);
                            adapter.clearItems();

                            adapter.setItems(items);
                            adapter.notifyDataSetChanged();
                            // Called after the items are set, so the label reflects any item that
                            // is already checked in the loaded data.
                            updateConfirmButton();
                        }
                    }
                });

            }
        }.execute();

    }

    /**
     * Deletes from HistoryRepository in the background. A null or empty keyword removes
     * everything; any other value removes entries for that code. Either call returns the remaining
     * entries. These replace the adapter contents, or, when none remain, edit mode is left and the
     * empty state is shown.
     */
    private void queryHistory(final String keyword) {
        new AsyncTask<Integer, Integer, ArrayList<BarcodeItem>>() {

            @Override
            protected ArrayList<BarcodeItem> doInBackground(Integer... params) {
                if (TextUtils.isEmpty(keyword)) {
                    return HistoryRepository.getInstance().deleteAll();
                }
                return HistoryRepository.getInstance().delete(keyword);
            }

            @Override
            protected void onPostExecute(ArrayList<BarcodeItem> items) {
                super.onPostExecute(items);
                if (items == null || items.size() <= 0) {
                    editMode = false;
                    manageButton.setText(getString(R.string.act_barcode_history_choice));
                    bottomLayout.setVisibility(View.GONE);
                    showEmptyState();
                } else {
                    if (adapter != null) {
                        hasSelection = false;
                        emptyView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        manageButton.setVisibility(View.VISIBLE);
                        adapter.clearItems();
                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();
                        updateConfirmButton();
                    }
                }
            }
        }.execute();

    }

    /**
     * Does nothing while the list is empty. Otherwise it flips editMode, swaps the header label,
     * shows or hides the bottom bar and pushes the mode to the adapter.
     */
    private void toggleEditMode() {
        List<BarcodeItem> items = adapter.getItems();
        if (items == null || items.size() <= 0) {
            return;
        }
        if (editMode) {
            editMode = false;
            manageButton.setText(getString(R.string.act_barcode_history_choice));
            bottomLayout.setVisibility(View.GONE);
        } else {
            editMode = true;
            manageButton.setText(getString(R.string.act_barcode_history_cancle));
            bottomLayout.setVisibility(View.VISIBLE);
        }
        adapter.setEditMode(editMode);
        adapter.notifyDataSetChanged();
    }

    /**
     * Stops at the first checked item. Example: items [unchecked, checked] return at index 1 with
     * hasSelection true and the delete label. All unchecked gives false and the clear-all label. A
     * null list leaves both unchanged.
     */
    private void updateConfirmButton() {
        List<BarcodeItem> items = adapter.getItems();
        if (items != null) {
            int length = items.size();
            for (int i = 0; i < length; i++) {
                if (items.get(i).isChecked()) {
                    hasSelection = true;
                    confirmButton.setText(getString(R.string.cp_lottery_delete));
                    return;
                }
            }
            hasSelection = false;
            confirmButton.setText(getString(R.string.act_barcode_history_clear_all));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (editMode) {
            // 编辑状态下不跳转新的页面
            return;
        }

        List<BarcodeItem> items = ((ScanHistoryAdapter) parent.getAdapter()).getItems();
        if (items == null || items.isEmpty()) {
            return;
        }
        String code = items.get(position).getCode();
        if (detailOpener == null) {
            detailOpener = new ScanCodeAnalysis(this);
        }
        detailOpener.analyze(code, false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bar_suer_bt) {
            // Passes the negation of hasSelection: with nothing checked, confirmClear gets true
            // and clears the whole history; with something checked, it gets false and deletes only
            // the checked entries.
            confirmClear(!hasSelection);
        }
    }

    /**
     * Starts one background delete per checked item, and each finished task replaces the list with
     * what remained after its own delete. The loop runs wholly on the main thread, so no
     * onPostExecute can swap the adapter list while it iterates.
     */
    private void deleteSelected() {
        List<BarcodeItem> items = adapter.getItems();
        if (items != null) {
            int count = items.size();
            for (int i = 0; i < count; i++) {
                if (items.get(i).isChecked()) {
                    queryHistory(items.get(i).getCode());
                }
            }
            hasSelection = false;

        }
    }

    /**
     * A true argument clears everything and shows the clear_scan_history text; false deletes the
     * checked entries and shows the other message. The cancel listener does nothing.
     */
    public void confirmClear(final boolean hasSelection) {
        View.OnClickListener sureClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasSelection) {
                    queryHistory("");
                } else {
                    deleteSelected();
                }
            }
        };

        View.OnClickListener cancelClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };
        String title = "";
        String message = getString(R.string.act_barcode_clear_the_scan_history);
        displayDialog(title, hasSelection ? getString(R.string.clear_scan_history) : message, getResources().getString(R.string.pub_cancel), cancelClickListener,
                getResources().getString(R.string.pub_confirm), sureClickListener);
    }


    @Override
    public String getStatisticsTitle() {
        return getString(R.string.act_barcode_history_page_title);
    }


}
