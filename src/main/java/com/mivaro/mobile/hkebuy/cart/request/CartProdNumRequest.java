/*
 * Asks the cart gateway, with a GET request, for the total item count of the cart named by a
 * temporary cart id. A reply whose code is "1" and that has a data object has its cartTotalQty
 * string stored in the cart service looked up under "shop_cart". The count is shared through that
 * service, not through the returned result.
 */
package com.mivaro.mobile.hkebuy.cart.request;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.config.AppConfig;
import com.mivaro.mobile.hkebuy.config.net.request.BaseNetRequest;
import com.mivaro.mobile.hkebuy.cart.CartService;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CartProdNumRequest extends BaseNetRequest {
    private String tempCartId;

    /**
     * The id is kept as given and read only when the parameters are built; a null id goes into the
     * tempCartId pair unchanged.
     */
    public CartProdNumRequest(String tempCartId) {
        super(-1);
        this.tempCartId = tempCartId;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("tempCartId", tempCartId));
        params.add(new BasicNameValuePair("operationTerminal", "09"));
        params.add(new BasicNameValuePair("supportYB", "1"));
        params.add(new BasicNameValuePair("publishDate", AppConfig.getPublishDate()));
        return params;
    }

    @Override
    public String getUrl() {
        return SuningUrl.SHOPPING_SUNING_COM + "hk/app/cart1/gateway/queryCartProdNumHKApp.do";
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        if (json.has("code")) {
            String code = json.optString("code");
            if ("1".equals(code)) {
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    CartService cartService = (CartService) SuningApplication.getInstance().getService("shop_cart");
                    cartService.setCartNum(data.optString("cartTotalQty"));
                }
            }
        }
        // Every path returns BasicNetResult(null), so callers get the count only through the cart
        // service. A missing code, a code other than "1" or a missing data object leaves the
        // stored count untouched.
        return new BasicNetResult(null);
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return null;
    }
}
