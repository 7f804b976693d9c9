package com.mivaro.mobile.hkebuy.base.host.layout;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.SuningApplication;

/**
 * 维护屏幕基本信息，为视图动态缩放用
 */
public final class ScreenAdapter {    
    /** 屏幕信息 */
    private ScreenMetrics metrics;
    /** 视图缩放工具 */
    private ViewScaler viewScaler;

    /**
     * 获取单例
     * @return ScreenAdapter实例
     */
    public static ScreenAdapter getInstance() {
        // The holder class loads on the first call, so screen metrics are read once from the
        // application context. This class never re-reads them after rotation or a configuration
        // change.
        return InstanceHolder.instance;
    }

    /**
     * 设置字体大小
     * @param view TextView
     * @param textSize 字号像素值
     */
    public void setTextSize(final TextView view, final int textSize) {
    	viewScaler.setTextSize(view, textSize);
    }

    /**
     * 动态设置视图的宽度，参数单位为px，与android:layout_width的单位一致
     * @param view 需要设置的View
     * @param width 宽度，单位px
     */
    public void setWidth(final View view, final double width) {
        viewScaler.setWidth(view, width);
    }

    /**
     * 动态设置视图的高度，参数单位为px
     * @param view 需要设置的View
     * @param height 高度，单位px
     */
    public void setHeight(final View view, final double height) {
    	viewScaler.setHeight(view, height);
    }

    /**
     * 动态设置控件的宽、高，单位均为px
     * @param view 需要设置的View
     * @param width 宽度
     * @param height 高度
     */
    public void setSize(final View view, final double width, final double height) {
    	// Width and height are set by two separate calls, and each call applies setLayoutParams on
    	// its own.
    	viewScaler.setWidth(view, width);
    	viewScaler.setHeight(view, height);
    }

    /**
     * 获取按手机屏幕宽度缩放后的值
     * @param width 缩放前的宽度值
     * @return 按手机屏幕宽度缩放而来
     */
	public double scaleWidth(final double width) {
		return viewScaler.scaleWidth(width);
	}
	
	/**
	 * 获取屏幕宽度
	 * @return 屏幕宽度的像素表示形式
	 */
	public int getScreenWidth() {
	    // This is the width after ScreenMetrics normalizes the orientation. With PHONE it is the
	    // shorter side, even in landscape.
	    return metrics.screenWidth;	        
	}

	/**
     * 获取屏幕高度
	 * @return 屏幕高度的像素表示形式
	 */
	public int getScreenHeight() {
	    return metrics.screenHeight;
	}

	/**
	 * 将dp数值转换为匹配的px数值
	 */
	public double dpToPx(double dpValue) {
		// The result already has 0.5 added, so a caller that casts it to int gets a value rounded
		// to nearest.
		return viewScaler.dpToPx(dpValue);
	}


	/**
	 * 私有构造器，初始化单例工作
	 */
    private ScreenAdapter(Context context) {
    	metrics = new ScreenMetrics(context);
    	viewScaler = new ViewScaler(metrics);
    }

    /** 
     * 内部类形式实现单例，线程安全
     */
    private static class InstanceHolder {
        private static ScreenAdapter instance = new ScreenAdapter(SuningApplication.getInstance());
    }
}
