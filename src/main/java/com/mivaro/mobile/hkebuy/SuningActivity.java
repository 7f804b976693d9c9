/*
 * Gives every screen that extends it a common base: an optional header with a popup menu wrapped
 * around the content, network task execution tied to a loading dialog, dialog display that
 * respects the saved-state window, a login flow with queued result listeners, event-bus handlers
 * and lookups of application services and plugins. A net task passes through executeNetTask, which
 * attaches the lifecycle callbacks that show and hide the loading dialog and the result listener
 * that forwards to the onNetResult overloads. mDialogList is shared between onSaveInstanceState,
 * showDialog, showLoadingView and onResume: while it is non-null, dialogs are queued instead of
 * shown. The header exists only after setContentView is called with hasTitle true, so every header
 * setter is a no-op before that or without a title. mSource, read in onCreate, decides in finish()
 * whether the first main tab is opened on the way out.
 */
package com.mivaro.mobile.hkebuy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.dl.ebuy.dynamicload.internal.DLPluginManager;
import com.mivaro.mobile.components.view.header.HeaderBuilder;
import com.mivaro.mobile.components.view.header.MenuItem;
import com.mivaro.mobile.components.view.header.PopupMenu;
import com.mivaro.mobile.components.view.header.SatelliteMenuActor;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonArrayTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.permission.PermissionService;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.event.EventBusSubscriber;
import com.mivaro.mobile.event.ExitAppEvent;
import com.mivaro.mobile.event.MessageEvent;
import com.mivaro.mobile.event.UserEvent;
import com.mivaro.mobile.hkebuy.message.center.MessageCenterLauncher;
import com.mivaro.mobile.hkebuy.myebuy.entrance.util.UrlConfig;
import com.mivaro.mobile.hkebuy.view.BaseDialogFragment;
import com.mivaro.mobile.hkebuy.view.dialog.DialogBuilder;
import com.mivaro.mobile.hkebuy.view.loading.LoadingBackListener;
import com.mivaro.mobile.hkebuy.view.loading.LoadingController;
import com.mivaro.mobile.login.common.ui.LoginActivity;
import com.mivaro.mobile.service.SuningService;
import com.mivaro.mobile.service.sale.SaleService;
import com.mivaro.mobile.service.system.DeviceInfoService;
import com.mivaro.mobile.service.system.NetConnectService;
import com.mivaro.mobile.statistics.StatisticsActivity;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.mobile.switchs.util.SwitchManager;
import com.mivaro.service.ebuy.service.location.LocationService;
import com.mivaro.service.ebuy.service.user.LoginListener;
import com.mivaro.service.ebuy.service.user.UserService;
import common.sdk.base.ui.util.toast.ToastUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 提供子activity共用的方法
 */
public abstract class SuningActivity extends StatisticsActivity implements EventBusSubscriber {

    /** 当前界面类名 */
    protected final String TAG = this.getClass().getSimpleName();

    /**
     * Ids of the popup menu entries; finish() also compares mSource against the values 1, 2, 3 and
     * 7 to decide whether to reopen the first main tab.
     */
    protected static final int SMNU_ID_MSG = 0;
    protected static final int SMNU_ID_HOME = 1;
    protected static final int SMNU_ID_SEARCH = 2;
    protected static final int SMNU_ID_CATALORY = 3;
    protected static final int SMNU_ID_SHOPCART = 4;
    protected static final int SMNU_ID_MYEBUY = 5;
    protected static final int SMNU_ID_FEEDBACK = 6;
    protected static final int SMNU_ID_SHARE = 7;
    protected static final int SMNU_ID_REFRESH = 8;

    /**
     * Minimum gap in milliseconds between two network-error toasts; because the gating flag below
     * is static, the gap is shared by all screens.
     */
    private static final long TOAST_INTERVAL = 5000;
    /**
     * Created in onCreate and handed every touch event in dispatchTouchEvent before normal
     * dispatch.
     */
    private com.mivaro.detect.service.DetectHandler handler;
    /**
     * Static, so once any screen shows the no-network toast, every screen suppresses it until the
     * delayed reset in showNetworkErrorToast runs.
     */
    private static boolean NET_NOT_CONNECT_TOAST_ENABLED = true;

    /**
     * Created on the first showLoadingView call and reused afterwards; the back listener is set
     * only at creation, so a listener passed on a later call is not applied.
     */
    private LoadingController mLoadingController;
    /**
     * Listeners waiting for a login outcome; filled by gotoLogin, notified and emptied by
     * onSuningEvent(UserEvent).
     */
    private List<LoginListener> mLoginListenerList;
    /**
     * Set in onDestroy; it makes isFinishing() return true and turns hideLoadingView into a no-op.
     */
    private boolean isDestroyed;
    /**
     * Taken from the "source" int extra in onCreate (0 when absent); ExitAppEvent resets it to 0
     * so finish() does not navigate.
     */
    protected int mSource;
    /**
     * Built in getTitleContentView; stays null for screens set up without a title, which is why
     * each header setter checks it.
     */
    private HeaderBuilder mHeaderBuilder;
    /**
     * Popup created on the first tap of the header action view and reused on later taps.
     */
    private PopupMenu mSatelliteMenu;
    /**
     * Header action view returned by createSatelliteMenu; it holds the red-mark TextView updated
     * by setSatelliteMenuMessage.
     */
    private View mStatelliteMenu;
    
    // Dialogs are saved and handled for later after onResume
    private List<BaseDialogFragment> mDialogList;

    /**
     * Obtained in onCreate and public so subclasses can log their own analytics events.
     */
    public FirebaseAnalytics mFirebaseAnalytics;
    /**
     * isOnResume 变量用于保存是否是在OnResume的状态
     */
    private boolean isOnResume = false;


    /**
     * Plain flag exposed through isBDRedShow() and setIsBDRedShow(); this class does not set it to
     * true itself.
     */
    public boolean isBDRedShow = false;



    /**
     * Attached to every task in executeNetTask. Loading type 0 shows no dialog on start; type 2
     * keeps the dialog up after the task finishes; a cancel always hides it. For example a type 1
     * task shows the dialog on start and hides it on finish.
     */
    private SuningNetTask.LifecycleCallbacks mTaskLifecycleCallbacks = new SuningNetTask.LifecycleCallbacks() {
        @Override
        public <T> void onStart(SuningNetTask<T> task) {
            // Type 0 tasks run silently, so nothing is shown here.
            if (task.getLoadingType() == 0) {
                return;
            }
            showLoadingView(task.isLoadingCancelable());
        }

        @Override
        public <T> void onFinished(SuningNetTask<T> task) {
            // Type 2 tasks leave the dialog visible, so a later call must hide it.
            if (task.getLoadingType() == 2) {
                return;
            }
            hideLoadingView();
        }

        @Override
        public <T> void onCanceled(SuningNetTask<T> task) {
            hideLoadingView();
        }
    };

    /**
     * Results are dropped once the activity is finishing or destroyed (see the isFinishing
     * override); otherwise they go to the onNetResult overload that matches the task's class.
     */
    private SuningNetTask.OnResultListener mNetResultLitener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            if (isFinishing()) {
                return;
            }
            if (task instanceof SuningJsonTask) {
                onNetResult((SuningJsonTask) task, result);
            }
            if (task instanceof SuningJsonArrayTask) {
                onNetResult((SuningJsonArrayTask) task, result);
            }
        }
    };

    /**
     * Map handed out by getBdRedDialogs(); this class creates it but never adds to it.
     */
    private HashMap<String, Dialog> bdRedDialogs = new HashMap<String, Dialog>();

    /**
     * ============================ Satellite menu ============================
     */

    private View createSatelliteMenu() {
        // Inflated with no parent, so the root's layout params from XML are not applied until the
        // header adds the view.
        View view = LayoutInflater.from(this).inflate(R.layout.view_header_action_view, null);
        ((ImageView) view.findViewById(R.id.iv_action_icon)).setImageResource(getSatelliteMenuDrawable());
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // A subclass returning true from the hook takes over the tap; no popup is shown
                // and no click statistic is sent.
                if (onHeaderSatelliteMenuClick(v)) {
                    return;
                }
                if (mSatelliteMenu == null) {
                    mSatelliteMenu = new PopupMenu(SuningActivity.this);
                }
                // The menu is rebuilt on every tap so overridden actor lists take effect; the
                // message item is refreshed after the rebuild because it has to exist before it
                // can be updated.
                onCreateSatelliteMenu(mSatelliteMenu);
                updateSatelliteMenuMessage();
                mSatelliteMenu.show(v);
                // Click statistic sent only when the default popup path runs.
                StatisticsTools.setClickEvent("820501");
            }
        });
        // The red mark starts hidden; setSatelliteMenuMessage decides later whether it shows a dot
        // or a number.
        TextView markView = (TextView) view.findViewById(R.id.tv_action_mark);
        markView.setBackgroundResource(getSatelliteMenuRedMarkDrawable());
        markView.setVisibility(View.GONE);
        return view;
    }

    protected int getSatelliteMenuDrawable() {
        return R.drawable.cpt_ebuy;
    }

    protected int getSatelliteMenuRedMarkDrawable() {
        return R.drawable.cpt_navi_message;
    }

    /**
     * 自定义Satelite点击事件
     * @return 是否已处理
     */
    protected boolean onHeaderSatelliteMenuClick(final View v) {
        return false;
    }

    /**
     * 重写改方法，创建自定义卫星菜单
     */
    @Deprecated
    protected void onCreateSatelliteMenu(PopupMenu menu) {
        // Items are cleared first because this runs on every tap. Actors with both resource ids
        // above 0 are added by resource, others by text and icon URL. An entry counts as feedback
        // when its shown text equals the act_about_score string; if none does, the feedback entry
        // is appended. The default list already contains it, so nothing is appended there.
        menu.removeAllMenuItems();
        final List<SatelliteMenuActor> actors = getSatelliteMenuActorList();

        boolean addFeedback = false;
        for (SatelliteMenuActor actor : actors) {
            if (actor.menuTextResId > 0 && actor.menuIconResId > 0) {
                menu.add(actor.menuId, actor.menuTextResId, actor.menuIconResId);
                if (!addFeedback) {
                    addFeedback = getString(R.string.act_about_score).equals(getString(actor.menuTextResId));
                }
            } else {
                menu.add(actor.menuId, actor.menuText, actor.menuIconUrl);
                if (!addFeedback) {
                    addFeedback = getString(R.string.act_about_score).equals(actor.menuText);
                }
            }
        }
        if (!addFeedback) {
            SatelliteMenuActor feedBackActor = getFeedbackMenu();
            // Also added to the actor list so the selection listener below can find its click
            // handler.
            actors.add(feedBackActor);
            menu.add(feedBackActor.menuId, feedBackActor.menuTextResId, feedBackActor.menuIconResId);
        }
        // Selection is matched by menu id; with duplicate ids only the first matching actor's
        // listener runs.
        menu.setOnItemSelectedListener(new PopupMenu.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MenuItem item) {
                for (SatelliteMenuActor actor : actors) {
                    if (actor.menuId == item.getItemId()) {
                        actor.menuClickListener.onMenuClick(item);
                        break;
                    }
                }
            }
        });
    }

    /**
     * Returns a new mutable list of seven default actors on each call; onCreateSatelliteMenu may
     * append to it.
     */
    protected List<SatelliteMenuActor> getSatelliteMenuActorList() {
        List<SatelliteMenuActor> actors = new ArrayList<>();
        actors.add(getMessageMenu());
        actors.add(getHomeMenu());
        actors.add(getSearchMenu());
        actors.add(getCategoryMenu());
        actors.add(getShopcartMenu());
        actors.add(getMyEbuyMenu());
        actors.add(getFeedbackMenu());
        return actors;
    }

    /**
     * Each built-in entry calls its protected hook first; a hook returning true stops the default
     * navigation and the click statistic.
     */
    protected final SatelliteMenuActor getMessageMenu() {
        return new SatelliteMenuActor(SMNU_ID_MSG, R.string.msg_center_tab, R.drawable.cpt_icon_mes_goods, new SatelliteMenuActor.MenuClickListener() {
            @Override
            public void onMenuClick(MenuItem menuItem) {
                if(onSatelliteMessageClick(menuItem)){
                    return;
                }
                MessageCenterLauncher.launch(SuningActivity.this);
                // 统计事件
                StatisticsTools.setClickEvent("129010001");
            }
        });
    }

    /**
     * Hooks like this default to false, meaning the built-in action runs.
     */
    protected boolean onSatelliteMessageClick(MenuItem item) {
        return false;
    }

    protected final SatelliteMenuActor getHomeMenu() {
        return new SatelliteMenuActor(SMNU_ID_HOME, R.string.home_tab, R.drawable.cpt_navi_home, new SatelliteMenuActor.MenuClickListener() {
            @Override
            public void onMenuClick(MenuItem menuItem) {
                if(onSatelliteHomeClick(menuItem)){
                    return;
                }
                // Opens the first main tab; the category, cart and my-account entries open tabs 1,
                // 2 and 3 in the same way.
                new ActivityNavigator(SuningActivity.this).gotoMainTab0();
                // 统计事件
                StatisticsTools.setClickEvent("129010003");
            }
        });
    }

    protected boolean onSatelliteHomeClick(MenuItem item) {
        return false;
    }

    protected final SatelliteMenuActor getSearchMenu() {
        return new SatelliteMenuActor(SMNU_ID_SEARCH, R.string.search_tab, R.drawable.cpt_navi_search, new SatelliteMenuActor.MenuClickListener() {
            @Override
            public void onMenuClick(MenuItem menuItem) {
                if(onSatelliteSearchClick(menuItem)){
                    return;
                }
                new ActivityNavigator(SuningActivity.this).openSearch();
                // 统计事件
                StatisticsTools.setClickEvent("820503");
            }
        });
    }

    protected boolean onSatelliteSearchClick(MenuItem item) {
        return false;
    }

    protected final SatelliteMenuActor getCategoryMenu() {
        return new SatelliteMenuActor(SMNU_ID_CATALORY, R.string.category_tab, R.drawable.navi_cateloge, new SatelliteMenuActor.MenuClickListener() {
            @Override
            public void onMenuClick(MenuItem menuItem) {
                if(onSatelliteCategoryClick(menuItem)){
                    return;
                }
                new ActivityNavigator(SuningActivity.this).gotoMainTab1();
                // 统计事件
                StatisticsTools.setClickEvent("820504");
            }
        });
    }

    protected boolean onSatelliteCategoryClick(MenuItem item) {
        return false;
    }

    protected final SatelliteMenuActor getShopcartMenu() {
        return new SatelliteMenuActor(SMNU_ID_SHOPCART, R.string.cart_tab, R.drawable.navi_shopcart, new SatelliteMenuActor.MenuClickListener() {
            @Override
            public void onMenuClick(MenuItem menuItem) {
                if(onSatelliteShopcartClick(menuItem)){
                    return;
                }
                new ActivityNavigator(SuningActivity.this).gotoMainTab2();
                // 统计事件
                StatisticsTools.setClickEvent("820505");
            }
        });
    }

    protected boolean onSatelliteShopcartClick(MenuItem item) {
        return false;
    }

    protected final SatelliteMenuActor getMyEbuyMenu() {
        return new SatelliteMenuActor(SMNU_ID_MYEBUY, R.string.my_ebuy_tab, R.drawable.navi_myebuy, new SatelliteMenuActor.MenuClickListener() {
            @Override
            public void onMenuClick(MenuItem menuItem) {
                if(onSatelliteMyEbuyClick(menuItem)){
                    return;
                }
                new ActivityNavigator(SuningActivity.this).gotoMainTab3();
                // 统计事件
                StatisticsTools.setClickEvent("820506");
            }
        });
    }

    protected boolean onSatelliteMyEbuyClick(MenuItem item) {
        return false;
    }

    protected final SatelliteMenuActor getFeedbackMenu() {
        return new SatelliteMenuActor(SMNU_ID_FEEDBACK, R.string.act_about_score, R.drawable.feedback_hk_white, new SatelliteMenuActor.MenuClickListener() {
            @Override
            public void onMenuClick(MenuItem menuItem) {
                if(onSatelliteFeedbackClick(menuItem)){
                    return;
                }
                // Opens the feedback page from UrlConfig in the in-app web view.
                new ActivityNavigator(SuningActivity.this).openWebView(UrlConfig.feedbackUrl);
                StatisticsTools.setClickEvent("129010005");
            }
        });
    }

    protected boolean onSatelliteFeedbackClick(MenuItem item) {
        return false;
    }


    /**
     * The first call shows the toast and clears the static flag; a Handler on the calling thread,
     * which needs a Looper, sets it back after 5000 ms. Calls at 0 s and 3 s show one toast; a
     * call at 6 s shows a second.
     */
    public void showNetworkErrorToast(){
        if(NET_NOT_CONNECT_TOAST_ENABLED) {
            ToastUtil.show(this, R.string.network_withoutnet);
            NET_NOT_CONNECT_TOAST_ENABLED = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    NET_NOT_CONNECT_TOAST_ENABLED = true;
                }
            }, TOAST_INTERVAL);
        }
    }

    /**
     * Execute http task.
     */
    public final <T>void executeNetTask(SuningNetTask<T> task) {
        // The network check comes before the null check, so being offline shows the toast even for
        // a null task.
        if (!isNetworkAvailable()) {
            showNetworkErrorToast();
            return;
        }
        if (task != null) {
            // Listeners are attached before execute() so the task's start already reaches the
            // loading callbacks.
            task.setOnResultListener(mNetResultLitener);
            task.setLifecycleCallbacks(mTaskLifecycleCallbacks);
            task.execute();
        }
    }

    //  SuningJsonTask result
    public void onNetResult(SuningJsonTask task, SuningNetResult result) {
    }

    //  SuningJsonArrayTask result
    public void onNetResult(SuningJsonArrayTask task, SuningNetResult result) {
    }

    /**
     * 获取统计页面标题
     */
    public abstract String getStatisticsTitle();

    /**
     * Final, so subclasses supply the page name only through getStatisticsTitle().
     */
    @Override
    public final String getPagerStatistics() {
        return getStatisticsTitle();
    }


    /** Return true to interrupt back event. */
    protected boolean onBackKeyPressed() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key-down (repeat count 0) asks onBackKeyPressed; held-key repeats
        // and other keys go to the platform.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && onBackKeyPressed()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * With a title the layout is inflated without a parent and wrapped in the header container;
     * without one, no header is built and the header setters stay no-ops.
     */
    public void setContentView(int layoutResId, boolean hasTitle) {
        if (hasTitle) {
            setContentView(getTitleContentView(getLayoutInflater().inflate(layoutResId, null)));
            return;
        }
        setContentView(layoutResId);
        return;
    }

    /**
     * The params apply to the outer title container, not to the given view; they are ignored when
     * hasTitle is false.
     */
    public void setContentView(View view, boolean hasTitle, ViewGroup.LayoutParams params) {
        if (hasTitle) {
            View titleContentView = getTitleContentView(view);
            if (params != null) {
                setContentView(titleContentView, params);
            } else {
                setContentView(titleContentView);
            }
        } else {
            setContentView(view);
        }
    }

    @SuppressLint("InflateParams")
    private View getTitleContentView(View contentView) {
        // Vertical container: the header gets the fixed height of ios_public_space_96px and the
        // content fills the rest. Each call builds a new HeaderBuilder, replacing the previous
        // one.
        LinearLayout titleLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_title_container, null);
        mHeaderBuilder = new HeaderBuilder(this);
        // Called before the header view is added, so overrides can configure the builder first.
        onCreateHeader(mHeaderBuilder);
        titleLayout.addView(mHeaderBuilder.getHeaderView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.ios_public_space_96px)));
        titleLayout.addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return titleLayout;
    }

    protected void onCreateHeader(HeaderBuilder builder) {
        // The header back arrow behaves like the back key: onBackKeyPressed may consume it,
        // otherwise the screen finishes.
        builder.setBackActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBackKeyPressed()) {
                    return;
                }
                finish();
            }
        });
        // An override that skips super leaves mStatelliteMenu null, so the red mark and visibility
        // methods then do nothing.
        mStatelliteMenu = createSatelliteMenu();
        builder.addActionView(mStatelliteMenu);
    }

    protected void onMessageUpdate(MessageEvent msg) {
        // Logged at error level with the message type and number text.
        SuningLog.e(TAG, "message [" + msg.messageType + ", " + msg.numText + "]");
        setSatelliteMenuMessage(msg);
    }

    /**
     * Red-mark rules: type 0 hides it; logged-out users never see it; type 1 shows an empty dot;
     * other types show numText, or hide when it is empty. For type 2 with numText "5" and a
     * logged-in user the mark shows "5". The popup item is refreshed even when msg is null.
     */
    protected void setSatelliteMenuMessage(MessageEvent msg) {
        if (mStatelliteMenu != null && msg != null) {
            TextView messageTextView = (TextView) mStatelliteMenu.findViewById(R.id.tv_action_mark);
            if (msg.messageType == 0) {
                messageTextView.setVisibility(View.GONE);
            } else if (getUserService().isLogin()) {
                messageTextView.setVisibility(View.VISIBLE);
                messageTextView.setBackgroundResource(getSatelliteMenuRedMarkDrawable());
                if (msg.messageType == 1) {
                    messageTextView.setText("");
                } else if (!TextUtils.isEmpty(msg.numText)) {
                    messageTextView.setText(msg.numText);
                } else {
                    messageTextView.setVisibility(View.GONE);
                }
            } else {
                messageTextView.setVisibility(View.GONE);
            }
        }
        updateSatelliteMenuMessage();
    }

    /**
     * Computes the popup's message text: null when there is no message or no login, "" for a plain
     * dot, and numText only for type 2 with non-empty text. Type 2 with empty numText therefore
     * gets "". Skipped until the popup has been created.
     */
    private void updateSatelliteMenuMessage() {
        if (mSatelliteMenu == null) {
            return;
        }
        MessageEvent lastestMessage = getUserService().getLatestMessage();
        String numTxt = null;
        // Uses isLogin(), which returns false when the user service is missing.
        if (lastestMessage.messageType != 0 && isLogin()) {
            if (lastestMessage.messageType == 2 && !TextUtils.isEmpty(lastestMessage.numText)) {
                numTxt = lastestMessage.numText;
            } else {
                numTxt = "";
            }
        }
        mSatelliteMenu.updateMessageItem(SMNU_ID_MSG, numTxt);
    }

    /**
     * Returns 0 without a header; the header view also reports 0 before its first layout pass.
     */
    public int getHeaderTitleHeight(){
        if(mHeaderBuilder != null){
            return mHeaderBuilder.getHeaderView().getHeight();
        }
        return 0;
    }

    /**
     * Like the setters below, this does nothing when the screen was set up without a title.
     */
    public void setHeaderTitle(int resId) {
        setHeaderTitle(getText(resId));
    }

    public void setHeaderTitle(CharSequence title) {
        if (mHeaderBuilder != null) {
            mHeaderBuilder.setTitle(title);
        }
    }

    public void setTitleBackground(Drawable background) {
        if (mHeaderBuilder != null) {
            mHeaderBuilder.setTitleBackground(background);
        }
    }

    public void setHeaderTitleVisible(boolean visible) {
        if (mHeaderBuilder != null) {
            mHeaderBuilder.setTitleVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setHeaderBackClickListener(View.OnClickListener listener) {
        if (mHeaderBuilder != null) {
            mHeaderBuilder.setBackActionListener(listener);
        }
    }

    public void setHeaderBackgroundResource(int resId) {
        if (mHeaderBuilder != null) {
            mHeaderBuilder.setHeaderBackgroundResource(resId);
        }
    }

    public void setHeaderBackgroundColor(int color) {
        if (mHeaderBuilder != null) {
            mHeaderBuilder.setHeaderBackgroundColor(color);
        }
    }

    public void setHeaderBackgroundBitmap(Bitmap bitmap) {
        if (mHeaderBuilder != null) {
            mHeaderBuilder.setBackgroundBitmap(bitmap);
        }
    }

    public void setHeaderBackVisible(boolean visible) {
        if (mHeaderBuilder != null) {
            mHeaderBuilder.setBackActionVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setHeaderTitleStyle(int resId) {
        if (mHeaderBuilder != null) {
            mHeaderBuilder.setTitleTextStyle(resId);
        }
    }

    public void setHeaderTitleTextColor(int titleTextColor) {
        if (mHeaderBuilder != null) {
            mHeaderBuilder.setTitleTextColor(titleTextColor);
        }
    }

    public void setHeaderTitleTextSize(int textSize) {
        if (mHeaderBuilder != null) {
            mHeaderBuilder.setTitleTextSize(textSize);
        }
    }

    public void setHeaderVisibility(int visibility) {
        if (mHeaderBuilder != null) {
            mHeaderBuilder.getHeaderView().setVisibility(visibility);
        }
    }

    public void setHeaderBackActionImageResource(int resId) {
        if (mHeaderBuilder != null) {
            mHeaderBuilder.setBackActionImageResource(resId);
        }
    }

    public void setHeaderBackActionDrawable(Drawable backDrawable) {
        if (mHeaderBuilder != null) {
            mHeaderBuilder.setBackActionDrawable(backDrawable);
        }
    }

    public void setHeaderBackActionBitmap(Bitmap backBitmap) {
        if (mHeaderBuilder != null) {
            mHeaderBuilder.setBackActionBitmap(backBitmap);
        }
    }

    public void setSatelliteMenuVisible(boolean visible){
        if(mStatelliteMenu != null){
            // No effect when onCreateHeader did not create the action view.
            mStatelliteMenu.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Services are looked up by name in the application's registry and cast to the expected type.
     */
    public UserService getUserService() {
        return (UserService) getService("user");
    }

    public LocationService getLocationService() {
        return (LocationService) getService("location");
    }

    public SuningService getService(String serviceName) {
        return SuningApplication.getInstance().getService(serviceName);
    }

    public SaleService getSaleService() {
        return (SaleService) getService("SALE");
    }

    public DeviceInfoService getDeviceInfoService() {
        return (DeviceInfoService) getService("device_info");
    }

    public PermissionService getPermissionService() {
        // Unlike the other lookups, the permission service comes directly from the application
        // object.
        return ((SuningApplication)getApplication()).getPermissionService();
    }
    public int getScreenWidth() {
        return getDeviceInfoService().getScreenWidth(this);
    }

    public int getScreenHeight() {
        return getDeviceInfoService().getScreenHeight(this);
    }

    public boolean isNetworkAvailable() {
        // Consulted by executeNetTask before any task runs.
        NetConnectService service = (NetConnectService) getService("net_connect");
        return service.isNetworkAvailable();
    }

    /**
     * Treats a missing user service as logged out.
     */
    public boolean isLogin() {
        UserService userService = getUserService();
        if (userService != null) {
            return userService.isLogin();
        }
        return false;
    }

    public void showLoadingView() {
        showLoadingView(true);
    }

    /**
     * The default back listener mirrors the activity's back handling: a consumed back does
     * nothing, otherwise the screen finishes.
     */
    public void showLoadingView(boolean canCancel) {
        showLoadingView(canCancel, new LoadingBackListener() {
            @Override
            public void onBackPressed() {
                if (!onBackKeyPressed()) {// Call activity's back method
                    finish();
                }
            }
        });
    }

    /**
     * Nothing happens while finishing. Cancelability is updated on every call, but the dialog is
     * only shown when mDialogList is null; between onSaveInstanceState and onResume the call
     * changes cancelability only and nothing is queued for later.
     */
    public void showLoadingView(boolean canCancel, LoadingBackListener listener) {
        if(isFinishing()){
            return;
        }
        if (mLoadingController == null) {
            mLoadingController = new LoadingController();
            mLoadingController.setBackListener(listener);
        }
        mLoadingController.getLoadingDialog().setCancelable(canCancel);
        if (mDialogList == null && !isFinishing()) {
            mLoadingController.show(getFragmentManager());
        }
    }

    public void hideLoadingView() {
        // After onDestroy the controller is left untouched.
        if (!isDestroyed) {
            if (mLoadingController != null) {
                mLoadingController.hide();
            }
        }
    }

    /**
     * 显示对话框，确保生命周期范围内显示对话框
     * @param fragmentDialog 实现了BaseDialogFragment的对话框
     */
    public void showDialog(BaseDialogFragment fragmentDialog) {
        // Dialogs for a finishing screen are dropped.
        if(isFinishing()){
            return;
        }
        // mDialogList is non-null only between onSaveInstanceState and the next onResume, when
        // fragment transactions may not be committed; dialogs are queued and shown in order on
        // resume.
        if (mDialogList != null) {
            mDialogList.add(fragmentDialog);
        } else {
            fragmentDialog.show(getFragmentManager(), fragmentDialog.getFragmentTag());
        }
    }

    public void displayAlertMessag(int messageResId) {
        displayAlertMessag(getText(messageResId));
    }

    /**
     * Non-cancelable alert with a single confirm button and no click listener.
     */
    public void displayAlertMessag(CharSequence message) {
        DialogBuilder singleBtnDialog = new DialogBuilder();
        singleBtnDialog.setMessage(message);
        singleBtnDialog.setRightButton(getString(R.string.pub_confirm), null);
        singleBtnDialog.setCancelable(false);
        showDialog(singleBtnDialog.create());
    }

    public void displayAlertMessag(CharSequence message, CharSequence btnText) {
        DialogBuilder singleBtnDialog = new DialogBuilder();
        singleBtnDialog.setMessage(message);
        singleBtnDialog.setRightButton(btnText, null);
        singleBtnDialog.setCancelable(false);
        showDialog(singleBtnDialog.create());
    }

    public void displayAlertMessag(CharSequence message, CharSequence btnText, View.OnClickListener listener) {
        DialogBuilder singleBtnDialog = new DialogBuilder();
        singleBtnDialog.setMessage(message);
        singleBtnDialog.setRightButton(btnText, listener);
        singleBtnDialog.setCancelable(false);
        showDialog(singleBtnDialog.create());
    }

    public void displayDialog(CharSequence title, CharSequence message, CharSequence cancelText, View.OnClickListener cancelListener,
                              CharSequence confirmText, View.OnClickListener confirmListener) {
        // Defaults to a non-cancelable dialog.
        displayDialog(title, message, false, cancelText, cancelListener, confirmText, confirmListener);
    }

    public void displayDialog(CharSequence title, CharSequence message, boolean cancelAble, CharSequence cancelText, View.OnClickListener cancelListener,
                              CharSequence confirmText, View.OnClickListener confirmListener) {
        DialogBuilder dialogBuilder = new DialogBuilder();
        dialogBuilder.setTitle(title);
        dialogBuilder.setMessage(message);
        // The cancel action sits on the left button and the confirm action on the right.
        dialogBuilder.setLeftButton(cancelText, cancelListener);
        dialogBuilder.setRightButton(confirmText, confirmListener);
        dialogBuilder.setCancelable(cancelAble);
        BaseDialogFragment dialog = dialogBuilder.create();
        showDialog(dialog);
    }

    public void displayToast(int resId) {
        displayToast(getText(resId));
    }

    public void displayToast(CharSequence message) {
        ToastUtil.show(this, message);
    }

    /**
     * All login overloads synchronize on the activity.
     */
    public synchronized void gotoLogin() {
        gotoLogin(null);
    }

    public synchronized void gotoLogin(LoginListener loginListener) {
        gotoLogin(loginListener, null, null);
    }

    /**
     * The list is created on the first call. On later calls, a listener is added as soon as others
     * are pending, even when already logged in. When logged out, the listener is added once and
     * the login screen opens with the optional "loginId" and "targetUrl" extras. When logged in,
     * the listener gets 1 at once; if others were pending it is also stored and called again on
     * the next login event.
     */
    public synchronized void gotoLogin(LoginListener loginListener, String loginType, String urlParam) {
        if(mLoginListenerList == null){
            mLoginListenerList = new ArrayList<LoginListener>();
        }else if(!mLoginListenerList.isEmpty() && !mLoginListenerList.contains(loginListener)){
            mLoginListenerList.add(loginListener);
        }
        if (!isLogin()) {
            if(!mLoginListenerList.contains(loginListener)){
                mLoginListenerList.add(loginListener);
            }
            Intent intent = (new Intent(this, LoginActivity.class));
            if(!TextUtils.isEmpty(loginType)) {
                intent.putExtra("loginId", loginType);
            }
            if(!TextUtils.isEmpty(urlParam)) {
                intent.putExtra("targetUrl", urlParam);
            }
            startActivity(intent);
        }
        else{
            if(loginListener != null){
                loginListener.onLoginResult(1);
            }
        }
    }

    /**
     * 统一账号登录通知
     * @param event
     */
    @Override
    public void onSuningEvent(UserEvent event) {
        // Login success and login cancel are handled the same way: the status is 1 when a user is
        // now logged in, otherwise 3; each non-null listener is told once and the list is emptied.
        if(event.getEventType() == UserEvent.TYPE_LOGIN || event.getEventType() == UserEvent.TYPE_LOGIN_CANCEL){
            if(mLoginListenerList != null && !mLoginListenerList.isEmpty()){
                // 1-登录成功，3-取消登录
                int status = isLogin() ? 1 : 3;
                for(LoginListener listener : mLoginListenerList){
                    if(listener == null){
                        continue;
                    }
                    listener.onLoginResult(status);
                }
                mLoginListenerList.clear();
            }
        }
    }

    /**
     * 消息通知
     * @param msg
     */
    public void onSuningEvent(MessageEvent msg) {
        // Forwards bus messages to onMessageUpdate, which subclasses can override.
        onMessageUpdate(msg);
    }

    /**
     * 退出应用事件
     * @param event
     */
    @Override
    public void onSuningEvent(ExitAppEvent event) {
        // 重置来源，避免finish时跳转首页
        mSource = 0;
        // finish() follows the reset, so the main-tab redirect is skipped.
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The platform result is handled first, then passed to the shared permission service for
        // this activity.
        getPermissionService().handleRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On API 26 the platform's onCreate rejects a fixed orientation for translucent or
        // floating windows, so the orientation is cleared before super.onCreate runs.
        if(Build.VERSION.SDK_INT == 26){
            if(isTranslucentOrFloating()){
                fixOrientation();
            }
        }
        super.onCreate(savedInstanceState);
        // Cleared so isFinishing() and hideLoadingView act normally for this instance.
        isDestroyed = false;
        if(getIntent() != null){
            // Errors while reading extras are logged and mSource stays 0.
            try {
                mSource = getIntent().getIntExtra("source", 0);
            } catch (Exception e) {
                SuningLog.e("SuningActivity getIntExtra", e);
            }
        }
        // Must exist before the first touch, which dispatchTouchEvent passes to it.
        handler = new com.mivaro.detect.service.DetectHandler(this);
        // 将资源配置重置为默认配置
        Resources res = getResources();
        // setToDefaults sets values such as a font scale of 1.0, and applying it makes resource
        // lookups ignore the current configuration values; a ClassCastException is logged and
        // startup continues.
        Configuration config = new Configuration();
        config.setToDefaults();
        try {
            res.updateConfiguration(config, res.getDisplayMetrics());
        } catch (ClassCastException e) {
            SuningLog.e("Resources.updateConfiguration", e);
        }

        //添加firebase统计
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }
    
    /**
     * Popup Dialogs after onResume();
     *
     * Since Dialogs can't show in onPause() or
     * following onSaveInstanceState()
     *
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Set before queued dialogs are shown; cleared again in onPause.
        isOnResume = true;
        // Queued dialogs are shown in order, then the list is nulled so later showDialog calls
        // show at once.
        if (mDialogList != null) {
            for (BaseDialogFragment dialog : mDialogList)
                dialog.show(getFragmentManager(), dialog.getFragmentTag());
            mDialogList.clear();
            mDialogList = null;
        }
        // The auto-login check and the message refresh run on every resume, so the header mark
        // follows changes made while the screen was away.
        checkIsAutoLoginFail();
        onMessageUpdate(getUserService().getLatestMessage());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A new empty list marks the saved-state window; a second call before onResume starts a
        // fresh list.
        mDialogList = new ArrayList<>();
    }

    @Override
    protected void onPause() {
        // Cleared before the platform's pause handling.
        isOnResume = false;
        super.onPause();
    }

    /**
     * 显示自动登录失败dialog
     */
    protected void checkIsAutoLoginFail() {
        // A non-zero stored type ("sucureType") with its URL ("sucureUrl") triggers the dialog;
        // both values are reset right after, so each stored failure is shown once.
        int loginType = SuningSP.getInstance().getPreferencesVal("sucureType", 0);
        if (loginType != 0) {
            String url = SuningSP.getInstance().getPreferencesVal("sucureUrl", "");
            showErrorDialog(url, loginType);
            SuningSP.getInstance().putPreferencesVal("sucureType", 0);
            SuningSP.getInstance().putPreferencesVal("sucureUrl", "");
        }
    }

    /**
     * Type 1 and type 2 pick different button and message strings; any other type leaves all three
     * empty. The cancel button's handler has an empty body, and the confirm button opens the
     * stored URL in the web view.
     */
    private void showErrorDialog(final String url, int loginType) {
        CharSequence learn_more = "";
        CharSequence check_code = "";
        CharSequence message = "";
        if (loginType == 1) {// 1-安全校验
            learn_more = getText(R.string.secure_check_dialog_confirm);
            check_code = getText(R.string.secure_check_dialog_cancel);
            message = getText(R.string.dialog_msg_go2secure_check);
        } else if (loginType == 2) {// 2-登录失败
            learn_more = getText(R.string.logon_fail_dialog_confirmbtn_hint);
            check_code = getText(R.string.app_dialog_cancel);
            message = getText(R.string.logon_fail_dialog_content_hint);
        }
        displayDialog(null, message, check_code, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        }, learn_more, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new ActivityNavigator(SuningActivity.this).openWebView(url);
            }
        });
    }

    @Override
    public void finish() {
        // Screens started with source 1, 2, 3 or 7 reopen the first main tab before finishing;
        // source 3, for example, lands on it, while source 4 or 5 just finishes.
        if (mSource == SMNU_ID_CATALORY || mSource == SMNU_ID_HOME
                || mSource == SMNU_ID_SEARCH || mSource == SMNU_ID_SHARE) {
            new ActivityNavigator(this).gotoMainTab0();
        }
        super.finish();
    }

    public String getCityId() {
        // The result comes from the location service's stored city code; the service is not
        // null-checked here.
        LocationService locationService = (LocationService) getService("location");
        return locationService.getCityB2CCode();
    }

    public int getSource() {
        return mSource;
    }

    /**
     * 输出dex文件名
     * @param soName
     * @return
     */
    public String  getPluginApk(String soName){return DLPluginManager.getInstance(this).soToApk(this,soName);};
    /**
     * 执行dex文件
     * @param intent
     * @param soName
     */
    public void launchPlugin(DLIntent intent, String soName) {
        // Starts the named plugin through the shared plugin manager with this activity as host.
        DLPluginManager.getInstance(this).launchPlugin(this, intent, soName);
    }

    /**
     * 加载dex文件
     * @param soName
     */
    public void loadPlugin(String soName) {
        // Loads the APK path mapped from the given name by getPluginApk.
        DLPluginManager.getInstance(this).loadApk(getPluginApk(soName));
    }

    /**
     * 跳转插件界面
     * @param intent
     * @param soName
     */
    public void jumpPluginPageforResult(DLIntent intent, String soName, int requestCode) {
        // The plugin is loaded before its activity is started, and the result arrives under
        // requestCode.
        loadPlugin(soName);
        DLPluginManager.getInstance(this).startPluginActivityForResult(this, intent, requestCode);
    }

    /**
     * 数据库开关
     */
    public static boolean isDataBaseEnable() {
        // Reads the "dataBaseEnable" switch with default "0"; only the exact value "1" enables it.
        SwitchManager manager = SwitchManager.getInstance(SuningApplication.getInstance());
        final String DATA_ENABLE = "dataBaseEnable";
        return "1".equals(manager.getSwitchValue(DATA_ENABLE, "0"));
    }

    /**
     * 本方法用于异步化run方法
     */
    public final void doDelayLoad(final Runnable run, final Handler handler) {
        // Two hops: the task is first queued behind pending work on the decor view's UI queue,
        // then posted to the given handler, so run executes later on that handler's thread.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                handler.post(run);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Set before the platform teardown so any callback during it already sees the screen as
        // finishing.
        isDestroyed = true;
        super.onDestroy();
    }

    /**
     * ============================ Android 8.0 透明或半透明主题下不设置屏幕方向 ============================
     */

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On API 26, requests from translucent or floating screens are dropped; on every other
        // version they pass straight through.
        if (Build.VERSION.SDK_INT == 26) {
            if (!isTranslucentOrFloating()) {
                super.setRequestedOrientation(requestedOrientation);
            }
        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    private boolean fixOrientation() {
        try {
            // Reflection on Activity's private mActivityInfo sets screenOrientation to -1, the
            // platform's unspecified orientation. Any failure prints the stack trace and returns
            // false, which onCreate ignores.
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo) field.get(this);
            o.screenOrientation = -1;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            // Reads the internal Window styleable array by reflection, resolves those attributes
            // from the theme and calls the hidden static ActivityInfo.isTranslucentOrFloating on
            // them; any failure leaves the result false.
            int[] R_styleable_Window = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(R_styleable_Window);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    /**
     * 拦截触摸事件
     * @param ev
     * @return
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detect handler sees each event before normal dispatch; if either step throws, the
        // error is logged and the event reported as unhandled.
        try{
            handler.invoke(ev);
            return super.dispatchTouchEvent(ev);
        }catch(Exception e){
            SuningLog.e("dispatchTouchEvent exception" , e);
        }
        return false;
    }

    /**
     * 发送点击事件统计
     * @param clickEvent
     */
    public void setClickEvent(String clickEvent) {
        // Null or empty event codes are not sent.
        if (!TextUtils.isEmpty(clickEvent)) {
            StatisticsTools.setClickEvent(clickEvent);
        }
    }

    @Override
    public boolean isFinishing() {
        // Reports true after onDestroy even when the platform does not, which every isFinishing()
        // guard in this class relies on.
        return isDestroyed || super.isFinishing();
    }

    public HashMap<String, Dialog> getBdRedDialogs() {
        // Returns the live map, so callers' changes are seen by every holder of this screen.
        return bdRedDialogs;
    }

    public boolean isBDRedShow(){
        return isBDRedShow;
    }

    public void setIsBDRedShow(boolean isBDRedShow){
        this.isBDRedShow = isBDRedShow;
    }

}
