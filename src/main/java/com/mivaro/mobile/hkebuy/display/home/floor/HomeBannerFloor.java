/*
 * Shows a looping banner carousel built from the "new_hk_banner" model, with up to 8 banners and 8
 * indicator dots. bindData passes the model to bindTags, which caps count at 8, fills the
 * GalleryAdapter, shows the right dots and installs the selection listener. startAutoScroll posts
 * autoScrollTask every 5 seconds; the task sends message 0 to BannerHandler, which moves
 * currentIndex on by one and selects it. Every selection change updates the dots and restarts the
 * timer. Gallery positions are reduced modulo count to find the matching tag, and recycle clears
 * all queued work.
 */
package com.mivaro.mobile.hkebuy.display.home.floor;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mivaro.mobile.components.view.GalleryFlow;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.constants.AppConstants;
import com.mivaro.mobile.hkebuy.display.home.adapter.GalleryAdapter;
import com.mivaro.mobile.hkebuy.display.home.model.HKFloorModel;
import com.mivaro.mobile.hkebuy.display.home.util.ClickTracker;
import com.mivaro.mobile.hkebuy.display.home.util.HomeFloorHelper;
import com.mivaro.mobile.statistics.StatisticsTools;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeBannerFloor extends BaseFloor {
    private GalleryAdapter adapter;
    private RelativeLayout floorLayout;
    private GalleryFlow gallery;
    private HKFloorModel model;
    private ImageView floatBanner;
    private SuningActivity hostActivity;
    private int currentIndex = 0;
    /**
     * Defaults to 8 and is replaced in bindTags by the tag count capped at 8. It is the modulus
     * for every position-to-tag mapping, and bindTags only sets it from a non-empty list.
     */
    private int count = 8;
    /**
     * The handler holds the floor only through a WeakReference, so queued messages do not keep the
     * floor alive.
     */
    private BannerHandler handler = new BannerHandler(this);
    private Runnable autoScrollTask = new Runnable() {
        @Override // java.lang.Runnable
        public void run() {
            HomeBannerFloor.this.handler.sendEmptyMessage(0);
        }
    };
    private ImageView[] indicators;
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override // android.widget.AdapterView.OnItemClickListener
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Gallery positions grow past the tag list as the carousel loops. For example, with
            // count 5, position 12 maps to tag 2.
            int safePos = position % HomeBannerFloor.this.count;
            HKFloorModel.TagBean tag = HomeBannerFloor.this.model.getTag().get(safePos);
            if (tag != null) {
                StatisticsTools.setClickEvent(tag.getTrickPoint());
                ClickTracker.trackClick("e5ja", "002", tag.getSnpmPoint(), "cuxiao", null, null);
                HomeFloorHelper.openTarget(HomeBannerFloor.this.hostActivity, "" + tag.getLinkType(), tag.getLinkUrl());
            }
        }
    };

    public HomeBannerFloor(SuningActivity activity) {
        hostActivity = activity;

    }

    private void startAutoScroll() {
        // Removing before posting leaves at most one task queued by this method and restarts the
        // 5-second wait from now.
        handler.removeCallbacks(autoScrollTask);
        handler.postDelayed(autoScrollTask, 5000L);
    }

    public static class BannerHandler extends Handler {
        WeakReference<HomeBannerFloor> activityRef;

        public BannerHandler(HomeBannerFloor activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            HomeBannerFloor activity = activityRef.get();
            // Does nothing if the floor has been garbage-collected or the message is not the
            // scroll message 0.
            if (activity == null || msg.what != 0) {
                return;
            }
            try {
                // With a single item the floor does not advance and does not repost, so the scroll
                // loop stops.
                if (activity.gallery.getAdapter().getCount() > 1) {
                    activity.currentIndex = activity.currentIndex + 1;
                    activity.gallery.setSelection(activity.currentIndex);
                    // Reposting the task keeps the loop running until recycle removes callbacks.
                    postDelayed(activity.autoScrollTask, 5000L);
                }
            } catch (Exception e) {
                SuningLog.e("NewFloor33064", e);
            }
        }
    }

    private void initGallery() {
        this.gallery.setOnItemClickListener(this.itemClickListener);
        // Dots are shown only for 2 to 8 banners. The loops here index indicators 0 to 7, so at
        // least 8 indicator ids are required.
        if (this.count <= 8 && this.count > 1) {
            for (int i = 0; i < this.count; i++) {
                this.indicators[i].setVisibility(View.VISIBLE);
            }
        }
        // Dots past the banner count are hidden. When count is 1, dot 0 is also hidden, so a
        // single banner shows no indicators.
        int dotIndex = this.count;
        if (dotIndex < 8) {
            for (; dotIndex < 8; dotIndex++) {
                this.indicators[dotIndex].setVisibility(View.GONE);
            }
            if (this.count == 1) {
                this.indicators[0].setVisibility(View.GONE);
            }
        }
        // With a single banner no selection listener is installed, so selection changes never
        // restart the timer.
        if (this.count > 1) {
            this.gallery.setCallbackDuringFling(false);
            this.gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    // Position 0 jumps ahead by one full round so the carousel keeps looping
                    if (position == 0) {
                        position = HomeBannerFloor.this.count;
                    }
                    // The dots, the selection, currentIndex and the timer all follow the remapped
                    // position. This keeps the auto-scroll continuing from where the user or the
                    // loop left off.
                    HomeBannerFloor.this.updateIndicators(position);
                    HomeBannerFloor.this.gallery.setSelection(position);
                    HomeBannerFloor.this.currentIndex = position;
                    HomeBannerFloor.this.startAutoScroll();
                    HomeBannerFloor.this.updateTrickPoints(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    SuningLog.i(this, "-------onNothingSelected------");
                }
            });
        } else {
            this.gallery.setOnItemSelectedListener(null);
        }
    }

    @Override
    public void recycle() {
        Handler handler = this.handler;
        if (handler != null) {
            // Passing null removes both the pending autoScrollTask and any queued message 0 before
            // the base class clears the views.
            handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
        super.recycle();
    }

    private void updateTrickPoints(int position) {
        // Runs only when the position modulo count is 1 or 3. It then rewrites the track point of
        // every tag in the model, not just the first 8, from its 1-based index i as 2i-1. The
        // shorter prefix from i=6 onward keeps the length fixed: i=5 gives "129002009" and i=6
        // gives "129002011".
        int pos = position % this.count;
        if (pos == 1 || pos == 3) {
            List<HKFloorModel.TagBean> tag = this.model.getTag();
            for (int i = 1; i <= tag.size(); i++) {
                if (i >= 6) {
                    tag.get(i - 1).setTrickPoint("1290020" + ((i * 2) - 1));
                } else {
                    tag.get(i - 1).setTrickPoint("12900200" + ((i * 2) - 1));
                }
            }
        }
    }

    private void updateIndicators(int position) {
        int pos = position % this.count;
        // Java's % keeps the sign, so a negative position yields a negative pos. Values of 8 or
        // more would fall past the dot array; both cases are skipped.
        if (pos < 0 || pos >= 8) {
            return;
        }
        // All 8 dots are reset to gray before the current one is made white, so exactly one dot
        // stays highlighted.
        for (int i = 0; i < 8; i++) {
            this.indicators[i].setImageResource(R.drawable.home_index_gray_icon);
            this.indicators[i].setScaleType(ImageView.ScaleType.FIT_XY);
        }
        this.indicators[pos].setImageResource(R.drawable.home_index_white_icon);
    }

    @Override // com.mivaro.mobile.hkebuy.display.home.floor.BaseFloor
    protected void adjustSizes(SuningActivity activity) {
        HomeFloorHelper.applyHeightRatio(activity, this.gallery, 0.48666668f);
        // Sizes the floating banner to a 720:19 width-to-height ratio.
        HomeFloorHelper.applyWidthHeightRatio(activity, this.floatBanner, 720.0f, 19.0f);
    }

    @Override // com.mivaro.mobile.hkebuy.display.home.floor.BaseFloor
    protected void bindData(Map<String, HKFloorModel> models) {
        // A missing key or null model returns without binding or starting the timer.
        if (models == null || models.isEmpty() || !models.containsKey("new_hk_banner")) {
            return;
        }
        HKFloorModel hKFloorModel = models.get("new_hk_banner");
        if (hKFloorModel == null) {
            return;
        }
        this.model = hKFloorModel;
        bindTags(hKFloorModel);
        startAutoScroll();
    }

    @Override // com.mivaro.mobile.hkebuy.display.home.floor.BaseFloor
    protected void initViews() {
        this.floorLayout = (RelativeLayout) findView(R.id.layout_33120);
        this.floatBanner = (ImageView) findView(R.id.img_home_banner_float);
        this.gallery = (GalleryFlow) findView(R.id.gallery);
        // Every indicator is looked up and hidden at first; initGallery reveals only the ones the
        // banner count needs.
        this.indicators = new ImageView[AppConstants.galleryIndicatorIds.length];
        int i = 0;
        while (true) {
            int[] iArr = AppConstants.galleryIndicatorIds;
            if (i < iArr.length) {
                this.indicators[i] = (ImageView) findView(iArr[i]);
                this.indicators[i].setVisibility(View.GONE);
                i++;
            } else {
                // The adapter is created once here; later bindData calls reuse it through
                // bindTags.
                GalleryAdapter galleryAdapter = new GalleryAdapter(hostActivity);
                this.adapter = galleryAdapter;
                this.gallery.clearAnimation();
                this.gallery.setAdapter(this.adapter);
                return;
            }
        }
    }

    private void bindTags(HKFloorModel model) {
        List<HKFloorModel.TagBean> tagBeans = new ArrayList<>();
        if (model != null && model.getTag() != null) {
            if (model.getTag().size() <= 0) {
                // An empty tag list hides the whole floor without touching the adapter or the
                // timer.
                this.floorLayout.setVisibility(View.GONE);
                return;
            }
            this.floorLayout.setVisibility(View.VISIBLE);
            int size = model.getTag().size();
            this.count = size;
            // More than 8 tags are copied into a new list of the first 8. Otherwise the adapter
            // receives the model's own list.
            if (size > 8) {
                this.count = 8;
                for (int i = 0; i < this.count; i++) {
                    tagBeans.add(model.getTag().get(i));
                }
            } else {
                tagBeans = model.getTag();
            }
            this.adapter.setBannerCount(this.count);
            this.adapter.setTags(tagBeans);
            this.adapter.notifyDataSetChanged();
            initGallery();
            // Selecting position 0 lets the selection listener, when installed, move it on to
            // position count.
            this.gallery.setSelection(0);
            return;
        }
        // A null model or a null tag list also hides the floor.
        this.floorLayout.setVisibility(View.GONE);
    }

    @Override // com.mivaro.mobile.hkebuy.display.home.floor.BaseFloor
    protected int getLayoutId() {
        return R.layout.home_layout_floor_33120_new;
    }

    @Override // com.mivaro.mobile.hkebuy.display.home.floor.BaseFloor
    protected int getFloorId() {
        // The base class recycle logs this id.
        return 1;
    }
}
