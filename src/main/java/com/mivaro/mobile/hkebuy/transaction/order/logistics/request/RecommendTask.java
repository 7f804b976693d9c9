/*
 * Requests recommended products as a GET and parses them into ActivityProductModel objects. The
 * constructor reads the customer number, device id and city code from the hosting activity's
 * services once, at creation time, so later changes there are not seen by this instance. sceneType
 * chooses both the sceneIds value that is sent and which of two endpoints is called. It is also
 * echoed as the type of every result, whether success or failure.
 */
package com.mivaro.mobile.hkebuy.transaction.order.logistics.request;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.recommend.data.model.ActivityProductModel;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推荐位请求
 */
public class RecommendTask extends SuningJsonTask {
    private List<String> parameters;
    private String custNum;
    private String deviceId;

    private String cityId;

    private int sceneType = 0;

    public RecommendTask(Context context, List<String> parameters, int sceneType) {
        this.parameters = parameters;
        // The context must be a SuningActivity; any other Context throws ClassCastException here.
        SuningActivity suningActivity = (SuningActivity) context;
        custNum = suningActivity.getUserService().getCustNum();
        deviceId = suningActivity.getDeviceInfoService().deviceId;

        cityId = suningActivity.getLocationService().getCityPDCode();

        this.sceneType = sceneType;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("u", custNum));
        params.add(new BasicNameValuePair("c", deviceId));

        // Each entry is sent as its own repeated parameters pair, in list order, and the list must
        // not be null.
        for (String parameter : parameters) {
            params.add(new BasicNameValuePair("parameters", parameter));
        }
        // 0 sends 18-28 and 1 sends 18-29. Any other value, including 2 to 4 and negative values,
        // sends 9-5.
        if (sceneType == 0) {
            params.add(new BasicNameValuePair("sceneIds", "18-28"));
        } else if (sceneType == 1) {
            params.add(new BasicNameValuePair("sceneIds", "18-29"));
        } else {
            params.add(new BasicNameValuePair("sceneIds", "9-5"));
        }

        params.add(new BasicNameValuePair("cityId", cityId));
        params.add(new BasicNameValuePair("count", "30"));
        return params;
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public String getUrl() {
        // Only 2, 3 and 4 use the recommendv2 endpoint; every other value uses paramsBiz. For
        // example, scene 5 sends 9-5 to paramsBiz.
        if (sceneType == 2 || sceneType == 3 || sceneType == 4) {
            return SuningUrl.TUIJIAN_SUNING_COM + "recommend-portal/recommendv2/biz.jsonp";
        } else {
            return SuningUrl.TUIJIAN_SUNING_COM + "recommend-portal/recommend/paramsBiz.jsonp";
        }

    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(false, sceneType, null);
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        JSONArray jsonArray = json.optJSONArray("sugGoods");
        if (jsonArray != null) {
            // Only the first sugGoods entry is read. A resCode of "02" there, a missing skus array
            // or an absent first entry gives a failure, while an empty skus array succeeds with an
            // empty list.
            JSONObject sugItem = jsonArray.optJSONObject(0);
            if (sugItem != null && !"02".equals(sugItem.optString("resCode", ""))) {
                List<ActivityProductModel> productsList = new ArrayList();
                JSONArray data = sugItem.optJSONArray("skus");
                if (data != null) {
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject proJson = data.optJSONObject(i);
                        // Null entries in skus are skipped rather than failing the whole reply.
                        if (proJson != null) {
                            productsList.add(new ActivityProductModel(proJson));
                        }
                    }
                    return new BasicNetResult(true, sceneType, productsList);
                }
            }
        }
        return new BasicNetResult(false, sceneType, null);
    }
}
