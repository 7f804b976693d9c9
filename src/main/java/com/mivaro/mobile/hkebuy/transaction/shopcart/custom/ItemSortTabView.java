/*
 * One tab of a sort bar: it inflates its own layout with a title and an optional icon, and passes
 * clicks on the tab row to an OnTabChangeListener with the index given through setTabChange. Every
 * constructor goes through initView, so the holder views exist before any setter is called. The
 * owner sets the index, text, icon and colour, and swaps the colour when the selection changes.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;

/**
 * TabView: 标签条目
 */
public class ItemSortTabView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private SortTabViewHolder mViewHolder;
    /**
     * Index reported on click; it stays 0 until setTabChange is called.
     */
    private int mTabIndex;

    public ItemSortTabView(Context context) {
        super(context);
        initView(context);
    }

    public ItemSortTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ItemSortTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ItemSortTabView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }


    /**
     * The context is kept for the colour lookups in setTabTextClickColor.
     */
    private void initView(Context context) {
        mContext = context;
        // Wrap width and full height, so each tab is as wide as its content and fills the bar's
        // height.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        View view = View.inflate(context, R.layout.cart1_order_sort_item_tab, null);
        addView(view, params);
        mViewHolder = new SortTabViewHolder();
        mViewHolder.layout = (LinearLayout) findViewById(R.id.ll_sort_tab);
        mViewHolder.title = (TextView) findViewById(R.id.tv_sort_tab_title);
        mViewHolder.icon = (ImageView) findViewById(R.id.iv_sort_tab_icon);
        // Only the inner row listens for clicks, and onClick checks for that row's id.
        mViewHolder.layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The id check ignores clicks from any other view, and when no listener is set the click
        // is dropped.
        if (view != null && view.getId() == R.id.ll_sort_tab) {
            if (tabChangeListener != null) {
                tabChangeListener.onTabSelected(view, mTabIndex);
            }
        }
    }

    OnTabChangeListener tabChangeListener;

    public void setOnTabChangeListener(OnTabChangeListener tabChangeListener) {
        this.tabChangeListener = tabChangeListener;
    }

    public interface OnTabChangeListener {
        void onTabSelected(View view, int index);
    }

    public void setTabChange(int index) {
        mTabIndex = index;
        // The index is also stored as the row's tag, so code that holds the clicked view can read
        // it back.
        mViewHolder.layout.setTag(index);
    }

    /**
     * When the icon is hidden it is set to GONE, so it takes no space, and resId is not applied.
     */
    public void setTabIcon(int resId, boolean visiable) {
        if (visiable) {
            mViewHolder.icon.setImageResource(resId);
            mViewHolder.icon.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.icon.setVisibility(View.GONE);
        }
    }

    public void setTabText(int strId) {
        mViewHolder.title.setText(strId);
    }

    /**
     * Chooses between two fixed colour resources for the selected and normal states, then applies
     * the colour through setTabTextColor.
     */
    public void setTabTextClickColor(boolean isClick) {
        if (isClick) {
            setTabTextColor(mContext.getResources().getColor(R.color.cart1_text_ff6600));
        } else {
            setTabTextColor(mContext.getResources().getColor(R.color.color_black_333333));
        }
    }

    public void setTabTextColor(int color) {
        mViewHolder.title.setTextColor(color);
    }

    private class SortTabViewHolder {
        LinearLayout layout;
        TextView title;
        ImageView icon;
    }
}
