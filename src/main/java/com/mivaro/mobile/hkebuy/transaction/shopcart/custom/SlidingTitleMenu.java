/*
 * One tab of a title bar: a text title with an underline that shows only when the tab is selected.
 * Each constructor inflates the same tab layout and then binds the views in initView. A click on
 * the title passes the index set through setSwitchIndex to an OnMenuTabClickListener, and the
 * owner marks the selection with setBottomLine or setMenuTitle.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;

public class SlidingTitleMenu extends LinearLayout implements View.OnClickListener {
    private MenuViewHolder mViewHolder;
    /**
     * Index reported on click; it stays 0 until setSwitchIndex is called.
     */
    private int switchIndex;
    private OnMenuTabClickListener mOnMenuTabClick;
    /**
     * Kept for the colour lookups when the selection changes.
     */
    private Context mContext;

    public SlidingTitleMenu(Context context) {
        super(context);
        mContext = context;
        // Wrap width and height, so the tab is only as wide as its title.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        View view = View.inflate(context, R.layout.cart1_sn_order_item_tab, null);
        addView(view, params);
        initView();
    }

    public SlidingTitleMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        View view = View.inflate(context, R.layout.cart1_sn_order_item_tab, null);
        addView(view, params);
        initView();
    }

    public SlidingTitleMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        View view = View.inflate(context, R.layout.cart1_sn_order_item_tab, null);
        addView(view, params);
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        mViewHolder = new MenuViewHolder();
        mViewHolder.title = (TextView) findViewById(R.id.sliding_menu_one_text);
        mViewHolder.line = (TextView) findViewById(R.id.sliding_menu_one_line);
        // Only the title text listens for clicks, so taps elsewhere in the tab are not reported.
        mViewHolder.title.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // When no listener is set the click does nothing.
        if (mOnMenuTabClick != null) {
            mOnMenuTabClick.onTabClick(switchIndex);
        }
    }


    /**
     * Selected gives the cart1_text_ff6600 title colour and a visible underline; otherwise the
     * title takes the normal colour and the underline is GONE, so it takes no space.
     */
    public void setBottomLine(boolean isClick) {
        if (isClick) {
            // 选中
            mViewHolder.title.setTextColor(mContext.getResources().getColor(R.color.cart1_text_ff6600));
            mViewHolder.line.setVisibility(VISIBLE);
        } else {
            //非选中
            mViewHolder.title.setTextColor(mContext.getResources().getColor(R.color.cart1_sliding_title_normal));
            mViewHolder.line.setVisibility(GONE);
        }
    }

    /**
     * Sets the text and applies the same selected or normal styling as setBottomLine; the index a
     * click reports still comes from setSwitchIndex.
     */
    public void setMenuTitle(String title, boolean isClick, int index) {
        mViewHolder.title.setText(title);
        if (isClick) {
            // 选中
            mViewHolder.title.setTextColor(mContext.getResources().getColor(R.color.cart1_text_ff6600));
            mViewHolder.line.setVisibility(VISIBLE);
        } else {
            mViewHolder.title.setTextColor(mContext.getResources().getColor(R.color.cart1_sliding_title_normal));
            mViewHolder.line.setVisibility(GONE);
        }
    }

    /**
     * Holds the inflated title and underline views; the underline is a TextView that is only shown
     * or hidden.
     */
    public class MenuViewHolder {
        TextView title;
        TextView line;
    }

    public void setSwitchIndex(int switchIndex) {
        this.switchIndex = switchIndex;
    }


    public void setmOnMenuTabClick(OnMenuTabClickListener mOnMenuTabClick) {
        this.mOnMenuTabClick = mOnMenuTabClick;
    }

    public interface OnMenuTabClickListener {
        void onTabClick(int index);
    }
}
