/*
 * Converts design sizes from the 720-pixel-wide base into real pixels using the ScreenMetrics
 * width scale. Text size, width and height are all multiplied by widthScale and rounded to the
 * nearest pixel, so heights keep the design aspect ratio; special negative values map to
 * MATCH_PARENT and WRAP_CONTENT instead.
 */
package com.mivaro.mobile.hkebuy.base.host.layout;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 视图尺寸动态转化工具，支持屏幕分辨率主动适配
 */
public final class ViewScaler {
	private ScreenMetrics metrics;
	
	protected ViewScaler(ScreenMetrics metrics) {
		this.metrics = metrics;
	}
	
	/**
	 * Views without layout params are skipped because setWidth and setHeight change the existing
	 * params in place.
	 */
	private boolean hasLayoutParams(final View view) {
		return view != null && view.getLayoutParams() != null;
	}
	
	/**
     * 设置字体大小，按屏幕宽度缩放
	 * @param view TextView
	 * @param textSize 字号像素值
	 */
	protected void setTextSize(final TextView view, final int textSize) {
		if (view == null) return;
		// The pixel size is scaled and then rounded: 28 on a 1080-wide screen (scale 1.5) is 42.0,
		// plus 0.5, truncated to 42.
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (textSize * metrics.widthScale + 0.5));
    }

	/**
     * 动态设置视图的宽度，参数单位为px，与android:layout_width的单位一致
     * @param view 需要设置的View
     * @param width 宽度，单位px
	 */
    protected void setWidth(final View view, final double width) {
        if (!hasLayoutParams(view)) return;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Values between -1.1 and 0, such as -1, mean MATCH_PARENT; values below -1.1, such as -2,
        // mean WRAP_CONTENT; zero and positive values are design pixels.
        if (width < 0 && width > -1.1f) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (width < -1.1) {
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            // A design width of 100 at scale 1.5 gives 150.5, which is truncated to 150.
            lp.width = (int) (0.5 + width * metrics.widthScale);
        }
        // Setting the params back makes the view lay out again with the new size.
        view.setLayoutParams(lp);
    }

    /**
     * 动态设置视图的高度，参数单位为px
     * @param view 需要设置的View
     * @param height 高度，单位px
	 */
    protected void setHeight(final View view, final double height) {
        if (!hasLayoutParams(view)) return;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (height < 0 && height > -1.1f) {
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (height < -1.1){
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            // Height is scaled by widthScale, not heightScale, so a 100x100 design box stays
            // square on any screen.
            lp.height = (int) (0.5 + height * metrics.widthScale);
        }
        view.setLayoutParams(lp);
    }

    /**
     * 获取按手机屏幕宽度缩放后的值
     * @param width 缩放前的宽度值
     * @return 按手机屏幕宽度缩放而来
	 */
	protected double scaleWidth(final double width) {
		// No rounding here; callers get the raw product.
		return width *  metrics.widthScale;
	}

	/**
	 * 将dp数值转换为匹配的px数值
	 */
	protected double dpToPx(double dpValue) {
		// The 0.5 is added but not truncated, so callers must cast to int to get rounding; 10dp at
		// density 3 returns 30.5.
		return 0.5 + dpValue * metrics.density;
	}

}
