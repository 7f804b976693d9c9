/*
 * Manages the floating buttons over a product detail page: a user-question button, a check-report
 * button, a PC-detail button, a back-to-top button and an animated open/close toggle.
 * bindGoodsInfo stores the product and resets the enabled and ready flags, then each update method
 * sets one button's visibility from product fields and a caller-supplied flag. The setters near
 * the end let the page's tabs drive those same update methods. Clicks from the five views wired in
 * initViews arrive at onClick, which opens a web or PC page, scrolls the content to the top, or
 * flips the toggle, plays its scale animation and tells a NativeBtnListener.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.newview;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.commodity.home.custom.ScrollViewContainer;
import com.mivaro.mobile.hkebuy.commodity.home.model.CommodityInfo;
import com.mivaro.mobile.hkebuy.commodity.home.ui.GoodsDetailPcInfoActivity;
import com.mivaro.mobile.hkebuy.util.ClickStatHelper;
import com.mivaro.mobile.statistics.StatisticsTools;

/**
 * 商品详情页悬浮按钮
 *
 * @ClassName: GoodsDetailNativeButtons
 */
public class GoodsDetailNativeButtons implements View.OnClickListener {

    /**
     * user question ui
     **/
    private ImageView btnUserQuestion;
    private ImageView btnCsjc;
    private ImageView btnPcInfo;
    private ImageView btnGoToTop;
    private RelativeLayout nativeBtnLayout;
    private ImageView nativeBtnView;
    private ImageView nativeBtnContent;
    private AnimationDrawable nativeBtnAnimation;
    /**
     * Shared by every toggle swap; animateNativeBtn chains them and replaces their listeners on
     * each call.
     */
    private Animation openAnimation, closeAnimation;
    private final SuningActivity activity;
    private final ScrollViewContainer scrollContainer;
    private CommodityInfo goodsInfo;
    private NativeBtnListener nativeBtnListener;
    private GoodsDetailGraphicView graphicView;
    private GoodsDetailParamsView paramsView;
    private GoodsDetailPackingView packingView;
    /**
     * Extra gate for the check-report button; each bindGoodsInfo resets it to false, so setEnabled
     * must come after the bind to count.
     */
    private boolean enabled = false;
    /**
     * Set through setBottomViewReady; the toggle layout stays hidden until it is true, and each
     * bind clears it.
     */
    private boolean ready = false;

    public GoodsDetailNativeButtons(SuningActivity activity, View view, ScrollViewContainer container) {
        this.activity = activity;
        this.scrollContainer = container;
        initViews(view);
    }

    /**
     * 商品详情，native详情按钮
     *
     * @param ready 数据加载完
     */
    public void showNativeBtnLayout(boolean ready) {
        // Order matters: goodsInfo is read only once both flags are true, so a false flag hides
        // the layout even before any product is bound. Example: bindGoodsInfo clears ready first,
        // so its own call here hides; a later setBottomViewReady(true), then
        // setGraphicButtonVisible(true) with hasPhoneDetail other than "1", shows it.
        if (!ready || !this.ready || "1".equals(goodsInfo.hasPhoneDetail)) {
            nativeBtnLayout.setVisibility(View.GONE);
        } else {
            nativeBtnLayout.setVisibility(View.VISIBLE);
            // Each time the layout is shown, exposure is recorded for both toggle events, the
            // close one and the open one.
            ClickStatHelper.trackExposure("140", "18", "14000149");
            ClickStatHelper.trackExposure("140", "18", "14000150");
        }
    }

    /**
     * 展示商品详情客服问大家按钮
     */
    public void updateUserQuestionBtn(boolean isVisibility) {
        if (null != goodsInfo && !TextUtils.isEmpty(goodsInfo.B)
                && isVisibility) {//商品详情客服按钮展示需要判断数据和显示逻辑
            btnUserQuestion.setVisibility(View.VISIBLE);
        } else {
            btnUserQuestion.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_goodsdetail_go_to_user_question:// 商品详情客服问大家按钮点击
                // The URL is checked again at click time; with an empty B nothing is recorded or
                // opened.
                if (!TextUtils.isEmpty(goodsInfo.B)) {
                    StatisticsTools.setClickEvent("14000233");
                    ActivityNavigator navigator = new ActivityNavigator(activity);
                    navigator.openWebView(goodsInfo.B);
                }
                break;
            case R.id.iv_goodsdetail_go_to_csjc:
                if (!TextUtils.isEmpty(goodsInfo.i4)) {
                    StatisticsTools.setClickEvent("");
                    ActivityNavigator navigator = new ActivityNavigator(activity);
                    navigator.openWebView(goodsInfo.i4);
                }
                break;
            case R.id.iv_goodsdetail_go_to_pc_info:
                openPcInfo();
                break;
            case R.id.iv_goodsdetail_go_to_top:
                // Scrolls the outer container and each tab view registered by setScrollTargets;
                // any view that was not registered is skipped.
                if (null != scrollContainer) {
                    scrollContainer.scrollTop();
                }
                if (null != graphicView) {
                    graphicView.ScrollTOTop();
                }
                if (null != paramsView) {
                    paramsView.ScrollTOTop();
                }
                if (null != packingView) {
                    packingView.ScrollTOTop();
                }
                break;
            case R.id.rl_native_btn_layout:
                // The tag holds the toggle's current state and is set to "open" on bind; any other
                // value, including a null tag before a bind, is handled as closed and flips to
                // open.
                if ("open".equals(nativeBtnContent.getTag())) {
                    StatisticsTools.setClickEvent("14000149");
                    ClickStatHelper.trackClick("140", "18", "14000149");
                    setNativeBtnState("close");
                    if (null != nativeBtnListener) {
                        nativeBtnListener.onClose();
                    }
                } else {// close
                    StatisticsTools.setClickEvent("14000150");
                    ClickStatHelper.trackClick("140", "18", "14000150");
                    setNativeBtnState("open");
                    if (null != nativeBtnListener) {
                        nativeBtnListener.onOpen();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void initViews(View view) {
        btnUserQuestion = (ImageView) view.findViewById(R.id.iv_goodsdetail_go_to_user_question);
        btnCsjc = (ImageView) view.findViewById(R.id.iv_goodsdetail_go_to_csjc);
        btnPcInfo = (ImageView) view.findViewById(R.id.iv_goodsdetail_go_to_pc_info);
        nativeBtnLayout = (RelativeLayout) view.findViewById(R.id.rl_native_btn_layout);
        nativeBtnView = (ImageView) view.findViewById(R.id.iv_native_btn_view);
        nativeBtnContent = (ImageView) view.findViewById(R.id.iv_native_btn_content);
        btnGoToTop = (ImageView) view.findViewById(R.id.iv_goodsdetail_go_to_top);
        btnUserQuestion.setOnClickListener(this);
        btnCsjc.setOnClickListener(this);
        btnPcInfo.setOnClickListener(this);
        btnGoToTop.setOnClickListener(this);
        nativeBtnLayout.setOnClickListener(this);

        // Both scale about the view's centre (pivot 0.5 of its own size): open grows from 0 to
        // full size and close shrinks from full size to 0, 300 ms each, so one state swap runs
        // about 600 ms.
        openAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        closeAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        openAnimation.setDuration(300);
        closeAnimation.setDuration(300);
        // The view's background must be an AnimationDrawable, otherwise this cast throws during
        // construction.
        nativeBtnAnimation = (AnimationDrawable) nativeBtnView.getBackground();
    }

    /**
     * 展示pc详情按钮
     */
    public void updatePcInfoBtn(boolean isVisibility) {
        // Shown only when hasPhoneDetail is "1" and b3 is not "1"; hasPhoneDetail "1" is also what
        // hides the toggle layout in showNativeBtnLayout, so for the same product the two are not
        // shown together.
        if (null != goodsInfo && "1".equals(goodsInfo.hasPhoneDetail)
                && !"1".equals(goodsInfo.b3) && isVisibility) {//商品详情pc详情按钮展示需要判断数据和显示逻辑
            btnPcInfo.setVisibility(View.VISIBLE);
        } else {
            btnPcInfo.setVisibility(View.GONE);
        }
    }

    /**
     * 展示商品详情回到商品顶部按钮
     */
    public void updateGoToTopBtn(boolean isVisibility) {
        if (null != goodsInfo && isVisibility) {//商品详回到商品顶部按钮展示需要判断数据和显示逻辑
            btnGoToTop.setVisibility(View.VISIBLE);
        } else {
            btnGoToTop.setVisibility(View.GONE);
        }
    }

    /**
     * 更新csjc按钮，两种情况下都隐藏
     */
    public void updateCsjcBtn(boolean isVisibility) {
        if (null != goodsInfo && goodsInfo.csjcEnabled && !goodsInfo.P3
                && isVisibility
                && !TextUtils.isEmpty(goodsInfo.i4) && enabled) {
            btnCsjc.setVisibility(View.GONE);
        } else {
            btnCsjc.setVisibility(View.GONE);
        }
    }

    /**
     * Swaps the toggle image in two steps: closeAnimation shrinks the content, its end listener
     * sets the drawable for the target state and starts openAnimation to grow it back, and
     * openAnimation's end restarts the frame animation only when the target is "open".
     */
    private void animateNativeBtn(final String state) {
        // The frame-animated view is hidden and stopped for the whole swap; for "close" it stays
        // that way.
        nativeBtnView.setVisibility(View.INVISIBLE);
        nativeBtnAnimation.stop();
        nativeBtnContent.clearAnimation();
        nativeBtnContent.setAnimation(closeAnimation);
        // These listeners capture this call's state and replace the previous ones, so if a new
        // swap starts before an old one ends, any end callback that still fires uses the newest
        // state.
        closeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                nativeBtnContent.setAnimation(openAnimation);
                if ("close".equals(state)) {
                    nativeBtnContent.setImageResource(R.drawable.commodity_native_bt_close);
                } else {
                    nativeBtnContent.setImageResource(R.drawable.commodity_native_bt_open);
                }
                openAnimation.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        openAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if ("open".equals(state)) {
                    nativeBtnView.setVisibility(View.VISIBLE);
                    nativeBtnAnimation.start();
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        closeAnimation.start();
    }

    /**
     * Resets enabled and ready before refreshing, so every button is computed for the new product
     * with those gates closed; the toggle layout therefore starts hidden and its tag starts as
     * "open".
     */
    public void bindGoodsInfo(CommodityInfo commodityInfo) {
        this.goodsInfo = commodityInfo;
        this.enabled = false;
        this.ready = false;
        nativeBtnContent.setTag("open");
        updateGoToTopBtn(true);
        updatePcInfoBtn(true);
        updateCsjcBtn(true);
        updateUserQuestionBtn(true);
        showNativeBtnLayout(true);
    }

    public interface NativeBtnListener {
        void onClose();

        void onOpen();
    }

    /**
     * Only stores the flag; the check-report button reads it at its next updateCsjcBtn call, for
     * example through setGraphicSelected.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 打开pc详情页
     */
    private void openPcInfo() {
        // The PC detail screen receives the product URL under "pcUrl" and the product code under
        // "goodsCode"; a product must be bound before this runs.
        Intent intent = new Intent(activity, GoodsDetailPcInfoActivity.class);
        intent.putExtra("pcUrl", goodsInfo.productUrl);
        intent.putExtra("goodsCode", goodsInfo.productCode);
        activity.startActivity(intent);
    }

    public void setNativeBtnListener(NativeBtnListener nativeBtnListener) {
        this.nativeBtnListener = nativeBtnListener;
    }

    public void setScrollTargets(GoodsDetailGraphicView graphicView, GoodsDetailParamsView paramsView, GoodsDetailPackingView packingView) {
        this.graphicView = graphicView;
        this.paramsView = paramsView;
        this.packingView = packingView;
    }

    public void setNativeBtnState(String state) {
        // The tag is written before the animation starts, so a click during the animation already
        // reads the new state.
        nativeBtnContent.setTag(state);
        animateNativeBtn(state);
    }

    /**
     * The bottom detail view is in place: the native list button may show once the graphic tab
     * asks for it.
     */
    public void setBottomViewReady(boolean ready) {
        // Like setEnabled, this only stores the flag; the layout changes at the next
        // showNativeBtnLayout call.
        this.ready = ready;
    }

    /**
     * The graphic detail is shown: its open/close button follows, where that detail is the list
     * (graphicTypeFlag "1"); a web detail has no list to open or close.
     */
    public void setGraphicButtonVisible(boolean visible) {
        // goodsInfo is null-checked here before showNativeBtnLayout reads its hasPhoneDetail.
        showNativeBtnLayout(visible && null != goodsInfo && "1".equals(goodsInfo.graphicTypeFlag));
    }

    /**
     * On the graphic tab the check-report button may show.
     */
    public void setGraphicSelected(boolean selected) {
        updateCsjcBtn(selected);
    }

    /**
     * The parameters tab is shown: its PC-detail button follows.
     */
    public void setParamsButtonVisible(boolean visible) {
        updatePcInfoBtn(visible);
    }

    /**
     * A web detail is shown: the back-to-top button follows.
     */
    public void setWebViewButtonVisible(boolean visible) {
        updateGoToTopBtn(visible);
    }

    /**
     * Customer service is offered for the product: the user question button follows.
     */
    public void setServiceAvailable(boolean available) {
        updateUserQuestionBtn(available);
    }
}
