/*
 * Shows the detail page for one coupon. onCreate reads the launching Intent's extras and picks one
 * of two layouts by isMianxi. For the normal layout it binds the views, then, once the user is
 * logged in, sends a detail request (id 1001) and a goods-list request (id 1002). The detail
 * result fills in the value, dates, rules, tag colour, order limits and the use and delete
 * buttons, and it may replace status before those buttons are set. A non-empty goods list starts a
 * price request (id 1003); when prices arrive, the detail block is clipped to 40% of the screen
 * height, with a toggle to expand or collapse it. Intent extras act as fallbacks wherever the
 * server leaves a value blank, and the Mianxi layout shows only two description strings and loads
 * nothing.
 */
package com.mivaro.mobile.hkebuy.transaction.myticket.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.components.view.header.HeaderBuilder;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonArrayTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.base.host.share.main.ShareActivity;
import com.mivaro.mobile.hkebuy.commodity.productdetail.parser.UrlUtil;
import com.mivaro.mobile.hkebuy.host.pageroute.DefaultPageRouter;
import com.mivaro.mobile.hkebuy.coupon.util.CommonUtils;
import com.mivaro.mobile.hkebuy.coupon.util.CouponLayoutHelper;
import com.mivaro.mobile.hkebuy.coupon.util.CouponTypefaceHolder;
import com.mivaro.mobile.hkebuy.p.d.goods.TicketGoodsAdapter;
import com.mivaro.mobile.hkebuy.p.d.recycler.RecyclerItemTouchListener;
import com.mivaro.mobile.hkebuy.p.d.coupon.CouponDetailTask;
import com.mivaro.mobile.hkebuy.p.d.coupon.CouponGoodsListTask;
import com.mivaro.mobile.hkebuy.p.d.coupon.CouponStatusUpdateTask;
import com.mivaro.mobile.hkebuy.p.d.coupon.GoodsPriceTask;
import com.mivaro.mobile.hkebuy.transaction.myticket.bean.CouponDetailEntity;
import com.mivaro.mobile.hkebuy.transaction.myticket.bean.GoodsEntity;
import com.mivaro.mobile.hkebuy.transaction.myticket.bean.GoodsPriceEntity;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.PriceFormatter;
import com.mivaro.mobile.pageroute.routerUtil.PageRouterUtils;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.service.ebuy.service.user.LoginListener;

import common.sdk.base.ui.util.toast.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Each request started here gets an id (1001, 1002 or 1003), and the two onNetResult overloads
 * switch on that id. The use layout and the more text send their clicks to onClick below.
 */
public class TicketDetailActivity extends SuningActivity implements View.OnClickListener {
    private LinearLayout couponDetailLayout;
    private RecyclerView goodsRecyclerView;
    private RelativeLayout moreDetailLayout;
    private LinearLayout picLayout;
    private TextView extendText;
    private TextView moreText;
    private Button copyButton;
    private TextView ticketTypeText;
    private TextView ticketValueText;
    private TextView ticketValuePrefixText;

    private TextView endDateText;
    private TextView useButton;
    private LinearLayout useLayout;
    private View deleteButton;
    /**
     * True while the detail block is at full height. The toggle in initViews flips it, and the
     * price callback sets it back to false when it clips the block.
     */
    private boolean isExpanded;
    /**
     * screenHeight is filled in onCreate. collapsedHeight stays 0 until the 1003 price callback
     * sets it to 40% of screenHeight.
     */
    private int screenHeight, collapsedHeight;

    private TicketGoodsAdapter goodsAdapter;
    /**
     * Set from the 1002 result. The 1003 result writes prices back into it by position, so the
     * price list must come back in the same order as this list.
     */
    private List<GoodsEntity> goodsList;

    /**
     * May be null, because it is read without a default; it is passed as-is to the detail request.
     */
    private String couponSource;

    //判断是否是从我的卡劵里面进行的跳转优惠券详情
    private boolean isFromTicketList;
    //优惠券编码
    private String serialNumber;
    //优惠券模板ID
    private String couponTmpId;
    //可用余额
    private String remainAmount;
    //优惠券面值
    private String couponValue;
    //集合页Url
    private String couponAggregationLink;
    //优惠券使用状态代码
    private String status;
    /**
     * startDate and endDate are used only when the server leaves its start or end time empty, and
     * are parsed with the same "yyyy-MM-dd HH:mm:ss" pattern.
     */
    private String startDate;
    private String endDate;
    /**
     * When set, bindCouponDetail keeps the delete button hidden even for a coupon opened from the
     * list.
     */
    private boolean isEpaTicket;
    /**
     * Chooses the use button's first label in initViews; a status of "3" in bindCouponDetail
     * overrides it.
     */
    private boolean isBegin;

    private TextView usePrincipleText, goodsRestrictText;
    private TextView zoneRestrictText, useSenseText, goodsRangeText;
    private TextView useRuleText;//使用规则

    private TextView shopNameText;
    private TextView ticketNumText;
    private LinearLayout orderLimitLayout;
    private TextView orderLimitText;

    /**
     * Chooses the layout in onCreate. It also makes initViews and loadDetailOrLogin skip all
     * coupon binding and loading.
     */
    private boolean isMianxi;
    /**
     * Both are read from the Intent only when isMianxi is set, and stay null otherwise.
     */
    private String couponDesc, discountDesc;
    private String ticketType;//优惠券标签类型

    /**
     * An empty value keeps the header's share action hidden.
     */
    private String shareUrl;
    private TextView shareAction;

    /**
     * The empty title returned here is also used as the page name for statistics in onCreate.
     */
    @Override
    public String getStatisticsTitle() {
        return "";
    }


    /**
     * shareAction must already have been created by onCreateHeader when this runs, and
     * setContentView must have run, because every view below is looked up in the chosen layout.
     */
    private void initViews() {
        // The Mianxi layout only shows two strings from the Intent; none of the fields below are
        // bound for it.
        if (isMianxi) {
            ((TextView) findViewById(R.id.tv_mianxi_discout)).setText(discountDesc);
            ((TextView) findViewById(R.id.tv_mianxi_desc)).setText(couponDesc);
        } else {
            // The share action is shown only when the Intent supplied a non-empty shareUrl.
            shareAction.setVisibility(TextUtils.isEmpty(shareUrl) ? View.GONE : View.VISIBLE);

            ticketTypeText = (TextView) findViewById(R.id.txt_ticket_type);

            ticketValuePrefixText = (TextView) findViewById(R.id.txt_ticket_val_prefix);
            ticketValueText = (TextView) findViewById(R.id.txt_ticket_value);

            shopNameText = (TextView) findViewById(R.id.txt_shop_name);
            ticketNumText = (TextView) findViewById(R.id.txt_ticket_num);

            endDateText = (TextView) findViewById(R.id.txt_end_date);
            usePrincipleText = (TextView) findViewById(R.id.txt_ticket_use_principle);
            zoneRestrictText = (TextView) findViewById(R.id.txt_ticket_zone_restrict);
            goodsRestrictText = (TextView) findViewById(R.id.txt_ticket_goods_restrict);
            useRuleText = (TextView) findViewById(R.id.txt_ticket_use_rule);
            useSenseText = (TextView) findViewById(R.id.txt_ticket_use_sense);
            goodsRangeText = (TextView) findViewById(R.id.txt_ticket_goods_range);
            extendText = (TextView) findViewById(R.id.img_ticket_extend);
            usePrincipleText = (TextView) findViewById(R.id.txt_ticket_use_principle);
            goodsRestrictText = (TextView) findViewById(R.id.txt_ticket_goods_restrict);
            useLayout = (LinearLayout) findViewById(R.id.btn_ticket_use_layout);
            // The use layout starts hidden; bindCouponDetail shows it only when an aggregation
            // link exists and the status allows it.
            useLayout.setVisibility(View.GONE);

            deleteButton = findViewById(R.id.btn_ticket_delete);
            // The delete button starts hidden; bindCouponDetail shows it only for coupons opened
            // from the list that are not Epa tickets.
            deleteButton.setVisibility(View.GONE);

            orderLimitLayout = (LinearLayout) findViewById(R.id.ll_order_limit);
            orderLimitText = (TextView) findViewById(R.id.txt_ticket_oder_limit);
            couponDetailLayout = (LinearLayout) findViewById(R.id.ll_coupon_detail_layout);

            //商品信息
            picLayout = (LinearLayout) findViewById(R.id.pic_layout);
            copyButton = (Button) findViewById(R.id.btn_copy);
            useButton = (TextView) findViewById(R.id.btn_ticket_use);
            moreText = (TextView) findViewById(R.id.txt_more);
            moreDetailLayout = (RelativeLayout) findViewById(R.id.rl_more_detail);
            goodsRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_goods);
            // Goods are laid out in a single horizontal row.
            goodsRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

            CouponTypefaceHolder.TYPEFACE.applyTypeface(ticketValueText);
            extendText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Expanding sets WRAP_CONTENT so the whole block shows. Collapsing goes back
                    // to collapsedHeight, which the price callback computed.
                    if (!isExpanded) {
                        expandCouponDetail();
                        Drawable upDrawable = getResources().getDrawable(R.drawable.triangle_up_bg);
                        upDrawable.setBounds(0, 0, upDrawable.getMinimumWidth(), upDrawable.getMinimumHeight());
                        extendText.setCompoundDrawables(null, null, upDrawable, null);
                        extendText.setText(getResources().getString(R.string.ebuy_ticket_pack_up));
                        isExpanded = true;
                    } else {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) couponDetailLayout.getLayoutParams();
                        params.height = collapsedHeight;
                        couponDetailLayout.setLayoutParams(params);

                        //箭头向下
                        Drawable upDrawable = getResources().getDrawable(R.drawable.triangle_down_bg);
                        upDrawable.setBounds(0, 0, upDrawable.getMinimumWidth(), upDrawable.getMinimumHeight());
                        extendText.setCompoundDrawables(null, null, upDrawable, null);

                        extendText.setText(getResources().getString(R.string.ebuy_ticket_watch_all));
                        isExpanded = false;
                    }
                }
            });
            // Copies whatever ticketNumText holds. After the detail result arrives, that is the
            // couponId from the server.
            copyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); // 获取系统剪贴板
                    // 设置剪切板复制的内容
                    ClipData clipData = ClipData.newPlainText(null, ticketNumText.getText());
                    clip.setPrimaryClip(clipData);
                    ToastUtil.showToast(TicketDetailActivity.this, getString(R.string.ebuy_ticket_copy_success));
                }
            });

            //进行中与未开始显示不同的按钮文字
            if (isBegin) {
                useButton.setText(getString(R.string.ebuy_ticket_use));
            } else {
                useButton.setText(getString(R.string.ebuy_comfort_product));
            }
        }
    }

    /**
     * Both requests are keyed on couponTmpId from the Intent. Nothing is requested for the Mianxi
     * layout.
     */
    private void loadDetailOrLogin() {
        if (!isMianxi) {
            if (isLogin()) {
                requestCouponDetail();
                requestGoodsList();
            } else {
                gotoLogin(new LoginListener() {
                    @Override
                    public void onLoginResult(int resultCode) {
                        // After a login with code 1 the detail and the goods list are fetched.
                        // Code 3 closes the page, and any other code leaves it open with nothing
                        // loaded.
                        if (resultCode == 1) {
                            requestCouponDetail();
                            requestGoodsList();
                        } else if (resultCode == 3) {
                            finish();
                        }
                    }
                });
            }
        }
    }


    /**
     * 获取商品价格,箭头向上展开并动态计算之后收缩
     */
    private void requestGoodsPrice() {
        // Sent only from the 1002 handler with a non-empty goodsList. Its answer is handled by the
        // JSON-array onNetResult overload under id 1003.
        GoodsPriceTask task = new GoodsPriceTask();
        task.setLoadingType(0);
        task.setId(1003);
        task.setGoods(goodsList);
        executeNetTask(task);
    }


    /**
     * 获取优惠券商品集合
     */
    private void requestGoodsList() {
        // Queries the goods for the coupon template. The answer arrives under id 1002, where an
        // empty or failed list expands the detail block instead of requesting prices.
        CouponGoodsListTask task = new CouponGoodsListTask();
        task.setLoadingType(0);
        task.setId(1002);
        task.setQueryKey(couponTmpId);
        executeNetTask(task);
    }

    /**
     * Sends template id, serial number and source. The answer arrives under id 1001, where it may
     * replace status and then binds the page.
     */
    private void requestCouponDetail() {
        CouponDetailTask task = new CouponDetailTask();
        task.setId(1001);
        task.setCouponParams(couponTmpId, serialNumber, couponSource);
        executeNetTask(task);
    }

    /**
     * Lets the detail block take its full content height. It is used by the toggle and when there
     * are no goods to show.
     */
    private void expandCouponDetail() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) couponDetailLayout.getLayoutParams();
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        couponDetailLayout.setLayoutParams(params);
    }

    /**
     * The cancel button gets no listener, so only the delete button acts. Deletion is keyed on the
     * coupon's serialNumber.
     */
    private void showDeleteDialog() {
        StatisticsTools.setClickEvent("1300713");
        String msg = getString(R.string.ebuy_ticket_delete_hint);
        String tipTitle = "";
        displayDialog(tipTitle, msg, true, getString(R.string.pub_cancel), null,
                getString(R.string.shoppingcart_product_delete), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CouponStatusUpdateTask couponStatusUpdateTask = new CouponStatusUpdateTask();
                        couponStatusUpdateTask.setCouponNumber(serialNumber);
                        couponStatusUpdateTask.setOnResultListener(new SuningNetTask.OnResultListener() {
                            @Override
                            public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
                                // On success, a local broadcast with COUPON_DELETE_ACTION reaches
                                // receivers registered in this process, then the page closes. On
                                // failure, a fixed message is shown, and only when the server sent
                                // a non-empty error message.
                                if (result.isSuccess()) {
                                    LocalBroadcastManager.getInstance(TicketDetailActivity.this).sendBroadcast(new Intent(MyebuyTicketActivity.COUPON_DELETE_ACTION));
                                    displayToast(R.string.ebuy_ticket_delete_success);
                                    finish();
                                } else {
                                    if (!TextUtils.isEmpty(result.getErrorMessage())) {
                                        displayToast(R.string.coupon_delete_error);
                                    }
                                }
                            }
                        });
                        // This task gets no id and is not passed to executeNetTask, so its result
                        // reaches only the listener set above and never the id switch in
                        // onNetResult.
                        couponStatusUpdateTask.execute();
                    }
                });
    }

    /**
     * couponAggregationLink is never null here, because readIntentExtras defaults it to an empty
     * string.
     */
    private void openCouponLink() {
        StatisticsTools.setClickEvent("1300708");
        // A link whose text contains adTypeCode is split into query parameters and routed in-app
        // by its adTypeCode and adId. If that parameter is empty, nothing happens; any other link
        // opens in a web view.
        if (couponAggregationLink.contains("adTypeCode")) {
            Bundle data = UrlUtil.parseQueryBundle(couponAggregationLink);
            String adTypeCode = data.getString("adTypeCode");
            String adId = data.getString("adId");
            if (!TextUtils.isEmpty(adTypeCode)) {
                PageRouterUtils.getInstance().route(0, adTypeCode, adId);
            }
        } else {
            new ActivityNavigator(this).openWebView(couponAggregationLink);
        }
    }

    /**
     * Taps on goods rows arrive through the RecyclerItemTouchListener added in bindCouponDetail.
     * This method is wired only to the more text and the use layout.
     */
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        switch (vId) {
            case R.id.recycler_view_goods:
            case R.id.txt_more:
                openCouponLink();
                break;
            case R.id.btn_ticket_use_layout:
                // Status "3" routes to page 1032 through DefaultPageRouter; every other status
                // opens the aggregation link.
                if (status.equals("3")) {// 立即支付查看订单
                    DefaultPageRouter router = new DefaultPageRouter(this);
                    router.route(0, 1032, null);
                } else {
                    openCouponLink();
                }

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // readIntentExtras must come first because isMianxi picks the layout. initViews needs the
        // inflated layout, and loading starts only after the views exist for the results to bind
        // into.
        super.onCreate(savedInstanceState);
        readIntentExtras();
        setContentView(isMianxi ? R.layout.activity_ticket_mianxi_detail : R.layout.activity_ticket_detail, true);
        setSatelliteMenuVisible(false);
        setHeaderTitle(R.string.ebuy_ticket_detail_title);
        setHeaderBackVisible(true);
        initViews();
        loadDetailOrLogin();

        getPageStatisticsData().setPageName(getStatisticsTitle());
        getPageStatisticsData().setLayer1("10009");
        getPageStatisticsData().setLayer3(getString(R.string.layer3_null_null));
        getPageStatisticsData().setLayer4(getString(R.string.layer4_coupon_use_explain));

        // Index 1 of the screen size is the height. The 1003 callback reads it to derive
        // collapsedHeight.
        screenHeight = CouponLayoutHelper.getScreenSize()[1];
    }

    @Override
    protected void onCreateHeader(HeaderBuilder builder) {
        super.onCreateHeader(builder);
        // The share action is created hidden here, and initViews shows it when shareUrl is
        // non-empty. Tapping it shares shareUrl.
        shareAction = builder.addTextAction(R.string.act_share_text, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsTools.setClickEvent("1300726");
                shareCoupon(shareUrl);
            }
        });
        shareAction.setTextColor(getResources().getColor(R.color.color_gray_999999));
        shareAction.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Results with a null task or null result are ignored. Ids other than 1001 and 1002 fall
     * through with no action.
     */
    @Override
    public void onNetResult(SuningJsonTask task, SuningNetResult result) {
        if (null != task && null != result) {
            switch (task.getId()) {
                case 1001://请求优惠券详情
                    if (result.isSuccess()) {
                        CouponDetailEntity entity = (CouponDetailEntity) result.getData();
                        if (null != entity) {
                            // Only a non-empty server status replaces the Intent's status, so the
                            // button checks in bindCouponDetail use the newest known value.
                            String tempStatus = entity.getCouponStatus();
                            if (!TextUtils.isEmpty(tempStatus)) {
                                status = tempStatus;
                            }
                            bindCouponDetail(entity);
                        }
                    } else {
                        // On failure the server's message is shown, and the views keep their
                        // layout defaults.
                        displayToast(result.getErrorMessage());
                    }
                    break;
                case 1002:
                    if (result.isSuccess()) {
                        goodsList = (List<GoodsEntity>) result.getData();
                        // A non-empty list shows the picture row, fills the adapter and then asks
                        // for prices, which arrive under id 1003.
                        if (null != goodsList && goodsList.size() > 0) {
                            picLayout.setVisibility(View.VISIBLE);

                            goodsAdapter = new TicketGoodsAdapter(goodsList, R.layout.my_coupon_detail_item);
                            goodsRecyclerView.setAdapter(goodsAdapter);

                            if (null != goodsList) {
                                requestGoodsPrice();
                            }
                        } else {
                            //没有商品时不请求价格，展开详情并隐藏更多按钮
                            expandCouponDetail();
                            moreDetailLayout.setVisibility(View.GONE);
                        }
                    } else {
                        // A failed goods request is handled like an empty list: the detail shows
                        // in full and the more row stays hidden.
                        expandCouponDetail();
                        moreDetailLayout.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

    /**
     * 分享兑换券
     */
    private void shareCoupon(String url) {
        // The share page gets a local icon resource id instead of an image URL. The same url is
        // used as both webpageUrl and barcodeUrl, and specialTitle joins the title and content
        // with a comma.
        Intent shareintent = new Intent();
        shareintent.putExtra("imgUrl", "");
        int iconResId = R.drawable.icon_ticket_share;
        shareintent.putExtra("localUrl", iconResId);
        String title = getString(R.string.ebuy_ticket_share_title);
        shareintent.putExtra("title", title);
        shareintent.putExtra("webpageUrl", url);
        shareintent.putExtra("barcodeUrl", url);
        String content = getString(R.string.ebuy_ticket_share_content);
        shareintent.putExtra("content", content);
        shareintent.putExtra("specialTitle", title + "," + content);
        shareintent.putExtra("shareWays", "1,2");
        shareintent.putExtra("shareFrom", 4361);
        shareintent.setClass(this, ShareActivity.class);
        startActivity(shareintent);
    }


    /**
     * Most string extras default to an empty string, so later contains and equals calls on them do
     * not meet null. The exceptions are ticketType, couponSource and the two Mianxi descriptions,
     * which may stay null.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        isFromTicketList = intent.getBooleanExtra("isFromTicketList", false);
        // Each of these extras is looked up twice: once for the null check and once for the value.
        serialNumber = (null == intent.getStringExtra("serialNumber")) ? "" : intent.getStringExtra("serialNumber");
        couponTmpId = (null == intent.getStringExtra("couponTmpId")) ? "" : intent.getStringExtra("couponTmpId");
        remainAmount = (null == getIntent().getStringExtra("remainAmount")) ? "" : getIntent().getStringExtra("remainAmount");
        couponValue = (null == getIntent().getStringExtra("couponValue")) ? "" : getIntent().getStringExtra("couponValue");
        couponAggregationLink = (null == getIntent().getStringExtra("couponAggregationLink")) ? "" : getIntent().getStringExtra("couponAggregationLink");
        status = intent.hasExtra("status") ? intent.getStringExtra("status") : "";
        startDate = intent.hasExtra("startDate") ? intent.getStringExtra("startDate") : "";
        endDate = intent.hasExtra("endDate") ? intent.getStringExtra("endDate") : "";
        shareUrl = intent.hasExtra("shareUrl") ? intent.getStringExtra("shareUrl") : "";
        isEpaTicket = intent.getBooleanExtra("isEpaTicket", false);
        isMianxi = intent.getBooleanExtra("isMianxi", false);
        isBegin = intent.getBooleanExtra("isBegin", false);
        ticketType = intent.getStringExtra("ticketType");
        couponSource = intent.getStringExtra("couponSource");
        if (isMianxi) {
            discountDesc = intent.getStringExtra("discountDesc");
            couponDesc = intent.getStringExtra("couponDesc");
        }
    }

    /**
     * Fills the page from the detail result, using the Intent extras as fallbacks, and only then
     * wires the click listeners.
     */
    private void bindCouponDetail(CouponDetailEntity entity) {
        //面值
        if (isFromTicketList) {
            String temp = "";
            if (!"2".equals(status)) {
                temp = entity.getCouponValue();
                if (TextUtils.isEmpty(temp)) {
                    temp = couponValue;
                }
            } else {
                temp = entity.getRemainValue();
                if (temp == null || temp.trim().equals("")) {
                    temp = remainAmount;
                }
            }
            if (TextUtils.isEmpty(temp)) {
                findViewById(R.id.txt_ticket_val_prefix).setVisibility(View.GONE);
                ticketValueText.setVisibility(View.GONE);
            } else {
                ticketValueText.setText(PriceFormatter.format(temp));
            }
            // Deletion is offered only for coupons opened from the list that are not Epa tickets.
            if (isEpaTicket) {//易制劵  不可删除
                deleteButton.setVisibility(View.GONE);
            } else {
                deleteButton.setVisibility(View.VISIBLE);
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDeleteDialog();
                    }
                });
            }
        } else {
            // Outside the list flow, remainAmount is shown unformatted, and deletion is never
            // offered.
            ticketValueText.setText(remainAmount);
            deleteButton.setVisibility(View.GONE);
        }
        //店铺名称
        String shopName = entity.getShopName();
        // An empty field hides the whole parent row, not just the text.
        if (TextUtils.isEmpty(shopName)) {
            ((LinearLayout) shopNameText.getParent()).setVisibility(View.GONE);
        } else {
            shopNameText.setText(shopName);
        }

        //序列号
        String couponId = entity.getCouponId();
        if (TextUtils.isEmpty(couponId)) {
            ((LinearLayout) ticketNumText.getParent()).setVisibility(View.GONE);
        } else {
            ticketNumText.setText(couponId);
        }

        String startDateTime, endDateTime;
        // Both times must parse, or the whole date row is hidden. An empty or null string makes
        // parse throw, and the catch leaves both display strings empty. Parsing only swaps the
        // dashes in the date part for dots.
        SimpleDateFormat replyFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat displayFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        String startTime = entity.getStartTime();
        String endTime = entity.getEndTime();
        if (TextUtils.isEmpty(startTime)) {
            startTime = startDate;
        }
        if (TextUtils.isEmpty(endTime)) endTime = endDate;
        endDateTime = startDateTime = "";
        try {
            Date start = replyFormat.parse(startTime);
            Date end = replyFormat.parse(endTime);
            startDateTime = displayFormat.format(start);
            endDateTime = displayFormat.format(end);
        } catch (Exception ignored) {
        }
        if (!TextUtils.isEmpty(startDateTime) && !TextUtils.isEmpty(endDateTime)) {
            endDateText.setText(startDateTime + " - " + endDateTime);
        } else {
            ((ViewGroup) endDateText.getParent()).setVisibility(View.GONE);
        }

        //使用规则
        String useRule = entity.getCouponUseRule();
        // The same use rule feeds two views: this principle row and the use-rule row further down.
        if (TextUtils.isEmpty(useRule)) {
            ((ViewGroup) usePrincipleText.getParent()).setVisibility(View.GONE);
        } else {
            usePrincipleText.setText(useRule);
        }

        //专柜专店
        String zoneLimit = entity.getUseAreaLimit();
        if (TextUtils.isEmpty(zoneLimit)) {
            ((ViewGroup) zoneRestrictText.getParent()).setVisibility(View.GONE);
        } else {
            zoneRestrictText.setText(zoneLimit);
        }

        //本品限制
        String goodsLimit = entity.getSpecialLimit();
        if (TextUtils.isEmpty(goodsLimit)) {
            ((ViewGroup) goodsRestrictText.getParent()).setVisibility(View.GONE);
        } else {
            goodsRestrictText.setText(goodsLimit);
        }

        //使用规则
        if (TextUtils.isEmpty(useRule)) {
            ((ViewGroup) useRuleText.getParent()).setVisibility(View.GONE);
        } else {
            useRuleText.setText(useRule);
        }

        //使用场合
        String terminalLimit = entity.getTerminalLimit();
        if (TextUtils.isEmpty(terminalLimit)) {
            ((ViewGroup) useSenseText.getParent()).setVisibility(View.GONE);
        } else {
            useSenseText.setText(terminalLimit);
        }

        //使用范围
        String useRange = entity.getCouponUseScope();
        // An empty scope hides the ll_use_range container instead of the text's parent.
        if (TextUtils.isEmpty(useRange)) {
            (findViewById(R.id.ll_use_range)).setVisibility(View.GONE);
        } else {
            goodsRangeText.setText(useRange);
        }
        // The use layout shows only when there is an aggregation link; statuses "4" and "5" hide
        // it even then.
        useLayout.setVisibility(CommonUtils.isEmptyOrNull(couponAggregationLink) ? View.GONE : View.VISIBLE);

        if (status.equals("4") || status.equals("5")) {
            useLayout.setVisibility(View.GONE);
        }

        if (status.equals("3")) {
            useButton.setText(getResources().getString(R.string.coupon_go_to_pay));
        }

        // These listeners are attached only after a detail result has bound, so before that the
        // more text does nothing.
        useLayout.setOnClickListener(this);
        moreText.setOnClickListener(this);
        goodsRecyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(this, goodsRecyclerView, new RecyclerItemTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                openCouponLink();
            }

            @Override
            public void onItemLongPress(View view, int position) {

            }
        }));

        //优惠券标签类型
        String ticketTypeText = ticketType;
        if (!CommonUtils.isEmptyOrNull(ticketTypeText)) {
            Resources res = getResources();
            int color;
            if (getString(R.string.mytickets_ticket_Yun).equals(ticketTypeText)) {
                color = res.getColor(R.color.coupon_color_ff6600);
                ticketValueText.setTextColor(color);
                ticketValuePrefixText.setTextColor(color);
                this.ticketTypeText.setBackgroundColor(color);
            } else if (getString(R.string.mytickets_ticket_Wudi).equals(ticketTypeText)) {
                color = res.getColor(R.color.coupon_color_f43232);
                ticketValueText.setTextColor(color);
                ticketValuePrefixText.setTextColor(color);
                this.ticketTypeText.setBackgroundColor(color);
            } else if (getString(R.string.ebuy_ticket_coupon_ship).equals(ticketTypeText)) {
                color = res.getColor(R.color.coupon_color_7cb938);
                ticketValueText.setTextColor(color);
                ticketValuePrefixText.setTextColor(color);
                this.ticketTypeText.setBackgroundColor(color);
            } else if (getString(R.string.mytickets_ticket_Yi).equals(ticketTypeText)) {
                color = res.getColor(R.color.coupon_color_ff6600);
                ticketValueText.setTextColor(color);
                ticketValuePrefixText.setTextColor(color);
                this.ticketTypeText.setBackgroundColor(color);
            } else {
                color = res.getColor(R.color.coupon_color_1f86ed);
                ticketValueText.setTextColor(color);
                ticketValuePrefixText.setTextColor(color);
                this.ticketTypeText.setBackgroundColor(color);
            }

            this.ticketTypeText.setText(ticketTypeText);
        } else {
            this.ticketTypeText.setVisibility(View.GONE);
        }

        //最大最小订单限额
        String orderMaxmumLimit = entity.getMaxLimit();
        String orderMiniMumLimit = entity.getMinLimit();
        if (!CommonUtils.isEmptyOrNull(orderMaxmumLimit) || !CommonUtils.isEmptyOrNull(orderMiniMumLimit)) {
            if (CommonUtils.isEmptyOrNull(orderMaxmumLimit)) orderMaxmumLimit = "-1";
            if (CommonUtils.isEmptyOrNull(orderMiniMumLimit)) orderMiniMumLimit = "-1";
            if (orderMaxmumLimit.equals("-1") && orderMiniMumLimit.equals("-1")) {
                orderLimitLayout.setVisibility(View.GONE);
            } else if (!orderMaxmumLimit.equals("-1") && !orderMiniMumLimit.equals("-1")) {
                orderLimitText.setText(String.format(getString(R.string.ebuy_ticket_order_limit_max_and_min), orderMaxmumLimit, orderMiniMumLimit));
            } else if (!orderMaxmumLimit.equals("-1")) {
                orderLimitText.setText(String.format(getString(R.string.ebuy_ticket_order_limit_max), orderMaxmumLimit));
            } else if (!orderMiniMumLimit.equals("-1")) {
                orderLimitText.setText(String.format(getString(R.string.ebuy_ticket_order_limit_min), orderMiniMumLimit));
            }
        } else {
            orderLimitLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The loop runs over the price list's size and pairs price i with goodsList item i.
     * goodsAdapter and goodsList were set by the 1002 handler before this request was sent.
     */
    @Override
    public void onNetResult(SuningJsonArrayTask task, SuningNetResult result) {
        if (null != task && null != result) {
            switch (task.getId()) {
                case 1003:
                    if (result.isSuccess()) {
                        List<GoodsPriceEntity> data = (List<GoodsPriceEntity>) result.getData();
                        if (null != data && data.size() > 0) {
                            for (int i = 0; i < data.size(); i++) {
                                GoodsEntity goods = goodsList.get(i);
                                if (null != goods) {
                                    goodsList.get(i).setShowPrice(data.get(i).getPrice());
                                }
                            }
                            goodsAdapter.notifyDataSetChanged();

                            // The height is measured only after the refreshed layout pass. For
                            // example, with a screenHeight of 2000, collapsedHeight is 800: a
                            // 1200-high block is clipped to 800 and the more row is shown. A
                            // 600-high block is left as it is, and the more row is not shown here.
                            CouponLayoutHelper.addGlobalLayoutListener(couponDetailLayout, new CouponLayoutHelper.GlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    //布局完成后计算详情高度
                                    int detailHeight = couponDetailLayout.getHeight();
                                    collapsedHeight = (int) (screenHeight * 0.4);
                                    if (detailHeight > collapsedHeight) {
                                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) couponDetailLayout.getLayoutParams();
                                        params.height = collapsedHeight;
                                        couponDetailLayout.setLayoutParams(params);
                                        //超过屏幕高度的0.4时收缩
                                        moreDetailLayout.setVisibility(View.VISIBLE);
                                        isExpanded = false;
                                    }
                                }
                            });
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }
}
