/*
 * Submits a courier review from a CourierReviewData object as a POST form and maps the JSON reply
 * to either a success flag or an error message. setCourierInfo must be called before
 * getRequestBody, which reads the data object directly. The ratings are sent as given, while the
 * labels and gift codes are each joined into one comma-separated parameter. Server rejections and
 * transport errors are both reported through reportFailure, with the customer number and city
 * attached.
 */
package com.mivaro.mobile.hkebuy.review.net;

import android.content.Context;
import android.os.Message;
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
import com.mivaro.mobile.hkebuy.review.CourierReviewData;
import com.mivaro.mobile.hkebuy.media.ProductNameFormatter;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.location.LocationService;
import com.mivaro.service.ebuy.service.user.UserService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Description: 发布快递评论请求任务
 */
public class CourierReviewTask extends SuningJsonTask {

    /**
     * 快递评价请求数据
     */
    private CourierReviewData courierInfo;

    /**
     * 设置快递评论数据
     * @param courierReviewData
     */
    public void setCourierInfo(CourierReviewData courierReviewData) {
        this.courierInfo = courierReviewData;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        // The ids, texts and three star ratings are copied unchanged. Unlike the commodity task,
        // which hard-codes its device type, this device value comes from the data object under the
        // key deceiveType.
        list.add(new BasicNameValuePair("omsOrderId", courierInfo.omsOrderId));
        list.add(new BasicNameValuePair("orderId", courierInfo.orderId));
        list.add(new BasicNameValuePair("deceiveType", courierInfo.deceiveType));
        list.add(new BasicNameValuePair("sourceSystem", courierInfo.sourceSystem));
        list.add(new BasicNameValuePair("courierContent", courierInfo.courierContent));
        list.add(new BasicNameValuePair("courierId", courierInfo.courierId));
        list.add(new BasicNameValuePair("cmmdtyPackageStar", courierInfo.cmmdtyPackageStar));
        list.add(new BasicNameValuePair("deliverySpeedStar", courierInfo.deliverySpeedStar));
        list.add(new BasicNameValuePair("serviceAttitudeStar", courierInfo.serviceAttitudeStar));
        // 标签，逗号分隔
        List<String> labels = courierInfo.labels;
        StringBuilder labelsText = new StringBuilder();
        // The joined text is added only on the last iteration, so a null or empty list sends no
        // labels parameter. For example, ["fast", "polite"] builds "fast,polite" and adds it once.
        if (labels != null && labels.size() > 0) {
            for (int i = 0; i < labels.size(); i++) {
                labelsText.append(labels.get(i));
                if (i != labels.size() - 1) {
                    labelsText.append(",");
                } else {
                    list.add(new BasicNameValuePair("labels", labelsText.toString()));
                }
            }
        }
        // 礼品卡防伪码，逗号分隔
        List<String> giftCodeList = courierInfo.giftCodeList;
        StringBuilder giftCodesText = new StringBuilder();
        // This uses the same join as the labels: ["A1", "B2"] becomes one giftCodeList value
        // "A1,B2", and a null or empty list omits the parameter.
        if (giftCodeList != null && giftCodeList.size() > 0) {
            for (int i = 0; i < giftCodeList.size(); i++) {
                giftCodesText.append(giftCodeList.get(i));
                if (i != giftCodeList.size() - 1) {
                    giftCodesText.append(",");
                } else {
                    list.add(new BasicNameValuePair("giftCodeList", giftCodesText.toString()));
                }
            }
        }
        return list;
    }

    @Override
    public String getUrl() {
        return SuningUrl.REVIEW_SUNING_COM + "mobile/insertCourierReview.do";
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject object) {
        // Only returnCode "1" counts as success, and it returns a result with no data.
        String returnCode = object.optString("returnCode");
        String returnMsg = object.optString("returnMsg");
        Message msg = new Message();
        msg.obj = returnMsg;

        if ("1".equals(returnCode)) {
            return new BasicNetResult(true, null);
        } else {
            // Any other code is reported with an empty error code and the server's returnMsg. The
            // same message is returned so the caller receives the server text.
            reportFailure(null, ProductNameFormatter.getString(R.string.cp_courier_publish_name), TextUtils.isEmpty(getUrl()) ? "" : getUrl(), "", returnMsg, false);
            return new BasicNetResult(-1, returnMsg);
        }
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        if (error != null) {
            // The caller always gets the generic publish-error string. The errorType and
            // statusCode go only into the report.
            reportFailure(null, ProductNameFormatter.getString(R.string.cp_courier_publish_name), TextUtils.isEmpty(getUrl()) ? "" : getUrl(), String.valueOf(error.errorType), String.valueOf(error.statusCode), false);
        }
        return new BasicNetResult(-1, ProductNameFormatter.getString(R.string.act_myebuy_publish_evaluate_error));
    }

    /**
     * 上报BPS
     *
     * @param context        应用上下文
     * @param name           功能名称
     * @param url            错误地址
     * @param errorCode      错误代码
     * @param errorContent   错误内容
     * @param displayDialogs 是否提示error信息
     */
    private void reportFailure(Context context, String name, String url, String errorCode, String errorContent, boolean displayDialogs) {
        String custNum = null;
        String cityName = null;
        UserService userService = SuningApplication.getInstance().getUserService();
        LocationService locationService = SuningApplication.getInstance().getLocationService();
        // If either service is unavailable, nothing is reported. Otherwise the appendix looks like
        // "404#1001##X", with the third slot empty.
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
