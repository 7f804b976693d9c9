/*
 * Reads the display's pixel size and density once and derives width and height scale factors
 * against a 720x1280 base. The constructor reads the metrics and normalizes orientation so a phone
 * records its shorter side as width and a pad its longer side. It then recomputes the scales from
 * the normalized sides; ViewScaler reads these fields directly.
 */
package com.mivaro.mobile.hkebuy.base.host.layout;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 维护屏幕基本信息，为添加自适应分辨率作坊
 */
public final class ScreenMetrics {    
    /** 屏幕宽度 */
	protected int screenWidth;
    /** 屏幕高度 */
	protected int screenHeight;
    /** 根据屏幕宽度的缩放比例 */
	protected double widthScale;
    /** 根据屏幕高度的缩放比例 */
	protected double heightScale;
    /** Dalvik密度*/
	protected float density;


	/**
     * 初始化终端分辨率信息，并根据dp定义自动适配屏幕（平板、手机）
     * @param context
     */
    protected ScreenMetrics(Context context) {
        // For example, a phone reporting 1920x1080 in landscape is swapped to 1080x1920, giving
        // widthScale 1080/720 = 1.5 and heightScale 1920/1280 = 1.5.
        readDisplayMetrics(context);
        computeScales();
        // This swaps the two ratios together with the two sides; the ratios are then computed again
        // from the normalized sides.
        normalizeOrientation();
        computeScales();
    }


    /**
     * 获取设备的屏幕信息
     */
    private void readDisplayMetrics(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;
    }

    /**
     * 计算缩放比例（基准分辨率720x1280）
     */
    private void computeScales() {
        // Scales are plain ratios with no rounding; a 540-pixel width gives 0.75.
        widthScale = screenWidth * 1.0 / 720.0;
        heightScale = screenHeight * 1.0 / 1280.0;
    }

    /**
     * 交换两个比例值
     */
    private void swapScales() {
        double scale = heightScale;
        heightScale = widthScale;
        widthScale = scale;
    }

    /**
     * 交换长度和宽度，用于对横竖屏适配
     */
    private void swapDimensions() {
        final int temp = screenHeight;
        screenHeight = screenWidth;
        screenWidth = temp;
    }

    /**
     * 标准化显示方向
     */
    private void normalizeOrientation() {
        // The XOR is true when device kind and orientation disagree: PHONE with width > height, or
        // PAD with width <= height; a square screen counts as portrait.
        if ((DeviceType.defaultType == DeviceType.Kind.PHONE) ^ (screenWidth <= screenHeight)) {
            swapDimensions();
            swapScales();   	            
        }
    }
}
