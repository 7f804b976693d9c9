/*
 * Fetches member information with a GET request keyed by custNum. A network error fails with the
 * error's message, and a reply without a msiQueryUserInfoVo object fails with no message.
 * Otherwise UserInfo is built from the whole reply and its text, and several fields are then
 * copied onto it from the nested object.
 */
package com.mivaro.service.ebuy.service.user.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.user.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 查询会员个人信息。应答的 msiQueryUserInfoVo 缺失时为失败。
 */
public class QueryUserInfoTask extends SuningJsonTask {

    private String custNum;

    public QueryUserInfoTask(String custNum) {
        this.custNum = custNum;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("custNum", custNum));
        return list;
    }

    @Override
    public String getUrl() {
        return SuningUrl.MY_API_SUNING_COM + "api/member/queryUserInfo.do";
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(error.getMessage());
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        // Only the presence of this object is checked; no status field of the reply is read.
        JSONObject vo = jsonObject.optJSONObject("msiQueryUserInfoVo");
        if (vo == null) {
            return new BasicNetResult(false);
        }
        // UserInfo receives the outer reply, not vo, which is why the assignments below read from
        // the nested object.
        UserInfo userInfo = new UserInfo(jsonObject, jsonObject.toString());
        // 会员等级与类型不在 UserInfo 的解析之列
        userInfo.userId = vo.optString("userId");
        // A key absent from vo gives an empty string, which replaces any value the UserInfo
        // constructor gave that field.
        userInfo.custLevelNum = vo.optString("custLevelNum");
        userInfo.custLevelCN = vo.optString("custLevelCN");
        userInfo.orgUserType = vo.optString("orgUserType");
        userInfo.certValidStat = vo.optString("certValidStat");
        return new BasicNetResult(true, userInfo);
    }
}
