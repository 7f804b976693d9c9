/*
 * Plays a single video passed in the "video_info" extra and hands the view's latest video state
 * back to the caller as the activity result. onCreate sets up the SuningVideoView from that extra.
 * finish, reached by the system back path or by the view's own back button, packs the view's
 * current VideoInfo into the result intent.
 */
package com.mivaro.mobile.hkebuy.custom.media;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mivaro.mobile.components.media.view.SuningVideoView;
import com.mivaro.mobile.components.media.view.VideoInfo;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;

public class SuningVideoActivity extends SuningActivity {
    private SuningVideoView videoView;

    @Override
    public void finish() {
        Intent intent = new Intent();
        // the view is only created when a video was passed in
        if (videoView != null) {
            intent.putExtra("video_info", videoView.getVideoInfo());
        }
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_video_player);
        Intent intent = getIntent();
        // Without the extra there is nothing to play, so the activity closes at once and returns
        // an OK result with no video info.
        if (null != intent && null != intent.getParcelableExtra("video_info")) {
            VideoInfo info = intent.getParcelableExtra("video_info");
            videoView = (SuningVideoView) findViewById(R.id.svv);
            videoView.setVideoTitle(info.getVideoTitle());
            videoView.attachIn(this);
            videoView.setFullScreenEnable(false);
            videoView.setTitleLayoutEnable(true);
            videoView.setOnBackListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            // Playback resumes in the caller's state: it starts only if the video was playing, and
            // it then jumps to the saved progress either way.
            if (info.isPlaying()) {
                videoView.startVideoViewImmediate(info.getVideoPath());
            } else {
                videoView.setVideoPath(info.getVideoPath());
            }
            videoView.seekTo(info.getPlayProgress());
        } else {
            finish();
        }
    }

    @Override
    public String getStatisticsTitle() {
        return "";
    }

    @Override
    public boolean isPagerStatisticsEnable() {
        return false;
    }
}
