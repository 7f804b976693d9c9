/*
 * Shows a clickable top banner in the cart only to users whose customer level equals V0_TAG.
 * initData reads the level from cached preferences or, if none is cached, queries the user
 * service. A matching level leads to reqBannerParamsTask, which reads three config values. When
 * the first is "1" and the other two are non-empty, the second is loaded as the image and the
 * third becomes the click link. onResult and onProcResult apply the same rule to a switch-config
 * network result and store its three values through SwitchConfigManager.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart.custom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.config.AppConfig;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.mobile.switchs.util.SwitchConfigManager;
import com.mivaro.service.ebuy.service.user.UserService;
import com.mivaro.service.ebuy.service.user.model.UserInfo;

import org.json.JSONObject;

/**
 * 购物车展示V0用户top广告位
 *
 */
public class Cart1V0TopBannerView extends FrameLayout implements SuningNetTask.OnResultListener {
    /**
     * Kept for the image loader and the click handler; stays null when built in edit mode.
     */
    private Context mContext;
    private ImageView mIvBanner;
    private RelativeLayout mRlAdsLayout;

    /**
     * Only results from a task with this id are processed.
     */
    private static final int TASK_ID_GET_SWITCH_CONFIG = 0;
    private static final String CART1_V0_BANNER_SWITCH = "cart1_v0_On";
    private static final String V0_TAG = "161000000100";//V0用户等级标志

    public Cart1V0TopBannerView(Context context) {
        super(context);
        initView(context);
    }

    public Cart1V0TopBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // In the layout editor nothing is inflated or queried, and the later fields stay null.
        if (isInEditMode()) {
            return;
        }
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.layout_cart1_v0_banner_view, this);
        mRlAdsLayout = (RelativeLayout) findViewById(R.id.rl_adLayout);
        mIvBanner = (ImageView) findViewById(R.id.iv_banner);
        initData();
    }

    private void refreshV0View(boolean show) {
        // Toggles only the ad container; this view itself stays visible.
        mRlAdsLayout.setVisibility(show? VISIBLE : GONE);
    }

    /**
     * 请求展示广告位参数task
     */
    private void reqBannerParamsTask() {
        String switchName1 = AppConfig.getValue("cart1_v0_switchname1");
        // An empty first value returns without touching visibility, leaving the layout's own
        // default.
        if (!TextUtils.isEmpty(switchName1)) {
            String switchName2 = AppConfig.getValue("cart1_v0_switchname2");
            String switchName3 = AppConfig.getValue("cart1_v0_switchname3");
            // All three values must pass; for example, "1" with an empty link hides the banner.
            if("1".equals(switchName1) && !TextUtils.isEmpty(switchName2) && !TextUtils.isEmpty(switchName3)){
                initTopBannerView(switchName2,switchName3);
                refreshV0View(true);
            } else {
                refreshV0View(false);
            }
        }

    }

    public void initData() {
        // An empty cached level triggers a user query; any other cached value is compared
        // directly.
        String userType = SuningSP.getInstance().getPreferencesVal("logonCustLevel", "");
        if (TextUtils.isEmpty(userType)) {
            UserService userService = (UserService) SuningApplication.getInstance().getService("user");
            if (userService != null) {
                userService.queryUserInfo(false, new UserService.QueryUserInfoCallback() {
                    @Override
                    public void onQueryFail(int errType, String errCode) {
                        refreshV0View(false);
                    }

                    @Override
                    public void onQuerySuccess(UserInfo userInfo) {
                        // A null user info or a different level hides the banner.
                        if (userInfo != null && V0_TAG.equals(userInfo.custLevelNum)) {
                            reqBannerParamsTask();
                        } else {
                            refreshV0View(false);
                        }
                    }
                });
            } else {
                refreshV0View(false);
            }
        } else if (V0_TAG.equals(userType)) {
            reqBannerParamsTask();
        } else {
            refreshV0View(false);
        }
    }

    @Override
    public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
        // Null or canceled tasks are dropped without changing the view.
        if (null == task || task.isCanceled()) {
            return;
        }
        if (result == null || !result.isSuccess()) {
            // A failed result only logs, leaving the banner as it was.
            SuningLog.d(this, "Cart1SwitchConfigTask fail!");
        } else {
            if (task.getId() == TASK_ID_GET_SWITCH_CONFIG) {
                onProcResult(result);
            }
        }
    }

    private void onProcResult(SuningNetResult result) {
        JSONObject data = (JSONObject) result.getData();
        if (data != null) {
            // optString yields an empty string for a missing key, which the rule below treats as
            // not set.
            String switchName1 = data.optString("switchname1");
            String switchName2 = data.optString("switchname2");
            String switchName3 = data.optString("switchname3");
            SwitchConfigManager manager = SwitchConfigManager.getInstance(SuningApplication.getInstance());

            // Stored under the same key names reqBannerParamsTask looks up, then persisted before
            // the show/hide rule runs.
            manager.putString("cart1_v0_switchname1", switchName1);
            manager.putString("cart1_v0_switchname2", switchName2);
            manager.putString("cart1_v0_switchname3", switchName3);
            manager.saveSwitchConfigPreference();
            if("1".equals(switchName1) && !TextUtils.isEmpty(switchName2) && !TextUtils.isEmpty(switchName3)){
                initTopBannerView(switchName2,switchName3);
                refreshV0View(true);
            } else {
                refreshV0View(false);
            }
        } else {
            refreshV0View(false);
        }

    }

    /**
     * imgUrl goes to the image loader. Each call sets a fresh click listener on the container,
     * replacing the earlier one, and a tap logs a click and opens linkUrl in a web view.
     */
    private void initTopBannerView(final String imgUrl, final String linkUrl) {
        //加载图片
        Meteor.with(mContext).loadImage(imgUrl, mIvBanner);
        //设置点击事件
        mRlAdsLayout .setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsTools.setClickEvent("1232015");// 单击指定元素事件
                if (mContext != null) {
                    ActivityNavigator activityNavigator = new ActivityNavigator(mContext);
                    activityNavigator.openWebView(linkUrl);
                }
            }
        });
    }

}
