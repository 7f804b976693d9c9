/*
 * Sends a question for a product as a GET request with the values stored by setParams, then reads
 * the JSON reply. setParams normalises the supplier code before storing it; the other values go
 * out unchanged under lowercase keys. Success here is returnCode "0", while the review tasks in
 * this package use "1".
 */
package com.mivaro.mobile.hkebuy.review.net;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.consultation.ConsultationUrls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 发布问答任务
 */
public class PublishConsultTask extends SuningJsonTask {
    private String supplierCode;

    private String isBook;

    private String partNumber;

    private String modelType;

    private String content;

    private String cFlag;

    public void setParams(String supplierCode, String isBook, String partNumber, String modelType,
            String content, String cFlag) {
        // A null supplier code, or one equal to the ten-zero code, is stored as an empty string.
        // This means suppliercode is always sent, and it is empty in those cases.
        this.supplierCode = (supplierCode == null || "0000000000".equals(supplierCode)) ? "" : supplierCode;
        this.isBook = isBook;
        this.partNumber = partNumber;
        this.modelType = modelType;
        this.content = content;
        this.cFlag = cFlag;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        // subcodeflag is the same fixed "1" on every request.
        list.add(new BasicNameValuePair("subcodeflag", "1"));
        list.add(new BasicNameValuePair("suppliercode", supplierCode));
        list.add(new BasicNameValuePair("isbook", isBook));
        list.add(new BasicNameValuePair("partnumber", partNumber));
        list.add(new BasicNameValuePair("modeltype", modelType));
        list.add(new BasicNameValuePair("content", content));
        list.add(new BasicNameValuePair("cflag", cFlag));
        return list;
    }

    @Override
    public String getUrl() {
        return ConsultationUrls.getUrl() + "private/publishConsultFactory.do";
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject object) {
        String message = "";
        // A reply without returnCode fails with an empty message. Any code other than "0" fails
        // with the server's returnMessage; note that the key is returnMessage, not returnMsg.
        if (object.has("returnCode")) {
            String returnCode = object.optString("returnCode");
            if ("0".equals(returnCode)) {
                return new BasicNetResult(true);
            } else {
                message = object.optString("returnMessage");
                return new BasicNetResult(-1, message);
            }
        } else {
            return new BasicNetResult(-1, message);
        }
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {

        // error must be non-null here. errorType 3 maps to result code 256 with an empty message,
        // which lets the caller tell it apart from the -1 returned for every other error.
        if (error.errorType == 3) {
            return new BasicNetResult(256, "");
        } else {
            String message = "";
            return new BasicNetResult(-1, message);
        }

    }
}
