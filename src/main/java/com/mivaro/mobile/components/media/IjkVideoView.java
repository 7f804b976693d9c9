/*
 * Wraps an ijk media player in a FrameLayout that holds one render child, and exposes the player
 * through MediaController.MediaPlayerControl. mCurrentState tracks where the player is, and
 * mTargetState tracks what the caller last asked for. Start, pause and seekTo made before
 * preparation are recorded, and the prepared listener replays them. openVideo builds a fresh
 * player for mUri, and both openVideo and the surface callbacks call bindDisplay, so whichever
 * runs last attaches the picture. Player callbacks pass through private listeners, which update
 * state, the controller and the render size before forwarding to listeners set from outside.
 */
package com.mivaro.mobile.components.media;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * A video view over the ijk player: set a video (setVideoPath/setVideoURI) and it is prepared at
 * once; start, pause and seek work once it is prepared (asked earlier, they happen then). The
 * picture goes to the render view (setRender), fitted into the view with its aspect kept. A
 * controller (setMediaController) is handed this view as its player.
 */
public class IjkVideoView extends FrameLayout implements MediaController.MediaPlayerControl {

    public static final int RENDER_NONE = 0;
    public static final int RENDER_SURFACE_VIEW = 1;
    public static final int RENDER_TEXTURE_VIEW = 2;

    /**
     * isInPlaybackState accepts only PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED, and only
     * with a player present.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    private Uri mUri;
    private IMediaPlayer mMediaPlayer;
    private int mCurrentState = STATE_IDLE;
    private int mTargetState = STATE_IDLE;
    /**
     * A seek position in ms held until the player is prepared. 0 means none, so a seek to 0 asked
     * before preparation is not replayed.
     */
    private int mSeekWhenPrepared;
    private int mCurrentBufferPercentage;
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * Kept so that each new player made by openVideo gets the last volume set; proceedWith copies
     * these too.
     */
    private float mLeftVolume = 1f;
    private float mRightVolume = 1f;

    private View mRenderView;
    private SurfaceHolder mSurfaceHolder;
    private Surface mSurface;
    private IMediaController mMediaController;

    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private IMediaPlayer.OnInfoListener mOnInfoListener;

    public IjkVideoView(Context context) {
        super(context);
        initVideoView();
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initVideoView();
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVideoView();
    }

    private void initVideoView() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Starts with a TextureView, so a view that is never set up otherwise still has somewhere
        // to draw.
        setRender(RENDER_TEXTURE_VIEW);
    }

    /** Picks the view the picture is drawn in: RENDER_SURFACE_VIEW, RENDER_TEXTURE_VIEW or none. */
    public void setRender(int render) {
        // The old render view is dropped and both surface handles are cleared. A player is bound
        // to the new view only when that view's own surface callback fires.
        if (mRenderView != null) {
            removeView(mRenderView);
            mRenderView = null;
        }
        mSurfaceHolder = null;
        mSurface = null;
        if (render == RENDER_SURFACE_VIEW) {
            SurfaceView surfaceView = new SurfaceView(getContext());
            surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    // If the player already exists it gets the display now. If not, the
                    // bindDisplay call in openVideo attaches it once the player is made.
                    mSurfaceHolder = holder;
                    bindDisplay();
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    mSurfaceHolder = null;
                    if (mMediaPlayer != null) {
                        // Detaches the player from the holder being destroyed. A later
                        // surfaceCreated binds it again.
                        mMediaPlayer.setDisplay(null);
                    }
                }
            });
            mRenderView = surfaceView;
        } else if (render == RENDER_TEXTURE_VIEW) {
            TextureView textureView = new TextureView(getContext());
            textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    mSurface = new Surface(surface);
                    bindDisplay();
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    if (mMediaPlayer != null) {
                        mMediaPlayer.setSurface(null);
                    }
                    if (mSurface != null) {
                        mSurface.release();
                        mSurface = null;
                    }
                    // Returning true lets the TextureView release the SurfaceTexture itself, after
                    // the Surface wrapped around it has been released here.
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                }
            });
            mRenderView = textureView;
        }
        if (mRenderView != null) {
            // Index 0 keeps the picture beneath any other child of this layout.
            addView(mRenderView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
            fitRenderView();
        }
    }

    private void bindDisplay() {
        if (mMediaPlayer == null) {
            return;
        }
        // A SurfaceView holder takes precedence. With no surface ready, nothing is bound, and the
        // surface callback binds the player later.
        if (mSurfaceHolder != null) {
            mMediaPlayer.setDisplay(mSurfaceHolder);
        } else if (mSurface != null) {
            mMediaPlayer.setSurface(mSurface);
        }
    }

    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    public void setVideoURI(Uri uri) {
        mUri = uri;
        // A new video starts from the beginning; retry, by contrast, keeps the pending seek.
        mSeekWhenPrepared = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    public Uri getVideoURI() {
        return mUri;
    }

    private void openVideo() {
        if (mUri == null) {
            return;
        }
        // release(false) frees any old player but keeps mTargetState, so a start asked for before
        // the reopen still starts the new video once it is prepared.
        release(false);
        AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            // Focus is requested with no listener, so this view does not react to later focus
            // changes.
            am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
        mMediaPlayer = new IjkMediaPlayer();
        bindListeners(mMediaPlayer);
        mCurrentBufferPercentage = 0;
        try {
            mMediaPlayer.setDataSource(getContext(), mUri, null);
            // Binds now in case a surface already exists; otherwise a surface callback does it.
            bindDisplay();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setScreenOnWhilePlaying(true);
            mMediaPlayer.setVolume(mLeftVolume, mRightVolume);
            mMediaPlayer.prepareAsync();
            // The state becomes PREPARING only after prepareAsync returns; the prepared listener
            // moves it on from there.
            mCurrentState = STATE_PREPARING;
            attachMediaController();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            // Takes the same path as a player error: both states go to STATE_ERROR, the controller
            // hides, and the outside error listener is told.
            mErrorListener.onError(mMediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private void bindListeners(IMediaPlayer player) {
        // openVideo and proceedWith both use this, so callbacks from any player, even one taken
        // from another view, reach this view's listeners.
        player.setOnPreparedListener(mPreparedListener);
        player.setOnVideoSizeChangedListener(mSizeChangedListener);
        player.setOnCompletionListener(mCompletionListener);
        player.setOnErrorListener(mErrorListener);
        player.setOnInfoListener(mInfoListener);
        player.setOnBufferingUpdateListener(mBufferingUpdateListener);
    }

    public void setMediaController(IMediaController controller) {
        if (mMediaController != null) {
            mMediaController.hide();
        }
        mMediaController = controller;
        attachMediaController();
    }

    private void attachMediaController() {
        if (mMediaController != null) {
            mMediaController.setMediaPlayer(this);
            // Anchors the controller to the parent view if there is one, else to this view. The
            // controls are enabled only once the player is in a playback state.
            View anchorView = getParent() instanceof View ? (View) getParent() : this;
            mMediaController.setAnchorView(anchorView);
            mMediaController.setEnabled(isInPlaybackState());
        }
    }

    private final IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            // The state is set before the outside listener runs, so that listener already sees
            // isInPlaybackState as true and can call start or seekTo itself.
            mCurrentState = STATE_PREPARED;
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(mp);
            }
            if (mMediaController != null) {
                mMediaController.setEnabled(true);
            }
            mVideoWidth = mp.getVideoWidth();
            mVideoHeight = mp.getVideoHeight();
            fitRenderView();
            // The pending seek is applied before start, so playback begins at that position, and
            // seekTo clears the pending value once applied.
            if (mSeekWhenPrepared != 0) {
                seekTo(mSeekWhenPrepared);
            }
            if (mTargetState == STATE_PLAYING) {
                start();
            }
        }
    };

    private final IMediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
            mVideoWidth = width;
            mVideoHeight = height;
            fitRenderView();
        }
    };

    private final IMediaPlayer.OnCompletionListener mCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            // Completed still counts as a playback state, so start after completion calls the
            // player's start again.
            mCurrentState = STATE_PLAYBACK_COMPLETED;
            mTargetState = STATE_PLAYBACK_COMPLETED;
            if (mMediaController != null) {
                mMediaController.hide();
            }
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(mp);
            }
        }
    };

    private final IMediaPlayer.OnInfoListener mInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            if (mOnInfoListener != null) {
                mOnInfoListener.onInfo(mp, what, extra);
            }
            // The outside listener hears every info event, but only buffering start and end also
            // reach the onVideoBuffer hook. Returning true marks the event as handled.
            if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START || what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
                onVideoBuffer(what);
            }
            return true;
        }
    };

    private final IMediaPlayer.OnErrorListener mErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            if (mMediaController != null) {
                mMediaController.hide();
            }
            if (mOnErrorListener != null) {
                mOnErrorListener.onError(mp, what, extra);
            }
            return true;
        }
    };

    private final IMediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            // The last percent reported. getBufferPercentage returns 0 instead once there is no
            // player.
            mCurrentBufferPercentage = percent;
        }
    };

    /**
     * The player started (MEDIA_INFO_BUFFERING_START) or stopped (MEDIA_INFO_BUFFERING_END)
     * buffering.
     */
    protected void onVideoBuffer(int status) {
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        mOnErrorListener = l;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        mOnInfoListener = l;
    }

    public void setVolume(float leftVolume, float rightVolume) {
        mLeftVolume = leftVolume;
        mRightVolume = rightVolume;
        if (mMediaPlayer != null) {
            // Without a player the values are only stored, and openVideo applies them to the next
            // player.
            mMediaPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    /** Releases the player; cleartargetstate also forgets a start asked for. */
    public void release(boolean cleartargetstate) {
        if (mMediaPlayer != null) {
            // The current state goes to IDLE, but the target state resets only when
            // cleartargetstate is true.
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            if (cleartargetstate) {
                mTargetState = STATE_IDLE;
            }
        }
    }

    public void stopPlayback() {
        if (mMediaPlayer != null) {
            // Unlike release, this always clears the target state, so a later resume reopens the
            // video without starting it.
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            mTargetState = STATE_IDLE;
        }
    }

    /** Stops a player still playing while this view is no longer shown. */
    public void stopBackgroundPlay() {
        // isShown is false when this view or any ancestor is not visible, or when the view is not
        // attached to a window.
        if (mMediaPlayer != null && !isShown()) {
            stopPlayback();
        }
    }

    /** Reopens the video when its player has been released. */
    public void resume() {
        // A live player is left alone, so calling resume twice opens the video only once; with no
        // mUri, openVideo does nothing.
        if (mMediaPlayer == null) {
            openVideo();
        }
    }

    /** Opens the current video again (after an error), at the position asked for before. */
    public void retry() {
        // After an error mTargetState is STATE_ERROR and openVideo keeps it, so the reopened video
        // stays prepared and does not play until start is called.
        int seek = mSeekWhenPrepared;
        openVideo();
        mSeekWhenPrepared = seek;
    }

    /**
     * Takes over the playback of another view (its player, video and state): the other view is
     * left without a player.
     */
    public void proceedWith(IjkVideoView videoView) {
        if (videoView == null || videoView == this) {
            return;
        }
        // This view's own player, if any, is freed first and its target state cleared, before the
        // other view's fields are copied over.
        release(true);
        mUri = videoView.mUri;
        mMediaPlayer = videoView.mMediaPlayer;
        mCurrentState = videoView.mCurrentState;
        mTargetState = videoView.mTargetState;
        mSeekWhenPrepared = videoView.mSeekWhenPrepared;
        mCurrentBufferPercentage = videoView.mCurrentBufferPercentage;
        mVideoWidth = videoView.mVideoWidth;
        mVideoHeight = videoView.mVideoHeight;
        mLeftVolume = videoView.mLeftVolume;
        mRightVolume = videoView.mRightVolume;
        // The other view keeps its mUri but loses its player, so any calls on it afterwards only
        // record requests.
        videoView.mMediaPlayer = null;
        videoView.mCurrentState = STATE_IDLE;
        videoView.mTargetState = STATE_IDLE;
        if (mMediaPlayer != null) {
            // Rebinding the listeners makes the player's callbacks update this view, and
            // bindDisplay moves the picture to this view's surface if that surface is ready.
            bindListeners(mMediaPlayer);
            bindDisplay();
        }
        fitRenderView();
        attachMediaController();
    }

    public boolean isInPlaybackState() {
        return mMediaPlayer != null && mCurrentState != STATE_ERROR && mCurrentState != STATE_IDLE
                && mCurrentState != STATE_PREPARING;
    }

    public boolean isCompleted() {
        return mCurrentState == STATE_PLAYBACK_COMPLETED;
    }

    @Override
    public void start() {
        if (isInPlaybackState()) {
            // Called before preparation, this only changes mTargetState, and the prepared listener
            // starts the player later.
            mMediaPlayer.start();
            mCurrentState = STATE_PLAYING;
        }
        mTargetState = STATE_PLAYING;
    }

    @Override
    public void pause() {
        // If the player is not playing, only the target is recorded. That is enough to stop a
        // pending start from firing at preparation.
        if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mCurrentState = STATE_PAUSED;
        }
        mTargetState = STATE_PAUSED;
    }

    @Override
    public int getDuration() {
        // Returns -1 until the player is prepared; the player's duration in ms is narrowed to int.
        return isInPlaybackState() ? (int) mMediaPlayer.getDuration() : -1;
    }

    @Override
    public int getCurrentPosition() {
        return isInPlaybackState() ? (int) mMediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(msec);
            mSeekWhenPrepared = 0;
        } else {
            // The position waits in mSeekWhenPrepared, and with several calls before preparation
            // only the last one is kept.
            mSeekWhenPrepared = msec;
        }
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return mMediaPlayer != null ? mCurrentBufferPercentage : 0;
    }

    @Override
    public boolean canPause() {
        // Pausing and seeking in either direction are always reported as allowed, and the audio
        // session id as 0.
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only a press toggles the controller, and only during playback. Every event returns true,
        // so this view consumes all touches it receives.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && isInPlaybackState() && mMediaController != null) {
            if (mMediaController.isShowing()) {
                mMediaController.hide();
            } else {
                mMediaController.show();
            }
        }
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on both this view's size and the video's size, so the render view is
        // refitted on every size change.
        fitRenderView();
    }

    /** Sizes the render view to the largest that fits in this view with the video's aspect. */
    private void fitRenderView() {
        if (mRenderView == null) {
            return;
        }
        // The params are the FrameLayout kind that setRender attached with addView.
        LayoutParams lp = (LayoutParams) mRenderView.getLayoutParams();
        int width = getWidth();
        int height = getHeight();
        if (mVideoWidth > 0 && mVideoHeight > 0 && width > 0 && height > 0) {
            // Compares cross products, widened to long so large sizes cannot overflow, to find
            // which side limits. For a 1080x1920 view and a 1920x1080 video, 1920*1920 exceeds
            // 1080*1080, so the width stays 1080 and the height becomes 1080*1080/1920 = 607.
            if ((long) mVideoWidth * height > (long) width * mVideoHeight) {
                height = (int) ((long) width * mVideoHeight / mVideoWidth);
            } else {
                width = (int) ((long) height * mVideoWidth / mVideoHeight);
            }
            lp.width = width;
            lp.height = height;
        } else {
            // While either size is still unknown, the render view simply fills this view.
            lp.width = LayoutParams.MATCH_PARENT;
            lp.height = LayoutParams.MATCH_PARENT;
        }
        mRenderView.setLayoutParams(lp);
    }
}
