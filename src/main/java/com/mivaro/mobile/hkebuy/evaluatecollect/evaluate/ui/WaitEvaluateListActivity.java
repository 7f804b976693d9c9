/*
 * Hosts a three-page review pager (to review, to add to, reviewed) together with an ad gallery and
 * an auto-switching notice header. onCreate reads intent extras and checks login; if the user is
 * not logged in it starts login and either retries or finishes. After login it builds the pages
 * and views and starts the ad requests. Every network result comes back through onNetResult, which
 * routes it by task type to a page, the gallery or the notice header. Page adapters are created
 * lazily by the tab listener. The gallery auto-advances through a loop in which a runnable posts
 * to a handler every 3000 ms.
 */
package com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mivaro.mobile.components.view.GalleryFlow;
import com.mivaro.mobile.components.view.header.HeaderBuilder;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.base.host.layout.ScreenAdapter;
import com.mivaro.mobile.hkebuy.constants.AppConstants;
import com.mivaro.mobile.hkebuy.display.search.custom.WebViewPager;
import com.mivaro.mobile.hkebuy.evaluate.adapter.ADItemAdapter;
import com.mivaro.mobile.hkebuy.evaluate.adapter.BannerAdapter;
import com.mivaro.mobile.hkebuy.review.NamePair;
import com.mivaro.mobile.hkebuy.review.ReviewActivity;
import com.mivaro.mobile.hkebuy.review.SuggestedGoods;
import com.mivaro.mobile.hkebuy.review.net.AbandonReviewTask;
import com.mivaro.mobile.hkebuy.review.net.ActivityAdTask;
import com.mivaro.mobile.hkebuy.review.net.ActivityListTask;
import com.mivaro.mobile.hkebuy.review.net.PendingReviewListTask;
import com.mivaro.mobile.hkebuy.review.net.ProductReviewListTask;
import com.mivaro.mobile.hkebuy.review.net.ProductReviewsTask;
import com.mivaro.mobile.hkebuy.review.net.RecommendSkuTask;
import com.mivaro.mobile.hkebuy.review.net.ReviewCountTask;
import com.mivaro.mobile.hkebuy.media.EvaluateHelper;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.custom.AutoSwitchADView;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.custom.TabBar;
import com.mivaro.mobile.pageroute.routerUtil.PageRouterUtils;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.service.ebuy.service.user.LoginListener;
import com.mivaro.service.ebuy.service.user.UserService;
import com.mivaro.service.ebuy.service.user.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class WaitEvaluateListActivity extends SuningActivity implements AutoSwitchADView.OnSwitchItemClickListener {
	private WaitEvaluateView waitEvaluateView;
	private WaitAddEvaluateView addEvaluateView;
	private WaitHasEvaluateView hasEvaluateView;
	private AutoSwitchADView noticeView;//头部广告
	private GalleryFlow gallery;
	/**
	 * Gallery position, advanced by the auto-scroll loop and resynced whenever the user selects an
	 * item.
	 */
	private int currentPosition = 0;
	/**
	 * When set, back navigation goes to main tab 3 instead of just finishing.
	 */
	private String sourceFlag;
	private RelativeLayout adLayout;// Gallery所在的layout
	private BannerAdapter galleryAdapter;
	private TabBar tabController;
	/**
	 * Pager page (0 to 2) after pageOf has mapped the caller's tab number.
	 */
	private int startIndex = 0;
	private ImageView[] indicators;
	/**
	 * Number of ads actually shown, capped at 5 to match the five indicators; updateIndicator uses
	 * it as a modulus.
	 */
	private int adCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 显示视图
		setContentView(R.layout.activity_wait_evaluate_new, true);
		setSatelliteMenuVisible(false);
		setHeaderTitle(R.string.wait_evalute_title_name);
		setHeaderBackVisible(true);
		setHeaderBackClickListener(backClickListener);
		// Must precede checkLoginAndInit, because initTabViews binds the pager to startIndex.
		readIntentExtras();
		// 检查登录态，未登录就去登录
		checkLoginAndInit();
		// Sends a request only when the user is logged in; its result reaches the three pages
		// through onNetResult.
		loadUserComments();//获取推荐商品列表
		getPageStatisticsData().setPageName(getResources().getString(R.string.evaluate_shaidan));
		getPageStatisticsData().setLayer1("10008");
		getPageStatisticsData().setLayer4(getResources().getString(R.string.wait_for_evaluation));
	}

	@Override
	protected void onCreateHeader(HeaderBuilder headerBuilder) {
		super.onCreateHeader(headerBuilder);
		headerBuilder.addIconAction(ContextCompat.getDrawable(this, R.drawable.evaluate_new_rule), ruleClickListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SuningSP.getInstance().removeSP("yunzhuan");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts only on the first back press, not on key repeats. With a source flag it opens main
		// tab 3 and consumes the key; otherwise it finishes and returns false so default handling
		// still runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (sourceFlag != null) {
				new ActivityNavigator(this).gotoMainTab3();
				return true;
			}
			finish();
		}
		return false;
	}

	@Override
	public String getStatisticsTitle() {
		return getResources().getString(R.string.evaluate_shaidan);
	}

	/**
	 * 下载广告
	 */
	private void loadBannerData() {
		ActivityListTask activityListTask = new ActivityListTask();
		executeNetTask(activityListTask);
	}

	public void loadUserComments() {
		UserService userService = getUserService();
		if (isLogin()) {
			// Both callbacks send the same recommendation request; the failure path just passes an
			// empty customer number.
			userService.queryUserInfo(false, new UserService.QueryUserInfoCallback() {
				@Override
				public void onQueryFail(int result, String error) {
					RecommendSkuTask recommendSkuTask = new RecommendSkuTask();
					recommendSkuTask.setLoadingType(0);
					recommendSkuTask.setParams("18-30", getLocationService().getCityPDCode(), getDeviceInfoService().deviceId, "");
					executeNetTask(recommendSkuTask);
				}

				@Override
				public void onQuerySuccess(UserInfo userInfo) {
					RecommendSkuTask recommendSkuTask = new RecommendSkuTask();
					recommendSkuTask.setLoadingType(0);
					recommendSkuTask.setParams("18-30", getLocationService().getCityPDCode(), getDeviceInfoService().deviceId, userInfo.custNum);
					executeNetTask(recommendSkuTask);
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 264 with RESULT_OK removes the reviewed item from the add-review page.
		if (requestCode == 264 && resultCode == RESULT_OK) {
			if (addEvaluateView != null) {
				addEvaluateView.removeHasAddEva();
			}
		}
	}

	@Override
	public void onNetResult(SuningJsonTask task, SuningNetResult result) {
		// Dispatches by task type. Review-count results go to the reviewed page with mode 1 and
		// review-list results with mode 0, without a success check here. A successful abandon
		// request rebuilds the first page's adapter with 2.
		if (task == null || result == null) {
			return;
		}
		if (task instanceof PendingReviewListTask) {
			waitEvaluateView.handlerTask(result);
		} else if (task instanceof ProductReviewsTask == true) {
			addEvaluateView.handlerTask(result);
		} else if (task instanceof ProductReviewListTask == true) {
			hasEvaluateView.handlerTask(result,0);
		} else if (task instanceof ActivityAdTask) {
			if (result.isSuccess()) {
				ArrayList<NamePair> payReview = (ArrayList<NamePair>) result
						.getData();
				showGallery(payReview);
			}
		} else if (task instanceof AbandonReviewTask) {// 放弃评价
			if (result.isSuccess()) {
				waitEvaluateView.createAdapter(2);
			}
		} else if (task instanceof RecommendSkuTask) {// 推荐商品列表
			if (result.isSuccess()) {
				List<SuggestedGoods> list = (List<SuggestedGoods>) result
						.getData();
				// The same list reference is handed to all three pages.
				waitEvaluateView.getCommentListInfo(list);
				addEvaluateView.getCommentListInfo(list);
				hasEvaluateView.getCommentListInfo(list);
			}
		}else if(task instanceof ReviewCountTask){

			hasEvaluateView.handlerTask(result,1);
		}else if (task instanceof ActivityListTask ) {// 头部广告列表
			if (result.isSuccess()) {
				List<ReviewActivity> activities = (List<ReviewActivity>) result.getData();
				if (activities != null && activities.size() > 0) {
					// covertData produces fresh objects, which then feed the notice header, two
					// pages and the saved info.
					List<ReviewActivity> list = covertData(activities);
					ADItemAdapter adapter = new ADItemAdapter(list);
					noticeView.setAdapter(adapter);
					noticeView.setOnSwitchItemClickListener(this);
					noticeView.start();
					waitEvaluateView.getActivityListInfo(list);
					hasEvaluateView.getActivityListInfo(list);
					EvaluateHelper.saveYunzhuanInfo(list);
				}
			}
		}
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		if (intent.hasExtra("fromFlag")) {
			sourceFlag = intent.getStringExtra("fromFlag");
		}
		if (intent.hasExtra("startIndex")) {
			startIndex = pageOf(intent.getIntExtra("startIndex", 0));
		}
	}

	/**
	 * The callers name the review tabs 0 (to review), 1 (courier), 2 (seller), 3 (to add to) and 4
	 * (reviewed); the pager holds three pages: to review (the courier's and seller's too), to add to,
	 * reviewed.
	 */
	private static int pageOf(int index) {
		// For example, 4 maps to page 2, 3 maps to page 1, and 0, 1 or 2 map to page 0.
		return index >= 3 ? index - 2 : 0;
	}

	@Override
	public void onItemClick(AutoSwitchADView parent, int position) {

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent.hasExtra("fromFlag")) {
			sourceFlag = intent.getStringExtra("fromFlag");
		}
		if (intent.hasExtra("startIndex")) {
			startIndex = pageOf(intent.getIntExtra("startIndex", 0));
			// Calls switchTo on every tab except startIndex.
			for (int i = 0; i < 3; i++) {
				if (i != startIndex) {
					tabController.switchTo(i);
				}
			}
		}
		// "updateAgain" reloads recommendations and reruns init, which builds new page views.
		if (intent.getBooleanExtra("updateAgain", false)) {

			loadUserComments();
			checkLoginAndInit();
		}
	}

	/**
	 * 控件初始化
	 */
	protected void checkLoginAndInit() {
		if(!isLogin()) {
			gotoLogin(new LoginListener() {
				@Override
				public void onLoginResult(int result) {
					if (result == 1) {
						// On success it runs again, so the check is repeated before any views are
						// built; any other result finishes the activity.
						checkLoginAndInit();
					} else {
						finish();
					}
				}
			});
			return;
		}
		initTabViews();
		initViews();
		loadGalleryData();
		loadBannerData();
	}
	private void initTabViews() {
		noticeView = (AutoSwitchADView) findViewById(R.id.home_top_notice);
		waitEvaluateView = new WaitEvaluateView(WaitEvaluateListActivity.this);
		addEvaluateView = new WaitAddEvaluateView(WaitEvaluateListActivity.this);
		hasEvaluateView = new WaitHasEvaluateView(WaitEvaluateListActivity.this);
		WebViewPager mViewPager = (WebViewPager) this.findViewById(R.id.waitEvaViewPager);
		tabController = new TabBar();
		tabController.setPages(waitEvaluateView, addEvaluateView, hasEvaluateView);
		// The pager opens on startIndex, and the tab and cursor id arrays below list the pages in
		// the same order as setPages.
		tabController.bindViewPager(mViewPager, startIndex, false);
		tabController.setTabs(this, new int[]{R.id.onLineTv, R.id.onShopTv, R.id.reviewedTv}, new int[]{R.id.onLineCursor, R.id.onShopCursor, R.id.reviewedCursor}, tabListener);
		tabController.start();

	}

	TabBar.OnTabSelectedListener tabListener = new TabBar.OnTabSelectedListener() {
		@Override
		public void onTabSelected(int pos) {
			// Each adapter is created once, on the first selection of its tab; the notice header
			// is visible only on the first tab.
			switch (pos) {
				case 0:
					if (waitEvaluateView.mEvaluateAdapter == null) {
						waitEvaluateView.createAdapter(2);
					}
					noticeView.setVisibility(View.VISIBLE);
					break;
				case 1:
					StatisticsTools.setClickEvent("1220707");
					noticeView.setVisibility(View.GONE);
					if (addEvaluateView.mEvaluateAdapter == null) {
						addEvaluateView.createAdapter();
					}
					break;
				case 2:
					StatisticsTools.setClickEvent("1220708");
					noticeView.setVisibility(View.GONE);
					if (hasEvaluateView.mEvaluateAdapter == null) {
						hasEvaluateView.createAdapter();
					}
					break;
			}
		}
	};

	private void initViews() {
		adLayout = (RelativeLayout) findViewById(R.id.adLayout);
		gallery = (GalleryFlow) findViewById(R.id.gallery);
		// The five indicators start hidden and are shown later by initGalleryListeners only when
		// there is more than one ad.
		indicators = new ImageView[5];
		for (int i = 0; i < indicators.length; i++) {
			indicators[i] = (ImageView) findViewById(AppConstants.galleryIndicatorIds[i]);
			indicators[i].setVisibility(View.GONE);
		}
		galleryAdapter = new BannerAdapter(this);// 初始化Gallery的adapter
		gallery.clearAnimation();
		gallery.setAdapter(galleryAdapter);
		// Gallery and its container get the same scaled height of 226.0 from ScreenAdapter.
		ScreenAdapter.getInstance().setHeight(gallery, 226.0);
		ScreenAdapter.getInstance().setHeight(adLayout, 226.0);
		findViewById(R.id.closeIv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adLayout.setVisibility(View.GONE);
			}
		});
		adLayout.setVisibility(View.GONE);// Gallery默认是隐藏的，在没有被赋数据的时候都是隐藏
	}

	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Stops the loop once the activity is finishing. A single item never auto-scrolls. An
			// exception is logged and ends the loop, since no new post is made.
			if (isFinishing()) {
				return;
			}
			if (msg.what == 261) {
				// 自动轮播图
				try {
					int count = gallery.getAdapter().getCount();
					if (count > 1) {
						currentPosition++;
						gallery.setSelection(currentPosition);
						// Reposting the runnable, which sends message 261 back here, keeps the
						// 3000 ms cycle going.
						handler.postDelayed(autoScrollRunnable, 3000);
					}
				} catch (Exception e) {
					SuningLog.e(this, e);
				}
			}
		}
	};

	private Runnable autoScrollRunnable = new Runnable() {
		public void run() {
			handler.sendEmptyMessage(261);
		}
	};

	/**
	 * 从网络上下载图片，成功后再显示adLayout
	 */
	private void loadGalleryData() {
		ActivityAdTask task = new ActivityAdTask();
		executeNetTask(task);
	}

	private void setGalleryData(ArrayList<NamePair> payReview) {
		int count = payReview.size();
		ArrayList<NamePair> subList = new ArrayList<NamePair>();
		adCount = count;
		// For example, 8 ads keep only the first 5 and adCount becomes 5, while 3 ads keep the
		// whole list and adCount is 3.
		if (adCount > 5) {
			adCount = 5;
			for (int i = 0; i < adCount; i++) {
				subList.add(payReview.get(i));
			}
			galleryAdapter.setItems(subList);
		} else {
			galleryAdapter.setItems(payReview);
		}
		initGalleryListeners();// 重新初始化监听器，adCount变了，监听器里判断的范围就变了
	}

	private void initGalleryListeners() {
		gallery.setOnItemClickListener(itemClickListener);
		for (int i = 0; i < indicators.length; i++) {
			// With adCount 3, indicators 0 to 2 are visible and 3 to 4 are hidden; with one ad all
			// stay hidden.
			indicators[i].setVisibility((adCount > 1 && i < adCount) ? View.VISIBLE : View.GONE);
		}
		if (adCount > 1) {
			// With fling callbacks off, Gallery reports a selection only after a fling settles, so
			// indicator updates happen once per stop.
			gallery.setCallbackDuringFling(false);
			gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					if (position == 0) {
						// 先移动到adCount，然后可以向左移动，但是再设置一次location到adCount时，这里的position也是0，
						// 为了更新界面，手动把position设置成adCount
						// 不然就无法向左移动了
						position = adCount;
					}
					updateIndicator(position);
					gallery.setSelection(position);
					currentPosition = position;
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}
		// The selection is reset to the start after each data load.
		gallery.setSelection(0);
	}

	/**
	 * 显示Gallery，如果为空就隐藏Gallery
	 *
	 * @param data
	 */
	private void showGallery(ArrayList<NamePair> data) {
		if (data == null || data.size() == 0) {
			adLayout.setVisibility(View.GONE);
			for (int i = 0; i < indicators.length; i++) {
				indicators[i].setVisibility(View.GONE);
			}
		} else {
			adLayout.setVisibility(View.VISIBLE);
			gallery.setVisibility(View.VISIBLE);
			setGalleryData(data);
			// 自动轮播
			handler.removeCallbacks(autoScrollRunnable);
			handler.postDelayed(autoScrollRunnable, 3000);
		}
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 广告点击统计
			StatisticsTools.setClickEvent("20151013");
			NamePair itemData = (NamePair) galleryAdapter.getItem(position);
			// A null item gives an empty value, so the click does nothing; otherwise the trimmed
			// value is forwarded through the page router.
			String value = itemData != null ? itemData.value : "";
			if (!TextUtils.isEmpty(value)) {
				value = value.trim();
				PageRouterUtils.homeBtnForward(null, value, getResources().getString(R.string.wait_for_evaluation));
			}
		}
	};

	/**
	 * 更新下底下的指示标
	 *
	 * @param index
	 */
	private void updateIndicator(int index) {
		// Wraps the gallery position onto the dots; with adCount 3, position 4 gives 1 and
		// position 3 gives 0.
		index = index % adCount;
		if (index < 0 || index >= indicators.length) {
			return;
		}
		for (int i = 0; i < indicators.length; i++) {
			indicators[i].setImageResource(R.drawable.gray_indicate);
			indicators[i].setScaleType(ImageView.ScaleType.FIT_XY);
		}
		indicators[index].setImageResource(R.drawable.red_indicate);
	}

	View.OnClickListener backClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Same rule as the back key in onKeyDown.
			if (sourceFlag != null) {
				new ActivityNavigator(WaitEvaluateListActivity.this).gotoMainTab3();
			} else {
				finish();
			}
		}
	};

	View.OnClickListener ruleClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Opens the fixed rules page in a web view.
			String ruleUrl = "http://sale.mall.example/all/commentRule/index.html";
			new ActivityNavigator(WaitEvaluateListActivity.this).openWebView(ruleUrl);
		}
	};

	/**
	 * Copies each activity into a new object and sets its count to an icon drawable by type: "1"
	 * and "2" each get an icon, and other types leave the count unset.
	 */
	private List<ReviewActivity> covertData(List<ReviewActivity> actions) {
		List<ReviewActivity> reviewActivities = new ArrayList<ReviewActivity>();
		int size = actions.size();
		for (int i = 0; i < size; i++) {
			ReviewActivity reviewActivity = new ReviewActivity();
			String activityType = actions.get(i).getActivityType();
			if ("1".equals(activityType)) {//呼售钻
				reviewActivity.setCount(R.drawable.comment_zuan_icon);
			} else if ("2".equals(activityType)) {//赠送礼包
				reviewActivity.setCount(R.drawable.comment_gift_icon);
			}
			reviewActivity.setPhoneContent(actions.get(i).getPhoneContent());
			reviewActivity.setId(actions.get(i).getId());
			reviewActivity.setActivityType(actions.get(i).getActivityType());
			reviewActivity.setActivityCode(actions.get(i).getActivityCode());
			reviewActivity.setImgBonus(actions.get(i).getImgBonus());
			reviewActivity.setReviewBonus(actions.get(i).getReviewBonus());
			reviewActivity.setStatus(actions.get(i).getStatus());
			reviewActivities.add(reviewActivity);

		}
		return reviewActivities;
	}
}
