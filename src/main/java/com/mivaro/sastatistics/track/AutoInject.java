/*
 * Static hooks that forward touch dispatch, view clicks and list item clicks to the
 * EventDispatcher singleton, dropping any null event or view.
 */
package com.mivaro.sastatistics.track;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

/**
 * 埋点注入类，将触摸与点击事件转交统计处理。
 */
public class AutoInject {

    /**
     * 在事件分发处hook
     * @param ev 当前分发的触摸事件
     */
    public static void injectDispatchTouchEvent(MotionEvent ev) {
        if (ev != null) {
            EventDispatcher.getInstance().onTouchEvent(ev);
        }
    }

    /**
     * 在View.OnClickListener类的onClick(View v)方法中调用
     * @param v 当前点击的控件
     */
    public static void injectOnClick(View v) {
        if (v != null) {
            EventDispatcher.getInstance().onViewClick(v);
        }
    }

    /**
     * 在AdapterView.OnItemClickListener类的onItemClick方法中调用，按被点击的列表项处理
     * @param view 当前点击的列表项控件
     */
    public static void injectOnItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the clicked row view is reported; parent, position and id are ignored, so
        // downstream an item click looks like a plain view click.
        injectOnClick(view);
    }

}
