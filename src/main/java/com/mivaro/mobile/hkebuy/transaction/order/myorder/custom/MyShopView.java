/*
 * Renders one shop's part of an order in the order list and carries out every action offered on
 * it. The host passes the order, the shop order and its flags to setParam. setParam then runs
 * initShopView, which fills the header, the product list and the price footer. Through
 * showVisibleBtnList it also decides which action buttons appear inline and which move into a
 * "more" pop-up. Clicks arrive at onClick, which opens screens, shows dialogs or starts network
 * tasks. Confirm-receipt results return to shopResultListener, while cancel, delete and
 * review-content results go to the listener the host supplied. The context is cast to the app's
 * base activity class for dialogs, loading views, toasts and network checks.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.custom;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask.OnResultListener;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.base.host.share.main.ShareActivity;
import com.mivaro.mobile.hkebuy.base.webview.WebViewActivity;
import com.mivaro.mobile.hkebuy.commodity.home.custom.MyHeightListView;
import com.mivaro.mobile.hkebuy.config.AppConfig;
import com.mivaro.mobile.hkebuy.display.search.util.StringFormatUtil;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui.GoodsEvaluateActivitys;
import com.mivaro.mobile.hkebuy.host.pageroute.DefaultPageRouter;
import com.mivaro.mobile.hkebuy.cart.CartService;
import com.mivaro.mobile.hkebuy.shopcart.ui.StatisticsTracker;
import com.mivaro.mobile.hkebuy.review.EvaluatePrepareInfo2;
import com.mivaro.mobile.hkebuy.review.net.ReviewContentTask;
import com.mivaro.mobile.hkebuy.service.shopcart.model.CartItem;
import com.mivaro.mobile.hkebuy.service.shopcart.model.CartResponse;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.LogisticsDetailActivity;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.delivery.DeliveryItem;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.delivery.DeliveryPackage;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.delivery.LogisticDetail;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.ESInfomationSubmitActivity;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.MyOrderListActivity;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.MyWaitPayOrdersListActivity;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.OrderDetailActivity;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.SelectEvaAndReviewProductActivity;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.adapter.OrderListAdapter.OnOrderActionListener;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.adapter.ProductOrderAdapter;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyOrder;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyOrderPackage;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyProductOrder;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyProductOrderDetail;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyShopOrder;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.pay.OrderStatusMapper;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.task.CShopConfirmTask;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.task.CancelOrderTask;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.task.ConfirmCShopOrderTask;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.task.DeleteOrderTask;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.PriceFormatter;
import com.mivaro.mobile.pageroute.routerUtil.PageRouterUtils;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.mobile.utils.DimenUtils;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for every control bound in showShopView, so onClick dispatches on
 * view ID. All rendering and actions read the order pair and flags stored by setParam.
 */
public class MyShopView extends LinearLayout implements OnClickListener {
    /**
     * Task IDs that shopResultListener switches on. A task started with any other ID is ignored by
     * this view; the cancel, delete and review tasks use different IDs and report to the host
     * listener instead.
     */
    private static final int ORDER_CONFIRM_RECEPT_TASK_ID = 4000;
    private static final int QUERY_CSHOP_CONFIRM_TASK_ID = 4001;
    private static final int ORDER_FACTORY_CONFIRM_RECEPT_TASK_ID = 4002;
    /**
     * Built once in showShopView, called from the constructor. Every other method dereferences it,
     * so it is non-null from construction on.
     */
    private ShopViewHolder shopHolder;
    /**
     * Set only by setParam, together with mOrder. Nearly every render and click path dereferences
     * both, so none of them can run before setParam.
     */
    private MyShopOrder mShopOrder;
    /**
     * Together with mWaitRecept, picks which list screen the post-confirm dialog reopens and which
     * click statistics event is sent.
     */
    public boolean mWaitPay = false;
    public boolean mWaitRecept = false;
    /**
     * setParam overwrites the value it receives with the order's rebuy flag. When false, the price
     * footer is hidden, the rebuy button stays gone, and the order-level clauses of the bottom-bar
     * test in initOrderBottomBtnOption cannot apply.
     */
    public boolean mShowBottom = false;
    /**
     * Replaced by setParam. The casts to the base activity class assume the context passed there
     * is such an activity; any other context would throw ClassCastException on the first dialog or
     * loading call.
     */
    private Context mContext;
    private MyOrder mOrder;
    /**
     * Receives pay-button clicks with the order and shop order. When null, pay clicks do nothing.
     */
    private OnOrderActionListener onItemBtnClick;
    /**
     * Taken from the red-packet image the first time it is shown and reused on later binds. It is
     * started when the packet is shown and stopped when it is hidden.
     */
    private AnimationDrawable aniDraw;
    /**
     * Supplied by the host through setParam. The cancel (ID 1001), delete (ID 1002) and
     * review-content (ID 10004) tasks report here, so hiding their loading view and handling their
     * results happen outside this class.
     */
    private SuningNetTask.OnResultListener resultListener;
    /**
     * Routes the results of tasks this view starts with its own IDs to the matching handler. An
     * unknown ID falls through to default and is dropped.
     */
    private OnResultListener shopResultListener = new OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            switch (task.getId()) {
                case ORDER_CONFIRM_RECEPT_TASK_ID:
                    disposeOrderConfirmReceptResult(result);
                    break;
                case QUERY_CSHOP_CONFIRM_TASK_ID:
                    disposeOrderConfirmResult(result);
                    break;
                case ORDER_FACTORY_CONFIRM_RECEPT_TASK_ID:
                    disposeFactoryConfirmAcceptResult(result);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Told the checkbox state, the order's merge type and the order ID on every merge-pay checkbox
     * click. May be null, in which case the click does nothing.
     */
    private MyOrderListActivity.OrderActionCallback orderMergePayListener;
    /**
     * The host's full order list. getTotalShopOrderList searches it for orders sharing this
     * order's ID, so when it is null or empty, rebuy adds nothing and logs no events.
     */
    private List<MyOrder> myOrderList;

    /**
     * Inflates layout_shop into this view and binds the holder. Nothing is displayed until
     * setParam supplies data.
     */
    public MyShopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_shop, this);
        showShopView();
    }

    /**
     * Shown after a confirm-receipt result. When status is true, two buttons are offered:
     * not_to_eva reopens the order list, and act_order_empty_to_eva routes to the evaluation page.
     * When false, only a confirm button is offered, and it reopens the list.
     */
    private void cofirmResultDialog(String title, final boolean status) {
        OnClickListener goLeftListenler = new OnClickListener() {

            @Override
            public void onClick(View v) {
                StatisticsTools.setClickEvent("778001001");
                // Routes with page code 1036 and no parameter. This listener is passed next to the
                // act_order_empty_to_eva label.
                DefaultPageRouter route = new DefaultPageRouter(mContext);
                route.route(0, 1036, null);
            }
        };
        OnClickListener evaOrOrderListListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (status) {
                    StatisticsTools.setClickEvent("778001002");
                }
                Intent intent = new Intent();
                // When both flags are true, the waitReceive extra is written second and replaces
                // waitPay. When neither is true, the general order list opens instead of the
                // filtered one.
                if (mWaitRecept || mWaitPay) {
                    if (mWaitPay) {
                        intent.putExtra("orderStatus", "waitPay");
                    }
                    if (mWaitRecept) {
                        intent.putExtra("orderStatus", "waitReceive");
                    }
                    intent.setClass(mContext, MyWaitPayOrdersListActivity.class);
                } else {
                    intent.setClass(mContext, MyOrderListActivity.class);
                }
                intent.putExtra("updateAgain", true);
                // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing instance of
                // the target list in the task, so the user returns to that list rather than
                // stacking a new copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(intent);
            }
        };
        if (status) {
            PriceFormatter.showDialog((SuningActivity) mContext, null, title, StringFormatUtil.getString(R.string.not_to_eva), evaOrOrderListListener, StringFormatUtil.getString(R.string
                    .act_order_empty_to_eva), goLeftListenler);
        } else {
            ((SuningActivity) mContext).displayDialog(null, title, null, null, StringFormatUtil.getString(R.string.pub_confirm), evaOrOrderListListener);
        }
    }

    /**
     * Second step of the confirm-receipt flow, reached from displayCShopConfirmDialog. When
     * offline it shows a toast and stops. Otherwise the loading view stays up until
     * disposeOrderConfirmReceptResult hides it.
     */
    private void comfirmReciept(String orderId, String eddVal, String vendorCode) {
        if (!((SuningActivity) mContext).isNetworkAvailable()) {
            ((SuningActivity) mContext).showNetworkErrorToast();
            return;
        }
        ((SuningActivity) mContext).showLoadingView();
        ConfirmCShopOrderTask task = new ConfirmCShopOrderTask();
        task.setMonitorInfo(StatisticsTracker.Module.ORDER, "com.mivaro" + "" + "" + "" + "" + ".mobile" + ".hkebuy" +
                ".transaction" + ".order.myorder.MyReserveOrderDetailActivity","ofs-hkcdqrsh-20105", "系统错误或网络异常");
        // ID 4000 sends the result through shopResultListener to disposeOrderConfirmReceptResult.
        task.setId(ORDER_CONFIRM_RECEPT_TASK_ID);
        task.setOnResultListener(shopResultListener);
        task.setOrderInfo(orderId, eddVal, vendorCode);
        task.execute();

    }

    /**
     * First step of the confirm-receipt flow, used by both confirm buttons. It queries the package
     * and item data for this order and shop. Unlike comfirmReciept it does not check the network
     * first; disposeOrderConfirmResult hides the loading view.
     */
    private void confirmAcceiptInList() {
        ((SuningActivity) mContext).showLoadingView();
        CShopConfirmTask task = new CShopConfirmTask();
        task.setQueryParams(mOrder.getOrderId(), mShopOrder.getSupplierCode());
        task.setId(QUERY_CSHOP_CONFIRM_TASK_ID);
        task.setOnResultListener(shopResultListener);
        task.execute();
    }

    /**
     * params must carry orderId, itemIds and supplierCode, as filled in by
     * disposeOrderConfirmResult. Only the got-it button submits; the other button just closes the
     * dialog.
     */
    private void displayCShopConfirmDialog(final Map<String, String> params) {
        OnClickListener confirmListener = new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                comfirmReciept(params.get("orderId"), params.get("itemIds"), params.get("supplierCode"));
            }
        };
        OnClickListener cancelListener = new OnClickListener() {

            @Override
            public void onClick(View arg0) {

            }
        };
        ((SuningActivity) mContext).displayDialog(null, getResources().getString(R.string.act_myebuy_order_cshop_confirm), getResources().getString(R.string.no_get_thing),
                cancelListener, getResources().getString(R.string.geted_thing), confirmListener);
    }

    /**
     * The cancel request is sent only when the order ID is non-empty; with an empty ID the confirm
     * button does nothing. The loading view shown here is not hidden in this class, because the
     * result goes to the host listener under ID 1001.
     */
    private void displayCancleDialog(final String orderId) {
        OnClickListener confirmCancelListener = new OnClickListener() {//"确定"按钮  点击监听

            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(orderId)) {
                    ((SuningActivity) mContext).showLoadingView();
                    CancelOrderTask task = new CancelOrderTask();
                    task.setMonitorInfo(StatisticsTracker.Module.ORDER, "com.mivaro" + "" + "" + "" + "" + ".mobile" + ".hkebuy" +
                            ".transaction" + ".order.myorder.MyReserveOrderDetailActivity", "ofs-hkddlbqx-20102", "系统错误或网络异常");
                    task.setOrderId(orderId);
                    task.setId(1001);
                    task.setOnResultListener(resultListener);
                    task.execute();
                }
            }
        };
        OnClickListener cancleListener = new OnClickListener() {//"取消"按钮  点击监听

            @Override
            public void onClick(View v) {
            }
        };
        ((SuningActivity) mContext).displayDialog("", mContext.getResources().getString(R.string.order_list_cancle_order_toast), mContext.getResources().getString(R.string.pub_cancel),
                cancleListener, mContext.getResources().getString(R.string.pub_confirm), confirmCancelListener);
    }

    /**
     * Unlike cancel, delete shows no loading view and sends even an empty order ID. The result
     * goes to the host listener under ID 1002.
     */
    private void displayDeleteDialog(final String orderId) {
        OnClickListener okListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                DeleteOrderTask task = new DeleteOrderTask();
                task.setMonitorInfo(StatisticsTracker.Module.ORDER, "com.mivaro" + "" + "" + "" + "" + ".mobile" + ".hkebuy" +
                        ".transaction.order" + ".myorder.MyOrderListActivity","ofs-hkddsc-20104", "系统错误或网络异常");
                task.setId(1002);
                task.setOrderInfo(orderId, "1");
                task.setOnResultListener(resultListener);
                task.execute();
            }
        };
        OnClickListener cancleListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        };
        ((SuningActivity) mContext).displayDialog(null, mContext.getResources().getString(R.string.order_delete_ensure), mContext.getResources().getString(R.string.pub_cancel), cancleListener,
                mContext.getResources().getString(R.string.pub_confirm), okListener);
    }

    /**
     * Shows the full order ID in a small pop-up anchored to the order ID text, with a row that
     * copies the ID to the clipboard and then closes the pop-up.
     */
    private void displayOrderIdPop() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_shop_order_id, null);
        TextView view = (TextView) contentView.findViewById(R.id.view_shop_order_id_pop);
        LinearLayout copyLayout = (LinearLayout) contentView.findViewById(R.id.layout_shop_order_id_pop);
        view.setText(mOrder.getOrderId());
        final PopupWindow popWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
        // A non-null background together with outside-touchable lets a touch outside the window
        // dismiss it. Focusable lets the back key close it as well.
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setOutsideTouchable(true);
        popWindow.setFocusable(true);
        copyLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                StatisticsTools.setClickEvent("1220313");
                disposeOrderIdCopy();
                popWindow.dismiss();
            }
        });
        // Measuring with unspecified specs gives the wrap-content size before the window exists.
        // The offsets below need that size.
        contentView.measure(0, 0);
        int popWidth = contentView.getMeasuredWidth();
        int popHeight = contentView.getMeasuredHeight();
        int[] location = new int[2];
        shopHolder.orderIdText.getLocationOnScreen(location);
        // Centres the pop-up horizontally on the text and places it one pop-up height below the
        // text's top edge. For example, text at x=100 with width 200 and a pop-up 120 wide gives x
        // = 100 + 100 − 60 = 140.
        popWindow.showAtLocation(shopHolder.orderIdText, Gravity.NO_GRAVITY, location[0] + shopHolder.orderIdText.getWidth() / 2 - popWidth / 2, location[1] + popHeight);
    }

    /**
     * Handles results tagged 4002. Success offers evaluation, error code 3 sends the user to
     * login, and any other failure shows the generic failure dialog.
     */
    private void disposeFactoryConfirmAcceptResult(SuningNetResult result) {
        ((SuningActivity) mContext).hideLoadingView();
        if (result.isSuccess()) {
            cofirmResultDialog(StringFormatUtil.getString(R.string.act_myebuy_order_confirm_recept_success_to_eva), true);
        } else {
            //errCode=3表示用户需要去登录
            if (result.getErrorCode() == 3) {
                ((SuningActivity) mContext).gotoLogin();
            } else {
                cofirmResultDialog(StringFormatUtil.getString(R.string.act_myebuy_order_confirm_recept_failure), false);
            }
        }
    }

    /**
     * Opens the resale web page for this shop order. The orderNumber parameter is "multy" when the
     * shop has more than one product and "single" for one or zero; for example, 2 products give
     * "&orderNumber=multy".
     */
    private void disposeOneKeySale() {
        StringBuilder url = new StringBuilder();
        url.append(SuningUrl.SHP_SUNING_COM);
        url.append("b2cOrder/resell.do?queryOrderId=");
        url.append(mShopOrder.getOrderId());
        if (mShopOrder.getTotalProductCount() > 1) {
            url.append("&orderNumber=multy");
        } else {
            url.append("&orderNumber=single");
        }
        url.append("&orderSource=1");
        url.append("&orderChannel=50");
        Intent intent = new Intent();
        // The URL travels in the "background" extra, the same key entryModifyOrderWebview uses for
        // its web view.
        intent.putExtra("background", url.toString());
        intent.setClass(mContext, WebViewActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Result of the final confirm-receipt submit. Success offers evaluation, and error code 3
     * sends the user to login. All other failures end in a non-success dialog, which returns to
     * the list.
     */
    private void disposeOrderConfirmReceptResult(SuningNetResult result) {
        ((SuningActivity) mContext).hideLoadingView();
        if (result.isSuccess()) {
            cofirmResultDialog(StringFormatUtil.getString(R.string.act_myebuy_order_confirm_recept_success_to_eva), true);
        } else {
            //errCode=3表示用户需要去登录
            if (3 == result.getErrorCode()) {
                ((SuningActivity) mContext).gotoLogin();
            } else if (-1 == result.getDataType()) {
                // A data type of -1 means the payload is read as a String result code. Code "2"
                // shows the already-confirmed message; "1" and any other code show the generic
                // failure.
                String resultCode = (String) result.getData();
                if ("1".equals(resultCode)) {
                    cofirmResultDialog(StringFormatUtil.getString(R.string.act_myebuy_order_confirm_recept_failure), false);
                } else if ("2".equals(resultCode)) {
                    cofirmResultDialog(StringFormatUtil.getString(R.string.act_myebuy_order_confirmed_already), false);
                } else {
                    cofirmResultDialog(getResources().getString(R.string.act_myebuy_order_confirm_recept_failure), false);
                }
            } else {
                cofirmResultDialog(getResources().getString(R.string.act_myebuy_order_confirm_recept_failure), false);
            }
        }
    }

    /**
     * Result of the package query that starts confirm-receipt. It rebuilds the delivery packages
     * as MyOrderPackage objects and then chooses between opening the order detail and asking for
     * confirmation.
     */
    private void disposeOrderConfirmResult(SuningNetResult result) {
        ((SuningActivity) mContext).hideLoadingView();
        if (result.isSuccess()) {
            // Assumes a successful payload is a LogisticDetail. A retCode other than "0" shows the
            // server's error message as a toast when there is one, and otherwise does nothing.
            LogisticDetail detail = (LogisticDetail) result.getData();
            if ("0".equals(detail.getRetCode())) {
                List<MyOrderPackage> orderPackageList = null;
                List<DeliveryPackage> list = detail.getPackages();
                // A null or empty package list leaves orderPackageList null, so neither branch
                // below fires and the flow ends silently.
                if (list != null && list.size() > 0) {
                    orderPackageList = new ArrayList<MyOrderPackage>();
                    MyOrderPackage orderPackage;
                    for (DeliveryPackage p : list) {
                        orderPackage = new MyOrderPackage();
                        orderPackage.setOrderId(detail.getOrderId());
                        orderPackage.setSupplierCode(detail.getVendorCode());
                        // Every rebuilt package takes the detail's order ID and vendor code, and
                        // its confirm flag is set to "true".
                        orderPackage.setConfirmFlag("true");
                        List<DeliveryItem> dItemList = p.getItems();
                        if (dItemList != null && dItemList.size() > 0) {
                            List<MyProductOrderDetail> productList = new ArrayList<MyProductOrderDetail>();
                            MyProductOrderDetail poDetail;
                            for (DeliveryItem item : dItemList) {
                                poDetail = new MyProductOrderDetail();
                                poDetail.setProductCode(item.getPartNumber());
                                poDetail.setItemId(item.getItemId());
                                poDetail.setProductName(item.getProductName());
                                poDetail.setPrice(item.getPrice());
                                poDetail.setQuantityInt(item.getQty());
                                poDetail.setItemTaxAmount(item.getTax());
                                poDetail.setSupplierCode(item.getSupplierCode());
                                poDetail.setItemType(item.getItemType());
                                productList.add(poDetail);
                            }
                            orderPackage.setProductList(productList);
                            // buildItemIds runs only for a package that has items. The
                            // single-package path below requires non-empty item IDs before it
                            // offers confirmation.
                            orderPackage.buildItemIds();
                        }
                        orderPackageList.add(orderPackage);
                    }
                }
                // Two or more packages open the order detail screen instead of a dialog. Exactly
                // one package leads to the confirm dialog, but only when it belongs to this shop.
                if (orderPackageList != null && orderPackageList.size() > 1) {
                    enterOrderDetail();
                } else if (orderPackageList != null && orderPackageList.size() == 1) {
                    Map<String, String> params = new HashMap<String, String>();
                    MyOrderPackage pack = orderPackageList.get(0);
                    String vendorCode = mShopOrder.getSupplierCode();
                    // An empty supplier code on the shop order is replaced with the ten-zero code
                    // before comparison. This lets it match a package whose supplier code is that
                    // value.
                    if (TextUtils.isEmpty(vendorCode)) {
                        vendorCode = "0000000000";
                    }
                    // When the supplier codes differ or the package has no item IDs, no dialog is
                    // shown and the flow ends here, with the loading view already hidden.
                    if (vendorCode.equals(pack.getSupplierCode()) && !TextUtils.isEmpty(pack.getItemIds())) {
                        SuningLog.d("shop", "==shop==orderItemIds====" + pack.getItemIds());
                        SuningLog.d("shop", "==shop==orderId====" + pack.getOrderId());
                        SuningLog.d("shop", "==shop==supplierCode====" + pack.getSupplierCode());
                        params.put("orderId", pack.getOrderId());
                        params.put("itemIds", pack.getItemIds());
                        params.put("supplierCode", pack.getSupplierCode());
                        displayCShopConfirmDialog(params);
                    }
                }
            } else if (!TextUtils.isEmpty(detail.getErrMsg())) {
                ((SuningActivity) mContext).displayToast(detail.getErrMsg());
            }
        } else {
            if (!TextUtils.isEmpty(result.getErrorMessage())) {
                ((SuningActivity) mContext).displayToast(result.getErrorMessage());
            }
        }
    }

    /**
     * Puts the complete order ID on the system clipboard and confirms with a toast.
     */
    private void disposeOrderIdCopy() {
        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(mOrder.getOrderId());
        ((SuningActivity) mContext).displayToast(getResources().getString(R.string.order_logistics_copy_success));
    }

    /**
     * Adds every eligible product from all shop orders under this order ID back into the cart. On
     * success it offers a jump to the cart.
     */
    private void disposeOrderReBuy() {
        List<MyShopOrder> list = getTotalShopOrderList();
        List<CartItem> cartItems = new ArrayList<CartItem>();
        for (MyShopOrder s : list) {
            List<MyProductOrder> productOrders = s.getAllProducts();
            for (MyProductOrder o : productOrders) {
                // Invalid, gift, virtual and returned products are skipped, so an order made up
                // only of such items produces an empty list.
                if (!o.isInvalid() && !o.isGiftItem() && !o.isVirtualItem() && !o.isReturned()) {
                    CartItem item = new CartItem(s.getSupplierCode(), o.getProductCode());
                    cartItems.add(item);
                }
            }
        }
        // The cart service is looked up by name from the activity. When it is missing or no item
        // qualifies, nothing is added, but the loop below still logs one event per eligible item.
        CartService service = (CartService) ((SuningActivity) mContext).getService("shop_cart");
        if (null != service && !cartItems.isEmpty()) {
            service.addItemsToCart((SuningActivity) mContext, cartItems, new CartService.CartAddCallback() {

                @Override
                public void onResult(CartResponse response) {
                    if (response.isSuccessful()) {
                        PriceFormatter.showDialog((SuningActivity) mContext, null, mContext.getString(R.string.add_shopcart_success_to_pay), mContext.getString(R.string.pub_cancel), null,
                                mContext.getString(R.string.go_buy_car), new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        new ActivityNavigator(mContext).openShopcart();
                                    }
                                });
                    }
                }
            });
        }

        // Logs one recommendation event per item, whether or not the cart add succeeded, because
        // the add reports back asynchronously.
        for (CartItem item : cartItems) {
            String productCode = item.getItemNo();
            String shopCode = item.getShopCode();
            if (TextUtils.isEmpty(shopCode)) {
                shopCode = "0000000000";
            }
            // Builds a category such as order_orderbuy_1-1_p_<shop>_<product>, using the ten-zero
            // shop code when the item's shop code is empty. The exposure event in
            // statisticsOrderRebuy uses the same pattern without the "_p" part.
            String category = new StringBuffer("order").append("_").append("orderbuy").append("_").append("1-1").append("_").append("p").append("_").append(shopCode).append("_").append
                    (productCode).toString();
            StatisticsTools.customEvent("recommendation_trade", "recvalue", category);
        }
    }

    /**
     * Opens the information-submission screen for this shop order's ID.
     */
    private void enterESInfoActivity() {
        Intent intent = new Intent();
        intent.setClass(mContext, ESInfomationSubmitActivity.class);
        intent.putExtra("orderId", mShopOrder.getOrderId());
        mContext.startActivity(intent);
    }

    /**
     * Shared by the evaluate and review buttons. With exactly one product it acts on that product;
     * with zero or several it opens a product picker that receives both orders as parcelables.
     */
    private void enterEva() {
        List<MyProductOrder> poList = mShopOrder.getAllProducts();
        // A single product that qualifies for after-sale goes straight to evaluation. A single
        // gift product first fetches its earlier review content. A single product that is neither
        // does nothing.
        if (poList.size() == 1) {
            final MyProductOrder o = poList.get(0);
            if (o.isAfterSaleProduct()) {
                // The two "0" arguments are passed as literal values, and the shop's supplier
                // code, not the product's, is used for the evaluation.
                EvaluatePrepareInfo2 epi = new EvaluatePrepareInfo2(o.getOrderId(), o.getOrderItemId(), o.getOmsOrderId(), o.getOmsOrderItemId(), o.getProductCode(), "0",
                        o.getScore(), mShopOrder.getSupplierCode(), o.getProductName(), "0");
                skipToEva(epi);
            } else if (o.isGiftProduct()) {
                requestEvaluatedContent(o.getProductCode(), o.getProductId(), o.getSourceTag());
            }
        } else {
            Intent intent = new Intent();
            intent.setClass(mContext, SelectEvaAndReviewProductActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("shopOrder", mShopOrder);
            bundle.putParcelable("order", mOrder);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }
    }

    /**
     * Opens the order detail with both the order ID and this shop's supplier code. It is used by
     * product row clicks, the product icon case and multi-package confirmations.
     */
    private void enterOrderDetail() {
        Intent intent = new Intent(mContext, OrderDetailActivity.class);
        intent.putExtra("orderId", mOrder.getOrderId());
        intent.putExtra("supplierCode", mShopOrder.getSupplierCode());
        mContext.startActivity(intent);
    }

    /**
     * Taps on the shop header do nothing when the supplier code is empty, equals the ten-zero
     * code, or when sxFlag is "1". Otherwise the app's configured shop code opens its dedicated
     * page, and any other supplier routes with code 1115.
     */
    private void enterShop() {
        if (!TextUtils.isEmpty(mShopOrder.getSupplierCode()) &&
                !"0000000000".equals(mShopOrder.getSupplierCode()) && !"1".equals(mShopOrder.getSxFlag())) {
            String shopcodehk = AppConfig.getShopCode();
            if (shopcodehk.equals(mShopOrder.getSupplierCode())) {
                ActivityNavigator navigator = new ActivityNavigator(getContext());
                navigator.openHwgPage();
            } else {
                PageRouterUtils.getInstance().route(0, 1115, mShopOrder.getSupplierCode());
            }
        }
    }

    /**
     * Does nothing without a modify-order path. Otherwise it opens a web view at host +
     * "assss-web/" + path + "?orderId=<id>&noTitle=1".
     */
    private void entryModifyOrderWebview() {
        if (TextUtils.isEmpty(mShopOrder.getModifyOrderUrl())) {
            return;
        }
        String hostUrl = SuningUrl.ASSSS_SUNING_COM;
        String url = mShopOrder.getModifyOrderUrl();
        String orderId = mShopOrder.getOrderId();
        Intent intent = new Intent();
        StringBuilder sb = new StringBuilder();
        sb.append(hostUrl);
        sb.append("assss-web/");
        sb.append(url);
        sb.append("?orderId=");
        sb.append(orderId);
        sb.append("&noTitle=1");
        intent.putExtra("background", sb.toString());
        intent.setClass(mContext, WebViewActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Gathers the shop orders of every entry in myOrderList whose ID equals this order's ID. It
     * stops after the first matching entry whose rebuy flag is true. For example, matches A (flag
     * false) then B (flag true) then C give A's and B's shop orders; C is never reached.
     */
    private List<MyShopOrder> getTotalShopOrderList() {
        List<MyShopOrder> list = new ArrayList<MyShopOrder>();
        if (null == myOrderList || myOrderList.isEmpty()) {
            return list;
        }
        Iterator<MyOrder> it = myOrderList.iterator();
        while (it.hasNext()) {
            MyOrder order = it.next();
            if (mOrder.getOrderId().equals(order.getOrderId())) {
                list.addAll(order.getShopOrders());
                if (order.isRebuyFlag()) {
                    break;
                }
            }
        }
        return list;
    }

    /**
     * Used when at most four action codes are present. It shows each button straight from its
     * model flag rather than from the sorted code list, and decides whether the operation bar
     * shows at all.
     */
    private void initOrderBottomBtnOption() {
        // The bar shows when any shop-level action applies, or when the footer is enabled and any
        // order-level action applies. When nothing applies, both the bar and the white spacer are
        // hidden.
        if (mShopOrder.isShowBtnConfirm() || mShopOrder.isShowBtnLogistics() || mShopOrder.hasAfterSaleProduct() || mShopOrder.hasGiftProduct() || mShopOrder.isShowApplicationBtn() || mShopOrder.isShowBtnModifyOrder() || mShopOrder.isRefundFlag() || (mShowBottom && (mOrder.isShowDelete() || mOrder.isShowAtHomePay() || mOrder.isShowCancel() || mOrder.isShowRebuy() || mOrder.isShowPay()))) {
            shopHolder.operationLayout.setVisibility(View.VISIBLE);
            shopHolder.totalPriceWhiteView.setVisibility(VISIBLE);
            // One-key sale requires a shop order with the none-product flag, an order of type A,
            // and a supplier state that maps to code "SC". The same test adds code 11 in
            // showVisibleBtnList and showPopVisibleBtnMore.
            if (mShopOrder.isNoneProductFlagged() && mOrder.isOrderTypeA() && "SC".equals(OrderStatusMapper
                    .mapStatusToCode(mShopOrder.getSupplierState()))) {
                shopHolder.oneKeySaleButton.setVisibility(View.VISIBLE);
            } else {
                shopHolder.oneKeySaleButton.setVisibility(View.GONE);
            }
        } else {
            shopHolder.operationLayout.setVisibility(View.GONE);
            shopHolder.totalPriceWhiteView.setVisibility(GONE);
        }
        if (mOrder.isShowPay()) {
            shopHolder.payButton.setVisibility(View.VISIBLE);
        } else {
            shopHolder.payButton.setVisibility(View.GONE);
        }
        // The rebuy button also needs mShowBottom. Each bind that shows it logs exposure events
        // through statisticsOrderRebuy.
        if (mOrder.isShowRebuy() && mShowBottom) {
            shopHolder.buyAgainButton.setVisibility(View.VISIBLE);
            statisticsOrderRebuy();
        } else {
            shopHolder.buyAgainButton.setVisibility(View.GONE);
        }
        if (mOrder.isShowAtHomePay()) {
            shopHolder.otherPayButton.setVisibility(View.VISIBLE);
        } else {
            shopHolder.otherPayButton.setVisibility(View.GONE);
        }
        if (mOrder.isShowDelete()) {
            shopHolder.orderDeleteButton.setVisibility(View.VISIBLE);
        } else {
            shopHolder.orderDeleteButton.setVisibility(View.GONE);
        }
        if (mOrder.isShowCancel()) {
            shopHolder.cancelButton.setVisibility(View.VISIBLE);
        } else {
            shopHolder.cancelButton.setVisibility(View.GONE);
        }
        if (mShopOrder.isRefundFlag()) {
            shopHolder.factoryConfirmAcceptButton.setVisibility(View.VISIBLE);
        } else {
            shopHolder.factoryConfirmAcceptButton.setVisibility(View.GONE);
        }
        if (mShopOrder.isShowBtnConfirm()) {
            shopHolder.confirmAcceptButton.setVisibility(View.VISIBLE);
        } else {
            shopHolder.confirmAcceptButton.setVisibility(View.GONE);
        }
        if (mShopOrder.isShowBtnLogistics()) {
            shopHolder.queryLogisticsButton.setVisibility(View.VISIBLE);
        } else {
            shopHolder.queryLogisticsButton.setVisibility(View.GONE);
        }
        // The information-submission button replaces the logistics button, hiding it even when the
        // logistics flag set it visible just above.
        if (mShopOrder.isShowApplicationBtn()) {
            shopHolder.submitEsInfoButton.setVisibility(View.VISIBLE);
            shopHolder.queryLogisticsButton.setVisibility(View.GONE);
        } else {
            shopHolder.submitEsInfoButton.setVisibility(View.GONE);
        }
        if (mShopOrder.hasAfterSaleProduct()) {
            shopHolder.evaluateButton.setVisibility(View.VISIBLE);
        } else {
            shopHolder.evaluateButton.setVisibility(View.GONE);
        }
        // The review button appears only when the evaluate button does not, so at most one of the
        // two is visible.
        if (mShopOrder.hasGiftProduct() && !mShopOrder.hasAfterSaleProduct()) {
            shopHolder.reviewEvaButton.setVisibility(View.VISIBLE);
        } else {
            shopHolder.reviewEvaButton.setVisibility(View.GONE);
        }
        if (mShopOrder.isShowBtnModifyOrder()) {
            shopHolder.orderModifyButton.setVisibility(View.VISIBLE);
        } else {
            shopHolder.orderModifyButton.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the shop header, status, product list and prices, lays out the buttons, and then picks
     * the footer. It relies on mOrder, mShopOrder and mShowBottom being set first by setParam.
     */
    private void initShopView() {
        if (mOrder.isSplitOrder()) {
            shopHolder.topView.setVisibility(View.VISIBLE);
        } else {
            shopHolder.topView.setVisibility(View.GONE);
        }
        //店铺名字
        shopHolder.shopName.setText(mShopOrder.getSupplierName());
        SuningLog.i("shop", "==mShopOrder.getsupplierstate==" + mShopOrder.getSupplierState());

        // The red packet shows only when the show flag is "1" and the title, image URL, content
        // and page URL are all non-empty. This keeps redPkgClick from running without them.
        if (mShopOrder.getRedPkgInfo() != null && "1".equals(mShopOrder.getRedPkgInfo().getShowFlag()) && !TextUtils.isEmpty(mShopOrder.getRedPkgInfo().getTitle())
                && !TextUtils.isEmpty(mShopOrder.getRedPkgInfo().getImgUrl()) && !TextUtils.isEmpty(mShopOrder.getRedPkgInfo().getContent()) && !TextUtils.isEmpty(mShopOrder.getRedPkgInfo().getWebpageUrl())) {
            shopHolder.redPkgImage.setVisibility(View.VISIBLE);
            // The drawable is loaded from order_list_red once and cast to AnimationDrawable, so
            // that resource must be an animation list. Later binds just restart it if it has
            // stopped.
            if (aniDraw == null) {
                shopHolder.redPkgImage.setImageResource(R.drawable.order_list_red);
                aniDraw = (AnimationDrawable) shopHolder.redPkgImage.getDrawable();
            }
            if (!aniDraw.isRunning()) {
                aniDraw.start();
            }
        } else {
            shopHolder.redPkgImage.setVisibility(View.GONE);
            if (aniDraw != null && aniDraw.isRunning()) {
                aniDraw.stop();
            }
        }
        if (!TextUtils.isEmpty(mShopOrder.getSupplierState())) {
            shopHolder.orderStatusText.setText(mShopOrder.getSupplierState());
        } else {
            shopHolder.orderStatusText.setText(mShopOrder.getSupplierState());
        }

        // Status colour code "1" and code "2" each pick their own colour; any other value,
        // including null, gets the default dark text.
        if ("1".equals(mShopOrder.getStatusColor())) {
            shopHolder.orderStatusText.setTextColor(getResources().getColor(R.color.search_color_four));
        } else if ("2".equals(mShopOrder.getStatusColor())) {
            shopHolder.orderStatusText.setTextColor(getResources().getColor(R.color.pub_color_seveneen));
        } else {
            shopHolder.orderStatusText.setTextColor(getResources().getColor(R.color.color_black_333333));
        }
        //店铺图标
        if ("1".equals(mShopOrder.getSxFlag())) {
            // Branches are tested in order, so a shop with sxFlag "1" wins over the mptm flag,
            // shop type and overseas checks. Shops on this branch get no jump arrow, which matches
            // enterShop ignoring taps when sxFlag is "1".
            shopHolder.shopName.setCompoundDrawables(null, null, null, null);
            shopHolder.shopTypeIcon.setVisibility(View.VISIBLE);
            shopHolder.shopTypeIcon.setImageResource(R.drawable.icon_fresh_shop_log);
        } else if ("1".equals(mShopOrder.getMptmFlag())) {
            shopHolder.shopName.setCompoundDrawables(null, null, null, null);
            shopHolder.shopTypeIcon.setVisibility(View.VISIBLE);
            shopHolder.shopTypeIcon.setImageResource(R.drawable.icon_cart_special_log);
        } else if (MyShopOrder.ShopType.SWL.equals(mShopOrder.getShopType())) {
            Drawable drawable = getResources().getDrawable(R.drawable.public_icon_jump_page_right);
            // setCompoundDrawables draws the drawable with its current bounds, so the bounds are
            // set to a 15dp square first; without them the arrow would not appear.
            drawable.setBounds(0, 0, DimenUtils.dip2px(mContext, 15), DimenUtils.dip2px(mContext, 15));
            shopHolder.shopName.setCompoundDrawables(null, null, drawable, null);
            shopHolder.shopTypeIcon.setVisibility(View.VISIBLE);
            shopHolder.shopTypeIcon.setImageResource(R.drawable.icon_bg_swl_shop);
        } else if (mShopOrder.isHwg()) {
            // An overseas shop without a real supplier code (empty or the ten-zero code) shows no
            // arrow, matching the case enterShop skips.
            if ("0000000000".equals(mShopOrder.getSupplierCode()) || TextUtils.isEmpty(mShopOrder.getSupplierCode())) {
                shopHolder.shopName.setCompoundDrawables(null, null, null, null);
            } else {
                Drawable drawable = getResources().getDrawable(R.drawable.public_icon_jump_page_right);
                drawable.setBounds(0, 0, DimenUtils.dip2px(mContext, 15), DimenUtils.dip2px(mContext, 15));
                shopHolder.shopName.setCompoundDrawables(null, null, drawable, null);
            }
            shopHolder.shopTypeIcon.setVisibility(View.VISIBLE);
            shopHolder.shopTypeIcon.setImageResource(R.drawable.icon_bg_over_sea_shop);
        } else if (MyShopOrder.ShopType.SUNING.equals(mShopOrder.getShopType())) {
            shopHolder.shopName.setCompoundDrawables(null, null, null, null);
            shopHolder.shopTypeIcon.setVisibility(View.VISIBLE);
            shopHolder.shopTypeIcon.setImageResource(R.drawable.icon_bg_suning_shop);
        } else { //普通商家
            Drawable drawable = getResources().getDrawable(R.drawable.public_icon_jump_page_right);
            drawable.setBounds(0, 0, DimenUtils.dip2px(mContext, 15), DimenUtils.dip2px(mContext, 15));
            shopHolder.shopName.setCompoundDrawables(null, null, drawable, null);
            shopHolder.shopTypeIcon.setVisibility(View.VISIBLE);
            shopHolder.shopTypeIcon.setImageResource(R.drawable.icon_bg_normal_cshop);
        }
        //商品列表
        if (mShopOrder.getTotalProductCount() > 0) {
            if (shopHolder.productList.getVisibility() != View.VISIBLE) {
                shopHolder.productList.setVisibility(View.VISIBLE);
            }
            // A new adapter is built on every bind from this shop's products and supplier code.
            ProductOrderAdapter adapter = new ProductOrderAdapter(mContext, mShopOrder.getAllProducts(), mShopOrder.getSupplierCode());
            shopHolder.productList.setAdapter(adapter);
        } else {
            shopHolder.productList.setVisibility(View.GONE);
        }
        // The order total is formatted once at 14sp and shown in both footers, so whichever footer
        // becomes visible shows the same total.
        SpannableString spannableString = PriceFormatter.formatPrice(StringFormatUtil.formatPrice(mOrder.getTotalPay()), DimenUtils.sp2px(mContext, 14));
        shopHolder.normalTotalPriceText.setText(spannableString);
        shopHolder.bookTotalPriceText.setText(spannableString);

        //设置运费
        if (TextUtils.isEmpty(mOrder.getTotalShipPrice())) {
            shopHolder.shopDeliveryPriceText.setVisibility(View.GONE);
        } else {
            shopHolder.shopDeliveryPriceText.setVisibility(View.VISIBLE);
            shopHolder.shopDeliveryPriceText.setText(mContext.getString(R.string.act_order_list_product_delivery_price, mOrder.getTotalShipPrice()));
        }
        // Buttons are arranged before the footer branch below. The footer methods may set the
        // white spacer visible again.
        showVisibleBtnList();
        //底部提示文字
        if (!TextUtils.isEmpty(mOrder.getStorePayTip())) {
            shopHolder.bottomTipText.setText(mOrder.getStorePayTip());
            shopHolder.bottomTipText.setVisibility(View.VISIBLE);
        } else {
            shopHolder.bottomTipText.setVisibility(View.GONE);
        }
        // A false mShowBottom hides both price footers. Otherwise a type-B order gets the
        // deposit/balance footer and every other order gets the normal one.
        if (!mShowBottom) {
            shopHolder.bookPriceLayout.setVisibility(View.GONE);
            shopHolder.normalPriceLayout.setVisibility(View.GONE);
        } else if (mOrder.isOrderTypeB() && mShowBottom) {
            showYDOrderBottom();
        } else if (mShowBottom) {
            showNormalOrderBottom();
        }
    }

    /**
     * Opens the logistics screen for this order, scoped by this shop's supplier code.
     */
    private void queryLogistics() {
        Intent it = new Intent();
        it.putExtra("orderId", mOrder.getOrderId());
        SuningLog.e("MyShopView", "mShopOrder.getsuppliercode() =" + mShopOrder.getSupplierCode());
        it.putExtra("supplierCode", mShopOrder.getSupplierCode());
        it.setClass(mContext, LogisticsDetailActivity.class);
        mContext.startActivity(it);
    }

    /**
     * Only reachable through the red-packet image, which initShopView shows only when the title,
     * content, image URL and page URL are present. tipTitle and tipContent are forwarded
     * unchecked.
     */
    private void redPkgClick() {
        StatisticsTools.setClickEvent("778002001");
        Intent intent = new Intent();
        intent.putExtra("tipTitle", mShopOrder.getRedPkgInfo().getTipTitle());
        intent.putExtra("tipContent", mShopOrder.getRedPkgInfo().getTipContent());
        intent.putExtra("imgUrl", mShopOrder.getRedPkgInfo().getImgUrl());
        intent.putExtra("localUrl", R.drawable.icon_info);
        String title = mShopOrder.getRedPkgInfo().getTitle();
        intent.putExtra("title", title);
        // The page URL is sent as both webpageUrl and barcodeUrl. specialTitle joins the title and
        // content with a comma.
        intent.putExtra("webpageUrl", mShopOrder.getRedPkgInfo().getWebpageUrl());
        intent.putExtra("barcodeUrl", mShopOrder.getRedPkgInfo().getWebpageUrl());
        intent.putExtra("content", mShopOrder.getRedPkgInfo().getContent());
        intent.putExtra("specialTitle", title + "," + mShopOrder.getRedPkgInfo().getContent());
        intent.putExtra("shareWays", "1,2,3,4");
        intent.setClass(getContext(), ShareActivity.class);
        getContext().startActivity(intent);
    }

    /**
     * Fetches earlier review content for a gift product. When offline it shows a toast instead.
     * The result goes to the host listener under ID 10004, so the loading view shown here is
     * hidden there.
     */
    private void requestEvaluatedContent(String commodityCode, String commodityId, String serialNumber) {
        if (((SuningActivity) mContext).isNetworkAvailable()) {
            ((SuningActivity) mContext).showLoadingView();

            ReviewContentTask reviewContentTask = new ReviewContentTask();
            reviewContentTask.setId(10004);
            reviewContentTask.setOnResultListener(resultListener);
            // setParams takes the ID first and the code second, the reverse of this method's
            // parameter order.
            reviewContentTask.setParams(commodityId, commodityCode, serialNumber);
            reviewContentTask.execute();
        } else {
            ((SuningActivity) mContext).displayToast(R.string.cannot_get_one_eva_content);
        }
    }

    /**
     * Hides all 13 inline action buttons, one per code 0 to 12 used by showBtnBySortList. This
     * gives that method a clean slate before it shows exactly the chosen three.
     */
    private void setAllBtnGone() {
        shopHolder.payButton.setVisibility(View.GONE);
        shopHolder.otherPayButton.setVisibility(View.GONE);
        shopHolder.cancelButton.setVisibility(View.GONE);
        shopHolder.evaluateButton.setVisibility(View.GONE);
        shopHolder.reviewEvaButton.setVisibility(View.GONE);
        shopHolder.buyAgainButton.setVisibility(View.GONE);
        shopHolder.confirmAcceptButton.setVisibility(View.GONE);
        shopHolder.factoryConfirmAcceptButton.setVisibility(View.GONE);
        shopHolder.submitEsInfoButton.setVisibility(View.GONE);
        shopHolder.queryLogisticsButton.setVisibility(View.GONE);
        shopHolder.orderModifyButton.setVisibility(View.GONE);
        shopHolder.oneKeySaleButton.setVisibility(View.GONE);
        shopHolder.orderDeleteButton.setVisibility(View.GONE);
    }

    /**
     * Shows the buttons for the first three codes of an already sorted list. The list must hold at
     * least three entries; the only caller guarantees more than four. Code 0 is pay, 1 other pay,
     * 2 cancel, 3 evaluate, 4 review, 5 rebuy, 6 factory confirm, 7 confirm, 8 information submit,
     * 9 logistics, 10 modify, 11 one-key sale and 12 delete.
     */
    private void showBtnBySortList(ArrayList<Integer> list) {
        for (int i = 0; i < 3; i++) {
            // Each index is tested against every code, so a duplicated code shows the same button
            // twice and leaves fewer than three distinct buttons visible.
            if (list.get(i) == 0) {
                shopHolder.payButton.setVisibility(View.VISIBLE);
            }
            if (list.get(i) == 1) {
                shopHolder.otherPayButton.setVisibility(View.VISIBLE);
            }
            if (list.get(i) == 2) {
                shopHolder.cancelButton.setVisibility(View.VISIBLE);
            }
            if (list.get(i) == 3) {
                shopHolder.evaluateButton.setVisibility(View.VISIBLE);
            } else if (list.get(i) == 4) {
                shopHolder.reviewEvaButton.setVisibility(View.VISIBLE);
            }
            if (list.get(i) == 5) {
                shopHolder.buyAgainButton.setVisibility(View.VISIBLE);
                statisticsOrderRebuy();
            }
            if (list.get(i) == 6) {
                shopHolder.factoryConfirmAcceptButton.setVisibility(View.VISIBLE);
            }
            if (list.get(i) == 7) {
                shopHolder.confirmAcceptButton.setVisibility(View.VISIBLE);
            }
            if (list.get(i) == 8) {
                shopHolder.submitEsInfoButton.setVisibility(View.VISIBLE);
            }
            if (list.get(i) == 9) {
                shopHolder.queryLogisticsButton.setVisibility(View.VISIBLE);
            }
            if (list.get(i) == 10) {
                shopHolder.orderModifyButton.setVisibility(View.VISIBLE);
            }
            if (list.get(i) == 11) {
                shopHolder.oneKeySaleButton.setVisibility(View.VISIBLE);
            }
            if (list.get(i) == 12) {
                shopHolder.orderDeleteButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Normal footer: hides the booking layout and shows the normal price layout with the white
     * spacer.
     */
    private void showNormalOrderBottom() {
        shopHolder.bookPriceLayout.setVisibility(View.GONE);
        shopHolder.normalPriceLayout.setVisibility(View.VISIBLE);
        shopHolder.totalPriceWhiteView.setVisibility(VISIBLE);
    }

    /**
     * Builds the "more" pop-up from the same code list as showVisibleBtnList. After sorting, the
     * entries from index 3 onward are the ones not shown inline. For example, codes [12,0] plus
     * [9,3,7] sort to [0,3,7,9,12], so the pop-up offers logistics and delete.
     */
    private void showPopVisibleBtnMore() {
        ArrayList<Integer> visibleTobottomBtnList;
        List<Integer> btnList = new ArrayList<Integer>();
        btnList.addAll(mOrder.getAvailableOperations());
        btnList.addAll(mShopOrder.getButtonTypes());
        if (mShopOrder.isNoneProductFlagged() && mOrder.isOrderTypeA() && "SC".equals(OrderStatusMapper
                .mapStatusToCode(mShopOrder.getSupplierState()))) {
            btnList.add(Integer.valueOf(11));
        }
        // Sorting must match showVisibleBtnList exactly, or the pop-up would repeat or miss
        // buttons that the inline row shows.
        Collections.sort(btnList);
        // The cast holds because btnList was created as an ArrayList just above.
        visibleTobottomBtnList = (ArrayList<Integer>) btnList;
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_shop_more_btn_pop, null);
        TextView deleteMoreButton = (TextView) contentView.findViewById(R.id.btn_shop_order_delete_more);
        LinearLayout oneKeySaleMoreLayout = (LinearLayout) contentView.findViewById(R.id.layout_btn_one_key_sale_more);
        LinearLayout modifyMoreLayout = (LinearLayout) contentView.findViewById(R.id.layout_btn_shop_order_modify_more);
        LinearLayout queryLogisticsMoreLayout = (LinearLayout) contentView.findViewById(R.id.layout_btn_shop_query_logistics_more);
        deleteMoreButton.setVisibility(View.GONE);
        oneKeySaleMoreLayout.setVisibility(View.GONE);
        modifyMoreLayout.setVisibility(View.GONE);
        queryLogisticsMoreLayout.setVisibility(View.GONE);
        // buttons after the first three go into the pop window
        if (visibleTobottomBtnList.size() >= 4) {
            // Only codes 9 to 12 have a row in this pop-up. Any other code past index 2 shows
            // nothing.
            for (int i = 3; i < visibleTobottomBtnList.size(); i++) {
                switch (visibleTobottomBtnList.get(i)) {
                    case 12:
                        deleteMoreButton.setVisibility(View.VISIBLE);
                        break;
                    case 11:
                        oneKeySaleMoreLayout.setVisibility(View.VISIBLE);
                        break;
                    case 10:
                        modifyMoreLayout.setVisibility(View.VISIBLE);
                        break;
                    case 9:
                        queryLogisticsMoreLayout.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
        final PopupWindow popWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setOutsideTouchable(true);
        popWindow.setFocusable(true);
        OnClickListener clickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_shop_order_delete_more:
                        displayDeleteDialog(mOrder.getOrderId());
                        break;
                    case R.id.layout_btn_shop_query_logistics_more:
                        if (mWaitRecept) {
                            StatisticsTools.setClickEvent("1220501");
                        } else {
                            StatisticsTools.setClickEvent("1220302");
                        }
                        queryLogistics();
                        break;
                    case R.id.layout_btn_one_key_sale_more:
                        disposeOneKeySale();
                        break;
                    case R.id.layout_btn_shop_order_modify_more:
                        entryModifyOrderWebview();
                        break;
                }
                // Every row closes the pop-up after its action.
                popWindow.dismiss();
            }
        };
        deleteMoreButton.setOnClickListener(clickListener);
        oneKeySaleMoreLayout.setOnClickListener(clickListener);
        modifyMoreLayout.setOnClickListener(clickListener);
        queryLogisticsMoreLayout.setOnClickListener(clickListener);
        contentView.measure(0, 0);
        int popWidth = contentView.getMeasuredWidth();
        int popHeight = contentView.getMeasuredHeight();
        int[] location = new int[2];
        shopHolder.moreButton.getLocationOnScreen(location);
        // Centres the pop-up on the more button and places it one pop-up height above the button's
        // top edge, so it opens upward.
        popWindow.showAtLocation(shopHolder.moreButton, Gravity.NO_GRAVITY, location[0] + shopHolder.moreButton.getWidth() / 2 - popWidth / 2, location[1] - popHeight);
    }

    /**
     * Binds every layout view into the holder and registers this view as the click listener on the
     * header, every action button, the merge checkbox, the order ID text and the red packet.
     * Product rows instead log a click event and open the order detail.
     */
    private void showShopView() {
        shopHolder = new ShopViewHolder();
        shopHolder.topView = findViewById(R.id.view_top);
        shopHolder.shopLayout = (LinearLayout) findViewById(R.id.layout_order_shop);
        shopHolder.mergePayCheckBox = (CheckBox) findViewById(R.id.view_order_meger_pay);
        shopHolder.shopTypeIcon = (ImageView) findViewById(R.id.view_shop_type);
        shopHolder.shopName = (TextView) findViewById(R.id.view_shop_name);
        shopHolder.redPkgImage = (ImageView) findViewById(R.id.image_red);
        shopHolder.orderIdText = (TextView) findViewById(R.id.view_shop_order_id);
        shopHolder.orderStatusText = (TextView) findViewById(R.id.view_shop_order_status);
        shopHolder.productList = (MyHeightListView) findViewById(R.id.my_list_view);
        shopHolder.totalPriceWhiteView = findViewById(R.id.view_order_total_price_white);
        shopHolder.shopDeliveryPriceText = (TextView) findViewById(R.id.view_order_shop_price_delivery);
        shopHolder.operationLayout = (LinearLayout) findViewById(R.id.layout_shop_operation);
        shopHolder.queryLogisticsButton = (TextView) findViewById(R.id.btn_shop_query_logistics);
        shopHolder.confirmAcceptButton = (TextView) findViewById(R.id.btn_shop_confirm_accept);
        shopHolder.factoryConfirmAcceptButton = (TextView) findViewById(R.id.btn_factory_confirm_accept);
        shopHolder.oneKeySaleButton = (TextView) findViewById(R.id.btn_one_key_sale);
        shopHolder.submitEsInfoButton = (TextView) findViewById(R.id.btn_shop_submit_esinfo);
        shopHolder.evaluateButton = (TextView) findViewById(R.id.btn_shop_evaluate);
        shopHolder.reviewEvaButton = (TextView) findViewById(R.id.btn_shop_review_eva);
        shopHolder.orderModifyButton = (TextView) findViewById(R.id.btn_shop_order_modify);
        shopHolder.orderDeleteButton = (TextView) findViewById(R.id.btn_shop_order_delete);
        shopHolder.separateLine = findViewById(R.id.view_shop_separate_line);
        shopHolder.moreButton = (TextView) findViewById(R.id.btn_shop_order_more);
        shopHolder.buyAgainButton = (TextView) findViewById(R.id.btn_order_buy_again);
        //预约
        shopHolder.bookPriceLayout = (LinearLayout) findViewById(R.id.layout_book_order_shop_price);
        shopHolder.bookHintText = (TextView) findViewById(R.id.view_book_order_hint);
        shopHolder.bookTotalPriceText = (TextView) findViewById(R.id.view_book_order_total_price);
        shopHolder.bookTotalPriceLayout = (RelativeLayout) findViewById(R.id.layout_book_order_total_price);
        shopHolder.bookPrice2Text = (TextView) findViewById(R.id.view_book_order_price_2);
        shopHolder.bookPriceText = (TextView) findViewById(R.id.view_book_order_price);
        //普通
        shopHolder.normalPriceLayout = (LinearLayout) findViewById(R.id.layout_normal_shop_order_price);
        shopHolder.normalTotalPriceText = (TextView) findViewById(R.id.view_order_normal_total_price);
        shopHolder.cancelButton = (TextView) findViewById(R.id.btn_order_cancle);
        shopHolder.payButton = (TextView) findViewById(R.id.btn_order_pay);
        shopHolder.otherPayButton = (TextView) findViewById(R.id.btn_order_other_pay);

        shopHolder.bookPriceRow = (LinearLayout) findViewById(R.id.layout_book_order_price);
        shopHolder.bookDeliveryPriceText = (TextView) findViewById(R.id.view_book_order_shop_price_delivery);
        shopHolder.bottomTipText = (TextView) findViewById(R.id.text_bottom_tip);
        shopHolder.orderModifyButton.setOnClickListener(this);
        shopHolder.shopLayout.setOnClickListener(this);
        shopHolder.queryLogisticsButton.setOnClickListener(this);
        shopHolder.confirmAcceptButton.setOnClickListener(this);
        shopHolder.evaluateButton.setOnClickListener(this);
        shopHolder.reviewEvaButton.setOnClickListener(this);
        shopHolder.submitEsInfoButton.setOnClickListener(this);
        shopHolder.factoryConfirmAcceptButton.setOnClickListener(this);
        shopHolder.oneKeySaleButton.setOnClickListener(this);
        shopHolder.orderDeleteButton.setOnClickListener(this);
        shopHolder.payButton.setOnClickListener(this);
        shopHolder.cancelButton.setOnClickListener(this);
        shopHolder.otherPayButton.setOnClickListener(this);
        shopHolder.mergePayCheckBox.setOnClickListener(this);
        shopHolder.buyAgainButton.setOnClickListener(this);
        shopHolder.moreButton.setOnClickListener(this);
        shopHolder.orderIdText.setOnClickListener(this);
        shopHolder.redPkgImage.setOnClickListener(this);
        shopHolder.productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
                SuningLog.e("MyShopView", "onItemClick");
                StatisticsTools.setClickEvent("1220303");
                enterOrderDetail();
            }
        });
    }

    /**
     * Merges the order-level operation codes with the shop-level button codes, adding 11 when
     * one-key sale applies. With more than four codes, the sorted first three show inline and the
     * rest go behind the more button. Otherwise every button follows its own flag and the more
     * button is hidden.
     */
    private void showVisibleBtnList() {
        ArrayList<Integer> btnList = new ArrayList<Integer>();
        btnList.addAll(mOrder.getAvailableOperations());
        btnList.addAll(mShopOrder.getButtonTypes());
        if (mShopOrder.isNoneProductFlagged() && mOrder.isOrderTypeA() && "SC".equals(OrderStatusMapper
                .mapStatusToCode(mShopOrder.getSupplierState()))) {
            btnList.add(Integer.valueOf(11));
        }
        // Exactly four codes still use the flag-driven path, so up to four buttons can appear
        // inline. Five or more switch to three inline buttons plus "more".
        if (btnList.size() > 4) {
            shopHolder.operationLayout.setVisibility(View.VISIBLE);
            shopHolder.totalPriceWhiteView.setVisibility(VISIBLE);
            setAllBtnGone();
            Collections.sort(btnList);
            showBtnBySortList(btnList);
            shopHolder.moreButton.setVisibility(View.VISIBLE);
        } else {
            initOrderBottomBtnOption();
            shopHolder.moreButton.setVisibility(View.GONE);
        }
    }

    /**
     * Booking footer: shows the order tip when there is one, the shipping line, and either the
     * balance or the deposit amount. The balance is checked first, so it wins when both flags are
     * set.
     */
    private void showYDOrderBottom() {
        shopHolder.bookPriceLayout.setVisibility(View.VISIBLE);
        shopHolder.normalPriceLayout.setVisibility(View.GONE);
        if (TextUtils.isEmpty(mOrder.getOrderTips())) {
            shopHolder.bookHintText.setVisibility(View.GONE);
        } else {
            shopHolder.bookHintText.setVisibility(View.VISIBLE);
            shopHolder.bookHintText.setText(mOrder.getOrderTips());
        }
        shopHolder.bookTotalPriceLayout.setVisibility(View.VISIBLE);
        shopHolder.bookDeliveryPriceText.setVisibility(View.VISIBLE);
        shopHolder.bookDeliveryPriceText.setText(mContext.getString(R.string.act_order_list_product_delivery_price, mOrder.getTotalShipPrice()));
        shopHolder.totalPriceWhiteView.setVisibility(VISIBLE);
        String firstPay = mOrder.getDepositAmt();
        String lastPay = mOrder.getBalanceAmt();
        if (mOrder.isShowBalanceAmt()) {
            SpannableString spannableString = PriceFormatter.formatPrice(StringFormatUtil.formatPrice(lastPay), DimenUtils.sp2px(mContext, 14));
            shopHolder.bookPrice2Text.setText(StringFormatUtil.getString(R.string.act_myebuy_order_djt_should_pay_last));
            shopHolder.bookPriceText.setText(spannableString);
        } else if (mOrder.isShowDepositAmt()) {
            SpannableString spannableString = PriceFormatter.formatPrice(StringFormatUtil.formatPrice(firstPay), DimenUtils.sp2px(mContext, 14));
            shopHolder.bookPrice2Text.setText(StringFormatUtil.getString(R.string.act_myebuy_order_djt_should_pay_first));
            shopHolder.bookPriceText.setText(spannableString);
        } else {
            // With neither amount to show, the booking total row is hidden and the normal price
            // layout is shown alongside it.
            shopHolder.bookTotalPriceLayout.setVisibility(View.GONE);
            shopHolder.normalPriceLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Started for a result so the host activity receives the evaluation outcome under request code
     * 10001.
     */
    private void skipToEva(EvaluatePrepareInfo2 epi) {
        Intent intent = new Intent(mContext, GoodsEvaluateActivitys.class);
        intent.putExtra("evaluatePrepareInfo", epi);
        ((SuningActivity) mContext).startActivityForResult(intent, 10001);
    }

    /**
     * Logs one exposure event per eligible rebuy item, using the same filter as disposeOrderReBuy.
     * Runs each time the rebuy button is made visible.
     */
    private void statisticsOrderRebuy() {
        List<MyShopOrder> list = getTotalShopOrderList();
        List<CartItem> cartItems = new ArrayList<CartItem>();
        for (MyShopOrder s : list) {
            List<MyProductOrder> productOrders = s.getAllProducts();
            for (MyProductOrder o : productOrders) {
                if (!o.isInvalid() && !o.isGiftItem() && !o.isVirtualItem() && !o.isReturned()) {
                    CartItem item = new CartItem(s.getSupplierCode(), o.getProductCode());
                    cartItems.add(item);
                }
            }
        }
        for (CartItem item : cartItems) {
            String productCode = item.getItemNo();
            String shopCode = item.getShopCode();
            if (TextUtils.isEmpty(shopCode)) {
                shopCode = "0000000000";
            }
            // For example, shop S1 and product P9 give order_orderbuy_1-1_S1_P9; an empty shop
            // code is replaced by the ten-zero code.
            String category = new StringBuffer("order").append("_").append("orderbuy").append("_").append("1-1").append("_").append(shopCode).append("_").append(productCode).toString();
            StatisticsTools.customEvent("exposure_trade", "expvalue", category);
        }
    }

    /**
     * Dispatches on view ID. Most cases log a click event ID first and then call the matching
     * action helper; IDs not handled fall through to default and are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_order_shop:
                StatisticsTools.setClickEvent("1220311");
                enterShop();
                break;
            case R.id.btn_shop_evaluate:
                StatisticsTools.setClickEvent("1220305");
                enterEva();
                break;
            case R.id.btn_shop_review_eva:
                StatisticsTools.setClickEvent("1220306");
                enterEva();
                break;
            case R.id.btn_shop_query_logistics:
                if (mWaitRecept) {
                    StatisticsTools.setClickEvent("1220501");
                } else {
                    StatisticsTools.setClickEvent("1220302");
                }
                queryLogistics();
                break;
            // Both confirm buttons start the same package query. Their event ID depends only on
            // mWaitRecept.
            case R.id.btn_factory_confirm_accept:
                if (mWaitRecept) {
                    StatisticsTools.setClickEvent("1220601");
                } else {
                    StatisticsTools.setClickEvent("1220304");
                }
                confirmAcceiptInList();
                break;
            case R.id.btn_shop_confirm_accept:
                if (mWaitRecept) {
                    StatisticsTools.setClickEvent("1220601");
                } else {
                    StatisticsTools.setClickEvent("1220304");
                }
                confirmAcceiptInList();
                break;
            case R.id.btn_one_key_sale:
                StatisticsTools.setClickEvent("1220316");
                disposeOneKeySale();
                break;
            case R.id.btn_shop_submit_esinfo:
                enterESInfoActivity();
                break;
            case R.id.btn_shop_order_delete:
                displayDeleteDialog(mOrder.getOrderId());
                break;
            // Pay is left entirely to the host callback, which receives both the order and this
            // shop order.
            case R.id.btn_order_pay:
                if (onItemBtnClick != null) {
                    onItemBtnClick.onOrderAction(mOrder, mShopOrder);
                }
                break;
            case R.id.btn_order_cancle:
                StatisticsTools.setClickEvent("1220407");
                displayCancleDialog(mOrder.getOrderId());
                break;
            case R.id.view_shop_order_id:
                StatisticsTools.setClickEvent("1220312");
                displayOrderIdPop();
                break;
            case R.id.btn_order_buy_again:
                disposeOrderReBuy();
                break;
            case R.id.btn_shop_order_modify:
                // The modify event ID depends on mWaitPay, while the logistics and confirm events
                // depend on mWaitRecept.
                if (mWaitPay) {
                    StatisticsTools.setClickEvent("1220309");
                } else {
                    StatisticsTools.setClickEvent("1220315");
                }
                entryModifyOrderWebview();
                break;
            case R.id.btn_shop_order_more:
                showPopVisibleBtnMore();
                break;
            //合并支付勾选交由回调处理
            case R.id.view_order_meger_pay:
                if (orderMergePayListener != null) {
                    orderMergePayListener.onActionResult(shopHolder.mergePayCheckBox.isChecked(), mOrder.getMergePayType(), mOrder.getOrderId());
                }
                break;
            case R.id.layout_product_icon:
                StatisticsTools.setClickEvent("1220303");
                enterOrderDetail();
                break;
            case R.id.image_red:
                redPkgClick();
                break;
            default:
                break;
        }

    }

    /**
     * Shows the merge-pay checkbox only for a split order that has the source flag and only after
     * the host has calculated merge state. The checkbox is checked when ids contains this order's
     * ID. mergePayType -1 means nothing is selected yet; a positive value allows only orders of
     * that same type. Any other value leaves the checked and enabled state as it was.
     */
    public void setMergeParams(int mergePayType, List<String> ids, boolean isCalculated) {
        //控制是否显示 CheckBox 控件
        //如果不能合并或者不是可合并次序；不显示。

        if (!mOrder.isSourceFlagged() || !mOrder.isSplitOrder() || !isCalculated) {
            shopHolder.mergePayCheckBox.setVisibility(View.GONE);
            return;
        }
        shopHolder.mergePayCheckBox.setVisibility(View.VISIBLE);
        //以下是可能出现可合并次序的流程
        //0表示不可合并
        if (mergePayType == -1) {
            // An order whose own merge type is 0 is shown unchecked and disabled.
            if (mOrder.getMergePayType() == 0) {
                shopHolder.mergePayCheckBox.setChecked(false);
                shopHolder.mergePayCheckBox.setEnabled(false);
            } else {
                String orderSn = mOrder.getOrderId();
                SuningLog.e("merge_pay", "setMergeParams check = false  enabled = true");
                shopHolder.mergePayCheckBox.setChecked(ids.contains(orderSn));
                shopHolder.mergePayCheckBox.setEnabled(true);
            }
        } else if (mergePayType > 0) {
            //只能点击同一个 mergePayType
            if (mergePayType == mOrder.getMergePayType()) {
                // A matching type keeps the box enabled and reflects selection. A different type
                // is disabled and unchecked, so only orders of one merge type can be picked
                // together.
                String OrderSn = mOrder.getOrderId();
                shopHolder.mergePayCheckBox.setChecked(ids.contains(OrderSn));
                shopHolder.mergePayCheckBox.setEnabled(true);
            } else {
                SuningLog.e("merge_pay", "setMergeParams selectedType != mOrder.getMergePayType()");
                shopHolder.mergePayCheckBox.setEnabled(false);
                shopHolder.mergePayCheckBox.setChecked(false);
            }
        }
    }

    /**
     * Should be called before setParam. The bind path already reads this list when it logs rebuy
     * exposure, and a missing list yields no items.
     */
    public void setMyOrderList(List<MyOrder> orderList) {
        this.myOrderList = orderList;
    }

    public void setOnItemBtnClick(OnOrderActionListener onItemBtnClick) {
        this.onItemBtnClick = onItemBtnClick;
    }

    /**
     * Stores the order pair, flags and listeners, then renders immediately. Call it again to
     * rebind this view to another order.
     */
    public void setParam(Context context, MyOrder order, MyShopOrder shopOrder, boolean waitPay, boolean waitRecept,
                         boolean showBottom, OnResultListener listener, MyOrderListActivity.OrderActionCallback orderCallback) {
        this.mContext = context;
        this.mShopOrder = shopOrder;
        this.mOrder = order;
        this.mWaitPay = waitPay;
        this.mWaitRecept = waitRecept;
        this.mShowBottom = showBottom;
        this.resultListener = listener;
        this.orderMergePayListener = orderCallback;
        // The showBottom argument is replaced here, so the footer and rebuy visibility follow the
        // order's rebuy flag.
        mShowBottom = mOrder.isRebuyFlag();
        initShopView();
    }

    /**
     * Holds direct references to the inflated child views so that each bind updates them without
     * repeated lookups. It is filled once by showShopView.
     */
    class ShopViewHolder {
        TextView bookTotalPriceText;
        LinearLayout operationLayout;
        TextView shopDeliveryPriceText;
        TextView factoryConfirmAcceptButton;
        TextView confirmAcceptButton;
        TextView queryLogisticsButton;
        TextView oneKeySaleButton;
        TextView orderModifyButton;
        TextView shopName;
        TextView evaluateButton;
        TextView orderIdText;
        TextView reviewEvaButton;
        TextView orderDeleteButton;
        TextView submitEsInfoButton;
        CheckBox mergePayCheckBox;
        View totalPriceWhiteView;
        MyHeightListView productList;
        ImageView shopTypeIcon;
        ImageView redPkgImage;
        View topView;
        LinearLayout shopLayout;
        TextView orderStatusText;
        View separateLine;
        TextView cancelButton;
        TextView otherPayButton;
        TextView buyAgainButton;
        TextView moreButton;
        LinearLayout normalPriceLayout;
        TextView normalTotalPriceText;
        TextView bottomTipText;
        RelativeLayout bookTotalPriceLayout;
        TextView bookPriceText;
        LinearLayout bookPriceRow;
        LinearLayout bookPriceLayout;
        TextView bookPrice2Text;
        TextView payButton;
        TextView bookHintText;
        TextView bookDeliveryPriceText;
    }

}
