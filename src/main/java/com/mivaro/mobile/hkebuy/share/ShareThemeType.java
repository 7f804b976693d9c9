/*
 * Maps integer codes to share themes; the single constant holds one theme instance, created when
 * the enum loads and shared by every caller.
 */
package com.mivaro.mobile.hkebuy.share;

import com.mivaro.mobile.hkebuy.onekeyshare.themes.classic.ClassicShareTheme;

public enum ShareThemeType {
    CLASSIC(0, new ClassicShareTheme());

    private final int value;
    private final ShareTheme theme;

    ShareThemeType(int value, ShareTheme theme) {
        this.value = value;
        this.theme = theme;
    }

    public ShareTheme getTheme() {
        return theme;
    }

    /**
     * Any value without a match, for example 7, falls back to CLASSIC, so the result is never
     * null.
     */
    public static ShareThemeType fromValue(int value) {
        for (ShareThemeType type : ShareThemeType.values()) {
            if (type.value == value) {
                return type;
            }
        }
        return CLASSIC;
    }
}
