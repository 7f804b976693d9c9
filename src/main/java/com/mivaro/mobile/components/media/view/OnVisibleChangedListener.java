package com.mivaro.mobile.components.media.view;

/**
 * Told when the playback controls show or hide.
 */
public interface OnVisibleChangedListener {
    void onVisibleChanged(boolean visible);
}
