/*
 * Builds the account home tab: a pull-to-refresh grid whose adapter is filled by several network
 * tasks that share this fragment's result callback. onCreateView inflates the layout, and initView
 * wires the list, adapter and 4-column layout, then may show a dialog about enabling
 * notifications. Each time the tab is shown, a logged-in user triggers the user-info and home-page
 * tasks, while a logged-out user is sent to the first main tab. onJsonTaskResult routes each reply
 * by task id into the adapter. Only a successful home-page reply starts the second wave of count
 * tasks.
 */
package com.mivaro.mobile.hkebuy.myebuy.entrance.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.mobile.commonview.pading.OnLoadListener;
import com.mivaro.mobile.commonview.pading.OnRefreshListener;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.event.MessageEvent;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.base.host.widget.SuningTabFrament;
import com.mivaro.mobile.hkebuy.myebuy.adapter.MyEbuyAdapter;
import com.mivaro.mobile.hkebuy.home.model.SortOrder;
import com.mivaro.mobile.hkebuy.home.task.CouponCountTask;
import com.mivaro.mobile.hkebuy.home.task.HomePageTask;
import com.mivaro.mobile.hkebuy.home.task.PendingReviewCountTask;
import com.mivaro.mobile.hkebuy.home.task.RemainScoreTask;
import com.mivaro.mobile.hkebuy.home.task.UserInfoTask;
import com.mivaro.mobile.hkebuy.myebuy.entrance.view.MyEbuyRefreshLoadRecyclerView;
import com.mivaro.mobile.hkebuy.myebuy.entrance.view.WrapGridLayoutManager;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.task.OrderCountTask;
import com.mivaro.mobile.hkebuy.util.StringUtil;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.service.ebuy.service.user.model.UserInfo;
import com.mivaro.service.ebuy.view.RemindOpenNotifiDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class MyEBuyNewFragment extends SuningTabFrament implements OnRefreshListener<RecyclerView>, OnLoadListener<RecyclerView> {
    private MyEbuyAdapter adapter;
    private GridLayoutManager gridLayoutManager;
    /**
     * Refilled by initMenuItems and passed to the adapter's constructor in initView.
     */
    private CopyOnWriteArrayList<SortOrder> menuItems = new CopyOnWriteArrayList<>();
    private RecyclerView recyclerView;
    private MyEbuyRefreshLoadRecyclerView refreshRecyclerView;
    private ViewGroup rootView;

    private void initMenuItems() {
        // Clearing first keeps the list at exactly these four entries each time initView runs for
        // a new view.
        this.menuItems.clear();
        this.menuItems.add(new SortOrder(16));
        this.menuItems.add(new SortOrder(17));
        this.menuItems.add(new SortOrder(19));
        this.menuItems.add(new SortOrder(21));
    }

    private void initView() {
        initMenuItems();
        this.refreshRecyclerView = (MyEbuyRefreshLoadRecyclerView) this.rootView.findViewById(R.id.crl_pullToRefresh);
        this.refreshRecyclerView.setId(0);
        this.refreshRecyclerView.setPullRefreshEnabled(true);
        this.refreshRecyclerView.setPullLoadEnabled(false);
        this.refreshRecyclerView.setPullAutoLoadEnabled(false);
        this.refreshRecyclerView.setOnRefreshListener(this);
        this.refreshRecyclerView.setOnLoadListener(this);
        // getContentView may return null. The fallback ensures a RecyclerView exists for the
        // scroll listener, adapter and layout manager set below.
        this.recyclerView = this.refreshRecyclerView.getContentView();
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView == null) {
            this.recyclerView = new RecyclerView(getActivity());
        }
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (MyEBuyNewFragment.this.gridLayoutManager == null) {
                }
            }
        });
        // Declares that changes to the adapter's content do not change the RecyclerView's own
        // size.
        this.recyclerView.setHasFixedSize(true);
        this.adapter = new MyEbuyAdapter(this.menuItems, getSuningActivity(), this.recyclerView);
        this.recyclerView.setAdapter(this.adapter);
        // Runs after this.adapter is assigned, which the span lookup created inside reads for
        // every position.
        initLayoutManager();
        // When notifications are reported closed, the image dialog with the enlarged hint is shown
        // on every initView. In the unknown case a text dialog is shown instead, and only while
        // "key_myebuy_push_noticed" is empty. Both branches record the same exposure event first.
        if (RemindOpenNotifiDialog.checkAppNofityStatus(getActivity()) == RemindOpenNotifiDialog.NOTIFY_CLOSED) {
            StatisticsTools.customEvent("fexposure", "fname", "1");
            Bitmap bitmap = ((BitmapDrawable) getActivity().getResources().getDrawable(R.drawable.myebuy_push_hint)).getBitmap();
            Spannable hint = SpannableStringBuilder.valueOf(getActivity().getResources().getString(R.string.myebuy_push_hint));
            // This enlarges characters 5..15 of the hint by 1.2x. The string must have at least 16
            // chars or setSpan throws.
            hint.setSpan(new RelativeSizeSpan(1.2f), 5, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            RemindOpenNotifiDialog remindOpenNotifiDialog = new RemindOpenNotifiDialog(getActivity(), bitmap, hint);
            remindOpenNotifiDialog.setLsnOpen(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StatisticsTools.setClickEvent("1391503");
                }
            });
            remindOpenNotifiDialog.setLsnCloseButton(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StatisticsTools.setClickEvent("1391501");
                }
            });
            remindOpenNotifiDialog.show();
        } else if (RemindOpenNotifiDialog.checkAppNofityStatus(getActivity()) == RemindOpenNotifiDialog.NOTIFY_UNKNOWN) {
            StatisticsTools.customEvent("fexposure", "fname", "1");
            // Only the open button stores "1" under this key, so tapping close lets the dialog
            // appear again on a later initView while the status stays unknown.
            if (TextUtils.isEmpty(SuningSP.getInstance().getPreferencesVal("key_myebuy_push_noticed", ""))) {
                RemindOpenNotifiDialog remindOpenNotifiDialog = new RemindOpenNotifiDialog(getActivity(), getString(R.string.myebuy_push_title), getString(R.string.myebuy_push_message), StringUtil.getStringRes(R.string.act_push_show_noticed));
                remindOpenNotifiDialog.setLsnOpen(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        StatisticsTools.setClickEvent("1391502");
                        SuningSP.getInstance().putPreferencesVal("key_myebuy_push_noticed", "1");
                    }
                });
                remindOpenNotifiDialog.setLsnCloseButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        StatisticsTools.setClickEvent("1391501");
                    }
                });
                remindOpenNotifiDialog.show();
            }
        }
        getPageStatisticsData().setPageName(getPagerStatistics());
        getPageStatisticsData().setLayer1("10009");
        getPageStatisticsData().setLayer3("null/null");
        getPageStatisticsData().setLayer4(getString(R.string.layer4_myebuy_home));
    }

    /**
     * These ids select the branches in onJsonTaskResult and must stay unique. This method runs only
     * after a successful home-page result. The pending-review task keeps its default loading type.
     */
    private void loadSecondaryData() {
        // The four tasks start together and may finish in any order. Each reply updates its own
        // adapter field, so their order does not matter.
        SuningNetTask<JSONObject> orderCountTask = new OrderCountTask();
        orderCountTask.setLoadingType(0);
        orderCountTask.setId(100002);
        executeTask(orderCountTask);
        SuningNetTask<JSONObject> couponCountTask = new CouponCountTask();
        couponCountTask.setLoadingType(0);
        couponCountTask.setId(100004);
        executeTask(couponCountTask);
        SuningNetTask<JSONObject> remainScoreTask = new RemainScoreTask();
        remainScoreTask.setLoadingType(0);
        remainScoreTask.setId(100005);
        executeTask(remainScoreTask);
        SuningNetTask<JSONObject> pendingReviewCountTask = new PendingReviewCountTask();
        pendingReviewCountTask.setId(100006);
        executeTask(pendingReviewCountTask);
    }

    private void loadPrimaryData() {
        // User info and the home page are requested independently; the home-page reply (id 100001)
        // is what later calls loadSecondaryData. This runs from onShow and onRefresh, so each
        // showing or pull reloads both.
        UserInfoTask userInfoTask = new UserInfoTask();
        userInfoTask.setCustNum(getUserService().getCustNum());
        userInfoTask.setId(100003);
        executeTask(userInfoTask);
        SuningNetTask<JSONObject> homePageTask = new HomePageTask();
        homePageTask.setId(100001);
        homePageTask.setLoadingType(0);
        executeTask(homePageTask);
    }

    private void initLayoutManager() {
        // Builds a 4-column grid in which items of view type 22 take one column each, so up to
        // four share a row, and every other type spans all 4 columns. Example: items A (other), B
        // and C (type 22), D (other) are laid out as rows [A], [B C], [D].
        this.gridLayoutManager = new WrapGridLayoutManager(getActivity(), 4);
        this.gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (MyEBuyNewFragment.this.adapter == null) {
                    // Before the adapter exists every position gets one column.
                    return 1;
                }
                return MyEBuyNewFragment.this.adapter.getItemViewType(position) == 22 ? 1 : 4;
            }
        });
        this.recyclerView.setLayoutManager(this.gridLayoutManager);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = (ViewGroup) layoutInflater.inflate(R.layout.myebuy_new_fragment, viewGroup, false);
        initView();
        return this.rootView;
    }

    @Override
    public void onShow() {
        super.onShow();
        SuningLog.i(this.tag, "onShow");
        // The user's latest message is reapplied on each show, so the badge is set here as well as
        // when a new event is delivered.
        if (isLogin()) {
            loadPrimaryData();
            onMessageEvent(getUserService().getLatestMessage());
            return;
        }
        // Logged-out users start no task here; they are redirected instead.
        new ActivityNavigator(getActivity(), false).gotoMainTab0();
    }

    @Override
    public void onRefresh(RecyclerView recyclerView) {
        loadPrimaryData();
        // Closes the pull indicator at once rather than when replies arrive; the new data lands
        // later through onJsonTaskResult.
        this.refreshRecyclerView.onPullRefreshCompleted();
    }

    /**
     * Left empty; initView turns off both pull loading and auto loading.
     */
    @Override
    public void onLoad(RecyclerView recyclerView) {
    }

    @Override
    protected void onMessageEvent(MessageEvent messageEvent) {
        SuningLog.e(this.tag, "message [" + messageEvent.messageType + ", " + messageEvent.numText + "]");
        // Only a logged-in user with a type-2 event carrying non-empty numText gets that text as
        // the message count. Every other case, including type 1 and logged out, clears the count
        // to "". Example: type 2 with "3" shows "3", while type 2 with "" clears it.
        if (isLogin()) {
            int messageType = messageEvent.messageType;
            if (messageType == 1) {
                MyEbuyAdapter myEbuyAdapter = this.adapter;
                if (myEbuyAdapter != null) {
                    myEbuyAdapter.setMessageCount("");
                }
            } else if (messageType == 2 && !TextUtils.isEmpty(messageEvent.numText)) {
                MyEbuyAdapter myEbuyAdapter = this.adapter;
                if (myEbuyAdapter != null) {
                    myEbuyAdapter.setMessageCount(messageEvent.numText);
                }
            } else {
                MyEbuyAdapter myEbuyAdapter = this.adapter;
                if (myEbuyAdapter != null) {
                    myEbuyAdapter.setMessageCount("");
                }
            }
        } else {
            MyEbuyAdapter myEbuyAdapter = this.adapter;
            if (myEbuyAdapter != null) {
                myEbuyAdapter.setMessageCount("");
            }
        }
        // Notifies the adapter once, whichever branch above ran.
        MyEbuyAdapter myEbuyAdapter = this.adapter;
        if (myEbuyAdapter != null) {
            myEbuyAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onJsonTaskResult(SuningJsonTask suningJsonTask, SuningNetResult suningNetResult) {
        // A null task or result, a failed result or null data is dropped without touching the
        // adapter.
        if (!(suningJsonTask == null || suningNetResult == null || !suningNetResult.isSuccess() || suningNetResult.getData() == null)) {
            Object data = suningNetResult.getData();
            // Each branch casts data to the type its task produces, so a different type would
            // throw ClassCastException. Ids not listed fall to default and are ignored.
            switch (suningJsonTask.getId()) {
                case 100001:
                    // The home reply is a map holding four lists under the keys read below. Unlike
                    // the other branches, this one uses this.adapter without a null check, since
                    // initView creates it before any task starts.
                    HashMap homeParts = (HashMap) data;
                    List addrList = (List) homeParts.get("addresPart");
                    List moneyList = (List) homeParts.get("moneyPart");
                    List orderList = (List) homeParts.get("orderPart");
                    List feedbackList = (List) homeParts.get("feedback");
                    this.adapter.setFloorLists(addrList, moneyList, orderList, feedbackList);
                    this.adapter.notifyDataSetChanged();
                    // Starts the count tasks only after the floors are set. A failed home reply
                    // therefore leaves the order, coupon, score and review figures from the
                    // previous load in place.
                    loadSecondaryData();
                    return;
                case 100002:
                    // The order-count task delivers a Map that replaces the adapter's order
                    // counts.
                    Map orderCounts = (Map) data;
                    MyEbuyAdapter myEbuyAdapter2 = this.adapter;
                    if (myEbuyAdapter2 != null) {
                        myEbuyAdapter2.setOrderCounts(orderCounts);
                        this.adapter.notifyDataSetChanged();
                        return;
                    }
                    return;
                case 100003:
                    // The user-info task delivers a UserInfo object for the adapter's header data.
                    UserInfo userInfo = (UserInfo) data;
                    MyEbuyAdapter myEbuyAdapter3 = this.adapter;
                    if (myEbuyAdapter3 != null) {
                        myEbuyAdapter3.setUserInfo(userInfo);
                        this.adapter.notifyDataSetChanged();
                        return;
                    }
                    return;
                case 100004:
                    // The coupon-count task delivers a String, which the adapter uses as a floor
                    // title.
                    String floorTitle = (String) data;
                    MyEbuyAdapter myEbuyAdapter4 = this.adapter;
                    if (myEbuyAdapter4 != null) {
                        myEbuyAdapter4.setFloorTitle(floorTitle);
                        this.adapter.notifyDataSetChanged();
                        return;
                    }
                    return;
                case 100005:
                    // The remain-score task delivers an Integer, passed on as the source type. The
                    // null-data check above rules out unboxing a null here.
                    int sourceType = ((Integer) data).intValue();
                    MyEbuyAdapter myEbuyAdapter5 = this.adapter;
                    if (myEbuyAdapter5 != null) {
                        myEbuyAdapter5.setSourceType(sourceType);
                        this.adapter.notifyDataSetChanged();
                        return;
                    }
                    return;
                case 100006:
                    // The pending-review task delivers an Integer, passed on as the evaluate
                    // count.
                    int evaluateCount = ((Integer) data).intValue();
                    MyEbuyAdapter myEbuyAdapter6 = this.adapter;
                    if (myEbuyAdapter6 != null) {
                        myEbuyAdapter6.setEvaluateCount(evaluateCount);
                        this.adapter.notifyDataSetChanged();
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }
}
