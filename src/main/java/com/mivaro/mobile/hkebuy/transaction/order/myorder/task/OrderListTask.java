/*
 * Loads one page of the order list from the v1 endpoint and flattens it so that each supplier
 * entry of each order becomes one MyOrder. setQueryParams must supply all four query values before
 * the body is built. onNetResponse reads the page-level fields once, then walks each order's
 * supplierlist, building a MyShopOrder and a MyOrder around it, and packs everything into a
 * MyOrderTaskModel. Network errors produce the same model type, so callers always receive a
 * MyOrderTaskModel.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.config.AppConfig;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyOrder;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyShopOrder;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.taskmodel.MyOrderTaskModel;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 我的订单列表接口
 *
 */
public class OrderListTask extends SuningJsonTask {

    private String selectTime;
    private String condition;
    private String transStatus;
    private String pageNumber;

    public void setQueryParams(String time, String condition, String transStatus, String pageNumber) {
        this.selectTime = time;
        this.condition = condition;
        this.transStatus = transStatus;
        this.pageNumber = pageNumber;
    }

    @Override
    public List<NameValuePair> getRequestBody() {

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("storeId", "10052"));
        nameValuePairs.add(new BasicNameValuePair("catalogId", "10051"));
        // Each value is trimmed, so none of the four may be null when this runs.
        nameValuePairs.add(new BasicNameValuePair("selectTime", selectTime.trim()));
        nameValuePairs.add(new BasicNameValuePair("condition", condition.trim()));
        nameValuePairs.add(new BasicNameValuePair("transStatus", transStatus.trim()));
        nameValuePairs.add(new BasicNameValuePair("pageNumber", pageNumber.trim()));
        nameValuePairs.add(new BasicNameValuePair("clientType", "android"));
        nameValuePairs.add(new BasicNameValuePair("version", AppConfig.getVersionName()));
        return nameValuePairs;
    }

    @Override
    public String getUrl() {
        return SuningUrl.ORDER_SUNING_COM + "mobile/v1/onlineOrder/queryOrderList.do";
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // "-1" fills the status slot, which otherwise holds "1" on success or the server's
        // errorCode; the error type is attached so callers can tell a network failure apart.
        MyOrderTaskModel taskModel = new MyOrderTaskModel("", "-1", "", "", "", null);
        taskModel.setErrorType(error.errorType);
        return taskModel;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        MyOrderTaskModel taskModel;
        String isSuccess = json.optString("isSuccess", "");
        // Only isSuccess "1" is treated as success; a missing flag defaults to "" and takes the
        // error branch.
        if ("1".equals(isSuccess)) {
            String sumPage = json.optString("numberOfPages", "");
            String currentTime = json.optString("currentTime", "");
            String showMergePay = json.optString("showMergePay");
            String shareURL = json.optString("recommendUrl");
            JSONArray orderList = json.optJSONArray("orderlist");
            // Stays null when the reply has no orderlist array, and the model is then built with a
            // null list rather than an empty one.
            List<MyOrder> myOrderList = null;
            if (orderList != null) {
                myOrderList = new ArrayList<MyOrder>();
                for (int i = 0; i < orderList.length(); i++) {
                    MyOrder tempOrder;

                    JSONObject tempJSON = orderList.optJSONObject(i);
                    JSONArray supplierlist = tempJSON.optJSONArray("supplierlist");
                    // An order without a supplier list adds no entries.
                    if (supplierlist == null) {
                        continue;
                    }
                    for (int j = 0; j < supplierlist.length(); j++) {
                        JSONObject supplierJSon = supplierlist.optJSONObject(j);
                        if (supplierJSon == null) {
                            continue;
                        }
                        // These order-level fields are the same for every supplier of an order;
                        // they are read inside the inner loop and passed into both the shop order
                        // and the MyOrder.
                        String orderid = tempJSON.optString("orderid");
                        String omsid = tempJSON.optString("omsid");
                        String ordertime = tempJSON.optString("ordertime");
                        String paymodetype = tempJSON.optString("paymodetype");
                        String canShowFactoryConfirm = tempJSON.optString("canShowFactoryConfirm");
                        String factoryConfirmOmsItemIds = tempJSON.optString("factoryConfirmOmsItemIds");
                        String factoryConfirmItemIds = tempJSON.optString("factoryConfirmItemIds");

                        MyShopOrder myShopOrder = new MyShopOrder(supplierJSon, paymodetype, orderid, omsid, ordertime);
                        // The supplier's index within its order is the value stored through
                        // setProductCount.
                        myShopOrder.setProductCount(j);
                        // Factory-confirmation data is attached only when the shop type matches
                        // the constant checked here or sxFlag is "1"; other shops get none.
                        if (MyShopOrder.ShopType.SUNING.equals(myShopOrder.getShopType())
                                || "1".equals(myShopOrder.getSxFlag())) {
                            myShopOrder.setTmsInfo(canShowFactoryConfirm, factoryConfirmItemIds, factoryConfirmOmsItemIds);
                        }
                        // The flags mark the entry's place among its order's suppliers: three
                        // suppliers give (true,false), (false,false) and (false,true), and a
                        // single supplier gives true for both.
                        boolean isfirst = j == 0;
                        boolean isLast = j == supplierlist.length() - 1;
                        tempOrder = new MyOrder(tempJSON, currentTime, showMergePay, myShopOrder, orderid, omsid,
                                ordertime, paymodetype, canShowFactoryConfirm,
                                factoryConfirmOmsItemIds, factoryConfirmItemIds, isfirst, isLast);
                        myOrderList.add(tempOrder);
                    }

                }
            }

            // The success model carries the page count, server time, merge-pay flag, share URL and
            // the flattened list.
            taskModel = new MyOrderTaskModel("", isSuccess, currentTime, sumPage, showMergePay, myOrderList, shareURL);
        } else {
            String errorCode = json.optString("errorCode");
            // On failure the errorCode takes the status slot, with empty strings and a null list
            // for the rest.
            taskModel = new MyOrderTaskModel("", errorCode, "", "", "", null);
        }
        return taskModel;
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

}
