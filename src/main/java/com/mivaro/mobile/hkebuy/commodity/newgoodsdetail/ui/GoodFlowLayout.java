/*
 * Places child views left to right in rows that wrap when an exact width runs out, and can stretch
 * the gaps so each wrapped row ends at the right edge. onMeasure walks the children, tags the
 * first child of each new row, takes the tallest child as a uniform row height and stores the
 * extra gap for each wrapped row. onLayout then replays those tags and gaps to position the
 * children. setAdapter fills the layout from an Adapter and gives each child its position as its
 * id, which the shared click listener reports to the item listener.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mivaro.mobile.hkebuy.R;

public class GoodFlowLayout extends FrameLayout {
    /**
     * Values read from attribute index 0: default keeps children packed, fill spreads each wrapped
     * row's leftover width between its children.
     */
    private final int style_default = 0;
    private final int style_fill = 1;
    private int style;

    /**
     * Maps a row number, starting at 1, to the extra pixels added after each child in that row.
     * The last row never gets an entry, so get returns 0 there.
     */
    private SparseIntArray mLineSpace = new SparseIntArray();
    private int mEachItemHeight;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener onItemClickListener;

    public GoodFlowLayout(Context context) {
        this(context, null);
    }

    public GoodFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoodFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFlowLayout(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GoodFlowLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initFlowLayout(context, attrs);
    }

    private void initFlowLayout(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GoodFlowLayout, 0, 0);
        try {
            style = typedArray.getInt(0, style_default);
        } finally {
            typedArray.recycle();
        }
    }

    public interface Adapter {
        View getView(int position, ViewGroup parent);

        int getCount();
    }

    private void internalAdapter(Adapter adapter){
        removeAllViews();
        View view;
        for (int i = 0; i < adapter.getCount(); i++) {
            view = adapter.getView(i, this);
            // Overwrites any id the adapter view had, because the click listener turns the id back
            // into the position.
            view.setId(i);
            view.setOnClickListener(internalOnClickListener);
            addView(view);
        }
    }

    private final OnClickListener internalOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if(onItemClickListener != null){
                onItemClickListener.onItemClick(view, view.getId());
            }
        }
    };

    private boolean isNewlineTag(View v) {
        return v.getTag(R.id.id_tag_new_line) != null;
    }
    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int startLeft = 0;
        int startTop = 0;

        int line = 1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();

            // The tag set in onMeasure marks the first child of a new row, so the x offset resets
            // and the row index moves down.
            if (isNewlineTag(child)) {
                line++;
                startLeft = 0;
            }

            int lc = startLeft + getPaddingLeft() + lp.leftMargin;
            // Every row is the same height, the tallest child's height, so row 3 starts at 2 *
            // mEachItemHeight below the top padding.
            int tc = startTop + getPaddingTop() + mEachItemHeight * (line - 1) + lp.topMargin;
            int rc = lc + child.getMeasuredWidth() + lp.rightMargin;
            int bc = tc + child.getMeasuredHeight() + lp.bottomMargin;

            child.layout(lc, tc, rc, bc);

            // Next child starts after this one's right margin. In fill style the row's gap is
            // added too, e.g. gap 100 puts a 100-wide second child at 200 rather than 100.
            startLeft = rc - getPaddingLeft() + (style == style_default ? 0 : mLineSpace.get(line));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 宽度未指定时不进行测量
        if(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED || MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST){
            // Widths that are not exact go to the FrameLayout measure, so onLayout then uses
            // whatever row tags and gaps the last exact-width pass left on the children.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        if (mLineSpace == null) {
            mLineSpace = new SparseIntArray();
        } else {
            mLineSpace.clear();
        }

        mEachItemHeight = 0;
        int line = 1;
        // Usable row width, without horizontal padding; children are compared against this, not
        // the full spec size.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();

        // 当前行剩余的宽度
        int startLeft = maxWidth;

        // Index of the first child in the current row, used to count that row's gaps once it
        // overflows.
        int lastLineStart = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);

            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            mEachItemHeight = Math.max(mEachItemHeight, childHeight);
            // Cleared before the width check so a tag left from an earlier pass cannot start a row
            // by mistake.
            child.setTag(R.id.id_tag_new_line, null);

            startLeft -= childWidth;
            if (startLeft < 0) {
                // Row holds children lastLineStart through i - 1, so gaps = count - 1. E.g. width
                // 300 and children 100, 100, 120: the third leaves -20, gaps = 1, eachSpace = (-20
                // + 120) / 1 = 100, and the 120 child opens row 2 with 180 left.
                int spaceCount = i - 1 - lastLineStart;
                lastLineStart = i;
                int eachSpace = spaceCount <= 0 ? 0 : (startLeft + childWidth) / spaceCount;
                mLineSpace.put(line, eachSpace);
                line++;
                startLeft = maxWidth - childWidth;
                child.setTag(R.id.id_tag_new_line, new Object());//新行的第一列插入一个tag
            }
        }

        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height is rows times the tallest child plus vertical padding; e.g. 2 rows of 40 with 8
        // padding on each side give 96.
        int height = mEachItemHeight * line + getPaddingTop() + getPaddingBottom();

        setMeasuredDimension(width, height);
    }

    public void setAdapter(Adapter adapter){
        internalAdapter(adapter);
    }

    public GoodFlowLayout setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }
}
