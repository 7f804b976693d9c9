/*
 * Handles taps on a coupon button in the coupon center. It checks login, reads the CouponState
 * stored in the button's tag, and records a click statistic. Depending on that state and the
 * coupon's act type, it then opens the coupon's applink, shows a use or diamond dialog, sends a
 * claim or exchange request through CouponService, or sets a reminder alarm. Request outcomes and
 * most state actions are reported to the optional CouponActionResultListener with the item
 * position. The handler also serves as the confirm and cancel listener of the use-coupon dialog it
 * creates.
 */
package com.mivaro.mobile.hkebuy.coupon.action;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.commodity.productdetail.parser.UrlUtil;
import com.mivaro.mobile.hkebuy.coupon.adapter.CouponBaseAdapter;
import com.mivaro.mobile.hkebuy.coupon.state.CouponState;
import com.mivaro.mobile.hkebuy.coupon.util.CommonUtils;
import com.mivaro.mobile.hkebuy.coupon.CouponService;
import com.mivaro.mobile.hkebuy.coupon.callback.CouponCallback;
import com.mivaro.mobile.hkebuy.transaction.couponscenter.bean.CouponsModel;
import com.mivaro.mobile.hkebuy.transaction.couponscenter.view.CouponCenterDialog;
import com.mivaro.mobile.hkebuy.transaction.couponscenter.view.CouponDiamondDialog;
import com.mivaro.mobile.hkebuy.transaction.myticket.ui.MyebuyTicketActivity;
import com.mivaro.mobile.hkebuy.util.ToastUtil;
import com.mivaro.mobile.pageroute.routerUtil.PageRouterUtils;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.service.ebuy.service.user.UserService;

import java.text.SimpleDateFormat;
import java.util.Random;

public class CouponActionHandler implements View.OnClickListener, CouponCenterDialog.OnConfirmListener, CouponCenterDialog.OnCancelListener {

    private SuningActivity activity;
    private Button button;
    /**
     * Last state read from the button tag in onClick. It keeps its old value when the tag is
     * missing, and it is the state passed to the listener when a request callback fires later.
     */
    private CouponState state;
    private int position;
    private CouponsModel couponModel;
    /**
     * Only read for getKey() in the click statistic; when null, that segment is empty.
     */
    private CouponBaseAdapter couponItemInfo;

    private CouponService couponRequest;

    private CouponActionResultListener listener;

    /**
     * When true, REMIND_STATE behaves like "go to see" and REMINDED_STATE also opens the applink.
     */
    private boolean reminded;

    private CouponCenterDialog couponDialog;

    /**
     * Reused for every click and emptied at the start of onClick, so recordClickEvent always
     * writes exactly one record per click.
     */
    private StringBuilder clickStatistics;

    public CouponActionHandler(SuningActivity activity, Button button, int position, CouponsModel couponModel, CouponBaseAdapter couponItemInfo) {
        this.activity = activity;
        this.button = button;
        this.position = position;
        // A null model is replaced by an empty CouponsModel, so later getter calls need no null
        // check.
        this.couponModel = couponModel == null ? new CouponsModel() : couponModel;
        this.couponItemInfo = couponItemInfo;
        couponRequest = new CouponService(activity);
    }

    public CouponActionHandler(SuningActivity activity, Button button, int position, CouponsModel couponModel,
                               boolean reminded, CouponBaseAdapter couponItemInfo) {
        this.activity = activity;
        this.button = button;
        this.position = position;
        this.couponModel = couponModel == null ? new CouponsModel() : couponModel;
        this.reminded = reminded;
        this.couponItemInfo = couponItemInfo;
        if (couponRequest == null) {
            couponRequest = new CouponService(activity);
        }
    }

    public void setListener(CouponActionResultListener listener) {
        this.listener = listener;
    }

    public void setButton(Button button) {
        this.button = button;
    }

    @Override
    public void onClick(View v) {

        UserService userService = activity.getUserService();
        // The login page opens only when a UserService exists and reports no login; a null service
        // lets the click go on.
        if (userService != null && !userService.isLogin()) {
            new ActivityNavigator(activity).openLogin();
            return;
        }

        // Reading the tag on each click lets the adapter change the button's state without
        // creating a new handler.
        if (button != null && button.getTag() != null) {
            state = (CouponState) button.getTag();
        }

        if (state == null) {
            return;
        }

        // The builder is created lazily and cleared here; recordClickEvent must not run before
        // this point or it would hit a null builder.
        if (clickStatistics == null) {
            clickStatistics = new StringBuilder();
        } else {
            clickStatistics.setLength(0);
        }

        switch (state) {
            case USE_STATE:
                recordClickEvent(activity.getString(R.string.coupon_center_use_coupon));
                StatisticsTools.setClickEvent(CommonUtils.appendZeroPaddedNumber("", 2));
                // Success is reported before the dialog opens, whatever the user picks in it.
                if (listener != null) {
                    listener.onActionResult(true, position, state);
                }
                showUseCouponDialog();
                // 去使用
                break;
            case IMMEDIATE_GET_STATE:
                recordClickEvent(activity.getString(R.string.coupon_center_recieve_immediately));
                // An act type other than the three checked here records the click and sends no
                // request.
                if ("3".equals(couponModel.getActType())) {
                    StatisticsTools.setClickEvent(CommonUtils.appendZeroPaddedNumber("", 1));
                    couponRequest.exchangeCoupon(couponModel.getActId(), couponModel.getActKey(), null, "1003", requestCallback);
                    // 领取
                } else if ("5".equals(couponModel.getActType())) {
                    // 钻石
                    StatisticsTools.setClickEvent(CommonUtils.appendZeroPaddedNumber("", 3));
                    // Confirming this dialog calls dialogListener, whose result arrives in
                    // requestCallback.
                    new CouponDiamondDialog(activity, R.style.dialog_float_up, couponModel, dialogListener).show();
                } else if ("6".equals(couponModel.getActType())) {
                    StatisticsTools.setClickEvent(CommonUtils.appendZeroPaddedNumber("", 1));
                    if ("1".equals(couponModel.getCouponType())) {
                        // 抢券
                        couponRequest.receiveCoupon(couponModel.getActId(), couponModel.getActKey(), requestCallback);
                    } else {
                        // 钻石兑换
                        couponRequest.exchangeDiamond(couponModel.getActId(), couponModel.getActKey(), requestCallback);
                    }
                }
                break;
            case OVER_STATE:
                recordClickEvent(activity.getString(R.string.coupon_center_go_to_see));
                StatisticsTools.setClickEvent("");
                openApplink();
                // 去看看
                break;
            case REMIND_STATE:
                if (reminded) {
                    // 去看看
                    openApplink();
                } else {
                    // 提醒
                    recordClickEvent(activity.getString(R.string.coupon_center_remind));
                    StatisticsTools.setClickEvent(CommonUtils.appendZeroPaddedNumber("", 4));
                    if (listener != null) {
                        listener.onActionResult(true, position, state);
                    }
                    // The alarm is scheduled before the toast confirms it to the user.
                    scheduleNotice(couponModel.getShopName(), couponModel.getStartTimeStr());
                    ToastUtil.showToast(R.string.coupon_center_notice_msg);
                }
                break;
            case REMINDED_STATE:
                // 去看看
                if (reminded) {
                    openApplink();
                }
                // The listener is notified whether or not the applink was opened.
                if (listener != null) {
                    listener.onActionResult(true, position, state);
                }
                break;
            // Nothing is requested before the start; the user only gets a toast.
            case WILL_STATE:
                if (listener != null) {
                    listener.onActionResult(true, position, state);
                }
                ToastUtil.showToast(R.string.coupon_center_to_begin_msg);
                break;
        }
    }

    /**
     * 钻石弹窗事件监听
     */
    private CouponDiamondDialog.ConfirmListener dialogListener = new CouponDiamondDialog.ConfirmListener() {
        // Confirming the diamond dialog sends queryJewel with the voucher id; it shares
        // requestCallback with the direct claim requests.
        @Override
        public void onConfirm() {
            // 兑换
            couponRequest.queryJewel(couponModel.getVoucherId(), requestCallback);
        }
    };

    /**
     * 显示使用优惠券弹窗
     */
    @SuppressLint("SimpleDateFormat")
    private void showUseCouponDialog() {
        long currentTime = System.currentTimeMillis();

        // startTime defaults to now, so if the rule start time cannot be parsed, the check below
        // treats the coupon as usable and opens the link.
        long startTime = System.currentTimeMillis();
        String start = "";
        SimpleDateFormat format = new SimpleDateFormat("");
        SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            startTime = format.parse(couponModel.getCouponRuleStartTime()).getTime();
            // The same start time is parsed again and reformatted as yyyy-MM-dd HH:mm:ss for the
            // dialog text.
            start = format2.format(format.parse(couponModel.getCouponRuleStartTime()));
        } catch (Exception e) {
            SuningLog.e(this, e.getMessage());
        }

        // Once the start time is reached, the link opens directly. Otherwise a dialog shows the
        // start time, and its confirm leads to onConfirm and openApplink.
        if (startTime <= currentTime) {
            // 去看看
            openApplink();
        } else {
            couponDialog = new CouponCenterDialog();
            Bundle arguments = new Bundle();
            arguments.putString("content", String.format(activity.getString(R.string.coupon_center_to_use_dialog_content), start));
            couponDialog.setArguments(arguments);
            couponDialog.setCancelListener(this);
            couponDialog.setConfirmListener(this);
            if (activity instanceof SuningActivity) {
                couponDialog.showDialog(activity.getFragmentManager());
            }
        }
    }

    /**
     * A null or blank link does nothing. A link containing adTypeCode is split into query
     * parameters and routed by that type; for example "...?adTypeCode=X" routes with type X. Any
     * other link opens in a web view.
     */
    private void openApplink() {
        if (couponModel.getApplink() != null) {
            if (!"".equals(couponModel.getApplink().trim())) {
                if (couponModel.getApplink().contains("adTypeCode")) {
                    Bundle bundle = UrlUtil.parseQueryBundle(couponModel.getApplink());
                    String type = bundle.getString("adTypeCode");
                    String param = bundle.getString("");
                    // An empty or missing adTypeCode leaves the tap without effect.
                    if (!TextUtils.isEmpty(type)) {
                        PageRouterUtils.getInstance().route(0, type, param);
                    }
                } else {
                    new ActivityNavigator(activity).openWebView(couponModel.getApplink());
                }
            }
        }
    }

    /**
     * Shared by all claim, exchange and jewel requests; it reports using the state captured at the
     * last click.
     */
    private CouponCallback requestCallback = new CouponCallback() {
        @Override
        public boolean onMessage(String message) {
            // The local broadcast of the receive action goes out before the listener hears of the
            // success.
            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(MyebuyTicketActivity.COUPON_RECEIVE_ACTION));
            if (listener != null) {
                listener.onActionResult(true, position, state);
            }
            return false;
        }

        @Override
        public boolean onError(String errcode, String message) {
            if (listener != null) {
                // A failure is passed on with isSuccess false, so the caller can restore the item.
                listener.onActionResult(false, position, state);
            }
            return false;
        }
    };

    /**
     * Builds " couponcenter_click_<text>_<key>_<blankNum>_<actId>"; text "Use", key "k1", blank 2
     * and act 9 give " couponcenter_click_Use_k1_2_9", sent as a custom event.
     */
    private void recordClickEvent(String buttonText) {
        clickStatistics.append(" couponcenter_click").append("_").append(buttonText).append("_")
                .append((couponItemInfo == null ? "" : couponItemInfo.getKey())).append("_").append(couponModel.getBlankNum()).append("_")
                .append(couponModel.getActId());

        StatisticsTools.customEvent("fexposure", "fname", clickStatistics.toString());
    }

    @Override
    public void onCancel() {
        // The dialog exists only once showUseCouponDialog has taken its future-start branch.
        if (couponDialog != null) {
            couponDialog.dismiss();
        }
    }

    /**
     * Confirming the use dialog opens the same applink as a coupon that has already started.
     */
    @Override
    public void onConfirm() {
        // 去看看
        openApplink();
    }

    @SuppressLint("SimpleDateFormat")
    public void scheduleNotice(String shopName, String startTime) {
        // If the start time cannot be parsed, the fallback is now, so the alarm time falls five
        // minutes in the past and AlarmManager fires it at once.
        long startCountTime = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("");
        try {
            startCountTime = format.parse(startTime).getTime();
        } catch (Exception e) {
            SuningLog.e(this, e.getMessage());
        }
        Random r = new Random();
        // A random request code keeps each reminder a separate PendingIntent, so
        // FLAG_UPDATE_CURRENT does not replace an earlier coupon's alarm.
        int activityCode = r.nextInt();
        String action = "coupon_center_add_notice";
        Intent intent = new Intent(action);
        intent.putExtra("title", String.format(activity.getString(R.string.coupon_center_notice_text), shopName));
        PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, activityCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Activity.ALARM_SERVICE);
        // The alarm is set 300000 ms, or five minutes, before the start; a start of 10:00:00 rings
        // at 09:55:00, and RTC_WAKEUP wakes the device.
        alarmManager.set(AlarmManager.RTC_WAKEUP, startCountTime - 60 * 1000 * 5, pendingIntent);
    }
}
