package com.mivaro.mobile.components.media;

import android.view.View;
import android.widget.MediaController;

import com.mivaro.mobile.components.media.view.OnVisibleChangedListener;

/**
 * The playback controls that an IjkVideoView drives: it hands them itself as the player, shows
 * and hides them, and tells them when the play state changed.
 */
public interface IMediaController {
    void hide();

    boolean isShowing();

    void setAnchorView(View view);

    void setEnabled(boolean enabled);

    void setMediaPlayer(MediaController.MediaPlayerControl player);

    void show(int timeout);

    void show();

    /** The player started or paused: the play/pause button follows. */
    void updatePlayState();

    void setOnVisibleChangedListener(OnVisibleChangedListener listener);
}
