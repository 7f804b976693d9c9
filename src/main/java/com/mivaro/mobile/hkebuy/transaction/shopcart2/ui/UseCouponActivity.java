/*
 * Screen for choosing coupons for a cart. It reads the cart from the launching Intent and fetches
 * the coupon list from the network. Fetched coupons are split into a usable tab and an unusable
 * tab, with the cart's already-chosen coupons counted on the usable side. Confirming sends the
 * chosen coupons back to the server, after an SMS-style verification dialog when one is needed,
 * and the updated cart is returned as the result. Network replies come back through onNetResult
 * and are routed by the id set on each request: 1 for the list, 2 for applying coupons, 3 for
 * binding a new coupon code.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mivaro.mobile.components.view.header.HeaderBuilder;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.dialog.BindCouponDialog;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.dialog.VerificationCodeDialog;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2Coupon;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2Info;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.CouponList;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.CouponUseResult;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.request.BindCouponRequest;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.request.CouponListRequest;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.request.RecCouponRequest;
import com.mivaro.mobile.hkebuy.shopcart.ui.StatisticsTracker;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.service.ebuy.service.user.UserService;
import com.mivaro.service.ebuy.service.user.model.UserInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class UseCouponActivity extends SuningActivity implements AbsListView.OnScrollListener
{
    protected final String tag = UseCouponActivity.class.getName();
    private Cart2Info cartInfo;
    private View confirmLayout, emptyLayout, footerView;
    private TextView addCouponButton, emptyText;
    private ListView listView;
    private RadioGroup couponTabGroup;
    private RadioButton usedTab, unusedTab;
    private CouponListAdapter couponAdapter;
    /**
     * Coupons the cart already applies; they count toward the usable tab and decide the back-key
     * result.
     */
    private ArrayList<Cart2Coupon> selectedCoupons;
    private List<Cart2Coupon> usableCoupons, unusableCoupons;
    /**
     * Coupon codes already on the cart; when empty, confirming with nothing chosen just closes the
     * screen.
     */
    private List<String> couponCodes;

    private View.OnClickListener buttonClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(final View v)
        {
            switch (v.getId())
            {
                case R.id.btn_use_discount_confirm:
                    StatisticsTools.setClickEvent("1211406");
                    confirmSelection();
                    break;
                case R.id.tv_add_discount:
                    StatisticsTools.setClickEvent("1211415");
                    showAddCouponDialog();
                    break;
            }
        }
    };
    private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(final RadioGroup group, final int checkedId)
        {
            // The footer is hidden first and shown again only when the chosen tab has rows to
            // display.
            footerView.setVisibility(View.GONE);
            if (checkedId == R.id.rb_used_coupon) {
                StatisticsTools.setClickEvent("772015003");
                // The statistics page is paused and resumed around the layer change so the switch
                // is logged as a new page view for that tab.
                pagerStatisticsOnPause();
                getPageStatisticsData().setLayer4(getString(R.string.layer4_trade_coupon_avail));
                pagerStatisticsOnResume();
                usedTab.setTextColor(getResources().getColor(R.color.cart1_text_ff6600));
                unusedTab.setTextColor(getResources().getColor(R.color.color_333333));
                couponAdapter.setUsableMode(true);

                // The usable tab counts as empty only when there are no fetched usable coupons and
                // no already-applied ones.
                if ((usableCoupons == null || usableCoupons.isEmpty()) && selectedCoupons.isEmpty()) {
                    showEmptyState(true);
                    return;
                }

            } else {
                StatisticsTools.setClickEvent("772015002");
                pagerStatisticsOnPause();
                getPageStatisticsData().setLayer4(getString(R.string.layer4_trade_coupon_unavail));
                pagerStatisticsOnResume();
                usedTab.setTextColor(getResources().getColor(R.color.color_333333));
                unusedTab.setTextColor(getResources().getColor(R.color.cart1_text_ff6600));
                couponAdapter.setUsableMode(false);

                if (unusableCoupons == null || unusableCoupons.isEmpty()) {
                    showEmptyState(true);
                    return;
                }
            }

            showEmptyState(false);
            footerView.setVisibility(View.VISIBLE);
            couponAdapter.notifyDataSetChanged();
        }

    };

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart2_use_coupon, true);

        setSatelliteMenuVisible(false);
        setHeaderTitle(R.string.act_cart2_coupon);
        getPageStatisticsData().setPageName(getStatisticsTitle());
        getPageStatisticsData().setLayer1("10009");
        getPageStatisticsData().setLayer3(getString(R.string.layer3_null_null));
        getPageStatisticsData().setLayer4(getString(R.string.layer4_trade_coupon_avail));
        // If the cart is missing, the activity is already finishing, so views are never set up.
        if (loadCartInfo()) {
            return;
        }

        initViews();
    }

    @Override
    protected void onCreateHeader(HeaderBuilder builder)
    {
        super.onCreateHeader(builder);

        // The header action starts hidden; loadCartInfo decides whether to show it once the cart
        // is known.
        addCouponButton = builder.addTextAction(R.string.act_cart2_add_coupon, new View.OnClickListener()
        {

            @Override
            public void onClick(final View v)
            {
                StatisticsTools.setClickEvent("772059001");
                showAddCouponDialog();
            }
        });
        addCouponButton.setTextColor(getResources().getColor(R.color.color_gray_999999));
        addCouponButton.setVisibility(View.GONE);
    }

    /**
     * 购物车统计页面名称
     */
    @Override
    public String getStatisticsTitle()
    {
        return getString(R.string.shoppingcart_coupon_use_page_title);
    }

    /**
     * Returns true when there is no cart and the activity has been finished. It uses
     * addCouponButton, so the header must already have been built when this runs.
     */
    private boolean loadCartInfo()
    {
        Intent intent = getIntent();
        if (intent.hasExtra("cart2_info")) {
            cartInfo = intent.getParcelableExtra("cart2_info");
        }

        if (cartInfo == null) {
            finish();
            return true;
        }

        couponCodes = cartInfo.getCouponCodes();
        // The already-applied coupons come from the cart itself; the two fetched lists start empty
        // and are filled by refreshCoupons.
        selectedCoupons = cartInfo.getUsableCoupons();
        usableCoupons = new ArrayList<>();
        unusableCoupons = new ArrayList<>();

        if (cartInfo.basicInfo != null && cartInfo.basicInfo.canAddCoupon()) {
            addCouponButton.setVisibility(View.VISIBLE);
        } else {
            addCouponButton.setVisibility(View.GONE);
        }
        return false;
    }

    private void initViews()
    {
        listView = (ListView) findViewById(R.id.lv_use_discount);
        footerView = LayoutInflater.from(this).inflate(R.layout.list_item_cart2_discount_foot, null);
        listView.addFooterView(footerView);
        // The footer is attached before the adapter and stays hidden until a non-empty list is
        // shown.
        footerView.setVisibility(View.GONE);
        listView.setOnScrollListener(this);

        couponTabGroup = (RadioGroup) findViewById(R.id.rg_use_coupon);
        couponTabGroup.setOnCheckedChangeListener(checkedChangeListener);
        couponTabGroup.setVisibility(View.VISIBLE);
        usedTab = (RadioButton) findViewById(R.id.rb_used_coupon);
        unusedTab = (RadioButton) findViewById(R.id.rb_unused_coupon);
        // Both tab labels show zero until the coupon list reply fills in the real counts.
        usedTab.setText(getString(R.string.cart2_use_coupon, "0"));
        unusedTab.setText(getString(R.string.cart2_unuse_coupon, "0"));

        // The adapter starts in whichever mode matches the tab the layout has checked.
        boolean isUsable = couponTabGroup.getCheckedRadioButtonId() == R.id.rb_used_coupon;
        couponAdapter = new CouponListAdapter(this);
        couponAdapter.setUsableMode(isUsable);
        listView.setAdapter(couponAdapter);

        confirmLayout = findViewById(R.id.fl_use_discount_confirm);
        findViewById(R.id.btn_use_discount_confirm).setOnClickListener(buttonClickListener);
        confirmLayout.setVisibility(View.GONE);

        emptyLayout = findViewById(R.id.ll_discount_empty);
        emptyText = (TextView) findViewById(R.id.tv_cart2_ud_empty);
        emptyLayout.setVisibility(View.GONE);

        queryCoupons();
    }

    /**
     * Sends the cart's products as parameters so the server can judge each coupon against this
     * cart. Without a cart an empty list is sent. The reply arrives as id 1.
     */
    private void queryCoupons()
    {
        List products = new ArrayList<>();
        if (cartInfo != null) {
            products = cartInfo.buildRequestParams();
        }
        CouponListRequest request = new CouponListRequest(R.string.bps_emodule_query_coupon, products);
        request.setMonitorInfo(StatisticsTracker.Module.CART2, tag, "ccf-gwc2-20146", "");
        request.setId(1);
        executeNetTask(request);
    }

    @Override
    public void onNetResult(final SuningJsonTask task, final SuningNetResult result)
    {
        super.onNetResult(task, result);
        // Replies are matched by the id each request was given; any other id is ignored here.
        switch (task.getId()) {
            case 1:
                handleCouponList(result);
                break;
            case 2:
                handleUseResult(result);
                break;
            case 3:
                handleBindResult(task, result);
                break;
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected boolean onBackKeyPressed()
    {
        Intent intent = new Intent();
        // The result reports whether any coupons are applied, and returns the cart as it currently
        // stands.
        intent.putExtra("cart2_coupon_num", couponAdapter.getUsableCount());
        intent.putExtra("cart2_info", cartInfo);
        setResult(selectedCoupons.size() > 0 ? RESULT_OK : RESULT_CANCELED, intent);
        return super.onBackKeyPressed();
    }

    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState)
    {
    }

    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount)
    {
        // When every row, including the footer, fits on screen, the footer is hidden.
        if (visibleItemCount == totalItemCount) {
            footerView.setVisibility(View.GONE);
        }
    }

    private void showEmptyState(boolean empty)
    {
        if (empty) {
            listView.setVisibility(View.GONE);
            confirmLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);

            // The empty message depends on the tab that is currently checked.
            boolean isUsed = couponTabGroup.getCheckedRadioButtonId() == R.id.rb_used_coupon;
            emptyText.setText(isUsed ? R.string.cart2_empty_usedcoupon : R.string.cart2_empty_unusedcoupon);
            return;
        }

        listView.setVisibility(View.VISIBLE);
        boolean isUsed = couponTabGroup.getCheckedRadioButtonId() == R.id.rb_used_coupon;
        // The confirm bar is only offered on the usable tab.
        confirmLayout.setVisibility(isUsed ? View.VISIBLE : View.GONE);
        emptyLayout.setVisibility(View.GONE);
    }

    private void confirmSelection()
    {
        String buildCouponJson = couponAdapter.buildCouponJson();
        // With nothing chosen and no coupon codes on the cart there is nothing to change, so the
        // screen closes with RESULT_OK and sends no request.
        if (TextUtils.isEmpty(buildCouponJson)) {
            if (couponCodes == null || couponCodes.isEmpty()) {
                setResult(RESULT_OK);
                finish();
                return;
            }
        }

        // A chosen coupon first requires a verification code. Otherwise the request goes out with
        // an empty code, which also covers clearing existing codes.
        if (couponAdapter.hasSelectedCoupon()) {
            showVerifyDialog();
        } else {
            submitVerification("", buildCouponJson);
        }
    }

    private void submitVerification(final String verifyCode, final String buildCouponJson)
    {
        StatisticsTools.setClickEvent("1211409");
        // Reply arrives as id 2 and is handled by handleUseResult.
        RecCouponRequest request = new RecCouponRequest(cartInfo.getCartId(), buildCouponJson);
        request.setVerificationCode(verifyCode);
        request.setMonitorInfo(StatisticsTracker.Module.CART2, tag, "ccf-gwc2-20072", "");
        request.setId(2);
        executeNetTask(request);
    }

    private void handleCouponList(final SuningNetResult result)
    {
        if (result.isSuccess()) {
            CouponList data = (CouponList) result.getData();

            // The empty state is shown only when the server has nothing and the cart has nothing
            // applied; otherwise the lists are rebuilt.
            if (data.isCouponListEmpty() && selectedCoupons.isEmpty()) {
                showEmptyState(true);
            } else {
                refreshCoupons(data.coupons);
            }
        }
    }

    /**
     * Splits the reply in place: coupons that are not useful are moved into invalids in their
     * original order and removed from the passed list, which then holds only usable ones. Example:
     * 5 fetched, 2 not useful, 1 already applied gives a usable label of 3 + 1 = 4 and an unusable
     * label of 2.
     */
    private void refreshCoupons(List<Cart2Coupon> coupons)
    {
        List<Cart2Coupon> invalids = new ArrayList<>();
        if (coupons != null) {
            Iterator<Cart2Coupon> iterator = coupons.iterator();
            int index = 0;
            while (iterator.hasNext()) {
                Cart2Coupon coupon = iterator.next();
                if (!coupon.isUseful()) {
                    invalids.add(index, coupon);
                    iterator.remove();
                    index++;
                }
            }
        }

        int validCount = coupons != null ? coupons.size() : 0;
        if (selectedCoupons != null && !selectedCoupons.isEmpty()) {
            validCount += selectedCoupons.size();
        }
        usedTab.setText(getString(R.string.cart2_use_coupon, String.valueOf(validCount)));
        unusedTab.setText(getString(R.string.cart2_unuse_coupon, String.valueOf(!invalids.isEmpty() ? invalids.size() : 0)));

        // The two field lists are cleared and refilled rather than replaced, so the adapter keeps
        // working on the same list objects across refreshes.
        if (usableCoupons != null) {
            usableCoupons.clear();
            if (coupons != null) {
                usableCoupons.addAll(coupons);
            }
        }
        if (unusableCoupons != null) {
            unusableCoupons.clear();
            unusableCoupons.addAll(invalids);
        }
        couponAdapter.setCoupons(usableCoupons, unusableCoupons, selectedCoupons, couponCodes);

        // Same emptiness rule as the tab listener, so a refresh and a tab switch agree on when to
        // show the empty layout.
        if ((usableCoupons == null || usableCoupons.isEmpty()) && selectedCoupons.isEmpty()) {
            showEmptyState(true);
        } else {
            showEmptyState(false);
            footerView.setVisibility(View.VISIBLE);
        }
    }

    private void handleUseResult(final SuningNetResult result)
    {
        if (result.isSuccess()) {
            CouponUseResult planResult = (CouponUseResult) result.getData();
            // On success the returned coupon use, basic info and discounts are copied into the
            // cart. The cart then goes back to the caller with the usable count.
            if (planResult.isSuccessful()) {
                cartInfo.couponUseInfos = planResult.couponUseInfos;
                cartInfo.setBasicInfo(planResult.basicInfo);
                cartInfo.clearCardsIfZero();
                cartInfo.setDiscounts(planResult.discountInfos);

                Intent intent = new Intent();
                intent.putExtra("cart2_coupon_num", couponAdapter.getUsableCount());
                intent.putExtra("cart2_info", cartInfo);

                setResult(RESULT_OK, intent);
                finish();
            }
            // The first error message, if present, is shown as a toast whether or not the update
            // succeeded.
            String errorMessage = planResult.getFirstErrorMessage();
            if (!TextUtils.isEmpty(errorMessage)) {
                displayToast(errorMessage);
            }
        } else {
            // A failed request falls back to a default error text when the server gives none.
            if (TextUtils.isEmpty(result.getErrorMessage())) {
                displayToast(R.string.act_cart2_error_default);
            } else {
                displayToast(result.getErrorMessage());
            }
        }
    }

    private void handleBindResult(final SuningJsonTask task, final SuningNetResult result)
    {
        // The dialog that started the bind travels as the request tag. It is dismissed only on
        // success; on failure the error is shown inside it so the user can retry.
        BindCouponDialog dialog = (BindCouponDialog) task.getTag();
        if (result.isSuccess()) {

            displayToast(R.string.act_cart2_bind_coupon_success);
            dialog.dismiss();
            // After a successful bind the list is fetched again so the new coupon appears under
            // the right tab.
            queryCoupons();

        } else {

            if (TextUtils.isEmpty(result.getErrorMessage())) {
                dialog.showMessage(getString(R.string.act_cart2_error_default));
            } else {
                dialog.showMessage(result.getErrorMessage());
            }
        }
    }

    private void bindCoupon(BindCouponDialog dialog, String couponCode)
    {
        SuningNetTask<JSONObject> request = new BindCouponRequest(couponCode);
        request.setId(3);
        // The dialog is attached to the request so handleBindResult can report back into it.
        request.setTag(dialog);
        executeNetTask(request);
    }

    private void showVerifyDialog()
    {
        // User info is looked up first so the dialog can show it. Only the success path attaches
        // verifyInputListener, which is what sends the code.
        getUserService().queryUserInfo(false, new UserService.QueryUserInfoCallback()
        {
            @Override
            public void onQueryFail(int errorCode, String info)
            {
                VerificationCodeDialog dialog = new VerificationCodeDialog(UseCouponActivity.this, cartInfo.getCartId(), "1");
                dialog.setUserInfo(null);
                dialog.show();
            }

            @Override
            public void onQuerySuccess(final UserInfo userInfo)
            {
                VerificationCodeDialog dialog = new VerificationCodeDialog(UseCouponActivity.this, cartInfo.getCartId(), "1");
                dialog.setUserInfo(userInfo);
                dialog.setListener(verifyInputListener);
                dialog.show();
            }
        });
    }

    private VerificationCodeDialog.VerificationCodeListener verifyInputListener = new VerificationCodeDialog.VerificationCodeListener()
    {
        @Override
        public void onConfirm(final CharSequence msg)
        {
            StatisticsTools.setClickEvent("1211414");
            // An empty code is refused with a prompt. Otherwise the coupon JSON is rebuilt at
            // submit time from the adapter's current state.
            if (TextUtils.isEmpty(msg)) {
                // 请输入验证码
                displayToast(R.string.shoppingcart_phone_verify_input_prompt);
            } else {
                submitVerification(msg.toString(), couponAdapter.buildCouponJson());
            }
        }

        @Override
        public void onCancel()
        {
            StatisticsTools.setClickEvent("1211413");
        }
    };

    /**
     * The entered code is passed to bindCoupon, whose reply arrives as id 3.
     */
    private void showAddCouponDialog()
    {
        BindCouponDialog.BindCouponDialogBuilder dialogBuilder = new BindCouponDialog.BindCouponDialogBuilder();
        dialogBuilder.setListener(new BindCouponDialog.BindCouponListener()
        {
            @Override
            public void onConfirm(BindCouponDialog dialog, String couponCode)
            {
                StatisticsTools.setClickEvent("772059002");
                bindCoupon(dialog, couponCode);
            }

            @Override
            public void cancel()
            {
                StatisticsTools.setClickEvent("772059003");
            }
        });
        dialogBuilder.show(getFragmentManager());
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        // Any RESULT_OK reply is treated as a newly added coupon and triggers a fresh list query.
        if (resultCode == RESULT_OK) {
            displayToast(R.string.act_cart2_add_discount_success);
            queryCoupons();
        }
    }

}
