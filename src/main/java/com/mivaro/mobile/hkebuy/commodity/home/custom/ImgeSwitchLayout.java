/*
 * LinearLayout that rebuilds its children from a BaseAdapter on each setAdapter call, tags each
 * with its Integer position and routes every child click to one shared listener.
 */
package com.mivaro.mobile.hkebuy.commodity.home.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public class ImgeSwitchLayout extends LinearLayout {

    private OnClickListener mListener;

    public ImgeSwitchLayout(Context context) {
        super(context);

    }

    public ImgeSwitchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public void setAdapter(BaseAdapter adapter) {
        // A null or empty adapter returns early and leaves the current children in place.
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        removeAllViews();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View v = adapter.getView(i, null, null);
            v.setTag(Integer.valueOf(i));
            // The listener is read at click time, so it may be set before or after setAdapter; the
            // position is in the view's tag.
            v.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (null != mListener) {
                        mListener.onClick(v);
                    }
                }
            });
            addView(v);
        }
    }

    public void setOnItemClickListener(OnClickListener listener) {

        mListener = listener;
    }
}
