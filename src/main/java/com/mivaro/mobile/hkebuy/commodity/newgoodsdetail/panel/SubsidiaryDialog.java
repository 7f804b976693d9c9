/*
 * A bottom-anchored dialog for choosing a purchase. It shows the product picture, name, code,
 * price, a cluster "key:value" line and a swappable custom panel, above a row of purchase buttons.
 * The constructor inflates and wires the views, and onCreate installs them. bindModel must run
 * before refreshContent, updateButtons, loadPictureUrl or openImages, because each of those reads
 * the stored GoodsDetailModel and re-reads model.priceInfo into product. Button taps are forwarded
 * as indices 1 to 4 to the IndexListener. Dismissal records statistics and calls the
 * ActionListener, and every touch first goes through DetectHandler.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.panel;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.detect.service.DetectHandler;
import com.mivaro.mobile.commonview.shape.RoundImageView;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.commodity.home.model.CommodityInfo;
import com.mivaro.mobile.hkebuy.commodity.home.model.GoodsDetailModel;
import com.mivaro.mobile.hkebuy.commodity.home.model.ProductImageBean;
import com.mivaro.mobile.hkebuy.commodity.home.ui.DetailImageSwitcherActivity;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.helper.ImageUrls;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.listener.ActionListener;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.listener.DismissListener;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.listener.IndexListener;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.ui.ShopAnimDialog;
import com.mivaro.mobile.hkebuy.util.ClickStatHelper;
import com.mivaro.mobile.hkebuy.util.TextFormatUtil;
import com.mivaro.mobile.statistics.StatisticsTools;

/**
 * 对话框子菜单。
 */
public class SubsidiaryDialog extends Dialog implements View.OnClickListener {
    /** 商品信息 */
    private CommodityInfo product;
    /**
     * Set by bindModel; the refresh, button, picture and image-gallery methods all read priceInfo
     * and tag names from it.
     */
    private GoodsDetailModel model;
    /** 购买监听器 */
    private IndexListener buyListener;
    /** 活动。所有视图都来自此 */
    private final SuningActivity activity;
    /** 检测处理程序 */
    private final DetectHandler detectHandler;
    // 　内容视图，所有子视图从此获得，也用于设置到对话框
    private View contentView;
    /** 关闭监听器 */
    private ActionListener dismissListener;
    /** 库存不足提示 */
    private TextView lowStorageTitle;
    /** 确认购买 tv */
    private TextView sureBuyView;
    /** 查看协议 tv */
    private TextView treatyView;
    /** 自定义面板布局 */
    private LinearLayout customLayout;
    /** 集群文本 */
    private TextView clusterView;
    /** 产品名 */
    private TextView productNameView;
    /** 产品代码 */
    private TextView goodsCodeView;
    /** Price tv */
    private TextView priceView;
    /** 购买按钮的容器 */
    private LinearLayout childLayout;
    /**
     * The product picture: tapping it opens the image gallery, and showImageDialog uses it as the
     * animation's starting point.
     */
    private RoundImageView pictureView;
    /** 立即购买按钮 */
    private Button buyNowButton;
    /** 添加到购物车按钮 */
    private Button addCartButton;

    public SubsidiaryDialog(SuningActivity activity) {
        // Views are inflated here, but setContentView is delayed until onCreate; the exposure
        // event is recorded each time a dialog is constructed.
        super(activity, R.style.dialog_float_up);

        this.activity = activity;
        detectHandler = new DetectHandler(activity);
        initViews();
        ClickStatHelper.trackExposure("140", "5", "14000118");
        // Statistics and the callback run only when a dismiss listener has been set; without one,
        // dismissal records nothing.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissListener != null) {
                    StatisticsTools.setClickEvent("14000118");
                    ClickStatHelper.trackClick("140", "5", "14000118");

                    dismissListener.execute();
                }
            }
        });
    }

    /**
     * Any NumberFormatException from the formatter is turned into an empty string; callers treat
     * empty as "no valid price".
     */
    private String normalizePrice(String price) {
        String ret = "";
        try {
            ret = TextFormatUtil.formatPriceWithComma(price);
        } catch (NumberFormatException e) {
            ret = "";
        }
        return ret;
    }

    /** 初始化视图 */
    private void initViews() {
        // Inflated without a parent, so the view has no attachment until onCreate passes it to
        // setContentView.
        contentView = LayoutInflater.from(activity).inflate(R.layout.commodity_subsidiary_dialog_layout, null, false);
        RelativeLayout productItemLayout = contentView.findViewById(R.id.product_item_layout);
        pictureView = contentView.findViewById(R.id.iv_goodsdetail_goods_pricture);
        pictureView.setRoundRadius(activity.getDeviceInfoService().density * 5);
        lowStorageTitle = contentView.findViewById(R.id.tv_low_storage_title);
        ImageView shadow = contentView.findViewById(R.id.iv_dialog_shadow);
        productNameView = contentView.findViewById(R.id.iv_goodsdetail_product_name);
        goodsCodeView = contentView.findViewById(R.id.tv_cluster_product_goodscode);
        priceView = contentView.findViewById(R.id.tv_cluster_product_price);
        clusterView = contentView.findViewById(R.id.tv_cluster_product_cluster);
        customLayout = contentView.findViewById(R.id.ll_commodity_clister_custom_layout);
        childLayout = contentView.findViewById(R.id.ll_commodity_clister_child);
        buyNowButton = contentView.findViewById(R.id.btn_goodsdetail_buy_now_two);
        addCartButton = contentView.findViewById(R.id.btn_goodsdetail_add_shopcart_two);
        sureBuyView = contentView.findViewById(R.id.tv_sure_buy);
        treatyView = contentView.findViewById(R.id.tv_treaty_view_two);

        // Both the area above the panel and the shadow dismiss the dialog through onClick.
        contentView.findViewById(R.id.v_subsidiary_dialog_up).setOnClickListener(this);
        buyNowButton.setOnClickListener(this);
        addCartButton.setOnClickListener(this);
        sureBuyView.setOnClickListener(this);
        treatyView.setOnClickListener(this);
        pictureView.setOnClickListener(this);
        shadow.setOnClickListener(this);
        // 屏蔽触摸
        productItemLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /** 设置价格文本，无有效价格时返回 false */
    private boolean bindPriceText() {
        // A special price overrides every other rule and is always accepted.
        if (product.useSpecialPrice) {
            priceView.setText(formatGroupPrice(product.specialPriceText));
            return true;
        }
        // Every path inside this branch returns, so the code after it runs only when priceType is
        // not "1".
        if ("1".equals(product.priceType)) {
            if (!TextUtils.isEmpty(product.promotionPrice)) {
                if (product.promotionPriceIsText) {
                    priceView.setText(product.promotionPrice);
                    return true;
                } else {
                    // A null price parses as "0", and unparseable text falls back to 0.
                    float other = 0.0f;
                    try {
                        other = Float.parseFloat(product.promotionPrice == null ? "0" : product.promotionPrice);
                    } catch (NumberFormatException e) {
                        other = 0.0f;
                    }
                    // Written as a negated comparison, so 0, negative values and NaN all count as
                    // no valid price. For example, "0" returns false.
                    if (!(other > 0.0001)) {
                        return false; // 此商品已售罄
                    }
                    priceView.setText(formatGroupPrice(normalizePrice(product.promotionPrice)));
                    return true;
                }
            } else if (product.isPriceRange) { // 区间价
                // Both ends must format successfully. Only the minimum goes through
                // formatGroupPrice; the maximum is appended as given. For example, min "10" and
                // max "20" give the group-price text for 10, then "-20".
                if (TextUtils.isEmpty(normalizePrice(product.minPrice))
                        || TextUtils.isEmpty(normalizePrice(product.maxPrice))) {
                    return false; // 此商品已售罄
                }
                StringBuffer sb = new StringBuffer();
                sb.append(formatGroupPrice(normalizePrice(product.minPrice))).append("-").append(product.maxPrice);
                priceView.setText(sb);
                return true;
            } else {
                // For sale types "7-1" and "12-1", getDisplayImage is shown as raw text with no
                // formatting or validity check.
                if ("7-1".equals(product.saleType) || "12-1".equals(product.saleType)) {
                    priceView.setText(product.getDisplayImage());
                    return true;
                } else {
                    String normal = normalizePrice(product.getDisplayImage());
                    if (TextUtils.isEmpty(normal)) {
                        return false; // 此商品已售罄
                    }
                    priceView.setText(formatGroupPrice(normal));
                    return true;
                }
            }
        }
        // Same display rules as the last case above, used when priceType is not "1".
        if ("7-1".equals(product.saleType) || "12-1".equals(product.saleType)) {
            priceView.setText(product.getDisplayImage());
            return true;
        } else {
            String normal = normalizePrice(product.getDisplayImage());
            if (TextUtils.isEmpty(normal)) {
                return false; // 此商品已售罄
            }
            priceView.setText(formatGroupPrice(normal));
            return true;
        }
    }

    /** 更新价格视图 */
    public void refreshContent() {
        // Re-reads priceInfo on each call, so the price follows any change to the model.
        product = model.priceInfo;
        if (product == null) {
            return;
        }
        // 拼团
        if (product.saleMode == 3 && model.getGroupBuyInfo() != null &&
                "1".equals(model.getGroupBuyInfo().getStatus())) {
            if (!bindPriceText()) {
                priceView.setText(activity.getString(R.string.no_sales));
            }
        } else if ("X".equals(product.shelfStatus)) {
            priceView.setText(activity.getString(R.string.act_goods_detail_mp_xia_jia));
        } else if ("Y".equals(product.getPromotionFlag())) {
            if (!bindPriceText()) {
                priceView.setText(activity.getString(R.string.no_sales));
            }
        } else if ("N".equals(product.getPromotionFlag())) {
            priceView.setText(activity.getString(R.string.act_search_no_product));
        } else {
            priceView.setText(activity.getString(R.string.no_sales));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each event reaches the detect handler before normal dispatch. Any exception from either
        // is logged and reported as not handled.
        try {
            detectHandler.invoke(ev);
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            SuningLog.e("dispatchTouchEvent exception", e);
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        // The dismiss targets close the dialog only while it is showing. The buttons map to
        // indices 1 buy now, 2 add to cart, 3 confirm purchase and 4 view agreement. With no buy
        // listener, the taps do nothing.
        switch (v.getId()) {
            case R.id.v_subsidiary_dialog_up:
            case R.id.iv_dialog_shadow:
                if (isShowing()) {
                    dismiss();
                }
                break;
            case R.id.iv_goodsdetail_goods_pricture:
                openImages();
                break;
            case R.id.btn_goodsdetail_buy_now_two:
                if (buyListener != null) {
                    buyListener.onSelect(1);
                }
                break;
            case R.id.btn_goodsdetail_add_shopcart_two:
                if (buyListener != null) {
                    buyListener.onSelect(2);
                }
                break;
            case R.id.tv_sure_buy:
                if (buyListener != null) {
                    buyListener.onSelect(3);
                }
                break;
            case R.id.tv_treaty_view_two:
                if (buyListener != null) {
                    buyListener.onSelect(4);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is installed here, and the window is anchored to the bottom at full
        // height; tapping outside cancels the dialog.
        setContentView(contentView);
        if (getWindow() != null) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            if (lp != null) {
                lp.gravity = Gravity.BOTTOM;
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        }
        setCanceledOnTouchOutside(true);
    }

    // 显示商品图集
    private void openImages() {
        // With zero or fewer images, an alert is shown and no activity starts.
        if (product.imageCount <= 0) {
            activity.displayAlertMessag(
                    activity.getString(R.string.no_pictures), activity.getString(R.string.pub_confirm));
            return;
        }
        StatisticsTools.setClickEvent("1210101");
        ProductImageBean imgBean = new ProductImageBean();
        imgBean.imageUrl = product.imageUrl;
        imgBean.productCode = product.productCode; // 商品代码
        imgBean.productName = product.productName;
        // vendorId and shopId both receive product.shopId.
        imgBean.vendorId = imgBean.shopId = product.shopId; // 店代码
        Intent intent = new Intent();
        intent.setClass(activity, DetailImageSwitcherActivity.class);
        intent.putExtra("imageNum", product.imageCount);
        intent.putExtra("position", 0);
        intent.putExtra("productBean", imgBean);
        intent.putExtra("shopId", product.shopId);
        intent.putExtra("productType", product.productType);
        intent.putExtra("productCode", product.productCode); // 产品代码
        intent.putExtra("imgVersion", product.imageVersion);
        intent.putExtra("isbook", product.isBook);
        // The gallery opens at position 0, with the model's tag names as the image list; bindModel
        // takes its first picture from the same list.
        intent.putStringArrayListExtra("imageList", model.getTagNames()); // 图片列表
        activity.startActivity(intent);
    }

    /** 设置面板视图 */
    public void setPanelView(View view) {
        // Replaces any earlier panel; -1 for width and height equals MATCH_PARENT.
        if (view != null && customLayout != null) {
            customLayout.removeAllViews();
            customLayout.addView(view, -1, -1);
        }
    }

    /** 绑定数据模型 */
    public void bindModel(GoodsDetailModel model) {
        this.model = model;
        // Product fields are read directly here, so priceInfo must be non-null, unlike
        // refreshContent which returns on null.
        product = model.priceInfo;

        String productCode = product.productCode;

        // 判断是否需要显示库存不足字样
        if ("1".equals(product.lowStockFlag) && !product.useAltName && product.saleMode == 0
                && !"Y".equals(product.presaleFlag) && !"Y".equals(product.bookingFlag)
                && !"4-0".equals(product.productType) &&
                !product.isShopProduct) {
            lowStorageTitle.setVisibility(View.VISIBLE);
        } else {
            lowStorageTitle.setVisibility(View.INVISIBLE);
        }

        // Takes the first tag name as the picture URL, so the list must have at least one entry.
        String tempUrl = model.getTagNames().get(0);
        Meteor.with(activity).loadImage(tempUrl, pictureView);
        pictureView.setScaleType(ImageView.ScaleType.FIT_XY);

        String productName = product.productName;

        if (product.useAltName) {
            productName = product.altProductName;
        }
        productNameView.setText(productName);
        goodsCodeView.setText(activity.getString(R.string.act_goods_detail_googs_product_str, product.productCode));
        // Price first, then buttons; both re-read model.priceInfo.
        refreshContent();
        updateButtons();
    }

    private String formatGroupPrice(String price) {
        // Commas are stripped before the group_price format is applied; for example, "1,299.00"
        // becomes "1299.00". The price must be non-null.
        String string = price.replace(",", "");
        return String.format(activity.getString(R.string.group_price), string);
    }

    /** 集群文本 */
    public void setClusterText(String key, String value) {
        // If either part is empty, the line is made invisible and its old text stays. Otherwise
        // key "Color" with value "Red" shows "Color:Red".
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            clusterView.setVisibility(View.INVISIBLE);
            return;
        }
        String text = key + ":" + value;
        clusterView.setVisibility(View.VISIBLE);
        clusterView.setText(text);
    }

    /**
     * 加载图片 url
     *
     * @param url 图像 url
     */
    public void loadPictureUrl(String url) {
        // The URL is built from the model's mapM, priceInfo.shopId and the given url, with 800 as
        // the last argument.
        String imageUrl = ImageUrls.buildImageUrl(model.mapM, model.priceInfo.shopId, url, 800);
        Meteor.with(activity).loadImage(imageUrl, pictureView);
    }

    /** 更新按钮 */
    public void updateButtons() {
        CommodityInfo cmodel;
        // The assignment also refreshes the product field, and a null priceInfo leaves every
        // button unchanged.
        if ((cmodel = product = model.priceInfo) == null) {
            return;
        }
        // Everything is hidden first, so only the controls chosen by buttonLayoutType below become
        // visible.
        childLayout.setVisibility(View.GONE);
        sureBuyView.setVisibility(View.GONE);
        treatyView.setVisibility(View.GONE);
        buyNowButton.setVisibility(View.GONE);
        addCartButton.setVisibility(View.GONE);

        sureBuyView.setText(cmodel.sureBuyText);
        treatyView.setText(cmodel.treatyName);
        buyNowButton.setText(cmodel.buyNowText);
        addCartButton.setText(cmodel.addCartText);
        sureBuyView.setEnabled(cmodel.sureBuyEnabled);
        treatyView.setEnabled(cmodel.treatyEnabled);
        buyNowButton.setEnabled(cmodel.buyNowEnabled);
        buyNowButton.setBackgroundResource(R.drawable.bt_buy_now_bg);
        addCartButton.setEnabled(cmodel.addCartEnabled);
        // 加入购物车按钮背景
        if (cmodel.addCartHighlighted) {
            addCartButton.setBackgroundResource(R.drawable.bt_addcar_bg);
        } else {
            addCartButton.setBackgroundResource(R.drawable.bt_buy_now_bg);
        }
        sureBuyView.setBackgroundResource(R.drawable.bt_addcar_bg);
        // 设置文字颜色
        if (cmodel.sureBuyEnabled) {
            sureBuyView.setTextColor(Color.WHITE);
        } else {
            sureBuyView.setTextColor(activity.getResources().getColor(R.color.Silver11));
        }
        if (cmodel.treatyEnabled) {
            treatyView.setTextColor(Color.WHITE);
        } else {
            treatyView.setTextColor(activity.getResources().getColor(R.color.Silver11));
        }
        if ("N".equals(cmodel.shelfStatus)) {
            buyNowButton.setTextColor(0xffff6600);
        } else {
            buyNowButton.setTextColor(0xff444444);
        }
        // This check runs after the shelf-status colour above, so the buy-now text colour ends up
        // set by buyNowEnabled.
        if (cmodel.buyNowEnabled) {
            buyNowButton.setTextColor(Color.WHITE);
        } else {
            buyNowButton.setTextColor(activity.getResources().getColor(R.color.Silver11));
        }
        if (cmodel.addCartEnabled) {
            addCartButton.setTextColor(Color.WHITE);
        } else {
            addCartButton.setTextColor(activity.getResources().getColor(R.color.Silver11));
        }
        // 按钮排版类型
        switch (cmodel.buttonLayoutType) {
            case 0: // 加入购物车，立即购买
                childLayout.setVisibility(View.VISIBLE);
                buyNowButton.setVisibility(View.VISIBLE);
                addCartButton.setVisibility(View.VISIBLE);
                break;
            case 1: // 加入购物车
                childLayout.setVisibility(View.VISIBLE);
                addCartButton.setVisibility(View.VISIBLE);
                break;
            case 2: // 立即购买
                childLayout.setVisibility(View.VISIBLE);
                buyNowButton.setVisibility(View.VISIBLE);
                break;
            case 3: // 确认购买
                sureBuyView.setVisibility(View.VISIBLE);
                break;
            case 4: // 查看协议
                treatyView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // Add to cart is hidden unless the promotion flag is "Y", even for layout types 0 and 1.
        // For example, type 1 with flag "N" shows an empty button row.
        if (!"Y".equals(cmodel.getPromotionFlag())) {
            addCartButton.setVisibility(View.GONE);
        }
    }

    /** 设置关闭监听器 */
    public void setDismissListener(ActionListener listener) {
        // Only when this is set does dismissal record its click statistics and call execute.
        dismissListener = listener;
    }

    /** 设置购买监听器 */
    void setBuyListener(IndexListener listener) {
        // Receives the button index from onClick; while it is unset, button taps do nothing.
        buyListener = listener;
    }

    // 显示图像动画对话框
    void showImageDialog(View animTarget, final DismissListener listener) {
        // The animation runs from pictureView to animTarget; listener must be non-null, because it
        // is called when the animation finishes.
        ShopAnimDialog.OnAnimFinishListener finishListener = new ShopAnimDialog.OnAnimFinishListener() {
            @Override
            public void onFinish() {
                listener.onDismiss();
            }
        };
        ShopAnimDialog.show(activity, ShopAnimDialog.captureParams(pictureView, animTarget), finishListener);
    }
}
