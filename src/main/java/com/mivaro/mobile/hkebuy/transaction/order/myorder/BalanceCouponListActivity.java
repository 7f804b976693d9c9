/*
 * Lets the user pick coupons to apply to an order's balance payment, using the order and vendor
 * codes from the launching intent. onCreate builds the views and sends a coupon query under task
 * id 1011. onResult fills the adapter and moves the screen between three states: the selectable
 * list with a confirm bar, an amend state showing the list plus a payment summary, and a used
 * state that hides the list. Confirming sends the adapter's selected coupons under id 1012, and
 * the totals in the reply are copied into the shared couponResult that the payment summary reads.
 * The loaded flag decides which state a fresh query result opens in.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.components.view.header.HeaderBuilder;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.adapter.CouponAdapter;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.task.CouponConfirmTask;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.task.CouponInfoTask;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.BalanceCouponInfoModel;
import com.mivaro.mobile.hkebuy.transaction.shopcart.util.CartTextUtils;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.PriceFormatter;
import com.mivaro.mobile.statistics.StatisticsData;
import com.mivaro.mobile.statistics.StatisticsTools;

/**
 * 优惠券的试算选取页面。
 * 头部默认显示标题“可用优惠券”，list列表显示可选的优惠券，布局的底部显示确认使用按钮。
 * 确认使用之后，标题显示为“已使用优惠劵”，头部的右边显示“修改”按钮，布局的底部显示实付金额和已使用的数量和已优惠的金额。
 * 点击“修改”按钮后重新显示可用优惠券列表。
 */
public class BalanceCouponListActivity extends SuningActivity implements SuningNetTask.OnResultListener {

    /**
     * Header text action whose text is empty in every state except the amend state; its click
     * handler acts only while the amend label is shown.
     */
    private TextView headerActionView;

    private LinearLayout unusedCouponLayout;
    private ListView couponList;
    private CouponAdapter couponAdapter;
    private RelativeLayout payBar;
    private TextView actualPaymentText;
    private TextView discountText;
    private RelativeLayout confirmUseLayout;
	private CheckBox selectAllBox;

    private String orderId;
    private String vendorCode;

    /**
     * Last coupon query result, set by a successful 1011 reply and later patched with totals from
     * a confirm reply, so confirm handling and the payment summary both require an earlier query
     * to have succeeded.
     */
    private BalanceCouponInfoModel couponResult;

    /**
     * After onCreate this is false only between a confirm that reported failed coupons and the
     * next query result. When false, that result opens the selectable list; when true, it opens
     * the amend state if the adapter already holds selected coupons.
     */
    boolean loaded = false;

	@Override
	public StatisticsData getPageStatisticsData() {
		StatisticsData statisticsData = super.getPageStatisticsData();
		statisticsData.setPageName(getString(R.string.order_el_coupon_statistic));
		statisticsData.setLayer1("10009"); // A一级页面标示
		statisticsData.setLayer3(getString(R.string.layer3_null_null)); // 二级页面标示
		statisticsData.setLayer4(this.getString(R.string.page_end_pay_point));// 三级页面标示
		return statisticsData;
	}

	@Override
	public String getStatisticsTitle() {
		return getString(R.string.order_el_coupon_statistic);
	}
	
    private void onGoPayClicked() {
        StatisticsTools.setClickEvent("1220319");
        showLoadingView();
    }

	/**
	 * Queries coupons for orderId and vendorCode; onResult routes the reply by the id 1011. It
	 * runs on first load, after a confirm that reported failed coupons, and after a 1013 reply
	 * with a non-zero return code.
	 */
	private void requestCoupons() {
        showLoadingView();

        CouponInfoTask task = new CouponInfoTask();
        task.setQueryParams(orderId, vendorCode);
        task.setId(1011);
        task.setOnResultListener(this);
        task.execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_balance_coupon_list, true);

        // Both extras are optional; a missing one leaves its field null, and the field is handed
        // to the query and confirm tasks as is.
        Intent intent = this.getIntent();
        if(intent != null) {
            if(intent.hasExtra("orderId")) {
                this.orderId = intent.getStringExtra("orderId");
            }
            if(intent.hasExtra("vendorCode")) {
                this.vendorCode = intent.getStringExtra("vendorCode");
            }
        }

        this.setHeaderTitle(R.string.act_commotity_quan_can_user);
        this.setSatelliteMenuVisible(false);

        initViews();
        // Set before the first query, so the first reply goes through the branch that checks the
        // adapter's selection instead of always opening the selectable list.
        loaded = true;
        requestCoupons();
    }

    @Override
	protected void onCreateHeader(HeaderBuilder builder) {
		super.onCreateHeader(builder);

        this.headerActionView = builder.addTextAction("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares the shown text with the amend label, so clicks in the selectable and
                // used states, where the text is empty, do nothing.
                if (headerActionView.getText().equals(getString(R.string.amend_coupon))) {
                    StatisticsTools.setClickEvent("1220320");
                    showAvailableCoupons();
                }
            }
        });
	}

    private void initViews() {
        this.unusedCouponLayout = (LinearLayout) findViewById(R.id.ll_unuse_coupon);
        Button useCouponBtn = (Button) findViewById(R.id.btn_use_coupon);
        useCouponBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsTools.setClickEvent("1220320");
                showAvailableCoupons();
            }
        });
        this.couponList = (ListView) findViewById(R.id.lv_coupon);
        this.couponAdapter = new CouponAdapter(this);
        this.couponList.setAdapter(this.couponAdapter);

        this.payBar = (RelativeLayout) findViewById(R.id.rl_go_pay);
        TextView goPayBtn = (TextView)findViewById(R.id.tv_go_pay);
        this.actualPaymentText = (TextView) findViewById(R.id.tv_actual_payment);
        this.discountText = (TextView) findViewById(R.id.tv_use_coupon_number_discount);
        goPayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGoPayClicked();
            }
        });

        this.confirmUseLayout = (RelativeLayout) findViewById(R.id.rl_confirm_use_content);
        TextView confirmBtn = (TextView) findViewById(R.id.tv_confirm_use_coupon);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmUse();
            }
        });
		this.selectAllBox = (CheckBox) findViewById(R.id.cb_select);
		// Starts checked; each tap on the surrounding row flips the box and passes the new state
		// to the adapter's setUseBest.
		this.selectAllBox.setChecked(true);
		LinearLayout selectAllLayout = (LinearLayout) findViewById(R.id.ll_use_best_group);
		selectAllLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isChecked = selectAllBox.isChecked();
				selectAllBox.setChecked(!isChecked);
				couponAdapter.setUseBest(!isChecked);
			}
		});
    }

    /**
     * Sends the adapter's current selection for confirmation under id 1012; the loading view stays
     * until onResult hides it.
     */
    private void confirmUse() {
        StatisticsTools.setClickEvent("1220321");
        showLoadingView();

        CouponConfirmTask task = new CouponConfirmTask();
        task.setParams(this.orderId, this.vendorCode, this.couponAdapter.getSelectedCoupons());
        task.setId(1012);
        task.setOnResultListener(this);
        task.execute();
    }

    /**
     * Selectable state: list visible, unused-coupon layout hidden, header action empty, confirm
     * bar shown and adapter mode 0.
     */
    private void showAvailableCoupons() {
        this.setHeaderTitle(R.string.act_commotity_quan_can_user);

        this.headerActionView.setText("");

        if(this.unusedCouponLayout.getVisibility() != View.GONE) {
            this.unusedCouponLayout.setVisibility(View.GONE);
        }

        if(this.couponList.getVisibility() != View.VISIBLE) {
            this.couponList.setVisibility(View.VISIBLE);
        }

        this.showConfirmBar();
        this.couponAdapter.setMode(0);
    }

    /**
     * Swaps the bottom bar; after this or refreshPaymentSummary runs, payBar and confirmUseLayout
     * are never visible at the same time.
     */
    private void showConfirmBar() {
        if(this.payBar.getVisibility() != View.GONE) {
            this.payBar.setVisibility(View.GONE);
        }

        if(this.confirmUseLayout.getVisibility() != View.VISIBLE) {
            this.confirmUseLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the pay bar and fills it from couponResult, so couponResult must not be null here. An
     * empty total balance is shown as 0 after the currency prefix; the discount line shows the
     * checked quantity and the formatted total adjustment, both highlighted in the main text
     * colour.
     */
    private void refreshPaymentSummary() {
        if(this.payBar.getVisibility() != View.VISIBLE) {
            this.payBar.setVisibility(View.VISIBLE);
        }

        if(this.confirmUseLayout.getVisibility() != View.GONE) {
            this.confirmUseLayout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(this.couponResult.getTotalBalance())) {
            this.actualPaymentText.setText(getString(R.string.act_cart2_rmb_prefix,
                    PriceFormatter.formatPrice(PriceFormatter.formatPrice(this.couponResult.getTotalBalance()), 24)));
        } else {
            this.actualPaymentText.setText(getString(R.string.act_cart2_rmb_prefix,"0"));
        }
        CartTextUtils.highlightTwoTexts(getString(R.string.already_num_coupon_money, this.couponResult.getCheckedQty(), PriceFormatter.formatPrice(this.couponResult.getTotalAdjust())),
                this.discountText, this.couponResult.getCheckedQty(), getResources().getColor(R.color.act_myebuy_text_main), PriceFormatter.formatPrice(this.couponResult.getTotalAdjust()), getResources().getColor(R.color.act_myebuy_text_main));
    }

    /**
     * Used state: the used title with no header action, the list hidden and the unused-coupon
     * layout shown, then the summary and adapter mode 2. A confirm reaches this state when it has
     * no failed coupons and its checked list is missing or empty.
     */
    private void showUsedCoupons() {
        this.setHeaderTitle(R.string.already_used_coupon);

        this.headerActionView.setText("");

        if(this.unusedCouponLayout.getVisibility() != View.VISIBLE) {
            this.unusedCouponLayout.setVisibility(View.VISIBLE);
        }

        if(this.couponList.getVisibility() != View.GONE) {
            this.couponList.setVisibility(View.GONE);
        }

        refreshPaymentSummary();

        this.couponAdapter.setMode(2);
    }

    /**
     * Amend state: same title as the used state, but the header action shows the amend label and
     * the list stays visible, with adapter mode 1.
     */
    private void showAmendMode() {
        this.setHeaderTitle(R.string.already_used_coupon);

        this.headerActionView.setText(R.string.amend_coupon);

        if(this.unusedCouponLayout.getVisibility() != View.GONE) {
            this.unusedCouponLayout.setVisibility(View.GONE);
        }

        if(this.couponList.getVisibility() != View.VISIBLE) {
            this.couponList.setVisibility(View.VISIBLE);
        }

        refreshPaymentSummary();

        this.couponAdapter.setMode(1);
    }

    @Override
    public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
        // The loading view is hidden for every task id before the reply is routed.
        hideLoadingView();

        if(task.getId() == 1011) {
            if (result.isSuccess()) {
                this.couponResult = (BalanceCouponInfoModel) result.getData();

                // A query result is used only with return code "0" and a non-empty coupon list;
                // otherwise its message is toasted and the screen state stays as it was.
                if ("0".equals(this.couponResult.getRetCode()) && this.couponResult.getAllCouponList() != null && this.couponResult.getAllCouponList().size() > 0) {
                    this.couponAdapter.setData(this.couponResult.getAllCouponList(), this.couponResult.getBestCouponList());
                    if(! loaded) {
                        loaded = true;
                        showAvailableCoupons();
                    } else {
                        // With loaded true, a selection already held by the adapter after setData
                        // leads to the amend state, and no selection leads to the selectable list.
                        if (!this.couponAdapter.getSelectedCoupons().isEmpty()) {
                            showAmendMode();
                        } else {
                            showAvailableCoupons();
                        }
                    }
                } else {
                    displayToast(this.couponResult.getErrMsg());
                }
            } else {
                displayToast(result.getErrorMessage());
            }
        } else if(task.getId() == 1012) {
            if(result.isSuccess()) {
                BalanceCouponInfoModel confirmResult = (BalanceCouponInfoModel)result.getData();
                if("0".equals(confirmResult.getRetCode())) {
                    // Only the three totals are copied into couponResult, so its coupon lists from
                    // the last query stay in place.
                    this.couponResult.setTotalBalance(confirmResult.getTotalBalance());
                    this.couponResult.setTotalAdjust(confirmResult.getTotalAdjust());
                    this.couponResult.setCheckedQty(confirmResult.getCheckedQty());

                    // Any failed coupon triggers a fresh query with loaded cleared, so the reply
                    // reopens the selectable list instead of the amend state.
                    if(confirmResult.getFailCouponMap() != null && confirmResult.getFailCouponMap().size() > 0) {
                        displayToast(confirmResult.getErrMsg());

                        loaded = false;
                        requestCoupons();
                    } else {
                        // Example: a confirm reply with two checked coupons and no failures opens
                        // the amend state, while one with an empty checked list opens the used
                        // state.
                        if(confirmResult.getCheckedCouponList() != null && confirmResult.getCheckedCouponList().size() > 0) {
                            loaded = true;
                            showAmendMode();
                        } else {
                            showUsedCoupons();
                        }
                    }
                } else {
                    displayToast(confirmResult.getErrMsg());
                }
            } else {
                displayToast(result.getErrorMessage());
            }
        }else if(task.getId()==1013){
        	if(result.isSuccess()) {
                BalanceCouponInfoModel model = (BalanceCouponInfoModel)result.getData();
                if("0".equals(model.getRetCode())) {
                	Intent intent = new Intent();
                	intent.putExtra("hasPaidFlag", model.getHasPaidFlag());
                	SuningLog.d(TAG, "BALANCE_COUPON_COMFIRM_ID hasPaidFlag ="+model.getHasPaidFlag());
                	setResult(RESULT_OK, intent);
                	finish();
                }else{
                	displayToast(model.getErrMsg());
                	requestCoupons();
                }
        	}else{
        		displayToast(result.getErrorMessage());
        	}
        }
    }
}
