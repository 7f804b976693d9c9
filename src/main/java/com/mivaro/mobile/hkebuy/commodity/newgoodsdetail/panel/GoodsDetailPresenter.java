/*
 * Runs the product detail screen. setDetailData takes a GoodsDetailModel and keeps its priceInfo
 * as the current product, and the refresh methods pass both to helper binders and popups that are
 * created on first use and fill the shared GoodsDetailViewHolder. Taps from the view holder and
 * from the spec-selection popup lead into buy-now, add-to-cart, contract, share, chat and address
 * flows. Each flow builds a CartItem or a URL and hands it to the buyer, a navigator or a network
 * task. An action that needs a signed-in user stores an action code in pendingAction and asks the
 * host callback for login, and onResume replays that code once. setDetailData must run before
 * bindData, refreshAll or refreshDetailViews, since all three read product and detailModel.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.panel;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.sdk.base.ui.util.toast.ToastUtil;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mivaro.mobile.commonview.shape.RoundImageView;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.event.MessageEvent;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.base.webview.WebViewActivity;
import com.mivaro.mobile.hkebuy.cart.CartService;
import com.mivaro.mobile.hkebuy.chat.model.B2CCustomParams;
import com.mivaro.mobile.hkebuy.commodity.home.custom.BundleCallback;
import com.mivaro.mobile.hkebuy.commodity.home.model.CommodityInfo;
import com.mivaro.mobile.hkebuy.commodity.home.model.GoodsDetailModel;
import com.mivaro.mobile.hkebuy.commodity.home.model.PlaceholderModel;
import com.mivaro.mobile.hkebuy.commodity.home.model.ProductImageBean;
import com.mivaro.mobile.hkebuy.commodity.home.model.PptvPackageItemInfo;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.NewGoodsDetailActivity;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.helper.ImageUrls;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.helper.ShareMenuHelper;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.listener.CompleteListener;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.listener.DismissListener;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.listener.IndexListener;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.PopLabelInfo;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.newview.GoodsDetailMoreInfoView;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.newview.GoodsDetailViewHolder;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.ui.DeliveryDialogFragment;
import com.mivaro.mobile.hkebuy.commerce.task.AddContractCartTask;
import com.mivaro.mobile.hkebuy.jalnolia.ChatLauncher;
import com.mivaro.mobile.hkebuy.service.shopcart.model.CartItem;
import com.mivaro.mobile.hkebuy.transaction.shopcart.util.CartTextUtils;
import com.mivaro.mobile.hkebuy.util.ClickStatHelper;
import com.mivaro.mobile.hkebuy.util.DateUtil;
import com.mivaro.mobile.hkebuy.util.ShareHelper;
import com.mivaro.mobile.service.system.NetConnectService;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.mobile.switchs.util.SwitchConfigManager;
import com.mivaro.mobile.switchs.util.SwitchManager;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.location.model.SNAddress;
import com.mivaro.service.ebuy.service.user.UserService;
import com.mivaro.service.ebuy.service.user.model.SNReceiver;
import com.mivaro.service.ebuy.service.user.model.UserInfo;
import com.mivaro.service.ebuy.view.RemindOpenNotifiDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * 商品详情页View模块
 */
public class GoodsDetailPresenter implements View.OnClickListener, SuningNetTask.OnResultListener {
    /**
     * Static, so the 500 ms double-tap window in isFastClick is shared by every presenter instance
     * in the process, not only by this screen.
     */
    private static long lastClickTime;
    /**
     * Created once in the constructor and never replaced; pause and onStart forward the page
     * lifecycle to it.
     */
    private final GalleryController contentView;
    /**
     * Price binder used only when product.saleMode is not 3; refreshProductPanels creates it the
     * first time it is needed.
     */
    private ProductPriceBinder bottomView;
    /**
     * Price presenter used when product.saleMode is 3; it is bound with the group-buy info and
     * shares priceView for its countdown.
     */
    private GoodsDetailPricePresenter packageView;
    private ProductNameBinder recommendView;
    /**
     * A single bottom dialog instance handed to the coupon, name, parameter, package and promotion
     * helpers, so their popups all go through it.
     */
    private final BottomPopupDialog bottomDialog;
    /**
     * Assigned together with product in setDetailData, where product is set to this model's
     * priceInfo; writes made through product, such as buttonState or quantity, land on that same
     * object.
     */
    private GoodsDetailModel detailModel;
    private CommodityInfo product;
    private PromotionDataBuilder userInfoHelper;
    /**
     * 优惠活动
     */
    private CouponController promotionView;
    private ShippingFeeBinder couponView;
    private EvaluationSection serviceView;
    private final GoodsDetailViewHolder views;
    /**
     * 规格选择模块
     */
    private ProductClusterPanel skuDialog;
    /**
     * Created in the constructor with a listener that plays the add-to-cart animation on
     * onCartChanged and opens order confirmation on onBuySuccess.
     */
    private ShopCartBuyer buyController;
    private ShopInfoHolder purchaseHelper;
    /**
     * Created on first need by refreshCartPanel, by the popup overlay's dismiss callback or by the
     * fly animation's end, whichever comes first, and then reused.
     */
    public GoodsDetailRecommendPresenter cartAddView;
    private RecommendView2 cartRecommendView;
    /**
     * Rebuilt by checkSelection and buildCartItem before each purchase; onBackFromCart reuses
     * whatever item was built last.
     */
    private CartItem cartItem;
    private ShareMenuHelper moreMenu;
    private GoodsDetailMoreInfoView moreInfoView;
    private final NewGoodsDetailActivity activity;
    private UserInfo userInfo;
    /**
     * Cleared after the first bindClickListeners call, so later bindData calls do not register the
     * same listeners again.
     */
    private boolean needBindListeners = true;
    /**
     * Action code stored by checkLogin and consumed by onResume: 1 add to cart, 2 buy now, 3 push
     * dialog, 4 reload promotions, 5 bind page, 6 contract, 7 buy after login, 10 sale notice; 0
     * means nothing is pending.
     */
    public int pendingAction = 0;
    /**
     * Read by onCartButton when the popup reports index 3; buyNowClick and goToSaleNotice set it
     * to 1, and addToCartClick sets it to 2 just before opening the popup.
     */
    private int cartMode = 1;//1.是立即购买、2.是加入购物车
    /**
     * Origin passed to openTreaty: 0 from the contract button on the page, 1 from index 4 of the
     * popup; it is kept in a field so the onResume replay of code 6 uses the same value.
     */
    private int treatyFrom = 0;
    //弹出系统权限点击事件。
    private boolean pushOpenClicked = false;
    private ParamEntry paramEntry;
    private ChoicePackagePopup deliveryView;
    //pptv套餐
    private PackageListPopup pptvPackageView;
    //倒计时模块
    private CountdownView2 priceView;
    private final BundleCallback callback;
    private final String orderSource;
    private final String fromPage;
    /**
     * Receives button indexes from the spec popup: 1 buys now, 2 adds to cart, 3 and 5 go through
     * onCartButton (5 always buys), and 4 starts the contract flow with treatyFrom set to 1.
     */
    private final IndexListener selectListener = new IndexListener() {
        @Override
        public void onSelect(int btnIndex) {
            switch (btnIndex) {
                case 1://立即购买
                    buyNowClick();
                    break;
                case 2://加入购物车
                    addToCartClick();
                    break;
                case 3:
                    StatisticsTools.setClickEvent("14000118");
                    onCartButton(false);
                    break;
                case 4:
                    treatyFrom = 1;
                    final boolean loggedIn = checkLogin(6);
                    if (loggedIn) {
                        openTreaty(treatyFrom);
                    }
                    break;
                case 5:
                    StatisticsTools.setClickEvent("14000118");
                    onCartButton(true);
                    break;
                default:
                    break;
            }

        }

        @Override
        public void onDeselect(int btnIndex) {
            // A deselect only resyncs the page's spec row and button layout with the popup's
            // current choices.
            refreshAfterSelect();
        }
    };
    /**
     * Passed to both price binders; when they report completion, the spec popup is closed.
     */
    private final CompleteListener completeListener = new CompleteListener() {

        @Override
        public void onComplete() {
            dismissClusterPanel();
        }

    };

    /**
     * 构造方法
     */
    public GoodsDetailPresenter(NewGoodsDetailActivity activity, GoodsDetailViewHolder view,
                                BundleCallback callback
            , final String fromPage, final String orderSource) {
        this.callback = callback;
        this.activity = activity;
        this.views = view;
        this.bottomDialog = new BottomPopupDialog(this.activity);
        contentView = new GalleryController(this.activity, this.views);
        this.fromPage = fromPage;
        this.orderSource = orderSource;
        // The buy listener ties purchase results back to this page: a cart change plays the badge
        // animation, and a successful buy opens order confirmation with the constructor's
        // orderSource.
        ShopCartBuyer.BuyListener listener = new ShopCartBuyer.BuyListener() {

            @Override
            public void onCartChanged() {
                onAddCartAnimation();
            }

            @Override
            public void onBuySuccess(String payData) {
                new ActivityNavigator(GoodsDetailPresenter.this.activity, false).
                        openConfirmOrderWithPay(payData, GoodsDetailPresenter.this.orderSource, null, null);
            }

        };
        if (buyController == null) {
            buyController = new ShopCartBuyer(listener, this.activity);
        }
        if (purchaseHelper == null) {
            purchaseHelper = new ShopInfoHolder(this.activity, this, this.views);
        }
        // Only the back, more and cart header controls are wired here; the remaining controls wait
        // for bindClickListeners, because their handlers read product data.
        this.views.backIcon.setOnClickListener(this);
        this.views.moreLayout.setOnClickListener(this);
        this.views.shopCartLayout.setOnClickListener(this);

    }

    /**
     * Creates the bottom recommendation view once and rebinds it with the current model on each
     * refreshDetailViews.
     */
    private void refreshBottomRecommend() {
        if (cartRecommendView == null) {
            cartRecommendView = new RecommendView2(views, activity, callback);
        }
        cartRecommendView.setData(detailModel);
    }

    /**
     * 加入购物车
     */
    private void addToCart() {
        // Reached only from the saleMode 3 path of addToCartAction, which has just rebuilt
        // cartItem; tracking uses the product's partNumber and shopCode.
        StatisticsTools.setClickEvent("14000033");
        buyController.addToCart(cartItem);
        CommodityInfo commodity = product;
        ClickStatHelper.trackClickElements("140", "1", "14000033",
                "addtocart", "prdid", commodity.partNumber, "shopid", commodity.shopCode);
    }

    /**
     * 去我的预约
     */
    private void goToSaleNotice() {
        StatisticsTools.setClickEvent("14000035");
        // Without group-buy info there is nothing to remind about, so the tap is ignored.
        if (detailModel == null || detailModel.groupBuyInfo == null) {
            return;
        }
        // If the popup exists but is hidden, it is opened in buy mode and the method stops there;
        // the user returns through buy-now. When the popup is missing or already showing, the
        // selection is checked and the notice page opens with request code 2000.
        if (skuDialog != null && !skuDialog.popup.isShowing()) {
            cartMode = 1;
            resetCart(true);
        } else if (checkSelection()) {
            Intent intent = new Intent();
            intent.putExtra("from", "fourGoodpage");
            intent.putExtra("isNeedClearTop", false);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            StringBuilder builder = new StringBuilder();
            builder.append(SuningUrl.FAVORITE_SUNING_COM)
                    .append("wap/ajax/productSaleActivityNotice.do?")
                    .append("activityType=");
            // activityType "4-4" maps to parameter value 2; any other type maps to 0.
            if ("4-4".equals(detailModel.priceInfo.activityType)) {
                builder.append("2");
            } else {
                builder.append("0");
            }
            builder.append("&partnumber=")
                    .append(product.partNumber)
                    .append("&attractId=")
                    .append(detailModel.groupBuyInfo.getAttractId())
                    .append("&shopId=")
                    .append(product.shopCode)
                    .append("&activityId=")
                    .append(detailModel.groupBuyInfo.getActivityId())
                    .append("&productName=");
            // If UTF-8 encoding fails, the name is left out and the URL carries on with the next
            // parameter.
            try {
                builder.append(URLEncoder.encode(product.productName, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                SuningLog.e("URLDecoder.decode error");
            }
            // The begin and end dates go through Long.valueOf, so a non-numeric date string throws
            // NumberFormatException here; productLink ends the URL with an empty value.
            builder.append("&entrance=")
                    .append("app")
                    .append("&saleTime=")
                    .append(
                            DateUtil.formatTime(Long.valueOf(detailModel.groupBuyInfo.getGbBeginDate()).longValue()))
                    .append("&endTime=")
                    .append(
                            DateUtil.formatTime(Long.valueOf(detailModel.groupBuyInfo.getGbEndDate()).longValue()))
                    .append("&productPrice=")
                    .append(product.price).append("&productLink=");
            intent.putExtra("background", builder.toString());
            intent.setClass(activity, WebViewActivity.class);
            activity.startActivityForResult(intent, 2000);
        }
    }

    /**
     * 分享商品
     */
    private void shareProduct() {
        // Nothing happens when product is null or sharing is not enabled for it.
        if (product != null && product.shareEnabled) {
            ProductImageBean productImage = new ProductImageBean();
            String vendorCode;
            // Special-sale items are addressed by shop code in the share URL; all others use the
            // vendor code.
            if (product.specialSale || product.specialSaleShop) {
                vendorCode = product.shopCode;
            } else {
                vendorCode = product.vendorCode;
            }
            // Price choice: favor-only items use favorPrice; productType "1" uses promotionPrice
            // when one exists and price otherwise; every other item uses price.
            if (product.favorOnly) {
                productImage.promotionPrice = product.favorPrice;
            } else if ("1".equals(product.productType)) {
                if (product.hasPromotionPrice) {
                    productImage.promotionPrice = product.promotionPrice;
                } else {
                    productImage.promotionPrice = product.price;
                }
            } else {
                productImage.promotionPrice = product.price;
            }
            productImage.productCode = product.partNumber;
            productImage.productName = product.productName;
            productImage.vendorCode = vendorCode;
            productImage.shopCode = product.shopCode;
            Bundle bundle = new Bundle();
            // Empty codes become "", so part P1 with no shop code logs the item id "P1_".
            String sId = TextUtils.isEmpty(productImage.productCode) ? "" : productImage.productCode;
            String shopId = TextUtils.isEmpty(productImage.shopCode) ? "" : productImage.shopCode;
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, sId + "_" + shopId);
            FirebaseAnalytics.getInstance(activity).logEvent("share", bundle);
            // The title comes out as 【app name】 【baseName】productName; when baseName is empty, the
            // middle bracket is dropped.
            String baseName = !TextUtils.isEmpty(product.baseName) ? " 【"
                    + product.baseName + "】" : "";
            StringBuilder titleBuilder = new StringBuilder();
            titleBuilder.append("【").append(activity.getString(R.string.app_name))
                    .append("】").append(baseName).append(product.productName);
            String shareTitle = titleBuilder.toString();
            // The share URL is the product host, then "m/", the chosen vendor code, "/", the part
            // number and ".html".
            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append(SuningUrl.PRODUCT_SUNING_COM)
                    .append("m/").append(vendorCode).append("/")
                    .append(product.partNumber).append(".html");
            String shareUrl = urlBuilder.toString();
            String shareContent = product.mainPictureUrl;
            ShareHelper shareHelper = new ShareHelper();
            shareHelper.shareText(activity, shareTitle, shareUrl, shareContent);
        }
    }

    /**
     * 跳到客服页
     */
    private void openCustomerService() {
        // Does nothing when product is null; otherwise it fills B2CCustomParams from product and
        // starts a product chat.
        if (product != null) {
            String consultName = product.productName;
            // Contract phones are presented under their contract name instead of the product name.
            if (product.contractPhone) {
                consultName = product.contractName;
            }
            B2CCustomParams params = new B2CCustomParams();
            // Supplier products identify the vendor only, and other products identify the shop; a
            // set swlFlag with status "0" adds shop name and category back, even for supplier
            // products.
            if (product.supplierProduct) {
                params.vendorCode = product.vendorCode;
            } else {
                params.shopName = product.shopName;
                params.shopCode = product.shopCode;
                params.shopCategory = product.shopCategory;
            }
            if (product.swlFlag && "0".equals(product.swlStatus)) {
                params.shopName = product.shopName;
                params.shopCategory = product.shopCategory;
            }
            String startFrom = product.startFrom;
            params.endFrom = product.endFrom;
            params.productCode = product.partNumber;
            params.comeFrompage = "fourGoodpage";
            params.productName = consultName;
            params.chatExtra = product.getChatExtra();
            params.chatCategory = product.chatCategory;
            params.swlStatus = product.swlStatus;
            params.swlFlag = product.swlFlag;
            // Special-sale products get their group id, a product page URL and a fixed channel;
            // the serviceGroupType checks below can still overwrite gId.
            if (product.specialSale || product.specialSaleShop) {
                params.gId = product.groupId;
                params.productUrl = buildProductUrl(product.shopCode, product.partNumber);
                params.channel = "temai";
            }
            // For serviceGroupType "1" or "3", product.groupId wins when it is set; otherwise a
            // fixed id is chosen by whether the environment constant equals "prd".
            if ("1".equals(product.serviceGroupType)) {
                if (TextUtils.isEmpty(product.groupId)) {
                    if ("prd".equals(SuningUrl.ENVIRONMENT)) {
                        params.gId = "472431";
                    } else {
                        params.gId = "58726";
                    }
                } else {
                    params.gId = product.groupId;
                }
            } else if ("3".equals(product.serviceGroupType)) {
                if (TextUtils.isEmpty(product.groupId)) {
                    if ("prd".equals(SuningUrl.ENVIRONMENT)) {
                        params.gId = "472430";
                    } else {
                        params.gId = "58725";
                    }
                } else {
                    params.gId = product.groupId;
                }
            }
            // True when swlFlag is set with status "0", or when the product is marked swlProduct.
            params.isSWL = (product.swlFlag && "0".equals
                    (product.swlStatus)) || product.swlProduct;

            ChatLauncher.startProductChat(activity, params);
        }
    }

    /**
     * 跳转绑定页
     */
    private void openBindPage() {
        // Builds the binding page URL with type=app and opens it in a web view, clearing
        // activities above it.
        StringBuilder uBuilder = new StringBuilder();
        uBuilder.append(SuningUrl.SMA_SUNING_COM)
                .append("sma/m/toBind.htm?").append("type=").append("app");
        String bindUrl = uBuilder.toString();
        ActivityNavigator dBuilder = new ActivityNavigator(this.activity);
        dBuilder.openWebViewClearTop(bindUrl, false);
    }

    /**
     * 跳到购物车页
     */
    private void openCartPage() {
        // Opened after the contract-cart task (id 104) succeeds; the type parameter joins
        // contractTypeCode, operatorId and the literal pds with underscores, so codes A and B give
        // "A_B_pds".
        StringBuilder builder = new StringBuilder();
        builder.append(SuningUrl.CDOSS_SUNING_COM)
                .append("wapCart1/cart1Show.tp?").append("type=")
                .append(product.contractTypeCode).append("_").append(product.operatorId)
                .append("_").append("pds");
        String cartUrl = builder.toString();
        new ActivityNavigator(activity, false).openWebViewClearTop(cartUrl, false);
    }

    /**
     * 绑定监听
     */
    private void bindClickListeners() {
        if (needBindListeners) {
            // refreshSelectedInfo can later remove and restore the clusterLayout listener for
            // virtual products.
            views.buyNowButton.setOnClickListener(this);
            views.addShopCartButton.setOnClickListener(this);
            views.cityFareLayout.setOnClickListener(this);
            views.clusterLayout.setOnClickListener(this);
            views.shareNameIcon.setOnClickListener(this);
            views.smLayout.setOnClickListener(this);
            views.treatyView.setOnClickListener(this);
            views.packageProductView.setOnClickListener(this);
            needBindListeners = false;
        }
    }

    /**
     * 初始化详情页
     */
    private void initMoreInfoView() {
        // Created once and added to views.moreInfoView at full size; bindData relies on this call
        // to make moreInfoView non-null before sendData.
        if (moreInfoView == null) {
            moreInfoView = new GoodsDetailMoreInfoView(activity,
                    views.scrollViewContainer, false);
            LinearLayout.LayoutParams paramt = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            views.moreInfoView.addView(moreInfoView, paramt);
        }
    }

    /**
     * 是否展示提时弹出
     */
    private boolean shouldShowPushDialog() {
        SwitchManager mgr = SwitchManager.getInstance(activity);
        // The whole feature is off unless the remote switch reads "1"; with the switch missing,
        // the default "0" turns it off.
        boolean isPushShowOpen = ("1".equals(mgr.getSwitchValue("hk_CIFPushOpen", "0"))) ?
                true : false;
        if (isPushShowOpen) {
            String isShowPush = SuningSP.getInstance().getPreferencesVal("dialog_remind_open_has_closed", "");
            int lastVersionNumber = SuningSP.getInstance().getPreferencesVal("dialog_remind_open_last_version", -1);
            long lastPushClosedTime = SuningSP.getInstance().getPreferencesVal("dialog_remind_open_closed_time", 0L);
            // A user who never chose not to be reminded always sees the prompt again.
            if (!"yes".equals(isShowPush)) {
                //用户没有点击"不在提醒"
                return true;
            } else {
                // A "don't remind" choice holds only for the app version it was made on. If the
                // version lookup fails, it also returns -1, which matches the stored default, so
                // the time check decides.
                int currentVersionCode = getAppVersionCode(activity);
                if (currentVersionCode != lastVersionNumber) {
                    //如果上次的点击“不再提醒”的app版本号与当前版本号不同就再次弹出
                    return true;
                } else {
                    long currentTime = System.currentTimeMillis();

                    String days = SwitchConfigManager.getInstance(activity).getSwitchValue("RemindOpenNotifiDialog_configged_reopen_days", "");
                    // With no configured reopen interval, a dismissal at the same version lasts
                    // indefinitely.
                    if (TextUtils.isEmpty(days)) {
                        return false;
                    }

                    // The 24L forces long arithmetic, so the 60-day maximum (5,184,000,000 ms)
                    // does not overflow int; with days "7", the prompt returns once more than
                    // 604,800,000 ms have passed.
                    if ((currentTime - lastPushClosedTime) > (parseNotifyDays(days) * 24L * 60L * 60L * 1000L)) {
                        return true;
                    } else {
                        return false;
                    }
                }

            }
        } else {
            return false;
        }
    }

    /**
     * 防止双击
     */
    private boolean isFastClick() {
        // Trace: a tap at 1000 ms stores 1000; a tap at 1300 ms gives offset 300 and is rejected
        // without updating; a tap at 1600 ms gives offset 600, is accepted and stores 1600.
        long currentTime = System.currentTimeMillis();
        long offset = currentTime - lastClickTime;
        // A negative offset, as after a clock change, counts as a new tap instead of a double tap.
        if (0 < offset && offset < 500) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    /**
     * 显示是否展示分享小图标
     */
    private void updateBuyButtons() {
        // Only the share icon and its divider are toggled: they are hidden for virtual products
        // and shown for all others.
        if ("Y".equals(product.virtualFlag)) {
            views.shareNameIcon.setVisibility(View.GONE);
            views.shareLine.setVisibility(View.GONE);
        } else {
            views.shareNameIcon.setVisibility(View.VISIBLE);
            views.shareLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 处理用户信息和促销活动信息
     */
    private void loadUserInfo() {
        // Signed-in users get a fresh query; others refresh with the cached userInfo, which stays
        // null until a query has succeeded.
        if (activity.getUserService().isLogin()) {
            queryUserInfoAndRefresh();
        } else {
            refreshUserInfo(userInfo);
        }
    }

    /**
     * 获取用户状态信息并刷新商品价格活动信息
     */
    private void queryUserInfoAndRefresh() {
        activity.getUserService().queryUserInfo(false, new UserService.QueryUserInfoCallback() {

            @Override
            public void onQueryFail(int code, String message) {
                refreshUserInfo(userInfo);
            }

            @Override
            public void onQuerySuccess(UserInfo info) {
                // A null result leaves the cached user and orgUser untouched, but the page is
                // still refreshed with that null; orgUser is true only when both orgUserType and
                // certValidStat are "1".
                if (info != null) {
                    userInfo = info;
                    product.orgUser = "1".equals(userInfo.orgUserType)
                            && "1".equals(userInfo.certValidStat);
                }
                refreshUserInfo(info);
                // Quantity in the popup is refreshed only after a successful query; a failed query
                // just re-renders with the old user.
                if (skuDialog != null) {
                    skuDialog.refreshQuantity();
                }
            }
        });
    }

    /**
     * 规格选择浮层页
     */
    private void refreshSkuDialog() {
        // Created once with selectListener, so popup taps come back through it; it is rebound with
        // the current model on every refreshAll.
        if (skuDialog == null) {
            skuDialog = new ProductClusterPanel(activity, selectListener, callback);
        }
        skuDialog.bindModel(detailModel);
    }

    private void refreshProductPanels() {

        // Resets whichever price binder exists to its default button state before the layouts are
        // recomputed.
        pauseViews();
        // Contract phones and virtual products show only the contract button, favor-only products
        // show only the favored-customer block, and the rest show both the buy layout and that
        // block.
        if (product.contractPhone || "Y"
                .equals(product.virtualFlag)) {
            views.addCarBuyLayout.setVisibility(View.GONE);
            views.favorCustomerLayout.setVisibility(View.GONE);
            views.treatyView.setVisibility(View.VISIBLE);

        } else if (product.favorOnly) {
            views.addCarBuyLayout.setVisibility(View.GONE);
            views.favorCustomerLayout.setVisibility(View.VISIBLE);
            views.treatyView.setVisibility(View.GONE);
        } else {
            views.addCarBuyLayout.setVisibility(View.VISIBLE);
            views.favorCustomerLayout.setVisibility(View.VISIBLE);
            views.treatyView.setVisibility(View.GONE);
        }

        // Reset to 0 here; updateAppointmentState below raises it again only when the popup is
        // showing.
        product.buttonState = 0;
        if (priceView == null) {
            priceView = new CountdownView2(activity);
        }
        // Because && binds tighter than ||, "4-9" picks the big countdown even when saleMode is
        // not 3, while the other five types need saleMode 3; saleMode 0 with "4-1" uses the small
        // layout, and saleMode 0 with "4-9" uses the big one.
        if (product.saleMode == 3 && ("4-1".equals(product.activityType) || "4-4".equals(product.activityType)
                || "6-1".equals(product.activityType) || "4-12".equals(product.activityType)
                || "4-14".equals(product.activityType)) || "4-9".equals(product.activityType)) {
            priceView.setViews(views.bigCountdownName,
                    views.bigCountdownDay, views.bigCountdownHour,
                    views.bigCountdownMonth, views.bigCountdownSecond,
                    views.actSoldContext,
                    views.bigTimeLayout);

        } else {
            priceView.setViews(views.actCountdownName,
                    views.actCountdownDay, views.actCountdownHour,
                    views.actCountdownMonth, views.actCountdownSecond,
                    views.actSoldContext,
                    views.actCountdownLayout);

        }
        // Group-buy products bind groupBuyInfo, which may be null, together with the product;
        // every other sale mode uses the plain price binder.
        if (product.saleMode == 3) {
            if (packageView == null) {
                packageView = new GoodsDetailPricePresenter(activity, views, priceView, completeListener);
            }
            packageView.bind(detailModel.groupBuyInfo, product);
        } else {
            if (bottomView == null) {
                bottomView = new ProductPriceBinder(activity, views, completeListener);
            }
            bottomView.bind(product);
        }
        // A new reporter is made on each refresh and given the current product.
        new StockReporter(activity).setProduct(product);
        // Button state is recomputed only while the popup is visible, and the popup is then closed
        // in every case.
        if (skuDialog != null && skuDialog.popup.isShowing()) {
            updateAppointmentState();
        }
        dismissClusterPanel();
    }

    /**
     * 增加购物车动画
     */
    private void onAddCartAnimation() {
        // The badge is updated before the animation starts and again at the end of this method,
        // both times from the cart service count.
        refreshCartCount();

        // With the popup open, the add-to-cart effect plays inside the popup, and the success
        // toast and recommendation panel come only after its overlay dismisses.
        if (skuDialog != null && skuDialog.popup.isShowing()) {
            skuDialog.showOverlay(views.shopCartText,
                    new DismissListener() {

                        @Override
                        public void onDismiss() {
                            ToastUtil.showToast(activity, activity.getString(R.string.join_shopcart_success));
                            if (cartAddView == null) {
                                cartAddView = new GoodsDetailRecommendPresenter(activity, views, callback);
                            }
                            cartAddView.bindData(detailModel);
                        }
                    });
        } else {
            // The badge pulses from 1.0 to 1.4 about its centre for 200 ms; repeat count 2 makes
            // three runs, about 600 ms in all, and fillAfter false returns it to normal size.
            final ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.4f, 1.0f, 1.4f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(200);
            scaleAnimation.setRepeatCount(2);
            scaleAnimation.setFillAfter(false);
            scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (cartAddView == null) {
                        cartAddView = new GoodsDetailRecommendPresenter(activity, views, callback);
                    }
                    cartAddView.bindData(detailModel);
                    ToastUtil.showToast(activity, activity.getString(R.string.join_shopcart_success));
                }
            });
            // Start is the add button's screen corner plus 50 px on each axis, and end is the cart
            // text's screen corner; the values are applied as offsets to imageShow over 600 ms.
            int[] ecsLocation = new int[2];
            int[] shopcartLocation = new int[2];
            views.addShopCartButton.getLocationOnScreen(ecsLocation);
            views.shopCartText.getLocationOnScreen(shopcartLocation);
            TranslateAnimation translateAnimation = new TranslateAnimation(ecsLocation[0] + 50, shopcartLocation[0],
                    ecsLocation[1] + 50, shopcartLocation[1]);
            translateAnimation.setDuration(600);
            translateAnimation.setFillAfter(false);
            views.imageShow.startAnimation(translateAnimation);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    views.imageShow.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                // When the flight ends, the image is hidden and cleared and the badge pulse
                // starts; the recommendation panel and toast follow only after the pulse ends.
                @Override
                public void onAnimationEnd(Animation animation) {
                    views.imageShow.setVisibility(View.GONE);
                    views.imageShow.clearAnimation();
                    views.shopCartCount.startAnimation(scaleAnimation);
                }
            });
        }
        refreshCartCount();
    }

    /**
     * No-op until refreshSkuDialog has created the popup.
     */
    private void dismissClusterPanel() {
        if (skuDialog != null) {
            skuDialog.dismissPopup();
        }
    }

    private void updateSkuDialogData() {
        if (skuDialog != null) {
            skuDialog.refreshQuantity();
        }
    }

    /**
     * 优惠活动
     */
    private void refreshPromotion() {
        // Created once with the root view and the shared dialog; pendingAction 4 calls its load
        // after login.
        if (promotionView == null) {
            promotionView = new CouponController(activity,
                    callback, views.rootView, bottomDialog);
        }
        promotionView.bindModel(detailModel);
    }

    /**
     * 服务refresh
     */
    private void refreshService() {
        // The evaluation summary is passed beside the model; detailModel must be non-null here.
        if (serviceView == null) {
            serviceView = new EvaluationSection(activity, views);
        }
        serviceView.setData(detailModel, detailModel.evaluateSummary);
    }

    /**
     * 显示运费等通知信息
     */
    private void refreshFareNotice() {
        // bigPromotion is hidden first, so it reappears only when installment text is present.
        views.bigPromotion.setVisibility(View.GONE);
        // The fare line appears only for promotion flag "Y" on products whose type is not "1";
        // otherwise it is hidden.
        if ("Y".equals(product.getPromotionFlag())
                && !"1".equals(product.productType)) {
            views.fareEffectiveness.setVisibility(View.VISIBLE);
            CommodityInfo fareDo = product;
            String freight;
            // Virtual products show priceText; others show the display price when it is present;
            // an empty result hides the fare line.
            if ("Y".equals(fareDo.virtualFlag)) {
                freight = fareDo.priceText;
            } else if (!TextUtils.isEmpty(fareDo.getDisplayPrice())) {
                freight = fareDo.getDisplayPrice();
            } else {
                freight = "";
            }

            if (!TextUtils.isEmpty(freight)) {
                String promotionContent = activity.getString(R.string.act_goods_detail_current_goods);
                // fromHtml strips markup, so the substring handed to the highlighter matches the
                // plain text actually shown.
                String freightValue = Html.fromHtml(freight).toString();
                StringBuilder sbPrefix = new StringBuilder();
                // bigSaleFreight picks the freight colour, and freightPrefix "Y" puts the
                // current-goods label in front in its own colour; label L and freight F give "LF",
                // with L and F coloured separately.
                if ("Y".equals(fareDo.bigSaleFreight)) {
                    if (!"Y".equals(fareDo.freightPrefix)) {
                        CartTextUtils.highlightText(sbPrefix.append(freightValue).toString(),
                                views.fareEffectiveness, freightValue,
                                activity.getResources().getColor(R.color.good_detail_farebigsale));
                    } else {
                        CartTextUtils.highlightTwoTexts(sbPrefix.append(promotionContent)
                                        .append(freightValue).toString(),
                                views.fareEffectiveness, promotionContent,
                                activity.getResources().getColor(R.color.cart1_text_ff6600),
                                freightValue, activity.getResources().getColor(R.color.good_detail_farebigsale));
                    }

                } else {
                    if (!"Y".equals(fareDo.freightPrefix)) {
                        CartTextUtils.highlightText(sbPrefix.append(freightValue).toString(),
                                views.fareEffectiveness, freightValue,
                                activity.getResources().getColor(R.color.color_999999));
                    } else {
                        CartTextUtils.highlightTwoTexts(sbPrefix.append(promotionContent)
                                        .append(freightValue).toString(),
                                views.fareEffectiveness, promotionContent,
                                activity.getResources().getColor(R.color.cart1_text_ff6600),
                                freightValue, activity.getResources().getColor(R.color.color_999999));
                    }
                }
            } else {
                views.fareEffectiveness.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(fareDo.installmentText)) {
                views.bigPromotion.setVisibility(View.VISIBLE);
                views.bigPromotion.setText(fareDo.installmentText);
            }

        } else {
            views.fareEffectiveness.setVisibility(View.GONE);
        }
    }

    private void refreshRecommend() {
        if (recommendView == null) {
            recommendView = new ProductNameBinder(activity, views, bottomDialog);
        }
        recommendView.bind(product);
    }

    /**
     * 收货地址刷新
     */
    private void refreshAddress() {
        // The selected receiver's full address wins and gets the city icon; otherwise the location
        // service's city, district and town are joined with two spaces, as in "C  D  T", without
        // an icon.
        SNReceiver receiver = activity.getUserService().getSelectedReceiver();
        SNAddress location = activity.getLocationService().getAddress();
        StringBuilder sb = new StringBuilder();
        if (null != receiver && !TextUtils.isEmpty(receiver.getTotalAddress())) {
            sb.append(receiver.getTotalAddress());
            Drawable drawable = activity.getResources().getDrawable(R.drawable.act_goodsdetail_cityicon);
            if (drawable != null) {
                // setCompoundDrawables needs drawables whose bounds are already set, so the icon
                // is sized to its minimum width and height first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
            }
            views.cityContent.setCompoundDrawablePadding(6);
            views.cityContent.setCompoundDrawables(drawable, null, null, null);
        } else {
            String city = location.getCityName();
            String districtName = location.getDistrictName();
            String townName = location.getTownName();
            sb.append(city).append("  ")
                    .append(districtName).append("  ").append(townName);
            views.cityContent.setCompoundDrawables(null, null, null, null);
        }
        views.cityContent.setText(sb.toString());
    }

    /**
     * 规格选择框信息刷新
     */
    private void refreshSelectedInfo() {
        // Example: colour "Red", version "128G" and empty quantity give "Red  128G  1" followed by
        // the piece unit; contract phones show operator and plan instead of a quantity.
        String propertyVal = "";
        if (!TextUtils.isEmpty(product.colorValueTitle)) {
            propertyVal += product.colorValueTitle + "  ";
        }
        if (!TextUtils.isEmpty(product.versionValueTitle)) {
            propertyVal += product.versionValueTitle + "  ";
        }
        if (product.contractPhone) {
            if (!TextUtils.isEmpty(product.contractOperator)) {
                propertyVal += product.contractOperator + "  ";
            }
            if (!TextUtils.isEmpty(product.contractPlan)) {
                propertyVal += product.contractPlan;
            }
        } else {
            // The empty quantity is written back onto product as "1", so later readers see the
            // same value.
            if (TextUtils.isEmpty(product.quantity)) {
                product.quantity = "1";
            }
            propertyVal += (product.quantity + activity.getString(R.string.act_promotions_quick_buy_jian));
        }

        views.clusterName.setText(activity.getResources().getString(R.string.act_goods_detail_seleced));
        views.clusterContent.setText(propertyVal);

        // The low-stock label appears only for ordinary stock sales: not contract, virtual or
        // electronic, saleMode 0, saleType not "4-0" and not a supplier product.
        if ("1".equals(product.lowStockFlag)
                && !product.contractPhone
                && product.saleMode == 0
                && !"Y".equals(product.virtualFlag)
                && !"Y".equals(product.electronicFlag)
                && !"4-0".equals(product.saleType)
                && !product.supplierProduct) {
            views.rightIcon.setText(activity.getString(R.string.cart1_product_low_storage));
        } else {
            views.rightIcon.setText("");
        }
        // 虚拟商品 无规格选择
        if ("Y".equals(product.virtualFlag)
                && (product.colorOptions == null || product.colorOptions.size() == 0)
                && (product.versionOptions == null || product.versionOptions.size() == 0)) {
            views.rightIcon.setVisibility(View.INVISIBLE);
            views.clusterLayout.setOnClickListener(null);
        } else {
            views.rightIcon.setVisibility(View.VISIBLE);
            views.clusterLayout.setOnClickListener(this);
        }
    }

    /**
     * Shares recommendView with refreshRecommend and ensureRecommend, so the name and subtitle
     * come from one binder.
     */
    private void refreshShopSub() {
        if (recommendView == null) {
            recommendView = new ProductNameBinder(activity, views, bottomDialog);
        }
        recommendView.bindSubtitle(product);
    }

    private void ensureRecommend() {
        if (recommendView == null) {
            recommendView = new ProductNameBinder(activity, views, bottomDialog);
        }
    }

    private void showPushDialog() {
        // The prompt appears only when the status check returns 2 and shouldShowPushDialog agrees;
        // otherwise the flow goes straight to customer service.
        int notifyStatus = RemindOpenNotifiDialog
                .checkAppNofityStatus(activity);
        if (2 == notifyStatus && shouldShowPushDialog()) {// 系统推送开关关闭,且满足可以弹出推送开启框

            Bitmap image = ((BitmapDrawable) activity.getResources()
                    .getDrawable(R.drawable.myebuy_push_hint)).getBitmap();
            Spannable content = SpannableStringBuilder.valueOf(activity.getResources().getString(R.string.myebuy_push_hint));
            // The span covers characters 5 up to 16, so the hint string needs at least 16
            // characters or setSpan throws IndexOutOfBoundsException.
            content.setSpan(new RelativeSizeSpan(1.2f), 5, 16,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            RemindOpenNotifiDialog notifyDialog = new RemindOpenNotifiDialog(
                    activity, image, content) {
                // Going to notification settings also opens customer service first, then runs the
                // dialog's own behaviour.
                @Override
                protected void toNotificationSettings() {
                    openCustomerService();
                    super.toNotificationSettings();
                }
            };

            notifyDialog.setLsnOpen(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pushOpenClicked = true;
                    StatisticsTools.setClickEvent("14000191");
                }
            });

            notifyDialog.setLsnCloseButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pushOpenClicked = false;
                    StatisticsTools.setClickEvent("14000192");
                }
            });

            // Dismissing without the open button opens customer service; the flag is reset either
            // way, so the next dialog starts at false.
            notifyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (!pushOpenClicked) {
                        openCustomerService();
                    }
                    pushOpenClicked = false;
                }
            });
            notifyDialog.show();
            // The exposure event is logged right after show, using the notification info string as
            // its name.
            StatisticsTools.customEvent("fexposure", "fname", activity.getString(R.string.act_commodity_notifi_info_two));
        } else {
            openCustomerService();
        }
    }

    private void refreshLocationPanel() {
        // Created once on the root view; rebound with the model and the shared dialog on every
        // refreshAll.
        if (paramEntry == null) {
            paramEntry = new ParamEntry(activity, views.rootView);
        }
        paramEntry.bind(detailModel, bottomDialog);
    }

    private void refreshImages() {
        // All three badges are hidden first, then each "03" or "04" label with a title loads into
        // its view, and a later match overwrites an earlier one; "03" is skipped for five activity
        // types. selfSupportPic stays hidden here until refreshBanner, which refreshAll calls
        // afterwards, restores it.
        final List<PopLabelInfo> popList = detailModel.getSkuAttrList();
        if (popList != null && popList.size() > 0) {
            views.boomPic.setVisibility(View.GONE);
            views.promotionPic.setVisibility(View.GONE);
            views.selfSupportPic.setVisibility(View.GONE);
            int popCount = popList.size();
            PopLabelInfo popLabelItem;
            for (int i = 0; i < popCount; i++) {
                popLabelItem = popList.get(i);
                if ("03".equals(popLabelItem.getCode())
                        && !TextUtils.isEmpty(popLabelItem.getTitle())
                        && !"4-1".equals(product.activityType)
                        && !"4-4".equals(product.activityType)
                        && !"6-1".equals(product.activityType)
                        && !"4-12".equals(product.activityType)
                        && !"4-14".equals(product.activityType)) {
                    views.boomPic.setVisibility(View.VISIBLE);
                    Meteor.with(activity).loadImage(popLabelItem.getTitle(), views.boomPic);
                } else if ("04".equals(popLabelItem.getCode())
                        && !TextUtils.isEmpty(popLabelItem.getTitle())) {
                    views.promotionPic.setVisibility(View.VISIBLE);
                    Meteor.with(activity).loadImage(
                            popLabelItem.getTitle(), views.promotionPic);
                }
            }
        } else {
            views.boomPic.setVisibility(View.GONE);
            views.promotionPic.setVisibility(View.GONE);
        }

    }

    private void refreshShopTag() {
        // Bound with detailModel.priceInfo, which is the same object as product.
        if (couponView == null) {
            couponView = new ShippingFeeBinder(activity, views);
        }
        couponView.bindShippingFee(detailModel.priceInfo);
    }

    private void refreshRecommendAddons() {
        // Hands the shop block to purchaseHelper, which the constructor creates.
        purchaseHelper.bindShop(product);
    }

    private void refreshBanner() {
        // The banner needs both an image and a link; the link is opened by the app_selfsupport_pic
        // case in onClick.
        if (TextUtils.isEmpty(product.selfSupportImage)
                || TextUtils.isEmpty(product.selfSupportLink)) {
            views.selfSupportPic.setVisibility(View.GONE);
        } else {
            Meteor.with(activity).loadImage(product.selfSupportImage, views.selfSupportPic);
            views.selfSupportPic.setOnClickListener(this);
            views.selfSupportPic.setVisibility(View.VISIBLE);
        }
    }

    private void refreshChoiceText() {
        // saleType "1" with stockFlag "Z" hides the whole spec row and leaves its text unchanged.
        if ("1".equals(product.saleType)
                && "Z".equals(product.stockFlag)) {
            views.clusterLayout.setVisibility(View.GONE);
            return;
        }
        // Titles "Color" and "Size" give "Color  Size"; when both are empty, the row shows "1"
        // plus the piece unit.
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(product.colorTitle)) {
            builder.append(product.colorTitle);
        }
        if (!TextUtils.isEmpty(product.versionTitle)) {
            if (!TextUtils.isEmpty(builder.toString())) {
                builder.append("  ");
            }
            builder.append(product.versionTitle);
        }
        views.clusterName.setText(activity.getResources().getString(R.string.act_goods_detail_choice));
        if (!TextUtils.isEmpty(builder.toString())) {
            views.clusterContent.setText(builder.toString());
        } else {
            views.clusterContent.setText("1" + activity.getString(R.string.act_promotions_quick_buy_jian));
        }
    }

    /**
     * 立即购买
     */
    private void buyNow() {
        if (checkSelection()) {
            // buildCartItem replaces the item that checkSelection just made, adding package items,
            // orderSource and fromPage.
            buildCartItem();
            StatisticsTools.setClickEvent("14000032");

            // Electronic saleMode 0 items open the web checkout with their product code; other
            // saleMode 0 items and all saleMode 3 items go through buyController. Any other sale
            // mode buys nothing, but the page is still resynced.
            if (product.saleMode == 0) {
                if ("Y".equals(product.electronicFlag)) {
                    String partNumber = product.partNumber;
                    StringBuilder builder = new StringBuilder();
                    builder.append(SuningUrl.FCT_SUNING_COM)
                            .append("m/cart2/ele.htm?productCode=").append(partNumber);
                    String buyUrl = builder.toString();
                    new ActivityNavigator(activity, false).openWebViewClearTop(buyUrl, false);
                    ClickStatHelper.trackClickElements("140", "1", "14000032",
                            "buynow", "prdid", product.partNumber, "shopid",
                            product.shopCode);
                } else {
                    buyController.buyNow(cartItem);
                    ClickStatHelper.trackClickElements("140", "1", "14000032",
                            "buynow", "prdid", cartItem.getPartNumber(), "shopid",
                            cartItem.getShopCode());
                }
            } else if (product.saleMode == 3) {
                buyController.buyNow(cartItem);
                ClickStatHelper.trackClickElements("140", "1", "14000032", "buynow", "prdid",
                        cartItem.getPartNumber(), "shopid", cartItem.getShopCode());
            }
            refreshAfterSelect();
            // The chosen add-on service is cleared after every attempt, so the next purchase
            // starts without it.
            product.selectedServiceId = "";
            product.selectedServiceName = "";
            product.selectedServicePrice = "";
        }
    }

    private void changeAddress() {
        NetConnectService connectService = (NetConnectService) activity.getService("net_connect");
        // With no network, a toast is shown and no dialog opens.
        if (!connectService.isNetworkAvailable()) {
            activity.displayToast(R.string.network_error_hold_on_try);
            return;
        }
        // A full receiver is corrected by the user service, and the original is kept when
        // correction returns null; its region codes are aligned to the picked address and it is
        // stored. A district-only pick updates the location service. Both paths send 1007 to the
        // host callback.
        DeliveryDialogFragment.showDistrictOnly(activity, new DeliveryDialogFragment.AddressSelectCallback() {
            @Override
            public void onReceiverSelected(final SNReceiver receiver) {
                if (null != receiver && null != receiver.getAddress()) {
                    final SNAddress address = receiver.getAddress();
                    activity.showLoadingView();
                    activity.getUserService().correctReceiver(receiver, new UserService.QueryReceiverCallback() {
                        @Override
                        public void onQueryResult(SNReceiver correctReceiver) {
                            activity.hideLoadingView();
                            if (null == correctReceiver) {
                                correctReceiver = receiver;
                            }
                            if (null != address) {
                                correctReceiver.getAddress().correctPCDCode(address);
                                activity.getUserService().updateReceiver(correctReceiver, false);

                                if (null != callback) {
                                    callback.deliverBundle(1007, null);
                                }
                            } else {
                                activity.displayToast(activity.getString(R.string.act_commodity_city_cannot_change));
                            }
                        }
                    });
                }
            }

            @Override
            public void onAddressChanged(SNAddress address) {
                if (null != address) {
                    activity.getLocationService().updateAddress(address);
                    if (null != callback) {
                        callback.deliverBundle(1007, null);
                    }
                }
            }
        });
    }

    /**
     * 检验选择规格产品
     */
    private boolean checkSelection() {
        // With no colour or version options, selection always passes, and cartItem is left as it
        // was.
        if (isListEmpty(product.colorOptions) && isListEmpty(product.versionOptions)) {
            return true;
        }

        boolean isSelectOk = false;
        StringBuilder sbSelect = new StringBuilder(activity.getResources().getString(R.string.select_question));
        // A missing colour is judged by selectedKey and a missing version by selectedValueId; with
        // both lists present, selectedKey empty and selectedValueId "v1", the toast reads the
        // prompt, two spaces and the colour title, and the method returns false.
        if (TextUtils.isEmpty(product.selectedKey) && product.colorOptions != null && product.colorOptions.size() > 0) {
            sbSelect.append("  ");
            sbSelect.append(product.colorTitle);
            isSelectOk = true;
        }
        if (TextUtils.isEmpty(product.selectedValueId)) {
            if (product.versionOptions != null && product.versionOptions.size() > 0) {
                sbSelect.append("  ");
                sbSelect.append(product.versionTitle);
                isSelectOk = true;
            }
        }
        if (isSelectOk) {
            activity.displayToast(sbSelect.toString());
            return false;
        }
        // On success, a package-less item is built; openTreaty and goToSaleNotice use this check
        // directly, while the buy and add paths rebuild the item right after.
        cartItem = new CartItem(product, null);
        return true;
    }

    /**
     * 预约状态展示
     */
    private void updateAppointmentState() {
        // Runs only when the popup exists; buttonState starts at 0 and the first matching rule
        // wins. saleMode 3 with status "3" and a quiet date gives 1, and extraInfo "4-10" gives 2,
        // or 0 when status is "2" and stockFlag is "N".
        if (skuDialog != null) {
            product.buttonState = 0;
            if (product.saleMode == 3 && detailModel.groupBuyInfo != null
                    && "1".equals(detailModel.groupBuyInfo.getStatus())) {
                product.buttonState = 2;
                return;
            }
            // Electronic products and sold-out reservations get state 2 whatever their sale mode.
            if ("Y".equals(product.electronicFlag)
                    || product.reserveSoldOut) {
                product.buttonState = 2;
                return;
            }
            if (product.saleMode == 3 && detailModel.groupBuyInfo != null) {
                if ("1".equals(detailModel.groupBuyInfo.getStatus())) {
                    product.buttonState = 2;
                    return;
                } else if ("2".equals(detailModel.groupBuyInfo.getStatus())
                        && "Y".equals(detailModel.groupBuyInfo.getExtraDesc())) {
                    product.buttonState = 2;
                    return;
                } else if ("1"
                        .equals(detailModel.groupBuyInfo.getGbQuietStatus())) {
                    product.buttonState = 1;
                    return;
                }

                if ("3".equals(
                        detailModel.groupBuyInfo.getStatus())
                        && !TextUtils.isEmpty(detailModel.groupBuyInfo.getGbQuietDate())) {
                    product.buttonState = 1;
                    return;
                } else if ("4-10"
                        .equals(detailModel.groupBuyInfo.getExtraInfo())) {
                    product.buttonState = 2;
                    if ("2".equals(detailModel.groupBuyInfo.getStatus())
                            && "N".equals(product.stockFlag)) {
                        product.buttonState = 0;
                        return;
                    }
                    return;
                }
            }

        }
    }

    /**
     * Returns whichever price binders exist to their default button state; used before a panel
     * refresh and when the view is destroyed.
     */
    private void pauseViews() {
        if (bottomView != null) {
            bottomView.showAddToCart();
        }
        if (packageView != null) {
            packageView.showPurchaseNowState();
        }
    }

    /**
     * 添加购物车按钮
     */
    private void addToCartClick() {
        // Login is required for sale modes other than 0 and 3, for saleMode 3 with loginRequired
        // "1", and for productType "4"; pending code 1 replays this method after login.
        if ((product.saleMode != 0 && product.saleMode != 3)
                || (product.saleMode == 3 && "1".equals(product.loginRequired))
                || "4".equals(product.productType)) {
            final boolean loggedIn = checkLogin(1);
            if (!loggedIn) {
                SuningLog.d("Commodity", "need to login");
                return;
            }
        }
        // Products with no options and no cluster or option step go straight to the cart.
        boolean hasAttr =
                !isListEmpty(product.colorOptions) || !isListEmpty(product.versionOptions);
        if (!hasAttr && !product.needCluster &&
                !product.needOption) {
            addToCartAction();
            return;
        }
        // With the popup already open, this tap confirms the current selection.
        if (skuDialog != null && skuDialog.popup.isShowing()) {
            addToCartAction();
            return;
        }
        // productType "1" opens the popup without changing cartMode, so index 3 in the popup keeps
        // the previous mode.
        if ("1".equals(product.productType)) {
            resetCart(false);
            return;
        }
        cartMode = 2;
        resetCart(true);
    }

    /**
     * 立即购买按钮
     */
    private void buyNowClick() {
        // Group-buy status "1" turns buy-now into the sale-notice flow, which needs login under
        // code 10.
        if (product.saleMode == 3 && detailModel.groupBuyInfo != null
                && "1".equals(detailModel.groupBuyInfo.getStatus())) {
            if (checkLogin(10)) {
                goToSaleNotice();
            }
            return;
        }
        final boolean loggedIn = checkLogin(2);
        if (!loggedIn) {
            return;
        }
        // Electronic products skip the popup and buy directly, whatever options they have.
        if ((isListEmpty(product.colorOptions) && isListEmpty(product.versionOptions) && !product.needCluster &&
                !product.needOption) || "Y".equals(product.electronicFlag)) {
            buyNow();
            return;
        }
        if (skuDialog != null && skuDialog.popup.isShowing()) {
            buyNow();
            return;
        }
        if ("1".equals(product.productType)) {
            resetCart(false);
            return;
        }
        cartMode = 1;
        resetCart(true);
    }

    /**
     * 弹出层选择操作后
     */
    private void refreshAfterSelect() {
        // Does nothing until the popup has been created.
        if (skuDialog == null) {
            return;
        }
        if ("1".equals(product.productType)) {
            refreshChoiceText();
        } else {
            refreshSelectedInfo();
        }

        if (product.contractPhone || "Y".equals(product.virtualFlag)) {
            views.addCarBuyLayout.setVisibility(View.GONE);
            views.favorCustomerLayout.setVisibility(View.GONE);
            views.treatyView.setVisibility(View.VISIBLE);
            // Contract and virtual products get buttonState 4 here; the other branches leave
            // buttonState as it was.
            product.buttonState = 4;
        } else if (product.favorOnly) {
            views.addCarBuyLayout.setVisibility(View.GONE);
            views.favorCustomerLayout.setVisibility(View.VISIBLE);
            views.treatyView.setVisibility(View.GONE);
        } else {
            views.addCarBuyLayout.setVisibility(View.VISIBLE);
            views.favorCustomerLayout.setVisibility(View.VISIBLE);
            views.treatyView.setVisibility(View.GONE);
        }
    }

    private void checkUserAndShowPushDialog() {
        // With no cached user, a query is made with true as its first argument, and the dialog
        // shows only if it succeeds; a failed query shows nothing.
        if (activity.getUserService().getUserInfo() == null) {
            activity.getUserService().queryUserInfo(true, new UserService.QueryUserInfoCallback() {


                @Override
                public void onQuerySuccess(UserInfo info) {
                    showPushDialog();
                }


                @Override
                public void onQueryFail(int code, String message) {
                }
            });
        } else {
            showPushDialog();
        }
    }

    @Override
    public void onClick(View arg0) {
        // Every tap handled here is dropped inside the 500 ms double-tap window.
        if (isFastClick()) {
            return;
        }
        int viewId = arg0.getId();
        switch (viewId) {
            case R.id.app_selfsupport_pic:
                StatisticsTools.setClickEvent("14000131");
                ActivityNavigator dBuilder = new ActivityNavigator(activity);
                dBuilder.openWebView(product.selfSupportLink);
                break;
            case R.id.btn_goodsdetail_buy_now:
                buyNowClick();
                break;
            case R.id.btn_goodsdetail_add_shopcart:
                addToCartClick();
                break;
            // The page's contract button uses origin 0; login is deferred under code 6.
            case R.id.tv_treaty_view:
                treatyFrom = 0;
                final boolean isLogin = checkLogin(6);
                if (isLogin) {
                    openTreaty(treatyFrom);
                }
                break;
            case R.id.ll_goodsdetail_sm_layout:
                final boolean isLoging = checkLogin(5);
                if (isLoging) {
                    StatisticsTools.setClickEvent("14000121");
                    openBindPage();
                }
                break;
            case R.id.rl_goodsdetail_shopcat:
                StatisticsTools.setClickEvent("14000005");
                ClickStatHelper.trackClick("140", "1", "14000005");
                new ActivityNavigator(activity, false).openShopcart();
                break;
            case R.id.iv_goodsdetail_shera_name:
                ClickStatHelper.trackClick("140", "1", "14000007");
                StatisticsTools.setClickEvent("14000007");
                shareProduct();
                break;
            case R.id.rl_goodsdetail_cluster:
                StatisticsTools.setClickEvent("14000012");
                ClickStatHelper.trackClick("140", "1", "14000012");
                // Opens the popup without changing cartMode.
                resetCart(false);
                break;
            case R.id.icd_commodity_param_layout:
                // This case only records statistics, with a different event for the new parameter
                // style.
                if (product.newParamStyle) {
                    StatisticsTools.setClickEvent("14000265");
                } else {
                    ClickStatHelper.trackClick("140", "1", "14000175");
                    StatisticsTools.setClickEvent("14000175");
                }
                break;
            case R.id.iv_goodsdetail_main_back:
                ClickStatHelper.trackClick("140", "1", "14000001");
                StatisticsTools.setClickEvent("14000001");
                // 1004 asks the host to handle back navigation.
                if (callback != null) {
                    callback.deliverBundle(1004, null);
                }
                break;
            case R.id.iv_goodsdetail_more_layout:
                StatisticsTools.setClickEvent("14000006");
                ClickStatHelper.trackClick("140", "1", "14000006");
                ClickStatHelper.trackExposure("140", "2", "14000042");
                ClickStatHelper.trackExposure("140", "2", "14000043");
                ClickStatHelper.trackExposure("140", "2", "14000044");
                ClickStatHelper.trackExposure("140", "2", "14000045");
                // The menu is created once; four menu-entry exposures are logged before it shows,
                // and the message badge is refreshed after.
                if (moreMenu == null) {
                    moreMenu = new ShareMenuHelper(activity);
                }
                moreMenu.show(views.moreLayout, product);
                refreshMessageBadge();
                break;
            case R.id.pptv_package_product_layout:
                StatisticsTools.setClickEvent("14000116");
                // The package popup exists only after refreshPackageList has found packages.
                if (pptvPackageView != null) {
                    pptvPackageView.show();
                }
                break;
            case R.id.rl_goodsdetail_city_fare_effectiveness:
                StatisticsTools.setClickEvent("14000009");
                ClickStatHelper.trackClick("140", "1", "14000009");
                changeAddress();
                break;
            default:
                break;
        }
    }

    /**
     * 网络请求结果的回调
     */
    @Override
    public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
        // Hides the loading view for every task id, matching showLoadingView in openTreaty.
        activity.hideLoadingView();

        switch (task.getId()) {
            // 104 is the contract-cart task from openTreaty; on success the cart web page opens.
            case 104:
                if (result.isSuccess()) {
                    openCartPage();
                } else {
                    activity.displayToast(activity.getString(R.string.rush_addcart_failed));
                }
                break;
            case 105:
                if (result.isSuccess()) {
                    activity.displayToast(activity.getString(R.string.add_goonsale_success));
                } else {
                    activity.displayToast(activity.getString(R.string.add_goonsale_fail));
                }
                break;
            case 106:
                // String.valueOf turns null data into the text "null", hence the check below; on
                // failure, the server's text is shown when present, otherwise a generic message.
                String link = String.valueOf(result.getData());
                if (result.isSuccess()) {
                    openLink(link);
                } else {
                    if (TextUtils.isEmpty(link) || "null".equals(link)) {
                        activity.displayToast(activity.getString(R.string.no_net_when_pic_upload));
                    } else {
                        activity.displayToast(link);
                    }
                }
                break;
            case 107:
                if (result.isSuccess()) {
                    // Created once with the shared dialog; it is filled with the model's ship list
                    // and vendor code and then shown.
                    if (deliveryView == null) {
                        deliveryView = new ChoicePackagePopup(activity, bottomDialog);
                    }

                    deliveryView.showPackages(detailModel.shipList,
                            product.vendorCode, detailModel);
                    deliveryView.show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 加入购物车
     */
    private void addToCartAction() {
        if (checkSelection()) {
            buildCartItem();
            // saleMode 0 tracks and adds directly; saleMode 3 goes through addToCart; other sale
            // modes add nothing but still resync the page.
            if (product.saleMode == 0) {
                StatisticsTools.setClickEvent("14000033");
                ClickStatHelper.trackClickElements("140", "1", "14000033", "addtocart",
                        "prdid", product.partNumber, "shopid",
                        product.shopCode);
                buyController.addToCart(cartItem);
            } else if (product.saleMode == 3) {
                addToCart();
            }
            refreshAfterSelect();
            product.selectedServiceId = "";
            product.selectedServiceName = "";
            product.selectedServicePrice = "";
        }
    }

    private void buildCartItem() {
        // productType "4" carries the package items, plus whether packageSelected is "1"; all
        // items get the constructor's orderSource and fromPage.
        if ("4".equals(product.productType)) {
            cartItem = new CartItem(product,
                    detailModel.packageItems,
                    "1".equals(product.packageSelected));
        } else {
            cartItem = new CartItem(product, null);
        }
        cartItem.orderSource = orderSource;
        cartItem.fromPage = fromPage;
    }

    public void resetMoreInfoFlag() {
        // No-op until initMoreInfoView has run.
        if (moreInfoView != null) {
            moreInfoView.clearFlag();
        }
    }

    public void onResume() {
        // User info is loaded first, then any deferred action is replayed. A replayed action calls
        // checkLogin again, and any code it stores is cleared by the reset at the end.
        loadUserInfo();
        switch (pendingAction) {
            case 1:
                addToCartClick();
                break;
            case 2:
                buyNowClick();
                break;
            case 3:
                checkUserAndShowPushDialog();
                break;
            case 4:
                if (promotionView != null) {
                    promotionView.load();
                }
                break;
            case 5:
                openBindPage();
                break;
            case 6:
                openTreaty(treatyFrom);
                break;
            case 7:
                buyNowAfterLogin();
                break;
            case 10:
                goToSaleNotice();
                break;
            default:
                break;
        }

        pendingAction = 0;
    }

    public void onLoginSuccess() {
        // Shares the double-tap guard with taps; if the user is still not signed in, code 3 is
        // stored.
        if (isFastClick()) {
            return;
        }
        final boolean loggedIn = checkLogin(3);
        if (loggedIn) {
            checkUserAndShowPushDialog();
        }
    }

    public void pause() {
        // Pauses the gallery and stops the detail video when the host pauses.
        if (contentView != null) {
            contentView.onPause();
        }
        if (moreInfoView != null) {
            moreInfoView.stopGraphicVidio();
        }
    }

    public void onStart() {
        // The gallery resumes on the host's start.
        if (contentView != null) {
            contentView.onResume();
        }
    }

    public void onBackFromCart() {
        // Buys with the most recently built cartItem.
        buyController.buyNow(cartItem);

    }

    public void bindData() {
        // Skipped once the activity is finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        refreshRecommend();
        refreshAddress();
        refreshProductPanels();
        refreshFareNotice();
        bindClickListeners();
        updateBuyButtons();
        // The cart recommendation panel is bound at once only for products with no options.
        if (isListEmpty(product.colorOptions) && isListEmpty(product.versionOptions)) {
            refreshCartPanel();
        }
        /*此处初始化更多详情,将内容载入好*/
        initMoreInfoView();
        moreInfoView.sendData(detailModel);
    }

    /**
     * 刷新消息
     */
    public void refreshMessageBadge() {
        // getLatestMessage must not return null; a type 1 or 2 message shows the dot only when the
        // user is signed in.
        MessageEvent newMsg = activity.getUserService().getLatestMessage();
        if (newMsg.messageType == 1 && activity.getUserService().isLogin()) {
            views.unreadReminder.setVisibility(View.VISIBLE);
        } else if (newMsg.messageType == 2 && activity.getUserService().isLogin()) {
            views.unreadReminder.setVisibility(View.VISIBLE);
        } else {
            views.unreadReminder.setVisibility(View.GONE);
        }
    }

    public void refreshDetailViews() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // A new favourite helper is made each time and runs its login check against the current
        // product.
        FavoriteToggle helper = new FavoriteToggle(activity,
                product);
        helper.checkLogin();
        refreshService();
        refreshBottomRecommend();
        //价格库存
        bindPriceStock(detailModel.deliveryInfo);
        refreshMessageBadge();
    }

    public void refreshPackageList() {
        List<PptvPackageItemInfo> packages = detailModel.packageItems;
        // Runs only for productType "4" with packages. Six packages with counts 1, 2, 1, 1, 1, 1
        // give four tiles, the "more" marker and a total of 7 in the title.
        if ("4".equals(product.productType)
                && packages != null && packages.size() > 0) {
            views.packageProductView.setVisibility(View.VISIBLE);
            views.packageLayout.removeAllViews();
            int allProductNum = packages.size();
            if (pptvPackageView == null) {
                pptvPackageView = new PackageListPopup(activity, bottomDialog);
            }
            pptvPackageView.setProducts(packages, product, detailModel);
            int totalProductNum = 0;
            for (int i = 0; i < allProductNum; i++) {
                totalProductNum += packages.get(i).getCount();
                if (i < 4) {
                    views.packageLayout.addView(createPackageItemView(i
                            , allProductNum, packages.get(i).getImageUrl(),
                            packages.get(i).getCount()));
                } else if (i >= 4 && i < allProductNum) {
                    views.packageMore.setVisibility(View.VISIBLE);
                }
            }
            String text = activity.getString(R.string.act_shopping_cart2_deliver_all)
                    + totalProductNum + activity.getString(R.string.search_result_hint);
            views.packageTitleCount.setText(text);
        } else {
            views.packageLayout.removeAllViews();
            views.packageProductView.setVisibility(View.GONE);
        }
    }

    public void refreshAll() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The name binder is rebound only when titleFlag is "0"; the subtitle is always refreshed.
        if ("0".equals(product.titleFlag)) {
            refreshRecommend();
        }
        refreshShopSub();
        // The user query may finish after the rest of this method, so promotion content can update
        // again later.
        loadUserInfo();
        //优惠券活动
        refreshPromotion();
        refreshSkuDialog();
        if ("1".equals(product.productType)) {
            refreshChoiceText();
        } else {
            refreshSelectedInfo();
        }
        ensureRecommend();
        refreshRecommendAddons();
        refreshShopTag();
        updateSkuDialogData();
        // Must run before refreshBanner, because it hides selfSupportPic, which refreshBanner may
        // show again.
        refreshImages();
        refreshBanner();
        refreshLocationPanel();
        if (moreInfoView != null) {
            moreInfoView.setParamData();
        }
    }

    public void refreshCartPanel() {
        // Shares cartAddView with the add-to-cart animation callbacks.
        if (cartAddView == null) {
            cartAddView = new GoodsDetailRecommendPresenter(activity, views, callback);
        }
        cartAddView.setData(detailModel);
    }

    public void refreshCartCount() {
        CartService cartManager = (CartService) activity.getService("shop_cart");
        int count = cartManager.getCartNum2();
        // Counts above 99 show the capped label; 0 or less hides the badge.
        if (count > 0) {
            views.shopCartCount.setVisibility(View.VISIBLE);
            if (count > 99) {
                views.shopCartCount.setText(activity
                        .getString(R.string.shoppingcart_tab_num_more_99));
            } else {
                views.shopCartCount.setText(String.valueOf(count));
            }
        } else {
            views.shopCartCount.setVisibility(View.GONE);
        }
    }

    private void bindPriceStock(PlaceholderModel delivery) {
        // Delivery info and product go to the shop and stock holder.
        purchaseHelper.bindProduct(delivery, product);
    }


    public void onDestroyView() {
        // Resets the price buttons and releases the detail video.
        pauseViews();
        if (moreInfoView != null) {
            moreInfoView.destoryVidio();
        }
    }

    /**
     * 设置详情数据
     */
    public void setDetailData(GoodsDetailModel detail) {
        detailModel = detail;
        // product is the model's priceInfo, so the model must carry one, or the next line throws.
        product = detail.priceInfo;
        if (contentView != null) {
            contentView.setData(detail);
        }
        views.goodsName.setText(product.productName);
    }

    private void resetCart(boolean outside) {
        // Button state is computed before the popup opens, so the popup reads it.
        updateAppointmentState();
        // The popup is shown and then dismissed straight away, followed by dismissClusterPanel.
        if (skuDialog != null) {
            skuDialog.show();
            skuDialog.dismiss();
        }
        dismissClusterPanel();
        // A pending switch part number makes the activity load that product, and is then cleared
        // so the switch happens once.
        if (!TextUtils.isEmpty(product.switchPartNumber)) {
            activity.switchProduct(product.switchPartNumber, product.vendorCode);
            product.switchPartNumber = "";
        }
    }

    /**
     * pptv套餐创建子view
     *
     * @param pos           位置
     * @param totalPage     总数
     * @param imgUrl        图片
     * @param productNumber 数量
     */
    private View createPackageItemView(int pos, int totalPage, String imgUrl,
                                       int productNumber) {
        View view = LayoutInflater.from(activity).inflate(
                R.layout.commodity_remmoed_package_layout, null);
        RoundImageView lImageView = (RoundImageView) view
                .findViewById(R.id.item_image1);
        TextView recommedNumber = (TextView) view
                .findViewById(R.id.tv_recommend_count);
        ImageView addImageView = (ImageView) view
                .findViewById(R.id.iv_package_goods_jia);
        // The plus sign is hidden after the last item and after the fourth tile; with six
        // packages, it appears after tiles 0, 1 and 2 only.
        if (pos == totalPage - 1 || pos == 3) {
            addImageView.setVisibility(View.GONE);
        }
        if (productNumber > 1) {
            recommedNumber.setVisibility(View.VISIBLE);
            recommedNumber.setText(String.valueOf(productNumber));
        } else {
            recommedNumber.setVisibility(View.GONE);
        }

        // Image URL built from the model's map, the vendor code and the item image at size 200.
        String artNo = ImageUrls.buildImageUrl(detailModel.mapM,
                product.vendorCode, imgUrl, 200);
        Meteor.with(activity).loadImage(artNo, lImageView);
        // Padding values are divided by density, so density 2.0 gives 10, 8, 10 and 9 px.
        view.setPadding((int) (20.0f / activity.getDeviceInfoService().density),
                (int) (16.0f / activity.getDeviceInfoService().density),
                (int) (20.0f / activity.getDeviceInfoService().density),
                (int) (18.0f / activity.getDeviceInfoService().density));
        return view;
    }

    private void openTreaty(int startFrom) {
        if (checkSelection()) {
            StatisticsTools.setClickEvent("14000038");
            // City and district codes come from the current location, not from the product.
            String newPdCode = activity.getLocationService().getCityPDCode();
            String newCityCode = activity.getLocationService().getDistrictB2CCode();
            AddContractCartTask addContractTask = new AddContractCartTask();
            Bundle bundle = new Bundle();
            bundle.putString("partNumber", product.partNumber);
            bundle.putString("provinceId", product.provinceId);
            bundle.putString("cityId", newPdCode);
            bundle.putString("districtId", newCityCode);
            bundle.putString("operatorId", product.operatorId);
            bundle.putString("contractTypeCode", product.contractTypeCode);
            bundle.putString("phoneProductId", product.partNumber);
            bundle.putString("phoneSupplierCode", product.phoneSupplierCode);
            bundle.putString("treatyParam", product.treatyParam);
            // Activity id and type are sent only when the product has an activity.
            if (product.hasActivity) {
                bundle.putString("activityId", product.activityId);
                bundle.putString("activityType", product.activityType);
            }
            addContractTask.loadArguments(bundle);
            // Id 104 sends the result to onResult, which hides the loading view shown below.
            addContractTask.setId(104);
            addContractTask.setOnResultListener(this);
            addContractTask.execute();
            activity.showLoadingView();
        }
    }

    /**
     * 详情页刷新用户状态
     *
     * @param info 用户信息
     */
    private void refreshUserInfo(UserInfo info) {
        // Created once, wrapping a promotion view with the shared dialog, and rebound with each
        // user result.
        if (userInfoHelper == null) {
            userInfoHelper = new PromotionDataBuilder(activity,
                    new PromotionView(activity,
                            callback, views, bottomDialog));
        }
        userInfoHelper.bind(detailModel, info);
    }

    /**
     * 来自购物车时停止图文视频
     */
    public void onCartButtonVisibility(boolean isFromShopCart,
                                       boolean isShopCartBuy) {
        // The detail video is stopped only when the page was opened from the cart and moreInfoView
        // exists.
        if (isFromShopCart) {
            if (moreInfoView != null) {
                moreInfoView.stopGraphicVidio();
            }
        }
    }

    /**
     * 将String类型转化为Int类型 如果转换错误或超出范围，返回系统默认时间：15天
     */
    private int parseNotifyDays(String days) {
        // "abc" fails to parse and gives 15, "90" is out of range and gives 15, and "7" gives 7;
        // the accepted range is 1 to 60.
        int defaultDays = 15;
        try {
            defaultDays = Integer.parseInt(days);
        } catch (NumberFormatException e) {
            SuningLog.e(this, e);
        }
        if (defaultDays > 60 || defaultDays < 1) {
            defaultDays = 15;
        }
        return defaultDays;
    }

    /**
     * 获取当前app版本号
     */
    private int getAppVersionCode(Context context) {
        // -1 is returned for an empty package name or a failed lookup.
        String packName = context.getPackageName();
        if (packName == null || "".equals(packName)) {
            return -1;
        }
        PackageInfo packInfo = null;
        try {
            packInfo = context.getPackageManager().getPackageInfo(packName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            SuningLog.e(this, e);
        }
        if (packInfo == null) {
            return -1;
        } else {
            return packInfo.versionCode;
        }
    }

    private String buildProductUrl(String vandorCode, String productCode) {
        StringBuilder sb = new StringBuilder();
        // Unlike the share URL, no "m/" segment is used: "S1" and "P1" give the product host, then
        // "S1/P1.html".
        sb.append(SuningUrl.PRODUCT_SUNING_COM).append(vandorCode)
                .append("/").append(productCode).append(".html");
        return sb.toString();
    }

    /**
     * 按弹出层模式执行立即购买或加入购物车
     *
     * @param isFromShopCart 为true时执行立即购买
     */
    private void onCartButton(boolean isFromShopCart) {
        // Buy mode or a cart-origin request buys now; otherwise the item is added to the cart.
        if (cartMode == 1 || isFromShopCart) {
            buyNowClick();
        } else {
            addToCartClick();
        }

    }

    private void openLink(String link) {
        ActivityNavigator dBuilder = new ActivityNavigator(activity);
        dBuilder.openWebView(link);
    }

    /**
     * A null list counts as empty.
     */
    private boolean isListEmpty(List<?> list) {
        if (list == null || list.size() < 1) {
            return true;
        } else {
            return false;
        }
    }

    public boolean checkLogin(int action) {
        // When signed out, the action code is stored and 1005 asks the host to start login; the
        // caller gets false and should stop.
        boolean loggedIn = activity.isLogin();
        if (!loggedIn) {
            pendingAction = action;
            if (null != callback) {
                callback.deliverBundle(1005, null);
            }
        }
        return loggedIn;
    }

    public void buyNowAfterLogin() {
        // Uses code 7, so a deferred call comes back here after login.
        if (checkLogin(7)) {
            if (detailModel != null && detailModel.priceRange != null) {
                detailModel.priceRange.getValue();
            }
            buyNow();
        }
    }

}
