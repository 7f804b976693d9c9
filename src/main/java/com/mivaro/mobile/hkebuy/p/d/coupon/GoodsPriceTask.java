/*
 * Requests prices for a batch of goods and parses the JSON array reply into GoodsPriceEntity
 * objects. The goods' part numbers, the city code and the goods' vendor codes are all encoded into
 * one URL path. setGoods must be called before getUrl, because the list is read there without a
 * null check. Part numbers and vendors are written in the same list order, so the nth part number
 * and the nth vendor stay at the same index.
 */
package com.mivaro.mobile.hkebuy.p.d.coupon;

import com.google.gson.reflect.TypeToken;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonArrayTask;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.coupon.util.CommonUtils;
import com.mivaro.mobile.hkebuy.coupon.util.GsonFactory;
import com.mivaro.mobile.hkebuy.transaction.myticket.bean.GoodsEntity;
import com.mivaro.mobile.hkebuy.transaction.myticket.bean.GoodsPriceEntity;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.location.LocationService;

import java.util.List;

import org.json.JSONArray;

public class GoodsPriceTask extends SuningJsonArrayTask {
    private List<GoodsEntity> goods;

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        return null;
    }

    @Override
    public String getUrl() {
        // Appended right after the fixed "2" near the end, giving the suffix _2_.vhtm.
        String promotionId = "_";

        LocationService locationServiceInterface = SuningApplication.getInstance().getLocationService();
        StringBuilder sb = new StringBuilder();
        sb.append(SuningUrl.ICPS_SUNING_COM).append("icps-web/getVarnishAllPrice014").append("/");
        // Empty or null part numbers become empty entries but keep their comma, so both lists keep
        // one slot per good. For goods (A, vendor V) and (B, no vendor) in city C, the URL ends
        // A,B_C__V,_2_.vhtm.
        for (int i = 0; i < goods.size(); i++) {
            GoodsEntity entity = goods.get(i);
            String str = "";
            if (!CommonUtils.isEmptyOrNull(entity.getPartnumber())) {
                str = entity.getPartnumber();
            }
            if (i != goods.size() - 1) {
                str += ",";
            }
            sb.append(str);
        }
        sb.append("_").append(locationServiceInterface.getCityPDCode()).append("_").append("_");
        for (int i = 0; i < goods.size(); i++) {
            GoodsEntity entity = goods.get(i);
            String str = "";
            if (!CommonUtils.isEmptyOrNull(entity.getVendor())) {
                str = entity.getVendor();
            }
            if (i != goods.size() - 1) {
                str += ",";
            }
            sb.append(str);
        }
        sb.append("_").append("2").append(promotionId).append(".vhtm");
        return sb.toString();
    }

    @Override
    public SuningNetResult onNetResponse(JSONArray json) {
        String statusString = json.toString();
        // The parsed list is returned as the result data; an empty array gives an empty list.
        if (statusString != null) {
            List<GoodsPriceEntity> priceEntities = GsonFactory.createGson().fromJson(statusString, new TypeToken
                    <List<GoodsPriceEntity>>() {
            }.getType());
            return new BasicNetResult(true, priceEntities);
        }
        return new BasicNetResult(false);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(false);
    }

    public void setGoods(List<GoodsEntity> goods) {
        this.goods = goods;
    }
}
