/*
 * Submits an installation-service review by POSTing the fields of an InstallerReviewData to
 * addInstallerReview.do. Callers must call setReviewData before the body is built, because
 * getRequestBody dereferences it directly. Network errors and return codes other than "1" both go
 * through reportFailure. reportFailure joins a status or message with the customer number and city
 * name and passes the result to BPSTools.fail. Failure results carry a user-facing message;
 * success carries no data.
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
import com.mivaro.mobile.hkebuy.review.InstallerReviewData;
import com.mivaro.mobile.hkebuy.media.ProductNameFormatter;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.location.LocationService;
import com.mivaro.service.ebuy.service.user.UserService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class InstallerReviewTask extends SuningJsonTask {
    /**
     * Set by setReviewData and read only by getRequestBody. It stays null until that setter runs.
     */
    private InstallerReviewData reviewData;

    public void setReviewData(InstallerReviewData reviewData){
        this.reviewData = reviewData;
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("orderItemId",reviewData.orderItemId));
        params.add(new BasicNameValuePair("omsOrderItemId",reviewData.omsOrderItemId));
        params.add(new BasicNameValuePair("installServiceOrderId",reviewData.installServiceOrderId));
        params.add(new BasicNameValuePair("deviceType",reviewData.deviceType));
        params.add(new BasicNameValuePair("sourceSystem",reviewData.sourceSystem));
        params.add(new BasicNameValuePair("installContent",reviewData.installContent));
        params.add(new BasicNameValuePair("installStar",reviewData.installStar));
        params.add(new BasicNameValuePair("serviceAttitude",reviewData.serviceAttitude));
        params.add(new BasicNameValuePair("anonFlag",reviewData.anonFlag));
        params.add(new BasicNameValuePair("firstPersonId",reviewData.firstPersonId));
        // individuations is sent only when it is non-null and non-empty. The fields above are
        // added as they are.
        if(!TextUtils.isEmpty(reviewData.individuations)){
            params.add(new BasicNameValuePair("individuations",reviewData.individuations));
        }
        // Labels are joined with commas, and the single labels pair is added when the loop reaches
        // the last element. For example, ["fast","neat"] gives "fast,neat". A null or empty list
        // adds no labels pair.
        List<String> list = reviewData.labels;
        StringBuilder sb = new StringBuilder();
        if(list != null && list.size() > 0){
            int i;
            for(i = 0; i < list.size(); i++){
                sb.append(list.get(i));
                if(i != list.size() - 1){
                    sb.append(",");
                }else{
                    params.add(new BasicNameValuePair("labels", sb.toString()));
                }
            }
        }
        return params;
    }



    @Override
    public String getUrl() {
        return SuningUrl.REVIEW_SUNING_COM + "mobile/service/addInstallerReview.do";
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // A report is made only when an error object exists. errorType is sent as the error code
        // and statusCode as the message, each converted to a string.
        if (null != error) {
            reportFailure(null, ProductNameFormatter.getText(R.string.cp_setter_publish_name), TextUtils.isEmpty(getUrl()) ? "" : getUrl(), error.errorType + "", error.statusCode + "", false);
        }
        // The failure message is the localized publish-error text, not anything from the error.
        return new BasicNetResult(-1, ProductNameFormatter.getText(R.string.act_myebuy_publish_evaluate_error));
    }

    /**
     * ct is passed straight to BPSTools.fail, and both callers here pass null. Nothing is reported
     * unless both the user service and the location service exist. The joined string is
     * message#custNum##cityName, with an empty third field. For example, message "500", customer
     * 123 and city "Nanjing" give "500#123##Nanjing".
     */
    private void reportFailure(Context ct, String className, String url, String errorcode, String message, boolean iswap) {
        UserService userService = SuningApplication.getInstance().getUserService();
        LocationService locationService = SuningApplication.getInstance().getLocationService();
        if (userService != null && locationService != null) {
            StringBuffer params = new StringBuffer().append(message).append("#").append(userService.getCustNum()).append("#").append("").append("#").append(locationService.getCityName());
            BPSTools.fail(ct, className, url, errorcode, params.toString(), iswap);
        }
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {

        String code = json.optString("returnCode");
        String msg = json.optString("returnMsg");
        Message msgPublish = new Message();
        msgPublish.obj = msg;
        // Only "1" is success. Any other code, including a missing one, is reported with an empty
        // error code and the server's returnMsg, and that returnMsg also becomes the failure
        // message.
        if ("1".equals(code)) {
            return new BasicNetResult(true, null);
        } else { //错误则上报
            reportFailure(null, ProductNameFormatter.getText(R.string.cp_setter_publish_name), TextUtils.isEmpty(getUrl()) ? "" : getUrl(), "", msg, false);
        }
        return new BasicNetResult(-1, msg);
    }
}
