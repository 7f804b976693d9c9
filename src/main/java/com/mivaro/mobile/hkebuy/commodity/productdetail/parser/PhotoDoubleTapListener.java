/*
 * Handles taps on an image managed by a PhotoAttacher. A double tap zooms in to the medium scale
 * or back out to the minimum, animated around the tap point. A confirmed single tap goes to the
 * photo-tap listener as a position relative to the displayed image, or otherwise to the view-tap
 * listener in view coordinates.
 */
package com.mivaro.mobile.hkebuy.commodity.productdetail.parser;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.mivaro.mobile.hkebuy.commodity.home.custom.PhotoAttacher;

public class PhotoDoubleTapListener implements
		GestureDetector.OnDoubleTapListener {

	private PhotoAttacher attacher;

	public PhotoDoubleTapListener(PhotoAttacher attacher) {
		setAttacher(attacher);
	}

	private void setAttacher(PhotoAttacher newAttacher) {
		attacher = newAttacher;
	}

	@Override
	public boolean onDoubleTap(MotionEvent ev) {
		if (attacher == null)
			return false;
		try {
			float scale = attacher.getScale();
			float x = ev.getX();
			float y = ev.getY();

			// With minimum 1, medium 1.75 and maximum 3: scale 1 goes to 1.75, while 1.75 and 3
			// both go back to 1, because the remaining two branches do the same thing.
			if (scale < attacher.getMediumScale()) {
				attacher.setScale(attacher.getMediumScale(), x, y, true);
			} else if (scale >= attacher.getMediumScale() && scale < attacher.getMaximumScale()) {
				attacher.setScale(attacher.getMinimumScale(), x, y, true);
			} else {
				attacher.setScale(attacher.getMinimumScale(), x, y, true);
			}

		} catch (ArrayIndexOutOfBoundsException e) {
		}
		return true;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent ev) {
		if (attacher == null)
			return false;

		ImageView imageView = attacher.getImageView();

		if (null != attacher.getOnPhotoTapListener()) {

			RectF displayRect = attacher.getDisplayRect();

			if (null != displayRect) {
				float x = ev.getX(), y = ev.getY();

				// report the tap position relative to the displayed image
				if (displayRect.contains(x, y)) {
					// Normalises to 0..1. For example, left 100, width 200 and x 150 give 0.25.
					float xResult = (x - displayRect.left)
							/ displayRect.width();
					float yResult = (y - displayRect.top)
							/ displayRect.height();
					attacher.getOnPhotoTapListener().onPhotoTap(imageView, xResult, yResult);
					return true;
				} else {
					// A tap outside the image still reaches the photo listener, as (0, 0).
					attacher.getOnPhotoTapListener().onPhotoTap(imageView, 0, 0);
					return true;
				}
			}
		}

		// Reached only when there is no photo-tap listener or no display rect. The view listener
		// gets raw view coordinates, and the method returns false.
		if (null != attacher.getOnViewTapListener()) {
			attacher.getOnViewTapListener().onViewTap(imageView, ev.getX(), ev.getY());
		}

		return false;
	}
}
