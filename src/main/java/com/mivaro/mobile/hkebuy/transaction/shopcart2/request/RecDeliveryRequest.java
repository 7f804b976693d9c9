/*
 * Saves the delivery choice for a cart and returns the refreshed cart items. Callers set the cart
 * number and delivery info, and may also set replacement address pairs and a saved-address flag,
 * before the body is built. setErrorInfo lets a caller report a failure without any reply. The
 * body lists the cart number and channel first, then the address pairs, the optional flag and the
 * fixed trailing fields. The reply's data object is parsed into a CartItemsResult.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.request;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.hkebuy.config.AppConfig;
import com.mivaro.mobile.hkebuy.config.net.request.BaseNetRequest;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2DeliveryInfo;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.CartItemsResult;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 保存配送信息
 */
public class RecDeliveryRequest extends BaseNetRequest {

    /**
     * Set together with deliveryInfo by setDeliveryParams and sent as the first body field.
     */
    private String cart2No;

    /**
     * Used only when no address pairs were set; its toRequestParams is then called without a null
     * check, so it must be set in that case.
     */
    private Cart2DeliveryInfo deliveryInfo;

    public RecDeliveryRequest(int id) {
        super(id);
    }

    /** Reports the save as failed: the error and the product codes it concerns. */
    public void setErrorInfo(String code, String message, String skuList) {
        // Message and SKU list are joined by one space, e.g. "Out of stock" and "A1,B2" give "Out
        // of stock A1,B2".
        reportFailure(code, message + " " + skuList);
    }

    /** The address part of the body, in place of the one built from the delivery info. */
    private List<NameValuePair> addressParams;

    /** The saved-address flag ("Y") of the chosen address, sent with the body when set. */
    private String addressFlag;

    /**
     * Stores the address pairs that getRequestBody sends in place of deliveryInfo's pairs.
     */
    public void setRequestParams(List<NameValuePair> addressParams) {
        this.addressParams = addressParams;
    }

    public void setAddressFlag(String addressFlag) {
        this.addressFlag = addressFlag;
    }

    public void setDeliveryParams(String cart2No, Cart2DeliveryInfo deliveryInfo) {
        this.cart2No = cart2No;
        this.deliveryInfo = deliveryInfo;
    }

    @Override
    public int getMethod() {
        // POST
        return METHOD_POST;
    }

    @Override
    public String getUrl() {
        return SuningUrl.SHOPPING_SUNING_COM + "hk/app/cart2/private/recDeliveryForHideHKApp.do";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> requestParams = new ArrayList<>();
        // Field order: cart number, the fixed operationChannel, the address pairs, then
        // hasSavedInfo when a flag is set.
        requestParams.add(new BasicNameValuePair("cart2No", cart2No));
        requestParams.add(new BasicNameValuePair("operationChannel", "50"));
        requestParams.addAll(addressParams != null ? addressParams : deliveryInfo.toRequestParams());
        // With no flag the hasSavedInfo field is left out entirely rather than sent empty.
        if (addressFlag != null) {
            requestParams.add(new BasicNameValuePair("hasSavedInfo", addressFlag));
        }
        requestParams.add(new BasicNameValuePair("showGift", "1"));
        requestParams.add(new BasicNameValuePair("publishDate", AppConfig.getPublishDate()));
        return requestParams;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            CartItemsResult cartItemsResult = new CartItemsResult(data);
            // A failed save is still returned as a successful result holding the parsed items;
            // only the report differs.
            if (cartItemsResult.isSuccess()) {
                reportSuccess();
            } else {
                reportFailure(cartItemsResult.getFirstErrorTitle(), cartItemsResult.getFirstErrorMessage());
            }

            return new BasicNetResult(true, cartItemsResult);
        } else {
            // No data object: the top-level code and msg are reported, and msg (empty when absent)
            // is the failure message.
            String code = json.optString("code");
            String msg = json.optString("msg");
            reportFailure(code, msg);
            return new BasicNetResult(json.optString("msg"));
        }
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return super.onNetErrorResponse(error);
    }
}
