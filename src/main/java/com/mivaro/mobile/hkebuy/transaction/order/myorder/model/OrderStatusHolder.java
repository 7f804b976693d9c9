/*
 * Summarises a set of orders for later status queries. The constructor uses one source, in
 * priority order: a non-empty order list, then an order detail, then a reserve order detail. From
 * that source it decides whether a return is possible and whether the order is a reservation.
 * getStatusCode and getOrderIds also check the order list first.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.model;

import java.util.List;

/**
 * 订单状态保持类
 */
public class OrderStatusHolder extends JsonReaderBase {
    private String orderId;
    private List<MyOrder> orders;
    private MyOrderDetail orderDetail;
    private MyReserveOrderDetail reserveOrderDetail;
    private boolean canReturn;
    private boolean hasReserved;
    private String source;

    public OrderStatusHolder(String orderId, List<MyOrder> orders, MyOrderDetail orderDetail, MyReserveOrderDetail reserveOrderDetail, String source) {
        this.orderId = orderId;
        this.orders = orders;
        this.orderDetail = orderDetail;
        this.reserveOrderDetail = reserveOrderDetail;
        this.source = source;

        if (orders != null && orders.size() > 0) {
            // Each pass overwrites both flags. The result comes from the first order that is
            // returnable or type B, or from the last order when none is. Elements must be
            // non-null, because the loop calls into them directly.
            for (MyOrder order : this.orders) {
                canReturn = order.hasAnyShopFlag();

                if (order.isOrderTypeB()) {
                    hasReserved = true;
                    // A type B order is never returnable, even when it has a shop flag.
                    canReturn = false;
                } else {
                    hasReserved = false;
                }

                if (canReturn || hasReserved) {
                    break;
                }
            }
        } else if (orderDetail != null) {
            canReturn = this.orderDetail.hasPaidSubOrder();
        } else if (reserveOrderDetail != null) {
            hasReserved = true;
            canReturn = false;
        } else {
            canReturn = false;
        }
    }

    public boolean isReserved() {
        return hasReserved;
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * Returns "01" when a deposit amount is shown, "02" when only a balance amount is, and ""
     * otherwise. With a list, every type B order is checked and the last one showing either amount
     * wins, so orders showing deposit then balance give "02". An order detail alone always yields
     * "".
     */
    public String getStatusCode() {
        String statusCode = "";

        if (orders != null && orders.size() > 0) {
            for (MyOrder order : this.orders) {
                if (order != null && order.isOrderTypeB()) {
                    if (order.isShowDepositAmt()) {
                        statusCode = "01";
                    } else if (order.isShowBalanceAmt()) {
                        statusCode = "02";
                    }
                }
            }
        } else if (reserveOrderDetail != null) {
            if (reserveOrderDetail.isShowDepositAmt()) {
                statusCode = "01";
            } else if (reserveOrderDetail.isShowBalanceAmt()) {
                statusCode = "02";
            }
        }

        return statusCode;
    }

    public String getSource() {
        return source;
    }

    public boolean isCanReturn() {
        return canReturn;
    }

    /**
     * Joins each order's product id string with underscores, and a null order leaves an empty
     * segment, so orders p, null and q give "p__q". Without a list, the detail's combined ids are
     * used, and the result is "" when no source is present.
     */
    public String getOrderIds() {
        String omsOrderIds = "";
        StringBuilder omsOrderIdsBuilder = new StringBuilder();
        if (orders != null && orders.size() > 0) {
            int size = this.orders.size();
            for (int i = 0; i < size; i++) {
                MyOrder tempOrder = this.orders.get(i);
                if (tempOrder != null) {
                    omsOrderIdsBuilder.append(tempOrder.getProductIdsJoined());
                }
                if (i != size - 1) {
                    omsOrderIdsBuilder.append("_");
                }
            }
        } else if (orderDetail != null) {
            omsOrderIdsBuilder.append(orderDetail.getAllOrderIds());
        } else if (reserveOrderDetail != null) {
            omsOrderIdsBuilder.append(reserveOrderDetail.getAllOrderIds());
        }

        omsOrderIds = omsOrderIdsBuilder.toString();
        return omsOrderIds;
    }
}
