/*
 * Queries the stock status of a cluster of related items through a GET URL built from product,
 * vendor and city codes. It then maps each returned item code to a normalized inventory status.
 * configure must be called before the task runs, because getUrl reads the fields it sets and they
 * start out null. A missing data object, an absent or empty clusterList, and any network error
 * each give a failed result carrying "0000".
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.network;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.helper.ImageUrlUtils;
import com.mivaro.mobile.hkebuy.commodity.productdetail.parser.PasConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 集群库存接品接口
 */
public class ClusterStockTask extends SuningJsonTask {
    private String productCode, vendorCode, cityCode;

    /**
     * Each input passes through ImageUrlUtils.emptyIfNull. A five-character vendor code then gets
     * "01" appended, so "12345" becomes "1234501", and other lengths are left as they are.
     */
    public void configure(String pc,String vc,String cc){
        productCode = ImageUrlUtils.emptyIfNull(pc);
        vendorCode = ImageUrlUtils.emptyIfNull(vc);
        if (vendorCode.length()==5){
            vendorCode += "01";
        }
        cityCode = ImageUrlUtils.emptyIfNull(cc);
    }

    /**
     * There is no body, since every parameter travels in the URL path.
     */
    @Override
    public List<NameValuePair> getRequestBody() {
        return null;
    }

    @Override
    public int getMethod() {
        // 0: GET
        return METHOD_GET;
    }

    @Override
    public String getUrl() {
        // The path is "hk05_" followed by product code, vendor code, the constant "2", channel
        // code and city code, joined by underscores and ending in ".html". With product "A",
        // vendor "1234501", channel C and city "025" it reads hk05_A_1234501_2_C_025.html after
        // the base URL.
        StringBuilder builder = new StringBuilder();
        builder.append(PasConfig.getPasUrl());
        builder.append("hk05_");
        builder.append(productCode).append("_");
        builder.append(vendorCode).append("_");
        builder.append("2").append("_");
        builder.append(PasConfig.channelCode).append("_");
        builder.append(cityCode).append(".html");

        return builder.toString();
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(false,"0000");
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        JSONObject data = jsonObject.optJSONObject("data");
        if (data!=null && data.has("clusterList")) {
            int i = 0;
            JSONArray list;
            // An absent or empty clusterList is reported as failure, the same as a missing data
            // object.
            if (data.optJSONArray("clusterList") == null || (list = data.optJSONArray("clusterList")).length() <= 0) {
                return new BasicNetResult(false, "0000");
            }
            i = 0;
            int len = list.length();
            Map<String, String> map = new HashMap<>();
            for (; i < len; i++) {
                JSONObject one = list.optJSONObject(i);
                String code = one.optString("cmmdtyCode");
                String priceType = one.optString("priceType");
                String invStatus = one.optString("invStatus");

                // Status "4" becomes "1", and so does "2" when priceType contains "7-" or "12-".
                // Statuses "5", "6" and "7" become "2", and anything else passes through. For
                // example, priceType "12-x" with "2" yields "1", while "1-x" with "2" stays "2".
                if ("4".equals(invStatus) || ((priceType.contains("7-") || priceType.contains("12-")) && "2".equals(invStatus)) ){
                    invStatus = "1";
                } else if ("5".equals(invStatus) || "6".equals(invStatus) || "7".equals(invStatus)) {
                    invStatus = "2";
                }
                // A repeated cmmdtyCode overwrites the earlier entry, so the last occurrence wins.
                map.put(code, invStatus);
            }
            return new BasicNetResult(true, map);
        }else{
            return new BasicNetResult(false, "0000");
        }
    }
}
