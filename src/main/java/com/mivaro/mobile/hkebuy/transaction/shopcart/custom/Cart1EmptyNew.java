/*
 * Inflates an empty-cart block whose only action is an explore button, and forwards taps on it to
 * an EmptyClickListener, the interface declared in Cart1EmptyView. Callers set the block's
 * visibility through setEmptyEnabled. The listener may be set at any time, because the click
 * handler reads it on each tap.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;

public class Cart1EmptyNew extends FrameLayout {

    private View emptyView;
    private Cart1EmptyView.EmptyClickListener mEmptyClickListener;

    private TextView tvEmptyBtn;

    public Cart1EmptyNew(Context context) {
        super(context);
        init(context);
    }

    public Cart1EmptyNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public Cart1EmptyNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_cart1_fill_new, this);
        emptyView = findViewById(R.id.ll_cart1_empty);
        tvEmptyBtn = (TextView) emptyView.findViewById(R.id.tv_cart1_emtpy_btn);
        // mExploreListener is assigned by a field initializer, which runs before the constructor
        // body, so it is already set when init is called from a constructor.
        tvEmptyBtn.setOnClickListener(mExploreListener);
    }
    public void setEmptyEnabled(boolean isEmptyEnabled) {

        if (isEmptyEnabled) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    public void setOnEmptyClickListener(Cart1EmptyView.EmptyClickListener emptyClickListener) {
        mEmptyClickListener = emptyClickListener;
    }

    private OnClickListener mExploreListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Taps made before a listener is set are ignored.
            if (mEmptyClickListener != null) {
                mEmptyClickListener.onExploreClick();
            }
        }
    };
}
