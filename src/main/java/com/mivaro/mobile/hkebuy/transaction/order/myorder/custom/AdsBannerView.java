/*
 * Shows one ad banner with a close button in the order screens, filled either by a remote request
 * or directly by the caller. queryAdsTask sends a banner request only when a remote switch is on.
 * Its answer arrives in onResult, which hands a non-empty list to parseBannerView; that shows the
 * first item's picture and keeps its link. updateIvBanner sets the picture and link directly,
 * hides the close button and records jumpFalg, which picks the click event onClick logs. A banner
 * click opens mLinkUrl in a web view when it is not empty, and close hides the whole layer.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.custom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.SLevelModel;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.task.SLevelBannerTask;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.mobile.switchs.util.SwitchManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单广告条view
 *
 */
public class AdsBannerView extends FrameLayout implements View.OnClickListener, SuningNetTask.OnResultListener {
    private Context mContext;
    private RelativeLayout mRlAdsLayout; // 广告条层
    private ImageView mIvBanner; // 广告条
    private ImageView mIvClose; // 广告条关闭按钮
    private String mLinkUrl; // 广告条跳转链接
    /**
     * Null until updateIvBanner runs, and any value other than "0", null included, makes onClick
     * log the second click event.
     */
    private String jumpFalg;

    /**
     * Id given to the banner task, so onResult can tell its answer apart from other tasks'
     * answers.
     */
    private static final int TASK_S_LEVEL_BANNER = 1;

    public AdsBannerView(Context context) {
        super(context);
        // In the layout preview nothing is inflated and the view fields stay null, which is why
        // parseBannerView and updateIvBanner check them first.
        if (isInEditMode()) {
            return;
        }

        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_order_ads_banner_view, this);
        init();
    }

    public AdsBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) {
            return;
        }

        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_order_ads_banner_view, this);
        init();
    }

    private void init() {
        mRlAdsLayout = (RelativeLayout) findViewById(R.id.rl_adLayout);
        mIvBanner = (ImageView) findViewById(R.id.iv_banner);
        mIvClose = (ImageView) findViewById(R.id.iv_close);
        mIvBanner.setOnClickListener(this);
        mIvClose.setOnClickListener(this);
    }

    /**
     * S级广告开关
     */
    private boolean isSLevelAdsOn() {
        // The switch defaults to "0", so when no value is stored the ads stay off and queryAdsTask
        // sends nothing.
        return "1".equals(SwitchManager.getInstance(getContext()).getSwitchValue("order_sLevel_ads_on", "0"));
    }

    /**
     * 解析广告视图
     */
    private void parseBannerView(List<SLevelModel> list) {
        if (mRlAdsLayout == null || mIvBanner == null) {
            return;
        }
        // A null or empty list hides the layer, and from a longer list only the first item is
        // shown and linked.
        if (list != null) {
            if (list.size() > 0) {
                mRlAdsLayout.setVisibility(View.VISIBLE);
                mLinkUrl = list.get(0).linkUrl;
                Meteor.with(mContext).loadImage(list.get(0).getPicUrl(), mIvBanner);
            } else {
                mRlAdsLayout.setVisibility(View.GONE);
            }
        } else {
            mRlAdsLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_banner:
                // jumpFalg is "0" only after a caller passed "0" to updateIvBanner, so a banner
                // filled by the request logs the other event.
                if ("0".equals(jumpFalg)) {
                    StatisticsTools.setClickEvent("1221013");
                } else {
                    StatisticsTools.setClickEvent("1220318");
                }
                // The click event is logged even when there is no link to open.
                if (!TextUtils.isEmpty(mLinkUrl)) {
                    new ActivityNavigator(mContext).openWebViewClearTop(mLinkUrl, false);
                }
                break;
            case R.id.iv_close:
                // Only the layer is hidden, and mLinkUrl keeps its value.
                mRlAdsLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
        // A failed or missing result is only logged, so the banner keeps whatever it showed
        // before.
        if (result == null || !result.isSuccess()) {
            SuningLog.d(this, "AdsBannerView task fail");
            return;
        }
        switch (task.getId()) {
            case TASK_S_LEVEL_BANNER:
                List<SLevelModel> dataList = new ArrayList<SLevelModel>();
                // If the data is not a List the cast throws, the empty list set above stays, and
                // nothing is shown.
                try {
                    dataList = (List<SLevelModel>) result.getData();
                } catch (ClassCastException e) {
                    SuningLog.d(this, e.toString());
                }
                // Empty lists are skipped here, so an empty answer leaves the banner as it was
                // instead of hiding it.
                if (dataList != null && dataList.size() > 0) {
                    parseBannerView(dataList);
                }
                break;
            default:
                break;
        }
    }

    /**
     * QueryAdsTask 广告请求任务
     */
    public void queryAdsTask() {
        // With the switch off no request is sent and the banner stays as the layout or an earlier
        // call left it.
        if (isSLevelAdsOn()) {
            SLevelBannerTask task = new SLevelBannerTask();
            task.setId(TASK_S_LEVEL_BANNER);
            task.setBannerName("app_order2");
            task.setOnResultListener(this);
            task.setLoadingType(0);
            task.execute();
        }
    }

    public void updateIvBanner(String jumpFalg, String url, String linkUrl) {
        // jumpFalg is stored before the null check, so it is kept even when the views were never
        // created.
        this.jumpFalg = jumpFalg;
        if (mRlAdsLayout == null || mIvBanner == null) {
            return;
        }
        mRlAdsLayout.setVisibility(View.VISIBLE);
        // The close button is hidden, so a banner set by the caller cannot be dismissed by the
        // user.
        mIvClose.setVisibility(View.GONE);
        Meteor.with(mContext).loadImage(url, mIvBanner);
        mLinkUrl = linkUrl;
    }
}
