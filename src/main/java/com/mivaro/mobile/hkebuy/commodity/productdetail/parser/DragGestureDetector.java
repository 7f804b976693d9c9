/*
 * Turns single-pointer touch events into drag and fling callbacks on an OnGestureListener.
 * ACTION_DOWN starts a velocity tracker and records the anchor point. ACTION_MOVE reports deltas
 * only after the finger has moved past the touch slop. ACTION_UP may report a fling, and both UP
 * and CANCEL release the tracker. setListener must be called before any drag, because the listener
 * is called without a null check.
 */
package com.mivaro.mobile.hkebuy.commodity.productdetail.parser;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

public class DragGestureDetector implements TouchDetector {

	protected static final String LOG_TAG = "CupcakeGestureDetector";

	/**
	 * Both thresholds come from ViewConfiguration, already scaled for screen density.
	 */
	private final float minFlingVelocity;
	private final float touchSlop;
	private boolean dragging;
	/**
	 * lastX and lastY are package-visible so MultiPointerDragDetector can move the anchor when the
	 * active pointer changes.
	 */
	float lastX;
	float lastY;
	private VelocityTracker velocityTracker;
	OnGestureListener listener;

	public DragGestureDetector(Context context) {
		final ViewConfiguration configuration = ViewConfiguration.get(context);
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		touchSlop = configuration.getScaledTouchSlop();
	}

	@Override
	public void setListener(OnGestureListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean isScaling() {
		return false;
	}

	/**
	 * Hooks that subclasses override to read the active pointer instead of the first pointer.
	 */
	float getActiveX(MotionEvent event) {
		return event.getX();
	}

	float getActiveY(MotionEvent event) {
		return event.getY();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.velocityTracker = VelocityTracker.obtain();
			if (null != this.velocityTracker) {
				this.velocityTracker.addMovement(event);
			} else {
				SuningLog.i(LOG_TAG, "Velocity tracker is null");
			}
			this.lastX = getActiveX(event);
			this.lastY = getActiveY(event);
			this.dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			final float x = getActiveX(event);
			final float y = getActiveY(event);
			final float dx = x - lastX;
			final float dy = y - lastY;

			// dragging starts once the pointer has moved beyond the touch slop
			if (!this.dragging) {
				// Uses straight-line distance. With touchSlop 8, dx 3 and dy 4 give 5, so no drag
				// yet; dx 6 and dy 8 give 10, so dragging starts. Once true, the flag stays true
				// until the next ACTION_DOWN.
				dragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
			}

			if (dragging) {
				this.listener.onDrag(dx, dy);
				// The anchor moves only while dragging. Before the slop is crossed, dx and dy keep
				// measuring from the DOWN point, so small moves add up.
				lastX = x;
				lastY = y;

				if (null != velocityTracker) {
					velocityTracker.addMovement(event);
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (null != velocityTracker) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				if (null != velocityTracker) {
					lastX = getActiveX(event);
					lastY = getActiveY(event);
					velocityTracker.addMovement(event);
					// Units of 1000 give pixels per second, the same units as minFlingVelocity.
					velocityTracker.computeCurrentVelocity(1000);
					final float vX = velocityTracker.getXVelocity(), vY = velocityTracker
							.getYVelocity();

					// A fling needs only the faster axis to reach the threshold. The listener
					// receives the velocities negated.
					if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
						this.listener.onFling(lastX, lastY, -vX, -vY);
					}
				}
			}

			if (null != velocityTracker) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
			break;
		}
		// Always returns true, so every event is consumed.
		return true;
	}

}
