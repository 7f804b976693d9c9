/*
 * Shows the detail of one store order: onCreate reads the order id and vendor code from the
 * launching intent, builds the views hidden and sends request 3000, and a successful reply is
 * stored in orderDetail and bound into the receiver, product, invoice, price and button sections.
 * Every later action reads that shared orderDetail field: copying the order id, opening logistics,
 * the expand/collapse row and the four bottom button slots. When the order has more than four
 * buttons, the fourth slot becomes a "more" button that opens a popup listing the rest. Result
 * handling is keyed by task id in onNetResult.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.components.view.header.HeaderBuilder;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.utils.DimenUtils;
import com.mivaro.mobile.hkebuy.commodity.home.custom.MyHeightListView;
import com.mivaro.mobile.hkebuy.cart.CartService;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.MyLogisticsDetailActivity;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.delivery.DistributionInfo;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.adapter.subpageadapter.CommBtnAdapter;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.CommBtnModel;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyOrderDetailNew;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyProductOrderDetailNew;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyStoreOrderItem;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.adapter.MyProductOrderAdapter;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.task.OrderDetailTask;
import com.mivaro.mobile.hkebuy.transaction.shopcart.util.CartTextUtils;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.PriceFormatter;
import com.mivaro.mobile.hkebuy.util.StringUtil;
import com.mivaro.mobile.statistics.StatisticsData;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

/**
 * Button clicks for the expand row, the logistics row, the copy label and the four bottom slots
 * all come through onClick and are routed by view id.
 */
public class StoreOrderDetailActivity extends SuningActivity implements View.OnClickListener {
    public static final String TAG = StoreOrderDetailActivity.class.getSimpleName();
    private TextView orderIdText;
    private TextView deliveryInfoText;
    private TextView deliveryDateText;
    private LinearLayout logisticsInfoLayout;
    private TextView contactNameText;
    private TextView contactTelText;
    private TextView addressText;
    private ImageView supplierImage;
    private TextView supplierNameText;
    private TextView supplierStatusText;
    private RelativeLayout supplierLayout;
    private MyHeightListView productListView;
    private TextView expandOperText;
    private ImageView expandOperImage;
    private LinearLayout expandAllLayout;
    private TextView invoiceNameText;
    private TextView orderTimeText;
    private TextView payModelText;
    private TextView orderProductPriceText;
    private TextView realPayText;
    private RelativeLayout contentLayout;
    private LinearLayout buttonLayout;
    private View expandButtonOcclusionLayout;
    /**
     * The four bottom button slots in order btn_0 to btn_3, filled by initViews; a slot's index
     * here is the index passed to onOrderButtonClicked and into the order's button list.
     */
    private List<Button> buttonList = new ArrayList<>();
    private TextView shopCartNumText;
    /**
     * omsOrderId and vendorCode come from the intent extras and are sent as the detail request
     * parameters; vendorCode is also used in the review page URL.
     */
    private String omsOrderId;
    private String vendorCode;
    /**
     * Null until the first successful 3000 result; the bottom buttons and the expand row stay
     * hidden until it is bound, so their handlers only run once it is set.
     */
    private MyOrderDetailNew orderDetail;
    private MyProductOrderAdapter productAdapter;

    @Override
    public StatisticsData getPageStatisticsData() {
        // Layer1 is a fixed code; the page name and layers 3 and 4 come from string resources.
        StatisticsData statData = super.getPageStatisticsData();
        statData.setPageName(getString(R.string.order_list_store_detail_statistic));
        statData.setLayer1("10009");
        statData.setLayer3(getString(R.string.layer3_null_null));
        statData.setLayer4(getString(R.string.page_store_order_detail_point));
        return statData;
    }

    @Override
    public String getStatisticsTitle() {
        return getString(R.string.order_list_store_detail_statistic);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras must be read before requestOrderDetail because the request is built from them,
        // and initViews must run before the reply arrives because bindOrderDetail writes into the
        // views it looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_order_detail, true);
        setHeaderTitle(R.string.order_detail);
        readIntentExtras();
        updateShopCartCount();
        initViews();
        requestOrderDetail();
    }

    private void readIntentExtras() {
        // If there is no intent, both ids stay null and are passed to the request as they are.
        if (getIntent() != null) {
            omsOrderId = getIntent().getStringExtra("omsOrderId");
            vendorCode = getIntent().getStringExtra("vendorCode");
        }
    }

    @Override
    protected void onCreateHeader(HeaderBuilder builder) {
        // Inflates the cart shortcut into the header; shopCartNumText is assigned only here, and
        // updateShopCartCount writes to it, so the header must be built before the count is
        // updated.
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.layout_always_buy_shoppingcart, null);
        shopCartNumText = (TextView) layout.findViewById(R.id.tv_goodsdetail_goods_num_shopcart);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ActivityNavigator(StoreOrderDetailActivity.this).openShopcart();
            }
        });
        builder.addActionView(layout);
        super.onCreateHeader(builder);
    }

    @Override
    public void onClick(View v) {
        // Each of btn_0 to btn_3 maps to its slot index; any other id is ignored.
        switch (v.getId()) {
            case R.id.expand_all_order_layout:
                // 展开与收缩
                toggleExpand();
                break;
            case R.id.logistics_info_layout:
                openLogistics();
                break;
            case R.id.view_order_detail_order_id_copy:
                copyOrderId();
                break;
            case R.id.btn_0:
                onOrderButtonClicked(0);
                break;
            case R.id.btn_1:
                onOrderButtonClicked(1);
                break;
            case R.id.btn_2:
                onOrderButtonClicked(2);
                break;
            case R.id.btn_3:
                onOrderButtonClicked(3);
                break;
            default:
        }
    }

    private void openLogistics() {
        // Does nothing until a detail with at least one product has been bound. Each product
        // becomes one item that carries its own item id and product code plus the order-level
        // vendor code and order id, and the whole list goes to the logistics page as one
        // parcelable extra.
        if (orderDetail != null && orderDetail.getProductList() != null && !orderDetail.getProductList().isEmpty()) {
            ArrayList<MyStoreOrderItem> storeOrderList = new ArrayList<>();
            for (MyProductOrderDetailNew product : orderDetail.getProductList()) {
                MyStoreOrderItem item = new MyStoreOrderItem();
                item.setOrderItemId(product.getOrderItemId());
                item.setSupplierCode(orderDetail.getVendorCode());
                item.setOrderId(orderDetail.getOmsOrderId());
                item.setProductCode(product.getProductCode());
                storeOrderList.add(item);
            }
            Intent intent = new Intent();
            intent.setClass(this, MyLogisticsDetailActivity.class);
            intent.putParcelableArrayListExtra("storeOrder", storeOrderList);
            startActivity(intent);
        }
    }

    private void copyOrderId() {
        // The click event is recorded before the check, so it is counted even when there is no
        // order id to copy.
        StatisticsTools.setClickEvent("1220916");
        if (orderDetail != null && !TextUtils.isEmpty(orderDetail.getOrderId())) {
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(orderDetail.getOrderId());
            displayToast(getResources().getString(R.string.order_logistics_copy_success));
        }
    }

    public void toggleExpand() {
        // The current state is read back from the label text: if it shows the collapse string, the
        // list is limited again and the row switches to the hidden-count label; any other text
        // removes the limit and shows the collapse label.
        if (StringUtil.getStringRes(R.string.order_detail_close_expand).equals(expandOperText.getText().toString())) {
            productAdapter.setLimitEnabled(true);
            updateExpandState(true);
        } else {
            productAdapter.setLimitEnabled(false);
            updateExpandState(false);
        }
    }

    @Override
    public void onNetResult(SuningJsonTask task, SuningNetResult result) {
        // Task 3000 is the detail request sent by requestOrderDetail; on failure its error message
        // is shown. A failed 3001 result is ignored.
        switch (task.getId()) {
            case 3000:
                if (result.isSuccess()) {
                    bindOrderDetail(result);
                } else {
                    displayToast(result.getErrorMessage());
                }
                break;
            case 3001:
                if (result.isSuccess()) {
                    handleLogisticsResult(result);
                }
                break;
            default:
        }

    }

    private void handleLogisticsResult(SuningNetResult result) {
        DistributionInfo distributionInfo = (DistributionInfo) result.getData();
        // The row is shown only when a detail list exists and both its first entry and that
        // entry's first delivery item are non-null; only that first item's text is written.
        if (distributionInfo.getDetailList() != null
                && distributionInfo.getDetailList().get(0) != null
                && distributionInfo.getDetailList().get(0).getDeliveryItems() != null
                && distributionInfo.getDetailList().get(0).getDeliveryItems().get(0) != null) {
            logisticsInfoLayout.setVisibility(View.VISIBLE);
            // 显示最新的物流状态
            deliveryInfoText.setText(distributionInfo.getDetailList().get(0).getDeliveryItems().get(0).getItemText());
            deliveryDateText.setText(distributionInfo.getDetailList().get(0).getDeliveryItems().get(0).getItemText());
        }
    }

    private void jumpToProductUrl(String urlStr, String clickId, String batchIds, MyProductOrderDetailNew orderDetail) {
        // Navigation happens only when batchIds is empty or PriceFormatter.countUnits does not
        // return 16 for it; otherwise the tap does nothing. The given clickId is logged when
        // present, else a fixed default event id.
        if (TextUtils.isEmpty(batchIds) || 16 != PriceFormatter.countUnits(batchIds)) {
            if (!TextUtils.isEmpty(clickId)) {
                StatisticsTools.setClickEvent(clickId);
            } else {
                StatisticsTools.setClickEvent("1220921");
            }
            SuningLog.d("jumpWeb", "url =" + urlStr);
            new ActivityNavigator(this).openWebView(urlStr);
        }
    }

    /**
     * 展开多的按钮
     */
    private void showMoreButtonsPopup() {
        // Only reached from onOrderButtonClicked when more than maxVisibleButtons buttons exist,
        // so this early return guards direct calls with fewer buttons.
        if (orderDetail.getOrderBtnList().size() < maxVisibleButtons) {
            return;
        }

        // A focusable, outside-touchable popup sized to its content, so a tap elsewhere closes it.
        final PopupWindow popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.layout_order_more_pop, null);
        ListView moreBtnList = (ListView) view.findViewById(R.id.lv_btns);


        // The popup lists every button from index maxVisibleButtons - 1 onward, the ones the
        // "more" slot replaced; with 6 buttons that is subList(3, 6), buttons 3, 4 and 5.
        List<CommBtnModel> btnModelList = orderDetail.getOrderBtnList().subList(maxVisibleButtons - 1, orderDetail.getOrderBtnList().size());
        CommBtnAdapter moreBtnAdapter = new CommBtnAdapter(LayoutInflater.from(this), btnModelList);
        // A popup entry runs the same handler as a bottom slot and then closes the popup.
        moreBtnAdapter.setOnButtonClickListener(new CommBtnAdapter.OnButtonClickListener() {
            @Override
            public void onButtonClick(CommBtnModel btnModel) {
                handleButtonClick(btnModel);
                popupWindow.dismiss();
            }
        });
        moreBtnList.setAdapter(moreBtnAdapter);
        // The view is measured before it is shown so its width and height are known for
        // positioning.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        popupWindow.setContentView(view);

        int location[] = new int[2];
        // The popup is centered horizontally on the "more" slot with its bottom edge at the slot's
        // top. For a slot at x=600 that is 160 wide and a popup 200 wide, x = 600 + 80 - 100 =
        // 580, and y is the slot's top minus the popup height.
        buttonList.get(maxVisibleButtons - 1).getLocationOnScreen(location);
        popupWindow.showAtLocation(buttonList.get(maxVisibleButtons - 1), Gravity.NO_GRAVITY,
                location[0] + buttonList.get(maxVisibleButtons - 1).getWidth() / 2 - width / 2, location[1] - height);

    }

    /**
     * Number of bottom slots; when the order has more buttons than this, the last slot shows
     * "more".
     */
    private static final int maxVisibleButtons = 4;

    private void onOrderButtonClicked(int buttonIndex) {
        // Only when the buttons overflow does the last slot open the popup; otherwise the slot
        // index maps straight to the button list, which refreshButtons filled one button per
        // visible slot.
        if (orderDetail.getOrderBtnList().size() > maxVisibleButtons && buttonIndex == maxVisibleButtons - 1) {
            showMoreButtonsPopup();
            return;
        }

        handleButtonClick(orderDetail.getOrderBtnList().get(buttonIndex));
    }

    private void handleButtonClick(CommBtnModel btnModel) {
        if (btnModel == null) {
            return;
        }
        // The type string is parsed as an int, so a non-numeric type throws NumberFormatException.
        // Types 8 and 9 open the review page with flag "0" or "1", 12 opens the button's own URL,
        // 10 opens logistics, and any other type does nothing.
        int clickBtnType = Integer.valueOf(btnModel.getType());
        SuningLog.e(TAG, "btnType =" + clickBtnType);
        switch (clickBtnType) {
            case 8:
                openCommentPage("0");
                break;
            case 9:
                openCommentPage("1");
                break;
            case 12:
                new ActivityNavigator(this).openWebView(btnModel.getUrl());
                break;
            case 10:
                openLogistics();
                break;
            default:
        }

    }

    private void openCommentPage(String fromFlag) {
        // Builds the review URL from the review base, the order id from the bound detail, the
        // vendorCode from the intent and the flag. For order "A1", vendor "V2" and flag "1" the
        // path is wap/orderReviewList-A1-V2-1-0.htm.
        StringBuilder stringBuffer = new StringBuilder();
        stringBuffer.append(SuningUrl.REVIEW_SUNING_COM);
        stringBuffer.append("wap/orderReviewList-");
        stringBuffer.append(orderDetail.getOrderId());
        stringBuffer.append("-");
        stringBuffer.append(vendorCode);
        stringBuffer.append("-");
        stringBuffer.append(fromFlag);
        stringBuffer.append("-0.htm");
        SuningLog.e(TAG, "toCommentAndAgain stringBuffer.toString() =" + stringBuffer.toString());
        new ActivityNavigator(this).openWebView(stringBuffer.toString());
    }

    private void reserved() {
    }

    private void setButtonStyle(String btnTypeStr, Button orderBtn) {
        // 设置按钮样式
        int btnType = Integer.valueOf(btnTypeStr);
        SuningLog.e(TAG, "setComBtnColor btnTypeInt =" + btnType);
        switch (btnType) {
            case 1:
            case 2:
            case 3:
            case 4:
                orderBtn.setBackgroundResource(R.drawable.btn_pay_bg);
                orderBtn.setTextColor(getResources().getColor(R.color.no_transparent_white));
                break;
            case 6:
            case 7:
            case 10://物流详情
            case 11:
                orderBtn.setBackgroundResource(R.drawable.pub_btn_ff6600_bg);
                orderBtn.setTextColor(getResources().getColor(R.color.search_color_four));
                break;
            default:
                orderBtn.setBackgroundResource(R.drawable.pub_btn_grey_bg);
                orderBtn.setTextColor(getResources().getColor(R.color.color_black_333333));
        }
    }

    private void bindOrderDetail(SuningNetResult result) {
        // orderDetail is assigned first because every bind method below reads the field rather
        // than taking a parameter.
        orderDetail = (MyOrderDetailNew) result.getData();
        // The content area starts INVISIBLE in initViews and is revealed by the first successful
        // result.
        if (contentLayout.getVisibility() != View.VISIBLE) {
            contentLayout.setVisibility(View.VISIBLE);
        }
        orderIdText.setText(orderDetail.getOrderId());
        reserved();
        bindReceiverInfo();
        bindProductList();
        String value = orderDetail.getInvoiceTypeName();
        // The invoice line is type name, separator, then title, and only the type name is
        // recolored.
        String big = value + getString(R.string.signpoint) + orderDetail.getInvoiceTitle();
        CartTextUtils.highlightText(big, invoiceNameText, value, getResources().getColor(R.color.color_black_333333));
        bindPriceInfo();
        refreshButtons();
    }

    private void refreshButtons() {
        // A missing or empty button list hides both the button bar and the occlusion layer.
        if (orderDetail.getOrderBtnList() != null
                && orderDetail.getOrderBtnList().size() > 0) {
            buttonLayout.setVisibility(View.VISIBLE);
            expandButtonOcclusionLayout.setVisibility(View.VISIBLE);
            // All four slots are reset to INVISIBLE first so slots used by an earlier bind do not
            // keep stale text. INVISIBLE rather than GONE keeps their space.
            for (int i = 0; i < buttonList.size(); ++i) {
                buttonList.get(i).setVisibility(View.INVISIBLE);
            }
            List<CommBtnModel> btnList = orderDetail.getOrderBtnList();
            // With at most four buttons, each gets its own slot, so buttonList, which has four
            // entries, is never indexed past its end.
            if (btnList.size() <= maxVisibleButtons) {
                for (int i = 0; i < btnList.size(); ++i) {
                    buttonList.get(i).setText(btnList.get(i).getText());
                    buttonList.get(i).setVisibility(View.VISIBLE);
                    setButtonStyle(btnList.get(i).getType(), buttonList.get(i));
                }
            } else {
                // With more than four, slots 0 to 2 show the first three buttons and slot 3 shows
                // "more". For 6 buttons, buttons 0 to 2 appear and 3 to 5 go to the popup.
                for (int i = 0; i < maxVisibleButtons; ++i) {
                    buttonList.get(i).setVisibility(View.VISIBLE);
                    if (i == maxVisibleButtons - 1) {
                        // 最后一个位置显示“更多”，点击弹出其余按钮
                        buttonList.get(i).setText(R.string.order_list_more);
                        setButtonStyle("-1", buttonList.get(i));
                    } else {
                        buttonList.get(i).setText(btnList.get(i).getText());
                        setButtonStyle(btnList.get(i).getType(), buttonList.get(i));
                    }
                }
            }
        } else {
            buttonLayout.setVisibility(View.GONE);
            expandButtonOcclusionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * bind收货人信息
     */
    private void bindReceiverInfo() {
        // Label plus name, with the first four characters recolored grey. The address line below
        // does the same with its first five characters.
        String value = StringUtil.getStringRes(R.string.goods_receiver) + orderDetail.getReceiverName();
        CartTextUtils.highlightRange(value, contactNameText, 0, 4, getResources().getColor(R.color.color_gray_999999));
        contactTelText.setText(orderDetail.getReceiverTel());
        String big = StringUtil.getStringRes(R.string.act_order_detail_address_hint) + orderDetail.getReceiverAddr();
        CartTextUtils.highlightRange(big, addressText, 0, 5, getResources().getColor(R.color.color_gray_999999));
    }

    private void bindPriceInfo() {
        orderTimeText.setText(orderDetail.getSubmitTime());
        payModelText.setText(orderDetail.getPayMethodContent());
        // The product amount is formatted to decimals and placed into a currency-prefix format
        // string. The paid amount gets the currency character in front and goes to
        // PriceFormatter.addPrice with a size of 14dp converted to pixels.
        orderProductPriceText.setText(getString(R.string.act_cart2_rmb_prefix, StringUtil.formatDecimal(orderDetail.getProductAmt())));
        String big = StringUtil.getStringRes(R.string.char_renminbi) + StringUtil.formatDecimal(orderDetail.getPayAmt());
        SpannableString payAmtStr = PriceFormatter.addPrice(big, DimenUtils.dip2px(this, 14.0F));

        realPayText.setText(payAmtStr);
    }

    private void bindProductList() {
        if (orderDetail.getProductList() != null
                && orderDetail.getProductList().size() > 0) {
            String name = orderDetail.getVendorName();
            productListView.setVisibility(View.VISIBLE);
            supplierLayout.setVisibility(View.VISIBLE);
            // An empty vendor name or that fixed vendor code switches to the shop-name string and
            // a different icon; otherwise the vendor's own name is shown.
            if (TextUtils.isEmpty(name) || "0000000000".equals(orderDetail.getVendorCode())) {
                name = getResources().getString(R.string.user_feel_shop_name);
                supplierImage.setImageResource(R.drawable.icon_bg_suning_shop);
            } else {
                supplierImage.setImageResource(R.drawable.icon_bg_normal_cshop);
            }
            supplierNameText.setText(name);
            supplierStatusText.setText(orderDetail.getOrderStatus());
            productAdapter.setOrderData(orderDetail.getVendorCode(), orderDetail.getProductList());
            // The expand row appears only when there are more products than the adapter's
            // maxDisplayCount. Its label follows the adapter's current limit flag, and fewer
            // products hide the row.
            if (orderDetail.getProductList().size() > MyProductOrderAdapter.maxDisplayCount) {
                updateExpandState(productAdapter.isLimitEnabled());
            } else {
                expandAllLayout.setVisibility(View.GONE);
            }
            productAdapter.setLimitEnabled(productAdapter.isLimitEnabled());
        } else {
            supplierLayout.setVisibility(View.GONE);
            productListView.setVisibility(View.GONE);
            expandAllLayout.setVisibility(View.GONE);
        }
    }

    private void updateExpandState(boolean isExpanded) {
        // This is also the path that first shows the expand row, so callers need not set its
        // visibility themselves.
        if (expandAllLayout.getVisibility() != View.VISIBLE) {
            expandAllLayout.setVisibility(View.VISIBLE);
        }
        // true shows the down arrow and a label built from the adapter's hidden count, with the
        // count recolored. If the adapter reports 3, the label is the prefix string, then "3",
        // then the suffix string. false shows the up arrow and the collapse label that
        // toggleExpand checks for.
        if (isExpanded) {
            expandOperImage.setImageDrawable(getResources().getDrawable(R.drawable.chat_quick_ask_btn_down));
            String value = "" + productAdapter.getHiddenCount();
            String big = getString(R.string.act_order_order_detail_ever) + value
                    + getString(R.string.act_order_order_detail_num);
            CartTextUtils.highlightText(big, expandOperText, value, getResources().getColor(R.color.search_color_four));
        } else {
            expandOperImage.setImageDrawable(getResources().getDrawable(R.drawable.chat_quick_ask_btn_up));
            expandOperText.setText(R.string.order_detail_close_expand);
        }

    }

    private void initViews() {
        orderIdText = (TextView) findViewById(R.id.view_order_detail_order_id);
        TextView orderIdCopy = (TextView) findViewById(R.id.view_order_detail_order_id_copy);
        deliveryInfoText = (TextView) findViewById(R.id.delivery_info);
        deliveryDateText = (TextView) findViewById(R.id.delivery_date);
        logisticsInfoLayout = (LinearLayout) findViewById(R.id.logistics_info_layout);

        contactNameText = (TextView) findViewById(R.id.contact_name);
        contactTelText = (TextView) findViewById(R.id.contact_tel);
        addressText = (TextView) findViewById(R.id.address);

        supplierImage = (ImageView) findViewById(R.id.image_icon);
        supplierNameText = (TextView) findViewById(R.id.text_product_supplier);
        supplierStatusText = (TextView) findViewById(R.id.product_supplier_status);
        supplierLayout = (RelativeLayout) findViewById(R.id.product_supplier_layout);
        productListView = (MyHeightListView) findViewById(R.id.list_product);
        expandOperText = (TextView) findViewById(R.id.text_product_oper);
        expandOperImage = (ImageView) findViewById(R.id.image_oproduct_oper);
        expandAllLayout = (LinearLayout) findViewById(R.id.expand_all_order_layout);

        invoiceNameText = (TextView) findViewById(R.id.text_invoce_name);
        orderTimeText = (TextView) findViewById(R.id.order_time_tv);
        payModelText = (TextView) findViewById(R.id.pay_model_tv);
        orderProductPriceText = (TextView) findViewById(R.id.order_product_price);
        realPayText = (TextView) findViewById(R.id.product_price_orderdetail_realpay);

        contentLayout = (RelativeLayout) findViewById(R.id.layout_order_detail_content);
        expandButtonOcclusionLayout = findViewById(R.id.expand_button_occlusion_layout);
        buttonLayout = (LinearLayout) findViewById(R.id.linear_btn);
        // Buttons and the occlusion layer stay GONE until refreshButtons finds buttons to show.
        expandButtonOcclusionLayout.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.GONE);

        buttonList.add((Button) findViewById(R.id.btn_0));
        buttonList.add((Button) findViewById(R.id.btn_1));
        buttonList.add((Button) findViewById(R.id.btn_2));
        buttonList.add((Button) findViewById(R.id.btn_3));

        // Each slot starts INVISIBLE and routes clicks to this activity's onClick, which picks the
        // slot index from the view id.
        for (int i = 0; i < buttonList.size(); ++i) {
            buttonList.get(i).setVisibility(View.INVISIBLE);
            buttonList.get(i).setOnClickListener(this);
        }

        // 初始化隐藏
        contentLayout.setVisibility(View.INVISIBLE);
        orderIdCopy.setOnClickListener(this);
        logisticsInfoLayout.setVisibility(View.GONE);
        supplierLayout.setVisibility(View.GONE);
        productListView.setVisibility(View.GONE);
        expandAllLayout.setVisibility(View.GONE);

        logisticsInfoLayout.setOnClickListener(this);

        productAdapter = new MyProductOrderAdapter(this, true);
        // Taps inside a product row are sent to jumpToProductUrl.
        productAdapter.setClickListener(new MyProductOrderAdapter.OnOrderButtonClickListener() {
            @Override
            public void onOrderButtonClick(String url, String clickId, String batchIds, MyProductOrderDetailNew product) {
                jumpToProductUrl(url, clickId, batchIds, product);
            }
        });
        productListView.setAdapter(productAdapter);

        expandAllLayout.setOnClickListener(this);
    }

    private void requestOrderDetail() {
        OrderDetailTask request = new OrderDetailTask();
        // The id 3000 is what onNetResult matches to bind the reply; loading type 1 is passed
        // through to executeNetTask.
        request.setParams(omsOrderId, vendorCode);
        request.setId(3000);
        request.setLoadingType(1);
        executeNetTask(request);
    }

    private void updateShopCartCount() {
        // Skips everything if the cart service is unavailable. Counts above 99 are shown as "99+",
        // so 150 displays "99+", and a zero count hides the badge.
        CartService cartService = (CartService) getService("shop_cart");
        if (cartService != null) {
            int cartNum = cartService.getCartNum2();
            if (cartNum > 0) {
                shopCartNumText.setVisibility(View.VISIBLE);
                if (cartNum > 99) {
                    shopCartNumText.setText("99+");
                } else {
                    shopCartNumText.setText(String.valueOf(cartNum));
                }
            } else {
                shopCartNumText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
