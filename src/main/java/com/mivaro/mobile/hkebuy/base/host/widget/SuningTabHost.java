/*
 * Switches fragments for a TabHost whose own tab contents are empty placeholders. setup must run
 * before addTab: it registers the host as its own TabHost change listener and stores the fragment
 * manager and container. setCurrentTab drops out-of-range indexes and asks the pre-change listener
 * first. On each change, onTabChanged hides the previous fragment, then shows the tab's fragment
 * or creates it from the TabItem's class and arguments under the tab's tag. It then tells
 * statistics fragments they were hidden or shown, and finally calls the outside listener.
 */
package com.mivaro.mobile.hkebuy.base.host.widget;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.view.View;
import android.widget.TabHost;

import com.mivaro.mobile.statistics.StatisticsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A TabHost whose tabs show fragments in a container of the activity. Each tab's fragment is
 * created the first time the tab is selected and is then hidden and shown again; a change of tab
 * may be blocked by the OnPreTabChangedListener.
 */
public class SuningTabHost extends TabHost implements TabHost.OnTabChangeListener {

    public interface OnPreTabChangedListener {
        /** Returns true to block the change to the tab with this tag. */
        boolean onBeforeTabChange(String tabTag);
    }

    private final List<TabItem> tabItems = new ArrayList<>();
    private Context context;
    private FragmentManager fragmentManager;
    private int containerId;
    private OnPreTabChangedListener preTabChangedListener;
    private OnTabChangeListener tabChangeListener;
    private Fragment currentFragment;

    public SuningTabHost(Context context) {
        super(context, null);
    }

    public void setup(Context context, FragmentManager manager, int containerId) {
        setup();
        this.context = context;
        this.fragmentManager = manager;
        this.containerId = containerId;
        // Goes to the superclass directly because the override below only stores an outside
        // listener, so the host's fragment switching cannot be replaced by it.
        super.setOnTabChangedListener(this);
    }

    public void addTab(final TabItem item) {
        TabSpec spec = item.getTabSpec();
        spec.setContent(new TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                // A zero-size placeholder; the tab's real content is the fragment in the
                // container.
                View view = new View(context);
                view.setMinimumWidth(0);
                view.setMinimumHeight(0);
                return view;
            }
        });
        tabItems.add(item);
        addTab(spec);
    }

    public List<TabItem> getTabItems() {
        return tabItems;
    }

    public void setOnPreTabChangedListener(OnPreTabChangedListener listener) {
        preTabChangedListener = listener;
    }

    @Override
    public void setOnTabChangedListener(OnTabChangeListener listener) {
        tabChangeListener = listener;
    }

    @Override
    public void setCurrentTab(int index) {
        if (index < 0 || index >= tabItems.size()) {
            return;
        }
        // A true answer blocks the change: the tab stays and no fragment switches.
        if (preTabChangedListener != null && preTabChangedListener.onBeforeTabChange(tabItems.get(index).getTag())) {
            return;
        }
        super.setCurrentTab(index);
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    public void onTabChanged(String tabId) {
        TabItem item = null;
        for (TabItem tabItem : tabItems) {
            // There is no break, so with repeated tags the last matching item is used.
            if (tabItem.getTag().equals(tabId)) {
                item = tabItem;
            }
        }
        if (item == null || fragmentManager == null) {
            return;
        }
        Fragment previous = currentFragment;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (previous != null) {
            transaction.hide(previous);
        }
        // Looking up by tag first reuses a fragment added earlier under that tag instead of
        // creating another.
        Fragment fragment = fragmentManager.findFragmentByTag(tabId);
        if (fragment == null) {
            fragment = Fragment.instantiate(context, item.getFragmentClass().getName(), item.getArgs());
            transaction.add(containerId, fragment, tabId);
        } else {
            transaction.show(fragment);
        }
        currentFragment = fragment;
        transaction.commitAllowingStateLoss();
        // Running the transaction now attaches the fragments before onShow and onHide are called
        // on them below.
        fragmentManager.executePendingTransactions();
        // The identity check keeps a fragment that is shown again from being told it was hidden.
        if (previous instanceof StatisticsFragment && previous != fragment) {
            ((StatisticsFragment) previous).onHide();
        }
        if (fragment instanceof StatisticsFragment) {
            ((StatisticsFragment) fragment).onShow();
        }
        if (tabChangeListener != null) {
            tabChangeListener.onTabChanged(tabId);
        }
    }
}
