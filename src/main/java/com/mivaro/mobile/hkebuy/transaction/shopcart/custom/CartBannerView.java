/*
 * Custom FrameLayout that inflates cart1_banner_view and shows two kinds of promotion: a single
 * image banner (banner_1) fed by a CMS ad request, and a two-slot recommendation row
 * (banner_layout) fed by a recommendation request. Callers pick the page with setPageResource or a
 * page name, then call queeryBanner. Every request reports back to the one onResult callback,
 * which dispatches by task id to the show methods. Both banners start hidden and become visible
 * only when a successful result has enough items. Real-name and switch-config results build a
 * one-item banner from three switch values. Clicks log a statistics code chosen by page, then open
 * a web view for the shown item.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart.custom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.config.AppConfig;
import com.mivaro.mobile.hkebuy.service.pay.model.RealNameInfo;
import com.mivaro.mobile.hkebuy.transaction.shopcart.model.ElementImageModel;
import com.mivaro.mobile.hkebuy.transaction.shopcart.model.SuggestGoodsModel;
import com.mivaro.mobile.hkebuy.transaction.shopcart.request.Cart1AdRequest;
import com.mivaro.mobile.hkebuy.transaction.shopcart.request.RecommendRequest;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.mobile.switchs.util.SwitchConfigManager;
import com.mivaro.mobile.switchs.util.SwitchManager;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.user.UserService;
import com.mivaro.service.ebuy.service.user.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 为购物车添加banner图
 */
@Deprecated
public class CartBannerView extends FrameLayout implements View.OnClickListener, SuningNetTask.OnResultListener {
    /**
     * Context from the constructor, used for inflation, Meteor loads and ActivityNavigator;
     * onResult returns early when it is null.
     */
    private Context mContext;
    private ImageView banner_1;
    private TextView tv_labelName01;
    private TextView tv_labelDesc01;
    private ImageView iv_banner02;
    private TextView tv_labelName02;
    private TextView tv_labelDesc02;
    private ImageView iv_banner03;
    private LinearLayout banner_layout;

    /**
     * Recommendation items for the two-slot row. They are set only when show receives more than
     * one item, and the ll_banner02/ll_banner03 clicks read the label codes at index 0 and 1.
     */
    private List<SuggestGoodsModel> cart1RecommandList;
    /**
     * When true, a real-name result that is not "0", or a failed one, hides banner_1 through
     * showCart4(null) instead of requesting a CMS banner.
     */
    boolean realNameFlag = false;
    /**
     * Last real-name result; updateBanner reads its token id and source to build the synthetic
     * banner's link.
     */
    private RealNameInfo models1;


    /**
     * Image banner items; a banner_1 click opens the link of element 0. The list is replaced by
     * show, showCart4 and updateBanner.
     */
    private List<ElementImageModel> datas;
    /**
     * Selects which statistics code a click logs and which scene id the page-name query requests.
     * It stays 0 until setPageResource or the no-argument queeryBanner sets it.
     */
    private int pageResource;

    //request id
    private static final int TASK_CMS_BANNER = 1;
    private static final int TASK_SMART_BANNER = 2;
    private static final int TASK_NEW_BANNER = 3; //购物车状态页更换banner
    private static final int TASK_NEW_BANNER_SWITCH = 4; //购物车状态页更换banner
    /**
     * Page name from queeryBanner(String); the value "androidCart4" changes both the request path
     * and the click codes.
     */
    private String mPageCode;

    /**
     * Each constructor inflates cart1_banner_view into this layout before init, because init looks
     * up the child views by id.
     */
    public CartBannerView(Context context) {
        super(context);
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.cart1_banner_view, this);
        init();
    }

    public CartBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.cart1_banner_view, this);
        init();
    }

    public CartBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.cart1_banner_view, this);
        init();
    }

    /**
     * Binds the child views and registers this as the click listener on banner_1 and the two row
     * containers. It then hides both banners, so nothing shows until a result arrives.
     */
    private void init() {
        banner_1 = (ImageView) findViewById(R.id.cart1_banner_1);
        tv_labelName01 = (TextView) findViewById(R.id.tv_labelName01);
        tv_labelDesc01 = (TextView) findViewById(R.id.tv_labelDesc01);
        iv_banner02 = (ImageView) findViewById(R.id.iv_banner_02);
        tv_labelName02 = (TextView) findViewById(R.id.tv_labelName02);
        tv_labelDesc02 = (TextView) findViewById(R.id.tv_labelDesc02);
        iv_banner03 = (ImageView) findViewById(R.id.iv_banner_03);
        banner_layout = (LinearLayout) findViewById(R.id.cart1_banner_layout);
        LinearLayout ll_banner02 = (LinearLayout) findViewById(R.id.ll_banner02);
        LinearLayout ll_banner03 = (LinearLayout) findViewById(R.id.ll_banner03);
        banner_1.setOnClickListener(this);
        ll_banner02.setOnClickListener(this);
        ll_banner03.setOnClickListener(this);
        hideBanner();
    }

    /**
     * 查询广告位，获取banner
     */
    public void queeryBanner() {
        // Fixed page value 6 for this entry point. A banner_1 click then falls through to the
        // default code "1200225", and row clicks log "1200260" or "1200261".
        pageResource = 6;
        SuningNetTask mTask = new Cart1AdRequest();
        mTask.setId(TASK_CMS_BANNER);
        mTask.setOnResultListener(this);
        mTask.setLoadingType(0);
        mTask.execute();
        // The smart recommendation request runs alongside the CMS request only when the
        // cart_smart_banner_on switch is "1"; both results arrive independently through onResult.
        if (isSmartBannerSwitchOn()) {
            queryRecommandBanner("16-13", "2");
        }
    }

    //查询banner
    public void queryRecommandBanner(final String sceneId, final String deviceType) {
        UserService userService = SuningApplication.getInstance().getUserService();
        // Device id and city code are read now, before the asynchronous user lookup, and reused in
        // whichever callback fires.
        final String deviceId = SuningApplication.getInstance().getDeviceInfoService().deviceId;
        final String cityCode = SuningApplication.getInstance().getLocationService().getCityPDCode();
        if (userService != null) {
            // With a user service, the request waits for queryUserInfo: success passes the
            // customer number, failure passes an empty user id.
            userService.queryUserInfo(false, new UserService.QueryUserInfoCallback() {
                @Override
                public void onQuerySuccess(UserInfo userInfo) {
                    reqRecommandBannerTask(userInfo.custNum, deviceId, sceneId, cityCode, deviceType);
                }

                @Override
                public void onQueryFail(int errorCode, String errorMsg) {
                    reqRecommandBannerTask("", deviceId, sceneId, cityCode, deviceType);
                }
            }); // 通过接口方法获取到用户信息
        } else {
            // Without a user service the request goes out at once with an empty user id.
            reqRecommandBannerTask("", deviceId, sceneId, cityCode, deviceType);
        }

    }

    public void queryRealNameStatus() {
    }

    /**
     * 查询追加banner广告
     *
     * @param recommId 推荐位sceneId
     */
    private void reqRecommandBannerTask(String userId, String deviceID, String recommId, String shipAddress, String deviceType) {
        // Results return to onResult under TASK_SMART_BANNER and fill the two-slot row; the city
        // code arrives here as shipAddress.
        SuningNetTask mRecommandTask = new RecommendRequest(RecommendRequest.RecommendType.SMART_RECOM);
        mRecommandTask.setOnResultListener(this);
        mRecommandTask.setId(TASK_SMART_BANNER);
        mRecommandTask.setLoadingType(0);
        ((RecommendRequest) mRecommandTask).setParams(userId, deviceID, recommId, shipAddress, deviceType);
        mRecommandTask.execute();
    }

    /**
     * For "androidCart4" the CMS request is skipped and queryRealNameStatus is called instead;
     * other pages request CMS banners for that page name. This variant does not set pageResource.
     */
    public void queeryBanner(String pageName) {
        mPageCode = pageName;
        if ("androidCart4".equals(mPageCode)) {
            queryRealNameStatus();
        } else {
            Cart1AdRequest mTask = new Cart1AdRequest();
            mTask.setOnResultListener(this);
            mTask.setId(TASK_CMS_BANNER);
            mTask.setPageName(mPageCode);
            mTask.setLoadingType(0);
            mTask.execute();
        }

        // The scene id follows the page: androidCart4 gives "16-14", pageResource 4 gives "16-15",
        // 5 gives "16-16", and any other value sends no smart request. Example: setPageResource(5)
        // followed by queeryBanner("x") requests "16-16".
        if (isSmartBannerSwitchOn()) {
            if ("androidCart4".equals(mPageCode)) {
                queryRecommandBanner("16-14", "2");
            } else if (4 == pageResource) {
                queryRecommandBanner("16-15", "2");
            } else if (5 == pageResource) {
                queryRecommandBanner("16-16", "2");
            }
        }
    }

    private boolean isSmartBannerSwitchOn() {
        // Defaults to "0", so the smart banner stays off unless the switch is present and exactly
        // "1".
        String switchItem = SwitchManager.getInstance(getContext()).getSwitchValue("cart_smart_banner_on", "0");
        return "1".equals(switchItem);
    }

    // 显示推荐位banner
    public void show(List<SuggestGoodsModel> datas, boolean isRecomnend) {
        // The row needs at least two items; a null, empty or one-item list hides banner_layout and
        // leaves cart1RecommandList unchanged. Only items 0 and 1 are shown: item 0 fills the 01
        // labels and iv_banner02, and item 1 fills the 02 labels and iv_banner03.
        if (datas != null) {
            if (datas.size() > 1) {
                cart1RecommandList = datas;
                banner_layout.setVisibility(View.VISIBLE);
                tv_labelName01.setText(datas.get(0).getLabelName());
                tv_labelDesc01.setText(datas.get(0).getLabelDesc());
                tv_labelName02.setText(datas.get(1).getLabelName());
                tv_labelDesc02.setText(datas.get(1).getLabelDesc());
                Meteor.with(mContext).loadImage(datas.get(0).getFormattedShopId(), iv_banner02);
                Meteor.with(mContext).loadImage(datas.get(1).getFormattedShopId(), iv_banner03);
            } else {
                banner_layout.setVisibility(View.GONE);
            }
        } else {
            banner_layout.setVisibility(View.GONE);
        }
    }

    /*
     * 显示推广的banner图
     */
    public void show(List<ElementImageModel> datas) {
        // Stores any non-null list, then shows element 0's picture URL in banner_1 with
        // default_background as the fallback resource. An empty or null list hides banner_1.
        if (datas != null) {
            this.datas = datas;
            if (datas.size() > 0) {
                banner_1.setVisibility(View.VISIBLE);
                Meteor.with(mContext).loadImage(datas.get(0).getPicUrl(), banner_1, R.drawable.default_background);
            } else {
                banner_1.setVisibility(View.GONE);
            }
        } else {
            banner_1.setVisibility(View.GONE);
        }
    }

    /*
     * 显示推广的banner图
     */
    public void showCart4(List<ElementImageModel> datas) {
        // Same as show(List<ElementImageModel>) except that it loads getRawPicUrl; showCart4(null) only
        // hides banner_1.
        if (datas != null) {
            this.datas = datas;
            if (datas.size() > 0) {
                banner_1.setVisibility(View.VISIBLE);
                Meteor.with(mContext).loadImage(datas.get(0).getRawPicUrl(), banner_1, R.drawable.default_background);
            } else {
                banner_1.setVisibility(View.GONE);
            }
        } else {
            banner_1.setVisibility(View.GONE);
        }
    }

    // 隐藏banner
    public void hideBanner() {
        // Hides both the image banner and the recommendation row; datas and cart1RecommandList are
        // left as they are.
        banner_1.setVisibility(View.GONE);
        banner_layout.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
        // Each target first logs a statistics code chosen by page, checking androidCart4 before
        // pageResource 0 to 6, and then navigates. Example: pageResource 2 and a click on
        // ll_banner02 logs "1220503".
        switch (v.getId()) {
            case R.id.cart1_banner_1:
                if ("androidCart4".equals(mPageCode)) {
                    StatisticsTools.setClickEvent("1221014");
                } else if (pageResource == 0) {
                    StatisticsTools.setClickEvent("1220308");
                } else if (1 == pageResource) {
                    StatisticsTools.setClickEvent("1220402");
                } else if (2 == pageResource) {
                    StatisticsTools.setClickEvent("1220502");
                } else if (3 == pageResource) {
                    StatisticsTools.setClickEvent("1220710");
                } else if (4 == pageResource) {
                    StatisticsTools.setClickEvent("730310");
                } else if (5 == pageResource) {
                    StatisticsTools.setClickEvent("1221006");
                } else {
                    StatisticsTools.setClickEvent("1200225");
                }

                // Opens element 0's link from datas, the same element whose picture banner_1
                // shows.
                new ActivityNavigator(mContext).openWebViewClearTop(datas.get(0).getLinkUrl(), false);
                break;
            case R.id.ll_banner02:
                if ("androidCart4".equals(mPageCode)) {
                    StatisticsTools.setClickEvent("1231707");
                } else if (pageResource == 0) {
                    StatisticsTools.setClickEvent("1220309");
                } else if (1 == pageResource) {
                    StatisticsTools.setClickEvent("1220403");
                } else if (2 == pageResource) {
                    StatisticsTools.setClickEvent("1220503");
                } else if (3 == pageResource) {
                    StatisticsTools.setClickEvent("1220711");
                } else if (4 == pageResource) {
                    StatisticsTools.setClickEvent("730311");
                } else if (5 == pageResource) {
                    StatisticsTools.setClickEvent("1221007");
                } else if (6 == pageResource) {
                    StatisticsTools.setClickEvent("1200260");
                }
                // Row clicks with a pageResource outside 0 to 6 log no code but still navigate.
                // The link is a base URL constant plus "huichangrec.html?id=" and the label code
                // of item 0 (item 1 for ll_banner03). The size checks skip navigation when no such
                // item is stored.
                if (cart1RecommandList != null && cart1RecommandList.size() > 0) {
                    new ActivityNavigator(mContext).openWebViewClearTop(SuningUrl.C_M_SUNING_COM + "huichangrec.html?id=" + cart1RecommandList.get(0).getLabelCode(), false);
                }
                break;
            case R.id.ll_banner03:
                if ("androidCart4".equals(mPageCode)) {
                    StatisticsTools.setClickEvent("1231708");
                } else if (pageResource == 0) {
                    StatisticsTools.setClickEvent("1220310");
                } else if (1 == pageResource) {
                    StatisticsTools.setClickEvent("1220404");
                } else if (2 == pageResource) {
                    StatisticsTools.setClickEvent("1220504");
                } else if (3 == pageResource) {
                    StatisticsTools.setClickEvent("1220712");
                } else if (4 == pageResource) {
                    StatisticsTools.setClickEvent("730312");
                } else if (5 == pageResource) {
                    StatisticsTools.setClickEvent("1221008");
                } else if (6 == pageResource) {
                    StatisticsTools.setClickEvent("1200261");
                }
                if (cart1RecommandList != null && cart1RecommandList.size() > 1) {
                    new ActivityNavigator(mContext).openWebViewClearTop(SuningUrl.C_M_SUNING_COM + "huichangrec.html?id=" + cart1RecommandList.get(1).getLabelCode(), false);
                }
                break;

        }
    }


    @Override
    public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
        // Returns early when there is no context. A null or failed result is only logged, so the
        // banners keep their current visibility.
        if (this.mContext == null) {
            return;
        }
        if (result == null || !result.isSuccess()) {
            SuningLog.d(this, "get coupon fail!");
            return;
        }
        switch (task.getId()) {
            case TASK_CMS_BANNER:
                // The casts rely on each request id returning its own data type: ElementImageModel lists
                // for CMS, SuggestGoodsModel lists for smart banners.
                show((List<ElementImageModel>) result.getData());
                break;
            case TASK_SMART_BANNER:
                show((List<SuggestGoodsModel>) result.getData(), true);
                break;
            // Switch-config result: checkNewBannerResult saves its JSON values and applies them.
            case TASK_NEW_BANNER_SWITCH:
                checkNewBannerResult(result);
                break;
            case TASK_NEW_BANNER:
                if (result.isSuccess()) {
                    models1 = (RealNameInfo) result.getData();
                    // Status "0" rebuilds the banner from the saved switch values. Any other
                    // status, like a failed result, falls back on realNameFlag: either hide
                    // banner_1, or request the CMS banner for mPageCode, whose result comes back
                    // under TASK_CMS_BANNER.
                    if ("0".equals(models1.getStatus())) {
                        checkNewBanner();
                    } else {
                        if (realNameFlag) {
                            showCart4(null);
                        } else {
                            Cart1AdRequest netTask1 = new Cart1AdRequest();
                            netTask1.setOnResultListener(this);
                            netTask1.setId(TASK_CMS_BANNER);
                            netTask1.setPageName(mPageCode);
                            netTask1.setLoadingType(0);
                            netTask1.execute();
                        }
                    }
                } else {
                    if (realNameFlag) {
                        showCart4(null);
                    } else {
                        Cart1AdRequest netTask1 = new Cart1AdRequest();
                        netTask1.setOnResultListener(this);
                        netTask1.setId(TASK_CMS_BANNER);
                        netTask1.setPageName(mPageCode);
                        netTask1.setLoadingType(0);
                        netTask1.execute();
                    }
                }
                break;
            default:
                break;
        }
    }

    public void setPageResource(int pageResource) {
        this.pageResource = pageResource;
    }

    public void setRealNameFlag(boolean realNameFlag) {
        this.realNameFlag = realNameFlag;
    }

    private void checkNewBannerResult(SuningNetResult result) {
        // Saves the three values under the ofs_real_name_* keys and persists them with
        // saveSwitchConfigPreference before applying them. optString yields an empty string for a
        // missing key. A null JSON object passes nulls, so updateBanner shows nothing.
        JSONObject result1 = (JSONObject) result.getData();
        String switchname1 = null;
        String lucky_switchname2 = null;
        String lucky_switchname3 = null;
        if (result1 != null) {
            switchname1 = result1.optString("switchname1");
            lucky_switchname2 = result1.optString("switchname2");
            lucky_switchname3 = result1.optString("switchname3");
            // 保存开关配置
            SwitchConfigManager manager = SwitchConfigManager.getInstance(SuningApplication.getInstance());
            manager.putString("ofs_real_name_switchname1", switchname1);
            manager.putString("ofs_real_name_lucky_switchname2", lucky_switchname2);
            manager.putString("ofs_real_name_lucky_switchname3", lucky_switchname3);
            manager.saveSwitchConfigPreference();
        }
        updateBanner(switchname1, lucky_switchname2, lucky_switchname3);
    }

    private void checkNewBanner() {
        // Reads the saved values back under the same key names through AppConfig.getSwitchValue;
        // an empty first value skips the update.
        String switchname1 = AppConfig.getSwitchValue("ofs_real_name_switchname1");
        if (!TextUtils.isEmpty(switchname1)) {
            String lucky_switchname2 = AppConfig.getSwitchValue("ofs_real_name_lucky_switchname2");
            String lucky_switchname3 = AppConfig.getSwitchValue("ofs_real_name_lucky_switchname3");
            updateBanner(switchname1, lucky_switchname2, lucky_switchname3);
        }
    }

    // switchname1为"1"且另两个值都不为空时显示banner
    private void updateBanner(String switchname1, String lucky_switchname2, String lucky_switchname3) {

        if ("1".equals(switchname1)) {
            if (!TextUtils.isEmpty(lucky_switchname2) &&
                    !TextUtils.isEmpty(lucky_switchname3)) {
                datas = new ArrayList<>();
                ElementImageModel data = new ElementImageModel();
                // The link is switch value 3 + "?tokenId=" + token + "&source=" + source; values
                // "L", "t" and "s" give "L?tokenId=t&source=s". Switch value 2 is set as the pic
                // URL. The single element replaces datas, so a banner_1 click opens this link.
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(lucky_switchname3);
                stringBuffer.append("?tokenId=");
                stringBuffer.append(models1.getTokenId());
                stringBuffer.append("&source=");
                stringBuffer.append(models1.getSource());
                SuningLog.d("updateBanner", "stringBuffer built");
                data.setLinkUrl(stringBuffer.toString());
                data.setPicUrl(lucky_switchname2);
                datas.add(data);
                showCart4(datas);
            }
        }

    }

}
