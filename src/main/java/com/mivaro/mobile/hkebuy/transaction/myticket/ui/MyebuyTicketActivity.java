/*
 * Shows the signed-in user's coupons in a pull-to-refresh list under a header radio group, with a
 * horizontal status menu whose three entries each rebuild the list adapter with a different status
 * and show per-status counts. Setup needs a login, and then runs initViews, loadTicketCounts,
 * checkPushPrompt, refreshTicketList and registerCouponReceiver in that order, because the later
 * steps use the views and the menu adapter that initViews creates. Network results come back
 * through onNetResult by task id and update counts, ask for login again, or build a tip header
 * before the list loads. A weakly held handler ends pull-to-refresh through message 1000, and a
 * local broadcast receiver refreshes the list when a coupon is deleted or received.
 */
package com.mivaro.mobile.hkebuy.transaction.myticket.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.components.view.header.HeaderBuilder;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.coupon.util.CommonUtils;
import com.mivaro.mobile.hkebuy.coupon.util.CouponLayoutHelper;
import com.mivaro.mobile.hkebuy.coupon.util.StatusBarUtil;
import com.mivaro.mobile.hkebuy.p.d.coupon.CouponCountTask;
import com.mivaro.mobile.hkebuy.p.d.coupon.CouponListTask;
import com.mivaro.mobile.utils.DimenUtils;
import com.mivaro.mobile.hkebuy.transaction.myticket.view.HorizontalFlowMenu;
import com.mivaro.mobile.hkebuy.transaction.myticket.view.TicketPullRefreshListView;
import com.mivaro.mobile.hkebuy.util.StringUtil;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.mobile.ucwv.SNPluginInterface;
import com.mivaro.service.ebuy.service.user.LoginListener;
import com.mivaro.service.ebuy.view.RemindOpenNotifiDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All the plugin interface methods at the end are empty or return fixed defaults, so the activity
 * lifecycle, the listeners and onNetResult drive this screen.
 */
public class MyebuyTicketActivity extends SuningActivity implements SNPluginInterface {

    /**
     * showMenu always makes this menu visible and hides epaMenu, so only this one carries the
     * status entries.
     */
    private HorizontalFlowMenu ticketMenu;
    HorizontalFlowMenu epaMenu;
    private TicketPullRefreshListView ticketListView;
    private ImageView redPackImage;
    private HeaderBuilder headerBuilder;
    private TicketHeaderHolder headerHolder;
    /**
     * Static, so once a click sets it false the value is shared by every instance of this activity
     * for the life of the process.
     */
    private static boolean financeTipVisible = true;
    private RelativeLayout financeTipLayout;
    private View tipHeaderView;
    private TextView tipText;
    private RelativeLayout financeMiddleLayout;
    /**
     * The order of these three titles fixes the menu positions 0 to 2 that menuItemClickListener
     * switches on and that MenuAdapter maps to the count keys "2", "4" and "5".
     */
    private int[] menuTitles = new int[] {
        R.string.mytickets_ticket_menu_0, R.string.mytickets_ticket_menu_used, R.string.mytickets_ticket_menu_2
    };
    private MenuAdapter menuAdapter;
    private MyebuyTicketCouponAdapter ticketAdapter;

    private MyebuyTicketActivity.TicketMessageHandler messageHandler;
    private CouponDeleteReceiver couponReceiver;
    /**
     * Both actions are registered by registerCouponReceiver; notifyTicketDeleted sends the delete
     * action.
     */
    public static String COUPON_DELETE_ACTION = "COUPON_DELETE";

    public static String COUPON_RECEIVE_ACTION = "COUPON_RECEIVE";

    /**
     * Reloads only when the coupon radio button is checked and an adapter already exists;
     * otherwise the pull does not reload anything.
     */
    private TicketPullRefreshListView.RefreshListener refreshListener = new TicketPullRefreshListView.RefreshListener() {

        @Override
        public void onRefresh() {
            if (headerHolder.radioGroup.getCheckedRadioButtonId() == R.id.rb_ticket_ebuy) {
                if (ticketAdapter != null) {
                    ticketAdapter.refresh();
                }
            }
        }
    };

    /**
     * Every click first posts message 1000, which ends any pull-to-refresh in progress. Only the
     * close image and the more-coupon row also hide the tip; the tip text and the red packet image
     * only end the refresh.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (messageHandler != null) {
                messageHandler.sendEmptyMessage(1000);

            }
            if (id == R.id.image_close || id == R.id.rl_more_coupon) {
                financeTipVisible = false;
                financeTipLayout.setVisibility(View.GONE);
                // tipHeaderView is created only after a 3008 result has been laid out, so it can
                // still be null here.
                if (tipHeaderView != null)
                    ticketListView.getListView().removeHeaderView(tipHeaderView);
            }
        }
    };

    /**
     * Releases the previous adapter before building its replacement, so the list only holds one
     * adapter. Position 0 passes the five filter fields declared further down (status "5", page
     * "0", the others "-1"); positions 1 and 2 pass the statuses "4" and "5".
     */
    private HorizontalFlowMenu.ItemClickListener menuItemClickListener = new HorizontalFlowMenu.ItemClickListener() {

        @Override
        public void onItemClick(View view, View titleView, int position) {
            if (ticketAdapter != null) {
                ticketAdapter.release();
            }
            switch (position) {
                case 0:
                    StatisticsTools.setClickEvent("");
                    ticketAdapter = new MyebuyTicketCouponAdapter(MyebuyTicketActivity.this, messageHandler, typeFilter, statusFilter, pageNo, channelFilter, orderFilter);
                    bindAdapter(ticketAdapter);
                    break;
                case 1:
                    StatisticsTools.setClickEvent("");
                    ticketAdapter = new MyebuyTicketCouponAdapter(MyebuyTicketActivity.this, "4", messageHandler);
                    bindAdapter(ticketAdapter);
                    break;
                case 2:
                    StatisticsTools.setClickEvent("");
                    ticketAdapter = new MyebuyTicketCouponAdapter(MyebuyTicketActivity.this, "5", messageHandler);
                    bindAdapter(ticketAdapter);
                    break;
            }
        }
    };
    /**
     * Reacts only to the coupon radio button: it turns the status bar and header orange, makes
     * sure the menu is shown, and reloads the list.
     */
    private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checked) {
            if (checked == R.id.rb_ticket_ebuy) {
                // 易购券
                Activity activity = MyebuyTicketActivity.this;
                StatusBarUtil.setStatusBarColor(activity, activity.getResources().getColor(R.color.coupon_color_ff6600));
                StatisticsTools.setClickEvent("");
                headerBuilder.setHeaderBackgroundResource(R.drawable.coupon_title_orange);
                showMenu();
                loadTicketList();
            }
        }
    };

    // Message 1000 ends the pull-to-refresh state of the list
    private void handleMessage(Message msg) {
        // Any other what value is ignored.
        switch (msg.what) {
            case 1000:
                if (ticketListView != null)
                    ticketListView.completeRefresh();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myebuyticket, true);
        // getStatisticsTitle returns an empty string in this class, so the page name is set to "".
        getPageStatisticsData().setPageName(getStatisticsTitle());
        getPageStatisticsData().setLayer1("10009");
        getPageStatisticsData().setLayer3(getString(R.string.layer3_null_null));
        getPageStatisticsData().setLayer4(getString(R.string.layer4_coupon_mine));
        setSatelliteMenuVisible(false);
        setHeaderTitle(getString(R.string.mytickets_normal));
        setHeaderBackVisible(true);
        messageHandler = new MyebuyTicketActivity.TicketMessageHandler(this);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.coupon_color_ff6600));
        // When the user is not logged in, setup waits for the login callback; a result of 1 runs
        // the same steps as the logged-in branch, and any other result closes the screen.
        if (!isLogin()) {
            gotoLogin(new LoginListener() {

                @Override
                public void onLoginResult(int result) {
                    if (result == 1) {
                        initViews();
                        loadTicketCounts();
                        checkPushPrompt();
                        refreshTicketList();
                        registerCouponReceiver();
                    } else {
                        finish();
                    }
                }
            });
        } else {
            initViews();
            loadTicketCounts();
            checkPushPrompt();
            refreshTicketList();
            registerCouponReceiver();
        }
        // ticketListView is set only by initViews, so on the pending-login path it is still null
        // here and no retry listener is attached.
        if (ticketListView != null) {
            ticketListView.setRetryClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    retryLoad();
                }
            });
        }
    }

    @Override
    protected void onCreateHeader(HeaderBuilder builder) {

        super.onCreateHeader(builder);
        View titleView = LayoutInflater.from(this).inflate(R.layout.layout_ebuy_ticket_header, null);
        headerBuilder = builder;
        builder.setTitleView(titleView);
        builder.setBackActionDrawable(getResources().getDrawable(R.drawable.btn_app_top_back_two));
        builder.setHeaderBackgroundResource(R.drawable.coupon_title_orange);
        if (headerHolder == null) {
            headerHolder = new MyebuyTicketActivity.TicketHeaderHolder();
        }
        // The root of the inflated header layout must be a RadioGroup, or this cast throws a
        // ClassCastException.
        headerHolder.radioGroup = (RadioGroup) titleView;
        headerHolder.radioButton = (RadioButton) titleView.findViewById(R.id.rb_ticket_ebuy);
        headerHolder.radioGroup.setOnCheckedChangeListener(checkedChangeListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that registerCouponReceiver stored last.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(couponReceiver);

    }

    @Override
    public void onNetResult(SuningJsonTask task, SuningNetResult result) {
        if (task == null || result == null) {
            return;
        }
        int taskId = task.getId();
        switch (taskId) {
            case 3001:
            case 3003:
                messageHandler.sendEmptyMessage(1000);
                if (result.isSuccess()) {
                    if (ticketListView != null) {
                        ListView listView = ticketListView.getListView();
                        // showNetworkErrorToast hides the list on failure, so a later success has
                        // to show it again.
                        if (listView != null && listView.getVisibility() != View.VISIBLE) {
                            listView.setVisibility(View.VISIBLE);
                        }
                    }
                    // Only the 3001 task carries a status and a count, and these become one entry
                    // in the menu's count map.
                    if (taskId == 3001) {
                        CouponListTask couponListTask = (CouponListTask) task;
                        menuAdapter.putCount(couponListTask.getCouponStatus(), couponListTask.getCouponCount());
                        menuAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Only error code 5015 starts a login. After a successful login a 3001 failure
                    // rebuilds the adapter with status "2", a result of 3 closes the screen, and
                    // other results do nothing; other error codes get no handling here.
                    if (result.getErrorCode() == 5015) {
                        final int tId = taskId;
                        gotoLogin(new LoginListener() {

                            @Override
                            public void onLoginResult(int result) {
                                if (result == 1) {
                                    if (tId == 3001) {
                                        ticketAdapter = new MyebuyTicketCouponAdapter(MyebuyTicketActivity.this, "2", messageHandler);
                                        bindAdapter(ticketAdapter);
                                    }
                                } else if (result == 3) {
                                    finish();
                                }
                            }
                        });
                    }
                }
                break;

            case 3008:
                if ((result.isSuccess())) {
                    // Collects the distinct couponTypeName values in first-seen order: entries A,
                    // B, A give [A, B]. optString returns "" when the key is missing, and that
                    // empty name is kept here but skipped when the text is built.
                    List<String> eCouponTypeNames = new ArrayList<>();
                    List<JSONObject> usableDatas = (List<JSONObject>) result.getData();
                    if (usableDatas != null && usableDatas.size() > 0) {
                        for (JSONObject couponData : usableDatas) {

                            String couponTypeName = couponData.optString("couponTypeName");
                            if (!eCouponTypeNames.contains(couponTypeName)) {
                                eCouponTypeNames.add(couponTypeName);
                            }
                        }
                    }
                    if (eCouponTypeNames.size() > 0) {
                        // Starts with a fixed prefix and then appends each non-empty name with no
                        // separator: names [A, "", B] give the prefix followed by "AB".
                        final StringBuilder couponTypes = new StringBuilder();
                        couponTypes.append("您有未使用的");
                        for (int i = 0; i < eCouponTypeNames.size(); i++) {
                            String couponType = eCouponTypeNames.get(i);
                            if (CommonUtils.isEmptyOrNull(couponType)) {
                                continue;

                            }
                            if (i == eCouponTypeNames.size() - 1) {
                                couponTypes.append(couponType + "");
                            } else
                                couponTypes.append(couponType + "");
                        }

                        tipText.setText(couponTypes);
                        // Waits for layout so that financeMiddleLayout has a real height. The
                        // spacer is that height plus 10dp in pixels: a 120px layout at density 2
                        // gives 120 + 20 = 140px.
                        CouponLayoutHelper.addGlobalLayoutListener(financeMiddleLayout, new CouponLayoutHelper.GlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // Empty list header that keeps room for the tip layout above the list
                                tipHeaderView = new View(MyebuyTicketActivity.this);
                                AbsListView.LayoutParams ll = new AbsListView.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        financeMiddleLayout.getHeight() + DimenUtils.dip2px(MyebuyTicketActivity.this, 10.0F));
                                tipHeaderView.setLayoutParams(ll);
                                if (ticketListView != null) {
                                    ListView listView = ticketListView.getListView();
                                    // The spacer is added only while no adapter is set and no
                                    // header exists, because older platform ListViews reject
                                    // addHeaderView after setAdapter, and the count check stops a
                                    // second spacer from being added.
                                    if (listView != null && listView.getAdapter() == null && listView.getHeaderViewsCount() == 0) {
                                        listView.addHeaderView(tipHeaderView);
                                    }
                                    // The list loads whether or not the spacer was added, so the
                                    // tip path still shows coupons.
                                    loadTicketList();
                                }
                            }
                        });
                    } else {
                        // No named coupon types means no tip to reserve room for, so the list
                        // loads at once.
                        loadTicketList();
                    }
                } else {
                    // A failed tip request still loads the list.
                    loadTicketList();
                }
                break;
        }
    }

    @Override
    public void showNetworkErrorToast() {
        if (messageHandler != null) {
            messageHandler.sendEmptyMessage(1000);
        }
        if (ticketListView != null) {
            ListView listView = ticketListView.getListView();
            if (listView != null) {
                listView.setVisibility(View.GONE);
            }
            ticketListView.showUpRetryView();
        }
        try {
            super.showNetworkErrorToast();
        } catch (Exception ex) {
            SuningLog.e(MyebuyTicketActivity.class.getSimpleName() + ex.toString());
        }
    }

    /**
     * Only delegates to loadTicketList, which reuses or creates the adapter.
     */
    private void refreshTicketList() {
        loadTicketList();
    }

    /**
     * These defaults are read only by the position 0 adapter in menuItemClickListener.
     */
    private String typeFilter = "-1";
    private String statusFilter = "5";
    private String channelFilter = "-1";
    private String orderFilter = "-1";
    private String pageNo = "0";

    /**
     * Refreshes only while the coupon radio button is checked, then scrolls back to the top so the
     * changed list is seen from its start.
     */
    class CouponDeleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            if (headerHolder.radioGroup.getCheckedRadioButtonId() == R.id.rb_ticket_ebuy) {
                ticketAdapter.refresh();
            }
            if (ticketListView != null)
                ticketListView.setSelection(0);
        }
    }

    /**
     * retryLoad calls this again, which looks up the same views and sets their listeners again; it
     * also calls showMenu, which creates menuAdapter the first time, before loadTicketCounts or
     * onNetResult use it.
     */
    private void initViews() {
        if (headerHolder == null) {
            headerHolder = new MyebuyTicketActivity.TicketHeaderHolder();
        }

        headerHolder.centerImage = (ImageView) findViewById(R.id.image_coupon_center);
        tipText = (TextView) findViewById(R.id.txt_tip);
        TextView clickTipText = (TextView)findViewById(R.id.tv_click_tip);
        financeTipLayout = (RelativeLayout) findViewById(R.id.rl_finance_tip);
        ImageView closeImage = (ImageView) findViewById(R.id.image_close);
        epaMenu = (HorizontalFlowMenu) findViewById(R.id.hf_menu_epa);
        ticketMenu = (HorizontalFlowMenu) findViewById(R.id.hf_menu);
        ticketListView = (TicketPullRefreshListView) findViewById(R.id.pull_my_ebuy_ticket);
        // The inner refresh area and the header of the pull list get the same background as the
        // root set below, so their colors match.
        ticketListView.findViewById(R.id.pul_prl).setBackgroundColor(getResources().getColor(R.color.pub_color_twelev));
        ticketListView.findViewById(R.id.ll_prl_header).setBackgroundColor(getResources().getColor(R.color.pub_color_twelev));
        ticketListView.setOnRefreshListener(refreshListener);
        findViewById(R.id.rl_more_coupon).setOnClickListener(clickListener);
        financeMiddleLayout = (RelativeLayout) findViewById(R.id.rl_finance_middle);
        redPackImage = (ImageView) findViewById(R.id.img_group_redpack);

        redPackImage.setOnClickListener(clickListener);
        // The red packet image starts hidden and nothing in this class shows it again.
        redPackImage.setVisibility(View.GONE);

        showMenu();
        ticketListView.getRootView().setBackgroundColor(getResources().getColor(R.color.pub_color_twelev));
        clickTipText.setOnClickListener(clickListener);

        closeImage.setOnClickListener(clickListener);
    }

    /**
     * On success this replaces the whole count map through setCounts instead of merging into it,
     * so counts that putCount added earlier are dropped. A failed result leaves the current counts
     * in place.
     */
    private void loadTicketCounts() {
        SuningNetTask<JSONObject> task = new CouponCountTask();
        task.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
                if (result.isSuccess()) {
                    menuAdapter.setCounts((Map<String, String>) result.getData());
                    menuAdapter.notifyDataSetChanged();
                }
            }
        });
        task.execute();
    }

    /**
     * Runs the full setup sequence again after a network error; registerCouponReceiver removes the
     * old receiver first, so repeated retries leave one receiver registered.
     */
    private void retryLoad() {
        initViews();
        loadTicketCounts();
        checkPushPrompt();
        refreshTicketList();
        registerCouponReceiver();
    }

    private void registerCouponReceiver() {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        if (couponReceiver != null) {
            // Unregisters the previous instance so that a retry does not register a second
            // receiver for the same actions.
            manager.unregisterReceiver(couponReceiver);
        }
        couponReceiver = new MyebuyTicketActivity.CouponDeleteReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(COUPON_DELETE_ACTION);
        filter.addAction(COUPON_RECEIVE_ACTION);
        manager.registerReceiver(couponReceiver, filter);
    }

    /**
     * Reuses the existing adapter with its page reset, or creates one with status "2". Binding
     * again makes the list take up the reset adapter.
     */
    private void loadTicketList() {
        if (ticketAdapter == null) {
            ticketAdapter = new MyebuyTicketCouponAdapter(this, "2", messageHandler);
        } else {
            ticketAdapter.resetPage();
        }
        bindAdapter(ticketAdapter);
    }

    /**
     * The menu adapter and its item listener are created only on the first call; later calls only
     * set visibility.
     */
    private void showMenu() {
        ticketMenu.setVisibility(View.VISIBLE);
        epaMenu.setVisibility(View.GONE);
        if (menuAdapter == null) {
            menuAdapter = new MyebuyTicketActivity.MenuAdapter(menuTitles, true);
            ticketMenu.setAdapter(menuAdapter);
            ticketMenu.setmOnItemClickListener(menuItemClickListener);
        }
        ticketListView.setVisibility(View.VISIBLE);
    }

    /**
     * Status 2 shows the image dialog on every visit. Status 5 shows the text dialog only until
     * the user taps open, which stores "1" under the preference key. Tapping close stores nothing,
     * so that dialog comes back next time.
     */
    private void checkPushPrompt() {
        if (RemindOpenNotifiDialog.checkAppNofityStatus(this) == 2) {
            StatisticsTools.customEvent("MSIpush", "MSIpushno", "1");
            Bitmap pushNoticeBackground = ((BitmapDrawable) getResources().getDrawable(R.drawable.icon_push_ticket)).getBitmap();
            RemindOpenNotifiDialog openNotifiDialog = new RemindOpenNotifiDialog(MyebuyTicketActivity.this, pushNoticeBackground, getString(R.string.ebuy_ticket_push_hint));
            openNotifiDialog.setLsnOpen(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    StatisticsTools.setClickEvent("");
                }
            });
            openNotifiDialog.setLsnCloseButton(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    StatisticsTools.setClickEvent("");
                }
            });
            openNotifiDialog.show();
        } else if (RemindOpenNotifiDialog.checkAppNofityStatus(this) == 5) {
            StatisticsTools.customEvent("MSIpush", "MSIpushno", "1");
            if (TextUtils.isEmpty(SuningSP.getInstance().getPreferencesVal("key_myebuy_push_noticed", ""))) {
                RemindOpenNotifiDialog openNotifiDialog = new RemindOpenNotifiDialog(MyebuyTicketActivity.this, getString(R.string.myebuy_push_title), getString(R.string.myebuy_push_message), StringUtil.getStringRes(R.string.act_push_show_noticed));
                openNotifiDialog.setLsnOpen(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        StatisticsTools.setClickEvent("");
                        SuningSP.getInstance().putPreferencesVal("key_myebuy_push_noticed", "1");
                    }
                });
                openNotifiDialog.setLsnCloseButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticsTools.setClickEvent("");
                    }
                });
                openNotifiDialog.show();
            }
        }
    }

    /**
     * Shows the toast and broadcasts the delete action, which this activity's own receiver catches
     * to refresh the list and scroll to the top.
     */
    public void notifyTicketDeleted() {
        displayToast(R.string.ebuy_ticket_delete_success);
        Intent intent = new Intent(MyebuyTicketActivity.COUPON_DELETE_ACTION);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * The coupon adapter also serves as the click and long-click listener, so every list swap goes
     * through here to keep the listeners and the data in step.
     */
    private void bindAdapter(MyebuyTicketCouponAdapter adapter) {
        ticketListView.setOnItemClickListener(adapter);
        ticketListView.setOnItemLongClickListener(adapter);
        ticketListView.setAdapter(adapter);
    }

    /**
     * Holds the activity weakly so that queued messages do not keep it alive; a message that
     * arrives after the activity is collected is dropped.
     */
    private static class TicketMessageHandler extends Handler {

        private WeakReference<MyebuyTicketActivity> activityRef;

        public TicketMessageHandler(MyebuyTicketActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MyebuyTicketActivity activity = activityRef.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    /**
     * getView builds a new TextView each time and ignores convertView. Positions map to the count
     * keys 0 to "2", 1 to "4", 2 to "5" and 3 to "3": counts {"4": "7"} show position 1 as its
     * title followed by "(7)".
     */
    private class MenuAdapter extends BaseAdapter {

        private int[] titles;
        private Map<String, String> countMap;
        private boolean showCount;

        public MenuAdapter(int[] titles, boolean showCount) {
            this.titles = titles;
            this.showCount = showCount;
        }

        /**
         * Creates the map on first use, so a 3001 result that arrives before the count task still
         * has a map to write to.
         */
        public void putCount(String key, String value) {
            if (countMap == null) {
                countMap = new HashMap<>();
            }
            countMap.put(key, value);
        }

        @Override
        public int getCount() {
            // Equals the number of titles, three for menuTitles.
            return titles.length;
        }

        @Override
        public Object getItem(int position) {
            // There are no item objects or ids; the menu only uses positions.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView titleView = new TextView(MyebuyTicketActivity.this);
            String count = "";
            if (countMap != null) {
                if (position == 0 && countMap.containsKey("2")) {
                    count = countMap.get("2");
                } else if (position == 1 && countMap.containsKey("4")) {
                    count = countMap.get("4");
                } else if (position == 2 && countMap.containsKey("5")) {
                    count = countMap.get("5");
                } else if (position == 3 && countMap.containsKey("3")) {
                    count = countMap.get("3");
                }
            }
            if (showCount && !TextUtils.isEmpty(count)) {
                titleView.setText(getString(titles[position]) + "(" + count + ")");
            } else {
                // Without a count, the resource id goes straight to setText(int).
                titleView.setText(titles[position]);
            }
            titleView.setTextColor(Color.WHITE);
            // The dimension is already in pixels, so COMPLEX_UNIT_PX keeps it from being scaled a
            // second time.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.android_public_text_size_30px));
            titleView.setGravity(Gravity.CENTER);
            return titleView;
        }

        /**
         * Replaces the map itself, so later putCount calls write into the map passed in here.
         */
        public void setCounts(Map<String, String> counts) {
            this.countMap = counts;
        }
    }

    /**
     * Created by whichever of onCreateHeader or initViews runs first; each one fills its own
     * fields.
     */
    private class TicketHeaderHolder {

        RadioGroup radioGroup;
        RadioButton radioButton;
        private ImageView centerImage;
    }

    /**
     * The webview plugin callbacks below do nothing here or return fixed defaults.
     */
    @Override
    public void showTitle(String title) {

    }

    @Override
    public void showTitleFromJsonStr(JSONObject jsonObj) {

    }

    @Override
    public void setSATitle(String SATitle) {

    }

    @Override
    public void showLoadingProgress() {

    }

    @Override
    public void hideLoadingProgress() {

    }

    @Override
    public void setLoadingProgress(int progress) {

    }

    @Override
    public String getPageTitle() {
        return "";
    }

    @Override
    public boolean isNotClose() {
        return false;
    }

    @Override
    public boolean isShortCut() {
        return false;
    }

    @Override
    public void setIsShotCut(boolean isShotCut) {

    }

    @Override
    public boolean onWebviewBackKeyPressed() {
        return false;
    }

    @Override
    public void finishSelf() {

    }

    @Override
    public void callCustomBlock(String actionType) {

    }

    @Override
    public void setMenuButtonList(JSONArray jsStr) {

    }

    /**
     * onCreate uses this empty value as the statistics page name.
     */
    @Override
    public String getStatisticsTitle() {
        return "";
    }

    @Override
    public void setShareInfoStr(String info) {

    }

    @Override
    public void enableTitleShow(boolean show) {

    }

    @Override
    public void setSmarketFlag(boolean isSMarketFlag) {

    }

    @Override
    public void enablePullRefresh(boolean enable) {

    }


}
