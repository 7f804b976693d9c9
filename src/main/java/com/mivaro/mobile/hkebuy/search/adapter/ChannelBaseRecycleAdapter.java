/*
 * Base for paged RecyclerView adapters that keep a growing item list, a load state and a page
 * counter. Subclasses supply loadPage, hasMoreData, resolveItemType and one create/bind pair for
 * each view type 0, 1, 2, 3, 13 and 14. A caller invokes loadMore, the subclass fetches page
 * pageCount and reports back through appendItems on success or showLoadError on failure. Each of
 * those updates state, refreshes the view and notifies the OnLoadListener, and reset clears items
 * and counters for a fresh query.
 */
package com.mivaro.mobile.hkebuy.search.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.ViewGroup;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.channel.base.BaseSearchViewHolder;
import com.mivaro.mobile.hkebuy.channelsearch.adapter.holder.LoadMoreViewHolder;
import com.mivaro.mobile.hkebuy.channelsearch.adapter.holder.SearchTipViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class ChannelBaseRecycleAdapter<T> extends RecyclerView.Adapter<BaseSearchViewHolder> {

    // 100: 空闲, 101: 加载中, 102: 加载失败, 103: 已全部加载
    public int state = 100;
    /**
     * Public and mutable; after releaseItems sets it to null, appendItems creates a new list.
     */
    public List<T> items = new ArrayList<>();
    private OnLoadListener listener;
    /**
     * Pages appended since the last reset, also passed to loadPage as the page index, so the first
     * request asks for page 0.
     */
    private int pageCount = 0;

    /**
     * Returns null when the list is null or empty; otherwise id is used as an index.
     */
    public T getItem(int id){
        if(items==null || items.isEmpty()){
            return null;
        }
        return items.get(id);
    }

    /**
     * Drops the list itself rather than only emptying it, so getItem then returns null.
     */
    public void releaseItems(){
        if(items!=null){
            items.clear();
            items = null;
        }
    }

    public int getPageCount() {
        return pageCount;
    }

    public boolean isLoading(){
        SuningLog.e("ChannelBaseRecycleAdapter","mState === "+state);
        // True in loading (101), failed (102) and all-loaded (103), so any state but idle 100
        // tells callers not to start another load.
        return state==101 || state==103 || state==102;
    }

    public final void loadMore(){
        // The first request leaves state as it is; later pages mark 101 before loadPage runs, so
        // isLoading reports true while that page is fetched.
        if(pageCount > 0){
            state = 101;
        }

        loadPage(pageCount);
    }
    public abstract void loadPage(int current);

    public abstract boolean hasMoreData();

    /**
     * Called after appendItems and showLoadError with the page count at that moment.
     */
    public interface OnLoadListener {
        public void onPageLoaded(int page);

        public void onLoadFailed(int page);
    }

    @Override
    public void onBindViewHolder(BaseSearchViewHolder holder, int position) {

        // Dispatches on the type from resolveItemType; types other than 0, 1, 2, 3, 13 and 14 get
        // no binding.
        int itemViewType = getItemViewType(position);
        if (2 == itemViewType) {
            bindHolderType2(holder, position);
        } else if (3 == itemViewType) {
            bindHolderType3(holder, position);
        } else if (itemViewType == 0) {
            bindHolderType0(holder, position);
        } else if (1 == itemViewType) {
            bindHolderType1(holder, position);
        }else if (13 == itemViewType) {
            bindHolderType13(holder, position);
        }else if (14 == itemViewType) {
            bindHolderType14(holder, position);
        }
    }

    /** 需要处理ITEM_TYPE */
    @Override
    public int getItemViewType(int position) {
        return resolveItemType(position);
    }

    public abstract void bindHolderType14(BaseSearchViewHolder holder, int position);

    public abstract int resolveItemType(int position);

    public abstract BaseSearchViewHolder createHolderType14(ViewGroup parent, int viewType);

    public abstract BaseSearchViewHolder createHolderType13(ViewGroup parent, int viewType);

    public abstract void bindHolderType13(BaseSearchViewHolder holder, int position);

    public abstract BaseSearchViewHolder createHolderType1(ViewGroup parent, int viewType);

    public abstract void bindHolderType1(BaseSearchViewHolder holder, int position);

    public abstract BaseSearchViewHolder createHolderType3(ViewGroup parent, int viewType);

    public abstract void bindHolderType3(BaseSearchViewHolder holder, int position);

    public abstract BaseSearchViewHolder createHolderType0(ViewGroup parent, int viewType);

    public abstract void bindHolderType0(BaseSearchViewHolder holder, int position);

    public abstract BaseSearchViewHolder createHolderType2(ViewGroup parent, int viewType);

    public abstract void bindHolderType2(BaseSearchViewHolder holder, int position);

    @Override
    public BaseSearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The same six types as in binding; any other view type returns null from here.
        if (2 == viewType) {
            return createHolderType2(parent, viewType);
        } else if (3 == viewType) {
            return createHolderType3(parent, viewType);
        } else if (viewType == 0) {
            return createHolderType0(parent, viewType);
        } else if (1 == viewType) {
            return createHolderType1(parent, viewType);
        }else if (13 == viewType) {
            return createHolderType13(parent, viewType);
        }else if (14 == viewType) {
            return createHolderType14(parent, viewType);
        } else {
            return null;
        }
    }

    @Override
    public void onViewAttachedToWindow(BaseSearchViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // The cast requires holders to sit in a StaggeredGridLayoutManager; tip and load-more rows
        // are then stretched across every column.
        StaggeredGridLayoutManager.LayoutParams layoutParams =
                (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        if(null!=layoutParams) {
            if (holder instanceof SearchTipViewHolder || holder instanceof LoadMoreViewHolder) {
                layoutParams.setFullSpan(true);
            }
        }
    }


    public void appendItems(List<T> appendItems) {
        if (items == null) {
            items = new ArrayList<T>();
        }

        // With pageCount 0 but items left over, the old list is cleared so the first page replaces
        // earlier content instead of extending it.
        if(pageCount == 0 && !items.isEmpty()){
            items.clear();
        }

        // hasMoreData runs after this increment, so an implementation reading getPageCount sees
        // the page just added.
        pageCount++;

        // Idle 100 lets another loadMore run; 103 marks the end, and isLoading then stays true.
        if (hasMoreData()) {
            state = 100;
        } else {
            state = 103;
        }
        items.addAll(appendItems);

        // Refreshes the whole data set, then tells the listener which page count was reached.
        notifyDataSetChanged();

        if (null != listener) {
            listener.onPageLoaded(pageCount);
        }
    }

    public void showLoadError() {
        // pageCount is left unchanged, so with two pages loaded a failure keeps it at 2 and the
        // next loadMore asks for page 2 again.
        state = 102;

        notifyDataSetChanged();

        if (null != listener) {
            listener.onLoadFailed(pageCount);
        }
    }

    /**
     * Empties the items without notifying the view and without recreating a list that releaseItems
     * nulled; the next appendItems starts again from page 1.
     */
    public void reset() {
        if (null != items) {
            items.clear();
        }

        state = 100;
        pageCount = 0;
    }

    public void setListener(OnLoadListener listener) {
        this.listener = listener;
    }
}
