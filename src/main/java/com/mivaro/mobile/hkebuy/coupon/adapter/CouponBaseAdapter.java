/*
 * Base class for the coupon RecyclerView adapters. The RecyclerView callbacks for view type,
 * creation and binding are forwarded to the abstract getItemType, createItem and bindItem that
 * subclasses supply. setPresenter stores the CouponStateManager and builds the per-row binder
 * through createPresenter. loadTrace starts a countdown timer whose id is passed to that binder,
 * so setPresenter must run before loadTrace. The item list is held by reference and may be null,
 * which counts as zero items.
 */
package com.mivaro.mobile.hkebuy.coupon.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.coupon.center.adapter.CouponItemBinder;
import com.mivaro.mobile.hkebuy.coupon.center.adapter.CouponStateManager;
import com.mivaro.mobile.hkebuy.coupon.util.CommonUtils;
import com.mivaro.mobile.hkebuy.coupon.util.CouponCountdownTimer;
import com.mivaro.mobile.hkebuy.transaction.couponscenter.bean.CouponsModel;

import java.util.ArrayList;

public abstract class CouponBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private RecyclerView recyclerView;
    protected ArrayList<CouponsModel> items;
    private String key = "";
    protected CouponStateManager presenter;
    protected SuningActivity activity;
    protected CouponItemBinder callback;
    protected boolean loading;

    /**
     * Timer that subclasses pass to the binder on each row bind; it is null until loadTrace runs.
     */
    public CouponCountdownTimer trace;
    public long traceId;

    public CouponBaseAdapter(
            ArrayList<CouponsModel> items,
            SuningActivity activity, RecyclerView recyclerView) {
        this.items = items;
        this.activity = activity;
        this.recyclerView = recyclerView;
    }

    public String getKey() {
        return key;
    }

    public boolean isLoading() {
        return loading;
    }

    public void refresh() {
        // Clears the countdown timers through a static call on CouponCountdownTimer before asking
        // for a full rebind.
        CouponCountdownTimer.clearTimers();
        if (this.recyclerView != null) {
            // The full rebind is skipped only when the list is both scrolling and computing a
            // layout. A null RecyclerView skips it entirely.
            if (this.recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                    || !this.recyclerView.isComputingLayout()) {
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return getItemType(position);
    }


    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItem(parent, viewType);
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void refreshItem(int position) {
        // Negative or out-of-range positions, and an empty or null list, are ignored rather than
        // passed to notifyItemChanged.
        if (items != null && !items.isEmpty() && position >= 0
                && position < items.size()) {
            notifyItemChanged(position);
        }
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setPresenter(CouponStateManager presenter) {
        this.presenter = presenter;
        // The binder is rebuilt on every call, so a new presenter replaces the old binder for
        // every row bound afterwards.
        callback = createPresenter(presenter);
    }

    public void loadTrace(String millis) {
        // The string is converted to milliseconds, and that value serves as the timer id. The
        // binder receives it only if setPresenter has already run.
        traceId = CommonUtils.toMillis(millis);
        this.trace = CouponCountdownTimer.startTimer(traceId);
        CouponCountdownTimer.ensureStarted(traceId);
        if (callback != null) {
            callback.setRefreshTime(traceId);
        }
    }

    public abstract int getItemType(int index);

    public abstract RecyclerView.ViewHolder createItem(ViewGroup parent, int viewType);

    public abstract void bindItem(RecyclerView.ViewHolder holder, int index);

    public abstract CouponItemBinder createPresenter(CouponStateManager presenter);
}
