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

    private String cart2No;

    /**
     * Set through setDeliveryParams, which must run before getRequestBody, because the body reads
     * deliveryInfo fields directly.
     */
    private Cart2DeliveryInfo deliveryInfo;

    public RecDeliveryRequest(int id) {
        super(id);
    }

    /** Reports the save as failed: the error and the product codes it concerns. */
    public void setErrorInfo(String code, String message, String skuList) {
        reportFailure(code, message + " " + skuList);
    }

    public void setDeliveryParams(String cart2No, Cart2DeliveryInfo deliveryInfo) {
        this.cart2No = cart2No;
        this.deliveryInfo = deliveryInfo;
    }

    @Override
    public int getMethod() {
        // POST
        return 1;
    }

    @Override
    public String getUrl() {
        return SuningUrl.SHOPPING_SUNING_COM + "hk/app/cart2/private/recDeliveryForHideHKApp.do";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> requestParams = new ArrayList<>();
        requestParams.add(new BasicNameValuePair("cart2No", cart2No));
        requestParams.add(new BasicNameValuePair("operationChannel", "50"));
        // The province code is always "HOK" whatever deliveryInfo holds, while provinceName still
        // comes from deliveryInfo.
        requestParams.add(new BasicNameValuePair("provinceCode", "HOK"));
        requestParams.add(new BasicNameValuePair("provinceName", deliveryInfo.provinceName));
        requestParams.add(new BasicNameValuePair("cityCode", deliveryInfo.cityCode));
        requestParams.add(new BasicNameValuePair("cityName", deliveryInfo.cityName));
        requestParams.add(new BasicNameValuePair("districtCode", deliveryInfo.districtCode));
        requestParams.add(new BasicNameValuePair("districtName", deliveryInfo.districtName));
        requestParams.add(new BasicNameValuePair("townCode", deliveryInfo.townCode));
        requestParams.add(new BasicNameValuePair("townName", deliveryInfo.townName));

        String addrStr = deliveryInfo.detailAddress;
        requestParams.add(new BasicNameValuePair("detailAddress", addrStr));
        requestParams.add(new BasicNameValuePair("receiverName", deliveryInfo.receiverName));
        requestParams.add(new BasicNameValuePair("receiverMobile", deliveryInfo.receiverMobile));
        requestParams.add(new BasicNameValuePair("receiverBakMobile", deliveryInfo.receiverBakMobile));
        requestParams.add(new BasicNameValuePair("receiverTel", deliveryInfo.receiverTel));
        requestParams.add(new BasicNameValuePair("deliveryType", deliveryInfo.deliveryType));
        requestParams.add(new BasicNameValuePair("deliverRegionCode", deliveryInfo.deliverRegionCode));
        requestParams.add(new BasicNameValuePair("deliveryToVillageFlag", "1"));

        // deliveryType must not be null, or equals throws here. The three pickup fields are sent
        // only for type "02" and are left out entirely for any other type.
        if (deliveryInfo.deliveryType.equals("02")) {
            requestParams.add(new BasicNameValuePair("pickupType", deliveryInfo.pickupType));
            requestParams.add(new BasicNameValuePair("selfTakeShopCode", deliveryInfo.selfTakeShopCode));
            requestParams.add(new BasicNameValuePair("selfPickupCode", deliveryInfo.selfTakeLocaleCode));
        }

        requestParams.add(new BasicNameValuePair("postalCode", deliveryInfo.postalCode));
        requestParams.add(new BasicNameValuePair("idNumber", deliveryInfo.idNumber));
        requestParams.add(new BasicNameValuePair("aId", deliveryInfo.aId));
        requestParams.add(new BasicNameValuePair("showGift", "1"));
        requestParams.add(new BasicNameValuePair("publishDate", AppConfig.getPublishDate()));
        return requestParams;
    }

    /**
     * Whenever data is present the result is marked successful and carries the parsed cart, even
     * when the cart reports a failure. Callers must check cartItemsResult.isSuccess(), while the
     * first error title and message are reported here.
     */
    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            CartItemsResult cartItemsResult = new CartItemsResult(data);
            if (cartItemsResult.isSuccess()) {
                reportSuccess();
            } else {
                reportFailure(cartItemsResult.getFirstErrorTitle(), cartItemsResult.getFirstErrorMessage());
            }

            return new BasicNetResult(true, cartItemsResult);
        } else {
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
