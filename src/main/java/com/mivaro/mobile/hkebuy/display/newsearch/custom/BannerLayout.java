/*
 * Shows search-result banner elements as a horizontally paged carousel, with coupon pages and
 * image pages, up to five dot indicators, and a flow for claiming a coupon from a coupon page.
 * setBannerData must come first: it stores the activity and list, builds the pager adapter, and
 * starts a MessageHandler loop that advances one page every five seconds and pauses while the user
 * drags. A coupon tap goes through mListener, receiveCouple (which logs in first if needed),
 * getCoupleRequest and the network listener, which hands the ResultStatus to getCoupleSuccess.
 * Some result codes open a slider or image verification dialog whose answer re-sends the request
 * with the saved mActId and mActKey. clearHandler stops the auto-advance loop.
 */
package com.mivaro.mobile.hkebuy.display.newsearch.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mivaro.mobile.components.view.sliderbutton.SlidingButtonLayout;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.search.result.ElementInfo;
import com.mivaro.mobile.hkebuy.search.result.ResultStatus;
import com.mivaro.mobile.hkebuy.search.task.CouponReceiveTask;
import com.mivaro.mobile.hkebuy.shopcart.ui.IdentifyingCodeDialog;
import com.mivaro.mobile.hkebuy.weex.slider.SliderDialog;
import com.mivaro.service.ebuy.service.user.LoginListener;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.List;

/**
 * 搜索结果列表，banner结构样式
 */
public class BannerLayout extends FrameLayout {

    /**
     * Wait between automatic page advances, in milliseconds, also applied again after the user
     * stops dragging.
     */
    private static final int BANNER_DELAY_MILLS = 5000;
    /**
     * Message what-code for the auto-advance loop; it is a message id, not a duration.
     */
    private static final int BANNER_UPDATE_INDICATOR = 10000;
    private static final int PAGE_LIMIT = 3;
    /**
     * Id set on the coupon task so the shared result listener handles only its own responses.
     */
    private static final int GET_COUPLE_ID = 20170414;
    /**
     * Number of indicator dots in the layout; pages past this count share dots through the modulo
     * in updateIndicator.
     */
    private static final int IMAGE_COUNT = 5;

    private Handler mHandler;
    private Context mContext;
    private ViewPager mViewPager;
    /**
     * Coupon page view last created or last tapped; getCoupleSuccess marks this instance as
     * claimed, so it must point at the page the user tapped.
     */
    private BannerCoupleItemLayout itemLayout;
    private List<ElementInfo> mBannerList;

    /**
     * Filled in initView from mImgIndicatorIds; the two arrays are index-aligned, dot i coming
     * from id i.
     */
    private ImageView[] mImgIndicators = new ImageView[IMAGE_COUNT];
    private int[] mImgIndicatorIds = new int[]{R.id.img_search_page_indicator0, R.id.img_search_page_indicator1,
            R.id.img_search_page_indicator2, R.id.img_search_page_indicator3, R.id.img_search_page_indicator4};
    /**
     * Host activity, set in setBannerData; until then it is null and every login, dialog, toast
     * and loading call guarded by it is skipped.
     */
    private SuningActivity mActivity;

    public BannerLayout(Context context) {
        super(context);
        init(context);
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BannerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_search_receive_couple, this);
        initView();
    }

    /**
     * Drops every pending message, which ends the auto-advance loop, because each tick re-posts
     * the next one.
     */
    public void clearHandler() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Shows one dot per banner for 2 to 5 banners and hides the rest; one or zero banners hide all
     * dots. For example, count 3 shows dots 0 to 2 and hides 3 and 4, while count 1 hides 1 to 4
     * and then dot 0. With more than 5 banners neither branch runs and the dots keep their earlier
     * visibility.
     */
    private void initIndicator() {
        int count = 0;
        if (mBannerList != null && !mBannerList.isEmpty()) {
            count = mBannerList.size();
        }

        if (count <= IMAGE_COUNT && count > 1) {
            for (int index = 0; index < count; index++) {
                mImgIndicators[index].setVisibility(VISIBLE);
            }
        }
        if (count < IMAGE_COUNT) {
            for (int index = count; index < IMAGE_COUNT; index++) {
                mImgIndicators[index].setVisibility(GONE);
            }
            if (count == 1) {
                mImgIndicators[0].setVisibility(GONE);
            }
        }
    }


    /**
     * Runs from the constructor after inflation, so the ids resolve and the handler exists before
     * setBannerData posts to it.
     */
    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.view_pager_search_couple);
        for (int index = 0; index < IMAGE_COUNT; index++) {
            mImgIndicators[index] = (ImageView) findViewById(mImgIndicatorIds[index]);
        }
        mHandler = new MessageHandler(this);
    }

    /**
     * A null list counts as zero pages, which gives an empty pager.
     */
    private int getBannerCount() {
        if (mBannerList != null) {
            return mBannerList.size();
        }

        return 0;
    }

    /**
     * Returns null for positions at or past the end of the list.
     */
    private ElementInfo getBannerItem(int position) {
        if (mBannerList != null && position < mBannerList.size()) {
            return mBannerList.get(position);
        }
        return null;
    }

    /**
     * Replaces the list and the adapter. Each call also adds another page change listener and
     * posts another delayed advance message.
     */
    public void setBannerData(SuningActivity activity, List<ElementInfo> list) {
        this.mActivity = activity;
        this.mBannerList = list;
        initIndicator();
        // 20-pixel gap between pages; the offscreen limit keeps three pages on each side of the
        // current one attached.
        mViewPager.setPageMargin(20);
        mViewPager.setOffscreenPageLimit(PAGE_LIMIT);
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return getBannerCount();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ElementInfo banner = getBannerItem(position);
                if (banner != null) {
                    // Elements of type "quan" become coupon pages; any other type becomes an image
                    // page.
                    if ("quan".equals(banner.elementType)) {
                        // The BannerCoupleItemLayout is reused while it is not attached, and
                        // getCoupleSuccess updates the instance last tapped.
                        if (itemLayout == null || itemLayout.getParent() != null) {
                            itemLayout = new BannerCoupleItemLayout(mContext);
                        }
                        // Final copy captured by the tap callback, so a tap records the exact page
                        // tapped even after itemLayout has moved on to a newer view.
                        final BannerCoupleItemLayout coupleLayout = itemLayout;
                        coupleLayout.setCoupleData(banner);
                        coupleLayout.setOnReceiveCoupleListener(new BannerCoupleItemLayout.ReceiveCoupleListener() {
                            @Override
                            public void onReceiveCouple(String actId, String actKey) {
                                itemLayout = coupleLayout;
                                mListener.onReceiveCouple(actId, actKey);
                            }
                        });
                        container.addView(coupleLayout);
                        return coupleLayout;
                    } else {
                        BannerImageLayout itemLayout = new BannerImageLayout(mContext);
                        itemLayout.setBannerData(banner);
                        container.addView(itemLayout);
                        return itemLayout;
                    }
                }
                return super.instantiateItem(container, position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages are detached when destroyed, so a detached coupon view can be reused by
                // the next instantiateItem.
                container.removeView((View) object);
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // A drag cancels pending advances; returning to idle posts a fresh five-second
                // delay, so after a manual swipe the banner waits the full interval.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    mHandler.removeCallbacksAndMessages(null);
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    mHandler.sendEmptyMessageDelayed(BANNER_UPDATE_INDICATOR, BANNER_DELAY_MILLS);
                }
            }
        });
        // Starts the auto-advance loop that MessageHandler keeps running.
        mHandler.sendEmptyMessageDelayed(BANNER_UPDATE_INDICATOR, BANNER_DELAY_MILLS);
        mViewPager.setPageTransformer(true, new CenterScalePageTransformer());
    }

    /**
     * Advances one page and wraps to the first after the last. With 3 pages, current item 2 gives
     * 3, which is at least 3, so it wraps to 0. With no pages, the result is also 0.
     */
    public void setCurrentItem() {
        int count = getBannerCount();
        int currentIndex = mViewPager.getCurrentItem() + 1;
        if (currentIndex >= count) {
            currentIndex = 0;
        }
        mViewPager.setCurrentItem(currentIndex);
    }

    /**
     * Maps a page position onto the five dots by modulo, so page 7 lights dot 2. Every dot is
     * reset to unselected before the chosen one is set to selected.
     */
    private void updateIndicator(int position) {
        position = position % IMAGE_COUNT;
        if (position < 0 || position >= IMAGE_COUNT) {
            return;
        }

        for (int index = 0; index < IMAGE_COUNT; index++) {
            mImgIndicators[index].setImageResource(R.drawable.img_search_banner_indicator_unselect);
            mImgIndicators[index].setScaleType(ImageView.ScaleType.FIT_XY);
        }
        mImgIndicators[position].setImageResource(R.drawable.img_search_banner_indicator_select);
    }


    /**
     * Holds the layout weakly so queued delayed messages don't keep a discarded view alive; once
     * the view is collected, messages fall to the default branch and the loop ends.
     */
    private static class MessageHandler extends Handler {

        WeakReference<BannerLayout> layoutRef;

        MessageHandler(BannerLayout layout) {
            layoutRef = new WeakReference<BannerLayout>(layout);
        }

        @Override
        public void handleMessage(Message msg) {
            BannerLayout current = layoutRef.get();
            switch (current != null ? msg.what : -1) {
                case BANNER_UPDATE_INDICATOR:
                    current.setCurrentItem();
                    // Clears any other queued advance before posting the next, so only one is
                    // pending after each tick.
                    removeMessages(BANNER_UPDATE_INDICATOR);
                    sendEmptyMessageDelayed(BANNER_UPDATE_INDICATOR, BANNER_DELAY_MILLS);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Saves the coupon's act id and key in fields so retries after verification reuse them, then
     * starts a claim with empty verification values.
     */
    BannerCoupleItemLayout.ReceiveCoupleListener mListener = new BannerCoupleItemLayout.ReceiveCoupleListener() {
        @Override
        public void onReceiveCouple(String actId, String actKey) {
            mActId = actId;
            mActKey = actKey;
            receiveCouple("", "", "");
        }
    };

    private String mActId;
    private String mActKey;

    /**
     * Needs the activity. When logged out it opens login and sends the request only when the login
     * result is 1.
     */
    private void receiveCouple(final String captchaCode, final String uuid, final String vldCode) {
        if (mActivity != null) {
            if (mActivity.isLogin()) {
                getCoupleRequest(captchaCode, uuid, vldCode);
            } else {
                mActivity.gotoLogin(new LoginListener() {
                    @Override
                    public void onLoginResult(int result) {
                        if (result == 1) {
                            getCoupleRequest(captchaCode, uuid, vldCode);
                        }
                    }
                });
            }
        }
    }

    /**
     * Shows the loading view before running the task; the result listener hides it when a response
     * with this task id arrives.
     */
    private void getCoupleRequest(String captchaCode, String uuid, String vldCode) {
        showLoadingView();
        CouponReceiveTask task = new CouponReceiveTask();
        task.setLoadingType(0);
        task.setId(GET_COUPLE_ID);
        task.setParams(mActId, mActKey, captchaCode, uuid, vldCode);
        task.setOnResultListener(listener);
        task.execute();
    }

    /**
     * Code "0" marks the tapped coupon page as claimed. 1000, 1002 and 1004 show the server
     * message, or a generic failure text when it is empty. 1001 and 1003 open slider and image
     * verification. Any other code or a null result shows the generic failure text.
     */
    private void getCoupleSuccess(ResultStatus result) {
        if (result != null) {
            String resultCode = result.resultCode;
            String resultMsg = result.resultMsg;
            if ("0".equals(resultCode)) {
                if (itemLayout != null) {
                    itemLayout.setGetCoupleSuccess();
                }
                showToast(R.string.act_search_receive_couple_success);
            } else if ("1000".equals(resultCode)) {
                if (!TextUtils.isEmpty(resultMsg)) {
                    showToast(resultMsg);
                } else {
                    showToast(R.string.act_search_receive_couple_failer);
                }
            } else if ("1001".equals(resultCode)) {
                // The result message is passed as the slider dialog's data.
                showSlideVerifyCode(resultMsg);
            } else if ("1002".equals(resultCode)) {
                if (!TextUtils.isEmpty(resultMsg)) {
                    showToast(resultMsg);
                } else {
                    showToast(R.string.act_search_receive_couple_failer);
                }
            } else if ("1003".equals(resultCode)) {
                // The result message is passed as the image verification dialog's path.
                showImageVerifyCode(resultMsg);
            } else if ("1004".equals(resultCode)) {
                if (!TextUtils.isEmpty(resultMsg)) {
                    showToast(resultMsg);
                } else {
                    showToast(R.string.act_search_receive_couple_failer);
                }
            } else {
                showToast(R.string.act_search_receive_couple_failer);
            }
        } else {
            showToast(R.string.act_search_receive_couple_failer);
        }
    }


    /**
     * Ignores tasks with other ids. A failed result, or one without data, shows a failure toast
     * instead of reading a ResultStatus.
     */
    SuningNetTask.OnResultListener listener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            if (task.getId() == GET_COUPLE_ID) {
                if (result.isSuccess() && result.getData() != null) {
                    getCoupleSuccess((ResultStatus) result.getData());
                } else {
                    mActivity.displayToast(R.string.house_b_ticket_failed);
                }
                hideLoadingView();
            }
        }
    };


    /**
     * Skipped when the activity is missing or finishing. A confirmed answer goes back through
     * receiveCouple, so the login check runs again.
     */
    public void showImageVerifyCode(String path) {
        if (mActivity != null && !mActivity.isFinishing()) {
            IdentifyingCodeDialog mIdentifyingCodeDialog = new IdentifyingCodeDialog(mActivity, new IdentifyingCodeDialog.OnConfirmListener() {
                @Override
                public void onConfirm(String scene, String captchaCode, String uuid, String vldCode) {
                    receiveCouple(null, captchaCode, uuid);
                }
            });
            mIdentifyingCodeDialog.showMessage(path);
        }
    }

    /**
     * Kept in a field so the delayed dismiss thread can reach the dialog that is showing.
     */
    private SliderDialog sliderDialog;

    /**
     * The slider result is URL-encoded as UTF-8 and sent as the first request argument, bypassing
     * the login check. An encoding error is logged and no request is sent. Either way, a
     * background thread waits 500 ms and then dismisses the dialog if it is still showing.
     */
    public void showSlideVerifyCode(String sliderData) {
        if (mActivity != null && !mActivity.isFinishing()) {
            sliderDialog = new SliderDialog(mActivity, sliderData, new SlidingButtonLayout.OnFinshDragListener() {
                @Override
                public void onFinshDragDone(String slideCheck) {
                    try {
                        String tempCodeId = URLEncoder.encode(slideCheck, "UTF-8");
                        getCoupleRequest(tempCodeId, "", "");
                    } catch (Exception ex) {
                        SuningLog.e("" + ex);
                    }
                    new Thread() {
                        public void run() {
                            try {
                                Thread.sleep(500);
                            } catch (Exception ex) {
                                SuningLog.e("" + ex);
                            }
                            if (sliderDialog != null && sliderDialog.isShowing()) {
                                sliderDialog.dismiss();
                            }
                        }
                    }.start();
                }
            });
            sliderDialog.show();
        }
    }


    /**
     * This and the following helpers do nothing while no activity has been set.
     */
    private void showLoadingView() {
        if (mActivity != null) {
            mActivity.showLoadingView();
        }
    }

    private void hideLoadingView() {
        if (mActivity != null) {
            mActivity.hideLoadingView();
        }
    }
    private void showToast(int resId) {
        if (mActivity != null) {
            mActivity.displayToast(resId);
        }
    }

    private void showToast(String content) {
        if (mActivity != null) {
            mActivity.displayToast(content);
        }
    }
}
