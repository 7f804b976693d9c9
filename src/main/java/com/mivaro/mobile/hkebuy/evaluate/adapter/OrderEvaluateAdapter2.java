/*
 * Shows pending-review order items grouped by order number in a paged list, fetching pages through
 * a PendingReviewListTask and letting the user start or abandon a review for each item. The
 * constructor used sets useNetTask, which decides whether page loads and deletions go through the
 * hosting SuningActivity or run directly with the caller's listener and ids. It also picks the
 * image type code. Each group becomes one freshly inflated row with an order header and one child
 * view per OrderItem. Long-pressing a child opens a shared popup whose delete view asks for
 * confirmation before sending an AbandonReviewTask. Tapping the evaluate button opens
 * GoodsEvaluateActivitys for a result.
 */
package com.mivaro.mobile.hkebuy.evaluate.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.review.EvaluatePrepareInfo2;
import com.mivaro.mobile.hkebuy.review.OrderItem;
import com.mivaro.mobile.hkebuy.review.ReviewTagGroup;
import com.mivaro.mobile.hkebuy.review.net.AbandonReviewTask;
import com.mivaro.mobile.hkebuy.review.net.PendingReviewListTask;
import com.mivaro.mobile.hkebuy.media.EvaluateHelper;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.custom.ProgressView;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui.GoodsEvaluateActivitys;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.adapter.subpageadapter.SubPageAdapter;
import com.mivaro.mobile.statistics.StatisticsTools;

import java.text.MessageFormat;
import java.util.List;

/**
 * 订单评论列表Adapter
 * 
 */
public class OrderEvaluateAdapter2 extends SubPageAdapter<ReviewTagGroup> {
	private boolean useNetTask = true; // 是否使用网络执行器
	private Context context;
	/**
	 * Set only by the second constructor and given to delete tasks when they run directly.
	 */
	private SuningNetTask.OnResultListener resultListener;
	/**
	 * Sent as the first request parameter of every page load, and also the fallback business mode
	 * for each item.
	 */
	private String orderId;
	private boolean enabled = true;
	private PopupWindow popupWindow;
	private LinearLayout deleteLayout;
	/**
	 * Last page position requested; it starts at 0, so a first request for position 0 is skipped.
	 */
	private int lastPosition;
	private PendingReviewListTask evaluateTask;
	private int requestId;

	/**
	 * Keeps useNetTask true, so every task is handed to the context cast to SuningActivity; any
	 * other context type fails with ClassCastException when a task is sent.
	 */
	public OrderEvaluateAdapter2(Context context, String orderId) {
		super(context, 1);
		this.context = context;
		this.orderId = orderId;
		initPopup();
		evaluateTask = new PendingReviewListTask();
	}

	/**
	 * Tasks run themselves and report to onResult; taskId tags page loads while requestId tags
	 * delete tasks.
	 */
	public OrderEvaluateAdapter2(Context context, String orderId, int taskId, int requestId, SuningNetTask.OnResultListener onResult) {
		super(context);
		useNetTask = false;
		this.context = context;
		this.orderId = orderId;
		this.requestId = requestId;
		this.resultListener = onResult;
		initPopup();
		evaluateTask = new PendingReviewListTask();
		evaluateTask.setOnResultListener(onResult);
		evaluateTask.setId(taskId);
	}

	/**
	 * 初始化长按删除弹出框
	 */
	private void initPopup() {
		View popupView = LayoutInflater.from(context).inflate(R.layout.list_item_eva_delete, null);
		popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);
		// PopupWindow needs a background drawable on older platform versions for outside touches
		// and the back key to dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		// A single delete view serves every item; its click listener is replaced on each long
		// press.
		deleteLayout = (LinearLayout) popupView.findViewById(R.id.deleteLl);
	}

	@Override
	public boolean hasMore() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public void requestPage(int position) {
		// Repeat requests are dropped: after requestPage(3), another requestPage(3) does nothing
		// until a different page is asked for.
		if (lastPosition == position) {
			return;
		}
		evaluateTask.setParams(orderId, String.valueOf(position));
		if (useNetTask) {
			((SuningActivity) context).executeNetTask(evaluateTask);
		} else {
			evaluateTask.execute();
		}
		// Recorded right after dispatch, before any result arrives, so a failed load of this page
		// is not retried by asking for the same position again.
		lastPosition = position;
	}

	public void onPositionChanged(int position) {
	}

	private void deleteEvaluate(String skuId, String poNo, String orderItemId, String goodsCode) {
		AbandonReviewTask deleteTask = new AbandonReviewTask();
		deleteTask.setParams(skuId, poNo, orderItemId, goodsCode);
		if (useNetTask) {
			((SuningActivity) context).executeNetTask(deleteTask);
		} else {
			deleteTask.setId(requestId);
			deleteTask.setOnResultListener(resultListener);
			deleteTask.execute();
		}
	}

	/**
	 * A new row is inflated on every call and convertView is not reused, because each group holds
	 * a different number of child item views.
	 */
	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		ReviewTagGroup group = items.get(position);
		final String poNo = group.name;
		final List<OrderItem> orderItems = group.tags;
		View mvView = null;
		mvView = LayoutInflater.from(context).inflate(R.layout.activity_orders_list_items, null);
		LinearLayout layoutOrders = (LinearLayout) mvView.findViewById(R.id.layorders);

		// 去掉重复的订单号
		RelativeLayout orderTitle = (RelativeLayout)mvView.findViewById(R.id.order_title);
		// The header is hidden when this group's name matches the previous one's, but only from
		// position 2 on, so groups at positions 0 and 1 always show it.
		if(position > 1 && poNo.equals(items.get(position - 1).name)){
			orderTitle.setVisibility(View.GONE);
		}else{
			// Only the text before the first space of code is shown as the order time; a code with
			// no space is shown whole.
			String[] orderDate = group.code.split(" ");
			orderTitle.setVisibility(View.VISIBLE);
			((TextView) mvView.findViewById(R.id.order_number)).setText(poNo);
			((TextView) mvView.findViewById(R.id.order_time)).setText(orderDate[0]);
		}

		// A group with a null or empty item list shows only its header.
		if(orderItems == null||orderItems.isEmpty()){
			return mvView;
		}
		for(int i = 0, len = orderItems.size(); i < len; i ++){
			View vItem = null;
			OrderItem orderItem = orderItems.get(i);
			String activityFlag = orderItem.activityFlag;//是否参与活动：1：是，其他：否
			final String goodsCode = orderItem.goodsCode;
			final Double cloudDiamond = orderItem.cloudDiamond;
			final String ruleDesc = orderItem.ruleDesc;//活动规则描述
			String rewardType = orderItem.shopType;
			final Double rewardCount = orderItem.rewardCount;//奖励数目
			String eveluateStatus = orderItem.evaluateStatus;
			// Null counts become 0 and fractions are truncated, so 2.9 becomes 2.
			int actualClodDiamond = orderItem.actualCloudDiamond != null ? orderItem.actualCloudDiamond.intValue() : 0;
			final int cloudDiamondCount = cloudDiamond != null ? cloudDiamond.intValue() : 0;
			final String goodsId = orderItem.goodsId;
			final String orderItemId = orderItem.orderItemId;
			final String imgUrl = orderItem.imgUrl;
			// goodsName must be non-null here, since trim is called on it directly.
			final String goodsName = orderItem.goodsName.trim();
			final String skuId = orderItem.skuId;
			final String supplierName = orderItem.supplierName;
			final String evaluateType = orderItem.evaluateType;// 为"0",点击可去评价

			// Only when orderId is "2" is the item's own businessMode used, if present; orderId
			// "2" with businessMode "3" gives "3", while orderId "1" always gives "1".
			final String businessMode = "2".equals(orderId) && orderItem.businessMode != null ? orderItem.businessMode : orderId;
			vItem = LayoutInflater.from(context).inflate(R.layout.list_item_order_detail, null);
			final ImageView goodsImg = (ImageView) vItem.findViewById(R.id.detail_goods_image);
			TextView goodsNameTxt = (TextView) vItem.findViewById(R.id.detail_goods_desc);
			TextView supplierNameTxt = (TextView) vItem.findViewById(R.id.supplier_name_tv);
			ProgressView progressView = (ProgressView) vItem.findViewById(R.id.progress);
			TextView interceptLine = (TextView) vItem.findViewById(R.id.interceptLine);
			ImageView giftIv = (ImageView) vItem.findViewById(R.id.giftIv);
			View topLine = vItem.findViewById(R.id.topLine);
			TextView evaluate = (TextView) vItem.findViewById(R.id.btn_evaluate);
			// Each child gets its own listener holding that item's ids, anchored at its top line.
			vItem.setOnLongClickListener(new ItemLongClickListener(topLine,poNo,skuId,goodsId,orderItemId));
			// The separator is hidden above the first child of a group.
			if(i == 0){
				interceptLine.setVisibility(View.GONE);
			}else{
				interceptLine.setVisibility(View.VISIBLE);
			}
			if("1".equals(activityFlag)){
				// The reward count is shown only when evaluateStatus is "10"; other statuses show
				// the gift progress at 0.
				if("10".equals(eveluateStatus)){
					progressView.setProgressType("gift", rewardCount != null ? rewardCount.intValue() : 0);
				}else{
					progressView.setProgressType("gift", 0);
				}
				evaluate.setText(R.string.order_item_evaluate);
			}else{
				giftIv.setVisibility(View.GONE);
				evaluate.setText(R.string.order_item_evaluate);
			}
			// With an evaluate time, the supplier text shows that time; without one, it is hidden
			// when cloud diamonds exist or when a non-activity item has a supplier name, and
			// otherwise keeps its layout visibility.
			if(TextUtils.isEmpty( orderItem.evaluateTime)){
				if(cloudDiamondCount > 0){
					supplierNameTxt.setVisibility(View.GONE);
				}else{
					if(supplierName != null &&!"1".equals(activityFlag)){
						supplierNameTxt.setVisibility(View.GONE);
						progressView.setProgressType("noCloudDiamond", cloudDiamondCount + actualClodDiamond);
						supplierNameTxt.setText(supplierName);
					}
				}
			}else{
				supplierNameTxt.setVisibility(View.VISIBLE);
				// evaluateTime must be a decimal integer string, or Integer.valueOf throws
				// NumberFormatException.
				int temp = Integer.valueOf(orderItem.evaluateTime);
				supplierNameTxt.setText(MessageFormat.format(context.getResources().getString(R.string.new_evaluate_time),temp));
			}

			goodsNameTxt.setText(goodsName);
			// Non-activity items show the sum of both diamond counts, for example 5 plus 3 gives
			// "cloudDiamond" with 8, while a zero cloudDiamondCount selects "noCloudDiamond".
			if(!"1".equals(activityFlag)) {
				if (cloudDiamondCount > 0) {
					progressView.setProgressType("cloudDiamond", cloudDiamondCount + actualClodDiamond);
				} else {
					progressView.setProgressType("noCloudDiamond", cloudDiamondCount + actualClodDiamond);
				}
			}
			final String type = useNetTask ? "1221207" : "1220703";
			String urlType = "1";
			// A shopType of "107" keeps urlType "1", while "5", "501" or "502" give "2", and
			// anything else, including null, gives "0".
			if(!"107".equals(rewardType)){
				if("5".equals(rewardType) || "501".equals(rewardType) || "502".equals(rewardType)){
					urlType = "2";
				}else{
					urlType = "0";
				}
			}
			final String finalUrlType = urlType;
			EvaluateHelper.loadMoreImage(context, goodsImg, imgUrl, goodsCode, type, urlType);
			evaluate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taps do nothing unless evaluateType is exactly "0".
					if("0".equals(evaluateType)){
						StatisticsTools.setClickEvent("1220913");
						EvaluatePrepareInfo2 evaluatePrepareInfo = new EvaluatePrepareInfo2(poNo, skuId, goodsId, orderItemId, imgUrl, businessMode, cloudDiamondCount,goodsCode, goodsName,finalUrlType);
						// evaluateStatus fills startEvaluate's rewardType parameter, and
						// String.valueOf turns a null rewardCount into "null".
						startEvaluate(evaluatePrepareInfo,activityFlag, ruleDesc,eveluateStatus,String.valueOf(rewardCount));
					}
				}
			});

			layoutOrders.addView(vItem);
		}

		return mvView;
	}

	/**
	 * Both buttons dismiss the shared popup; only confirm goes on to send the abandon request with
	 * the captured ids.
	 */
	private void confirmDelete(final String skuId,final String orderNo,final String orderItemNo,final String supplyCode){
		View.OnClickListener confirmListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				deleteEvaluate(skuId, orderNo, orderItemNo, supplyCode);
			}
		};

		View.OnClickListener cancelListener= new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		};
		((SuningActivity)context).displayDialog(null, context.getResources().getString(
				R.string.act_myebuy_evaluate_confirm_delete), context.getResources().getString(
				R.string.app_dialog_confirm), confirmListener, context.getResources().getString(
				R.string.app_dialog_cancel), cancelListener);
	}

	/**
	 * Holds one child's order number and ids so a long press can attach them to the shared delete
	 * view.
	 */
	class ItemLongClickListener implements View.OnLongClickListener{

		private View anchorView;
		String orderNumber;
		String skuId;
		String goodsId;
		String orderItemId;

		public ItemLongClickListener(View anchorView,String orderNumber,String skuId,String goodsId,String orderItemId) {
			this.anchorView =anchorView;
			this.orderNumber = orderNumber;
			this.skuId=skuId;
			this.goodsId=goodsId;
			this.orderItemId=orderItemId;
		}

		@Override
		public boolean onLongClick(View v) {
			// The popup drops below this item's top line, and the delete view is rebound to this
			// item, so it always acts on the last item long-pressed.
			popupWindow.showAsDropDown(anchorView);
			deleteLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					confirmDelete(skuId, orderNumber, orderItemId, goodsId);
				}
			});

			// Returning true consumes the long press, so no ordinary click follows it.
			return true;
		}
	}

	/**
	 * Launches the review screen with request code 260; the activity extras are added only when
	 * activityFlag is "1", and other items get only isActivity set to false.
	 */
	private void startEvaluate(EvaluatePrepareInfo2 evaluatePrepareInfo,String activityFlag,String ruleDesc,String rewardType,String rewardCount){
		Intent intent = new Intent(context, GoodsEvaluateActivitys.class);
		intent.putExtra("evaluatePrepareInfo", evaluatePrepareInfo);
		intent.putExtra("comment", true);
		if ("1".equals(activityFlag)) {//参与活动
			intent.putExtra("isActivity", true);
			intent.putExtra("ruleDesc", ruleDesc);
			intent.putExtra("rewardType", rewardType);
			intent.putExtra("rewardCount", rewardCount);
		}else{
			intent.putExtra("isActivity", false);
		}
		((SuningActivity)context).startActivityForResult(intent, 260);//请求码260
	}
}
