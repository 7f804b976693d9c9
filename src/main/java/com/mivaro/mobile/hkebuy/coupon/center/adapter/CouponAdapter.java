/*
 * Binds one coupon item of the coupon center list. bindItem fills text and images, aligns the
 * swipe layers, builds the remind and receive click handlers, registers a countdown timer and then
 * picks the item's state. The state is picked through the inherited dispatcher: its handler and
 * enabled flag are set step by step and then applied by dispatchState, so the last handler set
 * before dispatch wins. Saved per-item state in the state manager, keyed by actId, takes
 * precedence over the choice made from times. Timer ticks come back through WeakTimerCallback,
 * which redraws only while the holder still shows the same actId.
 */
package com.mivaro.mobile.hkebuy.coupon.center.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.coupon.action.CouponActionHandler;
import com.mivaro.mobile.hkebuy.coupon.action.CouponSubmitListener;
import com.mivaro.mobile.hkebuy.coupon.adapter.CouponBaseAdapter;
import com.mivaro.mobile.hkebuy.coupon.state2.ReceiveStateHandler;
import com.mivaro.mobile.hkebuy.coupon.receive.CloudCouponHolder;
import com.mivaro.mobile.hkebuy.coupon.receive.CouponViewHolder;
import com.mivaro.mobile.hkebuy.coupon.state.CouponState;
import com.mivaro.mobile.hkebuy.coupon.util.CommonUtils;
import com.mivaro.mobile.hkebuy.coupon.util.CouponCountdownTimer;
import com.mivaro.mobile.hkebuy.coupon.util.CouponLayoutHelper;
import com.mivaro.mobile.hkebuy.transaction.couponscenter.bean.BaseModel;
import com.mivaro.mobile.hkebuy.transaction.couponscenter.bean.CouponsModel;
import com.mivaro.mobile.hkebuy.transaction.couponscenter.bean.RemindTimeBean;
import com.mivaro.mobile.hkebuy.transaction.couponscenter.bean.StateModel;
import com.mivaro.mobile.hkebuy.transaction.couponscenter.bean.TimerModel;

import java.lang.ref.WeakReference;

public class CouponAdapter extends CouponItemBinder{

    /**
     * Static, so every adapter instance shares these widths; 0 means not yet measured. Once
     * measured, they are reused for all later binds.
     */
    public static int itemWidth,actionWidth;
    private CouponCountdownTimer timeProvider;
    /**
     * Both are replaced on every bindItem, so they hold the handlers of the most recently bound
     * item. bindCouponState and WeakTimerCallback read these fields.
     */
    private CouponActionHandler remindClickListener,receiveClickListener;

    public CouponAdapter(SuningActivity activity, CouponBaseAdapter baseAdapter, CouponStateManager manager) {
        super(activity, baseAdapter, manager);
    }

    /**
     * Picks the item's state and click targets. If state is saved for this actId, progress is
     * restored from the state manager. Otherwise the start time is compared with refreshTime to
     * show or hide progress and to choose the use or remind handler. After that, saved in-use or
     * reminded flags can replace the handler before dispatch.
     */
    private void bindCouponState(final CouponsModel tempModel, final CouponActionHandler receiveClickListener, final CouponViewHolder viewHolder) {
        CouponCountdownTimer couponCountdownTimer = timeProvider;
        long startTime=CommonUtils.toMillis(tempModel.getStartTimeStr());
        // The tag check requires that the holder still shows this coupon. Without saved state the
        // item takes the branch that works from times.
        if (stateManager!=null && tempModel.getActId().equals(viewHolder.itemView.getTag())
                && stateManager.getCouponMap().containsKey(tempModel.getActId())){
            //恢复状态时更新进度条
            BaseModel model = stateManager.getCouponMap().get(tempModel.getActId());
            if (!(tempModel.getActId()!=null&&tempModel.getActId().equals(viewHolder.itemView.getTag()))){
                viewHolder.countdownLayout.setVisibility(View.INVISIBLE);
                viewHolder.progressLayout.setVisibility(View.VISIBLE);
                viewHolder.confirmButton.setText(activity.getString(R.string.coupon_center_recieve_immediately));
            }else {
                // The percent is computed once and passed to both resolveAction and bindProgress,
                // so both work from the same value.
                int progressPercent = stateManager.getProgressPercent(tempModel, model);
                stateManager.resolveAction(progressPercent,tempModel,model,timeProvider);
                bindProgress(progressPercent,tempModel,receiveClickListener,viewHolder);
            }
        }else {
            // refreshTime here still holds the value read from the timer in bindItem. A start
            // already past shows the progress bar, except on CloudCouponHolder items; a future
            // start hides it.
            if (startTime<refreshTime){
                if (!(viewHolder instanceof CloudCouponHolder)){
                    bindProgressByCode(tempModel.getProgress(),tempModel,receiveClickListener,viewHolder);
                }
            }else {
                hideBackLayer(viewHolder);
            }
            // Default: a new idle handler with the dispatcher disabled. Only a future start time
            // below enables it.
            idleAction=new ReceiveStateHandler();
            dispatcher.setHandler(idleAction);
            dispatcher.setEnabled(false);
            if (couponCountdownTimer!=null){
                refreshTime=couponCountdownTimer.getCurrentTime();
            }
            // The countdown path runs only when the clock is known (refreshTime > 0) and the start
            // lies ahead.
            if (refreshTime>0 && startTime>refreshTime){
                // more than five minutes before the start time
                if (((startTime-refreshTime)>5*60*1000)){
                    dispatcher.setEnabled(true);
                    dispatcher.setHandler(useAction);
                }else {
                    dispatcher.setEnabled(true);
                    dispatcher.setHandler(remindAction);
                }
                // These are the countdown parts the use handler holds for this actId. Without
                // them, "-1" is passed for hour, minute and second.
                RemindTimeBean remindTimeBean = useAction.getRemindTimes().get(tempModel.getActId());
                if (remindTimeBean!=null){
                    dispatcher.dispatchCountdownState(stateManager,viewHolder,tempModel,remindTimeBean.getHour(),
                            remindTimeBean.getMinute(),remindTimeBean.getSecond());
                }else {
                    dispatcher.dispatchCountdownState(stateManager,viewHolder,tempModel,"-1","-1","-1");
                }
            }
        }
        // Saved flags replace the handler chosen from times. In use is checked first and switches
        // to receive; otherwise reminded switches to use and enables the dispatcher.
        if (stateManager!=null &&stateManager.isInUse(tempModel.getActId())){
            dispatcher.setHandler(receiveAction);
        }else if (stateManager!=null &&stateManager.isReminded(tempModel.getActId())){
            dispatcher.setHandler(useAction);
            dispatcher.setEnabled(true);
        }
        dispatcher.dispatchState(viewHolder,tempModel);
        // Requires dispatchState to have left a CouponState tag on the confirm button. The tag
        // decides which layouts get the remind handler and which get the receive handler.
        switch ((CouponState) viewHolder.confirmButton.getTag()){
            case REMIND_STATE:
            // In these states the left layout sets a reminder, while the button and right layout
            // receive.
            case REMINDED_STATE:viewHolder.confirmButton.setOnClickListener(this.receiveClickListener);
                viewHolder.rightReceiveLayout.setOnClickListener(this.receiveClickListener);
                viewHolder.leftReceiveLayout.setOnClickListener(this.remindClickListener);
                break;
            case OVER_STATE:
                //已过期或即将过期点击事件为立即领取
                viewHolder.confirmButton.setOnClickListener(this.receiveClickListener);
                viewHolder.rightReceiveLayout.setOnClickListener(this.receiveClickListener);
                viewHolder.leftReceiveLayout.setOnClickListener(null);
                break;
            // Every other state sends all four click targets, including the detail layer, to the
            // receive handler.
            default:viewHolder.rightReceiveLayout.setOnClickListener(this.receiveClickListener);
                viewHolder.confirmButton.setOnClickListener(this.receiveClickListener);
                viewHolder.leftReceiveLayout.setOnClickListener(this.receiveClickListener);
                viewHolder.picDetailLayout.setOnClickListener(this.receiveClickListener);
                break;
        }
        // This must run after the switch. A reminded item ends with no click handler on the button
        // or right layout, whatever the switch set.
        if (stateManager!=null &&stateManager.isReminded(tempModel.getActId())){
            viewHolder.rightReceiveLayout.setOnClickListener(null);
            viewHolder.confirmButton.setOnClickListener(null);
        }
    }

    /**
     * Order matters. The itemView tag is set before the state and timer code that compares it with
     * actId. The receive handler also gets its result callback before bindState and
     * bindCouponState use it.
     */
    @Override
    public void bindItem(final int position, RecyclerView.ViewHolder holder, final CouponsModel tempModel, CouponCountdownTimer baseCountdownTimer) {
        // With no model or no actId the holder is left unbound, because actId is the key for tags,
        // timers and saved state.
        if (tempModel==null||TextUtils.isEmpty(tempModel.getActId())){
            return;
        }
        reportExposure(tempModel);
        // A non-null timer becomes the adapter's clock and receives the current handlers. With
        // null, the previous timer and refreshTime stay, and startTimer registers nothing.
        if (baseCountdownTimer!=null){
            timeProvider= baseCountdownTimer;
            timeProvider.setStates(idleAction,receiveAction,useAction,willAction,remindAction);
            refreshTime=timeProvider.getCurrentTime();
        }
        final CouponViewHolder viewHolder = (CouponViewHolder) holder;
        //设置ItemView的ActId,便于更新进度时检查匹配
        viewHolder.itemView.setTag(tempModel.getActId());
        bindCouponView(tempModel, viewHolder);
        // A new StateModel for each bind carries this actId into the result callback, which stores
        // it in the state manager.
        final StateModel stateModel = new StateModel();
        stateModel.setActId(tempModel.getActId());
        alignSwipeWidth(viewHolder);
        remindClickListener = new CouponActionHandler(activity,viewHolder.confirmButton,position,tempModel,true,presenter);
        receiveClickListener = new CouponActionHandler(activity,viewHolder.confirmButton,position,tempModel,presenter);
        receiveClickListener.setListener(new CouponStateCallback(CouponAdapter.this,stateModel,viewHolder,tempModel));
        bindState(tempModel, receiveClickListener, viewHolder);
        viewHolder.progressLayout.setTag(tempModel.getActId());
        startTimer(viewHolder, tempModel, baseCountdownTimer, new WeakTimerCallback(CouponAdapter.this,tempModel,viewHolder));
        bindCouponState(tempModel, receiveClickListener,viewHolder);
    }

    /**
     * Fills the static content. An empty picture URL falls back to a default image, and an empty
     * label hides the label view.
     */
    private void bindCouponView(CouponsModel tempModel, CouponViewHolder viewHolder) {
        if (!TextUtils.isEmpty(tempModel.getActPicUrl())) {
            loadImage16(viewHolder.productPicView, tempModel.getActPicUrl());
        } else {
            viewHolder.productPicView.setImageResource(R.drawable.default_background_small);
        }
        if (!TextUtils.isEmpty(tempModel.getCouponLabel())) {
            viewHolder.willOverView.setVisibility(View.VISIBLE);
            viewHolder.willOverView.setText(tempModel.getCouponLabel());
        }else {
            viewHolder.willOverView.setVisibility(View.GONE);
        }
        bindImagesWithFallback(tempModel.getPicList(), tempModel.getPartnumber(), tempModel.getShopCode(), viewHolder);
        // A value type that is empty or "1" shows an amount, and "2" shows a discount. Any other
        // value leaves the priceView text of a recycled holder unchanged.
        if(TextUtils.isEmpty(tempModel.getValueType()) || "1".equals(tempModel.getValueType())){
            viewHolder.priceView.setText(CommonUtils.buildPriceText(activity, tempModel.getParValue() + ""));
        }else if("2".equals(tempModel.getValueType())){
            viewHolder.priceView.setText(CommonUtils.buildDiscountText(activity,tempModel.getParValue()+""));
        }
        viewHolder.promotionView.setText(tempModel.getActDesc());
        // Only the exact description "全额抵用" gets the plain price and "元" put in front of it. Any
        // other description is shown as it is.
        viewHolder.priceInfoView.setText(tempModel.getActDesc().equals("全额抵用")?
                CommonUtils.buildPlainPrice(activity,tempModel.getParValue()+"")+"元"+tempModel.getActDesc()
                :tempModel.getActDesc());
        viewHolder.productDescView.setText(tempModel.getShopName());
        viewHolder.shopNameView.setText(tempModel.getShopName());
    }

    /**
     * Shifts the detail layer to the right so that only the action part stays visible;
     * the widths are measured once and reused for all items.
     */
    private void alignSwipeWidth(final CouponViewHolder viewHolder) {
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.picDetailLayout.getLayoutParams();
        // Width 0 means not yet measured, so measuring waits for layout. The check is repeated
        // inside because several items may register listeners before the first layout runs.
        if (itemWidth==0){
            CouponLayoutHelper.addGlobalLayoutListener(viewHolder.leftReceiveLayout, new CouponLayoutHelper.GlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (itemWidth==0){
                        itemWidth = viewHolder.leftReceiveLayout.getWidth();
                        actionWidth = viewHolder.rightReceiveLayout.getWidth();
                    }
                    // This uses the same formula as the else branch, with this holder's own
                    // widths. For example, a left width of 300 and a right width of 100 give
                    // rightMargin -200 and width 300.
                    layoutParams.rightMargin=-(viewHolder.leftReceiveLayout.getWidth() - viewHolder.rightReceiveLayout.getWidth());
                    layoutParams.width=itemWidth;
                    viewHolder.picDetailLayout.setLayoutParams(layoutParams);
                }
            });
        }else {
            layoutParams.rightMargin=-(itemWidth-actionWidth);
            layoutParams.width=itemWidth;
            viewHolder.picDetailLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Registers one TimerModel per bind with the coupon's start, end and actId, so the timer can
     * call back with countdown parts. Nothing is registered when there is no timer.
     */
    protected void startTimer(CouponViewHolder viewHolder, CouponsModel tempModel, CouponCountdownTimer baseCountdownTimer, CouponSubmitListener baseCouponSubmitListener) {
        if(baseCountdownTimer!=null){
            TimerModel timerModel = new TimerModel();
            timerModel.setStartTime(tempModel.getStartTimeStr());
            timerModel.setEndTime(tempModel.getEndTimeStr());
            timerModel.setActId(tempModel.getActId());
            timerModel.setTimeCallbackI(baseCouponSubmitListener);
            baseCountdownTimer.addTimer(timerModel);
        }
    }

    private void hideBackLayer(CouponViewHolder holder) {
        if (holder.progressLayout != null) {
            holder.progressLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Static and holding weak references, so a pending timer does not keep the adapter or a
     * recycled holder alive. Ticks that arrive after either is collected are dropped.
     */
    private static class WeakTimerCallback implements CouponSubmitListener{
        private WeakReference<CouponAdapter> adapterRef;
        private WeakReference<CouponViewHolder> holderRef;
        private CouponsModel model;

        WeakTimerCallback(CouponAdapter adapter, CouponsModel model,CouponViewHolder holder) {
            adapterRef=new WeakReference<>(adapter);
            holderRef=new WeakReference<>(holder);
            this.model=model;
        }

        @Override
        public void onCouponSubmit(com.mivaro.mobile.hkebuy.coupon.state2.CouponStateManager dispatcher, String actId, String hour, String minute, String second) {
            CouponAdapter adapter = adapterRef.get();
            CouponViewHolder viewHolder = holderRef.get();
            // The tick is ignored if the actId is null or the recycled holder is now tagged with
            // another actId.
            if (adapter == null|| viewHolder == null||actId==null|| !actId.equals(viewHolder.itemView.getTag())){
                return;
            }
            // An enabled dispatcher redraws the countdown from the tick's parts. A disabled one
            // redraws the progress bar and then the state.
            if (dispatcher.isEnabled()){
                dispatcher.dispatchCountdownState(adapter.stateManager,viewHolder,model,hour,minute,second);
            }else {
                if (viewHolder.progressLayout !=null){
                    BaseModel baseModel;
                    int progress;
                    // Progress is taken from saved state when it exists for this actId, and
                    // otherwise from the model's own progress value.
                    if (adapter.stateManager!=null && model.getActId().equals(viewHolder.itemView.getTag())
                            && adapter.stateManager.getCouponMap().containsKey(model.getActId())){
                        //恢复状态时更新进度条
                        baseModel = adapter.stateManager.getCouponMap().get(model.getActId());
                        progress = adapter.stateManager.getProgressPercent(model,baseModel);
                    }else {
                        progress = CommonUtils.parseIntSafe(model.getProgress());
                    }
                    // This reads the adapter's current receive handler field, which the latest
                    // bindItem set.
                    adapter.bindProgress(progress,model,adapter.receiveClickListener,viewHolder);
                    if (adapter.presenter!=null){
                        adapter.presenter.refresh();
                    }
                }
                // Runs even when the holder has no progress layout.
                dispatcher.dispatchState(viewHolder,model);
            }
        }
    }
}
