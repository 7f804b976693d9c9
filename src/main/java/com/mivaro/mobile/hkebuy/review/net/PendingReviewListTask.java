/*
 * Fetches one page of orders that still await a review and converts them into a ReviewLabelList of
 * order groups. setParams fixes the order type and page before the POST body is built, and
 * orderType also decides which count field becomes the total during parsing. onNetResponse checks
 * the return code, then calls parseOrders, which uses parseContent on each order item, and chooses
 * between success, an empty-list code and failure.
 */
package com.mivaro.mobile.hkebuy.review.net;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.review.OrderItem;
import com.mivaro.mobile.hkebuy.review.ReviewLabelList;
import com.mivaro.mobile.hkebuy.review.ReviewTagGroup;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PendingReviewListTask extends SuningJsonTask {

    private String currentPage;

    private String orderType;

    /**
     * Must be called before the request is sent. Only the page gets a default; a null orderType is
     * kept, and parseOrders then falls back to pendingOrderCount for the total.
     */
    public void setParams(String orderType, String currentPage) {
        this.orderType = orderType;
        this.currentPage = currentPage == null ? "1" : currentPage;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("orderType", orderType));
        nvps.add(new BasicNameValuePair("currentPage", currentPage));
        nvps.add(new BasicNameValuePair("callback", ""));
        return nvps;
    }

    @Override
    public String getUrl() {
        return SuningUrl.REVIEW_SUNING_COM + "mobile/myPendReviewListEdit.do";
    }

    /**
     * Returns the activity text lines only when isActivity is "1", otherwise null. A missing
     * content array gives an empty list, and an entry that cannot be read as a string is logged
     * and skipped.
     */
    private List<String> parseContent(JSONObject jsonOrderItem) {
        if ("1".equals(jsonOrderItem.optString("isActivity"))) {
            List<String> content = new ArrayList<String>();
            JSONArray temp = jsonOrderItem.optJSONArray("content");
            int len = temp == null ? 0 : temp.length();
            for (int j = 0; j < len; j++) {
                try {
                    content.add(temp.getString(j));
                } catch (JSONException e) {
                    SuningLog.e(this, e);
                }
            }
            return content;
        }
        return null;
    }

    public ReviewLabelList parseOrders(JSONObject response) {
    	ReviewLabelList labelList = new ReviewLabelList();
        // The total field depends on orderType: "0" reads onLinePendingCnt, "1" reads
        // offLinePendingCnt, and any other value, null included, reads pendingOrderCount.
        if ("0".equals(orderType)) {
            labelList.total = response.optInt("onLinePendingCnt");
        } else if ("1".equals(orderType)) {
            labelList.total = response.optInt("offLinePendingCnt");
        } else {
            labelList.total = response.optInt("pendingOrderCount");
        }
        List<ReviewTagGroup> orders = new ArrayList<ReviewTagGroup>();
        // A JSONException from any order or item ends the loop; groups finished before it are kept
        // and returned, and the order being parsed is dropped.
        try {
            JSONArray jsonOrders = response.optJSONArray("orderList");
            // A missing orderList or orderItemList counts as length 0, giving no groups or an
            // order group with an empty tag list.
            int orderLen = jsonOrders == null ? 0 : jsonOrders.length();
            for (int j = 0; j < orderLen; j++) {
                JSONObject jsonOrder = jsonOrders.getJSONObject(j);
                JSONArray jsonOrderItems = jsonOrder.optJSONArray("orderItemList");
                int jLen = jsonOrderItems == null ? 0 : jsonOrderItems.length();
                List<OrderItem> orderItems = new ArrayList<OrderItem>();
                for (int k = 0; k < jLen; k++) {
                    JSONObject jsonOrderItem = jsonOrderItems.getJSONObject(k);
                    List<String> content = parseContent(jsonOrderItem);
                    // The OrderItem constructor is positional, so these opt calls must stay in the
                    // order of its parameters. Missing strings become empty, missing ints 0 and
                    // missing doubles NaN.
                    OrderItem item = new OrderItem(jsonOrderItem.optString("shopId"),
                            jsonOrderItem.optDouble("score"), jsonOrderItem.optDouble("orderShowScore"),
                            jsonOrderItem.optString("omsorderId"), jsonOrderItem.optString("omsorderItemId"),
                            jsonOrderItem.optString("partNumber"), jsonOrderItem.optString("catentryName"),
                            jsonOrderItem.optString("orderItemId"), jsonOrderItem.optString("supplierName"),
                            jsonOrderItem.optString("reviewFlag"), jsonOrderItem.optString("color"),
                            jsonOrderItem.optString("version"), jsonOrderItem.optString("orderOnlineFlag"),
                            jsonOrderItem.optString("isActivity"), content,
                            jsonOrderItem.optString("leftReviewDay"), jsonOrderItem.optString("isGiftOfReviewActivity"),
                            jsonOrderItem.optString("ruleDesc"), jsonOrderItem.optString("shopType"),
                            jsonOrderItem.optInt("reviewGrade"), jsonOrderItem.optInt("pictureCount"),
                            jsonOrderItem.optInt("charactersCount"), jsonOrderItem.optDouble("rewardCount"),
                            jsonOrderItem.optString("rewardType"));
                    orderItems.add(item);
                }
                ReviewTagGroup group = new ReviewTagGroup();
                // The group name holds orderId and its code holds orderTime, with the parsed items
                // as its tags.
                group.name = jsonOrder.optString("orderId");
                group.code = jsonOrder.optString("orderTime");
                group.tags = orderItems;
                orders.add(group);
            }
        } catch (JSONException e) {
            SuningLog.e(this, e);
        }
        labelList.groups = orders;
        return labelList;
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }

	@Override
	public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(-1, "");
	}

	@Override
	public SuningNetResult onNetResponse(JSONObject response) {
        String returnCode = "";
        if (response.has("returnCode")) {
            returnCode = response.optString("returnCode");
        }
        // A missing returnCode is treated as "" and so fails like any code other than "0".
        if (!"0".equals(returnCode)) {
            return new BasicNetResult(-1, "");
        }
        ReviewLabelList res = parseOrders(response);
        int len = res.groups.size();
        // Code 259 comes back only when the total is 0 and no groups were parsed. A zero total
        // with some groups, or no groups with a positive total, still counts as success.
        if (res.total == 0 && len <= 0) {
            // nothing left to review
            return new BasicNetResult(259, "");
        } else {
            return new BasicNetResult(true, res);
        }
	}
}
