/*
 * Runs a timed video-capture screen: the user picks an 8 or 15 second limit, records with the
 * MovieRecorderView, and on a long enough stop or when the limit is reached the file's path, name,
 * length and tick count go back to the caller as the activity result. Two java.util.Timer threads
 * drive it: one counts recording ticks and fills the progress bar, the other counts idle seconds,
 * and both post to a main-looper Handler, which runs finishCapture or shows the idle hint. On the
 * first launch, a chained guide animation runs (ball bounce, lion grow, hold, shrink, fade) and
 * only its last step shows the shoot button. Shoot, stop, camera switch, back and onPause all
 * share mTimer, mTimeCount and the recorder file, so each of them resets the same button
 * visibility and progress state.
 */
package com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.base.host.layout.ScreenAdapter;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.custom.MovieRecorderView;
import com.mivaro.mobile.hkebuy.media.EvaluateHelper;
import com.mivaro.mobile.hkebuy.media.VoiceHelper;
import com.mivaro.mobile.hkebuy.media.VoiceUtils;
import com.mivaro.mobile.hkebuy.util.DateUtil;
import com.mivaro.mobile.hkebuy.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class TakeVideoActivity extends SuningActivity {

    private MovieRecorderView mRecorderView;
    private Button mShootBtn;
    private Button mStopBtn;
    private ProgressBar mProgressBar;
    private RelativeLayout mGuide;
    private ImageView mBall;
    private ImageView mLion;
    private ImageView mShade;
    private Timer mTimer;
    /**
     * Idle-hint timer; it is cancelled once the hint is shown, and again in onDestroy.
     */
    private Timer mTimer_no_operate;
    /**
     * Ticks counted since the current recording started; it is reset to 0 on each shoot tap and
     * compared against mMaxTime and against 2 on stop.
     */
    private int mTimeCount;
    private TextView mBackText;
    private ImageView mToggleBtn;
    private LinearLayout mSwitchTime;
    private LinearLayout mSlayout;
    private ImageView mScircle;
    private TextView mStxt;
    private LinearLayout mLlayout;
    private ImageView mLcircle;
    private TextView mLtxt;
    private TextView mPinner;
    private TextView mNode;
    private TextView mPop;
    private Animation aniPopIn, aniPopOut;
    private Animation aniPinner;
    /**
     * Set by any time-switch, camera-toggle or shoot tap; once true, the idle timer's messages no
     * longer show the hint.
     */
    private boolean hasClicked = false;
    /**
     * Camera index passed to getStatus; the toggle flips it between 0 and 1.
     */
    private int mCurrentCamera = 0;
    /**
     * Recording limit in ticks, either 8 or 15; it also sets the progress bar maximum and the node
     * position.
     */
    private int mMaxTime = 8;
    /**
     * Bound to the main looper so that the Timer threads' messages run their UI work on the main
     * thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 1 comes from the recording timer on reaching mMaxTime or from the stop
                // button after more than 2 ticks.
                case 1:
                    finishCapture();
                    break;
                case 2:
                    // Message 2 keeps arriving every second after the fourth idle tick; the first
                    // one that arrives before any click cancels the idle timer and shows the hint
                    // once.
                    if (!hasClicked) {
                        if (mTimer_no_operate != null) {
                            mTimer_no_operate.cancel();
                        }
                        //3秒后显示提示语句
                        pinnerViews();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Cleared in onSaveInstanceState and set again in onResume; finishCapture sets a result only
     * while it is true.
     */
    private boolean isForeground = true;
    /**
     * Idle seconds counted by the idle timer's thread; nothing resets it.
     */
    private int no_operate = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.evaluate_video, false);
        setHeaderTitleVisible(false);
        // Runtime permission requests exist only from API 23; on older systems the manifest
        // permissions are granted at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestCameraPermissions();
        }
        //获取屏幕宽高
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        // The preview is 16:9 tall for the screen width, e.g. 1080 px wide gives 1920; above 400
        // xdpi it becomes 4:3, so 1080 gives 1440.
        int height = width * 16 / 9;
        float xdpi = dm.xdpi;
        if(xdpi > 400){
            height = width * 4 / 3;
        }
        mRecorderView = (MovieRecorderView) findViewById(R.id.movieRecorderView);
        // The computed preview size goes to the recorder view through setA before any recording
        // starts.
        mRecorderView.setA(width, height);

        mShootBtn = (Button) findViewById(R.id.shoot_button);
        mBackText = (TextView) findViewById(R.id.videocaptrue_back);
        mNode = (TextView) findViewById(R.id.node);
        mPop = (TextView) findViewById(R.id.pop);
        mStopBtn = (Button) findViewById(R.id.stop_button);
        mToggleBtn = (ImageView) findViewById(R.id.videocaptrue_toggle);
        mSwitchTime = (LinearLayout) findViewById(R.id.switch_time);
        mSlayout = (LinearLayout) findViewById(R.id.s_layout);
        mScircle = (ImageView) findViewById(R.id.s_cricle);
        mStxt = (TextView) findViewById(R.id.s_txt);
        mLlayout = (LinearLayout) findViewById(R.id.l_layout);
        mLcircle = (ImageView) findViewById(R.id.l_cricle);
        mLtxt = (TextView) findViewById(R.id.l_txt);
        mPinner = (TextView) findViewById(R.id.pinner);


        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mProgressBar.setMax(mMaxTime);// 8S

        // Places the 2-second node and its pop label for the default 8-tick limit.
        updatePosition();

        setClickListeners();
        // 无操作超过3秒时显示提示语句
        mTimer_no_operate = new Timer();
        // The first run is at delay 0, so no_operate reaches 4 at about 3000 ms and message 2 is
        // sent from then on, once per second.
        mTimer_no_operate.schedule(new TimerTask() {

            @Override
            public void run() {
                no_operate++;
                if (no_operate > 3) {
                    mHandler.sendEmptyMessage(2);
                }
            }
        }, 0, 1000);
        // The guide preference defaults to true, so only the first visit runs the guide; the flag
        // is saved as false right away, even before the animation ends.
        boolean isFirst = VoiceHelper.getPreference("videoGuide", true);
        if (isFirst) {
            showGuide();
            VoiceHelper.savePreference("videoGuide", false);
        } else {
            mShootBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling both timers stops further ticks, so no message 1 or 2 is posted after the
        // activity is gone.
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mTimer_no_operate != null){
            mTimer_no_operate.cancel();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A visible stop button is the only marker of an active recording in this class.
        if (mStopBtn.getVisibility() == View.VISIBLE) {
            // A capture in progress is dropped and the UI goes back to the ready state.
            if (mTimer != null) {
                mTimer.cancel();
            }
            mShootBtn.setVisibility(View.VISIBLE);
            mStopBtn.setVisibility(View.GONE);
            mSwitchTime.setVisibility(View.VISIBLE);
            mProgressBar.setProgress(0);
            mRecorderView.stop();
            if (mRecorderView.getmRecordFile() != null) {
                mRecorderView.getmRecordFile().delete();
            }
        }
        // The recorder is stopped on every pause, whether or not a recording was active.
        mRecorderView.stop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           final String[] permission, int[] results) {
        switch (requestCode) {
            case 0:
                // Request code 0 is the one used by requestCameraPermissions; the map starts each
                // permission at 0.
                final Map<String, Integer> perms = new HashMap<>();
                // Initial
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, 0);
                perms.put(Manifest.permission.CAMERA, 0);
                perms.put(Manifest.permission.RECORD_AUDIO, 0);
                // Results overwrite the defaults by name; a permission missing from the callback
                // arrays keeps 0, which equals PackageManager.PERMISSION_GRANTED.
                for (int i = 0; i < permission.length; i++) {
                    perms.put(permission[i], results[i]);
                }
                if ((perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                        && (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                        && (perms.get(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED)) {
                    try {
                        // The camera is only set up here, after all three grants; an IOException
                        // from initCamera is logged and the screen stays open.
                        mRecorderView.initCamera();
                    } catch (IOException e) {
                        SuningLog.e(this, e);
                    }
                } else {
                    // Any denial only shows a toast; the activity keeps running without
                    // initCamera.
                    ToastUtil.showToast("Some Permission is Denied");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permission, results);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the activity as able to deliver a result again after a saved state.
        isForeground = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // After the state is saved, setResult is skipped, though finishCapture still calls finish.
        isForeground = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // review runs each time the activity becomes visible, including after onPause stopped the
        // recorder.
        mRecorderView.review();
    }

    /**
     * Runs on the main thread through message 1; getmRecordFile must be non-null here, and the
     * shoot handler returns early when it is null, so no timer is started.
     */
    private void finishCapture() {
        if (isForeground) {//状态未保存时才返回录制结果
            mRecorderView.stop();
            Intent intent = new Intent();
            Log.d("TAG",mRecorderView.getmRecordFile().getAbsolutePath());
            String path = mRecorderView.getmRecordFile().getAbsolutePath();
            String name = mRecorderView.getmRecordFile().getName();
            File file = mRecorderView.getmRecordFile();
            // The length is read after stop so that it covers the finished file.
            long fileLength = VoiceUtils.getFileLength(file);
            // "path" and "filePath" carry the same absolute path; "mTimeCount" gives the tick
            // count at the time of stopping.
            intent.putExtra("path", mRecorderView.getmRecordFile().getAbsolutePath());
            intent.putExtra("fileLength",fileLength);
            intent.putExtra("filePath",path);
            intent.putExtra("fileName",name);
            intent.putExtra("mTimeCount",mTimeCount);
            setResult(RESULT_OK, intent);
        }
        // finish runs in both branches, so a capture in a saved state closes with no result set.
        finish();
    }

    /**
     * First step of the guide chain: the 2500 ms ball bounce leads to expandLion, then
     * pauseLionAnimation, shrinkLion and fadeOutLion, about 5700 ms in total before the shoot
     * button shows.
     */
    private void startAnimation() {
        // 小球落地点
        final float landingY = (float) ScreenAdapter.getInstance().scaleWidth(84.0);
        // 小球沿Y轴弹跳: 255-->84-->-90-->84-->0
        final ObjectAnimator ball = ObjectAnimator.ofFloat(mBall, "translationY"
                , (float) ScreenAdapter.getInstance().scaleWidth(255.0)
                , landingY, (float) ScreenAdapter.getInstance().scaleWidth(-90.0), landingY, 0).setDuration(2500);
        // At start the guide layer is shown with the lion hidden, so the lion appears only when
        // expandLion starts.
        ball.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mBall.setImageResource(R.drawable.videoutil_ani_ball1);
                mBall.setVisibility(View.VISIBLE);
                mGuide.setVisibility(View.VISIBLE);
                mLion.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The ball image is swapped as the bounce ends, then the lion grows.
                mBall.setImageResource(R.drawable.videoutil_ani_ball2);
                expandLion();
            }
        });


        // 阴影大小随小球位置变化
        ball.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (float) animation.getAnimatedValue();

                ViewGroup.LayoutParams mShadeLP = mShade.getLayoutParams();
                // The shadow scales with currentValue / landingY. Above landingY it uses shade1, for example
                // 255/84 × 13 high at the start. Between 0 and landingY it uses shade2 shrinking to
                // nothing. Exactly landingY, 0 and the negative peak all fall to the transparent branch.
                if (currentValue > landingY) {
                    mShade.setImageResource(R.drawable.voiceutil_ani_shade1);

                    mShadeLP.height = (int) (currentValue * ((float) ScreenAdapter.getInstance().scaleWidth(13.0)) / landingY);
                    mShadeLP.width = (int) (currentValue * ((float) ScreenAdapter.getInstance().scaleWidth(66.0)) / landingY);
                } else if (currentValue < landingY && currentValue > 0) {
                    //此处是为了清除第一个阴影
                    mShade.setImageResource(R.drawable.voiceutil_ani_shade2);
                    mShadeLP.height = (int) (currentValue * ((float) ScreenAdapter.getInstance().scaleWidth(23.0)) / landingY);
                    mShadeLP.width = (int) (currentValue * ((float) ScreenAdapter.getInstance().scaleWidth(135.0)) / landingY);

                } else {
                    mShade.setImageResource(android.R.color.transparent);
                }

                mShade.setLayoutParams(mShadeLP);
            }
        });

        ball.start();
    }

    /**
     * 申请相机需要的权限
     */
    @TargetApi(23)
    private void requestCameraPermissions() {
        // addPermissionIfMissing fills permissions with each missing grant; permissionsNeeded
        // collects labels only for those that return false.
        List<String> permissionsNeeded = new ArrayList<>();
        List<String> permissions = new ArrayList<>();
        if (!addPermissionIfMissing(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissionsNeeded.add("GPS");
        }
        if (!addPermissionIfMissing(permissions, Manifest.permission.CAMERA)) {
            permissionsNeeded.add("Read Contacts");
        }
        if (!addPermissionIfMissing(permissions, Manifest.permission.RECORD_AUDIO)) {
            permissionsNeeded.add("Write Contacts");
        }
        if (permissions.size() > 0) {
            if (permissionsNeeded.size() > 0) {
                String message = "You need to grant access to " + permissionsNeeded.get(0);
                for (int i = 1; i < permissionsNeeded.size(); i++) {
                    message = message + ", " + permissionsNeeded.get(i);
                }
            }
            // Every missing permission is requested in one call under code 0, which
            // onRequestPermissionsResult handles.
            requestPermissions(permissions.toArray(new String[permissions
                    .size()]), 0);
        }
    }

    /**
     * Grows the lion for 800 ms from its scaled base size, then hands off to the hold step.
     */
    private void expandLion() {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1.0f).setDuration(800);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float ratio = (float) animation.getAnimatedValue();

                ViewGroup.LayoutParams mLionLP = mLion.getLayoutParams();
                // As ratio goes from 0 to 1, height goes from scaled 128 to 160 and width from 103
                // to 128; shrinkLion runs the same formula backwards.
                mLionLP.height = (int) (ratio * ((float) ScreenAdapter.getInstance().scaleWidth(32.0)) + (float) ScreenAdapter.getInstance().scaleWidth(128.0));
                mLionLP.width = (int) (ratio * ((float) ScreenAdapter.getInstance().scaleWidth(25.0)) + (float) ScreenAdapter.getInstance().scaleWidth(103.0));
                mLion.setLayoutParams(mLionLP);
            }
        });

        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The lion becomes visible at the start of this step.
                mLion.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                pauseLionAnimation();
            }
        });
        valueAnimator.start();
    }

    /**
     * Last guide step: alpha goes from 1 to 0 over 800 ms.
     */
    private void fadeOutLion() {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f, 0f).setDuration(800);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float ratio = (float) animation.getAnimatedValue();
                mLion.setAlpha(ratio);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Hiding the whole guide layer and showing the shoot button ends the guide.
                mLion.setVisibility(View.INVISIBLE);
                mGuide.setVisibility(View.GONE);
                mShootBtn.setVisibility(View.VISIBLE);
            }
        });
        valueAnimator.start();
    }

    /**
     * Reverses expandLion over 800 ms, bringing the lion back to its scaled 128 by 103 size.
     */
    private void shrinkLion() {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f, 0f).setDuration(800);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float ratio = (float) animation.getAnimatedValue();

                ViewGroup.LayoutParams mLionLP = mLion.getLayoutParams();
                mLionLP.height = (int) (ratio * ((float) ScreenAdapter.getInstance().scaleWidth(32.0)) + (float) ScreenAdapter.getInstance().scaleWidth(128.0));
                mLionLP.width = (int) (ratio * ((float) ScreenAdapter.getInstance().scaleWidth(25.0)) + (float) ScreenAdapter.getInstance().scaleWidth(103.0));
                mLion.setLayoutParams(mLionLP);
            }
        });

        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The ball shows the shoot-button image before the lion fades.
                mBall.setImageResource(R.drawable.button_paishe);
                fadeOutLion();
            }
        });
        valueAnimator.start();
    }

    /**
     * Holds the grown lion for 800 ms; the animated value drives nothing, and only the end
     * callback matters, as it starts shrinkLion.
     */
    private void pauseLionAnimation() {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1.0f).setDuration(800);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float ratio = (float) animation.getAnimatedValue();
            }
        });

        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                shrinkLion();
            }
        });
        valueAnimator.start();
    }

    /**
     * Places the node at 2 ticks of the progress bar, i.e. 2/mMaxTime of the screen width, with
     * the pop label centred on it.
     */
    private void updatePosition() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mNode.getLayoutParams();
        // For a 1080 px screen the margin is 1080*2/8 = 270 px at 8 ticks and 2160/15 = 144 px at
        // 15 ticks.
        layoutParams.setMargins(getScreenWidth() * 2 / mMaxTime, 0, 0, 0);
        mNode.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) mPop.getLayoutParams();
        // Half the 100 dp pop width is taken off so that the label centres over the node.
        layoutParams1.setMargins(getScreenWidth() * 2 / mMaxTime - EvaluateHelper.dpToPx(TakeVideoActivity.this, 100f) / 2, 0, 0, 0);
        mPop.setLayoutParams(layoutParams1);
    }

    /**
     * The guide views are looked up only here, so mBall, mGuide, mLion and mShade stay null unless
     * the guide runs.
     */
    private void showGuide()
    {
        mBall = (ImageView)findViewById(R.id.guideBall);
        mGuide = (RelativeLayout)findViewById(R.id.guideLayout);
        mLion = (ImageView)findViewById(R.id.guideLionIv);
        mShade = (ImageView)findViewById(R.id.guideShadeIv);

        startAnimation();

        // The shoot button stays hidden until fadeOutLion ends.
        mShootBtn.setVisibility(View.GONE);
    }

    /**
     * Wires the six controls; the shoot, stop and toggle handlers share mTimer, mTimeCount and the
     * recorder file.
     */
    public void setClickListeners()
    {
        // 返回按钮
        mBackText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back deletes any recorded file and finishes without setting a result.
                mRecorderView.getStatus(mCurrentCamera);
                if (mRecorderView.getmRecordFile() != null) {
                    mRecorderView.getmRecordFile().delete(); //删除录的的视频
                }
                finish();
            }
        });
        // 8秒切换按钮
        mSlayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Switching the limit also moves the node and changes the progress bar maximum.
                hasClicked = true;
                mMaxTime = 8;
                mProgressBar.setMax(mMaxTime);
                mScircle.setVisibility(View.VISIBLE);
                mStxt.setTextColor(ContextCompat.getColor(TakeVideoActivity.this, R.color.video_color_txt));
                mLcircle.setVisibility(View.INVISIBLE);
                mLtxt.setTextColor(ContextCompat.getColor(TakeVideoActivity.this, R.color.white));
                updatePosition();
            }});
        // 15秒切换按钮
        mLlayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Choosing 15 ticks makes a full recording last 14 × 1250 = 17500 ms after the
                // first tick.
                hasClicked = true;
                mMaxTime = 15;
                mProgressBar.setMax(mMaxTime);
                mScircle.setVisibility(View.INVISIBLE);
                mStxt.setTextColor(ContextCompat.getColor(TakeVideoActivity.this, R.color.white));
                mLcircle.setVisibility(View.VISIBLE);
                mLtxt.setTextColor(ContextCompat.getColor(TakeVideoActivity.this, R.color.video_color_txt));
                updatePosition();
            }});
        // 切换摄像头
        mToggleBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggling the camera drops any recording in progress and puts the UI back to the
                // ready state.
                hasClicked = true;
                mShootBtn.setVisibility(View.VISIBLE);
                mStopBtn.setVisibility(View.GONE);
                mSwitchTime.setVisibility(View.VISIBLE);
                mProgressBar.setProgress(0);

                if (mTimer != null) {
                    mTimer.cancel();
                }
                if (mCurrentCamera == 0) {
                    mCurrentCamera = 1;
                } else {
                    mCurrentCamera = 0;
                }
                // getStatus gets the new index after the flip, and then the file from the dropped
                // recording is deleted.
                mRecorderView.getStatus(mCurrentCamera);
                if (mRecorderView.getmRecordFile() != null){
                    mRecorderView.getmRecordFile().delete();// 删除录制的视频
                }
            }
        });

        // 开始录制按钮
        mShootBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps that isClickWithin1s reports as within a second of the last are ignored.
                if (!DateUtil.isClickWithin1s()) {
                    hasClicked = true;
                    mShootBtn.setVisibility(View.GONE);
                    mStopBtn.setVisibility(View.VISIBLE);
                    mSwitchTime.setVisibility(View.INVISIBLE);
                    mRecorderView.record(new MovieRecorderView.OnRecordListener() {
                    });
                    // No record file could be made, so nothing records and the screen stays ready.
                    if (mRecorderView.getmRecordFile() == null) {
                        mShootBtn.setVisibility(View.VISIBLE);
                        mStopBtn.setVisibility(View.GONE);
                        mSwitchTime.setVisibility(View.VISIBLE);
                        return;
                    }
                    // The count is reset and a fresh Timer is made for each recording, since a
                    // cancelled Timer cannot be scheduled again.
                    mTimeCount = 0;
                    mTimer = new Timer();
                    // Ticks come every 1250 ms from delay 0, so with 8 ticks the first is at 0 ms
                    // and the eighth at 8750 ms.
                    mTimer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            mTimeCount++;
                            mProgressBar.setProgress(mTimeCount);// 设置进度条
                            // The check is equality, run on the timer thread; finishCapture itself
                            // runs on the main thread through message 1.
                            if (mTimeCount == mMaxTime) {// 达到指定时间停止拍摄
                                mRecorderView.stop();
                                // 停止设置
                                mHandler.sendEmptyMessage(1);
                            }
                        }
                    }, 0, 1250);
                }
            }
        });
        // 录制结束
        mStopBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stop is guarded by the same one-second tap check as shoot.
                if (!DateUtil.isClickWithin1s()) {
                    mShootBtn.setVisibility(View.VISIBLE);
                    mStopBtn.setVisibility(View.GONE);
                    mSwitchTime.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(0);
                    if (mTimer != null) {
                        mTimer.cancel();
                    }
                    // More than 2 ticks means the third tick, at 2500 ms, has run, so the clip is
                    // kept and returned through finishCapture.
                    if (mTimeCount > 2) {
                        mHandler.sendEmptyMessage(1);
                    } else {
                        // Clips that are too short are deleted, the recorder is stopped and review
                        // is called, and the pop hint explains why.
                        if (mRecorderView.getmRecordFile() != null) {// 删除存储
                            mRecorderView.getmRecordFile().delete();
                        }
                        mRecorderView.stop();
                        mRecorderView.review();
                        //单击提示语句
                        aniPopIn = AnimationUtils.loadAnimation(TakeVideoActivity.this, R.anim.video_pop_alpha_in);
                        mPop.startAnimation(aniPopIn);
                        mPop.setVisibility(View.VISIBLE);
                        hidePopView(mPop);
                    }
                }
            }
        });
    }

    /**
     * 显示提示语句
     */
    public void pinnerViews() {
        // Fades the hint in; when the fade-in ends, it starts the fade-out and sets the view
        // INVISIBLE.
        Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.video_alpha_in);
        mPinner.startAnimation(fadeIn);
        // 为动画指定监听器listener，动画开始、动画结束、动画重复
        fadeIn.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // 动画开始时将显示
                mPinner.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                aniPinner = AnimationUtils.loadAnimation(TakeVideoActivity.this, R.anim.video_alpha_out);
                mPinner.startAnimation(aniPinner);
                mPinner.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * 隐藏短视频的提示框
     */
    public void hidePopView(final TextView view) {
        // Listens on aniPopIn, so the pop fades out and is set GONE as soon as the fade-in ends.
        aniPopIn.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                aniPopOut = AnimationUtils.loadAnimation(TakeVideoActivity.this, R.anim.video_pop_alpha_out);
                view.startAnimation(aniPopOut);
                view.setVisibility(View.GONE);
            }
        });
    }

    /* 缺少权限时加入列表；无需向用户解释时返回false */
    @TargetApi(23)
    private boolean addPermissionIfMissing(List<String> permissionsList,
                                           String permission) {
        // Returns true when the permission is already granted or when a rationale should be shown;
        // it returns false only when the permission is missing and no rationale is needed.
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option
            if (!shouldShowRequestPermissionRationale(permission)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String getStatisticsTitle() {
        return null;
    }

    @Override
    public boolean isPagerStatisticsEnable() {
        return false;
    }

    @Override
    public void onNetResult(SuningJsonTask task, SuningNetResult result) {

    }

}
