/*
 * Adds or removes an invoice title, building the body from the operation type given to the
 * constructor. Type "1" sends the title, a non-default flag and an optional tax payer number,
 * taken from the KeyPair's first and second. Type "2" sends the KeyPair's remark as the record ID.
 * The reply is not parsed.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.request;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.hkebuy.config.net.request.BaseNetRequest;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.KeyPair;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 维护发票抬头
 */
public class UpdateInvoiceTitleRequest extends BaseNetRequest {

    private String operationType; // 操作类型："1" 或 "2"

    /**
     * For type "2" the ID is read from remark, not from first or second.
     */
    private KeyPair invoiceInfo; // 若operationType等于1时（invoiceTitle, taxPayerNo），等于2时（ID）

    public UpdateInvoiceTitleRequest(String operationType, KeyPair invoiceInfo) {
        super(-1);
        this.operationType = operationType;
        this.invoiceInfo = invoiceInfo;
    }

    @Override
    public int getMethod() {
        // POST
        return METHOD_POST;
    }

    @Override
    public String getUrl() {
        return SuningUrl.SHOPPING_SUNING_COM + "hk/app/cart2/private/updateInvoiceTitleHKApp.do";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> requestParams = new ArrayList<>();
        if ("1".equals(operationType)) {
            requestParams.add(new BasicNameValuePair("operationType", "1"));
            requestParams.add(new BasicNameValuePair("invoiceTitle", invoiceInfo.first));
            // New titles are always sent with isDefault set to "N".
            requestParams.add(new BasicNameValuePair("isDefault", "N"));
            // taxPayerNo is left out when it is null or empty.
            if (!TextUtils.isEmpty(invoiceInfo.second)) {
                requestParams.add(new BasicNameValuePair("taxPayerNo", invoiceInfo.second));
            }
        } else if ("2".equals(operationType)) {
            requestParams.add(new BasicNameValuePair("operationType", "2"));
            requestParams.add(new BasicNameValuePair("ID", invoiceInfo.remark));
        }

        // Any other operation type, including null, gives an empty body.
        return requestParams;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        // Ignores the reply and returns a result that holds only an empty message.
        return new BasicNetResult("");
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return super.onNetErrorResponse(error);
    }


}
