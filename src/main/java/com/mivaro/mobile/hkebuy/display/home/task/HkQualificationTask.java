/*
 * Reuses the parent's status parsing for a qualification query. It swaps the endpoint, sends fixed
 * channelType and deptIds values instead of a deviceId, and makes resolveStatus read the
 * deptHKNewmember field.
 */
package com.mivaro.mobile.hkebuy.display.home.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

/**
 * 新会员资格查询
 */

public class HkQualificationTask extends HkDeviceInfoTask {

    @Override
    public String getUrl() {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(SuningUrl.NMQS_SUNING_COM);
        urlBuilder.append("newMember/json/getHKQualificationData.do");
        return urlBuilder.toString();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // This list replaces the parent's body, so the inherited deviceId is not sent.
        params.add(new BasicNameValuePair("channelType", "9"));
        params.add(new BasicNameValuePair("deptIds", "hongkong"));
        return params;
    }

    @Override
    protected String getResultKey() {
        return "deptHKNewmember";
    }
}
