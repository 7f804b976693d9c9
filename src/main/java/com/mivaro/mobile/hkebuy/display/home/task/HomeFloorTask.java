/*
 * Fetches the home page floor list as JSON with a GET request, turns each entry of its data array
 * into an HKFloorModel, and returns the list of floors in server order. After configure supplies
 * the page and activity, getUrl picks the page-specific address and onNetResponse walks the
 * floors. On the way it annotates some floors with sequence numbers and tracking strings, posts
 * sticky events when certain floor types lack data, and caches the list in preferences. The
 * background-floor flag and counter live on the instance, so they carry over between responses
 * handled by the same task object.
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
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.display.home.config.HomeCountEvent;
import com.mivaro.mobile.hkebuy.display.home.config.HomeEvent;
import com.mivaro.mobile.hkebuy.display.home.config.HomeTypedEvent;
import com.mivaro.mobile.hkebuy.display.home.model.HKFloorModel;
import com.mivaro.mobile.statistics.BusyStatistic;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页楼层接口
 */
public class HomeFloorTask extends SuningJsonTask {

    /**
     * Zero or a negative value selects the base document in getUrl; a positive value appends it as
     * a page suffix.
     */
    private int page;

    /**
     * Used only in the failure branches of onNetResponse, to read string resources and report the
     * failure, so it must be set before a response with a code other than 1 is handled.
     */
    private SuningActivity activity;

    /**
     * 是否已发送背景图片完整状态
     */
    private boolean bgStateSent;

    /**
     * 背景图层数
     */
    private int bgFloorCount = 0;

    /**
     * Must run before the task executes, because getUrl reads page and the failure branches read
     * activity; without it page stays 0 and activity stays null.
     */
    public void configure(int page, SuningActivity activity) {
        this.page = page;
        this.activity = activity;
    }

    /**
     * A GET request, which is why getRequestBody returns no parameters.
     */
    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    /**
     * Appends a fixed path to the CMS base address, with the page number joined by a hyphen when
     * page is positive.
     */
    @Override
    public String getUrl() {
        StringBuilder urlBuilder = new StringBuilder(SuningUrl.CMS_API_SUNING_COM);
        // For page 0 or -1 the path ends in app_new_home_1.7.0.json, and for page 3 it ends in
        // app_new_home_1.7.0-3.json.
        if (page <= 0) {
            urlBuilder.append("app/cusHome/app_new_home_1.7.0");
            urlBuilder.append(".json");
        } else {
            urlBuilder.append("app/cusHome/app_new_home_1.7.0");
            urlBuilder.append("-");
            urlBuilder.append(page);
            urlBuilder.append(".json");
        }

        return urlBuilder.toString();
    }

    /**
     * The GET request carries no body parameters; everything needed is in the URL.
     */
    @Override
    public List<NameValuePair> getRequestBody() {
        return null;
    }

    /**
     * A transport failure becomes an unsuccessful result carrying only the error message, with no
     * events posted and no cache write.
     */
    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(false, error.getMessage());
    }

    /**
     * Branches on the code field: 1 builds, caches and returns the floor list. Codes 2 and 3 and
     * any other value report a failure statistic and return the msg text as an unsuccessful
     * result.
     */
    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        // optString yields an empty string when code is absent, so a missing code falls through to
        // the final else branch.
        String resultCode = jsonObject.optString("code");
        String resultMessage = jsonObject.optString("msg");
        if ("1".equals(resultCode)) {

            // Each element is a one-entry map from the floor's modelFullCode to its model, so
            // server order is kept and a code may appear more than once.
            ArrayList<Map<String, HKFloorModel>> homeList = new ArrayList<>();
            //存放背景图层index
            List<Integer> floorBgList = new ArrayList<>();
            // Counts only new_hk_theme floors within this response; it starts again at 0 for every
            // response.
            int floor = 0;
            // When data is missing, the loop is skipped, and an empty index list is still posted,
            // cached and returned as a success.
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // The element is read twice: here as an org.json object to get modelFullCode,
                    // and below as text that fastjson maps onto HKFloorModel.
                    final JSONObject obj = jsonArray.optJSONObject(i);
                    Map<String, HKFloorModel> modelList = new HashMap<>();
                    final String modelFullCode = obj.optString("modelFullCode");

                    // The model is built from the element's JSON text, so every field the class
                    // maps is filled before the per-type checks below read or change it.
                    final HKFloorModel hkFloorModel = JSON.parseObject(jsonArray.optString(i), HKFloorModel.class);
                    // Floors of type new_hk_miao are marked by setting pmodelFullId to 1 on the
                    // model.
                    if ("new_hk_miao".equals(modelFullCode)) {
                        hkFloorModel.setPmodelFullId(1);
                    }
                    //判断标题图层是否为空
                    if ("new_title".equals(modelFullCode) && hkFloorModel.getTag() == null) {
                        // A new_title floor with no tag list posts a sticky HomeCountEvent of
                        // TYPE_FOUR with true; one event is posted for each such floor.
                        EventBusProvider.postSticky(new HomeCountEvent(HomeCountEvent.TYPE_FOUR, true));// 事件发送
                    }

                    //判断背景图层数据是否完整
                    if ("new_bg".equals(modelFullCode)) {
                        // Until one complete background floor has been seen, every incomplete
                        // new_bg floor posts TYPE_THREE with true. After the first complete one
                        // posts false, the flag stops all further posts for this instance, and
                        // nothing in this class resets it.
                        if (!bgStateSent) {//只发送首次背景图片完整状态
                            // A background floor is complete only when its tag list is present and
                            // non-empty, it has at least two nodes, node 0 has at least three tags
                            // and node 1 has a non-empty tag list. The same test is repeated below
                            // to decide whether the floor is indexed.
                            if (hkFloorModel.getTag() == null || hkFloorModel.getTag().isEmpty() || (hkFloorModel.getNodes() == null || hkFloorModel.getNodes().size() < 2)
                                    || hkFloorModel.getNodes().get(0).getTag() == null || hkFloorModel.getNodes().get(0).getTag().size() < 3
                                    || hkFloorModel.getNodes().get(1).getTag() == null || hkFloorModel.getNodes().get(1).getTag().isEmpty()) {
                                // With data such as a tag list of one item but only one node, the
                                // check fails at the nodes size test and this true event is
                                // posted.
                                EventBusProvider.postSticky(new HomeCountEvent(HomeCountEvent.TYPE_THREE, true));// 事件发送
                            } else {
                                EventBusProvider.postSticky(new HomeCountEvent(HomeCountEvent.TYPE_THREE, false));// 事件发送
                                // Set only after the false event is posted, so the completeness
                                // report goes out once per task instance.
                                bgStateSent = true;
                            }
                        }

                        //背景图层tag标识
                        if (hkFloorModel.getTag() == null || hkFloorModel.getTag().isEmpty() || (hkFloorModel.getNodes() == null || hkFloorModel.getNodes().size() < 2)
                                || hkFloorModel.getNodes().get(0).getTag() == null || hkFloorModel.getNodes().get(0).getTag().size() < 3
                                || hkFloorModel.getNodes().get(1).getTag() == null || hkFloorModel.getNodes().get(1).getTag().isEmpty()) {
                            // An incomplete background floor is logged and still added to homeList
                            // below, but its index is not recorded and it gets no tracking points.
                            SuningLog.e("e", "e");
                        } else {
                            // Records the position within the data array, not within the
                            // background floors. For data holding new_title, new_bg, new_bg with
                            // both backgrounds complete, the list becomes [1, 2].
                            floorBgList.add(i);
                            // The counter is read before it is incremented, so the first complete
                            // background floor gets case 0, the second case 1, and so on. Because
                            // the field is not reset between responses, a second response on the
                            // same instance continues from where the first stopped.
                            setTrickPoints(hkFloorModel, bgFloorCount);
                            bgFloorCount++;
                        }
                    }

                    //判断店铺主题是否缺失
                    if ("new_shop_t".equals(modelFullCode) && hkFloorModel.getTag() == null) {
                        // A new_shop_t floor with no tag list posts a sticky HomeTypedEvent of
                        // TYPE_TWO with true.
                        EventBusProvider.postSticky(new HomeTypedEvent(HomeTypedEvent.TYPE_TWO, true));// 事件发送
                    }

                    //判断hotshop模块数据是否完整
                    if ("new_hotshop".equals(modelFullCode)) {
                        // A hotshop floor counts as complete only with at least two nodes, each
                        // holding at least two child nodes. In each node, the first child needs a
                        // non-null tag list and the second child needs a tag list of at least two
                        // items. The checks run left to right, so each get is reached only after
                        // the size and null tests before it pass.
                        if (hkFloorModel.getNodes() == null || hkFloorModel.getNodes().size() < 2
                                || hkFloorModel.getNodes().get(0) == null
                                || hkFloorModel.getNodes().get(0).getNodes() == null
                                || hkFloorModel.getNodes().get(0).getNodes().size() < 2
                                || hkFloorModel.getNodes().get(0).getNodes().get(0) == null
                                || hkFloorModel.getNodes().get(0).getNodes().get(0).getTag() == null
                                || hkFloorModel.getNodes().get(0).getNodes().get(1) == null
                                || hkFloorModel.getNodes().get(0).getNodes().get(1).getTag() == null
                                || hkFloorModel.getNodes().get(0).getNodes().get(1).getTag().size() < 2
                                || hkFloorModel.getNodes().get(1) == null
                                || hkFloorModel.getNodes().get(1).getNodes() == null
                                || hkFloorModel.getNodes().get(1).getNodes().size() < 2
                                || hkFloorModel.getNodes().get(1).getNodes().get(0) == null
                                || hkFloorModel.getNodes().get(1).getNodes().get(0).getTag() == null
                                || hkFloorModel.getNodes().get(1).getNodes().get(1) == null
                                || hkFloorModel.getNodes().get(1).getNodes().get(1).getTag() == null
                                || hkFloorModel.getNodes().get(1).getNodes().get(1).getTag().size() < 2) {
                            // Posted once for each incomplete hotshop floor; a complete hotshop
                            // floor posts nothing.
                            EventBusProvider.postSticky(new HomeTypedEvent(HomeTypedEvent.TYPE_ONE, true));// 事件发送
                        }
                    }
                    //主题楼层序号 floor
                    if ("new_hk_theme".equals(modelFullCode)) {
                        // Theme floors are numbered from 1 in the order they appear. With data
                        // holding theme, banner, theme, the two themes get floor 1 and floor 2.
                        floor = floor + 1;
                        hkFloorModel.setFloor(floor);
                    }

                    //为banner Tag赋值snpmPoint
                    if ("new_hk_banner".equals(modelFullCode) && hkFloorModel.getTag() != null && !hkFloorModel.getTag().isEmpty()) {
                        // The surrounding check skips banners whose tag list is null or empty, so
                        // each banner tag receives a point string.
                        int count = hkFloorModel.getTag().size();
                        for (int j = 0; j < count; j++) {
                            // The suffix is the one-based tag position appended as decimal text:
                            // tag 0 gets e5ja0020001 and tag 9 gets e5ja00200010.
                            hkFloorModel.getTag().get(j).setSnpmPoint("e5ja002000" + (j + 1));
                        }
                    }

                    // Every parsed floor is added, whatever its type and whatever the checks above
                    // found; the checks only post events or annotate the model.
                    modelList.put(modelFullCode, hkFloorModel);
                    homeList.add(modelList);

                }


            }
            // Posted as a sticky event after the loop, so the index list is complete, including
            // when it is empty.
            EventBusProvider.postSticky(new HomeEvent(HomeEvent.DEFAULT_EVENT_TYPE, floorBgList));

            // The whole list is saved under hk_cms_listInfo before it is returned, so the cached
            // copy matches the returned one.
            SuningSP.getInstance().putPreferencesObj("hk_cms_listInfo", homeList);
            // The result carries the same list object that was just cached.
            return new BasicNetResult(true, homeList);
        } else if ("2".equals(resultCode)) {

            // Code 2 reports the failure with the same page name, URL and error resources as the
            // other failure branches, then returns the server message.
            BusyStatistic.fail(activity.getString(R.string.home_page), activity, getUrl(), activity.getString(R.string.home_error_code_interfacefail_one), activity.getString(R.string.home_error_message_interfacefail), this);

            return new BasicNetResult(false, resultMessage);
        } else if ("3".equals(resultCode)) {

            // Code 3 is handled the same way as code 2.
            BusyStatistic.fail(activity.getString(R.string.home_page), activity, getUrl(), activity.getString(R.string.home_error_code_interfacefail_one), activity.getString(R.string.home_error_message_interfacefail), this);

            return new BasicNetResult(false, resultMessage);
        } else {

            // Covers every other code, including the empty string produced when code is absent.
            BusyStatistic.fail(activity.getString(R.string.home_page), activity, getUrl(), activity.getString(R.string.home_error_code_interfacefail_one), activity.getString(R.string.home_error_message_interfacefail), this);

            return new BasicNetResult(false, resultMessage);
        }
    }


    /**
     * 按背景楼层序号设置埋点
     */
    private void setTrickPoints(HKFloorModel hkFloorModel, int bgFloorCount) {
        // Called only from onNetResponse, and only for a background floor that passed the
        // completeness check. That check guarantees the floor has a non-empty tag list, at least
        // two nodes, at least three tags on node 0 and a non-empty tag list on node 1. So each get
        // index used here exists, and the null tests only skip null elements. Each case writes one
        // pair of strings and three node-0 strings.
        switch (bgFloorCount) {
            // For the first complete background floor, the floor's first tag and node 1's first
            // tag both get 129006001. Node 0's three tags get 129006101, 129006201 and 129006301.
            case 0:
                // Only the first tag of the floor's own list is marked; any further tags keep
                // their existing tracking point.
                if (hkFloorModel.getTag() != null && hkFloorModel.getTag().get(0) != null) {
                    hkFloorModel.getTag().get(0).setTrickPoint("129006001");
                }
                // Node 1's first tag gets the same string as the floor's first tag, so the two
                // share one value in every case.
                if (hkFloorModel.getNodes() != null && hkFloorModel.getNodes().get(1) != null
                        && hkFloorModel.getNodes().get(1).getTag() != null
                        && hkFloorModel.getNodes().get(1).getTag().get(0) != null) {
                    hkFloorModel.getNodes().get(1).getTag().get(0).setTrickPoint("129006001");
                }
                // Node 0's tags are marked by position, and only the first three; any tag beyond
                // index 2 is left unchanged.
                if (hkFloorModel.getNodes() != null && hkFloorModel.getNodes().get(0) != null
                        && hkFloorModel.getNodes().get(0).getTag() != null) {
                    if (hkFloorModel.getNodes().get(0).getTag().get(0) != null) {
                        hkFloorModel.getNodes().get(0).getTag().get(0).setTrickPoint("129006101");
                    }
                    if (hkFloorModel.getNodes().get(0).getTag().get(1) != null) {
                        hkFloorModel.getNodes().get(0).getTag().get(1).setTrickPoint("129006201");
                    }
                    if (hkFloorModel.getNodes().get(0).getTag().get(2) != null) {
                        hkFloorModel.getNodes().get(0).getTag().get(2).setTrickPoint("129006301");
                    }
                }

                break;
            // The second complete background floor follows the case 0 pattern with the trailing
            // digits moved by one: 129006002 for the pair, and 129006102, 129006202, 129006302 for
            // node 0.
            case 1:
                if (hkFloorModel.getTag() != null && hkFloorModel.getTag().get(0) != null) {
                    hkFloorModel.getTag().get(0).setTrickPoint("129006002");
                }
                if (hkFloorModel.getNodes() != null && hkFloorModel.getNodes().get(1) != null
                        && hkFloorModel.getNodes().get(1).getTag() != null
                        && hkFloorModel.getNodes().get(1).getTag().get(0) != null) {
                    hkFloorModel.getNodes().get(1).getTag().get(0).setTrickPoint("129006002");
                }
                if (hkFloorModel.getNodes() != null && hkFloorModel.getNodes().get(0) != null
                        && hkFloorModel.getNodes().get(0).getTag() != null) {
                    if (hkFloorModel.getNodes().get(0).getTag().get(0) != null) {
                        hkFloorModel.getNodes().get(0).getTag().get(0).setTrickPoint("129006102");
                    }
                    if (hkFloorModel.getNodes().get(0).getTag().get(1) != null) {
                        hkFloorModel.getNodes().get(0).getTag().get(1).setTrickPoint("129006202");
                    }
                    if (hkFloorModel.getNodes().get(0).getTag().get(2) != null) {
                        hkFloorModel.getNodes().get(0).getTag().get(2).setTrickPoint("129006302");
                    }
                }
                break;
            // For bgFloorCount 2 the pair gets 129006003 and node 0 gets 129006103, 129006203,
            // 129006303. The last digits are one more than the case value.
            case 2:
                if (hkFloorModel.getTag() != null && hkFloorModel.getTag().get(0) != null) {
                    hkFloorModel.getTag().get(0).setTrickPoint("129006003");
                }
                if (hkFloorModel.getNodes() != null && hkFloorModel.getNodes().get(1) != null
                        && hkFloorModel.getNodes().get(1).getTag() != null
                        && hkFloorModel.getNodes().get(1).getTag().get(0) != null) {
                    hkFloorModel.getNodes().get(1).getTag().get(0).setTrickPoint("129006003");
                }

                if (hkFloorModel.getNodes() != null && hkFloorModel.getNodes().get(0) != null
                        && hkFloorModel.getNodes().get(0).getTag() != null) {
                    if (hkFloorModel.getNodes().get(0).getTag().get(0) != null) {
                        hkFloorModel.getNodes().get(0).getTag().get(0).setTrickPoint("129006103");
                    }
                    if (hkFloorModel.getNodes().get(0).getTag().get(1) != null) {
                        hkFloorModel.getNodes().get(0).getTag().get(1).setTrickPoint("129006203");
                    }
                    if (hkFloorModel.getNodes().get(0).getTag().get(2) != null) {
                        hkFloorModel.getNodes().get(0).getTag().get(2).setTrickPoint("129006303");
                    }
                }
                break;
            case 3:
                if (hkFloorModel.getTag() != null && hkFloorModel.getTag().get(0) != null) {
                    hkFloorModel.getTag().get(0).setTrickPoint("129006004");
                }
                if (hkFloorModel.getNodes() != null && hkFloorModel.getNodes().get(1) != null
                        && hkFloorModel.getNodes().get(1).getTag() != null
                        && hkFloorModel.getNodes().get(1).getTag().get(0) != null) {
                    hkFloorModel.getNodes().get(1).getTag().get(0).setTrickPoint("129006004");
                }
                if (hkFloorModel.getNodes() != null && hkFloorModel.getNodes().get(0) != null
                        && hkFloorModel.getNodes().get(0).getTag() != null) {
                    if (hkFloorModel.getNodes().get(0).getTag().get(0) != null) {
                        hkFloorModel.getNodes().get(0).getTag().get(0).setTrickPoint("129006104");
                    }
                    if (hkFloorModel.getNodes().get(0).getTag().get(1) != null) {
                        hkFloorModel.getNodes().get(0).getTag().get(1).setTrickPoint("129006204");
                    }
                    if (hkFloorModel.getNodes().get(0).getTag().get(2) != null) {
                        hkFloorModel.getNodes().get(0).getTag().get(2).setTrickPoint("129006304");
                    }

                }
                break;
            // For the fifth complete background floor (count 4), the pair gets 129006005 and node
            // 0's tags get 129006105, 129006205, 129006305.
            case 4:
                if (hkFloorModel.getTag() != null && hkFloorModel.getTag().get(0) != null) {
                    hkFloorModel.getTag().get(0).setTrickPoint("129006005");
                }
                if (hkFloorModel.getNodes() != null && hkFloorModel.getNodes().get(1) != null
                        && hkFloorModel.getNodes().get(1).getTag() != null
                        && hkFloorModel.getNodes().get(1).getTag().get(0) != null) {
                    hkFloorModel.getNodes().get(1).getTag().get(0).setTrickPoint("129006005");
                }
                if (hkFloorModel.getNodes() != null && hkFloorModel.getNodes().get(0) != null
                        && hkFloorModel.getNodes().get(0).getTag() != null) {
                    if (hkFloorModel.getNodes().get(0).getTag().get(0) != null) {
                        hkFloorModel.getNodes().get(0).getTag().get(0).setTrickPoint("129006105");
                    }
                    if (hkFloorModel.getNodes().get(0).getTag().get(1) != null) {
                        hkFloorModel.getNodes().get(0).getTag().get(1).setTrickPoint("129006205");
                    }
                    if (hkFloorModel.getNodes().get(0).getTag().get(2) != null) {
                        hkFloorModel.getNodes().get(0).getTag().get(2).setTrickPoint("129006305");
                    }
                }
                break;
            case 5:
                if (hkFloorModel.getTag() != null && hkFloorModel.getTag().get(0) != null) {
                    hkFloorModel.getTag().get(0).setTrickPoint("129006006");
                }
                if (hkFloorModel.getNodes() != null && hkFloorModel.getNodes().get(1) != null
                        && hkFloorModel.getNodes().get(1).getTag() != null
                        && hkFloorModel.getNodes().get(1).getTag().get(0) != null) {
                    hkFloorModel.getNodes().get(1).getTag().get(0).setTrickPoint("129006006");
                }
                if (hkFloorModel.getNodes() != null && hkFloorModel.getNodes().get(0) != null
                        && hkFloorModel.getNodes().get(0).getTag() != null) {
                    if (hkFloorModel.getNodes().get(0).getTag().get(0) != null) {
                        hkFloorModel.getNodes().get(0).getTag().get(0).setTrickPoint("129006106");
                    }
                    if (hkFloorModel.getNodes().get(0).getTag().get(1) != null) {
                        hkFloorModel.getNodes().get(0).getTag().get(1).setTrickPoint("129006206");
                    }
                    if (hkFloorModel.getNodes().get(0).getTag().get(2) != null) {
                        hkFloorModel.getNodes().get(0).getTag().get(2).setTrickPoint("129006306");
                    }
                }
                break;
            case 6:
                if (hkFloorModel.getTag() != null && hkFloorModel.getTag().get(0) != null) {
                    hkFloorModel.getTag().get(0).setTrickPoint("129006007");
                }
                if (hkFloorModel.getNodes() != null && hkFloorModel.getNodes().get(1) != null
                        && hkFloorModel.getNodes().get(1).getTag() != null
                        && hkFloorModel.getNodes().get(1).getTag().get(0) != null) {
                    hkFloorModel.getNodes().get(1).getTag().get(0).setTrickPoint("129006007");
                }
                if (hkFloorModel.getNodes() != null && hkFloorModel.getNodes().get(0) != null
                        && hkFloorModel.getNodes().get(0).getTag() != null) {
                    if (hkFloorModel.getNodes().get(0).getTag().get(0) != null) {
                        hkFloorModel.getNodes().get(0).getTag().get(0).setTrickPoint("129006107");
                    }
                    if (hkFloorModel.getNodes().get(0).getTag().get(1) != null) {
                        hkFloorModel.getNodes().get(0).getTag().get(1).setTrickPoint("129006207");
                    }
                    if (hkFloorModel.getNodes().get(0).getTag().get(2) != null) {
                        hkFloorModel.getNodes().get(0).getTag().get(2).setTrickPoint("129006307");
                    }
                }
                break;
            case 7:
                if (hkFloorModel.getTag() != null && hkFloorModel.getTag().get(0) != null) {
                    hkFloorModel.getTag().get(0).setTrickPoint("129006008");
                }
                if (hkFloorModel.getNodes() != null && hkFloorModel.getNodes().get(1) != null
                        && hkFloorModel.getNodes().get(1).getTag() != null
                        && hkFloorModel.getNodes().get(1).getTag().get(0) != null) {
                    hkFloorModel.getNodes().get(1).getTag().get(0).setTrickPoint("129006008");
                }
                if (hkFloorModel.getNodes() != null && hkFloorModel.getNodes().get(0) != null
                        && hkFloorModel.getNodes().get(0).getTag() != null) {
                    if (hkFloorModel.getNodes().get(0).getTag().get(0) != null) {
                        hkFloorModel.getNodes().get(0).getTag().get(0).setTrickPoint("129006108");
                    }
                    if (hkFloorModel.getNodes().get(0).getTag().get(1) != null) {
                        hkFloorModel.getNodes().get(0).getTag().get(1).setTrickPoint("129006208");
                    }
                    if (hkFloorModel.getNodes().get(0).getTag().get(2) != null) {
                        hkFloorModel.getNodes().get(0).getTag().get(2).setTrickPoint("129006308");
                    }
                }
                break;
            case 8:
                if (hkFloorModel.getTag() != null && hkFloorModel.getTag().get(0) != null) {
                    hkFloorModel.getTag().get(0).setTrickPoint("129006009");
                }
                if (hkFloorModel.getNodes() != null && hkFloorModel.getNodes().get(1) != null
                        && hkFloorModel.getNodes().get(1).getTag() != null
                        && hkFloorModel.getNodes().get(1).getTag().get(0) != null) {
                    hkFloorModel.getNodes().get(1).getTag().get(0).setTrickPoint("129006009");
                }
                if (hkFloorModel.getNodes() != null && hkFloorModel.getNodes().get(0) != null
                        && hkFloorModel.getNodes().get(0).getTag() != null) {
                    if (hkFloorModel.getNodes().get(0).getTag().get(0) != null) {
                        hkFloorModel.getNodes().get(0).getTag().get(0).setTrickPoint("129006109");
                    }
                    if (hkFloorModel.getNodes().get(0).getTag().get(1) != null) {
                        hkFloorModel.getNodes().get(0).getTag().get(1).setTrickPoint("129006209");
                    }
                    if (hkFloorModel.getNodes().get(0).getTag().get(2) != null) {
                        hkFloorModel.getNodes().get(0).getTag().get(2).setTrickPoint("129006309");
                    }
                }
                break;
            case 9:
                if (hkFloorModel.getTag() != null && hkFloorModel.getTag().get(0) != null) {
                    hkFloorModel.getTag().get(0).setTrickPoint("129006010");
                }
                if (hkFloorModel.getNodes() != null && hkFloorModel.getNodes().get(1) != null
                        && hkFloorModel.getNodes().get(1).getTag() != null
                        && hkFloorModel.getNodes().get(1).getTag().get(0) != null) {
                    hkFloorModel.getNodes().get(1).getTag().get(0).setTrickPoint("129006010");
                }
                if (hkFloorModel.getNodes() != null && hkFloorModel.getNodes().get(0) != null
                        && hkFloorModel.getNodes().get(0).getTag() != null) {
                    if (hkFloorModel.getNodes().get(0).getTag().get(0) != null) {
                        hkFloorModel.getNodes().get(0).getTag().get(0).setTrickPoint("129006110");
                    }
                    if (hkFloorModel.getNodes().get(0).getTag().get(1) != null) {
                        hkFloorModel.getNodes().get(0).getTag().get(1).setTrickPoint("129006210");
                    }
                    if (hkFloorModel.getNodes().get(0).getTag().get(2) != null) {
                        hkFloorModel.getNodes().get(0).getTag().get(2).setTrickPoint("129006310");
                    }
                }
                break;
            // From count 9 onward the two-digit suffix takes up both final positions. For count 10
            // the pair gets 129006011 and node 0 gets 129006111, 129006211, 129006311.
            case 10:
                if (hkFloorModel.getTag() != null && hkFloorModel.getTag().get(0) != null) {
                    hkFloorModel.getTag().get(0).setTrickPoint("129006011");
                }
                if (hkFloorModel.getNodes() != null && hkFloorModel.getNodes().get(1) != null
                        && hkFloorModel.getNodes().get(1).getTag() != null
                        && hkFloorModel.getNodes().get(1).getTag().get(0) != null) {
                    hkFloorModel.getNodes().get(1).getTag().get(0).setTrickPoint("129006011");
                }
                if (hkFloorModel.getNodes() != null && hkFloorModel.getNodes().get(0) != null
                        && hkFloorModel.getNodes().get(0).getTag() != null) {
                    if (hkFloorModel.getNodes().get(0).getTag().get(0) != null) {
                        hkFloorModel.getNodes().get(0).getTag().get(0).setTrickPoint("129006111");
                    }
                    if (hkFloorModel.getNodes().get(0).getTag().get(1) != null) {
                        hkFloorModel.getNodes().get(0).getTag().get(1).setTrickPoint("129006211");
                    }
                    if (hkFloorModel.getNodes().get(0).getTag().get(2) != null) {
                        hkFloorModel.getNodes().get(0).getTag().get(2).setTrickPoint("129006311");
                    }
                }
                break;
            case 11:
                if (hkFloorModel.getTag() != null && hkFloorModel.getTag().get(0) != null) {
                    hkFloorModel.getTag().get(0).setTrickPoint("129006012");
                }
                if (hkFloorModel.getNodes() != null && hkFloorModel.getNodes().get(1) != null
                        && hkFloorModel.getNodes().get(1).getTag() != null
                        && hkFloorModel.getNodes().get(1).getTag().get(0) != null) {
                    hkFloorModel.getNodes().get(1).getTag().get(0).setTrickPoint("129006012");
                }
                if (hkFloorModel.getNodes() != null && hkFloorModel.getNodes().get(0) != null
                        && hkFloorModel.getNodes().get(0).getTag() != null) {
                    if (hkFloorModel.getNodes().get(0).getTag().get(0) != null) {
                        hkFloorModel.getNodes().get(0).getTag().get(0).setTrickPoint("129006112");
                    }
                    if (hkFloorModel.getNodes().get(0).getTag().get(1) != null) {
                        hkFloorModel.getNodes().get(0).getTag().get(1).setTrickPoint("129006212");
                    }
                    if (hkFloorModel.getNodes().get(0).getTag().get(2) != null) {
                        hkFloorModel.getNodes().get(0).getTag().get(2).setTrickPoint("129006312");
                    }
                }
                break;
            case 12:
                if (hkFloorModel.getTag() != null && hkFloorModel.getTag().get(0) != null) {
                    hkFloorModel.getTag().get(0).setTrickPoint("129006013");
                }
                if (hkFloorModel.getNodes() != null && hkFloorModel.getNodes().get(1) != null
                        && hkFloorModel.getNodes().get(1).getTag() != null
                        && hkFloorModel.getNodes().get(1).getTag().get(0) != null) {
                    hkFloorModel.getNodes().get(1).getTag().get(0).setTrickPoint("129006013");
                }
                if (hkFloorModel.getNodes() != null && hkFloorModel.getNodes().get(0) != null
                        && hkFloorModel.getNodes().get(0).getTag() != null) {
                    if (hkFloorModel.getNodes().get(0).getTag().get(0) != null) {
                        hkFloorModel.getNodes().get(0).getTag().get(0).setTrickPoint("129006113");
                    }
                    if (hkFloorModel.getNodes().get(0).getTag().get(1) != null) {
                        hkFloorModel.getNodes().get(0).getTag().get(1).setTrickPoint("129006213");
                    }
                    if (hkFloorModel.getNodes().get(0).getTag().get(2) != null) {
                        hkFloorModel.getNodes().get(0).getTag().get(2).setTrickPoint("129006313");
                    }
                }
                break;
            case 13:
                if (hkFloorModel.getTag() != null && hkFloorModel.getTag().get(0) != null) {
                    hkFloorModel.getTag().get(0).setTrickPoint("129006014");
                }
                if (hkFloorModel.getNodes() != null && hkFloorModel.getNodes().get(1) != null
                        && hkFloorModel.getNodes().get(1).getTag() != null
                        && hkFloorModel.getNodes().get(1).getTag().get(0) != null) {
                    hkFloorModel.getNodes().get(1).getTag().get(0).setTrickPoint("129006014");
                }
                if (hkFloorModel.getNodes() != null && hkFloorModel.getNodes().get(0) != null
                        && hkFloorModel.getNodes().get(0).getTag() != null) {
                    if (hkFloorModel.getNodes().get(0).getTag().get(0) != null) {
                        hkFloorModel.getNodes().get(0).getTag().get(0).setTrickPoint("129006114");
                    }
                    if (hkFloorModel.getNodes().get(0).getTag().get(1) != null) {
                        hkFloorModel.getNodes().get(0).getTag().get(1).setTrickPoint("129006214");
                    }
                    if (hkFloorModel.getNodes().get(0).getTag().get(2) != null) {
                        hkFloorModel.getNodes().get(0).getTag().get(2).setTrickPoint("129006314");
                    }
                }
                break;
            // Count 14, the fifteenth complete background floor, is the last one given tracking
            // points. The pair gets 129006015 and node 0 gets 129006115, 129006215, 129006315.
            case 14:
                if (hkFloorModel.getTag() != null && hkFloorModel.getTag().get(0) != null) {
                    hkFloorModel.getTag().get(0).setTrickPoint("129006015");
                }
                if (hkFloorModel.getNodes() != null && hkFloorModel.getNodes().get(1) != null
                        && hkFloorModel.getNodes().get(1).getTag() != null
                        && hkFloorModel.getNodes().get(1).getTag().get(0) != null) {
                    hkFloorModel.getNodes().get(1).getTag().get(0).setTrickPoint("129006015");
                }
                if (hkFloorModel.getNodes() != null && hkFloorModel.getNodes().get(0) != null
                        && hkFloorModel.getNodes().get(0).getTag() != null) {
                    if (hkFloorModel.getNodes().get(0).getTag().get(0) != null) {
                        hkFloorModel.getNodes().get(0).getTag().get(0).setTrickPoint("129006115");
                    }
                    if (hkFloorModel.getNodes().get(0).getTag().get(1) != null) {
                        hkFloorModel.getNodes().get(0).getTag().get(1).setTrickPoint("129006215");
                    }
                    if (hkFloorModel.getNodes().get(0).getTag().get(2) != null) {
                        hkFloorModel.getNodes().get(0).getTag().get(2).setTrickPoint("129006315");
                    }
                }
                break;

            // From the sixteenth complete background floor on (count 15 or more), no tracking
            // points are set. Such a floor is still indexed in floorBgList and still returned in
            // the list.
            default:
                break;
        }

    }

}
