/*
 * Shows a three-tile carousel from the "new_mid" model, and only when it has at least 3 tags.
 * bindData checks the tags, showTags and bindTags cap them at 3 and pass them to ShopTileAdapter,
 * and initGallery installs the listeners. From initViews onward, a static main-looper handler
 * moves the selection forward by one every 5 seconds. A click maps its position modulo count to a
 * tile, records a fixed event for that slot and opens the tile's link. recycle removes this
 * floor's scroll task.
 */
package com.mivaro.mobile.hkebuy.display.home.floor;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.mivaro.mobile.components.view.GalleryFlow;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.display.home.model.HKFloorModel;
import com.mivaro.mobile.statistics.StatisticsTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeMidFloor extends BaseFloor {
    private ShopTileAdapter adapter;
    private GalleryFlow gallery;
    private RelativeLayout floorLayout;
    /**
     * Set by bindTags to the tile count capped at 3 and used as the modulus in click handling.
     */
    private int count = 3;
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override // android.widget.AdapterView.OnItemClickListener
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // For example, with count 3, position 7 maps to tile 1.
            int safePos = position % HomeMidFloor.this.count;
            HKFloorModel.TagBean tag = (HKFloorModel.TagBean) HomeMidFloor.this.adapter.getItem(safePos);
            if (tag != null) {
                // Each of the three slots records its own fixed click event.
                if (safePos == 0) {
                    StatisticsTools.setClickEvent("129005001");
                } else if (safePos == 1) {
                    StatisticsTools.setClickEvent("129005002");
                } else if (safePos == 2) {
                    StatisticsTools.setClickEvent("129005003");
                }
                // An empty trackPoint stops openLink from recording a second click event.
                HomeMidFloor.this.openLink(view, "" + tag.getLinkType(), tag.getLinkUrl(), "");
            }
        }
    };
    /**
     * The handler is static and shared by every instance; each floor removes only its own
     * runnable.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable autoScrollTask = new Runnable() {
        @Override // java.lang.Runnable
        public void run() {
            // Returns without reposting, which ends the scroll loop.
            if (HomeMidFloor.this.gallery == null) {
                return;
            }
            // Advances from the gallery's current selection rather than a stored index, so manual
            // swipes are respected.
            HomeMidFloor.this.gallery.setSelection(HomeMidFloor.this.gallery.getSelectedItemPosition() + 1);
            mainHandler.postDelayed(this, 5000L);
        }
    };

    private void initGallery() {
        this.gallery.setOnItemClickListener(this.itemClickListener);
        if (this.count > 1) {
            this.gallery.setCallbackDuringFling(false);
            this.gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    // Position 0 jumps ahead by one full round so the carousel keeps looping
                    if (position == 0) {
                        int i = HomeMidFloor.this.count;
                        position = i;
                    }
                    // Position 0 is replaced by count; any other position is reselected as is.
                    HomeMidFloor.this.gallery.setSelection(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    SuningLog.i(this, "");
                }
            });
        } else {
            this.gallery.setOnItemSelectedListener(null);
        }
        this.gallery.setSelection(0);
    }

    @Override // com.mivaro.mobile.hkebuy.display.home.floor.BaseFloor
    public void recycle() {
        // Without this removal the shared handler would keep running the task, which refers to
        // this floor, every 5 seconds.
        mainHandler.removeCallbacks(this.autoScrollTask);
        SuningLog.i("recycleFloorView  " + getFloorId());
        super.recycle();
    }

    @Override // com.mivaro.mobile.hkebuy.display.home.floor.BaseFloor
    protected void adjustSizes(SuningActivity activity) {
    }

    private void bindTags(List<HKFloorModel.TagBean> allList) {
        List<HKFloorModel.TagBean> list = new ArrayList<>();
        // Lists longer than 3 are cut to their first 3 entries. Since bindData requires at least 3
        // tags, count is 3 on that path.
        this.count = allList.size();
        if (allList.size() > 3) {
            this.count = 3;
            for (int i = 0; i < this.count; i++) {
                list.add(allList.get(i));
            }
            allList = list;
        }
        this.adapter.setTags(allList);
        initGallery();
    }

    private void showTags(List<HKFloorModel.TagBean> tags) {
        // An empty list hides only the gallery, not the surrounding floor layout.
        if (tags == null || tags.isEmpty()) {
            this.gallery.setVisibility(View.GONE);
            return;
        }
        this.gallery.setVisibility(View.VISIBLE);
        bindTags(tags);
    }

    @Override // com.mivaro.mobile.hkebuy.display.home.floor.BaseFloor
    protected void initViews() {
        this.floorLayout = (RelativeLayout) findView(R.id.layout_33164);
        this.gallery = (GalleryFlow) findView(R.id.gallery);
        ShopTileAdapter shopTileAdapter = new ShopTileAdapter(this.activity);
        this.adapter = shopTileAdapter;
        this.gallery.clearAnimation();
        this.gallery.setAdapter(shopTileAdapter);
        // The timer starts here, before any data is bound, and keeps running even if bindData
        // hides the floor.
        mainHandler.postDelayed(this.autoScrollTask, 5000L);
    }

    @Override // com.mivaro.mobile.hkebuy.display.home.floor.BaseFloor
    protected void bindData(Map<String, HKFloorModel> models) {
        if (models == null || models.isEmpty() || !models.containsKey("new_mid")) {
            return;
        }
        HKFloorModel hKFloorModel = models.get("new_mid");
        if (hKFloorModel == null) {
            return;
        }
        List<HKFloorModel.TagBean> tagBeans = hKFloorModel.getTag();
        // A null or empty tag list hides the floor.
        if (tagBeans == null || tagBeans.size() <= 0) {
            this.floorLayout.setVisibility(View.GONE);
            return;
        }
        int size = tagBeans.size();
        // Fewer than 3 tags also hide the floor. For example, 2 tags hide it, while 5 tags show
        // the first 3.
        if (size >= 3) {
            this.floorLayout.setVisibility(View.VISIBLE);
            showTags(tagBeans);
            return;
        }
        this.floorLayout.setVisibility(View.GONE);
    }

    @Override // com.mivaro.mobile.hkebuy.display.home.floor.BaseFloor
    protected int getLayoutId() {
        return R.layout.home_layout_floor_33164_new;
    }

    @Override // com.mivaro.mobile.hkebuy.display.home.floor.BaseFloor
    protected int getFloorId() {
        // The overridden recycle and the base recycle both log this id.
        return 6;
    }
}
