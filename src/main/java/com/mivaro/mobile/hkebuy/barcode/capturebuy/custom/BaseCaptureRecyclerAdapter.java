/*
 * Base for a paged RecyclerView adapter whose subclasses supply view types, holders, binding and
 * page requests. loadNextPage asks requestPage for the current pageIndex, and the subclass answers
 * by calling addData, which appends items, advances pageIndex, records whether more pages exist
 * and tells the registered listener. reset empties the list and starts again from page 0. The host
 * view relies on that listener call to know a request has finished.
 */
package com.mivaro.mobile.hkebuy.barcode.capturebuy.custom;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseCaptureRecyclerAdapter<T> extends RecyclerView.Adapter<CaptureViewHolder> {
	
	// 当前获得数据是第几页的数据
    private int pageIndex = 0;
    /**
     * Holds 100 while hasMorePages reports more data and STATE_COMPLETE once it does not;
     * isLoadSucceeded reads it.
     */
    public int state=100; // 100表示一切正常 , isLoadSucceeded 相关
    public List<T> items = new ArrayList<T>();

    private OnLoadCompleteListener loadCompleteListener;
    
//--------------------------------- getter & setter ---------------------------------------
    public T getItem(int position) {
        if(items == null || items.isEmpty()) {
			return null;
		}
        // Returns null only for a null or empty list; any other position outside the list makes
        // get throw.
        return items.get(position);
    }
    
    public int getPageIndex() {
		return pageIndex;
	}

//--------------------------------- Adapter ---------------------------------------
    @Override
    public int getItemViewType(int position) {
        return getItemType(position);
    }

    @Override
    public void onBindViewHolder(CaptureViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // Only item and loading types are bound; footer holders get no bind call.
        if(TYPE_ITEM == viewType) {
            bindItemViewHolder(holder, position);
        } else if (TYPE_LOADING == viewType) {
            bindLoadingViewHolder(holder, position);
        }
    }

    /** 载入下一页数据 */
    public final void loadNextPage() {
    	// Page numbers start at 0, so the first call requests page 0 and each addData moves the
    	// next request on by one.
    	requestPage(pageIndex);
    }

    @Override
    public CaptureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(TYPE_ITEM == viewType) {
            return createItemViewHolder(parent, viewType);
        } else if (TYPE_LOADING == viewType) {
            return createLoadingViewHolder(parent, viewType);
        } else if (TYPE_FOOTER == viewType){
            return createFooterViewHolder(parent, viewType);
        }
        // Any type other than the three constants yields a null holder, so getItemType must return
        // only those.
        return null;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if(manager != null && manager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {//返回1表示占用1个位置，也可以动态返回占位个数
                    // Footers span two columns and every other type one, which fits a two-column
                    // grid; other span counts are not adjusted.
                    return (TYPE_FOOTER == getItemType(position)) ? 2 : 1;
                }
            });
        }
    }
    
//--------------------------------- 加载更多 ---------------------------------------
    /***
     * 获取 Item 的类型
     * @param position Item 在 Adapter 中的索引值
     * @return 返回类型为 TYPE_ITEM、TYPE_LOADING 或 TYPE_FOOTER
     */
    public abstract int getItemType(int position);
    
    /**抽象方法：用于构建各类型的 viewholder*/
    public abstract CaptureViewHolder createFooterViewHolder(ViewGroup parent, int viewType);
    public abstract CaptureViewHolder createLoadingViewHolder(ViewGroup parent, int viewType);
    public abstract CaptureViewHolder createItemViewHolder(ViewGroup parent, int viewType);
    
    /**抽象方法：用于绑定 loading viewholder */
    public abstract void bindLoadingViewHolder(CaptureViewHolder holder, int position);
    public abstract void bindItemViewHolder(CaptureViewHolder holder, int position);
    
    /**抽象方法：用于加载数据 */
    public abstract void requestPage(int index);
    /**是否还有下一页数据*/
    public abstract boolean hasMorePages();


    /***
     * 添加分页数据
     * @param data 数据列表
     */
    public void addData(List<T> data) {
        if(items == null) items = new ArrayList<T>();
        // 强制初始化数据
        if(pageIndex == 0 && !items.isEmpty()) {
            // A first page arriving while old items remain replaces them rather than appending.
            items.clear();
        }
        pageIndex++;
        // 判断当前数据是否到底
        if(hasMorePages()) {
            // hasMorePages is asked before the new data is appended, so its answer cannot depend
            // on this page being in items.
            state = 100;
        } else {
            state = STATE_COMPLETE;
        }
        
        items.addAll(data);
        notifyDataSetChanged();
        // 唤醒观察者
        if(loadCompleteListener != null) {
            // The listener receives the already incremented index, e.g. 1 after the first page.
            loadCompleteListener.onLoadComplete(pageIndex);
        }
    }

    public boolean isLoadSucceeded(){
    	SuningLog.e("BaseCaptureRecyclerAdapter","mState === "+state);
        return state==BaseCaptureRecyclerAdapter.STATE_COMPLETE;
    }
    
    public void reset() {
    	state = 100;
    	if(items != null) items.clear();
    	notifyDataSetChanged();
    	pageIndex = 0;
    	// pageIndex is zeroed before requestPage, so the fresh request is for page 0.
    	requestPage(pageIndex);
    }

//--------------------------------- 加载数据完毕的回调 ---------------------------------------
    public interface OnLoadCompleteListener {
        void onLoadComplete(int pageIndex);
    }
    
    public void setLoadCompleteListener(OnLoadCompleteListener onLoadCompleteListener) {
    	this.loadCompleteListener = onLoadCompleteListener;
    }

    public static final int STATE_COMPLETE = 103;

    public static final int TYPE_ITEM = 1;
    public static final int TYPE_LOADING = 2;
    public static final int TYPE_FOOTER = 3;
}
