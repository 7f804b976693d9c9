/*
 * Sends four kinds of coupon request (claiming a coupon, exchanging a coupon, exchanging cloud
 * diamonds, and the jewel request) through executeTask. That method makes this object the result
 * listener and adds lifecycle callbacks that drive the activity's loading view. onResult routes
 * each response by the task id that the request method set. When a response asks for verification,
 * a slider, image-code or SMS dialog opens. The user's answer is stored on the same request object
 * and that object is executed again, so its id and CouponCallback carry over to the retry. Success
 * messages and ordinary errors go to the request's CouponCallback first.
 */
package com.mivaro.mobile.hkebuy.coupon;

import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.mobile.components.view.sliderbutton.SlidingButtonLayout;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.coupon.callback.CouponCallback;
import com.mivaro.mobile.hkebuy.coupon.request.BaseCouponRequest;
import com.mivaro.mobile.hkebuy.shopcart.ui.IdentifyingCodeDialog;
import com.mivaro.mobile.hkebuy.coupon.task.SendVoucherTask;
import com.mivaro.mobile.hkebuy.coupon.task.TakeCouponTask;
import com.mivaro.mobile.hkebuy.coupon.task.TakeFinancialCouponTask;
import com.mivaro.mobile.hkebuy.coupon.task.TakeFinancialFreeTask;
import com.mivaro.mobile.hkebuy.transaction.couponscenter.bean.BaseModel;
import com.mivaro.mobile.hkebuy.transaction.couponscenter.bean.CloudJewelModel;
import com.mivaro.mobile.hkebuy.transaction.couponscenter.bean.CouponFreeModel;
import com.mivaro.mobile.hkebuy.transaction.couponscenter.view.CouponCenterSmsDialog;
import com.mivaro.mobile.hkebuy.util.StringUtil;
import com.mivaro.mobile.hkebuy.util.ToastUtil;
import com.mivaro.mobile.hkebuy.weex.slider.SliderDialog;
import com.mivaro.service.ebuy.service.user.UserService;
import com.mivaro.service.ebuy.service.user.model.UserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * @ClassName: CouponService
 * @Description: 领取/兑换优惠券业务逻辑层
 */

public class CouponService implements SuningNetTask.OnResultListener{

    /**
     * Implemented by the hosting activity to receive the error text for codes "30" and "29" from
     * handleCouponResult. Those codes bypass both the CouponCallback and the toast.
     */
    public interface ErrorListener{
        void showError(String error);
    }

    /**
     * Hosting screen, used for the network check, the loading view and dialogs. handleCouponResult
     * also checks it for ErrorListener.
     */
    private SuningActivity activity;
    private String logTag = "CouponService";
    /**
     * Most recent slider dialog. Each call to showSlideVerify replaces it, and the delayed thread
     * reads it again when it dismisses the dialog.
     */
    private SliderDialog dialog;


    public CouponService(SuningActivity activity) {
        this.activity = activity;
    }
    /**
     * Added to every task by executeTask, so the task's loading type decides the loading view.
     * Type 0 never shows it on start, type 2 leaves it up on finish, and cancelling always hides
     * it. Every request method here sets type 1, which both shows and hides it.
     */
    private SuningNetTask.LifecycleCallbacks lifecycleCallbacks = new SuningNetTask.LifecycleCallbacks() {

        @Override
        public <T> void onCanceled(SuningNetTask<T> task) {
            activity.hideLoadingView();
        }

        @Override
        public <T> void onFinished(SuningNetTask<T> task) {
            // Loading type 2 keeps the loading view on screen after the task finishes.
            if (task.getLoadingType() == 2) {
                return;
            }
            activity.hideLoadingView();
        }

        @Override
        public <T> void onStart(SuningNetTask<T> task) {
            // Loading type 0 runs the task without any loading view.
            if (task.getLoadingType() == 0) {
                return;
            }
            activity.showLoadingView(task.isLoadingCancelable());
        }
    };

    @Override
    public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
        // The three coupon ids share handleCouponResult and id 264 goes to handleJewelResult. A
        // task with any other id is ignored. The cast assumes the task is a BaseCouponRequest,
        // which the handlers need for the callback and for retries.
        switch (task.getId()){
            //领取优惠券
            case 272:
                handleCouponResult((BaseCouponRequest)task, result);
                break;
            //兑换优惠券
            case 263:
                handleCouponResult((BaseCouponRequest)task, result);
                break;
            //云钻兑换优惠券
            case 265:
                handleCouponResult((BaseCouponRequest)task, result);
                break;
            //领钻石
            case 264:
                handleJewelResult((BaseCouponRequest)task, result);
                break;
        }
    }
    /**
     * 领取优惠券
     * @param financeId
     * @param financeKey
     * @param listener
     */
    public void receiveCoupon(String financeId, String financeKey, CouponCallback listener) {
        // Id 272 sends the response to handleCouponResult. The listener is stored on the request
        // itself, so it is still there when a verification retry executes the same object.
        TakeFinancialFreeTask request = new TakeFinancialFreeTask(financeId, financeKey);
        request.setId(272);
        request.setLoadingType(1);
        request.setListener(listener);
        executeTask(request);

    }

    /**
     * 兑换优惠券
     * @param actId
     * @param actKey
     * @param bonusTriggerId
     * @param triggerExtra
     * @param listener
     */
    public void exchangeCoupon(String actId, String actKey, String bonusTriggerId, String triggerExtra, CouponCallback listener){
        // Id 263 also sends the response to handleCouponResult, so the response data must be a
        // BaseModel.
        TakeCouponTask request = new TakeCouponTask(actId, actKey, bonusTriggerId, triggerExtra);
        request.setId(263);
        request.setLoadingType(1);
        request.setListener(listener);
        executeTask(request);
    }
    /**
     * 处理兑换/领取优惠券的响应
     * @param request
     * @param result
     */
    private void handleCouponResult(BaseCouponRequest request, SuningNetResult result) {
        // A failed network result (isSuccess false) only shows the framework's error message as a
        // toast; the callback is not called. Otherwise the server's isSuccess field decides
        // between the success path and the error-code routing.
        if (result.isSuccess()) {
            BaseModel dataModel = (BaseModel)result.getData();
            CouponCallback listener = request.getListener();
            // The string "0" marks success. An empty server msg falls back to the local success
            // string.
            if ("0".equals(dataModel.getIsSuccess())) {
                String message;
                if (!TextUtils.isEmpty(dataModel.getMsg())) {
                    message = dataModel.getMsg();
                } else {
                    message = StringUtil.getStringRes(R.string.coupon_center_receive_success_msg);
                }
                //提供给外部界面根据响应消息做特殊处理的方法
                if (listener != null) {
                    // Returning true from onMessage means the caller has handled the message, so
                    // the default toast is skipped.
                    if (!listener.onMessage(message)) {
                        ToastUtil.showToast(message);
                    }
                }
            } else {
                // The first matching branch wins. Codes 1001/1002 open the slider, 1003/1004 open
                // the image code and 2004–2006 open the SMS dialog. In these three branches the
                // callback is not called now; it only hears about the retried request's own
                // result.
                String errorCode = dataModel.getErrorCode();
                String errorMsg = dataModel.getErrorDesc();
                //图形验证码
                if ("1001".equals(errorCode) || "1002".equals(errorCode)) {
                    showSlideVerify(request, errorMsg);
                } else if ("1003".equals(errorCode) || "1004".equals(errorCode)) {
                    // .VCS & .VCC
                    showVcodeVerify(request, errorMsg);
                } else if ("2004".equals(errorCode) || "2005".equals(errorCode) ||
                        "2006".equals(errorCode)) {
                    // The model is passed on so that showSmsVerify can read a phone number from it
                    // when it is a CouponFreeModel.
                    showSmsVerify(request, dataModel, errorMsg);
                } else if ("30".equals(errorCode)|| "29".equals(errorCode)) {
                    //由实现了ErrorListener的界面展示错误
                    if (activity!=null && activity instanceof ErrorListener) {
                        ((ErrorListener)activity).showError(errorMsg);
                    }
                } else {
                    //处理领取码为2001、2002、2003错误码的特殊提示情况
                    if ("2001".equals(errorCode)) {
                        // Codes 2001–2003 replace the server text with local strings. For example,
                        // code "2002" shows coupon_center_sms_error_text_2 whatever errorDesc
                        // says. Any other code keeps errorDesc and falls back to
                        // house_b_ticket_failed only when errorDesc is empty.
                        errorMsg = StringUtil.getStringRes(R.string.coupon_center_sms_error_text_1);
                    } else if ("2002".equals(errorCode)) {
                        errorMsg = StringUtil.getStringRes(R.string.coupon_center_sms_error_text_2);
                    } else if ("2003".equals(errorCode)) {
                        errorMsg = StringUtil.getStringRes(R.string.coupon_center_sms_error_text_3);
                    } else {
                        if (TextUtils.isEmpty(errorMsg)) {
                            errorMsg = StringUtil.getStringRes(R.string.house_b_ticket_failed);
                        }
                    }
                    //提供给外部界面根据响应消息做特殊处理的方法
                    if (listener != null ) {
                        // onError returning true suppresses the toast of the (possibly replaced)
                        // error text.
                        if (!listener.onError(errorCode, errorMsg)) {
                            ToastUtil.showToast(errorMsg);
                        }
                    }
                }
            }
        } else {
            ToastUtil.showToast(result.getErrorMessage());
        }
    }
    /**
     * 云钻兑换优惠券
     * @param activityCode
     * @param activitySecretKey
     * @param listener
     */
    public void exchangeDiamond(String activityCode, String activitySecretKey,CouponCallback listener){

        // Id 265 shares handleCouponResult with the coupon requests, not the jewel handler.
        TakeFinancialCouponTask request=new TakeFinancialCouponTask(activityCode,activitySecretKey);
        request.setId(265);
        request.setLoadingType(1);
        request.setListener(listener);
        executeTask(request);

    }
    /**
     * 领钻石请求
     * @param voucherNumId
     */
    public void queryJewel(String voucherNumId, CouponCallback listener) {
        // Id 264 sends the response to handleJewelResult, which casts the data to CloudJewelModel.
        SendVoucherTask request = new SendVoucherTask(voucherNumId);
        request.setId(264);
        request.setLoadingType(1);
        request.setListener(listener);
        executeTask(request);
    }
    /**
     * 云钻响应处理
     * @param request
     * @param result
     */
    private void handleJewelResult(BaseCouponRequest request, SuningNetResult result) {
        // Works like handleCouponResult, but success and the kind of verification come from
        // CloudJewelModel's own flags rather than from error codes. Other errors go to the
        // callback with the raw code and description, with no local substitution or empty-text
        // fallback.
        if (result.isSuccess()) {
            CloudJewelModel dataModel = (CloudJewelModel)result.getData();
            CouponCallback listener = request.getListener();
            if (dataModel.isSuccess()) {
                String message;
                if (!TextUtils.isEmpty(dataModel.getMsg())) {
                    message = dataModel.getMsg();
                } else {
                    message = StringUtil.getStringRes(R.string.coupon_center_diamond_text_success);
                }
                //提供给外部界面根据响应消息做特殊处理的方法
                if (listener != null) {
                    if (!listener.onMessage(message)) {
                        ToastUtil.showToast(message);
                    }
                }
            } else {

                // Checked in order: slide, then image code, then SMS. Only the first flag that is
                // true opens a dialog.
                if (dataModel.needSlideVerify()) {
                    showSlideVerify(request, dataModel.getErrorDesc());
                } else if (dataModel.needVcsCodeVerify()) {
                    showVcodeVerify(request, dataModel.getErrorDesc());
                } else if (dataModel.needSmsVerify()){
                    showSmsVerify(request, dataModel, dataModel.getErrorDesc());
                } else {
                    if (listener != null) {
                        if (!listener.onError(dataModel.getErrorCode(), dataModel.getErrorDesc())) {
                            ToastUtil.showToast(dataModel.getErrorDesc());
                        }
                    }
                }
            }
        } else {
            ToastUtil.showToast(result.getErrorMessage());
        }
    }
    /**
     * 图形验证码
     * @param request
     * @param errorMsg
     */
    private void showSlideVerify(final BaseCouponRequest request, String errorMsg) {

        // Opening a dialog on a finishing activity is skipped.
        if (activity == null || this.activity.isFinishing()) {
            return;
        }
        dialog = new SliderDialog(activity, errorMsg,
                new SlidingButtonLayout.OnFinshDragListener() {
                    @Override
                    public void onFinshDragDone(String slideToken) {
                        //图形验证码校验消失
                        try {
                            // The token is URL-encoded as UTF-8 before it is stored. setSlideToken
                            // blanks the other verification fields, so the retried request carries
                            // only this token. If encoding or execution throws, the exception is
                            // only logged.
                            String sUTF = URLEncoder.encode(slideToken, "UTF-8");
                            request.setSlideToken(sUTF);
                            executeTask(request);
                        } catch (Exception e) {
                            SuningLog.e(logTag, e.getMessage());
                        }
                        //延迟500ms,加载动画过渡效果
                        new Thread(){
                            @Override
                            public void run() {
                                try {
                                    // The 500 ms wait runs on its own thread, so the slider stays
                                    // visible while the retry's loading view appears and the UI
                                    // thread is not blocked.
                                    Thread.sleep(500);
                                } catch (Exception e) {
                                    SuningLog.e(""+e);
                                }
                                // The field is read at dismiss time, so the dismiss acts on
                                // whatever slider is current after the delay.
                                if(dialog!=null && dialog.isShowing())
                                    dialog.dismiss();
                            }
                        }.start();
                    }
                });
        dialog.show();

    }

    /**
     * Vcs 图片验证码
     *
     * @param request
     * @param errMsg
     */
    public void showVcodeVerify(final BaseCouponRequest request, String errMsg) {
        // Same guard as the slider: no dialog for an absent or finishing activity.
        if (this.activity == null || this.activity.isFinishing()) {
            return;
        }
        IdentifyingCodeDialog identifyingCodeDialog = new IdentifyingCodeDialog(
                this.activity, new IdentifyingCodeDialog.OnConfirmListener() {
            @Override
            public void onConfirm(String vcsToken, String vcsCodeId, String vcsCode, String dataType) {
                // Only the entered code and its id are kept on the request. setVerifyCode blanks
                // the slide token and SMS code before the same request is executed again.
                request.setVerifyCode(vcsCode, vcsCodeId);
                executeTask(request);
            }
        });
        identifyingCodeDialog.showMessage(errMsg);
    }

    /**
     * 短信验证码
     *
     * @param request
     * @param dataModel
     * @param errorMsg
     */
    public void showSmsDialog(final BaseCouponRequest request, final BaseModel dataModel,
                              String errorMsg, String phoneNumber) {
        if (this.activity == null || this.activity.isFinishing()) {
            return;
        }
        // The dialog receives the phone number and error text through its arguments. The isYZDH
        // flag is set only when the model is a CloudJewelModel, so coupon responses leave it
        // unset.
        CouponCenterSmsDialog smsDialog = new CouponCenterSmsDialog();
        Bundle bundle = new Bundle();
        bundle.putString("phoneNum", phoneNumber);
        bundle.putString("errorMsg", errorMsg);
        if (dataModel instanceof CloudJewelModel) {
            bundle.putBoolean("isYZDH", true);
        }
        smsDialog.setConfirmListener(new CouponCenterSmsDialog.SmsConfirmListener() {
            @Override
            public void onConfirm(String smsCode) {
                try {
                    // The SMS code is URL-encoded as UTF-8. setSmsCode blanks the slide and
                    // image-code fields, and the same request is then retried.
                    String sUTF = URLEncoder.encode(smsCode, "UTF-8");
                    request.setSmsCode(sUTF);
                    executeTask(request);
                } catch (UnsupportedEncodingException e) {
                    SuningLog.e("CustomCouponCenterSMSDialog", e.getMessage());
                }
            }
        });
        smsDialog.setArguments(bundle);
        // Shown through the activity's platform fragment manager, after the arguments and listener
        // have been set.
        smsDialog.showDialog(this.activity.getFragmentManager());
    }

    /**
     * 短信验证码
     *
     * @param request
     * @param dataModel
     * @param errorMsg
     */
    public void showSmsVerify(final BaseCouponRequest request, final BaseModel dataModel,
                               final String errorMsg) {
        // The phone number comes from getMobileNum for a CouponFreeModel or getPhoneNo for a
        // CloudJewelModel; any other model leaves it empty. An empty number triggers a user-info
        // query and uses the account's mobileNum. If that query fails, no dialog opens.
        String phoneNumber = "";
        if (dataModel instanceof CouponFreeModel) {
            phoneNumber = ((CouponFreeModel)dataModel).getMobileNum();
        } else if (dataModel instanceof CloudJewelModel) {
            phoneNumber = ((CloudJewelModel)dataModel).getPhoneNo();
        }
        if (TextUtils.isEmpty(phoneNumber)) {
            SuningApplication.getInstance().getUserService().queryUserInfo(false, new UserService.QueryUserInfoCallback() {
                @Override
                public void onQuerySuccess(UserInfo userInfo) {
                    showSmsDialog(request, dataModel, errorMsg, userInfo.mobileNum);
                }

                @Override
                public void onQueryFail(int errorCode, String errorMsg) {

                }
            });
        } else {
            showSmsDialog(request, dataModel, errorMsg, phoneNumber);
        }


    }

    private void executeTask(SuningNetTask task) {
        // Offline, only the network error toast shows and the task is not run. The listener and
        // lifecycle callbacks are set again on every execution, including retries of the same
        // request object.
        if (!activity.isNetworkAvailable()) {
            activity.showNetworkErrorToast();
            return;
        }
        if (task != null) {
            task.setOnResultListener(this);
            task.setLifecycleCallbacks(lifecycleCallbacks);
            task.execute();
        }
    }

}
