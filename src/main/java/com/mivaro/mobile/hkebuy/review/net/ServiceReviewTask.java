/*
 * Posts a service and delivery review from a ReviewData object and reduces the JSON reply to
 * success or failure. setServiceReviewData must be called before getRequestBody, which reads the
 * object directly and sends every field whether empty or not. Only returnCode "1" is success. A
 * server rejection returns an empty message and a transport error returns a generic string;
 * neither is reported anywhere else.
 */
package com.mivaro.mobile.hkebuy.review.net;

import android.os.Message;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.review.publish.model.ReviewData;
import com.mivaro.mobile.hkebuy.media.ProductNameFormatter;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ServiceReviewTask extends SuningJsonTask {
    private ReviewData serviceReviewData;

    public void setServiceReviewData(ReviewData reviewData) {
        this.serviceReviewData = reviewData;
    }

    @Override
    public String getUrl() {
        return SuningUrl.REVIEW_SUNING_COM + "mobile/insertServiceReview.do";
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject object) {
        String returnCode = object.optString("returnCode");
        String returnMsg = object.optString("returnMsg");
        Message msg = new Message();
        msg.obj = returnMsg;

        // A rejection returns an empty message, not the server's returnMsg, so the caller receives
        // no server text.
        if ("1".equals(returnCode)) {
            return new BasicNetResult(true, null);
        } else {
            return new BasicNetResult(-1, "");
        }
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(-1, ProductNameFormatter.getString(R.string.act_myebuy_publish_evaluate_error));
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> get = new ArrayList<NameValuePair>();
        // Unlike the commodity task, the order ids always go out as orderId/orderItemId whatever
        // orderOnlineFlag is, and both attributes are sent even when empty.
        get.add(new BasicNameValuePair("orderId", serviceReviewData.orderId));
        get.add(new BasicNameValuePair("orderItemId", serviceReviewData.orderItemId));
        get.add(new BasicNameValuePair("omsOrderId", serviceReviewData.omsOrderId));
        get.add(new BasicNameValuePair("omsOrderItemId", serviceReviewData.omsOrderItemId));
        get.add(new BasicNameValuePair("orderOnlineFlag", serviceReviewData.orderOnlineFlag));
        get.add(new BasicNameValuePair("serviceAttribute", serviceReviewData.serviceAttribute));
        // The delivery attribute is sent under the key delieveAttribute, not the deliverAttribute
        // key used by the commodity review task.
        get.add(new BasicNameValuePair("delieveAttribute", serviceReviewData.deliverAttribute));
        get.add(new BasicNameValuePair("sourceSystem", "android"));
        // These are the same fixed sourceSystem and deviceType values that the commodity review
        // task sends.
        get.add(new BasicNameValuePair("deviceType", "5"));

        return get;
    }
}
