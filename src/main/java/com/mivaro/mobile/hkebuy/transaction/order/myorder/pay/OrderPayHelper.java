/*
 * Starts payment of an order by choosing a pay channel and handing a PayRequest to a PayManager.
 * Callers build the helper either from a reserve order detail or from an order list and detail
 * with a pay type and an optional stage tag, then call submitPayment. That method wraps the inputs
 * in an OrderStatusHolder, records a statistics event and picks one private path. Each path builds
 * the request, creates a PayManager with the context cast to the activity class, attaches the
 * listener and calls pay.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.pay;

import android.content.Context;

import com.mivaro.mobile.utils.NetUtils;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.pay.PayManager;
import com.mivaro.mobile.hkebuy.service.pay.model.PayChannel;
import com.mivaro.mobile.hkebuy.service.pay.model.PayRequest;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyOrder;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyOrderDetail;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyReserveOrderDetail;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.OrderStatusHolder;
import com.mivaro.mobile.hkebuy.util.StringUtil;
import com.mivaro.mobile.statistics.StatisticsTools;

import java.util.List;

public class OrderPayHelper {

    private Context context;
    private List<MyOrder> orderList;
    private MyOrderDetail orderDetail;
    private MyReserveOrderDetail reserveOrderDetail;
    private String stageTag;
    /**
     * Holds the most recently created PayManager; each pay path replaces it.
     */
    private PayManager payManager;
    private PayManager.PayListener payListener;
    private String orderId;
    private String payType;

    /**
     * Leaves orderList, payType and stageTag null, so a helper built this way never takes the
     * Alipay branch and every request gets the ORDER_DETAIL page type.
     */
    public OrderPayHelper(Context context, MyReserveOrderDetail myReserveOrderDetail, String orderId, PayManager.PayListener payListener) {
        this.context = context;
        this.reserveOrderDetail = myReserveOrderDetail;
        this.orderId = orderId;
        this.payListener = payListener;
    }

    public OrderPayHelper(Context context, List<MyOrder> orderList, MyOrderDetail orderDetail, String orderId, String payType, PayManager.PayListener payListener) {
        this.context = context;
        this.orderList = orderList;
        this.orderDetail = orderDetail;
        this.orderId = orderId;
        this.payType = payType;
        this.payListener = payListener;
    }

    /**
     * Same as the previous constructor, plus stageTag, which is passed into the OrderStatusHolder.
     */
    public OrderPayHelper(Context context, List<MyOrder> orderList, MyOrderDetail orderDetail, String orderId, String payType, PayManager.PayListener payListener, String stageTag) {
        this.context = context;
        this.orderList = orderList;
        this.orderDetail = orderDetail;
        this.orderId = orderId;
        this.payType = payType;
        this.payListener = payListener;
        this.stageTag = stageTag;
    }

    /**
     * Branches are checked in order. payType "1" uses the Alipay channel; otherwise a holder
     * reporting isCanReturn uses the epay SDK channel; otherwise a reserved order uses the prepare
     * channel; otherwise the default path sets no channel. For example, payType "1" on a reserved
     * order still goes to Alipay.
     */
    public void submitPayment() {
        OrderStatusHolder orderStatusHolder = new OrderStatusHolder(orderId, orderList, orderDetail, reserveOrderDetail, stageTag);
        StatisticsTools.order(orderStatusHolder.getOrderId(), orderStatusHolder.getOrderIds());
        if ("1".equals(payType)) {
            payWithAlipay(orderStatusHolder);
        } else if (orderStatusHolder.isCanReturn()) {
            payWithEpaySdk(orderStatusHolder);
        } else if (orderStatusHolder.isReserved()) {
            payPrepare(orderStatusHolder);
        } else {
            payDefault(orderStatusHolder);
        }
    }

    private void payDefault(OrderStatusHolder orderStatusHolder) {
        // The channel argument is null here, so this helper fixes no channel. The page type is
        // ORDER_DETAIL when no order list was given and ORDER otherwise.
        PayRequest payRequest = new PayRequest(orderStatusHolder.getOrderId(),orderStatusHolder.getSource(), orderList == null ? PayRequest.PayPageType.ORDER_DETAIL :
                                                   PayRequest.PayPageType.ORDER, null);
        // The cast requires the context to be that activity class; any other Context throws
        // ClassCastException.
        payManager = new PayManager((SuningActivity) context, payRequest);
        payManager.setPayListener(payListener);
        payManager.pay();
    }

    private void payPrepare(OrderStatusHolder orderStatusHolder) {
        // With no active network, a toast is shown and no request is made. A null holder or an
        // empty order id shows the system error toast instead.
        if (NetUtils.getActiveNetwork(context) == null) {
            ((SuningActivity) context).displayToast(R.string.network_withoutnet);
        } else if (orderStatusHolder!=null&&StringUtil.isAllNotEmpty(orderStatusHolder.getOrderId())) {
            PayRequest payRequest = new PayRequest(orderStatusHolder.getOrderId(),orderStatusHolder.getSource(), orderList == null ? PayRequest.PayPageType.ORDER_DETAIL :
                                                       PayRequest.PayPageType.ORDER, PayChannel.PREPARE_PAY);//预约支付
            orderStatusHolder.getStatusCode();
            payManager = new PayManager((SuningActivity) context, payRequest);
            payManager.setPayListener(payListener);
            payManager.pay();
        } else {
            ((SuningActivity) context).displayToast(R.string.system_not_normal);
        }
    }
    private void payWithEpaySdk(OrderStatusHolder orderStatusHolder) {
        // Uses the same network and order id checks as payPrepare before building the request.
        if (NetUtils.getActiveNetwork(context) == null) {
            ((SuningActivity) context).displayToast(R.string.network_withoutnet);
        } else if (StringUtil.isAllNotEmpty(orderStatusHolder.getOrderId())) {

            PayChannel epay_sdk = PayChannel.EPAY_SDK;
            PayRequest payRequest = new PayRequest(orderStatusHolder.getOrderId(),orderStatusHolder.getSource(), orderList == null ? PayRequest.PayPageType.ORDER_DETAIL :
                                                       PayRequest.PayPageType.ORDER, epay_sdk);
            payManager = new PayManager((SuningActivity) context, payRequest);
            payManager.setPayListener(payListener);
            payManager.pay();

        } else {
            ((SuningActivity) context).displayToast(R.string.system_not_normal);
        }
    }

    /**
     * Like payDefault, this path skips the network and order id checks that the prepare and epay
     * paths make.
     */
    private void payWithAlipay(OrderStatusHolder orderStatusHolder) {
        PayRequest payRequest = new PayRequest(orderStatusHolder.getOrderId(),orderStatusHolder.getSource(), orderList == null ? PayRequest.PayPageType.ORDER_DETAIL :
                                                   PayRequest.PayPageType.ORDER, PayChannel.ALIPAY);
        payManager = new PayManager((SuningActivity) context, payRequest);
        payManager.setPayListener(payListener);
        payManager.pay();
    }
}
