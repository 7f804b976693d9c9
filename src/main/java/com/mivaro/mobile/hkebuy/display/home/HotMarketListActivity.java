/*
 * Screen that shows hot-market entries passed in through the launching intent. The entries are
 * read from a parcelable list extra and given to HotMarketAdapter on a grid. onDestroy releases
 * the adapter, the image loader and the list in turn, null-checking each because onCreate may
 * return before creating them.
 */
package com.mivaro.mobile.hkebuy.display.home;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import com.mivaro.mobile.components.view.header.SatelliteMenuActor;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.display.home.model.HomeModelContent;
import com.mivaro.mobile.hkebuy.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class HotMarketListActivity extends SuningActivity {
    private ImageLoader imageLoader;
    private HotMarketAdapter adapter;
    private ArrayList<HomeModelContent> hotItems;

    @Override
    protected List<SatelliteMenuActor> getSatelliteMenuActorList() {
        // The header's satellite menu holds two actors, the message menu first and then the home
        // menu.
        List<SatelliteMenuActor> menuActorList = new ArrayList<SatelliteMenuActor>();
        menuActorList.add(getMessageMenu());
        menuActorList.add(getHomeMenu());
        return menuActorList;
    }

    @Override
    public String getStatisticsTitle() {
        return StringUtil.getStringRes(R.string.home_hot_market_more_statistic);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_market_layout, true);
        setHeaderTitle(R.string.home_hot_market_title);
        GridView gridView = (GridView) findViewById(R.id.hot_market_list_view);
        Intent intent = getIntent();
        // With no intent or no entries the screen keeps an empty grid, and the adapter and image
        // loader stay null.
        if (intent == null) {
            return;
        }
        // The entries arrive under the "list" key as a parcelable ArrayList.
        hotItems = intent.getParcelableArrayListExtra("list");
        if (hotItems == null || hotItems.isEmpty()) {
            return;
        }
        imageLoader = new ImageLoader(this);
        adapter = new HotMarketAdapter(this, hotItems, imageLoader);
        gridView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter holds the same list object as hotItems, so release() has already emptied it
        // by the time hotItems.clear() runs.
        if (adapter != null) {
            adapter.release();
        }
        if (imageLoader != null) {
            imageLoader.destory();
        }
        if (hotItems != null) {
            hotItems.clear();
            hotItems = null;
        }
    }
}
