/*
 * Event subclass with two shared type numbers, 1 and 2, passing type and data unchanged to
 * SuningEvent.
 */
package com.mivaro.mobile.hkebuy.display.home.config;

import com.mivaro.mobile.event.SuningEvent;

/**
 * 类似EventBus的事件通知定义
 *
 */
public class HomeTypedEvent extends SuningEvent {
    /** 默认的通知事件类型 */
    public static int TYPE_ONE = 1;
    public static int TYPE_TWO = 2;

    public HomeTypedEvent(int type, Object data) {
        super(type, data);
    }
}
