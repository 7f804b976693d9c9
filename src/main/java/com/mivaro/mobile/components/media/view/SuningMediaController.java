/*
 * Video playback controller view that inflates a layout with a title bar, a middle area (play
 * button, reload text, loading spinner) and a bottom bar (pause button, seek bar, time labels,
 * mute checkbox, full-screen button). Whether the controller is showing is defined only by the
 * bottom bar's visibility. show and hide toggle that bar, move the title bar along when it is
 * enabled, and notify a visibility listener. A Handler runs a delayed fade-out, a progress refresh
 * that reschedules itself on whole seconds, and a timer that closes the double-tap window.
 * setMediaPlayer must come before touches or show, since the player is read without null checks
 * there, and setAnchorView wires the pause and seek listeners.
 */
package com.mivaro.mobile.components.media.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mivaro.mobile.components.R;
import com.mivaro.mobile.components.media.IMediaController;

import java.util.Formatter;
import java.util.Locale;

public class SuningMediaController extends FrameLayout implements IMediaController, GestureDetector.OnGestureListener {

    /**
     * Message codes for mHandler: FADE_OUT hides the bottom bar, SHOW_PROGRESS refreshes the seek
     * bar and time labels, SINGLE_TAP closes the double-tap window.
     */
    private static final int FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;
    private static final int SINGLE_TAP = 3;

    /**
     * Auto-hide delay in milliseconds, used by show() and after pause or seek interactions.
     */
    private static final int DEFAULT_TIME_OUT = 3000;

    private MediaController.MediaPlayerControl mPlayer;

    private TextView mMReloadButton;
    private ImageView mMPauseButton;
    private ProgressBar mMLoadingBar;
    private ViewGroup mMControlLayout;
    private ImageView mBPauseButton;
    private View mBackButton;
    private SeekBar mProgressBar;
    private CheckBox mMuteButton;
    private TextView mTitleView;
    private ViewGroup mTitleLayout;
    private ViewGroup mBControlLayout;

    private View mFullScreenButton;

    private GestureDetector mGestureDetector;

    private TextView mTVCurrentTime,mTVTotalTime;
    private StringBuilder mFormatBuilder;
    private Formatter mFormatter;

    /**
     * True for 300 ms after a tap that toggled the controller; a second onDown inside that window
     * pauses playback instead of toggling again.
     */
    private boolean isDoubleClick = false;

    private OnVisibleChangedListener mVisibleChangedListener = null;

    /**
     * Set while the seek thumb is held, so setProgress and the refresh loop do not pull the thumb
     * back to the playback position.
     */
    private boolean mProgressDragging;

    /**
     * Kept so the listener can be applied to the button; it is still null when init assigns it.
     */
    private View.OnClickListener mFullScreenListener;

    public SuningMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SuningMediaController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SuningMediaController(Context context) {
        super(context);
        init(context);
    }

    /**
     * Inflates the layout into this view and caches the children; the reload text and loading
     * spinner start hidden, and the Formatter writes into mFormatBuilder for stringForTime.
     */
    private void init(Context context) {
        mGestureDetector = new GestureDetector(getContext(), this);
        LayoutInflater.from(context).inflate(R.layout.ijk_extra_controller, this, true);
        mTitleLayout = (ViewGroup) findViewById(R.id.rl_extra_title_sva);
        mTitleView = (TextView) mTitleLayout.findViewById(R.id.tv_extra_title_sva);
        mBackButton = mTitleLayout.findViewById(R.id.iv_extra_back_sva);
        mMControlLayout = (ViewGroup) findViewById(R.id.fl_extra_middle_control);
        mMPauseButton = (ImageView) mMControlLayout.findViewById(R.id.ib_extra_play);
        mMReloadButton = (TextView) mMControlLayout.findViewById(R.id.tv_extra_reload);
        mMReloadButton.setVisibility(GONE);
        mMLoadingBar = (ProgressBar) mMControlLayout.findViewById(R.id.pb_extra_loading);
        mMLoadingBar.setVisibility(GONE);
        mBControlLayout = (ViewGroup) findViewById(R.id.fl_extra_bottom_control);
        mBPauseButton = (ImageView) mBControlLayout.findViewById(R.id.ib_pause);
        mProgressBar = (SeekBar) mBControlLayout.findViewById(R.id.mediacontroller_progress);

        mTVCurrentTime = (TextView) mBControlLayout.findViewById(R.id.time_current);
        mTVTotalTime = (TextView) mBControlLayout.findViewById(R.id.time);

        mMuteButton = (CheckBox) mBControlLayout.findViewById(R.id.cb_mute);
        mFullScreenButton = mBControlLayout.findViewById(R.id.ib_full_screen);
        mFullScreenButton.setOnClickListener(mFullScreenListener);
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        setFocusable(true);
        setFocusableInTouchMode(true);
        // With FOCUS_AFTER_DESCENDANTS this view takes focus only when no child wants it.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        requestFocus();
    }


    @Override
    public void show() {
        show(DEFAULT_TIME_OUT);
    }

    @Override
    public void hide() {
        // Acts only while the bar is visible, so a repeated hide does not notify the listener
        // twice; removing SHOW_PROGRESS stops the refresh loop, and INVISIBLE keeps the bar's
        // layout space.
        if (isShowing(mBControlLayout)) {
            mHandler.removeMessages(SHOW_PROGRESS);
            mBControlLayout.setVisibility(INVISIBLE);
            onVisibleChanged(false);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // When disabled, onTouchEvent also returns false, so taps on the controller are ignored.
        mMPauseButton.setEnabled(enabled);
        mBPauseButton.setEnabled(enabled);
        mProgressBar.setEnabled(enabled);
        super.setEnabled(enabled);
    }

    public void setFullScreenEnable(boolean enable){
        mFullScreenButton.setVisibility(enable?VISIBLE:GONE);
    }

    private void onVisibleChanged(boolean visiable) {
        // The title bar follows the controller only when setTitleEnable(true) stored a Boolean
        // true tag; otherwise it keeps its state, which is GONE after setTitleEnable(false). The
        // listener is notified in both cases.
        Object tag = mTitleLayout.getTag();
        boolean enable =false;
        if (tag != null && tag instanceof Boolean) {
            enable = (boolean) tag;
        }
        if (enable) {
            mTitleLayout.setVisibility(visiable ? VISIBLE : INVISIBLE);
        }
        if (mVisibleChangedListener != null) {
            mVisibleChangedListener.onVisibleChanged(visiable);
        }
    }

    public void setErrorInfo(CharSequence arg) {
        mMReloadButton.setText(arg);
    }

    @Override
    public void setMediaPlayer(MediaController.MediaPlayerControl player) {
        // updatePausePlay reads isPlaying right away, so the player passed here must not be null.
        mPlayer = player;
        updatePausePlay();
    }

    public void setMiddleLoadingVisibility(int visibility) {
        mMLoadingBar.setVisibility(visibility);
    }

    public void setMiddlePlayClickListener(OnClickListener listener) {
        mMPauseButton.setOnClickListener(listener);
    }

    public void setMiddlePlayVisibility(int visibility) {
        mMPauseButton.setVisibility(visibility);
    }

    public void setMiddleReloadClickListener(OnClickListener listener) {
        mMReloadButton.setOnClickListener(listener);
    }

    public void setMiddleReloadVisibility(int visibility) {
        mMReloadButton.setVisibility(visibility);
    }

    public void setMute(boolean ismute) {
        // setChecked also invokes the listener from setOnMuteChangedListener when the state
        // changes, so a programmatic mute reaches it too.
        mMuteButton.setChecked(ismute);
    }

    public void setOnBackClickListener(View.OnClickListener clickListener) { mBackButton.setOnClickListener(clickListener);}

    public void setOnFullScreenListener(View.OnClickListener clickListener) {
        mFullScreenListener = clickListener;
        if (mFullScreenButton != null) {
            mFullScreenButton.setOnClickListener(mFullScreenListener);
        }
    }

    public void setOnMuteChangedListener(CompoundButton.OnCheckedChangeListener listener) {
        mMuteButton.setOnCheckedChangeListener(listener);
    }

    @Override
    public void setOnVisibleChangedListener(OnVisibleChangedListener listener) {
        mVisibleChangedListener = listener;
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public void setTitleEnable(boolean enable) {
        // The Boolean tag is the flag that onVisibleChanged reads; GONE keeps a disabled title bar
        // from taking space.
        mTitleLayout.setTag(enable);
        mTitleLayout.setVisibility(enable ? VISIBLE : GONE);
    }

    /**
     * 显示控制器，同时控制title的显示，timeout不为0时到时自动隐藏
     */
    @Override
    public void show(int timeout) {
        // Only the call that reveals the bar refreshes progress, focuses the pause button and
        // notifies; later calls just refresh the icon and timers.
        if (!isShowing(mBControlLayout)) {
            setProgress();
            mBPauseButton.requestFocus();
            mBControlLayout.setVisibility(VISIBLE);
            onVisibleChanged(true);
        }
        updatePausePlay();
        mHandler.sendEmptyMessage(SHOW_PROGRESS);

        // A timeout of 0 leaves the bar up and keeps any pending FADE_OUT. A non-zero timeout
        // restarts the countdown: calling show(3000) again 2 s into a window hides the bar 5 s
        // after the first call.
        if (timeout != 0) {
            mHandler.removeMessages(FADE_OUT);
            Message message = mHandler.obtainMessage(FADE_OUT);
            mHandler.sendMessageDelayed(message, timeout);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // After a resize with a player attached, the controller is shown with the default timeout.
        if (mPlayer != null) {
            this.show();
        }
    }

    @Override
    public void updatePlayState() {
        updatePausePlay();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // Every event goes to the detector; because onDown returns true, the rest of the gesture
        // keeps arriving here.
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // While paused, a touch only starts playback. While playing, the first tap toggles the bar
        // and opens a 300 ms window. For example, a tap at 0 ms shows the bar and a tap at 200 ms
        // pauses, while a tap at 400 ms toggles the bar again.
        if (!mPlayer.isPlaying()) {
            mPlayer.start();
            return true;
        }
        if (isDoubleClick) {
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
            }
            isDoubleClick = false;
        } else {
            if (isShowing()) {
                hide();
            } else {
                show();
            }
            isDoubleClick = true;
            mHandler.sendEmptyMessageDelayed(SINGLE_TAP, 300);
        }
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**控制器是否可见*/
    @Override
    public boolean isShowing() {
        return isShowing(mBControlLayout);
    }

    public boolean isLoadingVisible() {
        return mMLoadingBar.getVisibility() == VISIBLE;
    }

    /**是否静音*/
    public boolean isMute() {
        return mMuteButton.isChecked();
    }

    @Override
    public void setAnchorView(View view) {
        // Whichever runs last, this or setMiddlePlayClickListener, owns the middle button's click.
        // A max of 1000 makes progress a per-mille of duration.
        mMPauseButton.setOnClickListener(mPauseListener);
        mBPauseButton.requestFocus();
        mBPauseButton.setOnClickListener(mPauseListener);

        mProgressBar.setOnSeekBarChangeListener(mSeekListener);
        mProgressBar.setMax(1000);
    }

    /**暂停和播放*/
    private void doPauseResume() {
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        } else {
            mPlayer.start();
        }
        updatePausePlay();
    }

    /**设置播放进度*/
    private int setProgress() {
        // Returns 0 without touching the views when there is no player or while dragging.
        if (mPlayer == null || mProgressDragging) {
            return 0;
        }
        int position = mPlayer.getCurrentPosition();
        int duration = mPlayer.getDuration();
        // For example, position 90000 ms of duration 360000 ms gives 1000*90000/360000 = 250. A
        // non-positive duration leaves the thumb where it is, but the labels still update.
        if (duration > 0) {
            // use long to avoid overflow
            long pos = 1000L * position / duration;
            mProgressBar.setProgress((int) pos);
        }
        int percent = mPlayer.getBufferPercentage();
        // The buffer percentage (0 to 100) times 10 maps onto the same 0 to 1000 scale.
        mProgressBar.setSecondaryProgress(percent * 10);

        mTVTotalTime.setText(stringForTime(duration));
        mTVCurrentTime.setText(stringForTime(position));
        return position;
    }

    /**将毫秒值格式化为字符串*/
    private String stringForTime(int timeMs) {
        // Truncates to whole seconds and shows hours only when non-zero: 3725000 ms gives 1:02:05,
        // and 65000 ms gives 01:05. The builder is cleared first because the Formatter appends to
        // it.
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        mFormatBuilder.setLength(0);
        return hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : mFormatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**更新播放状态*/
    private void updatePausePlay() {
        if (mBPauseButton == null) {
            return;
        }
        // Shows the pause icon while playing and the play icon otherwise, so the icon names the
        // action a press will take.
        if (mPlayer.isPlaying()) {
            mBPauseButton.setImageResource(R.drawable.ijk_ic_media_pause);
        } else {
            mBPauseButton.setImageResource(R.drawable.ijk_ic_media_play);
        }
    }

    /**拖动进度条改变播放进度*/
    private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStartTrackingTouch(SeekBar bar) {
            // An hour-long timeout keeps the fade-out from hiding the bar mid-drag;
            // onStopTrackingTouch restores the default timeout.
            show(3600000);

            mProgressDragging = true;
            // By removing these pending progress messages we make sure
            // that a) we won't update the progress while the user adjusts
            // the seekbar and b) once the user is done dragging the thumb
            // we will post one of these messages to the queue again and
            // this ensures that there will be exactly one message queued up.
            mHandler.removeMessages(SHOW_PROGRESS);
        }

        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (!fromuser) {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;
            }
            // This is the inverse of setProgress: progress 250 on a 360000 ms duration seeks to
            // 90000 ms. Long math keeps duration*progress from overflowing an int. A seek happens
            // on every user move, and the time label is set here because setProgress is suppressed
            // while dragging.
            long newposition = 1L * mPlayer.getDuration() * progress / 1000L;
            mPlayer.seekTo((int) newposition);
            mTVCurrentTime.setText(stringForTime((int) newposition));
        }

        public void onStopTrackingTouch(SeekBar bar) {
            // The flag is cleared first so setProgress updates the views again.
            mProgressDragging = false;
            setProgress();
            updatePausePlay();
            show(DEFAULT_TIME_OUT);
            // Ensure that progress is properly updated in the future,
            // the call to show() does not guarantee this because it is a
            // no-op if we are already showing.
            mHandler.sendEmptyMessage(SHOW_PROGRESS);
        }
    };

    /**播放或暂停*/
    private final View.OnClickListener mPauseListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Each press also restarts the fade countdown, keeping the bar up while the user
            // interacts.
            doPauseResume();
            show(DEFAULT_TIME_OUT);
        }
    };



    /**
     * The no-argument Handler binds to the Looper of the thread that builds the view.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case FADE_OUT:
                    hide();
                    break;
                case SHOW_PROGRESS:
                    int pos = setProgress();
                    // The loop continues only while not dragging, visible and playing, so hide,
                    // pause or a drag ends it. The delay lands on the next whole playback second:
                    // at pos 12300 it waits 1000-300 = 700 ms.
                    if (!mProgressDragging && isShowing(mBControlLayout) && mPlayer.isPlaying()) {
                        msg = obtainMessage(SHOW_PROGRESS);
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;
                case SINGLE_TAP:
                    isDoubleClick = false;
                    break;
            }
        }
    };

    private boolean isShowing(View view) {
        // Both INVISIBLE and GONE count as hidden.
        return view.getVisibility() == VISIBLE;
    }
}
