/*
 * Serves per-city product price lists from a caller-owned map keyed by city code, fetching a list
 * with VarnishPriceTask when it is absent. loadWithCache answers at once from a non-null entry or
 * else calls fetchAndCache. The result listener of fetchAndCache stores the fetched list and then
 * reports it through DataLoadListener.
 */
package com.mivaro.mobile.hkebuy.evaluate.cache;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.hkebuy.favorite.shop.model.ProductPrice;
import com.mivaro.mobile.hkebuy.favorite.shop.task.VarnishPriceTask;

import java.util.HashMap;
import java.util.List;

public class EvaluateDataCache {


    /**
     * 查询全部价格并且缓存
     * @param map
     * @param cityCode
     * @param commodityCode
     * @param vendorCode
     * @param cloudCode
     * @param province
     * @param city
     */
    public void fetchAndCache(final HashMap<String, List<ProductPrice>> map,
                               final  String cityCode, String commodityCode, String vendorCode,
                               String cloudCode, String province, String city,final DataLoadListener dataLoadListene ) {

        SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {
            @SuppressWarnings("unchecked")
            @Override
            public <T> void onResult(SuningNetTask<T> task, SuningNetResult data) {
                // Only a successful reply from the task tagged with this id is handled; a failure
                // produces no callback at all.
                if (task.getId() == 0x9003 && data.isSuccess()) {
                    final List<ProductPrice> priceList = (List<ProductPrice>) data.getData();
                    // The list is stored and reported only if the city still has no non-null
                    // entry. If another fetch filled it first, this reply is dropped and this
                    // listener is not called.
                    if (!map.containsKey(cityCode) || map.get(cityCode) == null) {
                        map.put(cityCode, priceList);
                        dataLoadListene.onLoaded(priceList, cityCode);
                    }
                }
            }

        };

        final VarnishPriceTask vendarTask = new VarnishPriceTask();
        vendarTask.setPriceParams(commodityCode, vendorCode, cloudCode, cityCode, province, city);
        vendarTask.setId(0x9003);
        vendarTask.setLoadingType(0);
        vendarTask.setOnResultListener(onResultListener);
        vendarTask.execute();
    }



    /**
     * 是否有缓存
     * @param map
     * @param cityCode
     * @param commodityCode
     * @param vendorCode
     * @param cloudCode
     * @param province
     * @param city
     */
    public synchronized  void loadWithCache(final HashMap<String, List<ProductPrice>> map,
                                          String cityCode, String commodityCode, String vendorCode,
                                                String cloudCode, String province, String city,  DataLoadListener dataLoadListener) {

        // The lock covers only this check and the start of a fetch; the map is written later, in
        // the task's result callback.
        if(map.get(cityCode)!=null){
            dataLoadListener.onLoaded(map.get(cityCode),cityCode);
        }else{
            fetchAndCache(map,cityCode,commodityCode, vendorCode,cloudCode, province,city,dataLoadListener);
        }
    }


    /**
     *  查询到缓存数据后的回调接口
     */
    public interface  DataLoadListener{
        void onLoaded(List<ProductPrice> priceList,String cityCode);
    }

}
