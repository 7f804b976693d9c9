/*
 * One instance is built per change, with the field type and its new value. setCustNum must come
 * before the request body is built; the body posts custNum and that single field, and the JSON
 * answer is mapped to success or failure.
 */
package com.mivaro.mobile.hkebuy.home.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 修改会员信息: changes one field of the member's base information: type 0 the gender, 1 the
 * nickname, 2 the birthday. A success ("code" "1") carries the server's message; a failure its
 * message as the error.
 */
public class UpdateMemberInfoTask extends SuningJsonTask {

    /**
     * Indexed by type, so type must be 0, 1 or 2; any other value throws when the body is built.
     */
    private static final String[] FIELDS = {"gender", "nickName", "birthday"};

    private final int type;
    private final String value;
    private String custNum;

    public UpdateMemberInfoTask(int type, String value) {
        this.type = type;
        this.value = value;
    }

    public void setCustNum(String custNum) {
        this.custNum = custNum;
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }

    @Override
    public String getUrl() {
        return SuningUrl.MY_API_SUNING_COM + "api/member/updateMemberBaseInfo.do";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("custNum", custNum == null ? "" : custNum));
        // Only the chosen field is sent: type 2 with value v posts custNum and birthday=v.
        params.add(new BasicNameValuePair(FIELDS[type], value));
        return params;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // A null error still yields a failure, with an empty message.
        return new BasicNetResult(error == null ? "" : error.getMessage());
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        // msg is read before the code check so that success and failure both carry it; a missing
        // msg becomes "".
        String msg = json.optString("msg");
        if ("1".equals(json.optString("code"))) {
            return new BasicNetResult(true, msg);
        }
        return new BasicNetResult(msg);
    }
}
