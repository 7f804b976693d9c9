/*
 * Requests one page of the order list filtered by status and parses a successful reply into an
 * OrderListResult. setQueryParams stores status, search condition and page, and getRequestBody
 * adds a fixed page size with the client type and version. onNetResponse reports success or the
 * server's code through reportSuccess or reportError before returning. There is no
 * onNetErrorResponse override, so network errors take the inherited path.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.task;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.hkebuy.config.AppConfig;
import com.mivaro.mobile.hkebuy.config.net.request.BaseNetRequest;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.OrderListResult;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/***
 * 根据订单状态请求订单列表
 */
public class OrderListByStatusTask extends BaseNetRequest {

    private String status;
    private String condition;
    private String page;

    public OrderListByStatusTask() {
        super("查询订单列表");
    }

    public void setQueryParams(String status, String condition, String page) {
        this.status = status;
        this.condition = condition;
        this.page = page;
    }

    @Override
    public List<NameValuePair> getRequestBody() {

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("status", status));
        nameValuePairs.add(new BasicNameValuePair("page", page));
        // The page size is fixed at ten rows; only the page number varies between calls.
        nameValuePairs.add(new BasicNameValuePair("pageSize", "10"));
        // A null or empty condition becomes "", and any other value is trimmed, so " abc " is sent
        // as "abc" and null never reaches trim.
        String conditionValue = !TextUtils.isEmpty(condition) ? condition : "";
        nameValuePairs.add(new BasicNameValuePair("condition", conditionValue.trim()));
        nameValuePairs.add(new BasicNameValuePair("clientType", "android"));
        nameValuePairs.add(new BasicNameValuePair("version", AppConfig.getVersionName()));
        return nameValuePairs;
    }

    @Override
    public String getUrl() {
        return SuningUrl.ORDER_SUNING_COM + "hk/mobile/v1/order/queryOrderList.do";
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        String retCode = json.optString("retCode");
        String errMsg = json.optString("errMsg");
        // Success needs retCode "0"; any other code, including a missing one read as "", is passed
        // with errMsg to reportError and returned as a result holding only that message.
        if ("0".equals(retCode)) {
            reportSuccess();
            OrderListResult result = new OrderListResult(json);
            return new BasicNetResult(true, result);
        } else {
            reportError(retCode, errMsg);
            return new BasicNetResult(errMsg);
        }
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

}
