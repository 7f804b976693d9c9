/*
 * Switches the search result screen between the normal product list and a content-search page.
 * That page is a dynamically loaded plugin activity embedded in softSelectLayout. showContent
 * hides the list, disables the image switch and the filter, locks the drawer, embeds the plugin
 * page on first use, pads it below the title filter bar and notifies the listener. hideContent
 * undoes each of these steps. releaseOnDestroy destroys the embedded activity together with the
 * host activity.
 */
package com.mivaro.mobile.hkebuy.search.list.cart;

import android.app.Activity;
import android.app.Application;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.RelativeLayout;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.dl.ebuy.dynamicload.internal.DLPluginManager;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.display.newsearch.ui.ResultViews;

public class SearchContentController {

	private ResultViews resultView;
	private SuningActivity activity;
	private SearchContentListener listener;

	public SearchContentController(ResultViews resultView, SuningActivity activity, SearchContentListener listener) {
		this.resultView = resultView;
		this.activity = activity;
		this.listener = listener;
	}

	/**
	 * The height is read inside post so it is measured after layout; read earlier, it could still
	 * be 0 and the content would sit under the filter bar.
	 */
	private void adjustTopPadding() {
		resultView.titleFilterLayout.post(new Runnable() {

			@Override
			public void run() {
				int padding = resultView.titleFilterLayout.getHeight();
				resultView.softSelectLayout.setPadding(0, padding, 0, 0);
			}
		});
	}

	public void showContent(String keywords, String plainTxt) {
		// Null or empty keywords do nothing at all, including no listener call.
		if (!TextUtils.isEmpty(keywords)) {
			resultView.rootLayout.setVisibility(View.GONE);
			resultView.headView.setImgSwitchEnable(false);
			resultView.sortView.setOpenFilterEnable(false);
			// 锁定抽屉
			resultView.drawerLayout.setDrawerLockMode(1);

			// The plugin page is created only while the container is empty, so later calls reuse
			// the existing page and do not send it the new keywords or text.
			if (resultView.softSelectLayout.getChildCount() == 0) {
				DLIntent dlIntent = new DLIntent();
				dlIntent.setPluginPackage("com.mivaro.mobile.ebuy.daodao");
				dlIntent.setPluginClass("com.mivaro.mobile.ebuy.daodao.activity.ContentResultForEbuySearchActivity");
				// If no launch intent is returned, nothing is embedded, yet the container is still
				// shown and the listener is still notified below.
				Intent intent = DLPluginManager.getInstance(activity).getLaunchPluginIntent(activity, dlIntent, "libcom_suning_ebuy_daodao.apk");
				if (intent != null) {
					intent.putExtra("ebuy_search_content_key", keywords);
					intent.putExtra("ebuy_search_plain_text", plainTxt);
					// The destroy hook is registered before the manager is created and started, so
					// the embedded activity is torn down with the host even if it was only just
					// started.
					LocalActivityManager localActivityManager = new LocalActivityManager(activity, false);
					releaseOnDestroy(activity, localActivityManager);
					localActivityManager.dispatchCreate(null);
					// The embedded activity's decor view is added as a child that fills the
					// container.
					Window window = localActivityManager.startActivity("softSearch", intent);
					View v = window.getDecorView();
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
					resultView.softSelectLayout.addView(v, lp);
				}
			}
			adjustTopPadding();
			resultView.softSelectLayout.setVisibility(View.VISIBLE);
			if (listener != null) {
				listener.onContentShown();
			}
		}
	}

	/** Destroys the manager's embedded activities when the given activity is destroyed. */
	public static void releaseOnDestroy(final Activity activity, final LocalActivityManager manager) {
		// The callback is registered on the Application and fires for every activity, so the
		// identity check picks out the host. It unregisters itself after the first match, so it
		// runs only once.
		final Application app = activity.getApplication();
		app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity a, Bundle b) {}
			public void onActivityStarted(Activity a) {}
			public void onActivityResumed(Activity a) {}
			public void onActivityPaused(Activity a) {}
			public void onActivityStopped(Activity a) {}
			public void onActivitySaveInstanceState(Activity a, Bundle b) {}
			public void onActivityDestroyed(Activity a) {
				if (a == activity) {
					manager.dispatchDestroy(a.isFinishing());
					app.unregisterActivityLifecycleCallbacks(this);
				}
			}
		});
	}

	/**
	 * The embedded view is only hidden, not removed, so the next showContent reuses it.
	 */
	public void hideContent() {
		resultView.rootLayout.setVisibility(View.VISIBLE);
		resultView.softSelectLayout.setVisibility(View.GONE);
		resultView.headView.setImgSwitchEnable(true);
		resultView.sortView.setOpenFilterEnable(true);
		// 解锁抽屉
		resultView.drawerLayout.setDrawerLockMode(0);
		if (listener != null) {
			listener.onContentHidden();
		}
	}

	/**
	 * Callbacks fired after each switch, only when a listener was given.
	 */
	public interface SearchContentListener {
		void onContentShown();

		void onContentHidden();
	}
}
