/*
 * Restyles the base WheelView picker with three visible items, fixed text sizes and colours, and
 * no shadows. Instead of a centre rectangle, it draws two thin bars from a drawable around the
 * selected item. Every constructor stores the context before init, because init converts dp sizes
 * with it, then sets the visible count, the text paints and the centre drawable. createLayouts
 * builds StaticLayouts for the item list, the selected value and an optional label.
 * ADDITIONAL_ITEM_HEIGHT is passed to each layout as extra line spacing and is also subtracted in
 * getDesiredHeight.
 */
package com.mivaro.mobile.hkebuy.myebuy.setting.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.transaction.order.returnmanager.custom.wheel.WheelView;
import com.mivaro.mobile.utils.DimenUtils;

/**
 * 接收推送消息
 *
 */
public class PushMsgWheelView extends WheelView {

    /**
     * Text sizes are in dp and are converted to pixels when read.
     */
    private static final int ITEM_TEXT_SIZE = 13;

    private static final int VALUE_TEXT_SIZE = 18;

    private static final int ITEM_TEXT_COLOR = 0xFF909090;

    private static final int VALUE_TEXT_COLOR = 0xFF353D44;

    /**
     * Added in pixels between lines in every StaticLayout built here, and subtracted once from the
     * desired height.
     */
    private static final int ADDITIONAL_ITEM_HEIGHT = 54;

    private Context mContext;

    /**
     * Depends on mContext, so it must not run before the constructor has assigned it.
     */
    private int getItemTextSize() {
        return DimenUtils.dip2px(mContext, ITEM_TEXT_SIZE);
    }

    private int getValueSize() {
        return DimenUtils.dip2px(mContext, VALUE_TEXT_SIZE);
    }

    public PushMsgWheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    public PushMsgWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public PushMsgWheelView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {

        setVisibleItems(3);

        initResources();
        initCenterDrawable();
    }

    private void initCenterDrawable() {
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.push_msg_wheel_val);
        setCenterDrawable(drawable);
    }

    @Override
    protected int getItemTextColor() {
        return ITEM_TEXT_COLOR;
    }

    @Override
    protected int getValueTextColor() {
        return VALUE_TEXT_COLOR;
    }

    private void initResources() {
        // text paint
        if (getItemsPaint() == null) {
            setItemsPaint(new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG));
            getItemsPaint().setTextSize(getItemTextSize());
        }

        if (getValuePaint() == null) {
            setValuePaint(new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FAKE_BOLD_TEXT_FLAG));
            getValuePaint().setTextSize(getValueSize());
            getValuePaint().setShadowLayer(0.1f, 0, 0.1f, 0xFFC0C0C0);
        }
    }

    /**
     * Calls that set a background resource have no effect on this view.
     */
    @Override
    public void setBackgroundResource(int resid) {
    }

    @Override
    protected int getDesiredHeight(Layout layout) {
        // A missing layout gives a desired height of zero.
        if (layout == null) {
            return 0;
        }

        // Illustration: with an item height of 60 and an offset of 5, the result is 60*3 - 10 - 54
        // = 116. It is then raised to the suggested minimum height if that is larger.
        int desired = getItemHeight() * getVisibleItems() - WheelView.getItemOffset() * 2 - ADDITIONAL_ITEM_HEIGHT;
        return Math.max(desired, getSuggestedMinimumHeight());
    }

    /**
     * No shadows are drawn over the wheel's edges.
     */
    @Override
    protected void drawShadows(Canvas canvas) {
    }

    @Override
    protected void drawCenterRect(Canvas canvas) {
        // Draws a 4px bar ending at the centre item's top edge and a 4px bar starting 7px below
        // its bottom edge. With a height of 200 and an item height of 60, the bars span 66–70 and
        // 137–141.
        int center = getHeight() / 2;
        int offset = getItemHeight() / 2;
        getCenterDrawable().setBounds(0, center - offset - 4, getWidth(), center - offset);
        getCenterDrawable().draw(canvas);
        getCenterDrawable().setBounds(0, center + offset + 7, getWidth(), center + offset
                + 11);
        getCenterDrawable().draw(canvas);
    }

    @Override
    protected void createLayouts(int widthItems, int widthLabel) {
        // The item layout is rebuilt when it is missing or wider than the available width;
        // otherwise it is widened in place. When a label is present, the text aligns to the
        // opposite edge; otherwise it is centred.
        if (getItemsLayout() == null || getItemsLayout().getWidth() > widthItems) {

            CharSequence itemText = buildText(isScrollingPerformed());

            Alignment alignment;
            if (widthLabel > 0) {
                alignment = Alignment.ALIGN_OPPOSITE;
            } else {
                alignment = Alignment.ALIGN_CENTER;
            }

            StaticLayout layout = new StaticLayout(itemText, getItemsPaint(), widthItems, alignment, 1.0F,
                    ADDITIONAL_ITEM_HEIGHT, false);
            setItemsLayout(layout);

        } else {
            getItemsLayout().increaseWidthTo(widthItems);
        }

        // The value layout is built only while the wheel is not scrolling, and it is cleared
        // during a scroll. A missing adapter or a null item is shown as an empty string.
        if (!isScrollingPerformed() && (getValueLayout() == null || getValueLayout().getWidth() > widthItems)) {

            String curItem = null;
            if (getAdapter() != null) {
                curItem = getAdapter().getItem(getCurrentItem());
            }
            if (curItem == null) {
                curItem = "";
            }

            Alignment alignment;
            if (widthLabel > 0) {
                alignment = Alignment.ALIGN_OPPOSITE;
            } else {
                alignment = Alignment.ALIGN_CENTER;
            }

            StaticLayout layout = new StaticLayout(curItem, getValuePaint(), widthItems, alignment, 1.0F,
                    ADDITIONAL_ITEM_HEIGHT, false);
            setValueLayout(layout);

        } else if (isScrollingPerformed()) {
            setValueLayout(null);
        } else {
            // Reached only when not scrolling and the existing value layout already fits, so it is
            // non-null here.
            getValueLayout().increaseWidthTo(widthItems);
        }

        // The label layout exists only when label width is positive, and it reuses the value
        // paint.
        if (widthLabel > 0) {
            if (getLabelLayout() == null || getLabelLayout().getWidth() > widthLabel) {
                StaticLayout layout = new StaticLayout(getLabel(), getValuePaint(), widthLabel, Alignment.ALIGN_NORMAL,
                        1.0F, ADDITIONAL_ITEM_HEIGHT, false);
                setLabelLayout(layout);
            } else {
                getLabelLayout().increaseWidthTo(widthLabel);
            }
        }
    }

}
