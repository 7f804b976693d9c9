/*
 * Shows the "new_hk_hotmarket" entries as a two-column grid that never scrolls on its own.
 * initViews builds the grid and the adapter, and registers this floor as the adapter's click
 * listener. bindData takes the model's tags, bindItems checks how many there are and hands them to
 * the adapter, and onItemClick passes a tapped tag's link to openLink. A tag count outside the
 * allowed range hides the whole block and reports a failure statistic instead.
 */
package com.mivaro.mobile.hkebuy.display.home.floor;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.display.home.adapter.HotMarketAdapter;
import com.mivaro.mobile.hkebuy.display.home.model.HKFloorModel;
import com.mivaro.mobile.hkebuy.display.home.util.HomeFloorHelper;
import com.mivaro.mobile.statistics.BusyStatistic;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 热门市场楼层
 */
public class HotMarketFloor extends BaseFloor implements HotMarketAdapter.OnHotMarketClickListener {
    private RecyclerView recycler;
    private GridLayoutManager gridManager;
    private HotMarketAdapter adapter;
    private List<HKFloorModel.TagBean> tags;
    private LinearLayout hotMarketLayout;
    private SuningActivity activity;

    public HotMarketFloor(SuningActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void adjustSizes(SuningActivity activity) {
        HomeFloorHelper.applyHeightRatio(activity, recycler, -2.0F);
    }

    @Override
    public void onItemClick(View v, HKFloorModel.TagBean tag, String statistics) {
        // The numeric link type is turned into a string by concatenation, so 2 becomes "2".
        final int linkType = tag.getLinkType();
        final String linkurl = tag.getLinkUrl();
        openLink(v, linkType + "", linkurl, statistics);
    }

    @Override
    protected void initViews() {
        tags = new ArrayList<HKFloorModel.TagBean>();
        hotMarketLayout = (LinearLayout) findView(R.id.layout_hotmarket);
        recycler = (RecyclerView) findView(R.id.recycler);
        // Vertical scrolling is switched off, so the grid does not scroll by itself and its rows
        // grow with the item count.
        gridManager = new GridLayoutManager(activity, 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recycler.setLayoutManager(gridManager);
        adapter = new HotMarketAdapter(activity);
        adapter.setListener(this);
        recycler.setAdapter(adapter);
    }

    @Override
    protected void bindData(Map<String, HKFloorModel> hashMapFloor) {
        if (hashMapFloor == null || hashMapFloor.isEmpty()) {
            return;
        }
        if (!hashMapFloor.containsKey("new_hk_hotmarket")) {
            return;
        }
        final HKFloorModel floorModel = hashMapFloor.get("new_hk_hotmarket");
        if (floorModel != null) {
            // The field is replaced by the model's list, which may be null; a null or empty list
            // hides the block.
            tags = floorModel.getTag();
            if (tags != null && tags.size() > 0) {
                bindItems(tags);
            } else {
                hotMarketLayout.setVisibility(View.GONE);
            }
        }
    }

    // Shows 4 to 10 items in a two-column grid, dropping the last one when the count is odd
    private void bindItems(List<HKFloorModel.TagBean> tags) {
        int len = tags.size();
        if (len < 4 || len > 10) {
            hotMarketLayout.setVisibility(View.GONE);
            // The failure is reported with the home-page name and the configured error code and
            // message; the adapter is not updated, so it keeps whatever it held before.
            BusyStatistic.fail(activity.getString(R.string.home_page), activity, "", activity.getString(R.string.home_error_code_nomanzu),
                    activity.getString(R.string.home_error_message_nomanzu), null);
            return;
        }
        hotMarketLayout.setVisibility(View.VISIBLE);
        // With 7 tags the count is in range, so the seventh is removed and 6 fill three full rows.
        // With 3 or 11 tags the method has already returned above.
        if (len % 2 == 1) {
            tags.remove(len - 1);
        }
        adapter.setTags(tags);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_layout_floor_hotmarket;
    }

    @Override
    protected int getFloorId() {
        return 13;
    }
}
