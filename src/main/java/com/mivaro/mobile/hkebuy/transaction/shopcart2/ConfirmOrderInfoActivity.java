/*
 * Drives the checkout screen for one cart. It loads the cart from the server, draws the delivery,
 * invoice, coupon, card, cloud-diamond, payment and price sections, and submits the order. Child
 * screens are opened with startActivityForResult and report back through onActivityResult by
 * request code. Server replies all arrive in onNetResult and are routed by the id each request set
 * before executeNetTask. Most handlers replace or patch the shared cartInfo and reload the whole
 * cart when the settle amount moved. bindViews must run before any refresh method, since every one
 * of them reads viewHolder.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.base.statistics.SaleSourceTools;
import com.mivaro.mobile.hkebuy.config.AppConfig;
import com.mivaro.mobile.hkebuy.pay.PayManager;
import com.mivaro.mobile.hkebuy.cart.CartService;
import com.mivaro.mobile.hkebuy.cart.db.SaleSourceDao;
import com.mivaro.mobile.hkebuy.shopcart.ui.StatisticsTracker;
import com.mivaro.mobile.hkebuy.service.pay.model.PayChannel;
import com.mivaro.mobile.hkebuy.service.pay.model.PayRequest;
import com.mivaro.mobile.hkebuy.service.shopcart.model.SaleSourceInfo;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.dialog.CardConfirmDialog;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.dialog.ConfirmDialog;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.dialog.ErrorDialog;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.dialog.IdNumberDialog;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.dialog.PaymentDialog;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.dialog.ProductConfirmDialog;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.dialog.ProtocolDialog;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.dialog.RemoveOldDialog;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.dialog.ShopFareDialog;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.dialog.VerificationCodeDialog;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.dialog.WineAgreementDialog;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.request.CashierPayRequest;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.request.ConfirmOrderRequest;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.request.ContactListRequest;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.request.CouponListRequest;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.request.EditQuantityRequest;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.request.OrderRequest;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.request.RecCouponRequest;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.request.RecDeliAndInstallInfoRequest;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.request.SaveDiamondRequest;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.PriceFormatter;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.custom.Cart2DeliveryView;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.custom.Cart2ObservableScrollView;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.custom.Cart2OrderView;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2BasicInfo;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2Card;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2DeliveryInfo;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2ErrorInfo;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2Info;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2InvoiceInfo;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2PayInfo;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2ProductInfo;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2VATInfo;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.CardsInfo;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.CartSubmitResult;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.ConfigInfo;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.CouponList;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.CouponUseResult;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.OrderInfo;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.OrderItem;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Pair2;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.PaymentInfo;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.ProductView;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.RemoveOldState;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.ui.DeliveryInstallActivity;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.ui.InvoiceInfoActivity;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.ui.ProductListActivity;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.ui.RemoveOldActivity;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.ui.SelectDeliveryInfoActivity;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.ui.UpdateDeliveryInfoActivity;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.ui.UseCouponActivity;
import com.mivaro.mobile.hkebuy.util.DateUtil;
import com.mivaro.mobile.hkebuy.util.StringUtil;
import com.mivaro.mobile.hkebuy.util.ToastUtil;
import com.mivaro.mobile.pageroute.routerUtil.PageRouterUtils;
import com.mivaro.mobile.service.sale.SaleService;
import com.mivaro.mobile.service.system.DeviceInfoService;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.mobile.utils.DeviceFpManager;
import com.mivaro.service.ebuy.service.user.UserService;
import com.mivaro.service.ebuy.service.user.model.UserInfo;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the scroll listener so onScrolled can show or hide a compact "deliver to" bar once
 * the delivery block has scrolled out of view.
 */
public class ConfirmOrderInfoActivity extends SuningActivity implements Cart2ObservableScrollView.ScrollViewListener {
	/**
	 * Passed as the page tag to every setTrackInfo call and to StatisticsTracker.recordFail, so
	 * tracking records name this screen.
	 */
	private final String TAG = ConfirmOrderInfoActivity.class.getName();

	/**
	 * Created in bindViews and null before it. Every refresh method assumes the views have been
	 * bound.
	 */
	private  CartViews viewHolder;
	/**
	 * The live cart state. onCartLoaded, onEditNumResult and child results carrying "cart2_info"
	 * replace it whole. Coupon, diamond and update replies patch it in place. It is saved to and
	 * restored from instance state under the key "card_info".
	 */
	private Cart2Info cartInfo;//购物车信息
	/**
	 * Handed to the invoice screen together with the cart, and replaced whenever that screen
	 * returns a "cart2_vat_info" extra.
	 */
	private Cart2VATInfo vatInfo;
	/**
	 * Passed into loadPayInfos for the payment dialog. refreshPayMsg reads its promotion text and
	 * treats null as no text.
	 */
	private PaymentInfo installmentInfo;
	/**
	 * Set by onPayInfoLoaded. Its left value is the pay message and its right value is the
	 * pay-promotion text; refreshPayMsg treats null as empty.
	 */
	private Pair2 promoInfo;
	/**
	 * Filled by onPayerLoaded only when the returned config flag is on, then passed to
	 * loadPayInfos when the payment dialog is built.
	 */
	private Map<String, String> payerInfo;

	/**
	 * cartNo      订单号
	 * scodePageType    页面来源
	 * couponNum        优惠券数量
	 * cardNum          会员卡数量
	 *
	 */
	private String cartNo;
	private int scodePageType;
	/**
	 * Recomputed by onCouponCountLoaded and overwritten from the coupon screen result. Zero
	 * switches the coupon row to the "no discount" text when no coupon amount is applied.
	 */
	private int couponNum;
	/**
	 * Overwritten by onInstallmentLoaded with the usable-card total, and by the address result
	 * when it carries "cart2_card_num".
	 */
	private int cardNum;
	/**
	 * Set from the address result. onInstallmentLoaded adds its size to cardNum.
	 */
	private ArrayList<Cart2Card> vipCards;

	/**
	 * The alliance discount code returned by the product list screen. It is reapplied to every
	 * newly loaded cart through setAllianceDiscount, so it survives reloads.
	 */
	private String remark;

	/**
	 * Set only when the promotion notice close icon is tapped.
	 */
	private boolean noticeClosed;

	/**
	 * Kept so onResume can refresh the user shown in the verification dialog while it is still
	 * open.
	 */
	private VerificationCodeDialog authDialog;
	private View removeOldDivider;

	/**
	 * True whenever the intent has "is_from_cart1", whatever its value. It picks the submit
	 * endpoint, enables the back-press confirmation and selects where sale-source data is read
	 * from.
	 */
	private boolean fromCart1;

	/**
	 * Holds the coupon list's autoUseCouponNums. refreshCouponDiscount passes it to
	 * isCouponCodesMatch to decide whether the "maximum discount" label is shown.
	 */
	public List<String> installmentOptions;
	/**
	 * Taken from the "pay_periods" intent extra. buildOrderParams sends it as "installments" only
	 * when it is non-empty.
	 */
	private String payPeriods;
	/**
	 * True on the first load, after an exit result and after a quantity change.
	 * refreshViewsAfterChange clears it when it fires queryCoupon, so the coupon count is fetched
	 * at most once per reload cycle.
	 */
	private boolean needReload;

	/**
	 * 点击事件
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Drops a tap that DateUtil reports as a double click, so one quick double tap cannot
			// open a screen twice or submit the order twice.
			if (DateUtil.isDoubleClick()) {
				return;
			}
			switch (v.getId()) {
				case R.id.iv_promotion_notice_close:
					StatisticsTools.setClickEvent("");
					noticeClosed = true;
					break;
				case R.id.tv_promotion_desc:
					onPromotionDescClick();
					break;
				case R.id.cb_others_pay:
					onOtherPayClick();
					break;
				case R.id.tv_protocol:
					showProtocolDialog();
					break;
				case R.id.rl_cart2_delivery:
					onDeliveryClick();
					break;
				case R.id.rl_invoice:
					// The invoice screen gets the cart and the VAT info. Request code 1005 routes
					// its result to handleVatResult.
					Intent invoiceIntent = new Intent(ConfirmOrderInfoActivity.this, InvoiceInfoActivity.class);
					invoiceIntent.putExtra("cart2_info", cartInfo);
					invoiceIntent.putExtra("cart2_vat_info", vatInfo);
					ConfirmOrderInfoActivity.this.startActivityForResult(invoiceIntent, 1005);
					break;
				case R.id.rl_coupon:
					StatisticsTools.setClickEvent("");
					openCouponPage();
					break;
				case R.id.tv_activity_shopcard_removeold:
					StatisticsTools.setClickEvent("");
					RemoveOldDialog.showDialog(ConfirmOrderInfoActivity.this);
					break;
				case R.id.tv_activity_shopcard_removeold_select:
					StatisticsTools.setClickEvent("");
					// Request code 1008 is handled directly inside onActivityResult, which sets
					// the selection text from the returned item count.
					Intent intent = new Intent(ConfirmOrderInfoActivity.this, RemoveOldActivity.class);
					ConfirmOrderInfoActivity.this.startActivityForResult(intent, 1008);
					break;
				case R.id.ll_cart2_pay_mode:
					showPayModeDialog();
					break;
				case R.id.iv_cloudDiamond:
					// The switch keeps its on/off state as a Boolean in the view tag, and a
					// missing tag counts as off. The tag is flipped and redrawn before the
					// request, so the UI changes at once. updateCloudDiamond or
					// onCloudDiamondToggled flip it back if the change cannot be saved.
					boolean cloudDiamondOn;
					if (viewHolder.cloudDiamondSwitch.getTag() != null) {
						cloudDiamondOn = (boolean) viewHolder.cloudDiamondSwitch.getTag();
					} else {
						cloudDiamondOn = false;
					}
					viewHolder.cloudDiamondSwitch.setTag(!cloudDiamondOn);
					refreshCloudDiamondSwitch();
					ConfirmOrderInfoActivity.this.updateCloudDiamond((boolean) viewHolder.cloudDiamondSwitch.getTag());
					break;
				case R.id.cb_mpay_tip:
					// This switch only toggles its tag and icon locally. No request is sent.
					boolean mpaySwitch;
					if (viewHolder.mpayTipSwitch.getTag() != null) {
						mpaySwitch = (boolean) viewHolder.mpayTipSwitch.getTag();
					} else {
						mpaySwitch = false;
					}
					viewHolder.mpayTipSwitch.setTag(!mpaySwitch);
					refreshPayTipSwitch();
					break;
				case R.id.tv_pay_tip:
					// Forwards to the page address the cart supplies in basicInfo.payTipUrl.
					PageRouterUtils.homeBtnForward(cartInfo.basicInfo.payTipUrl);
					break;
				case R.id.tv_price_ship:
					onPriceShipClick();
					break;
				case R.id.tv_cart2_submit:
					onSubmitClick();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * 快递费说明
	 */
	private void onPriceShipClick() {
		StatisticsTools.setClickEvent("");
		// Shows the shipping-fee breakdown for the selected shops alongside the total ship price.
		// It is reachable only when refreshPriceViews attached the listener because the ship price
		// is above zero.
		ShopFareDialog dialog = new ShopFareDialog(this, cartInfo.getSelectedShops(), cartInfo.basicInfo.shipPrice);
		dialog.show();
	}

	/**
	 * Fetches the coupon list for the current cart parameters with id 2, so onCouponCountLoaded
	 * handles the reply. Loading type 0 is used for this background query.
	 */
	private void queryCoupon() {
		CouponListRequest request = new CouponListRequest(
				R.string.bps_emodule_query_coupon, cartInfo.buildRequestParams());
		request.setTrackInfo(StatisticsTracker.Module.CART2, TAG, "", "");
		request.setLoadingType(0);
		request.setId(2);
		executeNetTask(request);
	}

	/**
	 * Redraws the diamond switch icon from its tag. A null tag shows the off icon, matching how
	 * the click handler reads it.
	 */
	private void refreshCloudDiamondSwitch() {
		boolean cloudDiamondOn;
		if (viewHolder.cloudDiamondSwitch.getTag() != null) {
			cloudDiamondOn = (boolean) viewHolder.cloudDiamondSwitch.getTag();
		} else {
			cloudDiamondOn = false;
		}
		if (cloudDiamondOn) {
			viewHolder.cloudDiamondSwitch.setImageResource(R.drawable.icon_cart2_switch_on);
		} else {
			viewHolder.cloudDiamondSwitch.setImageResource(R.drawable.icon_cart2_switch_off);
		}
	}

	/**
	 * Same tag-to-icon rule as the diamond switch, applied to the pay tip switch.
	 */
	private void refreshPayTipSwitch() {
		boolean payTipOn;
		if (viewHolder.mpayTipSwitch.getTag() != null) {
			payTipOn = (boolean) viewHolder.mpayTipSwitch.getTag();
		} else {
			payTipOn = false;
		}
		if (payTipOn) {
			viewHolder.mpayTipSwitch.setImageResource(R.drawable.icon_cart2_switch_on);
		} else {
			viewHolder.mpayTipSwitch.setImageResource(R.drawable.icon_cart2_switch_off);
		}
	}

	/**
	 * 支付方式
	 */
	private void showPayModeDialog() {
		// The payment method cannot be chosen until the cart has a deliverable address; otherwise
		// only a toast is shown.
		if (!cartInfo.isDeliverable()) {
			displayToast(R.string.address_is_null_toast);
		} else {
			// The dialog is filled with the methods from loadPayInfos, using the payer,
			// installment and promotion data fetched earlier, and the cart's current method is
			// preselected.
			final PaymentDialog paymentDialog = new PaymentDialog(this,
					cartInfo.loadPayInfos(payerInfo, installmentInfo, promoInfo), cartInfo.getPayInfo());
			paymentDialog.setSelectListener(new PaymentDialog.PaymentSelectListener() {
				@Override
				public void onSelect(Cart2PayInfo payInfo) {
					paymentDialog.dismiss();
					cartInfo.getPayInfo();
					// The select listener only dismisses the dialog and records one statistics
					// event. The checks run in this order, so a method matching several predicates
					// is counted under the first match.
					if (payInfo.isPayNow()) {
						StatisticsTools.setClickEvent(cartInfo.hasPayPrompt() ? "" : "");
					} else if (payInfo.isCodPay()) {
						StatisticsTools.setClickEvent("");
					} else if (payInfo.isPodPay()) {
						StatisticsTools.setClickEvent("");
					} else if (payInfo.isScanPay() || payInfo.isCombinedPay()) {
						StatisticsTools.setClickEvent("");
					} else if (payInfo.isStorePay()) {
						StatisticsTools.setClickEvent("");
					} else if (payInfo.isPayPeriod()) {
						StatisticsTools.setClickEvent("");
					} else if (payInfo.isAliPay()) {
						StatisticsTools.setClickEvent("");
					}
				}
			});
			paymentDialog.setConfirmListener(new PaymentDialog.PaymentConfirmListener() {
				@Override
				public void onConfirm(Cart2PayInfo payInfo) {
					paymentDialog.dismiss();
					StatisticsTools.setClickEvent("");
				}
			});
			paymentDialog.show();
		}
		// Recorded on every tap of the pay-mode row, whether or not the dialog opened.
		StatisticsTools.setClickEvent("");
	}

	/**
	 * Shown when the submit reply asks for card confirmation. Confirming opens the check page;
	 * declining leaves the order unsubmitted.
	 */
	private void showCardDialog() {
		CardConfirmDialog dialog = new CardConfirmDialog(this, new CardConfirmDialog.CardConfirmListener() {
			@Override
			public void onConfirm(boolean ok) {
				if (ok) {
					new ActivityNavigator(ConfirmOrderInfoActivity.this).openCheckPage();
				}
			}
		});
		dialog.show();
	}

	private void showProtocolDialog() {
		ProtocolDialog dialog = new ProtocolDialog(this);
		dialog.show();
	}

	/**
	 * Asks for the payer's name and ID and resubmits the full order parameters with payIdNumber
	 * and payName added. It is used for a zero-total cart with the hwg flag, or when the server
	 * reports needsPayId.
	 */
	private void showPayIdDialog() {
		IdNumberDialog idNumberDialog = new IdNumberDialog(this, new IdNumberDialog.IdNumberListener() {
			@Override
			public void onSubmit(String name, String id) {
				List<NameValuePair> params = buildOrderParams();
				params.add(new BasicNameValuePair("payIdNumber", id));
				params.add(new BasicNameValuePair("payName", name));
				submitOrderParams(params);
			}
		});
		idNumberDialog.show();
	}

	/**
	 * The ID branch prefers the number typed in the delivery view, falls back to the one saved for
	 * this address id, and validates it. It then saves it back under the same address id, so the
	 * next checkout to that address is prefilled, and sends it as "idNumber".
	 */
	private void submitOrder() {
		if (viewHolder.deliveryView.isIDViewVisible()) {
			String value = viewHolder.deliveryView.getIDNumber();
			if (PriceFormatter.isEmpty((CharSequence) value)) {
				value = PriceFormatter.getSavedIdNumber(cartInfo.deliveryInfo.aId);
			}
			value = value.replaceAll("", "");
			if (!PriceFormatter.isValidIdNumber(value)) {
				displayToast(getString(R.string.act_cart2_illegal_id_number));
				return;
			}
			PriceFormatter.saveIdNumber(cartInfo.deliveryInfo.aId, value);
			List<NameValuePair> params = buildOrderParams();
			params.add(new BasicNameValuePair("idNumber", value));
			submitOrderParams(params);
		} else {
			// compareTo is used instead of equals because BigDecimal.equals also compares scale:
			// new BigDecimal("0.00").equals(ZERO) is false, while compareTo returns 0, so a total
			// of 0.00 still counts as zero.
			if (cartInfo.localFields.hasHwg && BigDecimal.ZERO.compareTo(cartInfo.getTotalAmount()) == 0) {
				showPayIdDialog();
			} else {
				submitOrderParams(buildOrderParams());
			}
		}
	}

	/**
	 * Resubmits the order with the entered code as "authCode". Cancelling does nothing, so the
	 * order stays unsubmitted until the user taps submit again.
	 */
	private VerificationCodeDialog.VerificationCodeListener authCodeCallback = new VerificationCodeDialog.VerificationCodeListener() {
		@Override
		public void onConfirm(CharSequence code) {
			List<NameValuePair> params = buildOrderParams();
			params.add(new BasicNameValuePair("authCode", code.toString()));
			submitOrderParams(params);
		}

		@Override
		public void onCancel() {
		}
	};

	/**
	 * Listener given to PayManager in onSubmitResult. Success returns false and takes no action
	 * here. Cancel and failure both show an alert whose button opens the order list, because the
	 * order already exists at that point.
	 */
	private PayManager.PayListener payCallback = new PayManager.PayListener() {
		@Override
		public boolean onPaySuccess(PayManager manager) {
			return false;
		}

		@Override
		public void onPayCancel(PayManager manager) {
			showPayAlert(getString(R.string.act_cart2_pay_canceled));
		}

		@Override
		public void onPayFail(PayManager manager, String amount, String msg) {
			showPayAlert(msg);
		}
	};

	/**
	 * Opens the wallet plugin's password check page with the cart's payData. Request code 1006
	 * routes the result to handleSignResult, which resubmits with the returned signature.
	 */
	private void openPasswordVerify() {
		DLIntent intent = new DLIntent();
		intent.setPluginPackage("com.mivaro.epa_plugin");
		intent.setPluginClass("com.mivaro.epa_plugin.assets.PwdCheckActivity");
		intent.putExtra("data", cartInfo.basicInfo.payData);
		jumpPluginPageforResult(intent, "libcom_suning_ebuy_wallet.apk", 1006);
	}

	public void scrollToOrder() {
		// Scrolls so the order section's top edge reaches the top of the scroll view.
		viewHolder.scrollView.smoothScrollTo(0, viewHolder.orderView.getTop());
	}

	public void openDeliveryInstall() {
		// Request code 1007 sends the result to handleCartResult, which refreshes fully only when
		// the screen reports a change.
		Intent intent = new Intent(this, DeliveryInstallActivity.class);
		intent.putExtra("cart2_info", cartInfo);
		startActivityForResult(intent, 1007);
	}

	public void openProductList() {
		// Request code 1004 sends the result to handleRemarkResult, which also captures the
		// alliance discount code into remark.
		Intent intent = new Intent(this, ProductListActivity.class);
		intent.putExtra("cart2_info", cartInfo);
		startActivityForResult(intent, 1004);
	}

	private void openCouponPage() {
		// Request code 1001 sends the result to handleCouponResult.
		Intent intent = new Intent(this, UseCouponActivity.class);
		intent.putExtra("cart2_info", cartInfo);
		startActivityForResult(intent, 1001);
	}

	/**
	 * Chooses one of three displays. With no card amount and no cards, it shows the "no discount"
	 * text. With no amount but some cards, it shows the count; for example, cardNum 3 shows 3
	 * available and hides the amount. With an amount applied, it shows the used count and the card
	 * name. A null basicInfo counts as no amount.
	 */
	private void refreshCardDiscount() {
		Cart2BasicInfo cartBasic = this.cartInfo.basicInfo;
		if (cartBasic == null || cartBasic.getCardAmount() <= 0.0) {
			if (this.cardNum == 0) {
				this.viewHolder.cardAmount.setVisibility(View.VISIBLE);
				this.viewHolder.cardAvail.setVisibility(View.GONE);
				this.viewHolder.cardAmount.setText(Html.fromHtml(getString(R.string.shoppingcart_no_discount)));
			} else {
				this.viewHolder.cardAmount.setVisibility(View.GONE);
				this.viewHolder.cardAvail.setVisibility(View.VISIBLE);
				this.viewHolder.cardAvail.setText(getString(R.string.shoppingcart_has_discount, String.valueOf(this.cardNum)));
			}
		} else {
			this.viewHolder.cardAvail.setVisibility(View.VISIBLE);
			this.viewHolder.cardAvail.setText(getString(R.string.act_cart2_use_discount_num, String.valueOf(this.cartInfo.getCardUseCount())));
			this.viewHolder.cardAmount.setVisibility(View.VISIBLE);
			this.viewHolder.cardAmount.setText(getString(R.string.act_cart2_discount_card, this.cartInfo.basicInfo.cardName));
		}
	}

	private void showPayAlert(String text) {
		// The alert's only action opens the order list through ActivityNavigator, because the
		// order was created before payment was attempted.
		displayAlertMessag(text, getString(R.string.pay_to_order), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new ActivityNavigator(ConfirmOrderInfoActivity.this, true).openOrderList();
			}
		});
	}

	private void showProtocolCheck(String text) {
		// The wine checkbox mirrors the dialog answer. Only agreeing continues to submitOrder, and
		// by then onSubmitClick has already passed all its other checks.
		WineAgreementDialog dialog = new WineAgreementDialog(this, text, new WineAgreementDialog.AgreementListener() {
			@Override
			public void onResult(boolean agree) {
				viewHolder.wineCheck.setChecked(agree);
				if (agree) {
					submitOrder();
				}
			}
		});
		dialog.show();
	}

	/**
	 * 设置界面
	 */
	private void initPage() {
		//首次进入加载所有
		readIntentExtras();
		bindViews();
		needReload = true;
		loadCart2Info();
	}

	/**
	 * 收货地址
	 */
	private void onDeliveryClick() {
		// The tap is recorded under a different event depending on delivery type and on whether an
		// address exists. The contact list request runs through its own listener, not
		// executeNetTask, so onNetResult never sees it and the loading view is hidden here.
		boolean noDelivery = viewHolder.deliveryView.isNoDelivery();
		if (cartInfo.isHomeDelivery()) {
			StatisticsTools.setClickEvent(noDelivery ? "" : "");
		} else {
			StatisticsTools.setClickEvent(noDelivery ? "" : "");
		}
		if (!isNetworkAvailable()) {
			showNetworkErrorToast();
			return;
		}
		showLoadingView();
		final ContactListRequest request = new ContactListRequest("0",
				cartInfo.basicInfo.zsnRunType);
		request.setTrackInfo(StatisticsTracker.Module.CART2, TAG, "", "");
		request.setOnResultListener(new SuningNetTask.OnResultListener() {
			@Override
			public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
				hideLoadingView();
				if (result.isSuccess()) {
					// Stored in the cart's local fields before navigating, so the child screen
					// receives it inside "cart2_info".
					cartInfo.localFields.hasDefaultAddress = request.hasDefaultAddress();
					ArrayList<Cart2DeliveryInfo> addresses = (ArrayList<Cart2DeliveryInfo>) result.getData();
					// With no saved addresses, carts in the type-01 category go straight to the
					// new-address editor (request 1003); others open the selection screen without
					// a list. A non-empty list is passed to the selection screen (request 1000).
					if (addresses.isEmpty()) {
						if (cartInfo.hasType01Category()) {
							openUpdateDelivery(true);
						} else {
							openDeliverySelect(null);
						}
					} else {
						openDeliverySelect(addresses);
					}
				} else {
					// The default error text is used when the server gives no message.
					if (TextUtils.isEmpty(result.getErrorMessage())) {
						displayToast(R.string.act_cart2_error_default);
					} else {
						displayToast(result.getErrorMessage());
					}
				}
			}
		});
		request.execute();
	}

	/**
	 * 其他支付方式
	 */
	private void onOtherPayClick() {
		// When the current method is neither pay-now nor enabled, a toast naming that method is
		// shown and nothing else happens. Otherwise the tap only records an event chosen by the
		// check view's selected state.
		Cart2PayInfo payInfo = cartInfo.getPayInfo();
		if (payInfo != null && !payInfo.isPayNow() && !payInfo.isEnabled()) {
			displayToast(getString(R.string.act_other_pay_another_switch, payInfo.getLabel()));
			return;
		}
		if (!viewHolder.othersPayCheck.isSelected()) {
			StatisticsTools.setClickEvent("");
		} else {
			StatisticsTools.setClickEvent("");
		}
	}

	/**
	 * 更促销描述
	 */
	private void onPromotionDescClick() {
		StatisticsTools.setClickEvent("");
		// Explains the returned coupon using the name of the cart's first discount, with a single
		// acknowledge button.
		ConfirmDialog dialog = new ConfirmDialog(this,
				getString(R.string.act_cart2_dialog_return_coupon_title),
				getString(R.string.act_cart2_dialog_return_coupon_msg, cartInfo.getFirstDiscountName()),
				getString(R.string.act_cart2_dialog_i_know), true);
		dialog.show();
	}

	/**
	 * 提交
	 */
	private void onSubmitClick() {
		// Each guard stops at the first failure with a toast. The order is: address present, ID
		// entered, invoice chosen, protocol accepted when shown, and remove-old service chosen.
		// The first four also record a failure reason for statistics. The wine agreement is
		// checked last and opens a dialog instead of blocking.
		StatisticsTools.setClickEvent("");
		if (viewHolder.deliveryView.isNoDelivery()) {
			displayToast(viewHolder.deliveryView.getNoDeliveryText());
			StatisticsTracker.recordFail(getString(R.string.cart2_continue_submit_order),
					TAG, "", "", getString(R.string.ts_cart2_statistic_submit_order_fail_01), null, StatisticsTracker.Module.CART2);
			return;
		}

		if (viewHolder.deliveryView.isIDEmpty()) {
			displayToast(R.string.act_cart2_id_number_hint);
			StatisticsTracker.recordFail(getString(R.string.cart2_continue_submit_order),
					TAG, "", "", getString(R.string.ts_cart2_statistic_submit_order_fail_02), null, StatisticsTracker.Module.CART2);
			return;
		}
		// The invoice counts as unchosen while its row still shows the default text, which
		// refreshInvoice writes when the cart has no invoice type.
		if (viewHolder.invoiceText.getText().toString().equals(getString(R.string.act_shopping_cart2_select_default))) {
			displayToast(R.string.act_shopping_cart2_invoice_default);
			StatisticsTracker.recordFail(getString(R.string.cart2_continue_submit_order),
					TAG, "", "", getString(R.string.ts_cart2_statistic_submit_order_fail_05), null, StatisticsTracker.Module.CART2);
			return;
		}
		if (viewHolder.protocolLayout.getVisibility()==View.VISIBLE&&!viewHolder.protocolCheck.isChecked()) {
			displayToast(R.string.act_shopping_cart2_hwg_protocol);
			StatisticsTracker.recordFail(getString(R.string.cart2_continue_submit_order),
					TAG, "", "", getString(R.string.ts_cart2_statistic_submit_order_fail_06), null, StatisticsTracker.Module.CART2);
			return;
		}

		// When the cart carries label messages, the remove-old selection must have left its
		// "please select" text. This check records no failure statistic.
		if (cartInfo.basicInfo.hasLabelMsg()) {
			String removeOld = viewHolder.removeOldSelect.getText().toString().trim();
			if (getResources().getString(R.string.select_question).equals(removeOld)) {
				displayToast(R.string.shopcard_select_remove_old_service);
				return;
			}
		}

		// With a non-empty wine agreement that is not yet checked, submission waits for the
		// agreement dialog; showProtocolCheck calls submitOrder only if the user agrees.
		if(cartInfo.basicInfo != null && !TextUtils.isEmpty(cartInfo.basicInfo.wineAgreement) && !viewHolder.wineCheck.isChecked()){
			showProtocolCheck(cartInfo.basicInfo.wineAgreement);
		} else {
			submitOrder();
		}
	}

	@Override
	public String getStatisticsTitle() {
		return getString(R.string.shoppingcart_submit_order_title);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Routes results by the request code used when each screen was opened. Codes 1000 and 1003
		// both come from the address screens and share handleExitResult.
		switch (requestCode) {
			case 1000:
			case 1003:
				handleExitResult(resultCode, data);
				break;
			case 1001:
				handleCouponResult(resultCode, data);
				break;
			case 1002:
				handleAddressResult(resultCode, data);
				break;
			case 1004:
				handleRemarkResult(data);
				break;
			case 1005:
				handleVatResult(resultCode, data);
				break;
			case 1006:
				handleSignResult(resultCode, data);
				break;
			case 1007:
				handleCartResult(data);
				break;
			case 1008:
				// The selection text colour is reset on every return. A RESULT_OK with a count
				// shows that count. resultCode 2 shows the "no need" text. Any other result keeps
				// the current text.
				viewHolder.removeOldSelect.setTextColor(getResources().getColor(R.color.color_454454));
				if (resultCode == RESULT_OK && data != null && data.hasExtra("select_good_count")) {
					// hasExtra was checked first, so the Integer.MIN_VALUE default is never used.
					int num = data.getIntExtra("select_good_count", Integer.MIN_VALUE);
					viewHolder.removeOldSelect.setText(String.format(getResources().getString(R.string.shopcard_format_good_count), num));
					break;
				}
				if (resultCode == 2) {
					viewHolder.removeOldSelect.setText(getResources().getString(R.string.shopcard_remove_old_no_need));
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected boolean onBackKeyPressed() {
		StatisticsTools.setClickEvent("");
		// Only a page opened from the first cart with selected products asks for confirmation.
		// Returning true consumes the back press, and the page finishes only if the user confirms.
		if (fromCart1 && cartInfo != null) {
			List<Cart2ProductInfo> products = cartInfo.getSelectedProducts();
			if (products.size() > 0) {
				new ProductConfirmDialog(this, products, new ProductConfirmDialog.ConfirmListener() {
					@Override
					public void onResult(boolean confirm) {
						if (confirm) {
							StatisticsTools.setClickEvent("");
							ConfirmOrderInfoActivity.this.finish();
						} else {
							StatisticsTools.setClickEvent("");
						}
					}
				}).show();
				return true;
			}
		}
		return super.onBackKeyPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before page statistics and initPage, because bindViews looks up views
		// in it.
		setContentView(R.layout.activity_cart2, true);
		setHeaderTitle(R.string.act_cart2_settle_info);
		getPageStatisticsData().setPageName(getStatisticsTitle());
		getPageStatisticsData().setLayer1("10009");
		getPageStatisticsData().setLayer3(getString(R.string.layer3_null_null));
		getPageStatisticsData().setLayer4(getString(R.string.layer4_trade_cart2));
		this.setSatelliteMenuVisible(false);

		Bundle bundle = new Bundle();
		// Logs the Firebase add_payment_info event with an empty bundle each time the page is
		// created.
		FirebaseAnalytics.getInstance(this).logEvent("add_payment_info", bundle);

		initPage();
	}

	@Override
	protected void onDestroy() {
		((CartService) SuningApplication.getInstance().getService("shop_cart")).clearRegionCache();
		SuningSP.getInstance().removeSP("remove_old_state");
		SuningSP.getInstance().removeSP("old_service_good");
		super.onDestroy();
	}

	@Override
	public void onNetResult(SuningJsonTask task, SuningNetResult result) {
		// Each request sets an id before executeNetTask, and that id picks the handler here.
		// Adding a request means choosing an unused id and adding its case. Ids with no case are
		// ignored.
		switch (task.getId()) {
			case 1:
				onCartLoaded(result);
				break;
			case 2:
				onCouponCountLoaded(result);
				break;
			case 3:
				onInstallmentLoaded(result);
				break;
			case 4:
				onDeliveryChecked(result);
				break;
			case 5:
				onCloudDiamondToggled(result);
				break;
			case 6:
				onSubmitResult(result);
				break;
			case 9:
				onPayerLoaded(result);
				break;
			case 10:
				onDeliveryRouteResult((ContactListRequest) task, result);
				break;
			case 11:
				onDiscountLoaded(result);
				break;
			case 12:
				onPayStatusResult((CashierPayRequest) task, result);
				break;
			case 13:
				onPayInfoLoaded(result);
				break;
			case 14:
				onCartUpdated(result);
				break;
			case 16:
				onEditNumResult((EditQuantityRequest) task, result);
				break;
			default:
				break;
		}
	}

	/**
	 * Holds the views found once by bindViews, so refresh methods avoid repeated lookups. Several
	 * sections start hidden there and are shown by refresh methods once data arrives.
	 */
	private static class CartViews {
		Cart2ObservableScrollView scrollView;
		View innerLayout;
		Cart2DeliveryView deliveryView;
		Cart2OrderView orderView;

		View couponLayout;
		TextView couponPrompt;
		TextView couponAvail;
		View cardLayout;
		TextView cardAmount;
		TextView cardAvail;

		TextView productPrice;
		TextView priceShip;
		TextView shipPrice;
		RelativeLayout energySaveLayout;
		TextView energySaveText;
		CheckBox energySaveCheck;
		View discountLayout;
		TextView discountPrice;
		View energyPriceLayout;
		TextView energyPrice;
		View taxLayout;
		TextView taxDiscount;
		TextView taxPrice;
		TextView totalPrice;

		RelativeLayout popAddressLayout;
		TextView popAddressText;

		View submitLayout;
		TextView submitButton;

		View invoiceTipIcon;
		RelativeLayout invoiceLayout;
		TextView invoiceText;
		TextView invoiceTipText;

		RelativeLayout wineAgreementLayout;
		RelativeLayout payModeLayout;
		RelativeLayout cloudDiamondLayout;
		TextView cloudDiamondText;
		CheckBox cloudDiamondCheck;
		ImageView cloudDiamondSwitch;

		RelativeLayout protocolLayout;
		TextView protocolText;
		CheckBox protocolCheck;

		RelativeLayout payTipLayout;
		TextView payTipText;
		ImageView mpayTipSwitch;

		RelativeLayout othersPayLayout;
		TextView othersPayText;
		ImageView othersPayCheck;

		View payIcon;
		TextView paySelectText;

		TextView payMsg;
		TextView eppPromotion;
		TextView promotionDesc;

		TextView removeOldSelect;
		RelativeLayout activityCart2Layout;

		RelativeLayout wineLayout;
		View wineDivider;
		CheckBox wineCheck;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Uses the same key as onSaveInstanceState. The load started in onCreate still runs, and a
		// successful reply replaces this restored cart.
		cartInfo = savedInstanceState.getParcelable("card_info");
		SuningLog.i("Confirm Order onSaveInstanceState");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the verification dialog's user data after the page returns to the foreground,
		// but only while the dialog is showing.
		if (authDialog != null && authDialog.isShowing()) {
			authDialog.refreshUserInfo();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The cart is stored as a Parcelable under "card_info", the key onRestoreInstanceState
		// reads.
		outState.putParcelable("card_info", cartInfo);
		SuningLog.i("Confirm Order onSaveInstanceState");
	}

	@Override
	public void showNetworkErrorToast() {
		// Shown through ToastUtil with the no-connection message.
		ToastUtil.showToast(R.string.request_error_no_connection);
	}

	/**
	 * The result code is ignored: any returned extras are applied. The old settle amount is
	 * captured before cartInfo is replaced, so isAmountChanged compares against the previous cart.
	 * For example, 100.0 before and 90.0 after triggers a full reload. An unchanged amount keeps
	 * the local redraw only.
	 */
	private void handleAddressResult(int resultCode, Intent data) {
		if (data == null) {
			return;
		}
		if (data.hasExtra("cart2_card_num")) {
			cardNum = data.getIntExtra("cart2_card_num", 0);
		}
		if (data.hasExtra("cart2_vip_card")) {
			vipCards = data.getParcelableArrayListExtra("cart2_vip_card");
		}
		if (data.hasExtra("cart2_info")) {
			double oldSettle = cartInfo == null ? 0.0 : cartInfo.getSettleAmount();
			cartInfo = data.getParcelableExtra("cart2_info");
			refreshCloudDiamond(cartInfo.basicInfo);
			refreshCouponDiscount();
			refreshPriceViews(cartInfo.basicInfo);
			if (cartInfo.isAmountChanged(oldSettle)) {
				loadCart2Info();
			}
		}
	}

	/**
	 * Works like the address result, and also redraws the promotion description, since a new
	 * coupon can change the first discount name.
	 */
	private void handleCouponResult(int resultCode, Intent data) {
		if (data == null) {
			return;
		}
		if (data.hasExtra("cart2_coupon_num")) {
			couponNum = data.getIntExtra("cart2_coupon_num", 0);
		}
		if (data.hasExtra("cart2_info")) {
			double oldSettle = cartInfo == null ? 0.0 : cartInfo.getSettleAmount();
			cartInfo = data.getParcelableExtra("cart2_info");
			refreshCloudDiamond(cartInfo.basicInfo);
			refreshCouponDiscount();
			refreshPromotionDesc(cartInfo.getPayInfo());
			refreshPriceViews(cartInfo.basicInfo);
			if (cartInfo.isAmountChanged(oldSettle)) {
				loadCart2Info();
			}
		}
	}

	public void queryInstallmentPlan(String cartData) {
		// When the cart is already deliverable, nothing is sent. Otherwise a contact list request
		// is sent with id 10, passing cartData as its second argument, and onDeliveryRouteResult
		// prompts the user to add or choose an address.
		if (cartInfo.isDeliverable()) {
			return;
		}
		ContactListRequest request = new ContactListRequest("0",
				cartData);
		request.setLoadingType(0);
		request.setTrackInfo(StatisticsTracker.Module.CART2, TAG, "", "");
		request.setId(10);
		executeNetTask(request);
	}

	private void updateCloudDiamond(boolean canChecked) {
		// When offline, the tag is set back to its value before the tap (canChecked is the new
		// state) and redrawn, undoing the click handler's flip.
		if (!isNetworkAvailable()) {
			showNetworkErrorToast();
			viewHolder.cloudDiamondSwitch.setTag(!canChecked);
			refreshCloudDiamondSwitch();
			return;
		}
		// Turning it on sends the available amount, but only when the cart has a non-zero diamond
		// limit. Turning it off always sends "0". Both use id 5, so onCloudDiamondToggled handles
		// the reply.
		if (canChecked) {
			if (cartInfo.basicInfo != null && cartInfo.basicInfo.getCloudDiamondLimit() != 0.0) {
				SaveDiamondRequest request = new SaveDiamondRequest(cartInfo.getCartId(), cartInfo.basicInfo.availableDiamond);
				request.setTrackInfo(StatisticsTracker.Module.CART2, TAG, "", "");
				request.setId(5);
				executeNetTask(request);
			}
			StatisticsTools.setClickEvent("");
		} else {
			SaveDiamondRequest request = new SaveDiamondRequest(cartInfo.getCartId(), "0");
			request.setTrackInfo(StatisticsTracker.Module.CART2, TAG, "", "");
			request.setId(5);
			executeNetTask(request);

			StatisticsTools.setClickEvent("");
		}
	}

	private void handleExitResult(int resultCode, Intent data) {
		// The "exit_cart2" extra closes checkout regardless of result code. Otherwise only
		// RESULT_OK reloads, with needReload set so the coupon count is fetched again.
		if (data != null && data.hasExtra("exit_cart2")) {
			finish();
		} else if (resultCode == RESULT_OK) {
			needReload = true;
			loadCart2Info();
		}
	}

	private void onDeliveryChecked(SuningNetResult result) {
		// On success, a cart with a flagged product whose new basic info reports unsupported
		// payment shows a notice first, then reloads whichever button closes it. Otherwise it
		// reloads at once.
		if (result.isSuccess()) {
			Cart2BasicInfo basicInfo = (Cart2BasicInfo) result.getData();
			if (cartInfo.hasFlaggedProduct() && basicInfo.isPayUnsupported()) {
				new ConfirmDialog(this, "", getString(R.string.act_cart2_strategy_70_unsupport_pay),
						getString(R.string.pub_confirm), new ConfirmDialog.ConfirmDialogListener() {
					@Override
					public void onConfirm(boolean ok) {
						loadCart2Info();
					}
				}, false).show();
			} else {
				loadCart2Info();
			}
		} else if (result.getData() != null) {
			List<Cart2ErrorInfo> errorInfos = (List<Cart2ErrorInfo>) result.getData();
			if (!errorInfos.isEmpty()) {
				Cart2ErrorInfo errorInfo = errorInfos.get(0);
				if (!TextUtils.isEmpty(errorInfo.errorMessage)) {
					displayToast(errorInfo.errorMessage);
				}
			}
		} else if (!TextUtils.isEmpty(result.getErrorMessage())) {
			displayToast(result.getErrorMessage());
		}
	}

	private void onCartLoaded(SuningNetResult result) {
		// The page cannot work without a valid cart. A cart not yet checked out, or a failed
		// request, shows a message and finishes the activity.
		if (result.isSuccess()) {
			Cart2Info cart2Info = (Cart2Info) result.getData();
			if (cart2Info.isCheckedOut()) {
				// Memos the user typed are copied from the old cart into the new one before it
				// replaces cartInfo, so a reload does not lose them.
				cart2Info.copyShopMemos(cartInfo);
				cartInfo = cart2Info;
				// cartNo is empty only when the intent had none. Taking the id from the first
				// loaded cart makes later reloads ask for the same cart.
				if (TextUtils.isEmpty(cartNo)) {
					cartNo = cartInfo.getCartId();
				}
				cartInfo.setAllianceDiscount(remark);
				// The checkout flag is true only when a second-level sale source came with the
				// intent. twoSourceData stays null when absent, and TextUtils.isEmpty treats null
				// as empty.
				cartInfo.updateCheckoutFlag(!TextUtils.isEmpty(twoSourceData));
				reportClickStats(cart2Info);
				refreshViewsAfterChange();
				// The remove-old section and its divider are shown only when the server flag is
				// "1".
				if (cart2Info.basicInfo != null && "1".equals(cart2Info.basicInfo.removeOldFlag)) {
					viewHolder.activityCart2Layout.setVisibility(View.VISIBLE);
					removeOldDivider.setVisibility(View.VISIBLE);
				} else {
					viewHolder.activityCart2Layout.setVisibility(View.GONE);
					removeOldDivider.setVisibility(View.GONE);
				}

				if (cart2Info.basicInfo != null && !TextUtils.isEmpty(cart2Info.basicInfo.wineAgreement)) {
					viewHolder.wineAgreementLayout.setVisibility(View.VISIBLE);
				} else {
					viewHolder.wineAgreementLayout.setVisibility(View.GONE);
					// The checkbox is cleared when the cart has no wine agreement, so an old check
					// cannot carry over if an agreement appears on a later reload.
					viewHolder.wineCheck.setChecked(false);
				}
			} else {
				String message = cart2Info.getFirstErrorMessage();
				if (TextUtils.isEmpty(message)) {
					displayToast(R.string.act_cart2_error_default);
				} else {
					displayToast(message);
				}
				finish();
			}
		} else {
			if (TextUtils.isEmpty(result.getErrorMessage())) {
				displayToast(R.string.act_cart2_error_default);
			} else {
				displayToast(result.getErrorMessage());
			}
			finish();
		}
	}

	/**
	 * 请求编辑订单数量
	 *
	 * @param skuId
	 * @param quantity
	 */
	public void queryEditNum(String skuId, int quantity) {
		// Built from the current cart id, so cartInfo must already be loaded. Id 16 routes the
		// reply to onEditNumResult.
		SuningNetTask<JSONObject> task = new EditQuantityRequest(cartInfo.getCartId(), skuId, quantity);
		task.setId(16);
		executeNetTask(task);
	}

	/**
	 * 绑定控件事件
	 */
	private void bindViews() {
		// Looks up the views once, attaches the shared click listener and hides the optional
		// sections. innerLayout and submitLayout stay hidden until refreshDelivery shows them
		// after the first cart loads.
		viewHolder = new CartViews();
		viewHolder.scrollView = (Cart2ObservableScrollView) findViewById(R.id.sv_root);
		viewHolder.scrollView.setScrollViewListener(this);
		viewHolder.innerLayout = findViewById(R.id.ll_inner);
		viewHolder.innerLayout.setVisibility(View.GONE);

		viewHolder.deliveryView = (Cart2DeliveryView) findViewById(R.id.v_delivery);
		viewHolder.deliveryView.initView(clickListener);
		viewHolder.orderView = (Cart2OrderView) findViewById(R.id.solv_cart2);

		viewHolder.paySelectText = (TextView) findViewById(R.id.tv_cart2_pay_select);
		viewHolder.payIcon = findViewById(R.id.iv_pay);
		viewHolder.eppPromotion = (TextView) findViewById(R.id.tv_epp_promotion);
		viewHolder.eppPromotion.setVisibility(View.GONE);
		viewHolder.payMsg = (TextView) findViewById(R.id.tv_pay_msg);
		viewHolder.payMsg.setVisibility(View.GONE);

		viewHolder.payModeLayout = (RelativeLayout) findViewById(R.id.ll_cart2_pay_mode);
		viewHolder.payModeLayout.setOnClickListener(clickListener);

		viewHolder.activityCart2Layout = (RelativeLayout) findViewById(R.id.rl_activity_cart2);
		removeOldDivider = findViewById(R.id.v_activity_cart2_remove_old_line);
		viewHolder.removeOldSelect = (TextView) findViewById(R.id.tv_activity_shopcard_removeold_select);

		viewHolder.removeOldSelect.setOnClickListener(clickListener);
		findViewById(R.id.tv_activity_shopcard_removeold).setOnClickListener(clickListener);


		viewHolder.promotionDesc = (TextView) findViewById(R.id.tv_promotion_desc);
		viewHolder.promotionDesc.setVisibility(View.GONE);

		viewHolder.othersPayLayout = (RelativeLayout) findViewById(R.id.rl_others_pay);
		viewHolder.othersPayText = (TextView) findViewById(R.id.tv_others_pay);
		viewHolder.othersPayCheck = (ImageView) findViewById(R.id.cb_others_pay);
		// The other-pay check starts selected, with the switch-on image as its background.
		viewHolder.othersPayCheck.setSelected(true);
		viewHolder.othersPayCheck.setBackgroundResource(R.drawable.icon_cart2_switch_on);
		viewHolder.othersPayLayout.setVisibility(View.GONE);
		viewHolder.othersPayCheck.setOnClickListener(clickListener);

		viewHolder.protocolLayout = (RelativeLayout) findViewById(R.id.rl_protocol);
		viewHolder.protocolText = (TextView) findViewById(R.id.tv_protocol);
		PriceFormatter.setTextWithIcon(this, viewHolder.protocolText,
				getResources().getDrawable(R.drawable.icon_cart_msg),
				getString(R.string.cart2_hwg_protocol), false);
		viewHolder.protocolText.setOnClickListener(clickListener);
		viewHolder.protocolCheck = (CheckBox) findViewById(R.id.cb_protocol);
		// The protocol checkbox starts checked, so the protocol guard in onSubmitClick fails only
		// if the user unchecks it while the row is visible.
		viewHolder.protocolCheck.setChecked(true);
		viewHolder.protocolLayout.setVisibility(View.GONE);

		viewHolder.cloudDiamondLayout = (RelativeLayout) findViewById(R.id.rl_cloudDiamond);
		viewHolder.cloudDiamondText = (TextView) findViewById(R.id.tv_cloudDiamond);
		viewHolder.cloudDiamondCheck = (CheckBox) findViewById(R.id.cb_cloudDiamond);
		viewHolder.cloudDiamondSwitch = (ImageView) findViewById(R.id.iv_cloudDiamond);
		viewHolder.cloudDiamondSwitch.setOnClickListener(clickListener);

		viewHolder.energySaveLayout = (RelativeLayout) findViewById(R.id.rl_energy_save);
		viewHolder.energySaveText = (TextView) findViewById(R.id.tv_energy_save);
		viewHolder.energySaveCheck = (CheckBox) findViewById(R.id.cb_energy_save);
		viewHolder.energySaveCheck.setOnClickListener(clickListener);

		viewHolder.invoiceLayout = (RelativeLayout) findViewById(R.id.rl_invoice);
		viewHolder.invoiceLayout.setOnClickListener(clickListener);
		viewHolder.invoiceText = (TextView) findViewById(R.id.tv_invoice_text);
		viewHolder.invoiceTipIcon = findViewById(R.id.iv_invoice_tip);
		viewHolder.invoiceTipText = (TextView) findViewById(R.id.tv_invoice_tip);
		viewHolder.invoiceTipIcon.setVisibility(View.GONE);
		viewHolder.invoiceTipText.setVisibility(View.GONE);

		viewHolder.couponLayout = findViewById(R.id.rl_coupon);
		viewHolder.couponLayout.setOnClickListener(clickListener);
		viewHolder.couponPrompt = (TextView) findViewById(R.id.tv_coupon_prompt);
		viewHolder.couponPrompt.setVisibility(View.GONE);
		viewHolder.couponAvail = (TextView) findViewById(R.id.tv_coupon_avail);
		viewHolder.couponAvail.setVisibility(View.GONE);

		viewHolder.cardLayout = findViewById(R.id.rl_card);
		viewHolder.cardLayout.setOnClickListener(clickListener);
		viewHolder.cardLayout.setVisibility(View.GONE);
		viewHolder.cardAmount = (TextView) findViewById(R.id.tv_card_amount);
		viewHolder.cardAmount.setVisibility(View.GONE);
		viewHolder.cardAvail = (TextView) findViewById(R.id.tv_card_avail);
		viewHolder.cardAvail.setVisibility(View.GONE);

		viewHolder.productPrice = (TextView) findViewById(R.id.tv_product_price);
		viewHolder.priceShip = (TextView) findViewById(R.id.tv_price_ship);
		viewHolder.shipPrice = (TextView) findViewById(R.id.tv_ship_price);
		viewHolder.discountLayout = findViewById(R.id.rl_discount);
		viewHolder.discountLayout.setVisibility(View.GONE);
		viewHolder.discountPrice = (TextView) findViewById(R.id.tv_discount_price);
		viewHolder.energyPriceLayout = findViewById(R.id.rl_energy_price);
		viewHolder.energyPriceLayout.setVisibility(View.GONE);
		viewHolder.energyPrice = (TextView) findViewById(R.id.tv_energy_price);
		viewHolder.taxLayout = findViewById(R.id.rl_tax_price);
		viewHolder.taxDiscount = (TextView) findViewById(R.id.tv_tax_discount);
		viewHolder.taxPrice = (TextView) findViewById(R.id.tv_tax_price);

		viewHolder.popAddressLayout = (RelativeLayout) findViewById(R.id.rl_cart2_pop_address);
		viewHolder.popAddressText = (TextView) findViewById(R.id.tv_cart2_pop_delivery_address);
		viewHolder.popAddressLayout.setVisibility(View.GONE);

		viewHolder.submitLayout = findViewById(R.id.rl_order_submit);
		viewHolder.totalPrice = (TextView) findViewById(R.id.tv_cart2_total_price);
		viewHolder.submitButton = (TextView) findViewById(R.id.tv_cart2_submit);
		viewHolder.submitButton.setOnClickListener(clickListener);
		viewHolder.submitLayout.setVisibility(View.GONE);

		viewHolder.wineDivider = findViewById(R.id.order_qingdan_xian);
		viewHolder.wineLayout = (RelativeLayout) findViewById(R.id.order_qingdan);
		viewHolder.wineCheck = (CheckBox) findViewById(R.id.cb_wine_agreement);
		viewHolder.wineAgreementLayout = (RelativeLayout) findViewById(R.id.rl_wine_agreement);

		viewHolder.payTipLayout = (RelativeLayout) findViewById(R.id.rl_pay_tip);
		viewHolder.payTipText = (TextView) findViewById(R.id.tv_pay_tip);
		viewHolder.payTipText.setOnClickListener(clickListener);
		viewHolder.mpayTipSwitch = (ImageView) findViewById(R.id.cb_mpay_tip);
		viewHolder.payTipLayout.setVisibility(View.GONE);
		viewHolder.mpayTipSwitch.setOnClickListener(clickListener);
	}

	/**
	 * 读取页面数据
	 */
	private void readIntentExtras() {
		Intent intent = getIntent();
		// A missing "cart2_no" becomes an empty cartNo, which onCartLoaded later fills from the
		// server. "scode_page_type" defaults to 0.
		cartNo = intent.hasExtra("cart2_no") ? intent.getStringExtra("cart2_no") : "";
		scodePageType = intent.getIntExtra("scode_page_type", 0);
		fromCart1 = intent.hasExtra("is_from_cart1");
		if (intent.hasExtra("pay_periods")) {
			payPeriods = intent.getStringExtra("pay_periods");
		}
		intent.hasExtra("is_other_pay");
		// twoSourceData stays null unless this extra is present.
		if (intent.hasExtra("two_source_data")) {
			twoSourceData = intent.getStringExtra("two_source_data");
		}
	}

	/**
	 * 加载数据
	 */
	private void loadCart2Info() {
		// Loads the checkout cart for cartNo with id 1, so onCartLoaded handles the reply. It is
		// the shared full-reload path used after any change that moves the settle amount.
		OrderRequest query = new OrderRequest(R.string.bps_emodule_query_cart2);
		query.setCart2No(cartNo);
		query.setTrackInfo(StatisticsTracker.Module.CART2, TAG, "", "");
		query.setId(1);
		executeNetTask(query);
	}

	/**
	 * Second-level sale source from the intent. When non-empty it sets the cart's checkout flag,
	 * and reportSaleSource uses it as the second source for orders not started from the first
	 * cart.
	 */
	private String twoSourceData;

	/**
	 * Redraws every section from cartInfo, then decides the coupon fetch. With needReload true and
	 * no coupon amount applied, it clears the flag and calls queryCoupon, whose reply redraws the
	 * row. For example, the first load with coupon amount 0 fires one query. A later refresh with
	 * the flag false only redraws. It ends with queryInstallmentPlan.
	 */
	private void refreshViewsAfterChange() {
		refreshDelivery(cartInfo.deliveryInfo);
		refreshInvoice(cartInfo.invoiceInfo);
		refreshInvoiceVisibility(cartInfo.invoiceInfo);
		// The invoice tip icon and text are shown together, and only when the cart supplies tip
		// text.
		if (TextUtils.isEmpty(cartInfo.basicInfo.invoiceTip)) {
			viewHolder.invoiceTipIcon.setVisibility(View.GONE);
			viewHolder.invoiceTipText.setVisibility(View.GONE);
		} else {
			viewHolder.invoiceTipIcon.setVisibility(View.VISIBLE);
			viewHolder.invoiceTipText.setVisibility(View.VISIBLE);
			viewHolder.invoiceTipText.setText(cartInfo.basicInfo.invoiceTip);
		}

		refreshTopView(cartInfo);
		refreshCartBasic();
		if (needReload) {
			if (cartInfo.basicInfo != null && cartInfo.basicInfo.getCouponAmount() != 0.0) {
				refreshCouponDiscount();
			} else {
				needReload = false;
				queryCoupon();
			}
		} else {
			refreshCouponDiscount();
		}
		queryInstallmentPlan(cartInfo.basicInfo.zsnRunType);
	}

	/**
	 * Mirrors refreshCardDiscount for coupons. With no amount, it shows "no discount" when
	 * couponNum is 0, otherwise the available count. With an amount applied, it shows the
	 * maximum-discount label when the auto-use coupon numbers match the cart's, otherwise the used
	 * count, plus the coupon name.
	 */
	private void refreshCouponDiscount() {
		Cart2BasicInfo cartBasic = this.cartInfo.basicInfo;
		if (cartBasic == null || cartBasic.getCouponAmount() <= 0.0) {
			if (this.couponNum == 0) {
				this.viewHolder.couponPrompt.setVisibility(View.VISIBLE);
				this.viewHolder.couponAvail.setVisibility(View.GONE);
				this.viewHolder.couponPrompt.setText(Html.fromHtml(getString(R.string.shoppingcart_no_discount)));
			} else {
				this.viewHolder.couponPrompt.setVisibility(View.GONE);
				this.viewHolder.couponAvail.setVisibility(View.VISIBLE);
				this.viewHolder.couponAvail.setText(getString(R.string.shoppingcart_has_discount, String.valueOf(this.couponNum)));
			}
		} else {
			this.viewHolder.couponAvail.setVisibility(View.VISIBLE);
			this.viewHolder.couponAvail.setText(this.cartInfo.isCouponCodesMatch(installmentOptions)
					? getString(R.string.act_cart2_use_discount_max) :
					getString(R.string.act_cart2_use_discount_num, String.valueOf(this.cartInfo.getCouponCount())));
			this.viewHolder.couponPrompt.setVisibility(View.VISIBLE);
			this.viewHolder.couponPrompt.setText(getString(R.string.act_cart2_discount_coupon, cartInfo.basicInfo.couponName));
		}
	}

	private void hideOrderViews() {
		// Runs at the start of every refreshPriceViews, so the energy-saving rows stay hidden
		// after any price redraw.
		viewHolder.energySaveLayout.setVisibility(View.GONE);
		viewHolder.energyPriceLayout.setVisibility(View.GONE);
	}

	private void refreshCartBasic() {
		// Diamond state is drawn before the prices, which read the same basic info.
		refreshCloudDiamond(cartInfo.basicInfo);
		refreshPriceViews(cartInfo.basicInfo);
	}

	/**
	 * 构建提交订单参数
	 *
	 * @return
	 */
	private List<NameValuePair> buildOrderParams() {
		// A fresh list is built on each call, so callers can append their own extra (idNumber,
		// authCode, signature, payIdNumber and payName) without affecting later submits. For
		// example, versionName 5.0 and channel 123 give the terminal value MOBILE|02|07|5.0|123,
		// and the model is Build.BRAND and Build.MODEL joined by '|'.
		List<NameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("", cartInfo.getCartId()));
		params.add(new BasicNameValuePair("salesPerson", ""));

		DeviceInfoService deviceService = getDeviceInfoService();
		String terminal = new StringBuffer("MOBILE|02|07|").append(deviceService.versionName)
				.append("|").append(deviceService.channelID).toString();
		params.add(new BasicNameValuePair("terminalVersion", terminal));
		params.add(new BasicNameValuePair("terminalModel", Build.BRAND + '|' + Build.MODEL));

		SaleService saleService = getSaleService();
		params.add(new BasicNameValuePair("alliancePromoJson", saleService.getAlliancePromoJson()));
		params.add(new BasicNameValuePair("orderMemoJson", cartInfo.getOrderMemosJson()));
		if (!TextUtils.isEmpty(payPeriods)) {
			params.add(new BasicNameValuePair("installments", payPeriods));
		}
		// The sale channel is built by the cart from the entry path (fromCart1, scodePageType)
		// plus the location and sale services.
		String saleChannel = cartInfo.buildSourceParams(fromCart1, scodePageType,
				getLocationService(), saleService);
		params.add(new BasicNameValuePair("saleChannel", saleChannel));
		params.add(new BasicNameValuePair("showGift", "1"));
		// Sent as stored under the "cipher_order" preference key.
		params.add(new BasicNameValuePair("cipher",
				SuningSP.getInstance().getPreferencesVal("cipher_order", "")));

		// The device fingerprint token is read on each submit. onSubmitResult asks DeviceFpManager
		// for a new one when the server rejects it, so the next submit sends the updated token.
		String dfpToken = DeviceFpManager.getToken();
		params.add(new BasicNameValuePair("dfpToken", dfpToken));
		params.add(new BasicNameValuePair("deviceNo", deviceService.deviceId));
		params.add(new BasicNameValuePair("supportMobileCheck", "1"));

		// labelMsg is added only for carts with label messages, the same condition onSubmitClick
		// uses to demand a remove-old choice.
		if (cartInfo.basicInfo.hasLabelMsg()) {
			params.add(new BasicNameValuePair("labelMsg", buildLabelMsg()));
		}
		return params;
	}

	/**
	 * Builds the remove-old label JSON from two preference entries written by the remove-old flow.
	 * Gson returns null for an empty string, so a missing state entry yields "", and a missing
	 * service-goods entry also returns "". Each service good becomes an object with its itemNo and
	 * a label name, free removal if the item is in the selected products, otherwise no service.
	 */
	private String buildLabelMsg() {
		String removeOldStateStr = SuningSP.getInstance().getPreferencesVal("remove_old_state", "");
		RemoveOldState removeOldState = new Gson().fromJson(removeOldStateStr, RemoveOldState.class);
		if (removeOldState == null) {
			return "";
		}

		List<Cart2ProductInfo> selectGoods = removeOldState.products;
		if (selectGoods == null) {
			selectGoods = new ArrayList<>();
		}

		String serviceGoodStr = SuningSP.getInstance().getPreferencesVal("old_service_good", "");
		if (TextUtils.isEmpty(serviceGoodStr)) {
			return "";
		}

		// This hand-built ParameterizedType describes List<Cart2ProductInfo>, so Gson creates
		// Cart2ProductInfo elements instead of maps. Gson's default List implementation is
		// ArrayList, which makes the assignment valid.
		ArrayList<Cart2ProductInfo> serviceGoodList = new Gson().fromJson(serviceGoodStr, new ParameterizedType() {
			@Override
			public Type[] getActualTypeArguments() {
				return new Type[] { Cart2ProductInfo.class };
			}

			@Override
			public Type getRawType() {
				return List.class;
			}

			@Override
			public Type getOwnerType() {
				return null;
			}
		});

		JSONArray jsonArray = new JSONArray();
		for (Cart2ProductInfo item : serviceGoodList) {
			JSONObject itemJsonObject = new JSONObject();
			try {
				itemJsonObject.put("itemNo", item.itemNo);
				// indexOf matches through Cart2ProductInfo.equals, so the selection test depends
				// on how that class defines equality.
				if (selectGoods.indexOf(item) != -1) {
					itemJsonObject.put("labelCode", "");
					itemJsonObject.put("labelName", getResources().getString(R.string.shopcard_remove_old_for_free));
				} else {
					itemJsonObject.put("labelCode", "");
					itemJsonObject.put("labelName", getResources().getString(R.string.shopcard_remove_old_no_need_service));
				}
			} catch (JSONException e) {
			}
			// The object is appended even when a put threw, so the array keeps one entry per
			// service good.
			jsonArray.put(itemJsonObject);
		}
		return jsonArray.toString();
	}

	private void onEditNumResult(EditQuantityRequest request, SuningNetResult result) {
		// A checked-out reply replaces the cart as in onCartLoaded and sets needReload, so the
		// coupon count is fetched again. Otherwise only the error list is copied onto the current
		// cart, and the quantity editor is redrawn from it.
		if (result.isSuccess()) {
			Cart2Info cart2Info = (Cart2Info) result.getData();
			if (cart2Info.isCheckedOut()) {
				cart2Info.copyShopMemos(cartInfo);
				cartInfo = cart2Info;
				cart2Info.setAllianceDiscount(remark);
				cartInfo.updateCheckoutFlag(!TextUtils.isEmpty(twoSourceData));
				needReload = true;
				refreshViewsAfterChange();
			} else {
				cartInfo.errorInfos = cart2Info.errorInfos;
				viewHolder.orderView.updateEditNumView(cartInfo);
			}
			// The first error picks one reaction. A missing product finishes the page. Over the
			// purchase limit finishes it when the dialog reports false. Stock problems only
			// inform. A delivery error opens address selection when the dialog reports false. Out
			// of stock finishes the page. Any other message is toasted, but only when the reply
			// cart was not checked out.
			Cart2ErrorInfo errorInfo = cartInfo.getFirstError();
			if (errorInfo != null) {
				if (errorInfo.isProductMissing()) {
					new ConfirmDialog(this, "",
							errorInfo.errorMessage, getString(R.string.act_cart2_edit_num_back),
							new ConfirmDialog.ConfirmDialogListener() {
								@Override
								public void onConfirm(boolean ok) {
									ConfirmOrderInfoActivity.this.finish();
								}
							}, true).show();
				} else if (errorInfo.isOverPurchaseLimit()) {
					new ConfirmDialog(this, "",
							errorInfo.errorMessage, getString(R.string.pub_cancel),
							getString(R.string.act_cart2_btn_exit_cart2),
							new ConfirmDialog.ConfirmDialogListener() {
								@Override
								public void onConfirm(boolean ok) {
									if (!ok) {
										ConfirmOrderInfoActivity.this.finish();
									}
								}
							}, true).show();
				} else if (errorInfo.isStockShortage() || errorInfo.isStockLimited() || errorInfo.isStockReduced()) {
					new ConfirmDialog(this, "",
							errorInfo.errorMessage, getString(R.string.act_cart2_dialog_i_know), true).show();
				} else if (errorInfo.isDeliveryError()) {
					new ConfirmDialog(this, "",
							errorInfo.errorMessage, getString(R.string.act_shopping_cart2_close),
							getString(R.string.act_cart2_edit_num_delivery),
							new ConfirmDialog.ConfirmDialogListener() {
								@Override
								public void onConfirm(boolean ok) {
									if (!ok) {
										openDeliverySelect(null);
									}
								}
							}, true).show();
				} else if (errorInfo.isOutOfStock()) {
					new ConfirmDialog(this, "",
							getString(R.string.act_cart2_dialog_no_stock),
							getString(R.string.act_cart2_dialog_back_detail),
							new ConfirmDialog.ConfirmDialogListener() {
								@Override
								public void onConfirm(boolean ok) {
									ConfirmOrderInfoActivity.this.finish();
								}
							}, true).show();
				} else if (!cart2Info.isCheckedOut() && !TextUtils.isEmpty(errorInfo.errorMessage)) {
					displayToast(errorInfo.errorMessage);
				}
			}
		} else {
			if (TextUtils.isEmpty(result.getErrorMessage())) {
				displayToast(R.string.act_cart2_error_default);
			} else {
				displayToast(result.getErrorMessage());
			}
		}
	}

	private void refreshTopView(Cart2Info cartInfo) {
		// The order view parses the whole cart and draws the shop and product section from it.
		viewHolder.orderView.parser(this,cartInfo);
	}

	/**
	 * Prices arrive as strings and go into the currency-prefixed format as they are. A ship price
	 * of "8.00" parses to 8.0, which is above zero, so the postage label gets an icon and opens
	 * the fare dialog. A ship price of "0" leaves plain text with no listener. The discount row
	 * shows only for a positive discount, and the tax row is always hidden.
	 */
	private void refreshPriceViews(Cart2BasicInfo cartBasic) {
		refreshCardDiscount();
		hideOrderViews();
		viewHolder.productPrice.setText(getString(R.string.act_cart2_rmb_prefix, cartBasic.productPrice));
		if (PriceFormatter.parseDouble(cartBasic.shipPrice) > 0.0) {
			PriceFormatter.setTextWithIcon(this, viewHolder.priceShip,
					getResources().getDrawable(R.drawable.icon_cart_msg),
					getString(R.string.shoppingcart_portage), false);
			viewHolder.priceShip.setOnClickListener(clickListener);
		} else {
			viewHolder.priceShip.setText(R.string.shoppingcart_portage);
			viewHolder.priceShip.setOnClickListener(null);
		}
		viewHolder.shipPrice.setText(getString(R.string.act_cart2_rmb_prefix, cartBasic.shipPrice));
		double discountAmount = cartBasic.getDiscountAmount();
		if (discountAmount > 0.0) {
			this.viewHolder.discountLayout.setVisibility(View.VISIBLE);
			this.viewHolder.discountPrice.setText(getString(R.string.act_cart2_rmb_prefix, String.format("", Double.valueOf(discountAmount))));
		} else {
			this.viewHolder.discountLayout.setVisibility(View.GONE);
			this.viewHolder.discountPrice.setText("");
		}
		viewHolder.taxLayout.setVisibility(View.GONE);
		viewHolder.totalPrice.setText(getString(R.string.act_cart2_rmb_prefix, cartBasic.totalPrice));
	}

	/**
	 * 订单提交结果
	 * @param result
	 */
	private void onSubmitResult(SuningNetResult result) {
		if (result.isSuccess()) {
			CartSubmitResult submitResult = (CartSubmitResult) result.getData();
			// A rejected fingerprint token is replaced through DeviceFpManager before the outcome
			// is handled, so the next submit sends a fresh one.
			if (submitResult.isDfpTokenRejected()) {
				DeviceFpManager.updateToken();
			}
			// On success, the cart entry is deleted and the submit button is disabled, so the same
			// order cannot be sent again. Statistics and sale source are recorded per order. A
			// result marked paid opens the pay-order page; otherwise payment starts through
			// PayManager.
			if (submitResult.isSuccessful()) {
				((CartService) getService("shop_cart")).deleteCartItem("");
				viewHolder.submitButton.setEnabled(false);
				for (OrderInfo orderInfo : submitResult.orderItems) {
					reportOrderStatistics(orderInfo);
					reportSaleSource(orderInfo);
				}
				if (submitResult.isPaid()) {
					new ActivityNavigator(this, true)
							.openPayOrder(submitResult.getOrderIds());
				} else {
					PayRequest asiaPayRequest = new PayRequest(
							submitResult.getOrderIds(), submitResult.getTotalPayAmount(),
							PayRequest.PayPageType.CART2, PayChannel.ASIA_PAY);
					// The MPAY channel is used when the cart's mpayFlag is "1"; otherwise the
					// ASIA_PAY request is used. Both use the same order ids and amount.
					PayRequest mpayRequest = TextUtils.equals("1", cartInfo.basicInfo.mpayFlag) ?
							new PayRequest(submitResult.getOrderIds(), submitResult.getTotalPayAmount(),
									PayRequest.PayPageType.CART2, PayChannel.MPAY) : asiaPayRequest;
					PayManager payManager = new PayManager(this, mpayRequest);
					payManager.setPayListener(payCallback);
					payManager.pay();
				}
				//统计
				Bundle bundle = new Bundle();
				// When basic info is missing, the Firebase begin_checkout event is logged with an
				// empty bundle.
				if (cartInfo.basicInfo != null) {
					String totalPrice = TextUtils.isEmpty(cartInfo.basicInfo.totalPrice) ? "" : cartInfo.basicInfo.totalPrice;
					String shipPrice = TextUtils.isEmpty(cartInfo.basicInfo.shipPrice) ? "" : cartInfo.basicInfo.shipPrice;
					String orderId = TextUtils.isEmpty(submitResult.getOrderIds()) ? "" : submitResult.getOrderIds();
					bundle.putString("coupon", "" + cartInfo.basicInfo.getDiscountAmount());
					bundle.putString("currency", "");
					bundle.putString("value", totalPrice);
					bundle.putString("shipping", shipPrice);
					bundle.putString("transaction_id", orderId);
				}
				FirebaseAnalytics.getInstance(this).logEvent("begin_checkout", bundle);
			} else {
				hideLoadingView();
				List<Cart2ErrorInfo> errorInfos = submitResult.errorInfos;
				if (errorInfos == null || errorInfos.isEmpty()) {
					displayToast(R.string.flight_info_submit_failure_please_retry);
				} else {
					// The errors are scanned in list order, and the first one that needs a special
					// step (ID, password, auth code, card, BV check, stock, strategy) starts that
					// step and returns. If none does, only the first error message is toasted.
					for (Cart2ErrorInfo errorInfo : submitResult.errorInfos) {
						if (errorInfo.needsPayId()) {
							showPayIdDialog();
							return;
						} else if (errorInfo.needsPasswordVerify()) {
							openPasswordVerify();
							return;
						} else if (errorInfo.needsAuthCode()) {
							queryUserAndShowAuth(false);
							return;
						} else if (errorInfo.needsAuthCodeRetry()) {
							queryUserAndShowAuth(true);
							return;
						} else if (errorInfo.needsCardDialog()) {
							showCardDialog();
							return;
						} else if (errorInfo.needsBvCheck()) {
							new ActivityNavigator(this).openBvCheckPage();
							return;
						} else if (errorInfo.needsNoStock()) {
							showNoStockDialog(submitResult.errorInfos);
							return;
						} else if (errorInfo.needsStrategy70Invalid()) {
							new ConfirmDialog(this, "", getString(R.string.act_cart2_strategy_70_invalid),
									getString(R.string.pub_confirm), new ConfirmDialog.ConfirmDialogListener() {
								@Override
								public void onConfirm(boolean ok) {
									loadCart2Info();
								}
							}, false).show();
							return;
						}
					}
					String message = submitResult.getFirstErrorMessage();
					if (TextUtils.isEmpty(message)) {
						displayToast(R.string.flight_info_submit_failure_please_retry);
					} else {
						displayToast(message);
					}
				}
			}
		} else {
			hideLoadingView();
			if (TextUtils.isEmpty(result.getErrorMessage())) {
				displayToast(R.string.flight_info_submit_failure_please_retry);
			} else {
				displayToast(result.getErrorMessage());
			}
		}
	}

	private void onCloudDiamondToggled(SuningNetResult result) {
		// Success needs the data to be a Map holding "basicInfo". The old settle amount is read
		// before setBasicInfo, so isAmountChanged compares against the pre-toggle cart. A
		// zero-diamond toast appears only when the reply has an "isSave" key and the new usage is
		// zero.
		if (result.isSuccess()) {
			Object data = result.getData();
			if (data != null && data instanceof Map) {
				double oldSettle = cartInfo.getSettleAmount();
				Map map = (Map) data;
				Cart2BasicInfo basicInfo = (Cart2BasicInfo) map.get("basicInfo");
				cartInfo.setBasicInfo(basicInfo);
				refreshCloudDiamond(cartInfo.basicInfo);
				refreshCouponDiscount();
				refreshPriceViews(cartInfo.basicInfo);
				if (map.containsKey("isSave") && cartInfo.basicInfo.isCloudDiamondZero()) {
					displayToast(R.string.cart2_cloud_dimond_zero);
				}
				if (cartInfo.isAmountChanged(oldSettle)) {
					loadCart2Info();
				}
			}
		} else {
			// On failure, both the checkbox and the switch tag are flipped back, undoing the
			// toggle the click handler already drew.
			boolean checked = viewHolder.cloudDiamondCheck.isChecked();
			viewHolder.cloudDiamondCheck.setChecked(!checked);
			boolean switchOn = viewHolder.cloudDiamondSwitch.getTag() != null
					? (boolean) viewHolder.cloudDiamondSwitch.getTag() : false;
			viewHolder.cloudDiamondSwitch.setTag(!switchOn);
			refreshCloudDiamondSwitch();
			if (!TextUtils.isEmpty(result.getErrorMessage())) {
				displayToast(result.getErrorMessage());
			} else {
				displayToast(R.string.act_shopping_cart2_cloud_dixian_failer);
			}
		}
	}

	/**
	 * Passes pickup options by two flags. With the switch "1" and support "1", pickup is on with
	 * run type and terms. With the switch "1" but no support, pickup is off. When the switch is
	 * not "1", pickup is off and pick_support_switch is set. Request code 1000 routes the result
	 * to handleExitResult.
	 */
	private void openDeliverySelect(ArrayList<Cart2DeliveryInfo> addresses) {
		Intent intent = new Intent(this, SelectDeliveryInfoActivity.class);
		intent.putExtra("delivery_info", cartInfo.deliveryInfo);
		Cart2BasicInfo basicInfo = cartInfo.basicInfo;
		if (basicInfo != null && TextUtils.equals("1", basicInfo.pickSupportSwitch)) {
			Cart2BasicInfo pickInfo = cartInfo.basicInfo;
			if (pickInfo != null && TextUtils.equals("1", pickInfo.pickSupport)) {
				intent.putExtra("pick_support", true);
				intent.putExtra("zsn_run_type", cartInfo.basicInfo.zsnRunType);
				intent.putExtra("pick_service_terms", cartInfo.basicInfo.pickServiceTerms);
			} else {
				intent.putExtra("pick_support", false);
			}
		} else {
			intent.putExtra("pick_support", false);
			intent.putExtra("pick_support_switch", true);
		}
		if (addresses != null) {
			intent.putParcelableArrayListExtra("cart2_contact_list", addresses);
		}
		Cart2BasicInfo fareInfo = cartInfo.basicInfo;
		if (fareInfo != null) {
			intent.putExtra("cart2_fare_amount", fareInfo.getFareAmount());
		}
		intent.putExtra("cart2_info", cartInfo);
		startActivityForResult(intent, 1000);
	}

	private void submitOrderParams(List<NameValuePair> params) {
		// Uses the settle endpoint when the page was opened from the first cart, otherwise the buy
		// endpoint. Address parameters come from the current delivery info. Id 6 routes the reply
		// to onSubmitResult.
		ConfirmOrderRequest request = new ConfirmOrderRequest(fromCart1
				? R.string.bps_emodule_submit_settle : R.string.bps_emodule_submit_buy);
		request.setTrackInfo(StatisticsTracker.Module.CART2, TAG, "", "");
		request.setAddressParams(cartInfo.deliveryInfo.toRequestParams());
		request.setRequestParams(params);
		request.setId(6);
		request.setLoadingType(2);
		executeNetTask(request);
	}

	/**
	 * Stores the selectable coupon count. When the list has auto-use coupons, their numbers are
	 * kept and sent through queryPromotion, whose reply redraws the row. Otherwise, or on failure,
	 * the row is redrawn at once with the current count.
	 */
	private void onCouponCountLoaded(SuningNetResult result) {
		if (result.isSuccess()) {
			CouponList couponList = (CouponList) result.getData();
			couponNum = couponList.countSelectableCoupons();
			if (!couponList.isAutoUseEmpty()) {
				installmentOptions = couponList.autoUseCouponNums;
				queryPromotion(couponList.toCouponJson());
			} else {
				refreshCouponDiscount();
			}
		} else {
			refreshCouponDiscount();
		}
	}

	/**
	 * The server's errors are copied onto the cart so getErrorProducts can list the affected
	 * products. An empty list shows a toast. In the dialog, a true answer finishes the page and a
	 * false one calls recreate, which runs onCreate again and reloads the cart.
	 */
	private void showNoStockDialog(List<Cart2ErrorInfo> errorInfos) {
		cartInfo.errorInfos = errorInfos;
		List<ProductView> productViews = cartInfo.getErrorProducts();
		if (productViews.isEmpty()) {
			displayToast(R.string.act_cart2_submit_nostock);
		} else {
			ErrorDialog dialog = new ErrorDialog(this, productViews, cartInfo);
			dialog.setConfirmListener(new ErrorDialog.ErrorConfirmListener() {
				@Override
				public void onResult(boolean ok) {
					if (ok) {
						ConfirmOrderInfoActivity.this.finish();
					} else {
						ConfirmOrderInfoActivity.this.recreate();
					}
				}
			});
			dialog.show();
		}
	}

	/**
	 * Saves a sale source per ordered item that matches a cart product by sku; unmatched items are
	 * skipped. From the first cart, the stored record for that commodity and shop is used and then
	 * removed so it is not reused. Otherwise the service's first-level source and twoSourceData
	 * are used.
	 */
	private void reportSaleSource(OrderInfo orderInfo) {
		if (orderInfo.orderItems == null || orderInfo.orderItems.isEmpty()) {
			return;
		}
		String firstSource = "";
		String secondSource = "";
		for (OrderItem orderItem : orderInfo.orderItems) {
			Cart2ProductInfo productInfo = cartInfo.findProductBySku(orderItem.itemNo);
			if (productInfo == null) {
				continue;
			}
			if (fromCart1) {
				SaleSourceDao saleSourceDao = new SaleSourceDao();
				SaleSourceInfo saleSourceInfo = saleSourceDao.find(productInfo.cmmdtyCode, productInfo.shopCode);
				if (saleSourceInfo != null) {
					firstSource = saleSourceInfo.getSource();
					secondSource = saleSourceInfo.getSourceDetail();
					saleSourceDao.remove(productInfo.cmmdtyCode, productInfo.shopCode);
				}
			} else {
				firstSource = getSaleService().getOneLevelSource();
				secondSource = twoSourceData;
			}
			SaleSourceTools.saveSaleSource(orderInfo.orderId,
					firstSource, secondSource, productInfo.cmmdtyCode, productInfo.salesPrice);
		}
	}

	/**
	 * Joins the commodity codes of the matched items with '_'. For example, codes A, B and C give
	 * "A_B_C", which is reported with the order id.
	 */
	private void reportOrderStatistics(OrderInfo orderInfo) {
		if (orderInfo.orderItems != null && !orderInfo.orderItems.isEmpty()) {
			StringBuffer buf = new StringBuffer();
			int count = orderInfo.orderItems.size();
			for (int i = 0; i < count; i++) {
				Cart2ProductInfo productInfo = cartInfo.findProductBySku(orderInfo.orderItems.get(i).itemNo);
				if (productInfo != null && !TextUtils.isEmpty(productInfo.cmmdtyCode)) {
					buf.append(productInfo.cmmdtyCode);
					if (i < count - 1) {
						buf.append('_');
					}
				}
			}
			StatisticsTools.order(orderInfo.orderId, buf.toString());
		}
	}

	private void onPayerLoaded(SuningNetResult result) {
		if (!result.isSuccess()) {
			return;
		}
		// The payer extras are kept only when the config flag is on. Otherwise payerInfo keeps its
		// earlier value.
		ConfigInfo configInfo = (ConfigInfo) result.getData();
		if (configInfo.isFlagEnabled()) {
			payerInfo = configInfo.extras;
		}
	}

	/**
	 * Shows the verification dialog whether or not the user query succeeds. A failed query gives
	 * it null user info. retry passes through to the dialog, and the dialog is kept in authDialog
	 * for onResume.
	 */
	private void queryUserAndShowAuth(final boolean retry) {
		getUserService().queryUserInfo(false, new UserService.QueryUserInfoCallback() {
			@Override
			public void onQueryFail(int code, String msg) {
				authDialog = new VerificationCodeDialog(ConfirmOrderInfoActivity.this, cartInfo.getCartId(), "1",
						retry);
				authDialog.setCodeListener(authCodeCallback);
				authDialog.setUserInfo((UserInfo) null);
				authDialog.show();
			}

			@Override
			public void onQuerySuccess(UserInfo info) {
				authDialog = new VerificationCodeDialog(ConfirmOrderInfoActivity.this, cartInfo.getCartId(), "1",
						retry);
				authDialog.setCodeListener(authCodeCallback);
				authDialog.setUserInfo(info);
				authDialog.show();
			}
		});
	}

	/**
	 * A successful coupon use replaces the coupon use list, basic info and discounts together,
	 * then redraws. The settle amount is read first, so a change triggers a full reload. A failure
	 * or an unsuccessful result only redraws the coupon row.
	 */
	private void onDiscountLoaded(SuningNetResult result) {
		if (result.isSuccess()) {
			CouponUseResult couponResult = (CouponUseResult) result.getData();
			if (couponResult.isSuccessful()) {
				double oldSettle = cartInfo.getSettleAmount();
				cartInfo.couponUseInfos = couponResult.couponUseInfos;
				cartInfo.setBasicInfo(couponResult.basicInfo);
				cartInfo.setDiscounts(couponResult.discountInfos);
				refreshCloudDiamond(cartInfo.basicInfo);
				refreshCouponDiscount();
				refreshPromotionDesc(cartInfo.getPayInfo());
				refreshPriceViews(cartInfo.basicInfo);
				if (cartInfo.isAmountChanged(oldSettle)) {
					loadCart2Info();
				}
			} else {
				refreshCouponDiscount();
			}
		} else {
			refreshCouponDiscount();
		}
	}

	private void onPayInfoLoaded(SuningNetResult result) {
		if (result.isSuccess()) {
			promoInfo = (Pair2) result.getData();
			Cart2PayInfo payInfo = cartInfo.getPayInfo();
			String eppPromo = promoInfo.getRight();
			String payMsg = promoInfo.getLeft();
			// && binds tighter than ||, so the promotion line is hidden when the current method is
			// combined pay or the promotion text is empty. For example, a non-combined method with
			// text "X" shows X.
			if (payInfo != null && payInfo.isCombinedPay() || TextUtils.isEmpty(eppPromo)) {
				viewHolder.eppPromotion.setVisibility(View.GONE);
			} else {
				viewHolder.eppPromotion.setVisibility(View.VISIBLE);
				viewHolder.eppPromotion.setText(eppPromo);
				StatisticsTools.setClickEvent("");
			}
			// A non-empty pay message triggers refreshPayMsg, which reads promoInfo, already
			// updated above.
			if (!TextUtils.isEmpty(payMsg)) {
				refreshPayMsg(cartInfo.getPayInfo());
				StatisticsTools.setClickEvent("");
			}
		}
	}

	private void onCartUpdated(SuningNetResult result) {
		if (result.isSuccess()) {
			// updateFromResponse patches the current cart from the delivery and install reply. A
			// changed settle amount reloads the cart; otherwise only the time section is redrawn.
			double oldSettle = cartInfo == null ? 0.0 : cartInfo.getSettleAmount();
			cartInfo.updateFromResponse((JSONObject) result.getData());
			if (cartInfo.isAmountChanged(oldSettle)) {
				loadCart2Info();
			} else {
				viewHolder.orderView.updateTimeView(cartInfo);
			}
		} else if (!TextUtils.isEmpty(result.getErrorMessage())) {
			displayToast(result.getErrorMessage());
		}
	}

	private void handleRemarkResult(Intent data) {
		if (data != null && data.hasExtra("cart2_info")) {
			double oldSettle = cartInfo == null ? 0.0 : cartInfo.getSettleAmount();
			cartInfo = data.getParcelableExtra("cart2_info");
			// The code is captured from the returned cart so later reloads reapply it through
			// setAllianceDiscount.
			remark = cartInfo.getAllianceDiscountCode();
			refreshCouponDiscount();
			viewHolder.orderView.updateRemarksView(cartInfo);
			refreshPriceViews(cartInfo.basicInfo);
			if (cartInfo.isAmountChanged(oldSettle)) {
				loadCart2Info();
			}
		}
	}

	private void handleCartResult(Intent data) {
		// The returned cart always replaces cartInfo. Only a result with "cart2_info_changed"
		// reapplies remark and the checkout flag and redraws everything; otherwise only the time
		// view is redrawn. No reload request is sent here.
		if (data != null && data.hasExtra("cart2_info")) {
			cartInfo = data.getParcelableExtra("cart2_info");
			if (data.hasExtra("cart2_info_changed")) {
				cartInfo.setAllianceDiscount(remark);
				cartInfo.updateCheckoutFlag(!TextUtils.isEmpty(twoSourceData));
				refreshViewsAfterChange();
			} else {
				viewHolder.orderView.updateTimeView(cartInfo);
			}
		}
	}

	private void handleSignResult(int resultCode, Intent data) {
		// Only RESULT_OK with a "sign" extra resubmits, using the full parameters plus the
		// signature. Any other result leaves the order unsubmitted.
		if (resultCode == RESULT_OK && data != null && data.hasExtra("sign")) {
			List<NameValuePair> params = buildOrderParams();
			params.add(new BasicNameValuePair("signature", data.getStringExtra("sign")));
			submitOrderParams(params);
		}
	}

	/**
	 * Request code 1003 routes the result to handleExitResult. delivery_type is 1 for a new
	 * address and 2 otherwise. pick_support_cshop is added only for a C-shop cart whose
	 * pickSupport is "1".
	 */
	private void openUpdateDelivery(boolean newAddress) {
		Intent intent = new Intent(this, UpdateDeliveryInfoActivity.class);
		intent.putExtra("cart2_info", cartInfo);
		boolean hasCShop = cartInfo.localFields.isCShop;
		if (hasCShop && cartInfo.basicInfo != null && TextUtils.equals("1", cartInfo.basicInfo.pickSupport)) {
			intent.putExtra("pick_support_cshop", true);
		}
		intent.putExtra("action_type", 1);
		intent.putExtra("delivery_type", newAddress ? 1 : 2);
		startActivityForResult(intent, 1003);
	}

	private void handleVatResult(int resultCode, Intent data) {
		if (data != null) {
			// The cart is replaced only on RESULT_OK, but VAT info is taken whenever the extra
			// exists, whatever the result code.
			if (resultCode == RESULT_OK && data.hasExtra("cart2_info")) {
				double oldSettle = cartInfo == null ? 0.0 : cartInfo.getSettleAmount();
				cartInfo = data.getParcelableExtra("cart2_info");
				refreshInvoice(cartInfo.invoiceInfo);
				refreshCouponDiscount();
				refreshPriceViews(cartInfo.basicInfo);
				if (cartInfo.isAmountChanged(oldSettle)) {
					loadCart2Info();
				}
			}
			if (data.hasExtra("cart2_vat_info")) {
				vatInfo = data.getParcelableExtra("cart2_vat_info");
			}
		}
	}

	public void queryDeliveryMode(String promotions) {
		// Sends the cart id, the combined delivery type and the given promotions with id 14, so
		// onCartUpdated handles the reply.
		SuningNetTask<JSONObject> request = new RecDeliAndInstallInfoRequest(cartInfo.getCartId(), cartInfo.getCombineDeliveryType(), promotions);
		request.setId(14);
		executeNetTask(request);
	}

	private void queryPromotion(String promotions) {
		// Applies the given coupon JSON to the cart with id 11, so onDiscountLoaded handles the
		// reply.
		StatisticsTools.setClickEvent("");
		RecCouponRequest request = new RecCouponRequest(cartInfo.getCartId(), promotions);
		request.setTrackInfo(StatisticsTracker.Module.CART2, TAG, "", "");
		request.setId(11);
		executeNetTask(request);
	}

	private void onPayStatusResult(CashierPayRequest request, SuningNetResult result) {
	}

	/**
	 * An empty list sets the no-delivery text, which makes onSubmitClick refuse to submit, and
	 * offers to add an address; the false answer opens the editor. A non-empty list offers
	 * selection; the false answer opens the selection screen with the list. A failed request
	 * changes nothing.
	 */
	private void onDeliveryRouteResult(ContactListRequest request, SuningNetResult result) {
		if (result.isSuccess()) {
			final ArrayList<Cart2DeliveryInfo> addresses = (ArrayList<Cart2DeliveryInfo>) result.getData();
			if (addresses.isEmpty()) {
				viewHolder.deliveryView.setNoDeliveryText(StringUtil.getStringRes(R.string.shoppingcart_deliver_no_address_prompt));
				//弹框提示
				ConfirmDialog dialog = new ConfirmDialog(this, "", getString(R.string.act_shopping_cart2_new_address),
						getString(R.string.pub_cancel), getString(R.string.act_shopping_cart2_new_address_confirm), new ConfirmDialog.ConfirmDialogListener() {
					@Override
					public void onConfirm(boolean ok) {
						if (ok) {
							StatisticsTools.setClickEvent("");
						} else {
							StatisticsTools.setClickEvent("");
							ConfirmOrderInfoActivity.this.openUpdateDelivery(true);
						}
					}
				}, true);
				dialog.show();
			} else {

				ConfirmDialog dialog = new ConfirmDialog(this, getString(R.string.act_vat_prompt_text), getString(R.string.act_cart2_select_delivery_content),
						getString(R.string.pub_cancel), getString(R.string.act_cart2_select_delivery_btn), new ConfirmDialog.ConfirmDialogListener() {
					@Override
					public void onConfirm(boolean ok) {
						if (!ok) {
							openDeliverySelect(addresses);
						}
					}
				}, true);
				dialog.show();
			}
		}
	}

	/**
	 * The wine row and its divider are shown only for invoice type "02"; a null or empty type
	 * hides them.
	 */
	private void refreshInvoiceVisibility(Cart2InvoiceInfo info) {
		if (info == null || TextUtils.isEmpty(info.invoiceType)) {
			this.viewHolder.wineDivider.setVisibility(View.GONE);
			this.viewHolder.wineLayout.setVisibility(View.GONE);
		} else if ("02".equals(info.invoiceType)) {
			this.viewHolder.wineDivider.setVisibility(View.VISIBLE);
			this.viewHolder.wineLayout.setVisibility(View.VISIBLE);
		} else {
			this.viewHolder.wineDivider.setVisibility(View.GONE);
			this.viewHolder.wineLayout.setVisibility(View.GONE);
		}
	}

	private void refreshPromotionDesc(Cart2PayInfo payInfo) {
		// Shown only when AppConfig enables it and the cart has a first discount name. The row
		// then gets an icon and opens the explanatory dialog on tap.
		if (AppConfig.isPromotionDescEnabled()) {
			String discountName = cartInfo.getFirstDiscountName();
			if (TextUtils.isEmpty(discountName)) {
				viewHolder.promotionDesc.setVisibility(View.GONE);
				return;
			}
			viewHolder.promotionDesc.setVisibility(View.VISIBLE);
			viewHolder.promotionDesc.setTextColor(getResources().getColor(R.color.pub_color_eight));

			PriceFormatter.setTextWithIcon(this, viewHolder.promotionDesc,
					getResources().getDrawable(R.drawable.icon_cart_msg),
					discountName, true);

			viewHolder.promotionDesc.setOnClickListener(clickListener);
		} else {
			viewHolder.promotionDesc.setVisibility(View.GONE);
		}
	}

	private void refreshDelivery(Cart2DeliveryInfo info) {
		// This is the first place the main content and the submit bar become visible, so the page
		// stays blank until a cart has loaded.
		viewHolder.innerLayout.setVisibility(View.VISIBLE);
		viewHolder.submitLayout.setVisibility(View.VISIBLE);
		viewHolder.deliveryView.updateDeliveryInfo(cartInfo, info);
	}

	private void refreshPayMsg(Cart2PayInfo payInfo) {
		// The message starts hidden and appears for at most one case. With no method selected, the
		// period text wins over the promotion. Pay-now shows the promotion. Any other method shows
		// the period text, raw for a pay-period method and wrapped otherwise. For example, no
		// method, no periods and promotion "X" shows X.
		viewHolder.payMsg.setVisibility(View.GONE);
		String periods = installmentInfo == null ? "" : installmentInfo.getPromotionText();
		String eppPromo = promoInfo == null ? "" : promoInfo.getLeft();
		if (payInfo == null) {
			if (!TextUtils.isEmpty(periods)) {
				viewHolder.payMsg.setVisibility(View.VISIBLE);
				viewHolder.payMsg.setText(getString(R.string.act_cart2_period_msg, periods));
			} else if (!TextUtils.isEmpty(eppPromo)) {
				viewHolder.payMsg.setVisibility(View.VISIBLE);
				viewHolder.payMsg.setText(eppPromo);
			}
		} else if (payInfo.isPayNow() && !TextUtils.isEmpty(eppPromo)) {
			viewHolder.payMsg.setVisibility(View.VISIBLE);
			viewHolder.payMsg.setText(eppPromo);
		} else if (!TextUtils.isEmpty(periods)) {
			viewHolder.payMsg.setVisibility(View.VISIBLE);
			viewHolder.payMsg.setText(payInfo.isPayPeriod() ? periods : getString(R.string.act_cart2_period_msg, periods));
		}
	}

	private void refreshInvoice(Cart2InvoiceInfo info) {
		// The default text written here is the one onSubmitClick reads as "no invoice chosen".
		if (info == null || TextUtils.isEmpty(info.invoiceType)) {
			viewHolder.invoiceText.setText(R.string.act_shopping_cart2_select_default);
			return;
		}
		// For type "00", the arrow is hidden. An hwg cart replaces the row's click with an
		// explanatory dialog; otherwise the row gets plain text and no click. A medicine cart
		// shows the medical invoice text and also loses the click. Other types show the invoice's
		// own display text.
		if ("00".equals(info.invoiceType)) {
			findViewById(R.id.iv_invoice_arrow).setVisibility(View.GONE);
			if (cartInfo.localFields.hasHwg) {
				PriceFormatter.setTextWithIcon(this, viewHolder.invoiceText,
						getResources().getDrawable(R.drawable.icon_cart_msg),
						getString(R.string.act_shopping_cart2_no_ticket2), false);
				viewHolder.invoiceLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						new ConfirmDialog(ConfirmOrderInfoActivity.this,
								ConfirmOrderInfoActivity.this.getString(R.string.act_cart2_dialog_invoice_hwg_title),
								ConfirmOrderInfoActivity.this.getString(R.string.act_cart2_dialog_invoice_hwg_msg),
								ConfirmOrderInfoActivity.this.getString(R.string.act_cart2_dialog_i_know), true)
								.show();
					}
				});
			} else {
				viewHolder.invoiceText.setText(R.string.act_shopping_cart2_no_ticket2);
				viewHolder.invoiceLayout.setOnClickListener(null);
			}
		} else if (cartInfo.localFields.hasMedicine) {
			viewHolder.invoiceText.setText(R.string.act_shopping_cart2_invoice_medical);
			findViewById(R.id.iv_invoice_arrow).setVisibility(View.GONE);
			viewHolder.invoiceLayout.setOnClickListener(null);
		} else {
			viewHolder.invoiceText.setText(info.getDisplayText());
		}
	}

	/**
	 * With no diamonds used, the switch is drawn off and the row is hidden when the limit is zero;
	 * otherwise the available amounts are shown. With some used, the switch is drawn on and the
	 * used amounts are shown. A null basic info leaves the views unchanged.
	 */
	private void refreshCloudDiamond(Cart2BasicInfo cartBasic) {
		if (cartBasic != null) {
			if (cartBasic.getCloudDiamondUsed() == 0.0) {
				this.viewHolder.cloudDiamondCheck.setChecked(false);
				this.viewHolder.cloudDiamondSwitch.setTag(false);
				refreshCloudDiamondSwitch();
				if (cartBasic.getCloudDiamondLimit() == 0.0) {
					this.viewHolder.cloudDiamondLayout.setVisibility(View.GONE);
				} else {
					this.viewHolder.cloudDiamondText.setText(Html.fromHtml(getString(R.string.act_shopping_cart2_cloud_canuse1, cartBasic.availableDiamond, cartBasic.availableDiamondAmount)));
				}
			} else {
				this.viewHolder.cloudDiamondCheck.setChecked(true);
				this.viewHolder.cloudDiamondSwitch.setTag(true);
				refreshCloudDiamondSwitch();
				this.viewHolder.cloudDiamondText.setText(Html.fromHtml(getString(R.string.act_shopping_cart2_cloud_canuse1, cartBasic.usedDiamond, cartBasic.usedDiamondAmount)));
			}
		}
	}

	@Override
	public void onScrolled(Cart2ObservableScrollView scrollView, int x, int y, int oldX, int oldY) {
		// The compact bar shows only once the cart has a deliverable address, since its text reads
		// the full delivery address.
		if (!cartInfo.isDeliverable()) {
			return;
		}
		// Views change only when the state flips. For example, with a 300px delivery view,
		// scrolling to 320 shows the bar and sets its text once, and returning to 100 hides it.
		boolean isClose = scrollView.getScrollY() >= viewHolder.deliveryView.getViewHeight();
		int visibility = viewHolder.popAddressLayout.getVisibility();

		if (isClose) {
			if (visibility == View.GONE) {
				viewHolder.popAddressLayout.setVisibility(View.VISIBLE);
				viewHolder.popAddressText.setText(getString(R.string.cart2_pop_address_deliver_to, cartInfo.deliveryInfo.getFullAddressWithDetail()));
			}
		} else {
			if (visibility == View.VISIBLE) {
				viewHolder.popAddressLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Adds the shop's usable cards (counted only when the cart has a shop with the flag) to the
	 * VIP card count. For example, 2 usable and 1 VIP card give cardNum 3. A failed reply sets
	 * cardNum to 0 before redrawing.
	 */
	private void onInstallmentLoaded(SuningNetResult result) {
		int count = 0;
		if (result.isSuccess()) {
			CardsInfo cardsInfo = (CardsInfo) result.getData();
			if (cartInfo.hasShopWithFlag()) {
				count += cardsInfo.countUsableCards();
			}
			if (vipCards != null) {
				count += vipCards.size();
			}
		}
		cardNum = count;
		refreshCardDiscount();
	}

	/**
	 * Records one click event for each local flag set on the loaded cart, called once per
	 * successful cart load.
	 */
	private void reportClickStats(Cart2Info cartInfo) {
		if (cartInfo.localFields.flagY) {
			StatisticsTools.setClickEvent("");
		}
		if (cartInfo.localFields.flagJ) {
			StatisticsTools.setClickEvent("");
		}
		if (cartInfo.localFields.flagVisible) {
			StatisticsTools.setClickEvent("");
		}
		if (cartInfo.localFields.flagW) {
			StatisticsTools.setClickEvent("");
		}
		if (cartInfo.localFields.flagZ) {
			StatisticsTools.setClickEvent("");
		}
		if (cartInfo.localFields.flagB) {
			StatisticsTools.setClickEvent("");
		}
		if (cartInfo.localFields.flagV) {
			StatisticsTools.setClickEvent("");
		}
	}
}
