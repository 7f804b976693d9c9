/*
 * A fluent holder of two string resource ids for the permission dialog, plus a show count. An id
 * left at 0 means the dialog shows no message. No method changes maxShowCount, so it stays 2.
 */
package com.mivaro.mobile.ebuy.snsdk.permission.ui;

/**
 * 权限说明界面的配置
 */
public class UIConfig {

    /** How often the explanation is shown for one request at most. */
    private int maxShowCount = 2;
    private int rejectExplain;
    private int rejectExplainCompletely;

    public UIConfig withRejectExplain(int resId) {
        this.rejectExplain = resId;
        return this;
    }

    public UIConfig withRejectExplainCompletely(int resId) {
        this.rejectExplainCompletely = resId;
        return this;
    }

    public int getMaxShowCount() {
        return maxShowCount;
    }

    public int getRejectExplain() {
        return rejectExplain;
    }

    public int getRejectExplainCompletely() {
        return rejectExplainCompletely;
    }
}
