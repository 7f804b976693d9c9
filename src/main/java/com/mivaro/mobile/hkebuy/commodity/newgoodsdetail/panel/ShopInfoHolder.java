/*
 * Shows the shop row on the goods detail page: the shop name with an optional label icon, the
 * logo, an online customer-service entry and a shop icon. The constructor runs initViews at once,
 * which inflates the row and wires every click to onClick. It then sets customer-service
 * visibility once from ChatLauncher and caches the result in customerServiceVisible. bindShop and
 * bindProduct store the CommodityInfo that onClick reads later. bindShop also decides whether the
 * row is hidden, what name and label to show, which logo to load and whether the bottom line
 * appears.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.panel;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.commonview.shape.RoundImageView;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.jalnolia.ChatLauncher;
import com.mivaro.mobile.hkebuy.commodity.home.model.CommodityInfo;
import com.mivaro.mobile.hkebuy.commodity.home.model.PlaceholderModel;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.helper.ProductRouter;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.newview.GoodsDetailViewHolder;
import com.mivaro.mobile.hkebuy.util.ClickStatHelper;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.Random;

/**
 * 店铺信息封装。
 */
class ShopInfoHolder implements View.OnClickListener {
    // ---------- 内部状态 ----------

    /** 此产品视图 */
    private final GoodsDetailViewHolder detailView;

    /** 监听器 */
    private final GoodsDetailPresenter listener;

    /** 父活动 */
    private final SuningActivity activity;

    /** 商品信息 */
    private CommodityInfo product;

    /**
     * Set once by updateCustomerService during construction; bindShop reads it to show or hide
     * customerText, so later changes to the online-service setting are not picked up here.
     */
    private boolean customerServiceVisible = true;

    // ---------- 视图 ----------

    /** 店铺信息布局 */
    private LinearLayout shopInfoLayout;

    /** 商店图片 */
    private RoundImageView shopImage;

    /** 商店名称 */
    private TextView shopName;

    /** 在线客服图标 */
    private ImageView customerServiceIcon;

    /** 商店图标 */
    private ImageView shopIcon;

    /** 底线 */
    private View bottomLine;

    /** 客服文本 */
    private TextView customerText;

    /** 店铺视图 */
    private View shopView;

    public ShopInfoHolder(SuningActivity activity, GoodsDetailPresenter listener,
            GoodsDetailViewHolder viewHolder) {
        this.activity = activity;
        this.listener = listener;
        this.detailView = viewHolder;

        // If the activity is null or finishing, initViews returns at once and every view field
        // stays null.
        initViews();
    }

    // ================================================================================================================
    // 公共方法
    // ================================================================================================================

    /**
     * 绑定产品。
     *
     * @param placeholderModel 占位符模型
     * @param product the product
     */
    public void bindProduct(PlaceholderModel placeholderModel, CommodityInfo product) {
        // Only stores the product that onClick passes to ProductRouter; no view is refreshed here.
        this.product = product;
    }

    // ================================================================================================================
    // 事件方法
    // ================================================================================================================

    /**
     * 点击管理器。
     *
     * @param view the view
     */
    @Override
    public void onClick(View view) {
        // Each case records its click statistics before acting. The shop-look, shop-name and
        // shop-icon cases open the product route with the stored product. The two customer-service
        // cases call listener.onLoginSuccess.
        switch (view.getId()) {
            case R.id.tv_goodsdetail_shop_look:
                StatisticsTools.setClickEvent("14000019");
                ClickStatHelper.trackClick("140", "1", "14000019");

                ProductRouter.routeToProduct(activity, product);
                break;
            case R.id.tv_goodsdetail_shop_customer:
                StatisticsTools.setClickEvent("14000018");
                ClickStatHelper.trackClick("140", "1", "14000018");

                if (listener != null) {
                    listener.onLoginSuccess();
                }
                break;
            case R.id.ll_goodsdetail_shop_names:
                StatisticsTools.setClickEvent("14000016");
                ClickStatHelper.trackClick("140", "1", "14000016");

                ProductRouter.routeToProduct(activity, product);
                break;
            // 在线客服图标
            case R.id.iv_goodsdetail_customer_service:
                StatisticsTools.setClickEvent("14000029");
                ClickStatHelper.trackClick("140", "1", "14000029");

                if (listener != null) {
                    listener.onLoginSuccess();
                }
                break;
            // 店铺图标
            case R.id.iv_goodsdetail_shop:
                // A special shop records only the StatisticsTools event, with no ClickStatHelper
                // call; other shops record both.
                if (product.specialShop) {
                    StatisticsTools.setClickEvent("14000229");
                } else {
                    StatisticsTools.setClickEvent("14000031");
                    ClickStatHelper.trackClick("140", "1", "14000031");
                }

                ProductRouter.routeToProduct(activity, product);
                break;
            default:
                break;
        }
    }

    // ================================================================================================================
    // 内部方法
    // ================================================================================================================

    /** 初始化视图 */
    private void initViews() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The container views come from the detail page's root view, but the icons and bottom line
        // below are looked up in the activity window.
        shopInfoLayout = detailView.rootView.findViewById(R.id.icd_commodity_shop_info);
        shopView = detailView.rootView.findViewById(R.id.view_fragment_goods_shop);

        // Because a parent is passed and attachToRoot defaults to true, the layout is attached to
        // shopInfoLayout, and the returned view is shopInfoLayout itself.
        View rootView = LayoutInflater.from(activity).inflate(R.layout.commodity_shop_info_layout, shopInfoLayout);
        shopImage = rootView.findViewById(R.id.imv_goodsdetail_shop_image);
        // Corner radius is 4 density units in pixels; for example, density 3.0 gives 12 px.
        shopImage.setRoundRadius(activity.getDeviceInfoService().density * 4);
        shopName = rootView.findViewById(R.id.tv_goodsdetail_shop_name);
        customerServiceIcon = activity.findViewById(R.id.iv_goodsdetail_customer_service);
        shopIcon = activity.findViewById(R.id.iv_goodsdetail_shop);
        bottomLine = activity.findViewById(R.id.line_goodsdetail_onebottom);

        // 商店信息布局。添加点击事件
        RelativeLayout layShopInfo = rootView.findViewById(R.id.ll_goodsdetail_shop_names);
        // 查看店铺
        TextView seeShopTextView = rootView.findViewById(R.id.tv_goodsdetail_shop_look);

        seeShopTextView.setOnClickListener(this);
        // 客服在线
        customerText = rootView.findViewById(R.id.tv_goodsdetail_shop_customer);
        customerText.setOnClickListener(this);
        // The activity-level views may be absent from the window, so each listener is attached
        // only when its view was found.
        if (customerServiceIcon != null) {
            customerServiceIcon.setOnClickListener(this);
        }
        if (shopIcon != null) {
            shopIcon.setOnClickListener(this);
        }
        if (layShopInfo != null) {
            layShopInfo.setOnClickListener(this);
        }
        // Sets the customer-service icon visibility, the cached flag and the bottom line before
        // any product is bound.
        updateCustomerService();
    }

    // 客服图标可见时显示底部划线
    private void updateBottomLineVisibility() {
        // Shows the bottom line whenever the customer-service icon is visible; this method never
        // hides it, so the line stays as it was otherwise.
        if (customerServiceIcon.getVisibility() == View.VISIBLE
                || (customerServiceIcon.getVisibility() == View.VISIBLE
                && shopIcon.getVisibility() == View.VISIBLE)) {
            bottomLine.setVisibility(View.VISIBLE);
        }
    }

    // 设置是否支持在线客服
    private void updateCustomerService() {
        // The online-service check uses the application instance rather than the activity; an
        // exposure event is logged only when the icon is shown.
        if (ChatLauncher.isOnlineServiceEnabled(SuningApplication.getInstance())) {
            customerServiceIcon.setVisibility(View.VISIBLE);
            ClickStatHelper.trackExposure("140", "1", "14000029");
            customerServiceVisible = true;
        } else {
            customerServiceIcon.setVisibility(View.GONE);
            customerServiceVisible = false;
        }
        updateBottomLineVisibility();
    }

    // ================================================================================================================
    // 辅助方法
    // ================================================================================================================

    /**
     * 绑定店铺信息：名称、图标和客服入口。
     *
     * @param product product
     */
    public void bindShop(CommodityInfo product) {
        // Each view is reset to visible, and the name's compound drawable is cleared, so nothing
        // left from a previously bound product survives a rebind.
        this.product = product;

        // 初始化为可见状态
        shopInfoLayout.setVisibility(View.VISIBLE);
        shopView.setVisibility(View.VISIBLE);
        shopIcon.setVisibility(View.VISIBLE);
        shopName.setCompoundDrawables(null, null, null, null);

        // 无店铺信息时隐藏
        if (TextUtils.isEmpty(product.shopCode) && !product.isShopProduct
                || product.hideShopInfo) {
            shopInfoLayout.setVisibility(View.GONE);
            shopView.setVisibility(View.GONE);
            shopIcon.setVisibility(View.GONE);
            return;
        }

        // The exposure is recorded only when the row is actually shown.
        ClickStatHelper.trackExposure("140", "1", "14000031");

        // A non-empty selfRunShopName wins and always carries the label icon. Otherwise the label
        // appears only when selfRunFlag is "Y", and the name falls back to shopName or an empty
        // string.
        if (!TextUtils.isEmpty(product.selfRunShopName)) {
            shopName.setText(product.selfRunShopName);
            Drawable drawable = activity.getResources().getDrawable(R.drawable.public_zi_ying_new_label);
            if (drawable != null) {
                // setCompoundDrawables draws using the drawable's own bounds, so they are set to
                // its minimum size first; without this the label would have zero size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            }
            shopName.setCompoundDrawables(null, null, drawable, null);
        } else {
            if ("Y".equals(product.selfRunFlag)) {
                Drawable drawable = activity.getResources().getDrawable(R.drawable.public_zi_ying_new_label);
                if (drawable != null) {
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                }
                shopName.setCompoundDrawables(null, null, drawable, null);
            }
            if (!TextUtils.isEmpty(product.shopName)) {
                shopName.setText(product.shopName);
            } else {
                // An empty text is set explicitly so a previous shop's name is cleared.
                shopName.setText("");
            }
        }

        // Logo choice: a shop product uses its shopLogoUrl, or the default shop icon when that is
        // empty. Otherwise a non-empty shopCode loads the URL from buildLogoUrl, and with no
        // shopCode the other default icon is used.
        if (product.isShopProduct && !product.hideShopInfo) {
            if (TextUtils.isEmpty(product.shopLogoUrl)) {
                shopImage.setImageResource(R.drawable.goodsdetail_shop_icon);
            } else {
                Meteor.with(activity).loadImage(product.shopLogoUrl, shopImage);
            }
        } else {
            if (!TextUtils.isEmpty(product.shopCode)) {
                Meteor.with(activity)
                        .loadImage(buildLogoUrl(), shopImage);
            } else {
                shopImage.setImageResource(R.drawable.goodsdetail_suning_icon);
            }
        }
        // Follows the flag cached at construction, not a fresh ChatLauncher check.
        if (customerServiceVisible) {// 是否支持在线客服
            customerText.setVisibility(View.VISIBLE);
            ClickStatHelper.trackExposure("140", "1", "14000018");
        } else {
            customerText.setVisibility(View.GONE);
        }
        // 根据标志选择店铺图标
        if (product.specialShop) {
            shopIcon.setImageResource(R.drawable.commodity_shop_li_btm);
        } else {
            shopIcon.setImageResource(R.drawable.bt_shop_icon);
        }
        // Runs again because the shop icon visibility was reset above.
        updateBottomLineVisibility();
    }

    // 拼接店铺 logo 地址
    // 店铺编码长度为 10 或 8 时补零
    private String buildLogoUrl() {
        // On the "prd" environment the host number is nextInt(5)+1, so it ranges from 1 to 5. A
        // draw of 2, for example, gives image3. Any other environment uses the fixed preview host.
        StringBuilder builder = new StringBuilder();
        if ("prd".equals(SuningUrl.ENVIRONMENT)) {
            // 正式环境
            builder.append("http://image").append(new Random().nextInt(5) + 1).append(".images.example/");
        } else {
            // 测试环境
            builder.append("http://preview.images.example/");
        }
        builder.append("uimg/cshop/logo/");
        // The padding depends on the shopId length but is placed before shopLogoCode. A
        // 10-character id adds 8 zeros and an 8-character id adds 10, so the zero count plus the
        // id length is 18 in both cases. Any other length adds no zeros.
        if (product.shopId.length() == 10) {
            builder.append("00000000");
        } else if (product.shopId.length() == 8) {
            builder.append("0000000000");
        }
        return builder.append(product.shopLogoCode).append("_120x120.jpg").toString();
    }
}
