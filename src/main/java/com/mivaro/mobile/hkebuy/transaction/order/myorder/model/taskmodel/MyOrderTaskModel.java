package com.mivaro.mobile.hkebuy.transaction.order.myorder.model.taskmodel;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyOrder;

import java.util.List;

/**
 * The answer of an order-list request: its result code ("1" is success, otherwise the server's
 * error code or "-1" for a network failure), the page count, whether merged
 * payment is offered, the orders of the page and the page the merge link opens. A network error
 * keeps its type as the error code (3: login needed).
 */
public class MyOrderTaskModel implements SuningNetResult {

    private final String errorMessage;
    private final String resultCode;
    private final String totalPage;
    private final String showMergePay;
    private final List<MyOrder> orders;
    private final String mergeId;
    private int errorType;

    public MyOrderTaskModel(String errorMessage, String resultCode, String currentTime, String totalPage,
                            String showMergePay, List<MyOrder> orders) {
        this(errorMessage, resultCode, currentTime, totalPage, showMergePay, orders, "");
    }

    public MyOrderTaskModel(String errorMessage, String resultCode, String currentTime, String totalPage,
                            String showMergePay, List<MyOrder> orders, String mergeId) {
        this.errorMessage = errorMessage;
        this.resultCode = resultCode;
        this.totalPage = totalPage;
        this.showMergePay = showMergePay;
        this.orders = orders;
        this.mergeId = mergeId;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getTotalPage() {
        return totalPage;
    }

    public List<MyOrder> getOrders() {
        return orders;
    }

    public String getMergeId() {
        return mergeId;
    }

    public boolean isMergeAllowed() {
        return "1".equals(showMergePay);
    }

    /** The query has no orders at all: no page to show, and none in this answer. */
    public boolean isOrderListEmpty() {
        return (orders == null || orders.isEmpty()) && ("0".equals(totalPage) || "".equals(totalPage));
    }

    @Override
    public boolean isSuccess() {
        return "1".equals(resultCode);
    }

    @Override
    public Object getData() {
        return orders;
    }

    @Override
    public int getDataType() {
        return 0;
    }

    @Override
    public int getErrorCode() {
        return errorType;
    }

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }
}
