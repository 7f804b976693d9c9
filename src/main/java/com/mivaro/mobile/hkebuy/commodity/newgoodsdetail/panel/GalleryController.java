/*
 * Fills the goods detail image pager with one page per picture name in the detail model, plus a
 * video page when hasTrailingItem is set. It keeps the "n/total" counter in step and loads each
 * page's image when that page is selected. setData must run before anything else reads detailInfo
 * or goodsInfo, because it stores the model, rebuilds the page views and resets the pager to page
 * 0. When the goods has several options, a QuickColorAdapter is filled whose clicks switch
 * goodsKey to another option and rebuild the pages. Tapping a page opens the large image screen
 * with a URL list built for the current goodsKey.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.panel;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.commodity.home.custom.ChildViewpager;
import com.mivaro.mobile.hkebuy.commodity.home.custom.GoodsDetailScrollView;
import com.mivaro.mobile.hkebuy.commodity.home.model.CommodityInfo;
import com.mivaro.mobile.hkebuy.commodity.home.model.GoodsDetailModel;
import com.mivaro.mobile.hkebuy.commodity.home.model.ImageUrlInfo;
import com.mivaro.mobile.hkebuy.commodity.home.ui.CommodityImageActivity;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.adapter.QuickColorAdapter;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.adapter.ViewPagerAdapter;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.ColorItem;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.newview.GoodsDetailViewHolder;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.helper.ImageUrls;
import com.mivaro.mobile.hkebuy.util.ClickStatHelper;
import com.mivaro.mobile.service.system.NetConnectService;
import com.mivaro.mobile.statistics.StatisticsTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品图片展示分页控制
 */
class GalleryController implements View.OnClickListener {
    
    private final GoodsDetailViewHolder view;
    private final ViewPagerAdapter pagerAdapter;
    private final PageChangeHandler pageChangeHandler;
    private final SuningActivity activity;
    /**
     * Page views in pager order. Each holds its ImageView as the default tag and an image index
     * under key -16776974, and the video page also holds media type 2 under key -16776975.
     */
    private final List<View> imageViews = new ArrayList<>();
    /**
     * Set by setData. Most methods dereference it and so need setData to have run.
     */
    private GoodsDetailModel detailInfo;
    private List<ColorItem> itemList;
    private CommodityInfo goodsInfo;
    private boolean hasLeadingItem = false;
    private boolean hasTrailingItem = false;
    private QuickColorAdapter popupAdapter;
    /**
     * Part number or option url whose images are shown. When it equals goodsInfo.partNumber, the
     * model's own picture names are used, and otherwise URLs are built from it.
     */
    private String goodsKey;
    /**
     * Image count used for the preview list. It is the goods' imageCount, or 1 after another
     * option is chosen.
     */
    private int imageType;
    
    
    /**
     * Wires the adapter and the tap listener at once, but pages appear only after setData.
     */
    public GalleryController(SuningActivity activity, GoodsDetailViewHolder view) {
        this.activity = activity;
        this.view = view;
        pagerAdapter = new ViewPagerAdapter();
        pageChangeHandler = new PageChangeHandler();
        view.imageViewPager.setAdapter(pagerAdapter);
        final float density = activity.getDeviceInfoService().density;
        ChildViewpager.OnItemClickListener onItemClickListener = new ChildViewpager.OnItemClickListener() {
            @Override
            public void onItemClick(int currentPosition) {
                StatisticsTools.setClickEvent("");
                //埋点
                ClickStatHelper.trackClick("140", "1", "");
                if (imageViews != null && imageViews.size() > currentPosition && imageViews.get(currentPosition) != null
                        && imageViews.get(currentPosition).getTag(-16776975) != null) {
                    int mediaType = ((Integer) imageViews.get(currentPosition).getTag(-16776975));
                }
                // An offline tap shows a network error toast instead of opening the preview.
                if (!((NetConnectService) SuningApplication.getInstance().getService("net_connect")).isNetworkAvailable()) {
                    activity.displayToast(activity.getString(R.string.networkerror));
                } else {
                    openImageActivity(currentPosition);
                }
            }
        };
        view.imageViewPager.setOnItemClickListener(onItemClickListener);
        bindScrollListener();
    }
    
    public void onResume() {
        
    }
    
    public void onPause() {
        
    }
    
    /**
     * Runs only for goods whose groupCode is empty. The adapter is filled only with at least two
     * entries, the goods itself plus one other option.
     */
    private void setupAdapter() {
        if ("".equals(goodsInfo.groupCode)) {
            itemList = buildPopupItems(goodsInfo);
            if (itemList != null && itemList.size() > 1) {
                StatisticsTools.setClickEvent("");
                // The adapter is created once and reused across setData calls.
                if (popupAdapter == null) popupAdapter = new QuickColorAdapter(activity);
                popupAdapter.setColorList(itemList);
                popupAdapter.setOnColorClickListener(popupClickListener);
            }
        }
    }
    
    private void resetPager() {
        // The listener is attached again because a colour click may have removed it, and it is
        // attached before setCurrentItem so a move back to page 0 reaches PageChangeHandler.
        view.imageViewPager.setOnPageChangeListener(pageChangeHandler);
        view.imageViewPager.setCurrentItem(0);
        int position = 0;
        // With a trailing video page, the first page loads picture index 1 instead of 0.
        if (hasTrailingItem) {
            position = 1;
        }
        if (imageViews != null && !imageViews.isEmpty()) {
            loadImage((ImageView) imageViews.get(0).getTag(), position);
        }
        
    }
    
    private final QuickColorAdapter.OnColorClickListener popupClickListener = new QuickColorAdapter.OnColorClickListener() {
        @Override
        public void onColorClick(View v, ColorItem colorCode, int position) {
            // Positions past the list are ignored.
            if (itemList == null || itemList.size() <= position) return;
            StatisticsTools.setClickEvent("");
            String promoCode = goodsInfo.promoCode;
            // Position 0 is the goods itself, because buildPopupItems puts it first, so its own
            // image count and picture names return and page-change loading resumes.
            if (position == 0) {
                imageType = goodsInfo.imageCount;
                goodsKey = goodsInfo.partNumber;
                view.imageViewPager.setOnPageChangeListener(pageChangeHandler);
                String shareCode = goodsInfo.shareCode;
            } else {
                // Another option shows built URLs and detaches the page listener, so swiping no
                // longer loads images.
                imageType = 1;
                goodsKey = itemList.get(position).name;
                view.imageViewPager.setOnPageChangeListener(null);
            }
            
            // The rebuilt views have no image yet, so page 0 is loaded and the counter reset here.
            refreshImages();
            loadImage((ImageView) imageViews.get(0).getTag(), 0);
            updatePageIndicator(0);
        }
    };
    
    /**
     * Handles page selection: it updates the counter, loads the page's image and tells the pager
     * whether the page is video and whether it is last.
     */
    private class PageChangeHandler implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
        
        @Override
        public void onPageSelected(int position) {
            view.contentPager.setVisibility(View.VISIBLE);
            // Media type stays 0 for pages without that tag.
            int mediaType = 0;
            if (imageViews.get(position) != null && imageViews.get(position).getTag(-16776975) != null) {
                mediaType = ((Integer) imageViews.get(position).getTag(-16776975));
            }
            updatePageIndicator(position);
            //非视频显示（只有视频没有加载图片请求）
            if (!(mediaType == 1)) {
                // createItemView stores the picture index here, so for ordinary pages it equals
                // the position, and page 3 loads picture name 3.
                int imagePosition = ((Integer) imageViews.get(position).getTag(-16776974));
                loadImage((ImageView) imageViews.get(position).getTag(), imagePosition);
            }
            //是否显示视频
            if (mediaType == 2) {
                view.imageViewPager.setisVideo(true);
            } else {
                view.imageViewPager.setisVideo(false);
            }
            view.imageViewPager.isLastiamge(position == imageViews.size() - 1);
            
        }
        
        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
    
    /**
     * 构建图片URL集合
     */
    private ArrayList<ImageUrlInfo> buildImageList() {
        // Starts from imageType and, when that exceeds 1, subtracts one for each extra leading or
        // trailing page, then caps at the picture-name count for the goods itself. For example,
        // imageType 5 with a trailing video page and 3 picture names gives end 4, which is capped
        // to 3.
        ArrayList<ImageUrlInfo> imageUrlList = new ArrayList<ImageUrlInfo>();
        int start = 0;
        int end = imageType;
        if (end > 1) {
            if (hasLeadingItem) {
                end--;
            }
            
            if (hasTrailingItem) {
                end--;
            }
        }
        if (TextUtils.equals(goodsKey, goodsInfo.partNumber) && end > detailInfo.getTagNames().size()) {
            end = detailInfo.getTagNames().size();
        }
        
        for (int i = start; i < end; i++) {
            ImageUrlInfo info = new ImageUrlInfo();
            // The goods itself uses its stored picture names, and another option gets URLs built
            // from goodsKey at level 800.
            String url = TextUtils.equals(goodsKey, goodsInfo.partNumber) ? detailInfo.getTagNames().get(i) : buildImageUrl(goodsKey, i + 1, 800);
            info.setHeight(800);
            info.setWidth(800);
            info.setImageUrl(url);
            
            imageUrlList.add(info);
        }
        
        return imageUrlList;
    }
    
    private void refreshImages() {
        // Clearing first keeps repeated calls from stacking pages. With no picture names the list
        // stays empty and the pager adapter is not updated.
        imageViews.clear();
        if (detailInfo.tagNames == null) {
            return;
        }
        int start = 0;
        int size = detailInfo.tagNames.size();
        
        // The list was just cleared, so a video page, when added, lands at index 0.
        addVideoItem();
        for (int i = 0; i < size; i++) {
            View itemView = createItemView(i, -1);
            imageViews.add(itemView);
        }
        pagerAdapter.setPages(imageViews);
        // start is 0, so the pager is flagged as on its last image only when exactly one page
        // exists.
        view.imageViewPager.isLastiamge(imageViews.size() - 1 == start);
    }
    
    private void bindScrollListener() {
        view.scrollView.setOnScrollChangedListener(new GoodsDetailScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
            }
        });
    }
    
    private void updatePageIndicator(int position) {
        if (imageViews != null) {
            // The counter is 1-based, so position 0 of 4 pages shows "1/4".
            String mContentPager = String.valueOf(position + 1) + "/" + imageViews.size();
            view.contentPager.setText(mContentPager);
        }
    }
    
    /**
     * 添加视频条目
     */
    private void addVideoItem() {
        if (hasTrailingItem) {
            StatisticsTools.setClickEvent("");
            View itemView = createItemView(-1, 2);
            itemView.setTag(-16776975, 2);
            itemView.setTag(-16776974, 1);
            // The video page goes to index 1 only when a leading page already exists, and
            // otherwise it is appended.
            if (hasLeadingItem && imageViews.size() > 0) {
                imageViews.add(1, itemView);
            } else {
                imageViews.add(itemView);
            }
        }
    }
    
    public void setData(GoodsDetailModel info) {
        detailInfo = info;
        // goodsKey is reset to the goods' part number, so a previous colour choice is dropped.
        goodsInfo = detailInfo.priceInfo;
        goodsKey = goodsInfo.partNumber;
        
        // Single-image goods force imageCount to 1, which also limits the preview list to one
        // entry.
        if (goodsInfo.useSingleImage == true) {
            goodsInfo.imageCount = 1;
        }
        
        if (hasLeadingItem || hasTrailingItem) {
            if (imageViews != null) {
                imageViews.clear();
            }
        }
        if (hasLeadingItem || hasTrailingItem) {
            if (imageViews != null) {
                imageViews.clear();
            }
        }
        
        imageType = goodsInfo.imageCount;
        refreshImages();
        updatePageIndicator(0);
        view.contentPager.setVisibility(View.VISIBLE);
        if (hasLeadingItem || hasTrailingItem) {
            // do nothing
        } else {
            // The option list is built only when no extra leading or trailing page exists.
            setupAdapter();
        }
        resetPager();
        
    }
    
    /**
     * 创建图片条目视图
     */
    private View createItemView(int position, int mediaType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.commodity_poplable_item_layout, null);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.iv_goods_image_item);
        // Each page is a square whose side is the screen width.
        itemView.setLayoutParams(new ViewGroup.LayoutParams(activity.getScreenWidth(), activity.getScreenWidth()));
        if (position == 0) {
            itemView.setTag(-16776974, position);
        }
        itemView.setTag(-16776974, position);
        // The default tag holds the ImageView, so callers reach it with getTag instead of
        // findViewById.
        itemView.setTag(imageView);
        return itemView;
    }
    
    @Override
    public void onClick(View v) {
        
    }
    
    /**
     * 构建含有自身颜色的集合
     */
    private List<ColorItem> buildPopupItems(CommodityInfo info) {
        // Returns an empty list unless there are at least two options. Otherwise the goods itself
        // comes first and checked, followed by each option whose subtitle differs from
        // goodsInfo.selectedOption.
        List<ColorItem> data = new ArrayList<>();
        if (info != null && info.optionList != null) {
            int size = info.optionList.size();
            if (size > 1) {
                ColorItem self = new ColorItem();
                self.name = goodsInfo.partNumber;
                self.image = goodsInfo.colorImage;
                self.url = goodsInfo.colorUrl;
                ArrayList<String> pictures = detailInfo.getTagNames();
                // The self entry's price field gets a picture: a built level-200 URL when no
                // picture names exist, the second picture when subSwitch is "1", imageType exceeds
                // 1 and two pictures exist, and the first picture otherwise.
                if (pictures == null || pictures.isEmpty()) {
                    self.price = buildImageUrl(goodsInfo.partNumber, 1, 200);
                } else if ("1".equals(goodsInfo.subSwitch) && imageType > 1 && pictures.size() > 1) {
                    self.price = pictures.get(1);
                } else {
                    self.price = pictures.get(0);
                }
                self.checked = true;
                data.add(self);
                
                for (int i = 0; i < size; i++) {
                    // selectedOption must be non-null, because equals is called on it.
                    if (!goodsInfo.selectedOption.equals(info.optionList.get(i).getSubTitle())) {
                        ColorItem color = new ColorItem();
                        // The option url also becomes the entry name, so clicking that entry sets
                        // goodsKey to the url.
                        color.name = info.optionList.get(i).getUrl();
                        color.price = buildImageUrl(info.optionList.get(i).getUrl(), 1, 200);
                        color.image = info.optionList.get(i).getTitle();
                        color.checked = false;
                        data.add(color);
                    }
                }
            }
        }
        return data;
    }
    
    private String buildImageUrl(String color, int page, int level) {
        CommodityInfo goodsInfo = detailInfo.priceInfo;
        // The SKU code is used when useSkuCode is set and the shop number otherwise, and either
        // goes with mapM, color and level to ImageUrls.
        return goodsInfo.useSkuCode ? ImageUrls.buildImageUrl(detailInfo.mapM, goodsInfo.skuCode, color, level) :
                ImageUrls.buildImageUrl(detailInfo.mapM, goodsInfo.shopNo,
                        color, level);
    }
    
    private void loadImage(ImageView imageView, int position) {
        // Falls back to the default background when there are no picture names or the index is
        // more than one past the end. With 3 names, index 3 passes here and wraps to 0 below,
        // while index 4 shows the background.
        if (detailInfo.tagNames == null || detailInfo.tagNames.isEmpty() || detailInfo.tagNames.size() < position) {
            imageView.setImageResource(R.drawable.default_backgroud);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            return;
        }
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        
        if (position >= detailInfo.tagNames.size()) {
            position = 0;
        }
        // Another option shows one URL built from goodsKey, whatever the position.
        String url = TextUtils.equals(goodsKey, goodsInfo.partNumber) ? detailInfo.tagNames.get(position) : buildImageUrl(goodsKey, 1, 800);
        // An empty name or the literal "image" shows the default background, centred.
        if (TextUtils.isEmpty(url) || "image".equals(url)) {
            imageView.setImageResource(R.drawable.default_backgroud);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        } else {
            Meteor.with(activity)
                    .loadImage(url, imageView, R.drawable.default_backgroud);
        }
    }
    
    /**
     * 打开大图预览
     */
    private void openImageActivity(int position) {
        // An imageType below 1 shows a no-pictures alert instead of the preview.
        if (imageType >= 1) {
            StatisticsTools.setClickEvent("");
            Intent intent = new Intent();
            intent.setClass(activity, CommodityImageActivity.class);
            intent.putParcelableArrayListExtra("imageUrl", buildImageList());
            
            // Position moves down once for each extra page so it indexes buildImageList, which
            // holds pictures only, and position 0 never goes negative.
            if (hasLeadingItem) {
                if (position > 0) {
                    position--;
                }
            }
            
            if (hasTrailingItem) {
                if (position > 0) {
                    position--;
                }
            }
            intent.putExtra("position", position);
            activity.startActivity(intent);
            
        } else {
            activity.displayAlertMessag(activity.getString(R.string.no_pictures), activity.getString(R.string.pub_confirm));
        }
    }
}
