/*
 * Switches the search page between its normal layout and a content result page hosted from a
 * dynamically loaded plugin. showResult hides the main layout, disables image switching, the
 * filter button and the drawer, embeds the plugin activity's window the first time, pads it below
 * the filter title and shows it. hideResult restores those views. The PanelListener is told after
 * each switch. Because the plugin view is created only while the container is empty, later calls
 * show the existing view with the extras from its first creation.
 */
package com.mivaro.mobile.hkebuy.search.favorite;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.dl.ebuy.dynamicload.internal.DLPluginManager;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.display.search.ui.SearchResultViews;
import com.mivaro.mobile.hkebuy.search.list.cart.SearchContentController;

/**
 * Actions on the page showing search result
 */
public class SearchResultPanel {

    private SearchResultViews searchView;
    private SuningActivity activity;

    /**
     * May be null; both switches check it before notifying.
     */
    private PanelListener listener;

    public SearchResultPanel(SearchResultViews searchView, SuningActivity activity, PanelListener listener) {
        this.searchView = searchView;
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * The height is read inside a posted Runnable because it is known only after the filter title
     * has been laid out; reading it directly could give 0.
     */
    private void adjustTopPadding() {
        searchView.filterTitleLayout.post(new Runnable() {
            @Override
            public void run() {
                int filterTitleHeight = searchView.filterTitleLayout.getHeight();
                // 顶部留出筛选栏的高度
                searchView.softSelectContentLayout.setPadding(0, filterTitleHeight, 0, 0);
            }
        });
    }

    /**
     * Show the result page if search content is not empty
     */
    public void showResult(String emotionViewContent, String plainText) {
        // Null or empty content returns before any view changes, so onShow is not called either.
        if (TextUtils.isEmpty(emotionViewContent)) {
            return;
        }
        // 隐藏界面元素
        searchView.mainLayout.setVisibility(View.GONE);
        // 设置图片切换不可用
        searchView.headView.setImgSwitchEnable(false);
        // 设置筛选按钮不可点击
        searchView.searchTab.setOpenFilterEnable(false);
        // 设置侧边栏滑动的屏蔽
        searchView.drawerLayout.setDrawerLockMode(1);
        // The plugin page is built only when the container is still empty.
        if (searchView.softSelectContentLayout.getChildCount() == 0) {
            // 加载插件内容页
            DLIntent intent = new DLIntent();
            intent.setPluginPackage("com.mivaro.mobile.ebuy.daodao");
            intent.setPluginClass("com.mivaro.mobile.ebuy.daodao.activity.ContentResultForEbuySearchActivity");
            DLPluginManager dlManager = DLPluginManager.getInstance(activity);
            Intent graphIntent = dlManager.getLaunchPluginIntent(activity, intent, "libcom_suning_ebuy_daodao.apk");
            // When the launch intent is null nothing is embedded, yet the container is still made
            // visible and onShow still fires.
            if (graphIntent != null) {
                graphIntent.putExtra("ebuy_search_content_key", emotionViewContent);
                graphIntent.putExtra("ebuy_search_plain_text", plainText);
                // The manager hosts the plugin activity inside this page. It is registered with
                // SearchContentController.releaseOnDestroy, and dispatchCreate must run before
                // startActivity, which refuses to add activities to an uncreated group.
                LocalActivityManager localActivityManager =
                        new LocalActivityManager(activity, false);
                SearchContentController.releaseOnDestroy(activity, localActivityManager);
                localActivityManager.dispatchCreate(null);
                // The activity is started under the id "softSearch", and its decor view is added
                // at full width and height.
                Window w = localActivityManager.startActivity("softSearch", graphIntent);
                View v = w.getDecorView();
                RelativeLayout.LayoutParams params =
                        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                searchView.softSelectContentLayout.addView(v, params);
            }
        }
        // The padding is recomputed on every show, so a changed filter title height is picked up.
        adjustTopPadding();
        searchView.softSelectContentLayout.setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.onShow();
        }
    }

    /**
     * The embedded plugin view is not removed, so the next showResult only makes it visible again.
     */
    public void hideResult() {
        // 显示布局元素
        searchView.mainLayout.setVisibility(View.VISIBLE);
        // 隐藏内容界面
        searchView.softSelectContentLayout.setVisibility(View.GONE);
        // 设置图片切换可用
        searchView.headView.setImgSwitchEnable(true);
        // 设置筛选按钮可点击
        searchView.searchTab.setOpenFilterEnable(true);
        // 设置侧边栏滑动的激活
        searchView.drawerLayout.setDrawerLockMode(0);

        if (listener != null) {
            listener.onHide();
        }
    }

    public interface PanelListener {
        void onHide();

        void onShow();
    }

}
