/*
 * Queries the details of a reserve order by GET, using the order id and supplier code from
 * setParams, and adds a packageFlag parameter for status codes SDR, SDT and SC. A reply with
 * errorCode "1" is parsed into MyReserveOrderDetail, which also receives the status code, order
 * type and package id kept from setParams. buildResult then shapes the result according to
 * returnItemIds, so setParams must be called before the request runs.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyOrderPackage;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyReserveOrderDetail;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 查询预订订单详情任务
 *
 */
public class QueryReserveOrderTask extends SuningJsonTask {

    private String orderId;
    private String supplierCode;
    private String statusCode;
    private boolean returnItemIds;
    private String orderType;
    private String packageId;

    public void setParams(String orderId, String supplierCode, String statusCode, String orderType, String packageId, boolean returnItemIds) {
        this.orderId = orderId;
        this.supplierCode = supplierCode;
        this.statusCode = statusCode;
        this.orderType = orderType;
        this.packageId = packageId;
        this.returnItemIds = returnItemIds;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        // The storeId value is fixed and is sent on every request.
        list.add(new BasicNameValuePair("storeId", "10052"));
        list.add(new BasicNameValuePair("orderId", orderId));
        SuningLog.d("jdoe", "==jdoe==statusCode==" + statusCode);
        // packageFlag is added only for these three status codes; any other code, or a null one,
        // leaves it out.
        if ("SDR".equals(statusCode) || "SDT".equals(statusCode) ||
                "SC".equals(statusCode))
            list.add(new BasicNameValuePair("packageFlag", "packageFlag"));
        list.add(new BasicNameValuePair("supplierCode", supplierCode));
        return list;
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public String getUrl() {
        return SuningUrl.ORDER_SUNING_COM + "mobile/v1/onlineOrder/queryOrderDetailForYuding.do";
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(error.errorType, "");
    }

    /**
     * Any errorCode other than "1", including a missing one, gives a failed result with no data.
     */
    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        String code = json.optString("errorCode");
        if ("1".equals(code)) {
            MyReserveOrderDetail detail = new MyReserveOrderDetail(json,statusCode,orderType,packageId);
            return buildResult(detail);
        } else {
            return new BasicNetResult(false);
        }
    }

    /**
     * When returnItemIds is set and the detail has a package list, exactly one package returns
     * code 1 with a map of itemIds, orderId and supplierCode. An empty list, or two or more
     * packages, returns code 2 with empty data. Otherwise, including when the package list is
     * null, it returns code 0 with the whole detail. For example, returnItemIds true with three
     * packages gives (true, 2, "").
     */
    public BasicNetResult buildResult(MyReserveOrderDetail detail) {
        if (returnItemIds
                && detail.getPackageList() != null) {
            if (detail.getPackageList().size() == 1) {
                Map map = new HashMap();
                map.put("itemIds", detail.getPackageList().get(0).getItemIds());
                map.put("orderId", detail.getOrderId());
                map.put("supplierCode",detail.getSupplierCode());
                return new BasicNetResult(true, 1, map);
            }else {
                return new BasicNetResult(true,2,"");
            }
        } else {
            return new BasicNetResult(true, 0, detail);
        }
    }
}
