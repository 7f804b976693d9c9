/*
 * A page of the review pager that lists items waiting for an added review, with recommended goods
 * as a list footer. The activity calls createAdapter when the tab is first selected, and only then
 * does handlerTask act on results. getCommentListInfo stores the recommended goods, and
 * setCommentList pushes them into the footer. When the first page comes back empty or fails,
 * afterDataEmpty swaps the whole page for an empty layout that shows the same goods in a grid.
 */
package com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.evaluate.adapter.GoodsRecommendAdapter;
import com.mivaro.mobile.hkebuy.evaluate.adapter.OrderEvaluateAdapter;
import com.mivaro.mobile.hkebuy.review.SuggestedGoods;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.custom.RecommView;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.adapter.subpageadapter.PullUploadListViewOrder;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.utils.storeorder.ViewPagerLayout;

import java.util.ArrayList;
import java.util.List;

public class WaitAddEvaluateView extends ViewPagerLayout {
	private WaitEvaluateListActivity mActivity;
	private PullUploadListViewOrder mEvaluateListView;
	public OrderEvaluateAdapter mEvaluateAdapter;
	private RecommView recommView;
	/**
	 * Starts as an empty list so that a refresh before any recommendations arrive has data to
	 * show; getCommentListInfo may later replace it with null, which afterDataEmpty checks for.
	 */
	private List<SuggestedGoods> mCommentList = new ArrayList();

	public WaitAddEvaluateView(WaitEvaluateListActivity activity) {
		super(activity);
		this.mActivity = activity;
		RelativeLayout layout = (RelativeLayout)LayoutInflater.from(activity).inflate(R.layout.wait_evaluate_view, null);
		this.addView(layout);
		// init must run after addView, because findViewById only searches views already attached
		// under this layout.
		this.init();
	}

	private void init() {
		this.mEvaluateListView = (PullUploadListViewOrder)this.findViewById(R.id.waitEvaListView);
		this.mEvaluateListView.setEmptyMessage(R.string.act_myebuy_waitaddeva_empty);
		this.mEvaluateListView.setUpLoadingEnable(false);
	}

	/**
	 * The footer is added before setAdapter; ListView on older platform versions rejects footers
	 * added after an adapter is set.
	 */
	public void createAdapter() {
		this.mEvaluateAdapter = new OrderEvaluateAdapter(this.mActivity, this.mEvaluateListView);
		recommView = new RecommView(mActivity);
		mEvaluateListView.getListView().addFooterView(recommView);
		this.mEvaluateListView.setAdapter(this.mEvaluateAdapter);

	}

	/**
	 * recommView exists only after createAdapter, so this must not run before it.
	 */
	public void setCommentList() {
		recommView.notify(mCommentList);

	}

	/**
	 * This only stores the reference and does not refresh anything; the list is read later by
	 * setCommentList or afterDataEmpty.
	 */
	public void getCommentListInfo(List<SuggestedGoods> mCommentList) {
		this.mCommentList = mCommentList;
	}

	@Override
	public void onPageLoad() {
	}

	@Override
	public void onPageUnLoad() {
	}

	/**
	 * Results are dropped while no adapter exists or it is cancelled. On success, type 0 turns
	 * loadingMore off and refreshes the footer, and type 1 turns it on. Type 2 shows the empty
	 * page on the initial page and otherwise refreshes the footer. Any other type only hands the
	 * data on. Every success still reaches onDataLoaded. On failure, the initial page shows the
	 * empty layout and a later page just stops loading more.
	 */
	public void handlerTask(SuningNetResult result) {
		if (this.mEvaluateAdapter != null && !this.mEvaluateAdapter.isCancelled()) {
			if (result.isSuccess()) {
				switch(result.getDataType()) {
					case 0:
						this.mEvaluateAdapter.loadingMore = false;
						setCommentList();
						break;
					case 1:
						this.mEvaluateAdapter.loadingMore = true;
						break;
					case 2:
						if (this.mEvaluateAdapter.getCurrentPage() == this.mEvaluateAdapter.getInitialPage()) {
							this.afterDataEmpty();
						} else {
							setCommentList();
						}
				}

				this.mEvaluateAdapter.onDataLoaded(true, (List)result.getData());
			} else if (this.mEvaluateAdapter.getCurrentPage() == this.mEvaluateAdapter.getInitialPage()) {
				this.afterDataEmpty();
			} else {
				this.mEvaluateAdapter.loadingMore = false;
			}
		}

	}

	/**
	 * Builds the empty-state layout. Its recommendation heading is visible only when the stored
	 * list has items, and its grid is filled from that same list.
	 */
	private void afterDataEmpty() {
		LinearLayout emptyLayout = (LinearLayout)LayoutInflater.from(this.mActivity).inflate(R.layout.activity_empty_shop_eva_list_layout, null);
		TextView hintText = (TextView)emptyLayout.findViewById(R.id.empty_hint_text);
		RelativeLayout recommendLine = (RelativeLayout)emptyLayout.findViewById(R.id.rl_recommand_line);
		if(mCommentList != null && mCommentList.size() > 0) {
			recommendLine.setVisibility(View.VISIBLE);
		} else{
			recommendLine.setVisibility(View.GONE);
		}

		hintText.setText(this.mActivity.getResources().getString(R.string.act_myebuy_waitaddeva_empty));
		GridView gridView = (GridView) emptyLayout.findViewById(R.id.gylg_recommand);
		GoodsRecommendAdapter adapter = new GoodsRecommendAdapter(this.mActivity);
		gridView.setAdapter(adapter);

		adapter.setItems(mCommentList);
		emptyLayout.findViewById(R.id.goAroundTv).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The button leads to main tab 0.
				new ActivityNavigator(mActivity).gotoMainTab0();
			}
		});
		// Removing all views drops the list, so from here on the page shows only the empty layout.
		this.removeAllViews();
		this.addView(emptyLayout);
	}

	public void onPageReClick() {
	}

	/**
	 * Called by the activity after an added review succeeds; the empty page is shown only when
	 * removeEvaluatedItem reports true.
	 */
	public void removeHasAddEva() {
		if (this.mEvaluateAdapter != null && this.mEvaluateAdapter.removeEvaluatedItem()) {
			this.afterDataEmpty();
		}

	}
}
