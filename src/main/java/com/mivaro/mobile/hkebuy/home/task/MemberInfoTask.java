/*
 * Task that fetches the member's base information by GET and forwards the raw reply to a
 * CallbackContext given at construction. The only parameter, queryEppActiveStat, defaults to "1"
 * and can be changed before the request is built. Every completion reports to the callback as well
 * as returning the matching result: the JSON text on success, and the error code on a network
 * failure or a null reply.
 */
package com.mivaro.mobile.hkebuy.home.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.ucwv.plugin.CallbackContext;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 会员基本信息
 */
public class MemberInfoTask extends SuningJsonTask {
    private CallbackContext callback;
    // queryEppActiveStat 参数值
    private String eppActiveStat = "1";
    /**
     * This field is never reassigned, so every error reported to the callback is -1.
     */
    private int errorCode = -1;

    public MemberInfoTask(CallbackContext cbContext) {
        this.callback = cbContext;
    }

    public void setEppActiveStat(String eppActiveStat) {
        this.eppActiveStat = eppActiveStat;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("queryEppActiveStat", eppActiveStat));

        return nvps;
    }

    @Override
    public String getUrl() {
        // In the sit environment, compared without regard to case, the path needs the extra
        // msi-web segment.
        if ("sit".equalsIgnoreCase(SuningUrl.ENVIRONMENT)) {
            return SuningUrl.MY_API_SUNING_COM + "msi-web/api/member/queryMemberBaseInfo.do";
        } else {
            return SuningUrl.MY_API_SUNING_COM + "api/member/queryMemberBaseInfo.do";
        }
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        callback.error(errorCode);
        return new BasicNetResult(false);
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        SuningLog.i("MemberBasicInfoJSTask return " + json);
        SuningNetResult result;
        if (null != json) {
            // No field of the reply is checked: any non-null JSON counts as success and is passed
            // on whole as a string.
            result = new BasicNetResult(true, json.toString());
            callback.success(json.toString());
        } else {
            callback.error(errorCode);
            result = new BasicNetResult(false);
        }
        return result;
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }
}
