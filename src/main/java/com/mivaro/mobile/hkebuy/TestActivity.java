/*
 * Builds a fixed list of region headers and product entries, then shows it in a full-screen
 * vertical RecyclerView backed by TestAdapter. The list is a static field, so it belongs to the
 * class and outlives any single activity. onCreate empties it and refills it in display order
 * before the adapter is attached. Each entry reports its kind through ListItem: 0 for a region and
 * 1 for a product.
 */
package com.mivaro.mobile.hkebuy;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class TestActivity extends SuningActivity {
    /**
     * Shared by every TestActivity instance and visible to the rest of the package. Its contents
     * are only valid after onCreate has run.
     */
    static final List<ListItem> items = new ArrayList<>();

    /**
     * The single value that tells the two kinds of list entry apart.
     */
    public interface ListItem {
        int getItemType();
    }

    /**
     * Static nested class, so an item holds no reference to a TestActivity instance.
     */
    public static class RegionItem implements ListItem {
        String name;

        public RegionItem(String name) {
            this.name = name;
        }

        @Override
        public int getItemType() {
            // 0 marks a region entry. ProductItem returns 1, so this value alone separates the two
            // kinds.
            return 0;
        }
    }

    /**
     * Static like RegionItem, so it holds no reference to the activity. It stores the two
     * identifier strings exactly as given.
     */
    public static class ProductItem implements ListItem {
        String code;
        String productId;

        public ProductItem(String code, String productId) {
            this.code = code;
            this.productId = productId;
        }

        @Override
        public int getItemType() {
            return 1;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView recyclerView = new RecyclerView(this);
        // The RecyclerView is built in code rather than inflated, and these layout params make it
        // fill its parent in both directions.
        setContentView(recyclerView, true,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        //test
        items.clear();
        // The clear just above keeps a second onCreate, such as after a rotation, from appending
        // another copy of every entry. Add order is display order: one product comes before the
        // first region, and each region is followed by the products listed after it.
        items.add(new ProductItem("0070060498","761117144"));
        items.add(new RegionItem("大陆自营"));
        items.add(new ProductItem("0000000000","107099189"));
        items.add(new ProductItem("0000000000","120877154"));
        items.add(new ProductItem("0000000000","140025826"));
        items.add(new ProductItem("0000000000","140038001"));
        items.add(new ProductItem("0000000000","120873495"));
        items.add(new ProductItem("0000000000","161003461"));
        items.add(new ProductItem("0000000000","161003462"));
        items.add(new ProductItem("0000000000","161003463"));
        items.add(new ProductItem("0000000000","161003464"));
        items.add(new ProductItem("0000000000","161003472"));
        items.add(new ProductItem("0000000000","161003473"));
        items.add(new RegionItem("香港自营"));
        items.add(new ProductItem("0000000000","161003465"));
        items.add(new ProductItem("0000000000","161003466"));
        items.add(new ProductItem("0000000000","161003467"));
        items.add(new ProductItem("0000000000","161003468"));
        items.add(new ProductItem("0000000000","161003469"));
        items.add(new ProductItem("0000000000","161003470"));
        items.add(new ProductItem("0000000000","161003471"));
        items.add(new ProductItem("0000000000","161003472"));
        items.add(new ProductItem("0000000000","161003473"));
        items.add(new ProductItem("0000000000","161003474"));
        items.add(new ProductItem("0000000000","161003475"));
        items.add(new ProductItem("0000000000","161003476"));
        items.add(new ProductItem("0000000000","161003477"));
        items.add(new ProductItem("0000000000","161003478"));
        items.add(new ProductItem("0000000000","161003479"));
        items.add(new RegionItem("香港c"));
        items.add(new ProductItem("0070058911","161003569"));
        items.add(new ProductItem("0070058911","161003588"));
        items.add(new ProductItem("0070058911","161003589"));
        items.add(new ProductItem("0070058911","161003590"));
        items.add(new ProductItem("0070058911","161003591"));
        items.add(new ProductItem("0070058930","161003572"));
        items.add(new ProductItem("0070058930","161003573"));
        items.add(new ProductItem("0070058930","161003574"));
        items.add(new ProductItem("0070058930","161003575"));
        items.add(new ProductItem("0070058930","16100357"));
        items.add(new RegionItem("二维有色"));
        items.add(new ProductItem("0070058930","161003579"));
        items.add(new ProductItem("0070058930","161003580"));
        items.add(new ProductItem("0070058930","161003581"));
        items.add(new ProductItem("0070058930","161003582"));
        items.add(new ProductItem("0070058930","161003583"));
        items.add(new ProductItem("0070058930","161003584"));
        items.add(new ProductItem("0070058930","161003585"));
        // Vertical and not reversed, so the rows run top to bottom in the order they were added
        // above.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter receives only the activity, not the list.
        recyclerView.setAdapter(new TestAdapter(this));
    }

    @Override
    public String getStatisticsTitle() {
        return null;
    }

}
