/*
 * Keeps update-prompt counters in the shared preference store: a total cancel count, a per-day
 * cancel count, and the limits they are compared with. shouldShowUpdate allows a prompt only while
 * both counts are under their limits. recordCancel increments both counts. The reset methods zero
 * them, except resetCancelCountToPopupTimes, which raises the total to its limit to suppress
 * further prompts.
 */
package com.mivaro.mobile.hkebuy.base.version.ui;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;

/**
 * section:记录更新的次数等数据
 */
public class UpdateCounter {
    public static boolean shouldShowUpdate() {
        // Despite the variable names, the first pair is the total cancel count with the popup
        // limit (default 3), and the second is the day cancel count with the day limit (default
        // 0).
        int curDayCancelCount = SuningSP.getInstance().getPreferencesVal(VersionPrefKeys.totalCancelNumKey, 0);
        int totalMaxCount = SuningSP.getInstance().getPreferencesVal(VersionPrefKeys.popupTimesKey, 3);

        int curCurrentCancelCount = SuningSP.getInstance().getPreferencesVal(VersionPrefKeys.curDayCancelNumKey, 0);
        int curMaxCount = SuningSP.getInstance().getPreferencesVal(VersionPrefKeys.dayTimesKey, 0);
        // 如果达到弹框次数，则不弹框提示
        return curDayCancelCount < totalMaxCount && curCurrentCancelCount < curMaxCount;
    }

    /**
     * 在点击之前，调用此方法，获取当前是第几次点击
     *
     * @return 第几次点击
     */
    public static int getNextCancelCount() {
        return SuningSP.getInstance().getPreferencesVal(VersionPrefKeys.totalCancelNumKey, 0) + 1;
    }

    /**
     * 记录了取消次数
     */
    public static void recordCancel() {
        SuningSP instance = SuningSP.getInstance();
        // Each call reads, increments by one and writes back the total count and the day count in
        // turn.
        int cancelCountTotal = instance.getPreferencesVal(VersionPrefKeys.totalCancelNumKey, 0);
        cancelCountTotal++;
        instance.putPreferencesVal(VersionPrefKeys.totalCancelNumKey, cancelCountTotal);

        int curCurrentCancelCount = instance.getPreferencesVal(VersionPrefKeys.curDayCancelNumKey, 0);
        curCurrentCancelCount++;
        instance.putPreferencesVal(VersionPrefKeys.curDayCancelNumKey, curCurrentCancelCount);
    }

    /**
     * 重置当天用户对更新取消次数
     */
    public static void resetDayCancelCount() {
        SuningSP.getInstance().putPreferencesVal(VersionPrefKeys.curDayCancelNumKey, 0);
    }

    /**
     * 重置用户对更新取消次数
     */
    public static void resetTotalCancelCount() {
        SuningSP.getInstance().putPreferencesVal(VersionPrefKeys.totalCancelNumKey, 0);
    }

    /**
     * 把取消次数重置到弹框次数
     */
    public static void resetCancelCountToPopupTimes() {
        int total = SuningSP.getInstance().getPreferencesVal(VersionPrefKeys.popupTimesKey, 3);
        SuningSP.getInstance().putPreferencesVal(VersionPrefKeys.totalCancelNumKey, total);
    }
}
