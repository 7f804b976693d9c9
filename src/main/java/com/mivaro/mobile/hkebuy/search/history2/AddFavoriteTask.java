/*
 * Adds one product, identified by part number and shop id, to the user's favorites with a GET
 * request, then turns the reply's return code into a result that carries a localized message. The
 * constructor fixes every request value. When the network layer runs the task, it reads those
 * values through getRequestBody and getUrl, and onNetResponse or onNetErrorResponse builds the
 * result passed to the caller's listener. Every non-"0" return code reports a failure statistic
 * before returning.
 */
package com.mivaro.mobile.hkebuy.search.history2;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.helper.FailStatistics;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 添加收藏任务
 */
public class AddFavoriteTask extends SuningJsonTask {

    /**
     * 商品编号
     */
    private String partNumber;
    /**
     * 店铺编号
     */
    private String shopId;

    /**
     * pdTypeTwo takes priority over pdTypeOne when both are true; if neither is set, no pdType
     * parameter is sent at all.
     */
    private boolean pdTypeTwo;//pdType为2
    private boolean pdTypeOne;//pdType为1
    /**
     * Always produces a ShoptType parameter: "Y" when true, "N" otherwise.
     */
    private boolean shopTypeYes;//ShoptType为Y


    public AddFavoriteTask(String partNumber, String shopId, boolean pdTypeTwo, boolean pdTypeOne, boolean shopTypeYes) {
        this.partNumber = partNumber;
        this.shopId = shopId;
        this.pdTypeTwo = pdTypeTwo;
        this.pdTypeOne = pdTypeOne;
        this.shopTypeYes = shopTypeYes;

    }

    /**
     * Looks up a string resource through the application singleton, so the task needs no Context
     * of its own.
     */
    public String getResString(int id) {
        return SuningApplication.getInstance().getString(id);
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("partnumber", this.partNumber));
        nameValuePairs.add(new BasicNameValuePair("shopId", this.shopId));
        // The entrance value is fixed to the search-result constant wherever the task is created.
        nameValuePairs.add(new BasicNameValuePair("entrance", "appsearchResult"));
        // Example: pdTypeTwo=true and pdTypeOne=true sends only pdType=2, because the second check
        // is an else-if.
        if (pdTypeTwo) {
            nameValuePairs.add(new BasicNameValuePair("pdType", "2"));
        }else if(pdTypeOne){
            nameValuePairs.add(new BasicNameValuePair("pdType", "1"));
        }

        if (shopTypeYes) {
            nameValuePairs.add(new BasicNameValuePair("ShoptType", "Y"));
        } else {
            nameValuePairs.add(new BasicNameValuePair("ShoptType", "N"));
        }
        return nameValuePairs;
    }

    @Override
    public String getUrl() {
        StringBuilder b = new StringBuilder();
        // The URL is the favorites host constant plus the fixed add path; all parameters come from
        // getRequestBody, not from this string.
        b.append(SuningUrl.FAVORITE_SUNING_COM);
        b.append("favorite/ajax/addProductFavorite.do");
        return b.toString();
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError errorResponse) {
        // A transport error gives a plain failure with no message.
        return new BasicNetResult(false);
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject content) {

        // optString returns an empty string when returnCode is absent, so a missing code reaches
        // the final failure branch.
        String result = content.optString("returnCode");
        if (result!=null&&"0".equals(result)) {
            return new BasicNetResult(true, getResString(R.string.act_search_favorite_success));
        }

        // Code "1" is still returned as success, with the already-favorited message, and a failure
        // statistic is reported first.
        if (result!=null&&"1".equals(result)) {
            FailStatistics.reportFail("四级页_收藏", "com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.NewGoodsDetailActivity",
                    "", "pdshk-spxq-2scyc", "收藏接口调用失败", null);
            return new BasicNetResult(true, getResString(R.string.act_search_already_favorite));
        }

        // Any other code, including a missing one, reports the statistic and returns failure with
        // no message.
        FailStatistics.reportFail("四级页_收藏", "com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.NewGoodsDetailActivity",
                "", "pdshk-spxq-2scyc", "收藏接口调用失败", null);
        return new BasicNetResult(false);
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }


}
