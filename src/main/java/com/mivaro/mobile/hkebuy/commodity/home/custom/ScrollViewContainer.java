/*
 * Stacks two child views vertically and lets a vertical drag move between them as two pages. The
 * shared offset mMoveLen runs from 0 (top page shown) to minus the container height (bottom page
 * shown). dispatchTouchEvent adds finger movement to that offset only while the touch listeners
 * have set canPullUp or canPullDown. On release it picks AUTO_UP or AUTO_DOWN from velocity and
 * distance. HandlerTimer then posts main-thread messages that step the offset until it reaches a
 * bound, and onLayout moves both children by the offset and reports page changes to the listener.
 */
package com.mivaro.mobile.hkebuy.commodity.home.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.statistics.StatisticsTools;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 滑动控件之间的切换
 */
public class ScrollViewContainer extends RelativeLayout {
	private static final String TAG = "ScrollViewContainer";
	private View topView;// 上面view
	private View bottomparentView;// 下面view
	private View bottomView;
	private View arrow;

	private OnPageChangedListener mOnPageChangedListener;
	private boolean isMeasured = false;
	// 上下滑动状态信息
	private int state = TAG_HAS_CHANGE;
	/**
	 * These arrow tag values are also used as the initial state; 2 equals DONE, so the handler
	 * treats a fresh container as idle.
	 */
	private static final int TAG_NOT_CHANGE = 1;
	private static final int TAG_HAS_CHANGE = 2;

	// / 上滑动状态
	private static final int AUTO_UP = 0;
	// / 下滑动状态
	private static final int AUTO_DOWN = 1;
	// 结束状态
	private static final int DONE = 2;
	// / 记录上下滑动的位置
	private int mCurrentViewIndex = 0;
	// 当状态改变的时候需要记录上一状态的数据用于比较
	private int temporaryIndex = 0;
	// 按下手指的坐标
	private float mLastY;
	private float mLastX;
	// 纵轴移动的距离
	private float mMoveLen;

	// / 滑动速度
	private static final float SPEED = 6.5F;
	/**
	 * Drag threshold in pixels. A slow release at least 50 px past the page's edge completes the
	 * switch; for example, an offset of -60 from the top page leads to AUTO_UP.
	 */
	private static final int MaxSize = 50;
	// 滑动到什么位置才触发事件
	private boolean canPullUp = false;
	private boolean canPullDown = false;

	private HandlerTimer mTimer;

	private RotateAnimation mFlipUpAnimation;
	private RotateAnimation mFlipDownAnimation;

	private static final long DURATION = 250;

	/**
	 * True while a finger is down; onLayout holds back page-change callbacks until it is false.
	 */
	private boolean isPess = false;

	private float yDistance, xDistance, yLast, xLast;
	
	/**
	 * Extra downward shift applied to both children in onLayout once the bottom page has been
	 * reported.
	 */
	private int reserveHeight = 0;
	/**是否分发事件*/
	public boolean isdispatch = false;
	
	/**
	 * 0 means the gesture may still drag the pages. A second pointer sets it to -1, and a move
	 * that is not a pull increments it, so the rest of that gesture is ignored until the next
	 * ACTION_DOWN.
	 */
	private int mEvents;
	private VelocityTracker vt;

	public ScrollViewContainer(Context context) {
		super(context);
		init();
	}

	public ScrollViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ScrollViewContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void setOnPageChangedListener(OnPageChangedListener listener) {
		mOnPageChangedListener = listener;
	}

	/**
	 * Drops queued step messages and the listener so neither runs after the owner is gone.
	 */
	public void onDestroy() {
		if (null != handler) {
			handler.removeCallbacksAndMessages(null);
		}
		mOnPageChangedListener = null;
	}

	/**
	 * Each message moves the offset 6.5 px toward its target and re-lays out. With a height of 800
	 * and a start of -60, AUTO_UP takes about 114 ticks. Reaching a bound sets DONE and the page
	 * index, and the next message then cancels the timer task.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(android.os.Message msg) {
			if (state == AUTO_UP) {
				mMoveLen -= SPEED;
				if (mMoveLen <= -getMeasuredHeight()) {
					mMoveLen = -getMeasuredHeight();
					state = DONE;
					mCurrentViewIndex = 1;

				}
			} else if (state == AUTO_DOWN) {
				mMoveLen += SPEED;
				if (mMoveLen >= 0) {
					mMoveLen = 0;
					state = DONE;
					mCurrentViewIndex = 0;

				}
			} else {
				mTimer.cancel();
			}
			requestLayout();
		}
	};

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked(); // 获取动作
		// The paging logic runs only when isdispatch is off, unless topView is a ScrollView at
		// scrollY 0, which goes straight to the default dispatch.
		if(!isdispatch && (topView==null || !(topView instanceof ScrollView) || topView.getScrollY()>0)){
		switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				isPess = true;
				if (null == vt) {
					vt = VelocityTracker.obtain();
				} else {
					vt.clear();
				}
				vt.addMovement(ev);
				mLastX = ev.getX();
				mLastY = ev.getY();
				mEvents = 0;
				break;
			// Falls through, so a second finger going down or up disables dragging for the
			// gesture.
			case MotionEvent.ACTION_POINTER_DOWN:

			case MotionEvent.ACTION_POINTER_UP:
				mEvents = -1;
				break;
			case MotionEvent.ACTION_MOVE:
				float x = ev.getX();
				float y = ev.getY();
				// A mostly horizontal move is still delivered to the children, but the container
				// reports it as unhandled.
				if (Math.abs(mLastX - x) > Math.abs(mLastY - y)) {
					super.dispatchTouchEvent(ev);
					return false;
				}
				if(vt != null){
					vt.addMovement(ev);
				}
				// A CommodityPullScrollView supplies its own flag, which replaces the value set by
				// topViewTouchListener.
				if(topView instanceof CommodityPullScrollView){
					canPullUp = ((CommodityPullScrollView)topView).getFlagcanPullUp();
				}
				// Dragging from the top page adds each move's delta and clamps the offset to the
				// range from -height to 0.
				if (canPullUp && mCurrentViewIndex == 0 && mEvents == 0) {
					mMoveLen += ev.getY() - mLastY;
					if (mMoveLen > 0) {// 上滑动作
						mMoveLen = 0;
						mCurrentViewIndex = 0;

					} else if (mMoveLen < -getMeasuredHeight()) {// 下滑动作
						mMoveLen = -getMeasuredHeight();
						mCurrentViewIndex = 1;
					}
				
					// Once the drag passes 8 px, the event is turned into a cancel so the children
					// stop their own press or scroll handling.
					if(mMoveLen<-8){
						ev.setAction(MotionEvent.ACTION_CANCEL);
					}

					if (mMoveLen <= -MaxSize) {
						changarrow(TAG_NOT_CHANGE);
					} else {
						changarrow(TAG_HAS_CHANGE);
					}
				} else if (canPullDown && mCurrentViewIndex == AUTO_DOWN
						&& mEvents == 0) {
					// Dragging from the bottom page uses the same clamp; the event is cancelled
					// once the offset is more than 8 px above -height.
					mMoveLen += ev.getY() - mLastY;
					if (mMoveLen < -getMeasuredHeight()) {
						mMoveLen = -getMeasuredHeight();
						mCurrentViewIndex = 1;
					} else if (mMoveLen > 0) {
						mMoveLen = 0;
						mCurrentViewIndex = 0;
					}
					if(mMoveLen>8-getMeasuredHeight()){
						ev.setAction(MotionEvent.ACTION_CANCEL);
					}

					if (mMoveLen > -getMeasuredHeight() + MaxSize) {
						changarrow(TAG_HAS_CHANGE);
					} else {
						changarrow(TAG_HAS_CHANGE);
					}
				} else {
					mEvents++;
				}
				// Updated on every move so that each delta covers only one event.
				mLastY = ev.getY();
				requestLayout();
				break;
			case MotionEvent.ACTION_UP:
				isPess = false;
				mLastY = ev.getY();
				// No tracker means no ACTION_DOWN was recorded on this path, so the event is
				// simply forwarded.
				if (vt == null) {
					  try {
						super.dispatchTouchEvent(ev);
					} catch (Exception e) {
				    	  SuningLog.e(TAG, e);
					}
					return true;
				}
				vt.addMovement(ev);
				// Velocity is in pixels per 700 ms; the 500 threshold below uses the same unit.
				vt.computeCurrentVelocity(700);
				float yVelocity = vt.getYVelocity();
				// Nothing is animated when the release lands exactly on a page.
				if(mMoveLen!=0 && mMoveLen!=-getMeasuredHeight()){
				// A slow release is judged by distance from the page last reported. With a height
				// of 800 starting from the bottom, an offset of -740 goes back to the top, while
				// -760 stays on the bottom.
				if (Math.abs(yVelocity) < 500) {// 500边界 轻微拖动-归位
					if (temporaryIndex == 0) {
						if (mMoveLen <= -MaxSize) {//MaxSize边界值
							state = AUTO_UP;
						} else {
							state = AUTO_DOWN;
						}
					} else if (temporaryIndex == 1) {
						if (mMoveLen > -getMeasuredHeight() + MaxSize) {
							state = AUTO_DOWN;
						} else {
							state = AUTO_UP;
						}
					}
				} else {// 重度拖动
					// A negative velocity means the finger moved upward, which reveals the bottom
					// page.
					if (yVelocity < 0) {
						state = AUTO_UP;
					} else {
						state = AUTO_DOWN;
					}
				}
				mTimer.schedule(2);
				try{
				vt.recycle();  
				vt = null;
				}catch (Exception e) {
					  SuningLog.e(TAG, e);
				}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				break;
			default:
				break;
		}
	
				// Even when handled here, the event, possibly rewritten as a cancel, is passed on
				// to the children and reported as consumed.
				try {
					super.dispatchTouchEvent(ev);
				} catch (Exception e) {
			    	  SuningLog.e(TAG, e);
				}
			    return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(isdispatch){
			return super.onInterceptTouchEvent(ev);
		}
		// Sums the absolute x and y travel since ACTION_DOWN and never intercepts while the
		// horizontal total is larger.
		int action = ev.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				yDistance = xDistance = 0;
				xLast = ev.getX();
				yLast = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				final float curX = ev.getX();
				final float curY = ev.getY();
				xDistance += Math.abs(curX - xLast);
				yDistance += Math.abs(curY - yLast);
				xLast = curX;
				yLast = curY;
				if (xDistance > yDistance) {
					return false;
				}
		}
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * Estimates the list's scrolled pixels by assuming every row has the first child's height. For
	 * example, position 3, height 100 and top -20 give 320; an empty list gives 0.
	 */
	private int getScrollY(ListView listView) {
		View c = listView.getChildAt(0);
		if (c == null) {
			return 0;
		}
		int firstVisiblePosition = listView.getFirstVisiblePosition();
		int top = c.getTop();
		return -top + firstVisiblePosition * c.getHeight();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		int topHeight = (int) mMoveLen;
		// 滑动距离改变通知
		if (null != mOnPageChangedListener
				&& (temporaryIndex != mCurrentViewIndex) && !isPess) {
			// temporaryIndex records the last page reported, so the listener fires once per switch
			// and only after the finger lifts.
			temporaryIndex = mCurrentViewIndex;
			mOnPageChangedListener.onPageChanged(mCurrentViewIndex);
		}

		// 响应滑动事件
		if (mMoveLen < 0 && temporaryIndex == AUTO_DOWN) {
			topHeight = (int) (mMoveLen + reserveHeight);
		}
		if (topView != null) {
			// The top child is shifted by the offset, and the bottom child starts where the top
			// one ends, so they slide together.
			topView.layout(0, topHeight, getMeasuredWidth(), topHeight + topView.getMeasuredHeight());
		}
		if (null != bottomparentView && null != topView) {
			bottomparentView.layout(0, topHeight + topView.getMeasuredHeight(), getMeasuredWidth(), topHeight + topView.getMeasuredHeight() + bottomparentView.getMeasuredHeight());
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Children are captured only on the first measure; setbottomScrollView can replace them
		// later.
		if (!isMeasured) {
			isMeasured = true;
			topView = getChildAt(0);
			bottomparentView = getChildAt(1);
		}
	}
	
	/**
	 * Allows a pull up only when the scroll view is at the bottom of its content and the top page
	 * is shown. Returning false leaves normal scrolling intact.
	 */
	private final View.OnTouchListener topViewTouchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent ev) {
			int action = ev.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_MOVE:
				ScrollView topScrollView = (ScrollView) v;
				int sy = topScrollView.getScrollY();
				int height = topScrollView.getChildAt(0).getMeasuredHeight();
				canPullUp = (sy >= (height-topScrollView.getMeasuredHeight())&&mCurrentViewIndex == 0);
				break;

			default:
				break;
			}
			return false;
		}
	};
	
	private final View.OnTouchListener bottomWebViewTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent ev) {
			int action = ev.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_MOVE:
				WebView webView = (WebView)v;
				// Allows a pull down only within 2 px of the web page's top while the bottom page
				// is shown.
				canPullDown = (webView.getScrollY() <= 2 && mCurrentViewIndex == AUTO_DOWN);
				break;
			default:
				break;
			}
			return false;
		}
	};

	private final View.OnTouchListener bottomListViewTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent ev) {
			int action = ev.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_MOVE:
				ListView listView = (ListView)v;
				// Same rule as for the web view, using the estimated list scroll.
				canPullDown = (getScrollY(listView) <= 2 && mCurrentViewIndex == AUTO_DOWN);
				break;
			default:
				break;
			}
			return false;
		}
	};

	public void setbottomWebView(View view) {
		bottomView = view;
		bottomView.setOnTouchListener(bottomWebViewTouchListener);
	}
	
	public void setbottomListView(View view) {
		bottomView = view;
		bottomView.setOnTouchListener(bottomListViewTouchListener);
	}
	
	/**
	 * Registers the top scroll view, the bottom container and the arrow. The arrow tag must be an
	 * Integer because changarrow unboxes it.
	 */
	public void setbottomScrollView(ScrollView scrollView, RelativeLayout bottomLold, View arrowView) {
		arrow = arrowView;
		topView = scrollView;
		bottomparentView = bottomLold;
		topView.setOnTouchListener(topViewTouchListener);
		arrowView.setTag(DONE);
	}

	/**
	 * The arrow tag remembers the last flip, so each rotation starts only when the requested state
	 * differs from the stored one.
	 */
	private void changarrow(int op) {
	
		if (null != arrow) {
			int flag = (Integer) arrow.getTag();
			// 这里是第一次向下翻,或没过时向上翻过,此时允许执行翻转动画,改变状态
			if (flag != TAG_HAS_CHANGE && op == TAG_NOT_CHANGE) {
				arrow.setTag(TAG_HAS_CHANGE);
				arrow.clearAnimation();
				arrow.startAnimation(mFlipDownAnimation);
			} else if (flag != TAG_NOT_CHANGE && op == TAG_HAS_CHANGE) {
				// 这里是第一次向上翻或 没过时向下翻过,此时允许执行翻转动画
				// 改变状态
				arrow.setTag(TAG_NOT_CHANGE);
				arrow.clearAnimation();
				arrow.startAnimation(mFlipUpAnimation);

			}
		}
	}

	/**
	 * 定时器
	 */
	static class HandlerTimer {

		private Timer timer;
		private HandlerTimerTask timerTask;
		private Handler handler;

		public HandlerTimer(Handler handler) {
			this.handler = handler;
			timer = new Timer();
		}

		/**
		 * Cancels any running task first so that only one stepper runs. Messages start immediately
		 * and repeat every period ms on the Timer thread, and the handler moves that work to the
		 * main looper.
		 */
		public void schedule(long period) {
			if (timerTask != null) {
				timerTask.cancel();
				timerTask = null;
			}
			timerTask = new HandlerTimerTask(handler);
			timer.schedule(timerTask, 0, period);
		}

		public void cancel() {
			if (timerTask != null) {
				timerTask.cancel();
				timerTask = null;
			}
		}

		class HandlerTimerTask extends TimerTask {

			private Handler handler;

			public HandlerTimerTask(Handler handler) {
				this.handler = handler;
			}

			@Override
			public void run() {
				// The message carries no data; the handler acts on the container's state alone.
				handler.obtainMessage().sendToTarget();
			}
		}
	}

	private void init() {
		mTimer = new HandlerTimer(handler);
		// Both flips are 250 ms linear rotations about the arrow's centre, and fillAfter keeps the
		// final angle.
		mFlipDownAnimation = new RotateAnimation(0, 180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mFlipDownAnimation.setInterpolator(new LinearInterpolator());
		mFlipDownAnimation.setDuration(DURATION);
		mFlipDownAnimation.setFillAfter(true);
		mFlipUpAnimation = new RotateAnimation(180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mFlipUpAnimation.setInterpolator(new LinearInterpolator());
		mFlipUpAnimation.setDuration(DURATION);
		mFlipUpAnimation.setFillAfter(true);
	}

	/**
	 * 滑动切换监听
	 */
	public interface OnPageChangedListener {
		/**
		 * index is 0 for the top page and 1 for the bottom page.
		 */
		void onPageChanged(int index);
	}

	/**
	 * Records a click statistic, animates back to the top page, resets the top view's scroll and
	 * clears both pull flags.
	 */
	public void scrollTop() {
		StatisticsTools.setClickEvent("1210149");
		state = AUTO_DOWN;
		mTimer.schedule(2);
		if (topView != null) {
			topView.scrollTo(0, 0);
		}
		canPullUp = false;
		canPullDown = false;
	}

	public void setReserveHeight(int reserveHeight) {
		this.reserveHeight = reserveHeight;
	}
	
}
