/*
 * Adds a pull-down header to a ScrollView: init takes the first LinearLayout inside the content
 * LinearLayout as the header, hides it with a negative top margin equal to its height, and
 * installs a touch listener that maps drag distance to that margin. The margin picks the state: at
 * or below 0 PULL_To_REFRESH, above 0 RELEASE_To_REFRESH, above tuijianHeight PULL_To_RECOMMEND.
 * Releasing in the last two calls onRefresh or onRecommend and pins the header open;
 * onRefreshComplete then returns to DONE, which slides the header back with a Handler loop.
 * changeHeaderViewByState redraws the header for each state.
 */
package com.mivaro.mobile.hkebuy.commodity.home.custom;

import android.content.Context;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.util.ClickStatHelper;
import com.mivaro.mobile.statistics.StatisticsTools;

/**
 * 下拉刷新
 */
public class CommodityPullScrollView extends ScrollView {

    // 定义header view
    private LinearLayout header = null;

    // 下拉起始的Y坐标
    public int beginY;
    private final Context mContext;
    // 定义header的高度
    private int headerHeight;
    // 当前状态
    private int headerState = DONE;
    // 最后一次进入刷新时候的距离header高度的差值
    private int lastHeaderPadding;
    // 用于标记是否正在下拉
    private boolean isBack;
    /**
     * Header states held in headerState; the touch listener also compares against the literal 2,
     * which is REFRESHING.
     */
    private static final int RELEASE_To_REFRESH = 0;
    private static final int PULL_To_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int DONE = 3;
    private static final int PULL_To_RECOMMEND = 4;
    private static final int REFRESHING_RECOMMEND = 5;// 看店长推荐拉回效果
    /**
     * Current top margin of the spring-back loop, seeded from lastHeaderPadding when DONE starts
     * it and moved toward -headerHeight by the runnable.
     */
    private int MaxHeight = 0;
    /**
     * Pixel threshold for the header top margin; a pull that pushes the margin past it switches to
     * PULL_To_RECOMMEND instead of a refresh.
     */
    private int tuijianHeight = 80;// 触发推荐界面的距离

    // 下拉箭头
    private ImageView arrowImg, arrowImgBack;
    private TextView tipsTxt;
    // 动画
    private RotateAnimation mLionFlipAnimation;



    /**
     * 回弹效果实现
     */
    private final Handler myHandler = new Handler();
    /**
     * Each tick moves the margin 20 px further up, or snaps it to -headerHeight once within 5 px
     * of that, and reschedules itself every 20 ms until the header is hidden. With headerHeight
     * 100 from margin 0: -20, -40, -60, -80, then -100 and stop.
     */
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (Math.abs(MaxHeight - 5) > headerHeight) {
                MaxHeight = -1 * headerHeight;
            } else {
                MaxHeight = MaxHeight - 20;
            }
            lastHeaderPadding = MaxHeight;
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) header.getLayoutParams();
            layoutParams.topMargin = lastHeaderPadding;
            header.setLayoutParams(layoutParams);
            if (headerHeight > Math.abs(MaxHeight)) {
                myHandler.postDelayed(this, 20);
            }
        }
    };

    public CommodityPullScrollView(Context context) {
        super(context);
        mContext = context;
    }

    public CommodityPullScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public CommodityPullScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * Recomputed on every touch: true when scrollY has reached content height minus view height,
     * meaning the content is scrolled to its bottom.
     */
    private boolean canPullUp;

    public boolean getFlagcanPullUp() {
        return canPullUp;
    }

    /**
     * Must be called after the content is inflated, as no constructor calls it. It expects the
     * first child to be a LinearLayout whose first child is a LinearLayout header holding the
     * commodity_pull_ig1, commodity_pull_ig2 and commodity_pull_header_hint views. measureView
     * runs first because the header may not be laid out yet, so its measured height would
     * otherwise be 0.
     */
    public void init() {
        if (getChildCount() > 0) {// 检查这个view有没有子view
            if (getChildAt(0) instanceof LinearLayout) {// 检查这个子view是不是viewgroup
                LinearLayout lyt = (LinearLayout) getChildAt(0);// 如果是
                if (lyt.getChildCount() > 0) {// 检查这个viewgroup有没有子view
                    if (lyt.getChildAt(0) instanceof LinearLayout) {// 检查这个子view是不是viewgroup
                        header = (LinearLayout) lyt.getChildAt(0);// 找到第一个viewgroup
                    }
                }
                // 设置header
                measureView(header);
                // 此类内部对header的初始化
                headerHeight = header.getMeasuredHeight();
                // 给header上方设置一个负的偏移量，达到刚开始时候header不显示
                lastHeaderPadding = headerHeight * -1;
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) header.getLayoutParams();
                lp.topMargin = lastHeaderPadding;
                header.setLayoutParams(lp);
                // 初始化下拉箭头
                arrowImgBack = (ImageView) findViewById(R.id.commodity_pull_ig1);
                arrowImg = (ImageView) findViewById(R.id.commodity_pull_ig2);
                tipsTxt = (TextView) findViewById(R.id.commodity_pull_header_hint);
                // 初始化动画
                mLionFlipAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                        0.5f);
                mLionFlipAnimation.setInterpolator(new LinearInterpolator());
                mLionFlipAnimation.setDuration(1000);
                mLionFlipAnimation.setRepeatCount(Animation.INFINITE);
                mLionFlipAnimation.setRepeatMode(Animation.INFINITE);
                // 监听下拉、上滑。
                setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // 判断是否滑到最底部
                        canPullUp = getScrollY() >= (getChildAt(0).getMeasuredHeight() - getMeasuredHeight());
                        // Returning true from this listener keeps ScrollView's own scrolling from
                        // running for the event, which the return below does while the header is
                        // pulled down and not refreshing.
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_UP:
                                // A release during REFRESHING changes nothing;
                                // REFRESHING_RECOMMEND has no case in the inner switch, so it is
                                // also left as is.
                                if (headerState == REFRESHING) {
                                    break;
                                }
                                switch (headerState) {
                                    case DONE:
                                        break;
                                    case PULL_To_REFRESH:
                                        headerState = DONE;
                                        changeHeaderViewByState();
                                        break;
                                    // Released with the margin above 0: switch to REFRESHING,
                                    // which pins the margin at 0, and ask the listener to reload;
                                    // isBack is cleared so the next pull redraws
                                    // RELEASE_To_REFRESH again.
                                    case RELEASE_To_REFRESH:
                                        isBack = false;
                                        headerState = REFRESHING;
                                        changeHeaderViewByState();
                                        if (mOnRefreshListener != null) {
                                            mOnRefreshListener.onRefresh();
                                        }
                                        break;
                                    case PULL_To_RECOMMEND:
                                        headerState = REFRESHING_RECOMMEND;
                                        changeHeaderViewByState();
                                        if (mOnRefreshListener != null) {
                                            mOnRefreshListener.onRecommend();
                                        }
                                }
                                break;
                            // Offsetting by 1.5 times scrollY means a pull that starts while
                            // scrolled down must first cover that extra distance before moveY
                            // turns positive; at scrollY 0, beginY is just the touch Y.
                            case MotionEvent.ACTION_DOWN:
                                // 此时的y值是包含了ScrollView滑动的距离 我们的下拉应该是通过
                                beginY = (int) ((int) event.getY() + getScrollY() * 1.5);
                                break;
                            // A pull is handled only at the top of the scroll or while the header
                            // is already partly shown, and never in the two refreshing states.
                            case MotionEvent.ACTION_MOVE:
                                // 其实就是要让下拉要越拉越难拉 根据下拉移动的距离来缩小偏移量
                                if ((getScrollY() == 0 || lastHeaderPadding > headerHeight * -1) && headerState != 2
                                        && headerState != REFRESHING_RECOMMEND) {
                                    arrowImgBack.clearAnimation();
                                    // 这里要再Y轴上加上scrollview移动的距离
                                    int moveY = (int) (event.getY() - beginY);
                                    onListViewTopChanged(moveY);
                                    if (moveY > 0) {
                                        // The margin grows at half the finger's travel. With
                                        // headerHeight 100 and tuijianHeight 80: a 150 px drag
                                        // gives -25 (PULL_To_REFRESH), 300 px gives 50
                                        // (RELEASE_To_REFRESH), 400 px gives 100
                                        // (PULL_To_RECOMMEND).
                                        lastHeaderPadding = moveY / 2 + headerHeight * -1;// 设置偏移量为下拉高度的一半
                                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) header.getLayoutParams();
                                        lp.topMargin = lastHeaderPadding;
                                        header.setLayoutParams(lp);
                                        if (lastHeaderPadding > tuijianHeight) {
                                            headerState = PULL_To_RECOMMEND;
                                            changeHeaderViewByState();
                                        } else if (lastHeaderPadding > 0) {
                                            headerState = RELEASE_To_REFRESH;
                                            // isBack makes the redraw happen once on entering
                                            // RELEASE_To_REFRESH instead of on every move;
                                            // PULL_To_REFRESH clears it and restores the open
                                            // image.
                                            if (!isBack) {
                                                isBack = true;
                                                changeHeaderViewByState();
                                            }
                                        } else {
                                            headerState = PULL_To_REFRESH;
                                            changeHeaderViewByState();
                                        }
                                    }
                                }
                                break;
                        }
                        // 大于0说明当还在滑动，应该屏蔽滑动时候传递给底层view的滑动事件
                        return lastHeaderPadding > headerHeight * -1 && headerState != 2;
                    }
                });
            }
        }
    }

    /*
     * 根据当前的状态来更新header
     */
    private void changeHeaderViewByState() {

        // Besides the image and hint text, the two refreshing states reset the margin to 0 and
        // spin arrowImgBack, and DONE starts the spring-back loop.
        switch (headerState) {
            case RELEASE_To_REFRESH:
                arrowImg.setImageResource(R.drawable.lion_close);
                // 已下拉到了临界状态触发了刷新
                tipsTxt.setText(mContext.getString(R.string.pull_to_refresh_header_hint_ready));
                break;
            case PULL_To_REFRESH:
                if (isBack) {
                    isBack = false;
                    arrowImg.setImageResource(R.drawable.lion_open);
                }
                tipsTxt.setText(mContext.getString(R.string.pull_to_refresh_header_hint_normal));
                break;
            case PULL_To_RECOMMEND:
                arrowImg.setImageResource(R.drawable.lion_close);
                if (isBack) {
                    isBack = false;
                }
                break;
            case REFRESHING_RECOMMEND:
                arrowImg.setImageResource(R.drawable.lion_close);
                // 由于是用scrollview里的view设置的topmargin，所以topmargin设置为负后，scrollview在松手时会复位，所以改为0
                lastHeaderPadding = 0;
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) header.getLayoutParams();
                lp.topMargin = lastHeaderPadding;
                header.setLayoutParams(lp);
                arrowImgBack.clearAnimation();
                arrowImgBack.startAnimation(mLionFlipAnimation);

                break;
            case REFRESHING:
                arrowImg.setImageResource(R.drawable.lion_close);
                // 由于是用scrollview里的view设置的topmargin，所以topmargin设置为负后，scrollview在松手时会复位，所以改为0
                lastHeaderPadding = 0;
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) header.getLayoutParams();
                layoutParams.topMargin = lastHeaderPadding;
                header.setLayoutParams(layoutParams);
                tipsTxt.setText(mContext.getString(R.string.pull_to_refresh_header_hint_loading));
                arrowImgBack.clearAnimation();
                arrowImgBack.startAnimation(mLionFlipAnimation);
                break;
            case DONE:
                arrowImg.setImageResource(R.drawable.lion_open);
                // 拉回效果
                arrowImgBack.clearAnimation();
                // Dropping any pending tick keeps two spring-back loops from moving the margin at
                // once; MaxHeight then starts from the header's current margin.
                myHandler.removeCallbacks(runnable);
                MaxHeight = lastHeaderPadding;
                // These stats are sent once per spring-back.
                StatisticsTools.setClickEvent("14000177");
                ClickStatHelper.trackClick("140", "1", "14000177");
                ClickStatHelper.trackExposure("140", "1", "14000177");
                myHandler.postDelayed(runnable, 10);
                tipsTxt.setText(mContext.getString(R.string.pull_to_refresh_header_hint_normal));
                break;
        }
    }

    /***
     * 根据下拉距离旋转头部箭头
     */
    private void onListViewTopChanged(float degrees) {
        // 注意setImageMatrix 是在 下面的post方法中调用
        post(new Runnable() {
            @Override
            public void run() {
                // The angle is moveY taken directly as degrees, so each pixel of drag turns
                // arrowImgBack one degree about its centre (>> 1 halves the measured size);
                // posting runs this on the UI thread after the current event.
                int arrowWidth = arrowImgBack.getMeasuredWidth();
                int arrowHeight = arrowImgBack.getMeasuredHeight();
                Matrix matrix = new Matrix();
                matrix.setRotate(degrees, arrowWidth >> 1, arrowHeight >> 1); // 旋转图片 动作
                arrowImgBack.setImageMatrix(matrix);
                arrowImgBack.requestLayout();
            }
        });
    }

    // 设置header view的高度使之显示出来
    private void measureView(View child) {
        // Measures the header without a laid-out parent: missing LayoutParams fall back to
        // MATCH_PARENT by WRAP_CONTENT, and a positive fixed height is measured EXACTLY.
        // WRAP_CONTENT or MATCH_PARENT leave the height UNSPECIFIED, so the header reports its
        // natural height.
        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) child.getLayoutParams();
        if (p == null) {
            p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        // The width spec is derived against a parent spec of 0; init reads only the measured
        // height.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    /***
     * 正在加载商品后刷新回去设置
     */
    public void onRefreshComplete() {
        // Must be called when the onRefresh or onRecommend work ends; until then the state stays
        // REFRESHING or REFRESHING_RECOMMEND and further pulls are ignored.
        headerState = DONE;
        changeHeaderViewByState();
    }

    // 下拉刷新的接口
    private PullRefreshListener mOnRefreshListener;

    public void setOnRefreshListener(PullRefreshListener l) {
        mOnRefreshListener = l;
    }

    public interface PullRefreshListener {
        void onRefresh();

        void onRecommend();
    }

    /**
     * The threshold is in pixels of header top margin, not of finger travel, which moves twice as
     * far.
     */
    public void settuijianHeight(int h) {
        tuijianHeight = h;
    }

}
