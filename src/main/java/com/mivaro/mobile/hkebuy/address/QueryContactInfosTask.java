/*
 * Keeps the reply handling of the parent QueryReceiverListTask but replaces where and what is
 * sent. getUrl points at the member API's queryAllAddress.do, and the body holds only the custNum
 * set beforehand.
 */
package com.mivaro.mobile.hkebuy.address;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.user.task.QueryReceiverListTask;

import java.util.ArrayList;
import java.util.List;

/**
 * All delivery addresses of the member: the result's data is the list of receivers.
 */
public class QueryContactInfosTask extends QueryReceiverListTask {

    private String custNum;

    public QueryContactInfosTask() {
        super("");
    }

    public void setCustNum(String custNum) {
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
        // Because getUrl is overridden, the string given to the parent constructor does not decide
        // the address this method returns.
        return SuningUrl.MY_API_SUNING_COM + "api/member/queryAllAddress.do";
    }
}
