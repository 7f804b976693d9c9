/*
 * Sends a GET that merges the temporary cart named by tempCartId, passing the settlement flag as
 * "1" or "0", and turns the reply into a CartStatus. Success needs code "1", a data object and
 * isSuccess "Y". Anything else yields a failed result. Its message comes from
 * CartStatus.errorMessage when that is set, otherwise from the top-level msg.
 */
package com.mivaro.mobile.hkebuy.cart.request;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.hkebuy.config.AppConfig;
import com.mivaro.mobile.hkebuy.config.net.request.BaseNetRequest;
import com.mivaro.mobile.hkebuy.service.shopcart.model.CartStatus;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MergeCartRequest extends BaseNetRequest{
    
    /**
     * Sent unchanged as the tempCartId parameter.
     */
    private String tempCartId;
    
    private boolean settlementFlag;
    
    public MergeCartRequest(String tempCartId, boolean settlementFlag){
        super(-1);
        this.tempCartId = tempCartId;
        this.settlementFlag = settlementFlag;
    }
    
    public boolean isSettlementFlag() {
        return settlementFlag;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> postData = new ArrayList<NameValuePair>();
        postData.add(new BasicNameValuePair("tempCartId", tempCartId));
        // Booleans go over the wire as "1" for true and "0" for false.
        postData.add(new BasicNameValuePair("settlementFlag", settlementFlag?"1":"0"));
        postData.add(new BasicNameValuePair("operationTerminal", "09"));
        postData.add(new BasicNameValuePair("supportYB", "1"));
        postData.add(new BasicNameValuePair("publishDate", AppConfig.getPublishDate())); 
        return postData;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        // Stays "" when neither source has text, so a failed result can carry an empty message.
        String errorMessage = "";
        if(json.has("code") && "1".equals(json.optString("code"))){
            JSONObject data = json.optJSONObject("data");
            if(data != null){
                CartStatus cartStatus = new CartStatus(data);
                // Only the exact string "Y" counts as success; any other value, including a
                // missing one, falls through to the error path.
                if("Y".equals(cartStatus.isSuccess)){
                    return new BasicNetResult(true, cartStatus);
                }else{
                    errorMessage = cartStatus.errorMessage;
                }
            }
        }
        // Top-level msg is used only when CartStatus gave no message, which includes the cases
        // where data is missing or the code is not "1".
        if(TextUtils.isEmpty(errorMessage) && json.has("msg")){
            errorMessage = json.optString("msg");
        }
        return new BasicNetResult(errorMessage);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return super.onNetErrorResponse(error);
    }

    @Override
    public String getUrl() {
        return SuningUrl.SHOPPING_SUNING_COM + "hk/app/cart1/gateway/mergeShoppingCartHKApp.do";
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }
    
}
