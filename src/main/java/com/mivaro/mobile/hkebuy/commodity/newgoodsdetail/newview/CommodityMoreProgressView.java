/*
 * One row of a service rating, made of a name text, a value text and a GradientProgressView filled
 * from the item's percent. The constructors inflate the row layout and look up the three views.
 * setData then copies fields from a CartBaseItem, leaving a view as it was when its field is empty
 * or the percent is not positive.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.newview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.CartBaseItem;

/**
 * Describe: 进度条view
 */

public class CommodityMoreProgressView extends LinearLayout {
/**
 * Used only to inflate the row layout in the constructors.
 */
private final Context mContext;
    private GradientProgressView mCommdityMoreProgress;
    private TextView mCommdityMoreTxtOne;
    private TextView mCommdityMoreTxtTwo;

    public CommodityMoreProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Inflated without a parent and added as the only child, at full width and wrapped height.
        View view = View.inflate(mContext, R.layout.commodity_more_progress_view, null);
        addView(view, p);
        initView();
    }

    public CommodityMoreProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        View view = View.inflate(mContext, R.layout.commodity_more_progress_view, null);
        addView(view, p);
        initView();
    }

    public CommodityMoreProgressView(Context context) {
        super(context);
        this.mContext = context;
        LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        View view = View.inflate(mContext, R.layout.commodity_more_progress_view, null);
        addView(view, p);
        initView();
    }

    private void initView() {
        mCommdityMoreProgress = (GradientProgressView) findViewById(R.id.commodity_more_progress);
        mCommdityMoreTxtOne = (TextView)findViewById(R.id.commodity_more_text_one);
        mCommdityMoreTxtTwo = (TextView)findViewById(R.id.commodity_more_text_two);
    }

    /**
     * data must be non-null. Values are only ever set, never cleared, so reusing this view for an
     * item with an empty name keeps the earlier item's name.
     */
    public void setData(CartBaseItem data) {
        if (!TextUtils.isEmpty(data.getPropertyName())){
            mCommdityMoreTxtOne.setText(data.getPropertyName());
        }
        if (!TextUtils.isEmpty(data.getPropertyValue())){
            mCommdityMoreTxtTwo.setText(data.getPropertyValue());
        }
        // A percent of zero or less skips the setter, so the bar keeps whatever value it already
        // had.
        if(data.getPercent()>0) {
            mCommdityMoreProgress.setProgressValue(data.getPercent());
        }
    }

}
