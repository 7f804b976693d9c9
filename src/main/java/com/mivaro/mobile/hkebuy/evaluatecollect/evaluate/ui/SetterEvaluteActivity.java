/*
 * Screen for rating an installer after a service order. onCreate reads an EvaluatePrepareInfo from
 * the Intent and closes the screen if it is absent. It then binds the views, starts an
 * InstallerInfoTask and attaches the listeners; loadSetterDetail must run before bindListeners
 * because it creates the label adapter that bindListeners registers on. onNetResult tells the two
 * requests apart by task type: installer details fill the header and tag block, and a successful
 * review opens the success screen. Submitting checks the text, then buildPublishRequest gathers
 * both ratings, the text and the tags the user picked into an InstallerReviewTask.
 */
package com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.statistics.BPSTools;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.custom.BlockView;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.custom.HeaderImageView;
import com.mivaro.mobile.hkebuy.evaluate.adapter.TagSelectAdapter;
import com.mivaro.mobile.hkebuy.review.EvaluatePrepareInfo;
import com.mivaro.mobile.hkebuy.review.InstallPersonLabel;
import com.mivaro.mobile.hkebuy.review.InstallService;
import com.mivaro.mobile.hkebuy.review.InstallerReviewData;
import com.mivaro.mobile.hkebuy.review.net.InstallerInfoTask;
import com.mivaro.mobile.hkebuy.review.net.InstallerReviewTask;
import com.mivaro.mobile.hkebuy.media.EvaluateHelper;
import com.mivaro.mobile.hkebuy.media.VoiceHelper;
import com.mivaro.mobile.hkebuy.util.ToastUtil;
import com.mivaro.mobile.statistics.StatisticsTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 安装工评价页面
 */
public class SetterEvaluteActivity extends SuningActivity {

    /**
     * 选中的标签
     */
    private List<InstallPersonLabel> selectedLabels = new ArrayList<>();

    /**
     * 选中的标签id
     */
    private int selectedLabelId = -1;

    /**
     * 匿名
     */
    private boolean isAnonymous = false;

    /**
     * 第一次输入
     */
    private boolean firstInput = true;

    /**
     * Last text accepted within the 100-character limit; the text watcher and the voice result
     * both restore it when new input would exceed the limit.
     */
    private String lastContent;

    /**
     * 标签
     */
    private LinearLayout labelContainer;
    /**
     * Tag block that renders labelAdapter; it is limited to two lines in loadSetterDetail.
     */
    private BlockView labelBlockView;
    /**
     * Created in loadSetterDetail with no items; bindSetterDetail fills it once installer details
     * arrive.
     */
    private TagSelectAdapter labelAdapter;

    /**
     * 服务商信息
     */
    private HeaderImageView headIcon;
    private TextView sellerName;
    private TextView levelName;

    /**
     * 商品图片
     */
    private ImageView goodsImage;

    /**
     * 安装速度
     */
    private RatingBar speedRatingBar;
    private TextView speedText;

    /**
     * 服务质量评分
     */
    private RatingBar serviceRatingBar;
    private TextView serviceText;

    /**
     * 语音
     */
    private ImageView voiceIcon;

    /**
     * 编辑
     */
    private EditText contentEdit;
    private TextView wordCountText;

    /**
     * 发表
     */
    private Button submitButton;
    /**
     * 提交请求开始时间，用于采集埋点
     */
    private long startTime = 0;

    // 评价准备信息，从Intent带入，传给评价成功页面
    private EvaluatePrepareInfo setterInfo;
    /**
     * Installer details from the InstallerInfoTask response; null until that request succeeds, and
     * bindSetterDetail does nothing while it is null.
     */
    private InstallService setterDetail;

    /**
     * Looks up every view this screen uses, hides the satellite menu and sets the page title.
     */
    private void initViews() {

        labelContainer = findViewById(R.id.yingLayout);
        labelBlockView = findViewById(R.id.labelLayout);
        headIcon = findViewById(R.id.setter_head_icon);
        sellerName = findViewById(R.id.name);
        levelName = findViewById(R.id.level_name);
        goodsImage = findViewById(R.id.goodsImage);
        submitButton = findViewById(R.id.submit);
        speedRatingBar = findViewById(R.id.speed_ratingbar);
        speedText = findViewById(R.id.tv_speed_ratingbar_txt);
        serviceRatingBar = findViewById(R.id.service_ratingbar);
        serviceText = findViewById(R.id.tv_service_ratingbar_txt);
        voiceIcon = findViewById(R.id.voiceIv);
        contentEdit = findViewById(R.id.evau_goods_text);
        wordCountText = findViewById(R.id.textNumTv);

        setSatelliteMenuVisible(false);
        setHeaderTitle(R.string.setter_comment);
    }

    /**
     * Ratings are cast to int, so 4.5 stars is sent as "4". Each selected tag is encoded as
     * type_id_name, for example type 1, id 12, name "Fast" becomes "1_12_Fast". The text is
     * trimmed and passed through EvaluateHelper.extractText before sending.
     */
    private InstallerReviewData buildPublishRequest() {
        InstallerReviewData reviewData = new InstallerReviewData();
        reviewData.orderItemId = setterInfo.orderId;
        reviewData.omsOrderItemId = setterInfo.orderItemId;
        reviewData.installServiceOrderId = setterInfo.itemCode;
        reviewData.deviceType = "5";
        reviewData.sourceSystem = "android";
        reviewData.installContent = EvaluateHelper.extractText(contentEdit.getText().toString().trim());
        reviewData.serviceAttitude = String.valueOf((int)serviceRatingBar.getRating()); // 服务评分
        reviewData.installStar = String.valueOf((int)speedRatingBar.getRating()); // 安装速度
        reviewData.anonFlag = "1";
        reviewData.firstPersonId = setterInfo.serviceId;
        List<String> list = new ArrayList<>();
        for (int i = 0; i < selectedLabels.size(); i++) {
            list.add(selectedLabels.get(i).getLabelType() + "_" + selectedLabels.get(i).getLabelId() + "_" + selectedLabels.get(i).getLabelName());
        }
        reviewData.labels = list;

        return reviewData;
    }

    /**
     * Fills the header and tag block from setterDetail. The goods image is hidden for anonymous
     * reviews or when there is no goods code. The level label uses the "other" text only when
     * srvOrderType is "3"; a null, empty or different value keeps the owner text. The tag block is
     * shown only for a non-empty label list.
     */
    private void bindSetterDetail() {
        if (setterDetail == null) {
            return;
        }

        // 服务商头像
        headIcon.setImageResource(R.drawable.setter_icon);

        //商品图片
        if (isAnonymous || TextUtils.isEmpty(setterInfo.goodsCode)) {
            goodsImage.setVisibility(View.GONE);
        } else {
            goodsImage.setVisibility(View.VISIBLE);
            EvaluateHelper.loadEvaluateImage(this, goodsImage, setterInfo.goodsCode, setterInfo.shopCode, "", setterInfo.imageParam);
        }

        // 服务商名称
        sellerName.setText(setterDetail.firstPersonName);
        String ownerStr = getResources().getString(R.string.setter_type_owner);
        if (!TextUtils.isEmpty(setterDetail.srvOrderType)) {
            if (setterDetail.srvOrderType.equals("3")) {
                ownerStr = getResources().getString(R.string.setter_type_other);
            }
        }
        levelName.setText(ownerStr);

        // 评价标签
        List<InstallPersonLabel> items = setterDetail.installPersonLabels;
        if (items != null && items.size() > 0) {
            labelContainer.setVisibility(View.VISIBLE);
            labelAdapter.setItems(items);
            labelBlockView.setAdapter(labelAdapter);
        } else {
            labelContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Starts the installer-details request, then prepares the tag block and an empty adapter so
     * bindListeners and bindSetterDetail have an adapter to work on.
     */
    private void loadSetterDetail() {
        InstallerInfoTask task = new InstallerInfoTask();
        task.setItemIds(setterInfo.orderId, setterInfo.orderItemId);
        executeNetTask(task);

        labelBlockView.setMaxLine(2);
        labelBlockView.removeAllViews();

        labelAdapter = new TagSelectAdapter(SetterEvaluteActivity.this, null);
    }

    /**
     * Wires voice input, the text watcher, submit, tag selection and both rating bars;
     * labelAdapter must already exist.
     */
    private void bindListeners() {

        voiceIcon.setOnClickListener(voiceClickListener);

        contentEdit.addTextChangedListener(contentWatcher);

        submitButton.setOnClickListener(submitClickListener);

        labelAdapter.setOnTagSelectListener(new TagSelectAdapter.OnTagSelectListener() {
            @Override
            public void onTagSelected(InstallPersonLabel item) {
                // isSelected reports the tag's new state, so false means it was just deselected.
                // Only the first list entry with the same label id is removed.
                if (!item.isSelected()) {
                    // cancel selection
                    selectedLabelId = item.getLabelId();
                    for (int i = 0; i < selectedLabels.size(); i++) {
                        if (selectedLabels.get(i).getLabelId() == selectedLabelId) {
                            selectedLabels.remove(i);
                            break;
                        }
                    }
                } else {
                    // add selection
                    selectedLabels.add(item);
                }
            }
        });

        speedRatingBar.setOnRatingBarChangeListener(ratingChangeListener);
        serviceRatingBar.setOnRatingBarChangeListener(ratingChangeListener);
    }

    /**
     * Starts voice input; the recognized text comes back through onActivityResult.
     */
    private View.OnClickListener voiceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            VoiceHelper.startVoiceInput(SetterEvaluteActivity.this);
        }
    };

    /**
     * Sends a click event first, then checks the trimmed text in order: it must not be empty and
     * must contain a CJK ideograph; only then is the review sent.
     */
    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            StatisticsTools.setClickEvent("1221223");
            String content = contentEdit.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                contentEdit.setFocusable(true);
                displayToast(R.string.act_myebuy_content_notice);
            } else if (!containsChinese(content)) {
                contentEdit.setFocusable(true);
                displayToast(R.string.act_myebuy_content_notice2);
            } else {
                // Starts the BPS timing; startTime is read in onNetResult to report how long
                // publishing took.
                BPSTools.start(SetterEvaluteActivity.this, getString(R.string.cp_setter_publish_name));
                startTime = System.currentTimeMillis();

                InstallerReviewTask task = new InstallerReviewTask();
                task.setReviewData(buildPublishRequest());
                executeNetTask(task);
            }
        }
    };

    /**
     * Limits the trimmed text to 100 characters by restoring lastContent when the limit is
     * exceeded; the counter shows the trimmed length, for example "37/100".
     */
    TextWatcher contentWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String content = contentEdit.getText().toString().trim();
            if (content.length() > 100) {
                // setText here fires this watcher again; the restored text is within the limit, so
                // that pass takes the else branch.
                contentEdit.setText(lastContent);
                contentEdit.setSelection(lastContent.length());
            } else {
                lastContent = s.toString();
                wordCountText.setText(content.length() + "/100");
            }
        }

        // Sends the first-input click event only once per screen, guarded by firstInput.
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (firstInput) {
                StatisticsTools.setClickEvent("1221222");
                firstInput = false;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Raises any rating below 1 to 1, so zero stars can never be submitted. The caption is then
     * updated on whichever bar matches by view id.
     */
    RatingBar.OnRatingBarChangeListener ratingChangeListener = new RatingBar.OnRatingBarChangeListener() {
        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            if (rating < 1) {
                rating = 1;
                ratingBar.setRating(rating);
            }

            if (ratingBar.getId() == speedRatingBar.getId()) {
                showRatingText(rating, speedText);
            } else if (ratingBar.getId() == serviceRatingBar.getId()) {
                showRatingText(rating, serviceText);
            }
        }
    };

    @Override
    public String getStatisticsTitle() {
        return getString(R.string.statistic_title_publish_setter_evaluate);
    }

    /**
     * An empty string from VoiceHelper means there is no voice text, so the result is passed
     * straight to super. Otherwise the text is appended to the untrimmed input; for example, 95
     * characters plus 10 recognized characters gives 105, so the voice text is dropped and
     * lastContent is restored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String result = VoiceHelper.getVoiceResult(requestCode, resultCode, data);
        if ("".equals(result)) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        String content = contentEdit.getText().toString() + result;
        if (content.length() > 100) {
            contentEdit.setText(lastContent);
            return;
        }
        contentEdit.setText(content);
        lastContent = content;
        contentEdit.setSelection(content.length());
        wordCountText.setText(content.length() + "/100");
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Nothing is bound when the prepare info is missing; isAnonymous must be set before details
     * arrive because bindSetterDetail reads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eva_setter, true);
        setSatelliteMenuVisible(false);

        Intent intent = getIntent();
        setterInfo = (EvaluatePrepareInfo) intent
                .getSerializableExtra("SetterPagePrepareInfo");
        if (setterInfo == null) {
            finish();
            return;
        }

        isAnonymous = setterInfo.anonymous;

        initViews();
        loadSetterDetail();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Ignores a null task or result and handles only the two request types this screen starts.
     */
    @Override
    public void onNetResult(SuningJsonTask task, SuningNetResult result) {
        if (task == null || result == null) {
            return;
        }

        if (task instanceof InstallerInfoTask) {
            if (result.isSuccess()) {
                setterDetail = (InstallService)result.getData();
                bindSetterDetail();   // 绑定安装工信息
            } else {
                // A failed details request hides the tag block, since there are no tags to pick.
                labelContainer.setVisibility(View.GONE);  // 请求标签数据失败时隐藏
            }
        } else if (task instanceof InstallerReviewTask) {
            if (result.isSuccess()) {
                // The elapsed time since submit was tapped is reported as the publish duration.
                long endTime = System.currentTimeMillis();
                BPSTools.success(SetterEvaluteActivity.this, getString(R.string.cp_setter_publish_name), (endTime - startTime));
                hideLoadingView();
                Intent intent = new Intent(SetterEvaluteActivity.this, SetterEvaluateSuccessActivitys.class);
                intent.putExtra("evaluateSetterPrepareInfo", setterInfo);
                startActivity(intent);
                SetterEvaluteActivity.this.finish();
            } else {
                // Shows the server's error message and leaves the screen open so the user can
                // retry.
                ToastUtil.showToast(result.getErrorMessage());
            }
        }
    }

    /**
     * Returns true at the first CJK ideograph found; an empty string returns false.
     */
    public static boolean containsChinese(String str) {
        int length = str.length();
        for (int index = 0; index < length; index++) {
            if (isChineseChar(str.charAt(index))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts only the basic CJK Unified Ideographs block, its Extension A and the Compatibility
     * Ideographs; punctuation and other extension blocks do not count.
     */
    private static boolean isChineseChar(char c) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        return ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A;
    }

    /**
     * Compares the float exactly, so a value such as 3.5 matches no branch and leaves the caption
     * unchanged.
     */
    public void showRatingText(float rating, TextView ratingText) {
        if (rating == 1) {
            ratingText.setText(R.string.eva_very_bad);
        } else if (rating == 2) {
            ratingText.setText(R.string.eva_bad);
        } else if (rating == 3) {
            ratingText.setText(R.string.eva_soso);
        } else if (rating == 4) {
            ratingText.setText(R.string.eva_good);
        } else if (rating == 5) {
            ratingText.setText(R.string.eva_very_good);
        }
    }

}
