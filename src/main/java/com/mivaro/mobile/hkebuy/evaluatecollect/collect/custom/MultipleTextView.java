/*
 * A RelativeLayout that shows one TextView per ShopTag in flowing rows, placing each view by its
 * left and top margins and wrapping when a row would pass the usable width. The constructor fixes
 * text size, padding, spacing and that width from attributes and screen size. setDataSource then
 * builds and positions the views, and setPress recolours them to mark one index as selected. The
 * listener given to setOnClickListener is kept for the child views rather than the layout, and
 * vTextList holds every built view in data order so that setPress indexes line up with the list.
 */
package com.mivaro.mobile.hkebuy.evaluatecollect.collect.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.favorite.shop.model.ShopTag;
import com.mivaro.mobile.hkebuy.media.EvaluateHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 流式布局textview
 *
 */
public class MultipleTextView extends RelativeLayout {
    private Context context;
    private float textSize;
    private OnClickListener mOnClickListener;
    /**
     * Holds one entry per item of the last data source, including items with a null tagName that
     * are never shown, so its positions match data positions.
     */
    private List<TextView> vTextList = new ArrayList<>();
    /**
     * Index of the highlighted view. setPress sets it, and setDataSource reads it when building.
     */
    private int selection;
    /**
     * Usable row width in pixels after the side margins; a tag that would end past it wraps to a
     * new row.
     */
    private int layout_width;
    private int wordMargin;
    private int lineMargin;
    private int textPaddingLeft;
    private int textPaddingRight;
    private int textPaddingTop;
    private int textPaddingBottom;

    public MultipleTextView(Context context) {
        this(context, null);
    }

    public MultipleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MultipleView);
        // Styleable entries are read by raw index, and the text size falls back to 14sp converted
        // to pixels.
        textSize = typedArray.getDimensionPixelSize(7, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics()));
        int screenWidth = getResources().getDisplayMetrics().widthPixels;

        int wordMarginDp;
        int lineMarginDp;
        int leftDp;
        int rightDp;
        int topDp;
        int bottomDp;
        int sideMarginDp;
        // Screens up to 720 px wide get the smaller word and line spacing and the larger side
        // margin.
        if (screenWidth <= 720) {
            wordMarginDp = 12;
            lineMarginDp = 12;
            leftDp = 15;
            rightDp = 15;
            topDp = 20;
            bottomDp = 20;
            sideMarginDp = 20;
        } else {
            wordMarginDp = 14;
            lineMarginDp = 14;
            leftDp = 23;
            rightDp = 23;
            topDp = 16;
            bottomDp = 16;
            sideMarginDp = 16;
        }
        wordMargin = EvaluateHelper.dpToPx(context, wordMarginDp);
        lineMargin = EvaluateHelper.dpToPx(context, lineMarginDp);
        // The padding fallbacks are passed in as given, as pixel counts, while the margins above
        // go through dpToPx.
        textPaddingLeft = typedArray.getDimensionPixelSize(4, leftDp);
        textPaddingRight = typedArray.getDimensionPixelSize(5, rightDp);
        textPaddingTop = typedArray.getDimensionPixelSize(6, topDp);
        textPaddingBottom = typedArray.getDimensionPixelSize(3, bottomDp);
        typedArray.recycle();
        typedArray = context.obtainStyledAttributes(attrs, new int[]{
                android.R.attr.id,
                android.R.attr.background,
                android.R.attr.layout_width,
                android.R.attr.layout_height,
                android.R.attr.layout_marginLeft,
                android.R.attr.layout_marginRight
        });
        // If layout_width cannot be read as a dimension, the screen width is used instead.
        try {
            layout_width = typedArray.getDimensionPixelSize(2, ViewGroup.LayoutParams.MATCH_PARENT);
        } catch (Exception e) {
            layout_width = getResources().getDisplayMetrics().widthPixels;
        }
        // The side margin is taken off both sides. For example, a 720 px width with each margin
        // converting to 40 px leaves 640 px.
        layout_width = layout_width - EvaluateHelper.dpToPx(context, sideMarginDp) - EvaluateHelper.dpToPx(context, sideMarginDp);
        typedArray.recycle();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    public int getMeasuredWidth(View view) {
        return view.getMeasuredWidth();
    }

    public void setDataSource(List<ShopTag> dataSource) {
        if (dataSource == null || dataSource.size() == 0) {
            return;
        }
        // Rebuilding clears both the children and vTextList, so the old views are dropped.
        removeAllViews();
        vTextList.clear();
        int left = 0;
        int top = 0;
        int leftSpace = wordMargin;
        int topSpace = lineMargin;
        int lineFlag = 0;
        Map<Integer, List<TextView>> viewMap = new HashMap<>();
        viewMap.put(lineFlag, new ArrayList<TextView>());

        for (int index = 0; index < dataSource.size(); ++index) {
            TextView textView = new TextView(context);
            // Added before the null check so vTextList positions stay aligned with dataSource even
            // for skipped items.
            vTextList.add(textView);
            String word = dataSource.get(index).tagName;
            if (word == null) {
                continue;
            }
            textView.setText(word);
            ShopTag shopTag = dataSource.get(index);
            textView.setTag(shopTag);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(R.drawable.collect_page_bg);
            textView.setTextColor(ContextCompat.getColor(context, R.color.notice_multi_title));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textView.setPadding(textPaddingLeft, textPaddingTop, textPaddingRight, textPaddingBottom);
            // Selection colours and the click listener are applied only when a listener was set
            // before this call.
            if (mOnClickListener != null) {
                if (selection == index) {
                    textView.setBackgroundResource(R.drawable.collect_selected_page_bg);
                    textView.setTextColor(ContextCompat.getColor(context, R.color.activity_desc_bg));
                }
                textView.setOnClickListener(mOnClickListener);
            }

            // 先测量高度
            textView.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            );
            // Measured with no limits, so each tag takes its natural text width plus padding.
            int textHeight = textView.getMeasuredHeight();
            int textWidth = getMeasuredWidth(textView);

            // 计算位置，超出宽度则换行
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Example: with layout_width 640, wordMargin 24 and three tags 200 px wide, the first
            // two start at 0 and 224. The third would end at 648, so it moves to a new row at left
            // 0, with top raised by its own height plus lineMargin.
            if ((left + textWidth) > layout_width) {
                lineFlag++;
                top = top + textHeight + topSpace;
                left = 0;
                viewMap.put(lineFlag, new ArrayList<TextView>());
            }
            lp.leftMargin = left;
            lp.topMargin = top;
            left += textWidth + leftSpace;
            textView.setLayoutParams(lp);
            viewMap.get(lineFlag).add(textView);
        }
        // Views are added row by row from viewMap; every index up to lineFlag has a list, because
        // one is created each time lineFlag grows.
        for (int i = 0; i <= lineFlag; i++) {
            for (int j = 0; j < viewMap.get(i).size(); j++) {
                TextView textView = viewMap.get(i).get(j);
                textView.setPadding(textView.getPaddingLeft(),
                        textView.getPaddingTop(),
                        textView.getPaddingRight(),
                        textView.getPaddingBottom());
                addView(textView);
            }
        }
    }


    @Override
    public void setOnClickListener(OnClickListener l) {
        // Stored for the child tag views instead of being set on the layout, so each tap reports
        // the tapped TextView.
        mOnClickListener = l;
    }

    /**
     * press is matched against vTextList positions; a value outside that range leaves every view
     * unselected.
     */
    public void setPress(int press) {
        selection = press;
        for (int index = 0; index < vTextList.size(); index++) {
            TextView textView = vTextList.get(index);
            if (press == index) {
                textView.setBackgroundResource(R.drawable.collect_selected_page_bg);
                textView.setTextColor(ContextCompat.getColor(context, R.color.activity_desc_bg));
            } else {
                textView.setBackgroundResource(R.drawable.collect_page_bg);
                textView.setTextColor(ContextCompat.getColor(context, R.color.notice_multi_title));
            }
            // Padding is set again after the background change, since a background drawable can
            // replace a view's padding.
            textView.setPadding(textPaddingLeft, textPaddingTop, textPaddingRight, textPaddingBottom);
        }
    }
}
