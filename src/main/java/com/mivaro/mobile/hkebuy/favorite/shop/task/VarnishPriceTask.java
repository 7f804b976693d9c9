/*
 * Looks up prices for one goods item by encoding every query value into the URL path and parsing
 * the JSON array reply into ProductPrice objects. setPriceParams must run first. It passes the
 * goods, vendor and supplier ids through PaddingUtil.padTo18Digits and stores city, channel and
 * version, and getUrl then joins them.
 */
package com.mivaro.mobile.hkebuy.favorite.shop.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonArrayTask;
import com.mivaro.mobile.hkebuy.favorite.shop.model.ProductPrice;
import com.mivaro.mobile.hkebuy.util.PaddingUtil;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class VarnishPriceTask extends SuningJsonArrayTask {

    private String goodsId;
    private String vendorId;
    private String supplierId;
    private String cityId;
    private String channel;
    private String version;


    public void setPriceParams(String goodsId, String vendorId, String supplierId, String cityId, String channel, String version) {
        this.goodsId = PaddingUtil.padTo18Digits(goodsId);
        this.vendorId = PaddingUtil.padTo18Digits(vendorId);
        this.supplierId = PaddingUtil.padTo18Digits(supplierId);
        this.cityId = cityId;
        this.channel = channel;
        this.version = version;
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // There is no body and there are no query pairs; everything travels in the path built by
        // getUrl.
        return null;
    }

    @Override
    public String getUrl() {
        // With goods G, vendor V, supplier S, channel C, version R and city X, the path is
        // getVarnishAllPrice014/G,V,S_C_R_X,X,X_2_.vhtm, so the city id appears three times.
        return SuningUrl.ICPS_SUNING_COM + "icps-web/getVarnishAllPrice014/" + goodsId
                + "," + vendorId + "," + supplierId + "_" + channel + "_" + version + "_" + cityId
                + "," + cityId + "," + cityId + "_2_.vhtm";
    }

    @Override
    public SuningNetResult onNetResponse(JSONArray jsonArray) {
        List<ProductPrice> prices;

        // A null or empty array gives a false result. Otherwise every element becomes a
        // ProductPrice, and elements that are not objects leave price null.
        if (jsonArray != null && jsonArray.length() > 0) {
            prices = new ArrayList<>();
            int size = jsonArray.length();
            for (int i = 0; i < size; i++) {
                ProductPrice price = new ProductPrice(jsonArray.optJSONObject(i));
                prices.add(price);
            }
            return new BasicNetResult(true, prices);
        }
        return new BasicNetResult(false);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(false);
    }
}
