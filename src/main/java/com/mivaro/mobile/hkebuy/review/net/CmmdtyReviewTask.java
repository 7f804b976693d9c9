/*
 * Posts a commodity-and-service review built from a ReviewData object and turns the server's JSON
 * reply into a result that carries an AmountLabel. setCommodityReviewData must be called before
 * getRequestBody runs, because the body reads that object's fields directly. The base JSON task
 * takes the URL, method and form from getUrl, getMethod and getRequestBody, then passes the
 * outcome to onNetResponse or onNetErrorResponse. Both failure paths also report through
 * reportFailure, which adds the customer number and city to the message.
 */
package com.mivaro.mobile.hkebuy.review.net;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.statistics.BPSTools;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.review.AmountLabel;
import com.mivaro.mobile.hkebuy.review.publish.model.ReviewData;
import com.mivaro.mobile.hkebuy.media.ProductNameFormatter;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.location.LocationService;
import com.mivaro.service.ebuy.service.user.UserService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CmmdtyReviewTask extends SuningJsonTask {
    /**
     * Review to submit; it is set by setCommodityReviewData and read when getRequestBody builds
     * the form.
     */
    private ReviewData commodityReviewData;

    public void setCommodityReviewData(ReviewData reviewData) {
        this.commodityReviewData = reviewData;
    }

    @Override
    public String getUrl() {
        // The same URL is passed to the failure reports as the failing address.
        return SuningUrl.REVIEW_SUNING_COM + "mobilePublish/addCmmdtyAndServiceReview.do";
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject object) {
        // A null reply falls through to the generic publish-error string and is not reported. A
        // returnCode of exactly "1" is the only success.
        if (object != null) {
            String returnCode = object.optString("returnCode");
            if ("1".equals(returnCode)) {
                AmountLabel amountLabel = new AmountLabel();
                // optDouble gives NaN when score is missing or not a number, and optString gives
                // an empty string when activityFlag is missing, so a sparse success reply still
                // builds an AmountLabel.
                amountLabel.amount = object.optDouble("score");
                amountLabel.label = object.optString("activityFlag");
                return new BasicNetResult(true, amountLabel);
            } else {
                String returnMsg = object.optString("returnMsg");
                // A server rejection is reported with an empty error code and the server's
                // returnMsg, and that message is also returned to the caller.
                reportFailure(null, ProductNameFormatter.getString(R.string.cp_evaluate_publish_name), TextUtils.isEmpty(getUrl()) ? "" : getUrl(), "", returnMsg, false);
                return new BasicNetResult(-1, returnMsg);
            }
        }
        return new BasicNetResult(-1, ProductNameFormatter.getString(R.string.act_myebuy_publish_evaluate_error));
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        if (error != null) {
            // errorType goes into the error-code slot and statusCode into the content slot. A null
            // error skips the report but still returns the generic error string.
            reportFailure(null, ProductNameFormatter.getString(R.string.cp_evaluate_publish_name), TextUtils.isEmpty(getUrl()) ? "" : getUrl(), String.valueOf(error.errorType), String.valueOf(error.statusCode), false);
        }
        return new BasicNetResult(-1, ProductNameFormatter.getString(R.string.act_myebuy_publish_evaluate_error));
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> get = new ArrayList<NameValuePair>();

        // When orderOnlineFlag is "1", the order ids are sent as sourceOrderId/sourceOrderItemId
        // instead of orderId/orderItemId. The flag itself is also sent further down.
        if ("1".equals(commodityReviewData.orderOnlineFlag)) {
            get.add(new BasicNameValuePair("sourceOrderId", commodityReviewData.orderId));
            get.add(new BasicNameValuePair("sourceOrderItemId", commodityReviewData.orderItemId));
        } else {
            get.add(new BasicNameValuePair("orderId", commodityReviewData.orderId));
            get.add(new BasicNameValuePair("orderItemId", commodityReviewData.orderItemId));
        }
        get.add(new BasicNameValuePair("omsOrderId", commodityReviewData.omsOrderId));
        get.add(new BasicNameValuePair("omsOrderItemId", commodityReviewData.omsOrderItemId));
        get.add(new BasicNameValuePair("shopCode", commodityReviewData.shopCode));
        get.add(new BasicNameValuePair("deviceType", "5"));
        get.add(new BasicNameValuePair("sourceSystem", "android"));
        get.add(new BasicNameValuePair("reviewContent", commodityReviewData.reviewContent));
        get.add(new BasicNameValuePair("qualityStar", commodityReviewData.qualityStar));
        get.add(new BasicNameValuePair("anonFlag", commodityReviewData.anonFlag));
        // voiceId, and videoId below, are omitted only when they equal the empty string. A null
        // value passes this check, whereas serviceAttribute and deliverAttribute use
        // TextUtils.isEmpty, which also skips null.
        if (!"".equals(commodityReviewData.voiceId)) {
            get.add(new BasicNameValuePair("voiceId", commodityReviewData.voiceId));
        }
        // A bestFlag of "-1" omits the parameter. Any other value is sent, including an empty one.
        if (!"-1".equals(commodityReviewData.bestFlag)) {
            get.add(new BasicNameValuePair("bestFlag", commodityReviewData.bestFlag));
        }
        get.add(new BasicNameValuePair("applyForGift", commodityReviewData.applyForGift));
        get.add(new BasicNameValuePair("orderOnlineFlag", commodityReviewData.orderOnlineFlag));

        // Each list becomes one repeated parameter name with one pair per element, in list order.
        // For example, reviewLabels [a, b] adds reviewLabels=a and then reviewLabels=b. A null
        // list adds nothing.
        int size = 0;
        List<String> datas = commodityReviewData.reviewLabels;
        if (datas != null) {
            size = datas.size();
            for (int i = 0; i < size; i++) {
                // 拼接评价标签id
                get.add(new BasicNameValuePair("reviewLabels", commodityReviewData.reviewLabels.get(i)));
            }
        }
        datas = commodityReviewData.individuations;
        size = 0;
        if (datas != null) {
            size = datas.size();
            for (int i = 0; i < size; i++) {
                get.add(new BasicNameValuePair("individuations", commodityReviewData.individuations.get(i)));
            }
        }

        // Image ids are sent under the key imgIds.
        datas = commodityReviewData.imageIds;
        size = 0;
        if (datas != null) {
            size = datas.size();
            for (int i = 0; i < size; i++) {
                get.add(new BasicNameValuePair("imgIds", commodityReviewData.imageIds.get(i)));
            }
        }

        if (!"".equals(commodityReviewData.videoId)) {
            get.add(new BasicNameValuePair("videoId", commodityReviewData.videoId));
        }

        if (!TextUtils.isEmpty(commodityReviewData.serviceAttribute)) {
            get.add(new BasicNameValuePair("serviceAttribute", commodityReviewData.serviceAttribute));
        }
        if (!TextUtils.isEmpty(commodityReviewData.deliverAttribute)) {
            get.add(new BasicNameValuePair("deliverAttribute", commodityReviewData.deliverAttribute));
        }

        return get;
    }

    /**
     * Returns without reporting if the application has no user or no location service. Otherwise
     * it sends the appendix errorContent#custNum##cityName, where the third slot is always empty.
     * For example, "500", "1001" and "X" give "500#1001##X". A null customer number or city is
     * appended as the text "null".
     */
    private void reportFailure(Context context, String name, String url, String errorCode, String errorContent, boolean displayDialogs) {
        String custNum = null;
        String cityName = null;
        UserService userService = SuningApplication.getInstance().getUserService();
        LocationService locationService = SuningApplication.getInstance().getLocationService();
        if (userService != null && locationService != null) {
            custNum = userService.getCustNum();
            cityName = locationService.getCityName();
        } else {
            return;
        }
        StringBuffer appendix = new StringBuffer().append(errorContent).append("#").append(custNum).append("#").append("").append("#").append(cityName);
        BPSTools.fail(context, name, url, errorCode, appendix.toString(), displayDialogs);
    }
}
