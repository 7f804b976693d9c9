/*
 * Hosts two tabs in one fragment by running activities in-process through a LocalActivityManager
 * and placing their decor views in a shared content layout. onCreate reads the arguments before
 * onCreateView starts the first tab, a WebViewActivity built from those arguments, so that
 * lifecycle order matters. Tapping a tab header sets tabIndex, shows or starts the matching
 * embedded activity, then restyles the headers. The fragment's lifecycle and its onShow/onHide tab
 * callbacks are passed on to the manager as resume, pause, stop and destroy, and onResume, onShow
 * and onHide also post numbered events on the event bus.
 */
package com.mivaro.mobile.hkebuy.display;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.dl.ebuy.dynamicload.internal.DLPluginManager;
import com.mivaro.mobile.event.EventBusProvider;
import com.mivaro.mobile.event.SuningEvent;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.base.host.widget.SuningTabFrament;
import com.mivaro.mobile.hkebuy.base.webview.WebViewActivity;

public class PromotionFragment extends SuningTabFrament implements View.OnClickListener {
    /**
     * tab item
     */
    private LinearLayout discoverLayout;
    private LinearLayout double11Layout;

    /**
     * 内容区子视图的layoutParams
     */
    private LinearLayout.LayoutParams tabLayoutParams;
    private View double11View;
    private View quanquanDivider;
    private View double11Divider;
    private LinearLayout contentLayout;
    private TextView discoverTextView;
    private TextView double11TextView;
    /**
     * 1 highlights the double11 header and any other value highlights the discover header; the
     * default of 1 matches the web tab shown first.
     */
    public int tabIndex = 1;
    public String background = "";
    public String extraText = "";
    private String webViewSource;
    protected String param = "";
    private LocalActivityManager localActivityManager;
    /**
     * Set by onShow so that an onResume directly after it does not post event 1001 right after
     * 1002; that onResume or any onPause clears it again.
     */
    private boolean skipNextResume = false;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_discover_double_eleven, container, false);
        initViews(view);
        setupWebTab(savedInstanceState);
        double11Layout.setOnClickListener(this);
        discoverLayout.setOnClickListener(this);
        return view;
    }

    private void initViews(View view) {
        contentLayout = (LinearLayout) view.findViewById(R.id.discover_tab_content_ll);
        double11TextView = (TextView) view.findViewById(R.id.discover_tab_double11_tv);
        discoverTextView = (TextView) view.findViewById(R.id.discover_tab_discover_tv);
        double11Layout = (LinearLayout) view.findViewById(R.id.discover_tab_double11_ll);
        discoverLayout = (LinearLayout) view.findViewById(R.id.discover_tab_discover_ll);
        double11Divider = view.findViewById(R.id.discover_double11_divider_view);
        quanquanDivider = view.findViewById(R.id.discover_quanquan_divider_view);
    }

    private void setupWebTab(Bundle savedInstanceState) {
        tabLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("background", background);
        intent.putExtra("isShowTitle", false);
        intent.putExtra("webview_isnotclose", true);
        intent.putExtra("webview_source", webViewSource);
        // dispatchCreate gives the saved state to the manager before any activity is started
        // through it; false as the second argument lets more than one embedded activity be resumed
        // at a time.
        localActivityManager = new LocalActivityManager(getActivity(), false);
        localActivityManager.dispatchCreate(savedInstanceState);
        double11View = localActivityManager.startActivity("tab_id_double11", intent).getDecorView();
        contentLayout.addView(double11View, tabLayoutParams);
        updateTabStyle();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    private void readArguments() {
        // Without arguments the defaults stay; a bundle that lacks a key makes getString return
        // null, which replaces the empty-string default.
        Bundle bundle = getArguments();
        if (bundle != null) {
            background = bundle.getString("background");
            param = bundle.getString("param");
            webViewSource = bundle.getString("webview_source");
        }
    }

    @Override
    public void onResume() {
        // Event 1001 is posted on every resume except one that follows onShow with no pause in
        // between, and the flag is consumed either way.
        if (!skipNextResume) {
            EventBusProvider.postEvent(new SuningEvent(1001));
        } else {
            skipNextResume = false;
        }
        super.onResume();
    }

    @Override
    public void onShow() {
        skipNextResume = true;
        super.onShow();
        localActivityManager.dispatchResume();
        EventBusProvider.postEvent(new SuningEvent(1002));
    }

    @Override
    public void onPause() {
        // The manager is null until onCreateView has run, and getActivity is null once detached;
        // isFinishing tells the embedded activities whether the host is going away.
        if (localActivityManager != null && getActivity() != null) {
            localActivityManager.dispatchPause(getActivity().isFinishing());
        }
        skipNextResume = false;
        super.onPause();
    }

    @Override
    public void onHide() {
        if (localActivityManager != null && getActivity() != null) {
            localActivityManager.dispatchPause(getActivity().isFinishing());
        }
        EventBusProvider.postEvent(new SuningEvent(1001));
        super.onHide();
    }

    @Override
    public void onStop() {
        if (localActivityManager != null) {
            localActivityManager.dispatchStop();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        sendPauseBroadcast();
        if (localActivityManager != null && getActivity() != null) {
            localActivityManager.dispatchDestroy(getActivity().isFinishing());
        }
        super.onDestroy();
    }

    public void sendPauseBroadcast() {
        Intent intent = new Intent("com.mivaro.mobile.ebuy.daodao.activity.channel.music");
        intent.putExtra("com.mivaro.mobile.ebuy.daodao.activity.channel.music.key", "com.mivaro.mobile.ebuy.daodao.activity.channel.music.pause");
        SuningActivity parent = getSuningActivity();
        if (parent != null)
            parent.sendBroadcast(intent);
    }

    /**
     * The selected header gets the 30px dimension and a visible divider, the other gets the 26px
     * dimension and an INVISIBLE divider, which keeps its space so the headers do not shift.
     */
    private void updateTabStyle() {
        if (tabIndex == 1) {
            double11TextView.setTextSize(px2dp(getActivity(), getResources().getDimensionPixelSize(R.dimen.android_public_text_size_30px)));
            discoverTextView.setTextSize(px2dp(getActivity(), getResources().getDimensionPixelSize(R.dimen.android_public_text_size_26px)));
            double11Divider.setVisibility(View.VISIBLE);
            quanquanDivider.setVisibility(View.INVISIBLE);
        } else {
            double11TextView.setTextSize(px2dp(getActivity(), getResources().getDimensionPixelSize(R.dimen.android_public_text_size_26px)));
            discoverTextView.setTextSize(px2dp(getActivity(), getResources().getDimensionPixelSize(R.dimen.android_public_text_size_30px)));
            double11Divider.setVisibility(View.INVISIBLE);
            quanquanDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Divides a pixel value by the screen density and adds 0.5 so the int cast rounds to the
     * nearest whole number: 60 px at density 2.0 gives 60 / 2 + 0.5 = 30.5, cast to 30.
     * setTextSize(float) then reads the result as scaled pixels.
     */
    private int px2dp(Context context, float val) {
        return (int) (val / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.discover_tab_double11_ll) {
            tabIndex = 1;
            showTabView(double11View);
        } else if (v.getId() == R.id.discover_tab_discover_ll) {
            tabIndex = 2;
            openZoneTab();
        }
        updateTabStyle();
    }

    /**
     * Walks every child of contentLayout: the child identical to view is made VISIBLE and every
     * other child GONE, so one tab takes the space. If view is not yet a child it is appended; for
     * example, the first zone view is added after the web view has been hidden.
     */
    private void showTabView(View view) {
        boolean isTabExist = false;
        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            if (contentLayout.getChildAt(i) != null && !contentLayout.getChildAt(i).equals(view)) {
                contentLayout.getChildAt(i).setVisibility(View.GONE);
            } else if (contentLayout.getChildAt(i) != null && contentLayout.getChildAt(i).equals(view)) {
                contentLayout.getChildAt(i).setVisibility(View.VISIBLE);
                isTabExist = true;
            }
        }
        if (!isTabExist) {
            contentLayout.addView(view, tabLayoutParams);
        }
    }

    /**
     * Asks the plugin manager for a launch intent for a fixed plugin package, class and apk file
     * name, and starts it under the id "zone" in the same manager. If the returned decor view is
     * already a child, showTabView only makes it visible again.
     */
    private void openZoneTab() {
        DLIntent mIntent = new DLIntent();
        mIntent.setPluginPackage("com.mivaro.mobile.ebuy.zone");
        mIntent.setPluginClass("com.mivaro.mobile.ebuy.zone.home.activity.CircleMainActivity");
        DLIntent dlIntent = DLPluginManager.getInstance(getActivity()).getLaunchPluginIntent(getActivity(), mIntent, "libcom_suning_ebuy_zone.apk");
        showTabView(localActivityManager.startActivity("zone", dlIntent).getDecorView());
    }
}
