/*
 * Serves as the common base for login screens: it runs network tasks with a shared loading dialog,
 * shows dialogs and toasts, and builds an optional header whose menu mark follows message events.
 * Tasks started through executeNetTask get two shared listeners, so the loading view follows each
 * task's loading type and JSON results reach onNetResult unless the activity is finishing. Dialogs
 * requested between onSaveInstanceState and onResume wait in a pending list and are shown on
 * resume. Each resume also reapplies header styling from LoginEnvironment, shows any stored
 * secure-check dialog once, and refreshes the message mark.
 */
package com.mivaro.mobile.login;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mivaro.detect.service.DetectHandler;
import com.mivaro.mobile.components.view.header.HeaderBuilder;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.event.EventBusSubscriber;
import com.mivaro.mobile.event.ExitAppEvent;
import com.mivaro.mobile.event.MessageEvent;
import com.mivaro.mobile.event.UserEvent;
import com.mivaro.mobile.login.custom.BaseLoginDialogFragment;
import com.mivaro.mobile.login.custom.DialogBuilder;
import com.mivaro.mobile.login.custom.LoadingDialog;
import com.mivaro.mobile.login.custom.SatelliteMenu;
import com.mivaro.mobile.login.util.ToastUtil;
import com.mivaro.mobile.service.SuningService;
import com.mivaro.mobile.service.system.DeviceInfoService;
import com.mivaro.mobile.service.system.NetConnectService;
import com.mivaro.mobile.statistics.StatisticsActivity;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.service.ebuy.service.user.LoginListener;
import com.mivaro.service.ebuy.service.user.UserService;

import java.util.ArrayList;
import java.util.List;

public abstract class LoginBaseActivity extends StatisticsActivity implements EventBusSubscriber {
    /** 是否允许显示无网络提示 */
    private static boolean networkToastShown = true;
    /**
     * Created only when the content view is set with a title; while it is null, every header
     * setter does nothing.
     */
    private HeaderBuilder headerBuilder;
    private SatelliteMenu satelliteMenu;
    /**
     * Header action view holding the menu icon and its mark; null without a header, so mark
     * updates and visibility changes are skipped.
     */
    private View satelliteMenuView;
    /** 加载中的Dialog对话框 */
    private LoadingDialog.LoadingDialogBuilder loadingDialog;
    /** 待显示对话框列表 */
    private List<BaseLoginDialogFragment> pendingDialogs;
    private DetectHandler detectHandler;
    /**
     * Set in onDestroy and cleared in onCreate, so isFinishing reports true after destroy and late
     * callbacks are ignored.
     */
    private boolean finishing;
    /** 启动来源 */
    protected int source;
    /**
     * Loading view rules by task loading type. Type 0 shows nothing at start, type 2 leaves the
     * view up when finished, and a cancel always hides it; a type 1 task shows the view on start
     * and hides it on finish.
     */
    private SuningNetTask.LifecycleCallbacks lifecycleCallbacks = new SuningNetTask.LifecycleCallbacks() {
        @Override
        public <T> void onCanceled(SuningNetTask<T> task) {
            hideLoadingView();
        }

        @Override
        public <T> void onFinished(SuningNetTask<T> task) {
            if (task.getLoadingType() == 2) {
                return;
            }
            hideLoadingView();
        }

        @Override
        public <T> void onStart(SuningNetTask<T> task) {
            if (task.getLoadingType() == 0) {
                return;
            }
            showLoadingView(task.isLoadingCancelable());
        }
    };
    private SuningNetTask.OnResultListener resultListener = new SuningNetTask.OnResultListener() {

        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            // Results arriving while the activity is finishing or destroyed are dropped.
            if (isFinishing()) {
                return;
            }
            // Only JSON tasks reach onNetResult; other task kinds get no callback here.
            if (task instanceof SuningJsonTask) {
                onNetResult((SuningJsonTask) task, result);
            }
        }
    };
    private List<LoginListener> loginListeners;

    public void displayDialog(CharSequence title, CharSequence message,
                              CharSequence leftMessage, OnClickListener leftListener,
                              CharSequence rightMessage, OnClickListener rightListener) {
        // This overload always makes the dialog non-cancelable.
        displayDialog(title, message, false, leftMessage, leftListener, rightMessage, rightListener);
    }

    /**
     * 显示一个弹出框
     */
    public void displayDialog(CharSequence title, CharSequence message,
                              boolean cancelable, CharSequence leftMessage, OnClickListener leftListener,
                              CharSequence rightMessage, OnClickListener rightListener) {
        DialogBuilder.Builder builder = new DialogBuilder.Builder();
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setLeftButton(leftMessage, leftListener);
        builder.setRightButton(rightMessage, rightListener);
        builder.setCancelable(cancelable);
        // The dialog is queued rather than shown when instance state has already been saved.
        showOrQueueDialog(builder.create());
    }

    public void displayToast(CharSequence text) {
        ToastUtil.showToast(text);
    }

    public void displayToast(int resId) {
        displayToast(getText(resId));
    }

    public final <T> void executeNetTask(SuningNetTask<T> task) {
        // Without a network the task is never started and only the throttled toast appears; a null
        // task is then ignored.
        if (!isNetworkAvailable()) {
            showNetworkErrorToast();
            return;
        }
        if (task != null) {
            // These shared listeners replace any set earlier on the task, tying its loading view
            // and result delivery to this activity.
            task.setOnResultListener(resultListener);
            task.setLifecycleCallbacks(lifecycleCallbacks);
            task.execute();
        }
    }

    @Override
    public void finish() {
        int tempSource = this.source;
        super.finish();
    }

    public DeviceInfoService getDeviceInfoService() {
        return (DeviceInfoService) getService("device_info");
    }

    @Override
    public final String getPagerStatistics() {
        // Final, so subclasses supply the page name only through getStatisticsTitle.
        return getStatisticsTitle();
    }

    public int getScreenWidth() {
        return getDeviceInfoService().getScreenWidth(this);
    }

    public SuningService getService(String serviceName) {
        return LoginEnvironment.getInstance().getService(serviceName);
    }

    public UserService getUserService() {
        return (UserService) getService("user");
    }

    public abstract String getStatisticsTitle();

    public void hideLoadingView() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public boolean isFinishing() {
        // Also true after onDestroy, including a destroy not started by finish, such as a
        // configuration change, which the framework method alone does not report.
        return finishing || super.isFinishing();
    }

    public boolean isLogin() {
        UserService userService = getUserService();
        // With no user service registered, the user counts as logged out.
        if (userService != null) {
            return userService.isLogin();
        }
        return false;
    }

    public boolean isNetworkAvailable() {
        return ((NetConnectService) getService("net_connect")).isNetworkAvailable();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishing = false;//初始化
        if (this.getIntent() != null) {
            try {
                // The launch source defaults to 0 when the extra is missing; a failure while
                // reading it is logged and leaves source at 0.
                this.source = getIntent().getIntExtra("source", 0);
            } catch (Exception e) {
                SuningLog.e("SuningActivity getIntExtra", e);
            }
        }
        this.detectHandler = new DetectHandler(this);
        // 得到当前屏幕的显示指标
        Resources res = getResources();
        // 得到显示指标的默认状态，来还原字体大小
        Configuration config = new Configuration();
        // A default Configuration has font scale 1, so updating resources with it sets the app's
        // text back to the default font size. A ClassCastException from the update is caught and
        // logged.
        config.setToDefaults();
        try {
            // 适应屏幕，还原字体大小
            res.updateConfiguration(config, res.getDisplayMetrics());
        } catch (ClassCastException e) {
            SuningLog.e("Resources.updateConfiguration", e);
        }
    }

    @SuppressLint("InflateParams")
    protected void onCreateHeader(HeaderBuilder headerBuilder) {
        // The back button first lets onBackKeyPressed consume the click; only when it returns
        // false does the activity finish.
        headerBuilder.setBackActionListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBackKeyPressed()) {
                    return;
                }
                finish();
            }
        });
        // Overrides of this method must call super to keep the back action and the menu icon.
        satelliteMenuView = createSatelliteMenu();
        headerBuilder.addActionView(satelliteMenuView);
    }

    /**
     * Empty hook; subclasses override it to handle JSON task results delivered through
     * executeNetTask.
     */
    public void onNetResult(SuningJsonTask task, SuningNetResult result) {
    }

    private View createSatelliteMenu() {//卫星菜单
        View view = LayoutInflater.from(this).inflate(R.layout.view_login_header_action_view, null);
        ((ImageView) view.findViewById(R.id.iv_action_icon)).setImageResource(R.drawable.login_androidy);
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The menu is created lazily on the first tap and reused afterwards.
                if (satelliteMenu == null) {
                    satelliteMenu = new SatelliteMenu(LoginBaseActivity.this);
                }
                // Item 0's mark mirrors the header mark at the moment the menu opens.
                satelliteMenu.setItemMarkVisible(0, isSatelliteMarkVisible());

                satelliteMenu.show(v);
                StatisticsTools.setClickEvent("820501");
            }
        });
        // The mark starts hidden until a message update turns it on.
        view.findViewById(R.id.iv_action_mark).setVisibility(View.GONE);
        return view;
    }

    @Override
    protected void onDestroy() {
        finishing = true;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of a held back key goes to onBackKeyPressed; repeats and unconsumed
        // presses fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && onBackKeyPressed()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onSuningEvent(MessageEvent event) {//更新消息小红点
        onMessageUpdate(event);
        SuningLog.i("---MessageEvent act---", "" + getUserService().unreadMsgNum);
    }

    protected void onMessageUpdate(MessageEvent event) {
        SuningLog.e("JALNOLIA_MSG", "message type : " + event.messageType);
        SuningLog.e("JALNOLIA_MSG", "message num text : " + event.numText);
        // Type 1 shows the mark only while the user is logged in, type 2 leaves the mark as it is,
        // and every other type hides it.
        switch (event.messageType) {
            case 1:
                if (getUserService().isLogin()) {
                    updateSatelliteMark(true);
                } else {
                    updateSatelliteMark(false);
                }
                break;
            case 2:
                break;
            default:
                updateSatelliteMark(false);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Header styling applies only when set. The color string must be non-empty and in a format
        // Color.parseColor accepts, such as #RRGGBB, and resource ids must be above 0.
        if (!TextUtils.isEmpty(LoginEnvironment.getInstance().getHeaderTitleColor())) {
            setHeaderTitleTextColor(Color.parseColor(LoginEnvironment.getInstance().getHeaderTitleColor()));
        }
        if (LoginEnvironment.getInstance().getBackActionImageRes() > 0) {
            setHeaderBackActionImageResource(LoginEnvironment.getInstance().getBackActionImageRes());
        }
        if (LoginEnvironment.getInstance().getHeaderBackgroundRes() > 0) {
            setHeaderBackgroundResource(LoginEnvironment.getInstance().getHeaderBackgroundRes());
        }
        // Dialogs queued while state was saved are shown now in queue order. Setting the list back
        // to null makes showOrQueueDialog show dialogs directly again.
        if (pendingDialogs != null) {
            for (BaseLoginDialogFragment fragment : pendingDialogs) {
                fragment.show(getFragmentManager(), fragment.getDialogTitle());
            }
            pendingDialogs.clear();
            pendingDialogs = null;
        }
        // Runs on every resume, but the stored secure-check values are cleared after one dialog,
        // so each stored entry shows only once.
        checkIsAutoLoginFail();
        onMessageUpdate(getUserService().getLatestMessage());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // From here until the next onResume, dialogs are queued and the loading view is not shown,
        // since the fragment manager does not allow showing fragments after state is saved.
        pendingDialogs = new ArrayList<BaseLoginDialogFragment>();
    }

    @Override
    public void onSuningEvent(ExitAppEvent event) {
        // The source is reset to 0 before finishing on an app-exit event.
        this.source = 0;
        finish();
    }

    public void setContentView(int layoutResId, boolean withTitle) {
        if (withTitle) {
            // With a title, the inflated layout is wrapped below the header; without one no header
            // exists and the header setters have no effect.
            setContentView(getTitleContentView(getLayoutInflater().inflate(layoutResId, null)));
        } else {
            setContentView(layoutResId);
        }
    }

    public void setHeaderBackActionImageResource(int resId) {
        if (headerBuilder != null) {
            headerBuilder.setBackActionImageResource(resId);
        }
    }

    public void setHeaderBackgroundResource(int resId) {
        if (headerBuilder != null) {
            headerBuilder.setHeaderBackgroundResource(resId);
        }
    }

    public void setHeaderTitle(CharSequence title) {
        if (headerBuilder != null) {
            headerBuilder.setTitle(title);
        }
    }

    public void setHeaderTitle(int resId) {
        setHeaderTitle(getText(resId));
    }

    public void setHeaderTitleTextColor(int color) {
        if (headerBuilder != null) {
            headerBuilder.setTitleTextColor(color);
        }
    }

    public void setSatelliteMenuVisible(boolean visible) {
        if (satelliteMenuView != null) {
            satelliteMenuView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void showLoadingView() {
        showLoadingView(true);
    }

    public void showLoadingView(boolean cancelable) {
        if (isFinishing()) {
            return;
        }
        // The loading dialog builder is created once and reused on later calls.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.LoadingDialogBuilder();
            loadingDialog.setOnBackPressedListener(new LoadingDialog.OnBackPressedListener() {

                @Override
                public void onBackPressed() {
                    // A back press inside the loading dialog behaves like the header back button.
                    if (onBackKeyPressed()) {
                        return;
                    }
                    finish();
                }
            });
        }
        // Cancelability is updated even when the show below is skipped.
        loadingDialog.getDialog().setCancelable(cancelable);
        // The loading view is not shown while dialogs are being queued after state was saved.
        if (pendingDialogs != null || isFinishing()) {
            return;
        }
        loadingDialog.show(getFragmentManager());
    }

    public void showNetworkErrorToast() {
        // The static flag is shared by every instance: after one toast, further calls stay silent
        // for 5000 ms until the posted runnable turns it back on. The Handler binds to the calling
        // thread's Looper, so the caller must be on a thread that has one, such as the main
        // thread.
        if (networkToastShown) {
            ToastUtil.showToast(R.string.network_withoutnet);
            networkToastShown = false;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    networkToastShown = true;
                }
            }, 5000L);
        }
    }

    public void displayDialogWithResIds(CharSequence title, CharSequence message,
                                        boolean cancelable, CharSequence leftMessage, int leftMessageStringId,
                                        OnClickListener leftListener, CharSequence rightMessage,
                                        int rightMessageStringId, OnClickListener rightListener) {
        DialogBuilder.Builder builder = new DialogBuilder.Builder();
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setLeftButton(leftMessage, leftMessageStringId, leftListener);
        builder.setRightButton(rightMessage, rightMessageStringId, rightListener);
        builder.setCancelable(cancelable);
        showOrQueueDialog(builder.create());
    }

    @Override
    public void onSuningEvent(UserEvent event) {
        // Only login events are handled; other user event types are ignored.
        if (event.getEventType() == UserEvent.TYPE_LOGIN) {
            if (loginListeners != null && !loginListeners.isEmpty()) {
                // The result is 1 when the user service reports a login and 3 otherwise. Null
                // listeners are skipped and the list is emptied afterwards, so each listener hears
                // one result.
                int loginResult = 3;
                if (isLogin()) {
                    loginResult = 1;
                }
                for (LoginListener loginListener : loginListeners) {
                    if (loginListener == null) {
                        continue;
                    }
                    loginListener.onLoginResult(loginResult);
                }
                loginListeners.clear();
            }
        }
    }

    protected void updateSatelliteMark(boolean visible) {
        if (satelliteMenuView != null) {
            satelliteMenuView.findViewById(R.id.iv_action_mark).setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
    /** 是否显示消息小红点 */
    private boolean isSatelliteMarkVisible() {
        // False when there is no header view.
        return satelliteMenuView != null && satelliteMenuView.findViewById(R.id.iv_action_mark).getVisibility() == View.VISIBLE;
    }
    @SuppressLint("InflateParams")
    private View getTitleContentView(View contentView) {
        LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_title_container, null);
        headerBuilder = new HeaderBuilder(this);
        // onCreateHeader runs before the header view is added, so overrides can configure the
        // builder first.
        onCreateHeader(headerBuilder);
        // The header height comes from a dimension resource, and the content fills the remaining
        // space below it.
        view.addView(headerBuilder.getHeaderView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.ios_public_space_96px)));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        view.addView(contentView, params);
        return view;
    }

    protected boolean onBackKeyPressed() {
        // The default returns false, so back presses finish the activity; subclasses return true
        // to consume them.
        return false;
    }
    //显示安全认证之类的弹窗
    @SuppressWarnings("deprecation")
    private void showErrorDialog(final String url, int sucureType) {
        CharSequence posMsg = "";
        CharSequence negMsg = "";
        CharSequence msg = "";
        // Type 1 selects secure-check texts and type 2 selects login-failure texts; any other
        // value leaves all three texts empty.
        if (sucureType == 1) {
            posMsg = getText(R.string.secure_check_dialog_confirm);
            negMsg = getText(R.string.secure_check_dialog_cancel);
            msg = getText(R.string.dialog_msg_go2secure_check);
        } else if (sucureType == 2) {
            posMsg = getText(R.string.logon_fail_dialog_confirmbtn_hint);
            negMsg = getText(R.string.app_dialog_cancel);
            msg = getText(R.string.logon_fail_dialog_content_hint);
        }
        // The left button gets a listener with an empty body, while the right button opens the
        // login activity with the stored url.
        displayDialog(null, msg, negMsg, new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }, posMsg, new OnClickListener() {
            @Override
            public void onClick(final View v) {
                new LoginLauncher(LoginBaseActivity.this).launchWithBackground(url);// 跳转安全认证页面
            }
        });
    }

    protected void checkIsAutoLoginFail() {
        int sucureType = SuningSP.getInstance().getPreferencesVal("sucureType", 0);
        if (sucureType == 0) { // 没有安全验证信息,不需要处理
            return;
        }
        String sucureUrl = SuningSP.getInstance().getPreferencesVal("sucureUrl", "");
        showErrorDialog(sucureUrl, sucureType);
        // Both keys are reset after the dialog is shown, so the same entry does not reappear on
        // the next resume.
        SuningSP.getInstance().putPreferencesVal("sucureType", 0);
        SuningSP.getInstance().putPreferencesVal("sucureUrl", "");
    }

    public void showOrQueueDialog(BaseLoginDialogFragment fragment) {
        // The dialog is dropped while finishing and queued while pendingDialogs exists.
        if (isFinishing()) {
            return;
        }
        if (pendingDialogs != null) {
            pendingDialogs.add(fragment);
            return;
        }
        fragment.show(getFragmentManager(), fragment.getDialogTitle());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // Every touch goes to the detect handler before normal dispatch. Any exception from
            // either step is logged and the event is reported as not handled.
            this.detectHandler.invoke(ev);
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            SuningLog.e("dispatchTouchEvent exception", e);
            return false;
        }
    }
}
