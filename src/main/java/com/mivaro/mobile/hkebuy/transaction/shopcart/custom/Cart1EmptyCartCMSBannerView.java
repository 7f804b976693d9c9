/*
 * Shows one tappable banner image on an empty cart, driven by a network task result. initData
 * decides whether a banner is wanted at all. onResult drops cancelled tasks, hides the banner on
 * failure, and passes the banner task's result to onProcResult. onProcResult shows the layout and
 * binds the first entry's picture and link, or hides the layout when the list is null or empty.
 * The views that initView looks up are used by every later step; both constructors call initView.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart.custom;

import android.content.Context;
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
import com.mivaro.mobile.hkebuy.transaction.shopcart.model.ElementImageModel;
import com.mivaro.mobile.statistics.StatisticsTools;

import java.util.List;

/**
 * 空购物车CMS广告位
 */
public class Cart1EmptyCartCMSBannerView extends FrameLayout implements SuningNetTask.OnResultListener {
    /*从cms请求广告位task*/
    private static final int TASK_CMS_BANNER = 1;
    /**
     * Container whose visibility refreshView toggles; the whole container, not just the image,
     * takes the banner click.
     */
    private RelativeLayout mRlAdsLayout;//top banner
    private Context mContext;
    private ImageView mIvBanner;//top banner

    public Cart1EmptyCartCMSBannerView(Context context) {
        super(context);
        initView(context);
    }

    public Cart1EmptyCartCMSBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 更新购物车广告位
     */
    private void initTopBannerView(String imageUrl, final String url) {
        // The click handler below captures url, so each call replaces the previous handler with
        // one for the newest link.
        Meteor.with(mContext).loadImage(imageUrl, mIvBanner);
        mRlAdsLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext != null) {
                    StatisticsTools.setClickEvent("771003004");
                    new ActivityNavigator(mContext).openWebView(url);
                }
            }
        });
    }

    private void initView(Context context) {
        // In the layout editor preview, inflation and the view lookups are skipped, so the fields
        // stay null there.
        if(isInEditMode()) {
            return;
        }
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_cart1_empty_cart_cms_banner, this);
        mRlAdsLayout = (RelativeLayout) findViewById(R.id.rl_adLayout);
        mIvBanner = (ImageView) findViewById(R.id.iv_banner);
    }

    private void onProcResult(SuningNetResult result) {
        @SuppressWarnings("unchecked")
        final List<ElementImageModel> list = (List<ElementImageModel>) result.getData();
        if (list == null || list.isEmpty()) {
            refreshView(false);
        } else {
            refreshView(true);
            // Only the first entry is used; any further entries are ignored.
            ElementImageModel model = list.get(0);
            initTopBannerView(model.getPicUrl(), model.getLinkUrl());
        }
    }

    private void refreshView(boolean show) {
        mRlAdsLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 初始化数据
     */
    public void initData(boolean isEmpty) {
        // Only an empty cart asks for a banner; a non-empty cart hides it right away.
        if (isEmpty) {
            reqBannerParamsTask();
        } else {
            refreshView(false);
        }
    }

    private void reqBannerParamsTask() {
    }

    @Override
    public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
        // A cancelled task's result is dropped without touching visibility, so the banner keeps
        // whatever state it had.
        if (task == null || task.isCanceled()) {
            return;
        }
        if (result == null || !result.isSuccess()) {
            refreshView(false);
            SuningLog.d(this, "onResult fail!");
            return;
        }
        // Any task id other than TASK_CMS_BANNER is treated like a failure and hides the banner.
        switch (task.getId()) {
            case TASK_CMS_BANNER:
                onProcResult(result);
                break;
            default:
                refreshView(false);
                SuningLog.d(this, "onResult fail!");
                break;
        }
    }
}
