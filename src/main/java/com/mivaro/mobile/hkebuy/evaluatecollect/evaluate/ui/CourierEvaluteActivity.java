/*
 * Runs the screen where a user rates a courier for one order. onCreate reads the prepare info and
 * the "isSubmit" flag from the intent, binds views, then starts two network requests, builds eight
 * gift entries and attaches listeners. The user sets three star bars, types or dictates up to 100
 * characters and may pick one gift. Submit checks the text, packs everything into a
 * CourierReviewData and sends it. onNetResult fills the courier header when courier info arrives,
 * and on a successful review returns to WaitEvaluateListActivity.
 */
package com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.statistics.BPSTools;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.custom.HeaderImageView;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.custom.HorizontalListView;
import com.mivaro.mobile.hkebuy.evaluate.adapter.GiftAdapter;
import com.mivaro.mobile.hkebuy.review.CourierInfo;
import com.mivaro.mobile.hkebuy.review.CourierPrepareInfo;
import com.mivaro.mobile.hkebuy.review.CourierReviewData;
import com.mivaro.mobile.hkebuy.review.CourierLabel;
import com.mivaro.mobile.hkebuy.review.GiftInfo2;
import com.mivaro.mobile.hkebuy.review.net.CourierInfoTask2;
import com.mivaro.mobile.hkebuy.review.net.CourierListTask;
import com.mivaro.mobile.hkebuy.review.net.CourierReviewTask;
import com.mivaro.mobile.hkebuy.media.EvaluateHelper;
import com.mivaro.mobile.hkebuy.media.VoiceHelper;
import com.mivaro.mobile.hkebuy.util.ToastUtil;
import com.mivaro.mobile.statistics.StatisticsTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 骑手评论
 *
 */
public class CourierEvaluteActivity extends SuningActivity {

    private TextView evaluateText; // 评论评分
    /**
     * Word label for sellerRatingBar's score, filled by showRatingText.
     */
    private TextView sellerText;
    private TextView consistentText;  // 描述相符评分
    /**
     * Shows courierInfo.levelName once courier info has loaded.
     */
    private TextView levelNameText;

    private HeaderImageView courierHeadIcon; // 头像
    /**
     * Image inside productImgFrame; set from heartIconIds by courier level, or from a tapped
     * gift's drawable.
     */
    private HeaderImageView headerLevelIcon;
    private TextView nameText;
    private ImageView levelIcon;

    /**
     * Character counter, shown as "n/100".
     */
    private TextView textNumText;
    private EditText goodsEditText;
    private ImageView voiceIcon;

    private RatingBar evaluateRatingBar;
    private RatingBar sellerRatingBar;
    private RatingBar consistentRatingBar;

    private ImageView goodsImage;
    private Button submitButton;
    /**
     * Taken from the intent extra; it supplies order numbers, goods code and anonymity. When it is
     * null, onCreate stops before any request or listener is set up.
     */
    private CourierPrepareInfo prepareInfo;
    /**
     * Starts empty; buildPublishParams copies each entry's label name into the review's labels
     * list.
     */
    private List<CourierLabel> mExtendInfo = new ArrayList<CourierLabel>();
    /**
     * Filled with eight entries by buildGiftLevels; an item's index here matches its position in
     * giftList.
     */
    private List<GiftInfo2> levelItems = new ArrayList<GiftInfo2>();
    private HorizontalListView giftList;

    /**
     * Copied from prepareInfo; when true, fillCourierInfo hides the goods image.
     */
    private boolean anonymousFlag = false;
    /**
     * One-shot flag, so the first-edit click event is logged only once.
     */
    private boolean firstInputPending = true;

    private boolean isSubmitted = false; // 标志订单是否已经评价过了

    /**
     * Set when submit sends the review; the success branch uses it to report the elapsed time.
     */
    private long startTime = 0;
    private GiftAdapter giftAdapter;
    private FrameLayout productImgFrame;
    /**
     * Position of the last tapped gift; -1 before any tap.
     */
    private int selectedIndex = -1;
    /**
     * Indexed by a single-digit courier level, 0 to 8; entries 0 and 1 share a drawable.
     */
    private int[] heartIconIds = new int[]{R.drawable.heart_1, R.drawable.heart_1, R.drawable.small_flower, R.drawable.gf_1, R.drawable.small_supercar, R.drawable.shit_1, R.drawable.ship_1, R.drawable.beer_1, R.drawable.quantou_1};
    /**
     * Indexed by courier level, 0 to 10; entries 0 and 1 share a drawable.
     */
    private int[] levelIconIds = new int[]{R.drawable.level1, R.drawable.level1, R.drawable.level2, R.drawable.level3, R.drawable.level4, R.drawable.level5, R.drawable.level6, R.drawable.level7, R.drawable.level8, R.drawable.level9, R.drawable.level10};
    /**
     * Code of the chosen gift; "" after the same gift is tapped twice in a row, null if no gift
     * was ever tapped.
     */
    private String selectedGiftId;

    /**
     * Set from a successful CourierInfoTask2 result and read by fillCourierInfo.
     */
    private CourierInfo courierInfo;

    private void initData() {
        // Both requests run asynchronously; their results come back through onNetResult.
        executeNetTask(new CourierListTask());
        CourierInfoTask2 cTask = new CourierInfoTask2();
        // The courier lookup is keyed by the order item id and the order number.
        cTask.setParams(prepareInfo.orderItemId, prepareInfo.orderNo);
        executeNetTask(cTask);
        giftAdapter = new GiftAdapter(this, null, getScreenWidth());
        giftList.setAdapter(giftAdapter);
        // levelItems has to be filled before it is passed to the adapter on the next line.
        buildGiftLevels();
        giftAdapter.setItems(levelItems);
    }

    private void bindListeners() {
        voiceIcon.setOnClickListener(voiceClickListener);
        goodsEditText.addTextChangedListener(textWatcher);
        submitButton.setOnClickListener(submitClickListener);
        giftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Any tap shows the frame that holds headerLevelIcon.
                productImgFrame.setVisibility(View.VISIBLE);
                // The quantity field holds a drawable resource id, set in buildGiftLevels.
                int temp = levelItems.get(position).getQuantity();
                // Position 1 shows small_flower rather than its list drawable, flo_1.
                if (position == 1) {
                    headerLevelIcon.setImageResource(R.drawable.small_flower);
                } else {
                    headerLevelIcon.setImageResource(temp);
                }
                giftAdapter.setSelection(position, productImgFrame);
                giftAdapter.notifyDataSetChanged();
                // A tap on another gift stores its code. A second tap on the same gift stores "".
                // Example: tap 2 gives code "3"; tap 2 again gives "".
                if (selectedIndex != position) { // 没被选中(目前只能选择一个gift)
                    selectedGiftId = levelItems.get(position).getGiftCode(); // 存储选中的礼物id
                } else {
                    selectedGiftId = "";
                    selectedIndex = -1;
                }
                // In both branches, selectedIndex ends up as the tapped position.
                selectedIndex = position;
            }
        });
        // One listener serves all three bars and tells them apart by view id.
        evaluateRatingBar.setOnRatingBarChangeListener(ratingChangeListener);
        sellerRatingBar.setOnRatingBarChangeListener(ratingChangeListener);
        consistentRatingBar.setOnRatingBarChangeListener(ratingChangeListener);
    }

    @Override
    public String getStatisticsTitle() {
        return getString(R.string.statistic_title_publish_evaluate);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An empty string here means there is no voice text, so control goes straight to super.
        String voiceResultString = VoiceHelper.getVoiceResult(requestCode,
                resultCode, data);
        if (!"".equals(voiceResultString)) {
            String goodsString = goodsEditText.getText().toString();
            String string = goodsString + voiceResultString;
            // Example: 95 typed characters plus 10 dictated gives 105, so the box reverts to
            // lastContent and the method returns without calling super or updating the counter.
            if (string.length() > 100) {
                String nostartEditString = lastContent;
                goodsEditText.setText(nostartEditString);
                return;
            } else {
                goodsEditText.setText(goodsString + voiceResultString);
                lastContent = goodsString + voiceResultString;
                goodsEditText.setSelection((goodsString + voiceResultString)
                        .length());
            }
            textNumText.setText((goodsString + voiceResultString).length()
                    + "/100");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eva_courier, true);
        setSatelliteMenuVisible(false);
        prepareInfo = (CourierPrepareInfo) getIntent().getSerializableExtra("CourierPagePrepareInfo");
        // Must be read before bindViews, which hides the submit button when it is true.
        isSubmitted = getIntent().getBooleanExtra("isSubmit", false);
        bindViews();
        // Without prepare info there are no requests and no listeners, so the views stay empty.
        if (prepareInfo == null) {
            return;
        }
        anonymousFlag = prepareInfo.anonymous;
        initData();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNetResult(SuningJsonTask task, SuningNetResult result) {
        // Results of other tasks, such as CourierListTask, match neither branch. A failed courier
        // lookup leaves the header unfilled.
        if (task instanceof CourierInfoTask2) { // 获取
            if (result.isSuccess()) {
                courierInfo = (CourierInfo) result.getData();
                fillCourierInfo();
            }
        } else if (task instanceof CourierReviewTask) { // 发表评论
            if (result.isSuccess()) {
                long endTime = System.currentTimeMillis();
                BPSTools.success(this, getString(R.string.cp_courier_publish_name), endTime - startTime);
                hideLoadingView();
                displayToast(getResources().getString(
                        R.string.cart4_pay_result_submit_success));
                // CLEAR_TOP with SINGLE_TOP brings an existing list screen in the stack to the
                // front and passes these extras. finish() then closes this screen.
                Intent intent = new Intent();
                intent = new Intent(CourierEvaluteActivity.this,
                        WaitEvaluateListActivity.class);
                intent.putExtra("updateAgain", true);
                intent.putExtra("fromFlag", "GoodsEvaluateSuccessActivitys");
                intent.putExtra("startIndex", 1);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            } else {
                ToastUtil.showToast(result.getErrorMessage());
            }
        }
    }

    /**
     * 显示骑手等级图标
     */

    private void showHeaderLevelIcon(String starLevel) {
        // matches("[0-9]") accepts exactly one digit, and 9 is cut off by the array length.
        // Example: "3" shows heartIconIds[3]; "", "9" or "12" hide the frame.
        if (TextUtils.isEmpty(starLevel) || !starLevel.matches("[0-9]")
                || Integer.parseInt(starLevel) >= heartIconIds.length) {
            productImgFrame.setVisibility(View.GONE);
        } else {
            int headerLevelCode = 1;
            try {
                headerLevelCode = Integer.valueOf(starLevel).intValue();
            } catch (NumberFormatException e) {
                //no need
            }
            headerLevelIcon.setImageResource(heartIconIds[headerLevelCode]);
            productImgFrame.setVisibility(View.VISIBLE);
        }
    }

    private View.OnClickListener voiceClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            VoiceHelper.startVoiceInput(CourierEvaluteActivity.this);
        }
    };

    /**
     * A null or non-numeric level falls back to 1. The parsed value has to be in 0 to 10 to index
     * levelIconIds.
     */
    private void showLevelIcon(String starLevel) {
        int code = 1;
        try {
            code = Integer.valueOf(starLevel).intValue();
        } catch (NumberFormatException e) {
            //no need
        }
        int drawableLevel = levelIconIds[code];
        levelIcon.setImageResource(drawableLevel);
    }

    private View.OnClickListener submitClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            StatisticsTools.setClickEvent("1221223");
            // Trimmed, so text made only of whitespace counts as empty.
            String evaluteNoteString = goodsEditText.getText().toString().trim();
            boolean infoEffective = true;
            if (TextUtils.isEmpty(evaluteNoteString)) {
                infoEffective = false;
                goodsEditText.setFocusable(true);
                displayToast(R.string.act_myebuy_content_notice);
            } else {
                // Non-empty text must contain at least one CJK ideograph. Example: "good service"
                // fails and shows notice2.
                boolean containsChinese = containsChinese(evaluteNoteString);
                if (!containsChinese) { // 不包含中文时
                    infoEffective = false;
                    goodsEditText.setFocusable(true);
                    displayToast(R.string.act_myebuy_content_notice2);
                }
            }
            if (infoEffective) {
                // The timer starts only when a request is actually sent; the success branch of
                // onNetResult closes it.
                BPSTools.start(CourierEvaluteActivity.this, getString(R.string.cp_courier_publish_name));
                startTime = System.currentTimeMillis();
                CourierReviewTask couriertask = new CourierReviewTask();
                couriertask.setCourierInfo(buildPublishParams());
                executeNetTask(couriertask);
            }
        }
    };

    /**
     * 判断字符串是否包含中文字符
     */
    public static boolean containsChinese(String str) {
        // Stops at the first ideograph found; an empty string returns false.
        boolean result = false;
        int length = str.length();
        char c;
        for (int i = 0; i < length; i++) {
            c = str.charAt(i);
            if (isChineseChar(c)) {
                result = true;
                break;
            }
        }
        return result;
    }

    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The limit is checked on trimmed text, while lastContent stores the untrimmed text.
            // Example: 100 letters plus one more typed gives 101, so the box reverts.
            String goodsString = goodsEditText.getText().toString().trim();
            if (goodsString.length() > 100) {
                String nostartEditString = lastContent;
                // setText fires this watcher again with the reverted text, which is within the
                // limit and is stored again.
                goodsEditText.setText(nostartEditString);
                goodsEditText.setSelection(lastContent.length());
                return;
            } else {
                lastContent = s.toString();
            }
            String content = goodsEditText.getText().toString().trim();
            textNumText.setText(content.length() + "/100");
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Runs before the first change of any kind, including text set by voice input.
            if (firstInputPending) {
                StatisticsTools.setClickEvent("1221222");
                firstInputPending = false;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    };

    /**
     * 填充小哥信息
     */
    private void fillCourierInfo() {
        // Called only after a successful courier lookup; the null check covers an empty result.
        if (courierInfo == null) {
            return;
        }
        if (TextUtils.isEmpty(courierInfo.headerIconUrl)) {
            courierHeadIcon.setImageResource(R.drawable.courier_icon);
        } else {
            Meteor.with(this).loadImage(courierInfo.headerIconUrl, courierHeadIcon);
        }

        // The goods picture is hidden for anonymous reviews or when there is no goods code.
        if (anonymousFlag || TextUtils.isEmpty(prepareInfo.goodsCode)) {
            goodsImage.setVisibility(View.GONE);
        } else {
            goodsImage.setVisibility(View.VISIBLE);
            EvaluateHelper.loadEvaluateImage(this, goodsImage, prepareInfo.goodsCode,
                    prepareInfo.vendorCode, "", prepareInfo.imageTag);
        }
        nameText.setText(courierInfo.courierName);
        levelNameText.setText(courierInfo.levelName);
        // The same level string drives both the level badge and the heart icon in the frame.
        showLevelIcon(courierInfo.level);
        showHeaderLevelIcon(courierInfo.level);
    }

    private void buildGiftLevels() {
        // Each call appends eight more entries; initData calls it once. Codes "1" to "8" follow
        // list order.
        for (int i = 0; i < 8; i++) {
            GiftInfo2 giftInfo = new GiftInfo2();
            if (i == 0) {
                giftInfo.setQuantity(R.drawable.heart_1);
                giftInfo.setGiftName(getResources().getString(R.string.love));
                giftInfo.setGiftCode("1");
            } else if (i == 1) {
                giftInfo.setQuantity(R.drawable.flo_1);
                giftInfo.setGiftName(getResources().getString(R.string.fol));
                giftInfo.setGiftCode("2");
            } else if (i == 2) {
                giftInfo.setQuantity(R.drawable.gf_1);
                giftInfo.setGiftName(getResources().getString(R.string.grilfriends));
                giftInfo.setGiftCode("3");
            } else if (i == 3) {
                giftInfo.setQuantity(R.drawable.small_supercar);
                giftInfo.setGiftName(getResources().getString(R.string.cars));
                giftInfo.setGiftCode("4");
            } else if (i == 4) {
                giftInfo.setQuantity(R.drawable.shit_1);
                giftInfo.setGiftName(getResources().getString(R.string.shits));
                giftInfo.setGiftCode("5");
            } else if (i == 5) {
                giftInfo.setQuantity(R.drawable.ship_1);
                giftInfo.setGiftName(getResources().getString(R.string.ships));
                giftInfo.setGiftCode("6");
            } else if (i == 6) {
                giftInfo.setQuantity(R.drawable.beer_1);
                giftInfo.setGiftName(getResources().getString(R.string.beers));
                giftInfo.setGiftCode("7");
            } else if (i == 7) {
                giftInfo.setQuantity(R.drawable.quantou_1);
                giftInfo.setGiftName(getResources().getString(R.string.tou));
                giftInfo.setGiftCode("8");
            }
            levelItems.add(giftInfo);
        }
    }

    /**
     * Last accepted contents of the edit box, used by the watcher and voice input to undo
     * over-limit text. Null until the first text change.
     */
    private String lastContent;

    /**
     * 封装状态评论发布所需的参数
     */
    private CourierReviewData buildPublishParams() {
        CourierReviewData courierData = new CourierReviewData();
        courierData.omsOrderId = prepareInfo.orderNo;
        courierData.orderId = prepareInfo.orderItemId;
        courierData.deceiveType = "5";
        courierData.sourceSystem = ("android");
        // The trimmed text has URLs stripped and is then base64-url encoded before it is sent.
        courierData.courierContent = EvaluateHelper.base64UrlEncode(EvaluateHelper.stripUrls(goodsEditText.getText().toString().trim())); // 编码过的
        // The courier id is taken from prepareInfo.userAgent.
        courierData.courierId = prepareInfo.userAgent;
        List<String> g2 = new ArrayList<String>();
        for (int i = 0; i < mExtendInfo.size(); i++) {
            g2.add(mExtendInfo.get(i).getLabelName());
        }
        courierData.labels = g2;
        List<String> gs = new ArrayList<String>();
        // The list always has exactly one element, which is "" or null when no gift is chosen.
        gs.add(selectedGiftId); // 只取选中的第一个
        courierData.giftCodeList = gs;

        // The float rating is truncated. Example: 3.5 becomes "3". A bar the user never touched
        // sends its initial rating.
        courierData.cmmdtyPackageStar = String.valueOf((int) evaluateRatingBar.getRating());
        courierData.deliverySpeedStar = String.valueOf((int) sellerRatingBar.getRating());
        courierData.serviceAttitudeStar = String.valueOf((int) consistentRatingBar.getRating());
        return courierData;
    }

    /**
     * Only the three listed CJK ideograph blocks count; CJK punctuation, kana and surrogate halves
     * return false.
     */
    private static boolean isChineseChar(char c) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A) {
            return true;
        }
        return false;
    }


    private void bindViews() {
        productImgFrame = (FrameLayout) findViewById(R.id.product_img_frame);
        courierHeadIcon = (HeaderImageView) findViewById(R.id.courier_head_icon);
        headerLevelIcon = (HeaderImageView) findViewById(R.id.header_level_icon);
        nameText = (TextView) findViewById(R.id.name);
        levelIcon = (ImageView) findViewById(R.id.level_icon);
        levelNameText = (TextView) findViewById(R.id.level_name);

        goodsImage = (ImageView) findViewById(R.id.goodsImage);
        submitButton = (Button) findViewById(R.id.submit);
        giftList = (HorizontalListView) findViewById(R.id.gift_list);
        // The cast requires giftList's parent to be a RelativeLayout. The list spans the screen
        // width at one third of that as height.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) giftList.getLayoutParams();
        params.width = getScreenWidth();
        params.height = getScreenWidth() / 3;
        giftList.setLayoutParams(params);

        evaluateRatingBar = (RatingBar) findViewById(R.id.evau_ratingbar);
        evaluateText = (TextView) findViewById(R.id.evau_txt);

        sellerRatingBar = (RatingBar) findViewById(R.id.seller_ratingbar);
        sellerText = (TextView) findViewById(R.id.evasell_txt);

        consistentRatingBar = (RatingBar) findViewById(R.id.goods_consistent_bar);
        consistentText = (TextView) findViewById(R.id.evaconsistent_txt);

        voiceIcon = (ImageView) findViewById(R.id.voiceIv);

        goodsEditText = (EditText) findViewById(R.id.evau_goods_text);
        textNumText = (TextView) findViewById(R.id.textNumTv);

        setSatelliteMenuVisible(false);
        setHeaderTitle(R.string.courier_comment);
        if (isSubmitted) { // 已评论
            submitButton.setVisibility(View.GONE);
        } else {
            submitButton.setVisibility(View.VISIBLE);
        }
    }

    RatingBar.OnRatingBarChangeListener ratingChangeListener = new RatingBar.OnRatingBarChangeListener() {

        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            // A rating below one is pushed back to one. setRating fires this listener again with
            // 1.0. Example: dragging to 0 shows the "very bad" text.
            if (rating < 1.0F) {
                ratingBar.setRating(1.0F);
                rating = 1.0F;
            }
            if (ratingBar.getId() == evaluateRatingBar.getId()) {
                showRatingText(rating, evaluateText);
            } else if (ratingBar.getId() == sellerRatingBar.getId()) {
                showRatingText(rating, sellerText);
            } else if (ratingBar.getId() == consistentRatingBar.getId()) {
                showRatingText(rating, consistentText);
            }
        }
    };

    public void showRatingText(float rating, TextView ratingText) {
        // Only whole values 1 to 5 change the text; a half step such as 2.5 leaves the previous
        // text.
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
