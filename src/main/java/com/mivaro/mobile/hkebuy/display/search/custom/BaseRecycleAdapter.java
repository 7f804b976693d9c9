/*
 * Paged RecyclerView adapter base for search lists: it keeps the loaded items, a page counter and
 * a load state, and leaves the page fetch, the item type mapping and the per-type holders to
 * subclasses. A caller runs loadMore, which hands the current page number to loadPage. The
 * subclass then reports back through addItems on success or showError on failure, and each of
 * these updates the state, refreshes the whole list and tells the optional PageListener.
 * onCreateViewHolder and onBindViewHolder route each view type to its own abstract
 * createHolderTypeN and bindHolderTypeN pair, and reset or clearItems empty the list between
 * searches.
 */
package com.mivaro.mobile.hkebuy.display.search.custom;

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
 * T is the element type stored in items; every holder is a BaseSearchViewHolder, so one adapter
 * can mix all the search row kinds.
 */
public abstract class BaseRecycleAdapter<T> extends RecyclerView.Adapter<BaseSearchViewHolder>{
    /**
     * Load states: STATE_IDEL is the only one isLoadingState treats as not loading, and it is set
     * when addItems finds isEndReached true and again by reset.
     */
    public static final int STATE_LOADING = 101;

    public static final int STATE_IDEL = 100;

    public static final int STATE_LOADING_ERROR = 102;

    public static final int STATE_LOADED = 103;
    private PageListener loadListener;
    /**
     * Public and written directly by loadMore, addItems, showError and reset; starts idle.
     */
    public int state = STATE_IDEL;

    /**
     * Count of pages added through addItems since the last reset; it is both the next page index
     * passed to loadPage and the number reported to the listener.
     */
    private int page = 0;
    private static final String TAG = "BaseRecycleAdapter";
    /**
     * Public and set to null by clearItems; getItem, addItems and reset each check for null before
     * using it.
     */
    public List<T> items = new ArrayList<>();

    public abstract void loadPage(int page);

    public abstract boolean isEndReached();

    /**
     * Maps an adapter position to an index in items, and returns null when the list is null or
     * empty.
     */
    public T getItem(int position) {
        if (items == null || items.isEmpty())
            return null;

        int innerPos;
        // && binds tighter than ||, so the shift by one applies when there is a top header or
        // header, or when there is a footer and position is past getDataCount. Example: with a
        // header, position 3 reads items.get(2); with only a footer and getDataCount 5, position 6
        // reads items.get(5) and position 4 reads items.get(4).
        if (hasTopHeader() || hasHeader() || hasFooter() && (position > getDataCount())) {
            innerPos = position -1;
            return items.get(innerPos );
        } else
            innerPos = position;

        return items.get(innerPos);
    }
    /**
     * 清空数据
     */
    public void clearItems() {
        // Unlike reset, this drops the list object itself and leaves page and state as they are;
        // the next addItems creates a fresh list.
        if (items != null) {
            items.clear();
            items = null;
        }
    }
    public int getPage() {
        return page;
    }

    /**
     * Only STATE_IDEL gives false, so the loaded-with-more-pages and failed states also count as
     * loading; the state is logged on every call.
     */
    public boolean isLoadingState() {
        SuningLog.e(TAG, "mState === "+ state);
        return state == STATE_LOADING || state == STATE_LOADED || state == STATE_LOADING_ERROR;
    }


    public abstract boolean hasFooter();

    public abstract boolean hasHeader();
    public abstract boolean hasTopHeader();

    public abstract int getDataCount();


    public abstract int getItemType(int position);

    @Override
    public int getItemViewType(int position) {
        return getItemType(position);
    }

    /**
     * For page 0 the state is left unchanged; only later pages switch to STATE_LOADING before
     * loadPage runs. Final, so subclasses cannot alter this step.
     */
    public final void loadMore() {
        if (page > 0) {
            state = STATE_LOADING;
        }
        loadPage(page);
    }



    /**
     * The page reported is the same index loadMore passed to loadPage, because page only grows in
     * addItems; after two successful pages a failure reports 2.
     */
    public void showError() {
        state = STATE_LOADING_ERROR;
        notifyDataSetChanged();
        if (loadListener != null) {
            loadListener.onLoadFailed(page);
        }
    }

    @Override
    public void onBindViewHolder(BaseSearchViewHolder holder, int position) {
        // Types 0 to 17 except 5 each go to their own bindHolderTypeN; any other type binds
        // nothing.
        int viewType = getItemViewType(position);
        if(2 == viewType ){
            bindHolderType2(holder, position);
        }else if(3 == viewType){
            bindHolderType3(holder, position);
        }else if(4 == viewType){
            bindHolderType4(holder, position);
        }else if(0 == viewType){
            bindHolderType0(holder, position);
        }else  if(1 == viewType){
            bindHolderType1(holder, position);
        }else  if(7 == viewType){
            bindHolderType7(holder, position);
        }else  if(8 == viewType){
            bindHolderType8(holder, position);
        }else  if(6 == viewType){
            bindHolderType6(holder, position);
        }else  if(9 == viewType){
            bindHolderType9(holder, position);
        }else  if(10 == viewType){
            bindHolderType10(holder, position);
        }else  if(11 == viewType){
            bindHolderType11(holder, position);
        }else  if(12 == viewType){
            bindHolderType12(holder, position);
        }else  if(13 == viewType){
            bindHolderType13(holder, position);
        }else  if(14 == viewType){
            bindHolderType14(holder, position);
        }else  if(15 == viewType){
            bindHolderType15(holder, position);
        }else  if(16 == viewType){
            bindHolderType16(holder, position);
        }else  if(17 == viewType){
            bindHolderType17(holder, position);
        }
    }

    @Override
    public BaseSearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Same routing as onBindViewHolder; a type with no branch, such as 5, gets null.
        if(2 == viewType ){
            return createHolderType2(parent, viewType);
        }else if(3 == viewType){
            return createHolderType3(parent, viewType);
        }else if(4 == viewType){
            return createHolderType4(parent, viewType);
        }else if(0 == viewType){
            return createHolderType0(parent, viewType);
        }else  if(1 == viewType){
            return createHolderType1(parent, viewType);
        }else  if(7 == viewType){
            return createHolderType7(parent, viewType);
        }else  if(8 == viewType){
            return createHolderType8(parent, viewType);
        }else  if(6 == viewType){
            return createHolderType6(parent, viewType);
        }else  if(9 == viewType){
            return createHolderType9(parent, viewType);
        }else  if(10 == viewType){
            return createHolderType10(parent, viewType);
        }else  if(11 == viewType){
            return createHolderType11(parent, viewType);
        }else  if(12 == viewType){
            return createHolderType12(parent, viewType);
        }else  if(13 == viewType){
            return createHolderType13(parent, viewType);
        }else  if(14 == viewType){
            return createHolderType14(parent, viewType);
        }else  if(15 == viewType){
            return createHolderType15(parent, viewType);
        }else  if(16 == viewType){
            return createHolderType16(parent, viewType);
        }else  if(17 == viewType){
            return createHolderType17(parent, viewType);
        }
        return null;
    }

    @Override
    public void onViewAttachedToWindow(BaseSearchViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // The cast requires the list to use a StaggeredGridLayoutManager. The five listed holder
        // kinds are set to span every column so they lay out as full-width rows, while other
        // holders stay in one column.
        StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        if (p != null && (holder instanceof SearchTipRelativeViewHolder || holder instanceof SearchLoadingMoreViewHolder
                || holder instanceof SearchTipViewHolder  || holder instanceof SearchDirectoryWordViewHolder
                || holder instanceof SearchRelatedWordsViewHolder)) {
            p.setFullSpan(true);
        }
    }


    /**
     * One factory per routed view type, called only from onCreateViewHolder with that type; there
     * is none for type 5.
     */
    public abstract BaseSearchViewHolder createHolderType17(ViewGroup parent, int viewType);

    public abstract BaseSearchViewHolder createHolderType16(ViewGroup parent, int viewType);

    public abstract BaseSearchViewHolder createHolderType14(ViewGroup parent, int viewType);

    public abstract BaseSearchViewHolder createHolderType13(ViewGroup parent, int viewType);

    public abstract BaseSearchViewHolder createHolderType12(ViewGroup parent, int viewType);

    public abstract BaseSearchViewHolder createHolderType11(ViewGroup parent, int viewType);

    public abstract BaseSearchViewHolder createHolderType10(ViewGroup parent, int viewType);

    public abstract BaseSearchViewHolder createHolderType9(ViewGroup parent, int viewType);

    public abstract BaseSearchViewHolder createHolderType8(ViewGroup parent, int viewType);

    public abstract BaseSearchViewHolder createHolderType6(ViewGroup parent, int viewType);

    public abstract BaseSearchViewHolder createHolderType4(ViewGroup parent, int viewType);

    public abstract BaseSearchViewHolder createHolderType3(ViewGroup parent, int viewType);

    public abstract BaseSearchViewHolder createHolderType2(ViewGroup parent, int viewType);

    public abstract BaseSearchViewHolder createHolderType15(ViewGroup parent, int viewType);

    public abstract BaseSearchViewHolder createHolderType7(ViewGroup parent, int viewType);

    public abstract BaseSearchViewHolder createHolderType1(ViewGroup parent, int viewType);

    public abstract BaseSearchViewHolder createHolderType0(ViewGroup parent, int viewType);


    /**
     * Binders matching the factories above, called from onBindViewHolder with the adapter
     * position.
     */
    public abstract void bindHolderType17(BaseSearchViewHolder holder, int position);

    public abstract void bindHolderType16(BaseSearchViewHolder holder, int position);

    public abstract void bindHolderType14(BaseSearchViewHolder holder, int position);

    public abstract void bindHolderType13(BaseSearchViewHolder holder, int position);

    public abstract void bindHolderType12(BaseSearchViewHolder holder, int position);

    public abstract void bindHolderType11(BaseSearchViewHolder holder, int position);

    public abstract void bindHolderType10(BaseSearchViewHolder holder, int position);

    public abstract void bindHolderType9(BaseSearchViewHolder holder, int position);

    public abstract void bindHolderType8(BaseSearchViewHolder holder, int position);

    public abstract void bindHolderType6(BaseSearchViewHolder holder, int position);

    public abstract void bindHolderType4(BaseSearchViewHolder holder, int position);

    public abstract void bindHolderType3(BaseSearchViewHolder holder, int position);

    public abstract void bindHolderType2(BaseSearchViewHolder holder, int position);

    public abstract void bindHolderType15(BaseSearchViewHolder holder, int position);

    public abstract void bindHolderType7(BaseSearchViewHolder holder, int position);

    public abstract void bindHolderType1(BaseSearchViewHolder holder, int position);

    public abstract void bindHolderType0(BaseSearchViewHolder holder, int position);


    /**
     * Appends one loaded page. On page 0 any leftover items are cleared first so the first page
     * replaces them, and page is incremented before the listener hears it, so the first call
     * reports 1.
     */
    public void addItems(List<T> loadItems) {

        if (items == null)
            items = new ArrayList<>();

        if (page == 0 && !items.isEmpty())
            items.clear();

        page++;
        // isEndReached runs before loadItems is added, so it sees the list as it was before this
        // page; true gives STATE_IDEL, otherwise STATE_LOADED.
        if (isEndReached() ) {
            state = STATE_IDEL;
        } else {
            state = STATE_LOADED;
        }

        items.addAll(loadItems);
        notifyDataSetChanged();

        if (loadListener != null) {
            loadListener.onPageLoaded(page);
        }
    }

    /**
     * Keeps the list object but empties it and sets page back to 0, so the next loadMore asks for
     * page 0 and the next addItems replaces instead of appending. No notify call is made here.
     */
    public void reset() {
        if (items != null)
            items.clear();

        state = STATE_IDEL;
        page = 0;
    }

    /**
     * 添加分页监听器
     *
     * @param listener
     */
    public void setLoadListener(PageListener listener) {
        loadListener = listener;
    }

    /**
     * Callbacks made by addItems and showError, each after notifyDataSetChanged.
     */
    public interface PageListener {
        /**
         * 数据加载完成后调用
         *
         * @param page 当前加载完成的页号
         */
        void onPageLoaded(int page);

        void onLoadFailed(int page);
    }
}
