/*
 * Wraps the ijk-based IjkVideoView with a SuningMediaController overlay and keeps the overlay's
 * middle play, reload and loading controls in step with playback through one status value. Setup
 * happens lazily in setRender, which builds the controller and installs internal player listeners
 * that update the status first and then forward to the listeners callers pass to the overridden
 * setters. A LifecycleFragment added by attachIn drives the host lifecycle: onPause remembers
 * whether video was playing, onResume restarts it, and onDestroy mutes, stops and releases.
 * proceedWith and onActivityResult carry playback state over from another view or from a returned
 * VideoInfo.
 */
package com.mivaro.mobile.components.media.view;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.mivaro.mobile.components.media.IjkVideoView;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Ijk Player
 */
public class SuningVideoView extends IjkVideoView implements LifecycleFragment.LifecycleListener {

    // 视频播放状态：当前未播放视频
    private static final int STATUS_NONE = -1;
    // 视频播放状态：当前暂停
    private static final int STATUS_PAUSE = 1;
    // 视频播放状态：当前播放失败
    private static final int STATUS_ERROR = 2;
    // 视频播放状态：当前缓冲中
    private static final int STATUS_LOADING = 3;
    // 视频播放状态：当前正在播放
    private static final int STATUS_PLAYING = 4;

    /**
     * Created only in init, so it stays null until setRender has run; most public methods here
     * dereference it without a check, so setRender has to come first.
     */
    private SuningMediaController mMediaController;

    // 当前播放状态由暂停切换为后台时，是否为播放状态
    private boolean isPlayingWhenStop;
    // 当前是否在缓冲状态
    private boolean isOnBuffering;

    /**
     * Read by getVideoInfo and copied across by proceedWith; the controller gets its own copy in
     * setVideoTitle.
     */
    private String mVideoTitle;

    /**
     * Last value passed to onVideoStatus; it starts at STATUS_NONE, which shows none of the middle
     * controls, and is copied by proceedWith and printed by toString.
     */
    private int mVideoStatus = STATUS_NONE;

    /**
     * Caller listeners stored by the overridden setters; the internal listeners installed in init
     * call them after updating the overlay, and each may be null.
     */
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private IMediaPlayer.OnInfoListener mOnInfoListener;
    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;

    /**
     * Set by attachIn; left null otherwise, in which case proceedWith may move this view onto
     * another view's fragment.
     */
    private LifecycleFragment mLifecycleFragment;

    /**
     * None of the constructors call init; the controller and the internal listeners are created
     * later, in setRender.
     */
    public SuningVideoView(Context context) {
        super(context);
    }

    public SuningVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuningVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Builds the overlay to fill this view and installs the internal listeners through super, so
     * the overridden setters below, which only store caller listeners, are bypassed. Runs only
     * from setRender when no controller exists, so repeated setRender calls do not add a second
     * overlay.
     */
    private void init(Context context) {
        setBackgroundColor(Color.BLACK);
        mMediaController = new SuningMediaController(context);
        mMediaController.setEnabled(false);
        setMediaController(mMediaController);
        // MATCH_PARENT is only the starting size; onSizeChanged later sets exact pixel sizes.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mMediaController, layoutParams);
        mMediaController.setBackgroundColor(Color.BLACK);
        // 标记MediaController当前仍为黑色背景，待视频开始渲染后清空背景色
        mMediaController.setTag(true);
        mMediaController.setTitleEnable(false);
        // The mute toggle maps to zero or full volume on both channels; onInfo reapplies the same
        // mapping from isMute.
        mMediaController.setOnMuteChangedListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setVolume(0, 0);
                } else {
                    setVolume(1, 1);
                }
            }
        });
        mMediaController.setMiddlePlayClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 当前在缓冲中，则手动设置一次状态，为“加载中”
                if (isOnBuffering) {
                    onVideoStatus(STATUS_LOADING);
                }
                start();
                // start only changes the middle controls, so the controller's own play/pause state
                // is refreshed here.
                mMediaController.updatePlayState();
            }
        });
        mMediaController.setMiddleReloadClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loading replaces the reload button at once; if the retry fails and the player
                // reports an error, the error listener brings the reload button back.
                onVideoStatus(STATUS_LOADING);
                retry();
            }
        });
        super.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                                        @Override
                                        public void onPrepared(IMediaPlayer mp) {
                                            // The loading indicator is visible when start,
                                            // startVideoViewImmediate or reload were used before
                                            // the player was ready, so in that case playback is
                                            // started and the status set to playing; the caller's
                                            // listener runs last.
                                            mMediaController.hide();
                                            if (mMediaController.isLoadingVisible()) {
                                                onVideoStatus(STATUS_PLAYING);
                                                start();
                                            }
                                            if (mOnPreparedListener != null) {
                                                mOnPreparedListener.onPrepared(mp);
                                            }
                                        }
                                    }
        );

        super.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                                     @Override
                                     public boolean onError(IMediaPlayer mp, int arg1, int arg2) {
                                         // An error always shows the reload button; without a
                                         // caller listener it counts as handled by returning true,
                                         // otherwise the caller's return value is passed on.
                                         onVideoStatus(STATUS_ERROR);
                                         if (mOnErrorListener != null) {
                                             return mOnErrorListener.onError(mp, arg1, arg2);
                                         }
                                         return true;
                                     }
                                 }
        );
        super.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
                                    @Override
                                    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                                        // For info code 10001 the volume is reapplied from the
                                        // controller's mute state.
                                        if (what == 10001) {
                                            // 按当前静音状态重新设置音量
                                            if (mMediaController.isMute()) {
                                                setVolume(0, 0);
                                            } else {
                                                setVolume(1, 1);
                                            }
                                        }
                                        if (IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START == what) {
                                            // 视频开始渲染，清空MediaController的黑色背景
                                            if (mMediaController.getTag() != null) {
                                                mMediaController.setBackgroundColor(Color.TRANSPARENT);
                                                mMediaController.setTag(null);
                                            }
                                        }
                                        // Returns false when no caller listener is set.
                                        if (mOnInfoListener != null) {
                                            return mOnInfoListener.onInfo(mp, what, extra);
                                        }
                                        return false;
                                    }
                                }
        );
        super.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                                          @Override
                                          public void onCompletion(IMediaPlayer mp) {
                                              // Completion reuses the paused status, so the middle
                                              // play button appears and a click starts the video
                                              // again.
                                              onVideoStatus(STATUS_PAUSE);
                                              if (mOnCompletionListener != null) {
                                                  mOnCompletionListener.onCompletion(mp);
                                              }
                                          }
                                      }
        );
    }

    /**
     * 视频播放状态
     */
    private void onVideoStatus(int status) {
        // All three middle controls start GONE and at most one is made visible, so each status
        // shows one control or, for NONE and PLAYING, none. Example: STATUS_ERROR leaves play and
        // loading GONE and makes only reload VISIBLE. A value outside the constants leaves all
        // three GONE, as NONE does.
        mVideoStatus = status;
        int middlePlayVisibility = View.GONE;
        int middleReloadVisibility = View.GONE;
        int middleLoadingVisibility = View.GONE;
        switch (mVideoStatus) {
            case STATUS_PAUSE:
                middlePlayVisibility = View.VISIBLE;
                break;
            case STATUS_ERROR:
                middleReloadVisibility = View.VISIBLE;
                break;
            case STATUS_LOADING:
                middleLoadingVisibility = View.VISIBLE;
                break;
            case STATUS_NONE:
            case STATUS_PLAYING:
                break;

        }
        mMediaController.setMiddlePlayVisibility(middlePlayVisibility);
        mMediaController.setMiddleReloadVisibility(middleReloadVisibility);
        mMediaController.setMiddleLoadingVisibility(middleLoadingVisibility);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        SuningLog.d(this, "onSizeChanged[w:" + w + ",h:" + h + "]");
        // Keeps the overlay exactly the size of this view, skipping the resize while the
        // controller has no layout params; requestLayout applies the new width and height.
        if (mMediaController.getLayoutParams() != null) {
            mMediaController.getLayoutParams().width = w;
            mMediaController.getLayoutParams().height = h;
            mMediaController.requestLayout();
        }
    }

    /**
     * 是否全屏播放中
     *
     * @param full true:全屏
     */
    public void setFullScreenEnable(boolean full) {
        mMediaController.setFullScreenEnable(full);
    }

    /**
     * 是否显示MediaController
     *
     * @param enable true：可显示为
     */
    public void setMediaControllerEnable(boolean enable) {
        // GONE hides the whole overlay, including the middle play, reload and loading controls.
        mMediaController.setVisibility(enable ? View.VISIBLE : View.GONE);

    }


    /**
     * 是否显示当前播放视频的title
     *
     * @param enable true:显示
     */
    public void setTitleLayoutEnable(boolean enable) {
        mMediaController.setTitleEnable(enable);
    }

    /**
     * 静音
     *
     * @param mute true:静音
     */
    public void setMute(boolean mute) {
        mMediaController.setMute(mute);
    }

    /**
     * 设置当前视频标题
     *
     * @param title 视频标题
     */
    public void setVideoTitle(String title) {
        // Kept locally as well, so getVideoInfo and proceedWith can read it.
        this.mVideoTitle = title;
        mMediaController.setTitle(title);
    }

    /**
     * 直播、点播错误时消息提示
     *
     * @param text String
     */
    public void setErrorText(String text) {
        mMediaController.setErrorInfo(text);
    }

    @Override
    public void setOnErrorListener(IMediaPlayer.OnErrorListener mOnErrorListener) {
        // Stores rather than registers: the player keeps the internal listener from init, which
        // forwards to this field; the other three setters work the same way.
        this.mOnErrorListener = mOnErrorListener;
    }

    @Override
    public void setOnInfoListener(IMediaPlayer.OnInfoListener mOnInfoListener) {
        this.mOnInfoListener = mOnInfoListener;
    }

    @Override
    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener mOnPreparedListener) {
        this.mOnPreparedListener = mOnPreparedListener;
    }

    @Override
    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener mOnCompletionListener) {
        this.mOnCompletionListener = mOnCompletionListener;
    }

    @Override
    public void setRender(int render) {
        // super.setRender runs first; the controller and listeners are then created on the first
        // call only.
        super.setRender(render);
        if (mMediaController == null) {
            init(getContext());
        }
    }



    /**
     * 设置当前视频的返回按钮监听
     *
     * @param listener 返回按钮监听
     */
    public void setOnBackListener(View.OnClickListener listener) {
        mMediaController.setOnBackClickListener(listener);
    }

    /**
     * 设置当前视频的进入全屏播放时监听
     *
     * @param listener 全屏播放时需要监听
     */
    public void setOnFullScreenListener(View.OnClickListener listener) {
        mMediaController.setOnFullScreenListener(listener);
    }

    @Override
    public void setVideoURI(Uri uri) {
        // A null URI is ignored and the current source stays in place.
        if (uri == null) {
            return;
        }
        // 与当前视频地址相同时不重复设置
        Uri currentURI = getVideoURI();
        if (currentURI != null && currentURI.equals(uri)) {
            return;
        }
        super.setVideoURI(uri);


    }

    @Override
    protected void onVideoBuffer(int status) {
        // Buffering start shows loading and buffering end shows playing, but only while isPlaying
        // is true, so a paused video keeps its play button; isOnBuffering is updated either way,
        // so a later middle-play click can show loading.
        if (IMediaPlayer.MEDIA_INFO_BUFFERING_START == status) {
            if (isPlaying()) {
                onVideoStatus(STATUS_LOADING);
            }
            isOnBuffering = true;
        } else {
            if (isPlaying()) {
                onVideoStatus(STATUS_PLAYING);
            }
            isOnBuffering = false;
        }
    }

    @Override
    public void start() {
        // The status is read back after super.start: in playback state it becomes PLAYING or PAUSE
        // from isPlaying; otherwise the player is not ready, so the controller is hidden and
        // loading is shown until onPrepared.
        super.start();
        if (isInPlaybackState()) {
            onVideoStatus(isPlaying() ? STATUS_PLAYING : STATUS_PAUSE);
        } else {
            mMediaController.hide();
            onVideoStatus(STATUS_LOADING);
        }

    }

    @Override
    public void pause() {
        super.pause();
        // The status comes from isPlaying after super.pause, so the play button appears once the
        // player reports it has stopped.
        onVideoStatus(isPlaying() ? STATUS_PLAYING : STATUS_PAUSE);
    }

    /**
     * 更新当前视频的状态(pause->resume)
     */
    @Override
    public void resume() {
        super.resume();
        if (isInPlaybackState()) {
            onVideoStatus(isPlaying() ? STATUS_PLAYING : STATUS_PAUSE);
        } else {
            onVideoStatus(STATUS_LOADING);
        }
    }

    /**
     * "立即"播放当前视频
     *
     * @param path 当前视频路径
     */
    public void startVideoViewImmediate(String path) {
        // Loading is shown before the source is set, and super.start is called directly so the
        // overridden start does not re-derive the status before preparation; onPrepared then sees
        // the loading indicator and switches to playing.
        onVideoStatus(STATUS_LOADING);
        setVideoPath(path);
        super.start();
    }

    public void startVideoViewImmediate(Uri uri) {
        onVideoStatus(STATUS_LOADING);
        // This goes through the overridden setVideoURI, so a null or unchanged URI keeps the
        // current source before super.start.
        setVideoURI(uri);
        super.start();
    }

    /**
     * 隐藏MediaController
     */
    public void hideMediaController() {
        mMediaController.hide();
    }

    /**
     * 当前视频相关信息
     */
    public VideoInfo getVideoInfo() {
        // An empty url stands for no current URI.
        String url = "";
        if (getVideoURI() != null) {
            url = getVideoURI().toString();
        }
        return new VideoInfo(url,
                mVideoTitle,
                getCurrentPosition(),
                isPlaying(),
                mMediaController.isMute(),
                isCompleted());
    }

    @Override
    public void proceedWith(IjkVideoView videoView) {
        // When another view hands over playback, the black cover is cleared at once instead of
        // waiting for a rendering-start event; a null view changes nothing here.
        super.proceedWith(videoView);
        if (videoView == null) {
            return;
        }
        // 隐藏MediaController的黑色背景
        if (mMediaController.getTag() != null) {
            mMediaController.setBackgroundColor(Color.TRANSPARENT);
            mMediaController.setTag(null);
        }
        // From another SuningVideoView, the title, mute state, resume flag, buffering flag and
        // status are copied, and the lifecycle listener moves from that view to this one, on this
        // view's fragment if it has one, otherwise on the other view's.
        if (videoView instanceof SuningVideoView) {
            SuningVideoView suningVideoView = (SuningVideoView) videoView;
            mVideoTitle = suningVideoView.mVideoTitle;
            setMute(suningVideoView.mMediaController.isMute());
            isPlayingWhenStop = suningVideoView.isPlayingWhenStop;
            isOnBuffering = suningVideoView.isOnBuffering;
            onVideoStatus(suningVideoView.mVideoStatus);
            if (mLifecycleFragment == null && suningVideoView.mLifecycleFragment != null) {
                suningVideoView.mLifecycleFragment.addLifecycleListener(this);
                suningVideoView.mLifecycleFragment.removeLifecycleListener(suningVideoView);
            } else if (mLifecycleFragment != null) {
                mLifecycleFragment.addLifecycleListener(this);
                mLifecycleFragment.removeLifecycleListener(suningVideoView);
            }
        }
    }

    public void attachIn(Activity activity) {
        // Both overloads resolve to a platform FragmentManager: the activity's, or the one the
        // given fragment is added to.
        attachIn(activity.getFragmentManager());
    }

    public void attachIn(Fragment fragment) {
        attachIn(fragment.getFragmentManager());
    }

    /**
     * 将生命周期Fragment添加到指定的FragmentManager中，使视频播放跟随其生命周期
     *
     * @param fragmentManager for {@link SuningVideoView} to add to
     */
    public void attachIn(FragmentManager fragmentManager) {
        // Keeps one LifecycleFragment per manager under LifecycleFragment.TAG: with none, this
        // view's fragment is added; if the tagged one is already this view's, only the listener is
        // registered and nothing is committed; otherwise the old one is removed and replaced in
        // the same transaction. commitAllowingStateLoss lets the change go through even after the
        // host has saved its state.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment old = fragmentManager.findFragmentByTag(LifecycleFragment.TAG);
        if (old == null) {
            if (mLifecycleFragment == null) {
                mLifecycleFragment = new LifecycleFragment();
            }
            ft.add(mLifecycleFragment, LifecycleFragment.TAG);
            mLifecycleFragment.addLifecycleListener(this);
            ft.commitAllowingStateLoss();
        } else if (old == mLifecycleFragment) {
            mLifecycleFragment.addLifecycleListener(this);
        } else {
            ft.remove(old);
            if (mLifecycleFragment == null) {
                mLifecycleFragment = new LifecycleFragment();
            }
            ft.add(mLifecycleFragment, LifecycleFragment.TAG);
            mLifecycleFragment.addLifecycleListener(this);
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void onStart() {
        // Loads the ijk native libraries once and begins native profiling each time the host
        // starts.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onPause() {
        SuningLog.i(this, "onPause : " + toString());
        // Records whether playback was running, so onResume restarts only videos that were
        // playing, not ones the user paused.
        if (isPlaying()) {
            isPlayingWhenStop = true;
            pause();
        } else {
            isPlayingWhenStop = false;
        }
    }

    @Override
    public void onResume() {
        SuningLog.d(this, "onResume : " + toString());
        if (isPlayingWhenStop) {
            start();
        }
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        // Teardown order: mute, stop playback, release the player, then stop background playback.
        setMute(true);
        stopPlayback();
        release(true);
        stopBackgroundPlay();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles a result carrying a VideoInfo under "video_info" for request code 2017: a
        // completed video seeks to 0, any other to its saved progress, then the mute and
        // play/pause state are applied. isPlayingWhenStop is cleared so a later onResume does not
        // restart a video the returned info leaves paused.
        if (requestCode == 2017 && resultCode == Activity.RESULT_OK && data != null) {
            VideoInfo videoInfo = data.getParcelableExtra("video_info");
            if (videoInfo != null) {
                isPlayingWhenStop = false;
                seekTo(videoInfo.isCompleted() ? 0 : videoInfo.getPlayProgress());
                setMute(videoInfo.isMute());
                if (videoInfo.isPlaying()) {
                    start();
                } else {
                    pause();
                }
            }
            SuningLog.d(this, "onActivityResult : " + toString());
        }
    }

    @Override
    public String toString() {
        // Appends this view's state to the base string for the log lines in onPause, onResume and
        // onActivityResult; the controller is null-checked because it does not exist before
        // setRender.
        return new StringBuffer(super.toString())
                .append("[isPlayingWhenStop :")
                .append(isPlayingWhenStop)
                .append("][isOnBuffering :")
                .append(isOnBuffering)
                .append("][VideoStatus :")
                .append(mVideoStatus)
                .append("][MediaController_Enable :")
                .append(mMediaController == null ? "null" : mMediaController.isEnabled())
                .append("]")
                .toString();
    }

}
