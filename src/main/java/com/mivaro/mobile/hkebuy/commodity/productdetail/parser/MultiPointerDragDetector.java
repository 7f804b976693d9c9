/*
 * Extends DragGestureDetector so that drags follow one chosen pointer when several fingers are
 * down. Each event first updates activePointerId and then activePointerIndex; after that, the
 * parent's onTouchEvent reads coordinates through the overridden getActiveX and getActiveY.
 */
package com.mivaro.mobile.hkebuy.commodity.productdetail.parser;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.MotionEvent;

@TargetApi(5)
public class MultiPointerDragDetector extends DragGestureDetector {

	private static final int INVALID_POINTER_ID = -1;

	private int activePointerId = INVALID_POINTER_ID;
	private int activePointerIndex = 0;

	public MultiPointerDragDetector(Context context) {
		super(context);
	}

	@Override
	float getActiveX(MotionEvent event) {
		// If the stored index is not valid for this event, getX(int) throws and the first
		// pointer's X is used instead.
		try {
			return event.getX(activePointerIndex);
		} catch (Exception e) {
			return event.getX();
		}
	}

	@Override
	float getActiveY(MotionEvent event) {
		try {
			return event.getY(activePointerIndex);
		} catch (Exception e) {
			return event.getY();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Masking removes the pointer-index bits that multi-touch actions carry, so
		// ACTION_POINTER_UP is recognised.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			activePointerId = event.getPointerId(0);
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			activePointerId = INVALID_POINTER_ID;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			final int pointerIndex = PointerUtils.getPointerIndex(event.getAction());
			final int pointerId = event.getPointerId(pointerIndex);
			// the active pointer went up, continue with the other one
			if (pointerId == activePointerId) {
				// Hands control to the other pointer: index 0 switches to 1, and any other index
				// switches to 0. Resetting lastX and lastY to the new pointer keeps the next move
				// delta from jumping by the distance between the fingers.
				final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
				activePointerId = event.getPointerId(newPointerIndex);
				lastX = event.getX(newPointerIndex);
				lastY = event.getY(newPointerIndex);
			}
			break;
		}
		// findPointerIndex returns -1 when the id is not in the event. The catch blocks in
		// getActiveX and getActiveY then fall back to the first pointer.
		activePointerIndex = event
				.findPointerIndex(activePointerId != INVALID_POINTER_ID ? activePointerId
						: 0);
		return super.onTouchEvent(event);
	}

}
