/*
 * Shows the details of one submitted product review. onCreate reads the review id from the
 * launching intent, sends a detail request, and a successful CommodityReview result is stored in
 * reviewDetail and passed to bindReview, which fills every view and wires the click handlers.
 * Voice playback uses reviewDetail.sortIndex as a shared download state. The play icon either
 * plays a file that is already downloaded or starts VoiceDownloadTask, and voiceHandler's messages
 * then mark the file as ready (and play it) or as failed. Video reviews get a screenshot and an
 * m3u8 player URL that is handed to an external viewer. Both image grids open an image switcher
 * over one combined URL list.
 */
package com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.components.view.EbuyGridView;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.custom.BlockView;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.custom.VideoPushDialog;
import com.mivaro.mobile.hkebuy.evaluate.adapter.ImageGridAdapter;
import com.mivaro.mobile.hkebuy.evaluate.adapter.EvaluateTagAdapter2;
import com.mivaro.mobile.hkebuy.review.CommodityReview;
import com.mivaro.mobile.hkebuy.review.ReviewImageSet;
import com.mivaro.mobile.hkebuy.review.net.ReviewDetailTask2;
import com.mivaro.mobile.hkebuy.review.net.UsefulVoteTask;
import com.mivaro.mobile.hkebuy.media.VoiceDownloadTask;
import com.mivaro.mobile.hkebuy.media.LocalMediaPlayer;
import com.mivaro.mobile.hkebuy.media.EvaluateHelper;
import com.mivaro.mobile.hkebuy.media.VoiceUtils;
import com.mivaro.mobile.hkebuy.util.DateUtil;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;

public class HasReviewDetailActivity extends SuningActivity {
    /**
     * Created only for push launches; kept in a field so its own close listener can dismiss it.
     */
    private VideoPushDialog tagDialog;
    /**
     * Taken from the intent in readIntentExtras; if no matching extra is found it stays null and
     * the request is still sent with it.
     */
    private String reviewId;

    private TextView orderNumberTv;
    private TextView supplierNameTv;
    private TextView orderTimeTv;
    private TextView additionalTimeTv;
    private TextView additionalContentTv;
    private TextView contentTv;
    private TextView evaTimeTv;
    private TextView modifyEvaluateTv;

    private ImageView goodsImage;
    private TextView goodsDescTv;
    private RatingBar ratingBar;
    private BlockView labelLayout;
    private LinearLayout additionalLayout;

    private EbuyGridView picGridView;
    private EbuyGridView picAddGridView;
    private Button satisfiedBtn;
    private ImageLoader imageLoader;

    private ImageView playVoiceIv;
    /**
     * Null until the first successful detail result; every listener set in bindReview reads it at
     * click time, not at bind time.
     */
    private CommodityReview reviewDetail;
    /**
     * Created lazily by the first successful startVoice and reused for later plays.
     */
    private LocalMediaPlayer voicePlayer;
    private RelativeLayout videoLayout;
    private ImageView videoImg;
    private ImageView videoPlayBtn;
    private TextView videoNumTv;
    private TextView videoTimeTv;
    private TextView commentTimeTv;
    private TextView videoStatusTv;

    /**
     * sortIndex 1 is set only by voiceHandler after a finished download. Returning startVoice's
     * result means a missing file yields false, so the caller falls back to downloading again.
     */
    private boolean playCachedVoice() {
        if (reviewDetail.sortIndex == 1) {
            // 语音文件已下载，直接播放
            return startVoice(reviewDetail.voiceFilePath);
        } else {
            return false;
        }
    }

    /**
     * Bound to the main looper so download results update the player and views on the UI thread.
     * what 1 marks the file ready and plays it. what 3 sets sortIndex to -1, so the next tap fails
     * playCachedVoice and downloads again.
     */
    private Handler voiceHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            // Messages can arrive after the user has left; ignoring them avoids starting playback
            // for a closing activity.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 1:
                    reviewDetail.sortIndex = 1;
                    startVoice(reviewDetail.voiceFilePath);
                    break;
                case 3:
                    reviewDetail.sortIndex = -1;
                    break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * Replacing the drawable also drops any running frame animation; called on pause, on playback
     * completion and before a new animation starts.
     */
    private void resetVoiceIcon() {
        if (playVoiceIv != null) {
            playVoiceIv.setImageDrawable(ContextCompat.getDrawable(HasReviewDetailActivity.this, R.drawable.eva_voice_play3));
        }
    }


    @Override
    public String getStatisticsTitle() {
        return getString(R.string.statistic_title_wait_list);
    }

    /**
     * Order matters: views must exist before any binding, and readIntentExtras must set reviewId
     * before requestDetail sends it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wait_has_review_item, true);
        setHeaderTitle(R.string.evaluate_eva_detail_page);
        setSatelliteMenuVisible(false);
        initViews();
        readIntentExtras();
        requestDetail();
    }

    /**
     * Every field looked up here is later dereferenced by bindReview without null checks, so the
     * layout must contain all these ids.
     */
    private void initViews() {
        modifyEvaluateTv = (TextView) findViewById(R.id.modifyEvaluateTv);
        playVoiceIv = (ImageView) findViewById(R.id.playVoiceIv);
        contentTv = (TextView) findViewById(R.id.evaluate_content_tv);
        RelativeLayout orderLayout = (RelativeLayout) findViewById(R.id.orderRelayout);
        supplierNameTv = (TextView) findViewById(R.id.supplierNameTv);
        additionalLayout = (LinearLayout) findViewById(R.id.additional_layout);
        additionalTimeTv = (TextView) findViewById(R.id.additionalTimeTv);
        additionalContentTv = (TextView) findViewById(R.id.additional_content_tv);
        orderNumberTv = (TextView) findViewById(R.id.orderNumber);
        orderTimeTv = (TextView) findViewById(R.id.orderTime);
        evaTimeTv = (TextView) findViewById(R.id.evaTimeTv);
        goodsImage = (ImageView) findViewById(R.id.goodsImage);
        goodsDescTv = (TextView) findViewById(R.id.goodsDesc);
        ratingBar = (RatingBar) findViewById(R.id.evaluaterRB);
        labelLayout = (BlockView) findViewById(R.id.labelLayout);
        picGridView = (EbuyGridView) findViewById(R.id.gridView);
        picAddGridView = (EbuyGridView) findViewById(R.id.gridViewAdd);
        satisfiedBtn = (Button) findViewById(R.id.evaluateSatisfiedBtn);
        videoLayout = (RelativeLayout) findViewById(R.id.video_layout);
        videoImg = (ImageView) findViewById(R.id.video_img);
        videoPlayBtn = (ImageView) findViewById(R.id.video_play);
        videoNumTv = (TextView) findViewById(R.id.video_num);
        videoTimeTv = (TextView) findViewById(R.id.video_time);
        commentTimeTv = (TextView) findViewById(R.id.comment_time);
        videoStatusTv = (TextView) findViewById(R.id.video_status);
        satisfiedBtn.setEnabled(false);
    }


    /**
     * The result arrives asynchronously through onNetResult, not as a return value.
     */
    private void requestDetail() {
        ReviewDetailTask2 detailTask = new ReviewDetailTask2();
        detailTask.setCommodityReviewId(reviewId);
        executeNetTask(detailTask);
    }

    /**
     * Normal launches use the "ReviewId" key. Push launches use "reviewId" and only count when
     * "isPush" is exactly "1"; only the push path shows the dialog, typed by "pushType".
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("ReviewId")) {
                reviewId = getIntent().getStringExtra("ReviewId");
            } else {
                if ("1".equals(intent.getStringExtra("isPush"))) {
                    reviewId = intent.getStringExtra("reviewId");
                    String pushType = intent.getStringExtra("pushType");
                    showTagDialog(pushType);
                }
            }
        }
    }

    @Override
    public void onNetResult(SuningJsonTask task, SuningNetResult result) {
        if (isFinishing()) {
            return;
        }
        if (task instanceof ReviewDetailTask2) {
            if (result.isSuccess()) {
                reviewDetail = (CommodityReview) result.getData();
                bindReview();
            }
        }
    }


    /**
     * Fills all views from reviewDetail and attaches the listeners. It creates a fresh ImageLoader
     * first, because the video screenshot and both grid adapters use it.
     */
    private void bindReview() {
        if (reviewDetail == null) {
            return;
        }
        imageLoader = new ImageLoader(this);
        orderNumberTv.setText(this.getResources().getString(R.string.order_number) + reviewDetail.orderId);
        // Keeps only the first ten characters, so orderTime must be non-null and at least that
        // long or this throws.
        orderTimeTv.setText(reviewDetail.orderTime.substring(0, 10));
        goodsDescTv.setText(reviewDetail.commodityName);
        // A star value of zero or less hides the rating bar instead of showing it empty.
        if (reviewDetail.qualityStar > 0) {
            ratingBar.setRating(reviewDetail.qualityStar);
        } else {
            ratingBar.setVisibility(View.GONE);
        }
        // Maps the review's shopType to the argument loadMoreImage expects: "107" becomes "1",
        // "5", "501" and "502" become "2", and anything else becomes "0". shopType must not be
        // null, since equals is called on it.
        String shopType = "0";
        if (reviewDetail.shopType.equals("107")) {
            shopType = "1";
        } else if (reviewDetail.shopType.equals("5") || reviewDetail.shopType.equals("501") || reviewDetail.shopType.equals("502")) {
            shopType = "2";
        }
        EvaluateHelper.loadMoreImage(this, goodsImage, reviewDetail.commodityCode, reviewDetail.shopId, "", shopType);
        // Clears tags from any earlier bind and caps the tag block at two lines before the new
        // adapter is set.
        labelLayout.setMaxLine(2);
        labelLayout.removeAllViews();
        if (reviewDetail.labels != null && reviewDetail.labels.size() > 0) {
            EvaluateTagAdapter2 tagAdapter = new EvaluateTagAdapter2(this, reviewDetail.labels);
            labelLayout.setAdapter(tagAdapter);
            labelLayout.setVisibility(View.VISIBLE);
        } else {
            labelLayout.setVisibility(View.GONE);
        }
        supplierNameTv.setText(reviewDetail.shopName);
        contentTv.setText(reviewDetail.content);
        // Non-video reviews show the publish time in evaTimeTv. If a smallVideo object exists but
        // transCode is empty, a processing status is shown; otherwise the video area and comment
        // time are hidden.
        if (!reviewDetail.smallVideoFlag) {
            evaTimeTv.setVisibility(View.VISIBLE);
            String source = reviewDetail.transCode;
            if (reviewDetail.smallVideo != null && "".equals(source)) {
                videoStatusTv.setText(getResources().getString(R.string.eva_video_ing));
                videoStatusTv.setVisibility(View.VISIBLE);
            } else {
                videoLayout.setVisibility(View.GONE);
                commentTimeTv.setVisibility(View.GONE);
            }
        } else {
            // Video reviews move the publish time into commentTimeTv and show the video area.
            evaTimeTv.setVisibility(View.GONE);
            videoLayout.setVisibility(View.VISIBLE);
            commentTimeTv.setVisibility(View.VISIBLE);
            commentTimeTv.setText(reviewDetail.publishTime);
            StringBuffer sb = new StringBuffer();
            // The screenshot URL is a fixed prefix plus the review's screenShot path.
            sb.append("http://v.img.pplive.cn/cp308")
                    .append(reviewDetail.screenShot);
            String channelId = reviewDetail.channelWebId;
            String publishSource = "2";
            String type = "phone.android.cloudplay";
            int nrate = 1500;
            String userId = "YOUR_PPTV_USER_ID";
            imageLoader.loadImage(sb.toString(), videoImg, R.drawable.video_default);
            String playNumber;
            // Below 10000 the count is shown as is. From 10000 up it is shown in units of ten
            // thousand with one truncated decimal: 12345 gives "1.2", 123456 gives "12.3".
            if (reviewDetail.playNumber < 10000) {
                playNumber = reviewDetail.playNumber + getResources().getString(R.string.ci);
            } else {
                playNumber = (reviewDetail.playNumber / 10000) + "." + (reviewDetail.playNumber / 1000 % 10) + getResources().getString(R.string.eva_wan);
            }
            videoNumTv.setText(playNumber);
            // Chooses the audit status text and its visibility from four review fields.
            setVideoStatus(reviewDetail.auditStatus, reviewDetail.operateStatus,
                    reviewDetail.pointOutDisplay, reviewDetail.cloudDiamondFlag, videoStatusTv);
            videoTimeTv.setText(reviewDetail.duration
                    + getResources().getString(R.string.app_time_second));
            // Placeholders are filled by plain string replace, so channelWebId must be non-null or
            // replace throws.
            StringBuffer playUrl = new StringBuffer();
            playUrl.append("http://player.pptvyun.com/svc")
                    .append("/m3u8player/pl/{channelwebid}.m3u8?ft={ft}&type={type}&nrate={nrate}&o={userid}");
            String url = playUrl.toString();
            String playUrlStr = url.replace("{channelwebid}", channelId)
                    .replace("{ft}", publishSource).replace("{type}", type)
                    .replace("{nrate}", nrate + "").replace("{userid}", userId);
            videoPlayBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isNetworkAvailable()) {
                        // 测试环境下重新加载视频截图
                        if ("pre".equals(SuningUrl.ENVIRONMENT) || "sit".equals(SuningUrl.ENVIRONMENT)) {
                            StringBuffer sb = new StringBuffer();
                            sb.append("http://v.img.pplive.cn/cp308").append(reviewDetail.screenShot);
                            imageLoader.loadImage(sb.toString(), videoImg, R.drawable.video_default);
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(playUrlStr);
                        intent.setDataAndType(uri, "video/*");
                        startActivity(intent);
                    } else {
                        displayToast(R.string.cannot_get_one_eva_content);
                    }
                }
            });
        }
        // Both grids share one adapter class and the same imageLoader; the boolean passed to
        // ReviewImageSet is the only thing that tells the two image sets apart.
        picGridView.setAdapter(new ImageGridAdapter(this, R.layout.eva_pic_list_item,
                new ReviewImageSet(reviewDetail, false), picGridView, imageLoader));
        picAddGridView.setAdapter(new ImageGridAdapter(this, R.layout.eva_pic_list_item,
                new ReviewImageSet(reviewDetail, true), picAddGridView, imageLoader));
        // First-review URLs come first and added-review URLs follow, so one viewer can page
        // through both. imageNum records how many first-review images there are, to use as an
        // offset.
        final ArrayList<String> urls = new ArrayList<String>();
        int imageNum = 0;
        if (reviewDetail.imageUrls != null) {
            urls.addAll(reviewDetail.imageUrls);
            imageNum = reviewDetail.imageUrls.size();
        }
        if (reviewDetail.againImageUrls != null) {
            urls.addAll(reviewDetail.againImageUrls);
        }
        picGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (urls.size() != 0) {
                    Intent intent = new Intent();
                    intent.setClass(HasReviewDetailActivity.this, SharedImageSwitcherActivity.class);
                    intent.putExtra("urlList", urls);
                    intent.putExtra("pictureNum", urls.size());
                    intent.putExtra("picPosition", position);
                    startActivity(intent);
                }
            }
        });
        final int finalImageNum = imageNum;
        // A tap on the added grid is shifted past the first-review images. With 3 first images,
        // tapping added position 1 opens the viewer at index 4.
        picAddGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (urls.size() != 0) {
                    Intent intent = new Intent();
                    intent.setClass(HasReviewDetailActivity.this, SharedImageSwitcherActivity.class);
                    intent.putExtra("urlList", urls);
                    intent.putExtra("pictureNum", urls.size());
                    intent.putExtra("picPosition", finalImageNum + position);
                    startActivity(intent);
                }
            }
        });

        // The additional section shows only when both its text and its time are non-empty; "<br/>"
        // markers become spaces in the single TextView.
        if (isNonEmpty(reviewDetail.againContent) && isNonEmpty(reviewDetail.againPublishTime)) {
            additionalTimeTv.setText(reviewDetail.againPublishTime);
            additionalContentTv.setText(reviewDetail.againContent.replace("<br/>", " "));
            additionalLayout.setVisibility(View.VISIBLE);
        } else {
            additionalLayout.setVisibility(View.GONE);
        }
        String stat = reviewDetail.auditStat;
        // The modify link shows only for auditStat "12" or "14" with fewer than 4 stars. For
        // example, "12" with 3 stars shows it, while "12" with 4 stars hides it.
        if ("12".equals(stat) || "14".equals(stat)) {
            if (reviewDetail.qualityStar < 4) {
                modifyEvaluateTv.setVisibility(View.VISIBLE);
            } else {
                modifyEvaluateTv.setVisibility(View.GONE);
            }
        } else {
            modifyEvaluateTv.setVisibility(View.GONE);
        }
        // Attached regardless of visibility; it can only be clicked when the previous check made
        // the link visible.
        modifyEvaluateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EvaluateHelper.startAdditionalEvaluate(HasReviewDetailActivity.this, reviewDetail);
            }
        });
        evaTimeTv.setText(reviewDetail.publishTime);
        // A network check comes first, then DateUtil.isDoubleClick suppresses rapid repeat taps
        // before the vote request for this review is sent.
        satisfiedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isNetworkAvailable()) {
                    displayToast(getResources().getString(R.string.network_withoutnet));
                    return;
                }
                if (!DateUtil.isDoubleClick()) {
                    UsefulVoteTask task = new UsefulVoteTask();
                    task.setReviewIdVote(reviewDetail.commodityReviewId, 0);
                    executeNetTask(task);
                }
            }
        });

        // Any voiceId except the empty string, null included, shows the play icon.
        if (!"".equals(reviewDetail.voiceId)) {
            playVoiceIv.setVisibility(View.VISIBLE);
            playVoiceIv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    StatisticsTools.setClickEvent("1220709");
                    // 播放语音
                    if (voicePlayer != null && voicePlayer.isPlaying()) {
                        resetVoiceIcon();
                        voicePlayer.pausePlayback();
                        return;
                    }

                    startVoiceAnimation();
                    // 已经下载过该文件
                    if (playCachedVoice()) {
                        return;
                    }

                    // 下载该文件
                    new VoiceDownloadTask(voiceHandler, 0,
                            reviewDetail.voiceUrl, reviewDetail.voiceFilePath).start();
                    // Setting sortIndex after start() is still ordered correctly: the click runs
                    // on the main thread, so voiceHandler cannot process the task's message until
                    // this method returns.
                    reviewDetail.sortIndex = 0;
                }
            });
        } else {
            playVoiceIv.setVisibility(View.GONE);
        }
    }

    /**
     * Resets first, then swaps in eva_voice_play, which must be an animation drawable or the cast
     * fails.
     */
    private void startVoiceAnimation() {
        resetVoiceIcon();
        playVoiceIv.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.eva_voice_play));
        AnimationDrawable voiceDrawable = (AnimationDrawable) playVoiceIv.getDrawable();
        voiceDrawable.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback is stopped only when it is currently playing.
        if (voicePlayer != null && voicePlayer.isPlaying()) {
            voicePlayer.stop();
        }
    }

    private boolean isNonEmpty(String str) {
        return null != str && !"".equals(str);
    }


    /**
     * Returns false without touching the player when the file is absent. reset() lets a reused
     * player accept a new source, and the completion listener restores the static icon when the
     * clip ends.
     */
    private boolean startVoice(String filename) {
        if (VoiceUtils.fileExists(filename)) {
            if (voicePlayer == null) {
                voicePlayer = new LocalMediaPlayer(this);
            }
            voicePlayer.reset();
            voicePlayer.playFile(filename);
            voicePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer arg0) {
                    resetVoiceIcon();
                }
            });
            return true;
        } else {
            return false;
        }
    }

    /**
     * The dialog can be cancelled with back, and its close action dismisses it.
     */
    private void showTagDialog(String pushType) {
        tagDialog = new VideoPushDialog(this, pushType);
        tagDialog.setOnCloseListener(new VideoPushDialog.VideoPushListener() {
            @Override
            public void onAction() {
                tagDialog.dismiss();
            }
        });
        tagDialog.setCancelable(true);
        tagDialog.show();
    }

    /**
     * 设置评价视频审核状态
     */
    private void setVideoStatus(String smallVideoStatus, int statusDetail,
                                boolean isPass, int cloudDiamondFlag, TextView videoStatusTv) {
        // Starts empty. An auditStatus other than "0", "1" or "2" leaves the text empty and the
        // visibility unchanged. "2" with a statusDetail outside 4–7 shows an empty but visible
        // view.
        String status = "";
        if ("0".equals(smallVideoStatus)) {
            // In the "0" state, cloudDiamondFlag 1 selects a different message from every other
            // flag value.
            if (1 == cloudDiamondFlag) {
                status = getResources().getString(R.string.video_ing);
            } else {
                status = getResources().getString(R.string.eva_video_own);
            }
            videoStatusTv.setVisibility(View.VISIBLE);
        } else if ("1".equals(smallVideoStatus)) {
            status = getResources().getString(R.string.video_pass);//评价视频 -审核通过
            // pointOutDisplay decides visibility; INVISIBLE keeps the view's space in the layout.
            if (isPass) {
                videoStatusTv.setVisibility(View.VISIBLE);
            } else {
                videoStatusTv.setVisibility(View.INVISIBLE);
            }
        } else if ("2".equals(smallVideoStatus)) {
            if (4 == statusDetail) {
                status = getResources().getString(R.string.eva_video_gui);
            } else if (5 == statusDetail) {
                status = getResources().getString(R.string.eva_video_fu);
            } else if (6 == statusDetail) {
                status = getResources().getString(R.string.eva_video_qing);
            } else if (7 == statusDetail) {
                status = getResources().getString(R.string.eva_video_nopass);
            }
            videoStatusTv.setVisibility(View.VISIBLE);
        }
        videoStatusTv.setText(status);
    }

}
