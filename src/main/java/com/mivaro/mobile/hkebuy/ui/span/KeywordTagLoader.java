/*
 * Queries the price for one product and vendor, shows it in a TextView and caches the returned
 * product in a map the caller supplies. loadKeyword builds a one-product price query, tags it with
 * key plus vendorId and runs it. The listener later writes to the view only if the view's own tag
 * still equals that string, so a view reused for another product ignores a stale reply. The
 * shorter overload does the same but passes no callback.
 */
package com.mivaro.mobile.hkebuy.ui.span;

import android.text.TextUtils;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.hkebuy.display.home.model.KeyValue;
import com.mivaro.mobile.hkebuy.display.search.model.ProductItem;
import com.mivaro.mobile.hkebuy.display.search.util.PriceSpanUtil;
import com.mivaro.mobile.hkebuy.history.network.QueryVarnishPriceTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KeywordTagLoader {
    public interface Callback {
        void onLoaded(ProductItem productItem);
    }

    /**
     * The lock covers only building and starting the task. The listener runs after this method
     * returns and holds no lock, so writes to the map are not guarded by it.
     */
    public synchronized void loadKeyword(final HashMap<String, ProductItem> map,
                                         final String key, final String vendorId, final TextView view, final String hint, final Callback callback) {
        SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(final SuningNetTask<T> task, final SuningNetResult result) {
                // 价格查询任务
                if (task.getId() == 20160803) {
                    String tag = (String) task.getTag();
                    if (view != null) {
                        String tagView = (String) view.getTag();
                        // The two tags must match exactly. An empty task tag, or a view that has
                        // been re-tagged for another product, leaves the view untouched.
                        if (!TextUtils.isEmpty(tag) && tag.equals(tagView)) {
                            if (result.isSuccess() && result.getData() != null) {
                                ProductItem productItem = ((List<ProductItem>) result.getData()).get(0);
                                map.put((String) task.getTag(), productItem);
                                // 显示价格
                                if (TextUtils.isEmpty(productItem.price)) {
                                    view.setText(hint);
                                } else {
                                    view.setText(PriceSpanUtil.prefixPriceFlag(productItem.price));
                                }
                                if (callback!=null){
                                    callback.onLoaded(productItem);
                                }
                            } else {
                                view.setText(hint);
                            }
                        }
                    }
                }
            }
        };
        QueryVarnishPriceTask param = new QueryVarnishPriceTask();
        List<KeyValue> pros = new ArrayList<>();
        KeyValue product = new KeyValue();
        product.key = key;
        product.value = vendorId;
        pros.add(product);
        param.setId(20160803);
        param.setLoadingType(0);
        // Key and vendorId are joined with no separator. This string serves as both the cache key
        // and the staleness check, so the caller must give the view this same concatenation as its
        // tag, or no result is ever shown.
        param.setTag(key + vendorId);
        param.setProducts(pros);
        param.setOnResultListener(onResultListener);
        param.execute();
    }

    public synchronized void loadKeyword(final HashMap<String, ProductItem> map,
                                         final String key, final String vendorId, final TextView view, final String hint) {
        loadKeyword(map, key, vendorId, view, hint, null);
    }
}
