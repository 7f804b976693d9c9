/*
 * Collects and configures the views of the goods detail page, then animates the title area when
 * the page's scroll container switches pages. Views are found in two passes. The constructor calls
 * findViews, which searches the activity's own hierarchy for the bottom bar, title tabs, no-store
 * overlay and recommend area. bindViews must be called later with a content root: it fills the
 * scroll views, price, countdown and banner fields, and sizes the banners from the screen width.
 * layoutViews needs both passes done and the views already laid out. It wires the container, whose
 * page callbacks play the title animation and send a bundle to pageController.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.newview;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.commodity.home.custom.BundleCallback;
import com.mivaro.mobile.hkebuy.commodity.home.custom.ChildViewpager;
import com.mivaro.mobile.hkebuy.commodity.home.custom.CommodityPullScrollView;
import com.mivaro.mobile.hkebuy.commodity.home.custom.CustomViewPager;
import com.mivaro.mobile.hkebuy.commodity.home.custom.GoodsDetailScrollView;
import com.mivaro.mobile.hkebuy.commodity.home.custom.ScrollViewContainer;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.NewGoodsDetailActivity;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.custom.BlockView;

/**
 * 商品详情页的视图集合
 */
public class GoodsDetailViewHolder {
    /** 页面 */
    private final BundleCallback pageController;
    /** Activity */
    private final SuningActivity activity;
    /**
     * The fields from here to priceLayout stay null until their lookup pass runs. Those filled by
     * bindViews, including imageViewPager, scrollViewContainer and scrollView, are null right
     * after construction.
     */
    public ChildViewpager imageViewPager;
    public ScrollViewContainer scrollViewContainer;
    public GoodsDetailScrollView scrollView;
    public LinearLayout bottomLayout;
    /**
     * Read only for its bottom edge in layoutViews, which gives the top of the area the more-info
     * panel is sized to.
     */
    private RelativeLayout serviceHeader;
    /**
     * Sized in layoutViews to the height between the header and the bottom bar, then passed to the
     * scroll container.
     */
    private RelativeLayout moreInfoLayout;
    public View rootView;
    public ImageView backIcon;
    public TextView contentPager;
    public View bigPartyPriceLayout;
    public View deliveryLayout;
    public View metalLayout;
    public TextView metalFeedback;
    public RelativeLayout moreLayout;
    public LinearLayout bigDownTimeLayout;
    public ImageView unreadReminder;
    public TextView bigSealPrice;
    public TextView bigRefPrice;
    public TextView partyPhonePcPrice;
    public TextView bigCountdownName;
    public TextView bigCountdownDay;
    public TextView bigCountdownHour;
    public TextView bigCountdownMonth;
    public TextView bigCountdownSecond;
    public TextView bigSoldCount;
    public ImageView shareNameIcon;
    public View shareLine;
    public TextView goodsName;
    public TextView feature;
    public ImageView bigSalePic;
    public TextView goodsTitle;
    public TextView detailTitle;
    public TextView shopCartText;
    public TextView shopCartCount;
    public View tabLine;
    /**
     * Swapped with tabThreeLayout by animatePageSwitch: the name title shows on the later page,
     * the tabs on the earlier one.
     */
    private TextView nameTitle;
    private RelativeLayout tabThreeLayout;
    public TextView treatyView;
    public LinearLayout favorCustomerLayout;
    public LinearLayout addCarBuyLayout;
    public Button buyNowButton;
    public Button addShopCartButton;
    public View noStoreView;
    public TextView noStoreContent;
    public LinearLayout guessLikeLayout;
    public BlockView guessLikeLabel;
    public View placeholderView3;
    public TextView guessLikeTitle;
    public LinearLayout guessLikeOne;
    public LinearLayout guessLikeTwo;
    public RelativeLayout refreshAppointLayout;
    public LinearLayout bigTimeLayout;
    public TextView groupBuyText;
    public TextView refreshTitle;
    public ImageView refreshContent;
    public CustomViewPager mainViewPager;
    public ImageView imageShow;
    public RelativeLayout recommendLayout;
    public HorizontalScrollView guessLikeScroll;
    public View bottomLine;
    public View gotoShopCartView;
    public LinearLayout flowIconLayout;
    public ImageView promotionPic;
    public ImageView boomPic;
    public ImageView selfSupportPic;
    public LinearLayout packageLayout;
    public View packageProductView;
    public ImageView packageMore;
    public TextView packageTitleCount;
    public RelativeLayout smLayout;
    public RelativeLayout cityFareLayout;
    public TextView cityContent;
    public TextView fareEffectiveness;
    public TextView bigPromotion;
    public TextView cshopFare;
    public TextView weightNum;
    public RelativeLayout clusterLayout;
    public TextView clusterName;
    public TextView clusterContent;
    public TextView rightIcon;
    public View serverLines;
    public TextView actCountdownName;
    public TextView actSoldCount;
    public TextView actSoldContext;
    public TextView placeholderText1;
    public TextView partyPhonePrice;
    public ImageView deliveryPicture;
    public View deliveryView;
    public RelativeLayout shopCartLayout;
    public View noSellRecommend;
    public LinearLayout moreInfoView;
    /**
     * Found in bindViews and used only as the third view handed to scrollViewContainer in
     * layoutViews.
     */
    private View guessDownView;
    public View reservationPriceLayout;
    public TextView reservPriceName;
    public CommodityPriceView reservPrice;
    public TextView reservEndTime;
    public LinearLayout reservTimeLayout;
    public TextView reservCountdownDay;
    public TextView reservCountdownHour;
    public TextView reservCountdownMinute;
    public TextView reservCountdownSecond;
    public TextView reservTimeSpace;
    public TextView hkPrice;
    public TextView hkReferencePrice;
    public TextView actCountdownDay;
    public TextView actCountdownHour;
    public TextView actCountdownMonth;
    public TextView actCountdownSecond;
    public View actTimeLayout;
    public LinearLayout actCountdownLayout;
    /** 页面索引 */
    private int currentPage = 0;

    /**
     * Captured once in the constructor, before findViews, and used by bindViews to size the image
     * area and banners. Rotating or resizing after construction does not update it.
     */
    private int screenWidth = 0;
    /**
     * Display density from the activity's device info, used to turn fixed dp margins into pixels.
     * The default 1f is overwritten in the constructor.
     */
    private float density = 1f;
    public LinearLayout priceLayout;

    /**
     * Width and density are stored before findViews runs. The content-view pass is not done here:
     * bindViews must be called separately once the root view exists.
     */
    public GoodsDetailViewHolder(NewGoodsDetailActivity activity, BundleCallback pageController) {
        this.activity = activity;
        this.pageController = pageController;
        screenWidth = activity.getScreenWidth();
        density = activity.getDeviceInfoService().density;
        findViews(activity);
    }

    /**
     * 页面滑动过度动画
     */
    private void animatePageSwitch(int page) {
        // Direction comes from comparing against currentPage, which the listener has not updated
        // yet. A higher page plays the slide-in pair, a lower one the slide-out pair, and an equal
        // page does nothing.
        if (currentPage < page) {
            // Moving forward passes false to mainViewPager.setScanScroll, and moving back passes
            // true, so the main pager's setting follows which page is showing.
            mainViewPager.setScanScroll(false);
            Animation topAnim = AnimationUtils.loadAnimation(activity, R.anim.activity_slide_up_in);
            Animation bottomAnim = AnimationUtils.loadAnimation(activity, R.anim.activity_slide_dwon_in);
            // Only the top animation has a listener. Since both animations start together, its end
            // callback decides the final visibility of both views: title shown, tabs gone.
            topAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    nameTitle.setVisibility(View.VISIBLE);
                    tabThreeLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationStart(Animation animation) {
                    // Keeps the tabs visible while their slide-in-named animation plays, because
                    // they may still be GONE from a previous page switch.
                    tabThreeLayout.setVisibility(View.VISIBLE);

                }
            });
            // The title must be visible before its animation starts, or the animation would run on
            // a hidden view and draw nothing.
            nameTitle.setVisibility(View.VISIBLE);
            nameTitle.startAnimation(topAnim);
            tabThreeLayout.startAnimation(bottomAnim);
        } else if (currentPage > page) {
            // Reverse case: the end callback hides the title and leaves the tabs visible, undoing
            // the forward state.
            mainViewPager.setScanScroll(true);
            Animation topAnim = AnimationUtils.loadAnimation(activity, R.anim.activity_slide_up_out);
            Animation bottomAnim = AnimationUtils.loadAnimation(activity, R.anim.activity_slide_dwon_out);
            topAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    nameTitle.setVisibility(View.GONE);
                    tabThreeLayout.setVisibility(View.VISIBLE);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationStart(Animation animation) {
                    // Both views are forced visible at the start so the outgoing title and
                    // incoming tabs can be drawn during the slide.
                    nameTitle.setVisibility(View.VISIBLE);
                    tabThreeLayout.setVisibility(View.VISIBLE);

                }
            });
            // No visibility change is made before starting here, unlike the forward branch,
            // because onAnimationStart already sets both views visible.
            nameTitle.startAnimation(topAnim);
            tabThreeLayout.startAnimation(bottomAnim);

        }
    }

    /**
     * Delegates to the scroll view field assigned in bindViews. Calling this before bindViews
     * throws a NullPointerException because that field is still null.
     */
    public void finishRefresh() {
        scrollView.onRefreshComplete();


    }

    private void findViews(SuningActivity activity) {
        // Each lookup uses the activity's view hierarchy rather than a fragment root, so these ids
        // must exist in the activity layout. A view of a different class in the layout makes its
        // cast throw ClassCastException.
        bottomLayout = (LinearLayout) activity.findViewById(R.id.ll_goodsdetail_bottom);
        serviceHeader = (RelativeLayout) activity.findViewById(R.id.rl_commodity_service_header);
        backIcon = (ImageView) activity.findViewById(R.id.iv_goodsdetail_main_back);
        moreLayout = (RelativeLayout) activity.findViewById(R.id.iv_goodsdetail_more_layout);
        unreadReminder = (ImageView) activity.findViewById(R.id.iv_goodsdetail_unread_reminder);
        goodsTitle = (TextView) activity.findViewById(R.id.tv_goods_title);
        detailTitle = (TextView) activity.findViewById(R.id.tv_detail_title);
        shopCartLayout = (RelativeLayout) activity.findViewById(R.id.rl_goodsdetail_shopcat);
        shopCartText = (TextView) activity.findViewById(R.id.tv_goodsdetail_shopcat);
        shopCartCount = (TextView) activity.findViewById(R.id.tv_goodsdetail_goods_num_shopcart);
        tabThreeLayout = (RelativeLayout) activity.findViewById(R.id.ll_goodsdetail_tab_three);
        tabLine = activity.findViewById(R.id.view_line_tab);
        nameTitle = (TextView) activity.findViewById(R.id.tv_name_title);
        treatyView = (TextView) activity.findViewById(R.id.tv_treaty_view);
        favorCustomerLayout = (LinearLayout) activity.findViewById(R.id.ll_commodity_shop_farvor_customer);
        addCarBuyLayout = (LinearLayout) activity.findViewById(R.id.iv_commodity_add_car_buy_layout);
        buyNowButton = (Button) activity.findViewById(R.id.btn_goodsdetail_buy_now);
        addShopCartButton = (Button) activity.findViewById(R.id.btn_goodsdetail_add_shopcart);
        noStoreView = activity.findViewById(R.id.ll_commodity_no_store);
        // This local shadows the scrollView field and refers to a different view, the no-store
        // layout's scroll view. It is used only to turn off its overscroll below.
        ScrollView scrollView = (ScrollView) activity.findViewById(R.id.scl_commodity_no_store_layout);
        noStoreContent = (TextView) activity.findViewById(R.id.tv_commodity_no_store_content);
        guessLikeLayout = (LinearLayout) activity.findViewById(R.id.ll_commodity_guess_like);
        guessLikeLabel = (BlockView) activity.findViewById(R.id.blockview_commodity_guess_like_label);
        placeholderView3 = activity.findViewById(R.id.view_zhanwei3);
        guessLikeTitle = (TextView) activity.findViewById(R.id.tv_commodity_guess_like_title);
        groupBuyText = (TextView) activity.findViewById(R.id.tv_pg_new_qing_tuan);
        guessLikeOne = (LinearLayout) activity.findViewById(R.id.ll_commodity_guess_like_one);
        guessLikeTwo = (LinearLayout) activity.findViewById(R.id.ll_commodity_guess_like_two);
        refreshAppointLayout = (RelativeLayout) activity.findViewById(R.id.ll_commodity_refresh_appoint);
        refreshTitle = (TextView) activity.findViewById(R.id.tv_commodity_refresh_title);
        refreshContent = (ImageView) activity.findViewById(R.id.tv_commodity_refresh_content);
        mainViewPager = (CustomViewPager) activity.findViewById(R.id.vp_commodity_main);
        imageShow = (ImageView) activity.findViewById(R.id.iv_commodity_image_show);
        guessLikeScroll = (HorizontalScrollView) activity.findViewById(R.id.sl_commodity_guess_like);
        bottomLine = activity.findViewById(R.id.bottom_line);
        recommendLayout = (RelativeLayout) activity.findViewById(R.id.view_commodity_recommend);
        gotoShopCartView = activity.findViewById(R.id.v_goto_shop_cart);
        flowIconLayout = (LinearLayout) activity.findViewById(R.id.ll_commodity_flow_icon);
        noSellRecommend = activity.findViewById(R.id.icl_commodity_no_sell_recommend);
        // Returning true from onTouch marks every touch on the no-store layout as handled, so taps
        // and drags on it are consumed there instead of reaching the page beneath.
        activity.findViewById(R.id.ll_commodity_no_store_layout)
                .setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
        noStoreContent.setTag("close");
        // OVER_SCROLL_NEVER removes the edge glow or bounce when the no-store content is scrolled
        // past its ends.
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Multiplying before dividing keeps the integer result accurate: a 1920 px screen height
        // gives 1920 * 3 / 4 = 1440 px minimum height.
        recommendLayout.setMinimumHeight(activity.getScreenHeight() * 3 / 4);
    }

    /**
     * Searches only inside the given root, so a fragment can supply its own inflated content. This
     * must run before layoutViews, finishRefresh and setRefreshListener, which all use fields set
     * here.
     */
    public void bindViews(View rootView) {
        this.rootView = rootView;
        scrollViewContainer = (ScrollViewContainer) rootView.findViewById(R.id.scl_goods_detail_view);
        scrollView = (GoodsDetailScrollView) rootView.findViewById(R.id.slv_commodity_scroll);
        imageViewPager = (ChildViewpager) rootView.findViewById(R.id.vp_goodsdetail_image_show);
        RelativeLayout images = (RelativeLayout) rootView.findViewById(R.id.rl_goodsdetail_image_show);
        contentPager = (TextView) rootView.findViewById(R.id.tv_commdoity_content_pager);
        bigPartyPriceLayout = rootView.findViewById(R.id.icd_big_paty_price_layout);
        deliveryLayout = rootView.findViewById(R.id.layout_fragment_goods_delivery);
        metalLayout = rootView.findViewById(R.id.layout_commodity_metal);
        metalFeedback = (TextView) rootView.findViewById(R.id.tv_commodity_metal_feedback);
        deliveryView = rootView.findViewById(R.id.view_fragment_goods_delivery);
        // Searched inside deliveryLayout rather than the root, so the id is resolved within that
        // included block only.
        deliveryPicture = (ImageView) deliveryLayout.findViewById(R.id.iv_fragment_goods_diliver_picture);
        bigDownTimeLayout = (LinearLayout) rootView.findViewById(R.id.ll_big_down_time_layout);
        bigSealPrice = (TextView) rootView.findViewById(R.id.tv_big_seallprice_main);
        bigRefPrice = (TextView) rootView.findViewById(R.id.tv_big_refprice);
        bigCountdownName = (TextView) rootView.findViewById(R.id.tv_big_countdown_name);
        bigTimeLayout = (LinearLayout) rootView.findViewById(R.id.ll_big_time_layout);
        bigCountdownDay = (TextView) rootView.findViewById(R.id.tv_big_countdown_day);
        bigCountdownHour = (TextView) rootView.findViewById(R.id.tv_big_countdown_shi);
        bigCountdownMonth = (TextView) rootView.findViewById(R.id.tv_big_countdown_month);
        bigCountdownSecond = (TextView) rootView.findViewById(R.id.tv_big_countdown_second);
        bigSoldCount = (TextView) rootView.findViewById(R.id.iv_big_sold_count_one);
        shareNameIcon = (ImageView) rootView.findViewById(R.id.iv_goodsdetail_shera_name);
        shareLine = rootView.findViewById(R.id.line_commidity_share);
        goodsName = (TextView) rootView.findViewById(R.id.tv_goodsdetail_goods_name);
        feature = (TextView) rootView.findViewById(R.id.tv_goodsdetail_feature);
        bigSalePic = (ImageView) rootView.findViewById(R.id.app_bigsale_pic);
        partyPhonePrice = (TextView) rootView.findViewById(R.id.iv_paty_phone_no_price);
        priceLayout = (LinearLayout) rootView.findViewById(R.id.layout_commodity_price);
        // Both Hong Kong price views are looked up within priceLayout, so they must sit inside
        // that layout.
        hkPrice = (TextView) priceLayout.findViewById(R.id.tv_commodity_hk_price);
        hkReferencePrice = (TextView) priceLayout.findViewById(R.id.tv_commodity_hk_reference_price);
        // Paint.setFlags replaces the paint's whole flag set with the strike-through flag, so any
        // other flags set on that paint before this call are cleared.
        hkReferencePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        actTimeLayout = rootView.findViewById(R.id.icd_act_time_layout);
        actCountdownName = (TextView) rootView.findViewById(R.id.tv_act_countdown_name);
        actCountdownLayout = (LinearLayout) rootView.findViewById(R.id.ll_act_countdown_countss);
        actCountdownDay = (TextView) rootView.findViewById(R.id.tv_act_countdown_day);
        actCountdownHour = (TextView) rootView.findViewById(R.id.tv_act_countdown_shi);
        actCountdownMonth = (TextView) rootView.findViewById(R.id.tv_act_countdown_month);
        actCountdownSecond = (TextView) rootView.findViewById(R.id.tv_act_countdown_second);
        actSoldCount = (TextView) rootView.findViewById(R.id.iv_act_sold_count);
        partyPhonePcPrice = (TextView) rootView.findViewById(R.id.iv_paty_phone_pc_price);
        packageLayout = (LinearLayout) rootView.findViewById(R.id.package_product_layout);
        promotionPic = (ImageView) rootView.findViewById(R.id.app_promotipn_pic);
        boomPic = (ImageView) rootView.findViewById(R.id.iv_boompic);
        selfSupportPic = (ImageView) rootView.findViewById(R.id.app_selfsupport_pic);
        smLayout = (RelativeLayout) rootView.findViewById(R.id.ll_goodsdetail_sm_layout);
        packageProductView = rootView.findViewById(R.id.pptv_package_product_layout);
        packageMore = (ImageView) rootView.findViewById(R.id.package_product_more);
        packageTitleCount = (TextView) rootView.findViewById(R.id.tv_package_title_count);
        cityFareLayout = (RelativeLayout) rootView.findViewById(R.id.rl_goodsdetail_city_fare_effectiveness);
        cityContent = (TextView) rootView.findViewById(R.id.tv_goodsdetail_city_content);
        fareEffectiveness = (TextView) rootView.findViewById(R.id.tv_goodsdetail_fare_effectiveness);
        bigPromotion = (TextView) rootView.findViewById(R.id.tv_goodsdetail_big_promotion);
        cshopFare = (TextView) rootView.findViewById(R.id.tv_goodsdetail_cshop_fare);
        weightNum = (TextView) rootView.findViewById(R.id.tv_goodsdetail_weightnum);
        clusterLayout = (RelativeLayout) rootView.findViewById(R.id.rl_goodsdetail_cluster);
        clusterName = (TextView) rootView.findViewById(R.id.tv_goodsdetail_cluster_name);
        clusterContent = (TextView) rootView.findViewById(R.id.tv_goodsdetail_cluster_content);
        rightIcon = (TextView) rootView.findViewById(R.id.tv_righticon);
        serverLines = rootView.findViewById(R.id.v_commodity_server_lines);
        actSoldContext = (TextView) rootView.findViewById(R.id.iv_act_sold_context);
        placeholderText1 = (TextView) rootView.findViewById(R.id.tv_goodsdetail_zhanwei_1);
        guessDownView = rootView.findViewById(R.id.ll_goodsdetail_guess_down);
        moreInfoLayout = (RelativeLayout) rootView.findViewById(R.id.rl_goodsdetail_more_info);
        moreInfoView = (LinearLayout) rootView.findViewById(R.id.ll_moreinfoview);
        reservationPriceLayout = rootView.findViewById(R.id.icd_reservation_price_layout);
        reservPriceName = (TextView) rootView.findViewById(R.id.tv_reserv_price_name);
        reservPrice = (CommodityPriceView) rootView.findViewById(R.id.tv_reserv_seallprice_main);
        reservEndTime = (TextView) rootView.findViewById(R.id.iv_from_end_reservtime);
        reservTimeLayout = (LinearLayout) rootView.findViewById(R.id.ll_reserv_time_layout);
        reservCountdownDay = (TextView) rootView.findViewById(R.id.tv_reserv_countdown_day);
        reservCountdownHour = (TextView) rootView.findViewById(R.id.tv_reserv_countdown_hour);
        reservCountdownMinute = (TextView) rootView.findViewById(R.id.tv_reserv_countdown__minute);
        reservCountdownSecond = (TextView) rootView.findViewById(R.id.tv_reserv_countdown_second);
        reservTimeSpace = (TextView) rootView.findViewById(R.id.iv_reserv_timespace);

        bigRefPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // Edits the image area's existing LayoutParams in place to make it square. The change
        // applies at the next layout pass, and the cast requires the area's parent to be a
        // LinearLayout.
        LinearLayout.LayoutParams plr = (LinearLayout.LayoutParams) images.getLayoutParams();
        plr.height = screenWidth;
        // Banner heights keep a fixed ratio to a 750-unit-wide design. At 1080 px width, 1080 * 96
        // / 750 = 103680 / 750 = 138 px after integer division.
        LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(screenWidth, screenWidth * 96 / 750);

        boomPic.setLayoutParams(blp);

        // Self-support banner ratio is 200/750: at 1080 px width that is 288 px tall, with a top
        // margin of 14 dp, or 42 px at density 3.0.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth, screenWidth * 200 / 750);
        lp.setMargins(0, (int) (14 * density), 0, 0);
        selfSupportPic.setLayoutParams(lp);

        // Promotion banner ratio is 88/750: at 1080 px width, 95040 / 750 truncates 126.72 to 126
        // px, with the same 14 dp top margin.
        LinearLayout.LayoutParams splp = new LinearLayout.LayoutParams(screenWidth, screenWidth * 88 / 750);
        splp.setMargins(0, (int) (14 * density), 0, 0);
        promotionPic.setLayoutParams(splp);


        // Big-sale banner ratio is 120/750: at 1080 px width, 172.8 truncates to 172 px. The
        // margins are set to zero explicitly.
        LinearLayout.LayoutParams bigsalems = new LinearLayout.LayoutParams(screenWidth, screenWidth * 120 / 750);
        bigsalems.setMargins(0, 0, 0, 0);
        bigSalePic.setLayoutParams(bigsalems);

        // One LayoutParams object is shared by the four reservation countdown views, so a later
        // change to it affects all four. The margins are one dp truncated to whole pixels: density
        // 2.75 gives 2 px on each side.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins((int) density, 0, (int) density, 0);
        reservCountdownDay.setLayoutParams(layoutParams);
        reservCountdownHour.setLayoutParams(layoutParams);
        reservCountdownMinute.setLayoutParams(layoutParams);
        reservCountdownSecond.setLayoutParams(layoutParams);
    }

    /**
     * Must run after layout has happened: getWidth, getBottom and getTop return 0 on views not yet
     * laid out, which would give a zero-width tab line and wrong heights. The tab underline is 8
     * px tall and as wide as goodsTitle.
     */
    public void layoutViews() {
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(goodsTitle.getWidth(), 8);
        p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        tabLine.setLayoutParams(p);

        // The scroll area is the space between the header's bottom and the bottom bar's top. For
        // example, a header ending at 200 px and a bar starting at 1800 px gives a 1600 px panel.
        int headerHeight = serviceHeader.getBottom();
        int scrollViewHeight = bottomLayout.getTop() - headerHeight;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, scrollViewHeight);
        moreInfoLayout.setLayoutParams(params);
        // The container receives the main scroll view, the more-info panel and the guess-down
        // view, all from bindViews. Its reserve height is then set to 0.
        scrollViewContainer.setbottomScrollView(scrollView,
                moreInfoLayout, guessDownView);
        scrollViewContainer.setReserveHeight(0);

        // From here, page changes reported by the container reach pageChangeListener, which drives
        // the title animation and the bundle to pageController.
        scrollViewContainer.setOnPageChangedListener(pageChangeListener);

        // Initialised last, after the container has been given this scroll view.
        scrollView.init();
    }

    /**
     * Created as a field initializer, which runs before the constructor body. It reads
     * pageController only when called, by which time the constructor has assigned it.
     */
    private final ScrollViewContainer.OnPageChangedListener pageChangeListener = new ScrollViewContainer.OnPageChangedListener() {

        @Override
        public void onPageChanged(int page) {
            // Repeated reports of the current page are ignored. When pageController is null
            // nothing happens at all: no animation, and currentPage is not updated.
            if (currentPage != page && pageController != null) {
                // Must run before currentPage is updated, because animatePageSwitch picks its
                // direction by comparing the new page with the old one.
                animatePageSwitch(page);
                Bundle args = new Bundle();
                // cutPage is true when moving to a lower page: going from page 1 to 0 puts true,
                // and going from 0 to 1 puts false.
                args.putBoolean("cutPage", currentPage > page);
                // The bundle is delivered with code 1000.
                pageController.deliverBundle(1000, args);
                // Updated last, so both the animation and the cutPage flag above see the previous
                // page.
                currentPage = page;
            }
        }
    };

    /**
     * Uses the scroll view assigned in bindViews, so bindViews must be called first or this throws
     * a NullPointerException.
     */
    public void setRefreshListener(CommodityPullScrollView.PullRefreshListener listener) {
        scrollView.setOnRefreshListener(listener);
    }
}
