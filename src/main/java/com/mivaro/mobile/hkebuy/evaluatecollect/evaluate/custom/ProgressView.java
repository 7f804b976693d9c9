/*
 * Shows the evaluation reward bar. onFinishInflate inflates and caches the child views, and
 * setProgressType then picks the icon, background and text from a type string and a number.
 * setProgressType needs the view to have been inflated from XML, because onFinishInflate does not
 * run for the code-only constructor, and the child fields stay unset there.
 */
package com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;

import java.text.MessageFormat;

/**
 * Description : 评价颜色进度条view
 */

public class ProgressView extends RelativeLayout {
    private TextView vTxt;

    private ImageView vImg;

    private RelativeLayout vOrangeLayout;

    private RelativeLayout vGrayLayout;

    private Context mContext;

    public ProgressView(Context context) {
        super(context);
        this.mContext = context;
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        // Children are inflated into this layout itself, so the cached views live inside this
        // ProgressView.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.progress_bar_layout, this);
        vTxt = (TextView) rootView.findViewById(R.id.last_txt);
        vImg = (ImageView) rootView.findViewById(R.id.last_img);
        vOrangeLayout = (RelativeLayout) rootView.findViewById(R.id.orange_layout);
        vGrayLayout = (RelativeLayout) rootView.findViewById(R.id.gray_layout);
        super.onFinishInflate();
    }

    public void setProgressType(String type, int number) {
        // Type matching is exact and case-sensitive; null or any other value falls through to the
        // coupon branch.
        if ("cloudDiamond".equals(type)) {
            vOrangeLayout.setVisibility(VISIBLE);
            // The gray layout is hidden in every branch of this method.
            vGrayLayout.setVisibility(GONE);
            vImg.setImageResource(R.drawable.evaluate_new_clound);
            vTxt.setBackgroundResource(R.drawable.progress_bar_color);
            // MessageFormat formats the int with locale grouping, so in an English locale 1500
            // fills the placeholder as 1,500.
            vTxt.setText(MessageFormat.format(mContext.getResources().getString(R.string.new_evaluate_clound), number));
        } else if ("noCloudDiamond".equals(type)) {
            //不展示进度条
            vOrangeLayout.setVisibility(GONE);
            vGrayLayout.setVisibility(GONE);
        } else {
            // Among the other types, only a positive number picks the amount text; 0 or a negative
            // value shows the plain coupon text and icon.
            if (number > 0) {
                //带金额
                vOrangeLayout.setVisibility(VISIBLE);
                vGrayLayout.setVisibility(GONE);
                vImg.setImageResource(R.drawable.evaluate_new_clound);
                vTxt.setBackgroundResource(R.drawable.progress_bar_color);
                vTxt.setText(MessageFormat.format(mContext.getResources().getString(R.string.new_evaluate_coupon_clound), number));
            } else {
                //不带金额
                vOrangeLayout.setVisibility(VISIBLE);
                vGrayLayout.setVisibility(GONE);
                vImg.setImageResource(R.drawable.evaluate_new_coupon);
                vTxt.setBackgroundResource(R.drawable.progress_bar_color);
                vTxt.setText(R.string.new_evaluate_coupon);
            }
        }

    }

}
