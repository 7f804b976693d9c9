/*
 * Builds a bottom-tab screen in code and manages the look of each tab's indicator. onCreate lays
 * out a vertical column: a fragment container that takes all spare height, the zero-size tab
 * content that TabHost requires, and a tab bar in which a layer of equal slots, one per tab, lies
 * over the TabWidget. After setContentView it sets up the SuningTabHost and adds the subclass's
 * tabs in getTabList order, so tab indexes follow that list. The other methods swap indicator
 * icons, mark a status through a view tag and the activated state, or show a larger view in a
 * tab's slot that selects the tab when clicked.
 */
package com.mivaro.mobile.hkebuy.base.host.widget;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;

import java.util.List;

/**
 * An activity of bottom tabs, each showing a fragment above the tab bar. Subclasses give the tabs
 * (getTabList). A tab may carry a status (kept as the tag of its indicator) and may show a larger
 * variant of its indicator above the bar.
 */
public abstract class SuningTabActivity extends SuningActivity {

    private SuningTabHost tabHost;
    private TabWidget tabWidget;
    private LinearLayout largeTabLayer;
    private int tabHeight;
    private final SparseArray<View> largeTabViews = new SparseArray<>();

    protected abstract List<TabItem> getTabList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabHost = new SuningTabHost(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout realContent = new FrameLayout(this);
        realContent.setId(R.id.realtabcontent);
        // Height 0 with weight 1 lets the fragment container fill whatever height the tab bar
        // leaves.
        root.addView(realContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        FrameLayout tabContent = new FrameLayout(this);
        tabContent.setId(android.R.id.tabcontent);
        // TabHost's setup needs a child with the tabcontent id; fragments go to realtabcontent
        // instead, so this one is kept at zero size.
        root.addView(tabContent, new LinearLayout.LayoutParams(0, 0));
        FrameLayout tabBar = new FrameLayout(this);
        tabWidget = new TabWidget(this);
        tabWidget.setId(android.R.id.tabs);
        tabWidget.setStripEnabled(false);
        tabWidget.setDividerDrawable(null);
        tabBar.addView(tabWidget, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        largeTabLayer = new LinearLayout(this);
        // Because it is added after the widget, the large-tab layer draws on top of it and can
        // cover a tab's indicator.
        tabBar.addView(largeTabLayer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(tabBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tabHost.addView(root, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(tabHost);

        // Must come after the layout is attached, since setup looks up the tabs and tabcontent
        // children, and before any tab is added.
        tabHost.setup(this, getFragmentManager(), R.id.realtabcontent);
        // The host keeps this listener apart from its own and calls it after the fragment switch.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                onBottomTabChanged(tabId);
            }
        });
        for (TabItem item : getTabList()) {
            tabHost.addTab(item);
            // one slot of the large-tab layer over each tab
            largeTabLayer.addView(new FrameLayout(this), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
    }

    /** Called after the shown tab has changed. */
    protected void onBottomTabChanged(String tabTag) {
    }

    protected TabHost.TabSpec createTabSpec(String tag) {
        return tabHost.newTabSpec(tag);
    }

    public void setOnPreTabChangedListener(SuningTabHost.OnPreTabChangedListener listener) {
        tabHost.setOnPreTabChangedListener(listener);
    }

    public void setTabHeight(int height) {
        tabHeight = height;
        // The height goes to the tab bar that holds the widget, so the large-tab layer gets it
        // too; without a call, tabHeight stays 0.
        ViewGroup.LayoutParams params = ((View) tabWidget.getParent()).getLayoutParams();
        params.height = height;
        ((View) tabWidget.getParent()).setLayoutParams(params);
    }

    public int getTabHeight() {
        return tabHeight;
    }

    public void setTabBackgroundColor(int color) {
        tabWidget.setBackgroundColor(color);
    }

    public void setCurrentTab(int index) {
        tabHost.setCurrentTab(index);
    }

    public int getCurrentTab() {
        return tabHost.getCurrentTab();
    }

    public String getCurrentTabTag() {
        return tabHost.getCurrentTabTag();
    }

    /** The index of the tab with this tag, -1 when there is none. */
    public int getTabIndex(String tabTag) {
        List<TabItem> items = tabHost.getTabItems();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getTag().equals(tabTag)) {
                return i;
            }
        }
        return -1;
    }

    public Fragment getCurrentFragment() {
        return tabHost.getCurrentFragment();
    }

    /** The indicator view of the tab, null for an index out of range. */
    public View getTabContentView(int index) {
        if (index < 0 || index >= tabWidget.getTabCount()) {
            return null;
        }
        return tabWidget.getChildTabViewAt(index);
    }

    /** The indicator of the tab while it carries a status, else null. */
    public View getStatusTabContentView(int index) {
        View view = getTabContentView(index);
        // A tab carries a status exactly while its indicator has a tag, which setTabStatus sets
        // and clearStatusTab removes.
        return view != null && view.getTag() != null ? view : null;
    }

    /** Puts the tab in a status (its tag), shown through the indicator's activated state. */
    public void setTabStatus(int index, int status) {
        View view = getTabContentView(index);
        if (view != null) {
            // Only status 1 turns on the activated state; any other value keeps a tag but looks
            // normal, so status 2 makes getStatusTabContentView return the view while it is drawn
            // as not activated.
            view.setTag(String.valueOf(status));
            view.setActivated(status == 1);
        }
    }

    public void clearStatusTab(int index) {
        View view = getTabContentView(index);
        if (view != null) {
            view.setTag(null);
            view.setActivated(false);
        }
    }

    public void setTabEnabled(int index, boolean enabled) {
        View view = getTabContentView(index);
        if (view != null) {
            // INVISIBLE, not GONE, keeps the tab's space in the bar, so the other tabs do not
            // move.
            view.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /** The larger indicator of a tab, made by createLargeTabView the first time it is enabled. */
    protected View createLargeTabView(int index) {
        return new ImageView(this);
    }

    public View getLargeTabContentView(int index) {
        return largeTabViews.get(index);
    }

    public void setLargerTabEnabled(final int index, boolean enabled) {
        // The range is checked against the slots, one per tab added in onCreate.
        if (index < 0 || index >= largeTabLayer.getChildCount()) {
            return;
        }
        View largeView = largeTabViews.get(index);
        // The view is made once and cached; later calls only show or hide it, and disabling a tab
        // that never had one does nothing.
        if (largeView == null && enabled) {
            largeView = createLargeTabView(index);
            if (largeView == null) {
                return;
            }
            largeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click on the large view selects its tab through the host, so the
                    // pre-change listener can still block it.
                    setCurrentTab(index);
                }
            });
            largeTabViews.put(index, largeView);
            ((ViewGroup) largeTabLayer.getChildAt(index)).addView(largeView,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (largeView != null) {
            largeView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    /** A drawable showing the first image normally and the second while selected. */
    public Drawable getStateListDrawable(Drawable normal, Drawable selected) {
        StateListDrawable drawable = new StateListDrawable();
        // The selected state is added first because the first matching state wins and the empty
        // set matches every state; in the other order, the selected image would never show.
        drawable.addState(new int[]{android.R.attr.state_selected}, selected);
        drawable.addState(new int[]{}, normal);
        return drawable;
    }

    private ImageView findIcon(View view) {
        if (view instanceof ImageView) {
            return (ImageView) view;
        }
        // For a composite indicator the icon is the child with id iv_tab_icon; any other view
        // yields null.
        if (view != null && view.findViewById(R.id.iv_tab_icon) instanceof ImageView) {
            return (ImageView) view.findViewById(R.id.iv_tab_icon);
        }
        return null;
    }

    public void setTab(int index, Bitmap normal, Bitmap selected) {
        setTab(index, getStateListDrawable(new BitmapDrawable(getResources(), normal), new BitmapDrawable(getResources(), selected)));
    }

    public void setTab(int index, Drawable drawable) {
        ImageView icon = findIcon(getTabContentView(index));
        if (icon != null) {
            // Showing a normal icon makes the regular indicator visible again and hides any large
            // view.
            setTabEnabled(index, true);
            setLargerTabEnabled(index, false);
            icon.setImageDrawable(drawable);
        }
    }

    public void setTab(int index, int resId) {
        ImageView icon = findIcon(getTabContentView(index));
        if (icon != null) {
            setTabEnabled(index, true);
            setLargerTabEnabled(index, false);
            icon.setImageResource(resId);
        }
    }

    public void setLargerTab(int index, Bitmap normal, Bitmap selected) {
        // The large view is enabled first so that findIcon has a view to search; the regular
        // indicator is hidden only once an icon is found.
        setLargerTabEnabled(index, true);
        ImageView icon = findIcon(getLargeTabContentView(index));
        if (icon != null) {
            icon.setImageDrawable(getStateListDrawable(new BitmapDrawable(getResources(), normal), new BitmapDrawable(getResources(), selected)));
            setTabEnabled(index, false);
        }
    }
}
