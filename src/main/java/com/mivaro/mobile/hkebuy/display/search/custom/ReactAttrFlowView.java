/*
 * Lays its children out in wrapped rows inside a ViewGroup, aligned right, centered or left
 * according to a styled gravity attribute. onMeasure measures the children, then getChildLines
 * simulates the wrapping to count rows and sets mChildHeight, the single row height that both the
 * height sum and onLayout use. onLayout fills a position array in one pass and lays out the
 * children in a second pass. setAdapter rebuilds every child from a BaseAdapter and reports clicks
 * with the child's index.
 */
package com.mivaro.mobile.hkebuy.display.search.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mivaro.mobile.hkebuy.R;

public class ReactAttrFlowView extends ViewGroup {
    /**
     * Spacing in dp, turned into pixels by dp2px when a styled value is absent.
     */
    private static final float DEFAULT_INTERVAL = 14f;//14f
    private int mVerticalInterval;
    private int mHorizontalInterval;
    /**
     * Row height shared by every row: the smallest measured child height found by getChildLines.
     * Each child is laid out at exactly this height.
     */
    private int mChildHeight;
    private FlowItemClickListener mItemClickListener;

    /**
     * RIGHT and CENTER each have their own branch in onLayout; any other value lays rows out from
     * the left.
     */
    private int mGravity = Gravity.RIGHT;

    /**
     * Caps the row count used for the measured height only; onLayout still places every child.
     */
    private int mMaxLines = Integer.MAX_VALUE;

    public ReactAttrFlowView(Context context) {
        this(context, null);
    }

    public ReactAttrFlowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReactAttrFlowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * The 0.5 rounds once the caller casts to int: 14dp at density 2.75 gives 38.5 + 0.5 = 39.
     */
    private float dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (dp * scale + 0.5f);
    }

    private int getChildLines(int childCount) {
        int selfWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int lines = 1;
        int currentLineWidth = 0;
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            int childWidth = view.getMeasuredWidth() + mHorizontalInterval;
            int childHeight = view.getMeasuredHeight();
            // The first child seeds the height; later children can only lower it.
            if (i != 0) {
                childHeight = Math.min(mChildHeight, childHeight);
            }
            mChildHeight = childHeight;
            currentLineWidth += childWidth;
            if (currentLineWidth - mHorizontalInterval > selfWidth) {
                lines++;
                currentLineWidth = childWidth;
            }
        }
        return lines > mMaxLines ? mMaxLines : lines;
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Styleable indices as read here: 3 is the vertical gap, 1 the horizontal gap, 0 the
        // gravity and 2 the max lines; each falls back to its default.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Android_Flow_View, defStyleAttr, 0);
        mVerticalInterval = (int)a.getDimension(3, dp2px(context, DEFAULT_INTERVAL));
        mHorizontalInterval = (int)a.getDimension(1, dp2px(context, DEFAULT_INTERVAL));
        mGravity = a.getInt(0, mGravity);
        mMaxLines = a.getInt(2, mMaxLines);
        a.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if (count <= 0) {
            return;
        }
        int selfWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int currentRight = getMeasuredWidth() - getPaddingRight();
        int currentTop = getPaddingTop();
        int currentLeft = getPaddingLeft();
        // Holds an (x, y) pair per child index; GONE children are skipped and keep (0, 0).
        int[] positions = new int[count * 2];
        /**
         * 确定每一个child的位置 - 保存在positions里
         */
        int lastLineIndex = 0;
        int currentLineRealWidth = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childW = child.getMeasuredWidth();
            if (mGravity == Gravity.RIGHT) {
                // Right alignment fills each row from the right edge leftwards and wraps once the
                // next child would cross the left padding.
                if (currentRight - childW < getPaddingLeft()) {
                    currentRight = getMeasuredWidth() - getPaddingRight();
                    currentTop += mChildHeight + mVerticalInterval;
                }
                positions[i * 2] = currentRight - childW;
                positions[i * 2 + 1] = currentTop;
                currentRight -= childW + mHorizontalInterval;
            } else if (mGravity == Gravity.CENTER) {
                // On wrapping, the finished row is shifted right by half its leftover space.
                // Example: width 320, right padding 10, last child ending at 250 leaves 60, so
                // each child in the row moves 30.
                if (i > lastLineIndex && currentLeft + childW - getPaddingLeft() > selfWidth) {
                    int middleMarginRight = (getMeasuredWidth() - positions[(i - 1) * 2] - getChildAt(i - 1).getMeasuredWidth() - getPaddingRight());
                    for (int j = lastLineIndex; j < i; j++) {
                        positions[j * 2] += (middleMarginRight / 2);
                    }
                    lastLineIndex = i;// 记录新一行的起始下标
                    currentLeft = getPaddingLeft();
                    currentTop += mChildHeight + mVerticalInterval;
                }
                positions[i * 2] = currentLeft;
                positions[i * 2 + 1] = currentTop;
                currentLeft += childW + mHorizontalInterval;
                // The final row has no later wrap to trigger centering, so it is centered here.
                if (i == count - 1) {
                    int marginRight = (getMeasuredWidth() - positions[i * 2] - child.getMeasuredWidth() - getPaddingRight());
                    for (int j = lastLineIndex; j < count; j++) {
                        positions[j * 2] += (marginRight / 2);
                    }
                }
            } else {
                if (currentLeft + childW - getPaddingLeft() > selfWidth) {
                    currentLeft = getPaddingLeft();
                    currentTop += mChildHeight + mVerticalInterval;
                }
                positions[i * 2] = currentLeft;
                positions[i * 2 + 1] = currentTop;
                currentLeft += childW + mHorizontalInterval;
            }

        }
        /**
         * 调用view的layout函数来布局每一个child
         */
        for (int i = 0; i < positions.length / 2; i++) {
            View child = getChildAt(i);
            child.layout(positions[i * 2], positions[i * 2 + 1], positions[i * 2] + child.getMeasuredWidth(), positions[i * 2 + 1] + mChildHeight);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The children must be measured before getChildLines runs, because it reads their measured
        // sizes.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 先进行子view的测量 然后再进行自身的测量
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int childCount = getChildCount();
        int lines = childCount == 0 ? 0 : getChildLines(childCount);
        int widthModeSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightModeSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (childCount == 0) {
            setMeasuredDimension(0, 0);
        } else if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            // Wrap-content height is the row count times (row height + vertical gap), minus one
            // gap, plus the paddings. Example: 2 rows, height 60, gap 42 gives 162 plus padding.
            // The width always follows the spec size.
            setMeasuredDimension(widthModeSize, ((mChildHeight + mVerticalInterval) * lines) - mVerticalInterval + getPaddingTop() + getPaddingBottom());
        } else {
            setMeasuredDimension(widthModeSize, heightModeSize);
        }
    }

    /**
     * A null adapter leaves the current children in place. Otherwise every view is rebuilt with no
     * convertView or parent, and the position is stored as a tag that the click handler reads
     * back.
     */
    public void setAdapter(BaseAdapter adapter) {
        if (adapter != null) {
            removeAllViews();
            postInvalidate();
            final int itemCount = adapter.getCount();
            for (int position = 0; position < itemCount; position++) {
                final int pos = position;
                View itemView = adapter.getView(position, null, null);
                itemView.setTag(pos);
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mItemClickListener != null) {
                            mItemClickListener.onItemClick(v, (Integer)(v.getTag()));
                        }
                    }
                });
                addView(itemView, position);
            }
            postInvalidate();
        }
    }

    public void setOnFlowItemClickListener(FlowItemClickListener listener) {
        mItemClickListener = listener;
    }

    public static interface FlowItemClickListener {
        public void onItemClick(View v, int index);
    }
}
