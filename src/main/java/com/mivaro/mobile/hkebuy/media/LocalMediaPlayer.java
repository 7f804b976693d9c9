/*
 * MediaPlayer that plays a local file as soon as it is prepared, shows a toast with the error code
 * on playback errors, and logs the exceptions thrown by its wrapper methods.
 */
package com.mivaro.mobile.hkebuy.media;

import android.content.Context;
import android.media.MediaPlayer;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.util.ToastUtil;

import java.io.File;

public class LocalMediaPlayer extends MediaPlayer {
    private static final String TAG = LocalMediaPlayer.class.getSimpleName();

    /**
     * The context is not used.
     */
    public LocalMediaPlayer(Context context) {

    }

    private void attachPreparedListener() {
        setOnPreparedListener(new OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback starts automatically once asynchronous preparation finishes.
                start();
            }
        });
    }

    /**
     * A path that does not exist does nothing and reports nothing. Illegal-state and I/O errors
     * from setDataSource or prepareAsync are only logged.
     */
    public void playFile(String filePath) {
        try {
            if (new File(filePath).exists()) {
                setDataSource(filePath);
                attachErrorListener();
                prepareAsync();
                attachPreparedListener();
            }
        } catch (Exception e) {
            SuningLog.e(TAG, e);
        }

    }

    public void attachErrorListener() {
        super.setOnErrorListener(new OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                ToastUtil.showToast(String.format("播放器错误   %s", what));
                // Returning false marks the error as not handled, so MediaPlayer then calls the
                // completion listener, if one is set.
                return false;
            }
        });
    }

    public void pausePlayback() {
        try {
            // isPlaying can itself throw in some player states, which is why the check sits inside
            // the try.
            if (isPlaying()) {
                pause();
            }
        } catch (Exception e) {
            SuningLog.e(TAG, e);
        }
    }
}
