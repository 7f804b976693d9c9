package com.mivaro.mobile.components.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.mobile.components.R;
import com.mivaro.mobile.components.media.view.SuningVideoView;
import com.mivaro.mobile.components.media.view.VideoInfo;
import com.mivaro.mobile.hkebuy.Screen;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The video view prepares and plays its video, its controls follow the play state and a tap plays. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp") // the whole 640 px wide view in the window
public class SuningVideoViewTest {

    private static final String VIDEO = "http://127.0.0.1/video.mp4";

    @Test
    public void videoPlaysPausesAndResumesOnTap() throws Exception {
        Screen.prepareNativeDecoding();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(VIDEO), null),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        SuningVideoView video = new SuningVideoView(activity);
        video.setVideoTitle("demo");
        activity.setContentView(video, new ViewGroup.LayoutParams(640, 360));
        shadowOf(Looper.getMainLooper()).idle();

        // asked to play before it is prepared: loading shows, then it plays
        video.startVideoViewImmediate(VIDEO);
        View loading = video.findViewById(R.id.pb_extra_loading);
        assertEquals(View.VISIBLE, loading.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(video.isPlaying());
        assertEquals(View.GONE, loading.getVisibility());

        // paused: the middle play button shows; the video's info tells where it stands
        video.seekTo(1500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        video.pause();
        assertFalse(video.isPlaying());
        assertEquals(View.VISIBLE, video.findViewById(R.id.ib_extra_play).getVisibility());
        VideoInfo info = video.getVideoInfo();
        assertEquals(VIDEO, info.getVideoPath());
        assertEquals("demo", info.getVideoTitle());
        assertFalse(info.isPlaying());
        assertTrue(info.getPlayProgress() >= 1500);

        // a tap on the paused video plays it again
        View controls = video.getChildAt(1);
        long t = SystemClock.uptimeMillis();
        controls.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 320, 180, 0));
        controls.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 320, 180, 0));
        assertTrue(video.isPlaying());

        // a tap on the playing video shows its controls (暫停, 靜音, 全屏); 暫停 pauses (播放), 靜音 mutes
        t = SystemClock.uptimeMillis();
        controls.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 320, 180, 0));
        controls.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 320, 180, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Screen.shot(activity, "video-controls");
        video.findViewById(R.id.ib_pause).performClick();
        video.findViewById(R.id.cb_mute).performClick();
        assertFalse(video.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Screen.shot(activity, "video-controls-paused-muted");

        video.onDestroy();
        assertFalse(video.isInPlaybackState());
    }
}
