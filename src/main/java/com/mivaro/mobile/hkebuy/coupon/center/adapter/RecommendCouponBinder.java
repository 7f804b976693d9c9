/*
 * Fills one recommended-coupon row and decides which state its button shows and which click
 * handler each area gets. bindItem draws the fixed content, builds the two action handlers,
 * registers a CountdownCallback with the shared timer and calls updateCouponState last. The state
 * manager, timer and inherited dispatcher are shared across rows. The item view's tag holds the
 * coupon's act id, and later steps and timer callbacks compare against it so a recycled holder is
 * not painted with another coupon's data.
 */
package com.mivaro.mobile.hkebuy.coupon.center.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.coupon.action.CouponActionHandler;
import com.mivaro.mobile.hkebuy.coupon.action.CouponActionResultListener;
import com.mivaro.mobile.hkebuy.coupon.action.CouponSubmitListener;
import com.mivaro.mobile.hkebuy.coupon.adapter.CouponBaseAdapter;
import com.mivaro.mobile.hkebuy.coupon.receive.CouponViewHolder;
import com.mivaro.mobile.hkebuy.coupon.receive.FinancialCouponHolder;
import com.mivaro.mobile.hkebuy.coupon.receive.OutProductCouponHolder;
import com.mivaro.mobile.hkebuy.coupon.state.CouponState;
import com.mivaro.mobile.hkebuy.coupon.util.CommonUtils;
import com.mivaro.mobile.hkebuy.coupon.util.CouponCountdownTimer;
import com.mivaro.mobile.hkebuy.transaction.couponscenter.bean.BaseModel;
import com.mivaro.mobile.hkebuy.transaction.couponscenter.bean.CouponsModel;
import com.mivaro.mobile.hkebuy.transaction.couponscenter.bean.RemindTimeBean;
import com.mivaro.mobile.hkebuy.transaction.couponscenter.bean.StateModel;
import com.mivaro.mobile.hkebuy.transaction.couponscenter.bean.TimerModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 推荐优惠券item绑定
 *
 */
public class RecommendCouponBinder extends CouponItemBinder {

    /**
     * Built with an extra true argument and used for the layouts in the remind states; it is
     * replaced on every bindItem call.
     */
    private CouponActionHandler remindHandler;
    /**
     * CountdownCallback reads this field, so it gets the handler from the most recent bindItem
     * call, which may belong to another row.
     */
    private CouponActionHandler immediateHandler;

    /**
     * 构造方法
     * @param activity SuningActivity
     * @param presenter CouponBaseAdapter
     * @param stateManager CouponStateManager
     */
    public RecommendCouponBinder(SuningActivity activity, CouponBaseAdapter presenter, CouponStateManager stateManager) {
        super(activity, presenter, stateManager);
    }

    @Override
    public void bindItem(final int position, RecyclerView.ViewHolder holder,
                         final CouponsModel coupon, CouponCountdownTimer countdownTimer) {
        // Returns before drawing anything, so a recycled holder keeps its previous row's content.
        if(coupon == null || TextUtils.isEmpty(coupon.getActId())){
            return;
        }
        reportExposure(coupon);
        if(countdownTimer != null){
            // Passes the five inherited actions to the shared timer and snapshots its time into
            // refreshTime; without a timer, refreshTime keeps its previous value.
            countdownTimer.setStates(idleAction, receiveAction, useAction, willAction, remindAction);
            refreshTime = countdownTimer.getCurrentTime();
        }

        final CouponViewHolder viewHolder = (CouponViewHolder) holder;
        if(viewHolder instanceof FinancialCouponHolder){
            viewHolder.topReceiveLayout.setBackgroundResource(R.drawable.coupon_center_recommen_financial_n);
        }else{
            // Holders such as ReceiveCouponHolder leave topReceiveLayout null, hence the check.
            if(viewHolder.topReceiveLayout != null){
                viewHolder.topReceiveLayout.setBackgroundResource(R.drawable.coupon_center_recommen_normal_top_n);
            }
        }
        viewHolder.bottomReceiveLayout.setBackgroundResource(R.drawable.coupon_center_recommen_normal_bottom_n);
        viewHolder.confirmButton.setTextColor(activity.getResources().getColor(R.color.pub_color_f75a3b));

        // updateCouponState and CountdownCallback compare against this tag to detect that the
        // holder now shows another coupon.
        viewHolder.itemView.setTag(coupon.getActId());
        if(!TextUtils.isEmpty(coupon.getActPicUrl())){
            loadRoundImage(viewHolder.productPicView, coupon.getActPicUrl());
        }else{
            viewHolder.productPicView.setBackgroundResource(R.drawable.default_background_small);
        }

        if (!TextUtils.isEmpty(coupon.getCouponLabel())) {
            viewHolder.willOverView.setVisibility(View.VISIBLE);
            viewHolder.willOverView.setText(coupon.getCouponLabel());
        } else {
            viewHolder.willOverView.setVisibility(View.GONE);
        }

        ArrayList<String> picList = coupon.getPicList();
        List<String> vendorIdAndProductCodeList = coupon.getVendorIdAndProductCodeList();
        // Exclusive coupons with a non-empty vendor/product list draw from it; all others,
        // including exclusive ones with a null or empty list, use the picture list with part
        // number and shop code.
        if (coupon.isExclusive() && vendorIdAndProductCodeList != null && vendorIdAndProductCodeList.size() > 0) {
            bindImages(vendorIdAndProductCodeList, viewHolder);
        } else {
            bindImagesWithFallback(picList, coupon.getPartnumber(), coupon.getShopCode(), viewHolder);
        }

        // Empty or "1" shows the par value as a price and "2" as a discount; any other value type
        // leaves the previous binding's price text.
        if (TextUtils.isEmpty(coupon.getValueType()) || "1".equals(coupon.getValueType())) {
            viewHolder.priceView.setText(CommonUtils.buildPriceText(activity, "" + coupon.getParValue()));
        } else if ("2".equals(coupon.getValueType())) {
            viewHolder.priceView.setText(CommonUtils.buildDiscountText(activity, "" + coupon.getParValue()));
        }

        viewHolder.promotionView.setText(coupon.getActDesc());

        viewHolder.productDescView.setText(coupon.getShopName());
        // Carries only the act id until a result arrives, then goes into the state manager so the
        // result survives rebinding.
        final StateModel state = new StateModel();
        state.setActId(coupon.getActId());
        remindHandler = new CouponActionHandler(activity, viewHolder.confirmButton, position, coupon,
                true, presenter);
        immediateHandler = new CouponActionHandler(activity, viewHolder.confirmButton, position, coupon, presenter);
        // Only successes matter: a remind result switches to useAction, redraws, clears the button
        // listener and stores REMINDED_STATE; an immediate-get result stores USE_STATE and redraws
        // this position.
        immediateHandler.setListener(new CouponActionResultListener() {
            @Override
            public void onActionResult(boolean isSuccess, int position, CouponState nextState) {
                if (isSuccess) {
                    if (nextState == CouponState.REMIND_STATE) {
                        dispatcher.setHandler(useAction);
                        dispatcher.dispatchState(viewHolder, coupon);
                        viewHolder.confirmButton.setOnClickListener(null);
                        state.setCallstate(CouponState.REMINDED_STATE);
                        stateManager.putState(state);
                    } else if (nextState == CouponState.IMMEDIATE_GET_STATE) {
                        if (stateManager != null) {
                            state.setCallstate(CouponState.USE_STATE);
                            stateManager.putState(state);
                        }
                        if(presenter != null) {
                            presenter.refreshItem(position);
                        }
                    }
                }
            }
        });

        bindState(coupon, immediateHandler, viewHolder);
        startTimer(viewHolder, coupon, countdownTimer, new CountdownCallback(this, coupon, viewHolder));

        // Runs last, so its dispatcher choice and click listeners are what the row keeps.
        updateCouponState(coupon, immediateHandler, viewHolder, countdownTimer);
    }

    /**
     * The action is chosen in layers: stored state or start time first, then the in-use and
     * reminded flags, and the state written to the button's tag picks the listeners.
     */
    private void updateCouponState(CouponsModel coupon, CouponActionHandler handler, CouponViewHolder viewHolder,
                                   CouponCountdownTimer countdownTimer) {
        // Uses stored state only while the holder still shows this coupon and the manager has an
        // entry for its act id.
        if (stateManager != null && coupon.getActId().equals(viewHolder.itemView.getTag())
                && stateManager.getCouponMap().containsKey(coupon.getActId())) {
            BaseModel stateModel = stateManager.getCouponMap().get(coupon.getActId());
            int percent = stateManager.getProgressPercent(coupon, stateModel);
            stateManager.resolveAction(percent, coupon, stateModel, countdownTimer);
            if(!(viewHolder instanceof OutProductCouponHolder)){
                viewHolder.countdownLayout.setVisibility(View.INVISIBLE);
                showProgressLayout(viewHolder);
                bindProgress(percent, coupon, handler, viewHolder);
            }
        } else {
            // No timer, or isAtOrAfterNow false for the start time, hides the countdown and draws
            // progress from the coupon's code; otherwise the countdown shows.
            if (countdownTimer == null || !countdownTimer.isAtOrAfterNow(coupon.getStartTimeStr())) {
                viewHolder.countdownLayout.setVisibility(View.INVISIBLE);
                if(!(viewHolder instanceof OutProductCouponHolder)){
                    bindProgressByCode(coupon.getProgress(), coupon, handler, viewHolder);
                }
            } else {
                viewHolder.countdownLayout.setVisibility(View.VISIBLE);
                if(!(viewHolder instanceof OutProductCouponHolder)) {
                    hideProgressLayout(viewHolder);
                }
            }
            dispatcher.setHandler(idleAction);
            dispatcher.setEnabled(false);
            long time = CommonUtils.toMillis(coupon.getStartTimeStr());

            if(countdownTimer != null) {
                refreshTime = countdownTimer.getCurrentTime();
            }
            // A start more than 300000 ms (five minutes) ahead picks useAction, otherwise
            // remindAction: 600000 ms ahead gives useAction, 120000 ms remindAction. A past start
            // or zero refreshTime keeps the disabled idle action.
            if (refreshTime > 0 && time > refreshTime) {
                if(time - refreshTime > 5 * 60 * 1000) {
                    dispatcher.setEnabled(true);
                    dispatcher.setHandler(useAction);
                } else {
                    dispatcher.setEnabled(true);
                    dispatcher.setHandler(remindAction);
                }
                // With no remind-time entry for this act id, "-1" is passed for hour, minute and
                // second.
                RemindTimeBean remindTimeBean = useAction.getRemindTimes().get(coupon.getActId());
                if (remindTimeBean != null) {
                    dispatcher.dispatchCountdownState(stateManager, viewHolder, coupon,
                            remindTimeBean.getHour(),
                            remindTimeBean.getMinute(),
                            remindTimeBean.getSecond());
                } else {
                    dispatcher.dispatchCountdownState(stateManager, viewHolder, coupon, "-1", "-1", "-1");
                }
            }

        }

        // These flags override the timing result; in-use is checked first, so a coupon with both
        // flags gets receiveAction.
        if (stateManager != null) {
            if (stateManager.isInUse(coupon.getActId())) {
                dispatcher.setHandler(receiveAction);
            } else if (stateManager.isReminded(coupon.getActId())) {
                dispatcher.setHandler(useAction);
                dispatcher.setEnabled(true);
            }
        }

        dispatcher.dispatchState(viewHolder, coupon);
        // Remind states give the button immediateHandler and the layouts remindHandler, or clear
        // all three for exclusive coupons; OVER_STATE leaves the bottom layout without a listener;
        // other states use immediateHandler everywhere.
        CouponState state = (CouponState) viewHolder.confirmButton.getTag();
        switch (state) {
            case REMIND_STATE:
            case REMINDED_STATE:
                if(!coupon.isExclusive()){
                    viewHolder.confirmButton.setOnClickListener(immediateHandler);
                    viewHolder.bottomReceiveLayout.setOnClickListener(remindHandler);
                    if(viewHolder.topReceiveLayout != null) {
                        viewHolder.topReceiveLayout.setOnClickListener(remindHandler);
                    }
                }else{
                    viewHolder.confirmButton.setOnClickListener(null);
                    viewHolder.bottomReceiveLayout.setOnClickListener(null);
                    if(viewHolder.topReceiveLayout != null) {
                        viewHolder.topReceiveLayout.setOnClickListener(null);
                    }
                }
                break;
            case OVER_STATE:
                viewHolder.confirmButton.setOnClickListener(immediateHandler);
                if(viewHolder.topReceiveLayout != null) {
                    viewHolder.topReceiveLayout.setOnClickListener(immediateHandler);
                }
                viewHolder.bottomReceiveLayout.setOnClickListener(null);
                break;
            default:
                viewHolder.confirmButton.setOnClickListener(immediateHandler);
                viewHolder.bottomReceiveLayout.setOnClickListener(immediateHandler);
                if(viewHolder.topReceiveLayout != null) {
                    viewHolder.topReceiveLayout.setOnClickListener(immediateHandler);
                }
        }

        // Placed after the switch so a reminded coupon's button always ends without a listener.
        if (stateManager != null && stateManager.isReminded(coupon.getActId())) {
            viewHolder.confirmButton.setOnClickListener(null);
        }
    }

    private void showProgressLayout(CouponViewHolder holder) {
        if (holder.progressLayout != null) {
            holder.progressLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 倒计时回调，更新item的倒计时与进度状态
     */
    private static class CountdownCallback implements CouponSubmitListener {
        /**
         * Weak references keep the timer from holding the binder or holder alive; the coupon is
         * held strongly.
         */
        private WeakReference<RecommendCouponBinder> adapterRef;
        private WeakReference<CouponViewHolder> holderRef;
        private CouponsModel coupon;

        CountdownCallback(RecommendCouponBinder adapter, CouponsModel coupon, CouponViewHolder holder) {
            this.adapterRef = new WeakReference<RecommendCouponBinder>(adapter);
            this.holderRef = new WeakReference<CouponViewHolder>(holder);
            this.coupon = coupon;
        }
        @Override
        public void onCouponSubmit(com.mivaro.mobile.hkebuy.coupon.state2.CouponStateManager info, String actId, String hour, String min, String second) {
            // Stops when a reference was cleared, the act id is null, or the tag shows the holder
            // was rebound.
            RecommendCouponBinder adapter = adapterRef.get();
            CouponViewHolder holder = holderRef.get();
            if (adapter == null || holder == null || actId == null) {
                return;
            }
            if (!actId.equals(holder.itemView.getTag())) {
                return;
            }
            // An enabled state only redraws the countdown digits; otherwise progress is recomputed
            // as in updateCouponState when a progress layout exists, and the state is
            // redispatched.
            if (info.isEnabled()) {
                info.dispatchCountdownState(adapter.stateManager, holder, coupon, hour, min, second);
            } else {
                if (holder.progressLayout != null) {
                    if (adapter.stateManager != null && coupon.getActId().equals(holder.itemView.getTag())
                            && adapter.stateManager.getCouponMap().containsKey(coupon.getActId())) {
                        BaseModel stateModel = adapter.stateManager.getCouponMap().get(coupon.getActId());
                        int percent = adapter.stateManager.getProgressPercent(coupon, stateModel);
                        adapter.bindProgress(percent, coupon, adapter.immediateHandler, holder);
                    } else {
                        adapter.bindProgressByCode(coupon.getProgress(), coupon, adapter.immediateHandler, holder);
                    }
                    if(adapter.presenter != null) {
                        adapter.presenter.refresh();
                    }
                }
                info.dispatchState(holder, coupon);
            }
        }
    }

    /**
     * Queues one entry per call; without a timer no countdown callbacks ever arrive.
     */
    protected void startTimer(CouponViewHolder viewHolder, CouponsModel couponEntity,
                              CouponCountdownTimer countdownTimer, CouponSubmitListener listener) {
        if(countdownTimer != null){
            TimerModel timerBean = new TimerModel();
            timerBean.setStartTime(couponEntity.getStartTimeStr());
            timerBean.setEndTime(couponEntity.getEndTimeStr());
            timerBean.setActId(couponEntity.getActId());
            timerBean.setTimeCallbackI(listener);
            countdownTimer.addTimer(timerBean);

        }
    }

    private void hideProgressLayout(CouponViewHolder viewHolder) {
        if(viewHolder.progressLayout != null) {
            // INVISIBLE keeps the space the progress area takes in the layout.
            viewHolder.progressLayout.setVisibility(View.INVISIBLE);
        }
    }
}
