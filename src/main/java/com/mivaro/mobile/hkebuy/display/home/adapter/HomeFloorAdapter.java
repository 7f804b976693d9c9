/*
 * Turns a list of home-page floors into list rows, where each floor is a map from a floor key to
 * its model. getItemViewType reads the map's key to pick a numeric type. createView asks the
 * FloorFactory for the matching BaseFloor and builds its view, and recycled rows are rebound
 * through the BaseFloor held in the view's tag. getView also sends a statistics event the first
 * time each type-8 row is shown while a default HomeEvent is sticky, tracking those reports in
 * hotItemCount and hotPositions.
 */
package com.mivaro.mobile.hkebuy.display.home.adapter;

import android.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.event.EventBusProvider;
import com.mivaro.mobile.event.SuningEvent;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.display.home.HKHomeFragment;
import com.mivaro.mobile.hkebuy.display.home.callback.HomeCallback;
import com.mivaro.mobile.hkebuy.display.home.config.HomeEvent;
import com.mivaro.mobile.hkebuy.display.home.floor.BaseFloor;
import com.mivaro.mobile.hkebuy.display.home.floor.FloorFactory;
import com.mivaro.mobile.hkebuy.display.home.floor.SeckillFloor;
import com.mivaro.mobile.hkebuy.display.home.model.HKFloorModel;
import com.mivaro.mobile.statistics.StatisticsTools;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 首页楼层适配器
 */

public class HomeFloorAdapter extends BaseAdapter {
    private SuningActivity activity;
    private ListView listView;
    private List<Map<String, HKFloorModel>> floorData;
    private FloorFactory viewFactory;
    /**
     * This is the 1-based ordinal of the next hot-row report. reportHotClick uses it to pick the
     * event code, and getView stops reporting once it exceeds the size of the sticky event's list.
     */
    private int hotItemCount = 1;
    /**
     * Holds the adapter positions already reported, so scrolling a row back into view does not
     * report it twice. Neither this list nor hotItemCount is cleared by setFloorData.
     */
    private List<Integer> hotPositions = new ArrayList();

    public HomeFloorAdapter(SuningActivity activity, ListView listView, FloorFactory factory) {
        this.activity = activity;
        this.listView = listView;
        // A null factory falls back to one built on the activity.
        if (factory != null) {
            this.viewFactory = factory;
        } else {
            this.viewFactory = new FloorFactory(activity);
        }
        this.floorData = new ArrayList();
    }

    public void setFloorData(List<Map<String, HKFloorModel>> data) {
        // Null or empty data is ignored: the previous floors stay and no refresh is triggered.
        if (data != null && !data.isEmpty()) {
            this.floorData = data;
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return this.floorData.size();
    }

    @Override
    public Object getItem(int position) {
        return this.floorData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public int getViewTypeCount() {
        // The list is told of 58 view types. getItemViewType returns 1 to 15, 17 to 19, or -1, and
        // -1 equals AdapterView.ITEM_VIEW_TYPE_IGNORE, so the list does not recycle such rows.
        return 58;
    }

    @Override
    public int getItemViewType(int position) {
        // Errors such as an out-of-range position or a null floor map are logged and fall through
        // to -1.
        try {
            Map<String, HKFloorModel> floor = this.floorData.get(position);
            String key = "";

            String next;
            // Joins every key of the map into one string, so only a map whose keys join to one of
            // the names below gets a type. For example, {"new_icons": model} yields "new_icons"
            // and type 2, while a map with two keys normally matches nothing and yields -1.
            for (Iterator iterator = floor.keySet().iterator(); iterator.hasNext(); key = key + next) {
                next = (String) iterator.next();
            }

            if (key.equals("new_hk_banner")) {
                return 1;
            } else if (key.equals("new_icons")) {
                return 2;
            } else if (key.equals("new_dacu")) {
                return 3;
            } else if (key.equals("new_hk_miao")) {
                return 4;
            } else if (key.equals("new_four")) {
                return 5;
            } else if (key.equals("new_mid")) {
                return 6;
            } else if (key.equals("new_title")) {
                return 7;
            } else if (key.equals("new_bg")) {
                return 8;
            } else if (key.equals("new_shop_t")) {
                return 9;
            } else if (key.equals("new_hotshop")) {
                return 10;
            } else if (key.equals("like_title")) {
                return 11;
            } else if (key.equals("new_member_floor")) {
                return 12;
            } else if (key.equals("new_hk_hotmarket")) {
                return 13;
            } else if (key.equals("new_hk_theme")) {
                return 14;
            } else if (key.equals("new_hk_goodshop")) {
                return 15;
            } else if (key.equals("new_hk_KindIcons")) {
                return 17;
            } else if (key.equals("hk_cust_dacu")) {
                return 18;
            } else {
                if (key.equals("hk_old_member")) {
                    return 19;
                }
            }
        } catch (Exception e) {
            SuningLog.e("HomeFloorAdapter", e);
        }

        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = this.getItemViewType(position);
        // Hot-row reporting runs only while a sticky HomeEvent with the default id is posted and
        // carries a non-empty list.
        SuningEvent event = EventBusProvider.getStickyEvent(HomeEvent.class);
        if (event != null && event.id == HomeEvent.DEFAULT_EVENT_TYPE) {
            List data = (List) event.data;
            // Each type-8 position reports once, and at most data.size() reports are made in
            // total. With a 3-item list, the first three distinct type-8 rows shown report counts
            // 1, 2 and 3, and later type-8 rows report nothing.
            if (data != null && data.size() > 0 && this.hotItemCount <= data.size() &&
                    viewType == 8 && !this.hotPositions.contains(position)) {
                this.reportHotClick();
                SuningLog.e("hotIndex", "hotIndex =" + this.hotItemCount + "type =" + viewType);
                this.hotPositions.add(position);
                ++this.hotItemCount;
            }
        }

        // A recycled view comes from a row of the same type, so the BaseFloor in its tag is
        // reattached to the new position's model. A recycled view without a tag is returned
        // unchanged.
        if (convertView == null) {
            convertView = this.createView(viewType, position);
        } else if (convertView.getTag() != null) {
            ((BaseFloor) convertView.getTag()).attachView(convertView, this.floorData.get(position));
        }
        return convertView;
    }

    private View createView(int viewType, int position) {
        View view;
        // Each known type is passed unchanged to createFloorView. Types 4 and 10 also send a fixed
        // click event every time such a view is built, and unknown types get an empty View.
        switch (viewType) {
            case 1:
                view = this.createFloorView(1, position);
                break;
            case 2:
                view = this.createFloorView(2, position);
                break;
            case 3:
                view = this.createFloorView(3, position);
                break;
            case 4:
                view = this.createFloorView(4, position);
                StatisticsTools.setClickEvent("129003501");
                break;
            case 5:
                view = this.createFloorView(5, position);
                break;
            case 6:
                view = this.createFloorView(6, position);
                break;
            case 7:
                view = this.createFloorView(7, position);
                break;
            case 8:
                view = this.createFloorView(8, position);
                break;
            case 9:
                view = this.createFloorView(9, position);
                break;
            case 10:
                view = this.createFloorView(10, position);
                StatisticsTools.setClickEvent("129007501");
                break;
            case 11:
                view = this.createFloorView(11, position);
                break;
            case 12:
                view = this.createFloorView(12, position);
                break;
            case 13:
                view = this.createFloorView(13, position);
                break;
            case 14:
                view = this.createFloorView(14, position);
                break;
            case 15:
                view = this.createFloorView(15, position);
                break;
            case 17:
                view = this.createFloorView(17, position);
                break;
            case 18:
                view = this.createFloorView(18, position);
                break;
            case 19:
                view = this.createFloorView(19, position);
                break;
            default:
                view = new View(this.activity);
        }
        return view;
    }

    private View createFloorView(int viewType, int position) {
        // If the factory cannot build a floor, an empty View is returned, which has no tag and so
        // is never rebound in getView.
        BaseFloor floor = this.viewFactory.createFloor(viewType, this.listView);
        if (floor != null) {
            Map<String, HKFloorModel> floorModel = this.floorData.get(position);
            // The seckill callback is bound only here, when the view is first created; rebinding a
            // recycled view through attachView does not set it again.
            this.bindHotCallback(floor, floorModel);
            return floor.createView(this.activity, floorModel);
        } else {
            return new View(this.activity);
        }
    }

    private void bindHotCallback(BaseFloor floor, Map<String, HKFloorModel> floorModel) {
        // The fragment is looked up once, at bind time, and the callback keeps that reference. If
        // no fragment was found, the callback does nothing.
        final Fragment homeFragment = this.findHomeFragment();
        // Only a floor map containing the seckill key is cast to SeckillFloor. A failed cast is
        // caught and logged, and the floor is left without a callback.
        if (floorModel.containsKey("new_hk_miao")) {
            try {
                SeckillFloor seckillFloor = (SeckillFloor) floor;
                seckillFloor.setCallback(new HomeCallback() {
                    @Override
                    public void onComplete() {
                        if (homeFragment != null) {
                            ((HKHomeFragment) homeFragment).refreshData();
                        }
                    }
                });
            } catch (Exception e) {
                SuningLog.e("HomeFloorAdapter", e);
            }
        }

    }

    private Fragment findHomeFragment() {
        // Finds the fragment tagged "Home" in the activity's framework fragment manager. The
        // result is null when no fragment is registered under that tag.
        return this.activity.getFragmentManager().findFragmentByTag("Home");
    }

    /**
     * Sends the event for the current hotItemCount, so getView must call it before incrementing
     * the count.
     */
    private void reportHotClick() {
        // Counts 1 through 15 each select their own event code; any higher count sends an empty
        // string.
        StatisticsTools.setClickEvent(this.hotItemCount == 1 ? "129006501" : (this.hotItemCount == 2 ? "129006502" :
                (this.hotItemCount == 3 ? "129006503" : (this.hotItemCount == 4 ? "129006504" :
                        (this.hotItemCount == 5 ? "129006505" :
                                (this.hotItemCount == 6 ? "129006506" :
                                        (this.hotItemCount == 7 ? "129006507" :
                                                (this.hotItemCount == 8 ? "129006508" : (this.hotItemCount == 9 ?
                                                        "129006509" : (this.hotItemCount == 10 ? "129006510" :
                                                                (this.hotItemCount == 11 ? "129006511" :
                                                                        (this.hotItemCount == 12 ?
                                                                                "129006512" :
                                                                                (this.hotItemCount == 13 ?
                                                                                        "129006513" :
                                                                                        (this.hotItemCount == 14 ?
                                                                                                "129006514" :
                                                                                                (this.hotItemCount == 15 ?
                                                                                                        "129006515" : "")))))))))))))));
    }
}
