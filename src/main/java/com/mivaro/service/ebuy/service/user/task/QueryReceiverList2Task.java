/*
 * Reuses the receiver-list task but sends the customer number to the queryAllAddress endpoint. It
 * inherits the GET method, error handling and response parsing, so its result is the same
 * SNReceiver list.
 */
package com.mivaro.service.ebuy.service.user.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询会员的全部收货地址，应答与旧接口相同。
 */
public class QueryReceiverList2Task extends QueryReceiverListTask {

    private String custNum;

    public QueryReceiverList2Task(String custNum) {
        // The parent's addressType is set to an empty string and never sent, because
        // getRequestBody is replaced below.
        super("");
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
        return SuningUrl.MY_API_SUNING_COM + "api/member/queryAllAddress.do";
    }
}
