/*
 * Provides a base list adapter for paged loading, where the last row is a single shared footer
 * that shows either a loading indicator or a retry button. Subclasses fetch data in loadPage and
 * report back through onDataLoaded. That call holds the result as pending, advances currentPage
 * only on a non-empty success, and informs the load listener. A later notifyDataSetChanged appends
 * the pending rows to items and notifies observers. Footer visibility also serves as load state,
 * and cancel resets paging and makes late results be ignored.
 */
package com.mivaro.mobile.hkebuy.display.search.custom.subpage;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;

import com.mivaro.mobile.hkebuy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Content rows occupy positions 0 to getContentCount()-1 and the footer takes the final position,
 * so with 3 items getCount() is 4 and position 3 is the footer.
 */
public abstract class BasePullUpAdapter<T> implements PullUpAdapter, SpinnerAdapter {
    /**
     * Observers registered by the ListView; they are notified only from notifyDataSetChanged.
     */
    private final DataSetObservable dataObservable = new DataSetObservable();
    /**
     * 消费者传递进来第一页数据执行加载的页面
     */
    private final int startPage;
    /**
     * 数据已经加载到的页面，数据加载成功且有数据后，该值加1，否则该值未发生变化
     */
    private int currentPage;
    /**
     * Rows already displayed; they grow only in notifyDataSetChanged and are emptied by cancel.
     */
    protected final List<T> items;
    /**
     * Set by cancel and cleared by startLoading; while set, onDataLoaded discards results.
     */
    private boolean cancelled;
    private View footerView;
    private View footerButton;
    private View footerLoadingView;
    private PullUpLoadListView.OnLoadCompletedListener loadListener;
    /**
     * Result of the last onDataLoaded, held until notifyDataSetChanged merges it, so visible rows
     * change only on that call.
     */
    private List<T> pendingItems;

    public BasePullUpAdapter(Context context, int startPage) {
        this.startPage = startPage;
        this.currentPage = startPage;
        items = new ArrayList<T>();
        // The footer is inflated once and returned for every footer position, so it is never
        // reused as a content row.
        footerView = LayoutInflater.from(context).inflate(
                R.layout.view_pullupload_footer, null, false);
        footerButton = footerView.findViewById(R.id.btn_pul_load);
        footerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry reloads currentPage, which a failed load did not advance, so the same
                // page is requested again.
                startLoading();
                showFooterLoading();
            }
        });
        footerLoadingView = footerView.findViewById(R.id.ll_pul_load);
    }

    /**
     * 加载指定页的数据
     *
     * @param page 要加载的页码
     */
    public abstract void loadPage(int page);

    /**
     * 是否还有下一页数据
     *
     * @return
     */
    public abstract boolean hasMorePages();

    /**
     * creates the view of a content item
     *
     * @param position    position
     * @param convertView could be recyle View or null
     * @param parent      Listview
     * @return View
     */
    public abstract View createItemView(int position, View convertView, ViewGroup parent);

    /**
     * called when a page has been loaded
     *
     * @param success if loading success
     * @param beans   loaded items, may be null
     */
    public void onDataLoaded(boolean success, List<T> beans) {
        // A load that finishes after cancel is dropped, so it cannot refill an adapter that was
        // reset.
        if (isCancelled()) {
            return;
        }
        // Stored even on failure or when empty; notifyDataSetChanged merges only a non-empty list.
        pendingItems = beans;
        //如果加载成功就增加页面
        if (success && beans != null && !beans.isEmpty()) {
            // Starting at page 1, a successful non-empty result makes currentPage 2, so the next
            // startLoading asks for page 2; an empty or failed result leaves it at 1.
            currentPage++;
        }
        //当数据加载完成后，会通过handler方式通知UI线程
        if (loadListener != null) {
            // The page reported is the value after any increment, so it still equals startPage
            // only when the first page failed or came back empty.
            loadListener.onLoadCompleted(this, success, currentPage, hasMorePages());
        }
    }

    @Override
    public final void startLoading() {
        // Clearing the flag here lets an adapter load again after cancel.
        cancelled = false;
        //加载当前页的数据
        loadPage(currentPage);
    }

    @Override
    public final void showFooterRetryButton() {
        if (footerLoadingView.getVisibility() != View.GONE) {
            footerLoadingView.setVisibility(View.GONE);
        }
        if (footerButton.getVisibility() != View.VISIBLE) {
            footerButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final boolean canLoadMore() {
        // Both footer children being GONE means neither a load nor a retry is pending; hideFooter
        // is what reopens loading.
        return footerButton.getVisibility() == View.GONE
                && footerLoadingView.getVisibility() == View.GONE;
    }

    @Override
    public final int getStartPage() {
        return startPage;
    }

    @Override
    public final void hideFooter() {
        if (footerLoadingView.getVisibility() != View.GONE) {
            footerLoadingView.setVisibility(View.GONE);
        }
        if (footerButton.getVisibility() != View.GONE) {
            footerButton.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isEmpty() {
        return getCount() == 0;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public final int getCount() {
        //include footer 1
        return getContentCount() + 1;
    }

    /**
     * item count of content, exclude footer
     */
    public int getContentCount() {
        return items.size();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        //same as getView
        return getView(position, convertView, parent);
    }

    @Override
    public final Object getItem(int position) {
        return getItemViewType(position) == 0 ? null : getItemAt(position);
    }

    @Override
    public final long getItemId(int position) {
        return getItemViewType(position) == 0 ? position : getItemIdAt(position);
    }

    @Override
    public final int getItemViewType(int position) {
        //the last position is the footer, type 0
        return getCount() > 1 && position < getCount() - 1 ? getItemTypeAt(position) : 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == 0) {
            //footer
            return footerView;
        }
        //content item
        return createItemView(position, convertView == footerView ? null : convertView, parent);
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        dataObservable.registerObserver(observer);

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        dataObservable.unregisterObserver(observer);
    }

    @Override
    public final int getViewTypeCount() {
        //plus footer item type
        return getContentViewTypeCount() + 1;
    }

    public int getContentViewTypeCount() {
        return 1;
    }

    @Override
    public final void showFooterLoading() {
        if (footerLoadingView.getVisibility() != View.VISIBLE) {
            footerLoadingView.setVisibility(View.VISIBLE);
        }
        if (footerButton.getVisibility() != View.GONE) {
            footerButton.setVisibility(View.GONE);
        }
    }

    public final int getCurrentPage() {
        return currentPage;
    }

    /**
     * type for content item default = 1
     */
    public int getItemTypeAt(int position) {
        return 1;
    }

    public Object getItemAt(int position) {
        return items.get(position);
    }

    public long getItemIdAt(int position) {
        return position;
    }

    @Override
    public void notifyDataSetChanged() {
        if (pendingItems != null && !pendingItems.isEmpty()) {
            //增加新的内容
            items.addAll(pendingItems);
            //清空待添加的数据
            pendingItems.clear();
            pendingItems = null;
        }
        //显示
        dataObservable.notifyChanged();
    }

    @Override
    public void setOnLoadCompletedListener(
            PullUpLoadListView.OnLoadCompletedListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void cancel() {
        cancelled = true;
        items.clear();
        // Resetting to startPage makes the next startLoading begin again from the first page.
        currentPage = startPage;
        if (pendingItems != null) {
            pendingItems.clear();
            pendingItems = null;
        }
    }
}
