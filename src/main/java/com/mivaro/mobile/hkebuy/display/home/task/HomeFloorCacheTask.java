/*
 * Handles a GET response whose data array lists home floors, turning each entry into an
 * HKFloorModel with fastjson and wrapping it in a one-entry map keyed by its modelFullCode, so
 * repeated codes stay as separate list items in array order. While it parses, some codes make it
 * post sticky events that report whether that floor's tag or nested nodes are present. After the
 * loop it posts a HomeEvent, stores the list in shared preferences under hk_cms_listInfo, and
 * returns the list as a successful result. Any code other than "1" returns a failure carrying msg.
 * setUrl must be called before the task runs, since getUrl only returns that field.
 */
package com.mivaro.mobile.hkebuy.display.home.task;

import com.alibaba.fastjson.JSON;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.event.EventBusProvider;
import com.mivaro.mobile.hkebuy.display.home.config.HomeCountEvent;
import com.mivaro.mobile.hkebuy.display.home.config.HomeEvent;
import com.mivaro.mobile.hkebuy.display.home.config.HomeTypedEvent;
import com.mivaro.mobile.hkebuy.display.home.model.HKFloorModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**首页楼层缓存task
 */
public class HomeFloorCacheTask extends SuningJsonTask {

    /**
     * Returned unchanged by getUrl and null until setUrl is called.
     */
    private String url;
    /**
     * Held on the task instance and never cleared in this class, so once a complete new_bg floor
     * has been seen, later new_bg floors handled by the same instance post no event.
     */
    private boolean bgEventSent;// 标识背景图是否设置

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        return null;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.d("info", "jsonObject.toString():" + jsonObject.toString());
        String code = jsonObject.optString("code");
        String msg = jsonObject.optString("msg");
        if ("1".equals(code)) {
            JSONArray floorArray = jsonObject.optJSONArray("data");

            List<Map<String, HKFloorModel>> listInfo = new ArrayList<>();
            ArrayList listEvent = new ArrayList<>();
            if (floorArray != null) {
                int length = floorArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject modelObj = floorArray.optJSONObject(i);
                    Map<String, HKFloorModel> map = new HashMap<>();
                    String modelFullCode = modelObj.optString("modelFullCode");
                    // The same element is read again as a string so that fastjson can bind the
                    // whole object to HKFloorModel.
                    String data = floorArray.optString(i);
                    HKFloorModel floorInfo = JSON.parseObject(data, HKFloorModel.class);

                    if ("new_hk_miao".equals(modelFullCode)) {
                        floorInfo.setPmodelFullId(1);
                    }

                    if ("new_title".equals(modelFullCode) && floorInfo.getTag() == null) {
                        EventBusProvider.postSticky(new HomeCountEvent(HomeCountEvent.TYPE_FOUR, true));
                    }

                    // A new_bg floor counts as complete only with a non-null tag, at least two
                    // nodes, a first node whose tag has at least three entries and a second node
                    // with a non-null tag. For example, a first-node tag of two entries posts
                    // TYPE_THREE with true.
                    if ("new_bg".equals(modelFullCode) && !bgEventSent) {
                        if (floorInfo.getTag() == null || (floorInfo.getNodes() == null || floorInfo.getNodes().size() < 2)
                                || floorInfo.getNodes().get(0).getTag() == null || floorInfo.getNodes().get(0).getTag().size() < 3
                                || floorInfo.getNodes().get(1).getTag() == null) {

                            EventBusProvider.postSticky(new HomeCountEvent(HomeCountEvent.TYPE_THREE, true));
                        } else {
                            EventBusProvider.postSticky(new HomeCountEvent(HomeCountEvent.TYPE_THREE, false));
                            bgEventSent = true;
                        }

                    }

                    if ("new_shop_t".equals(modelFullCode) && floorInfo.getTag() == null) {
                        EventBusProvider.postSticky(new HomeTypedEvent(HomeTypedEvent.TYPE_TWO, true));
                    }

                    // Posts TYPE_ONE with true unless there are at least two nodes, each with at
                    // least two child nodes whose tags are non-null, and the second child of each
                    // has at least two tag entries. A complete floor posts nothing.
                    if ("new_hotshop".equals(modelFullCode)) {
                        if (floorInfo.getNodes() == null || floorInfo.getNodes().size() < 2 || floorInfo.getNodes().get(0) == null
                                || floorInfo.getNodes().get(0).getNodes() == null || floorInfo.getNodes().get(0).getNodes().size() < 2
                                || floorInfo.getNodes().get(0).getNodes().get(0) == null || floorInfo.getNodes().get(0).getNodes().get(0).getTag() == null
                                || floorInfo.getNodes().get(0).getNodes().get(1) == null || floorInfo.getNodes().get(0).getNodes().get(1).getTag() == null
                                || floorInfo.getNodes().get(0).getNodes().get(1).getTag().size() < 2 || floorInfo.getNodes().get(1) == null
                                || floorInfo.getNodes().get(1).getNodes() == null || floorInfo.getNodes().get(1).getNodes().size() < 2
                                || floorInfo.getNodes().get(1).getNodes().get(0) == null || floorInfo.getNodes().get(1).getNodes().get(0).getTag() == null
                                || floorInfo.getNodes().get(1).getNodes().get(1) == null || floorInfo.getNodes().get(1).getNodes().get(1).getTag() == null
                                || floorInfo.getNodes().get(1).getNodes().get(1).getTag().size() < 2) {
                            EventBusProvider.postSticky(new HomeTypedEvent(HomeTypedEvent.TYPE_ONE, true));
                        }
                    }

                    map.put(modelFullCode, floorInfo);
                    listInfo.add(map);
                }
            }
            EventBusProvider.postSticky(new HomeEvent(HomeEvent.DEFAULT_EVENT_TYPE, listEvent));
            // Cached before returning, so the stored list is the one handed back in the result.
            SuningSP.getInstance().putPreferencesObj("hk_cms_listInfo", listInfo);
            return new BasicNetResult(true, listInfo);
        } else {
            return new BasicNetResult(false, msg);
        }
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // Network failures give an unsuccessful result with an empty message, and no events are
        // posted.
        return new BasicNetResult(false, "");
    }
}
