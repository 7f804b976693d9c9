/*
 * Shows a courier's profile after a delivery: a map of the courier's track points, a header list
 * of those points that advances on its own, the courier's details and top labels, and a paged list
 * of customer reviews. onCreate reads the order and courier identifiers from the launching intent
 * and then sends five network requests. Each result comes back through onNetResult, which picks a
 * binding method by task type. The track result feeds refreshPage, which hands the points to a map
 * controller and starts a timer; the timer posts to a main-thread handler every four seconds so
 * scrollToNext can move the map. The map controller's currentPosition is shared by the header
 * list, the timer and the expand toggle, and -1 marks the list as collapsed.
 */
package com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.adapter.CourierTagAdapter;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.adapter.CourierTrackAdapter;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.adapter.EvaluateListAdapter;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.custom.BlockView;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.custom.CourierMapController;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.custom.CourierPopupView;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.custom.EvaluateIconDialog;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.custom.HeaderImageView;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.model.CourierPagePrepareInfo;
import com.mivaro.mobile.hkebuy.review.CourierFeedback;
import com.mivaro.mobile.hkebuy.review.CourierLabel;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.model.CourierTrackPoint;
import com.mivaro.mobile.hkebuy.review.net.CourierInfoTask2;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.task.CourierTrackTask;
import com.mivaro.mobile.hkebuy.review.net.CourierReviewCountTask;
import com.mivaro.mobile.hkebuy.review.net.CourierReviewListTask;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.model.CourierInfo;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.model.LogisticsStatus;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.task.LogisticsDetailTask;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Views are looked up once in initViews. Network callbacks and click listeners then change their
 * visibility and sizes, so initViews must run before any request is sent.
 */
public class CourierMainPageActivity extends SuningActivity
{
  private RelativeLayout rootLayout;
  private MapView mapView;
  private RelativeLayout expandHeaderLayout;
  ListView headerListView;
  private RelativeLayout headViewLayout;
  ImageView expandListIcon;
  ImageView expandReviewIcon;
  private TextView emptyText;
  LinearLayout reviewLayout;
  private LinearLayout contentLayout;
  private HeaderImageView headerLevelIcon;
  private FrameLayout productImageFrame;
  /**
   * Back arrow in the title bar. After a submitted evaluation it first opens the
   * waiting-evaluation list at index 0, and in every case it then finishes this page.
   */
  private View.OnClickListener headerBackListener = new View.OnClickListener()
  {
    public void onClick(View v) {
      if (CourierMainPageActivity.this.submitted) {
        CourierMainPageActivity.this.openWaitEvaluateList(0);
      }
      CourierMainPageActivity.this.finish();
    }
  };

  /**
   * Track points after the first one, shown in the header list and handed to the map. This stays
   * null when the track result has fewer than two points, and refreshPage then shows the empty
   * text.
   */
  private ArrayList<CourierTrackPoint> headerItems;
  /**
   * First point of the track result. It is set as the map's main point and is not part of
   * headerItems.
   */
  private CourierTrackPoint featuredItem;
  /**
   * Created lazily by startAutoScroll and cleared by stopAutoScroll, so null means no auto-advance
   * is scheduled.
   */
  private Timer autoScrollTimer;
  private CourierTrackAdapter headerAdapter;

  private TextView tipText;
  LinearLayout numLayout;
  private TextView reviewNumText;
  /**
   * Total number of reviews from the count request. It stays 0 until that request succeeds, and
   * expandReviewIcon only expands the list when it is above 0.
   */
  int reviewCount;
  private TextView collectText;
  private HeaderImageView courierHeadIcon;
  private ImageView levelIcon;
  private TextView nameText;
  private TextView levelNameText;
  private TextView phoneText;
  private TextView firstTagText;
  private TextView secondTagText;
  private TextView thirdTagText;
  private TextView fourTagText;
  private TextView serviceNumText;
  private TextView sendNumText;
  private TextView meterNumText;
  ImageView displayIcon;
  private ListView evaluateListView;
  private EvaluateListAdapter evaluateAdapter;
  /**
   * Reviews shown in the list. The first page replaces it, and later pages are appended while
   * loadingMore is set.
   */
  private ArrayList<CourierFeedback> evaluateList = new ArrayList<CourierFeedback>();
  CourierPopupView customView;
  private CourierTagAdapter labelAdapter;
  private BlockView labelBlockView;
  private Button goToEvaluateButton;
  LinearLayout loadMoreLayout;
  /**
   * Reviews are requested ten per page. pageIndex is 1-based; it is advanced before each next-page
   * request and rolled back when that request fails.
   */
  private final int pageSize = 10;
  int pageIndex = 1;

  /**
   * Set while a next-page request is in flight. It blocks new scroll triggers and tells
   * onNetResult to append rather than replace.
   */
  boolean loadingMore = false;
  /**
   * Read from the isSubmit extra. When true, the page shows the gift dialog and the review
   * counters, and leaving the page opens the waiting-evaluation list.
   */
  boolean submitted = false;
  private String giftCode;
  private Button[] buttons = new Button[20];
  private Point[] points = new Point[4];
  private List<Point[]> pointGroups = new ArrayList<Point[]>();
  /**
   * Last icon chosen by setLevelIcon; a level string outside 1 to 10 leaves it unchanged.
   */
  private int levelResId = 1;
  /**
   * Courier shown on the page: the courier-info result when that request succeeds, otherwise
   * initialCourierInfo from the intent.
   */
  private com.mivaro.mobile.hkebuy.review.CourierInfo courierDetail;

  CourierPagePrepareInfo prepareInfo;
  CourierMapController mapController;
  EvaluateIconDialog evaluateDialog;
  private com.mivaro.mobile.hkebuy.review.CourierInfo initialCourierInfo;

  /**
   * Bound to the main looper, so messages posted from the timer thread run scrollToNext on the UI
   * thread. The message code is not inspected.
   */
  Handler handler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(android.os.Message msg) {
        scrollToNext();
    }
  };

  /**
   * Closes the evaluation dialog if one exists; the null check covers clicks that happen before
   * showEvaluateDialog has run.
   */
  View.OnClickListener clickListener = new View.OnClickListener()
  {
    public void onClick(View v)
    {
      if (CourierMainPageActivity.this.evaluateDialog != null) {
        CourierMainPageActivity.this.evaluateDialog.dismiss();
      }
    }
  };
  /**
   * Set only by bindCourierInfo, so the phone text and icon do nothing until courier details have
   * been bound.
   */
  String phoneNumber;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_courier_main_page, true);
    setHeaderTitle(R.string.eva_courier_main_page_title);
    setSatelliteMenuVisible(false);
    // initViews reads the intent and builds the adapters that onNetResult writes to, so it has to
    // come before any request.
    initViews();
    // prepareInfo is null when the intent lacks extras or lacks this extra. Every request below
    // reads its fields, so the activity stops here instead.
    if (this.prepareInfo == null) {
      finish();
      return;
    }
    // The five requests run independently and their results can arrive in any order. The review
    // list starts at page 1 with loadingMore false, so its first result replaces the list.
    loadCourierInfo();
    loadEvaluateList();
    loadReviewCount();
    loadLogistics();
    loadReviews(pageIndex, pageSize);
  }

  @Override
  public String getStatisticsTitle()
  {
    return getString(R.string.statistic_title_main_evaluate);
  }

  @Override
	public void onNetResult(SuningJsonTask task, SuningNetResult result) {
		// Results that arrive after finish() are dropped, so no view of a closing activity is
		// updated.
		if (isFinishing()) {
			return;
		}

		if (task instanceof CourierTrackTask) {
			if (result.isSuccess()) {
				ArrayList<CourierTrackPoint> data = (ArrayList<CourierTrackPoint>) result
						.getData();

				// The first point becomes the main map point, and only the rest go to the header
				// list with the first of them preselected. For five points, featuredItem is point
				// 0 and headerItems holds points 1 to 4. remove(0) changes the result's own list
				// before the copy is made.
				if (data != null && data.size() > 0) {
					featuredItem = data.get(0);

					if (data.size() > 1) {
						data.remove(0);
						headerItems = new ArrayList<CourierTrackPoint>();
						headerItems.addAll(data);
						headerItems.get(0).selected = true;
					}
				}

				refreshPage();
			} else {
				// The page is still refreshed on failure. featuredItem and headerItems keep their
				// earlier values, which are null on a first load, so only the empty text appears.
				refreshPage();
			}
		} else if (task instanceof CourierInfoTask2) {
			// 配送员详细信息返回
			if (result.isSuccess()) {
				courierDetail = (com.mivaro.mobile.hkebuy.review.CourierInfo) result.getData();
				bindCourierInfo();
			} else {
				// Falls back to the courier passed in the intent; bindCourierInfo does nothing if
				// that is null as well.
				courierDetail = initialCourierInfo;
				bindCourierInfo();
			}
		} else if (task instanceof CourierReviewCountTask) {
			// 评价数量
			if (result.isSuccess()) {
				// A failed count request leaves reviewCount and the review area unchanged.
				reviewCount = (Integer) result.getData();
				updateReviewState();
			}

		} else if (task instanceof CourierReviewListTask) {
			if (result.isSuccess()) {
				// Next-page results are appended at the end, skipping entries the list already
				// contains as judged by contains. A page that overlaps the previous one therefore
				// adds no repeats.
				if (loadingMore) {
					ArrayList<CourierFeedback> list = (ArrayList<CourierFeedback>) result
							.getData();
					for (int i = 0; i < list.size(); i++) {
						if (!evaluateList.contains(list.get(i))){
							evaluateList.add(evaluateList.size(), list.get(i));
						}
					}
					loadingMore = false;
				} else
					evaluateList = (ArrayList<CourierFeedback>) result.getData();

				// The adapter gets the list itself. The load-more footer is hidden after both
				// appends and replacements.
				evaluateAdapter.setData(evaluateList);
				loadMoreLayout.setVisibility(View.GONE);
			} else {
				// A failed next page rolls pageIndex back, so the next scroll to the bottom asks
				// for the same page again. For example, a failure on page 2 resets the index to 1,
				// and the next trigger requests 2 again.
				if (loadingMore) {
					loadingMore = false;
					pageIndex -= 1;
				}
				loadMoreLayout.setVisibility(View.GONE);
			}
		} else if (task instanceof LogisticsDetailTask) {
			if (result.isSuccess()) {
				CourierInfo courierInfo = (CourierInfo) result
						.getData();

				// Only a successful logistics result can change the evaluate button; on failure
				// the button keeps the visibility set in initViews.
				updateGoToButton(courierInfo);
			}
		}

	}

  private void initViews() {

    // Without extras, prepareInfo stays null and onCreate finishes. The submitted flag then stays
    // false and giftCode stays null.
    if ((getIntent() != null) && (getIntent().getExtras() != null))
    {
      this.prepareInfo = ((CourierPagePrepareInfo)getIntent().getSerializableExtra("CourierPagePrepareInfo"));
      // finish() only marks the activity to close. The view lookups below still run, and onCreate
      // then stops before any request because prepareInfo is null.
      if (this.prepareInfo == null) {
        finish();
      }

      this.initialCourierInfo = ((com.mivaro.mobile.hkebuy.review.CourierInfo)getIntent().getSerializableExtra("courierInfo"));
      this.submitted = getIntent().getBooleanExtra("isSubmit", false);
      this.giftCode = getIntent().getStringExtra("giftCode");
    }
    this.productImageFrame = ((FrameLayout)findViewById(R.id.product_img_frame));
    this.headerLevelIcon = ((HeaderImageView)findViewById(R.id.header_level_icon));
    this.rootLayout = ((RelativeLayout)findViewById(R.id.relative));
    this.mapView = ((MapView)findViewById(R.id.mMapView));

    this.expandHeaderLayout = ((RelativeLayout)findViewById(R.id.expandHeaderRl));
    this.expandListIcon = ((ImageView)findViewById(R.id.expandHeaderListIv));
    this.headerListView = ((ListView)findViewById(R.id.headerLv));

    this.reviewNumText = ((TextView)findViewById(R.id.reviewNumTv));
    this.tipText = ((TextView)findViewById(R.id.tip));
    this.numLayout = ((LinearLayout)findViewById(R.id.layout_num));
    this.expandReviewIcon = ((ImageView)findViewById(R.id.expandReviewLayoutIv));
    this.reviewLayout = ((LinearLayout)findViewById(R.id.reviewLayout));
    LinearLayout collectLayout = (LinearLayout)findViewById(R.id.collect_layout);
    this.contentLayout = ((LinearLayout)findViewById(R.id.layout));
    this.headViewLayout = ((RelativeLayout)findViewById(R.id.headview_layout));
    this.goToEvaluateButton = ((Button)findViewById(R.id.goToEvaBtn));
    this.emptyText = ((TextView)findViewById(R.id.emptyTv));

    this.displayIcon = ((ImageView)findViewById(R.id.display_icon));
    this.collectText = ((TextView)findViewById(R.id.collect_txt));
    this.courierHeadIcon = ((HeaderImageView)findViewById(R.id.courier_head_icon));
    this.levelIcon = ((ImageView)findViewById(R.id.level_icon));
    this.nameText = ((TextView)findViewById(R.id.name));
    this.levelNameText = ((TextView)findViewById(R.id.level_name));
    this.phoneText = ((TextView)findViewById(R.id.phone));
    ImageView phoneIcon = (ImageView)findViewById(R.id.phone_icon);

    this.firstTagText = ((TextView)findViewById(R.id.frist_tag));
    this.secondTagText = ((TextView)findViewById(R.id.second_tag));
    this.thirdTagText = ((TextView)findViewById(R.id.third_tag));
    this.fourTagText = ((TextView)findViewById(R.id.four_tag));

    LayoutInflater inflater = getLayoutInflater();
    // Footer and header are inflated without a parent and then attached to the review list. The
    // load-more row and its button start hidden; the row appears only while a next page loads.
    View bottomView = inflater.inflate(R.layout.view_pullupload_footer, null);
    Button loadMoreButton = (Button)bottomView.findViewById(R.id.btn_pul_load);
    this.loadMoreLayout = ((LinearLayout)bottomView.findViewById(R.id.ll_pul_load));
    this.loadMoreLayout.setVisibility(View.GONE);
    loadMoreButton.setVisibility(View.GONE);

    View headView = inflater.inflate(R.layout.evaluate_headview, null);
    this.serviceNumText = ((TextView)headView.findViewById(R.id.service_num));
    this.sendNumText = ((TextView)headView.findViewById(R.id.send_num));
    this.meterNumText = ((TextView)headView.findViewById(R.id.meter_num));
    this.labelBlockView = ((BlockView)headView.findViewById(R.id.labelLayout));
    this.evaluateListView = ((ListView)findViewById(R.id.evaListView));
    // The header, which holds the counters and the label block, is part of the list, so it scrolls
    // together with the reviews.
    this.evaluateListView.addHeaderView(headView);

    this.evaluateListView.addFooterView(bottomView);
    // The adapter starts with no data and is given the screen width; onNetResult supplies the list
    // later.
    this.evaluateAdapter = new EvaluateListAdapter(this, null, getScreenWidth());
    this.evaluateListView.setAdapter(this.evaluateAdapter);

    // Labels wrap to at most three lines. Old children are cleared here before bindCourierInfo
    // sets an adapter.
    this.labelBlockView.setMaxLine(3);
    this.labelBlockView.removeAllViews();
    this.labelAdapter = new CourierTagAdapter(this, null);

    // A submitted evaluation hides the evaluate button, shows the counters and opens the gift
    // dialog right away. updateGoToButton may later change the button based on the logistics
    // result.
    if (this.submitted) {
      this.goToEvaluateButton.setVisibility(View.GONE);
      this.expandReviewIcon.setVisibility(View.VISIBLE);
      this.numLayout.setVisibility(View.VISIBLE);
      setEvaluateIcon(this.giftCode);
    } else {
      this.goToEvaluateButton.setVisibility(View.VISIBLE);
    }

    this.numLayout.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v) {
        CourierMainPageActivity.this.openWaitEvaluateList(0);
      }
    });
    // Expanding only works once the count request has reported reviews. The content area then
    // becomes screen width plus 20 pixels high, for example 1100 on a 1080-wide screen.
    this.expandReviewIcon.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v) {
        if (CourierMainPageActivity.this.reviewCount > 0) {
          CourierMainPageActivity.this.evaluateListView.setVisibility(View.VISIBLE);
          CourierMainPageActivity.this.labelBlockView.setVisibility(View.VISIBLE);
          CourierMainPageActivity.this.headViewLayout.setVisibility(View.GONE);
          RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)CourierMainPageActivity.this.contentLayout.getLayoutParams();
          params.width = CourierMainPageActivity.this.getScreenWidth();
          params.height = (params.width + 20);
          CourierMainPageActivity.this.contentLayout.setLayoutParams(params);
        }
      }
    });
    // Toggles between the review list at width + 20 high and the compact header at width / 3 + 20
    // high; on a 1080-wide screen that is 1100 or 380. Unlike the expand icon, this does not check
    // reviewCount.
    this.displayIcon.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v) {
        if (CourierMainPageActivity.this.evaluateListView.getVisibility() == View.VISIBLE) {
          CourierMainPageActivity.this.evaluateListView.setVisibility(View.GONE);
          CourierMainPageActivity.this.labelBlockView.setVisibility(View.GONE);
          CourierMainPageActivity.this.headViewLayout.setVisibility(View.VISIBLE);
          RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)CourierMainPageActivity.this.contentLayout.getLayoutParams();
          params.width = CourierMainPageActivity.this.getScreenWidth();
          params.height = (params.width / 3 + 20);
          CourierMainPageActivity.this.contentLayout.setLayoutParams(params);
        } else {
          CourierMainPageActivity.this.evaluateListView.setVisibility(View.VISIBLE);
          CourierMainPageActivity.this.labelBlockView.setVisibility(View.VISIBLE);
          CourierMainPageActivity.this.headViewLayout.setVisibility(View.GONE);
          RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)CourierMainPageActivity.this.contentLayout.getLayoutParams();
          params.width = CourierMainPageActivity.this.getScreenWidth();
          params.height = (params.width + 20);
          CourierMainPageActivity.this.contentLayout.setLayoutParams(params);
        }
      }
    });
    // Tapping the collect area behaves exactly like tapping displayIcon.
    collectLayout.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v) {
        CourierMainPageActivity.this.displayIcon.performClick();
      }
    });
    this.goToEvaluateButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v) {
      }
    });
    // ACTION_CALL starts the call directly instead of opening the dialer. Nothing happens while
    // phoneNumber is null or empty.
    this.phoneText.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v) {
        if ((CourierMainPageActivity.this.phoneNumber != null) && (!"".equals(CourierMainPageActivity.this.phoneNumber))) {
          Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + CourierMainPageActivity.this.phoneNumber));
          CourierMainPageActivity.this.startActivity(intent);
        }
      }
    });
    // Same call action as the phone text, for the icon next to it.
    phoneIcon.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v) {
        if ((CourierMainPageActivity.this.phoneNumber != null) && (!"".equals(CourierMainPageActivity.this.phoneNumber))) {
          Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + CourierMainPageActivity.this.phoneNumber));
          CourierMainPageActivity.this.startActivity(intent);
        }
      }
    });


    // Only an idle scroll is checked, so one fling produces at most one request, and loadingMore
    // blocks further triggers until the result arrives.
    this.evaluateListView.setOnScrollListener(new AbsListView.OnScrollListener()
    {
      public void onScrollStateChanged(AbsListView view, int scrollState) {
        if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) && (!CourierMainPageActivity.this.loadingMore)) {
          int firstVisibleItem = CourierMainPageActivity.this.evaluateListView.getFirstVisiblePosition();
          int lastVisibleItem = firstVisibleItem + CourierMainPageActivity.this.evaluateListView.getChildCount() - 1;
          int totalCount = CourierMainPageActivity.this.evaluateListView.getCount();
          // getCount() includes the header view and the load-more footer. With n reviews the last
          // review is at position n, which is count - 2. Paging starts when scrolling stops with
          // that row or the footer as the last visible row. For 10 reviews the count is 12 and the
          // trigger position is 10 or later.
          if (lastVisibleItem >= totalCount - 2) {
            // Both flags are set before the request goes out, so a second idle event cannot
            // request the same page twice.
            CourierMainPageActivity.this.loadingMore = true;
            CourierMainPageActivity.this.pageIndex += 1;
            CourierMainPageActivity.this.loadMoreLayout.setVisibility(View.VISIBLE);
            CourierMainPageActivity.this.loadReviews(CourierMainPageActivity.this.pageIndex, CourierMainPageActivity.this.pageSize);
          }
        }

      }

      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
      {
      }
    });
    this.evaluateListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      }
    });
    // The title-bar back arrow now goes through headerBackListener.
    setHeaderBackClickListener(this.headerBackListener);
  }

  /**
   * Requests courier details by order id and courier code; bindCourierInfo binds the result.
   */
  private void loadCourierInfo()
  {
    CourierInfoTask2 homeTask = new CourierInfoTask2();
    homeTask.setParams(this.prepareInfo.orderId, this.prepareInfo.courierCode);
    executeNetTask(homeTask);
  }

  /**
   * Requests the courier's track points with CourierTrackTask; the result drives refreshPage.
   */
  private void loadEvaluateList() {
    CourierTrackTask evaluateListTask = new CourierTrackTask();
    evaluateListTask.setCourierId(this.prepareInfo.courierId);
    executeNetTask(evaluateListTask);
  }

  private void loadReviewCount() {
    CourierReviewCountTask task = new CourierReviewCountTask();
    task.setCourierId(this.prepareInfo.courierId);
    executeNetTask(task);
  }

  /**
   * Page number and size are sent as strings, so the first page sends "1" and "10".
   */
  private void loadReviews(int pageIndex, int pageSize) {
    CourierReviewListTask reviewTask = new CourierReviewListTask();
    reviewTask.setParams(this.prepareInfo.courierId, pageIndex + "", pageSize + "");
    executeNetTask(reviewTask);
  }

  /**
   * Requests the order's logistics detail, whose evaluate flag decides whether the evaluate button
   * is shown.
   */
  private void loadLogistics()
  {
    LogisticsDetailTask logisticsTask = new LogisticsDetailTask();
    logisticsTask.setParams(this.prepareInfo.orderId, this.prepareInfo.courierId);
    executeNetTask(logisticsTask);
  }

  /**
   * Switches the review area by count. With no reviews it shows the compact header at width / 3 +
   * 20 high; otherwise it shows the list and labels at width + 20. On a 720-wide screen that is
   * 260 versus 740.
   */
  private void updateReviewState()
  {
    if (this.reviewCount <= 0) {
      this.tipText.setText(getResources().getString(R.string.eva_courier_review_see_more));
      this.reviewNumText.setVisibility(View.GONE);
      this.collectText.setText(getResources().getString(R.string.eva_courier_review_collect));
      this.evaluateListView.setVisibility(View.GONE);
      this.headViewLayout.setVisibility(View.VISIBLE);
      this.labelBlockView.setVisibility(View.GONE);
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)this.contentLayout.getLayoutParams();
      params.width = getScreenWidth();
      params.height = (params.width / 3 + 20);
      this.contentLayout.setLayoutParams(params);
    } else {
      this.reviewNumText.setVisibility(View.VISIBLE);
      this.tipText.setText(getResources().getString(R.string.eva_courier_review_see));
      // The count is put into the eva_courier_num pattern with MessageFormat, so the pattern takes
      // it as argument {0}.
      this.reviewNumText.setText(MessageFormat.format(getString(R.string.eva_courier_num), new Object[] { Integer.valueOf(this.reviewCount) }));
      this.collectText.setText(getResources().getString(R.string.eva_courier_review_collect_pin));
      this.evaluateListView.setVisibility(View.VISIBLE);
      this.labelBlockView.setVisibility(View.VISIBLE);
      this.headViewLayout.setVisibility(View.GONE);

      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)this.contentLayout.getLayoutParams();
      params.width = getScreenWidth();
      params.height = (params.width + 20);
      this.contentLayout.setLayoutParams(params);

      // The list gets the screen width and a height 70 pixels short on screens up to 540 wide, 150
      // short on wider ones. A 540-wide screen gives 470 and a 1080-wide screen gives 930.
      LinearLayout.LayoutParams parmas = (LinearLayout.LayoutParams)this.evaluateListView.getLayoutParams();

      parmas.width = getScreenWidth();

      if (getScreenWidth() <= 540)
        parmas.height = (getScreenWidth() - 70);
      else
        parmas.height = (getScreenWidth() - 150);
      this.evaluateListView.setLayoutParams(parmas);
    }

  }

  /**
   * Creates a new map controller on each call and sets the main point if one exists. The header
   * list and auto-advance start only when there are header points; with none, only the empty text
   * is shown.
   */
  private void refreshPage()
  {
    this.mapController = new CourierMapController(this, this.mapView);
    if(this.featuredItem != null){
    	mapController.setMainPoint(this.featuredItem);
    }    

    if (this.headerItems != null && this.headerItems.size() > 0)
    {
      this.mapController.setTrackPoints(headerItems);
      setupHeaderList();
      startAutoScroll();
      this.expandHeaderLayout.setVisibility(View.VISIBLE);
    } else {
      this.emptyText.setVisibility(View.VISIBLE);
    }
  }

  private void setupHeaderList() {
    // The header list shows headerItems directly, so the adapter redraws whatever selected flags
    // are set on those items.
    this.headerAdapter = new CourierTrackAdapter(this, this.headerItems);
    this.headerListView.setAdapter(this.headerAdapter);
    this.headerListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // currentPosition -1 means expandListIcon collapsed the list, and a tap then just hides
        // it. Otherwise the old item is unselected and the map moves to the tapped row.
        if (CourierMainPageActivity.this.mapController.currentPosition == -1)
        {
          CourierMainPageActivity.this.headerListView.setVisibility(View.GONE);
          CourierMainPageActivity.this.expandListIcon.setImageResource(R.drawable.expand_up);
        }
        else {
          CourierMainPageActivity.this.headerItems.get(CourierMainPageActivity.this.mapController.currentPosition).selected = false;
          CourierMainPageActivity.this.headerAdapter.setSelectedPosition(CourierMainPageActivity.this.mapController.currentPosition);
          CourierMainPageActivity.this.headerAdapter.setData(CourierMainPageActivity.this.headerItems);
          CourierMainPageActivity.this.headerAdapter.notifyDataSetChanged();
          CourierMainPageActivity.this.mapController.moveTo(position);
        }
      }
    });
    this.expandListIcon.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v) {
        // Expanding starts at position 0 if the list was collapsed, marks that item selected and
        // scrolls it into view. Collapsing sets currentPosition to -1, which item taps and
        // scrollToNext both read.
        if (CourierMainPageActivity.this.headerListView.getVisibility() == View.GONE) {
          CourierMainPageActivity.this.headerListView.setVisibility(View.VISIBLE);
          CourierMainPageActivity.this.expandListIcon.setImageResource(R.drawable.expand_down);
          if (CourierMainPageActivity.this.mapController.currentPosition == -1) {
            CourierMainPageActivity.this.mapController.currentPosition = 0;
          }
          CourierMainPageActivity.this.headerItems.get(CourierMainPageActivity.this.mapController.currentPosition).selected = true;
          CourierMainPageActivity.this.headerAdapter.setSelectedPosition(CourierMainPageActivity.this.mapController.currentPosition);
          CourierMainPageActivity.this.headerAdapter.setData(CourierMainPageActivity.this.headerItems);
          CourierMainPageActivity.this.headerAdapter.notifyDataSetChanged();

          int itemPosition = CourierMainPageActivity.this.headerListView.getFirstVisiblePosition();
          int item = CourierMainPageActivity.this.mapController.currentPosition;
          // A row below the first visible one is reached by a smooth scroll of whole row heights,
          // measured from the first child. With first visible 1 and current 4, the list scrolls by
          // three rows. Otherwise setSelection jumps straight to the row.
          if (itemPosition < item) {
        	  int diff = item - itemPosition;
        	  CourierMainPageActivity.this.headerListView.smoothScrollBy(diff * CourierMainPageActivity.this.headerListView.getChildAt(0).getHeight(), 0);
          }else{
        	  CourierMainPageActivity.this.headerListView.setSelection(item);
          }
        } else {
          CourierMainPageActivity.this.headerListView.setVisibility(View.GONE);
          CourierMainPageActivity.this.expandListIcon.setImageResource(R.drawable.expand_up);
          CourierMainPageActivity.this.mapController.currentPosition = -1;
        }
      }
    });
  }

  /**
   * The task only posts a message; the scroll itself runs on the main thread through handler. The
   * timer is created as a daemon and fires after four seconds and then every four seconds. An
   * existing timer is reused, so each call adds another periodic task to it.
   */
  private void startAutoScroll()
  {
    TimerTask task = new TimerTask()
    {
      public void run() {
        Message message = new Message();
        message.what = 0;
        CourierMainPageActivity.this.handler.sendMessage(message);
      }
    };
    if (this.autoScrollTimer == null) {
      this.autoScrollTimer = new Timer(true);
    }
    long speed = 4000;
    this.autoScrollTimer.schedule(task, speed, speed);
  }

  /**
   * Advances the map by one point and wraps from the last header item to the first: with four
   * items, position 3 goes to 0. A collapsed list's -1 becomes 0.
   */
  final void scrollToNext() {
    int currentPos = this.mapController.currentPosition;
    SuningLog.i("CourierMainPage", "currentPos" + currentPos);
    if (currentPos == this.headerItems.size() - 1) {
      currentPos = 0;
    }
    else {
      currentPos++;
    }
    this.mapController.moveTo(currentPos);
  }

  /**
   * Public so other objects can highlight a point. position must be a valid index into
   * headerItems; the list jumps straight to that row.
   */
  public void selectItem(int position) {
    this.headerItems.get(position).selected = true;
    this.headerAdapter.setSelectedPosition(position);
    this.headerAdapter.setData(this.headerItems);
    this.headerAdapter.notifyDataSetChanged();
    this.headerListView.setSelection(position);
  }

  /**
   * Cancelling drops every task scheduled on the timer. Clearing the field lets startAutoScroll
   * create a new timer.
   */
  public void stopAutoScroll() {
    if (this.autoScrollTimer != null) {
      this.autoScrollTimer.cancel();
      this.autoScrollTimer = null;
    }
  }

  @Override
  protected void onResume()
  {
    super.onResume();
  }

  @Override
  public void onDestroy() {
    // A timer can exist only after refreshPage has created a map controller, which is why the stop
    // is tied to that check. Removing all handler messages last drops any scroll the timer already
    // posted.
    super.onDestroy();
    if (this.mapView != null)
      this.mapView.onDestroy();
    if (this.mapController != null) {
      stopAutoScroll();
    }
    if (this.handler != null)
      this.handler.removeCallbacksAndMessages(null);
  }

  /**
   * Plays the slide-down-out animation on the given view. The listener is empty, so nothing hides
   * the view when the animation ends.
   */
  public void animateOutView(View anView, int flag)
  {
    Animation pushDownOutAnimation = AnimationUtils.loadAnimation(this, R.anim.activity_slide_dwon_out);

    pushDownOutAnimation.setAnimationListener(new Animation.AnimationListener()
    {
      public void onAnimationStart(Animation arg0)
      {
      }

      public void onAnimationEnd(Animation arg0)
      {
      }

      public void onAnimationRepeat(Animation arg0) {
      }
    });
    anView.startAnimation(pushDownOutAnimation);
  }

  /**
   * Plays the slide-down-in animation on the given view, with a listener that does nothing.
   */
  public void dispAnimal(View anView)
  {
    Animation pushDownOutAnimation = AnimationUtils.loadAnimation(this, R.anim.activity_slide_dwon_in);

    pushDownOutAnimation.setAnimationListener(new Animation.AnimationListener()
    {
      public void onAnimationStart(Animation arg0) {
      }

      public void onAnimationRepeat(Animation arg0) {
      }

      public void onAnimationEnd(Animation arg0) {
      }
    });
    anView.startAnimation(pushDownOutAnimation);
  }

  /**
   * Fills the profile area from courierDetail and stores the phone number for the call buttons. A
   * null courierDetail leaves every view as it was.
   */
  private void bindCourierInfo() {
    if (this.courierDetail != null)
    {
      // A missing head icon URL falls back to the bundled courier icon.
      if(!TextUtils.isEmpty(this.courierDetail.headerIconUrl)){
      	  Meteor.with(this).loadImage(this.courierDetail.headerIconUrl, this.courierHeadIcon);
      }else{
    	  this.courierHeadIcon.setImageResource(R.drawable.courier_icon);
      }
    
      setLabelIcon(this.courierDetail.giftCode, this.headerLevelIcon, this.productImageFrame);

      // The label block gets only labels with a positive use count, in the order received;
      // bindTags sorts separately for the four tag slots.
      List<CourierLabel> tags = filterValidItems(this.courierDetail.courierLabels);

      if ((tags != null) && (tags.size() > 0)) {
        this.labelBlockView.setVisibility(View.VISIBLE);
        this.labelAdapter.setData(tags);
        this.labelBlockView.setAdapter(this.labelAdapter);
      } else {
        this.labelBlockView.setVisibility(View.GONE);
      }
      setLevelIcon(this.courierDetail.level);
      this.nameText.setText(this.courierDetail.courierName);
      this.levelNameText.setText(this.courierDetail.levelName);
      this.phoneText.setText(this.courierDetail.phone);
      bindTags(this.courierDetail.courierLabels);
      SpannableStringBuilder style = new SpannableStringBuilder();
      // Each counter is built as prefix text, number and suffix text. The color span starts at a
      // fixed index and stops one or two characters before the end: 4 and 1 for service, 3 and 1
      // for sends, 1 and 2 for mileage. How much gets colored therefore depends on the prefix and
      // suffix string lengths.
      style.append(getResources().getString(R.string.serverse_me)).append(this.courierDetail.serviceCount).append(getResources().getString(R.string.ci));
      style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.video_color_txt)), 4, style.length() - 1, 33);
      this.serviceNumText.setText(style);
      SpannableStringBuilder style1 = new SpannableStringBuilder();
      style1.append(getResources().getString(R.string.send_sum)).append(this.courierDetail.sendCount).append(getResources().getString(R.string.dan));
      style1.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.video_color_txt)), 3, style1.length() - 1, 33);
      this.sendNumText.setText(style1);
      SpannableStringBuilder style2 = new SpannableStringBuilder();
      style2.append(getResources().getString(R.string.meter_sum)).append(this.courierDetail.mileage).append(getResources().getString(R.string.meter));
      style2.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.video_color_txt)), 1, style2.length() - 2, 33);
      this.meterNumText.setText(style2);

      this.phoneNumber = this.courierDetail.phone;
    }
  }

  /**
   * Keeps labels whose use count is above zero, in their original order. The input list must not
   * be null.
   */
  private List<CourierLabel> filterValidItems(List<CourierLabel> tags) {
    List<CourierLabel> filterList = new ArrayList<CourierLabel>();
    for (int i = 0; i < tags.size(); i++) {
      if (Integer.valueOf(tags.get(i).getUseCount()).intValue() > 0) {
        filterList.add(tags.get(i));
      }
    }
    return filterList;
  }

  private void bindTags(List<CourierLabel> tags) {
    if ((tags != null) && (tags.size() > 0)) {
      // Sorts the caller's list in place, highest count first, so courierDetail.courierLabels is reordered
      // too. The label list built earlier by filterValidItems is a separate list and keeps its own
      // order.
      Collections.sort(tags, new Comparator<CourierLabel>()
      {
        public int compare(CourierLabel leftItem, CourierLabel rightItem) {
          return rightItem.getUseCount()
            .compareTo(leftItem.getUseCount());
        }
      });
      List<CourierLabel> filterList = new ArrayList<CourierLabel>();
      for (int i = 0; i < tags.size(); i++) {
        if (Integer.valueOf(tags.get(i).getUseCount()).intValue() > 0) {
          filterList.add(tags.get(i));
        }
      }
      // Slots depend on how many labels have a positive count. One fills the second slot, two fill
      // the second and third, three fill the second through fourth, and four or more fill all
      // four. Texts come from the sorted list, so the highest counts are shown. A null or empty
      // list leaves the slots unchanged.
      if (filterList.size() <= 0) {
        this.firstTagText.setVisibility(View.INVISIBLE);
        this.secondTagText.setVisibility(View.INVISIBLE);
        this.thirdTagText.setVisibility(View.INVISIBLE);
        this.fourTagText.setVisibility(View.INVISIBLE);
      } else if (filterList.size() == 1) {
        this.firstTagText.setVisibility(View.INVISIBLE);
        this.secondTagText.setVisibility(View.VISIBLE);
        this.thirdTagText.setVisibility(View.INVISIBLE);
        this.fourTagText.setVisibility(View.INVISIBLE);
        this.secondTagText.setText(tags.get(0).getLabelName());
      }
      else if (filterList.size() == 2) {
        this.firstTagText.setVisibility(View.INVISIBLE);
        this.secondTagText.setVisibility(View.VISIBLE);
        this.thirdTagText.setVisibility(View.VISIBLE);
        this.fourTagText.setVisibility(View.INVISIBLE);
        this.secondTagText.setText(tags.get(0).getLabelName());
        this.thirdTagText.setText(tags.get(1).getLabelName());
      }
      else if (filterList.size() == 3) {
        this.firstTagText.setVisibility(View.INVISIBLE);
        this.secondTagText.setVisibility(View.VISIBLE);
        this.thirdTagText.setVisibility(View.VISIBLE);
        this.fourTagText.setVisibility(View.VISIBLE);
        this.secondTagText.setText(tags.get(0).getLabelName());
        this.thirdTagText.setText(tags.get(1).getLabelName());
        this.fourTagText.setText(tags.get(2).getLabelName());
      } else if (filterList.size() >= 4) {
        this.firstTagText.setVisibility(View.VISIBLE);
        this.secondTagText.setVisibility(View.VISIBLE);
        this.thirdTagText.setVisibility(View.VISIBLE);
        this.fourTagText.setVisibility(View.VISIBLE);
        this.firstTagText.setText(tags.get(0).getLabelName());
        this.secondTagText.setText(tags.get(1).getLabelName());
        this.thirdTagText.setText(tags.get(2).getLabelName());
        this.fourTagText.setText(tags.get(3).getLabelName());
      }
    }
  }

  /**
   * Maps level strings 1 to 10 to icons. Any other value, null included, keeps the previous
   * levelResId.
   */
  private void setLevelIcon(String value) {
    if ("1".equals(value)) {
      this.levelResId = R.drawable.level1;
    } else if ("2".equals(value)) {
      this.levelResId = R.drawable.level2;
    } else if ("3".equals(value)) {
      this.levelResId = R.drawable.level3;
    } else if ("4".equals(value)) {
      this.levelResId = R.drawable.level4;
    } else if ("5".equals(value)) {
      this.levelResId = R.drawable.level5;
    } else if ("6".equals(value)) {
      this.levelResId = R.drawable.level6;
    } else if ("7".equals(value)) {
      this.levelResId = R.drawable.level7;
    } else if ("8".equals(value)) {
      this.levelResId = R.drawable.level8;
    } else if ("9".equals(value)) {
      this.levelResId = R.drawable.level9;
    } else if ("10".equals(value)) {
      this.levelResId = R.drawable.level10;
    }
    this.levelIcon.setImageResource(this.levelResId);
  }

  /**
   * Picks the gift icon for codes 1 to 8 and falls back to the none icon. The dialog is opened in
   * every case, so even a missing gift code shows a dialog.
   */
  private void setEvaluateIcon(String value) {
    int labelResId = R.drawable.evaluate_none;
    if ("1".equals(value)) {
      labelResId = R.drawable.evaluate_love_gridfriend;
    } else if ("2".equals(value)) {
      labelResId = R.drawable.evaluate_flower;
    } else if ("3".equals(value)) {
      labelResId = R.drawable.evaluate_gridfriend;
    } else if ("4".equals(value)) {
      labelResId = R.drawable.evaluate_car;
    } else if ("5".equals(value)) {
      labelResId = R.drawable.evaluate_shit;
    } else if ("6".equals(value)) {
      labelResId = R.drawable.evaluate_ship;
    } else if ("7".equals(value)) {
      labelResId = R.drawable.evaluate_gift_beer;
    } else if ("8".equals(value)) {
      labelResId = R.drawable.evaluate_quantou;
    }
    showEvaluateDialog(labelResId);
  }

  /**
   * The frame is hidden unless value is exactly one digit, so an empty value or 10 hides it, while
   * 1 to 8 select their small icon and show the frame.
   */
  public void setLabelIcon(String value, HeaderImageView icon, FrameLayout frame) {
    int labelResId = -1;
    if ((TextUtils.isEmpty(value)) || (!value.matches("[0-9]"))) {
      frame.setVisibility(View.GONE);
    } else {
      if ("1".equals(value)) {
        labelResId = R.drawable.heart_1;
      } else if ("2".equals(value)) {
        labelResId = R.drawable.small_flower;
      } else if ("3".equals(value)) {
        labelResId = R.drawable.gf_1;
      } else if ("4".equals(value)) {
        labelResId = R.drawable.small_supercar;
      } else if ("5".equals(value)) {
        labelResId = R.drawable.shit_1;
      } else if ("6".equals(value)) {
        labelResId = R.drawable.ship_1;
      } else if ("7".equals(value)) {
        labelResId = R.drawable.beer_1;
      } else if ("8".equals(value)) {
        labelResId = R.drawable.quantou_1;
      }

      icon.setImageResource(labelResId);
      frame.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Evaluate flag 0 shows the evaluate button, while 1 or any other value hides it. A null result
   * or status leaves the button untouched.
   */
  private void updateGoToButton(CourierInfo courierInfo)
  {
    if (courierInfo != null) {
      LogisticsStatus logistics = courierInfo.getLogisticsStatus();
      if (logistics != null)
        if (logistics.getEvaluateFlag() == 1)
          this.goToEvaluateButton.setVisibility(View.GONE);
        else if (logistics.getEvaluateFlag() == 0)
          this.goToEvaluateButton.setVisibility(View.VISIBLE);
        else
          this.goToEvaluateButton.setVisibility(View.GONE);
    }
  }

  /**
   * Each call replaces the dialog reference. When a submitted evaluation's dialog closes, the
   * counters and the expand icon animate back to zero vertical translation over one second.
   */
  private void showEvaluateDialog(int labelResId)
  {
    this.evaluateDialog = new EvaluateIconDialog(this, labelResId);
    this.evaluateDialog.setOnCloseListener(new DialogInterface.OnDismissListener()
    {
      public void onDismiss(DialogInterface dialog) {
        if (CourierMainPageActivity.this.submitted) {
          // Property animators need API 11. Older versions use a view animation that is kept after
          // it ends, and then lay the two views out again at shifted positions.
          if (Build.VERSION.SDK_INT >= 11) {
            ObjectAnimator rightAnimation = ObjectAnimator.ofFloat(CourierMainPageActivity.this.expandReviewIcon, "translationY", new float[] { 0.0F });
            ObjectAnimator leftAnimation = ObjectAnimator.ofFloat(CourierMainPageActivity.this.numLayout, "translationY", new float[] { 0.0F });
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(new Animator[] { leftAnimation, rightAnimation });
            animatorSet.setDuration(1000L);
            animatorSet.addListener(new Animator.AnimatorListener()
            {
              public void onAnimationStart(Animator animation) {
              }

              public void onAnimationRepeat(Animator animation) {
              }

              public void onAnimationEnd(Animator animation) {
              }

              public void onAnimationCancel(Animator animation) {
              }
            });
            animatorSet.start();
          } else {
            Animation translateAnimation = AnimationUtils.loadAnimation(CourierMainPageActivity.this, R.anim.reset_position);
            translateAnimation.setFillAfter(true);
            translateAnimation.setAnimationListener(new Animation.AnimationListener()
            {
              public void onAnimationStart(Animation animation) {
              }

              public void onAnimationRepeat(Animation animation) {
              }

              public void onAnimationEnd(Animation animation) {
                CourierMainPageActivity.this.expandReviewIcon.layout(CourierMainPageActivity.this.expandReviewIcon.getLeft(), CourierMainPageActivity.this.expandReviewIcon.getTop() - 20, CourierMainPageActivity.this.expandReviewIcon.getWidth(), CourierMainPageActivity.this.expandReviewIcon.getHeight());
                CourierMainPageActivity.this.numLayout.layout(CourierMainPageActivity.this.numLayout.getLeft() - 30, CourierMainPageActivity.this.numLayout.getTop(), CourierMainPageActivity.this.numLayout.getWidth(), CourierMainPageActivity.this.numLayout.getHeight());
              }
            });
            CourierMainPageActivity.this.expandReviewIcon.setAnimation(translateAnimation);
            CourierMainPageActivity.this.numLayout.setAnimation(translateAnimation);
            translateAnimation.start();
          }
        }
      }
    });
    this.evaluateDialog.setCancelable(true);
    this.evaluateDialog.show();
  }

  /**
   * CLEAR_TOP with SINGLE_TOP reuses a list activity already in the task, closing everything above
   * it and delivering this intent to it instead of creating a new one. The extras ask the list to
   * reload and start at index; every caller here passes 0.
   */
  final void openWaitEvaluateList(int index)
  {
    Intent intent = new Intent(this, WaitEvaluateListActivity.class);
    intent.putExtra("updateAgain", true);
    intent.putExtra("fromFlag", "GoodsEvaluateSuccessActivitys");
    intent.putExtra("startIndex", index);
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    startActivity(intent);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The repeat check schedules this only once per press. Back still
    // goes to super, which finishes by default, and the delayed run then opens the list and calls
    // finish again.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0) &&
      (this.submitted)) {
      // This Handler uses the looper of the thread handling the key, so the list opens on the main
      // thread 200 ms after the press.
      Handler mHandler = new Handler();
      mHandler.postDelayed(new Runnable()
      {
        public void run() {
          CourierMainPageActivity.this.openWaitEvaluateList(0);
          CourierMainPageActivity.this.finish();
        }
      }
      , 200L);
    }

    return super.onKeyDown(keyCode, event);
  }
}
