/*
 * A LinearLayout that inflates the yunzuan layout in each of its three constructors. It starts
 * with the yunzuan row hidden and the divider shown, and gives the tip text a 22dp-square left
 * icon. Clicks on the yunzuan text go to YunzuanClickListener. updateView starts a YunzuanTask
 * whose result is delivered to YunzuanUpdateListener.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.utils.DimenUtils;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.task.YunzuanTask;

/**
 * 云钻view
 */
public class Cart4YunzuanView extends LinearLayout {

    LinearLayout linearYunzuan;
    private TextView textYunzuanTip, textYunzuan;
    View viewLine;

    public Cart4YunzuanView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addView(findView());
    }

    public Cart4YunzuanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(findView());
    }

    public Cart4YunzuanView(Context context) {
        super(context);
        addView(findView());
    }

    private View findView() {
        Drawable drawable;
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.cart4_yunzuan_view, null);
        linearYunzuan = (LinearLayout) view.findViewById(R.id.linear_yunzuan);
        textYunzuanTip = (TextView) view.findViewById(R.id.text_yunzuan_tip);
        textYunzuan = (TextView) view.findViewById(R.id.text_yunzuan);
        viewLine = view.findViewById(R.id.view_line);
        // The row starts hidden; nothing in this class shows it again.
        linearYunzuan.setVisibility(View.GONE);
        viewLine.setVisibility(View.VISIBLE);
        drawable = getResources().getDrawable(R.drawable.cart4_yunzuan);
        // setCompoundDrawables draws the drawable at its own bounds, so setBounds must run first
        // or the icon would have no size. 22dp becomes 66px at density 3.
        drawable.setBounds(0, 0, DimenUtils.dip2px(getContext(), 22.0F),
                DimenUtils.dip2px(getContext(), 22.0F));
        textYunzuanTip.setCompoundDrawables(drawable, null, null, null);
        textYunzuan.setOnClickListener(new YunzuanClickListener(this));
        return view;
    }

    public void updateView() {
        YunzuanTask task = new YunzuanTask();
        task.setOnResultListener(new YunzuanUpdateListener(this));
        task.execute();
    }

}
