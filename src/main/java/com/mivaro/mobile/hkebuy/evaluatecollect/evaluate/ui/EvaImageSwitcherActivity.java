/*
 * Shows a swipeable gallery of review images passed in through the starting Intent, with the
 * title, rating, text and count info of the image on screen. initData reads the image set and an
 * optional list request and builds the pager. Each page change goes through showPicture, which
 * also asks for the next page of reviews when the last image is reached. That request's result
 * appends the new reviews' images to imageInfos and refreshes the adapter. The report button sends
 * a report for the current image and marks it reported on success.
 */
package com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.evaluate.adapter.ImagePagerAdapter;
import com.mivaro.mobile.hkebuy.review.EvaListRequestParam;
import com.mivaro.mobile.hkebuy.review.EvaluateImage;
import com.mivaro.mobile.hkebuy.review.ReviewImageSet;
import com.mivaro.mobile.hkebuy.review.ReviewItem;
import com.mivaro.mobile.hkebuy.review.net.ReviewImageReportTask;
import com.mivaro.mobile.hkebuy.review.net.ReviewListTask;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.service.ebuy.service.user.LoginListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片查看
 */
public class EvaImageSwitcherActivity extends SuningActivity implements
		OnClickListener {

	private ViewPager viewPager;
	private TextView titleView;
	private TextView numInfoView;
	private RatingBar ratingBar;
	private TextView contentView;
	private TextView contentNewView;
	
	private ImagePagerAdapter imagePagerAdapter;
    private ImageLoader imageLoader;

	/**
	 * Images shown by the pager; the same list is handed to the adapter and grows when more
	 * reviews arrive.
	 */
	private ArrayList<EvaluateImage> imageInfos;
	/**
	 * Cached size of imageInfos that showPicture uses as its upper bound, so it must be refreshed
	 * whenever the list grows, as appendReviews does.
	 */
	private int imageCount = 0;

	/**
	 * Paging state for the review list; it stays null when the Intent has no
	 * "mEvaListRequestParam" extra, and then no further pages are requested.
	 */
	private EvaListRequestParam requestParam;
	/**用于查看更新回来的评论*/
	public List<ReviewItem> reviews;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eva_image_switcher, false);
        setSatelliteMenuVisible(false);
		// Views are looked up first because initData sets the adapter on viewPager and fills the
		// text views.
		initViews();
		initData();
	}

	@Override
	protected void onDestroy() {
		// imageLoader is created only when initData finds images, so it can still be null here.
		if (imageLoader != null) {
			imageLoader.destory();	
		}
		super.onDestroy();
	}

	@Override
	public String getStatisticsTitle() {
		return getString(R.string.statistic_title_page_pic);
	}

	private void initViews() {
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		titleView = (TextView) findViewById(R.id.titleTv);
		numInfoView = (TextView) findViewById(R.id.numInfoTv);
		ratingBar = (RatingBar) findViewById(R.id.evaRb);
		
		contentView = (TextView) findViewById(R.id.evaContentTv);
		contentNewView = (TextView) findViewById(R.id.evaContentNewTv);
		
		TextView reportNewTv = (TextView) findViewById(R.id.reportNewTv);
		reportNewTv.setOnClickListener(reportClickListener);
		
		findViewById(R.id.backIv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private void initData() {
		Intent intent = getIntent();
		int picPosition = intent.getIntExtra("picPosition", 0);
		ReviewImageSet switcherInfo = (ReviewImageSet) intent.getSerializableExtra("mImageSwitcherInfo");
		if (intent.hasExtra("mEvaListRequestParam")) {
			requestParam = (EvaListRequestParam) intent.getSerializableExtra("mEvaListRequestParam");
			// reviews holds the reviews already loaded, so mergeReviews can read the last of them
			// when a new page arrives.
			reviews = requestParam.reviews;
		}
		// With no image set or no attachments the pager keeps no adapter and imageLoader stays
		// null.
		if (switcherInfo == null) {
			return;
		}
		imageInfos = switcherInfo.attachments;
		if (imageInfos == null) {
			return;
		}
		imageCount = imageInfos.size();
		imageLoader = new ImageLoader(EvaImageSwitcherActivity.this);
		imagePagerAdapter = new ImagePagerAdapter(EvaImageSwitcherActivity.this, imageInfos);
		viewPager.setAdapter(imagePagerAdapter);
		viewPager.setOnPageChangeListener(new PageChangeListener());
		
		viewPager.setCurrentItem(picPosition);
		// The texts are filled directly so the first picture's info does not depend on a
		// page-change callback firing.
		showPicture(picPosition);
	}
	
	/**
	 * 显示改图的显示信息
	 */
	public void showPicture(int picPosition) {
		// Ignores positions past the loaded images; with 5 images, position 5 returns at once.
		if (picPosition >= imageCount) {
			return;
		}
		EvaluateImage info = imageInfos.get(picPosition);
		titleView.setText(info.title);
		ratingBar.setRating(info.rating);
		contentView.setText(info.content);
		contentNewView.setText(info.content);
		numInfoView.setText(info.numInfo);
		
		// Reaching the last image, e.g. index 4 of 5, starts loading the next review page when
		// requestParam reports more; requestReviewList ignores the call while a load is running.
		if (picPosition == (imageCount - 1)) {
			if (requestParam != null && requestParam.hasMore()){
				requestReviewList();
			}
		}
	}

	/**
	 * Forwards each newly selected page to showPicture, so swiping both updates the texts and can
	 * trigger loading more.
	 */
	public class PageChangeListener implements ViewPager.OnPageChangeListener {
	
		@Override
		public void onPageSelected(int arg0) {
			showPicture(arg0);
		}
	
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
	
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	
	}
	
	private OnClickListener reportClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			showReportDialog();
		}
	};
	
	/**
	 * Asks for confirmation first; the OK handler skips images already marked reported and, when
	 * the user is not logged in, reports only after a login result of 1.
	 */
	private void showReportDialog() {

		String title = getResources().getString(R.string.eva_courier_report_title);
		StatisticsTools.setClickEvent("1221209");
		OnClickListener okClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 已举报的，不需要再次举报
				if (imageInfos.get(viewPager.getCurrentItem()).reported) {
					return;
				}
				if (isLogin()) {
					submitReport();
				} else {
					gotoLogin(new LoginListener() {
						@Override
						public void onLoginResult(int result) {
							if (result == 1) {
								submitReport();
							}
						}
					});
				}
			}
		};
		OnClickListener cancleListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		};
		displayDialog(null, title, getResources().getString(R.string.upomp_bypay_affirm),
				okClickListener, getResources().getString(R.string.act_barcode_history_cancle), cancleListener);
	}

	private void submitReport() {
		ReviewImageReportTask task = new ReviewImageReportTask();
		// The current index is sent with the image; onNetResult treats the result data as that
		// index when marking the image reported, so it does not depend on which page is shown by
		// then.
		task.setReportParams(imageInfos.get(viewPager.getCurrentItem()), viewPager.getCurrentItem());
		executeNetTask(task);
	}
	
	/**
	 * 请求评论列表
	 */
	private void requestReviewList() {
		// Blocks a second request while one is in flight; onNetResult clears the flag on both
		// success and failure.
		if (reviewListLoading) {
			return;
		}
		// The task is created once and reused, taking fresh parameters from requestParam on each
		// call.
		if (evaListTask == null) {
			evaListTask = new ReviewListTask();
		}
		evaListTask.setFromParams(requestParam);
		reviewListLoading = true;
		executeNetTask(evaListTask);
	}
	private ReviewListTask evaListTask;
	private boolean reviewListLoading = false;

	@Override
	public void onNetResult(SuningJsonTask task, SuningNetResult result) {
		// Results that arrive after the activity is finishing are dropped.
		if (isFinishing()) {
			return;
		}
        if (task instanceof ReviewImageReportTask) {
        	if (result.isSuccess()) {
				displayToast(R.string.act_myebuy_report_image_success);
				int index = (Integer) result.getData();
				// This flag is what the report dialog's OK handler checks to avoid reporting the
				// same image twice.
				imageInfos.get(index).reported = true;
				if (viewPager.getCurrentItem() == index) {
					showPicture(index);
				}
			} else {
				// On failure the data is treated as an error message and shown only when
				// non-empty.
				String errorMessage = (String)result.getData();					
	        	if (errorMessage != null && !"".equals(errorMessage)){
	        		displayToast(errorMessage);
	        	}
			}
		} else if (task instanceof ReviewListTask) {
			// Cleared before checking success, so after a failure the page is requested again the
			// next time the last image is shown.
			reviewListLoading = false;
			if (result.isSuccess()) {
				List<ReviewItem> more = (List<ReviewItem>) result.getData();
				appendReviews(more);
			}
		}
	}

	private void appendReviews(List<ReviewItem> more) {
		// pageNo advances only after a successful result, so the next request asks for the
		// following page.
		requestParam.pageNo ++;
		/** 合并评论的同时，添加图集条目 */
		mergeReviews(more);
		imagePagerAdapter.setItems(imageInfos);
		imagePagerAdapter.notifyDataSetChanged();
		// imageCount is updated last; until then showPicture still bounds positions by the old
		// size.
		imageCount = imageInfos.size();
	}

	/*
	 * 以下实现了更新评论后继续加载图片的功能
	 */
	
	/**
	 * 计算下一张图片的序号，如果更新了评论，需要加上新评论的偏移
	 */
	private int getReviewOffset(ReviewItem review) {
		// Shared images plus videoCount; e.g. 3 share items and videoCount 2 give 5.
		int count = 0;
		if (review.shareItems == null) {
			count = 0;
		} else {
			count = review.shareItems.size();
		}
		return count + review.videoCount;
	}

	/**
	 * 设置新评论的图片序号偏移，并把新评论的图片加入图集
	 */
	private List<ReviewItem> mergeReviews(List<ReviewItem> items) {
		// Each new review's videoCount becomes the offset of the review before it: the first uses
		// the last entry of reviews (0 if empty), later ones the previous item of this batch,
		// already updated. E.g. last review with 3 items and videoCount 1 gives A.videoCount 4; A
		// with 2 items gives B 6.
		int imageOffset = 0;
		if (imageInfos == null) {
			imageInfos = new ArrayList<EvaluateImage>();
		}
		// A null batch counts as empty and leaves imageInfos unchanged.
		int count = items == null ? 0 : items.size();
		for (int i = 0; i < count; i++) {
			if (i == 0) {
				if (reviews.size() == 0) {
					imageOffset = 0;
				} else {
					imageOffset = getReviewOffset(reviews.get(reviews.size() -1 ));
				}
			} else {
				imageOffset = getReviewOffset(items.get(i - 1));
			}
			items.get(i).videoCount = imageOffset;
			SuningLog.i("EvalistAdapter", "update" + i + "_" + imageOffset);
			if (items.get(i).shareItems != null) {
				imageInfos.addAll(items.get(i).shareItems);
			}
		}
		return items;
	}

	/**
	 * The activity's own click callback does nothing; the views use the listeners set in
	 * initViews.
	 */
	@Override
	public void onClick(View v) {
	}

}
