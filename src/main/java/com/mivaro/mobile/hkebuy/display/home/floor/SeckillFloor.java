/*
 * Shows a home-page floor with a countdown to the end of the current time session and a horizontal
 * strip of products. bindData reads the "new_hk_miao" model's display mode, title, more-link and
 * session list, then asks for the server time. The time reply picks the first session that
 * contains the server time and starts a countdown to that session's end. It then fills the strip
 * either with recommended goods from a second request (display mode "1") or with configured tags,
 * whose prices a third request fills in. All three requests report to one shared listener that
 * dispatches on task id. Fields set earlier in this chain (displayMode, labelModels, nodesBean,
 * then serverTime, dateStr, selectedIndex) are read by later replies, and most failure or
 * too-few-items cases hide palmLayout.
 */
package com.mivaro.mobile.hkebuy.display.home.floor;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.display.home.config.HomeConstants;
import com.mivaro.mobile.hkebuy.display.home.callback.HomeCallback;
import com.mivaro.mobile.hkebuy.display.home.model.HKFloorModel;
import com.mivaro.mobile.hkebuy.display.home.model.KeyValue;
import com.mivaro.mobile.hkebuy.display.home.model.LabelModel;
import com.mivaro.mobile.hkebuy.display.home.model.PriceModel;
import com.mivaro.mobile.hkebuy.display.home.model.SpecialSaleData;
import com.mivaro.mobile.hkebuy.display.home.task.PriceListTask2;
import com.mivaro.mobile.hkebuy.display.home.task.RecommendGoodsTask;
import com.mivaro.mobile.hkebuy.display.home.task.SystemTimeTask;
import com.mivaro.mobile.hkebuy.display.home.util.ClickTracker;
import com.mivaro.mobile.hkebuy.display.home.util.HomeFloorHelper;
import com.mivaro.mobile.hkebuy.display.home.util.HomeUtils;
import com.mivaro.mobile.hkebuy.display.home.util.IntervalCountDownTimer;
import com.mivaro.mobile.hkebuy.display.home.view.Floor33045HorizontalScrollview;
import com.mivaro.mobile.statistics.BusyStatistic;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.service.ebuy.service.location.LocationService;
import com.mivaro.service.ebuy.service.location.model.SNAddress;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Fills in BaseFloor's overridable steps (layout id, floor id 4, view lookup, sizing, data
 * binding) and keeps the session, countdown and link state that the asynchronous replies read.
 */
public class SeckillFloor extends BaseFloor {
    private LinearLayout palmLayout;
    private LinearLayout itemContainer;
    private Floor33045HorizontalScrollview scrollView;
    private RelativeLayout countdownLayout;
    private TextView hourText;
    private TextView minuteText;
    private TextView secondText;
    private TextView millisText;
    private TextView titleText;
    private TextView numberText;
    private ImageView ruleImage;
    private RelativeLayout robNumberLayout;
    /**
     * Only the exact string "1" switches to the recommended-goods path and adds the "more" tile;
     * the default "0", or any other element name from the "miao_flag" node, takes the
     * configured-tags path.
     */
    private String displayMode = "0";
    /**
     * At most one live timer: startCountdown cancels and replaces it, and cancelTimer cancels it
     * and sets it to null.
     */
    private IntervalCountDownTimer countDownTimer;
    /**
     * The list last passed to showTags; the price reply matches container children to it by index,
     * so the two must stay in the same order.
     */
    private List<HKFloorModel.TagBean> tags;
    private HomeCallback callback;
    /**
     * Written by updateCountdown on every tick and read by updateTexts right after, so they always
     * describe the same remaining time.
     */
    private int hours, minutes, seconds, tenths;
    private HKFloorModel.NodesBean nodesBean;
    /**
     * One entry per session, with the start text plus ":00" as label code and the end text plus
     * ":00" as label name; the list is empty until bindData finds a "miao_sessionlist" node, and
     * then the time reply finds no session and hides the floor.
     */
    private List<LabelModel> labelModels = new ArrayList<>();
    /**
     * Date part produced by HomeUtils.formatDate from the server time; handleSession prefixes it
     * to session times and parses the result with "yyyy:MM:dd HH:mm:ss", so it must be in the
     * yyyy:MM:dd form or those parses fail.
     */
    private String dateStr;
    private int linkType;
    private String linkUrl;
    /**
     * Server time in milliseconds from the time reply; compared with parsed session start and end
     * times in the same unit.
     */
    private long serverTime;
    /**
     * Session index chosen by the time reply and passed to handleSession as the index into the
     * session node's children.
     */
    private int selectedIndex;
    private String titleStr;
    private String pageKey;

    /**
     * Dispatches every reply by task id; an id that matches no case is ignored. Each case checks
     * the result itself before touching views.
     */
    private SuningNetTask.OnResultListener resultListener = new SuningNetTask.OnResultListener() {
        @SuppressWarnings("unchecked")
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            switch (task.getId()) {
                case HomeConstants.GET_PRODUCT_PRICE_LIST_REQUEST_ID:
                    // A missing, failed or empty price reply leaves the prices already shown
                    // unchanged.
                    if (result == null || !result.isSuccess() || result.getData() == null) {
                        return;
                    }
                    ArrayList<PriceModel> prices = (ArrayList<PriceModel>) result.getData();
                    if (prices.isEmpty()) {
                        return;
                    }
                    int nums = prices.size();
                    // Indexes prices by skuCode for lookup by tag part number; if two entries
                    // share a skuCode, the later one wins.
                    HashMap<String, PriceModel> map = new HashMap<>();
                    for (int i = 0; i < nums; i++) {
                        map.put(prices.get(i).skuCode, prices.get(i));
                    }
                    if (tags != null && !tags.isEmpty()) {
                        updatePrices(tags, map);
                    }
                    break;
                // The time reply drives the rest of the floor: it selects a session, and
                // handleSession then starts the countdown and loads the items.
                case HomeConstants.GET_CMS_SERVER_TIME_REQUEST_ID:
                    //获取系统时间
                    if (result == null || !result.isSuccess()) {
                        palmLayout.setVisibility(View.GONE);
                        return;
                    }
                    boolean flag = false;
                    // The same reply value is used twice, as text for formatDate and as a Long for
                    // serverTime; the cast requires the data to be a Long.
                    String sysTimeStr = result.getData()+"";
                    serverTime = (Long) result.getData();
                    dateStr = HomeUtils.formatDate(sysTimeStr);
                    // Takes the first session for which HomeUtils.isInTimeRange returns true,
                    // given the start text as label code and the end text as label name; if none
                    // matches, the floor is hidden and no countdown starts.
                    for (int i = 0; i < labelModels.size(); i++) {
                        flag = HomeUtils.isInTimeRange(serverTime,dateStr,labelModels.get(i).getLabelCode(),labelModels.get(i).getLabelName());
                        if(flag){
                            selectedIndex = i;
                            break;
                        }
                    }
                    if(!flag){
                        palmLayout.setVisibility(View.GONE);
                        return;
                    }
                    handleSession(nodesBean,selectedIndex);
                    break;
                // Recommended-goods reply. Only the first SpecialSaleData entry is used, and it
                // must carry at least 5 skus or the floor is hidden.
                case HomeConstants.GET_MIAO_SHA_REQUEST_ID:
                    if (result == null || !result.isSuccess()) {
                        palmLayout.setVisibility(View.GONE);
                        return;
                    }
                    List<SpecialSaleData> datas = (List<SpecialSaleData>) result.getData();

                    if (datas == null || datas.size() <= 0) {
                        palmLayout.setVisibility(View.GONE);
                        return;
                    }
                    SpecialSaleData data = datas.get(0);
                    List<SpecialSaleData.SaleSku> skus = data.getSkus();
                    if (skus == null || skus.size() < 5) {
                        palmLayout.setVisibility(View.GONE);
                        return;
                    }
                    showSaleSkus(skus);
                    palmLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };
    /**
     * Shared by the "more" tile from both showSaleSkus and showTags.
     */
    private View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openMore();
        }
    };

    /**
     * Records a click event with an empty id, then opens the target from linkType and linkUrl set
     * by bindData's "session_channel" node; if that node was absent, linkType is still its default
     * 0 and is sent as "0".
     */
    private void openMore() {
        StatisticsTools.setClickEvent("");
        HomeFloorHelper.openTarget(activity, linkType + "", linkUrl);
    }

    /**
     * Returns quietly if initViews has not found the views yet. Hours, minutes and seconds are
     * zero-padded and tenths are not, so 5 h 3 min 9 s 7 tenths shows "05", "03", "09" and ".7".
     */
    private void updateTexts() {
        if (hourText == null || minuteText == null || secondText == null || millisText == null) {
            return;
        }
        hourText.setText(formatTime(hours, false));
        minuteText.setText(formatTime(minutes, false));
        secondText.setText(formatTime(seconds, false));
        millisText.setText("." + formatTime(tenths, true));
    }

    /**
     * Tells the registered callback, if any, that the countdown has reached zero.
     */
    private void notifyComplete() {
        if (callback != null) {
            callback.onComplete();
        }
    }
    /**
     * 重新取服务器时间，刷新倒计时
     */
    public void refresh() {
        loadServerTime();
    }

    /**
     * The reply comes back to resultListener under the server-time id and continues in
     * handleSession.
     */
    private void loadServerTime() {
        final SuningNetTask<JSONObject> eb = new SystemTimeTask();
        eb.setId(HomeConstants.GET_CMS_SERVER_TIME_REQUEST_ID);
        eb.setOnResultListener(resultListener);
        eb.setLoadingType(0);
        eb.execute();
    }
    /**
     * Passes the location service's current city code as it is; the reply arrives in
     * resultListener under the recommended-goods id.
     */
    private void loadRecommendGoods() {
        final RecommendGoodsTask eb = new RecommendGoodsTask();
        eb.setId(HomeConstants.GET_MIAO_SHA_REQUEST_ID);
        String cityId = ((LocationService) SuningApplication.getInstance().getService("location")).getCityPDCode();
        eb.setCityId(cityId);
        eb.setOnResultListener(resultListener);
        eb.setLoadingType(0);
        eb.execute();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_layout_floor_33070_new;
    }

    @Override
    protected int getFloorId() {
        return 4;
    }

    @Override
    protected void initViews() {
        palmLayout = (LinearLayout) findView(R.id.palmlayout);
        itemContainer = (LinearLayout) findView(R.id.layout0);
        scrollView = (Floor33045HorizontalScrollview) findView(R.id.hscroll);
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        countdownLayout = (RelativeLayout) findView(R.id.countdownrl);
        hourText = (TextView) findView(R.id.hour1);
        minuteText = (TextView) findView(R.id.minter1);
        secondText = (TextView) findView(R.id.second1);
        millisText = (TextView) findView(R.id.mills);
        titleText = (TextView) findView(R.id.tv_miao_title);
        numberText = (TextView) findView(R.id.number);
        ruleImage = (ImageView) findView(R.id.tv_gz);
        ruleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator activityNavigator = new ActivityNavigator(activity);
                activityNavigator.openWebView("https://www.store.example/cuxiao/saletnc_m.html");
            }
        });
        robNumberLayout = (RelativeLayout) findView(R.id.palm_rob_number_layout);
    }

    @Override
    protected void adjustSizes(SuningActivity activity) {
        HomeFloorHelper.applyWidthHeightRatio(this.activity, countdownLayout, 720, 90);
        HomeFloorHelper.applyWidthHeightRatio(this.activity, scrollView, 720, 245);
    }

    @Override
    public void recycle() {
        super.recycle();
        SuningLog.i("recycleFloorView  " + getFloorId());
    }

    /**
     * Setting the field to null makes a second call a no-op.
     */
    public void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
    /**
     * Replaces any running timer with a new one that counts down mexTime plus 1000 ms.
     */
    private void startCountdown(long mexTime) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // The extra second changes the first value shown: with mexTime 3,600,000 (one hour) the
        // timer runs 3,601,000 ms and its first value reads 01:00:01.0.
        long millis = mexTime + 1000;
        // ticks every 100 ms
        IntervalCountDownTimer timer = new IntervalCountDownTimer(millis, 100L) {
            @Override
            public void onTick(long millisUntilFinished) {
                updateCountdown(millisUntilFinished);
                updateTexts();
            }

            @Override
            public void onFinish() {
                // Forces the display to 00:00:00.0 before telling the callback, whatever value the
                // last tick left.
                updateCountdown(0);
                updateTexts();
                notifyComplete();
            }
        };
        timer.start();

        countDownTimer = timer;
    }
    /**
     * Rebuilds the strip from recommended skus: it clears the container, adds one view per
     * non-null sku (at most 15), and may add a "more" tile.
     */
    private void showSaleSkus(List<SpecialSaleData.SaleSku> skus) {
        int count = skus.size();
        if (itemContainer == null) {
            return;
        }

        // The cap is applied only after the listener has required at least 5 skus, so between 5
        // and 15 items are laid out.
        if (count > 15) {
            count = 15;
        }
        itemContainer.removeAllViews();

        for (int i = 0; i < count; i++) {
            final int position = i;
            View itemView = LayoutInflater.from(activity).inflate(R.layout.home_layout_floor_33070_item, null);

            ImageView imageView = (ImageView) itemView.findViewById(R.id.model_img);
            LinearLayout layitem1 = (LinearLayout) itemView.findViewById(R.id.item_1);
            TextView priceTextView = (TextView) itemView.findViewById(R.id.model_price);
            TextView snPriceTextView = (TextView) itemView.findViewById(R.id.model_price_sn);

            HomeFloorHelper.applyWidthHeightRatio(this.activity, imageView, 140, 140);
            HomeFloorHelper.applyWidthHeightRatio(this.activity, layitem1, 176, 130);

            final SpecialSaleData.SaleSku sku = skus.get(i);
            if (sku != null) {
                // The image URL is built from the goods code and vendor id at size 200; the
                // default drawable stands in while it loads or if it fails.
                String imgUrl = HomeUtils.buildImageUrl(sku.getSugGoodsCode(), sku.getVendorId(), 1,
                        200, "");
                loadImageWithPlaceholder(imgUrl, imageView, R.drawable.default_recommand);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        trackSkuClick(sku,position);
                        String url= HomeUtils.buildSpecialSaleUrl(sku);
                        ActivityNavigator activityNavigator = new ActivityNavigator(activity);
                        activityNavigator.openWebView(url);
                    }
                });

                // Both values go through HomeUtils.parseDoubleSafe. When the sale price is not
                // below the reference price, the struck-out price view is hidden and a failure
                // statistic is sent; otherwise the reference price is shown struck through, e.g.
                // price 99 and reference 129 shows 129 crossed out.
                if (HomeUtils.parseDoubleSafe(sku.getPrice()) >= HomeUtils.parseDoubleSafe(sku.getRefPrice())) {
                    snPriceTextView.setVisibility(View.INVISIBLE);
                    BusyStatistic.fail(this.activity.getString(R.string.home_page), this.activity, "",
                            this.activity.getString(R.string.home_error_code_daogua),
                            this.activity.getString(R.string.home_error_message_daogua), null);
                } else {
                    snPriceTextView.setVisibility(View.VISIBLE);
                    snPriceTextView.setText(String.format(this.activity.getString(R.string.group_price),
                            HomeFloorHelper.formatPrice(sku.getRefPrice())));
                    snPriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                }

                String price = HomeFloorHelper.formatPrice(sku.getPrice());
                // An empty formatted price sends a different failure statistic and blanks the
                // price text.
                if (TextUtils.isEmpty(price)) {
                    BusyStatistic.fail(this.activity.getString(R.string.home_page), this.activity, "",
                            this.activity.getString(R.string.home_error_code_bushou),
                            this.activity.getString(R.string.home_error_message_bushou), null);
                    priceTextView.setText("");
                    snPriceTextView.setVisibility(View.INVISIBLE);
                } else {
                    priceTextView.setText(String.format(this.activity.getString(R.string.group_price),
                            price));
                    snPriceTextView.setVisibility(View.VISIBLE);
                }

                // The selected flag marks a sku whose exposure has already been sent, so
                // rebuilding the strip with the same sku objects does not report them again.
                if(!sku.isSelected()){
                    sku.setSelected(true);
                    trackSkuExposure(sku,i);
                }
                // Inserts at index i so that the views follow the sku list order.
                itemContainer.addView(itemView, i);

            }
            SuningLog.e("sevenevent", "========NewHomeEvent===13======>ID_NEWHOME");
        }
        // The tile appears only in mode "1" with more than one item; scrolling to the end also
        // opens the more-link, and displayMode is checked again when the scroll happens.
        if ("1".equals(displayMode) && count > 1) {
            View itemView = LayoutInflater.from(activity).inflate(R.layout.home_layout_floor_33070_item_more_new,
                    null);
            TextView textView = (TextView) itemView.findViewById(R.id.tv_1);
            HomeFloorHelper.applyWidthHeightRatio(this.activity, textView, 176, 30);
            View layout_more = itemView.findViewById(R.id.layout_more);
            HomeFloorHelper.applyWidthHeightRatio(this.activity, layout_more, 176, 245);

            itemContainer.addView(itemView);
            itemView.setOnClickListener(moreClickListener);
            scrollView.setOnMoveListener(new Floor33045HorizontalScrollview.OnMoveListener() {
                @Override
                public void onScrollToEnd() {
                    if ("1".equals(displayMode)) {
                        openMore();
                    }
                }
            });
        }
    }

    /**
     * Applies a price reply to rows built by showTags, pairing container child i with tag i and
     * looking the tag up by HomeFloorHelper.toDisplayText of its part number. Rows with no child,
     * no tag or no matching price are skipped.
     */
    private void updatePrices(List<HKFloorModel.TagBean> tagsData, HashMap<String, PriceModel> map) {
        if (itemContainer == null) {
            return;
        }

        int nums = tagsData.size();

        for (int i = 0; i < nums; i++) {
            View parent = itemContainer.getChildAt(i);
            HKFloorModel.TagBean tagData = tagsData.get(i);
            if (parent == null || tagData == null) {
                continue;
            }
            TextView priceTextView = (TextView) parent.findViewById(R.id.model_price);
            TextView snPriceTextView = (TextView) parent.findViewById(R.id.model_price_sn);
            PriceModel pItem = map.get(HomeFloorHelper.toDisplayText(tagData.getPartnumber()));
            if (pItem == null) {
                continue;
            }
            String invStatus = pItem.getInvStatus();
            // Status "1" or "4" shows the formatted price, or the no-price string if it is empty,
            // and shows the struck-out display price only when the price is below it. "2" shows
            // the act_commodity_no_huo string, "3" shows the no-price string, and any other status
            // leaves the row as it was.
            if ("1".equals(invStatus) || "4".equals(invStatus)) {
                String price = HomeFloorHelper.formatPrice(pItem.getPrice());
                priceTextView.setText(TextUtils.isEmpty(price)
                        ? activity.getString(R.string.act_goods_detail_no_price)
                        : SuningApplication.getInstance().getString(R.string.group_price, price));
                if (pItem != null) {
                    String refPrice = HomeFloorHelper.getDisplayPrice(pItem);
                    if (HomeFloorHelper.isLessThan(HomeFloorHelper.formatPrice(pItem.getPrice()), refPrice)) {
                        snPriceTextView.setText(SuningApplication.getInstance()
                                .getString(R.string.group_price, refPrice));
                        snPriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        snPriceTextView.setVisibility(View.VISIBLE);
                    } else {
                        snPriceTextView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    snPriceTextView.setVisibility(View.INVISIBLE);
                }
            } else if ("2".equals(invStatus)) {
                priceTextView.setText(activity.getString(R.string.act_commodity_no_huo));
            } else if ("3".equals(invStatus)) {
                priceTextView.setText(activity.getString(R.string.act_goods_detail_no_price));
            }
        }
    }

    /**
     * Builds the strip from configured tags. It stores them for the price reply and sends the
     * price request before building views. Rows start without prices, and the reply fills them in.
     */
    private void showTags(final List<HKFloorModel.TagBean> tagsData) {
        int nums = tagsData.size();
        this.tags = tagsData;
        requestPrices(tagsData);
        if (itemContainer == null) {
            return;
        }

        itemContainer.removeAllViews();

        for (int i = 0; i < nums; i++) {
            // One-based position used in click tracking, so the first tag reports "1".
            final int position = i +1;
            View itemView = LayoutInflater.from(activity).inflate(R.layout.home_layout_floor_33070_item, null);

            ImageView imageView = (ImageView) itemView.findViewById(R.id.model_img);
            LinearLayout layitem1 = (LinearLayout) itemView.findViewById(R.id.item_1);

            HomeFloorHelper.applyWidthHeightRatio(this.activity, imageView, 140, 140);
            HomeFloorHelper.applyWidthHeightRatio(this.activity, layitem1, 176, 130);

            final HKFloorModel.TagBean tagData = tagsData.get(i);
            if (tagData != null) {
                // Each tag gets trick point i+2 in either branch, so the first tag gets "2" and
                // the tenth gets "11"; the click handler sends it as the click event.
                if (i>7){
                    tagData.setTrickPoint(""+(i+2));
                }else{
                    tagData.setTrickPoint(""+(i+2));
                }
                String imgUrl ="";
                // Image source in order of preference: picUrl with the image host prefix, then
                // productPic as a size-200 webp name, then a URL built from part number and vendor
                // code.
                if (!TextUtils.isEmpty(tagData.getPicUrl())) {
                    imgUrl = HomeUtils.prefixImageHost(tagData.getPicUrl());
                } else if (!TextUtils.isEmpty(tagData.getProductPic())) {
                    imgUrl = HomeUtils.buildWebpImageName(tagData.getProductPic(), 200);
                } else {
                    imgUrl = HomeUtils.buildImageUrl(tagData.getPartnumber(), tagData.getVendorCode(), 1, 200,
                            "");
                }
                SuningLog.i(imgUrl+"");
                loadImageWithPlaceholder(imgUrl, imageView, R.drawable.default_recommand);
                itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Both branches send the same tracking call, with the one-based position,
                        // part number and vendor code, before opening the goods detail page.
                        if(position>9){
                            ClickTracker.trackClick("", "005", (position) + "", "",
                                    tagData.getPartnumber(), tagData.getVendorCode());
                        }else  {
                            ClickTracker.trackClick("", "005", (position) + "", "",
                                    tagData.getPartnumber(), tagData.getVendorCode());
                        }
                        StatisticsTools.setClickEvent(tagData.getTrickPoint());
                        new ActivityNavigator(activity).openGoodsDetailByProduct(tagData.getVendorCode(), tagData.getPartnumber(),
                                "", "", "0");
                    }
                });

                itemContainer.addView(itemView, i);
            }
            SuningLog.e("sevenevent", "========NewHomeEvent===13======>ID_NEWHOME");
        }
        // Same "more" tile as the sku path, but without the scroll-to-end listener.
        if ("1".equals(displayMode) && nums > 1) {
            View itemView = LayoutInflater.from(activity).inflate(R.layout.home_layout_floor_33070_item_more_new,
                    null);
            TextView textView = (TextView) itemView.findViewById(R.id.tv_1);
            HomeFloorHelper.applyWidthHeightRatio(this.activity, textView, 176, 30);
            View layout_more = itemView.findViewById(R.id.layout_more);
            HomeFloorHelper.applyWidthHeightRatio(this.activity, layout_more, 176, 245);

            itemContainer.addView(itemView);
            itemView.setOnClickListener(moreClickListener);

        }

    }

    @Override
    protected void bindData(Map<String, HKFloorModel> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        if (data.containsKey("new_hk_miao")) {
            HKFloorModel model = data.get("new_hk_miao");
            if (model == null) {
                palmLayout.setVisibility(View.GONE);
                return;
            }
            // Setting pmodelFullId to 0 means this model is read and the server-time request sent
            // only once; a later bindData with the same model object skips this block.
            if (model.getPmodelFullId() == 1) {
                model.setPmodelFullId(0);
                if (model.getNodes() != null && model.getNodes().size() > 0) {
                    // The children are read by position: 0 for the display mode, 1 for the title,
                    // 2 for the more-link and 3 for the session list, each used only if its
                    // modelFullCode matches.
                    HKFloorModel.NodesBean nodesTitleBean = model.getNodes().get(0);
                    if (nodesTitleBean != null && "miao_flag".equals(nodesTitleBean.getModelFullCode())) {
                        List<HKFloorModel.TagBean> tagTitles = nodesTitleBean.getTag();
                        if (tagTitles != null && tagTitles.size() > 0 && tagTitles.get(0) != null) {
                            displayMode = tagTitles.get(0).getElementName();
                        }
                    }
                    HKFloorModel.NodesBean nodesItemBean = model.getNodes().get(1);
                    if (nodesItemBean != null && "miao_title".equals(nodesItemBean.getModelFullCode())) {
                        List<HKFloorModel.TagBean> tagItems = nodesItemBean.getTag();
                        if (tagItems != null && tagItems.size() > 0 && tagItems.get(0) != null) {
                            titleStr = tagItems.get(0).getElementName().trim();
                            titleText.setText(titleStr);
                        }
                    }
                    HKFloorModel.NodesBean nodesChannelBean = model.getNodes().get(2);
                    if (nodesChannelBean != null && "session_channel".equals(nodesChannelBean.getModelFullCode())) {
                        List<HKFloorModel.TagBean> tagChannels = nodesChannelBean.getTag();
                        if (tagChannels != null && tagChannels.size() > 0) {
                            HKFloorModel.TagBean tagItem = tagChannels.get(0);
                            if (tagItem != null) {
                                linkUrl = tagItem.getLinkUrl();
                                linkType = tagItem.getLinkType();
                            }
                        }
                    }
                    nodesBean = model.getNodes().get(3);
                    if (nodesBean != null && "miao_sessionlist".equals(nodesBean.getModelFullCode())) {
                        labelModels = buildLabels(nodesBean);
                    }
                }
                // Runs even when the model has no nodes; then labelModels has no entries, and the
                // time reply hides the floor.
                loadServerTime();
            }
            SuningLog.e("sevenevent", "========NewHomeEvent====7=====>ID_NEWHOME");
        } else {
            SuningLog.e("sevenevent", "========NewHomeEvent=====10====>ID_NEWHOME");
            palmLayout.setVisibility(View.GONE);
        }

    }
    /**
     * Splits remaining milliseconds into display fields, dropping whole days through the modulo
     * 24. Example: 3,723,400 gives tenths 4, seconds 3, minutes 2 and hours 1.
     */
    private void updateCountdown(long millis) {
        tenths = (int) (millis / 100) % 10;
        millis /= 1000;
        seconds = (int) (millis % 60);
        millis /= 60;
        minutes = (int) (millis % 60);
        millis /= 60;
        hours = (int) (millis % 24);
    }

    /**
     * Zero-pads one-digit values unless skipZero is set; values with two or more digits pass
     * through unchanged.
     */
    private String formatTime(int time, boolean skipZero) {
        String text = String.valueOf(time);
        if (text.length() == 1 && !skipZero) {
            text = "0" + text;
        }
        return text;
    }

    // request skus price info
    private void requestPrices(List<HKFloorModel.TagBean> tags) {
        // Each key is a part number, and each value is the vendor code left-padded with zeros to
        // 10 characters, e.g. "12345" becomes "0000012345"; a null vendor code stays null.
        final List<KeyValue> keyValues = new ArrayList<KeyValue>();

        if (tags == null || tags.isEmpty()) {
            return;
        }
        int nums = tags.size();
        for (int i = 0; i < nums; i++) {
            KeyValue kv = new KeyValue();
            HKFloorModel.TagBean tag = tags.get(i);
            kv.key = tag.getPartnumber();
            String vendorCode = tag.getVendorCode();
            while (vendorCode != null && vendorCode.length() < 10) {
                vendorCode = "0" + vendorCode;
            }
            kv.value = vendorCode;
            keyValues.add(i, kv);
        }
        final PriceListTask2 task = new PriceListTask2();
        task.setId(HomeConstants.GET_PRODUCT_PRICE_LIST_REQUEST_ID);
        task.setLoadingType(0);
        task.setOnResultListener(resultListener);

        LocationService ls = (LocationService) SuningApplication.getInstance().getService("location");
        String cityId = ls.getCityPDCode();
        // With no known city code, the request waits for the location service to correct the
        // current address and then uses the corrected city code, or "" if there is none. Either
        // way the request is sent exactly once.
        if (!TextUtils.isEmpty(cityId)) {
            task.setParams(keyValues, cityId, 1, this.activity);
            task.execute();
        } else {
            ls.correctAddress(ls.getAddress(), new LocationService.QueryAddressCallback() {

                @Override
                public void onQueryResult(SNAddress snAddress) {
                    if (snAddress != null && !TextUtils.isEmpty(snAddress.getCityPDCode())) {
                        task.setParams(keyValues, snAddress.getCityPDCode(), 1, activity);
                    } else {
                        task.setParams(keyValues, "", 1, activity);
                    }
                    task.execute();
                }
            });
        }
    }

    /**
     * Sets up the chosen session from its inner nodes: 0 holds the start time and a number text, 1
     * the end time, and 2 the tags to show in the non-"1" mode. Times are parsed as dateStr plus
     * the element name plus ":00".
     */
    private void handleSession(HKFloorModel.NodesBean bean,int position) {
        List<HKFloorModel.NodesInBean> nodesInBeans = bean.getNodes();
        long startTime = 0;
        if(nodesInBeans != null && nodesInBeans.size() > 0){
            List<HKFloorModel.NodesInInBean> nodesInInBean = nodesInBeans.get(position).getNodes();
            if (nodesInInBean == null || nodesInInBean.size() <= 0){
                return;
            }

            HKFloorModel.NodesInInBean nodesStart = nodesInInBean.get(0);
            if(nodesStart != null){
                List<HKFloorModel.TagBean> startTag = nodesStart.getTag();
                if (startTag != null && startTag.size() > 0){
                    HKFloorModel.TagBean tagStart = startTag.get(0);
                    if(tagStart != null){
                        SimpleDateFormat startSimpleDateFormat=new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");  //日期格式化
                        Date start_date= null;
                        try {
                            // If this parse fails, startTime stays 0, which changes the midnight
                            // check below.
                            start_date = startSimpleDateFormat.parse(dateStr+" "+tagStart.getElementName()+":00");
                            startTime = start_date.getTime();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // The start tag's description, if present, is shown in numberText;
                        // otherwise the view is hidden.
                        String number = tagStart.getElementDesc();
                        if(!TextUtils.isEmpty(number)){
                            numberText.setVisibility(View.VISIBLE);
                            numberText.setText(number);
                        }else{
                            numberText.setVisibility(View.GONE);
                        }
                    }
                }
            }

            long endTime = 0;
            HKFloorModel.NodesInInBean nodesEnd = nodesInInBean.get(1);
            if(nodesEnd != null){
                List<HKFloorModel.TagBean> endTag = nodesEnd.getTag();
                if (endTag != null && endTag.size() > 0){
                    palmLayout.setVisibility(View.VISIBLE);
                    HKFloorModel.TagBean tagEnd = endTag.get(0);
                    if(tagEnd != null){
                        SimpleDateFormat endSimpleDateFormat=new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");  //日期格式化
                        Date end_date= null;
                        try {
                            end_date = endSimpleDateFormat.parse(dateStr+" "+tagEnd.getElementName()+":00");
                             endTime = end_date.getTime();
                            // A session ending before it starts crosses midnight. If the server
                            // time is already past the start, the end moves to the next day: start
                            // 22:00, end 02:00, server 23:00 gives an end at 02:00 the next day
                            // and a three-hour countdown.
                            if(endTime < startTime ){
                                if(serverTime >= startTime){
                                    endTime +=24*60*60*1000;
                                }
                            }
                           long  specialTime = endTime - serverTime;
                            // A session that has already ended gets no countdown, and the old
                            // timer, if any, keeps running.
                            if(specialTime >= 0){
                                startCountdown(specialTime);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }else{
                        palmLayout.setVisibility(View.GONE);
                    }
                }else{
                    palmLayout.setVisibility(View.GONE);
                }
            }

            // Mode "1" loads recommended goods, which the listener then validates. Otherwise the
            // configured tags are shown only if there are at least 5.
            if ("1".equals(displayMode)) {
                loadRecommendGoods();
            }else{
                HKFloorModel.NodesInInBean nodesShow = nodesInInBean.get(2);
                if(nodesShow != null){
                    List<HKFloorModel.TagBean> showTag = nodesShow.getTag();
                    if (showTag != null && showTag.size() >0){
                        if(showTag.size() >= 5) {
                            palmLayout.setVisibility(View.VISIBLE);
                            showTags(showTag);
                        }else{
                            palmLayout.setVisibility(View.GONE);
                        }
                    }else{
                        palmLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Builds one LabelModel per session that has inner nodes, taking the start and end element
     * names and appending ":00" to each; a missing tag leaves that field unset. Sessions without
     * inner nodes are skipped, so the list can be shorter than the session nodes.
     */
    private List<LabelModel> buildLabels(HKFloorModel.NodesBean nodesBean) {
        List<HKFloorModel.NodesInBean> nodesInBeans = nodesBean.getNodes();
        List<LabelModel> labelModels = new ArrayList<>();
        if(nodesInBeans != null && nodesInBeans.size() > 0){
            for(int i = 0; i < nodesInBeans.size(); i++) {
                List<HKFloorModel.NodesInInBean> nodesInInBeans = nodesInBeans.get(i).getNodes();
                if (nodesInInBeans == null || nodesInInBeans.size() <= 0) {
                    continue;
                }
                LabelModel labelModel = new LabelModel();
                HKFloorModel.NodesInInBean startNodes = nodesInInBeans.get(0);
                if (startNodes != null) {
                    List<HKFloorModel.TagBean> startTag = startNodes.getTag();
                    if (startTag != null && startTag.size() > 0) {
                        HKFloorModel.TagBean tag = startTag.get(0);
                        if (tag != null) {
                            labelModel.setLabelCode(tag.getElementName()+":00");
                        }
                    }
                }
                HKFloorModel.NodesInInBean endNodes = nodesInInBeans.get(1);
                if (endNodes != null) {
                    List<HKFloorModel.TagBean> startTag = endNodes.getTag();
                    if (startTag != null && startTag.size() > 0) {
                        HKFloorModel.TagBean tag = startTag.get(0);
                        if (tag != null) {
                            labelModel.setLabelName(tag.getElementName()+":00");
                        }
                    }
                }
                labelModels.add(labelModel);
            }
        }
        return labelModels;
    }
    /**
     * Sends an exposure event of the form
     * hkhome_rechkxsms_1-<position+1>_<shop>_<goods>_<handwork>, with "null" for a missing shop or
     * goods code and "none_none_none_none" for missing handwork. Example: position 2, shop "S1",
     * goods "G1", no handwork gives "hkhome_rechkxsms_1-3_S1_G1_none_none_none_none".
     */
    private void trackSkuExposure(SpecialSaleData.SaleSku sku, int position) {
        if(sku != null){
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("hkhome_");
            stringBuilder.append("rechkxsms");
            stringBuilder.append("_1-");
            stringBuilder.append(position + 1);
            stringBuilder.append("_");
            if(TextUtils.isEmpty(sku.getShopCode())){
                stringBuilder.append("null");
            }else{
                stringBuilder.append(sku.getShopCode());
            }
            stringBuilder.append("_");
            if(TextUtils.isEmpty(sku.getSugGoodsCode())){
                stringBuilder.append("null");
            }else {
                stringBuilder.append(sku.getSugGoodsCode());
            }
            stringBuilder.append("_");
            if(TextUtils.isEmpty(sku.getHandwork())){
                stringBuilder.append("none_none_none_none");
            }else {
                stringBuilder.append(sku.getHandwork());
            }

            StatisticsTools.customEvent("exposure", "expvalue", stringBuilder.toString());
            SuningLog.e("333","333=="+stringBuilder.toString());
        }
    }
    /**
     * Sends a recommendation event with a pageKey segment (or "none") after "hkhome_". An empty
     * string, not "_", follows the position, so position 0 with shop "S1" produces "1-1S1".
     */
    private void trackSkuClick(SpecialSaleData.SaleSku sku, int position) {
        if(sku != null){
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("hkhome_");
            if(TextUtils.isEmpty(pageKey)){
                stringBuilder.append("none");
            }else {
                stringBuilder.append(pageKey);
            }
            stringBuilder.append("_");
            stringBuilder.append("rechkxsms");
            stringBuilder.append("_1-");
            stringBuilder.append(position + 1);
            stringBuilder.append("");
            if(TextUtils.isEmpty(sku.getShopCode())){
                stringBuilder.append("null");
            }else{
                stringBuilder.append(sku.getShopCode());
            }
            stringBuilder.append("_");
            if(TextUtils.isEmpty(sku.getSugGoodsCode())){
                stringBuilder.append("null");
            }else {
                stringBuilder.append(sku.getSugGoodsCode());
            }
            stringBuilder.append("_");
            if(TextUtils.isEmpty(sku.getHandwork())){
                stringBuilder.append("none_none_none_none");
            }else {
                stringBuilder.append(sku.getHandwork());
            }
            StatisticsTools.customEvent("recommendation", "recvalue", stringBuilder.toString());
            SuningLog.e("333","3331=="+stringBuilder.toString());
        }
    }
    /**
     * The callback receives onComplete when the countdown finishes.
     */
    public void setCallback(HomeCallback callback) {
        this.callback = callback;
    }
}
