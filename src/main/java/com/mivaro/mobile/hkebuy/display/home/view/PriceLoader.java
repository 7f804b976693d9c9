/*
 * Loads product prices for home page floors in two ways. loadPrices answers a single product from
 * a map the caller owns and, on a miss, calls fetchPrices, which runs a PriceListTask and stores
 * its list in that map. queryPriceByTags joins the products and vendors of many tags into comma
 * lists and runs one PriceMapTask, answering through PriceBatchCallback. The city code is read
 * once, in the constructor.
 */
package com.mivaro.mobile.hkebuy.display.home.view;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.display.home.model.HKFloorModel;
import com.mivaro.mobile.hkebuy.display.home.model.PriceModel;
import com.mivaro.mobile.hkebuy.display.home.task.PriceListTask;
import com.mivaro.mobile.hkebuy.display.home.task.PriceMapTask;
import com.mivaro.mobile.hkebuy.util.PaddingUtil;
import com.mivaro.service.ebuy.service.location.LocationService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PriceLoader {

  private SuningActivity activity;
  private int channelType;

  /**
   * Read once at construction; if it is empty, queryPriceByTags does nothing.
   */
  private String cityCode;  // 用户所选城市

  public interface PriceCallback {
    void onPriceLoaded(List<PriceModel> prices, String productId);
  }

  public interface PriceBatchCallback {
    void onSuccess(Map<String, PriceModel> priceMap);
    void onError();
  }

  private int floorId;
  public PriceLoader(int channelType, SuningActivity activity, int floorId) {
    this.channelType = channelType;
    this.activity = activity;
    this.floorId = floorId;
    cityCode = ((LocationService) SuningApplication.getInstance().getService("location")).getCityPDCode();
  }

  /**
   * 获取缓存中的商品价格
   *
   * @param prices 商品价格Map
   * @param shopCode
   * @param productId 商品编码
   * @param vendorCode 店铺编号
   * @param callback 获取数据后的回调
   */
  public synchronized void loadPrices(final HashMap<String, List<PriceModel>> prices, String shopCode,
      final String productId, String vendorCode, final PriceCallback callback) {
    // 如果缓存中存在价格，则返回缓存中的价格
    if (prices.get(productId) != null) {
        // On a cache hit the callback runs at once on the calling thread; on a miss it runs later,
        // from the task result.
        callback.onPriceLoaded(prices.get(productId), productId);
    }else {
      //从网络获取价格
      fetchPrices(prices, shopCode,productId,vendorCode,callback);
    }
  }

  /**
   * 从网络获取商品价格
   * @param prices 商品价格Map
   * @param shopCode
   * @param productId 商品编码
   * @param vendorCode 店铺编号
   * @param callback 获取数据后的回调
   */
  public void fetchPrices(final HashMap<String, List<PriceModel>> prices, String shopCode,
                       final String productId, String vendorCode, final PriceCallback callback) {

    SuningNetTask.OnResultListener listener = new SuningNetTask.OnResultListener() {

      @Override
      public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
        // The id matches the one set on the task below. Failed results return silently, so the
        // callback is never called on error.
        if (task.getId() != 36899 || !result.isSuccess()) {
          return;
        }
        List<PriceModel> list = (List<PriceModel>) result.getData();
        // When the map already holds a list for this product, this result is dropped and the
        // callback is not called, so the first stored list wins.
        if (prices.containsKey(productId) && prices.get(productId) != null) {
          return;
        }
        prices.put(productId, list);
        callback.onPriceLoaded(list, productId);

      }

    };

    PriceListTask pTask = new PriceListTask();

    pTask.setParams(productId, shopCode, vendorCode,channelType,activity);

    pTask.setId(36899);
    pTask.setLoadingType(0);
    pTask.setOnResultListener(listener);
    pTask.execute();
  }

  public synchronized void queryPriceByTags(List<HKFloorModel.TagBean> list,
      final PriceBatchCallback callback) {
    StringBuilder productBuilder = new StringBuilder();
    StringBuilder shopBuilder = new StringBuilder();
    // Tags with an empty part number or vendor code are skipped. Each kept product id is padded to
    // 18 digits. Tags (A, v1), (empty, v2), (B, v3) give ",<padded A>,<padded B>" and ",v1,v3".
    for (int i = 0; i < list.size(); i++) {
      String productId = list.get(i).getPartnumber();
      String shopId = list.get(i).getVendorCode();
      if (!TextUtils.isEmpty(productId) && !TextUtils.isEmpty(shopId)) {
        productBuilder.append(",")
            .append(PaddingUtil.padTo18Digits(productId));
        shopBuilder.append(",").append(shopId);
      }
    }

    // Each kept entry adds a comma plus a non-empty value, so a length over 1 means at least one
    // entry. substring(1) drops the leading comma: ",v1,v3" becomes "v1,v3".
    String productIds = productBuilder.length() > 1 ? productBuilder.substring(1) : null;
    String shopIds = shopBuilder.length() > 1 ? shopBuilder.substring(1) : null;

    // This return calls neither onSuccess nor onError, so the caller gets no answer when no tag
    // qualifies or the city is unknown.
    if (TextUtils.isEmpty(productIds) || TextUtils.isEmpty(shopIds) || TextUtils
        .isEmpty(cityCode)) {
      return;
    }
    PriceMapTask priceTask = new PriceMapTask();
    priceTask.setParams(productIds, shopIds, cityCode,channelType,activity,floorId);
    priceTask.setLoadingType(0);
    // Unlike fetchPrices, this listener checks no task id; any successful result is cast to a map
    // keyed by string.
    priceTask.setOnResultListener(new SuningNetTask.OnResultListener() {
      @Override
      public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
        if (result.isSuccess()) {
          callback.onSuccess((Map<String, PriceModel>) result.getData());
        } else {
          callback.onError();
        }
      }
    });
    priceTask.execute();
  }

}
