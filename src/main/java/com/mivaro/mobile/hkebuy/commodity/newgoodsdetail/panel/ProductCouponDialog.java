/*
 * Builds and runs a bottom-popup coupon panel for a product detail page. bindItems turns the
 * passed coupon lists into one flat row list for the adapter, and show() attaches the inflated
 * view to the popup. Item clicks and adapter action keys start network tasks, each tagged with an
 * id from 1001 to 1005. onResult switches on that id to change a row's stock-count marker or to
 * open a slider, SMS or phone verification dialog. Those dialogs resend the same request with the
 * extra code. Shared fields link a request to its follow-up: clickedPosition, couponId,
 * exchangeCode, exchangePending and remainingCount. Row index 1 is the row that the scratch and
 * exchange flow reads and rewrites.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.panel;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.commodity.home.model.CommodityInfo;
import com.mivaro.mobile.hkebuy.commodity.home.model.GoodsDetailModel;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.adapter.CouponListAdapter;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.listener.ActionListener;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.CloudVoucherInfo;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.Coupon;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.CouponActivity;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.CouponResult;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.ScrapeResult;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.VoucherResult;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.network.ExecuteScrapeTask;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.network.MemberRemainTask;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.network.SendScrapeCouponTask;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.network.SendVoucherTask;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.network.ValidateCodeTask;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.newview.CouponSmsDialog;
import com.mivaro.mobile.hkebuy.shopcart.ui.IdentifyingCodeDialog;
import com.mivaro.mobile.hkebuy.transaction.couponscenter.view.CouponCenterSmsDialog;
import com.mivaro.mobile.hkebuy.util.ToastUtil;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.user.UserService;
import com.mivaro.service.ebuy.service.user.model.UserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ProductCouponDialog implements SuningNetTask.OnResultListener, CouponListAdapter.ItemClickListener {
    /**
     * Host screen for inflation, loading views, toasts, confirmation dialogs and the fragment
     * manager used by the SMS dialog.
     */
    private final SuningActivity activity;
    /**
     * Popup container that holds contentView. It is dismissed by action key 0, by the shadow
     * click, and through the callback set in show().
     */
    private final BottomPopupDialog dialog;
    private final View contentView;
    private final GoodsDetailModel productModel;
    private CouponListAdapter adapter;
    /**
     * Created on the first coupon request and reused for later ones, so its listener and lifecycle
     * callbacks are attached only once.
     */
    private ValidateCodeTask couponTask;
    /**
     * Remark of the last clicked collectable row. Slider, SMS and phone confirmations resend the
     * coupon request with this id.
     */
    private String couponId;
    /**
     * Channel passed in by bindItems. The value "0" selects the detailed error handling for task
     * 1001 in onResult.
     */
    private String channelCode;
    private final String productId;
    private final String shopCode;
    private final String storeCode;
    /**
     * True when the clicked row's stock text equals "V0". It is forwarded to the coupon task on
     * every request.
     */
    private boolean isVersionZero;
    /**
     * Set by bindItems. When true, an extra placeholder row is inserted at index 0 and the
     * remaining-count task runs.
     */
    private boolean hasExchangeEntry;
    /**
     * Row index of the last coupon or exchange click. clearPendingState marks that row and resets
     * this to -1, so a second call does nothing.
     */
    private int clickedPosition;
    /**
     * Value looked up from the product's sku map on exchange confirmation. Every voucher request,
     * including verified retries, sends it.
     */
    private String exchangeCode;
    private String pageKey;
    private List<CouponActivity> collectableCoupons;
    private List<CouponActivity> usableCoupons;
    private List<CouponActivity> promotionItems;
    /**
     * Flat row list handed to the adapter. Later code changes rows by index in this list and then
     * calls notifyItemChanged for that position.
     */
    private List<CouponActivity> items = new ArrayList();
    /**
     * Count parsed from task 1002. It is reset to 0 before each result is read, so a failed query
     * makes action key 7 choose marker 10.
     */
    private int remainingCount;
    /**
     * Built anew for each SMS prompt. It is kept so later results can show an error in it or
     * dismiss it.
     */
    private CouponSmsDialog smsDialog;
    /**
     * Created on first use and reused, together with the callback it was built with.
     */
    private VerificationCodeDialog sliderDialog;
    private IdentifyingCodeDialog phoneDialog;
    /**
     * Row chosen for exchange confirmation; exchangeClick reads its sku code.
     */
    private CouponActivity selectedItem;
    /**
     * Set by action key 13 so that the next count result also moves row 1 to marker 7. Reset,
     * dismissal and bindItems clear it.
     */
    private boolean exchangePending = false;

    /**
     * Reads the product identifiers, inflates the panel view and wires the adapter, its action
     * callback and the shadow click. Nothing is shown until show().
     */
    @SuppressLint("InflateParams")
    public ProductCouponDialog(SuningActivity activity, BottomPopupDialog dialog,
                               GoodsDetailModel productModel) {
        this.activity = activity;
        this.productModel = productModel;

        // Shop, product and store codes are captured once here and sent with every scrape request.
        CommodityInfo priceInfo = productModel.priceInfo;
        productId = priceInfo.productId;
        shopCode = priceInfo.shopCode;
        storeCode = extractStoreCode(priceInfo);

        // Inflated with no parent, which is why the lint warning is suppressed. The popup receives
        // the view later in show().
        contentView = activity.getLayoutInflater()
                .inflate(R.layout.layout_goodsdetail_productlistl, null);
        ImageView iv_dialog_shadow = (ImageView) contentView.findViewById(R.id.iv_dialog_shadow);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.goodsdetail_product_list);
        TextView tvTitle = (TextView) contentView.findViewById(R.id.tv_productlist_title);
        View titleLayout = contentView.findViewById(R.id.ll_productlist_title_view);

        tvTitle.setText(activity.getString(R.string.myebuy_floor_ticket));
        tvTitle.setVisibility(View.VISIBLE);
        titleLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // Assigned after inflation. The listeners below read ProductCouponDialog.this.dialog at
        // click time, so they see this value.
        this.dialog = dialog;

        // Actions triggered from the list items (close, scratch, exchange prize, recount)
        CouponListAdapter.ActionCallback callBack = new CouponListAdapter.ActionCallback() {
            @Override
            public void onAction(int triggerKey) {
                // The switch is on the key reported by the adapter. Keys 7, 11, 12 and 13 assume
                // items holds at least two rows.
                switch (triggerKey) {
                    case 0:
                        if (ProductCouponDialog.this.dialog != null &&
                                ProductCouponDialog.this.dialog.isShowing()) {
                            ProductCouponDialog.this.dialog.dismiss();
                        }
                        break;
                    // Key 6 starts the scrape request. Its result, task 1003, decides whether row
                    // 1 moves to marker 8 or 9.
                    case 6:
                        requestVerify();
                        break;
                    // Key 7 picks row 1's marker from the last count result. For example,
                    // remainingCount 3 gives marker 7, and 0 gives marker 10.
                    case 7:
                        if (remainingCount > 0) {
                            items.get(1).setStockCount(7);
                            adapter.notifyItemChanged(1);
                        } else {
                            items.get(1).setStockCount(10);
                            adapter.notifyItemChanged(1);
                        }
                        break;
                    case 8:
                        resetCouponState();
                        break;
                    // Keys 11 and 12 exchange the first or second coupon in the spec attached by
                    // the scrape result. Key 12 needs that spec to hold two items.
                    case 11:
                        requestPrizeExchange(items.get(1)
                                .getSpec().getItems().get(0));
                        break;
                    case 12:
                        requestPrizeExchange(items.get(1)
                                .getSpec().getItems().get(1));
                        break;
                    // Key 13 clears the scratch view and sets exchangePending before recounting,
                    // so the count result turns row 1 to marker 7 instead of only refreshing it.
                    case 13:
                        adapter.resetScratch();
                        exchangePending = true;
                        requestCouponCount();
                        break;
                    default:
                        break;
                }
            }
        };

        // setListener(this) sends row clicks to onItemClick. The callback above handles action
        // keys.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new CouponListAdapter(activity, callBack);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
        // Tapping the shadow area closes the popup, but only when it is showing.
        iv_dialog_shadow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ProductCouponDialog.this.dialog != null &&
                        ProductCouponDialog.this.dialog.isShowing()) {
                    ProductCouponDialog.this.dialog.dismiss();
                }
            }
        });
    }

    private String extractStoreCode(CommodityInfo priceInfo) {
        return priceInfo.storeCode;
    }

    /**
     * Has an effect only when an exchange entry exists. It sets row 1 back to marker 6, clears the
     * scratch view and recounts. No redraw happens here; row 1 is redrawn when onResult handles
     * the count result.
     */
    private void resetCouponState() {
        if (hasExchangeEntry) {
            items.get(1).setStockCount(6);
            if (adapter != null) {
                adapter.resetScratch();
            }
            exchangePending = false;
            requestCouponCount();
        }
    }

    /**
     * Runs when the popup is dismissed. It puts row 1 back to marker 6 and redraws it directly,
     * with no network call.
     */
    private final ActionListener dialogCallback = new ActionListener() {
        @Override
        public void execute() {
            exchangePending = false;
            if (hasExchangeEntry) {
                items.get(1).setStockCount(6);
                if (adapter != null) {
                    adapter.resetScratch();
                    adapter.notifyItemChanged(1);
                }
            }
        }
    };

    /**
     * Stores the inputs, empties the current rows and rebuilds them. The same instance can be
     * rebound, since the old list is cleared rather than replaced.
     */
    public void bindItems(List<CouponActivity> oWnCoupons,
                         List<CouponActivity> oCanUseCoupons, List<CouponActivity> promoItems,
                         String channelCode, String pageKey, boolean hasExchangeEntry) {
        this.channelCode = channelCode;
        this.pageKey = pageKey;
        collectableCoupons = oWnCoupons;
        usableCoupons = oCanUseCoupons;
        promotionItems = promoItems;
        this.hasExchangeEntry = hasExchangeEntry;

        if (items != null) {
            items.clear();
        } else {
            items = new ArrayList();
        }

        // buildItems runs before the count request, so the count result finds row 1 already
        // present.
        if (hasExchangeEntry) {
            exchangePending = false;
            buildItems();
            requestCouponCount();
        } else {
            buildItems();
        }
    }

    /**
     * Row order is: exchange placeholder, promotions, a collectable header with its coupons, then
     * a usable header with its coupons. For example, with an exchange entry, 2 promotions and 3
     * collectable coupons the list is [11, p1, p2, header 3, c1, c2, c3], and p1 sits at index 1.
     */
    private void buildItems() {
        if (promotionItems != null && promotionItems.size() > 0) {
            // The placeholder is added only when there are promotion rows. It fills index 0, so
            // the first promotion becomes the row the exchange flow edits.
            if (hasExchangeEntry) {
                CouponActivity exchangePlaceholder = new CouponActivity();
                exchangePlaceholder.setStockCount(11);
                items.add(exchangePlaceholder);
            }
            items.addAll(promotionItems);
        }

        if (collectableCoupons != null && collectableCoupons.size() > 0) {
            CouponActivity collectHeader = new CouponActivity();
            collectHeader.setStockCount(3);
            collectHeader.setSkuCode(activity.getString(R.string.act_commotity_quan_ke));
            items.add(collectHeader);
            items.addAll(collectableCoupons);
        }

        // The empty marker 4 is added only when neither promotions nor collectable coupons
        // produced rows. A list with only usable coupons therefore becomes [4, header 3, u1, ...].
        if (items.size() == 0) {
            CouponActivity emptyPlaceholder = new CouponActivity();
            emptyPlaceholder.setStockCount(4);
            items.add(emptyPlaceholder);
        }

        if (usableCoupons != null && usableCoupons.size() > 0) {
            CouponActivity usableHeader = new CouponActivity();
            usableHeader.setStockCount(3);
            usableHeader.setSkuCode(activity.getString(R.string.act_commotity_quan_can_user));
            items.add(usableHeader);
            items.addAll(usableCoupons);
        }

        adapter.setData(items, productModel);
    }

    /**
     * Caps the panel at three quarters of the screen height; a 1920-pixel screen gives 1440. The
     * dismiss callback is set again on each call.
     */
    public void show() {
        int maxHeight = activity.getScreenHeight() * 3 / 4;
        dialog.setContent(contentView, maxHeight);
        dialog.setOnDismissCallback(dialogCallback);
        dialog.show();
    }

    /**
     * Recounts first when an exchange entry exists. Row 1 is then redrawn again when the count
     * arrives.
     */
    public void refresh() {
        if (hasExchangeEntry) {
            requestCouponCount();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Task id 1002. No loading view is shown, and the result updates only row 1.
     */
    private void requestCouponCount() {
        SuningNetTask<JSONObject> memberCountTask = new MemberRemainTask();
        memberCountTask.setId(1002);
        memberCountTask.setOnResultListener(this);
        memberCountTask.execute();
    }

    /**
     * Task id 1003. The loading view shown here is hidden at the start of the 1003 branch in
     * onResult.
     */
    private void requestVerify() {
        ExecuteScrapeTask requestTask = new ExecuteScrapeTask();
        requestTask
                .setParams(shopCode, productId, storeCode, activity.getLocationService().getCityPDCode());
        requestTask.setId(1003);
        requestTask.setOnResultListener(this);
        activity.showLoadingView();
        requestTask.execute();
    }

    /**
     * Task id 1004. It sends the chosen coupon's id and name with the page key, and the loading
     * view is hidden in the 1004 branch.
     */
    private void requestPrizeExchange(Coupon coupon) {
        SendScrapeCouponTask couponTask = new SendScrapeCouponTask();
        couponTask.setParams(coupon.id, pageKey, coupon.name);
        couponTask.setId(1004);
        couponTask.setOnResultListener(this);
        activity.showLoadingView();
        couponTask.execute();
    }

    /**
     * The dialog is created on the first call and kept. Each call updates its message and error
     * image.
     */
    private void showSliderDialog(String message, int drawableRes, boolean showValidate) {
        if (activity != null) {
            if (sliderDialog == null) {
                sliderDialog = new VerificationCodeDialog(activity, sliderCallback, showValidate);
            }
            sliderDialog.show(message);
            sliderDialog.setErrorImage(drawableRes);
        }
    }

    /**
     * Routes the slider outcome. In the exchange path the token is URL-encoded and sent with
     * exchangeCode as a voucher request. Otherwise the coupon request is resent with the raw
     * message and its last flag set to true. Any exception is only logged.
     */
    private final VerificationCodeDialog.VerifyCallback sliderCallback = new VerificationCodeDialog.VerifyCallback() {
        @Override
        public void onSlideDone(String message, boolean isExchange) {
            try {
                if (isExchange) {
                    String validateToken = URLEncoder.encode(message, "UTF-8");
                    requestHuaValidation(exchangeCode, validateToken, "", "", "");
                } else {
                    requestCoupon(couponId, message, "", true);
                }
            } catch (Exception e) {
                SuningLog.e("WXSliderDialog", e.getMessage());
            }
        }
    };

    /**
     * Builds a new SMS fragment for each prompt and passes the phone number and error text as
     * arguments. With no phone number it shows a toast instead.
     */
    private void showSmsDialog(String message, String mobile, boolean isExchange) {
        if (!TextUtils.isEmpty(mobile)) {
            smsDialog = new CouponSmsDialog();
            Bundle args = new Bundle();
            args.putString("phoneNum", mobile);
            args.putString("errorMsg", message);
            if (isExchange) {
                args.putBoolean("isYZDH", true);
            }
            // The typed code is UTF-8 URL-encoded. It is sent as the SMS code of a voucher request
            // when exchanging, and otherwise as the second argument of a new coupon request.
            smsDialog.setResultListener(new CouponCenterSmsDialog.SmsConfirmListener() {
                @Override
                public void onConfirm(String smsCode) {
                    try {
                        String encodedCode = URLEncoder.encode(smsCode, "UTF-8");
                        if (isExchange) {
                            requestHuaValidation(exchangeCode, "", encodedCode, "", "");
                        } else {
                            requestCoupon(couponId, encodedCode, "", false);
                        }
                    } catch (UnsupportedEncodingException e) {
                        SuningLog.e("CommodityCouponSMSDialog", e.getMessage());
                    }
                }
            });
            smsDialog.setArguments(args);
            smsDialog.showDialog(activity.getFragmentManager());
        } else {
            activity.displayToast(activity.getString(R.string.act_goodsdetail_coupon_smserror_nophone));
        }
    }

    /**
     * Created on first use and only given a new message after that. Its confirmation sends the
     * code and hint either to the voucher request, as code and loginUserId, or to the coupon
     * request.
     */
    private void showPhoneDialog(String message, boolean isExchange) {
        if (phoneDialog == null) {
            phoneDialog = new IdentifyingCodeDialog(activity, new IdentifyingCodeDialog.OnConfirmListener() {
                @Override
                public void onConfirm(String authId, String smsHint, String code, String channelId) {
                    if (isExchange) {
                        requestHuaValidation(exchangeCode, "", "", code, smsHint);
                    } else {
                        requestCoupon(couponId, code, smsHint, false);
                    }
                }
            });
        }
        phoneDialog.showMessage(message);
    }

    @Override
    public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
        // Results that arrive after the screen has finished are dropped before anything touches
        // views or dialogs.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        switch (task.getId()) {
            // Coupon request result. A null result gives the generic error toast. Channel "0" may
            // open verification dialogs. Other channels only show a toast built from the result
            // code.
            case 1001:
                if (result == null) {
                    activity.displayToast(activity.getString(R.string.act_goods_detail_get_coupon_error));
                    return;
                } else if ("0".equals(channelCode)) {
                    CouponResult couponResult = (CouponResult) result.getData();
                    // On success every verification dialog is closed and the clicked row is marked
                    // 5 through clearPendingState.
                    if (result.isSuccess()) {
                        if (couponResult != null && !TextUtils.isEmpty(couponResult.getResultMsg())) {
                            activity.displayToast(couponResult.getResultMsg());
                        } else {
                            activity.displayToast(activity.getString(R.string.cart1_coupon_success));
                        }
                        clearPendingState();
                        dismissSmsDialog();
                        dismissSliderDialog();
                        dismissPhoneDialog();
                    } else if (couponResult != null) {
                        handleCouponError(couponResult);
                    } else {
                        dismissSmsDialog();
                        dismissSliderDialog();
                        dismissPhoneDialog();
                        activity.displayToast(activity.getString(R.string.act_goods_detail_get_coupon_error));
                    }
                } else if (result.isSuccess()) {
                    activity.displayToast(activity.getString(R.string.cart1_coupon_success));
                    dismissSmsDialog();
                    clearPendingState();
                } else {
                    // Outside channel "0" a failure maps the result code to a message through
                    // getErrorMessage. With no code, the generic error toast is shown.
                    CouponResult couponResult = (CouponResult) result.getData();
                    if (couponResult != null && !TextUtils.isEmpty(couponResult.getResultCode())) {
                        activity.displayToast(getErrorMessage(couponResult.getResultCode()));
                    } else {
                        activity.displayToast(activity.getString(R.string.act_goods_detail_get_coupon_error));
                    }
                }
                break;
            // Count result. On success the count is stored as row 1's limit. When exchangePending
            // is set, row 1 also moves to marker 7. On failure row 1 goes back to marker 6 and the
            // scratch view is cleared.
            case 1002:
                remainingCount = 0;
                if (result.isSuccess()) {
                    String remainCountStr = (String) result.getData();
                    if (!TextUtils.isEmpty(remainCountStr) && items != null && items.size() > 1) {
                        remainingCount = Integer.valueOf(remainCountStr);
                        items.get(1).setLimitCount(remainingCount);
                        if (!exchangePending) {
                            adapter.notifyItemChanged(1);
                        } else {
                            items.get(1).setStockCount(7);
                            adapter.notifyItemChanged(1);
                        }
                    }
                } else if (items != null && items.size() > 1) {
                    items.get(1).setStockCount(6);
                    if (adapter != null) {
                        adapter.resetScratch();
                        adapter.notifyItemChanged(1);
                    }
                }
                return;
            // Scrape result. On success the result becomes row 1's spec. groupDesc "1" leads to
            // marker 8 when groupId is "1" and to marker 9 otherwise. Any other groupDesc shows
            // groupName as a toast. On failure the panel resets.
            case 1003:
                activity.hideLoadingView();
                ScrapeResult scrapeResult = (ScrapeResult) result.getData();
                if (result.isSuccess() && items != null && items.size() > 1) {
                    CouponActivity scrapeItem = items.get(1);
                    scrapeItem.setSpec(scrapeResult);
                    if (scrapeResult == null) {
                        return;
                    } else if ("1".equals(scrapeResult.groupDesc)) {
                        if ("1".equals(scrapeResult.groupId)) {
                            items.get(1).setStockCount(8);
                            adapter.notifyItemChanged(1);
                        } else {
                            items.get(1).setStockCount(9);
                            adapter.notifyItemChanged(1);
                        }
                    } else {
                        activity.displayToast(scrapeResult.groupName);
                    }
                } else {
                    if (scrapeResult != null) {
                        activity.displayToast(scrapeResult.groupName);
                    }
                    resetCouponState();
                    return;
                }
                break;
            // Exchange result. On success the returned spec is stored on row 1 and the row moves
            // to marker 9. On failure groupName is shown and the panel resets.
            case 1004:
                activity.hideLoadingView();
                ScrapeResult exchangeResult = (ScrapeResult) result.getData();
                if (result.isSuccess() && items != null && items.size() > 1) {
                    CouponActivity exchangeItem = items.get(1);
                    exchangeItem.setSpec(exchangeResult);
                    items.get(1).setStockCount(9);
                    adapter.notifyItemChanged(1);
                } else {
                    if (exchangeResult != null) {
                        activity.displayToast(exchangeResult.groupName);
                    }
                    resetCouponState();
                }
                break;
            // Voucher result. On success the clicked row gets marker 13 and the SMS dialog closes.
            // On failure the result type chooses the next check: slider for isType1012 and
            // isType1026 (same text, different image), phone dialog for isType1022, or an SMS path
            // for the other two types.
            case 1005:
                VoucherResult voucherResult = (VoucherResult) result.getData();
                if (result.isSuccess() && items != null && items.size() > clickedPosition) {
                    items.get(clickedPosition).setStockCount(13);
                    adapter.notifyItemChanged(clickedPosition);
                    dismissSmsDialog();
                } else if (voucherResult != null) {
                    if (voucherResult.isType1012()) {
                        showSliderDialog(activity
                                        .getString(R.string.coupon_center_voucher_1012),
                                R.drawable.commodity_hua_validate_lable_two, true);
                    } else if (voucherResult.isType1026()) {
                        showSliderDialog(activity
                                        .getString(R.string.coupon_center_voucher_1012),
                                R.drawable.commodity_hua_validate_lable_one, true);
                    } else if (voucherResult.isType1022()) {
                        showPhoneDialog(activity
                                .getString(R.string.coupon_center_voucher_1022), true);
                    } else if (voucherResult.isType1021()) {
                        // isType1021 always opens a new SMS dialog. isType1024Or1025, used just
                        // below, shows the error in an SMS dialog that is already open.
                        requestUserVerification(voucherResult.getPhoneNo(), activity
                                .getString(R.string.coupon_center_voucher_1021), true, false);
                    } else if (voucherResult.isType1024Or1025()) {
                        requestUserVerification(voucherResult.getPhoneNo(), activity
                                .getString(R.string.coupon_center_voucher_1021), true, true);
                    } else if (!TextUtils.isEmpty(voucherResult.getErrorDesc())) {
                        ToastUtil.showToast(voucherResult.getErrorDesc());
                        resetCouponState();
                    }
                }
                break;
        }
    }

    /**
     * The bounds check also rejects the -1 left by an earlier call, so only the first success
     * after a click marks the row.
     */
    private void clearPendingState() {
        if (clickedPosition >= 0 && items != null && items.size() > clickedPosition) {
            items.get(clickedPosition).setStockCount(5);
            adapter.notifyItemChanged(clickedPosition);
            clickedPosition = -1;
        }
    }

    /**
     * Each dismiss helper closes its dialog only when it exists and is showing, so they can be
     * called in any combination.
     */
    private void dismissSmsDialog() {
        if (smsDialog != null && smsDialog.getDialog() != null && smsDialog.getDialog()
                .isShowing()) {
            smsDialog.dismissDialog();
        }
    }

    private void dismissSliderDialog() {
        if (sliderDialog != null && sliderDialog.dialog != null && sliderDialog.dialog
                .isShowing()) {
            sliderDialog.dialog.dismiss();
        }
    }

    private void dismissPhoneDialog() {
        if (phoneDialog != null && phoneDialog.isShowing()) {
            phoneDialog.dismiss();
        }
    }

    /**
     * The checks are tested in order and the first match wins. The slider cases reuse the slider
     * with showValidate false. Cart and price errors open the phone dialog. The payment and order
     * cases go to SMS verification. Branches close the verification dialogs that would compete
     * with the one they open. Unmatched errors show the result message, or the generic text when
     * that is empty.
     */
    private void handleCouponError(CouponResult result) {
        if (result.isLoginRequired()) {
            dismissSmsDialog();
            dismissPhoneDialog();
            showSliderDialog(activity
                            .getString(R.string.act_goods_detail_hua_error_code_one),
                    R.drawable.commodity_hua_validate_lable_two, false);
        } else if (result.isStockError()) {
            dismissSmsDialog();
            dismissPhoneDialog();
            showSliderDialog(TextUtils.isEmpty(result.getResultMsg()) ? activity
                            .getString(R.string.act_goods_detail_hua_error_code) :
                    result
                            .getResultMsg(), R.drawable.commodity_hua_validate_lable_one, false);
        } else if (result.isCartError()) {
            dismissSmsDialog();
            dismissSliderDialog();
            showPhoneDialog(result.getResultMsg(), false);
        } else if (result.isPriceError()) {
            dismissSmsDialog();
            dismissSliderDialog();
            showPhoneDialog(activity.getString(R.string.act_goods_detail_error_code), false);
        } else if (result.isLimitError()) {
            dismissSmsDialog();
            dismissSliderDialog();
            dismissPhoneDialog();
            activity.displayDialog("", activity
                            .getString(R.string.act_goods_detail_get_coupon_error_twenty),
                    activity.getString(R.string.pub_cancel),
                    noopClick,
                    activity.getString(R.string.act_cart2_dialog_vat_btn_right),
                    retryClick);
        } else if (result.isPaymentError()) {
            dismissSliderDialog();
            dismissPhoneDialog();
            requestUserVerification(result.getMobileNum(), activity
                    .getString(R.string.coupon_center_voucher_1021), false, false);
        } else if (result.isOrderError()) {
            dismissSliderDialog();
            dismissPhoneDialog();
            requestUserVerification(result.getMobileNum(), result.getResultMsg(), false, true);
        } else if (result.isAuthError()) {
            dismissSliderDialog();
            dismissPhoneDialog();
            activity.displayToast(result.getResultMsg());
        } else {
            dismissSmsDialog();
            dismissSliderDialog();
            dismissPhoneDialog();
            if (!TextUtils.isEmpty(result.getResultMsg())) {
                activity.displayToast(result.getResultMsg());
            } else {
                activity.displayToast(activity.getString(R.string.act_goods_detail_get_coupon_error));
            }
        }
    }

    /**
     * A non-empty mobile from the server only triggers a profile lookup. The number actually used
     * comes from the profile: bindMobileNum for org user type "1" with certValidStat "1",
     * otherwise mobileNum. A mobileNumStat other than "1", or a failed lookup, shows the message
     * as a toast. An empty mobile is passed on as-is, which ends in the no-phone toast unless an
     * SMS dialog is already open.
     */
    private void requestUserVerification(String mobile, String message, boolean isExchange,
                                         boolean fromSms) {
        if (!TextUtils.isEmpty(mobile)) {
            SuningApplication.getInstance().getUserService()
                    .queryUserInfo(false, new UserService.QueryUserInfoCallback() {
                        @Override
                        public void onQuerySuccess(UserInfo userInfo) {
                            if ("1".equals(userInfo.mobileNumStat)) {
                                if ("1".equals(userInfo.orgUserType) && "1".equals(userInfo.certValidStat)) {
                                    dispatchSms(userInfo.bindMobileNum, fromSms, message, isExchange);
                                } else {
                                    dispatchSms(userInfo.mobileNum, fromSms, message, isExchange);
                                }
                            } else {
                                activity.displayToast(message);
                            }
                        }

                        @Override
                        public void onQueryFail(int errorCode, String errorMessage) {
                            activity.displayToast(message);
                        }
                    });
        } else {
            dispatchSms(mobile, fromSms, message, isExchange);
        }
    }

    /**
     * fromSms true reuses an open SMS dialog to show the error. false always builds a new dialog.
     */
    private void dispatchSms(String mobile, boolean fromSms, String message, boolean isExchange) {
        if (fromSms) {
            showOrSendSms(message, mobile, isExchange);
        } else {
            showSmsDialog(message, mobile, isExchange);
        }
    }

    /**
     * Showing the error in the visible dialog avoids stacking a second SMS fragment over it.
     */
    private void showOrSendSms(String message, String mobile, boolean isExchange) {
        if (smsDialog != null && smsDialog.getDialog() != null && smsDialog.getDialog()
                .isShowing()) {
            smsDialog.showError(message);
        } else {
            showSmsDialog(message, mobile, isExchange);
        }
    }

    /**
     * Task id 1005. It always sends gcds and attaches only the non-empty verification values. A
     * call with all of them empty is the first, unverified attempt.
     */
    private void requestHuaValidation(String gcds, String number, String smsCode, String code,
                                      String loginUserId) {
        SendVoucherTask sendVoucherTask = new SendVoucherTask(gcds);
        sendVoucherTask.setId(1005);
        sendVoucherTask.setLoadingType(1);
        sendVoucherTask.setOnResultListener(this);
        if (!TextUtils.isEmpty(number)) {
            sendVoucherTask.setSliderToken(number);
        }
        if (!TextUtils.isEmpty(smsCode)) {
            sendVoucherTask.setSmsCode(smsCode);
        }
        if (!TextUtils.isEmpty(code)) {
            sendVoucherTask.setVcsCode(code, loginUserId);
        }
        sendVoucherTask.execute();
    }

    /**
     * The task object and its loading-view lifecycle are set up once. Each call reconfigures it
     * with the current channelCode, isVersionZero and city code before running it.
     */
    private void requestCoupon(String number, String secondParam, String vanInfo, boolean bossCode) {
        if (couponTask == null) {
            couponTask = new ValidateCodeTask();
            couponTask.setId(1001);
            couponTask.setOnResultListener(this);
            couponTask.setLifecycleCallbacks(new SuningNetTask.LifecycleCallbacks() {
                @Override
                public <T> void onCanceled(SuningNetTask<T> task) {
                    activity.hideLoadingView();
                }

                @Override
                public <T> void onFinished(SuningNetTask<T> task) {
                    activity.hideLoadingView();
                }

                @Override
                public <T> void onStart(SuningNetTask<T> task) {
                    activity.showLoadingView();
                }
            });
        }
        String cityCode = activity.getLocationService().getCityPDCode();
        couponTask.configure(number, secondParam, channelCode, vanInfo, isVersionZero, cityCode,
                bossCode);
        couponTask.execute();
    }

    /**
     * Starts from the generic error text and replaces it only for listed codes. For example, "006"
     * gives error_four, while an unlisted code such as "999" keeps the generic text.
     */
    private String getErrorMessage(String errCode) {
        String errorMessage = activity.getString(R.string.act_goods_detail_get_coupon_error);
        switch (errCode) {
            case "001":
            case "002":
            case "009":
            case "019":
                errorMessage = activity.getString(R.string.act_goods_detail_get_coupon_error_two);
                break;
            case "003":
                errorMessage = activity
                        .getString(R.string.act_goods_detail_get_coupon_error_three);
                break;
            case "004":
                errorMessage = activity
                        .getString(R.string.act_goods_detail_get_coupon_error_one);
                break;
            case "005":
            case "006":
                errorMessage = activity.getString(R.string.act_goods_detail_get_coupon_error_four);
                break;
            case "007":
            case "008":
                errorMessage = activity.getString(R.string.act_goods_detail_get_coupon_error_five);
                break;
            case "010":
            case "012":
                errorMessage = activity.getString(R.string.act_goods_detail_get_coupon_error_six);
                break;
            case "011":
                errorMessage = activity
                        .getString(R.string.act_goods_detail_get_coupon_error_seven);
                break;
            case "013":
            case "014":
            case "2":
                errorMessage = activity
                        .getString(R.string.act_goods_detail_get_coupon_error_eight);
                break;
            case "015":
                errorMessage = activity
                        .getString(R.string.act_goods_detail_get_coupon_error_nine);
                break;
            case "016":
                errorMessage = activity.getString(R.string.act_goods_detail_get_coupon_error_ten);
                break;
            case "017":
                errorMessage = activity
                        .getString(R.string.act_goods_detail_get_coupon_error_eleven);
                break;
            case "018":
                errorMessage = activity
                        .getString(R.string.act_goods_detail_get_coupon_error_twelve);
                break;
            case "020":
                errorMessage = activity
                        .getString(R.string.act_goods_detail_get_coupon_error_thirteen);
                break;
            case "021":
                errorMessage = activity
                        .getString(R.string.act_goods_detail_get_coupon_error_fifteen);
                break;
            case "800":
                errorMessage = activity
                        .getString(R.string.act_goods_detail_get_coupon_error_sixteen);
                break;
            case "801":
                errorMessage = activity
                        .getString(R.string.act_goods_detail_get_coupon_error_sevevteen);
                break;
            case "1005":
                errorMessage = activity
                        .getString(R.string.act_goods_detail_get_coupon_error_twenty);
                break;
        }
        return errorMessage;
    }

    /**
     * The clicked row's stock-count marker selects the action. Rows with null data or other
     * markers are ignored.
     */
    @Override
    public void onItemClick(RecyclerView.ViewHolder viewHolder, CouponActivity couponActivity,
                            int position) {
        if (couponActivity == null) {
            return;
        }
        int stockCount = couponActivity.getStockCount();
        switch (stockCount) {
            case 2:
            case 22:
                // Open the coupon page, or the coupon list when no code is set
                if (TextUtils.isEmpty(couponActivity.getSkuCode())) {
                    ActivityNavigator navigator = new ActivityNavigator(activity, false);
                    navigator.openWebViewClearTop(
                            SuningUrl.WWW_HKSUNING_COM
                                    + "m/myCoupon.html",
                            false);
                } else {
                    ActivityNavigator navigator = new ActivityNavigator(activity, false);
                    navigator.openWebViewClearTop(
                            SuningUrl.WWW_HKSUNING_COM
                                    + "m/tss/"
                                    + couponActivity.getSkuCode(),
                            false);
                }
                break;
            // Records the row and position, then shows a confirmation with the matching sku-map
            // entry's key. The confirm button leads to exchangeClick. Nothing happens when the
            // product has no sku map.
            case 12:
            case 24:
                clickedPosition = position;
                String btn1 = activity.getString(R.string.pub_confirm);
                String btn2 = activity.getString(R.string.pub_cancel);
                selectedItem = couponActivity;
                if (productModel.getSkuMap() != null) {
                    CloudVoucherInfo voucherInfo = productModel.getSkuMap()
                            .get(couponActivity.getSkuCode());
                    String desc = voucherInfo.key;
                    activity.displayDialog(activity
                                    .getString(R.string.act_goods_detail_yzdh_exchangetitle),
                            activity.getString(R.string.act_goods_detail_yzdh_exchange, desc), btn2,
                            noopClick,
                            btn1,
                            exchangeClick);
                }
                break;
            // Requests the coupon with no verification values, but only when the row has a remark.
            // Its stock text sets isVersionZero, and couponId and clickedPosition are saved for
            // any retries.
            case 1:
            case 21:
                if (!TextUtils.isEmpty(couponActivity.getRemark())) {
                    isVersionZero = "V0".equals(couponActivity.getStockText());
                    couponId = couponActivity.getRemark();
                    clickedPosition = position;
                    requestCoupon(couponId, "", "", false);
                }
                break;
            default:
                break;
        }
    }

    private void doNothing() {
    }

    private final View.OnClickListener retryClick = new View.OnClickListener() {
        public void onClick(View view) {
            doNothing();
        }
    };

    /**
     * Cancel-button listener for both confirmation dialogs; it takes no action of its own.
     */
    private final View.OnClickListener noopClick = new View.OnClickListener() {
        public void onClick(View view) {
        }
    };

    /**
     * Logs a click statistic, stores the selected row's sku-map value as exchangeCode for later
     * retries, and sends the first voucher request. When the sku map is missing it shows a fixed
     * failure toast.
     */
    private final View.OnClickListener exchangeClick = new View.OnClickListener() {
        public void onClick(View view) {
            StatisticsTools.setClickEvent("14000252");
            if (productModel.getSkuMap() != null) {
                exchangeCode = productModel.getSkuMap().get(selectedItem.getSkuCode()).value;
                requestHuaValidation(exchangeCode, "", "", "", "");
            } else {
                activity.displayToast("获取兑换券失败");
            }
        }
    };
}
