/*
 * Fetches one page of a user's order list as a GET and turns the reply into a MyOrderTaskModel.
 * setQueryParams must first supply the user id, time filter, transaction status and page number.
 * The last three are trimmed when the body is built, so none of them may be null. A successful
 * reply yields the order list, page count and server time; a failure puts an error code in the
 * model's second slot.
 */
package com.mivaro.mobile.hkebuy.transaction.order.logistics.request;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyOrder;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.taskmodel.MyOrderTaskModel;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderListTask extends SuningJsonTask {
    private String userId;
    private String selectTime;
    private String transStatus;
    private String pageNumber;

    public void setQueryParams(String userId, String selectTime, String transStatus, String pageNumber) {
        this.userId = userId;
        this.selectTime = selectTime;
        this.transStatus = transStatus;
        this.pageNumber = pageNumber;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("storeId", "10052"));
        params.add(new BasicNameValuePair("catalogId", "10051"));

        params.add(new BasicNameValuePair("userId", userId));
        // trim strips surrounding whitespace, so a pageNumber of " 2 " is sent as "2".
        params.add(new BasicNameValuePair("selectTime", selectTime.trim()));
        params.add(new BasicNameValuePair("transStatus", transStatus.trim()));
        params.add(new BasicNameValuePair("pageNumber", pageNumber.trim()));
        return params;
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public String getUrl() {
        return SuningUrl.ORDER_SUNING_COM + "mobile/v1/onlineOrder/queryOrderList.do";
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // Puts "-1" in the slot that otherwise holds isSuccess or the error code, so callers see a
        // network failure as a status other than "1".
        return new MyOrderTaskModel("", "-1", "", "", "",
                null);
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        String isSuccess = json.optString("isSuccess", "");
        if ("1".equals(isSuccess)) {
            String mPageCount = json.optString("numberOfPages", "");
            String currentTime = json.optString("currentTime", "");
            String mShowMergerPay = json.optString("showMergerPay");
            // Stays null when orderlist is absent, so a successful model can hold no list at all,
            // while an empty array gives an empty list.
            List<MyOrder> myOrderList = null;
            JSONArray datas = json.optJSONArray("orderlist");
            if (datas != null) {
                myOrderList = new ArrayList<>();
                for (int i = 0, size = datas.length(); i < size; i++) {
                    // Each order receives the server's current time and the showMergerPay flag
                    // from the top level of the reply.
                    MyOrder order = new MyOrder(datas.optJSONObject(i), currentTime, mShowMergerPay);
                    myOrderList.add(order);
                }
            }
            return new MyOrderTaskModel("", isSuccess, currentTime, mPageCount, "", myOrderList);
        } else {
            // The errorCode value, or an empty string if it is missing, takes the place of
            // isSuccess in the model.
            String errorMsg = json.optString("errorCode");
            return new MyOrderTaskModel("", errorMsg, "", "", "", null);
        }

    }
}
