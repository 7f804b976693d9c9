/*
 * Builds and shows the overflow popup menu of the product detail page and carries out the chosen
 * action. show stores the product and rebuilds the menu on every call, so items follow the current
 * login, message and share state. buildMenu adds items by numeric type, and one listener switches
 * on that type to log click statistics and then navigate, open a web page or share. share fills a
 * ProductImageBean, logs a Firebase share event and hands a title, product link and picture to
 * ShareHelper. The product field is state shared by buildMenu, goHome and share.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.helper;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.mivaro.mobile.event.MessageEvent;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.commodity.home.custom.CommodityPopupMenu;
import com.mivaro.mobile.hkebuy.commodity.home.model.CommodityInfo;
import com.mivaro.mobile.hkebuy.commodity.home.model.ProductImageBean;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.CommodityMenuItem;
import com.mivaro.mobile.hkebuy.history.ui.BrowseHistoryActivity;
import com.mivaro.mobile.hkebuy.myebuy.entrance.util.UrlConfig;
import com.mivaro.mobile.hkebuy.util.ClickStatHelper;
import com.mivaro.mobile.hkebuy.util.ShareHelper;
import com.mivaro.mobile.hkebuy.jalnolia.ChatLauncher;
import com.mivaro.mobile.pageroute.routerUtil.PageRouterUtils;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.user.LoginListener;

public class ShareMenuHelper {

    /**
     * Context for every menu, resource, intent and navigator call; fixed at construction.
     */
    private final SuningActivity activity;
    /**
     * Set by show before the menu is built and null until the first show call; the share item and
     * share() both depend on it.
     */
    private CommodityInfo product;

    public ShareMenuHelper(SuningActivity activity) {
        new LoginListener() {
            @Override
            public void onLoginResult(int result) {
                if (1 == result) {
                    openBrowseHistory();
                }
            }
        };
        this.activity = activity;
    }

    public void show(View anchorView, CommodityInfo info) {
        product = info;
        CommodityPopupMenu popupMenu = buildMenu();
        // The menu is displayed only when it has at least one item.
        if (0 != popupMenu.getItemCount()) {
            popupMenu.show(anchorView);
        }
    }

    /**
     * Item types added here are 9 message centre, 10 home, 11 search, 12 share and 14 feedback;
     * the listener maps the same numbers to actions, so a new item needs a matching case.
     */
    private CommodityPopupMenu buildMenu() {
        CommodityPopupMenu popupMenu = new CommodityPopupMenu(activity);
        /** 消息 */
        MessageEvent messageEvent = activity.getUserService().getLatestMessage();
        // A logged-in user with message type 1 gets the item with the flag true and no subtitle;
        // type 2 also shows numText as subtitle; any other type or a logged-out user gets the flag
        // false.
        if (messageEvent.messageType == 1 && activity.isLogin()) {
            popupMenu.addItem(9, R.string.msg_center_tab, true)
                    .setIcon(activity.getResources().getDrawable(R.drawable.cpt_icon_mes_goods));
        } else {
            // 类型 2 附带消息数
            if (messageEvent.messageType == 2 && activity.isLogin()) {
                CommodityMenuItem messageItem = popupMenu.addItem(9, R.string.msg_center_tab, true);
                messageItem.setIcon(activity.getResources().getDrawable(R.drawable.cpt_icon_mes_goods));
                messageItem.setSubtitle(messageEvent.numText);
            } else {
                popupMenu.addItem(9, R.string.msg_center_tab, false)
                        .setIcon(activity.getResources().getDrawable(R.drawable.cpt_icon_mes_goods));
            }
        }

        /** 首页 */
        popupMenu.addItem(10, R.string.act_webview_menu_home)
                .setIcon(activity.getResources().getDrawable(R.drawable.cpt_navi_home));
        /** 搜索 */
        popupMenu.addItem(11, R.string.act_goods_detail_search_icon)
                .setIcon(activity.getResources().getDrawable(R.drawable.cpt_navi_search));
        /** 分享 */
        if (product != null && !"Y".equals(product.hideShare)) {
            // Share appears only when a product is set and hideShare is not exactly "Y"; any other
            // value, null included, shows it.
            popupMenu.addItem(12, R.string.act_webview_menu_share)
                    .setIcon(activity.getResources().getDrawable(R.drawable.cpt_navi_share));
        }
        /** 反馈 */
        popupMenu.addItem(14, R.string.act_about_score).setIcon(activity.getResources().getDrawable(R.drawable.cpt_navi_feedback));


        // One listener handles all items; each case logs its statistics codes in the order shown
        // around the action.
        popupMenu.setListener(new CommodityPopupMenu.MenuItemListener() {
            @Override
            public void onItemSelected(CommodityMenuItem menuItem) {
                switch (menuItem.getType()) {
                    // 消息
                    case 9:
                        StatisticsTools.setClickEvent("129010001");
                        openMessages();
                        ClickStatHelper.trackClick("140", "2", "14000042");
                        break;
                    // 首页
                    case 10:
                        StatisticsTools.setClickEvent("129010003");
                        ClickStatHelper.trackClick("140", "2", "14000043");
                        // The home item opens main tab 0 through openCart.
                        openCart();
                        break;
                    // 搜索
                    case 11:
                        StatisticsTools.setClickEvent("14000044");
                        ClickStatHelper.trackClick("140", "2", "14000044");
                        openSearch();
                        break;
                    // 分享
                    case 12:
                        StatisticsTools.setClickEvent("129010002");
                        share();
                        break;
                    // 历史
                    case 13:
                        StatisticsTools.setClickEvent("14000045");
                        ClickStatHelper.trackClick("140", "2", "14000045");
                        openBrowseHistory();
                        break;
                    // 反馈
                    case 14:
                        StatisticsTools.setClickEvent("129010005");
                        // The feedback item opens the feedback web page through openMyEbuy.
                        openMyEbuy();
                        break;
                    case 15:
                        StatisticsTools.setClickEvent("14000178");
                        goHome();
                        break;
                    default:
                        break;
                }
            }
        });
        return popupMenu;
    }

    private void goHome() {
        // Reads product without a null check, so show must have set it first.
        PageRouterUtils.homeBtnForward(product.homeForwardId);
    }

    private void openMyEbuy() {
        String url = UrlConfig.feedbackUrl;
        ActivityNavigator navigator = new ActivityNavigator(activity);
        navigator.openWebView(url);
    }

    private void openBrowseHistory() {
        // Logs its own statistics code in addition to any code the menu case already logged.
        StatisticsTools.setClickEvent("121317");
        Intent i = new Intent(activity, BrowseHistoryActivity.class);
        i.putExtra("formFlag", "commodity");
        activity.startActivity(i);
    }

    private void openCart() {
        ActivityNavigator navigator = new ActivityNavigator(activity, false);
        navigator.gotoMainTab0();
    }

    private void openMessages() {
        ChatLauncher.startNewsList(activity);
    }

    private void openSearch() {
        ActivityNavigator navigator = new ActivityNavigator(activity, false);
        navigator.openSearch();
    }

    private void share() {
        // Does nothing without a product or when shareEnabled is false, even if the share item was
        // shown.
        if (product != null && product.shareEnabled) {
            ProductImageBean bean = new ProductImageBean();
            // pathCode is shopCode only for a product that is neither self-run nor presale,
            // otherwise vendorId; it is also the path segment of the shared link.
            String pathCode = !product.isSelfRun && !product.isPresale ? product.shopCode : product.vendorId;
            // Image priority: specialImageUrl when hasSpecialImage; customImageUrl when
            // imageSource is "1" and hasCustomImage; otherwise imageUrl.
            if (product.hasSpecialImage) {
                bean.imageUrl = product.specialImageUrl;
            } else if ("1".equals(product.imageSource)) {
                if (product.hasCustomImage) {
                    bean.imageUrl = product.customImageUrl;
                } else {
                    bean.imageUrl = product.imageUrl;
                }
            } else {
                bean.imageUrl = product.imageUrl;
            }
            bean.productId = product.productId;
            bean.productName = product.productName;
            bean.pathCode = pathCode;
            bean.vendorId = product.vendorId;

            Bundle params = new Bundle();
            // Item id is productId_vendorId with empty text for a missing part, e.g. "123_" when
            // vendorId is empty.
            params.putString(FirebaseAnalytics.Param.ITEM_ID, (TextUtils.isEmpty(bean.productId) ? "" : bean.productId) + "_" + (TextUtils.isEmpty(bean.vendorId) ? "" : bean.vendorId));
            FirebaseAnalytics.getInstance(activity).logEvent(FirebaseAnalytics.Event.SHARE, params);

            String brand = "";
            if (!TextUtils.isEmpty(product.baseName)) {
                // A brand is wrapped in 【】 with a leading space, so the title reads like
                // "【AppName】 【Brand】ProductName"; without a brand it is "【AppName】ProductName".
                brand = " 【" + product.baseName + "】";
            }
            String title = "【" + activity.getString(R.string.app_name) + "】" + brand + product.productName;
            String content = SuningUrl.PRODUCT_SUNING_COM + "m/" + pathCode + "/" + product.productId + ".html";
            // The shared picture is mainPictureUrl, not the image chosen for the bean above.
            String imageUrl = product.mainPictureUrl;
            ShareHelper helper = new ShareHelper();
            helper.shareText(activity, title, content, imageUrl);
        }
    }
}
