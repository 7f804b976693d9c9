/*
 * Fetches tile data for the products of a CaptureBuyResult by encoding them, together with city
 * and location, into the path of a GET URL. setProducts must run before getUrl, because getUrl
 * appends tileParams as it stands. The location is looked up again for each of latitude, longitude
 * and city code. A 200 status with a non-empty rs array yields a list of search ProductItem
 * objects, which is a different class from CaptureBuyResult.ProductItem; any other reply yields a
 * -1 result.
 */
package com.mivaro.mobile.hkebuy.barcode.task;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.barcode.model.CaptureBuyResult;
import com.mivaro.mobile.hkebuy.display.search.model.ProductItem;
import com.mivaro.mobile.hkebuy.display.search.util.SearchViewUtil;
import com.mivaro.mobile.hkebuy.util.PaddingUtil;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.location.localization.EBuyLocation;
import com.mivaro.service.ebuy.service.location.localization.Localizer;
import com.mivaro.service.ebuy.service.location.localization.SmartLocalizer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductTileTask extends SuningJsonTask {
    private String tileParams;
    
    /**
     * Returns "" for a null or empty list, and keyword items (type 1) are skipped. Each product
     * becomes the padded productId, then "__2_", then vendorId, so vendor "V1" yields the padded
     * ID followed by "__2_V1". The comma test uses the item's position in allItems.
     */
    private String buildParams(List<CaptureBuyResult.ProductItem> allItems){
        StringBuilder sbJd = new StringBuilder();
        if(allItems != null && !allItems.isEmpty()){
            int size = allItems.size();
            for(int i = 0; i < size; i++){
                CaptureBuyResult.ProductItem item = allItems.get(i);
                if(item.type == 0){ //商品
                    String productId = PaddingUtil.padTo18Digits(item.productId);
                    String vendorId = item.vendorId;
                    sbJd.append(productId).append("_");
                    sbJd.append("_");
                    sbJd.append("2");
                    sbJd.append("_");
                    sbJd.append(vendorId);
                    if(i != size-1){
                        sbJd.append(",");
                    }
                }
            }
        }
        return sbJd.toString();
    }
    
    /**
     * Returns "" when there is no localizer or no location data, otherwise the latitude as decimal
     * text.
     */
    private String getLatitude(){
        SmartLocalizer localizer = Localizer.getSmartLocalizer(SuningApplication.getInstance());
        EBuyLocation location = null;
        if(localizer != null){
            location = localizer.getLocationData();
        }
        if(location != null){
            return location.latitude + "";
        }
        return "";
    }
    
    /**
     * Same lookup as getLatitude, returning the longitude instead.
     */
    private String getLongitude(){
        SmartLocalizer localizer = Localizer.getSmartLocalizer(SuningApplication.getInstance());
        EBuyLocation location = null;
        if(localizer != null){
            location = localizer.getLocationData();
        }
        if(location != null){
            return location.longitude + "";
        }
        return "";
    }
    
    private String getCityCode(){
        SmartLocalizer localizer = Localizer.getSmartLocalizer(SuningApplication.getInstance());
        EBuyLocation location = null;
        if(localizer != null){
            location = localizer.getLocationData();
        }
        String cityCode = "";
        if(location != null){
            cityCode = location.cityCodePd;
        }
        // Falls back to the search city ID when the location is missing or has an empty city code.
        if(TextUtils.isEmpty(cityCode)){
            cityCode = SearchViewUtil.getCityId();
        } 
        return cityCode;
    }
    
    public void setProducts(List<CaptureBuyResult.ProductItem> allProducts){
        tileParams = buildParams(allProducts);
    }
    
    @Override
    public String getUrl() {
        // The path holds dash-separated groups: the tile params; then city ID, city code,
        // longitude and latitude joined by underscores; two empty groups; a fixed "321"; the user
        // customer number; and the file name.
        StringBuffer sb = new StringBuffer();
        sb.append(SuningUrl.DS_SUNING_CN);
        sb.append("ds/");
        sb.append("generalForTile/");
        //商品参数
        sb.append(tileParams).append("-");
        sb.append(SearchViewUtil.getCityId()).append("_");
        sb.append(getCityCode()).append("_");
        sb.append(getLongitude()).append("_");
        sb.append(getLatitude()).append("-");
        sb.append("-");
        sb.append("-");
        sb.append("321").append("-");
        sb.append(SearchViewUtil.getUserCustNum()).append("-");
        sb.append("xxx.json");
        SuningLog.e("CapturePriceTask", sb.toString());
        return sb.toString();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // All parameters travel in the URL path, so there is no body.
        return null;
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // Network errors and unusable replies return the same -1 result.
        return new BasicNetResult(-1,"");
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        // Success needs both status 200 and a non-empty rs array. Null entries in rs are skipped,
        // so the returned list can be shorter than rs or even empty.
        int status = json.optInt("status");
        if(status == 200){
            JSONArray ja = json.optJSONArray("rs");
            if(ja != null && ja.length() > 0){
                int len = ja.length();
                List<ProductItem> items = new ArrayList<ProductItem>();
                for(int i = 0; i < len; i++){
                    JSONObject itemJson = ja.optJSONObject(i);
                    if(itemJson != null){
                        ProductItem item = new ProductItem(itemJson);
                        items.add(item);
                    }
                }
                
                return new BasicNetResult(true,items);
            }
        }
        return new BasicNetResult(-1,"");
    }

}
