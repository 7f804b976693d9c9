/*
 * Requests prices for several items in one GET call and turns the JSON array reply into a list of
 * PriceModel objects. setParams must run before the task is sent, because getUrl reads skuIds,
 * cityCode and priceIds, and parseModels reads mode and activity, all of which only setParams
 * assigns. In mode 1, each parsed item with a bad stock status is also reported through
 * BusyStatistic.fail. A network error or an empty reply gives an unsuccessful BasicNetResult.
 */
package com.mivaro.mobile.hkebuy.display.home.task;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonArrayTask;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.display.home.model.KeyValue;
import com.mivaro.mobile.hkebuy.display.home.model.PriceModel;
import com.mivaro.mobile.hkebuy.display.home.util.HomeFloorHelper;
import com.mivaro.mobile.statistics.BusyStatistic;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 多商品价格查询
 */
public class PriceListTask2 extends SuningJsonArrayTask {
    private String skuIds; // 商品ID
    private String priceIds;
    private String cityCode;
    private int mode;
    private SuningActivity activity;

    /**
     * price任务
     * 
     * @param keyValues
     *            商品参数
     * @param cityCode
     *            城市编码
     * @param mode
     *            模式
     * @param activity
     *            activity
     */
    public void setParams(List<KeyValue> keyValues, String cityCode, int mode, SuningActivity activity) {
        // Joins the keys (through HomeFloorHelper.toDisplayText) and the values into two
        // comma-separated lists in the same order, so the n-th sku lines up with the n-th price
        // id. For example, two pairs give "a,b" and "x,y" with no trailing comma, and an empty
        // list gives two empty strings.
        StringBuilder sbFloor = new StringBuilder();
        StringBuilder sbPrice = new StringBuilder();
        int size = keyValues.size();
        for (int i = 0; i < size; i++) {
            KeyValue keyValue = keyValues.get(i);
            sbFloor.append(HomeFloorHelper.toDisplayText(keyValue.key));
            sbPrice.append(keyValue.value);
            if (i < size - 1) {
                sbFloor.append(",");
                sbPrice.append(",");
            }
        }

        skuIds = sbFloor.toString();
        priceIds = sbPrice.toString();
        this.cityCode = cityCode;
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public String getUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(SuningUrl.ICPS_SUNING_COM);

        // The path is skuIds, one underscore, cityCode, two underscores, priceIds, then
        // "_2_.vhtm". For example, skuIds "a,b", city "c" and priceIds "x,y" give
        // "getVarnishAllPrice014/a,b_c__x,y_2_.vhtm".
        sb.append("icps-web/getVarnishAllPrice014/")
                .append(skuIds).append("_")
                .append(cityCode).append("__")
                .append(priceIds).append("_2_.vhtm");
        return sb.toString();
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(false, "");
    }

    @Override
    public SuningNetResult onNetResponse(JSONArray response) {
        // A null or empty array counts as failure, so a successful result never carries an empty
        // list.
        if (response == null || response.length() <= 0) {
            return new BasicNetResult(false, "");
        }
        List<PriceModel> list = parseModels(response);
        SuningNetResult result = new BasicNetResult(true, list);
        return result;
    }

    /**
     * Builds one model per array element, in array order. optJSONObject yields null for an element
     * that is not an object, and that null goes straight to PriceModel.
     */
    private List<PriceModel> parseModels(JSONArray response) {
        List<PriceModel> list = new ArrayList<PriceModel>();
        int length = response.length();
        for (int i = 0; i < length; i++) {
            JSONObject object = response.optJSONObject(i);
            PriceModel model = new PriceModel(object, mode, activity, 0);
            // Only mode 1 reports stock problems. Status "2" reports the wuhuo code, and status
            // "3" or an empty price reports the bushou code. An empty status skips both checks,
            // even when the price is empty. A reported item is still added to the list.
            if (mode == 1) {
                if (!TextUtils.isEmpty(model.getInvStatus())) {
                    if ("2".equals(model.getInvStatus())) {
                        // getUrl rebuilds the URL string for each report.
                        BusyStatistic.fail(activity.getString(R.string.home_page), activity, getUrl(),
                                activity.getString(R.string.home_error_code_wuhuo),
                                activity.getString(R.string.home_error_message_wuhuo), this);
                    } else if ("3".equals(model.getInvStatus()) || TextUtils.isEmpty(model.getPrice())) {
                        BusyStatistic.fail(activity.getString(R.string.home_page), activity, getUrl(),
                                activity.getString(R.string.home_error_code_bushou),
                                activity.getString(R.string.home_error_message_bushou), this);
                    }
                }
            }
            list.add(model);
        }
        return list;
    }
}
