/*
 * Fetches receiver addresses with a GET request carrying addressType and turns the reply into a
 * BasicNetResult. A network error becomes a failed result holding the error's message. A reply
 * whose code is not "1" fails with its msg field. Otherwise every object in addressList becomes an
 * SNReceiver in the result.
 */
package com.mivaro.service.ebuy.service.user.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.user.model.SNReceiver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询收货地址列表（旧接口，按地址类型）。code 为 "1" 时把 addressList 的每项解析为收货人。
 */
public class QueryReceiverListTask extends SuningJsonTask {

    private String addressType;

    public QueryReceiverListTask(String addressType) {
        this.addressType = addressType;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("addressType", addressType));
        return list;
    }

    @Override
    public String getUrl() {
        return SuningUrl.MY_API_SUNING_COM + "api/member/queryAddressList.do";
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // Only the error's message is kept; callers get no status code.
        return new BasicNetResult(error.getMessage());
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        // A missing code reads as an empty string and fails here, like a code of "0"; a missing
        // msg gives an empty failure message.
        if (!"1".equals(jsonObject.optString("code"))) {
            return new BasicNetResult(jsonObject.optString("msg"));
        }
        List<SNReceiver> receivers = new ArrayList<SNReceiver>();
        // A missing addressList still counts as success, with an empty list. Entries that are not
        // JSON objects are skipped, so the result list is never null.
        JSONArray array = jsonObject.optJSONArray("addressList");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    receivers.add(new SNReceiver(item));
                }
            }
        }
        return new BasicNetResult(true, receivers);
    }
}
