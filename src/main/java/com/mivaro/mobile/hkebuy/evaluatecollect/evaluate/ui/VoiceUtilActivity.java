/*
 * Runs a full-screen press-and-hold speech input page and hands the recognized text back to the
 * caller as an activity result. onCreate finds the views, then either plays a one-time chain of
 * guide animations or binds the touch listeners at once. Binding also creates the speech
 * recognizer, whose init callback sets recognizerReady. Pressing on the voice image starts
 * listening and a 100 ms Timer; each tick posts message 100 to a main-thread Handler, which counts
 * the label down and shifts a mirrored bar display. Releasing stops listening, releasing over the
 * cancel image discards the session, and parsed results collect in resultBuffer until the last one
 * is returned with code 32769.
 */
package com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.base.host.layout.ScreenAdapter;
import com.mivaro.mobile.hkebuy.media.VoiceHelper;
import com.mivaro.mobile.statistics.StatisticsTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 评价商品语音识别类
 */
public class VoiceUtilActivity extends SuningActivity {

    private RelativeLayout guideLayout;
    private ImageView guideBall, guideShadeImage, guideLionImage;
    private TextView guideStartNoticeTv;
    /**
     * Passed to the recognizer as asr_audio_path in setRecognizerParams; it is built once when the
     * class loads, from the external storage root.
     */
    static final String VOICE_TEMP_PATH = Environment.getExternalStorageDirectory().getPath() + "/suning/audio/voice_util_temp.pcm";
    /**
     * Set to 60900 in startCountdown and lowered by 100 on each tick, after the current value has
     * been shown.
     */
    private int countdownMillis;// 倒计时剩余毫秒数
    private TextView startNoticeTv, timeTv, cancelNoticeTv;
    private ImageView voiceImage, cancelImage, dotLineImage;

    /**
     * Holds the bar views; it is visible only in the VOICE and CANCEL states.
     */
    private LinearLayout voiceBrandLayout;
    // 控制倒计时
    private Timer countdownTimer;
    // 控制几个梯形状态
    private List<ImageView> bandViews;
    /**
     * Created in initRecognizer, so it stays null until the listeners are bound; stopRecognition,
     * cancelRecognitionAndReset and onDestroy check for null for that reason.
     */
    private SpeechRecognizer recognizer;

    /**
     * UI states applied by setVoiceState: NONE is idle, VOICE is listening, and CANCEL is
     * listening with the finger over the cancel image.
     */
    private static final int VOICE_STATE_NONE = 0;
    private static final int VOICE_STATE_VOICE = 1;
    private static final int VOICE_STATE_CANCEL = 2;

    private int voiceState;
    private int volume = 0;
    /**
     * Collects the parsed text of every onResult callback in one session, so the returned string
     * joins all partial results; cancelRecognitionAndReset replaces it with an empty buffer.
     */
    private StringBuffer resultBuffer = new StringBuffer();
    // 语音识别初始化状态
    private boolean recognizerReady = false;
    // 语音按钮的边界：左、右、上、下
    private int[] voiceImgBounds = new int[4];

    /**
     * Ten bar heights in pixels, with index 0 the newest; refreshBands draws each value on two of
     * the twenty bar views, mirrored around the centre.
     */
    private int[] bandHeights = new int[10];

    /**
     * Cancel image edges, in the same left, right, top, bottom order as voiceImgBounds;
     * cacheTouchBounds fills them lazily.
     */
    private int[] cancelViewBounds = new int[4];

    /**
     * 交互消息队列处理，主要修改梯形高低和文本内容**
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            // Only what 100 is handled. The countdown TimerTask sends it every 100 ms, and
            // handling it here keeps view changes on the main thread, since Timer runs its tasks
            // on its own thread.
            switch (msg.what) {
                case 100:
                    // 改变倒计时的文本
                    updateCountdownText();
                    // 改变几个梯形的高低
                    updateBands();
                    break;
            }
        }
    };
    /**
     * Twenty bar ids in the index order refreshBands uses; onCreate resolves them into bandViews
     * in this same order.
     */
    private int[] bandIds = new int[]{R.id.voiceBand1, R.id.voiceBand2, R.id.voiceBand3, R.id.voiceBand4, R.id.voiceBand5,
            R.id.voiceBand6, R.id.voiceBand7, R.id.voiceBand8, R.id.voiceBand9, R.id.voiceBand10,
            R.id.voiceBand11, R.id.voiceBand12, R.id.voiceBand13, R.id.voiceBand14, R.id.voiceBand15,
            R.id.voiceBand16, R.id.voiceBand17, R.id.voiceBand18, R.id.voiceBand19, R.id.voiceBand20};

    /**
     * 语音识别监听器**
     */
    private RecognizerListener recognizerListener = new RecognizerListener() {
        @Override
        public void onResult(RecognizerResult recognizerResult, boolean isLast) {
            // onRecognizerResult parses and accumulates the text, and closes the page once isLast
            // is true.
            onRecognizerResult(recognizerResult, isLast);
        }

        @Override
        public void onError(SpeechError speechError) {
            // onRecognizerError stops the countdown and shows either a network toast or a general
            // error toast.
            onRecognizerError(speechError);
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {
        }

        @Override
        public void onVolumeChanged(int v) {
        }

        @Override
        public void onBeginOfSpeech() {
            onBeginSpeech();
        }

        @Override
        public void onEndOfSpeech() {
            // The engine reports the end of speech here, for example after the vad_eos silence
            // limit, and the page goes idle without waiting for the finger to lift.
            onSpeechEnd();
        }
    };
    /**
     * Shared by voiceLayout, wholeLayout, voiceIv and cancleIv; it branches on the id of the view
     * that received the event.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, final MotionEvent event) {
            switch (v.getId()) {
                case R.id.voiceLayout:
                    // A press counts only if it starts inside the voice image; presses elsewhere
                    // in voiceLayout are only logged.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (isInVoiceArea(event)) {
                            SuningLog.i("listener", "DOWN>>voiceImg——开始识别");
                            // With no network, recognition does not start and the state stays
                            // NONE, so the later release only calls stopRecognition on an idle
                            // recognizer.
                            if (!isNetworkAvailable()) {
                                VoiceHelper.showToast(VoiceUtilActivity.this, R.string.act_myebuy_content_voice_no_network);
                            } else {
                                startRecognition();
                            }
                        } else if (isInCancelArea(event)) {
                            SuningLog.i("listener", "DOWN>>cancelIv");
                        } else {
                            SuningLog.i("listener", "DOWN");
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (isInVoiceArea(event)) {
                            SuningLog.i("listener", "UP>>voiceImg——停止识别");
                            stopRecognition();
                        } else if (isInCancelArea(event)) {
                            // Releasing over the cancel image logs click event 1221206 and throws
                            // away the session.
                            SuningLog.i("listener", "UP>>cancelIv——删除操作");
                            StatisticsTools.setClickEvent("1221206");
                            cancelRecognitionAndReset();
                        } else {
                            SuningLog.i("listener", "UP——停止识别");
                            stopRecognition();
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        // Dragging switches between VOICE and CANCEL only while listening; in
                        // state NONE, moves change nothing.
                        SuningLog.i("listener", "ACTION_MOVE——voiceState:" + voiceState + "isInCancelIv" + isInCancelArea(event));
                        if (voiceState == VOICE_STATE_VOICE && isInCancelArea(event)) {
                            setVoiceState(VOICE_STATE_CANCEL);
                        } else if (voiceState == VOICE_STATE_CANCEL && !isInCancelArea(event)) {
                            setVoiceState(VOICE_STATE_VOICE);
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        // A cancelled gesture ends the same way as a normal release and stops
                        // listening.
                        SuningLog.i("listener", "ACTION_CANCEL——voiceState:" + voiceState);
                        stopRecognition();
                    }
                    break;
                case R.id.voiceIv:
                    // Returning false leaves events on the two images unconsumed by this listener,
                    // so they can travel up to voiceLayout, whose branch above does the work.
                    return false;
                case R.id.cancleIv:
                    return false;
                case R.id.wholeLayout:
                    // A touch on the outer layout closes the page without a result; gestures that
                    // voiceLayout consumes by returning true do not reach this branch.
                    finish();
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the quit image uses this listener; tapping it closes the page without setting a
            // result.
            if (v.getId() == R.id.quitIv) {
                finish();
            }
        }
    };

    private boolean isInCancelArea(MotionEvent event) {
        // A zero left edge is read as not yet cached. Bounds are read on the first touch because
        // view positions are zero before layout; an image whose left edge really is 0 is re-read
        // on every call.
        if (cancelViewBounds[0] == 0) {
            cacheTouchBounds();
        }
        // The comparisons are strict, so edges count as outside. With bounds 100, 200, 50, 150, a
        // touch at x 100 is outside and one at x 150, y 100 is inside.
        if (event.getX() > cancelViewBounds[0] && event.getX() < cancelViewBounds[1] && event.getY() > cancelViewBounds[2] && event.getY() < cancelViewBounds[3]) {
            return true;
        }
        return false;
    }

    private boolean isInVoiceArea(MotionEvent event) {
        if (voiceImgBounds[0] == 0) {
            cacheTouchBounds();
        }
        // Same test as isInCancelArea, made against the voice image bounds, which are positions
        // within the image's parent.
        if (event.getX() > voiceImgBounds[0] && event.getX() < voiceImgBounds[1] && event.getY() > voiceImgBounds[2] && event.getY() < voiceImgBounds[3]) {
            return true;
        }
        return false;
    }

    /**
     * @throws
     * @Title: updateBands
     * @Description: 每隔100ms就要更新一下几个柱子的高度
     * @param: 设定文件
     * @return: void 返回类型
     */
    private void updateBands() {
        // update bands
        System.arraycopy(bandHeights, 0, bandHeights, 1, (bandHeights.length - 1));
        // The arraycopy above shifts each height one slot toward the end and drops the oldest, so
        // [a,b,...,j] becomes [a,a,b,...,i]. This line then overwrites slot 0 with 6 plus volume;
        // with volume 0 the new value is 6.
        bandHeights[0] = (int) (6 + volume * 1.0);
        refreshBands();
    }

    /**
     * @throws
     * @Title: initGuideViews
     * @Description: 初始化引导
     * @param: 设定文件
     * @return: void 返回类型
     */
    private void initGuideViews() {
        guideBall = (ImageView) findViewById(R.id.guideBall);
        guideLayout = (RelativeLayout) findViewById(R.id.guideLayout);
        guideStartNoticeTv = (TextView) findViewById(R.id.guideStartNoticeTv);
        guideLionImage = (ImageView) findViewById(R.id.guideLionIv);
        guideShadeImage = (ImageView) findViewById(R.id.guideShadeIv);
        // The views must be found before the chain starts, because each later guide step reads
        // these fields.
        startGuideAnimation();
    }

    /**
     * @throws
     * @Title: startRecognition
     * @Description: 开始识别语音  其中这用到了科大讯飞的api来实现语音翻译的功能
     * @param: 设定文件
     * @return: void 返回类型
     */
    private void startRecognition() {
        // The InitListener in initRecognizer sets recognizerReady asynchronously, so a press made
        // before init succeeds, or after it fails, takes the else branch.
        if (recognizerReady) {
            SuningLog.i("listener", "TTTT>>AAA");
            // Listening, the 100 ms ticker and the VOICE state start together, so the bars and the
            // label appear as soon as the press lands.
            recognizer.startListening(recognizerListener);
            startCountdown();
            setVoiceState(VOICE_STATE_VOICE);
        } else {
            SuningLog.i("listener", "TTTT>>BBB");
            // The press is abandoned: the recognizer is created again, the init failure toast is
            // shown and the page closes without a result.
            initRecognizer();
            VoiceHelper.showToast(this, R.string.act_myebuy_content_voice_init_fail);
            finish();
        }
    }

    /**
     * @throws
     * @Title: startCountdown
     * @Description: 语音识别倒计时开始，总时长为60.9秒
     * @param: 设定文件
     * @return: void 返回类型
     */

    private void startCountdown() {
        TimerTask countdownTask = new TimerTask() {

            public void run() {
                // Each tick only posts message 100; the view work happens in messageHandler on the
                // main thread.
                messageHandler.sendEmptyMessage(100);
            }
        };
        // A cancelled Timer cannot schedule again, so resetCountdown sets it to null and a fresh
        // daemon Timer is made here when needed.
        if (countdownTimer == null) {
            countdownTimer = new Timer(true);
        }
        // 60900 ms shows as 60 for the first ten ticks (60900 down to 60000) and as 59 from 59900,
        // so the label reads 60 for a full second before counting down.
        countdownMillis = 60900;
        // Sets indices 0 to 8 to the 6 px rest height; the loop stops one slot before the last.
        for (int i = 0; i < bandHeights.length - 1; i++) {
            bandHeights[i] = 6;
        }
        // The first tick runs at once, then one every 100 ms.
        countdownTimer.schedule(countdownTask, 0, 100);
    }

    /**
     * @throws
     * @Title: stopRecognition
     * @Description: 停止语音识别
     * @param: 设定文件
     * @return: void 返回类型
     */
    private void stopRecognition() {
        if (recognizer != null && recognizer.isListening()) {
            // stopListening ends audio capture but lets the engine finish and deliver results,
            // unlike the cancel call in cancelRecognitionAndReset.
            recognizer.stopListening();
        }
        setVoiceState(VOICE_STATE_NONE);
        resetCountdown();
    }

    /**
     * @throws
     * @Title: resetCountdown
     * @Description: 停止倒计时并复位梯形高度
     * @param: 设定文件
     * @return: void 返回类型
     */
    private void resetCountdown() {
        // Cancelling stops further ticks, and setting the field to null makes startCountdown build
        // a new Timer next time.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        for (int i = 0; i < bandHeights.length - 1; i++) {
            bandHeights[i] = 6;
        }
        // The heights are applied at once, so the bars drop to rest even though no more ticks will
        // arrive.
        refreshBands();
    }

    /**
     * @throws
     * @Title: initRecognizer
     * @Description: 初始化语音识别的控件
     * @param: 设定文件
     * @return: void 返回类型
     */
    private void initRecognizer() {
        // createRecognizer returns at once and reports readiness later through onInit. Code 0
        // means success and sets recognizerReady; any other code clears it and shows the init
        // failure toast.
        recognizer = SpeechRecognizer.createRecognizer(this, new InitListener() {
            public void onInit(int code) {
                if (code == 0) {
                    SuningLog.i("voiceUtilActivity", "初始化成功" + code);
                    recognizerReady = true;
                } else {
                    recognizerReady = false;
                    SuningLog.i("voiceUtilActivity", "初始化失败" + code);
                    VoiceHelper.showToast(VoiceUtilActivity.this, R.string.act_myebuy_content_voice_init_fail);
                }
            }
        });
        // Parameters are set right after creation, possibly before onInit has fired.
        setRecognizerParams();
    }

    /**
     * @throws
     * @Title: bindViewListeners
     * @Description: 语音布局控件监听事件
     * @param: 设定文件
     * @return: void 返回类型
     */
    private void bindViewListeners() {
        // Because the recognizer is created here, it exists only once the guide, if shown, has
        // finished.
        initRecognizer();
        findViewById(R.id.voiceLayout).setOnTouchListener(touchListener);
        findViewById(R.id.wholeLayout).setOnTouchListener(touchListener);
        findViewById(R.id.quitIv).setOnClickListener(clickListener);
        // The images also get the touch listener; its voiceIv and cancleIv cases return false, so
        // their touches go on to voiceLayout.
        voiceImage.setOnTouchListener(touchListener);
        cancelImage.setOnTouchListener(touchListener);
    }

    /**
     * Copies each image's edges relative to its parent. This must run after layout, which the lazy
     * calls from the area checks ensure by waiting for the first real touch.
     */
    private void cacheTouchBounds() {
        voiceImgBounds[0] = voiceImage.getLeft();
        voiceImgBounds[1] = voiceImage.getRight();
        voiceImgBounds[2] = voiceImage.getTop();
        voiceImgBounds[3] = voiceImage.getBottom();
        cancelViewBounds[0] = cancelImage.getLeft();
        cancelViewBounds[1] = cancelImage.getRight();
        cancelViewBounds[2] = cancelImage.getTop();
        cancelViewBounds[3] = cancelImage.getBottom();
    }

    /**
     * @throws
     * @Title: animateGuideLionIn
     * @Description: 执行引导动画，让狮子弹出
     * @param: 设定文件
     * @return: void 返回类型
     */
    private void animateGuideLionIn() {
        // Second guide step: over 800 ms the lion grows from scaleWidth(103) by scaleWidth(128) up
        // to those values plus scaleWidth(25) and scaleWidth(32). At v 0.5 its height is
        // scaleWidth(128) plus half of scaleWidth(32).
        ValueAnimator va = ValueAnimator.ofFloat(0f, 1f).setDuration(800);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = (float) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = guideLionImage.getLayoutParams();
                params.height = (int) (v * (float) ScreenAdapter.getInstance().scaleWidth(32.0) + (float) ScreenAdapter.getInstance().scaleWidth(128.0));
                params.width = (int) (v * (float) ScreenAdapter.getInstance().scaleWidth(25.0) + (float) ScreenAdapter.getInstance().scaleWidth(103.0));
                guideLionImage.setLayoutParams(params);
            }
        });
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The lion becomes visible only when growing starts; startGuideAnimation hid it.
                guideLionImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Chains to the text fade-in, the third guide step.
                animateGuideTextIn();
            }
        });
        va.start();
    }

    /**
     * @throws
     * @Title: animateGuideLionOut
     * @Description: 执行引导动画，让狮子消失
     * @param: 设定文件
     * @return: void 返回类型
     */
    private void animateGuideLionOut() {
        // Last guide step: the lion fades out over 800 ms, then the guide is hidden and the
        // listeners are bound. The page therefore takes no touches until the whole chain of 2500
        // ms plus four 800 ms steps, about 5.7 s, has run.
        ValueAnimator va = ValueAnimator.ofFloat(1f, 0f).setDuration(800);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = (float) animation.getAnimatedValue();
                guideLionImage.setAlpha(v);
            }
        });
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                guideLionImage.setVisibility(View.INVISIBLE);
                guideLayout.setVisibility(View.GONE);
                bindViewListeners();
            }
        });
        va.start();
    }

    /**
     * @throws
     * @Title: animateGuideLionShrink
     * @Description: 执行引导动画，让狮子缩小
     * @param: 设定文件
     * @return: void 返回类型
     */
    private void animateGuideLionShrink() {
        // Fourth step: uses the same size formula as animateGuideLionIn with v running from 1 to
        // 0, so the lion returns to its starting size before it fades.
        ValueAnimator va = ValueAnimator.ofFloat(1f, 0f).setDuration(800);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = (float) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = guideLionImage.getLayoutParams();
                params.height = (int) (v * (float) ScreenAdapter.getInstance().scaleWidth(32.0) + (float) ScreenAdapter.getInstance().scaleWidth(128.0));
                params.width = (int) (v * (float) ScreenAdapter.getInstance().scaleWidth(25.0) + (float) ScreenAdapter.getInstance().scaleWidth(103.0));
                guideLionImage.setLayoutParams(params);
            }
        });
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animateGuideLionOut();
            }
        });
        va.start();
    }

    /**
     * @throws
     * @Title: animateGuideTextIn
     * @Description: 执行引导文本动画
     * @param: 设定文件
     * @return: void 返回类型
     */
    private void animateGuideTextIn() {
        // Third step: the start notice fades in over 800 ms, then the ball image is swapped and
        // the shrink starts.
        ValueAnimator va = ValueAnimator.ofFloat(0f, 1f).setDuration(800);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = (float) animation.getAnimatedValue();
                guideStartNoticeTv.setAlpha(v);
            }
        });
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                guideStartNoticeTv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                guideBall.setImageResource(R.drawable.voiceutil_voice_2);
                animateGuideLionShrink();
            }
        });
        va.start();
    }

    private void onBeginSpeech() {
        SuningLog.i("voiceUtilActivity", "onBeginSpeech");
    }

    private void onSpeechEnd() {
        // Called when the engine reports the end of speech. The ticker stops and the UI goes idle,
        // while results can still arrive through onRecognizerResult.
        SuningLog.i("voiceUtilActivity", "onSpeechEnd");
        resetCountdown();
        setVoiceState(VOICE_STATE_NONE);
    }

    /**
     * @throws
     * @Title: refreshBands
     * @Description: 刷新梯形状态
     * @param: 设定文件
     * @return: void 返回类型
     */
    private void refreshBands() {
        // Index i of bandHeights is drawn on bandViews 10+i and 9-i. So i 0 sets the two centre
        // bars and i 9 the two outer ones, and new values appear in the middle and move outward as
        // updateBands shifts them.
        for (int i = 0; i < bandHeights.length; i++) {
            // A new LayoutParams is made for each height; it fixes the bar height in pixels, keeps
            // a 6 px right margin and centres the bar vertically.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, bandHeights[i]);
            layoutParams.setMargins(0, 0, 6, 0);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            bandViews.get(bandHeights.length + i).setLayoutParams(layoutParams);
            bandViews.get(bandHeights.length - 1 - i).setLayoutParams(layoutParams);
        }
    }

    /**
     * @throws
     * @Title: updateCountdownText
     * @Description: 更新倒计时的文本
     * @param: 设定文件
     * @return: void 返回类型
     */
    private void updateCountdownText() {
        // Label examples: 9500 shows " 9", whose leading space pads it like a two-digit value;
        // 45300 shows 45; any negative remainder shows 60.
        if (countdownMillis < 0) {
            timeTv.setText("60" + getResources().getString(R.string.app_time_second));
        } else if (countdownMillis < 10000) {
            timeTv.setText(" " + countdownMillis / 1000 + getResources().getString(R.string.app_time_second));
        } else {
            timeTv.setText(countdownMillis / 1000 + getResources().getString(R.string.app_time_second));
        }
        // The value is lowered after it is shown, by the same 100 ms as the tick interval.
        countdownMillis -= 100;
    }

    /**
     * @throws
     * @Title: getStatisticsTitle
     * @Description: 获取统计的title
     * @param:
     * @return: java.lang.String 返回类型
     * @see SuningActivity
     */
    @Override
    public String getStatisticsTitle() {
        return getString(R.string.statistic_title_publish_voice);
    }

    /**
     * @throws
     * @Title: onCreate
     * @Description: 重写该activity 的onCreate方法
     * <p>
     * 该activity主要是弹出的语音识别界面，用户说话的时候，屏幕会显示梯形波形图
     * 当识别结束的时候，将识别出来的结果传递给调用该页面的页面
     * </p>
     * @param:Bundle savedInstanceState
     * @return: void 返回类型
     * @see Activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_util);
        // The window is stretched to fill the screen in both directions.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        voiceImage = (ImageView) findViewById(R.id.voiceIv);
        cancelImage = (ImageView) findViewById(R.id.cancleIv);
        cancelNoticeTv = (TextView) findViewById(R.id.cancelNoticeTv);
        startNoticeTv = (TextView) findViewById(R.id.startNoticeTv);
        voiceBrandLayout = (LinearLayout) findViewById(R.id.voiceBrandLl);
        timeTv = (TextView) findViewById(R.id.timeTv);
        dotLineImage = (ImageView) findViewById(R.id.dotLineIv);
        // The bars are stored in bandIds order, which the mirrored indexing in refreshBands relies
        // on.
        bandViews = new ArrayList<ImageView>(bandIds.length);
        for (int i = 0; i < bandIds.length; i++) {
            ImageView iv = (ImageView) findViewById(bandIds[i]);
            bandViews.add(iv);
        }
        // Starts idle: the start notice is shown, and the bars, cancel image and dot line are
        // hidden.
        setVoiceState(VOICE_STATE_NONE);
        // The preference defaults to true and is cleared before the guide plays, so the guide runs
        // only on the first open; later opens bind the listeners at once.
        if (VoiceHelper.getPreference("voiceutilactivityguide", true)) {
            VoiceHelper.savePreference("voiceutilactivityguide", false);
            initGuideViews();
        } else {
            bindViewListeners();
        }
    }

    /**
     * @throws
     * @Title: onDestroy
     * @Description: 重写该方法,退出页面时释放语音识别
     * @param:
     * @return: void 返回类型
     * @see SuningActivity
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // recognizer is null if the page closed during the guide, before bindViewListeners ran;
        // otherwise any session is cancelled and the engine is released.
        if (recognizer != null) {
            recognizer.cancel();
            recognizer.destroy();
        }
    }

    /**
     * @throws
     * @Title: returnVoiceResult
     * @Description: 将语音识别出的结果返回给调用页面
     * @param:String resultStr
     * @return: void 返回类型
     * @see SuningActivity
     */
    private void returnVoiceResult(String resultStr) {
        SuningLog.i("voiceUtilActivity", "doVoiceInfo:" + resultStr);
        // Reuses the launching intent as the result data, adds the text under voice_result_string
        // and returns it with result code 32769.
        Intent backIntent = getIntent();
        backIntent.putExtra("voice_result_string", resultStr);
        setResult(32769, backIntent);
        finish();
    }

    /**
     * @throws
     * @Description: 取消语音输入
     * @param:
     * @return: void
     */
    private void cancelRecognitionAndReset() {
        if (recognizer != null) {
            // Clearing the buffer drops any text already received, and cancel ends the session
            // without waiting for a final result.
            resultBuffer = new StringBuffer();
            recognizer.cancel();
        }
        setVoiceState(VOICE_STATE_NONE);
        resetCountdown();
    }

    /**
     * @throws
     * @Description: 解析语音识别后的返回的结果
     * @param:String json
     * @return: String
     */
    public String parseResultText(String json) {
        // Expects an object whose ws array holds words, each with a cw candidate array, and takes
        // the w of the first candidate. For example, two words with w "hel" and "lo" give "hello".
        StringBuilder sb = new StringBuilder();
        try {
            JSONTokener tokener = new JSONTokener(json);
            JSONObject joResult = new JSONObject(tokener);
            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                JSONObject obj = items.getJSONObject(0);
                sb.append(obj.getString("w"));
            }
        } catch (Exception e) {
            // On malformed JSON, or a word with no candidates, the error is logged and the text
            // parsed so far is returned, which may be empty.
            SuningLog.e(VoiceUtilActivity.this, e);
        }
        return sb.toString();
    }

    /**
     * @throws
     * @Description: 开始引导动画，后面三个界面的切换
     * @param:
     * @return: void
     */

    private void startGuideAnimation() {
        // endY is the offset the ball passes through twice; it also serves as the reference for
        // scaling the shadow.
        final float endY = (float) ScreenAdapter.getInstance().scaleWidth(84.0);
        // Five equally spaced keyframes over 2500 ms: from scaleWidth(255) to endY, on to
        // scaleWidth(-90), back to endY, and ending at 0.
        ObjectAnimator oa = ObjectAnimator.ofFloat(guideBall, "translationY",
                (float) ScreenAdapter.getInstance().scaleWidth(255.0),
                endY,
                (float) ScreenAdapter.getInstance().scaleWidth(-90.0),
                endY,
                0f).setDuration(2500);
        oa.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                guideBall.setImageResource(R.drawable.voiceutil_ani_ball1);
                guideBall.setVisibility(View.VISIBLE);
                guideLayout.setVisibility(View.VISIBLE);
                guideStartNoticeTv.setVisibility(View.INVISIBLE);
                guideLionImage.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // First guide step done: the ball image is swapped and the lion starts growing.
                guideBall.setImageResource(R.drawable.voiceutil_ani_ball2);
                animateGuideLionIn();
            }
        });
        oa.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = guideShadeImage.getLayoutParams();
                // The shadow follows the ball offset. Above endY it uses shade1 scaled by
                // value/endY, so at twice endY it is twice scaleWidth(13) high and twice
                // scaleWidth(66) wide. Between 0 and endY, shade2 is scaled the same way. At 0 or
                // below, or exactly at endY, the shade is cleared.
                if (value > endY) {
                    guideShadeImage.setImageResource(R.drawable.voiceutil_ani_shade1);
                    params.height = (int) ((float) ScreenAdapter.getInstance().scaleWidth(13.0) * value / endY);
                    params.width = (int) ((float) ScreenAdapter.getInstance().scaleWidth(66.0) * value / endY);
                } else if (value < endY && value > 0f) {
                    guideShadeImage.setImageResource(R.drawable.voiceutil_ani_shade2);
                    params.height = (int) ((float) ScreenAdapter.getInstance().scaleWidth(23.0) * value / endY);
                    params.width = (int) ((float) ScreenAdapter.getInstance().scaleWidth(135.0) * value / endY);
                } else {
                    guideShadeImage.setImageResource(android.R.color.transparent);
                }
                guideShadeImage.setLayoutParams(params);
            }
        });
        oa.start();
    }

    /**
     * @throws
     * @Description: 设置语音识别的参数
     * @param:
     * @return: void
     */
    public void setRecognizerParams() {
        // Mandarin Chinese recognition. vad_bos and vad_eos are the silence limits in milliseconds
        // before and after speech, asr_ptt 1 asks for punctuation, and asr_audio_path saves the
        // captured audio to VOICE_TEMP_PATH.
        recognizer.setParameter("language", "zh_cn");
        recognizer.setParameter("accent", "mandarin");
        recognizer.setParameter("vad_bos", "10000");
        recognizer.setParameter("vad_eos", "10000");
        recognizer.setParameter("asr_ptt", "1");
        recognizer.setParameter("asr_audio_path", VOICE_TEMP_PATH);
        recognizer.setParameter("volume", "20");
    }

    /**
     * @throws
     * @Description: 给定当前的语音识别的状态并设置语音识别的状态
     * @param: State int
     * @return: void
     */
    private void setVoiceState(int State) {
        // VOICE and CANCEL differ only in the voice and cancel images. NONE restores the idle
        // images and hides the bars, cancel image, dot line and cancel notice. Any other value is
        // stored but changes no views.
        voiceState = State;
        switch (voiceState) {
            case VOICE_STATE_VOICE:
                startNoticeTv.setVisibility(View.GONE);
                voiceBrandLayout.setVisibility(View.VISIBLE);
                voiceImage.setImageResource(R.drawable.voiceutil_voice_2);
                cancelImage.setImageResource(R.drawable.voiceutil_delete_1);
                cancelImage.setVisibility(View.VISIBLE);
                dotLineImage.setVisibility(View.VISIBLE);
                cancelNoticeTv.setVisibility(View.VISIBLE);
                break;
            case VOICE_STATE_CANCEL:
                startNoticeTv.setVisibility(View.GONE);
                voiceBrandLayout.setVisibility(View.VISIBLE);
                voiceImage.setImageResource(R.drawable.voiceutil_voice_3);
                cancelImage.setImageResource(R.drawable.voiceutil_delete_2);
                cancelImage.setVisibility(View.VISIBLE);
                dotLineImage.setVisibility(View.VISIBLE);
                cancelNoticeTv.setVisibility(View.VISIBLE);
                break;
            case VOICE_STATE_NONE:
                startNoticeTv.setVisibility(View.VISIBLE);
                voiceBrandLayout.setVisibility(View.INVISIBLE);
                voiceImage.setImageResource(R.drawable.voiceutil_voice_2);
                cancelImage.setImageResource(R.drawable.voiceutil_delete_1);
                cancelImage.setVisibility(View.INVISIBLE);
                dotLineImage.setVisibility(View.INVISIBLE);
                cancelNoticeTv.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * @throws
     * @Description: 根据语音识别的结果判断是否显示返回的结果
     * @param: RecognizerResult recognizerResult, final boolean isLast
     * @return: void
     */
    private void onRecognizerResult(final RecognizerResult recognizerResult, final boolean isLast) {
        // Posts to the UI thread, so resultBuffer changes and finishing happen there. A null
        // result is ignored, and only the callback with isLast true returns the accumulated text
        // and closes the page.
        runOnUiThread(new Runnable() {
            public void run() {
                if (recognizerResult != null) {
                    String text = parseResultText(recognizerResult.getResultString());
                    resultBuffer.append(text);
                    if (isLast) {
                        SuningLog.i("voiceUtilActivity", "ovVoiceResult:" + resultBuffer.toString());
                        returnVoiceResult(resultBuffer.toString());
                    }
                }
            }
        });
    }

    /**
     * @throws
     * @Description: 识别出错时重置该页面
     * @param: SpeechError speechError
     * @return: void
     */
    private void onRecognizerError(SpeechError speechError) {
        // The error code is only logged; the toast is chosen by whether the network is available.
        SuningLog.i("voiceUtilActivity", "onSpeechError:" + speechError.getErrorCode());
        resetCountdown();
        if (!isNetworkAvailable()) {
            VoiceHelper.showToast(VoiceUtilActivity.this, R.string.act_myebuy_content_voice_no_network);
        } else {
            VoiceHelper.showToast(VoiceUtilActivity.this, R.string.act_myebuy_content_voice_error);
        }
    }
}
