/*
 * Inflates a search sort bar with a collapsible panel of three sort options (default, price up,
 * price down), a sales tab, and check toggles for service, in-stock and promotion filters. Every
 * click goes through onClick to a click* helper, which updates the selected states and check
 * icons, writes filter flags into the ChannelSearchParam given to setData, and notifies the
 * SortChangeListener. The panel (mLayoutOpen) and its translucent mask are shown and hidden
 * together. showImgState then picks the bar arrow from whether the panel is open and whether one
 * of its options is selected. Call setOnChannelSortClickListener before use, because the price and
 * default panel clicks do nothing without a listener.
 */
package com.mivaro.mobile.hkebuy.display.channelsearch.custom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.search.model.ChannelSearchParam;

public class ChannelSearchSortView extends FrameLayout implements View.OnClickListener {

    private ImageView mImgSuningService, mImgZongHeOpen, mImgZongHeReverse, mImgPriceUpOpen, mImgPriceDownOpen, mImgPromotion, mImgYouHuo;
    private TextView mTvSales, mTvPriceUp, mTvZongHe, mTvPromotion, mTvZongHeOpen, mTvPriceDown, mTvSuningService, mTvYouHuo;
    private LinearLayout mLayoutOpen, mLayoutSuningService, mLayoutYouHuo;
    /**
     * May be null; clickPriceUp, clickPriceDown and clickDefaultOpen then change nothing, and the
     * toggles update only the view.
     */
    private SortChangeListener mListener;
    private View mViewTranslucent;
    /**
     * May be null; toggle clicks then store no flag and report "-1" to the listener.
     */
    private ChannelSearchParam mParam;


    public ChannelSearchSortView(Context context) {
        super(context);
        init(context);
    }

    public ChannelSearchSortView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChannelSearchSortView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * Inflating with this view as root attaches the layout's children to this FrameLayout, so
     * initView must run after it for its findViewById lookups to succeed.
     */
    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_channel_search_sort_view, this);
        initView();
    }

    private void initView() {
        mLayoutOpen = findViewById(R.id.layout_channel_sort_open);
        mLayoutSuningService = findViewById(R.id.layout_channel_sn_serivce_sort);
        LinearLayout layoutPromotion = findViewById(R.id.layout_channel_search_promotion_sort);
        mTvZongHe = findViewById(R.id.tv_channel_search_zonghe);
        mTvSales = findViewById(R.id.tv_channel_search_sales_sort);
        mTvSuningService = findViewById(R.id.tv_channel_suning_service_sort);
        mTvPromotion = findViewById(R.id.tv_channel_search_promotion_sort);
        mImgSuningService = findViewById(R.id.img_channel_sn_check_box);
        mImgPromotion = findViewById(R.id.img_channel_search_promotion_arrow);
        mTvZongHeOpen = findViewById(R.id.tv_channel_search_zonghe_open);
        mTvPriceUp = findViewById(R.id.tv_channel_search_price_up_sort);
        mTvPriceDown = findViewById(R.id.tv_channel_search_price_down_sort);
        mViewTranslucent = findViewById(R.id.view_channel_search_sort_translucent);
        mImgZongHeOpen = findViewById(R.id.img_channel_search_zonghe_open);
        mImgPriceUpOpen = findViewById(R.id.img_channel_search_price_up);
        mImgPriceDownOpen = findViewById(R.id.img_channel_search_price_down);
        mImgZongHeReverse = findViewById(R.id.img_channel_zonghe_sort_arrow);
        mImgYouHuo = findViewById(R.id.img_channel_search_youhuo);
        mTvYouHuo = findViewById(R.id.tv_chanel_search_youhuo);
        mLayoutYouHuo = findViewById(R.id.layout_channel_youhuo_sort);

        mLayoutYouHuo.setOnClickListener(this);
        // Default sort starts selected both in the bar label and in the panel entry, so
        // showImgState picks a yellow arrow before any click.
        mTvZongHe.setSelected(true);
        mTvZongHeOpen.setSelected(true);
        findViewById(R.id.layout_channel_zonghe_sort).setOnClickListener(this);

        findViewById(R.id.tv_channel_search_sales_sort).setOnClickListener(this);

        mLayoutSuningService.setOnClickListener(this);
        layoutPromotion.setOnClickListener(this);


        findViewById(R.id.layout_channel_zonghe_check).setOnClickListener(this);
        findViewById(R.id.layout_channel_search_price_up_sort).setOnClickListener(this);
        findViewById(R.id.layout_channel_search_price_down_sort).setOnClickListener(this);

        // Returning true consumes touches that reach the panel itself rather than a clickable
        // child, so they do not fall to views behind it.
        mLayoutOpen.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // 点击遮罩时收起展开的排序层
        mViewTranslucent.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                // Only the press closes the panel; returning true below still consumes the rest of
                // the gesture, so nothing under the mask reacts.
                if (action == MotionEvent.ACTION_DOWN) {

                    int y = (int) event.getRawY();

                    if (y > 0) {
                        closeLayoutOpen();
                        // closeLayoutOpen hides the mask only when the panel was visible; this
                        // also hides it when the panel was already gone.
                        mViewTranslucent.setVisibility(GONE);
                    }
                }
                return true;
            }
        });
    }

    public void setOnChannelSortClickListener(SortChangeListener listener) {
        mListener = listener;
    }

    public void setData(ChannelSearchParam param) {
        this.mParam = param;
    }

    /**
     * Toggles the panel and mask as a pair without notifying the listener; the arrow flips between
     * up and down variants to match.
     */
    private void clickDefault() {
        if (mLayoutOpen.getVisibility() == GONE) {
            mLayoutOpen.setVisibility(VISIBLE);
            mViewTranslucent.setVisibility(VISIBLE);
        } else {
            mLayoutOpen.setVisibility(GONE);
            mViewTranslucent.setVisibility(GONE);
        }
        showImgState();
    }

    private void clickSales() {
        // Repeated clicks while sales is already selected do not re-notify, but still close the
        // panel.
        if (!mTvSales.isSelected()) {
            if (mListener != null) {
                mListener.onSalesSelected();
            }
            // Clears every panel entry and the bar label, so showImgState falls back to the
            // normal-colour arrow.
            setSortTvState(false, false, false, true, false);
            setImgState(View.GONE, View.GONE, View.GONE);
        }
        closeLayoutOpen();
    }

    private void clickSnService() {
        if (!mTvSuningService.isSelected()) {
            if (mParam != null) {
                // "2" marks the service filter on and "-1" off; updateSnServiceState uses the same
                // "2" to restore the check.
                mParam.snServiceFlag = "2";
            }
            mTvSuningService.setSelected(true);
            mImgSuningService.setImageResource(R.drawable.search_check_on);
        } else {
            if (mParam != null) {
                mParam.snServiceFlag = "-1";
            }
            mTvSuningService.setSelected(false);
            mImgSuningService.setImageResource(R.drawable.search_check_off);
        }
        if (mListener != null) {
            // Reports the flag just stored in mParam, or "-1" when no param is set.
            mListener.onSnServiceChanged(mParam != null ? mParam.snServiceFlag : "-1");
        }
        closeLayoutOpen();
    }

    private void clickYouHuo() {
        if (!mTvYouHuo.isSelected()) {
            if (mParam != null) {
                // "1" marks in-stock on and "-1" off, matching the yhState value that
                // updateSnServiceState checks.
                mParam.stockFlag = "1";
            }
            mTvYouHuo.setSelected(true);
            mImgYouHuo.setImageResource(R.drawable.search_check_on);
        } else {
            if (mParam != null) {
                mParam.stockFlag = "-1";
            }
            mTvYouHuo.setSelected(false);
            mImgYouHuo.setImageResource(R.drawable.search_check_off);
        }
        if (mListener != null) {
            mListener.onYouHuoChanged(mParam != null ? mParam.stockFlag : "-1");
        }
        closeLayoutOpen();
    }

    /**
     * Promotion state lives only in mTvPromotion's selection; nothing is written to mParam, and
     * the listener gets a boolean.
     */
    private void clickPromotion() {
        if (!mTvPromotion.isSelected()) {
            mTvPromotion.setSelected(true);
            mImgPromotion.setImageResource(R.drawable.search_check_on);
            if (null != mListener) {
                mListener.onPromotionChanged(true);
            }
        } else {
            mTvPromotion.setSelected(false);
            mImgPromotion.setImageResource(R.drawable.search_check_off);
            if (null != mListener) {
                mListener.onPromotionChanged(false);
            }
        }
        closeLayoutOpen();
    }

    private void clickPriceUp() {
        if (mListener != null) {
            // Selects only the price-up panel entry; the last argument selects the bar label, so
            // the closed arrow turns yellow.
            setSortTvState(false, true, false, false, true);
            setImgState(View.GONE, View.VISIBLE, View.GONE);
            // The bar label shows the chosen panel sort while the panel is closed;
            // clickDefaultOpen restores the default text.
            mTvZongHe.setText("价格升序");
            mListener.onPriceUpSelected();
            closeLayoutOpen();
        }
    }

    private void clickPriceDown() {
        if (mListener != null) {
            setSortTvState(false, false, true, false, true);
            setImgState(View.GONE, View.GONE, View.VISIBLE);
            mTvZongHe.setText("价格降序");
            mListener.onPriceDownSelected();
            closeLayoutOpen();
        }
    }

    /**
     * Public so callers can restore the default sort; it also notifies onDefaultSelected, unlike
     * resetSortState.
     */
    public void clickDefaultOpen() {
        if (null != mListener) {
            setSortTvState(true, false, false, false, true);
            setImgState(View.VISIBLE, View.GONE, View.GONE);
            mTvZongHe.setText("综合");
            mListener.onDefaultSelected();
            closeLayoutOpen();
        }
    }

    /**
     * Clears only the three check toggles, without touching the sort selection or mParam and
     * without notifying the listener.
     */
    public void resetSortState() {
        mTvSuningService.setSelected(false);
        mImgSuningService.setImageResource(R.drawable.search_check_off);

        mTvYouHuo.setSelected(false);
        mImgYouHuo.setImageResource(R.drawable.search_check_off);

        mTvPromotion.setSelected(false);
        mImgPromotion.setImageResource(R.drawable.search_check_off);
    }


    /**
     * When the panel is already closed this only refreshes the arrow image.
     */
    public void closeLayoutOpen() {
        if (mLayoutOpen.getVisibility() == VISIBLE) {
            mLayoutOpen.setVisibility(GONE);
            mViewTranslucent.setVisibility(GONE);
        }
        showImgState();
    }

    /**
     * Any value other than "2" or "1", including null, unchecks that toggle; mParam and the
     * listener are left untouched.
     */
    public void updateSnServiceState(String suningState, String yhState) {
        if ("2".equals(suningState)) {
            mTvSuningService.setSelected(true);
            mImgSuningService.setImageResource(R.drawable.search_check_on);
        } else {
            mTvSuningService.setSelected(false);
            mImgSuningService.setImageResource(R.drawable.search_check_off);
        }

        if ("1".equals(yhState)) {
            mTvYouHuo.setSelected(true);
            mImgYouHuo.setImageResource(R.drawable.search_check_on);
        } else {
            mTvYouHuo.setSelected(false);
            mImgYouHuo.setImageResource(R.drawable.search_check_off);
        }
    }

    /**
     * Argument order differs from setImgState; downArrow drives the bar label, while the first
     * three drive the panel entries that showImgState reads.
     */
    private void setSortTvState(boolean zonghe, boolean priceUp, boolean priceDown, boolean sales, boolean downArrow) {
        mTvZongHeOpen.setSelected(zonghe);
        mTvPriceUp.setSelected(priceUp);
        mTvPriceDown.setSelected(priceDown);
        mTvSales.setSelected(sales);
        mTvZongHe.setSelected(downArrow);
    }

    /**
     * Visibilities for the default, price-up and price-down check images; panel sorts show exactly
     * one, and sales hides all three.
     */
    private void setImgState(int a, int b, int c) {
        mImgZongHeOpen.setVisibility(a);
        mImgPriceUpOpen.setVisibility(b);
        mImgPriceDownOpen.setVisibility(c);
    }

    /**
     * Closed with a panel option selected gives the yellow down arrow, and closed with none gives
     * the normal down arrow; an open panel uses the up variants. For example, after clickSales all
     * three are false and the panel is closed, so arrow_down_normal is shown.
     */
    private void showImgState() {
        boolean isSelectedZongHe = mTvZongHeOpen.isSelected();
        boolean isSelectedUp = mTvPriceUp.isSelected();
        boolean isSelectedDown = mTvPriceDown.isSelected();

        if (mLayoutOpen.getVisibility() == GONE) {
            if (isSelectedZongHe || isSelectedUp || isSelectedDown) {
                mImgZongHeReverse.setImageResource(R.drawable.arrow_down_yellow);
            } else {
                mImgZongHeReverse.setImageResource(R.drawable.arrow_down_normal);
            }

        } else {
            if (isSelectedZongHe || isSelectedUp || isSelectedDown) {
                mImgZongHeReverse.setImageResource(R.drawable.arrow_up_yellow);
            } else {
                mImgZongHeReverse.setImageResource(R.drawable.arrow_up_normal);
            }
        }
    }

    /**
     * 参数为"0"时显示有货筛选,否则显示服务筛选
     *
     * @param yn 控制显示的标记
     */
    public void showSnServiceLayout(String yn) {
        // Only exactly "0" shows the in-stock toggle; null, empty or any other value shows the
        // service toggle instead.
        if (!TextUtils.isEmpty(yn) && yn.equals("0")) {
            mLayoutSuningService.setVisibility(GONE);
            mLayoutYouHuo.setVisibility(VISIBLE);
        } else {
            mLayoutSuningService.setVisibility(VISIBLE);
            mLayoutYouHuo.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks from unlisted ids fall through to default and do nothing.
        switch (v.getId()) {
            case R.id.layout_channel_zonghe_sort:
                clickDefault();
                break;
            case R.id.tv_channel_search_sales_sort:
                clickSales();
                break;
            case R.id.layout_channel_sn_serivce_sort:
                clickSnService();
                break;
            case R.id.layout_channel_youhuo_sort:
                clickYouHuo();
                break;
            case R.id.layout_channel_search_promotion_sort:
                clickPromotion();
                break;
            case R.id.layout_channel_zonghe_check:
                clickDefaultOpen();
                break;
            case R.id.layout_channel_search_price_up_sort:
                clickPriceUp();
                break;
            case R.id.layout_channel_search_price_down_sort:
                clickPriceDown();
                break;
            default:
                break;
        }
    }

    /**
     * The string callbacks carry flag values: "2" or "-1" for service, "1" or "-1" for in-stock.
     */
    public interface SortChangeListener {
        void onDefaultSelected();

        void onSalesSelected();

        void onPromotionChanged(boolean state);

        void onPriceUpSelected();

        void onPriceDownSelected();

        void onSnServiceChanged(String s);

        void onYouHuoChanged(String s);

    }
}
