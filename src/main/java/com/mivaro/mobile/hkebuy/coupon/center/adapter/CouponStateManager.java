/*
 * Keeps coupon details returned by two server queries, plus per-activity call states, and turns
 * them into a progress percent and a state handler for each coupon row. loadEBuyCoupons and
 * loadFinancialCoupons start tasks whose results come back through resultListener. The listener
 * merges them into couponMap, keyed by activity id or activity code, and asks the presenter to
 * refresh. Rows read couponMap, call getProgressPercent, and pass that percent to resolveAction,
 * which writes its choice into the state2.CouponStateManager singleton and returns the handler it
 * now holds. Because that singleton and serverTime outlive each call, every resolution overwrites
 * the handler left by the previous row.
 */
package com.mivaro.mobile.hkebuy.coupon.center.adapter;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.coupon.adapter.CouponBaseAdapter;
import com.mivaro.mobile.hkebuy.coupon.state2.CouponStateHandler;
import com.mivaro.mobile.hkebuy.coupon.state2.OverStateHandler;
import com.mivaro.mobile.hkebuy.coupon.state2.ReceiveStateHandler;
import com.mivaro.mobile.hkebuy.coupon.state2.RemindStateHandler;
import com.mivaro.mobile.hkebuy.coupon.state2.UseStateHandler;
import com.mivaro.mobile.hkebuy.coupon.state2.WillStateHandler;
import com.mivaro.mobile.hkebuy.coupon.state.CouponState;
import com.mivaro.mobile.hkebuy.coupon.task.EBuyCouponsTask;
import com.mivaro.mobile.hkebuy.coupon.task.FinancialCouponsTask;
import com.mivaro.mobile.hkebuy.coupon.util.CommonUtils;
import com.mivaro.mobile.hkebuy.coupon.util.CouponCountdownTimer;
import com.mivaro.mobile.hkebuy.transaction.couponscenter.bean.BaseModel;
import com.mivaro.mobile.hkebuy.transaction.couponscenter.bean.CouponsModel;
import com.mivaro.mobile.hkebuy.transaction.couponscenter.bean.EBuyCouponModel;
import com.mivaro.mobile.hkebuy.transaction.couponscenter.bean.FinancialCouponModel;
import com.mivaro.mobile.hkebuy.transaction.couponscenter.bean.StateModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds coupon details fetched from the server (couponMap) and per-activity states (stateMap), and
 * picks the state handler for each coupon through the shared state2.CouponStateManager.
 */
public class CouponStateManager {
    /**优惠券返回信息**/
    private ConcurrentHashMap<String, BaseModel> couponMap = new ConcurrentHashMap<>();
    /**
     * Keyed by activity id. putState replaces an earlier entry for the same id, and isReminded and
     * isInUse read the stored call state.
     */
    private ConcurrentHashMap<String, StateModel> stateMap = new ConcurrentHashMap<>();
    /**
     * Shared singleton from getInstance, so setHandler and setEnabled here change what
     * CouponItemBinder and any other holder of that instance see.
     */
    private final com.mivaro.mobile.hkebuy.coupon.state2.CouponStateManager dispatcher;
    private CouponBaseAdapter presenter;
    private ReceiveStateHandler idleAction;
    private UseStateHandler receiveAction;
    private RemindStateHandler useAction;
    private OverStateHandler willAction;
    private WillStateHandler remindAction;
    /** 服务器时间 */
    private long serverTime;
    /**处理后台返回信息接口**/
    private SuningNetTask.OnResultListener resultListener = new SuningNetTask.OnResultListener() {
        // Task ids 261 and 262 are set by loadEBuyCoupons and loadFinancialCoupons. Any other id
        // is ignored, and so is a failed result.
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            if (task == null || result == null) {
                return;
            }
            switch (task.getId()) {
                case 261: // 易购优惠券查询
                    if (result.isSuccess()) {
                        // The data is cast to a list of EBuyCouponModel. Null entries are skipped,
                        // and a later entry with the same activity id replaces an earlier one,
                        // including one from a previous query.
                        List<EBuyCouponModel> coupons = (ArrayList) result.getData();
                        if (coupons == null || couponMap == null) {
                            return;
                        }
                        int size = coupons.size();
                        for (int i = 0; i < size; i++) {
                            if (coupons.get(i) != null) {
                                couponMap.put(coupons.get(i).getActivityId(), coupons.get(i));
                            }
                        }
                        // presenter.refresh() is called once per successful response, after the
                        // whole list has been merged.
                        if (presenter != null) {
                            presenter.refresh();
                        }
                    }
                    break;
                case 262: // 金融优惠券查询
                    if (result.isSuccess()) {
                        List<FinancialCouponModel> coupons = (ArrayList) result.getData();
                        if (coupons == null || couponMap == null) {
                            return;
                        }
                        int size = coupons.size();
                        for (int i = 0; i < size; i++) {
                            if (coupons.get(i) != null) {
                                // Financial coupons are keyed by activity code instead of activity
                                // id, in the same map as the eBuy coupons.
                                couponMap.put(coupons.get(i).getActivityCode(), coupons.get(i));
                            }
                        }
                        if (presenter != null) {
                            presenter.refresh();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public CouponStateManager(CouponBaseAdapter presenter) {
        this.presenter = presenter;
        this.dispatcher = com.mivaro.mobile.hkebuy.coupon.state2.CouponStateManager.getInstance();
        this.idleAction = new ReceiveStateHandler();
        this.receiveAction = new UseStateHandler();
        this.useAction = new RemindStateHandler();
        this.willAction = new OverStateHandler();
        this.remindAction = new WillStateHandler();
    }

    /**
     * 获取易购优惠券信息
     *
     * @param eitems 易购优惠券请求信息列表
     */
    public void loadEBuyCoupons(ArrayList<CouponsModel> eitems) {
        if (eitems == null) {
            return;
        }
        EBuyCouponsTask task = new EBuyCouponsTask();
        task.setCouponList(eitems);
        // Id 261 is how resultListener tells this response apart from the financial query.
        task.setId(261);
        task.setOnResultListener(resultListener);
        task.execute();
    }

    /**
     * 获取金融优惠券信息
     *
     * @param coupons 金融优惠券请求信息列表
     */
    public void loadFinancialCoupons(ArrayList<CouponsModel> coupons) {
        FinancialCouponsTask task = new FinancialCouponsTask();
        task.setCoupons(coupons);
        // Id 262 routes this response to the financial branch of resultListener.
        task.setId(262);
        task.setOnResultListener(resultListener);
        task.execute();
    }

    /**
     * 易购优惠券领取进度
     *
     * @param coupon 优惠券请求信息
     * @return 领取进度条值
     */
    private float calcEBuyProgress(CouponsModel coupon, BaseModel baseItem) {
        // This is reached only through getProgressPercent after its instanceof check, so the cast
        // holds.
        EBuyCouponModel eBuyItem = (EBuyCouponModel) baseItem;
        int progress = CommonUtils.parseIntSafe(coupon.getProgress());

        // Any of three sold-out signals returns 100 at once: a zero remaining count, a remaining
        // amount at or below zero, or both the day's remaining count and the receive times at
        // zero. An unparsable remaining amount is logged, and the later checks still run.
        if (!TextUtils.isEmpty(eBuyItem.getRemainCount()) && CommonUtils.parseIntSafe(eBuyItem.getRemainCount()) == 0) {
            return 100;
        }

        if (!CommonUtils.isEmptyOrNull(eBuyItem.getRemainAmt())) {
            try {
                if (Double.parseDouble(eBuyItem.getRemainAmt()) <= 0) {
                    return 100;
                }
            } catch (NumberFormatException e) {
                SuningLog.e(e.toString());
            }
        }

        if (!TextUtils.isEmpty(eBuyItem.getDayRemainCount()) && CommonUtils.parseIntSafe(eBuyItem.getDayRemainCount()) == 0
                && !TextUtils.isEmpty(eBuyItem.getReceiveTimes()) && CommonUtils.parseIntSafe(eBuyItem.getReceiveTimes()) == 0) {
            return 100;
        }

        String totalCount;
        String remainCount;
        // The daily limit and daily remainder are preferred over the activity totals. When neither
        // pair is complete, both counts become "0".
        if (!TextUtils.isEmpty(coupon.getDayTimesLimit()) && !TextUtils.isEmpty(eBuyItem.getDayRemainCount())) {
            totalCount = coupon.getDayTimesLimit();
            remainCount = eBuyItem.getDayRemainCount();
        } else if (!TextUtils.isEmpty(eBuyItem.getActCount()) && !TextUtils.isEmpty(eBuyItem.getRemainCount())) {
            totalCount = eBuyItem.getActCount();
            remainCount = eBuyItem.getRemainCount();
        } else {
            totalCount = "0";
            remainCount = "0";
        }

        // Percent is (total - remaining) / total * 100, forced to 100 when remaining exceeds
        // total. Example: total 10 and remaining 4 give 6 / 10.0 * 100 = 60. When both parse to 0,
        // the division is 0 / 0f, which is NaN, so the comparison below is false and the coupon's
        // own progress is kept.
        float percent =  CommonUtils.parseIntSafe(totalCount) -  CommonUtils.parseIntSafe(remainCount)>=0 ? 100 * ((CommonUtils.parseIntSafe(totalCount) - CommonUtils.parseIntSafe(remainCount)) / CommonUtils.parseFloatSafe(totalCount)):100;
        // The larger of the computed percent and the coupon's own progress is returned, truncated
        // to int; for example, 66.7 becomes 66.
        if (percent > progress) {
            progress = (int) percent;
        }
        return progress;
    }

    public int getProgressPercent(CouponsModel coupon, BaseModel baseItem) {
        // -1 tells bindProgress there is nothing to show; it is also returned for a model type
        // that is neither eBuy nor financial.
        if (coupon == null || baseItem == null) {
            return -1;
        } else {
            float progress;
            if (baseItem instanceof EBuyCouponModel) {
                progress = calcEBuyProgress(coupon, baseItem);
            } else if(baseItem instanceof FinancialCouponModel){
                progress = calcFinancialProgress(coupon,baseItem);
            } else {
                return -1;
            }
            // Both calc methods return whole numbers, so this cast loses nothing.
            return (int) progress;
        }
    }

    /**
     * 金融领取进度条
     *
     * @param coupon 优惠券请求信息
     * @return 领取进度条值
     */
    private float calcFinancialProgress(CouponsModel coupon, BaseModel baseItem) {
        FinancialCouponModel fItem = (FinancialCouponModel) baseItem;
        int progress = CommonUtils.parseIntSafe(coupon.getProgress());

        // A zero left count at the overall, weekly or daily level means sold out and returns 100.
        // The isEmpty checks keep a missing field from triggering this.
        if ((CommonUtils.parseIntSafe(fItem.getActivityUseTimesLeft()) == 0 && !TextUtils.isEmpty(fItem.getActivityUseTimesLeft()))
                || (CommonUtils.parseIntSafe(fItem.getActivityWeekUseTimesLeft()) == 0 && !TextUtils.isEmpty(fItem.getActivityWeekUseTimesLeft()))
                || (CommonUtils.parseIntSafe(fItem.getActivityDayUseTimesLeft()) == 0 && !TextUtils.isEmpty(fItem.getActivityDayUseTimesLeft()))) {
            return 100;
        }

        String totalCount;
        String remainCount;
        boolean isOutProgress = false;

        // Daily counts are preferred, then weekly, then overall. Without any complete pair,
        // isOutProgress returns the coupon's own progress without dividing.
        if (!TextUtils.isEmpty(fItem.getActivityDayUseTimes()) && !TextUtils.isEmpty(fItem.getActivityDayUseTimesLeft())) {
            totalCount = fItem.getActivityDayUseTimes();
            remainCount = fItem.getActivityDayUseTimesLeft();
        } else if (!TextUtils.isEmpty(fItem.getActivityWeekUseTimes()) && !TextUtils.isEmpty(fItem.getActivityWeekUseTimesLeft())) {
            totalCount = fItem.getActivityWeekUseTimes();
            remainCount = fItem.getActivityWeekUseTimesLeft();
        } else if (!TextUtils.isEmpty(fItem.getActivityUseTimes()) && !TextUtils.isEmpty(fItem.getActivityUseTimesLeft())) {
            totalCount = fItem.getActivityUseTimes();
            remainCount = fItem.getActivityUseTimesLeft();
        } else {
            totalCount = "0";
            remainCount = "0";
            isOutProgress = true;
        }

        if (isOutProgress) {
            return progress;
        }

        // Same formula as the eBuy case. Example: a daily total of 5 with 5 left gives 0 percent,
        // so a higher coupon progress such as 20 is kept.
        float percent =  CommonUtils.parseIntSafe(totalCount) -  CommonUtils.parseIntSafe(remainCount)>=0 ? 100 * ((CommonUtils.parseIntSafe(totalCount) - CommonUtils.parseIntSafe(remainCount)) / CommonUtils.parseFloatSafe(totalCount)):100;
        if (percent > progress) {
            progress = (int) percent;
        }
        return progress;
    }

    /**
     * 解析优惠券状态处理器
     *
     * @param progress
     * @param coupon
     * @param baseItem
     * @param timer    倒计时器
     * @return 状态处理器
     */
    public CouponStateHandler resolveAction(int progress, CouponsModel coupon, BaseModel baseItem, CouponCountdownTimer timer) {
        // The method starts from a fresh ReceiveStateHandler, which is what comes back when
        // baseItem is neither model type. A null coupon or baseItem instead returns whatever
        // handler the shared dispatcher currently holds.
        CouponStateHandler handler = new ReceiveStateHandler();
        if (coupon == null || baseItem == null) {
            handler = dispatcher.getHandler();
        } else {
            if (baseItem instanceof EBuyCouponModel) {
                handler = resolveEBuyAction(progress, coupon, baseItem, timer);
            } else if (baseItem instanceof FinancialCouponModel) {
                handler = resolveFinancialAction(progress, coupon, baseItem, timer);
            }
        }
        return handler;
    }

    /**
     * 优惠券状态记录
     *
     * @param stateModel 优惠券状态
     */
    public void putState(StateModel stateModel) {
        if (stateModel == null || stateMap == null) {
            return;
        }
        stateMap.put(stateModel.getActId(), stateModel);
    }

    /**
     * 判断优惠券是否处于提醒中状态
     *
     * @param actId 优惠券活动
     * @return true=已提醒；else=false
     */
    public boolean isReminded(String actId) {
        if (actId == null || stateMap == null || !stateMap.containsKey(actId)) {
            return false;
        }
        // Unknown ids and null entries count as not reminded.
        StateModel state = stateMap.get(actId);
        if (state == null) {
            return false;
        }
        return CouponState.REMINDED_STATE == state.getCallstate();
    }

    /**
     * 清除状态集合
     */
    public void clearStates() {
        // Only call states are cleared; couponMap keeps the fetched details.
        if (stateMap != null) {
            stateMap.clear();
        }
    }

    private CouponStateHandler resolveFinancialAction(int progress, CouponsModel couponItem,
                                                      BaseModel baseItem, CouponCountdownTimer timeServicer) {
        // The dispatcher is reset to idleAction first, so this call starts from idleAction instead
        // of the handler left by the previous row.
        dispatcher.setHandler(idleAction);
        if (!(baseItem instanceof FinancialCouponModel)) {
            return dispatcher.getHandler();
        }
        FinancialCouponModel financialCouponModel = (FinancialCouponModel) baseItem;

        // At 100 percent or more, a matched coupon gets willAction and an unmatched one gets
        // receiveAction, and the start-time check below is skipped.
        if (progress >= 100) {
            if (!((FinancialCouponModel) baseItem).getIsMatched()) {
                dispatcher.setHandler(receiveAction);
            } else if (financialCouponModel.getIsMatched()) {
                dispatcher.setHandler(willAction);
            }
        } else {
            // Below 100, the same matched flag picks idleAction or receiveAction, and a future
            // start time can then replace that choice.
            if (financialCouponModel.getIsMatched()) {
                dispatcher.setHandler(idleAction);
            } else {
                dispatcher.setHandler(receiveAction);
            }
            // serverTime is updated only when a timer is passed. With a null timer, the value from
            // an earlier call is used, and while it is still 0 the start-time check never runs.
            long starTime = CommonUtils.toMillis(couponItem.getStartTimeStr());
            if (timeServicer != null) {
                serverTime = timeServicer.getCurrentTime();
            }
            if (serverTime > 0 && starTime > serverTime) {
                // 5 * 60 * 1000 is five minutes in milliseconds. Example: a start 10 minutes after
                // server time gives 600000 > 300000 and selects useAction, while a start 3 minutes
                // ahead gives 180000 and selects remindAction.
                if ((starTime - serverTime) > 5 * 60 * 1000) { // 距离有效期大于五分钟
                    dispatcher.setEnabled(true);
                    dispatcher.setHandler(useAction);

                } else {
                    // 即将生效
                    dispatcher.setEnabled(true);
                    dispatcher.setHandler(remindAction);
                }
            }
        }
        return dispatcher.getHandler();
    }

    private CouponStateHandler resolveEBuyAction(int progress, CouponsModel couponItem,
                                                 BaseModel baseItem, CouponCountdownTimer timeServicer) {
        if (!(baseItem instanceof EBuyCouponModel)) {
            return dispatcher.getHandler();
        }

        EBuyCouponModel eBuyItem = (EBuyCouponModel) baseItem;
        String receiveTimes = eBuyItem.getReceiveTimes();
        // A member remaining count of zero selects receiveAction with the dispatcher disabled, and
        // the start-time check in the else branch is skipped.
        if (!TextUtils.isEmpty(eBuyItem.getMemberRemainCount()) && CommonUtils.parseIntSafe(eBuyItem.getMemberRemainCount()) == 0) {
            dispatcher.setEnabled(false);
            dispatcher.setHandler(receiveAction);
        } else {
            // With receive times at zero or more and the member's daily remainder at zero, an
            // unfinished coupon gets receiveAction; otherwise it gets idleAction. Progress of 100
            // or more gives willAction in both cases.
            if ((!TextUtils.isEmpty(receiveTimes) && CommonUtils.parseIntSafe(receiveTimes) >= 0) &&
                    (!TextUtils.isEmpty(eBuyItem.getMemberDayRemainCount()) && CommonUtils.parseIntSafe(eBuyItem.getMemberDayRemainCount()) == 0)) {
                if (progress >= 100) {
                    dispatcher.setEnabled(false);
                    dispatcher.setHandler(willAction);
                } else {
                    dispatcher.setEnabled(false);
                    dispatcher.setHandler(receiveAction);
                }
            } else {
                if (progress >= 100) {
                    dispatcher.setEnabled(false);
                    dispatcher.setHandler(willAction);
                } else {
                    dispatcher.setEnabled(false);
                    dispatcher.setHandler(idleAction);
                }
            }

            // As in resolveFinancialAction, a start time still in the future overrides the handler
            // chosen above and re-enables the dispatcher.
            long starTime = CommonUtils.toMillis(couponItem.getStartTimeStr());
            if (timeServicer != null) {
                serverTime = timeServicer.getCurrentTime();
            }
            if (serverTime > 0 && starTime > serverTime) {
                if ((starTime - serverTime) > 5 * 60 * 1000) { // 距离有效期大于五分钟
                    dispatcher.setEnabled(true);
                    dispatcher.setHandler(useAction);

                } else {
                    // 即将生效
                    dispatcher.setEnabled(true);
                    dispatcher.setHandler(remindAction);
                }
            }
        }
        return dispatcher.getHandler();
    }

    /**
     * 判断优惠券是否处于使用状态
     *
     * @param actId 优惠券活动
     * @return true=使用状态；else=false
     */
    public boolean isInUse(String actId) {
        // Returns true only when a state is stored for actId and its call state is USE_STATE.
        if (actId == null || stateMap == null || !stateMap.containsKey(actId)) {
            return false;
        }
        StateModel state = stateMap.get(actId);
        if (state == null) {
            return false;
        }
        return CouponState.USE_STATE == state.getCallstate();
    }

    /**
     * Returns the live map, not a copy, so callers see later merges from resultListener, and
     * anything they change affects this manager.
     */
    public ConcurrentHashMap<String,BaseModel> getCouponMap() {
        return this.couponMap;
    }
}
