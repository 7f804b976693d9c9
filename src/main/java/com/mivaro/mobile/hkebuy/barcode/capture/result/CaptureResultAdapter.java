/*
 * Adapts capture-search product results to a paged recycler list built on
 * BaseCaptureRecyclerAdapter, mixing product rows, recommended-keyword rows and a trailing footer
 * row. setProducts stores the full product list and derives a page count at ten items per page.
 * requestPage hands a page index and that whole list to the load-more listener, and hasMorePages
 * compares the base class page index against the count. Prices and promotion tags come from a
 * separate map looked up by each item's key; setPromotionMap replaces it and rebinds all rows.
 * Taps open a product detail or keyword search screen and record a click statistic.
 */
package com.mivaro.mobile.hkebuy.barcode.capture.result;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.barcode.model.CaptureBuyResult.ProductItem;
import com.mivaro.mobile.hkebuy.barcode.util.CaptureStatistics;
import com.mivaro.mobile.hkebuy.barcode.util.LayoutUtil;
import com.mivaro.mobile.hkebuy.barcode.capturebuy.custom.BaseCaptureRecyclerAdapter;
import com.mivaro.mobile.hkebuy.barcode.capturebuy.custom.CaptureViewHolder;
import com.mivaro.mobile.hkebuy.display.search.ui.SearchResultActivity;
import com.mivaro.mobile.hkebuy.display.search.util.PriceSpanUtil;
import com.mivaro.mobile.hkebuy.display.search.adapter.RecommendWordAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CaptureResultAdapter extends BaseCaptureRecyclerAdapter<ProductItem> {

    private List<ProductItem> products;
    private OnLoadMoreListener loadMoreListener;
    private LayoutInflater inflater;
    private Context context;
    private Map<String, com.mivaro.mobile.hkebuy.display.search.model.ProductItem> promotionMap = new HashMap<>();

    private ImageLoader imageLoader;

    /**
     * Number of ten-item pages in products; it keeps its previous value when setProducts gets a
     * null or empty list.
     */
    private int pageCount;

    /**
     * Rounds the size up to whole pages: 25 products give 25 / 10 = 2 with remainder 5, so 3
     * pages, while 20 give exactly 2.
     */
    private int calculatePageCount() {
        if (products != null && !products.isEmpty()) {
            int left = products.size() % 10;
            int divide = products.size() / 10;
            pageCount = (left == 0) ? divide : divide + 1;
        }
        return pageCount;
    }

    public void setProducts(List<ProductItem> products) {
        this.products = products;
        this.pageCount = calculatePageCount();
    }

    @Override
    public void requestPage(int pageIndex) {
        // Hands over the whole product list, not a slice for the page; without a listener the
        // request is dropped.
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(pageIndex, products);
        }
    }

    @Override
    public boolean hasMorePages() {
        // With no products ever set, pageCount stays 0, so this is false for any non-negative page
        // index.
        return getPageIndex() < pageCount;
    }

    @Override
    public int getItemCount() {
        // After a successful load one extra row is counted for the footer: 12 items give 13 rows,
        // and getItemType marks position 12 as type 3.
        return items != null ? isLoadSucceeded() ? items.size() + 1 : items.size() : 0;
    }

    @Override
    public CaptureViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the layout's root params are not resolved against the
        // RecyclerView.
        View viewGroup = inflater.inflate(R.layout.layout_capture_product_item, null);
        return new ProductViewHolder(viewType, viewGroup);
    }

    // 3: 底部, 2: 推荐关键词, 1: 商品
    @Override
    public int getItemType(int position) {
        // The last position is the footer only when getItemCount counted the extra row, so both
        // checks must use the same isLoadSucceeded condition.
        if (position == getItemCount() - 1 && isLoadSucceeded()) {
            return 3;
        }

        ProductItem item = getItem(position);
        // Items whose type is 1 become keyword rows (type 2); any other item, including a null
        // one, is a product row.
        if (item != null && item.type == 1) {
            return 2;
        }
        return 1;
    }

    @Override
    public CaptureViewHolder createLoadingViewHolder(ViewGroup parent, int viewType) {
        View viewGroup = inflater.inflate(R.layout.layout_capture_recommend_keyword, null);
        return new RecommendViewHolder(viewType, viewGroup);
    }

    @Override
    public void bindItemViewHolder(CaptureViewHolder viewHolder, final int position) {
        final ProductViewHolder productHolder = (ProductViewHolder) viewHolder;
        final ProductItem item = items.get(position);

        productHolder.name.setText(item.name);

        LayoutUtil.fitSquare(productHolder.image);
        loadProductImage(item.link, productHolder.image);

        // Price and tag show only when the map holds an entry for this item's key; otherwise both
        // are cleared so a recycled holder shows no stale values.
        if (promotionMap != null && promotionMap.get(item.key) != null) {

            com.mivaro.mobile.hkebuy.display.search.model.ProductItem searhItem = promotionMap.get(items.get(position).key);
            setPriceText(searhItem.price, productHolder.price);

            if (searhItem.promotionLimited) {
                productHolder.promotionTag.showPromotionTag(null, searhItem);
                productHolder.promotionTag.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the tag's space, so rows keep the same layout
                // with or without a promotion.
                productHolder.promotionTag.setVisibility(View.INVISIBLE);
            }
        } else {
            productHolder.price.setText("");
            productHolder.promotionTag.setVisibility(View.INVISIBLE);
        }

        // The listener is replaced on every bind so a recycled holder opens the item now at this
        // position.
        productHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProductDetail(item.productId, item.vendorId);
            }
        });
    }

    @Override
    public CaptureViewHolder createFooterViewHolder(ViewGroup parent, int viewType) {
        View viewGroup = inflater.inflate(R.layout.layout_capture_result_foot, null);
        return new CaptureViewHolder(viewType, viewGroup);
    }

    @Override
    public void bindLoadingViewHolder(CaptureViewHolder viewHolder, int position) {
        RecommendViewHolder recommendViewHolder = (RecommendViewHolder) viewHolder;
        final ProductItem item = getItem(position);
        List<String> keywords = item.keywords;
        // A new RecommendWordAdapter is built on each bind; for a null or empty keyword list
        // nothing is bound.
        if (keywords != null && !keywords.isEmpty()) {
            RecommendWordAdapter keywordAdapter = new RecommendWordAdapter(context, item.keywords);
            recommendViewHolder.keywordGrid.setAdapter(keywordAdapter);
            recommendViewHolder.keywordGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Ignores click positions past the end of the keyword list, which would make
                    // get throw.
                    if (position < item.keywords.size()) {
                        openSearch(item.keywords.get(position));
                    }
                }
            });
        }

    }

    private void openSearch(String keyword) {
        CaptureStatistics.recordClick("picSearchPage_search_preword");
        Intent intent = new Intent(context, SearchResultActivity.class);
        intent.putExtra("keyword", keyword);
        context.startActivity(intent);
    }

    private void openProductDetail(String productId, String vendorId) {
        ActivityNavigator navigator = new ActivityNavigator(context);

        navigator.openGoodsDetailByProduct(vendorId,productId,"","", "0");

        // The recorded click id separates a vendorId equal to this ten-digit string from every
        // other value, null included.
        if ("0000000000".equals(vendorId))
            CaptureStatistics.recordClick("picSearchPage_search_detail0");
        else
            CaptureStatistics.recordClick("picSearchPage_search_detail1");
    }

    /**
     * Text of digits and dots, such as "12.50", gets the flagged price span; other non-empty text
     * is shown unchanged, any exception falls back to prefixPriceFlag, and null or empty text
     * clears the view.
     */
    public void setPriceText(String price, TextView priceV) {
        if (!TextUtils.isEmpty(price)) {
            try {
                if (TextUtils.isDigitsOnly(price.replace(".", ""))) {
                    priceV.setText(PriceSpanUtil.buildFlagPriceSpan(price));
                } else {
                    priceV.setText(price);
                }
            } catch (Exception e) {
                priceV.setText(PriceSpanUtil.prefixPriceFlag(price));
            }
        } else {
            priceV.setText("");
        }
    }

    /**
     * Rebinds every row so prices and tags drawn earlier are redrawn; a null map makes every
     * product row show a blank price and no tag.
     */
    public void setPromotionMap(Map<String, com.mivaro.mobile.hkebuy.display.search.model.ProductItem> promotionMap) {
        this.promotionMap = promotionMap;
        notifyDataSetChanged();
    }

    /**
     * With an empty link or no loader nothing is loaded, so the image view keeps whatever drawable
     * it already had.
     */
    private void loadProductImage(String link, ImageView imageView) {
        if (!TextUtils.isEmpty(link) && imageLoader != null)
            imageLoader.loadImage(link, imageView);
    }

    public CaptureResultAdapter(Context context, ImageLoader imageLoader) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.imageLoader = imageLoader;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Receives the requested page index together with the full product list held by the adapter.
     */
    public interface OnLoadMoreListener {

        void onLoadMore(int pageIndex, List<ProductItem> products);
    }
}
