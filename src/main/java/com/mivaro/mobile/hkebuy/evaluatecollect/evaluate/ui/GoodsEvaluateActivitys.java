/*
 * Collects a product review and submits it, either as a new review or as an amendment of an
 * earlier one (prepareInfo.isModify). onCreate reads the launch intent and builds the views;
 * loadData then fires three requests whose replies each call checkLoaded, and the third reply
 * triggers refreshViews. Pictures upload one at a time on a single-thread executor and report back
 * through uiHandler by grid position, tracked in picItems, picPaths and removedIndexes; a video
 * instead runs a chain of range, feature and block-upload requests. Submitting uploads any
 * dictated voice file off the main thread, then message 265 starts the submit request, and
 * onNetResult routes each server reply by task type.
 */
package com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.components.view.EbuyGridView;
import com.mivaro.mobile.components.view.header.HeaderBuilder;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.statistics.BPSTools;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.base.host.layout.ScreenAdapter;
import com.mivaro.mobile.hkebuy.display.search.util.Speex;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.custom.BlockView;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.custom.DoubleButtonDialog;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.custom.MyHorizontalScrollView;
import com.mivaro.mobile.hkebuy.evaluate.adapter.EvaluatePhotoAdapter;
import com.mivaro.mobile.hkebuy.evaluate.adapter.EvaluateTagAdapter;
import com.mivaro.mobile.hkebuy.review.AmountLabel;
import com.mivaro.mobile.hkebuy.review.EvaluatePrepareInfo2;
import com.mivaro.mobile.hkebuy.review.ReturnResult;
import com.mivaro.mobile.hkebuy.review.ReviewActivity;
import com.mivaro.mobile.hkebuy.review.ReviewAttributes;
import com.mivaro.mobile.hkebuy.review.ReviewCategory;
import com.mivaro.mobile.hkebuy.review.ReviewDraft;
import com.mivaro.mobile.hkebuy.review.publish.model.ReviewData;
import com.mivaro.mobile.hkebuy.review.ReviewLabel;
import com.mivaro.mobile.hkebuy.review.TextPair;
import com.mivaro.mobile.hkebuy.review.net.CloudDiamondTask;
import com.mivaro.mobile.hkebuy.review.net.CmmdtyReviewTask;
import com.mivaro.mobile.hkebuy.review.net.FileFeaturesTask;
import com.mivaro.mobile.hkebuy.review.net.FileMd5Task;
import com.mivaro.mobile.hkebuy.review.net.InsertReviewVideoTask;
import com.mivaro.mobile.hkebuy.review.net.ModifyReviewTask;
import com.mivaro.mobile.hkebuy.review.net.MoreItemsPropertiesTask;
import com.mivaro.mobile.hkebuy.review.net.PendingOrderItemTask;
import com.mivaro.mobile.hkebuy.review.net.ReviewDetailTask;
import com.mivaro.mobile.hkebuy.review.net.ReviewLabelsTask;
import com.mivaro.mobile.hkebuy.review.net.ServerReviewFlagTask;
import com.mivaro.mobile.hkebuy.review.net.ServiceReviewTask;
import com.mivaro.mobile.hkebuy.review.net.UpdateServiceReviewTask;
import com.mivaro.mobile.hkebuy.review.net.UploadCompleteTask;
import com.mivaro.mobile.hkebuy.review.net.UploadRangeTask;
import com.mivaro.mobile.hkebuy.review.evaluate.task.VideoUploadTask;
import com.mivaro.mobile.hkebuy.media.BlockUploader;
import com.mivaro.mobile.hkebuy.media.EvaluateHelper;
import com.mivaro.mobile.hkebuy.media.EvaluatePhotoUploader;
import com.mivaro.mobile.hkebuy.review.evaluate.util.FileHashUtil;
import com.mivaro.mobile.hkebuy.media.FileMd5Util;
import com.mivaro.mobile.hkebuy.media.PicUploadTask;
import com.mivaro.mobile.hkebuy.media.PictureSourceDialog;
import com.mivaro.mobile.hkebuy.media.VoiceHelper;
import com.mivaro.mobile.hkebuy.review.evaluate.util.VoiceUploader;
import com.mivaro.mobile.hkebuy.media.VoiceUtils;
import com.mivaro.mobile.hkebuy.util.DateUtil;
import com.mivaro.mobile.hkebuy.util.ToastUtil;
import com.mivaro.mobile.hkebuy.view.loading.LoadingController;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.sastatistics.StatisticsProcessor;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.DigestException;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品评价
 */
public class GoodsEvaluateActivitys extends EditTextActivity {

    /**
     * Content of the tip popup that points at the upload button; onCreate inflates and measures it
     * once so popWidth and popHeight are known before the popup is shown.
     */
    private View addPicView;
    private RelativeLayout videoArea;
    private ImageView videoShow;
    private TextView videoTime;
    private TextView videoSize;
    private RelativeLayout serviceLayout;
    private RelativeLayout moreEvaLayout;
    private RelativeLayout picLayout;

    //视频相关
    // 添加图片提示框
    private PopupWindow tipPopup;
    /**
     * Stays null when the intent carries neither accepted form of extras, in which case onCreate
     * shows a toast and finishes before any view is set up.
     */
    private EvaluatePrepareInfo2 prepareInfo; //动态获取评价参数
    private CheckBox anonymousCheck;      //是否匿名
    private EditText contentEdit;        //评价内容
    private TextView goodsDescView;
    private TextView wordCountView;         //字数计数
    private Button submitButton;
    private RatingBar ratingBar, sellerRatingBar, consistentRatingBar;
    private TextView ratingLabel, sellerLabel, consistentLabel;
    private BlockView labelLayout;    //标签
    private LinearLayout uploadPicLayout;  //图片上传
    private ImageView uploadButton; //上传图标
    private TextView uploadHintView; //上传提示信息
    private MyHorizontalScrollView wholeScrollView;

    private PictureSourceDialog picChooser;
    /**
     * Folder for camera shots; pickListener creates it before launching the camera, and clearCache
     * empties it when the activity is destroyed.
     */
    private String picDir = Environment
            .getExternalStorageDirectory()
            + File.separator
            + "Shopapp"
            + File.separator;
    /**
     * File name chosen in pickListener just before the camera starts, read back in
     * onActivityResult to locate the saved photo under picDir.
     */
    private String picFileName = "";
    /**
     * One map per grid cell with keys "key", "path", "state" and, after upload, "imgId". "state"
     * is "hide" until the upload succeeds and "show" after; "key" is "" for new pictures,
     * "hasReviewed" for pictures restored from the earlier review, and "original" for the
     * add-picture placeholder, which is kept as the last entry.
     */
    private List<HashMap<String, String>> picItems = new ArrayList<HashMap<String, String>>();  //图片ITEM
    /**
     * Values sent as imageIds on submit: the server image id of each successful upload plus the
     * URL of each restored picture; removePic removes the matching entry.
     */
    private List<String> picPaths = new ArrayList<String>(); //图片URL
    /**
     * Replaced by a merged list in mergeModifyPics when amending a review.
     */
    private ArrayList<ReviewLabel> picList; //标签列表
    /**
     * Grid positions removed while other uploads were still pending; adjustIndex uses them to
     * shift the positions carried by later upload replies.
     */
    private List<Integer> removedIndexes = new ArrayList<Integer>();
    private EvaluateTagAdapter evalPicAdapter; //标签列表展示
    private EbuyGridView picGrid;  //图片上传展示
    private EvaluatePhotoAdapter orderPicAdapter;  //图片上传展示
    /**
     * Set by a successful label reply, cleared by a failed one; refreshViews builds the label view
     * only when it is true.
     */
    boolean picLoaded = false;  //标签是否完成加载
    private EvaluatePhotoUploader picUploadTask;
    // 单张图片上传任务
    private List<PicUploadTask> uploadTasks = new ArrayList<PicUploadTask>();
    /**
     * Set when a single-picture upload starts and cleared when the last pending result arrives.
     * checkBeforeSubmit refuses to submit while it is set.
     */
    private boolean uploadingPic;
    /**
     * Count of single-picture uploads not yet answered: incremented in uploadPic and decremented
     * in onUploadResult, so uploadingPic stays true until every pending reply has arrived.
     */
    private final AtomicInteger pendingPicUploads = new AtomicInteger(0);
    /**
     * Rebuilt on every submit; also reused as the payload of the cloud-award request sent after a
     * successful amendment.
     */
    private ReviewData submitParams;
    private String resultCountText; //返回当前用户的评论次数
    private Double successScore; //返回当前用户评论成功的分数
    private String activityFlag; //返回当前用户是否参与了有礼活动
    private String giftString; //返回的礼品文本
    /**
     * True when the server flag reply is anything other than 1, or when that request fails. It
     * shows the service rating area, makes all three ratings mandatory for a new review, and adds
     * the service and delivery ratings to the submit.
     */
    private boolean cloudFlag = false;

    /**
     * Measured size of the tip popup content, used to place it popHeight pixels above the upload
     * button and to keep it there while scrolling.
     */
    private int popWidth;
    private int popHeight;
    /**
     * Holds the voice file id from message 265 so the submit can run later, after the video-award
     * reply arrives.
     */
    private String pendingContent;
    /**
     * True while the trimmed text reaches 30 characters in a gift activity or 50 otherwise;
     * contentWatcher keeps it current.
     */
    private boolean reachedMinLength = false;
    private boolean isGiftActivity = false;
    private String ruleDesc = "";
    private String rewardType = "";
    private String rewardCount = "";
    /**
     * A single thread, so queued picture uploads run one after another in the order uploadPic
     * submits them.
     */
    private ExecutorService uploadExecutor = Executors.newSingleThreadExecutor();
    /**
     * Number of initial-load replies received; checkLoaded refreshes the views once it reaches
     * three.
     */
    private int loadCount = 0;
    /**
     * True only when the launch intent carried a prepared info object and shared preferences held
     * a cloud-award object under "yunzhuan".
     */
    private boolean hasCloudDiamond = false;
    /**
     * Hint for the upload area, taken from the cloud-diamond reply and replaced by a gift text in
     * gift activities; refreshViews shows it only when non-empty.
     */
    private String uploadHint = "";
    /**
     * Last text returned by voice input; isVoiceContent compares the edit box against it to decide
     * whether a voice file goes with the submit.
     */
    private String voiceText = "";
    /**
     * Set only when an amendment succeeds; showSuccessPage then passes "isModify" instead of score
     * and count extras.
     */
    private boolean modifySucceeded = false;
    /**
     * Copied from the cloud-diamond reply and forwarded to the success page.
     */
    private int rtnCloud = 0;
    // 提交开始时间
    private long startTime = 0;
    /**
     * Earlier review fetched when amending; supplies ratings, labels and image URLs to restore.
     */
    private ReviewAttributes evaluateDetail;
    //视频相关
    private LoadingController loadingFragment;

    //视频
    private String videoSource;//视频播放路径
    /**
     * Value of the "fileLength" extra; shown divided by 1024 twice and sent with the first video
     * request.
     */
    private long videoLength;//长度
    private String videoName;

    private ReviewActivity cloudInfo;
    /**
     * Passed to the success page only when a video is shown; set in refreshViews from whether the
     * order has a positive cloudDiamond.
     */
    private boolean yunZuanFlag;
    //更多评价属性
    private ArrayList<ReviewCategory> moreTags = new ArrayList<>();//点击更多评价返回
    //视频上传
    private String fileId;
    /**
     * fileId, ppFeature and channelId come from the VideoUploadTask reply; channelId is what the
     * submit sends as videoId.
     */
    private String ppFeature;
    private String channelId;
    /**
     * Bid, URL and byte range are stored from an UploadRangeTask reply with status "0" and
     * consumed later by BlockUploadTask.
     */
    private String uploadBid;
    private String uploadUrl;
    private long rangeStart;
    private long rangeEnd;
    /**
     * Computed in requestVideoInfo, before any block upload starts, and sent again by
     * uploadVideoInfo when the upload completes.
     */
    private String fileMd5;
    /**
     * Local file read by the hash, MD5 and block-upload steps; the playable path shown and played
     * is videoSource.
     */
    private String videoPath;

    /**
     * Lets the tip popup appear only on the first window focus of a new review.
     */
    private boolean firstFocus = true;

    public GoodsEvaluateActivitys() {
        // 规则页监听器，创建后未被使用
        new OnClickListener() {
            @Override
            public void onClick(View v) {
                openRuleUrl();
            }
        };
    }

    @Override
    public String getStatisticsTitle() {
        return getResources().getString(R.string.good_evaluate_publish_statistic);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 12 is the "more attributes" page; a non-empty returned list replaces moreTags,
        // and the early return keeps this result out of the camera, picker, voice and video checks
        // below.
        if (requestCode == 12 && data != null) {
            ArrayList<ReviewCategory> moreTag = (ArrayList<ReviewCategory>) data.getSerializableExtra("more_tag");
            if (moreTag != null && moreTag.size() > 0) {
                moreTags.clear();
                moreTags.addAll(moreTag);
            }
            return;
        }
        // 点击拍照按钮
        try {
            // Camera result: the photo was written to picDir + picFileName, and uploadPic with
            // index -1 inserts it just before the placeholder cell.
            if (resultCode == RESULT_OK && requestCode == 1) {
                if (picFileName != null && !"".equals(picFileName)) {
                    String picPath = picDir + picFileName;
                    if (new File(picPath).exists()) {
                        uploadPic(picPath, false, -1);
                    }
                }
            }
        } catch (Exception e) {
            SuningLog.e(this, e);
            displayToast(R.string.do_not_get_SDCard);
        }

        // 点击从文件中选取按钮
        if (resultCode == 4354 && requestCode == 0) {
            // Result code 4354 with request 0 is the gallery picker reply carrying the chosen
            // paths.
            onPicsSelected(data);
        }

        // Runs for every result; an empty string means the result is not from voice input.
        String txt = VoiceHelper.getVoiceResult(requestCode, resultCode, data);
        if (!"".equals(txt)) {
            voiceText = txt;
            String bf = contentEdit.getText().toString();
            txt = bf + voiceText;
            // The length checked is that of the text before the recognised words are appended.
            if (contentEdit.getText().toString().length() < 500) { //最多500个字
                contentEdit.setText(txt);
            }
        }

        // Video recorder reply. The extras give the playable path, the local file path, the name,
        // the length and the duration count used below.
        if (resultCode == RESULT_OK && requestCode == 512) {
            videoSource = data.getExtras().getString("path");
            videoLength = data.getExtras().getLong("fileLength");
            videoPath = data.getExtras().getString("filePath");
            videoName = data.getExtras().getString("fileName");
            String videoTimest = "";
            // Counts below 10 get a leading zero, so 7 shows as "07"; a count of exactly 15 is
            // shown as "16".
            if (data.getExtras().getInt("mTimeCount") < 10) {
                videoTimest = "0" + String.valueOf(data.getExtras().getInt("mTimeCount"));
            } else {
                videoTimest = String.valueOf(data.getExtras().getInt("mTimeCount"));
                if ("15".equals(videoTimest)) {
                    videoTimest = "16";
                }
            }
            // Builds a 192x192 thumbnail from the video's mini thumbnail and uses it as the
            // background of the video preview.
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoSource, MediaStore.Video.Thumbnails.MINI_KIND);
            Bitmap newBitmap = ThumbnailUtils.extractThumbnail(bitmap, 192, 192);
            BitmapDrawable drawable = new BitmapDrawable(newBitmap);
            drawable.setDither(true);
            videoShow.setBackgroundDrawable(drawable);
            videoTime.setText(getString(R.string.video_time, videoTimest));

            DecimalFormat df = new DecimalFormat("#0.00");
            // Size in megabytes with two decimals; for example 5,242,880 gives 5,242,880 / 1024 /
            // 1024 = "5.00".
            String unit = df.format((double) (videoLength) / 1024 / 1024);
            videoSize.setText(getString(R.string.video_size, unit));

            // This dialog is closed when the block upload succeeds or when it, VideoUploadTask or
            // UploadRangeTask fails.
            showLoading(true);
            //先调用一个上传视频的测试接口
            VideoUploadTask task = new VideoUploadTask();
            // The draft carries the video name, the length and a key derived from videoPath; a
            // successful reply starts the range and hash requests in onNetResult.
            task.setParams(buildVideoUploadParams());
            executeNetTask(task);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any view is set up, because everything below reads prepareInfo.
        parseIntent();
        if (prepareInfo == null) {
            displayToast(R.string.try_other_way_to_eva);
            finish();
            return;
        }
        setContentView(R.layout.activity_order_evaluate,true);
        // Measuring with UNSPECIFIED specs gives the content's natural size without showing it,
        // which is needed to place the popup above the button.
        if (addPicView == null) {
            addPicView = LayoutInflater.from(this).inflate(R.layout.eva_pop_add_pic, null);
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            addPicView.measure(w, h);
            popWidth = addPicView.getMeasuredWidth();
            popHeight = addPicView.getMeasuredHeight();
        }
        // Views must exist before loadData, since the replies it triggers write into them.
        initViews();
        if (isNetworkAvailable()) {
            loadData();
        } else {
            showNetErrorDialog();
        }
    }

    @Override
    protected void onCreateHeader(HeaderBuilder builder) {
        super.onCreateHeader(builder);
        // The header text action uses the same listener as the submit button, so both go through
        // the same checks.
        builder.addTextAction(R.string.eval_submit, submitListener)
                .setTextColor(ContextCompat.getColor(this, R.color.color_ff6600));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the camera folder, stops the batch uploader, and stops the executor from taking
        // new uploads.
        clearCache();
        if (picUploadTask != null) {
            picUploadTask.destroy();
        }
        if (uploadExecutor != null) {
            uploadExecutor.shutdown();
        }
        if (uiHandler != null) {
            // Drops any queued upload or submit messages so none is handled after destruction.
            uiHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press event opens the exit confirmation; key repeats are ignored.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            showExitConfirm();
            return true;
        }
        // Keys other than back return false without calling the superclass handler.
        return false;
    }

    @Override
    public void onNetResult(SuningJsonTask task, SuningNetResult result) {
        // Replies can arrive after finish(), so they are ignored once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        if (task == null || result == null) {
            return;
        }
        // Cloud-award reply, success or not, closes the loading view and opens the success page.
        if (task instanceof ServiceReviewTask) {
            onCloudAwardDone();
        } else if (task instanceof CmmdtyReviewTask) {
            // New-review reply; a failure re-enables the submit button and shows the server
            // message.
            if (result.isSuccess()) {
                onEvaluateResult(result);
            } else {
                String msg = result.getErrorMessage();
                onSubmitError(msg);
            }
        } else if (task instanceof ModifyReviewTask) {
            if (result.isSuccess()) {
                // Recorded before onCommitResult so showSuccessPage knows the amendment succeeded.
                modifySucceeded = true;
                onCommitResult(result);
            } else {
                String msg = result.getErrorMessage();
                onSubmitError(msg);
            }
        } else if (task instanceof ServerReviewFlagTask) {
            if (result.isSuccess()) {
                // A flag of 1 clears cloudFlag; any other value, or a failed request, sets it.
                // Either path counts as one initial-load reply.
                int flag = (Integer) result.getData();
                setCloudFlag(flag);
            } else {
                onReviewFlagFailed();
            }
        } else if (task instanceof CloudDiamondTask) {
            if (result.isSuccess()) {
                ReturnResult mResult = (ReturnResult) result.getData();
                if (mResult != null) {
                    // uploadHint is set to returnMsg just above, so either branch passes that
                    // message; both paths count as one initial-load reply.
                    uploadHint = mResult.returnMsg;
                    rtnCloud = mResult.rtnCloud;
                    if ("1".equals(mResult.returnCode) && rtnCloud == 1 && !"".equals(uploadHint)) {
                        setUploadHint(mResult.returnMsg);
                    } else {
                        setUploadHint(uploadHint);
                    }
                } else {
                    onCloudHintFailed();
                }
            } else {
                onCloudHintFailed();
            }
        } else if (task instanceof ReviewLabelsTask) {
            if (result.isSuccess()) {
                // Label reply; success stores the list, failure clears picLoaded, and both count
                // toward checkLoaded.
                onPicsLoaded((ArrayList<ReviewLabel>) result.getData());
            } else {
                onPicListFailed();
            }
        } else if (task instanceof MoreItemsPropertiesTask) {//更多属性
            if (result.isSuccess()) {
                // Shows the "more attributes" entry only when the server offers at least one
                // category; these replies do not count toward checkLoaded.
                ArrayList<ReviewCategory> data = (ArrayList<ReviewCategory>) result.getData();
                if (data != null && data.size() > 0) {
                    moreEvaLayout.setVisibility(View.VISIBLE);
                    moreTags.addAll(data);
                } else {
                    moreEvaLayout.setVisibility(View.GONE);
                }
            } else {
                moreEvaLayout.setVisibility(View.GONE);
            }
        } else if (task instanceof ReviewDetailTask) {
            if (result.isSuccess()) {
                onInfoLoaded((ReviewAttributes) result.getData());
            } else {
                onDetailFailed();
            }
        } else if (task instanceof VideoUploadTask) { //视频上传返回
            if (result.isSuccess()) {
                JSONObject object = (JSONObject) result.getData();
                // An empty fId stops the chain without ending the upload, so the loading dialog
                // stays open.
                fileId = object.optString("fId");
                ppFeature = object.optString("ppfeature");
                channelId = object.optString("channelId");
                if (!TextUtils.isEmpty(fileId)) {
                    requestVideoInfo();
                    requestFileFeatures();
                    requestUploadRange();
                }
            } else {
                endFailedVideoUpload();
            }
        } else if (task instanceof UploadRangeTask) {
            JSONObject object = (JSONObject) result.getData();
            if (result.isSuccess()) {
                String status = object.optString("status");
                // Status "0" stores the first offered range and asks again. "50" or "100" uploads
                // the stored range. Any other status asks again; a failed request ends the upload
                // as a failed VideoUploadTask does.
                if ("0".equals(status)) {
                    JSONArray array = object.optJSONArray("ranges");
                    // Only the first offered range is stored; start and end are parsed with
                    // Long.valueOf, which throws on a non-numeric value.
                    uploadBid = array.optJSONObject(0).optString("bid");
                    uploadUrl = array.optJSONObject(0).optString("upload_url");
                    rangeStart = Long.valueOf(array.optJSONObject(0).optString("start"));
                    rangeEnd = Long.valueOf(array.optJSONObject(0).optString("end"));
                    requestUploadRange();
                } else if ("50".equals(status)) {
                    BlockUploadTask videoUp = new BlockUploadTask();
                    videoUp.execute();
                } else if ("100".equals(status)) {
                    BlockUploadTask videoUp = new BlockUploadTask();
                    videoUp.execute();
                } else {
                    requestUploadRange();
                }
            } else {
                endFailedVideoUpload();
            }
        } else if (task instanceof InsertReviewVideoTask) {
            if (result.isSuccess()) {
                // In the "pre" and "sit" environments the video award is requested before submit,
                // so its success starts the held submit with pendingContent; elsewhere a success
                // has no further step.
                if ("pre".equals(SuningUrl.ENVIRONMENT) || "sit".equals(SuningUrl.ENVIRONMENT)) {
                    if (prepareInfo.isModify) {
                        submitModify(pendingContent);
                    } else {
                        submitEvaluate(pendingContent);
                    }
                }
            } else {
                // Re-enabled because the submit listener disabled the button before this request.
                submitButton.setEnabled(true);
            }
        } else if (task instanceof PendingOrderItemTask) {
            if (result.isSuccess()) {
                String mString = (String) result.getData();
                // A reply of "1" means the order item is already reviewed: a toast is shown, the
                // pending-review list opens, and this page closes.
                if ("1".equals(mString)) {
                    displayToast(R.string.eva_comment_done);
                    startActivity(new Intent(this, WaitEvaluateListActivity.class));
                    finish();
                }
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Screen positions are valid only after layout, which is why the popup is placed here
        // rather than in onCreate.
        if (hasFocus && firstFocus) {
            if (!prepareInfo.isModify) {
                firstFocus = false;
                ImageView bt1 = (ImageView) addPicView.findViewById(R.id.tv_pop_add);
                // 加载弹出框的布局
                if (tipPopup == null) {
                    tipPopup = new PopupWindow(addPicView,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, false);
                    int[] location = new int[2];
                    // The popup sits 30 dp right of the upload button's left edge and its own
                    // height above the button's top.
                    uploadButton.getLocationOnScreen(location);
                    tipPopup.showAtLocation(wholeScrollView,
                            Gravity.NO_GRAVITY, location[0] + EvaluateHelper.dpToPx(GoodsEvaluateActivitys.this, 30.0F), location[1] - popHeight);
                    // 弹出框上的删除按钮，点击后删除弹出窗口
                    bt1.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (tipPopup != null) {
                                tipPopup.dismiss();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * 弹出提示框，退出确认
     */
    private void showExitConfirm() {
        // Builds the exit warning: gift activities mention the reward, other reviews mention the
        // cloud diamonds that would be lost.
        String notice = "";
        if (isGiftActivity) {
            if ("10".equals(rewardType) && !TextUtils.isEmpty(rewardCount)) {
                // Reward type "10" with a count shows the count's whole part; "12.5" becomes 12.
                notice = MessageFormat.format(getResources().getString(R.string.act_myebuy_evaluate_exit_notice), "" + parseCount(rewardCount));
            } else {
                notice = getResources().getString(R.string.act_myebuy_evaluate_exit_gift_notice);
            }
        } else {
            int cloudDiamond = prepareInfo.cloudDiamond;
            if (cloudDiamond == 0) {
                notice = getResources().getString(R.string.act_myebuy_evaluate_no_clound_exit_notice);
            } else {
                // The figure shown is the order's cloudDiamond plus 50; for 30 the notice shows
                // 80.
                int count = Integer.valueOf(cloudDiamond) + 50;
                notice = MessageFormat.format(getResources().getString(R.string.act_myebuy_evaluate_exit_notice), count);
            }
        }
        StatisticsTools.setClickEvent("1221209");
        OnClickListener leftClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        };

        // The listener passed fourth finishes the activity; the one passed last has an empty body.
        OnClickListener rightClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        };
        // Arguments go in the order notice, give-up label, continue label, then the two listeners;
        // how labels pair with listeners is decided by DoubleButtonDialog.
        DoubleButtonDialog mDialog = new DoubleButtonDialog(this,
                notice,
                getResources().getString(R.string.act_myebuy_evaluate_exit_giveup),
                getResources().getString(R.string.act_myebuy_evaluate_exit_continue),
                rightClickListener,
                leftClickListener);
        mDialog.setMessageTextSize(16.0F);
        mDialog.show();
    }

    /**
     * 提取Intent数据
     */
    private void parseIntent() {
        Intent intent = getIntent();
        // First accepted form: a serialized prepare-info object, with optional gift-activity
        // extras read only when "isActivity" is true.
        if (intent.hasExtra("evaluatePrepareInfo")) {
            prepareInfo = (EvaluatePrepareInfo2) intent.getSerializableExtra("evaluatePrepareInfo");
            intent.getBooleanExtra("comment", false);
            isGiftActivity = intent.getBooleanExtra("isActivity", false);
            if (isGiftActivity) {
                ruleDesc = intent.getStringExtra("ruleDesc");
                rewardType = intent.getStringExtra("rewardType");
                rewardCount = intent.getStringExtra("rewardCount");
            }
            // Any stored cloud-award object marks the review as eligible for extra cloud diamonds
            // in hints and on the success page.
            cloudInfo = (ReviewActivity) SuningSP.getInstance().getPreferencesObj("yunzhuan");
            if (cloudInfo != null) {
                hasCloudDiamond = true;
            }
        } else if (intent.hasExtra("orderId")
                && intent.hasExtra("orderItemId")
                && intent.hasExtra("omsOrderId")
                && intent.hasExtra("omsOrderItemId")
                && intent.hasExtra("productCode")
                && intent.hasExtra("orderType")
                && intent.hasExtra("cloudDiamond")
                && intent.hasExtra("shopId")) {
            // Second accepted form: all eight listed extras must be present; product name and shop
            // type are optional and default to "".
            String productName = "";
            String shopType = "";
            if (intent.hasExtra("productName")) {
                productName = intent.getStringExtra("productName");
            }
            if (intent.hasExtra("shopType")) {
                shopType = intent.getStringExtra("shopType");
            }
            prepareInfo = new EvaluatePrepareInfo2(
                    intent.getStringExtra("orderId"),
                    intent.getStringExtra("orderItemId"),
                    intent.getStringExtra("omsOrderId"),
                    intent.getStringExtra("omsOrderItemId"),
                    intent.getStringExtra("productCode"),
                    intent.getStringExtra("orderType"),
                    parseCount(intent.getStringExtra("cloudDiamond")),
                    intent.getStringExtra("shopId"),
                    productName,
                    shopType);
            // In this form the server is asked whether the item is already reviewed; a "1" reply
            // closes this page.
            openSuccessPage();
        }
    }

    /**
     * Builds the parameters of the first video request from the name, length and file key of the
     * selected video.
     */
    private ReviewDraft buildVideoUploadParams() {
        ReviewDraft draft = new ReviewDraft();
        draft.setTitle(videoName);
        draft.setTag("upload_test");
        draft.setNote("");
        draft.setExtra(String.valueOf(videoLength));
        draft.setSubtitle(VoiceUtils.getFileKey(videoPath));
        return draft;
    }

    /**
     * 根据当前数据刷新视图
     */
    private void refreshViews() {
        // Called by checkLoaded once all three initial replies are in; the service rating area
        // appears for amendments or when cloudFlag is set.
        if (cloudFlag || prepareInfo.isModify) {
            serviceLayout.setVisibility(View.VISIBLE);
        } else {
            serviceLayout.setVisibility(View.GONE);
        }
        // Cleared first because this method can run again on a later counted reply.
        labelLayout.removeAllViews();
        if (picLoaded && picList != null) {
            if (prepareInfo.isModify) {
                // When amending, the earlier review's labels are merged in before the adapter is
                // built.
                mergeModifyPics();
            }
            evalPicAdapter = new EvaluateTagAdapter(this, picList);
            labelLayout.setAdapter(evalPicAdapter);
            goodsDescView.setVisibility(View.GONE);
        } else {
            goodsDescView.setVisibility(View.VISIBLE);
        }
        // The hint is skipped for amendments, which get their own text further down.
        if (!"".equals(uploadHint) && !prepareInfo.isModify) {
            if (isGiftActivity) {
                uploadHintView.setText(uploadHint);
                yunZuanFlag = false;
            } else {
                if (hasCloudDiamond && prepareInfo.cloudDiamond > 0) {
                    // The figure shown is the stored image bonus plus 50, parsed with
                    // Integer.valueOf.
                    int diamond = Integer.valueOf(cloudInfo.getImgBonus()) + 50;
                    String back = MessageFormat.format(getResources().getString(R.string.add_clound_ups), diamond);
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    builder.append(back);
                    // Characters 2 to 7 are coloured only when the text has more than 9
                    // characters, so the span end of 8 stays inside the text.
                    if (back.length() > 9) {
                        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.video_color_txt)), 2, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    uploadHintView.setText(builder);
                } else if (getResources().getString(R.string.eva_add_video).equals(uploadHint)) {
                    uploadHintView.setText(uploadHint);
                } else {
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    builder.append(uploadHint);
                    if (uploadHint.length() > 9) {
                        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.video_color_txt)), 2, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    uploadHintView.setText(builder);
                }
                // Set only for non-gift reviews; it is true when the order offers any cloud
                // diamonds.
                yunZuanFlag = prepareInfo.cloudDiamond > 0 ? true : false;
            }
        }

        // Restores the earlier review: only positive ratings are applied, so a zero leaves the bar
        // at its default.
        if (prepareInfo.isModify && evaluateDetail != null) {
            uploadHintView.setText(getResources().getString(R.string.evaluate_adds_pics));
            if (evaluateDetail.qualityStar > 0) {
                ratingBar.setRating(evaluateDetail.qualityStar);
            }
            if (evaluateDetail.serviceAttribute > 0) {
                sellerRatingBar.setRating(evaluateDetail.serviceAttribute);
            }
            if (evaluateDetail.deliveryAttribute > 0) {
                consistentRatingBar.setRating(evaluateDetail.deliveryAttribute);
            }
            if (evaluateDetail.imageUrls != null) {
                // At most five earlier images are restored as "hasReviewed" cells already in
                // "show" state, and their URLs go into picPaths so they are sent again as
                // imageIds.
                for (int i = 0; i < evaluateDetail.imageUrls.size() && i < 5; i++) {
                    String url = evaluateDetail.imageUrls.get(i);
                    HashMap<String, String> item = new HashMap<String, String>();
                    item.put("key", "hasReviewed");
                    item.put("path", url);
                    item.put("state", "show");
                    picItems.add(item);
                    picPaths.add(url);
                }
            }
        }
        // The placeholder is appended after any restored pictures so it stays last.
        addOriginalItem();
    }

    /**
     * Appends the add-picture placeholder and binds a new adapter to the grid; other code treats
     * the last cell as this placeholder and inserts new pictures at size() - 1.
     */
    private void addOriginalItem() {
        HashMap<String, String> item;
        item = new HashMap<String, String>();
        item.put("key", "original");
        item.put("path", "");
        item.put("state", "hide");
        picItems.add(item);
        // 用于展示上传图片区域
        picGrid = (EbuyGridView) findViewById(R.id.grid_view);
        // The adapter gets the same picItems list plus the upload layout and grid.
        orderPicAdapter = new EvaluatePhotoAdapter(this, R.layout.publish_order_list_item,
                picItems, uploadPicLayout, picGrid);
        picGrid.setAdapter(orderPicAdapter);
    }

    /**
     * 合并原有评价信息与已选标签列表
     * 用于追评页面
     */
    private void mergeModifyPics() {
        // Earlier labels go first, checked, and the list is topped up to five from the server
        // labels; nothing changes when the earlier review has no labels.
        if (evaluateDetail == null || picList == null) {
            return;
        }
        int reviewedLen = 0;
        List<ReviewLabel> reviewedLabels = evaluateDetail.labels;
        if (reviewedLabels != null) {
            reviewedLen = reviewedLabels.size();
        }
        if (reviewedLen == 0) {
            return;
        }
        for (int i = 0; i < reviewedLen; i++) {
            // Removing each earlier label from the server list keeps it from appearing twice once
            // the two lists are joined.
            picList.remove(reviewedLabels.get(i));
            ReviewLabel label = reviewedLabels.get(i);
            label.setChecked(true);
            reviewedLabels.set(i, label);
        }
        ArrayList<ReviewLabel> mergedList = new ArrayList<ReviewLabel>();
        mergedList.addAll(reviewedLabels);
        // Fills the remaining slots from the front of the server list; with 2 earlier labels, 5 -
        // 2 = 3 server labels follow them.
        for (int i = 0; i < 5 - reviewedLen; i++) {
            mergedList.add(picList.get(i));
        }
        picList = mergedList;
    }

    /**
     * 预提交审查
     *
     * @return 审查通过为<code>true</code>, 否则<code>false</code>
     */
    private boolean checkBeforeSubmit() {
        // Checks run in this order: a picture upload still pending, empty text, text with no CJK
        // ideograph, then the ratings the current mode requires.
        if (uploadingPic) {
            displayToast(getResources().getString(R.string.eva_file));
            return false;
        }
        // Trimmed, so text of only spaces counts as empty.
        String indicateWord = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(indicateWord)) {
            contentEdit.setFocusable(true);
            displayToast(R.string.act_myebuy_content_notice);
            return false;
        } else if (!containsCjk(indicateWord)) {
            contentEdit.setFocusable(true);
            displayToast(R.string.act_myebuy_content_notice2);
            return false;
        } else {
            // An amendment needs at least 4 stars on all three bars; a new review needs a positive
            // quality rating, and with cloudFlag the other two bars must be positive as well.
            if (prepareInfo.isModify) {//修改评论
                if (!(ratingBar.getRating() >= 4 && sellerRatingBar.getRating() >= 4 && consistentRatingBar.getRating() >= 4)) {
                    displayToast(R.string.eva_modify_service);
                    return false;
                }
            } else {//初次评论
                if (cloudFlag) {
                    if (!(ratingBar.getRating() > 0 && sellerRatingBar.getRating() > 0 && consistentRatingBar.getRating() > 0)) {
                        displayToast(R.string.act_myebuy_evaluate_satisfy_limit);
                        return false;
                    }
                } else {
                    if (!(ratingBar.getRating() > 0)) {
                        displayToast(R.string.act_myebuy_evaluate_satisfy_limit);
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Retry reloads when the network is back and otherwise shows this dialog again; cancel closes
     * the page.
     */
    private void showNetErrorDialog() {
        OnClickListener RetryListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable()) {
                    loadData();
                } else {
                    showNetErrorDialog();
                }
            }
        };

        OnClickListener cancelListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };

        displayDialog(null,
                getResources().getString(R.string.act_myebuy_eva_net_error),
                getResources().getString(R.string.act_myebuy_eva_retry),
                RetryListener,
                getResources().getString(R.string.act_myebuy_eva_cancel),
                cancelListener);
    }

    /**
     * 发起更多评论课标
     */
    private void requestMoreEvaluate() {
        // Asks for the optional attribute categories of this product and shop; handled in
        // onNetResult and not counted by checkLoaded.
        MoreItemsPropertiesTask task = new MoreItemsPropertiesTask();
        task.setParams(prepareInfo.productCode, prepareInfo.shopId);
        task.setLoadingType(0);
        executeNetTask(task);
    }

    /**
     * 发起评论标签请求
     */
    private void requestPics() {
        ReviewLabelsTask task = new ReviewLabelsTask();
        task.setCommodityId(prepareInfo.productCode);
        task.setLoadingType(0);
        executeNetTask(task);
        // The attribute request is made only for new reviews, so amendments never show the "more"
        // entry.
        if (!prepareInfo.isModify) { //如果是修改评论的话 不需要加载更多评论
            requestMoreEvaluate();
        }
    }

    /**
     * 发起数据请求
     */
    private void loadData() {
        // Three replies are counted by checkLoaded: cloud diamonds, labels, and either the earlier
        // review (amendment) or the server flag (new review).
        showLoadingView(false);
        requestMoreInfo();
        requestPics();
        if (prepareInfo.isModify) {
            requestModifyPics();
        } else {
            requestEvalInfo();
        }
    }

    /**
     * 提交服务评价
     */
    private void submitSellerRating() {
        // Sent after an amendment succeeds, since submitModify carries only the quality rating.
        UpdateServiceReviewTask task = new UpdateServiceReviewTask();
        // Ratings are cast to int, so half stars are dropped: 3.5 is sent as "3".
        String score = String.valueOf((int) sellerRatingBar.getRating());
        String consistence = String.valueOf((int) consistentRatingBar.getRating());
        task.setParams(prepareInfo.orderId, prepareInfo.omsOrderId, score, consistence);
        task.setLoadingType(0);
        executeNetTask(task);
    }

    /**
     * Reuses the submitParams of the amendment just sent; the reply opens the success page.
     */
    private void requestCloudAward() {
        ServiceReviewTask task = new ServiceReviewTask();
        task.setServiceReviewData(submitParams);
        task.setLoadingType(0);
        executeNetTask(task);
    }

    /**
     * Fetches the review being amended; its reply counts toward checkLoaded.
     */
    private void requestModifyPics() {
        ReviewDetailTask task = new ReviewDetailTask();
        task.setReviewId(prepareInfo.reviewId);
        task.setLoadingType(0);
        executeNetTask(task);
    }

    /**
     * Opens the comment rule page in the in-app web view.
     */
    private void openRuleUrl() {
        ActivityNavigator activityNavigator = new ActivityNavigator(this);
        activityNavigator.openWebView("http://sale.shop.example/all/commentRule/index.html");
    }

    /**
     * Inserts a pending cell just before the placeholder and refreshes the grid; used by the
     * gallery path, which uploads the whole set separately.
     */
    private void addPicItem(String path) {
        int lastIndex = picItems.size() - 1;
        HashMap<String, String> item;
        item = new HashMap<String, String>();
        item.put("key", "");
        item.put("path", path);
        item.put("state", "hide");
        picItems.add(lastIndex, item);
        // A position that had been removed earlier is filled again, so it must no longer shift
        // later upload replies.
        clearRemovedIndex(lastIndex);
        orderPicAdapter.setData(picItems);
        orderPicAdapter.notifyDataSetChanged();
    }

    /**
     * Gift activities always show the gift text, whatever the server returned; both cases count
     * toward checkLoaded.
     */
    private void setUploadHint(String hint) {
        if (isGiftActivity) {
            uploadHint = getString(R.string.ups_gift);
        } else {
            uploadHint = hint;
        }
        checkLoaded();
    }

    /**
     * An empty message or a lost connection gives a generic toast instead of the server text.
     */
    private void onSubmitError(String msg) {
        hideLoadingView();
        submitButton.setEnabled(true);
        if (!isNetworkAvailable() || "".equals(msg)) {
            displayToast(getResources().getString(R.string.eva_illegal));
        } else {
            displayToast(msg);
        }
    }

    /**
     * Encodes the text as UTF-8, Base64 without line breaks, then URL-encodes it; "ab" becomes
     * "YWI=" and then "YWI%3D". Returns null if UTF-8 is unsupported.
     */
    private String encodeContent(String content) {
        try {
            byte[] encodeBytes = Base64.encode(content.getBytes("UTF-8"), Base64.NO_WRAP);
            String encode = new String(encodeBytes, "UTF-8");
            return URLEncoder.encode(encode, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            SuningLog.e(this, e);
            return null;
        }
    }

    /**
     * 判断一个文件是否存在
     *
     * @param strFile 文件路径
     */
    private boolean fileExists(String strFile) {
        // Any exception from the file check is reported as the file not existing.
        boolean retval;
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                retval = false;
            } else {
                retval = true;
            }
        } catch (Exception e) {
            retval = false;
        }
        return retval;
    }

    /**
     * True as soon as one character falls in the CJK blocks below; "ok好" passes, "ok!" fails.
     * charAt yields a value below 0x10000, so charCount is 1 and the loop advances one char at a
     * time.
     */
    public static boolean containsCjk(String s) {
        final int length = s.length();
        for (int offset = 0; offset < length; ) {
            final int codepoint = s.charAt(offset);
            if (isCjkChar((char) codepoint)) {
                return true;
            }
            offset += Character.charCount(codepoint);
        }
        return false;
    }

    /**
     * Only the unified, compatibility and extension A ideograph blocks count; other CJK blocks
     * such as punctuation do not.
     */
    private static boolean isCjkChar(char c) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A;
    }

    /**
     * The argument is the voice file id, sent as voiceId; it is "" when no voice file was
     * uploaded.
     */
    private void submitEvaluate(String fileId) {
        BPSTools.start(this, getString(R.string.cp_evaluate_publish_name));
        // Start time of the submit; showSuccessPage reports the elapsed time from it.
        startTime = System.currentTimeMillis();
        CmmdtyReviewTask task = new CmmdtyReviewTask();
        task.setLoadingType(1);
        String anonymous = anonymousCheck.isChecked() ? "1" : "0";
        submitParams = new ReviewData();
        // Labels are sent only when the label adapter exists, which needs a successful label
        // reply.
        if (evalPicAdapter != null) {
            List<String> tags = evalPicAdapter.getSelectedTags();
            submitParams.reviewLabels = tags;
        }
        ArrayList<String> strings = new ArrayList<>();
        if (moreTags != null && moreTags.size() > 0) {
            // Each selected attribute becomes "2_count_title_id_name"; a category with count 3 and
            // title "Size" whose selected item has id 7 and name "Fits" gives "2_3_Size_7_Fits".
            for (int i = 0; i < moreTags.size(); i++) {
                for (int j = 0; j < moreTags.get(i).getItems().size(); j++) {
                    ReviewCategory.Item item = moreTags.get(i).getItems().get(j);
                    if (item.isSelected()) {
                        StringBuffer mb = new StringBuffer();
                        mb.append("2_").append(moreTags.get(i).getCount()).append("_").append(moreTags.get(i).getTitle())
                                .append("_").append(item.getId()).append("_").append(item.getName());
                        strings.add(mb.toString());
                    }
                }
            }
        }
        if (strings.size() > 0) {
            submitParams.individuations = strings;
        }
        // URLs are stripped and text extracted before encoding.
        String content = EvaluateHelper.stripUrls(contentEdit.getText().toString());
        submitParams.reviewContent = encodeContent(EvaluateHelper.extractText(content));
        submitParams.orderId = prepareInfo.orderId;
        submitParams.orderItemId = prepareInfo.orderItemId;
        submitParams.productCode = prepareInfo.productCode;
        submitParams.omsOrderId = prepareInfo.omsOrderId;
        submitParams.omsOrderItemId = prepareInfo.omsOrderItemId;
        submitParams.shopCode = prepareInfo.shopId;
        submitParams.anonFlag = anonymous;
        submitParams.shareFlag = "0";
        // Service and delivery ratings are sent only with cloudFlag, matching the bars that
        // checkBeforeSubmit then requires.
        submitParams.qualityStar = String.valueOf((int) ratingBar.getRating());
        if (cloudFlag) {
            submitParams.serviceAttribute = String.valueOf((int) sellerRatingBar.getRating());
            submitParams.deliverAttribute = String.valueOf((int) consistentRatingBar.getRating());
        }
        // The video id is sent only while the video preview is visible; deleting the video hides
        // it, so its id is then left out.
        submitParams.imageIds = picPaths;
        submitParams.orderType = prepareInfo.orderType;
        submitParams.voiceId = fileId;
        if (videoArea.getVisibility() == View.VISIBLE) {
            submitParams.videoId = channelId;
        }
        task.setCommodityReviewData(submitParams);
        executeNetTask(task);
    }

    /**
     * 修改评论
     */
    private void submitModify(String fileId) {
        // An amendment sends the review id, text, quality rating, labels, images, voice and video;
        // the other two ratings follow in submitSellerRating after success.
        ModifyReviewTask task = new ModifyReviewTask();
        task.setLoadingType(1);
        String anonymous = anonymousCheck.isChecked() ? "1" : "0";
        submitParams = new ReviewData();
        submitParams.reviewId = prepareInfo.reviewId;
        submitParams.shareFlag = "0";
        String content = EvaluateHelper.stripUrls(contentEdit.getText().toString()
                .trim());
        submitParams.reviewContent = encodeContent(EvaluateHelper.extractText(content));
        submitParams.qualityStar = String.valueOf((int) ratingBar.getRating());
        submitParams.anonFlag = anonymous;
        if (evalPicAdapter != null) {
            List<String> tags = evalPicAdapter.getSelectedTags();
            submitParams.reviewLabels = tags;
        }
        submitParams.imageIds = picPaths;
        submitParams.voiceId = fileId;
        if (videoArea.getVisibility() == View.VISIBLE) {
            submitParams.videoId = channelId;
        }
        task.setParams(submitParams);
        executeNetTask(task);
    }

    /**
     * A failed label reply still counts, so the page loads without labels.
     */
    private void onPicListFailed() {
        picLoaded = false;
        checkLoaded();
    }

    private void onDetailFailed() {
        checkLoaded();
    }

    private void onCloudHintFailed() {
        checkLoaded();
    }

    /**
     * Ends the amendment flow started when cloudFlag was set.
     */
    private void onCloudAwardDone() {
        hideLoadingView();
        showSuccessPage();
    }

    /**
     * A failed flag request is treated as cloudFlag set, so all three ratings become mandatory.
     */
    private void onReviewFlagFailed() {
        cloudFlag = true;
        checkLoaded();
    }

    /**
     * True only when voice input has produced text and the edit box holds exactly that text; any
     * typed change drops the voice file from the submit.
     */
    private boolean isVoiceContent() {
        boolean flag = false;
        if (!"".equals(voiceText) & contentEdit.getText().toString().equals(voiceText)) {
            flag = true;
        }
        return flag;
    }

    /**
     * 检查空白图片
     */
    private void checkEmptyPics() {
        // Clears removedIndexes once no picture cell other than the placeholder is still pending,
        // since no late reply remains to be shifted.
        boolean is_allUsed = true;
        // The bound size() - 1 skips the placeholder, which is always "hide".
        for (int i = 0; i < picItems.size() - 1; i++) {
            if (picItems.get(i).get("state").equals("hide")) {
                is_allUsed = false;
            }
        }
        if (is_allUsed) {
            //如果所有的图片都上传完成将removedIndexes设置为空
            removedIndexes.clear();
        }
    }

    /**
     * Uploads the range stored from the last "0" status reply, on a background thread. Only a
     * non-null result shows the video and reports completion; a null one ends the upload as a
     * failed VideoUploadTask does.
     */
    private class BlockUploadTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void... params) {
            // Runs off the main thread; a null result means the block upload failed.
            String result = BlockUploader.uploadBlock(uploadBid, rangeStart, rangeEnd, videoPath, uploadUrl);
            return result;
        }


        @Override
        protected void onPostExecute(String result) {
            // On success the video replaces the picture area, the loading dialog closes and
            // completion is reported to the server.
            if (result != null) {
                videoArea.setVisibility(View.VISIBLE);
                picLayout.setVisibility(View.GONE);
                dismissLoading();
                ToastUtil.showToast("上传视频成功");
                uploadVideoInfo();
                // In the "prd" environment the video award is requested right after upload; in
                // "pre" and "sit" it is requested at submit time instead.
                if ("prd".equals(SuningUrl.ENVIRONMENT)) {
                    if (prepareInfo.isModify) {
                        requestVideoAward(true);
                    } else {
                        requestVideoAward(false);
                    }
                }
            } else {
                endFailedVideoUpload();
            }
        }
    }

    /**
     * Requests the cloud-diamond hint for this order item; the reply counts toward checkLoaded.
     */
    private void requestMoreInfo() {
        CloudDiamondTask cloudTask = new CloudDiamondTask();
        cloudTask.setOrderItemIds(prepareInfo.omsOrderItemId, prepareInfo.orderItemId);
        cloudTask.setLoadingType(0);
        executeNetTask(cloudTask);
    }

    /**
     * Requests the flag that sets cloudFlag; only new reviews make this request.
     */
    private void requestEvalInfo() {
        ServerReviewFlagTask task = new ServerReviewFlagTask();
        task.setParams(prepareInfo.omsOrderId, prepareInfo.orderType, prepareInfo.shopId);
        task.setLoadingType(0);
        executeNetTask(task);
    }

    /**
     * mkdir creates only the last path segment; the File is returned whether or not the folder was
     * created.
     */
    public File createDir(String path) {
        File file = new File(path);
        file.mkdir();
        return file;
    }

    /**
     * 取字符串的整数部分
     *
     * @param boost
     * @return
     */
    public int parseCount(String boost) {
        // Returns the whole part of a decimal string: "12.9" gives 12, "" or null gives 0, and
        // text that fails to parse is logged and gives 0.
        int count = 0;
        if (TextUtils.isEmpty(boost)) {
            return 0;
        }
        try {
            if (!boost.contains(".")) {
                count = Integer.parseInt(boost);
            } else {
                // Only the digits before the first dot are parsed, so "-3.5" gives -3.
                count = Integer.parseInt(boost.substring(0, boost.indexOf(".")));
            }
        } catch (NumberFormatException e) {
            SuningLog.e(this, e);
        }
        return count;
    }

    /**
     * Ends a failed video upload: the pictures come back, the video area and the loading close,
     * and the failure is shown.
     */
    private void endFailedVideoUpload() {
        // Restores the picture area and hides the video preview, so the user can go on with
        // pictures.
        picLayout.setVisibility(View.VISIBLE);
        videoArea.setVisibility(View.GONE);
        dismissLoading();
        ToastUtil.showToast(R.string.video_fail);
    }

    /**
     * dismiss loading dialog
     */
    public void dismissLoading() {
        // Closes only the video loading dialog from showLoading; the page loading view is closed
        // with hideLoadingView.
        LoadingController fragment = loadingFragment;
        if (fragment != null) {
            fragment.hide();
        }
    }

    /**
     * 初始化组件
     */
    public void initViews() {
        // Looks up the views, wires listeners and sets hints for the current mode; called from
        // onCreate after parseIntent.
        setHeaderTitle(R.string.new_evalute_title);
        setSatelliteMenuVisible(false);
        wholeScrollView = (MyHorizontalScrollView) findViewById(R.id.whole_scoll_view);
        picLayout = (RelativeLayout) findViewById(R.id.picLayout);
        videoArea = (RelativeLayout) findViewById(R.id.video_area);
        videoShow = (ImageView) findViewById(R.id.video_Show);
        ImageView deleteVideo = (ImageView) findViewById(R.id.delete_video);
        videoTime = (TextView) findViewById(R.id.video_time);
        videoSize = (TextView) findViewById(R.id.video_size);

        LinearLayout layoutBox = (LinearLayout) findViewById(R.id.checkBoxLl);
        ImageView goodsImage = (ImageView) findViewById(R.id.goodImageIv);
        goodsDescView = (TextView) findViewById(R.id.goodDesTv);
        ImageView voiceIcon = (ImageView) findViewById(R.id.voiceIv);
        submitButton = (Button) findViewById(R.id.btn_send);
        wordCountView = (TextView) findViewById(R.id.textNumTv);
        labelLayout = (BlockView) findViewById(R.id.goods_detial_eva_label_layout);
        ratingBar = (RatingBar) findViewById(R.id.evau_ratingbar);
        ratingLabel = (TextView) findViewById(R.id.evau_txt);
        sellerLabel = (TextView) findViewById(R.id.evasell_txt);
        consistentLabel = (TextView) findViewById(R.id.evaconsistent_txt);
        uploadPicLayout = (LinearLayout) findViewById(R.id.new_upload_pic);
        uploadButton = (ImageView) findViewById(R.id.upload);
        uploadHintView = (TextView) findViewById(R.id.new_upload_txt);

        contentEdit = (EditText) findViewById(R.id.evau_goods_text);
        sellerRatingBar = (RatingBar) findViewById(R.id.seller_ratingbar);
        RelativeLayout essenceEvaluationRl = (RelativeLayout) findViewById(R.id.essenceEvaluationRl);
        anonymousCheck = (CheckBox) findViewById(R.id.evau_noname);

        serviceLayout = (RelativeLayout) findViewById(R.id.evau_service);
        consistentRatingBar = (RatingBar) findViewById(R.id.goods_consistent_bar);
        moreEvaLayout = (RelativeLayout) findViewById(R.id.rl_more_eva);
        labelLayout.setMaxLine(2);

        // The three rating bars share one listener, which tells them apart by view id.
        contentEdit.addTextChangedListener(contentWatcher);
        anonymousCheck.setOnClickListener(anonymousClickListener);
        ratingBar.setOnRatingBarChangeListener(ratingChangeListener);
        sellerRatingBar.setOnRatingBarChangeListener(ratingChangeListener);
        consistentRatingBar.setOnRatingBarChangeListener(ratingChangeListener);
        submitButton.setOnClickListener(submitListener);
        // The voice icon starts voice input; the result returns through onActivityResult.
        voiceIcon.setOnClickListener(ruleListener);
        setHeaderBackClickListener(backClickListener);
        uploadButton.setOnClickListener(addPicListener);
        // The delete icon only swaps the video preview for the picture area; the stored video
        // fields stay set.
        deleteVideo.setOnClickListener(picPopupListener);
        videoShow.setOnClickListener(videoPlayListener);

        // Amendments hide the checkbox row and use their own title and hint.
        if (prepareInfo.isModify) {
            layoutBox.setVisibility(View.GONE);
            //修改评价
            setHeaderTitle(getResources().getString(R.string.modify_eva_title));
            contentEdit.setHint(getResources().getString(R.string.eva_pub_hint_noscore));
        } else {
            layoutBox.setVisibility(View.VISIBLE);
            setHeaderTitle(getResources().getString(R.string.new_evalute_title));
            if (isGiftActivity) {
                if (!TextUtils.isEmpty(ruleDesc)) {
                    contentEdit.setHint(ruleDesc);
                } else {
                    contentEdit.setHint(R.string.gift_hint);
                }
                essenceEvaluationRl.setVisibility(View.GONE);
            } else {
                int cloudDiamond = prepareInfo.cloudDiamond;
                if (cloudDiamond > 0) {
                    if (hasCloudDiamond) {

                        // The coloured span starts two characters before the end of the first part
                        // and runs to the end; with a first part of 20 characters it covers
                        // position 18 onward.
                        final String part1 = MessageFormat.format(getResources().getString(R.string.eva_pub_add_clound_hint), prepareInfo.cloudDiamond);
                        String color = MessageFormat.format(getResources().getString(R.string.eva_pub_add_clound_hint_end), cloudInfo.getReviewBonus());
                        String bf = part1 + color;
                        SpannableStringBuilder mSpan = new SpannableStringBuilder(bf);
                        ForegroundColorSpan fc = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.ticket_tab_bg));
                        mSpan.setSpan(fc, part1.length() - 2, bf.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        contentEdit.setHint(mSpan);
                    } else {
                        // Without stored award info the hint shows cloudDiamond plus 50.
                        int count = Integer.valueOf(cloudDiamond) + 50;
                        String color = MessageFormat.format(getResources().getString(R.string.eva_pub_hint), count);
                        contentEdit.setHint(color);
                    }
                } else {
                    contentEdit.setHint(getResources().getString(R.string.eva_pub_hint_noscore));
                }
            }
            // The recording tip dialog is shown only once per install: the flag is switched to
            // "false" before the dialog opens.
            String firstFlag = SuningSP.getInstance().getPreferencesVal("evalutefirst", "true");
            if ("true".equals(firstFlag)) { //仅首次进入时展示提示框
                SuningSP.getInstance().putPreferencesVal("evalutefirst", "false");
                showVerifyDialog();
            }
        }
        // Loads the product picture from product code, shop id and image parameter.
        EvaluateHelper.loadMoreImage(this, goodsImage, prepareInfo.productCode, prepareInfo.shopId, "", prepareInfo.imageParam);
        goodsDescView.setText(prepareInfo.goodsDesc);
        // Opens the attribute page with the current choices; the reply comes back as request 12.
        moreEvaLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GoodsEvaluateActivitys.this, GoodsEvaluateMoreChooseActivitys.class);
                intent.putExtra("list_more_tag", moreTags);
                startActivityForResult(intent, 12);
            }
        });

        // Moves the tip popup with the upload button while the page scrolls, keeping the same
        // offsets.
        wholeScrollView.setScrollViewListener(new MyHorizontalScrollView.ScrollViewListener() {
            @Override
            public void onScrolled(MyHorizontalScrollView scrollView,
                                   int x, int y, int oldx, int oldy) {
                if (tipPopup != null && tipPopup.isShowing()) {
                    int[] location = new int[2];
                    uploadButton.getLocationOnScreen(location);
                    tipPopup.update(location[0] + EvaluateHelper.dpToPx(GoodsEvaluateActivitys.this, 30.0F), location[1] - popHeight, popWidth, popHeight);
                }
            }
        });
    }

    /**
     * Called for a failed reply: tells every single-picture task and the batch uploader that this
     * position failed; the placeholder and out-of-range positions are ignored.
     */
    private void markUploadFailed(Message msg) {
        int index = msg.arg1;
        int itemSize = picItems.size();
        if (itemSize > 0 && index <= itemSize - 1) {
            if ("original".equals(picItems.get(index).get("key"))) {
                return;
            }
            if (uploadTasks != null && uploadTasks.size() > 0) {
                // Every task gets the cancel call, since the position alone does not say which
                // task owns it.
                for (int i = 0; i < uploadTasks.size(); i++) {
                    uploadTasks.get(i).cancelUpload(index);
                }
            }
            if (picUploadTask != null) {
                picUploadTask.setUploadState(index);
            }
        }
    }

    /**
     * 置标志位，并检查数据是否准备如绪
     *
     * @param flag
     */
    private void setCloudFlag(int flag) {
        // A flag of 1 clears cloudFlag, any other value sets it.
        cloudFlag = (flag != 1);
        checkLoaded();
    }

    /**
     * 过滤掉被删除的图片的索引
     *
     * @param index
     * @return
     */
    private int adjustIndex(int index) {
        // Maps a position from the time the upload started to the current grid. With
        // removedIndexes [1], position 1 gives -1 (the picture was removed) and position 3 gives
        // 2.
        int listLen = removedIndexes.size();
        for (int i = 0; i < listLen; i++) {
            if (index == removedIndexes.get(i)) {
                index = -1;
            }
        }
        // Each removed position below the index moves it down by one.
        for (int i = 0; i < listLen; i++) {
            if (index > removedIndexes.get(i)) {
                index -= 1;
            }
        }
        return index;
    }

    /**
     * Drops the entries equal to index.
     */
    private void clearRemovedIndex(int index) {
        for (int i = 0; i < removedIndexes.size(); i++) {
            if (removedIndexes.get(i) == index) {
                removedIndexes.remove(i);
            }
        }
    }

    /**
     * Creates the folder if needed, then deletes the files directly inside it.
     */
    public void clearCache() {
        createDir(picDir);
        File path = new File(picDir);
        if (path.listFiles() != null) {
            File[] files = path.listFiles();
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * For new reviews the reply carries a score and activity label for the success page.
     */
    private void onEvaluateResult(SuningNetResult result) {
        if (!prepareInfo.isModify) {
            AmountLabel label = (AmountLabel) result.getData();
            if (label != null) {
                successScore = label.amount;
                activityFlag = label.label;
            }
        }
        hideLoadingView();
        showSuccessPage();
    }

    /**
     * @param isModify true :编辑 false：新增
     */
    private void requestVideoAward(boolean isModify) {
        // Registers the uploaded video with the review; the reply is handled in onNetResult.
        InsertReviewVideoTask task = new InsertReviewVideoTask();
        task.setParams(prepareInfo.omsOrderItemId, channelId, prepareInfo.reviewId, isModify);
        task.setLoadingType(0);
        executeNetTask(task);
    }

    /**
     * Handles a successful amendment. With cloudFlag the reply's key and value are kept and a
     * cloud-award request follows; otherwise the success page opens and the separate service
     * ratings are sent.
     */
    private void onCommitResult(SuningNetResult result) {
        if (cloudFlag) {
            TextPair data = (TextPair) result.getData();
            resultCountText = data.key;
            giftString = data.value;
            requestCloudAward();
        } else {
            if (!prepareInfo.isModify) {
                TextPair data = (TextPair) result.getData();
                if (data != null) {
                    resultCountText = data.key;
                }
            }
            hideLoadingView();
            showSuccessPage();
            if (prepareInfo.isModify) {
                submitSellerRating();
            }
        }
    }

    /**
     * Reports elapsed time since startTime and opens the result page with extras; this page then
     * finishes.
     */
    private void showSuccessPage() {
        long endTime = System.currentTimeMillis();
        BPSTools.success(this, getString(R.string.cp_evaluate_publish_name), endTime - startTime);
        Intent intent = new Intent(this, GoodsEvaluateSuccessActivitys.class);
        intent.putExtra("evaluatePrepareInfo", prepareInfo);
        intent.putExtra("rtnCloud", rtnCloud);
        // Video extras are added only while the video preview is shown.
        if (videoArea.getVisibility() == View.VISIBLE) {
            intent.putExtra("isYunZuan", yunZuanFlag);
            intent.putExtra("isVideo", true);
        }
        // New reviews pass score, activity flag, cloud award info and gift text; amendments pass
        // only "isModify".
        if (!modifySucceeded) {
            intent.putExtra("success_score", successScore);
            intent.putExtra("success_activityFlag", activityFlag);
            intent.putExtra("isAddCloud", hasCloudDiamond);
            intent.putExtra("mADInfo", cloudInfo);
            if (!TextUtils.isEmpty(giftString)) {
                intent.putExtra("giftString", giftString);
            }
            // Without a count reply the page opens straight away.
            if (resultCountText == null) {
                startActivity(intent);
                finish();
                return;
            }
            // A count other than the success text is parsed as a number, and Integer.valueOf
            // throws on non-numeric text.
            if (!resultCountText.equals(getResources().getString(R.string.act_myebuy_publish_evaluate_success))) {
                // Subtracting one leaves out the placeholder; with 4 pictures and a count of 2,
                // "repeatPic" is set.
                int photoSize = orderPicAdapter != null ? orderPicAdapter.getCount() - 1 : 0;
                int resultCount = Integer.valueOf(resultCountText);
                intent.putExtra("resultCount", resultCount);
                if (photoSize > resultCount) {
                    intent.putExtra("repeatPic", true);
                }
            }
        } else {
            intent.putExtra("isModify", true);//追评
        }
        startActivity(intent);
        finish();
    }

    /**
     * Computes the MD5 of the local video and sends it with the file id and feature value.
     */
    private void requestVideoInfo() {
        fileMd5 = FileMd5Util.getFileMd5(new File(videoPath));
        FileMd5Task md5Task = new FileMd5Task();
        md5Task.setFeatureParams(fileId, ppFeature, fileMd5);
        executeNetTask(md5Task);
    }


    /**
     * Reports the finished upload with file id, MD5 and block id.
     */
    private void uploadVideoInfo() {
        UploadCompleteTask completeTask = new UploadCompleteTask();
        completeTask.setParams(fileId, fileMd5, uploadBid);
        completeTask.setLoadingType(0);
        executeNetTask(completeTask);
    }

    /**
     * Asks which byte range to upload next; the status handling in onNetResult may call this
     * again.
     */
    private void requestUploadRange() {
        UploadRangeTask task = new UploadRangeTask();
        task.setParams(fileId, ppFeature);
        task.setLoadingType(0);
        executeNetTask(task);
    }

    /**
     * A hash that throws is logged and sent as null; the request goes out either way.
     */
    private void requestFileFeatures() {
        FileFeaturesTask featuresTask = new FileFeaturesTask();
        String cid = null;
        try {
            cid = FileHashUtil.getCid(videoPath);
        } catch (IOException e) {
            SuningLog.e(this, e);
        } catch (NoSuchAlgorithmException e) {
            SuningLog.e(this, e);
        } catch (DigestException e) {
            SuningLog.e(this, e);
        }
        String gCid = null;
        try {
            gCid = FileHashUtil.getGcid(videoPath);
        } catch (IOException e) {
            SuningLog.e(this, e);
        } catch (NoSuchAlgorithmException e) {
            SuningLog.e(this, e);
        }
        featuresTask.setParams(fileId, cid, gCid, ppFeature);
        featuresTask.setLoadingType(0);
        executeNetTask(featuresTask);
    }

    /**
     * 主要数据是否加载完毕，对不同到达逻辑进行处理
     */
    private void checkLoaded() {
        // Counts one initial-load reply; from the third on, the loading view closes and
        // refreshViews runs.
        loadCount++;
        if (loadCount >= 3) {
            hideLoadingView();
            refreshViews();
        }
    }

    /**
     * 图片上传失败时，提示用户重新上传或删除
     *
     * @param index 操作索引
     */
    public void showReuploadDialog(final int index) {
        // Retry uploads the same cell again in place; cancel removes it.
        OnClickListener okListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                String path = picItems.get(index).get("path");
                if (new File(path).exists()) {
                    uploadPic(path, true, index);
                    // Clearing removedIndexes after a retry means replies for other pending
                    // pictures are no longer shifted.
                    removedIndexes.clear();
                } else {
                    displayToast(R.string.do_not_get_SDCard);
                }
            }
        };

        OnClickListener cancelListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining the retry removes the cell through removePic.
                removePic(index);
            }
        };
        //重新上传
        displayDialog(null,
                getResources().getString(R.string.reupload_ok),
                getResources().getString(R.string.reupload_conferm),
                okListener,
                getResources().getString(R.string.reupload_concel),
                cancelListener);
    }

    /**
     * Creates the video loading dialog once and reuses it; its cancelable flag is reset on each
     * call.
     */
    public void showLoading(boolean cancelabel) {
        if (isFinishing()) {
            return;
        }
        if (loadingFragment == null) {
            loadingFragment = new LoadingController();
        }
        loadingFragment.getLoadingDialog().setCancelable(cancelabel);
        if (!isFinishing()) {
            loadingFragment.show(getFragmentManager());
        }
    }

    /**
     * The dialog is reused while it exists, so allowVideoPicker takes effect only when it is
     * built; the pick branches and removePic drop it so the next call builds a new one.
     */
    public void showPicChooser(boolean allowVideoPicker) {
        if (picChooser == null) {
            picChooser = new PictureSourceDialog(this, pickListener, allowVideoPicker);
        }
        picChooser.show();
    }

    /**
     * Asks whether the order item is already reviewed; a "1" reply closes this page.
     */
    public void openSuccessPage() {
        PendingOrderItemTask task = new PendingOrderItemTask();
        task.setParams(prepareInfo.omsOrderItemId);
        executeNetTask(task);
    }

    /**
     * Handles message 262: stores the server image id, marks the cell "show" and refreshes the
     * grid.
     */
    private void onUploadSuccess(Message msg) {
        hideLoadingView();
        String imgId = (String) msg.obj;
        int index = msg.arg1;
        if (imgId != null && !TextUtils.isEmpty(imgId)) {
            // An index at or past size() - 1 would be the placeholder, so it is ignored.
            if (picItems != null && index < picItems.size() - 1) {
                picPaths.add(imgId);
                picItems.get(index).put("state", "show");
                picItems.get(index).put("imgId", imgId);
                orderPicAdapter.setData(picItems);
                orderPicAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Handles message 263: shows the server text or a network toast and removes the failed cell
     * unless it is the placeholder.
     */
    private void onUploadError(Message msg) {
        hideLoadingView();
        String errMsg = (String) msg.obj;
        if (errMsg != null && !TextUtils.isEmpty(errMsg)) {
            displayToast(errMsg);
        } else {
            displayToast(R.string.network_neterror);
        }
        int itemSize = picItems.size();
        int index = msg.arg1;
        if (itemSize > 0 && index <= itemSize - 1) {
            if ("original".equals(picItems.get(index).get("key"))) {
                return;
            }
            // Removes by position, since index is an int.
            picItems.remove(index);
            orderPicAdapter.setData(picItems);
            orderPicAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Removes a cell by position. Out-of-range positions are ignored.
     */
    public void removePic(int index) {
        if (index >= picItems.size()) {
            return;
        }
        HashMap<String, String> removed = picItems.remove(index);
        orderPicAdapter.setData(picItems);
        orderPicAdapter.notifyDataSetChanged();
        // Restored pictures are stored in picPaths by URL and uploaded ones by image id, so the
        // matching value is removed.
        picPaths.remove("hasReviewed".equals(removed.get("key")) ? removed.get("path") : removed.get("imgId"));

        // Records the removed position only while another non-placeholder cell is still pending,
        // because only later replies need shifting.
        for (int i = 0; i < picItems.size() - 1; i++) {
            if (picItems.get(i).get("state").equals("hide")) {
                removedIndexes.add(index);
                break;
            }
        }
        // Drops the chooser so the next showPicChooser builds a fresh dialog.
        picChooser = null;
    }

    /**
     * 标签列表初始化
     *
     * @param list
     */
    private void onPicsLoaded(ArrayList<ReviewLabel> list) {
        // Stores the labels and counts the reply toward checkLoaded.
        picList = list;
        picLoaded = true;
        checkLoaded();
    }

    /**
     * Stores the earlier review and counts the reply toward checkLoaded.
     */
    private void onInfoLoaded(ReviewAttributes info) {
        evaluateDetail = info;
        checkLoaded();
    }

    /**
     * Handles the gallery reply: adds a pending cell for each existing file and hands the whole
     * set to a batch uploader.
     */
    private void onPicsSelected(Intent intent) {

        HashSet<String> picPaths;
        // This local set of selected paths shadows the field of image ids.
        picPaths = (HashSet<String>) intent.getSerializableExtra("selected");
        showLoadingView(); //显示加载提示框
        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("omsOrderItemId", prepareInfo.omsOrderItemId);
        requestParams.put("deviceType", "5");
        requestParams.put("versionFlag", "1");

        // Taken before any cell is added, so it is the position of the first new cell.
        int lastIndex = picItems.size() - 1;
        for (String path : picPaths) {
            try {
                if (new File(path).exists()) {
                    addPicItem(path);
                }
            } catch (Exception e) {
                displayToast(R.string.do_not_get_SDCard);
            }
        }

        // The batch uploader gets uiHandler, the selected paths, the request parameters and the
        // first position.
        picUploadTask = new EvaluatePhotoUploader(this, uiHandler, picPaths, requestParams,
                lastIndex);
        picUploadTask.run();
        hideLoadingView();
    }

    // 录音临时文件
    static final String VOICE_PCM_PATH = Environment
            .getExternalStorageDirectory().getPath()
            + "/shopapp/audio/voice_util_temp.pcm";
    /**
     * Temporary recording files: the PCM file is encoded for statistics, and the MP3 file is what
     * the submit uploads as the voice file.
     */
    static final String VOICE_MP3_PATH = Environment
            .getExternalStorageDirectory().getPath()
            + "/shopapp/audio/voice_util_temp.mp3";

    /**
     * 将录音编码为spx文件并交给统计上报
     */
    public void sendVoiceFile() {
        // Encodes the PCM recording to a Speex file and hands it, with the recognised text, to the
        // statistics processor.
        if (new File(VOICE_PCM_PATH).exists()) {
            // Time and a random number make each file name distinct.
            String mSpxFileName = "/sdcard/shopapp/audio/android"
                    + System.currentTimeMillis() + new Random().nextInt() + ".spx";
            Speex.encode(VOICE_PCM_PATH, mSpxFileName);
            File file = new File(mSpxFileName);
            if (file.exists()) {
                SuningLog.e("start=====", "===========" + mSpxFileName);
                StatisticsProcessor.setVoiceFile(file, voiceText);
                SuningLog.e("end=====", "===========" + mSpxFileName);
            }
        }

    }

    /**
     * Queues one picture upload. Index -1 means a new cell just before the placeholder; a
     * re-upload reuses the cell at index without adding one.
     */
    private void uploadPic(String picPath, boolean isReUpload, int index) {
        if (isNetworkAvailable()) {
            if (index == -1) {
                index = picItems.size() - 1;
            }
            // A new cell starts in "hide" state until its reply arrives.
            if (!isReUpload) {
                String key = "";
                HashMap<String, String> item;
                item = new HashMap<String, String>();
                item.put("key", key);
                item.put("path", picPath);
                item.put("state", "hide");
                picItems.add(index, item);
                clearRemovedIndex(index);
            }

            orderPicAdapter.setData(picItems);
            orderPicAdapter.notifyDataSetChanged();
            Map<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("omsOrderItemId", prepareInfo.omsOrderItemId);
            requestParams.put("deviceType", "5");
            requestParams.put("versionFlag", "1");
            PicUploadTask task = new PicUploadTask(picPath, requestParams, index,
                    this);
            // The counter and flag are raised after queueing, so checkBeforeSubmit refuses to
            // submit until onUploadResult has seen every reply.
            uploadTasks.add(task);
            uploadExecutor.execute(task);
            pendingPicUploads.incrementAndGet();
            uploadingPic = true;
        } else {

            displayToast(R.string.no_net_when_pic_upload);
        }
    }

    /**
     * Handles one single-picture reply: result[0] is the reply JSON and result[1] an optional
     * error text. The outcome is posted to uiHandler as a message, so grid changes happen on the
     * main looper.
     */
    public void onUploadResult(String[] result, int index) {
        // Decremented even when the picture was removed, so the pending count stays in step with
        // the queued uploads.
        uploadingPic = pendingPicUploads.decrementAndGet() > 0;
        // -1 means the cell was removed meanwhile, and the reply is dropped.
        index = adjustIndex(index);
        if (index == -1) {
            return;
        }
        try {
            if (result[0] != null && !TextUtils.isEmpty(result[0])) {
                JSONObject json = new JSONObject(result[0]);
                Message msg = new Message();
                String stat = json.getString("returnCode");
                msg.arg1 = index;
                // Return code "1" posts message 262 with the image id; "-4" posts 271 with a fixed
                // text; any other code posts 263.
                if ("1".equals(stat)) {
                    msg.obj = json.getString("imgId");
                    msg.what = 262;
                } else if ("-4".equals(stat)) {
                    msg.obj = getResources().getString(R.string.eva_upload_pic);
                    msg.what = 271;
                } else {
                    // Marks the position failed before the error message removes the cell.
                    msg.what = 263;
                    markUploadFailed(msg);
                }
                uiHandler.sendMessage(msg);
            } else {
                // An empty reply is a failure; result[1], when present, becomes the toast text.
                Message msg = new Message();
                msg.what = 263;
                msg.arg1 = index;
                if (result.length > 1 && result[1] != null && !TextUtils.isEmpty(result[1])) {
                    msg.obj = result[1];
                }
                markUploadFailed(msg);
                uiHandler.sendMessage(msg);
            }
        } catch (JSONException e) {
            // Unparseable JSON or a missing field is handled as a failed upload.
            SuningLog.e(this, e);
            Message msg = new Message();
            msg.what = 263;
            msg.arg1 = index;
            markUploadFailed(msg);
            uiHandler.sendMessage(msg);
        }
    }

    /**
     * Matches whole values only, so a half-star rating leaves the label unchanged.
     */
    public void showRatingText(float rating, TextView label) {
        if (rating == 1) {
            label.setText(R.string.eva_very_bad);
        } else if (rating == 2) {
            label.setText(R.string.eva_bad);
        } else if (rating == 3) {
            label.setText(R.string.eva_soso);
        } else if (rating == 4) {
            label.setText(R.string.eva_good);
        } else if (rating == 5) {
            label.setText(R.string.eva_very_good);
        }
    }

    /**
     * 评价录音提示框
     */
    private void showVerifyDialog() {
        // Full-screen tip dialog about voice recording; a tap anywhere on it closes it.
        final Dialog mDialog = new Dialog(this, R.style.evalute_customdialog);
        View mLayout = LayoutInflater.from(this).inflate(R.layout.verify_dialog, null);
        int screenWidth = ScreenAdapter.getInstance().getScreenWidth();
        int screenHeight = ScreenAdapter.getInstance().getScreenHeight();
        mDialog.setContentView(mLayout, new ViewGroup.LayoutParams(screenWidth, screenHeight));

        mLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });

        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * Updates the "n/500" counter from the trimmed text and tracks reachedMinLength.
     */
    TextWatcher contentWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String indicateWord = contentEdit.getText().toString().trim();
            if (indicateWord.length() > 0) {
                wordCountView.setVisibility(View.VISIBLE);
            } else {
                wordCountView.setVisibility(View.INVISIBLE);
            }
            // The count uses trimmed text; "  hi " shows "2/500".
            wordCountView.setText(indicateWord.length() + "/500");
            // The threshold is 30 characters in a gift activity and 50 otherwise.
            if (isGiftActivity) {
                if (indicateWord.length() >= 30) {
                    if (!reachedMinLength) {
                        reachedMinLength = true;
                    }
                } else {
                    reachedMinLength = false;
                }
            } else {
                if (indicateWord.length() >= 50) {
                    if (!reachedMinLength) {
                        reachedMinLength = true;
                    }
                } else {
                    reachedMinLength = false;
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Records a click event after every edit.
            StatisticsTools.setClickEvent("1221210");
        }
    };

    private OnClickListener anonymousClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            StatisticsTools.setClickEvent("1221213");
        }
    };


    /**
     * Keeps every bar at one star or more and shows the matching text under the bar that changed.
     */
    RatingBar.OnRatingBarChangeListener ratingChangeListener = new RatingBar.OnRatingBarChangeListener() {
        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            // A rating below 1 is raised to 1 both on the bar and in the value used below.
            if (rating < 1) {
                ratingBar.setRating(1f);
                rating = 1;
            }
            // Bars are told apart by view id, as all three share this listener.
            if (ratingBar.getId() == GoodsEvaluateActivitys.this.ratingBar.getId()) {
                showRatingText(rating, ratingLabel);
                StatisticsTools.setClickEvent("1080303");
            } else if (ratingBar.getId() == GoodsEvaluateActivitys.this.sellerRatingBar.getId()) {
                showRatingText(rating, sellerLabel);
                StatisticsTools.setClickEvent("1080404");
            } else if (ratingBar.getId() == GoodsEvaluateActivitys.this.consistentRatingBar.getId()) {
                showRatingText(rating, consistentLabel);
                StatisticsTools.setClickEvent("1080505");
            }

        }
    };

    private OnClickListener backClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            showExitConfirm();
        }
    };

    private OnClickListener ruleListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            VoiceHelper.startVoiceInput(GoodsEvaluateActivitys.this);
        }
    };

    /**
     * Submit flow: network check, field checks and a repeat-click guard, then the voice upload on
     * a new thread and message 265 to send the review.
     */
    private OnClickListener submitListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            StatisticsTools.setClickEvent("1221214");
            if (!isNetworkAvailable()) {
                displayToast(R.string.cannot_get_one_eva_content);
                return;
            }
            // DateUtil.isClickWithin1s must return false, so a second tap right after the first
            // does nothing.
            if (checkBeforeSubmit() && !DateUtil.isClickWithin1s()) {
                // Disabled until a failure path re-enables it or the page closes.
                submitButton.setEnabled(false);
                showLoadingView(false);
                final Map<String, String> requestParams = new HashMap<String, String>();
                requestParams.put("omsOrderItemId", prepareInfo.omsOrderItemId);
                requestParams.put("deviceType", "5");
                if (prepareInfo.isModify) {
                    requestParams.put("operatorType", "modify");
                    requestParams.put("reviewId", prepareInfo.reviewId);
                } else {
                    requestParams.put("operatorType", "add");
                }
                // The voice upload is network work, so it runs off the main thread; the result
                // returns through uiHandler.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // A voice file is uploaded only when the text is exactly the dictated text
                        // and the PCM file exists; the MP3 must also exist for an id to be
                        // returned.
                        boolean flag = isVoiceContent();
                        String fileId = "";
                        String path = VOICE_PCM_PATH;
                        if (flag && fileExists(path)) {
                            SuningLog.i("GoodsEva", "pcmToMp3");
                            if (fileExists(VOICE_MP3_PATH)) {
                                fileId = VoiceUploader.upload(VOICE_MP3_PATH, requestParams);
                                SuningLog.i("GoodsEva", "voiceId");
                            }
                            sendVoiceFile();
                        }

                        // fileId stays "" when no voice file was uploaded.
                        Message msg = uiHandler.obtainMessage();
                        msg.what = 265;
                        msg.obj = fileId;
                        uiHandler.sendMessage(msg);
                    }
                }).start();
            }
        }
    };

    /**
     * Opens the chooser without the video option and closes the tip popup.
     */
    private OnClickListener addPicListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            showPicChooser(false);
            if (tipPopup != null) {
                tipPopup.dismiss();
            }
        }
    };

    /**
     * Switches back to pictures from the video preview.
     */
    private OnClickListener picPopupListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            picLayout.setVisibility(View.VISIBLE);
            videoArea.setVisibility(View.GONE);
        }
    };

    private OnClickListener videoPlayListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // A fast second tap does not start playback twice.
            if (!DateUtil.isDoubleClick()) {
                VoiceUtils.playVideo(videoSource, GoodsEvaluateActivitys.this);
            }
        }
    };

    /**
     * Handles the chooser buttons: video recorder, camera, or gallery; every branch dismisses and
     * drops the chooser.
     */
    private OnClickListener pickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Video recording returns as request 512 in onActivityResult.
            if (view.getId() == R.id.btn_picture_selectfrom_video) {
                StatisticsTools.setClickEvent("1221229");
                Intent intent = new Intent(GoodsEvaluateActivitys.this, TakeVideoActivity.class);
                startActivityForResult(intent, 512);
                if (picChooser != null) {
                    picChooser.dismiss();
                    picChooser = null;
                }

            } else if (view.getId() == R.id.btn_picture_selectfrom_camera) {
                try {
                    // The photo name is a yyyyMMddHHmmss timestamp plus ".jpg"; the camera writes
                    // to picDir under that name and returns as request 1.
                    SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        createDir(picDir);
                        picFileName = df.format(new Date()) + ".jpg";
                        Intent cameraIntent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(new File(picDir, picFileName)));
                        startActivityForResult(cameraIntent, 1);
                    } else {
                        displayToast(R.string.insert_sdcard);
                        picGrid.setFocusable(true);
                    }

                } catch (Exception e) {
                    SuningLog.e(this, e);
                    displayToast(R.string.camera_is_not_available);
                }
                if (picChooser != null) {
                    picChooser.dismiss();
                    picChooser = null;
                }
            } else if (view.getId() == R.id.btn_picture_selectfrom_storage) {
                Intent intent = new Intent(GoodsEvaluateActivitys.this, PicFoldersActivity.class);

                // picItems includes the placeholder, so the gallery limit is 5 minus the number of
                // pictures.
                if (picItems != null) {
                    int selectSize = picItems.size();
                    // With 3 cells (2 pictures plus placeholder) the limit is 5 - 3 + 1 = 3; with
                    // fewer than 2 cells it is 5, above 5 it is 0.
                    if (selectSize >= 2
                            && selectSize <= 5) {
                        intent.putExtra("picnum",
                                5 - selectSize + 1);
                    } else if (selectSize < 2) {
                        intent.putExtra("picnum", 5);
                    } else {
                        intent.putExtra("picnum", 0);
                    }
                } else {
                    intent.putExtra("picnum", 5);
                }
                startActivityForResult(intent, 0);
                if (picChooser != null) {
                    picChooser.dismiss();
                    picChooser = null;
                }
            } else if (picChooser != null && picChooser.isShowing()) {
                // Any other button only closes the chooser.
                picChooser.dismiss();
                picChooser = null;
            }
        }
    };

    // Task Handler.
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Messages can still arrive while finishing; they are ignored then.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                // Message 262 is a successful picture upload.
                case 262:
                    onUploadSuccess(msg);
                    break;
                // Message 263 is a failed picture upload.
                case 263:
                    onUploadError(msg);
                    break;
                case 265:
                    // Message 265 carries the voice id. In "pre" and "sit", a visible video first
                    // gets the award request and the submit waits for its reply; otherwise the
                    // submit starts here.
                    if ("pre".equals(SuningUrl.ENVIRONMENT) || "sit".equals(SuningUrl.ENVIRONMENT)) {
                        pendingContent = (String) msg.obj;
                        if (videoArea.getVisibility() == View.VISIBLE) {
                            if (prepareInfo.isModify) {
                                requestVideoAward(true);
                            } else {
                                requestVideoAward(false);
                            }
                        } else {
                            if (prepareInfo.isModify) {
                                submitModify(pendingContent);
                            } else {
                                submitEvaluate((String) msg.obj);
                            }
                        }
                    } else {
                        if (prepareInfo.isModify) {
                            submitModify((String) msg.obj);
                        } else {
                            submitEvaluate((String) msg.obj);
                        }
                    }
                    break;
                case 271:
                    // Message 271 is return code "-4": every pending cell except the placeholder
                    // is removed and the message text is shown.
                    int index = msg.arg1;
                    int itemSize = picItems.size();
                    if (itemSize > 0 && index <= itemSize - 1) {
                        // Walking from the end keeps removals from shifting cells not yet visited.
                        for (int i = picItems.size() - 1; i >= 0; i--) {
                            String key = picItems.get(i).get("key");
                            if ("hide".equals(picItems.get(i).get("state")) && !"original".equals(key)) {
                                picItems.remove(i);
                                orderPicAdapter.setData(picItems);
                                orderPicAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    ToastUtil.showToast((String) msg.obj);
                    break;
                // Any other message checks whether removedIndexes can be cleared.
                default:
                    checkEmptyPics();
            }
        }
    };

} // End of class
