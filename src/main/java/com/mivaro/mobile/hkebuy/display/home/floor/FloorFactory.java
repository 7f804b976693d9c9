/*
 * Builds home-page floors by numeric id and keeps each one it creates in a map keyed by that id as
 * a string, so floors can be found again and released together. createFloor is the only place
 * floors enter the map. refreshSeckill looks a floor up by key, and recycle releases every stored
 * floor and drops the map. After recycle has run, lookups return null and refreshSeckill does
 * nothing.
 */
package com.mivaro.mobile.hkebuy.display.home.floor;

import android.widget.ListView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.SuningActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 楼层工厂类
 *
 */
public class FloorFactory {

    private SuningActivity activity;
    /**
     * 保存楼层集合
     */
    private Map<String, BaseFloor> floors;

    public FloorFactory(SuningActivity activity) {
        this.activity = activity;
        // Keyed by floorId turned into a string, e.g. "4" for the seckill floor; a later
        // createFloor with the same id replaces the stored floor.
        floors = new HashMap<>();
    }

    public BaseFloor createFloor(int floorId, ListView listView) {
        SuningLog.i("-------floorId id------------------>" + floorId);
        BaseFloor floor = null;
        // Some floors take the activity in their constructor and others are built without
        // arguments. Id 16 and any id outside 1 to 19 fall to default, so null is returned and
        // nothing is stored.
        switch (floorId) {
            case 1:
                floor = new HomeBannerFloor(activity);
                break;
            case 2:
                floor = new IconCategoryFloor(activity);
                break;
            case 3:
                floor = new DacuFloor(activity);
                break;
            case 4:
                floor = new SeckillFloor();
                break;
            case 5:
                floor = new BrandFloor();
                break;
            case 6:
                floor = new HomeMidFloor();
                break;
            case 7:
                floor = new HotTitleFloor(activity);
                break;
            case 8:
                floor = new HotRecommendFloor(activity);
                break;
            case 9:
                floor = new ShopTitleFloor(activity);
                break;
            case 10:
                floor = new HotShopFloor(activity);
                break;
            case 11:
                floor = new LikeTitleFloor(activity);
                break;
            case 12:
                floor = new NewMemberFloor(activity);
                break;
            case 13:
                floor = new HotMarketFloor(activity);
                break;
            case 14:
                floor = new ThemeFloor(activity);
                break;
            case 15:
                floor = new GoodStoreFloor();
                break;
            case 17:
                floor = new ActivityInfo2(activity);
                break;
            case 18:
                floor = new ArrivalInfo(activity);
                break;
            case 19:
                floor = new OldMemberFloor(activity);
                break;
            default:
                break;
        }
        if (floor != null) {
            floors.put(floorId + "", floor);
        }
        return floor;
    }

    /**
     * 释放楼层资源
     */
    public void recycle() {
        // The null check means a second call does nothing, since the first call sets floors to
        // null.
        if (null != floors) {
            Iterator<BaseFloor> iterator = floors.values().iterator();
            BaseFloor floor;
            while (iterator.hasNext()) {
                floor = iterator.next();
                // Each floor's own recycle runs before the map is cleared, so no stored floor is
                // dropped without being released.
                floor.recycle();
            }
            floors.clear();
            floors = null;
        }
    }

    /**
     * Called before the floors are loaded again. The floors made so far are kept: the list binds
     * their views to the new data (attachView), and recycle() releases them when the page goes.
     */
    public void clear() {
    }

    public void refreshSeckill() {
        // "4" is the key createFloor stores for case 4, which always builds a SeckillFloor, so the
        // cast holds; if no floor 4 was created the call does nothing.
        BaseFloor floor = findFloor("4");
        if (null != floor) {
            ((SeckillFloor) floor).refresh();
        }
    }

    /**
     * 根据id值查找对应的楼层
     *
     * @param floorId 楼层id值
     * @return 查找得到的对应楼层
     */
    private BaseFloor findFloor(String floorId) {
        // Returns null when recycle has dropped the map or the id was never created.
        if (null != floors && floors.containsKey(floorId)) {
            return floors.get(floorId);
        }
        return null;
    }
}
