/*
 * Gives the first child an elastic drag while the scroll view handles touches. On a drag that is
 * more vertical than horizontal, the child is laid out shifted by 30% of the finger's vertical
 * travel. On release it is put back at its rest bounds behind a 200 ms slide. The rest bounds are
 * captured in onLayout after the superclass lays out, and the child is picked up in
 * onFinishInflate, so both must have run before the first touch.
 */
package com.mivaro.mobile.hkebuy.service.pay.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;

public class CustomFixNestedScrollView extends FixNestedScrollView {

    /**
     * Rest bounds of the first child, refreshed on every layout pass; drags offset from it and
     * release returns to it.
     */
    private Rect mNormal = new Rect();
    private int startX, startY;
    private View mInner;

    public CustomFixNestedScrollView(Context context) {
        super(context);
    }

    public CustomFixNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomFixNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                // The down position is the anchor for every later move delta in the same gesture.
                startY = (int)ev.getY();
                startX = (int)ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                int dy = (int)(ev.getY() - startY);
                int dx = (int)(ev.getX() - startX);
                // Only vertical-dominant drags shift the child; for example dx=10, dy=-50 moves
                // top and bottom up by 15 px.
                if(Math.abs(dx) < Math.abs(dy)){
                    mInner.layout(mNormal.left, (int)(mNormal.top + 0.3 * dy),
                            mNormal.right, (int)(mNormal.bottom + dy * 0.3));
                }
                break;
                case MotionEvent.ACTION_UP:
                    // The animation runs from the displaced top to the rest top, and the layout
                    // call below restores the rest bounds at once, so the jump back shows as a
                    // slide.
                    TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, mInner.getTop(),mNormal.top);
                    translateAnimation.setDuration(200);
                    mInner.setAnimation(translateAnimation);
                    mInner.layout(mNormal.left, mNormal.top, mNormal.right, mNormal.bottom);
                    break;
        }

        // Every event still reaches the superclass, so normal scrolling runs alongside the offset.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        //获取第一个子View
        if (getChildCount() > 0){
            mInner = getChildAt(0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        mNormal.set(mInner.getLeft(), mInner.getTop(), mInner.getRight(), mInner.getBottom());
    }
}
