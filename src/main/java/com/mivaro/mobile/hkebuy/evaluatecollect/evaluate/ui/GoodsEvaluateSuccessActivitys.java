/*
 * Shows the screen that follows a submitted goods review. It reads the review outcome from the
 * launching intent, writes the title and score text into two copies of the same views, and starts
 * four network requests. One copy lives in the activity layout; the other is a header inflated
 * into the pending-review list. Replies arrive in onNetResult. The pending-count and courier-info
 * replies each feed updateViews, which waits for both and then chooses between the plain layout
 * and the list layout. The activity-list reply may place a floating icon, and the advertisement
 * reply shows or hides a banner. The back key and the header back action both lead to the
 * pending-review list screen.
 */
package com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.components.view.EbuyFlowIcon;
import com.mivaro.mobile.components.view.header.HeaderBuilder;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.evaluate.adapter.OrderEvaluateAdapter2;
import com.mivaro.mobile.hkebuy.media.EvaluateHelper;
import com.mivaro.mobile.hkebuy.review.CourierPrepareInfo;
import com.mivaro.mobile.hkebuy.review.EvaluatePrepareInfo2;
import com.mivaro.mobile.hkebuy.review.NamePair;
import com.mivaro.mobile.hkebuy.review.ReviewActivity;
import com.mivaro.mobile.hkebuy.review.ReviewLabelList;
import com.mivaro.mobile.hkebuy.review.net.ActivityListTask;
import com.mivaro.mobile.hkebuy.review.net.CourierInfoTask;
import com.mivaro.mobile.hkebuy.review.net.PendingReviewCountTask;
import com.mivaro.mobile.hkebuy.review.net.PendingReviewListTask;
import com.mivaro.mobile.hkebuy.review.net.ReviewAdvertisementTask;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.adapter.subpageadapter.PullUploadListViewOrder;
import com.mivaro.mobile.pageroute.routerUtil.PageRouterUtils;

import java.util.List;

public class GoodsEvaluateSuccessActivitys extends SuningActivity {
    private RelativeLayout recommendLine;
    private RelativeLayout headerRecommendLine;
    private PullUploadListViewOrder waitEvaluateList;
    public OrderEvaluateAdapter2 adapter;
    /**
     * Whole-number part of the "success_score" extra. A value above zero selects the score variant
     * of the title in initViews.
     */
    private int successScore;
    private EvaluatePrepareInfo2 evaluatePrepareInfo;
    ImageLoader imageLoader;
    /**
     * Views without the header prefix belong to the activity layout; their header-prefixed twins
     * sit in the list header, so each visible change has to be applied to both.
     */
    private ImageView flowIcon, galleryImage, headerGalleryImage;
    /**
     * Counts the replies that have reached updateViews. Nothing resets it, so every call after the
     * second re-runs the layout choice.
     */
    private int loadCount = 0;
    /**
     * Set only when PendingReviewCountTask succeeds. When true, updateViews uses the list layout
     * instead of mainLayout.
     */
    private boolean configLoaded = false;
    private boolean isModify = false;
    private LinearLayout mainLayout, headerShopLayout, headerCourierLayout, shopLayout, courierLayout;
    private TextView gapText, headerButtonText, headerGapText, buttonText, button, headerButton,
            shopButton, headerShopButton;
    /**
     * Filled from index 0 of the CourierInfoTask data and passed on to the courier evaluation
     * screen.
     */
    private String commitId = "";
    /**
     * Filled from index 2 of the CourierInfoTask data. It stays empty when that request fails or
     * is skipped, so the "true" checks in updateViews then take their non-evaluate branches.
     */
    private String canEvaluate = "";
    private String activityFlag;
    private boolean isGiftComment = false;
    private String giftString;

    /**
     * Taken from the activity code of entries of type "2" in the activity list. rulesClickListener
     * is bound only after a matching entry has assigned it.
     */
    private String evaluateUrl;//活动链接
    /**
     * 跳转待评价列表
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Start index 0 is also what the back key passes; the title taps pass 4.
            openWaitEvaluateList(0);
        }
    };
    /**
     * 点击飘浮图标，打开活动链接
     */
    private View.OnClickListener rulesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            new ActivityNavigator(GoodsEvaluateSuccessActivitys.this).openWebView(evaluateUrl);
        }
    };

    public GoodsEvaluateSuccessActivitys() {
        // 评价规则页面点击事件，未绑定到任何控件
        new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                new ActivityNavigator(GoodsEvaluateSuccessActivitys.this).openWebView("http://sale.shop.example/all/commentRule/index.html");
            }
        };
    }

    /**
     * The reply is handled by the ActivityListTask branch of onNetResult, which decides whether
     * the floating icon appears.
     */
    private void loadAdList() {
        ActivityListTask task = new ActivityListTask();
        executeNetTask(task);
    }

    /**
     * The reply is handled by the ReviewAdvertisementTask branch of onNetResult, which shows or
     * hides both banner images.
     */
    private void loadBanner() {
        ReviewAdvertisementTask advertisementTask = new ReviewAdvertisementTask();
        executeNetTask(advertisementTask);
    }

    /**
     * Must run before initViews, which reads isModify, successScore, activityFlag and giftString.
     */
    private void readIntentExtras() {
        evaluatePrepareInfo = (EvaluatePrepareInfo2) getIntent().getSerializableExtra("evaluatePrepareInfo");
        isModify = getIntent().getBooleanExtra("isModify", false);
        activityFlag = getIntent().getStringExtra("success_activityFlag");
        double doublescore = getIntent().getDoubleExtra("success_score", 0);
        // The double goes through its string form and parseScore keeps the digits before the dot:
        // 5.0 becomes "5.0" and then 5, while 0.9 becomes 0 and takes the no-score branch.
        String intscore = doublescore + "";
        successScore = parseScore(intscore);
        int rtnCloud = getIntent().getIntExtra("rtnCloud", 0);
        isGiftComment = getIntent().getBooleanExtra("isGiftComment", false);
        boolean isAddCloud = getIntent().getBooleanExtra("isAddCloud", false);
        ReviewActivity mADInfo = (ReviewActivity) this.getIntent().getSerializableExtra("mADInfo");
        // Without this extra giftString stays null, which TextUtils.isEmpty treats as empty.
        if (this.getIntent().hasExtra("giftString")) {
            giftString = this.getIntent().getStringExtra("giftString");
        }
        if (this.getIntent().hasExtra("resultCount")) {
            int resultCount = this.getIntent().getIntExtra("resultCount", 0);
        }
    }

    /**
     * Binds the activity-layout views, inflates the list header and binds its twins by the same
     * ids, then picks the title text. When modifying, the plain text is used. With a positive
     * score, the score title shows and the second line is visible. Otherwise the second line is
     * made invisible and the title itself carries the activity or plain text.
     */
    private void initViews() {
        recommendLine = (RelativeLayout) findViewById(R.id.rl_recommand_line);
        flowIcon = (ImageView) findViewById(R.id.img_myebuy_flow_icon);
        mainLayout = (LinearLayout) findViewById(R.id.mainLl);
        gapText = (TextView) findViewById(R.id.gapTv);
        buttonText = (TextView) findViewById(R.id.buttonTextTv);
        button = (TextView) findViewById(R.id.buttonTv);
        TextView successTitle = (TextView) findViewById(R.id.diamondNumTv);
        TextView successScoreView = (TextView) findViewById(R.id.diamondNumTv_2);
        waitEvaluateList = (PullUploadListViewOrder) findViewById(R.id.waitEvaListView);
        courierLayout = (LinearLayout) findViewById(R.id.courier_layout);
        shopLayout = (LinearLayout) findViewById(R.id.shop_layout);
        shopButton = (TextView) findViewById(R.id.shopButtonTv);
        TextView giftText = (TextView) findViewById(R.id.giftTv);
        galleryImage = (ImageView) findViewById(R.id.gallery_img);
        View headView = getLayoutInflater().inflate(R.layout.goods_success_headview, null);
        headerRecommendLine = (RelativeLayout) headView.findViewById(R.id.rl_recommand_line);
        headerGalleryImage = (ImageView) headView.findViewById(R.id.gallery_img);
        headerGapText = (TextView) headView.findViewById(R.id.gapTv);
        headerButtonText = (TextView) headView.findViewById(R.id.buttonTextTv);
        headerButton = (TextView) headView.findViewById(R.id.buttonTv);
        TextView headerSuccessTitle = (TextView) headView.findViewById(R.id.diamondNumTv);
        TextView headerSuccessScoreView = (TextView) headView.findViewById(R.id.diamondNumTv_2);
        headerCourierLayout = (LinearLayout) headView.findViewById(R.id.courier_layout);
        headerShopLayout = (LinearLayout) headView.findViewById(R.id.shop_layout);
        headerShopButton = (TextView) headView.findViewById(R.id.shopButtonTv);
        TextView headerGiftText = (TextView) headView.findViewById(R.id.giftTv);
        // The header is attached here, before initAdapter gives the list an adapter.
        waitEvaluateList.getListView().addHeaderView(headView);
        // Turns off loading more rows on pull-up for this list.
        waitEvaluateList.setUpLoadingEnable(false);
        if (isModify) {// 修改评价时显示普通成功文案
            successTitle.setText(getResources().getString(R.string.eva_success_txt));
            headerSuccessTitle.setText(getResources().getString(R.string.eva_success_txt));
        } else {
            // A new review with a score: the title shows the score text, and the second line
            // carries either the activity message or the plain success text.
            if (successScore > 0) {
                successTitle.setText(getResources().getString(R.string.eva_success_txt_score));
                headerSuccessTitle.setText(getResources().getString(R.string.eva_success_txt_score));
                successScoreView.setVisibility(View.VISIBLE);
                headerSuccessScoreView.setVisibility(View.VISIBLE);

                // Only the exact string "1" selects the coloured activity message; null or any
                // other value gets the plain text.
                if ("1".equals(activityFlag)) {
                    String msg = getResources().getString(R.string.eva_success_gif_txt);
                    SpannableStringBuilder span = new SpannableStringBuilder(msg);
                    // The colour covers three characters ending four from the end: for a
                    // 20-character string, offsets 13 up to but not including 16. The string needs
                    // at least 7 characters, or setSpan throws.
                    span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.coupon_soon_expire)), span.length() - 7, span.length() - 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    successScoreView.setText(span);
                    headerSuccessScoreView.setText(span);
                } else {
                    successScoreView.setText(getResources().getString(R.string.eva_success_txt));
                    headerSuccessScoreView.setText(getResources().getString(R.string.eva_success_txt));
                }

            } else {
                // INVISIBLE keeps the line's space in the layout, unlike GONE.
                successScoreView.setVisibility(View.INVISIBLE);
                headerSuccessScoreView.setVisibility(View.INVISIBLE);
                // Same activity-message choice as above, but written into the title, since the
                // second line is hidden.
                if ("1".equals(activityFlag)) {
                    String msg = getResources().getString(R.string.eva_success_gif_txt);
                    SpannableStringBuilder span = new SpannableStringBuilder(msg);
                    span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.coupon_soon_expire)), span.length() - 7, span.length() - 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    successTitle.setText(span);
                    headerSuccessTitle.setText(span);
                } else {
                    successTitle.setText(getResources().getString(R.string.eva_success_txt));
                    headerSuccessTitle.setText(getResources().getString(R.string.eva_success_txt));
                }
            }
            if (!TextUtils.isEmpty(giftString) && isGiftComment) {
                giftText.setText(getString(R.string.gift_quan, giftString));
                headerGiftText.setText(getString(R.string.gift_quan, giftString));
                giftText.setVisibility(View.GONE);
                headerGiftText.setVisibility(View.GONE);
            } else {
                giftText.setVisibility(View.GONE);
                headerGiftText.setVisibility(View.GONE);
            }
        }

        // 跳转待评价列表
        setHeaderBackClickListener(backClickListener);

        // Tapping the title or the score line opens the pending-review list at start index 4.
        successTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                openWaitEvaluateList(4);
            }
        });

        successScoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                openWaitEvaluateList(4);
            }
        });

        headerSuccessTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        });
    }

    /**
     * The courier request needs both the order id and the order item id. Without prepare info, the
     * direct updateViews call stands in for its reply, so loadCount can still reach two.
     */
    private void loadEvaluateInfo() {
        CourierInfoTask task = new CourierInfoTask();
        if (evaluatePrepareInfo != null) {
            task.setOrderIds(evaluatePrepareInfo.orderId, evaluatePrepareInfo.orderItemId);
            executeNetTask(task);
        } else {
            updateViews();
        }
    }

    /**
     * Its reply sets configLoaded on success, which selects the list layout.
     */
    private void loadConfig() {
        executeNetTask(new PendingReviewCountTask());
    }

    /**
     * Posted to the icon so it runs after layout, when the window frame is known. The math assumes
     * the layout params hold fixed pixel sizes. Example: screen 1080x1920, icon 150x150, status
     * bar 60, header 120 gives leftMargin 930 and topMargin (1920-60-150-80-120)/2 = 755.
     */
    private void adjustIconPosition() {
        flowIcon.post(new Runnable() {
            @Override
            public void run() {
                android.view.ViewGroup.MarginLayoutParams lp = (android.view.ViewGroup.MarginLayoutParams) flowIcon.getLayoutParams();
                DisplayMetrics dm = getResources().getDisplayMetrics();
                int maxw = dm.widthPixels;
                int maxh = dm.heightPixels;

                // Used as the left margin, this puts the icon flush with the right edge of the
                // screen.
                int margin_right = maxw - lp.width;
                Rect outRect = new Rect();
                // The top of the visible display frame is the space taken by the status bar.
                getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
                int status_height = outRect.top;
                int _height = maxh - status_height - lp.height - 80;
                _height = _height - getHeaderTitleHeight();

                lp.leftMargin = margin_right;
                lp.topMargin = _height / 2;
                flowIcon.setLayoutParams(lp);
                // Binding happens only after the position is set, so the icon becomes visible
                // already in place.
                bindFlowIcon(rulesClickListener);
            }
        });
    }

    /**
     * On each call from the second onward, first resets both copies to the plain state: buttons
     * shown, list and recommend lines hidden, mainLayout shown. Then it applies the list variant
     * or the plain variant, based on configLoaded and canEvaluate as they stand at that moment.
     */
    private void updateViews() {
        loadCount++;

        // The PendingReviewCountTask and CourierInfoTask responses call this, whether they succeed
        // or fail; a skipped courier request counts as its response. The layout is chosen only
        // once both have arrived, so it does not depend
        // on which one returns first.
        if (loadCount >= 2) {
            hideLoadingView();
            buttonText.setVisibility(View.VISIBLE);
            button.setVisibility(View.VISIBLE);
            gapText.setVisibility(View.GONE);
            waitEvaluateList.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
            headerButtonText.setVisibility(View.VISIBLE);
            headerButton.setVisibility(View.VISIBLE);
            headerGapText.setVisibility(View.GONE);
            recommendLine.setVisibility(View.GONE);
            headerRecommendLine.setVisibility(View.GONE);
            // List variant: the list and its header replace mainLayout, and a fresh adapter is set
            // each time this branch runs.
            if (configLoaded) {
                recommendLine.setVisibility(View.VISIBLE);
                headerRecommendLine.setVisibility(View.VISIBLE);
                headerGapText.setVisibility(View.VISIBLE);
                waitEvaluateList.setVisibility(View.VISIBLE);
                mainLayout.setVisibility(View.GONE);
                initAdapter();
                // Only the exact string "true" from the courier reply offers the courier
                // evaluation button.
                if ("true".equals(this.canEvaluate)) {
                    headerButtonText.setText(getResources().getString(R.string.evaluate_btn_1));
                    headerButton.setText(getResources().getString(R.string.evaluate_btn_2));
                    headerButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            if (evaluatePrepareInfo != null) {
                                // Passes the order ids and shopId from the intent, the commitId
                                // from the courier reply, and two empty strings.
                                EvaluateHelper.startCourierEvaluate(GoodsEvaluateSuccessActivitys.this, new CourierPrepareInfo(evaluatePrepareInfo.orderId, evaluatePrepareInfo.orderItemId, commitId, "", "", evaluatePrepareInfo.shopId));
                            }
                        }
                    });
                } else {
                    // Without courier evaluation, the header shows no button at all.
                    headerButtonText.setVisibility(View.GONE);
                    headerButton.setVisibility(View.GONE);
                }
            } else {
                // Plain variant: mainLayout stays visible and its button either opens courier
                // evaluation or goes to the main tab.
                if ("true".equals(this.canEvaluate)) {
                    buttonText.setText(getResources().getString(R.string.evaluate_btn_1));
                    button.setText(getResources().getString(R.string.evaluate_btn_2));
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            if (evaluatePrepareInfo != null) {
                                EvaluateHelper.startCourierEvaluate(GoodsEvaluateSuccessActivitys.this, new CourierPrepareInfo(evaluatePrepareInfo.orderId, evaluatePrepareInfo.orderItemId, commitId, "", "", evaluatePrepareInfo.shopId));
                            }
                        }
                    });
                } else {
                    buttonText.setText(getResources().getString(R.string.evaluate_btn_3));
                    button.setText(getResources().getString(R.string.evaluate_btn_4));
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            new ActivityNavigator(GoodsEvaluateSuccessActivitys.this).gotoMainTab0();
                        }
                    });
                }
            }
        }
    }

    /**
     * Truncates toward zero by cutting at the first dot: "12" gives 12, "3.7" gives 3, "-2.5"
     * gives -2, and "" gives 0. Text that does not parse is logged and yields 0.
     */
    public int parseScore(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        int num = 0;
        try {
            if (!str.contains(".")) {
                num = Integer.parseInt(str);
            } else {
                num = Integer.parseInt(str.substring(0, str.indexOf(".")));
            }
        } catch (NumberFormatException e) {
            SuningLog.e(this, e);
        }
        return num;
    }

    @Override
    public String getStatisticsTitle() {
        return getString(R.string.statistic_title_success);
    }

    /**
     * The "2" argument is passed through as given; each call replaces the list's previous adapter.
     */
    public void initAdapter() {
        adapter = new OrderEvaluateAdapter2(this, "2");
        waitEvaluateList.setAdapter(adapter);
    }

    /**
     * Extras are read before the views are built, and the views are built before any request
     * starts, because every reply writes to those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_good_eva_success, true);
        setSatelliteMenuVisible(false);
        setHeaderTitle(R.string.act_myebuy_evaluate_success_title);
        setSatelliteMenuVisible(false);
        // This loader serves the banner images and is released in onDestroy.
        imageLoader = new ImageLoader(this);
        readIntentExtras();
        initViews();
        loadConfig();
        loadBanner();
        loadEvaluateInfo();
        loadAdList();
    }

    @Override
    protected void onCreateHeader(HeaderBuilder builder) {
        super.onCreateHeader(builder);
        setHeaderBackActionImageResource(R.drawable.icon_back_close);
    }

    /**
     * Releases the image loader and removes the stored "yunzhuan" entry when the screen goes away.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != imageLoader) {
            imageLoader.destory();
            imageLoader = null;
        }
        SuningSP.getInstance().removeSP("yunzhuan");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press, without key repeat, is redirected to the pending-review list and
        // consumed. Every other key returns false here without going to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            openWaitEvaluateList(0);
            return true;
        }
        return false;
    }

    /**
     * Dispatches each reply by task type. Replies that arrive while the activity is finishing are
     * dropped, so no views are touched after that point.
     */
    @Override
    public void onNetResult(SuningJsonTask task, SuningNetResult result) {
        if (isFinishing()) {
            return;
        }
        if (task != null && result != null) {
            if (task instanceof PendingReviewCountTask) {
                // A failed count request still counts toward the two replies; it only leaves
                // configLoaded false.
                if (result.isSuccess()) {
                    configLoaded = true;
                }
                updateViews();
            } else if (task instanceof CourierInfoTask) {
                if (result.isSuccess()) {

                    // The data is expected to be a String array of at least three elements. Index
                    // 1 is not read here.
                    String[] temp = (String[]) result.getData();

                    commitId = temp[0];
                    canEvaluate = temp[2];
                }

                updateViews();
            } else if (task instanceof PendingReviewListTask) {
                handleEvaluateList(result);
            } else if (task instanceof ActivityListTask) {
                if (result.isSuccess()) {
                    List<ReviewActivity> myActivityDTOList = (List<ReviewActivity>) result.getData();
                    // Every type "2" entry overwrites evaluateUrl, and the first with status "1"
                    // shows the icon and stops the loop. For [type 2/status 0/A, type 2/status
                    // 1/B], the URL is B and the icon shows. For [type 2/status 0/A] alone, the
                    // URL is A and no icon appears.
                    for (int i = 0; i < myActivityDTOList.size(); i++) {
                        if ("2".equals(myActivityDTOList.get(i).getActivityType())) {
                            evaluateUrl = myActivityDTOList.get(i).getActivityCode();
                            if ("1".equals(myActivityDTOList.get(i).getStatus())) {
                                adjustIconPosition();
                                break;
                            }
                        }
                    }
                    // The whole list is saved whether or not a matching entry was found.
                    EvaluateHelper.saveYunzhuanInfo(myActivityDTOList);
                }
            } else if (task instanceof ReviewAdvertisementTask) {
                // The banner shows only on success with non-null data; every other case hides both
                // images.
                if (result.isSuccess()) {
                    NamePair banner = (NamePair) result.getData();
                    if (banner != null) {
                        showBanner(banner);
                    } else {
                        galleryImage.setVisibility(View.GONE);
                        headerGalleryImage.setVisibility(View.GONE);
                    }
                } else {
                    galleryImage.setVisibility(View.GONE);
                    headerGalleryImage.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP with SINGLE_TOP means that, if the list screen is already in the
     * task, the screens above it are finished and the existing instance receives the intent
     * instead of a new one being created.
     */
    private void openWaitEvaluateList(int type) {
        Intent intent = new Intent(GoodsEvaluateSuccessActivitys.this,
                WaitEvaluateListActivity.class);
        intent.putExtra("updateAgain", true);
        intent.putExtra("fromFlag", "GoodsEvaluateSuccessActivitys");
        intent.putExtra("startIndex", type);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * Does nothing until initAdapter has run in the list variant, or once the adapter reports
     * being cancelled. On success it enables the adapter only when there is at least one group.
     */
    public void handleEvaluateList(SuningNetResult result) {
        if (null == adapter || adapter.isCancelled()) {
            return;
        }
        if (result.isSuccess()) {
            ReviewLabelList data = (ReviewLabelList) result.getData();
            int count = data.groups.size();
            adapter.setEnabled(count > 0 ? true : false);
            adapter.onDataLoaded(true, data.groups);


        } else {
            // 请求被取消
            if (result.getErrorCode() == 259) {
                return;
            }
            // Any other failure tells the adapter the load failed and shows a network error toast.
            adapter.onDataLoaded(false, null);
            displayToast(R.string.network_neterror);
        }
    }

    /**
     * The header height is handed to EbuyFlowIcon along with the click listener, and the icon
     * becomes visible only after this setup.
     */
    private void bindFlowIcon(View.OnClickListener rulesClickListener) {
        int height = getHeaderTitleHeight();
        EbuyFlowIcon.setFollowing(flowIcon, true, rulesClickListener, height);
        flowIcon.setVisibility(View.VISIBLE);
    }

    /**
     * banner.name is loaded as the image for both copies. banner.value is the forward target,
     * trimmed on each tap; when the trimmed value is empty, a tap does nothing.
     */
    private void showBanner(final NamePair banner) {
        galleryImage.setVisibility(View.VISIBLE);
        headerGalleryImage.setVisibility(View.VISIBLE);
        imageLoader.loadImage(banner.name, galleryImage);
        imageLoader.loadImage(banner.name, headerGalleryImage);
        galleryImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String value = banner.value;
                if (!TextUtils.isEmpty(value.trim())) {
                    PageRouterUtils.homeBtnForward(null, value.trim(), getResources().getString(R.string.wait_for_evaluation));
                }
            }
        });
        headerGalleryImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String value = banner.value;
                if (!TextUtils.isEmpty(value.trim())) {
                    PageRouterUtils.homeBtnForward(null, value.trim(), getResources().getString(R.string.wait_for_evaluation));
                }
            }
        });
    }
}
