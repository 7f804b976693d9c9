/*
 * Fetches the user's cloud traces with a GET request and merges them with the local trace list
 * given to the constructor. When the reply has a non-empty "traceRecordList", onNetResponse builds
 * a goodsCode_shopCode lookup of the local traces. parseTraces then turns each cloud record into a
 * HistoryInfo: records with no local match are returned as new non-local entries, and matches copy
 * the cloud catentryType onto the local objects in place. The caller therefore gets a list of new
 * entries and also sees changes in its own local list.
 */
package com.mivaro.mobile.hkebuy.history.network;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.history.model.HistoryInfo;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 同步云端足迹到本地
 * <p>
 * 同步的时候检查下该记录是否本地数据库里面存在，若存在则进行取catentryType和本地一致；若没有则创建一条新进行
 *
 */
public class QueryTracesTask extends SuningJsonTask {
    /**
     * Held by reference: parseTraces writes catentryType onto these objects, so the change shows
     * in the caller's list. May be null, which buildLocalTraceMap treats as empty.
     */
    private List<HistoryInfo> localTraces;

    public QueryTracesTask(List<HistoryInfo> localTraces) {
        this.localTraces = localTraces;
    }

    /**
     * traceMaps is only used to check whether a key exists; its values are never read.
     */
    private List<HistoryInfo> parseTraces(JSONArray itemsArr, Map<String, HistoryInfo> traceMaps) {
        List<HistoryInfo> traces = new ArrayList<HistoryInfo>();
        if (itemsArr != null && itemsArr.length() > 0) {
            int len = itemsArr.length();
            for (int i = 0; i < len; i++) {
                HistoryInfo item = new HistoryInfo();
                JSONObject obj = itemsArr.optJSONObject(i);
                item.setGoodsName(obj.optString("productName"));
                item.setShopCode(obj.optString("supplierCode"));
                item.setGoodsCode(obj.optString("partnumber"));
                item.setTims(obj.optString("collectionTimeMillis"));
                item.setTraceVlue(obj.optString("traceValue"));
                item.setVendorType(obj.optString("vendorType"));
                item.setLocalData(false);

                String catentryType = obj.optString("catentryType");
                // The key joins goods code and shop code with an underscore, so "P100" and "S7"
                // give "P100_S7"; it must use the same format as buildLocalTraceMap.
                String mapKey = item.getGoodsCode() + "_" + item.getShopCode();
                // Records with no local match are returned with localData false, which marks them
                // as coming from the cloud.
                if (!traceMaps.containsKey(mapKey)) {  //1，在本地中不存在就直接添加
                    traces.add(item);
                } else {//2，更新本地Catentry与云端的一致
                    // Scans the full local list rather than the map, so every matching local entry
                    // is updated, not just one; text entries are skipped.
                    for (HistoryInfo trace : localTraces) {
                        if (!trace.isText() && TextUtils.equals(trace.getGoodsCode(), item.getGoodsCode())
                                && TextUtils.equals(trace.getShopCode(), item.getShopCode())) {
                            trace.setCatentryType(catentryType);
                        }
                    }

                }
            }
        }
        return traces;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> paras = new ArrayList<>();
        return paras;
    }

    @Override
    public String getUrl() {
        return SuningUrl.TRACE_SUNING_COM + "trace-web/hk/mobile/ajax/items.do";
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(false, "");
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject result) {
        JSONArray traceList = result.optJSONArray("traceRecordList");
        // A missing or empty list is reported as failure, not as an empty success.
        if (traceList != null && traceList.length() > 0) {
            Map<String, HistoryInfo> traceMaps = buildLocalTraceMap();
            List<HistoryInfo> traces = parseTraces(traceList, traceMaps);
            return new BasicNetResult(true, traces);
        }

        return new BasicNetResult(false, "");
    }

    private Map<String, HistoryInfo> buildLocalTraceMap() {
        // A later local entry with the same key overwrites an earlier one; this has no effect
        // because only containsKey is used.
        Map<String, HistoryInfo> traceMaps = new LinkedHashMap<String, HistoryInfo>();
        int len = localTraces == null ? 0 : localTraces.size();
        for (int i = 0; i < len; i++) {
            // Copies a subset of the local fields into new objects that are never written back.
            HistoryInfo item = new HistoryInfo();
            item.setGoodsName(localTraces.get(i).getGoodsName());
            item.setShopCode(localTraces.get(i).getShopCode());
            item.setGoodsCode(localTraces.get(i).getGoodsCode());
            item.setTims(localTraces.get(i).getTims());
            item.setVendorType(localTraces.get(i).getVendorType());
            item.setTraceVlue(localTraces.get(i).getTraceVlue());
            String mapKey = item.getGoodsCode() + "_" + item.getShopCode();
            traceMaps.put(mapKey, item);
        }
        return traceMaps;
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }
}
