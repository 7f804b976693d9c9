/*
 * Shows image-search results for a photo whose encoded bytes arrive in the static imageBitmap
 * field. onCreate builds the views, then a worker thread decodes two bitmaps and posts message
 * 273, which shows a preview and starts a search through CaptureHelper on the same handler.
 * handleMessage treats code 1001 as a result and 1002 as a failure; a result fills a horizontal
 * category tab list and a two-column product grid. Extra pages are cut in slices of ten from the
 * category's own product list, and their prices are fetched separately into a shared map. The
 * static bitmaps, crop rectangle and first-enter flag are shared across instances and reset in
 * onDestroy.
 */
package com.mivaro.mobile.hkebuy.barcode.capturebuy.ui;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.SuningDrawable;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.barcode.analysis.Md5Utils;
import com.mivaro.mobile.hkebuy.barcode.model.CaptureBuyResult;
import com.mivaro.mobile.hkebuy.barcode.capture.result.CaptureResultAdapter;
import com.mivaro.mobile.hkebuy.barcode.capture.result.CaptureTabAdapter;
import com.mivaro.mobile.hkebuy.barcode.task.PicCutTask;
import com.mivaro.mobile.hkebuy.barcode.task.ProductTileTask;
import com.mivaro.mobile.hkebuy.barcode.util.BitmapUtil;
import com.mivaro.mobile.hkebuy.barcode.util.CaptureHelper;
import com.mivaro.mobile.hkebuy.barcode.util.CaptureStatistics;
import com.mivaro.mobile.hkebuy.barcode.util.CropEditorController;
import com.mivaro.mobile.hkebuy.barcode.util.LayoutUtil;
import com.mivaro.mobile.hkebuy.barcode.capturebuy.custom.LoadMoreRecycleView;
import com.mivaro.mobile.hkebuy.barcode.capturebuy.custom.SpacingItemDecoration;
import com.mivaro.mobile.hkebuy.barcode.capturebuy.custom.ZigzagItemDecoration;
import com.mivaro.mobile.hkebuy.display.search.model.ProductItem;
import com.mivaro.mobile.statistics.StatisticsData;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CaptureResultActivity extends SuningActivity implements View.OnClickListener {
    /**
     * Shown only by the no-result layout; tapping it opens the regular search screen.
     */
    private RelativeLayout bottomInputArea;

    private TextView titleView;
    private ImageView editButton;
    private ImageView backToTopButton;
    private LinearLayout resultMainContainer;
    private LinearLayout noResultContainer;
    private RecyclerView categoryRecyclerView;
    private LoadMoreRecycleView productListRecyclerView;
    private CaptureTabAdapter categoryAdapter;
    private CaptureResultAdapter productAdapter;
    /**
     * Latest search result, replaced by message 1001 or by uploadForSearch; its coord field seeds
     * the crop rectangle on the first edit.
     */
    public CaptureBuyResult searchResult;
    public List<CaptureBuyResult.ProductCategory> categoryList;
    /**
     * Decode target for editBitmap, used only when the screen is wider than 800.
     */
    private int scaledWidth = 800;
    private int scaledHeight = 800;
    /**
     * Decode target for scaledBitmap in every case, and for editBitmap on screens 800 wide or
     * narrower.
     */
    private int thumbWidth = 400;
    private int thumbHeight = 400;
    /**
     * Static, so it spans instances; the first edit tap per activity lifetime sets up the crop
     * rectangle and calls show(), and onDestroy sets it back to true.
     */
    public static boolean isFirstEnter = true;
    /**
     * Encoded image bytes that this class reads but never assigns; if null at start, nothing is
     * decoded, no loading view is shown and no search starts.
     */
    public static byte[] imageBitmap;
    public static Bitmap editBitmap;
    public Bitmap scaledBitmap;

    /**
     * Crop area sent with PicCutTask; it is static and zeroed in onDestroy.
     */
    public static Rect cropCoordinates = new Rect();

    /**
     * Holds the activity weakly so a queued message does not keep a destroyed activity alive;
     * messages that arrive after it is collected are dropped.
     */
    private static class ResultHandler extends Handler {
        WeakReference<CaptureResultActivity> targetActivity;

        ResultHandler(CaptureResultActivity activity) {
            this.targetActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CaptureResultActivity activity = this.targetActivity.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    /**
     * Keyed by bizCode followed directly by productCode; a repeated key overwrites, and the map is
     * never cleared when tabs change, so it grows across pages and tabs.
     */
    private Map<String, ProductItem> productPriceMap = new HashMap<String, ProductItem>();

    /**
     * Tab whose products are in the grid; reset to 0 whenever a new search result arrives.
     */
    private int currentCategoryIndex = 0;

    private String qrResult;
    private CaptureHelper captureHelper;
    private boolean isFromGallery;
    private ImageLoader imageLoader;

    private ResultHandler handler;

    /**
     * The adapter passes the page number and the full item list; paging is done locally by
     * loadNextPageProducts.
     */
    CaptureResultAdapter.OnLoadMoreListener loadMoreListener = new CaptureResultAdapter.OnLoadMoreListener() {
        @Override
        public void onLoadMore(int page, List<CaptureBuyResult.ProductItem> itemList) {
            loadNextPageProducts(page, itemList);
        }
    };

    CaptureTabAdapter.OnTabClickListener tabClickListener = new CaptureTabAdapter.OnTabClickListener() {
        @Override
        public void onTabClick(int tabIndex, CaptureBuyResult.ProductCategory category) {
            // Tapping the already selected tab does nothing, so no statistics click is recorded
            // and the grid is not rebuilt.
            if (currentCategoryIndex != tabIndex) {
                currentCategoryIndex = tabIndex;
                if (categoryAdapter != null) {
                    categoryAdapter.setSelectedPosition(currentCategoryIndex);
                }
                showCategoryProducts(tabIndex, category);
                CaptureStatistics.recordClick("picSearchPage_search_class");
            }
        }
    };

    private CropEditorController cropEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initViews, and initViews must run before
        // readIntentExtras, because the background decode ends in callbacks that use these views.
        setContentView(R.layout.activity_capture_result);
        initViews();
        readIntentExtras();
    }

    private void initViews() {
        categoryRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_capture_tab);
        resultMainContainer = (LinearLayout) findViewById(R.id.layout_capture_result_main);
        noResultContainer = (LinearLayout) findViewById(R.id.layout_capture_no_result);
        bottomInputArea = (RelativeLayout) findViewById(R.id.layout_capture_result_input);
        ImageView crossBackButton = (ImageView) findViewById(R.id.img_capture_result_back);
        titleView = (TextView) findViewById(R.id.tv_capture_title_name);
        ImageView goToCaptureButton = (ImageView) findViewById(R.id.img_go_to_capture);
        editButton = (ImageView) findViewById(R.id.img_edit_photo);
        backToTopButton = (ImageView) findViewById(R.id.img_capture_result_back_top);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Category tabs scroll sideways in one row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        categoryRecyclerView.setLayoutManager(layoutManager);
        categoryRecyclerView.addItemDecoration(new SpacingItemDecoration());

        productListRecyclerView = (LoadMoreRecycleView) findViewById(R.id.recycler_view_capture_product_list);
        // Products are laid out two per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        productListRecyclerView.setLayoutManager(gridLayoutManager);
        productListRecyclerView.addItemDecoration(new ZigzagItemDecoration());

        crossBackButton.setOnClickListener(this);
        goToCaptureButton.setOnClickListener(this);
        bottomInputArea.setOnClickListener(this);
        editButton.setOnClickListener(this);
        backToTopButton.setOnClickListener(this);

        productListRecyclerView.setOnScrollListener(new LoadMoreRecycleView.LoadMoreScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy, int lastVisibleItem, int firstVisibleItem) {
                // The back-to-top button appears once the last visible position reaches 10, which
                // is past the first page of ten items.
                if (lastVisibleItem >= 10) {
                    backToTopButton.setVisibility(View.VISIBLE);
                } else {
                    backToTopButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState, int lastVisibleItem) {
            }
        });

        // Must exist before any back key press, since onKeyDown reads its layout unconditionally.
        cropEditor = new CropEditorController(this);
    }

    @Override
    public StatisticsData getPageStatisticsData() {
        StatisticsData statisticsData = super.getPageStatisticsData();
        statisticsData.setPageName(getStatisticsTitle());
        statisticsData.setLayer1("10007");
        statisticsData.setLayer3("null/null");
        statisticsData.setLayer4(getString(R.string.capture_buy_page_name));
        return statisticsData;
    }

    @Override
    public String getStatisticsTitle() {
        return getString(R.string.capture_buy_page_name);
    }

    public void handleMessage(Message msg) {
        // All three codes arrive on the main thread through ResultHandler.
        switch (msg.what) {
            case 1001:
                // A 1001 message without a payload is treated like a failed search.
                if (msg.obj != null) {
                    searchResult = (CaptureBuyResult) msg.obj;
                    showSearchResults();
                } else {
                    showNoResultLayout();
                }
                hideLoadingView();
                break;
            case 1002:
                showNoResultLayout();
                hideLoadingView();
                break;
            // Sent only by the decode thread in scaleImageInBackground once both bitmaps are
            // assigned.
            case 273:
                // Bitmaps have been decoded on the background thread
                showPreviewImage();
                break;
        }
    }

    private void readIntentExtras() {
        isFromGallery = getIntent().getBooleanExtra("fromGallery", false);
        qrResult = getIntent().getStringExtra("qrcode");
        imageLoader = new ImageLoader(this);
        // Created before the decode thread starts, because that thread sends to it.
        handler = new ResultHandler(this);
        scaleImageInBackground();
    }

    private void scaleImageInBackground() {
        if (imageBitmap != null) {
            showLoadingView();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // On a screen 800 wide or narrower both bitmaps are decoded at 400x400; on a
                    // wider one editBitmap gets 800x800 while scaledBitmap stays at 400x400.
                    if (LayoutUtil.getScreenWidth() <= 800) {
                        editBitmap = BitmapUtil.decodeSampled(imageBitmap,
                                BitmapUtil.getDisplayRotation(CaptureResultActivity.this),
                                thumbWidth, thumbHeight, isFromGallery);
                    } else {
                        editBitmap = BitmapUtil.decodeSampled(imageBitmap,
                                BitmapUtil.getDisplayRotation(CaptureResultActivity.this),
                                scaledWidth, scaledHeight, isFromGallery);
                    }
                    scaledBitmap = BitmapUtil.decodeSampled(imageBitmap,
                            BitmapUtil.getDisplayRotation(CaptureResultActivity.this),
                            thumbWidth, thumbHeight, isFromGallery);
                    // Both fields were written on the worker thread; the message moves control
                    // back to the main thread before any view uses them.
                    handler.sendEmptyMessage(273);
                }
            }).start();
        }
    }

    private void showPreviewImage() {
        // If decoding produced no bitmap the preview is skipped, but the search still starts with
        // a null bitmap.
        if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
            SuningDrawable drawable = new SuningDrawable(getResources(), scaledBitmap);

            editButton.setImageDrawable(drawable);
        }
        startImageSearch();
    }

    private void startImageSearch() {
        // A new search replaces the tabs, so the selection goes back to the first one.
        currentCategoryIndex = 0;
        showLoadingView();
        // The helper is reused on later searches, and only its bitmap is swapped.
        if (captureHelper == null) {
            captureHelper = new CaptureHelper(this, handler, scaledBitmap, qrResult);
        } else {
            captureHelper.setBitmap(scaledBitmap);
        }
        captureHelper.startBackgroundTask();
    }

    private void showEditLayout() {
        resultMainContainer.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        noResultContainer.setVisibility(View.GONE);
        bottomInputArea.setVisibility(View.GONE);
    }

    private void showNoResultLayout() {
        resultMainContainer.setVisibility(View.GONE);
        noResultContainer.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.GONE);
        bottomInputArea.setVisibility(View.VISIBLE);
    }

    private void showSearchResults() {
        // A null result or an empty category list both show the no-result layout.
        if (searchResult == null || searchResult.categories == null
                || searchResult.categories.isEmpty()) {
            showNoResultLayout();
        } else {
            showEditLayout();
            categoryList = searchResult.categories;
            categoryAdapter = new CaptureTabAdapter(this, categoryList);
            categoryRecyclerView.setAdapter(categoryAdapter);
            categoryAdapter.setTabClickListener(tabClickListener);
            // The first category is always shown after a new result, whichever tab was open
            // before.
            showCategoryProducts(0, categoryList.get(0));
        }
    }

    private void showCategoryProducts(int index, CaptureBuyResult.ProductCategory category) {
        // An empty category returns early, so the grid keeps whatever products it showed before.
        if (category == null || category.products == null || category.products.isEmpty()) {
            return;
        }
        // The adapter and its load-more listener are attached once; later tab changes only swap
        // its product list.
        if (productAdapter == null) {
            productAdapter = new CaptureResultAdapter(this, imageLoader);
            productAdapter.setProducts(category.products);
            productAdapter.setLoadMoreListener(loadMoreListener);
            productListRecyclerView.setAdapter(productAdapter);
        } else {
            productAdapter.setProducts(category.products);
            productListRecyclerView.clearAdapter();
        }
    }

    private void loadNextPageProducts(int pageIndex, List<CaptureBuyResult.ProductItem> allItems) {
        // A null or empty list is ignored, so no page is added and no price request is made.
        if (allItems == null || allItems.isEmpty()) {
            return;
        }
        final int PAGE_SIZE = 10;
        // Example: page 2 gives indexes 20 to 30; with 25 items the end is clamped and subList(20,
        // 25) yields 5 items. The page start must not exceed the list size, or subList throws.
        int startIdx = pageIndex * PAGE_SIZE;
        int endIdx = startIdx + PAGE_SIZE;
        List<CaptureBuyResult.ProductItem> nextPageItems;
        if (endIdx > allItems.size()) {
            nextPageItems = allItems.subList(startIdx, allItems.size());
        } else {
            nextPageItems = allItems.subList(startIdx, endIdx);
        }
        if (productAdapter != null) {
            productAdapter.addData(nextPageItems);
        }
        // Prices are requested only for the items just added, not for the whole category.
        fetchProductDetails(nextPageItems);
    }

    private void fetchProductDetails(List<CaptureBuyResult.ProductItem> items) {
        ProductTileTask detailTask = new ProductTileTask();
        detailTask.setProducts(items);
        detailTask.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult result) {
                if (result.isSuccess() && result.getData() != null) {
                    // The payload is taken as a raw list of ProductItem entries.
                    cacheProductDetails((List) result.getData());
                }
            }
        });
        detailTask.execute();
    }

    private void cacheProductDetails(List<ProductItem> products) {
        if (products == null || products.isEmpty()) {
            return;
        }
        for (ProductItem item : products) {
            productPriceMap.put(item.bizCode + item.productCode, item);
        }
        if (productAdapter != null) {
            // The whole accumulated map is handed over each time, not just the new entries.
            productAdapter.setPromotionMap(productPriceMap);
        }
    }

    public void uploadForSearch() {
        PicCutTask cropTask = new PicCutTask();
        // The image is identified by the MD5 of a JPEG re-encoding of scaledBitmap, so a search
        // must already have started to create captureHelper, or this line fails.
        byte[] compressedImage = BitmapUtil.compressToJpeg(scaledBitmap);
        String imageHash = Md5Utils.toMd5Hex(compressedImage);
        cropTask.setLoadingType(1);
        cropTask.setParams(imageHash, captureHelper.getEncryptedDeviceId(), cropCoordinates);
        cropTask.setOnResultListener(new SuningNetTask.OnResultListener() {

            @Override
            public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult result) {
                if (result.isSuccess() && result.getData() != null) {
                    searchResult = (CaptureBuyResult) result.getData();
                    // A new result always opens on the first tab.
                    currentCategoryIndex = 0;
                    showSearchResults();
                } else {
                    showNoResultLayout();
                }
            }
        });
        cropTask.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only this back button records a statistics click; the capture button finishes the
            // same way without one.
            case R.id.img_capture_result_back:
                CaptureStatistics.recordClick("picSearchPage_search_back");
                finish();
                break;
            case R.id.img_go_to_capture:
                finish();
                break;
            case R.id.layout_capture_result_input:
                new ActivityNavigator(this).openSearch();
                break;
            case R.id.img_edit_photo:
                CaptureStatistics.recordClick("picSearchPage_search_repic");
                showCropEditor();
                break;
            case R.id.img_capture_result_back_top:
                // Scrolls the product grid back to the start; the button is only visible once the
                // user has scrolled past the first page.
                productListRecyclerView.scrollToTop();
                break;
        }
    }

    private void showCropEditor() {
        // The crop rectangle is set up only on the first edit tap, so later taps do not overwrite
        // it.
        if (isFirstEnter) {
            isFirstEnter = false;
            // Use the server's crop area, or a default area when none was returned
            if (searchResult != null && searchResult.coord != null) {
                // A zero right or bottom edge is replaced by 398; for example coord (10, 20, 0, 0)
                // gives the rectangle (10, 20, 398, 398).
                if (searchResult.coord.x2 == 0) searchResult.coord.x2 = 398;
                if (searchResult.coord.y2 == 0) searchResult.coord.y2 = 398;
                cropCoordinates.left = searchResult.coord.x1;
                cropCoordinates.top = searchResult.coord.y1;
                cropCoordinates.right = searchResult.coord.x2;
                cropCoordinates.bottom = searchResult.coord.y2;
            } else {
                // With no result or no server coordinates, the crop starts at the default area
                // from (0, 0) to (398, 398).
                cropCoordinates.left = 0;
                cropCoordinates.top = 0;
                cropCoordinates.right = 398;
                cropCoordinates.bottom = 398;
            }
            cropEditor.show();
        } else {
            // Later taps only reveal the existing editor and leave cropCoordinates untouched.
            cropEditor.layout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each bitmap is recycled only if present and not already recycled, so a repeated destroy
        // or a failed decode is harmless.
        if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
            scaledBitmap.recycle();
            scaledBitmap = null;
        }
        if (editBitmap != null && !editBitmap.isRecycled()) {
            editBitmap.recycle();
            editBitmap = null;
        }
        // Dropping the static bytes lets them be collected and makes a later launch start with no
        // image unless new bytes are set.
        if (imageBitmap != null) {
            imageBitmap = null;
        }
        // The static flag and crop rectangle are reset so the next instance sets up its crop area
        // from its own result.
        isFirstEnter = true;
        if (cropCoordinates != null) {
            cropCoordinates.left = 0;
            cropCoordinates.top = 0;
            cropCoordinates.right = 0;
            cropCoordinates.bottom = 0;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 ignores auto-repeat events from a held-down key.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            // The first back press closes an open crop editor; only a back press with the editor
            // hidden finishes the activity.
            if (cropEditor.layout.getVisibility() == View.VISIBLE) {
                cropEditor.layout.setVisibility(View.GONE);
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
