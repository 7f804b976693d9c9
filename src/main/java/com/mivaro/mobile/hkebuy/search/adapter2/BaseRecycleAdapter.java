/*
 * Base RecyclerView adapter for paged search results. It keeps a list of items, a page counter and
 * a load state shared by the paging methods, and maps each numeric view type from getViewType to
 * one create/bind pair that subclasses supply. Paging runs through refresh, which calls the
 * subclass's loadData with the current page count. The outcome is recorded through appendData,
 * which advances the page, sets state 100 or 103 and redraws, or through showError, which sets
 * state 102. Both then tell the optional OnStateChangeListener.
 */
package com.mivaro.mobile.hkebuy.search.adapter2;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.ViewGroup;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.channel.base.BaseSearchViewHolder;
import com.mivaro.mobile.hkebuy.channel.base.SearchDirectoryWordViewHolder;
import com.mivaro.mobile.hkebuy.channel.base.SearchLoadingMoreViewHolder;
import com.mivaro.mobile.hkebuy.channel.base.SearchRelatedWordsViewHolder;
import com.mivaro.mobile.hkebuy.channel.base.SearchTipRelativeViewHolder;
import com.mivaro.mobile.hkebuy.channel.base.SearchTipViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The type parameter T is the item type held in dataList, and getItemAt returns it.
 */
public abstract class BaseRecycleAdapter<T> extends RecyclerView.Adapter<BaseSearchViewHolder> {
    /**
     * Public and not final, so callers can read it directly. clearData sets it to null, and
     * appendData recreates it when it is null.
     */
    public List<T> dataList = new ArrayList<>();
    private OnStateChangeListener stateListener;
    // 100: more pages may follow, 101: reloading, 102: load failed, 103: no more pages
    public int state = 100;
    /**
     * Counts the pages appended since the last reset. It is 0 before the first page, and refresh
     * passes it to loadData as the page to fetch.
     */
    private int page = 0;

    /**
     * Each create/bind pair below serves one view-type code. onCreateViewHolder routes a code to
     * the create method, and onBindViewHolder routes the code at a position to the matching bind
     * method. Both receive the raw adapter position, not a dataList index.
     */
    public abstract void bindTitleHolder(BaseSearchViewHolder holder, int position);

    public abstract BaseSearchViewHolder createTitleHolder(ViewGroup parent, int viewType);

    public abstract void bindStaggeredHolder(BaseSearchViewHolder holder, int position);

    public abstract BaseSearchViewHolder createStaggeredHolder(ViewGroup parent, int viewType);

    public abstract void bindDividerHolder(BaseSearchViewHolder holder, int position);

    public abstract BaseSearchViewHolder createDividerHolder(ViewGroup parent, int viewType);

    public abstract void bindBannerHolder(BaseSearchViewHolder holder, int position);

    public abstract BaseSearchViewHolder createBannerHolder(ViewGroup parent, int viewType);

    public abstract void bindGridHolder(BaseSearchViewHolder holder, int position);

    public abstract BaseSearchViewHolder createGridHolder(ViewGroup parent, int viewType);

    /**
     * If either hasHeader or hasFooter returns true, getItemAt shifts positions down by one.
     */
    public abstract boolean hasHeader();

    public abstract boolean hasFooter();

    /**
     * Read by appendData after a page is added, to pick state 100 (more pages) or 103 (no more
     * pages).
     */
    public abstract boolean hasMore();

    /**
     * Supplies every view type through getItemViewType. Only the codes 0, 1, 2, 3, 7, 8 and 12 to
     * 17 are routed to a create/bind pair.
     */
    public abstract int getViewType(int position);

    /**
     * Called by refresh with the number of pages already loaded. For example, page 0 requests the
     * first page.
     */
    public abstract void loadData(int page);

    public abstract void bindEmptyHolder(BaseSearchViewHolder holder, int position);

    public abstract BaseSearchViewHolder createEmptyHolder(ViewGroup parent, int viewType);

    public abstract void bindCouponHolder(BaseSearchViewHolder holder, int position);

    public abstract BaseSearchViewHolder createCouponHolder(ViewGroup parent, int viewType);

    public abstract void bindPromoHolder(BaseSearchViewHolder holder, int position);

    public abstract BaseSearchViewHolder createPromoHolder(ViewGroup parent, int viewType);

    public abstract void bindProductHolder(BaseSearchViewHolder holder, int position);

    public abstract BaseSearchViewHolder createProductHolder(ViewGroup parent, int viewType);

    public abstract void bindCategoryHolder(BaseSearchViewHolder holder, int position);

    public abstract BaseSearchViewHolder createCategoryHolder(ViewGroup parent, int viewType);

    public abstract BaseSearchViewHolder createErrorHolder(ViewGroup parent, int viewType);

    public abstract void bindErrorHolder(BaseSearchViewHolder holder, int position);

    public abstract void bindFooterHolder(BaseSearchViewHolder holder, int position);

    public abstract BaseSearchViewHolder createFooterHolder(ViewGroup parent, int viewType);

    @Override
    public void onViewAttachedToWindow(BaseSearchViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // This cast requires the RecyclerView to use a StaggeredGridLayoutManager. The null check
        // covers views that have not been given layout params yet.
        StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        if (params == null) {
            return;
        }
        // Tip, loading-more, directory-word and related-word rows span every column of the
        // staggered grid. Other holders keep a single column.
        if (holder instanceof SearchTipRelativeViewHolder || holder instanceof SearchLoadingMoreViewHolder
                || holder instanceof SearchTipViewHolder || holder instanceof SearchDirectoryWordViewHolder || holder instanceof SearchRelatedWordsViewHolder) {
            params.setFullSpan(true);
        }
    }

    /**
     * Maps an adapter position to a dataList index. It returns null when the list is null (after
     * clearData) or empty.
     */
    public T getItemAt(int position) {
        if (dataList == null || dataList.isEmpty()) {
            return null;
        }
        int targetPosition = position;
        // A header and a footer both cause the same one-step shift. For example, position 3 reads
        // dataList index 2.
        if (hasHeader() || hasFooter()) {
            // 减去添加的header
            targetPosition = position - 1;
        }
        return dataList.get(targetPosition);
    }

    @Override
    public void onBindViewHolder(BaseSearchViewHolder holder, int position) {
        // The view type is fetched again here, so the subclass's getViewType must be stable for a
        // position between create and bind.
        int itemType = getItemViewType(position);
        if (2 == itemType) {
            bindGridHolder(holder, position);
        } else if (3 == itemType) {
            bindStaggeredHolder(holder, position);
        } else if (0 == itemType) {
            bindProductHolder(holder, position);
        } else if (1 == itemType) {
            bindCategoryHolder(holder, position);
        } else if (7 == itemType) {
            bindCouponHolder(holder, position);
        } else if (8 == itemType) {
            bindPromoHolder(holder, position);
        } else if (12 == itemType) {
            bindBannerHolder(holder, position);
        } else if (13 == itemType) {
            bindTitleHolder(holder, position);
        } else if (14 == itemType) {
            bindDividerHolder(holder, position);
        } else if (15 == itemType) {
            bindFooterHolder(holder, position);
        } else if (16 == itemType) {
            bindEmptyHolder(holder, position);
        } else if (17 == itemType) {
            bindErrorHolder(holder, position);
        }
    }

    @Override
    public BaseSearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (2 == viewType) {
            return createGridHolder(parent, viewType);
        } else if (3 == viewType) {
            return createStaggeredHolder(parent, viewType);
        } else if (0 == viewType) {
            return createProductHolder(parent, viewType);
        } else if (1 == viewType) {
            return createCategoryHolder(parent, viewType);
        } else if (7 == viewType) {
            return createCouponHolder(parent, viewType);
        } else if (8 == viewType) {
            return createPromoHolder(parent, viewType);
        } else if (12 == viewType) {
            return createBannerHolder(parent, viewType);
        } else if (13 == viewType) {
            return createTitleHolder(parent, viewType);
        } else if (14 == viewType) {
            return createDividerHolder(parent, viewType);
        } else if (15 == viewType) {
            return createFooterHolder(parent, viewType);
        } else if (16 == viewType) {
            return createEmptyHolder(parent, viewType);
        } else if (17 == viewType) {
            return createErrorHolder(parent, viewType);
        }
        // Codes outside the routed set reach this line and produce no holder.
        return null;
    }

    /**
     * Returns the adapter to its first-page condition. Because page becomes 0, the next appendData
     * replaces items instead of adding to them.
     */
    public void reset() {
        if (dataList != null) {
            this.dataList.clear();
        }
        this.state = 100;
        this.page = 0;
    }

    /**
     * Unlike reset, this drops the list itself. The page and state fields are left as they were.
     */
    public void clearData() {
        if (null != dataList) {
            dataList.clear();
            dataList = null;
        }
    }

    /**
     * The listener gets the count of pages already loaded, not the page that failed. For example,
     * after two successful pages a failure reports 2.
     */
    public void showError() {
        this.state = 102;
        notifyDataSetChanged();
        if (this.stateListener != null) {
            this.stateListener.onPageFailed(page);
        }
    }

    public void appendData(List<T> data) {
        if (null == dataList) {
            dataList = new ArrayList<>();
        }
        // A page count of 0 with leftover items means a fresh first page after reset, so the old
        // items are cleared before the new ones are added.
        if (page == 0 && !dataList.isEmpty()) {
            dataList.clear();
        }
        // The page is counted before hasMore is called, so the subclass sees the updated page
        // number. The first page makes page 1.
        page++;
        if (hasMore()) {
            state = 100;
        } else {
            state = 103;
        }
        dataList.addAll(data);
        notifyDataSetChanged();
        if (this.stateListener != null) {
            this.stateListener.onPageLoaded(page);
        }
    }

    public int getPage() {
        return page;
    }

    public boolean isLoading() {
        SuningLog.e("BaseRecycleAdapter", "mState === " + state);
        // Returns true for reloading, failed and no-more states (101, 102, 103). State 100 returns
        // false, which marks the adapter as ready to request another page.
        return state == 101 || state == 103 ||
                state == 102;
    }

    /**
     * Final so every subclass keeps this order: mark the state, then call loadData. The first load
     * (page 0) leaves the state unchanged.
     */
    public final void refresh() {
        if (page > 0) {
            state = 101;
        }
        loadData(page);
    }

    public void setStateListener(OnStateChangeListener stateListener) {
        this.stateListener = stateListener;
    }

    @Override
    public int getItemViewType(int position) {
        return getViewType(position);
    }

    /**
     * Receives paging outcomes. onPageLoaded gets the new page count after an append, and
     * onPageFailed gets the current page count after a failure.
     */
    public interface OnStateChangeListener {
        void onPageLoaded(int page);

        void onPageFailed(int page);
    }
}
