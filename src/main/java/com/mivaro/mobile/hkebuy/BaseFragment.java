/*
 * Base fragment that gives subclasses a header above their content, a loading indicator,
 * network-task execution and service lookups by name from the application singleton. Dialogs,
 * toasts, loading and login are forwarded to the host activity when it is a SuningActivity, and
 * they do nothing otherwise. executeTask attaches the fragment's lifecycle callbacks, which show
 * and hide the loading view, and its result listener, which hands results to onJsonTaskResult or
 * onArrayTaskResult. The fragment subscribes to the event bus in onCreate, leaves it in onDestroy,
 * and replays the latest message to onMessageEvent on each resume.
 */
package com.mivaro.mobile.hkebuy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.mivaro.mobile.components.view.header.HeaderBuilder;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonArrayTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.event.EventBusSubscriber;
import com.mivaro.mobile.event.ExitAppEvent;
import com.mivaro.mobile.event.MessageEvent;
import com.mivaro.mobile.event.UserEvent;
import com.mivaro.mobile.service.SuningService;
import com.mivaro.mobile.service.sale.SaleService;
import com.mivaro.mobile.service.system.DeviceInfoService;
import com.mivaro.mobile.service.system.NetConnectService;
import com.mivaro.mobile.statistics.StatisticsFragment;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.service.ebuy.service.location.LocationService;
import com.mivaro.service.ebuy.service.user.LoginListener;
import com.mivaro.service.ebuy.service.user.UserService;

public class BaseFragment extends StatisticsFragment implements EventBusSubscriber {

    /**
     * Simple name of the runtime subclass, so log lines name the concrete fragment.
     */
    protected final String tag = getClass().getSimpleName();

    private HeaderBuilder headerBuilder;

    /**
     * Remembered so that a visibility set before initContent is applied once the header exists.
     */
    private boolean headerShown = true;

    /**
     * Loading type 0 shows nothing at start, and type 2 leaves the indicator up when the task
     * finishes. A canceled task always hides it.
     */
    private SuningNetTask.LifecycleCallbacks lifecycleCallbacks = new SuningNetTask.LifecycleCallbacks() {
        @Override
        public <T> void onCanceled(SuningNetTask<T> suningNetTask) {
            hideLoading();
        }

        @Override
        public <T> void onFinished(SuningNetTask<T> suningNetTask) {
            if (suningNetTask.getLoadingType() == 2) {
                return;
            }
            hideLoading();
        }

        @Override
        public <T> void onStart(SuningNetTask<T> suningNetTask) {
            if (suningNetTask.getLoadingType() == 0) {
                return;
            }
            showLoading(suningNetTask.isLoadingCancelable());
        }
    };

    private SuningNetTask.OnResultListener resultListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult suningNetResult) {
            // Results that arrive once the fragment is no longer added, or is detached, are
            // dropped before they reach the subclass handlers.
            if (!isAdded() || isDetached()) {
                return;
            }
            // Tasks of any other type get no callback.
            if (suningNetTask instanceof SuningJsonTask) {
                onJsonTaskResult((SuningJsonTask) suningNetTask, suningNetResult);
            } else if (suningNetTask instanceof SuningJsonArrayTask) {
                onArrayTaskResult((SuningJsonArrayTask) suningNetTask, suningNetResult);
            }
        }
    };

    /**
     * Called from initContent before the header is added, so overrides can add their own actions.
     * The default only wires the back action to onBackClicked, which does nothing unless it is
     * overridden.
     */
    protected void addHeaderActions(HeaderBuilder headerBuilder) {
        headerBuilder.setBackActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClicked();
            }
        });
    }

    protected void onBackClicked() {
    }

    /** Overridden by fragments that handle the clicks of their views. */
    public void onViewClick(View v) {
    }

    @SuppressLint("InflateParams")
    protected View initContent(View contentView) {
        // Needs an attached activity, since both the inflater and the header come from
        // getActivity(). The header takes the height of the ios_public_space_96px dimension, and
        // the content fills the rest of the vertical container.
        LinearLayout container = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.activity_title_container, null);
        headerBuilder = new HeaderBuilder(getActivity());
        addHeaderActions(headerBuilder);
        container.addView(headerBuilder.getHeaderView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.ios_public_space_96px)));
        container.addView(contentView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Applies a value that setHeaderShown stored before the header existed.
        setHeaderShown(headerShown);
        return container;
    }

    /** Shows or hides the header of initContent; set before it, it applies when the header is built. */
    public void setHeaderShown(boolean shown) {
        headerShown = shown;
        if (headerBuilder != null) {
            headerBuilder.getHeaderView().setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SuningLog.i(tag, "onActivityCreated");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        SuningLog.i(tag, "onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SuningApplication.getInstance().registerSubscriber(this);
        SuningLog.i(tag, "onCreate");
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate, so a destroyed fragment stops being a
        // subscriber.
        SuningApplication.getInstance().unregisterSubscriber(this);
        super.onDestroy();
        SuningLog.i(tag, "onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SuningLog.i(tag, "onDestroyView");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getSuningActivity() != null) {
            getSuningActivity().checkIsAutoLoginFail();
        }
        // Replays the user service's latest message, so a fragment that was not resumed when the
        // message was posted still sees it. onMessageEvent must cope with repeats and with
        // whatever getLatestMessage returns when there is no message.
        onMessageEvent(getUserService().getLatestMessage());
        SuningLog.i(tag, "onResume");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        SuningLog.i(tag, "onDetach");
    }

    @Override
    public void onPause() {
        super.onPause();
        SuningLog.i(tag, "onPause");
    }

    @Override
    public void onStart() {
        super.onStart();
        SuningLog.i(tag, "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        SuningLog.i(tag, "onStop");
    }

    protected boolean shouldShowNetworkError() {
        return true;
    }

    protected void onMessageEvent(MessageEvent event) {
    }

    public void onSuningEvent(MessageEvent event) {
        onMessageEvent(event);
    }

    @Override
    public void onSuningEvent(ExitAppEvent event) {
    }

    @Override
    public void onSuningEvent(UserEvent event) {
    }

    public UserService getUserService() {
        return (UserService) getService("user");
    }

    /**
     * Reports false when no service is registered under user.
     */
    public boolean isLogin() {
        UserService userService = getUserService();
        if (userService != null) {
            return userService.isLogin();
        }
        return false;
    }

    public void gotoLogin() {
        gotoLoginWithListener((LoginListener) null);
    }

    /**
     * Without a SuningActivity host no login screen opens, and the listener is answered at once
     * with result 2. A null listener is then simply skipped.
     */
    public void gotoLoginWithListener(LoginListener listener) {
        SuningActivity activity = getSuningActivity();
        if (activity != null) {
            activity.gotoLogin(listener);
        } else if (listener != null) {
            listener.onLoginResult(2);
        }
    }


    public LocationService getLocationService() {
        return (LocationService) getService("location");
    }
    /**
     * 得到屏幕的高度
     */
    public int getScreenHeight() {
        return getDeviceInfoService().getScreenHeight(getActivity());
    }

    /**
     * 得到屏幕的宽度
     */
    public int getScreenWidth() {
        return getDeviceInfoService().getScreenWidth(getActivity());
    }
    /**
     * Looks services up by name in the application singleton. The typed getters cast the result,
     * so a name bound to another type throws ClassCastException.
     */
    public SuningService getService(String serviceName) {
        return SuningApplication.getInstance().getService(serviceName);
    }


    @Deprecated
    public void setLoadingVisible(boolean visible) {}

    public void showLoading(boolean cancelable) {
        // The indicator is shown only while the fragment is resumed. hideLoading has no such
        // check, so an indicator can still be taken down after a pause.
        if (!isResumed()) {
            return;
        }
        SuningActivity activity = getSuningActivity();
        if (activity != null) {
            activity.showLoadingView(cancelable);
        }
    }

    public void hideLoading() {
        SuningActivity activity = getSuningActivity();
        if (activity != null) {
            activity.hideLoadingView();
        }
    }
    //------------------------APIs-----------------------------------
    public void showNetworkError() {
        SuningActivity activity = getSuningActivity();
        if (activity != null) {
            activity.showNetworkErrorToast();
        }
    }

    public void showDefaultLoading() {
        showLoading(true);
    }

    public void showDialog(CharSequence title, CharSequence message, CharSequence leftBtnText,
                           View.OnClickListener leftBtnClickListener, CharSequence rightBtnText, View.OnClickListener rightBtnClickListener) {
        SuningActivity activity = getSuningActivity();
        if (activity != null) {
            activity.displayDialog(title, message, leftBtnText, leftBtnClickListener, rightBtnText, rightBtnClickListener);
        }
    }

    public void showToast(CharSequence msg) {
        SuningActivity activity = getSuningActivity();
        if (activity != null) {
            activity.displayToast(msg);
        }
    }

    public void showToast(int resId) {
        SuningActivity activity = getSuningActivity();
        if (activity != null) {
            activity.displayToast(resId);
        }
    }

    public void setBackVisible(boolean visible) {
        // Header changes made before initContent has built the header are dropped, unlike
        // setHeaderShown, which stores its value.
        if(headerBuilder != null){
            int visibility = visible ? View.VISIBLE : View.GONE;
            headerBuilder.setBackActionVisibility(visibility);
        }
    }

    /**
     * The header has nothing on the right but the actions added in addHeaderActions, which stay
     * as they are.
     */
    public void setRightVisible(boolean visible) {
    }

    public void setBackListener(View.OnClickListener listener) {
        // Sets a new back listener on the header; it has effect only after initContent.
        if (headerBuilder != null) {
            headerBuilder.setBackActionListener(listener);
        }
    }

    public void onJsonTaskResult(SuningJsonTask task, SuningNetResult result) {
    }

    public void onArrayTaskResult(SuningJsonArrayTask task, SuningNetResult result) {
    }

    public final <T> void executeTask(SuningNetTask<T> task) {
        // When offline, the error is shown and the task does not run, unless
        // shouldShowNetworkError is overridden to return false, in which case the task runs
        // anyway. A null task is ignored, but only after this check.
        if (!isNetworkAvailable() && shouldShowNetworkError()) {
            showNetworkError();
            return;
        }
        if (task != null) {
            // The task reports through this fragment's listener and callbacks, so results reach
            // onJsonTaskResult or onArrayTaskResult and the loading view follows the task.
            task.setOnResultListener(resultListener);
            task.setLifecycleCallbacks(lifecycleCallbacks);
            task.execute();
        }
    }
    public boolean isNetworkAvailable() {
        // Assumes a NetConnectService is registered under net_connect.
        return ((NetConnectService) getService("net_connect")).isNetworkAvailable();
    }

    public void setTitle(int resId) {
        // Resolves the string resource with the fragment's getText, which needs the fragment
        // attached.
        setTitle(getText(resId));
    }

    public void setTitle(CharSequence title) {
        if(headerBuilder != null){
            headerBuilder.setTitle(title);
        }
    }

    /**
     * Returns null when the fragment is detached or hosted by another activity type. Every
     * forwarding helper here checks for that null.
     */
    public final SuningActivity getSuningActivity() {
        Activity activity = getActivity();
        if (activity instanceof SuningActivity) {
            return ((SuningActivity) activity);
        }
        return null;
    }

    public SaleService getSaleService() {
        return (SaleService) getService("SALE");
    }

    public DeviceInfoService getDeviceInfoService() {
        return (DeviceInfoService) getService("device_info");
    }

    public void recordClickEvent(String ref) {
        // Null or empty refs are not recorded.
        if (!TextUtils.isEmpty(ref)) {
            StatisticsTools.setClickEvent(ref);
        }
    }
    /**
     * 统计用
     */
    @Override
    public String getPagerStatistics() {
        // The base returns an empty string; subclasses override this to supply their own
        // statistics value.
        return "";
    }
}
