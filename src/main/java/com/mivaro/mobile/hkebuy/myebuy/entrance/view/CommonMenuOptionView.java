/*
 * Builds a one-row menu item from the view_common_menu_option layout. The row has a left and a
 * right TextView, each with optional text, color, size and compound drawable, plus long and short
 * divider lines above and below. initView reads every XML attribute once at construction, applies
 * per-side values with shared fallbacks, and adds the inflated layout as a child. The public
 * setters change single properties afterwards. The line setters use the stored line types, and the
 * XML line-type attributes do not set those.
 */
package com.mivaro.mobile.hkebuy.myebuy.entrance.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;

/**
 * MyEbuy类菜单条目
 *
 */

public class CommonMenuOptionView extends LinearLayout {

    private TextView leftView;
    private TextView rightView;
    /**
     * Of each pair, at most one line shows at a time: the long one for type 0, the short one for
     * type 1. Any other type hides both.
     */
    private View headerLineLong;
    private View headerLineShort;
    private View bottomLineLong;
    private View bottomLineShort;
    /**
     * 0: 菜单header layout上的线为长线；1: 为短线
     */
    private int headerLineType = 0;
    /**
     * 0: 菜单bottom layout上的线为长线；1: 为短线
     */
    private int bottomLineType = 0;
    /**
     * Kept for the drawable lookups in setMenuOptionLeftDrawable and setMenuOptionRightDrawable,
     * which run after construction.
     */
    private Context context;

    /**
     * This is the only constructor, and it takes an AttributeSet, so the view is built from XML or
     * from an attribute set passed in; all setup happens in initView.
     */
    public CommonMenuOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context, attrs);
    }

    private void checkLeftViewAlive() {
        if (rightView == null) {
            throw new NullPointerException("rightView is null, check if ids.xml has been defined");
        }
    }

    private void checkRightViewAlive() {
        if (rightView == null) {
            throw new NullPointerException("rightView is null, check if ids.xml has been defined");
        }
    }

    /**
     * Inflates without a parent, reads every attribute, applies them, then attaches the inflated
     * tree. Each id lookup must succeed, or the later calls on that view throw
     * NullPointerException.
     */
    private void initView(Context context, AttributeSet attrs) {

        View view = View.inflate(context, R.layout.view_common_menu_option, null);

        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.common_menu_option_main_layout);
        leftView = (TextView) view.findViewById(R.id.common_menu_option_left);
        rightView = (TextView) view.findViewById(R.id.common_menu_option_right);
        headerLineLong = view.findViewById(R.id.common_menu_option_header_line_long);
        headerLineShort = view.findViewById(R.id.common_menu_option_header_line_short);
        bottomLineLong = view.findViewById(R.id.common_menu_option_bottom_line_long);
        bottomLineShort = view.findViewById(R.id.common_menu_option_bottom_line_short);

        // Attributes are read by their index in the CommonMenuOptionView styleable. A default of 0
        // means "not set" for the per-side values, which are then replaced by a shared value
        // below.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonMenuOptionView);
        int leftMargin = a.getDimensionPixelSize(13, 0);
        int rightMargin = a.getDimensionPixelSize(14, 0);
        int topMargin = a.getDimensionPixelSize(15, 0);
        int bottomMargin = a.getDimensionPixelSize(12, 0);
        int drawablePadding = a.getDimensionPixelSize(4, 0);
        int leftDrawablePadding = a.getDimensionPixelSize(3, 0);
        int rightDrawablePadding = a.getDimensionPixelSize(6, 0);
        int leftDrawable = a.getResourceId(2, 0);
        int rightDrawable = a.getResourceId(5, 0);
        // The shared size defaults to the common_menu_option_text_size dimension in pixels; it is
        // a float because setTextSize takes one.
        float textSize = a.getDimensionPixelSize(20,
                context.getResources().getDimensionPixelSize(R.dimen.common_menu_option_text_size));
        float leftTextSize = a.getDimensionPixelSize(11, 0);
        float rightTextSize = a.getDimensionPixelSize(18, 0);
        int textColor = a.getColor(19, ContextCompat.getColor(context, R.color.common_menu_option_text_color));
        int leftTextColor = a.getColor(10, 0);
        int rightTextColor = a.getColor(17, 0);
        // Visibility 0 shows a line and the default 1 hides it, so both divider rows stay hidden
        // unless the XML sets 0. The type values 0 and 1 then pick the long or short line.
        int headerLineVisiblity = a.getInt(8, 1);
        int bottomLineVisiblity = a.getInt(1, 1);
        int initHeaderLineType = a.getInt(7, 0);
        int initBottomLineType = a.getInt(0, 0);
        String leftTip = a.getString(9);
        String rightTip = a.getString(16);
        // Recycle only after every value is copied out, because the TypedArray cannot be read
        // afterwards.
        a.recycle();

        // The nested LayoutParams name resolves to LinearLayout.LayoutParams through this class;
        // it gives the main layout full width and the margins from XML.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        layout.setLayoutParams(lp);

        // A color of 0 counts as unset, so a fully transparent per-side color cannot be chosen and
        // falls back to the shared textColor.
        if (leftTextColor == 0) {
            leftTextColor = textColor;
        }
        leftView.setTextColor(leftTextColor);
        // A non-zero shared padding overrides the left-only padding, and the right side below
        // takes rightDrawablePadding only when the shared one is 0. Example: shared 8, left 4,
        // right 6 gives 8 on both sides; shared 0 gives 4 and 6.
        if (drawablePadding != 0) {
            leftDrawablePadding = drawablePadding;
        }
        leftView.setCompoundDrawablePadding(leftDrawablePadding);

        if (leftTextSize == 0) {
            leftTextSize = textSize;
        }
        // Sizes from attributes are pixel values, so they are applied with COMPLEX_UNIT_PX; the
        // public size setters use TextView's default unit of scaled pixels instead.
        leftView.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize);

        Drawable leftImage = null;
        if (leftDrawable == 0) {
            SuningLog.d("leftView drawable is empty");
        } else {
            leftImage = ContextCompat.getDrawable(context, leftDrawable);
        }

        // Bounds are set to the drawable's minimum size before setCompoundDrawables, because that
        // method draws with the bounds already on the drawable.
        if (leftImage == null){
            SuningLog.d("leftView drawable is empty");
        } else {
            leftImage.setBounds(0, 0, leftImage.getMinimumWidth(), leftImage.getMinimumHeight());
            leftView.setCompoundDrawables(leftImage, null, null, null);
        }

        // leftTip is null when the attribute is absent, and TextView shows null as empty text.
        leftView.setText(leftTip);

        if (rightTextColor == 0) {
            rightTextColor = textColor;
        }
        rightView.setTextColor(rightTextColor);
        if (drawablePadding == 0) {
            drawablePadding = rightDrawablePadding;
        }
        rightView.setCompoundDrawablePadding(drawablePadding);

        if (rightTextSize == 0) {
            rightTextSize = textSize;
        }
        rightView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);

        Drawable rightImage = null;
        if (rightDrawable == 0){
            SuningLog.d("rightView drawable is empty");
        } else {
            rightImage = ContextCompat.getDrawable(context, rightDrawable);
        }

        if (rightImage == null) {
            SuningLog.d("rightView drawable is empty");
        } else {
            rightImage.setBounds(0, 0, rightImage.getMinimumWidth(), rightImage.getMinimumHeight());
            rightView.setCompoundDrawables(null, null, rightImage, null);
        }

        rightView.setText(rightTip);

        // Example: headerLineVisiblity 0 with type 1 shows only the short header line. Visibility
        // 1 hides both lines whatever the type.
        headerLineLong.setVisibility(headerLineVisiblity == 0 && initHeaderLineType == 0 ? View.VISIBLE : View.GONE);
        headerLineShort.setVisibility(headerLineVisiblity == 0 && initHeaderLineType == 1 ? View.VISIBLE : View.GONE);
        bottomLineLong.setVisibility(bottomLineVisiblity == 0 && initBottomLineType == 0 ? View.VISIBLE : View.GONE);
        bottomLineShort.setVisibility(bottomLineVisiblity == 0 && initBottomLineType == 1 ? View.VISIBLE : View.GONE);

        this.addView(view);
    }

    /**
     * Only stores the type; nothing changes on screen until setBottomLineVisibility is called, so
     * call this first.
     */
    public void setBottomLineType(int bottomLineType) {
        this.bottomLineType = bottomLineType;
    }

    /**
     * Pass 0 (View.VISIBLE) to show the line chosen by bottomLineType; any other value hides both
     * lines.
     */
    public void setBottomLineVisibility(int visibility) {
        bottomLineShort.setVisibility(visibility == 0 && bottomLineType == 1 ? View.VISIBLE : View.GONE);
        bottomLineLong.setVisibility(visibility == 0 && bottomLineType == 0 ? View.VISIBLE : View.GONE);
    }

    public void setHeaderLineType(int headerLineType) {
        this.headerLineType = headerLineType;
    }

    /**
     * Same rule as setBottomLineVisibility, using headerLineType. That field stays at its default
     * 0 (the long line) unless setHeaderLineType was called, whatever type the XML gave.
     */
    public void setHeaderLineVisibility(int visibility) {
        headerLineShort.setVisibility(visibility == 0 && headerLineType == 1 ? View.VISIBLE : View.GONE);
        headerLineLong.setVisibility(visibility == 0 && headerLineType == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets one padding on both sides, replacing any per-side padding from XML.
     */
    public void setMenuOptionDrawablePadding(int drawablePadding) {
        checkLeftViewAlive();
        checkRightViewAlive();
        leftView.setCompoundDrawablePadding(drawablePadding);
        rightView.setCompoundDrawablePadding(drawablePadding);
    }

    /**
     * Unlike initView, a missing drawable is an error here and a null result throws. The new
     * drawable replaces the left one and clears the other three positions.
     */
    public void setMenuOptionLeftDrawable(int drawableId) {
        checkLeftViewAlive();
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        if (drawable == null) {
            throw new NullPointerException("drawable is null, check if your drawableID is correct");
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        leftView.setCompoundDrawables(drawable, null, null, null);
    }

    public void setMenuOptionLeftDrawablePadding(int drawablePadding) {
        checkLeftViewAlive();
        leftView.setCompoundDrawablePadding(drawablePadding);
    }

    /**
     * Enables the left text and makes it focusable before attaching the listener, so it can take
     * clicks and focus.
     */
    public void setMenuOptionLeftOnClickListener(OnClickListener clickListener) {
        checkLeftViewAlive();
        leftView.setEnabled(true);
        leftView.setFocusable(true);
        leftView.setOnClickListener(clickListener);
    }

    public void setMenuOptionLeftTextColor(int textColor) {
        checkLeftViewAlive();
        leftView.setTextColor(textColor);
    }

    /**
     * The size is in scaled pixels, setTextSize's default unit, unlike the pixel sizes read from
     * XML.
     */
    public void setMenuOptionLeftTextSize(float textSize) {
        checkLeftViewAlive();
        leftView.setTextSize(textSize);
    }

    /**
     * Works like setMenuOptionLeftDrawable but puts the drawable in the end (right) position.
     */
    public void setMenuOptionRightDrawable(int drawableId) {
        checkRightViewAlive();
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        if (drawable == null) {
            throw new NullPointerException("drawable is null, check if your drawableID is correct");
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        rightView.setCompoundDrawables(null, null, drawable, null);
    }

    public void setMenuOptionRightDrawablePadding(int drawablePadding) {
        checkRightViewAlive();
        rightView.setCompoundDrawablePadding(drawablePadding);
    }

    public void setMenuOptionRightOnClickListener(OnClickListener onClickListener) {
        checkRightViewAlive();
        rightView.setEnabled(true);
        rightView.setFocusable(true);
        rightView.setOnClickListener(onClickListener);
    }

    public void setMenuOptionRightText(String text) {
        checkLeftViewAlive();
        rightView.setText(text);
    }

    public void setMenuOptionRightTextColor(int textColor) {
        checkRightViewAlive();
        rightView.setTextColor(textColor);
    }

    /**
     * Takes an int but applies it as scaled pixels, like the left size setter.
     */
    public void setMenuOptionRightTextSize(int size) {
        checkLeftViewAlive();
        rightView.setTextSize(size);
    }

    public void setMenuOptionleftText(String text) {
        checkLeftViewAlive();
        leftView.setText(text);
    }
}
