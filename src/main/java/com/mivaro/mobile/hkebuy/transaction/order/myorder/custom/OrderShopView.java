/*
 * Shows one vendor's part of an order as a card in the order list: a shop header with status and
 * an optional pay countdown, the product list, a price summary, and up to four action buttons,
 * with a popup for any extra buttons. The constructors only inflate the layout and wire fixed
 * listeners. initData stores the context and the two models and then fills every section through
 * initShopView. The click handlers read those same fields, so initData must run before any tap.
 * Button taps end in comBtnClick, which forwards the order, the vendor and the chosen button to
 * the listener set through setOnItemBtnClick.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.custom;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.commodity.home.custom.MyHeightListView;
import com.mivaro.mobile.hkebuy.config.AppConfig;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.OrderDetailNewActivity;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.OrderListNewActivity;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.adapter.OrderShopProductAdapter;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.adapter.ShopListAdapter;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.adapter.subpageadapter.CommBtnAdapter;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.CommBtnModel;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.StoreOrderVendorDetail;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.VendorOrder;
import com.mivaro.mobile.hkebuy.transaction.shopcart.util.CartTextUtils;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.PriceFormatter;
import com.mivaro.mobile.hkebuy.util.StringUtil;
import com.mivaro.mobile.pageroute.routerUtil.PageRouterUtils;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.mobile.utils.DimenUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderShopView extends LinearLayout implements View.OnClickListener {
    private final static String TAG = OrderShopView.class.getSimpleName();
    private AnimationDrawable aniDraw;
    private View viewTop;
    private LinearLayout linearOrderShop;//订单店铺信息区域
    private CheckBox checkMegerPay;
    private ImageView imageShopIcon;
    private TextView textShopName;
    private ImageView imageRed;
    private TextView textShopOrderId;
    private TextView textShopOrderStatus;
    private LinearLayout linearPayTip;
    private TextView textPayTip;

    //商品列表
    private MyHeightListView listView;

    private RelativeLayout relativeReservePrice;//预约金额

    private LinearLayout linearReserveStart;
    private LinearLayout linearReserveEnd;
    private TextView textReserveEndTip;
    private TextView textReserveTotalPrice;
    private TextView textReservePriceDelivery;
    private TextView textReserveEndPrice;

    private LinearLayout linearNormalOrderPrice;
    private TextView textNormalTotalPrice;
    private TextView textNormalPriceDelivery;

    //合并支付金额背景
    private View viewAmountVisible;

    private LinearLayout linearBtn;//订单按钮根布局区域
    /**
     * Holds btn_0 to btn_3 in that order, so a position in this list matches both the tag passed
     * to btnClick and the index into the vendor's button list.
     */
    private List<Button> mBtnList = new ArrayList<>();
    // 用于标注，按钮数大于该值时，才显示更多btn
    private static int MAX_BTN = 4;

    /**
     * Both models are set only by initData, and every bind and click path dereferences them.
     */
    private VendorOrder orderNewInfoModel;//源订单实体
    private StoreOrderVendorDetail vendorModel;
    private Context mContext;
    private ShopListAdapter.OrderMergePayListener orderMergePayListener;

    /**
     * 底部点击事件监听
     */
    private OrderListNewActivity.OnCommBtnClickListener onItemBtnClick;

    public OrderShopView(Context context) {
        super(context);
        initView();
    }

    public OrderShopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public OrderShopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * 按钮对应所有点击事件
     *
     * @param clickTag
     */
    private void btnClick(int clickTag) {
        SuningLog.e(TAG, "btnClick tag =" + clickTag);
        if (vendorModel.getButtonList().size() > MAX_BTN && clickTag == MAX_BTN - 1) {
            showMoreBtns();
        } else {
            comBtnClick(vendorModel.getButtonList().get(clickTag));
        }
    }

    /**
     * 按钮点击回调
     *
     * @param vStatusesModel
     */
    private void comBtnClick(CommBtnModel vStatusesModel) {
        if (onItemBtnClick != null) {
            onItemBtnClick.onCommBtnClick(orderNewInfoModel, vendorModel, vStatusesModel);
        }
    }

    /**
     * 复制订单号
     */
    private void copyOrderId() {
        StatisticsTools.setClickEvent("1220313");
        ClipboardManager clipboard = (ClipboardManager) getContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(orderNewInfoModel.getOrderId());
        ((SuningActivity) getContext()).displayToast(getResources().getString(
                R.string.order_logistics_copy_success));
    }

    /**
     * 查看订单详情
     */
    private void enterOrderDetail() {
        StatisticsTools.setClickEvent("1220303");
        Intent intent = new Intent();
        intent.setClass(mContext, OrderDetailNewActivity.class);
        //订单类型为1时要传omsOrderId
        if ("1".equals(orderNewInfoModel.getOrderType())) {
            intent.putExtra("omsOrderId", orderNewInfoModel.getOmsOrderId());
        }
        intent.putExtra("orderId",orderNewInfoModel.getOrderId());
        intent.putExtra("vendorCode", vendorModel.getVendorCode());
        mContext.startActivity(intent);
    }

    /**
     * 进入商铺
     */
    private void enterShop() {
        StatisticsTools.setClickEvent("1220311");
        String vendorCode = vendorModel.getVendorCode();
        if (TextUtils.isEmpty(vendorCode) || "0000000000".equals(vendorCode)) {
            return;
        }
        if (AppConfig.getMainVendorCode().equals(vendorCode)) {
            new ActivityNavigator(getContext()).openHwgPage();
        } else {
            PageRouterUtils.getInstance().route(0, 1115, vendorCode);
        }
    }

    /**
     * Rebinds every section from the current models, so a reused view shows the new vendor's data.
     * It expects getItemList to be non-null, because only its size is checked.
     */
    private void initShopView() {
        //是否展示上边间隔view
        if (orderNewInfoModel.isFirstVendor()) {
            viewTop.setVisibility(VISIBLE);
        } else {
            viewTop.setVisibility(GONE);
        }
        textShopName.setText(vendorModel.getVendorName());
        //显示支付倒计时等额外信息
        showTopStatusTip();
        //订单状态
        textShopOrderStatus.setText(vendorModel.getTransStatus());
        // Status colour code "1" selects the highlight colour; any other value, including null,
        // gives dark grey.
        if ("1".equals(vendorModel.getTransStatusColor())) {
            textShopOrderStatus.setTextColor(getResources().getColor(R.color.search_color_four));
        } else {
            textShopOrderStatus.setTextColor(getResources().getColor(R.color.color_black_333333));
        }
        //商铺图标和名称
        if ("1".equals(orderNewInfoModel.getOrderType())) {
            //订单类型为1时隐藏店铺的箭头
            textShopName.setCompoundDrawables(null, null, null, null);
            imageShopIcon.setImageResource(R.drawable.store_icon);
        } else if ("1".equals(vendorModel.getVendorType())) {
            Drawable drawable = getResources().getDrawable(R.drawable.public_icon_jump_page_right);
            drawable.setBounds(0, 0, DimenUtils.dip2px(mContext, 15), DimenUtils.dip2px(mContext, 15));
            textShopName.setCompoundDrawables(null, null, drawable, null);
            imageShopIcon.setImageResource(R.drawable.icon_bg_normal_cshop);
        } else if ("2".equals(vendorModel.getVendorType())){
            Drawable drawable = getResources().getDrawable(R.drawable.public_icon_jump_page_right);
            drawable.setBounds(0, 0, DimenUtils.dip2px(mContext, 15), DimenUtils.dip2px(mContext, 15));
            textShopName.setCompoundDrawables(null, null, drawable, null);
            imageShopIcon.setImageResource(R.drawable.icon_bg_swl_shop);
        } else {
            textShopName.setCompoundDrawables(null, null, null, null);
            imageShopIcon.setImageResource(R.drawable.icon_bg_suning_shop);
        }
        //商品列表
        if (vendorModel.getItemList().size() > 0) {
            if (View.VISIBLE != listView.getVisibility()) {
                listView.setVisibility(View.VISIBLE);
            }
            // A new adapter is built on every bind, so the list always reflects this vendor's
            // items.
            OrderShopProductAdapter adapter = new OrderShopProductAdapter(mContext, vendorModel.getItemList(), orderNewInfoModel,
                    vendorModel.getVendorCode());
            listView.setAdapter(adapter);
        } else {
            listView.setVisibility(View.GONE);
        }
        //金额
        showPriceView();

        //按钮
        showBottmBtn();
    }

    /**
     * Inflating with this view as root attaches the layout and returns this view itself, so the
     * view listener below makes a tap anywhere on the card open the order detail.
     */
    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_order_shop, this);
        viewTop = findViewById(R.id.view_top);
        linearOrderShop = findViewById(R.id.linear_order_shop);
        checkMegerPay = findViewById(R.id.chcek_meger_pay);
        imageShopIcon = findViewById(R.id.image_shop_icon);
        textShopName = findViewById(R.id.text_shop_name);
        imageRed = findViewById(R.id.image_red);
        textShopOrderId = findViewById(R.id.text_shop_order_id);
        textShopOrderStatus = findViewById(R.id.text_shop_order_status);
        linearPayTip = findViewById(R.id.linear_pay_tip);
        textPayTip = findViewById(R.id.text_pay_tip);

        listView = findViewById(R.id.list_view);

        relativeReservePrice = findViewById(R.id.relative_reserve_price);
        linearReserveStart = findViewById(R.id.linear_reserve_start);
        linearReserveEnd = findViewById(R.id.linear_reserve_end);
        textReserveEndTip = findViewById(R.id.text_reserve_end_tip);
        textReserveTotalPrice = findViewById(R.id.text_reserve_total_price);
        textReservePriceDelivery = findViewById(R.id.text_reserve_price_delivery);
        textReserveEndPrice = findViewById(R.id.text_reserve_end_price);

        linearNormalOrderPrice = findViewById(R.id.linear_normal_order_price);
        textNormalTotalPrice = findViewById(R.id.text_normal_total_price);
        textNormalPriceDelivery = findViewById(R.id.text_normal_price_delivery);
        viewAmountVisible = findViewById(R.id.view_amount_visible);

        linearBtn = findViewById(R.id.linear_btn);

        mBtnList.add((Button) findViewById(R.id.btn_0));
        mBtnList.add((Button) findViewById(R.id.btn_1));
        mBtnList.add((Button) findViewById(R.id.btn_2));
        mBtnList.add((Button) findViewById(R.id.btn_3));


        linearOrderShop.setOnClickListener(this);
        imageRed.setOnClickListener(this);
        // imageRed and checkMegerPay use this listener, but onClick has no case for their ids, so
        // taps on them do nothing.
        checkMegerPay.setOnClickListener(this);
        textShopOrderId.setOnClickListener(this);

        //进入订单详情
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                SuningLog.e(TAG, "setOnItemClickListener");
                enterOrderDetail();
            }
        });
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                enterOrderDetail();
            }
        });
        // The buttons start INVISIBLE rather than GONE, so they keep their space in the row until
        // showBottmBtn fills them.
        for (int i = 0; i < mBtnList.size(); i++) {
            mBtnList.get(i).setVisibility(INVISIBLE);
            mBtnList.get(i).setOnClickListener(this);
        }
    }

    /**
     * Style "0" gives a grey button with dark text, "1" gives the pay background with white text,
     * and any other value, including null, gives the orange background with orange text.
     */
    private void setComBtnColor(String colorKey, Button button) {
        if ("0".equals(colorKey)) {
            button.setBackgroundResource(R.drawable.pub_btn_grey_bg);
            button.setTextColor(getResources().getColor(R.color.color_black_333333));
        } else if ("1".equals(colorKey)) {
            button.setBackgroundResource(R.drawable.btn_pay_bg);
            button.setTextColor(getResources().getColor(R.color.white));
        } else {
            button.setBackgroundResource(R.drawable.pub_btn_ff6600_bg);
            button.setTextColor(getResources().getColor(R.color.search_color_four));
        }
    }

    /**
     * Shows the button row only when the vendor has buttons, and otherwise hides the whole row.
     */
    private void showBottmBtn() {
        final List<CommBtnModel> buttonList = vendorModel.getButtonList();
        if (buttonList != null && buttonList.size() > 0) {
            linearBtn.setVisibility(VISIBLE);
            final int count = buttonList.size();
            // All four slots are reset first so that buttons from an earlier bind of this view do
            // not stay visible.
            for (int i = 0; i < mBtnList.size(); i++) {
                mBtnList.get(i).setVisibility(View.INVISIBLE);
            }
            //按钮数超过MAX_BTN时，最后一位显示更多
            if (count <= MAX_BTN) {
                for (int i = 0; i < count; i++) {
                    final CommBtnModel vStatusesModel = buttonList.get(i);
                    mBtnList.get(i).setText(vStatusesModel.getText());
                    mBtnList.get(i).setVisibility(View.VISIBLE);
                    setComBtnColor(vStatusesModel.getStyle(), mBtnList.get(i));
                }
            } else {
                for (int i = 0; i < MAX_BTN; i++) {
                    mBtnList.get(i).setVisibility(View.VISIBLE);
                    if (i == MAX_BTN - 1) {
                        mBtnList.get(i).setText(R.string.order_list_more);
                        setComBtnColor("0", mBtnList.get(i));
                    } else {
                        final CommBtnModel vStatusesModel = buttonList.get(i);
                        mBtnList.get(i).setText(vStatusesModel.getText());
                        setComBtnColor(vStatusesModel.getStyle(), mBtnList.get(i));
                    }
                }
            }


            // Replaces each slot's listener with a closure that captures its index and model, so
            // after this runs, slot taps no longer reach onClick or btnClick. Slots at or beyond
            // count capture null, but they are invisible.
            for (int i = 0; i < mBtnList.size(); i++) {
                final CommBtnModel vStatusesModel = i < count ? buttonList.get(i) : null;
                final int index = i;
                mBtnList.get(i).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        {
                            if (count <= MAX_BTN) {
                                comBtnClick(vStatusesModel);
                            } else {
                                if (index == MAX_BTN - 1) {//更多
                                    showMoreBtns();
                                } else {
                                    comBtnClick(vStatusesModel);
                                }
                            }
                        }
                    }
                });
            }
        } else {
            linearBtn.setVisibility(GONE);
        }

    }

    /**
     * 显示更多列表
     */
    private void showMoreBtns() {
        List<CommBtnModel> buttonList = vendorModel.getButtonList();
        if (buttonList.size() < MAX_BTN) {
            return;
        }
        final PopupWindow popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set together with outside-touchable and focusable, which lets a
        // tap outside the popup or the back key dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());// 设置背景透明
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        View popView = LayoutInflater.from(mContext).inflate(R.layout.layout_order_more_pop, null);
        ListView listBtns = popView.findViewById(R.id.lv_btns);
        List<CommBtnModel> tempList = buttonList.subList(MAX_BTN - 1, buttonList.size());
        CommBtnAdapter adapter = new CommBtnAdapter(LayoutInflater.from(mContext), tempList);
        adapter.setOnButtonClickListener(new CommBtnAdapter.OnButtonClickListener() {
            @Override
            public void onButtonClick(CommBtnModel commBtnModel) {
                comBtnClick(commBtnModel);
                popupWindow.dismiss();
            }
        });
        listBtns.setAdapter(adapter);
        // The content is measured unconstrained before it is shown, so its size can be used to
        // place it.
        popView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popWidth = popView.getMeasuredWidth();
        int popHeight = popView.getMeasuredHeight();
        popupWindow.setContentView(popView);
        int[] location = new int[2];
        mBtnList.get(MAX_BTN - 1).getLocationOnScreen(location);
        // Centres the popup horizontally on the fourth slot and puts its bottom edge at that
        // slot's top. For example, a slot at x=800 that is 200 wide, with a popup 300 wide, gives
        // x = 800 + 100 - 150 = 750.
        popupWindow.showAtLocation(mBtnList.get(MAX_BTN - 1), Gravity.NO_GRAVITY, location[0] + mBtnList.get(MAX_BTN - 1).getWidth() / 2 - popWidth / 2, location[1] - popHeight);
    }

    /**
     * 订单编号悬浮框
     */
    private void showOrderIdPop() {
        StatisticsTools.setClickEvent("1220312");
        View popView = LayoutInflater.from(getContext()).inflate(R.layout.layout_shop_order_id, null);
        TextView viewShopOrderIdPop = (TextView) popView.findViewById(R.id.view_shop_order_id_pop);
        LinearLayout layoutShopOrderIdPop = (LinearLayout) popView.findViewById(R.id.layout_shop_order_id_pop);
        viewShopOrderIdPop.setText(orderNewInfoModel.getOrderId());
        final PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());// 设置背景透明
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        layoutShopOrderIdPop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                copyOrderId();
                popupWindow.dismiss();
            }
        });
        popView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popWidth = popView.getMeasuredWidth();
        int popHeight = popView.getMeasuredHeight();
        int[] location = new int[2];
        textShopOrderId.getLocationOnScreen(location);
        // x centres the popup on the order id text, the same way as in showMoreBtns, and y is the
        // text's top plus the popup's measured height.
        popupWindow.showAtLocation(textShopOrderId, Gravity.NO_GRAVITY, location[0] + textShopOrderId.getWidth() / 2 - popWidth / 2, location[1] + popHeight);
    }

    /**
     * Only the card marked as the order's last vendor shows the order total and the optional
     * shipping charge; the other cards show the viewAmountVisible strip instead. The reserve-price
     * block is hidden in both branches.
     */
    private void showPriceView() {
        if (orderNewInfoModel.isLastVendor()) {
            viewAmountVisible.setVisibility(View.GONE);
            SpannableString priceSpan = PriceFormatter.formatAmount(StringUtil.formatDecimal(orderNewInfoModel.getOrderAmt()), DimenUtils.sp2px(mContext, 16));
            relativeReservePrice.setVisibility(View.GONE);
            linearNormalOrderPrice.setVisibility(View.VISIBLE);
            textNormalTotalPrice.setText(priceSpan);
            // When a shipping charge is present, it is formatted at 13sp and written to both the
            // normal and the reserve delivery texts, so the two never disagree.
            if (TextUtils.isEmpty(orderNewInfoModel.getShipChargeAmt())) {
                textNormalPriceDelivery.setVisibility(View.GONE);
                textReservePriceDelivery.setVisibility(View.GONE);
            } else {
                textNormalPriceDelivery.setVisibility(View.VISIBLE);
                textReservePriceDelivery.setVisibility(View.VISIBLE);
                SpannableString shipChargeSpan = PriceFormatter.formatAmount(StringUtil.formatDecimal(orderNewInfoModel.getShipChargeAmt()), DimenUtils.sp2px(mContext, 13));
                textNormalPriceDelivery.setText(mContext.getString(R.string.act_order_list_product_delivery_price, shipChargeSpan));
                textReservePriceDelivery.setText(mContext.getString(R.string.act_order_list_product_delivery_price, shipChargeSpan));
            }
        } else {
            viewAmountVisible.setVisibility(View.VISIBLE);
            relativeReservePrice.setVisibility(View.GONE);
            linearNormalOrderPrice.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_shop_order_id:
                showOrderIdPop();
                break;
            case R.id.linear_order_shop:
                enterShop();
                break;
            case R.id.btn_0:
                btnClick(0);
                break;
            case R.id.btn_1:
                btnClick(1);
                break;
            case R.id.btn_2:
                btnClick(2);
                break;
            case R.id.btn_3:
                btnClick(3);
                break;
            default:
                break;
        }
    }

    /**
     * The pay tip appears only on the first vendor's card and only when there is a countdown text.
     * The countdown part of the message is highlighted in orange.
     */
    private void showTopStatusTip() {
        if (orderNewInfoModel.isFirstVendor()) {
            if (!TextUtils.isEmpty(orderNewInfoModel.getPayCountDownTime())) {
                linearPayTip.setVisibility(VISIBLE);
                CartTextUtils.highlightText(mContext.getString(R.string.order_to_pay_, orderNewInfoModel.getPayCountDownTime()), textPayTip,
                        orderNewInfoModel.getPayCountDownTime(), getResources().getColor(R.color.color_ff6600));
            } else {
                linearPayTip.setVisibility(GONE);
            }
        } else {
            linearPayTip.setVisibility(GONE);
        }
    }

    /**
     * mContext is set only here; the constructors leave it null. Call this before any click can
     * happen, and again whenever the view is reused for another vendor.
     */
    public void initData(Context context, VendorOrder orderNewInfoModel, StoreOrderVendorDetail vendorModel) {
        this.mContext = context;
        this.orderNewInfoModel = orderNewInfoModel;
        this.vendorModel = vendorModel;
        initShopView();
    }

    public void setOnItemBtnClick(OrderListNewActivity.OnCommBtnClickListener onItemBtnClick) {
        this.onItemBtnClick = onItemBtnClick;
    }

    /**
     * 合并支付参数，当前参数未使用
     *
     * @param orderCount
     * @param selectIdList
     * @param checkBoxState
     */
    public void setMergeParams(int orderCount, List<String> selectIdList, boolean checkBoxState) {
        //隐藏合并支付勾选框
        checkMegerPay.setVisibility(GONE);
    }

    public void setOrderMergePayListener(ShopListAdapter.OrderMergePayListener orderMergePayListener) {
        this.orderMergePayListener = orderMergePayListener;
    }
}
