/*
 * A 70dp-wide share cell that shows a ShareItemModel's text and icon and, when its inner layout is
 * tapped, reports the model's type to an OnShareItemClickListener. Each constructor inflates
 * item_share_gridview and caches its views in a ViewHolder; setData fills those views and stores
 * the model that onClick later reads.
 */
package com.mivaro.mobile.hkebuy.base.host.share.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.utils.DimenUtils;

public class ShareItemView extends LinearLayout implements View.OnClickListener{

    private ViewHolder mViewHolder;
    private ShareItemModel model;
    /**
     * Set through the overload below, separate from the listener slot that View itself provides.
     */
    private OnShareItemClickListener mOnClickListener;

    public interface OnShareItemClickListener {
        void onItemClick(int type);
    }

    private class ViewHolder {
        private LinearLayout parentLayout;
        private TextView titleView;
        private ImageView iconView;
    }

    public ShareItemView(Context context) {
        super(context);
        // The inflated layout is added as a child with a fixed width of 70dp converted to pixels
        // and a height that wraps its content.
        LayoutParams lp = new LayoutParams(DimenUtils.dip2px(context, 70.0f), LayoutParams.WRAP_CONTENT);
        addView(View.inflate(context, R.layout.item_share_gridview, null), lp);
        initView();
    }

    public ShareItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutParams lp = new LayoutParams(DimenUtils.dip2px(context, 70.0f), LayoutParams.WRAP_CONTENT);
        addView(View.inflate(context, R.layout.item_share_gridview, null), lp);
        initView();
    }

    public ShareItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutParams lp = new LayoutParams(DimenUtils.dip2px(context, 70.0f), LayoutParams.WRAP_CONTENT);
        addView(View.inflate(context, R.layout.item_share_gridview, null), lp);
        initView();
    }
    private void initView() {
        mViewHolder = new ViewHolder();
        mViewHolder.parentLayout = (LinearLayout) findViewById(R.id.item_parent_share_layout);
        mViewHolder.titleView = (TextView) findViewById(R.id.item_share_text);
        mViewHolder.iconView = (ImageView) findViewById(R.id.item_share_image);
        // Clicks are taken from the inner parent layout, not from this view itself, and routed to
        // onClick below.
        mViewHolder.parentLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mOnClickListener != null) {
            // model is set only by setData, so setData must run before a click reaches a
            // registered listener.
            mOnClickListener.onItemClick(model.getType());
        }
    }
    public void setData(ShareItemModel model) {
        this.model = model;
        mViewHolder.titleView.setText(model.getText());
        mViewHolder.iconView.setImageResource(model.getIconRes());
    }
    /**
     * Takes an OnShareItemClickListener, so it overloads rather than overrides
     * View.setOnClickListener, and the two listeners stay independent.
     */
    public void setOnClickListener(OnShareItemClickListener listener) {
        this.mOnClickListener = listener;
    }
}
