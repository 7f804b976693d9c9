/*
 * Shows a row of coupon images. When the holder is built claimable, tapping an image claims the
 * coupon behind its tag through a network task and walks the user through verification steps when
 * the claim fails. A tap stores the tag in couponUrl and calls requestCoupon right away if the
 * user is logged in, or after login through loginCallback. The slider, image-code and SMS dialogs
 * all call requestCoupon again with that same couponUrl plus their verification values. onResult
 * reads the CouponResult: success shows a toast and closes every dialog, while handleCouponError
 * decides, for each error kind, which dialog to show and which to close. couponTask, couponDialog
 * and verifyDialog are created once and reused; smsDialog is rebuilt each time it is shown.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.newview;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.base.host.layout.ScreenAdapter;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.NewGoodsDetailActivity;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.listener.RefreshListener;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.CategoryItem;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.CouponResult;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.ImageItemInfo;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.network.ValidateCodeTask;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.panel.VerificationCodeDialog;
import com.mivaro.mobile.hkebuy.shopcart.ui.IdentifyingCodeDialog;
import com.mivaro.mobile.hkebuy.transaction.couponscenter.view.CouponCenterSmsDialog;
import com.mivaro.mobile.hkebuy.util.ClickStatHelper;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.service.ebuy.service.user.UserService;
import com.mivaro.service.ebuy.service.user.model.UserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class NativeTicketItemHolder extends BaseGoodsItemView implements SuningNetTask.OnResultListener {
    private LinearLayout ticketLayoutOne;
    private LinearLayout ticketLayoutTwo;
    private HorizontalScrollView ticketScroll;
    /**
     * Created on first use with id 1001 and this holder as listener, so every claim attempt
     * reports back to onResult.
     */
    private ValidateCodeTask couponTask;
    private VerificationCodeDialog couponDialog;
    private IdentifyingCodeDialog verifyDialog;
    private CouponSmsDialog smsDialog;
    /**
     * The tag of the most recently tapped image. A later tap overwrites it, so any dialog still
     * open then claims the newer coupon.
     */
    private String couponUrl;
    /**
     * With the one-argument constructor this stays false, and images go into the non-scrolling row
     * without click handling.
     */
    private boolean claimable = false;

    public NativeTicketItemHolder(SuningActivity activity) {
        super(activity);
    }

    public NativeTicketItemHolder(SuningActivity activity, boolean claimable) {
        super(activity);
        this.claimable = claimable;
    }

    private void dismissSmsDialog() {
        if (smsDialog != null && smsDialog.getDialog() != null && smsDialog.getDialog().isShowing()) {
            smsDialog.dismissDialog();
        }
    }

    private void dismissVerifyDialog() {
        if (verifyDialog != null && verifyDialog.isShowing()) {
            verifyDialog.dismiss();
        }
    }

    @Override
    public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
        // A null result only shows the generic error toast; open dialogs are left as they are.
        if (result == null) {
            activity.displayToast(
                    activity.getString(R.string.act_goods_detail_get_coupon_error));
            return;
        }
        // Cast before the success check, so the data may be null on either path.
        CouponResult couponResult = (CouponResult) result.getData();
        if (result.isSuccess()) {
            if (couponResult != null && !TextUtils.isEmpty(couponResult.getResultMsg())) {
                activity.displayToast(couponResult.getResultMsg());
            } else {
                activity.displayToast(
                        activity.getString(R.string.cart1_coupon_success));
            }
            dismissSmsDialog();
            dismissCouponDialog();
            dismissVerifyDialog();
        } else if (couponResult != null) {
            handleCouponError(couponResult);
        } else {
            dismissSmsDialog();
            dismissCouponDialog();
            dismissVerifyDialog();
            activity.displayToast(
                    activity.getString(R.string.act_goods_detail_get_coupon_error));
        }
    }

    @Override
    public View createView() {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.commodity_native_item_two, null);
        ticketLayoutOne = (LinearLayout) itemView.findViewById(R.id.ll_native_item_ticket);
        ticketLayoutTwo = (LinearLayout) itemView.findViewById(R.id.ll_native_item_ticket_two);
        ticketScroll = (HorizontalScrollView) itemView.findViewById(R.id.hsv_native_item_ticket);
        return itemView;
    }

    @Override
    public void bindData(CategoryItem categoryItem) {
        // Clears both rows so a rebind does not add the images twice.
        ticketLayoutOne.removeAllViews();
        ticketLayoutTwo.removeAllViews();
        // A null item or item list leaves both rows empty, because they were cleared above.
        if (categoryItem == null || categoryItem.getItems() == null) {
            return;
        }
        List dataList = categoryItem.getItems();
        int size = dataList.size();
        for (int i = 0; i < size; i++) {
            final ImageItemInfo itemInfo = (ImageItemInfo) dataList.get(i);
            ImageView iv = new ImageView(activity);
            iv.setScaleType(ImageView.ScaleType.CENTER);
            int width = itemInfo.getTotal();
            int hight = itemInfo.getPage();
            // Without size values, the image keeps its natural size and gets 10/0/10/20 padding.
            // With sizes, both dimensions are scaled by scaleWidth, so the design aspect ratio is
            // kept, and the same spacing becomes margins.
            if (width == 0 || hight == 0) {
                iv.setPadding((int) ScreenAdapter.getInstance().scaleWidth(10), 0,
                        (int) ScreenAdapter.getInstance().scaleWidth(10),
                        (int) ScreenAdapter.getInstance().scaleWidth(20));
            } else {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        (int) ScreenAdapter.getInstance().scaleWidth(width),
                        (int) ScreenAdapter.getInstance().scaleWidth(hight));
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                lp.setMargins((int) ScreenAdapter.getInstance().scaleWidth(10), 0,
                        (int) ScreenAdapter.getInstance().scaleWidth(10),
                        (int) ScreenAdapter.getInstance().scaleWidth(20));
                iv.setLayoutParams(lp);
            }
            loadImage(iv, itemInfo.getLabel(), R.drawable.default_background_small);
            // claimable is fixed per holder, so every image takes the same branch. Claimable
            // images go into the scrolling row one; others go into the fixed row two.
            if (claimable) {
                ClickStatHelper.trackExposure("140", "18", "14000159");
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticsTools.setClickEvent("14000159");
                        ClickStatHelper.trackClick("140", "18", "14000159");
                        couponUrl = itemInfo.getTag();
                        if (activity.isLogin()) {
                            requestCoupon(couponUrl, "", "", false);
                        } else {
                            // If the user is logged out and the activity is not
                            // NewGoodsDetailActivity, the tap only records statistics.
                            if (activity instanceof NewGoodsDetailActivity) {
                                ((NewGoodsDetailActivity) activity).requestLoginThen(loginCallback);
                            }
                        }
                    }
                });
                ticketLayoutTwo.setVisibility(View.GONE);
                ticketLayoutOne.addView(iv);
                ticketScroll.setVisibility(View.VISIBLE);
            } else {
                ticketLayoutTwo.setVisibility(View.VISIBLE);
                ticketLayoutTwo.addView(iv);
                ticketScroll.setVisibility(View.GONE);
            }
            // Recorded for every image. Claimable images also record a second exposure above, so n
            // claimable images make 2n exposure calls.
            ClickStatHelper.trackExposure("140", "18", "14000153");
        }
    }

    private void requestCoupon(String url, String validateCode, String validateCodeKey,
                               boolean needVcode) {
        if (couponTask == null) {
            couponTask = new ValidateCodeTask();
            couponTask.setId(1001);
            couponTask.setOnResultListener(this);
            // Shows the loading view while a claim request runs and hides it on finish or cancel.
            couponTask.setLifecycleCallbacks(new SuningNetTask.LifecycleCallbacks() {

                @Override
                public <T> void onStart(SuningNetTask<T> task) {
                    activity.showLoadingView();
                }

                @Override
                public <T> void onFinished(SuningNetTask<T> task) {
                    activity.hideLoadingView();
                }

                @Override
                public <T> void onCanceled(SuningNetTask<T> task) {
                    activity.hideLoadingView();
                }
            });
        }
        // The reused task is reconfigured on each call, so the verification values from the latest
        // dialog replace any earlier ones.
        couponTask.configureValidate(url, validateCode, validateCodeKey, needVcode);
        couponTask.execute();
    }

    private void handleCouponError(CouponResult couponResult) {
        // Checks run in order and the first matching flag wins. Login-required and stock errors
        // show the slider dialog with different images. Cart and price errors show the image-code
        // dialog. The limit error shows a confirm dialog. Payment and order errors go to the SMS
        // flow. The auth error shows a toast.
        if (couponResult.isLoginRequired()) {
            dismissSmsDialog();
            dismissVerifyDialog();
            showCouponDialog(activity.getString(R.string.act_goods_detail_hua_error_code_one),
                    R.drawable.commodity_hua_validate_lable_two, false);
        } else if (couponResult.isStockError()) {
            dismissSmsDialog();
            dismissVerifyDialog();
            // Falls back to a string resource when the server message is empty.
            showCouponDialog(TextUtils.isEmpty(couponResult.getResultMsg()) ? activity.getString(R.string.act_goods_detail_hua_error_code) : couponResult.getResultMsg(),
                    R.drawable.commodity_hua_validate_lable_one, false);
        } else if (couponResult.isCartError()) {
            dismissSmsDialog();
            dismissCouponDialog();
            showVerifyDialog(couponResult.getResultMsg(), false);
        } else if (couponResult.isPriceError()) {
            dismissSmsDialog();
            dismissCouponDialog();
            showVerifyDialog(activity.getString(R.string.act_goods_detail_error_code),
                    false);
        } else if (couponResult.isLimitError()) {
            dismissSmsDialog();
            dismissCouponDialog();
            dismissVerifyDialog();
            activity.displayDialog("", activity.getString(R.string.act_goods_detail_get_coupon_error_twenty),
                    activity.getString(R.string.pub_cancel), emptyClick,
                    activity.getString(R.string.act_cart2_dialog_vat_btn_right), retryClick);
        } else if (couponResult.isPaymentError()) {
            // The SMS dialog is left open here. With disSmsCode false, routeSms always builds a
            // new SMS dialog.
            dismissCouponDialog();
            dismissVerifyDialog();
            queryPhoneAndClaim(couponResult.getMobileNum(),
                    activity.getString(R.string.coupon_center_voucher_1021),
                    false);
        } else if (couponResult.isOrderError()) {
            // With disSmsCode true, an SMS dialog that is already open shows the message as an
            // error instead of being replaced.
            dismissCouponDialog();
            dismissVerifyDialog();
            queryPhoneAndClaim(couponResult.getMobileNum(),
                    couponResult.getResultMsg(), true);
        } else if (couponResult.isAuthError()) {
            dismissCouponDialog();
            dismissVerifyDialog();
            activity.displayToast(couponResult.getResultMsg());
        } else {
            dismissSmsDialog();
            dismissCouponDialog();
            dismissVerifyDialog();
            if (!TextUtils.isEmpty(couponResult.getResultMsg())) {
                activity.displayToast(couponResult.getResultMsg());
            } else {
                activity.displayToast(
                        activity.getString(R.string.act_goods_detail_get_coupon_error));
            }
        }
    }

    private void showCouponDialog(String text, int drawable, boolean needRefresh) {
        if (activity == null) {
            return;
        }

        // needRefresh takes effect only when the dialog is first created; later values are
        // ignored.
        if (couponDialog == null) {
            couponDialog = new VerificationCodeDialog(activity, couponDialogListener, needRefresh);
        }
        couponDialog.show(text);
        couponDialog.setErrorImage(drawable);
    }

    private void showVerifyDialog(String text, final boolean needVcode) {
        // The listener keeps the needVcode of the first call, because the dialog is created once.
        // onConfirm passes the entered code as the validate code and respCode as its key.
        if (verifyDialog == null) {
            verifyDialog = new IdentifyingCodeDialog(activity, new IdentifyingCodeDialog.OnConfirmListener() {
                @Override
                public void onConfirm(String uuid, String respCode, String code, String msg) {
                    requestCoupon(couponUrl, code, respCode, needVcode);
                }
            });
        }
        verifyDialog.showMessage(text);
    }

    // A non-empty phone number triggers a user info lookup for the number to send the code to
    private void queryPhoneAndClaim(final String phoneNum, final String status,
                                    final boolean disSmsCode) {
        if (!TextUtils.isEmpty(phoneNum)) {
            SuningApplication.getInstance().getUserService().queryUserInfo(
                    false, new UserService.QueryUserInfoCallback() {

                        @Override
                        public void onQuerySuccess(UserInfo info) {
                            // An SMS code is sent only when mobileNumStat is "1". The bound number
                            // is used when orgUserType and certValidStat are both "1"; otherwise
                            // mobileNum is used. In every other case, and on query failure, only
                            // the status message is shown as a toast.
                            if ("1".equals(info.mobileNumStat)) {
                                if ("1".equals(info.orgUserType) && ("1".equals(
                                        info.certValidStat))) {
                                    routeSms(info.bindMobileNum, disSmsCode, status);
                                } else {
                                    routeSms(info.mobileNum, disSmsCode, status);
                                }
                            } else {
                                activity.displayToast(status);
                            }
                        }

                        @Override
                        public void onQueryFail(int errCode, String errMsg) {
                            activity.displayToast(status);
                        }
                    });
        } else {
            // An empty number usually ends in the no-phone toast from showSmsDialog. The exception
            // is sendSmsCode finding an SMS dialog already open, which then only shows the error.
            routeSms(phoneNum, disSmsCode, status);
        }
    }

    private void routeSms(String phoneNum, boolean disSmsCode, String status) {
        if (disSmsCode) {
            sendSmsCode(status, phoneNum);
        } else {
            showSmsDialog(status, phoneNum);
        }
    }

    /**
     * Reuses an open SMS dialog to show the new error, and opens a new one otherwise.
     */
    private void sendSmsCode(String msg, String phoneNum) {
        if (smsDialog == null || smsDialog.getDialog() == null || !smsDialog.getDialog().isShowing()) {
            showSmsDialog(msg, phoneNum);
        } else {
            smsDialog.showError(msg);
        }
    }

    /**
     * Builds a new dialog each time and passes the phone number and message as "phoneNum" and
     * "errorMsg". The entered code is URL-encoded as UTF-8 before the claim is retried.
     */
    private void showSmsDialog(String msg, String phoneNum) {
        if (!TextUtils.isEmpty(phoneNum)) {
            smsDialog = new CouponSmsDialog();
            Bundle bundle = new Bundle();
            bundle.putString("phoneNum", phoneNum);
            bundle.putString("errorMsg", msg);
            smsDialog.setResultListener(new CouponCenterSmsDialog.SmsConfirmListener() {
                @Override
                public void onConfirm(String data) {
                    try {
                        data = URLEncoder.encode(data, "UTF-8");
                        requestCoupon(couponUrl, data, "", false);
                    } catch (UnsupportedEncodingException e) {
                        SuningLog.e("CommodityCouponSMSDialog", e.getMessage());
                    }
                }
            });
            smsDialog.setArguments(bundle);
            smsDialog.showDialog(activity.getFragmentManager());
        } else {
            activity.displayToast(
                    activity.getString(R.string.act_goodsdetail_coupon_smserror_nophone));
        }
    }

    /**
     * Reads the dialog's inner dialog field directly, so couponDialog must have built it by the
     * time this runs.
     */
    private void dismissCouponDialog() {
        if (couponDialog != null && couponDialog.dialog.isShowing()) {
            couponDialog.dialog.dismiss();
        }
    }

    /**
     * After login, retries the stored coupon without any verification values.
     */
    private final RefreshListener loginCallback = new RefreshListener() {
        @Override
        public void onRefresh() {
            requestCoupon(couponUrl, "", "", false);
        }
    };

    private void retryCoupon() {

    }

    /**
     * A slider result with refresh set sends nothing. Otherwise the slider info goes as the
     * validate code with needVcode true.
     */
    private final VerificationCodeDialog.VerifyCallback couponDialogListener = new VerificationCodeDialog.VerifyCallback() {
        @Override
        public void onSlideDone(String info, boolean refresh) {
            if (!refresh) {
                requestCoupon(couponUrl, info, "", true);
            }
        }
    };

    /**
     * Handler for the right button of the limit-error dialog.
     */
    private final View.OnClickListener retryClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            retryCoupon();
        }
    };

    /**
     * Handler for the cancel button of the limit-error dialog.
     */
    private final View.OnClickListener emptyClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

        }
    };

    /**
     * Type key 1 separates this holder from the others.
     */
    @Override
    public int getViewType() {
        return 1;
    }
}
