/*
 * Terminal kinds plus the fixed PHONE default that ScreenMetrics reads to normalize screen
 * orientation.
 */
package com.mivaro.mobile.hkebuy.base.host.layout;

/**
 * 终端信息定义
 */

public interface DeviceType {
    public enum Kind {
        /** 手机 */
        PHONE,
        /** 平板 */
        PAD
    }

    /** 执行时判断终端类型用 */
    public final static Kind defaultType = Kind.PHONE;
}
