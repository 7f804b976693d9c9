/*
 * Sends cart changes to the cart gateway as one POST field named data that holds a JSON document;
 * each item's change is a tick state, a quantity or a deletion. A successful reply is parsed into
 * a CartSummary2. Callers build the request from a map of item number to ContentValues and may set
 * the operation type and commodity code, which are read only when the body is built. Tracking is
 * also chosen while the body is built, so the event reported by trackSuccess or trackFailure
 * depends on the items and opType of that request.
 */
package com.mivaro.mobile.hkebuy.cart.request;

import android.content.ContentValues;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.config.AppConfig;
import com.mivaro.mobile.hkebuy.config.net.request.BaseNetRequest;
import com.mivaro.mobile.hkebuy.service.shopcart.model.CartSummary2;
import com.mivaro.mobile.hkebuy.shopcart.ui.StatisticsTracker;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartUpdateRequest extends BaseNetRequest {

    /**
     * Keyed by item number; each ContentValues may hold delete, check and quantity keys.
     */
    private Map<String, ContentValues> cartItems = new HashMap<>();
    private String opType;
    private String cmmdtyCode;

    /**
     * putAll copies the mappings, so adding or removing entries in the caller's map later does not
     * change this request, though the ContentValues objects themselves are shared; a null map
     * throws.
     */
    public CartUpdateRequest(Map<String, ContentValues> cartItems) {
        super(R.string.cp_cart_update);
        this.cartItems.putAll(cartItems);
    }

    public void setCmmdtyCode(String cmmdtyCode) {
        this.cmmdtyCode = cmmdtyCode;
    }

    public void setOpType(String opType) {
        this.opType = opType;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<>();

        JSONObject requestJson = new JSONObject();
        JSONObject head = new JSONObject();
        JSONArray requests = new JSONArray();
        try {
            head.put("userFlag", "0");
            head.put("operationChannel", "50");
            head.put("operationTerminal", "09");
            head.put("operationEquipment", "02");
            head.put("operationUser", "");
            head.put("operationStoreCode", "");
            head.put("opType", opType);
            head.put("publishDate",AppConfig.getPublishDate());
            // setTrack runs once or twice per item and the last call wins. With opType "4" the
            // event is always ccf-gwc1-20034; otherwise it is the event of whichever item the
            // HashMap yields last. An empty map sends an empty operationInfos array and sets no
            // tracking here.
            for (Map.Entry<String, ContentValues> entry : cartItems.entrySet()) {
                JSONObject request = new JSONObject();
                request.put("itemNo", entry.getKey());

                ContentValues cv = entry.getValue();
                // Deletion takes precedence: an item marked delete sends only deleteFlag "Y", and
                // any check or quantity it holds is ignored.
                if (cv.containsKey("delete")) {
                    request.put("deleteFlag", "Y");
                    setTrack(StatisticsTracker.Module.CART1, "com.mivaro.mobile.hkebuy.transaction.shopcart.ShopcartFragment", "ccf-gwc1-20041", "");
                } else {
                    if (cv.containsKey("check")) {
                        request.put("tickStatus", cv.get("check"));
                    }
                    if (cv.containsKey("quantity")) {
                        request.put("requestQty", cv.get("quantity"));
                    }
                    setTrack(StatisticsTracker.Module.CART1, "com.mivaro.mobile.hkebuy.transaction.shopcart.ShopcartFragment", "ccf-gwc1-20134", "数量修改请求失败");

                }

                // For opType "4" the same cmmdtyCode is attached to every item in the request.
                if ("4".equals(opType)) {
                    request.put("cmmdtyCode", cmmdtyCode);
                    setTrack(StatisticsTracker.Module.CART1, "com.mivaro.mobile.hkebuy.transaction.shopcart.ShopcartFragment", "ccf-gwc1-20034", "");
                }
                requests.put(request);
            }
            requestJson.put("cartHeadInfo", head);
            requestJson.put("operationInfos", requests);
            requestJson.put("supportYB", "1");
        } catch (JSONException e) {
            SuningLog.e(this, e);
        }

        params.add(new BasicNameValuePair("data", requestJson.toString()));

        return params;
    }

    @Override
    public String getUrl() {
        return SuningUrl.SHOPPING_SUNING_COM + "hk/app/cart1/gateway/updateTempCartInfoHKApp.do";
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return super.onNetErrorResponse(error);
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        if (json.has("code")) {
            String code = json.optString("code");
            if ("1".equals(code)) {
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    CartSummary2 summary = new CartSummary2(data);
                    trackSuccess();
                    return new BasicNetResult(true, summary);
                }
            }
        }
        String errorMsg = "";
        if (json.has("msg")) {
            errorMsg = json.optString("msg");
        }
        trackFailure("", errorMsg);
        return new BasicNetResult(errorMsg);
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }
}
