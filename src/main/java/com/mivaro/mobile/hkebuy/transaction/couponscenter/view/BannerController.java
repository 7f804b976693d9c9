/*
 * Drives an auto-rotating banner gallery with a row of position indicators. createView inflates
 * the layout and creates the indicator view, adapter and handler, so it must run before setData,
 * which reads all of them. setData fills the adapter, wires the click and selection listeners and
 * starts a 5000 ms timer. Each tick advances the selection by one and reposts itself while the
 * adapter has more than one item. Any selection resets the timer, and stopAutoScroll ends rotation
 * for good by clearing the runnable that scheduling relies on.
 */
package com.mivaro.mobile.hkebuy.transaction.couponscenter.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.mivaro.mobile.components.view.NoPreloadViewPager;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.coupon.adapter.BannerGalleryAdapter;
import com.mivaro.mobile.hkebuy.transaction.couponscenter.bean.TemplateItem;

import java.lang.ref.WeakReference;
import java.util.List;

public class BannerController<T extends TemplateItem> {
    private int currentPosition = 0;
    private CustomGalleryFlow galleryFlow;
    /**
     * Overwritten with the item count on each setData, and the selection listener maps position 0
     * to this value.
     */
    private int count = 8; // Banner的数量
    private IndicatorView indicatorView;
    private AutoScrollHandler handler;
    private BannerGalleryAdapter<T> adapter;
    private AdapterView.OnItemClickListener itemClickListener;
    private Context context;

    /**
     * 轮播Banner
     */
    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(0);
        }
    };
    private View lineView;

    public BannerController(Context context) {
        this.context = context;
    }

    /**
     * Holds the controller only weakly, so queued messages do not keep it reachable. It is created
     * inside createView, so it runs on the looper of the thread that called that method.
     */
    private static class AutoScrollHandler extends Handler {
        WeakReference<BannerController> controllerRef;

        AutoScrollHandler(BannerController controller) {
            this.controllerRef = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            BannerController controller = controllerRef.get();
            if (msg.what == 0) {
                // An exception is logged and ends the chain, because the next post is reached only
                // when the step succeeds.
                try {
                    if (controller.galleryFlow == null) return;
                    // With one item or none, nothing advances and nothing is reposted, so ticking
                    // stops until scheduleAutoScroll runs again.
                    if (controller.galleryFlow.getAdapter().getCount() > 1) {
                        controller.currentPosition++;
                        controller.galleryFlow.setSelection(controller.currentPosition);
                        controller.handler.postDelayed(controller.scrollRunnable, 5000);
                    }
                } catch (Exception e) {
                    SuningLog.e("TemplateView", e);
                }
            }
        }
    }

    /**
     * Inflates the banner layout and prepares every piece that setData needs. When centerH is
     * true, the indicator sits at the bottom of the ad container, centred, with only a bottom
     * margin. Otherwise it is right-aligned with the indicatorRight and indicatorBottom margins.
     */
    public View createView(NoPreloadViewPager viewPager, int indicatorRight, int indicatorBottom, int width, boolean centerH, int oldWidth, int oldHeight) {
        View root = View.inflate(context, R.layout.common_view_banner, null);
        RelativeLayout categoryAdView = root.findViewById(R.id.layout_category_ad);

        lineView = root.findViewById(R.id.common_view_line);
        galleryFlow = root.findViewById(R.id.common_view_gallery);
        galleryFlow.setmPager(viewPager);
        indicatorView = new IndicatorView(context, width, oldWidth, oldHeight);

        RelativeLayout.LayoutParams indicatorLayoutParams = centerH ?
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT) : new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (centerH) {
            indicatorLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            indicatorLayoutParams.setMargins(0, 0, 0, indicatorBottom);
        } else {
            indicatorLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            indicatorLayoutParams.setMargins(0, 0, indicatorRight, indicatorBottom);
        }
        indicatorLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        categoryAdView.addView(indicatorView, indicatorLayoutParams);
        adapter = new BannerGalleryAdapter<>(context);
        galleryFlow.clearAnimation();
        galleryFlow.setAdapter(adapter);
        handler = new AutoScrollHandler(this);

        return root;
    }

    private void applyItems(List<T> items) {
        count = items.size();
        indicatorView.setRealNum(count);
        indicatorView.addIndicatorView(indicatorView);

        adapter.setCount(count);
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        setupGalleryListeners();
        if (currentPosition == 0) {
            indicatorView.updateGalleryEightIndicator(currentPosition);
        }
        galleryFlow.setSelection(0);
    }

    /**
     * Reads itemClickListener at this moment, so setOnItemClickListener must be called before
     * setData to take effect. With 0 items neither branch runs and no selection listener is set.
     */
    private void setupGalleryListeners() {
        galleryFlow.setOnItemClickListener(itemClickListener);

        if (count == 1) {
            indicatorView.getGalleryInd()[0].setVisibility(View.GONE);
        }
        if (count > 1) {
            galleryFlow.setCallbackDuringFling(false);
            galleryFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    int target = position;
                    // Position 0 is redirected to count. With 5 items, selecting 0 moves the
                    // gallery to 5, which also becomes currentPosition.
                    if (target == 0) {
                        target = count;
                    }

                    indicatorView.updateGalleryEightIndicator(target);
                    galleryFlow.setSelection(target);
                    currentPosition = target;
                    scheduleAutoScroll();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    /**
     * Cancels any pending tick before posting a new one 5000 ms out, so repeated calls keep a
     * single timer. It returns at once after stopAutoScroll has cleared the runnable.
     */
    private void scheduleAutoScroll() {
        if (scrollRunnable == null) return;
        handler.removeCallbacks(scrollRunnable);
        handler.postDelayed(scrollRunnable, 5000);
    }

    public void setData(List<T> items) {
        applyItems(items);
        scheduleAutoScroll();
    }

    public void stopAutoScroll() {
        if (handler != null && scrollRunnable != null) {
            handler.removeCallbacks(scrollRunnable);
            handler.removeMessages(0);
        }
        // Clearing the runnable is permanent: nothing in this class assigns it again, so later
        // setData calls or selections no longer start rotation.
        scrollRunnable = null;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }
}
