/*
 * Builds and parses the POST request sent when the cart is settled. getRequestBody sends one form
 * field, data, holding a JSON object made of the cart head info, the selected receiver's address
 * number when one exists, the recommendation flag and fixed flags. The captcha values (imageCode,
 * uuid, sceneId) and recSetFlag are read only while the body is built, so their setters must be
 * called before that. onNetResponse turns the reply into a CartResultModel and reports success or
 * failure through the base class.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart.request;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.config.AppConfig;
import com.mivaro.mobile.hkebuy.config.net.request.BaseNetRequest;
import com.mivaro.mobile.hkebuy.shopcart.ui.StatisticsTracker;
import com.mivaro.mobile.hkebuy.transaction.shopcart.model.CartResultModel;
import com.mivaro.mobile.utils.DeviceFpManager;
import com.mivaro.mmds.MmdsCollector.PageType;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.mmds.MmUtils;
import com.mivaro.service.ebuy.service.user.model.SNReceiver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * cp_cart_settle
 */
public class CartSettleRequest extends BaseNetRequest {

    /**
     * These fields stay null unless set. org.json drops a key whose value is null, so unset fields
     * are simply absent from the JSON.
     */
    private String uuid;
    private String imageCode;
    private String recSetFlag;

    public CartSettleRequest() {
        super(R.string.cp_cart_settle);
        setMonitorInfo(StatisticsTracker.Module.CART1, "com.mivaro.mobile.hkebuy.transaction.shopcart.ShopcartFragment", "ccf-gwc1-20131",
                "去结算接口请求失败");
    }

    public String getRecSetFlag() {
        return recSetFlag;
    }

    public void setImageCode(String imageCode) {
        this.imageCode = imageCode;
    }

    public void setRecSetFlag(String recSetFlag) {
        this.recSetFlag = recSetFlag;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    private String sceneId;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> list = new ArrayList<>();
        JSONObject object = new JSONObject();
        // A JSONException stops filling the object but is only logged, so a partly built object is
        // still sent.
        try {
            object.put("cartHeadInfo", buildCartHeadInfo());
            JSONObject receiverInfo = buildHistoryReceiverInfo();
            // The key is left out when there is no usable receiver address.
            if(receiverInfo != null) {
                object.put("historyReceiverInfo", receiverInfo);
            }
            object.put("recSetFlag", recSetFlag);
            object.put("supportYB", "1");
            object.put("publishDate", AppConfig.getPublishDate());
        } catch (JSONException e) {
            SuningLog.e(this, e);
        }
        list.add(new BasicNameValuePair("data", object.toString()));
        return list;
    }

    @Override
    public String getUrl() {
        return SuningUrl.SHOPPING_SUNING_COM + "hk/app/private/settlementHKApp.do";
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return super.onNetErrorResponse(error);
    }

    private JSONObject buildCartHeadInfo() {
        JSONObject object = new JSONObject();
        try {
            object.put("userFlag", "0");
            object.put("directFlag", "0");
            object.put("operationChannel", "50");
            object.put("operationTerminal", "09");
            object.put("operationEquipment", "02");
            object.put("operationUser", "");
            object.put("token", DeviceFpManager.getToken());
            object.put("dfpToken ", DeviceFpManager.getToken());
            String detect = MmUtils.getMMParam(SuningApplication.getInstance(), PageType.OTHER);
            object.put("detect", detect);
            // 验证码请求参数
            object.put("imageCode", imageCode);
            object.put("uuid", uuid);
            // sceneId is sent only when non-empty, whereas an empty string in imageCode or uuid
            // would still be sent.
            if(!TextUtils.isEmpty(sceneId)) {
                object.put("sceneId", sceneId);
            }
            object.put("operationStoreCode", "");
            object.put("provinceCode", "HOK");
            // City and district codes are read from the location service each time the body is
            // built; the province code is fixed.
            object.put("cityCode", SuningApplication.getInstance().getLocationService().getCityPDCode());
            object.put("districtCode", SuningApplication.getInstance().getLocationService().getDistrictlesCode());
        } catch (JSONException e) {
            SuningLog.e(this, e);
        }
        return object;
    }

    private JSONObject buildHistoryReceiverInfo() {
        SNReceiver addres = SuningApplication.getInstance().getUserService().getSelectedReceiver();
        JSONObject object = null;
        // Returns null when no receiver is selected or the receiver has no address number, and
        // getRequestBody then omits the key.
        if(addres != null && !TextUtils.isEmpty(addres.getAddressNo())){
            object = new JSONObject();
        try {
            object.put("addrNum", addres.getAddressNo());
        } catch (JSONException e) {
            SuningLog.e(this, e);
        }
            return object;
        }else{
            return object;
        }
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        String code = jsonObject.optString("code");
        // Only code "1" with a data object counts as a parsed reply. The result is then marked
        // successful even when the model reports a business error; that error is reported as a
        // failure with the model's first error code and message. Callers must therefore check the
        // model itself.
        if("1".equals(code)) {
            JSONObject data = jsonObject.optJSONObject("data");
            if(data != null) {
                CartResultModel model = new CartResultModel(data);
                if(model.isSuccess()) {
                    reportSuccess();
                } else {
                    reportFailure(model.getFirstErrorCode(), model.getFirstErrorMessage());
                }
                return new BasicNetResult(true, model);
            }
        }
        // Any other code, or a missing data object, reports the top-level code and msg and returns
        // an error result carrying msg.
        reportFailure(code, jsonObject.optString("msg"));
        return new BasicNetResult(jsonObject.optString("msg"));
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }
}
